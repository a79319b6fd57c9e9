package app.core.base.content.music.wave;

import android.graphics.drawable.AnimationDrawable;

/** The one loading animation that every waveform seek bar shares; made by the first bar that needs it. */
public class AnimationHolder {
    public static AnimationDrawable loadingAnimation;
}
