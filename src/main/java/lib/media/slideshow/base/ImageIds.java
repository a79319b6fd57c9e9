package lib.media.slideshow.base;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** Previews of the text animation list (Lottie animations in res/raw). Each id is R's constant. */
public final class ImageIds {
    public static final int text_anim_1 = R.raw.text_anim_1;
    public static final int text_anim_3 = R.raw.text_anim_3;
    public static final int text_anim_4 = R.raw.text_anim_4;
    public static final int text_anim_5 = R.raw.text_anim_5;
    public static final int text_anim_6 = R.raw.text_anim_6;
    public static final int text_anim_7 = R.raw.text_anim_7;
    public static final int text_anim_8 = R.raw.text_anim_8;
    public static final int text_anim_9 = R.raw.text_anim_9;
    public static final int text_anim_10 = R.raw.text_anim_10;

    /** Handles of the cutout screen's shape view (start point, pointer). */
    public static final int startHandle = R.drawable.cutout_start_handle;
    public static final int pointerHandle = R.drawable.cutout_pointer_handle;

    private ImageIds() {
    }
}
