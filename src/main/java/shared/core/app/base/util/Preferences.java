package shared.core.app.base.util;

import app.util3.AnalyticsLogger;

/** Records a purchase event once (app.util3.AnalyticsLogger.logEvent) under the name SubUtil uses. */
public final class Preferences {
    public static void put(String eventName, boolean isRegister) {
        AnalyticsLogger.logEvent(eventName, isRegister);
    }
}
