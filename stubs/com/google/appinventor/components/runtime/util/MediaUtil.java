// Stand-in for the App Inventor runtime (the host program that loads the extensions): only what the extensions use.
package com.google.appinventor.components.runtime.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.google.appinventor.components.runtime.Form;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class MediaUtil {
    private MediaUtil() {
    }

    // Decodes an asset name, a file path or a file:// URL.
    public static BitmapDrawable getBitmapDrawable(Form form, String path) throws IOException {
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        Bitmap bitmap;
        // Unlike App Inventor's MediaUtil, this reads no http or content URLs.
        try (InputStream in = path.startsWith("/") ? new FileInputStream(path) : form.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + path);
        }
        return new BitmapDrawable(form.getResources(), bitmap);
    }
}
