// Stand-in for the App Inventor runtime (the host program that loads the extensions): only what the extensions use.
package com.google.appinventor.components.runtime;

import android.view.View;

public abstract class AndroidViewComponent implements Component {
    public abstract View getView();
}
