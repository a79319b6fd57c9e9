package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance's FirebasePerfOkHttpClient (not served): no tracing here,
 * enqueue(...) hands the OkHttp call and callback on unchanged.
 */
public class FirebasePerfOkHttpClient {
    public static void enqueue(okhttp3.Call call, okhttp3.Callback callback) {
        call.enqueue(callback);
    }
}
