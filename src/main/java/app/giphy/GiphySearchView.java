/*
 * Lets the user search Giphy and pick a result, then reports picks and close gestures to a host
 * listener. Constructing the view runs initView, which inflates the layout. findViews then binds
 * and configures the grid and loads trending stickers, and setListeners wires the input, buttons,
 * drag handle and grid callback. Requests are built from the shared mediaType and ratingType
 * fields, and loadingLayout stays visible from each setContent call until the grid reports
 * contentDidUpdate. Dragging the handle moves the whole view downward, and releasing it below its
 * resting place closes it through the listener.
 */
package app.giphy;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.ui.GPHRequestType;
import com.giphy.sdk.ui.Giphy;
import com.giphy.sdk.ui.GiphyLoadingProvider;
import com.giphy.sdk.ui.pagination.GPHContent;
import com.giphy.sdk.ui.views.GPHGridCallback;
import com.giphy.sdk.ui.views.GiphyGridView;

import app.logging.Logger;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.ResourceIdsTrio;
import app.res2.ViewIds;
import app.download.FileDownloader;
import app.util3.AppConfig;
import app.util3.TouchEffects;

public class GiphySearchView extends RelativeLayout {
    /**
     * Media type that performSearch uses for queries; onTextChanged builds a trending request when
     * it equals sticker.
     */
    public MediaType mediaType = MediaType.sticker;
    /**
     * Content rating applied to search queries and to trending requests.
     */
    public RatingType ratingType = RatingType.pg13;
    // UI components
    public EditText searchInput;
    public ImageView clearButton;
    public ImageView closeButton;
    public RelativeLayout dragHandle;
    public GiphyGridView gridView;
    public TextView titleText;

    /**
     * Shown by contentDidUpdate when the grid reports zero items, and hidden otherwise.
     */
    public LinearLayout emptyLayout;
    /**
     * Made visible whenever new content is set on the grid, and hidden again when contentDidUpdate
     * fires.
     */
    public RelativeLayout loadingLayout;
    /**
     * Forced visible while FileDownloader.cloudEnabled is false, both when views are bound and on
     * every search; tapping hintText hides it after 3 s and then searches.
     */
    public LinearLayout hintLayout;
    public TextView hintText;

    // Drag control
    public float touchStartY;
    /**
     * Starting Y offset in pixels of the slide-in played when searchInput gains focus; it is never
     * assigned in this class, so its default of 0 gives no visible slide.
     */
    public int focusOffsetY;
    /**
     * Every use checks for null, so the view works without a listener but then cannot close itself
     * or report picks.
     */
    public GiphyViewListener viewListener;
    /**
     * Delegates with null attributes, so both constructors inflate and wire the view the same way.
     */
    public GiphySearchView(Context context) {
        this(context, null);
    }

    public GiphySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Tap handler for hintText: waits 3000 ms on the hint's message queue, then hides the hint and
     * searches with the current input; performSearch shows the hint again if cloud download is
     * still disabled.
     */
    private void hideHintAfterDelay(View view) {
        hintText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 隐藏提示
                hintLayout.setVisibility(GONE);
                performSearch();
            }
        }, 3000);
    }

    /**
     * Searches for the trimmed input, so "  cats " becomes "cats", and swaps the result into the
     * grid; contentDidUpdate later hides the loading layout. It is reached from the keyboard
     * search action and the delayed hint tap, and it hands the query to hideKeyBoard so the host
     * can dismiss the keyboard.
     */
    public final void performSearch() {
        if (!FileDownloader.cloudEnabled) {
            hintLayout.setVisibility(View.VISIBLE);
        } else {
            hintLayout.setVisibility(GONE);
        }
        loadingLayout.setVisibility(VISIBLE);
        String text = searchInput.getText().toString().trim();
        GPHContent request = GPHContent.Companion.searchQuery(text, mediaType, ratingType);
        request.r(GPHRequestType.search);
        if (null != request) {
            gridView.setContent(request);
        }
        if (viewListener!=null){
            viewListener.hideKeyBoard(text);
        }


    }

    /**
     * Hides the soft keyboard using the window token of the activity's decor view and returns what
     * InputMethodManager reports; returns false when the activity or the service is missing.
     */
    public boolean hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                return  inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
        return  false;
    }
    /**
     * Inflation must come before findViews, and findViews before setListeners, because the
     * listeners attach to the views that findViews binds.
     */
    public final void initView() {
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.giphySearch, this, true);
        findViews();
        setListeners();
    }

    public final void setListeners() {
        gridView.setGiphyLoadingProvider(new GiphyLoadingProvider() {
            @Override
            public Drawable getLoadingDrawable(int position) {
                return null;
            }
        });
        gridView.setCallback(new GPHGridCallback() {
            @Override
            public void contentDidUpdate(int count) {
                // 数据加载完毕
                Logger.log("更新数据");
                loadingLayout.setVisibility(GONE);
                // Hides the spinner once results arrive and shows the empty state only for zero
                // items, e.g. count 0 shows it and count 12 hides it.
                emptyLayout.setVisibility(count==0 ? VISIBLE:GONE);


            }

            @Override
            public void didSelectMedia(Media media) {
                Logger.log("选中了");
                // The picked media is stored in the SDK's recents before the host is told about
                // it.
                Giphy.recents.addMedia(media);
                if (viewListener!=null) viewListener.didSelectMedia(media);
            }
        });
        // Search input listener
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Toggle clear button
                GPHContent request = null;
                // An emptied field shows the loading layout and reloads trending stickers. Typed
                // text only switches the icon to a clear button, because searching waits for the
                // keyboard action or performSearch.
                if (TextUtils.isEmpty(s)) {
                    clearButton.setImageResource(ResourceIdsMain.searchIcon);
                    request = (mediaType == MediaType.sticker)
                            ? GPHContent.Companion.getTrendingStickers()
                            : null;
                    request.r(GPHRequestType.trending);
                    request.q(ratingType);
                } else {
                    clearButton.setImageResource(ResourceIdsMain.clearIcon);
                }
                if (request!=null){
                    loadingLayout.setVisibility(VISIBLE);
                    gridView.setContent(request);
                }



            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // Slides the panel from focusOffsetY to its resting place over 300 ms and
                    // drops any leftover drag translation, so the input is fully visible.
                    TranslateAnimation animation = new TranslateAnimation(0,0,focusOffsetY,0);
                    animation.setDuration(300);
                    startAnimation(animation);
                    setTranslationY(0);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other actions return false so the system
                // handles them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing non-empty text fires onTextChanged with an empty value, which reloads
                // trending stickers; an already empty field is left alone, so no extra reload
                // happens.
                if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                    searchInput.setText("");
                }
            }
        });

        // Drag handle setup
        dragHandle.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                searchInput.setFocusable(false);
                return false;
            }
        });
        dragHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleDragTouch(event);
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host to close, then passes an empty string to hideKeyBoard because no
                // query is being submitted.
                if (viewListener!=null){
                    viewListener.closeView();
                    viewListener.hideKeyBoard("");
                }
            }
        });
    }

    /**
     * Binds the child views and configures the grid, then loads trending stickers with ratingType,
     * so the panel has content before any search.
     */
    public final void findViews() {
        RelativeLayout container = findViewById(ViewIds.giphyContainer);
        closeButton = findViewById(ViewIds.giphyClose);
        clearButton = findViewById(ViewIds.giphyClear);
        searchInput = findViewById(ViewIds.giphySearchInput);
        dragHandle = findViewById(ViewIds.giphyDragHandle);
        gridView = findViewById(ViewIds.giphyGrid);


        // Initial setup
        clearButton.setImageResource(ResourceIdsMain.searchIcon);
        // GIF grid setup
        gridView.setDirection(1);
        // Three columns with 10 dp of padding scaled by screen density; at density 3.0 cells are
        // 30 px apart.
        gridView.setSpanCount(3);
        gridView.setCellPadding((int) (10 * AppConfig.density));
        gridView.setFixedSizeCells(false);
        gridView.setShowCheckeredBackground(false);
        gridView.setBackgroundColor(getResources().getColor(ResourceIdsTrio.giphyGridBackground));

        // Load default content
        GPHContent request = GPHContent.Companion.getTrendingStickers();
        request.r(GPHRequestType.trending);
        request.q(ratingType);
        gridView.setContent(request);

        searchInput.setTypeface(AppConfig.fontDefault);
        loadingLayout = findViewById(ViewIds.giphyLoading);
        titleText = findViewById(ViewIds.giphyTitle);
        titleText.setTypeface(AppConfig.fontDefault);
        emptyLayout = findViewById(ViewIds.giphyEmpty);
        hintLayout =findViewById(ViewIds.giphyHint);
        hintText = findViewById(ViewIds.giphyHintText);
        hintText.setTypeface(AppConfig.fontSerif);
        TouchEffects.applyPressAnim(hintText);
        // The hint is forced visible only here; otherwise it keeps whatever visibility the layout
        // gives it.
        if (!FileDownloader.cloudEnabled){
            hintLayout.setVisibility(View.VISIBLE);
        }

        hintText.setOnClickListener(this::hideHintAfterDelay);

    }

    /**
     * Y values are relative to the handle, which moves with the view, so each MOVE adds the
     * finger's offset from its DOWN point to the translation: down at 20 and move to 50 adds 30,
     * and the handle follows the finger. Translation is clamped at 0, so the panel can't go above
     * its resting place. On UP, any downward offset closes the panel via the listener, and after
     * 1000 ms the translation resets to 0. Returning true consumes every event.
     */
    public final boolean handleDragTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - touchStartY;
                float newY = getTranslationY() + deltaY;
                setTranslationY(newY < 0 ? 0 : newY);
                break;

            case MotionEvent.ACTION_UP:
                if (viewListener!=null && getTranslationY() > 0){
                    viewListener.closeView();
                    viewListener.hideKeyBoard("");
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setTranslationY(0);
                        }
                    },1000);
                }
                break;
        }
        return true;
    }
    /**
     * Implemented by the host: closeView follows the close button or a released drag, hideKeyBoard
     * receives the query text (empty when closing), and didSelectMedia comes after the pick is
     * added to recents.
     */
    public interface GiphyViewListener {
        void closeView();
        void hideKeyBoard(String str);
        void didSelectMedia(Media media);

    }
    public void setGiphyViewListener(GiphyViewListener listener) {
        viewListener = listener;

    }
}
