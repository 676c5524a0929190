/*
 * Runnable that carries one app's package name, label and icon path onto the UI thread and fires
 * the Launcher's GotSingleApp event with them.
 */
package com.cynolia.Launcher;

import com.google.appinventor.components.runtime.EventDispatcher;

final class SingleAppDispatcher implements Runnable {
    private Launcher launcher;
    private String apkName;
    private String label;
    private String iconPath;
    
    SingleAppDispatcher(Launcher launcher,String apkName,String label,String iconPath) {
        this.launcher=launcher;
        this.apkName=apkName;
        this.label=label;
        this.iconPath=iconPath;
    }
    @Override
    public final void run() {
        // Dispatches through EventDispatcher directly, which avoids calling Launcher.GotSingleApp
        // and reposting in a loop.
        EventDispatcher.dispatchEvent(this.launcher, "GotSingleApp",this.apkName,this.label,this.iconPath);
    }
    
}
