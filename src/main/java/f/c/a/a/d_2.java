package f.c.a.a;

import android.view.View;

import tools.common.android.util.RoundCornerUtils;

/** The round-corner helper under its short name: a(view, radius) clips the view to rounded corners. */
public class d_2 {
    public static void a(View view, int radius) {
        RoundCornerUtils.setRoundCorner(view, radius);
    }
}
