package app.ui.sprite;

/** A 2D vector for the sprite's rotate handle: angleTo is the signed angle, in radians, from other to this
 * (on the screen, clockwise is positive): the turn from the touch-down point to the finger. */
public class Vec2 {
    public float x;
    public float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vec2 subtract(Vec2 other) {
        x -= other.x;
        y -= other.y;
        return this;
    }

    public float angleTo(Vec2 other) {
        return (float) Math.atan2(other.x * y - other.y * x, x * other.x + y * other.y);
    }
}
