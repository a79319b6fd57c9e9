package app.core;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** View animations (press, show, hide, text effects), and the Lottie previews of the sticker animation list. Each id is R's constant, so it stays a compile-time constant. */
public final class AnimRes {
    /**
     * The hide, show and press entries come in variants (with duration, with listener, delayed,
     * alt), each a separate anim file, so picking the wrong field silently plays a different
     * animation.
     */
    public static final int hide = R.anim.hide;
    public static final int hideWithDuration = R.anim.hide_with_duration;
    public static final int hideWithListener = R.anim.hide_with_listener;
    public static final int pressDown = R.anim.press_down;
    public static final int pressDownAlt = R.anim.press_down_alt;
    public static final int pressRelease = R.anim.press_release;
    public static final int pressReleaseAlt = R.anim.press_release_alt;
    public static final int proEnter = R.anim.pro_enter;
    public static final int show = R.anim.show;
    public static final int showDelayed = R.anim.show_delayed;
    /**
     * The sticker entries are raw resources holding Lottie animations rather than view animations,
     * so they are played through a Lottie view.
     */
    public static final int stickerBlink = R.raw.sticker_blink;
    public static final int stickerBounce = R.raw.sticker_bounce;
    public static final int stickerFlip = R.raw.sticker_flip;
    public static final int stickerPulse = R.raw.sticker_pulse;
    public static final int stickerShake = R.raw.sticker_shake;
    public static final int stickerSlide = R.raw.sticker_slide;
    public static final int stickerSpin = R.raw.sticker_spin;
    public static final int stickerSway = R.raw.sticker_sway;
    public static final int stickerSwing = R.raw.sticker_swing;
    /**
     * The text entries use the same nine effect names as the sticker entries (blink through
     * swing), but they are R.anim view animations and not raw files.
     */
    public static final int textBlink = R.anim.text_blink;
    public static final int textBounce = R.anim.text_bounce;
    public static final int textFlip = R.anim.text_flip;
    public static final int textPulse = R.anim.text_pulse;
    public static final int textShake = R.anim.text_shake;
    public static final int textSlide = R.anim.text_slide;
    public static final int textSpin = R.anim.text_spin;
    public static final int textSway = R.anim.text_sway;
    public static final int textSwing = R.anim.text_swing;

    /**
     * The private constructor keeps the class from being instantiated; only its static fields are
     * meant to be read.
     */
    private AnimRes() {
    }
}
