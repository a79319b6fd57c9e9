/*
 * Getting a file goes from cheap to costly: getFile first asks getPath, which reads file: Uris
 * directly and queries the data column for content: Uris, and only when that gives nothing does it
 * look up a display name and stream the content into the cache folder. Each failure on the way is
 * logged and becomes a null result instead of an exception.
 */
package app.util3;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked Uri into something the app can open as a file. getPath gives the file path
 * behind a file: Uri or a MediaStore row ("_data"), or null. getFile gives that file, or else a
 * copy of the Uri's content in the app's cache (for documents with no path), or null.
 */
public final class UriUtil {
    private UriUtil() {
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // The path is taken as written; the file is not checked to exist.
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // getColumnIndex returns -1 when the provider has no such column, so such rows
                    // give null.
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                // Providers that refuse the column or the query end here and give null.
                e.printStackTrace();
            }
        }
        return null;
    }

    public static File getFile(Context context, Uri uri) {
        String path = getPath(context, uri);
        // An empty path counts as none.
        if (!TextUtils.isEmpty(path)) {
            return new File(path);
        }
        if (uri == null) {
            return null;
        }
        String name = "picked_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                // getName keeps only the last segment, so a name like a/b.jpg becomes b.jpg and
                // the copy lands directly in the cache folder; names that are empty, . or .. keep
                // the timestamped default.
                String display = new File(cursor.getString(0)).getName();
                if (!display.isEmpty() && !".".equals(display) && !"..".equals(display)) {
                    name = display;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A later pick with the same name overwrites this file.
        File out = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
