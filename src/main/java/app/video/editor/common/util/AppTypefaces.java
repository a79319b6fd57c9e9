package app.video.editor.common.util;

import android.graphics.Typeface;

import app.util3.AppConfig;

/**
 * The settings class (app.util3.AppConfig: prefs and the loaded fonts) under the name ProAdActivity
 * uses, with the names it gives the page's three typefaces.
 */
public class AppTypefaces extends AppConfig {
    public static Typeface titleFont = fontSerif;
    public static Typeface contentFont = fontDefault;
    public static Typeface boldFont = fontBoldSans;
    public static Typeface titleTypeface = fontSerif;
    public static Typeface numberTypeface = fontMono;
}
