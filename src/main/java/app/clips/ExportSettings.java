/*
 * Holds export options as public fields that are built through the nested Builder and copied
 * across processes as a Parcelable. A Builder collects defaults and overrides, and build() hands
 * it to the copying constructor. writeToParcel and the Parcel constructor move every field in one
 * fixed order. equals and hashCode use only six of the fields.
 */
package app.clips;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExportSettings implements Parcelable {

    public boolean autoPlay;
    public boolean showTitle;
    public boolean enabled;
    public boolean looping;
    public boolean muted;
    public boolean keepRatio;
    public boolean fastStart;
    public int width;
    public int height;
    public File outputFile;
    public File tempFile;
    public int fps;
    public int quality;
    /**
     * Starts as an empty list so the Parcel constructor can fill it; the Builder constructor
     * replaces it with builder.items, which stays null unless setItems was called.
     */
    public List<MediaItem> items = new ArrayList<MediaItem>();

    /**
     * Copies every builder field, including the items list reference itself, so this object and
     * the builder share one list.
     */
    public ExportSettings(Builder builder) {
        autoPlay = builder.autoPlay;
        showTitle = builder.showTitle;
        muted = builder.muted;
        width = builder.width;
        height = builder.height;
        enabled = builder.enabled;

        looping = builder.looping;
        outputFile = builder.outputFile;

        fps = builder.fps;
        quality = builder.quality;

        keepRatio = builder.keepRatio;

        tempFile = builder.tempFile;

        items = builder.items;

        fastStart = builder.fastStart;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * True only when both enabled and looping are set: with Builder defaults (enabled true,
     * looping false) it is false, and after enableAll() it is true.
     */
    public boolean isReady() {
        return enabled && looping;
    }

    public static class Builder {
        public boolean autoPlay = false;
        public boolean showTitle = false;
        public boolean muted = false;
        /**
         * Width and height default to Integer.MAX_VALUE and 0, the same pair that
         * setShowTitle(true) restores.
         */
        public int width = Integer.MAX_VALUE;
        public int height = 0;
        public boolean enabled = true;
        public boolean looping = false;
        public File outputFile;
        public int fps = 1;
        public int quality = 1;
        public boolean keepRatio = true;
        public File tempFile;
        public List<MediaItem> items;
        public boolean fastStart = false;

        public Builder() {
        }


        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            this.showTitle = showTitle;
            // Turning the title on resets width and height to their defaults, discarding any
            // earlier size; turning it off leaves the size untouched.
            if (showTitle) {
                this.width = Integer.MAX_VALUE;
                this.height = 0;
            }
            return this;
        }

        /**
         * Set both enabled and looping to true
         *
         * @return Builder
         */
        public Builder enableAll() {
            this.enabled = true;
            this.looping = true;
            return this;
        }

        /**
         * Set the <b>MediaItem</b> list
         *
         * @param items <b>MediaItem</b> List
         * @return Builder
         */
        public Builder setItems(List<MediaItem> items) {
            this.items = items;
            return this;
        }


        /**
         * Each call makes a new ExportSettings that shares this builder's items list.
         */
        public ExportSettings build() {
            return new ExportSettings(this);
        }

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as the ints 1 or 0. This order must match the Parcel constructor
        // read for read, or values land in the wrong fields.
        dest.writeInt(autoPlay ? 1 : 0);
        dest.writeInt(showTitle ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(looping ? 1 : 0);
        dest.writeInt(muted ? 1 : 0);
        dest.writeInt(keepRatio ? 1 : 0);
        dest.writeInt(fastStart ? 1 : 0);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(fps);
        dest.writeInt(quality);
        dest.writeSerializable(outputFile);
        dest.writeSerializable(tempFile);
        dest.writeTypedList(items);
    }

    @Override
    public boolean equals(Object obj) {
        // Two settings are equal when their class and the six fields autoPlay, enabled, looping,
        // muted, width and height match; showTitle, keepRatio, fastStart, fps, quality, both files
        // and items are not compared.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ExportSettings other = (ExportSettings) obj;
        if (autoPlay != other.autoPlay)
            return false;
        if (enabled != other.enabled)
            return false;
        if (looping != other.looping)
            return false;
        if (muted != other.muted)
            return false;
        if (width != other.width)
            return false;
        if (height != other.height)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields as equals, in the same order, so equal objects get equal
        // hashes; 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        final int prime = 31;
        int result = 1;
        result = prime * result + (autoPlay ? 1231 : 1237);
        result = prime * result + (enabled ? 1231 : 1237);
        result = prime * result + (looping ? 1231 : 1237);
        result = prime * result + (muted ? 1231 : 1237);
        result = prime * result + width;
        result = prime * result + height;
        return result;
    }

    /**
     * Required by Parcelable to rebuild instances, through the Parcel constructor, from data
     * written by writeToParcel.
     */
    public static final Creator<ExportSettings> CREATOR = new Creator<ExportSettings>() {

        @Override
        public ExportSettings createFromParcel(Parcel source) {
            return new ExportSettings(source);
        }

        @Override
        public ExportSettings[] newArray(int size) {
            return new ExportSettings[size];
        }
    };

    public ExportSettings(Parcel in) {
        autoPlay = in.readInt() != 0;
        showTitle = in.readInt() != 0;
        enabled = in.readInt() != 0;
        looping = in.readInt() != 0;
        muted = in.readInt() != 0;
        keepRatio = in.readInt() != 0;
        fastStart = in.readInt() != 0;
        width = in.readInt();
        height = in.readInt();
        fps = in.readInt();
        quality = in.readInt();
        outputFile = (File) in.readSerializable();
        tempFile = (File) in.readSerializable();
        // Appends into the list created by the field initializer, which runs before this
        // constructor body.
        in.readTypedList(items, MediaItem.CREATOR);
    }

}
