/*
 * Loads one rewarded ad and shows it later, sending every outcome to the AdEventListener passed to
 * load. load stores the listener, reports the requested unit and keeps the ad when the SDK returns
 * it. show registers the reward and full-screen callbacks, then clears the held ad, so each loaded
 * ad is shown only once. Calling show before a load has succeeded reports failure code 404
 * instead, and any exception during show is printed rather than thrown.
 */
package ads.reward;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.AdConfig;
import ads.callback.AdEventListener;
import ads.interstitial.Logger;

public class RewardAdLoader {

    public RewardedAd rewardedAd;
    /**
     * Set by load and used again by show, so a second load changes where all later callbacks go.
     */
    public AdEventListener callback;

    public void load(Context context, String rewardAdId, final AdEventListener listener) {
        callback = listener;
        // Swap in the test ad unit when the flag is set
        if (AdConfig.initialized)
            rewardAdId = AdConfig.testRewardedId;
        listener.onAdRequested(rewardAdId);
        RewardedAd.load(context, rewardAdId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                super.onAdLoaded(ad);
                // The loaded ad is kept, not shown; the caller decides when to call show.
                rewardedAd = ad;
                callback.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                callback.onAdFailed(loadAdError.getCode());
            }
        });
    }

    public void show(Activity activity) {
        try {
            if (rewardedAd != null && callback != null) {
                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        callback.onRewarded();
                        Logger.getInstance().writeLog("Ad - RewardAd onUserEarnedReward");
                    }
                });
                // Dismissal goes to onAdClosed and a show error goes to onAdFailed with the SDK
                // code; impression and shown events are only logged.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        callback.onAdClosed();
                        Logger.getInstance().writeLog("Ad - onAdDismissedFullScreenContent");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        callback.onAdFailed(adError.getCode());
                        Logger.getInstance().writeLog("Ad - onAdFailedToShowFullScreenContent");
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Logger.getInstance().writeLog("Ad - onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        Logger.getInstance().writeLog("Ad - onAdShowedFullScreenContent");
                    }
                });
                // Cleared after show, so a repeated call reports 404 instead of showing the same
                // ad again.
                rewardedAd = null;
            } else {
                if (callback != null) {
                    Logger.getInstance().writeLog("Ad - 404");
                    // 404 is a fixed code from this class, not an SDK error code, and it is sent
                    // only when a listener exists.
                    callback.onAdFailed(404);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
