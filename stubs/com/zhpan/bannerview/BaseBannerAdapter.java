package com.zhpan.bannerview;

/**
 * Stand-in for the BannerViewPager library's BaseBannerAdapter (the library, com.zhpan.bannerview,
 * is not served): getLayoutId gives a page's layout, bindData binds one page.
 */
public abstract class BaseBannerAdapter<T> {
    public abstract int getLayoutId(int viewType);

    public abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);
}
