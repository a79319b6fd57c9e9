package lib.media.slideshow.base;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** Icons of the text animation list. Each id is R's constant. */
public final class IconIds {
    /** The "no animation" entry (a still image). */
    public static final int text_anim_0 = R.drawable.text_anim_0;

    private IconIds() {
    }
}
