/*
 * Stand-in for the Google Mobile Ads SDK under its short (minified) names, as the old reward page
 * (videoeditor...activity.RewardedActivity) calls it. No ad network can be reached here: every load
 * fails with the network error (code 2), reported on the main thread as offline.
 */
package e.e.b.b.a;

import android.content.Context;

/** InterstitialAd (the old API): never loads. */
public class n_2 {
    private c_2 listener;

    public n_2(Context context) {
    }

    /** setAdUnitId */
    public void f(String adUnitId) {
    }

    /** setAdListener */
    public void d(c_2 listener) {
        this.listener = listener;
    }

    /** isLoaded */
    public boolean b() {
        return false;
    }

    /** loadAd: fails with the network error */
    public void c(f_2 request) {
        q.failLater(() -> {
            if (listener != null) listener.onAdFailedToLoad(2);
        });
    }

    /** show: nothing is loaded, so nothing shows */
    public void i() {
    }
}
