/*
 * Builds a two-tab music picker view. Tab 0 shows a local music list, with a 9-column letter grid
 * that scrolls that list. Tab 1 lists audio files found in an extraction folder on storage; their
 * display names are merged with a JSON list kept in settings. Pages are built lazily by
 * MusicPagerAdapter and then cached. Item taps post a map event on the default EventBus. Header
 * buttons and page switches stop playback through MusicCallback, clear the adapter's playing row,
 * then call MusicPanelListener. createLocalPage must run before setLocalMusicadapter or
 * setMusicData, since both use views and the grid adapter it creates.
 */
package app.music.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.music.MusicCallback;
import app.music.adapter.LetterIndexAdapter;
import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;
import app.util3.TouchEffects;
import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.baselibs.util.rec.RecLinearLayoutManager;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ExtractMusicBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;

public class MusicSelectView extends RelativeLayout
{
    public View extractButton;
    public MusicListAdapter localMusicAdapter;
    public TextView localHeader;
    public View findButton;
    public RecLinearLayoutManager localLayoutManager;
    public View expandButton;
    public View collapseButton;
    public MusicListAdapter extractAdapter;
    public TextView extractHeader;
    public RecyclerView extractRec;
    public LinearLayout emptyLayout;
    public RecLinearLayoutManager extractLayoutManager;
    /**
     * Parallel to the letters given to setMusicData: entry i is the local list position that
     * letter i scrolls to. Replaced by setMusicData.
     */
    public ArrayList<Integer> positions = new ArrayList<>();
    /**
     * Row height in pixels used to turn a list position into a scroll distance. It starts at 60dp
     * and is corrected in scrollToIndex when a measured row is within 15px of it.
     */
    public int itemHeight;
    public MusicPanelListener findMusicListener;
    public MusicCallback stopListener;
    public RecyclerView localMusicRec;
    public View emptyView;
    /**
     * Rows of the extract page, rebuilt from scratch on each loadExtractMusic. postShowMenu reads
     * from it by position.
     */
    public ArrayList<MusicInfoBean> musicInfos;
    public LetterIndexAdapter gridAdapter;
    public RecyclerView effectRec;

    /**
     * Tab titles. The array length sets the pager's page count; index 0 is the local page and
     * index 1 the extract page.
     */
    public String pageTitles[];
    public            ViewGroup    parentView;
    public SlidingTabLayout tabLayout;
    public ViewPager        viewPager;

    public MusicSelectView(Context context, MusicCallback stopListener, ViewGroup parentView)
    {
        super(context);
        // Set before initViews so scrollToIndex has a starting row height whenever the grid is
        // first used.
        this.itemHeight = AppConfig.dpToPx(60);
        this.stopListener = stopListener;
        this.parentView = parentView;
        this.initViews();
    }

    private void onExtractClick(View v)
    {
        // Stops playback first and clears the highlighted row, so the extract action starts with
        // nothing playing.
        if (stopListener != null)
        {
            stopListener.onFinished();
        }
        if (extractAdapter != null)
        {
            extractAdapter.setPlayingPosition(-1);
        }
        // Calls doExtrat with no null check on findMusicListener, unlike onFindClick.
        findMusicListener.doExtrat();
    }

    private void onFindClick(View v)
    {
        // Without a listener the tap does nothing at all: playback is not stopped and the playing
        // row stays marked.
        if (findMusicListener != null)
        {
            if (stopListener != null)
            {
                stopListener.onFinished();
            }
            if (localMusicAdapter != null)
            {
                localMusicAdapter.setPlayingPosition(-1);
            }
            findMusicListener.dofind();
        }
    }

    private void onCollapseClick(View v)
    {
        updateButtons(false);
    }

    private void onExpandClick(View v)
    {
        updateButtons(true);
    }

    /**
     * Builds the show_music_menu event for the extract page. The bean is looked up in musicInfos
     * by position rather than taken from the musicInfoBean argument.
     */
    private void postShowMenu(MusicInfoBean musicInfoBean, int position)
    {
        Map mapEvent = new HashMap();
        mapEvent.put("type", "show_music_menu");
        mapEvent.put("clickType", "extractMusic");
        mapEvent.put("musoc_info", musicInfos.get(position));
        EventBus.getDefault().post(mapEvent);
    }

    /**
     * Scrolls the local list so the item at positions[index] comes into view. It first resets the
     * buttons to the expanded-state pair, and returns false only when params is null.
     */
    private boolean scrollToIndex(ArrayList params, int index, Object item)
    {
        updateButtons(false);
        if (params == null)
        {
            return false;
        }
        // index must be a valid index into the positions field.
        int position = ((Integer) positions.get(index)).intValue();
        // The scroll offset is estimated from the first visible row, not read from the
        // RecyclerView. Rows above it count as viewHeight each, and the row's top (zero or
        // negative) adds the part already scrolled past.
        int first = localLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleItemPosition = localLayoutManager.findViewByPosition(first);
        int viewHeight = firstVisibleItemPosition.getHeight();
        int top = firstVisibleItemPosition.getTop();
        int toShowHeight = viewHeight * first;
        // a playing item above the first visible one takes extra height
        if (localMusicAdapter.getPlayingPosition() >= 0 && localMusicAdapter.getPlayingPosition() < first)
        {
            toShowHeight += AppConfig.dpToPx(75);
        }
        // Small differences between measured and assumed row height are absorbed so the distance
        // does not drift. Example: itemHeight 120, measured 126 → itemHeight becomes 126. A gap of
        // 15px or more is treated as an odd row, and 120 is kept.
        if (viewHeight != this.itemHeight && Math.abs(viewHeight - this.itemHeight) < 15)
        {
            this.itemHeight = viewHeight;
        }
        // Target offset minus current offset. Example: itemHeight 120, first 3, top -40, no
        // playing row above, position 10: toShowHeight 360, dy = 1200 - (360 + 40) = 800 pixels
        // down.
        int dy = this.itemHeight * position - (toShowHeight - top);
        localMusicRec.smoothScrollBy(0, dy);
        return true;
    }

    public void updateEmptyView()
    {
        // A null adapter counts as empty, so the empty layout shows before setLocalMusicadapter
        // has been called.
        if (localMusicAdapter == null || localMusicAdapter.getItemCount() == 0)
        {
            emptyView.setVisibility(VISIBLE);
        }
        else
        {
            emptyView.setVisibility(GONE);
        }
    }

    public final View createExtractPage()
    {
        View view = View.inflate(getContext(), LayoutIds.extract_music_select, null);
        extractRec = view.findViewById(ViewIds.extract_rec);
        emptyLayout = view.findViewById(ViewIds.extract_empty_layout);
        TextView tv = view.findViewById(ViewIds.extract_empty_text);
        tv.setText(StringRes.extract_music_empty);
        tv.setTypeface(AppConfig.fontSerif);
        extractHeader = view.findViewById(ViewIds.extract_header);
        extractButton = view.findViewById(ViewIds.extract_header_button);
        extractHeader.setTypeface(AppConfig.fontJapanese);
        // Vertical scrolling is switched off while MusicWavesView.isDragging is set, so a drag on
        // a waveform row does not also move the list.
        this.extractLayoutManager = new RecLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        {
            public boolean canScrollVertically()
            {
                return !MusicWavesView.isDragging && super.canScrollVertically();
            }
        };
        this.extractRec.setLayoutManager(this.extractLayoutManager);
        // Zero change and move durations make notify-based updates apply at once with no item
        // animation.
        this.extractRec.getItemAnimator().setChangeDuration(0);
        this.extractRec.getItemAnimator().setMoveDuration(0);
        TouchEffects.enableClickNoop(this.extractRec);
        this.extractButton.setOnClickListener((v) ->
                                              {
                                                  onExtractClick(v);
                                              });
        // Loads rows right after the views exist, because loadExtractMusic touches extractRec and
        // emptyLayout.
        loadExtractMusic();
        return view;
    }

    public final View createLocalPage()
    {
        View view = View.inflate(getContext(), LayoutIds.local_music_select, null);
        emptyView = view.findViewById(ViewIds.local_empty_layout);
        localMusicRec = view.findViewById(ViewIds.local_music_rec);
        collapseButton = view.findViewById(ViewIds.collapse_button);
        expandButton = view.findViewById(ViewIds.expand_button);
        TextView tv = view.findViewById(ViewIds.local_empty_text);
        tv.setText(StringRes.local_music_empty);
        tv.setTypeface(AppConfig.fontSerif);
        localHeader = view.findViewById(ViewIds.local_music_header);
        findButton = view.findViewById(ViewIds.local_music_header_button);
        localHeader.setTypeface(AppConfig.fontJapanese);
        localLayoutManager = new RecLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        {
            public boolean canScrollVertically()
            {
                return !MusicWavesView.isDragging && super.canScrollVertically();
            }
        };
        localMusicRec.setLayoutManager(localLayoutManager);
        // localMusicAdapter may still be null here. setLocalMusicadapter sets the adapter again
        // once it exists.
        localMusicRec.setAdapter(localMusicAdapter);
        localMusicRec.getItemAnimator().setChangeDuration(0);
        localMusicRec.getItemAnimator().setMoveDuration(0);

        this.effectRec = view.findViewById(ViewIds.effect_rec);
        TouchEffects.enableClickNoop(this.effectRec);
        // Nine columns of letter cells. Taps are routed through the listener installed in
        // setMusicData.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 9);
        this.effectRec.setLayoutManager(layoutManager);
        gridAdapter = new LetterIndexAdapter();
        this.effectRec.setAdapter(gridAdapter);
        findButton.setOnClickListener((v) ->
                                      {
                                          onFindClick(v);
                                      });
        collapseButton.setOnClickListener((v) ->
                                          {
                                              onCollapseClick(v);
                                          });
        expandButton.setOnClickListener((v) ->
                                        {
                                            onExpandClick(v);
                                        });

        return view;
    }

    public List<ExtractMusicBean> getExtractMusicBeans()
    {
        // The stored JSON is the list written by saveExtractMusic. If nothing is stored, the empty
        // default gives a null result, which loadExtractMusic replaces with an empty list.
        String musicDir = AppConfig.settingsStore.getString("extractMusic", "");
        List<ExtractMusicBean> extractMusicBeans = AppConfig.gson.fromJson(musicDir, (new TypeToken<List<ExtractMusicBean>>()
        {
        }).getType());
        return extractMusicBeans;
    }

    public MusicListAdapter getLocalMusicadapter()
    {
        return localMusicAdapter;
    }

    public RecyclerView getLocal_music_rec()
    {
        return localMusicRec;
    }

    public void loadExtractMusic()
    {
        List<ExtractMusicBean> extractMusicBeans = getExtractMusicBeans();
        if (extractMusicBeans == null)
        {
            extractMusicBeans = new ArrayList<>();
        }
        musicInfos = new ArrayList<>();
        // Folder holding the extracted audio. Each file name in it is joined to this same prefix
        // to form the full path.
        File file = new File(AppConfig.sdCardPath + AppConfig.jianyingExtraVoiceDir);
        if (file.exists())
        {
            String[] list = file.list();
            for (int i = 0; i < list.length; i++)
            {
                boolean exit = false;
                ExtractMusicBean mb = null;
                // Finds the saved entry whose path matches this file. If several match, the last
                // one wins. A match keeps its stored show name.
                for (ExtractMusicBean m : extractMusicBeans)
                {
                    if (m.getLocalPath().equals(AppConfig.sdCardPath + AppConfig.jianyingExtraVoiceDir + list[i]))
                    {
                        mb = m;
                        exit = true;
                    }
                }
                String musicPath = AppConfig.sdCardPath + AppConfig.jianyingExtraVoiceDir + list[i];
                File musicFile = new File(musicPath);
                if (!exit)
                {
                    // A file with no saved entry gets a new one, named by the file name with
                    // ".m4a" removed. Example: "clip.m4a" → "clip".
                    mb = new ExtractMusicBean(AppConfig.sdCardPath + AppConfig.jianyingExtraVoiceDir + list[i], list[i].replace(".m4a", ""));
                    extractMusicBeans.add(mb);
                }
                int duration = AppConfig.getAudioDuration(musicPath);
                MusicInfoBean musicInfoBean = new MusicInfoBean(duration, musicPath, mb.getShowName(), musicFile.toURI().toString());
                musicInfos.add(musicInfoBean);
            }
            // Writes back the merged list, including entries added above. Saved entries whose file
            // is gone are not removed. If the folder does not exist, nothing is saved.
            saveExtractMusic(extractMusicBeans);
        }
        // The adapter is created once, with its click handler. Later loads only swap in the new
        // list.
        if (extractAdapter == null)
        {
            extractAdapter = new MusicListAdapter(getContext(), musicInfos, null, null, true);
            extractRec.setAdapter(extractAdapter);
            extractAdapter.setClickListener((musicInfoBean1, position) ->
                                            {
                                                postShowMenu(musicInfoBean1, position);
                                            });
        }
        else
        {
            extractAdapter.updateMusicList(musicInfos);
        }
        // Checked after the folder scan, so a missing folder also shows the empty layout.
        if (musicInfos.size() == 0)
        {
            emptyLayout.setVisibility(VISIBLE);
        }
        else
        {
            emptyLayout.setVisibility(GONE);
        }
    }

    public final void initViews()
    {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the tab strip and pager straight into this view, with attachToRoot set to true.
        inflate.inflate(LayoutIds.music_select_view, this, true);

        tabLayout =  findViewById(ViewIds.tabs);
        viewPager =  findViewById(ViewIds.page_container);
        pageTitles = new String[]{getContext().getString(StringRes.new_cloud_music), getContext().getString(StringRes.music_label)};
        // Page views are not built here. MusicPagerAdapter.instantiateItem creates them when the
        // pager first asks for each position.
        viewPager.setAdapter(new MusicPagerAdapter());
        tabLayout.setViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++)
        {
            tabLayout.getTitleView(i).setTypeface(AppConfig.fontSerif);
        }
        initPageListener();
    }

    public final void initPageListener()
    {
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                if (stopListener != null)
                {
                    stopListener.onFinished();
                }
                if (findMusicListener != null)
                {
                    findMusicListener.onPagerChange(position);
                }
                if (position == 0)
                {
                    if (extractAdapter != null)
                    {
                        extractAdapter.setPlayingPosition(-1);
                    }
                }
                else
                {
                    if (localMusicAdapter != null)
                    {
                        localMusicAdapter.setPlayingPosition(-1);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

    }

    public void setFindmusic(MusicPanelListener findMusic)
    {
        this.findMusicListener = findMusic;
    }

    public void setLocalMusicadapter(MusicListAdapter adapter)
    {
        // Requires createLocalPage to have run, since localMusicRec is used right away.
        this.localMusicAdapter = adapter;
        this.localMusicRec.setAdapter(adapter);
        adapter.setClickListener((musicInfoBean, position) ->
                                 {

                                     // Exceptions, such as a position outside the adapter's list,
                                     // are printed and swallowed, so no event is posted for that
                                     // tap.
                                     try
                                     {
                                         Map mapEvent = new HashMap();
                                         mapEvent.put("type", "show_music_menu");
                                         mapEvent.put("clickType", "localMusic");
                                         mapEvent.put("musoc_info", adapter.getMusicList().get(position));
                                         EventBus.getDefault().post(mapEvent);
                                     }
                                     catch (Exception e)
                                     {
                                         e.printStackTrace();
                                     }
                                 });
        // Refreshes the local empty layout for the new adapter's item count.
        updateEmptyView();
    }

    public void setMusicStop(MusicCallback musicStop)
    {
        this.stopListener = musicStop;
    }

    public void saveExtractMusic(List<ExtractMusicBean> musicBeans)
    {
        // Stored as Gson JSON under the same key that getExtractMusicBeans reads.
        AppConfig.settingsStore.putString("extractMusic", AppConfig.gson.toJson(musicBeans));
    }

    public void setMusicData(ArrayList<String> letters, ArrayList<Integer> positions)
    {
        // letters and positions are expected to line up by index. A grid tap on index i scrolls to
        // positions.get(i) through scrollToIndex.
        gridAdapter.setEnabledLetters(letters);
        this.positions = positions;
        gridAdapter.setListener((index, item) ->
                                {
                                    return scrollToIndex(positions, index, item);
                                });

    }

    public void updateButtons(boolean collapse)
    {
        // The expand/collapse pair is only offered for ten or more local items. Otherwise both
        // buttons are hidden. collapse true shows the collapse button and hides the expand button.
        if (this.localMusicAdapter != null && this.localMusicAdapter.getItemCount() >= 10)
        {
            if (this.effectRec != null)
            {
                collapseButton.setVisibility(collapse ? VISIBLE : View.GONE);
            }
            if (this.expandButton != null)
            {
                expandButton.setVisibility(collapse ? View.GONE : VISIBLE);
            }
        }
        else
        {
            expandButton.setVisibility(View.GONE);
            collapseButton.setVisibility(View.GONE);
        }
    }

    public class MusicPagerAdapter extends PagerAdapter
    {
        /**
         * Cache of built pages by position. destroyItem only detaches a page, so the same view
         * object is re-added on the next instantiateItem.
         */
        public View[] pages;

        public MusicPagerAdapter()
        {
            this.pages = new View[MusicSelectView.this.pageTitles.length];
        }

        public int getCount()
        {
            return MusicSelectView.this.pageTitles.length;
        }

        public boolean isViewFromObject(View view, Object object)
        {
            // Identity works because instantiateItem returns the page view itself as the key
            // object.
            return view == object;
        }

        public CharSequence getPageTitle(int position)
        {
            return MusicSelectView.this.pageTitles[position];
        }

        public View instantiateItem(ViewGroup container, int position)
        {
            if (this.pages[position] == null)
            {
                // Position 0 is the local page and position 1 the extract page, matching the order
                // of pageTitles.
                if (position == 0)
                {
                    this.pages[position] = MusicSelectView.this.createLocalPage();
                }
                else if (position == 1)
                {
                    this.pages[position] = MusicSelectView.this.createExtractPage();
                }
            }
            container.addView(this.pages[position]);
            return this.pages[position];
        }

        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView(this.pages[position]);
        }
    }

    /**
     * Callbacks for the header buttons and page switches. dofind and doExtrat run after playback
     * has been stopped, and onPagerChange receives the newly selected page index.
     */
    public interface MusicPanelListener
    {
        void dofind();

        void doExtrat();

        void onPagerChange(int positon);
    }
}
