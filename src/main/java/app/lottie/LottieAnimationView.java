package app.lottie;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieDrawable;

/**
 * Lottie's animation view under the short method names the app calls: u() plays, j() cancels,
 * s(loop) turns looping on or off. Layouts name this class for the views that code casts to it.
 */
public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void u() {
        playAnimation();
    }

    public void j() {
        cancelAnimation();
    }

    public void s(boolean loop) {
        setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
    }
}
