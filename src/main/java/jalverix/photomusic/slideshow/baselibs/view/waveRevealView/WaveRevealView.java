package jalverix.photomusic.slideshow.baselibs.view.waveRevealView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular reveal drawn over a screen: a circle of the fill colour (or, when finishing, of the
 * screen snapshot) grows from or shrinks into a point given in screen coordinates, over FILL_TIME
 * milliseconds. The listener hears state 1 when the run starts, 2 while it runs and 3 at its end.
 */
public class WaveRevealView extends View {

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private OnStateChangeListener listener;
    private Bitmap fillBitmap;
    private boolean finish;
    private int fillTime = 500;
    private float centerX;
    private float centerY;
    private float radius;
    private int state;

    public WaveRevealView(Context context) {
        super(context);
    }

    public WaveRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void setFILL_TIME(int fillTime) {
        this.fillTime = fillTime;
    }

    public void setFillPaintColor(int color) {
        fillPaint.setColor(color);
    }

    public void setFillPaintBit(Bitmap bitmap) {
        fillBitmap = bitmap;
    }

    /** A finishing run draws the screen snapshot set by setFillPaintBit instead of the colour. */
    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    /**
     * location is the point on screen the circle grows from (appear) or shrinks into; without
     * one the view's centre is used.
     */
    public void startReveal(int[] location, final boolean appear) {
        int[] own = new int[2];
        getLocationOnScreen(own);
        if (location != null && location.length >= 2) {
            centerX = location[0] - own[0];
            centerY = location[1] - own[1];
        } else {
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
        }
        float dx = Math.max(centerX, getWidth() - centerX);
        float dy = Math.max(centerY, getHeight() - centerY);
        final float maxRadius = (float) Math.hypot(dx, dy);
        radius = appear ? 0 : maxRadius;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(fillTime);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            radius = appear ? f * maxRadius : (1f - f) * maxRadius;
            if (state == 1) {
                changeState(2);
            }
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(3);
            }
        });
        changeState(1);
        animator.start();
    }

    private void changeState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onStateChange(newState);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == 0) {
            return;
        }
        if (finish && fillBitmap != null && !fillBitmap.isRecycled()) {
            clip.reset();
            clip.addCircle(centerX, centerY, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            canvas.drawBitmap(fillBitmap, 0, 0, null);
            canvas.restore();
        } else {
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
        }
    }
}
