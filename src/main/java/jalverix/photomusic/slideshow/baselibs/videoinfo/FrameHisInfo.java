/*
 * Mutable record of an id, a start time, a stop time and an animation type, each -1 until set.
 * Every instance also takes a creation-order tag from a shared counter, and changeAnimtype flips
 * the animation type between -1 and 200.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import app.util3.AppConfig;

public class FrameHisInfo {
    private int id=-1;
    private  int starttime=-1;
    private  int stoptime=-1;
    private  int animtype=-1;
    /**
     * Every construction bumps the shared counter AppConfig.selectedIndex, so each instance takes
     * the next value in creation order.
     */
    private  int tag=++AppConfig.selectedIndex;


    public FrameHisInfo(int id,  int starttime, int stoptime, int animtype) {
        this.id = id;
        this.starttime = starttime;
        this.stoptime = stoptime;
        this.animtype = animtype;
    }

    /**
     * Only the id is set, so the times and animtype keep their -1 defaults.
     */
    public FrameHisInfo(int id) {
        this.id = id;
    }

    /**
     * Any value other than -1, including one stored through setAnimtype, becomes -1, and -1
     * becomes 200; the new value is returned.
     */
    public int changeAnimtype(){
        animtype=animtype==-1?200:-1;
        return animtype;
    }

    public int getAnimtype() {
        return animtype;
    }

    public int getId() {
        return id;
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

    public void setAnimtype(int animtype) {
        this.animtype = animtype;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }

    public void setStoptime(int stoptime) {
        this.stoptime = stoptime;
    }

}
