package resources;

import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * Colour resources of the text style presets: the colour of the shifted bottom layer that the
 * "flower" styles draw behind the text (TextInfoBean.setBottomTextColor takes the resource id),
 * and the two colours of the TestTextView debug view. strokeColorN in StickerStyleFactory is the
 * same preset as the matching styleBg in FontPresets.
 */
public final class StickerNames {
    public static final int styleBg1 = R.color.text_style_bg1;
    public static final int styleBg2 = R.color.text_style_bg2;
    public static final int styleBg3 = R.color.text_style_bg3;
    public static final int styleBg4 = R.color.text_style_bg4;
    public static final int styleBg9 = R.color.text_style_bg9;
    public static final int styleBg10 = R.color.text_style_bg10;
    public static final int styleBg11 = R.color.text_style_bg11;
    public static final int styleBg12 = R.color.text_style_bg12;
    public static final int styleBg13 = R.color.text_style_bg13;
    public static final int styleBg15 = R.color.text_style_bg15;
    public static final int styleBg16 = R.color.text_style_bg16;
    public static final int styleBg19 = R.color.text_style_bg19;
    public static final int styleBg20 = R.color.text_style_bg20;
    public static final int styleBg21 = R.color.text_style_bg21;
    public static final int strokeColor15 = R.color.text_style_bg1;
    public static final int strokeColor16 = R.color.text_style_bg2;
    public static final int strokeColor17 = R.color.text_style_bg3;
    public static final int strokeColor18 = R.color.text_style_bg4;
    public static final int strokeColor23 = R.color.text_style_bg9;
    public static final int strokeColor24 = R.color.text_style_bg10;
    public static final int strokeColor25 = R.color.text_style_bg11;
    public static final int strokeColor26 = R.color.text_style_bg12;
    public static final int strokeColor27 = R.color.text_style_bg13;
    public static final int strokeColor29 = R.color.text_style_bg15;
    public static final int strokeColor30 = R.color.text_style_bg16;
    public static final int strokeColor32 = R.color.text_style_bg19;
    public static final int strokeColor33 = R.color.text_style_bg20;
    public static final int strokeColor34 = R.color.text_style_bg21;
    public static final int debugBackground = R.color.text_debug_background;
    public static final int debugContent = R.color.text_debug_content;
}
