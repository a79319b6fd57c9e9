package o.a.a.b.a0;

import android.view.View;

import app.util3.ViewAnimations;

/** The app's view animations (ViewAnimations) under the short names the oldest build uses: d(view) fades in. */
public class b_2 {
    public static void d(View view) {
        ViewAnimations.fadeIn(view);
    }
}
