package com.giphy.sdk.core.models.enums;

/** Stand-in for the Giphy SDK's MediaType (the SDK is not served). */
public enum MediaType {
    gif, sticker, text, emoji, video
}
