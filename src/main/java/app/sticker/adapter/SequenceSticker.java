/*
 * Animates a sticker by decoding one image per frame from a list of paths, chosen from the shared
 * clock relative to the sticker's start time. setImagePaths fixes the size and bounds. updateFrame
 * then swaps in the current frame's bitmap while the sticker is active.
 */
package app.sticker.adapter;

import android.text.TextUtils;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

import app.util3.AppConfig;
import app.util3.BitmapCache;
import sticker.item.StickerItem;

public class SequenceSticker extends StickerItem {
    public ArrayList<String> imagePaths;

    public SequenceSticker(ViSticker sticker, int level) {
        super(level);
        setSticker(sticker);
    }

    public SequenceSticker(int width, int height) {
        super(width, height);
    }

    /**
     * Width and height come from the split info when the sticker has split JSON, otherwise from
     * decoding the first image. A null or empty list is stored but leaves size, bounds and bitmap
     * unchanged. getSticker() must already be set, because it is dereferenced here.
     */
    public void setImagePaths(ArrayList<String> imagePaths2) {
        imagePaths = imagePaths2;
        if (AppConfig.isNotEmpty(imagePaths2)) {
            if (!TextUtils.isEmpty(getSticker().getSplitJson())) {
                width = getSticker().getSplitInfo()[0];
                height = getSticker().getSplitInfo()[1];
            } else {
                bitmap = BitmapCache.decodeBitmap(imagePaths2.get(0));
                if (bitmap != null && !bitmap.isRecycled()) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }
            }
            // The existing bounds object is updated in place.
            bounds.left = 0.0F;
            bounds.top = 0.0F;
            bounds.right = width;
            bounds.bottom = height;
        }
    }

    /**
     * Only width and height change; bounds keep their old values.
     */
    public void setSize2(int w, int h) {
        width = w;
        height = h;
    }

    @Override
    public void updateFrame() {
        // Example: with start 2000, time 2350, a frame length of 100 and four paths, 350 / 100 = 3
        // and 3 % 4 = 3, so the fourth image is shown. Text-image stickers are never stepped.
        if (imagePaths != null && imagePaths.size() >= 1 && getSticker() != null && !getSticker().isIstextImage() && isActiveAtCurrentTime()) {
            bitmap = BitmapCache.decodeBitmap(imagePaths.get((StickerItem.getCurrentTime() - getSticker().getStarttime()) / getFrameLength() % imagePaths.size()));
        }
    }

    public void setFlag(boolean flag) {
    }

}
