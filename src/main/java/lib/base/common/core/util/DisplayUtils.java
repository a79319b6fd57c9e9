/*
 * Converts dp to pixels by display density and reads the screen width in pixels; the second method
 * of each pair only forwards to the first.
 */
package lib.base.common.core.util;

import android.content.Context;

/** Screen size and dp conversions for the cutout views. */
public class DisplayUtils {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.625 gives 26.25 + 0.5, which becomes 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }
}
