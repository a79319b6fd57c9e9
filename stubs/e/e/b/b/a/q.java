/*
 * Stand-in for the Google Mobile Ads SDK under its short (minified) names, as the old reward page
 * (videoeditor...activity.RewardedActivity) calls it. No ad network can be reached here: every load
 * fails with the network error (code 2), reported on the main thread as offline.
 */
package e.e.b.b.a;

import android.content.Context;

/** MobileAds. */
public class q {
    /** initialize(context, appId) */
    public static void c(Context context, String appId) {
    }

    /** getRewardedVideoAdInstance */
    public static e.e.b.b.a.j0.c_2 a(Context context) {
        return new e.e.b.b.a.j0.c_2();
    }

    static void failLater(Runnable report) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(report);
    }
}
