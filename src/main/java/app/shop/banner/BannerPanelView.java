/*
 * Inflates its layout into itself and fills one RecyclerView with banners. It uses a vertical list
 * adapter when the first entry's group is font and a four-column grid adapter otherwise. setData
 * copies the given list and then builds the views, so it must run before refresh or setShopClick
 * have an adapter to reach.
 */
package app.shop.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.billing2.SubscriptionStore;
import app.res.LayoutIds;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class BannerPanelView extends RelativeLayout {

    public Context context;
    public RecyclerView recyclerView;
    public BannerAdapter2 adapter;
    public BannerListAdapter fontAdapter;
    public List<NewBannerBean> data;
    public boolean finishOnReturn;

    /**
     * Stores only the context and the flag; the layout is inflated later by initView.
     */
    public BannerPanelView(Context context, AttributeSet attrs, boolean finishOnReturn) {
        super(context, attrs);
        this.context = context;
        this.finishOnReturn = finishOnReturn;
    }

    public final void initView() {
        context = getContext();
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.bannerPanel, this, true);
        recyclerView = this.findViewById(ViewIds.recyclerView);

        // A leading entry whose getOnly is sub is dropped when SubscriptionStore reports a valid
        // entitlement, so [sub, a, b] becomes [a, b].
        if (data != null && data.size() > 0 && data.get(0) != null && data.get(0).getOnly().equals("sub")) {
            if (SubscriptionStore.hasValidEntitlement(AppConfig.appContext)) data.remove(0);
        }

        // data must be non-null here; an empty list, including one emptied by the removal above,
        // falls through to the grid.
        if (!data.isEmpty() && data.get(0).getGroup().equals("font")) {
            fontAdapter = new BannerListAdapter(context, data, finishOnReturn);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(fontAdapter);
        } else {
        // Grid mode adds 5dp side padding to the RecyclerView and uses four columns.
        recyclerView.setPadding(AppConfig.dpToPx(5.0F), 0, AppConfig.dpToPx(5.0F), 0);
        adapter = new BannerAdapter2(context, data, finishOnReturn);
        adapter.setItemListener(new BannerAdapter2.BannerItemListener() {
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Only the grid adapter is refreshed; in list mode this does nothing.
     */
    public void refresh(boolean isRefresh) {
        if (adapter != null) {
            adapter.refresh(isRefresh);
        }
    }

    public void setData(List<NewBannerBean> list) {
        // Copying means the removal in initView never alters the caller's list; a null list throws
        // from addAll.
        this.data = new ArrayList<>();
        this.data.addAll(list);
        initView();
    }

    public void setShopClick(PanelShopListener listener) {
        if (adapter != null) {
            adapter.setShopClickListener(listener);
        }
        if (fontAdapter != null) {
            fontAdapter.setShopClickListener(listener);
        }
    }

    public interface PanelShopListener {
    }
}
