/*
 * Inflates the watermark panel, sets the title text and typeface, and fills a two-column grid with
 * a new WatermarkAdapter. Callers get the adapter through getAdapter to attach a click listener,
 * and the sure view through getSureiv. setselpos moves the highlighted cell by forwarding to the
 * adapter's select.
 */
package app.ui.watermark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class WatermarkPanel extends RelativeLayout
{
    public WatermarkAdapter adapter;
    public RecyclerView list;
    public View sureView;
    public TextView title;

    public WatermarkPanel(Context context) {
        super(context);
        init();
    }

    public final void init() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.watermarkPanel, this, true);
        this.sureView = findViewById(ViewIds.watermarkSure);
        this.title = findViewById(ViewIds.watermarkTitle);
        this.title.setTypeface(AppConfig.fontDefault);
        this.title.setText(getContext().getString(StringRes.watermarkTitle));
        setupList();
    }

    public final void setupList() {
        this.list = findViewById(ViewIds.watermarkList);
        this.adapter = new WatermarkAdapter();
        // The grid uses the application context and two columns, so cells are laid out in pairs.
        GridLayoutManager layoutManager = new GridLayoutManager(AppConfig.appContext, 2);
        this.list.setLayoutManager(layoutManager);
        this.list.setAdapter(this.adapter);
    }

    public WatermarkAdapter getAdapter() {
        return this.adapter;
    }

    public View getSureiv() {
        return this.sureView;
    }

    /**
     * The null check covers calls made before setupList has run; otherwise select ignores the
     * position that is already selected.
     */
    public void setselpos(int i) {
        WatermarkAdapter adapter2 = this.adapter;
        if (adapter2 != null) {
            adapter2.select(i);
        }
    }
}
