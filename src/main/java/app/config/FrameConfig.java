/*
 * Holds the settings of one frame-based entry as public fields, filled by a family of constructor
 * overloads that each assign a different subset and leave the rest at their field defaults.
 * Nothing is computed from the fields; readers use the getters or the fields directly, and setMode
 * is the only setter. Overloads taking a single int index wrap it in a one-element array, while
 * overloads taking int[] keep the caller's array itself.
 */
package app.config;

import app.core.StringRes;

public class FrameConfig {
    public int duration;
    public int count;
    public int[] indices;
    /**
     * Stays null unless a constructor that takes secondary indices is used, so callers of
     * getSecondaryIndices must allow for null.
     */
    public int[] secondaryIndices = null;
    /**
     * xs and ys are set only by the overloads taking two float arrays, and those leave values
     * null; the other float-array overloads fill values and leave xs and ys null.
     */
    public float[] xs;
    public float[] ys;
    public float[] values;
    public boolean enabled = true;
    public boolean reverse = false;
    public boolean visible = true;
    /**
     * -1 is what remains when no state-taking constructor is used.
     */
    public int state = -1;
    public boolean locked = false;
    public boolean flipped = false;
    /**
     * Overloads without a mode parameter keep this default from StringRes.
     */
    public int mode = StringRes.defaultMode;

    /**
     * The single indices int becomes a one-element array, so getIndices()[0] returns it;
     * secondaryIndices stays null.
     */
    public FrameConfig(int count, int mode, boolean enabled, int duration, int indices, float[] values) {
        this.values = values;
        this.count = count;
        this.enabled = enabled;
        this.indices = new int[]{indices};
        this.duration = duration;
        this.mode = mode;
    }

    public FrameConfig(int count, boolean enabled, int duration, int indices, float[] values) {
        this.values = values;
        this.count = count;
        this.enabled = enabled;
        this.indices = new int[]{indices};
        this.duration = duration;
    }

    /**
     * The single-int overloads differ only in which of mode, reverse, visible and secondaryIndices
     * they assign; anything not passed keeps its field default.
     */
    public FrameConfig(int count, int mode, boolean enabled, int duration, int frameIndices, float[] values, int secondaryIndices, boolean reverse, boolean visible) {
        this.visible = visible;
        this.values = values;
        this.count = count;
        this.enabled = enabled;
        this.indices = new int[]{frameIndices};
        this.secondaryIndices = new int[]{secondaryIndices};
        this.reverse = reverse;
        this.duration = duration;
        this.mode = mode;
    }

    public FrameConfig(int count, boolean enabled, int duration, int frameIndices, float[] values, int secondaryIndices, boolean reverse) {
        this.values = values;
        this.count = count;
        this.enabled = enabled;
        this.indices = new int[]{frameIndices};
        this.secondaryIndices = new int[]{secondaryIndices};
        this.reverse = reverse;
        this.duration = duration;
    }

    public FrameConfig(int count, int mode, boolean enabled, int duration, int frameIndices, float[] values, int secondaryIndices, boolean reverse) {
        this.values = values;
        this.count = count;
        this.enabled = enabled;
        this.indices = new int[]{frameIndices};
        this.secondaryIndices = new int[]{secondaryIndices};
        this.reverse = reverse;
        this.duration = duration;
        this.mode = mode;
    }

    public FrameConfig(int count, boolean enabled, int duration, int frameIndices, float[] values, int secondaryIndices, boolean reverse, boolean visible) {
        this.visible = visible;
        this.values = values;
        this.count = count;
        this.enabled = enabled;
        this.indices = new int[]{frameIndices};
        this.secondaryIndices = new int[]{secondaryIndices};
        this.reverse = reverse;
        this.duration = duration;
    }

    public FrameConfig(int count, int mode, boolean enabled, int duration, int frameIndices, float[] values, int secondaryIndices) {
        this.values = values;
        this.count = count;
        this.enabled = enabled;
        this.indices = new int[]{frameIndices};
        this.secondaryIndices = new int[]{secondaryIndices};
        this.duration = duration;
        this.mode = mode;
    }

    public FrameConfig(int count, boolean enabled, int duration, int frameIndices, float[] values, int secondaryIndices) {
        this.values = values;
        this.count = count;
        this.enabled = enabled;
        this.indices = new int[]{frameIndices};
        this.secondaryIndices = new int[]{secondaryIndices};
        this.duration = duration;
    }


    public FrameConfig(int count, int mode, boolean enabled, int duration, int frameIndices, float[] xs, float[] ys, int secondaryIndices, boolean reverse, boolean visible, boolean flipped) {
        this.xs = xs;
        this.ys = ys;
        this.indices = new int[]{frameIndices};
        this.secondaryIndices = new int[]{secondaryIndices};
        this.count = count;
        this.enabled = enabled;
        this.reverse = reverse;
        this.visible = visible;
        this.duration = duration;
        this.mode = mode;
    }

    public FrameConfig(int count, boolean enabled, int duration, int frameIndices, float[] xs, float[] ys, int secondaryIndices, boolean reverse, boolean visible) {
        this.xs = xs;
        this.ys = ys;
        this.indices = new int[]{frameIndices};
        this.secondaryIndices = new int[]{secondaryIndices};
        this.count = count;
        this.enabled = enabled;
        this.reverse = reverse;
        this.visible = visible;
        this.duration = duration;
    }

    /**
     * Delegates to the nine-argument overload for every other field and then sets flipped, so
     * flipped is written last.
     */
    public FrameConfig(int count, boolean enabled, int duration, int frameIndices, float[] xs, float[] ys, int secondaryIndices, boolean reverse, boolean visible, boolean flipped) {
        this(count, enabled, duration, frameIndices, xs, ys, secondaryIndices, reverse, visible);
        this.flipped = flipped;
    }

    /**
     * Keeps the caller's array rather than a copy, so later writes to that array show through
     * getIndices().
     */
    public FrameConfig(int count, boolean enabled, int duration, int[] indices, float[] values) {
        this.values = values;
        this.count = count;
        this.enabled = enabled;
        this.indices = indices;
        this.duration = duration;
    }

    public FrameConfig(int count, boolean enabled, int duration, int[] indices, int[] secondaryIndices, float[] value) {
        this.values = value;
        this.count = count;
        this.enabled = enabled;
        this.indices = indices;
        this.secondaryIndices = secondaryIndices;
        this.duration = duration;
    }

    public FrameConfig(int count, boolean enabled, int duration, int[] indices) {
        this.count = count;
        this.enabled = enabled;
        this.indices = indices;
        this.duration = duration;
    }

    public FrameConfig(int count, boolean enabled, int duration, int[] indices, int state) {
        this.count = count;
        this.enabled = enabled;
        this.indices = indices;
        this.duration = duration;
        this.state = state;
    }

    public FrameConfig(int count, boolean enabled, int duration, int[] frameIndices, int[] secondaryIndices) {
        this.count = count;
        this.enabled = enabled;
        this.indices = frameIndices;
        this.secondaryIndices = secondaryIndices;
        this.duration = duration;
    }

    public FrameConfig(int count, int mode, boolean enabled, int duration) {
        this.count = count;
        this.enabled = enabled;
        this.duration = duration;
        this.mode = mode;
    }

    /**
     * Only the sign of startPos is used: 2.5f gives locked true and flipped false, -1f gives
     * flipped true and locked true, and 0f leaves both false. With an int fifth argument Java
     * picks the int state overload instead, so a float value is needed to reach this one.
     */
    public FrameConfig(int count, int mode, boolean enabled, int duration, float startPos) {
        this.count = count;
        this.enabled = enabled;
        this.duration = duration;
        this.mode = mode;
        // 正值锁定；负值翻转并锁定
        this.locked = startPos > 0;
        this.flipped = startPos < 0;
        // Needed because the comparison above left locked false for a negative start; this makes a
        // negative value lock as well as flip.
        if (startPos < 0) {
            this.locked = true;
        }
    }

    /**
     * locked is taken as given; flipped stays false here.
     */
    public FrameConfig(int count, int mode, boolean enabled, int duration, boolean locked) {
        this.count = count;
        this.enabled = enabled;
        this.duration = duration;
        this.locked = locked;
        this.mode = mode;
    }

    public FrameConfig(int count, int mode, boolean enabled, int duration, int state) {
        this.count = count;
        this.enabled = enabled;
        this.duration = duration;
        this.state = state;
        this.mode = mode;
    }

    public int getState() {
        return state;
    }

    public int[] getSecondaryIndices() {
        return secondaryIndices;
    }

    public int getMode() {
        return mode;
    }

    public int getDuration() {
        return duration;
    }

    public int getCount() {
        return count;
    }

    /**
     * The getters return the stored arrays themselves, so a caller writing into them changes this
     * config.
     */
    public float[] getXs() {
        return xs;
    }

    public float[] getYs() {
        return ys;
    }

    public int[] getIndices() {
        return indices;
    }

    public float[] getValues() {
        return values;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReverse() {
        return reverse;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Every other field is public and can also be written directly.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
