package diy.sticker.lib.core.utils;

/** The cutout screen's name for app.crop.CropFinishListener (onBitmapCropFinish). */
public interface BitmapCropListener extends app.crop.CropFinishListener {
}
