import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;

// Starts the example screen under Robolectric, on a device with a signed app and one more launchable app.
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Gives the app one signature, so GetKey returns a hash instead of an empty string plus an
        // ErrorOccurred event.
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("0abc")};
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        pm.installPackage(notes);
        ComponentName main = new ComponentName(notes.packageName, "com.example.notes.Main");
        // Only apps with a MAIN/LAUNCHER activity are listed by Launcher, so Notes needs this
        // filter.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);

        // setup() runs onCreate, which calls every extension before anything below.
        ExampleScreen screen = Robolectric.buildActivity(ExampleScreen.class).setup().get();

        // Request 0 is the one that DownloadApkToASD enqueued during onCreate.
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        ShadowDownloadManager.ShadowRequest enqueued = shadowOf(request);
        System.out.println("enqueued download: " + enqueued.getUri() + " -> " + enqueued.getDestination());
        // the device finishes the download
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // the background threads of Launcher and TaifunPM post their events to the main looper
        for (int i = 0; i < 20; i++) {
            // About 2 s in total. Events that arrive later are never printed.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
