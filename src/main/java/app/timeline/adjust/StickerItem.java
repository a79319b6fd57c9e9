/*
 * Timeline entry for a sticker or text item stored in a ViSticker, placed on the sticker's own
 * line. Times come from the sticker and are written back capped at AppConfig.totalDuration.
 * Stretch requests respect a minimum length of 1000 and the prev and next neighbours, while shift
 * checks only the project bounds. An empty range after a stop change is reported through
 * onItemEmptied.
 */
package app.timeline.adjust;

import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import app.logging.Logger;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

import app.util3.AppConfig;
import app.util3.BitmapCache;

public class StickerItem extends TimelineItem {
    public BitmapDrawable icon;
    public ViSticker sticker;
    public ViData data;
    public ItemListener listener;
    public RectF bounds;
    /**
     * Stored as an int, and setRank truncates the float it receives, so 2.9 becomes 2.
     */
    public int rank;

    public StickerItem(ViSticker sticker, ItemListener listener) {
        super();
        this.bounds = new RectF();
        this.rank = 0;
        this.sticker = sticker;
        this.listener = listener;
        // Plain text stickers get no icon, so getIcon returns null for them.
        if (sticker != null && !sticker.isIstext()) {
            this.icon = new BitmapDrawable(AppConfig.appContext.getResources(), BitmapCache.decodeBitmap(sticker.getShowbit()));
        }
    }

    @Override
    public boolean stretchEnd(float addedTime) {
        // Reaching the limit pins the stop there, unless the next item starts before it, and returns false.
        if (getStopTime() + addedTime >= AppConfig.totalDuration) {
            if (getNext() == null || getNext().getStartTime() >= AppConfig.totalDuration) {
                setStopTime(AppConfig.totalDuration);
            }
            return false;
        }
        // Shrinking must keep more than 1000 of length.
        if (getStopTime() + addedTime <= (getStartTime() + 1000) && addedTime < 0.0f) {
            return false;
        } else if (getNext() != null && getStopTime() + addedTime > getNext().getStartTime()) {
            return false;
        }
        return setStopTime(getStopTime() + addedTime);
    }

    @Override
    public boolean stretchStart(float addedTime) {
        if (getStartTime() + addedTime < 0.0f) {
            // Pinning the start to 0 is refused when a previous item ends after 0. False is
            // returned either way.
            if (getPrev() != null && 0.0f < getPrev().getStopTime()) {
                return false;
            }
            setStartTime(0.0f);
            return false;
        }
        if (getStartTime() + addedTime + 1000 >= getStopTime() && addedTime > 0.0f) {
            return false;
        }
        // Starting exactly at the previous item's stop is allowed.
        if (getPrev() != null && getStartTime() + addedTime < getPrev().getStopTime()) {
            return false;
        }
        setStartTime(getStartTime() + addedTime);
        return true;
    }

    @Override
    public int getLine() {
        return this.sticker.getLinenum();
    }

    @Override
    public float getStopTime() {
        return this.sticker.getStoptime();
    }

    @Override
    public RectF getBounds() {
        return this.bounds;
    }

    @Override
    public float getStartTime() {
        return this.sticker.getStarttime();
    }

    @Override
    public boolean shift(float time) {
        // Neighbours are not consulted, so a shift can move the sticker over another item on its
        // line.
        if (getStopTime() + time <= (getStartTime() + 200)) {
            return false;
        }
        if (getStopTime() + time >= AppConfig.totalDuration) {
            return false;
        }
        if (getStartTime() + time < 0.0f) {
            return false;
        }
        if (getStartTime() + time >= getStopTime()) {
            return false;
        }
        // Stop moves before start. Passing the checks keeps the new stop above the old start, so
        // setStopTime does not report an empty range.
        setStopTime(getStopTime() + time);
        setStartTime(getStartTime() + time);
        return true;
    }

    @Override
    public void setLine(int line) {
        if (this.sticker.getLinenum() != line) {
            this.sticker.setLinenum(line);
        }
    }

    public boolean clampEnd() {
        return setStopTime(Math.min(getStopTime(), AppConfig.totalDuration));
    }

    public boolean isText() {
        // Counts as text if any of the three text markers is present, even when an icon was
        // decoded.
        return this.sticker.isIstext() || this.sticker.isIstextImage() || this.sticker.getTextInfoBean() != null;
    }

    @Override
    public boolean setStopTime(float stopTime) {
        this.sticker.setStoptime((int) Math.min(stopTime, AppConfig.totalDuration));
        // Returns true while a length remains or when no listener is attached. Otherwise the
        // listener is told and false is returned.
        if (this.sticker.getStarttime() < this.sticker.getStoptime() || this.listener == null) {
            return true;
        }
        Logger.trace();
        this.listener.onItemEmptied(this);
        return false;
    }

    @Override
    public boolean setStartTime(float startTime) {
        // Always returns false, whatever was written.
        this.sticker.setStarttime((int) startTime);
        return false;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setData(ViData data) {
        this.data = data;
    }

    public void setRank(float rank) {
        this.rank = (int) rank;
    }

    public void setSticker(ViSticker sticker) {
        this.sticker = sticker;
    }

    public ViData getData() {
        return this.data;
    }

    public int getRank() {
        return this.rank;
    }

    public ViSticker getSticker() {
        return this.sticker;
    }

    public int getTagId() {
        return this.sticker == null ? -1 : this.sticker.getTag();
    }

    public BitmapDrawable getIcon() {
        return this.icon;
    }
}
