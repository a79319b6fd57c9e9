/*
 * Plays a 150 ms entry effect that fades a view in while scaling it from half to full size.
 */
package app.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AnimationHelper {
    public static void playEntryAnimation(View view){
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f , 1.0f );
        // Pivot type 1 is relative to the view itself, so the scale grows from its centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, 1, 0.5f, 1, 0.5f);

        scaleAnimation.setDuration(150);
        alphaAnimation.setDuration(150);

        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        view.startAnimation(animationSet);
    }
}
