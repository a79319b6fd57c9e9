// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
package com.android.billingclient.api;

public class QueryPurchasesParams {

    protected QueryPurchasesParams() {
    }

    /** newBuilder */
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        protected Builder() {
        }

        /** setProductType */
        public Builder b(String productType) {
            return this;
        }

        /** build */
        public QueryPurchasesParams a() {
            return new QueryPurchasesParams();
        }
    }
}
