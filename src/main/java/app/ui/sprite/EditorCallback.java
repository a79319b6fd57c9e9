package app.ui.sprite;

import sticker.item.StickerItem;
import sticker.item.TransformSticker;

/**
 * What the sticker canvas reports to the editor: presses, taps and the handle buttons on the
 * selected sticker.
 */
public interface EditorCallback extends StickerSelectionListener {
    void onImageDown(StickerItem sticker);

    void bringToFront(TransformSticker sticker);

    void noStickerSelected();

    void onlongtouch(StickerItem sticker);

    void onDoubleClicked(StickerItem sticker);

    void stickerSelected(StickerItem sticker);

    void scaleButtonClicked(TransformSticker sticker);

    void editButtonClicked(StickerItem sticker);

    void onChoosesel(StickerItem sticker);

    void mirror(StickerItem sticker);

    void onMoveSticker(TransformSticker sticker);

    void onStickerUpTouch(TransformSticker sticker);
}
