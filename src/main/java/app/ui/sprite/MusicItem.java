/*
 * Wraps a ScaleGestureDetector so that pinch callbacks receive this wrapper rather than the
 * platform detector. Every touch event must go through onTouchEvent, and getScaleFactor is
 * meaningful inside the callbacks.
 */
package app.ui.sprite;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** Pinch detector: Android's ScaleGestureDetector, telling its listener with this object. */
public class MusicItem {

    public final ScaleGestureDetector detector;

    public MusicItem(Context context, final ScaleGestureListener listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                return listener.onScale(MusicItem.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                return listener.onScaleBegin(MusicItem.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                listener.onScaleEnd(MusicItem.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /**
     * Ratio of the current span to the previous one; for example, fingers spreading from 200 to
     * 220 px give 1.1.
     */
    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    /**
     * Defaults: onScaleBegin returns true so the gesture starts, and onScale returns false, so the
     * platform keeps measuring the factor from the last accepted span.
     */
    public static class ScaleGestureListener {
        public boolean onScale(MusicItem detector) {
            return false;
        }

        public boolean onScaleBegin(MusicItem detector) {
            return true;
        }

        public void onScaleEnd(MusicItem detector) {
        }
    }
}
