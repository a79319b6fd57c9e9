/*
 * Holds dimension resource ids: three literals fixed in source, and one value copied from the
 * generated R class.
 */
package app.res2;

public final class DimenIds {

    public static final int idFirst = 0x7f0702a0;

    public static final int idSecond = 0x7f0702a1;

    public static final int idThird = 0x7f0703c9;

    public static final int bannerCornerRadius = videoeditor.videomaker.slideshow.fotoplay.R.dimen.banner_corner_radius;
}
