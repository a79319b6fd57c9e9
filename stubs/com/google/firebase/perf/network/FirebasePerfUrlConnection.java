package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance's FirebasePerfUrlConnection (not served): no tracing here,
 * instrument(...) hands back the connection unchanged.
 */
public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
