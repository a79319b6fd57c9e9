package com.zhpan.bannerview;

import android.view.View;

/**
 * Stand-in for the BannerViewPager library's BaseViewHolder: holds one page view; findViewById
 * finds a child view by id.
 */
public class BaseViewHolder<T> {
    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }
}
