package com.giphy.sdk.ui.views;

import com.giphy.sdk.core.models.Media;

/**
 * Stand-in for the Giphy SDK's video player (the SDK is not served and its clips can't be fetched
 * here): it keeps the player state the app drives, under the SDK's short names: s(media, ...)
 * loads, A() plays, w() pauses, x() resumes, v() releases. Nothing is decoded or drawn.
 */
public class GPHVideoPlayer {
    public GPHVideoPlayerView playerView;
    public Media media;
    public boolean playing;
    public boolean released;

    public GPHVideoPlayer(GPHVideoPlayerView playerView, boolean showCaptions, boolean repeatable) {
        this.playerView = playerView;
    }

    public void s(Media media, boolean showCaptions, GPHVideoPlayerView view, Boolean repeatable) {
        this.media = media;
        this.playerView = view;
    }

    public void A() {
        playing = media != null && !released;
    }

    public void w() {
        playing = false;
    }

    public void x() {
        playing = media != null && !released;
    }

    public void v() {
        playing = false;
        released = true;
    }
}
