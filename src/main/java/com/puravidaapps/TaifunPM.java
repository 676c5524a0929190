/*
 * Lists the package name of every installed app without blocking the caller. GetPackages starts a
 * thread, and startup queries the package manager on it. Each result is posted back to the UI
 * thread, where Progress and GotPackages pass events to the screen through EventDispatcher. The
 * activity taken from the container is used for the package manager and for posting to the UI
 * thread.
 */
package com.puravidaapps;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.util.YailList;

import java.util.ArrayList;
import java.util.List;

@DesignerComponent(version = 1,
                   category = ComponentCategory.EXTENSION,
                   description = "Lists the installed packages.",
                   nonVisible = true)
@SimpleObject(external = true)

public final class TaifunPM extends AndroidNonvisibleComponent {
    private Activity activity;

    public TaifunPM(ComponentContainer container) {
        super(container.$form());
        this.activity = container.$context();
    }

    @SimpleFunction(description = "Gets the installed packages on a background thread.")
    public final void GetPackages() {
        // GetPackages returns before any package is read, so callers must wait for the GotPackages
        // event.
        new Thread(new StartupTask(this)).start();
    }

    public static void startup(TaifunPM pm) {
        List<PackageInfo> infos = pm.activity.getPackageManager().getInstalledPackages(0);
        ArrayList<String> packages = new ArrayList<>();
        for (PackageInfo info : infos) {
            packages.add(info.packageName);
            // One progress post per package, carrying the count so far: three packages give (1,
            // 3), (2, 3) and (3, 3), and no packages give no Progress at all.
            pm.activity.runOnUiThread(new ProgressTask(pm, packages.size(), infos.size()));
        }
        pm.activity.runOnUiThread(new GotPackagesTask(pm, YailList.makeList(packages)));
    }

    @SimpleEvent
    public final void Progress(int current, int total) {
        EventDispatcher.dispatchEvent(this, "Progress", current, total);
    }

    @SimpleEvent
    public final void GotPackages(Object packages) {
        EventDispatcher.dispatchEvent(this, "GotPackages", packages);
    }
}
