/*
 * Draws a scrolling audio waveform behind a fixed thumb, lets the user drag or fling it to choose
 * a time, and starts playback once the gesture settles. load supplies raw volume data from
 * ArrayCache or from a worker thread, and onDraw passes it to drawWaves, which turns it into wave
 * heights on first use and then draws cached paths shifted by the current time. onTouchEvent feeds
 * the ClipItem move listener, which changes touchTime; on release it either starts a Scroller
 * fling, which computeScroll applies, or commits playTime and starts playback 600 ms later.
 * tickRunnable then grows elapsedTime so the played stretch is drawn in the highlight color.
 * touchTime, playTime, elapsedTime and the static linePosition and playTimeOffset are shared by
 * all of these paths.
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

import lib.util.DensityUtils;

import app.res2.ResourceIdsMain;
import app.ui.sprite.ClipItem;

import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;

import app.music.adapter.ArrayCache;
import app.util3.AppConfig;

public class MusicWavesViewSeekBar extends View {

    /**
     * Callback for the owner: touchdown fires on ACTION_DOWN, and touchup receives playTime when
     * playback starts after a gesture.
     */
    public interface SeekTouchListener {
        void touchdown();

        void touchup(int duration);
    }

    /**
     * touchTime saved at ACTION_DOWN, before touchTime is reset to playTime; release compares
     * against it with a 20 ms threshold, and computeScroll with a 100 ms threshold.
     */
    public int downPosition;
    public boolean dragging = false;
    /**
     * Milliseconds played since playback restarted, measured from startTime and capped at
     * maxElapsed; added to playTime to find the right edge of the highlight.
     */
    public int elapsedTime = 0;
    /**
     * computeScroll applies scroller offsets only while this is true; a slow release clears it.
     */
    public boolean flinging = true;
    public ClipItem gestureDetector;
    /**
     * linePosition at the last path rebuild; drawWaves rebuilds once the current value is more
     * than 100 px away.
     */
    public float lastLinePosition;
    /**
     * Previous scroller x, so computeScroll can apply deltas; reset to 0 at each fling because
     * every fling starts at x 0.
     */
    public int lastScrollX = 0;
    //Music Waves
    public Path topPath = new Path(), bottomPath = new Path(), combinedPath = new Path();
    /**
     * Clamp for touchTime and the fling range; drawWaves first stores data[2] / 1000 here, then
     * overwrites it with data[2] itself.
     */
    public float duration;
    /**
     * Per-sample half heights in pixels, built from waveData on the first draw after load; null
     * until then.
     */
    public float[] waveHeights;
    public RectF clipRect = new RectF();
    /**
     * Number of header ints before the samples in waveData (data[0] min, data[1] max, data[2]
     * duration, data[3] sample count); samples start at this index.
     */
    public int minLength = AppConfig.defaultColumnCount;
    /**
     * Cap for elapsedTime, taken from the duration argument of load.
     */
    public int maxElapsed = 1;
    public Handler handler = new Handler();
    public int waveColor = Color.parseColor("#515151"), playedColor = Color.parseColor("#F162DE");
    public Paint wavePaint;
    /**
     * Set by flingScroll; once the scroller has finished, computeScroll clears it and schedules
     * startPlayback, so this happens once per fling.
     */
    public boolean needsSettle = false;
    //seekbar
    public Rect backgroundRect = null, thumbRect, bottomRect = null;
    public int viewHeight = DensityUtils.dpToPx(80.0F);
    /**
     * -1 marks "not yet measured"; onDraw computes it once from the font metrics.
     */
    public float textBaseline = -1;
    public int backgrundColor = Color.parseColor("#1C1D1D");
    public int overlayColor = Color.parseColor("#66000000");
    public Paint textPaint;
    public Drawable thumbDrawable;
    /**
     * Fixed x of the thumb, which is also where the current time sits on the waveform.
     */
    public int thumbX = DensityUtils.dpToPx(40.0F);
    public int halfHeight = DensityUtils.dpToPx(32.0F);
    /**
     * Raw volume array from yjvideolib or ArrayCache; drawWaves converts it and then sets it to
     * null.
     */
    public int[] waveData;
    /**
     * Committed position in ms: the left edge of the highlight, the value reported through
     * touchup, and the draw offset when not dragging.
     */
    public int playTime;
    public Scroller scroller;
    /**
     * Position under the thumb in ms while dragging or flinging; shown as the time label and used
     * for the draw offset while dragging.
     */
    public int touchTime;
    public VelocityTracker velocityTracker;
    public SeekTouchListener touchListener;
    /**
     * View x of time 0, that is thumbX - uiScale * playTime / 1000; static, so every instance
     * shares it.
     */
    public static float linePosition;
    public int getPlaytime(){
        return playTime;
    }
    public int getTouchtime(){
        return touchTime;
    }
    /**
     * On the first tick after elapsedTime is set to 0, records startTime and sets elapsedTime to
     * 10 so later ticks use wall-clock time. It reposts itself every 10 ms only while it stays
     * under maxElapsed and no drag is active, so reaching the cap, dragging or canPlay being false
     * ends the chain until startPlayback, resumePlayback or setCanPlay posts it again.
     */
    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (MusicWavesViewSeekBar.this.canPlay) {
                if (MusicWavesViewSeekBar.this.elapsedTime == 0) {
                    MusicWavesViewSeekBar.this.startTime = System.currentTimeMillis();
                    MusicWavesViewSeekBar.this.elapsedTime += 10;
                } else {
                    MusicWavesViewSeekBar.this.elapsedTime = (int) (System.currentTimeMillis() - MusicWavesViewSeekBar.this.startTime);
                }
                if (MusicWavesViewSeekBar.this.elapsedTime > MusicWavesViewSeekBar.this.maxElapsed) {
                    MusicWavesViewSeekBar.this.elapsedTime = MusicWavesViewSeekBar.this.maxElapsed;
                } else if (!MusicWavesViewSeekBar.this.dragging) {
                    MusicWavesViewSeekBar.this.handler.postDelayed(MusicWavesViewSeekBar.this.tickRunnable, 10);
                }
                MusicWavesViewSeekBar.this.postInvalidate();
            }
        }
    };
    public boolean started;
    public boolean canPlay;
    public long startTime;
    /**
     * Added to pos by setPlaytime; reset to 0 on every ACTION_DOWN.
     */
    public static int playTimeOffset;
    /**
     * Incremented by each load; a worker thread keeps its result only if its captured token still
     * matches, so results from older loads are dropped.
     */
    private volatile int loadToken;

    public void setLinePosition(float position, int type) {
        linePosition = position;
    }

    @Override
    public void computeScroll() {
        // While the fling runs, converts the x delta to time as delta * 3 / defaultScale, adds it
        // to touchTime and clamps to [0, duration]; with delta 40 and a defaultScale of 2,
        // touchTime grows by 60. playTime follows touchTime once it is more than 100 ms from
        // downPosition, and invalidate keeps the frames coming until the scroller finishes.
        if (this.scroller.computeScrollOffset() && this.flinging) {
            int scrollOffset = this.scroller.getCurrX() - this.lastScrollX;
            this.lastScrollX = this.scroller.getCurrX();
            touchTime = Math.max((int) Math.min(touchTime + (int) (((float) (scrollOffset * 3)) / AppConfig.defaultScale), duration), 0);
            dragging = false;
            this.scroller.getCurrVelocity();
            if (this.touchListener != null && Math.abs(downPosition - touchTime) > 100) {
                this.playTime = touchTime;
            }
            invalidate();
        } else if (this.needsSettle) {
            this.needsSettle = false;
            postDelayed(new Runnable() {
                public void run() {
                    MusicWavesViewSeekBar.this.startPlayback();
                }
            }, 600);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keeps parent containers from taking over the gesture, so horizontal drags stay with this
        // view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Starts a fling at x 0 with x bounds of ±duration * uiScale and a y range of 0 to 0, so only
     * horizontal motion counts; callers pass the negated finger velocity, so a swipe to the right
     * lowers touchTime, matching a drag.
     */
    public final void flingScroll(int xVelocity, int yVelocity) {
        if (this.scroller == null) {
            this.scroller = new Scroller(AppConfig.appContext);
        }
        this.lastScrollX = 0;
        this.needsSettle = true;
        this.flinging = true;
        Scroller scroller = this.scroller;
        int scrollY = getScrollY();
        float totalDuration = this.duration;
        float scale = AppConfig.uiScale;
        scroller.fling(0, scrollY, xVelocity, yVelocity, -((int) (totalDuration * scale)), (int) (totalDuration * scale), 0, 0);
        invalidate();
    }

    /**
     * Runs only when no drag is active and playback has not started; ACTION_DOWN clears started,
     * so a touch during the 600 ms delay cancels this call. Reports playTime through touchup, then
     * restarts the tick chain from elapsedTime 0.
     */
    private void startPlayback() {
        if (!this.dragging && !this.started) {
            this.canPlay = true;
            this.started = true;
            this.touchListener.touchup(playTime);
            this.elapsedTime = 0;
            this.handler.postDelayed(this.tickRunnable, 1);
        }
    }

    /**
     * Same steps as startPlayback; scheduled after a slow release instead of after a fling.
     */
    private void resumePlayback() {
        if (!this.dragging && !this.started) {
            this.canPlay = true;
            this.started = true;
            this.touchListener.touchup(playTime);
            this.elapsedTime = 0;
            this.handler.postDelayed(this.tickRunnable, 1);
        }
    }

    /**
     * Posts the tick only when going from false to true, so a chain that is already running is not
     * doubled. elapsedTime is reset before the tick runs 1 ms later on this handler, so the tick
     * records a fresh startTime.
     */
    public void setCanPlay(boolean enabled) {
        if (enabled && !this.canPlay) {
            this.handler.postDelayed(this.tickRunnable, 1);
            postInvalidate();
            this.elapsedTime = 0;
        }
        this.canPlay = enabled;
    }

    public MusicWavesViewSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    /**
     * Synchronized on the view, like the loader thread's block, so waveData cannot be swapped
     * during conversion. If waveHeights is null it converts waveData and calls itself again,
     * taking the path-drawing branch; it returns early when data is missing, holds only the
     * header, or has a duration of 0.
     */
    public final synchronized void drawWaves(Canvas canvas, float x, float y) {
        float[] heights = this.waveHeights;
        if (heights == null) {
            int[] data = this.waveData;
            if (data == null || data.length <= this.minLength || data[2] == 0) {
                return;
            }
        }

        if (heights != null) {
            try {
                // Time 0 lies playTime * uiScale / 1000 pixels left of the thumb.
                setLinePosition(x - AppConfig.uiScale * (this.playTime / 1000.0f), 2);
                // Rebuild the cached outline once the visible window has moved far enough
                if (Math.abs(this.lastLinePosition - linePosition) > 100.0f) {
                    this.lastLinePosition = linePosition;
                    this.topPath.reset();
                    this.bottomPath.reset();
                }
                canvas.save();
                // Pixels per sample: samples are requested every 1000 / maxNameLength ms, so with
                // uiScale 100 and maxNameLength 10 each sample spans 10 px.
                float pixelsPerSecond = AppConfig.uiScale / AppConfig.maxNameLength;
                AppConfig.dpToPx(40.0F);
                // Uses touchTime while dragging so the waveform follows the finger; otherwise uses
                // playTime.
                canvas.translate(x - (this.dragging ? touchTime : this.playTime) * AppConfig.uiScale / 1000.0f, 0.0f);
                if (this.topPath.isEmpty()) {
                    float minHeight = AppConfig.density / 2.0f;
                    this.topPath.moveTo(0.0f, 0.0f);
                    this.bottomPath.moveTo(0.0f, 0.0f);
                    // Index of the sample at the thumb; the path covers one canvas width of
                    // samples on each side. With linePosition - x = -500, 10 px per sample and a
                    // 1000 px canvas, pos is 50, width is 100 and the path covers samples 0 to
                    // 149.
                    float pos = (-(linePosition - x)) / pixelsPerSecond;
                    float width = canvas.getWidth() / pixelsPerSecond;
                    int startIndex = (int) Math.max(pos - width, 0.0f);
                    int endIndex = (int) Math.min(pos + width, this.waveHeights.length);
                    float xPos = 0.0f;
                    for (int i = startIndex; i < endIndex; i++) {
                        float h = Math.max(minHeight, this.waveHeights[i]);
                        this.topPath.lineTo(xPos, -h);
                        this.bottomPath.lineTo(xPos, h);
                        xPos += pixelsPerSecond;
                    }
                    // Closes each outline back to the baseline and shifts it by startIndex
                    // samples, so its x lines up with the translated time axis.
                    this.topPath.lineTo(xPos - pixelsPerSecond, 0.0f);
                    this.topPath.close();
                    this.bottomPath.lineTo(xPos - pixelsPerSecond, 0.0f);
                    this.bottomPath.close();
                    this.topPath.offset(startIndex * pixelsPerSecond, 0.0f);
                    this.bottomPath.offset(startIndex * pixelsPerSecond, 0.0f);
                }
                // Rebuilt every frame so the vertical centre y can be applied without changing the
                // cached halves.
                this.combinedPath.reset();
                this.combinedPath.addPath(this.topPath);
                this.combinedPath.addPath(this.bottomPath);
                this.combinedPath.offset(0.0f, y);
                this.wavePaint.setColor(this.waveColor);
                canvas.drawPath(this.combinedPath, this.wavePaint);
                this.wavePaint.setColor(this.playedColor);
                int position = this.playTime;
                // Spans from playTime to playTime + elapsedTime in the same translated
                // coordinates; top and bottom were set in the conversion branch.
                this.clipRect.left = position / 1000.0f * AppConfig.uiScale;
                this.clipRect.right = (position + this.elapsedTime) / 1000.0f * AppConfig.uiScale;
                // Redraw only the played part in the highlight color
                canvas.clipRect(this.clipRect);
                canvas.drawPath(this.combinedPath, this.wavePaint);
                canvas.restore();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }

        // Convert the raw volume data into wave heights, then draw them
        clipRect.left = 0.0f;
        clipRect.top = 0.0f;
        clipRect.bottom = canvas.getHeight();
        int[] data = this.waveData;
        int i = 0;
        // Header values: minimum, maximum, duration and sample count.
        int minValue = data[0];
        int maxValue = data[1];
        this.duration = data[2] / 1000.0f;
        int waveCount = data[3];
        // At least 1, so flat audio does not divide by zero.
        int range = Math.max(maxValue - minValue, 1);
        // Maps the loudest sample to half the bar height minus 10 px; with min 0, max 200 and
        // barHeight 120 the scale is 0.25, so a sample of 100 gives 25 px. Every height is at
        // least density / 2.
        float scale = (AdjustProgressBar.barHeight / 2.0f - 10.0f) / range;
        this.waveHeights = new float[waveCount];
        float[] newHeights = this.waveHeights;
        if (newHeights != null && newHeights.length != 0) {
            float pixel = AppConfig.density / 2.0f;
            while (i < waveCount) {
                float amp = (float) (this.waveData[this.minLength + i] - minValue);
                this.waveHeights[i] = Math.max(amp * scale, pixel);
                i++;
            }
            duration = this.waveData[2];
            // Clearing waveData makes the recursive call take the path-drawing branch instead of
            // converting again.
            this.waveData = null;

            drawWaves(canvas, x, y);
        }
    }

    public final void initView() {
        // Every touch event is handed to this ClipItem, and its SeekDragListener moves touchTime.
        this.gestureDetector = new ClipItem(AppConfig.appContext, new SeekDragListener());

        thumbDrawable = getContext().getResources().getDrawable(ResourceIdsMain.idUpperR0, null);
        scroller = new Scroller(AppConfig.appContext);
        velocityTracker = VelocityTracker.obtain();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        if (this.wavePaint == null) {
            this.wavePaint = new Paint();
            this.wavePaint.setAntiAlias(true);
            this.wavePaint.setStyle(Paint.Style.FILL);

            this.wavePaint.setStrokeJoin(Paint.Join.ROUND);
            this.wavePaint.setStrokeCap(Paint.Cap.ROUND);
        }
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(DensityUtils.dpToPx(10.0F));

            textPaint.setTypeface(AppConfig.fontDefault);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        // Computed once from the first canvas width; the background, thumb and overlay share one
        // vertical band centred at viewHeight / 2 + 34 dp.
        if (backgroundRect == null) {
            backgroundRect = new Rect(0, viewHeight / 2 - halfHeight + AppConfig.dpToPx(34.0F),
                    canvas.getWidth(), viewHeight / 2 + halfHeight + AppConfig.dpToPx(34.0F));
        }
        textPaint.setColor(backgrundColor);

        // textPaint also fills the rectangles, so its color is set before each fill.
        canvas.drawRect(backgroundRect, textPaint);

        if (textBaseline == -1) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            textBaseline = -fontMetrics.top / 2 - fontMetrics.bottom / 2;
        }
        if (thumbRect == null) {
            thumbRect = new Rect(thumbX - DensityUtils.dpToPx(11.0F),
                    viewHeight / 2 - halfHeight + AppConfig.dpToPx(34.0F), thumbX + DensityUtils.dpToPx(11.0F),
                    viewHeight / 2 + halfHeight + AppConfig.dpToPx(34.0F));
            thumbDrawable.setBounds(thumbRect);
        }

        if (bottomRect == null) {
            bottomRect = new Rect(0, viewHeight / 2 - halfHeight + AppConfig.dpToPx(34.0F),
                    DensityUtils.dpToPx(40.0F), viewHeight / 2 + halfHeight + AppConfig.dpToPx(34.0F));
        }

        // The waveform is centred on the thumb and on the band's vertical middle.
        if (waveData != null || waveHeights != null) {
            wavePaint.setColor(waveColor);
            wavePaint.setStrokeWidth(AppConfig.density);
            drawWaves(canvas, thumbX, viewHeight / 2 + AppConfig.dpToPx(34.0F));
        }

        wavePaint.setColor(playedColor);
        wavePaint.setStrokeWidth(AppConfig.density * 2);

        textPaint.setColor(overlayColor);
        // Draw order is background, waves, the dim overlay over the 40 dp left of the thumb, the
        // thumb, then the labels.
        canvas.drawRect(bottomRect, textPaint);
        //Thumb
        thumbDrawable.draw(canvas);

        textPaint.setColor(Color.parseColor("#F5F5F5"));
        // Current touchTime above the thumb; the total duration label goes near the right edge.
        canvas.drawText(AppConfig.formatDuration(touchTime), thumbX, bottomRect.top - textBaseline - DensityUtils.dpToPx(17.0F), textPaint);

        textPaint.setColor(Color.parseColor("#66F5F5F5"));
        canvas.drawText(AppConfig.formatDuration((int) duration), canvas.getWidth() - DensityUtils.dpToPx(27.0F),
                bottomRect.top - textBaseline - DensityUtils.dpToPx(17.0F), textPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed but ignored until data has loaded.
        if (this.waveData == null && this.waveHeights == null) {
            return true;
        }
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        // ACTION_DOWN stops any fling and clears started so the next release can start playback
        // again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Saves the old touchTime as downPosition, then starts the drag from the committed
            // playTime.
            this.elapsedTime = 0;
            this.downPosition = touchTime;
            this.touchTime = this.playTime;
            playTimeOffset = 0;
            SeekTouchListener seekTouchListener = this.touchListener;
            if (seekTouchListener != null) {
                seekTouchListener.touchdown();
            }
            this.dragging = true;
            this.started = false;

            // Aborting the fling makes computeScroll stop applying offsets.
            if (!this.scroller.isFinished()) {
                this.scroller.abortAnimation();
            }

        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.dragging = false;
            // Acts only if touchTime moved more than 20 ms from downPosition. Velocity is measured
            // per 1500 ms; above 1000 either way it flings, otherwise it commits touchTime and
            // resumes playback after 600 ms.
            if (this.touchListener != null && Math.abs(this.downPosition - this.touchTime) > 20) {
                this.velocityTracker.computeCurrentVelocity(1500);
                int xVelocity = (int) this.velocityTracker.getXVelocity();
                if (xVelocity > 1000 || xVelocity < -1000) {
                    flingScroll(-xVelocity, 0);
                } else {
                    this.flinging = false;
                    this.playTime = this.touchTime;

                    postDelayed(new Runnable() {
                        public void run() {
                            resumePlayback();
                        }
                    }, 600);
                }
            }
        }
        // ClipItem sees each event after this method's own handling, so dragging is already set
        // when onMove runs.
        this.gestureDetector.handleTouch(event);

        return true;
    }

    /**
     * Converts the ClipItem x offset from pixels to ms (x / uiScale * 1000) and subtracts it, so
     * dragging right moves back in time; with x 50 and uiScale 100, touchTime drops by 500 and is
     * clamped to [0, duration].
     */
    public class SeekDragListener extends ClipItem.MoveListener {
        public SeekDragListener() {
        }

        @Override
        public boolean onMove(ClipItem view, MotionEvent e) {
            if (e.getAction() != MotionEvent.ACTION_UP || e.getAction() != MotionEvent.ACTION_CANCEL) {
                float pos = view.getPosition().x / AppConfig.uiScale * 1000.0f;
                touchTime -= pos;
                touchTime = Math.max(0, touchTime);
                touchTime = Math.min((int) duration, touchTime);
                postInvalidate();
            }
            return true;
        }
    }


    /**
     * Resets the playback state for a new track and keys the cache by path plus "seekbar". On a
     * primary-cache hit the data is installed at once, and the cleared heights and paths force a
     * conversion on the next draw. Otherwise the data is cleared and, for a non-empty path, a
     * worker thread computes volumes at 1000 / maxNameLength ms per sample, stores them in the
     * secondary cache, and installs them only if no later load has started.
     */
    public void load(final String audioPath, int startTime, int time, int duration) {
        String key$ = audioPath + "seekbar";
        final int token = ++loadToken;
        elapsedTime = 0;
        maxElapsed = duration;
        if (time != 0) {
            touchTime = time;
        } else {
            touchTime = 0;
        }
        canPlay = false;
        if (ArrayCache.hasPrimary(key$)) {
            this.waveData = ArrayCache.getPrimary(key$);
            waveHeights = null;
            topPath.reset();
            bottomPath.reset();
            postInvalidate();
            if (time != 0) {
                setPlaytime(time);
            } else {
                setPlaytime(0);
            }
        } else {
            waveData = null;
            waveHeights = null;

            if (!TextUtils.isEmpty(audioPath)) {
                new Thread() {
                    @Override
                    public void run() {
                        int[] data = yjvideolib.YjGetAudioVolume(audioPath, -1, 1000 / AppConfig.maxNameLength);
                        ArrayCache.putSecondary(key$, data);
                        synchronized (MusicWavesViewSeekBar.this) {
                            if (token != loadToken) {
                                return;
                            }
                            waveData = data;
                            if (time != 0) {
                                setPlaytime(time);
                            } else {
                                setPlaytime(0);
                            }
                        }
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
     * Sets elapsedTime directly; if the tick chain is running, the next tick recomputes it from
     * startTime.
     */
    public void setCurrentPlayTime(int currentPlayTime) {
        elapsedTime = currentPlayTime;
    }

    public void setOntouch(SeekTouchListener seekTouchListener) {
        touchListener = seekTouchListener;
    }

    /**
     * playTime is pos plus playTimeOffset, which ACTION_DOWN resets to 0.
     */
    public void setPlaytime(int pos) {

        if ((pos > pos) && (pos - pos < 1000)) {
            playTimeOffset = playTime - pos;
        }
        playTime = pos + playTimeOffset;

    }

    /**
     * Removes pending ticks and every other message on this handler, then recycles the velocity
     * tracker; onTouchEvent obtains a new one if touches arrive later.
     */
    public void release() {
        if (!(handler == null || tickRunnable == null)) {
            handler.removeCallbacks(tickRunnable);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

}
