/*
 * Logs each requested ad unit at debug level under a fixed tag; the load, close and reward
 * callbacks and the extra view-ready hook do nothing.
 */
package ads.callback;

import android.view.View;

import app.logging.Logger;

public class DefaultAdListener implements AdEventListener {
    @Override
    public void onAdRequested(String adUnit) {
        Logger.debug("广告", "加载广告ID " + adUnit);
    }

    @Override
    public void onAdFailed(int errorCode) {
        throw null;
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onRewarded() {

    }

    /**
     * Not part of AdEventListener, so only code holding this class can reach it.
     */
    public void onViewReady(View ad) {

    }

}
