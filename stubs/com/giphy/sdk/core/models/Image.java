package com.giphy.sdk.core.models;

/** Stand-in for the Giphy SDK's Image (the SDK is not served): one picture rendition's GIF address. */
public class Image {
    private String gifUrl;

    public String getGifUrl() {
        return gifUrl;
    }
}
