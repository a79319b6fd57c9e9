/*
 * Describes one selectable frame: its thumbnail and video sources, whether it is online and
 * already saved locally, and optional borders, scales, stickers and timing values. Each
 * constructor sets the common fields and at most two optional ones, leaving the rest at the
 * defaults declared on the fields. FrameAdapter reads the image and video sources, the file name
 * and the tag, and sets saveToLocal after a download.
 */
package app.framer.layout;

import java.util.ArrayList;
import java.util.Arrays;

import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameStickerBean;

public class FrameInfo {
    public String imgSrc;
    public boolean online = false;
    public String videoSrc;
    /**
     * stickers is set only through setStickers, and borderFront and scaled have no setter here, so
     * they keep their false defaults.
     */
    public ArrayList<FrameStickerBean> stickers;
    public String borders = null;
    public int interval = 100;
    public boolean borderFront = false;
    public int totalTime = -1;
    public boolean saveToLocal = false;
    public int tag;
    public boolean scaled = false;
    public String fileName;
    public int sort;
    public int[] scales = null;
    public String firebaseName;

    public FrameInfo(String imgSrc, int tag, boolean online, String videoSrc, String firebaseName, int sort) {
        this.imgSrc = imgSrc;
        this.online = online;
        this.videoSrc = videoSrc;
        this.tag = tag;
        this.firebaseName = firebaseName;
        this.sort = sort;
    }
    /**
     * The scales and borders constructors differ only in the type of the fifth argument, so a bare
     * null in that place is ambiguous and needs a cast.
     */
    public FrameInfo(String imgSrc, int tag, boolean online, String videoSrc, int[] scales, String firebaseName, int sort) {
        this.imgSrc = imgSrc;
        this.online = online;
        this.videoSrc = videoSrc;
        this.tag = tag;
        this.scales = scales;
        this.firebaseName = firebaseName;
        this.sort = sort;
    }
    public FrameInfo(String imgSrc, int tag, boolean online, String videoSrc, String borders, String firebaseName, int sort) {
        this.imgSrc = imgSrc;
        this.online = online;
        this.videoSrc = videoSrc;
        this.tag = tag;
        this.borders = borders;
        this.firebaseName = firebaseName;
        this.sort = sort;
    }

    /**
     * Stores jiange as interval and also keeps a file name; totalTime keeps its -1 default.
     */
    public FrameInfo(String imgSrc, int tag, int jiange, boolean online, String filename, String videoSrc, String firebaseName, int sort) {
        this.imgSrc = imgSrc;
        this.online = online;
        this.interval = jiange;
        this.videoSrc = videoSrc;
        this.tag = tag;
        this.fileName = filename;
        this.firebaseName = firebaseName;
        this.sort = sort;

    }

    public FrameInfo(String imgSrc, int tag, int toltime, int savetolocal, boolean online, String filename, String videoSrc, String firebaseName, int sort) {
        this.imgSrc = imgSrc;
        this.online = online;
        this.totalTime = toltime;
        this.videoSrc = videoSrc;
        this.tag = tag;
        this.fileName = filename;
        this.firebaseName = firebaseName;
        this.sort = sort;
    }

    public String getBorders() {
        return borders;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFirebaseName() {
        return firebaseName;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public int getInterval() {
        return interval;
    }

    public ArrayList<FrameStickerBean> getStickers() {
        return stickers;
    }

    public int[] getScales() {
        return scales;
    }

    public int getSort() {
        return sort;
    }

    public int getTag() {
        return tag;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public String getVideoSrc() {
        return videoSrc;
    }

    public boolean isBorderFront() {
        return borderFront;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSaveToLocal() {
        return saveToLocal;
    }

    public void setStickers(ArrayList<FrameStickerBean> stickers) {
        this.stickers = stickers;
    }

    /**
     * FrameAdapter sets this to true after a download, so later clicks select the frame instead of
     * fetching it again.
     */
    public void setSaveToLocal(boolean saveToLocal) {
        this.saveToLocal = saveToLocal;
    }

    @Override
    public String toString() {
        // Labels do not all match field names: list is stickers, jiange is interval, toltime is
        // totalTime, suofang is scaled; scales prints its contents through Arrays.toString, or
        // null.
        return "Frameinfo{" +
                "imgsrc='" + imgSrc + '\'' +
                ", online=" + online +
                ", videosrc='" + videoSrc + '\'' +
                ", list=" + stickers +
                ", borders='" + borders + '\'' +
                ", jiange=" + interval +
                ", borderfront=" + borderFront +
                ", toltime=" + totalTime +
                ", savetolocal=" + saveToLocal +
                ", tag=" + tag +
                ", suofang=" + scaled +
                ", filename='" + fileName + '\'' +
                ", sort=" + sort +
                ", scales=" + java.util.Arrays.toString(scales) +
                ", firebaseName='" + firebaseName + '\'' +
                '}';
    }
}
