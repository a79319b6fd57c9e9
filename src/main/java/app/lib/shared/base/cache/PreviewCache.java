package app.lib.shared.base.cache;

import android.graphics.Bitmap;

import java.util.HashMap;

/** Preview bitmaps kept by key; the home screen clears them whenever it comes back. */
public class PreviewCache {
    public static final HashMap<String, Bitmap> previews = new HashMap<>();

    public static void clear() {
        previews.clear();
    }
}
