package app.timeline.adjust;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.logging.Logger;

import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;

import app.download.FileDownloader;
import app.framer.layout.FramerLayouts;
import app.util3.AppConfig;

public class FrameItem extends TimelineItem {
    public BitmapDrawable icon;
    public FrameHisInfo frame;
    public ItemListener listener;
    public RectF bounds;

    public FrameItem(FrameHisInfo frame, ItemListener listener) {
        super();
        this.bounds = new RectF();
        this.frame = frame;
        this.listener = listener;
        if (frame != null) {
            // Icon loading starts at once, and getIcon returns null until Glide delivers the
            // bitmap.
            loadIcon();
        }
    }

    @Override
    public boolean stretchEnd(float addedTime) {
        // Overshooting the project end pins the stop to totalDuration unless the next item starts
        // earlier. False is returned in both cases.
        if (getStopTime() + addedTime >= AppConfig.totalDuration) {
            if (getNext() != null && AppConfig.totalDuration > getNext().getStartTime()) {
                return false;
            }
            setStopTime(AppConfig.totalDuration);
            return false;
        } else if (getStopTime() + addedTime <= (getStartTime() + 500) && addedTime < 0.0f) {
            return false;
        } else {
            if (getNext() != null && getStopTime() + addedTime > getNext().getStartTime()) {
                return false;
            }
            return setStopTime(getStopTime() + addedTime);
        }
    }

    @Override
    public boolean stretchStart(float addedTime) {
        // Going below zero pins the start to 0 only when no previous item ends after 0. False is
        // returned either way.
        if (getStartTime() + addedTime < 0.0f) {
            if (getPrev() != null && 0.0f < getPrev().getStopTime()) {
                return false;
            }
            setStartTime(0.0f);
            return false;
        } else if (getStartTime() + addedTime + 500 >= getStopTime() && addedTime > 0.0f) {
            return false;
        } else {
            if (getPrev() != null && getStartTime() + addedTime < getPrev().getStopTime()) {
                return false;
            }
            setStartTime(getStartTime() + addedTime);
            return true;
        }
    }

    @Override
    public float getStopTime() {
        // A negative id gives zero length, matching the null icon that setFrameId sets for such
        // ids.
        if (this.frame.getId() < 0) {
            return getStartTime();
        }
        return this.frame.getStoptime() == -1 ? AppConfig.totalDuration : this.frame.getStoptime();
    }

    @Override
    public RectF getBounds() {
        return this.bounds;
    }

    @Override
    public float getStartTime() {
        return this.frame.getStarttime();
    }

    @Override
    public int getLine() {
        return 1;
    }

    @Override
    public boolean shift(float time) {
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
        // Unlike stretching, a shift may not leave the frame touching a neighbour, so equal times
        // are refused.
        if (getPrev() != null && getStartTime() + time <= getPrev().getStopTime()) {
            return false;
        }
        if (getNext() != null && getStopTime() + time >= getNext().getStartTime()) {
            return false;
        }
        // Stop moves before start. The first check keeps the new stop above the old start, so
        // setStopTime does not see an empty range.
        setStopTime(getStopTime() + time);
        setStartTime(getStartTime() + time);
        return true;
    }

    @Override
    public void setLine(int line) {
    }

    @Override
    public boolean setStopTime(float stopTime) {
        // Returns true while the frame keeps a length or when no listener is attached. Otherwise
        // the listener is notified and false is returned.
        this.frame.setStoptime((int) Math.min(stopTime, AppConfig.totalDuration));
        if (this.frame.getStarttime() < this.frame.getStoptime() || this.listener == null) {
            return true;
        }
        Logger.trace();
        this.listener.onItemEmptied(this);
        return false;
    }

    @Override
    public boolean setStartTime(float startTime) {
        // Returns false even after writing, and stretchStart and shift ignore the result.
        this.frame.setStarttime((int) startTime);
        return false;
    }

    public boolean clampEnd() {
        return setStopTime(Math.min(getStopTime(), AppConfig.totalDuration));
    }

    public BitmapDrawable getIcon() {
        return this.icon;
    }

    public FrameHisInfo getFrame() {
        return this.frame;
    }

    public int getTagId() {
        if (this.frame == null) {
            return -1;
        }
        return this.frame.getTag();
    }

    public boolean setFrameId(int id) {
        // Returns false when the id is unchanged. Otherwise a negative id drops the icon and any
        // other id reloads it.
        if (this.frame.getId() == id) {
            return false;
        }
        this.frame.setId(id);
        if (id < 0) {
            this.icon = null;
        } else {
            loadIcon();
        }
        return true;
    }

    public final void loadIcon() {
        if (this.frame != null) {
            // Looks the frame up by id in FramerLayouts and builds the icon path from its image
            // name.
            String frameName = FramerLayouts.getInstance().findFrameById(this.frame.getId()).getImgSrc();
            Glide.with(AppConfig.appContext).asBitmap().load(FileDownloader.cloudUrl("fotoplay/fotoplayframe/icon/" + frameName)).addListener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    FrameItem frameItem = FrameItem.this;
                    frameItem.icon = new BitmapDrawable(AppConfig.appContext.getResources(), bitmap);
                    // The icon is stored from the callback. Returning isFirstResource tells Glide
                    // whether the event counts as handled.
                    return isFirstResource;
                }
            }).preload(50, 50);
        }
    }
}
