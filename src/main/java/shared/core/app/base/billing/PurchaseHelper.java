package shared.core.app.base.billing;

import com.android.billingclient.api.Purchase;

import app.billing2.SubscriptionStore;

/** The purchase store (app.billing2.SubscriptionStore) under the name SubUtil uses. */
public class PurchaseHelper extends SubscriptionStore {

    /** Keeps a one-time purchase, as SubscriptionStore.savePurchase does. */
    public static void handleInAppPurchase(Purchase purchase) {
        savePurchase(purchase);
    }
}
