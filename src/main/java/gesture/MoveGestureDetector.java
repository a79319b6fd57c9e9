/*
 * Turns touch events into begin, move and end callbacks on a SimpleOnMoveGestureListener, based on
 * the span between pointers. In normal mode the span is the diagonal of twice the mean pointer
 * distance from their centroid. After a double tap (state 1), or while a stylus primary button is
 * held (state 2), the focus is fixed at that point and only vertical distance counts, so one
 * finger can change the span. onTouchEvent updates prevSpan on every move and updates scaleSpan
 * only when the listener consumes the move, and getScaleFactor compares the two.
 */
package gesture;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MoveGestureDetector {

    public boolean doubleTapEnabled;
    public boolean quickScaleEnabled;
    /**
     * prevSpan is the span from the latest event, scaleSpan is the span at the last consumed move
     * or rebase, and focusDelta is the baseline the start threshold is measured from.
     */
    public float prevSpan;
    public float scaleSpan;
    public float focusDelta;
    public float spanDeltaX;
    public float spanDeltaY;
    public long eventTime;
    public boolean moveInProgress;
    public float focusX;
    public float focusY;
    public GestureDetector doubleTapDetector;
    public boolean isFocusDown;
    /**
     * 0 is idle, 1 is anchored by a double tap and 2 is anchored by the stylus button; focusX and
     * focusY are only written when entering 1 or 2.
     */
    public int state = 0;
    public final Context context;
    public final SimpleOnMoveGestureListener listener;
    public int doubleTouchSlop;
    public int minSpan;
    public final Handler handler;
    
    /**
     * Default listener: onMoveBegin returns true so tracking starts, while onMove returns false,
     * which keeps scaleSpan at the start span.
     */
    public static class SimpleOnMoveGestureListener {
        public boolean onMove(final MoveGestureDetector detector) {
            return false;
        }
        
        public boolean onMoveBegin(final MoveGestureDetector detector) {
            return true;
        }
        
        public void onMoveEnd(final MoveGestureDetector detector) {
            
        }
    }
    
    public MoveGestureDetector(final Context context, final SimpleOnMoveGestureListener listener, final Handler handler) {
        this.state = 0;
        this.context = context;
        this.listener = listener;
        // Twice the platform touch slop: the span change needed to start a move, and the minimum
        // span in anchored modes.
        this.doubleTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        context.getResources();
        this.minSpan = 0;
        this.handler = handler;
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Double-tap anchoring is on only for apps targeting above API 18, and stylus anchoring
        // only above API 22.
        if (applicationInfo.targetSdkVersion > 18) {
            this.setDoubleTapEnabled(true);
        }
        if (applicationInfo.targetSdkVersion > 22) {
            this.setQuickScaleEnabled(true);
        }
    }
    
    public MoveGestureDetector(final Context context, final SimpleOnMoveGestureListener onMoveGestureListener) {
        this(context, onMoveGestureListener, null);
    }
    
    public final boolean isInProgress() {
        return this.state != 0;
    }
    
    /**
     * In anchored mode the ratio's distance from 1 is halved and its direction chosen by the
     * finger's side: prevSpan 220, scaleSpan 200 and the finger above the anchor give 1 - 0.05 =
     * 0.95. Otherwise it is the plain ratio, so 300 over 200 gives 1.5, and a non-positive
     * scaleSpan gives 1.
     */
    public float getScaleFactor() {
        boolean enlarging = true;
        if (this.isInProgress()) {
            enlarging = ((this.isFocusDown && this.prevSpan < this.scaleSpan) || (!this.isFocusDown && this.prevSpan > this.scaleSpan));
            final float abs = Math.abs(1.0f - this.prevSpan / this.scaleSpan) * 0.5f;
            float factor;
            if (this.scaleSpan <= 0.0f) {
                factor = 1.0f;
            }
            else if (enlarging) {
                factor = 1.0f + abs;
            }
            else {
                factor = 1.0f - abs;
            }
            return factor;
        }
        float factor;
        if (this.scaleSpan > 0.0f) {
            factor = this.prevSpan / this.scaleSpan;
        }
        else {
            factor = 1.0f;
        }
        return factor;
    }
    
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        this.eventTime = motionEvent.getEventTime();
        final int actionMasked = motionEvent.getActionMasked();
        if (this.doubleTapEnabled) {
            // Fed first, so a double tap recognised on this event sets state 1 before the span
            // below is measured.
            this.doubleTapDetector.onTouchEvent(motionEvent);
        }
        final int pointerCount = motionEvent.getPointerCount();
        // stylus primary button pressed
        final boolean stylusButtonDown = (motionEvent.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0x0;
        // Releasing the stylus button ends a stylus-anchored gesture the same way ACTION_UP does.
        final boolean stylusReleased = this.state == 2 && !stylusButtonDown;
        final boolean gestureEnded = actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL || stylusReleased;
        // A new DOWN clears state only when a move is active, so state 1 just set by a double tap
        // survives. An end clears anchoring even if no move began, and returns without a final
        // onMove.
        if (actionMasked == MotionEvent.ACTION_DOWN || gestureEnded) {
            if (this.moveInProgress) {
                this.listener.onMoveEnd(this);
                this.moveInProgress = false;
                this.focusDelta = 0.0f;
                this.state = 0;
            }
            else if (this.isInProgress() && gestureEnded) {
                this.moveInProgress = false;
                this.focusDelta = 0.0f;
                this.state = 0;
            }
            if (gestureEnded) {
                return true;
            }
        }
        if (!this.moveInProgress && this.quickScaleEnabled && !this.isInProgress() && !gestureEnded && stylusButtonDown) {
            this.focusX = motionEvent.getX();
            this.focusY = motionEvent.getY();
            this.state = 2;
            this.focusDelta = 0.0f;
        }
        final boolean pointersChanged = actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_POINTER_UP || actionMasked == MotionEvent.ACTION_POINTER_DOWN || stylusReleased;
        final boolean pointerUp = actionMasked == MotionEvent.ACTION_POINTER_UP;
        int actionIndex;
        // A lifting pointer is left out of the focus and span: with three pointers and one going
        // up, both are averaged over the other two.
        if (pointerUp) {
            actionIndex = motionEvent.getActionIndex();
        }
        else {
            actionIndex = -1;
        }
        int pointersCounted;
        if (pointerUp) {
            pointersCounted = pointerCount - 1;
        }
        else {
            pointersCounted = pointerCount;
        }
        float focusX;
        float focusY;
        if (this.isInProgress()) {
            focusX = this.focusX;
            focusY = this.focusY;
            this.isFocusDown = (motionEvent.getY() < focusY);
        }
        else {
            float sumX = 0.0f;
            float sumY = 0.0f;
            for (int i = 0; i < pointerCount; ++i) {
                if (actionIndex != i) {
                    sumX += motionEvent.getX(i);
                    sumY += motionEvent.getY(i);
                }
            }
            focusY = sumY / pointersCounted;
            focusX = sumX / pointersCounted;
        }
        float offsetSumX = 0.0f;
        float offsetSumY = 0.0f;
        for (int j = 0; j < pointerCount; ++j) {
            if (actionIndex != j) {
                offsetSumX += Math.abs(motionEvent.getX(j) - focusX);
                offsetSumY += Math.abs(motionEvent.getY(j) - focusY);
            }
        }
        final float meanOffsetX = offsetSumX / pointersCounted;
        final float meanOffsetY = offsetSumY / pointersCounted;
        // Example: pointers at (100,100) and (300,100) give focus (200,100), mean offsets 100 and
        // 0, spans 200 and 0, and so span 200; in anchored mode only spanY counts.
        final float spanX = meanOffsetX * 2.0f;
        final float spanY = meanOffsetY * 2.0f;
        final float span = this.isInProgress() ? spanY : ((float)Math.hypot(spanX, spanY));
        final boolean wasMoving = this.moveInProgress;
        // A normal-mode move ends when the span drops below minSpan or the pointer set changes; a
        // changed set also rebases the spans below, so the next ratio starts at 1.
        if (!this.isInProgress() && this.moveInProgress && (span < this.minSpan || pointersChanged)) {
            this.listener.onMoveEnd(this);
            this.moveInProgress = false;
            this.focusDelta = span;
        }
        if (pointersChanged) {
            this.spanDeltaX = spanX;
            this.spanDeltaY = spanY;
            this.prevSpan = span;
            this.focusDelta = (this.scaleSpan = span);
        }
        int neededSpan;
        if (this.isInProgress()) {
            neededSpan = this.doubleTouchSlop;
        }
        else {
            neededSpan = this.minSpan;
        }
        // A move starts once the span strays from focusDelta by more than doubleTouchSlop, or at
        // once if one was running before this event. With a slop of 32 and focusDelta 200, a span
        // above 232 or below 168 starts it. If onMoveBegin returns false, the detector stays idle.
        if (!this.moveInProgress && span >= neededSpan && (wasMoving || Math.abs(span - this.focusDelta) > this.doubleTouchSlop)) {
            this.spanDeltaX = spanX;
            this.spanDeltaY = spanY;
            this.prevSpan = span;
            this.focusDelta = (this.scaleSpan = span);
            this.moveInProgress = this.listener.onMoveBegin(this);
        }
        if (actionMasked == MotionEvent.ACTION_MOVE) {
            this.spanDeltaX = spanX;
            this.spanDeltaY = spanY;
            this.prevSpan = span;
            boolean consumed;
            if (this.moveInProgress) {
                consumed = this.listener.onMove(this);
            }
            else {
                consumed = true;
            }
            // Only a consumed move advances scaleSpan, so unconsumed changes pile up into the next
            // getScaleFactor.
            if (consumed) {
                this.scaleSpan = this.prevSpan;
            }
        }
        return true;
    }
    
    public void setDoubleTapEnabled(final boolean doubleTapEnabled) {
        this.doubleTapEnabled = doubleTapEnabled;
        // Created lazily on the first enable and kept after disabling; onTouchEvent feeds it only
        // while doubleTapEnabled is set.
        if (doubleTapEnabled && this.doubleTapDetector == null) {
            this.doubleTapDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
                // The second tap anchors the focus at its own position and enters state 1.
                public boolean onDoubleTap(final MotionEvent motionEvent) {
                    MoveGestureDetector.this.focusX = motionEvent.getX();
                    MoveGestureDetector.this.focusY = motionEvent.getY();
                    MoveGestureDetector.this.state = 1;
                    return true;
                }
            }, this.handler);
        }
    }
    
    public  void setQuickScaleEnabled(final boolean quickScaleEnabled) {
        this.quickScaleEnabled = quickScaleEnabled;
    }
}
