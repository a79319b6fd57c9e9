/*
 * Abstract timeline entry backed by a ViAudio clip. Start, stop and line are read straight from
 * the clip's videotime, stoptime and linenum, and every edit writes back into the clip. Stretch
 * and shift requests are checked against AppConfig.totalDuration, the neighbours from getPrev and
 * getNext, and the playable source length before anything changes. An end edit that leaves no
 * length is reported to the listener through onItemEmptied. With no clip attached, the item spans
 * zero to totalDuration and refuses edits, and drawing is left to subclasses.
 */
package app.timeline.adjust;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;

import app.util3.AppConfig;

public abstract class AudioItem extends TimelineItem {
    /**
     * Static icons shared by all audio items and returned by the static getters.
     */
    public static Drawable defaultIcon;
    public static Drawable placeholderIcon;
    public static String defaultName;
    public ViAudio audio;
    public RectF bounds;
    public ItemListener listener;
    /**
     * Cleared together with waveform when setAudio receives null.
     */
    public int[] markers;
    public boolean selected = false;
    public float[] waveform = null;

    public static final Drawable getDefaultIcon() {
        return defaultIcon;
    }

    public static final Drawable getPlaceholderIcon() {
        return placeholderIcon;
    }

    public void setAudio(ViAudio audio) {
        this.audio = audio;
        if (audio == null) {
            this.markers = null;
            this.waveform = null;
            return;
        }
        // Caps the clip's stop at the project length, so a stop of 95000 with totalDuration 90000
        // becomes 90000.
        this.audio.setStoptime(Math.min(this.audio.getStoptime(), AppConfig.totalDuration));
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEndTime(float endTime) {
        applyEndTime(endTime, true);
    }

    /**
     * Caps endTime at totalDuration and writes it. If stop then falls at or before start and
     * notify is true, a listener is told the item is empty. With no listener, stop becomes start
     * plus one, which keeps a length of 1. With notify false, an empty range is kept as it is.
     */
    public void applyEndTime(float endTime, boolean notify) {
        if (this.audio != null) {
            this.audio.setStoptime((int) Math.min(endTime, AppConfig.totalDuration));
            if (this.audio.getVideotime() >= this.audio.getStoptime() && notify) {
                if (this.listener != null) {
                    this.listener.onItemEmptied(this);
                    return;
                }
                this.audio.setStoptime(this.audio.getVideotime() + 1);
            }
        }
    }

    public void setMusicLength(int length) {
        if (this.audio != null) {
            try {
                this.audio.setMusiclength(length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setDefaultName(String defaultName) {
        AudioItem.defaultName = defaultName;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void seekTo(float startTime) {
        if (this.audio != null) {
            // The source offset is how far startTime lies past marktime, floored at zero. With
            // marktime 2000 and startTime 5000, playback begins 3000 into the source.
            this.audio.setStartAudioTime(Math.max(0, (int) (startTime - this.audio.getMarktime())));
            this.audio.setVideotime((int) startTime);
        }
    }

    public void setMarkers(int[] markers) {
        this.markers = markers;
    }

    @Override
    public boolean stretchEnd(float addedTime) {
        if (this.audio == null) {
            return false;
        }
        if (getStopTime() + addedTime > AppConfig.totalDuration) {
            return false;
        }
        // Refuses an end past the last playable source point, which is the remaining source after
        // the offset plus the start, with 10 of slack. It also refuses a shrink that leaves under
        // 1000 of length. With source 10000, offset 3000 and start 5000, stop may reach 12010.
        if (getStopTime() + addedTime > (getSourceLength() - this.audio.getStartAudioTime()) + this.audio.getVideotime() + 10 || ((getStopTime() + addedTime) - 1000.0f <= getStartTime() && addedTime < 0.0f)) {
            return false;
        }
        // Unlike shift, this neighbour check does not compare lines.
        if (getNext() != null) {
            if (getStopTime() + addedTime > getNext().getStartTime()) {
                return false;
            }
        }
        setEndTime(getStopTime() + addedTime);
        return true;
    }

    @Override
    public boolean stretchStart(float addedTime) {
        if (this.audio == null) {
            return false;
        }
        if (this.audio.getStartAudioTime() + addedTime < 0.0f || this.audio.getVideotime() + addedTime < 0.0f) {
            addedTime = Math.max(-((float) this.audio.getVideotime()), -((float) this.audio.getVideotime()));
        }
        // A start before marktime snaps to marktime and returns false, and seekTo then sets the
        // source offset to zero.
        if (this.audio.getVideotime() + addedTime < this.audio.getMarktime()) {
            seekTo(Math.max(this.audio.getVideotime() + addedTime, this.audio.getMarktime()));
            return false;
        } else if (getStartTime() + addedTime + 1000.0f >= getStopTime() && addedTime > 0.0f) {
            return false;
        } else {
            if (getPrev() != null) {
                if (getStartTime() + addedTime < getPrev().getStopTime()) {
                    return false;
                }
            }
            // seekTo moves the source offset along with the start, so trimming the head skips that
            // stretch of audio instead of sliding it.
            seekTo(Math.max(getStartTime() + addedTime, this.audio.getMarktime()));
            return true;
        }
    }

    @Override
    public int getLine() {
        if (this.audio == null) {
            return -1;
        }
        return this.audio.getLinenum();
    }

    @Override
    public float getStopTime() {
        return this.audio == null ? AppConfig.totalDuration : this.audio.getStoptime();
    }

    @Override
    public RectF getBounds() {
        return this.bounds;
    }

    @Override
    public float getStartTime() {
        return this.audio == null ? 0.0f : this.audio.getVideotime();
    }

    @Override
    public boolean shift(float time) {
        if (this.audio != null) {
            if (time != 0.0f) {
                if (getStopTime() + time > AppConfig.totalDuration) {
                    return false;
                }
                if (this.audio.getVideotime() + time < 0.0f) {
                    return false;
                }
                if (getNext() != null) {
                    // Neighbours block the move only when they sit on the same line as this clip.
                    if (getLine() == getNext().getLine() && getStopTime() + time > getNext().getStartTime()) {
                        return false;
                    }
                }
                if (getPrev() != null) {
                    if (getLine() == getPrev().getLine() && getStartTime() + time < getPrev().getStopTime()) {
                        return false;
                    }
                }
                // All three times move by the same amount, so the source offset is unchanged. A
                // zero time or a null clip returns false.
                this.audio.setStoptime((int) (this.audio.getStoptime() + time));
                this.audio.setMarktime((int) (this.audio.getMarktime() + time));
                this.audio.setVideotime((int) (this.audio.getVideotime() + time));
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLine(int line) {
        if (this.audio != null) {
            this.audio.setLinenum(line);
        }
    }

    public void clampEnd() {
        setEndTime(Math.min(getStopTime(), AppConfig.totalDuration));
    }

    public abstract void draw(Canvas canvas, float offset, Paint paint, boolean active, float scale, RectF area);

    public ViAudio getAudio() {
        try {
            return this.audio;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getSourceLength() {
        // Playback length after speed, so musiclength 8000 at speed 2 gives 4000.
        return this.audio != null ? (int) (this.audio.getMusiclength() / this.audio.getSpeed()) : 0;
    }

    public String getName() {
        return this.audio != null ? this.audio.getName() : defaultName;
    }

    public int getTagId() {
        try {
            return this.audio != null ? this.audio.getTag() : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int[] getMarkers() {
        return this.markers;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void trimEnd(int limit, boolean notify) {
        // Stop becomes the lesser of limit and the last playable source point. With source 10000,
        // offset 3000, start 5000 and limit 20000, that gives 12000.
        applyEndTime(Math.min(getSourceLength() - this.audio.getStartAudioTime() + this.audio.getVideotime(), limit), notify);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }
}
