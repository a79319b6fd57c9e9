// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
// Short (minified) names as the app calls them.
package f.b.a.a;

import com.android.billingclient.api.AcknowledgePurchaseParams;

/** AcknowledgePurchaseParams */
public class a extends AcknowledgePurchaseParams {

    a() {
    }

    /** newBuilder */
    public static a_2 b() {
        return new a_2();
    }

    public static class a_2 extends AcknowledgePurchaseParams.Builder {
        a_2() {
        }

        /** setPurchaseToken */
        @Override
        public a_2 b(String purchaseToken) {
            return this;
        }

        /** build */
        @Override
        public a a() {
            return new a();
        }
    }
}
