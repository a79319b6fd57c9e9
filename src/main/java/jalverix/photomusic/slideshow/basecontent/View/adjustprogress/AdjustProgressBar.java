package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

import java.util.ArrayList;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerKeyFrameInfo;
import app.core.base.content.AppStrings;
import timeline.TimelineView;
import app.timeline.adjust.AdjustPicItem;
import app.ui.sprite.MusicItem;
import app.timeline.adjust.OverlayItem;
import app.timeline.adjust.StickerItem;
import app.timeline.adjust.TimelineItem;
import app.core.base.content.view.timeline.item.TimelineSegment;
import app.timeline.adjust.VideoClip;
import app.core.base.libs.render.track.TimelineMeasurer;
import app.core.base.libs.render.track.TimelineRenderer;
import app.util3.AppConfig;

public class AdjustProgressBar extends TimelineView {

    public class Anchor {
        public float value;

        public Anchor(float value, float anchorY) {
            this.value = value;
        }
    }
    public static int cachedScrollState;
    public static int cachedTouchState;
    public float animTarget;
    public int rowCount;
    public int trackHeight;
    public Rect playheadRect;
    public Paint backgroundPaint;
    public Paint borderPaint;
    public int trackTop;
    public Paint fillPaint;
    public boolean showGuide;
    public Paint highlightPaint;
    public Rect leftHandleRect;
    public Path roundPath;
    public Rect rightHandleRect;
    public Paint linePaint;
    public Rect hintIconRect;
    public float snapStartX;
    public TimelineRenderer renderer;
    public float snapEndX;
    public TimelineMeasurer measurer;
    public StickerKeyFrameInfo currentKeyFrame;
    public Drawable leftHandleIcon;
    public Drawable rightHandleIcon;
    public Drawable leftHandlePressedIcon;
    public RectF itemRectF;
    public Drawable rightHandlePressedIcon;
    public float lastTouchX;
    public float lastTouchY;
    public float labelTextHeight;
    public Drawable addIcon;
    public Drawable hintIcon;
    public long lastClickTime;
    public Drawable muteIcon;
    public int itemColor;
    public int activePointerId;
    public Drawable unmuteIcon;
    public boolean isFlinging;
    public Drawable musicIcon;
    public Drawable labelBackground;
    public float touchY;
    public long lastTapTime;
    public Drawable stickerIcon;
    public Anchor anchor;
    public Drawable textIcon;
    public PointF downPoint;
    public Drawable effectIcon;
    public Drawable frameIcon;
    public Drawable pipIcon;
    public float snapAccum;
    public Drawable keyFrameIcon;
    public float pinchScale;
    public Drawable keyFrameSelectedIcon;
    public TextPaint labelTextPaint;
    public Drawable transitionIcon;
    public Paint markerPaint;
    public Drawable splitIcon;
    public Drawable volumeIcon;
    public boolean isMultiTouch;
    public MotionEvent lastMotionEvent;
    public int itemPadding;
    public Path clipPath;
    public Paint dashPaint;
    public VideoClip pendingItem;
    public int rowHeight;
    public AdjustPicItem selPicItem;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    public boolean isScrolling;
    public int touchSlop;
    public boolean isFingerDown;
    public VelocityTracker velocityTracker;
    public TimelineSegment segment;
    public Scroller scroller;
    public float startX;
    public boolean scrollForward;
    public ValueAnimator scrollAnimator;
    public float downX;
    public ValueAnimator fadeAnimator;
    public float downY;
    public float animTimeSpan;
    public float lastX;
    public float animStartTime;
    public float lastY;
    public ArrayList<AdjustPicItem> picItems = new ArrayList<>();
    public ArrayList<VideoClip> overlayItems = new ArrayList<>();
    public final int colorPurple = Color.parseColor("#ffa653ee");
    public final int colorNormal = Color.parseColor("#ffF69811");
    public final int colorActive = Color.parseColor("#ffEB652B");
    public final int colorLabel = Color.parseColor("#aaffffff");
    public final int colorGray = Color.parseColor("#ff757575");
    public final int colorBackground = Color.parseColor("#131415");
    public final int colorDarkGray = Color.parseColor("#ff1f1f1f");
    public final int colorNavy = Color.parseColor("#13334D");
    public final int colorDarkBlue = Color.parseColor("#0C283D");
    public final int colorDark = Color.parseColor("#081926");
    public final int colorTranslucentBlack = Color.parseColor("#6B000000");
    public final int colorYellow = Color.parseColor("#ffE2D952");
    public final int colorBlue = Color.parseColor("#5CA8D4");
    public final int colorNearBlack = Color.parseColor("#ff141414");
    public final int colorOrange = Color.parseColor("#ffF69811");
    public final int colorCyan = Color.parseColor("#ffA2FFFA");
    public final int colorPink = Color.parseColor("#EA5CF3");
    public float cornerRadius = AppConfig.density * 5.0F;
    public Paint shadowPaint = new Paint();
    public final float minItemWidth = AppConfig.dpToPx(12.0F);
    /**
     * The minimum width in pixels is turned into time using pixelsPerSecond at construction. A
     * later change of that static scale does not update this value.
     */
    public float minItemDuration = minItemWidth * 1000.0F / AdjustPicItem.pixelsPerSecond;
    public boolean isScaling = false;
    public boolean snapLocked = false;
    public boolean snapLockedEdge = false;
    public boolean longPressTriggered = false;
    public long downTime = 0L;
    public long upTime = 0L;
    public float lastPinchDistance = -1.0F;
    public final float[] pinchCenter = {-1.0F, -1.0F};
    public int verticalScroll = 0;
    public int selectedRow = -1;
    /**
     * -1 means not measured yet. drawTrackLabel fills it once, which holds because it always
     * measures with the same 10dp size and typeface.
     */
    public float textBaseline = -1.0F;
    public float smallTextBaseline = -1.0F;
    public Rect labelIconRect = new Rect();
    public Rect labelBackgroundRect = new Rect();
    public int maxRowIndex = 1;
    public int rowOffset = 0;
    public Rect tempRect = new Rect();
    public RectF tempRectF = new RectF();
    public boolean isDragging = false;
    public int touchMode = -1;
    public int lastTouchMode = -1;
    public int itemTouchModeMax = 112;
    public int itemTouchModeMin = 103;
    public int dragDirection = 0;
    public boolean isLongPressing = false;
    public boolean hasMoved = false;
    public boolean actionPending = false;
    public int movingRow = -1;
    public boolean isZooming = false;
    /**
     * The runnable captures this view; it calls handleLongPress through runLongPress.
     */
    public Runnable longPressRunnable = () -> runLongPress();
    public float zoomScale = 0.0F;
    public boolean timeChanged = false;
    public int showHandleState = 0;
    public boolean autoMove = true;
    public int lastScrollX = 0;
    public int lastScrollY = 0;
    public boolean isAutoScrolling = false;
    public boolean isEdgeReached = false;
    public boolean autoScrollEnabled = false;
    public float autoScrollStep = 0.0F;
    public Runnable autoScrollRunnable = () -> runAutoScroll();
    public boolean snapEnabled = false;
    public int snapIndex = -1;
    public float snapTarget = 0.0F;
    public int animDurationMs = 200;
    public float edgeDragThreshold = 200.0F;
    public float maxEdgeDistance = 400.0F;
    public float snapReleaseDistance = 400.0F;
    public float dragEdgePos = 0.0F;
    public float dragStart = 0.0F;
    public float dragEnd = 0.0F;

    public AdjustProgressBar(Context context, AttributeSet set) {
        super(context, set);
        initPaints();
    }

    /**
     * These static helpers assign the field and return the value just assigned.
     */
    public static boolean setScrollForwardOf(AdjustProgressBar bar, boolean scrollForward) {
        bar.scrollForward = scrollForward;
        return scrollForward;
    }

    public static void clearDragStateOf(AdjustProgressBar bar) {
        bar.clearDragState();
    }

    /**
     * The music callback is skipped while musicRequired is set. The picture selection and its
     * callback are only cleared when clearClips is true.
     */
    private void clearSelectionState(boolean clearClips) {
        if (clearClips) {
            setSelpicitem(null);
        }
        setSelmusicitem(null);
        selectedSticker = null;
        selectedEffect = null;
        selectedFrame = null;
        pendingItem = null;
        TimelineView.Callback listener = timelineListener;
        if (listener != null) {
            listener.choosesticker(false);
            if (!musicRequired) {
                timelineListener.choosemusic(false);
            }
            if (clearClips) {
                timelineListener.choosepic(false);
            }
            timelineListener.chooseeffect(false);
            timelineListener.chooseFrame(false);
            timelineListener.choosePip(false);
        }
        postInvalidate();
    }

    public static Anchor getAnchorOf(AdjustProgressBar bar) {
        return bar.anchor;
    }

    public static boolean applyScrollOf(AdjustProgressBar bar, float distance, boolean auto, MotionEvent event) {
        return bar.applyScroll(distance, auto, event);
    }

    private void onAnimInvalidate(ValueAnimator animator) {
        invalidate();
    }

    public static AdjustPicItem getSelPicItemOf(AdjustProgressBar bar) {
        return bar.selPicItem;
    }

    public static int getLastTouchModeOf(AdjustProgressBar bar) {
        return bar.lastTouchMode;
    }

    /**
     * Ignored while draggable is set. The time goes from animStartTime across animTimeSpan. Start
     * 1000, span 500 and an animated value of 0.5 give 1250. With a picture selected only the
     * shown time moves, and progress stays unchanged.
     */
    private void onScrollAnimUpdate(ValueAnimator animator) {
        if (draggable) {
            return;
        }
        float floatValue = (Float) animator.getAnimatedValue();
        if (selPicItem != null) {
            setShowtimeOnly((int) (animStartTime + animTimeSpan * floatValue));
        } else {
            setProgress((int) (animStartTime + animTimeSpan * floatValue), true);
        }
    }

    public static boolean isDraggingOf(AdjustProgressBar bar) {
        return bar.isDragging;
    }

    public static boolean setDraggingOf(AdjustProgressBar bar, boolean dragging) {
        bar.isDragging = dragging;
        return dragging;
    }

    private void runLongPress() {
        handleLongPress();
    }

    public static boolean isAutoScrollingOf(AdjustProgressBar bar) {
        return bar.isAutoScrolling;
    }

    public static boolean setAutoScrollingOf(AdjustProgressBar bar, boolean autoScrolling) {
        bar.isAutoScrolling = autoScrolling;
        return autoScrolling;
    }

    private void runAutoScroll() {
        // Each auto-scroll tick pushes by autoScrollStep in the direction of scrollForward and
        // replays lastMotionEvent.
        applyScroll(scrollForward ? autoScrollStep : -autoScrollStep, true, lastMotionEvent);
    }

    public static boolean isEdgeReachedOf(AdjustProgressBar bar) {
        return bar.isEdgeReached;
    }

    public static boolean setEdgeReachedOf(AdjustProgressBar bar, boolean edgeReached) {
        bar.isEdgeReached = edgeReached;
        return edgeReached;
    }

    public static int getTouchModeOf(AdjustProgressBar bar) {
        return bar.touchMode;
    }

    public static boolean isActionPendingOf(AdjustProgressBar bar) {
        return bar.actionPending;
    }

    public static int getSelectedRowOf(AdjustProgressBar bar) {
        return bar.selectedRow;
    }

    private boolean getHasSelItem() {
        return getSelstickeritem() != null || getSelFrameItem() != null || getSeleffectitem() != null;
    }

    // Converts a distance in pixels to milliseconds on the timeline.
    public static float pixelsToTime(float pixels) {
        return pixels * 1000.0F / AdjustPicItem.pixelsPerSecond;
    }

    // Converts milliseconds on the timeline to a distance in pixels.
    public static float timeToPixels(float time) {
        return time / 1000.0F * AdjustPicItem.pixelsPerSecond;
    }

    private void setSuperBaseRect(TimelineItem crossBaseItem) {
        layoutItemRect(crossBaseItem, false);
    }

    public static int getRowHeightOf(AdjustProgressBar bar) {
        return bar.rowHeight;
    }

    public static int getVerticalScrollOf(AdjustProgressBar bar) {
        return bar.verticalScroll;
    }

    public static int setVerticalScrollOf(AdjustProgressBar bar, int scroll) {
        bar.verticalScroll = scroll;
        return scroll;
    }

    public static int addVerticalScrollOf(AdjustProgressBar bar, float delta) {
        return bar.verticalScroll = (int) (bar.verticalScroll + delta);
    }

    public static float setTouchYOf(AdjustProgressBar bar, float touchY) {
        bar.touchY = touchY;
        return touchY;
    }

    /**
     * The fling is vertical only: x stays 0 with both x bounds at 0. y is bounded to
     * ±pendingRetryCount * pixelsPerSecond.
     */
    public final void startFling(int velocityX, int velocityY) {
        if (scroller == null) {
            scroller = new Scroller(AppConfig.appContext);
        }
        showHandleState = 0;
        autoMove = true;
        int minY = -(int) (AppConfig.pendingRetryCount * AdjustPicItem.pixelsPerSecond);
        int maxY = (int) (AppConfig.pendingRetryCount * AdjustPicItem.pixelsPerSecond);
        scroller.fling(0, getScrollY(), velocityX, velocityY, minY, maxY, 0, 0);
        invalidate();
    }

    /**
     * Inclusive range, 103..112 by default. It covers the edge modes for music, sticker, effect,
     * frame and pendingItem, but not the picture modes 1 and 2.
     */
    public final boolean isInPicTouchRange() {
        int mode = touchMode;
        return mode >= itemTouchModeMin && mode <= itemTouchModeMax;
    }

    /**
     * After this, textPaint, fillPaint and highlightPaint are null, and drawTrackLabel uses
     * textPaint without a check. With timelineListener cleared, no further callbacks fire.
     * pixelsPerSecond is static, so resetting it changes the scale for every bar.
     */
    public void resetAll() {
        draggable = true;
        ValueAnimator fadeAnimator = this.fadeAnimator;
        if (fadeAnimator != null) {
            if (fadeAnimator.isRunning()) {
                this.fadeAnimator.cancel();
            }
            this.fadeAnimator = null;
        }
        ArrayList<AdjustPicItem> picItems = this.picItems;
        if (picItems != null) {
            picItems.clear();
        }
        ArrayList<StickerItem> stickerList = stickers;
        if (stickerList != null) {
            stickerList.clear();
        }
        ArrayList<OverlayItem> effects = this.effects;
        if (effects != null) {
            effects.clear();
        }
        highlightPaint = null;
        textPaint = null;
        fillPaint = null;
        VelocityTracker velocityTracker = this.velocityTracker;
        if (velocityTracker != null) {
            // A recycled VelocityTracker must not be used again, so the field is cleared right
            // after.
            velocityTracker.recycle();
            this.velocityTracker = null;
        }
        modified = false;
        actionPending = false;
        setSelpicitem(null);
        setSelmusicitem(null);
        selectedEffect = null;
        selectedFrame = null;
        pendingItem = null;
        selectedSticker = null;
        AppConfig.defaultScale = 1.0F;
        timelineListener = null;
        AdjustPicItem.pixelsPerSecond = AppConfig.tempCounter / 2;
    }

    /**
     * Moves whatever the current touch is dragging by distance, rounded down to whole pixels.
     * While autoMoving is set, only auto calls get through and their step is negated; manual calls
     * return at once. Without autoMoving, auto calls are dropped. When auto is true, event may be
     * null, since it is only read on the manual path.
     */
    public final boolean applyScroll(float distance, boolean auto, MotionEvent event) {
        float step = (int) Math.floor(distance);
        boolean startSide = true;
        if (auto && !autoMoving) {
            return true;
        }
        if (autoMoving && auto) {
            step = -step;
            clearDragState();
        }
        if (autoMoving && !auto) {
            return true;
        }
        boolean actionPending = this.actionPending;
        boolean backward = false;
        // A whole-item move (actionPending) takes priority over any edge mode in touchMode.
        // dragItemType selects the item: 1 music, 2 sticker, 3 effect, 4 frame, 5 pendingItem.
        // dragStart and dragEnd follow the item so the snap search uses its shifted span.
        if (actionPending) {
            timeChanged = true;
            float oldStart = dragStart;
            int type = this.dragItemType;
            if (type != 3 && type != 4 && type != 5) {
                if (type == 2) {
                    StickerItem sticker = this.selectedSticker;
                    if (sticker != null) {
                        if (sticker.moveBy(step)) {
                            if (findDragTarget(dragStart += step, dragEnd += step, true)) {
                                this.selectedSticker.setStartTime(snapStartX);
                                this.selectedSticker.setEndTime(snapEndX);
                            }
                        } else {
                            setIsautomove(false);
                        }
                        // The row comes from the finger height under the tracks, clamped to
                        // 0..maxRowIndex. With trackTop 50, verticalScroll 0 and rowHeight 60, a
                        // touch at y 250 gives floor(200 / 60) = 3, clamped to 1 by the default
                        // maxRowIndex.
                        int row = Math.min(Math.max(0, (int) Math.floor((this.touchY - trackTop - verticalScroll) / rowHeight)), maxRowIndex);
                        this.selectedSticker.setRow(row);
                    }
                } else if (type == 1) {
                    MusicItem music = selectedMusic;
                    if (music != null && music.getMusicInfo() != null) {
                        if (selectedMusic.moveBy(step)) {
                            if (startDragAt(dragStart += step, dragEnd += step)) {
                                MusicItem current = selectedMusic;
                                current.moveBy(snapEndX - current.getEndTime());
                            }
                        } else {
                            setIsautomove(false);
                        }
                        // The row is only taken from a real touch inside the track area, so an
                        // auto step never reads the possibly null event.
                        if (!auto && event.getY() > trackTop && event.getY() < getHeight()) {
                            int row = Math.min(Math.max(0, (int) Math.floor((event.getY() - trackTop - verticalScroll) / rowHeight)), maxRowIndex);
                            selectedMusic.setRow(row);
                        }
                    }
                }
            } else {
                TimelineItem item = null;
                if (type == 3) {
                    item = selectedEffect;
                } else if (type == 4) {
                    item = selectedFrame;
                } else if (type == 5) {
                    item = this.pendingItem;
                }
                if (item != null) {
                    if (item.moveBy(step)) {
                        if (startDragAt(dragStart += step, dragEnd += step)) {
                            item.setStartTime(snapStartX);
                            item.setEndTime(snapEndX);
                        }
                    } else {
                        setIsautomove(false);
                    }
                }
            }
            // An auto step that actually moved the item also advances the play time, so the
            // playhead stays with the dragged item.
            if (auto && oldStart != dragStart) {
                setShowtime((int) (showtime + step));
            }
            return true;
        }
        int mode = touchMode;
        // Edge modes come in start/end pairs: 1/2 picture, 103/104 music, 105/106 sticker, 107/108
        // effect, 109/110 frame and 111/112 pendingItem. The lower number of each pair is the
        // start edge. Any other mode is ignored.
        if (mode != 1 && mode != 2) {
            if (mode != 103 && mode != 104) {
                if (mode != 105 && mode != 106) {
                    if (mode != 107 && mode != 108) {
                        if (mode != 109 && mode != 110) {
                            if (mode != 111 && mode != 112) {
                                return true;
                            }
                            VideoClip pip = this.pendingItem;
                            if (mode == 111 || mode == 112) {
                                boolean startEdge;
                                if (mode == 111) {
                                    startEdge = true;
                                } else {
                                    startEdge = false;
                                }
                                // If the trim is refused, dragEdgePos is reset to the real edge
                                // time so later snap searches start from where the edge actually
                                // is.
                                if (pip.trimEdge(step, startEdge, false)) {
                                    dragEdgePos += step;
                                    if (auto) {
                                        setShowtime((int) (showtime + step));
                                    }
                                    // The backward flag passed to the snap search is true only
                                    // when this step moves toward earlier time.
                                    if (startDragX(dragEdgePos, step < 0.0F ? true : backward)) {
                                        pip.trimEdge(snapTarget, startEdge, true);
                                    }
                                } else {
                                    dragEdgePos = startEdge ? pip.getStartTime() : pip.getEndTime();
                                    setIsautomove(false);
                                }
                            }
                            timeChanged = true;
                            return true;
                        }
                        // A missing sticker, effect or frame returns false. A missing music item
                        // or picture returns true.
                        if (selectedFrame == null) {
                            return false;
                        }
                        TimelineView.Callback listener = timelineListener;
                        if (listener != null) {
                            listener.changeTime(false);
                        }
                        return dragItemEdge(selectedFrame, touchMode != 109 ? false : startSide, step, auto);
                    }
                    if (selectedEffect == null) {
                        return false;
                    }
                    TimelineView.Callback listener = timelineListener;
                    if (listener != null) {
                        listener.changeTime(false);
                    }
                    return dragItemEdge(selectedEffect, touchMode != 107 ? false : startSide, step, auto);
                }
                if (this.selectedSticker == null) {
                    return false;
                }
                TimelineView.Callback listener = timelineListener;
                if (listener != null) {
                    listener.changeTime(false);
                }
                return dragItemEdge(this.selectedSticker, touchMode != 105 ? false : startSide, step, auto);
            }
            if (selectedMusic == null) {
                return true;
            }
            TimelineView.Callback listener = timelineListener;
            if (listener != null) {
                listener.changeTime(false);
            }
            return dragItemEdge(selectedMusic, touchMode != 103 ? false : startSide, step, auto);
        }
        AdjustPicItem picItem = this.selPicItem;
        if (picItem == null) {
            return true;
        }
        // Mode 1 moves the picture's start edge: resize by -step and shift by +step, so the end
        // stays put while the start follows the finger.
        if (mode == 1) {
            if (snapLocked) {
                // Stay on the snap point until the drag has gone far enough past it.
                if (Math.abs(snapAccum += step) < snapReleaseDistance) {
                    return true;
                }
                // On release from the snap, everything gathered while locked is applied at once,
                // in the same resize/shift/showtime pattern as the unlocked path.
                picItem.resize(-snapAccum, false);
                picItem.shiftTime(snapAccum);
                setShowtime((int) (showtime - snapAccum));
                snapLocked = false;
                this.snapLockedEdge = false;
                snapAccum = 0.0F;
                refreshPointer();
                return true;
            }
            // A snap is only searched for on manual drags. When one is found, the resize is
            // corrected onto snapTarget and the step is enlarged by the same amount, so shiftTime
            // and the play time move to match.
            if (picItem.resize(-step, true)) {
                if (!auto && startDragY(picItem.getStartTime(), true)) {
                    picItem.resize(-(snapTarget - picItem.getStartTime()), true);
                    step += snapTarget - picItem.getStartTime();
                    snapLocked = true;
                    this.snapLockedEdge = true;
                    snapAccum = 0.0F;
                }
                picItem.shiftTime(step);
                refreshPointer();
                if (!auto) {
                    setShowtime((int) (showtime - step));
                } else {
                    postInvalidate();
                }
            } else {
                setIsautomove(false);
            }
        } else {
            applyDragMove(step, picItem, false, auto);
        }
        TimelineView.Callback listener = timelineListener;
        if (listener != null) {
            listener.changeTime(true);
        }
        timeChanged = true;
        return true;
    }

    /**
     * Moves one edge of a timeline item by step, then tries to snap it. Once snapped, further
     * steps only build up in snapAccum until the total passes ±snapReleaseDistance (400 by
     * default). Always returns true.
     */
    public final boolean dragItemEdge(TimelineItem item, boolean startEdge, float step, boolean auto) {
        boolean locked = this.snapLocked;
        boolean backward = false;
        if (locked) {
            // Collect the movement while snapped and apply it once it passes the release distance.
            float accum = snapAccum + step;
            snapAccum = accum;
            float release = snapReleaseDistance;
            if (accum < release && accum > -release) {
                return true;
            }
            if (startEdge) {
                item.moveStart(accum);
            } else {
                item.moveEnd(accum);
            }
            this.snapLocked = false;
            dragEdgePos += snapAccum;
            snapAccum = 0.0F;
        }
        if (startEdge) {
            if (item.moveStart(step)) {
                dragEdgePos += step;
                if (auto) {
                    setShowtime((int) (showtime + step));
                }
                if (startDragX(dragEdgePos, step < 0.0F ? true : backward)) {
                    item.setStartTime(snapTarget);
                    dragEdgePos = snapTarget;
                    this.snapLocked = true;
                    snapAccum = 0.0F;
                }
            } else {
                setIsautomove(false);
            }
            TimelineView.Callback listener = timelineListener;
            if (listener != null) {
                // Listeners get the new edge time truncated to int, whether or not the move was
                // accepted.
                listener.onStickerTimeChange((int) item.getStartTime());
            }
        } else {
            if (item.moveEnd(step)) {
                dragEdgePos += step;
                if (auto) {
                    setShowtime((int) (showtime + step));
                }
                if (startDragX(dragEdgePos, step < 0.0F ? true : backward)) {
                    // The end edge snaps to one unit before snapTarget, and dragEdgePos follows
                    // that reduced value.
                    item.setEndTime(snapTarget -= 1.0F);
                    dragEdgePos = snapTarget;
                    this.snapLocked = true;
                    snapAccum = 0.0F;
                }
            } else {
                setIsautomove(false);
            }
            TimelineView.Callback listener = timelineListener;
            if (listener != null) {
                listener.onStickerTimeChange((int) item.getEndTime());
            }
        }
        timeChanged = true;
        return true;
    }

    public final void drawTrackLabel(Canvas canvas, RectF itemRect, Drawable drawable, String label) {
        ArrayList<MusicItem> musics = musicItems;
        // Labels are drawn only when there is no music with info, except the main track label,
        // which is always drawn. The main label stays at startX in white. Other labels are grey
        // and shifted by showtime in pixels: 2000 at 100 pixels per second gives 200.
        if (musics == null || musics.size() == 0 || musicItems.get(0).getMusicInfo() == null || label.equals(getContext().getText(AppStrings.mainTrackLabel))) {
            Context context = getContext();
            int mainLabelId = AppStrings.mainTrackLabel;
            float offset;
            if (label.equals(context.getText(mainLabelId))) {
                offset = 0.0F;
                textPaint.setAlpha(255);
                textPaint.setColor(Color.parseColor("#ffffff"));
            } else {
                textPaint.setAlpha(255);
                textPaint.setColor(Color.parseColor("#7D7D7D"));
                offset = showtime * AdjustPicItem.pixelsPerSecond / 1000.0F;
            }
            labelIconRect.left = (int) (startX + offset) + AppConfig.dpToPx(2.0F);
            Rect iconRect = labelIconRect;
            iconRect.right = iconRect.left + AppConfig.dpToPx(20.0F);
            labelIconRect.bottom = (int) itemRect.centerY() + AppConfig.dpToPx(10.0F);
            labelIconRect.top = (int) itemRect.centerY() - AppConfig.dpToPx(10.0F);
            Rect backgroundRect = labelBackgroundRect;
            backgroundRect.left = (int) (startX + offset);
            backgroundRect.right = labelIconRect.left + AppConfig.dpToPx(80.0F);
            Rect backgroundRect2 = labelBackgroundRect;
            backgroundRect2.bottom = (int) itemRect.bottom;
            backgroundRect2.top = (int) itemRect.top;
            float end = this.endTime;
            // An endTime equal to pendingRetryCount is pulled back by 200. The main label then
            // sets it back to pendingRetryCount, so only other labels see the reduced value.
            if (end == AppConfig.pendingRetryCount) {
                this.endTime = end - 200.0F;
            }
            if (label.equals(getContext().getText(mainLabelId))) {
                this.endTime = AppConfig.pendingRetryCount;
            }
            float endX = timeToPixels(this.endTime) + startX;
            // Nothing is drawn unless more than 10 pixels fit between the icon's left side and the
            // end position.
            if (endX - labelIconRect.left > 10.0F) {
                if (label.equals(getContext().getText(mainLabelId))) {
                    labelBackground.setBounds(labelBackgroundRect);
                    labelBackground.draw(canvas);
                }
                drawable.setBounds(labelIconRect);
                drawable.draw(canvas);
                if (this.endTime - showtime > 10.0F && endX - labelIconRect.right > 10.0F || label.equals(getContext().getText(mainLabelId))) {
                    textPaint.setTextSize(AppConfig.dpToPx(10.0F));
                    textPaint.setTypeface(AppConfig.mediumTypeface);
                    if (textBaseline == -1.0F) {
                        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                        // Half of (-top - bottom) centres the glyphs vertically on the icon's
                        // centre line.
                        textBaseline = -fontMetrics.top / 2.0F - fontMetrics.bottom / 2.0F;
                    }
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    String shown = ellipsizeText(label, endX - labelIconRect.right + 20.0F);
                    if (!TextUtils.isEmpty(shown)) {
                        float measureText = textPaint.measureText(shown);
                        Rect textIconRect = labelIconRect;
                        // The text is centre-aligned, so drawing at right + width / 2 puts its
                        // left side on the icon's right side.
                        canvas.drawText(shown, textIconRect.right + measureText / 2.0F, textIconRect.centerY() + textBaseline + AppConfig.dpToPx(1.0F), textPaint);
                        Rect widenedRect = labelIconRect;
                        // The widened right side only lasts until the next call, which rebuilds
                        // labelIconRect from scratch.
                        widenedRect.right = (int) (widenedRect.right + measureText);
                    }
                    textPaint.setAlpha(255);
                }
            }
        }
    }

    public final void drawHintIcon(Canvas canvas, RectF itemRect, float size) {
        // The hint icon is a square centred on the item, whose half side is the value derived from
        // size.
        hintIconRect.left = (int) (itemRect.centerX() - f.c.a.a.e_2.a(size));
        hintIconRect.right = (int) (itemRect.centerX() + f.c.a.a.e_2.a(size));
        hintIconRect.top = (int) (itemRect.centerY() - f.c.a.a.e_2.a(size));
        hintIconRect.bottom = (int) (itemRect.centerY() + f.c.a.a.e_2.a(size));
        if (selPicItem != null) {
            if (!isFirstRun()) {
                return;
            }
            // For a selected picture, the hint shows only on first run, when the shown flag is
            // false, the enabled flag is true and no drag type is set. The two keys have different
            // defaults, which decide the outcome when they are unset.
            if (!AppConfig.prefs.getBoolean(AppConfig.picHintShownKey, true) && AppConfig.prefs.getBoolean(AppConfig.picHintEnabledKey, false) && dragItemType == -1) {
                hintIcon.setBounds(hintIconRect);
                hintIcon.draw(canvas);
            }
        } else if (!AppConfig.prefs.getBoolean(AppConfig.musicHintShownKey, true) && AppConfig.prefs.getBoolean(AppConfig.musicHintEnabledKey, true)) {
            hintIcon.setBounds(hintIconRect);
            hintIcon.draw(canvas);
        }
    }
}
