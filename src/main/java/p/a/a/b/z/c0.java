package p.a.a.b.z;

import android.graphics.Typeface;

import app.util3.AppConfig;

/**
 * The app's settings/utility class (AppConfig) under the short names an earlier build of the
 * tutorial screens uses: c_4 the title font, b the body font, l(dp) dp to pixels.
 */
public class c0 {
    public static Typeface c_4 = AppConfig.fontSerif;
    public static Typeface b = AppConfig.fontDefault;

    public static int l(int dp) {
        return AppConfig.dpToPx(dp);
    }
}
