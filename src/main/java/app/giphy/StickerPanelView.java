/*
 * Hosts a sticker picker: a ViewPager of sticker pages from GiphyPagerAdapter, a tab strip bound
 * to BannerRepository's banners, and a shop panel shown over them in containerFrame. The
 * constructor only inflates, so initPanel must run first; it looks up the views, builds the
 * adapter and tabs, and binds the listeners. Picks, tab changes, search and close go to the
 * StickerActionListener set with setClick. When StickerManager.isSettingLast() holds, the last
 * banner acts as a settings entry: reaching it opens the sort screen and the pager steps back one
 * page.
 */
package app.giphy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.giphy.sdk.core.models.Media;

import jalverix.photomusic.slideshow.basecontent.sticker.StickerSortActivity;
import jalverix.photomusic.slideshow.baselibs.sticker.StickergifView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import jalverix.photomusic.slideshow.baselibs.view.tablayout.PlaySlidingTabLayout;

import app.logging.Logger;
import app.base.BaseActivity;
import app.download.FileDownloader;
import app.sticker.StickerManager;
import app.util3.AppConfig;
import app.util3.SampledBitmapLoader;
import app.util3.SortPrefs;
import app.util3.TouchEffects;
import app.util3.ViewFader;
import app.tab.TabListener;
import app.core.AnimIds;
import app.res.LayoutIds;
import app.res2.ViewIds;
import app.shop.banner.BannerPanelView;
import app.sticker.adapter.BannerRepository;
import app.sticker.adapter.GiphyPagerAdapter;
import app.sticker.adapter.StickerAdapter;
import app.sticker.adapter.StickerItemView;

public class StickerPanelView extends RelativeLayout {
    public RelativeLayout bottomLayout;
    public BannerPanelView stickerList;
    public RelativeLayout contentLayout;
    public ViewPager viewPager;
    public GiphyPagerAdapter pagerAdapter;
    public FrameLayout containerFrame;
    public ImageView searchIcon;
    public LottieAnimationView shopAnimation;
    public StickerActionListener clickListener;
    public PlaySlidingTabLayout tabLayout;
    public boolean isRecommend;
    public NewBannerBean selectedBanner;

    public StickerPanelView(Context context) {
        super(context);
        inflateLayout();
    }

    /**
     * These static helpers let the anonymous listeners reach this instance; listenerOf reads
     * clickListener at call time, so a listener set later with setClick still gets events.
     */
    public static StickerActionListener listenerOf(StickerPanelView view) {
        return view.clickListener;
    }

    public static void openSortFrom(StickerPanelView view) {
        view.startSortActivity();
    }

    public static void selectBannerAt(StickerPanelView view, int position) {
        view.selectBanner(position);
    }

    public void hideStickerContainer() {
        // Does nothing unless the shop panel is showing; otherwise it hides the panel and the
        // bottom bar at once, brings the pager back and turns the tab indicator on again, undoing
        // onToggleClick.
        if (containerFrame == null || containerFrame.getVisibility() != VISIBLE) return;
        ViewFader.hideInstant(containerFrame);
        if (bottomLayout != null && bottomLayout.getVisibility() == VISIBLE) {
            ViewFader.hideInstant(bottomLayout);
        }
        viewPager.setVisibility(VISIBLE);
        tabLayout.showIndicator = true;
        tabLayout.invalidate();
    }

    public void initPanel() {
        // The static display rect is set to a 60 dp square only the first time and is shared after
        // that.
        if (StickergifView.displayRect == null) {
            StickergifView.displayRect = new RectF(0, 0, AppConfig.dpToPx(60), AppConfig.dpToPx(60));
        }
        bottomLayout = findViewById(ViewIds.bottom_layout);
        containerFrame = findViewById(ViewIds.container_frame);
        TextView shopTitle = findViewById(ViewIds.shop_title);
        shopTitle.setTypeface(AppConfig.fontDefault);
        viewPager = findViewById(ViewIds.view_pager);
        viewPager.setVisibility(View.VISIBLE);
        contentLayout = findViewById(ViewIds.content_layout);
        searchIcon = findViewById(ViewIds.search_icon);
        shopAnimation = findViewById(ViewIds.shop_animation);

        // The shop animation plays only when the sticker list version is newer than the one stored
        // under Shop_Sticker; with nothing stored, the default 0 lets any positive version play
        // it.
        int storedVersion = (int) SortPrefs.getPref(AppConfig.appContext, "shop", "Shop_Sticker", 0);
        if (StickerManager.listVersion > storedVersion) {
            shopAnimation.playAnimation();
        }

        pagerAdapter = new GiphyPagerAdapter(getContext(), this);
        viewPager.setAdapter(pagerAdapter);

        setupTabs();

        stickerList = new BannerPanelView(getContext(), null, false);
        if (stickerList != null) {
            stickerList.setBackgroundColor(Color.parseColor("#131415"));
            stickerList.setData(BaseActivity.stickerBeans);
            containerFrame.addView(stickerList);
            // onRecommendUpdated gets true when cloud downloads are off; its body here is empty,
            // so the call has an effect only through an override.
            if (!FileDownloader.cloudEnabled) {
                onRecommendUpdated(true);
            } else {
                onRecommendUpdated(false);
            }
        }

        bindListeners();

        TouchEffects.enableClickNoop(contentLayout);
    }

    public final void bindListeners() {
        // The close handler calls clickListener without a null check, so setClick must run before
        // the close button can be tapped.
        findViewById(ViewIds.close_button).setOnClickListener(v -> onCloseClick(v));
        pagerAdapter.setClickListener(new StickerItemView.OnItemClickListener() {
            @Override
            public void onPick(int request, int position) {
                if (listenerOf(StickerPanelView.this) != null) {
                    listenerOf(StickerPanelView.this).click(request, position);
                }
            }

            @Override
            public void didSelectMedia(Media media) {
                if (listenerOf(StickerPanelView.this) != null) {
                    listenerOf(StickerPanelView.this).didSelectMedia(media);
                }
            }
        });
        shopAnimation.setOnClickListener(v -> onToggleClick(v));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) { }
            @Override
            public void onPageScrolled(int position, float positionOffset, int pixelsOffset) { }
            @Override
            public void onPageSelected(int position) {
                try {
                    // While delete buttons are shown, a page change clears the selection on page
                    // 0; a missing page view or adapter is caught and printed.
                    if (StickerAdapter.showDeleteButtons) {
                        pagerAdapter.getItemView(0).getAdapter().setSelectedPosition(-1);
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
                // Any page change closes the shop panel and resumes animation on the new page; it
                // reads the pagerAdapter field, so it also follows an adapter that reloadData has
                // replaced.
                hideStickerContainer();
                if (pagerAdapter != null && pagerAdapter.getItemView(position) != null) {
                    pagerAdapter.getItemView(position).resumeAnimation();
                }
            }
        });
        searchIcon.setOnClickListener(v -> onSearchClick(v));
    }

    private void onCloseClick(View v) {
        clickListener.close();
    }

    private void onToggleClick(View v) {
        // The toggle only opens the panel; a tap while it shows does nothing. The listener gets
        // tabChange(false, null) because no banner is active then.
        if (containerFrame.getVisibility() == GONE) {
            tabLayout.showIndicator = false;
            tabLayout.invalidate();
            ViewFader.showInstant(containerFrame);
            if (clickListener != null) {
                clickListener.tabChange(false, null);
            }
            if (!FileDownloader.cloudEnabled) {
                onRecommendUpdated(true);
            } else {
                onRecommendUpdated(false);
            }
        }
    }

    private void onSearchClick(View v) {
        if (clickListener != null) {
            clickListener.searchStick();
        }
    }

    public final void setupTabs() {
        tabLayout = findViewById(ViewIds.tab_layout);
        tabLayout.setSortFlag(false);
        tabLayout.setViewPager(getContext(), viewPager, BannerRepository.getBanners());
        // The pager and the tabs are both moved to index 1 so that they start in step.
        viewPager.setCurrentItem(1);
        tabLayout.setCurrentTab(1);
        tabLayout.postInvalidate();

        tabLayout.setOnTabSelectListener(new TabListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab clears the selected item on every page, not only on the page
                // being left.
                for (NewBannerBean banner : pagerAdapter.getItems().keySet()) {
                    StickerItemView item = pagerAdapter.getItems().get(banner);
                    if (item != null && item.getAdapter() != null) {
                        item.getAdapter().setSelectedPosition(-1);
                    }
                }
                // Tapping the last tab while it is the settings entry opens the sort screen, and
                // 300 ms later moves the strip to tabCount - 2, e.g. tab 4 of 6, so the strip does
                // not stay on the settings tab.
                if (position == BannerRepository.getBanners().size() - 1 && StickerManager.isSettingLast()) {
                    openSortFrom(StickerPanelView.this);
                    new Handler().postDelayed(() -> selectPenultimateTab(), 300);
                }
            }

            @Override
            public void onTabReselect(int position) {
                // Tapping the active tab again closes the shop panel and reports that banner to
                // the listener again.
                hideStickerContainer();
                selectBannerAt(StickerPanelView.this, position);
            }

            private void selectPenultimateTab() {
                tabLayout.setCurrentTab(tabLayout.getTabCount() - 2);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int pixelsOffset) {
                // Scrolling onto the last page while it is the settings entry is reversed at once,
                // so the pager never rests there; onPageSelected repeats this for jumps that skip
                // scrolling.
                if (position == BannerRepository.getBanners().size() - 1 && StickerManager.isSettingLast()) {
                    viewPager.setCurrentItem(position - 1);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == BannerRepository.getBanners().size() - 1 && StickerManager.isSettingLast()) {
                    viewPager.setCurrentItem(position - 1);
                    return;
                }
                // Every other page reports its banner through selectBanner, which does anything
                // only when a listener is set.
                selectBannerAt(StickerPanelView.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }

    public final void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.view_sticker_panel, this, true);
    }

    public void pauseCurrent() {
        try {
            if (pagerAdapter != null) {
                // Refreshes the pro badge on the current page; a missing page view or any other
                // failure is printed and ignored.
                pagerAdapter.getItemView(viewPager.getCurrentItem()).updateProBadge();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (pagerAdapter != null && pagerAdapter.getItems() != null) {
                // On detach every page gets pauseAnimation(true), and then the adapter's page map
                // is emptied, so later walks over the map find no pages.
                setAllSuspended(true);
            }
            if (pagerAdapter != null && pagerAdapter.getItems() != null) {
                pagerAdapter.getItems().clear();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public final void selectBanner(int position) {
        if (clickListener != null) {
            // position must be a valid banner index. isRecommend is true only for banners with a
            // positive recommend value outside the giphy group.
            selectedBanner = BannerRepository.getBanners().get(position);
            isRecommend = selectedBanner.getRecommend() > 0 && !selectedBanner.getGroup().equals("giphy");
            clickListener.tabChange(isRecommend, selectedBanner);
        }
    }

    public void scrollToBanner(NewBannerBean banner) {
        try {
            hideStickerContainer();
            if (banner != null) {
                // Banners are matched by getOnly(); when none matches, targetIndex stays 0 and the
                // pager goes to the first page.
                int targetIndex = 0;
                for (int i = 0; i < BannerRepository.getBanners().size(); i++) {
                    NewBannerBean item = BannerRepository.getBanners().get(i);
                    if (banner.getOnly().equals(item.getOnly())) {
                        targetIndex = i;
                        break;
                    }
                }
                Logger.debug("index = " + targetIndex);
                viewPager.setCurrentItem(targetIndex);
            } else {
                // With a null banner the pager stays where it is and only the current page's pro
                // badge is refreshed.
                pagerAdapter.getItemView(viewPager.getCurrentItem()).updateProBadge();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public final void startSortActivity() {
        // Passes type=sticker to the sort screen; getContext() must be an Activity, since it is
        // cast to one for the transition animations.
        Intent intent = new Intent(getContext(), StickerSortActivity.class);
        intent.putExtra("type", "sticker");
        getContext().startActivity(intent);
        ((Activity) getContext()).overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
    }

    public void setClick(StickerActionListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (pagerAdapter != null && pagerAdapter.getItems() != null) {
            // Hiding passes false to every page and clears the sampled bitmap cache; showing
            // resumes only the current page. Before initPanel, pagerAdapter is null and only the
            // base visibility changes.
            if (visibility != VISIBLE) {
                setAllSuspended(false);
                SampledBitmapLoader.clearCache();
            } else {
                StickerItemView item = pagerAdapter.getItemView(viewPager.getCurrentItem());
                if (item != null) {
                    item.resumeAnimation();
                }
            }
        }
    }

    public final void setAllSuspended(boolean suspended) {
        if (pagerAdapter == null) return;
        // Only pages that have both a view and an adapter are touched, and the flag goes unchanged
        // to each page's pauseAnimation.
        for (NewBannerBean banner : pagerAdapter.getItems().keySet()) {
            StickerItemView item = pagerAdapter.getItems().get(banner);
            if (item != null && item.getAdapter() != null) {
                item.pauseAnimation(suspended);
            }
        }
    }

    public void reloadData(boolean force) {
        // Three stores are reloaded before rebinding, so the tab strip and the new adapter read
        // fresh banners.
        StickerManager.loadItems();
        BannerRepository.loadBanners();
        sticker.StickerManager.getInstance().loadAll();

        tabLayout.setViewPager(getContext(), viewPager, BannerRepository.getBanners());
        // The new adapter uses the application context, and its pick handler also turns delete
        // buttons off before forwarding the pick.
        pagerAdapter = new GiphyPagerAdapter(AppConfig.appContext, this);
        pagerAdapter.setClickListener(new StickerItemView.OnItemClickListener() {
            @Override
            public void onPick(int request, int position) {
                StickerAdapter.showDeleteButtons = false;
                if (listenerOf(StickerPanelView.this) != null) {
                    listenerOf(StickerPanelView.this).click(request, position);
                }
            }

            @Override
            public void didSelectMedia(Media media) {
                if (listenerOf(StickerPanelView.this) != null) {
                    listenerOf(StickerPanelView.this).didSelectMedia(media);
                }
            }
        });
        viewPager.setAdapter(pagerAdapter);

        // With force the pager and the tabs both jump to index 2; without it no item is set here.
        if (force) {
            viewPager.setCurrentItem(2);
            tabLayout.setCurrentTab(2);
        }

        stickerList.refresh(true);
    }

    public void onRecommendUpdated(boolean value) {}

    /**
     * tabChange gets the recommend flag and banner, or false and null when the shop panel opens;
     * click and didSelectMedia come from page picks, and searchStick and close come from their
     * buttons.
     */
    public interface StickerActionListener {
        void tabChange(boolean isRecommend, NewBannerBean banner);
        void click(int request, int position);
        void didSelectMedia(Media media);
        void searchStick();
        void close();
    }
}
