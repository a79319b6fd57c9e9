/*
 * Holds one option's label, its two icon resource ids, a selected flag that the adapter reads and
 * writes, and a numerator and denominator for a ratio.
 */
package app.option;

public class OptionItem {
    public String text;
    public int normalIcon;
    public int selectedIcon;
    public boolean selected;
    public float numerator;
    public float denominator;

    public OptionItem(String text, int normalIcon, int selectedIcon, boolean selected, float numerator, float denominator) {
        this.text = text;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.selected = selected;
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Returns 0 when either part is 0, which also avoids dividing by zero; 16 and 9 give about
     * 1.778.
     */
    public float getRatio() {
        return (this.numerator == 0.0f || this.denominator == 0.0f) ? 0.0f : this.numerator / this.denominator;
    }

    public String getText() {
        return this.text;
    }

    public int getNormalIcon() {
        return this.normalIcon;
    }

    public int getSelectedIcon() {
        return this.selectedIcon;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
