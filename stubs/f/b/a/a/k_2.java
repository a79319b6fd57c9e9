// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
// Short (minified) names as the app calls them.
package f.b.a.a;

import com.android.billingclient.api.ProductDetails;

import java.util.ArrayList;
import java.util.List;

/** ProductDetails. The stand-in never makes one: product queries always come back empty. */
public class k_2 extends ProductDetails {

    protected k_2() {
    }

    /** getSubscriptionOfferDetails */
    public List<d_2> d() {
        return new ArrayList<>();
    }

    /** ProductDetails.SubscriptionOfferDetails */
    public static class d_2 extends ProductDetails.SubscriptionOfferDetails {
        protected d_2() {
        }

        /** getOfferTags */
        public List<String> a() {
            return new ArrayList<>();
        }
    }
}
