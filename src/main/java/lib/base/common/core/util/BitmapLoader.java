package lib.base.common.core.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.util3.BitmapAssets;

/** Asset decoding and rotation for the cutout views; decoding is app.util3.BitmapAssets'. */
public class BitmapLoader extends BitmapAssets {

    /** Decodes an asset sampled down by inSampleSize; null when it can't be read. */
    public static Bitmap decodeAsset(Resources res, String assetPath, int inSampleSize) {
        return loadResource(res, assetPath, inSampleSize);
    }

    /** The bitmap turned by degrees about its centre. */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
