package p.a.a.b.z;

import android.content.Context;
import android.graphics.Typeface;

import app.util3.AppConfig;

/**
 * The app's settings/utility class (AppConfig) under the short names an earlier build of the
 * tutorial screens uses: c_4 the title font, b the body font, j the app context, l(dp) dp to
 * pixels, F() the screen width.
 */
public class c0 {
    public static Typeface c_4 = AppConfig.fontSerif;
    public static Typeface b = AppConfig.fontDefault;
    public static Context j = AppConfig.appContext;

    public static int F() {
        return AppConfig.getScreenWidth();
    }

    public static int l(int dp) {
        return AppConfig.dpToPx(dp);
    }
}
