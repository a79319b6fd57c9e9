package app.lib.shared.base.view.snow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * Snowflakes falling over the screen: white dots of random size and speed that start again at
 * the top once they leave the bottom. startSnow starts the fall with the set number of flakes,
 * stopSnow stops it, release drops the flakes.
 */
public class SnowEffectView extends View {
    private int DEFAULT_SNOWFLAKE_COUNT = 40;
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[][] flakes;
    private boolean snowing;

    public SnowEffectView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public void setDEFAULT_SNOWFLAKE_COUNT(int count) {
        DEFAULT_SNOWFLAKE_COUNT = count;
    }

    public void startSnow() {
        flakes = new float[DEFAULT_SNOWFLAKE_COUNT][];
        snowing = true;
        invalidate();
    }

    public void stopSnow() {
        snowing = false;
    }

    public void release() {
        snowing = false;
        flakes = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!snowing || flakes == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < flakes.length; i++) {
            // x, y, radius, speed
            float[] flake = flakes[i];
            if (flake == null || flake[1] - flake[2] > getHeight()) {
                flake = new float[]{random.nextFloat() * getWidth(),
                        flake == null ? random.nextFloat() * getHeight() : -4 * density,
                        (2 + random.nextFloat() * 3) * density, (1 + random.nextFloat() * 3) * density};
                flakes[i] = flake;
            }
            canvas.drawCircle(flake[0], flake[1], flake[2], paint);
            flake[1] += flake[3];
        }
        postInvalidateOnAnimation();
    }
}
