/*
 * A FrameLayout that decides on each touch event whether to pass it to its children, asking a gate
 * set through setCanclick; while no gate is set, every touch is refused.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CanTouchView extends FrameLayout {
    public TouchGate clickGate;

    public interface TouchGate {
        /**
         * Asked again for every dispatched event, so the answer can change between touches.
         */
        boolean allowTouch();
    }

    public CanTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Touches reach the children only while a gate is set and allows them.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (clickGate == null || !clickGate.allowTouch()) {
                return false;
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setCanclick(TouchGate gate) {
        clickGate = gate;
    }
}
