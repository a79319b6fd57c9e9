/*
 * Writes one boolean into a named private SharedPreferences file. apply queues an asynchronous
 * write, then commit writes on the calling thread, so the call blocks until the value is stored.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    public static void saveBooleanPref(Context context, String prefName, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = pref.edit();
        prefsPrivateEditor.putBoolean(key, value);
        prefsPrivateEditor.apply();
        prefsPrivateEditor.commit();
    }
}
