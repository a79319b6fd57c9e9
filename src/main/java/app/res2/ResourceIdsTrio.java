/*
 * Holds three fixed id literals and two ids copied from the generated R class, one drawable and
 * one color.
 */
package app.res2;

public final class ResourceIdsTrio {

    public static final int idFirst = 0x7f0602fe;

    public static final int idSecond = 0x7f0603ec;

    public static final int idThird = 0x7f060410;

    public static final int coverTitleBackground = videoeditor.videomaker.slideshow.fotoplay.R.drawable.cover_title_background;

    public static final int giphyGridBackground = videoeditor.videomaker.slideshow.fotoplay.R.color.giphy_grid_background;
}
