// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {

    protected AcknowledgePurchaseParams() {
    }

    /** newBuilder */
    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        protected Builder() {
        }

        /** setPurchaseToken */
        public Builder b(String purchaseToken) {
            return this;
        }

        /** build */
        public AcknowledgePurchaseParams a() {
            return new AcknowledgePurchaseParams();
        }
    }
}
