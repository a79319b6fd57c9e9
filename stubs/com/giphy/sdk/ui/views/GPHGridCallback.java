package com.giphy.sdk.ui.views;

import com.giphy.sdk.core.models.Media;

/**
 * Stand-in for the Giphy SDK's GPHGridCallback (the SDK is not served).
 */
public interface GPHGridCallback {
    void contentDidUpdate(int resultCount);

    void didSelectMedia(Media media);
}
