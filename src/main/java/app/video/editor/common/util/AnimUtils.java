package app.video.editor.common.util;

import android.animation.ObjectAnimator;
import android.view.View;

import app.util3.TouchEffects;

/** View animations under the name ProAdActivity uses. */
public final class AnimUtils {
    /** The attention bounce of app.util3.TouchEffects; the caller sets the duration and starts it. */
    public static ObjectAnimator pulse(View view) {
        return TouchEffects.bounceAnimation(view);
    }
}
