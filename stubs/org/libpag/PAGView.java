package org.libpag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for libpag's PAGView (its native renderer does not load here). It draws no layers:
 * play() advances the progress on the main looper at 25 frames a second over the composition's
 * duration, flush() tells the flush listeners, and the animation listeners hear start, repeat,
 * end and cancel as libpag sends them. getBitmap() gives a frame of the composition's size with
 * the first image set. Only the members the app calls.
 */
public class PAGView extends View {
    private static final long FRAME_MS = 40L;

    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);
    }

    public interface PAGFlushListener {
        void onFlush();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PAGViewListener> listeners = new ArrayList<>();
    private final List<PAGFlushListener> flushListeners = new ArrayList<>();
    private PAGFile composition;
    private double progress;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing || composition == null) {
                return;
            }
            double step = (FRAME_MS * 1000.0) / composition.duration();
            progress = Math.min(1.0, progress + step);
            flush();
            if (progress >= 1.0) {
                playing = false;
                for (PAGViewListener l : new ArrayList<>(listeners)) {
                    l.onAnimationEnd(PAGView.this);
                }
                return;
            }
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public PAGView(Context context) {
        super(context);
    }

    public void setComposition(PAGFile file) {
        this.composition = file;
        this.progress = 0;
    }

    public PAGFile getComposition() {
        return composition;
    }

    public void addListener(PAGViewListener listener) {
        listeners.add(listener);
    }

    public void addPAGFlushListener(PAGFlushListener listener) {
        flushListeners.add(listener);
    }

    public void play() {
        if (composition == null || playing) {
            return;
        }
        if (progress >= 1.0) {
            progress = 0;
        }
        playing = true;
        for (PAGViewListener l : new ArrayList<>(listeners)) {
            l.onAnimationStart(this);
        }
        handler.postDelayed(tick, FRAME_MS);
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(tick);
        for (PAGViewListener l : new ArrayList<>(listeners)) {
            l.onAnimationCancel(this);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double value) {
        progress = Math.max(0.0, Math.min(1.0, value));
    }

    /** Tells the flush listeners a frame was drawn; true when a composition is set. */
    public boolean flush() {
        invalidate();
        for (PAGFlushListener l : new ArrayList<>(flushListeners)) {
            l.onFlush();
        }
        return composition != null;
    }

    /** A frame of the composition's size with the first image set drawn over black; null with no composition. */
    public Bitmap getBitmap() {
        if (composition == null) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(composition.width(), composition.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLACK);
        PAGImage image = composition.getImage(0);
        if (image != null) {
            canvas.drawBitmap(image.bitmap, null, new Rect(0, 0, frame.getWidth(), frame.getHeight()), null);
        }
        return frame;
    }
}
