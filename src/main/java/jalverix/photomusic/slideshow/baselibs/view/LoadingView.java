/*
 * Circular progress ring. A full circle in the end colour is drawn as the track, and an arc in the
 * start colour sweeps clockwise from the top over progress * 360 degrees. setProgress takes a
 * fraction where 1 is a full ring, and onSizeChanged fixes the centre and radius.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lib.util.DensityUtils;

public class LoadingView extends View {
    public final int strokeWidth = DensityUtils.dpToPx( 4);
    public final int colorStart = Color.parseColor("#F163F1");
    public final int colorEnd = Color.parseColor("#703571");

    public Paint startPaint;
    public Paint endPaint;

    public float progress = 0;
    public float  radius = 0;
    public float  centerX = 0;
    public float centerY = 0;


    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        startPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startPaint.setColor(colorStart);
        startPaint.setStyle(Paint.Style.STROKE);
        startPaint.setStrokeWidth(strokeWidth);
        startPaint.setStrokeCap(Paint.Cap.ROUND);

        endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        endPaint.setColor(colorEnd);
        endPaint.setStyle(Paint.Style.STROKE);
        endPaint.setStrokeWidth(strokeWidth);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // postInvalidateOnAnimation may be called from a non-UI thread; the view redraws on the
        // next animation frame.
        postInvalidateOnAnimation();
    }

    public float getProgress() {
        return progress;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(centerX, centerY, radius, endPaint);

        // -90 degrees is the top, so progress 0.25 sweeps 90 degrees to the right edge. Only this
        // paint has a round cap.
        canvas.drawArc(centerX - radius, centerY - radius, centerX + radius,
                centerY + radius, -90, progress * 360, false, startPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2F;
        centerY = h / 2F;
        // The radius is inset by half the stroke so the stroke stays inside the view. For example,
        // 100 by 80 px with an 8 px stroke gives 40 - 4 = 36.
        radius = (Math.min(w, h) / 2F) - (strokeWidth / 2F);

        invalidate();
    }
}
