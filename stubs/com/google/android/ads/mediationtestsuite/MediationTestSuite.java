package com.google.android.ads.mediationtestsuite;

import android.content.Context;

/**
 * Stand-in for Google's ad mediation test suite (not served on Maven Central). It would open the
 * suite's own screens to check ad network setups; there are no ad networks here, so launch opens
 * nothing.
 */
public class MediationTestSuite {
    public static void launch(Context context) {
    }
}
