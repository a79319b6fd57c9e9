/*
 * Loads images from URIs, file paths and raw resources into bitmaps whose long edge is capped,
 * turning them by a stored orientation. The URI loader reads only the bounds first and picks a
 * sample size so decoding skips most excess pixels. The decoded bitmap then goes to
 * rotateAndScale, which does the final turn and resize and recycles each bitmap it replaces, so
 * callers hold only the returned one. cropToAspect separately center-crops a bitmap into a new
 * bitmap of an exact size.
 */
package app.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

import app.log.CrashLogger;
import app.util3.BitmapAssets;

public class BitmapUtils {
    /**
     * Picks the cap loadBitmap applies to requests above 1200: 64 or less caps at 1200, up to 192
     * at 1500, above that at 2000. It is public and mutable, so set it before loading.
     */
    public static int sizeClass = 192;

    /**
     * Returns null for a null URI or when any step throws, since exceptions are logged and not
     * rethrown. The URI string is tried as a file path first, then resolved through
     * getRealPathFromUri, and the content stream is read directly only when both give no path.
     */
    public static Bitmap loadBitmap(Context context, Uri customSource, int maxSize) {
        Bitmap realCropBitmap = null;
        float aspectRatio = 1;
        int orientation = 0;
        if(customSource == null) {
            CrashLogger.writeLog("CropItemImage selectedImageUri == null");
            return null;
        }

        String schema = customSource.getScheme();
        String realPath = customSource.toString();
        boolean checkExists = false;

        try {
            File file = new File(realPath);
            checkExists = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //限定最大边长
            if(maxSize > 1200) {
                if(sizeClass <= 64) {
                    maxSize = 1200;
                }
                else if(sizeClass <= 192) {
                    if(maxSize > 1500) maxSize = 1500;
                }
                else {
                    if(maxSize > 2000) maxSize = 2000;
                }
            }

            if(!checkExists) {
                // This can return null or an empty string, which sends control to the stream
                // branch below.
                realPath = getRealPathFromUri(context, customSource);
            }

            // No path was resolved, so the content stream is opened three times: once for
            // orientation, once for bounds, once for the pixels.
            if(TextUtils.isEmpty(realPath)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                InputStream ins0 = context.getContentResolver().openInputStream(customSource);
                try {
                    orientation = BitmapAssets.readStreamOrientation(ins0);
                } finally {
                    ins0.close();
                }
                app.logging.Logger.log(orientation);
                ins0 = context.getContentResolver().openInputStream(customSource);
                try {
                    BitmapFactory.decodeStream(ins0, null, options);
                } finally {
                    ins0.close();
                }
                int inWidth = options.outWidth;
                int inHeight = options.outHeight;
                // Only logged; with a zero height from a failed bounds read this becomes infinite
                // or NaN instead of throwing.
                aspectRatio = inWidth / (float)inHeight;
                app.logging.Logger.log(aspectRatio);
                Bitmap bm = null;
                options = new BitmapFactory.Options();
                // The sample size is the long edge divided by maxSize, rounded up. Example:
                // 4000x3000 with maxSize 1500 gives ceil(2.67) = 3, and rotateAndScale then brings
                // any long edge still at or above 1500 down to exactly 1500.
                options.inSampleSize = (int) Math.ceil(Math.max(inWidth,inHeight)/(double)maxSize);
                InputStream is = context.getContentResolver().openInputStream(customSource);
                try {
                    bm = BitmapFactory.decodeStream(is, null, options);
                } finally {
                    is.close();
                }
                realCropBitmap = rotateAndScale(bm, orientation, maxSize);
            }
            else {
                //原图直接调用
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(realPath, options);
                Bitmap bm = null;
                // rotateAndScale uses this value as rotation degrees, and 0 and -1 mean no turn.
                orientation = BitmapAssets.readFileOrientation(realPath);
                int inWidth = options.outWidth;
                int inHeight = options.outHeight;
                options = new BitmapFactory.Options();
                options.inSampleSize = (int) Math.ceil(Math.max(inWidth,inHeight)/(double)maxSize);
                bm = BitmapFactory.decodeFile(realPath, options);
                realCropBitmap = rotateAndScale(bm, orientation, maxSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e);
        }

        CrashLogger.writeLog("CropItemImage orientation == " + orientation);

        return realCropBitmap;
    }

    /**
     * Center-crops source to the target aspect ratio and stretches that region into a new
     * ARGB_8888 bitmap of exactly targetWidth x targetHeight. Source is returned as is for null,
     * recycled or non-positive targets, and it is never recycled here, so the caller still owns
     * it.
     */
    public static Bitmap cropToAspect(Bitmap source, int targetWidth, int targetHeight) {
        if (source == null || source.isRecycled() || targetWidth <= 0 || targetHeight <= 0) {
            return source;
        }

        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();

        float targetAspect = targetWidth / (float)targetHeight;
        float srcAspect = srcWidth / (float)srcHeight;

        Rect srcRect = new Rect(0, 0, srcWidth, srcHeight);

        // Example: a 1000x500 source (aspect 2) into 100x100 (aspect 1) takes the width branch,
        // where newWidth = 500 and x = 250, so columns 250 to 750 are kept. Equal aspects keep the
        // whole source.
        if (targetAspect > srcAspect) {
            // 目标宽高比大于源宽高比，需要裁剪高度
            int newHeight = (int)(srcWidth * (1/targetAspect));
            // Example: a 500x1000 source into 200x100 gives newHeight = 250 and y = 375.
            int y = (srcHeight - newHeight) / 2;
            srcRect.top = y;
            srcRect.bottom = y + newHeight;
        } else if (targetAspect < srcAspect) {
            // 目标宽高比小于源宽高比，需要裁剪宽度
            int newWidth = (int)(srcHeight * targetAspect);
            int x = (srcWidth - newWidth) / 2;
            srcRect.left = x;
            srcRect.right = x + newWidth;
        }

        Bitmap result;
        try {
            result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        }

        android.graphics.Canvas canvas = new android.graphics.Canvas(result);
        Rect dstRect = new Rect(0, 0, targetWidth, targetHeight);
        canvas.drawBitmap(source, srcRect, dstRect, null);

        return result;
    }

    /**
     * Decodes a raw resource sampled toward cropSize on both edges, then scales it without turning
     * so its long edge is at most cropSize. Any exception is printed and null is returned.
     */
    public static Bitmap loadResourceBitmap(Context context, int resourceId, int cropSize) {
        Bitmap realCropBitmap = null;

        BitmapFactory.Options options = BitmapAssets.getResourceOptions(context.getResources(), resourceId);

        try {
            InputStream stream = context.getResources().openRawResource(resourceId);
            Bitmap bitmap = BitmapAssets.decodeSampledStream(stream, options, cropSize, cropSize);
            stream.close();
            realCropBitmap = rotateAndScale(bitmap, 0, cropSize);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return realCropBitmap;
    }

    /**
     * Scheme-less and file URIs give their path part, and content URIs give the DATA column of the
     * resolver's first row. Other schemes, an empty cursor or a missing column give null, and so
     * does any caught exception.
     */
    public static String getRealPathFromUri(Context ctx, Uri uri){
        if(uri==null)return null;
        String ret = null;
        try{
            String scheme = uri.getScheme();
            if(scheme==null) {
                ret = uri.getPath();
                app.logging.Logger.log(ret);
            }
            else if(ContentResolver.SCHEME_FILE.equals(scheme))
                ret = uri.getPath();
            else if(ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                ContentResolver resolver = ctx.getContentResolver();
                Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()){
                        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if(idx>-1){
                            ret = cursor.getString(idx);
                        }
                    }
                    cursor.close();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Turns srcBitmap by orientation degrees, then, when the long edge is at least outWidth,
     * scales it so that edge equals outWidth with the aspect kept. Once a different bitmap comes
     * back, srcBitmap has been recycled and must not be used.
     */
    public static Bitmap rotateAndScale(Bitmap srcBitmap, int orientation, int outWidth) throws Exception {
        CrashLogger.writeLog("realCropFromBitmap srcBitmap==null?" + (srcBitmap == null));
        Bitmap realCropBitmap;
        if(srcBitmap == null) return null;

        realCropBitmap = srcBitmap;

        if (orientation != -1 && orientation != 0) {
            Matrix m = new Matrix();
            m.setRotate(orientation, realCropBitmap.getWidth(), realCropBitmap.getHeight());
            Bitmap dstBmp = Bitmap.createBitmap(realCropBitmap, 0, 0,
                    realCropBitmap.getWidth(),
                    realCropBitmap.getHeight(),
                    m, true);
            // Only a newly made bitmap triggers recycling of the source.
            if(dstBmp != realCropBitmap) {
                if (!srcBitmap.isRecycled()) {
                    srcBitmap.recycle();
                }
            }
            realCropBitmap = dstBmp;
        }

        int scaleWidthTemp = realCropBitmap.getWidth();
        int scaleHeightTemp = realCropBitmap.getHeight();

        //先按照比例缩放
        if (realCropBitmap != null && Math.max(realCropBitmap.getWidth(), realCropBitmap.getHeight()) >= outWidth) {
            float rate = (float)realCropBitmap.getWidth() / realCropBitmap.getHeight();
            if(rate > 1) {
                scaleWidthTemp = (scaleWidthTemp > outWidth ? outWidth : scaleWidthTemp);
                scaleHeightTemp = (int)(scaleWidthTemp / rate);
            } else {
                scaleHeightTemp = (scaleHeightTemp > outWidth ? outWidth : scaleHeightTemp);
                scaleWidthTemp = (int)(scaleHeightTemp * rate);
            }
        }
        Bitmap unscaledBitmap = realCropBitmap;
        //缩放到目标尺寸
        try {
            Bitmap dstBmp = Bitmap.createScaledBitmap(realCropBitmap,
                    scaleWidthTemp,
                    scaleHeightTemp,
                    true);
            realCropBitmap = dstBmp;
        } catch(OutOfMemoryError e) {
            // On out-of-memory the target shrinks to 90%, then 80%, then 60%, and a failure at 60%
            // propagates. Example: 1500x1000 retries as 1350x900, then 1200x800, then 900x600.
            try {
                Bitmap dstBmp = Bitmap.createScaledBitmap(realCropBitmap,
                        (int) (scaleWidthTemp * 0.9f),
                        (int) (scaleHeightTemp * 0.9f),
                        true);
                realCropBitmap = dstBmp;
            } catch (OutOfMemoryError e0) {
                try {
                    Bitmap dstBmp = Bitmap.createScaledBitmap(realCropBitmap,
                            (int) (scaleWidthTemp * 0.8f),
                            (int) (scaleHeightTemp * 0.8f),
                            true);
                    realCropBitmap = dstBmp;
                } catch (OutOfMemoryError e1) {
                    Bitmap dstBmp = Bitmap.createScaledBitmap(realCropBitmap,
                            (int) (scaleWidthTemp * 0.6f),
                            (int) (scaleHeightTemp * 0.6f),
                            true);
                    realCropBitmap = dstBmp;
                }
            }
        }

        int realWidth = realCropBitmap.getWidth();
        int realHeight = realCropBitmap.getHeight();

        // This guard keeps the result from being recycled when the scale step returned the input
        // object itself.
        if(realCropBitmap != unscaledBitmap) {
            unscaledBitmap.recycle();
        }

        return realCropBitmap;
    }
}
