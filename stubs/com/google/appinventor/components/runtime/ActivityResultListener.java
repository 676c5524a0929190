// Stand-in for the App Inventor runtime (the host program that loads the extensions): only what the extensions use.
package com.google.appinventor.components.runtime;

import android.content.Intent;

public interface ActivityResultListener {
    void resultReturned(int requestCode, int resultCode, Intent data);
}
