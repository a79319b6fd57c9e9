/*
 * A horizontal, draggable ruler whose position under a fixed centre line selects a value between
 * minValue and maxValue, shows it as a speed label and reports it to listeners. setRange or
 * setValue must run before anything is drawn, because they store step in tenths, size tickCount
 * and minOffset, and place offset. Finger moves and Scroller fling frames both turn a pixel delta
 * into deltaX, which updateScroll subtracts from offset, clamps to [minOffset, 0] and converts
 * into value. Lifting the finger and the end of a fling both go through snapToTick, so offset
 * lands exactly on a tick. onDraw lays out ticks and the centre marker from offset, while
 * listeners receive value, a speed of (30 + value) / 100, touch start and stop, and show-text
 * changes.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.text.DecimalFormat;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class RulerView extends View {


    /**
     * Stays 0 after construction because initAttrs never sets it, so onDraw draws nothing until
     * setRange or setValue computes it.
     */
    public int tickCount;
    public float value = 50; //current value
    public float maxValue = 200; //max value
    public float minValue = 100; //min value
    /**
     * After setRange this holds the step multiplied by 10 and truncated, so 0.1 becomes 1; every
     * value and offset conversion divides by 10 again.
     */
    public float step = 1; //value step between ticks

    public float tickSpacing = 5;
    public float lineWidth = 4;
    public float rulerLength = 420;
    public float markHeight = 30;
    public float tickHeight = 17;
    public float textHeight;
    public float textSize = 30;
    public int textColor = Color.BLACK;
    public int lineColor = Color.GRAY;
    public boolean fadeEdges = false;
    public float textPadding = 10;
    public boolean showText;


    public int viewWidth;
    public int minOffset; // -(tickCount - 1) * tickSpacing
    /**
     * Horizontal shift of tick 0 from the centre, kept within [minOffset, 0]; at 0 minValue is
     * under the centre line, and at minOffset the last tick is there.
     */
    public float offset;
    /**
     * Previous touch x during a drag, or previous Scroller x during a fling, which always starts
     * from 0.
     */
    public int lastX;


    /**
     * Pixels to subtract from offset on the next update; positive when the finger or the fling
     * moves left.
     */
    public int deltaX;

    public Scroller scroller;

    public Paint linePaint;
    public Paint textPaint;


    public VelocityTracker velocityTracker;
    public int minFlingVelocity;

    public OnShowTextChangeListener showTextListener;
    public OnValueChangeListener valueChangeListener;

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);

    }

    /**
     * Update scroll offset
     *
     * @param state whether to update the state of showText
     */
    public final void updateScroll(boolean state) {
        // A leftward drag gives a positive deltaX, which makes offset more negative, brings later
        // ticks under the centre and raises value.
        offset -= deltaX;
        // bounds detection
        if (offset <= minOffset) {
            offset = minOffset;
            deltaX = 0;
            // Stopping the scroller at either edge ends a fling there instead of letting it run on
            // against the clamp.
            scroller.forceFinished(true);
            if (state && showTextListener != null)
                showTextListener.onShowTextChanged(false);
        } else if (offset >= 0) {
            offset = 0;
            deltaX = 0;
            scroller.forceFinished(true);
            if (state && showTextListener != null)
                showTextListener.onShowTextChanged(false);
        }
        // Value comes from the nearest tick index. With tickSpacing 25, stored step 1 and minValue
        // 0, offset -62 gives round(2.48) = 2 and value 0.2.
        value = minValue + (Math.round(Math.abs(offset) * 1.0f / tickSpacing)) * step / 10f;


        notifyValueChanged();
        postInvalidate();
    }

    /**
     * Adjust offset, there will always be a tick below the indicator
     *
     * @param state whether to update the state of showText
     */
    public final void snapToTick(boolean state) {
        offset -= deltaX;
        // bounds detection
        if (offset <= minOffset) {
            offset = minOffset;
        } else if (offset >= 0) {
            offset = 0;
        }

        // lastX goes back to 0 to match the fling start x of 0 in startFling, so the first
        // computeScroll delta is measured from the same origin.
        lastX = 0;
        deltaX = 0;

        value = (minValue + (Math.round(Math.abs(offset) * 1.0f / tickSpacing)) * step / 10f);
        // Recomputing offset from the rounded value moves the ruler onto that tick; with the
        // numbers above, offset -37 rounds to value 0.1 and becomes -25.
        offset = (minValue - value) * 10f / step * tickSpacing;

        if (state && showTextListener != null)
            showTextListener.onShowTextChanged(false);

        notifyValueChanged();

        postInvalidate();
    }

    /**
     * Start fling if velocity is enough
     */
    public final void startFling() {
        // Units of 1000 give a velocity in pixels per second, the same scale as the scaled minimum
        // fling velocity.
        velocityTracker.computeCurrentVelocity(1000);
        float xVelocity = velocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > minFlingVelocity) {
            // The fling has no x limits of its own; updateScroll clamps offset and stops the
            // scroller when an edge is reached.
            scroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        } else if (showTextListener != null) {
            showTextListener.onShowTextChanged(false);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            // Scroller positions count from the fling start, so the movement since the last frame
            // is the difference from lastX.
            deltaX = lastX - currX;
            if (currX == scroller.getFinalX()) {
                // When the scrolling stops, it is adsorbed to a certain tick
                snapToTick(true);
            } else {
                updateScroll(true);
                // lastX advances only on this branch, because snapToTick resets it to 0 itself.
                lastX = currX;
            }
        }
    }

    public final float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    public void initAttrs(Context context, AttributeSet attributeSet) {
        scroller = new Scroller(context);
        // dpToPx only rounds its argument, so these defaults are the same numbers in pixels until
        // an XML attribute replaces them.
        tickSpacing = dpToPx(25);
        lineWidth = dpToPx(2);
        rulerLength = dpToPx(100);
        markHeight = dpToPx(60);
        tickHeight = dpToPx(40);
        textHeight = dpToPx(40);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RulerView);
        fadeEdges = typedArray.getBoolean(R.styleable.RulerView_ruler_fade_edges, fadeEdges);
        tickSpacing = typedArray.getDimension(R.styleable.RulerView_ruler_tick_spacing, tickSpacing);
        lineWidth = typedArray.getDimension(R.styleable.RulerView_ruler_line_width, lineWidth);

        rulerLength = typedArray.getDimension(R.styleable.RulerView_ruler_length, rulerLength);
        markHeight = typedArray.getDimension(R.styleable.RulerView_ruler_mark_height, markHeight);
        tickHeight = typedArray.getDimension(R.styleable.RulerView_ruler_tick_height, tickHeight);
        lineColor = typedArray.getColor(R.styleable.RulerView_ruler_line_color, lineColor);

        textSize = typedArray.getDimension(R.styleable.RulerView_ruler_text_size, textSize);
        textColor = typedArray.getColor(R.styleable.RulerView_ruler_text_color, textColor);
        textPadding = typedArray.getDimension(R.styleable.RulerView_ruler_text_padding, textPadding);


        // These give value and range defaults only; tickCount and the tenths form of step still
        // come from setRange or setValue.
        value = typedArray.getFloat(R.styleable.RulerView_ruler_value, 0);
        minValue = typedArray.getFloat(R.styleable.RulerView_ruler_min_value, 0);
        maxValue = typedArray.getFloat(R.styleable.RulerView_ruler_max_value, 100);
        step = typedArray.getFloat(R.styleable.RulerView_ruler_step, 0.1f);

        showText = typedArray.getBoolean(R.styleable.RulerView_ruler_show_text, showText);
        typedArray.recycle();

        minFlingVelocity = ViewConfiguration.get(this.getContext()).getScaledMinimumFlingVelocity();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        // With text hidden textHeight is 0, and onDraw uses the tickHeight and markHeight layout
        // instead.
        textHeight = showText ? getTextHeight(textPaint) : 0;

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

    }

    public final void notifyValueChanged() {
        if (valueChangeListener != null) {
            // Speed is (30 + value) / 100, so a value of 70 reports 1.0 and a value of 20 reports
            // 0.5.
            valueChangeListener.onValueChanged(value, (30 + value) / 100f);
        }
    }

    public float getValue() {
        return value;
    }

    public void setRange(float value, float minValue, float maxValue, float step) {
        this.value = value;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.step = (int) (step * 10);
        // For example, minValue 0, maxValue 2 and step 0.1 give a stored step of 1 and (20 - 0) /
        // 1 + 1 = 21 ticks.
        this.tickCount = (int) ((maxValue * 10 - (minValue) * 10) / this.step) + 1;
        // This offset puts the last tick under the centre; the int cast truncates it toward zero.
        this.minOffset = (int) (-(tickCount - 1) * tickSpacing);
        // The same conversion is used in snapToTick, so value 1.0 with minValue 0 and stored step
        // 1 gives offset -10 * tickSpacing.
        this.offset = (minValue - value) / this.step * tickSpacing * 10f;
        invalidate();
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float halfWidth = viewWidth / 2;
        for (int i = 0; i < tickCount; i++) {
            float startX = halfWidth + offset + i * tickSpacing;
            // Ticks left or right of the view are skipped, so only the visible range is drawn.
            if (startX < 0 || startX > viewWidth)
                continue;
            // set the stroke thickness
            linePaint.setColor(lineColor);
            // Together the two tests pick every fifth tick, drawn full width in opaque white; the
            // others are two thirds as wide and translucent white.
            if ((i % 10) == 0 || (i % 5 == 0)) {
                linePaint.setStrokeWidth(lineWidth);
                linePaint.setColor(Color.WHITE);
            } else {
                linePaint.setStrokeWidth(lineWidth / 1.5f);
                linePaint.setColor(Color.parseColor("#40ffffff"));
            }
            // setColor above resets the alpha on every tick, so fading only affects the outer
            // sixths. At exactly one sixth of the width fade is 1/3, giving (int)(255/9) * 4 = 112;
            // at the edges it falls to 0.
            if (fadeEdges && (startX < getWidth() / 6 || startX > getWidth() / 6 * 5)) {
                float fade = 1 - Math.abs(startX - halfWidth) / halfWidth;
                linePaint.setAlpha((int) (0xff * fade * fade) * 4);
            }
            // With text shown, a tick runs from below the label to half a text height above the
            // bottom; otherwise it is tickHeight tall and centred vertically.
            if (showText)
                canvas.drawLine(startX, textHeight * 1.9f, startX, getHeight() - textHeight / 2, linePaint);
            else
                canvas.drawLine(startX, (getHeight() - tickHeight) / 2
                        , startX, (getHeight() - tickHeight) / 2 + tickHeight, linePaint);
            //draw text


            if (showText) {


                DecimalFormat df = new DecimalFormat("#.00");
                // The label shows the same speed as notifyValueChanged with two decimals, centred
                // at the top regardless of which tick i is being drawn.
                String speedText = df.format((this.value + 30) / 100f);
                if (!TextUtils.isEmpty(speedText)) {
                    // DecimalFormat follows the default locale, so a comma separator becomes a
                    // dot, and because "#.00" prints 0.5 as ".50", a leading 0 is added to give
                    // "0.50".
                    speedText = speedText.replaceAll(",", ".");
                    if (speedText.startsWith(".")) {
                        speedText = "0" + speedText;
                    }
                    float widthText = this.textPaint.measureText(speedText + "x");
                    canvas.drawText(speedText + "x", getWidth() / 2 - widthText / 2, 0 + (textSize * 1.2f), this.textPaint);

                }
            }

            linePaint.setStrokeWidth(lineWidth);
            // The centre marker is drawn after the tick in the same pass, so it stays on top of
            // the ticks drawn so far.
            linePaint.setColor(Color.parseColor("#F769EF"));
            //middle line
            if (showText)
                canvas.drawLine(getWidth() / 2, textHeight * 1.9f, getWidth() / 2, getHeight() - textHeight / 2, linePaint);
            else
                canvas.drawLine(getWidth() / 2, (getHeight() - markHeight) / 4
                        , getWidth() / 2, (getHeight() - markHeight) / 4 + 1.85f * (markHeight), linePaint);


        }


    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes are ignored, so viewWidth keeps the last real width.
        if (w > 0 && h > 0) {
            viewWidth = w;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();

        // A single tracker is obtained on the first touch and reused for later gestures.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stop immediately when touching again
                scroller.forceFinished(true);

                // Recording x and clearing deltaX makes the first ACTION_MOVE measure only
                // movement after the press.
                lastX = x;
                deltaX = 0;
                if (showTextListener != null)
                    showTextListener.onShowTextChanged(true);
                if (valueChangeListener != null) {
                    valueChangeListener.onStartTracking();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = (lastX - x);
                updateScroll(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snapping first leaves offset on a tick and lastX at 0; a fast enough release
                // then flings from there, and computeScroll snaps again when the fling ends.
                snapToTick(false);
                startFling();
                if (valueChangeListener != null) {
                    valueChangeListener.onStopTracking();
                }
                // Returning here skips the lastX = x assignment below, keeping the 0 set by
                // snapToTick as the fling origin.
                return false;
            default:
                break;
        }

        lastX = x;
        return true;
    }

    public void setOnShowTextChangeListener(OnShowTextChangeListener listener) {
        this.showTextListener = listener;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    public void setValue(float value) {
        this.value = value;
        // Repeats the setRange conversions for the current range and expects step in the tenths
        // form that setRange stores.
        this.tickCount = (int) ((maxValue * 10 - (minValue) * 10) / this.step) + 1;
        this.minOffset = (int) (-(tickCount - 1) * tickSpacing);
        this.offset = (minValue - value) / this.step * tickSpacing * 10f;
        invalidate();
    }


    /**
     * listener for the text display state
     */
    public interface OnShowTextChangeListener {
        void onShowTextChanged(boolean isShowText);
    }

    public interface OnValueChangeListener {
        /**
         * speed is (30 + value) / 100, the same figure the ruler shows as its label.
         */
        void onValueChanged(float value, float speed);

        void onStartTracking();

        void onStopTracking();
    }

    /**
     * Common util
     */

    public static int dpToPx(float dp) {
        // Adds 0.5 and truncates, which rounds a non-negative dp to the nearest int; no display
        // density is applied.
        return (int) (dp * 1f + 0.5f);
    }

}
