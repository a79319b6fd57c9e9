/*
 * Draws a scrolling audio waveform with a fixed cursor and a time label, and turns drags and
 * flings into a seek time. Almost all state is static, so every instance shares the wave data,
 * cached paths, playtime and touchtime. setWavelines supplies raw data, which drawWaves converts
 * once into waveHeights and caches as outline paths, while updatePlaytime moves playback forward
 * from outside. During a touch, touchtime follows the finger through the gesture detector. On
 * release, or during a fling, touchListener.touchup receives the old playtime and playtime then
 * takes touchtime.
 */
package jalverix.photomusic.slideshow.basecontent.View.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import app.util3.AppConfig;
import app.ui.sprite.ClipItem;

public class MusicWavesView extends View {
    /**
     * Time in ms chosen by dragging. The label and the waves show it instead of playtime while
     * isDragging is set.
     */
    public static int touchtime;
    /**
     * Upper bound for touchtime. drawWaves sets it from waveData[2], so it stays 0 until the first
     * conversion.
     */
    public static float maxScroll;
    /**
     * Playback time in ms. updatePlaytime advances it, and a finished touch or fling replaces it
     * with touchtime.
     */
    public static int playtime;
    public static boolean isDragging = false;
    public static float offsetX;
    /**
     * One half-height per column, converted from waveData once. Once set, drawing uses only this
     * array.
     */
    public static float[] waveHeights;
    /**
     * Cached outlines above and below the centre line. They are rebuilt only after a reset, which
     * new data or a jump of more than 100 px triggers.
     */
    public static Path upperPath = new Path();
    public static Path lowerPath = new Path();
    /**
     * Raw input: [0] is the minimum, [1] the maximum, [2] becomes maxScroll and [3] is the column
     * count, with samples starting at index waveDataOffset. It is set to null after conversion.
     */
    public static int[] waveData;
    public float downX;
    public float downY;
    public static Paint fillPaint;
    public static Paint textPaint;
    public static int lineColor = Color.parseColor("#E6E6E6");
    public static int highlightColor = Color.parseColor("#EC5EF3");
    public static int labelBgColor = Color.parseColor("#E61D1E1F");
    public static float[] cursorLine = null;
    /**
     * -1 means not yet measured. onDraw computes it once from the font metrics.
     */
    public static float textBaseline = -1;
    public static int cursorX = AppConfig.dpToPx(60);
    public static Rect labelRect = null;
    public static int waveHeightPx = AppConfig.dpToPx(46);
    public Path wavePath = new Path();
    public ClipItem gestureDetector;
    public int lastScrollX = 0;
    public int downPlaytime;

    /**
     * Lead kept when the shown playtime is ahead of the reported position. A touch or a reset
     * clears it.
     */
    public static int pendingDelta = 0;
    public static boolean needsProcessing = false;
    public float lastOffsetX;
    /**
     * Scale for the waves: a sample at the maximum becomes lineWidth/2 pixels on each side of the
     * centre.
     */
    public int lineWidth = AppConfig.dpToPx(17);
    public int waveDataOffset = AppConfig.defaultColumnCount;
    public Scroller scroller;
    /**
     * Cleared on a slow release, which makes computeScroll ignore a leftover fling. flingScroll
     * sets it again.
     */
    public boolean scrolling = true;
    public static TouchListener touchListener;
    public VelocityTracker velocityTracker;

    public interface TouchListener {
        void touchdown();

        void touchup(int playTime);
    }

    public static int getTouchPos() {
        return touchtime;
    }

    public static int setTouchtime(int touchTime) {
        touchtime = touchTime;
        return touchtime;
    }

    /**
     * Subtracting means a positive delta, a rightward move, goes back in time. The compound
     * assignment truncates the float result to an int.
     */
    public static int moveTouchtime(float delta) {
        touchtime -= delta;
        return touchtime;
    }

    public static float getMaxScroll() {
        return maxScroll;
    }

    public static int getPlaytime() {
        return playtime;
    }

    public static int getTouchtime() {
        return touchtime;
    }

    public static boolean hasNoWaves() {
        return waveData == null && waveHeights == null;
    }

    public static void resetPlayback() {
        resetState(true);
    }

    public static void resetState(boolean reset) {
        isDragging = false;

        if (reset) {
            playtime = 0;
        }

        pendingDelta = 0;
        touchtime = 0;
    }

    public static void setOffsetX(float offset, int i) {
        MusicWavesView.offsetX = offset;
    }

    /**
     * When playtime is ahead of the new position by less than 1000 ms, that lead becomes
     * pendingDelta. For example, playtime 5300 with position 5000 sets pendingDelta to 300 and
     * keeps playtime at 5300. Later positions keep adding the last delta until a touch or a reset
     * zeroes it.
     */
    public static void updatePlaytime(int position, int coutTime) {
        if (playtime > position && playtime - position < 1000) {
            pendingDelta = (playtime - position);
        }

        playtime = position + pendingDelta;
    }

    public static void setOntouch(TouchListener listener) {
        touchListener = listener;
    }

    /**
     * waveHeights is always dropped. An array longer than defaultColumnCount also clears the
     * cached paths and marks itself for conversion, and a shorter one counts as no data.
     */
    public static void setWavelines(int[] waves) {
        waveHeights = null;

        if (waves != null && waves.length > AppConfig.defaultColumnCount) {
            needsProcessing = true;
            upperPath.reset();
            lowerPath.reset();
            waveData = waves;
        } else {
            waveData = null;
        }
    }

    public MusicWavesView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initWidgets();
    }

    public class WaveGestureListener extends ClipItem.MoveListener {
        @Override
        public boolean onMove(ClipItem detector, MotionEvent motionEvent) {
            if (motionEvent.getAction() != MotionEvent.ACTION_UP || motionEvent
                    .getAction() != MotionEvent.ACTION_CANCEL) {
                // Converts horizontal finger movement into ms: pixels divided by uiScale (pixels
                // per second) times 1000. For example, uiScale 100 and a 50 px move take touchtime
                // back 500 ms, after which it is clamped to 0..maxScroll.
                float startTime = detector.getMoveDelta().x / AppConfig.uiScale * 1000.0F;
                moveTouchtime(startTime);
                int toucht = getTouchPos();
                setTouchtime(Math.max(0, toucht));
                setTouchtime(Math.min((int) MusicWavesView.getMaxScroll(), getTouchPos()));
                invalidate();
            }

            return true;
        }
    }

    public final void initWidgets() {
        // Built with the application context, not the view's own context.
        gestureDetector = new ClipItem(AppConfig.appContext, new WaveGestureListener());
        scroller = new Scroller(AppConfig.appContext);
        velocityTracker = VelocityTracker.obtain();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paints are static and created on the first draw, so later instances reuse them.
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
            textPaint.setTextSize(AppConfig.dpToPx(10));
            textPaint.setTypeface(AppConfig.fontDefault);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        if (textBaseline == -1) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Offset that vertically centres the label text around the given y.
            textBaseline = -fontMetrics.top / 2 - fontMetrics.bottom / 2;
        }

        if (labelRect == null) {
            labelRect = new Rect(0, 0, cursorX, AppConfig.dpToPx(46));
        }

        if (cursorLine == null) {
            cursorLine = new float[]{
                    cursorX, waveHeightPx / 2 - AppConfig.dpToPx(12),
                    cursorX, waveHeightPx / 2 + AppConfig.dpToPx(12)
            };
        }

        // Waves are drawn only when raw or converted data exists. The label and cursor are drawn
        // either way.
        if (waveData != null || waveHeights != null) {
            fillPaint.setColor(lineColor);
            fillPaint.setStrokeWidth(AppConfig.density);
            drawWaves(canvas, cursorX, waveHeightPx / 4);
        }

        fillPaint.setColor(highlightColor);
        fillPaint.setStrokeWidth(AppConfig.density * 2);
        textPaint.setColor(labelBgColor);
        canvas.drawRect(labelRect, textPaint);
        canvas.drawLines(cursorLine, fillPaint);
        textPaint.setColor(0xFFFFFFFF);
        // While dragging, the label shows the time under the finger rather than the playback time.
        int currentTime = isDragging ? touchtime : playtime;
        canvas.drawText(AppConfig.formatDuration(currentTime), AppConfig.dpToPx(30) + 0,
                canvas.getHeight() / 2 + textBaseline, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Asks every ancestor not to intercept, so the whole gesture reaches this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // With no wave data, touches are consumed and ignored.
        if (waveData == null && waveHeights == null) return true;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(motionEvent);

        // A press starts a drag from the current playtime, clears pendingDelta so the lead does
        // not carry over, and stops any running fling.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            downX = motionEvent.getX();
            downY = motionEvent.getY();
            touchtime = playtime;
            downPlaytime = playtime;
            pendingDelta = 0;

            if (touchListener != null) {
                touchListener.touchdown();
            }

            isDragging = true;

            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // Velocity is measured in pixels per 1.5 s. Beyond ±1000 it flings with the sign
            // flipped, because a rightward drag moves time back.
            velocityTracker.computeCurrentVelocity(1500);
            isDragging = false;
            int xVelocity = (int) velocityTracker.getXVelocity();

            if (xVelocity > 1000 || xVelocity < -1000) {
                flingScroll(-xVelocity, 0);
            } else {
                // On a slow release the listener gets the old playtime first, then playtime adopts
                // the dragged time.
                scrolling = false;

                if (touchListener != null) {
                    touchListener.touchup(playtime);
                }

                playtime = touchtime;
            }
        }

        gestureDetector.onTouchEvent(motionEvent);

        // On a mostly horizontal leftward drag, with playtime within 200 ms of maxScroll,
        // touchtime is pinned to maxScroll.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(downX - motionEvent.getX()) > Math.abs(downY - motionEvent.getY())) {
            float deltaX = downX - motionEvent.getX();
            if (deltaX > 0 && playtime + 200 > MusicWavesView.maxScroll) {
                touchtime = (int) MusicWavesView.maxScroll;
            }
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame adds the scroller's x change, times 3 and divided by defaultScale, to
        // touchtime, clamped to 0..maxScroll. Once touchtime is more than 100 ms from where the
        // touch began, each frame reports the old playtime and copies touchtime into playtime.
        if (scroller.computeScrollOffset() && scrolling) {
            int currX = scroller.getCurrX();
            int deltaX = currX - lastScrollX;
            lastScrollX = scroller.getCurrX();
            float scrollAmount = deltaX * 3 / AppConfig.defaultScale;
            touchtime += (int) scrollAmount;

            touchtime = Math.max((int) Math.min(touchtime, maxScroll), 0);

            isDragging = false;

            if (touchListener != null && Math.abs(downPlaytime - touchtime) > 100) {
                touchListener.touchup(playtime);
                playtime = touchtime;
            }

            invalidate();
        }
    }

    public final void flingScroll(int velocityX, int velocityY) {
        if (scroller == null) {
            scroller = new Scroller(AppConfig.appContext);
        }

        // The fling starts at x 0 with lastScrollX at 0, so computeScroll's deltas measure from
        // the start. Its range is ±maxScroll*uiScale pixels.
        lastScrollX = 0;
        scrolling = true;
        scroller.fling(0, getScrollY(), velocityX, velocityY,
                -(int) (MusicWavesView.maxScroll * AppConfig.uiScale),
                (int) (MusicWavesView.maxScroll * AppConfig.uiScale),
                0, 0);
        invalidate();
    }

    public final synchronized void drawWaves(Canvas canvas, float offsetX, float scale) {
        // Returns without drawing when nothing is converted yet and the raw array is too short or
        // its [2] entry is 0.
        if (waveHeights == null && (waveData == null || waveData.length <= waveDataOffset
                || waveData[2] == 0)) {
            return;
        }

        // Converts the raw wave data into heights once, then draws from them.
        if (waveHeights == null || needsProcessing) {
            waveHeights = null;

            // Maps each sample to (value - min) * lineWidth/2 / range, with a floor of half a
            // density pixel. For example, min 0, max 100 and lineWidth 34 px give 0.17 px per
            // unit, so a sample of 100 becomes 17 px. range is at least 1, so the division never
            // hits zero.
            int minVal = waveData[0];
            int maxRange = waveData[1];
            maxScroll = waveData[2] / 1000.0F;
            int count = waveData[3];
            int range = Math.max(maxRange - minVal, 1);
            float px = lineWidth / 2F / range;
            float[] waveHeightArray = new float[count];
            waveHeights = waveHeightArray;

            if (waveHeightArray == null || waveHeightArray.length == 0) {
                return;
            }

            float scaledPx = AppConfig.density / 2F;

            for (int i = 0; i < count; i++) {
                float peakHeight = Math.max((waveData[waveDataOffset + i] - minVal) * px, scaledPx);

                if (waveHeights == null) {
                    return;
                }

                waveHeights[i] = peakHeight;
            }

            // Drops the raw array and calls itself once. With waveHeights set and needsProcessing
            // false, that call takes the drawing branch.
            maxScroll = waveData[2];
            waveData = null;
            needsProcessing = false;
            drawWaves(canvas, offsetX, scale);
            return;
        }

        try {
            // MusicWavesView.offsetX ends as the cursor x minus the elapsed pixels, the screen
            // position of time 0. A move of more than 100 px since the last rebuild clears the
            // cached paths.
            int timeValue = isDragging ? touchtime : playtime;
            float normalizedTime = AppConfig.uiScale * (timeValue / 1000.0F);
            setOffsetX(normalizedTime, 1);
            setOffsetX(offsetX - MusicWavesView.offsetX, 2);
            if (Math.abs(lastOffsetX - MusicWavesView.offsetX) > 100) {
                lastOffsetX = MusicWavesView.offsetX;
                upperPath.reset();
                lowerPath.reset();
            }

            canvas.save();
            // Each column is uiScale / maxNameLength pixels wide.
            float unitWidth = AppConfig.uiScale / AppConfig.maxNameLength;
            // Shifts the canvas so time 0 sits at that screen position, and the cursor lines up
            // with the current time.
            canvas.translate(offsetX - (timeValue * AppConfig.uiScale / 1000), 0);

            // Traces only the columns within one view width either side of the current position.
            // For example, 10 px columns on a 1000 px canvas span 100 columns, so at 3000 px
            // elapsed columns 200 to 400 are traced and then shifted right by 2000 px.
            if (upperPath.isEmpty()) {
                float minHeight = AppConfig.density / 2F;
                upperPath.moveTo(0, 0);
                lowerPath.moveTo(0, 0);
                float scrollOffset = -(MusicWavesView.offsetX - offsetX);
                float viewWidth = canvas.getWidth() / unitWidth;
                int startIdx = (int) Math.max(scrollOffset / unitWidth - viewWidth, 0);
                int endIdx = (int) Math.min((scrollOffset / unitWidth) + viewWidth,
                        waveHeights.length);
                float xPos = 0;

                for (int idx = startIdx; idx < endIdx; idx++) {
                    float waveH = Math.max(minHeight, waveHeights[idx]);
                    upperPath.lineTo(xPos, -waveH);
                    lowerPath.lineTo(xPos, waveH);
                    xPos += unitWidth;
                }

                // Closes each outline back to the baseline, so the filled shapes end at the last
                // traced column.
                xPos -= unitWidth;
                upperPath.lineTo(xPos, 0);
                upperPath.close();
                lowerPath.lineTo(xPos, 0);
                lowerPath.close();
                float pathOffset = startIdx * unitWidth;
                upperPath.offset(pathOffset, 0);
                lowerPath.offset(pathOffset, 0);
            }

            wavePath.reset();
            wavePath.addPath(upperPath);
            wavePath.addPath(lowerPath);
            // Both outlines are built around y 0, so offsetting by half the view height centres
            // the mirrored waveform vertically.
            wavePath.offset(0, waveHeightPx / 2);
            canvas.drawPath(wavePath, fillPaint);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
