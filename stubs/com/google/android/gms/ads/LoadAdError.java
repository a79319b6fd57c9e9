/*
 * Stand-in for the Google Mobile Ads SDK: a failed load. With no ad network here every load fails
 * with the SDK's network error (code 2), as it does offline.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Stand-in helper: reports the offline failure on the main thread, after the load call returns. */
    public static void failOffline(Consumer<LoadAdError> callback) {
        LoadAdError error = new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network error.", "com.google.android.gms.ads");
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(error));
    }
}
