/*
 * Stand-in for the Google Mobile Ads SDK under its short (minified) names, as the old reward page
 * (videoeditor...activity.RewardedActivity) calls it. No ad network can be reached here: every load
 * fails with the network error (code 2), reported on the main thread as offline.
 */
package e.e.b.b.a.l0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import e.e.b.b.a.f_2;
import e.e.b.b.a.m_2;
import e.e.b.b.a.o_2;
import e.e.b.b.a.s;

/** RewardedInterstitialAd: load fails with the network error, so no instance is handed out. */
public abstract class a {
    /** load */
    public static void a(Context context, String adUnitId, f_2 request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadError()));
    }

    /** setFullScreenContentCallback */
    public abstract void b(m_2 callback);

    /** show */
    public abstract void c(Activity activity, s listener);

    private static class LoadError extends o_2 {
    }
}
