/*
 * Inflates one effects page and shows a tip text until its list is ready. The constructor runs
 * initViews, which binds the tip view, the tip text and the RecyclerView and computes the
 * thumbnail size. The caller must then call setup, which builds an EffectAdapter for a page
 * position and a pro flag, chooses the layout manager and attaches the adapter. When the adapter
 * reports it is ready, the tip is hidden.
 */
package app.effect.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.ViewIds;
import app.res.LayoutIds;
import app.core.StringRes;
import app.ui.effect.EffectAdapter;
import app.util3.AppConfig;

public class EffectListView extends RelativeLayout {
    public int thumbSize;
    public EffectAdapter adapter;
    public View tipView;
    public RecyclerView recyclerView;

    public EffectListView(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.k, this, true);

        tipView = findViewById(ViewIds.n3);
        TextView tipText = findViewById(ViewIds.o3);
        tipText.setTypeface(AppConfig.fontDefault);
        tipText.setText(StringRes.K1);
        recyclerView = findViewById(ViewIds.d4);
        // The size is computed once from 70 dp and passed to the adapter that setup creates, so
        // setup has to run after initViews, which the constructor ensures.
        thumbSize = AppConfig.dpToPx(70.0f);
    }

    public void setup(int pos, boolean isPro) {
        adapter = new EffectAdapter(pos, thumbSize, getContext(), isPro);
        // With the branding flag set, AppConfig.setupRecyclerView configures the layout; otherwise
        // the list is a fixed four-column grid.
        if (AppConfig.isSliderBranding) {
            AppConfig.setupRecyclerView(recyclerView, true, false);
        } else {
           GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
           recyclerView.setLayoutManager(manager);
        }
        recyclerView.setAdapter(adapter);
        // hideTip checks visibility first, so repeated ready callbacks leave a hidden tip
        // unchanged.
        adapter.setReadyListener(() -> hideTip());
    }

    private void hideTip() {
        if (tipView != null && tipView.getVisibility() == View.VISIBLE)
            tipView.setVisibility(View.GONE);
    }

    /**
     * Returns null until setup has been called.
     */
    public EffectAdapter getAdapter() {
        return adapter;
    }
}
