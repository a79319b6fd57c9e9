// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;

/**
 * A client that never connects: setup ends with BILLING_UNAVAILABLE, it is never ready, and
 * every query answers with that error and an empty list.
 */
public class BillingClient {

    protected BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(unavailable());
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(unavailable(), new ArrayList<ProductDetails>());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(unavailable(), new ArrayList<Purchase>());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(unavailable());
    }

    private static BillingResult unavailable() {
        return new BillingResult(BillingResult.BILLING_UNAVAILABLE, BillingResult.NO_STORE);
    }

    public static class Builder {
        protected Builder() {
        }

        /** No purchase is ever reported, so the listener is never called. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        /** enablePendingPurchases */
        public Builder b() {
            return this;
        }

        /** build */
        public BillingClient a() {
            return new BillingClient();
        }
    }
}
