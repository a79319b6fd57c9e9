package sticker.cutout.shape.lib;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** Layouts of the cutout screen's shape picker. */
public final class Layouts {
    public static final int item_shape = R.layout.item_shape;
}
