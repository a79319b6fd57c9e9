/*
 * A FrameLayout that measures itself as a square whose side is the smaller of the two offered
 * sizes.
 */
package midatix.github.com.diy_sticker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 保持宽高一致的Framelayout
 */
public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        width = Math.min(width, height);
        // The same EXACTLY spec is passed for both dimensions, so children are measured against a
        // square; for an offered 1080×720 the side is 720. The modes of the incoming specs are
        // ignored.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
