/*
 * Draws a horizontal slider of 37 tick marks with a thumb and a preview bitmap above it, and snaps
 * the thumb to one of 10 positions as the finger moves. Sizes are given in dp and turned into
 * pixels in the constructor, and onDraw works in coordinates shifted right by half the padding. A
 * move that lands near a new position updates nowPos, posts a SeekBarRedraw and starts a
 * SeekBarAnimator through animateTo. The static methods expose handler, helper, thumbX and
 * animating to other classes.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import lib.util.ScreenUtil;

import textlib.edit.shadow.seekbar.SeekBarColors;
import textlib.edit.shadow.seekbar.anim.SeekBarAnimator;
import textlib.edit.shadow.seekbar.anim.SeekBarRedraw;
import textlib.edit.shadow.seekbar.helper.SeekBarHelper;

public class ShadowSeekBar extends View {
    public boolean animating;
    public PointF begin;
    public Bitmap[] bitmaps;
    public RectF bmpdst;
    public Handler handler = new Handler();
    public SeekBarHelper helper = new SeekBarHelper();
    public PointF end;
    public int tickCount = 37;
    public int thumbWidth = 3;
    public int barHeight = 30;
    public int tickLongLength = 15;
    public int tickShortLength = 8;
    public int tickWidth = 1;
    public int lineWidth = 2;
    public int height = 30;
    public int padding = 30;
    public int thumbHeight = 23;
    public int topMargin = 30;
    public Paint linePaint = new Paint();
    public Paint thumbPaint = new Paint();
    public RectF thumbRect;
    /**
     * Loop counter of the snap search in onTouchEvent, left at 10 when no position matches.
     */
    public int tickIndex = 0;
    /**
     * Selected position, 0 to 9, and also the index of the preview bitmap in bitmaps.
     */
    public int nowPos = 0;
    public boolean touching;
    public int touchX;
    /**
     * Thumb centre in bar coordinates, where 0 is the start of the line after the padding shift.
     */
    public int thumbX = 0;

    public ShadowSeekBar(Context context) {
        this(context, null, 0);
    }

    public ShadowSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ShadowSeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.thumbWidth = ScreenUtil.dpToPx(this.thumbWidth);
        this.barHeight = ScreenUtil.dpToPx(this.barHeight);
        this.tickLongLength = ScreenUtil.dpToPx(this.tickLongLength);
        this.tickShortLength = ScreenUtil.dpToPx(this.tickShortLength);
        this.tickWidth = ScreenUtil.dpToPx(this.tickWidth);
        this.lineWidth = ScreenUtil.dpToPx(this.lineWidth);
        this.height = ScreenUtil.dpToPx(this.height);
        this.padding = ScreenUtil.dpToPx(this.padding);
        this.thumbHeight = ScreenUtil.dpToPx(this.thumbHeight);
        this.topMargin = ScreenUtil.dpToPx(this.topMargin);
        this.linePaint.setStyle(Paint.Style.FILL);
        this.linePaint.setColor(this.getContext().getResources().getColor(SeekBarColors.edit_shadow_seekbar_color));
        this.thumbPaint.setStyle(Paint.Style.FILL);
        this.thumbPaint.setColor(this.getContext().getResources().getColor(SeekBarColors.edit_shadow_seekbar_thumb_color));
        this.begin = new PointF();
        this.end = new PointF();
        this.bmpdst = new RectF();
        this.thumbRect = new RectF();
    }

    /**
     * These static setters return the value they store.
     */
    public static boolean setAnimating(ShadowSeekBar bar, boolean animating) {
        bar.animating = animating;
        return animating;
    }

    public static SeekBarHelper getHelper(ShadowSeekBar bar) {
        return bar.helper;
    }

    public static Handler getSeekHandler(ShadowSeekBar bar) {
        return bar.handler;
    }

    public static int setThumbX(ShadowSeekBar bar, int thumbX) {
        bar.thumbX = thumbX;
        return thumbX;
    }

    /**
     * Shifts the thumb by delta, truncating the sum to whole pixels, and redraws.
     */
    public static void moveThumb(ShadowSeekBar bar, double delta, double unused) {
        double current = bar.thumbX;
        bar.thumbX = (int) (current + delta);
        bar.invalidate();
    }

    public static void notifyChanged(ShadowSeekBar bar) {
    }

    /**
     * The line spans the view width minus half the padding at each end.
     */
    private int getBarWidth() {
        return this.getWidth() - this.padding;
    }

    /**
     * animating is set before posting, so touch moves are ignored until setAnimating(bar, false)
     * is called.
     */
    public void animateTo(final float offsetX, final float offsetY, final double duration, final int targetX) {
        long startTime = System.currentTimeMillis();
        this.animating = true;
        this.handler.post(new SeekBarAnimator(this, duration, startTime, offsetX, offsetY, targetX));
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate((float)this.padding / 2.0F, 0.0F);
        this.begin.x = 0.0F;
        this.begin.y = (float)this.topMargin + (float)this.height / 2.0F;
        this.end.x = this.getBarWidth();
        this.end.y = (float)this.topMargin + (float)this.height / 2.0F;
        this.linePaint.setStrokeWidth((float)this.lineWidth);
        canvas.drawLine(this.begin.x, this.begin.y, this.end.x, this.end.y, this.linePaint);
        this.linePaint.setStrokeWidth((float)this.tickWidth);

        // Every fourth tick is long, so ticks 0, 4 and so on up to 36 form 10 long ticks. These
        // sit exactly on the 10 snap positions, because 36 spacings of width/36 equal 9 spacings
        // of width/9.
        for(int i = 0; i < this.tickCount; ++i) {
            float x = (float)this.getBarWidth() / (float)(this.tickCount - 1) * (float)i;
            if(i % 4 == 0) {
                this.begin.y = (float)this.topMargin + (float)(this.height - this.tickLongLength) / 2.0F;
                this.end.y = this.begin.y + (float)this.tickLongLength;
            } else {
                this.begin.y = (float)this.topMargin + (float)(this.height - this.tickShortLength) / 2.0F;
                this.end.y = this.begin.y + (float)this.tickShortLength;
            }

            this.begin.x = x;
            this.end.x = x;
            canvas.drawLine(this.begin.x, this.begin.y, this.end.x, this.end.y, this.linePaint);
        }

        this.bmpdst.set((float)this.thumbX - (float)this.thumbWidth / 2.0F, (float)this.topMargin, (float)this.thumbX + (float)this.thumbWidth / 2.0F, (float)(this.topMargin + this.barHeight));
        canvas.drawRoundRect(this.bmpdst, (float)this.thumbWidth / 2.0F, (float)this.thumbWidth / 2.0F, this.thumbPaint);
        // The preview box is padding wide and thumbHeight tall at the top of the view, centred on
        // the thumb. nowPos must be a valid index into bitmaps.
        this.thumbRect.set((float)this.thumbX - (float)this.padding / 2.0F, 0.0F, (float)this.thumbX + (float)this.padding / 2.0F, (float)this.thumbHeight);
        if(this.bitmaps != null && this.bitmaps.length != 0) {
            Bitmap bitmap = this.bitmaps[this.nowPos];
            if(bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), this.thumbRect, null);
            }
        }

    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning true on DOWN keeps the rest of the gesture coming to this view. Other actions
        // leave touching unchanged.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.touching = true;
        } else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.touching = false;
        } else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Puts the finger into bar coordinates, matching the shift in onDraw.
            this.touchX = Math.round(motionEvent.getX() - (float)this.padding / 2.0F);

            // Snap the touch to the nearest of the 10 positions, -1 if none is close enough
            float snapX = -1.0F;
            for(this.tickIndex = 0; this.tickIndex < 10; ++this.tickIndex) {
                float tickX = (float)this.getBarWidth() / (float)(10 - 1) * (float)this.tickIndex;
                // A position counts as close within half a spacing. With a 910 px bar the spacing
                // is about 101.1, so a touch at 250 snaps to position 2 at about 202.2.
                if(Math.abs((float)this.touchX - tickX) < (float)this.getBarWidth() / (float)(10 - 1) / 2.0F) {
                    snapX = tickX;
                    break;
                }
            }

            if(!this.animating && snapX != -1.0F && this.tickIndex != this.nowPos) {
                this.nowPos = this.tickIndex;
                this.handler.post(new SeekBarRedraw(this));
                // Moves the thumb by snapX minus thumbX over 80 ms toward the rounded target.
                this.animateTo(snapX - (float)this.thumbX, 0.0F, 80.0D, Math.round(snapX));
            }
        }

        // True while a gesture is under way, false after UP.
        return this.touching;
    }

    public void setListener(SeekListener seekListener) {
    }

    /**
     * Places the thumb at a position without animation, using the current width. In a 1000 px view
     * with 90 px padding, position 3 lands at 303.
     */
    public void setNowPosition(int position) {
        this.nowPos = position;
        this.thumbX = Math.round((float)this.getBarWidth() / (float)(10 - 1) * (float)position);
        this.invalidate();
    }

    public interface SeekListener {
    }
}
