package app.core.common.libs.util;

/**
 * Reads a key-frame track at a point in time. The span is the time in ms the track covers; the
 * position passed to evaluate is the time in ms within it. The key frames are spread evenly over
 * the span. With the loop flag the position wraps around the span, otherwise it is held at the
 * ends. The interpolator shapes the time over the whole span (1 accelerate, 4 accelerate then
 * decelerate, 9 decelerate, any other id linear); the smooth flag eases each step between two
 * key frames instead of moving linearly.
 */
public class ValueEvaluator {
    private int span;
    private int interpolator;
    private boolean smoothFlag;
    private boolean loopFlag;
    private float[] values;

    public void setSpan(int span) {
        this.span = span;
    }

    public void setInterpolator(int interpolator) {
        this.interpolator = interpolator;
    }

    public void setSmoothFlag(boolean smoothFlag) {
        this.smoothFlag = smoothFlag;
    }

    public void setLoopFlag(boolean loopFlag) {
        this.loopFlag = loopFlag;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public float evaluate(int position) {
        if (values == null || values.length == 0) {
            return 0f;
        }
        if (values.length == 1 || span <= 0) {
            return values[0];
        }
        float t = (float) position / span;
        if (loopFlag) {
            t = t - (float) Math.floor(t);
        } else {
            t = Math.max(0f, Math.min(1f, t));
        }
        switch (interpolator) {
            case 1:
                t = t * t;
                break;
            case 4:
                t = (float) (1 - Math.cos(Math.PI * t)) / 2f;
                break;
            case 9:
                t = 1 - (1 - t) * (1 - t);
                break;
            default:
                break;
        }
        float scaled = t * (values.length - 1);
        int i = Math.min((int) scaled, values.length - 2);
        float fraction = scaled - i;
        if (smoothFlag) {
            fraction = (float) (1 - Math.cos(Math.PI * fraction)) / 2f;
        }
        return values[i] + (values[i + 1] - values[i]) * fraction;
    }
}
