/*
 * Checks the Launcher extension against packages installed in Robolectric's package manager. It
 * covers listing launchable apps with their labels and saved icons, telling system apps apart,
 * opening an app and uninstalling one. RecordingForm collects the events. The uninstall result is
 * fed back through the screen's activity result, which reaches the Launcher's listener.
 */
package com.cynolia.Launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import testutil.RecordingForm;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private RecordingForm form;
    private Launcher launcher;

    @Before
    public void setUp() {
        form = Robolectric.buildActivity(RecordingForm.class).setup().get();
        launcher = new Launcher(form);
    }

    /**
     * Installs a package with the given label and flags. Only a launchable one gets a main
     * activity with a MAIN and LAUNCHER filter, which is what puts it in the GetAppsList results.
     */
    private void installApp(String name, String label, int flags, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        ShadowPackageManager pm = shadowOf(form.getPackageManager());
        pm.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(name, name + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void getAppsListGivesEachLaunchableAppThenTheLists() throws Exception {
        installApp("com.example.one", "One", 0, true);
        installApp("com.example.broken", "Broken", 0, true);
        installApp("com.example.hidden", "Hidden", 0, false);
        // a folder where the icon should be written makes saving that icon fail
        new File(form.getExternalFilesDir(null), "com.example.broken.png").mkdirs();

        // GetAppsList returns at once and the lists arrive later as an event, so the test waits
        // for GotAppsList.
        launcher.GetAppsList();
        form.awaitEvent("GotAppsList");

        String icon = form.getExternalFilesDir(null) + "/com.example.one.png";
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(icon)) {
            in.read(head);
        }
        // The icon is saved as a PNG, so the file starts with the PNG signature bytes.
        assertEquals("\u0089PNG", new String(head, StandardCharsets.ISO_8859_1));
        assertTrue(form.events.contains(Arrays.asList("GotSingleApp", "com.example.one", "One", icon)));
        // When an icon cannot be saved, the app is still reported with an empty icon path, and
        // ErrorOccurred fires as well.
        assertTrue(form.events.contains(Arrays.asList("GotSingleApp", "com.example.broken", "Broken", "")));
        assertTrue(form.events.stream().anyMatch(event -> event.get(0).equals("ErrorOccurred")));
        // GotAppsList comes last and holds three parallel lists of names, labels and icon paths,
        // so one index picks the same app in each.
        List<Object> lists = form.events.get(form.events.size() - 1);
        assertEquals("GotAppsList", lists.get(0));
        List<?> names = (List<?>) lists.get(1);
        assertFalse(names.contains("com.example.hidden"));
        int one = names.indexOf("com.example.one");
        assertEquals("One", ((List<?>) lists.get(2)).get(one));
        assertEquals(icon, ((List<?>) lists.get(3)).get(one));
    }

    @Test
    public void isSystemAppOnlyForSystemFlag() {
        installApp("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM, false);
        installApp("com.example.user", "User", 0, false);

        // Only FLAG_SYSTEM makes an app a system app, and an unknown package gives false.
        assertTrue(launcher.IsSystemApp("com.example.system"));
        assertFalse(launcher.IsSystemApp("com.example.user"));
        assertFalse(launcher.IsSystemApp("com.example.unknown"));
    }

    @Test
    public void openAppStartsItsLaunchIntent() {
        installApp("com.example.one", "One", 0, true);

        launcher.OpenApp("com.example.one");
        assertEquals("com.example.one", shadowOf(form).getNextStartedActivity().getComponent().getPackageName());

        launcher.OpenApp("com.example.unknown");
        // An unknown package starts nothing and fires exactly one ErrorOccurred.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertEquals(1, form.events.stream().filter(event -> event.get(0).equals("ErrorOccurred")).count());
    }

    @Test
    public void uninstallAppReportsTheResult() {
        launcher.UninstallApp("com.example.one");
        Intent started = shadowOf(form).getNextStartedActivity();
        // The uninstall intent asks for a result, which is what lets UninstallResult report the
        // outcome.
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, started.getAction());
        assertEquals(Uri.parse("package:com.example.one"), started.getData());
        assertTrue(started.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
        // Delivering the result through the screen calls the Launcher's listener: RESULT_OK gives
        // true and RESULT_CANCELED gives false.
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, null);

        launcher.UninstallApp("com.example.one");
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        // Only these two events occur, so starting an uninstall fires nothing by itself.
        assertEquals(Arrays.asList(Arrays.asList("UninstallResult", true), Arrays.asList("UninstallResult", false)),
                form.events);
    }
}
