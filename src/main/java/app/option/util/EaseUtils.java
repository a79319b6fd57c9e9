package app.option.util;

public final class EaseUtils {

    /**
     * 三次缓动（慢-快-慢）
     *
     * @param t 当前时间
     * @param b 初始值
     * @param c 变化量
     * @param d 总时长
     */
    public static float easeInOutCubic(float t, float b, float c, float d) {
        // Time is counted in half-durations. Below 1 is the accelerating half and 1 to 2 is the
        // slowing half, so t=d gives b+c.
        float currentTime = t / (d / 2f);

        if (currentTime < 1) {
            return c / 2f * currentTime * currentTime * currentTime + b;
        }

        currentTime -= 2;
        return c / 2f * (currentTime * currentTime * currentTime + 2) + b;
    }

    public static float easeOutCubic(float t, float b, float c, float d) {
        // Shifted to run from -1 to 0 over the duration, so t=0 gives b and t=d gives b+c.
        float currentTime = t / d - 1;

        return c * (currentTime * currentTime * currentTime + 1) + b;
    }
}
