package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import app.res2.ResourceIdsSet;
import app.core.StringRes;
import timeline.TimelineView;
import app.timeline.adjust.AdjustPicItem;
import app.timeline.adjust.AudioItem;
import app.timeline.adjust.FrameItem;
import app.timeline.adjust.VideoClip;
import app.timeline.adjust.WaveformClip;
import app.timeline.marker.TimePoint;
import app.util3.AppConfig;
import lib.util.DensityUtils;

public class AdjustProgressBar extends TimelineView {


    public static int noPicTag;
    public float currentY;

    public Paint fillPaint;
    public Paint framePaint;
    public Paint bitmapPaint;
    public Path clipPath2;
    public Rect handleBounds;
    public WaveformClip audioOverlay;
    public VideoClip pendingItem;
    public AdjustPicItem selPicItem;

    public float scrollX;
    public int gapSize;

    public class Anchor {
        public Anchor(float value, float sec) {
            this.value = value;
        }

        public float value;
    }

    public int itemSpacing;
    public int handleGap;
    public Paint labelPaint = new Paint();


    public final int colorBackground = Color.parseColor("#131415");
    public final int colorDarkGray = Color.parseColor("#ff1f1f1f");
    public final int colorNavy = Color.parseColor("#13334D");
    public final int colorDarkBlue = Color.parseColor("#0C283D");
    public final int colorDark = Color.parseColor("#081926");
    public final int colorTranslucentBlack = Color.parseColor("#6B000000");
    public final int colorYellow = Color.parseColor("#ffE2D952");
    public final int colorBlue = Color.parseColor("#5CA8D4");
    public final int borderColor = Color.parseColor("#ff141414");
    public Drawable volumeBackground;
    public Drawable currentKeyFrameIcon;
    public Drawable plusIcon;




    public boolean dragEnabled = false;
    public float dragRatio = -1;



    public int dragOffset = 0;
    public int baseOffset = -1;
    public boolean isDragging = false;

    public float textBaseline = -1;





    public boolean actionPending = false;

    public int activeItemIndex = -1;





    public TextPaint secondaryTextPaint;

    public boolean touchHandled;
    public boolean hasMoved = false;
    public MotionEvent lastMotionEvent;
    public float dragCurrentX;public Rect textRect = new Rect();
    public float dragStartX;public Rect shadowRect = new Rect();

    public float lastScaleFactor = -1;
    public RectF barRect;
    public int handleHalfWidth;
    public int cornerRadius;
    public boolean isFixedLayout;
    public boolean isPinchEnded;

    public final void drawItemTitle(Canvas canvas, AudioItem item, Rect label) {
        if (item.getBounds().right - label.right > 0 && item.getBounds().width() > AppConfig.dpToPx(50)
                && item.getBounds().right - label.right > 20) {
            String title = item.getName();
            textPaint.setTextSize(AppConfig.dpToPx(8));
            textPaint.setTypeface(AppConfig.fontSerif);

            if (textBaseline == -1) {
                Paint.FontMetrics fm = textPaint.getFontMetrics();
                // This is the offset from a centre line to the baseline that centres the text
                // vertically. It is cached once through the -1 sentinel, at whatever text size was
                // set on the first call, and is shared by drawItemTitle and drawLabel.
                textBaseline = -fm.top / 2 - fm.bottom / 2;
            }
            textPaint.setTextAlign(Paint.Align.CENTER);

            // Cut the title down to roughly the characters that fit inside the item
            boolean text = textPaint.measureText(title) > item.getBounds().width() - gapSize * 2;
            // Keep a share of the characters equal to the share of width that fits. For example, a
            // 40-character title measuring 200px in 100px of room keeps 20 characters. Math.max
            // stops a negative length when the item is narrower than both gaps.
            String text1 = text ? title.substring(0, Math.max(0, (int) (title.length() * ((item.getBounds().width() - gapSize * 2) / textPaint.measureText(title)))))
                    : title;

            text1 = ellipsize(text1, item.getBounds().right - label.right - 10);
            if (!TextUtils.isEmpty(text1)) {
                float length = textPaint.measureText(text1);

                RectF rectF = new RectF();
                rectF.left = item.getBounds().left;
                rectF.right = item.getBounds().right;
                boolean r = length > item.getBounds().width();
                if (!r) {

                    // When the label has scrolled off the left edge and the item still has room,
                    // pin the label at 0 and keep its width. For example, left -15 and right 5
                    // become 0 and 20, and the pill moves the same way.
                    if (label.left < 0 && item.getBounds().right >= AppConfig.dpToPx(7) + length + label.width()) {
                        int dif = label.left;
                        label.left = 0;
                        label.right -= dif;

                        rectF.left = 0;
                        rectF.right -= dif;
                    } else if (item.getBounds().right < AppConfig.dpToPx(7) + length + label.width()) {
                        rectF.left = (int) (item.getBounds().right - length - AppConfig.dpToPx(7) - label.width());
                    }
                }

                rectF.left = rectF.left + AppConfig.dpToPx(1);
                rectF.right = (int) (rectF.left + length) + AppConfig.dpToPx(5) + label.width();
                rectF.top = label.top;
                rectF.bottom = label.bottom;

                fillPaint.setColor(colorTranslucentBlack);

                canvas.drawRoundRect(rectF, AppConfig.dpToPx(6), AppConfig.dpToPx(6), fillPaint);
                // The text is centre-aligned, so its x is the pill's left plus half the text
                // length, past the label icon.
                canvas.drawText(text1, (rectF.left) + length / 2 + label.width(), label.centerY() + textBaseline, textPaint);
            }

            Drawable icon = AudioItem.getPlaceholderIcon();
            icon.setBounds(label);
            icon.draw(canvas);

            textPaint.setTypeface(AppConfig.fontDefault);
        }
    }

    public final void drawSelectedItem(Canvas canvas) {
        // The selected music is drawn only when lastIndex is 1.
        if (selectedMusic != null && selectedMusic.getAudio() != null && lastIndex == 1) {
            drawItem(selectedMusic, canvas);
        }
    }

    public final void drawItems(Canvas canvas) {
        if (frames != null && frames.size() > 0) {

            Rect rect = new Rect();
            RectF bounds = new RectF();
            for (FrameItem item : frames) {
                fillPaint.setColor(colorYellow);
                if (item.getFrame().getId() < 0)
                    continue;

                boolean selected = actionPending && item.getTagId() == activeItemIndex;
                setSuperBaseRect(item);

                // Bounds are shifted in place by the scroll and this row's Y. setSelFrameItem runs
                // after the shift, so the selected item holds on-screen coordinates.
                item.getBounds().offset(scrollX, currentY);
                if (selected) {
                    setSelFrameItem(item);
                }
                // Skip items wholly right of the canvas, or ending more than handleGap left of it.
                if (item.getBounds().left > canvas.getWidth() || item.getBounds().right < -handleGap) {
                    continue;
                }

                if (selected)
                    fillPaint.setAlpha(150);
                // Inset by 1dp on each side so neighbouring items show a gap. This also changes
                // the bounds used for the icon below.
                item.getBounds().left = item.getBounds().left + AppConfig.dpToPx(1);
                item.getBounds().right = item.getBounds().right - AppConfig.dpToPx(1);
                canvas.drawRoundRect(item.getBounds(), cornerRadius, cornerRadius, fillPaint);
                fillPaint.setAlpha(255);

                // Items too narrow for the icon get only their fill.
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

                    int dif = rect.left - 0;
                    rect.left = 0 + gapSize;
                    rect.right = rect.right - dif + gapSize;


                } else if (item.getBounds().right < handleHalfWidth * 2 + gapSize * 2) {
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
            // Advance the row so the next call draws below this one.
            currentY += itemSpacing;
            framePaint.setStrokeWidth(AppConfig.density * 2);
            // The selected frame is drawn after the loop so it sits on top, but not while an
            // action is pending.
            if (selectedFrame != null && !actionPending) {
                drawItem(selectedFrame, canvas);
            }
        }
    }

    /**
     * Returns false when the hint was drawn and true when the setting turns it off. The text sits
     * 6dp above handleBounds.
     */
    public final boolean drawLabelText(Canvas canvas, int titleStringResId, int dpText, boolean alignRight) {
        if (AppConfig.settingsStore.getBoolean(AppConfig.stickerCutKey, true)) {

            String hintText = getContext().getText(titleStringResId).toString();
            float width = labelPaint.measureText(hintText);
            if (alignRight) {
                canvas.drawText(hintText, handleBounds.right - width, handleBounds.top - DensityUtils.dp(6), labelPaint);
            } else {
                canvas.drawText(hintText, handleBounds.left, handleBounds.top - DensityUtils.dp(6), labelPaint);
            }
            return false;
        }
        return true;
    }

    /**
     * Music selection survives when lastIndex is 1, and a picture item tagged noPicTag survives
     * even when clearPicItem is set.
     */
    public final void clearSelection(boolean clearPicItem) {
        touchedItem = null;
        touchedClip = null;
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
        updateOffset(0.0F);
        refreshItems();
        invalidate();
    }


    public final void drawLabel(Canvas canvas, RectF rect, Drawable icon, String text) {

        // Draws only when no music is loaded in the first slot, or for the highlight label.
        if (musicList == null || musicList.size() == 0 || musicList.get(0).getAudio() == null || text.equals(getContext().getText(StringRes.highlightLabel))) {
            float adjust = 0;
            if (text.equals(getContext().getText(StringRes.highlightLabel))) {
                textPaint.setAlpha(255);
                textPaint.setColor(Color.parseColor("#ffffff"));
            } else {
                textPaint.setAlpha(255);
                textPaint.setColor(Color.parseColor("#7D7D7D"));
                // Converts showTime from ms to px. For example, 500ms at 100 pixels per second
                // gives 50px.
                adjust = showTime * AdjustPicItem.pixelsPerSecond / 1000.0f;
            }

            // The label stays 12dp in until the scroll passes 10dp, then follows the scroll 2dp
            // in.
            if (scrollX <= AppConfig.dpToPx(10)) {
                textRect.left = AppConfig.dpToPx(12);
            } else {
                textRect.left = (int) scrollX + AppConfig.dpToPx(2);
            }
            textRect.right = textRect.left + AppConfig.dpToPx(20);
            textRect.bottom = (int) rect.centerY() + AppConfig.dpToPx(10);
            textRect.top = (int) rect.centerY() - AppConfig.dpToPx(10);
            shadowRect.left = (int) (scrollX + adjust);
            shadowRect.right = textRect.left + AppConfig.dpToPx(80);
            shadowRect.bottom = (int) rect.bottom;
            shadowRect.top = (int) rect.top;

            // For the highlight label the limit is always AppConfig.pendingRetryCount. For others,
            // a value equal to it is first pulled back by 200.
            if (nextTime == AppConfig.pendingRetryCount)
                nextTime -= 200;
            if (text.equals(getContext().getText(StringRes.highlightLabel))) {
                nextTime = AppConfig.pendingRetryCount;
            }
            float checkChild = toRatio(nextTime) + scrollX;


            // Skip the label when 10px or less lies between its start and that limit.
            if ((checkChild - textRect.left) > 10) {
                if (text.equals(getContext().getText(StringRes.highlightLabel))) {
                    volumeBackground.setBounds(shadowRect);
                    volumeBackground.draw(canvas);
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
                    // textRect is a field, so its extended right edge stays visible to later
                    // readers.
                    textRect.right = (int) (textRect.right + length);
                }
                textPaint.setAlpha(255);
            }
        }
    }

    public final void drawHintText(Canvas canvas, int textId, int dp) {
        String str = getContext().getText(textId).toString();
        float textSize = labelPaint.measureText(str);
        if (selPicItem != null) {
            // With a picture item selected, nothing is drawn unless isFirstRun().
            if (!isFirstRun())
                return;
            if (AppConfig.settingsStore.getBoolean(AppConfig.picCutKey, true)) {
                canvas.drawText(str, handleBounds.centerX() - textSize / 2, handleBounds.bottom + DensityUtils.dp(dp), labelPaint);
            } else if (!str.equals(getContext().getText(StringRes.hiddenHint))) {
                if (AppConfig.settingsStore.getBoolean(AppConfig.changeIndexKey, false) && lastIndex == -1) {
                    canvas.drawText(str, handleBounds.centerX() - textSize / 2, handleBounds.bottom + DensityUtils.dp(dp), labelPaint);
                }
            }
        } else {
            if (!AppConfig.settingsStore.getBoolean(AppConfig.stickerCutKey, true) && AppConfig.settingsStore.getBoolean(AppConfig.longDragMoveKey, true) && !str.equals(getContext().getText(StringRes.excludedHint)))
                canvas.drawText(str, handleBounds.centerX() - textSize / 2, handleBounds.bottom + DensityUtils.dp(dp), labelPaint);
            if (selPicItem == null && lastIndex == -1) {
                if (AppConfig.settingsStore.getBoolean(AppConfig.addTransitionKey, true)) {
                    canvas.drawText(str, handleBounds.centerX() - textSize / 2, handleBounds.bottom + DensityUtils.dp(dp), labelPaint);
                }
            }
        }
    }

    /**
     * handleBounds is 2·dp(x) square, centred on bounds shifted left by dp(size) and down by
     * dp(y). It is created here, so this must run before drawLabelText and drawHintText.
     */
    public final void drawIcon(Canvas canvas, Rect bounds, float x, float y, float size) {
        if (handleBounds == null)
            handleBounds = new Rect();

        handleBounds.left = bounds.centerX() - DensityUtils.dp(x) - DensityUtils.dp(size);
        handleBounds.right = bounds.centerX() + DensityUtils.dp(x) - DensityUtils.dp(size);
        handleBounds.top = bounds.centerY() - DensityUtils.dp(x) + DensityUtils.dp(y);
        handleBounds.bottom = bounds.centerY() + DensityUtils.dp(x) + DensityUtils.dp(y);
        if (selPicItem != null) {
            if (!isFirstRun())
                return;
            if (AppConfig.settingsStore.getBoolean(AppConfig.picCutKey, true)) {
                plusIcon.setBounds(handleBounds);
                plusIcon.draw(canvas);
            }
        } else {
            if (lastIndex != -1 && AppConfig.settingsStore.getBoolean(AppConfig.stickerCutKey, true)) {
                plusIcon.setBounds(handleBounds);
                plusIcon.draw(canvas);
            }
            if (selPicItem == null && lastIndex == -1 && AppConfig.settingsStore.getBoolean(AppConfig.addTransitionKey, true)) {
                plusIcon.setBounds(handleBounds);
                plusIcon.draw(canvas);
            }
        }
    }

    public void scrollToIndex(int index) {
        // For example, index 2, itemSpacing 100 and baseOffset 20 give -(3 × 100) + 20 = -280.
        dragOffset = -((index + 1) * itemSpacing) + baseOffset;
    }

    public void clearMusicState() {
        isFixedLayout = false;
        isPinchEnded = false;
        audioOverlay = null;
    }

    /**
     * Returns null when there is no audioOverlay, but isPinchEnded is still cleared. With toggle
     * the overlay is used up after this call.
     */
    public ViAudio createAudio(String filePath, boolean toggle) {
        if (toggle)
            isFixedLayout = false;
        isPinchEnded = false;
        if (audioOverlay == null)
            return null;
        ViAudio audio = new ViAudio();
        audio.setMarktime(audioOverlay.getMode());
        audio.setVideotime(audioOverlay.getMode());
        audio.setStoptime(audioOverlay.getGain());
        audio.setUri(filePath);
        audio.setLocaluri(filePath);
        audio.setAudiopos(-1);
        // The name is the prefix plus the part after the last '/', with every ".mp3" removed. For
        // example, "/music/song.mp3" gives prefix + "song".
        audio.setName((getContext().getString(StringRes.audioNamePrefix) + filePath.substring(filePath.lastIndexOf("/") + 1)).replace(".mp3", ""));
        // The length is the overlay's stop minus start.
        audio.setMusiclength((int) (audioOverlay.getStopTime() - audioOverlay.getStartTime()));
        if (toggle)
            audioOverlay = null;
        setmusic(audio);
        return audio;
    }

    /**
     * Shades what lies outside the fade-in and fade-out curves. Does nothing when both fades are
     * 0.
     */
    public final void drawFadeEdges(Canvas canvas, AudioItem item) {
        if (clipPath2 == null) {
            clipPath2 = new Path();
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

            int count = canvas.save();
            final float R = bounds.right;
            final float L = bounds.left;
            clipPath2.reset();
            clipPath2.moveTo(L, bounds.top);
            clipPath2.lineTo(L, bounds.bottom);
            clipPath2.lineTo(R, bounds.bottom);
            clipPath2.lineTo(R, bounds.top);
            clipPath2.close();

            canvas.clipPath(clipPath2);
            // The path is reused for the fade outline once the item clip has been applied.
            clipPath2.reset();

            if (item.getAudio().getFadein() != 0) {
                // The fade-in curve reaches full height this far in. For example, 500ms at 100
                // pixels per second gives 50px right of the left edge.
                float right = L + item.getAudio().getFadein() * AdjustPicItem.pixelsPerSecond / 1000.0f;
                clipPath2.moveTo(right, bounds.top);
                clipPath2.quadTo(L, bounds.top, L, bounds.centerY());
                clipPath2.quadTo(L, bounds.bottom, right, bounds.bottom);
            } else {
                clipPath2.moveTo(L, bounds.top);
                clipPath2.lineTo(L, bounds.bottom);
            }

            if (item.getAudio().getFadeout() != 0) {
                float left = R - item.getAudio().getFadeout() * AdjustPicItem.pixelsPerSecond / 1000.0f;
                clipPath2.lineTo(left, bounds.bottom);
                clipPath2.quadTo(R, bounds.bottom, R, bounds.centerY());
                clipPath2.quadTo(R, bounds.top, left, bounds.top);
            } else {
                clipPath2.lineTo(R, bounds.bottom);
                clipPath2.lineTo(R, bounds.top);
            }
            clipPath2.close();

            // Shade the part of the item that lies outside the fade curves
            canvas.clipPath(clipPath2, Region.Op.DIFFERENCE);
            canvas.drawColor(Color.parseColor("#0c283d"));
            canvas.drawPath(clipPath2, bitmapPaint);
            canvas.drawPath(clipPath2, fillPaint);
            // Undoes both clips so later drawing is not limited to this item.
            canvas.restoreToCount(count);
        }
    }

    public final void drawItemLabels(AudioItem item, Canvas canvas) {
        if (item.getAudio() != null && AppConfig.isNotEmpty(item.getAudio().getLabels())) {
            int startTime = item.getAudio().getStartAudioTime();
            int endTime = item.getAudio().getStopAudioTime();
            float labelPaddingStart = getContext().getResources().getDimension(ResourceIdsSet.idSecond);
            float labelPaddingEnd = getContext().getResources().getDimension(ResourceIdsSet.idFirst);

            for (TimePoint label : item.getAudio().getLabels()) {
                if (label.isInRange(startTime, endTime)) {
                    // Convert the offset from the audio start in milliseconds to pixels, divided
                    // by speed. For example, a label at 3000, start 1000, 100 pixels per second
                    // and speed 2 gives left + 100px.
                    float labelX = item.getBounds().left + ((label.getTime() - item.getAudio().getStartAudioTime()) / 1000.0f) * AdjustPicItem.pixelsPerSecond / item.getAudio().getSpeed();
                    float maxWidth = labelPaddingStart + labelPaddingEnd;
                    // Outside lastIndex 1 the labels sit on barRect, which must then be non-null.
                    float baseY = lastIndex == 1 ? item.getBounds().bottom : barRect.bottom;
                    label.draw(canvas, labelX, baseY - AppConfig.dpToPx(5), maxWidth);
                }
            }
        }
    }

}
