/*
 * Drives the holiday offer page under Robolectric while no billing store can be reached. It checks
 * the fallback prices the page shows. It checks that a purchase tap ends in the connect-fail check
 * shared with Pro_ActivityTest. It checks that the restore link leaves the user without an
 * entitlement. Each test builds the page through open(), acts on it, and then runs pause, stop and
 * destroy so the activity's lifecycle ends before the next test starts.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import app.billing2.SubscriptionStore;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** The holiday offer page as the home screen opens it; the store can't be reached, so nothing is bought. */
@RunWith(RobolectricTestRunner.class)
public class HolidayProActivityTest {

    /**
     * Builds the page from an explicit intent on the application context, as a launch from the
     * home screen would. setup() runs create, start and resume and makes the window visible, so
     * the views can be read and clicked right away.
     */
    private ActivityController<HolidayProActivity> open() {
        Context home = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(HolidayProActivity.class, new Intent(home, HolidayProActivity.class)).setup();
    }

    @Test
    public void showsTheOfferWithTheFallbackPrices() {
        ActivityController<HolidayProActivity> controller = open();
        HolidayProActivity page = controller.get();
        // These strings come from the page's fallback when the store returns no product details,
        // so changing the fallback text means changing these three assertions.
        assertEquals("First year for $ 7.99", page.introductiontv.getText().toString());
        assertEquals("Offer ends soon, then $ 7.99", page.pricetv2.getText().toString());
        assertEquals("One-time purchase $ 19.99", page.one_time_purchase.getText().toString());
        // The countdown's dark figures sit on a light strip.
        assertNotEquals(Color.BLACK, page.pro_time_continer.backgroundColor);
        controller.pause().stop().destroy();
    }

    @Test
    public void buyingTheOfferEndsInTheConnectFailDialog() {
        ActivityController<HolidayProActivity> controller = open();
        HolidayProActivity page = controller.get();
        // The tap starts a purchase against the unreachable store, and assertConnectFailed
        // advances the looper one second so the failure dialog has time to appear.
        page.findViewById(R.id.year).performClick();
        Pro_ActivityTest.assertConnectFailed(page);
        controller.pause().stop().destroy();
    }

    @Test
    public void restoreFindsNothingAndLeavesThePageUnpaid() {
        ActivityController<HolidayProActivity> controller = open();
        HolidayProActivity page = controller.get();
        Spanned links = (Spanned) page.bottomtv.getText();
        // The restore link is taken to be the last clickable span in the bottom text.
        ClickableSpan[] spans = links.getSpans(0, links.length(), ClickableSpan.class);
        // Calling onClick directly skips hit-testing on the text layout. If the span order
        // changed, this would fire a different link.
        spans[spans.length - 1].onClick(page.bottomtv);
        // Runs the queued work so the restore toast is posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(page.getString(R.string.restore), ShadowToast.getTextOfLatestToast());
        // The toast shows even though nothing was restored, so the entitlement check is what
        // proves the page stays unpaid.
        assertFalse(SubscriptionStore.hasValidEntitlement(page));
        controller.pause().stop().destroy();
    }
}
