/*
 * Draws and edits a horizontally scrolling video-editor timeline: a strip of pictures, a music
 * track, and rows of stickers, effects, frames and overlay clips, all timed in milliseconds and
 * mapped to pixels by AdjustPicItem.pixelsPerSecond. onDraw calls drawScene, which puts showTime
 * at the canvas center through scrollX and draws the rows of the menu held in lastIndex. A touch
 * passes through onTouchEvent, hitTestHandles (which sets touchMode), TouchGestureListener.onMove
 * and then applyScroll, which scrubs, moves a whole item or drags one edge with snapping.
 * finishTouch commits the result and informs timelineListener. recalcTimeline keeps
 * AppConfig.totalDuration as the shared timeline length.
 */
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
import timeline.TimelineView;
import app.timeline.adjust.AdjustPicItem;
import app.timeline.adjust.OverlayItem;
import app.timeline.adjust.StickerItem;
import app.timeline.adjust.TimelineItem;
import app.timeline.adjust.VideoClip;
import app.util3.AppConfig;
import android.graphics.Region;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import app.res2.DimenIds;
import app.timeline.adjust.AudioItem;
import app.timeline.adjust.FrameItem;
import app.timeline.adjust.WaveformClip;
import app.timeline.marker.TimePoint;
import android.text.Layout;
import android.text.StaticLayout;
import java.util.Iterator;
import app.timeline.adjust.PlainOverlayItem;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import app.res2.ResourceIdsMain;
import app.timeline.adjust.StickerClip;
import java.util.TreeSet;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import app.media.thumb.TransitionCatalog;
import app.timeline.adjust.ItemListener;
import java.util.LinkedList;
import app.music.adapter.ArrayCache;
import app.log.CrashLogger;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewConfiguration;
import java.util.Comparator;
import app.ui.sprite.ClipItem;
import app.ui.sprite.MusicItem;
import app.util3.AnalyticsLogger;
import lib.util.DensityUtils;
import app.core.StringRes;

/**
 * All times here are in milliseconds and become pixels through AdjustPicItem.pixelsPerSecond.
 * touchMode encodes what a touch edits: 0 plain scrubbing, 1 and 2 the selected picture's start
 * and end handles, 103/104 music, 105/106 sticker, 107/108 effect, 109/110 frame and 111/112
 * overlay start/end edges. lastIndex holds the open menu: -1 main, 1 music, 2 stickers, 3 effects,
 * 4 frames, 5 overlays.
 */
public class AdjustProgressBar extends TimelineView {

    /**
     * Keeps the x of the touch-down point. onTouchEvent creates one per ACTION_DOWN, and
     * TouchGestureListener reads value to decide whether an edge drag started inside an
     * auto-scroll zone; it may reset value to half the view width.
     */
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
    public Rect playheadRect;
    public Paint backgroundPaint;
    public Paint borderPaint;
    /**
     * y where the track rows begin, copied from baseY by updateSizes. applyScroll subtracts it and
     * dragOffset from the finger's y to work out which row a moved sticker or music item is over.
     */
    public int trackTop;
    public Paint fillPaint = new Paint();
    public boolean showGuide;
    public Paint highlightPaint;
    public Rect leftHandleRect;
    public Path roundPath;
    public Rect rightHandleRect;
    public Paint linePaint;
    public Rect handleBounds;
    public float snapStartX;
    public float snapEndX;
    public StickerKeyFrameInfo currentKeyFrame;
    public Drawable leftHandleIcon;
    public Drawable rightHandleIcon;
    public Drawable leftHandlePressedIcon;
    public RectF itemRectF;
    public Drawable rightHandlePressedIcon;
    public float lastTouchX = -1.0F;
    public float lastTouchY;
    public float labelTextHeight;
    public Drawable addIcon;
    public Drawable drawAddIcon;
    public long lastClickTime;
    public Drawable muteIcon;
    public int itemColor;
    public int activePointerId;
    public Drawable unmuteIcon;
    public boolean isFlinging;
    public Drawable musicIcon;
    public Drawable frameDrawable;
    public float touchY;
    public long lastTapTime = 0L;
    public Drawable stickerIcon;
    public Anchor anchor;
    public Drawable textIcon;
    public PointF downPoint;
    public Drawable effectIcon;
    public Drawable frameIcon;
    public Drawable pipIcon;
    /**
     * Distance in ms dragged while an edge or item is held on a snap point. The hold ends once its
     * magnitude reaches edgeDragThreshold, and it is reset to 0 whenever a new hold begins.
     */
    public float snapAccum;
    public Drawable keyFrameIcon;
    public float pinchScale;
    public Drawable keyFrameSelectedIcon;
    public Drawable transitionIcon;
    public Paint markerPaint;
    public Drawable splitIcon;
    public Drawable volumeIcon;
    public boolean isMultiTouch;
    /**
     * Most recent event handed to onTouchEvent. startAutoScroll reads its x and runAutoScroll
     * passes it on to applyScroll, so auto-scroll depends on at least one earlier touch event
     * having arrived.
     */
    public MotionEvent lastMotionEvent;
    public int itemPadding;
    public Path clipPath;
    public Paint dashPaint;
    /**
     * The selected overlay clip from overlayItems. Touch modes 111 and 112 drag its edges, move
     * type 5 in applyScroll shifts it, drawLayers outlines it, and timelineListener.choosePip
     * reports whether it is set.
     */
    public VideoClip pendingItem;
    public int itemSpacing;
    /**
     * The selected picture. It is written through setSelectedClip (also reached by setSelpicitem),
     * which refuses to clear it while inPicAnimation is set and ends music fade mode when a
     * picture is chosen.
     */
    public AdjustPicItem selPicItem;
    public int minFlingVelocity;
    public int maxFlingVelocity;
    public boolean isScrolling;
    public int touchSlop;
    public boolean isFingerDown;
    /**
     * Receives every touch event; finishTouch reads its x velocity to decide whether a release is
     * a fling. resetAll recycles it and sets it to null, and onTouchEvent obtains a new one when
     * it finds null.
     */
    public VelocityTracker velocityTracker;
    /**
     * Fling scroller. Only its x position matters: computeScroll turns each change of x into a
     * change of playhead time.
     */
    public Scroller scroller;
    public float startX;
    /**
     * Direction of edge auto-scroll, true when the finger sits in the left zone. runAutoScroll
     * then sends +autoScrollStep, which applyScroll negates, so items and the view move toward
     * earlier times.
     */
    public boolean scrollForward;
    public ValueAnimator scrollAnimator;
    public float downX;
    /**
     * Playhead animator started by animateToItem. Each update moves showTime to baseShowtime plus
     * showtimeOffset times the animated fraction, and its end callback places the playhead on the
     * dragged picture edge.
     */
    public ValueAnimator fadeAnimator;
    public float downY;
    /**
     * showtimeOffset and baseShowtime define the fade animation: its start time and the distance
     * to travel, both in ms. A start of 1000 with an offset of -300 ends at 700.
     */
    public float showtimeOffset;
    public float lastX = -1.0f;
    public float baseShowtime;
    public float lastY;
    /**
     * Pictures in timeline order. recalcTimeline lays them end to end with transition overlaps,
     * drawClips draws them in this order, and swapDraggedPic reorders entries during reorder mode.
     */
    public ArrayList<AdjustPicItem> picItems = new ArrayList<>();
    /**
     * Overlay clips, each on its own row (getLine). nextTimeAfter adds a probe clip for a moment
     * and sorts the list by start time, so the list ends up in start order after it runs.
     */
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
    public final int borderColor = Color.parseColor("#ff141414");
    public final int colorOrange = Color.parseColor("#ffF69811");
    public final int colorCyan = Color.parseColor("#ffA2FFFA");
    public final int colorHighlight = Color.parseColor("#EA5CF3");
        public Paint shadowPaint = new Paint();
    /**
     * Shortest width a music bar is drawn with, 12 dp; drawAudioTrack widens narrower bars to
     * this.
     */
    public final float minItemWidth = AppConfig.dpToPx(12.0F);
    /**
     * minItemWidth expressed in ms at the zoom in force when the view was built: 12 dp * 1000 /
     * pixelsPerSecond. With 36 px and 100 px per second it is 360 ms.
     */
    public float minItemDuration = minItemWidth * 1000.0F / AdjustPicItem.pixelsPerSecond;
    public boolean isScaling = false;
    /**
     * True while an edge or picture handle is held on a snap target. Moves then only add to
     * snapAccum until edgeDragThreshold is passed, after which the sum is applied at once.
     */
    public boolean snapLocked = false;
    public boolean snapLockedEdge = false;
    public boolean longPressTriggered = false;
    public long downTime = 0L;
    public long upTime = 0L;
    public float lastPinchDistance = -1.0F;
    public final float[] pinchCenter = {-1.0F, -1.0F};
    /**
     * Vertical scroll of the row area in px, kept at 0 or below by onMove. drawScene adds it to
     * currentY for the sticker, overlay and music rows, and scrollToIndex sets it directly.
     */
    public int dragOffset = 0;
    /**
     * Height left for rows below baseY, set once by drawScene from the first canvas it draws on;
     * -1 until then. Row scrolling is only allowed while the rows are taller than this.
     */
    public int baseOffset = -1;
    /**
     * Cached vertical shift that centers text on a y line, -1 until first measured.
     * drawTrackLabel, drawLabel and drawItemTitle all reuse this one value.
     */
    public float textBaseline = -1.0F;
    public float smallTextBaseline = -1.0F;
    public Rect labelIconRect = new Rect();
    public Rect labelBackgroundRect = new Rect();
    /**
     * Highest row applyScroll lets a moved sticker or music item take; the row under the finger is
     * clamped to 0..maxRowIndex.
     */
    public int maxRowIndex = 1;
    public int rowOffset = 0;
    public Rect tempRect = new Rect();
    public RectF tempRectF = new RectF();
    public boolean isDragging = false;
    /**
     * What the current touch edits, chosen on ACTION_DOWN by hitTestHandles. finishTouch copies it
     * into lastTouchMode and resets it to 0.
     */
    public int touchMode = -1;
    /**
     * touchMode of the previous touch. fadeAnimator's end callback reads it to put the playhead on
     * the start (1) or stop (2) of the picture that was just trimmed.
     */
    public int lastTouchMode = -1;
    /**
     * Upper bound, with bottomSpacing as lower bound, of the item edge modes 103..112 that
     * isInPicTouchRange tests.
     */
    public int itemTouchModeMax = 112;
    public int bottomSpacing = 103;
    public int dragDirection = 0;
    public boolean isLongPressing = false;
    public boolean hasMoved = false;
    /**
     * True while a long press moves a whole track item. handleLongPress or onTouchEvent sets it
     * once hitTestItems finds an item under the finger; finishTouch commits the move and clears
     * it.
     */
    public boolean actionPending = false;
    public int movingRow = -1;
    public boolean isZooming = false;
    /**
     * Posted 600 ms after ACTION_DOWN and removed by every later event, so it only runs when no
     * further event arrives during those 600 ms.
     */
    public Runnable longPressRunnable = () -> runLongPress();
    public float zoomScale = 0.0F;
    /**
     * Set once a move of this touch changed time or an item. finishTouch only reports changes to
     * the listener while it is set, then clears it; onMove also uses it to skip its 10 px dead
     * zone.
     */
    public boolean dragging = false;
    public int showHandleState = 0;
    /**
     * Cleared after a tap or a slow release and set when a fling starts. drawTransitions only
     * reports the first transition button's position while it is false.
     */
    public boolean autoMove = true;
    /**
     * Last scroller x read by computeScroll. It is reset to 0 when a fling starts because every
     * fling begins at x 0.
     */
    public int lastScrollX = 0;
    public int lastScrollY = 0;
    /**
     * In the sticker and music menus this is set when a touch is judged vertical; onMove then
     * scrolls the rows instead of moving time.
     */
    public boolean isAutoScrolling = false;
    /**
     * When set, onMove swallows one move and clears it.
     */
    public boolean isEdgeReached = false;
    public boolean autoScrollEnabled = false;
    /**
     * Milliseconds moved per auto-scroll tick, recomputed by startAutoScroll each time it
     * schedules a tick.
     */
    public float autoScrollStep = 0.0F;
    public Runnable autoScrollTask = () -> runAutoScroll();
    public boolean snapEnabled = false;
    public int snapIndex = -1;
    public int animDurationMs = 200;
    /**
     * Snap distance in ms. onScale sets it to CURRENT_SNAP_DISTANCE divided by the zoom so it
     * spans about the same pixels at any zoom: 200 at zoom 1, 100 at zoom 2.
     */
    public float edgeSnapOffset = 200.0F;
    /**
     * Base for edgeDragThreshold; onScale divides it by the zoom, or by zoom - 1 from zoom 2 up.
     */
    public float baseEdgeSnapOffset = 400.0F;
    /**
     * Distance in ms a held snap has to be dragged before it lets go.
     */
    public float edgeDragThreshold = 400.0F;
    /**
     * Running time of the edge being dragged. onTouchEvent starts it from pressPos on ACTION_DOWN,
     * each edge move adds its step, and the snap search in moveDragToX runs on it.
     */
    public float dragEdgePos = 0.0F;
    public float dragStart = 0.0F;
    public float dragEnd = 0.0F;

    /**
     * initPaints builds the paints, drawables, gesture handlers, animators and the placeholder
     * music entry, so the view can draw and take touches right after construction.
     */
    public AdjustProgressBar(Context context, AttributeSet set) {
        super(context, set);
        initPaints();
    }

    /**
     * The static ...Of helpers read or write fields of the given bar; TouchGestureListener calls
     * them with AdjustProgressBar.this. The setters return the value they stored.
     */
    public static boolean setScrollForwardOf(AdjustProgressBar bar, boolean scrollForward) {
        bar.scrollForward = scrollForward;
        return scrollForward;
    }

    /**
     * Starts the auto-scroll loop through startAutoScroll; onMove calls it on the move where
     * autoMoving first turns true.
     */
    public static void clearDragStateOf(AdjustProgressBar bar) {
        bar.startAutoScroll();
    }

    /**
     * The music callback is skipped while inMusicFade is set. The picture selection and its
     * callback are only cleared when clearClips is true.
     */
    private void clearSelectionState(boolean clearClips) {
        // handleLongPress and onTouchEvent pass false when a long press starts moving a track
        // item, so the picture selection survives, and true when picture reorder mode starts.
        if (clearClips) {
            setSelpicitem(null);
        }
        setSelmusicitem(null);
        selectedSticker = null;
        selectedEffect = null;
        selectedFrame = null;
        pendingItem = null;
        TimelineView.TimelineListener listener = timelineListener;
        if (listener != null) {
            listener.choosesticker(false);
            if (!inMusicFade) {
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

    /**
     * Update listener of scrollAnimator. Each frame only redraws; drawClips reads the animated
     * value itself while isAnimating is set.
     */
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
     * Ignored once released is set. The time goes from animStartTime across animTimeSpan. Start
     * 1000, span 500 and an animated value of 0.5 give 1250. With a picture selected only the
     * shown time moves, and progress stays unchanged.
     */
    private void onScrollAnimUpdate(ValueAnimator animator) {
        if (released) {
            return;
        }
        float floatValue = (Float) animator.getAnimatedValue();
        if (selPicItem != null) {
            setShowtimeOnly((int) (baseShowtime + showtimeOffset * floatValue));
        } else {
            setProgress((int) (baseShowtime + showtimeOffset * floatValue), true);
        }
    }

    public static boolean isDraggingOf(AdjustProgressBar bar) {
        return bar.isDragging;
    }

    public static boolean setDraggingOf(AdjustProgressBar bar, boolean dragging) {
        bar.isDragging = dragging;
        return dragging;
    }

    /**
     * Body of longPressRunnable, posted 600 ms after ACTION_DOWN by onTouchEvent.
     */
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

    /**
     * Body of autoScrollTask. It feeds one autoScrollStep into applyScroll with auto true; while
     * autoMoving holds, applyScroll calls startAutoScroll again, which reposts this task after 10
     * ms, so the loop runs until setIsautomove(false) removes the callback.
     */
    private void runAutoScroll() {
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

    /**
     * Returns baseOffset, the height left below baseY. onMove compares it with the total height of
     * the rows to decide whether vertical scrolling is allowed and uses it in the lower scroll
     * bound.
     */
    public static int getSelectedRowOf(AdjustProgressBar bar) {
        return bar.baseOffset;
    }

    /**
     * True when a sticker, frame or effect is selected; drawItem then also draws the selection
     * hint icon and text while isDragging is false.
     */
    private boolean getHasSelItem() {
        return getSelstickeritem() != null || getSelFrameItem() != null || getSeleffectitem() != null;
    }

    // Converts a distance in pixels to milliseconds on the timeline.
    public static float pixelsToTime(float pixels) {
        // At 100 px per second, 250 px is 2500 ms.
        return pixels * 1000.0F / AdjustPicItem.pixelsPerSecond;
    }

    // Converts milliseconds on the timeline to a distance in pixels.
    public static float timeToPixels(float time) {
        // At 100 px per second, 2500 ms is 250 px.
        return time / 1000.0F * AdjustPicItem.pixelsPerSecond;
    }

    /**
     * Lays the item out from its times with the labelGap minimum width applied (keepWidth false).
     */
    private void setSuperBaseRect(TimelineItem crossBaseItem) {
        layoutItemRect(crossBaseItem, false);
    }

    public static int getRowHeightOf(AdjustProgressBar bar) {
        return bar.itemSpacing;
    }

    public static int getVerticalScrollOf(AdjustProgressBar bar) {
        return bar.dragOffset;
    }

    public static int setVerticalScrollOf(AdjustProgressBar bar, int scroll) {
        bar.dragOffset = scroll;
        return scroll;
    }

    public static int addVerticalScrollOf(AdjustProgressBar bar, float delta) {
        return bar.dragOffset = (int) (bar.dragOffset + delta);
    }

    public static float setTouchYOf(AdjustProgressBar bar, float touchY) {
        bar.touchY = touchY;
        return touchY;
    }

    /**
     * The fling is vertical only: x stays 0 with both x bounds at 0. y is bounded to
     * ±totalDuration * pixelsPerSecond.
     */
    public final void startFling(int velocityX, int velocityY) {
        if (scroller == null) {
            scroller = new Scroller(AppConfig.appContext);
        }
        showHandleState = 0;
        autoMove = true;
        // The bound is the whole timeline in px on either side; at 100 px per second and 60000 ms
        // it is ±6000.
        int minY = -(int) (AppConfig.totalDuration * AdjustPicItem.pixelsPerSecond);
        int maxY = (int) (AppConfig.totalDuration * AdjustPicItem.pixelsPerSecond);
        lastScrollX = 0;
        // Scroller.fling takes its bounds in the order minX, maxX, minY, maxY, so the
        // ±totalDuration * pixelsPerSecond values bound x and both y bounds are 0. x starts at 0,
        // matching lastScrollX, and computeScroll reads getCurrX.
        scroller.fling(0, getScrollY(), velocityX, velocityY, minY, maxY, 0, 0);
        invalidate();
    }

    /**
     * True for the item edge modes 103 to 112, since bottomSpacing is 103 and itemTouchModeMax is
     * 112; the picture handle modes 1 and 2 lie outside this range.
     */
    public final boolean isInPicTouchRange() {
        int mode = touchMode;
        return mode >= bottomSpacing && mode <= itemTouchModeMax;
    }

    /**
     * Tears the view down. released makes onDraw, onScrollAnimUpdate and the fade animator
     * callbacks return early, which keeps the paints set to null below from being drawn with.
     * Lists, selections, the velocity tracker and the listener are dropped.
     */
    public void resetAll() {
        released = true;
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
        // The zoom goes back to 1, and pixelsPerSecond to its zoom-1 value, matching the formula
        // onScale uses: (tempCounter / 2) * defaultScale.
        AdjustPicItem.pixelsPerSecond = AppConfig.tempCounter / 2;
    }

    /**
     * Applies one horizontal move, in ms, to whatever the current touch edits, and returns whether
     * the event is consumed. It checks in order: auto-scroll gating, a whole-item move while
     * actionPending, an item edge drag chosen by touchMode, then the picture handles in modes 1
     * and 2. A rightward finger move gives a positive distance.
     */
    public final boolean applyScroll(float distance, boolean auto, MotionEvent event) {
        // The move is floored to whole ms: 12.7 becomes 12 and -12.3 becomes -13.
        float step = (int) Math.floor(distance);
        boolean startSide = true;
        // An auto-scroll tick that arrives after autoMoving was cleared is dropped; a finger move
        // while auto-scroll owns the drag is dropped by the check after the negation.
        if (auto && !autoMoving) {
            return true;
        }
        // Auto ticks are negated and rescheduled: startAutoScroll posts autoScrollTask again after
        // 10 ms, keeping the loop alive while autoMoving stays true.
        if (autoMoving && auto) {
            step = -step;
            startAutoScroll();
        }
        if (autoMoving && !auto) {
            return true;
        }
        boolean actionPending = this.actionPending;
        boolean backward = false;
        // A whole-item move (actionPending) takes priority over any edge mode in touchMode.
        // dragItemType selects the item: 1 music, 2 sticker, 3 effect, 4 frame, 5 pendingItem.
        // grabStart and grabEnd follow the item so the snap search uses its shifted span.
        if (actionPending) {
            dragging = true;
            float oldStart = grabStart;
            int type = this.lastIndex;
            if (type != 3 && type != 4 && type != 5) {
                if (type == 2) {
                    StickerItem sticker = this.selectedSticker;
                    if (sticker != null) {
                        if (sticker.shift(step)) {
                            // grabStart and grabEnd advance before the snap search. When
                            // findDragTarget finds a target, its dragLeft and dragRight span, the
                            // same length as the grabbed one, replaces the sticker's times.
                            if (findDragTarget(grabStart += step, grabEnd += step, true)) {
                                this.selectedSticker.setStartTime(dragLeft);
                                this.selectedSticker.setStopTime(dragRight);
                            }
                        } else {
                            setIsautomove(false);
                        }
                        // Row under the finger: (touchY - trackTop - dragOffset) / itemSpacing,
                        // floored and clamped to 0..maxRowIndex. With trackTop 200, dragOffset 0,
                        // itemSpacing 100 and touchY 390 the row is 1.
                        int row = Math.min(Math.max(0, (int) Math.floor((this.touchY - trackTop - dragOffset) / itemSpacing)), maxRowIndex);
                        this.selectedSticker.setLine(row);
                    }
                } else if (type == 1) {
                    AudioItem music = selectedMusic;
                    if (music != null && music.getAudio() != null) {
                        if (selectedMusic.shift(step)) {
                            // Music is moved only through shift, so a snap is reached by shifting
                            // by the gap between dragRight and the music's current stop time.
                            if (findDragTargetNoStickers(grabStart += step, grabEnd += step)) {
                                AudioItem current = selectedMusic;
                                current.shift(dragRight - current.getStopTime());
                            }
                        } else {
                            setIsautomove(false);
                        }
                        // Music takes its row from the live event instead of touchY, and only for
                        // real finger moves whose y lies between trackTop and the view's bottom.
                        if (!auto && event.getY() > trackTop && event.getY() < getHeight()) {
                            int row = Math.min(Math.max(0, (int) Math.floor((event.getY() - trackTop - dragOffset) / itemSpacing)), maxRowIndex);
                            selectedMusic.setLine(row);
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
                    if (item.shift(step)) {
                        if (findDragTargetNoStickers(grabStart += step, grabEnd += step)) {
                            item.setStartTime(dragLeft);
                            item.setStopTime(dragRight);
                        }
                    } else {
                        setIsautomove(false);
                    }
                }
            }
            // When the grabbed span moved during an auto tick, the playhead follows by the same
            // step so the item stays under the finger.
            if (auto && oldStart != grabStart) {
                setShowtime((int) (showTime + step));
            }
            return true;
        }
        // The nested tests send 111/112 to the overlay, 109/110 to the frame, 107/108 to the
        // effect, 105/106 to the sticker and 103/104 to the music edges; any other mode apart from
        // 1 and 2 consumes the event without doing anything.
        int mode = touchMode;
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
                                // dragEdge with false applies the move. When moveDragToX finds a
                                // snap near dragEdgePos, dragEdge is called again with true and
                                // scrollOffset, the snapped time.
                                if (pip.dragEdge(step, startEdge, false)) {
                                    dragEdgePos += step;
                                    if (auto) {
                                        setShowtime((int) (showTime + step));
                                    }
                                    if (moveDragToX(dragEdgePos, step < 0.0F ? true : backward)) {
                                        pip.dragEdge(scrollOffset, startEdge, true);
                                    }
                                } else {
                                    // If the edge could not move, dragEdgePos is put back on the
                                    // real edge so the next snap search starts from where the edge
                                    // actually is.
                                    dragEdgePos = startEdge ? pip.getStartTime() : pip.getStopTime();
                                    setIsautomove(false);
                                }
                            }
                            dragging = true;
                            return true;
                        }
                        if (selectedFrame == null) {
                            return false;
                        }
                        TimelineView.TimelineListener listener = timelineListener;
                        if (listener != null) {
                            listener.changeTime(false);
                        }
                        // 109 is the frame's start edge. startSide is always true, so the
                        // expression reduces to touchMode == 109; a missing frame returns false so
                        // the event counts as not consumed.
                        return dragItemEdge(selectedFrame, touchMode != 109 ? false : startSide, step, auto);
                    }
                    if (selectedEffect == null) {
                        return false;
                    }
                    TimelineView.TimelineListener listener = timelineListener;
                    if (listener != null) {
                        listener.changeTime(false);
                    }
                    return dragItemEdge(selectedEffect, touchMode != 107 ? false : startSide, step, auto);
                }
                if (this.selectedSticker == null) {
                    return false;
                }
                TimelineView.TimelineListener listener = timelineListener;
                if (listener != null) {
                    listener.changeTime(false);
                }
                // 105 is the sticker's start edge; as with frames and effects, no selected sticker
                // returns false.
                return dragItemEdge(this.selectedSticker, touchMode != 105 ? false : startSide, step, auto);
            }
            if (selectedMusic == null) {
                return true;
            }
            TimelineView.TimelineListener listener = timelineListener;
            if (listener != null) {
                listener.changeTime(false);
            }
            // 103 is the music's start edge. Unlike the other kinds, a missing music selection
            // returns true.
            return dragItemEdge(selectedMusic, touchMode != 103 ? false : startSide, step, auto);
        }
        AdjustPicItem picItem = this.selPicItem;
        if (picItem == null) {
            return true;
        }
        if (mode == 1) {
            if (snapLocked) {
                // Stay on the snap point until the drag has gone far enough past it.
                if (Math.abs(snapAccum += step) < edgeDragThreshold) {
                    return true;
                }
                // Once the hold is broken, the whole accumulated distance is applied in one go:
                // the start is trimmed by -snapAccum, the picture's scroll follows, and the
                // playhead moves back by the same amount before the layout is recomputed.
                picItem.trimItem(-snapAccum, false);
                picItem.scroll(snapAccum);
                setShowtime((int) (showTime - snapAccum));
                snapLocked = false;
                this.snapLockedEdge = false;
                snapAccum = 0.0F;
                recalcTimeline();
                return true;
            }
            // On a successful trim, a finger move that checkDragSnap accepts near the playhead
            // locks the start onto scrollOffset; the extra trim and the adjusted step keep scroll
            // and playhead in line, and snapAccum starts counting the drag needed to break free.
            if (picItem.trimItem(-step, true)) {
                if (!auto && checkDragSnap(picItem.getStartTime(), true)) {
                    picItem.trimItem(-(scrollOffset - picItem.getStartTime()), true);
                    step += scrollOffset - picItem.getStartTime();
                    snapLocked = true;
                    this.snapLockedEdge = true;
                    snapAccum = 0.0F;
                }
                picItem.scroll(step);
                recalcTimeline();
                // Finger moves move the playhead opposite to the step so the handle stays under
                // the finger; auto ticks only redraw.
                if (!auto) {
                    setShowtime((int) (showTime - step));
                } else {
                    postInvalidate();
                }
            } else {
                setIsautomove(false);
            }
        } else {
            // Mode 2, the end handle, goes through adjustClipWithSnap with fromStart false and the
            // auto flag as updateTime.
            adjustClipWithSnap(step, picItem, false, auto);
        }
        // Both picture handle modes report changeTime(true); the item edge modes report
        // changeTime(false).
        TimelineView.TimelineListener listener = timelineListener;
        if (listener != null) {
            listener.changeTime(true);
        }
        dragging = true;
        return true;
    }

    /**
     * Moves one edge of a track item by step ms and reports the edge's new time; it always returns
     * true. While snapLocked, moves are only summed until they pass edgeDragThreshold and are then
     * applied at once. With a threshold of 400 and steps of 150, the sums are 150, 300 and 450,
     * and the third call stretches the edge by 450 and unlocks.
     */
    public final boolean dragItemEdge(TimelineItem item, boolean startEdge, float step, boolean auto) {
        boolean locked = this.snapLocked;
        boolean backward = false;
        if (locked) {
            // Collect the movement while snapped and apply it once it passes the release distance.
            float accum = snapAccum + step;
            snapAccum = accum;
            float release = edgeDragThreshold;
            if (accum < release && accum > -release) {
                return true;
            }
            if (startEdge) {
                item.stretchStart(accum);
            } else {
                item.stretchEnd(accum);
            }
            this.snapLocked = false;
            dragEdgePos += snapAccum;
            snapAccum = 0.0F;
            dragging = true;
            return true;
        }
        if (startEdge) {
            if (item.stretchStart(step)) {
                dragEdgePos += step;
                if (auto) {
                    setShowtime((int) (showTime + step));
                }
                // moveDragToX searches for a snap target near the running edge position; the
                // second argument is simply step < 0. On a hit the edge is set to scrollOffset and
                // the hold begins with an empty snapAccum.
                if (moveDragToX(dragEdgePos, step < 0.0F ? true : backward)) {
                    item.setStartTime(scrollOffset);
                    dragEdgePos = scrollOffset;
                    this.snapLocked = true;
                    snapAccum = 0.0F;
                }
            } else {
                setIsautomove(false);
            }
            TimelineView.TimelineListener listener = timelineListener;
            if (listener != null) {
                // onStickerTimeChange is called for every item kind, with the moved edge's time
                // cast to int.
                listener.onStickerTimeChange((int) item.getStartTime());
            }
        } else {
            if (item.stretchEnd(step)) {
                dragEdgePos += step;
                if (auto) {
                    setShowtime((int) (showTime + step));
                }
                if (moveDragToX(dragEdgePos, step < 0.0F ? true : backward)) {
                    // The stop edge lands 1 ms before the snap time; scrollOffset itself is
                    // decremented, so dragEdgePos gets the same value. A snap at 3000 gives a stop
                    // time of 2999.
                    item.setStopTime(scrollOffset -= 1.0F);
                    dragEdgePos = scrollOffset;
                    this.snapLocked = true;
                    snapAccum = 0.0F;
                }
            } else {
                setIsautomove(false);
            }
            TimelineView.TimelineListener listener = timelineListener;
            if (listener != null) {
                listener.onStickerTimeChange((int) item.getStopTime());
            }
        }
        dragging = true;
        return true;
    }

    /**
     * Draws the icon and name at the start of the music track when no real music is loaded, or
     * always for the highlight label. The highlight label sits at startX with the frame background
     * behind it; other labels start at the playhead's pixel offset. Nothing is drawn unless
     * nextTime's x lies more than 10 px past the icon's left edge.
     */
    public final void drawTrackLabel(Canvas canvas, RectF itemRect, Drawable drawable, String label) {
        ArrayList<AudioItem> musics = musicList;
        if (musics == null || musics.size() == 0 || musicList.get(0).getAudio() == null || label.equals(getContext().getText(StringRes.highlightLabel))) {
            Context context = getContext();
            int mainLabelId = StringRes.highlightLabel;
            float offset;
            if (label.equals(context.getText(mainLabelId))) {
                offset = 0.0F;
                textPaint.setAlpha(255);
                textPaint.setColor(Color.parseColor("#ffffff"));
            } else {
                textPaint.setAlpha(255);
                textPaint.setColor(Color.parseColor("#7D7D7D"));
                // The playhead's offset from the timeline start in px: at 100 px per second,
                // showTime 2500 gives 250.
                offset = showTime * AdjustPicItem.pixelsPerSecond / 1000.0F;
            }
            labelIconRect.left = (int) (startX + offset) + AppConfig.dpToPx(2.0F);
            Rect iconRect = labelIconRect;
            iconRect.right = iconRect.left + AppConfig.dpToPx(20.0F);
            labelIconRect.bottom = (int) itemRect.centerY() + AppConfig.dpToPx(10.0F);
            labelIconRect.top = (int) itemRect.centerY() - AppConfig.dpToPx(10.0F);
            Rect backgroundRect = labelBackgroundRect;
            backgroundRect.left = (int) (startX + offset);
            backgroundRect.right = labelIconRect.left + AppConfig.dpToPx(80.0F);
            backgroundRect.bottom = (int) itemRect.bottom;
            backgroundRect.top = (int) itemRect.top;
            float end = this.nextTime;
            // An endTime equal to totalDuration is pulled back by 200. The main label then
            // sets it back to totalDuration, so only other labels see the reduced value.
            if (end == AppConfig.totalDuration) {
                this.nextTime = end - 200.0F;
            }
            if (label.equals(getContext().getText(mainLabelId))) {
                this.nextTime = AppConfig.totalDuration;
            }
            // endX is where nextTime falls on the canvas; the label has to end before it.
            float endX = timeToPixels(this.nextTime) + startX;
            if (endX - labelIconRect.left > 10.0F) {
                if (label.equals(getContext().getText(mainLabelId))) {
                    frameDrawable.setBounds(labelBackgroundRect);
                    frameDrawable.draw(canvas);
                }
                drawable.setBounds(labelIconRect);
                drawable.draw(canvas);
                // Text is drawn for the highlight label, or for others when more than 10 ms remain
                // before nextTime and more than 10 px remain right of the icon.
                if (this.nextTime - showTime > 10.0F && endX - labelIconRect.right > 10.0F || label.equals(getContext().getText(mainLabelId))) {
                    textPaint.setTextSize(AppConfig.dpToPx(10.0F));
                    textPaint.setTypeface(AppConfig.fontSerif);
                    // The baseline shift is measured once and cached; -(top + bottom) / 2 centers
                    // the text on a y line. Font metrics with top -20 and bottom 6 give 7.
                    if (textBaseline == -1.0F) {
                        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                        textBaseline = -fontMetrics.top / 2.0F - fontMetrics.bottom / 2.0F;
                    }
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    // The label is cut to the room left before nextTime's x, plus 20 px.
                    String shown = ellipsize(label, endX - labelIconRect.right + 20.0F);
                    if (!TextUtils.isEmpty(shown)) {
                        float measureText = textPaint.measureText(shown);
                        Rect textIconRect = labelIconRect;
                        // With CENTER alignment the text is drawn at its own center, half its
                        // width right of the icon.
                        canvas.drawText(shown, textIconRect.right + measureText / 2.0F, textIconRect.centerY() + textBaseline + AppConfig.dpToPx(1.0F), textPaint);
                        Rect widenedRect = labelIconRect;
                        // labelIconRect grows by the text width, so its right edge then marks
                        // where the whole label ends.
                        widenedRect.right = (int) (widenedRect.right + measureText);
                    }
                    textPaint.setAlpha(255);
                }
            }
        }
    }

    /**
     * Centers a square of 2 * size dp on the item and draws the add hint in it. With a picture
     * selected it needs first-run mode, picHintShownKey false, picHintEnabledKey true and the main
     * menu; otherwise it needs musicHintShownKey false and musicHintEnabledKey true. This overload
     * takes a RectF; the Rect overload below places the icon differently.
     */
    public final void drawHintIcon(Canvas canvas, RectF itemRect, float size) {
        handleBounds.left = (int) (itemRect.centerX() - DensityUtils.dpToPx(size));
        handleBounds.right = (int) (itemRect.centerX() + DensityUtils.dpToPx(size));
        handleBounds.top = (int) (itemRect.centerY() - DensityUtils.dpToPx(size));
        handleBounds.bottom = (int) (itemRect.centerY() + DensityUtils.dpToPx(size));
        if (selPicItem != null) {
            if (!isFirstRun()) {
                return;
            }
            if (!AppConfig.settingsStore.getBoolean(AppConfig.picHintShownKey, true) && AppConfig.settingsStore.getBoolean(AppConfig.picHintEnabledKey, false) && lastIndex == -1) {
                drawAddIcon.setBounds(handleBounds);
                drawAddIcon.draw(canvas);
            }
        } else if (!AppConfig.settingsStore.getBoolean(AppConfig.musicHintShownKey, true) && AppConfig.settingsStore.getBoolean(AppConfig.musicHintEnabledKey, true)) {
            drawAddIcon.setBounds(handleBounds);
            drawAddIcon.draw(canvas);
        }
    }


    /**
     * Tag a picture can carry to keep its selection through clearSelection.
     */
    public static int noPicTag;
    public float currentY;
    public Paint framePaint;
    public Paint bitmapPaint;
    public Path fadePath;
    /**
     * Waveform clip being recorded in fixed-layout mode. startAudioEditing creates it,
     * drawWaveItem draws it, createAudio turns it into a ViAudio and clearMusicState drops it.
     */
    public WaveformClip audioOverlay;

    /**
     * x of time 0 on the canvas, set by drawScene so that showTime lands at the canvas center;
     * every row offsets its item bounds by it.
     */
    public float scrollX;
    public int gapSize;
    public int handleGap;
    public Paint labelPaint = new Paint();
    public Drawable currentKeyFrameIcon;




    /**
     * When set, finishTouch does not animate the playhead to the selected picture; onTouchEvent
     * clears it on ACTION_UP or ACTION_CANCEL.
     */
    public boolean dragEnabled = false;
    public float dragRatio = -1;

    /**
     * Tag of the item grabbed by a long press, set by hitTestItems. During actionPending the draw
     * passes find the matching item, select it and draw it dimmed.
     */
    public int activeItemIndex = -1;





    public TextPaint secondaryTextPaint;
    public boolean touchHandled = false;
    public float dragCurrentX;
public Rect textRect = new Rect();
    public float dragStartX;
public Rect shadowRect = new Rect();

    public float lastScaleFactor = -1;
    /**
     * Whole-length music track rectangle rebuilt by each drawAudioTrack that does not draw a
     * waveform; handleTouchSelect tests taps against it and drawItemLabels uses its bottom. It is
     * null until the first such draw.
     */
    public RectF audioTrackRect;
    public int handleHalfWidth;
    public int cornerRadius;
    /**
     * True while the waveform from startAudioEditing owns the audio row; onTouchEvent ignores
     * touches until isPinchEnded is set, and drawAudioTrack draws only that waveform.
     */
    public boolean isFixedLayout;
    public boolean isPinchEnded = false;

    /**
     * Draws a music item's name in a rounded pill after its icon rect, only when the item is wider
     * than 50 dp and more than 20 px of it lies right of the icon. The placeholder icon is drawn
     * whenever that size test passes, even if the title ends up empty.
     */
    public final void drawItemTitle(Canvas canvas, AudioItem item, Rect label) {
        if (item.getBounds().right - label.right > 0 && item.getBounds().width() > AppConfig.dpToPx(50)
                && item.getBounds().right - label.right > 20) {
            String title = item.getName();
            textPaint.setTextSize(AppConfig.dpToPx(8));
            textPaint.setTypeface(AppConfig.fontSerif);

            if (textBaseline == -1) {
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                textBaseline = -fm.top / 2 - fm.bottom / 2;
            }
            textPaint.setTextAlign(Paint.Align.CENTER);

            // Cut the title down to roughly the characters that fit inside the item
            boolean tooWide = textPaint.measureText(title) > item.getBounds().width() - gapSize * 2;
            // The title is cut to the share of characters that fits: 20 characters measuring 200
            // px with 100 px of room keep 20 * 100 / 200 = 10.
            String shownTitle = tooWide ? title.substring(0, Math.max(0, (int) (title.length() * ((item.getBounds().width() - gapSize * 2) / textPaint.measureText(title)))))
                    : title;

            shownTitle = ellipsize(shownTitle, item.getBounds().right - label.right - 10);
            if (!TextUtils.isEmpty(shownTitle)) {
                float length = textPaint.measureText(shownTitle);

                RectF rectF = new RectF();
                rectF.left = item.getBounds().left;
                rectF.right = item.getBounds().right;
                boolean tooLong = length > item.getBounds().width();
                if (!tooLong) {

                    // When the label starts off screen, label and pill move right to x 0 by the
                    // overflow, as long as the item's right edge still leaves room for text, label
                    // and 7 dp.
                    if (label.left < 0 && item.getBounds().right >= AppConfig.dpToPx(7) + length + label.width()) {
                        int dif = label.left;
                        label.left = 0;
                        label.right -= dif;

                        rectF.left = 0;
                        rectF.right -= dif;
                    } else if (item.getBounds().right < AppConfig.dpToPx(7) + length + label.width()) {
                        // When the item ends too soon for the pill, the pill starts that far
                        // before the item's right edge, so it still ends inside the item.
                        rectF.left = (int) (item.getBounds().right - length - AppConfig.dpToPx(7) - label.width());
                    }
                }

                rectF.left = rectF.left + AppConfig.dpToPx(1);
                // The pill spans the text, the label's width and 5 dp, starting 1 dp in; its
                // height comes from the label rect.
                rectF.right = (int) (rectF.left + length) + AppConfig.dpToPx(5) + label.width();
                rectF.top = label.top;
                rectF.bottom = label.bottom;

                fillPaint.setColor(colorTranslucentBlack);

                canvas.drawRoundRect(rectF, AppConfig.dpToPx(6), AppConfig.dpToPx(6), fillPaint);
                canvas.drawText(shownTitle, (rectF.left) + length / 2 + label.width(), label.centerY() + textBaseline, textPaint);
            }

            Drawable icon = AudioItem.getPlaceholderIcon();
            icon.setBounds(label);
            icon.draw(canvas);

            // The typeface goes back to fontDefault because textPaint is shared by every draw
            // pass.
            textPaint.setTypeface(AppConfig.fontDefault);
        }
    }

    /**
     * In the music menu the selected music with audio gets its outline and handles drawn after the
     * other items, so they sit on top.
     */
    public final void drawSelectedItem(Canvas canvas) {
        if (selectedMusic != null && selectedMusic.getAudio() != null && lastIndex == 1) {
            drawItem(selectedMusic, canvas);
        }
    }

    /**
     * Draws the single frame row. Each frame is laid out from its times, offset by scrollX and
     * currentY, skipped when off screen and filled with a 1 dp inset; frames wider than the icon
     * get a bordered icon kept inside their visible part. currentY then advances one row, and the
     * selected frame's handles are drawn unless a long-press move is under way.
     */
    public final void drawFrames(Canvas canvas) {
        if (frames != null && frames.size() > 0) {

            Rect rect = new Rect();
            RectF bounds = new RectF();
            for (FrameItem item : frames) {
                fillPaint.setColor(colorYellow);
                // Frames with a negative id are left out of the row, although fillPaint's color is
                // set first.
                if (item.getFrame().getId() < 0)
                    continue;

                // During a long-press move, the frame whose tag matches activeItemIndex becomes
                // selectedFrame and is drawn at alpha 150.
                boolean selected = actionPending && item.getTagId() == activeItemIndex;
                setSuperBaseRect(item);

                // Layout produces bounds from time 0 at y 0; the offset moves them to the current
                // scroll and row.
                item.getBounds().offset(scrollX, currentY);
                if (selected) {
                    setSelFrameItem(item);
                }
                // A frame is off screen when its left lies past the canvas width or its right lies
                // before -handleGap.
                if (item.getBounds().left > canvas.getWidth() || item.getBounds().right < -handleGap) {
                    continue;
                }

                if (selected)
                    fillPaint.setAlpha(150);
                item.getBounds().left = item.getBounds().left + AppConfig.dpToPx(1);
                item.getBounds().right = item.getBounds().right - AppConfig.dpToPx(1);
                canvas.drawRoundRect(item.getBounds(), cornerRadius, cornerRadius, fillPaint);
                fillPaint.setAlpha(255);

                // Frames no wider than the icon show only their bar.
                if (item.getBounds().width() <= handleHalfWidth * 2) {
                    continue;
                }
                if (selected) {

                    framePaint.setAlpha(150);
                    if (item.getIcon() != null)
                        item.getIcon().setAlpha(150);
                }

                rect.left = (int) item.getBounds().left + gapSize;
                rect.top = (int) item.getBounds().centerY() - handleHalfWidth;
                rect.right = rect.left + handleHalfWidth * 2;
                rect.bottom = (int) item.getBounds().centerY() + handleHalfWidth;

                // Keep the icon inside the visible part of the item
                if (rect.left < gapSize && item.getBounds().right >= handleHalfWidth * 2 + gapSize * 2) {

                    // The overflow past the left edge is rect.left - 0; the icon is pinned at
                    // gapSize and keeps its width. With rect.left -30, handleHalfWidth 27 and
                    // gapSize 18 it spans 18..72, still 54 wide.
                    int dif = rect.left - 0;
                    rect.left = 0 + gapSize;
                    rect.right = rect.right - dif + gapSize;


                } else if (item.getBounds().right < handleHalfWidth * 2 + gapSize * 2) {
                    // A frame ending close to the left edge puts the icon gapSize before its right
                    // edge.
                    rect.left = (int) (item.getBounds().right - (handleHalfWidth * 2 + gapSize));
                    rect.right = (int) item.getBounds().right - gapSize;
                }


                fillPaint.setColor(borderColor);
                canvas.drawRect(rect, fillPaint);
                if (item.getIcon() != null) {
                    item.getIcon().setBounds(rect);
                    item.getIcon().draw(canvas);
                }

                framePaint.setStrokeWidth(AppConfig.density);

                bounds.left = rect.left;
                bounds.right = rect.right;
                bounds.top = rect.top;
                bounds.bottom = rect.bottom;

                canvas.drawRoundRect(bounds, cornerRadius / 2, cornerRadius / 2, framePaint);

                framePaint.setAlpha(255);
                if (item.getIcon() != null)
                    item.getIcon().setAlpha(255);

            }
            // Frames use a single row, so currentY moves by one itemSpacing.
            currentY += itemSpacing;
            // framePaint goes back to the 2 * density stroke used for selection outlines.
            framePaint.setStrokeWidth(AppConfig.density * 2);
            if (selectedFrame != null && !actionPending) {
                drawItem(selectedFrame, canvas);
            }
        }
    }

    /**
     * Draws a hint string just above handleBounds, either ending at its right edge or starting at
     * its left, while stickerCutKey is still true. Returns false when it drew and true when it did
     * not.
     */
    public final boolean drawLabelText(Canvas canvas, int titleStringResId, int dpText, boolean alignRight) {
        if (AppConfig.settingsStore.getBoolean(AppConfig.stickerCutKey, true)) {

            String hintText = getContext().getText(titleStringResId).toString();
            float width = labelPaint.measureText(hintText);
            if (alignRight) {
                canvas.drawText(hintText, handleBounds.right - width, handleBounds.top - DensityUtils.dpToPx(6), labelPaint);
            } else {
                canvas.drawText(hintText, handleBounds.left, handleBounds.top - DensityUtils.dpToPx(6), labelPaint);
            }
            return false;
        }
        return true;
    }

    /**
     * Clears the track selections and optionally the picture, then relays out and re-resolves the
     * picture selection. Music stays selected while the music menu is open, and a picture tagged
     * noPicTag keeps its selection.
     */
    public final void clearSelection(boolean clearPicItem) {
        selectedSticker = null;
        selectedEffect = null;
        if (lastIndex != 1) {
            setSelmusicitem(null);
        }
        selectedFrame = null;
        pendingItem = null;
        if (clearPicItem) {
            AdjustPicItem picItem = this.selPicItem;
            if (picItem != null && picItem.getTag() != noPicTag) {
                setSelpicitem(null);
            }
        }
        // refreshLayout(0) recomputes positions and reports the change; refreshSelectedPic then
        // swaps selPicItem for the list entry with the same tag.
        refreshLayout(0.0F);
        refreshSelectedPic();
        invalidate();
    }


    /**
     * Same layout as drawTrackLabel, but the icon follows scrollX instead of startX and every
     * passing label draws its text.
     */
    public final void drawLabel(Canvas canvas, RectF rect, Drawable icon, String text) {

        if (musicList == null || musicList.size() == 0 || musicList.get(0).getAudio() == null || text.equals(getContext().getText(StringRes.highlightLabel))) {
            float adjust = 0;
            if (text.equals(getContext().getText(StringRes.highlightLabel))) {
                textPaint.setAlpha(255);
                textPaint.setColor(Color.parseColor("#ffffff"));
            } else {
                textPaint.setAlpha(255);
                textPaint.setColor(Color.parseColor("#7D7D7D"));
                adjust = showTime * AdjustPicItem.pixelsPerSecond / 1000.0f;
            }

            // Near the left edge, scrollX up to 10 dp, the icon stays at a fixed 12 dp; otherwise
            // it rides 2 dp right of the timeline start.
            if (scrollX <= AppConfig.dpToPx(10)) {
                textRect.left = AppConfig.dpToPx(12);
            } else {
                textRect.left = (int) scrollX + AppConfig.dpToPx(2);
            }
            textRect.right = textRect.left + AppConfig.dpToPx(20);
            textRect.bottom = (int) rect.centerY() + AppConfig.dpToPx(10);
            textRect.top = (int) rect.centerY() - AppConfig.dpToPx(10);
            // Non-highlight labels push the background's left to the playhead's pixel offset.
            shadowRect.left = (int) (scrollX + adjust);
            shadowRect.right = textRect.left + AppConfig.dpToPx(80);
            shadowRect.bottom = (int) rect.bottom;
            shadowRect.top = (int) rect.top;

            // For the highlight label the limit is always AppConfig.totalDuration. For others,
            // a value equal to it is first pulled back by 200.
            if (nextTime == AppConfig.totalDuration)
                nextTime -= 200;
            if (text.equals(getContext().getText(StringRes.highlightLabel))) {
                nextTime = AppConfig.totalDuration;
            }
            // checkChild is nextTime's x on the canvas, the limit for icon and text.
            float checkChild = timeToPixels(nextTime) + scrollX;


            if ((checkChild - textRect.left) > 10) {
                if (text.equals(getContext().getText(StringRes.highlightLabel))) {
                    frameDrawable.setBounds(shadowRect);
                    frameDrawable.draw(canvas);
                }
                icon.setBounds(textRect);
                icon.draw(canvas);

                textPaint.setTextSize(AppConfig.dpToPx(10));
                textPaint.setTypeface(AppConfig.fontSerif);

                if (textBaseline == -1) {
                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    textBaseline = -fm.top / 2 - fm.bottom / 2;
                }
                textPaint.setTextAlign(Paint.Align.CENTER);
                text = ellipsize(text, checkChild - textRect.right + 20);
                if (!TextUtils.isEmpty(text)) {
                    float length = textPaint.measureText(text);
                    canvas.drawText(text, (textRect.right) + length / 2, textRect.centerY() + textBaseline + AppConfig.dpToPx(1), textPaint);
                    textRect.right = (int) (textRect.right + length);
                }
                textPaint.setAlpha(255);
            }
        }
    }

    /**
     * Draws hint text centered under handleBounds, dp below it. With a picture selected it needs
     * first-run mode and then either picCutKey, or for any hint other than hiddenHint both
     * changeIndexKey and the main menu. Without a picture it draws once while stickerCutKey is
     * false, longDragMoveKey true and the hint is not excludedHint, and again in the main menu
     * while addTransitionKey holds.
     */
    public final void drawHintText(Canvas canvas, int textId, int dp) {
        String hint = getContext().getText(textId).toString();
        float textSize = labelPaint.measureText(hint);
        if (selPicItem != null) {
            if (!isFirstRun())
                return;
            if (AppConfig.settingsStore.getBoolean(AppConfig.picCutKey, true)) {
                canvas.drawText(hint, handleBounds.centerX() - textSize / 2, handleBounds.bottom + DensityUtils.dpToPx(dp), labelPaint);
            } else if (!hint.equals(getContext().getText(StringRes.hiddenHint))) {
                if (AppConfig.settingsStore.getBoolean(AppConfig.changeIndexKey, false) && lastIndex == -1) {
                    canvas.drawText(hint, handleBounds.centerX() - textSize / 2, handleBounds.bottom + DensityUtils.dpToPx(dp), labelPaint);
                }
            }
        } else {
            // Both conditions in this branch can hold, in which case the same text is drawn twice
            // at the same place.
            if (!AppConfig.settingsStore.getBoolean(AppConfig.stickerCutKey, true) && AppConfig.settingsStore.getBoolean(AppConfig.longDragMoveKey, true) && !hint.equals(getContext().getText(StringRes.excludedHint)))
                canvas.drawText(hint, handleBounds.centerX() - textSize / 2, handleBounds.bottom + DensityUtils.dpToPx(dp), labelPaint);
            if (selPicItem == null && lastIndex == -1) {
                if (AppConfig.settingsStore.getBoolean(AppConfig.addTransitionKey, true)) {
                    canvas.drawText(hint, handleBounds.centerX() - textSize / 2, handleBounds.bottom + DensityUtils.dpToPx(dp), labelPaint);
                }
            }
        }
    }

    /**
     * Places handleBounds around the given bounds' center and draws the add hint under settings
     * conditions. Width and height are 2 * x dp; the box moves left by size dp and down by y dp.
     * With x 11, y 0 and size 6, as drawItem passes, it spans center-17..center+5 dp across and
     * center±11 dp down.
     */
    public final void drawIcon(Canvas canvas, Rect bounds, float x, float y, float size) {
        if (handleBounds == null)
            handleBounds = new Rect();

        // handleBounds is shared with drawHintIcon, drawHintText and drawLabelText, which read the
        // box this call leaves behind.
        handleBounds.left = bounds.centerX() - DensityUtils.dpToPx(x) - DensityUtils.dpToPx(size);
        handleBounds.right = bounds.centerX() + DensityUtils.dpToPx(x) - DensityUtils.dpToPx(size);
        handleBounds.top = bounds.centerY() - DensityUtils.dpToPx(x) + DensityUtils.dpToPx(y);
        handleBounds.bottom = bounds.centerY() + DensityUtils.dpToPx(x) + DensityUtils.dpToPx(y);
        if (selPicItem != null) {
            if (!isFirstRun())
                return;
            if (AppConfig.settingsStore.getBoolean(AppConfig.picCutKey, true)) {
                drawAddIcon.setBounds(handleBounds);
                drawAddIcon.draw(canvas);
            }
        } else {
            if (lastIndex != -1 && AppConfig.settingsStore.getBoolean(AppConfig.stickerCutKey, true)) {
                drawAddIcon.setBounds(handleBounds);
                drawAddIcon.draw(canvas);
            }
            if (selPicItem == null && lastIndex == -1 && AppConfig.settingsStore.getBoolean(AppConfig.addTransitionKey, true)) {
                drawAddIcon.setBounds(handleBounds);
                drawAddIcon.draw(canvas);
            }
        }
    }

    /**
     * Scrolls the rows so the given row comes into view: dragOffset = -(index + 1) * itemSpacing +
     * baseOffset. With itemSpacing 100, baseOffset 400 and index 5 it is -200.
     */
    public void scrollToIndex(int index) {
        dragOffset = -((index + 1) * itemSpacing) + baseOffset;
    }

    /**
     * Leaves fixed-layout recording mode and drops the waveform overlay.
     */
    public void clearMusicState() {
        isFixedLayout = false;
        isPinchEnded = false;
        audioOverlay = null;
    }

    /**
     * Builds a ViAudio from the recording overlay and adds it as selected music through setmusic;
     * returns null without an overlay. With toggle set, fixed layout ends and the overlay is
     * dropped after use, otherwise it stays on screen.
     */
    public ViAudio createAudio(String filePath, boolean toggle) {
        if (toggle)
            isFixedLayout = false;
        isPinchEnded = false;
        if (audioOverlay == null)
            return null;
        ViAudio audio = new ViAudio();
        // Mark and video time are getMode, the showTime stored when startAudioEditing began; stop
        // is getGain, the value drawWaveItem uses as the end once isPinchEnded is set.
        audio.setMarktime(audioOverlay.getMode());
        audio.setVideotime(audioOverlay.getMode());
        audio.setStoptime(audioOverlay.getGain());
        audio.setUri(filePath);
        audio.setLocaluri(filePath);
        audio.setAudiopos(-1);
        // The name is the prefix plus the file name with ".mp3" removed: "/music/voice.mp3" gives
        // the prefix followed by "voice".
        audio.setName((getContext().getString(StringRes.audioNamePrefix) + filePath.substring(filePath.lastIndexOf("/") + 1)).replace(".mp3", ""));
        // Length is the overlay's span between its stop and start times, cut to int.
        audio.setMusiclength((int) (audioOverlay.getStopTime() - audioOverlay.getStartTime()));
        if (toggle)
            audioOverlay = null;
        setmusic(audio);
        return audio;
    }

    /**
     * Shades the parts of a music item lying outside its fade-in and fade-out curves, for items
     * with any fade. The curves bow from the item's edges to the fade length: a 500 ms fade-in at
     * 100 px per second ends 50 px inside the left edge.
     */
    public final void drawFadeEdges(Canvas canvas, AudioItem item) {
        if (fadePath == null) {
            fadePath = new Path();
        }
        RectF bounds = item.getBounds();
        if (item.getAudio().getFadein() != 0 || item.getAudio().getFadeout() != 0) {
            if (bitmapPaint == null) {
                bitmapPaint = new Paint();
                bitmapPaint.setStrokeWidth(AppConfig.dpToPx(1.5f));
                bitmapPaint.setStyle(Paint.Style.STROKE);
                bitmapPaint.setAntiAlias(true);
                bitmapPaint.setStrokeCap(Paint.Cap.ROUND);
                bitmapPaint.setStrokeJoin(Paint.Join.ROUND);
                bitmapPaint.setColor(Color.parseColor("#29465E"));
            }

            // The save count is kept so both clips below are undone by one restoreToCount.
            int count = canvas.save();
            final float R = bounds.right;
            final float L = bounds.left;
            fadePath.reset();
            fadePath.moveTo(L, bounds.top);
            fadePath.lineTo(L, bounds.bottom);
            fadePath.lineTo(R, bounds.bottom);
            fadePath.lineTo(R, bounds.top);
            fadePath.close();

            // Drawing is first limited to the item's own rectangle, then fadePath is rebuilt as
            // the curve outline.
            canvas.clipPath(fadePath);
            fadePath.reset();

            // A fade-in curve runs from the fade end at the top, through the left edge's middle,
            // to the fade end at the bottom; without one the outline follows the left edge.
            if (item.getAudio().getFadein() != 0) {
                float right = L + item.getAudio().getFadein() * AdjustPicItem.pixelsPerSecond / 1000.0f;
                fadePath.moveTo(right, bounds.top);
                fadePath.quadTo(L, bounds.top, L, bounds.centerY());
                fadePath.quadTo(L, bounds.bottom, right, bounds.bottom);
            } else {
                fadePath.moveTo(L, bounds.top);
                fadePath.lineTo(L, bounds.bottom);
            }

            // The fade-out mirrors this at the right edge, closing the outline.
            if (item.getAudio().getFadeout() != 0) {
                float left = R - item.getAudio().getFadeout() * AdjustPicItem.pixelsPerSecond / 1000.0f;
                fadePath.lineTo(left, bounds.bottom);
                fadePath.quadTo(R, bounds.bottom, R, bounds.centerY());
                fadePath.quadTo(R, bounds.top, left, bounds.top);
            } else {
                fadePath.lineTo(R, bounds.bottom);
                fadePath.lineTo(R, bounds.top);
            }
            fadePath.close();

            // Shade the part of the item that lies outside the fade curves
            canvas.clipPath(fadePath, Region.Op.DIFFERENCE);
            // With the DIFFERENCE clip, this fill only covers the corners outside the curves.
            canvas.drawColor(Color.parseColor("#0c283d"));
            canvas.drawPath(fadePath, bitmapPaint);
            canvas.drawPath(fadePath, fillPaint);
            // Removes both clips so later items draw unclipped.
            canvas.restoreToCount(count);
        }
    }

    /**
     * Draws the audio's labels that fall inside its used range. Each goes at the item's left plus
     * (label time - start) / 1000 * pixelsPerSecond / speed.
     */
    public final void drawItemLabels(AudioItem item, Canvas canvas) {
        if (item.getAudio() != null && AppConfig.isNotEmpty(item.getAudio().getLabels())) {
            int startTime = item.getAudio().getStartAudioTime();
            int endTime = item.getAudio().getStopAudioTime();
            float labelPaddingStart = getContext().getResources().getDimension(DimenIds.idSecond);
            float labelPaddingEnd = getContext().getResources().getDimension(DimenIds.idFirst);

            for (TimePoint label : item.getAudio().getLabels()) {
                if (label.isAudioInRange(startTime, endTime)) {
                    // At speed 2 and 100 px per second, a label 3000 ms after the start sits 150
                    // px into the item.
                    float labelX = item.getBounds().left + ((label.getAudioTime() - item.getAudio().getStartAudioTime()) / 1000.0f) * AdjustPicItem.pixelsPerSecond / item.getAudio().getSpeed();
                    float maxWidth = labelPaddingStart + labelPaddingEnd;
                    // In the music menu labels sit 5 dp above the item's own bottom; elsewhere
                    // they use the bottom of the track rectangle.
                    float baseY = lastIndex == 1 ? item.getBounds().bottom : audioTrackRect.bottom;
                    label.drawNormal(canvas, labelX, baseY - AppConfig.dpToPx(5), maxWidth);
                }
            }
        }
    }
    /**
     * Height of a track bar in px, 30 dp, set by updateSizes; it is static, so every instance
     * shares it.
     */
    public static int barHeight;
    public Paint animationPaint;
    public RectF itemRect = new RectF();
    public Rect clipRect = new Rect();
    public float highlightRadius = AppConfig.density * 5.0F;

    public TextPaint textPaint2;
    public int labelGap;
    public Drawable drawOverlays;
    public Drawable guideDrawable;
    public Drawable muteIcon2;

    public boolean drawBar = false;
    public boolean drawMute = false;
    public boolean videoMute;
    public Drawable addPicIcon;
    public Drawable mirrorIcon;
    public Drawable addOverlay;
    public Drawable hasLabelCollision;
    /**
     * Highest row index in use on the active track, grown by the draw passes and by placement;
     * rows take (maxLayer + 1) * itemSpacing of height.
     */
    public int maxLayer = 1;
    /**
     * currentState, selStart and endOffset hold the grabbed item's row, start and stop from
     * hitTestItems; a placement that overlaps restores them.
     */
    public int currentState = 0;
    public float dragDistance;
    public float endOffset;

    /**
     * Sticker length when one of its edges was pressed; finishTouch passes it to
     * resetStickerAniminfo after a start-edge drag.
     */
    public float selDuration = 0.0F;
    public float selStart;
    public float dragEndX;
    public long lastDownTime;

    public boolean longPressArmed = false;
    public int minGap = 0;
    public boolean hasZoomed = false;
    public boolean fingerLifted = false;
    public boolean isSnapping = false;
    public int snapEdge = -1;
    /**
     * Time of the last snap target, -1 when none. Snap searches compare against it so onScroll is
     * only called again for a different target.
     */
    public float lastSnapX = 0.0F;
    public float lastCurrent;
    /**
     * Snap time from beginEdgeDrag that snapToLabel writes into AppConfig.totalDuration.
     */
    public float lastCursorX = -1.0F;

    /**
     * Ends the live part of recording: with isPinchEnded set, drawWaveItem stops seeking and uses
     * getGain as the end, and onTouchEvent accepts touches again. The overlay is seeked to the
     * current time once.
     */
    public void syncAudioTime() {
        isPinchEnded = true;
        if (audioOverlay != null) {
            audioOverlay.seekTo(getShowtime());
        }
    }


    /**
     * Returns the frame with the same tag, or adds a new one and switches the order to frames via
     * setorder(4).
     */
    public FrameItem addFrameHistory(FrameHisInfo frameHisInfo) {
        return getOrAddFrame(frameHisInfo, true);
    }

    /**
     * Marks a picture's animation spans: enter or loop animations from the left edge, the exit
     * animation up to the right edge, each as wide as its length in px. bounds, when given,
     * replaces the picture's own rectangle.
     */
    public final void drawAnimationRange(Canvas canvas, AdjustPicItem picItem, RectF bounds) {
        if (picItem.getVideoData().isEnterAniaml() || picItem.getVideoData().isLoopAniaml()) {
            RectF enterRect = new RectF(picItem.getItemRect());
            if (bounds != null)
                enterRect.set(bounds);
            // The enter span's width is the enter animation length converted by the picture's
            // toPixels.
            enterRect.right = enterRect.left + picItem.toPixels(picItem.getVideoData().getEnteranimationlength());
            animationPaint.setColor(Color.parseColor("#80F769EF"));
            canvas.drawRect(enterRect, animationPaint);
        }
        if (picItem.getVideoData().isExitAniaml()) {
            RectF exitRect = new RectF(picItem.getItemRect());
            if (bounds != null)
                exitRect.set(bounds);
            // The exit span is measured back from the right edge.
            exitRect.left = exitRect.right - picItem.toPixels(picItem.getVideoData().getExitAnimationLength());
            animationPaint.setColor(Color.parseColor("#80FF4459"));
            canvas.drawRect(exitRect, animationPaint);
        }
    }

    /**
     * Unlinks the clip from its neighbours before removing it, and clears the selection if it was
     * selected.
     */
    public void removeOverlay(VideoClip item) {
        unlinkItem(item);
        overlayItems.remove(item);
        if (pendingItem == item) {
            pendingItem = null;
        }
        invalidate();
    }

    /**
     * Returns the frame whose tag matches, so a tag is never added twice. After adding, the whole
     * list is relinked in list order: each frame's prev is the one before it and next the one
     * after; a null entry stops the relink.
     */
    public FrameItem getOrAddFrame(FrameHisInfo frameHisInfo, boolean actionPending) {
        for (FrameItem existingFrame : frames) {
            if (existingFrame.getTagId() == frameHisInfo.getTag()) {
                return existingFrame;
            }
        }
        FrameItem newFrame = new FrameItem(frameHisInfo, trackHelper);
        frames.add(newFrame);
        if (actionPending) {
            setorder(4);
        }
        // Links are rebuilt from scratch so the new frame fits into the chain wherever it was
        // appended.
        Iterator<FrameItem> iterator = frames.iterator();
        TimelineItem prevItem = null;
        while (iterator.hasNext()) {
            TimelineItem effect = iterator.next();
            if (effect == null) {
                break;
            }
            effect.setNext(null);
            effect.setPrev(null);
            effect.setPrev(prevItem);
            if (prevItem != null) {
                prevItem.setNext(effect);
            }
            prevItem = effect;
        }
        invalidate();
        return newFrame;
    }

    /**
     * Draws the video mute toggle 42 dp left of the timeline start, with a wrapped label under the
     * icon, only when drawMute is set.
     */
    public final void drawToggleButton(Canvas canvas) {
        Context context = getContext();
        int offLabel = StringRes.toggleOffLabel;
        int labelLength = context.getString(offLabel).length();
        if (!drawMute) {
            return;
        }
        // centerY is half an item height above the strip's bottom, less 6 dp.
        int centerX = (int) (scrollX - AppConfig.dpToPx(42.0f));
        int centerY = AdjustPicItem.itemHeight + AdjustPicItem.topMargin - AdjustPicItem.itemHeight / 2 - AppConfig.dpToPx(6.0f);
        // 较长的文字需要上移
        if (labelLength > 4) {
            centerY -= AppConfig.dpToPx(5.0f);
        }
        // videoMute picks icon and label: the on-label with leftHandleIcon when muted, the
        // off-label with muteIcon2 otherwise. hitTestHandles tests these same icon bounds to
        // toggle mute.
        if (videoMute) {
            int onLabel = StringRes.toggleOnLabel;
            textPaint2.measureText(getContext().getString(onLabel));
            leftHandleIcon.setBounds(new Rect(centerX - AppConfig.dpToPx(12.0f), centerY - AppConfig.dpToPx(12.0f),
                    AppConfig.dpToPx(12.0f) + centerX, AppConfig.dpToPx(12.0f) + centerY));
            leftHandleIcon.draw(canvas);
            // The label wraps at 44 dp; the canvas moves to 12 dp below the icon's center for the
            // layout and moves back afterwards.
            StaticLayout layout = new StaticLayout(getContext().getString(onLabel), textPaint2, AppConfig.dpToPx(44.0f),
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            int textY = AppConfig.dpToPx(12.0f) + centerY;
            canvas.translate(centerX, textY);
            layout.draw(canvas);
            canvas.translate(-centerX, -textY);
        } else {
            textPaint2.measureText(getContext().getString(offLabel));
            muteIcon2.setBounds(new Rect(centerX - AppConfig.dpToPx(12.0f), centerY - AppConfig.dpToPx(12.0f),
                    AppConfig.dpToPx(12.0f) + centerX, AppConfig.dpToPx(12.0f) + centerY));
            muteIcon2.draw(canvas);
            StaticLayout layout = new StaticLayout(getContext().getString(offLabel), textPaint2, AppConfig.dpToPx(44.0f),
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            int textY = AppConfig.dpToPx(12.0f) + centerY;
            canvas.translate(centerX, textY);
            layout.draw(canvas);
            canvas.translate(-centerX, -textY);
        }
        new Rect(centerX - AppConfig.dpToPx(21.0f), centerY - AppConfig.dpToPx(30.0f),
                centerX + AppConfig.dpToPx(21.0f), centerY + AppConfig.dpToPx(30.0f));
    }

    /**
     * While fixed layout holds a recording overlay, draws its waveform from its start time to the
     * playhead (or to getGain once isPinchEnded is set), uses one row and returns true so
     * drawAudioTrack stops there.
     */
    public final boolean drawWaveItem(Canvas canvas) {
        if (!isFixedLayout || audioOverlay == null) return false;
        fillPaint.setColor(colorNavy);
        float waveStart = timeToPixels(audioOverlay.getMode());
        audioOverlay.getBounds().left = waveStart;
        float time = getShowtime();
        // During live recording the overlay is seeked to the playhead each frame.
        if (!isPinchEnded) {
            audioOverlay.seekTo(time);
        } else {
            time = audioOverlay.getGain();
        }
        audioOverlay.getBounds().right = timeToPixels(time);
        audioOverlay.getBounds().top = 0;
        audioOverlay.getBounds().bottom = barHeight;
        // Bounds are built at the origin and then shifted to the current scroll and row.
        audioOverlay.getBounds().offset(scrollX, currentY);
        canvas.drawRoundRect(audioOverlay.getBounds(), cornerRadius, cornerRadius, fillPaint);
        audioOverlay.drawWaveform(canvas, scrollX + waveStart + AppConfig.dpToPx(2.0f), audioOverlay.getBounds().right, currentY, paint);
        currentY += itemSpacing;
        return true;

    }

    /**
     * Deletes the selected picture or, with none selected, the one under the playhead. Its
     * stickers are removed, the layout rebuilt with the negative duration, the selection cleared
     * and the playhead moved to the removed picture's start.
     */
    public void deleteSelectedItem() {
        if (selPicItem == null) {
            setSelpicitem(getPicAtTime(getShowtime()));
        }
        if (selPicItem != null) {
            int startTime = (int) selPicItem.getStartTime();
            picItems.remove(selPicItem);
            if (selPicItem != null) {
                removeStickersOf(selPicItem.getVideoData());
                // removeStickersOf reports each removed sticker to the listener before the layout
                // change.
                refreshLayout(-selPicItem.getDuration());
            }
            setSelpicitem(null);
            int newTime = Math.max(startTime, 0);
            setShowtimeOnly(newTime);
        }
    }

    public void addOverlay(VideoClip timePoint) {
        addOverlayItem(timePoint, false);
    }

    /**
     * Places the add hint 6 dp right of the bounds' center, keeping the top and bottom that the
     * last drawIcon left in handleBounds. With a picture selected it draws in first-run mode while
     * picCutKey holds. Otherwise it draws while stickerCutKey holds and sets isDragging, and once
     * that flag is false it posts a reset of isDragging after 500 ms.
     */
    public final void drawHintIcon(Canvas canvas, Rect itemBounds, float iconOffset) {
        Rect rect = itemBounds;
        if (selPicItem != null) {
            if (!isFirstRun()) return;
            if (AppConfig.settingsStore.getBoolean(AppConfig.picCutKey, true)) {
                handleBounds.left = rect.centerX() - DensityUtils.dpToPx(iconOffset) + DensityUtils.dpToPx(6.0f);
                handleBounds.right = rect.centerX() + DensityUtils.dpToPx(iconOffset) + DensityUtils.dpToPx(6.0f);
                drawAddIcon.setBounds(handleBounds);
                drawAddIcon.draw(canvas);
            }
        } else if (AppConfig.settingsStore.getBoolean(AppConfig.stickerCutKey, true)) {
            handleBounds.left = rect.centerX() - DensityUtils.dpToPx(iconOffset) + DensityUtils.dpToPx(6.0f);
            handleBounds.right = rect.centerX() + DensityUtils.dpToPx(iconOffset) + DensityUtils.dpToPx(6.0f);
            drawAddIcon.setBounds(handleBounds);
            drawAddIcon.draw(canvas);
            // isDragging set here also makes onMove skip its 10 px dead zone and keeps drawItem
            // from drawing the selection hint.
            isDragging = true;
        } else {
            // With the hint gone, isDragging is cleared half a second later.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDragging = false;
                }
            }, 500L);
        }
    }

    /**
     * Unlinks and removes the selected overlay, clearing its links before dropping the selection.
     */
    public void removePendingOverlay() {
        if (overlayItems != null && pendingItem != null) {
            unlinkItem(pendingItem);
            overlayItems.remove(pendingItem);
            pendingItem.setPrev(null);
            pendingItem.setNext(null);
            pendingItem = null;
            pendingItem = null;
            invalidate();
        }
    }

    /**
     * Puts a clip with no row on row 0, links it to its nearest neighbours on that row before
     * adding it, switches the order to overlays and selects it when actionPending is true.
     */
    public void addOverlayItem(VideoClip overlayItem, boolean actionPending) {
        if (overlayItem.getLine() == -1) {
            overlayItem.setLine(0);
        }
        // linkNeighbors runs before the add, so the clip is not its own neighbour.
        linkNeighbors(overlayItem, overlayItems);
        overlayItems.add(overlayItem);
        setorder(5);
        if (actionPending) {
            pendingItem = overlayItem;
        }
        invalidate();
    }

    /**
     * Outlines a selected track item and draws its two edge handles and hints. Alternate handle
     * drawables mark special edges: a music start within 10 ms of the audio start, a music stop
     * within 20 ms of videotime + length, or a video overlay whose canmove refuses that side.
     * hitTestHandles later tests addOverlay and addPicIcon bounds as the left and right handles.
     */
    public final void drawItem(TimelineItem timelineItem, Canvas canvas) {
        itemRect.left = timelineItem.getBounds().left;
        itemRect.right = timelineItem.getBounds().right;
        itemRect.top = timelineItem.getBounds().top + AppConfig.density;
        itemRect.bottom = timelineItem.getBounds().bottom - AppConfig.density;
        canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, framePaint);

        Rect iconRect = clipRect;
        // The left handle spans from 1.5 handleGap before the left edge to half a handleGap after
        // it: left 500 with handleGap 36 gives 446..519.
        iconRect.left = (int) timelineItem.getBounds().left - handleGap;
        iconRect.right = (int) timelineItem.getBounds().left + 1;
        iconRect.top = (int) timelineItem.getBounds().top;
        iconRect.bottom = (int) timelineItem.getBounds().bottom;
        iconRect.left -= handleGap / 2;
        iconRect.right += handleGap / 2;
        addOverlay.setBounds(iconRect);
        hasLabelCollision.setBounds(clipRect);
        // All handle drawables share the one clipRect, so each setBounds call places the handle at
        // the same spot.
        if (timelineItem == selectedMusic) {
            if (selectedMusic.getAudio().getStartAudioTime() < 10) {
                hasLabelCollision.draw(canvas);
            } else {
                addOverlay.draw(canvas);
            }
        } else if (timelineItem == pendingItem) {
            if (pendingItem.getData().getIsvideo() && !pendingItem.getData().canmove(true)) {
                hasLabelCollision.setBounds(clipRect);
                addOverlay.setBounds(clipRect);
                hasLabelCollision.draw(canvas);
            } else {
                addOverlay.setBounds(clipRect);
                addOverlay.draw(canvas);
            }
        } else {
            addOverlay.draw(canvas);
        }

        drawIcon(canvas, clipRect, 11.0f, 0.0f, 6.0f);
        drawLabelText(canvas, StringRes.handleLabel, 0, true);
        // Shifting by width + handleGap moves the same rectangle to the right edge.
        clipRect.offset((int) timelineItem.getBounds().width() + handleGap, 0);
        addPicIcon.setBounds(clipRect);
        mirrorIcon.setBounds(clipRect);
        // Only music and overlays choose between two icons; every other kind gets addPicIcon.
        if (timelineItem == selectedMusic) {
            if ((selectedMusic.getAudio().getStoptime()) >= (selectedMusic.getAudio().getVideotime() + selectedMusic.getAudio().getMusiclength()) - 20) {
                mirrorIcon.draw(canvas);
            } else {
                addPicIcon.draw(canvas);
            }
        } else if (timelineItem == pendingItem) {
            if (pendingItem.getData().getIsvideo() && !pendingItem.getData().canmove(false)) {
                mirrorIcon.setBounds(clipRect);
                addPicIcon.setBounds(clipRect);
                mirrorIcon.draw(canvas);
            } else {
                addPicIcon.setBounds(clipRect);
                addPicIcon.draw(canvas);
            }
        } else {
            addPicIcon.draw(canvas);
        }

        drawHintIcon(canvas, clipRect, 11.0f);
        drawLabelText(canvas, StringRes.handleLabel, 0, false);
        // The selection hint is shown while a sticker, frame or effect is selected and isDragging
        // is false.
        if (getHasSelItem() && !isDragging) {
            drawHintIcon(canvas, timelineItem.getBounds(), 11.0f);
            drawHintText(canvas, StringRes.selectionHint, 14);
        }

    }

    /**
     * Preloads thumbnails around the playhead. The visible window is showTime plus or minus half
     * the view width, clamped to 0 and AppConfig.totalDuration. The look-ahead window is one
     * more window past the visible end. For example, a showTime of 10000 with a half width of 3000
     * gives visible 7000 to 13000 and look-ahead 13000 to 19000 before clamping.
     */
    public void updateItemBounds() {
        float viewHalfWidth = pixelsToTime(getMeasuredWidth() / 2.0f);
        float minVisibleTime = Math.max(showTime - viewHalfWidth, 0.0f);
        float maxVisibleTime = Math.min(showTime + viewHalfWidth, AppConfig.totalDuration);
        float preloadEndTime = Math.min((maxVisibleTime - minVisibleTime) + maxVisibleTime, AppConfig.totalDuration);
        // The look-ahead window is requested first with true, then the visible window with false.
        for (AdjustPicItem photoItem : picItems) {
            photoItem.preloadFrames(maxVisibleTime, preloadEndTime, true);
        }
        for (AdjustPicItem photoItem : picItems) {
            photoItem.preloadFrames(minVisibleTime, maxVisibleTime, false);
        }
    }

    /**
     * Wraps the effect data in a PlainOverlayItem, adds it, links it to its neighbours and returns
     * it.
     */
    public PlainOverlayItem buildOverlayItem(ViOverlay viOverlay) {
        return addOverlayItem(viOverlay, true);
    }

    /**
     * Runs on ACTION_UP and ACTION_CANCEL: decides between tap and fling, moves the playhead onto
     * the item just edited, commits long-press moves and snaps, tells the listener what changed,
     * and finally resets the per-touch state.
     */
    public final void finishTouch() {
        // downX holds the playhead time at ACTION_DOWN, so the tap test below compares ms of
        // scrubbing: under 200 ms of press and under 50 ms of playhead movement.
        movable = true;
        // 快速点击：按下时间短且位移小
        if ((System.currentTimeMillis() - lastDownTime) < 200 && Math.abs(downX - showTime) < 50) {
            if (touchMode == 0) {
                handleTouchSelect();
                if (selPicItem != null) {
                    minGap = (int) selPicItem.getStartTime();
                    // A tap that selects a picture away from the playhead moves the playhead onto
                    // the picture: to its stop when the playhead is after it, otherwise to its
                    // start. With a picture at 2000..5000 and the playhead at 6000 it moves to
                    // 5000.
                    if (showTime <= minGap || showTime >= selPicItem.getStopTime()) {
                        if (showTime > minGap) {
                            setShowtime((int) selPicItem.getStopTime());
                        } else {
                            setShowtime(minGap);
                        }
                    }
                }
                notifyChosenItems();
            }
        } else {
            // Velocity is in px per 1.5 s; beyond ±1000 in that unit counts as a fling. Handle
            // drags never fling; other touches fling with the x velocity negated, so a leftward
            // swipe moves time forward.
            velocityTracker.computeCurrentVelocity(1500);
            int xVelocity = (int) velocityTracker.getXVelocity();
            if (xVelocity > 1000 || xVelocity < -1000) {
                if (touchMode == 1 || touchMode == 2) {
                    autoMove = false;
                } else {
                    startFling(-xVelocity, 0);
                }
            } else {
                autoMove = false;
            }
        }

        // Any edge auto-scroll ends before the playhead animation starts.
        setIsautomove(false);
        if (selPicItem != null) {
            // animateToItem only acts when touchMode matches the item's kind, so these calls
            // settle the playhead on an edge that was just dragged.
            if (!dragEnabled) {
                animateToItem(selPicItem);
            }
        } else {
            if (lastIndex == 1) {
                animateToItem(selectedMusic);

            }
            if (lastIndex == 3) {
                animateToItem(selectedEffect);
            }
            if (lastIndex == 4) {
                animateToItem(selectedFrame);
            }
            if (lastIndex == 2) {
                animateToItem(selectedSticker);
            }
        }

        // The commit section only runs when something can have changed: a long-press move, reorder
        // mode, an item edge mode or a picture handle.
        if (actionPending || modified || isInPicTouchRange() || touchMode == 1 || touchMode == 2) {
            int action = 2;
            boolean isAdded = actionPending;
            // canSnap needs isSnapping, a snapEdge other than -1 and a lastSnapX other than -1.
            boolean canSnap = isSnapping && snapEdge != -1 && lastSnapX != -1;
            boolean isFlageMoved = true;

        // 检查贴纸是否应该被添加到图片，并且是否有一个未结束的操作
            if (actionPending && selectedSticker != null) {
            // 如果有一条提示性的线存在，就根据线条增加堆叠层数
                if (drawBar) {
                    maxLayer = selectedSticker.getLine() + 1;
                    selectedSticker.setLine(maxLayer);
                    drawBar = false;
                    // The rows scroll up one row so the new row stays in view.
                    dragOffset -= itemSpacing;
                } else {
                    // placeItemOnTrack returns false when the sticker would overlap another on its
                    // row, after restoring the row and times saved in currentState, selStart and
                    // endOffset.
                    isFlageMoved = placeItemOnTrack(selectedSticker);
                }
                isAdded = isFlageMoved;
            }

        // 检查音效是否被添加过，并且是否有一个未结束的操作
            if (actionPending && selectedMusic != null) {
            // 同样地，如果有一条提示性的线存在，则调整音效到新的堆叠层
                if (drawBar) {
                    maxLayer = selectedMusic.getLine() + 1;
                    selectedMusic.setLine(maxLayer);
                    drawBar = false;
                    dragOffset -= itemSpacing;
                } else {
                    isFlageMoved = insertItemInTrack(selectedMusic, musicList);
                }
                isAdded = isFlageMoved;
            }

        // 检查是否有待处理的堆叠项目，并且当前是否有一个活动的操作
            if (actionPending && pendingItem != null) {
            // 把待处理的项目放在合适的堆叠层面
                isFlageMoved = insertItemInTrack(pendingItem, overlayItems);
                isAdded = isFlageMoved;
            }

        // 判断当前触摸模式是否为拖动状态，如果是,重置图片项的滚动值
            if (touchMode == 1 || touchMode == 2) {
                if (selPicItem != null) {
                    selPicItem.resetScroll();
                }
            }

        // 首次操作后不再显示提示图标
            if (isInPicTouchRange()) {
                if (AppConfig.settingsStore.getBoolean(AppConfig.stickerCutKey, true)) {
                    AppConfig.settingsStore.putBoolean(AppConfig.stickerCutKey, false);
                }
            }

        // 重置选中贴纸的动画信息
            if (touchMode == 105 || touchMode == 106) {
                if (selectedSticker != null) {
                    selectedSticker.getSticker().resetStickerAniminfo(selDuration, false);
                }
            }

            if (actionPending) {
            // 如果当前选项是贴纸并且没有出错，则更新图片状态
                if (selectedSticker != null && isFlageMoved) {
                    bindStickerToPic(selectedSticker);
                } else if (lastIndex == 1 && selectedMusic != null) {
                // 否则，如果是音频，并且在磁吸范围内，则执行相应的音效时间的调整
                    if (canSnap) {
                        // diff aligns the chosen edge on lastSnapX: start 1200 with lastSnapX 1000
                        // and snapEdge 0 shifts by -200.
                        float diff = lastSnapX - (snapEdge == 0 ? selectedMusic.getStartTime() : selectedMusic.getStopTime());
                        selectedMusic.shift(diff);
                    }
                    if (timelineListener != null) {
                        timelineListener.choosemusic(selectedMusic != null);
                    }
                }
            } else if (touchMode == 105 && selectedSticker != null) {
            // 贴纸：在吸附范围内时对齐到吸附时间
                bindStickerToPic(selectedSticker);
                if (canSnap) {
                    if (touchMode == 105) {
                        selectedSticker.setStartTime(lastSnapX);
                    } else {
                        selectedSticker.setStartTime(lastSnapX);
                    }
                }
            } else if ((touchMode == 107 || touchMode == 108) && selectedEffect != null) {
            // 特效：在吸附范围内时对齐到吸附时间
                if (canSnap) {
                    if (touchMode == 107) {
                        selectedEffect.setStartTime(lastSnapX);
                    } else {
                        selectedSticker.setStartTime(lastSnapX);
                    }
                }
            } else if (touchMode == 103 || touchMode == 104) {
                if (selectedMusic != null && selectedMusic.getAudio() != null) {
                    if (canSnap) {
                    // 如果是在音频拉伸模式，则根据拉伸边设置音频拉伸的起止时间
                        float diff = lastSnapX - (touchMode == 103 ? selectedMusic.getStartTime() : selectedMusic.getStopTime());
                        if (touchMode == 103) {
                            selectedMusic.stretchStart(diff);
                        } else {
                            selectedMusic.stretchEnd(diff);
                        }
                    }
                }
            }

        // 设置当前选中的元素为空，以免后续操作干扰
            if (actionPending) {
                selectedSticker = null;
            }

        // 提供移动和修改的反馈，同时同步信息至监听器
            if (isFlageMoved && dragging) {
                // action starts at 2, which music keeps. changedTarget is the item passed to
                // touchchangeend: 1 for pictures or reorder, 4 sticker, 3 effect, 6 frame, 8
                // overlay, 0 when nothing is selected.
                TimelineItem changedTarget;
            // 选中了图片或处于长按修改状态
                if (selPicItem != null || modified) {
                // 执行长按完成后的回调
                    if (modified) {
                        if (timelineListener != null) {
                            timelineListener.onlongtouchend();
                            isAdded = true;
                        }

                    }
                    modified = false;
                // 以选中的图片为目标，并通知监听器
                    if (timelineListener != null) {
                        timelineListener.changeend();
                    }
                    changedTarget = selPicItem;
                    action = 1;
                } else {
                // 没有选中图片且未在长按修改，按顺序取当前选中的轨道项目
                    if (selectedSticker != null) {
                    // 贴纸标识为当前目标
                        changedTarget = selectedSticker;
                    // 若有操作待处理，则清空贴纸标记
                        if (actionPending) {
                            selectedSticker = null;
                        }
                        action = 4;
                    } else if (selectedEffect != null) {
                    // 效果标识为当前目标
                        changedTarget = selectedEffect;
                    // 若有操作待处理，则清空效果标记
                        if (actionPending) {
                            selectedEffect = null;
                        }
                        action = 3;
                    } else if (selectedFrame != null) {
                    // 帧标识为当前目标
                        changedTarget = selectedFrame;
                    // 若有操作待处理，则清空帧标记
                        if (actionPending) {
                            selectedFrame = null;
                        }
                        action = 6;
                    } else if (pendingItem != null) {
                    // 待处理项目标识为当前目标
                        changedTarget = pendingItem;
                    // 若有操作待处理，则清空待处理项目标记
                        if (actionPending) {
                            pendingItem = null;
                        }
                        action = 8;
                    } else if (selectedMusic == null) {
                    // 没有可用的目标
                        action = 0;
                        changedTarget = null;
                    } else {
                    // 音频标识为当前目标
                        changedTarget = selectedMusic;
                    }
                }

                if (timelineListener != null) {

                    // The last argument is true for the modes 1, 103, 105, 107 and 109.
                    timelineListener.touchchangeend(
                            action, isAdded, changedTarget,
                            touchMode == 103
                                    || touchMode == 1
                                    || touchMode == 107 || touchMode == 109
                                    || touchMode == 105
                    );
                }
            }
        }

        // Per-touch state is reset in one place so the next ACTION_DOWN starts clean.
        // lastTouchMode keeps the mode for the fade animator's end callback.
        dragging = false;
        lastClickTime = System.currentTimeMillis();
        modified = false;
        actionPending = false;
        hasZoomed = false;
        fingerLifted = false;
        isSnapping = false;
        snapEdge = -1;
        lastSnapX = -1.0f;
        lastTouchMode = touchMode;
        touchMode = 0;
    }


    public float pendingTargetTime;



    public int lastDragLine;

    /**
     * Tag of the picture held in reorder mode, set by hitTestPics; drawTextOverlays and
     * swapDraggedPic use it to tell the dragged picture from the rest.
     */
    public static int highlightType;
    public Rect bounds;
    public Paint animPaint;
    public Paint outlinePaint;
    public int baseY;
    public boolean drawVideoVolume;
    public Rect addButtonRect;
    public Drawable addIcon1;
    public int lineCount;
    public int pressedIndex;
    public Drawable timelineIcon;
    public boolean isTouching;
    public PointF currentPoint;
    public Drawable overlayIcon;
    public Drawable extraIcon;
    /**
     * Selected picture's length at the press on one of its handles; adjustStickers measures the
     * drag's change of length against it.
     */
    public float pressedDuration;
    public Drawable addIcon2;
    public Drawable duplicateIcon;
    public int offscreenMargin;
    public Paint defaultPaint = new Paint();
    public final float iconSize = AppConfig.dpToPx(12.0F);
    /**
     * iconSize in ms at the zoom in force when the view was built.
     */
    public float iconTimeSpan = iconSize * 1000.0F / AdjustPicItem.pixelsPerSecond;
    public boolean hasDragTarget = false;
    public boolean pointerChanged = false;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. refreshLayout skips its clamping
     * while it is set, drawClips draws the selected picture as a cover, and drawTransitions holds
     * back its position report.
     */
    public boolean isAnimating = false;

    // Draws the volume icon of a video picture and returns its bounds.
    public final Rect getVolumeIconRect(Canvas canvas, AdjustPicItem picItem, int index) {
        // shownData is the picture under the playhead.
        ViData shownData = getshowtimepic();
        ViData videoData = picItem.getVideoData();

        // When drawVideoVolume is off, the icon is hidden while videoMute is off and the clip has
        // audible volume. When it is on, the icon is suppressed for every picture except the one
        // currently shown.
        boolean hideIcon = !drawVideoVolume ? !videoMute && videoData.getZoomvolume() != 0 && !videoData.isMute() : shownData != picItem.getVideoData();

        if (hideIcon || !videoData.getIsvideo()) {
            // A hidden icon, or a still picture, returns an empty rect at the picture's visible
            // top-left, so drawLabel still gets a position.
            int left = (int) ((picItem.getItemRect().left < 0.0f ? 0.0f : picItem.getItemRect().left));
            int dpx = (int) (picItem.getItemRect().top + AppConfig.dpToPx(2));
            return new Rect(left, dpx, left, dpx);
        }

        int iconShift = 0;
        if (index > 0) {
            try {
                ViData previousData = picItems.get(index - 1).getVideoData();
                if (previousData != null && previousData.getTranid() >= 0) {
                    // The icon is shifted right past the overlap with the previous picture's
                    // transition. At 100 px per second, a 1000 ms transition gives 100 px minus
                    // scaleCorrection * defaultScale.
                    float scaleCorrection = AppConfig.defaultScale >= 1.0f ? ((previousData.getTransitionstime() / 2000.0f)) * (AppConfig.density / 2.0f) : AppConfig.density / 2.0f;
                    int transitions = previousData.getTransitions() == -1 ? 0 : previousData.getTransitionstime();
                    iconShift = (int) ((AdjustPicItem.pixelsPerSecond * transitions / 1000.0f) - (scaleCorrection * AppConfig.defaultScale));
                    if (picItem.getItemRect().left < 0.0f) {
                        iconShift = (int) (((picItem.getItemRect().left + iconShift) < 0.0f ? 0.0f : (picItem.getItemRect().left) + iconShift));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The icon is pinned at x 0 when the picture starts off screen, moved right past the
        // previous transition's overlap, then 2 dp in.
        int left = (int) ((picItem.getItemRect().left < 0.0f ? 0.0f : picItem.getItemRect().left) + iconShift + AppConfig.dpToPx(2));
        int dpx = (int) (picItem.getItemRect().top + AppConfig.dpToPx(2));
        Rect rect = new Rect(left, dpx, AppConfig.dpToPx(12) + left, AppConfig.dpToPx(12) + dpx);

        // A 12 dp rounded square behind the icon keeps it readable over the thumbnails.
        canvas.drawRoundRect(new RectF(left, dpx, left + AppConfig.dpToPx(12), dpx + AppConfig.dpToPx(12)), AppConfig.dpToPx(2), AppConfig.dpToPx(2), backgroundPaint);

        // zoomvolume picks one of four icons: 0 or below, or muted; 1..33; 34..66; above 66.
        int zoomvolume = videoData.getZoomvolume();

        if (zoomvolume <= 0 || videoData.isMute()) {
            extraIcon.setBounds(rect);
            extraIcon.draw(canvas);
        } else {
            if (zoomvolume <= 33) {
                guideDrawable.setBounds(rect);
                guideDrawable.draw(canvas);
            } else if (zoomvolume <= 66) {
                addIcon2.setBounds(rect);
                addIcon2.draw(canvas);
            } else {
                duplicateIcon.setBounds(rect);
                duplicateIcon.draw(canvas);
            }
        }
        return rect;
    }

    /**
     * Trims the end of a music item from musicList to limit. Returns true when the trim call ran,
     * false for null items, items not in the list, items without audio, or when the call throws.
     */
    public boolean trimAudioItem(AudioItem audioItem, int limit) {
        try {
            if (audioItem != null && musicList.contains(audioItem) && audioItem.getAudio() != null) {
                audioItem.trimEnd(limit, false);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Wraps effect data in a PlainOverlayItem, creating the effects list if needed; with link set
     * it is linked to its neighbours. Returns null for null data.
     */
    public PlainOverlayItem addOverlayItem(ViOverlay viOverlay, boolean link) {
        if (viOverlay == null) {
            return null;
        }
        if (effects == null) {
            effects = new ArrayList<OverlayItem>();
        }
        PlainOverlayItem overlayItem = new PlainOverlayItem(viOverlay, trackHelper);
        effects.add(overlayItem);
        if (link) {
            linkItems(overlayItem, effects);
        }
        invalidate();
        return overlayItem;
    }

    /**
     * In the main menu draws the add-picture button at a fixed 10..44 dp across, with its top
     * following topMargin each frame; handleTouchSelect tests taps against addButtonRect.
     */
    public final void drawAddButton(Canvas canvas) {
        if (lastIndex == -1) {
            if (addButtonRect == null) {
                addButtonRect = new Rect();
                addButtonRect.left = AppConfig.dpToPx(10);
                addButtonRect.right = addButtonRect.left + AppConfig.dpToPx(34);
            }
            addButtonRect.top = AdjustPicItem.topMargin + AppConfig.dpToPx(8);
            addButtonRect.bottom = addButtonRect.top + AppConfig.dpToPx(34);
            drawAddIcon.setBounds(addButtonRect);
            drawAddIcon.draw(canvas);
        }
    }

    /**
     * Unbinds every sticker bound to viData (by identity) and rebinds each to the picture under
     * its start time through bindStickerToPic.
     */
    public void detachStickersOf(ViData viData) {
        if (stickers == null || stickers.size() <= 0) {
            return;
        }
        ArrayList<StickerItem> arrayList = new ArrayList<StickerItem>();
        Iterator<StickerItem> it = stickers.iterator();
        while (it.hasNext()) {
            StickerItem next = it.next();
            if (next.getData() == viData) {
                next.setData(null);
                arrayList.add(next);
            }
        }
        if (arrayList.size() <= 0) {
            return;
        }
        Iterator<StickerItem> detachedIt = arrayList.iterator();
        while (detachedIt.hasNext()) {
            bindStickerToPic(detachedIt.next());
        }
        arrayList.clear();
    }

    /**
     * Adds a placeholder WaveformClip without audio that reaches to totalDuration and carries the
     * given name; addMusic reuses it when it is the only entry.
     */
    public void addMusicFromPath(String name) {
        if (musicList == null) {
            musicList = new ArrayList<AudioItem>();
        }
        AudioItem musicItem = new WaveformClip(trackHelper);
        musicItem.setBounds(new RectF());
        // The handle drawables are set on WaveformClip itself, so every waveform clip uses them.
        WaveformClip.setHandleLeft(AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.handleLeftIcon, null));
        WaveformClip.setHandleRight(AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.handleRightIcon, null));
        musicItem.setDefaultName(name);
        musicItem.setEndTime(AppConfig.totalDuration);
        addMusic(-1, musicItem);
    }

    /**
     * Draws one frame in layers: the background, the open menu's rows (3 effects, 4 frames, 5
     * overlays, 2 stickers, otherwise music), an opaque band over rows scrolled up, the ruler,
     * summary lines of the other tracks, the pictures or reorder indicators, music label lines,
     * the playhead line and the drop bar.
     */
    public final void drawScene(Canvas canvas) {
        canvas.drawColor(colorBackground);

        // Outside picture handle drags, progress is applied again clamped to totalDuration, which
        // also runs setProgress's selection checks.
        if (touchMode != 2 && touchMode != 1) {
            if (!modified) {
                setProgress(Math.min(showTime, AppConfig.totalDuration), false);
            }
        }

        // scrollX places showTime at the center: width 1080, showTime 2000 and 100 px per second
        // give 540 - 200 = 340.
        scrollX = AdjustPicItem.pixelsPerSecond * (showTime / 1000f);
        scrollX = canvas.getWidth() / 2 - scrollX;

        // currentY is the running y for rows; each row drawer adds its height to it.
        currentY = baseY;
        lineCount = 0;
        countTopLines();

        if (lastIndex == 3) {
            drawClipBars(canvas);
        } else if (lastIndex == 4) {
            drawFrames(canvas);
        } else if (lastIndex == 5) {
            // When the rows fit below, vertical scroll is reset: itemSpacing 100 and maxLayer 2
            // with baseOffset 400 resets it, since 400 > 300.
            if (baseOffset > maxLayer * itemSpacing + itemSpacing) {
                dragOffset = 0;
            }
            currentY += dragOffset;

            drawLayers(canvas);
        } else if (lastIndex == 2) {
            if (baseOffset > maxLayer * itemSpacing + itemSpacing) {
                dragOffset = 0;
            }
            currentY += dragOffset;
            if (stickers != null) {
                int highestLine = 0;
                for (StickerItem stickerItem : stickers) {
                    highestLine = Math.max(stickerItem.getLine(), highestLine);
                }
                // For a highest used row at or below maxLayer, maxLayer ends one above it, leaving
                // an empty row to drop into: highest row 2 gives 3.
                if (highestLine == maxLayer) maxLayer++;
                if (highestLine < maxLayer) maxLayer = highestLine + 1;
            }
            drawStickers(canvas);
        } else {
            if (!isFixedLayout) {
                if (baseOffset > maxLayer * itemSpacing + itemSpacing) {
                    dragOffset = 0;
                }
            } else {
                dragOffset = 0;
            }
            currentY += dragOffset;
            if (musicList != null) {
                int highestLine = 0;
                for (AudioItem audioItem : musicList) {
                    highestLine = Math.max(audioItem.getLine(), highestLine);
                }
                if (highestLine == maxLayer) maxLayer++;
                if (highestLine < maxLayer) maxLayer = highestLine + 1;
            }
            if (!inPicAnimation) drawAudioTrack(canvas);
            // Outside the music menu, currentY goes back to baseY.
            if (1 != lastIndex) currentY = baseY;
        }
        if (bounds == null) {
            // bounds is built once from the first canvas width; it covers the ruler and the
            // picture strip and paints over rows scrolled up behind them.
            bounds = new Rect(0, 0, canvas.getWidth(), itemSpacing + AdjustPicItem.itemHeight - DensityUtils.dpToPx(6));
        }
        fillPaint.setColor(colorBackground);
        canvas.drawRect(bounds, fillPaint);

        drawTimeRuler(canvas);
        int y = AppConfig.dpToPx(20);
        // topMargin is reset to 24 dp every frame; drawLabeledLines adds 4 dp for each non-empty
        // list, pushing the strip down.
        AdjustPicItem.topMargin = AppConfig.dpToPx(24);

        animPaint.setStrokeWidth(AppConfig.density);

        if (!inPicAnimation) {
            // Every track other than the open one gets a 4 dp summary line; y and topMargin only
            // grow for non-empty lists.
            if (lastIndex != 3) {
                y = drawLabeledLines(y, colorPurple, effects, canvas);
            }
            if (lastIndex != 4) {
                y = drawLabeledLines(y, colorYellow, frames, canvas);
            }
            if (lastIndex != 5) {
                y = drawLabeledLines(y, colorCyan, overlayItems, canvas);
            }
            if (lastIndex != 2) {
                drawLabeledLines(y, colorActive, stickers, canvas);
            }
        }

        // In reorder mode the pictures are drawn as indicators starting at dragStartX instead of
        // the strip.
        if (modified) {
            drawTextOverlays(canvas, dragStartX);
        } else {
            drawClips(canvas);

            if (selPicItem == null && lastIndex == -1) {
                drawTransitions(canvas);
                // The add button is drawn only when pictures exist, shouldSkipPerfCheck allows it
                // and no transition is selected.
                if (AppConfig.isNotEmpty(picItems) && AppConfig.shouldSkipPerfCheck() && transition == null) {
                    drawAddButton(canvas);
                }
            }
        }

        // In the track menus, music labels are also marked on a summary line just under the
        // picture strip.
        if (lastIndex == 3 || lastIndex == 4 || lastIndex == 5 || lastIndex == 2) {
            boolean hasMusicItems = musicList != null && musicList.size() > 0;
            boolean hasLabeledItems = false;
            if (hasMusicItems) {
                for (AudioItem audioItem : musicList)
                    if (audioItem.getAudio() != null && audioItem.getAudio().getLabels() != null && audioItem.getAudio().getLabels().size() > 0)
                        hasLabeledItems = true;
            }
            if (hasLabeledItems) {
                drawLabeledLines(AdjustPicItem.topMargin + AdjustPicItem.itemHeight, colorBlue, musicList, canvas);
            }
        }
        // The playhead line runs from 18 dp down to the row cursor with per-menu offsets and a
        // minimum length, drawn with outlinePaint's wider stroke and then with animPaint over it.
        clipPath.reset();
        clipPath.moveTo(canvas.getWidth() / 2, AppConfig.dpToPx(18));
        if (lastIndex == 2) {
            clipPath.lineTo(canvas.getWidth() / 2, (Math.max(currentY, AppConfig.dpToPx(90))) - AppConfig.dpToPx(10));
        } else if (lastIndex == 1) {
            if (musicList != null && musicList.size() > 0) {
                if (musicList.get(0).getAudio() == null) {
                    clipPath.lineTo(canvas.getWidth() / 2, (Math.max(currentY, AppConfig.dpToPx(90))) + AppConfig.dpToPx(4));
                } else {
                    clipPath.lineTo(canvas.getWidth() / 2, (Math.max(currentY, AppConfig.dpToPx(90))) - AppConfig.dpToPx(10));
                }
            } else {
                clipPath.lineTo(canvas.getWidth() / 2, (Math.max(currentY, AppConfig.dpToPx(80))) + AppConfig.dpToPx(4) - itemSpacing);
            }
        } else if (lastIndex == -1) {
            clipPath.lineTo(canvas.getWidth() / 2, (Math.max(currentY, AppConfig.dpToPx(80))) + AppConfig.dpToPx(4) + itemSpacing);
        } else {
            clipPath.lineTo(canvas.getWidth() / 2, (Math.max(currentY, AppConfig.dpToPx(90))) + AppConfig.dpToPx(4));
        }
        animPaint.setStrokeWidth(AppConfig.density * 2);
        animPaint.setColor(Color.WHITE);

        canvas.drawPath(clipPath, outlinePaint);
        canvas.drawPath(clipPath, animPaint);

        // drawBar marks a pending new row during a long-press move; finishTouch puts the item on
        // that row.
        if (drawBar) {
            animPaint.setStrokeWidth(AppConfig.density * 1);
            clipPath.reset();
            clipPath.moveTo(0, getHeight());
            clipPath.lineTo(getWidth(), getHeight() - AppConfig.density);
            animPaint.setColor(colorOrange);
            canvas.drawPath(clipPath, animPaint);
        }

        // Set once: the canvas height left below baseY.
        if (baseOffset == -1) baseOffset = canvas.getHeight() - baseY;
    }

    /**
     * Lays the pictures out end to end and keeps AppConfig.totalDuration as the running end
     * time in ms. When it finishes, that field holds the last picture's stop time, which other
     * methods use as the timeline length.
     */
    public void recalcTimeline() {
        AppConfig.totalDuration = 0;

        if (AppConfig.isNotEmpty(picItems)) {
            int trant = 0;
            for (int i = 0; i < picItems.size(); i++) {
                AdjustPicItem itemAt = picItems.get(i);
                // A transition may use at most half of the next picture's duration minus 10: a
                // next picture of 2010 ms caps it at 1000.
                if (itemAt.getVideoData().getTranid() >= 0 && i + 1 < picItems.size()) {
                    int trantimeFinal = (picItems.get(i + 1).getDuration() - 10) / 2;
                    if (trantimeFinal < itemAt.getVideoData().getTransitionstime()) {
                        itemAt.getVideoData().setTransitionstime(trantimeFinal);
                    }
                }
                // Each picture starts trant ms before the previous end, the overlap of the
                // previous transition. A 3000 ms picture with a 500 ms transition, then a 2000 ms
                // one: the first spans 0..3000, the second starts at 3001 - 500 = 2501 and stops
                // at 4501, and the final decrement leaves 4501.
                itemAt.storeStartTime(AppConfig.totalDuration -= trant);
                AppConfig.totalDuration += itemAt.getDuration();
                itemAt.getVideoData().setTrantime(trant);
                if (itemAt.getVideoData().getTransitions() == -1) {
                    trant = 0;
                } else {
                    trant = itemAt.getVideoData().getTransitionstime();
                }
                // Unless auto-moving, only the selected, adjustable video picture re-derives its source
                // range. Here starttime holds the on-timeline length, not a start.
                if (!autoMoving && itemAt == selPicItem && snapToLabel(itemAt) && itemAt.getVideoData().getIsvideo()) {
                    ViData viData = itemAt.getVideoData();
                    float starttime = AppConfig.totalDuration - viData.getStarttime();
                    // The on-timeline length is at least 100 ms and at most the source range
                    // divided by speed.
                    if (starttime < 100) {
                        AppConfig.totalDuration = viData.getStarttime() + 100;
                        starttime = (int) Math.ceil(itemAt.getStartTime() + 100.0f);
                    }
                    // Source 1000..7000 at speed 2 allows at most 3000 ms on the timeline.
                    float maxDuration = (int) ((viData.getStopvideotimefinal() - viData.getStartvideotime()) / viData.getVideospeed());
                    if (starttime > maxDuration) {
                        AppConfig.totalDuration = viData.getStarttime() + (int) maxDuration;
                        starttime = maxDuration;
                    }
                    // The source stop becomes source start plus length * speed, matching the new
                    // timeline length.
                    viData.setStopvideotime(viData.getStartvideotime() + (starttime * viData.getVideospeed()));
                }
                // Every picture keeps at least 100 ms on the timeline.
                if (AppConfig.totalDuration - itemAt.getStartTime() < 100) {
                    AppConfig.totalDuration = (int) Math.ceil(itemAt.getStartTime() + 100.0f);
                }
                itemAt.storeStopTime(AppConfig.totalDuration);
                itemAt.refreshDuration();
                // The 1 ms step between pictures is undone once after the loop.
                AppConfig.totalDuration++;
            }
            AppConfig.totalDuration--;
        }
        if (selPicItem != null) {
            // trantimeoff moves the playhead back by that amount.
            int trantimeoff = selPicItem.getVideoData().getTrantimeoff();
            if (trantimeoff != 0) {
                setShowtimeOnly(showTime -= trantimeoff);
            }
        }

        if (touchMode != 2 && !modified && showTime > AppConfig.totalDuration) {
            setShowtimeOnly(showTime);
        }
    }

    /**
     * Inserts at index, selects the last inserted picture while the layout runs so recalcTimeline
     * treats it as selected, then clears the selection.
     */
    public void insertPics(int index, ArrayList<AdjustPicItem> pics) {
        picItems.addAll(index, pics);
        setSelpicitem(pics.get(pics.size() - 1));
        refreshLayout(0);
        setSelpicitem(null);
        postInvalidate();
    }

    /**
     * Draws the effect row: like drawFrames, with each bar's thumbnail instead of an icon, kept
     * inside the bar's visible part.
     */
    public final void drawClipBars(Canvas canvas) {
        if (effects == null || effects.size() <= 0) {
            return;
        }

        int key = colorPurple;
        fillPaint.setColor(key);

        for (OverlayItem overlayItem : effects) {

            // During a long-press move the effect whose tag matches activeItemIndex becomes
            // selectedEffect and is dimmed.
            boolean isActive = actionPending && overlayItem.getTagId() == activeItemIndex;

            setSuperBaseRect(overlayItem);
            overlayItem.getBounds().offset(scrollX, currentY);
            if (isActive) selectedEffect = overlayItem;
            if (overlayItem.getBounds().left > canvas.getWidth()) {
                continue;
            }
            if (overlayItem.getBounds().right < -offscreenMargin) {
                continue;
            }
            if (isActive) fillPaint.setAlpha(150);

            overlayItem.getBounds().left += AppConfig.dpToPx(1);
            overlayItem.getBounds().right -= AppConfig.dpToPx(1);

            canvas.drawRoundRect(overlayItem.getBounds(), cornerRadius, cornerRadius, fillPaint);
            fillPaint.setAlpha(255);

            if (overlayItem.getBounds().width() > handleHalfWidth * 2) {

                if (isActive) {
                    framePaint.setAlpha(150);
                    overlayItem.getThumbnail().setAlpha(150);
                }

                clipRect.left = (int) overlayItem.getBounds().left + gapSize;
                clipRect.right = clipRect.left + handleHalfWidth * 2;
                clipRect.top = (int) overlayItem.getBounds().centerY() - handleHalfWidth;
                clipRect.bottom = (int) overlayItem.getBounds().centerY() + handleHalfWidth;

                // Keep the thumbnail inside the visible part of the bar.
                if (clipRect.left < gapSize && overlayItem.getBounds().right >= handleHalfWidth * 2 + gapSize * 2) {

                    int oldLeft = clipRect.left;
                    clipRect.left = 0 + gapSize;
                    clipRect.right = clipRect.right - oldLeft + gapSize;

                } else if (overlayItem.getBounds().right < handleHalfWidth * 2 + gapSize * 2) {

                    clipRect.left = (int) (overlayItem.getBounds().right - (handleHalfWidth * 2 + gapSize));
                    clipRect.right = (int) overlayItem.getBounds().right - gapSize;

                }
                overlayItem.getThumbnail().setBounds(clipRect);
                overlayItem.getThumbnail().draw(canvas);

                framePaint.setStrokeWidth(AppConfig.density);

                itemRect.left = clipRect.left;
                itemRect.right = clipRect.right;
                itemRect.top = clipRect.top;
                itemRect.bottom = clipRect.bottom;

                canvas.drawRoundRect(itemRect, cornerRadius / 2, cornerRadius / 2, framePaint);

                framePaint.setAlpha(255);
                overlayItem.getThumbnail().setAlpha(255);
            }
        }
        // Effects use one row; the selected effect's handles follow unless a long-press move runs.
        currentY += itemSpacing;
        framePaint.setStrokeWidth(AppConfig.density * 2);
        if (selectedEffect != null && !actionPending) drawItem(selectedEffect, canvas);
    }

    /**
     * Recomputes picture positions, then, while no touch is active (isAnimating is set from
     * ACTION_DOWN to ACTION_UP), clamps every track item to the new end, iterating over clones of
     * the lists. durationChange is only compared with -1: any other value reports
     * changeend(false).
     */
    public synchronized void refreshLayout(float durationChange) {
        recalcTimeline();
        if (!isAnimating) {
            if (effects != null && effects.size() > 0) {
                for (PlainOverlayItem overlayItem : (ArrayList<PlainOverlayItem>) effects.clone())
                    overlayItem.clampEnd();
            }
            if (musicList != null && musicList.size() > 0) {
                for (WaveformClip musicItem : (ArrayList<WaveformClip>) musicList.clone())
                    musicItem.clampEnd();
            }

            if (stickers != null && stickers.size() > 0) {
                for (StickerClip stickerClip : (ArrayList<StickerClip>) stickers.clone())
                    stickerClip.clampEnd();
            }

            if (frames != null && frames.size() > 0) {
                for (FrameItem overlayItem : (ArrayList<FrameItem>) frames.clone())
                    overlayItem.clampEnd();
            }

            if (overlayItems != null && overlayItems.size() > 0) {
                for (VideoClip videoClip : (ArrayList<VideoClip>) overlayItems.clone())
                    videoClip.clampStop();
            }
        }
        if (durationChange != -1) {
            if (timelineListener != null)
                timelineListener.changeend(false);
        }
    }

    /**
     * Inserts at idx and relays out, reporting the change.
     */
    public void insertPic(AdjustPicItem picLayer, int idx) {
        picItems.add(idx, picLayer);
        refreshLayout(picLayer.getDuration());
    }

    /**
     * Reorder mode: draws each picture as an indicator itemHeight * 1.1 apart from baseX (110 px
     * apart for an itemHeight of 100), and the dragged one as a handle at the finger.
     * changeIndexKey is stored as false on every call.
     */
    public final void drawTextOverlays(Canvas canvas, float baseX) {
        AppConfig.settingsStore.putBoolean(AppConfig.changeIndexKey, false);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        AdjustPicItem selected = null;
        if (AppConfig.isNotEmpty(picItems)) {
            for (AdjustPicItem pic : picItems) {
                if (pic.getTag() == highlightType) selected = pic;
                else pic.drawIndicator(canvas, baseX, textPaint);
                // The dragged picture keeps its slot, so indicators after it do not close the gap.
                baseX += AdjustPicItem.itemHeight * 1.1F;
            }
        }
        if (selected != null) {
            selected.drawDragHandle(canvas, currentPoint, framePaint);
        }
    }

    public int updateTransitionTime() {
        // transitionIndex must be a valid index into picItems.
        return transitionTime = (int) picItems.get(transitionIndex).getStopTime();
    }

    /**
     * Starts live recording display: fixed layout, touches blocked until syncAudioTime, and a new
     * selected WaveformClip with the given amplitudes starting at the current showTime.
     */
    public void startAudioEditing(ArrayList<Float> floatList) {
        isFixedLayout = true;
        isPinchEnded = false;
        audioOverlay = null;
        audioOverlay = new WaveformClip(trackHelper);
        audioOverlay.setSelected3(true);
        audioOverlay.setAmplitudes(floatList);
        audioOverlay.setMode(showTime);
        audioOverlay.setBounds(new RectF());
    }
    public Rect handleRect;
    public Drawable cutIcon;
    public Drawable leftHandleVideo;
    public float pinchDistance;
    public int trackGapCount;
    public Drawable muteDrawable;
    public Drawable textDrawable;
    public Drawable indexDrawable;
    public Drawable stickerDrawable;
    public float touchStartX;
    public long touchDownTime;
    public Drawable effectDrawable;
    public Drawable filterDrawable;
    public float touchStartY;
    public int visibleMargin;
    public int handleWidth;
    public boolean snapped = false;
    public long lastSnapTime = 0L;
    /**
     * Low and high bounds set by beginEdgeDrag around a label's time.
     */
    public final float[] dragBounds = {-1.0F, -1.0F};
    public Rect selectedAudioIconRect = new Rect();
    public boolean longPressed = false;
    /**
     * drawClips passes clipDisplayMode == 1 to each picture's drawItem.
     */
    public int clipDisplayMode = -1;
    public int touchTarget = -1;
    public boolean isDraggingClip = false;
    public boolean isDraggingSticker = false;
    public boolean flingEnabled = true;
    public boolean isNearEdge = false;

    /**
     * Draws the music track: the recording waveform if present; otherwise a track-long background,
     * the default label, each music bar (on its own row in the music menu, all on one row
     * elsewhere), waveforms, fades, titles and labels, then the selected item's handles. currentY
     * grows by (maxLayer + 1) rows, or by one row when only the placeholder exists.
     */
    public final void drawAudioTrack(Canvas canvas) {
        if (actionPending) {
            // During a long-press move the whole track is drawn at alpha 150.
            fillPaint.setAlpha(150);
            textPaint.setAlpha(150);
        } else {
            fillPaint.setAlpha(255);
            textPaint.setAlpha(255);
        }
        // wavePaint is created on first use and kept.
        if (wavePaint == null) {
            (wavePaint = new Paint()).setAntiAlias(true);
            wavePaint.setColor(Color.parseColor("#881B5583"));
            wavePaint.setStyle(Paint.Style.FILL);
            wavePaint.setStrokeJoin(Paint.Join.ROUND);
            wavePaint.setStrokeCap(Paint.Cap.ROUND);
            wavePaint.setStrokeWidth(AppConfig.density * 1.5F);
        }
        if (drawWaveItem(canvas)) {
            return;
        }
        (audioTrackRect = new RectF(0.0F, trackGapCount * DensityUtils.dpToPx(2.0F), AppConfig.totalDuration * AdjustPicItem.pixelsPerSecond / 1000.0F, barHeight + trackGapCount * DensityUtils.dpToPx(2.0F)))
                .offset(scrollX, currentY);
        // The track rect built just above spans 0..totalDuration in px, moved down by
        // trackGapCount * 2 dp and offset to the scroll.
        ArrayList<AudioItem> items = musicList;
        if (items != null && items.size() != 0 && musicList.get(0).getAudio() != null) {
            fillPaint.setColor(colorDark);
        } else {
            fillPaint.setColor(colorDarkGray);
        }
        ArrayList<AudioItem> currentItems;
        // The background is drawn unless the music menu shows real music.
        if (1 != lastIndex || (currentItems = musicList) == null || currentItems.size() == 0 || musicList.get(0).getAudio() == null) {
            RectF background = audioTrackRect;
            canvas.drawRoundRect(background, cornerRadius, cornerRadius, fillPaint);
        }
        updateSizes();
        RectF trackRect = audioTrackRect;
        Drawable drawable = AudioItem.getDefaultIcon();
        Context context = getContext();
        int nameRes = StringRes.defaultMusicName;
        drawTrackLabel(canvas, trackRect, drawable, context.getString(nameRes));
        ArrayList<AudioItem> list = musicList;
        // Only the placeholder entry: nothing more to draw on this track
        if (list != null && (list.size() != 1 || !musicList.get(0).getName().equals(getContext().getString(nameRes)))) {
            // Outside the music menu every bar is first painted in one color on a single row.
            if (1 != lastIndex) {
                fillPaint.setColor(colorDarkBlue);
                for (AudioItem item : musicList) {
                    float left = timeToPixels(item.getStartTime());
                    item.getBounds().left = left;
                    float end = item.getStopTime();
                    item.getBounds().right = timeToPixels(end);
                    item.getBounds().top = trackGapCount * DensityUtils.dpToPx(2.0F);
                    item.getBounds().bottom = barHeight + trackGapCount * DensityUtils.dpToPx(2.0F);
                    // Bars shorter than minItemWidth are widened to it.
                    if (item.getBounds().width() < minItemWidth) {
                        item.getBounds().right = item.getBounds().left + minItemWidth;
                    }
                    if (1 != lastIndex) {
                        item.getBounds().offset(scrollX, currentY);
                    } else {
                        item.getBounds().offset(scrollX, currentY + itemSpacing * item.getLine());
                    }
                    RectF itemRect = item.getBounds();
                    canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);
                }
            }
            for (AudioItem item : musicList) {
                maxLayer = Math.max(item.getLine(), maxLayer);
                // An entry without audio takes the whole track rect as its bounds.
                if (item.getAudio() == null) {
                    item.setBounds(audioTrackRect);
                    continue;
                }
                // Items flagged selected are skipped; addMusic sets the flag and onMusicLoaded
                // clears it.
                if (item.isSelected()) {
                    continue;
                }
                // During a long-press move the grabbed music becomes selectedMusic.
                if (actionPending && item.getTagId() == activeItemIndex) {
                    selectedMusic = item;
                }
                fillPaint.setColor(1 == lastIndex ? colorNavy : colorDarkBlue);
                float left = timeToPixels(item.getStartTime());
                item.getBounds().left = left;
                float end = item.getStopTime();
                item.getBounds().right = timeToPixels(end);
                item.getBounds().top = trackGapCount * DensityUtils.dpToPx(2.0F);
                item.getBounds().bottom = barHeight + trackGapCount * DensityUtils.dpToPx(2.0F);
                if (item.getBounds().width() < minItemWidth) {
                    item.getBounds().right = item.getBounds().left + minItemWidth;
                }
                if (1 != lastIndex) {
                    item.getBounds().offset(scrollX, currentY);
                } else {
                    item.getBounds().offset(scrollX, currentY + itemSpacing * item.getLine());
                }
                // Only bars overlapping the canvas, with visibleMargin to the left, are drawn.
                if (!(item.getBounds().left > canvas.getWidth()) && !(item.getBounds().right < -visibleMargin)) {
                    // Waveforms, and fades in the music menu, need markers; bars without them stay
                    // plain.
                    if (item.getMarkers() != null) {
                        if (1 != lastIndex) {
                            item.getBounds().left = item.getBounds().left + AppConfig.dpToPx(1.0F);
                            item.getBounds().right = item.getBounds().right - AppConfig.dpToPx(1.0F);
                            RectF itemRect = item.getBounds();
                            canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);
                            item.draw(canvas, audioTrackRect.centerY(), wavePaint, false, scrollX, null);
                        } else {
                            item.getBounds().left = item.getBounds().left + AppConfig.dpToPx(1.0F);
                            item.getBounds().right = item.getBounds().right - AppConfig.dpToPx(1.0F);
                            RectF itemRect = item.getBounds();
                            canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, fillPaint);
                            drawFadeEdges(canvas, item);
                            if (!(item.getBounds().left > canvas.getWidth()) && !(item.getBounds().right < 0.0F)) {
                                item.draw(canvas, item.getBounds().centerY(), wavePaint, true, scrollX, null);
                            }
                        }
                    }
                    if (1 == lastIndex) {
                        Rect rect = new Rect();
                        // The 12 dp icon sits 1 dp after the item's start, using the unclipped
                        // start x.
                        rect.right = (rect.left = (int) (scrollX + left) + AppConfig.dpToPx(1.0F)) + AppConfig.dpToPx(12.0F);
                        AudioItem current = selectedMusic;
                        if (current != null && current == item) {
                            rect.top = (int) item.getBounds().top + AppConfig.dpToPx(1.0F);
                            rect.bottom = (int) item.getBounds().top + AppConfig.dpToPx(1.0F) + AppConfig.dpToPx(12.0F);
                        } else {
                            rect.top = (int) item.getBounds().top + AppConfig.dpToPx(1.0F);
                            rect.bottom = (int) item.getBounds().top + AppConfig.dpToPx(1.0F) + AppConfig.dpToPx(12.0F);
                        }
                        if (item == selectedMusic) {
                            selectedAudioIconRect = rect;
                        }
                        drawItemTitle(canvas, item, rect);
                        drawItemLabels(item, canvas);
                    }
                }
            }
            if (1 != lastIndex) {
                for (AudioItem item : musicList) {
                    drawItemLabels(item, canvas);
                }
            }
            if (1 != lastIndex) {
                ArrayList<AudioItem> tagItems = musicList;
                if (tagItems != null && tagItems.size() != 0 && musicList.get(0).getAudio() != null) {
                    drawLabel(canvas, audioTrackRect, AudioItem.getPlaceholderIcon(), getContext().getString(StringRes.addMusicLabel));
                }
            }
            drawSelectedItem(canvas);
            // The rows take (maxLayer + 1) heights, so the empty row kept above the highest one is
            // included.
            currentY += (float) ((maxLayer + 1) * itemSpacing);
            return;
        }
        // Only the placeholder exists, so the track takes one row.
        currentY += itemSpacing;
    }

    public void adjustClip(float delta, AdjustPicItem clip, boolean fromStart) {
        adjustClipWithSnap(delta, clip, fromStart, false);
    }

    // Snaps the time onto a music label of the selected clip
    public final boolean snapToLabel(AdjustPicItem clip) {
        // Only the selected clip is checked. For each music label inside its item's range,
        // beginEdgeDrag (touchMode 2 only) tests whether totalDuration, which recalcTimeline holds
        // as the picture's running end, is within edgeSnapOffset of the label's time; on a hit
        // totalDuration becomes lastCursorX and true is returned.
        if (clip == selPicItem) {
            int duration = AppConfig.totalDuration;
            float[] range = this.dragBounds;
            boolean inRange = duration >= range[0] && duration <= range[1];
            if (System.currentTimeMillis() - lastSnapTime < 0L && !inRange) {
                float[] resetRange = this.dragBounds;
                resetRange[0] = -1.0F;
                resetRange[1] = -1.0F;
                lastCursorX = -1.0F;
            }
            for (AudioItem item : musicList) {
                if (item != null && item.getAudio() != null) {
                    float start = item.getStartTime();
                    float end = item.getStopTime();
                    TreeSet<TimePoint> labels = item.getAudio().getLabels();
                    if (labels != null && labels.size() > 0) {
                        for (TimePoint label : labels) {
                            if (label.isAudioInRange((int) start, (int) end) && beginEdgeDrag(AppConfig.totalDuration, label.getAudioTime())) {
                                AppConfig.totalDuration = (int) lastCursorX;
                                return true;
                            }
                        }
                    }
                }
            }
            lastSnapTime = System.currentTimeMillis();
        }
        return false;
    }

    /**
     * Draws the picture strip from scrollX, each picture advancing x by its pixel width. The
     * selected picture is skipped in the loop and drawn after the mute toggle so it sits on top,
     * followed by its frame, handles and hints while not playing.
     */
    public final void drawClips(Canvas canvas) {
        if (AppConfig.isNotEmpty(picItems)) {
            float x = this.scrollX;
            float selectedX = x;
            int count = 0;
            for (int index = 0; index < picItems.size(); index++) {
                AdjustPicItem clip = picItems.get(index);
                if (clip == this.selPicItem) {
                    selectedX = x;
                } else {
                    clip.drawItem(canvas, x, false, count == picItems.size() - 1, clipDisplayMode == 1);
                    getVolumeIconRect(canvas, clip, index);
                    // drawItem may leave a canvas save active and set clipped; the save is
                    // restored here.
                    if (clip.clipped) {
                        canvas.restore();
                        clip.clipped = false;
                    }
                    if (inPicAnimation) {
                        drawAnimationRange(canvas, clip, null);
                    }
                }
                count++;
                x += clip.getPixelWidth();
            }
            drawToggleButton(canvas);
            AdjustPicItem selected = this.selPicItem;
            if (selected != null) {
                if (isAnimating) {
                    // While a finger is down, the selected picture is drawn as a cover at the
                    // scroll animator's current value.
                    selected.drawCover(canvas, selectedX, (Float) scrollAnimator.getAnimatedValue());
                } else {
                    selected.drawItem(canvas, selectedX, true, picItems.indexOf(selected) == picItems.size() - 1, clipDisplayMode == 1);
                    canvas.restore();
                    Rect badge = getVolumeIconRect(canvas, this.selPicItem, 0);
                    canvas.save();
                    AdjustPicItem current = this.selPicItem;
                    current.drawLabel(canvas, current, badge);
                }
                if (this.selPicItem.clipped) {
                    canvas.restore();
                    this.selPicItem.clipped = false;
                }
            }
        }
        // Frame and handles are drawn for the selected picture unless playing; in animation mode
        // only the animation spans and frame are shown.
        if (this.selPicItem != null && !isPlaying) {
            RectF frame = new RectF();
            frame.left = this.selPicItem.getItemRect().left - 3.0F;
            frame.right = this.selPicItem.getItemRect().right + 3.0F;
            frame.top = this.selPicItem.getItemRect().top + AppConfig.density;
            frame.bottom = this.selPicItem.getItemRect().bottom - AppConfig.density;
            if (inPicAnimation) {
                drawAnimationRange(canvas, this.selPicItem, frame);
            }
            canvas.drawRect(frame, framePaint);
            if (handleRect == null) {
                handleRect = new Rect();
            }
            // Handle height follows the picture: 72/150 of its height, so a 150 px tall picture
            // gets 72 px handles with a 6 px inset.
            float handleSize = this.selPicItem.getItemRect().height() / 150.0F * 72.0F;
            float inset = handleSize / 12.0F;
            handleRect.right = (int) (this.selPicItem.getItemRect().left + inset) + 1;
            Rect bounds = handleRect;
            bounds.left = (int) (bounds.right - handleSize);
            bounds.top = (int) this.selPicItem.getItemRect().top;
            handleRect.bottom = (int) this.selPicItem.getItemRect().bottom;
            if (!inPicAnimation) {
                if (this.selPicItem.getVideoData().getIsvideo()) {
                    Rect leftBounds = handleRect;
                    leftBounds.left -= 5;
                    leftBounds.right -= 5;
                    leftHandleVideo.setBounds(leftBounds);
                    cutIcon.setBounds(handleRect);
                    // cutIcon's bounds are what hitTestHandles tests for mode 1, so they are set
                    // even when leftHandleVideo is drawn instead.
                    if (this.selPicItem.getVideoData().canmove(true)) {
                        cutIcon.draw(canvas);
                    } else {
                        leftHandleVideo.draw(canvas);
                    }
                } else {
                    Rect leftBounds = handleRect;
                    leftBounds.left -= 5;
                    leftBounds.right -= 5;
                    cutIcon.setBounds(leftBounds);
                    cutIcon.draw(canvas);
                }
                drawIcon(canvas, handleRect, 16.0F, 12.0F, 6.0F);
                int hintRes = StringRes.trimHint;
                drawHintText(canvas, hintRes, 10);
                handleRect.left = (int) (this.selPicItem.getItemRect().right - inset) - 1;
                Rect rightBounds = handleRect;
                rightBounds.right = (int) (rightBounds.left + handleSize);
                // muteIcon's bounds are what hitTestHandles tests for mode 2.
                if (this.selPicItem.getVideoData().getIsvideo() && !this.selPicItem.getVideoData().canmove(false)) {
                    Rect shifted = handleRect;
                    shifted.left += 5;
                    shifted.right += 5;
                    drawOverlays.setBounds(shifted);
                    muteIcon.setBounds(handleRect);
                    drawOverlays.draw(canvas);
                } else {
                    Rect shifted = handleRect;
                    shifted.left += 5;
                    shifted.right += 5;
                    muteIcon.setBounds(shifted);
                    muteIcon.draw(canvas);
                }
                drawHintIcon(canvas, handleRect, 16.0F);
                drawHintText(canvas, hintRes, 10);
                drawHintIcon(canvas, this.selPicItem.getItemRect(), 16.0F);
                // The drag hint only shows once handleHintKey has been stored as false.
                if (!AppConfig.settingsStore.getBoolean(AppConfig.handleHintKey, true)) {
                    drawHintText(canvas, StringRes.dragHint, 22);
                }
            }
        }
    }

    /**
     * Trims the picture's end, or its start when fromStart is set, by delta ms. For finger moves
     * of the end, checkDragSnap may lock the end onto scrollOffset. updateTime moves the playhead
     * along with the edge. Video pictures report each change through ontouchvideochange.
     */
    public void adjustClipWithSnap(float delta, AdjustPicItem clip, boolean fromStart, boolean updateTime) {
        if (clip == null) {
            return;
        }
        // While snapped, the drag has to pass a threshold before the clip moves again
        if (snapLocked) {
            if (Math.abs(snapAccum += delta) < edgeDragThreshold) {
                return;
            }
            // Breaking a hold applies a fixed edgeSnapOffset in the drag's direction instead of
            // the summed distance: an offset of 200 and a sum of -450 trim by -200.
            if (snapAccum < 0.0F) {
                snapAccum = -edgeSnapOffset;
            } else {
                snapAccum = edgeSnapOffset;
            }
            clip.trimItem(snapAccum, false);
            snapLocked = false;
            this.snapped = false;
            snapAccum = 0.0F;
            recalcTimeline();
            if (clip.getVideoData().getIsvideo()) {
                TimelineView.TimelineListener listener = timelineListener;
                if (listener != null) {
                    listener.ontouchvideochange(false, clip.getVideoData());
                }
            }
            return;
        }
        boolean changed;
        // Start trims go straight through trimItem, without snapping.
        if (fromStart) {
            changed = clip.trimItem(delta, true);
        } else {
            changed = true;
            // A snapped end sets the length directly: for video by trimming the gap to the data's
            // duration, for stills with setDuration.
            if (!updateTime && checkDragSnap(clip.getStopTime(), false)) {
                if (clip.getVideoData().getIsvideo()) {
                    delta = scrollOffset - clip.getStartTime() - clip.getVideoData().getdruction();
                    clip.trimItem(delta, false);
                } else {
                    clip.setDuration((int) (scrollOffset - clip.getStartTime()));
                }
                snapLocked = true;
                this.snapped = true;
                snapAccum = 0.0F;
            } else {
                changed = false;
            }
            if (!changed) {
                changed = clip.trimItem(delta, false);
            }
            // Only auto ticks move the playhead with the end.
            if (changed && updateTime) {
                setShowtime((int) (showTime + delta));
            }
        }
        if (changed) {
            recalcTimeline();
            if (clip.getVideoData().getIsvideo()) {
                TimelineView.TimelineListener listener = timelineListener;
                if (listener != null) {
                    listener.ontouchvideochange(false, clip.getVideoData());
                }
            }
        } else {
            setIsautomove(false);
        }
    }

    /**
     * Schedules one auto-scroll tick 10 ms ahead. The step is 100 ms divided by the zoom, times
     * 2.5 when the finger is within 1/15 of the width of either side: zoom 2 near the edge gives
     * 125 ms per tick.
     */
    public final void startAutoScroll() {
        autoScrollStep = 100.0F / AppConfig.defaultScale;
        boolean nearEdge;
        // The distance is measured to the nearer side: the left edge for the left half, the right
        // edge otherwise.
        if ((lastMotionEvent.getX() > getWidth() / 2 ? getWidth() - lastMotionEvent.getX() : lastMotionEvent.getX()) < getWidth() / 15) {
            nearEdge = true;
        } else {
            nearEdge = false;
        }
        isNearEdge = nearEdge;
        float factor = nearEdge ? 2.5F : 1.0F;
        autoScrollStep *= factor;
        // autoScrollTask runs applyScroll, which calls back here, repeating every 10 ms while
        // autoMoving holds.
        postDelayed(autoScrollTask, 10L);
    }

    /**
     * Draws the overlay clips, each on its own row offset by itemSpacing * line; the grabbed clip
     * is drawn through a layer at alpha 150 during a long-press move.
     */
    public final void drawLayers(Canvas canvas) {
        if (AppConfig.isNotEmpty(overlayItems)) {
            int dimmed = 0;
            for (VideoClip layer : overlayItems) {
                layoutItemRect(layer, true);
                // layoutItemRect with keepWidth true keeps the clip's real width, even below
                // labelGap.
                layer.getBounds().offset(scrollX, currentY + itemSpacing * layer.getLine());
                maxLayer = Math.max(layer.getLine(), maxLayer);
                boolean moving = this.actionPending;
                if (moving) {
                    if (moving && activeItemIndex == layer.getTag()) {
                        dimmed = 1;
                    } else {
                        dimmed = 0;
                    }
                    if (dimmed != 0) {
                        this.pendingItem = layer;
                        canvas.save();
                        canvas.saveLayerAlpha(layer.getBounds(), 150);
                    }
                }
                layer.draw(canvas, scrollX);
                if (dimmed != 0) {
                    canvas.restore();
                }
            }
            VideoClip selected = this.pendingItem;
            if (selected != null && !this.actionPending) {
                drawItem(selected, canvas);
            }
            // Rows take (maxLayer + 1) heights.
            currentY += (float) ((maxLayer + 1) * itemSpacing);
        }
    }

    /**
     * Shifts the selected overlay by delta ms; false when none is selected or shift refuses.
     */
    public boolean moveSelectedLayer(float delta) {
        VideoClip selected = this.pendingItem;
        if (selected != null && selected.shift(delta)) {
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Adds a sticker: wraps it in a StickerClip, puts it on row 0 when the list is empty or the
     * first free row otherwise, inserts and links it, and selects it or clears the sticker
     * selection according to select.
     */
    @Override
    public void onStickerAdded(ViSticker sticker, boolean select) {
        if (sticker == null) {
            return;
        }
        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        StickerItem item = new StickerClip(sticker, trackHelper);
        // Only stickers without a row get one picked here.
        if (item.getLine() == -1) {
            if (stickers.size() == 0) {
                item.setLine(0);
            } else {
                item.setLine(findFreeRow(item, stickers));
            }
        }
        insertItem(item, stickers);
        stickers.add(item);
        if (select) {
            selectedSticker = item;
        } else {
            selectedSticker = null;
        }
        linkItems(item, stickers);
        TimelineView.TimelineListener listener = timelineListener;
        if (listener != null) {
            listener.choosesticker(select);
        }
        invalidate();
    }

    // False when an item covers the current time or starts less than 100 after it
    public boolean canAddAtCurrentTime(ArrayList<? extends TimelineItem> list) {
        if (AppConfig.isNotEmpty(list)) {
            for (TimelineItem item : list) {
                // For an item at 2000..4000: showTime 3000 blocks, 1950 blocks because the item
                // starts 50 ms later, and 1800 allows.
                if (showTime >= item.getStartTime() && showTime <= item.getStopTime() || showTime < item.getStartTime() && item.getStartTime() - showTime < 100.0F) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void drawStickerAnimation(StickerItem item, Canvas canvas) {
        animPaint.setStrokeWidth(AppConfig.density);
        animPaint.setColor(Color.WHITE);
        float lineY = item.getBounds().bottom - AppConfig.density * 4.0F;
        // A negative position means no entry animation.
        if (item.getSticker().getAnimalpos() >= 0) {
            if (item.getSticker().isAnimrepeat()) {
                float startX = item.getBounds().left + AppConfig.density * 2.0F;
                float endX = item.getBounds().right - AppConfig.density * 2.0F;
                clipPath.reset();
                clipPath.moveTo(startX, lineY);
                clipPath.lineTo(endX, lineY);
                canvas.drawPath(clipPath, animPaint);
                clipPath.reset();
                clipPath.moveTo(endX, lineY);
                Path endUpper = clipPath;
                float endUpperSize = AppConfig.density;
                endUpper.lineTo(endX - endUpperSize * 2.0F, endUpperSize + lineY);
                Path endLower = clipPath;
                float endLowerSize = AppConfig.density;
                endLower.lineTo(endX - endLowerSize * 2.0F, lineY - endLowerSize);
                clipPath.close();
                canvas.drawPath(clipPath, animPaint);
                clipPath.reset();
                clipPath.moveTo(startX, lineY);
                Path startUpper = clipPath;
                float startUpperSize = AppConfig.density;
                startUpper.lineTo(startUpperSize * 2.0F + startX, startUpperSize + lineY);
                Path startLower = clipPath;
                float startLowerSize = AppConfig.density;
                startLower.lineTo(startX + 2.0F * startLowerSize, lineY - startLowerSize);
                clipPath.close();
                canvas.drawPath(clipPath, animPaint);
                return;
            }
            float startX = item.getBounds().left + AppConfig.density * 2.0F;
            float endX = item.getBounds().left + timeToPixels(item.getSticker().getAnimaltime()) - AppConfig.density * 4.0F;
            clipPath.reset();
            clipPath.moveTo(startX, lineY);
            clipPath.lineTo(endX, lineY);
            canvas.drawPath(clipPath, animPaint);
            clipPath.reset();
            clipPath.moveTo(endX, lineY);
            Path upper = clipPath;
            float upperSize = AppConfig.density;
            upper.lineTo(endX - upperSize * 2.0F, upperSize + lineY);
            Path lower = clipPath;
            float lowerSize = AppConfig.density;
            lower.lineTo(endX - lowerSize * 2.0F, lineY - lowerSize);
            clipPath.close();
            canvas.drawPath(clipPath, animPaint);
        }
        // The exit line runs from animendtime before the right edge to 2 dp before it.
        if (item.getSticker().getAnimendpos() >= 0) {
            float endX = item.getBounds().right - AppConfig.density * 2.0F;
            float startX = item.getBounds().right - timeToPixels(item.getSticker().getAnimendtime()) + AppConfig.density * 4.0F;
            clipPath.reset();
            clipPath.moveTo(startX, lineY);
            clipPath.lineTo(endX, lineY);
            canvas.drawPath(clipPath, animPaint);
            clipPath.reset();
            clipPath.moveTo(startX, lineY);
            Path upper = clipPath;
            float upperSize = AppConfig.density;
            upper.lineTo(upperSize * 2.0F + startX, upperSize + lineY);
            Path lower = clipPath;
            float lowerSize = AppConfig.density;
            lower.lineTo(startX + 2.0F * lowerSize, lineY - lowerSize);
            clipPath.close();
            canvas.drawPath(clipPath, animPaint);
        }
    }

    /**
     * Choosing a picture while music fade mode is on ends that mode and drops the music selection.
     */
    public void setSelectedClip(AdjustPicItem selPicItem, boolean refresh) {
        if (inPicAnimation && selPicItem == null) {
            return;
        }
        // setInMusicFade(false) runs before the music is cleared, so listeners see fade mode end
        // first.
        if (inMusicFade && selPicItem != null) {
            setInMusicFade(false);
            setSelmusicitem(null);
        }
        this.selPicItem = selPicItem;
    }

    /**
     * Applies a running fling: each change of scroller x becomes deltaX * 4 / zoom ms, capped at
     * totalDuration; deltaX 30 at zoom 1.5 gives 80 ms. Reaching either end, or the fling
     * finishing, stops the scroller.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset() && flingEnabled) {
            int deltaX = scroller.getCurrX() - lastScrollX;
            lastScrollX = scroller.getCurrX();
            // The fling runs in px of scroller space, not timeline px, hence the fixed factor 4.
            int deltaTime = (int) (deltaX * 4 / AppConfig.defaultScale);
            int time = Math.min(showTime + deltaTime, AppConfig.totalDuration);
            if (scroller.isFinished() || time <= 0 || time >= AppConfig.totalDuration) {
                stopScrolling();
            }
            setShowtime(time);
            TimelineView.TimelineListener listener = timelineListener;
            if (listener != null) {
                listener.ontouchtimechange();
            }
            invalidate();
        }
    }

    public boolean canAddLayer() {
        return canAddAtCurrentTime(overlayItems);
    }
    public int frameWidth;
    public boolean touching;
    public Drawable defaultIcon;
    public float startY;
    public Drawable hasFreeOverlayTime;
    public Anchor touchPosition;
    public Drawable copyIcon;
    public boolean moved;
    public MotionEvent lastEvent;
    public Path path;
    /**
     * iconRadius and keyFrameNearTime: 12 dp, and the same in ms at the zoom in force when the
     * view was built.
     */
    public final float iconRadius = AppConfig.dpToPx(12.0f);
    public float keyFrameNearTime = iconRadius * 1000.0f / AdjustPicItem.pixelsPerSecond;
    public boolean scrolling = false;
    public int dragState = 0;
    public boolean scaling = false;
    public boolean longPress = false;
    public int hitSegment = 0;

    /**
     * Draws the sticker rows. Text stickers show their text, image stickers their bitmap fitted to
     * its aspect. During a long-press move the grabbed sticker is drawn last at alpha 150. Then
     * the selected sticker's handles and key frame markers follow, and currentKeyFrame becomes the
     * marker under the playhead.
     */
    public final void drawStickers(Canvas canvas) {
        this.currentKeyFrame = null;
        if (this.stickers != null) {
            if (this.stickers.size() > 0) {
                Rect rect = new Rect();
                StickerItem movingSticker = null;
                for (StickerItem sticker : this.stickers) {
                    if (this.actionPending && sticker.getTagId() == this.activeItemIndex) {
                        // the item being moved is drawn last, over the others
                        this.selectedSticker = sticker;
                        movingSticker = sticker;
                    } else {
                        setSuperBaseRect(sticker);
                        RectF baseRect = sticker.getBounds();
                        this.maxLayer = Math.max(sticker.getLine(), this.maxLayer);
                        // Each sticker goes to its own row below currentY.
                        baseRect.offset(this.scrollX, (this.currentY) + (sticker.getLine() * this.itemSpacing));
                        if (baseRect.left <= canvas.getWidth() && baseRect.right >= -this.handleGap) {
                            if (sticker.isText()) {
                                this.fillPaint.setColor(this.colorActive);
                            } else {
                                this.fillPaint.setColor(this.colorNormal);
                            }
                            baseRect.left += AppConfig.dpToPx(1.0f);
                            baseRect.right -= AppConfig.dpToPx(1.0f);
                            canvas.drawRoundRect(baseRect, this.cornerRadius, this.cornerRadius, this.fillPaint);
                            if (sticker.isText()) {
                                float iconWidth = 0.0f;
                                String normalText = sticker.getSticker().getTextInfoBean().getNormalText();
                                String label = normalText == null ? "" : normalText;
                                textPaint.setTextSize(AppConfig.dpToPx(10.0f));
                                if (this.smallTextBaseline == -1.0f) {
                                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                                    this.smallTextBaseline = (-fontMetrics.top) / 2.0f - fontMetrics.bottom / 2.0f;
                                }
                                textPaint.setTextAlign(Paint.Align.LEFT);
                                float textX = baseRect.left + this.gapSize;
                                float y = (baseRect.centerY()) + this.smallTextBaseline;
                                // A sticker with a speech path gets an icon before its text, and
                                // the text moves right by 2 * frameWidth.
                                if (!TextUtils.isEmpty(sticker.getSticker().getSpeechPath())) {
                                    rect.left = (int) baseRect.left + this.gapSize;
                                    rect.right = (int) (rect.left + (this.frameWidth * 1.5f));
                                    rect.top = (int) ((baseRect.centerY()) - (this.frameWidth / 1.5f));
                                    rect.bottom = (int) ((baseRect.centerY()) + (this.frameWidth / 1.5f));
                                    this.hasFreeOverlayTime.setBounds(rect);
                                    this.hasFreeOverlayTime.draw(canvas);
                                    iconWidth = this.frameWidth * 2;
                                }
                                float textWidth = textPaint.measureText(label);
                                // Text too long for the bar is ellipsized to the width left after
                                // the gap and the icon.
                                if (textPaint.measureText(label) > (baseRect.width() - this.gapSize) - iconWidth) {
                                    label = ellipsize(label, (baseRect.width() - this.gapSize) - iconWidth);
                                }
                                // keep the label visible while the item is partly scrolled out
                                if (!((textWidth + this.gapSize) > baseRect.width())) {
                                    if (baseRect.left < 0.0f && baseRect.right >= (this.gapSize * 2) + textWidth) {
                                        textX = this.gapSize;
                                    } else if (baseRect.right < (this.gapSize * 2) + textWidth) {
                                        textX = baseRect.right - (textWidth + this.gapSize);
                                    }
                                }
                                canvas.drawText(label, textX + iconWidth, y, textPaint);
                                textPaint.setTextSize(AppConfig.dpToPx(8.0f));
                            } else if (baseRect.width() > this.frameWidth * 2) {
                                rect.right = (rect.left = (int) baseRect.left + this.gapSize) + (this.frameWidth * 2);
                                rect.top = (int) (baseRect.centerY()) - this.frameWidth;
                                rect.bottom = ((int) baseRect.centerY()) + this.frameWidth;
                                // Image icons stay inside the visible part of the bar, as in
                                // drawFrames.
                                if (rect.left < this.gapSize && baseRect.right >= (this.frameWidth * 2) + (this.gapSize * 2)) {
                                    rect.left = this.gapSize;
                                    rect.right = (this.frameWidth * 2) + this.gapSize;
                                } else if (baseRect.right < (this.frameWidth * 2) + (this.gapSize * 2)) {
                                    rect.left = (int) (baseRect.right - ((this.frameWidth * 2) + this.gapSize));
                                    rect.right = rect.left + (this.frameWidth * 2);
                                }
                                if (sticker.getIcon() == null || sticker.getIcon().getBitmap() == null) {
                                    continue;
                                }
                                try {
                                    // The square is inset on the short side by the aspect: a 200 x
                                    // 100 bitmap gives 1 - 0.5 = 0.5, taking frameWidth / 2 off
                                    // top and bottom.
                                    if (sticker.getIcon().getBitmap().getWidth() > sticker.getIcon().getBitmap().getHeight()) {
                                        float height = 1.0f - ((float) sticker.getIcon().getBitmap().getHeight() / sticker.getIcon().getBitmap().getWidth());
                                        rect.top = (int) (rect.top + (this.frameWidth * height));
                                        rect.bottom = (int) (rect.bottom - (height * this.frameWidth));
                                    } else if (sticker.getIcon().getBitmap().getWidth() < sticker.getIcon().getBitmap().getHeight()) {
                                        float width = 1.0f - ((float) sticker.getIcon().getBitmap().getWidth() / sticker.getIcon().getBitmap().getHeight());
                                        rect.left = (int) (rect.left + (this.frameWidth * width));
                                        rect.right = (int) (rect.right - (width * this.frameWidth));
                                    }
                                    sticker.getIcon().setBounds(rect);
                                    sticker.getIcon().draw(canvas);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Animation arrows are hidden on the selected sticker while one of its
                            // edges is being dragged.
                            if (this.selectedSticker != sticker || !(this.touchMode == 105 || this.touchMode == 106)) {
                                drawStickerAnimation(sticker, canvas);
                            }
                        }
                    }
                }
                // The grabbed sticker is laid out and drawn after the rest so it sits above them.
                if (movingSticker != null) {
                    setSuperBaseRect(movingSticker);
                    RectF movingRect = movingSticker.getBounds();
                    this.maxLayer = Math.max(movingSticker.getLine(), this.maxLayer);
                    movingRect.offset(this.scrollX, (this.currentY) + (movingSticker.getLine() * this.itemSpacing));
                    if (movingSticker.isText()) {
                        this.fillPaint.setColor(this.colorActive);
                    } else {
                        this.fillPaint.setColor(this.colorNormal);
                    }
                    this.fillPaint.setAlpha(150);
                    canvas.drawRoundRect(movingRect, this.cornerRadius, this.cornerRadius, this.fillPaint);
                    this.fillPaint.setAlpha(255);
                    if (movingSticker.isText()) {
                        String showtext = movingSticker.getSticker().getShowtext();
                        textPaint.setTextSize(AppConfig.dpToPx(10.0f));
                        Paint.FontMetrics metrics = textPaint.getFontMetrics();
                        float halfAscent = (-metrics.top) / 2.0f;
                        float halfDescent = (-metrics.bottom) / 2.0f;
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        // Over-long text is cut to the share of characters that fits, like
                        // drawItemTitle.
                        if (textPaint.measureText(showtext) > movingRect.width() - this.gapSize) {
                            showtext = showtext.substring(0, (int) (showtext.length() * ((movingRect.width() - this.gapSize) / textPaint.measureText(showtext))));
                        }
                        canvas.drawText(showtext, movingRect.left + this.gapSize, (movingRect.centerY()) + (halfAscent + halfDescent), textPaint);
                        textPaint.setTextSize(AppConfig.dpToPx(8.0f));
                    } else if (movingRect.width() > this.frameWidth * 2) {
                        rect.right = (rect.left = (int) movingRect.left + this.gapSize) + (this.frameWidth * 2);
                        rect.top = (int) movingRect.centerY() - this.frameWidth;
                        rect.bottom = ((int) movingRect.centerY()) + this.frameWidth;
                        if (movingSticker.getIcon().getBitmap().getWidth() > movingSticker.getIcon().getBitmap().getHeight()) {
                            float inset = 1.0f - ((float) movingSticker.getIcon().getBitmap().getHeight() / movingSticker.getIcon().getBitmap().getWidth());
                            rect.top = (int) (rect.top + (this.frameWidth * inset));
                            rect.bottom = (int) (rect.bottom - (inset * this.frameWidth));
                        } else if (movingSticker.getIcon().getBitmap().getWidth() < movingSticker.getIcon().getBitmap().getHeight()) {
                            float inset = 1.0f - ((float) movingSticker.getIcon().getBitmap().getWidth() / movingSticker.getIcon().getBitmap().getHeight());
                            rect.left = (int) (rect.left + (this.frameWidth * inset));
                            rect.right = (int) (rect.right - (inset * this.frameWidth));
                        }
                        movingSticker.getIcon().setAlpha(150);
                        movingSticker.getIcon().setBounds(rect);
                        movingSticker.getIcon().draw(canvas);
                        movingSticker.getIcon().setAlpha(255);
                    }
                }
                // Rows take (maxLayer + 1) heights.
                this.currentY = ((this.maxLayer + 1) * this.itemSpacing) + this.currentY;
                if (!this.actionPending) {
                    StickerItem selected = this.selectedSticker;
                    if (selected != null) {
                        drawItem(selected, canvas);
                        // Key frame markers are clipped to the selected sticker's bounds.
                        if (selected.getSticker().getKeyFrameInfos() != null && selected.getSticker().getKeyFrameInfos().size() > 0) {
                            this.currentKeyFrame = null;
                            canvas.save();
                            canvas.clipRect(selected.getBounds());
                            float centerY = selected.getBounds().centerY();
                            for (StickerKeyFrameInfo next : selected.getSticker().getKeyFrameInfos()) {
                                // Marker x is the sticker's left plus the key frame's offset from
                                // the sticker start in px: 1500 ms at 100 px per second is 150 px
                                // in.
                                float timeToPixels = (selected.getBounds().left) + (((next.getStartTime() - selected.getStartTime()) / 1000.0f) * AdjustPicItem.pixelsPerSecond);
                                if (timeToPixels > canvas.getWidth() + this.iconRadius || timeToPixels < (-this.iconRadius)) {
                                    continue;
                                }
                                // The list is kept sorted by toggleKeyFrame, so the first key
                                // frame past the stop ends the loop.
                                if (next.getStartTime() > selected.getStopTime()) {
                                    break;
                                }
                                rect.left = (int) (timeToPixels - this.iconRadius);
                                rect.right = (int) (this.iconRadius + timeToPixels);
                                rect.top = (int) (centerY - this.iconRadius);
                                rect.bottom = (int) (this.iconRadius + centerY);
                                // the first key frame under the playhead is marked as current
                                if (this.currentKeyFrame == null && Math.abs(timeToPixels - (canvas.getWidth() / 2)) < this.iconRadius - 1.0f) {
                                    // A marker counts as under the playhead within iconRadius - 1
                                    // px of the canvas center; only the first one gets the current
                                    // icon.
                                    this.currentKeyFrameIcon.setBounds(rect);
                                    this.currentKeyFrameIcon.draw(canvas);
                                    this.currentKeyFrame = next;
                                } else {
                                    this.copyIcon.setBounds(rect);
                                    this.copyIcon.draw(canvas);
                                }
                            }
                            canvas.restore();
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the playhead back by offset when relative, clamps it to min..max and reports it.
     * showTime 5000, offset 1200, relative, min 0 and max 3000 give 3000.
     */
    public void updateProgress(int offset, float min, float max, boolean relative) {
        float time;
        if (relative) {
            time = this.showTime - offset;
        } else {
            time = this.showTime;
        }
        if (time < min) {
            time = min;
        }
        if (time > max) {
            time = max;
        }
        setProgress((int) time, false);
        TimelineListener timelineListener = this.timelineListener;
        if (timelineListener != null) {
            timelineListener.ontouchtimechange();
        }
    }

    /**
     * Tests the effects list with canAddAtCurrentTime.
     */
    public boolean hasPicItems() {
        return canAddAtCurrentTime(this.effects);
    }

    /**
     * Draws the time ruler. The counter i runs in 25 ms ticks and pixelPerSecond is px per tick;
     * calcTimeStep picks the tick spacing and every other step gets a label. At zoom 1 the step is
     * 40 ticks: a dot every 1000 ms and a label every 2000 ms.
     */
    public final void drawTimeRuler(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(AppConfig.dpToPx(8.0f));
        int calcTimeStep = calcTimeStep(40);
        // The integer division happens before ceil, so the tick count is totalDuration / 25
        // rounded down, plus 1: 1010 ms gives 41.
        double maxTick = Math.ceil(AppConfig.totalDuration / 25) + 1.0;
        ArrayList arrayList = new ArrayList();
        float dotY = AppConfig.dpToPx(18.0f);
        float labelY = AppConfig.dpToPx(12.0f);
        // Ticks are drawn from 18 dp left of the canvas to 18 dp past its right edge.
        float width = canvas.getWidth() + dotY;
        // pixelsPerSecond / 40 is px per 25 ms tick.
        float pixelPerSecond = AdjustPicItem.pixelsPerSecond / 40;
        for (int i = 0; i <= maxTick; i += calcTimeStep) {
            float tickX = (i * pixelPerSecond) + scrollX;
            if (tickX >= (-dotY)) {
                if (tickX > width) {
                    break;
                }
                // Labels go on even steps: ticks 0, 2 * step and so on.
                if ((i / calcTimeStep) % 2 == 0) {
                    int tickMs = i * 25;
                    int msPastSecond = tickMs % 1000;
                    // Whole seconds get a formatted duration; other ticks get a frame-style label.
                    // With i = 60, tickMs 1500 and msPastSecond 500 give (500 / 100) * 3 = "15f".
                    String formatDuration = msPastSecond == 0 ? AppConfig.formatDuration(tickMs) : (msPastSecond / 100) * 3 + "f";
                    textPaint.setColor(this.colorLabel);
                    canvas.drawText(formatDuration, tickX, labelY, textPaint);
                    arrayList.add(Float.valueOf(tickX));
                }
                textPaint.setColor(this.colorGray);
                canvas.drawCircle(tickX, dotY, AppConfig.density, textPaint);
            }
        }
        // Opaque white is restored for later text drawing.
        textPaint.setColor(Color.WHITE);
    }

    /**
     * Sets showTime, clamped at 0 except in mode 1 and at totalDuration except in mode 2, and
     * redraws. An unchanged value returns at once.
     */
    public void setProgress(int progress, boolean fromUser) {
        if (this.showTime == progress) {
            return;
        }
        int mode = this.touchMode;
        if (mode == 1) {
            this.showTime = progress;
        }
        // In mode 1 a negative time is kept as it is.
        if (mode != 1) {
            this.showTime = Math.max(progress, 0);
        }
        if (this.touchMode != 2) {
            this.showTime = Math.min(this.showTime, AppConfig.totalDuration);
        }
        AdjustPicItem selPicItem = this.selPicItem;
        // Leaving the selected picture's time range drops the selection. This is skipped while
        // auto-moving or in touchMode 1 or 2, and the selection is only cleared for non-user changes
        // while the fade animator is idle.
        if (selPicItem != null && (this.showTime < selPicItem.getStartTime() || this.showTime > this.selPicItem.getStopTime()) && !this.autoMoving) {
            if (this.touchMode != 1 && this.touchMode != 2) {
                if (!fromUser && !this.fadeAnimator.isRunning()) {
                    setSelpicitem(null);
                }
                TimelineListener timelineListener = this.timelineListener;
                if (timelineListener != null && !this.inPicAnimation) {
                    timelineListener.choosepic(fromUser);
                }
            }
        }
        // In animation mode the picture under the playhead is selected after every move.
        if (this.inPicAnimation) {
            findSelectedPic();
        }
        invalidate();
    }

    /**
     * Tests the frames list with canAddAtCurrentTime.
     */
    public boolean hasFrameItems() {
        return canAddAtCurrentTime(this.frames);
    }

    /**
     * Draws a one-line summary of a track at y: each item as a line from its start to stop x, at
     * least labelGap long; zero-length items are skipped. Pushes topMargin and y down by 4 dp
     * first. For music, also marks labels, larger when within 50 ms of the edge being edited in
     * another menu. Returns the new y.
     */
    public final int drawLabeledLines(int y, int color, ArrayList<? extends TimelineItem> list, Canvas canvas) {
        if (AppConfig.isNotEmpty(list)) {
            AdjustPicItem.topMargin += AppConfig.dpToPx(4.0f);
            y += AppConfig.dpToPx(4.0f);
            this.animPaint.setColor(color);
            for (int i = 0; i < list.size(); i++) {
                TimelineItem item = list.get(i);
                float startX = timeToPixels(item.getStartTime()) + this.scrollX;
                float stopTime = item.getStopTime();
                if (item.getStartTime() != item.getStopTime()) {
                    float stopX = timeToPixels(stopTime) + this.scrollX;
                    // Short items still get a labelGap-long line.
                    if (stopX - startX < this.labelGap) {
                        stopX = this.labelGap + startX;
                    }
                    canvas.drawLine(startX, y, stopX, y, this.animPaint);
                }
            }
            // Music labels are marked only on music summaries.
            if (list.get(0) instanceof WaveformClip) {
                // time of the edge of the item being edited, used to highlight labels under it
                float selectedTime = -1.0f;
                if (lastIndex == 3 || lastIndex == 4 || lastIndex == 2 || lastIndex == 5) {
                    OverlayItem effect;
                    if (lastIndex == 3 && (effect = this.selectedEffect) != null) {
                        selectedTime = this.touchMode == 107 ? effect.getStartTime() : effect.getStopTime();
                    } else {
                        FrameItem frame;
                        if (lastIndex == 4 && (frame = this.selectedFrame) != null) {
                            selectedTime = this.touchMode == 109 ? frame.getStartTime() : frame.getStopTime();
                        } else {
                            StickerItem sticker;
                            if (lastIndex == 2 && (sticker = this.selectedSticker) != null) {
                                selectedTime = this.touchMode == 105 ? sticker.getStartTime() : sticker.getStopTime();
                            } else if (lastIndex == 5) {
                                VideoClip pendingItem = this.pendingItem;
                                if (pendingItem != null) {
                                    selectedTime = this.touchMode == 111 ? pendingItem.getStartTime() : pendingItem.getStopTime();
                                }
                            }
                        }
                    }
                }
                for (TimelineItem item : list) {
                    AudioItem audioItem = (WaveformClip) item;
                    if (audioItem.getAudio() != null && audioItem.getAudio().getLabels() != null && audioItem.getAudio().getLabels().size() > 0) {
                        int startAudioTime = audioItem.getAudio().getStartAudioTime();
                        int stopAudioTime = audioItem.getAudio().getStopAudioTime();
                        float baseRadius = getContext().getResources().getDimension(DimenIds.idSecond);
                        float radiusStep = getContext().getResources().getDimension(DimenIds.idFirst);
                        for (TimePoint timePoint : audioItem.getAudio().getLabels()) {
                            if (timePoint.isAudioInRange(startAudioTime, stopAudioTime)) {
                                float offsetTime = timePoint.getAudioTime().intValue() - audioItem.getAudio().getStartAudioTime();
                                float offsetX = offsetTime / 1000.0f * AdjustPicItem.pixelsPerSecond / audioItem.getAudio().getSpeed();
                                int itemX = (int) (this.scrollX + timeToPixels(item.getStartTime()));
                                // The label's timeline time is its offset in the audio plus the
                                // audio's videotime; within 50 ms of the edited edge it is drawn
                                // enlarged.
                                if (Math.abs(offsetTime + audioItem.getAudio().getVideotime() - selectedTime) < 50.0f) {
                                    float pointX = itemX + offsetX;
                                    float pointY = y;
                                    float ring = 3.0f * radiusStep;
                                    timePoint.drawNormal(canvas, pointX, pointY, 2.0f * ring + baseRadius);
                                    timePoint.drawHighlight(canvas, pointX, pointY, ring + baseRadius);
                                    continue;
                                }
                                float pointX = itemX + offsetX;
                                float pointY = y;
                                timePoint.drawNormal(canvas, pointX, pointY, 3.0f * radiusStep + baseRadius);
                                timePoint.drawHighlight(canvas, pointX, pointY, baseRadius + radiusStep);
                            }
                        }
                    }
                }
            }
        }
        return y;
    }

    /**
     * Sets bounds from times at the origin, top 0 and bottom barHeight; callers offset them
     * afterwards. 1500..2500 at 100 px per second gives 150..250. Without keepWidth, widths under
     * labelGap are widened to it.
     */
    public final void layoutItemRect(TimelineItem item, boolean keepWidth) {
        item.getBounds().left = timeToPixels(item.getStartTime());
        item.getBounds().right = timeToPixels(item.getStopTime());
        item.getBounds().top = 0.0f;
        item.getBounds().bottom = barHeight;
        if (!keepWidth && item.getBounds().width() < labelGap) {
            item.getBounds().right = item.getBounds().left + labelGap;
        }
    }

    /**
     * The sticker and music menus, where rows can scroll vertically in onMove.
     */
    public boolean isSelectingItem() {
        return this.lastIndex == 2 || this.lastIndex == 1;
    }

    /**
     * Draws the transition button between each pair of adjacent pictures, the default icon for
     * pictures with a transition, with the selected one highlighted. Buttons shrink below zoom
     * 0.7. The first button reports its position to showtran when it lies in the middle half and
     * nothing is moving.
     */
    public final void drawTransitions(Canvas canvas) {
        if (this.picItems != null && this.picItems.size() > 1) {
            for (int i = 0; i < this.picItems.size() - 1; i++) {
                AdjustPicItem adjustPicItem = this.picItems.get(i);
                adjustPicItem.updateHitRect();
                Rect hitRect = adjustPicItem.getHitRect();
                if (hitRect.right >= 0) {
                    if (hitRect.left > canvas.getWidth()) {
                        // Buttons go left to right, so once one lies past the right edge the rest
                        // do too.
                        return;
                    }
                    Drawable itemIcon = adjustPicItem.getVideoData().getTransitions() != -1 ? TransitionCatalog.getDefaultIcon() : TransitionCatalog.getItemIcon(-1);
                    if (itemIcon != null) {
                        int dpToPx = AppConfig.dpToPx(2.0f);
                        // Each side moves in by (0.7 - zoom) * 2 dp: zoom 0.5 with 6 px for 2 dp
                        // gives 1.2, truncated by the int rect.
                        if (AppConfig.defaultScale < 0.7f) {
                            hitRect.left += (0.7f - AppConfig.defaultScale) * dpToPx;
                            hitRect.right -= (0.7f - AppConfig.defaultScale) * dpToPx;
                            hitRect.top += (0.7f - AppConfig.defaultScale) * dpToPx;
                            hitRect.bottom -= (0.7f - AppConfig.defaultScale) * dpToPx;
                        }
                        if (adjustPicItem == this.transition) {
                            this.fillPaint.setColor(this.colorHighlight);
                            canvas.drawRoundRect(new RectF(hitRect), this.highlightRadius, this.highlightRadius, this.fillPaint);
                        }
                        itemIcon.setBounds(hitRect);
                        itemIcon.draw(canvas);
                        // Only the first button reports its position, and only while no fling or
                        // touch is active.
                        if (i == 0 && !this.autoMove && !this.isAnimating) {
                            int width = itemIcon.getBounds().centerX();
                            if (this.timelineListener != null && width > canvas.getWidth() / 4 && width < (canvas.getWidth() / 4) * 3) {
                                this.timelineListener.showtran(itemIcon.getBounds().centerX(), itemIcon.getBounds().top);
                            }
                        }
                    }
                    if (i == 0 && isFirstRun()) {
                        drawIcon(canvas, hitRect, 16.0f, 12.0f, 0.0f);
                        drawHintText(canvas, StringRes.guideHint, 12);
                    }
                }
            }
        }
    }

    /**
     * Pushes every selection state to the listener; during picture animation the transition is
     * always reported as not chosen.
     */
    public void notifyChosenItems() {
        if (this.timelineListener != null) {
            this.timelineListener.choosepic(this.selPicItem != null);
            this.timelineListener.choosemusic(this.selectedMusic != null);
            this.timelineListener.choosesticker(this.selectedSticker != null);
            this.timelineListener.chooseeffect(this.selectedEffect != null);
            this.timelineListener.chooseFrame(this.selectedFrame != null);
            this.timelineListener.choosePip(this.pendingItem != null);
            // While inPicAnimation is set, listeners are always told that no transition is chosen.
            if (this.inPicAnimation) {
                this.timelineListener.choosetran(false, -1);
            } else {
                this.timelineListener.choosetran(this.transition != null, this.hitSegment);
            }
        }
    }

    public ItemListener getDelItem() {
        return this.trackHelper;
    }

    /**
     * Serializes the frames' data with Gson into a JSON array; null when no frame list exists.
     */
    @Override
    public String getFrameInfo() {
        if (this.frames == null) {
            return null;
        }
        ArrayList list = new ArrayList<>();
        for (FrameItem frameItem : this.frames) {
            list.add(frameItem.getFrame());
        }
        String json = AppConfig.gson.toJson(list);
        list.clear();
        return json;
    }

    public float getKeyFrameNearTime() {
        return this.keyFrameNearTime;
    }

    public ArrayList<AdjustPicItem> getList() {
        return this.picItems;
    }

    @Override
    public ArrayList<FrameItem> getListframe() {
        return this.frames;
    }

    public ArrayList<VideoClip> getListpip() {
        return this.overlayItems;
    }

    /**
     * Finds a start time from the playhead for a copied overlay. Walking overlays in list order,
     * any within 10 ms pushes the time past its end; the first gap before the next start is
     * returned. Playhead 1995 and an overlay at 2000..4000 give 4010, and a next overlay at 5000
     * leaves 4010. Past the end it returns totalDuration.
     */
    public int getPipCopytime() {
        float showtime = getShowtime();
        for (VideoClip next : this.overlayItems) {
            if (showtime > next.getStopTime()) {
                continue;
            }
            float startTime = next.getStartTime();
            float margin = 10;
            if (showtime >= startTime - margin && showtime <= next.getStopTime() + margin) {
                // too close to an existing overlay, move past its end
                showtime = next.getStopTime() + margin;
                continue;
            }
            if (showtime < next.getStartTime() - margin) {
                return (int) showtime;
            }
        }
        int duration = AppConfig.totalDuration;
        if (showtime < duration - 10) {
            return (int) showtime;
        }
        return duration;
    }

    @Override
    public FrameItem getSelFrameItem() {
        return this.selectedFrame;
    }

    public VideoClip getSelPipItem() {
        return this.pendingItem;
    }
    public int topLineCount;
    public float picsStartX;
    public int frameCount = 0;
    public boolean scrollPending = false;
    public float pressPos = 0.0F;
    /**
     * grabStart and grabEnd are the start and stop of the grabbed item, set by hitTestItems and
     * advanced by each move in applyScroll; the snap search runs on them.
     */
    public float grabStart = 0.0F;
    public float grabEnd = 0.0F;

    public int getSelmenu() {
        return lastIndex;
    }

    public StickerKeyFrameInfo getSelStickerKeyFrame() {
        return currentKeyFrame;
    }

    public AdjustPicItem getSelpicitem() {
        return selPicItem;
    }

    public StickerItem getSelstickeritem() {
        return selectedSticker;
    }

    public AdjustPicItem getSeltranpicitem() {
        return transition;
    }

    /**
     * The picture after the selected transition, or null when the transition is not followed by
     * one.
     */
    public AdjustPicItem getSeltranpicitemnext() {
        int index = picItems.indexOf(transition);
        if (index >= 0 && index <= picItems.size() - 2) {
            return picItems.get(index + 1);
        }
        return null;
    }

    public void countTopLines() {
        // Adds one to topLineCount for each non-empty list, up to four per call; the field is not
        // cleared here.
        if (AppConfig.isNotEmpty(effects)) {
            topLineCount++;
        }
        if (AppConfig.isNotEmpty(frames)) {
            topLineCount++;
        }
        if (AppConfig.isNotEmpty(overlayItems)) {
            topLineCount++;
        }
        if (AppConfig.isNotEmpty(stickers)) {
            topLineCount++;
        }
    }

    public AdjustPicItem getselpic() {
        return selPicItem;
    }

    public ViData getshowtimepic() {
        return getViDataAt(getShowtime());
    }

    /**
     * True once findMoreKey has been stored as false; its default of true gives false.
     */
    public boolean isFirstRun() {
        return !AppConfig.settingsStore.getBoolean(AppConfig.findMoreKey, true);
    }

    /**
     * Runs 600 ms after ACTION_DOWN when no later event cancelled it. An item under the finger
     * starts a whole-item move. Otherwise a still press on a picture in the main menu starts
     * reorder mode, outside handle drags and when nothing was dragged.
     */
    public final void handleLongPress() {
        // hasMoved is consumed here so the same check in onTouchEvent does not run again.
        if (hasMoved) {
            hasMoved = false;
            if (!actionPending && hitTestItems()) {
                actionPending = true;
                clearSelectionState(false);
                AppConfig.settingsStore.putBoolean(AppConfig.longDragMoveKey, false);
            }
        }
        if (longPressArmed) {
            if (selPicItem != null && lastIndex == -1) {
                longPressArmed = false;
            }
            // Reorder needs the main menu, no drag, and no handle mode.
            if (!modified && !dragging && lastIndex == -1 && touchMode != 1 && touchMode != 2 && hitTestPics()) {
                // The dragged indicator starts under the finger: the finger's x less the
                // indicators before it, 110 px each for an itemHeight of 100, less 30 dp.
                dragStartX = touchPoint.x - frameCount * AdjustPicItem.itemHeight * 1.1F;
                dragStartX -= AppConfig.dpToPx(30.0F);
                // The strip bounds are the limits onTouchEvent's edge scroll clamps to: width 1080
                // and five pictures of itemHeight 100 give -10..540.
                picsStartX = getWidth() / 2 - picItems.size() * AdjustPicItem.itemHeight * 1.1F;
                dragStartY = picsStartX;
                dragEndX = picsStartX + picItems.size() * AdjustPicItem.itemHeight * 1.1F;
                modified = true;
                clearSelectionState(true);
                if (timelineListener != null) {
                    timelineListener.startpiclongtouch();
                }
            }
        }
    }

    /**
     * Sets touchMode from the touch-down point. The mute toggle is tested first and returns early.
     * Picture handles record lastTapTime, lastSnapX at the edge and pressedDuration; item edges
     * record pressPos, the pressed edge's time, which becomes dragEdgePos.
     */
    public final void hitTestHandles() {
        if (!videoMute && muteIcon2 != null && muteIcon2.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
            timelineListener.setVideoMute(true);
            return;
        }
        if (videoMute && leftHandleIcon != null) {
            if (leftHandleIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                timelineListener.setVideoMute(false);
                return;
            }
        }
        // The first non-null selection decides which handles are tested, in this order: pic,
        // music, effect, frame, pendingItem, sticker. A selected pic with inPicAnimation set falls
        // through to the later selections.
        if (selPicItem != null && !inPicAnimation) {
            if (cutIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                touchMode = 1;
                lastTapTime = System.currentTimeMillis();
                float leftEdge = selPicItem.getStartTime();
                lastSnapX = leftEdge;
                int currentTime = getShowtime();
                if (selPicItem != null) {
                    pressedDuration = selPicItem.getStopTime() - selPicItem.getStartTime();
                }
                return;
            } else if (muteIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                touchMode = 2;
                lastTapTime = System.currentTimeMillis();
                float rightEdge = selPicItem.getStopTime();
                lastSnapX = rightEdge;
                int currentTime = getShowtime();
                if (selPicItem != null) {
                    pressedDuration = selPicItem.getStopTime() - selPicItem.getStartTime();
                }
                return;
            }
            touchMode = 0;
        } else if (selectedMusic != null) {
            // addOverlay and addPicIcon bounds are the left and right handles that drawItem placed
            // last.
            if (addOverlay.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                touchMode = 103;
                pressPos = selectedMusic.getStartTime();
            } else if (addPicIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                touchMode = 104;
                pressPos = selectedMusic.getStopTime();
            } else {
                touchMode = 0;
            }
        } else if (selectedEffect != null) {
            if (addOverlay.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                touchMode = 107;
                pressPos = selectedEffect.getStartTime();
            } else if (addPicIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                touchMode = 108;
                pressPos = selectedEffect.getStopTime();
            } else {
                touchMode = 0;
            }
        } else if (selectedFrame != null) {
            if (addOverlay.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                touchMode = 109;
                pressPos = selectedFrame.getStartTime();
            } else if (addPicIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                touchMode = 110;
                pressPos = selectedFrame.getStopTime();
            } else {
                touchMode = 0;
            }
        } else if (pendingItem != null) {
            if (addOverlay.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                touchMode = 111;
                pressPos = pendingItem.getStartTime();
            } else if (addPicIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                touchMode = 112;
                pressPos = pendingItem.getStopTime();
            } else {
                touchMode = 0;
            }
        } else if (selectedSticker != null) {
            if (addOverlay.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                touchMode = 105;
                pressPos = selectedSticker.getStartTime();
                selDuration = selectedSticker.getStopTime() - selectedSticker.getStartTime();
            } else if (addPicIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                touchMode = 106;
                pressPos = selectedSticker.getStopTime();
                selDuration = selectedSticker.getStopTime() - selectedSticker.getStartTime();
            } else {
                touchMode = 0;
            }
        } else {
            touchMode = 0;
        }
    }

    /**
     * For the open menu, finds the first item under touchPoint and records its tag in
     * activeItemIndex and its span in grabStart and grabEnd. Stickers, music, frames and overlays
     * also save row, start and stop for rollback; effects do not. Overlays are matched by getTag,
     * the others by getTagId.
     */
    public final boolean hitTestItems() {
        if (lastIndex == 2) { // Sticker
            if (stickers == null || stickers.size() == 0) return false;
            for (int i = 0; i < stickers.size(); i++) {
                StickerItem item = stickers.get(i);
                if (item != null && item.getBounds().contains(touchPoint.x, touchPoint.y)) {
                    activeItemIndex = item.getTagId();
                    grabStart = item.getStartTime();
                    grabEnd = item.getStopTime();
                    currentState = item.getLine();
                    selStart = item.getStartTime();
                    endOffset = item.getStopTime();
                    return true;
                }
            }
        } else if (lastIndex == 1) { // Music
            if (musicList == null) return false;
            for (int i = 0; i < musicList.size(); i++) {
                AudioItem item = musicList.get(i);
                if (item != null && item.getAudio() != null && item.getBounds().contains(touchPoint.x, touchPoint.y)) {
                    activeItemIndex = item.getTagId();
                    if (timelineListener != null) {
                        timelineListener.touchchangestart();
                    }
                    grabStart = item.getStartTime();
                    grabEnd = item.getStopTime();
                    selStart = item.getStartTime();
                    endOffset = item.getStopTime();
                    currentState = item.getLine();
                    return true;
                }
            }
        } else if (lastIndex == 3) { // Effect
            if (effects == null) return false;
            for (int i = 0; i < effects.size(); i++) {
                OverlayItem item = effects.get(i);
                if (item != null && item.getBounds().contains(touchPoint.x, touchPoint.y)) {
                    activeItemIndex = item.getTagId();
                    if (timelineListener != null) {
                        timelineListener.touchchangestart();
                    }
                    grabStart = item.getStartTime();
                    grabEnd = item.getStopTime();
                    return true;
                }
            }
        } else if (lastIndex == 4) { // Frame
            if (frames == null) return false;
            for (int i = 0; i < frames.size(); i++) {
                FrameItem item = frames.get(i);
                if (item != null && item.getBounds().contains(touchPoint.x, touchPoint.y)) {
                    activeItemIndex = item.getTagId();
                    if (timelineListener != null) {
                        timelineListener.touchchangestart();
                    }
                    grabStart = item.getStartTime();
                    grabEnd = item.getStopTime();
                    currentState = item.getLine();
                    selStart = item.getStartTime();
                    endOffset = item.getStopTime();
                    return true;
                }
            }
        } else if (lastIndex == 5) {
            if (overlayItems == null) return false;
            for (int i = 0; i < overlayItems.size(); i++) {
                VideoClip item = overlayItems.get(i);
                if (item != null && item.getBounds().contains(touchPoint.x, touchPoint.y)) {
                    activeItemIndex = item.getTag();
                    if (timelineListener != null) {
                        timelineListener.touchchangestart();
                    }
                    grabStart = item.getStartTime();
                    grabEnd = item.getStopTime();
                    currentState = item.getLine();
                    selStart = item.getStartTime();
                    endOffset = item.getStopTime();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds audio as a music item. null removes the selected music, or empties it when it is the
     * only entry. Otherwise the placeholder is reused or a new clip created, flagged selected
     * while loading and given a free row. Wave data comes from ArrayCache at once, or from
     * WaveRunnable 50 ms later.
     */
    public void addMusic(final ViAudio audio, final boolean select) {
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        CrashLogger.writeLog("setmusic " + (audio == null));
        if (audio == null) {
            // With one entry left it is kept and emptied, so the track keeps its placeholder.
            if (musicList.size() > 1) {
                unlinkItem(selectedMusic);
                musicList.remove(selectedMusic);
                setSelmusicitem(null);
            } else {
                selectedMusic.setAudio(null);
				selectedMusic.setNext(null);
				selectedMusic.setPrev(null);
            }
            invalidate();
            return;
        }
        final AudioItem newAudioItem;
        // The single empty entry is filled in rather than adding a second item.
        if (musicList.size() == 1 && musicList.get(0).getAudio() == null) {
            newAudioItem = musicList.get(0);
			CrashLogger.writeLog("first addmusic");
        } else {
            newAudioItem = new WaveformClip(trackHelper);
            newAudioItem.setBounds(new RectF());
        }
        newAudioItem.setAudio(audio);
        newAudioItem.setSelected(true);
        if (newAudioItem.getLine() == -1) {
            if (musicList != null && musicList.size() != 0) {
                newAudioItem.setLine(findFreeRow(newAudioItem, musicList));
            } else {
                newAudioItem.setLine(0);
            }
        }
        insertItem(newAudioItem, musicList);
        // Rows from 3 up are scrolled into view when the new item is selected.
        if (select && newAudioItem.getLine() >= 3) {
            scrollToIndex(newAudioItem.getLine());
        }
        if (TextUtils.isEmpty(audio.getUri())) {
            return;
        }
        // Cached wave data skips the delayed load.
        if (ArrayCache.hasPrimary(audio.getUri())) {
            int[] primary = ArrayCache.getPrimary(audio.getUri());
            if (primary != null) {
                onMusicLoaded(primary, newAudioItem, select, audio);
                return;
            }
        }
        postDelayed(new WaveRunnable(this, audio, newAudioItem, select), 50);
    }

    /**
     * Finishes loading: clears the loading flag and, with enough wave data and audio attached,
     * stores the length and markers. With select it becomes the selected music; otherwise the
     * music selection is cleared. The listener's hideload is always called.
     */
    public void onMusicLoaded(int[] waveData, AudioItem audioItem, boolean select, ViAudio viAudio) {
        audioItem.setSelected(false);
        if (waveData != null && waveData.length > AppConfig.waveDataMinLength && audioItem.getAudio() != null) {
            // waveData[2] holds the music length in ms.
            audioItem.setMusicLength(waveData[2]);
            audioItem.setMarkers(waveData);
            if (select) {
                selectedMusic = audioItem;
                // Loaded off the main thread: the editor shows the chosen track's row there.
                post(() -> {
                    if (timelineListener != null) {
                        timelineListener.choosemusic(true);
                    }
                });
                // Audio-only tracks end at videotime + length at most: videotime 1000, length 4000
                // and stop 8000 give 5000.
                if (audioItem.getAudio().isIsaudio()) {
                    audioItem.setEndTime(Math.min(viAudio.getVideotime() + waveData[2], audioItem.getStopTime()));
                }
            } else {
                setSelmusicitem(null);
            }
        }
        postInvalidate();
        TimelineListener listener = timelineListener;
        if (listener != null) {
            listener.hideload();
        }
    }

    /**
     * Finds the picture under touchPoint and records its tag in highlightType, its index in
     * frameCount, and selects it.
     */
    public final boolean hitTestPics() {
        if (picItems == null || picItems.size() == 0) return false;
        for (int i = 0; i < picItems.size(); i++) {
            if (picItems.get(i).getItemRect().contains(touchPoint.x, touchPoint.y)) {
                highlightType = picItems.get(i).getTag();
                frameCount = i;
                setSelpicitem(picItems.get(i)); // Important to set selected item
                return true;
            }
        }
        return false;
    }

    /**
     * Ruler step in 25 ms ticks. Below zoom 0.75 the base is multiplied by 1.5 to 6 and any zoom
     * under 1 doubles it; above zoom 2, 4, 8 or 16 it drops to 20, 10, 4 or 2. Base 40: zoom 0.5
     * gives 40 * 2 * 2 = 160 ticks (4000 ms), zoom 0.9 gives 80, zoom 3 gives 20 (500 ms).
     */
    public int calcTimeStep(int baseStep) {
        float step = baseStep;
        float scale = AppConfig.defaultScale;
        if (scale < 1) {
            if (scale < 0.75) {
                if (scale > 0.6) {
                    step *= 1.5f;
                } else if (scale > 0.45) {
                    step *= 2.0f;
                } else if (scale > 0.275) {
                    step *= 3.0f;
                } else if (scale > 0.175) {
                    step *= 4.0f;
                } else {
                    step *= 6.0f;
                }
            }
            // Every zoom under 1 doubles the step.
            return (int) (step * 2.0f);
        }
        // Zooms between 1 and 2 keep the base step.
        if (scale > 16) step = 2.0f;
        else if (scale > 8) step = 4.0f;
        else if (scale > 4) step = 10.0f;
        else if (scale > 2) step = 20.0f;
        return (int) step;
    }

    public void disableAutoScroll() {
        autoMove = false;
    }

    public int snapTime(int snapValue, boolean flag) {
        int maxDuration = AppConfig.maxDurationLimit;
        if (effects == null || effects.size() == 0) {
            return Math.min(snapValue + maxDuration, AppConfig.totalDuration);
        }
        // The end is capped at start + maxDurationLimit and at totalDuration. Then every
        // effect that overlaps the span pulls it to 1 before that effect's start. For example,
        // snapValue 1000 and limit 3000 give 4000. An effect at 2500..5000 then gives 2499.
        float snappedTime = Math.min(maxDuration + snapValue, AppConfig.totalDuration);
        for (OverlayItem next : effects) {
            if (snappedTime >= next.getStartTime() && next.getStopTime() > snapValue) {
                snappedTime = next.getStartTime() - 1;
            }
        }
        return (int) snappedTime;
    }

    /**
     * Latest end for an overlay starting at startTime: startTime + endTime, capped at
     * totalDuration, then pulled to 1 before each overlay that overlaps the span. Start 1000,
     * endTime 4000 and total 10000 give 5000; an overlay at 3000..6000 makes it 2999.
     */
    public int clampEndTime(int startTime, int endTime) {
        float marker = Math.min(AppConfig.totalDuration, endTime + startTime);
        if (overlayItems == null || overlayItems.size() == 0) {
            return (int) marker;
        }
        for (VideoClip next : overlayItems) {
            if (marker >= next.getStartTime() && next.getStopTime() > startTime) {
                marker = next.getStartTime() - 1;
            }
        }
        return (int) marker;
    }

    /**
     * Applies a speed change to the selected picture. On success the layout is rebuilt and
     * reported (1 is not -1), and a playhead past the picture's end moves to 100 ms before it.
     */
    public boolean seekSelectedPic(float timePoint) {
        if (selPicItem == null) {
            return false;
        }
        if (selPicItem.applySpeed(timePoint)) {
            refreshLayout(1.0f);
            // The playhead lands 100 ms inside the picture so it stays selected.
            if (showTime > selPicItem.getStopTime()) {
				setShowtimeOnly((int) selPicItem.getStopTime() - 100);
            }
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Returns the stop of the first picture ending within 50 ms of xPos, else xPos: a stop of 3000
     * with xPos 2960 gives 3000.
     */
    public int snapToPic(int xPos) {
        if (!AppConfig.isNotEmpty(picItems)) {
            return xPos;
        }
        for (AdjustPicItem picItem : picItems) {
            if (Math.abs(picItem.getStopTime() - xPos) < 50) {
                return (int) picItem.getStopTime();
            }
        }
        return xPos;
    }

    public boolean hasSelStickerKeyFrame() {
        if (currentKeyFrame != null) {
            return true;
        }
        return false;
    }

    /**
     * Negative time means the playhead; under 100 ms the first effect is returned whatever its
     * span.
     */
    public OverlayItem getItemAtTime(int time) {
        if (effects == null || effects.size() == 0) {
            return null;
        }
        if (time < 0) {
            time = getShowtime();
        }
        // The early timeline start always maps to the first entry.
        if (time < 100) {
            return effects.get(0);
        }
        for (OverlayItem item : effects) {
            if (item.getStartTime() <= time && item.getStopTime() >= time) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same lookup as getItemAtTime for pictures.
     */
    public AdjustPicItem getPicAtTime(int time) {
        if (picItems == null || picItems.size() == 0) {
            return null;
        }
        if (time < 0) {
            time = getShowtime();
        }
        if (time < 100) {
            return picItems.get(0);
        }
        for (AdjustPicItem item : picItems) {
            if (item.getStartTime() <= time && item.getStopTime() >= time) {
                return item; // Found the item at the specified time
            }
        }
        return null;
    }

    // Moves stickers that start after the picture back by the picture's duration
    public void shiftStickersAfter(AdjustPicItem picItem) {
        // A picture at 2000..5000 (3000 ms) moves a sticker at 6000..7000 to 3000..4000; stickers
        // starting before 5000 stay.
        ArrayList<StickerItem> list = stickers;
        if (list != null) {
            for (StickerItem item : list) {
                if (item.getStartTime() >= picItem.getStopTime()) {
                    item.setStartTime(item.getStartTime() - picItem.getDuration());
                    item.setStopTime(item.getStopTime() - picItem.getDuration());
                }
            }
        }
    }

    // Logic to link items
    public final void linkNeighbors(final TimelineItem item, final ArrayList<? extends TimelineItem> list){
        // Among items on the same row, finds the nearest one ending at or before item's start and
        // the nearest one starting at or after its end, and links both ways. Overlapping items are
        // ignored; an item with no neighbour on a side gets null there.
        if (list.size() <= 0) return;
        float leastLeftDistance = -1.0f;
        float leastRightDistance = -1.0f;
        TimelineItem leastLeftItem = null;
        TimelineItem leastRightItem = null;

        for (TimelineItem otherItem : list) {
            if (otherItem.getLine() != item.getLine() || otherItem == item) {
                continue;
            }
            if (otherItem.getStopTime() <= item.getStartTime()) {
                float distance = item.getStartTime() - otherItem.getStopTime();
                if (leastLeftDistance == -1.0f || distance < leastLeftDistance) {
                    leastLeftDistance = distance;
                    leastLeftItem = otherItem;
                }
            }
            if (otherItem.getStartTime() >= item.getStopTime()) {
                float distance = otherItem.getStartTime() - item.getStopTime();
                if (leastRightDistance == -1.0f || distance < leastRightDistance) {
                    leastRightDistance = distance;
                    leastRightItem = otherItem;
                }
            }
        }
        item.setPrev(leastLeftItem);
        if (leastLeftItem != null) {
            leastLeftItem.setNext(item);
        }
        item.setNext(leastRightItem);
        if (leastRightItem != null) {
            leastRightItem.setPrev(item);
        }
    }

    /**
     * Same as linkNeighbors for stickers; rebuildTrackLinks uses it row by row.
     */
    public final void linkEffectNeighbors(StickerItem effectItem, ArrayList<StickerItem> list){
        if (list.size() <= 0) return;
        float leastLeftDistance = -1.0f;
        float leastRightDistance = -1.0f;
        StickerItem leastLeft = null;
        StickerItem leastRight = null;

        for (StickerItem otherItem : list) {
            if (otherItem.getLine() != effectItem.getLine() || otherItem == effectItem) {
                continue;
            }
            if (otherItem.getStopTime() <= effectItem.getStartTime()) {
                float distance = effectItem.getStartTime() - otherItem.getStopTime();
                if (leastLeftDistance == -1.0f || distance < leastLeftDistance) {
                    leastLeftDistance = distance;
                    leastLeft = otherItem;
                }
            }
            if (otherItem.getStartTime() >= effectItem.getStopTime()) {
                float distance = otherItem.getStartTime() - effectItem.getStopTime();
                if (leastRightDistance == -1.0f || distance < leastRightDistance) {
                    leastRightDistance = distance;
                    leastRight = otherItem;
                }
            }
        }
        effectItem.setPrev(leastLeft);
        if (leastLeft != null) {
            leastLeft.setNext(effectItem);
        }
        effectItem.setNext(leastRight);
        if (leastRight != null) {
            leastRight.setPrev(effectItem);
        }
    }

    /**
     * Scans rows upward from 0 and returns the first row that holds no other sticker, or whose
     * stickers none overlap this one. When an overlap is found and no sticker has yet been seen on
     * a higher row, the next row must be empty, so it is returned without scanning.
     * higherRowSeen is never reset, so once set it stays set for later rows.
     */
    public final int findFreeTrack(ArrayList<StickerItem> list, StickerItem stickerItem) {
        boolean higherRowSeen = false;
        LinkedList<StickerItem> tracks = new LinkedList<StickerItem>();
        int currentTrack = 0;
        while (currentTrack < Integer.MAX_VALUE) {
            boolean canAddToCurrentTrack = true;
            tracks.clear();
            Iterator<StickerItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                StickerItem otherItem = iterator.next();
                if (otherItem.getLine() == currentTrack && otherItem != stickerItem) {
                    tracks.add(otherItem);
                } else if (otherItem.getLine() > currentTrack) {
                    higherRowSeen = true;
                }
            }
            if (tracks.size() <= 0) {
                return currentTrack;
            }
            Iterator<StickerItem> overlapCheckIterator = tracks.iterator();
            while (true) {
                if (overlapCheckIterator.hasNext()) {
                    StickerItem trackItem = overlapCheckIterator.next();
                    if (!isOverlapping(stickerItem, trackItem)) {
                        continue;
                    }
                    if (!higherRowSeen) {
                        return currentTrack + 1;
                    }
                    canAddToCurrentTrack = false;
                    break;
                } else {
                    break;
                }
            }
            if (canAddToCurrentTrack) {
                return currentTrack;
            }
            currentTrack++;
        }
        return tracks.size();
    }
    public Paint yellowTextPaint = new Paint();
    public ClipItem touchHandler;
    public MusicItem multiTouchHandler;
    public int trackIndex;
    public float lastScale;
    public float dragStartY;
    public long firstTapTime = 0L;
    public long secondTapTime = 0L;
    public final float[] lastTouchPoint = {-1.0F, -1.0F};
    public Rect drawRect = new Rect();
    public int baseWidth = 112;
    public int baseHeight = 103;
    public int selectedLine = -1;
    public int scrollState = 0;
    public boolean showKeyFrames = true;
    public int offsetX = 0;
    public int offsetY = 0;

    /**
     * Latest end for a frame starting at t. Without frames it is t + 3999, capped at
     * totalDuration. With frames it is t + maxDurationLimit capped the same way, then pulled to 1
     * before each frame that overlaps the span.
     */
    public int clampShowtime(int t) {
        if (frames == null || frames.size() == 0) {
            return Math.min(t + 3999, AppConfig.totalDuration);
        } else {
            // With t 1000, limit 3000 and a frame at 2500..5000, the result is 2499.
            float max = Math.min(AppConfig.totalDuration, AppConfig.maxDurationLimit + t);
            for (FrameItem frame : frames) {
                if (max >= frame.getStartTime() && frame.getStopTime() > t) {
                    max = frame.getStartTime() - 1.0F;
                }
            }
            return (int) max;
        }
    }

    /**
     * Replaces pendingItem with the list entry of the same tag, or clears it when none matches; it
     * returns without redrawing when a match is found.
     */
    public void resolveSelectedKeyFrame() {
        if (pendingItem != null) {
            ArrayList<VideoClip> overlayItems = this.overlayItems;
            if (overlayItems != null) {
                Iterator<VideoClip> iterator = overlayItems.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        VideoClip next = iterator.next();
                        if (next.getTag() == pendingItem.getTag()) {
                            pendingItem = next;
                            return;
                        }
                    } else {
                        pendingItem = null;
                        break;
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * Builds everything drawing and touch need. textPaint starts as a copy of animPaint, so
     * animPaint is set up first; updateSizes runs last to set sizes and strokes.
     */
    public final void initPaints() {
        TimePoint.initPaint();
        ViewConfiguration.get(getContext()).getScaledTouchSlop();
        clipPath = new Path();

        animPaint = new Paint();
        animPaint.setAntiAlias(true);
        animPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        animPaint.setColor(0xFFFFFFFF);
        animPaint.setStrokeCap(Paint.Cap.ROUND);

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint.setColor(Color.parseColor("#66000000"));
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint2 = new TextPaint();
        textPaint2.setColor(Color.parseColor("#80FFFFFF"));
        textPaint2.setTypeface(AppConfig.fontMono);
        textPaint2.setTextAlign(Paint.Align.CENTER);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#66000000"));
        backgroundPaint.setAlpha(125);

        yellowTextPaint.setColor(Color.parseColor("#FFD620"));
        yellowTextPaint.setAntiAlias(true);
        yellowTextPaint.setStrokeCap(Paint.Cap.ROUND);
        yellowTextPaint.setTypeface(AppConfig.fontMono);

        // textPaint copies animPaint's settings with no stroke width.
        this.textPaint = new Paint(this.animPaint);
        textPaint.setStrokeWidth(0);
        textPaint.setTypeface(AppConfig.fontDefault);

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);

        animationPaint = new Paint();
        animationPaint.setAntiAlias(true);
        animationPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        // touchHandler takes single-finger moves and multiTouchHandler pinches.
        touchHandler = new ClipItem(AppConfig.appContext, new TouchGestureListener());
        multiTouchHandler = new MusicItem(AppConfig.appContext, new ScaleGestureListener());


        drawAddIcon = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.drawAddIcon, null);
        cutIcon = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.cutIcon, null);
        muteIcon = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.muteIcon, null);
        leftHandleVideo = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.leftHandleVideo, null);
        frameDrawable = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.frameDrawable, null);
        addOverlay = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.addOverlay, null);
        hasLabelCollision = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.hasLabelCollision, null);
        addPicIcon = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.addPicIcon, null);
        mirrorIcon = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.mirrorIcon, null);
        addIcon = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.addIcon, null);

        hasFreeOverlayTime = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.hasFreeOverlayTime, null);
        copyIcon = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.copyIcon, null);
        currentKeyFrameIcon = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.currentKeyFrameIcon, null);
        drawOverlays = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.drawOverlays, null);
        extraIcon = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.extraIcon, null);
        guideDrawable = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.guideDrawable, null);
        addIcon2 = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.addIcon2, null);
        duplicateIcon = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.duplicateIcon, null);
        leftHandleIcon = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.leftHandleIcon, null);
        muteIcon2 = AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.muteIcon2, null);

        velocityTracker = VelocityTracker.obtain();
        scroller = new Scroller(AppConfig.appContext);

        // The placeholder music entry exists before the first draw.
        addMusicFromPath(getContext().getString(StringRes.labelText));

        // scrollAnimator runs 0 to 1 over 500 ms; addPicAfterSelected starts it, and drawClips
        // reads its value while isAnimating holds.
        scrollAnimator = new ValueAnimator();
        scrollAnimator.setDuration(500);
        scrollAnimator.setFloatValues(0, 1);
        scrollAnimator.addUpdateListener(animation -> {
            onAnimInvalidate(animation);
        });

        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // scrollAnimating stays true only while the scroll animation runs.
                AdjustProgressBar.this.scrollAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                AdjustProgressBar.this.scrollAnimating = true;
            }
        });

        // fadeAnimator runs 0 to 1 over 300 ms and moves showTime from baseShowtime toward
        // baseShowtime + showtimeOffset; animateToItem sets both before starting it.
        fadeAnimator = new ValueAnimator();
        fadeAnimator.setDuration(300);
        fadeAnimator.setFloatValues(0, 1);
        fadeAnimator.addUpdateListener(animation -> {
            onScrollAnimUpdate(animation);
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (released) {
                    return;
                }
                super.onAnimationCancel(animation);
                // A cancel jumps straight to the target time.
                setShowtime((int) (baseShowtime + showtimeOffset));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Item bounds are refreshed even when the view is released and the rest is
                // skipped.
                updateItemBounds();
                if (released) {
                    return;
                }
                super.onAnimationEnd(animation);
                // After a picture handle drag, the playhead lands on the picture's start (mode 1)
                // or stop (mode 2) through setProgress and the picture is reported chosen.
                if (AdjustProgressBar.getSelPicItemOf(AdjustProgressBar.this) != null) {
                    if (getLastTouchModeOf(AdjustProgressBar.this) == 1) {
                        setProgress((int) AdjustProgressBar.getSelPicItemOf(AdjustProgressBar.this).getStartTime(), true);
                        if (timelineListener != null) {
                            timelineListener.choosepic(true);
                        }
                    } else if (getLastTouchModeOf(AdjustProgressBar.this) == 2) {
                        setProgress((int) AdjustProgressBar.getSelPicItemOf(AdjustProgressBar.this).getStopTime(), true);
                        if (timelineListener != null) {
                            timelineListener.choosepic(true);
                        }
                    }
                } else {
                    // Without a selected picture, the final time is set without setProgress's
                    // selection checks.
                    setShowtimeOnly((int) (baseShowtime + showtimeOffset));
                }
                if (timelineListener != null) {
                    timelineListener.onlyChangeTime(showTime);
                }
            }
        });
        updateSizes();
    }
    /**
     * Adds or removes a key frame at the playhead on the selected sticker. It returns 1 when
     * added, -1 when removed and 0 when no sticker is selected or the playhead lies outside it.
     * The current key frame, the one drawStickers found under the playhead, is removed; otherwise
     * a new one is added with matrixValue and the list sorted by start time.
     */
    public int toggleKeyFrame(float[] matrixValue, float[] bounds) {
        if (selectedSticker != null && getShowtime() >= selectedSticker.getStartTime() && getShowtime() <= selectedSticker.getStopTime()) {
            int result;
            // currentKeyFrame comes from the last draw, so it reflects the marker under the
            // playhead at that time.
            if (currentKeyFrame != null) {
                selectedSticker.getSticker().getKeyFrameInfos().remove(currentKeyFrame);
                currentKeyFrame = null;
                result = -1;
            } else {
                StickerKeyFrameInfo keyFrameInfo = new StickerKeyFrameInfo();
                currentKeyFrame = keyFrameInfo;
                keyFrameInfo.setStartTime(getShowtime());
                keyFrameInfo.setMatrixValue(matrixValue);
                if (selectedSticker.getSticker().getKeyFrameInfos() == null) {
                    selectedSticker.getSticker().setKeyFrameInfos(new ArrayList<>());
                }
                
                selectedSticker.getSticker().getKeyFrameInfos().add(keyFrameInfo);
                selectedSticker.getSticker().getKeyFrameInfos().sort(new Comparator<StickerKeyFrameInfo>() {
                    @Override
                    public int compare(StickerKeyFrameInfo o1, StickerKeyFrameInfo o2) {
                        return (int) (o1.getStartTime() - o2.getStartTime());
                    }
                });
                result = 1;
            }
            return result;
        } else {
            return 0;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn, not even the base view, while released is set.
        if (released) return;
        super.onDraw(canvas);
        try {
            // A failure in drawScene is printed, and that frame is left partly drawn.
            drawScene(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for all touches; blocked while recording runs. Every event feeds velocityTracker
     * and currentPoint, and two-finger events also go to the scale handler. Single-finger events
     * go to touchHandler unless reordering. The long press is posted on ACTION_DOWN, cancelled by
     * any later event, and the same checks also run inline for events arriving 400 or 600 ms after
     * the press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.lastMotionEvent = event;
        if (isFixedLayout && !isPinchEnded) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // The tracker sees every event, including the one that ends the touch.
        velocityTracker.addMovement(event);
        currentPoint = new PointF(event.getX(), event.getY());
        // ACTION_POINTER_UP flags pointerChanged.
        if (event.getPointerCount() >= 2) {
            multiTouchHandler.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                pointerChanged = true;
            }
        }
        // ACTION_DOWN resets the per-touch state and records the playhead time in downX.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AnalyticsLogger.logEvent("Move_Adjust", true);
            movable = true;
            dragging = false;
            isAnimating = true;
            // dragDistance records the zoom at the press; reorder requires it unchanged, so a
            // pinch during the press blocks reorder.
            dragDistance = AppConfig.defaultScale;
            lastClickTime = System.currentTimeMillis();
            stopScrolling();
            if (touchPoint == null) {
                touchPoint = new PointF();
            }
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
            // The anchor records where the press began for onMove's auto-scroll zones.
            anchor = new Anchor(touchPoint.x, touchPoint.y);
            longPressArmed = true;
            hasMoved = true;

            if (timelineListener != null) {
                timelineListener.ontouch();
            }
            hitTestHandles();
            // An edge drag, and its snap search, start from the pressed edge's time.
            dragEdgePos = pressPos;
            lastDownTime = System.currentTimeMillis();
            // downX records the playhead time, not a pixel x; finishTouch's tap test compares
            // against it.
            downX = showTime;
            hasZoomed = false;
            fingerLifted = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (modified) {
                try {
                    swapDraggedPic();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            updateItemBounds();
            isAnimating = false;
            finishTouch();
            hasDragTarget = false;
            dragEnabled = false;
        } else if (event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_POINTER_2_UP) {
            if (timelineListener != null) {
                timelineListener.doubleZoom();
            }
        }
        // While reordering pictures, dragging near either edge scrolls the strip.
        if (modified && event.getAction() == MotionEvent.ACTION_MOVE) {
            float px = (float) (getWidth() / 4);
            float abs = Math.abs(event.getX() - getWidth() / 2);
            if (abs > px) {
                // Edge scroll speed grows past a quarter-width dead zone, from 10 at its border to
                // 60 at the edge. Width 1000 and x 100 give abs 400 and px 250, so (150 / 250) *
                // 50 + 10 = 40. A finger on the left moves the indicators right, up to dragEndX;
                // on the right it moves them left, down to dragStartY.
                float step = (((abs - px) / px) * 50.0f) + 10.0f;
                if (event.getX() < px) {
                    this.dragStartX += step;
                    if (this.dragStartX > this.dragEndX) {
                        dragStartX = this.dragEndX;
                    }
                } else {
                    this.dragStartX -= step;
                    if (this.dragStartX < this.dragStartY) {
                        this.dragStartX = this.dragStartY;
                    }
                }
            }
        } else if (event.getPointerCount() < 2) {
            touchHandler.handleTouch(event);
        }
        // Any event other than ACTION_DOWN cancels the pending long press.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            postDelayed(this.longPressRunnable, 600);
        } else {
            removeCallbacks(this.longPressRunnable);
        }
        // Same item-move trigger as handleLongPress for events more than 400 ms after the press;
        // isTouchingPoint must also accept the current position.
        if (System.currentTimeMillis() - lastClickTime > 400 && hasMoved) {
            hasMoved = false;
            if (!actionPending && hitTestItems() && isTouchingPoint(event.getX(), event.getY())) {
                actionPending = true;
                clearSelectionState(false);
                AppConfig.settingsStore.putBoolean(AppConfig.longDragMoveKey, false);
            }
        }
        // A long press on a picture starts reorder mode.
        if (System.currentTimeMillis() - lastClickTime > 600 && longPressArmed) {
            if (selPicItem != null && lastIndex == -1) {
                longPressArmed = false;
            }
            // The zoom must be unchanged since the press, so a pinch blocks reorder.
            if (!modified && !dragging && dragDistance
                    == AppConfig.defaultScale && lastIndex == -1 && (touchMode != 1 && touchMode != 2) && hitTestPics() && isTouchingPoint(event.getX(), event.getY())) {
                this.dragStartX = touchPoint.x - frameCount * AdjustPicItem.itemHeight * 1.1f;
                this.dragStartX -= AppConfig.dpToPx(30.0f);
                this.dragStartY = getWidth() / 2 - picItems.size() * AdjustPicItem.itemHeight * 1.1f;
                this.dragEndX = this.dragStartY + picItems.size() * AdjustPicItem.itemHeight * 1.1f;
                modified = true;
                clearSelectionState(true);
                if (timelineListener != null) {
                    timelineListener.startpiclongtouch();
                }
            }
        }

        invalidate();
        return true;
    }

    /**
     * Swaps selPicItem for the list entry with the same tag, or clears it when none remains.
     */
    public void refreshSelectedPic() {
        if (selPicItem != null) {
            Iterator<AdjustPicItem> iterator=picItems.iterator();
            boolean found=false;
            while (iterator.hasNext()) {
                AdjustPicItem next=iterator.next();
                if (next.getTag() == selPicItem.getTag()) {
                    setSelpicitem(next);
                    found=true;
                    break;
                }
            }
            if(!found)
                setSelpicitem(null);
        }
    }

    /**
     * Data of the picture at time; under 100 ms always the first picture's data, null when none
     * covers the time.
     */
    public ViData getViDataAt(int time) {
        if (picItems == null || picItems.size() == 0) {
            return null;
        }
        if (time < 100) {
            return picItems.get(0).getVideoData();
        }
        for (AdjustPicItem picItem : picItems) {
            if (picItem.getStartTime() <= time && picItem.getStopTime() >= time) {
                return picItem.getVideoData();
            }
        }
        return null;
    }

    /**
     * Moves overlapping stickers apart. Each pass ends with the second sticker of the last
     * overlapping pair found on one row, moves it to a free row via findFreeTrack, and recurses
     * until no pair overlaps.
     */
    public final void mergeOverlapStickers() {
        StickerItem overlap = null;

        for (StickerItem stickerA : stickers) {
            for (StickerItem stickerB : stickers) {
                if (stickerA != stickerB
                        && stickerA.getLine() == stickerB.getLine()
                        && isOverlapping(stickerA, stickerB)) {
                    overlap = stickerB;
                    break;
                }
            }
        }

        // maxLayer grows so the moved sticker's row is drawn.
        if (overlap != null) {
            overlap.setLine(findFreeTrack(stickers, overlap));

            maxLayer = Math.max(maxLayer, overlap.getLine());

            mergeOverlapStickers();
        }
    }


    /**
     * Swaps the dragged picture (at index frameCount) with the one whose indicator lies under the
     * finger's current x, using the press's y, and reports the change.
     */
    public final void swapDraggedPic() {
        for (AdjustPicItem item : picItems) {
            // The dragged picture itself (tag highlightType) and pictures without an indicator are
            // skipped.
            if (item.getIndicatorRect() == null || item.getTag() == highlightType || !item.getIndicatorRect().contains(currentPoint.x, touchPoint.y)) {
                continue;
            } else {
                int indexOf = picItems.indexOf(item);
                AdjustPicItem hovered = picItems.get(frameCount);
                picItems.set(indexOf, hovered);
                picItems.set(frameCount, item);
                frameCount = indexOf;


                if (timelineListener != null) {
                    timelineListener.changeend();
                }
                dragging = true;
                return;
            }
        }
    }

    /**
     * Removes every sticker bound to viData by identity, reporting each tag to delsticker.
     */
    public void removeStickersOf(ViData viData) {
        if (stickers == null || stickers.size() == 0) {
            return;
        }
        LinkedList linkedList = new LinkedList();
        Iterator<StickerItem> it = stickers.iterator();
        while (it.hasNext()) {
            StickerItem next = it.next();
            if (next.getData() == viData) {
                next.setData(null);
                linkedList.add(next);
            }
        }
        if (linkedList.size() <= 0) {
            return;
        }
        Iterator removedIt = linkedList.iterator();
        while (removedIt.hasNext()) {
            StickerItem sticker = (StickerItem) removedIt.next();
            removeSticker(sticker);
            timelineListener.delsticker(sticker.getTagId());
            sticker.setSticker(null);
        }
    }

    /**
     * Binds the sticker to the first picture whose stop lies after the sticker's start, with rank
     * the offset from that picture's start: a picture at 2000..5000 and a sticker at 3500 give
     * 1500. Starts at or after the last stop bind nothing.
     */
    public final void bindStickerToPic(StickerItem stickerInfo) {
        if (picItems == null || picItems.size() == 0) {
            return;
        }
        int i = 0;
        while (true) {
            if (i < picItems.size()) {
                AdjustPicItem adjustPicItem = picItems.get(i);
                if (stickerInfo.getStartTime() < adjustPicItem.getStopTime()) {
                    ViData viData = adjustPicItem.getVideoData();
                    float rank = (int) stickerInfo.getStartTime() - adjustPicItem.getStartTime();
                    stickerInfo.setData(viData);
                    stickerInfo.setRank(rank);
                    return;
                }
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Resets all dp-based sizes and stroke widths; drawAudioTrack calls it each frame.
     */
    public void updateSizes() {
        TimelineView.initDimensions();
        animPaint.setStrokeWidth(AppConfig.density * 2.0f);
        outlinePaint.setStrokeWidth(AppConfig.density * 2.3f);
        textPaint2.setTextSize(AppConfig.dpToPx(8.0f));
        yellowTextPaint.setTextSize(DensityUtils.dpToPx(10.0f));
        framePaint.setStrokeWidth(AppConfig.density * 2.0f);
        textPaint.setTextSize(AppConfig.dpToPx(8.0f));
        handleHalfWidth = AppConfig.dpToPx(9.0f);
        frameWidth = AppConfig.dpToPx(11.0f);
        cornerRadius = AppConfig.dpToPx(2.0f);
        labelGap = AppConfig.dpToPx(10.0f);
        handleGap = AppConfig.dpToPx(12.0f);
        barHeight = AppConfig.dpToPx(30.0f);
        itemSpacing = AppConfig.dpToPx(35.0f);
        gapSize = AppConfig.dpToPx(6.0f);
        // baseY lies one row plus a picture height and 5 dp below the top.
        baseY = (itemSpacing + AdjustPicItem.itemHeight) + AppConfig.dpToPx(5.0f);
        // The sticker and music rows, which a long-press move reads the finger's row from, start there.
        trackTop = baseY;
    }

    /**
     * Keeps stickers in step with picture edits. During a picture handle drag, stickers bound to
     * that picture move or are clipped; the rest re-derive from their picture's start plus rank,
     * kept at least 500 ms before its stop. This needs a selected picture; overlap resolution and
     * relinking always follow.
     */
    public void adjustStickers(boolean regenerate) {
        if (stickers == null || stickers.size() == 0 || modified) {
            return;
        }
        if (selPicItem != null) {
            for (int i = stickers.size() - 1; i >= 0; i--) {
                StickerItem sticker = stickers.get(i);
                float duration = sticker.getStopTime() - sticker.getStartTime();
                // Stickers on the picture whose edge is being dragged follow the new bounds.
                if (regenerate && selPicItem.getVideoData() == sticker.getData() && (touchMode == 1 || touchMode == 2)) {
                    float startTime = sticker.getStartTime();
                    float stopTime = sticker.getStopTime();
                    // The change in the selected picture's length, measured against pressedDuration.
                    // Stickers bound to that picture are moved by this amount or clamped to its
                    // bounds.
                    float lengthChange = selPicItem.getStopTime() - selPicItem.getStartTime() - pressedDuration;
                    // Mode 1: stickers follow the start change. With lengthChange -400 and a
                    // sticker 100 ms into the picture, offsetInPic is -300, so it starts at the
                    // picture start and loses 300 ms from its end.
                    if (touchMode == 1) {
                        sticker.setStartTime(startTime + lengthChange);
                        if (lengthChange < 0) {
                            float offsetInPic = (startTime - selPicItem.getStartTime()) + lengthChange;
                            if (offsetInPic < 0) {
                                sticker.setStartTime(selPicItem.getStartTime());
                                sticker.setStopTime((duration + selPicItem.getStartTime()) + offsetInPic);
                            } else {
                                sticker.setStopTime(sticker.getStartTime() + duration);
                            }
                        } else {
                            sticker.setStopTime(sticker.getStartTime() + duration);
                        }
                    } else if (touchMode == 2) {
                        // Mode 2: stickers keep their start, capped at the picture's new stop.
                        if (startTime > selPicItem.getStopTime()) {
                            sticker.setStartTime(selPicItem.getStopTime());
                        } else {
                            sticker.setStartTime(startTime);
                        }
                        if (lengthChange < 0) {
                            if (stopTime < selPicItem.getStopTime() - lengthChange) {
                                float newStop = startTime + duration;
                                if (newStop < selPicItem.getStopTime()) {
                                    sticker.setStopTime(newStop);
                                } else {
                                    sticker.setStopTime(selPicItem.getStopTime());
                                }
                            } else {
                                sticker.setStopTime((startTime + duration) + lengthChange);
                                detachStickersOf(sticker.getData());
                            }
                        } else {
                            sticker.setStopTime(startTime + duration);
                        }
                    }
                    // Stickers shorter than 500 ms after the change are removed and reported.
                    if (sticker.getStopTime() - sticker.getStartTime() < 500) {
                        removeSticker(sticker);
                        timelineListener.delsticker(sticker.getTagId());
                    } else {
                        sticker.getSticker().resetStickerAniminfo(duration, false);
                    }
                } else if (sticker.getData() != null) {
                    // Data starting at 2000 and rank 1500 give 3500; with a data stop of 3800 the
                    // start is capped at 3300 and rank becomes 1300.
                    sticker.setStartTime(sticker.getData().getStarttime() + sticker.getRank());
                    if (sticker.getStartTime() > (sticker.getData().getStoptime() - 500)) {
                        sticker.setStartTime(sticker.getData().getStoptime() - 500);
                        sticker.setRank(((int) sticker.getStartTime()) - sticker.getData().getStarttime());
                    }
                    sticker.setStopTime(sticker.getStartTime() + duration);
                }
            }
        }
        mergeOverlapStickers();
        rebuildTrackLinks();
    }


    /**
     * Keeps the current picture if the playhead is inside it; otherwise walks pictures summing
     * duration minus trantime and selects the one whose span holds the playhead, falling back to
     * the last picture. Other selections are cleared.
     */
    public AdjustPicItem findSelectedPic() {
        if (picItems == null || picItems.size() == 0) {
            return null;
        }
        int count = 0;
        if (selPicItem != null && showTime >= selPicItem.getStartTime() && showTime <= selPicItem.getStopTime()) {
            return selPicItem;
        }
        setSelpicitem(null);
        for (int i = 0; i < picItems.size(); i++) {
            AdjustPicItem pic = picItems.get(i);
            // Spans are measured without the transition overlap: pictures of 3000 with trantime 0
            // and 2000 with trantime 500 cover 0..3000 and 3000..4500.
            if (showTime >= count && showTime <= (count + pic.getDuration()) - pic.getVideoData().getTrantime()) {
                setSelpicitem(pic);
                break;
            }
            count += pic.getDuration() - pic.getVideoData().getTrantime();
        }
        // A playhead past every span selects the last picture.
        if (selPicItem == null) {
            setSelpicitem(picItems.get(picItems.size() - 1));
        }
        if (selPicItem == null) {
            return null;
        }
        setSelmusicitem(null);
        selectedSticker = null;
        selectedEffect = null;
        selectedFrame = null;
        pendingItem=null;
        invalidate();
        return selPicItem;
    }
    public float dragLeft;
    public float dragRight;
    public int selectionState = 0;
    public Drawable addPicOnBar;
    public int touchedIndex = -1;
    public int snapMode = 0;
    public int snapDirection = -1;

    /**
     * Clears all sticker links and relinks them row by row for rows 0..maxLayer-1; a row with a
     * single sticker stays unlinked.
     */
    public void rebuildTrackLinks() {
        TimelineItem timelineItem;
        if (this.stickers == null || this.stickers.size() == 0) {
            return;
        }
        Iterator it = this.stickers.iterator();
        while (it.hasNext()) {
            timelineItem = (StickerItem) it.next();
            timelineItem.setPrev(null);
            timelineItem.setNext(null);
        }
        ArrayList<StickerItem> arrayList = new ArrayList<>();
        // Each row's stickers are linked only among themselves.
        for (int i = 0; i < this.maxLayer; i++) {
            arrayList.clear();
            for (StickerItem sticker : this.stickers) {
                if (sticker.getLine() == i) {
                    arrayList.add(sticker);
                }
            }
            if (arrayList.size() > 1) {
                for (StickerItem sticker : arrayList) {
                    linkEffectNeighbors(sticker, arrayList);
                }
            }
        }
    }

    /**
     * Stores the listener and hands it to every music item, sticker and effect.
     */
    public void setDelItem(ItemListener itemListener) {
        this.trackHelper = itemListener;
        if (this.musicList != null && this.musicList.size() > 0) {
            for (AudioItem audioItem : this.musicList) {
                if (audioItem != null) {
                    audioItem.setListener(itemListener);
                }
            }
        }
        if (this.stickers != null && this.stickers.size() > 0) {
            for (StickerItem layoutItem : this.stickers) {
                if (layoutItem != null) {
                    layoutItem.setListener(itemListener);
                }
            }
        }
        if (this.effects != null && this.effects.size() > 0) {
            for (OverlayItem layoutItem : this.effects) {
                if (layoutItem != null) {
                    layoutItem.setListener(itemListener);
                }
            }
        }
    }

    public void setDrawMute(boolean drawMute) {
        this.drawMute = drawMute;
    }

    public void setDrawVideoVolume(boolean drawVideoVolume) {
        this.drawVideoVolume = drawVideoVolume;
        invalidate();
    }

    public void setInMusicFade(boolean inMusicFade) {
        this.inMusicFade = inMusicFade;
        invalidate();
    }

    public void setInPicAnimation(boolean inPicAnimation) {
        this.inPicAnimation = inPicAnimation;
        invalidate();
    }

    /**
     * Clearing also removes a pending autoScrollTask, ending the auto-scroll loop.
     */
    public void setIsautomove(boolean autoMove) {
        this.autoMoving = autoMove;
        if (!this.autoMoving) {
            removeCallbacks(this.autoScrollTask);
        }
    }

    public void setIseditspeed(boolean editSpeed) {
        invalidate();
    }

    /**
     * AppConfig.totalDuration becomes the sum of the durations, which setShowtimeOnly uses as the
     * upper bound. Example: 3000 + 2000 gives 5000. An empty or null list gives 0.
     */
    public void setList(ArrayList<AdjustPicItem> arrayList) {
        this.picItems = arrayList;
        AppConfig.totalDuration = 0;
        if (AppConfig.isNotEmpty(arrayList)) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                AdjustPicItem mediaItem = (AdjustPicItem) it.next();
                AppConfig.totalDuration += mediaItem.getDuration();
            }
        }
        if (this.musicList == null) {
            addMusicFromPath(getContext().getString(StringRes.pic_icon_text));
        }
        invalidate();
        // updateItemBounds is posted so it runs after the view has a measured width.
        post(this::updateItemBounds);
    }

    public void setOntouch(TimelineListener timelineListener) {
        this.timelineListener = timelineListener;
    }

    @Override
    public void setSelFrameItem(FrameItem frameItem) {
        this.selectedFrame = frameItem;
        TimelineListener timelineListener = this.timelineListener;
        if (timelineListener != null) {
            timelineListener.chooseFrame(this.selectedFrame != null);
        }
    }

    /**
     * Selects the overlay with the given tag unless it is already selected; no match changes
     * nothing.
     */
    public void setSelPipItem(int tag) {
        VideoClip pipItem = this.pendingItem;
        if (pipItem == null || pipItem.getTag() != tag) {
            if (AppConfig.isNotEmpty(this.overlayItems)) {
                for (VideoClip clip : this.overlayItems) {
                    if (clip.getTag() == tag) {
                        setSelPipItem(clip);
                        invalidate();
                        return;
                    }
                }
            }
        }
    }

    public void setSelStickerKeyFrame(StickerKeyFrameInfo stickerKeyFrameInfo) {
        this.currentKeyFrame = stickerKeyFrameInfo;
    }

    /**
     * Switches the open menu and posts adjustStickers; regenerate is false only for menu 100.
     */
    public void setSelmenu(int menu) {
        this.lastIndex = menu;
        this.selectionState = 0;
        postRefresh(menu != 100);
    }

    public void setSelpicitem(AdjustPicItem mediaItem) {
        setSelectedClip(mediaItem, true);
    }

    public void setSeltranpicitem(AdjustPicItem mediaItem) {
        this.transition = mediaItem;
    }

    /**
     * Goes through setProgress with fromUser false, so leaving the selected picture's span can
     * clear the selection.
     */
    public void setShowtime(int time) {
        setProgress(time, false);
    }

    /**
     * Clamps to 0..total. Example: total 5000, time 6200 gives 5000, and time -40 gives 0.
     */
    public void setShowtimeOnly(int time) {
        if (this.showTime != time) {
            this.showTime = Math.max(time, 0);
            this.showTime = Math.min(this.showTime, AppConfig.totalDuration);
            invalidate();
        }
    }

    public void setVideoMute(boolean mute) {
        this.videoMute = mute;
        invalidate();
    }

    public void setmusic(final ViAudio viAudio) {
        addMusic(viAudio, true);
    }

    /**
     * Checks the sticker against the others on its row: an overlap restores its saved row and
     * times and returns false. Otherwise its key frames move by the same shift as the sticker, it
     * leaves its old neighbours and links to new ones.
     */
    public final boolean placeItemOnTrack(StickerItem layoutItem) {
        int savedMaxLayer = maxLayer;
        for (StickerItem sticker : stickers) {
            if (sticker != null) {
                if (sticker != layoutItem && sticker.getLine() == layoutItem.getLine()) {
                    maxLayer = Math.max(maxLayer, sticker.getLine() + 1);
                    if (isOverlapping(sticker, layoutItem)) {
                        layoutItem.setLine(currentState);
                        layoutItem.setStartTime(selStart);
                        layoutItem.setStopTime(endOffset);
                        maxLayer = savedMaxLayer;
                        return false;
                    }
                }
            }
        }
        // With selStart 2000 and a new start of 2600, every key frame moves by 600.
        float shift = layoutItem.getStartTime() - selStart;
        if (AppConfig.isNotEmpty(layoutItem.getSticker().getKeyFrameInfos())) {
            for (StickerKeyFrameInfo keyFrameInfo : layoutItem.getSticker().getKeyFrameInfos()) {
                keyFrameInfo.setStartTime(keyFrameInfo.getStartTime() + shift);
            }
        }
        // The old neighbours are joined to each other before new links are made.
        if (layoutItem.getPrev() != null) {
            layoutItem.getPrev().setNext(layoutItem.getNext());
        }
        if (layoutItem.getNext() != null) {
            layoutItem.getNext().setPrev(layoutItem.getPrev());
        }
        linkNeighbors(layoutItem, stickers);
        return true;
    }

    /**
     * Starts an edge drag only in touchMode 2 and when time lies within edgeSnapOffset of
     * targetTime. The offset is cut to int for this test. Bounds become targetTime ± offset.
     * Example: targetTime 3000 gives 2800..3200.
     */
    public final boolean beginEdgeDrag(float time, float targetTime) {
        float offset = this.edgeSnapOffset;
        float low = targetTime - offset;
        float high = targetTime + offset;
        if (this.touchMode != 2 || Math.abs(time - targetTime) >= ((int) this.edgeSnapOffset)) {
            return false;
        }
        onScroll(targetTime);
        this.hasDragTarget = true;
        this.dragCurrentX = 0.0f;
        this.lastCursorX = targetTime;
        this.dragBounds[0] = low;
        this.dragBounds[1] = high;
        return true;
    }

    /**
     * Ends auto-move and forces any running fling to stop.
     */
    public void stopScrolling() {
        disableAutoScroll();
        if (this.scroller == null || this.scroller.isFinished()) {
            return;
        }
        this.scroller.forceFinished(true);
    }

    /**
     * Resolves a tap: the add button first, then all selections are cleared, remembering their
     * tags, then the transition buttons, the pictures and the open menu's items. Tapping an
     * already selected item deselects it, since its remembered tag matches.
     */
    public final void handleTouchSelect() {
        if (this.picItems == null) {
            return;
        }

        // The add button only counts in the main menu, outside animation mode and with no
        // transition selected.
        Rect rect = addButtonRect;
        if (rect != null && this.lastIndex == -1 && !inPicAnimation && transition == null && rect != null) {
            if (rect.contains((int) this.touchPoint.x, (int) this.touchPoint.y)) {
                setSelpicitem(null);
                this.transition = null;
                this.selectedSticker = null;
                this.selectedEffect = null;
                this.selectedFrame = null;
                this.pendingItem = null;
                TimelineListener timelineListener = this.timelineListener;
                if (timelineListener != null) {
                    timelineListener.touchaddpic();
                }
                return;
            }
        }
        // The previous selections' tags let a repeated tap toggle off.
        int pipTag = -1;
        int picTag = this.selPicItem == null ? -1 : this.selPicItem.getTag();
        int musicTag = this.selectedMusic == null ? -1 : this.selectedMusic.getTagId();
        int stickerTag = this.selectedSticker == null ? -1 : this.selectedSticker.getTagId();
        int effectTag = this.selectedEffect == null ? -1 : this.selectedEffect.getTagId();
        int frameTag = this.selectedFrame == null ? -1 : this.selectedFrame.getTagId();
        if (this.pendingItem != null) {
            pipTag = this.pendingItem.getTag();
        }
        setSelectedClip(null, false);
        setSelmusicitem(null);
        setSeltranpicitem(null);
        this.selectedSticker = null;
        this.selectedEffect = null;
        this.selectedFrame = null;
        this.pendingItem = null;
        // 点中两段图片之间的转场区域
        if (this.selPicItem == null && this.lastIndex == -1) {
            if (this.picItems != null && this.picItems.size() > 1) {
                // Each transition lies between index and index + 1, so the loop stops one short of
                // the end.
                this.transitionTime = 0;
                this.snapMode = 0;
                // Stops at size - 2 because each transition lies between item index and index + 1.
                for (int index = 0; index < this.picItems.size() - 1; index++) {
                    this.transitionTime = (int) this.picItems.get(index).getStopTime();
                    this.transitionIndex = index;
                    this.picItems.get(index).updateHitRect();
                    if (this.picItems.get(index).getHitRect().contains((int) this.touchPoint.x, (int) this.touchPoint.y)) {
                        this.transition = this.picItems.get(index);
                        this.halfShorterDuration = 0;
                        // halfShorterDuration is half the shorter neighbour. snapMode is 1 when
                        // the left picture is under 500 ms, 2 when the right one is, 3 when either
                        // is under 1000, otherwise 0: 600 and 3000 give 3 and 300.
                        this.halfShorterDuration = Math.min(this.picItems.get(index).getDuration(), this.picItems.get(index + 1).getDuration()) / 2;
                        if (this.picItems.get(index).getDuration() < 500) {
                            this.snapMode = 1;
                        } else if (this.picItems.get(index + 1).getDuration() < 500) {
                            this.snapMode = 2;
                        } else if (this.picItems.get(index).getDuration() >= 1000 && this.picItems.get(index + 1).getDuration() >= 1000) {
                            this.halfShorterDuration = Math.min(this.picItems.get(index).getDuration(), this.picItems.get(index + 1).getDuration()) / 2;
                        } else {
                            this.snapMode = 3;
                        }
                        return;
                    }
                }
            }
        }
        for (int index = 0; index < this.picItems.size(); index++) {
            if (this.picItems.get(index).getItemRect().contains(this.touchPoint.x, this.touchPoint.y)) {
                RectF itemRect = this.picItems.get(index).getItemRect();
                // For pictures with a transition, a triangle over the picture's right end,
                // starting at the handle's center, belongs to the next picture; taps inside it
                // select that one.
                Rect handleRect = this.picItems.get(index).getVideoData().getTransitionstime() > 0 ? this.picItems.get(index).getHandleRect() : null;
                if (handleRect == null) {
                    setSelpicitem(this.picItems.get(index));
                } else {
                    try {
                        int handleCenterX = (handleRect.left + handleRect.right) / 2;
                        Path path = new Path();
                        float right = itemRect.right;
                        path.moveTo(right - ((right - handleCenterX) * 2.0f), itemRect.bottom);
                        path.lineTo(itemRect.right, itemRect.top);
                        path.lineTo(itemRect.right, itemRect.bottom);
                        path.close();
                        RectF clipBounds = new RectF(itemRect.right - (handleCenterX * 2), itemRect.top, itemRect.right, itemRect.bottom);
                        Region region = new Region();
                        region.setPath(path, new Region((int) clipBounds.left, (int) clipBounds.top, (int) clipBounds.right, (int) clipBounds.bottom));
                        if (region.contains((int) this.touchPoint.x, (int) this.touchPoint.y)) {
                            setSelpicitem(this.picItems.get(index + 1));
                        } else {
                            setSelpicitem(this.picItems.get(index));
                        }
                    } catch (Exception unused) {
                        if (this.touchPoint.x < handleRect.left) {
                            setSelpicitem(this.picItems.get(index));
                        } else {
                            setSelpicitem(this.picItems.get(index + 1));
                        }
                    }
                }
                break;
            }
        }
        // A tap on the already selected picture deselects it.
        if (this.selPicItem != null) {
            if (picTag == this.selPicItem.getTag()) {
                setSelpicitem(null);
            }
            return;
        }
        // A tap on the music track opens the music menu, or the music chooser when no real music
        // is loaded.
        if (this.lastIndex == 1 || this.lastIndex == -1) {
            boolean musicMenuOpen = this.lastIndex == 1;
            if (this.audioTrackRect.contains(this.touchPoint.x, this.touchPoint.y)) {
                if (this.lastIndex != 1) {
                    setSelmenu(1);
                }
                if (this.musicList == null || this.musicList.size() == 0 || this.musicList.get(0).getAudio() == null) {
                    this.timelineListener.openchoosemusic();
                } else if (this.timelineListener != null) {
                    this.timelineListener.choosemusic(true);
                }
            }
            if (musicMenuOpen && this.musicList != null && this.musicList.size() > 0) {
                for (int index = 0; index < this.musicList.size(); index++) {
                    AudioItem audioItem = this.musicList.get(index);
                    if (audioItem.getBounds().contains(this.touchPoint.x, this.touchPoint.y)) {
                        if (this.lastIndex != 1) {
                            setSelmenu(1);
                        }
                        this.selectedMusic = this.musicList.get(index);
                        if (musicTag == this.selectedMusic.getTagId() && audioItem.getAudio() != null) {
                            setSelmusicitem(null);
                        }
                        break;
                    }
                }
            }
        }
        // Effect, frame, overlay and sticker taps follow the same pattern: select the first item
        // hit, and toggle off when it was already selected.
        if (this.lastIndex == 3) {
            if (this.effects != null && this.effects.size() > 0) {
                for (int index = 0; index < this.effects.size(); index++) {
                    if (this.effects.get(index).getBounds().contains(this.touchPoint.x, this.touchPoint.y)) {
                        this.selectedEffect = this.effects.get(index);
                        break;
                    }
                }
                if (this.selectedEffect != null && effectTag == this.selectedEffect.getTagId()) {
                    this.selectedEffect = null;
                }
                return;
            }
        }
        if (this.lastIndex == 4 && AppConfig.isNotEmpty(this.frames)) {
            for (int index = 0; index < this.frames.size(); index++) {
                if (this.frames.get(index).getBounds().contains(this.touchPoint.x, this.touchPoint.y)) {
                    this.selectedFrame = this.frames.get(index);
                    break;
                }
            }
            if (this.selectedFrame != null && frameTag == this.selectedFrame.getTagId()) {
                this.selectedFrame = null;
            }
            return;
        }
        if (this.lastIndex == 5 && AppConfig.isNotEmpty(this.overlayItems)) {
            for (int index = 0; index < this.overlayItems.size(); index++) {
                if (this.overlayItems.get(index).getBounds().contains(this.touchPoint.x, this.touchPoint.y)) {
                    this.pendingItem = this.overlayItems.get(index);
                    break;
                }
            }
            if (this.pendingItem != null && pipTag == this.pendingItem.getTag()) {
                this.pendingItem = null;
            }
            return;
        }
        // A newly selected sticker drops the current key frame.
        if (this.lastIndex == 2) {
            if (this.stickers != null && this.stickers.size() > 0) {
                for (int index = 0; index < this.stickers.size(); index++) {
                    if (this.stickers.get(index).getBounds().contains(this.touchPoint.x, this.touchPoint.y)) {
                        this.selectedSticker = this.stickers.get(index);
                        break;
                    }
                }
                if (this.selectedSticker != null) {
                    if (stickerTag == this.selectedSticker.getTagId()) {
                        this.selectedSticker = null;
                        return;
                    }
                    this.currentKeyFrame = null;
                }
            }
        }
    }

    // 不吸附贴纸
    public final boolean findDragTargetNoStickers(float dp, float dt) {
        return findDragTarget(dp, dt, false);
    }

    /**
     * Checks the item against the others on its row: an overlap restores its saved row and times
     * and returns false. Otherwise it leaves its old neighbours and insertItem places it among the
     * items.
     */
    public final boolean insertItemInTrack(TimelineItem item, ArrayList<? extends TimelineItem> items) {
        int savedMaxLayer = maxLayer;
        for (TimelineItem timelineItem : items) {
            if (timelineItem != null) {
                if (timelineItem != item && timelineItem.getLine() == item.getLine()) {
                    maxLayer = Math.max(maxLayer, timelineItem.getLine() + 1);
                    if (isOverlapping(timelineItem, item)) {
                        item.setLine(currentState);
                        item.setStartTime(selStart);
                        item.setStopTime(endOffset);
                        maxLayer = savedMaxLayer;
                        return false;
                    }
                }
            }
        }
        if (item.getPrev() != null) {
            item.getPrev().setNext(item.getNext());
        }
        if (item.getNext() != null) {
            item.getNext().setPrev(item.getPrev());
        }
        insertItem(item, items);
        return true;
    }

    public void refreshSelection() {
        postRefresh(true);
    }

    // 专供处理【拖拽功能】智能吸附
    public final boolean findDragTarget(float dp, float dt, boolean allowRight) {
        // Finds a snap for the dragged span dp..dt, in priority: playhead, picture starts and
        // transition ends, and the edges of other stickers when allowRight. On a hit, dragLeft and
        // dragRight keep the span's length with the snapped edge on the target: offset 200,
        // playhead 5000 and span 4850..5850 give 5000..6000.
        if (autoMoving) {
            return false;
        }
        float current = this.showTime;
        movable = true;

        // 1. 吸附当前播放时间线 (优先级最高)
        boolean startSnapped = Math.abs(current - dp) <= edgeSnapOffset;
        // When both ends are near the playhead, the start wins.
        boolean endSnapped = Math.abs(current - dt) <= edgeSnapOffset;

        if (startSnapped || endSnapped) {
            this.snapDirection = startSnapped ? 0 : 1;
            if (this.snapDirection == 0) {
                // 吸附起点
                this.dragLeft = current;
                this.dragRight = (dt - dp) + current;
            } else {
                // 吸附终点
                this.dragRight = current;
                this.dragLeft = current - (dt - dp);
            }
            if (this.lastSnapX != current) {
                onScroll(current);
                this.lastSnapX = current;
            }
            System.currentTimeMillis();
            this.isSnapping = true;
            return true;
        }

        // 2. 吸附其他视频片段及转场
        for (int i = 0; i < this.picItems.size() - 1; i++) {
            float videoStartSec = this.picItems.get(i).getStartTime();

            // 吸附片段起点
            if (Math.abs(videoStartSec - dp) <= edgeSnapOffset ||
                    Math.abs(videoStartSec - dt) <= edgeSnapOffset) {

                // The start is tested first, so it wins when both ends are near.
                this.snapDirection = Math.abs(videoStartSec - dp) <= edgeSnapOffset ? 0 : 1;
                if (this.snapDirection == 0) {
                    this.dragLeft = videoStartSec;
                    this.dragRight = (dt - dp) + videoStartSec;
                } else {
                    this.dragRight = videoStartSec;
                    this.dragLeft = videoStartSec - (dt - dp);
                }
                if (this.lastSnapX != videoStartSec) {
                    onScroll(videoStartSec);
                    this.lastSnapX = videoStartSec;
                }
                System.currentTimeMillis();
                this.isSnapping = true;
                return true;
            }

            // 吸附转场点
            if (this.picItems.get(i).getTransition() != -1) {
                // Pictures with a transition also offer their stop as a target.
                float transitionStopSec = this.picItems.get(i).getStopTime();
                if (Math.abs(transitionStopSec - dp) <= edgeSnapOffset ||
                        Math.abs(transitionStopSec - dt) <= edgeSnapOffset) {

                    this.snapDirection = Math.abs(transitionStopSec - dp) <= edgeSnapOffset ? 0 : 1;
                    if (this.snapDirection == 0) {
                        this.dragLeft = transitionStopSec;
                        this.dragRight = (dt - dp) + transitionStopSec;
                    } else {
                        this.dragRight = transitionStopSec;
                        this.dragLeft = transitionStopSec - (dt - dp);
                    }
                    if (this.lastSnapX != transitionStopSec) {
                        onScroll(transitionStopSec);
                        this.lastSnapX = transitionStopSec;
                    }
                    System.currentTimeMillis();
                    this.isSnapping = true;
                    return true;
                }
            }
        }

        // 3. 吸附贴纸
        if (allowRight && this.stickers.size() > 1) {
            // Sticker edges are only targets when allowRight is set and another sticker exists.
            for (StickerItem sticker : this.stickers) {
                if (sticker != this.selectedSticker) {
                    int stickerStartMs = (int) sticker.getStartTime();

                    // 吸附贴纸起点
                    if (Math.abs(stickerStartMs - dp) <= edgeSnapOffset ||
                            Math.abs(stickerStartMs - dt) <= edgeSnapOffset) {

                        this.snapDirection = Math.abs(stickerStartMs - dp) <= edgeSnapOffset ? 0 : 1;
                        if (this.lastSnapX != stickerStartMs) {
                            onScroll(stickerStartMs);
                            this.lastSnapX = stickerStartMs;
                        }

                        if (this.snapDirection == 0) {
                            this.dragLeft = stickerStartMs;
                            this.dragRight = stickerStartMs + (dt - dp);
                        } else {
                            this.dragRight = stickerStartMs;
                            // Ending on another sticker's start leaves a 2 ms gap before it.
                            this.dragLeft = stickerStartMs - (dt - dp) - 2.0f;
                            this.dragRight = stickerStartMs - 2.0f;
                        }
                        System.currentTimeMillis();
                        this.isSnapping = true;
                        return true;
                    }

                    int stickerStopMs = (int) sticker.getStopTime();

                    // 吸附贴纸终点
                    if (Math.abs(stickerStopMs - dp) <= edgeSnapOffset ||
                            Math.abs(stickerStopMs - dt) <= edgeSnapOffset) {

                        this.snapDirection = Math.abs(stickerStopMs - dp) <= edgeSnapOffset ? 0 : 1;
                        if (this.lastSnapX != stickerStopMs) {
                            onScroll(stickerStopMs);
                            this.lastSnapX = stickerStopMs;
                        }

                        if (this.snapDirection == 0) {
                            this.dragLeft = stickerStopMs + 2.0f;
                            this.dragRight = (dt - dp) + stickerStopMs + 2.0f;
                        } else {
                            this.dragRight = stickerStopMs;
                            this.dragLeft = stickerStopMs - (dt - dp);
                        }
                        System.currentTimeMillis();
                        // Stop-edge targets widen the resulting span by 1 ms on each side.
                        this.dragLeft -= 1.0f;
                        this.dragRight += 1.0f;
                        this.isSnapping = true;
                        return true;
                    }
                }
            }
        }

        // 没有任何吸附，重置状态
        this.lastSnapX = -1.0f;
        this.isSnapping = false;
        return false;
    }

    /**
     * Posts adjustStickers so it runs after the current event.
     */
    public void postRefresh(boolean regenerate) {
        post(() -> {
            adjustStickers(regenerate);
        });
    }

    public final boolean moveDragToX(float x, boolean fixTail) {
        return snapToTarget(x, false, fixTail);
    }

    /**
     * Music, effect and frame are always cleared. clearPic, clearSticker and clearPip pick pic,
     * sticker and pip. The listener is told about each cleared kind.
     */
    public void clearSelections(boolean clearPic, boolean clearSticker, boolean clearPip) {
        setSelmusicitem(null);
        if (clearPic) {
            setSelpicitem(null);
        }
        if (clearSticker) {
            this.selectedSticker = null;
        }
        this.selectedEffect = null;
        this.selectedFrame = null;
        if (clearPip) {
            this.pendingItem = null;
        }
        postInvalidate();
        TimelineListener timelineListener = this.timelineListener;
        if (timelineListener != null) {
            if (clearSticker) {
                timelineListener.choosesticker(false);
            }
            this.timelineListener.choosemusic(false);
            if (clearPic) {
                this.timelineListener.choosepic(false);
            }
            this.timelineListener.chooseeffect(false);
            if (clearPip) {
                this.timelineListener.choosePip(false);
            }
        }
    }
    public boolean touchActive;
    public int activeIndex;
    public final float drawClipBarHeight = AppConfig.dpToPx(12.0F);
    public float clipBarHeightTime = drawClipBarHeight*1000/ AdjustPicItem.pixelsPerSecond;
    public float targetShowtime;
    public float scrollOffsetStart;
    public float scrollOffsetMoving;
    public ClipItem  clipHandler;
    public MusicItem  multiTouchListener;
    /**
     * Snap distance in ms at zoom 1; onScale divides it by the zoom into edgeSnapOffset.
     */
    public int CURRENT_SNAP_DISTANCE = 200;
    /**
     * Snap search for one edge at targetTime, in order: the playhead, the timeline start and end,
     * picture starts and transition ends, then the edges of other stickers when trackChange is
     * set. On a hit it records lastSnapX and returns true; onScroll is called when the target
     * changes.
     */
    public final boolean snapToTarget(float targetTime, boolean trackChange,boolean fixtail) {
        if (autoMoving)return false;
        // movable is set once the target is more than edgeSnapOffset from scrollOffset.
        if (!movable && Math.abs(targetTime-scrollOffset)>edgeSnapOffset){
            movable =true;
        }
        // 吸附到当前播放位置
        if (Math.abs(showTime- targetTime) < edgeSnapOffset) {
            if (lastSnapX !=showTime) {
                onScroll(showTime);
                lastSnapX =showTime;
            }
            isSnapping = true;
            return true;
        }
        // 边缘吸附（开始和结束）
        if (targetTime < edgeSnapOffset) {
            onScroll(0);
            // onScroll stores no 0, so the snap target is set here.
            scrollOffset = 0;
            isSnapping = true;
            lastSnapX =0;
            return true;
        }
        // totalDuration serves as the end of the timeline, as it does in nextTimeAfter.
        if (targetTime > AppConfig.totalDuration - edgeSnapOffset) {
            onScroll(AppConfig.totalDuration);
            isSnapping = true;
            lastSnapX = AppConfig.totalDuration;
            return true;
        }
        // 吸附到图片边界
        for (int i = 0; i < picItems.size(); i++) {
            if (Math.abs(picItems.get(i).getStartTime() - targetTime) <= edgeSnapOffset) {
                if (!fixtail)
                    lastSnapX-=1;
                if (fixtail&&lastSnapX != picItems.get(i).getStartTime()-1 || !fixtail&&lastSnapX != picItems.get(i).getStartTime()) {
                    onScroll(picItems.get(i).getStartTime());
                    lastSnapX = picItems.get(i).getStartTime();
                }
                isSnapping = true;
                return true;
            }
            if (picItems.get(i).getTransition()!=-1&&Math.abs(picItems.get(i).getStopTime() - targetTime) <= edgeSnapOffset) {
                if (lastSnapX != picItems.get(i).getStopTime()) {
                    onScroll(picItems.get(i).getStopTime());
                    lastSnapX = picItems.get(i).getStopTime();
                }
                isSnapping = true;
                return true;
            }
        }
        // 吸附到贴纸边界
            if (trackChange && stickers.size()>1) {
                // Sticker edges only count when another sticker exists.
                for (StickerItem stickerItem : stickers) {
                    if (stickerItem==selectedSticker)continue;
                    int startTic =(int) stickerItem.getStartTime();
                    if (Math.abs(startTic - targetTime) <= edgeSnapOffset) {
                        if (lastSnapX != startTic) {
                            onScroll(startTic);
                            lastSnapX =startTic;
                        }
                        isSnapping = true;
                        return true;
                    }
                    int stopTic =(int) stickerItem.getStopTime();
                    if (Math.abs(stopTic - targetTime) <= edgeSnapOffset) {
                        if (lastSnapX != stopTic) {
                            onScroll(stopTic);
                            lastSnapX =stopTic;
                        }
                        isSnapping = true;
                        return true;
                    }
                }
            }
        // No target: the snap state is cleared.
        lastSnapX =-1;
        isSnapping = false;
        return false;
    }

    /**
     * Inserts a copy bound to dataItem after the selected picture, selects it, moves the playhead
     * by the new picture's duration and starts the scroll animation. Returns false without a
     * selected picture.
     */
    public boolean addPicAfterSelected(ViData dataItem){
        if (selPicItem==null)return false;
        int location= picItems.indexOf(selPicItem);
        AdjustPicItem item=selPicItem.copy();
        item.bind(dataItem);
        item.setTag(item.getTag());
        picItems.add(location+1,item);
        refreshLayout(selPicItem.getDuration());
        setSelpicitem(item);
        // selPicItem is already the new picture here, so the playhead moves by its duration: 5000
        // plus a new 2000 ms picture gives 7000.
        setProgress(showTime+selPicItem.getDuration(),true);
        scrollAnimator.start();
        return true;
    }

    /**
     * Tests whether fixx lies within edgeSnapOffset of the playhead. On a new target it calls
     * onScroll and stamps lastTapTime; outside the range it resets lastSnapX and isSnapping.
     */
    public final boolean checkDragSnap(float fixx, boolean showtime){
        if (autoMoving)return false;
        if (!movable && Math.abs(fixx-(showtime?showTime:scrollOffset))>edgeSnapOffset){
            movable =true;
        }
        float x= showTime;
        float offset = x - fixx;
        // 接近当前播放位置时吸附
        if (Math.abs(offset) < edgeSnapOffset) {
            if (lastSnapX !=x) {
                // With showtime set, the target moves back by the remaining distance: offset 200,
                // showTime 5000 and fixx 4900 give 4900.
                if (showtime)
                    x-=edgeSnapOffset-Math.abs(offset);
                onScroll(x);
                lastSnapX =x;
                lastTapTime=System.currentTimeMillis();
            }
            if (System.currentTimeMillis()-lastTapTime>0)
               return false;
            isSnapping = true;
            return true;
        }
        lastTapTime=System.currentTimeMillis();
        lastSnapX =-1;
        isSnapping = false;
        return false;
    }

    /**
     * Animates the playhead onto an edge of an item after that edge was dragged; only when
     * touchMode matches the item's kind. Start edges go 10 ms inside the start, or to 0 when the
     * start is 0; end edges go 10 ms before the stop, so a stop of 4000 gives 3990.
     */
    public void animateToItem(TimelineItem item) {
        if (item==null)
            return;
        if (item instanceof AdjustPicItem){
            if (touchMode!=1&&touchMode!=2)return;
        }else if (item instanceof WaveformClip){
            if (touchMode!=103&&touchMode!=104)return;
        }else if (item instanceof PlainOverlayItem){
            if (touchMode!=107&&touchMode!=108)return;
        }else if (item instanceof StickerClip){
            if (touchMode!=105&&touchMode!=106)return;
        }else if (item instanceof FrameItem){
            if (touchMode!=109&&touchMode!=110)return;
        }
        // Modes 1, 103, 105, 107 and 109 are start edges.
        int stime= 0;
        if (touchMode!=1&&touchMode!=103&&touchMode!=107&&touchMode!=105&&touchMode!=109) {
            // 拖动尾部时定位到结束前
            stime = (int) item.getStopTime()-10;
        }
        else if (item.getStartTime()!=0) {
            stime = (int) item.getStartTime()+10;
        }
        // baseShowtime and targetShowtime set the animation's range before it starts.
        baseShowtime =showTime;
        targetShowtime =stime;
        if (fadeAnimator!=null)
        {
            // A running animation is cancelled and showTime jumps to the new target before the
            // animation restarts.
            if (fadeAnimator.isRunning()){
                fadeAnimator.cancel();
                showTime =(int) targetShowtime;
            }
            showtimeOffset = targetShowtime - baseShowtime;
            fadeAnimator.start();
        }else
            setShowtime(stime);
    }


    /**
     * Probes a window of ±100 ms around startTime, clamped to [0, totalDuration]; startTime 50
     * gives 0..150. Returns -1 if the window overlaps an overlay. Otherwise returns the next
     * overlay's start, or the end bound when none follows.
     */
    public int nextTimeAfter(int startTime) {
        ViData iterator = new ViData();
        iterator.setStarttime(Math.max(0,startTime-100));
        iterator.setStoptime(Math.min(AppConfig.totalDuration,startTime+100));
        VideoClip pip = new VideoClip(trackHelper);
        pip.bindDuration(iterator);
        boolean isPosition = false;
        if (AppConfig.isNotEmpty(overlayItems)) {
            for (VideoClip item : overlayItems) {
                if (isOverlapping(item, pip)) {
                    isPosition = true;
                    break;
                }
            }
        }
        int nextTime = -1;
        if (!isPosition) {
            // The probe clip is added, the list sorted by start, its neighbour read and the probe
            // removed; the sort stays, so overlayItems ends ordered by start time.
            overlayItems.add(pip);
            overlayItems.sort(new Comparator<TimelineItem>() {
                @Override
                public int compare(TimelineItem o1, TimelineItem o2) {
                    return (int) (o1.getStartTime()-o2.getStartTime());
                }
            });
            int pos = overlayItems.indexOf(pip);
            // A probe that ends up last means no overlay follows, so the end bound is returned.
            if (pos==overlayItems.size()-1){
                nextTime =AppConfig.totalDuration;
            }
            else if (pos != -1) {
                nextTime =(int) overlayItems.get(pos + 1).getStartTime();
            }
            overlayItems.remove(pip);
        }
        return  nextTime;
    }

    public void setSelPipItem(VideoClip item) {
        this.pendingItem = item;
        if (timelineListener != null)
            timelineListener.choosePip(item != null);
    }

    /**
     * Single-finger move handler fed by touchHandler. For each move it decides whether to scrub,
     * scroll rows or edit, switches edge auto-scroll on or off, and hands the distance to
     * applyScroll.
     */
    public class TouchGestureListener extends ClipItem.MoveListener{
        public TouchGestureListener() {}

        @Override
        public boolean onMove(ClipItem view, MotionEvent event) {
            // A set isEdgeReached flag swallows one move and is cleared.
            if (isEdgeReachedOf(AdjustProgressBar.this)) {
                setEdgeReachedOf(AdjustProgressBar.this,false);
                return true;
            }
            PointF delta = view.getDelta();
            // Moves under 10 px on both axes from touchPoint are ignored until a horizontal drag
            // or long press has started, or a move of this touch has already dragged something
            // (dragging): an edge carried back near touchPoint does not lose those moves.
            if (!isDraggingOf(AdjustProgressBar.this) && !isAutoScrollingOf(AdjustProgressBar.this) && !dragging && !(Math.abs(event.getX() - touchPoint.x) > 10) && !(Math.abs(event.getY() - touchPoint.y) > 10)) {
                return true;
            }
            // Pixel delta to ms: 50 px at 100 px per second is 500 ms.
            float distance = delta.x / AdjustPicItem.pixelsPerSecond * 1000f;
            if (distance == 0) return true;
            // In plain mode the first decisive move picks a direction. Outside the sticker and
            // music menus it is always a horizontal scrub; inside them horizontal wins when |dx|
            // >= |dy|, otherwise rows scroll vertically. A move with dx or dy zero in those menus
            // decides nothing.
            if (getTouchModeOf(AdjustProgressBar.this) == 0&&!isActionPendingOf(AdjustProgressBar.this)) {
                if (!isAutoScrollingOf(AdjustProgressBar.this)&&!isDraggingOf(AdjustProgressBar.this)) {
                    if (!isSelectingItem()) {
                        setDraggingOf(AdjustProgressBar.this,true);
                        setAutoScrollingOf(AdjustProgressBar.this,false);
                    } else if (delta.x != 0 && delta.y != 0) {
                        setDraggingOf(AdjustProgressBar.this,Math.abs(delta.x) >= Math.abs(delta.y));
                        setAutoScrollingOf(AdjustProgressBar.this,!isDraggingOf(AdjustProgressBar.this));
                    }
                }
                if (isDraggingOf(AdjustProgressBar.this)) {
                    // Scrubbing moves time opposite to the finger: a drag right by 500 ms lowers
                    // showTime by 500.
                    setShowtime((int) (showTime - distance));
                    dragging =true;
                    if (timelineListener != null)
                        timelineListener.ontouchtimechange();
                } else if (isSelectingItem()) {
                    // Vertical scroll is kept between -((maxLayer + 1) * row height) + baseOffset
                    // and 0: maxLayer 4, row 100 and baseOffset 300 allow -200..0. It only applies
                    // while the rows are taller than baseOffset.
                    if (getSelectedRowOf(AdjustProgressBar.this) < maxLayer * getRowHeightOf(AdjustProgressBar.this) + getRowHeightOf(AdjustProgressBar.this)) {
                        addVerticalScrollOf(AdjustProgressBar.this,delta.y);
                        setVerticalScrollOf(AdjustProgressBar.this,Math.min(getVerticalScrollOf(AdjustProgressBar.this), 0));
                        setVerticalScrollOf(AdjustProgressBar.this,Math.max(getVerticalScrollOf(AdjustProgressBar.this),  -((maxLayer + 1) * getRowHeightOf(AdjustProgressBar.this)) + getSelectedRowOf(AdjustProgressBar.this)));
                    }

                }
                return true;
            }
            if (isActionPendingOf(AdjustProgressBar.this)) {
                setTouchYOf(AdjustProgressBar.this,event.getY());
                boolean lock =autoMoving;
                // Auto-scroll zones for a whole-item move: x at or below width - width / 5 * 4.3
                // (about 14%) or above width / 5 * 4.3 (about 86%). Width 1000 gives below 140 or
                // above 860. It runs forward, toward earlier times, when x is at or below width /
                // 4.
                boolean isLockedMove=event.getX() <= getWidth()- getWidth()/5*4.3||event.getX()>getWidth()/5*4.3;
                setIsautomove(isLockedMove);
                if (autoMoving) {
                    setScrollForwardOf(AdjustProgressBar.this,event.getX() <= getWidth() / 4);
                    // Fires only when autoMoving turned true during this event, not on every move
                    // while it stays locked.
                    if (!lock)clearDragStateOf(AdjustProgressBar.this);
                }
            }
            else if (getTouchModeOf(AdjustProgressBar.this)>0) {
                boolean lock =autoMoving;
                // Start-edge (odd) and end-edge modes use the same rules: a press that began
                // inside a side zone, with the finger still there, tightens that side to 4.7/5 so
                // auto-scroll waits until the finger goes further out (60 or 940 at width 1000);
                // otherwise the anchor moves to the middle and the normal zones apply.
                if (getTouchModeOf(AdjustProgressBar.this)%2==1){
                    if (getAnchorOf(AdjustProgressBar.this)!=null){
                        if (getAnchorOf(AdjustProgressBar.this).value>0&&getAnchorOf(AdjustProgressBar.this).value<getWidth()- getWidth()/5*4.3&&event.getX()< getWidth()- getWidth()/5*4.3){
                            boolean isLockedMove=event.getX() <= getWidth()- getWidth()/5*4.7||event.getX()>getWidth()/5*4.3;
                            setIsautomove(isLockedMove);
                        }else if (getAnchorOf(AdjustProgressBar.this).value>0&&getAnchorOf(AdjustProgressBar.this).value>getWidth()/5*4.3&&event.getX()>getWidth()/5*4.3){
                            boolean isLockedMove=event.getX() <= getWidth()- getWidth()/5*4.3||event.getX()>getWidth()/5*4.7;
                            setIsautomove(isLockedMove);
                        }else {
                            if (getAnchorOf(AdjustProgressBar.this)!=null)
                                getAnchorOf(AdjustProgressBar.this).value=getWidth()/2;
                            boolean isLockedMove=event.getX() <= getWidth()- getWidth()/5*4.3||event.getX()>getWidth()/5*4.3;
                            setIsautomove(isLockedMove);
                        }
                    }
                }else {
                    if (getAnchorOf(AdjustProgressBar.this)!=null) {
                        if (getAnchorOf(AdjustProgressBar.this).value > 0 && getAnchorOf(AdjustProgressBar.this).value < getWidth() - getWidth() / 5 * 4.3 && event.getX() < getWidth() - getWidth() / 5 * 4.3) {
                            boolean isLockedMove = event.getX() <= getWidth() - getWidth() / 5 * 4.7 || event.getX() > getWidth() / 5 * 4.3;
                            setIsautomove(isLockedMove);
                        } else if (getAnchorOf(AdjustProgressBar.this).value > 0 && getAnchorOf(AdjustProgressBar.this).value > getWidth() / 5 * 4.3 && event.getX() > getWidth() / 5 * 4.3) {
                            boolean isLockedMove = event.getX() <= getWidth() - getWidth() / 5 * 4.3 || event.getX() > getWidth() / 5 * 4.7;
                            setIsautomove(isLockedMove);
                        } else {
                            if (getAnchorOf(AdjustProgressBar.this) != null)
                                getAnchorOf(AdjustProgressBar.this).value = getWidth() / 2;
                            boolean isLockedMove = event.getX() <= getWidth() - getWidth() / 5 * 4.3 || event.getX() > getWidth() / 5 * 4.3;
                            setIsautomove(isLockedMove);
                        }
                    }

                }
                if (autoMoving){
                    // For edge drags auto-scroll runs forward when x is at or below width / 5.
                    setScrollForwardOf(AdjustProgressBar.this,event.getX() <= getWidth()/5);
                    if (!lock)clearDragStateOf(AdjustProgressBar.this);
                }
            }
            return applyScrollOf(AdjustProgressBar.this,distance,false,event);
        }



    }
    /**
     * Pinch handler: rescales the timeline and the snap distances that depend on zoom.
     */
    public class ScaleGestureListener extends MusicItem.ScaleGestureListener {
        public ScaleGestureListener() {}

        @Override
        public boolean onScaleBegin(MusicItem detector) {
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(MusicItem detector) {
            super.onScaleEnd(detector);

        }

        @Override
        public boolean onScale(MusicItem detector) {
            // Zoom multiplies by the pinch factor, then is clamped between defaultSpacingRatio and
            // defaultSpanCount.
            AppConfig.defaultScale *= detector.getScaleFactor();
            // 限制最小/最大缩放
            AppConfig.defaultScale = Math.max(AppConfig.defaultSpacingRatio, Math.min(AppConfig.defaultScale, AppConfig.defaultSpanCount));
            // Once zoom exceeds defaultMarginRatio, the lower bound is raised to it.
            if (AppConfig.defaultScale>AppConfig.defaultMarginRatio)
                AppConfig.defaultSpacingRatio = AppConfig.defaultMarginRatio;
            AdjustPicItem.pixelsPerSecond = (AppConfig.tempCounter/2)*AppConfig.defaultScale;
            // The snap distance is 200 / zoom ms; the release threshold is 400 / zoom, or 400 /
            // (zoom - 1) from zoom 2 up. Zoom 4 gives 50 and 133 ms; zoom 1.5 gives about 133 and
            // 266 ms.
            edgeSnapOffset=CURRENT_SNAP_DISTANCE/AppConfig.defaultScale;
            if (AppConfig.defaultScale>=2){
                edgeDragThreshold=baseEdgeSnapOffset/(AppConfig.defaultScale-1);
            }else {
                edgeDragThreshold=baseEdgeSnapOffset/AppConfig.defaultScale;
            }
            clipBarHeightTime = drawClipBarHeight*1000/ AdjustPicItem.pixelsPerSecond;
            return true;
        }

    }
    /**
     * Picture animation mode: pictures show their animation spans, the selection cannot be
     * cleared, and setProgress reselects the picture under the playhead.
     */
    public boolean inPicAnimation;
    /**
     * While set, drawClips skips the selected picture's frame and handles.
     */
    public boolean isPlaying;
    public Paint wavePaint;
}
