package app.core.common.libs.anim;

/**
 * One looping sticker animation of StickerAnimaitemManager: its period in ms, its tag (the id a
 * sticker stores), its type (what the values drive: alpha, offset, rotation, scale ...; type 11
 * drives x and y from valuesX/valuesY) and the key frames with how ValueEvaluator walks them.
 */
public class AnimItem {
    private final long duration;
    private final boolean enabled;
    private final int tag;
    private final int type;
    private float[] values;
    private float[] valuesX;
    private float[] valuesY;
    private int interpolator;
    private boolean smoothFlag;
    private boolean loopFlag;
    /** The last flag of the x/y form; nothing reads it yet. */
    private boolean xyFlag;

    public AnimItem(long duration, boolean enabled, int tag, int type, float[] values) {
        this.duration = duration;
        this.enabled = enabled;
        this.tag = tag;
        this.type = type;
        this.values = values;
    }

    public AnimItem(long duration, boolean enabled, int tag, int type, float[] values, int interpolator) {
        this(duration, enabled, tag, type, values);
        this.interpolator = interpolator;
    }

    public AnimItem(long duration, boolean enabled, int tag, int type, float[] values, int interpolator, boolean smoothFlag) {
        this(duration, enabled, tag, type, values, interpolator);
        this.smoothFlag = smoothFlag;
    }

    public AnimItem(long duration, boolean enabled, int tag, int type, float[] values, int interpolator, boolean smoothFlag, boolean loopFlag) {
        this(duration, enabled, tag, type, values, interpolator, smoothFlag);
        this.loopFlag = loopFlag;
    }

    public AnimItem(long duration, boolean enabled, int tag, int type, float[] valuesX, float[] valuesY, int interpolator, boolean smoothFlag, boolean loopFlag, boolean xyFlag) {
        this(duration, enabled, tag, type, null, interpolator, smoothFlag, loopFlag);
        this.valuesX = valuesX;
        this.valuesY = valuesY;
        this.xyFlag = xyFlag;
    }

    public long getDuration() {
        return duration;
    }

    public int getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public float[] getValues() {
        return values;
    }

    public float[] getValuesX() {
        return valuesX;
    }

    public float[] getValuesY() {
        return valuesY;
    }

    public int getInterpolator() {
        return interpolator;
    }

    public boolean getSmoothFlag() {
        return smoothFlag;
    }

    public boolean getLoopFlag() {
        return loopFlag;
    }
}
