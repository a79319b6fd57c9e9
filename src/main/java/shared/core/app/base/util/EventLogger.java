package shared.core.app.base.util;

import android.content.Context;

import app.util3.SortPrefs;

/** Stores a flag in a named preferences file (app.util3.SortPrefs.putPref) under the name SubUtil uses. */
public final class EventLogger {
    public static void logEvent(Context context, String prefName, String key, Object value) {
        SortPrefs.putPref(context, prefName, key, value);
    }
}
