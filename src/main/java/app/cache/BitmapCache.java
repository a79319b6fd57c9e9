/*
 * Keeps bitmaps in one process-wide static map keyed by file name; getCache rebuilds the map if
 * the field was set to null, so every method goes through it.
 */
package app.cache;

import android.graphics.Bitmap;

import java.util.HashMap;

public class BitmapCache {
    public static HashMap<String, Bitmap> cache = new HashMap<>();
    public static HashMap<String, Bitmap> getCache() {
        if (cache == null) {
            cache = new HashMap<>();
        }
        return cache;

    }

    public static void clear2() { getCache().clear(); }

    public static void put2(String fileName, Bitmap bitmap) {
        // Stores a mutable copy, so later changes to the caller's bitmap do not reach the cache.
        Bitmap bitmap1 = bitmap.copy(bitmap.getConfig(), true);
        getCache().put(fileName, bitmap1);
    }

    public static void copyEntry(String oldName, String newName) {
        // Both names then point to the same Bitmap object; when oldName has no entry nothing
        // changes.
        if (getCache().containsKey(oldName)) getCache().put(newName, getCache().get(oldName));
    }
}
