package app.res2;

/**
 * idThird and idFourth are adjacent (0x7f110054, 0x7f110055); the earlier two are not.
 */
public final class RawIds {

    public static final int idFirst = 0x7f110016;

    public static final int idSecond = 0x7f110021;

    public static final int idThird = 0x7f110054;

    public static final int idFourth = 0x7f110055;

    // The two GIF rows of the sticker animation list (both raw GIFs).
    public static final int stickerGif = idThird;

    public static final int stickerGifAlt = idFourth;

    // The wave animation (Lottie JSON) on the playing row of the music lists.
    public static final int PLAYING_WAVE = videoeditor.videomaker.slideshow.fotoplay.R.raw.music_playing_wave;

    public static final int adUnlockAnimation = videoeditor.videomaker.slideshow.fotoplay.R.raw.ad_unlock_animation;
}
