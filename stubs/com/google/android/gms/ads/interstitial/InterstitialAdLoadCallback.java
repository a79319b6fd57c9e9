/* Stand-in for the Google Mobile Ads SDK: told when an interstitial loads or fails to load. */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
