/*
 * Keeps loaded interstitial ads in a static map keyed by the caller's ad key, shared by the whole
 * process. preload reserves the key with a null value and asks the ads SDK to load the unit that
 * AdConfig maps the key to. On success the placeholder is replaced by the loaded ad; on failure
 * the key is dropped, so a later preload can try again. removeAd also clears the ad's full-screen
 * callback before dropping it.
 */
package ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.HashMap;

import app.ads.AdConfig;
import app.logging.Logger;

public class InterstitialAdCache {

    public static HashMap<String, InterstitialAd> ads = new HashMap<>();

    public static void removeAd(String id) {
        Logger.log("destoryAd " + id);
        if (ads.containsKey(id)) {
            InterstitialAd ad = ads.remove(id);
            if (ad != null) {
                ad.setFullScreenContentCallback(null);
            }
        }
    }

    public static void preload(Context context, final String adId) {

        if (ads.containsKey(adId))
            return;
        // Reserve the key so the same ad is not requested twice while loading
        ads.put(adId, null);
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();

        InterstitialAd.load(context, AdConfig.getInstance().getAdId(adId), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Goes through removeAd so any ad already under the key loses its full-screen
                // callback before the new one takes its place.
                removeAd(adId);
                ads.put(adId, interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Logger.log(adId + "  " + loadAdError.toString());
                removeAd(adId);
            }
        });
    }
}
