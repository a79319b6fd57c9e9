/*
 * Stand-in for the Google Mobile Ads SDK under its short (minified) names, as the old reward page
 * (videoeditor...activity.RewardedActivity) calls it. No ad network can be reached here: every load
 * fails with the network error (code 2), reported on the main thread as offline.
 */
package e.e.b.b.a.j0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import e.e.b.b.a.f_2;

/** RewardedVideoAd: never loads. */
public class c_2 {
    private d_2 listener;

    public c_2() {
    }

    /** setRewardedVideoAdListener */
    public void W(d_2 listener) {
        this.listener = listener;
    }

    /** loadAd: fails with the network error */
    public void S(String adUnitId, f_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRewardedVideoAdFailedToLoad(2);
        });
    }

    /** isLoaded */
    public boolean R() {
        return false;
    }

    /** show */
    public void U() {
    }

    /** resume */
    public void T(Context context) {
    }

    /** pause */
    public void X(Context context) {
    }

    /** destroy */
    public void V(Context context) {
        listener = null;
    }
}
