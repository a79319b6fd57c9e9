/* Stand-in for the Google Mobile Ads SDK: the status of an initialisation, with no adapter ready. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    @Override
    public String toString() {
        return "InitializationStatus{adapters=[]}";
    }
}
