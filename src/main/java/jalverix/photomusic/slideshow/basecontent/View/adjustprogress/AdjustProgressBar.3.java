package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.util.ArrayList;
import java.util.Iterator;

import app.core.StringRes;
import timeline.TimelineView;
import app.timeline.adjust.AdjustPicItem;
import app.timeline.adjust.FrameItem;
import app.timeline.adjust.PlainOverlayItem;
import app.timeline.adjust.TimelineItem;
import app.timeline.adjust.VideoClip;
import app.timeline.adjust.WaveformClip;
import app.util3.AppConfig;
import lib.util.DensityUtils;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;

/**
 * AdjustProgressBar：可滚动的时间轴视图，显示图片、贴纸、特效、音乐等轨道。
 */
public class AdjustProgressBar extends TimelineView {
    public final int colorGray = Color.parseColor("#ff757575");
    public final int colorNavy = Color.parseColor("#13334D");
    public final int colorDarkBlue = Color.parseColor("#0C283D");
    public final int colorDark = Color.parseColor("#081926");
    public static int barHeight;
    public final int colorYellow = Color.parseColor("#ffE2D952");
    public final int colorOrange = Color.parseColor("#ffF69811");
    public final int colorCyan = Color.parseColor("#ffA2FFFA");
    public final int colorHighlight = Color.parseColor("#EA5CF3");
    public Paint fillPaint, backgroundPaint, animationPaint, framePaint;
    public RectF itemRect = new RectF();
    public Rect clipRect = new Rect();
    public float highlightRadius = AppConfig.density * 5.0F;

    public TextPaint textPaint2;
    public int handleGap, labelGap, cornerRadius;
    public Drawable leftHandleIcon, drawAddIcon, drawOverlays, currentKeyFrameIcon, guideDrawable, toggleOnIcon, toggleOffIcon, frameDrawable;
    public int touchMode = -1;

    public boolean drawBar = false;
    public boolean dragEnabled = false;
    public boolean showToggle = false;
    public boolean toggleEnabled;

    public Rect handleBounds;
    public Drawable addPicIcon, mirrorIcon, addOverlay, hasLabelCollision;
    public int maxLayer = 1;
    public AdjustPicItem selPicItem;
    public VideoClip pendingItem;

    public MotionEvent lastMotionEvent;
    public int currentState = 0, itemSpacing;
    public int handleHalfWidth, bottomSpacing = 103;
    public int dragOffset = 0, downX;
    public float dragDistance, endOffset, zoomScale;

    public float selDuration = 0.0F;
    public float selStart, dragEndX, currentY;
    public boolean isDragging;
    public long lastClickTime;
    public long lastDownTime;

    public boolean isDragging2 = false;
    public boolean dragging = false, autoMove = true, drawMute = false;
    public int minGap = 0;
    public boolean isFixedLayout;
    public boolean isPinchEnded;
    public VelocityTracker velocityTracker;

    public boolean hasZoomed = false, fingerLifted = false, isSnapping = false;
    public int snapEdge = -1;
    public int lastTouchMode = -1;
    public float lastSnapX = 0.0F;
    public float lastCurrent;
    public ArrayList<AdjustPicItem> picItems = new ArrayList<>();
    public ArrayList<VideoClip> overlayItems = new ArrayList<>();
    public float lastCursorX = -1.0F;
    public WaveformClip audioOverlay;

    public class Anchor {

        public Anchor(float value, float unusedValue) {
            this.value = value;
        }

        public float value;

    }

    /**
     * Setting isPinchEnded switches drawWaveItem from following the playhead to reading the time
     * from the overlay.
     */
    public void syncAudioTime() {
        isPinchEnded = true;
        if (audioOverlay != null) {
            audioOverlay.seekTo(getShowtime());
        }
    }


    public FrameItem addFrameHistory(FrameHisInfo frameHisInfo) {
        return getOrAddFrame(frameHisInfo, true);
    }

    /**
     * The enter band grows right from the item's left edge and the exit band grows left from its
     * right edge. A loop animation is drawn with the enter band. When bounds is given, it replaces
     * the item's own rect.
     */
    public final void drawAnimationRange(Canvas canvas, AdjustPicItem picItem, RectF bounds) {
        if (picItem.getVideoData().isEnterAniaml() || picItem.getVideoData().isLoopAniaml()) {
            RectF enterRect = new RectF(picItem.getItemRect());
            if (bounds != null)
                enterRect.set(bounds);
            enterRect.right = enterRect.left + picItem.toPixels(picItem.getVideoData().getEnteranimationlength());
            animationPaint.setColor(Color.parseColor("#80F769EF"));
            canvas.drawRect(enterRect, animationPaint);
        }
        if (picItem.getVideoData().isExitAniaml()) {
            RectF exitRect = new RectF(picItem.getItemRect());
            if (bounds != null)
                exitRect.set(bounds);
            exitRect.left = exitRect.right - picItem.toPixels(picItem.getVideoData().getExitAnimationLength());
            animationPaint.setColor(Color.parseColor("#80FF4459"));
            canvas.drawRect(exitRect, animationPaint);
        }
    }

    public void removeOverlay(VideoClip item) {
        unlinkItem(item);
        overlayItems.remove(item);
        // The pending reference is cleared so finishTouch cannot place or report a removed
        // overlay.
        if (pendingItem == item) {
            pendingItem = null;
        }
        invalidate();
    }

    /**
     * Frames are deduplicated by tag. A match is returned as is, without relinking, reordering or
     * a redraw.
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
        // Rebuilds prev/next for every frame in list order. Next is cleared first so the last
        // frame ends with no successor. Links stop at the first null entry, and later entries are
        // left untouched.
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

    public final void drawToggleButton(Canvas canvas) {
        Context context = getContext();
        int offLabel = StringRes.toggleOffLabel;
        int labelLength = context.getString(offLabel).length();
        if (!showToggle) {
            return;
        }
        int centerX = (int) (scrollX - AppConfig.dpToPx(42.0f));
        // Vertical centre of the picture row, raised 6 dp. Labels longer than 4 characters of the
        // off text move up another 5 dp.
        int centerY = AdjustPicItem.itemHeight + AdjustPicItem.itemTop - AdjustPicItem.itemHeight / 2 - AppConfig.dpToPx(6.0f);
        // 较长的文字需要上移
        if (labelLength > 4) {
            centerY -= AppConfig.dpToPx(5.0f);
        }
        if (toggleEnabled) {
            int onLabel = StringRes.toggleOnLabel;
            textPaint2.measureText(getContext().getString(onLabel));
            // The icon is 24 dp square, centred on the point. The label is laid out 44 dp wide
            // just below it, and the canvas translation is undone afterwards.
            toggleOnIcon.setBounds(new Rect(centerX - AppConfig.dpToPx(12.0f), centerY - AppConfig.dpToPx(12.0f),
                    AppConfig.dpToPx(12.0f) + centerX, AppConfig.dpToPx(12.0f) + centerY));
            toggleOnIcon.draw(canvas);
            StaticLayout layout = new StaticLayout(getContext().getString(onLabel), textPaint2, AppConfig.dpToPx(44.0f),
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            int textY = AppConfig.dpToPx(12.0f) + centerY;
            canvas.translate(centerX, textY);
            layout.draw(canvas);
            canvas.translate(-centerX, -textY);
        } else {
            textPaint2.measureText(getContext().getString(offLabel));
            toggleOffIcon.setBounds(new Rect(centerX - AppConfig.dpToPx(12.0f), centerY - AppConfig.dpToPx(12.0f),
                    AppConfig.dpToPx(12.0f) + centerX, AppConfig.dpToPx(12.0f) + centerY));
            toggleOffIcon.draw(canvas);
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
     * Returns false without drawing and without moving currentY when the layout is not fixed or
     * there is no audio overlay.
     */
    public final boolean drawWaveItem(Canvas canvas) {
        if (!isFixedLayout || audioOverlay == null) return false;
        fillPaint.setColor(colorNavy);
        float waveStart = timeToPixels(audioOverlay.getMode());
        audioOverlay.getBounds().left = waveStart;
        float time = getShowtime();
        // After syncAudioTime, the right edge comes from the overlay's own value and the overlay
        // is no longer seeked to the playhead.
        if (!isPinchEnded) {
            audioOverlay.seekTo(time);
        } else {
            time = audioOverlay.getGain();
        }
        audioOverlay.getBounds().right = timeToPixels(time);
        audioOverlay.getBounds().top = 0;
        audioOverlay.getBounds().bottom = barHeight;
        // The bounds are built relative to the track and then shifted by scrollX and currentY.
        // Offsetting earlier would be overwritten by the top and bottom assignments.
        audioOverlay.getBounds().offset(scrollX, currentY);
        canvas.drawRoundRect(audioOverlay.getBounds(), cornerRadius, cornerRadius, fillPaint);
        audioOverlay.drawWaveform(canvas, scrollX + waveStart + AppConfig.dpToPx(2.0f), audioOverlay.getBounds().right, currentY, paint);
        // Moves down one track so the next row draws below the waveform.
        currentY += itemSpacing;
        return true;

    }

    /**
     * With nothing selected, the picture under the playhead is deleted.
     */
    public void deleteSelectedItem() {
        if (selPicItem == null) {
            setSelpicitem(getPicAtTime(getShowtime()));
        }
        if (selPicItem != null) {
            // The start time is read before removal, and the playhead returns to it, clamped to 0.
            int startTime = (int) selPicItem.getStartTime();
            picItems.remove(selPicItem);
            if (selPicItem != null) {
                removeStickersOf(selPicItem.getVideoData());
                shiftScroll(-selPicItem.getDuration());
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
     * Draws the cut hint centred on the handle, 6 dp to the right, 2 × iconOffset dp wide. Only
     * left and right are set, so top and bottom keep their earlier values.
     */
    public final void drawHintIcon(Canvas canvas, Rect itemBounds, float iconOffset) {
        Rect rect = itemBounds;
        if (selPicItem != null) {
            // For a selected picture, the hint appears only on first run and while picCutKey is
            // unset or true.
            if (!isFirstRun()) return;
            if (AppConfig.settingsStore.getBoolean(AppConfig.picCutKey, true)) {
                handleBounds.left = rect.centerX() - DensityUtils.toPixels(iconOffset) + DensityUtils.toPixels(6.0f);
                handleBounds.right = rect.centerX() + DensityUtils.toPixels(iconOffset) + DensityUtils.toPixels(6.0f);
                drawAddIcon.setBounds(handleBounds);
                drawAddIcon.draw(canvas);
            }
        } else if (AppConfig.settingsStore.getBoolean(AppConfig.stickerCutKey, true)) {
            handleBounds.left = rect.centerX() - DensityUtils.toPixels(iconOffset) + DensityUtils.toPixels(6.0f);
            handleBounds.right = rect.centerX() + DensityUtils.toPixels(iconOffset) + DensityUtils.toPixels(6.0f);
            drawAddIcon.setBounds(handleBounds);
            drawAddIcon.draw(canvas);
            // While the sticker hint shows, isDragging suppresses the selection frame in drawItem.
            // With the hint off, that flag is cleared 500 ms later.
            isDragging = true;
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDragging = false;
                }
            }, 500L);
        }
    }

    public void removePendingOverlay() {
        if (overlayItems != null && pendingItem != null) {
            unlinkItem(pendingItem);
            overlayItems.remove(pendingItem);
            // After unlinking, the item's own links are cleared so it keeps no references into the
            // list.
            pendingItem.setPrev(null);
            pendingItem.setNext(null);
            pendingItem = null;
            pendingItem = null;
            invalidate();
        }
    }

    public void addOverlayItem(VideoClip overlayItem, boolean actionPending) {
        if (overlayItem.getLine() == -1) {
            overlayItem.setLine(0);
        }
        linkNeighbors(overlayItem, overlayItems);
        overlayItems.add(overlayItem);
        setorder(5);
        // A pending item is placed on its track when the gesture ends, in finishTouch.
        if (actionPending) {
            pendingItem = overlayItem;
        }
        invalidate();
    }

    /**
     * Draws a track item with its two handles. The frame is inset by one density unit top and
     * bottom.
     */
    public final void drawItem(TimelineItem timelineItem, Canvas canvas) {
        itemRect.left = timelineItem.getBounds().left;
        itemRect.right = timelineItem.getBounds().right;
        itemRect.top = timelineItem.getBounds().top + AppConfig.density;
        itemRect.bottom = timelineItem.getBounds().bottom - AppConfig.density;
        canvas.drawRoundRect(itemRect, cornerRadius, cornerRadius, framePaint);

        Rect iconRect = clipRect;
        // Left handle: first from left − handleGap to left + 1, then widened by handleGap/2 on
        // each side. With left 100 and handleGap 20, that gives 80..101, then 70..111.
        iconRect.left = (int) timelineItem.getBounds().left - handleGap;
        iconRect.right = (int) timelineItem.getBounds().left + 1;
        iconRect.top = (int) timelineItem.getBounds().top;
        iconRect.bottom = (int) timelineItem.getBounds().bottom;
        iconRect.left -= handleGap / 2;
        iconRect.right += handleGap / 2;
        addOverlay.setBounds(iconRect);
        hasLabelCollision.setBounds(clipRect);
        if (timelineItem == selectedMusic) {
            // The music handle icon switches when the clip begins within 10 of the source start.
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
        // The shared clipRect moves to the right handle: 300 wide with handleGap 20 shifts 70..111
        // to 390..431.
        clipRect.offset((int) timelineItem.getBounds().width() + handleGap, 0);
        addPicIcon.setBounds(clipRect);
        mirrorIcon.setBounds(clipRect);
        if (timelineItem == selectedMusic) {
            // The right icon switches when the stop time is within 20 of videotime plus
            // musiclength.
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

        // The hint is drawn over the right handle, using the rect just shifted.
        drawHintIcon(canvas, clipRect, 11.0f);
        drawLabelText(canvas, StringRes.handleLabel, 0, false);
        if (getHasSelItem() && !isDragging) {
            drawSelectionFrame(canvas, timelineItem.getBounds(), 11.0f);
            drawHintText(canvas, StringRes.selectionHint, 14);
        }

    }

    /**
     * Preloads thumbnails around the playhead. The visible window is showTime plus or minus half
     * the view width, clamped to 0 and AppConfig.pendingRetryCount. The look-ahead window is one
     * more window past the visible end. For example, a showTime of 10000 with a half width of 3000
     * gives visible 7000 to 13000 and look-ahead 13000 to 19000 before clamping.
     */
    public void updateItemBounds() {
        float viewHalfWidth = pixelsToTime(getMeasuredWidth() / 2.0f);
        float minVisibleTime = Math.max(showTime - viewHalfWidth, 0.0f);
        float maxVisibleTime = Math.min(showTime + viewHalfWidth, AppConfig.pendingRetryCount);
        float preloadEndTime = Math.min((maxVisibleTime - minVisibleTime) + maxVisibleTime, AppConfig.pendingRetryCount);
        for (AdjustPicItem photoItem : picItems) {
            photoItem.preloadFrames(maxVisibleTime, preloadEndTime, true);
        }
        // The look-ahead requests are issued for all pictures before the visible range is
        // requested.
        for (AdjustPicItem photoItem : picItems) {
            photoItem.preloadFrames(minVisibleTime, maxVisibleTime, false);
        }
    }

    public PlainOverlayItem buildOverlayItem(ViOverlay viOverlay) {
        return buildItem(viOverlay, true);
    }

    /**
     * Ends a touch gesture. It resolves a tap or a fling, writes back the time of the touched
     * item, runs placement and snapping, reports the change to the listener, and then clears all
     * per-gesture state.
     */
    public final void finishTouch() {
        movable = true;
        // 快速点击：按下时间短且位移小
        if ((System.currentTimeMillis() - lastDownTime) < 200 && Math.abs(downX - showTime) < 50) {
            if (touchMode == 0) {
                handleTouchSelect();
                if (selPicItem != null) {
                    minGap = (int) selPicItem.getStartTime();
                    // A tap keeps the playhead inside the selected picture. With start 1000 and
                    // stop 3000, a showTime of 3500 moves to 3000, and a showTime of 1000 is set
                    // to 1000.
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
            // Velocity is measured per 1500 ms. Only speeds above 1000 in either direction fling,
            // and the scroll is negated so the content follows the finger.
            velocityTracker.computeCurrentVelocity(1500);
            int xVelocity = (int) velocityTracker.getXVelocity();
            if (xVelocity > 1000 || xVelocity < -1000) {
                // Touch modes 1 and 2 drag picture handles, so a fast release there never flings.
                if (touchMode == 1 || touchMode == 2) {
                    autoMove = false;
                } else {
                    fling(-xVelocity, 0);
                }
            } else {
                autoMove = false;
            }
        }

        setIsautomove(false);
        if (selPicItem != null) {
            if (!dragEnabled) {
                syncItemTime(selPicItem);
            }
        } else {
            if (lastIndex == 1) {
                syncItemTime(selectedMusic);

            }
            if (lastIndex == 3) {
                syncItemTime(selectedEffect);
            }
            if (lastIndex == 4) {
                syncItemTime(selectedFrame);
            }
            if (lastIndex == 2) {
                syncItemTime(selectedSticker);
            }
        }

        if (actionPending || modified || hasPendingAction() || touchMode == 1 || touchMode == 2) {
            int action = 2;
            boolean isAdded = actionPending;
            // Snapping needs an active snap, a known edge and a snap time. Because lastSnapX is
            // reset to -1 at the end of every gesture, one gesture's snap cannot carry over to the
            // next.
            boolean canSnap = isSnapping && snapEdge != -1 && lastSnapX != -1;
            boolean isFlageMoved = true;

        // 检查贴纸是否应该被添加到图片，并且是否有一个未结束的操作
            if (actionPending && selectedSticker != null) {
            // 如果有一条提示性的线存在，就根据线条增加堆叠层数
                if (drawBar) {
                    // With the guide bar shown, the sticker goes onto the layer above its current
                    // line instead of being placed by the track search. dragOffset gives back one
                    // track spacing.
                    maxLayer = selectedSticker.getLine() + 1;
                    selectedSticker.setLine(maxLayer);
                    drawBar = false;
                    dragOffset -= itemSpacing;
                } else {
                    isFlageMoved = placeItemOnTrack(selectedSticker);
                }
                // An add counts only if the placement succeeded.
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
            if (hasPendingAction()) {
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
                        // snapEdge 0 aligns the start, and any other value aligns the stop. For
                        // example, with lastSnapX 5000 and a start of 4800, the music shifts by
                        // 200.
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
                // Cleared before the report block, so a newly added sticker never becomes
                // changedTarget below.
                selectedSticker = null;
            }

        // 提供移动和修改的反馈，同时同步信息至监听器
            if (isFlageMoved && dragging) {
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
                    // Action codes sent to the listener: 1 picture, 4 sticker, 3 effect, 6 frame,
                    // 8 pending overlay, 0 nothing. If only music is selected, the default of 2
                    // stays.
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

                    // The last argument is true only for touch modes 103, 1, 107, 109 and 105.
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

        // Every gesture flag is reset here so the next touch starts clean. The mode is saved in
        // lastTouchMode before touchMode is set back to 0.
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
    public int activeItemIndex = -1;
    public float baseShowtime;
    public float scrollX;
    public boolean actionPending = false;



    public int lastDragLine;

}
