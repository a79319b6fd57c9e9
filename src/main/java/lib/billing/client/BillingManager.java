package lib.billing.client;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;

import f.b.a.a.k_2;

/**
 * The billing client (app.billing.BillingManager) under the name and method names SubUtil uses:
 * purchaseSubscription is its launchBillingFlowWithSku (the offer token picks the plan),
 * purchaseInApp its launchBillingFlow.
 */
public final class BillingManager {
    private final app.billing.BillingManager client;

    private BillingManager(app.billing.BillingManager client) {
        this.client = client;
    }

    public static BillingManager getInstance(Context context) {
        return new BillingManager(app.billing.BillingManager.getInstance(context));
    }

    public HashMap<String, k_2> getProductDetailsMap() {
        return client.getProductDetailsMap();
    }

    public void purchaseSubscription(Activity activity, String offerToken, ProductDetails productDetails, PurchaseListener listener) {
        client.launchBillingFlowWithSku(activity, offerToken, productDetails, listener);
    }

    public void purchaseInApp(Activity activity, String offerToken, ProductDetails productDetails, PurchaseListener listener) {
        client.launchBillingFlow(activity, offerToken, productDetails, listener);
    }
}
