/*
 * Shows a swipeable tutorial as a Banner of GuideItem pages with one button below it. initViews
 * inflates the layout, wires the page listener and the button, then setupBanner binds an adapter
 * to guideItems. The show methods clear and refill that list, notify the adapter and make the view
 * visible. The button moves forward one page, or on the last page hides the view and releases the
 * adapter.
 */
package jalverix.photomusic.slideshow.baselibs.view.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.transformer.AlphaPageTransformer;

import java.util.ArrayList;
import java.util.List;

import videoeditor.videomaker.slideshow.fotoplay.R;
import app.util3.AppConfig;
import app.util3.ViewFader;
import app.core.widget.guide.GuideBannerAdapter;
import app.core.widget.guide.GuideItem;

public class GuideVideoView
        extends RelativeLayout
        implements LifecycleOwner {
    public Banner banner;
    public int currentPage = 0;

    /**
     * This one list is handed to every adapter that setupBanner builds, so the pages change by
     * editing it in place.
     */
    public List<GuideItem> guideItems;
    public GuideBannerAdapter adapter;

    public TextView tvTry;

    public GuideVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    public Lifecycle getLifecycle() {
        return null;
    }

    public void release() {
        if (adapter != null) adapter.release();
        adapter = null;
    }

    public final void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.guide_video_view, this, true);
        // createItems already stores the list in guideItems, and it must exist before setupBanner
        // and the page listener read it.
        guideItems = createItems();
        banner = findViewById(R.id.guide_banner);
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages, index 1 equals size - 1 and gives the done label, which the
                // click handler then checks.
                currentPage = position;
                // The last page turns the button into the closing action
                if (position == guideItems.size() - 1) tvTry.setText(R.string.guide_done);
                else tvTry.setText(R.string.guide_next);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        tvTry = findViewById(R.id.tv_try);
        tvTry.setText(R.string.guide_next);
        tvTry.setTypeface(AppConfig.fontSerif);
        tvTry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch depends on the label that onPageSelected sets, compared against the
                // done string.
                if (getContext().getString(R.string.guide_done).equals(tvTry.getText())) {
                    AppConfig.getUpdateStore().putBoolean("", false);
                    ViewFader.hideWithDuration(GuideVideoView.this, 300);
                    // This nulls the adapter. After that, showTimelineTutorial and
                    // showMatterTutorial both build a new adapter before showing the view.
                    GuideVideoView.this.release();
                } else {
                    // With three pages, currentPage 2 gives 3 < 3, which is false, so nothing
                    // moves; otherwise the pre-increment stores the target index before it is
                    // passed.
                    if (currentPage + 1 < guideItems.size())
                        banner.setCurrentItem(++currentPage, true);
                }
            }
        });
        setupBanner();
    }

    /**
     * Auto-loop is off, which leaves page changes to swipes and the button.
     */
    public final void setupBanner() {
        adapter = new GuideBannerAdapter(guideItems, getContext());
        banner
                .setAdapter(adapter, false)
                .setIndicator(new CircleIndicator(getContext()))
                .setPageTransformer(new AlphaPageTransformer())
                .isAutoLoop(false);
    }

    public final List<GuideItem> createItems() {
        guideItems = new ArrayList<>();
        return guideItems;
    }

    public void showTimelineTutorial() {
        // The items are added in the order cut, move, zoom, so zoom is the last page.
        GuideItem itemC = new GuideItem(R.raw.timeline_zoom, "tutorial_lot/timeline_zoom", -1, R.string.tutorial_timeline_zoom);
        GuideItem itemA = new GuideItem(R.raw.timeline_cut, "tutorial_lot/timeline_cut", -1, R.string.tutorial_timeline_cut);
        GuideItem itemB = new GuideItem(R.raw.timeline_move, "tutorial_lot/timeline_move", -1, R.string.tutorial_timeline_move);

        // An existing adapter is reused here, and unlike showMatterTutorial this method does not
        // reset the label or currentPage.
        if (adapter == null) setupBanner();
        guideItems.clear();
        guideItems.add(itemA);
        guideItems.add(itemB);
        guideItems.add(itemC);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            setVisibility(VISIBLE);
            banner.setCurrentItem(0);
        }
    }

    public void showMatterTutorial() {
        // Always rebinds a new adapter and resets the label and page index, so the tutorial starts
        // at the first page with the next label.
        setupBanner();
        tvTry.setText(R.string.guide_next);
        currentPage = 0;

        GuideItem itemA = new GuideItem(R.raw.matter_move, "tutorial_lot/matter_move", -1, R.string.tutorial_matter_move);
        GuideItem itemB = new GuideItem(R.raw.matter_drag, "tutorial_lot/matter_drag", -1, R.string.tutorial_matter_drag);

        guideItems.clear();
        guideItems.add(itemA);
        guideItems.add(itemB);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            setVisibility(VISIBLE);
            banner.setCurrentItem(0);
        }
    }

    public TextView getTvtry() {
        return tvTry;
    }
}
