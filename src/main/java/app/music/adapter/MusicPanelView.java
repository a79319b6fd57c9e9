/*
 * Builds a music selection panel with a paged grid of albums at the top and a tabbed area that
 * switches between a full song list and a favorites list, with a history list also built. init
 * inflates the layout, fills the banner from the MusicManager list, loads favorites and history
 * from JSON in the settings store, builds their sections, then wires the tabs. The shared callback
 * is handed to each list adapter, while album taps and tab changes go to a separate
 * OnAlbumClickListener. Methods such as refreshCurrent and resetCurrentAdapter act on the adapter
 * of whichever tab is checked, falling back to history when neither tab is.
 */
package app.music.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.baselibs.util.rec.RecLinearLayoutManager;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;

import app.music.MusicManager;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class MusicPanelView extends RelativeLayout {

    /**
     * Callback handed to every list adapter; the single-argument constructor leaves it null, so
     * those adapters receive null.
     */
    public MusicPanelCallback listener;
    public Context context;
    public View hintView;
    public RecyclerView allList;
    public RelativeLayout favoriteLayout;
    public FrameLayout listContainer;
    public RadioGroup tabGroup;
    public RadioButton favoriteTab;
    public RadioButton allTab;
    public MusicListAdapter historyAdapter;
    public MusicListAdapter favoriteAdapter;
    public MusicListAdapter allAdapter;
    public List<MusicInfoBean> historyList;
    public List<MusicInfoBean> favoriteList;
    /**
     * Each banner page holds up to six songs from the MusicManager list.
     */
    public BannerViewPager<List<MusicInfoBean>> bannerView;
    public boolean showExtraHints;
    public LinearLayout favoriteTitleLayout;
    public RelativeLayout historyLayout;
    public LinearLayout historyTitleLayout;
    /**
     * Receives taps on banner albums and every tab change.
     */
    public OnAlbumClickListener clickListener;

    public MusicPanelView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Stores the callback before init so the adapters built there receive it.
     */
    public MusicPanelView(Context context, MusicPanelCallback listener, int unused) {
        super(context);
        this.listener = listener;
        init(context);
    }

    /**
     * Order matters here: the layout is inflated before initBanner and initTabs look up their
     * views, the four section containers exist before the section builders add into them, and
     * favoriteLayout is built before initTabs adds it to the list container.
     */
    public final void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.musicPanel, this, true);
        initBanner();
        favoriteList = getFavorite();
        historyList = getHistoryList();
        favoriteLayout = new RelativeLayout(context);
        historyLayout = new RelativeLayout(context);
        favoriteTitleLayout = new LinearLayout(context);
        favoriteTitleLayout.setOrientation(LinearLayout.VERTICAL);
        historyTitleLayout = new LinearLayout(context);
        historyTitleLayout.setOrientation(LinearLayout.VERTICAL);
        initFavoriteSection(favoriteList);
        initHistorySection(historyList);
        initTabs();
        // Assigned last; the scroll listener and tab handler read it only when events arrive,
        // after init has returned.
        hintView = findViewById(ViewIds.hintView);
    }

    /**
     * Builds the favorites area: an empty-state block of icon over text centered in
     * favoriteLayout, with a vertical list on top of it fed by the given favorites.
     */
    public final void initFavoriteSection(List<MusicInfoBean> favorites) {
        TextView title = new TextView(context);
        title.setText(StringRes.favoriteEmpty);
        title.setTypeface(AppConfig.fontSerif);
        title.setTextColor(Color.parseColor("#343435"));
        title.setGravity(Gravity.CENTER);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(ResourceIdsMain.idUpperA);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.bottomMargin = lib.util.DensityUtils.dpToPx(9.0f);
        // The same params object is reused for the text below, so both get the 9 dp bottom margin.
        favoriteTitleLayout.addView(iconView, iconParams);

        favoriteTitleLayout.addView(title, iconParams);

        LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the empty-state block inside favoriteLayout.
        containerParams.addRule(CENTER_IN_PARENT);
        favoriteLayout.addView(favoriteTitleLayout, containerParams);

        // While MusicWavesView reports a drag, every touch is consumed here and the layout manager
        // below refuses vertical scrolling, so dragging a waveform inside a row does not scroll
        // the list.
        RecyclerView recyclerView = new RecyclerView(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // 如果 MusicWavesView 正在拖動，則攔截所有觸摸
                if (MusicWavesView.isDragging) {
                    return true;
                }
                return super.onTouchEvent(event);
            }
        };
        recyclerView.setLayoutManager(new RecLinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return !MusicWavesView.isDragging && super.canScrollVertically();
            }
        });
        favoriteAdapter = new MusicListAdapter(context, favorites, true);
        favoriteAdapter.setMusicListener(listener);
        recyclerView.setAdapter(favoriteAdapter);
        // Lets the pool keep as many spare views of type 1 as there are favorites when the section
        // is built; with no favorites the limit is zero.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, favoriteAdapter.getItemCount());
        RelativeLayout.LayoutParams recParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recParams.setMargins(0, 0, 0, 0);
        favoriteLayout.addView(recyclerView, recParams);

        // The empty-state block shows only for a null or empty list; otherwise it is hidden and
        // the list alone is seen.
        if (favorites == null || favorites.size() == 0) {
            favoriteTitleLayout.setVisibility(View.VISIBLE);
        } else {
            favoriteTitleLayout.setVisibility(View.GONE);
        }
        // Visible here, but initTabs hides it again until the favorites tab is checked.
        favoriteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the history area the same way as favorites, into historyLayout and historyTitleLayout
     * with the history empty text and icon; unlike favorites it leaves historyLayout's own
     * visibility unchanged.
     */
    public final void initHistorySection(List<MusicInfoBean> history) {
        TextView title = new TextView(context);
        title.setText(StringRes.historyEmpty);
        title.setTypeface(AppConfig.fontSerif);
        title.setTextColor(Color.parseColor("#343435"));
        title.setGravity(Gravity.CENTER);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(ResourceIdsMain.idUpperB);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.bottomMargin = lib.util.DensityUtils.dpToPx(9.0f);
        historyTitleLayout.addView(iconView, iconParams);

        historyTitleLayout.addView(title, iconParams);

        LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(CENTER_IN_PARENT);
        historyLayout.addView(historyTitleLayout, containerParams);

        RecyclerView recyclerView = new RecyclerView(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Same drag guard as the favorites list.
                if (MusicWavesView.isDragging) {
                    return true;
                }
                return super.onTouchEvent(event);
            }
        };
        recyclerView.setLayoutManager(new RecLinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return !MusicWavesView.isDragging && super.canScrollVertically();
            }
        });
        // Passes false where the favorites adapter is given true.
        historyAdapter = new MusicListAdapter(context, history, false);
        historyAdapter.setMusicListener(listener);
        recyclerView.setAdapter(historyAdapter);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, historyAdapter.getItemCount());
        RelativeLayout.LayoutParams recParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recParams.setMargins(0, 0, 0, 0);
        historyLayout.addView(recyclerView, recParams);

        if (history == null || history.size() == 0) {
            historyTitleLayout.setVisibility(View.VISIBLE);
        } else {
            historyTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the full list only on the first call; later calls return the same view and ignore
     * category, so the category of the first call, -100 from initTabs, is the one applied.
     */
    public final RecyclerView createAllList(int category) {
        if (allList == null) {
            allList = new RecyclerView(context) {
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    if (MusicWavesView.isDragging) {
                        return true;
                    }
                    return super.onTouchEvent(event);
                }
            };
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            allList.setLayoutParams(lp);

            final Context rvContext = context;
            RecLinearLayoutManager lm = new RecLinearLayoutManager(rvContext, RecyclerView.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    // 当 MusicWavesView 正在拖动时，禁止滚动
                    return !MusicWavesView.isDragging && super.canScrollVertically();
                }
            };
            allList.setLayoutManager(lm);

            // The category is given both to the constructor and to setCategory.
            allAdapter = new MusicListAdapter(context, category);
            allAdapter.setMusicListener(listener);
            allAdapter.setCategory(category);

            allList.setAdapter(allAdapter);
            allList.setVisibility(View.VISIBLE);
            // Sizes the pool of type 1 views to the adapter's item count at creation time.
            allList.getRecycledViewPool().setMaxRecycledViews(1, allAdapter.getItemCount());

            // Any change of scroll state, including the start of a drag, hides the hint view.
            allList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    hintView.setVisibility(View.INVISIBLE);
                }
            });
        }
        return allList;
    }

    /**
     * Refreshes the playing state on the adapter of the checked tab; with neither tab checked it
     * goes to history, and a null adapter is skipped.
     */
    public void refreshCurrent() {
        if (isAllChecked()) {
            if (allAdapter != null) {
                allAdapter.refreshPlaying();
            }
        } else if (isFavoriteChecked()) {
            if (favoriteAdapter != null) {
                favoriteAdapter.refreshPlaying();
            }
        } else {
            if (historyAdapter != null) {
                historyAdapter.refreshPlaying();
            }
        }
    }

    /**
     * 获取收藏的音乐列表，如果没有则返回空列表而不是null
     * 
     * @return 收藏音乐列表，保证不为null
     */
    public List<MusicInfoBean> getFavorite() {
        // Favorites are stored as a JSON array under favoriteList; when the key is missing the
        // empty default makes Gson return null, which becomes a new empty list so callers never
        // get null.
        String jsonStr = AppConfig.settingsStore.getString("favoriteList", "");
        // 提前提取Type对象并存储为变量
        java.lang.reflect.Type collectionType = new TypeToken<List<MusicInfoBean>>() {
        }.getType();
        // The TypeToken gives Gson the generic element type so entries are built as MusicInfoBean
        // objects.
        List<MusicInfoBean> result = (ArrayList) AppConfig.gson.fromJson(jsonStr, collectionType);

        if (result == null) {
            return new ArrayList<>();
        }
        return result;
    }

    public List<MusicInfoBean> getHistoryList() {
        // Same storage rule as getFavorite, under the historyList key.
        String jsonStr = AppConfig.settingsStore.getString("historyList", "");
        // 提前提取Type对象并存储为变量
        java.lang.reflect.Type collectionType = new TypeToken<List<MusicInfoBean>>() {
        }.getType();
        List<MusicInfoBean> result = (ArrayList) AppConfig.gson.fromJson(jsonStr, collectionType);

        if (result == null) {
            return new ArrayList<>();
        }
        return result;
    }

    public final void initTabs() {
        listContainer = findViewById(ViewIds.listContainer);
        tabGroup = findViewById(ViewIds.tabGroup);
        favoriteTab = findViewById(ViewIds.favoriteTab);
        allTab = findViewById(ViewIds.allTab);
        allTab.setTypeface(AppConfig.fontJapanese);
        favoriteTab.setTypeface(AppConfig.fontJapanese);

        if (showExtraHints) {
            context.getString(StringRes.extraTabLabel);
            context.getString(StringRes.firstTabLabel);
            context.getString(StringRes.secondTabLabel);
        } else {
            context.getString(StringRes.firstTabLabel);
            context.getString(StringRes.secondTabLabel);
        }

        // Builds the full list with category -100 and places it in the container, then adds
        // favoriteLayout hidden, so the full list is what shows first.
        createAllList(-100);
        listContainer.addView(allList);
        favoriteLayout.setVisibility(View.GONE);
        listContainer.addView(favoriteLayout);

        tabGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));
    }

    /**
     * The album listener is told of every tab change before any view changes. Checking favorites
     * hides the hint and swaps favorites in for the full list, checking the full tab swaps back,
     * and any other id changes no visibility.
     */
    private void onTabChecked(RadioGroup group, int checkedId) {
        if (clickListener != null) {
            clickListener.onRadioGroupChange();
        }
        if (checkedId == ViewIds.favoriteTab) {
            hintView.setVisibility(View.INVISIBLE);
            favoriteLayout.setVisibility(View.VISIBLE);
            allList.setVisibility(View.GONE);
        } else if (checkedId == ViewIds.allTab) {
            favoriteLayout.setVisibility(View.GONE);
            allList.setVisibility(View.VISIBLE);
        }
    }

    public boolean isFavoriteChecked() {
        return favoriteTab.isChecked();
    }

    public boolean isAllChecked() {
        return allTab.isChecked();
    }

    /**
     * Re-enables audition with -1 on the checked tab's adapter, refreshes its favorite marks and
     * rebinds all its rows, with the same fallback to history as refreshCurrent.
     */
    public void resetCurrentAdapter() {
        if (isAllChecked()) {
            if (allAdapter != null) {
                allAdapter.setAuditionEnabled(true, -1);
                allAdapter.refreshFavoriteState();
                allAdapter.notifyDataSetChanged();
            }
        } else if (isFavoriteChecked()) {
            if (favoriteAdapter != null) {
                favoriteAdapter.setAuditionEnabled(true, -1);
                favoriteAdapter.refreshFavoriteState();
                favoriteAdapter.notifyDataSetChanged();
            }
        } else {
            if (historyAdapter != null) {
                historyAdapter.setAuditionEnabled(true, -1);
                historyAdapter.refreshFavoriteState();
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets skip animation before refreshing the playing state on the checked tab's adapter, so
     * that refresh runs with it already set.
     */
    public void startCurrentAudition() {
        if (isAllChecked()) {
            if (allAdapter != null) {
                allAdapter.setSkipAnimation(true);
                allAdapter.refreshPlaying();
            }
        } else if (isFavoriteChecked()) {
            if (favoriteAdapter != null) {
                favoriteAdapter.setSkipAnimation(true);
                favoriteAdapter.refreshPlaying();
            }
        } else {
            if (historyAdapter != null) {
                historyAdapter.setSkipAnimation(true);
                historyAdapter.refreshPlaying();
            }
        }
    }

    /**
     * Stops audition on the checked tab's adapter, with the same fallback to history.
     */
    public void setMusicWavesGetOver(boolean flag) {
        if (isAllChecked()) {
            if (allAdapter != null) {
                allAdapter.stopAudition();
            }
        } else if (isFavoriteChecked()) {
            if (favoriteAdapter != null) {
                favoriteAdapter.stopAudition();
            }
        } else {
            if (historyAdapter != null) {
                historyAdapter.stopAudition();
            }
        }
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Clears audition flags in all three lists, then sets playing position -1 on every adapter
     * when clearAll is true, or only on the two adapters not tied to the checked tab, so the
     * visible list keeps its playing mark.
     */
    public void resetSelection(boolean clearAll) {
        clearAuditionFlags();
        if (clearAll) {
            if (allAdapter != null) {
                allAdapter.setPlayingPosition(-1, false, false);
            }
            if (favoriteAdapter != null) {
                favoriteAdapter.setPlayingPosition(-1, false, false);
            }
            if (historyAdapter != null) {
                historyAdapter.setPlayingPosition(-1, false, false);
            }
        } else {
            if (isAllChecked()) {
                if (favoriteAdapter != null) {
                    favoriteAdapter.setPlayingPosition(-1, false, false);
                }
                if (historyAdapter != null) {
                    historyAdapter.setPlayingPosition(-1, false, false);
                }
            } else if (isFavoriteChecked()) {
                if (allAdapter != null) {
                    allAdapter.setPlayingPosition(-1, false, false);
                }
                if (historyAdapter != null) {
                    historyAdapter.setPlayingPosition(-1, false, false);
                }
            } else {
                if (allAdapter != null) {
                    allAdapter.setPlayingPosition(-1, false, false);
                }
                if (favoriteAdapter != null) {
                    favoriteAdapter.setPlayingPosition(-1, false, false);
                }
            }
        }
    }

    /**
     * Walks the backing lists of all three adapters, so all three must exist; init creates each of
     * them before it returns.
     */
    public final void clearAuditionFlags() {
        for (MusicInfoBean bean : allAdapter.musicList) {
            bean.setPlayAudition(false);
        }
        for (MusicInfoBean bean : historyAdapter.musicList) {
            bean.setPlayAudition(false);
        }
        for (MusicInfoBean bean : favoriteAdapter.musicList) {
            bean.setPlayAudition(false);
        }
    }

    /**
     * Implemented by the host to receive taps on banner albums, with their index in the full music
     * list, and every tab change.
     */
    public interface OnAlbumClickListener {
        void onClick(MusicInfoBean musicInfo, int position);

        void onRadioGroupChange();
    }

    // -----------------------------------------------------------------
    // Banner setup
    // -----------------------------------------------------------------
    public final void initBanner() {
        bannerView = findViewById(ViewIds.bannerView);
        // The banner shows the MusicManager list as it is at this moment; nothing in this class
        // reads it again.
        List<MusicInfoBean> musicList = MusicManager.getInstance().getMusicList();

        // 分组：每页 6 首歌
        List<List<MusicInfoBean>> pages = new ArrayList<>();
        List<MusicInfoBean> currentPage = new ArrayList<>();
        // Splits the list into pages of six, closing a page when it fills or at the last song: 14
        // songs give pages of 6, 6 and 2, and an empty list gives no pages.
        for (int i = 0; i < musicList.size(); i++) {
            currentPage.add(musicList.get(i));
            if (currentPage.size() == 6 || i == musicList.size() - 1) {
                pages.add(currentPage);
                currentPage = new ArrayList<>();
            }
        }

        BannerViewPager<List<MusicInfoBean>> bp = bannerView;
        // Paging is manual only: no auto-play or looping, with a 500 ms page scroll.
        bp.setAutoPlay(false);
        bp.setCanLoop(false);
        bp.setScrollDuration(500);
        bp.setUserInputEnabled(true);
        bp.setIndicatorStyle(4);
        bp.setIndicatorSlideMode(4);
        // Indicator gap, slider widths and height are converted from dp to pixels.
        bp.setIndicatorSliderGap(lib.util.DensityUtils.dpToPx(6.0f));
        bp.setIndicatorGravity(0);
        bp.setIndicatorSliderWidth(lib.util.DensityUtils.dpToPx(6.0f), lib.util.DensityUtils.dpToPx(14.0f));
        bp.setIndicatorHeight(lib.util.DensityUtils.dpToPx(6.0f));
        bp.setIndicatorSliderColor(Color.parseColor("#3C3C3D"), Color.parseColor("#FFFFFF"));
        bp.setPageMargin(0);
        bp.setInterval(2000);
        // The adapter is set before create receives the pages.
        bp.setAdapter(new AlbumPagerAdapter());

        // 載入數據
        bp.create(pages);
    }

    // -----------------------------------------------------------------
    // Inner adapter for banner pages
    // -----------------------------------------------------------------
    public class AlbumPagerAdapter extends BaseBannerAdapter<List<MusicInfoBean>> {

        /**
         * Every page uses the same album page layout.
         */
        @Override
        public int getLayoutId(int viewType) {
            return LayoutIds.albumPage;
        }

        @Override
        public void bindData(BaseViewHolder<List<MusicInfoBean>> holder,
                List<MusicInfoBean> item, int position, int pageCount) {

            // Each bound page gets its own adapter over its six or fewer songs, shown in a
            // three-column grid.
            MusicListAdapter2 adapter = new MusicListAdapter2(getContext(), item);
            RecyclerView rv = holder.findViewById(ViewIds.albumGrid);
            rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
            rv.setAdapter(adapter);

            // Turns a tap's index within the page back into an index in the full list: page 2,
            // cell 4 gives 2 * 6 + 4 = 16, which matches the six-per-page split in initBanner.
            adapter.setItemClickListener((musicInfo, subPos) -> {
                if (clickListener != null) {
                    clickListener.onClick(musicInfo, position * 6 + subPos);
                }
            });
        }
    }
}
