package com.giphy.sdk.ui;

import android.graphics.drawable.Drawable;

/** Stand-in for the Giphy SDK's GiphyLoadingProvider (the SDK is not served). */
public interface GiphyLoadingProvider {
    Drawable getLoadingDrawable(int position);
}
