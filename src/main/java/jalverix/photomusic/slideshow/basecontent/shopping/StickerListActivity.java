/*
 * Shows a swipeable set of sticker packs from stickerBeans, one page per pack, each page holding a
 * three-column grid, a banner header and a bottom action button. init builds the pager and a
 * hidden tab strip, then selects the pack whose getOnly matches the "sticke_name" extra; after 300
 * ms it calls updateSticker and refreshButtons for that page, and every later page change calls
 * both again. refreshButtons sets at most one of three flags, and these decide what the action
 * button does: start a rewarded ad, add or download the pack, or post a refresh event and close.
 * Pages, grids, adapters and button holders are cached in maps by position and reused, saved pack
 * ids live in a comma-separated preference string, and changes are announced as EventBus maps
 * keyed by "type".
 */
package jalverix.photomusic.slideshow.basecontent.shopping;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.elnoria.library.activity.RewardedActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import jalverix.photomusic.slideshow.baselibs.view.DragView;
import jalverix.photomusic.slideshow.baselibs.view.MyTabLayout;

import app.logging.Logger;
import app.ads.AdConfig.AdSlot;
import app.core.AnimIds;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.RawIds;
import app.core.StringRes;
import app.res2.ViewIds;
import app.shop.banner.StickerAdapter;
import app.giphy.BannerView;
import app.giphy.DownloadButtonView;
import app.base.BaseActivity;
import app.billing2.SubscriptionStore;
import app.download.DownBean;
import app.download.FileDownloader;
import app.log.DownloadListenerAdapter;
import app.log.MemoryStore;
import app.log.StringCallback;
import app.sticker.StickerManager;
import app.util3.AppConfig;
import app.util3.SortPrefs;
import app.util3.ViewFader;

public class StickerListActivity extends BaseActivity {
    /**
     * Holds the downloader made by the latest loadSticker call; each call replaces it.
     */
    public FileDownloader resourceManager;
    public MyTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Page picked in init from the intent extra; stays 0 when no pack matches.
     */
    public int selectedIndex;

    /**
     * Page now on screen; the click handlers, onResume and onActivityResult read it to pick the
     * bean and holder.
     */
    public int currentPosition;
    public DragView dragView;
    /**
     * refreshButtons clears all three flags and then sets at most one; the action button checks
     * them in the order ad, add, unlock.
     */
    public boolean adPending;
    public boolean addPending;
    public boolean unlockPending;
    /**
     * Caches keyed by page position, filled lazily by getPageRecycler and instantiateItem and
     * never cleared, so each page's views are built once and later re-attached.
     */
    public Map<Integer, StickerAdapter> adapters = new HashMap();
    public Map<Integer, RecyclerView> recyclerViews = new HashMap();
    public Map<Integer, RelativeLayout> pageLayouts = new HashMap();
    public Map<Integer, DownloadButtonView> bannerHolders = new HashMap();
    public RelativeLayout rootLayout;
    /**
     * Saved pack ids, each followed by a comma, e.g. "a,b,"; loaded in init and rewritten by
     * saveSticker.
     */
    public String purchasedIds;
    public RelativeLayout loadingLayout;
    public View progressView;
    public View hintView;
    public TextView titleView;
    /**
     * Its pages are the cached RelativeLayouts; the context argument is not stored.
     */
    public class StickerPagerAdapter extends PagerAdapter {
        public int pageCount;

        public StickerPagerAdapter(int pageCount, Context context) {
            this.pageCount = pageCount;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a plain identity check
            // matches page to key.
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            // Only detaches the view; it stays in pageLayouts, so the next instantiateItem re-adds
            // it instead of rebuilding it.
            viewGroup.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            RelativeLayout relativeLayout;
            final NewBannerBean bean = stickerBeans.get(position);
            RecyclerView recyclerView;
            // On the first visit the page is built in z-order: the grid first, then the banner
            // over it, then the holder pinned to the bottom. RelativeLayout draws later children
            // on top, so the banner and button overlay the grid.
            if (pageLayouts.get(position) == null) {
                RelativeLayout relativeLayout2 = new RelativeLayout(StickerListActivity.this);
                pageLayouts.put(position, relativeLayout2);
                recyclerView = getPageRecycler(position);
                BannerView bannerView = new BannerView(StickerListActivity.this);


                loadBannerImage(bean, bannerView.getmBannerIcon());
                bannerView.getmTitleName2().setText(bean.getItemName2());
                // The extra title and the animation view appear only for GIF packs.
                bannerView.getmTitleName3().setVisibility(bean.isGif() ? View.VISIBLE : View.GONE
                );
                bannerView.getmStickAnimationLot().setVisibility(bean.isGif() ? View.VISIBLE : View.GONE
                );

                final DownloadButtonView holder = new DownloadButtonView(StickerListActivity.this);
                // Starts hidden; updateSticker or the download listener shows it once the pack's
                // files exist.
                holder.setVisibility(View.GONE);
                RelativeLayout.LayoutParams holderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                // The 50dp top padding keeps the first grid row below the banner header.
                recyclerView.setPadding(0, AppConfig.dpToPx(50.0F), 0, 0);
                relativeLayout2.addView(recyclerView);
                relativeLayout2.addView(bannerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                relativeLayout2.addView(holder, holderParams);
                bannerHolders.put(position, holder);
                relativeLayout = relativeLayout2;
                viewGroup.addView(relativeLayout2);
                holder.getmBtPro().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignored within 500 ms of an earlier accepted click; otherwise opens the
                        // purchase screen with custom transitions.
                        if (!iscanclick(500)) {
                            return;
                        }
                        AppConfig.openBuyActivity(StickerListActivity.this);
                        StickerListActivity.this.overridePendingTransition(AnimIds.proPageEnter, AnimIds.proPageExit);
                        StickerListActivity.this.overridePendingTransition(AnimIds.proPageEnterLate, 0);
                    }
                });


                holder.getmBt().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // All debounced clicks share the canClick gate, so an accepted click here
                        // also blocks the pro button for 1000 ms. When no flag is set, for example
                        // because refreshButtons found no holder, the click does nothing.
                        if (!iscanclick(1000)) {
                            return;
                        }
                        if (adPending) {
                            showRewardedAd();
                        } else if (addPending) {
                            onAddClick();
                        } else if (unlockPending) {
                            postRefreshEvent(bean);
                        }
                    }
                });
            } else {
                // This page was detached in destroyItem, so it can be attached to the container
                // again.
                relativeLayout = pageLayouts.get(position);
                viewGroup.addView(relativeLayout);
            }

            return relativeLayout;
        }
    }

    /**
     * A single gate shared by every debounced click in the activity.
     */
    public boolean canClick = true;

    // Debounces clicks: allows one click per given interval in milliseconds.
    @Override
    public boolean iscanclick(int time) {
        if (canClick) {
            canClick = false;
            // The reset runs on the looper of the calling thread. For example, iscanclick(500) at
            // t=0 returns true, and any call before t=500 returns false.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    canClick = true;

                }
            }, time);
            return true;
        }
        return false;

    }


    @Override
    public boolean iscanclick() {
        // Uses a 300 ms interval.
        return iscanclick(300);
    }

    /**
     * Puts the holder into a known state (all controls shown, progress hidden, flags cleared),
     * then picks one of four states in priority order. A pro-locked pack hides the free button and
     * sets no flag. A first-run ad pack with the upsell enabled shows a 120x50dp watch-ad button
     * and sets adPending. A downloaded, not-dismissed pack shows a 160x50dp use button and sets
     * unlockPending. Any other pack shows the add button and sets addPending.
     */
    public final void refreshButtons(int position) {


        final NewBannerBean bean = stickerBeans.get(position);
        DownloadButtonView holder = bannerHolders.get(position);
        // If the page's holder is not built yet, nothing changes and the flags keep their old
        // values.
        if (holder != null && bean != null) {
            adPending = false;
            addPending = false;
            unlockPending = false;
            showView(holder.getmBtPro());
            showView(holder.getmBt());
            showView(holder.getmBtFree());
            showView(holder.getmBtnIcon());
            showView(holder.getmBtnName());
            hideView(holder.getmDownProgress());
            hideView(progressView);
            // The free button's params are changed in place and set back in each branch so the new
            // size takes effect.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getmBtFree().getLayoutParams();
            if (StickerManager.isProLocked(bean)) {
                holder.getmBtFree().setVisibility(View.GONE
                );
            } else if (bean.isAd() && StickerManager.isFirstRun(bean.getOnly().toUpperCase()) && AppConfig.shouldShowProUpsell()) {
                holder.getmBtnIcon().setImageResource(ResourceIdsMain.adUnlockIcon
                );
                holder.getmBtnName().setText(getResources().getString(StringRes.watchAdText)
                );
                layoutParams.width = AppConfig.dpToPx(120.0F);
                layoutParams.height = AppConfig.dpToPx(50.0F);
                holder.getmLottieBg().setAnimation(RawIds.adUnlockAnimation
                );
                holder.getmBtFree().setLayoutParams(layoutParams);
                adPending = true;

            } else if (!isNotDownloaded(bean) && !StickerManager.isNotDismissed(bean)) {


                holder.getmBtPro().setVisibility(View.GONE
                );
                holder.getmBtnIcon().setImageResource(ResourceIdsMain.proUseIcon);
                holder.getmBtnName().setText(StringRes.useStickerText);
                layoutParams.width = AppConfig.dpToPx(160.0F);
                layoutParams.height = AppConfig.dpToPx(50.0F);
                holder.getmBtFree().setLayoutParams(layoutParams);
                holder.getmLottieBg().setAnimation("animation_json/pro_use.json");
                holder.getmDownProgress().setVisibility(View.GONE
                );
                unlockPending = true;

            } else {


                holder.getmBtPro().setVisibility(View.GONE
                );

                holder.getmBtnIcon().setImageResource(ResourceIdsMain.addIcon);
                // The label depends on whether the subscription entitlement is valid; in both
                // cases a click goes to onAddClick.
                if (SubscriptionStore.hasValidEntitlement(this)) {
                    holder.getmBtnName().setText(getResources().getString(StringRes.addProText)
                    );
                } else {

                    holder.getmBtnName().setText(getResources().getString(StringRes.addFreeText)
                    );
                }
                layoutParams.width = AppConfig.dpToPx(160.0F);
                layoutParams.height = AppConfig.dpToPx(50.0F);
                holder.getmBtFree().setLayoutParams(layoutParams);

                holder.getmLottieBg().setAnimation("animation_json/pro_add.json");
                addPending = true;

            }

        }
    }

    /**
     * Changes only VISIBLE views, so a view set to INVISIBLE is left as it is.
     */
    public final void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE
            );
        }
    }

    /**
     * Changes only GONE views, so INVISIBLE views stay hidden.
     */
    public final void showView(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE
            );
        }
    }



    /**
     * Posts a map with type "refresh_sticker" and the bean under "info" to EventBus subscribers,
     * then closes this screen.
     */
    public final void postRefreshEvent(NewBannerBean bean) {
        HashMap hashMap = new HashMap();
        hashMap.put("type", "refresh_sticker");
        hashMap.put("info", bean);
        EventBus.getDefault().post(hashMap);
        finish();

    }


    // Stores the sticker id at the end of the comma separated list, moving it there if already present.
    public final void saveSticker(NewBannerBean bean) {
        // Example: with purchasedIds "a,b,c," and id "b", the scan finds "b", replaceAll removes
        // "b," to give "a,c,", and the append gives "a,c,b,". A new id "d" instead gives
        // "a,b,c,d,". The result is then written to preferences.
        if (!TextUtils.isEmpty(purchasedIds)) {
            boolean found = false;
            String[] split = purchasedIds.split(",");
            int i = 0;
            while (true) {
                if (i >= split.length) {
                    break;
                } else if (split[i].equals(bean.getOnly())) {
                    purchasedIds = purchasedIds.replaceAll(bean.getOnly() + ",", "");
                    purchasedIds = purchasedIds + bean.getOnly() + ",";
                    found = true;
                    break;
                } else {
                    i++;
                }
            }
            if (!found) {
                purchasedIds = purchasedIds + bean.getOnly() + ",";
            }
        } else {
            purchasedIds = purchasedIds + bean.getOnly() + ",";
        }
        SortPrefs.putPref(this, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, purchasedIds);
    }

    @Override
    public int getRootView() {
        return 0;
    }

    /**
     * Builds a three-column grid once per position, with a StickerAdapter over that page's bean.
     * Both the grid and the adapter are cached, so loadSticker can later call notifyDataSetChanged
     * on the same adapter.
     */
    public final RecyclerView getPageRecycler(final int position) {
        if (recyclerViews.get(position) == null) {
            RecyclerView recyclerView = new RecyclerView(this);
            recyclerViews.put(position, recyclerView);

            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            StickerAdapter stickerAdapter = new StickerAdapter(this,  stickerBeans.get(position), 3);
            recyclerView.setAdapter(stickerAdapter);
            adapters.put(position, stickerAdapter);
            return recyclerView;
        }
        return recyclerViews.get(position);
    }


    @Override
    public String getname() {
        return "StickerListActivity";
    }


    @Override
    public void dodestory() {
        try {
            if (this.rootLayout != null) {
                this.rootLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getview() {
        return LayoutIds.stickerListLayout;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void init() {
        // The saved ids are loaded first, so saveSticker adds to the stored list instead of
        // replacing it.
        purchasedIds = (String) SortPrefs.getPref(this, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, "");


        String stringExtra = getIntent().getStringExtra("sticke_name");
        RelativeLayout relativeLayout = findViewById(ViewIds.rootLayout);
        // The top padding is a fifth of the real screen height; for example, a 2400px screen gives
        // 480px.
        relativeLayout.setPadding(0, AppConfig.getRealScreenHeight() / 5, 0, 0);
        rootLayout = findViewById(ViewIds.rootLayout);
        tabLayout = findViewById(ViewIds.tabLayout);
        // The tab strip stays hidden but still gets one tab per bean, because the pager and tab
        // listeners select tabs by index.
        tabLayout.setVisibility(View.GONE
        );
        viewPager = findViewById(ViewIds.viewPager);
        loadingLayout = findViewById(ViewIds.loadingLayout);
        progressView = findViewById(ViewIds.progressView);
        hintView = findViewById(ViewIds.hintView);
        titleView = findViewById(ViewIds.titleView);
        titleView.setTypeface(AppConfig.fontDefault);
        titleView.setText(StringRes.stickerTitle);
        for (NewBannerBean bean : stickerBeans) {
            tabLayout.createTabFromText(bean.getItemName2(),12);
        }
        Logger.log(tabLayout.getTabCount());
        viewPager.setAdapter(new StickerPagerAdapter(stickerBeans.size(), this));
        // When several beans match, the last one wins; with no match or an empty extra,
        // selectedIndex stays 0.
        for (int i = 0; i < stickerBeans.size(); i++) {
            NewBannerBean bean = stickerBeans.get(i);
            if (!TextUtils.isEmpty(stringExtra) && stringExtra.equals(bean.getOnly())) {
                selectedIndex = i;
            }
        }
        currentPosition = selectedIndex;
        // refreshButtons does nothing until the page's holder exists, so the first update is
        // posted 300 ms later. If selecting the tab throws, the catch block still runs the same
        // two calls.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    if (tabLayout != null && tabLayout.getTabAt(selectedIndex) != null) {
                        tabLayout.getTabAt(selectedIndex).select();
                        updateSticker(stickerBeans.get(currentPosition), currentPosition);
                        refreshButtons(currentPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    updateSticker(stickerBeans.get(currentPosition), currentPosition);
                    refreshButtons(currentPosition);
                }


            }
        }, 300);

        // ViewPager raises limits below 1 to 1, so the neighbouring pages are still built.
        viewPager.setOffscreenPageLimit(0);

        viewPager.setCurrentItem(selectedIndex);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPosition is updated first because refreshButtons, updateSticker and the
                // click handlers read it. Selecting the tab fires onTabSelected, which calls
                // setCurrentItem with this same position.
                currentPosition = position;
                tabLayout.getTabAt(position).select();
                refreshButtons(position);
                updateSticker(stickerBeans.get(currentPosition), position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step with the tab strip; together with onPageSelected this
                // links the two both ways.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        dragView = findViewById(ViewIds.dragView);
        // Dragging the sheet away hides it at once and closes the activity 300 ms later; the back
        // key does the same.
        dragView.setHideViewListener(new DragView.HideViewListener() {
            @Override
            public void onHide() {
                ViewFader.hideInstant(dragView);
                dragView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }
        });
        ViewFader.showInstant(dragView);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        List<NewBannerBean> list = stickerBeans;
        // Refreshes the button after returning to the screen, since entitlement and downloaded
        // files can change while paused. The size check skips a position outside the list.
        if (list != null && currentPosition < list.size()) {
            refreshButtons(currentPosition);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key is consumed here: the sheet hides and finish runs 300 ms later.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ViewFader.hideInstant(dragView);
            dragView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StickerListActivity.this.finish();
                }
            }, 300);
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i2 == RESULT_OK && intent != null) {
            if (i != 1004) {
                return;
            }
            final NewBannerBean bean = stickerBeans.get(this.currentPosition
            );
            boolean clearFirstRun = StickerManager.clearFirstRun(bean.getOnly().toUpperCase());
            saveSticker(bean);
            if (!clearFirstRun) {
                refreshButtons(currentPosition);
                postUpdateMaterialEvent();
            }
        }
    }

    /**
     * For GIF packs, shows progress and downloads with loadSticker(true, ...); the download
     * listener then saves the pack and refreshes the button. Other packs are saved and announced
     * at once, show progress for one second, then refresh. The holder comes from the page built
     * for currentPosition.
     */
    public final void onAddClick() {
        Logger.log("clickAdd");
        NewBannerBean bean = stickerBeans.get(currentPosition);
        final DownloadButtonView holder = bannerHolders.get(currentPosition);
        if (bean.isGif()) {
            Logger.log("clickAdd isGif");

            holder.getmBtnIcon().setVisibility(View.GONE
            );
            holder.getmBtnName().setVisibility(View.GONE
            );
            holder.getmDownProgress().setVisibility(View.VISIBLE
            );
            loadSticker(true, bean, currentPosition);
        } else {
            Logger.log("clickAdd isGif no nonono");
            saveSticker(bean);
            postUpdateMaterialEvent();
            holder.getmBtnIcon().setVisibility(View.GONE
            );
            holder.getmBtnName().setVisibility(View.GONE
            );
            holder.getmDownProgress().setVisibility(View.VISIBLE
            );
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshButtons(currentPosition);
                    holder.getmDownProgress().setVisibility(View.GONE
                    );
                }
            }, 1000);

        }

    }

    /**
     * Posts a map that has only the "updateMaterial" type key.
     */
    public final void postUpdateMaterialEvent() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", "updateMaterial");
        EventBus.getDefault().post(hashMap);
    }


    /**
     * With cloudEnabled false, this only shows the network toast. Otherwise it opens the ad screen
     * under request code 1004 and starts the pack download at the same time. For a non-subscriber
     * on a first-run ad pack, requiresAd is true, so the listener only shows the holder and
     * refreshes the grid; saving then happens in onActivityResult.
     */
    public final void showRewardedAd() {
        if (FileDownloader.cloudEnabled
        ) {
            try {
                Intent intent = new Intent(this, RewardedActivity.class);
                intent.putExtra("unit", AdSlot.Sticker);
                intent.putExtra("LoadText", getString(StringRes.adLoadingText));
                startActivityForResult(intent, 1004);
                loadSticker(true,stickerBeans.get(currentPosition), currentPosition);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            Toast.makeText(this, StringRes.networkErrorText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks for stickers/<icon_temp>/1<imgType> under the root. Both branches build the same
     * path, and the playSticker branch also logs it. Returns true when the file is absent.
     */
    public final boolean isFileMissing(NewBannerBean stickerBean) {
        boolean exists;
        if (stickerBean.getGroup().equals("playSticker")) {
            exists = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "stickers/" + stickerBean.getIcon_temp() + File.separator
                    + "1" + stickerBean.getImgType()).exists();
            Logger.log("是否存在 " + exists);
            Logger.log("是否存在 " + AppConfig.sdCardPath + FileDownloader.localRootDir + "stickers/" + stickerBean.getIcon_temp() + File.separator
                    + "1" + stickerBean.getImgType());
        } else {
            exists = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "stickers/" + stickerBean.getIcon_temp() + File.separator
                    + "1" + stickerBean.getImgType()).exists();
        }
        return !exists;
    }

    /**
     * GIF packs look for stickers/<only>/<only>.zip. Other packs look for
     * stickers/<only>/<number><imgType>; for example, only "x1", number "12" and imgType ".png"
     * give stickers/x1/12.png. Unlike isFileMissing, the folder is keyed by getOnly.
     */
    public final boolean isNotDownloaded(NewBannerBean stickerBean) {
        if (stickerBean.isGif()) {
            return !new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "stickers/" + stickerBean.getOnly() + File.separator
                    + stickerBean.getOnly() + ".zip").exists();
        }
        return !new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "stickers/" + stickerBean.getOnly() + File.separator
                + stickerBean.getNumber() + stickerBean.getImgType()).exists();
    }

    /**
     * justAddToCollection is false for preview loads from updateSticker and true for the add and
     * ad paths. The loading overlay appears only for a preview of the pack on screen, matched by
     * item name.
     */
    public final void loadSticker(final boolean justAddToCollection, final NewBannerBean bean, final int position) {
        if (bean == null) {
            return;
        }
        if (!justAddToCollection && !TextUtils.isEmpty(bean.getItemName2()) && bean.getItemName2().equals(stickerBeans.get(currentPosition).getItemName2())) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE
                );
            }
        }
        if (FileDownloader.cloudEnabled) {
            FileDownloader create = FileDownloader.create(this);
            resourceManager = create;
            create.setDownloadListener(new DownloadListenerAdapter() {
                @Override
                public void onDownloaded(DownBean downBean) {
                    // Worked out when the download finishes: true only for a non-subscriber, a
                    // first-run pack and an ad pack together.
                    boolean requiresAd = !SubscriptionStore.hasValidEntitlement(StickerListActivity.this) && StickerManager.isFirstRun(bean.getOnly().toUpperCase()) && bean.isAd();

                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE
                        );
                    }
                    // Only GIF add-downloads that need no ad are saved here. Every other
                    // completion makes the page's holder visible and refreshes its grid so it
                    // shows the downloaded files.
                    if (bean.isGif()&& !requiresAd && justAddToCollection) {
                        saveSticker(bean);
                        postUpdateMaterialEvent();
                        refreshButtons(position);

                    } else {
                        bannerHolders.get(position).setVisibility(View.VISIBLE
                        );
                        adapters.get(position).notifyDataSetChanged();
                    }

                }

                @Override
                public void onDownloadProgress(int downloaded, int max) {
                }

                @Override
                public void onDownloadError() {
                    // If the loading overlay was showing, progressView is shown as the overlay is
                    // hidden. The stored entry for the bean's resPath is deleted before the
                    // network toast.
                    if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE
                    ) {
                        if (progressView != null) {
                            progressView.setVisibility(View.VISIBLE
                            );
                        }
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE
                        );
                    }
                    Logger.log("加载失败回调");
                    if (!TextUtils.isEmpty(bean.getResPath())) {
                        MemoryStore.getInstance().deleteByPath(bean.getResPath());
                    }
                    Toast.makeText(StickerListActivity.this, StringRes.networkErrorText, Toast.LENGTH_SHORT).show();
                }


            });
            // Only these three groups start a download; any other group sets the listener but
            // fetches nothing. playSticker passes true for preview loads and false for add loads,
            // and the other two groups always pass false.
            if (bean.getGroup().equals("playSticker") || bean.getGroup().equals("sticker") || bean.getGroup().equals("brush_sticker")) {
                if (bean.getGroup().equals("playSticker")) {
                    if (justAddToCollection) {
                        create.downloadBanner(bean, false);
                    } else {
                        create.downloadBanner(bean, true);
                    }
                } else {
                    create.downloadBanner(bean, false);
                }
            }
            return;
        }
        // Offline path: handles progressView the same way as a download error, then shows the
        // toast.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE
        ) {
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE
                );
            }
        }
        Toast.makeText(this, StringRes.networkErrorText, Toast.LENGTH_SHORT).show();
    }


    /**
     * Only the sticker and playSticker groups are handled; others return at once, so brush_sticker
     * packs are never loaded from here. If the files exist, the holder is shown; otherwise a
     * preview load starts. At every call site, position equals currentPosition.
     */
    public final void updateSticker(NewBannerBean  item, int position) {
        if (!item.getGroup().equals("sticker") && !item.getGroup().equals("playSticker")) {
            return;
        }
        if (!isFileMissing(item)) {
            if (bannerHolders != null && bannerHolders.get(currentPosition) != null) {
                bannerHolders.get(currentPosition).setVisibility(View.VISIBLE
                );
            }

        } else {
            loadSticker(false, item, position);

        }
    }

    public void loadBannerImage(final NewBannerBean bannerItem, final ImageView output) {
        // Looks up a URL stored under the banner key. If one is found, it loads directly with a
        // listener that only returns false, so Glide keeps its normal handling.
        String queryValue = MemoryStore.getInstance().queryValue(bannerItem.getLayoutBannerOnline());
        if (!TextUtils.isEmpty(queryValue)) {
            Glide.with(this).load(queryValue).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(output);
        } else {
            // With no stored URL, asks the downloader to resolve one and loads it unless the
            // activity is finishing. A successful load stores the URL under the key and a failed
            // load deletes it, so later page builds reuse only URLs that loaded.
            FileDownloader create = FileDownloader.create(this);
            create.setUrlListener(new StringCallback() {
                @Override
                public void onResult(final String url) {
                    if (!isFinishing()) {
                        Glide.with(StickerListActivity.this).load(url).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                MemoryStore.getInstance().deleteByPath(bannerItem.getLayoutBannerOnline());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                MemoryStore.getInstance().insertValue(bannerItem.getLayoutBannerOnline(), url);
                                return false;
                            }
                        }).into(output);
                    }
                }


            });
            create.resolveUrl(bannerItem.getLayoutBannerOnline());
        }
    }
}
