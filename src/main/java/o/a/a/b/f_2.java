package o.a.a.b;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** Drawable ids under a short name: b is the home logo, c the shape it is masked by. */
public final class f_2 {
    public static final int b = R.drawable.home_logo_mask_logo;
    public static final int c = R.drawable.home_logo_mask_bg;
}
