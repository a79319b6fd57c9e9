package font.model;

import android.graphics.Bitmap;
import android.graphics.LinearGradient;

/**
 * Display item for a text effect. The first constructor sets only name and round, the second only
 * the color data. All other fields keep Java defaults: null, 0 or false.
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

    public TextEffectItem(String name, boolean round) {
        this.name = name;
        this.round = round;
    }

    public TextEffectItem(boolean round, boolean hasSpan, boolean isSelected, String[] colors, int index) {
        this.round = round;
        this.hasSpan = hasSpan;
        this.colors = colors;
        this.selected = isSelected;
        this.index = index;
    }
}
