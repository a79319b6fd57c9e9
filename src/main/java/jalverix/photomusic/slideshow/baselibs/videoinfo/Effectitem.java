/*
 * Describes one selectable effect or filter: an image source, up to two video sources, a filter
 * id, a blend mode, a pro flag, and local and online flags. Every constructor stamps the item with
 * the next value of the static counter tagnum, so items get tags 0, 1, 2, … in creation order
 * within a run. setTag() with no argument takes a new value from the same counter. For local
 * items, setLowQualityEffect and setNormalEffect switch the .mp4 paths between the "videos" and
 * "videos_480" folders.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.text.TextUtils;

public class Effectitem {

    private String imgsrc;
    private String videosrc;
    private String videosrc2;
    /**
     * -1 marks no filter; constructors that take no filter id keep it.
     */
    private int filterid = -1;
    private int tag = 0;
    private boolean islocal = false;
    private boolean isPro;
    /**
     * Constructors that take a filter id or a second video set this to -1 instead of this default
     * of 0.
     */
    private int blendmode = 0;
    private int duration = -1;
    private String icon;
    private String parent;
    /**
     * Counter shared by every instance; each constructor reads it and then increments it.
     */
    private static int tagnum = 0;
    private boolean online;//是不是在线使用的
    private int frame = 25;
    private boolean canFollowUs;

    public Effectitem(String imgsrc, int filertid) {
        this.imgsrc = imgsrc;
        this.filterid = filertid;
        this.setTag(tagnum++);
    }

    /**
     * localuse sets both online and islocal, so the two flags start equal in every constructor
     * that takes it.
     */
    public Effectitem(String imgsrc, String videosrc, String videosrc2, int filterid, String icon, boolean localuse) {
        this.imgsrc = imgsrc;
        this.videosrc = videosrc;
        this.videosrc2 = videosrc2;
        this.filterid = filterid;
        this.icon = icon;
        this.online = localuse;
        this.islocal = localuse;
        this.blendmode = -1;
        this.setTag(tagnum++);
    }

    public Effectitem(String imgsrc, String videosrc, String videosrc2, int filterid, boolean ispro, String icon, boolean localuse) {
        this.imgsrc = imgsrc;
        this.videosrc = videosrc;
        this.videosrc2 = videosrc2;
        this.filterid = filterid;
        this.icon = icon;
        this.isPro = ispro;
        this.online = localuse;
        this.islocal = localuse;
        this.blendmode = -1;
        this.setTag(tagnum++);
    }

    public Effectitem(String src, String video, String icon) {
        this.imgsrc = src;
        this.videosrc = video;
        this.icon = icon;
        this.setTag(tagnum++);
    }

    public Effectitem(String src, String video, int filterid, boolean isPro, String icon, boolean localuse) {
        this.imgsrc = src;
        this.videosrc = video;
        this.filterid = filterid;
        this.isPro = isPro;
        this.icon = icon;
        this.online = localuse;
        this.islocal = localuse;
        this.setTag(tagnum++);
    }


    /**
     * Only localuse and isPro from the boolean parameters reach the fields.
     */
    public Effectitem(String src, String video, String icon, boolean localuse, boolean DefaultUse, boolean isPro) {
        this.imgsrc = src;
        this.videosrc = video;
        this.icon = icon;
        this.online = localuse;
        this.isPro = isPro;
        this.islocal = localuse;
        this.setTag(tagnum++);
    }

    public Effectitem(String src, int filterid, String icon, boolean localuse, boolean isPro) {//滤镜的 格式
        this.imgsrc = src;

        this.filterid = filterid;
        this.icon = icon;
        this.online = localuse;
        this.isPro = isPro;
        this.blendmode = -1;
        this.islocal = localuse;
        this.setTag(tagnum++);
    }


    public Effectitem(String src, int filterid, String video, String video2, String icon, boolean localuse, boolean isPro) {

        this.imgsrc = src;
        this.filterid = filterid;
        this.icon = icon;
        this.online = localuse;
        this.isPro = isPro;
        this.blendmode = -1;
        this.islocal = localuse;
        this.videosrc = video;
        this.videosrc2 = video2;
        this.setTag(tagnum++);
    }

    /**
     * Differs from the blend-mode constructor below only in parameter order (String, int, String
     * here and String, String, int there), which decides whether the int becomes filterid or
     * blendmode.
     */
    public Effectitem(String src, int filterid, String video, String icon, boolean localuse, boolean isPro) {

        this.imgsrc = src;
        this.videosrc = video;
        this.icon = icon;
        this.online = localuse;
        this.isPro = isPro;
        this.filterid = filterid;
        this.islocal = localuse;
        this.setTag(tagnum++);
    }

    public Effectitem(String src, String video, int blendmode, String icon, boolean localuse, boolean isPro) {
        this.imgsrc = src;
        this.videosrc = video;
        this.icon = icon;
        this.online = localuse;
        this.isPro = isPro;
        this.islocal = localuse;
        this.blendmode = blendmode;
        this.setTag(tagnum++);
    }

    public Effectitem(String src, String video, String icon, boolean localuse, boolean isPro) {
        this.imgsrc = src;
        this.videosrc = video;
        this.icon = icon;
        this.online = localuse;
        this.isPro = isPro;
        this.islocal = localuse;
        this.setTag(tagnum++);
    }

    public int getBlendmode() {
        return blendmode;
    }

    public int getDuration() {
        return duration;
    }

    public int getFilterid() {
        return filterid;
    }

    public int getFrame() {
        return frame;
    }

    public String getIcon() {
        return icon;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public String getParent() {
        return parent;
    }

    public int getTag() {
        return tag;
    }

    public String getVideosrc() {
        return videosrc;
    }

    public String getVideosrc2() {
        return videosrc2;
    }

    public boolean isCanFollowUs() {
        return canFollowUs;
    }

    public boolean isIslocal() {
        return islocal;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isPro() {
        return isPro;
    }

    public void setBlendmode(int blendmode) {
        this.blendmode = blendmode;
    }

    public void setCanFollowUs(boolean canFollowUs) {
        this.canFollowUs = canFollowUs;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFilterid(int filterid) {
        this.filterid = filterid;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public void setIslocal(boolean islocal) {
        this.islocal = islocal;
    }

    /**
     * Non-local items are left unchanged. Example: ".../videos/a.mp4" becomes
     * ".../videos_480/a.mp4". A path already on "videos_480" is first turned back to "videos" so
     * it does not become "videos_480_480". Every occurrence of "videos" in the path is replaced,
     * including inside other folder names.
     */
    public void setLowQualityEffect() {
        if (!isIslocal())
            return;
        if (!TextUtils.isEmpty(videosrc) && videosrc.endsWith(".mp4"))
            videosrc = videosrc.replace("videos_480", "videos").replace("videos", "videos_480");
        if (!TextUtils.isEmpty(videosrc2) && videosrc2.endsWith(".mp4"))
            videosrc2 = videosrc2.replace("videos_480", "videos").replace("videos", "videos_480");
    }

    /**
     * Reverses setLowQualityEffect by turning every "videos_480" into "videos", only for local
     * items and .mp4 paths.
     */
    public void setNormalEffect() {
        if (!isIslocal())
            return;
        if (!TextUtils.isEmpty(videosrc) && videosrc.endsWith(".mp4"))
            videosrc = videosrc.replace("videos_480", "videos");
        if (!TextUtils.isEmpty(videosrc2) && videosrc2.endsWith(".mp4"))
            videosrc2 = videosrc2.replace("videos_480", "videos");
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setPro(boolean pro) {
        isPro = pro;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setVideosrc(String videosrc) {
        this.videosrc = videosrc;
    }

    public void setVideosrc2(String videosrc2) {
        this.videosrc2 = videosrc2;
    }

    /**
     * Takes a fresh tag from the shared counter, the same way the constructors do.
     */
    public void setTag() {
        this.setTag(tagnum++);
    }
}
