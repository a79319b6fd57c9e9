/*
 * Holds two independent static string maps, primary and secondary, each created on its first
 * accepted put; a lookup on a map not yet created, or with an empty key, returns null or false.
 * Only getPrimary logs the requested key.
 */
package app.cache;

import android.text.TextUtils;

import java.util.HashMap;

import app.logging.Logger;

public class StringCache {
    public static HashMap<String, String> secondaryMap;
    public static HashMap<String, String> primaryMap;

    /**
     * Empties the maps but keeps them, so later puts reuse the same instances.
     */
    public static void clearAll() {
        if (primaryMap != null) primaryMap.clear();
        if (secondaryMap != null) secondaryMap.clear();
    }

    public static String getPrimary(String key) {
        Logger.log(key);
        String caption = null;
        if (!TextUtils.isEmpty(key) && primaryMap != null) {
            caption = (primaryMap.get(key));
        }
        return caption;
    }

    public static String getSecondary(String key) {
        String caption = null;
        if (!TextUtils.isEmpty(key) && secondaryMap != null) {
            caption = (secondaryMap.get(key));
        }
        return caption;
    }

    public static boolean containsPrimary(String key) {
        boolean contains = false;
        if (!TextUtils.isEmpty(key) && primaryMap != null) {
            contains = (primaryMap.containsKey(key));
        }
        return contains;
    }

    public static boolean containsSecondary(String key) {
        boolean contains = false;
        if (!TextUtils.isEmpty(key) && secondaryMap != null) {
            contains = (secondaryMap.containsKey(key));
        }
        return contains;
    }

    public static void putPrimary(String key, String value) {
        // Empty or null keys and values are ignored, so neither map ever stores null, and a null
        // from getPrimary means the key is absent.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
        if (primaryMap == null) primaryMap = new HashMap<>();
        primaryMap.put(key, value);
    }

    public static void putSecondary(String key, String value) {
        // Same rule as putPrimary; the two maps never share entries, so one key can hold a
        // different value in each.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
        if (secondaryMap == null) secondaryMap = new HashMap<>();
        secondaryMap.put(key, value);
    }
}
