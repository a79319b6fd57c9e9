/*
 * Builds a bottom panel for picking transition animations, with one swipeable tab per category in
 * AnimationCatalog, each tab a horizontal list backed by a PicAnimationAdapter. Pages are created
 * lazily by the inner pager adapter and cached in the parallel recyclerViews and itemAdapters
 * arrays, which every selection method reads by index. Item clicks reach recListener and the
 * pager's callback; the callback enables or disables the start and end handles of twoPointSeekBar
 * and the single seekBarView. The selection methods move each list's highlight to a stored tag and
 * rebuild the time range shown on the seek bars.
 */
package app.animation.transition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.basecontent.View.edit.TwoPointSeekBar;
import jalverix.photomusic.slideshow.basecontent.View.tran.CenterLayoutManager;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarViewNew;
import jalverix.photomusic.slideshow.baselibs.view.tablayout.PlaySlidingTabLayout;

import lib.util.DensityUtils;
import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;
import app.listener.ItemActionListener;
import app.util3.AppConfig;
import app.util3.TouchEffects;

/**
 * Indexes 0 and 1 are the lists whose selections enable the start and end handles of the two-point
 * bar; index 2 is the tab that shows seekBarView instead.
 */
public class TransitionPanel extends RelativeLayout {
    /**
     * Sized from the catalog when the panel is built, so the category count must not change while
     * this panel exists; entries stay null until their page is first instantiated.
     */
    public RecyclerView[] recyclerViews = new RecyclerView[AnimationCatalog.getCategories().size()];
    public TwoPointSeekBar twoPointSeekBar;
    public View clickArea;
    public ViewPager viewPager;
    public PlaySlidingTabLayout tabLayout;
    public TextView applyAllText;
    public LottieAnimationView ivPro;
    public View sureIcon;
    public View sizeHintView;
    public View picAnimCloseView;
    public TextView startLabel;
    public TextView transLabel;
    public TextView startTimeText;
    public TextView endTimeText;
    public ItemActionListener recListener;
    public SeekBarViewNew seekBarView;
    /**
     * Parallel to recyclerViews: the same index holds the adapter of that list, and it is also
     * null until its page is created.
     */
    public PicAnimationAdapter[] itemAdapters = new PicAnimationAdapter[AnimationCatalog.getCategories().size()];
    public PicAnimationInfo selectedTag;

    public TransitionPanel(Context context) {
        super(context);
        initViews();
    }

    /**
     * Must run before any other method, since every view field is looked up here and in
     * initSeekBar.
     */
    public final void initViews() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Chooses between two layouts; both must supply every id looked up below, or the later
        // calls on the views fail.
        if (AppConfig.isSliderBranding) {
            inflater.inflate(LayoutIds.transition_panel_slider, this, true);
        } else {
            inflater.inflate(LayoutIds.transition_panel, this, true);
        }
        sureIcon = findViewById(ViewIds.sure_iv);
        sizeHintView = findViewById(ViewIds.size_hint);
        picAnimCloseView = findViewById(ViewIds.pic_anim_close);
        TextView titleText = findViewById(ViewIds.title_tv);
        titleText.setTypeface(AppConfig.fontDefault);
        titleText.setText(AppConfig.appContext.getText(StringRes.transition_title));
        applyAllText = findViewById(ViewIds.apply_all_tran);
        applyAllText.setTypeface(AppConfig.fontDefault);
        TouchEffects.setAlphaPress(applyAllText);
        ivPro = findViewById(ViewIds.iv_pro);
        ivPro.setImageAssetsFolder("lottie_res");
        ivPro.setVisibility(GONE);
        initSeekBar();
        clickArea = findViewById(ViewIds.click_area);
        viewPager = findViewById(ViewIds.view_pager);
        // Swaps the time controls when the page changes: the third tab shows the single seek bar
        // and its labels, while any other tab shows the two-point bar and its start and end texts.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 2) {
                    startLabel.setVisibility(VISIBLE);
                    transLabel.setVisibility(VISIBLE);
                    startTimeText.setVisibility(INVISIBLE);
                    endTimeText.setVisibility(INVISIBLE);
                    seekBarView.setVisibility(VISIBLE);
                    twoPointSeekBar.setVisibility(GONE);
                } else {
                    startLabel.setVisibility(INVISIBLE);
                    transLabel.setVisibility(INVISIBLE);
                    startTimeText.setVisibility(VISIBLE);
                    endTimeText.setVisibility(VISIBLE);
                    seekBarView.setVisibility(GONE);
                    twoPointSeekBar.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabLayout = findViewById(ViewIds.tab_layout);
        tabLayout.setSortFlag(false);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        ArrayList<String> titles = new ArrayList<>();
        // Each category id is passed to getString, so it must be a valid string resource id;
        // titles come out in catalog order, matching the page positions.
        for (TransitionCategory category : AnimationCatalog.getCategories()) {
            titles.add(getContext().getString(category.getId()));
        }
        tabLayout.setViewPager(getContext(), viewPager, titles);
        onInitialized();
        // Tapping the click area clears the choice on every tab through resetSelection.
        clickArea.setOnClickListener(view -> resetSelection(view));
    }

    public final void onInitialized() {
    }

    /**
     * Returning false means the panel itself never consumes a touch; children still receive events
     * first, and unhandled ones go on to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    public void setDefaultEndTime() {
        twoPointSeekBar.setEndtime(getDefaultTime());
    }

    /**
     * Gives 1000 ms when the total exceeds 2100 ms, and half the total otherwise; for example a
     * total of 1800 gives 900 ms.
     */
    private int getDefaultTime() {
        int totalTime = twoPointSeekBar.getToltime();
        int durationMs = 1000;
        if (totalTime > 2100) {
            durationMs = 1000;
        } else {
            durationMs = totalTime / 2;
        }
        return durationMs;
    }

    /**
     * The start is 100 ms before the default duration, floored at zero: a total of 3000 gives 1000
     * and then 900, while a total of 150 gives 75 and then 0.
     */
    public void setDefaultStartTime() {
        int duration = getDefaultTime();
        int startTime = Math.max(duration - 100, 0);
        twoPointSeekBar.setStarttime(startTime);
    }

    /**
     * The starting values here match the fallback in the selection methods: a total of 4100, a
     * start of 100, an end of 0 and both handles off, so nothing can be dragged until an item is
     * chosen.
     */
    public void initSeekBar() {
        int seekBarId = ViewIds.seek_bar;
        seekBarView = findViewById(seekBarId);
        seekBarView.setMaxProgress(500);
        startLabel = findViewById(ViewIds.start_label);
        startLabel.setTypeface(AppConfig.fontDefault);
        transLabel = findViewById(ViewIds.trans_label);
        transLabel.setTypeface(AppConfig.fontDefault);
        startTimeText = findViewById(ViewIds.start_time_tv);
        startTimeText.setAlpha(0.2F);
        startTimeText.setTypeface(AppConfig.fontDefault);
        endTimeText = findViewById(ViewIds.end_time_tv);
        endTimeText.setAlpha(0.2F);
        endTimeText.setTypeface(AppConfig.fontDefault);
        seekBarView = findViewById(seekBarId);
        seekBarView.setmTextLocation(2.0F);
        seekBarView.setIsshowcenter(false);
        // The label adds 100 ms to the progress before converting to seconds, so progress 400 is
        // shown as 0.5 s; this matches updateDurationLabel, which subtracts 100 from both the
        // maximum and the progress.
        seekBarView.setShowtext(progress -> AppConfig.formatOneDecimal((progress + 100) / 1000.0F) + "s");
        twoPointSeekBar = findViewById(ViewIds.two_point_seek_bar);
        twoPointSeekBar.setTimeRange(4100, 100, 0, false, false);
        twoPointSeekBar.setCanstart(false);
        twoPointSeekBar.setCanend(false);
        // Hidden at first because the first page shown is not the third tab; onPageSelected
        // toggles it later.
        seekBarView.setVisibility(GONE);
    }

    /**
     * The deferred call passes tabIndex as tabType and secondaryOffset and secondaryValue as start
     * and end times, so a tabIndex of 2 zeroes both times.
     */
    public void selectTabAndApply(int tag, int secondaryTag, int secondaryOffset, int secondaryValue, int tabIndex) {
        tabLayout.setCurrentTab(tabIndex);
        // Deferred by 300 ms through postDelayed, so it runs on the UI thread after the current
        // message has finished.
        postDelayed(() -> applySelection(tag, secondaryTag, tabIndex, secondaryOffset, secondaryValue), 300);
    }

    /**
     * Same delay as selectTabAndApply, but smoothScroll decides whether the lists animate to the
     * selected item or jump straight to it.
     */
    public void applySelectionDelayed(int tag, int secondaryTag, int startTime, int endTime, int tabType, boolean smoothScroll) {
        postDelayed(() -> applySelectionAnimated(tag, smoothScroll, secondaryTag, tabType, startTime, endTime), 300);
    }

    /**
     * For example, totals of 2500 and 800 give a maximum progress of 2400, a progress of 700, a
     * visible size hint and a label of 2.5 s, unless the seek bar reports a large range, in which
     * case the label reads Max.
     */
    public void updateDurationLabel(int totalDuration, int secondaryDuration) {
        sizeHintView.setVisibility(totalDuration >= 500 ? VISIBLE : INVISIBLE);
        seekBarView.setMaxProgress(totalDuration - 100);
        seekBarView.setProgress(secondaryDuration - 100);
        float seconds = totalDuration / 1000.0F;
        String durationText = AppConfig.formatOneDecimal(seconds);
        String displayText = seekBarView.isLargeRange() ? "Max" : durationText + "s";
        transLabel.setText(displayText);
    }

    /**
     * Resets only the first two lists, which drive the start and end handles; the third tab's
     * adapter is left as it is.
     */
    public void resetTabSelections() {
        PicAnimationAdapter firstAdapter = itemAdapters[0];
        if (firstAdapter != null) {
            firstAdapter.setSelectedPosition(0);
        }
        PicAnimationAdapter secondAdapter = itemAdapters[1];
        if (secondAdapter != null) {
            secondAdapter.setSelectedPosition(0);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Reports a placeholder item with tag -1 to the listener and then puts every created list back
     * on position 0.
     */
    private void resetSelection(View view) {
        if (recListener != null) {
            recListener.onAction(0, 0, new app.animation.transition.PicAnimationInfo(
                    -1,
                    "R.drawable.traniv_none",
                    StringRes.none,
                    "无"));
        }
        // Null entries are pages that have not been instantiated yet, so they are skipped.
        for (PicAnimationAdapter adapter : itemAdapters) {
            if (adapter != null) {
                adapter.setSelectedPosition(0);
            }
        }
    }

    /**
     * Both selection methods end in the same way: a position above 0 in lists 0 and 1 counts as a
     * chosen start and end effect, and those two flags control the handles of the two-point bar.
     * Any exception, such as a page whose adapter is still null, falls through to the catch block,
     * which resets to a neutral range.
     */
    private void applySelectionAnimated(int tag, boolean smoothScroll, int secondaryTag, int tabType, int startTime, int endTime) {
        try {
            int primaryCategoryIndex = 0;
            int primaryItemIndex = 0;
            if (tag != -1) {
                // The break leaves only the inner loop, so if a tag occurs in several categories,
                // the last category that holds it wins, at its first position there.
                for (int categoryIdx = 0; categoryIdx < AnimationCatalog.getCategories().size(); categoryIdx++) {
                    for (int itemIdx = 0; itemIdx < AnimationCatalog.getCategories().get(categoryIdx).getItems().size(); itemIdx++) {
                        if (AnimationCatalog.getCategories().get(categoryIdx).getItems().get(itemIdx).getTag() == tag) {
                            primaryCategoryIndex = categoryIdx;
                            primaryItemIndex = itemIdx;
                            break;
                        }
                    }
                }
                // Highlights the found item in its own category and resets every other created
                // list to 0; if no match is found, both indexes stay 0.
                for (int idx = 0; idx < itemAdapters.length; idx++) {
                    PicAnimationAdapter adapter = itemAdapters[idx];
                    if (adapter != null) {
                        if (idx == primaryCategoryIndex) {
                            adapter.setSelectedPosition(primaryItemIndex);
                            if (smoothScroll) {
                                ((CenterLayoutManager) recyclerViews[primaryCategoryIndex].getLayoutManager())
                                        .smoothScrollToPosition(recyclerViews[primaryCategoryIndex], new RecyclerView.State(), primaryItemIndex);
                            } else {
                                recyclerViews[primaryCategoryIndex].scrollToPosition(primaryItemIndex);
                            }
                        } else {
                            adapter.setSelectedPosition(0);
                        }
                    }
                }
            } else {
                // With no primary tag, the first list is reset without a null check, so a missing
                // first page throws and the catch block handles it.
                itemAdapters[0].setSelectedPosition(0);
                PicAnimationAdapter secondaryAdapter = itemAdapters[2];
                if (secondaryAdapter != null) {
                    secondaryAdapter.setSelectedPosition(0);
                }
            }

            // The secondary tag is looked up only in category 1, after the third tab is reset to
            // 0.
            if (secondaryTag != -1) {
                PicAnimationAdapter secondaryAdapter = itemAdapters[2];
                if (secondaryAdapter != null) {
                    secondaryAdapter.setSelectedPosition(0);
                }
                RecyclerView secondaryRecycler = recyclerViews[2];
                if (secondaryRecycler != null) {
                    secondaryRecycler.scrollToPosition(0);
                }
                List<PicAnimationInfo> secondaryItems = AnimationCatalog.getCategories().get(1).getItems();
                for (int idx = 0; idx < secondaryItems.size(); idx++) {
                    if (secondaryTag == secondaryItems.get(idx).getTag()) {
                        itemAdapters[1].setSelectedPosition(idx);
                        if (smoothScroll) {
                            ((CenterLayoutManager) recyclerViews[1].getLayoutManager())
                                    .smoothScrollToPosition(recyclerViews[1], new RecyclerView.State(), idx);
                        } else {
                            recyclerViews[1].scrollToPosition(idx);
                        }
                        break;
                    }
                }
            } else {
                itemAdapters[1].setSelectedPosition(0);
            }

            // Position 0 is treated as no effect, so only a later position turns on the matching
            // handle and makes its text fully opaque.
            boolean hasPrimary = itemAdapters[0].getSelectedPosition() > 0;
            boolean hasSecondary = itemAdapters[1].getSelectedPosition() > 0;
            // On the third tab both times are forced to 0, and the text alphas are left as they
            // were.
            if (tabType != 2) {
                if (hasPrimary) {
                    startTimeText.setAlpha(1.0F);
                } else {
                    startTimeText.setAlpha(0.2F);
                    startTime = 0;
                }
                if (hasSecondary) {
                    endTimeText.setAlpha(1.0F);
                } else {
                    endTimeText.setAlpha(0.2F);
                    endTime = 0;
                }
            } else {
                startTime = 0;
                endTime = 0;
            }

            // Keeps the start point at 100 ms or more: a start time of 900 becomes 1000, while 50
            // or 100 becomes 100.
            int startPoint = startTime > 100 ? startTime + 100 : 100;
            // The total is capped at 59800 plus 100, so a seek bar maximum of 2400 gives a total
            // of 2500.
            int minDuration = Math.min(seekBarView.getmax(), 59800);
            twoPointSeekBar.setTimeRange(minDuration + 100, startPoint, endTime, hasPrimary, hasSecondary);

            // The single seek bar stays hidden while the third tab is on position 0.
            PicAnimationAdapter secondaryAdapter = itemAdapters[2];
            if (secondaryAdapter != null) {
                seekBarView.setHidden(secondaryAdapter.getSelectedPosition() == 0);
            }
        } catch (Exception e) {
            // Falls back to the starting state set in initSeekBar, but with the total taken from
            // the seek bar maximum.
            e.printStackTrace();
            int durationMax = Math.min(seekBarView.getmax(), 59800);
            twoPointSeekBar.setTimeRange(durationMax + 100, 100, 0, false, false);
            startTimeText.setAlpha(0.2F);
            endTimeText.setAlpha(0.2F);
            PicAnimationAdapter secondaryAdapter = itemAdapters[2];
            if (secondaryAdapter != null) {
                seekBarView.setHidden(secondaryAdapter.getSelectedPosition() == 0);
            }
        }
    }

    /**
     * Works like applySelectionAnimated with smooth scrolling always on; in the no-tag branches it
     * also scrolls the reset lists back to their first item.
     */
    private void applySelection(int tag, int secondaryTag, int tabType, int startTime, int endTime) {
        try {
            int primaryCategoryIndex = 0;
            int primaryItemIndex = 0;
            if (tag != -1) {
                for (int categoryIdx = 0; categoryIdx < AnimationCatalog.getCategories().size(); categoryIdx++) {
                    for (int itemIdx = 0; itemIdx < AnimationCatalog.getCategories().get(categoryIdx).getItems().size(); itemIdx++) {
                        if (AnimationCatalog.getCategories().get(categoryIdx).getItems().get(itemIdx).getTag() == tag) {
                            primaryCategoryIndex = categoryIdx;
                            primaryItemIndex = itemIdx;
                            break;
                        }
                    }
                }
                for (int idx = 0; idx < itemAdapters.length; idx++) {
                    PicAnimationAdapter adapter = itemAdapters[idx];
                    if (adapter != null) {
                        if (idx == primaryCategoryIndex) {
                            adapter.setSelectedPosition(primaryItemIndex);
                            ((CenterLayoutManager) recyclerViews[primaryCategoryIndex].getLayoutManager())
                                    .smoothScrollToPosition(recyclerViews[primaryCategoryIndex], new RecyclerView.State(), primaryItemIndex);
                        } else {
                            adapter.setSelectedPosition(0);
                        }
                    }
                }
            } else {
                itemAdapters[0].setSelectedPosition(0);
                recyclerViews[0].scrollToPosition(0);
                PicAnimationAdapter secondaryAdapter = itemAdapters[2];
                if (secondaryAdapter != null) {
                    secondaryAdapter.setSelectedPosition(0);
                }
                RecyclerView secondaryRecycler = recyclerViews[2];
                if (secondaryRecycler != null) {
                    secondaryRecycler.scrollToPosition(0);
                }
            }

            if (secondaryTag != -1) {
                PicAnimationAdapter secondaryAdapter = itemAdapters[2];
                if (secondaryAdapter != null) {
                    secondaryAdapter.setSelectedPosition(0);
                }
                RecyclerView secondaryRecycler = recyclerViews[2];
                if (secondaryRecycler != null) {
                    secondaryRecycler.scrollToPosition(0);
                }
                List<PicAnimationInfo> secondaryItems = AnimationCatalog.getCategories().get(1).getItems();
                for (int idx = 0; idx < secondaryItems.size(); idx++) {
                    if (secondaryTag == secondaryItems.get(idx).getTag()) {
                        itemAdapters[1].setSelectedPosition(idx);
                        ((CenterLayoutManager) recyclerViews[1].getLayoutManager())
                                .smoothScrollToPosition(recyclerViews[1], new RecyclerView.State(), idx);
                        break;
                    }
                }
            } else {
                itemAdapters[1].setSelectedPosition(0);
                recyclerViews[1].scrollToPosition(0);
            }

            boolean hasPrimary = itemAdapters[0].getSelectedPosition() > 0;
            boolean hasSecondary = itemAdapters[1].getSelectedPosition() > 0;
            if (tabType != 2) {
                if (hasPrimary) {
                    startTimeText.setAlpha(1.0F);
                } else {
                    startTimeText.setAlpha(0.2F);
                    startTime = 0;
                }
                if (hasSecondary) {
                    endTimeText.setAlpha(1.0F);
                } else {
                    endTimeText.setAlpha(0.2F);
                    endTime = 0;
                }
            } else {
                startTime = 0;
                endTime = 0;
            }

            int startPoint = startTime > 100 ? startTime + 100 : 100;
            int minDurationMs = Math.min(seekBarView.getmax(), 59800);
            twoPointSeekBar.setTimeRange(minDurationMs + 100, startPoint, endTime, hasPrimary, hasSecondary);

            PicAnimationAdapter secondaryAdapter = itemAdapters[2];
            if (secondaryAdapter != null) {
                seekBarView.setHidden(secondaryAdapter.getSelectedPosition() == 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            int durationMaxMs = Math.min(seekBarView.getmax(), 59800);
            twoPointSeekBar.setTimeRange(durationMaxMs + 100, 100, 0, false, false);
            startTimeText.setAlpha(0.2F);
            endTimeText.setAlpha(0.2F);
            PicAnimationAdapter secondaryAdapter = itemAdapters[2];
            if (secondaryAdapter != null) {
                seekBarView.setHidden(secondaryAdapter.getSelectedPosition() == 0);
            }
        }
    }

    /**
     * Called when a start or end effect is picked: it clears the third tab's choice and hides the
     * single seek bar.
     */
    public void hideSeekBarForTab() {
        PicAnimationAdapter secondaryAdapter = itemAdapters[2];
        if (secondaryAdapter != null) {
            secondaryAdapter.setSelectedPosition(0);
        }
        seekBarView.setHidden(true );
    }

    /**
     * Releases every created adapter; the arrays still hold them afterwards.
     */
    public void clearItemStates() {
        for (PicAnimationAdapter adapter : itemAdapters) {
            if (adapter != null) {
                adapter.release();
            }
        }
    }

    /**
     * Must be set before pages are instantiated, because each new adapter receives the listener
     * present at that moment.
     */
    public void setrecClick(ItemActionListener listener) {
        recListener = listener;
    }

    public View getApply_all_tran() {
        return applyAllText;
    }

    /**
     * Looks up the view again only if the field is null.
     */
    public ImageView getIvpro() {
        if (ivPro == null) {
            ivPro = findViewById(ViewIds.iv_pro);
        }
        return ivPro;
    }

    public View getPic_anim_close() {
        return picAnimCloseView;
    }

    public SeekBarViewNew getSeekBarView() {
        return seekBarView;
    }

    public PicAnimationInfo getSeltag() {
        return selectedTag;
    }

    public View getSureiv() {
        return sureIcon;
    }

    public TextView getTransktv() {
        return transLabel;
    }

    public TwoPointSeekBar getTwoPointSeekBar() {
        return twoPointSeekBar;
    }

    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * Passed to every page adapter; the second argument of each event says which tab raised
         * it.
         */
        public final ItemActionListener callback =
                (tag, actionType, data) -> onSelectionChanged(tag, actionType, data);

        /**
         * Always returns false; the enabled value computed for the end handle is used only
         * locally.
         */
        private boolean onSelectionChanged(int value, int actionType, Object data) {
            boolean enabled = true;
            switch (actionType) {
                // A start effect: a value above 0 enables the start handle and moves it to the
                // default start time.
                case 0:
                    twoPointSeekBar.setCanstart(value > 0);
                    startTimeText.setAlpha(value > 0 ? 1.0F : 0.2F);
                    if (value > 0) {
                        setDefaultStartTime();
                    }
                    hideSeekBarForTab();
                    break;
                // An end effect: a value above 0 enables the end handle and moves it to the
                // default end time.
                case 1:
                    enabled = value > 0;
                    twoPointSeekBar.setCanend(enabled);
                    endTimeText.setAlpha(value > 0 ? 1.0F : 0.2F);
                    if (value > 0) {
                        setDefaultEndTime();
                    }
                    hideSeekBarForTab();
                    break;
                // A third-tab effect turns off both handles and resets lists 0 and 1, so the two
                // kinds of choice exclude each other; the single seek bar shows only for a value
                // other than 0.
                case 2:
                    twoPointSeekBar.setCanstart(false);
                    twoPointSeekBar.setCanend(false);
                    startTimeText.setAlpha(0.2F);
                    endTimeText.setAlpha(0.2F);
                    seekBarView.setHidden(value == 0);
                    resetTabSelections();
                    break;
            }
            return false;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Builds each page once and caches it, so selections and scroll positions survive when
            // the pager destroys and recreates the page.
            if (recyclerViews[position] == null) {
                RecyclerView recyclerView = new RecyclerView(getContext());
                recyclerView.setPadding(0, 0, 0, DensityUtils.dpToPx(12.0F));
                recyclerView.setClipToPadding(false);
                recyclerView.setLayoutManager(new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                // The adapter gets that category's items and its page index, which it reports back
                // through callback.
                PicAnimationAdapter adapter =
                        new PicAnimationAdapter(
                                true,
                                1000,
                                getContext(),
                                AnimationCatalog.getCategories().get(position).getItems(),
                                position);
                adapter.setClickListeners(recListener, callback);
                recyclerView.setAdapter(adapter);
                recyclerViews[position] = recyclerView;
                itemAdapters[position] = adapter;
            }
            container.addView(recyclerViews[position]);
            return recyclerViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the cached list and adapter stay in the arrays for reuse.
            container.removeView(recyclerViews[position]);
        }

        @Override
        public int getCount() {
            return AnimationCatalog.getCategories().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
