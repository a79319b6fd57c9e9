/*
 * Implements every ad callback as an empty method, so callers can pass it as is or override only
 * the events they handle.
 */
package ads.callback;

public class NoOpAdListener implements AdEventListener{
    @Override
    public void onAdRequested(String adUnit) {

    }

    @Override
    public void onAdFailed(int errorCode) {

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
}
