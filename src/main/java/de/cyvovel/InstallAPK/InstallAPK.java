/*
 * An App Inventor extension that downloads an APK with the system DownloadManager into the
 * app-specific external files directory (ASD) and then hands a file path to the package installer.
 * The constructor gets the context and the DownloadManager and registers a receiver for
 * download-complete broadcasts, which raises the DownloadCompleted block event. The expected order
 * is DownloadApkToASD, then waiting for DownloadCompleted, then Install with the full path of the
 * saved file. The Create methods only make folders under the ASD and are not needed before
 * downloading.
 */
package de.cyvovel.InstallAPK;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;

import java.io.File;
import java.net.URLConnection;

@DesignerComponent(
        version = InstallAPK.VERSION,
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "https://extension-author.example/temp/icon.png",
        description = "Download APK from URL to ASD and install it. <br>(-> AI2 version) <br> <br>Developed by Example Developer.")


@UsesPermissions(permissionNames = "android.permission.WRITE_EXTERNAL_STORAGE, " +
        "android.permission.READ_EXTERNAL_STORAGE," +
        "android.permission.READ_PHONE_STATE, " +
        "android.permission.ACCESS_WIFI_STATE, " +
        "android.permission.ACCESS_NETWORK_STATE," +
        "android.permission.INTERNET, " +
        "android.permission.REQUEST_INSTALL_PACKAGES, " +
        "android.permission.ACCESS_COARSE_LOCATION"
)
@SimpleObject(external = true)
public class InstallAPK extends AndroidNonvisibleComponent implements Component {
    private ComponentContainer container;
    private Context context;
    private boolean hasWriteAccess = false;
    private boolean apkExists = false;

    public static final int VERSION = 4;
    // ---------------------- GLOBAL VARIABLES ---------------------
    public DownloadManager downloadManager;
    /**
     * Holds the file name passed to the most recent DownloadApkToASD call; it is set only after
     * the request is queued.
     */
    public String MyAppName;
    public String UserAgent = "";


    // Fires the DownloadCompleted event whenever a download finishes.
    public BroadcastReceiver completed = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Not filtered by download id, so it fires for every download-complete broadcast this
            // receiver gets, not just APKs queued here.
            DownloadCompleted();
        }
    };

    public InstallAPK(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        context = container.$context();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The receiver is registered as soon as the component is built, so completions are caught
        // even before any download is started.
        context.registerReceiver(completed, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    // *** -------------------------------- GENERAL -------------------------------
    @SimpleFunction(description = "Returns the path of ASD")
    public String AppSpecificDirectory(){
        // getExternalFilesDir returns null when shared storage is unavailable, so this needs
        // mounted external storage.
        return context.getExternalFilesDir(null).getPath();
    }
    @SimpleFunction(description = "Creates an AppSpecificDirectory - ASD")
    public void CreateAppSpecificDirectory(){
        if(!context.getExternalFilesDir(null).exists()) context.getExternalFilesDir(null).mkdirs();
    }

    @SimpleFunction(description = "CreateDownloadDir")
    public void CreateDownloadDirInASD(){
        // An empty child name resolves to the Download folder itself, so this creates
        // <ASD>/Download.
        File f = new File( context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),"");
        if(!f.exists()) f.mkdirs();
    }

    @SimpleFunction(description = "Create a subfolder in /Download dir of ASD")
    public void CreateSubfolder(String thisFolderName){
        // mkdirs also creates missing parents, so a name like "a/b" makes nested folders; an empty
        // name just gives the Download folder.
        File f = new File( context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),thisFolderName);
        if(!f.exists()) f.mkdirs();
    }

    @SimpleFunction(description = "Downloads APK to AppSpecificDir (ASD): /storage/emulated/0/Android/data/<packageName>/files/. Note: No WRITE permission required.")
    public void DownloadApkToASD(String DownloadUrl, String myAppName){
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(DownloadUrl));
        // Guesses the MIME type from the URL's file extension using the JDK's built-in table; an
        // unknown extension yields null.
        request.setMimeType(URLConnection.getFileNameMap().getContentTypeFor(DownloadUrl));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // On API 29 and up, an empty type puts the file at the ASD root: name "app.apk" becomes
        // <ASD>/app.apk.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) request.setDestinationInExternalFilesDir(context,"",myAppName); // Android 10 and higher
        else {
            // Older APIs take a path relative to the external storage root, so the primary-storage
            // prefix is cut: "/storage/emulated/0/Android/data/pkg/files" becomes
            // "/Android/data/pkg/files", which lands the file in the same place.
            String apkPath = context.getExternalFilesDir(null).toString().replace("/storage/emulated/0","");
            request.setDestinationInExternalPublicDir(apkPath, myAppName);
        }
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        MyAppName = myAppName;
    }

    /**
     * The event name dispatched must match this method's name for the block to fire.
     */
    @SimpleEvent
    public void DownloadCompleted(){ EventDispatcher.dispatchEvent(this, "DownloadCompleted"); }


    @SimpleFunction(description = "Install APK. Set path to ASD: /storage/emulated/0/Android/data/<packageName>/files/<myAppName>.apk.\nWorks also with Android 10 or 11.")
    public void Install(String newFilePath){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            String url = "file://" + newFilePath;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Uri.parse(url), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
        else { // Android 7 and higher: file URIs must go through a FileProvider
            // newFilePath must be the absolute path of an existing APK.
            File file = new File(newFilePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI that the FileProvider issues.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared as "<package>.provider" whose paths
            // cover this file; otherwise getUriForFile throws IllegalArgumentException.
            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
