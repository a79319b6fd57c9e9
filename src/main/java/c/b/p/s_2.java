package c.b.p;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** AppCompatImageView under its short name. */
public class s_2 extends AppCompatImageView {
    public s_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public s_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
