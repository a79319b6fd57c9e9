// Stand-in for Google Play Billing (no store here): the real billing library is a service that is
// not built here. Nothing is ever bought; every purchase check answers UNPAID.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** The stand-in never makes one: no purchase is ever reported. */
public class Purchase {

    /** getProducts */
    public List<String> b() {
        return new ArrayList<>();
    }

    /** getPurchaseState: 0 UNSPECIFIED_STATE (1 would be PURCHASED) */
    public int c() {
        return 0;
    }

    /** getPurchaseTime */
    public long d() {
        return 0L;
    }

    /** getPurchaseToken */
    public String e() {
        return "";
    }

    /** getSkus */
    public List<String> g() {
        return new ArrayList<>();
    }

    /** isAcknowledged */
    public boolean h() {
        return false;
    }
}
