package com.giphy.sdk.core.models;

/** Stand-in for the Giphy SDK's Asset (the SDK is not served): one rendition's file address. */
public class Asset {
    private String url;

    public String getUrl() {
        return url;
    }
}
