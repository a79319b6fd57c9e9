/*
 * Holds one media item's path, size, dimensions, creation time and a trim window of starttime and
 * stoptime, with setters that keep that window consistent. An item starts as an image; setPath
 * with an .mp4 suffix or any setDuration call marks it non-image, and setDuration also pulls
 * stoptime down to a duration shorter than maxtime. The checked setStarttime and setStoptime test
 * against mintime, duration and maxtime and signal a rejection by returning false with the field
 * unchanged, while check=false stores the value untested. Checked setStoptime clamps to duration,
 * so it depends on setDuration having run first.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import app.util3.AppConfig;

public class GalleryInfoBean {
    /**
     * 30 * 60 * 1000 = 1,800,000, in the units used by duration, starttime and stoptime.
     */
    public static final int DEFAULT_MAX_TIME =30 * 60 * 1000;
    /**
     * Static and writable: it seeds stoptime at construction and in reset, and caps the tests in
     * setDuration and setStoptime, so changing it affects later calls on every bean but not
     * stoptime values already stored.
     */
    public static int maxtime=DEFAULT_MAX_TIME;
    public int replacemax=-1;
    private String path;
    private boolean isimg = true;//图片
    private int duration = 0;
    private int starttime = 0;
    private int stoptime = maxtime;
    private int tag = -1;
    public long size;
    public String MonthTime;
    public long creatTime;
    private int width;
    private int height;
    private int roate = 0;
    public int compressionWidth;
    public int compressionHeight;
    public boolean isCompression;
    private boolean beanIsHeader;
    private boolean beanIsEnd;
    public boolean isTimeTitle;
    public boolean isPip;
    /**
     * Smallest gap kept between starttime and stoptime by the checked setters; both reject a gap
     * equal to it, not only a smaller one.
     */
    public int mintime = 2000;
    public GalleryInfoBean() {
    }

    /**
     * Rounds half-up to two decimals; DecimalFormat uses the default locale's symbols, so the
     * separator may be a comma.
     */
    public String format2(double value) {
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value) ;
    }
    public int getCompressionHeight() {
        return compressionHeight;
    }

    public int getCompressionWidth() {
        return compressionWidth;
    }

    public String getCreatTime() {
        return AppConfig.formatSecondsTime(creatTime, "yyyy-MM-dd HH:mm:ss");
    }
    public long getCreatTimeL() {
        return creatTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public String getMonthTime() {
        return MonthTime;
    }

    public String getPath() {
        return path;
    }

    public int getReplacemax() {
        return replacemax;
    }

    public int getRoate() {
        return roate;
    }

    public String getSize() {
        // Float division by 1024 twice: a size of 5,242,880 gives 5.0 and so "5.00 MB".
        return format2(size / 1024f / 1024f) + " MB";
    }

    public int getStarttime() {
        return starttime;
    }

    public int getStoptime() {
        return stoptime;
    }

    public int getTag() {
        return tag;
    }

    public int getWidth() {
        return width;
    }

    public boolean isBeanIsEnd() {
        return beanIsEnd;
    }

    public boolean isBeanIsHeader() {
        return beanIsHeader;
    }

    public boolean isCompression() {
        return isCompression;
    }

    public boolean isIsimg() {
        return isimg;
    }
    public boolean isPip() {
        return isPip;
    }

    public boolean isTimeTitle() {
        return isTimeTitle;
    }

    /**
     * stoptime returns to maxtime even when duration is shorter, unlike setDuration, which pulls
     * it down to the duration.
     */
    public void reset(){
        starttime = 0;
        stoptime = maxtime ;
    }

    public void setBeanIsEnd(boolean beanIsEnd) {
        this.beanIsEnd = beanIsEnd;
    }

    public void setBeanIsHeader(boolean beanIsHeader) {
        this.beanIsHeader = beanIsHeader;
    }

    public void setCompression(boolean compression) {
        isCompression = compression;
    }

    public void setCompressionHeight(int compressionHeight) {
        this.compressionHeight = compressionHeight;
    }

    public void setCompressionWidth(int compressionWidth) {
        this.compressionWidth = compressionWidth;
    }
    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    /**
     * duration 10,000 sets stoptime to 10,000; duration 2,000,000, which is not under maxtime
     * 1,800,000, leaves stoptime as it was. starttime is not touched in either case.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        setIsimg(false);
        if(duration<maxtime){
            stoptime=duration;
        }
    }

    public void setDuration(long duration) {
        // The cast keeps the low 32 bits, so a duration above Integer.MAX_VALUE becomes a
        // different int.
        setDuration((int)duration);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIsimg(boolean isimg) {
        this.isimg = isimg;
    }
    public void setMonthTime(String monthTime) {
        MonthTime = monthTime;
    }

    public void setPath(String path) {
        this.path = path;
        // The suffix test is case-sensitive, so ".MP4" keeps isimg true, and a null path throws
        // NullPointerException; a non-matching path never sets isimg back to true.
        if (path.endsWith(".mp4")) {
            isimg = false;
        }
    }
    public void setPip(boolean pip) {
        isPip = pip;
    }

    public void setReplacemax(int replacemax) {
        this.replacemax = replacemax;
    }
    public void setRoate(int roate) {
        this.roate = roate;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean setStarttime(int starttime) {
        return setStarttime(starttime,true);
    }

    public boolean setStarttime(int starttime, boolean check) {
        if(check){
            // A negative start is clamped to 0 before the gap test.
            if (starttime < 0) {
                starttime = 0;
            }
            // A start is accepted only below stoptime - mintime: with stoptime 10,000 and mintime
            // 2,000, 7,999 is stored, while 8,000 returns false and keeps the old value.
            if (starttime >= stoptime - mintime) {

                return false;
            }
        }
        this.starttime = starttime;
        return true;
    }

    public boolean setStoptime(int time) {
        return setStoptime(time,true);
    }

    public boolean setStoptime(int stoptime, boolean check) {
        if(check){
            // An image keeps duration 0, so a checked stop is clamped to 0 and then fails the gap
            // test while starttime is at least 0 and mintime is 2000.
            if (stoptime  > duration) {
                stoptime = duration;
            }

            if (stoptime <= starttime + mintime) {
                return false;
            }

            // The span from max(starttime, 0) to stoptime may not exceed min(duration, maxtime):
            // duration 3,000,000, starttime 500,000 and stoptime 2,400,000 give 1,900,000 >
            // 1,800,000, so false.
            int start = Math.max(starttime, 0);
            int end = Math.min(duration, maxtime);
            if(stoptime - start>end){
                return false;
            }
        }


        this.stoptime = stoptime;
        return true;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTimeTitle(boolean timeTitle) {
        isTimeTitle = timeTitle;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // size, MonthTime, creatTime and isTimeTitle are not printed.
        return "GalleryInfoBean{" +
                "replacemax=" + replacemax +
                ", path='" + path + '\'' +
                ", isimg=" + isimg +
                ", duration=" + duration +
                ", starttime=" + starttime +
                ", stoptime=" + stoptime +
                ", tag=" + tag +
                ", width=" + width +
                ", height=" + height +
                ", roate=" + roate +
                ", mintime=" + mintime +
                ", compressionWidth=" + compressionWidth +
                ", compressionHeight=" + compressionHeight +
                ", isCompression=" + isCompression +
                ", beanIsHeader=" + beanIsHeader +
                ", beanIsEnd=" + beanIsEnd +
                ", isPip=" + isPip +
                '}';
    }
}
