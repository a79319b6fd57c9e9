/*
 * Play/pause button that cross-fades and rotates between two drawables. iconLayers[0] is the icon
 * that ends up showing and iconLayers[1] is the one leaving; the setters fill these two slots from
 * the play, pause and end icons. The animator drives progress from 0 to 1 over 300 ms and redraws
 * on each step. progress starts at 1, so before any animation only slot 0 is seen.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.core.DrawableIds;

public class PlayBtView extends View {
    public boolean isPlaying;
    public Drawable[] iconLayers;
    public Drawable playIcon;
    public Drawable pauseIcon;
    public Drawable endIcon;
    public Rect bounds;
    public ValueAnimator animator;
    public float progress = 1;

    public PlayBtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    public final void initDrawables() {
        playIcon = getContext().getResources().getDrawable(DrawableIds.play, null);
        pauseIcon = getContext().getResources().getDrawable(DrawableIds.pause, null);
        endIcon = getContext().getResources().getDrawable(DrawableIds.playEnd, null);
        bounds = new Rect(0, 0, 0, 0);
        iconLayers = new Drawable[]{pauseIcon, playIcon};

        animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
        animator.setRepeatCount(0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
    }

    public void setIsplay(boolean isPlay) {
        // A repeated state is ignored, so the animation does not replay.
        if (this.isPlaying == isPlay)
            return;

        this.isPlaying = isPlay;
        iconLayers[0] = isPlay ? playIcon : pauseIcon;
        iconLayers[1] = isPlay ? pauseIcon : playIcon;
        // The animation runs only while the view is shown; otherwise progress keeps its value and
        // the new icons appear on the next draw. Pausing and then starting restarts a running
        // animation from 0.
        if (isShown()) {
            if (animator.isRunning()) animator.pause();
            animator.start();
        }
    }

    public void setPlayingAnimated(boolean isPlaying, boolean animated) {
        if (this.isPlaying == isPlaying)
            return;

        this.isPlaying = isPlaying;
        // With animated true, the end icon takes the place of the pause icon in the swap.
        if (animated) {
            iconLayers[0] = isPlaying ? playIcon : endIcon;
            iconLayers[1] = isPlaying ? endIcon : playIcon;
        } else {
            iconLayers[0] = isPlaying ? playIcon : pauseIcon;
            iconLayers[1] = isPlaying ? pauseIcon : playIcon;
        }
        if (isShown()) {
            if (animator.isRunning()) animator.pause();
            animator.start();
        }
    }

    public void setIsplayEnd(boolean isEnd) {
        // Only the slots change here; isPlaying and the animator are left as they are, and the
        // view redraws straight away.
        if (isEnd) {
            iconLayers[0] = isPlaying ? playIcon : endIcon;
            iconLayers[1] = isPlaying ? endIcon : playIcon;
        } else {
            iconLayers[0] = isPlaying ? playIcon : pauseIcon;
            iconLayers[1] = isPlaying ? pauseIcon : playIcon;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = canvas.getWidth() - getPaddingRight();
        bounds.bottom = canvas.getHeight() - getPaddingBottom();

        iconLayers[0].setBounds(bounds);
        iconLayers[1].setBounds(bounds);

        // At progress 0.5 the angle is 45 and alpha is 127. Slot 0 is drawn at 315 degrees with
        // alpha 127, and slot 1 at 45 degrees with alpha 128. At progress 1, slot 0 is upright at
        // 360 degrees and slot 1 is transparent.
        final float angle = progress * 90f;
        final int alpha = (int) (progress * 255f);

        iconLayers[0].setAlpha(alpha);
        iconLayers[1].setAlpha(255 - alpha);

        canvas.save();
        canvas.rotate(270f + angle, bounds.centerX(), bounds.centerY());
        iconLayers[0].draw(canvas);
        canvas.restore();

        canvas.save();
        canvas.rotate(angle, bounds.centerX(), bounds.centerY());
        iconLayers[1].draw(canvas);


        canvas.restore();
    }
}
