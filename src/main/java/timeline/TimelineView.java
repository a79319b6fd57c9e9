/*
 * Keeps the timeline's tracks as item lists for music, stickers, effects and frames, tracks the
 * selected item of each kind, and provides helpers that place, link, reorder and remove items.
 * Items on a track form a doubly linked chain through prev and next. insertItem and linkItems
 * build that chain, unlinkItem bridges an item's neighbours, and the remove methods call
 * unlinkItem before dropping the item from its list. Times are measured against
 * AppConfig.totalDuration and showTime, the playhead position. The static initDimensions fills
 * AdjustPicItem's shared sizes from the screen density.
 */
package timeline;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

import app.timeline.adjust.AdjustPicItem;
import app.timeline.adjust.AudioItem;
import app.timeline.adjust.FrameItem;
import app.timeline.adjust.ItemListener;
import app.timeline.adjust.OverlayItem;
import app.timeline.adjust.StickerItem;
import app.timeline.adjust.TimelineItem;
import app.util3.AppConfig;
import app.log.CrashLogger;

public class TimelineView extends View {
    /**
     * Set by checkPlayable to the earliest music start after showTime, or to totalDuration when
     * nothing later starts.
     */
    public float nextTime;
    public FrameItem selectedFrame;
    /**
     * When set, its stop time anchors the transition window; otherwise transitionTime does.
     */
    public AdjustPicItem transition;
    /**
     * Last non-zero scroll delta accepted by onScroll.
     */
    public float scrollOffset;
    public boolean released = false;
    /**
     * Playhead time, read by checkPlayable, getframecopytime and getShowtime.
     */
    public int showTime = 0;
    public boolean modified = false;
    /**
     * Null means no music item is selected, which getSelmusic reports as true.
     */
    public AudioItem selectedMusic;
    public int lastIndex = -1;
    /**
     * removeMusic keeps the last remaining item and clears its audio instead of removing it.
     */
    public ArrayList<AudioItem> musicList = new ArrayList<>();
    public Paint paint;
    /**
     * Latest stop time among stickers, recomputed by updateStickerEndTime after a sticker is
     * removed.
     */
    public int stickerEndTime = 0;
    public boolean inMusicFade;
    public boolean active;
    public boolean scrollAnimating = false;
    public int halfShorterDuration;
    public TimelineListener timelineListener;
    /**
     * Fallback anchor for the transition window when transition is null.
     */
    public int transitionTime = 0;
    public ArrayList<StickerItem> stickers;
    public int transitionIndex = 0;
    public ArrayList<OverlayItem> effects;
    public StickerItem selectedSticker;
    public ArrayList<FrameItem> frames = new ArrayList<>();
    public boolean canPlay = false;
    public OverlayItem selectedEffect;

    /**
     * Used by ellipsize to measure text, so it must be set before ellipsize runs.
     */
    public Paint textPaint;
    /**
     * Reference point for isTouchingPoint.
     */
    public PointF touchPoint = new PointF();
    public ItemListener trackHelper;
    public TimelineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * At density 2.0, uiScale becomes 50 and pixelsPerSecond becomes 50 times
     * AppConfig.defaultScale, while topMargin is 24 dp truncated to 48 px. tempCounter is computed
     * first because itemHeight copies it.
     */
    public static void initDimensions() {
        AppConfig.tempCounter = AppConfig.dpToPx(50f) / 2 * 2;
        AdjustPicItem.pixelsPerSecond = (AppConfig.uiScale = AppConfig.density * 25.0F) * AppConfig.defaultScale;
        AdjustPicItem.topMargin = (int) (24 * AppConfig.density);
        AdjustPicItem.handleSize = AppConfig.dpToPx(12);
        AdjustPicItem.cornerRadius = AppConfig.dpToPx(2);
        AdjustPicItem.strokeWidth = AppConfig.dpToPx(1);
        AdjustPicItem.itemHeight = AppConfig.tempCounter;
    }

    /**
     * Skips audioItem when an item on the same line has audio with the same video time and stop
     * time, so one clip placement is listed only once. An item already in the list with audio
     * matches itself, so re-adding it does nothing. Index -1 appends; any other index inserts
     * there.
     */
    public void addMusic(int index, AudioItem audioItem) {
        boolean shouldAdd = true;
        if (musicList != null && musicList.size() > 0) {
            for (AudioItem item : musicList) {
                if (item.getLine() == audioItem.getLine() && item.getAudio() != null) {
                    if (item.getAudio().getVideotime() == audioItem.getAudio().getVideotime()) {
                        if (item.getAudio().getStoptime() == audioItem.getAudio().getStoptime()) {
                            shouldAdd = false;
                            break;
                        }
                    }
                }
            }
        }
        if (shouldAdd) {
            if (index != -1) musicList.add(index, audioItem);
            else musicList.add(audioItem);
        }
    }

    public void addSticker(ViSticker viSticker) {
        onStickerAdded(viSticker, true);
    }

    /**
     * Decides whether playback can start at showTime and stores the answer in canPlay. Less than
     * 1000 before the end returns false and leaves canPlay untouched. A first music item without
     * audio, the state removeMusic leaves, means the rest is free. Otherwise a showTime inside any
     * music range, ends included, blocks playback. Example: total 20000, showTime 3000, music at
     * 5000–8000 and 12000–15000 returns true with nextTime 5000.
     */
    public boolean checkPlayable() {
        int endTime = AppConfig.totalDuration;
        nextTime = endTime;
        if (endTime - showTime < 1000) return false;
        if (musicList != null && musicList.size() > 0) {
            if (musicList.get(0).getAudio() == null) {
                nextTime = AppConfig.totalDuration;
                canPlay = true;
                return true;
            }
            Iterator<AudioItem> it = musicList.iterator();
            while (it.hasNext()) {
                AudioItem music = it.next();
                if (showTime >= music.getStartTime() && showTime <= music.getStopTime()) {
                    canPlay = false;
                    return false;
                }
                if (music.getStartTime() > showTime) {
                    nextTime = Math.min(nextTime, music.getStartTime());
                }
            }
        }
        canPlay = true;
        return true;
    }

    // First line on which the item overlaps nothing; an overlapped line only moves one line down when no item sits on a higher line
    public int findFreeRow(TimelineItem item, ArrayList<? extends TimelineItem> items) {
        LinkedList lineItems = new LinkedList();
        boolean hasHigherLine = false;
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            lineItems.clear();
            Iterator it = items.iterator();
            while (it.hasNext()) {
                TimelineItem other = (TimelineItem) it.next();
                if (other.getLine() == i) {
                    lineItems.add(other);
                } else if (other.getLine() > i) {
                    hasHigherLine = true;
                }
            }
            if (lineItems.size() > 0) {
                boolean isOverlap = false;
                Iterator iterator = lineItems.iterator();
                while (iterator.hasNext()) {
                    if (isOverlapping(item, (TimelineItem) iterator.next())) {
                        isOverlap = true;
                        if (!hasHigherLine) return i + 1;
                        break;
                    }
                }
                if (isOverlap) continue;
            }
            return i;
        }
        return items.size();
    }

    /**
     * Points selectedEffect at the object in effects with the same tag id, so a rebuilt list keeps
     * the selection; clears it when no tag matches.
     */
    public void refreshSelectedEffect() {
        if (selectedEffect == null || effects == null) return;
        for (OverlayItem eff : effects) {
            if (eff.getTagId() == selectedEffect.getTagId()) {
                selectedEffect = eff;
                return;
            }
        }
        selectedEffect = null;
    }


    /**
     * Keeps only the first line and drops one trailing character per recursive call until
     * textPaint measures the text narrower than width. No ellipsis character is appended, and a
     * width too narrow for one character gives an empty string.
     */
    public String ellipsize(String text, float width) {
        if (text.contains("\n")) text = text.split("\n")[0];
        if (TextUtils.isEmpty(text)) return "";
        if (textPaint.measureText(text) < width) return text;
        if (text.length() > 1) return ellipsize(text.substring(0, text.length() - 1), width);
        return "";
    }

    /**
     * Serializes each frame's getFrame() value into one JSON array through the shared Gson
     * instance; returns null when frames is null.
     */
    public String getFrameInfo() {
        if (frames == null) return null;
        ArrayList list = new ArrayList();
        for (FrameItem frame : frames) {
            list.add(frame.getFrame());
        }
        String s = AppConfig.gson.toJson(list);
        list.clear();
        return s;
    }

    public ArrayList<OverlayItem> getListeffect() {
        return effects;
    }

    public ArrayList<FrameItem> getListframe() {
        return frames;
    }

    public ArrayList<AudioItem> getListmusic() {
        return musicList;
    }

    public ArrayList<StickerItem> getListstickers() {
        return stickers;
    }

    public FrameItem getSelFrameItem() {
        return selectedFrame;
    }

    public OverlayItem getSeleffectitem() {
        return selectedEffect;
    }

    /**
     * True when no music item is selected.
     */
    public boolean getSelmusic() {
        return selectedMusic == null;
    }

    public AudioItem getSelmusicitem() {
        return selectedMusic;
    }

    public final int getShowtime() {
        return showTime;
    }

    /**
     * Finds the first time from showTime on that lies more than 10 before the next frame and isn't
     * within 10 of any frame. Frames are visited in list order, and setorder(4) sorts them by
     * start. Each frame near the candidate pushes it to that frame's stop + 10. Example: frames
     * 0–2000 and 2005–4000 with showTime 1500 move the candidate to 2010, then to 4010.
     */
    public int getframecopytime() {
        float showtime = getShowtime();
        for (FrameItem frame : frames) {
            if (showtime > frame.getStopTime()) continue;
            if (showtime >= (frame.getStartTime() - 10) && showtime <= (frame.getStopTime() + 10)) {
                showtime = frame.getStopTime() + 10;
                continue;
            }
            if (showtime < (frame.getStartTime() - 10)) return (int) showtime;
        }
        // A candidate within 10 of the end snaps to totalDuration; total 10000 with candidate 9995
        // returns 10000.
        if (showtime < AppConfig.totalDuration - 10) {
            return (int) showtime;
        } else {
            return AppConfig.totalDuration;
        }

    }

    /**
     * The window runs from 1050 before the anchor's stop time to 100 after it, clamped to 0 and
     * totalDuration; stop 5000 gives 3950 to 5100, and stop 500 gives 0 to 600.
     */
    public int getTransitionWindowStart() {
        return transition != null ? (int) Math.max(transition.getStopTime() - 1050, 0) : Math.max(transitionTime - 1050, 0);
    }

    public int getTransitionWindowEnd() {
        return transition != null ? (int) Math.min(transition.getStopTime() + 100, AppConfig.totalDuration) : Math.min(transitionTime + 100, AppConfig.totalDuration);
    }

    /**
     * Items overlap when either start falls in the other's half-open range, or either stop falls
     * in the other's closed range, so items that only touch overlap. For example, 0–1000 and
     * 1000–2000 match the last clause. An item always overlaps itself.
     */
    public boolean isOverlapping(TimelineItem first, TimelineItem second) {
        if (first == second) {
            Logger.log("item_isoverother = true");
            return true;
        }
        return (second.getStartTime() >= first.getStartTime() && second.getStartTime() < first.getStopTime())
                || (first.getStartTime() >= second.getStartTime() && first.getStartTime() < second.getStopTime())
                || (second.getStopTime() >= first.getStartTime() && second.getStopTime() <= first.getStopTime())
                || (first.getStopTime() >= second.getStartTime() && first.getStopTime() <= second.getStopTime());
    }

    public void removeFrame(FrameItem frame) {
        unlinkItem(frame);
        frames.remove(frame);
        if (selectedFrame == frame) selectedFrame = null;
        invalidate();
    }

    /**
     * Joins the item's neighbours to each other; the item's own prev and next are left unchanged,
     * and removeSticker clears them explicitly.
     */
    public void unlinkItem(TimelineItem item) {
        if (item.getPrev() != null) item.getPrev().setNext(item.getNext());
        if (item.getNext() != null) item.getNext().setPrev(item.getPrev());
    }

    public void removeSelectedEffect() {
        removeEffect(selectedEffect);
    }

    public void removeEffect(OverlayItem eff) {
        unlinkItem(eff);
        // Logs whether the effect was actually in the list.
        Logger.log(effects.remove(eff));
    }

    public void removeMusic(AudioItem audioItem) {
        unlinkItem(audioItem);
        // The last music item is kept with its audio cleared, which checkPlayable then treats as a
        // free track.
        if (musicList.size() > 1) {
            musicList.remove(audioItem);
        } else {
            audioItem.setAudio(null);
        }
    }

    public void removeSelectedSticker() {
        removeSticker(selectedSticker);
    }

    public void removeSticker(StickerItem sticker) {
        if (stickers == null || sticker == null) {
            return;
        }
        unlinkItem(sticker);

        stickers.remove(sticker);
        sticker.setPrev(null);
        sticker.setNext(null);
        // Selection is cleared whichever sticker was removed.
        selectedSticker = null;
        updateStickerEndTime();
        invalidate();
    }

    public void updateStickerEndTime() {
        stickerEndTime = 0;
        if (stickers != null) {
            if (stickers.size() > 0) {
                Iterator it = stickers.iterator();
                while (it.hasNext()) {
                    // Takes the latest stop time among stickers; 0 when there are none.
                    stickerEndTime = (int) Math.max(((StickerItem) it.next()).getStopTime(), stickerEndTime);
                }
            }
        }
    }


    public void insertItem(TimelineItem timelineItem, ArrayList<? extends TimelineItem> items) {
        int prevIndex;
        int nextIndex;
        TimelineItem prevItem=null;
        TimelineItem nextItem=null;
        float prevGap = -1;
        float nextGap = -1;
        if (items == null) return;
        // An empty list has no neighbours to link; an audio item is simply appended.
        if (items.size() == 0) {
            if (timelineItem instanceof AudioItem) addMusic(-1, (AudioItem) timelineItem);
        } else {
            for (TimelineItem m : items) {
                if (m.getLine() == timelineItem.getLine() && m != timelineItem) {
                    if (m.getStopTime() <= timelineItem.getStartTime()) {
                        float dis = timelineItem.getStartTime() - m.getStopTime();
                        if (prevGap == -1 || dis < prevGap) {
                            prevItem = m;
                            prevGap = dis;
                        }
                    }
                    if (m.getStartTime() >= timelineItem.getStopTime()) {
                        float dis = m.getStartTime() - timelineItem.getStopTime();
                        if (nextGap == -1 || dis < nextGap) {
                            nextItem = m;
                            nextGap = dis;
                        }
                    }
                }
            }

            if (prevItem != null) {
                timelineItem.setPrev(prevItem);
                prevItem.setNext(timelineItem);
            } else {
                timelineItem.setPrev(null);
            }

            if (nextItem != null) {
                timelineItem.setNext(nextItem);
                nextItem.setPrev(timelineItem);
            } else {
                timelineItem.setNext(null);
            }

            if (timelineItem.getPrev() != null) {
                prevIndex = musicList.indexOf(timelineItem.getPrev());
                if (timelineItem instanceof AudioItem) addMusic(prevIndex + 1, (AudioItem) timelineItem);
            } else if (timelineItem.getNext() != null) {
                nextIndex = musicList.indexOf(timelineItem.getNext());
                if (timelineItem instanceof AudioItem) addMusic(nextIndex, (AudioItem) timelineItem);
            } else if (!items.contains(timelineItem) && (timelineItem instanceof AudioItem)) {
                addMusic(-1, (AudioItem) timelineItem);
            }
        }

    }


    /**
     * Sorts items by start time and rebuilds the whole chain in that order, so each item's prev is
     * the one before it and the last item's next is null. A null element stops the pass after
     * logging, and only the items before it are relinked.
     */
    public void linkItems(TimelineItem item, ArrayList<? extends TimelineItem> items) {
        if (!AppConfig.isNotEmpty(items)) return;
        items.sort(new Comparator<TimelineItem>() {
            @Override
            public int compare(TimelineItem o1, TimelineItem o2) {
                return (int) (o1.getStartTime() - o2.getStartTime());
            }
        });
        TimelineItem previous = null;
        for (TimelineItem timelineItem : items) {
            if (timelineItem == null) {
                CrashLogger.writeLog("setlr_effect error eff==null");
                return;
            }
            timelineItem.setNext(null);
            timelineItem.setPrev(null);
            timelineItem.setPrev(previous);
            if (previous != null) {
                previous.setNext(timelineItem);
            }
            previous = timelineItem;
        }
    }

    public void setSelFrameItem(FrameItem frame) {
        selectedFrame = frame;
        // Tells the listener whether a frame is now selected.
        if (timelineListener != null) timelineListener.chooseFrame(frame != null);
    }

    public void setSeleffectitem(OverlayItem effect) {
        selectedEffect = effect;
    }

    public void setSelmusicitem(AudioItem music) {
        // In music fade mode, a null selection is ignored so some music item stays selected.
        if (inMusicFade && music == null) return;
        selectedMusic = music;
    }

    /**
     * Clears the selection first, so an unknown tag leaves nothing selected and makes no listener
     * call; the first sticker with a matching tag becomes selected and triggers
     * choosesticker(true).
     */
    public void setSelstickeritem(int tagId) {
        selectedSticker = null;
        if (stickers == null) return;
        Iterator iterator = stickers.iterator();
        while (true) {
            if (iterator.hasNext()) {
                StickerItem stick = (StickerItem) iterator.next();
                if (stick.getTagId() == tagId) {
                    setSelstickeritem(stick);
                    if (timelineListener != null) timelineListener.choosesticker(true);
                    break;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Sorts one track by start time, with 1 for music, 2 for stickers, 3 for effects and 4 for
     * frames; other values, and lists with fewer than two items, are left unchanged.
     */
    public void setorder(int type) {
        ArrayList list = null;
        if (type == 1) {
            list = musicList;
        }
        if (type == 3) {
            list = effects;
        } else if (type == 2) {
            list = stickers;
        } else if (type == 4) {
            list = frames;
        }
        if (list == null)
            return;
        if (list.size() < 2)
            return;
        list.sort(new Comparator<TimelineItem>() {
            @Override
            public int compare(TimelineItem o1, TimelineItem o2) {
                return (int) (o1.getStartTime() - o2.getStartTime());
            }
        });
    }


    /**
     * True when (x, y) lies strictly within 20 px of touchPoint; a point 12 across and 16 down is
     * exactly 20 away and returns false.
     */
    public boolean isTouchingPoint(float x, float y) {
        return Math.sqrt((touchPoint.x - x) * (touchPoint.x - x) + (touchPoint.y - y) * (touchPoint.y - y)) < 20;
    }

    /**
     * Accepts a scroll only when the view isn't auto-moving and is still movable. A non-zero dx is
     * stored and sets movable to false, so later calls do nothing until something sets movable
     * back to true; a zero dx keeps movable true. Each accepted call vibrates.
     */
    public void onScroll(float dx) {
        if (!autoMoving&&movable) {
            if (dx != 0.0f) {
                movable = false;
                scrollOffset = dx;
            } else {
                movable = true;
            }
            AppConfig.vibrateDefault();
        }
    }

    public void setSelstickeritem(StickerItem sticker) {
        selectedSticker = sticker;
    }

    public void onStickerAdded(ViSticker viSticker, boolean select) {
    }

    /**
     * Guards onScroll together with autoMoving.
     */
    public boolean movable = true;
    public boolean autoMoving = false;

    /* 主接口 */
    public interface TimelineListener {
        void choosemusic(boolean selected);

        void choosesticker(boolean selected);

        void choosepic(boolean selected);

        void chooseeffect(boolean selected);

        void chooseFrame(boolean selected);

        void doubleZoom();

        void changeTime(boolean changed);

        void changeend(boolean changed);

        void changeend();

        void hideload();

        void setVideoMute(boolean mute);

        void deleffect(int index);

        void delsticker(int index);

        void ontouch();

        void ontouchtimechange();

        void onStickerTimeChange(int time);

        void onlyChangeTime(int time);

        void touchchangestart();

        void touchchangeend(int kind, boolean changed, TimelineItem item, boolean finished);

        void touchaddpic();

        void ontouchvideochange(boolean changed, ViData data);

        void choosePip(boolean selected);

        void openchoosemusic();

        void startpiclongtouch();

        void onlongtouchend();

        void choosetran(boolean selected, int index);

        void showtran(int index, int position);
    }
}
