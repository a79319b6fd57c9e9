package com.giphy.sdk.core.models;

/** Stand-in for the Giphy SDK's Assets (the SDK is not served): a video's renditions by height. */
public class Assets {
    private Asset size360p;
    private Asset size480p;
    private Asset size720p;
    private Asset size1080p;

    public Asset getSize360p() {
        return size360p;
    }

    public Asset getSize480p() {
        return size480p;
    }

    public Asset getSize720p() {
        return size720p;
    }

    public Asset getSize1080p() {
        return size1080p;
    }
}
