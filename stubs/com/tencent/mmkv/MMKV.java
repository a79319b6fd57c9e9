/*
 * Stand-in for MMKV, the key-value store (its native library does not load under Robolectric).
 * Each store keeps its values for real, in the app's SharedPreferences file of the same id.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context context;
    private final SharedPreferences prefs;

    private MMKV(String id) {
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        prefs = context.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext();
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static MMKV defaultMMKV() {
        return new MMKV("mmkv.default");
    }

    public static MMKV mmkvWithID(String id) {
        return new MMKV(id);
    }

    public boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }
    public String getString(String key, String defValue) { return prefs.getString(key, defValue); }
    public int getInt(String key, int defValue) { return prefs.getInt(key, defValue); }
    public long getLong(String key, long defValue) { return prefs.getLong(key, defValue); }

    public MMKV putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).commit(); return this; }
    public MMKV putString(String key, String value) { prefs.edit().putString(key, value).commit(); return this; }
    public MMKV putInt(String key, int value) { prefs.edit().putInt(key, value).commit(); return this; }
    public MMKV putLong(String key, long value) { prefs.edit().putLong(key, value).commit(); return this; }
    public MMKV remove(String key) { prefs.edit().remove(key).commit(); return this; }

    public void clearAll() { prefs.edit().clear().commit(); }
    public MMKV clear() { prefs.edit().clear().commit(); return this; }
    /** Every write above is committed at once, so there is nothing left to commit. */
    public boolean commit() { return true; }

    /** Values are read from SharedPreferences each time: there is no separate memory cache. */
    public void clearMemoryCache() { }
}
