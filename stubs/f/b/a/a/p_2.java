// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
// Short (minified) names as the app calls them.
package f.b.a.a;

import com.android.billingclient.api.QueryPurchasesParams;

/** QueryPurchasesParams */
public class p_2 extends QueryPurchasesParams {

    p_2() {
    }

    /** newBuilder */
    public static a a() {
        return new a();
    }

    /** QueryPurchasesParams.Builder */
    public static class a extends QueryPurchasesParams.Builder {
        a() {
        }

        /** setProductType */
        @Override
        public a b(String productType) {
            return this;
        }

        /** build */
        @Override
        public p_2 a() {
            return new p_2();
        }
    }
}
