/*
 * Layout that the user can drag downward and dismiss. onTouchEvent hands every event to
 * handleTouch, which moves the view through its translation. On release, handleTouch either snaps
 * the view back or slides it out and notifies the HideViewListener set through
 * setHideViewListener.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

public class DragView extends RelativeLayout {

    public float lastTouchY;
    public HideViewListener hideListener;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // The delta is measured from the down position, and the result is clamped at 0 so
                // the view cannot move above its resting place.
                float deltaY = event.getY() - lastTouchY;

                float newTranslationY = getTranslationY() + deltaY;
                setTranslationY(newTranslationY < 0 ? 0 : newTranslationY);
                break;

            case MotionEvent.ACTION_UP:
                // The threshold is 30% of the measured height. For a height of 500 px, a
                // translation under 150 springs back in 150 ms. Otherwise the view slides down 500
                // px in 200 ms and then calls onHide.
                if (getTranslationY() < getMeasuredHeight() * 0.3) {

                    ViewCompat.animate(this).translationY(0).setDuration(150);
                } else {
                    ViewCompat.animate(this).translationY(getMeasuredHeight()).setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            hideListener.onHide();
                        }
                    });
                }
                // One second later the translation returns to 0 whichever branch ran, so the view
                // is back in place for its next showing.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTranslationY(0);
                    }
                }, 1000);

                break;
        }

        // Returning true for every action keeps the move and up events coming to this view.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    public void setHideViewListener(HideViewListener listener) {
        hideListener = listener;
    }

    public interface HideViewListener {
        void onHide();
    }
}
