package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerKeyFrameInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import app.timeline.adjust.AdjustPicItem;
import app.util3.AppConfig;
import app.timeline.marker.TimePoint;
import app.ui.sprite.ClipItem;
import app.ui.sprite.MusicItem;
import app.timeline.adjust.FrameItem;
import app.timeline.adjust.StickerItem;
import app.timeline.adjust.VideoClip;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.util3.AnalyticsLogger;
import timeline.TimelineView;
import lib.util.DensityUtils;

public class AdjustProgressBar extends TimelineView {
    public Drawable addPicIcon;
    public Drawable frameDrawable;
    public Drawable muteIcon;
    public Drawable cutIcon;
    public Drawable leftHandleVideo;
    public Drawable mirrorIcon;
    public Drawable addIcon;
    public Drawable copyIcon;
    public Drawable leftHandleIcon;
    public Drawable currentKeyFrameIcon;
    public Drawable muteIcon2;
    public Drawable duplicateIcon;
    public final  int borderColor = Color.parseColor("#ff141414");
    public final  int colorCyan = Color.parseColor("#ffA2FFFA");
    public Drawable drawAddIcon;
    public TextPaint textPaint2;
    public Drawable addIcon2;
    public Paint getVolumeIconRect = new Paint();
    public Drawable hasFreeOverlayTime;
    public Drawable hasLabelCollision;
    public Paint outlinePaint;
    public Paint animationPaint;
    public Paint backgroundPaint;
    public Drawable addOverlay;
    public Paint animPaint;
    public Path clipPath;
    public Paint framePaint;
    public Paint fillPaint;
    public Drawable extraIcon;
    public boolean isFixedLayout;
    public Drawable drawOverlays;
    public Drawable guideDrawable;
    public static int highlightType;
    public float zoomScale;
    public AdjustPicItem selPicItem;
    public Rect bounds;
    public static int barHeight;
    public int gapSize;
    public float baseShowtime;
    public int handleGap;
    public int frameWidth;
    public int handleHalfWidth;
    public boolean isDragging;
    public int downX;
    public float dragStartX;
    public VideoClip pendingItem;
    public int baseY;
    public boolean isPinchEnded;
    public ArrayList<AdjustPicItem> picItems = new ArrayList<>();
    public ArrayList<VideoClip> overlayItems = new ArrayList<>();
    public int cornerRadius;
    public int labelGap;
    public int itemSpacing;
    public ClipItem touchHandler;
    public MusicItem multiTouchHandler;
    public StickerKeyFrameInfo currentKeyFrame;
    public float dragOffset2;
    public long lastDownTime;
    public int trackIndex;
    public long lastClickTime;
    public Anchor anchor;
    public PointF currentPoint;
    public float lastScale;
    public float dragDistance;
    public MotionEvent currentEvent;
    public VelocityTracker velocityTracker;
    public Scroller scroller;
    public ValueAnimator scrollAnimator;
    public ValueAnimator fadeAnimator;
    public float showtimeOffset;
    public float dragStartY;
    public float dragEndX;
    public boolean hasDragTarget = false;
    public boolean dragEnabled = false;
    public long firstTapTime = 0L;
    public long secondTapTime = 0L;
    public final float[] lastTouchPoint = {-1.0F, -1.0F};
    public float lastTouchX = -1.0F;
    public int maxLayer = 1;
    public Rect drawRect = new Rect();
    public boolean pointerChanged = false;
    public int touchMode = -1;
    public int lastTouchMode = -1;
    public int baseWidth = 112;
    public int baseHeight = 103;
    public int frameCount = 0;
    public boolean hasMoved = false;
    public boolean isDragging2 = false;
    public boolean actionPending = false;
    public int selectedLine = -1;
    public boolean isAnimating = false;
    public Runnable longPressRunnable = () -> onLongPress();
    public boolean dragging = false;
    public int scrollState = 0;
    public boolean showKeyFrames = true;
    public int offsetX = 0;
    public int offsetY = 0;
    public boolean hasZoomed = false;
    public boolean fingerLifted = false;

    // Position where the current touch went down.
    public class Anchor {
        public float x;

        /**
         * Only x is kept, and the y argument is dropped.
         */
        public Anchor(float x, float y) {
            this.x = x;
        }
    }

    /**
     * Returns the latest end time for an item starting at t. It never passes the total duration or
     * the first frame that would overlap.
     */
    public int clampShowtime(int t) {
        if (frames == null || frames.size() == 0) {
            // With no frames the span is limited to 3999 ms after t.
            return Math.min(t + 3999, AppConfig.totalDuration);
        } else {
            float max = Math.min(AppConfig.totalDuration, AppConfig.maxDurationLimit + t);
            for (FrameItem frame : frames) {
                // Any frame that starts at or before the current limit and ends after t pulls the
                // limit to 1 ms before its start. Example: t 1000 with limit 5000 and a frame at
                // 3000..6000 gives 2999.
                if (max >= frame.getStartTime() && frame.getStopTime() > t) {
                    max = frame.getStartTime() - 1.0F;
                }
            }
            return (int) max;
        }
    }

    public void resolveSelectedKeyFrame() {
        if (pendingItem != null) {
            ArrayList<VideoClip> overlayItems = this.overlayItems;
            if (overlayItems != null) {
                Iterator<VideoClip> iterator = overlayItems.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        VideoClip next = iterator.next();
                        // The refreshed list holds new instances, so the pending item is matched
                        // again by tag. Without a match it is cleared.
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

        getVolumeIconRect.setColor(Color.parseColor("#FFD620"));
        getVolumeIconRect.setAntiAlias(true);
        getVolumeIconRect.setStrokeCap(Paint.Cap.ROUND);
        getVolumeIconRect.setTypeface(AppConfig.fontMono);

        // Copies animPaint, so it keeps antialiasing, white, round caps and fill-and-stroke. It
        // must be built after animPaint.
        this.textPaint = new Paint(this.animPaint);
        textPaint.setStrokeWidth(0);
        textPaint.setTypeface(AppConfig.fontDefault);

        framePaint = new Paint();
        framePaint.setAntiAlias(true);
        framePaint.setColor(-1);
        framePaint.setStyle(Paint.Style.STROKE);

        animationPaint = new Paint();
        animationPaint.setAntiAlias(true);
        animationPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        touchHandler = new ClipItem(AppConfig.appContext, new TouchGestureListener(null));
        multiTouchHandler = new MusicItem(AppConfig.appContext, new ScaleGestureListener(null));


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

        setLabelText(getContext().getString(StringRes.labelText));

        scrollAnimator = new ValueAnimator();
        scrollAnimator.setDuration(500);
        scrollAnimator.setFloatValues(0, 1);
        scrollAnimator.addUpdateListener(animation -> {
            onScrollUpdate(animation);
        });

        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // hasChanged stays true only while the scroll animation runs.
                AdjustProgressBar.this.hasChanged = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                AdjustProgressBar.this.hasChanged = true;
            }
        });

        fadeAnimator = new ValueAnimator();
        fadeAnimator.setDuration(300);
        fadeAnimator.setFloatValues(0, 1);
        fadeAnimator.addUpdateListener(animation -> {
            onFadeUpdate(animation);
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (draggable) {
                    return;
                }
                super.onAnimationCancel(animation);
                // A cancelled fade still commits the time it was heading to.
                setShowtime((int) (baseShowtime + showtimeOffset));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Item bounds are refreshed even when the view is draggable and the rest is
                // skipped.
                updateItemBounds();
                if (draggable) {
                    return;
                }
                super.onAnimationEnd(animation);
                if (AdjustProgressBar.pickedPic(AdjustProgressBar.this) != null) {
                    // Mode 1 snaps the playhead to the picked picture's start and mode 2 to its
                    // stop. Any other mode leaves the time as it is.
                    if (pickedMode(AdjustProgressBar.this) == 1) {
                        setProgress((int) AdjustProgressBar.pickedPic(AdjustProgressBar.this).getStartTime(), true);
                        if (timelineListener != null) {
                            timelineListener.choosepic(true);
                        }
                    } else if (pickedMode(AdjustProgressBar.this) == 2) {
                        setProgress((int) AdjustProgressBar.pickedPic(AdjustProgressBar.this).getStopTime(), true);
                        if (timelineListener != null) {
                            timelineListener.choosepic(true);
                        }
                    }
                } else {
                    // Without a picked picture, the fade commits baseShowtime plus showtimeOffset.
                    setShowtimeOnly((int) (baseShowtime + showtimeOffset));
                }
                if (timelineListener != null) {
                    timelineListener.onlyChangeTime(showTime);
                }
            }
        });
        // Sizes are applied last because updateSizes writes into paints created above.
        updateSizes();
    }
    /**
     * Returns 1 when a key frame was added at the playhead and -1 when the current one was
     * removed. Returns 0 when no sticker is selected or the playhead is outside its range.
     */
    public int toggleKeyFrame(float[] matrixValue, float[] bounds) {
        if (selectedSticker != null && getShowtime() >= selectedSticker.getStartTime() && getShowtime() <= selectedSticker.getStopTime()) {
            int result;
            if (currentKeyFrame != null) {
                selectedSticker.getSticker().getKeyFrameInfos().remove(currentKeyFrame);
                currentKeyFrame = null;
                result = -1;
            } else {
                StickerKeyFrameInfo keyFrameInfo = new StickerKeyFrameInfo();
                currentKeyFrame = keyFrameInfo;
                keyFrameInfo.setStartTime(getShowtime());
                keyFrameInfo.setMatrixValue(matrixValue);
                // The key frame list is created on first use.
                if (selectedSticker.getSticker().getKeyFrameInfos() == null) {
                    selectedSticker.getSticker().setKeyFrameInfos(new ArrayList<>());
                }
                
                selectedSticker.getSticker().getKeyFrameInfos().add(keyFrameInfo);
                // Key frames are kept ordered by start time after each insert.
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
        // Nothing is drawn, not even the base view, while draggable is set.
        if (draggable) return;
        super.onDraw(canvas);
        try {
            // A failure in drawTimeline is printed, and that frame is left partly drawn.
            drawTimeline(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.currentEvent = event;
        // While the layout is fixed and no pinch has ended, every event is consumed without any
        // handling.
        if (isFixedLayout && !isPinchEnded) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        currentPoint = new PointF(event.getX(), event.getY());
        if (event.getPointerCount() >= 2) {
            multiTouchHandler.handleMultiTouch(event);
            // A secondary pointer lifting is recorded so the gesture handlers can tell the pointer
            // set changed.
            if (event.getActionMasked() == 6) {
                pointerChanged = true;
            }
        }
        // Code 0 is ACTION_DOWN. It resets the per-touch state and records the playhead time in
        // downX.
        if (event.getAction() == 0) {
            AnalyticsLogger.logEvent("Move_Adjust", true);
            movable = true;
            dragging = false;
            isAnimating = true;
            dragDistance = AppConfig.defaultScale;
            lastClickTime = System.currentTimeMillis();
            stopScrolling();
            if (touchPoint == null) {
                touchPoint = new PointF();
            }
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
            anchor = new Anchor(touchPoint.x, touchPoint.y);
            isDragging2 = true;
            hasMoved = true;

            if (timelineListener != null) {
                timelineListener.ontouch();
            }
            hitTestHandles();
            lastDownTime = System.currentTimeMillis();
            downX = showTime;
            hasZoomed = false;
            fingerLifted = false;
        } else if (event.getAction() == 2) {
            if (modified) {
                try {
                    swapDraggedPic();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (event.getAction() == 1) {
            updateItemBounds();
            isAnimating = false;
            finishTouch();
            hasDragTarget = false;
            dragEnabled = false;
        } else if (event.getAction() == 6 || event.getAction() == 262) {
            if (timelineListener != null) {
                timelineListener.doubleZoom();
            }
        }
        // While reordering pictures, dragging near either edge scrolls the strip.
        if (modified && event.getAction() == 2) {
            // The outer quarter of the width on each side acts as an auto-scroll zone. The step
            // grows from 10 px at the zone's inner edge to 60 px at the view's edge. Example:
            // width 1000 and x = 100 gives abs 400 and a step of 150/250 * 50 + 10 = 40.
            float px = (float) (getWidth() / 4);
            float abs = Math.abs(event.getX() - getWidth() / 2);
            if (abs > px) {
                float f2 = (((abs - px) / px) * 50.0f) + 10.0f;
                if (event.getX() < px) {
                    this.dragStartX += f2;
                    float f4 = this.dragStartX;
                    float f5 = this.dragEndX;
                    // dragStartX is kept within [dragStartY, dragEndX], so the strip cannot scroll
                    // past either end.
                    if (f4 > f5) {
                        dragStartX = f5;
                    }
                } else {
                    this.dragStartX -= f2;
                    float f7 = this.dragStartX;
                    if (f7 < this.dragStartY) {
                        this.dragStartX = this.dragStartY;
                    }
                }
            }
        } else if (event.getPointerCount() < 2) {
            touchHandler.handleTouch(event);
        }
        if (event.getAction() == 0) {
            // Every event after the down, moves included, cancels the pending long press. It fires
            // only if nothing arrives within 600 ms.
            postDelayed(this.longPressRunnable, 600);
        } else {
            removeCallbacks(this.longPressRunnable);
        }
        // Runs at most once per touch, because hasMoved is set only on the down. It stores false
        // under the long-drag key when the press lands on an item.
        if (System.currentTimeMillis() - lastClickTime > 400 && hasMoved) {
            hasMoved = false;
            if (!actionPending && hitTestItems() && isTouchingPoint(event.getX(), event.getY())) {
                actionPending = true;
                resetSelection(false);
                AppConfig.settingsStore.putBoolean(AppConfig.longDragMoveKey, false);
            }
        }
        // A long press on a picture starts reorder mode.
        if (System.currentTimeMillis() - lastClickTime > 600 && isDragging2) {
            if (selPicItem != null && lastIndex == -1) {
                isDragging2 = false;
            }
            if (!modified && !dragging && dragDistance
                    == AppConfig.defaultScale && lastIndex == -1 && (touchMode != 1 && touchMode != 2) && hitTestPics() && isTouchingPoint(event.getX(), event.getY())) {
                // Each picture slot is 1.1 item heights wide. The strip is offset so the picture
                // at frameCount sits under the finger, shifted a further 30 dp.
                this.dragStartX = touchPoint.x - frameCount * AdjustPicItem.itemHeight * 1.1f;
                this.dragStartX -= AppConfig.dpToPx(30.0f);
                // dragEndX always comes out as half the width. dragStartY lies one strip length to
                // the left of it. Example: 10 items of height 100 give dragStartY = width/2 -
                // 1100.
                this.dragStartY = getWidth() / 2 - picItems.size() * AdjustPicItem.itemHeight * 1.1f;
                this.dragEndX = this.dragStartY + picItems.size() * AdjustPicItem.itemHeight * 1.1f;
                modified = true;
                resetSelection(true);
                if (timelineListener != null) {
                    timelineListener.startpiclongtouch();
                }
            }
        }

        invalidate();
        return true;
    }

    public void refreshSelectedPic() {
        if (selPicItem != null) {
            Iterator<AdjustPicItem> iterator=picItems.iterator();
            boolean found=false;
            while (iterator.hasNext()) {
                AdjustPicItem next=iterator.next();
                // Picture lists are rebuilt with new instances, so the selection is matched again
                // by tag. It is cleared if its picture is gone.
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

    public ViData getViDataAt(int time) {
        if (picItems == null || picItems.size() == 0) {
            return null;
        }
        // Times under 100 ms always map to the first picture.
        if (time < 100) {
            return picItems.get(0).getVideoData();
        }
        for (AdjustPicItem picItem : picItems) {
            // Bounds are inclusive, so at a shared edge the earlier picture wins.
            if (picItem.getStartTime() <= time && picItem.getStopTime() >= time) {
                return picItem.getVideoData();
            }
        }
        return null;
    }

    public final void mergeOverlapStickers() {
        StickerItem overlap = null;

        // Only the inner loop breaks, so the last overlapping pair found is the one moved.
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

        if (overlap != null) {
            overlap.setLine(findFreeTrack(stickers, overlap));

            maxLayer = Math.max(maxLayer, overlap.getLine());

            // Repeats until no two stickers on the same line overlap, raising maxLayer as lines
            // are added.
            mergeOverlapStickers();
        }
    }


    public final void swapDraggedPic() {
        for (AdjustPicItem item : picItems) {
            // The hit test pairs the current x with the y of the initial down.
            if (item.getIndicatorRect() == null || item.getTag() == highlightType || !item.getIndicatorRect().contains(currentPoint.x, touchPoint.y)) {
                continue;
            } else {
                int indexOf = picItems.indexOf(item);
                // Swaps the hovered picture into the dragged slot. frameCount then follows the
                // dragged picture. Example: dragging slot 2 over slot 4 swaps them and sets
                // frameCount to 4.
                AdjustPicItem item2 = picItems.get(frameCount);
                picItems.set(indexOf, item2);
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

    public void removeStickersOf(ViData viData) {
        if (stickers == null || stickers.size() == 0) {
            return;
        }
        // Matches are collected first, so removeSticker is not called while stickers is being
        // iterated.
        LinkedList linkedList = new LinkedList();
        Iterator<StickerItem> it = stickers.iterator();
        while (it.hasNext()) {
            StickerItem next = it.next();
            if (next.getData() == viData) {
                // The link to the picture data is cut before the sticker is removed.
                next.setData((ViData) null);
                linkedList.add(next);
            }
        }
        if (linkedList.size() <= 0) {
            return;
        }
        Iterator it2 = linkedList.iterator();
        while (it2.hasNext()) {
            StickerItem deleteTimeModel = (StickerItem) it2.next();
            removeSticker(deleteTimeModel);
            timelineListener.delsticker(deleteTimeModel.getTagId());
            deleteTimeModel.setSticker(null);
        }
    }

    public final void bindStickerToPic(StickerItem stickerInfo) {
        if (picItems == null || picItems.size() == 0) {
            return;
        }
        int i = 0;
        while (true) {
            if (i < picItems.size()) {
                AdjustPicItem adjustPicItem = picItems.get(i);
                // The sticker binds to the first picture that ends after the sticker starts. If
                // there is none it is left unbound.
                if (stickerInfo.getStartTime() < adjustPicItem.getStopTime()) {
                    ViData viData = adjustPicItem.getVideoData();
                    // Rank is the sticker's offset into that picture. Example: sticker start 2500
                    // in a picture at 2000 gives rank 500.
                    float startTime = (int) stickerInfo.getStartTime() - adjustPicItem.getStartTime();
                    stickerInfo.setData(viData);
                    stickerInfo.setRank(startTime);
                    return;
                }
                i++;
            } else {
                return;
            }
        }
    }

    public void updateSizes() {
        TimelineView.initDimensions();
        animPaint.setStrokeWidth(AppConfig.density * 2.0f);
        outlinePaint.setStrokeWidth(AppConfig.density * 2.3f);
        textPaint2.setTextSize(AppConfig.dpToPx(8.0f));
        getVolumeIconRect.setTextSize(DensityUtils.dp2px(10.0f));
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
        // The row baseline sits below the item spacing and one item height, plus a 5 dp margin.
        baseY = (itemSpacing + AdjustPicItem.itemHeight) + AppConfig.dpToPx(5.0f);
    }

    public void adjustStickers(boolean regenerate) {
        // Positions are left alone while pictures are being reordered, and when there are no
        // stickers.
        if (stickers == null || stickers.size() == 0 || modified) {
            return;
        }
        if (selPicItem != null) {
            // Walks from the end so that removing an entry does not shift the indices still to
            // visit.
            for (int i = stickers.size() - 1; i >= 0; i--) {
                StickerItem frag = stickers.get(i);
                float duration = frag.getStopTime() - frag.getStartTime();
                // Stickers on the picture whose edge is being dragged follow the new bounds.
                if (regenerate && selPicItem.getVideoData() == frag.getData() && (touchMode == 1 || touchMode == 2)) {
                    float startTime = frag.getStartTime();
                    float stopTime = frag.getStopTime();
                    // The change in the selected picture's length, measured against dragOffset2.
                    // Stickers bound to that picture are moved by this amount or clamped to its
                    // bounds.
                    float getDistance = selPicItem.getStopTime() - selPicItem.getStartTime() - dragOffset2;
                    if (touchMode == 1) {
                        frag.setStartTime(startTime + getDistance);
                        if (getDistance < 0) {
                            // How far the shifted start would fall before the picture's start.
                            // Example: picture start 1000, change -300, sticker 1200..2200, giving
                            // 200 - 300 = -100. The sticker is pinned to 1000 and loses the 100 ms
                            // overshoot, so it ends at 1900.
                            float getDistance2 = (startTime - selPicItem.getStartTime()) + getDistance;
                            if (getDistance2 < 0) {
                                frag.setStartTime(selPicItem.getStartTime());
                                frag.setStopTime((duration + selPicItem.getStartTime()) + getDistance2);
                            } else {
                                frag.setStopTime(frag.getStartTime() + duration);
                            }
                        } else {
                            frag.setStopTime(frag.getStartTime() + duration);
                        }
                    } else if (touchMode == 2) {
                        // In mode 2 the start never passes the picture's stop, and a shrink clamps
                        // the stop to that stop as well.
                        if (startTime > selPicItem.getStopTime()) {
                            frag.setStartTime(selPicItem.getStopTime());
                        } else {
                            frag.setStartTime(startTime);
                        }
                        if (getDistance < 0) {
                            if (stopTime < selPicItem.getStopTime() - getDistance) {
                                float f3 = startTime + duration;
                                if (f3 < selPicItem.getStopTime()) {
                                    frag.setStopTime(f3);
                                } else {
                                    frag.setStopTime(selPicItem.getStopTime());
                                }
                            } else {
                                // The sticker reaches past the shrunken end, so it is cut by the
                                // change and the bound picture's data is synced.
                                frag.setStopTime((startTime + duration) + getDistance);
                                syncPicData(frag.getData());
                            }
                        } else {
                            frag.setStopTime(startTime + duration);
                        }
                    }
                    // A sticker left shorter than 500 ms after the adjustment is deleted and the
                    // listener is told. Otherwise its animation is rebuilt for the duration it had
                    // before the drag.
                    if (frag.getStopTime() - frag.getStartTime() < 500) {
                        removeSticker(frag);
                        timelineListener.delsticker(frag.getTagId());
                    } else {
                        frag.getSticker().resetStickerAniminfo(duration, false);
                    }
                } else if (frag.getData() != null) {
                    // Stickers on other pictures are placed again from their picture's start plus
                    // rank, and keep their duration. The start is held at least 500 ms before the
                    // picture's stop, and rank is rewritten to match. Example: picture 0..3000
                    // with rank 2800 becomes start 2500 and rank 2500.
                    frag.setStartTime(frag.getData().getStarttime() + frag.getRank());
                    if (frag.getStartTime() > ((float) (frag.getData().getStoptime() - 500))) {
                        frag.setStartTime(frag.getData().getStoptime() - 500);
                        frag.setRank(((int) frag.getStartTime()) - frag.getData().getStarttime());
                    }
                    frag.setStopTime(frag.getStartTime() + duration);
                }
            }
        }
        mergeOverlapStickers();
        rebuildTrackLinks();
    }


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
            AdjustPicItem selPicItem3 = picItems.get(i);
            // Each picture covers its duration minus its transition time, counted from the end of
            // the previous one. Example: two 3000 ms pictures with 500 ms transitions cover
            // 0..2500 and 2500..5000.
            if (showTime >= count && showTime <= (count + selPicItem3.getDuration()) - selPicItem3.getVideoData().getTrantime()) {
                setSelpicitem(selPicItem3);
                break;
            }
            count += selPicItem3.getDuration() - selPicItem3.getVideoData().getTrantime();
        }
        if (selPicItem == null) {
            // A playhead past every computed range selects the last picture.
            setSelpicitem(picItems.get(picItems.size() - 1));
        }
        if (selPicItem == null) {
            return null;
        }
        // Selecting a picture clears the music, sticker, effect, frame and pending selections, so
        // only one kind is selected at a time.
        setSelmusicitem(null);
        selectedSticker = null;
        selectedEffect = null;
        selectedFrame = null;
        pendingItem=null;
        invalidate();
        return selPicItem;
    }
}
