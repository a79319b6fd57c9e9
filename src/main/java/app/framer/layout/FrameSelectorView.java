/*
 * A panel that inflates the frame selector layout into itself, styles its title and shows the
 * frames in a four-column grid through a FrameAdapter. Construction runs bindViews and then
 * setupAdapter. A click listener supplied later through setClick is forwarded to the adapter.
 */
package app.framer.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.ProgressClickListener;
import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class FrameSelectorView extends RelativeLayout {
    public View noneView;
    public ImageView sureView;
    public RecyclerView recyclerView;
    public FrameAdapter adapter;
    public ProgressClickListener clickListener;

    public FrameSelectorView(Context context) {
        super(context);
        bindViews();
    }

    public final void bindViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.frameSelector, this, true);

        noneView = this.findViewById(ViewIds.noneView);
        sureView = this.findViewById(ViewIds.sureView);
        recyclerView = this.findViewById(ViewIds.recyclerView);

        TextView title = findViewById(ViewIds.titleView);
        title.setTypeface(AppConfig.fontDefault);
        title.setText(getContext().getString(StringRes.selectFrame));

        setupAdapter();
    }

    public final void setupAdapter() {
        // When this runs from the constructor, clickListener is still null, so the adapter only
        // gets its listener later from setClick.
        adapter = new FrameAdapter(AppConfig.dpToPx(70.0F));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        if (clickListener != null) {
            adapter.setClickListener(clickListener);
        }
    }

    public FrameAdapter getAdapter() {
        return adapter;
    }

    public View getNoneiv() {
        return noneView;
    }

    public ImageView getSureiv() {
        return sureView;
    }

    public void setClick(ProgressClickListener click) {
        this.clickListener = click;
        // The adapter exists once construction has finished, so the listener is forwarded right
        // away; FrameAdapter ignores clicks until it has one.
        if (adapter != null) {
            adapter.setClickListener(click);
        }
    }
}
