package com.giphy.sdk.ui.views;

import com.giphy.sdk.core.models.Media;

/**
 * Stand-in for the Giphy SDK's GPHGridCallback (the SDK is not served). The app overrides the
 * count callback under its full name (contentDidUpdate) or its short name (a); the grid calls
 * contentDidUpdate, which hands on to a.
 */
public interface GPHGridCallback {
    default void contentDidUpdate(int resultCount) {
        a(resultCount);
    }

    default void a(int resultCount) {
    }

    void didSelectMedia(Media media);
}
