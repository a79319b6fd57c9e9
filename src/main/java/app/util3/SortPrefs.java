/*
 * Reads and writes one value in a named private SharedPreferences file, choosing the typed
 * accessor from the runtime class of the value passed in. The two name fields are preference file
 * names for callers to pass as prefName.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;

public class SortPrefs {

    public static String sortPrefName = "Sort";
    public static String stickerSortPrefName = "Sort_Sticker";

    /**
     * The type comes from defaultValue's simple class name, so a default of 0 (Integer) reads with
     * getInt. Other types, such as Double, return null, and a null default throws
     * NullPointerException. A key stored with a different type makes SharedPreferences throw
     * ClassCastException.
     */
    public static Object getPref(Context context, String prefName, String key, Object defaultValue) {
        String className = defaultValue.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if ("String".equals(className)) {
            return sp.getString(key, (String) defaultValue);
        } else if ("Integer".equals(className)) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if ("Boolean".equals(className)) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if ("Float".equals(className)) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if ("Long".equals(className)) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    /**
     * A value of an unsupported type writes nothing, but commit still runs. commit writes on the
     * calling thread and returns only when it finishes.
     */
    public static void putPref(Context context, String prefName, String key, Object object) {
        String className = object.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if ("String".equals(className)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(className)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(className)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(className)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(className)) {
            editor.putLong(key, (Long) object);
        }
        editor.commit();
    }
}
