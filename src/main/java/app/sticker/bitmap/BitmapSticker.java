/*
 * Presents a ready-made bitmap as a sticker that is active only while StickerItem's shared current
 * time lies between its ViSticker's start and stop times, both ends included, and never when it
 * has no ViSticker. Frame updates and preparation do nothing, and width and height fall back to
 * the bitmap's own size.
 */
package app.sticker.bitmap;

import android.graphics.Bitmap;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

import sticker.item.BaseSticker;
import sticker.item.StickerItem;

/**
 * Sticker that can display a bitmap
 */
public class BitmapSticker extends BaseSticker {

    public Bitmap bitmap2;

    public boolean selected2 = false;

    @Override
    public boolean isActiveAtCurrentTime() {
        ViSticker viSticker = this.getSticker();
        if (viSticker == null) {
            return false;
        }
        if (StickerItem.getCurrentTime() >= this.getSticker().getStarttime() && StickerItem.getCurrentTime() <= this.getSticker().getStoptime()) {
            return true;
        }
        return false;
    }

    public boolean isSelected2() {
        return selected2;
    }

    public void setSelected2(boolean selected2) {
        this.selected2 = selected2;
    }

    @Override
    public void updateFrame() {

    }

    @Override
    public void prepare() {

    }

    @Override
    public Bitmap getBitmap() {
        return bitmap2;
    }

    @Override
    public int getHeight() {
        // A stored size of 1 is read as unset and is replaced by the bitmap's size on the first
        // read, so bitmap2 must already be non-null by then.
        if (height == 1) {
            height = bitmap2.getHeight();
        }
        return super.getHeight();
    }


    @Override
    public int getWidth() {
        if (width == 1) {
            width = bitmap2.getWidth();
        }
        return super.getWidth();
    }

}
