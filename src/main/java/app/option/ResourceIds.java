/*
 * Fixed integer resource ids; the adapter passes emptyTextRes to getText.
 */
package app.option;

public final class ResourceIds {
    public static final int emptyTextRes;
    public static final int dialogStyleRes;

    static {
        emptyTextRes = 2131886374;
        dialogStyleRes = 2131887329;
    }
}
