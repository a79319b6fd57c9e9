package app.util3;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps from the app's assets, resources and files, with sampling, size and rotation
 * helpers. Decoding failures return null; size lookups of unreadable images return {0, 0}.
 */
public class BitmapAssets {

    public static Bitmap decodeAsset(Resources res, String assetPath) {
        return decodeAsset(res, assetPath, null);
    }

    /** A picture on storage (callers pass paths under the app's folder), sampled. */
    public static Bitmap loadAsset(String assetPath, int inSampleSize) {
        return decodeFile(assetPath, inSampleSize);
    }

    public static Bitmap loadResource(Resources res, String assetPath, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return decodeAsset(res, assetPath, options);
    }

    public static Bitmap loadResourceOptions(Resources res, String assetPath, BitmapFactory.Options options) {
        return decodeAsset(res, assetPath, options);
    }

    public static Bitmap decodeAsset(Resources res, String assetPath, BitmapFactory.Options options) {
        try (InputStream in = res.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Decodes a resource sampled down so that its larger side comes near maxSize. */
    public static Bitmap decodeResource(Resources res, int resId, int maxSize) {
        BitmapFactory.Options options = getResourceOptions(res, resId);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxSize, maxSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeFile(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The bounds of a resource image, read without decoding it. */
    public static BitmapFactory.Options getResourceOptions(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        return options;
    }

    public static Bitmap decodeSampledStream(InputStream in, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(in, null, options);
    }

    /** Width and height of an image file, as {width, height}. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** The rotation in degrees that the file's EXIF orientation asks for. */
    public static int getRotation(String path) {
        return readFileOrientation(path);
    }

    public static int readFileOrientation(String path) {
        try {
            return degrees(new ExifInterface(path));
        } catch (IOException e) {
            return 0;
        }
    }

    public static int readStreamOrientation(InputStream in) {
        try {
            return degrees(new ExifInterface(in));
        } catch (IOException e) {
            return 0;
        }
    }

    /** Scales so that the larger side is maxSide, keeping the aspect ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return scaleBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true, 0);
    }

    /** Scales to width x height, then rotates by the given degrees. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean filter, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, filter);
    }

    private static int degrees(ExifInterface exif) {
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90: return 90;
            case ExifInterface.ORIENTATION_ROTATE_180: return 180;
            case ExifInterface.ORIENTATION_ROTATE_270: return 270;
            default: return 0;
        }
    }

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0 && width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }
}
