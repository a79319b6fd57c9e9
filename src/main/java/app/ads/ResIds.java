/*
 * Holds two int ids; layoutId is assigned in a static initializer, labelImage from R.
 */
package app.ads;

import videoeditor.videomaker.slideshow.fotoplay.R;

public final class ResIds {
    public static final int layoutId;
    public static final int labelImage = R.drawable.label_image;

    static {
        layoutId = 2131232008;
    }
}
