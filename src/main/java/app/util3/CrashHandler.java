/*
 * Installs itself as the default uncaught-exception handler while keeping the previous one, so a
 * crash is reported first and then passed on. handleCrash starts a thread that sets a crash flag
 * in settings, writes a report from buildReport through CrashLogger and logs an analytics event.
 * uncaughtException waits one second for that work and then calls the previous handler.
 * buildReport puts memory and native heap figures before the stack traces.
 */
package app.util3;

import android.content.Context;
import android.os.Debug;
import android.os.Looper;

import app.logging.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.log.CrashLogger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Created eagerly; nothing is installed until init runs.
     */
    public static CrashHandler instance = new CrashHandler();

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Must run before any crash is to be caught; ctx is not used.
     */
    public void init(Context ctx) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        Logger.d("TEST", "Crash:init");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleCrash(ex);
        try {
            // The pause gives the reporting thread time to write before the previous handler runs.
            Thread.sleep(1000);
        } catch (InterruptedException e) {

            Logger.d("CrashHandler", "error : ", e);
        }
        if (defaultHandler != null) {
            defaultHandler
                    .uncaughtException(thread, ex);
        }
    }

    /**
     * Returns false only for null; true means the report thread was started, not that the report
     * was written.
     */
    public final boolean handleCrash(final Throwable ex) {
        if (ex == null) {
            return false;
        }
        // the report is written from a separate thread with its own looper
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();

                AppConfig.settingsStore.putBoolean("CrashHandler",true);

                String info = buildReport(ex);
                CrashLogger.writeLog(info);
                AnalyticsLogger.logClickEvent("CrashHandler", "error", "error");
                // Looper.loop blocks, so this thread stays alive after the report is written.
                Looper.loop();
            }
        }.start();

        return true;
    }

    /**
     * The throwable is printed with its cause chain, then each cause is printed again on its own,
     * so causes appear twice in the report.
     */
    public final String buildReport (Throwable ex){
        StringWriter stacktrace = new StringWriter();
        PrintWriter printwriter = new PrintWriter(stacktrace, true);
        ex.printStackTrace(printwriter);
        Throwable cause = ex.getCause();
        while(cause != null) {
            cause.printStackTrace(printwriter);
            cause = cause.getCause();
        }
        printwriter.close();

        final StringBuilder builder = new StringBuilder();
        // Native heap sizes come from Debug and the Java heap limits from Runtime, each formatted
        // by AppConfig.
        builder.append("System remaining memory：").append(AppConfig.getAvailableMemory()).append("\n");
        builder.append("all Heap：").append(AppConfig.formatFileSizeBytes(Debug.getNativeHeapSize())).append("\n");
        builder.append("use Heap：").append(AppConfig.formatFileSizeBytes(Debug.getNativeHeapAllocatedSize())).append("\n");
        builder.append("free Heap：").append(AppConfig.formatFileSizeBytes(Debug.getNativeHeapFreeSize())).append("\n");
        builder.append("maxMemory：").append(AppConfig.formatFileSizeBytes(Runtime.getRuntime().maxMemory())).append("\n");
        builder.append("freeMemory：").append(AppConfig.formatFileSizeBytes(Runtime.getRuntime().freeMemory())).append("\n");
        builder.append("totalMemory：").append(AppConfig.formatFileSizeBytes(Runtime.getRuntime().totalMemory())).append("\n");
        builder.append(stacktrace.toString());
        String reportString = builder.toString();
        builder.setLength(0);

        return reportString;
    }
}
