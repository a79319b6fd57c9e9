/*
 * Pages come from a plain androidx ViewPager: create copies the list and installs a PagerAdapter
 * that inflates and binds each page, counting no pages while no adapter is set.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.zhpan.bannerview.BannerViewPager (not served by Maven Central): a pager of
 * pages, each inflated from the adapter's layout and bound by the adapter: setAdapter, then create
 * with the page data. The look-and-feel settings (auto play, loop, indicator sizes and colours,
 * page margins, scroll time) are taken and ignored; pages do not turn by themselves.
 */
public class BannerViewPager<T> extends FrameLayout {
    private final ViewPager viewPager;
    private BaseBannerAdapter<T> adapter;
    private final List<T> data = new ArrayList<>();

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    /** Creates the pages from the given data. */
    public void create(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter == null ? 0 : data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(getContext()).inflate(adapter.getLayoutId(0), container, false);
                adapter.bindData(new BaseViewHolder<T>(page), data.get(position), position, data.size());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public List<T> getData() {
        return data;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * These setters only return the pager, so nothing auto plays, loops or draws an indicator,
     * unlike the library's banner, which applies them.
     */
    public BannerViewPager<T> setAutoPlay(boolean autoPlay) { return this; }
    public BannerViewPager<T> setCanLoop(boolean canLoop) { return this; }
    public BannerViewPager<T> setScrollDuration(int scrollDuration) { return this; }
    public BannerViewPager<T> setUserInputEnabled(boolean userInputEnabled) { return this; }
    public BannerViewPager<T> setIndicatorStyle(int indicatorStyle) { return this; }
    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) { return this; }
    public BannerViewPager<T> setIndicatorSliderGap(int indicatorGap) { return this; }
    public BannerViewPager<T> setIndicatorGravity(int gravity) { return this; }
    public BannerViewPager<T> setIndicatorSliderWidth(int normalWidth, int checkedWidth) { return this; }
    public BannerViewPager<T> setIndicatorHeight(int indicatorHeight) { return this; }
    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) { return this; }
    public BannerViewPager<T> setPageMargin(int pageMargin) { return this; }
    public BannerViewPager<T> setInterval(int interval) { return this; }
}
