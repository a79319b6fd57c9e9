/*
 * Sends analytics events through one shared FirebaseAnalytics instance that callers install with
 * setAnalytics. Until that instance is set, every method skips the send but does not fail.
 * logSaveOver sends a generic event on each call, plus a branded pair only once, guarded by a
 * persisted flag. logEvent can drop repeat names within the process using the static map, and
 * logClickEvent sends a branded click event carrying one string extra. Each method catches its own
 * exceptions and only prints them, so a failed send never reaches the caller.
 */
package app.util3;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsLogger {

    /**
     * Stays null until setAnalytics runs; each method checks for null and skips the send instead
     * of throwing.
     */
    public static FirebaseAnalytics analytics;

    /**
     * Maps each event name already sent by logEvent with isRegister true to itself. It lives only
     * in memory, so the once-per-name rule starts over in each process.
     */
    public static Map<String, String> loggedEvents = new HashMap<>();

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public static void logSaveOver() {
        try {
            FirebaseAnalytics analytics = AnalyticsLogger.getAnalytics();
            Bundle bundle = new Bundle();
            if (analytics != null) {
                analytics.logEvent("save_over", bundle);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }


        try {
            // The flag is written only after a non-null instance has sent the branded events, so
            // calls made before setAnalytics do not use up the one-time send.
            if (!AppConfig.settingsStore.getBoolean("save_over", false)) {
                FirebaseAnalytics analytics = AnalyticsLogger.getAnalytics();
                Bundle bundle = new Bundle();
                if (analytics != null) {
                    if (AppConfig.isSliderBranding) {
                        analytics.logEvent("fotoslider_save_over", bundle);
                        analytics.logEvent("save_over_adwords_fotoslider", bundle);
                    } else {
                        Logger.log("fotoplay_save_over_adwords");
                        analytics.logEvent("fotoplay_save_over", bundle);
                        analytics.logEvent("save_over_adwords_fotoplay", bundle);
                    }
                    AppConfig.settingsStore.putBoolean("save_over", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(String eventName, boolean isRegister) {
        try {
            if (isRegister) {
                // send each such event only once per process
                if (TextUtils.isEmpty(loggedEvents.get(eventName))) {
                    loggedEvents.put(eventName, eventName);
                    Logger.log("[Firebase Event] " + eventName);
                    FirebaseAnalytics analytics = AnalyticsLogger.getAnalytics();
                    if (analytics != null) {
                        analytics.logEvent(eventName, new Bundle());
                    }
                }
            } else {
                Logger.log("[Firebase Event] " + eventName);
                FirebaseAnalytics analytics = AnalyticsLogger.getAnalytics();
                if (analytics != null) {
                    analytics.logEvent(eventName, new Bundle());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logClickEvent(String param, String value, String appName) {

        try {
            FirebaseAnalytics analytics = AnalyticsLogger.getAnalytics();
            Bundle bundle = new Bundle();
            // The value argument becomes the bundle key and appName becomes its string value.
            bundle.putString(value, appName);
            if (analytics != null) {
                if (AppConfig.isSliderBranding) {
                    analytics.logEvent("Event_Click_Fotoslider", bundle);
                } else {
                    analytics.logEvent("Event_Click_Fotoplay", bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any event can reach Firebase; passing null turns sending off again.
     */
    public static void setAnalytics(FirebaseAnalytics firebaseAnalytics) {
        analytics = firebaseAnalytics;
    }
}
