package o.a.a.b.a0;

import android.graphics.Typeface;

import app.util3.AppConfig;

/**
 * The app's settings/utility class (AppConfig) under the short names the oldest build of the
 * tutorial screen uses: b the body font, l(dp) dp to pixels, F() the screen width.
 */
public class c0 {
    public static Typeface b = AppConfig.fontDefault;

    public static int l(float dp) {
        return AppConfig.dpToPx(dp);
    }

    public static int F() {
        return AppConfig.getScreenWidth();
    }
}
