/*
 * Only holds a request description, set through Companion's factories and the chainable setters;
 * nothing in this stub sends a request or loads results.
 */
package com.giphy.sdk.ui.pagination;

import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.ui.GPHRequestType;

/**
 * Stand-in for the Giphy SDK's GPHContent (the SDK is not served): a request description that a
 * GiphyGridView loads. Companion builds them; p/q/r set the media
 * type, rating and request type. Only the members the app calls.
 */
public class GPHContent {
    public static final Companion Companion = new Companion();

    public MediaType mediaType = MediaType.gif;
    public RatingType rating = RatingType.pg13;
    public GPHRequestType requestType = GPHRequestType.trending;
    public String searchQuery = "";

    public GPHContent p(MediaType type) {
        mediaType = type;
        return this;
    }

    public GPHContent q(RatingType type) {
        rating = type;
        return this;
    }

    public GPHContent r(GPHRequestType type) {
        requestType = type;
        return this;
    }

    public void setRequestType(GPHRequestType type) {
        requestType = type;
    }

    public static class Companion {
        private GPHContent make(MediaType type, GPHRequestType request) {
            GPHContent content = new GPHContent();
            content.mediaType = type;
            content.requestType = request;
            return content;
        }

        public GPHContent getRecents() {
            return make(MediaType.gif, GPHRequestType.recents);
        }

        public GPHContent getTrendingGifs() {
            return make(MediaType.gif, GPHRequestType.trending);
        }

        public GPHContent getTrendingStickers() {
            return make(MediaType.sticker, GPHRequestType.trending);
        }

        public GPHContent getTrendingText() {
            return make(MediaType.text, GPHRequestType.trending);
        }

        public GPHContent getTrendingVideos() {
            return make(MediaType.video, GPHRequestType.trending);
        }

        public GPHContent getEmoji() {
            return make(MediaType.emoji, GPHRequestType.emoji);
        }

        public GPHContent searchQuery(String query, MediaType type, RatingType rating) {
            GPHContent content = make(type, GPHRequestType.search);
            content.searchQuery = query;
            content.rating = rating;
            return content;
        }
    }
}
