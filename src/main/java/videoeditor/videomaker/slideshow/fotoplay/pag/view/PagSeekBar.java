/*
 * A hand-drawn horizontal seek bar with a gray track, a white filled part and a round thumb.
 * Progress is kept as a fraction from 0 to 1 and is exposed as a whole value scaled by max.
 * onSizeChanged computes the track rectangle and the layout direction, which thumb placement, hit
 * testing and drawing all read, so nothing is placed until the view first gets a non-zero size. A
 * touch that lands in the thumb band starts a drag. Later move, up and cancel events set progress
 * from x and report the value to the listener.
 */
package videoeditor.videomaker.slideshow.fotoplay.pag.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import lib.util.DensityUtils;

public class PagSeekBar extends View {
    public OnSeekBarTouchListener touchListener;
    /**
     * Stroke of the dark dot, which is the thumb's outer diameter. Half of it is also reserved at
     * each track end.
     */
    public final int  barStrokeWidth   = DensityUtils.dpToPx(17f);
    public final int  cornerRadius     = DensityUtils.dpToPx(2f);
    public final Paint dotPaint         = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int  thumbPadding     = DensityUtils.dpToPx(8f);
    /**
     * Stroke of the white dot drawn over the dark one, leaving a dark ring of (17 - 14) / 2 =
     * 1.5dp.
     */
    public final int  thumbStrokeWidth = DensityUtils.dpToPx(14f);
    public final Paint trackPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int dotColor  = Color.parseColor("#131415");
    public final int  barThickness  = DensityUtils.dpToPx(2f);
    /**
     * Fraction of the track, kept within 0 to 1 by progressFromX and setValue. The default of 0.5
     * puts the thumb in the middle.
     */
    public float progress = 0.5f;
    /**
     * Kept above 0 by setMax, so setValue never divides by zero.
     */
    public long  max  = 100;
    /**
     * Set only when a down event lands in the thumb band. Move and up events are ignored while it
     * is false.
     */
    public boolean dragging = false;
    public boolean rtl      = false;
    /**
     * All four bounds stay 0 until onSizeChanged sees a non-zero size.
     */
    public float trackLeft;
    public float trackTop;
    public float trackRight;
    public float trackBottom;

    public interface OnSeekBarTouchListener {
        void onStartTrackingTouch(long value);
        void onProgressChanged(long value);
        void onStopTrackingTouch(long value);
    }

    public PagSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    /**
     * With the track from 20 to 220 and progress 0.25, the thumb is at 70, or at 170 in
     * right-to-left layouts.
     */
    private float getThumbX() {
        if (rtl) {
            return this.trackRight - (this.trackRight - this.trackLeft) * progress;
        }
        return this.trackLeft + (this.trackRight - this.trackLeft) * progress;
    }

    private float getThumbY() {
        return this.trackTop + (this.trackBottom - this.trackTop) * 0.5f;
    }

    /**
     * Inverse of getThumbX, clamped to 0..1. With the track from 20 to 220, x = 120 gives 0.5, and
     * x = 250 gives 1.
     */
    public final float progressFromX(float touchX) {
        if (this.rtl) {
            float ratio = (this.trackRight - touchX) / (this.trackRight - this.trackLeft);
            if (ratio > 1.0f) {
                ratio = 1.0f;
            }
            return ratio < 0.0f ? 0.0f : ratio;
        }
        float ratio2 = (touchX - this.trackLeft) / (this.trackRight - this.trackLeft);
        if (ratio2 > 1.0f) {
            ratio2 = 1.0f;
        }
        return ratio2 < 0.0f ? 0.0f : ratio2;
    }

    public final void initPaints() {
        this.dotPaint.setColor(this.dotColor);
        this.dotPaint.setStrokeWidth((float) this.barStrokeWidth);
        this.dotPaint.setStrokeCap(Paint.Cap.ROUND);
        this.thumbPaint.setColor(Color.WHITE);
        this.thumbPaint.setStrokeWidth((float) this.thumbStrokeWidth);
        this.thumbPaint.setStrokeCap(Paint.Cap.ROUND);
        this.progressPaint.setColor(Color.WHITE);
        this.trackPaint.setColor(Color.GRAY);
    }

    // Accepts touches anywhere along the track, within the thumb's vertical reach.
    public final boolean isTouchingThumb(float x, float y) {
        // The band reaches thumbPadding plus half the stroke, 8 + 8.5 = 16.5dp, beyond each track
        // end and above and below the center, so the thumb stays reachable at either extreme.
        float thumbLeft = (this.trackLeft - ((float) this.thumbPadding)) - (((float) this.barStrokeWidth) / 2.0f);
        float thumbRight = this.trackRight + ((float) this.thumbPadding) + (((float) this.barStrokeWidth) / 2.0f);
        float thumbTop = (getThumbY() - ((float) this.thumbPadding)) - (((float) this.barStrokeWidth) / 2.0f);
        return x > thumbLeft && x < thumbRight && y > thumbTop && y < (getThumbY() + ((float) this.thumbPadding)) + (((float) this.barStrokeWidth) / 2.0f);
    }

    /**
     * Right-to-left drawing: the white fill runs from the thumb to the right end, matching
     * getThumbX measuring from the right.
     */
    public final void drawSeekBar(Canvas canvas) {
        float X = getThumbX();
        float Y = getThumbY();
        canvas.drawRoundRect(this.trackLeft, this.trackTop, this.trackRight, this.trackBottom, (float) this.cornerRadius, (float) this.cornerRadius, this.trackPaint);
        canvas.drawRoundRect(X, this.trackTop, this.trackRight, this.trackBottom, (float) this.cornerRadius, (float) this.cornerRadius, this.progressPaint);
        // The dark dot is drawn first and the narrower white dot on top of it, giving a ringed
        // thumb.
        canvas.drawPoint(X, Y, this.dotPaint);
        canvas.drawPoint(X, Y, this.thumbPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.rtl) {
            drawSeekBar(canvas);
            return;
        }
        float X = getThumbX();
        float Y = getThumbY();
        canvas.drawRoundRect(this.trackLeft, this.trackTop, this.trackRight, this.trackBottom, (float) this.cornerRadius, (float) this.cornerRadius, this.trackPaint);
        // Left-to-right drawing fills from the left end up to the thumb.
        canvas.drawRoundRect(this.trackLeft, this.trackTop, X, this.trackBottom, (float) this.cornerRadius, (float) this.cornerRadius, this.progressPaint);
        canvas.drawPoint(X, Y, this.dotPaint);
        canvas.drawPoint(X, Y, this.thumbPaint);
    }

    public long getMax() {
        return this.max;
    }

    public float getProgress() {
        return this.progress;
    }

    public long getValue() {
        // Truncates toward zero: progress 0.337 with max 100 gives 33.
        return (long) (this.progress * ((float) this.max));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Minimum width: start and end padding, room for the thumb and padding at both ends, and
        // 48dp of track. resolveSize lets the parent's constraint win.
        int desiredWidth = (getPaddingStart() + getPaddingEnd()) + (this.barStrokeWidth * 2) + (this.thumbPadding * 2) + DensityUtils.dpToPx(48f);
        // With no padding this is 17 + 2 * 8 = 33dp.
        int desiredHeight = getPaddingTop() + getPaddingBottom() + this.barStrokeWidth + (this.thumbPadding * 2);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height would give a meaningless track, so the previous bounds are kept.
        if (w != 0 && h != 0) {
            // Both ends are inset by the thumb padding plus half the thumb, so the thumb at 0 or 1
            // still fits inside the view.
            this.trackLeft = ((float) getPaddingStart()) + (((float) this.barStrokeWidth) / 2.0f) + ((float) this.thumbPadding);
            // Centers the 2dp track in the padded height. At 33dp with no padding, top is 15.5dp
            // and bottom is 17.5dp.
            this.trackTop = (((float) getPaddingTop()) + (((float) ((h - getPaddingTop()) - getPaddingBottom())) / 2.0f)) - (((float) this.barThickness) / 2.0f);
            this.trackRight = (((float) w) - ((float) getPaddingEnd())) - (((float) this.barStrokeWidth) / 2.0f) - ((float) this.thumbPadding);
            this.trackBottom = this.trackTop + ((float) this.barThickness);
            // The layout direction is only re-read here, on a size change.
            this.rtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down event outside the band goes to the default handling and starts no drag.
                // Inside the band, progress jumps to the touch point at once.
                if (!isTouchingThumb(x, y)) {
                    return super.onTouchEvent(event);
                }
                this.progress = progressFromX(x);
                invalidate();
                this.dragging = true;
                OnSeekBarTouchListener startListener = this.touchListener;
                if (startListener != null) {
                    startListener.onStartTrackingTouch(getValue());
                }
                return true;
            // Up and cancel both end the drag, use the event's x as the final position and send
            // the stop callback.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!this.dragging) {
                    return super.onTouchEvent(event);
                }
                this.progress = progressFromX(x);
                invalidate();
                this.dragging = false;
                OnSeekBarTouchListener stopListener = this.touchListener;
                if (stopListener != null) {
                    stopListener.onStopTrackingTouch(getValue());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!this.dragging) {
                    return super.onTouchEvent(event);
                }
                this.progress = progressFromX(x);
                invalidate();
                OnSeekBarTouchListener moveListener = this.touchListener;
                if (moveListener != null) {
                    moveListener.onProgressChanged(getValue());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Values of 0 or below are ignored. Progress is not changed, so at 0.5 the value goes from 50
     * to 100 when max goes from 100 to 200.
     */
    public void setMax(long max) {
        if (max > 0) {
            this.max = max;
        }
    }

    public void setOnSeekBarTouchListener(OnSeekBarTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * Sends no listener callback. Value 150 with max 100 is clamped to 1, and a negative value to
     * 0.
     */
    public void setValue(long value) {
        this.progress = (1.0f * ((float) value)) / ((float) this.max);
        if (this.progress < 0.0f) {
            this.progress = 0.0f;
        }
        if (this.progress > 1.0f) {
            this.progress = 1.0f;
        }
        invalidate();
    }
}
