package com.giphy.sdk.ui;

/** Stand-in for the Giphy SDK's GPHRequestType (the SDK is not served). */
public enum GPHRequestType {
    trending, search, emoji, recents, animate
}
