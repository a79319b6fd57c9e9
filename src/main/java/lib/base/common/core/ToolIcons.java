package lib.base.common.core;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** Handle icons of the cutout view's traced path (start point, mid point). */
public final class ToolIcons {
    public static final int startIcon = R.drawable.cutout_start_icon;
    public static final int midIcon = R.drawable.cutout_mid_icon;
}
