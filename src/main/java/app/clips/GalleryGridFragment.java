/*
 * Shows the CoverRepository items in a three-column grid, with a vertical seek bar that works as a
 * fast scroller; text items take a whole row. The scroll listener keeps a running scrollOffset
 * from each dy. It either forwards that offset to pageListener or mirrors it on the seek bar,
 * which hides about 2 seconds after scrolling stops. A one-shot layout listener computes maxOffset
 * as the bar's range, and dragging the bar scrolls the list back. A click listener can be set
 * before or after the view exists.
 */
package app.clips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.basecontent.View.VerticalSeekBar;
import jalverix.photomusic.slideshow.basecontent.View.gallery.ScrollToRecyclerView;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.ViewIds;
import app.cover.CoverItem;
import app.cover.CoverRepository;
import app.cover.CoverAdapter;
import app.listener.IndexedClickListener;
import app.util3.AppConfig;

public class GalleryGridFragment extends Fragment {
    public VerticalSeekBar seekBar;
    public ScrollToRecyclerView recyclerView;
    public CoverAdapter adapter;
    /**
     * Estimated scrollable height in pixels. It stays 0 until the first layout, and the bar is not
     * moved before then.
     */
    public int maxOffset;
    public GalleryFragment.ScrollPositionListener pageListener;
    public IndexedClickListener clickListener;
    /**
     * Sum of every dy delivered to onScrolled since the view was built.
     */
    public int scrollOffset;

    public GalleryGridFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.fragmentGalleryGrid, container, false);
        initViews(v);
        return v;
    }

    public final void initViews(View v) {
        recyclerView = v.findViewById(ViewIds.coverRecyclerView);
        seekBar = v.findViewById(ViewIds.coverSeekBar);
        seekBar.setOrientation(1);
        seekBar.setSelectColor(0);
        seekBar.setUnSelectColor(0);
        seekBar.setThumb(ResourceIdsMain.seekBarThumb);
        final ArrayList<CoverItem> items = CoverRepository.getInstance().getItems();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Text items fill all 3 spans, so each sits on a row by itself.
                return items.get(position).isText() ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CoverAdapter(items, null);
        recyclerView.setAdapter(adapter);
        // Applies a listener that setClickListener stored before the view was created.
        if (clickListener != null) {
            adapter.setClickListener(clickListener);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private void hideSeekBarIfIdle(int lastPosition) {
                // Hides the bar only when no scroll has changed the offset since this check was
                // scheduled.
                if (lastPosition == scrollOffset) {
                    seekBar.hide();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                if (pageListener != null) {
                    pageListener.onPosition(scrollOffset);
                    // When a page listener is set, the seek bar is neither updated nor scheduled
                    // to hide.
                    return;
                } else if (maxOffset > 0) {
                    if (dy != 0) {
                        // Clamps the offset to 0..max. With max 1200, an offset of 1500 shows 1200
                        // and an offset of -40 shows 0.
                        if (scrollOffset < 0) {
                            seekBar.setProgress(0);
                        } else if (scrollOffset < seekBar.getMaxProgress()) {
                            seekBar.setProgress(scrollOffset);
                        } else {
                            seekBar.setProgress(seekBar.getMaxProgress());
                        }
                        seekBar.show();
                    }
                }
                final int lastPosition = scrollOffset;
                // Each scroll event posts its own check 2 seconds later, so only the check from
                // the last movement finds an unchanged offset.
                seekBar.postDelayed(() -> hideSeekBarIfIdle(lastPosition), 2000);

            }
        });
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the range is computed from the first layout only.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Full rows times a cell height of one third of the screen width, minus the
                // visible height. For example, 31 items on a 1080px screen give 10 rows × 360 =
                // 3600, and an 1800px extent leaves 1800. Integer division drops a partial last
                // row.
                maxOffset = (adapter.getItemCount() / 3) * (AppConfig.getScreenWidth() / 3) - recyclerView.computeVerticalScrollExtent();
                // A negative range means the content fits, so the bar is removed. A range of 0
                // keeps the bar, but onScrolled only moves it when maxOffset is above 0.
                if (maxOffset < 0) {
                    seekBar.setVisibility(View.GONE);
                } else {
                    seekBar.setMaxProgress(maxOffset);
                }
            }
        });
        seekBar.setOnSlideChangeListener(new VerticalSeekBar.OnSlideChangeListener() {
            @Override
            public void onScrollToTop() {
                scrollToTop();
            }

            @Override
            public void onSlideStart(VerticalSeekBar verticalSeekBar, int progress) {

            }

            @Override
            public void onSlideStop(VerticalSeekBar verticalSeekBar, int progress) {

            }

            @Override
            public void onSlide(VerticalSeekBar verticalSeekBar, int progress) {
                // Passes the bar's progress to the list's scrollTo as a vertical position, in the
                // same pixel units as scrollOffset.
                recyclerView.scrollTo(0, progress);

            }
        });
    }


    public void scrollToTop() {
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
    }

    public void setClickListener(IndexedClickListener clickListener) {
        this.clickListener = clickListener;
        // Before initViews runs, the adapter is null and initViews applies the stored listener
        // instead.
        if (adapter != null) {
            adapter.setClickListener(clickListener);
        }
    }

    public CoverAdapter getAdapter() {
        return adapter;
    }
}
