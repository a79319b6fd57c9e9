/*
 * Lazily created singleton over the "touchscale" integer in AppConfig.settingsStore. A stored 1
 * means enabled, and a missing key also reads as 1. disableTouchScale writes 0. touchScaleCache
 * set to -1 means no cached value, so the store is read.
 */
package app.touch;

import app.util3.AppConfig;

public class TouchScaleSetting {
    public static TouchScaleSetting instance;
    public int touchScaleCache = -1;

    public static TouchScaleSetting getInstance() {
        if (instance == null) {
            instance = new TouchScaleSetting();
        }
        return instance;
    }

    public boolean isTouchScaleEnabled(int irrelevant) {
        // Any non-zero argument bypasses the cached value and reads the stored setting
        int cached = irrelevant != 0 ? -1 : touchScaleCache;
        // With no override and a cache of 1, this returns true without reading the store.
        boolean enabled = cached == -1
            ? AppConfig.settingsStore.getInt("touchscale", 1) == 1
            : cached == 1;
        return enabled;
    }

    /**
     * The argument is ignored; the next store read returns false.
     */
    public void disableTouchScale(int irrelevant) {
        AppConfig.settingsStore.putInt("touchscale", 0);
    }
}
