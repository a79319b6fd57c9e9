/*
 * Draws an audio track band with a centre playhead line and round markers for labelled time
 * points, and turns touch gestures into time offsets for a seek listener. A drag goes through the
 * ClipItem detector and becomes milliseconds via pixelsPerSecond. A fast release starts a Scroller
 * fling whose per-frame deltas computeScroll forwards. A pinch goes through the MusicItem detector
 * and rescales pixelsPerSecond for the whole app. setMusicItem, setDeleteListener and
 * setSeekBarListener must be called before the view draws or flings, since drawing and
 * computeScroll dereference musicItem and both listeners without null checks.
 */
package jalverix.photomusic.slideshow.basecontent.View.music.label;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import lib.collection.core.CollectionUtil;
import app.logging.Logger;

import java.util.TreeSet;

import app.res2.DimenIds;
import app.timeline.adjust.AdjustPicItem;
import app.timeline.adjust.AudioItem;
import app.timeline.marker.NamedIntArray;
import app.timeline.marker.TimePoint;
import app.ui.sprite.ClipItem;
import app.ui.sprite.MusicItem;
import app.util3.AppConfig;

public class EditMusicLabelsSeekBarView extends View {
    /**
     * Height in pixels of the track band, set to 30dp in initView.
     */
    public int labelHeight;
    public TreeSet<TimePoint> labels;
    public AudioItem musicItem;
    public Paint backgroundPaint;
    public MusicItem scaleDetector;
    /**
     * Top edge of the track band; the constructor sets 20dp, but initView runs right after and
     * replaces it with 10dp.
     */
    public int topMargin;
    public ClipItem tapDetector;
    /**
     * Used by drawLabels as the marker radius for labels not under the screen centre; it is the
     * sum of two dimension resources.
     */
    public float normalLabelY;
    /**
     * Marker radius for the label under the screen centre.
     */
    public float selectedLabelY;
    /**
     * Set by drawLabels to the label found under the screen centre; deleteSelectedLabel removes
     * whatever it holds.
     */
    public TimePoint selectedLabel;
    public Paint fillPaint;
    public Paint linePaint;
    public VelocityTracker velocityTracker;
    public Scroller scroller;
    /**
     * Gates computeScroll: flingScroll sets it true, and a slow release sets it false so leftover
     * scroller frames are ignored.
     */
    public boolean scrolling;
    /**
     * Scroller x at the previous computeScroll frame, reset to 0 for each fling because flings
     * start at x 0.
     */
    public int lastScrollX;
    public int flingDuration;
    public RectF labelRect;
    /**
     * Held while drawLabels iterates the set and while setLable rebuilds it.
     */
    private final Object labelsLock = new Object();
    public DeleteListener deleteListener;
    public SeekListener seekListener;
    /**
     * Audio time and its shifted counterpart of the most recent label made by addLabel.
     */
    public int startTime, endTime;


    public EditMusicLabelsSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.topMargin = AppConfig.dpToPx(20);
        labels = new TreeSet<>();
        lastScrollX = 0;
        scrolling = true;
        labelRect = new RectF();
        initView(context);
    }

    public final void initView(Context context) {
        labelHeight = AppConfig.dpToPx(30);
        this.topMargin = AppConfig.dpToPx(10);
        this.tapDetector = new ClipItem(AppConfig.appContext, new TapListener());
        scaleDetector = new MusicItem(AppConfig.appContext, new ScaleListener());
        scroller = new Scroller(AppConfig.appContext);
        velocityTracker = VelocityTracker.obtain();
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(Color.parseColor("#133B5C"));
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setColor(Color.parseColor("#ff1b5583"));
        fillPaint.setStrokeWidth(AppConfig.density * 1.5f);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(AppConfig.density * 2);
        normalLabelY = getContext().getResources().getDimension(
                DimenIds.idSecond) + getContext()
                .getResources().getDimension(DimenIds.idFirst);
        selectedLabelY = getContext().getResources().getDimension(
                DimenIds.idThird) + getContext()
                .getResources().getDimension(DimenIds.idFirst);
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
    public void computeScroll() {
        // The scroller reports an absolute x, so only the change since the last frame is sent,
        // negated and scaled by 4; x moving from 0 to 25 sends onTimeChanged(-100). invalidate
        // triggers the next frame until the fling ends.
        if (scroller.computeScrollOffset() && scrolling) {
            int tempDx = scroller.getCurrX() - lastScrollX;
            lastScrollX = scroller.getCurrX();
            seekListener.onTimeChanged((-tempDx) * 4);
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawTrack(canvas);
        // The playhead sits at screen-width/2 plus the scroll offset and reaches 8dp above the
        // band and 4dp below it.
        canvas.drawLine(getCenterCoordinateX(), this.topMargin - AppConfig.dpToPx(8), getCenterCoordinateX(), this.topMargin + this.labelHeight + AppConfig.dpToPx(4), this.linePaint);
        this.drawLabels(canvas);
    }

    public final void drawTrack(Canvas canvas) {

        int cornerRadius = AppConfig.dpToPx(2);
        labelRect.left = musicItem.getBounds().left;
        labelRect.right = musicItem.getBounds().right;
        labelRect.top = topMargin;
        labelRect.bottom = topMargin + labelHeight;
        canvas.drawRoundRect(labelRect, cornerRadius, cornerRadius, backgroundPaint);
        // The x origin passed is where audio time zero would fall: with left 100, start 2000 ms
        // and 50 px/s it is 100 - 2 * 50 = 0.
        musicItem.draw(canvas, this.topMargin + labelHeight / 2, this.fillPaint, true, musicItem.getBounds().left - musicItem.getStartTime() / 1000f * AdjustPicItem.pixelsPerSecond, labelRect);

    }

    public final void drawLabels(Canvas canvas) {
        boolean isAnyLabelSelected = false;

        synchronized (labelsLock) {
        for (TimePoint item : labels) {
            // Labels for which audioFraction returns null are skipped and not drawn.
            Float fraction = item.audioFraction(getAudioStartTime(), getAudioEndTime());

            float labelY = this.topMargin + this.labelHeight + AppConfig.dpToPx(5);

            if (fraction != null) {
                // Fraction 0.25 on a track 400 px wide starting at x 100 gives x 200.
                float labelX = (fraction * musicItem.getBounds().width()) + musicItem.getBounds().left;
                float labelRadius = normalLabelY;
                // A label under the screen centre is drawn larger and 3dp lower; if several
                // qualify, the last one in set order becomes selectedLabel.
                if (item.isTouching(AppConfig.getScreenWidth() / 2, labelX)) {
                    labelRadius = selectedLabelY;
                    labelY = this.topMargin + this.labelHeight + AppConfig.dpToPx(8);
                    isAnyLabelSelected = true;
                    selectedLabel = item;
                }
                item.drawHighlight(canvas, labelX, labelY, labelRadius);
            }

        }
        }

        // Called on every draw, so the listener always reflects the current frame's selection
        // state.
        deleteListener.onLabelSelected(isAnyLabelSelected);
    }

    private int getAudioStartTime() {
        return this.musicItem.getAudio().getStartAudioTime();
    }

    private int getAudioTimeInVideo() {
        return this.musicItem.getAudio().getVideotime();
    }

    private int getAudioEndTime() {
        // Start 1000, stop 9000 and video time 3000 give an end of 7000, so getCurrentAudioLength
        // is 6000.
        return (this.getAudioStartTime() + this.musicItem.getAudio().getStoptime()) - this.getAudioTimeInVideo();
    }

    private int getCurrentAudioLength() {
        return this.getAudioEndTime() - this.getAudioStartTime();
    }

    private float getAudioViewWidth() {
        return this.musicItem.getBounds().width();
    }

    private float getCenterCoordinateX() {
        return (AppConfig.getScreenWidth() / 2) + getScrollX();
    }

    public void clearLabels() {
        labels.clear();
        invalidate();
    }

    public TreeSet<TimePoint> getmLabels() {
        return labels;
    }

    public void removeLabelsOfMusic() {
        // With no audio the method returns before the name check and without redrawing.
        if (musicItem.getAudio() == null) {
            return;
        }
        if (this.musicItem == null || TextUtils.isEmpty(this.musicItem.getAudio().getName())) {
            invalidate();
            return;
        }
        // For each stored time for this audio name, at most one label with the same audio time is
        // removed; the break leaves the for-each loop right after the removal, before the iterator
        // is advanced over the changed set.
        int[] labels = NamedIntArray.find(this.musicItem.getAudio().getName());
        if (labels != null) {
            for (int labelTime : labels) {
                for (TimePoint labelItem : this.labels) {
                    if (labelItem.getAudioTime().intValue() == labelTime) {
                        this.labels.remove(labelItem);
                        break;
                    }
                }
            }
        }
        invalidate();
    }

    public void deleteSelectedLabel() {
        // Removes the label last highlighted by drawLabels, logs the set and writes it back to the
        // audio.
        labels.remove(selectedLabel);
        CollectionUtil.dump(labels);
        saveLabels();
        invalidate();
    }

    public void addLabel() {
        // Fraction of the track lying left of the screen centre, clamped to 0..1; screen 1080,
        // left 140 and width 800 give (540 - 140) / 800 = 0.5.
        float fraction = ((float) (AppConfig.getScreenWidth() / 2) - musicItem.getBounds().left) / getAudioViewWidth();
        if (fraction >= 1) {
            fraction = 1;
        }
        if (fraction <= 0) {
            fraction = 0;
        }
        // Length 6000 at fraction 0.5 with start 1000 gives startTime 4000.
        startTime = ((int) ((float) getCurrentAudioLength() * fraction)) + getAudioStartTime();
        // Shifts by video time minus start, the same offset setLable applies; with video time 3000
        // this gives 6000.
        endTime = startTime + getAudioTimeInVideo() - getAudioStartTime();
        TimePoint labelItem = new TimePoint(startTime, (float) endTime);
        labels.add(labelItem);
        CollectionUtil.dump(labels);
        saveLabels();
        invalidate();
    }

    public final void flingScroll(int vX, int vY) {
        if (scroller == null) {
            scroller = new Scroller(AppConfig.appContext);
        }
        this.lastScrollX = 0;
        this.scrolling = true;
        // The fling runs from x 0 within a range symmetric around 0, sized by stop time minus
        // video time times pixelsPerSecond; the vertical range is 0, so only x moves.
        flingDuration = musicItem.getAudio().getStoptime() - musicItem.getAudio().getVideotime();
        scroller.fling(0, getScrollY(), vX, vY, -(int) (flingDuration * AdjustPicItem.pixelsPerSecond), (int) (flingDuration * AdjustPicItem.pixelsPerSecond), 0, 0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        // Only events with two or more pointers reach the pinch detector; every event reaches the
        // drag detector.
        if (event.getPointerCount() >= 2) {
            this.scaleDetector.onTouchEvent(event);
            event.getActionMasked();
        }
        this.tapDetector.onTouchEvent(event);
        // A new touch-down stops a running fling at once.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !this.scroller.isFinished()) {
            this.scroller.abortAnimation();
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Velocity is measured per 1500 ms; anything within ±1000 ends scrolling, while a
            // faster one flings the other way, so -2400 becomes fling(2400).
            this.velocityTracker.computeCurrentVelocity(1500);
            int scrollXve = (int) this.velocityTracker.getXVelocity();
            if (scrollXve <= 1000 && scrollXve >= -1000) {
                this.scrolling = false;
            } else {
                this.flingScroll(-scrollXve, 0);
            }
        }
        this.invalidate();
        return true;
    }

    public class ScaleListener extends MusicItem.ScaleGestureListener {
        @Override
        public boolean onScale(MusicItem detector) {
            // Apply the pinch to the timeline zoom, clamped, and update the pixels per second
            AppConfig.defaultScale *= detector.getScaleFactor();
            // Scale 1.0 times a factor of 1.2 gives 1.2 if it lies between the two bounds, and
            // pixelsPerSecond then becomes tempCounter * 0.6.
            AppConfig.defaultScale = Math.max(AppConfig.defaultSpacingRatio, Math.min(AppConfig.defaultScale, AppConfig.defaultSpanCount));
            AdjustPicItem.pixelsPerSecond = AppConfig.tempCounter * AppConfig.defaultScale / (float) 2;
            return true;
        }

        @Override
        public boolean onScaleBegin(MusicItem detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(MusicItem detector) {
            super.onScaleEnd(detector);
        }
    }

    public class TapListener extends ClipItem.MoveListener {
        // Converts the horizontal drag distance into a time offset in milliseconds
        @Override
        public boolean onMove(ClipItem clip, MotionEvent event) {
            // A 60 px move at 120 px/s is 0.5 s, sent as 500 ms.
            float xDropDistance = clip.getFocusDelta().x / AdjustPicItem.pixelsPerSecond;
            float changeTime = xDropDistance * 1000;
            Logger.log("changeTime = " + changeTime);
            getSeekListener(EditMusicLabelsSeekBarView.this).onTimeChanged((int) changeTime);
            return true;
        }
    }

    public void saveLabels() {
        // Does nothing when the item has no audio.
        if (musicItem.getAudio() == null) {
            return;
        }
        musicItem.getAudio().setLabels(labels);
    }

    public void setMusicItem(AudioItem audioItem) {
        this.musicItem = audioItem;
        // Replaces the label set with the one the audio returns; the audio must be non-null here.
        this.labels = audioItem.getAudio().getLabels();
    }

    public AudioItem getmMusicItem() {
        return musicItem;
    }

    public void setLable(boolean clear) {
        synchronized (labelsLock) {
        if (clear) {
            this.labels.clear();
        }
        if (TextUtils.isEmpty(musicItem.getAudio().getName())) {

        } else {
            int[] labels = NamedIntArray.find(musicItem.getAudio().getName());
            // A stored time of 2500 with start 1000 and video time 3000 becomes TimePoint(2500,
            // 4500).
            float timeDifference = getAudioTimeInVideo() - getAudioStartTime();
            if (labels != null) {
                for (int labelTime : labels) {
                    this.labels.add(new TimePoint(labelTime, labelTime + timeDifference));
                }
            }
        }
        }
        // postInvalidate, unlike invalidate, can be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setSeekBarListener(SeekListener seekBarListener) {
        this.seekListener = seekBarListener;
    }

    public static SeekListener getSeekListener(EditMusicLabelsSeekBarView editMusicLabelsSeekBarView) {
        return editMusicLabelsSeekBarView.seekListener;
    }

    public interface SeekListener {
        void onTimeChanged(int curPosition);
    }

    public interface DeleteListener {
        void onLabelSelected(boolean isSelected);
    }
}
