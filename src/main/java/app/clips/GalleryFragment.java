/*
 * Shows the device's images and videos for one folder, or for all folders, in a three-column grid
 * with a vertical seek bar that acts as a fast scroller. onStart triggers one load. reloadMedia
 * turns the folder into an SQL selection, loadMediaAsync fetches a flat list and a grouped list
 * with title entries through MediaLoader and posts the view update, and setMonthView swaps between
 * the two lists without a new query. setupSeekBar measures the scroll range after layout and maps
 * drags to scroll positions, while the scroll listener feeds offsets back to the seek bar. State
 * lives in public fields that all these paths share.
 */
package app.clips;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.basecontent.View.VerticalSeekBar;
import jalverix.photomusic.slideshow.basecontent.View.gallery.ScrollToRecyclerView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.ViewIds;
import app.listener.GalleryClickListener;
import app.util3.BackgroundTaskQueue;
import app.util3.AppConfig;
import app.log.CrashLogger;

/**
 * Callbacks below read the fragment's public fields. The host activity must implement
 * GalleryClickListener, because onAttach casts to it.
 */
public class GalleryFragment extends Fragment {
    /**
     * Created once in initViews and kept when the view is recreated. Its headerHeight and
     * contentHeight feed the seek bar's range.
     */
    public GalleryAdapter2 adapter;
    public GalleryClickListener callback;
    /**
     * A null folder or "all" means reloadMedia applies no folder filter. onCreate sets it from the
     * arguments, and newInstance leaves it out of them for "all".
     */
    public String folder;
    public ExportSettings mediaOptions;
    /**
     * onCreate sets this to 1 when the options are ready or auto-play, and to 2 otherwise. It is
     * carried through saved state.
     */
    public int mediaType;
    /**
     * Scrollable pixel range computed by setupSeekBar. A value of 0 or less stops the scroll
     * listener from moving the seek bar.
     */
    public int maxScroll;
    /**
     * Items of the last load without title entries. monthItems holds the same items with a title
     * entry before each new date string.
     */
    public ArrayList<GalleryInfoBean> items;
    public ArrayList<GalleryInfoBean> monthItems;
    public ScrollToRecyclerView recyclerView;
    public View rootView;
    /**
     * Sum of every dy the scroll listener sees, kept at 0 or above. It is reset to 0 whenever the
     * seek bar is reset, because it is never read back from the RecyclerView.
     */
    public int scrollOffset;
    public VerticalSeekBar seekBar;
    /**
     * Read from the "isSortByDate" setting in onCreateView and changed by setMonthView. It picks
     * which list and layout loadMediaAsync shows.
     */
    public boolean sortByMonth;
    /**
     * Limits onStart to one load per instance, so returning to the fragment keeps the current
     * list.
     */
    public boolean started = false;
    /**
     * Both listeners are optional. When positionListener is set, the scroll listener reports to it
     * and leaves the seek bar alone.
     */
    public ScrollOffsetListener scrollListener;
    public ScrollPositionListener positionListener;
    /**
     * Passed to MediaLoader as the query mode (0 images, 1 videos, 2 both). When it is 1, it is
     * also given to the adapter as a flag at creation.
     */
    public int loadMode = 0;
    /**
     * After recreation this holds the restored bundle, so onSaveInstanceState writes its keys back
     * together with anything else that bundle held.
     */
    public Bundle savedState = new Bundle();
    /**
     * Receives the accumulated scrollOffset, not the RecyclerView's own offset.
     */
    public interface ScrollPositionListener {
        void onPosition(int offset);
    }
    /**
     * Receives computeVerticalScrollOffset on each scroll event.
     */
    public interface ScrollOffsetListener {
        void onOffset(int offset);
    }

    public static View getRootView(GalleryFragment fragment) {
        return fragment.rootView;
    }

    public static ScrollToRecyclerView getRecyclerView(GalleryFragment fragment) {
        return fragment.recyclerView;
    }

    public static void runSetupSeekBar(GalleryFragment fragment) {
        fragment.setupSeekBar();
    }

    public static ScrollPositionListener getPositionListener(GalleryFragment fragment) {
        return fragment.positionListener;
    }

    /**
     * selection is an SQL selection and also the folder filter. resetSeekBar resets the seek bar
     * after the new data arrives. The query runs on the background queue and the view update is posted.
     */
    public final void loadMediaAsync(final String selection, final boolean resetSeekBar) {
        // The Thread is handed to the queue rather than started here. Its run does the query, then
        // passes the view work to a posted Runnable.
        BackgroundTaskQueue.enqueue(new Thread() {
            @Override
            public void run() {
                super.run();
                // loadMediaList also refills the static MediaLoader.gridItems, so that list is
                // read straight after this call, before a later load can replace it.
                GalleryFragment.this.items = MediaLoader.loadMediaList(selection, GalleryFragment.this.loadMode);
                GalleryFragment.this.monthItems = MediaLoader.gridItems;
                // mergeCursors returns null when neither cursor has rows. Swapping in empty lists
                // lets the posted code run without null checks.
                if (GalleryFragment.this.items == null) {
                    GalleryFragment.this.items = new ArrayList();
                }
                if (GalleryFragment.this.monthItems == null) {
                    GalleryFragment.this.monthItems = new ArrayList();
                }

                // View.post runs this on the main thread, where the lists are filtered and the
                // adapter and layout manager are changed.
                Runnable runnable = () -> {
                    // Keep only the entries whose folder is named in the selection
                    if (!TextUtils.isEmpty(selection)) {
                        // Walks backwards so a removal does not shift the items still to be
                        // checked. The check needs the item's whole parent folder, so items in
                        // subfolders are dropped: with the selection for /sdcard/DCIM, the file
                        // /sdcard/DCIM/Camera/a.jpg is removed even though LIKE matched it.
                        for (int i = GalleryFragment.this.items.size() - 1; i >= 0; i--) {
                            // Keeps an item whose parent folder appears in selection. For example,
                            // "_data LIKE '/sdcard/DCIM/%'" keeps "/sdcard/DCIM/a.jpg" because
                            // "/sdcard/DCIM" appears in it.
                            if (!selection.contains(GalleryFragment.this.items.get(i).getPath().substring(0, GalleryFragment.this.items.get(i).getPath().lastIndexOf("/")).replace("'", "''"))) {
                                GalleryFragment.this.items.remove(i);
                            }
                        }
                        for (int i = GalleryFragment.this.monthItems.size() - 1; i >= 0; i--) {
                            GalleryInfoBean baseInfoBean = GalleryFragment.this.monthItems.get(i);
                            // Title entries are kept whatever the selection. The title check runs
                            // first because addRow never gives a title a path.
                            if (!baseInfoBean.isTimeTitle() && !selection.contains(baseInfoBean.getPath().substring(0, baseInfoBean.getPath().lastIndexOf("/")).replace("'", "''"))) {
                                GalleryFragment.this.monthItems.remove(i);
                            }
                        }
                    }
                    GalleryFragment fragment = GalleryFragment.this;
                    ArrayList<GalleryInfoBean> arrayList;
                    // The flat list uses a plain three-column grid. The grouped list needs a span
                    // lookup so each title fills a whole row.
                    if (!fragment.sortByMonth) {
                        arrayList = fragment.items;
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(fragment.getContext(), 3);
                        GalleryFragment.getRecyclerView(GalleryFragment.this).setLayoutManager(gridLayoutManager);
                    } else {
                        ArrayList<GalleryInfoBean> arrayList2 = fragment.monthItems;
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(fragment.getContext(), 3);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int i) {
                                // A title spans all 3 columns and anything else spans 1. Positions
                                // past the end of the list, or a null list, fall back to 1.
                                return (GalleryFragment.this.monthItems == null || GalleryFragment.this.monthItems.size() <= i || !GalleryFragment.this.monthItems.get(i).isTimeTitle()) ? 1 : 3;
                            }
                        });
                        GalleryFragment.getRecyclerView(GalleryFragment.this).setLayoutManager(gridLayoutManager);
                        arrayList = arrayList2;
                    }
                    // The adapter gets the grouping flag before its data, in the same order
                    // setMonthView uses.
                    fragment.adapter.setGroupByMonth(fragment.sortByMonth);
                    fragment.adapter.setData(arrayList, fragment.sortByMonth);
                    // A reset sets offset and progress back to 0 and measures the range again,
                    // because the new data changes the content height.
                    if (resetSeekBar) {
                        if (fragment.seekBar != null) {
                            fragment.scrollOffset = 0;
                            fragment.seekBar.setProgress(0);
                            GalleryFragment.this.setupSeekBar();
                        }
                    }
                };
                // Posting prefers the root view. If neither view exists yet, the update does not
                // run.
                if (GalleryFragment.getRootView(GalleryFragment.this) != null) {
                    GalleryFragment.getRootView(GalleryFragment.this).post(runnable);
                } else if (GalleryFragment.getRecyclerView(GalleryFragment.this) != null) {
                    GalleryFragment.getRecyclerView(GalleryFragment.this).post(runnable);
                }
            }
        });
    }
    /**
     * Must run after initViews has set recyclerView, seekBar and adapter. Nothing happens while
     * recyclerView is null. Each call adds one layout listener and replaces the slide listener.
     */
    public final void setupSeekBar() {
        if (this.recyclerView != null) {
            this.recyclerView.setSy(0);
            this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself at once, so each call to setupSeekBar measures only once,
                    // after the next layout pass.
                    GalleryFragment.getRecyclerView(GalleryFragment.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Measuring waits 500 ms after that layout. An exception is printed and leaves
                    // the previous range in place.
                    GalleryFragment.getRecyclerView(GalleryFragment.this).postDelayed(() -> {
                        try {
                            // Range = header height + content height − visible height. For
                            // example, 200 + 3000 − 1800 = 1400. A negative result means the
                            // content fits on screen, so the seek bar is hidden and given a
                            // maximum of 0.
                            GalleryFragment.this.maxScroll = GalleryFragment.this.adapter.headerHeight + GalleryFragment.this.adapter.contentHeight - GalleryFragment.getRecyclerView(GalleryFragment.this).computeVerticalScrollExtent();
                            if (GalleryFragment.this.maxScroll < 0) {
                                GalleryFragment.this.seekBar.setVisibility(View.GONE);
                                GalleryFragment.this.seekBar.setMaxProgress(0);
                                return;
                            }
                            GalleryFragment.this.seekBar.setMaxProgress(GalleryFragment.this.maxScroll);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, 500);
                }
            });
            this.seekBar.setOnSlideChangeListener(new VerticalSeekBar.OnSlideChangeListener() {
                @Override
                public void onSlide(VerticalSeekBar verticalSeekBar, int progress) {
                    try {
                        // Turns progress into an adapter position: (progress + two thirds of the
                        // screen width) / max × item count, clamped to [0, count]. With progress
                        // 700, screen width 1080, max 1400 and 100 items: (700 + 720) / 1400 × 100
                        // ≈ 101.4, which clamps to 100 and is then capped to 99 below.
                        int position = (int) GalleryFragment.this.clamp(0.0f, GalleryFragment.this.adapter.getItemCount(), (progress + (AppConfig.getScreenWidth() / 3.0f) * 2.0f) / GalleryFragment.this.seekBar.getMaxProgress() * GalleryFragment.this.adapter.getItemCount());
                        // The clamp allows count itself, so the last valid index is enforced here.
                        // With no items the position becomes −1, and any exception that follows is
                        // caught below.
                        if (position > GalleryFragment.this.adapter.getItemCount() - 1) {
                            position = GalleryFragment.this.adapter.getItemCount() - 1;
                        }
                        String monthTimeAt = GalleryFragment.this.adapter.getMonthTimeAt(position);
                        GalleryFragment.this.seekBar.showText(monthTimeAt);
                        if (progress < 0) {
                            progress = 0;
                        }
                        // The pixel scroll to the progress value comes first, so short lists
                        // follow the thumb exactly.
                        GalleryFragment.getRecyclerView(GalleryFragment.this).scrollTo(0, progress);
                        // Integer ratio of the scroll range to the bar height. When it is above 4,
                        // for example a range of 6000 on a 1000 pixel bar giving 6, the pixel
                        // scroll is followed by a jump to the computed position, and positions
                        // below 6 go to the top.
                        int barHeights = GalleryFragment.this.maxScroll / GalleryFragment.this.seekBar.getHeight();
                        if (barHeights > 4) {
                            if (position < 6) {
                                position = 0;
                            }
                            GalleryFragment.getRecyclerView(GalleryFragment.this).scrollToPosition(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The interface requires the start, stop and end callbacks, and they do nothing
                // here.
                @Override
                public void onSlideStart() {
                }

                @Override
                public void onSlideStop(VerticalSeekBar verticalSeekBar, int i) {
                }

                @Override
                public void onSlideEnd(VerticalSeekBar verticalSeekBar, int i) {
                }
            });
        }
    }
    /**
     * Swaps the list and layout using the data of the last load, with no new query. It then resets
     * the seek bar the same way a reload with reset does.
     */
    public void setMonthView(boolean groupByMonth) {
        CrashLogger.writeLog("changeMonthViewShow");
        this.sortByMonth = groupByMonth;
        this.adapter.setGroupByMonth(groupByMonth);
        if (groupByMonth) {
            this.adapter.setData(this.monthItems, true);
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    return GalleryFragment.this.monthItems.get(i).isTimeTitle() ? 3 : 1;
                }
            });
            this.recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            this.adapter.setData(this.items, false);
            this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        }
        if (this.seekBar != null) {
            this.scrollOffset = 0;
            this.seekBar.setProgress(0);
            setupSeekBar();
        }
    }
    /**
     * Arguments come in the order min, max, value: clamp(0, 10, 12) gives 10 and clamp(0, 10, -3)
     * gives 0.
     */
    public float clamp(float min, float max, float value) {
        return Math.min(Math.max(min, value), max);
    }
    /**
     * The folder "all" is not stored, so onCreate reads null, which reloadMedia treats the same as
     * "all". loadMode is set on the instance, not in the arguments bundle.
     */
    public static GalleryFragment newInstance(ExportSettings options, String folder, int loadMode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_media_options", options);
        if (!folder.equals("all")) {
            bundle.putString("bundle_select_folder", folder);
        }
        GalleryFragment galleryFragment = new GalleryFragment();
        galleryFragment.setLoadMode(loadMode);
        galleryFragment.setArguments(bundle);
        return galleryFragment;
    }
    /**
     * Called from onCreateView. It binds the views, then sets up the adapter and scroll listener,
     * and sets up the seek bar last.
     */
    public final void initViews(View view) {
        this.rootView = view;
        this.recyclerView = view.findViewById(ViewIds.galleryRecyclerView);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        this.seekBar = view.findViewById(ViewIds.verticalSeekBar);
        this.seekBar.setOrientation(1);
        this.seekBar.setSelectColor(0);
        this.seekBar.setUnSelectColor(0);
        this.seekBar.setThumb(ResourceIdsMain.seekBarThumb);
        // The adapter survives view recreation. Its listener is the host from onAttach, which runs
        // before onCreateView.
        if (this.adapter == null) {
            this.adapter = new GalleryAdapter2(null, this.loadMode == 1);
            this.adapter.setListener(this.callback);
        }
        this.recyclerView.setAdapter(this.adapter);
        // Zero durations and no change animations make data swaps and notifyItemChanged redraw at
        // once.
        this.recyclerView.getItemAnimator().setAddDuration(0);
        this.recyclerView.getItemAnimator().setChangeDuration(0);
        this.recyclerView.getItemAnimator().setMoveDuration(0);
        this.recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (GalleryFragment.this.scrollListener != null) {
                    // This listener gets the RecyclerView's computed offset, while the code below
                    // tracks the summed dy.
                    GalleryFragment.this.scrollListener.onOffset(GalleryFragment.getRecyclerView(GalleryFragment.this).computeVerticalScrollOffset());
                }
                GalleryFragment.this.scrollOffset = GalleryFragment.this.scrollOffset + dy;
                if (GalleryFragment.this.scrollOffset < 0) {
                    GalleryFragment.this.scrollOffset = 0;
                }
                // When a position listener is set, the event goes only to it and no hide timer is
                // scheduled.
                if (GalleryFragment.getPositionListener(GalleryFragment.this) != null) {
                    GalleryFragment.getPositionListener(GalleryFragment.this).onPosition(GalleryFragment.this.scrollOffset);
                    return;
                } else if (GalleryFragment.this.maxScroll > 0 && GalleryFragment.this.scrollOffset >= 0) {
                    if (GalleryFragment.this.scrollOffset < 0) {
                        GalleryFragment.this.seekBar.setProgress(0);
                    } else if (GalleryFragment.this.scrollOffset < GalleryFragment.this.seekBar.getMaxProgress()) {
                        GalleryFragment.this.seekBar.setProgress(GalleryFragment.this.scrollOffset);
                    } else {
                        GalleryFragment.this.seekBar.setProgress(GalleryFragment.this.seekBar.getMaxProgress());
                    }
                    // The bar is shown only once the offset has left 0.
                    if (GalleryFragment.this.scrollOffset != 0) {
                        GalleryFragment.this.seekBar.show();
                    }
                }
                // Hide the seek bar if no further scrolling happened within two seconds
                final int offset = GalleryFragment.this.scrollOffset;
                GalleryFragment.this.seekBar.postDelayed(() -> {
                    if (offset == GalleryFragment.this.scrollOffset) {
                        GalleryFragment.this.seekBar.hide();
                    }
                }, 2000);
            }
        });
        // Runs last, once the adapter and seek bar exist, because the measurement reads both.
        setupSeekBar();
    }
    /**
     * Both refresh methods do nothing until initViews has created the adapter.
     */
    public void refreshAdapter() {
        RecyclerView.Adapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
    }
    public void refreshItem(int position) {
        RecyclerView.Adapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyItemChanged(position);
        }
    }
    /**
     * Builds a MediaStore selection for the folder. For /sdcard/DCIM the selection is _data LIKE
     * '/sdcard/DCIM/%'. A null folder or "all" loads with an empty selection, which queryCursors
     * treats as no filter.
     */
    public void reloadMedia(boolean resetSeekBar) {
        if (this.folder == null || this.folder.equals("all")) {
            loadMediaAsync("", resetSeekBar);
            return;
        }
        // Doubles single quotes for the SQL literal. For example, "it's" becomes "it''s". The
        // field itself keeps the original form.
        String folderName = this.folder;
        if (folderName.contains("'")) {
            folderName = folderName.replace("'", "''");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("_data LIKE '");
        sb.append(folderName);
        sb.append("/%'");
        loadMediaAsync(sb.toString(), resetSeekBar);
    }
    /**
     * Takes effect at the next reloadMedia.
     */
    public void setFolder(String folder) {
        this.folder = folder;
    }
    /**
     * Read at each load. The adapter only sees it if the adapter is created after this call.
     */
    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.callback = (GalleryClickListener) context;
    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            this.mediaOptions = (ExportSettings) bundle.getParcelable("extra_media_options");
            this.mediaType = bundle.getInt("media_type");
            this.savedState = bundle;
        } else {
            // Relies on the arguments that newInstance sets.
            this.mediaOptions = (ExportSettings) getArguments().getParcelable("extra_media_options");
            if (this.mediaOptions.isReady() || this.mediaOptions.isAutoPlay()) {
                this.mediaType = 1;
            } else {
                this.mediaType = 2;
            }
        }
        this.folder = getArguments().getString("bundle_select_folder");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(LayoutIds.galleryLayout, viewGroup, false);
        initViews(inflate);
        // Read after initViews but before the first load in onStart, so that load lays out the
        // grid in the stored mode.
        this.sortByMonth = AppConfig.settingsStore.getBoolean("isSortByDate", false);
        return inflate;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.savedState.putParcelable("extra_media_options", this.mediaOptions);
        this.savedState.putInt("media_type", this.mediaType);
        bundle.putAll(this.savedState);
    }
    @Override
    public void onStart() {
        if (!this.started) {
            this.started = true;
            reloadMedia(false);
        }
        super.onStart();
    }
}
