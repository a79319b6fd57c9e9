package ext.billing.client;

import android.content.Context;

import app.billing.BillingManager;

/** The billing client (app.billing.BillingManager) under the name the subscription page calls it by. */
public final class PurchaseClient {
    public static BillingManager getInstance(Context context) {
        return BillingManager.getInstance(context);
    }
}
