package app.core.common.libs;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** Shared resources of the animation catalogs. Each id is R's constant. */
public final class BaseRes {
    /** Icon of the "no animation" entry at the head of each animation list. */
    public static final int noAnimation = R.drawable.anim_none_icon;

    private BaseRes() {
    }
}
