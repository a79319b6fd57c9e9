/*
 * Builds a title bar by inflating the title_bar layout into this RelativeLayout from the
 * constructor. It then caches the back button and a text view, and gives both text views the
 * default font.
 */
package settings.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.res.LayoutIds;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class TitleBarView extends RelativeLayout {
    public TextView titleText;
    public View backView;

    public TitleBarView(BaseActivity activity) {
        super(activity);
        initViews(activity);
    }

    public final void initViews(BaseActivity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Attaching to this view makes the inflated children its descendants, so the findViewById
        // calls that follow can find them.
        inflater.inflate(LayoutIds.title_bar, this, true);
        // Kept only as a local to set its font; callers reach titleText and backView instead.
        TextView title = findViewById(ViewIds.title_bar_title);
        backView = findViewById(ViewIds.title_bar_back);

        titleText = findViewById(ViewIds.title_bar_text);
        titleText.setTypeface(AppConfig.fontDefault);
        title.setTypeface(AppConfig.fontDefault);
    }

    public View getBack() {
        return backView;
    }
}
