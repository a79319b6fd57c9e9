package sticker.cutout.shape.lib;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** View ids of the cutout screen's shape picker. */
public final class Ids {
    public static final int shape_icon = R.id.shape_icon;
}
