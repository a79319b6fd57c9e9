/*
 * Progress maps linearly to the thumb's top edge, between 0 and the view height minus the thumb
 * size. onDraw turns that position into track, thumb and label, and onTouchEvent turns a finger's
 * Y back into progress by the same mapping. The dragging flag, set from touch down to up or
 * cancel, keeps hide() from hiding the bar mid-drag.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A fast-scroll bar for long grids: a thumb that runs down the view's height. Progress goes from 0
 * to maxProgress; dragging the thumb reports the new progress to the listener. The bar can be
 * shown and hidden, and can show a short text (such as a month) beside the thumb.
 */
public class VerticalSeekBar extends View {

    public interface OnSlideChangeListener {
        void onSlide(VerticalSeekBar verticalSeekBar, int progress);

        void onSlideStop(VerticalSeekBar verticalSeekBar, int progress);

        default void onSlideStart() {
        }

        default void onSlideStart(VerticalSeekBar verticalSeekBar, int progress) {
        }

        default void onSlideEnd(VerticalSeekBar verticalSeekBar, int progress) {
        }

        default void onScrollToTop() {
        }
    }

    private int orientation = 1;
    /**
     * A colour of 0 means that part of the track is not drawn.
     */
    private int selectColor;
    private int unSelectColor;
    private Drawable thumb;
    private int progress;
    /**
     * Starts at 0, so until a maximum is set every progress clamps to 0 and the thumb stays at the
     * top.
     */
    private int maxProgress;
    private String text;
    private boolean dragging;
    private OnSlideChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSelectColor(int color) {
        this.selectColor = color;
        invalidate();
    }

    public void setUnSelectColor(int color) {
        this.unSelectColor = color;
        invalidate();
    }

    public void setThumb(int resId) {
        this.thumb = getContext().getResources().getDrawable(resId, null);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0..maxProgress: with a maximum of 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = Math.max(0, maxProgress);
        if (progress > this.maxProgress) {
            progress = this.maxProgress;
        }
        invalidate();
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Stays shown while the user drags the thumb. */
    public void hide() {
        if (!dragging) {
            // The label is dropped so a later show() does not bring back stale text.
            text = null;
            setVisibility(INVISIBLE);
        }
    }

    public void showText(String text) {
        this.text = text;
        invalidate();
    }

    private int thumbSize() {
        // The thumb is drawn square; without a thumb, or with no positive intrinsic height, it is
        // as tall as the view is wide.
        return thumb != null && thumb.getIntrinsicHeight() > 0 ? thumb.getIntrinsicHeight() : getWidth();
    }

    private int thumbTop() {
        int range = Math.max(0, getHeight() - thumbSize());
        // With height 500 and thumb 60 the range is 440, so progress 25 of 100 puts the top at
        // 110; the long product avoids overflow and a zero maximum gives 0.
        return maxProgress <= 0 ? 0 : (int) ((long) range * progress / maxProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (unSelectColor != 0) {
            paint.setColor(unSelectColor);
            canvas.drawRect(getWidth() / 2f - 1, 0, getWidth() / 2f + 1, getHeight(), paint);
        }
        int top = thumbTop();
        int size = thumbSize();
        if (selectColor != 0) {
            paint.setColor(selectColor);
            canvas.drawRect(getWidth() / 2f - 1, 0, getWidth() / 2f + 1, top, paint);
        }
        if (thumb != null) {
            int left = Math.max(0, getWidth() - size);
            thumb.setBounds(left, top, left + size, top + size);
            thumb.draw(canvas);
        }
        if (text != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(size / 3f + 1);
            paint.setTextAlign(Paint.Align.RIGHT);
            // Text is right-aligned to end at the thumb's left edge, its baseline at the thumb's
            // middle, sized a third of the thumb plus one pixel.
            canvas.drawText(text, getWidth() - size, top + size / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At least 1 so the division below cannot be by zero.
        int range = Math.max(1, getHeight() - thumbSize());
        // The finger is taken as the thumb's centre, clamped to the range and scaled to progress:
        // height 500, thumb 60, max 100 and Y 250 give 220 of 440, so 50.
        int value = (int) ((long) maxProgress * (long) Math.max(0, Math.min(range, (int) event.getY() - thumbSize() / 2)) / range);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (listener != null) {
                    // Both start callbacks fire, the plain one first, and get the progress from
                    // before the jump.
                    listener.onSlideStart();
                    listener.onSlideStart(this, progress);
                }
                // fall through: the thumb jumps to the touch point
            case MotionEvent.ACTION_MOVE:
                setProgress(value);
                if (listener != null) {
                    listener.onSlide(this, progress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) {
                    // Release does not read its own Y, so progress stays where the last down or
                    // move left it.
                    listener.onSlideStop(this, progress);
                    listener.onSlideEnd(this, progress);
                    if (progress == 0) {
                        listener.onScrollToTop();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
