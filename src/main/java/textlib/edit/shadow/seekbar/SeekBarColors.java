package textlib.edit.shadow.seekbar;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** Colours of the shadow seek bar: its line and ticks, and its thumb. */
public final class SeekBarColors {
    public static final int edit_shadow_seekbar_color = R.color.edit_shadow_seekbar_color;
    public static final int edit_shadow_seekbar_thumb_color = R.color.edit_shadow_seekbar_thumb_color;
}
