/*
 * Parcelable holder for a media entry's type code and two optional URIs, one cropped and one
 * original. Fields are written and read in the order type, cropped URI, original URI, so the
 * constructor and writeToParcel must change together. Equality and hashing use only the two URIs,
 * so items that differ only in type are equal.
 */
package app.clips;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MediaItem implements Parcelable {
    public Uri uriCropped;
    public Uri uriOrigin;
    public int type;


    public MediaItem(Parcel in) {
        type = in.readInt();
        String temp = in.readString();
        // A null string and an empty string both come back as a null URI.
        if (!TextUtils.isEmpty(temp)) {
            uriCropped = Uri.parse(temp);
        }
        temp = in.readString();
        if (!TextUtils.isEmpty(temp)) {
            uriOrigin = Uri.parse(temp);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        if (uriCropped == null) {
            dest.writeString(null);
        } else {
            dest.writeString(uriCropped.toString());
        }
        if (uriOrigin == null) {
            dest.writeString(null);
        } else {
            dest.writeString(uriOrigin.toString());
        }
    }

    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {

        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a MediaItem.
        if (MediaItem.class != o.getClass()) {
            return false;
        }
        MediaItem item = (MediaItem) o;
        if (uriCropped == null) {
            if (item.uriCropped != null) {
                return false;
            }
        } else if (!uriCropped.equals(item.uriCropped)) {
            return false;
        }
        if (uriOrigin == null) {
            if (item.uriOrigin != null) {
                return false;
            }
        } else if (!uriOrigin.equals(item.uriOrigin)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int originHash = 0;
        // Computes (croppedHash + 31) × 31 + originHash; with both URIs null this gives 961. type
        // is left out to stay consistent with equals.
        int result = ((this.uriCropped == null ? 0 : this.uriCropped.hashCode()) + 31) * 31;
        if (this.uriOrigin != null) {
            originHash = this.uriOrigin.hashCode();
        }
        return result + originHash;
    }

    @Override
    public String toString() {
        return "MediaItem [type=" + type + ", uriCropped=" + uriCropped + ", uriOrigin=" + uriOrigin + "]";
    }
}
