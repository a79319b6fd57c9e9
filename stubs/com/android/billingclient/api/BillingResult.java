// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
package com.android.billingclient.api;

/** A response code and message. Short names as the app calls them. */
public class BillingResult {
    /** BillingResponseCode.BILLING_UNAVAILABLE: no store on this device. */
    static final int BILLING_UNAVAILABLE = 3;
    static final String NO_STORE = "Google Play Billing is not available (no store)";

    private final int responseCode;
    private final String debugMessage;

    protected BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** getResponseCode */
    public int b() {
        return responseCode;
    }

    /** getDebugMessage */
    public String a() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode + ", Debug Message: " + debugMessage;
    }
}
