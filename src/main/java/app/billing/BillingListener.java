/*
 * Declares every billing callback as an empty method, so a subclass overrides only the events it
 * needs; BillingManager invokes them through its static listener after a null check.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import f.b.a.a.k_2;

import java.util.HashMap;

public class BillingListener {

    public void purchaseInappSuccess(Purchase purchase) {
    }

    public void purchaseSubSuccess(Purchase purchase) {
    }

    public void purchaseConsume() {
    }

    public void purchaseError(int purchaseState) {
    }

    public void purchaseCancel() {
    }

    public void initSubAndInapp() {
    }

    public void queryPurchaseBlank() {
    }

    public void queryProductSubResult(HashMap<String, k_2> productMap) {
    }
}
