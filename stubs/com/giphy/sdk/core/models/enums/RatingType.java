package com.giphy.sdk.core.models.enums;

/** Stand-in for the Giphy SDK's RatingType (the SDK is not served). */
public enum RatingType {
    r, y, g, pg, pg13, unrated, nsfw
}
