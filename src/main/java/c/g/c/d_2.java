package c.g.c;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/** ConstraintSet under its short name: g(layout) clone, z(id, ratio) setDimensionRatio, c(layout) applyTo. */
public class d_2 extends ConstraintSet {
    public void g(ConstraintLayout layout) {
        clone(layout);
    }

    public void z(int viewId, String ratio) {
        setDimensionRatio(viewId, ratio);
    }

    public void c(ConstraintLayout layout) {
        applyTo(layout);
    }
}
