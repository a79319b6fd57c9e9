/*
 * Shows a transition picker in which each category in TransitionCatalog.sortOrder gets one pager
 * page, and each page is a horizontal RecyclerView. The inner pager adapter builds these pages
 * lazily and caches them in pages and adapters. applyData stores the chosen transition, switches
 * to its category page, marks it pending in that page's adapter and works out its list position.
 * The actual scroll runs 200 ms later through scheduleScroll, using the shared scrollPos and
 * pageIndex fields, which are reset once a scroll is done. Pages built after a selection repeat
 * the same pending logic from selTag, and the click listener is applied both to existing adapters
 * and to later ones.
 */
package app.media.thumb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import app.logging.Logger;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.basecontent.View.tran.CenterLayoutManager;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import jalverix.photomusic.slideshow.baselibs.view.tablayout.PlaySlidingTabLayout;

import app.listener.IndexedClickListener;
import app.res.LayoutIds;
import app.res2.ResourceIdsTrio;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.ViewFader;

public class TranselView extends RelativeLayout {
    public Context context;
    public View tranRl;
    public SeekBarView seekBarView;
    public TransitionInfo selTag;
    public RelativeLayout root;
    public LottieAnimationView ivPro;
    public TextView copyrightTv;
    public View applyAll;
    public View sureIv;
    public RelativeLayout skrl;
    public SeekBarView tranSk;
    public TextView transSkTv;
    public TextView transSkTv2;
    public View noneIv;
    public ViewPager viewPager;
    /**
     * Holds one slot per sortOrder entry, filled by instantiateItem and null until that page is
     * built; when not slider-branded the runtime array type is LargeThumbAdapter[], so only
     * LargeThumbAdapter instances may be stored in it.
     */
    public ThumbAdapter[] adapters;
    public IndexedClickListener recClick;
    public PlaySlidingTabLayout tabLayout;

    // Preference key prefix for the first-run tab flags.
    public String prefKey = "TranselView" + app.util3.AppConfig.getVersionCode();

    /**
     * Both fields hold -1 when no scroll is pending; applyData or instantiateItem sets them, and
     * scrollToPending consumes them together.
     */
    public int scrollPos = -1;
    public int pageIndex = -1;

    public TranselView(Context context) {
        super(context);
        // The array is allocated before initViews so that it already exists whenever the pager
        // starts creating pages.
        adapters = app.util3.AppConfig.isSliderBranding ? new ThumbAdapter[TransitionCatalog.sortOrder.length]
                : new LargeThumbAdapter[TransitionCatalog.sortOrder.length];
        this.context = context;
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (app.util3.AppConfig.isSliderBranding) {
            inflater.inflate(LayoutIds.transelSlider, this, true);
        } else {
            inflater.inflate(LayoutIds.transel, this, true);
        }

        root = findViewById(ViewIds.root);
        viewPager = findViewById(ViewIds.viewpager);
        applyAll = findViewById(ViewIds.apply_all_tran);
        app.util3.TouchEffects.enableClickNoop(root);
        sureIv = findViewById(ViewIds.sureiv);
        skrl = findViewById(ViewIds.skrl);
        // Seek views are bound only in the slider layout, so tranSk, transSkTv and transSkTv2 stay
        // null otherwise.
        if (app.util3.AppConfig.isSliderBranding) {
            skrl.setVisibility(VISIBLE);
            skrl.setBackgroundColor(getContext().getColor(ResourceIdsTrio.idFirst));
            bindSeekViews();
        }
        TextView label = findViewById(ViewIds.transelTitle);
        label.setTypeface(app.util3.AppConfig.fontDefault);
        label.setText(getContext().getString(StringRes.transel));
        Logger
                .log("baseutil.context.getString(R.string.transel) = " + getContext().getString(StringRes.transel));
        ivPro = findViewById(ViewIds.ivpro);

        // Lottie loads images referenced by the animation from the "lottie_res" assets subfolder;
        // the view starts hidden.
        ivPro.setImageAssetsFolder("lottie_res");
        ivPro.setVisibility(View.GONE);
        copyrightTv = findViewById(ViewIds.copyrighttv);
        copyrightTv.setTypeface(app.util3.AppConfig.fontDefault);
        copyrightTv.setOnClickListener(v -> onCopyrightClick(v));
        noneIv = findViewById(ViewIds.noneiv);
        initPager();
    }

    private void onCopyrightClick(View v) {
        ViewFader.hideInstant(copyrightTv);
    }

    /**
     * Returns the item of the adapter for the visible page; if that page has not been built its
     * slot is null, and the exception is caught so the method returns null.
     */
    public TransitionInfo getCurrentData() {
        try {
            Logger.log("adapters.length = " + adapters.length);
            if (adapters != null) {
                return adapters[viewPager.getCurrentItem()].getItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public View getApply_all_tran() {
        return applyAll;
    }

    public void bindSeekViews() {
        tranSk = findViewById(ViewIds.transk);
        transSkTv = findViewById(ViewIds.transktv);
        transSkTv.setTypeface(app.util3.AppConfig.fontDefault);
        transSkTv2 = findViewById(ViewIds.transktv2);
        transSkTv2.setTypeface(app.util3.AppConfig.fontDefault);
    }

    public View getNoneiv() {
        return noneIv;
    }

    public SeekBarView getTranSk() {
        return tranSk;
    }

    public TextView getCopyrighttv() {
        return copyrightTv;
    }

    public ImageView getIvpro() {
        return ivPro;
    }

    public RelativeLayout getSkrl() {
        return skrl;
    }

    public View getSureiv() {
        return sureIv;
    }

    public TextView getTransktv() {
        return transSkTv;
    }

    public TextView getTransktv2() {
        return transSkTv2;
    }

    /**
     * For example, with sortOrder {3, 5, 1} and info of type 5 and index 12, the pager moves to
     * page 1; if animate is true and adapters[1] exists, 12 becomes pending, the type-5 list is
     * scanned for index 12 and, if found at position 4, scrollPos=4 and pageIndex=1. Every other
     * built page is cleared with select(-1).
     */
    public void applyData(TransitionInfo info, boolean animate) {
        selTag = info;
        // Resetting first discards any scroll still pending from an earlier selection.
        scrollPos = -1;
        pageIndex = -1;
        Logger.log(animate + "  "
                + (info == null ? "info==null" : info.getType() + "  " + info.getIndex()));
        if (info == null) {
            return;
        }
        // A negative type leaves the current page unchanged.
        if (selTag.getType() >= 0) {
            for (int i = 0; i < TransitionCatalog.sortOrder.length; i++) {
                if (selTag.getType() == TransitionCatalog.sortOrder[i]) {
                    viewPager.setCurrentItem(i, true);
                    break;
                }
            }
        }

        if (adapters != null) {
            if (info == null) {
                for (int i = 0; i < adapters.length; i++) {
                    if (adapters[i] != null) {
                        adapters[i].select(-1);

                    }
                }
                return;
            }

            for (int i = 0; i < adapters.length; i++) {
                if (TransitionCatalog.sortOrder[i] == info.getType()) {
                    // With animate false nothing is marked pending and the matching page's
                    // selection is left as it is.
                    if (animate) {
                        if (adapters[i] != null) {
                            Logger.log(info.getIndex());
                            adapters[i].setPendingId(info.getIndex());
                            for (int j = 0; j < TransitionCatalog.getCategoryList(adapters[i].getType())
                                    .size(); j++) {
                                if (TransitionCatalog.getCategoryList(adapters[i].getType())
                                        .get(j)
                                        .getIndex() == info.getIndex()) {
                                    scrollPos = j;
                                    break;
                                }
                            }
                            pageIndex = i;
                        }
                    }
                } else {
                    if (adapters[i] != null) {
                        adapters[i].select(-1);

                    }
                }
            }
        }
        // A scroll is scheduled only when the matching adapter existed; if the index was not
        // found, scrollPos stays -1 and scrollToPending does nothing.
        if (pageIndex >= 0) {
            TranselView.this.scheduleScroll();

        }
    }

    public void clearSelection() {
        for (int i = 0; i < adapters.length; i++) {
            if (adapters[i] != null) {
                adapters[i].select(-1);
            }
        }
    }

    public final void initPager() {
        tabLayout = findViewById(ViewIds.tablayout);
        viewPagerAdapter = new TransitionPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        // The tab strip is bound to the pager, and tab titles come from the banner list.
        tabLayout.setViewPager(app.util3.AppConfig.appContext, viewPager, TransitionCatalog.getBannerList());
        if (app.util3.AppConfig.isOldUser()) {
            tabLayout.setTabTip(consumeFirstRun(0), 6);
            tabLayout.setTabTip(consumeFirstRun(1), 6);
        }
    }

    // Returns idx the first time it is asked for, -1 afterwards.
    public final int consumeFirstRun(int idx) {
        // The flag defaults to true and is written false straight away, so only the first call per
        // index and prefKey returns idx.
        boolean show = app.util3.AppConfig.getUpdateStore().getBoolean(prefKey + idx, true);
        app.util3.AppConfig.getUpdateStore().putBoolean(prefKey + idx, false);
        return show ? idx : -1;
    }

    /**
     * Posts to the view's handler; several posted runs are harmless because the first one that
     * finds a built page resets both fields.
     */
    public final void scheduleScroll() {
        postDelayed(() -> scrollToPending(), 200);
    }

    private void scrollToPending() {
        // If the target page's RecyclerView is not built yet the fields are kept, so a later
        // scheduleScroll from instantiateItem can finish the scroll.
        if (scrollPos >= 0 && pageIndex >= 0) {
            RecyclerView rv = viewPagerAdapter.pages[pageIndex];
            if (rv != null) {
                // The cast holds because instantiateItem always installs a CenterLayoutManager.
                CenterLayoutManager manager = (CenterLayoutManager) rv.getLayoutManager();
                RecyclerView.State state = new RecyclerView.State();
                manager.smoothScrollToPosition(rv, state, scrollPos);
                pageIndex = -1;
                scrollPos = -1;
            }
        }
    }

    public View getRoot() {
        return root;
    }

    public SeekBarView getSeekBarView() {
        return seekBarView;
    }

    public TransitionInfo getSeltag() {
        return selTag;
    }

    public void refreshAdapter() {
        try {
            if (adapters != null) {
                adapters[viewPager.getCurrentItem()].notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSeekBarView(SeekBarView seekBarView) {
        this.seekBarView = seekBarView;
        // The attached bar's range is set to 2500 every time one is passed in.
        seekBarView.setMaxProgress(2500);
    }

    public void setSeltag(TransitionInfo seltag) {
        this.selTag = seltag;
    }

    public void setTranrl(View tranrl) {
        tranRl = tranrl;
    }

    /**
     * Mirrors visibility onto the companion view from setTranrl, if one has been set.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (tranRl != null) {
            tranRl.setVisibility(visibility);
        }
    }

    /**
     * Returns the category type of the visible page.
     */
    public int getseltype() {
        return TransitionCatalog.sortOrder[viewPager.getCurrentItem()];
    }

    public void setrecClick(IndexedClickListener recClick) {
        this.recClick = recClick;
        // Before the pager adapter exists only the field is stored; instantiateItem applies it to
        // each new adapter.
        if (viewPagerAdapter != null && adapters != null) {
            for (int i = 0; i < adapters.length; i++) {
                if (adapters[i] != null) {
                    adapters[i].setListener(recClick);
                }
            }
        }
    }

    public TransitionPagerAdapter viewPagerAdapter;

    public class TransitionPagerAdapter extends PagerAdapter {
        /**
         * Each position is built once and reused; destroyItem only detaches the view, so the
         * RecyclerView and its adapter survive for re-adding.
         */
        public RecyclerView[] pages = new RecyclerView[TransitionCatalog.sortOrder.length];

        @Override
        public int getCount() {
            return TransitionCatalog.sortOrder.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page view itself as the key.
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup collection, int position) {
            if (pages[position] == null) {
                RecyclerView rv = new RecyclerView(getContext());
                ThumbAdapter adapter;
                if (app.util3.AppConfig.isSliderBranding) {
                    rv.setLayoutManager(new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    adapter = new ThumbAdapter(context, TransitionCatalog.sortOrder[position]);
                } else {
                    rv.setLayoutManager(new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false));
                    adapter = new LargeThumbAdapter(context, TransitionCatalog.sortOrder[position]);
                    ((LargeThumbAdapter) adapter).setPrefix(getContext().getString(
                            ((NewBannerBean) TransitionCatalog.getBannerList().get(position)).getEffectNname()) + "_");
                }

                rv.setAdapter(adapter);
                adapters[position] = adapter;
                // Repeats applyData's pending-selection logic for pages built after the selection
                // was made.
                if (selTag != null && adapter.getType() == selTag.getType()) {
                    adapter.setPendingId(selTag.getIndex());
                    pageIndex = position;
                    ArrayList<TransitionInfo> listData = TransitionCatalog
                            .getCategoryList(adapter.getType());

                    for (int j = 0; j < listData.size(); j++) {
                        if (listData.get(j).getIndex() == selTag.getIndex()) {
                            scrollPos = j;
                            break;
                        }
                    }
                }
                // A 48dp bottom padding with clipToPadding off lets items draw into the padded
                // area while scrolling.
                rv.setPadding(0, 0, 0, app.util3.AppConfig.dpToPx(48.0F));
                rv.setClipToPadding(false);
                pages[position] = rv;
                if (recClick != null) {
                    adapter.setListener(recClick);
                }
                if (pageIndex >= 0) {
                    TranselView.this.scheduleScroll();
                }
            }
            // Runs on every instantiation and is paired with removeView in destroyItem.
            collection.addView(pages[position]);
            return pages[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            container.removeView(pages[position]);
        }
    }

}
