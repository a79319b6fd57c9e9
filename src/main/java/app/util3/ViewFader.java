/*
 * Shows or hides views with animations loaded from AnimRes, followed by a delayed visibility
 * change. Each animated method attaches the loaded animation only when the view has none, leaving
 * a running one in place. A finally block then posts a runnable that clears the view's animation
 * and sets VISIBLE or GONE. Because that post sits in finally, the visibility change still happens
 * after the delay even when the resource cannot be loaded. The delay is either a fixed 300 ms or
 * taken from an argument, and the instant variants skip animation altogether.
 */
package app.util3;

import android.content.res.Resources;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.core.AnimRes;

public class ViewFader {

    /**
     * A duration of -1 keeps the resource's own duration. The hide delay then follows that
     * duration, or is 0 if loading failed. Example: a duration of 500 hides after 500 ms, while -1
     * with a 300 ms resource hides after 300 ms.
     */
    public static void hideWithDuration(final View target, final int duration) {
        if (target == null) return;
        Animation anim = null;
        try {
            anim = AnimationUtils.loadAnimation(AppConfig.appContext, AnimRes.hideWithDuration);
            if (duration != -1) {
                anim.setDuration(duration);
            }
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            // A view already running an animation keeps it and the new one is not attached, but
            // the delayed hide below still clears whatever is running.
            Animation oldAnim = target.getAnimation();
            if (oldAnim == null) {
                target.clearAnimation();
                target.setAnimation(anim);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            // Clears the animation before setting GONE so nothing stays attached to the view once
            // it is hidden.
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.clearAnimation();
                        target.setVisibility(View.GONE);
                    }
                }
            }, duration != -1 ? duration : (anim != null ? anim.getDuration() : 0));
        }
    }

    /**
     * Shows the view after the fixed 300 ms delay.
     */
    public static void show(View view) {
        showDelayed(view, 300);
    }

    /**
     * mDuration only sets the delay before the view becomes VISIBLE. The loaded animation keeps
     * its resource duration.
     */
    public static void showDelayed(final View target, final long mDuration) {
        if (target == null) return;
        try {
            Animation anim = AnimationUtils.loadAnimation(AppConfig.appContext, AnimRes.showDelayed);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            Animation oldAnim = target.getAnimation();
            if (oldAnim == null) {
                target.clearAnimation();
                target.setAnimation(anim);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.clearAnimation();
                        target.setVisibility(View.VISIBLE);
                    }
                }
            }, mDuration);
        }
    }

    /**
     * Hides the view at once with no animation or delay. Unlike the animated methods there is no
     * null check, so view must not be null.
     */
    public static void hideInstant(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * The listener is attached only when the view had no animation, so it is not called if another
     * animation was already running. The view becomes GONE after 300 ms either way, and this
     * method catches any exception, not just a missing resource.
     */
    public static void hideWithListener(final View target, Animation.AnimationListener listener) {
        if (target == null) return;
        try {
            Animation anim = AnimationUtils.loadAnimation(AppConfig.appContext, AnimRes.hideWithListener);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            // The animation's final frame is not kept once it ends, so the delayed GONE alone
            // decides the view's final state.
            anim.setFillAfter(false);
            Animation oldAnim = target.getAnimation();
            if (oldAnim == null) {
                target.clearAnimation();
                target.setAnimation(anim);
                anim.setAnimationListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.clearAnimation();
                        target.setVisibility(View.GONE);
                    }
                }
            }, 300);
        }
    }

    /**
     * Follows the same flow as hideWithListener without a callback, hiding the view after 300 ms.
     */
    public static void hideAnimated(final View target) {
        if (target == null) return;
        try {
            Animation anim = AnimationUtils.loadAnimation(AppConfig.appContext, AnimRes.hide);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            Animation oldAnim = target.getAnimation();
            if (oldAnim == null) {
                target.clearAnimation();
                target.setAnimation(anim);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.clearAnimation();
                        target.setVisibility(View.GONE);
                    }
                }
            }, 300);
        }
    }

    /**
     * Shows the view at once, again without a null check.
     */
    public static void showInstant(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same AnimRes.show resource as showWithDuration but keeps the resource's duration,
     * and sets VISIBLE after 300 ms.
     */
    public static void showAnimated(final View target) {
        if (target == null) return;
        try {
            Animation anim = AnimationUtils.loadAnimation(AppConfig.appContext, AnimRes.show);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            Animation oldAnim = target.getAnimation();
            if (oldAnim == null) {
                target.clearAnimation();
                target.setAnimation(anim);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.clearAnimation();
                        target.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
        }
    }

    /**
     * duration sets both the animation length and the delay before VISIBLE, so 500 makes both of
     * them 500 ms.
     */
    public static void showWithDuration(final View target, final int duration) {
        if (target == null) return;
        try {
            Animation anim = AnimationUtils.loadAnimation(AppConfig.appContext, AnimRes.show);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(duration);
            Animation oldAnim = target.getAnimation();
            if (oldAnim == null) {
                target.clearAnimation();
                target.setAnimation(anim);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.clearAnimation();
                        target.setVisibility(View.VISIBLE);
                    }
                }
            }, duration);
        }
    }

}
