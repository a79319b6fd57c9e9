/*
 * Hides and shows a view with a circular reveal centred on a second view, or on the target itself
 * when none is given. Below Lollipop, the view's visibility is switched at once. When the animated
 * call throws, the wrapper hides the view as GONE or shows it as VISIBLE. Hiding shrinks the
 * circle from 0.7 of the view's diagonal to the given radius and then makes the view invisible;
 * showing grows it from that radius to the full diagonal.
 */
package app.util3;

import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;

import app.log.CrashLogger;

public class RevealAnimator {

   /**
    * Converted from 16 dp once, when the class loads.
    */
   public static final int revealOffset = AppConfig.dpToPx(16.0F);

   public static void hideWithReveal(View target, View reveal) {
      try {
         animateHide(target, reveal, revealOffset, 400);
      } catch (Exception e) {
         e.printStackTrace();
         CrashLogger.writeLog("hide view Animation Error");
         target.setVisibility(View.GONE);
      }
   }

   public static void animateHide(final View myView, View v, float revealSize, long duration) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
         myView.setVisibility(View.INVISIBLE);
         return;
      }
      int x;
      int y;
      if (v == null) {
         // With no reveal view, the centre comes from the target's own left, right, top and
         // bottom.
         x = (myView.getLeft() + myView.getRight()) / 2;
         y = (myView.getTop() + myView.getBottom()) / 2;
      } else {
         int[] pos = new int[2];
         // The reveal view's window position plus half its size gives its centre; for example, a
         // view at (100, 200) sized 40 by 60 px gives (120, 230).
         v.getLocationInWindow(pos);
         x = pos[0] + v.getWidth() / 2;
         y = pos[1] + v.getHeight() / 2;
      }
      int width = myView.getWidth();
      int height = myView.getHeight();
      // Diagonal plus one; for example, a 300 by 400 view gives 501, and hiding starts at 0.7 of
      // that, 350.7.
      int finalRadius = (int) Math.sqrt((width * width) + (height * height)) + 1;
      android.animation.Animator anim = ViewAnimationUtils.createCircularReveal(myView, x, y, (float) (finalRadius * 0.7f), revealSize);
      anim.setInterpolator(new DecelerateInterpolator());
      anim.setDuration(duration);
      anim.addListener(new android.animation.AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(android.animation.Animator animator) {
            super.onAnimationEnd(animator);
            // Set only once the animation ends, so the circle stays visible while it shrinks.
            myView.setVisibility(View.INVISIBLE);
         }
      });
      anim.start();
   }

   public static void showWithReveal(View target, View reveal) {
      try {
         animateShow(target, reveal, revealOffset, 400);
      } catch (Exception e) {
         e.printStackTrace();
         target.setVisibility(View.VISIBLE);
      }
   }

   public static void animateShow(View myView, View v, float radius, long duration) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
         myView.setVisibility(View.VISIBLE);
         return;
      }
      int x;
      int y;
      if (v == null) {
         x = (myView.getLeft() + myView.getRight()) / 2;
         y = (myView.getTop() + myView.getBottom()) / 2;
      } else {
         int[] pos = new int[2];
         v.getLocationInWindow(pos);
         x = pos[0] + v.getWidth() / 2;
         y = pos[1] + v.getHeight() / 2;
      }
      int width = myView.getWidth();
      int height = myView.getHeight();
      int finalRadius = (int) Math.sqrt((width * width) + (height * height)) + 1;
      android.animation.Animator anim = ViewAnimationUtils.createCircularReveal(myView, x, y, radius, finalRadius);
      // Made visible before start so the growing circle is drawn; no interpolator is set here.
      myView.setVisibility(View.VISIBLE);
      anim.setDuration(duration);
      anim.start();
   }
}
