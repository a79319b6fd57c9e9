package c.i.o;

import androidx.core.view.ViewPropertyAnimatorCompat;

/** ViewPropertyAnimatorCompat under its short name: d rotation, e scaleX, f scaleY, n translationY. */
public class f0 {
    public final ViewPropertyAnimatorCompat animator;

    public f0(ViewPropertyAnimatorCompat animator) {
        this.animator = animator;
    }

    public f0 d(float value) {
        animator.rotation(value);
        return this;
    }

    public f0 e(float value) {
        animator.scaleX(value);
        return this;
    }

    public f0 f(float value) {
        animator.scaleY(value);
        return this;
    }

    public f0 n(float value) {
        animator.translationY(value);
        return this;
    }
}
