/*
 * Custom slider drawn entirely on a canvas, with a normal left-to-right mode and a center mode
 * whose progress runs from negative to positive around the middle. onTouchEvent turns finger X
 * into progress, clamps it and reports it to the listeners. onDraw lays out the track from the
 * view center on the first frame, then paints the track, the progress fill, the thumb and an
 * optional value bubble. When max is above 59900 a large-range mapping turns on: progress holds an
 * internal value, and toDisplayValue and toInternalValue convert it at every listener call and in
 * setProgress. The view starts hidden, so setHidden(false) must be called before it accepts
 * touches or draws anything beyond the bare track.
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

import app.base.BaseActivity;
import app.core.AttrRes;
import app.core.MiscIds;
import app.util3.AppConfig;

public class SeekBarViewNew extends View {
    /**
     * Edge length in pixels of the square the thumb image is scaled to; read from attributes, with
     * a default of 22.
     */
    public float bitmapSize;
    /**
     * Receives the release value only when listener is null, because listener takes precedence.
     */
    public FinishListener finishListener;


    /**
     * Combined listener; once set through setListener it gets both progress and finish calls, and
     * progressListener and finishListener are then skipped.
     */
    public interface SeekListener extends ProgressListener, FinishListener {
    }

    /**
     * Called during drags only when listener is null.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    public interface FinishListener {
        void onFinished(int progress);
    }

    /**
     * Used only by the drag bubble in drawBubble; the always-visible bubble takes its text from
     * getshowtext instead.
     */
    public interface TextFormatter {
        String format(int progress);
    }

    public SeekListener listener;
    public ProgressListener progressListener;


    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; with textLocation 2 it keeps the
     * drag bubble visible.
     */
    public boolean dragging;
    /**
     * Time of the last throttled move update; moves less than 20 ms after it change progress but
     * neither redraw nor notify.
     */
    public long lastUpdateTime;
    /**
     * In large-range mode, internal progress above 97% of max is kept for the final jump to max.
     */
    private static final float LARGE_RANGE_THRESHOLD = 0.97f;
    /**
     * Highest display value in large-range mode, and the max above which that mode turns on.
     */
    private static final int LARGE_RANGE_MAX = 59900;
    /**
     * Thumb X, computed in onDraw; the bubbles are positioned from it as well.
     */
    public float centerPos;
    public boolean largeRange = false;

    public float trackWidth = 800f;        //主线条长度

    public int max = 100;                    //最大值
    public int min = 0;                      //最小值
    public int inactiveColor = Color.BLACK; //浅色
    public float trackHeight = 3 * AppConfig.density;           //主线条的粗细

    public int progressColor = Color.GREEN;
    public int progress = 50;




    public float normalThumbRadius = 14f;       //未点中时的point半径
    public float pressedThumbRadius = 24f;      //按下时point的半径
    public int defaultThumbColor = Color.GRAY;          //默认的point颜色
    public float textLocation = 1;             //是否在上方显示气泡 1 代表总显示0总不显示 2代表拖动时上面显示
    public float textSize = 40;                 //字体大小
    public int textColor = Color.WHITE;         //字的颜色
    public int bubbleColor = 0x7dd2d3d4;        //气泡颜色
    public float cornerRadius = 10f;            //圆角半径

    public int thumbResId = -1;                     //图片资源
    public Bitmap thumbBitmap;               //根据图片资源生成的bitmap

    public boolean centerMode = false;       //是否是拥有中点的模式
    public float thumbRadius = normalThumbRadius;     //point半径
    public boolean touched = false;              //是否按下
    public int thumbColor = defaultThumbColor; //point颜色
    public boolean bubbleEnabled = false;       //是否启用气泡
    public boolean showCenterLine = false;       //是否显示中间的分割线
    public boolean reversed = false;           //是否反向（正常是左右，反向时右左）
    /**
     * -1 means the geometry is not yet computed; onDraw sets centerX, centerY and startX once
     * only, so later size changes keep the first layout.
     */
    public int centerX = -1;               //此view的中心点X
    public int centerY = -1;               //此view的中心点Y
    /**
     * Left end of the track. In center mode onDraw sets it to centerX for a moment and restores it
     * before the thumb is drawn, and ACTION_MOVE reads it.
     */
    public float startX = -1.0f;             //进度条在View中的起始X坐标
    public RectF bubbleRect;                   //气泡的位置大小
    public RectF trackRect;                     //底部进度条位置大小
    public RectF progressRect;                  //进度位置大小

    public TextFormatter textFormatter;
    /**
     * Fades the drag bubble from alpha 255 to 0 over 150 ms after release; every frame triggers a
     * redraw.
     */
    public ValueAnimator alphaAnimator;

    public Paint bubblePaint;
    public Path trianglePath;

    public RectF labelRect;
    /**
     * -1 means not yet computed; drawBubble caches a baseline offset from the bubble paint's font
     * metrics the first time it runs.
     */
    public float textBaseline = -1.0f;

    /**
     * Radius of the shadowed white circle used as the thumb when an image thumb is combined with
     * the bubble; 8 dp.
     */
    public float pointRadius;

    public final Paint trackPaint;
    public Paint shadowPaint;

    /**
     * Animates thumbRadius through setMThumbRadius; a new one is built on each release.
     */
    public ObjectAnimator thumbAnimator;

    public SeekBarViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SeekBarViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        shadowPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        pointRadius=8* AppConfig.density;
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setShadowLayer(5.0f, 0.0f, 0.0f, Color.BLACK);//第4个参数为阴影颜色
        this.trackPaint = new Paint();
        this.trackPaint.setAntiAlias(true);
        this.trackPaint.setTypeface(AppConfig.fontDefault);
        this.trackPaint.setStrokeJoin(Paint.Join.ROUND);
        this.trackPaint.setStrokeCap(Paint.Cap.ROUND);
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, AttrRes.seekBarAttrs, 0, 0);
            this.max = array.getInteger(AttrRes.seekBarMax, 100);
            // Must come right after max is read, so that largeRange matches it before any
            // conversion.
            updateLargeRange();
            this.min = array.getInteger(AttrRes.seekBarMin, 0);
            this.trackWidth = array.getDimension(AttrRes.seekBarTrackWidth, 800);
            this.centerMode = array.getBoolean(AttrRes.seekBarCenterMode, false);
            this.bubbleEnabled = array.getBoolean(AttrRes.seekBarBubble, false);

            this.inactiveColor = array.getColor(AttrRes.seekBarInactiveColor, Color.BLACK);
            this.trackHeight = array.getDimension(AttrRes.seekBarTrackHeight, 10f);

            array.getColor(AttrRes.seekBarLineColor, Color.WHITE);
            array.getDimension(AttrRes.seekBarLineWidth, 3);
            array.getDimension(AttrRes.seekBarProgressHeight, this.trackHeight);
            array.getColor(AttrRes.seekBarHighlightColor, Color.RED);
            this.progress = array.getInteger(AttrRes.seekBarProgress, 50);


            this.normalThumbRadius = array.getDimension(AttrRes.seekBarThumbRadius, 14f);
            this.pressedThumbRadius = array.getDimension(AttrRes.seekBarPressedThumbRadius, 24f);

            this.defaultThumbColor = array.getColor(AttrRes.seekBarThumbColor, Color.BLUE);

            this.progressColor = array.getColor(AttrRes.seekBarProgressColor, Color.BLUE);

            this.textColor = array.getColor(AttrRes.seekBarTextColor, Color.WHITE);
            this.textSize = array.getDimension(AttrRes.seekBarTextSize, 40f);
            this.bitmapSize = array.getDimension(AttrRes.seekBarBitmapSize, 22f);

            this.bubbleColor = array.getColor(AttrRes.seekBarBubbleColor, 0x7dd2d3d4);
            this.cornerRadius = array.getDimension(AttrRes.seekBarCornerRadius, 10f);

            this.thumbResId = array.getResourceId(AttrRes.seekBarThumbImage, -1);
            if (thumbResId != -1) {
                // The resource must be a BitmapDrawable or this cast fails; the bitmap is then
                // replaced by a square copy of bitmapSize pixels.
                thumbBitmap = ((BitmapDrawable) getContext().getResources().getDrawable(thumbResId)).getBitmap();
                Bitmap temp = Bitmap.createScaledBitmap(thumbBitmap, (int) bitmapSize, (int) bitmapSize, true);
                thumbBitmap = null;
                thumbBitmap = temp;

            }

            // The field initializers copied the built-in defaults into thumbRadius and thumbColor
            // before the attributes were read, so both are refreshed here.
            this.thumbRadius = this.normalThumbRadius;
            this.thumbColor = this.defaultThumbColor;
            array.recycle();
        }
        // The initial animator targets the normal radius; it is created here but not started.
        this.thumbAnimator = createThumbAnimator(false);
        this.bubbleRect = new RectF();
        this.trackRect = new RectF();
        this.progressRect = new RectF();
        // The default formatter appends a percent sign, so 30 becomes "30%".
        this.textFormatter = new TextFormatter() {
            @Override
            public String format(int progress) {
                return progress + "%";
            }
        };
        bubblePaint = new Paint();
        bubblePaint.setAntiAlias(true);
        bubblePaint.setColor(Color.WHITE);
        bubblePaint.setTypeface(AppConfig.fontDefault);
        bubblePaint.setStrokeCap(Paint.Cap.ROUND);
        trianglePath = new Path();
        // Bubble box 36 dp wide and 22 dp tall, placed 4 dp below the top; drawBubble only moves
        // it sideways.
        labelRect = new RectF(0, AppConfig.dpToPx(4), AppConfig.dpToPx(36+4), AppConfig.dpToPx(22+4));
        alphaAnimator = new ValueAnimator();
        alphaAnimator.setDuration(150);
        alphaAnimator.setIntValues(255, 0);
        alphaAnimator.setRepeatCount(0);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                invalidate();
            }
        });
    }
    public final void updateLargeRange() {
        largeRange = max > LARGE_RANGE_MAX;
    }

    //最大值超过59900时，内部进度与显示值之间按比例换算
    public final int toDisplayValue(int internalProgress) {
        if (!largeRange) return internalProgress;
        // Example with max 100000: scaledMax is 97000, an internal 48500 gives 0.5 × 59900 =
        // 29950, and any value above 97000 reports max itself.
        int scaledMax = (int) (max * LARGE_RANGE_THRESHOLD);
        if (internalProgress <= scaledMax) {
            return (int) (((float) internalProgress / scaledMax) * LARGE_RANGE_MAX);
        }
        return max;
    }

    /**
     * Inverse of toDisplayValue: with max 100000, display 29950 gives 29950 / 59900 × 0.97 ×
     * 100000 = 48500; any display value above 59900 becomes max. Without largeRange the value
     * passes through unchanged.
     */
    public final int toInternalValue(int displayValue) {
        if (!largeRange) return displayValue;
        if (displayValue > LARGE_RANGE_MAX) return max;
        return (int) (((float) displayValue / LARGE_RANGE_MAX) * LARGE_RANGE_THRESHOLD * max);
    }
    /**
     * Moves progress out of the band between 97% of max and max: above 99.7% it becomes max,
     * otherwise it drops to 97%. With max 100000, 98000 becomes 97000 and 99800 becomes 100000.
     * Does nothing unless largeRange is on.
     */
    public final void clampProgress() {
        if (!largeRange) return;
        if (progress > max * 0.997f) {
            progress = max;
        } else if (progress > max * LARGE_RANGE_THRESHOLD) {
            progress = (int) (max * LARGE_RANGE_THRESHOLD);
        }
    }
    public boolean isHidden() {
        return hidden;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Marks the touch as accepted; MOVE updates progress only after this has run.
     */
    public final void handleTouchDown(MotionEvent event) {
        setTouched(event);

    }

    /**
     * Starts true; while hidden, touches leave progress unchanged and onDraw stops after the
     * inactive track.
     */
    public boolean hidden = true;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isHidden()) {
            return false;
        }
        if (!isEnabled()) {
            return false;
        }

        int x = 0;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                // Keeps a scrolling parent from taking over the gesture while the thumb is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                handleTouchDown(event);
                dragging = true;
                // Cancelling the fade keeps the drag bubble fully visible for the new drag.
                if (alphaAnimator.isRunning())
                    alphaAnimator.cancel();
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                //按下情况下的拖动
                if (touched) {
                    if (centerMode)
                    {
                        x = (int) event.getX();//视图坐标，与中点比较
                        //求得此事实上应该处于第几个进度
                        progress = (int) xToValue(x);//根据实际像素点X坐标得到进度

                    }
                    else {
                        // Fraction of the track from its left end. With trackWidth 800, startX 140
                        // and the finger at 540 the fraction is 0.5, which gives progress 50 for
                        // the range 0–100; min is not added to the result.
                        float percent = (event.getX() - startX) / trackWidth;
                        progress = (int) (percent * (max - min));
                        if (progress > max) progress = max;
                        if (progress < min) progress = min;
                    }
                    // In right-to-left layouts the canvas is mirrored, so the value is mirrored
                    // too: center mode negates it, and normal mode uses max minus it.
                    if (BaseActivity.isar) {
                        if (centerMode) {
                            progress = -progress;
                        } else {
                            progress = max  - progress;
                        }
                    }

                    long nowTime=System .currentTimeMillis();
                    // Throttle: progress changes on every move, but clamping, redraw and listener
                    // calls happen at most once every 20 ms.
                    if (nowTime-lastUpdateTime>=20){
                        lastUpdateTime=nowTime;
                        clampProgress();
                        invalidate();
                        // Listeners receive display units, not the internal value.
                        if (listener != null) {
                            listener.onProgress(toDisplayValue(progress));
                        } else if (progressListener != null) {
                            progressListener.onProgress(toDisplayValue(progress));
                        }
                    }

                }
                break;
            }

            case MotionEvent.ACTION_UP:
                // On release, interception goes back to the parent, the bubble fade starts, and
                // the thumb shrinks from its current radius back to the normal one.
                getParent().requestDisallowInterceptTouchEvent(false);
                dragging = false;
                if (alphaAnimator != null)
                    alphaAnimator.start();
                invalidate();
                if (touched) {
                    thumbAnimator.cancel();
                    this.thumbAnimator = createThumbAnimator(false);
                    thumbAnimator.start();
                    // The value is clamped before the finish callback, so the finish value can
                    // differ from the last progress value reported.
                    clampProgress();

                    if (listener != null) {
                        listener.onFinished(toDisplayValue(progress));
                    } else if (finishListener != null) {
                        finishListener.onFinished(toDisplayValue(progress));
                    }
                }
                break;

            // Cancellation is handled the same as a release, including the finish callback.
            case MotionEvent.ACTION_CANCEL: {
                getParent().requestDisallowInterceptTouchEvent(false);
                dragging = false;
                if (alphaAnimator != null)
                    alphaAnimator.start();
                invalidate();
                if (touched) {
                    Logger.debug("cancle");

                    thumbAnimator.cancel();
                    this.thumbAnimator = createThumbAnimator(false);
                    thumbAnimator.start();
                    clampProgress();

                    if (listener != null) {
                        listener.onFinished(toDisplayValue(progress));
                    } else if (finishListener != null) {
                        finishListener.onFinished(toDisplayValue(progress));
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Builds an animator from the current thumbRadius to the pressed or normal radius. The
     * property name "mThumbRadius" resolves to setMThumbRadius, and every frame posts a redraw
     * because that setter does not invalidate. The animator drops its listeners when it ends.
     */
    public final ObjectAnimator createThumbAnimator(boolean pressed) {
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "mThumbRadius", new float[]{this.thumbRadius, pressed ? this.pressedThumbRadius : this.normalThumbRadius});
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                SeekBarViewNew.this.postInvalidate();
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                objectAnimator.removeAllListeners();
            }
        });
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        return objectAnimator;
    }



    public final boolean setTouched(MotionEvent event) {
        this.touched = true;
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In right-to-left layouts the whole drawing is mirrored around the canvas center; every
        // return path must restore the saved state.
        if (BaseActivity.isar) {
            canvas.save();
            canvas.scale(-1f, 1f, canvas.getWidth() / 2, canvas.getHeight() / 2);
        }
        //初始线条的开始
        if (centerX == -1) {
            centerX = getWidth() / 2;
            if (bubbleEnabled) {
                // With the bubble enabled, the track sits 6 dp below the center to leave room
                // above it.
                centerY = getHeight() / 2 + AppConfig.dpToPx(6);
            }
            else {
                centerY = getHeight() / 2;
            }
            startX = centerX - this.trackWidth / 2;
            getContext().getResources().getDimension(MiscIds.dimenId);

        }

        //画InactiveLine线条
        trackPaint.setColor(inactiveColor);
        trackPaint.setStrokeWidth(trackHeight);
        trackPaint.setStyle(Paint.Style.FILL);
        trackRect.left = startX;
        trackRect.top = centerY - trackHeight / 2;
        trackRect.bottom = centerY + trackHeight / 2;
        trackRect.right = startX + trackWidth;

        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, trackPaint);
        // A hidden view draws only the inactive track.
        if (isHidden()) {
            if (BaseActivity.isar) canvas.restore();
            return;
        }
        //画在InactiveLine前进的部分
        trackPaint.setStrokeWidth(this.trackHeight);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(progressColor);
        // Center mode measures from the middle, with half the track width covering the full range:
        // max 100, min 0, trackWidth 800 and progress -50 put the thumb 200 px left of center.
        if (centerMode) {
            startX = centerX;
            centerPos = startX + (int) ((progress * (trackWidth / 2)) / (max - min));
        } else {
            // Normal mode: progress 25 of 100 on an 800 px track puts the thumb 200 px from
            // startX.
            centerPos = startX + ((progress * trackWidth) / (max - min));
        }
        progressRect.top = centerY - trackHeight / 2;
        progressRect.bottom = centerY + trackHeight / 2;
        // Reversed fills from the thumb to the right end. Otherwise the fill runs from startX to
        // the thumb, with the ends swapped for negative values so the rectangle keeps left below
        // right.
        if (reversed) {
            progressRect.left = centerPos;
            progressRect.right = trackRect.right;
        } else {
            if (progress > 0) {
                progressRect.left = startX;
                progressRect.right = centerPos;
            } else {
                progressRect.left = centerPos;
                progressRect.right = startX;
            }
        }
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, trackPaint);

        //画中间的分割线
        if (showCenterLine) {
            // The tick takes the inactive color while progress is below half of max; otherwise it
            // keeps the progress color.
            if (progress < getmax() / 2) {
                trackPaint.setColor(inactiveColor);
            }
            canvas.drawLine(centerX, centerY - AppConfig.dpToPx(3), centerX, centerY + AppConfig.dpToPx(3), trackPaint);
        }
        if (centerMode) {
            // Center marker 10 px wide and 30 px tall, drawn in whatever color the paint currently
            // holds.
            canvas.drawRect(centerX - 5, centerY - 15, centerX + 5, centerY + 15, trackPaint);
        }
        trackPaint.setStyle(Paint.Style.FILL);
        // Restores the left end that center mode overwrote; ACTION_MOVE and the next frame depend
        // on it.
        startX = centerX - trackWidth /2;
        //画point

        if (thumbResId != -1) {
            // With an image thumb and the bubble enabled, a shadowed white circle is drawn in
            // place of the bitmap.
            if (bubbleEnabled){
                canvas.drawCircle(centerPos, centerY, pointRadius,shadowPaint);
            }else
                canvas.drawBitmap(thumbBitmap, centerPos - thumbBitmap.getWidth() /2, (getHeight() - thumbBitmap.getHeight()) /2, null);
        } else {
            trackPaint.setColor(thumbColor);
            canvas.drawCircle(centerPos, centerY, thumbRadius, trackPaint);
        }

        //画气泡
        if (bubbleEnabled) {
            // textLocation 1 draws a bubble that is always shown above the thumb, 2 × textSize
            // wide and textSize tall, with its bottom pressedThumbRadius above the track. Calling
            // setAlpha(255) after setColor makes it opaque whatever alpha bubbleColor has. Its
            // text comes from getshowtext, not from textFormatter.
            if (this.textLocation == 1) {
                trackPaint.setColor(this.bubbleColor);
                trackPaint.setAlpha(255);
                this.bubbleRect.bottom = centerY - pressedThumbRadius -  0;
                this.bubbleRect.right = centerPos + this.textSize + 0;
                this.bubbleRect.top = this.bubbleRect.bottom - this.textSize - 0;
                this.bubbleRect.left = centerPos - this.textSize - 0;
                canvas.drawRoundRect(bubbleRect, cornerRadius, cornerRadius, trackPaint);
                trackPaint.setTextSize(this.textSize);
                trackPaint.setColor(this.textColor);
                trackPaint.setAlpha(255);
                trackPaint.setTextAlign(Paint.Align.CENTER);
                // Subtracting half of descent plus ascent centers the glyphs vertically on the
                // middle of the bubble.
                canvas.drawText(getshowtext(), this.bubbleRect.centerX(), this.bubbleRect.centerY() - (trackPaint.descent() + trackPaint.ascent()) / 2, trackPaint);

            } else if (this.textLocation == 2) {
                // textLocation 2 shows the bubble while dragging and during the fade after
                // release.
                if (dragging || alphaAnimator.isRunning())
                    drawBubble(canvas);
            }
        }
        if (BaseActivity.isar) {
            canvas.restore();
        }

    }

    /**
     * Draws a rounded label with a small downward triangle above the thumb; alphaAnimator fades it
     * out after release.
     */
    public final void drawBubble(Canvas canvas) {
        // labelRect persists between frames, so it is shifted by the gap between its current
        // center and the thumb.
        final float offset = centerPos - labelRect.centerX();
        if (offset != 0) {
            labelRect.offset(offset, 0);
        }
        // The baseline offset is taken from the paint's metrics at the first call and reused after
        // that.
        if (textBaseline == -1f) {
            final Paint.FontMetrics metrics = bubblePaint.getFontMetrics();
            textBaseline = -metrics.top / 2f - metrics.bottom / 2f;
        }
        bubblePaint.setColor(Color.WHITE);
        if (alphaAnimator.isRunning()) {
            bubblePaint.setAlpha((Integer) alphaAnimator.getAnimatedValue());
        }
        float radius = AppConfig.density * 25;
        canvas.drawRoundRect(labelRect, radius, radius, bubblePaint);

        float centerX = labelRect.centerX();
        // Pointer half-width of 3 dp; the triangle hangs from the bottom of the box to 3 dp below
        // it.
        float triangleWidth = AppConfig.density * 2.0f * 1.5f;
        trianglePath.reset();
        trianglePath.moveTo(centerX - triangleWidth, labelRect.bottom);
        trianglePath.lineTo(centerX + triangleWidth, labelRect.bottom);
        trianglePath.lineTo(centerX, labelRect.bottom + triangleWidth);
        trianglePath.close();
        canvas.drawPath(trianglePath, bubblePaint);

        bubblePaint.setTextSize(textSize);
        bubblePaint.setColor(Color.BLACK);
        if (alphaAnimator.isRunning()) {
            bubblePaint.setAlpha((Integer) alphaAnimator.getAnimatedValue());
        }
        bubblePaint.setTextAlign(Paint.Align.CENTER);
        bubblePaint.setTypeface(AppConfig.fontSerif);
        int displayVal = toDisplayValue(progress);
        // In large-range mode the top value is shown as "Max" instead of a number.
        String bubbleText = (displayVal == max && largeRange) ? "Max" : textFormatter.format(displayVal);
        canvas.drawText(
                bubbleText,
                centerX,
                labelRect.centerY() + textBaseline * 2,
                bubblePaint
        );
    }

    //手指点击位置，换算出拖动进度
    public final float xToValue(int x) {
        float ret;
        // Center mode returns signed values measured from centerX. With center 540, trackWidth 800
        // and range 0–100, x 740 gives 50 and x 340 gives -50. At or past either end it returns
        // plus or minus max, and exactly at the center it returns min.
        if (centerMode) {
            int center = centerX;//中点
            float leftX = centerX - this.trackWidth / 2;//左端点X坐标
            float rightX = centerX + this.trackWidth / 2;//右端点X坐标

            if (x > center) {
                if (x >= rightX) {
                    ret = max;
                } else {

                    ret = (int) ((max - min) * (x - center) / (this.trackWidth / 2));
                }

            } else if (x < center) {

                if (x <= leftX) {
                    ret = -max;
                } else {

                    ret = (int) ((max - min) * (x - center) / (this.trackWidth / 2));

                }
            } else {
                ret = min;
            }

        } else {
            // Normal mode uses the current view width instead of the cached centerX, and returns
            // min or max outside the track; like ACTION_MOVE, it does not add min.
            float viewCenterX = getWidth() / 2;
            float viewLeft = viewCenterX - trackWidth / 2;
            float viewRight = viewCenterX + trackWidth / 2;
            if (x >= viewRight) {
                ret = max;
            } else if (x <= viewLeft) {
                ret = min;
            } else {
                ret = (max - min) * (x - viewLeft) / trackWidth;
            }
        }
        return ret;
    }

    /**
     * Takes display units: normal mode accepts min to max, center mode accepts min − max to max,
     * and anything else resets to min. The accepted value is then converted to the internal scale,
     * so with max 100000, 29950 is stored as 48500.
     */
    public SeekBarViewNew setProgress(int progress) {
        if (centerMode) {
            if (progress <= max && progress >= min - max) {
                this.progress = progress;
            } else {
                this.progress = min;
            }
        } else {
            if (progress <= max && progress >= min) {
                this.progress = progress;
            } else {
                this.progress = min;
            }
        }
        this.progress = toInternalValue(this.progress);

        invalidate();
        return this;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        invalidate();
    }

    /**
     * Recomputes largeRange for the new max but does not rescale the stored progress.
     */
    public void setMaxProgress(int max) {
        this.max = max;
        updateLargeRange();
        invalidate();
    }

    /**
     * Setter that thumbAnimator uses through the "mThumbRadius" property.
     */
    public void setMThumbRadius(float mThumbRadius) {
        this.thumbRadius = mThumbRadius;
    }

    public float getcenterpos() {
        return this.centerPos;
    }

    public float getmTextLocation() {
        return this.textLocation;
    }

    public void setmTextLocation(float textLocation) {
        this.textLocation = textLocation;
    }

    /**
     * Returns the internal value; pass it through toDisplayValue to get what listeners see.
     */
    public int getProgress() {
        return progress;
    }

    public SeekBarViewNew setListener(SeekListener seekListener) {
        this.listener = seekListener;
        return this;
    }
    public void setIsshowcenter(boolean showCenterLine) {
        this.showCenterLine = showCenterLine;
    }

    public void setShowtext(TextFormatter text) {
        textFormatter = text;
    }

    /**
     * Always appends "%" to the display value and ignores textFormatter.
     */
    public String getshowtext() {

        return toDisplayValue(progress) + "%";
    }

    /**
     * Sets reversed, which makes the fill run from the thumb to the right end.
     */
    public void setUnselcolor(boolean reversed) {
        this.reversed = reversed;
    }

    public int getmax() {
        return max;
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public boolean isLargeRange() {
        return largeRange;
    }
}
