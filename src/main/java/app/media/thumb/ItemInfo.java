/*
 * Mutable holder for one labelled item's flags, index and count; selected and enabled start false.
 */
package app.media.thumb;

public class ItemInfo {
    public String label;
    public int tag;
    public boolean selected = false;
    public boolean enabled = false;
    public int index, count;

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
