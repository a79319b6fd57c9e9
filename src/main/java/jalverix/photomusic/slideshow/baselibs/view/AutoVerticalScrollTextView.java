/*
 * Text switcher whose two child text views slide vertically when the text changes. init registers
 * this view as the factory that builds each child and installs an incoming and an outgoing
 * VerticalScrollAnimation. When the framework initializes an animation, it reads the switcher's
 * width and height. On every frame after that, it offsets its child by a fraction of that height
 * through a Camera. resetAnimations puts the same two animation objects back if other code
 * replaced them.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.util3.AppConfig;
import app.core.ColorIds;

public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public Context context;
    public VerticalScrollAnimation outAnimation;
    public VerticalScrollAnimation inAnimation;

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.context = context;

        init();
    }

    public final VerticalScrollAnimation createAnimation(boolean in, boolean up) {

        // in selects the entering or leaving formula, and up selects the sign of the offset; init
        // asks for both with up true. Fill-after is off, so the child does not keep the final
        // offset once the animation ends.
        VerticalScrollAnimation verticalScrollAnimation = new VerticalScrollAnimation(in, up);

        verticalScrollAnimation.setDuration(200);
        verticalScrollAnimation.setFillAfter(false);

        verticalScrollAnimation.setInterpolator(new AccelerateInterpolator());

        return verticalScrollAnimation;
    }

    public final void init() {
        // ViewSwitcher.setFactory calls makeView to build its child views, so context must already
        // be assigned before init runs.
        setFactory(this);

        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);

        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    public void resetAnimations() {
        if (getInAnimation() != inAnimation)
            setInAnimation(inAnimation);

        if (getOutAnimation() != outAnimation)
            setOutAnimation(outAnimation);
    }

    @Override
    public View makeView() {

        TextView textView = new TextView(context);

        textView.setGravity(Gravity.CENTER_VERTICAL);

        textView.setTextSize(14);

        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        textView.setTypeface(AppConfig.fontSerif);
        textView.setTextColor(getResources().getColor(ColorIds.scrollText));

        textView.setPadding(0, AppConfig.dpToPx(10), 0, AppConfig.dpToPx(10));

        return textView;
    }

    public class VerticalScrollAnimation extends Animation {

        public float pivotY;
        public float pivotX;
        public Camera camera;
        public final boolean isIn;
        public final boolean isUp;

        public VerticalScrollAnimation(boolean in, boolean up) {
            super();
            this.isIn = in;
            this.isUp = up;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            float centerX = pivotX;
            float centerY = pivotY;
            final int direction = isUp ? 1 : -1;
            final Matrix matrix = transformation.getMatrix();

            // save and restore bracket the translation so the camera starts from identity on each
            // frame instead of adding offsets across frames.
            camera.save();

            if (isIn) {
                // The incoming offset runs from -height at time 0 to 0 at time 1; the outgoing one
                // runs from 0 to height. For a 40 px tall switcher at time 0.25, the incoming
                // child is offset by -30 and the outgoing one by 10.
                camera.translate(0.0f, direction * pivotY * (interpolatedTime - 1.0f), 0.0f);
            } else {
                camera.translate(0.0f, direction * pivotY * interpolatedTime, 0.0f);
            }
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);

            // The framework calls initialize before applyTransformation, so camera is set by then.
            // pivotY and pivotX hold the switcher's full height and width, not its centre.
            camera = new Camera();

            pivotY = AutoVerticalScrollTextView.this.getHeight();
            pivotX = AutoVerticalScrollTextView.this.getWidth();
        }
    }
}
