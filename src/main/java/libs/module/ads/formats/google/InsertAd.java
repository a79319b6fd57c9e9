package libs.module.ads.formats.google;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/** A loaded interstitial ad under the name AppLovinRewardedActivity uses. */
public class InsertAd {
    private final InterstitialAd ad;

    public InsertAd(InterstitialAd ad) {
        this.ad = ad;
    }

    public void show(Activity activity) {
        ad.show(activity);
    }
}
