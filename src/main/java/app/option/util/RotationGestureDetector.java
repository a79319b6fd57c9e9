/*
 * Measures how far a two-finger gesture turns between successive move events. ACTION_DOWN stores
 * the first pointer's index and ACTION_POINTER_DOWN stores the second's. Each later move compares
 * the direction of the line between the two pointers with the line stored at the previous move. It
 * writes the signed difference in degrees to angle and calls the listener, which can read it
 * through getAngle. The current positions then become the stored ones, so angle is the turn for
 * one move, not a running total.
 */
package app.option.util;

import android.view.MotionEvent;

public class RotationGestureDetector {
    /**
     * Marks a pointer index slot as unset; onTouchEvent computes rotation only when neither slot
     * holds this value.
     */
    private static final int INVALID_POINTER_ID = -1;
    public float firstX;
    public float firstY;
    public int pointer1Index;
    public int pointer2Index;
    public float secondX;
    public float secondY;
    public boolean justStarted;
    public OnRotationGestureListener listener;
    public float angle;

    public static class NoOpRotationListener implements OnRotationGestureListener {
        /**
         * Ignores every rotation and returns false; onTouchEvent never reads the return value.
         */
        @Override
        public boolean onRotate(RotationGestureDetector rotationDetector) {
            return false;
        }
    }

    public interface OnRotationGestureListener {
        boolean onRotate(RotationGestureDetector rotationDetector);
    }

    public RotationGestureDetector(OnRotationGestureListener listener) {
        this.listener = listener;
        pointer1Index = INVALID_POINTER_ID;
        pointer2Index = INVALID_POINTER_ID;
    }

    public final float calculateAngle(float firstX, float firstY, float secondX, float secondY, float thirdX, float thirdY, float fourthX, float fourthY) {
        // atan2 gives each line's direction in radians within [-π, π]; the caller passes the
        // previous points first and the current points second, so the result is how far the line
        // turned.
        float radians1 = (float) Math.atan2(firstY - secondY, firstX - secondX);
        float radians2 = (float) Math.atan2(thirdY - fourthY, thirdX - fourthX);
        return normalizeDelta((float) Math.toDegrees((double) radians1), (float) Math.toDegrees((double) radians2));
    }

    public final float normalizeDelta(float prevAngle, float curAngle) {
        // Inputs from atan2 are already within ±180, so the difference lies within ±360 and one
        // wrap brings it into ±180: going from 170 to -170 gives -340, plus 360 = 20. The result
        // is also stored in angle, so calculateAngle changes what getAngle returns.
        this.angle = (curAngle % 360.0f) - (prevAngle % 360.0f);
        if (this.angle < -180.0f) {
            this.angle += 360.0f;
        } else if (this.angle > 180.0f) {
            this.angle -= 360.0f;
        }
        return this.angle;
    }

    public float getAngle() {
        return this.angle;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        int actionMasked = ev.getActionMasked();
        // It records the first pointer and starts a new gesture at angle 0.
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            this.secondX = ev.getX();
            this.secondY = ev.getY();
            this.pointer1Index = ev.findPointerIndex(ev.getPointerId(0));
            this.angle = 0.0f;
            this.justStarted = true;
        } else if (actionMasked != MotionEvent.ACTION_UP) {
            switch (actionMasked) {
                case MotionEvent.ACTION_MOVE:
                    // It needs both pointers known and present; otherwise it
                    // falls through to return true.
                    if (!(this.pointer1Index == INVALID_POINTER_ID || this.pointer2Index == INVALID_POINTER_ID || ev.getPointerCount() <= this.pointer2Index)) {
                        float thirdX = ev.getX(this.pointer1Index);
                        float thirdY = ev.getY(this.pointer1Index);
                        float fourthX = ev.getX(this.pointer2Index);
                        float fourthY = ev.getY(this.pointer2Index);
                        // The first move after a pointer lands reports 0 and only records
                        // positions, so the first measured turn compares two move events.
                        if (this.justStarted) {
                            this.angle = 0.0f;
                            this.justStarted = false;
                        } else {
                            calculateAngle(this.firstX, this.firstY, this.secondX, this.secondY, fourthX, fourthY, thirdX, thirdY);
                        }
                        if (this.listener != null) {
                            this.listener.onRotate(this);
                        }
                        // Pointer two's position is stored as first and pointer one's as second,
                        // which matches the argument order calculateAngle expects on the next
                        // move.
                        this.firstX = fourthX;
                        this.firstY = fourthY;
                        this.secondX = thirdX;
                        this.secondY = thirdY;
                        break;
                    }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                default:
                    return true;
                // It records the second pointer's index and restarts at
                // 0, and the first move then replaces the stored points.
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.firstX = ev.getX();
                    this.firstY = ev.getY();
                    this.pointer2Index = ev.findPointerIndex(ev.getPointerId(ev.getActionIndex()));
                    this.angle = 0.0f;
                    this.justStarted = true;
                    break;
                // Lifting any extra finger stops rotation until another
                // one lands.
                case MotionEvent.ACTION_POINTER_UP:
                    this.pointer2Index = INVALID_POINTER_ID;
                    break;
            }
        } else {
            // Clearing the first pointer stops further moves from rotating.
            this.pointer1Index = INVALID_POINTER_ID;
        }
        return true;
    }
}
