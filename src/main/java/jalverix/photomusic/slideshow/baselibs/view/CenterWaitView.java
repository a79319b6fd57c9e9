/*
 * Three-dot wait indicator whose dots sit 15 dp apart around the view's centre; one dot at a time
 * is dimmed, chosen by the clock read in onDraw.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util3.AppConfig;

public class CenterWaitView extends View {
    public Paint paint;
    public int dotColor;
    public int dotRadius;
    public int dotSpacing;

    public CenterWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        dotColor = Color.WHITE;
        dotRadius = AppConfig.dpToPx(5);
        dotSpacing = AppConfig.dpToPx(15);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(dotColor);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;

        long time = System.currentTimeMillis();
        // Phase steps through 0, 1, 2, changing every 300 ms. For a clock of 1,000,050 ms,
        // 1,000,050 / 300 is 3333 and 3333 % 3 is 0, which dims the left dot. The dots change only
        // when the view is drawn again.
        long phase = (time / 300) % 3;

        if (phase == 1) {
            paint.setAlpha(100);
        }
        canvas.drawCircle(centerX, centerY, dotRadius, paint);
        // Alpha goes back to opaque after each circle, so only the dot that matches the phase is
        // drawn at 100.
        paint.setAlpha(255);


        if (phase == 0) {
            paint.setAlpha(100);
        }
        canvas.drawCircle(centerX - dotSpacing, centerY, dotRadius, paint);
        paint.setAlpha(255);

        if (phase == 2) {
            paint.setAlpha(100);
        }
        canvas.drawCircle(centerX + dotSpacing, centerY, dotRadius, paint);
        paint.setAlpha(255);
    }
}
