// Stand-in for the App Inventor runtime (the host program that loads the extensions): only what the extensions use.
package com.google.appinventor.components.annotations;

import com.google.appinventor.components.common.ComponentCategory;

public @interface DesignerComponent {
    int version();
    ComponentCategory category();
    String description() default "";
    String iconName() default "";
    boolean nonVisible() default false;
}
