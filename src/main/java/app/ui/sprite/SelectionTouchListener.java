package app.ui.sprite;

/** A selection listener that also hears when the selected sticker is being moved or turned. */
public interface SelectionTouchListener extends StickerSelectionListener {
    void onTransforming();
}
