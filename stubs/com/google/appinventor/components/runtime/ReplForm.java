// Stand-in for the App Inventor runtime (the host program that loads the extensions): only what the extensions use.
// ReplForm is the companion's screen.
package com.google.appinventor.components.runtime;

public class ReplForm extends Form {
}
