package app.ui.sprite;

/** A 2D vector for the sprite's rotate handle: angleTo is the signed angle, in radians, from this to other. */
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
        return (float) Math.atan2(x * other.y - y * other.x, x * other.x + y * other.y);
    }
}
