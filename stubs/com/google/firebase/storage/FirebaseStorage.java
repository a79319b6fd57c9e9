package com.google.firebase.storage;

/**
 * Stand-in for Firebase Cloud Storage's entry point (FirebaseStorage). The storage bucket is a plain
 * HTTP server at {@link #serverUrl}: an object's bytes are served at serverUrl + "/" + its path
 * (see {@link StorageReference}). Only the members the app calls.
 */
public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    /** The storage server: each object is at serverUrl + "/" + its path. */
    public static String serverUrl = "https://storage.example";

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The storage root. */
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
