package f.g.d.i0;

/**
 * Stand-in for Firebase Cloud Storage's entry point (FirebaseStorage: getInstance(),
 * getReference()) under its minified name. Its server can't be reached here: downloads through
 * it fail as they would offline (see {@link z}). Only the members the app calls.
 */
public class u {
    private static final u INSTANCE = new u();

    /** getInstance() */
    public static u f() {
        return INSTANCE;
    }

    /** getReference(): the storage root. */
    public z k() {
        return new z("");
    }
}
