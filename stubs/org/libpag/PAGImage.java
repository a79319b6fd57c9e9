package org.libpag;

import android.graphics.Bitmap;

/** Stand-in for libpag's PAGImage: holds the bitmap it was made from. Only the members the app calls. */
public class PAGImage {
    public final Bitmap bitmap;

    PAGImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Returns null for a null bitmap, as libpag does. */
    public static PAGImage FromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new PAGImage(bitmap);
    }

    public int width() {
        return bitmap.getWidth();
    }

    public int height() {
        return bitmap.getHeight();
    }
}
