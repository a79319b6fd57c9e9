// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
// Short (minified) names as the app calls them.
package f.b.a.a;

import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.List;

/** QueryProductDetailsParams */
public class o_2 extends QueryProductDetailsParams {

    o_2() {
    }

    /** newBuilder */
    public static a a() {
        return new a();
    }

    /** QueryProductDetailsParams.Builder */
    public static class a extends QueryProductDetailsParams.Builder {
        a() {
        }

        /** setProductList */
        public a b(List<b_2> productList) {
            return this;
        }

        /** build */
        @Override
        public o_2 a() {
            return new o_2();
        }
    }

    /** QueryProductDetailsParams.Product */
    public static class b_2 extends QueryProductDetailsParams.Product {
        b_2() {
        }

        /** newBuilder */
        public static a a() {
            return new a();
        }

        /** QueryProductDetailsParams.Product.Builder */
        public static class a extends QueryProductDetailsParams.Product.Builder {
            a() {
            }

            /** setProductId */
            @Override
            public a b(String productId) {
                return this;
            }

            /** setProductType */
            @Override
            public a c(String productType) {
                return this;
            }

            /** build */
            @Override
            public b_2 a() {
                return new b_2();
            }
        }
    }
}
