package f.c.a.a;

import lib.util.DensityUtils;

/** The size helper under its short name: a(dp) is dp in pixels. */
public class e_2 {
    public static int a(float dp) {
        return DensityUtils.dpToPx(dp);
    }
}
