/*
 * Shows a watermark chosen by catalog position and loads its frame files through BitmapCache from
 * a path prefix that depends on the item's type. applySelection loads the file list, saves the
 * choice and sets frameDelay so that a multi-frame mark cycles once per second. Frames are then
 * drawn in one of two ways: by the handler's self-rescheduling ticks when isAuto is set, or from a
 * playback time through showCurrentFrame or showTimedFrame. Pending handler messages are cleared
 * on detach and on any non-visible state, so the ticks stop along with the view.
 */
package jalverix.photomusic.slideshow.basecontent.View.watermark;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.watermark.WatermarkCatalog;
import app.ui.watermark.WatermarkItem;
import sticker.item.StickerItem;
import app.util3.AppConfig;
import app.util3.BitmapCache;

/**
 * 水印组件
 */
public class WaterMarkImageView extends AppCompatImageView {

    /**
     * Milliseconds per frame. applySelection resets it to 1000 divided by the number of files, so
     * 8 files give 125.
     */
    public  int frameDelay = 120;
    public  String pathPrefix = "mark/";
    public static  int defaultIndex = 1;
    public  String[] bitmaps;


    /**
     * Message 1 is one animation tick. It draws the next frame and queues another tick only while
     * auto mode is on and the view is shown, so the loop lapses once the view is hidden.
     */
    public  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isAuto && isShown()) {
                advanceFrame(WaterMarkImageView.this);
                handler.sendEmptyMessageDelayed(1, frameDelay);
            }
        }
    };

    public  int frameIndex = 0;
    /**
     * Starts at -1 so that the first applySelection call, even for position 0, gets past the
     * same-position check.
     */
    public  int selpos = -1;

    public static  void advanceFrame(WaterMarkImageView waterMarkImageView) {
        waterMarkImageView.showCurrentFrame();
    }

    public  boolean isAuto = false;

    public  WaterMarkImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        if(AppConfig.isSliderBranding) {
            // Only a starting root; applySelection replaces it with a type-specific folder under
            // the same root.
            pathPrefix = "mark_slider/";
        }
    }

    /**
     * Positions 0 and below clear the image and the file list. When init is true, the position is
     * not written to settings, so a saved choice can be restored without being stored again.
     */
    public  void applySelection(int pos, boolean init) {
        if(selpos == pos) {
            return;
        }
        this.selpos = pos;
        if(this.selpos <= 0) {
            bitmaps = null;
            this.setImageBitmap(null);
        } else {
            if(!init) {
                AppConfig.settingsStore.putInt("waterposkey", this.selpos);
            }

            WatermarkCatalog catalog = WatermarkCatalog.getInstance();

            WatermarkItem watermarkItem = catalog.getItems().get(pos);

            int type = watermarkItem.getType();
            if (AppConfig.isSliderBranding) {
                pathPrefix = "mark_slider/" + type + "/";
            } else {
                pathPrefix = "mark/" + type + "/";
            }


            this.bitmaps = watermarkItem.getFiles();

            // Frames are spread over one second whatever their count, so 4 files give 250 ms per
            // frame.
            frameDelay = 1000 / bitmaps.length;

            // Type 1 is drawn once, right here. Other types wait for auto ticks or a time-based
            // call, and nothing is drawn here when auto mode is off.
            if (type == 1) {
                showCurrentFrame();
            } else {
                if (isAuto) {
                    frameIndex = 0;
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, frameDelay);
                }
            }
        }
    }

    public final  void showCurrentFrame() {
        if (bitmaps != null) {
            if (bitmaps.length == 1) {
                setImageBitmap(BitmapCache.decodeSampled(pathPrefix + bitmaps[0], false));
            } else {
                if (isAuto) {
                    // The post-increment walks the files in order and wraps around. With 3 files,
                    // frameIndex 4 picks index 1.
                    setImageBitmap(BitmapCache.decodeSampled(pathPrefix + bitmaps[frameIndex++ % bitmaps.length], false));
                } else {
                    // Without auto ticks, the frame follows the shared sticker clock. A time of
                    // 1300 with 125 ms frames over 8 files gives 10 % 8 = 2.
                    setImageBitmap(BitmapCache.decodeSampled(pathPrefix + bitmaps[StickerItem.getCurrentTime() / frameDelay % bitmaps.length], false));

                }
            }
        }
    }

    public  String[] getBitmaps() {
        return bitmaps;
    }

    public  int getSelpos() {
        return this.selpos;
    }

    public  String getStart() {
        return pathPrefix;
    }

    /**
     * Uses the same time-to-frame mapping as the non-auto branch of showCurrentFrame, but with a
     * time supplied by the caller.
     */
    public  void showTimedFrame(int time) {
        if (bitmaps != null) {
            if (bitmaps.length == 1) {
                setImageBitmap(BitmapCache.decodeSampled(pathPrefix + bitmaps[0], false));
            } else {
                int index = time / frameDelay % bitmaps.length;
                setImageBitmap(BitmapCache.decodeSampled(pathPrefix + bitmaps[index], false));

            }
        }
    }

    @Override
    public  void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Drops pending ticks so that no frame is drawn after the view has left its window.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Unlike a call with init set, this path also stores the position in settings.
     */
    public  void setBitmaps(int pos) {

        applySelection(pos, false);
    }

    public  void setIsauto(boolean isAuto) {
        this.isAuto = isAuto;
    }

    @Override
    public  void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (isAuto) {
            // Becoming visible restarts from the first frame. Any other state
            // cancels pending ticks.
            if (visibility == VISIBLE) {
                frameIndex = 0;
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, frameDelay);
            } else {
                handler.removeCallbacksAndMessages(null);
            }
        }

    }
}
