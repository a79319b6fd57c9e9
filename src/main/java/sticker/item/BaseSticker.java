package sticker.item;

/***
 * 帖子原件类
 */

public abstract class BaseSticker extends StickerItem {

    protected BaseSticker() {
        super(0);

    }

    /**
     * Concrete stickers implement this along with updateFrame from StickerItem.
     */
    public abstract void prepare();

    /**
     * Called by the sprite view when a resize or mirror gesture on this sticker ends.
     */
    public void onResizeEnd() {
    }





}
