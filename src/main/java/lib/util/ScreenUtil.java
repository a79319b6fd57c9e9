package lib.util;

import android.graphics.Typeface;

/**
 * The screen helper under the name ScreenUtil: density, dp2px and dpToPx are AppConfig's;
 * typeface is the font that text drawn by views takes (null draws in the default font).
 */
public class ScreenUtil extends app.util3.AppConfig {
    public static Typeface typeface;
}
