package com.giphy.sdk.core.models;

/** Stand-in for the Giphy SDK's Video (the SDK is not served): a video item's renditions. */
public class Video {
    private Assets assets;

    public Assets getAssets() {
        return assets;
    }
}
