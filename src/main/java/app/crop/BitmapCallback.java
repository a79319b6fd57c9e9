/*
 * Hands a loaded bitmap, which may be null, back to the requester.
 */
package app.crop;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bmp);
}
