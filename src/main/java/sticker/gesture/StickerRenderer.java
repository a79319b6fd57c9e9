package sticker.gesture;

/**
 * The sticker manager a StickerView's controller drives: StickerTouchHandler keeps the sticker
 * lists, routes touches and draws them.
 */
public class StickerRenderer extends StickerTouchHandler {
}
