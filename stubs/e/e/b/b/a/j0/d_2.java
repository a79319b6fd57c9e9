/*
 * Stand-in for the Google Mobile Ads SDK under its short (minified) names, as the old reward page
 * (videoeditor...activity.RewardedActivity) calls it. No ad network can be reached here: every load
 * fails with the network error (code 2), reported on the main thread as offline.
 */
package e.e.b.b.a.j0;

/** RewardedVideoAdListener. */
public interface d_2 {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    void onRewarded(b_2 rewardItem);

    void onRewardedVideoCompleted();
}
