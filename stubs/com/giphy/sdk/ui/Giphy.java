package com.giphy.sdk.ui;

/**
 * Stand-in for the Giphy SDK's Giphy object (the SDK is not served and its service can't be had
 * here): holds the recents; requests made through it answer as offline. Only the members the app
 * calls.
 */
public class Giphy {
    public static final Giphy INSTANCE = new Giphy();
    public static final GPHRecents recents = new GPHRecents();
    public String apiKey;

    public GPHRecents getRecents() {
        return recents;
    }

    /** Keeps the key; nothing is sent, the service can't be reached here. */
    public void configure(android.content.Context context, String apiKey, boolean verificationMode) {
        this.apiKey = apiKey;
    }
}
