package f.g.d.i0;

/**
 * Stand-in for Firebase Cloud Storage's entry point (FirebaseStorage: getInstance(),
 * getReference()) under its minified name. The storage bucket is a plain HTTP server at
 * {@link #serverUrl}: an object's bytes are served at serverUrl + "/" + its path (see {@link z}).
 * Only the members the app calls.
 */
public class u {
    private static final u INSTANCE = new u();

    /** The storage server: each object is at serverUrl + "/" + its path. */
    public static String serverUrl = "https://storage.example";

    /** getInstance() */
    public static u f() {
        return INSTANCE;
    }

    /** getReference(): the storage root. */
    public z k() {
        return new z("");
    }
}
