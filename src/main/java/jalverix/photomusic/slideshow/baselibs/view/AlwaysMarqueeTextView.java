/*
 * Text view that always reports itself focused and ignores focus changes. TextView's marquee
 * scrolling runs only for focused or selected views, so this lets it scroll even without focus.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Replace as marqueeTextview
 */
public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {

    }
}
