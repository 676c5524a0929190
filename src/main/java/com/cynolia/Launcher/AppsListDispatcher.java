/*
 * Runs on the UI thread to turn the loader's three aligned lists into YailLists and hand them to
 * Launcher.GotAppsList in a single event.
 */
package com.cynolia.Launcher;

import com.google.appinventor.components.runtime.util.YailList;

import java.util.ArrayList;

final class AppsListDispatcher implements Runnable {
    private AppListLoader loader;
    private  ArrayList names;
    private ArrayList labels;
    private ArrayList iconPaths;
    
    AppsListDispatcher(AppListLoader loader,ArrayList names,ArrayList labels,ArrayList icons) {
        this.loader=loader;
        this.names=names;
        this.labels=labels;
        this.iconPaths=icons;
    }
    @Override
    public final void run() {
        // Reaches the component through the loader's public launcher field.
        this.loader.launcher.GotAppsList(YailList.makeList(this.names),YailList.makeList(this.labels),YailList.makeList(this.iconPaths));
    }

}
