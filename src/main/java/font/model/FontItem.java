/*
 * Holds one font choice for the font adapters, with checked and selected state flags. A local font
 * carries its typeface and name, while an online one carries a banner instead.
 */
package font.model;

import android.graphics.Typeface;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

public class FontItem {
    public Typeface typeface;
    public String name;
    public String tag;
    public boolean checked;
    public boolean selected;
    public boolean online;
    public NewBannerBean banner;

    public FontItem(Typeface typeface, String name, boolean checked) {
        this.typeface = typeface;
        this.name = name;
        this.checked = checked;
    }

    public FontItem(Typeface typeface, String tag, String name, boolean checked) {
        this.typeface = typeface;
        this.name = name;
        this.tag = tag;
        this.checked = checked;
    }

    /**
     * The online constructor leaves typeface and name null, so only the banner identifies the
     * item.
     */
    public FontItem(boolean checked, boolean online, NewBannerBean defaultBanner) {
        this.checked = checked;
        this.banner = defaultBanner;
        this.online = online;
    }

}
