package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ads.callback.NoOpAdListener;
import ads.interstitial.InterstitialAdCache;
import ads.nativead.NativeAdBanner;
import ads.reward.RewardAdLoader;

/** With no ad network every load fails; the app's ad classes report it and stay usable. */
@RunWith(RobolectricTestRunner.class)
public class AdLoadingOfflineTest {

    private static class Failures extends NoOpAdListener {
        final List<Integer> codes = new ArrayList<>();

        @Override
        public void onAdFailed(int errorCode) {
            codes.add(errorCode);
        }
    }

    @Test
    public void aFailedInterstitialFreesItsSlotSoALaterPreloadRetries() {
        Context app = RuntimeEnvironment.getApplication();
        InterstitialAdCache.preload(app, "Gift");
        assertTrue(InterstitialAdCache.ads.containsKey("Gift"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(InterstitialAdCache.ads.containsKey("Gift"));
    }

    @Test
    public void rewardAndNativeLoadsReportTheErrorAndShowingNothingReports404() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Failures reward = new Failures();
        RewardAdLoader loader = new RewardAdLoader();
        loader.load(activity, "reward-unit", reward);
        Failures nativeAd = new Failures();
        new NativeAdBanner(activity, "native-unit", NativeAdBanner.AdPlacement.Banner, nativeAd);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), reward.codes);
        assertEquals(List.of(2), nativeAd.codes);

        loader.show(activity);
        assertEquals(List.of(2, 404), reward.codes);
    }
}
