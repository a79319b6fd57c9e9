package diy.sticker.lib.core.utils;

import android.content.Context;

/** The named-preferences helper of the cutout screen: app.util3.SortPrefs, with setPref = putPref. */
public class PrefUtil extends app.util3.SortPrefs {
    public static void setPref(Context context, String prefName, String key, Object value) {
        putPref(context, prefName, key, value);
    }
}
