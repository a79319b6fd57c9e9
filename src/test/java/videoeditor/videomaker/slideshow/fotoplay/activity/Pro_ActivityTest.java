/*
 * Drives the subscription page while the billing store is unreachable. For the default group it
 * checks the fallback prices and the restore link. With the IS_T2 flag stored it checks the
 * alternate layout. It also checks that a year purchase ends in the connect-fail dialog and that a
 * restore shows no toast. assertConnectFailed is package-visible and static so
 * HolidayProActivityTest can run the same checks on its own page.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.billing2.SubscriptionStore;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.RemoteConfig;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** The subscription page as the home screen opens it; the store can't be reached, so nothing is bought. */
@RunWith(RobolectricTestRunner.class)
public class Pro_ActivityTest {

    /**
     * Launches the page the way the home screen does, with an explicit intent from the application
     * context, and runs it to the resumed state.
     */
    private ActivityController<Pro_Activity> open() {
        Context home = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(Pro_Activity.class, new Intent(home, Pro_Activity.class)).setup();
    }

    @Test
    public void showsThePlansWithTheFallbackPrices() {
        ActivityController<Pro_Activity> controller = open();
        Pro_Activity page = controller.get();
        assertEquals("$ 7.99 / year", page.pricetv2.getText().toString());
        assertEquals("One-time purchase $ 19.99", page.t1_onetime.getText().toString());
        // The restore wording must appear somewhere in the bottom text. restoreFindsNothing relies
        // on it being the last clickable span there.
        assertTrue(page.bottomtv.getText().toString().contains(page.getString(R.string.restore)));
        controller.pause().stop().destroy();
    }

    @Test
    public void theT2GroupSeesTheYearPriceWithItsMonthlyShare() {
        // The flag is written before open() so the page finds it while it is being set up.
        AppConfig.settingsStore.putBoolean(RemoteConfig.IS_T2, true); // as remote config stores "UnlockOnce"
        ActivityController<Pro_Activity> controller = open();
        Pro_Activity page = controller.get();
        // With the flag set, the T2 price block shows and the T1 year row is gone.
        assertEquals(View.VISIBLE, page.t2_pro_price_rl.getVisibility());
        assertEquals(View.GONE, page.t1_year_rl.getVisibility());
        assertEquals("$ 7.99 / year", page.t2_year_price.getText().toString());
        // The monthly share is the year price over twelve: 7.99 / 12 ≈ 0.666, shown rounded as
        // 0.67.
        assertEquals(" ($ 0.67 / month)", page.t2_year_month_price.getText().toString());
        assertEquals("$ 1.99 / month", page.t2_month_price.getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void buyingTheYearPlanEndsInTheConnectFailDialog() {
        ActivityController<Pro_Activity> controller = open();
        Pro_Activity page = controller.get();
        page.findViewById(R.id.rl_year).performClick();
        assertConnectFailed(page);
        // The failed purchase must leave the page open rather than finishing it.
        assertFalse(page.isFinishing());
        controller.pause().stop().destroy();
    }

    /** The store can't be reached: the connect-fail dialog shows and the page stays unpaid. */
    static void assertConnectFailed(android.app.Activity page) {
        // Advances one second of looper time so delayed work from the failed connection, including
        // the dialog, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reads only the most recent dialog, so any dialog shown after the failure one would be
        // checked in its place.
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals(page.getString(R.string.forgoogleerrortoast),
                ((TextView) failed.findViewById(R.id.alert_title)).getText().toString());
        // Accepts any Activity, so the same checks work for this page and for the holiday page.
        assertFalse(SubscriptionStore.hasValidEntitlement(page));
    }

    @Test
    public void restoreFindsNothing() {
        ActivityController<Pro_Activity> controller = open();
        Pro_Activity page = controller.get();
        Spanned links = (Spanned) page.bottomtv.getText();
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        // The last clickable span is taken as the restore link, and calling it directly skips
        // touch handling on the text.
        spans[spans.length - 1].onClick(page.bottomtv);
        shadowOf(Looper.getMainLooper()).idle();

        // Unlike the holiday page, a restore that finds nothing here posts no toast at all.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(SubscriptionStore.hasValidEntitlement(page));
        controller.pause().stop().destroy();
    }
}
