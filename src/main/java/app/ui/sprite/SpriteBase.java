package app.ui.sprite;

/**
 * What the sticker sprite (TransformSticker) and its editing view (SpriteView) share: the
 * sprite's size and whether it is drawn, can be touched and can be rotated by touch.
 */
public class SpriteBase {
    public float width;
    public float height;
    public boolean enabled = true;
    public boolean touchable = true;
    public boolean touchRotation;
}
