package com.giphy.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.giphy.sdk.core.models.Media;

/**
 * Stand-in for the Giphy SDK's video player view (the SDK is not served and its clips can't be
 * fetched here): an empty frame that remembers the media it was given. n(media) is the SDK's
 * short name for preparing the view for a media item.
 */
public class GPHVideoPlayerView extends FrameLayout {
    public Media media;

    public GPHVideoPlayerView(Context context) {
        super(context);
    }

    public GPHVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void n(Media media) {
        this.media = media;
    }
}
