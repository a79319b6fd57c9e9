package shared.app.common.base.activity;

/**
 * What a screen hears about the interstitial it asked BaseActivity.showInsertAd to show: none
 * loaded (as offline), shown, or closed. Each does nothing unless overridden.
 */
public class InsertAdListener {
    public void onAdLoadError(int errorCode) {
    }

    public void onAdShown() {
    }

    public void onAdClosed() {
    }
}
