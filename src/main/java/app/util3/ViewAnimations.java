/*
 * Provides one-shot helpers for animating a View. pulse drives one shared ValueAnimator that
 * scales its target up by ten percent and back. The other methods build view Animations (rotate,
 * fade and scale about the view centre) and start them on the target, some with an optional caller
 * listener. None of them sets fillAfter, so a finished view animation leaves no lasting change,
 * and callers must change visibility themselves when that is needed.
 */
package app.util3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

public class ViewAnimations {

    /**
     * Shared by every pulse call, so only one view pulses at a time.
     */
    public static ValueAnimator pulseAnimator;

    public static void pulse(final View target) {
        // Built once: runs for 300 ms from 1 to 1.1 and back to 1. Its end listener drops the
        // update listener bound to the last target.
        if (pulseAnimator == null) {
            pulseAnimator = new ValueAnimator();
            pulseAnimator.setDuration(300);
            pulseAnimator.setFloatValues(1, 1.1f, 1);
            pulseAnimator.setRepeatCount(0);
            pulseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    pulseAnimator.removeAllUpdateListeners();
                }
            });
        }
        // Ending a running pulse jumps it to its final value 1, so the previous target is left at
        // normal scale before the update listener is swapped to the new view.
        if (pulseAnimator.isRunning()) pulseAnimator.end();
        pulseAnimator.removeAllUpdateListeners();
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (target != null) {
                    target.setScaleX(value);
                    target.setScaleY(value);
                }
            }
        });
        pulseAnimator.start();
    }

    public static void spinOut(View target, Animation.AnimationListener listener) {
        // Rotates half a turn, shrinks to half size and fades out. The fade ends at 200 ms, before
        // the 300 ms rotation and scale, so the view is invisible for the last 100 ms.
        AnimationSet animSet = new AnimationSet(true);
        Animation anima = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anima.setDuration(300);
        AlphaAnimation alphai = new AlphaAnimation(1, 0);
        alphai.setDuration(200);
        ScaleAnimation scalei = new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scalei.setDuration(300);
        animSet.addAnimation(alphai);
        animSet.addAnimation(anima);
        animSet.addAnimation(scalei);
        target.startAnimation(animSet);
        // Without fillAfter the view draws normally again once the set ends, so the caller's end
        // callback is the place to hide or swap it.
        if (listener != null) animSet.setAnimationListener(listener);
    }

    public static void spinIn(View target, Animation.AnimationListener listener) {
        AnimationSet animSet = new AnimationSet(true);
        // Continues from spinOut's 180 degrees to a full turn while fading in over the same 300
        // ms.
        Animation anima = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anima.setDuration(300);
        AlphaAnimation alphai = new AlphaAnimation(0, 1);
        alphai.setDuration(300);
        animSet.addAnimation(alphai);
        animSet.addAnimation(anima);
        target.startAnimation(animSet);
        if (listener != null) animSet.setAnimationListener(listener);
    }

    public static void fadeIn(View target) {
        AlphaAnimation alphai = new AlphaAnimation(0, 1);
        alphai.setDuration(300);
        target.startAnimation(alphai);
    }

    public static void scaleIn(View target) {
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation alphai = new AlphaAnimation(0, 1);
        // Grows from half size about the centre while fading in. Both parts take 150 ms, half the
        // length of the other helpers.
        ScaleAnimation scalei = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scalei.setDuration(150);
        alphai.setDuration(150);
        animSet.addAnimation(alphai);
        animSet.addAnimation(scalei);
        target.startAnimation(animSet);
    }

    public static void fadeOut(View target) {
        AlphaAnimation alphai = new AlphaAnimation(1, 0);
        alphai.setDuration(300);
        target.startAnimation(alphai);
    }

}
