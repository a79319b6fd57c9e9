/*
 * Stand-in for the Google Mobile Ads SDK under its short (minified) names, as the old reward page
 * (videoeditor...activity.RewardedActivity) calls it. No ad network can be reached here: every load
 * fails with the network error (code 2), reported on the main thread as offline.
 */
package e.e.b.b.a.l0;

import e.e.b.b.a.o_2;

/** RewardedInterstitialAdLoadCallback. */
public abstract class b_2 {
    public void onAdFailedToLoad(o_2 loadAdError) {
    }

    public void onAdLoaded(a rewardedInterstitialAd) {
    }
}
