package app.util3;

import android.os.Build;

/** Tells which system UI the device runs: 1 MIUI, 2 Flyme, 3 the standard Android one. */
public class RomChecker {

    public static int getRomType() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return 1;
        }
        if ("meizu".equalsIgnoreCase(Build.MANUFACTURER) || Build.DISPLAY.toLowerCase().contains("flyme")) {
            return 2;
        }
        return 3;
    }

    /** The standard UI takes the light status bar flags; MIUI and Flyme use their own. */
    public static boolean needsSystemUiFlags() {
        return getRomType() == 3;
    }
}
