/*
 * Runs a full-screen editor for one text sticker placed over two shared bitmaps held by
 * AddTextView, and closes at once if either bitmap is missing or recycled. init binds the views,
 * builds the font list and wires every listener. Each control then writes into the selected
 * StrokeTextView, found through stickerView.getCurrentSelSticker(), and into its textInfo. A
 * bottom panel has an input tab and three style tabs, switched by switchTab. The soft keyboard's
 * height also drives that switch. An existing sticker arrives through an EventBus "edit_text" map,
 * and when editing ends the sticker's geometry is copied into textInfo and kept in the static
 * lastEdit.
 */
package mobi.alriro.textsticker.newText;

import android.animation.ObjectAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import lib.util.DensityUtils;
import tools.common.android.util.FileUtils2;
import tools.common.android.util.RoundCornerUtils;
import tools.common.android.util.UriUtils;
import app.logging.Logger;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import adapters.TextFontAdapter;
import app.base.BaseActivity;
import app.font.FontManager;
import app.font.TypefaceView;
import app.log.CrashLogger;
import app.log.MaterialConfig;
import app.util3.AppConfig;
import app.sticker.bitmap.StrokeTextView;
import font.model.FontItem;
import font.model.ItemWrapper;
import font.model.TextEffectItem;
import font.model.TextStyle;
import keyboard.KeyboardHeightPopup;
import resources.DrawableRes;
import app.res.LayoutIds;
import app.res2.ViewIds;
import sticker.item.StickerItem;

import mobi.alriro.textsticker.newText.view.AddTextAdjustView;
import mobi.alriro.textsticker.newText.view.AddTextColorView;
import mobi.alriro.textsticker.newText.view.AddTextHuaZiView;
import mobi.alriro.textsticker.newText.view.AddTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import jalverix.photomusic.slideshow.basecontent.shopping.FontItemActivity;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.view.SuperImageview;

public class AddTextActivity extends BaseActivity {

    /**
     * Set by saveAndFinish to wrap the sticker that was just finished. Being static, it outlives
     * this activity instance, so other screens can read it after finish().
     */
    public static ItemWrapper lastEdit;
    /**
     * Tab codes 0 to 3 are compared with the "type" intent extra in initView. switchTab uses the
     * same numbers as plain literals, so these values must stay in step with that method.
     */
    public static int TYPE_KEYBOARD = 0;
    public static int TYPE_FONT = 1;
    public static int TYPE_COLOR = 2;
    public static int TYPE_ART = 3;
    public static int TYPE_EXTRA = 4;
    /**
     * Remembers the last style tab (1 to 3). switchTab(0) never changes it, so a hidden keyboard
     * can return to that panel. The keyboard listener moves it from 0 to 1 the first time the
     * keyboard shows.
     */
    public int currentTab = 0;
    public AddTextView stickerView;
    public TextView tipView;
    public TextView inputTab;
    public TextView fontTab;
    public TextView textArtTab;
    public TextView colorTab;
    public SuperImageview okButton;
    public LinearLayout bottomLayout;
    public KeyboardHeightPopup keyboardHelper;
    public EditText editText;
    public SuperImageview clearButton;
    public View tabLine;
    public List<FontItem> fontItems;
    public ListView fontListView;
    public TextFontAdapter fontAdapter;
    public AddTextColorView colorView;
    public AddTextHuaZiView huaZiView;
    public RelativeLayout inputLayout;
    /**
     * True only while the input tab is active. Font-list and text-art clicks are ignored while it
     * is set, and the OK button hides the keyboard instead of leaving.
     */
    public boolean isTextTab;
    /**
     * Set by handleBack before it saves or finishes, so a repeated back press cannot run that path
     * twice. Only onDestroy clears it.
     */
    public boolean processing;
    public SuperImageview fontStoreButton;
    /**
     * Set by reloadFonts when the reloaded list contains the requested font. onResume then applies
     * pendingFontName again and clears the flag.
     */
    public boolean pendingFontRefresh;
    public String pendingFontName;
    /**
     * Upward shift in pixels computed by adjustPanelPosition and animated as a negative
     * translationY on stickerView.
     */
    public float translationOffset;
    /**
     * Holds the last color array passed to applyTextColors with markCustom set. The alpha-prefixed
     * copies built by applyTextAlpha are never stored here.
     */
    public String[] lastColors;

    @Override
    public int getview() {
        return LayoutIds.addTextLayout;
    }

    @Override
    public int getRootView() {
        return ViewIds.rootLayout;
    }

    @Override
    public void init() {
        // finish() only asks the activity to close. init keeps running to its end even when a
        // bitmap is missing.
        if (AddTextView.tempBitmap == null || AddTextView.tempBitmap.isRecycled()) {
            finish();
        }
        if (AddTextView.bgBitmap == null || AddTextView.bgBitmap.isRecycled()) {
            finish();
        }

        // The fontBeans list is inherited. When it is empty, both font loaders run before
        // initFontList reads the typeface list.
        if (fontBeans.size() == 0) {
            MaterialConfig.loadFonts();
            MaterialConfig.loadOutFonts();
        }

        initView();
        initFontList();
        setupListeners();
        // After 300 ms a blank sticker is added unless the intent carries isEdit=true. In edit
        // mode no blank sticker is created here.
        stickerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getIntent().getBooleanExtra("isEdit", false)) {
                    return;
                }
                stickerView.addText("", -1);
            }
        }, 300L);

        // Registration is guarded so the @Subscribe handler is registered only once. onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final void initView() {
        LinearLayout layout = findViewById(ViewIds.layout);
        stickerView = findViewById(ViewIds.stickerView);
        tipView = findViewById(ViewIds.tipView);
        inputTab = findViewById(ViewIds.inputTab);
        fontTab = findViewById(ViewIds.fontTab);
        colorTab = findViewById(ViewIds.colorTab);
        textArtTab = findViewById(ViewIds.textArtTab);
        clearButton = findViewById(ViewIds.clearButton);
        okButton = findViewById(ViewIds.okButton);
        okButton.setTag("mAddtextOk");

        inputTab.setTypeface(AppConfig.fontDefault);
        fontTab.setTypeface(AppConfig.fontDefault);
        colorTab.setTypeface(AppConfig.fontDefault);
        textArtTab.setTypeface(AppConfig.fontDefault);

        okButton.setImageResource(DrawableRes.okIcon);

        RoundCornerUtils.setRoundCorner(fontTab, DensityUtils.dpToPx(4.0F));
        RoundCornerUtils.setRoundCorner(colorTab, DensityUtils.dpToPx(4.0F));
        RoundCornerUtils.setRoundCorner(textArtTab, DensityUtils.dpToPx(4.0F));

        bottomLayout = findViewById(ViewIds.bottomLayout);

        fontListView = findViewById(ViewIds.fontListView);
        fontStoreButton = findViewById(ViewIds.fontStoreButton);
        fontStoreButton.setTag("mAddtextFontStore");
        colorView = findViewById(ViewIds.colorView);
        huaZiView = findViewById(ViewIds.huaZiView);
        tabLine = findViewById(ViewIds.tabLine);
        inputLayout = findViewById(ViewIds.inputLayout);
        editText = findViewById(ViewIds.editText);
        editText.setTypeface(AppConfig.fontDefault);
        // Builds flagged as slider builds show no hint in the input field.
        if (AppConfig.isSliderBuild) {
            editText.setHint("");
        }

        // The tip row starts visible only on tall screens without slider branding.
        // adjustPanelPosition adds its height whenever it is visible.
        if (AppConfig.isTallScreen() && !AppConfig.isSliderBranding) {
            tipView.setVisibility(View.VISIBLE);
        }

        // Hides all three style panels but leaves the bottom layout visible.
        hideAllPanels();

        // After 300 ms, opens the section named by the "type" extra, which defaults to 0 and shows
        // the keyboard. Any value other than 0 to 3 opens nothing.
        inputTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                int type = getIntent().getIntExtra("type", 0);
                if (type == TYPE_KEYBOARD) {
                    showKeyboard();
                } else if (type == TYPE_FONT) {
                    showFontTab();
                } else if (type == TYPE_COLOR) {
                    showColorTab();
                } else if (type == TYPE_ART) {
                    showArtTab();
                }
            }
        }, 300L);

        // Resets the stored keyboard height to 0. The jump filter in setupKeyboardListener is
        // skipped while the stored value is 0, so the first height reported on this screen is
        // always accepted.
        AppConfig.settingsStore.putInt("keyboard_height", 0);
        // Must run after inputLayout is bound, because the height listener resizes it.
        setupKeyboardListener();
    }

    public final void showKeyboard() {
        // Focus is requested first so showSoftInput targets the input field. Nothing happens if
        // the input service is unavailable.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Leaves the font list and the store button as the only visible panels, with tab 1
     * highlighted. The other two panels are hidden.
     */
    public final void showFontTab() {
        hideKeyboard();
        switchTab(TYPE_FONT);
        if (colorView.getVisibility() == View.VISIBLE) {
            colorView.setVisibility(View.GONE);
        }
        if (huaZiView.getVisibility() == View.VISIBLE) {
            huaZiView.setVisibility(View.GONE);
        }
        if (fontListView.getVisibility() == View.GONE) {
            fontListView.setVisibility(View.VISIBLE);
            fontStoreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves only the color panel visible among the panels, with tab 2 highlighted.
     */
    public final void showColorTab() {
        hideKeyboard();
        switchTab(TYPE_COLOR);
        if (fontListView.getVisibility() == View.VISIBLE) {
            fontListView.setVisibility(View.GONE);
            fontStoreButton.setVisibility(View.GONE);
        }
        if (huaZiView.getVisibility() == View.VISIBLE) {
            huaZiView.setVisibility(View.GONE);
        }
        if (colorView.getVisibility() == View.GONE) {
            colorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves only the text-art panel visible among the panels, with tab 3 highlighted.
     */
    public final void showArtTab() {
        hideKeyboard();
        switchTab(TYPE_ART);
        if (colorView.getVisibility() == View.VISIBLE) {
            colorView.setVisibility(View.GONE);
        }
        if (fontListView.getVisibility() == View.VISIBLE) {
            fontListView.setVisibility(View.GONE);
            fontStoreButton.setVisibility(View.GONE);
        }
        if (huaZiView.getVisibility() == View.GONE) {
            huaZiView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideAllPanels() {
        fontListView.setVisibility(View.GONE);
        fontStoreButton.setVisibility(View.GONE);
        colorView.setVisibility(View.GONE);
        huaZiView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after a drag ends. It shows the controls, stops touch on the sticker area, shifts the
     * sticker above the panel and loads the sticker's settings into the controls. Any exception
     * from syncControls, such as a stored index outside a color list, is printed and ignored.
     */
    public final void showAdjustPanel() {
        stickerView.setShowEditButton(false);
        bottomLayout.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        stickerView.setTouchEnabled(false);
        adjustPanelPosition();
        try {
            syncControls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Moves the sticker view up so the selected text is not covered by the bottom panel.
    public final void adjustPanelPosition() {
        StrokeTextView currentTextView = stickerView.getCurrentSelSticker();
        // Nothing moves when no sticker is selected or its text is empty.
        if (currentTextView == null || TextUtils.isEmpty(currentTextView.getNormalText())) {
            return;
        }
        RectF rect = currentTextView.getRect();
        // Maps the sticker's rect through stickerView's matrix so its bottom can be compared with
        // screen heights.
        stickerView.getMatrix().mapRect(rect);
        int panelHeight = bottomLayout.getHeight();
        int screenHeight = AppConfig.getRealScreenHeight();
        // Example: screen 2000 px with an 800 px panel gives visibleBottom 1200. A text bottom of
        // 1350 px after the added offsets then needs a 150 px shift before the corrections below.
        float elementBottom = rect.bottom + stickerView.getInitTranY() + AppConfig.ratioIndex;
        if (tipView.getVisibility() == View.VISIBLE) {
            elementBottom += tipView.getHeight();
        }
        float visibleBottom = screenHeight - panelHeight;
        float translation = elementBottom - visibleBottom;
        if (elementBottom > visibleBottom) {
            translationOffset = translation;
            float centerY = stickerView.getInitTranY() + StickerItem.canvasHeight - AppConfig.ratioIndex - translationOffset;
            if (tipView.getVisibility() == View.VISIBLE) {
                centerY += tipView.getHeight();
            }
            // If shifting by the full amount would lift the canvas bottom above the panel top, the
            // shift is reduced by that gap.
            if (centerY < visibleBottom) {
                translationOffset -= visibleBottom - centerY;
            }
            translationOffset += AppConfig.ratioIndex * 2;
            if (tipView.getVisibility() == View.VISIBLE) {
                translationOffset += tipView.getHeight();
            }
            // With slider branding, the current translationY is subtracted. Otherwise, half of
            // screen width minus canvas height is added, and a negative result leaves the view
            // unmoved.
            if (AppConfig.isSliderBranding) {
                translationOffset -= stickerView.getTranslationY();
            } else {
                translationOffset += (float) ((AppConfig.getScreenWidth() - StickerItem.canvasHeight) / 2);
                if (translationOffset < 0.0f) {
                    return;
                }
            }
            // The animation always starts from translationY 0, whatever translation the view had
            // before.
            ObjectAnimator animator = ObjectAnimator.ofFloat(stickerView, "translationY", 0.0f, -translationOffset);
            animator.setDuration(300L);
            animator.start();
        }
    }

    public final void handleBack() {
        hideKeyboard();
        // When the input area is hidden, the first back press only brings it back after 300 ms and
        // leaves the sticker untouched.
        if (inputLayout.getVisibility() == View.GONE) {
            inputLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputLayout.setVisibility(View.VISIBLE);
                }
            }, 300L);
            return;
        }
        if (processing) {
            return;
        }
        processing = true;
        StrokeTextView currentTextView = stickerView.getCurrentSelSticker();
        // Saves when there is no sticker or no textInfo, when editing an existing sticker, or when
        // text is present. Only a new sticker with empty text closes without saving.
        if (currentTextView == null || currentTextView.textInfo == null || currentTextView.textInfo.isEdit || !TextUtils.isEmpty(currentTextView.getNormalText())) {
            saveAndFinish(currentTextView);
            return;
        }
        finish();
    }

    /**
     * Copies size, scale, translation and rotation into textInfo, wraps the view in lastEdit and
     * logs the font name. finish() runs even when there is nothing to save.
     */
    public final void saveAndFinish(StrokeTextView textView) {
        if (textView != null && textView.textInfo != null) {
            TextInfoBean textInfo = textView.textInfo;
            textInfo.width = textView.getWidth();
            textInfo.height = textView.getHeight();
            textInfo.scale = textView.getScaleX();
            textInfo.translationX = textView.getTranslationX();
            textInfo.translationY = textView.getTranslationY();
            textInfo.rotate = textView.getRotation();

            lastEdit = new ItemWrapper(textView);

            String label = textInfo.getTypeFaceName();
            sendfirebase("text_font", label);
            logEvent("text_font", label);
        }
        finish();
    }

    /**
     * Besides highlighting a tab, this sets isTextTab and shows the tab line and clear button only
     * for the input tab. For tabs 1 to 3 it also records currentTab and shows the matching panel.
     */
    public final void switchTab(int type) {
        Logger.log("i = " + type);
        Drawable drawable = getResources().getDrawable(DrawableRes.tabIndicator);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size before it is used as an underline.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        boolean isInput = type == 0;
        isTextTab = isInput;
        tabLine.setVisibility(isInput ? View.VISIBLE : View.GONE);
        clearButton.setVisibility(isInput ? View.VISIBLE : View.GONE);
        okButton.setImageResource(DrawableRes.okIcon);
        if (type == 0) {
            // The selected tab gets this highlight color and the underline drawable, and the
            // others get white text with no drawable.
            inputTab.setTextColor(Color.parseColor("#4BFFA9"));
            fontTab.setTextColor(Color.WHITE);
            colorTab.setTextColor(Color.WHITE);
            textArtTab.setTextColor(Color.WHITE);
            inputTab.setCompoundDrawables(null, null, null, drawable);
            fontTab.setCompoundDrawables(null, null, null, null);
            colorTab.setCompoundDrawables(null, null, null, null);
            textArtTab.setCompoundDrawables(null, null, null, null);
        } else if (type == 1) {
            currentTab = 1;
            if (fontListView.getVisibility() == View.GONE) {
                fontListView.setVisibility(View.VISIBLE);
                fontStoreButton.setVisibility(View.VISIBLE);
            }
            if (colorView.getVisibility() == View.VISIBLE) {
                colorView.setVisibility(View.GONE);
            }
            if (huaZiView.getVisibility() == View.VISIBLE) {
                huaZiView.setVisibility(View.GONE);
            }
            inputTab.setTextColor(Color.WHITE);
            fontTab.setTextColor(Color.parseColor("#4BFFA9"));
            colorTab.setTextColor(Color.WHITE);
            textArtTab.setTextColor(Color.WHITE);
            inputTab.setCompoundDrawables(null, null, null, null);
            fontTab.setCompoundDrawables(null, null, null, drawable);
            colorTab.setCompoundDrawables(null, null, null, null);
            textArtTab.setCompoundDrawables(null, null, null, null);
        } else if (type == 2) {
            currentTab = 2;
            if (fontListView.getVisibility() == View.VISIBLE) {
                fontListView.setVisibility(View.GONE);
                fontStoreButton.setVisibility(View.GONE);
            }
            if (huaZiView.getVisibility() == View.VISIBLE) {
                huaZiView.setVisibility(View.GONE);
            }
            if (colorView.getVisibility() == View.GONE) {
                colorView.setVisibility(View.VISIBLE);
            }
            inputTab.setTextColor(Color.WHITE);
            fontTab.setTextColor(Color.WHITE);
            colorTab.setTextColor(Color.parseColor("#4BFFA9"));
            textArtTab.setTextColor(Color.WHITE);
            inputTab.setCompoundDrawables(null, null, null, null);
            fontTab.setCompoundDrawables(null, null, null, null);
            colorTab.setCompoundDrawables(null, null, null, drawable);
            textArtTab.setCompoundDrawables(null, null, null, null);
        } else if (type == 3) {
            currentTab = 3;
            if (fontListView.getVisibility() == View.VISIBLE) {
                fontListView.setVisibility(View.GONE);
                fontStoreButton.setVisibility(View.GONE);
            }
            if (colorView.getVisibility() == View.VISIBLE) {
                colorView.setVisibility(View.GONE);
            }
            if (huaZiView.getVisibility() == View.GONE) {
                huaZiView.setVisibility(View.VISIBLE);
            }
            inputTab.setTextColor(Color.WHITE);
            fontTab.setTextColor(Color.WHITE);
            colorTab.setTextColor(Color.WHITE);
            textArtTab.setTextColor(Color.parseColor("#4BFFA9"));
            inputTab.setCompoundDrawables(null, null, null, null);
            fontTab.setCompoundDrawables(null, null, null, null);
            textArtTab.setCompoundDrawables(null, null, null, drawable);
            colorTab.setCompoundDrawables(null, null, null, null);
        }

        // For the input tab, enablement is recomputed from the trimmed text. This also overrides
        // the three style tab colors just set above.
        if (type == 0) {
            updateButtonsEnabled(editText.getText().toString().trim());
        }
    }

    /**
     * Empty text disables and grays the three style tabs, so no style can be chosen before there
     * is text. From switchTab the text is trimmed, so "  " disables them. From the text watcher it
     * is not trimmed, so "  " enables them.
     */
    public final void updateButtonsEnabled(String text) {
        if (TextUtils.isEmpty(text)) {
            fontTab.setEnabled(false);
            colorTab.setEnabled(false);
            textArtTab.setEnabled(false);
            fontTab.setTextColor(Color.parseColor("#808080"));
            colorTab.setTextColor(Color.parseColor("#808080"));
            textArtTab.setTextColor(Color.parseColor("#808080"));
        } else {
            fontTab.setEnabled(true);
            colorTab.setEnabled(true);
            textArtTab.setEnabled(true);
            fontTab.setTextColor(Color.WHITE);
            colorTab.setTextColor(Color.WHITE);
            textArtTab.setTextColor(Color.WHITE);
        }
    }

    /**
     * Names the copy after the document's display name, or "Font.ttf" if none is found. It streams
     * the file into the .font folder under sdCardPath, then rebuilds the font list with no font
     * selected.
     */
    public final void installFont(Uri uri) {
        String name = fontFileName(queryDisplayName(this, uri, "Font.ttf"), "Font.ttf");
        FileUtils2.copyStream(UriUtils.openStream(uri), new File(AppConfig.sdCardPath + File.separator + ".font/" + name));
        reloadFonts("");
    }

    /**
     * Keeps only the last path segment, so "../x/My.ttf" becomes "My.ttf". An empty name, "." or
     * ".." is replaced by the fallback.
     */
    private static String fontFileName(String displayName, String fallback) {
        String name = new File(displayName).getName();
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            return fallback;
        }
        return name;
    }

    /**
     * Reads the _display_name column of the first row. The cursor is closed on both the normal and
     * the error path. Any Exception is printed, and a null or missing name returns the fallback.
     */
    public final String queryDisplayName(Context context, Uri uri, String fallback) {
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        String name = null;
        try {
            Cursor cursor = resolver.query(uri, null, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        name = cursor.getString(cursor.getColumnIndex("_display_name"));
                    }
                } catch (Throwable e) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable suppressed) {
                            e.addSuppressed(suppressed);
                        }
                    }
                    throw e;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name != null ? name : fallback;
    }

    /**
     * Returns the text between the last "/" and the last "." of the path, so "/x/.font/Abc.ttf"
     * gives "Abc". A path with no dot, a dot before the last slash or null throws inside the try
     * and gives "".
     */
    public String fileNameWithoutExt(String path) {
        try {
            return path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        } catch (Exception e) {
            return "";
        }
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Item 0 is a placeholder with no typeface that the list click treats as the import entry.
     * Real fonts follow, each typeface i paired with FontManager.getFont(i), so both lists must
     * have the same order and length.
     */
    public final void initFontList() {
        fontItems = new ArrayList<>();
        List<Typeface> faces = TypefaceView.getTfList();
        fontItems.add(new FontItem(null, "", false));
        FontManager manager = FontManager.getInstance();
        if (faces == null) {
            FontManager.reloadFonts();
            faces = TypefaceView.getTfList();
        }
        for (int i = 0; i < faces.size(); i++) {
            FontItem item = new FontItem(faces.get(i), manager.getFont(i).getName(), fileNameWithoutExt(manager.getFont(i).getPath()), false);
            fontItems.add(item);
        }

        // Only on first build is item 1 preselected and the adapter attached. This needs at least
        // one loaded typeface, or get(1) throws.
        if (fontAdapter == null) {
            fontItems.get(1).selected = true;
            fontAdapter = new TextFontAdapter(this, fontItems);
            fontListView.setAdapter(fontAdapter);
        }
    }

    /**
     * A non-empty name loses its extension, so "Foo.ttf" matches items named "Foo". A non-empty
     * name without a dot makes substring(0, -1) throw.
     */
    public final void reloadFonts(String selectedName) {
        String fontName = selectedName;
        if (!TextUtils.isEmpty(selectedName)) {
            fontName = selectedName.substring(0, selectedName.lastIndexOf("."));
        }
        Logger.log("fontName = " + fontName);
        FontManager.reloadFonts();
        // The existing list is cleared and refilled rather than replaced, because fontAdapter
        // holds this same list object.
        fontItems.clear();
        List<Typeface> faces = TypefaceView.getTfList();
        FontManager manager = FontManager.getInstance();
        fontItems.add(new FontItem(null, "", false));
        for (int i = 0; i < faces.size(); i++) {
            FontItem item = new FontItem(faces.get(i), manager.getFont(i).getName(), fileNameWithoutExt(manager.getFont(i).getPath()), false);

            // A match is applied to the sticker at once and also queued for onResume. This covers
            // the reload that happens while the font store screen is still in front.
            if (item.name.equals(fontName)) {
                item.selected = true;
                applyTypeface(item.name);
                pendingFontRefresh = true;
                pendingFontName = item.name;
            }
            fontItems.add(item);
        }
        fontAdapter.notifyDataSetChanged();
    }

    public final void setupListeners() {
        stickerView.setCallBack(new AddTextView.StickerActionListener() {
            @Override
            public void onSelectionChanged() {

            }

            @Override
            public void onDelete() {
                // After a delete, the controls are hidden and touch editing on the sticker area is
                // turned back on.
                stickerView.setShowEditButton(true);
                bottomLayout.setVisibility(View.GONE);
                tipView.setVisibility(View.GONE);
                stickerView.setTouchEnabled(true);
            }

            @Override
            public void onScale(float scale) {
                StrokeTextView textView = stickerView.getCurrentSelSticker();
                if (textView != null) {
                    // Maps a pinch scale to the stored size: 1.0 gives 100 and 0.5 gives 50.
                    // applyTextSize uses the inverse formula, so the size slider and the pinch
                    // stay in agreement.
                    float textSize = 50.0f + ((scale - 0.5f) * 100.0f);
                    textView.textInfo.textSize = textSize;
                    if (colorView.adjustView.strokeSeekBar != null) {
                        colorView.adjustView.strokeSeekBar.setProgress((int) textSize);
                    }
                }
            }

            @Override
            public void onDragStart() {

            }

            @Override
            public void onDragEnd() {
                showAdjustPanel();
            }

            @Override
            public void onEditStart() {

            }
        });

        inputTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
                switchTab(0);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the input tab, OK hides the keyboard. With no sticker or non-empty text it
                // returns to the last style tab. With empty text it goes through handleBack when
                // editing, or finishes without saving a new sticker.
                if (isTextTab) {
                    hideKeyboard();
                    StrokeTextView textView = stickerView.getCurrentSelSticker();
                    if (textView == null || !TextUtils.isEmpty(textView.getNormalText())) {
                        switchTab(currentTab);
                    } else if (textView.textInfo.isEdit) {
                        handleBack();
                    } else {
                        finish();
                    }
                } else {
                    handleBack();
                }
            }
        });

        fontTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontTab();
                sendfirebase("editText", "Text_font");
                logEvent("editText", "Text_font");
            }
        });

        textArtTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArtTab();
            }
        });

        colorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorTab();
            }
        });

        huaZiView.setHuaziItemClick(new AddTextHuaZiView.HuaziItemListener() {
            @Override
            public void onItemClick(int position, TextStyle textStyle) {
                // Art presets are ignored while the input tab is active. A null style resets
                // textInfo, and any other style replaces it through applyStyle. Logged positions
                // are 1-based.
                if (isTextTab) {
                    return;
                }
                StrokeTextView textView = stickerView.getCurrentSelSticker();
                sendfirebase("text_art", "selpos" + (position + 1));
                logEvent("text_art", "selpos" + (position + 1));
                if (textView == null) {
                    return;
                }
                if (textStyle == null) {
                    textView.textInfo = textView.textInfo.reset();
                } else {
                    textView.textInfo = applyStyle(textView.textInfo, textStyle);
                }
                textView.invalidate();
            }
        });

        fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isTextTab) {
                    return;
                }
                // The first entry opens a picker for importing a font file.
                if (position == 0) {
                    Intent intent;
                    if (AppConfig.isAndroid10OrAbove()) {
                        intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("font/ttf");
                    } else {
                        intent = new Intent(AddTextActivity.this, AddFontPathActvity.class);
                    }
                    startActivityForResult(intent, 0xEC);
                } else {
                    applyTypeface(fontItems.get(position).name);
                }
            }
        });

        fontStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddTextActivity.this, FontItemActivity.class);
                // The store screen is opened with status 3. A font chosen there comes back through
                // the RefreshFont event.
                intent.putExtra("status", 3);
                startActivity(intent);
            }
        });

        // Each color callback logs its 1-based position and forwards the value to the matching
        // apply method. Those methods act only when a sticker is selected.
        colorView.setOnColorItemClick(new AddTextColorView.ColorItemListener() {
            @Override
            public void onStrokeWidthChanged(int value) {
                Logger.log(value);
                applyStrokeWidth(value);
            }

            @Override
            public void onTextColorSelected(String color, int index) {
                sendfirebase("text_color", "selpos" + (index + 1));
                logEvent("text_color", "selpos" + (index + 1));
                applyTextColor(color, index, false);
            }

            @Override
            public void onTextAlphaChanged(int value) {
                applyTextAlpha(value);
            }

            @Override
            public void onGradientSelected(int gradientState, String[] colors, LinearGradient gradient, int index) {
                sendfirebase("text_Gradient", "selpos" + (index + 1));
                logEvent("text_Gradient", "selpos" + (index + 1));
                applyGradient(gradientState, colors, gradient, index);
            }

            @Override
            public void onJumpColorsSelected(String[] colors, int index) {
                sendfirebase("text_JumpColor", "selpos" + (index + 1));
                logEvent("text_JumpColor", "selpos" + (index + 1));
                applyJumpColors(colors, index);
            }

            @Override
            public void onStrokeColorSelected(String color, int index) {
                sendfirebase("text_strokecolor", "selpos" + (index + 1));
                logEvent("text_strokecolor", "selpos" + (index + 1));
                applyStrokeColor(color, index);
            }

            @Override
            public void onBgColorSelected(String color, int index) {
                sendfirebase("text_bgcolor", "selpos" + (index + 1));
                logEvent("text_bgcolor", "selpos" + (index + 1));
                applyBgColor(color, index, false);
            }

            @Override
            public void onBgAlphaChanged(int value) {
                applyBgAlpha(value);
            }

            @Override
            public void onStyleSelected(int position, TextStyle preset) {
                StrokeTextView textView = stickerView.getCurrentSelSticker();
                sendfirebase("text_ttt", "selpos" + (position + 1));
                logEvent("text_ttt", "selpos" + (position + 1));
                if (textView == null) {
                    return;
                }
                if (preset == null) {
                    textView.textInfo = textView.textInfo.reset();
                } else if (preset.isAddItem) {
                    // Save the current look as a custom style, keeping at most six.
                    logEvent("menu_final", "addDiyTextStyle");
                    TextInfoBean info = textView.textInfo;
                    TextStyle diyPreset = new TextStyle();
                    diyPreset.textColor = info.getTextColors();
                    diyPreset.textAlpha = info.getTextAlpha();
                    diyPreset.textColorIndex = info.getText_color_index();
                    diyPreset.isGradient = info.isGradient();
                    diyPreset.gradientState = info.getGradientState();
                    diyPreset.gradientColors = info.getGradientColors();
                    diyPreset.gradientIndex = info.getText_gradient_index();
                    diyPreset.colorRes = info.getColorRess();
                    diyPreset.isSpan = info.isSpan();
                    diyPreset.jumpColors = info.getJumpColos();
                    diyPreset.curColorRes = info.getCurColorRes();
                    diyPreset.strokeColor = info.getStrokeColors();
                    diyPreset.strokeWidth = info.getStrokeWidth();
                    diyPreset.hasStroke = info.isHasStroke();
                    diyPreset.strokeIndex = info.getText_stroke_index();
                    diyPreset.bgColor = info.getBgColors();
                    diyPreset.bgAlpha = info.getBgAlpha();
                    diyPreset.shadowColor = info.getShadowColor();
                    diyPreset.bgColorIndex2 = info.getBg_color_index();
                    diyPreset.shadowAlpha = info.getShadowColorAlpha();
                    diyPreset.shadowRed = info.getShadowColorRed();
                    diyPreset.shadowGreen = info.getShadowColorGreen();
                    diyPreset.shadowBlue = info.getShadowColorBlue();
                    diyPreset.shadowDxFloat = info.getmShadowDx();
                    diyPreset.shadowDyFloat = info.getmShadowDy();
                    diyPreset.shadowBlur = info.getmShadowRadius();
                    diyPreset.shadowRadius = info.getShadowRadius();
                    diyPreset.shadowAngle = info.getShadowAngle();
                    diyPreset.shadowColorIndex = info.getShadowColorIndex();
                    diyPreset.hasShadow = info.isHasShadow();
                    diyPreset.timestamp = System.currentTimeMillis();
                    Type listType = new TypeToken<List<TextStyle>>() {}.getType();
                    // The saved list is stored as JSON under "TTTDiyStyle". An empty stored string
                    // makes Gson return null, which is replaced by a new list.
                    List<TextStyle> existingList = AppConfig.gson.fromJson(
                            AppConfig.settingsStore.getString("TTTDiyStyle", ""),
                            listType
                    );
                    if (existingList == null) {
                        existingList = new ArrayList<>();
                    }
                    // An equal style is removed first so that saving it again moves it to the end.
                    // The loop stops right after the remove, so the list is not changed during
                    // further iteration.
                    for (TextStyle item : existingList) {
                        if (item.isSame(diyPreset)) {
                            existingList.remove(item);
                            break;
                        }
                    }
                    existingList.add(diyPreset);
                    // Example: six saved styles plus the new one make seven, so index 0, the
                    // oldest, is dropped.
                    if (existingList.size() > 6) {
                        existingList.remove(0);
                    }
                    String json = AppConfig.gson.toJson(existingList);
                    AppConfig.settingsStore.putString("TTTDiyStyle", json);
                    colorView.loadDiyStyles();
                } else {
                    textView.textInfo = applyStyle(textView.textInfo, preset);
                }

                sendfirebase("onTTTClickItem", "createEmptyView : w = " + textView.getWidth() + "  h = " + textView.getHeight());
                textView.invalidate();
            }
        });

        // Case mode codes are 1 normal, 2 upper, 3 capitalize and 4 lower, and syncControls uses
        // the same codes for the radios. Each callback calls the method shown in its body, and
        // that call, not the callback name, decides which property changes.
        colorView.adjustView.setonSeekBarChangeListener(new AddTextAdjustView.AdjustListener() {
            @Override
            public void onRotateClick() {
                sendfirebase("text_case", "toFirstUpcase");
                logEvent("text_case", "toFirstUpcase");
                applyCapitalize();
            }

            @Override
            public void onMoveClick() {
                sendfirebase("text_case", "toLowerCase");
                logEvent("text_case", "toLowerCase");
                applyLowerCase();
            }

            @Override
            public void onResetClick() {
                sendfirebase("text_case", "toUpperCase");
                logEvent("text_case", "toUpperCase");
                setUpperCase();
            }

            @Override
            public void onPresetClick() {
                sendfirebase("text_case", "toNormalCase");
                logEvent("text_case", "toNormalCase");
                applyNormalCase();
            }

            @Override
            public void onLetterSpacingChanged(int value) {
                applyLetterSpacing(value);
            }

            @Override
            public void onLineSpacingChanged(int value) {
                // The line-spacing callback drives the shadow Dy setter.
                applyShadowDy(value);
            }

            @Override
            public void onAlphaChanged(float factor) {
                // The alpha callback drives the text size and scale.
                applyTextSize(factor);
            }

            @Override
            public void onCurveChanged(int y) {
                // The curve callback drives the line spacing multiplier.
                applyLineSpacing(y);
            }

            @Override
            public void onAlignChanged(int position) {
                sendfirebase("text_gravity", "type \uff1a" + position);
                logEvent("text_gravity", "type \uff1a" + position);
                applyGravity(position);
            }

            @Override
            public void onStrokeChanged(int y) {
                // The stroke callback drives the shadow radius.
                applyShadowRadius(y);
            }

            @Override
            public void onColorSelected(int index, String color) {
                sendfirebase("text_shadowcolor", "selpos" + (index + 1));
                logEvent("text_shadowcolor", "selpos" + (index + 1));
                applyShadowColor(index, color);
            }

            @Override
            public void onShadowChanged(int y) {
                applyShadowAlpha(y);
            }

            @Override
            public void onRotationChanged(int y) {
                StrokeTextView textView = stickerView.getCurrentSelSticker();
                if (null == textView) {
                    return;
                }
                textView.updateShadowOffset(y);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The raw text always goes into initText, and the stored case mode is applied again so
            // the displayed text follows it. With no sticker selected, a new one is created
            // holding the text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editText.getGravity();
                StrokeTextView textView = stickerView.getCurrentSelSticker();
                if (textView != null) {
                    textView.textInfo.initText = s.toString();
                    if (textView.textInfo.getmCaseIndex() == 1) {
                        applyNormalCase();
                    } else if (textView.textInfo.getmCaseIndex() == 2) {
                        setUpperCase();
                    } else if (textView.textInfo.getmCaseIndex() == 3) {
                        applyCapitalize();
                    } else if (textView.textInfo.getmCaseIndex() == 4) {
                        applyLowerCase();
                    }
                } else {
                    stickerView.addText(s.toString(), 1);
                }
                updateButtonsEnabled(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text goes through the watcher, so the sticker text is cleared and
                // the style tabs are disabled.
                editText.setText("");
            }
        });
    }

    /**
     * Switches the sticker to per-span coloring and uses the first color as the base color, so the
     * array must not be empty. With markCustom set, the colors are also kept as the sticker's
     * color resource and in lastColors.
     */
    public void applyTextColors(String[] hexColors, boolean markCustom) {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        textView.setIsSpan(true);
        textView.setGradient(false);
        textView.setTextColor(Color.parseColor(hexColors[0]));
        if (markCustom) {
            lastColors = hexColors;
            textView.setColorRes(hexColors);
        }
        textView.setTextSikpColos(hexColors);
        refreshSticker();
    }

    public final void applyGradient(int mode, String[] hexColors, LinearGradient gradient, int index) {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        // The solid-color index is set to -1 so that syncControls highlights the palette entry
        // instead of a solid color.
        textView.textInfo.setGradientState(mode);
        textView.textInfo.setGradientColors(hexColors);
        textView.setIsSpan(false);
        textView.setGradient(true);
        textView.textInfo.setText_gradient_index(index);
        textView.textInfo.setText_color_index(-1);
        textView.refresh();
    }

    /**
     * Jump colors share the gradient index with the palette list. Their colors go through
     * applyTextColors with markCustom set, which keeps them as the base for later alpha changes.
     */
    public final void applyJumpColors(String[] hexColors, int index) {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null != stickerView && null != textView) {
            textView.textInfo.setText_gradient_index(index);
            textView.textInfo.setJumpColos(hexColors);
            textView.textInfo.setText_color_index(-1);
            applyTextColors(hexColors, true);
        }
    }

    public final void applyBgColor(String hex, int index, boolean flag) {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        textView.setBgColor(hex);
        // Passing flag=true changes the color without recording the selected index.
        if (!flag) {
            textView.textInfo.setBg_color_index(index);
        }
    }

    public final void applyStrokeColor(String hex, int position) {
        if (null == stickerView.getCurrentSelSticker()) {
            return;
        }
        stickerView.getCurrentSelSticker().setStrokeColor(hex);
        stickerView.getCurrentSelSticker().textInfo.setText_stroke_index(position);
    }

    /**
     * The width is always stored, but a stroke is drawn only from 20 up: 19 turns it off and 20
     * turns it on.
     */
    public final void applyStrokeWidth(int width) {
        if (null == stickerView.getCurrentSelSticker()) {
            return;
        }
        stickerView.getCurrentSelSticker().setStrokeWidth(width);
        if (width < 20) {
            stickerView.getCurrentSelSticker().setHasStroke(false);
        } else {
            stickerView.getCurrentSelSticker().setHasStroke(true);
        }
    }

    public final void applyBgAlpha(int alpha) {
        if (null == stickerView.getCurrentSelSticker()) {
            return;
        }
        stickerView.getCurrentSelSticker().setBgAlpha(alpha);
    }

    public final void applyShadowColor(int index, String hex) {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        textView.textInfo.setShadowColorIndex(index);
        // Index 0 means no shadow. Any other index parses the hex string and passes its red, green
        // and blue parts to the sticker.
        if (index != 0) {
            textView.textInfo.setHasShadow(true);
            int color = Color.parseColor(hex);
            textView.setShadowColorRgb(Color.red(color), Color.green(color), Color.blue(color));
        } else {
            textView.textInfo.setHasShadow(false);
            textView.refresh();
        }
    }

    public final void applyShadowAlpha(int alpha) {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null != textView) {
            textView.setShadowColorAlpha(alpha);
        }
    }

    public final void applyShadowDy(int dy) {
        if (null == stickerView.getCurrentSelSticker()) {
            return;
        }
        stickerView.getCurrentSelSticker().setmShadowDy(dy);
    }

    public final void applyShadowRadius(int radius) {
        if (null == stickerView.getCurrentSelSticker()) {
            return;
        }
        stickerView.getCurrentSelSticker().setmShadowRadius(radius);
    }

    public final void applyLetterSpacing(int value) {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        // The value is stored raw, but the letter spacing is value/200 em, so 40 gives 0.2. Below
        // Lollipop nothing is applied or stored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setLetterSpacing(((float) value) / 200.0F);
            textView.setMyLetterSpacing((float) value);
            refreshSticker();
        }
    }

    public final void applyLineSpacing(int spacing) {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        // The multiplier is 1 + spacing/50, so 25 gives 1.5. The raw value is kept for
        // syncControls.
        textView.setLineSpacing(0.0F, 1.0F + ((float) spacing / 50.0F));
        textView.setSpcaingMult((float) spacing);
        refreshSticker();
    }

    public final void applyGravity(int position) {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        // Choosing the alignment already in effect does nothing.
        if (textView.textInfo.getGravityType() == position) {
            return;
        }
        textView.setMyAlignment(position);
        textView.textInfo.setGravityType(position);
    }

    public final void applyCapitalize() {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        textView.setCaseIndex(3);
        if (TextUtils.isEmpty(textView.textInfo.initText)) {
            textView.setNormalText("");
            return;
        }
        // Works word by word on the text split at spaces. Each non-empty word is lowercased with
        // its first letter raised, followed by one space, so "hello  WORLD" becomes "Hello World
        // ". A text of only spaces splits into no words and leaves the displayed text unchanged.
        String[] words = textView.textInfo.initText.split(" ");
        if (words.length == 0) {
            return;
        }
        StringBuilder result = new StringBuilder();
        Logger.log(TextUtils.isEmpty("\n"));
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if (word.contains("\n")) {
                // Newline-joined parts keep their line breaks: "a\nb" becomes "A\nB ". Empty parts
                // from a blank line add a plain "\n".
                String[] lines = word.split("\n");
                for (int j = 0; j < lines.length; j++) {
                    String line = lines[j];
                    if (!TextUtils.isEmpty(line)) {
                        String capitalized = line.toLowerCase();
                        capitalized = Character.toUpperCase(capitalized.charAt(0)) + capitalized.substring(1);
                        if (j != lines.length - 1) {
                            result.append(capitalized + "\n");
                        } else {
                            result.append(capitalized + " ");
                        }
                    } else {
                        result.append("\n");
                    }
                }
            } else {
                if (!TextUtils.isEmpty(word)) {
                    String capitalized = word.toLowerCase();
                    capitalized = Character.toUpperCase(capitalized.charAt(0)) + capitalized.substring(1);
                    result.append(capitalized + " ");
                } else {
                    result.append(word);
                }
            }
        }
        Logger.log("sb.toString() = " + result.toString());
        textView.setNormalText(result.toString());
    }

    public final void setUpperCase() {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        textView.setCaseIndex(2);
        // Always derived from initText, so switching case modes never loses the original letters.
        textView.setNormalText(TextUtils.isEmpty(textView.textInfo.initText) ? "" : textView.textInfo.initText.toUpperCase());
    }

    public final void applyLowerCase() {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        textView.setCaseIndex(4);
        textView.setNormalText(TextUtils.isEmpty(textView.textInfo.initText) ? "" : textView.textInfo.initText.toLowerCase());
    }

    public final void applyNormalCase() {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        textView.setCaseIndex(1);
        textView.setNormalText(textView.textInfo.initText);
    }

    public final void applyTextSize(float size) {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        // Stores the size and converts it back to a view scale, the inverse of onScale: 100 gives
        // 1.0. The scale is floored at 0.2, so 20 and 10 both give 0.2.
        textView.textInfo.textSize = size;
        float scale = 0.5f + ((size - 50.0f) / 100.0f);
        if (scale < 0.2f) {
            scale = 0.2f;
        }
        textView.setScaleX(scale);
        textView.setScaleY(scale);
        textView.invalidate();
    }

    public final void applyTypeface(String fontName) {
        Logger.log("name = " + fontName);
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        Typeface typeface = null;
        // Exactly the items whose name equals fontName end up selected. A match also supplies the
        // typeface and a path built from sdCardPath and the item's tag. With no match, the
        // typeface stays as it was but the name is still recorded.
        for (FontItem item : fontItems) {
            if (fontName.equals(item.name)) {
                item.selected = true;
                typeface = item.typeface;
                textView.textInfo.setTypeFacePath(AppConfig.sdCardPath + "/" + item.tag);
            } else {
                item.selected = false;
            }
        }
        if (typeface != null) {
            textView.setTextTypeFace(typeface);
        }
        textView.textInfo.setTypeFaceName(fontName);
        fontAdapter.notifyDataSetChanged();
        sendfirebase("typeface", fontName);
        refreshSticker();
    }

    public final void applyTextColor(String hex, int index, boolean flag) {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        // The displayed text is written back as normal text before the span and gradient modes are
        // turned off. With flag false, the solid index is recorded and the gradient index cleared.
        textView.setNormalText(textView.getText().toString());
        textView.setIsSpan(false);
        textView.setGradient(false);
        textView.setMyTextColor(hex);
        if (!flag) {
            textView.textInfo.setText_color_index(index);
            textView.textInfo.setText_gradient_index(-1);
        }
    }

    /**
     * Pads a one-character hex string, so "f" becomes "0f".
     */
    public static String padToTwoDigits(String s) {
        return s.length() == 1 ? "0" + s : s;
    }

    public final void applyTextAlpha(int alpha) {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        if (textView.textInfo.isSpan()) {
            // Prefix each span color with the alpha as a two-digit hex value.
            String[] alphaColors = new String[textView.textInfo.getCurColorRes().length];
            for (int i = 0; i < textView.textInfo.getCurColorRes().length; i++) {
                alphaColors[i] = textView.textInfo.getCurColorRes()[i].replace("#", "#" + padToTwoDigits(Integer.toHexString(alpha)));
            }
            applyTextColors(alphaColors, false);
        }
        textView.setTextAlpha(alpha);
        // If the text alpha is now below the shadow alpha, the shadow alpha is lowered to match.
        if (textView.textInfo.getTextAlpha() < textView.textInfo.getShadowColorAlpha()) {
            textView.setShadowColorAlpha(alpha);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("requestCode = " + requestCode + "  resultCode = " + resultCode);
        // Any other request code or a cancel does nothing.
        if (requestCode != 0xEC || resultCode != RESULT_OK) {
            return;
        }
        // On Android 10 and above, the chosen document is copied in. Older versions only rescan
        // the fonts.
        if (AppConfig.isAndroid10OrAbove()) {
            installFont(data.getData());
        } else {
            reloadFonts("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes all sticker views from the container, resets the back guard, closes the keyboard
        // popup and stops receiving events.
        stickerView.stickerContainer.removeAllViews();
        processing = false;
        if (null != keyboardHelper) {
            keyboardHelper.dismiss();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Loads the selected sticker's settings into every control. Each color list clears its rings
     * and marks the stored index. For text colors and palettes -1 marks nothing, while the stroke,
     * background and shadow lists fall back to item 0. Every stored index must be within its list.
     */
    public final void syncControls() {
        StrokeTextView textView = stickerView.getCurrentSelSticker();
        if (null == textView) {
            return;
        }
        colorView.showDefaultPanel();
        if (!TextUtils.isEmpty(textView.textInfo.getTypeFaceName())) {
            for (FontItem item : fontItems) {
                if (textView.textInfo.getTypeFaceName().equals(item.name)) {
                    item.selected = true;
                } else {
                    item.selected = false;
                }
            }
        }
        fontAdapter.notifyDataSetChanged();

        for (TextEffectItem item : colorView.solidColors) {
            item.round = false;
        }
        if (textView.textInfo.getText_color_index() != -1) {
            colorView.solidColors.get(textView.textInfo.getText_color_index()).round = true;
        }
        colorView.solidAdapter.notifyDataSetChanged();

        for (TextEffectItem item : colorView.palettes) {
            item.round = false;
        }
        if (textView.textInfo.getText_gradient_index() != -1) {
            colorView.palettes.get(textView.textInfo.getText_gradient_index()).round = true;
        }
        colorView.paletteAdapter.notifyDataSetChanged();

        colorView.fillProgress = textView.textInfo.getTextAlpha();
        colorView.seekBar.setProgress(colorView.fillProgress);

        for (TextEffectItem item : colorView.strokeColors) {
            item.round = false;
        }
        if (textView.textInfo.getText_stroke_index() != -1) {
            colorView.strokeColors.get(textView.textInfo.getText_stroke_index()).round = true;
        } else {
            colorView.strokeColors.get(0).round = true;
        }
        colorView.strokeAdapter.notifyDataSetChanged();
        colorView.strokeProgress = (int) textView.textInfo.getStrokeWidth();

        for (TextEffectItem item : colorView.gradientColors) {
            item.round = false;
        }
        if (textView.textInfo.getBg_color_index() != -1) {
            colorView.gradientColors.get(textView.textInfo.getBg_color_index()).round = true;
        } else {
            colorView.gradientColors.get(0).round = true;
        }
        colorView.gradientAdapter.notifyDataSetChanged();
        colorView.gradientProgress = textView.textInfo.getBgAlpha();

        // The seekbar pairings mirror the adjust listener: spacing values feed the shadow and
        // curve bars, the blur value feeds the line-spacing bar, and a stored size of 0 leaves the
        // size bar where it is.
        colorView.adjustView.shadowSeekBar.setProgress((int) textView.textInfo.getmSpcaing());
        colorView.adjustView.curveSeekBar.setProgress((int) textView.textInfo.getSpcaingMult());
        float textSize = textView.textInfo.textSize;
        if (textSize != 0.0f) {
            colorView.adjustView.strokeSeekBar.setProgress((int) textSize);
        }
        colorView.adjustView.lineSpacingSeekBar.setProgress((int) textView.textInfo.getmShadowRadius());
        colorView.adjustView.letterSpacingSeekBar.setProgress((int) textView.textInfo.getShadowRadius());
        colorView.adjustView.rotationSeekBar.setProgress((int) textView.textInfo.getShadowAngle());
        colorView.adjustView.alphaSeekBar.setProgress(textView.textInfo.getShadowColorAlpha());
        for (TextEffectItem item : colorView.adjustView.colorItems) {
            item.round = false;
        }
        if (textView.textInfo.getShadowColorIndex() != -1) {
            colorView.adjustView.colorItems.get(textView.textInfo.getShadowColorIndex()).round = true;
        } else {
            colorView.adjustView.colorItems.get(0).round = true;
        }
        colorView.adjustView.colorAdapter.notifyDataSetChanged();
        // Checks the radio that matches case modes 1 to 4, the same pairing the adjust listener
        // uses.
        if (textView.textInfo.getmCaseIndex() == 1) {
            colorView.adjustView.presetRadio.setChecked(true);
        } else if (textView.textInfo.getmCaseIndex() == 2) {
            colorView.adjustView.resetRadio.setChecked(true);
        } else if (textView.textInfo.getmCaseIndex() == 3) {
            colorView.adjustView.moveRadio.setChecked(true);
        } else if (textView.textInfo.getmCaseIndex() == 4) {
            colorView.adjustView.rotateRadio.setChecked(true);
        }
        colorView.adjustView.setGravity(textView.textInfo.curGravity);
    }

    @Override
    public void finish() {
        // Clears the inherited finish-animation flag and passes 0, 0 to overridePendingTransition,
        // so the screen closes without a transition.
        useanimfinish = false;
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Subscribe
    public void onEventMainThread(Map<String, Object> map) {
        // The map's "type" decides the action. "edit_text" carries the sticker view and its
        // TextInfoBean, and "RefreshFont" carries a font file name with an extension.
        String eventType = (String) map.get("type");
        if ("edit_text".equals(eventType)) {
            final StrokeTextView textView = (StrokeTextView) map.get("text_sticker");
            Logger.log("strokeTextView scaleX = " + textView.getScaleX());
            TextInfoBean info = (TextInfoBean) map.get("textStickeBean");
            // The sticker is attached before any style is applied, because each apply method works
            // on the current selection.
            textView.textInfo = info;
            stickerView.addSticker(textView);
            Logger.log("textStickeBean.isAlreadDrag = " + info.isAlreadDrag);
            textView.setAlreadyDrag(info.isAlreadDrag);
            if (info != null) {
                textView.setNormalText(info.getNormalText());
                if (!TextUtils.isEmpty(info.getTypeFaceName())) {
                    applyTypeface(info.getTypeFaceName());
                }
                // The solid color is restored only when neither gradient nor span mode is set.
                // Otherwise gradient is restored first, then span.
                if (!info.isGradient() && !info.isSpan()) {
                    if (info.getText_color_index() != -1) {
                        applyTextColor(colorView.solidColorHexes[info.getText_color_index()], info.getText_color_index(), false);
                    }
                } else {
                    if (info.getGradientColors() != null && info.isGradient()) {
                        applyGradient(info.getGradientState(), info.getGradientColors(), null, info.getText_gradient_index());
                    } else if (info.isSpan()) {
                        applyJumpColors(info.getJumpColos(), info.getText_gradient_index());
                    }
                }
                applyShadowAlpha(info.getShadowColorAlpha());
                // Alpha is applied after the colors so that span colors get their alpha prefix.
                applyTextAlpha(info.getTextAlpha());
                // Background and stroke indices are one ahead of solidColorHexes, so index 0 has
                // no hex entry and is skipped along with -1.
                if (info.getBg_color_index() != -1 && info.getBg_color_index() != 0) {
                    applyBgColor(colorView.solidColorHexes[info.getBg_color_index() - 1], info.getBg_color_index(), false);
                }
                applyBgAlpha(info.getBgAlpha());
                if (info.getText_stroke_index() != -1 && info.getText_stroke_index() != 0) {
                    applyStrokeColor(colorView.solidColorHexes[info.getText_stroke_index() - 1], info.getText_stroke_index());
                }
                applyStrokeWidth((int) info.getStrokeWidth());
                applyGravity(info.getGravityType());
                applyLineSpacing((int) info.getSpcaingMult());
                applyLetterSpacing((int) info.getmSpcaing());
                applyShadowDy((int) info.getShadowRadius());
                applyShadowRadius((int) info.getmShadowRadius());
                if (info.width != 0 || info.height != 0) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
                    params.width = info.width;
                    // Width is restored exactly. Height is WRAP_CONTENT, so it follows the
                    // restored text and spacing.
                    params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    textView.setLayoutParams(params);
                }
            }
            // Posted so that syncControls and the stored rect see the sticker after layout with
            // its restored width.
            stickerView.post(new Runnable() {
                @Override
                public void run() {
                    syncControls();
                    textView.setVisibility(View.VISIBLE);
                    textView.lastRect = textView.getRect();
                }
            });
            // Setting the field's text runs the watcher, which copies it into initText and applies
            // the stored case mode again.
            editText.setText(info.getNormalText());
            editText.setSelection(info.getNormalText().length());
        } else if ("RefreshFont".equals(eventType)) {
            String fontName = (String) map.get("fontName");
            CrashLogger.writeLog("select font name " + fontName);
            Logger.log("RefreshFont " + fontName);
            reloadFonts(fontName);
        }
    }

    @Override
    public String getname() {
        return "AddTextActivity";
    }

    @Override
    public void dodestory() {
        Logger.trace();
    }

    /**
     * Resets the old info and copies every preset field into it. It also moves
     * colorView.strokeProgress to the preset's stroke width. Several fields take a preset value of
     * a different name, such as textSize from letterSpacing and offsetX from shadowDx, so follow
     * the assignments rather than the names.
     */
    public TextInfoBean applyStyle(TextInfoBean oldInfo, TextStyle presetInfo) {
        TextInfoBean info = oldInfo.reset();
        info.setTextColors(presetInfo.textColor);
        info.setTextAlpha(presetInfo.textAlpha);
        info.setText_color_index(presetInfo.textColorIndex);
        info.setGradient(presetInfo.isGradient);
        info.setGradientState(presetInfo.gradientState);
        info.setGradientColors(presetInfo.gradientColors);
        info.setText_gradient_index(presetInfo.gradientIndex);
        info.setColorRess(presetInfo.colorRes);
        info.setSpan(presetInfo.isSpan);
        info.setJumpColos(presetInfo.jumpColors);
        info.setCurColorRes(presetInfo.curColorRes);
        info.setStrokeColors(presetInfo.strokeColor);
        info.setStrokeWidth(presetInfo.strokeWidth);
        colorView.strokeProgress = (int) presetInfo.strokeWidth;
        info.setHasStroke(presetInfo.hasStroke);
        info.setText_stroke_index(presetInfo.strokeIndex);
        info.setBgColors(presetInfo.bgColor);
        info.setBgAlpha(presetInfo.bgAlpha);
        info.setBg_color_index(presetInfo.bgColorIndex2);
        info.setShadowColor(presetInfo.shadowColor);
        info.setShadowColorAlpha(presetInfo.shadowAlpha);
        info.setShadowColorRed(presetInfo.shadowRed);
        info.setShadowColorGreen(presetInfo.shadowGreen);
        info.setShadowColorBlue(presetInfo.shadowBlue);
        info.setmShadowDx(presetInfo.shadowDxFloat);
        info.setmShadowDy(presetInfo.shadowDyFloat);
        info.setmShadowRadius(presetInfo.shadowBlur);
        info.setShadowRadius(presetInfo.shadowRadius);
        info.setShadowAngle(presetInfo.shadowAngle);
        info.setShadowColorIndex(presetInfo.shadowColorIndex);
        info.setHasShadow(presetInfo.hasShadow);
        info.setRound(presetInfo.round);
        info.isFlower = presetInfo.isFlower;
        info.offsetX = presetInfo.shadowDx;
        info.offsetY = presetInfo.shadowDy;
        info.setBottomTextColor(presetInfo.bgColorIndex);
        info.bottomTextStrokeWidth = presetInfo.scale;
        info.shaderpath = presetInfo.fontPath;
        info.textSize = presetInfo.letterSpacing;
        return info;
    }

    /**
     * Writes the action and label only to CrashLogger's log.
     */
    public final void logEvent(String action, String label) {
        CrashLogger.writeLog(action + " - [" + label + "]");
    }

    public final void refreshSticker() {
        if (stickerView.getCurrentSelSticker() == null) {
            return;
        }
        // Posted so markSizeChanged runs after the layout that a text or spacing change has
        // queued.
        stickerView.getCurrentSelSticker().post(new Runnable() {
            @Override
            public void run() {
                stickerView.getCurrentSelSticker().markSizeChanged();
            }
        });
    }

    public final void setupKeyboardListener() {
        KeyboardHeightPopup helper = new KeyboardHeightPopup(this);
        helper.show();
        helper.setListener(new KeyboardHeightPopup.HeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                // Example: with 700 stored, a report of 1300 differs by 600 and is ignored. Any
                // height is accepted while the stored value is 0.
                int saved = AppConfig.settingsStore.getInt("keyboard_height", 0);
                // Ignore sudden large jumps over the stored keyboard height.
                if (saved != 0) {
                    int diff = height - saved;
                    if (diff > 500) {
                        return;
                    }
                }
                // Height 0 means the keyboard is hidden, so the last style tab returns. Any other
                // height selects the input tab, first moving currentTab from 0 to 1.
                if (height == 0) {
                    switchTab(currentTab);
                } else {
                    if (currentTab == 0) {
                        currentTab = 1;
                    }
                    switchTab(0);
                }

                if (height != 0) {
                    // Heights below 274 dp are raised to 274 dp. When the result differs from the
                    // stored value, it is stored, the input area is resized to it and the sticker
                    // is moved again.
                    if (height < DensityUtils.dpToPx(274.0f)) {
                        height = DensityUtils.dpToPx(274.0f);
                    }
                    if (saved != height) {
                        AppConfig.settingsStore.putInt("keyboard_height", height);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputLayout.getLayoutParams();
                        params.height = height;
                        inputLayout.setLayoutParams(params);
                        adjustPanelPosition();
                    }
                }
            }
        });
        keyboardHelper = helper;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies a font queued by reloadFonts once this screen is in front again.
        if (pendingFontRefresh) {
            pendingFontRefresh = false;
            applyTypeface(pendingFontName);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here: it goes to handleBack and super is not called for it.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        handleBack();
        return false;
    }
}
