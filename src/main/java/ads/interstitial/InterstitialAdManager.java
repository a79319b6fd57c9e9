/*
 * Shows cached interstitials and loads a rewarded ad for a screen, and passes their outcomes to
 * one ManagerListener. The constructor stores the context and string parameters, then starts a
 * rewarded load when a non-empty 'GoogleReward' parameter is present. A loaded reward ad is handed
 * to the listener; if the load fails, the 'BackAndSave' interstitial is shown instead.
 * showInterstitial takes an ad from InterstitialAdCache, attaches callbacks that report shown,
 * dismissed or failed, and removes the ad from the cache once it is dismissed or fails to show.
 * Both show paths cast the context to Activity.
 */
package ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.Map;

import ads.callback.NoOpAdListener;
import ads.reward.RewardAdLoader;
import app.logging.Logger;

public class InterstitialAdManager {

    public ManagerListener listener;

    public Context context;
    public Map<String, Object> mParams;

    /**
     * The fields are assigned before initRewardAd runs because the reward load reads mParams and
     * context, and its callbacks use listener.
     */
    public InterstitialAdManager(Context context, Map<String, Object> params, ManagerListener listener) {
        this.context = context;
        this.mParams = params;
        this.listener = listener;
        initRewardAd();
    }

    public interface ManagerListener {
        void onInterstitialDismissed();

        void onInterstitialShown();

        void onInterstitialFailed();

        void onRewardLoaded(RewardAdLoader ad);

        void onRewardDismissed();
    }

    /**
     * Returns the value only when it is a non-empty string; a missing key, a null map or an empty
     * string gives null. A value that is not a String makes the cast throw ClassCastException.
     */
    public final String getParam(String params) {
        if (mParams != null && !TextUtils.isEmpty((String) mParams.get(params))) {
            return (String) mParams.get(params);
        }
        return null;
    }

    public final void initRewardAd() {
        if (mParams != null && !TextUtils.isEmpty(getParam("GoogleReward"))){
            loadRewardAd();
        }
    }

    public final void loadRewardAd() {
        final RewardAdLoader loader = new RewardAdLoader();
        // The anonymous listener captures the final loader, so onAdLoaded hands this same instance
        // to the listener.
        loader.load(context, getParam("GoogleReward"), new NoOpAdListener() {
            @Override
            public void onAdRequested(String adUnit) {

            }

            @Override
            public void onAdFailed(int errorCode) {
                // Fall back to the interstitial when the reward ad fails
                try {
                    // Skips the fallback once the screen is destroyed or finishing; a context that
                    // is not an Activity throws here, and the catch below prints it.
                    if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())
                        return;
                    showInterstitial("BackAndSave", true, "save");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded() {
                listener.onRewardLoaded(loader);
            }

            @Override
            public void onAdClosed() {
                listener.onRewardDismissed();
            }

            @Override
            public void onRewarded() {
                // An earned reward is reported through onInterstitialShown, since ManagerListener
                // has no separate reward callback.
                listener.onInterstitialShown();
            }
        });
    }

    public void showInterstitial(final String id, boolean noAd, String action) {

        // An id with no entry, or one whose load is still pending and holds null, reports
        // onInterstitialFailed at once without showing anything.
        if (InterstitialAdCache.ads != null) {
            final InterstitialAd interstitialAd = InterstitialAdCache.ads.get(id);
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        Logger.log("insertAd2 Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Logger.log("insertAd2 Ad dismissed fullscreen content.");
                        if (listener != null) {
                            listener.onRewardDismissed();
                            listener.onInterstitialDismissed();
                        }
                        InterstitialAdCache.removeAd(id);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Logger.log("insertAd2 Ad failed to show fullscreen content.");
                        InterstitialAdCache.removeAd(id);
                        if (listener != null)
                            listener.onInterstitialFailed();
                    }

                    @Override
                    public void onAdImpression() {
                        Logger.log("insertAd2 Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Logger.log("insertAd2 Ad showed fullscreen content.");
                        if (listener != null)
                            listener.onInterstitialShown();
                    }
                });
                interstitialAd.show((Activity) context);
            } else {
                if (listener != null)
                    listener.onInterstitialFailed();
            }
        } else {
            if (listener != null)
                listener.onInterstitialFailed();
        }

    }
}
