/*
 * Exposes one integer identifier, titleStringId, set once in a static initializer.
 */
package app.res;

public final class StringIds {
    public static final int titleStringId;

    static {
        titleStringId = 2131952725;
    }

}
