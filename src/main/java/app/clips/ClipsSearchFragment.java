/*
 * Provides a clip search screen with a text box, search history chips, preset suggestion tiles and
 * a grid of video results. initViews wires everything once the layout is inflated: the grid starts
 * on trending videos, suggestions come from the remote config or a built-in list, and history is
 * read from the settings store. Clearing the text returns the grid to trending videos. A search
 * action, a suggestion tile or a history chip runs searchGifs, records the query through
 * saveHistory and collapses the panel with closeSearch. Grid selections go to the registered
 * OnMediaSelectedListener, while the history list, selectedIndex and the optional external
 * EditText are shared by the handlers and both adapters.
 */
package app.clips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.ui.GPHRequestType;
import com.giphy.sdk.ui.Giphy;
import com.giphy.sdk.ui.pagination.GPHContent;
import com.giphy.sdk.ui.views.GPHGridCallback;
import com.giphy.sdk.ui.views.GiphyGridView;
import com.google.gson.reflect.TypeToken;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ConfigVersionBean;

import videoeditor.videomaker.slideshow.fotoplay.R;
import app.listener.IndexedClickListener;
import app.base.BaseActivity;
import app.dialog.InputDialog;
import app.download.FileDownloader;
import app.log.CrashLogger;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.TouchEffects;
import app.logging.Logger;

public class ClipsSearchFragment extends Fragment {
    public View rootView;
    public EditText searchEditText;
    public ImageView searchIcon;
    public ImageView clearIcon;
    public TextView cancelText;
    public RelativeLayout searchPanel;
    public TextView historyTitle;
    public ImageView historyClearIcon;
    public FlowLayout historyFlow;
    public TextView historyLabel;
    public LinearLayout defaultLayout;
    public RecyclerView historyRecycler;
    public GiphyGridView giphyGrid;
    public HistoryAdapter historyAdapter;
    public LinearLayout giphyControls;
    public LinearLayout networkWarningLayout;
    public TextView retryText;
    public RecyclerView suggestionRecycler;
    public SuggestionAdapter suggestionAdapter;
    public List<String> suggestions;
    public OnMediaSelectedListener mediaListener;

    /**
     * Used by every searchGifs query; ratingType is also applied to the initial trending feed in
     * initViews.
     */
    public MediaType mediaType = MediaType.video;
    public RatingType ratingType = RatingType.r;
    /**
     * Starts as an empty list, so loadHistory always reads the stored copy on first use; newest
     * entry sits at index 0.
     */
    public List<String> history = new ArrayList<>();

    /**
     * Position of the highlighted row in historyAdapter; -1 means none, and any text change resets
     * it to -1.
     */
    public int selectedIndex = -1;
    /**
     * Optional second EditText kept in step with searchEditText; when it is null, suggestion,
     * chip, history-row and clear-text taps do nothing.
     */
    public EditText externalEditText;

    public interface OnMediaSelectedListener {
        void onMediaSelected(Media item);
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view lookups and listeners depend on this inflated root, so initViews must run
        // before any handler can fire.
        rootView = inflater.inflate(R.layout.fragment_clips_search,container,false);
        initViews(rootView);
        return rootView;
    }
    /**
     * Used when the framework re-creates the fragment; that path leaves externalEditText null.
     */
    public ClipsSearchFragment(){

    }
    public ClipsSearchFragment(EditText searchEditText){
        this.externalEditText = searchEditText;
    }

    /**
     * Resolves the layout lazily from rootView, so calling this before onCreateView is a silent
     * no-op.
     */
    public void setDefaultLayoutVisible(boolean visible){
        if(defaultLayout==null){
            if(rootView!=null){
                defaultLayout = rootView.findViewById(R.id.default_layout);
            }
        }
        if(defaultLayout!=null){
            defaultLayout.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    public void setSearchPanelVisible(boolean visible){
        if(searchPanel==null){
            if(rootView!=null){
                searchPanel = rootView.findViewById(R.id.search_panel);
            }
        }
        if(searchPanel!=null){
            searchPanel.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    public void setMediaListener(OnMediaSelectedListener listener) {
        this.mediaListener = listener;
    }

    /**
     * Puts the query at the front of the search history (at most 15 entries),
     * stores the history and refreshes the history views.
     */
    public void saveHistory(String query) {
        try{
            if(this.history==null){
                this.history = new ArrayList<>();
            }
            // An empty query skips insertion but still persists and refreshes, which is how
            // clearHistory writes out an emptied list.
            if(!TextUtils.isEmpty(query)){
                // Walks backwards so removals do not shift entries not yet checked; the comparison
                // ignores case, so "Happy" replaces an older "happy".
                for(int i=history.size()-1;i>=0;i--){
                    if(history.get(i).toLowerCase().equals(query.trim().toLowerCase())){
                        history.remove(i);
                    }
                }
                history.add(0,query);
                // Adding to a full list of 15 gives 16, so the oldest (last) entry is dropped to
                // restore the cap.
                if(history.size()>15){
                    history.remove(history.size()-1);
                }
            }

            // Stored as a JSON array under the key loadHistory reads back.
            String historyDataList = AppConfig.gson.toJson(history);

            AppConfig.settingsStore.putString("clips_historyDataList",historyDataList);
            if(historyAdapter==null){
                historyAdapter = new HistoryAdapter();
            }

            historyAdapter.notifyDataSetChanged();

            updateHistoryVisibility();

            refreshHistoryViews();
        }catch (Exception e) {
            e.printStackTrace();
            CrashLogger.writeLog("clips setHistoryData error "+e);
        }
    }
    /**
     * Fallback list used when the remote config gives no clip keywords.
     */
    public final void addDefaultSuggestions() {
        suggestions.add("Anniversary");
        suggestions.add("Happy Birthday");
        suggestions.add("Thank you");
        suggestions.add("Happy");
        suggestions.add("2023");
        suggestions.add("Love you");
    }
    /**
     * Rebuilds one chip per history entry; initViews limits the flow to two rows, so later chips
     * are not shown.
     */
    public final void refreshHistoryViews() {
        historyFlow.removeAllViews();

        for (String keyword : history) {
           TextView tagView = new TextView(getContext());
            tagView.setText(keyword);
            tagView.setTextSize(12);
            tagView.setTypeface(AppConfig.fontDefault);
            // Caps each chip at the measured width of thirteen capital letters at size 12; longer
            // text is cut with an ellipsis.
            tagView.setMaxWidth((int)tagView.getPaint().measureText("ABCDEFGHIJKLM"));
            tagView.setTextColor(Color.parseColor("#808080"));
            tagView.setSingleLine(true);
            tagView.setEllipsize(TextUtils.TruncateAt.END);


            int paddingHorizontal = AppConfig.dpToPx(12);
            int paddingVertical = AppConfig.dpToPx(5);
            int margin =AppConfig.dpToPx(8);

            tagView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right and bottom margins only, giving an 8 dp gap between chips across and down.
            params.setMargins(0, 0, margin, margin);

            tagView.setOnClickListener((v)->{
                onSuggestionClick(tagView,v);
            });

            historyFlow.addView(tagView, params);
        }
    }
    /**
     * The recycler list stays hidden in both branches; history is shown only through the chip flow
     * and its title and clear icon.
     */
    public final void updateHistoryVisibility() {
        if(history.size()>0){
            historyRecycler.setVisibility(View.GONE);

            historyTitle.setVisibility(View.VISIBLE);
            historyClearIcon.setVisibility(View.VISIBLE);
            historyFlow.setVisibility(View.VISIBLE);
        }else{
            historyRecycler.setVisibility(View.GONE);
            historyTitle.setVisibility(View.GONE);
            historyClearIcon.setVisibility(View.GONE);
            historyFlow.setVisibility(View.GONE);
        }
    }


    /**
     * Undoes what onFocusChanged shows and drops focus so the keyboard does not return right away.
     */
    public void closeSearch() {
        try {
            searchPanel.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            hideKeyboard(getActivity());
            searchEditText.clearFocus();
        }  catch (Exception e) {
            e.printStackTrace();
            CrashLogger.writeLog("clickCancel error "+e);
        }
    }




    /**
     * Asks for confirmation, then clears the search history.
     *
     * @param view the clear ImageView
     */
    private void clearHistory(View view) {
        // Nothing is cleared until the dialog's btn1Click callback fires; dismissing the dialog
        // leaves history as it is.
        InputDialog inputDialog = new InputDialog(getContext());
        inputDialog.setIcon(R.mipmap.ic_clear_history);
        inputDialog.setTitle(getString(R.string.clear_history_title));
        inputDialog.setPositiveText(getString(R.string.clear_history_positive));
        inputDialog.setNeutralText(getString(R.string.clear_history_neutral));
        inputDialog.setListener(new InputDialog.EmptyDialogListener(){
            @Override
            public void btn1Click() {
                super.btn1Click();
                history.clear();
                // An empty query adds nothing, so this call just stores the empty list and hides
                // the history views.
                saveHistory("");
            }
        });
        inputDialog.show();
    }

    /**
     * Searches Giphy for the query, or shows the network warning when offline.
     */
    public void searchGifs(String query) {
        Logger.debug("GoogleServiceUtils.connNetwork = "+FileDownloader.cloudEnabled);
        // When offline, the warning is shown and the grid keeps its previous content; the retry
        // text is the way back.
        if(!FileDownloader.cloudEnabled){
            if(networkWarningLayout!=null){
                networkWarningLayout.setVisibility(View.VISIBLE);
            }
            return;
        }else{
            if(networkWarningLayout!=null){
                networkWarningLayout.setVisibility(View.GONE);
            }
        }
        // Query results are limited to mediaType and ratingType, which default to video and r.
        GPHContent requestContent = GPHContent.Companion.searchQuery(query,mediaType,ratingType);
        if(requestContent!=null){
            requestContent.r(GPHRequestType.search);
            AnalyticsLogger.logClickEvent("GalleryActivity","clips_search",query);
            // Re-finds the grid if needed so the search still works when called after the field
            // was lost but the root view remains.
            if(giphyGrid==null){
                if(rootView!=null){
                    giphyGrid = rootView.findViewById(R.id.giphy_grid_view);
                }

            }
            if(giphyGrid!=null){
                giphyGrid.setContent(requestContent);
            }

        }
    }

    /**
     * Uses the decor view's window token, so it hides the keyboard whichever view holds focus;
     * returns false when there is no activity or input manager.
     */
    public boolean hideKeyboard(Activity activity) {
        if(activity!=null) {
            View currentFocusView = activity.getWindow().getDecorView();
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE );
            if ( inputMethodManager != null) {
                return inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            }
            return false;
        }else{
            return false;
        }
    }

    /**
     * Reads the store only when the in-memory list is missing or empty, so entries added in this
     * session are not overwritten.
     */
    public void loadHistory() {
        if(this.history==null||this.history.isEmpty()){
            String historyDataList = AppConfig.settingsStore.getString("clips_historyDataList",
                            "");
            // The stored text is parsed as a JSON list of strings; a null result falls back to an
            // empty list.
            this.history=AppConfig.gson.fromJson(historyDataList,new TypeToken<List<String>>(){}.getType());
            if(this.history==null){
                this.history = new ArrayList<>();
            }
        }
    }

    public final void initViews(View view) {
        searchEditText = view.findViewById(R.id.search_edittext);
        searchIcon = view.findViewById(R.id.search_icon);
        clearIcon = view.findViewById(R.id.search_clear);
        cancelText = view.findViewById(R.id.search_cancel);
        searchPanel = view.findViewById(R.id.search_panel);
        historyTitle = view.findViewById(R.id.history_title);
        historyClearIcon = view.findViewById(R.id.history_clear);
        historyFlow = view.findViewById(R.id.history_flow);
        historyLabel = view.findViewById(R.id.clips_history);
        defaultLayout = view.findViewById(R.id.default_layout);
        historyRecycler = view.findViewById(R.id.history_recycler_view);
        giphyGrid = view.findViewById(R.id.giphy_grid_view);
        giphyControls = view.findViewById(R.id.giphy_controls);
        networkWarningLayout = view.findViewById(R.id.network_warning_layout);
        retryText = view.findViewById(R.id.retry);
        suggestionRecycler = view.findViewById(R.id.suggestion_recycler_view);
        // From here on every lookup above is assumed to succeed; a missing view id in the layout
        // would throw here.
        retryText.setTypeface(AppConfig.fontSerif);
        TouchEffects.applyPressAnim(retryText);
        // Shows the warning at startup when offline; searchGifs keeps it in step afterwards.
        if(!FileDownloader.cloudEnabled){
            networkWarningLayout.setVisibility(View.VISIBLE);
        }
        retryText.setOnClickListener((v)->{
            onRetryClick(v);
        });
        searchEditText.setTypeface(AppConfig.fontDefault);
        cancelText.setTypeface(AppConfig.fontSerif);
        historyTitle.setTypeface(AppConfig.fontJapanese);
        historyLabel.setTypeface(AppConfig.fontJapanese);
        giphyGrid.setDirection(1);
        giphyGrid.setSpanCount(3);
        // Padding is 10 dp turned into pixels, for example 30 px at density 3.
        giphyGrid.setCellPadding((int)(10*(AppConfig.density)));
        giphyGrid.setFixedSizeCells(false);
        giphyGrid.setShowCheckeredBackground(false);
        giphyGrid.setBackgroundColor(getResources().getColor(R.color.view_second));

        // The grid shows trending videos until the first search runs.
        GPHContent requestContent = GPHContent.Companion.getTrendingVideos();
        requestContent.q(ratingType);
        giphyGrid.setContent(requestContent);

        // Built only once per fragment instance, so the list survives view re-creation and is not
        // duplicated.
        if(suggestions==null){
            suggestions = new ArrayList<>();
            ConfigVersionBean configVersionBeans = BaseActivity.configVersionBeans;
            if(configVersionBeans!=null){
                if(!TextUtils.isEmpty(configVersionBeans.getClips())){
                    // Comma-separated config such as "a,b" gives two tiles; the parts are not
                    // trimmed.
                    String[] ary = configVersionBeans.getClips().split(",");

                    for(String value:ary){
                        suggestions.add(value);
                    }
                }else{
                    addDefaultSuggestions();
                }
            }else{
                addDefaultSuggestions();
            }
        }
        // Suggestion tiles are laid out in two columns.
        GridLayoutManager gridLayoutManager_2 = new GridLayoutManager(getContext(), 2);
        suggestionRecycler.setLayoutManager(gridLayoutManager_2);

        suggestionAdapter = new SuggestionAdapter();
        suggestionRecycler.setAdapter(suggestionAdapter);

        suggestionAdapter.setClickListener((position,suggestion)->{
            return onSuggestionSelected(position,suggestion);
        });

        // History must be loaded before the visibility and chip refresh calls, which both read the
        // list.
        loadHistory();
        updateHistoryVisibility();
        historyFlow.setMaxRows(2);
        refreshHistoryViews();
        AppConfig.setupRecyclerView(historyRecycler,true,false);
        // saveHistory may already have created the adapter, so an existing one is reused.
        if(historyAdapter==null){
            historyAdapter = new HistoryAdapter();
        }
        historyRecycler.setAdapter(historyAdapter);
        historyAdapter.setClickListener((position,entry)->{
            return onHistorySelected(position,entry);
        });
        giphyGrid.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Logger.debug("onLongClick");
                return false;
            }
        });
        giphyGrid.setGiphyLoadingProvider(position -> null);
        giphyGrid.setCallback(new GPHGridCallback() {
            @Override
            public void contentDidUpdate(int i) {
                // The controls are shown only when the callback reports 0 and are hidden for any
                // other value.
                giphyControls.setVisibility(i==0?View.VISIBLE:View.GONE);
            }

            @Override
            public void didSelectMedia(Media media) {
                // Records the pick in the library's recents before handing it to the listener, if
                // one is set.
                Giphy.recents.addMedia(media);
                if(getMediaListener(ClipsSearchFragment.this)!=null){
                    getMediaListener(ClipsSearchFragment.this).onMediaSelected(media);
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)){
                    getSearchIcon(ClipsSearchFragment.this).setVisibility(View.VISIBLE);
                }else{
                    getSearchIcon(ClipsSearchFragment.this).setVisibility(View.GONE);
                }
                // Any edit drops the history highlight, and the adapter is rebound so the old
                // highlight disappears.
                selectedIndex = -1;
                historyAdapter.notifyDataSetChanged();
                GPHContent requestContent = null;
                // Only empty text reloads the grid, with trending videos; non-empty text just
                // swaps the icons and waits for a search action.
                if (TextUtils.isEmpty(s)) {
                    getClearIcon(ClipsSearchFragment.this).setVisibility(View.GONE);
                    requestContent = GPHContent.Companion.getTrendingVideos();
                    requestContent.r(GPHRequestType.trending);
                }else{
                    getClearIcon(ClipsSearchFragment.this).setVisibility(View.VISIBLE);
                }
                if(requestContent!=null){
                    giphyGrid.setContent(requestContent);
                }

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        searchEditText.setOnEditorActionListener((v,actionId,event)->{
            return onEditorAction(v,actionId,event);
        });
        clearIcon.setOnClickListener((v)->{
            onClearTextClick(v);
        });
        searchEditText.setOnFocusChangeListener((v,hasFocus)->{
            onFocusChanged(v,hasFocus);
        });
        cancelText.setOnClickListener((v)->{
            onCancelClick(v);
        });
        historyClearIcon.setOnClickListener((v)->{
            clearHistory(v);
        });
    }

    /**
     * Only gaining focus opens the panel; losing focus does nothing, so closeSearch is the way to
     * collapse it.
     */
    private void onFocusChanged(View view, boolean hasFocus) {
        Logger.debug("hasFocus = "+hasFocus);
        if(hasFocus){
            searchPanel.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
        }
    }

    private void onCancelClick(View view) {
        closeSearch();
    }

    /**
     * Static accessors let the anonymous listeners in initViews reach the fragment's fields.
     */
    public static OnMediaSelectedListener getMediaListener(ClipsSearchFragment fragment) {
        return fragment.mediaListener;
    }

    public static ImageView getSearchIcon(ClipsSearchFragment fragment) {
        return fragment.searchIcon;
    }

    public static ImageView getClearIcon(ClipsSearchFragment fragment) {
        return fragment.clearIcon;
    }

    /**
     * Lists history as rows; initViews sets it up, but updateHistoryVisibility keeps its recycler
     * hidden.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
        public IndexedClickListener clickListener;
        public class HistoryViewHolder extends RecyclerView.ViewHolder {
            public TextView label;
            public View itemContainer;
            public HistoryViewHolder(View itemView) {
                super(itemView);
                itemContainer = itemView;
                label = itemView.findViewById(R.id.title);
                label.setTypeface(AppConfig.fontDefault);
            }
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            // The row at selectedIndex gets dark text and the selected background; all other rows
            // are reset, since holders are reused.
            if(position==selectedIndex){
                holder.label.setTextColor(Color.parseColor("#1F1F1F"));
                holder.label.setBackgroundResource(R.mipmap.history_item_selected);
            }else{
                holder.label.setTextColor(Color.parseColor("#808080"));
                holder.label.setBackground(null);
            }
            holder.label.setText(history.get(position));
            // Each row's listener keeps the position it was bound with.
            holder.itemContainer.setOnClickListener((v)->{
                onItemClick(position,v);
            });
        }
        private void onItemClick(int position, View v) {
            // Tapping the row already selected does nothing. selectedIndex is set after the
            // listener runs, so the text watcher's reset to -1 during onHistorySelected does not
            // undo it.
            if(selectedIndex!=position){
                clickListener.Click(position,history.get(position));
                selectedIndex = position;
            }
        }
        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View historyView = LayoutInflater.from(getContext()).inflate(R.layout.item_clips_history, parent, false);
            // Rows are fixed at 30 dp high and wrap their width.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,AppConfig.dpToPx(30));
            historyView.setLayoutParams(layoutParams);
            return new HistoryViewHolder(historyView);
        }
        public void setClickListener(IndexedClickListener onClickListener) {
            this.clickListener = onClickListener;
        }

        @Override
        public int getItemCount() {
            // Reads the fragment's live history list, so callers must notify the adapter after
            // changing it.
            return history==null?0:history.size();
        }
    }

    /**
     * Shows the suggestions list in the two-column grid; taps go to onSuggestionSelected.
     */
    public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {
        public IndexedClickListener clickListener;
        public class SuggestionViewHolder extends RecyclerView.ViewHolder {
            public TextView label;
            public View itemContainer;
            public SuggestionViewHolder(View itemView) {
                super(itemView);
                itemContainer = itemView;
                label = itemView.findViewById(R.id.suggestion_title);
                label.setTypeface(AppConfig.fontDefault);
            }
        }

        @Override
        public void onBindViewHolder(SuggestionViewHolder holder, int position) {
            holder.label.setText(suggestions.get(position));
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before a listener is set are ignored.
                    if(clickListener!=null){
                        clickListener.Click(position,suggestions.get(position));
                    }
                }
            });
        }
        @Override
        public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View historyView = LayoutInflater.from(getContext()).inflate(R.layout.item_clips_suggestion, parent, false);
            return new SuggestionViewHolder(historyView);
        }
        public void setClickListener(IndexedClickListener onClickListener) {
            this.clickListener = onClickListener;
        }

        @Override
        public int getItemCount() {
            return suggestions==null?0:suggestions.size();
        }
    }

    /**
     * Handles a tap on a history chip. Setting searchEditText fires the text watcher first; the
     * search, the history update and the panel close then run in that order.
     */
    private void onSuggestionClick(TextView tagView, View v) {
        if(externalEditText!=null){
            searchEditText.setText(tagView.getText().toString());
            externalEditText.setText(tagView.getText().toString());
            externalEditText.setSelection(tagView.getText().toString().length());
            externalEditText.clearFocus();
            searchGifs(searchEditText.getText().toString().trim());
            // Re-saving moves the tapped keyword to the front of the history and rebuilds the
            // chips.
            saveHistory(searchEditText.getText().toString().trim());
            closeSearch();
        }
    }

    // When online, hides the network warning and repeats the search after a short delay.
    private void onRetryClick(View v) {
        if(FileDownloader.cloudEnabled){
            // The search runs 3000 ms later and reads the text as it is then; searchGifs checks
            // the connection again before querying.
            retryText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    networkWarningLayout.setVisibility(View.GONE);
                    searchGifs(getSearchEditText(ClipsSearchFragment.this).getText().toString().trim());
                }
            },3000);
        }
    }
    public static EditText getSearchEditText(ClipsSearchFragment fragment) {
        return fragment.searchEditText;
    }
    /**
     * Puts the tile's text into both fields with the cursor at the end, then searches, records and
     * closes just as a keyboard search does.
     */
    private boolean onSuggestionSelected(int position, Object suggestion) {
        if(externalEditText!=null){
            String queryString = suggestion.toString();
            searchEditText.setText(queryString);
            searchEditText.setSelection(queryString.length());
            externalEditText.setText(queryString);
            externalEditText.setSelection(queryString.length());
            externalEditText.clearFocus();
            searchGifs(searchEditText.getText().toString().trim());
            saveHistory(searchEditText.getText().toString().trim());
            closeSearch();
        }
        // The returned value is false on every path.
        return false;
    }
    /**
     * Unlike a chip tap, picking a history row searches without re-saving history and leaves the
     * panel open.
     */
    private boolean onHistorySelected(int position, Object entry) {
        String queryString = entry.toString();
        if(!TextUtils.isEmpty(queryString)){
            if(externalEditText!=null){
                searchEditText.setText(queryString);
                externalEditText.setText(queryString);
                externalEditText.setSelection(queryString.length());
                searchGifs(searchEditText.getText().toString().trim());
            }
        }
        return false;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Blank or whitespace-only text is ignored and the action is passed on by returning false.
        if (TextUtils.isEmpty(searchEditText.getText().toString().trim())){
        }else{
            // Only the search action is consumed; other editor actions return false so default
            // handling applies.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchGifs(searchEditText.getText().toString().trim());
                saveHistory(searchEditText.getText().toString().trim());
                closeSearch();
                return true;
            }
        }
        return false;
    }

    /**
     * Emptying the field fires the text watcher, which hides the clear icon, shows the search icon
     * and reloads trending videos.
     */
    private void onClearTextClick(View v) {
        if(!TextUtils.isEmpty(searchEditText.getText().toString())) {
            if(externalEditText!=null){
                searchEditText.setText("");
                externalEditText.setText("");
            }
        }
    }

}
