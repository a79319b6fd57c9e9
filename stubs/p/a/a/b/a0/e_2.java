package p.a.a.b.a0;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util3.AppConfig;
import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * Stand-in for the header of the tutorial question list in an earlier build (no counterpart here): one row, a, that leads to the
 * video tutorials.
 */
public class e_2 extends LinearLayout {
    public TextView a;

    public e_2(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = AppConfig.dpToPx(12.0F);
        a = new TextView(context);
        a.setText(R.string.watch_youtube);
        a.setTextColor(Color.WHITE);
        a.setTextSize(16);
        a.setGravity(Gravity.CENTER_VERTICAL);
        a.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_youtube, 0, 0, 0);
        a.setCompoundDrawablePadding(padding);
        a.setPadding(0, padding, 0, padding);
        addView(a, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
