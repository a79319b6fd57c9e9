/*
 * Shows a GIF as a single still image. Either loader records the GIF's duration, takes one frame
 * into bitmap and stores it in BitmapCache under the prefix plus the sticker's tag. updateFrame is
 * empty, so the per-frame stepping inherited from SequenceSticker never replaces that frame.
 */
package app.sticker.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

import app.util3.BitmapCache;

import pl.droidsonroids.gif.GifDrawable;

public class GifSticker extends SequenceSticker {
    public int duration = 1;
    /**
     * Cache key prefix; once a loader appends the tag, getType returns the full key.
     */
    public String cacheName = "GifStickersave";

    public GifSticker(ViSticker sticker, int width, int height) {
        super(width, height);
        setSticker(sticker);
    }

    public void loadAnimated(GifDrawable gifDecoder) {
        duration = gifDecoder.getDuration();
        // Only the first frame is cached, and only when the decoder reports at least one frame.
        if (gifDecoder.getNumberOfFrames() > 0) {
            cacheName += getTag();
            bitmap = gifDecoder.seekToFrameAndGet(0);
            BitmapCache.putBitmap(cacheName, bitmap);
        }
    }

    /**
     * Draws the movie onto a blank ARGB_8888 bitmap of the GIF's own size, and that bitmap's size
     * becomes the sticker's width and height.
     */
    public void loadMovie(Movie gif) {
        int duration1 = gif.duration();
        duration = duration1;
        Bitmap createBitmap = Bitmap.createBitmap(gif.width(), gif.height(), Bitmap.Config.ARGB_8888);
        bitmap = createBitmap;
        Canvas c = new Canvas(createBitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        gif.draw(c, 0.0f, 0.0f);
        cacheName += getTag();
        BitmapCache.putBitmap(cacheName, bitmap);
    }

    @Override
    public void updateFrame() {

    }

    @Override
    public String getType() {
        return cacheName;
    }
}
