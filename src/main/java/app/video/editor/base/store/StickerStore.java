package app.video.editor.base.store;

/**
 * The sticker item store under the name the sticker panel uses: it is sticker.StickerManager
 * (getInstance(), loadAll()).
 */
public class StickerStore extends sticker.StickerManager {
}
