/*
 * Draws a guide marker for a screen point: a small dot, a vertical line rising 80dp, and a rounded
 * yellow bubble with centered black text. show() stores the point and text and restarts a 500ms
 * ValueAnimator. The animator's update listener invalidates the view on every frame, and onDraw
 * uses the animator's current value as the alpha for all shapes, so the whole guide fades in
 * together.
 */
package jalverix.photomusic.slideshow.baselibs.guide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.logging.Logger;

import lib.util.ScreenUtil;

public class GuideTextView extends View {
    /**
     * Overwritten from the animator on every draw, so the reset in show() only holds until the
     * first frame.
     */
    public int alpha = 0;
    public int cornerRadius;
    public ValueAnimator animator;
    public int pointX, pointY, textX;
    public String text;
    public int bubbleColor = Color.YELLOW;
    public Paint paint;
    /**
     * A value of -1 means not yet measured; onDraw computes it once from the font metrics and then
     * reuses it.
     */
    public float baselineOffset = -1;

    public GuideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(ScreenUtil.typeface);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2 * ScreenUtil.density);
        paint.setTextSize(ScreenUtil.dpToPx(14));
        paint.setTextAlign(Paint.Align.CENTER);
        cornerRadius = ScreenUtil.dpToPx(2);
        bubbleColor = Color.parseColor("#F0CB1C");

        if (animator == null) {
            animator = new ValueAnimator();
            // starts below zero so the guide stays invisible for a moment before fading in
            animator.setIntValues(-40, 255);
            animator.setDuration(500);
            animator.setRepeatCount(0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    postInvalidate();
                }
            });
        }

    }


    public void show(int x, int y, String text) {

        // Calling again with the same text neither restarts the fade nor moves the point.
        if (this.text != null && this.text.equals(text)) {
            return;
        }

        Logger.log(text);
        this.alpha = 0;
        setVisibility(VISIBLE);
        pointX = x;
        pointY = y;
        this.text = text;
        if (animator.isRunning()) {
            animator.cancel();
        }
        animator.start();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textX = 0;
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
        }
        // Animated values from -40 up to 0 are clamped to 0, which gives the invisible delay
        // before the fade.
        alpha = Math.max(0, alpha = (int) animator.getAnimatedValue());
        paint.setColor(bubbleColor);
        paint.setAlpha(alpha);

        //画圆
        canvas.drawCircle(pointX, pointY, ScreenUtil.dpToPx(5), paint);
        float topY = pointY - 80 * ScreenUtil.density;
        //画线
        canvas.drawLine(pointX, pointY, pointX, topY, paint);
        //画矩形
        float textWidth = paint.measureText(text);

        RectF rectF = new RectF();
        rectF.left = pointX - textWidth / 2 - 15 * ScreenUtil.density;
        rectF.right = pointX + textWidth / 2 + 15 * ScreenUtil.density;
        // Moves the bubble right while keeping its width. With density 1, pointX 20 and textWidth
        // 100, left is -45 and right is 85; after the shift left is 28, right is 158, and textX is
        // 93, the bubble's center.
        if (rectF.left < 0) {//最左边会有遮挡。
            rectF.right = pointX + textWidth / 2 + 15 * ScreenUtil.density - rectF.left + 28;
            rectF.left = 28;
            int rightTmp = (int) ((rectF.right - 28) / 2);
            textX = 28 + rightTmp;
        }
        rectF.top = topY - 20 * ScreenUtil.density;
        rectF.bottom = topY + 20 * ScreenUtil.density;
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        //画文字
        paint.setColor(Color.BLACK);
        paint.setAlpha(alpha);
        if (baselineOffset == -1) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Lowers the baseline by half the top-to-bottom metric span, so text drawn at topY
            // plus this offset is vertically centered on topY.
            baselineOffset = -fm.top / 2 - fm.bottom / 2;
        }
        // textX stays 0 unless the bubble was shifted, so 0 means the text centers on pointX.
        if (textX != 0) {
            canvas.drawText(text, textX, topY + baselineOffset, paint);
        } else {
            canvas.drawText(text, pointX, topY + baselineOffset, paint);
        }
    }

}
