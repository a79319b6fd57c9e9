/*
 * Holds a static path-keyed bitmap map. recycleAll recycles every cached bitmap and empties the
 * map, getBitmap returns null for an absent path, and putBitmap recreates the map if it has been
 * set to null.
 */
package app.util3;

import android.graphics.Bitmap;

import java.util.HashMap;

public class BitmapMemoryCache {



    public static HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    public static void recycleAll(){
        if (bitmapCache == null) return;
        for (String key : bitmapCache.keySet()) {
            Bitmap processBitmap = bitmapCache.get(key);
            if(processBitmap != null && !processBitmap.isRecycled())
                processBitmap.recycle();
            bitmapCache.put(key, null);
        }
        bitmapCache.clear();
    }

    /**
     * A path stored with a null value also returns null.
     */
    public static Bitmap getBitmap(String path){
        if(bitmapCache != null && bitmapCache.containsKey(path)) {
            return bitmapCache.get(path);
        }
        return null;
    }

    public static void putBitmap(String path, Bitmap bitmap) {
        if (bitmapCache == null){
            bitmapCache = new HashMap<>();
        }
        bitmapCache.put(path, bitmap);
    }
}
