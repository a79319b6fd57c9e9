/*
 * Callbacks for one ad's lifecycle: request, failure, load, close and reward.
 */
package ads.callback;

public interface AdEventListener {

    void onAdRequested(String adUnit);

    void onAdFailed(int errorCode);

    void onAdLoaded();

    void onAdClosed();

    void onRewarded();
}
