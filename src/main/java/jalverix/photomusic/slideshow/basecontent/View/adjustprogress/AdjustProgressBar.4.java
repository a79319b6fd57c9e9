package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Iterator;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import app.res2.ResourceIdsMain;
import app.slides.studio.main.ui.timeline.BaseTimelineView;
import app.timeline.adjust.AdjustPicItem;
import app.timeline.adjust.AudioItem;
import app.timeline.adjust.FrameItem;
import app.timeline.adjust.OverlayItem;
import app.timeline.adjust.PlainOverlayItem;
import app.timeline.adjust.StickerClip;
import app.timeline.adjust.StickerItem;
import app.timeline.adjust.VideoClip;
import app.timeline.adjust.WaveformClip;
import app.util3.AppConfig;
import lib.util.DensityUtils;

// Timeline view that draws the pictures, overlays and audio items and recalculates their times.
public class AdjustProgressBar extends BaseTimelineView {

    public static int highlightType;
    public int handleHalfWidth;
    public Rect bounds;
    public Paint animPaint;
    public Paint outlinePaint;
    public int baseY;
    public Paint framePaint;
    public boolean drawVideoVolume;
    public Paint fillPaint;
    public Rect addButtonRect;
    public Path clipPath;
    public float zoomScale;
    public Drawable addIcon;
    public Drawable addIcon1;
    public long lastDownTime;
    public Drawable addOverlay;
    public int lineCount;
    public int pressedIndex;
    public Drawable timelineIcon;
    public boolean isTouching;
    public Drawable currentKeyFrameIcon;
    public Drawable drawAddIcon;
    public float dragCurrentX;
    public Anchor anchor;
    public PointF currentPoint;
    public Drawable overlayIcon;
    public Drawable extraIcon;
    public float dragOffset2;
    public Drawable guideDrawable;
    public Drawable addIcon2;
    public TextPaint textPaint2;
    public Drawable duplicateIcon;
    public Paint backgroundPaint;
    public boolean hasMoved2;
    public int offscreenMargin;
    public int itemSpacing;
    public AdjustPicItem selPicItem;
    public int gapSize;
    public int cornerRadius;
    public boolean isFixedLayout;
    public boolean isPinchEnded;
    public WaveformClip audioOverlay;
    public float scrollX;
    public float currentY;
    public float dragStartX;
    public ArrayList<AdjustPicItem> picItems = new ArrayList<>();
    public ArrayList<VideoClip> overlayItems = new ArrayList<>();
    public final int colorPurple = Color.parseColor("#ffa653ee");
    public final int colorActive = Color.parseColor("#ffEB652B");
    public final int colorBackground = Color.parseColor("#131415");
    public final int colorNavy = Color.parseColor("#13334D");
    public final int colorYellow = Color.parseColor("#ffE2D952");
    public final int colorBlue = Color.parseColor("#5CA8D4");
    public final int colorOrange = Color.parseColor("#ffF69811");
    public final int colorCyan = Color.parseColor("#ffA2FFFA");
    public Paint defaultPaint = new Paint();
    public final float iconSize = AppConfig.dpToPx(12.0F);
    /**
     * The time in ms covered by one icon width at the base scale, computed once. For example, 36
     * px at 100 px per second is 360 ms.
     */
    public float iconTimeSpan = iconSize * 1000.0F / AdjustPicItem.pixelsPerSecond;
    public boolean drawBar = false;
    public boolean dragEnabled = false;
    public boolean hasDragTarget = false;
    public int dragOffset = 0;
    public int baseOffset = -1;
    public int maxLayer = 1;
    public Rect clipRect = new Rect();
    public RectF itemRect = new RectF();
    public boolean hasMoved = false;
    public int touchMode = -1;
    public boolean pointerChanged = false;
    public boolean actionPending = false;
    public int activeItemIndex = -1;
    public boolean isAnimating = false;

    public class Anchor {
        public float value;

        /**
         * Only the first argument is kept.
         */
        public Anchor(float f, float f2) {
            this.value = f;
        }
    }

    // Draws the volume icon of a video picture and returns its bounds.
    public final Rect getVolumeIconRect(Canvas canvas, AdjustPicItem picItem, int index) {
        ViData viDataGetshowtimepic = getshowtimepic();
        ViData videoData = picItem.getVideoData();

        // When drawVideoVolume is off, the icon is suppressed while not dragging and the clip has
        // audible volume. When it is on, the icon is suppressed for every picture except the one
        // currently shown.
        boolean z = !drawVideoVolume ? !hasMoved2 && videoData.getZoomvolume() != 0 && !videoData.isMute() : viDataGetshowtimepic != picItem.getVideoData();

        // Suppressed icons and non-video pictures get an empty rect 2 dp below the top at the
        // clamped left, and nothing is drawn.
        if (z || !videoData.getIsvideo()) {
            int left = (int) ((picItem.getItemRect().left < 0.0f ? 0.0f : picItem.getItemRect().left));
            int dpx = (int) ((int) (picItem.getItemRect().top + AppConfig.dpToPx(2)));
            return new Rect(left, dpx, left, dpx);
        }

        int zoomdu = 0;
        if (index > 0) {
            try {
                ViData viData2 = picItems.get(index - 1).getVideoData();
                if (viData2 != null && viData2.getTranid() >= 0) {
                    // The icon is shifted right past the overlap with the previous picture's
                    // transition. At 100 px per second, a 1000 ms transition gives 100 px minus
                    // the scale correction m * defaultScale.
                    float m = AppConfig.defaultScale >= 1.0f ? ((viData2.getTransitionstime() / 2000.0f)) * (AppConfig.density / 2.0f) : AppConfig.density / 2.0f;
                    // A transitions value of -1 means no transition, so the overlap is 0.
                    int transitions = viData2.getTransitions() == -1 ? 0 : viData2.getTransitionstime();
                    zoomdu = (int) ((AdjustPicItem.pixelsPerSecond * transitions / 1000.0f) - (m * AppConfig.defaultScale));
                    // For a picture starting off the left edge, the shift is combined with its
                    // negative left and clamped at 0.
                    if (picItem.getItemRect().left < 0.0f) {
                        zoomdu = (int) (((picItem.getItemRect().left + zoomdu) < 0.0f ? 0.0f : (picItem.getItemRect().left) + zoomdu));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int left = (int) ((picItem.getItemRect().left < 0.0f ? 0.0f : picItem.getItemRect().left) + zoomdu + AppConfig.dpToPx(2));
        int dpx = (int) ((int) (picItem.getItemRect().top + AppConfig.dpToPx(2)));
        Rect rect = new Rect(left, dpx, AppConfig.dpToPx(12) + left, AppConfig.dpToPx(12) + dpx);

        canvas.drawRoundRect(new RectF(left, dpx, left + AppConfig.dpToPx(12), dpx + AppConfig.dpToPx(12)), AppConfig.dpToPx(2), AppConfig.dpToPx(2), backgroundPaint);

        int zoomvolume = videoData.getZoomvolume();

        // Volume buckets: muted or 0 or below; 1–33; 34–66; above 66.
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
     * Trims only items present in musicList that have audio. It returns false when nothing was
     * trimmed or trimming threw.
     */
    public boolean trimAudioItem(AudioItem audioItem, int i) {
        try {
            if (audioItem != null && musicList.contains(audioItem) && audioItem.getAudio() != null) {
                audioItem.trimEnd(i, false);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null overlay adds nothing and returns null. The effects list is created on first use.
     */
    public PlainOverlayItem addOverlayItem(ViOverlay viOverlay, boolean z) {
        if (viOverlay == null) {
            return null;
        }
        if (effects == null) {
            effects = new ArrayList<OverlayItem>();
        }
        PlainOverlayItem overlayItem = new PlainOverlayItem(viOverlay, trackHelper);
        effects.add(overlayItem);
        if (z) {
            linkItems(overlayItem, effects);
        }
        invalidate();
        return overlayItem;
    }

    public final void drawAddButton(Canvas canvas) {
        // Only drawn when lastIndex is -1. The horizontal position is fixed once, while top and
        // bottom follow topMargin on every draw.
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
     * Stickers bound to viData are unbound in one pass and rebound in a second. This way
     * bindStickerToPic runs only after the iteration over stickers has finished.
     */
    public void detachStickersOf(ViData viData) {
        if (stickers == null || stickers.size() <= 0) {
            return;
        }
        ArrayList<StickerItem> arrayList = new ArrayList<StickerItem>();
        Iterator<StickerItem> it = stickers.iterator();
        while (it.hasNext()) {
            StickerItem next = it.next();
            if (next.getBoundPic() == viData) {
                next.setBoundPic(null);
                arrayList.add(next);
            }
        }
        if (arrayList.size() <= 0) {
            return;
        }
        Iterator<StickerItem> it2 = arrayList.iterator();
        while (it2.hasNext()) {
            bindStickerToPic(it2.next());
        }
        arrayList.clear();
    }

    public void addMusicFromPath(String s) {
        if (musicList == null) {
            musicList = new ArrayList<AudioItem>();
        }
        AudioItem musicItem = new WaveformClip(trackHelper);
        musicItem.setBounds(new RectF());
        // The handle drawables are static on WaveformClip and are reset on every call.
        WaveformClip.setHandleLeft(AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.handleLeftIcon, null));
        WaveformClip.setHandleRight(AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.handleRightIcon, null));
        musicItem.setDefaultName(s);
        // The new music item ends at the current timeline end.
        musicItem.setEndTime(AppConfig.pendingRetryCount);
        addMusic(-1, musicItem);
    }

    public final void drawScene(Canvas canvas) {
        canvas.drawColor(colorBackground);

        // Outside touch modes 1 and 2, and when not modified, progress follows showTime capped at
        // the timeline end.
        if (touchMode != 2 && touchMode != 1) {
            if (!modified) {
                setProgress(Math.min(showTime, AppConfig.pendingRetryCount), false);
            }
        }

        // The play position is drawn at the horizontal centre. For example, with a width of 1080,
        // 100 px per second and showTime 2500, scrollX = 540 - 250 = 290.
        scrollX = AdjustPicItem.pixelsPerSecond * (showTime / 1000f);
        scrollX = canvas.getWidth() / 2 - scrollX;

        currentY = baseY;
        lineCount = 0;
        getToplineNum();

        if (lastIndex == 3) {
            drawClipBars(canvas);
        } else if (lastIndex == 4) {
            drawItems(canvas);
        } else if (lastIndex == 5) {
            // The drag offset is dropped once baseOffset exceeds the rows in use plus one.
            if (baseOffset > maxLayer * itemSpacing + itemSpacing) {
                dragOffset = 0;
            }
            currentY += dragOffset;

            drawOverlayItems(canvas);
        } else if (lastIndex == 2) {
            if (baseOffset > maxLayer * itemSpacing + itemSpacing) {
                dragOffset = 0;
            }
            currentY += dragOffset;
            if (stickers != null) {
                int max2 = 0;
                // maxLayer ends as the highest used line + 1, leaving one empty row for dropping
                // into. If the highest line is already above maxLayer, maxLayer stays unchanged.
                for (StickerItem stickerItem : stickers) {
                    max2 = Math.max(stickerItem.getLine(), max2);
                }
                if (max2 == maxLayer) maxLayer++;
                if (max2 < maxLayer) maxLayer = max2 + 1;
            }
            drawItems2(canvas);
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
                int max2 = 0;
                for (AudioItem audioItem : musicList) {
                    max2 = Math.max(audioItem.getLine(), max2);
                }
                if (max2 == maxLayer) maxLayer++;
                if (max2 < maxLayer) maxLayer = max2 + 1;
            }
            if (!touchEnabled) drawBars(canvas);
            if (1 != lastIndex) currentY = baseY;
        }
        // Created on the first draw only, so later width changes do not resize it.
        if (bounds == null) {
            bounds = new Rect(0, 0, canvas.getWidth(), itemSpacing + AdjustPicItem.itemHeight - DensityUtils.dpToPx(6));
        }
        fillPaint.setColor(colorBackground);
        canvas.drawRect(bounds, fillPaint);

        drawTimeRuler(canvas);
        int y = AppConfig.dpToPx(20);
        AdjustPicItem.topMargin = AppConfig.dpToPx(24);

        animPaint.setStrokeWidth(AppConfig.density);

        // Each call returns the next free y, so the rows stack. The list belonging to the current
        // mode is left out.
        if (!touchEnabled) {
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

        if (modified) {
            drawTextOverlays(canvas, dragStartX);
        } else {
            drawAudioItems(canvas);

            if (selPicItem == null && lastIndex == -1) {
                drawTransitions(canvas);
                if (AppConfig.isNotEmpty(picItems) && AppConfig.shouldSkipPerfCheck() && transition == null) {
                    drawAddButton(canvas);
                }
            }
        }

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

        // The playhead is drawn twice: the outline first, then a 2 px white stroke on top of it.
        canvas.drawPath(clipPath, outlinePaint);
        canvas.drawPath(clipPath, animPaint);

        if (drawBar) {
            animPaint.setStrokeWidth(AppConfig.density * 1);
            clipPath.reset();
            clipPath.moveTo(0, getHeight());
            clipPath.lineTo(getWidth(), getHeight() - AppConfig.density);
            animPaint.setColor(colorOrange);
            canvas.drawPath(clipPath, animPaint);
        }

        // Set once, from the first canvas height.
        if (baseOffset == -1) baseOffset = canvas.getHeight() - baseY;
    }

    /**
     * Lays the pictures out end to end and keeps AppConfig.pendingRetryCount as the running end
     * time in ms. When it finishes, that field holds the last picture's stop time, which other
     * methods use as the timeline length.
     */
    public void recalcTimeline() {
        AppConfig.pendingRetryCount = 0;

        if (AppConfig.isNotEmpty(picItems)) {
            int trant = 0;
            for (int i = 0; i < picItems.size(); i++) {
                AdjustPicItem itemAt = picItems.get(i);
                if (itemAt.getVideoData().getTranid() >= 0 && i + 1 < picItems.size()) {
                    // A transition may last at most half of the next picture's duration minus 10
                    // ms. With a next duration of 1010, the cap is 500.
                    int trantimeFinal = (picItems.get(i + 1).getDuration() - 10) / 2;
                    if (trantimeFinal < itemAt.getVideoData().getTransitionstime()) {
                        itemAt.getVideoData().setTransitionstime(trantimeFinal);
                    }
                }
                // Each picture starts earlier by the previous picture's transition time, so the
                // two overlap. For example, if the previous picture ended at 3000 with a 500 ms
                // transition, this one starts at 2500.
                itemAt.setStartTime2(AppConfig.pendingRetryCount -= trant);
                AppConfig.pendingRetryCount += itemAt.getDuration();
                itemAt.getVideoData().setTrantime(trant);
                if (itemAt.getVideoData().getTransitions() == -1) {
                    trant = 0;
                } else {
                    trant = itemAt.getVideoData().getTransitionstime();
                }
                // Only the selected, unlocked, adjustable video picture re-derives its source
                // range. Here starttime holds the on-timeline length, not a start.
                if (!locked && itemAt == selPicItem && canAdjustPic(itemAt) && itemAt.getVideoData().getIsvideo()) {
                    ViData viData = itemAt.getVideoData();
                    float starttime = AppConfig.pendingRetryCount - viData.getStarttime();
                    if (starttime < 100) {
                        AppConfig.pendingRetryCount = viData.getStarttime() + 100;
                        starttime = (int) Math.ceil(itemAt.getStartTime() + 100.0f);
                    }
                    // The longest on-timeline length is the source span divided by speed. For
                    // example, (10000 - 2000) / 2 = 4000 ms.
                    float maxDuration = (int) ((viData.getStopvideotimefinal() - viData.getStartvideotime()) / viData.getVideospeed());
                    if (starttime > maxDuration) {
                        AppConfig.pendingRetryCount = viData.getStarttime() + (int) maxDuration;
                        starttime = maxDuration;
                    }
                    // The source stop is the source start plus the timeline length scaled back by
                    // speed.
                    viData.setStopvideotime(viData.getStartvideotime() + (starttime * viData.getVideospeed()));
                }
                // Every picture keeps at least 100 ms between its start and stop.
                if (AppConfig.pendingRetryCount - itemAt.getStartTime() < 100) {
                    AppConfig.pendingRetryCount = (int) Math.ceil(itemAt.getStartTime() + 100.0f);
                }
                itemAt.setStopTime2(AppConfig.pendingRetryCount);
                itemAt.refresh();
                // The end moves one past each stop so the next start does not equal it. The
                // decrement after the loop removes the surplus left by the last picture.
                AppConfig.pendingRetryCount++;
            }
            AppConfig.pendingRetryCount--;
        }
        if (selPicItem != null) {
            int trantimeoff = selPicItem.getVideoData().getTrantimeoff();
            if (trantimeoff != 0) {
                // The play position moves back by the selected picture's transition offset so it
                // stays on the same frame after relayout.
                setShowtimeOnly(showTime -= trantimeoff);
            }
        }

        if (touchMode != 2 && !modified && showTime > AppConfig.pendingRetryCount) {
            setShowtimeOnly(showTime);
        }
    }

    /**
     * arrayList must be non-empty. The last inserted picture is selected only during the relayout,
     * so the video-range step in recalcTimeline applies to it.
     */
    public void insertPics(int i, ArrayList<AdjustPicItem> arrayList) {
        picItems.addAll(i, arrayList);
        ArrayList<AdjustPicItem> arrayList2 = arrayList;
        setSelpicitem(arrayList2.get(arrayList2.size() - 1));
        refreshLayout(0);
        setSelpicitem(null);
        postInvalidate();
    }

    public final void drawClipBars(Canvas canvas) {
        if (effects == null || effects.size() <= 0) {
            return;
        }

        int key = colorPurple;
        fillPaint.setColor(key);

        for (OverlayItem overlayItem : effects) {

            boolean z = actionPending && overlayItem.getTagId() == activeItemIndex;

            setSuperBaseRect(overlayItem);
            overlayItem.getBounds().offset(scrollX, currentY);
            if (z) selectedEffect = overlayItem;
            if (overlayItem.getBounds().left > canvas.getWidth()) {
                continue;
            }
            // Items entirely left of -offscreenMargin or right of the view are not drawn.
            if (overlayItem.getBounds().right < -offscreenMargin) {
                continue;
            }
            if (z) fillPaint.setAlpha(150);

            // A 1 dp inset on both sides leaves a gap between adjacent bars.
            overlayItem.getBounds().left += AppConfig.dpToPx(1);
            overlayItem.getBounds().right -= AppConfig.dpToPx(1);

            canvas.drawRoundRect(overlayItem.getBounds(), cornerRadius, cornerRadius, fillPaint);
            fillPaint.setAlpha(255);

            // The thumbnail is drawn only when the bar is wider than the thumbnail box.
            if (overlayItem.getBounds().width() > handleHalfWidth * 2) {

                if (z) {
                    framePaint.setAlpha(150);
                    overlayItem.getThumbnail().setAlpha(150);
                }

                clipRect.left = (int) overlayItem.getBounds().left + gapSize;
                clipRect.right = clipRect.left + handleHalfWidth * 2;
                clipRect.top = (int) overlayItem.getBounds().centerY() - handleHalfWidth;
                clipRect.bottom = (int) overlayItem.getBounds().centerY() + handleHalfWidth;

                // Keep the thumbnail inside the visible part of the bar.
                if (clipRect.left < gapSize && overlayItem.getBounds().right >= handleHalfWidth * 2 + gapSize * 2) {

                    // This moves the box to gapSize while keeping its width.
                    int oldLeft = clipRect.left;
                    clipRect.left = 0 + gapSize;
                    clipRect.right = clipRect.right - oldLeft + gapSize;

                } else if (overlayItem.getBounds().right < handleHalfWidth * 2 + gapSize * 2) {

                    // When the bar ends near the left edge, the thumbnail sits against the bar's
                    // right end.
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
        // The next row starts one item spacing lower.
        currentY += itemSpacing;
        framePaint.setStrokeWidth(AppConfig.density * 2);
        if (selectedEffect != null && !actionPending) drawItem(selectedEffect, canvas);
    }

    /**
     * Each list is walked through a copy, so clamping that changes a list does not break the loop.
     * Passing -1 skips the end notification to the listener.
     */
    public synchronized void refreshLayout(float f) {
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
        if (f != -1) {
            if (timelineListener != null)
                timelineListener.changeend(false);
        }
    }

    public void insertPic(AdjustPicItem picLayer, int idx) {
        picItems.add(idx, picLayer);
        // The duration is passed only as a value other than -1, so the listener is told about the
        // change.
        refreshLayout(picLayer.getDuration());
    }

    public final void drawTextOverlays(Canvas canvas, float baseX) {
        AppConfig.settingsStore.putBoolean(AppConfig.changeIndexKey, false);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        AdjustPicItem selected = null;
        if (AppConfig.isNotEmpty(picItems)) {
            for (AdjustPicItem pic : picItems) {
                if (pic.getTag() == highlightType) selected = pic;
                else pic.drawIndicator(canvas, baseX, textPaint);
                // Indicators are spaced 1.1 item heights apart. An itemHeight of 60 gives 66 px.
                baseX += AdjustPicItem.itemHeight * 1.1F;
            }
        }
        // The highlighted picture is left out of the row and drawn last with its drag handle, so
        // it appears above the others.
        if (selected != null) {
            selected.drawDragHandle(canvas, currentPoint, framePaint);
        }
    }

    public int updateTransitionTime() {
        // touchCount must be a valid index into picItems.
        return transitionTime = (int) picItems.get(touchCount).getStopTime();
    }

    public void startAudioEditing(ArrayList<Float> floatList) {
        // A fixed layout makes drawScene drop the drag offset in the default branch.
        isFixedLayout = true;
        isPinchEnded = false;
        audioOverlay = null;
        audioOverlay = new WaveformClip(trackHelper);
        audioOverlay.setSelected3(true);
        audioOverlay.setAmplitudes(floatList);
        audioOverlay.setMode(showTime);
        audioOverlay.setBounds(new RectF());
    }

}
