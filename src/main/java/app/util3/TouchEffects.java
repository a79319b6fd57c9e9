/*
 * Attaches touch feedback and small animations to views. The touch listeners animate the view's
 * scale, or dim a view to 0.6 alpha, on press and restore it on release or cancel; each returns
 * false so the view still handles its own clicks. enableClickable and disableClickable pair
 * clickability with alpha 1.0 or 0.4. createBounce builds a one-second scale-and-wobble animator.
 * applyRtl and applyDefault flip or restore the view horizontally. Each touch setter replaces any
 * touch listener the view already had.
 */
package app.util3;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.core.AnimRes;

public class TouchEffects {

   /**
    * The empty listener makes the view clickable and consume clicks without acting on them.
    */
   public static void enableClickNoop(View view) {
      if (view == null) return;
      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
         }
      });
   }

   /**
    * Uses the application context from AppConfig.
    */
   public static void applyPressAnim(View view) {
      setPressAnimation(view, AppConfig.appContext);
   }

   /**
    * On press, pressDown is loaded fresh from resources; on release or cancel, pressRelease is.
    * setFillAfter keeps each animation's final frame, so the view stays pressed until the release
    * animation runs. Move and other actions leave the current frame as it is.
    */
   public static void setPressAnimation(View btn, final Context context) {
      if (btn == null) return;
      btn.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN: {
                  Animation pressAnim = AnimationUtils.loadAnimation(context, AnimRes.pressDown);
                  pressAnim.setFillAfter(true);
                  v.startAnimation(pressAnim);
                  break;
               }
               case MotionEvent.ACTION_CANCEL:
               case MotionEvent.ACTION_UP: {
                  Animation releaseAnim = AnimationUtils.loadAnimation(context, AnimRes.pressRelease);
                  releaseAnim.setFillAfter(true);
                  v.startAnimation(releaseAnim);
                  break;
               }
            }
            return false;
         }
      });
   }

   /**
    * Same as setPressAnimation, using the pressDownAlt and pressReleaseAlt animations.
    */
   public static void setPressAnimationAlt(View btn, final Context context) {
      if (btn == null) return;
      btn.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN: {
                  Animation pressAnim = AnimationUtils.loadAnimation(context, AnimRes.pressDownAlt);
                  pressAnim.setFillAfter(true);
                  v.startAnimation(pressAnim);
                  break;
               }
               case MotionEvent.ACTION_CANCEL:
               case MotionEvent.ACTION_UP: {
                  Animation releaseAnim = AnimationUtils.loadAnimation(context, AnimRes.pressReleaseAlt);
                  releaseAnim.setFillAfter(true);
                  v.startAnimation(releaseAnim);
                  break;
               }
            }
            return false;
         }
      });
   }

   /**
    * Skipped for a view that is not clickable at call time; making it clickable later adds no
    * feedback.
    */
   public static void setAlphaPress(View btn) {
      if (btn == null) return;
      if (!btn.isClickable()) return;
      btn.setOnTouchListener((final View v, MotionEvent event) -> {
         switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
               v.setAlpha(0.6f);
               break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
               v.setAlpha(1f);
               break;
            }
         }
         return false;
      });
   }

   /**
    * Touches on btn dim target instead of btn itself.
    */
   public static void setAlphaPressTarget(View btn, final View target) {
      if (btn == null || target == null) return;
      btn.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN: {
                  target.setAlpha(0.6f);
                  break;
               }
               case MotionEvent.ACTION_CANCEL:
               case MotionEvent.ACTION_UP: {
                  target.setAlpha(1f);
                  break;
               }
            }
            return false;
         }
      });
   }


   /**
    * The try only logs a failure and leaves the view as it was.
    */
   public static void enableClickable(View btn) {
      if (btn == null) return;
      try {
         btn.setClickable(true);
         btn.setAlpha(1.0f);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public static void disableClickable(View btn) {
      if (btn == null) return;
      try {
         btn.setClickable(false);
         btn.setAlpha(0.4f);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * The default amplitude of 0.3 gives rotation swings of 0.9 degrees.
    */
   public static ObjectAnimator bounceAnimation(View view) {
      return createBounce(view, 0.3f);
   }

   /**
    * Scale dips to 0.95 in the first fifth, holds at 1.05 from 0.3 to 0.9 and returns to 1 at the
    * end. The returned animator is not started.
    */
   public static ObjectAnimator createBounce(View view, float DISPLACEMENT) {
      PropertyValuesHolder scaleXBounce = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
              Keyframe.ofFloat(0.0f, 1.0f),
              Keyframe.ofFloat(0.1f, 0.95f),
              Keyframe.ofFloat(0.2f, 0.95f),
              Keyframe.ofFloat(0.3f, 1.05f),
              Keyframe.ofFloat(0.4f, 1.05f),
              Keyframe.ofFloat(0.5f, 1.05f),
              Keyframe.ofFloat(0.6f, 1.05f),
              Keyframe.ofFloat(0.7f, 1.05f),
              Keyframe.ofFloat(0.8f, 1.05f),
              Keyframe.ofFloat(0.9f, 1.05f),
              Keyframe.ofFloat(1.0f, 1.0f)
      );

      PropertyValuesHolder scaleYBounce = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
              Keyframe.ofFloat(0.0f, 1.0f),
              Keyframe.ofFloat(0.1f, 0.95f),
              Keyframe.ofFloat(0.2f, 0.95f),
              Keyframe.ofFloat(0.3f, 1.05f),
              Keyframe.ofFloat(0.4f, 1.05f),
              Keyframe.ofFloat(0.5f, 1.05f),
              Keyframe.ofFloat(0.6f, 1.05f),
              Keyframe.ofFloat(0.7f, 1.05f),
              Keyframe.ofFloat(0.8f, 1.05f),
              Keyframe.ofFloat(0.9f, 1.05f),
              Keyframe.ofFloat(1.0f, 1.0f)
      );

      // Rotation alternates at plus or minus 3 × DISPLACEMENT degrees; for example, DISPLACEMENT 2
      // gives swings of 6 degrees.
      PropertyValuesHolder rotateBounce = PropertyValuesHolder.ofKeyframe(View.ROTATION,
              Keyframe.ofFloat(0.0f, 0.0f),
              Keyframe.ofFloat(0.1f, -3f * DISPLACEMENT),
              Keyframe.ofFloat(0.2f, -3f * DISPLACEMENT),
              Keyframe.ofFloat(0.3f, 3f * DISPLACEMENT),
              Keyframe.ofFloat(0.4f, -3f * DISPLACEMENT),
              Keyframe.ofFloat(0.5f, 3f * DISPLACEMENT),
              Keyframe.ofFloat(0.6f, -3f * DISPLACEMENT),
              Keyframe.ofFloat(0.7f, 3f * DISPLACEMENT),
              Keyframe.ofFloat(0.8f, -3f * DISPLACEMENT),
              Keyframe.ofFloat(0.9f, 3f * DISPLACEMENT),
              Keyframe.ofFloat(1.0f, 0.0f)
      );

      ObjectAnimator flipAnim = ObjectAnimator.ofPropertyValuesHolder(view, scaleXBounce,
              scaleYBounce,
              rotateBounce);

      // One second spreads the eleven keyframes 100 ms apart.
      flipAnim.setDuration(1000);


      return flipAnim;
   }

   /** Mirrors the view horizontally, for cells whose picture reads left to right in an RTL list. */
   public static void applyRtl(View view) {
      if (view == null) return;
      view.setScaleX(-1f);
   }

   /** Undoes applyRtl: the view drawn the normal way round. */
   public static void applyDefault(View view) {
      // Sets scale 1 rather than negating the scale again, so repeated calls leave the view
      // unflipped.
      if (view == null) return;
      view.setScaleX(1f);
   }
}
