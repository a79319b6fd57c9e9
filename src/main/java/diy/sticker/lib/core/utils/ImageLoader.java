package diy.sticker.lib.core.utils;

import android.content.Context;
import android.net.Uri;

import app.crop.CropFinishListener;
import app.crop.ImageCropper;

/** Loads the picked photo for the cutout screen: app.crop.ImageCropper, sampled to maxSize. */
public class ImageLoader extends ImageCropper {
    public static void loadCropped(Context context, Uri uri, int maxSize, CropFinishListener listener) {
        crop(context, uri, maxSize, listener);
    }
}
