/*
 * A single Robolectric test with no reachable billing service, so SubUtil loads no products.
 * loadProducts returns the same SubUtil, so the calls can be chained. The getters then give the
 * fixed fallback prices. Each of the three purchase calls reports prepareError to the callback
 * rather than starting a flow. The products map stays empty and SubscriptionStore grants no
 * entitlement.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing2.SubscriptionStore;

/** With the store unreachable no product loads: fixed prices show and no purchase can start. */
@RunWith(RobolectricTestRunner.class)
public class SubUtilTest {

    @Test
    public void withoutProductsPricesFallBackAndEveryPurchaseEndsInPrepareError() {
        // A resumed Activity is needed as the host that the purchase calls take.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs anything posted to the main looper during setup before the products load.
        shadowOf(Looper.getMainLooper()).idle();
        SubUtil util = new SubUtil().loadProducts();
        assertEquals("$ 7.99", util.getYearlyPrice());
        assertEquals("$ 1.99", util.getMonthlyPrice());
        assertEquals("$ 19.99", util.getOneTimePrice());

        // A one-element array lets the anonymous callback increment a count the test can read.
        final int[] prepareErrors = {0};
        SubUtil.SubscriptionCallback callback = new SubUtil.SubscriptionCallback() {
            @Override
            public void purchaseSubSuccess(Purchase purchase) {
                // Any success fails the test, since no product exists to buy.
                throw new AssertionError("nothing can be bought");
            }

            @Override
            public void purchaseError(int statusCode) {
            }

            @Override
            public void purchaseCancel() {
            }

            @Override
            public void prepareError() {
                prepareErrors[0]++;
            }
        };
        util.subscribeYearly(activity, callback);
        util.subscribeMonthly(activity, callback);
        util.purchaseOneTime(activity, callback);
        // One prepareError for each of the yearly, monthly and one-time calls.
        assertEquals(3, prepareErrors[0]);
        assertTrue(util.products.isEmpty());
        assertFalse(SubscriptionStore.hasValidEntitlement(activity));
    }
}
