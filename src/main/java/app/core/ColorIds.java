package app.core;

/**
 * These are compile-time constants, so callers must be recompiled after any change.
 */
public final class ColorIds {
    public final static int colorFirst = 2131099904;
    public final static int colorSecond = 2131100597;
    public final static int colorThird = 2131100660;
    public final static int colorFourth = 2131100688;
}
