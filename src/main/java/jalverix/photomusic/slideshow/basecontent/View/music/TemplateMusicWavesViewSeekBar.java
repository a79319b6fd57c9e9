/*
 * Draws an audio waveform inside a fixed selection frame, lets the user scroll the waveform to
 * pick a start time, and animates a highlighted progress region over the chosen clip length.
 * load() sets the clip length and the pixel scale, then gets volume samples either from ArrayCache
 * or from a background thread. drawWaves() turns the raw int array into heights once, then builds
 * top and bottom paths that it reuses across frames. Touches either drag the progress cursor,
 * which changes currentTime, or scroll the waveform, which changes touchTime; fast releases carry
 * on through the Scroller in computeScroll(). While isPlaying is set, progressTask reposts itself
 * on the Handler and advances currentTime from the wall clock, and SeekListener callbacks report
 * touch and progress events to the owner.
 */
package jalverix.photomusic.slideshow.basecontent.View.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.velvovan.yjvideolib.yjvideolib;

import app.ui.sprite.ClipItem;
import app.util3.AppConfig;
import app.res2.ResourceIdsMain;
import app.music.adapter.ArrayCache;
import lib.util.DensityUtils;
import app.logging.Logger;

import java.util.Arrays;
import java.util.stream.IntStream;

public class TemplateMusicWavesViewSeekBar extends View {
    public boolean flingEnabled = true;
    public Handler handler = new Handler();
    public Drawable bgIcon;
    public Drawable leftHandle;
    public Drawable rightHandle;
    public int waveColor;
    public int progressColor;
    public int backgroundColor;

    public boolean isTouching;
    public boolean isFlinging;
    public float textBaseline;
    public int lastScrollX;
    public int maxDuration; //剪切框的总时长
    public int horizontalPadding;
    public int currentTime;
    public int sourceDuration;

    /**
     * Converts milliseconds to pixels as ms / 1000 * uiScale / scale. load() picks it so that
     * maxDuration spans the screen width minus 50dp. For example, with a 10000 ms clip, uiScale
     * 100 and 900 px available, scale is 1000 / 900 ≈ 1.11 and the clip is drawn 900 px wide.
     */
    public float scale;
    public Rect leftHandleRect;
    public Rect rightHandleRect;

    public int handleTouchRange;
    public boolean isDraggingHandle;
    public boolean isTouchUp; // 是否手指抬起
    public boolean isPlaying;
    public int touchDownTime;
    public int touchTime;
    public Paint linePaint;
    public Paint textPaint;
    public long startTime;
    public float lastWaveOffset;
    public Paint fillPaint;
    /**
     * Static, so every instance shares it. A scroll touch-down resets it to 0, and setPlaytime()
     * adds it to the time it receives.
     */
    public static int playtimeOffset;
    /**
     * Incremented by each load(). A background load compares its captured value with this one so
     * that results from an older call are dropped.
     */
    private volatile int loadToken;
    public int playTime;
    public int selectionFillColor;
    public Scroller scroller;
    public VelocityTracker velocityTracker;
    public Path topPath;
    public Path bottomPath;
    public Path combinedPath;
    public RectF backgroundRect;
    public float handleX;
    /**
     * Static and shared by all instances; setWaveOffset() writes it and drawWaves() uses it to
     * decide whether to rebuild the paths.
     */
    public static float waveOffset;
    public RectF clipRect;
    public RectF cursorRect;
    /**
     * Ends up holding waveData[2] unchanged. It is the upper bound for touchTime (totalDuration -
     * maxDuration) and sets the fling range.
     */
    public float totalDuration;
    public SeekListener listener;
    /**
     * Half height in pixels for each sample. Once it is built, waveData is set to null and only
     * this array is drawn.
     */
    public float[] waveHeights;
    /**
     * Index 0 holds the minimum, 1 the maximum and 2 the duration; the samples start at index 3.
     */
    public int[] waveData;

    // 曲线滚动的监听
    public class WaveGestureListener extends ClipItem.MoveListener {
        public WaveGestureListener() {
        }

        @Override
        public boolean onMove(ClipItem gestureDetector, MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP || event.getAction() != MotionEvent.ACTION_CANCEL) {
                // Converts the finger's pixel movement into milliseconds, the inverse of the
                // drawing mapping. For example, 9 px with uiScale 100 and scale 1.11 gives about
                // 100 ms.
                float timeDelta = gestureDetector.getMoveDelta().x / AppConfig.uiScale * 1000.0F * scale;
                // Dragging the cursor moves the end of the progress region with the finger, kept
                // within 0..maxDuration, and reports each step through onProgress.
                if (isDraggingHandle) {
                    currentTime = (int) (currentTime + timeDelta);
                    currentTime = Math.max(0, currentTime);
                    currentTime = Math.min(maxDuration, currentTime);
                    listener.onProgress(currentTime);
                } else {
                    // Scrolling subtracts the delta so the waveform follows the finger; the start
                    // time stays where a full clip still fits before totalDuration.
                    touchTime =  (int) (touchTime - timeDelta);
                    touchTime = Math.max(0, touchTime);
                    touchTime = Math.min((int) totalDuration - maxDuration, touchTime);
                }
                postInvalidate();
            }
            return true;
        }
    }

    public ClipItem gestureDetector;

    public TemplateMusicWavesViewSeekBar(Context context, AttributeSet attr) {
        super(context, attr);
        Color.parseColor("#66000000");
         selectionFillColor = Color.parseColor("#1AF162DE");
         waveColor = Color.parseColor("#79797B");
         progressColor = Color.parseColor("#F162DE");
        backgroundColor = Color.parseColor("#282829");
        // -1 is a marker meaning the baseline is not yet known; onDraw computes it from the text
        // metrics on the first frame.
        textBaseline = -1.0F;
        lastScrollX = 0;
        horizontalPadding = DensityUtils.dpToPx(28.0F);
        DensityUtils.dpToPx(0.0F);
        leftHandleRect = null;
        rightHandleRect = null;
        DensityUtils.dpToPx(68.0F);
        isTouching = false;
        isFlinging = false;

        // Placeholder values until load() supplies real durations.
        maxDuration = 1;
        sourceDuration = 1;
        scale = 1.0F;
        topPath = new Path();
        bottomPath = new Path();
        combinedPath = new Path();
        clipRect = new RectF();
        cursorRect = new RectF();
        initPaints();
    }

    /**
     * Creates the gesture detector, drawables, scroller and velocity tracker. It must run before
     * onDraw, which draws bgIcon and the handles with no null check.
     */
    public final void initPaints() {
        gestureDetector = new ClipItem(AppConfig.appContext, new WaveGestureListener());
        bgIcon = this.getContext().getResources().getDrawable(ResourceIdsMain.seekbarBackground, null);
        leftHandle = this.getContext().getResources().getDrawable(ResourceIdsMain.seekbarLeftHandle, null);
        rightHandle = this.getContext().getResources().getDrawable(ResourceIdsMain.seekbarRightHandle, null);
        scroller = new Scroller(AppConfig.appContext);
        velocityTracker = VelocityTracker.obtain();
        handleTouchRange = AppConfig.dpToPx(20.0F);
    }

    /**
     * The listener should be set before the user touches the view. resumePlayback() and the
     * cursor-release path call it with no null check.
     */
    public void setOntouch(SeekListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until a listener is set. startTime is moved back by currentTime so that
     * progressTask's wall-clock subtraction continues from the current point; at 2500 ms, the next
     * tick reads about 2500 plus the elapsed time.
     */
    public void setCanPlay(boolean canPlay) {
        if (listener == null) {
            return;
        }
        isPlaying = canPlay;
        if (canPlay) {
            // At the end of the clip, playback restarts from the beginning.
            if (currentTime == maxDuration) {
                currentTime = 0;
            }
            startTime = System.currentTimeMillis() - currentTime;
            handler.postDelayed(progressTask, 1);
        }
    }

    /**
     * Only stores the value; the next redraw picks it up.
     */
    public void setCurrentPlayTime(int time) {
        currentTime = time;
    }

    public void setPlaytime(int time) {
        if (time > time && time - time < 1000) {
            playtimeOffset = playTime - time;
        }
        // The stored start time is the given time plus the shared playtimeOffset.
        playTime = time + playtimeOffset;
        // repeat the wave data when the source is shorter than the clip
        if (maxDuration != 0 && sourceDuration != 0 && sourceDuration < maxDuration) {
            // The integer division happens first. 25000 / 10000 gives 2, adding 0.5 gives 2.5, and
            // the cast truncates that to 2 copies.
            int loopCount = (int) (maxDuration / sourceDuration + 0.5F);
            Logger.log("loopCount = " + loopCount);
            // Copies only the samples, leaving out the three header values, so the appended data
            // holds no header numbers.
            int[] originalData = Arrays.copyOfRange(waveData, 3, waveData.length);
            for (int i = 0; i < loopCount; i++) {
                // Each pass appends one more copy to the current array. The header's duration at
                // index 2 is left as it was.
                waveData = IntStream.concat(Arrays.stream(waveData), Arrays.stream(originalData)).toArray();
            }
        }
    }

    /**
     * The mode argument is not used.
     */
    public void setWaveOffset(float offset, int mode) {
        waveOffset = offset;
    }

    /**
     * Runs only when no scroll is in progress and this touch has not yet been resumed. Setting
     * isTouchUp makes it run at most once per touch-down, because onTouchEvent clears the flag on
     * the next down.
     */
    private void resumePlayback() {
        if (!isTouching && !isTouchUp) {
            isPlaying = true;
            isTouchUp = true;
            listener.touchup(playTime);
            currentTime = 0;
            handler.postDelayed(progressTask, 1L);
        }
    }

    /**
     * Reached from a slow release 600 ms after the finger lifts. It reports playTime to the
     * listener and restarts progress from zero, as resumePlayback() does.
     */
    private void resumePlaybackAfterDelay() {
        if (!isTouching && !isTouchUp) {
            isPlaying = true;
            isTouchUp = true;
            listener.touchup(playTime);
            currentTime = 0;
            handler.postDelayed(progressTask, 1L);
        }
    }

    /**
     * The framework calls this while drawing. Each invalidate() below brings another call until
     * the scroller finishes or flingEnabled is cleared.
     */
    @Override
    public void computeScroll() {
        // When the fling ends, or a slow release turned flinging off, playback resumes after a 600
        // ms delay.
        if (!scroller.computeScrollOffset() || !flingEnabled) {
            if (isFlinging) {
                isFlinging = false;
                postDelayed(() -> {
                    resumePlayback();
                }, 600L);
            }
            return;
        }
        // Converts the scroller's x movement since the last frame into a time step. For example,
        // moving from 0 to 40 with defaultScale 2 adds 60 to touchTime.
        int offset = (int) ((scroller.getCurrX() - lastScrollX) * 3 / AppConfig.defaultScale);
        lastScrollX = scroller.getCurrX();

        touchTime = (int) (touchTime + offset);
        touchTime = (int) Math.min(touchTime, this.totalDuration - maxDuration);
        touchTime = Math.max((int) touchTime, 0);
        isTouching = false;
        scroller.getCurrVelocity();
        if (listener != null) {
            // playTime follows the fling only once it has moved more than 100 ms away from where
            // the touch began.
            if (Math.abs(touchDownTime - touchTime) > 100) {
                playTime = touchTime;
            }
        }
        invalidate();
    }

    /**
     * Stops the parent from taking the gesture, so horizontal drags stay with this view. The view
     * must be attached, or getParent() returns null.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public int getPlaytime() {
        return playTime;
    }

    public int getTouchtime() {
        return touchTime;
    }

    /**
     * The fling starts from x = 0, which is why lastScrollX is reset. The x range is
     * ±totalDuration * uiScale, and the y range of 0..0 keeps vertical motion out.
     */
    public final void fling(int velocityX, int velocityY) {
        if (scroller == null) {
            scroller = new Scroller(AppConfig.appContext);
        }
        lastScrollX = 0;
        isFlinging = true;
        flingEnabled = true;
        float duration = totalDuration;
        float uiScale = AppConfig.uiScale;
        scroller.fling(0, getScrollY(), velocityX, velocityY, -(int) (duration * uiScale), (int) (duration * uiScale), 0, 0);
        invalidate();
    }

    /**
     * Synchronized on the view, like the background loader, so a new waveData is not swapped in
     * during a draw. The first call converts waveData into waveHeights and then calls itself to
     * draw.
     */
    public final synchronized void drawWaves(Canvas canvas, float x, float y) {
        // There is nothing to draw when no heights exist yet and the data has no samples or a zero
        // duration in the header.
        if (waveHeights == null && (waveData == null || waveData.length <= 3 || waveData[2] == 0)) {
            return;
        }
        if (this.waveHeights != null) {
            try {
               setWaveOffset(x - this.playTime / 1000.0F * AppConfig.uiScale / this.scale, 2);
                // Paths are rebuilt only after the offset moves more than 100 px since the last
                // rebuild. Smaller moves reuse the old paths, shifted by handleX.
                if (Math.abs(lastWaveOffset - waveOffset) > 100.0F) {
                    lastWaveOffset = waveOffset;
                    topPath.reset();
                    bottomPath.reset();
                }
                canvas.save();
                // Pixels between samples, matching the 1000 / maxNameLength argument used when the
                // samples are loaded.
                float pointSpacing = (AppConfig.uiScale / AppConfig.maxNameLength / scale);
                // During a scroll the strip follows touchTime, so it tracks the finger before
                // playTime is updated.
                handleX = x - (float) (this.isTouching ? this.touchTime : this.playTime) * AppConfig.uiScale / 1000.0F / this.scale;
                canvas.translate(handleX, 0.0F);
                if (topPath.isEmpty()) {
                    float minHeight = AppConfig.density / 2.0F;
                    topPath.moveTo(0.0F, 0.0F);
                    bottomPath.moveTo(0.0F, 0.0F);
                    // Only samples within one canvas width on either side of the visible centre go
                    // into the path. For example, a gap of 300 with spacing 3 and width 900 gives
                    // centre 100 and samples 0..400, capped at the array length.
                    float center = 0.0F + (x - waveOffset) / pointSpacing;
                    float halfRange = canvas.getWidth() / pointSpacing;
                    int start = (int) Math.max(center - halfRange, 0.0F);
                    int end = (int) Math.min(center + halfRange, this.waveHeights.length);

                    float pathX = 0.0F;
                    for (int index = start; index < end; ++index) {
                        float height = Math.max(minHeight, this.waveHeights[index]);
                        topPath.lineTo(pathX, -height);
                        bottomPath.lineTo(pathX, height);
                        pathX += pointSpacing;
                    }

                    // Steps back one spacing so the closing point sits under the last sample.
                    pathX -= pointSpacing;
                    topPath.lineTo(pathX, 0.0F);
                    topPath.close();
                    bottomPath.lineTo(pathX, 0.0F);
                    bottomPath.close();
                    // The paths were built from x = 0. Shifting them by start * pointSpacing puts
                    // sample i at i * pointSpacing, in the same space as handleX.
                    pathX = start * pointSpacing;
                    topPath.offset(pathX, 0.0F);
                    bottomPath.offset(pathX, 0.0F);
                }

                // Joins the upward and downward shapes into one mirrored waveform centred on the
                // baseline y.
                combinedPath.reset();
                combinedPath.addPath(topPath);
                combinedPath.addPath(bottomPath);
                combinedPath.offset(0.0F, y);
                fillPaint.setColor(waveColor);
                canvas.drawPath(combinedPath, fillPaint);
                fillPaint.setColor(progressColor);
                // The highlight runs from playTime to playTime + currentTime, in the translated
                // coordinates. Its top and bottom were set to the full canvas height when the data
                // was converted.
                clipRect.left = (float) this.playTime / 1000.0F * AppConfig.uiScale / this.scale;
                clipRect.right = (float) (this.playTime + this.currentTime) / 1000.0F * AppConfig.uiScale / this.scale;
                // This clip stays in force until restore(), so the selection fill and cursor line
                // are also limited to the highlighted span.
                canvas.clipRect(clipRect);
                canvas.drawPath(combinedPath, fillPaint);
                // The selection fill and cursor line are hidden while the waveform is being
                // scrolled.
                if (!this.isTouching) {
                    fillPaint.setColor(this.selectionFillColor);
                    // onTouchEvent reads cursorRect, adding handleX, to decide whether a touch
                    // grabs the cursor.
                    this.cursorRect = new RectF(this.clipRect);
                    this.cursorRect.top = this.clipRect.top + AppConfig.dpToPx(18.0F);
                    canvas.drawRect(this.cursorRect, fillPaint);
                    linePaint.setColor(Color.parseColor("#ffffff"));
                    linePaint.setStrokeWidth(AppConfig.dpToPx(2.0F));
                    // Drawn 2dp inside the right edge so that the clip does not cut the line off.
                    canvas.drawLine(
                            this.cursorRect.right - AppConfig.dpToPx(2.0F),
                            this.cursorRect.top,
                            this.cursorRect.right - AppConfig.dpToPx(2.0F),
                            this.cursorRect.bottom, linePaint);
                }

                canvas.restore();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }

        clipRect.left = 0.0F;
        clipRect.top = 0.0F;
        clipRect.bottom = (float) canvas.getHeight();
        this.waveHeights = null;

        int[] waveData = this.waveData;
        int minVal = waveData[0];
        int maxVal = waveData[1];
        this.totalDuration = (float)waveData[2] / 1000.0F;

        // The range is kept at least 1 so the division below stays finite when every sample is
        // equal.
        maxVal = Math.max(maxVal - minVal, 1);
        // Maps the sample range onto 16dp minus 10 px. For example, with min 0, max 200 and 16dp =
        // 48 px, the factor is 0.19, so a sample of 100 gets a 19 px half height.
        float heightScale = (AppConfig.dpToPx(16.0F) - 10.0F) / (float) maxVal;
        this.waveHeights = new float[this.waveData.length - 3];
        if (this.waveHeights.length == 0) {
            return;
        }

        // Keeps a thin line visible for silent samples.
        float minHeight = AppConfig.density / 2.0F;

        for (int index = 0; index < this.waveData.length - 3; ++index) {
            float height = Math.max((float) (this.waveData[index + 3] - minVal) * heightScale, minHeight);
            this.waveHeights[index] = height;
        }

        this.totalDuration = (float)waveData[2];
        // Clearing waveData keeps the conversion from running again; the next load() resets both
        // arrays.
        this.waveData = null;

        // Draws at once with the new heights, so the first frame with data is not blank.
        drawWaves(canvas, x, y);
    }

    /**
     * Takes playTime as the initial start time, maxDuration as the clip length and duration as the
     * initial progress. Calling it again cancels any earlier load still running, through
     * loadToken.
     */
    public void load(String audio, int sourceDuration,int playTime, int maxDuration, int duration) {
        this.maxDuration = maxDuration;
        this.currentTime = duration;
        startTime = System.currentTimeMillis();
        float clipWidth = (float) maxDuration / 1000.0F * AppConfig.uiScale;
        AppConfig.getScreenWidth();
        AppConfig.dpToPx(50.0F);
        this.scale = clipWidth / (float) (AppConfig.getScreenWidth() - AppConfig.dpToPx(50.0F));
        if (playTime != 0) {
            this.touchTime = playTime;
        } else {
            this.touchTime = 0;
        }

        String key = audio + "seekbar";
        final int token = ++loadToken;
        isPlaying = false;
        // On a cache hit the data is in place at once, and setPlaytime() repeats it when the
        // source is shorter than the clip.
        if (ArrayCache.hasPrimary(key)) {
            this.sourceDuration = sourceDuration;
            waveHeights = null;
            this.waveData = ArrayCache.getPrimary(key);
            topPath.reset();
            bottomPath.reset();
            postInvalidate();
            if (playTime != 0) {
                setPlaytime(playTime);
            } else {
                setPlaytime(0);
            }
        } else {
            this.sourceDuration = sourceDuration;
            waveData = null;
            waveHeights = null;
            // An empty audio path loads no data, so the view draws no waveform and onTouchEvent
            // ignores touches.
            if (!TextUtils.isEmpty(audio)) {
                new Thread() {
                    public void run() {
                        int[] data = yjvideolib.YjGetAudioVolume(audio, -1, 1000 / AppConfig.maxNameLength);
                        ArrayCache.putSecondary(key, data);
                        synchronized (TemplateMusicWavesViewSeekBar.this) {
                            // A newer load() has replaced this one, so this result is not used for
                            // display.
                            if (token != loadToken) {
                                return;
                            }
                            waveData = data;
                            if (playTime != 0) {
                                setPlaytime(playTime);
                            } else {
                                setPlaytime(0);
                            }
                        }
                        // postInvalidate() can be called from this worker thread.
                        postInvalidate();
                    }
                }.start();
            }

            if (topPath != null) {
                topPath.reset();
                bottomPath.reset();
            }

        }
    }

    /**
     * The paints are created lazily on the first frame. backgroundRect and the handle rects are
     * computed once from the width at that time.
     */
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeJoin(Paint.Join.ROUND);
            fillPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(DensityUtils.dpToPx(10.0F));
            textPaint.setTypeface(AppConfig.fontDefault);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(AppConfig.density);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setTextAlign(Paint.Align.CENTER);
        }

        if (backgroundRect == null) {
            backgroundRect = new RectF((float) horizontalPadding, (float) AppConfig.dpToPx(18), (float) (this.getWidth() - horizontalPadding), (float) AppConfig.dpToPx(68));
            bgIcon.setBounds((int) backgroundRect.left, (int) backgroundRect.top, (int) backgroundRect.right, (int) backgroundRect.bottom);
        }

        textPaint.setColor(this.backgroundColor);
        canvas.drawRoundRect(this.backgroundRect, (float) AppConfig.dpToPx(4), (float) AppConfig.dpToPx(4), textPaint);
        // Centres the text vertically on its anchor. For example, with top -10 and bottom 3, the
        // baseline is 5 - 1.5 = 3.5.
        if (this.textBaseline == -1.0F) {
            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
            this.textBaseline = -fontMetrics.top / 2.0F - fontMetrics.bottom / 2.0F;
        }

        if (this.waveData != null || this.waveHeights != null) {
            this.fillPaint.setColor(this.waveColor);
            this.fillPaint.setStrokeWidth(AppConfig.density);
            this.drawWaves(canvas, (float) this.horizontalPadding, (float) AppConfig.dpToPx(43));
        }

        this.fillPaint.setColor(this.progressColor);
        this.fillPaint.setStrokeWidth(AppConfig.density * 2.0F);
        textPaint.setColor(Color.parseColor("#00ff00"));
        bgIcon.draw(canvas);
        // The handles are 24dp wide at both edges and span the same 18dp..68dp band as the
        // background.
        if (leftHandleRect == null) {
            leftHandleRect = new Rect(0, AppConfig.dpToPx(18), AppConfig.dpToPx(24), AppConfig.dpToPx(68));
            rightHandleRect = new Rect(this.getWidth() - AppConfig.dpToPx(24), AppConfig.dpToPx(18), this.getWidth(), AppConfig.dpToPx(68));
            leftHandle.setBounds(leftHandleRect);
            rightHandle.setBounds(rightHandleRect);
        }

        this.leftHandle.draw(canvas);
        this.rightHandle.draw(canvas);
        textPaint.setColor(Color.parseColor("#9B9B9C"));
        // The left label shows the scrolled start time, and the right label shows the clip length
        // 30dp in from the right edge.
        String text = AppConfig.formatDuration(this.touchTime);
        float textWidth = textPaint.measureText(text);
        canvas.drawText(text, (float) this.horizontalPadding + textWidth / 2.0F, this.textBaseline + (float) DensityUtils.dpToPx(10.0F), textPaint);
        textPaint.setColor(Color.parseColor("#9B9B9C"));
        text = AppConfig.formatDuration(maxDuration);
        textWidth = textPaint.measureText(text);
        canvas.drawText(text, (float) (canvas.getWidth() - DensityUtils.dpToPx(30.0F)) - textWidth / 2.0F, this.textBaseline + (float) DensityUtils.dpToPx(10.0F), textPaint);
        linePaint.setColor(this.progressColor);
        linePaint.setStrokeWidth(AppConfig.density);
        // A fixed line at the left padding marks the start of the clip.
        canvas.drawLine((float) horizontalPadding, backgroundRect.top, (float) horizontalPadding, backgroundRect.bottom, linePaint);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored until data is loaded.
        if (waveData == null && waveHeights == null) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Adding handleX converts the cursor back to view coordinates. A touch within 20dp
            // grabs the cursor and pauses progress.
            if (Math.abs(event.getX() - (cursorRect.right + handleX)) < (float) handleTouchRange) {
                isDraggingHandle = true;
                isPlaying = false;
            } else if (sourceDuration > maxDuration) {
                isDraggingHandle = false;
                currentTime = 0;
                // Saved so computeScroll() can check whether the touch moved more than 100 ms.
                touchDownTime = touchTime;
                touchTime = playTime;
                playtimeOffset = 0;
                if (listener != null) {
                    listener.touchdown();
                }
                isTouching = true;
                isTouchUp = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
            }
        }

        // Releasing the cursor resumes progress from currentTime. This path calls the listener
        // without a null check.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (isDraggingHandle) {
                isDraggingHandle = false;
                isPlaying = true;
                startTime = System.currentTimeMillis() - currentTime;
                listener.onRelease(currentTime);
                handler.postDelayed(progressTask, 1L);
            } else if (sourceDuration > maxDuration) {
                isTouching = false;
                if (listener != null) {
                    // Velocity is measured in pixels per 1500 ms. Anything beyond ±1000 flings,
                    // with the sign reversed to match the drag direction.
                    velocityTracker.computeCurrentVelocity(1500);
                    int velocityX = (int) velocityTracker.getXVelocity();
                    if (velocityX > 1000 || velocityX < -1000) {
                        fling(-velocityX, 0);
                    } else {
                        // A slow release turns off flinging, so computeScroll() stops at once, and
                        // takes touchTime as the new start.
                        flingEnabled = false;
                        playTime = touchTime;
                        postDelayed(() -> {
                            resumePlaybackAfterDelay();
                        }, 600L);
                    }
                }
            }
        }

        // Every event also goes to gestureDetector, whose listener is WaveGestureListener.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * The first tick after a reset to zero starts the clock and adds 10 so later ticks use the
     * wall clock. Reposting stops at maxDuration, during a scroll, or when isPlaying is cleared.
     */
    public Runnable progressTask = new Runnable() {
        public void run() {
            if (isPlaying) {
                if (currentTime == 0) {
                    startTime = System.currentTimeMillis();
                    currentTime += 10;
                } else {
                    currentTime = (int) (System.currentTimeMillis() - startTime);
                }
                if (currentTime > maxDuration) {
                    currentTime = maxDuration;
                } else if (!isTouching) {
                    handler.postDelayed(progressTask, 10L);
                }
                postInvalidate();
            }
        }
    };

    /**
     * touchdown fires when a scroll starts, touchup(playTime) when playback resumes after one,
     * onProgress while the cursor is dragged and onRelease when it is let go.
     */
    public interface SeekListener {
        void touchdown();

        void touchup(int playTime);

        void onProgress(long time);

        void onRelease(int time);
    }

}
