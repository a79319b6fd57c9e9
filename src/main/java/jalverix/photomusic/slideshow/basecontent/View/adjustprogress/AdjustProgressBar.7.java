package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerKeyFrameInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import timeline.TimelineView;
import app.timeline.adjust.AdjustPicItem;
import app.timeline.adjust.AudioItem;
import app.timeline.adjust.FrameItem;
import app.timeline.adjust.OverlayItem;
import app.timeline.adjust.StickerItem;
import app.timeline.adjust.TimelineItem;
import app.timeline.adjust.VideoClip;
import app.timeline.adjust.WaveformClip;
import app.music.adapter.ArrayCache;
import app.log.CrashLogger;
import app.util3.AppConfig;

public class AdjustProgressBar extends TimelineView {
    public static int highlightType;
    public StickerKeyFrameInfo currentKeyFrame;
    public Drawable cutIcon;
    public Drawable muteIcon;
    public float selStart;
    public float endOffset;
    public float dragOffset2;
    public Drawable addOverlay;
    public Drawable addPicIcon;
    public int drawTimeline;
    public int downX;
    public float zoomScale;
    public Drawable duplicateIcon;
    public float dragDistance;
    public float dragCurrentX;
    public Drawable addIcon2;
    public TextPaint textPaint2;
    public Drawable currentKeyFrameIcon;
    public Paint bitmapPaint;
    public Drawable leftHandleIcon;
    public Drawable muteIcon2;
    public boolean hasMoved2;
    public MotionEvent lastMotionEvent;
    public int handleGap;
    public Path clipPath2;
    public Paint backgroundPaint;
    public VideoClip pendingItem;
    public AdjustPicItem selPicItem;
    public float dragStartX;
    public float picsStartX;
    public float dragEndX;
    public ArrayList<AdjustPicItem> picItems = new ArrayList<>();
    public ArrayList<VideoClip> overlayItems = new ArrayList<>();
    public boolean dragEnabled = false;
    public long lastTapTime = 0L;
    public float lastScaleFactor = -1.0F;

    public Rect textRect = new Rect();

    public int currentState = 0;
    // Handle hit on touch down; 0 when no handle was hit
    public int touchMode = -1;
    public int frameCount = 0;
    public boolean hasMoved = false;
    public boolean isDragging2 = false;
    public boolean actionPending = false;
    public int activeItemIndex = -1;
    public boolean scrollPending = false;
    public Runnable longPressRunnable = () -> onLongPress();
    public float selDuration = 0.0F;
    public boolean dragging = false;

    public boolean autoMove = true;
    public float lastSnapX = 0.0F;
    public float pressPos = 0.0F;
    public float grabStart = 0.0F;
    public float grabEnd = 0.0F;

    public class TimePoint {
        public float value;

        /**
         * extra is accepted but not stored.
         */
        public TimePoint(float value, float extra) {
            this.value = value;
        }
    }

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
        return selTranPicItem;
    }

    public AdjustPicItem getSeltranpicitemnext() {
        // Returns null when selTranPicItem is missing from the list or is its last entry.
        int index = picItems.indexOf(selTranPicItem);
        if (index >= 0 && index <= picItems.size() - 2) {
            return picItems.get(index + 1);
        }
        return null;
    }

    public void getToplineNum() {
        // Adds one to drawTimeline for each non-empty list, up to four per call; the field is not
        // cleared here.
        if (AppConfig.isNotEmpty(effects)) {
            drawTimeline++;
        }
        if (AppConfig.isNotEmpty(frames)) {
            drawTimeline++;
        }
        if (AppConfig.isNotEmpty(overlayItems)) {
            drawTimeline++;
        }
        if (AppConfig.isNotEmpty(stickers)) {
            drawTimeline++;
        }
    }

    public AdjustPicItem getselpic() {
        return selPicItem;
    }

    public ViData getshowtimepic() {
        return getViDataAt(getShowtime());
    }

    public boolean isFirstRun() {
        // A missing key reads as true, so this returns false until false is stored.
        return !AppConfig.settingsStore.getBoolean(AppConfig.findMoreKey, true);
    }

    public final void handleLongPress() {
        if (hasMoved) {
            hasMoved = false;
            // hasMoved is consumed on every call, but an item drag starts only once, while
            // actionPending is false.
            if (!actionPending && hitTestItems()) {
                actionPending = true;
                resetSelection(false);
                AppConfig.settingsStore.putBoolean(AppConfig.longDragMoveKey, false);
            }
        }
        if (isDragging2) {
            // Clearing the flag does not skip the pic-drag check below; it still runs in this same
            // call.
            if (selPicItem != null && lastIndex == -1) {
                isDragging2 = false;
            }
            // Starts a pic drag only when none is running, no track menu is open and no pic handle
            // (touchMode 1 or 2) was hit. hitTestPics also selects the touched pic and sets
            // frameCount.
            if (!modified && !dragging && lastIndex == -1 && touchMode != 1 && touchMode != 2 && hitTestPics()) {
                // Each pic slot is pHeight*1.1 wide. For example, with pHeight 100, frameCount 2
                // and touch x 500, this gives 500 - 220, and 30dp is then taken off.
                dragStartX = touchPoint.x - frameCount * AdjustPicItem.pHeight * 1.1F;
                dragStartX -= AppConfig.dpToPx(30.0F);
                // The pic strip is laid out so that it ends exactly at the view's horizontal
                // centre, which is where dragEndX lands.
                picsStartX = getWidth() / 2 - picItems.size() * AdjustPicItem.pHeight * 1.1F;
                dragEndX = picsStartX + picItems.size() * AdjustPicItem.pHeight * 1.1F;
                modified = true;
                resetSelection(true);
                if (timelineListener != null) {
                    timelineListener.startpiclongtouch();
                }
            }
        }
    }

    public final void hitTestHandles() {
        // These two icon checks run first and return before touchMode is written, so touchMode
        // keeps its previous value for such a tap.
        if (!hasMoved2 && muteIcon2 != null && muteIcon2.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
            timelineListener.setVideoMute(true);
            return;
        }
        if (hasMoved2 && leftHandleIcon != null) {
            if (leftHandleIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                timelineListener.setVideoMute(false);
                return;
            }
        }
        // The first non-null selection decides which handles are tested, in this order: pic,
        // music, effect, frame, pendingItem, sticker. A selected pic with touchEnabled set falls
        // through to the later selections.
        if (selPicItem != null && !touchEnabled) {
            if (cutIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                touchMode = 1;
                lastTapTime = System.currentTimeMillis();
                float leftEdge = selPicItem.getStartTime();
                lastSnapX = leftEdge;
                int currentTime = getShowtime();
                if (selPicItem != null) {
                    // Holds the selected pic's length at press time, taken before either edge
                    // moves.
                    dragOffset2 = selPicItem.getStopTime() - selPicItem.getStartTime();
                }
                return;
            } else if (muteIcon.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                touchMode = 2;
                lastTapTime = System.currentTimeMillis();
                float rightEdge = selPicItem.getStopTime();
                lastSnapX = rightEdge;
                int currentTime = getShowtime();
                if (selPicItem != null) {
                    dragOffset2 = selPicItem.getStopTime() - selPicItem.getStartTime();
                }
                return;
            }
            touchMode = 0;
        } else if (selectedMusic != null) {
            if (addOverlay.getBounds().contains((int) touchPoint.x, (int) touchPoint.y)) {
                // Codes 103 to 112 pair up per item type, with the odd code for the start edge and
                // the even code for the stop edge. pressPos keeps that edge's time at press.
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
                // Only stickers record their length here.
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

    public final boolean hitTestItems() {
        // lastIndex picks the track to test, and the first item in list order whose bounds contain
        // the touch wins.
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
                // Music items without audio are never hit.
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
            // This branch leaves currentState, selStart and endOffset at their earlier values.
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
                    // Overlays are identified by getTag rather than getTagId.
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

    public void addMusic(final ViAudio audio, final boolean select) {
        if (musicList == null) {
            musicList = new ArrayList<>();
        }
        CrashLogger.writeLog("setmusic " + (audio == null));
        // A null audio removes the selected item while others remain. Otherwise it clears the last
        // item in place, so the list always keeps one entry; this branch needs selectedMusic to be
        // set.
        if (audio == null) {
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
        // A lone item without audio is reused as the slot for the new audio instead of adding a
        // second item.
        if (musicList.size() == 1 && musicList.get(0).getAudio() == null) {
            newAudioItem = musicList.get(0);
			CrashLogger.writeLog("first addmusic");
        } else {
            newAudioItem = new WaveformClip(trackHelper);
            newAudioItem.setBounds(new RectF());
        }
        newAudioItem.setAudio(audio);
        newAudioItem.setSelected(true);
        // A row is assigned only when none has been set yet.
        if (newAudioItem.getLine() == -1) {
            if (musicList != null && musicList.size() != 0) {
                newAudioItem.setLine(findFreeRow(newAudioItem, musicList));
            } else {
                newAudioItem.setLine(0);
            }
        }
        insertItem(newAudioItem, musicList);
        // Scrolls only for rows 3 and up.
        if (select && newAudioItem.getLine() >= 3) {
            scrollToIndex(newAudioItem.getLine());
        }
        // With no uri, no waveform is loaded and the item stays marked as selected, because
        // onMusicLoaded is never reached.
        if (TextUtils.isEmpty(audio.getUri())) {
            return;
        }
        // A cached waveform is applied at once; otherwise loading is posted to run 50 ms later.
        if (ArrayCache.hasPrimary(audio.getUri())) {
            int[] primary = ArrayCache.getPrimary(audio.getUri());
            if (primary != null) {
                onMusicLoaded(primary, newAudioItem, select, audio);
                return;
            }
        }
        postDelayed(new WaveRunnable(this, audio, newAudioItem, select), 50);
    }

    public void onMusicLoaded(int[] waveData, AudioItem audioItem, boolean select, ViAudio viAudio) {
        // Selection is cleared and hideload is called even when the wave data is rejected.
        audioItem.setSelected(false);
        if (waveData != null && waveData.length > AppConfig.waveDataMinLength && audioItem.getAudio() != null) {
            // waveData[2] is used as the music length. Data no longer than waveDataMinLength is
            // ignored.
            audioItem.setMusicLength(waveData[2]);
            audioItem.setMarkers(waveData);
            if (select) {
                selectedMusic = audioItem;
                if (audioItem.getAudio().isIsaudio()) {
                    // For audio taken from a video, the end is capped at videotime plus the music
                    // length.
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

    public final boolean hitTestPics() {
        if (picItems == null || picItems.size() == 0) return false;
        for (int i = 0; i < picItems.size(); i++) {
            if (picItems.get(i).getItemRect().contains(touchPoint.x, touchPoint.y)) {
                // highlightType is static, so the value is shared by every instance of this view.
                highlightType = picItems.get(i).getTag();
                frameCount = i;
                setSelpicitem(picItems.get(i)); // Important to set selected item
                return true;
            }
        }
        return false;
    }

    /**
     * Below scale 1 the result is always doubled once more. For example, base 10 at scale 0.5
     * gives 10*2*2 = 40, and any scale in [0.75, 1) gives base*2. Above 2 a fixed step replaces
     * the base, and scales from 1 to 2 return the base unchanged.
     */
    public int calcTimeStep(int baseStep) {
        float step = (float) baseStep;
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
            return (int) (step * 2.0f);
        }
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
            return Math.min(snapValue + maxDuration, AppConfig.pendingRetryCount);
        }
        // The end is capped at start + maxDurationLimit and at pendingRetryCount. Then every
        // effect that overlaps the span pulls it to 1 before that effect's start. For example,
        // snapValue 1000 and limit 3000 give 4000. An effect at 2500..5000 then gives 2499.
        float snappedTime = Math.min(maxDuration + snapValue, AppConfig.pendingRetryCount);
        for (OverlayItem next : effects) {
            if (snappedTime >= next.getStartTime() && next.getStopTime() > snapValue) {
                snappedTime = next.getStartTime() - 1;
            }
        }
        return (int) snappedTime;
    }

    public int clampEndTime(int startTime, int endTime) {
        // endTime is added to startTime, so it acts as a length. For example, 1000 and 2000 give
        // 3000. An overlay starting at 2000 that ends after 1000 then gives 1999.
        float marker = Math.min(AppConfig.pendingRetryCount, endTime + startTime);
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

    public boolean seekSelectedPic(float timePoint) {
        if (selPicItem == null) {
            return false;
        }
        if (selPicItem.applySpeed(timePoint)) {
            refreshTimeline(1.0f);
            // After a speed change shortens the pic, a playhead beyond the new stop is pulled back
            // to 100 before it.
            if (showTime > selPicItem.getStopTime()) {
				setShowtimeOnly((int) selPicItem.getStopTime() - 100);
            }
            invalidate();
            return true;
        }
        return false;
    }

    public int snapToPic(int xPos) {
        if (!AppConfig.isNotEmpty(picItems)) {
            return xPos;
        }
        for (AdjustPicItem picItem : picItems) {
            // Snaps to the first pic in list order whose stop is within 50, exclusive.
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

    public OverlayItem getItemAtTime(int time) {
        if (effects == null || effects.size() == 0) {
            return null;
        }
        // A negative time means the current show time. Any time under 100 returns the first item
        // whatever its range. Both ends are inclusive, so at a shared boundary the earlier item in
        // the list wins.
        if (time < 0) {
            time = getShowtime();
        }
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

    public AdjustPicItem getPicAtTime(int time) {
        if (picItems == null || picItems.size() == 0) {
            return null;
        }
        // Same rules as getItemAtTime: negative means now, under 100 means the first pic, and both
        // ends are inclusive.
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
        ArrayList<StickerItem> list = stickers;
        if (list != null) {
            for (StickerItem item : list) {
                // Stickers starting exactly at the stop are shifted, while ones overlapping the
                // picture are not. For example, a sticker at 4000..5000 after a pic with duration
                // 2000 moves to 2000..3000.
                if (item.getStartTime() >= picItem.getStopTime()) {
                    item.setStartTime(item.getStartTime() - picItem.getDuration());
                    item.setStopTime(item.getStopTime() - picItem.getDuration());
                }
            }
        }
    }

    // Logic to link items
    public final void linkNeighbors(final TimelineItem item, final ArrayList<? extends TimelineItem> list){
        if (list.size() <= 0) return;
        // -1 means no neighbour found yet. Real distances in these branches are never negative, so
        // the sentinel cannot clash with them.
        float leastLeftDistance = -1.0f;
        float leastRightDistance = -1.0f;
        TimelineItem leastLeftItem = null;
        TimelineItem leastRightItem = null;

        // Only items on the same line count, and the item itself is skipped. The nearest item
        // ending at or before this start becomes prev, and the nearest starting at or after this
        // stop becomes next. For example, with the item at 1000..2000 and others ending at 500 and
        // 900, prev is the one ending at 900 (distance 100). Items that overlap it are neither.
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
        // Links are written on both sides, so a neighbour's older link to another item is replaced
        // by this one.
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
     * Same neighbour rule as linkNeighbors, applied to a sticker list.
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
     * a higher row, the next row must be empty, so it is returned without scanning. hasTracks1 is
     * never reset, so once set it stays set for later rows.
     */
    public final int findFreeTrack(ArrayList<StickerItem> list, StickerItem stickerItem) {
        boolean hasTracks1 = false;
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
                    hasTracks1 = true;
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
                    if (!hasTracks1) {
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
}
