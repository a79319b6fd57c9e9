package com.giphy.sdk.ui;

import com.giphy.sdk.core.models.Media;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Giphy SDK's recents store: keeps the picked media, newest first, in memory. */
public class GPHRecents {
    private final List<Media> items = new ArrayList<>();

    public void addMedia(Media media) {
        items.remove(media);
        items.add(0, media);
    }

    public int getCount() {
        return items.size();
    }
}
