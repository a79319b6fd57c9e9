package app.ui.sprite;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Drag detector: follows the focus point (the mean of the pointers down) and, on each move, tells
 * the listener how far it went since the previous event. A pointer going down or up restarts the
 * focus so the count change does not read as a jump.
 */
public class ClipItem {

    public final MoveListener listener;
    public final PointF focusDelta = new PointF();
    public final PointF lastFocus = new PointF();
    public boolean tracking;

    public ClipItem(Context context, MoveListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                readFocus(event, lastFocus);
                focusDelta.set(0, 0);
                tracking = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    readFocus(event, lastFocus);
                    tracking = true;
                }
                PointF focus = new PointF();
                readFocus(event, focus);
                focusDelta.set(focus.x - lastFocus.x, focus.y - lastFocus.y);
                lastFocus.set(focus);
                return listener.onMove(this, event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                focusDelta.set(0, 0);
                return true;
            default:
                return false;
        }
    }

    public boolean handleTouch(MotionEvent event) {
        return onTouchEvent(event);
    }

    /** Mean position of the pointers still down (a pointer going up is left out). */
    public static void readFocus(MotionEvent event, PointF out) {
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0;
        float y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        out.set(count == 0 ? 0 : x / count, count == 0 ? 0 : y / count);
    }

    /** How far the focus moved since the previous event, in pixels. */
    public PointF getFocusDelta() {
        return focusDelta;
    }

    public PointF getMoveDelta() {
        return focusDelta;
    }

    public PointF getPosition() {
        return focusDelta;
    }

    public PointF getDelta() {
        return focusDelta;
    }

    public static class MoveListener {
        public boolean onMove(ClipItem detector, MotionEvent event) {
            return false;
        }
    }
}
