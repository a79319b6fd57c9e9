package shared.app.common.core.billing;

/** The subscription restore query (app.billing2.BillingManager) under the name the holiday page calls it by. */
public class SubscriptionChecker extends app.billing2.BillingManager {
}
