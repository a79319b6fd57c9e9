/*
 * Decodes bitmaps from a drawable resource, asset paths or files and keeps each non-null result in
 * one static map keyed by the requested string, so repeat requests return the cached instance.
 * getCachedBitmap and decodeWithSampleSize both check that map first. decodeBitmap picks file or
 * asset decoding from the path and goes through decodeSampled, which reuses the sample size held
 * in the shared decodeOptions.
 */
package app.util3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

import videoeditor.videomaker.slideshow.fotoplay.R;
import sticker.StickerManager;

public class BitmapCache {
    //bitMap合集  key  value
    public static HashMap<String,Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * Has no initializer here, so it must be assigned before decodeSampled or decodeWithSampleSize
     * runs.
     */
    public static BitmapFactory.Options decodeOptions;

    public static void clearCache(){
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }

    /**
     返回缓存中的bitmap, 没有就加载并放进缓存
     */
    public static Bitmap getCachedBitmap(String assetName){
        if(bitmapCache.containsKey(assetName)){
            return bitmapCache.get(assetName);
        }
        Bitmap bitmap = null;
        // assetName must be non-null, since equals is called on it.
        if(assetName.equals("zhanwei_error")){
            bitmap = BitmapAssets.decodeResource(AppConfig.appContext.getResources(), R.drawable.zhanwei_error, AppConfig.tempCounter);
        }else{
            bitmap = BitmapFileCache.loadBitmap(assetName);
        }

        // Failed loads are not cached, so they are retried on every call.
        if(bitmap != null){//放缓存里面
            bitmapCache.put(assetName, bitmap);
        }

        return bitmap;
    }

    public static Bitmap decodeBitmap(String path){
        if(path == null){
            return null;
        }
        // Paths containing AppConfig.sdCardPath are decoded as files, and every other path as an
        // asset.
        return decodeSampled(path, path.contains(AppConfig.sdCardPath));
    }

    //根据path实际情况 清晰度索引来 解析path 所指的 图片并返回
    public static synchronized Bitmap decodeSampled(String path, boolean isFileBitmap) {
        return decodeWithSampleSize(path, isFileBitmap, decodeOptions.inSampleSize);
    }
//返回的就是缩减过的 图片
    //如果缓存中有bitmap就返回
    public static synchronized Bitmap decodeWithSampleSize(String path, boolean isFileBitmap, int sampleSize) {
        if(path == null){
            return null;
        }
        // The key ignores sampleSize, so a path cached at one size is returned unchanged for any
        // later size.
        if(bitmapCache.containsKey(path)){
            return bitmapCache.get(path);
        }

        try{

            // The shared inSampleSize is saved and swapped so that decodeAsset, which reads
            // decodeOptions, uses sampleSize. It is put back before each normal return.
            int index = decodeOptions.inSampleSize;
            decodeOptions.inSampleSize = sampleSize;
            //解析  path 拿到bitmap 就把它装到 BitmapCache里面
            if(isFileBitmap){
                Bitmap bitmap = BitmapAssets.decodeFile(path, sampleSize);
                if(bitmap != null){
                    bitmapCache.put(path, bitmap);
                    // Only the first bitmap decoded while maxStickers is zero sets it, to that
                    // bitmap's width.
                    if(StickerManager.maxStickers == 0){
                        StickerManager.maxStickers = bitmap.getWidth();
                    }
                }
                decodeOptions.inSampleSize = index;
                return bitmap;
            }else{
                //从则返回一个BitMap
                Bitmap bitmap = BitmapAssets.decodeAsset(AppConfig.appContext.getResources(), path, decodeOptions);
                if(bitmap != null){
                    bitmapCache.put(path, bitmap);
                    if(StickerManager.maxStickers == 0){
                        StickerManager.maxStickers = bitmap.getWidth();
                    }
                }
                decodeOptions.inSampleSize = index;
                return bitmap;
            }

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static void putBitmap(String path, Bitmap bitmap){
        bitmapCache.put(path, bitmap);
    }
}
