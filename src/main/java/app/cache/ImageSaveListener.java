/*
 * Receives the outcome of a background image save: an exception, or the file path and Uri.
 */
package app.cache;

import android.net.Uri;

public interface ImageSaveListener {
    public void onSavingException(Exception e);

    public void onSaveDone(String filePath, Uri uri);
}
