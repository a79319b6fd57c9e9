package com.google.firebase.storage;

/** Stand-in for Firebase Cloud Storage's OnProgressListener. */
public interface OnProgressListener<T> {
    void onProgress(T state);
}
