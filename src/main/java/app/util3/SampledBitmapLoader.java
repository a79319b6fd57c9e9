/*
 * Caches decoded bitmaps by path, decoding on a miss with the requested sample size and reusing an
 * entry only while its bitmap is not recycled. Resource decodes borrow the shared sampleOptions,
 * setting its sample size for the call and restoring it afterwards; asset decodes pass the size
 * directly. A successful decode also seeds StickerManager.maxStickers with the bitmap's width
 * while that is still 0.
 */
package app.util3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

import sticker.StickerManager;

public class SampledBitmapLoader {




    public static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * If this is null, the access inside the loader throws, the exception is caught, and every
     * load returns null.
     */
    public static BitmapFactory.Options sampleOptions;

    /**
     * Drops references without recycling the bitmaps.
     */
    public static void clearCache() {
        if (bitmapCache != null){
            bitmapCache.clear();
        }
    }

    public synchronized static Bitmap loadBitmapSampled(String imageAssetsFilePath, boolean decodeSimpler, int inSampleSize) {
        if (imageAssetsFilePath == null) {
            return null;
        }
        Bitmap bitmap;
        // A recycled cached bitmap falls through to a fresh decode, which replaces the entry.
        if (bitmapCache.containsKey(imageAssetsFilePath)) {
            bitmap = bitmapCache.get(imageAssetsFilePath);
            if(bitmap != null && !bitmap.isRecycled())
                return bitmap;
        }

        int previousSampleSize = 0;
        try {
            // the shared options get the requested sample size for this decode only
            previousSampleSize = sampleOptions.inSampleSize;
            sampleOptions.inSampleSize = inSampleSize;
            if(!decodeSimpler){
                bitmap = BitmapAssets.loadResourceOptions(AppConfig.appContext.getResources(),imageAssetsFilePath, sampleOptions);
                if (bitmap != null) {
                    bitmapCache.put(imageAssetsFilePath, bitmap);
                    if (StickerManager.maxStickers == 0) StickerManager.maxStickers = bitmap.getWidth();
                }
                sampleOptions.inSampleSize = previousSampleSize;
                return bitmap;
            } else {
                bitmap = BitmapAssets.loadAsset(imageAssetsFilePath, inSampleSize);
                if (bitmap != null) {
                    bitmapCache.put(imageAssetsFilePath, bitmap);
                    if (StickerManager.maxStickers == 0) StickerManager.maxStickers = bitmap.getWidth();
                }
                sampleOptions.inSampleSize = previousSampleSize;
                return bitmap;
            }

        }  catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit, so an exception during decoding still leaves the shared options
            // with their earlier sample size.
            if (sampleOptions != null) sampleOptions.inSampleSize = previousSampleSize;
        }
        return null;
    }
}
