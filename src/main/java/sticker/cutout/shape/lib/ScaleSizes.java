package sticker.cutout.shape.lib;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.SystemClock;

/**
 * Shared state of the cutout/shape screens: the screen density (density, scale and baseSize are
 * all px per dp), the bitmap handed to and from NewCutoutActivity, the gallery pick request, and a
 * tap debounce.
 */
public class ScaleSizes {
    public static float density = Resources.getSystem().getDisplayMetrics().density;
    public static float scale = density;
    public static float baseSize = density;

    /** The image the cutout screen opens with (DIY collage launch). */
    public static Bitmap pendingBitmap;
    /** The cut-out result the cutout screen saves. */
    public static Bitmap sharedBitmap;

    public static final int pickRequestCode = 0x1001;
    public static final int pickResultOk = Activity.RESULT_OK;

    private static final long DEFAULT_DEBOUNCE_MS = 500;
    private static long lastPassTime;

    public static boolean passDebounce() {
        return passDebounce(DEFAULT_DEBOUNCE_MS);
    }

    /** True when at least intervalMs passed since the last tap that passed. */
    public static synchronized boolean passDebounce(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastPassTime != 0 && now - lastPassTime < intervalMs) {
            return false;
        }
        lastPassTime = now;
        return true;
    }
}
