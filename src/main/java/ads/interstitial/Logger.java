/*
 * Writes log messages to the app logger. For one configured package it also appends each message,
 * with a timestamp, to a crash log file on a background thread. getInstance lazily creates one
 * shared instance without synchronization. formatTime chooses a date or time pattern by mode and
 * formats the current time with it.
 */
package ads.interstitial;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.ads.prefs.AppConfig;

public class Logger {

    public static Logger instance;
    /**
     * Mode values for formatTime; any value other than modeDate, modeTime or modeMinSec, not only
     * modeDefault, gives the full date and time.
     */
    public static int modeDate = 1;
    public static int modeTime = 2;
    public static int modeDefault = 0;
    public static int modeMinSec = 3;

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public static SimpleDateFormat createFormatter(String formate) {
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads.
        return new SimpleDateFormat(formate, Locale.SIMPLIFIED_CHINESE);
    }

    public static String formatTime(int mode) {
        SimpleDateFormat inner;
        if (mode == modeDate) {
            inner = createFormatter("yyyy-MM-dd ");
        } else if (mode == modeTime) {
            inner = createFormatter("HH:mm:ss ");
        } else if (mode == modeMinSec) {
            inner = createFormatter("mm:ss ");
        } else {
            inner = createFormatter("yyyy-MM-dd HH:mm:ss");
        }
        return inner.format(new Date());
    }

    public void writeLog(final String message) {

        try {
            app.logging.Logger.log(message);
            String packageName = AppConfig.packageName;
            // Only this package also appends the message to a log file
            if (packageName.equals("videoeditor.videomaker.slideshow.fotoplay")) {
                final String logPath = AppConfig.appLabel + "/FotoPlay/.photoplay/log/crash.log";
                try {
                    // Each message starts its own thread, which opens the file in append mode,
                    // writes a line break and then the timestamped text, and closes the file;
                    // write errors are only printed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileWriter fw = new FileWriter(logPath, true);
                                fw.write("\r\n");
                                fw.write(formatTime(modeDefault) + "-->" + message);
                                fw.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    System.gc();
                    System.runFinalization();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
