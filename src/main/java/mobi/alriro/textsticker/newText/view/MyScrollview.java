/*
 * A ScrollView that never intercepts touch events, so children receive their own touches. It
 * reports no overlapping rendering, so alpha can be drawn without an offscreen buffer.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollview extends ScrollView {

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return false;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
    
}
