/*
 * Holds eleven pairs of drawable ids, for shapes 00 to 10, each a normal icon followed by its
 * selected one. Every value equals the R.drawable id of the same name, which lets code in this
 * package refer to the icons through this class.
 */
package sticker.cutout.shape.lib;

import videoeditor.videomaker.slideshow.fotoplay.R;

/** Shape picker icons (normal and selected) of the cutout screen. Each is R's constant. */
public final class Drawables {
    /**
     * The constants come in normal and selected pairs in index order, so adding a shape takes both
     * ids.
     */
    public static final int shape_00 = R.drawable.shape_00;
    /**
     * A selected variant shares its number with the normal icon above it, so index n maps to
     * shape_n and shape_n_selected.
     */
    public static final int shape_00_selected = R.drawable.shape_00_selected;
    public static final int shape_01 = R.drawable.shape_01;
    public static final int shape_01_selected = R.drawable.shape_01_selected;
    public static final int shape_02 = R.drawable.shape_02;
    public static final int shape_02_selected = R.drawable.shape_02_selected;
    public static final int shape_03 = R.drawable.shape_03;
    public static final int shape_03_selected = R.drawable.shape_03_selected;
    public static final int shape_04 = R.drawable.shape_04;
    public static final int shape_04_selected = R.drawable.shape_04_selected;
    public static final int shape_05 = R.drawable.shape_05;
    public static final int shape_05_selected = R.drawable.shape_05_selected;
    public static final int shape_06 = R.drawable.shape_06;
    public static final int shape_06_selected = R.drawable.shape_06_selected;
    public static final int shape_07 = R.drawable.shape_07;
    public static final int shape_07_selected = R.drawable.shape_07_selected;
    public static final int shape_08 = R.drawable.shape_08;
    public static final int shape_08_selected = R.drawable.shape_08_selected;
    public static final int shape_09 = R.drawable.shape_09;
    public static final int shape_09_selected = R.drawable.shape_09_selected;
    /**
     * shape_10 is the last pair, giving indices 0 to 10 and twenty-two constants in all.
     */
    public static final int shape_10 = R.drawable.shape_10;
    public static final int shape_10_selected = R.drawable.shape_10_selected;
}
