/*
 * Covers the offer page that grants a day of Pro after a rewarded ad. The offline test follows
 * both activities. The page starts the ad activity for a result, the ad activity shows a loading
 * dialog and then a retry dialog, retrying keeps it open, and closing finishes it with
 * RESULT_CANCELED. The test then hands that result to the page itself. The second test skips the
 * ad activity and gives the page RESULT_OK directly, checking the entitlement and the swap from
 * offer text to countdown.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AdIds;
import app.billing2.SubscriptionStore;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** The T2 offer: Pro for a day after watching an ad (ProAdActivity -> AppLovinRewardedActivity). */
@RunWith(RobolectricTestRunner.class)
public class ProAdActivityTest {

    @Test
    public void offlineTheAdPageOffersARetryAndClosingItKeepsProLocked() {
        app.ads.prefs.AppConfig.packageName = "videoeditor.videomaker.slideshow.fotoplay"; // as ShowActivity sets it
        ActivityController<ProAdActivity> controller = Robolectric.buildActivity(ProAdActivity.class).setup();
        ProAdActivity page = controller.get();
        page.findViewById(R.id.pro_ad_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AppLovinRewardedActivity.class.getName(), next.intent.getComponent().getClassName());
        // Pins the request code the page uses to start the ad, so a change to it shows up here.
        assertEquals(1010, next.requestCode);

        // AppLovin fails (-1009), the AdMob fallback fails too: the page offers to try again.
        AppLovinRewardedActivity ad = Robolectric.buildActivity(AppLovinRewardedActivity.class, next.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowDialog keeps every shown dialog in order, so the first one is the loading dialog
        // while the latest one is the retry offer.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertEquals(page.getString(R.string.new_ad_loading_ad),
                ((TextView) loading.findViewById(AdIds.exitMessage)).getText().toString());
        Dialog retry = ShadowDialog.getLatestDialog();
        assertTrue(retry.isShowing());
        assertEquals(page.getString(R.string.ad_free_title_alt),
                ((TextView) retry.findViewById(AdIds.contentText)).getText().toString());

        // Trying again fails the same way and the same dialog comes back.
        retry.findViewById(AdIds.acceptButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(retry.isShowing());
        // A failed retry leaves the ad activity open and shows the same dialog instance again.
        assertFalse(ad.isFinishing());

        retry.findViewById(AdIds.closeButton).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ad).getResultCode());

        // Robolectric does not route one activity's result into another, so the test delivers the
        // cancel to the page by hand. The offer text must stay visible afterwards.
        shadowOf(page).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.pro_ad_tv).getVisibility());
        assertFalse(SubscriptionStore.hasValidEntitlement(page));
        controller.pause().stop().destroy();
    }

    @Test
    public void aWatchedAdUnlocksProForOneDay() {
        ActivityController<ProAdActivity> controller = Robolectric.buildActivity(ProAdActivity.class).setup();
        ProAdActivity page = controller.get();
        page.findViewById(R.id.pro_ad_btn).performClick();
        ShadowActivity.IntentForResult next = shadowOf(page).getNextStartedActivityForResult();

        // An OK result with an empty intent is enough to grant the entitlement, with no ad
        // activity involved.
        shadowOf(page).receiveResult(next.intent, Activity.RESULT_OK, new Intent());
        assertTrue(SubscriptionStore.hasValidEntitlement(page));
        // Once Pro is granted, the offer text hides and the countdown text shows.
        assertEquals(View.GONE, page.findViewById(R.id.pro_ad_tv).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.pro_cutdown_tv).getVisibility());
        controller.pause().stop().destroy();
    }
}
