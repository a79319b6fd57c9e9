/* Stand-in for the AppLovin MAX SDK (no ad network here): every load fails as offline. */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

/** What the interstitial and rewarded ads share: a load reports the no-network error. */
abstract class MaxFullscreenAd {
    static final int NO_NETWORK = -1009;
    private final String adUnitId;
    private MaxAdListener listener;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    void listen(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError() {
                    public int getCode() { return NO_NETWORK; }
                    public String getMessage() { return "No network"; }
                });
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void showAd() {
    }

    /** A destroyed ad calls its listener no more. */
    public void destroy() {
        listener = null;
    }
}
