package app.core;

public final class MiscIds {
    /**
     * This is inlined into every caller at compile time.
     */
    public final static int idMisc = 2131165857;
}
