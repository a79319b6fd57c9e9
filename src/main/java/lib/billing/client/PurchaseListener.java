package lib.billing.client;

/** The purchase callbacks (app.billing.BillingListener) under the name SubUtil uses. */
public class PurchaseListener extends app.billing.BillingListener {
}
