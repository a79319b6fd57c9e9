package app.ads.prefs;

import android.graphics.Typeface;

/**
 * Static settings read by the ad dialogs each time one is built.
 */
public class AppConfig
{
	
	public static int sessionCount = 0;
	
	public static String appLabel;
	
	// App package name.
	public static String packageName;
	
	// Typefaces.
	public static Typeface titleTypeface;
	public static Typeface bodyTypeface;
	
	public static String placeholderText = "";
	
	public static float fontScale = 1.0f;
	
	// Size factor of the ad label bitmap (MyView).
	public static float scale = 1.0f;
	
}
