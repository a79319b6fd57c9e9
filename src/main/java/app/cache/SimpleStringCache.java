/*
 * Caches non-empty strings under non-empty keys in one static map that the first accepted put
 * creates; before that, get returns null and contains returns false.
 */
package app.cache;

import android.text.TextUtils;

import java.util.HashMap;

import app.logging.Logger;

public class SimpleStringCache {
    public static HashMap<String, String> map;


    public static void clear() {
        if (map != null) map.clear();
    }

    public static String get(String key) {
        // Every requested key is logged, empty ones included, before it is checked.
        Logger.log(key);
        String caption = null;
        if (!TextUtils.isEmpty(key) && map != null) {
            caption = (map.get(key));
        }
        return caption;
    }

    public static boolean contains(String key) {
        boolean contains = false;
        if (!TextUtils.isEmpty(key) && map != null) {
            contains = (map.containsKey(key));
        }
        return contains;
    }



    public static void put(String key, String value) {
        // Empty or null keys and values are dropped, so the map never holds null and a null from
        // get means the key is absent.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
        if (map == null) map = new HashMap<>();
        map.put(key, value);
    }

}
