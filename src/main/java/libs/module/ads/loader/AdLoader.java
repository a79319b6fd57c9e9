/*
 * Builds an InterstitialAdManager in the constructor and forwards each ManagerListener event to
 * the matching Callback method. Callers therefore deal only with Callback and RewardAd.
 */
package libs.module.ads.loader;

import android.content.Context;

import java.util.Map;

import ads.interstitial.InterstitialAdManager;
import ads.reward.RewardAdLoader;
import libs.module.ads.formats.google.RewardAd;

/**
 * The rewarded-ad loader (ads.interstitial.InterstitialAdManager) under the name and callback
 * names AppLovinRewardedActivity uses. params holds the unit ids under "GoogleReward" and
 * "GoogleRewardInsert"; the load starts at once.
 */
public class AdLoader {

    public interface Callback {
        void showRewardAd(RewardAd rewardAd);

        void rewarded();

        void loadError();

        void adDismissed();

        void reLoadInsert();
    }

    public AdLoader(Context context, Map<String, Object> params, final Callback callback) {
        // The manager is not kept in a field; only its listener holds callback, so this object has
        // no method to reach the manager later.
        new InterstitialAdManager(context, params, new InterstitialAdManager.ManagerListener() {
            @Override
            public void onInterstitialDismissed() {
                callback.reLoadInsert();
            }

            @Override
            public void onInterstitialShown() {
                // The interstitial being shown is what the Callback receives as rewarded(); an
                // interstitial dismissal goes to reLoadInsert instead.
                callback.rewarded();
            }

            @Override
            public void onInterstitialFailed() {
                callback.loadError();
            }

            @Override
            public void onRewardLoaded(RewardAdLoader ad) {
                // Each loaded reward ad gets a new RewardAd wrapper, whose show passes straight to
                // the loader's show.
                callback.showRewardAd(new RewardAd(ad));
            }

            @Override
            public void onRewardDismissed() {
                callback.adDismissed();
            }
        });
    }
}
