package com.google.firebase.remoteconfig;

import f.g.d.h0.j_2;

/**
 * Stand-in for Firebase Remote Config under its real name (firebase-config is not served, and
 * there is no config server here). It answers as the short-named stand-in f.g.d.h0.j_2 does:
 * fetching fails as it would offline and every value is Remote Config's default.
 */
public class FirebaseRemoteConfig extends j_2 {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public String getString(String key) {
        return j(key);
    }
}
