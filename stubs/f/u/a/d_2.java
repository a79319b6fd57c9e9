package f.u.a;

import android.view.View;

/**
 * Stand-in for the BannerViewPager library's BaseViewHolder under its minified name: holds one
 * page view; c finds a child view by id.
 */
public class d_2<T> {
    public final View itemView;

    public d_2(View itemView) {
        this.itemView = itemView;
    }

    public <V extends View> V c(int id) {
        return itemView.findViewById(id);
    }
}
