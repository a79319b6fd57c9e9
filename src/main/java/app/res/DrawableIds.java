/*
 * Exposes one integer identifier, iconId, set once in a static initializer.
 */
package app.res;

public final class DrawableIds {
    public static final int iconId;

    static {
        iconId = 2131231139;
    }
}
