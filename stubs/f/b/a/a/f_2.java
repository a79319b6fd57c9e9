// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
// Short (minified) names as the app calls them.
package f.b.a.a;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/** BillingFlowParams */
public class f_2 {

    f_2() {
    }

    /** newBuilder */
    public static a a() {
        return new a();
    }

    /** BillingFlowParams.Builder */
    public static class a {
        a() {
        }

        /** setProductDetailsParamsList */
        public a c(List<b_2> productDetailsParamsList) {
            return this;
        }

        /** setIsOfferPersonalized */
        public a b(boolean isOfferPersonalized) {
            return this;
        }

        /** build */
        public f_2 a() {
            return new f_2();
        }
    }

    /** BillingFlowParams.ProductDetailsParams */
    public static class b_2 {
        b_2() {
        }

        /** newBuilder */
        public static a a() {
            return new a();
        }

        public static class a {
            a() {
            }

            /** setProductDetails */
            public a c(ProductDetails productDetails) {
                return this;
            }

            /** setOfferToken */
            public a b(String offerToken) {
                return this;
            }

            /** build */
            public b_2 a() {
                return new b_2();
            }
        }
    }
}
