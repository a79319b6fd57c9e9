package app.ui.sprite;

/**
 * Listener SpriteView keeps for the sticker it edits; the editor's EditorCallback is one.
 */
public interface StickerSelectionListener {
}
