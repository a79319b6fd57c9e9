package app.recorder.log;

import android.util.Log;

/** Stand-in for the recorder library's logger (com.zlw recorderlib, not served). */
public class RecordLog {
    public static boolean enabled;

    public static void logError(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }
}
