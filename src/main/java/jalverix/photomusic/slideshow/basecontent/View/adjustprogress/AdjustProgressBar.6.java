package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.animation.ValueAnimator;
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
import android.view.MotionEvent;

import java.util.ArrayList;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerKeyFrameInfo;

import app.timeline.marker.TimePoint;
import app.util3.AppConfig;
import app.res2.ResourceIdsSet;
import app.core.StringRes;
import app.media.thumb.TransitionCatalog;
import timeline.TimelineView;
import app.timeline.adjust.AdjustPicItem;
import app.timeline.adjust.AudioItem;
import app.photo.slideshow.main.view.timeline.adjust.EffectItem;
import app.timeline.adjust.FrameItem;
import app.timeline.adjust.ItemListener;
import app.timeline.adjust.StickerItem;
import app.timeline.adjust.TimelineItem;
import app.timeline.adjust.VideoClip;
import app.timeline.adjust.WaveformClip;

public class AdjustProgressBar extends TimelineView {
    public static int barHeight;
    public int frameWidth;
    public Paint animPaint;
    public Paint fillPaint;
    public StickerKeyFrameInfo currentKeyFrame;
    public float startX;
    public boolean touching;
    public Drawable defaultIcon;
    public float startY;
    public Drawable hasFreeOverlayTime;
    public TouchPoint touchPosition;
    public Drawable copyIcon;
    public PointF downPoint;
    public Drawable currentKeyFrameIcon;
    public Drawable extraIcon;
    public float downX;
    public float downY;
    public TextPaint textPaint2;
    public boolean moved;
    public MotionEvent lastEvent;
    public int handleGap;
    public Path path;
    public VideoClip pendingItem;
    public int itemSpacing;
    public AdjustPicItem selPicItem;
    public int gapSize;
    public int cornerRadius;
    public int labelGap;
    public float scrollX;
    public float currentY;
    public ValueAnimator fadeAnimator;
    public ArrayList<AdjustPicItem> picItems = new ArrayList<>();
    public ArrayList<VideoClip> overlayItems = new ArrayList<>();
    public final int colorNormal = Color.parseColor("#ffF69811");
    public final int colorActive = Color.parseColor("#ffEB652B");
    public final int colorLabel = Color.parseColor("#aaffffff");
    public final int colorGray = Color.parseColor("#ff757575");
    public final int colorDark = Color.parseColor("#081926");
    public final int colorYellow = Color.parseColor("#ffE2D952");
    public final int colorHighlight = Color.parseColor("#EA5CF3");
    public float highlightRadius = AppConfig.density * 5.0f;
    public final float iconRadius = AppConfig.dpToPx(12.0f);
    /**
     * Icon radius converted to milliseconds at the pixelsPerSecond value current when the field is
     * set. With a 36 px radius and 120 px per second, this gives 300 ms.
     */
    public float keyFrameNearTime = iconRadius * 1000.0f / AdjustPicItem.pixelsPerSecond;
    public boolean dragging = false;
    public boolean scrolling = false;
    public float lastX = -1.0f;
    public float lastCursorX = -1.0f;
    public int maxLayer = 1;
    public int touchMode = -1;
    public int dragState = 0;
    public boolean scaling = false;
    public boolean longPress = false;
    public boolean actionPending = false;
    public int activeItemIndex = -1;
    public boolean isAnimating = false;
    public boolean autoMove = true;
    public int hitSegment = 0;

    public class TouchPoint {
        public float x;

        public TouchPoint(float x, float y) {
            this.x = x;
        }
    }

    public final void drawItems(Canvas canvas) {
        this.currentKeyFrame = null;
        if (this.stickers != null) {
            if (this.stickers.size() > 0) {
                Rect rect = new Rect();
                StickerItem stickerItem3 = null;
                for (StickerItem keyFrameInfos : this.stickers) {
                    // While an item is being moved it is skipped here and drawn after the loop at
                    // reduced alpha, so it appears on top of the others.
                    if (this.actionPending && keyFrameInfos.getTagId() == this.activeItemIndex) {
                        // the item being moved is drawn last, over the others
                        this.selectedSticker = keyFrameInfos;
                        stickerItem3 = keyFrameInfos;
                    } else {
                        setSuperBaseRect(keyFrameInfos);
                        RectF baseRect = keyFrameInfos.getBounds();
                        this.maxLayer = Math.max(keyFrameInfos.getLine(), this.maxLayer);
                        baseRect.offset(this.scrollX, (this.currentY) + (keyFrameInfos.getLine() * this.itemSpacing));
                        // Items entirely off screen are skipped; handleGap allows some slack on
                        // the left edge.
                        if (baseRect.left <= canvas.getWidth() && baseRect.right >= -this.handleGap) {
                            if (keyFrameInfos.isText()) {
                                this.fillPaint.setColor(this.colorActive);
                            } else {
                                this.fillPaint.setColor(this.colorNormal);
                            }
                            // A 1dp inset on each side leaves a visible gap between adjacent
                            // items.
                            baseRect.left += AppConfig.dpToPx(1.0f);
                            baseRect.right -= AppConfig.dpToPx(1.0f);
                            canvas.drawRoundRect(baseRect, this.cornerRadius, this.cornerRadius, this.fillPaint);
                            if (keyFrameInfos.isText()) {
                                float measureText = 0.0f;
                                String normalText = keyFrameInfos.getSticker().getTextInfoBean().getNormalText();
                                String str = normalText == null ? "" : normalText;
                                textPaint.setTextSize(AppConfig.dpToPx(10.0f));
                                if (this.lastCursorX == -1.0f) {
                                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                                    // Cached once: half the ascent minus half the descent, taken
                                    // at the 10dp size. It moves the baseline so the text sits
                                    // centred on centerY. This only holds because the text size is
                                    // always set to 10dp before it is used.
                                    this.lastCursorX = (-fontMetrics.top) / 2.0f - fontMetrics.bottom / 2.0f;
                                }
                                textPaint.setTextAlign(Paint.Align.LEFT);
                                float dpToPx = baseRect.left + this.gapSize;
                                float y = (baseRect.centerY()) + this.lastCursorX;
                                if (!TextUtils.isEmpty(keyFrameInfos.getSticker().getSpeechPath())) {
                                    rect.left = (int) baseRect.left + this.gapSize;
                                    // The speech icon is 1.5 frameWidth wide, and the label shifts
                                    // right by 2 frameWidth to clear it.
                                    rect.right = (int) (rect.left + (this.frameWidth * 1.5f));
                                    rect.top = (int) ((baseRect.centerY()) - (this.frameWidth / 1.5f));
                                    rect.bottom = (int) ((baseRect.centerY()) + (this.frameWidth / 1.5f));
                                    this.hasFreeOverlayTime.setBounds(rect);
                                    this.hasFreeOverlayTime.draw(canvas);
                                    measureText = this.frameWidth * 2;
                                }
                                float measureText2 = textPaint.measureText(str);
                                // Available width excludes the speech icon; longer text is
                                // ellipsized.
                                if (textPaint.measureText(str) > (baseRect.width() - this.gapSize) - measureText) {
                                    str = ellipsize(str, (baseRect.width() - this.gapSize) - measureText);
                                }
                                // keep the label visible while the item is partly scrolled out
                                if (!((measureText2 + this.gapSize) > baseRect.width())) {
                                    if (baseRect.left < 0.0f && baseRect.right >= (this.gapSize * 2) + measureText2) {
                                        dpToPx = this.gapSize;
                                    } else if (baseRect.right < (this.gapSize * 2) + measureText2) {
                                        dpToPx = baseRect.right - (measureText2 + this.gapSize);
                                    }
                                }
                                canvas.drawText(str, dpToPx + measureText, y, textPaint);
                                // Restores the 8dp size that drawTimeRuler and other text drawing
                                // expect.
                                textPaint.setTextSize(AppConfig.dpToPx(8.0f));
                            } else if (baseRect.width() > this.frameWidth * 2) {
                                rect.right = (rect.left = (int) baseRect.left + this.gapSize) + (this.frameWidth * 2);
                                rect.top = (int) (baseRect.centerY()) - this.frameWidth;
                                rect.bottom = ((int) baseRect.centerY()) + this.frameWidth;
                                if (rect.left < this.gapSize && baseRect.right >= (this.frameWidth * 2) + (this.gapSize * 2)) {
                                    rect.left = this.gapSize;
                                    rect.right = (this.frameWidth * 2) + this.gapSize;
                                } else if (baseRect.right < (this.frameWidth * 2) + (this.gapSize * 2)) {
                                    rect.left = (int) (baseRect.right - ((this.frameWidth * 2) + this.gapSize));
                                    rect.right = rect.left + (this.frameWidth * 2);
                                }
                                // This continue also skips the drawSticker call at the end of the
                                // iteration, so an item without a bitmap gets its box but no
                                // drawSticker pass.
                                if (keyFrameInfos.getIcon() == null || keyFrameInfos.getIcon().getBitmap() == null) {
                                    continue;
                                }
                                try {
                                    // Shrinks the square icon box along its shorter side to keep
                                    // the bitmap's aspect ratio. For a 200x100 bitmap the factor
                                    // is 0.5, so top and bottom each move in by half a frameWidth
                                    // and the box goes from 2*frameWidth to frameWidth tall, which
                                    // is 2:1.
                                    if (keyFrameInfos.getIcon().getBitmap().getWidth() > keyFrameInfos.getIcon().getBitmap().getHeight()) {
                                        float height = 1.0f - ((float) keyFrameInfos.getIcon().getBitmap().getHeight() / keyFrameInfos.getIcon().getBitmap().getWidth());
                                        rect.top = (int) (rect.top + (this.frameWidth * height));
                                        rect.bottom = (int) (rect.bottom - (height * this.frameWidth));
                                    } else if (keyFrameInfos.getIcon().getBitmap().getWidth() < keyFrameInfos.getIcon().getBitmap().getHeight()) {
                                        float width = 1.0f - ((float) keyFrameInfos.getIcon().getBitmap().getWidth() / keyFrameInfos.getIcon().getBitmap().getHeight());
                                        rect.left = (int) (rect.left + (this.frameWidth * width));
                                        rect.right = (int) (rect.right - (width * this.frameWidth));
                                    }
                                    keyFrameInfos.getIcon().setBounds(rect);
                                    keyFrameInfos.getIcon().draw(canvas);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // While touchMode is 105 or 106, the selected sticker is not passed to
                            // drawSticker.
                            if (this.selectedSticker != keyFrameInfos || !(this.touchMode == 105 || this.touchMode == 106)) {
                                drawSticker(keyFrameInfos, canvas);
                            }
                        }
                    }
                }
                if (stickerItem3 != null) {
                    setSuperBaseRect(stickerItem3);
                    RectF baseRect2 = stickerItem3.getBounds();
                    this.maxLayer = Math.max(stickerItem3.getLine(), this.maxLayer);
                    baseRect2.offset(this.scrollX, (this.currentY) + (stickerItem3.getLine() * this.itemSpacing));
                    if (stickerItem3.isText()) {
                        this.fillPaint.setColor(this.colorActive);
                    } else {
                        this.fillPaint.setColor(this.colorNormal);
                    }
                    // fillPaint is shared, so alpha is put back to 255 straight after this item.
                    this.fillPaint.setAlpha(150);
                    canvas.drawRoundRect(baseRect2, this.cornerRadius, this.cornerRadius, this.fillPaint);
                    this.fillPaint.setAlpha(255);
                    if (stickerItem3.isText()) {
                        String showtext = stickerItem3.getSticker().getShowtext();
                        textPaint.setTextSize(AppConfig.dpToPx(10.0f));
                        Paint.FontMetrics fontMetrics2 = textPaint.getFontMetrics();
                        float f = (-fontMetrics2.top) / 2.0f;
                        float f2 = (-fontMetrics2.bottom) / 2.0f;
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        if (textPaint.measureText(showtext) > baseRect2.width() - this.gapSize) {
                            // Text is cut by the ratio of available to measured width. 200 px of
                            // text in 100 px keeps the first half of the characters.
                            showtext = showtext.substring(0, (int) (showtext.length() * ((baseRect2.width() - this.gapSize) / textPaint.measureText(showtext))));
                        }
                        canvas.drawText(showtext, baseRect2.left + this.gapSize, (baseRect2.centerY()) + (f + f2), textPaint);
                        textPaint.setTextSize(AppConfig.dpToPx(8.0f));
                    } else if (baseRect2.width() > this.frameWidth * 2) {
                        rect.right = (rect.left = (int) baseRect2.left + this.gapSize) + (this.frameWidth * 2);
                        rect.top = (int) baseRect2.centerY() - this.frameWidth;
                        rect.bottom = ((int) baseRect2.centerY()) + this.frameWidth;
                        if (stickerItem3.getIcon().getBitmap().getWidth() > stickerItem3.getIcon().getBitmap().getHeight()) {
                            float height2 = 1.0f - ((float) stickerItem3.getIcon().getBitmap().getHeight() / stickerItem3.getIcon().getBitmap().getWidth());
                            rect.top = (int) (rect.top + (this.frameWidth * height2));
                            rect.bottom = (int) (rect.bottom - (height2 * this.frameWidth));
                        } else if (stickerItem3.getIcon().getBitmap().getWidth() < stickerItem3.getIcon().getBitmap().getHeight()) {
                            float width2 = 1.0f - ((float) stickerItem3.getIcon().getBitmap().getWidth() / stickerItem3.getIcon().getBitmap().getHeight());
                            rect.left = (int) (rect.left + (this.frameWidth * width2));
                            rect.right = (int) (rect.right - (width2 * this.frameWidth));
                        }
                        // The icon's alpha is reset after drawing because the same drawable is
                        // drawn at full alpha elsewhere.
                        stickerItem3.getIcon().setAlpha(150);
                        stickerItem3.getIcon().setBounds(rect);
                        stickerItem3.getIcon().draw(canvas);
                        stickerItem3.getIcon().setAlpha(255);
                    }
                }
                // Tracks drawn after this start below every sticker lane. With maxLayer 2 and
                // itemSpacing 40, currentY moves down by 120. maxLayer only grows within this
                // method.
                this.currentY = ((this.maxLayer + 1) * this.itemSpacing) + this.currentY;
                if (!this.actionPending) {
                    StickerItem selected = this.selectedSticker;
                    if (selected != null) {
                        drawItem(selected, canvas);
                        if (selected.getSticker().getKeyFrameInfos() != null && selected.getSticker().getKeyFrameInfos().size() > 0) {
                            this.currentKeyFrame = null;
                            // The clip keeps key-frame icons inside the selected sticker's box;
                            // restore below must pair with this save.
                            canvas.save();
                            canvas.clipRect(selected.getBounds());
                            float centerY = selected.getBounds().centerY();
                            for (StickerKeyFrameInfo next : selected.getSticker().getKeyFrameInfos()) {
                                // Time offset into the sticker converted to pixels. A key frame
                                // 1500 ms after the sticker start at 100 px per second lands 150
                                // px right of its left edge.
                                float x = (selected.getBounds().left) + (((next.getStartTime() - selected.getStartTime()) / 1000.0f) * AdjustPicItem.pixelsPerSecond);
                                if (x > canvas.getWidth() + this.iconRadius || x < (-this.iconRadius)) {
                                    continue;
                                }
                                // The loop stops at the first key frame that starts after the
                                // sticker's stop time, so later entries are never drawn; this only
                                // works if key frames are in ascending start-time order.
                                if (next.getStartTime() > selected.getStopTime()) {
                                    break;
                                }
                                rect.left = (int) (x - this.iconRadius);
                                rect.right = (int) (this.iconRadius + x);
                                rect.top = (int) (centerY - this.iconRadius);
                                rect.bottom = (int) (this.iconRadius + centerY);
                                // the first key frame under the playhead is marked as current
                                if (this.currentKeyFrame == null && Math.abs(x - (canvas.getWidth() / 2)) < this.iconRadius - 1.0f) {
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

    public void updateProgress(int offset, float min, float max, boolean relative) {
        float time;
        if (relative) {
            time = this.showTime - offset;
        } else {
            time = this.showTime;
        }
        // max is applied last, so it wins if min is greater than max.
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

    public boolean hasPicItems() {
        return hasItems(this.effects);
    }

    public final void drawTimeRuler(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(AppConfig.dpToPx(8.0f));
        int calcTimeStep = calcTimeStep(40);
        // The ruler counts in 25 ms ticks, 40 per second, so the pixels per tick are
        // pixelsPerSecond / 40.
        double maxTick = Math.ceil(AppConfig.videoDuration / 25) + 1.0;
        ArrayList arrayList = new ArrayList();
        float dpToPx = AppConfig.dpToPx(18.0f);
        float dpToPx2 = AppConfig.dpToPx(12.0f);
        float width = canvas.getWidth() + dpToPx;
        float pixelPerSecond = AdjustPicItem.pixelsPerSecond / 40;
        for (int i = 0; i <= maxTick; i += calcTimeStep) {
            float f = (i * pixelPerSecond) + scrollX;
            if (f >= (-dpToPx)) {
                // Ticks are in ascending x, so the first one past the right edge ends the loop.
                if (f > width) {
                    break;
                }
                // Labels go on every second step; dots are drawn on every step.
                if ((i / calcTimeStep) % 2 == 0) {
                    int i2 = i * 25;
                    int i3 = i2 % 1000;
                    // Whole seconds get a formatted duration; other ticks get a frame-style label.
                    // With i = 60, i2 = 1500 and i3 = 500, giving (500 / 100) * 3 = "15f".
                    String formatDuration = i3 == 0 ? AppConfig.formatDuration(i2) : (i3 / 100) * 3 + "f";
                    textPaint.setColor(this.colorLabel);
                    canvas.drawText(formatDuration, f, dpToPx2, textPaint);
                    arrayList.add(Float.valueOf(f));
                }
                textPaint.setColor(this.colorGray);
                canvas.drawCircle(f, dpToPx, AppConfig.density, textPaint);
            }
        }
        // -1 is opaque white, restored for later text drawing.
        textPaint.setColor(-1);
    }

    public void setProgress(int progress, boolean fromUser) {
        // An unchanged value returns at once, so no listener call and no invalidate happen.
        if (this.showTime == progress) {
            return;
        }
        int mode = this.touchMode;
        // In touchMode 1 the time may go below 0, and in touchMode 2 it may go past videoDuration;
        // every other mode is clamped to 0..videoDuration.
        if (mode == 1) {
            this.showTime = progress;
        }
        if (mode != 1) {
            this.showTime = Math.max(progress, 0);
        }
        if (this.touchMode != 2) {
            this.showTime = Math.min(this.showTime, AppConfig.videoDuration);
        }
        AdjustPicItem selPicItem = this.selPicItem;
        // Leaving the selected picture's time range drops the selection. This is skipped while
        // locked or in touchMode 1 or 2, and the selection is only cleared for non-user changes
        // while the fade animator is idle.
        if (selPicItem != null && (this.showTime < selPicItem.getStartTime() || this.showTime > this.selPicItem.getStopTime()) && !this.locked) {
            if (this.touchMode != 1 && this.touchMode != 2) {
                // fadeAnimator must be non-null by the time this branch is reached.
                if (!fromUser && !this.fadeAnimator.isRunning()) {
                    setSelpicitem(null);
                }
                TimelineListener timelineListener = this.timelineListener;
                if (timelineListener != null && !this.touchEnabled) {
                    timelineListener.choosepic(fromUser);
                }
            }
        }
        if (this.touchEnabled) {
            findSelectedPic();
        }
        invalidate();
    }

    public boolean hasFrameItems() {
        return hasItems(this.frames);
    }

    public final int drawLabeledLines(int y, int color, ArrayList<? extends TimelineItem> list, Canvas canvas) {
        if (AppConfig.isNotEmpty(list)) {
            // Each non-empty list adds 4dp to the shared static trackOffset as well as to the
            // returned y.
            AdjustPicItem.trackOffset += AppConfig.dpToPx(4.0f);
            y += AppConfig.dpToPx(4.0f);
            this.animPaint.setColor(color);
            for (int i = 0; i < list.size(); i++) {
                TimelineItem item = list.get(i);
                float startX = x(item.getStartTime()) + this.scrollX;
                float stopTime = item.getStopTime();
                // Zero-length items draw no line, but their labels are still drawn below.
                if (item.getStartTime() != item.getStopTime()) {
                    float stopX = x(stopTime) + this.scrollX;
                    int labelGap = this.labelGap;
                    // Short items are widened to labelGap so they stay visible.
                    if (stopX - startX < labelGap) {
                        stopX = labelGap + startX;
                    }
                    float lineY = y;
                    canvas.drawLine(startX, lineY, stopX, lineY, this.animPaint);
                }
            }
            if (list.get(0) instanceof WaveformClip) {
                // time of the edge of the item being edited, used to highlight labels under it
                float selectedTime = -1.0f;
                int lastIndex = this.lastIndex;
                if (lastIndex == 3 || lastIndex == 4 || lastIndex == 2 || lastIndex == 5) {
                    EffectItem effect;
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
                    // Only the first element is type-checked above, but every element is cast
                    // here, so a list whose first item is a WaveformClip must hold only
                    // WaveformClips.
                    AudioItem audioItem = (WaveformClip) item;
                    if (audioItem.getAudio() != null && audioItem.getAudio().getLabels() != null && audioItem.getAudio().getLabels().size() > 0) {
                        int startAudioTime = audioItem.getAudio().getStartAudioTime();
                        int stopAudioTime = audioItem.getAudio().getStopAudioTime();
                        float dimension = getContext().getResources().getDimension(ResourceIdsSet.idSecond);
                        float dimension2 = getContext().getResources().getDimension(ResourceIdsSet.idFirst);
                        for (TimePoint timePoint : audioItem.getAudio().getLabels()) {
                            if (timePoint.isAudioInRange(startAudioTime, stopAudioTime)) {
                                float offsetTime = timePoint.getAudioTime().intValue() - audioItem.getAudio().getStartAudioTime();
                                // Labels are placed by audio time divided by playback speed. A
                                // label 2000 ms into the audio at speed 2 and 100 px per second
                                // sits 100 px from the item start.
                                float offsetX = offsetTime / 1000.0f * AdjustPicItem.pixelsPerSecond / audioItem.getAudio().getSpeed();
                                int itemX = (int) (this.scrollX + x(item.getStartTime()));
                                // A label within 50 ms of the edited edge's time is drawn with
                                // larger rings. selectedTime stays -1 when nothing is being
                                // edited.
                                if (Math.abs(offsetTime + audioItem.getAudio().getVideotime() - selectedTime) < 50.0f) {
                                    float pointX = itemX + offsetX;
                                    float pointY = y;
                                    float ring = 3.0f * dimension2;
                                    timePoint.drawNormal(canvas, pointX, pointY, 2.0f * ring + dimension);
                                    timePoint.drawHighlight(canvas, pointX, pointY, ring + dimension);
                                    continue;
                                }
                                float pointX = itemX + offsetX;
                                float pointY = y;
                                timePoint.drawNormal(canvas, pointX, pointY, 3.0f * dimension2 + dimension);
                                timePoint.drawHighlight(canvas, pointX, pointY, dimension + dimension2);
                            }
                        }
                    }
                }
            }
        }
        return y;
    }

    public final void layoutItemRect(TimelineItem item, boolean keepWidth) {
        item.getBounds().left = x(item.getStartTime());
        item.getBounds().right = x(item.getStopTime());
        item.getBounds().top = 0.0f;
        item.getBounds().bottom = barHeight;
        // Items shorter than labelGap are widened unless keepWidth is set.
        if (!keepWidth && item.getBounds().width() < labelGap) {
            item.getBounds().right = item.getBounds().left + labelGap;
        }
    }

    public boolean isSelectingItem() {
        return this.lastIndex == 2 || this.lastIndex == 1;
    }

    public final void drawTransitions(Canvas canvas) {
        if (this.picItems != null && this.picItems.size() > 1) {
            // Icons go between consecutive pictures, so n items give n-1 transitions.
            for (int i = 0; i < this.picItems.size() - 1; i++) {
                AdjustPicItem adjustPicItem = this.picItems.get(i);
                adjustPicItem.updateHitRect();
                Rect hitRect = adjustPicItem.getHitRect();
                if (hitRect.right >= 0) {
                    if (hitRect.left > canvas.getWidth()) {
                        // Hit rects increase left to right, so the first one past the right edge
                        // ends the whole method.
                        return;
                    }
                    Drawable itemIcon = adjustPicItem.getVideoData().getTransitions() != -1 ? TransitionCatalog.getDefaultIcon() : TransitionCatalog.getItemIcon(-1);
                    if (itemIcon != null) {
                        int dpToPx = AppConfig.dpToPx(2.0f);
                        if (AppConfig.defaultScale < 0.7f) {
                            // Rect fields are ints, so each float adjustment is truncated. At
                            // scale 0.5 with dpToPx(2) = 6, the shift is 1.2, which becomes 1 px.
                            hitRect.left += (0.7f - AppConfig.defaultScale) * dpToPx;
                            hitRect.right -= (0.7f - AppConfig.defaultScale) * dpToPx;
                            hitRect.top += (0.7f - AppConfig.defaultScale) * dpToPx;
                            hitRect.bottom -= (0.7f - AppConfig.defaultScale) * dpToPx;
                        }
                        if (adjustPicItem == this.selectedTransition) {
                            this.fillPaint.setColor(this.colorHighlight);
                            canvas.drawRoundRect(new RectF(hitRect), this.highlightRadius, this.highlightRadius, this.fillPaint);
                        }
                        itemIcon.setBounds(hitRect);
                        itemIcon.draw(canvas);
                        if (i == 0 && !this.autoMove && !this.isAnimating) {
                            int width = itemIcon.getBounds().centerX();
                            // The hint is only offered when the first transition's centre is in
                            // the middle half of the canvas, e.g. between 270 and 810 on a 1080 px
                            // canvas.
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

    public void notifyChosenItems() {
        if (this.timelineListener != null) {
            this.timelineListener.choosepic(this.selPicItem != null);
            this.timelineListener.choosemusic(this.selectedMusic != null);
            this.timelineListener.choosesticker(this.selectedSticker != null);
            this.timelineListener.chooseeffect(this.selectedEffect != null);
            this.timelineListener.chooseFrame(this.selectedFrame != null);
            this.timelineListener.choosePip(this.pendingItem != null);
            // While touchEnabled is set, listeners are always told that no transition is chosen.
            if (this.touchEnabled) {
                this.timelineListener.choosetran(false, -1);
            } else {
                this.timelineListener.choosetran(this.selectedTransition != null, this.hitSegment);
            }
        }
    }

    public ItemListener getDelItem() {
        return this.trackHelper;
    }

    @Override
    public String getFrameInfo() {
        if (this.frames == null) {
            // Returns null with no frame list; an empty list gives the JSON text "[]".
            return null;
        }
        ArrayList list = new ArrayList<>();
        for (FrameItem frameItem : this.frames) {
            list.add(frameItem.getFrameInfo());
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

    public int getPipCopytime() {
        float showtime = getShowtime();
        // Overlays are checked in list order. Any overlay that lies within 10 ms of the candidate
        // time pushes it to 10 ms past that overlay's end.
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
        int duration = AppConfig.videoDuration;
        // A candidate within 10 ms of the end snaps to the full duration.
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
}
