/*
 * Tracks the list's cumulative scroll offsets by summing onScrolled deltas and reports the
 * vertical total to an optional listener. scrollTo turns an absolute target into a relative
 * scrollBy using those totals. setSy overwrites the stored vertical total without scrolling.
 */
package jalverix.photomusic.slideshow.basecontent.View.gallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollToRecyclerView extends RecyclerView {

    public int scrollOffsetX = 0;
    public int scrollOffsetY = 0;
    public ScrollOffsetListener scrollListener = null;

    public ScrollToRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initScrollListener();
    }


    public final void initScrollListener() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffsetX += dx;
                scrollOffsetY += dy;
                super.onScrolled(recyclerView, dx, dy);
                if (scrollListener != null) {
                    scrollListener.onScrollOffset(scrollOffsetY);
                }
            }
        });
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Scrolls by the gap between the target and the tracked offset. With scrollOffsetY 300,
        // scrollTo(0, 100) scrolls by -200 vertically.
        scrollBy(x - scrollOffsetX, y - scrollOffsetY);
    }


    public void setRecyclerScrollListener(ScrollOffsetListener rsl) {
        this.scrollListener = rsl;
    }


    public interface ScrollOffsetListener {
        void onScrollOffset(int offset);
    }

    /**
     * Only the stored total changes. Later onScrolled deltas and scrollTo calls are measured from
     * this value.
     */
    public void setSy(int sy) {
        scrollOffsetY = sy;
    }

}
