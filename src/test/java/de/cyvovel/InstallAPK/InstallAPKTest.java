/*
 * Checks InstallAPK's folder functions, its download into the app-specific directory and the
 * install intent it starts, using RecordingForm to see which events fire.
 */
package de.cyvovel.InstallAPK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import testutil.RecordingForm;

@RunWith(RobolectricTestRunner.class)
public class InstallAPKTest {
    private RecordingForm form;
    private InstallAPK installer;

    @Before
    public void setUp() {
        form = Robolectric.buildActivity(RecordingForm.class).setup().get();
        installer = new InstallAPK(form);
    }

    @Test
    public void createsTheAppSpecificFolders() {
        File asd = form.getExternalFilesDir(null);
        assertEquals(asd.getPath(), installer.AppSpecificDirectory());
        // Deleted so the create calls below must make the folders themselves.
        asd.delete();

        installer.CreateAppSpecificDirectory();
        assertTrue(asd.isDirectory());
        installer.CreateDownloadDirInASD();
        assertTrue(new File(asd, Environment.DIRECTORY_DOWNLOADS).isDirectory());
        // The subfolder is created inside the Download folder of the app-specific directory, not
        // directly in it.
        installer.CreateSubfolder("apks");
        assertTrue(new File(asd, Environment.DIRECTORY_DOWNLOADS + "/apks").isDirectory());
    }

    @Test
    public void downloadApkToASDEnqueuesAndReportsCompletion() {
        installer.DownloadApkToASD("https://apps.example/app.apk", "app.apk");

        DownloadManager manager = (DownloadManager) form.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(0));
        assertEquals(Uri.parse("https://apps.example/app.apk"), request.getUri());
        // The file goes straight into getExternalFilesDir(""), under the given name.
        assertEquals(Uri.fromFile(new File(form.getExternalFilesDir(""), "app.apk")), request.getDestination());
        // Only enqueuing the download fires no event.
        assertEquals(Collections.emptyList(), form.events);

        // DownloadCompleted comes from a receiver for the completion broadcast, which runs on the
        // main looper, so the looper must be idled.
        form.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Arrays.asList("DownloadCompleted")), form.events);
    }

    @Test
    public void installViewsTheApkThroughTheFileProvider() {
        String path = form.getExternalFilesDir(null) + "/app.apk";

        installer.Install(path);

        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        // The APK is passed on as a content URI whose authority is the package name plus .provider
        // and whose path is the file's own path.
        assertEquals("content", started.getData().getScheme());
        assertEquals(form.getPackageName() + ".provider", started.getData().getAuthority());
        assertEquals(path, started.getData().getPath());
        // Exactly these flags are set: a new task, and read permission granted on the URI for the
        // installer.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, started.getFlags());
    }
}
