/*
 * Holds a single StrokeTextView reference and returns it through getItem.
 */
package font.model;

import app.sticker.bitmap.StrokeTextView;

public class ItemWrapper {
    public StrokeTextView item;

    public ItemWrapper(StrokeTextView item) {
        this.item = item;
    }

    public StrokeTextView getItem() {
        return item;
    }
}
