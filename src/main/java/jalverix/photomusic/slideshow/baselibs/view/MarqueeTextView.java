package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line title that scrolls sideways (marquee) while enabled, for instance while its song
 * plays; disabled, it ends with an ellipsis.
 */
public class MarqueeTextView extends AppCompatTextView {
    private boolean marqueeEnable;

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setMarqueeRepeatLimit(-1);
        setMarqueeEnable(false);
    }

    public void setMarqueeEnable(boolean enable) {
        marqueeEnable = enable;
        setEllipsize(enable ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        setSelected(enable);
    }

    public boolean isMarqueeEnable() {
        return marqueeEnable;
    }

    @Override
    public boolean isFocused() {
        // The marquee runs only for a focused view; an enabled title counts as focused.
        return marqueeEnable || super.isFocused();
    }
}
