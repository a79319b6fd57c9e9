/*
 * Hosts the clip picker: a pager with a grid tab and, only when AppConfig reports a supported
 * language, a GIF search tab. The search tab is driven by a search box, a row of history tags and
 * a rotating hint. initViews builds everything in one pass. searchFragment receives the EditText
 * and owns the history list that both the tag row and refreshTagVisibility read. Typing clears the
 * tag selection, and an empty box points the giphy grid back at trending videos. Submitting,
 * tapping a tag, focusing the box or cancelling switches tabs and shows or hides the search panel
 * through searchFragment. A background thread posts a message every 3 seconds to swap the hint
 * text.
 */
package app.clips;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.giphy.sdk.ui.GPHRequestType;
import com.giphy.sdk.ui.pagination.GPHContent;

import com.blankj.utilcode.util.KeyboardUtils;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.baselibs.view.AutoVerticalScrollTextView;
import jalverix.photomusic.slideshow.baselibs.view.NoScrollViewPager;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.listener.IndexedClickListener;
import app.util3.AppConfig;

public class MediaChooserFragment extends Fragment {
    public String[] hintTexts;
    public String[] tabTitles;
    public GalleryGridFragment gridFragment;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ClipsSearchFragment searchFragment;
    public EditText searchInput;
    public AutoVerticalScrollTextView hintText;
    public ImageView clearButton;
    public TextView cancelButton;
    public RecyclerView tagList;
    public TagAdapter tagAdapter;
    /**
     * Index of the highlighted history tag, or -1 for none. Any edit of the search text resets it
     * to -1.
     */
    public int selectedTagIndex = -1;
    public int hintIndex = 0;
    public SlidingTabLayout tabLayout;
    public NoScrollViewPager viewPager;
    public boolean running = true;
    /**
     * Volatile so the loop on the background thread sees a newer thread stored by a later
     * initViews and stops.
     */
    private volatile Thread hintThread;
    /**
     * A Handler built without a Looper uses the constructing thread's looper, so hint updates run
     * there and not on the sleeping thread.
     */
    public Handler hintHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 199) {
                hintText.resetAnimations();
                hintIndex++;
                // Alternates between the two hints: the first message picks index 1, the next
                // index 0, and so on, while the counter keeps growing.
                hintText.setText(hintTexts[hintIndex % hintTexts.length]);

            }
        }
    };

    public MediaChooserFragment() {
    }

    public ClipsSearchFragment getSearchFragment() {
        return searchFragment;
    }

    public GalleryGridFragment getGridFragment() {
        return gridFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.fragmentMediaChooser, container, false);
        initViews(v);
        return v;
    }

    public final void initViews(View view) {
        this.hintTexts = new String[]{getString(StringRes.searchHintPrimary), getString(StringRes.searchHintSecondary)};
        this.tabLayout = view.findViewById(ViewIds.clipsTabLayout);
        this.viewPager = view.findViewById(ViewIds.clipsViewPager);
        this.viewPager.setNoScroll(true);
        this.viewPager.setPageTransformer(false, null);
        this.searchInput = view.findViewById(ViewIds.searchInput);
        this.hintText = view.findViewById(ViewIds.searchHintText);
        this.clearButton = view.findViewById(ViewIds.searchClearButton);
        this.cancelButton = view.findViewById(ViewIds.searchCancelButton);
        this.tagList = view.findViewById(ViewIds.searchTagList);
        // Starts on the first hint, matching hintIndex 0.
        this.hintText.setText(getString(StringRes.searchHintPrimary));
        tabTitles = new String[]{getString(StringRes.gridTabTitle), getString(StringRes.searchTabTitle)};
        gridFragment = new GalleryGridFragment();
        searchFragment = new ClipsSearchFragment(searchInput);
        // Cleared so that a second initViews on the same instance does not add the pages twice.
        fragments.clear();
        fragments.add(gridFragment);
        if (AppConfig.isSupportedLanguage()) {
            fragments.add(searchFragment);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTitleView(i).setTypeface(AppConfig.fontSerif);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The first visit to the search tab hides its message marker and stores the flag,
                // so later visits skip this block.
                if (i == 1 && !AppConfig.settingsStore.getBoolean("4.9.1_clips_giphy", false)) {
                    tabLayout.hideMsg(1);
                    AppConfig.settingsStore.putBoolean("4.9.1_clips_giphy", true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A second listener that hides the soft keyboard on any page change.
                KeyboardUtils.hideSoftInput(getActivity());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        searchInput.setTypeface(AppConfig.fontDefault);
        cancelButton.setTypeface(AppConfig.fontSerif);
        // History must be loaded before the tag adapter and refreshTagVisibility read it.
        searchFragment.loadHistory();
        AppConfig.setupRecyclerView(tagList, true, false);
        tagAdapter = new TagAdapter();
        tagList.setAdapter(tagAdapter);
        refreshTagVisibility();
        tagAdapter.setListener((position, data) -> onTagSelected(position, data));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    hintText.setVisibility(View.VISIBLE);
                } else {
                    hintText.setVisibility(View.GONE);
                }
                // Any edit clears the tag highlight, including the setText done for a tapped tag.
                selectedTagIndex = -1;
                tagAdapter.notifyDataSetChanged();
                GPHContent content = null;
                // An empty box hides the clear button and restores trending videos. Non-empty text
                // leaves the grid alone, because searching waits for the IME action or a tag tap.
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                    content = GPHContent.Companion.getTrendingVideos();
                    content.setRequestType(GPHRequestType.trending);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (content != null) {
                    // Skipped while searchFragment has no giphyGrid.
                    if (searchFragment.giphyGrid != null) {
                        searchFragment.giphyGrid.setContent(content);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        searchInput.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
        clearButton.setOnClickListener(v -> onClearClick(v));
        searchInput.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        // Rotates the hint every 3 seconds until onDestroy clears running or a newer view starts
        // its own loop. Because of the sleep, one more message may arrive after that.
        hintThread = new Thread() {
            public void run() {
                while (running && hintThread == this) {
                    SystemClock.sleep(3000);
                    hintHandler.sendEmptyMessage(199);
                }
            }
        };
        hintThread.start();
    }

    private boolean onTagSelected(int position, Object data) {
        // Puts the tag into the box, searches the trimmed text and switches to the search tab
        // without animation; an empty tag does nothing. onTagClicked ignores the false result.
        String tag = data.toString();
        if (!TextUtils.isEmpty(tag)) {
            searchInput.setText(tag);
            searchFragment.searchGifs(searchInput.getText().toString().trim());
            tabLayout.setCurrentTab(1, false);
        }
        return false;
    }

    private boolean onSearchEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Handles only a search action with non-blank text. It searches for and saves the trimmed
        // text, closes the search panel, drops focus and returns true to consume the action. Any
        // other action, or blank text, returns false so default handling applies.
        if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                searchFragment.searchGifs(searchInput.getText().toString().trim());
                searchFragment.saveHistory(searchInput.getText().toString().trim());
                searchFragment.closeSearch();
                searchInput.clearFocus();
                return true;
            }
        }
        return false;
    }

    private void onClearClick(View view) {
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            // Emptying the box fires the text watcher, which restores trending content and hides
            // this button.
            searchInput.setText("");
        }
    }

    private void onSearchFocusChanged(View v, boolean hasFocus) {
        app.logging.Logger.log("hasFocus = " + hasFocus);
        // Gaining focus switches to the search tab and replaces the tag row with the search panel.
        // Losing focus changes nothing here; cancel and submit handle that.
        if (hasFocus) {
            tabLayout.setCurrentTab(1, false);
            tagList.setVisibility(View.GONE);
            searchFragment.setSearchPanelVisible(true);
            searchFragment.setDefaultLayoutVisible(false);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    private void onCancelClick(View v) {
        // Reverses the focus state. Clearing the text restores trending content, the grid tab
        // comes back, and the tag row reappears if history now has entries.
        searchFragment.closeSearch();
        searchInput.setText("");
        searchInput.clearFocus();
        cancelButton.setVisibility(View.GONE);
        tabLayout.setCurrentTab(0, false);
        refreshTagVisibility();
    }

    public final void refreshTagVisibility() {
        // The tag row is shown only when history holds at least one entry.
        if (searchFragment.history.size() > 0) {
            tagList.setVisibility(View.VISIBLE);
        } else {
            tagList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The hint loop reads this flag before each sleep and ends on its next check.
        running = false;
    }

    /**
     * Lists searchFragment's history strings as tags and highlights the one at selectedTagIndex.
     */
    public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
        public IndexedClickListener listener;

        public TagAdapter() {
        }

        @Override
        public int getItemCount() {
            return searchFragment.history == null ? 0 : searchFragment.history.size();
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(LayoutIds.itemSearchTag, viewGroup, false);
            // Fixed 30dp height, with the width sized to the tag text.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppConfig.dpToPx(30.0F)));
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TagViewHolder tagViewHolder, int i) {
            if (i == selectedTagIndex) {
                tagViewHolder.tagText.setTextColor(Color.parseColor("#1F1F1F"));
                tagViewHolder.tagText.setBackgroundResource(ResourceIdsMain.selectedTagBackground);
            } else {
                tagViewHolder.tagText.setTextColor(Color.parseColor("#808080"));
                tagViewHolder.tagText.setBackground(null);
            }
            tagViewHolder.tagText.setText(searchFragment.history.get(i));
            // The click handler uses the index i from bind time, so any change to history needs a
            // notify to keep the two in step.
            tagViewHolder.itemView.setOnClickListener(v -> onTagClicked(i, v));
        }

        private void onTagClicked(int position, View v) {
            // Tapping the highlighted tag again does nothing. The index is stored after the
            // listener runs, because the listener sets the search text and the text watcher then
            // resets selectedTagIndex to -1; assigning it afterwards keeps the tapped tag
            // highlighted.
            if (selectedTagIndex != position) {
                listener.Click(position, searchFragment.history.get(position));
                selectedTagIndex = position;
            }
        }

        public void setListener(IndexedClickListener listener) {
            this.listener = listener;
        }

        public class TagViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView tagText;

            public TagViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                tagText = itemView.findViewById(ViewIds.tagText);
                tagText.setTypeface(AppConfig.fontDefault);
            }
        }
    }

    /**
     * Pages come from fragments, so the count is 1 or 2, and getPageTitle only reads tabTitles
     * positions that exist.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
