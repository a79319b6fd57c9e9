package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance's FirebasePerfOkHttpClient (not served): no tracing here,
 * enqueue(...) hands the call and callback to the HTTP client (OkHttp under its minified names,
 * n.i_2 = Call, n.j_2 = Callback) unchanged.
 */
public class FirebasePerfOkHttpClient {
    public static void enqueue(n.i_2 call, n.j_2 callback) {
        call.enqueue(callback);
    }
}
