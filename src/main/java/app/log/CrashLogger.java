/*
 * Appends crash and diagnostic text to log files in the app's log directory on external storage,
 * each entry on a new line after a formatted time. writeLog and writeLogToFile hand each write to
 * a new thread running appendToFile, which first makes sure the file exists through createFile.
 * pruneOldLogs marks each day in crash.log, keeps the marked days as JSON in the settings store
 * and cuts the log back to its last week. Paths are built from AppConfig.sdCardPath, which must be
 * set before the class is first used.
 */
package app.log;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import app.logging.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.download.FileDownloader;
import app.util3.AppConfig;

public class CrashLogger {
    public static String logDir = "/log/";
    public static String crashLogName = "crash.log";
    public static String crashCLogName = "crashc.log";
    public static String proCrashLogName = "crashPRO.log";
    public static String crashZipName = "crash.zip";
    public static String signalFlagName = "signal.flg";
    public static String[] logPaths;
    /**
     * Fixed when the class loads, so a later change to the storage path does not reach it.
     */
    public static String signalFlagPath = AppConfig.sdCardPath + FileDownloader.localRootDir + logDir + signalFlagName;
    public static String dateSplitMarker = "----datesplit===>";
    public static String dateListKey = "==datelist==";


    /**
     * A directory at the path is deleted first, which works only if it is empty; a missing log
     * directory and file are then created. Errors are printed, not thrown.
     */
    public static void createFile(String path) {
        try {
            File f = new File(path);
            if (f.isDirectory()) {
                f.delete();
            }
            if (!f.exists()) {
                new File(AppConfig.sdCardPath + FileDownloader.localRootDir + logDir).mkdirs();
                f.createNewFile();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    static {
        final String crashZipPath = AppConfig.sdCardPath + FileDownloader.localRootDir + logDir + crashZipName;


    }

    public static void deleteFile(String path) {
        File f = new File(path);
        if (f.isDirectory()) {
            f.delete();
        } else if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Writes today's date marker to the log, drops stored dates older than seven days
     * and keeps only the log text after the newest dropped date.
     */
    public static void pruneOldLogs() {
        SimpleDateFormat format = AppConfig.getChineseDateFormat("yyyy-MM-dd ");
        String path = getLogPaths()[0];
        String dateNow = format.format(new Date());
        String segment = "\n\n" + dateSplitMarker + dateNow + "\n\n";
        try {
            appendToFile(path, segment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dateNowList = AppConfig.settingsStore.getString(dateListKey, "");
        if (TextUtils.isEmpty(dateNowList)) {
            ArrayList<String> list = new ArrayList();
            list.add(dateNow);
            AppConfig.settingsStore.putString(dateListKey, AppConfig.gson.toJson(list));
            list.clear();
        } else {
            ArrayList<String> list = AppConfig.gson.fromJson(dateNowList, new TypeToken<ArrayList<String>>() {
            }.getType());
            // An empty stored list is left as it is, and today's date is not recorded.
            if (list != null && list.size() != 0) {
                try {
                    int j = -1;
                    String dateToDelete = "";
                    // Both times are parsed from day-only strings, so the time of day drops out.
                    long now = format.parse(dateNow).getTime();
                    // Counts the leading dates that are at least seven days old and stops at the
                    // first newer one, relying on the list's order; dates are appended only at its
                    // end. Example: dates 10, 8 and 3 days old give j = 1 and make the 8-day date
                    // dateToDelete; indexes 1 and 0 are removed, leaving the 3-day date.
                    for (String dateFromList : list) {
                        long diff = now - format.parse(dateFromList).getTime();
                        // 604800000 ms is seven days (7 × 24 × 3600 × 1000).
                        if (diff >= 604800000) {
                            dateToDelete = dateFromList;
                            j++;
                        } else {
                            break;
                        }
                    }
                    if (j != -1) {
                        for (int i = j; i >= 0; i--) {
                            list.remove(i);
                        }
                    }
                    if (list.size() < 1) {
                        list.add(dateNow);
                    }else{

                        // Several runs on one day store the date once, though each run writes its
                        // own marker to the log.
                        if (!list.get(list.size()-1).equals(dateNow)) {
                            list.add(dateNow);
                        }
                    }
                    AppConfig.settingsStore.putString(dateListKey, AppConfig.gson.toJson(list));
                    list.clear();
                    if (j == -1) {
                        return;
                    }
                    // Everything up to and including the marker of the newest dropped day is
                    // discarded. If that marker isn't in the file, split yields one segment and
                    // the log is kept whole.
                    File file = new File(path);
                    String content = AppConfig.readFileToString(file);
                    final String[] segments = content.split(dateSplitMarker + dateToDelete);
                    if (segments != null && segments.length > 1) {
                        // The remainder is written back through writeLog, so it is appended on a
                        // background thread with a new time prefix.
                        deleteFile(path);
                        final String lastSegment = segments[segments.length - 1];
                        writeLog(lastSegment);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Built on the first call and cached. Index 0 is crash.log, used by writeLog and pruneOldLogs;
     * 1 and 2 are the other two logs.
     */
    public static String[] getLogPaths() {
        if (logPaths == null) {
            logPaths = (new String[]{AppConfig.sdCardPath + FileDownloader.localRootDir + logDir + crashLogName,
                    AppConfig.sdCardPath + FileDownloader.localRootDir + logDir + crashCLogName,
                    AppConfig.sdCardPath + FileDownloader.localRootDir + logDir + proCrashLogName
            });
        }
        return logPaths;
    }

    public static void writeLog(String msg) {
        writeLogToFile(msg, 0);
    }

    /**
     * Each call starts its own thread, so writes from separate calls have no guaranteed order in
     * the file. logIndex must be 0, 1 or 2.
     */
    public static void writeLogToFile(final String msg, int logIndex) {
        final String path = getLogPaths()[logIndex];
        if (TextUtils.isEmpty(app.ads.prefs.AppConfig.appLabel)) {
            app.ads.prefs.AppConfig.appLabel = AppConfig.sdCardPath;
        }
        try {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        appendToFile(path, msg);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }).start();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            System.gc();
            System.runFinalization();
        }
    }

    /**
     * Writes a line break, the string from AppConfig.formatNowByType, "-->" and the message in
     * append mode; the writer is closed even if a write fails.
     */
    private static void appendToFile(String path, String msg) throws IOException {
        CrashLogger.createFile(path);
        FileWriter fw = new FileWriter(path, true);
        try {
            fw.write("\r\n");
            fw.write(AppConfig.formatNowByType(AppConfig.zeroCode) + "-->" + msg);
        } finally {
            fw.close();
        }
    }

    /**
     * Sends the full stack trace both to the crash log and to Logger.
     */
    public static void logException(Exception e1) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            e1.printStackTrace(pw);
            String stackTrace = sw.toString();
            writeLog(stackTrace);
            Logger.log(stackTrace);
            sw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
