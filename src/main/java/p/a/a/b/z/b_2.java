package p.a.a.b.z;

import android.view.View;

import app.util3.ViewAnimations;

/** The app's view animations (ViewAnimations) under the short names an earlier build uses: d(view) fades in. */
public class b_2 {
    public static void d(View view) {
        ViewAnimations.fadeIn(view);
    }
}
