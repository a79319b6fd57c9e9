package textlib.edit.shadow.seekbar.anim;

import mobi.alriro.lib.instatextview.textview.ShadowSeekBar;

/**
 * Slides the thumb by offsetX over duration ms, one frame per post on the bar's handler, and ends
 * exactly on targetX with the bar's animating flag cleared. The bar only slides sideways, so
 * offsetY is not used.
 */
public class SeekBarAnimator implements Runnable {
    private static final long FRAME_MS = 16;

    private final ShadowSeekBar bar;
    private final double duration;
    private final long startTime;
    private final float offsetX;
    private final int targetX;

    public SeekBarAnimator(ShadowSeekBar bar, double duration, long startTime, float offsetX, float offsetY, int targetX) {
        this.bar = bar;
        this.duration = duration;
        this.startTime = startTime;
        this.offsetX = offsetX;
        this.targetX = targetX;
    }

    @Override
    public void run() {
        double elapsed = System.currentTimeMillis() - startTime;
        if (elapsed >= duration || duration <= 0) {
            ShadowSeekBar.setThumbX(bar, targetX);
            ShadowSeekBar.setAnimating(bar, false);
            bar.invalidate();
            ShadowSeekBar.notifyChanged(bar);
            return;
        }
        float startX = targetX - offsetX;
        ShadowSeekBar.setThumbX(bar, Math.round(startX + (float) (offsetX * (elapsed / duration))));
        bar.invalidate();
        ShadowSeekBar.getSeekHandler(bar).postDelayed(this, FRAME_MS);
    }
}
