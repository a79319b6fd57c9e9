package libs.module.ads.formats.google;

import android.app.Activity;

import ads.reward.RewardAdLoader;

/** A loaded rewarded ad (ads.reward.RewardAdLoader) under the name AppLovinRewardedActivity uses. */
public class RewardAd {
    private final RewardAdLoader loader;

    public RewardAd(RewardAdLoader loader) {
        this.loader = loader;
    }

    public void show(Activity activity) {
        loader.show(activity);
    }
}
