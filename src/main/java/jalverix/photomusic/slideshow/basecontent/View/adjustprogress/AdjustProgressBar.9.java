package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerKeyFrameInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;

import app.core.StringRes;
import timeline.TimelineView;
import app.timeline.adjust.AudioItem;
import app.timeline.adjust.FrameItem;
import app.timeline.adjust.ItemListener;
import app.timeline.adjust.OverlayItem;
import app.timeline.adjust.StickerItem;
import app.timeline.adjust.TimelineItem;
import app.timeline.adjust.VideoClip;
import app.timeline.adjust.WaveformClip;
import app.timeline.adjust.AdjustPicItem;
import app.util3.AppConfig;

public class AdjustProgressBar extends TimelineView {
    public int frameWidth;
    public Drawable addPicIcon;
    public Rect addButtonRect;
    public ArrayList<AdjustPicItem> picItems = new ArrayList();
    public Paint backgroundPaint;
    public boolean drawVideoVolume; //是否绘制视频声音控制按钮
    public boolean drawMute = false; //是否绘制视频静音按钮
    public float dragDistance;
    public float endOffset;
    public float zoomScale;
    public MotionEvent lastMotionEvent;
    public TextPaint textPaint2;
    public boolean fingerLifted = false;
    public float dragLeft;
    public float dragRight;
    public float dragStartX;
    public AdjustPicItem selPicItem;
    public WaveformClip audioOverlay;
    public StickerKeyFrameInfo currentKeyFrame;
    public boolean hasMoved2;
    public boolean hasZoomed;
    public boolean hasMoved = false;
    public boolean actionPending = false;
    public VelocityTracker velocityTracker;
    public int touchMode = -1;
    public ValueAnimator fadeAnimator;
    public boolean isAnimating = false;
    public RectF barRect;
    public PointF currentPoint;
    public float currentY;
    public VideoClip pendingItem;
    public Runnable longPressRunnable = () -> onLongPress();
    public boolean isPinchEnded = false;
    public float dragCurrentX;
    public int minGap;
    public float scrollX;
    public ValueAnimator scrollAnimator;
    public int selectionState = 0;
    /**
     * -1 means unset.
     */
    public final float[] dragBounds = {-1.0F, -1.0F};
    public float selStart;
    public float lastCursorX = -1.0F;
    public boolean hasDragTarget = false;
    public int currentState = 0;
    public ArrayList<VideoClip> overlayItems = new ArrayList<>();
    public boolean dragEnabled = false;
    public Drawable addPicOnBar;
    public Runnable autoMoveTask = () -> autoMove();
    public Scroller scroller;
    public int maxLayer = 1;
    public Rect tempRect = new Rect();
    public int touchedIndex = -1;
    public int snapMode = 0;
    public int scrollState = 0;

    public class Anchor {
        public float value;

        /**
         * Only the first argument is kept.
         */
        public Anchor(float f, float f2) {
            this.value = f;
        }
    }

    public long lastClickTime;
    public boolean isSnapping = false;
    public int snapDirection = -1;
    public float lastSnapValue = 0.0F;
    /**
     * Snap range in showTime units, used by findDragTarget and beginEdgeDrag.
     */
    public float edgeSnapOffset = 200.0F;

    public void rebuildTrackLinks() {
        TimelineItem timelineItem;
        if (this.stickers == null || this.stickers.size() == 0) {
            return;
        }
        // All links are cleared first so none from an earlier arrangement survive.
        Iterator it = this.stickers.iterator();
        while (it.hasNext()) {
            timelineItem = (StickerItem) it.next();
            timelineItem.setPrev(null);
            timelineItem.setNext(null);
        }
        ArrayList<StickerItem> arrayList = new ArrayList<>();
        for (int i = 0; i < this.maxLayer; i++) {
            arrayList.clear();
            for (StickerItem StickerItem : this.stickers) {
                if (StickerItem.getLine() == i) {
                    arrayList.add(StickerItem);
                }
            }
            if (arrayList.size() > 1) {
                for (StickerItem StickerItem2 : arrayList) {
                    linkEffectNeighbors(StickerItem2, arrayList);
                }
            }
        }
    }

    /**
     * Gives the listener to every non-null music, sticker and effect item present now. Items added
     * later are not touched here.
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

    public void setDrawMute(boolean z) {
        this.drawMute = z;
    }

    public void setDrawVideoVolume(boolean z) {
        this.drawVideoVolume = z;
        invalidate();
    }

    public void setInMusicFade(boolean z) {
        this.musicRequired = z;
        invalidate();
    }

    public void setInPicAnimation(boolean z) {
        this.touchEnabled = z;
        invalidate();
    }

    /**
     * Turning this off removes a queued autoMoveTask. Turning it on does not post one.
     */
    public void setIsautomove(boolean z) {
        this.locked = z;
        if (!this.locked) {
            removeCallbacks(this.autoMoveTask);
        }
    }

    public void setIseditspeed(boolean z) {
        invalidate();
    }

    /**
     * AppConfig.pendingRetryCount becomes the total duration, which setShowtimeOnly uses as the
     * upper bound. Example: 3000 + 2000 gives 5000. An empty or null list gives 0.
     */
    public void setList(ArrayList<AdjustPicItem> arrayList) {
        this.picItems = arrayList;
        AppConfig.pendingRetryCount = 0;
        if (AppConfig.isNotEmpty(arrayList)) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                AdjustPicItem mediaItem = (AdjustPicItem) it.next();
                AppConfig.pendingRetryCount += mediaItem.getDuration();
            }
        }
        if (this.musicList == null) {
            loadPicIcon(getContext().getString(StringRes.pic_icon_text));
        }
        invalidate();
        // Posted so bounds are computed after this call returns, on the view's queue.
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
     * Re-picking the current tag or an unknown tag changes nothing.
     */
    public void setSelPipItem(int i) {
        VideoClip pipItem = this.pendingItem;
        if (pipItem == null || pipItem.getTag() != i) {
            if (AppConfig.isNotEmpty(this.overlayItems)) {
                for (VideoClip pipItem2 : this.overlayItems) {
                    if (pipItem2.getTag() == i) {
                        setSelPipItem(pipItem2);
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

    public void setSelmenu(int i) {
        this.lastIndex = i;
        this.selectionState = 0;
        // Menu 100 refreshes with false, all others with true.
        postRefresh(i != 100);
    }

    public void setSelpicitem(AdjustPicItem mediaItem) {
        selectPicItem(mediaItem, true);
    }

    public void setSeltranpicitem(AdjustPicItem mediaItem) {
        this.transition = mediaItem;
    }

    public void setShowtime(int i) {
        setProgress(i, false);
    }

    /**
     * Clamps to 0..total. Example: total 5000, i 6200 gives 5000, and i -40 gives 0.
     */
    public void setShowtimeOnly(int i) {
        if (this.showTime != i) {
            this.showTime = Math.max(i, 0);
            this.showTime = Math.min(this.showTime, AppConfig.pendingRetryCount);
            invalidate();
        }
    }

    public void setVideoMute(boolean z) {
        this.hasMoved2 = z;
        invalidate();
    }

    public void setmusic(final ViAudio viAudio) {
        addMusic(viAudio, true);
    }

    /**
     * Moves a sticker to its new line and time. If it overlaps another sticker on that line, line,
     * start and stop are reset to currentState, selStart and endOffset, maxLayer is restored, and
     * false is returned.
     */
    public final boolean placeItemOnTrack(StickerItem layoutItem) {
        int i = maxLayer;
        for (StickerItem sticker : stickers) {
            if (sticker != null) {
                StickerItem stickerItem2 = sticker;
                if (stickerItem2 != layoutItem && stickerItem2.getLine() == layoutItem.getLine()) {
                    maxLayer = Math.max(maxLayer, stickerItem2.getLine() + 1);
                    if (isOverlapping(stickerItem2, layoutItem)) {
                        layoutItem.setLine(currentState);
                        layoutItem.setStartTime(selStart);
                        layoutItem.setStopTime(endOffset);
                        maxLayer = i;
                        return false;
                    }
                }
            }
        }
        // Delta from the saved start. Keyframes move with the sticker. Example: selStart 1000, new
        // start 1500 shifts each keyframe by +500.
        float startTime = layoutItem.getStartTime() - selStart;
        if (AppConfig.isNotEmpty(layoutItem.getSticker().getKeyFrameInfos())) {
            for (StickerKeyFrameInfo keyFrameInfo : layoutItem.getSticker().getKeyFrameInfos()) {
                keyFrameInfo.setStartTime(((float) keyFrameInfo.getStartTime()) + startTime);
            }
        }
        // Unlink from the old neighbours first so they point at each other before the sticker is
        // relinked.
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
     * Starts an edge drag only in touchMode 2 and when f lies within edgeSnapOffset of f2. The
     * offset is cut to int for this test. Bounds become f2 ± offset. Example: f2 3000 gives
     * 2800..3200.
     */
    public final boolean beginEdgeDrag(float f, float f2) {
        float f3 = this.edgeSnapOffset;
        float f4 = f2 - f3;
        float f5 = f2 + f3;
        if (this.touchMode != 2 || Math.abs(f - f2) >= ((float) ((int) this.edgeSnapOffset))) {
            return false;
        }
        onScroll(f2);
        this.hasDragTarget = true;
        this.dragCurrentX = 0.0f;
        this.lastCursorX = f2;
        float[] fArr = this.dragBounds;
        fArr[0] = f4;
        fArr[1] = f5;
        return true;
    }

    /**
     * Auto scroll is turned off even when there is no scroller or it has already finished.
     */
    public void stopScrolling() {
        disableAutoScroll();
        Scroller Scroller = this.scroller;
        if (Scroller == null || Scroller.isFinished()) {
            return;
        }
        this.scroller.forceFinished(true);
    }

    /**
     * Tap handling in a fixed order: add button, transition zone, pictures, then the track of the
     * current menu (lastIndex). Tapping the item that was already selected deselects it.
     */
    public final void handleTouchSelect() {
        if (this.picItems == null) {
            return;
        }

        Rect rect = addButtonRect;
        if (rect != null && this.lastIndex == -1 && !touchEnabled && transition == null && rect != null) {
            if (rect.contains((int) this.touchPoint.x, (int) this.touchPoint.y)) {
                setSelpicitem((AdjustPicItem) null);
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
        // Old tags are read before everything is cleared below, so a second tap on the same item
        // can be told apart from a new one.
        int i = -1;
        int tag = this.selPicItem == null ? -1 : this.selPicItem.getTag();
        int tagId = this.selectedMusic == null ? -1 : this.selectedMusic.getTagId();
        int tagId2 = this.selectedSticker == null ? -1 : this.selectedSticker.getTagId();
        int tagId3 = this.selectedEffect == null ? -1 : this.selectedEffect.getTagId();
        int tagId4 = this.selectedFrame == null ? -1 : this.selectedFrame.getTagId();
        if (this.pendingItem != null) {
            i = this.pendingItem.getTag();
        }
        selectPicItem(null, false);
        setSelmusicitem((AudioItem) null);
        setSeltranpicitem((AdjustPicItem) null);
        this.selectedSticker = null;
        this.selectedEffect = null;
        this.selectedFrame = null;
        this.pendingItem = null;
        // 点中两段图片之间的转场区域
        if (this.selPicItem == null && this.lastIndex == -1) {
            if (this.picItems != null && this.picItems.size() > 1) {
                this.transitionTime = 0;
                this.snapMode = 0;
                // Stops at size - 2 because each transition lies between item i3 and i3 + 1.
                for (int i3 = 0; i3 < this.picItems.size() - 1; i3++) {
                    this.transitionTime = (int) this.picItems.get(i3).getStopTime();
                    this.touchCount = i3;
                    this.picItems.get(i3).updateHitRect();
                    if (this.picItems.get(i3).getHitRect().contains((int) this.touchPoint.x, (int) this.touchPoint.y)) {
                        this.transition = this.picItems.get(i3);
                        this.viewMode = 0;
                        // Half the shorter neighbour. Example: 3000 and 1200 give 600.
                        this.viewMode = Math.min(this.picItems.get(i3).getDuration(), this.picItems.get(i3 + 1).getDuration()) / 2;
                        // snapMode 1 when the left item is under 500, 2 when the right one is, 3
                        // when either is under 1000, otherwise 0.
                        if (this.picItems.get(i3).getDuration() < 500) {
                            this.snapMode = 1;
                        } else if (this.picItems.get(i3 + 1).getDuration() < 500) {
                            this.snapMode = 2;
                        } else if (this.picItems.get(i3).getDuration() >= 1000 && this.picItems.get(i3 + 1).getDuration() >= 1000) {
                            this.viewMode = Math.min(this.picItems.get(i3).getDuration(), this.picItems.get(i3 + 1).getDuration()) / 2;
                        } else {
                            this.snapMode = 3;
                        }
                        return;
                    }
                }
            }
        }
        for (int i3 = 0; i3 < this.picItems.size(); i3++) {
            if (this.picItems.get(i3).getItemRect().contains(this.touchPoint.x, this.touchPoint.y)) {
                RectF t = this.picItems.get(i3).getItemRect();
                // Only items with a transition time above 0 have a handle area that can pick the
                // next item. Otherwise the whole item rect selects it.
                Rect p = this.picItems.get(i3).getVideoData().getTransitionstime() > 0 ? this.picItems.get(i3).getHandleRect() : null;
                if (p == null) {
                    setSelpicitem(this.picItems.get(i3));
                } else {
                    try {
                        // Hit region is a triangle at the item's right end, clipped by the rect at
                        // 408. Its base starts at 2 * handle centre - right. Example: right 400
                        // and centre 380 give 360. A tap inside selects the next item.
                        int i4 = (p.left + p.right) / 2;
                        Path path = new Path();
                        float f = t.right;
                        path.moveTo(f - ((f - ((float) i4)) * 2.0f), t.bottom);
                        path.lineTo(t.right, t.top);
                        path.lineTo(t.right, t.bottom);
                        path.close();
                        RectF t2 = new RectF(t.right - ((float) (i4 * 2)), t.top, t.right, t.bottom);
                        Region re = new Region();
                        re.setPath(path, new Region((int) t2.left, (int) t2.top, (int) t2.right, (int) t2.bottom));
                        if (re.contains((int) this.touchPoint.x, (int) this.touchPoint.y)) {
                            setSelpicitem(this.picItems.get(i3 + 1));
                        } else {
                            setSelpicitem(this.picItems.get(i3));
                        }
                    } catch (Exception unused) {
                        // If the region cannot be built, the split falls back to the handle's left
                        // edge.
                        if (this.touchPoint.x < ((float) p.left)) {
                            setSelpicitem(this.picItems.get(i3));
                        } else {
                            setSelpicitem(this.picItems.get(i3 + 1));
                        }
                    }
                }
                break;
            }
        }
        // A pic hit ends handling here, so other tracks are never tested on the same tap.
        if (this.selPicItem != null) {
            if (tag == this.selPicItem.getTag()) {
                setSelpicitem((AdjustPicItem) null);
            }
            return;
        }
        if (this.lastIndex == 1 || this.lastIndex == -1) {
            // Read before setSelmenu(1), so single music items are hit-tested only if the music
            // menu was already open.
            boolean z = this.lastIndex == 1;
            if (this.barRect.contains(this.touchPoint.x, this.touchPoint.y)) {
                if (this.lastIndex != 1) {
                    setSelmenu(1);
                }
                // With no music, or a first entry without audio, tapping the bar opens the picker
                // instead of selecting.
                if (this.musicList == null || this.musicList.size() == 0 || this.musicList.get(0).getAudio() == null) {
                    this.timelineListener.openchoosemusic();
                } else if (this.timelineListener != null) {
                    this.timelineListener.choosemusic(true);
                }
            }
            if (z && this.musicList != null && this.musicList.size() > 0) {
                for (int i3 = 0; i3 < this.musicList.size(); i3++) {
                    AudioItem audioItem = this.musicList.get(i3);
                    if (audioItem.getBounds().contains(this.touchPoint.x, this.touchPoint.y)) {
                        if (this.lastIndex != 1) {
                            setSelmenu(1);
                        }
                        this.selectedMusic = this.musicList.get(i3);
                        // Toggle-off applies only to entries that have audio.
                        if (tagId == this.selectedMusic.getTagId() && audioItem.getAudio() != null) {
                            setSelmusicitem((AudioItem) null);
                        }
                        break;
                    }
                }
            }
        }
        if (this.lastIndex == 3) {
            if (this.effects != null && this.effects.size() > 0) {
                for (int i3 = 0; i3 < this.effects.size(); i3++) {
                    if (this.effects.get(i3).getBounds().contains(this.touchPoint.x, this.touchPoint.y)) {
                        this.selectedEffect = this.effects.get(i3);
                        break;
                    }
                }
                if (this.selectedEffect != null && tagId3 == this.selectedEffect.getTagId()) {
                    this.selectedEffect = null;
                }
                return;
            }
        }
        if (this.lastIndex == 4 && AppConfig.isNotEmpty(this.frames)) {
            for (int i3 = 0; i3 < this.frames.size(); i3++) {
                if (this.frames.get(i3).getBounds().contains(this.touchPoint.x, this.touchPoint.y)) {
                    this.selectedFrame = this.frames.get(i3);
                    break;
                }
            }
            if (this.selectedFrame != null && tagId4 == this.selectedFrame.getTagId()) {
                this.selectedFrame = null;
            }
            return;
        }
        if (this.lastIndex == 5 && AppConfig.isNotEmpty(this.overlayItems)) {
            for (int i3 = 0; i3 < this.overlayItems.size(); i3++) {
                if (this.overlayItems.get(i3).getBounds().contains(this.touchPoint.x, this.touchPoint.y)) {
                    this.pendingItem = this.overlayItems.get(i3);
                    break;
                }
            }
            if (this.pendingItem != null && i == this.pendingItem.getTag()) {
                this.pendingItem = null;
            }
            return;
        }
        if (this.lastIndex == 2) {
            if (this.stickers != null && this.stickers.size() > 0) {
                for (int i3 = 0; i3 < this.stickers.size(); i3++) {
                    if (this.stickers.get(i3).getBounds().contains(this.touchPoint.x, this.touchPoint.y)) {
                        this.selectedSticker = this.stickers.get(i3);
                        break;
                    }
                }
                if (this.selectedSticker != null) {
                    if (tagId2 == this.selectedSticker.getTagId()) {
                        this.selectedSticker = null;
                        return;
                    }
                    // A new sticker selection drops the selected keyframe.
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
     * Same placement rule as placeItemOnTrack for any item list, without keyframe shifting.
     */
    public final boolean insertItemInTrack(TimelineItem item, ArrayList<? extends TimelineItem> items) {
        int i = maxLayer;
        for (TimelineItem timelineItem : items) {
            if (timelineItem != null) {
                TimelineItem timelineItem2 = timelineItem;
                if (timelineItem2 != item && timelineItem2.getLine() == item.getLine()) {
                    maxLayer = Math.max(maxLayer, timelineItem2.getLine() + 1);
                    if (isOverlapping(timelineItem2, item)) {
                        item.setLine(currentState);
                        item.setStartTime(selStart);
                        item.setStopTime(endOffset);
                        maxLayer = i;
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
        if (locked) {
            return false;
        }
        float current = this.showTime;
        movable = true;

        // 1. 吸附当前播放时间线 (优先级最高)
        boolean startSnapped = Math.abs(current - dp) <= edgeSnapOffset;
        boolean endSnapped = Math.abs(current - dt) <= edgeSnapOffset;

        // If both ends are within range, the start wins.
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
            // onScroll fires only when the snap target changes, so holding on one point does not
            // repeat it.
            if (this.lastSnapValue != current) {
                onScroll(current);
                this.lastSnapValue = current;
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

                this.snapDirection = Math.abs(videoStartSec - dp) <= edgeSnapOffset ? 0 : 1;
                if (this.snapDirection == 0) {
                    this.dragLeft = videoStartSec;
                    this.dragRight = (dt - dp) + videoStartSec;
                } else {
                    this.dragRight = videoStartSec;
                    this.dragLeft = videoStartSec - (dt - dp);
                }
                if (this.lastSnapValue != videoStartSec) {
                    onScroll(videoStartSec);
                    this.lastSnapValue = videoStartSec;
                }
                System.currentTimeMillis();
                this.isSnapping = true;
                return true;
            }

            // 吸附转场点
            if (this.picItems.get(i).getTransition() != -1) {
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
                    if (this.lastSnapValue != transitionStopSec) {
                        onScroll(transitionStopSec);
                        this.lastSnapValue = transitionStopSec;
                    }
                    System.currentTimeMillis();
                    this.isSnapping = true;
                    return true;
                }
            }
        }

        // 3. 吸附贴纸
        if (allowRight && this.stickers.size() > 1) {
            for (StickerItem sticker : this.stickers) {
                if (sticker != this.selectedSticker) {
                    int stickerStartMs = (int) sticker.getStartTime();

                    // 吸附贴纸起点
                    if (Math.abs((float) stickerStartMs - dp) <= edgeSnapOffset ||
                            Math.abs((float) stickerStartMs - dt) <= edgeSnapOffset) {

                        this.snapDirection = Math.abs((float) stickerStartMs - dp) <= edgeSnapOffset ? 0 : 1;
                        if (this.lastSnapValue != ((float) stickerStartMs)) {
                            onScroll((float) stickerStartMs);
                            this.lastSnapValue = (float) stickerStartMs;
                        }

                        if (this.snapDirection == 0) {
                            this.dragLeft = stickerStartMs;
                            this.dragRight = stickerStartMs + (dt - dp);
                        } else {
                            this.dragRight = stickerStartMs;
                            this.dragLeft = stickerStartMs - (dt - dp) - 2.0f;
                            this.dragRight = stickerStartMs - 2.0f;
                        }
                        System.currentTimeMillis();
                        this.isSnapping = true;
                        return true;
                    }

                    int stickerStopMs = (int) sticker.getStopTime();

                    // 吸附贴纸终点
                    if (Math.abs((float) stickerStopMs - dp) <= edgeSnapOffset ||
                            Math.abs((float) stickerStopMs - dt) <= edgeSnapOffset) {

                        this.snapDirection = Math.abs((float) stickerStopMs - dp) <= edgeSnapOffset ? 0 : 1;
                        if (this.lastSnapValue != ((float) stickerStopMs)) {
                            onScroll((float) stickerStopMs);
                            this.lastSnapValue = (float) stickerStopMs;
                        }

                        if (this.snapDirection == 0) {
                            this.dragLeft = stickerStopMs + 2.0f;
                            this.dragRight = (dt - dp) + stickerStopMs + 2.0f;
                        } else {
                            this.dragRight = stickerStopMs;
                            this.dragLeft = stickerStopMs - (dt - dp);
                        }
                        System.currentTimeMillis();
                        this.dragLeft -= 1.0f;
                        this.dragRight += 1.0f;
                        this.isSnapping = true;
                        return true;
                    }
                }
            }
        }

        // 没有任何吸附，重置状态
        this.lastSnapValue = -1.0f;
        this.isSnapping = false;
        return false;
    }

    public void postRefresh(boolean z) {
        post(() -> {
            applyRefresh(z);
        });
    }

    public final boolean moveDragToX(float x, boolean z) {
        return dragToX(x, false, z);
    }

    /**
     * Music, effect and frame are always cleared. z, z2 and z3 pick pic, sticker and pip. The
     * listener is told about each cleared kind.
     */
    public void clearSelections(boolean z, boolean z2, boolean z3) {
        setSelmusicitem(null);
        if (z) {
            setSelpicitem(null);
        }
        if (z2) {
            this.selectedSticker = null;
        }
        this.selectedEffect = null;
        this.selectedFrame = null;
        if (z3) {
            this.pendingItem = null;
        }
        postInvalidate();
        TimelineListener timelineListener = this.timelineListener;
        if (timelineListener != null) {
            if (z2) {
                timelineListener.choosesticker(false);
            }
            this.timelineListener.choosemusic(false);
            if (z) {
                this.timelineListener.choosepic(false);
            }
            this.timelineListener.chooseeffect(false);
            if (z3) {
                this.timelineListener.choosePip(false);
            }
        }
    }
}
