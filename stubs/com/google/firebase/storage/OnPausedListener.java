package com.google.firebase.storage;

/** Stand-in for Firebase Cloud Storage's OnPausedListener. */
public interface OnPausedListener<T> {
    void onPaused(T state);
}
