// Stand-in for the App Inventor runtime (the host program that loads the extensions): only what the extensions use.
package com.google.appinventor.components.runtime;

/**
 * Events from visible components fail at the cast here, unlike App Inventor, which dispatches any
 * component.
 */
public final class EventDispatcher {
    private EventDispatcher() {
    }

    // Hands the event to the Form (screen) that holds the component.
    public static void dispatchEvent(Component component, String eventName, Object... args) {
        ((AndroidNonvisibleComponent) component).form.dispatchEvent(component, eventName, args);
    }
}
