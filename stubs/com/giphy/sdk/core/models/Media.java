package com.giphy.sdk.core.models;

/**
 * Stand-in for the Giphy SDK's Media (the SDK is not served, and with no Giphy service here no
 * media ever arrives from it): an item with its id. Only the members the app calls.
 */
public class Media {
    private final String id;
    private Video video;
    private Images images;

    public Media(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** The picture renditions of the item (the editor fetches the original GIF). */
    public Images getImages() {
        return images;
    }

    /** The clip renditions of a video item (none for the items this stand-in never receives). */
    public Video getVideo() {
        return video;
    }
}
