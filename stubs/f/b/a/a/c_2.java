// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
// Short (minified) names as the app calls them.
package f.b.a.a;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

/**
 * BillingClient: never connects. Setup ends with BILLING_UNAVAILABLE, and every query, purchase
 * flow, acknowledge or consume answers with that error (queries with an empty list).
 */
public class c_2 extends BillingClient {

    c_2() {
    }

    /** newBuilder */
    public static a d(Context context) {
        return new a();
    }

    /** startConnection */
    public void g(e_2 listener) {
        listener.a(unavailable());
    }

    /** queryProductDetailsAsync */
    public void e(o_2 params, l_2 listener) {
        listener.a(unavailable(), new ArrayList<k_2>());
    }

    /** queryPurchasesAsync */
    public void f(p_2 params, m_2 listener) {
        listener.a(unavailable(), new ArrayList<Purchase>());
    }

    /** launchBillingFlow */
    public g_2 c(Activity activity, f_2 params) {
        return unavailable();
    }

    /** acknowledgePurchase */
    public void a(f.b.a.a.a params, b_2 listener) {
        listener.a(unavailable());
    }

    /** consumeAsync */
    public void b(h_2 params, i_2 listener) {
        listener.a(unavailable(), "");
    }

    private static g_2 unavailable() {
        return new g_2(g_2.BILLING_UNAVAILABLE, "Google Play Billing is not available (no store)");
    }

    /** BillingClient.Builder */
    public static class a {
        a() {
        }

        /** setListener: no purchase is ever reported, so the listener is never called. */
        public a c(n_2 listener) {
            return this;
        }

        /** enablePendingPurchases */
        public a b() {
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
