// Stand-in for the App Inventor runtime (the host program that loads the extensions): only what the extensions use.
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

// The screen: an Activity that is its own container.
public class Form extends Activity implements ComponentContainer {
    private final List<ActivityResultListener> resultListeners = new ArrayList<>();

    @Override
    public Form $form() {
        return this;
    }

    @Override
    public Activity $context() {
        return this;
    }

    public float deviceDensity() {
        return getResources().getDisplayMetrics().density;
    }

    // Returns the request code under which the listener gets its activity result.
    public int registerForActivityResult(ActivityResultListener listener) {
        resultListeners.add(listener);
        return resultListeners.size();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode > 0 && requestCode <= resultListeners.size()) {
            resultListeners.get(requestCode - 1).resultReturned(requestCode, resultCode, data);
        }
    }

    // Where the screen's event blocks would run; the Form itself has none.
    public void dispatchEvent(Component component, String eventName, Object... args) {
    }
}
