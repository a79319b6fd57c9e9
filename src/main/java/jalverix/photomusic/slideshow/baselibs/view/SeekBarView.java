/*
 * Draws a horizontal slider (a rounded track, a filled progress segment, a circle or bitmap thumb
 * and an optional value label) and turns finger drags into an integer progress value. The
 * constructor reads styled attributes and builds the paints and animators. The first onDraw fixes
 * the layout (centerX, trackY, trackLeft), and every draw derives thumbX from progress.
 * ACTION_DOWN arms dragging and records an anchor value. ACTION_MOVE maps finger travel to
 * progress and reports it at most every 20 ms. ACTION_UP and ACTION_CANCEL start the fade and
 * thumb animations and report the final value. In centered mode the fill grows outward from the
 * middle, and when BaseActivity.isar is set the canvas is mirrored and progress inverted.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import app.logging.Logger;

import app.core.AttrRes;
import app.core.MiscIds;
import app.base.BaseActivity;
import app.util3.AppConfig;

public class SeekBarView extends View {


    /**
     * Track length in pixels; the track always spans centerX ± barWidth/2, so it does not stretch
     * with the view's width.
     */
    public float barWidth = 800;

    /**
     * maxValue - minValue divides every value-to-position conversion in onDraw and onTouchEvent,
     * so the two bounds must differ.
     */
    public int minValue = 0;
    public int maxValue = 100;
    public int trackColor = Color.BLACK;
    public float trackHeight = 10;
    // colors
    public int progressColor = Color.GREEN;
    /**
     * Current integer value; in centered mode it may be negative, down to minValue - maxValue.
     */
    public int progress = 50;
    // thumb radius at rest and while dragging
    public float smallThumbRadius = 14f;
    public float largeThumbRadius = 24f;
    public int defaultThumbColor = Color.GRAY;
    /**
     * Only read when bubbleEnabled is true; any value other than 1 or 2 draws no label at all.
     */
    public float textLocation = 1;// 1 一直显示;2 拖拽时显示气泡
    public float textSize = 40;
    public int textColor = Color.WHITE;
    /**
     * Background color of the fixed label box drawn when textLocation is 1.
     */
    public int bubbleColor = 0x7DD2D3D4;

    // state
    public float trackRadius = trackHeight;
    /**
     * The -1 sentinel makes onDraw compute centerX, trackY and trackLeft on the first draw; they
     * are kept afterwards, not recomputed on later draws.
     */
    public int centerX = -1;
    public boolean centered = false;
    /**
     * Radius actually drawn; thumbAnimator changes it through setMThumbRadius.
     */
    public float thumbRadius = smallThumbRadius;
    public int trackY = -1;
    /**
     * Set on ACTION_DOWN through beginDrag; MOVE only updates progress, and UP/CANCEL only report
     * a finish, while it is true.
     */
    public boolean dragging = false;
    /**
     * onDraw sets this to centerX during centered-mode drawing and restores centerX - barWidth/2
     * before drawing the thumb, so touch code outside onDraw sees the normal left edge.
     */
    public float trackLeft = -1;
    public int thumbColor = defaultThumbColor;
    /**
     * -1 means not yet measured; drawBubble fills it from textPaint's font metrics on its first
     * call.
     */
    public float textBaseline = -1;
    /**
     * When true the track sits at three quarters of the height, leaving space above it for the
     * label.
     */
    public boolean bubbleEnabled = false;

    /**
     * Thumb centre x, recomputed from progress on every draw; drawBubble and getcenterpos read the
     * last drawn value.
     */
    public float thumbX;

    /**
     * Animates the "mThumbRadius" property, which ObjectAnimator resolves to setMThumbRadius.
     */
    public ObjectAnimator thumbAnimator;

    /**
     * Small triangular pointer below the tooltip, rebuilt on every drawBubble call.
     */
    public Path tipPath;

    /**
     * Alpha fade from 255 to 0 over 150 ms, started when the finger lifts; while it runs
     * drawBubble keeps drawing with the animated alpha.
     */
    public ValueAnimator fadeAnimator;

    public Paint textPaint;

    public RectF bubbleRect;

    /**
     * Reused on every draw so onDraw allocates no rectangles.
     */
    public RectF trackRect;
    public RectF progressRect;

    /**
     * Used only for the tooltip (textLocation 2); the fixed label uses getshowtext instead.
     */
    public TextFormatter textFormatter;
    public boolean touching;
    public boolean showCenter = false;
    /**
     * When true the filled part runs from the thumb to the right end of the track instead of from
     * the start.
     */
    public boolean reversed = false;

    /**
     * Tooltip box 40dp wide, from 4dp to 26dp down the view; drawBubble shifts it sideways only,
     * so its vertical position never changes.
     */
    public RectF tipRect;

    public void setUnselcolor(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * Snapshot of progress taken on each ACTION_DOWN; this class only stores and returns it.
     */
    public int initialVolume = 100;

    public int getInitialVolume() {
        return initialVolume;
    }

    public void setInitialVolume(int initialVolume) {
        this.initialVolume = initialVolume;
    }

    public SeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With null attrs the field defaults stay in force; otherwise styled attributes override them.
     */
    public SeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(AppConfig.fontDefault);

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (attrs != null) {
            // No default style attribute or resource is supplied, so only values set on the view
            // itself or in its style apply.
            final TypedArray a = getContext().obtainStyledAttributes(attrs, AttrRes.AdvancedSeekBar,
                    0,
                    0);

            maxValue = a.getInteger(AttrRes.AdvancedSeekBar_asb_max, 100);
            minValue = a.getInteger(AttrRes.AdvancedSeekBar_asb_min, 0);
            barWidth = a.getDimension(AttrRes.AdvancedSeekBar_asb_barWidth, 800f);
            centered = a.getBoolean(AttrRes.AdvancedSeekBar_asb_centered, false);
            bubbleEnabled = a.getBoolean(AttrRes.AdvancedSeekBar_asb_bubbleEnabled, false);

            // change the Track properties
            trackColor = a.getColor(AttrRes.AdvancedSeekBar_asb_track_color, Color.BLACK);
            trackHeight = a.getDimension(AttrRes.AdvancedSeekBar_asb_track_height, 10f);

            // line and marker attributes are read but not used
            a.getColor(AttrRes.AdvancedSeekBar_asb_line_color, Color.WHITE);
            a.getDimension(AttrRes.AdvancedSeekBar_asb_line_width, 3f);
            a.getDimension(AttrRes.AdvancedSeekBar_asb_marker_size, trackHeight);
            a.getColor(AttrRes.AdvancedSeekBar_asb_marker_color, Color.RED);


            progress = a.getInteger(AttrRes.AdvancedSeekBar_asb_progress, 50);
            smallThumbRadius = a.getDimension(AttrRes.AdvancedSeekBar_asb_thumb_radius, 14f);
            largeThumbRadius = a.getDimension(AttrRes.AdvancedSeekBar_asb_thumb_radius_on_drag, 24f);
            defaultThumbColor = a.getColor(AttrRes.AdvancedSeekBar_asb_thumb_color, Color.BLUE);

            progressColor = a.getColor(AttrRes.AdvancedSeekBar_asb_progress_color, Color.BLUE);

            textColor = a.getColor(AttrRes.AdvancedSeekBar_asb_text_color, Color.WHITE);
            textSize = a.getDimension(AttrRes.AdvancedSeekBar_asb_text_size, 40f);

            // Read before the bitmap block below, which scales the thumb image to this square
            // size.
            bitmapSize = a.getDimension(AttrRes.AdvancedSeekBar_asb_bitmap_size, 22f);

            bubbleColor = a.getColor(AttrRes.AdvancedSeekBar_asb_bubble_color, 0x7DD2D3D4);
            trackRadius = a.getDimension(AttrRes.AdvancedSeekBar_asb_track_radius, 10f);

            // -1 is the "no bitmap" sentinel; onDraw tests bitmapResId to pick a bitmap thumb over
            // the drawn circle. The drawable is cast to BitmapDrawable and scaled to bitmapSize ×
            // bitmapSize.
            if ((bitmapResId = a.getResourceId(AttrRes.AdvancedSeekBar_asb_bitmap_src, -1)) != -1) {
                thumbBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(bitmapResId)).getBitmap();
                Bitmap scaled = Bitmap.createScaledBitmap(thumbBitmap, (int) bitmapSize, (int) bitmapSize, true);
                thumbBitmap = null;
                thumbBitmap = scaled;
            }

            // The field initializers copied the compiled-in defaults, so the current radius and
            // color are resynced with the values just read.
            thumbRadius = smallThumbRadius;
            thumbColor = defaultThumbColor;
            a.recycle();
        }
        // Created up front so ACTION_UP and ACTION_CANCEL can always cancel an existing animator.
        thumbAnimator = createThumbAnimator(false);

        bubbleRect = new RectF();
        trackRect = new RectF();
        progressRect = new RectF();
        // The default tooltip text is the raw value followed by a percent sign, e.g. 42 becomes
        // "42%".
        textFormatter = new TextFormatter() {
            @Override
            public String format(int value) {
                return value + "%";
            }
        };
        // Paint used only by drawBubble, kept apart from paint so the tooltip's alpha and typeface
        // changes do not leak into the track drawing.
        textPaint = new Paint();

        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);

        textPaint.setTypeface(AppConfig.fontDefault);
        textPaint.setStrokeCap(Paint.Cap.ROUND);

        tipPath = new Path();
        tipRect = new RectF(0, AppConfig.dpToPx(4), AppConfig.dpToPx(40), AppConfig.dpToPx(26));

        // Configured here but not started; every animation frame invalidates so the tooltip
        // redraws with the new alpha.
        fadeAnimator = new ValueAnimator();
        fadeAnimator.setDuration(150);
        fadeAnimator.setIntValues(0xFF, 0);
        fadeAnimator.setRepeatCount(0);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    /**
     * A combined listener takes precedence: when set, finishListener and progressListener are not
     * called. Returns this for chaining.
     */
    public SeekBarView setCombinedListener(CombinedListener combinedListener) {
        this.combinedListener = combinedListener;
        return this;
    }

    public SeekBarView setFinishListener(FinishListener listener) {
        finishListener = listener;
        return this;
    }

    public interface TextFormatter {
        public String format(int value);
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public interface FinishListener {
        void onFinished(int progress);
    }

    /**
     * Lets one object receive both the throttled drag updates and the final value.
     */
    public interface CombinedListener extends ProgressListener, FinishListener {
    }

    /**
     * Receives the throttled drag updates only while combinedListener is null.
     */
    public ProgressListener progressListener;
    public FinishListener finishListener;
    public CombinedListener combinedListener;

    public Bitmap thumbBitmap;
    public float bitmapSize;
    public int bitmapResId = -1;

    public void setShowtext(TextFormatter textFormatter) {
        this.textFormatter = textFormatter;

    }

    public int getProgress() {
        return progress;
    }

    /**
     * An out-of-range value is replaced with minValue, not clamped: with range 0..100,
     * setProgress(150) gives 0. Centered mode accepts minValue - maxValue..maxValue, e.g.
     * -100..100. No listener is notified.
     */
    public SeekBarView setProgress(int progress) {
        if (centered) {
            if (progress <= maxValue && progress >= minValue - maxValue) {
                this.progress = progress;
            } else {
                this.progress = minValue;
            }
        } else {
            if (progress <= maxValue && progress >= minValue) {
                this.progress = progress;
            } else {
                this.progress = minValue;
            }
        }

        invalidate();

        return this;
    }

    public void setMaxProgress(int maxProgress) {
        maxValue = maxProgress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public int getmax() {
        return maxValue;

    }

    /**
     * Returns the thumb x from the last draw, so it lags until the next onDraw after a progress
     * change.
     */
    public float getcenterpos() {
        return (thumbX);


    }

    /**
     * Always progress plus "%", independent of textFormatter.
     */
    public String getshowtext() {
        return progress + "%";

    }


    public float getmTextLocation() {
        return (textLocation);


    }


    public void setIsshowcenter(boolean showCenter) {
        this.showCenter = showCenter;

    }

    /**
     * Shared by the track, fill, markers, thumb and label, so each section sets its own color and
     * style before drawing.
     */
    public Paint paint;

    public boolean adsorbAt100;

    public void set100Adsorb(boolean adsorb) {
        adsorbAt100 = adsorb;
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // Mirrors the whole drawing around the view centre; ACTION_MOVE inverts progress to match,
        // and the end of onDraw restores the canvas.
        if (BaseActivity.isar) {
            canvas.save();
            canvas.scale(-1f, 1f, canvas.getWidth() / 2, canvas.getHeight() / 2);

        }


        if (centerX == -1) {
            centerX = getWidth() / 2;

            if (bubbleEnabled) {
                // Integer division happens first, e.g. height 202 gives 202/4 = 50, then 50 × 3 =
                // 150.
                trackY = getHeight() / 4 * 3; //3/4 of the height

            } else {
                trackY = getHeight() / 2;
            }
            trackLeft = centerX - barWidth / 2;
            getContext().getResources().getDimension(MiscIds.textHeight);
        }

        /************************* Draw track line **************************/
        paint.setColor(trackColor);
        paint.setStrokeWidth(trackHeight); // 线宽
        paint.setStyle(Paint.Style.FILL);


        trackRect.left = trackLeft;
        trackRect.top = trackY - trackHeight / 2;
        trackRect.bottom = trackY + trackHeight / 2;
        trackRect.right = trackLeft + barWidth;
        canvas.drawRoundRect(trackRect, trackRadius, trackRadius, paint);


        /******************* Draw progress line ******************************/
        paint.setStrokeWidth(trackHeight); // 线宽
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);

        {
            // Centered: with centerX 500, barWidth 800 and range 0..100, progress 50 gives 500 +
            // 50×400/100 = 700, and -50 gives 300. Otherwise, with trackLeft 100, progress 25
            // gives 100 + 25×800/100 = 300.
            if (centered) {
                trackLeft = centerX;
                thumbX = trackLeft + (int) (progress * (barWidth / 2) / (maxValue - minValue));
            } else {
                thumbX = trackLeft + ((progress - minValue) * barWidth / (maxValue - minValue));
            }
        }

        progressRect.top = trackY - trackHeight / 2;
        progressRect.bottom = trackY + trackHeight / 2;
        // The rectangle needs left ≤ right, so the edges are chosen by side. A negative centered
        // value such as -50 spans from thumbX 300 to trackLeft 500.
        if (reversed) {
            progressRect.left = thumbX;
            progressRect.right = trackRect.right;
        } else {
            if (progress > 0) {
                progressRect.left = trackLeft;
                progressRect.right = thumbX;
            } else {
                progressRect.left = thumbX;
                progressRect.right = trackLeft;
            }

        }

        canvas.drawRoundRect(progressRect, trackRadius, trackRadius, paint);


        // Draws a tick 3dp above and below the centre; it takes the track color while progress is
        // below half of max and otherwise keeps the fill color.
        if (showCenter) {
            if (progress < getmax() / 2) {
                paint.setColor(trackColor);
            }

            canvas.drawLine(centerX, trackY - AppConfig.dpToPx(3), centerX, trackY + AppConfig.dpToPx(3), paint);

        }

        // In centered mode a 2dp-wide, 30px-tall mark mirrors the zero point.
        if (centered)
            canvas.drawRoundRect(centerX - AppConfig.dpToPx(1), trackY - 15, centerX + AppConfig.dpToPx(1), trackY + 15, AppConfig.dpToPx(2), AppConfig.dpToPx(2), paint);
        else if (adsorbAt100) {
            // Pixel offset of value 100, e.g. range 0..200 on an 800px track gives 400. The mark
            // is drawn only when maxValue exceeds 120, filled once progress passes 100.
            float p100pos = barWidth * (100f - minValue) / (maxValue - minValue);
            float x100 = trackLeft + p100pos;
            if (maxValue > 120) {
                paint.setColor(progress > 100 ? progressColor : trackColor);
                canvas.drawRoundRect(x100 - AppConfig.dpToPx(1), trackY - 15, x100 + AppConfig.dpToPx(1), trackY + 15, AppConfig.dpToPx(2), AppConfig.dpToPx(2), paint);

            }

        }

        paint.setStyle(Paint.Style.FILL);


        // Restores the real left edge after the centered-mode override above.
        trackLeft = centerX - barWidth / 2;


        // With bubbleEnabled the bitmap is centered on trackY; otherwise it is centered on the
        // view's height, which matches trackY = height/2.
        if (bitmapResId != -1) {


            if (this.bubbleEnabled) {
                canvas.drawBitmap(thumbBitmap, thumbX - thumbBitmap.getWidth() / 2, trackY - thumbBitmap.getHeight() / 2, null);


            } else {

                canvas.drawBitmap(thumbBitmap, thumbX - thumbBitmap.getWidth() / 2, (getHeight() - thumbBitmap.getHeight()) / 2, null);
            }

        } else {
            paint.setColor(thumbColor);
            canvas.drawCircle(thumbX, trackY, thumbRadius, paint);
        }




        /***************************** Draw bubble and text ********************/
        if (bubbleEnabled) {

            // Box 2×textSize wide and textSize tall, with its bottom at trackY - largeThumbRadius
            // so it clears even the enlarged thumb. The text is centered vertically by subtracting
            // half of ascent+descent.
            if (textLocation == 1) {//上方
                paint.setColor(bubbleColor);
                paint.setAlpha(255);

                bubbleRect.bottom = (trackY - (largeThumbRadius) - 0);
                bubbleRect.right = thumbX + textSize + 0;
                bubbleRect.top = bubbleRect.bottom - textSize - 0;
                bubbleRect.left = thumbX - textSize - 0;
                canvas.drawRoundRect(bubbleRect, trackRadius, trackRadius, paint);

                paint.setTextSize(textSize);
                paint.setColor(textColor);
                paint.setAlpha(255);

                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(getshowtext(), bubbleRect.centerX(), bubbleRect.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
            } else if (textLocation == 2) {//拖拽位置
                // The tooltip stays visible after release until the fade ends.
                if (touching || fadeAnimator.isRunning()) {
                    drawBubble(canvas);
                }
            }

        }
        if (BaseActivity.isar) {
            canvas.restore();
        }
    }

    /**
     * Recenters tipRect on thumbX (e.g. thumbX 300 with box centre 60 shifts it by 240), then
     * draws the rounded box, its pointer and the formatted value, all with textPaint.
     */
    public final void drawBubble(Canvas canvas) {
        // move the bubble so that it stays above the thumb
        float bubbleDX = (thumbX - tipRect.centerX());

        if (bubbleDX != 0) {
            tipRect.offset(bubbleDX, 0);
        }

        // The metrics are measured once on the first call and cached in textBaseline.
        if (textBaseline == -1) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Half of (-top - bottom); it is doubled when drawing, so the baseline ends up at
            // centerY + (-top - bottom).
            textBaseline = -fm.top / 2 - fm.bottom / 2;
        }
        textPaint.setColor(Color.WHITE);
        // The white box and the black text each re-apply the fade alpha because setColor resets
        // it.
        if (fadeAnimator.isRunning())
            textPaint.setAlpha((Integer) fadeAnimator.getAnimatedValue());
        float corner = AppConfig.density * 25;
        canvas.drawRoundRect(tipRect, corner, corner, textPaint);
        // 3dp in pixels: the pointer is 6dp wide at its base and 3dp tall.
        float arrowRadius = 1.5f * 2 * AppConfig.density;
        float cx = tipRect.centerX();
        tipPath.reset();
        tipPath.moveTo(cx - arrowRadius, tipRect.bottom);
        tipPath.lineTo(cx + arrowRadius, tipRect.bottom);
        tipPath.lineTo(cx, tipRect.bottom + arrowRadius);
        tipPath.close();
        canvas.drawPath(tipPath, textPaint);


        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.BLACK);
        if (fadeAnimator.isRunning())
            textPaint.setAlpha((Integer) fadeAnimator.getAnimatedValue());

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(AppConfig.fontSerif);
        canvas.drawText(textFormatter.format(progress),
                cx,
                tipRect.centerY() + textBaseline * 2, textPaint);

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public final void beginDrag(MotionEvent event) {
        enableDrag(event);
    }

    public float downX;
    public float downOffset;
    public long lastProgressTime;

    /**
     * A disabled view ignores touches; otherwise every event is consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {

        if (!this.isEnabled()) {
            return false;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from stealing the gesture while the thumb is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                beginDrag(event);
                initialVolume = progress;
                touching = true;
                // Stops a running fade so the tooltip returns at full opacity.
                if (fadeAnimator.isRunning()) {
                    fadeAnimator.cancel();
                }
                {
                    downX = event.getX();
                    // Value under the finger at touch-down, e.g. trackLeft 100, barWidth 800,
                    // range 0..100, x 500 gives 50; non-centered moves add the travelled distance
                    // to it.
                    downOffset = (downX - trackLeft) / barWidth * (maxValue - minValue) + minValue;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clears the snap state so the next drag can snap to 100 again; CANCEL leaves it
                // as is.
                snapped = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                touching = false;
                if (fadeAnimator != null)
                    fadeAnimator.start();
                invalidate();
                // Replaces the animator with one that shrinks the thumb from its current radius
                // back to smallThumbRadius.
                if (dragging) {
                    thumbAnimator.cancel();
                    thumbAnimator = createThumbAnimator(false);
                    thumbAnimator.start();
                    if (combinedListener != null)
                        combinedListener.onFinished(progress);
                    else if (finishListener != null) {
                        finishListener.onFinished(progress);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                touching = false;
                if (fadeAnimator != null)
                    fadeAnimator.start();
                invalidate();
                if (dragging) {
                    Logger.log("cancle");
                    thumbAnimator.cancel();
                    thumbAnimator = createThumbAnimator(false);
                    thumbAnimator.start();
                    if (combinedListener != null)
                        combinedListener.onFinished(progress);
                    else if (finishListener != null) {
                        finishListener.onFinished(progress);
                    }
                }


                break;

            // Position updates are ignored until ACTION_DOWN has armed dragging.
            case MotionEvent.ACTION_MOVE:

                if (dragging) {


                    // Centered mode maps the absolute finger x to a value; the other mode works
                    // from the touch-down anchor.
                    if (centered) {
                        progress = (int) valueAtPosition((int) event.getX());
                    } else {

                        // Example: downOffset 50 and finger moved 80px on an 800px track of range
                        // 0..100 gives 50 + 10 = 60.
                        float nProgress = (event.getX() - downX) / barWidth * (maxValue - minValue) + downOffset;
                        if (adsorbAt100) {
                            // snap to 100 when dragged close to it
                            if (nProgress > 96 && nProgress < 105) {
                                if (!snapped) {
                                    if (nProgress > 95 && nProgress < 100) {
                                        downOffset += 4;
                                    } else {
                                        downOffset -= 4;
                                    }
                                    AppConfig.vibrateDefault();
                                    snapped = true;
                                    snapTime = System.currentTimeMillis();
                                    nProgress = 100;
                                } else if (System.currentTimeMillis() - snapTime < 500
                                        && (nProgress >= 97 && nProgress <= 103)) {
                                    nProgress = 100;

                                }
                            } else snapped = false;

                        }
                        // Truncates toward zero, then clamps, e.g. 100.9 becomes 100 and -3.2
                        // becomes minValue 0.
                        progress = (int) nProgress;
                        if (progress > maxValue)
                            progress = maxValue;
                        if (progress < minValue)
                            progress = minValue;
                    }

                    // Undoes the canvas mirror: centered values are negated, and otherwise e.g.
                    // max 100 and 30 becomes 70.
                    if (BaseActivity.isar) {
                        if (centered) {
                            progress = -progress;
                        } else {
                            progress = maxValue - progress;
                        }
                    }


                    long now = System.currentTimeMillis();
                    // Redraw and listener calls happen at most once per 20 ms, so a fast drag
                    // reports fewer values than MOVE events it receives.
                    if (now - lastProgressTime >= 20) {

                        lastProgressTime = now;
                        invalidate();

                        if (combinedListener != null)
                            combinedListener.onProgress(progress);
                        else if (progressListener != null)
                            progressListener.onProgress(progress);
                    }


                }


                break;
        }


        return true;
    }

    public long snapTime;
    public boolean snapped;

    /**
     * Animates from the current radius to the drag or rest radius with the default ObjectAnimator
     * duration, posting a redraw each frame and dropping its listeners when it ends.
     */
    public final ObjectAnimator createThumbAnimator(final boolean isOnDrag) {

        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "mThumbRadius", new float[]{thumbRadius, isOnDrag ? largeThumbRadius : smallThumbRadius});
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator.removeAllListeners();
            }
        });
        animator.setInterpolator(new AccelerateInterpolator());
        return animator;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Always reports the event as handled to the parent, whatever the superclass returned.
        super.dispatchTouchEvent(ev);

        return true;

    }

    /**
     * Does not invalidate by itself; the animator's update listener posts the redraw.
     */
    public void setMThumbRadius(float thumbRadius) {

        this.thumbRadius = thumbRadius;
    }

    /**
     * Centered, with centerX 500, barWidth 800 and range 0..100: x 600 gives 100×100/400 = 25, x
     * 300 gives -50, x 500 gives minValue, and past either end it gives ±maxValue. Otherwise the
     * edges come from getWidth()/2 and the result is the scaled distance from the left edge.
     */
    public final float valueAtPosition(int location) {
        float value;
        if (centered) {
            float leftMark = centerX - barWidth / 2;
            float rightMark = centerX + barWidth / 2;
            if (location > centerX) {
                if (location >= rightMark)
                    value = maxValue;
                else
                    value = (int) ((maxValue - minValue) * (location - centerX) / (barWidth / 2));
            } else {
                if (location < centerX)
                    if (location <= leftMark)
                        value = -maxValue;
                    else
                        value = (int) ((maxValue - minValue) * (location - centerX) / (barWidth / 2));
                else
                    value = minValue;
            }
        } else {
            float leftMark = (getWidth() / 2) - barWidth / 2;
            float rightMark = (getWidth() / 2) + barWidth / 2;
            if (location >= rightMark)
                value = maxValue;
            else if (location <= leftMark)
                value = minValue;
            else
                value = (maxValue - minValue) * (location - leftMark) / barWidth;
        }

        return value;
    }

    /**
     * Arms dragging for every touch-down, wherever it lands on the view.
     */
    public final boolean enableDrag(MotionEvent event) {
        dragging = true;
        return true;
    }

    public void setmTextLocation(float textLocation) {
        this.textLocation = textLocation;
    }


}
