/*
 * Collects every installed package that has a launch intent, on a background thread. For each one
 * it records the package name and label, writes the icon as a PNG under the app's external files
 * directory, and fires GotSingleApp right away. After the scan it posts AppsListDispatcher to the
 * UI thread with the three lists. The lists stay aligned by index because a failed icon write
 * still appends an empty path.
 */
package com.cynolia.Launcher;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

final class AppListLoader extends Thread {
    final Launcher launcher;
    
    AppListLoader(Launcher launcher) {
        this.launcher = launcher;
    }
    @Override
    public final void run() {
        ArrayList apksNames=new ArrayList();
        ArrayList labels=new ArrayList();
        ArrayList iconsPaths=new ArrayList();
        PackageManager PM = launcher.context.getPackageManager();
        for(PackageInfo info:PM.getInstalledPackages(0)){
            
            // Packages without a launch intent, such as background-only packages, are skipped, so
            // every entry is something OpenApp can start.
            Intent in = PM.getLaunchIntentForPackage(info.packageName);
            if(in!=null){
                apksNames.add(info.packageName);
                labels.add(info.applicationInfo.loadLabel(PM).toString());
                try{
                    // The icon is named after the package, for example com.example.app.png, so a
                    // later scan overwrites the same file.
                    File file = new File(launcher.context.getExternalFilesDir(null)+"/"+ info.packageName + ".png");
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                    Launcher.drawableToBitmap(info.applicationInfo.loadIcon(launcher.context.getPackageManager())).compress(Bitmap.CompressFormat.PNG, 100, os);
                    os.close();
                    iconsPaths.add(launcher.context.getExternalFilesDir(null)+"/"+ info.packageName + ".png");
                }catch(Exception ex){
                    launcher.ErrorOccurred(ex.toString());
                    // Keeps iconsPaths the same length as the name and label lists, so index i
                    // still describes the same app.
                    iconsPaths.add("");
                }
                // The last element of each list is the app just processed. GotSingleApp moves the
                // event onto the UI thread itself.
                launcher.GotSingleApp((String) apksNames.get(apksNames.size()-1),(String) labels.get(labels.size()-1),(String) iconsPaths.get(iconsPaths.size()-1));
            }
        }
        // Runs only after the loop ends, so GotAppsList fires after every GotSingleApp has been
        // queued.
        launcher.activity.runOnUiThread(new AppsListDispatcher(this,apksNames,labels,iconsPaths));

    }
}
