package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Comparator;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import timeline.TimelineView;
import app.timeline.adjust.AdjustPicItem;
import app.timeline.adjust.FrameItem;
import app.timeline.adjust.PlainOverlayItem;
import app.timeline.adjust.StickerClip;
import app.timeline.adjust.StickerItem;
import app.timeline.adjust.TimelineItem;
import app.timeline.adjust.VideoClip;
import app.timeline.adjust.WaveformClip;
import app.util3.AppConfig;
import app.ui.sprite.ClipItem;
import app.ui.sprite.MusicItem;

public class AdjustProgressBar extends TimelineView {
    public Paint fillPaint;
    public Paint framePaint;
    public Path clipPath;
    public Paint animationPaint;
    public Path clipPath2;
    public TextPaint textPaint;
    public boolean isDragging;
    public boolean touchActive;
    public int activeIndex;
    public float dragDistance;
    public Drawable leftHandleVideo;
    public Drawable cutIcon;
    public Drawable extraIcon;
    public Drawable muteIcon;
    public Drawable currentKeyFrameIcon;

    public PointF currentPoint;
    public final float drawClipBarHeight = AppConfig.dpToPx(12.0F);
    /**
     * Milliseconds spanned by the 12 dp bar height; onScale recomputes it.
     */
    public float drawTextHeight = drawClipBarHeight*1000/ AdjustPicItem.pixelsPerSecond;
    public boolean dragEnabled=false;
    public float zoomScale;
    public float showtimeOffset;
    public float baseShowtime;
    public float scrollOffset2;
    public float dragEndX;
    public long lastTapTime=0;
    public  int maxLayer=1;
    public int touchmode=-1;
    public boolean hasMoved=false;
    public boolean dragging=false;
    public boolean isSnapping=false;
    public float scrollOffsetStart, scrollOffsetMoving;
    public float lastSnapX=0;
    public ClipItem  clipHandler;
    public MusicItem  multiTouchListener;
    public VideoClip pendingItem;
    public ArrayList<AdjustPicItem> picItems =new ArrayList<>();
    public ArrayList<VideoClip> overlayItems =new ArrayList<>();
    public ValueAnimator scrollAnimator;
    public ValueAnimator fadeAnimator;
    public int CURRENT_SNAP_DISTANCE = 200; // 当前吸附阈值（单位：毫秒）
    /**
     * In milliseconds; onScale replaces it with CURRENT_SNAP_DISTANCE / scale.
     */
    public float EDGE_SNAP_OFFSET = 200; // 边缘吸附阈值
    public float baseEdgeSnapOffset = 400; // 边缘吸附阈值
    public  float EDGE_DRAG_THRESHOLD = 400; // 边缘拖拽范围阈值
    public AdjustPicItem selPicItem;
    /**
     * Snaps to the first match in a fixed order: playhead, timeline start and end, picture edges,
     * then other stickers' edges. Returns true and sets isSnapping on a match. onScroll runs only
     * when the target differs from lastSnapX, so repeated moves inside one zone scroll once.
     */
    public final boolean snapToTarget(float targetTime, boolean trackChange,boolean fixtail) {
        if (locked)return false;
        // movable only becomes true here, once the target is more than the threshold from
        // scrollOffset; nothing here sets it back.
        if (!movable && Math.abs(targetTime-scrollOffset)>EDGE_SNAP_OFFSET){
            movable =true;
        }
        // 吸附到当前播放位置
        if (Math.abs(showTime- targetTime) < EDGE_SNAP_OFFSET) {
            if (lastSnapX !=showTime) {
                onScroll(showTime);
                lastSnapX =showTime;
            }
            isSnapping = true;
            return true;
        }
        // 边缘吸附（开始和结束）
        if (targetTime < EDGE_SNAP_OFFSET) {
            onScroll(showTime);
            isSnapping = true;
            lastSnapX =0;
            return true;
        }
        // pendingRetryCount serves as the end of the timeline, as it does in nextTimeAfter.
        if (targetTime > AppConfig.pendingRetryCount - EDGE_SNAP_OFFSET) {
            onScroll( showTime);
            isSnapping = true;
            lastSnapX = AppConfig.pendingRetryCount;
            return true;
        }
        // 吸附到图片边界
        for (int i = 0; i < picItems.size(); i++) {
            if (Math.abs(picItems.get(i).getStartTime() - targetTime) <= EDGE_SNAP_OFFSET) {
                if (!fixtail)
                    lastSnapX-=1;
                if (fixtail&&lastSnapX != picItems.get(i).getStartTime()-1 || !fixtail&&lastSnapX != picItems.get(i).getStartTime()) {
                    onScroll(picItems.get(i).getStartTime());
                    lastSnapX = picItems.get(i).getStartTime();
                }
                isSnapping = true;
                return true;
            }
            // A picture's stop edge is a snap target only when its transition is not -1.
            if (picItems.get(i).getTransition()!=-1&&Math.abs(picItems.get(i).getStopTime() - targetTime) <= EDGE_SNAP_OFFSET) {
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
                for (StickerItem stickerItem : stickers) {
                    // The selected sticker is skipped so it cannot snap to its own edges.
                    if (stickerItem==selectedSticker)continue;
                    int startTic =(int) stickerItem.getStartTime();
                    if (Math.abs(startTic - targetTime) <= EDGE_SNAP_OFFSET) {
                        if (lastSnapX != startTic) {
                            onScroll(startTic);
                            lastSnapX =startTic;
                        }
                        isSnapping = true;
                        return true;
                    }
                    int stopTic =(int) stickerItem.getStopTime();
                    if (Math.abs(stopTic - targetTime) <= EDGE_SNAP_OFFSET) {
                        if (lastSnapX != stopTic) {
                            onScroll(stopTic);
                            lastSnapX =stopTic;
                        }
                        isSnapping = true;
                        return true;
                    }
                }
            }
        // Resetting to -1 makes the next snap inside any zone call onScroll again.
        lastSnapX =-1;
        isSnapping = false;
        return false;
    }

    /**
     * Inserts a copy bound to dataItem right after the selection and returns false when nothing is
     * selected. scrollAnimator must be non-null.
     */
    public boolean addPicAfterSelected(ViData dataItem){
        if (selPicItem==null)return false;
        int location= picItems.indexOf(selPicItem);
        AdjustPicItem item=selPicItem.copy();
        item.bind(dataItem);
        item.setTag(item.getTag());
        picItems.add(location+1,item);
        downX(selPicItem.getDuration());
        setSelpicitem(item);
        setProgress(showTime+selPicItem.getDuration(),true);
        scrollAnimator.start();
        return true;
    }

    public final boolean checkDragSnap(float fixx, boolean showtime){
        if (locked)return false;
        if (!movable && Math.abs(fixx-(showtime?showTime:scrollOffset))>EDGE_SNAP_OFFSET){
            movable =true;
        }
        float x= showTime;
        float offset = x - fixx;
        // 接近当前播放位置时吸附
        if (Math.abs(offset) < EDGE_SNAP_OFFSET) {
            if (lastSnapX !=x) {
                if (showtime)
                    x-=EDGE_SNAP_OFFSET-Math.abs(offset);
                onScroll(x);
                lastSnapX =x;
                lastTapTime=System.currentTimeMillis();
            }
            // lastTapTime is restamped outside the zone, so true is returned only while the clock
            // has not moved past that stamp; later calls inside the zone return false.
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

    public void animateToItem(TimelineItem item) {
        if (item==null)
            return;
        if (item instanceof AdjustPicItem){
            // Returns when touchmode does not belong to the item's type; types not listed pass
            // with any mode.
            if (touchmode!=1&&touchmode!=2)return;
        }else if (item instanceof WaveformClip){
            if (touchmode!=103&&touchmode!=104)return;
        }else if (item instanceof PlainOverlayItem){
            if (touchmode!=107&&touchmode!=108)return;
        }else if (item instanceof StickerClip){
            if (touchmode!=105&&touchmode!=106)return;
        }else if (item instanceof FrameItem){
            if (touchmode!=109&&touchmode!=110)return;
        }
        int stime= 0;
        // Odd modes (1, 103, 105, 107, 109) are start-edge drags and the rest are end-edge drags.
        // An end edge seeks 10 ms before the stop, and a start edge 10 ms after the start, so the
        // playhead lands inside the item.
        if (touchmode!=1&&touchmode!=103&&touchmode!=107&&touchmode!=105&&touchmode!=109) {
            // 拖动尾部时定位到结束前
            stime = (int) item.getStopTime()-10;
        }
        else if (item.getStartTime()!=0) {
            stime = (int) item.getStartTime()+10;
        }
        // baseShowtime is taken before the cancel branch, so showtimeOffset still runs from the
        // showTime at call time to stime.
        baseShowtime =showTime;
        scrollOffset2 =stime;
        if (fadeAnimator!=null)
        {
            if (fadeAnimator.isRunning()){
                fadeAnimator.cancel();
                showTime =(int) scrollOffset2;
            }
            showtimeOffset = scrollOffset2 - baseShowtime;
            fadeAnimator.start();
        }else
            setShowtime(stime);
    }


    /**
     * Probes a window of ±100 ms around startTime, clamped to [0, pendingRetryCount]; startTime 50
     * gives 0..150. Returns -1 if the window overlaps an overlay. Otherwise returns the next
     * overlay's start, or the end bound when none follows.
     */
    public int nextTimeAfter(int startTime) {
        ViData iterator = new ViData();
        iterator.setStarttime(Math.max(0,startTime-100));
        iterator.setStoptime(Math.min(AppConfig.pendingRetryCount,startTime+100));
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
            overlayItems.add(pip);
            overlayItems.sort(new Comparator<TimelineItem>() {
                @Override
                public int compare(TimelineItem o1, TimelineItem o2) {
                    return (int) (o1.getStartTime()-o2.getStartTime());
                }
            });
            int pos = overlayItems.indexOf(pip);
            if (pos==overlayItems.size()-1){
                nextTime =AppConfig.pendingRetryCount;
            }
            else if (pos != -1) {
                nextTime =(int) overlayItems.get(pos + 1).getStartTime();
            }
            // The probe is removed, but overlayItems stays sorted by start time.
            overlayItems.remove(pip);
        }
        return  nextTime;
    }

    public void setSelPipItem(VideoClip item) {
        this.pendingItem = item;
        if (timelineListener != null)
            timelineListener.choosePip(item != null);
    }

    public class Anchor{
        public float value;
        /**
         * The second argument is not stored.
         */
        public Anchor(float v,float v2) {value=v;}
    }

    public class TouchGestureListener extends ClipItem.MoveListener{
        public TouchGestureListener() {}

        @Override
        public boolean onMove(ClipItem view, MotionEvent event) {
            if (isTouchLocked(AdjustProgressBar.this)) {
                setTouchLocked(AdjustProgressBar.this,false);
                return true;
            }
            PointF delta = view.getDelta();
            // Moves under 10 px on both axes from touchPoint are ignored until a horizontal drag
            // or long press has started.
            if (!isHorizontalDrag(AdjustProgressBar.this) && !isLongPress(AdjustProgressBar.this) && !(Math.abs(event.getX() - touchPoint.x) > 10) && !(Math.abs(event.getY() - touchPoint.y) > 10)) {
                return true;
            }
            // Converts pixels to milliseconds: 50 px at 100 px/s is 500 ms.
            float distance = delta.x / AdjustPicItem.pixelsPerSecond * 1000f;
            if (distance == 0) return true;
            if (getTouchCount(AdjustProgressBar.this) == 0&&!isScaling(AdjustProgressBar.this)) {
                if (!isLongPress(AdjustProgressBar.this)&&!isHorizontalDrag(AdjustProgressBar.this)) {
                    // With no item selected a drag is always horizontal. With one selected, the
                    // larger axis decides, but only when both deltas are nonzero.
                    if (!isSelectingItem()) {
                        setHorizontalDrag(AdjustProgressBar.this,true);
                        setVerticalDrag(AdjustProgressBar.this,false);
                    } else if (delta.x != 0 && delta.y != 0) {
                        setHorizontalDrag(AdjustProgressBar.this,Math.abs(delta.x) >= Math.abs(delta.y));
                        setVerticalDrag(AdjustProgressBar.this,!isHorizontalDrag(AdjustProgressBar.this));
                    }
                }
                if (isHorizontalDrag(AdjustProgressBar.this)) {
                    // Subtracted because dragging right moves the view back in time.
                    setShowtime((int) (showTime - distance));
                    dragging =true;
                    if (timelineListener != null)
                        timelineListener.ontouchtimechange();
                } else if (isSelectingItem()) {
                    // Vertical scroll is kept within [-(maxLayer + 1) × itemWidth + dragCursor,
                    // 0].
                    if (getDragCursor(AdjustProgressBar.this) < maxLayer * getItemWidth(AdjustProgressBar.this) + getItemWidth(AdjustProgressBar.this)) {
                        setDragOffset(AdjustProgressBar.this,delta.y);
                        setScrollPos(AdjustProgressBar.this,Math.min(getScrollPos(AdjustProgressBar.this), 0));
                        setScrollPos(AdjustProgressBar.this,Math.max(getScrollPos(AdjustProgressBar.this),  -((maxLayer + 1) * getItemWidth(AdjustProgressBar.this)) + getDragCursor(AdjustProgressBar.this)));
                    }

                }
                return true;
            }
            if (isScaling(AdjustProgressBar.this)) {
                applyTouchY(AdjustProgressBar.this,event.getY());
                boolean lock =locked;
                // width / 5 × 4.3 is 0.86 of the width, so auto-move is on within 14% of either
                // edge; at width 1000 that is x <= 140 or x > 860.
                boolean isLockedMove=event.getX() <= getWidth()- getWidth()/5*4.3||event.getX()>getWidth()/5*4.3;
                setIsautomove(isLockedMove);
                if (locked) {
                    setEdgeScroll(AdjustProgressBar.this,event.getX() <= getWidth() / 4);
                    // Fires only when locked turned true during this event, not on every move
                    // while it stays locked.
                    if (!lock)onEdgeScrollStart(AdjustProgressBar.this);
                }
            }
            else if (getTouchCount(AdjustProgressBar.this)>0) {
                boolean lock =locked;
                if (getTouchCount(AdjustProgressBar.this)%2==1){
                    if (getAnchor(AdjustProgressBar.this)!=null){
                        if (getAnchor(AdjustProgressBar.this).value>0&&getAnchor(AdjustProgressBar.this).value<getWidth()- getWidth()/5*4.3&&event.getX()< getWidth()- getWidth()/5*4.3){
                            // Here the left zone narrows to 6% of the width (0.94 × width from the
                            // right), for an anchor that started in the left zone.
                            boolean isLockedMove=event.getX() <= getWidth()- getWidth()/5*4.7||event.getX()>getWidth()/5*4.3;
                            setIsautomove(isLockedMove);
                        }else if (getAnchor(AdjustProgressBar.this).value>0&&getAnchor(AdjustProgressBar.this).value>getWidth()/5*4.3&&event.getX()>getWidth()/5*4.3){
                            boolean isLockedMove=event.getX() <= getWidth()- getWidth()/5*4.3||event.getX()>getWidth()/5*4.7;
                            setIsautomove(isLockedMove);
                        }else {
                            // Outside both edge zones the anchor is moved back to the view centre.
                            if (getAnchor(AdjustProgressBar.this)!=null)
                                getAnchor(AdjustProgressBar.this).value=getWidth()/2;
                            boolean isLockedMove=event.getX() <= getWidth()- getWidth()/5*4.3||event.getX()>getWidth()/5*4.3;
                            setIsautomove(isLockedMove);
                        }
                    }
                }else {
                    if (getAnchor(AdjustProgressBar.this)!=null) {
                        if (getAnchor(AdjustProgressBar.this).value > 0 && getAnchor(AdjustProgressBar.this).value < getWidth() - getWidth() / 5 * 4.3 && event.getX() < getWidth() - getWidth() / 5 * 4.3) {
                            boolean isLockedMove = event.getX() <= getWidth() - getWidth() / 5 * 4.7 || event.getX() > getWidth() / 5 * 4.3;
                            setIsautomove(isLockedMove);
                        } else if (getAnchor(AdjustProgressBar.this).value > 0 && getAnchor(AdjustProgressBar.this).value > getWidth() / 5 * 4.3 && event.getX() > getWidth() / 5 * 4.3) {
                            boolean isLockedMove = event.getX() <= getWidth() - getWidth() / 5 * 4.3 || event.getX() > getWidth() / 5 * 4.7;
                            setIsautomove(isLockedMove);
                        } else {
                            if (getAnchor(AdjustProgressBar.this) != null)
                                getAnchor(AdjustProgressBar.this).value = getWidth() / 2;
                            boolean isLockedMove = event.getX() <= getWidth() - getWidth() / 5 * 4.3 || event.getX() > getWidth() / 5 * 4.3;
                            setIsautomove(isLockedMove);
                        }
                    }

                }
                if (locked){
                    setEdgeScroll(AdjustProgressBar.this,event.getX() <= getWidth()/5);
                    if (!lock)onEdgeScrollStart(AdjustProgressBar.this);
                }
            }
            return handleDrag(AdjustProgressBar.this,distance,false,event);
        }



    }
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
            AppConfig.defaultScale *= detector.getScaleFactor();
            // 限制最小/最大缩放
            AppConfig.defaultScale = Math.max(AppConfig.defaultSpacingRatio, Math.min(AppConfig.defaultScale, AppConfig.defaultSpanCount));
            // Past defaultMarginRatio the lower zoom limit is raised to defaultMarginRatio for
            // later pinches.
            if (AppConfig.defaultScale>AppConfig.defaultMarginRatio)
                AppConfig.defaultSpacingRatio = AppConfig.defaultMarginRatio;
            // Pixels per second scale with zoom. The snap threshold below is divided by the same
            // factor, so it covers the same on-screen width at every zoom: 200 / scale ms ×
            // (tempCounter / 2 × scale) / 1000 leaves scale out.
            AdjustPicItem.pixelsPerSecond = (AppConfig.tempCounter/2)*AppConfig.defaultScale;
            EDGE_SNAP_OFFSET=CURRENT_SNAP_DISTANCE/AppConfig.defaultScale;
            // From scale 2 up the divisor is scale - 1, so the drag range still shrinks more
            // slowly: scale 2 gives 400, scale 4 gives about 133, while scale 1 gives 400 and
            // scale 0.5 gives 800.
            if (AppConfig.defaultScale>=2){
                EDGE_DRAG_THRESHOLD=baseEdgeSnapOffset/(AppConfig.defaultScale-1);
            }else {
                EDGE_DRAG_THRESHOLD=baseEdgeSnapOffset/AppConfig.defaultScale;
            }
            // Bar height expressed in milliseconds at the new pixels per second.
            drawTextHeight = drawClipBarHeight*1000/ AdjustPicItem.pixelsPerSecond;
            return true;
        }

    }
}
