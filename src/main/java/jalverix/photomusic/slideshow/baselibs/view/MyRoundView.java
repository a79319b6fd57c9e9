/*
 * Shape view that draws either a rounded rectangle or a circle in fillColor, optionally outlined
 * in strokeColor. The flags are public fields with setters. setColor, setFang and setIshasside
 * redraw at once, while setIsinside and setRound only take effect the next time the view is drawn.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util3.AppConfig;

public class MyRoundView extends View {


    public float cornerRadius = 8;

    public float strokeWidth = 2;
    public int strokeColor = Color.WHITE;

    public int fillColor = Color.BLACK;

    public boolean hasStroke = false;

    public boolean isInside = false;

    public boolean isRectangle = false;

    public MyRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize();
    }

    public final void initSize() {
        // The stroke width is scaled from dp to px once, here; at density 3 it becomes 6 px.
        // cornerRadius is not scaled.
        strokeWidth = AppConfig.density * strokeWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        int width = getWidth();
        int height = getHeight();


        if (isRectangle) {
            RectF rectF = new RectF(0, 0, width, height);

            if (hasStroke) {
                // Insetting by half the stroke keeps the outline, which is centred on the rect
                // edge, fully inside the view.
                if (isInside) {
                    rectF.top = strokeWidth / 2f;
                    rectF.left = strokeWidth / 2f;
                    rectF.right = rectF.right - strokeWidth / 2f;
                    rectF.bottom = rectF.bottom - strokeWidth / 2f;
                }

                // The fill is drawn first and the outline over it on the same rect, reusing one
                // Paint by switching its colour and style.
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

                paint.setColor(strokeColor);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);

                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            } else {
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            }
        } else {
            if (hasStroke) {
                // The radius comes from the width alone. Width 100 with a 6 px stroke gives a fill
                // radius of 44 and an outline centred at 47, spanning 44 to 50. Integer division
                // rounds odd sizes down, so width 101 gives 50.
                float half = width / 2;
                float halfH = height / 2;
                canvas.drawCircle(half, halfH, half - strokeWidth, paint);

                paint.setColor(strokeColor);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(half, halfH, half - strokeWidth / 2, paint);
            } else {
                canvas.drawCircle(width / 2, height / 2, width / 2, paint);
            }
        }

    }


    public void setColor(int color) {
        fillColor = color;
        invalidate();
    }


    public void setFang(boolean rectangle) {
        isRectangle = rectangle;
        invalidate();
    }


    public void setIshasside(boolean withStroke) {
        // Redraw is skipped when the flag is unchanged.
        if (hasStroke == withStroke)
            return;

        hasStroke = withStroke;
        invalidate();
    }


    public void setIsinside(boolean inside) {
        this.isInside = inside;
    }


    public void setRound(float round) {
        this.cornerRadius = round;
    }
}
