/*
 * A view that reports presses landing in a fixed 88dp by 36dp zone at its bottom-right corner.
 * onSizeChanged recomputes the zone from the new size, and onTouchEvent calls the listener given
 * to setClick when a press starts strictly inside it.
 */
package app.exit.ui;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.util3.AppConfig;

public class RectTouchView extends View {

    public final RectF mRect;
    public ClickListener mClickListener;

    public interface ClickListener {

        void onClick();
    }

    public RectTouchView(Context context) {

        super(context);
        mRect = new RectF();
        init();
    }

    public final void init() {


    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With a zero dimension the rectangle keeps its previous value, which is empty before any
        // layout, so no press can match.
        if (w != 0 && h != 0) {
            // Touch area in the bottom-right corner, 88dp wide and 36dp high
            int areaWidth = AppConfig.dpToPx(88.0F);
            int areaHeight = AppConfig.dpToPx(36.0F);
            this.mRect.set(w - areaWidth, h - areaHeight, w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getX() > this.mRect.left && motionEvent.getX() < this.mRect.right && motionEvent.getY() > this.mRect.top && motionEvent.getY() < this.mRect.bottom) {
            if (this.mClickListener != null) {
                this.mClickListener.onClick();
            }
            // The press is consumed even when no listener is set; presses outside the zone and
            // every non-DOWN event go to View's default handling.
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }


    public void setClick(ClickListener clickListener) {
        this.mClickListener = clickListener;
    }
}
