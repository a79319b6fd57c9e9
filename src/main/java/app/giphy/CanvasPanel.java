/*
 * Builds a two-tab panel whose ViewPager shows a scale chooser on the first page and a background
 * panel on the second, with a sliding tab strip bound to the same pager. The constructor inflates
 * the layout, looks up the child views, hides the close button, wires the pager and tabs, and then
 * creates the two page views. The inner adapter creates no views of its own. It hands out those
 * two instances, so they must exist before the pager asks for its first page.
 */
package app.giphy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import jalverix.photomusic.slideshow.baselibs.view.tablayout.PlaySlidingTabLayout;

import app.res2.ViewIds;
import app.res.LayoutIds;
import app.core.StringRes;
import app.music.ui.BackgroundPanel;
import app.util3.AppConfig;

public class CanvasPanel extends RelativeLayout {
    public View applyAllBg;
    public FrameLayout closeView;
    public ScaleChooserView editPicScaleView;
    public BackgroundPanel bcView;
    public ViewPager pager;

    public BannerPagerAdapter pagerAdapter;
    public FrameLayout sureView;
    public PlaySlidingTabLayout tabLayout;

    public ArrayList<NewBannerBean> titles;

    public CanvasPanel(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Hides the close frame right after lookup, so the panel starts with no close button until a
     * caller shows it through getBg_close.
     */
    public final void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(LayoutIds.banner_view, this, true);
        pager = findViewById(ViewIds.bg_pager);
        tabLayout = findViewById(ViewIds.bg_top_tab);

        sureView = findViewById(ViewIds.bg_suretv);
        applyAllBg =  findViewById(ViewIds.apply_all_bg);

        closeView = findViewById(ViewIds.bg_close);
        closeView.setVisibility(View.GONE);

        setupPager();
        initPages();
    }

    /**
     * The adapter reads editPicScaleView and bcView only inside instantiateItem. Creating them
     * after setupPager works as long as no page is instantiated before this method returns.
     */
    public final void initPages() {
        editPicScaleView = new ScaleChooserView(getContext());
        bcView = new BackgroundPanel(getContext());
    }

    public final void setupPager() {
        // With only two pages, a limit of 2 keeps the neighbour of whichever page is showing, so
        // neither page is dropped while swiping.
        pager.setOffscreenPageLimit(2);
        pagerAdapter = new BannerPagerAdapter();
        pager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(AppConfig.appContext, pager, getTiltes());
    }

    public View getApply_all_bg() {
        return applyAllBg;
    }

    public BackgroundPanel getBcview() {
        return bcView;
    }

    public FrameLayout getBg_close() {
        return closeView;
    }

    public ViewPager getBg_pager() {
        return pager;
    }

    public FrameLayout getBg_suretv() {
        return sureView;
    }

    public PlaySlidingTabLayout getBg_top_tab() {
        return tabLayout;
    }

    public ScaleChooserView getEditPicScaleView() {
        return editPicScaleView;
    }

    /**
     * Builds a fresh two-entry list on every call and replaces the titles field. Both the tab
     * strip and the adapter's page count take their size from it, so the tab count and page count
     * stay equal at 2.
     */
    public ArrayList<NewBannerBean> getTiltes() {
        titles = new ArrayList<>();
        titles.add(new NewBannerBean(StringRes.scale, -1, false, 0, ""));
        titles.add(new NewBannerBean(StringRes.background, -1,false, 1, ""));
        return titles;
    }

    public class BannerPagerAdapter extends PagerAdapter {
        public View[] pageViews;

        public BannerPagerAdapter() {
            // Each slot caches the view handed out for that position, so a page removed in
            // destroyItem comes back as the same instance.
            pageViews = new View[getTiltes().size()];
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Position 0 maps to the scale chooser and position 1 to the background panel. Any
            // other position leaves the slot null.
            if (pageViews[position] == null) {
                if (position == 0) {
                    pageViews[position] = editPicScaleView;
                } else if (position == 1) {
                    pageViews[position] = bcView;
                }
            }
            container.addView(pageViews[position]);
            return pageViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews[position]);
        }

        @Override
        public int getCount() {
            return getTiltes().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }
    }
}
