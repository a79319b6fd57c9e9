package com.giphy.sdk.core.models;

/** Stand-in for the Giphy SDK's Images (the SDK is not served): an item's picture renditions. */
public class Images {
    private Image original;

    public Image getOriginal() {
        return original;
    }
}
