// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {

    protected QueryProductDetailsParams() {
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        protected Builder() {
        }

        public Builder setProductList(List<Product> productList) {
            return this;
        }

        /** build */
        public QueryProductDetailsParams a() {
            return new QueryProductDetailsParams();
        }
    }

    public static class Product {
        protected Product() {
        }

        /** newBuilder */
        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            protected Builder() {
            }

            /** setProductId */
            public Builder b(String productId) {
                return this;
            }

            /** setProductType */
            public Builder c(String productType) {
                return this;
            }

            /** build */
            public Product a() {
                return new Product();
            }
        }
    }
}
