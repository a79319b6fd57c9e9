package n.a.a.b.z;

import android.graphics.Typeface;

import app.util3.AppConfig;

/** The app's loaded typefaces (app.util3.AppConfig) under their short names. */
public class y {
    public static Typeface b = AppConfig.fontSerif;
    public static Typeface c_4 = AppConfig.fontDefault;
}
