package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * One run of a text line as TextInfoBean lays it out: its text, whether it is an emoji or common
 * script, its font, and its direction type (0 left-to-right script, 1 neutral, 2 right-to-left
 * script, 3 Arabic number).
 */
public class TextInputBean {
    public String text;
    public boolean isemoji;
    public boolean iscommon;
    public String font;
    public int type;
}
