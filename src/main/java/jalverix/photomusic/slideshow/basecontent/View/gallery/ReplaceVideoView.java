/*
 * Shows a horizontal strip of video thumbnails that the user drags or flings under a fixed window,
 * and reports the chosen segment back to the video info. setInfo sizes the strip as
 * duration/replaceMax times the window width, so the window always covers replaceMax of the video,
 * and starts the async thumbnail load. Thumbnails arrive through BitmapGroupCache, whose listener
 * triggers a redraw. The first onDraw after setInfo centers the window. Each drag or fling step
 * clamps the strip so it covers the window, then recomputes start/stop times and notifies the
 * listener.
 */
package jalverix.photomusic.slideshow.basecontent.View.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import app.logging.Logger;

import java.util.HashMap;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

import app.clips.SelectionListener;
import app.util3.AppConfig;
import app.util3.BitmapGroupCache;
import app.util3.BitmapGroupCache.BitmapGroup;
import app.util3.BitmapGroupCache.IndexListener;
import app.util3.VideoThumbs;
import app.util3.VideoToFrames;
import app.log.CrashLogger;

public class ReplaceVideoView extends View {

    /**
     * Left edge of the centered window. Set by the first onDraw after setInfo, so it equals
     * bounds.left from then on.
     */
    public float originX;

    // 3: dragging the frame strip, 5: idle
    public int touchMode = 5;

    public float touchX;

    public float touchY;

    public SelectionListener changeListener;

    public GalleryInfoBean info;

    public Paint paint;

    /**
     * X position of the playhead in view pixels. It is mapped to a video time relative to
     * stripRect.
     */
    public float playPos = 0;

    public int trackTop;

    public float barHeight;

    public final int selectedColor = Color.parseColor("#F162DE");

    public final int maskColor = Color.parseColor("#99000000");

    /**
     * The whole video laid out as thumbnails. It is usually wider than bounds and slides under it.
     */
    public RectF stripRect;

    /**
     * The fixed selection window, viewWidth wide, that stands for replaceMax of video.
     */
    public RectF bounds;

    public RectF leftMask;

    public RectF rightMask;

    public float viewWidth;

    public boolean touching;

    public Scroller scroller;

    public boolean flinging;

    public int scrollOrigin;

    public VelocityTracker velocityTracker;
    /**
     * Thumbnails keyed by frame index. This map is the cache group's own map, so it fills in as
     * extraction proceeds.
     */
    public HashMap<Integer, Bitmap> frames;
    public int frameCount = 0;
    public int frameWidth;
    public int frameHeight;
    /**
     * Length of video the window covers, in the same units as info.getDuration().
     */
    public int replaceMax;
    /**
     * The density is truncated before doubling, so a density of 2.75 gives 4 px.
     */
    public int strokeWidth = ((int) AppConfig.density) * 2;
    /**
     * Set by setInfo so the next onDraw, when the view width is known, centers the window.
     */
    public boolean pendingInit = false;
    public IndexListener bitinCallback;

    public ReplaceVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void getframe() {
        BitmapGroup bits = BitmapGroupCache.getGroup(info.getTag());
        bits.setUsePrimary(true);
        frames = bits.currentBitmaps();
        VideoThumbs.abortRequested = false;
        // One frame is sampled per fifth of the window. For example, replacemax 5000 gives a frame
        // every 1000, and duration 12000 then gives 12 + 2 = 14 frame slots.
        final int avalue = info.getReplacemax() / 5;
        frameCount = ((int) Math.ceil(info.getDuration() / avalue)) + 2;
        // Tiles start as tempCounter squares, and the longer side is scaled by the aspect ratio.
        // With tempCounter 100, a 1920x1080 video gives frameWidth 177.
        frameHeight = frameWidth = AppConfig.tempCounter;
        if (info.getWidth() != info.getHeight()) {
            if (info.getWidth() > info.getHeight()) {
                frameWidth = (int) ((float) AppConfig.tempCounter * info.getWidth() / info.getHeight());
            } else {
                frameHeight = (int) ((float) AppConfig.tempCounter * info.getHeight() / info.getWidth());
            }

        }
        // Extraction starts only when nothing is cached and no job is running for this tag.
        // Pending is set before the job is queued, so a second setInfo for the same tag does not
        // start a duplicate.
        if (frames.size() == 0 && !bits.isCurrentPending()) {
            bits.setCurrentPending(true);
            final String path = info.getPath();
            VideoThumbs.execute(() -> extractFrames(avalue, path));
        }
        BitmapGroupCache.setListener(getBitin());
    }


    /**
     * Redraws only when the loaded frame belongs to the currently shown video. postInvalidate is
     * used because the callback can come from the extraction thread.
     */
    private void onFrameLoaded(int from, int all) {
        if (info != null && from == info.getTag()) {
            postInvalidate();
        }
    }

    private void extractFrames(int avalue, String path) {
        try {
            // Durations under 20000 go through VideoToFrames; longer ones through
            // VideoThumbs.extractFrames. Failures are only logged, leaving placeholder tiles.
            if (info.getDuration() < 20000) {
                new VideoToFrames(info.getTag(), avalue, path);
            } else {
                VideoThumbs.extractFrames(path, info.getTag(), avalue, info.getDuration());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.writeLog("getvideoframe error info==" + AppConfig.gson.toJson(info));
            CrashLogger.logException(e);
        }
    }

    /**
     * Moves the strip by the finger's x delta while keeping the window fully covered. Returns true
     * only if the strip actually moved. For example, strip.left 45, bounds.left 50 and dx +10
     * clamp dx to 5.
     */
    public final boolean dragStrip(MotionEvent event) {
        float dx = event.getX() - touchX;
        // touchX is updated before the mode check, so the next delta is measured from this event
        // even when no move happens.
        touchX = event.getX();
        if (touchMode == 3) {
            if (dx < 0) {
                // dragging left, max allowed is right bounds
                if (stripRect.right == bounds.right) {
                    return false;
                }
            } else {
                // dragging right, max allowed is left bounds
                if (stripRect.left == bounds.left) {
                    return false;
                }
            }
            if (stripRect.right + dx < bounds.right) {
                dx = bounds.right - stripRect.right;
            }
            if (stripRect.left + dx > bounds.left) {
                dx = bounds.left - stripRect.left;
            }
            if (dx != 0) {
                stripRect.offset(dx, 0);
                return true;
            }
        }
        return false;
    }

    public final void updateTimeRange() {
        // The offset of the window inside the strip gives the start time. For example, bounds.left
        // 50, strip.left -150, width 1000 and duration 20000 give start 4000. The stop time is
        // start + replaceMax, capped at the duration.
        int start = (int) ((bounds.left - stripRect.left) / (stripRect.width()) * info.getDuration());
        info.setStarttime(start, false);
        info.setStoptime(Math.min(info.getStarttime() + replaceMax, info.getDuration()), false);
    }

    public final void selectTouchTarget() {
        // Touches above or below the window band are ignored. Inside the band, any point on the
        // strip starts a drag, even outside the window, and the playhead snaps to the window's
        // left edge.
        if (touchY > bounds.bottom || touchY < bounds.top) {
            touchMode = 5;
            return;
        }
        if (stripRect.contains(touchX, touchY)) {
            touchMode = 3;
            setplaypos(bounds.left);
        } else {
            touchMode = 5;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset() && flinging) {
            // Takes the scroller's change since the last frame, doubled and negated. startFling
            // passes the negated velocity, so the strip moves the way the finger moved, at twice
            // the distance.
            int delta = -(scroller.getCurrX() - scrollOrigin) * 2;
            stripRect.offset(playPos + delta - playPos, 0);
            // Hitting either end snaps the strip flush with the window and ends the fling. originX
            // is used here because it equals bounds.left after centering.
            if (stripRect.left > bounds.left) {
                stripRect.offset(originX - stripRect.left, 0);
                stopFling();
            } else if (stripRect.right < bounds.right) {
                stripRect.offset(bounds.right - stripRect.right, 0);
                stopFling();
            }
            updateTimeRange();
            notifyPosition();
            // Remembering the current x makes the next frame apply only the new increment.
            scrollOrigin = scroller.getCurrX();
            invalidate();
        }
    }

    public final void startFling(int vX, int vY) {
        if (scroller == null) {
            scroller = new Scroller(AppConfig.appContext);
        }
        scrollOrigin = 0;
        flinging = true;
        int maxFling = (int) stripRect.width();
        // Travel is capped at plus or minus the strip width from 0, and the y range is 0..0, so
        // the fling stays horizontal.
        scroller.fling(0, getScrollY(), vX, vY, -maxFling, maxFling, 0, 0);
        invalidate();
    }

    public final void drawFrames(Canvas canvas) {
        RectF tempRect = new RectF(stripRect);
        // Source square of the bitmap. For non-square frames it is shifted to the middle of the
        // longer side. A 177x100 frame is shifted right by 38.
        Rect src = new Rect(0, 0, AppConfig.tempCounter, AppConfig.tempCounter);
        if (frameWidth != frameHeight) {
            int left = 0;
            int top = 0;
            if (frameWidth > frameHeight) {
                top = frameWidth - frameHeight;
                left = top / 2;
                top = 0;
            } else {
                left = frameHeight - frameWidth;
                top = left / 2;
                left = 0;
            }
            src.offset(left, top);
        }
        // Each tile is tempCounter pixels wide, starting at the strip's left edge.
        tempRect.right = tempRect.left + AppConfig.tempCounter;
        tempRect.bottom = tempRect.top + AppConfig.tempCounter;
        for (int i = 0; i < frameCount; i++) {
            // Tiles right of the canvas end the loop; tiles still fully left of 0 are skipped but
            // still advanced.
            if (tempRect.left > canvas.getWidth()) {
                break;
            }
            if (tempRect.right > 0) {
                // The last tile is clipped to the strip's right edge, and the source is narrowed
                // to the same width so the image is cropped rather than squeezed.
                if (tempRect.width() < src.width()) {
                    src.right = ((int) tempRect.width()) + src.left;
                }
                if (frames == null) {
                    frames = new HashMap<Integer, Bitmap>();
                }
                if (i >= frames.size()) {
                    // For slots beyond the loaded frames, once the group is fully loaded the last
                    // frame is repeated. Until then a placeholder rectangle is drawn in the
                    // paint's current colour, which onDraw sets to dark gray.
                    if (BitmapGroupCache.isLoaded(info.getTag()) && frames.size() > 0) {
                        Bitmap frame = frames.get(frames.size() - 1);
                        if (frame != null) {
                            canvas.drawBitmap(frame, src, tempRect, null);
                        } else {
                            canvas.drawRect(tempRect, paint);
                        }
                    } else {
                        canvas.drawRect(tempRect, paint);
                    }
                } else {
                    Bitmap frame = frames.get(i);
                    if (frame != null) {
                        canvas.drawBitmap(frame, src, tempRect, null);
                    } else {
                        canvas.drawRect(tempRect, paint);
                    }
                }

            }
            if (tempRect.right >= stripRect.right) {
                break;
            }
            tempRect.offset(AppConfig.tempCounter, 0);
            if (tempRect.right > stripRect.right) {
                tempRect.right = stripRect.right;
            }
        }
    }

    /**
     * Darkens the strip outside the window. The left mask runs from the visible strip start to
     * originX and has zero width when the strip starts at the window. The right mask is drawn only
     * when the strip extends past the window.
     */
    public final void drawMasks(Canvas canvas) {
        paint.setColor(maskColor);
        leftMask.left = Math.max(stripRect.left, 0.0f);
        leftMask.right = originX;
        canvas.drawRect(leftMask, paint);
        if (bounds.right < stripRect.right) {
            rightMask.right = Math.min(stripRect.right, canvas.getWidth());
            rightMask.left = bounds.right;
            canvas.drawRect(rightMask, paint);
        }
    }

    public final void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTypeface(AppConfig.fontDefault);
        paint.setTextSize(AppConfig.dpToPx(12));
        paint.setStrokeCap(Paint.Cap.ROUND);
        final float playHeadMargin = AppConfig.dpToPx(20);
        trackTop = AppConfig.dpToPx(40);
        viewWidth = AppConfig.dpToPx(250);
        barHeight = AppConfig.dpToPx(90);
        // These rectangles are defaults; setInfo rebuilds bounds and stripRect for each video.
        stripRect = new RectF(0, trackTop,
                viewWidth, AppConfig.dpToPx(90));
        bounds = new RectF(0, trackTop,
                viewWidth, barHeight);
        leftMask = new RectF(0, trackTop,
                viewWidth, AppConfig.dpToPx(91));
        rightMask = new RectF(0, trackTop,
                viewWidth, AppConfig.dpToPx(91));
        velocityTracker = VelocityTracker.obtain();
    }

    public IndexListener getBitin() {
        if (bitinCallback == null) {
            // The listener is created once and reused, so repeated setInfo calls register the same
            // instance.
            bitinCallback = (from, all) -> onFrameLoaded(from, all);
        }
        return bitinCallback;
    }

    public GalleryInfoBean getInfo() {
        return info;
    }

    public final void notifyPosition() {
        if (changeListener != null) {
            // Converts the playhead x to a video time on the strip. With the playhead at
            // bounds.left this equals the start time from updateTimeRange; the example values
            // there give 4000.
            int time = (int) ((playPos - stripRect.left) / stripRect.width() * info.getDuration());
            changeListener.onItemDeleted(time);
        }
    }

    public void setPlayPos(float playPos, int touchMode) {
        this.playPos = playPos;
    }

    public final void stopFling() {
        flinging = false;
        if (scroller != null && !scroller.isFinished()) {
            Logger.log("fling_stop");
            scroller.abortAnimation();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setInfo has supplied a video.
        if (getWidth() < 0 || info == null) {
            return;
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);

        if (pendingInit) {
            pendingInit = false;
            // Centers the window horizontally, then moves the window, strip and playhead by the
            // same amount.
            originX = (getWidth() - viewWidth) / 2;
            bounds.offset(originX, 0);
            stripRect.offset(originX, 0);
            setplaypos(originX);
        }

        paint.setColor(Color.DKGRAY);
        canvas.drawRect(stripRect, paint);
        drawFrames(canvas);
        drawMasks(canvas);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(bounds, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selectedColor);
        paint.setStrokeWidth(2 * AppConfig.density);
        // During a touch or fling the playhead is pinned to the window's left edge; otherwise it
        // is clamped inside the window. The line extends 60% of the window height each side of
        // center.
        float x = touching || flinging ? bounds.left : Math.min(Math.max(playPos, bounds.left), bounds.right);
        canvas.drawLine(x, bounds.centerY() - bounds.height() * 0.6f, x, bounds.centerY() + bounds.height() * 0.6f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Movements are recorded only while dragging. An UP event is still recorded here because
        // touchMode is reset later in the UP branch.
        if (touchMode == 3) {
            velocityTracker.addMovement(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Clearing at DOWN means a touch that does not start on the strip leaves the tracker
            // empty, so UP yields zero velocity and no fling.
            velocityTracker.clear();
            touching = true;
            System.currentTimeMillis();
            touchX = event.getX();
            touchY = event.getY();
            selectTouchTarget();
            if (scroller != null && !scroller.isFinished()) {
                scroller.abortAnimation();
            }
            if (touchMode == 3) {
                velocityTracker.addMovement(event);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchMode != 5 && dragStrip(event)) {
                updateTimeRange();
                if (touchMode == 3) {
                    notifyPosition();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
            touchMode = 5;
            // Longer strips get larger velocity units, so they fling further. A 1000 px strip
            // under a 250 px window gives scale 2, and velocity is then measured in px per 300 ms;
            // only speeds above 1000 in those units fling.
            float velocityScale = Math.max(1f, stripRect.width() / (bounds.width() * 2));
            velocityTracker.computeCurrentVelocity((int) (150 * velocityScale));
            int vx = (int) velocityTracker.getXVelocity();
            if (Math.abs(vx) > 1000) {
                startFling(-vx, 0);
            } else {
                flinging = false;
            }
        }
        // Redraws during a drag and on release; idle moves do not invalidate. Returning true keeps
        // the MOVE and UP events coming.
        if (touchMode != 5 || event.getAction() == MotionEvent.ACTION_UP) {
            invalidate();
        }
        return true;
    }

    public void setInfo(GalleryInfoBean info) {
        // The rectangles are rebuilt at x 0, and the following onDraw re-centers them.
        pendingInit = true;
        this.info = info;
        replaceMax = info.getReplacemax();
        getframe();
        bounds = new RectF(0, trackTop,
                viewWidth, barHeight);
        // Duration 20000 with replaceMax 5000 makes the strip four window widths wide.
        float stripWidth = (info.getDuration() / ((float) replaceMax)) * viewWidth;
        stripRect = new RectF(0, trackTop, stripWidth, barHeight);
        // Both rectangles shrink by half a density step top and bottom. The window is then rounded
        // inward to whole pixels.
        float padding = AppConfig.density / 2;
        bounds.top += padding;
        bounds.top = (float) Math.ceil(bounds.top);
        bounds.bottom -= padding;
        bounds.bottom = (float) Math.floor(bounds.bottom);
        stripRect.top += padding;
        stripRect.bottom -= padding;
        String durationText = AppConfig.formatOneDecimal(info.getReplacemax() / 1000f) + "s";
    }

    public void setOnchange(SelectionListener listener) {
        this.changeListener = listener;
    }

    public void setplaypos(float pos) {
        setPlayPos(pos, -1);
    }

    public void setplaytime(float time) {
        // The fling is stopped first so the strip stays where it is while the time is mapped to x.
        // Time 4000 on a strip at left -150, width 1000 and duration 20000 gives x 50.
        stopFling();
        setplaypos(stripRect.left + (time / info.getDuration()) * stripRect.width());
        invalidate();
    }
}
