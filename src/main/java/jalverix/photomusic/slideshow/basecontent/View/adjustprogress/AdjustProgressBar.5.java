package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.TreeSet;

import lib.util.DensityUtils;
import lib.slide.main.common.music.data.MusicLabel;
import app.util3.AppConfig;
import app.core.StringRes;
import timeline.TimelineView;
import app.timeline.adjust.AudioItem;
import app.ui.sprite.ClipItem;
import lib.slide.main.content.view.timeline.item.LayerItem;
import app.timeline.adjust.StickerClip;
import app.timeline.adjust.StickerItem;
import app.timeline.adjust.TimelineItem;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

/**
 * A timeline view drawing clips, layers, audio and stickers. offsetX and offsetY act as a drawing
 * cursor, and each band adds the height it used to offsetY, so the call order sets the vertical
 * stacking.
 */
public class AdjustProgressBar extends TimelineView {
    public static int trackHeight;
    public Paint arrowPaint;
    public Paint selectionPaint;
    public Paint trackPaint;
    public Path arrowPath;
    public Rect handleRect;
    public Drawable leftHandle;
    public Drawable rightHandle;
    public Drawable leftHandleDisabled;
    public RectF audioTrackRect;
    public Drawable rightHandleDisabled;
    public float pinchDistance;
    public int trackGapCount;
    public Drawable muteDrawable;
    public boolean hasMoved;
    public Drawable textDrawable;
    public Drawable indexDrawable;
    public Drawable stickerDrawable;
    public float touchStartX;
    public long touchDownTime;
    public Drawable effectDrawable;
    public Drawable filterDrawable;
    public float snapAccumulator;
    public float touchStartY;
    public TextPaint textPaint;
    public MotionEvent lastMotionEvent;
    public int visibleMargin;
    public LayerItem selectedLayer;
    public int lineHeight;
    public ClipItem selectedClip;
    public int handleWidth;
    public int cornerRadius;
    public int minItemWidth;
    public boolean isScaling;
    public Scroller scroller;
    public float offsetX;
    public ValueAnimator selectAnimator;
    public float offsetY;
    public float lastTouchY;
    public ArrayList<ClipItem> clipItems = new ArrayList<>();
    public ArrayList<LayerItem> layerItems = new ArrayList<>();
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
    public float highlightRadius = AppConfig.density * 5.0F;
    public Paint fillPaint = new Paint();
    public boolean touchHandled = false;
    public boolean snapping = false;
    public boolean snapped = false;
    public long lastSnapTime = 0L;
    public float snapTime = -1.0F;
    public final float[] snapRange = {-1.0F, -1.0F};
    public int maxLine = 1;
    public Rect selectedAudioIconRect = new Rect();
    public boolean longPressed = false;
    public int clipDisplayMode = -1;
    public int touchTarget = -1;
    public int applyDrag = 112;
    public int bottomSpacing = 103;
    public boolean isDraggingClip = false;
    public boolean isDraggingSticker = false;
    public boolean isMovingLayer = false;
    public int movingLayerId = -1;
    public int lastScrollX = 0;
    public boolean flingEnabled = true;
    public boolean isNearEdge = false;
    public float autoScrollSpeed = 0.0F;
    /**
     * Posted by startAutoScroll.
     */
    public Runnable autoScrollTask = () -> autoScrollStep();
    public float snapTarget = 0.0F;
    public float edgeSnapOffset = 200.0F;
    public float edgeDragThreshold = 400.0F;

    public class ValueHolder {
        public float value;

        public ValueHolder(float value, float extra) {
            this.value = value;
        }
    }

    public final void drawAudioTrack(Canvas canvas) {
        // The track draws at alpha 150 while a layer is being moved, and fully opaque otherwise.
        if (isMovingLayer) {
            trackPaint.setAlpha(150);
            trackTextPaint.setAlpha(150);
        } else {
            trackPaint.setAlpha(255);
            trackTextPaint.setAlpha(255);
        }
        // The wave paint is built once and reused on later draws.
        if (wavePaint == null) {
            (wavePaint = new Paint()).setAntiAlias(true);
            wavePaint.setColor(Color.parseColor("#881B5583"));
            wavePaint.setStyle(Paint.Style.FILL);
            wavePaint.setStrokeJoin(Paint.Join.ROUND);
            wavePaint.setStrokeCap(Paint.Cap.ROUND);
            wavePaint.setStrokeWidth(AppConfig.density * 1.5F);
        }
        if (drawEmptyAudioTrack(canvas)) {
            return;
        }
        (audioTrackRect = new RectF(0.0F, trackGapCount * DensityUtils.dp2px(2.0F), AppConfig.totalDuration * ClipItem.pixelsPerSecond / 1000.0F, trackHeight + trackGapCount * DensityUtils.dp2px(2.0F)))
                .offset(offsetX, offsetY);
        ArrayList<AudioItem> items = audioItems;
        if (items != null && items.size() != 0 && audioItems.get(0).getMusicInfo() != null) {
            trackPaint.setColor(colorDark);
        } else {
            trackPaint.setColor(colorDarkGray);
        }
        ArrayList<AudioItem> currentItems;
        // The plain rounded background is skipped only in track mode 1 with real music loaded,
        // where each item draws its own block.
        if (1 != trackMode || (currentItems = audioItems) == null || currentItems.size() == 0 || audioItems.get(0).getMusicInfo() == null) {
            RectF background = audioTrackRect;
            int radius = this.cornerRadius;
            canvas.drawRoundRect(background, radius, radius, trackPaint);
        }
        prepareDraw();
        RectF trackRect = audioTrackRect;
        Drawable drawable = AudioItem.getTrackIcon();
        Context context = getContext();
        int nameRes = StringRes.defaultMusicName;
        drawTrackLabel(canvas, trackRect, drawable, context.getString(nameRes));
        ArrayList<AudioItem> list = audioItems;
        // Only the placeholder entry: nothing more to draw on this track
        if (list != null && (list.size() != 1 || !audioItems.get(0).getName().equals(getContext().getString(nameRes)))) {
            // Outside mode 1, a first pass draws a block for every item, hidden or not, before the
            // detailed pass below.
            if (1 != trackMode) {
                trackPaint.setColor(colorDarkBlue);
                for (AudioItem item : audioItems) {
                    float left = timeToX(item.getStartTime());
                    item.getRect().left = left;
                    float end = item.getEndTime();
                    item.getRect().right = timeToX(end);
                    item.getRect().top = trackGapCount * DensityUtils.dp2px(2.0F);
                    item.getRect().bottom = trackHeight + trackGapCount * DensityUtils.dp2px(2.0F);
                    // Short items are widened from their left edge. With minItemWidth 20, a 5 px
                    // item becomes 20 px wide.
                    if (item.getRect().width() < minItemWidth) {
                        item.getRect().right = item.getRect().left + minItemWidth;
                    }
                    if (1 != trackMode) {
                        item.getRect().offset(offsetX, offsetY);
                    } else {
                        item.getRect().offset(offsetX, offsetY + lineHeight * item.getLine());
                    }
                    RectF itemRect = item.getRect();
                    int radius = this.cornerRadius;
                    canvas.drawRoundRect(itemRect, radius, radius, trackPaint);
                }
            }
            for (AudioItem item : audioItems) {
                // maxLine is raised before the skips below, so placeholder and hidden items still
                // count toward the band height.
                maxLine = Math.max(item.getLine(), maxLine);
                if (item.getMusicInfo() == null) {
                    // An item without music info takes the whole track rect and draws nothing
                    // itself.
                    item.setTrackRect(audioTrackRect);
                    continue;
                }
                if (item.isHidden()) {
                    continue;
                }
                // While a layer is being moved, the audio item with the matching id becomes
                // selectedAudio.
                if (isMovingLayer && item.getId() == movingLayerId) {
                    selectedAudio = item;
                }
                trackPaint.setColor(1 == trackMode ? colorNavy : colorDarkBlue);
                float left = timeToX(item.getStartTime());
                item.getRect().left = left;
                float end = item.getEndTime();
                item.getRect().right = timeToX(end);
                item.getRect().top = trackGapCount * DensityUtils.dp2px(2.0F);
                item.getRect().bottom = trackHeight + trackGapCount * DensityUtils.dp2px(2.0F);
                if (item.getRect().width() < minItemWidth) {
                    item.getRect().right = item.getRect().left + minItemWidth;
                }
                if (1 != trackMode) {
                    item.getRect().offset(offsetX, offsetY);
                } else {
                    item.getRect().offset(offsetX, offsetY + lineHeight * item.getLine());
                }
                // Only items overlapping the range from -visibleMargin to the canvas width are
                // drawn.
                if (!(item.getRect().left > canvas.getWidth()) && !(item.getRect().right < -visibleMargin)) {
                    if (item.getWaveData() != null) {
                        if (1 != trackMode) {
                            // A 1 dp inset on each side leaves a gap between touching items. It
                            // stays on the item's rect until the next draw recomputes it.
                            item.getRect().left = item.getRect().left + AppConfig.dp2px(1.0F);
                            item.getRect().right = item.getRect().right - AppConfig.dp2px(1.0F);
                            RectF itemRect = item.getRect();
                            int radius = this.cornerRadius;
                            canvas.drawRoundRect(itemRect, radius, radius, trackPaint);
                            // Outside mode 1 the wave is centred on the whole track. In mode 1 it
                            // is centred on the item's own row.
                            item.drawWave(canvas, audioTrackRect.centerY(), wavePaint, false, offsetX, null);
                        } else {
                            item.getRect().left = item.getRect().left + AppConfig.dp2px(1.0F);
                            item.getRect().right = item.getRect().right - AppConfig.dp2px(1.0F);
                            RectF itemRect = item.getRect();
                            int radius = this.cornerRadius;
                            canvas.drawRoundRect(itemRect, radius, radius, trackPaint);
                            drawAudioDecoration(canvas, item);
                            if (!(item.getRect().left > canvas.getWidth()) && !(item.getRect().right < 0.0F)) {
                                item.drawWave(canvas, item.getRect().centerY(), wavePaint, true, offsetX, null);
                            }
                        }
                    }
                    if (1 == trackMode) {
                        Rect rect = new Rect();
                        // The icon is a 12 dp square, 1 dp in from the item's left, at x measured
                        // before the inset.
                        rect.right = (rect.left = (int) (offsetX + left) + AppConfig.dp2px(1.0F)) + AppConfig.dp2px(12.0F);
                        AudioItem current = selectedAudio;
                        if (current != null && current == item) {
                            rect.top = (int) item.getRect().top + AppConfig.dp2px(1.0F);
                            rect.bottom = (int) item.getRect().top + AppConfig.dp2px(1.0F) + AppConfig.dp2px(12.0F);
                        } else {
                            rect.top = (int) item.getRect().top + AppConfig.dp2px(1.0F);
                            rect.bottom = (int) item.getRect().top + AppConfig.dp2px(1.0F) + AppConfig.dp2px(12.0F);
                        }
                        if (item == selectedAudio) {
                            // The icon box of the selected item is kept in selectedAudioIconRect.
                            selectedAudioIconRect = rect;
                        }
                        drawAudioIcon(canvas, item, rect);
                        drawAudioLabels(item, canvas);
                    }
                }
            }
            if (1 != trackMode) {
                for (AudioItem item : audioItems) {
                    drawAudioLabels(item, canvas);
                }
            }
            if (1 != trackMode) {
                ArrayList<AudioItem> tagItems = audioItems;
                if (tagItems != null && tagItems.size() != 0 && audioItems.get(0).getMusicInfo() != null) {
                    drawTrackTag(canvas, audioTrackRect, AudioItem.getEndIcon(), getContext().getString(StringRes.addMusicLabel));
                }
            }
            drawAudioExtras(canvas);
            // The band takes maxLine + 1 rows. These methods only raise maxLine, and it starts at
            // 1, so at least two rows are used.
            offsetY += (float) ((maxLine + 1) * lineHeight);
            return;
        }
        // A null list, or one holding only the placeholder, takes a single row.
        offsetY += (float) lineHeight;
    }

    /**
     * Uses the snapping path, because updateTime is false.
     */
    public void adjustClip(float delta, ClipItem clip, boolean fromStart) {
        adjustClipWithSnap(delta, clip, fromStart, false);
    }

    // Snaps the time onto a music label of the selected clip
    public final boolean snapToLabel(ClipItem clip) {
        if (clip == selectedClip) {
            int duration = AppConfig.totalDuration;
            float[] range = this.snapRange;
            // Both ends of the range are inclusive.
            boolean inRange = duration >= range[0] && duration <= range[1];
            if (System.currentTimeMillis() - lastSnapTime < 0L && !inRange) {
                float[] resetRange = this.snapRange;
                resetRange[0] = -1.0F;
                resetRange[1] = -1.0F;
                snapTime = -1.0F;
            }
            for (AudioItem item : audioItems) {
                if (item != null && item.getMusicInfo() != null) {
                    float start = item.getStartTime();
                    float end = item.getEndTime();
                    TreeSet<MusicLabel> labels = item.getMusicInfo().getLabels();
                    if (labels != null && labels.size() > 0) {
                        for (MusicLabel label : labels) {
                            // The first label that both lies in the item's span and is close to
                            // totalDuration ends the search. lastSnapTime is updated only when no
                            // label matched.
                            if (label.findInRange(start, end) != null && isCloseTo(AppConfig.totalDuration, label.getTime())) {
                                AppConfig.totalDuration = (int) snapTime;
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

    public final void drawClips(Canvas canvas) {
        if (AppConfig.isNotEmpty(clipItems)) {
            float x = this.offsetX;
            float selectedX = x;
            int count = 0;
            for (int index = 0; index < clipItems.size(); index++) {
                ClipItem clip = clipItems.get(index);
                // The selected clip is left out of this pass and drawn after the others so it
                // paints on top. selectedX keeps its x. x adds item widths from offsetX, so a
                // clip's position depends on every clip before it.
                if (clip == this.selectedClip) {
                    selectedX = x;
                } else {
                    clip.draw(canvas, x, false, count == clipItems.size() - 1, clipDisplayMode == 1);
                    drawClipBadge(canvas, clip, index);
                    if (clip.needsRestore) {
                        canvas.restore();
                        clip.needsRestore = false;
                    }
                    if (isMaskMode) {
                        drawClipMask(canvas, clip, null);
                    }
                }
                count++;
                x += clip.getItemWidth();
            }
            drawClipOverlay(canvas);
            ClipItem selected = this.selectedClip;
            if (selected != null) {
                if (isAnimating) {
                    selected.drawAnimated(canvas, selectedX, (Float) selectAnimator.getAnimatedValue());
                } else {
                    selected.draw(canvas, selectedX, true, clipItems.indexOf(selected) == clipItems.size() - 1, clipDisplayMode == 1);
                    canvas.restore();
                    Rect badge = drawClipBadge(canvas, this.selectedClip, 0);
                    canvas.save();
                    ClipItem current = this.selectedClip;
                    current.drawSelection(canvas, current, badge);
                }
                if (this.selectedClip.needsRestore) {
                    canvas.restore();
                    this.selectedClip.needsRestore = false;
                }
            }
        }
        if (this.selectedClip != null && !isPlaying) {
            RectF frame = new RectF();
            // The selection frame reaches 3 px past each side and sits one density unit inside top
            // and bottom. It is not drawn during playback.
            frame.left = this.selectedClip.getRect().left - 3.0F;
            frame.right = this.selectedClip.getRect().right + 3.0F;
            frame.top = this.selectedClip.getRect().top + AppConfig.density;
            frame.bottom = this.selectedClip.getRect().bottom - AppConfig.density;
            if (isMaskMode) {
                drawClipMask(canvas, this.selectedClip, frame);
            }
            canvas.drawRect(frame, selectionPaint);
            if (handleRect == null) {
                handleRect = new Rect();
            }
            // Handle size follows the clip height at 72/150. A 150 px tall clip gets a 72 px
            // handle and a 6 px inset. The left handle's right edge sits just inside the clip's
            // left edge.
            float handleSize = this.selectedClip.getRect().height() / 150.0F * 72.0F;
            float inset = handleSize / 12.0F;
            handleRect.right = (int) (this.selectedClip.getRect().left + inset) + 1;
            Rect bounds = handleRect;
            bounds.left = (int) (bounds.right - handleSize);
            bounds.top = (int) this.selectedClip.getRect().top;
            handleRect.bottom = (int) this.selectedClip.getRect().bottom;
            if (!isMaskMode) {
                if (this.selectedClip.getMediaInfo().getIsvideo()) {
                    Rect leftBounds = handleRect;
                    // handleRect is shifted 5 px left in place. Both drawables get that same
                    // shifted box, and canmove(true) picks which one is drawn.
                    leftBounds.left -= 5;
                    leftBounds.right -= 5;
                    leftHandleDisabled.setBounds(leftBounds);
                    leftHandle.setBounds(handleRect);
                    if (this.selectedClip.getMediaInfo().canmove(true)) {
                        leftHandle.draw(canvas);
                    } else {
                        leftHandleDisabled.draw(canvas);
                    }
                } else {
                    Rect leftBounds = handleRect;
                    leftBounds.left -= 5;
                    leftBounds.right -= 5;
                    leftHandle.setBounds(leftBounds);
                    leftHandle.draw(canvas);
                }
                drawLeftHandleArrow(canvas, handleRect, 16.0F, 12.0F, 6.0F);
                int hintRes = StringRes.trimHint;
                drawHintText(canvas, hintRes, 10);
                // The same Rect is reused for the right handle. It must be rewritten only after
                // the left handle and its arrow are drawn, because the arrow reads its current
                // values.
                handleRect.left = (int) (this.selectedClip.getRect().right - inset) - 1;
                Rect rightBounds = handleRect;
                rightBounds.right = (int) (rightBounds.left + handleSize);
                // A video whose end cannot move shows the disabled right handle. Every other clip
                // shifts its handle 5 px right.
                if (this.selectedClip.getMediaInfo().getIsvideo() && !this.selectedClip.getMediaInfo().canmove(false)) {
                    Rect shifted = handleRect;
                    shifted.left += 5;
                    shifted.right += 5;
                    rightHandleDisabled.setBounds(shifted);
                    rightHandle.setBounds(handleRect);
                    rightHandleDisabled.draw(canvas);
                } else {
                    Rect shifted = handleRect;
                    shifted.left += 5;
                    shifted.right += 5;
                    rightHandle.setBounds(shifted);
                    rightHandle.draw(canvas);
                }
                drawRightHandleArrow(canvas, handleRect, 16.0F);
                drawHintText(canvas, hintRes, 10);
                drawClipBorder(canvas, this.selectedClip.getRect(), 16.0F);
                // The drag hint appears only once the stored flag is false. An absent key counts
                // as true.
                if (!AppConfig.settingsStore.getBoolean(AppConfig.handleHintKey, true)) {
                    drawHintText(canvas, StringRes.dragHint, 22);
                }
            }
        }
    }

    public void adjustClipWithSnap(float delta, ClipItem clip, boolean fromStart, boolean updateTime) {
        if (clip == null) {
            return;
        }
        // While snapped, the drag has to pass a threshold before the clip moves again
        if (snapping) {
            // The deltas add up while the end is snapped, and nothing moves until their sum
            // reaches edgeDragThreshold in either direction. The clip end then jumps by
            // edgeSnapOffset in the direction of the sum. For example, drags of 150, 150 and 150
            // give 450, which passes 400, so the end moves by +200. Smaller drags before that are
            // absorbed.
            if (Math.abs(snapAccumulator += delta) < edgeDragThreshold) {
                return;
            }
            if (snapAccumulator < 0.0F) {
                snapAccumulator = -edgeSnapOffset;
            } else {
                snapAccumulator = edgeSnapOffset;
            }
            clip.changeEnd(snapAccumulator, false);
            snapping = false;
            this.snapped = false;
            snapAccumulator = 0.0F;
            onClipChanged();
            if (clip.getMediaInfo().getIsvideo()) {
                TimelineView.TimelineListener listener = timelineListener;
                if (listener != null) {
                    listener.ontouchvideochange(false, clip.getMediaInfo());
                }
            }
            return;
        }
        boolean changed;
        if (fromStart) {
            changed = clip.changeStart(delta);
        } else {
            changed = true;
            // A snap is only tried for end drags with updateTime false. On a hit, a video's end is
            // moved by snapTarget minus start minus getdruction(). Any other clip gets duration
            // snapTarget minus start: start 1000 and target 3500 give 2500.
            if (!updateTime && checkSnap(clip.getEndTime(), false)) {
                if (clip.getMediaInfo().getIsvideo()) {
                    delta = snapTarget - clip.getStartTime() - clip.getMediaInfo().getdruction();
                    clip.changeEnd(delta, false);
                } else {
                    clip.setDuration((int) (snapTarget - clip.getStartTime()));
                }
                snapping = true;
                this.snapped = true;
                snapAccumulator = 0.0F;
            } else {
                changed = false;
            }
            // changed stays true after a snap, so the plain changeEnd with the raw delta runs only
            // when no snap happened.
            if (!changed) {
                changed = clip.changeEnd(delta, false);
            }
            // With updateTime the playhead moves by the same delta as the clip end, so it stays on
            // the edge being dragged.
            if (changed && updateTime) {
                setShowtime((int) (showTime + delta));
            }
        }
        if (changed) {
            onClipChanged();
            if (clip.getMediaInfo().getIsvideo()) {
                TimelineView.TimelineListener listener = timelineListener;
                if (listener != null) {
                    listener.ontouchvideochange(false, clip.getMediaInfo());
                }
            }
        } else {
            // A drag that changed nothing turns auto move off, so scrolling stops at the clip's
            // limit.
            setIsautomove(false);
        }
    }

    public final void startAutoScroll() {
        // Base speed falls as timeScale grows, and is 2.5 times higher near an edge. At timeScale
        // 2 that is 50, or 125 near an edge. The first step runs 10 ms later.
        autoScrollSpeed = 100.0F / AppConfig.timeScale;
        boolean nearEdge;
        // This is the distance to the nearer side edge, using the distance to the right edge when
        // x is past the middle. "Near" means under a fifteenth of the width. At width 1080 the
        // limit is 72 px, so x = 1050 (30 px away) is near. Integer division applies to both
        // getWidth() terms. lastMotionEvent must be set before this runs.
        if ((lastMotionEvent.getX() > getWidth() / 2 ? getWidth() - lastMotionEvent.getX() : lastMotionEvent.getX()) < getWidth() / 15) {
            nearEdge = true;
        } else {
            nearEdge = false;
        }
        isNearEdge = nearEdge;
        float factor = nearEdge ? 2.5F : 1.0F;
        autoScrollSpeed *= factor;
        postDelayed(autoScrollTask, 10L);
    }

    public final void drawLayers(Canvas canvas) {
        if (AppConfig.isNotEmpty(layerItems)) {
            int dimmed = 0;
            for (LayerItem layer : layerItems) {
                updateItemRect(layer, true);
                // Layers sit in rows by line, lineHeight apart, below the current offsetY.
                layer.getRect().offset(offsetX, offsetY + lineHeight * layer.getLine());
                maxLine = Math.max(layer.getLine(), maxLine);
                boolean moving = this.isMovingLayer;
                if (moving) {
                    if (moving && movingLayerId == layer.getId()) {
                        dimmed = 1;
                    } else {
                        dimmed = 0;
                    }
                    if (dimmed != 0) {
                        // The layer being moved becomes selectedLayer and is drawn at alpha 150.
                        this.selectedLayer = layer;
                        canvas.save();
                        canvas.saveLayerAlpha(layer.getRect(), 150);
                    }
                }
                layer.draw(canvas, offsetX);
                if (dimmed != 0) {
                    canvas.restore();
                }
            }
            LayerItem selected = this.selectedLayer;
            // The selection is drawn after all layers so it is on top. It is hidden while a layer
            // moves.
            if (selected != null && !this.isMovingLayer) {
                drawSelectedLayer(selected, canvas);
            }
            offsetY += (float) ((maxLine + 1) * lineHeight);
        }
    }

    public boolean moveSelectedLayer(float delta) {
        LayerItem selected = this.selectedLayer;
        // The view redraws only when the layer actually moved.
        if (selected != null && selected.move(delta)) {
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public void addSticker(ViSticker sticker, boolean select) {
        if (sticker == null) {
            return;
        }
        if (stickerItems == null) {
            stickerItems = new ArrayList<>();
        }
        StickerItem item = new StickerClip(sticker, trackConfig);
        if (item.getLine() == -1) {
            if (stickerItems.size() == 0) {
                item.setLine(0);
            } else {
                item.setLine(findFreeLine(item, stickerItems));
            }
        }
        adjustLine(item, stickerItems);
        stickerItems.add(item);
        // Adding without select also clears any current sticker selection.
        if (select) {
            selectedSticker = item;
        } else {
            selectedSticker = null;
        }
        onStickerAdded(item);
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
                // Both ends are inclusive. With showTime 1000, an item starting at 1050 blocks (50
                // < 100), while one at 1100 does not.
                if (showTime >= item.getStartTime() && showTime <= item.getEndTime() || showTime < item.getStartTime() && item.getStartTime() - showTime < 100.0F) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void drawStickerAnimation(StickerItem item, Canvas canvas) {
        arrowPaint.setStrokeWidth(AppConfig.density);
        arrowPaint.setColor(-1);
        float lineY = item.getRect().bottom - AppConfig.density * 4.0F;
        // A non-negative entry position draws a line with a right-pointing arrowhead. Heads are 2
        // density units long and 1 unit high on each side.
        if (item.getSticker().getAnimalpos() >= 0) {
            // A repeating animation gets one line across the whole item with heads at both ends.
            // The return skips the exit arrow.
            if (item.getSticker().isAnimrepeat()) {
                float startX = item.getRect().left + AppConfig.density * 2.0F;
                float endX = item.getRect().right - AppConfig.density * 2.0F;
                arrowPath.reset();
                arrowPath.moveTo(startX, lineY);
                arrowPath.lineTo(endX, lineY);
                canvas.drawPath(arrowPath, arrowPaint);
                arrowPath.reset();
                arrowPath.moveTo(endX, lineY);
                Path endUpper = arrowPath;
                float endUpperSize = AppConfig.density;
                endUpper.lineTo(endX - endUpperSize * 2.0F, endUpperSize + lineY);
                Path endLower = arrowPath;
                float endLowerSize = AppConfig.density;
                endLower.lineTo(endX - endLowerSize * 2.0F, lineY - endLowerSize);
                arrowPath.close();
                canvas.drawPath(arrowPath, arrowPaint);
                arrowPath.reset();
                arrowPath.moveTo(startX, lineY);
                Path startUpper = arrowPath;
                float startUpperSize = AppConfig.density;
                startUpper.lineTo(startUpperSize * 2.0F + startX, startUpperSize + lineY);
                Path startLower = arrowPath;
                float startLowerSize = AppConfig.density;
                startLower.lineTo(startX + 2.0F * startLowerSize, lineY - startLowerSize);
                arrowPath.close();
                canvas.drawPath(arrowPath, arrowPaint);
                return;
            }
            float startX = item.getRect().left + AppConfig.density * 2.0F;
            // The entry line runs from the item's left to left plus timeToX of the animation time,
            // ending 4 density units short.
            float endX = item.getRect().left + timeToX(item.getSticker().getAnimaltime()) - AppConfig.density * 4.0F;
            arrowPath.reset();
            arrowPath.moveTo(startX, lineY);
            arrowPath.lineTo(endX, lineY);
            canvas.drawPath(arrowPath, arrowPaint);
            arrowPath.reset();
            arrowPath.moveTo(endX, lineY);
            Path upper = arrowPath;
            float upperSize = AppConfig.density;
            upper.lineTo(endX - upperSize * 2.0F, upperSize + lineY);
            Path lower = arrowPath;
            float lowerSize = AppConfig.density;
            lower.lineTo(endX - lowerSize * 2.0F, lineY - lowerSize);
            arrowPath.close();
            canvas.drawPath(arrowPath, arrowPaint);
        }
        // The exit arrow points left from its start, ending 2 density units inside the right edge.
        if (item.getSticker().getAnimendpos() >= 0) {
            float endX = item.getRect().right - AppConfig.density * 2.0F;
            float startX = item.getRect().right - timeToX(item.getSticker().getAnimendtime()) + AppConfig.density * 4.0F;
            arrowPath.reset();
            arrowPath.moveTo(startX, lineY);
            arrowPath.lineTo(endX, lineY);
            canvas.drawPath(arrowPath, arrowPaint);
            arrowPath.reset();
            arrowPath.moveTo(startX, lineY);
            Path upper = arrowPath;
            float upperSize = AppConfig.density;
            upper.lineTo(upperSize * 2.0F + startX, upperSize + lineY);
            Path lower = arrowPath;
            float lowerSize = AppConfig.density;
            lower.lineTo(startX + 2.0F * lowerSize, lineY - lowerSize);
            arrowPath.close();
            canvas.drawPath(arrowPath, arrowPaint);
        }
    }

    public void setSelectedClip(ClipItem selectedClip, boolean refresh) {
        // In mask mode a clip cannot be deselected.
        if (isMaskMode && selectedClip == null) {
            return;
        }
        // Picking a clip drops the music selection and its fade mode.
        if (isMusicSelected && selectedClip != null) {
            setInMusicFade(false);
            setSelmusicitem(null);
        }
        this.selectedClip = selectedClip;
    }

    @Override
    public void computeScroll() {
        // With flingEnabled false, a scroller that is still running is ignored.
        if (scroller.computeScrollOffset() && flingEnabled) {
            // Only the scroller movement since the last frame is applied, so lastScrollX holds the
            // previous x.
            int deltaX = scroller.getCurrX() - lastScrollX;
            lastScrollX = scroller.getCurrX();
            // Pixels become time as deltaX * 4 / timeScale, truncated. A 30 px step at timeScale 2
            // adds 60. The upper end is clamped to totalDuration, but the lower end is not clamped
            // here. Reaching either end, or the scroller finishing, stops the fling. The final
            // time is still applied below.
            int deltaTime = (int) (deltaX * 4 / AppConfig.timeScale);
            int time = Math.min(showTime + deltaTime, AppConfig.totalDuration);
            if (scroller.isFinished() || time <= 0 || time >= AppConfig.totalDuration) {
                stopScroll();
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
        return canAddAtCurrentTime(layerItems);
    }
}
