package resources;

/**
 * ThemeAttrs - Helper für TypedArray Index
 */
public final class ThemeAttrs {
    /**
     * Each INDEX_n is a position in ATTR_IDS, so reordering the array breaks them.
     */
    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;

    /** NumberSeekBar's attributes, in the order it reads them: text colour, text size, indicator, layout mode. */
    public static final int TEXT_COLOR = INDEX_0;
    public static final int TEXT_SIZE = INDEX_1;
    public static final int INDICATOR = INDEX_2;
    public static final int LAYOUT_MODE = INDEX_3;

    public static final int[] ATTR_IDS = {2130968576, 2130968577, 2130968578, 2130968579};
}
