package lib.utils.common.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util3.AppConfig;

/** Time texts of the template editor: clock positions, and dates. */
public class TimeFormatter {

    /** A position of milliseconds in the pattern, e.g. 75000 with "mm:ss" gives "01:15". */
    public static String formatElapsed(long millis, String pattern) {
        return AppConfig.formatSecondsTime(millis / 1000L, pattern);
    }

    /** A position of seconds in the pattern, e.g. 75 with "mm:ss" gives "01:15". */
    public static String format(long seconds, String pattern) {
        return AppConfig.formatSecondsTime(seconds, pattern);
    }

    /** The day of the week, e.g. "Monday". */
    public static String weekdayName(Date date) {
        return new SimpleDateFormat("EEEE").format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
