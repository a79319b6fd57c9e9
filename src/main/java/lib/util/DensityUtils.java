/*
 * Converts dp and sp to pixels using the system display metrics from Resources.getSystem(), not an
 * activity's resources; the int variants round the float result.
 */
package lib.util;

import android.content.res.Resources;
import android.util.TypedValue;

/** dp and sp to pixels on the device's display. */
public class DensityUtils {

    public static float dp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel, e.g.
        // 10.6 px gives 11 and 10.4 gives 10.
        return (int) (dp(dp) + 0.5f);
    }

    public static float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static int sp2px(float sp) {
        return (int) (sp(sp) + 0.5f);
    }
}
