/*
 * Common base for timeline items, holding the play span (0 to 6000 by default), a type code left
 * at -1 until a subclass sets it, a display name and the tag. Subclass constructors run after the
 * one here, so the tag is drawn before the type is set.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import app.util3.AppConfig;

/**
 * Base for timeline items. Every constructor call takes the next value of the shared counter
 * AppConfig.selectedIndex as its tag.
 */
public class Vibase {

    public int starttime = 0; // 播放开始时间

    public int stoptime = 6000; // 播放的结束时间

    /**
     * TYPE_All and TYPE_DATA share the value 0, so a basetype of 0 cannot tell them apart.
     */
    public final static int TYPE_All = 0;

    public final static int TYPE_DATA = 0;

    public final static int TYPE_Audio = 2;

    public final static int TYPE_Overlay = 3;

    public final static int TYPE_Sticker = 4;

    public int basetype = -1;

    private int tag;

    private String firbaseName = "";

    public int getBasetype() {
        return basetype;
    }

    public String getFirbaseName() {
        return firbaseName;
    }

    public int getTag() {
        return tag;
    }

    /**
     * Takes the next value of the shared counter, as the constructor does; ViSticker.copy calls it
     * so a clone does not keep the source's tag.
     */
    public void resettag() {
        tag = ++AppConfig.selectedIndex;
    }

    public void setBasetype(int basetype) {
        this.basetype = basetype;
    }

    public void setFirbaseName(String firbaseName) {
        this.firbaseName = firbaseName;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Vibase() {
        setTag(++AppConfig.selectedIndex);
    }

}
