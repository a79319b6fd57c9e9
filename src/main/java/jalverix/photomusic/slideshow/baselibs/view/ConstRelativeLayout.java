package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that lets its owner draw before and after the layout draws itself (the
 * preview page clips itself to a growing circle this way).
 */
public class ConstRelativeLayout extends RelativeLayout {

    public interface DrawCallback {
        void before(Canvas canvas);

        void after(Canvas canvas);
    }

    private DrawCallback dosomthingondraw;

    public ConstRelativeLayout(Context context) {
        this(context, null);
    }

    public ConstRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // draw(Canvas) must run even without a background, so the callback always sees it.
        setWillNotDraw(false);
    }

    public DrawCallback getDosomthingondraw() {
        return dosomthingondraw;
    }

    public void setDosomthingondraw(DrawCallback dosomthingondraw) {
        this.dosomthingondraw = dosomthingondraw;
    }

    @Override
    public void draw(Canvas canvas) {
        DrawCallback callback = dosomthingondraw;
        int count = canvas.getSaveCount();
        if (callback != null) {
            callback.before(canvas);
        }
        super.draw(canvas);
        if (callback != null) {
            callback.after(canvas);
        }
        canvas.restoreToCount(count);
    }
}
