package app.ui.sprite;

/**
 * Gesture state the sticker controller hands to its touch handler; it holds the sprite the
 * gesture started on (none at first).
 */
public class StickerGestureListener {
    public SpriteBase target;

    public StickerGestureListener(SpriteBase target) {
        this.target = target;
    }
}
