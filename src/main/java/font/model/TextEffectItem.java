package font.model;

import android.graphics.Bitmap;
import android.graphics.LinearGradient;

/**
 * Display item for a text effect. The first constructor makes a plain colour cell (name and color
 * hold the hex), the second a palette: a gradient of colors, drawn from its bitmap when the third
 * argument is set. Selection starts off in both.
 */
public class TextEffectItem {
    public String name;
    public String[] colors;
    public boolean round;
    public int index;
    public boolean enabled;
    public boolean hasSpan;
    public boolean selected;
    public Bitmap bitmap;
    public LinearGradient gradient;
    /** The colour hex of a plain colour cell; empty for the "none" cell. */
    public String color;
    public boolean isGradient;
    /** A palette drawn from its bitmap (the icon palettes) instead of a painted gradient. */
    public boolean isBitmapGradient;
    public boolean isBitmap;
    /** Gradient direction 0..3; tapping a selected palette again steps it. */
    public int direction;
    /** The shader last painted for this cell by GradientColorAdapter. */
    public LinearGradient shader;

    public TextEffectItem(String name, boolean round) {
        this.name = name;
        this.color = name;
        this.round = round;
    }

    public TextEffectItem(boolean round, boolean hasSpan, boolean isSelected, String[] colors, int index) {
        this.round = round;
        this.hasSpan = hasSpan;
        this.isGradient = hasSpan;
        this.colors = colors;
        this.isBitmapGradient = isSelected;
        this.index = index;
        this.direction = index % 4;
    }
}
