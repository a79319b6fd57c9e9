/*
 * Receives the finished bitmap, which may be null, once loading completes.
 */
package app.crop;

import android.graphics.Bitmap;

public interface CropFinishListener {
    void onBitmapCropFinish(Bitmap bmp);
}
