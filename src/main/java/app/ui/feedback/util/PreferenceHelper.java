package app.ui.feedback.util;

import android.content.Context;

/** String values kept per group, one SharedPreferences file per group. */
public class PreferenceHelper {

    /** Returns null when the key was never written. */
    public static String getString(Context context, String group, String key) {
        return context.getSharedPreferences(group, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String group, String key, String value) {
        context.getSharedPreferences(group, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
