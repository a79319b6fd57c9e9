package app.timeline.adjust;

import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;

import app.util3.AppConfig;
import app.util3.BitmapCache;

public class OverlayItem extends TimelineItem {
    public ViOverlay overlay;

    public Drawable thumbnail;
    public ItemListener listener;
    /**
     * Read by clampEnd, which pins the stop to totalDuration when this is true. Every stretchEnd
     * resets it to false.
     */
    public boolean reachedEnd;
    public RectF bounds;

    public OverlayItem(ViOverlay overlay, ItemListener listener) {
        super();
        this.bounds = new RectF();
        this.overlay = overlay;
        this.listener = listener;
        if (overlay != null) {
            this.thumbnail = new BitmapDrawable(AppConfig.appContext.getResources(), BitmapCache.decodeBitmap(overlay.getShowbit()));
        }
    }

    @Override
    public boolean stretchEnd(float addedTime) {
        reachedEnd = false;
        // An overshoot past the project end pins the stop to totalDuration when the next item, if
        // any, starts after the requested stop, and reports false.
        if (getStopTime() + addedTime >= AppConfig.totalDuration
                && (getNext() == null || getStopTime() + addedTime < getNext().getStartTime())) {
            setStopTime(AppConfig.totalDuration);
            return false;
        } else {
            // Shrinking must keep more than 1000 of length. With start 2000 and stop 4000, the
            // largest shrink allowed is 999.
            if (getStopTime() + addedTime <= (getStartTime() + 1000) && addedTime < 0.0f) {
                return false;
            } else if (getNext() != null && getStopTime() + addedTime >= getNext().getStartTime()) {
                return false;
            } else {
                setStopTime(getStopTime() + addedTime);
                return true;
            }
        }
    }

    @Override
    public boolean stretchStart(float addedTime) {
        if (getStartTime() + addedTime < 0.0f) {
            // A previous item whose stop is at least 0 leaves the start alone. False is returned
            // either way.
            if (getPrev() != null && 0.0f <= getPrev().getStopTime()) {
                return false;
            }
            setStartTime(0.0f);
            return false;
        } else if (getStartTime() + addedTime + 1000 >= getStopTime() && addedTime > 0.0f) {
            return false;
        } else if (getPrev() != null && getStartTime() + addedTime <= getPrev().getStopTime()) {
            return false;
        } else {
            setStartTime(getStartTime() + addedTime);
        }
        return true;
    }

    @Override
    public float getStopTime() {
        return overlay.getStoptime();
    }

    @Override
    public int getLine() {
        return 0;
    }

    @Override
    public RectF getBounds() {
        return this.bounds;
    }

    @Override
    public float getStartTime() {
        return overlay.getStarttime();
    }

    @Override
    public boolean shift(float time) {
        if (getStopTime() + time <= (getStartTime() + 1000) && time < 0.0f) {
            return false;
        } else if (getStopTime() + time >= AppConfig.totalDuration) {
            return false;
        }
        if (getStartTime() + time < 0.0f) {
            return false;
        } else if (getStartTime() + time >= getStopTime()) {
            return false;
        } else {
            if (getPrev() != null && getStartTime() + time <= getPrev().getStopTime()) {
                return false;
            }
            if (getNext() != null && getStopTime() + time >= getNext().getStartTime()) {
                return false;
            }
            // Stop moves first, and setStopTime calls onItemEmptied if the new stop lands on or
            // before the old start.
            setStopTime(getStopTime() + time);
            setStartTime(getStartTime() + time);
            return true;
        }
    }

    @Override
    public void setPrev(TimelineItem prev) {
        this.prev = prev;
    }

    @Override
    public void setNext(TimelineItem next) {
        this.next = next;
    }

    @Override
    public boolean setStopTime(float stopTime) {
        overlay.setStoptime((int) Math.min(stopTime, AppConfig.totalDuration));
        // an item without any length left is reported to the listener
        if (overlay.getStarttime() >= overlay.getStoptime()) {
            if (listener != null) {
                listener.onItemEmptied(this);
            }
        }
        // Returns false even after a successful write.
        return false;
    }

    @Override
    public boolean setStartTime(float startTime) {
        this.overlay.setStarttime((int) startTime);
        return false;
    }

    public void clampEnd() {
        if (reachedEnd) {
            setStopTime(AppConfig.totalDuration);
        } else {
            // Rewrites the current stop, which re-runs the empty-range check in setStopTime.
            setStopTime(Math.min(getStopTime(), AppConfig.totalDuration));
        }
    }

    public ViOverlay getOverlay() {
        return this.overlay;
    }

    public int getTagId() {
        return this.overlay.getTag();
    }

    public Drawable getThumbnail() {
        return this.thumbnail;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLine(int line) {
    }
}
