package app.ui.sprite;

import android.content.Context;
import android.view.MotionEvent;

import gesture.RotateGestureDetector;

/** Two-finger rotation detector: gesture.RotateGestureDetector, telling its listener with this object. */
public class RotateDetector {

    public final RotateGestureDetector detector;

    public RotateDetector(Context context, final RotateGestureListener listener) {
        detector = new RotateGestureDetector(context, new RotateGestureDetector.OnRotateGestureListener() {
            // The detector reports each move by onRotateBegin, a lift by onRotate and the second
            // finger's down by onRotateEnd: the listener hears them under their own names.
            @Override
            public boolean onRotateBegin(RotateGestureDetector d) {
                return listener.onRotate(RotateDetector.this);
            }

            @Override
            public void onRotate(RotateGestureDetector d) {
                listener.onRotateEnd(RotateDetector.this);
            }

            @Override
            public boolean onRotateEnd(RotateGestureDetector d) {
                listener.onRotateBegin(RotateDetector.this);
                return true;
            }
        });
    }

    public void onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    /** Degrees turned anticlockwise on the screen since the last event (the detector counts clockwise). */
    public float getRotationDelta() {
        return -detector.getDeltaAngle();
    }

    public static class RotateGestureListener {
        public boolean onRotate(RotateDetector detector) {
            return false;
        }

        public boolean onRotateBegin(RotateDetector detector) {
            return true;
        }

        public void onRotateEnd(RotateDetector detector) {
        }
    }
}
