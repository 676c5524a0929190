/*
 * Gives App Inventor blocks a way to list launchable apps, open them, check whether they are
 * system apps, and request their uninstall. Listing runs on an AppListLoader thread that fires
 * GotSingleApp per app and GotAppsList at the end. Both events are posted back to the UI thread
 * through small Runnable dispatchers. Uninstall goes through the form's activity-result
 * registration, and resultReturned matches the stored request code before firing UninstallResult.
 */
package com.cynolia.Launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.ActivityResultListener;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.util.YailList;

@DesignerComponent(version = 1,
                   category = ComponentCategory.EXTENSION,
                   description = "Made By Sample Studio, "+
           "Telegram - <a href=\"https://t.me/samplestudio\">SampleStudio</a> <br>"+
           "Website - <a href=\"https://samplestudio.example\">samplestudio.example</a>",
                   iconName = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABwAAAAcCAYAAAByDd+UAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsQAAA7EAZUrDhsAAARdSURBVEhLvZZtbJNVFMf/bde9dYwyMwfyYoBhNEQhmg1lmMW3GRMTiXwQIsmiftDED+o+YGLURccwEid+kYSJJkacQBQDxDjHi+iUTIbL3Avgupdudh2ssK592rVdX67n3Odua7vOdUb5Jc+e8z/33J0+z73n3McgCNxEjOp+01jQEzrDbrRN2OGge1hEUZiRj/XZy3F3zgoVMT9pJawb/R5NWhdKc9egJHc1lpsLYDYYMRrR0BV04Gffnygy56O6aCuWmq1q1hxwwrn41n1RPGx7T1zw9SnP3IxH/OK5wXpR5WhQntTMmZAn7rl6Qqn0+c3fJx6y7VFqNikTVjm+FIfdLdKuHv5G3tPhbRV7I+wTZT3vSjuZWbv0uKcNBaY8PGPdJHVxdhEaPR3S/icavR0ozrpV2gUZFnyx6iVst++XOgGVeBpes2Qq7fUiGA2LT13nxItDn4mn+vbR9ZG0D5KPxyrtB1T0DLuvHhfN2hWldBJ26Qe0G8std6LEslp5dF7+63Oc8nXDYsxCpsEEI+1QJiZimKTy8MdCeDRvPfavrJT+eCr69qJp7S6lkgq/yduZkEyLBHHvlbdwIdCPIqq5RaZsZBnNVBImebHNPh5rpRiO1aJBNVtnE5WSPXRdqbiEw5Nu3G8pVkqnrLcGWSYzIvQkQRFW3tnwGMdw7BZbjfLqbLOW4KTWplRcwraAXRb1FC8MHUSmMQPBWBh1y3Zg55LNCMQm1egM7Ntp3Yy623bIWDPNeX7oEzUKbMy5He0TQ0rFJXSEx7CCOggzGLyOZn8PcgxmqaOIIRKLSTsV/HRRuhie86vfhsG41xiKRZQVl5AnmAwGaR/ynJdrYyDN910jR3DY04IcY6Ycj4d9PMYxU3Py6H7IfV5FJDKdkBuxK+KTdpO3S+68MdJ8hUVEvropnXzxGMdMaZ77A/XeafTnkEyXRWfAgTO09V8tfBwd9M6NHMWBwkBlYKASSOdQ0WP4L/Uw3JO7ijbjGOpvnMM7y56WYwmFv7V/n7IS4cL+txxwnRW/aD1KJbW2ogwrPJEJpXSuhT10NHXicsAp7Q9HG8krcFa7xD8WrRP96KK30xcahZNKK5mvx1tRlrdOqbg1ZPg8e83ZoBTwxvBRBMQkcqnDjEV9qHM1yrf8lbsFS+nHve48gs7gsOy/R8kXonWsHjmmTyZOa914cvFGpXRmHcBVww14dskDuI9qkrf7T9pluR7OiEdueW7Mt1Bz/9F3CY9QO+OSGae3QktN/wwoX3SXXHPmQdtuNK97U9rTcMJkym21wk0H6hT+aFBZ6VPR+74YmXQrNUPKhMyWnhoxEHQptTAqeveK3/0DSiUyZ0Jm+8DHonYBp/4Zb7f8odSXlWc2835ENdMHUu21Eyi1rMG2xaXYkLNSjehw0/9Oa8ex8Yt4In8DXimsUCOpSeurjRkIuXDS244/AoPyE5HhiWvplH+MNk9Z3h3SNx9pJ/yvSKjD/x/gb09M8OMwXuanAAAAAElFTkSuQmCC",
                   nonVisible = true)
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.REQUEST_DELETE_PACKAGES")

public final class Launcher extends AndroidNonvisibleComponent implements ActivityResultListener {
    // Package-private so AppListLoader can reach the package manager and the external files
    // directory.
    Context context;
    // The same container context held as an Activity. It is needed for runOnUiThread and
    // startActivityForResult.
    Activity activity;
    // Stays 0 until UninstallApp registers with the form. Each call replaces it, so only the
    // latest request code is matched.
    private int requestCode=0;
    
    public Launcher(ComponentContainer container) {
        super(container.$form());
        this.context=container.$context();
        this.activity = container.$context();
        
    }
    @SimpleEvent
    public final void ErrorOccurred(String error) {
        EventDispatcher.dispatchEvent(this, "ErrorOccurred",error);
    }
    
    @SimpleFunction
    public final void GetAppsList() {
        // Returns at once; results arrive only through the GotSingleApp and GotAppsList events.
        new AppListLoader(this).start();
    }
    @SimpleEvent
    public final void GotAppsList(YailList apksNames,YailList labels,YailList iconPaths) {
        EventDispatcher.dispatchEvent(this, "GotAppsList",apksNames,labels,iconPaths);
    }
    @SimpleEvent
    public final void GotSingleApp(String apkname,String label,String pathicon) {
        // Called from the loader thread, so the dispatch is posted to the UI thread instead of
        // being raised here.
        this.activity.runOnUiThread(new SingleAppDispatcher(this,apkname,label, pathicon));
    }
    
    @SimpleFunction
    public final boolean IsSystemApp(String apkname) {
        try {
            PackageManager PM = this.context.getPackageManager();
            ApplicationInfo appInfo=PM.getPackageInfo(apkname,0).applicationInfo;
            // True only when the FLAG_SYSTEM bit is set in the application flags.
            return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        }catch(Exception ex){}
        return false;
    }
    
    @SimpleFunction
    public final void OpenApp(String APKNAME) {
        
        Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(APKNAME);
        // A null launch intent means the package is missing or has no launchable activity.
        if (intent == null) {
            ErrorOccurred("No app to open: " + APKNAME);
            return;
        }
        this.context.startActivity(intent);
        
    }
    
    // Draws any Drawable into a bitmap so the loader can compress it to PNG. A BitmapDrawable is
    // returned as is, without copying.
    public static Bitmap drawableToBitmap(Drawable drawable){
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable)drawable).getBitmap();
        int width = drawable.getIntrinsicWidth();
        width = width > 0 ? width : 1;
        int height = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size report -1; clamping gives a 1x1 bitmap instead of
        // letting createBitmap fail on a zero or negative size.
        height = height > 0 ? height : 1;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
        drawable.draw(canvas);
        return result;
    }
    @SimpleFunction
    public final void UninstallApp(String APKNAME) {
        Intent intent=new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse(String.format("package:%s",APKNAME)));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        // Registering with the form is what routes the activity result back to resultReturned on
        // this component.
        this.requestCode = form.registerForActivityResult(this);
        activity.startActivityForResult(intent, requestCode);
    }
    
    @SimpleEvent
    public final void UninstallResult(boolean succeded) {
        EventDispatcher.dispatchEvent(this, "UninstallResult",succeded);
    }
    
    @Override
    public final void resultReturned(int requestCode, int resultCode, Intent intent) {
        if (requestCode == this.requestCode) {
            // Only RESULT_OK counts as success; a cancelled dialog or any other code reports
            // false.
            UninstallResult(resultCode == Activity.RESULT_OK);
        }
    }
}
