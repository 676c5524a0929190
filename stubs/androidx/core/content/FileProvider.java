// Stand-in for androidx's FileProvider (served only by Google's Maven): the one member InstallAPK calls.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    // A content:// URI of the given authority that names the file.
    public static Uri getUriForFile(Context context, String authority, File file) {
        // Uses the raw absolute path; androidx maps files through configured roots and rejects
        // others.
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
