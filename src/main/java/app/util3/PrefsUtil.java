package app.util3;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static void saveBooleanPref(Context context, String prefName, String key, boolean value) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = context.getSharedPreferences(prefName, 0x0000);
        SharedPreferences.Editor prefsPrivateEditor = pref.edit();
        prefsPrivateEditor.putBoolean(key, value);
        prefsPrivateEditor.apply();
        // commit after apply blocks until the value is written to disk.
        prefsPrivateEditor.commit();
    }
}
