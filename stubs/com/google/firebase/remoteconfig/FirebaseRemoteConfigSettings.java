package com.google.firebase.remoteconfig;

import f.g.d.h0.l_2;

/**
 * Stand-in for Firebase Remote Config's settings under their real name (firebase-config is not
 * served); the same as the short-named f.g.d.h0.l_2, with build() for the builder.
 */
public class FirebaseRemoteConfigSettings extends l_2 {

    public static class Builder extends l_2.b_2 {
        public FirebaseRemoteConfigSettings build() {
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings();
            settings.minimumFetchIntervalInSeconds = c().minimumFetchIntervalInSeconds;
            return settings;
        }
    }
}
