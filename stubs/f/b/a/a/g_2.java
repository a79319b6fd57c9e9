// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
// Short (minified) names as the app calls them.
package f.b.a.a;

import com.android.billingclient.api.BillingResult;

/** BillingResult */
public class g_2 extends BillingResult {
    static final int BILLING_UNAVAILABLE = 3;

    g_2(int responseCode, String debugMessage) {
        super(responseCode, debugMessage);
    }
}
