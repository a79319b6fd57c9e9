/*
 * Caches decoded bitmaps by path in a static map, decoding on a miss and storing only non-null
 * results. A path that contains the sd card path is decoded through BitmapAssets.loadAsset; any
 * other goes through loadResource with the app's resources. Both use the sample size from
 * BitmapCache's shared options when called through getBitmap. recycleAll recycles every cached
 * bitmap and empties the map.
 */
package app.util3;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ResourceBitmapCache {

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

    public static Bitmap getBitmap(String imageAssetsFilePath){
        if(imageAssetsFilePath == null) return null;
        // Paths that contain the sd card path take the asset branch.
        return getBitmapSampled(imageAssetsFilePath, imageAssetsFilePath.contains(AppConfig.sdCardPath));
    }

    public synchronized static Bitmap getBitmapSampled(String imageAssetsFilePath, boolean bool) {
        return loadBitmap(imageAssetsFilePath,bool, BitmapCache.decodeOptions.inSampleSize);
    }

    /**
     * A cache hit returns the stored bitmap even if it has been recycled, and ignores
     * inSampleSize, so the first size decoded for a path is the one kept. A failed decode or an
     * exception returns null and is tried again on the next call.
     */
    public synchronized static Bitmap loadBitmap(String imageAssetsFilePath, boolean bool, int inSampleSize) {
        if (imageAssetsFilePath == null) {
            return null;
        }
        Bitmap bitmap;
        if (bitmapCache.containsKey(imageAssetsFilePath)) {
            return bitmapCache.get(imageAssetsFilePath);
        }

        try {
            if(!bool){
                bitmap = BitmapAssets.loadResource(AppConfig.appContext.getResources(),imageAssetsFilePath, inSampleSize);
                if (bitmap != null) {
                    bitmapCache.put(imageAssetsFilePath, bitmap);
                }
            } else {
                bitmap = BitmapAssets.loadAsset(imageAssetsFilePath, inSampleSize);
                if (bitmap != null) {
                    bitmapCache.put(imageAssetsFilePath, bitmap);
                }
            }
            return bitmap;
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Not synchronized, unlike the loaders; it overwrites any entry for the path.
     */
    public static void putBitmap(String imageAssetsFilePath, Bitmap bitmap) {
        bitmapCache.put(imageAssetsFilePath, bitmap);
    }
}
