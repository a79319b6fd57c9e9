package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * One animated piece of a frame, read by Gson from FramerLayouts' JSON: its frame images, the
 * corner or edge it sits on ("postion", spelled as in the data), its bitmap width, its shown size
 * in dp and its offsets, and the centring and mirror flags.
 */
public class FrameStickerBean {
    private int bitw;
    private int bottom;
    private boolean bottomcenter;
    private int left;
    private boolean leftcenter;
    private boolean mirror;
    private String[] paths;
    private int postion;
    private int right;
    private boolean rightcenter;
    private int showh;
    private int showw;
    private int top;
    private boolean topcenter;

    public int getBitw() {
        return bitw;
    }

    public int getBottom() {
        return bottom;
    }

    public boolean isBottomcenter() {
        return bottomcenter;
    }

    public int getLeft() {
        return left;
    }

    public boolean isLeftcenter() {
        return leftcenter;
    }

    public boolean ismirror() {
        return mirror;
    }

    public String[] getPaths() {
        return paths;
    }

    public int getPostion() {
        return postion;
    }

    public int getRight() {
        return right;
    }

    public boolean isRightcenter() {
        return rightcenter;
    }

    public int getShowh() {
        return showh;
    }

    public int getShoww() {
        return showw;
    }

    public int getTop() {
        return top;
    }

    public boolean isTopcenter() {
        return topcenter;
    }
}
