/*
 * Every named entry point funnels into d(tag, msg) at debug level, so tags differ but levels do
 * not: warn, info and verbose all write debug lines. Only error uses Log.e, always with the fixed
 * TAG. Messages pass through String.valueOf, so a null message prints as "null" instead of
 * throwing. trace, mark and log() add the first stack frame outside this class, so the line names
 * the calling method.
 */
package app.logging;

import android.util.Log;

/**
 * The app's debug log, imported under many package names; writes to logcat only while enabled
 * (FotoPlayApplication turns it on for debuggable builds).
 */
public class Logger {
    public static final String TAG = "FotoPlay";
    /**
     * This is a static flag, and nothing synchronizes it. It stays false until setEnabled(true),
     * so every message sent earlier is dropped rather than buffered.
     */
    public static boolean enabled;

    public static void setEnabled(boolean on) { enabled = on; }

    public static void log(Object msg) { d(TAG, msg); }
    public static void log() { trace(); }
    public static void d(Object msg) { d(TAG, msg); }
    public static void debug(Object msg) { d(TAG, msg); }
    public static void debug(String tag, Object msg) { d(tag, msg); }
    public static void logWithTag(String tag, Object msg) { d(tag, msg); }
    public static void logTagged(String tag, Object msg) { d(tag, msg); }
    public static void logScript(Object msg) { d(TAG, msg); }
    public static void verbose(String tag, Object msg) { d(tag, msg); }
    public static void info(String tag, Object msg) { d(tag, msg); }
    public static void warn(String tag, Object msg) { d(tag, msg); }
    public static void error(Object msg) { if (enabled) Log.e(TAG, String.valueOf(msg)); }
    /**
     * Only the condition's value is logged; a false condition neither throws nor stops the caller.
     */
    public static void check(boolean condition) { d(TAG, "check " + condition); }

    /** Marks that a line was reached, with its caller. */
    public static void trace() { d(TAG, "at " + callerFrame()); }

    /**
     * Walks the new Throwable's frames from the innermost out and returns the first whose class is
     * not Logger, which skips trace, mark and log(). It returns null if every frame is Logger's,
     * and the line then reads "at null".
     */
    private static StackTraceElement callerFrame() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (!e.getClassName().equals(Logger.class.getName())) return e;
        }
        return null;
    }
    public static void mark() { trace(); }

    public static void d(String tag, Object msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg, Throwable t) {
        if (enabled) Log.d(tag, String.valueOf(msg), t);
    }
}
