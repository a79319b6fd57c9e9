/*
 * Holds nine integer constants under shared names: four written as fixed values and five taken
 * from R.color, so other code can refer to them by these names.
 */
package app.core;

import videoeditor.videomaker.slideshow.fotoplay.R;

public final class ColorIds {
    public final static int colorFirst = 2131099904;
    public final static int colorSecond = 2131100597;
    public final static int colorThird = 2131100660;
    public final static int colorFourth = 2131100688;
    public final static int statusBarColor = R.color.status_bar_color;
    public final static int colorBackground = R.color.color_background;
    public final static int outline = R.color.outline;
    public final static int roundBgBackground = R.color.round_bg_background;
    public final static int scrollText = R.color.scroll_text;
}
