/*
 * Starts an asynchronous load of a URI into a size-capped bitmap through the shared CropManager.
 * The manager is released before the result is forwarded to the caller's finish listener on the
 * manager's handler thread.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class ImageCropper {
    public static void crop(Context context, Uri customSource, int maxSize, CropFinishListener finishListener) {
        cropWithCallback(context, customSource, maxSize, finishListener, null);
    }

    public static void cropWithCallback(Context context, Uri customSource, int maxSize, CropFinishListener finishListener, BitmapCallback bitmapCallback) {
        CropManager.init(context);
        CropManager cropManager = CropManager.getInstance();
        cropManager.setSource(context, customSource, maxSize);
        cropManager.setFinishListener(new CropFinishListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                CropManager.release();
                // finishListener is called without a null check, so it must not be null.
                finishListener.onBitmapCropFinish(bitmap);
            }
        });
        cropManager.setResultCallback(bitmapCallback);
        cropManager.execute();
    }
}
