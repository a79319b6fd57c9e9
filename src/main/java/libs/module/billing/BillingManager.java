package libs.module.billing;

import android.content.Context;

import java.util.HashMap;

import f.b.a.a.k_2;

/** The billing client (app.billing.BillingManager) under the name and method names ProAdActivity uses. */
public final class BillingManager {
    private final app.billing.BillingManager client;

    private BillingManager(app.billing.BillingManager client) {
        this.client = client;
    }

    public static BillingManager getInstance(Context context) {
        return new BillingManager(app.billing.BillingManager.getInstance(context));
    }

    /** The store's products by id, as app.billing.BillingManager.getProductDetailsMap gives them. */
    public HashMap<String, k_2> getProductMap() {
        return client.getProductDetailsMap();
    }
}
