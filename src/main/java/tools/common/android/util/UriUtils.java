package tools.common.android.util;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import app.util3.AppConfig;

/** Reading what a Uri (file:// or content://, e.g. from the system document picker) points at. */
public class UriUtils {
    /** The Uri's content as a stream, or null when it cannot be opened. */
    public static InputStream openStream(Uri uri) {
        try {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                return new FileInputStream(new File(uri.getPath()));
            }
            return AppConfig.appContext.getContentResolver().openInputStream(uri);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The Uri as a file: a file:// Uri is its own path; other content is copied into the cache
     * folder under its last path segment. Null when it cannot be read.
     */
    public static File toFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String name = uri.getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "uri_" + System.currentTimeMillis();
        }
        File out = new File(AppConfig.appContext.getCacheDir(), new File(name).getName());
        return FileUtils2.copyStream(openStream(uri), out) ? out : null;
    }
}
