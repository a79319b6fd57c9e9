/*
 * Picks a bitmap size limit: the display diagonal in pixels, lowered to the canvas bitmap limit
 * and to the texture limit whenever those are positive, then logged.
 */
package app.option.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.WindowManager;

public class BitmapLoadUtils {
    private static final String TAG = "BitmapLoadUtils";

    public static int getMaxBitmapSize(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getSize(point);
        }
        // A 1080 by 1920 display gives sqrt(1080^2 + 1920^2) ≈ 2202.9, truncated to 2202; with no
        // WindowManager the point stays at 0,0 and this is 0.
        int maxBitmapSize = (int)Math.sqrt(Math.pow(point.x, 2.0) + Math.pow(point.y, 2.0));
        Canvas canvas = new Canvas();
        int limit = Math.min(canvas.getMaximumBitmapWidth(), canvas.getMaximumBitmapHeight());
        if (limit > 0) {
            maxBitmapSize = Math.min(maxBitmapSize, limit);
        }

        limit = TextureUtils.getMaxTextureSize();
        if (limit > 0) {
            maxBitmapSize = Math.min(maxBitmapSize, limit);
        }
        Log.d(TAG, "maxBitmapSize: " + maxBitmapSize);

        return maxBitmapSize;
    }
}
