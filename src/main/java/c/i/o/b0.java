package c.i.o;

import android.view.View;

import androidx.core.view.ViewCompat;

/** ViewCompat under its short name: d(view) = animate(view). */
public class b0 {
    public static f0 d(View view) {
        return new f0(ViewCompat.animate(view));
    }
}
