/*
 * Builds a sliding panel that browses, searches and picks media through the GIPHY SDK grid.
 * Construction inflates the layout, binds and styles the child views, attaches listeners and then
 * shifts the panel down by a third of the real screen height. The radio group, the search field's
 * text watcher and search() each build a GPHContent and hand it to the grid. The grid callback
 * hides the loading overlay and forwards picks to the GiphyViewListener. Search history is kept in
 * historyData, saved as JSON in AppConfig.settingsStore and shown both by HistoryAdapter and as
 * tag views in a FlowLayout. Dragging the bar opens, re-collapses or closes the panel, and
 * setGiphyViewListener must be called before a pick, a close tap or a drag-to-close, since those
 * paths use the listener without a null check.
 */
package app.giphy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.ui.GPHRequestType;
import com.giphy.sdk.ui.Giphy;
import com.giphy.sdk.ui.GiphyLoadingProvider;
import com.giphy.sdk.ui.pagination.GPHContent;
import com.giphy.sdk.ui.views.GPHGridCallback;
import com.giphy.sdk.ui.views.GiphyGridView;
import com.google.gson.reflect.TypeToken;
import com.nex3z.flowlayout.FlowLayout;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.ResourceIdsTrio;
import app.core.StringRes;
import app.res2.ViewIds;
import app.download.FileDownloader;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.TouchEffects;
import app.dialog.InputDialog;
import app.base.BaseActivity;
import app.listener.IndexedClickListener;
import app.logging.Logger;

/**
 * Child views are public fields bound once in findViews(). The panel's position is its own
 * translationY: 0 is fully open and collapsedOffset is the resting, partly lowered state.
 */
public class GiphyView extends RelativeLayout {

    /**
     * Host callbacks. The close button and drag-to-close send closeView then hideKeyBoard(""). A
     * grid pick sends didSelectMedia after the media is added to Giphy.recents. search() sends
     * hideKeyBoard with the query, but only when a listener is set.
     */
    public interface GiphyViewListener {
        void closeView();

        void didSelectMedia(@NotNull Media media);

        void hideKeyBoard(String key);
    }

    /**
     * Drag handle whose touches are all handled by onDragTouch.
     */
    public RelativeLayout mDragOpView;

    public EditText searchEditText;
    public RadioGroup radioGroup;
    public ImageView closeImageView, clearSearchImageView, searchImageView;

    public RadioButton rbRecents, rbGif, rbSticker, rbText, rbEmoji;
    public GiphyGridView gridView;
    public TextView poweredByTextView, titleText;

    public LinearLayout nothingFoundLayout;
    public LinearLayout poweredByLayout;
    public RelativeLayout loadingContainerRelativeLayout;
    public GiphyViewListener giphyViewListener;
    /**
     * Media type used by search() and by the text watcher's trending reload. It starts as sticker
     * to match the trending stickers loaded in findViews(). This class assigns it only gif,
     * sticker, text or emoji from the radio listener, and the recents tab leaves it unchanged.
     */
    public MediaType mediaType = MediaType.sticker;
    /**
     * Position of the highlighted HistoryAdapter row, or -1 for none. Every text change resets it.
     */
    public int selectedHistoryIndex = -1;
    /**
     * Rating passed to every searchQuery call in this class.
     */
    public RatingType ratingType = RatingType.r;
    public TextView cancelText, historyTitle, historyHint;
    public RelativeLayout mClipSearchRl;
    public ImageView clearHistoryImageView;

    public FlowLayout historyFlow;
    public RecyclerView historyDataListView;
    public List<String> historyData;
    public List<String> suggestedKeywords;
    public RecyclerView keywordsListView;
    public KeywordAdapter keywordsAdapter;
    public HistoryAdapter historyAdapter;
    public RelativeLayout searchRl;
    /**
     * Resting translationY of the collapsed panel, one third of AppConfig.getRealScreenHeight();
     * for example, a 2400 px screen gives 800. It is also used to size the recents grid and in the
     * drag snap thresholds.
     */
    public int collapsedOffset;
    /**
     * Y of the last ACTION_DOWN, measured in the drag bar's own coordinates. It is the origin for
     * every move delta.
     */
    public float touchStartY;

    public GiphyView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end in initView(), so the panel is fully wired and lowered once
     * construction returns.
     */
    public GiphyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The order matters here. findViews() must bind every field before setupListeners()
     * dereferences them. collapsedOffset is computed before the panel is moved down by it.
     */
    public final void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(LayoutIds.giphy_view, this, true);
        findViews();
        setupListeners();
        collapsedOffset = AppConfig.getRealScreenHeight() / 3;
        this.setTranslationY(collapsedOffset);
    }

    public void setGiphyViewListener(@NotNull GiphyViewListener giphyViewListener) {
        this.giphyViewListener = giphyViewListener;
    }

    /**
     * Runs once from initView(), after findViews(). Every handler set here reads views bound
     * there.
     */
    public final void setupListeners() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // content stays null when nothing should load. The loading overlay shown on the
                // next line is then hidden again at the end.
                GPHContent content = null;
                loadingContainerRelativeLayout.setVisibility(View.VISIBLE);
                String keyword = searchEditText.getText().toString().trim();
                // Each tab change first resets the grid to full height, so only the recents tab
                // ends up shorter.
                final ViewGroup.LayoutParams params = gridView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (checkedId == ViewIds.giphy_recents) {
                    // Recents gets a fixed height of twice collapsedOffset minus 108 dp. For
                    // example, with collapsedOffset 800 and 108 dp = 324 px at density 3, the
                    // height is 1600 - 324 = 1276 px.
                    params.height = collapsedOffset * 2 - AppConfig.dpToPx(108);
                    gridView.setSpanCount(3);
                    // With no recent picks, no content is set. The grid keeps whatever it showed
                    // before and the overlay is hidden.
                    if (Giphy.recents.getCount() > 0) {
                        content = GPHContent.Companion.getRecents();
                        content.p(MediaType.video);
                    }
                } else if (checkedId == ViewIds.giphy_gif) {
                    gridView.setSpanCount(3);
                    mediaType = MediaType.gif;
                    // A typed keyword turns the tab switch into a search of that type. An empty
                    // field shows trending items instead.
                    if (TextUtils.isEmpty(keyword)) {
                        content = GPHContent.Companion.getTrendingGifs();
                    } else {
                        content = GPHContent.Companion.searchQuery(keyword, mediaType, ratingType);
                    }
                } else if (checkedId == ViewIds.giphy_sticker) {
                    gridView.setSpanCount(3);
                    mediaType = MediaType.sticker;
                    if (TextUtils.isEmpty(keyword)) {
                        content = GPHContent.Companion.getTrendingStickers();
                    } else {
                        content = GPHContent.Companion.searchQuery(keyword, mediaType, ratingType);
                    }
                } else if (checkedId == ViewIds.giphy_text) {
                    gridView.setSpanCount(3);
                    mediaType = MediaType.text;
                    if (TextUtils.isEmpty(keyword)) {
                        content = GPHContent.Companion.getTrendingText();
                    } else {
                        content = GPHContent.Companion.searchQuery(keyword, mediaType, ratingType);
                    }
                } else if (checkedId == ViewIds.giphy_emoji) {
                    // Emoji uses four columns and ignores the keyword. Its button is hidden
                    // whenever the field has text.
                    gridView.setSpanCount(4);
                    mediaType = MediaType.emoji;
                    content = GPHContent.Companion.getEmoji();
                }
                // Applied on every branch, so leaving recents restores MATCH_PARENT height.
                gridView.setLayoutParams(params);
                if (content != null) {
                    gridView.setContent(content);
                } else {
                    loadingContainerRelativeLayout.setVisibility(View.GONE);
                }
            }
        });
        // Supplies no placeholder drawable for any cell index.
        gridView.setGiphyLoadingProvider(new GiphyLoadingProvider() {
            @Override
            public Drawable getLoadingDrawable(int index) {
                return null;
            }
        });
        gridView.setCallback(new GPHGridCallback() {
            @Override
            public void contentDidUpdate(int resultCount) {
                loadingContainerRelativeLayout.setVisibility(View.GONE);
                nothingFoundLayout.setVisibility(resultCount == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void didSelectMedia(@NotNull Media media) {
                // The pick is recorded in the SDK's recents before the host is told, so the
                // recents tab has a count above 0 afterwards.
                Giphy.recents.addMedia(media);
                giphyViewListener.didSelectMedia(media);
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every keystroke. Only text becoming empty reloads the grid here.
                // Non-empty text loads nothing itself, except that moving off the recents tab
                // fires the radio listener, which searches the current text as GIFs.
                GPHContent content = null;
                if (TextUtils.isEmpty(charSequence)) {
                    searchImageView.setVisibility(View.VISIBLE);
                } else {
                    searchImageView.setVisibility(View.GONE);
                }
                // Any edit drops the history highlight so a highlighted row becomes clickable
                // again.
                selectedHistoryIndex = -1;
                historyAdapter.notifyDataSetChanged();
                if (TextUtils.isEmpty(charSequence)) {
                    // Recents and emoji are offered only while the field is empty, because neither
                    // radio branch uses the keyword.
                    rbRecents.setVisibility(View.VISIBLE);
                    rbEmoji.setVisibility(View.VISIBLE);
                    clearSearchImageView.setImageResource(ResourceIdsMain.giphy_search_idle);
                    // Reloads trending for the current type. Since this class only assigns these
                    // four types to mediaType, one branch always sets content.
                    if (mediaType == MediaType.gif) {
                        content = GPHContent.Companion.getTrendingGifs();
                    } else if (mediaType == MediaType.sticker) {
                        content = GPHContent.Companion.getTrendingStickers();
                    } else if (mediaType == MediaType.text) {
                        content = GPHContent.Companion.getTrendingText();
                    } else if (mediaType == MediaType.emoji) {
                        content = GPHContent.Companion.getEmoji();
                    }
                    content.r(GPHRequestType.trending);
                } else {
                    rbRecents.setVisibility(View.GONE);
                    rbEmoji.setVisibility(View.GONE);
                    clearSearchImageView.setImageResource(ResourceIdsMain.giphy_search_clear);
                    // Recents cannot stay checked while its button is hidden. Checking GIF fires
                    // the radio listener, which then searches the typed text.
                    if (rbRecents.isChecked()) {
                        rbGif.setChecked(true);
                    }
                }
                if (content != null) {
                    loadingContainerRelativeLayout.setVisibility(View.VISIBLE);
                    gridView.setContent(content);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On gaining focus, the panel opens fully if it is not already open. The search
                // bar is then swapped for the clip-search layout with a cancel button, which
                // collapseSearch() reverses.
                if (hasFocus) {
                    if (GiphyView.this.getTranslationY() != 0) {
                        // The animation runs from +collapsedOffset to 0 while translationY jumps
                        // to 0. The panel is therefore seen sliding up from the collapsed
                        // position, whatever offset it was dragged to.
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, collapsedOffset, 0);
                        translateAnimation.setDuration(300);
                        GiphyView.this.startAnimation(translateAnimation);
                        GiphyView.this.setTranslationY(0);
                    }
                    mClipSearchRl.setVisibility(View.VISIBLE);
                    searchRl.setVisibility(View.GONE);
                    cancelText.setVisibility(View.VISIBLE);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's search action runs the query, puts it first in history and
                // restores the normal search bar. Other actions return false so default handling
                // continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    setHistoryData(searchEditText.getText().toString().trim());
                    collapseSearch();
                    return true;
                }
                return false;
            }
        });
        clearSearchImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing only non-empty text avoids an extra text-watcher pass that would reload
                // trending for no change.
                if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
                    searchEditText.setText("");
                }
            }
        });
        mDragOpView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on the drag bar stops the search field taking focus, which would
                // otherwise open the panel through the focus listener. Returning false leaves the
                // long press unconsumed.
                searchEditText.setFocusable(false);
                return false;
            }
        });
        mDragOpView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onDragTouch(motionEvent);
            }
        });

        closeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close asks the host to close and then to hide the keyboard with an empty key,
                // the same pair used by drag-to-close.
                giphyViewListener.closeView();
                giphyViewListener.hideKeyBoard("");
            }
        });

        cancelText.setOnClickListener(this::onCancelClick);
        clearHistoryImageView.setOnClickListener(this::onClearHistoryClick);
    }

    /**
     * Three seconds after a tap on the powered-by text, hides that banner and reruns the current
     * search. search() shows the banner again if FileDownloader.cloudEnabled is still false.
     */
    private void onPoweredByClick(View v) {
        poweredByTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                poweredByLayout.setVisibility(View.GONE);
                search();
            }
        }, 3000);
    }

    private void onCancelClick(View view) {
        collapseSearch();
    }

    /**
     * Asks for confirmation in a dialog. Only the btn1Click callback clears the list. It then
     * calls setHistoryData("") with an empty keyword, which saves the empty list and refreshes
     * both history displays.
     */
    private void onClearHistoryClick(View view) {
        InputDialog dialog = new InputDialog(getContext());
        dialog.setIcon(ResourceIdsMain.dialog_clear_history);
        dialog.setTitle(getContext().getString(StringRes.clear_history_title));
        dialog.setPositiveText(getContext().getString(StringRes.dialog_positive));
        dialog.setNeutralText(getContext().getString(StringRes.dialog_neutral));
        dialog.setListener(new InputDialog.EmptyDialogListener() {
            @Override
            public void btn1Click() {
                super.btn1Click();
                historyData.clear();
                setHistoryData("");
            }
        });
        dialog.show();
    }

    /**
     * Moves the panel with the finger and snaps it on release. Below half of collapsedOffset it
     * opens fully. Up to collapsedOffset it returns to collapsed. Past the midpoint between
     * collapsedOffset and the screen bottom the host is told to close; otherwise it springs back
     * to collapsed. It always returns true so the bar keeps receiving the gesture.
     */
    public final boolean onDragTouch(MotionEvent motionEvent) {
        TranslateAnimation translateAnimation;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // getY is relative to the drag bar, which moves with the panel. Adding each move's
                // delta brings the finger back to touchStartY in bar coordinates, so the origin
                // does not need updating during the drag.
                touchStartY = motionEvent.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float deltaY = motionEvent.getY() - touchStartY;
                float translationY = this.getTranslationY() + deltaY;
                // Clamped at 0 so the panel cannot go above fully open. There is no lower bound
                // while dragging.
                if (translationY < 0) {
                    translationY = 0;
                }
                this.setTranslationY(translationY);
                break;
            }
            case MotionEvent.ACTION_UP: {
                float translationY = this.getTranslationY();
                if (translationY < collapsedOffset) {
                    // With collapsedOffset 800, the threshold is 800 / 2 = 400 using integer
                    // division. A release at 300 animates from 300 to 0 and opens. A release at
                    // 600 starts the animation at -(800 - 600) = -200 relative to the new 800, so
                    // it is seen moving from 600 down to 800.
                    if (translationY < collapsedOffset / 2) {
                        translateAnimation = new TranslateAnimation(0, 0, translationY, 0);
                        translateAnimation.setDuration(300);
                        this.startAnimation(translateAnimation);
                        this.setTranslationY(0);
                    } else {
                        translateAnimation = new TranslateAnimation(0, 0, -(collapsedOffset - translationY), 0);
                        translateAnimation.setDuration(300);
                        this.startAnimation(translateAnimation);
                        this.setTranslationY(collapsedOffset);
                    }
                } else {
                    // With a 2400 px screen and offset 800, the close threshold is 800 + 1600 / 2
                    // = 1600. A release at 1700 closes. A release at 1200 animates from +400, that
                    // is from 1200, back to 800.
                    if (translationY > collapsedOffset + (AppConfig.getRealScreenHeight() - collapsedOffset) / 2) {
                        giphyViewListener.closeView();
                        giphyViewListener.hideKeyBoard("");
                    } else {
                        translateAnimation = new TranslateAnimation(0, 0, translationY - collapsedOffset, 0);
                        translateAnimation.setDuration(300);
                        this.startAnimation(translateAnimation);
                    }
                    // Reset to collapsed in both cases, including when the host was told to close.
                    this.setTranslationY(collapsedOffset);
                }
                break;
            }
        }
        return true;
    }

    public RelativeLayout getmClipSearchRl() {
        return mClipSearchRl;
    }

    /**
     * Called by HistoryAdapter with the tapped row's text. It fills the field, which fires the
     * text watcher, opens the panel fully if needed and searches. Unlike keyword and tag taps, it
     * neither reorders history nor collapses the search layout. Empty entries are ignored.
     * HistoryAdapter does not read the return value.
     */
    private boolean onHistoryItemClick(int position, Object entry) {
        String keyword = entry.toString();
        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword);
            // Puts the cursor at the end of the inserted text.
            searchEditText.setSelection(keyword.length());
            if (this.getTranslationY() != 0) {
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, collapsedOffset, 0);
                translateAnimation.setDuration(300);
                GiphyView.this.startAnimation(translateAnimation);
                GiphyView.this.setTranslationY(0);
            }
            search();
        }
        return false;
    }

    /**
     * A suggested keyword runs the same sequence as the keyboard search action: search, move the
     * keyword to the front of history, collapse the search layout.
     */
    private boolean onKeywordClick(int position, Object suggestion) {
        String keyword = suggestion.toString();
        searchEditText.setText(keyword);
        searchEditText.setSelection(keyword.length());
        search();
        setHistoryData(searchEditText.getText().toString().trim());
        collapseSearch();
        return false;
    }

    /**
     * Fallback suggestions, used when the config gives no giphy keywords. The method appends, so
     * suggestedKeywords must already exist.
     */
    public final void addDefaultKeywords() {
        suggestedKeywords.add("scriptby");
        suggestedKeywords.add("doodlemaker");
        suggestedKeywords.add("disney");
        suggestedKeywords.add("color border");
        suggestedKeywords.add("wildflowerbar");
        suggestedKeywords.add("paperartist");
    }

    /**
     * Central history update. With a non-empty keyword, it removes case-insensitive duplicates,
     * inserts the keyword first and caps the list at 15. With an empty keyword it only saves and
     * refreshes. Every call writes the whole list as JSON under historyDataList, then redraws the
     * adapter, the visibilities and the flow tags.
     */
    private void setHistoryData(String keyword) {
        if (historyData == null) {
            historyData = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(keyword)) {
            // The loop runs backwards so a removal does not shift indices still to be visited. For
            // example, [Cat, dog, cat] with keyword CAT removes index 2 and then index 0, leaving
            // [dog], and the insert below gives [CAT, dog].
            for (int i = historyData.size() - 1; i >= 0; i--) {
                if (historyData.get(i).equalsIgnoreCase(keyword)) {
                    historyData.remove(i);
                }
            }
            historyData.add(0, keyword);
            // Each call adds at most one entry, so removing one item keeps a list of at most 15 at
            // 15 by dropping its oldest entry.
            if (historyData.size() > 15) {
                historyData.remove(historyData.size() - 1);
            }
        }
        String dataList = AppConfig.gson.toJson(historyData);
        AppConfig.settingsStore.putString("historyDataList", dataList);
        historyAdapter.notifyDataSetChanged();
        updateHistoryVisibility();
        renderHistoryTags();
    }

    /**
     * Rebuilds the FlowLayout from scratch with one clickable, single-line, ellipsized tag per
     * history entry. Tags follow list order, so the newest comes first. The flow is limited to two
     * rows in findViews().
     */
    public final void renderHistoryTags() {
        this.historyTitle.setVisibility(historyData.size() != 0 ? View.VISIBLE : View.GONE);
        this.clearHistoryImageView.setVisibility(historyData.size() != 0 ? View.VISIBLE : View.GONE);
        historyFlow.removeAllViews();
        for (String history : historyData) {
            TextView textView = new TextView(this.getContext());
            textView.setText(history);
            textView.setTextSize(12);
            textView.setTypeface(AppConfig.fontDefault);
            int textLineDefaultHeight;
            // The maximum width is the measured width of a 13-letter sample in the tag's own
            // paint, so longer entries are cut with an ellipsis.
            textLineDefaultHeight = (int) textView.getPaint().measureText("ABCDEFGHIJKLM");
            textView.setMaxWidth(textLineDefaultHeight);
            textView.setTextColor(Color.parseColor("#808080"));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(Color.parseColor("#808080"));
            int horizontalPadding = AppConfig.dpToPx(12);
            int verticalPadding = AppConfig.dpToPx(5);
            int margin = AppConfig.dpToPx(8);
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            // These params are used only as MarginLayoutParams, giving each tag 8 dp right and
            // bottom spacing in the flow.
            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, margin, margin);
            textView.setOnClickListener((View v) -> {
                onHistoryTagClick(textView, v);
            });
            historyFlow.addView(textView, layoutParams);
        }
    }

    /**
     * Unlike a HistoryAdapter row, a tag tap also moves the entry to the front of history, which
     * re-renders these tags, and collapses the search layout.
     */
    private void onHistoryTagClick(TextView tagTextView, View view) {
        searchEditText.setText(tagTextView.getText().toString());
        searchEditText.setSelection(tagTextView.getText().toString().length());
        search();
        setHistoryData(searchEditText.getText().toString().trim());
        collapseSearch();
    }

    /**
     * Shows or hides the list, the title, the clear button and the flow together, based on whether
     * history is empty. renderHistoryTags applies the same rule to the title and the clear button.
     */
    public final void updateHistoryVisibility() {
        Logger.log("historyData.size() = " + historyData.size());
        if (historyData.size() > 0) {
            historyDataListView.setVisibility(View.VISIBLE);
            this.historyTitle.setVisibility(View.VISIBLE);
            this.clearHistoryImageView.setVisibility(View.VISIBLE);
            this.historyFlow.setVisibility(View.VISIBLE);
        } else {
            historyDataListView.setVisibility(View.GONE);
            this.historyTitle.setVisibility(View.GONE);
            this.clearHistoryImageView.setVisibility(View.GONE);
            this.historyFlow.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the normal search bar, hides the keyboard and clears focus so the focus listener
     * fires again on the next tap. The context is cast to Activity, so the view must be created
     * with an Activity context.
     */
    public void collapseSearch() {
        mClipSearchRl.setVisibility(View.GONE);
        searchRl.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.GONE);
        hideKeyboard((Activity) getContext());
        searchEditText.clearFocus();
    }

    /**
     * Searches the trimmed field text with the current mediaType and ratingType, even when the
     * text is empty. It shows the loading overlay until contentDidUpdate and shows or hides the
     * powered-by banner according to FileDownloader.cloudEnabled.
     */
    public final void search() {
        if (!FileDownloader.cloudEnabled) {
            poweredByLayout.setVisibility(View.VISIBLE);
        } else {
            poweredByLayout.setVisibility(View.GONE);
        }
        loadingContainerRelativeLayout.setVisibility(View.VISIBLE);
        String query = searchEditText.getText().toString().trim();
        GPHContent content = null;
        Logger.log("mediaType = " + mediaType);
        content = GPHContent.Companion.searchQuery(query, mediaType, ratingType);
        content.r(GPHRequestType.search);
        if (content != null) {
            gridView.setContent(content);
        }
        if (giphyViewListener != null) {
            giphyViewListener.hideKeyBoard(query);
        }
    }

    /**
     * Detaches the keyword adapter from its list and from onKeywordClick. The history adapter
     * stays attached.
     */
    public void releaseAdapters() {
        if (keywordsListView != null) keywordsListView.setAdapter(null);
        if (keywordsAdapter != null) {
            keywordsAdapter.setClickListener(null);
            keywordsAdapter = null;
        }
    }

    /**
     * Uses the decor view's window token, so it hides the keyboard whichever view holds focus. It
     * returns false when there is no activity or no input manager; otherwise it returns the
     * manager's result.
     */
    public boolean hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                return inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
        return false;
    }

    /**
     * Binds and styles the children and sets up the grid with trending stickers, matching the
     * initial mediaType. It loads saved history, builds the suggested keywords and draws the
     * history tags. The GIPHYView analytics event is logged here, once per construction.
     */
    public final void findViews() {
        AnalyticsLogger.logEvent("GIPHYView", true);
        closeImageView = findViewById(ViewIds.giphy_close);
        clearSearchImageView = findViewById(ViewIds.giphy_clear_search);
        searchEditText = findViewById(ViewIds.giphy_search_edit);
        searchImageView = findViewById(ViewIds.giphy_search_icon);
        mDragOpView = findViewById(ViewIds.giphy_drag_bar);
        rbRecents = findViewById(ViewIds.giphy_recents);
        rbGif = findViewById(ViewIds.giphy_gif);
        rbSticker = findViewById(ViewIds.giphy_sticker);
        rbText = findViewById(ViewIds.giphy_text);
        rbEmoji = findViewById(ViewIds.giphy_emoji);
        historyDataListView = findViewById(ViewIds.giphy_history_list);
        rbRecents.setTypeface(AppConfig.fontSerif);
        rbGif.setTypeface(AppConfig.fontSerif);
        rbSticker.setTypeface(AppConfig.fontSerif);
        rbText.setTypeface(AppConfig.fontSerif);
        rbEmoji.setTypeface(AppConfig.fontSerif);
        radioGroup = findViewById(ViewIds.giphy_type_group);
        gridView = findViewById(ViewIds.giphy_grid);

        clearSearchImageView.setImageResource(ResourceIdsMain.giphy_search_idle);
        gridView.setDirection(1);
        gridView.setSpanCount(3);
        // Cell padding of 10 dp converted with AppConfig.density; for example, density 3.0 gives
        // 30 px.
        gridView.setCellPadding((int) (10 * AppConfig.density));
        gridView.setFixedSizeCells(false);
        gridView.setShowCheckeredBackground(false);
        gridView.setBackgroundColor(getResources().getColor(ResourceIdsTrio.giphyGridBackground));
        gridView.setContent(GPHContent.Companion.getTrendingStickers());

        searchEditText.setTypeface(AppConfig.fontDefault);
        loadingContainerRelativeLayout = findViewById(ViewIds.loading_container);

        titleText = findViewById(ViewIds.giphy_title);
        titleText.setTypeface(AppConfig.fontDefault);

        cancelText = findViewById(ViewIds.giphy_cancel);
        historyTitle = findViewById(ViewIds.history_title);
        historyHint = findViewById(ViewIds.history_hint);

        mClipSearchRl = findViewById(ViewIds.clip_search_layout);
        clearHistoryImageView = findViewById(ViewIds.clear_history);
        historyFlow = findViewById(ViewIds.history_flow);
        searchRl = findViewById(ViewIds.search_layout);
        keywordsListView = findViewById(ViewIds.giphy_keywords_list);

        cancelText.setTypeface(AppConfig.fontSerif);
        historyTitle.setTypeface(AppConfig.fontJapanese);
        historyHint.setTypeface(AppConfig.fontJapanese);

        nothingFoundLayout = findViewById(ViewIds.nothing_found_layout);

        poweredByLayout = findViewById(ViewIds.powered_by_layout);
        poweredByTextView = findViewById(ViewIds.powered_by_text);
        poweredByTextView.setTypeface(AppConfig.fontSerif);
        TouchEffects.applyPressAnim(poweredByTextView);
        // The banner is forced visible only when cloud is disabled; otherwise it keeps its layout
        // visibility.
        if (!FileDownloader.cloudEnabled) {
            poweredByLayout.setVisibility(View.VISIBLE);
        }
        poweredByTextView.setOnClickListener(this::onPoweredByClick);

        AppConfig.setupRecyclerView(historyDataListView, true, false);

        // The adapter is created before historyData is loaded and attached only after loading.
        // getItemCount treats a null list as empty.
        historyAdapter = new HistoryAdapter();
        if (historyData == null) {
            // Saved history is a JSON list of strings. If the stored value parses to null, an
            // empty list is used instead.
            String listData = AppConfig.settingsStore.getString("historyDataList", "");
            Type type = new TypeToken<List<String>>() {
            }.getType();
            historyData = AppConfig.gson.fromJson(listData, type);
            if (historyData == null) {
                historyData = new ArrayList<>();
            }
        }
        historyDataListView.setAdapter(historyAdapter);
        historyAdapter.setClickListener(this::onHistoryItemClick);

        // Suggestions come from the comma-separated getGiphy() config value when it is present and
        // non-empty, and from addDefaultKeywords() otherwise. Pieces are kept as split, without
        // trimming, so "a, b" gives "a" and " b".
        if (suggestedKeywords == null) {
            suggestedKeywords = new ArrayList<>();
            if(BaseActivity.configVersionBeans != null){
                if(!TextUtils.isEmpty(BaseActivity.configVersionBeans.getGiphy())){
                    final String [] data = BaseActivity.configVersionBeans.getGiphy().split(",");
                    for (String s : data) {
                        suggestedKeywords.add(s);
                    }
                }else {
                    addDefaultKeywords();
                }
            }else {
                addDefaultKeywords();
            }
        }
        // Suggestions are laid out in two columns.
        GridLayoutManager suggestionsLayout = new GridLayoutManager(getContext(), 2);
        keywordsListView.setLayoutManager(suggestionsLayout);
        keywordsAdapter = new KeywordAdapter();
        keywordsListView.setAdapter(keywordsAdapter);
        keywordsAdapter.setClickListener(this::onKeywordClick);

        // The history flow shows at most two rows of tags.
        historyFlow.setMaxRows(2);
        renderHistoryTags();
    }

    /**
     * Reads historyData directly, so each change to that list must be followed by
     * notifyDataSetChanged, as setHistoryData does.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
        public IndexedClickListener clickListener;

        public HistoryAdapter() {
        }

        @Override
        public int getItemCount() {
            return historyData == null ? 0 : historyData.size();
        }

        @NotNull
        @Override
        public HistoryAdapter.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            View view = mInflater.inflate(LayoutIds.item_giphy_history, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NotNull HistoryAdapter.ViewHolder holder, final int position) {
            // Only the row at selectedHistoryIndex gets the dark text and the selected background.
            // Other rows are reset because holders are reused.
            if (position == selectedHistoryIndex) {
                holder.historyText.setTextColor(Color.parseColor("#1F1F1F"));
                holder.historyText.setBackgroundResource(ResourceIdsMain.history_item_selected);
            } else {
                holder.historyText.setTextColor(Color.parseColor("#808080"));
                holder.historyText.setBackground(null);
            }
            holder.historyText.setText(historyData.get(position));
            // The listener captures the position at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row that is already highlighted does nothing.
                    if (selectedHistoryIndex != position) {
                        if (HistoryAdapter.this.clickListener != null) {
                            HistoryAdapter.this.clickListener.Click(position, historyData.get(position));
                        }
                        // Set after the click listener runs, because that listener's setText fires
                        // the text watcher, which resets the index to -1.
                        selectedHistoryIndex = position;
                    }
                }
            });
        }

        public void setClickListener(IndexedClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        /**
         * Finds the row's text view and applies the default font once per holder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView historyText;

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                historyText = itemView.findViewById(ViewIds.history_text);
                historyText.setTypeface(AppConfig.fontDefault);
            }
        }
    }

    /**
     * Shows suggestedKeywords in the two-column grid and forwards each tap, with its bound
     * position and keyword, to onKeywordClick.
     */
    public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder> {
        public IndexedClickListener clickListener;

        public KeywordAdapter() {
        }

        @Override
        public int getItemCount() {
            return suggestedKeywords == null ? 0 : suggestedKeywords.size();
        }

        @NotNull
        @Override
        public KeywordAdapter.KeywordViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            View view = mInflater.inflate(LayoutIds.item_giphy_keyword, parent, false);
            return new KeywordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NotNull KeywordAdapter.KeywordViewHolder viewHolder, final int position) {
            viewHolder.keywordText.setText(suggestedKeywords.get(position));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (KeywordAdapter.this.clickListener != null) {
                        KeywordAdapter.this.clickListener.Click(position, suggestedKeywords.get(position));
                    }
                }
            });
        }

        public void setClickListener(IndexedClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        // stores and recycles views as they are scrolled off screen
        public class KeywordViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public TextView keywordText;

            public KeywordViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;

                keywordText = itemView.findViewById(ViewIds.keyword_text);
                keywordText.setTypeface(AppConfig.fontDefault);
            }
        }
    }
}
