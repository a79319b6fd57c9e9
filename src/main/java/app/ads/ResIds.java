package app.ads;

public final class ResIds {
    /**
     * Assigned in a static block, so it isn't a compile-time constant and callers don't inline it.
     */
    public static final int layoutId;

    static {
        layoutId = 2131232008;
    }
}
