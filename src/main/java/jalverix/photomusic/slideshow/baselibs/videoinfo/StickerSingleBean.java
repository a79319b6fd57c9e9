/*
 * Holds one sticker's settings as plain fields (a position, pro and ad flags, a time, a type
 * string and a size), each with a getter and a setter. Until set, the ints read 0, the flags false
 * and type null.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

public class StickerSingleBean {
    private int pos;
    private boolean pro;
    private boolean ad;
    private int time;
    private String type;
    private int size;

    public int getPos() {
        return pos;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isPro() {
        return pro;
    }

    public void setPro(boolean pro) {
        this.pro = pro;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Joins the field values into one line; a type that was never set prints as the text null.
        return "StickerSingleBean{" +
                "pos=" + pos +
                ", pro=" + pro +
                ", ad=" + ad +
                ", time=" + time +
                ", type=" + type +
                '}';
    }
}
