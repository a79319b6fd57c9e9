/*
 * Keeps the four corner radii in one eight-value array in the form Path.addRoundRect reads, and
 * rebuilds the clip path from the current width and height on every child draw, so a resize needs
 * no extra call. The setters only write radii and invalidate. The clip is applied in dispatchDraw,
 * so the layout's own background, drawn before it, keeps square corners.
 */
package jalverix.photomusic.slideshow.baselibs.view.RCRelativeLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that clips its children to a rectangle with a separate radius per corner.
 */
public class RCRelativeLayout extends RelativeLayout {
    /**
     * Holds x and y radius pairs in the order top-left, top-right, bottom-right, bottom-left.
     * setCorner writes both values of a pair, so each corner is circular; for example
     * setTopRightRadius(10) sets indexes 2 and 3 to 10.
     */
    private final float[] radii = new float[8];
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RCRelativeLayout(Context context) {
        super(context);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RCRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTopLeftRadius(int radius) {
        setCorner(0, radius);
    }

    public void setTopRightRadius(int radius) {
        setCorner(1, radius);
    }

    public void setBottomRightRadius(int radius) {
        setCorner(2, radius);
    }

    public void setBottomLeftRadius(int radius) {
        setCorner(3, radius);
    }

    private void setCorner(int corner, int radius) {
        radii[corner * 2] = radius;
        radii[corner * 2 + 1] = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        // Saving before the clip and restoring to that count after the children draw keeps the
        // rounded clip off whatever the view draws after its children.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
