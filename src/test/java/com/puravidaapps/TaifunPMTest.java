/*
 * Checks that GetPackages, running on its own thread, reports one Progress event per installed
 * package and then the full list.
 */
package com.puravidaapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.RecordingForm;

@RunWith(RobolectricTestRunner.class)
public class TaifunPMTest {
    @Test
    public void getPackagesReportsProgressThenThePackages() throws Exception {
        RecordingForm form = Robolectric.buildActivity(RecordingForm.class).setup().get();
        for (String name : new String[] {"com.example.one", "com.example.two"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(form.getPackageManager()).installPackage(info);
        }
        // Counted from the package manager, so the expected events do not depend on how many
        // packages exist besides the two added.
        int total = form.getPackageManager().getInstalledPackages(0).size();

        new TaifunPM(form).GetPackages();
        form.awaitEvent("GotPackages");

        // Expects total Progress events plus one GotPackages. Progress n of total sits at index n
        // - 1, in order, so three packages give (1, 3), (2, 3), (3, 3) and then the list.
        assertEquals(total + 1, form.events.size());
        for (int n = 1; n <= total; n++) {
            assertEquals(Arrays.asList("Progress", n, total), form.events.get(n - 1));
        }
        List<Object> got = form.events.get(total);
        assertEquals("GotPackages", got.get(0));
        assertTrue(((List<?>) got.get(1)).containsAll(Arrays.asList("com.example.one", "com.example.two")));
    }
}
