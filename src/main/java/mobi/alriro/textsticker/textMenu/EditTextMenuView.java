/*
 * Hosts the text-sticker style editor as a tabbed panel with five tabs: keyboard, font, colour,
 * art and animation. Each user choice is applied to the sticker currently selected in the bound
 * AddTextView and mirrored into that sticker's textInfo. bindView must run before anything else,
 * because it stores the AddTextView and then inflates the views, builds the font list and wires
 * the listeners in that order. setinfo loads a sticker and replays its saved style through the
 * same apply and set methods, then syncControls copies textInfo back into the tab widgets. A
 * keyboard-height popup drives switchTab, so the soft keyboard opening or closing flips between
 * the keyboard panel and the last style tab held in currentTab. Leaving goes through closeEditor,
 * which notifies the callback and hides both views.
 */
package mobi.alriro.textsticker.textMenu;

import android.animation.ObjectAnimator;
import android.app.Activity;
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
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import resources.DrawableRes;
import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;
import keyboard.KeyboardHeightPopup;
import adapters.FontItemAdapter;
import font.model.FontItem;
import font.model.TextEffectItem;
import font.model.TextStyle;
import app.sticker.bitmap.StrokeTextView;
import slideshow.base.lib.res.BaseStringRes;
import app.util3.AppConfig;
import app.util3.AnalyticsLogger;
import app.util3.TouchEffects;
import app.font.FontManager;
import app.font.TypefaceView;
import app.download.DownBean;
import app.download.FileDownloader;
import app.log.CrashLogger;
import app.log.DownloadListenerAdapter;
import app.base.BaseActivity;
import sticker.item.StickerItem;

import mobi.alriro.textsticker.newText.AddTextActivity;
import mobi.alriro.textsticker.newText.view.AddTextAdjustView;
import mobi.alriro.textsticker.newText.view.AddTextColorView;
import mobi.alriro.textsticker.newText.view.AddTextHuaZiView;
import mobi.alriro.textsticker.newText.view.AddTextSeekBarView;
import mobi.alriro.textsticker.newText.view.AddTextView;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.basecontent.View.edit.EditTextAnimationView;
import jalverix.photomusic.slideshow.basecontent.shopping.FontItemActivity;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.view.SuperImageview;

public class EditTextMenuView extends RelativeLayout {
    /**
     * Canvas that owns the stickers; almost every method reads getCurrentSelSticker from it.
     * bindView sets it and releaseView clears it, and the editing methods dereference it without a
     * null check, so they may only run between those two calls.
     */
    public AddTextView addTextView;
    /**
     * Colour array most recently passed to applyTextColors with isRefresh true; the same array is
     * handed to the sticker's setColorRes.
     */
    public String[] lastColors;
    /**
     * Created by initKeyboardPopup and reports soft-keyboard height changes; releaseView dismisses
     * it and detaches its listener and activity.
     */
    public KeyboardHeightPopup keyboardPopup;
    /**
     * True exactly while switchTab's last target was 0, the keyboard tab. The OK button uses it to
     * decide between leaving the keyboard and confirming, and font-grid and art clicks are ignored
     * while it is true.
     */
    public boolean panelVisible;
    /**
     * Last style tab shown, 1 to 4; switchTab writes it for those tabs only. The keyboard popup
     * reopens this tab when the keyboard hides, and turns a value of 0 into 1 before showing the
     * keyboard tab.
     */
    public int currentTab;
    /**
     * Lets openTextEditor's save-and-close step run once per showing of this view;
     * setVisibility(VISIBLE) resets it to false.
     */
    public boolean editing;
    public List<FontItem> fontItems;
    public RelativeLayout keyboardContainer;
    public RelativeLayout inputLayout;
    public EditText editText;
    public SuperImageview clearButton;
    public SuperImageview okButton;
    public TextView tabKeyboard;
    public TextView tabFont;
    public TextView tabColor;
    public TextView tabArt;
    public TextView tabAnim;
    /**
     * Plain value held for getUserChangeAnimalTime and setUserChangeAnimalTime; nothing else in
     * this class reads it.
     */
    public int animalTime;
    public View animationTab;
    public View fontTab;
    /**
     * View that animatePanelOut bounces to draw attention when the animation icon or bottom panel
     * is showing.
     */
    public View animTarget;
    /**
     * Its visibility and that of bottomPanel are set by setAnimPanelVisible. While either is
     * visible, openTextEditor plays the bounce instead of closing, and tapping the icon opens the
     * purchase screen.
     */
    public LottieAnimationView animIcon;
    public View bottomPanel;
    /**
     * Receiver registered through setOnfinish; findfont is called from the local-font button and
     * finish from closeEditor.
     */
    public FontMenuCallback menuCallback;
    public FontItemAdapter fontAdapter;
    /**
     * Filled by reloadFonts with the name of the rebuilt font item that matched the requested
     * file, or left empty when none matched.
     */
    public String selectedFontName;
    public GridView fontGrid;
    public SuperImageview fontStoreButton, localFontButton;
    public AddTextColorView colorView;
    public AddTextHuaZiView artView;
    public EditTextAnimationView animView;
    /**
     * Distance the canvas is lifted, computed by adjustPanelPosition; the canvas is animated to
     * its negative value.
     */
    public float translationDistance;
    public LinearLayout bottomLayout;
    /**
     * Container shown only while the keyboard tab (0) is active; switchTab hides it for every
     * other tab.
     */
    public View keyboardPanel;

    /**
     * Left-pads a one-character hex string with "0" so an alpha byte always takes two digits. For
     * example, Integer.toHexString(10) gives "a", which becomes "0a"; "ff" and strings of any
     * other length, including empty, are returned as given.
     */
    public static String padToTwoDigits(String hexValue) {
        if (hexValue.length() == 1) {
            hexValue = "0" + hexValue;
        }
        return hexValue;
    }

    /**
     * Every analytics event from this menu goes under the fixed category "edittextnew", with the
     * caller's action and description.
     */
    public void logEditEvent(String action, String desc) {
        AnalyticsLogger.logClickEvent("edittextnew", action, desc);
    }

    /**
     * Casts the context to Activity, so this view must be inflated inside an Activity for the
     * purchase screen to open.
     */
    private void onAnimIconClick(View view) {
        AppConfig.openBuyActivity((Activity) getContext());
    }

    /**
     * Does nothing when no callback has been registered through setOnfinish.
     */
    private void onLocalFontClick(View v) {
        if (menuCallback != null) {
            menuCallback.findfont();
        }
    }

    /**
     * Callback for the host: findfont is triggered by the local-font button, and finish is called
     * by closeEditor just before both views are hidden.
     */
    public static interface FontMenuCallback {
        void findfont();

        void finish();
    }

    /**
     * Like the other private setters below, this returns quietly when no sticker is selected, so
     * slider events that arrive with an empty canvas are dropped.
     */
    private void setBgAlpha(int alpha) {
        if (null == addTextView.getCurrentSelSticker()) {
            return;
        }
        addTextView.getCurrentSelSticker().setBgAlpha(alpha);
    }

    /**
     * With isRefresh true only the drawn background colour changes; with false the index is also
     * recorded so restoreStickerStyle and syncControls can find the swatch again. Restore code
     * stores this index one above its position in solidColorHexes, with 0 and -1 meaning no
     * background.
     */
    public final void applyBgColor(String color, int index, boolean isRefresh) {
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {
            return;
        }
        sticker.setBgColor(color);
        if (!isRefresh) {
            sticker.textInfo.setBg_color_index(index);
        }
    }

    /**
     * The width also decides whether the outline is drawn at all: 19 or less turns it off and 20
     * or more turns it on. setinfo re-applies the saved on/off flag afterwards so that this
     * threshold does not override it.
     */
    private void setOutLineWidth(int width) {
        if (null == addTextView.getCurrentSelSticker()) {
            return;
        }
        addTextView.getCurrentSelSticker().setStrokeWidth(width);
        if (width < 20) {
            addTextView.getCurrentSelSticker().setHasStroke(false);
        } else {
            addTextView.getCurrentSelSticker().setHasStroke(true);
        }
    }

    /**
     * Unlike applyBgColor, the index is recorded on every call, so a restore through this method
     * rewrites the same index it read.
     */
    public final void applyStrokeColor(String color, int index) {
        if (null == addTextView.getCurrentSelSticker()) {
            return;
        }
        addTextView.getCurrentSelSticker().setStrokeColor(color);
        addTextView.getCurrentSelSticker().textInfo.setText_stroke_index(index);
    }

    /**
     * Despite the name, only the shadow's alpha is passed on here; the RGB part is set by
     * applyShadowColor.
     */
    private void setShadowColor(int alpha) {
        StrokeTextView tv = addTextView.getCurrentSelSticker();
        if (tv != null) {
            tv.setShadowColorAlpha(alpha);
        }
    }

    /**
     * Receives the line-spacing callback from the adjust panel and the saved shadow radius during
     * restores, and passes the integer on unchanged.
     */
    private void setShadowDy(int dy) {
        if (null == addTextView.getCurrentSelSticker()) {
            return;
        }
        addTextView.getCurrentSelSticker().setmShadowDy(dy);
    }

    private void setShadowRadius(int radius) {
        if (null == addTextView.getCurrentSelSticker()) {
            return;
        }
        addTextView.getCurrentSelSticker().setmShadowRadius(radius);
    }

    /**
     * Shadow index 0 means no shadow: hasShadow is cleared and the sticker is refreshed, and the
     * colour string is not parsed. Any other index sets hasShadow and passes only the RGB channels
     * of the parsed colour; "#FF8000" gives 255, 128, 0, while alpha stays under setShadowColor's
     * control. Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    public final void applyShadowColor(int index, String color) {
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        if (null == sticker) {
            return;
        }
        sticker.textInfo.setShadowColorIndex(index);
        if (0 != index) {
            sticker.textInfo.setHasShadow(true);
            int shadowColor = Color.parseColor(color);
            sticker.setShadowColorRgb(Color.red(shadowColor), Color.green(shadowColor),
                    Color.blue(shadowColor));
        } else {
            sticker.textInfo.setHasShadow(false);
            sticker.refresh();
        }
    }

    /**
     * Returning early when the alignment is unchanged skips a redundant re-alignment of the
     * sticker.
     */
    private void settextGravity(int alignment) {
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        if (null == sticker) {
            return;
        }

        if (sticker.textInfo.getGravityType() == (alignment)) {
            return;
        }
        sticker.setMyAlignment(alignment);
        sticker.textInfo.setGravityType(alignment);
    }

    /**
     * Converts the slider value to a line-height multiplier of value/50 + 1 with no extra fixed
     * spacing: 0 gives 1.0, 25 gives 1.5 and 50 gives 2.0. The raw value is kept on the sticker
     * for restores, and a non-forced size change is queued so the box fits the new line height.
     */
    private void setSpaceV(int space) {
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) return;
        float spacing = space;
        sticker.setLineSpacing(0.0F, spacing / 50.0F + 1.0F);
        sticker.setSpcaingMult(spacing);
        applySizeChange(false);
    }

    /**
     * Letter spacing is in ems at value/200, so 40 gives 0.2 em. Below API 21 setLetterSpacing
     * does not exist, and the whole call, including storing the raw value and resizing, is
     * skipped.
     */
    private void setSpaceH(int space) {
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float spacing = space;
            sticker.setLetterSpacing(spacing / 200.0F);
            sticker.setMyLetterSpacing(spacing);
            applySizeChange(false);
        }
    }

    /**
     * Multicolour mode: the gradient index slot stores which palette was picked, and the solid
     * index is set to -1 so no solid swatch stays highlighted. applyTextColors is then called with
     * isRefresh true, so lastColors and the sticker's colour resources are updated too.
     */
    public final void applyJumpColors(String[] colors, int index) {
        StrokeTextView tv = addTextView.getCurrentSelSticker();
        if (addTextView == null || tv == null) return;
        tv.textInfo.setText_gradient_index(index);

        tv.textInfo.setJumpColos(colors);
        tv.textInfo.setText_color_index(-1);
        applyTextColors(colors, true);
    }

    /**
     * Switches the sticker into gradient mode: span mode is dropped, gradient state, colours and
     * palette index go into textInfo, the solid index becomes -1, and refresh redraws with the new
     * settings.
     */
    public final void applyGradient(int gradientState, String[] gradientColors,
                                    LinearGradient linearGradient, int index) {
        StrokeTextView tv = addTextView.getCurrentSelSticker();
        if (tv == null) return;
        tv.textInfo.setGradientState(gradientState);
        tv.textInfo.setGradientColors(gradientColors);
        tv.setIsSpan(false);
        tv.setGradient(true);
        tv.textInfo.setText_gradient_index(index);
        tv.textInfo.setText_color_index(-1);
        tv.refresh();
    }

    /**
     * Event names for the colour tab, each used as the action in both the analytics event and the
     * crash-log line.
     */
    private static final String TEXT_COLOR_EVENT = "text_color";
    private static final String TEXT_BG_COLOR_EVENT = "text_bgcolor";
    private static final String TEXT_STROKE_COLOR_EVENT = "text_strokecolor";
    private static final String TEXT_GRADIENT_EVENT = "text_Gradient";
    private static final String TEXT_JUMP_COLOR_EVENT = "text_JumpColor";
    private static final String TEXT_SHADOW_COLOR_EVENT = "text_shadowcolor";
    /**
     * The first colour becomes the base text colour, so an empty array throws
     * ArrayIndexOutOfBoundsException; {"#FF0000","#00FF00"} starts the text red. setTextAlpha
     * calls this with isRefresh false, which updates the skip colours but leaves lastColors and
     * setColorRes untouched. refreshSticker then queues a forced size change.
     */
    public void applyTextColors(String[] colors, boolean isRefresh) {
        StrokeTextView tv = addTextView.getCurrentSelSticker();
        if (tv == null) return;
        tv.setIsSpan(true);
        tv.setGradient(false);
        tv.setTextColor(Color.parseColor(colors[0]));
        if (isRefresh) {
            this.lastColors = colors;
            tv.setColorRes(lastColors);
        }
        tv.setTextSikpColos(colors);
        refreshSticker();
    }

    /**
     * The displayed text is re-set as plain normal text before span and gradient modes are
     * switched off, and the solid colour is applied. With isRefresh false the swatch index is
     * stored and the gradient index cleared, so syncControls highlights the solid swatch only.
     */
    public final void applyTextColor(String color, int index, boolean isRefresh) {
        StrokeTextView tv = addTextView.getCurrentSelSticker();
        if (tv == null) return;
        tv.setNormalText(tv.getText().toString());
        tv.setIsSpan(false);
        tv.setGradient(false);
        tv.setMyTextColor(color);

        if (!isRefresh) {
            tv.textInfo.setText_color_index(index);
            tv.textInfo.setText_gradient_index(-1);
        }
    }

    /**
     * In span mode each stored colour gets the alpha inserted after '#': alpha 128 is "80", so
     * "#FF0000" becomes "#80FF0000", which parseColor reads as ARGB; alpha 5 is padded to "05".
     * These tinted copies go through applyTextColors with isRefresh false.
     */
    private void setTextAlpha(int alpha) {
        StrokeTextView tv = addTextView.getCurrentSelSticker();
        if (tv == null) return;
        if (tv.textInfo.isSpan()) {
            String[] newColors = new String[tv.textInfo.getCurColorRes().length];

            for (int i = 0; i < tv.textInfo.getCurColorRes().length; i++) {
                newColors[i] = tv.textInfo.getCurColorRes()[i].replace("#", "#" + padToTwoDigits(Integer.toHexString(alpha)));
            }
            applyTextColors(newColors, false);
        }

        // The shadow alpha is capped at the text alpha. For example, with text alpha 100 and
        // shadow alpha 200 the shadow is set to 100; a shadow already at or below the text alpha
        // is left alone.
        tv.setTextAlpha(alpha);
        if (tv.textInfo.getTextAlpha() < tv.textInfo.getShadowColorAlpha()) {
            tv.setShadowColorAlpha(alpha);
        }
    }

    /**
     * Walks every font item. An item whose name equals fontName is checked and supplies the
     * typeface. An online item whose banner file name, without extension, equals fontName starts a
     * download. All other items are unchecked. If no local item matched, the sticker keeps its
     * typeface, but the name is still recorded and the adapter redrawn.
     */
    private void setTextTypeFace(String fontName) {
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {
            return;
        }
        Typeface typeface = null;
        for (FontItem fontItem : fontItems) {
            if (fontName.equals(fontItem.name)) {
                fontItem.checked = true;
                typeface = fontItem.typeface;
                // A tag that names an existing file is stored as the font path as it is; otherwise
                // the tag is treated as an asset name and converted to the app's asset path.
                File file = new File(fontItem.tag);
                if (file.exists()) {
                    sticker.textInfo.setTypeFacePath(fontItem.tag);
                } else {
                    String localAssetPath = AppConfig.getAssetsFilePath(fontItem.tag);
                    sticker.textInfo.setTypeFacePath(localAssetPath);
                }
            } else if (fontItem.banner != null && fontNameFromPath(fontItem.banner.getOnly()).equals(fontName)) {
                downloadAndApplyFont(-1, fontItem);
            } else {
                fontItem.checked = false;
            }
        }
        if (typeface != null) {
            sticker.setTextTypeFace(typeface);
        }
        sticker.textInfo.setTypeFaceName(fontName);
        fontAdapter.notifyDataSetChanged();
        logEditEvent("typeface", fontName);
        applySizeChange(false);
    }

    /**
     * Case mode 3 capitalises each space-separated word of the raw typed text initText, not the
     * displayed text, so switching modes can always go back. "hELLO world" becomes "Hello World ",
     * including a trailing space. Double spaces collapse: "a  b" splits to a, "", b and gives "A B
     * ". Empty pieces between newlines become a bare "\n".
     */
    public final void setFirstUpperCase() {
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {
            return;
        }
        sticker.setCaseIndex(3);

        if (TextUtils.isEmpty(sticker.textInfo.initText)) {
            sticker.setNormalText("");
        } else {
            String[] words = sticker.textInfo.initText.split(" ");
            if (words.length == 0) return;

            StringBuilder result = new StringBuilder();
            for (int i = 0; i < words.length; i++) {
                String word = words[i];
                // A word that contains line breaks is split again. Every piece except the last
                // ends with "\n" and the last ends with a space, so "a\nb" becomes "A\nB ".
                if (word.contains("\n")) {
                    String[] split = word.split("\n");
                    for (int j = 0; j < split.length; j++) {
                        String piece = split[j];
                        if (TextUtils.isEmpty(piece)) {
                            result.append("\n");
                            continue;
                        }
                        String lowercaseStr = piece.toLowerCase();
                        String formatted = Character.toUpperCase(lowercaseStr.charAt(0)) + lowercaseStr.substring(1);
                        if (j != split.length - 1) {
                            formatted += "\n";
                            result.append(formatted);
                        } else {
                            formatted += " ";
                            result.append(formatted);
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(word)) {
                        result.append(word);
                        continue;
                    }
                    String lowercaseWord = word.toLowerCase();
                    String formatted = Character.toUpperCase(lowercaseWord.charAt(0)) + lowercaseWord.substring(1);
                    formatted += " ";
                    result.append(formatted);
                }
            }
            sticker.setNormalText(result.toString());
        }
    }

    /**
     * Case mode 4; a null or empty initText displays as an empty string.
     */
    public final void setLowerCase() {
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {
            return;
        }
        sticker.setCaseIndex(4);
        sticker.setNormalText(TextUtils.isEmpty(sticker.textInfo.initText) ? "" : sticker.textInfo.initText.toLowerCase());
    }

    /**
     * Case mode 2; a null or empty initText displays as an empty string.
     */
    public final void setUpperCase() {
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {
            return;
        }
        sticker.setCaseIndex(2);
        sticker.setNormalText(TextUtils.isEmpty(sticker.textInfo.initText) ? "" : sticker.textInfo.initText.toUpperCase());
    }

    /**
     * Case mode 1 shows initText exactly as typed, passing it through even when null.
     */
    public final void setNormalCase() {
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {
            return;
        }
        sticker.setCaseIndex(1);
        sticker.setNormalText(sticker.textInfo.initText);
    }

    /**
     * The raw slider value is stored as textSize and mapped to a view scale of (value − 50)/100 +
     * 0.5, with a floor of 0.2. For example, 50 gives 0.5, 150 gives 1.5, and 0 computes 0.0 and
     * is raised to 0.2. The onScale callback in setupListeners applies the inverse mapping.
     */
    private void setTextSizeChange(float scale) {
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) return;
        sticker.textInfo.textSize = scale;
        float prog = (scale - 50) / 100 + 0.5f;
        prog = prog < 0.2f ? 0.2f : prog;
        sticker.setScaleX(prog);
        sticker.setScaleY(prog);
        sticker.invalidate();
    }

    /**
     * Only the XML constructor exists, and it inflates nothing; bindView has to be called before
     * the view is used.
     */
    public EditTextMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies the sticker's current size, horizontal scale, translation and rotation into textInfo,
     * logs the chosen font, and then closes the editor. The editor is closed even when tv or its
     * textInfo is null.
     */
    public final void saveStickerState(StrokeTextView tv) {
        if (tv != null && tv.textInfo != null) {
            tv.textInfo.width = tv.getWidth();
            tv.textInfo.height = tv.getHeight();
            tv.textInfo.scale = tv.getScaleX();
            tv.textInfo.translationX = tv.getTranslationX();
            tv.textInfo.translationY = tv.getTranslationY();
            tv.textInfo.rotate = tv.getRotation();
            logEditEvent("text_font", tv.textInfo.getTypeFaceName());
            logMessage("text_font", tv.textInfo.getTypeFaceName());
        }
        closeEditor();
    }

    /**
     * Requires a selected sticker, since its textInfo is read immediately. The saved style is
     * replayed in a fixed order: font, colour mode, shadow alpha, text alpha, background, stroke,
     * alignment, spacing and shadow. Text alpha comes after the colour mode so span colours get
     * their alpha prefix. Background and stroke indices are one above their solidColorHexes
     * position, so index 3 reads solidColorHexes[2].
     */
    public void restoreStickerStyle() {
        TextInfoBean info = addTextView.getCurrentSelSticker().textInfo;
        if (info != null) {
            if (!TextUtils.isEmpty(info.getTypeFaceName())) {
                setTextTypeFace(info.getTypeFaceName());
            }
            if (info.isGradient() || info.isSpan()) {
                if (info.getGradientColors() != null && info.isGradient()) {
                    applyGradient(info.getGradientState(), info.getGradientColors(), null,
                            info.getText_gradient_index());
                } else if (info.isSpan()) {
                    applyJumpColors(info.getJumpColos(), info.getText_gradient_index());
                }
            } else {
                if (info.getText_color_index() != -1) {
                    applyTextColor(colorView.solidColorHexes[info.getText_color_index()],
                            info.getText_color_index(), false);
                }
            }

            setShadowColor(info.getShadowColorAlpha());
            setTextAlpha(info.getTextAlpha());

            if (info.getBg_color_index() != -1 && info.getBg_color_index() != 0) {
                applyBgColor(colorView.solidColorHexes[info.getBg_color_index() - 1],
                        info.getBg_color_index(), false);
            }
            setBgAlpha(info.getBgAlpha());

            if (info.getText_stroke_index() != -1 && info.getText_stroke_index() != 0) {
                applyStrokeColor(colorView.solidColorHexes[info.getText_stroke_index() - 1],
                        info.getText_stroke_index());
            }

            // setOutLineWidth re-derives the outline's on/off flag from the width, using the
            // threshold of 20.
            setOutLineWidth((int) info.getStrokeWidth());
            addTextView.getCurrentSelSticker().setMyAlignment(info.getGravityType());
            setSpaceV((int) info.getSpcaingMult());
            setSpaceH((int) info.getmSpcaing());
            setShadowDy((int) info.getShadowRadius());
            setShadowRadius((int) info.getmShadowRadius());
        }
    }

    /**
     * Dropping addTextView and the callback means every editing method fails after this, so it has
     * to be the last call. The popup is dismissed and detached from its listener and activity.
     */
    public void releaseView() {
        addTextView = null;
        menuCallback = null;
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
            keyboardPopup.setListener(null);
            keyboardPopup.setActivity(null);
        }
    }

    /**
     * For an online item, name is compared with its banner name and a match is downloaded. For a
     * local item, name is compared with the item name plus ".webp", so item "Roboto" matches
     * "Roboto.webp" and is applied directly. Only the first match is used, and the grid scrolls to
     * it.
     */
    public void selectFontByName(String name) {
        if (fontItems != null) {
            for (FontItem fontItem : fontItems) {
                if (fontItem.banner != null) {
                    if (fontItem.banner.getBanner().equals(name)) {
                        downloadAndApplyFont(-1, fontItem);
                        fontGrid.smoothScrollToPosition(fontItems.indexOf(fontItem));
                        break;
                    }
                } else if ((fontItem.name + ".webp").equals(name)) {
                    setTextTypeFace(fontItem.name);
                    fontGrid.smoothScrollToPosition(fontItems.indexOf(fontItem));
                    break;
                }
            }
        }
    }

    /**
     * Matches online items only, by banner name, scrolls the grid to the first match and downloads
     * it; local items are not considered.
     */
    public void selectFontByBanner(String bannerName) {
        if (fontItems != null) {
            for (FontItem fontItem : fontItems) {
                if (fontItem.banner != null) {
                    if (fontItem.banner.getBanner().equals(bannerName)) {
                        fontGrid.smoothScrollToPosition(fontItems.indexOf(fontItem));
                        downloadAndApplyFont(-1, fontItem);
                        break;
                    }
                }
            }
        }
    }

    private static final String TEXT_ALIGN_EVENT = "text_gravity";
    private static final String TEXT_CASE_EVENT = "text_case";
    private static final String TEXT_TTT_EVENT = "text_ttt";
    private static final String TEXT_ART_EVENT = "text_art";

    /**
     * Forced variant of applySizeChange, used after colour and font changes.
     */
    public final void refreshSticker() {
        applySizeChange(true);
    }

    /**
     * The item's selected flag marks a download in progress. If cloud downloads are off or the
     * flag is already set, a toast is shown and nothing starts, so repeated taps cannot start a
     * second download. Each listener outcome clears the flag, redraws the grid and posts
     * refreshFontAdapter.
     */
    public final void downloadAndApplyFont(final int position, final FontItem fontItem) {
        if (!FileDownloader.cloudEnabled || fontItem.selected) {
            Toast.makeText(AppConfig.appContext, StringRes.downloadUnavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        fontItem.selected = true;
        fontAdapter.notifyDataSetChanged();
        FileDownloader downloader = FileDownloader.create(getContext());
        downloader.setDownloadListener(new DownloadListenerAdapter() {
            @Override
            public void onDownloadExist() {
                fontItem.selected = false;

                fontAdapter.notifyDataSetChanged();
                refreshFontAdapter();
            }

            @Override
            public void onDownloadError() {
                Toast.makeText(AppConfig.appContext, BaseStringRes.downloadFailed, Toast.LENGTH_SHORT).show();
                fontItem.selected = false;
                fontAdapter.notifyDataSetChanged();
                refreshFontAdapter();
            }

            @Override
            public void onDownloaded(DownBean downBean) {
                // When the download succeeds, only the downloaded item stays checked. The selected
                // sticker, if there is one, gets the file's typeface, its path, and a name taken
                // from the file name without its extension.
                for (FontItem fontItem2 : fontItems) {
                    fontItem2.checked = false;
                }

                fontItem.checked = true;
                fontItem.selected = false;
                Typeface typeface = Typeface.createFromFile(downBean.getFilePath());
                StrokeTextView sticker = addTextView.getCurrentSelSticker();
                if (sticker != null) {
                    sticker.textInfo.setTypeFacePath(downBean.getFilePath());
                    if (typeface != null) {
                        sticker.setTextTypeFace(typeface);
                    }
                    sticker.textInfo.setTypeFaceName(fontNameFromPath(downBean.getFilePath()));
                    refreshSticker();
                }
                fontAdapter.notifyDataSetChanged();
                refreshFontAdapter();
            }
        });
        downloader.downloadFont(fontItem.banner, this.getContext(), true);
    }

    /**
     * Posts a map whose "type" entry is "refreshFontActivityAdapter" on the default EventBus, for
     * any subscriber listening for that string.
     */
    public final void refreshFontAdapter() {
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("type", "refreshFontActivityAdapter");
        EventBus.getDefault().post(objectMap);
    }

    /**
     * Takes the text between the last '/' and the last '.', so "/fonts/Roboto.ttf" gives "Roboto",
     * and "Roboto.ttf" with no slash also gives "Roboto". A path with no dot, a dot before the
     * last slash, or a null path makes substring throw; the exception is caught and "" is
     * returned.
     */
    public String fontNameFromPath(String fontPath) {
        String name = "";
        try {
            name = fontPath.substring(fontPath.lastIndexOf("/") + 1, fontPath.lastIndexOf("."));
        } catch (Exception e) {

        }
        return name;
    }

    /**
     * Writes "action - [desc]" to the crash log.
     */
    public final void logMessage(String action, String desc) {
        String logMsg = action + " - [" + desc + "]";
        CrashLogger.writeLog(logMsg);
    }

    /**
     * Tries the path as an asset first. If that throws, it tries a file at the same relative path
     * under the app's files directory. Returns null when neither works.
     */
    public Typeface loadAssetTypeface(String assetPath) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(getContext().getAssets(), assetPath);
        } catch (Exception exception) {
            try {
                File file = new File(getContext().getApplicationContext().getFilesDir() + "/" + assetPath);
                if (file.exists()) {
                    typeface = Typeface.createFromFile(file);
                }
            } catch (Exception ignored) {
            }
        }
        return typeface;
    }

    /**
     * The popup needs an Activity context. A reported height more than 500 px above the stored one
     * is ignored; for example, stored 800 and reported 1400 gives a difference of 600, so nothing
     * happens. Heights from 1 to 99 px are also ignored. A height of 0 means the keyboard closed,
     * and the last style tab reopens.
     */
    public final void initKeyboardPopup() {
        KeyboardHeightPopup popup = new KeyboardHeightPopup((Activity) getContext());
        popup.show();
        popup.setListener(new KeyboardHeightPopup.HeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                int previousKeyboardHeight = AppConfig.settingsStore.getInt("keyboard_height", 0);
                if (previousKeyboardHeight != 0) {
                    int delta = height - previousKeyboardHeight;
                    if (delta > 500) {
                        return;
                    }
                }
                if (height < 100) {
                    if (height != 0) {
                        return;
                    }
                }
                if (height == 0) {
                    switchTab(currentTab);
                } else {
                    // A positive height shows the keyboard tab. currentTab 0 is turned into 1
                    // first, so the next keyboard close has a real panel to return to.
                    if (currentTab == 0) {
                        currentTab = 1;
                    }
                    switchTab(0);
                }
                if (height != 0) {
                    // The stored and applied height is at least 274 dp. When it differs from the
                    // stored value, it is saved and the panel container is resized to match, then
                    // the canvas is lifted clear of the panel.
                    if (height < lib.util.DensityUtils.dpToPx(274.0F)) {
                        height = lib.util.DensityUtils.dpToPx(274.0F);
                    }
                    if (previousKeyboardHeight == height) {
                        return;
                    }
                    AppConfig.settingsStore.putInt("keyboard_height", height);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) keyboardContainer.getLayoutParams();
                    params.height = height;
                    keyboardContainer.setLayoutParams(params);
                    adjustPanelPosition();
                }
            }
        });
        keyboardPopup = popup;
    }

    private static final String TEXT_TTT_DIY_EVENT = "menu_final";

    /**
     * Inflates the menu into this layout and binds every field that the other methods use, so it
     * must run before initFontList and setupListeners; bindView keeps that order.
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.editTextMenu, this, true);
        inputLayout = findViewById(ViewIds.inputLayout);
        tabKeyboard = findViewById(ViewIds.tabKeyboard);
        tabFont = findViewById(ViewIds.tabFont);
        tabColor = findViewById(ViewIds.tabColor);
        tabArt = findViewById(ViewIds.tabArt);
        tabAnim = findViewById(ViewIds.tabAnim);
        clearButton = findViewById(ViewIds.clearButton);

        animationTab = findViewById(ViewIds.animationTab);
        fontTab = findViewById(ViewIds.fontTab);

        animTarget = findViewById(ViewIds.animTarget);
        animIcon = findViewById(ViewIds.animIcon);
        bottomPanel = findViewById(ViewIds.bottomPanel);
        TextView bottomPanelText = findViewById(ViewIds.bottomPanelText);
        bottomPanelText.setTypeface(AppConfig.fontThai);
        // The animation-tab marker is shown only for existing users whose stored flag is still
        // true; switchTab(4) hides the marker and stores false.
        if (AppConfig.isOldUser() && AppConfig.settingsStore.getBoolean("addtext_animation_4.12.1",
                false)) {
            animationTab.setVisibility(View.VISIBLE);
        }

        tabKeyboard.setTypeface(AppConfig.fontDefault);
        tabFont.setTypeface(AppConfig.fontDefault);
        tabColor.setTypeface(AppConfig.fontDefault);
        tabArt.setTypeface(AppConfig.fontDefault);
        tabAnim.setTypeface(AppConfig.fontDefault);

        okButton = findViewById(ViewIds.okButton);
        okButton.setImageResource(DrawableRes.okIcon);
        okButton.setTag("mAddtextOk");

        tools.common.android.util.RoundCornerUtils.setRoundCorner(tabFont, lib.util.DensityUtils.dpToPx(4.0F));
        tools.common.android.util.RoundCornerUtils.setRoundCorner(tabColor, lib.util.DensityUtils.dpToPx(4.0F));
        tools.common.android.util.RoundCornerUtils.setRoundCorner(tabArt, lib.util.DensityUtils.dpToPx(4.0F));
        tools.common.android.util.RoundCornerUtils.setRoundCorner(tabAnim, lib.util.DensityUtils.dpToPx(4.0F));

        bottomLayout = findViewById(ViewIds.bottomLayout);

        fontGrid = findViewById(ViewIds.fontGrid);
        fontStoreButton = findViewById(ViewIds.fontStoreButton);
        fontStoreButton.setTag("mAddtextFontStore");
        localFontButton = findViewById(ViewIds.localFontButton);
        localFontButton.setTag("add_font_local");

        colorView = findViewById(ViewIds.colorView);
        artView = findViewById(ViewIds.artView);
        animView = findViewById(ViewIds.animView);

        keyboardPanel = findViewById(ViewIds.keyboardPanel);
        LinearLayout inputPanel = findViewById(ViewIds.inputPanel);
        keyboardContainer = findViewById(ViewIds.keyboardContainer);
        editText = findViewById(ViewIds.editText);
        editText.setTypeface(AppConfig.fontDefault);
        if (AppConfig.isSliderBuild) {
            editText.setHint("");
        }
        editText.setTextColor(Color.WHITE);
        // Returning false leaves every key event to the EditText's default handling.
        editText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // Starts with every style panel hidden. The stored keyboard height is reset to 0 before
        // the popup is created, so the popup's 500 px jump filter, which only applies when a
        // height is stored, does not compare the first report with an old value.
        hideAllPanels();
        AppConfig.settingsStore.putInt("keyboard_height", 0);
        initKeyboardPopup();
    }

    /**
     * Hides the font grid with its two buttons and the colour, art and animation panels, and
     * leaves the bottom strip visible.
     */
    public final void hideAllPanels() {
        fontGrid.setVisibility(View.GONE);
        fontStoreButton.setVisibility(View.GONE);
        localFontButton.setVisibility(View.GONE);
        colorView.setVisibility(View.GONE);
        artView.setVisibility(View.GONE);
        animView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requires addTextView from bindView and the views from initViews. It wires the canvas
     * callbacks, the tabs and buttons, each panel's item listeners, and the text watcher.
     */
    public final void setupListeners() {
        animIcon.setOnClickListener(v -> onAnimIconClick(v));
        addTextView.setCallBack(new AddTextView.StickerActionListener() {
            @Override
            public void onSelectionChanged() {
            }

            @Override
            public void onDelete() {
                // Undoes beginEditing: the canvas edit button returns, the bottom strip hides and
                // canvas touch is re-enabled.
                addTextView.setShowEditButton(true);
                bottomLayout.setVisibility(View.GONE);
                addTextView.setTouchEnabled(true);
            }

            @Override
            public void onEditStart() {
            }

            @Override
            public void onDragStart() {
            }

            @Override
            public void onDragEnd() {
                // Finishing a drag on the canvas starts editing the dragged sticker.
                beginEditing();
            }

            @Override
            public void onScale(float scaleFactor) {
                StrokeTextView sticker = addTextView.getCurrentSelSticker();
                if (sticker != null) {
                    // Inverse of setTextSizeChange: size = 50 + (scale − 0.5) × 100, so scale 1.0
                    // gives 100, 0.5 gives 50 and 2.0 gives 200. The value is stored and shown on
                    // the same seek bar that syncControls fills from textSize.
                    float textSize = 50 + (scaleFactor - 0.5f) * 100;
                    sticker.textInfo.textSize = textSize;
                    AddTextSeekBarView strokeSeekBar = colorView.adjustView.strokeSeekBar;
                    if (strokeSeekBar != null) {
                        strokeSeekBar.setProgress((int) textSize);
                    }
                }
            }
        });
        tabKeyboard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
                switchTab(0);
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // While the keyboard tab is active, the button closes the keyboard. An empty
                // sticker then reopens the editor if it is being edited, or is discarded through
                // closeEditor. Otherwise the last style tab returns, which also happens when
                // nothing is selected. With a style tab showing, the button confirms through
                // openTextEditor.
                if (panelVisible) {
                    hideKeyboard();
                    StrokeTextView sticker =
                            addTextView.getCurrentSelSticker();
                    if (sticker != null && TextUtils.isEmpty(sticker.getNormalText())) {
                        if (sticker.textInfo.isEdit) {
                            openTextEditor();
                        } else {
                            closeEditor();
                        }
                    } else {
                        switchTab(currentTab);
                    }
                } else {
                    openTextEditor();
                }
            }
        });

        tabFont.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showFontTab();
                logEditEvent("editText", "Text_font");

                logMessage("editText", "Text_font");
            }
        });

        tabArt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showArtTab();
            }
        });

        tabAnim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showAnimTab();
            }
        });

        tabColor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showColorTab();
            }
        });
        artView.setHuaziItemClick(new AddTextHuaZiView.HuaZiItemListener() {
            @Override
            public void onItemClick(int index, TextStyle style) {
                // Art items are ignored while the keyboard tab is active. Positions are logged
                // 1-based. A null style resets the sticker's textInfo; otherwise applyStyle builds
                // a new bean that replaces it.
                if (panelVisible) {
                    return;
                }
                StrokeTextView sticker = addTextView.getCurrentSelSticker();
                logEditEvent(TEXT_ART_EVENT, "selpos" + (index + 1));
                logMessage(TEXT_ART_EVENT, "selpos" + (index + 1));
                if (sticker != null) {
                    if (style == null) {
                        sticker.textInfo = sticker.textInfo.reset();
                    } else {
                        sticker.textInfo = applyStyle(sticker.textInfo, style);
                    }
                    sticker.invalidate();
                }
            }
        });
        colorView.setOnColorItemClick(new AddTextColorView.ColorItemListener() {
            @Override
            public void onTextColorSelected(String colorHex, int index) {
                // Each colour callback logs the 1-based position to both analytics and the crash
                // log, then delegates to the matching apply method.
                logEditEvent(TEXT_COLOR_EVENT, "selpos" + (index + 1));
                logMessage(TEXT_COLOR_EVENT, "selpos" + (index + 1));
                applyTextColor(colorHex, index, false);
            }

            @Override
            public void onJumpColorsSelected(String[] colors, int index) {
                logEditEvent(TEXT_JUMP_COLOR_EVENT, "selpos" + (index + 1));
                logMessage(TEXT_JUMP_COLOR_EVENT, "selpos" + (index + 1));
                applyJumpColors(colors, index);
            }

            @Override
            public void onTextAlphaChanged(int alpha) {
                setTextAlpha(alpha);
            }

            @Override
            public void onBgColorSelected(String colorHex, int index) {
                logEditEvent(TEXT_BG_COLOR_EVENT, "selpos" + (index + 1));
                logMessage(TEXT_BG_COLOR_EVENT, "selpos" + (index + 1));
                applyBgColor(colorHex, index, false);
            }

            @Override
            public void onBgAlphaChanged(int alpha) {
                setBgAlpha(alpha);
            }

            @Override
            public void onStrokeColorSelected(String colorHex, int index) {
                logEditEvent(TEXT_STROKE_COLOR_EVENT, "selpos" + (index + 1));
                logMessage(TEXT_STROKE_COLOR_EVENT, "selpos" + (index + 1));
                applyStrokeColor(colorHex, index);
            }

            @Override
            public void onGradientSelected(int orientation, String[] colors,
                                           LinearGradient gradient, int index) {
                logEditEvent(TEXT_GRADIENT_EVENT, "selpos" + (index + 1));
                logMessage(TEXT_GRADIENT_EVENT, "selpos" + (index + 1));
                applyGradient(orientation, colors, gradient, index);
            }

            @Override
            public void onStyleSelected(int index, TextStyle usedStyle) {
                StrokeTextView sticker = addTextView.getCurrentSelSticker();
                logEditEvent(TEXT_TTT_EVENT, "selpos" + (index + 1));
                logMessage(TEXT_TTT_EVENT, "selpos" + (index + 1));
                if (sticker != null) {
                    if (usedStyle == null) {
                        sticker.textInfo = sticker.textInfo.reset();
                    } else {
                        // The "add" item does not restyle the sticker. It saves the sticker's
                        // current style as a custom style, capturing the same fields applyStyle
                        // writes back, stamped with the current time.
                        if (usedStyle.isAddItem) {
                            logMessage(TEXT_TTT_DIY_EVENT, "addDiyTextStyle");
                            TextStyle textStyle = new TextStyle();
                            TextInfoBean textInfo = sticker.textInfo;
                            textStyle.textColor = textInfo.getTextColors();
                            textStyle.textAlpha = textInfo.getTextAlpha();
                            textStyle.textColorIndex = textInfo.getText_color_index();
                            textStyle.isGradient = textInfo.isGradient();
                            textStyle.gradientState = textInfo.getGradientState();
                            textStyle.gradientColors = textInfo.getGradientColors();
                            textStyle.gradientIndex = textInfo.getText_gradient_index();
                            textStyle.colorRes = textInfo.getColorRess();
                            textStyle.isSpan = textInfo.isSpan();
                            textStyle.jumpColors = textInfo.getJumpColos();
                            textStyle.curColorRes = textInfo.getCurColorRes();
                            textStyle.strokeColor = textInfo.getStrokeColors();
                            textStyle.strokeWidth = textInfo.getStrokeWidth();
                            textStyle.hasStroke = textInfo.isHasStroke();
                            textStyle.strokeIndex = textInfo.getText_stroke_index();
                            textStyle.bgColor = textInfo.getBgColors();
                            textStyle.bgAlpha = textInfo.getBgAlpha();
                            textStyle.shadowColor = textInfo.getShadowColor();
                            textStyle.bgColorIndex2 = textInfo.getBg_color_index();
                            textStyle.shadowAlpha = textInfo.getShadowColorAlpha();
                            textStyle.shadowRed = textInfo.getShadowColorRed();
                            textStyle.shadowGreen = textInfo.getShadowColorGreen();
                            textStyle.shadowBlue = textInfo.getShadowColorBlue();
                            textStyle.shadowDxFloat = textInfo.getmShadowDx();
                            textStyle.shadowDyFloat = textInfo.getmShadowDy();
                            textStyle.shadowBlur = textInfo.getmShadowRadius();
                            textStyle.shadowRadius = textInfo.getShadowRadius();
                            textStyle.shadowAngle = textInfo.getShadowAngle();
                            textStyle.shadowColorIndex = textInfo.getShadowColorIndex();
                            textStyle.hasShadow = textInfo.isHasShadow();
                            textStyle.timestamp = System.currentTimeMillis();
                            String diyStyleKey = "TTTDiyStyle";
                            String diyStyleText =
                                    AppConfig.settingsStore.getString(diyStyleKey, "");
                            List<TextStyle> textStyleList =
                                    AppConfig.gson.fromJson(diyStyleText, (new TypeToken<List<TextStyle>>() {
                            }).getType());
                            // 如果列表为 null，则创建一个新的列表
                            if (textStyleList == null) {
                                textStyleList = new ArrayList<>();
                            }
                            // An existing equal style is removed, and the loop breaks right after
                            // the removal so the for-each iterator is not advanced past a
                            // structural change. The style is then appended, so re-saving moves it
                            // to the end.
                            for (TextStyle style : textStyleList) {
                                if (style.isSame(textStyle)) {
                                    textStyleList.remove(style);
                                    break;
                                }
                            }
                            textStyleList.add(textStyle);
                            // At most six custom styles are kept. A seventh distinct style pushes
                            // out the oldest at index 0, and the list is stored as JSON and
                            // reloaded into the colour view.
                            if (textStyleList.size() > 6) {
                                textStyleList.remove(0);
                            }
                            String newDiyStyleText = AppConfig.gson.toJson(textStyleList);
                            AppConfig.settingsStore.putString(diyStyleKey, newDiyStyleText);
                            colorView.loadDiyStyles();
                        } else {
                            sticker.textInfo = applyStyle(sticker.textInfo, usedStyle);
                        }
                    }
                    logEditEvent("onTTTClickItem", "createEmptyView : w = " + sticker.getWidth() + "  h = " + sticker.getHeight());
                    sticker.invalidate();
                }
            }

            @Override
            public void onStrokeWidthChanged(int width) {
                setOutLineWidth(width);
            }
        });
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> adapterView,
                                                                    View view, int index, long id) {
                                                if (panelVisible) {
                                                    return;
                                                }
                                                // Font taps are ignored while the keyboard tab is
                                                // active. Online items go through the download path,
                                                // and local ones are applied by name.
                                                if (fontItems.get(index).online) {
                                                    downloadAndApplyFont(index, fontItems.get(index));
                                                } else {
                                                    setTextTypeFace(fontItems.get(index).name);
                                                }

                                            }
                                        }
        );
        localFontButton.setOnClickListener(v -> onLocalFontClick(v));
        fontStoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FontItemActivity.class);
                // The font store gets the class constant RESULT_FIRSR_USER as its "status" extra.
                intent.putExtra("status", RESULT_FIRSR_USER);
                getContext().startActivity(intent);
            }
        });

        colorView.adjustView.setonSeekBarChangeListener(new AddTextAdjustView.AdjustListener() {
            @Override
            public void onAlignChanged(int alignType) {
                // Case buttons map to case modes as follows: reset gives mode 2 (upper), preset
                // gives 1 (as typed), move gives 4 (lower) and rotate gives 3 (first letters).
                // syncControls uses the same pairs to check the matching radio.
                logEditEvent(TEXT_ALIGN_EVENT, "type \uff1a" + alignType);
                logMessage(TEXT_ALIGN_EVENT, "type \uff1a" + alignType);
                settextGravity(alignType);
            }

            @Override
            public void onResetClick() {
                logEditEvent(TEXT_CASE_EVENT, "toUpperCase");
                logMessage(TEXT_CASE_EVENT, "toUpperCase");
                setUpperCase();
            }

            @Override
            public void onPresetClick() {
                logEditEvent(TEXT_CASE_EVENT, "toNormalCase");
                logMessage(TEXT_CASE_EVENT, "toNormalCase");
                setNormalCase();
            }

            @Override
            public void onMoveClick() {
                logEditEvent(TEXT_CASE_EVENT, "toLowerCase");
                logMessage(TEXT_CASE_EVENT, "toLowerCase");
                setLowerCase();
            }

            @Override
            public void onRotateClick() {
                logEditEvent(TEXT_CASE_EVENT, "toFirstUpcase");
                logMessage(TEXT_CASE_EVENT, "toFirstUpcase");
                setFirstUpperCase();
            }

            @Override
            public void onLetterSpacingChanged(int space) {
                // Each slider callback forwards its value as written: letter spacing goes to
                // setSpaceH, line spacing to setShadowDy, stroke to setShadowRadius, alpha to the
                // size scale and curve to setSpaceV.
                setSpaceH(space);
            }

            @Override
            public void onLineSpacingChanged(int space) {
                setShadowDy(space);
            }

            @Override
            public void onStrokeChanged(int progress) {
                setShadowRadius(progress);
            }

            @Override
            public void onColorSelected(int index, String colorHex) {
                logEditEvent(TEXT_SHADOW_COLOR_EVENT, "selpos" + (index + 1));
                logMessage(TEXT_SHADOW_COLOR_EVENT, "selpos" + (index + 1));
                applyShadowColor(index, colorHex);
            }

            @Override
            public void onShadowChanged(int alpha) {
                setShadowColor(alpha);
            }

            @Override
            public void onAlphaChanged(float scale) {
                setTextSizeChange(scale);
            }

            @Override
            public void onCurveChanged(int curve) {
                setSpaceV(curve);
            }

            @Override
            public void onRotationChanged(int angle) {
                // The rotation slider's angle goes to the sticker's shadow offset.
                StrokeTextView sticker = addTextView.getCurrentSelSticker();
                if (sticker == null) return;
                sticker.updateShadowOffset(angle);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The typed text becomes the raw initText, and the sticker's case mode (1 to 4) is
                // applied again, so the display follows typing in the chosen case. Case modes
                // outside 1 to 4 redraw nothing here. With no sticker selected, the text creates a
                // new one through addText.
                StrokeTextView sticker = addTextView.getCurrentSelSticker();
                if (sticker != null) {
                    sticker.textInfo.initText = s.toString();
                    if (sticker.textInfo.getmCaseIndex() == 1) {
                        setNormalCase();
                    } else if (sticker.textInfo.getmCaseIndex() == 2) {
                        setUpperCase();
                    } else if (sticker.textInfo.getmCaseIndex() == 3) {
                        setFirstUpperCase();
                    } else if (sticker.textInfo.getmCaseIndex() == 4) {
                        setLowerCase();
                    }
                } else {
                    addTextView.addText(s.toString(), 1);
                }
                // Empty text disables the style tabs. The input box grows to 72 dp when the text
                // contains a line break and is 58 dp otherwise, including when empty.
                updateButtonsEnabled(s.toString());
                RelativeLayout inputLayout = EditTextMenuView.this.inputLayout;
                if (inputLayout != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inputLayout.getLayoutParams();
                    if (TextUtils.isEmpty(s.toString())) {
                        layoutParams.height = AppConfig.dpToPx(58.0F);
                    } else if (s.toString().contains("\n")) {
                        layoutParams.height = AppConfig.dpToPx(72.0F);
                    } else {
                        layoutParams.height = AppConfig.dpToPx(58.0F);
                    }
                    inputLayout.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Setting empty text fires the watcher, which stores the empty initText and greys
                // out the style tabs.
                editText.setText("");
            }
        });
    }

    /**
     * Pairs each cached typeface with FontManager's font at the same index, so the two lists must
     * line up; if the cache is empty the fonts are reloaded first. Banner fonts follow: "local"
     * ones load their typeface from the asset path, and the rest become online placeholders for
     * later download.
     */
    public void initFontList() {
        fontItems = new ArrayList<>();
        List<Typeface> cachedFont = TypefaceView.getTfList();
        FontManager fontManager = FontManager.getInstance();
        if (cachedFont == null) {
            FontManager.reloadFonts();
            cachedFont = TypefaceView.getTfList();
        }

        for (int fontIndex = 0; fontIndex < cachedFont.size(); fontIndex++) {
            FontItem fontItem = new FontItem(cachedFont.get(fontIndex), fontManager.getFont(fontIndex).getPath(), fontNameFromPath(fontManager.getFont(fontIndex).getPath()), false);
            fontItems.add(fontItem);
        }

        List<NewBannerBean> outfontBeans = BaseActivity.OutfontBeans;
        if (outfontBeans != null) {
            Iterator<NewBannerBean> outfontIterator = outfontBeans.iterator();
            FontItem fontItem;
            while (outfontIterator.hasNext()) {
                NewBannerBean newBannerBean = outfontIterator.next();
                for (NewBannerBean bean : newBannerBean.getBeans()) {
                    bean.initBanner("banner_out");
                    bean.initLayoutBanner();
                    bean.initLayoutBg();
                    bean.initSample(bean.getGroup());
                    bean.initEffect(bean.getGroup());
                    String parent = bean.getParent();
                    if ("local".equals(parent)) {
                        Typeface typeface = loadAssetTypeface(bean.getOnly());
                        fontItem = new FontItem(typeface, bean.getOnly(), bean.getBanner(), false);
                    } else {
                        fontItem = new FontItem(false, true, bean);
                    }
                    fontItems.add(fontItem);
                }
            }
        }
        // The adapter is created only once, and item 1 is pre-checked, which needs at least two
        // fonts in the list.
        if (this.fontAdapter == null) {
            fontItems.get(1).checked = true;
            this.fontAdapter = new FontItemAdapter(getContext(), fontItems);
            fontGrid.setAdapter(fontAdapter);
        }
    }

    public void openTextEditor() {
        hideKeyboard();
        // If the panel container is hidden, the first call only reveals it after 300 ms and
        // returns.
        if (keyboardContainer.getVisibility() == View.GONE) {
            long delay = 300L;
            keyboardContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    keyboardContainer.setVisibility(View.VISIBLE);
                }
            }, delay);
            return;
        }
        // While the animation icon or bottom panel is visible, the bounce plays and nothing is
        // saved.
        boolean b = animatePanelOut();
        if (b) return;
        // A new sticker (isEdit false) with empty text is discarded by closing without a save. In
        // every other case saveStickerState records the layout and closes; a null sticker just
        // closes.
        if (!editing) {
            editing = true;
            StrokeTextView sticker = addTextView.getCurrentSelSticker();
            if (sticker != null) {
                TextInfoBean info = sticker.textInfo;
                if (info != null) {
                    if (!info.isEdit) {
                        if (TextUtils.isEmpty(sticker.getNormalText())) {
                            closeEditor();
                            return;
                        }
                    }
                }
            }
            saveStickerState(sticker);
        }
    }

    /**
     * The callback's finish runs first, and then the canvas and this menu are hidden. Hiding this
     * menu goes through the overridden setVisibility, which resets the colour view's tab.
     */
    public final void closeEditor() {
        if (menuCallback != null){
            menuCallback.finish();
        }
        addTextView.setVisibility(GONE);
        setVisibility(GONE);
        // A selected sticker's enabledFlag is set back to true when the editor closes.
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        if (sticker != null) {
            sticker.enabledFlag = true;
        }
    }

    public final void hideKeyboard() {
        // Uses editText's window token, so it needs editText to be attached to a window.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * The keyboard tab is left out, so its highlight survives. switchTab passes trimmed text, so
     * whitespace-only input disables the style tabs there, while the watcher passes the text
     * untrimmed.
     */
    public final void updateButtonsEnabled(String text) {
        if (TextUtils.isEmpty(text)) {
            tabFont.setEnabled(false);
            tabColor.setEnabled(false);
            tabArt.setEnabled(false);
            tabAnim.setEnabled(false);
            tabFont.setTextColor(Color.parseColor("#808080"));
            tabColor.setTextColor(Color.parseColor("#808080"));
            tabArt.setTextColor(Color.parseColor("#808080"));
            tabAnim.setTextColor(Color.parseColor("#808080"));
        } else {
            tabFont.setEnabled(true);
            tabColor.setEnabled(true);
            tabArt.setEnabled(true);
            tabAnim.setEnabled(true);
            tabFont.setTextColor(Color.WHITE);
            tabColor.setTextColor(Color.WHITE);
            tabArt.setTextColor(Color.WHITE);
            tabAnim.setTextColor(Color.WHITE);
        }
    }

    /**
     * Returns true after starting a one-second bounce of animTarget when the icon or bottom panel
     * is visible; callers treat true as "stop here".
     */
    public boolean animatePanelOut() {
        if (animIcon.getVisibility() != VISIBLE && bottomPanel.getVisibility() != VISIBLE) {
            return false;
        }
        ObjectAnimator animator = TouchEffects.bounceAnimation(animTarget);
        animator.setDuration(1000);
        animator.start();
        return true;
    }

    public final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus has to be on editText before showSoftInput, otherwise the IME has no target.
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Tabs are numbered 0 keyboard, 1 font, 2 colour, 3 art and 4 animation. The sticker from
     * StrokeTextView.getUsesticker gets animshow 1 on the animation tab and −1 elsewhere, and the
     * selection is redrawn. Indices above 4 only hide the keyboard panel and set panelVisible to
     * false.
     */
    public final void switchTab(int nextTab) {
        if (StrokeTextView.getUsesticker() != null) {
            if (nextTab == 4) {
                StrokeTextView.getUsesticker().setAnimshow(1);
            } else {
                StrokeTextView.getUsesticker().setAnimshow(-1);
            }
            AddTextView view = addTextView;
            if (view != null && view.getCurrentSelSticker() != null) {
                addTextView.getCurrentSelSticker().invalidate();
            }
        }
        Drawable marker = getResources().getDrawable(DrawableRes.tabIndicator);
        marker.setBounds(0, 0, marker.getMinimumWidth(), marker.getMinimumHeight());
        panelVisible = (nextTab == 0);
        keyboardPanel.setVisibility(nextTab == 0 ? VISIBLE : GONE);
        // The delayed swap reads panelVisible when it runs, not when it was posted, so after fast
        // switches the clear button and OK icon match the latest tab.
        okButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearButton.setVisibility(panelVisible ? VISIBLE : GONE);
                okButton.setImageResource(panelVisible ? DrawableRes.okKeyboardIcon : DrawableRes.okIcon);
            }
        }, 150L);
        // The keyboard tab gets the highlight colour #4BFFA9 and the indicator drawable; the other
        // tabs are turned white. The style panels and currentTab are left as they are.
        if (nextTab == 0) {
            tabKeyboard.setTextColor(Color.parseColor("#4BFFA9"));
            tabFont.setTextColor(Color.WHITE);
            tabColor.setTextColor(Color.WHITE);
            tabArt.setTextColor(Color.WHITE);
            tabAnim.setTextColor(Color.WHITE);
            tabKeyboard.setCompoundDrawables(null, null, null, marker);
            tabFont.setCompoundDrawables(null, null, null, null);
            tabColor.setCompoundDrawables(null, null, null, null);
            tabArt.setCompoundDrawables(null, null, null, null);
            tabAnim.setCompoundDrawables(null, null, null, null);
        } else {
            switch (nextTab) {
                case 1:
                    // Opening the font tab hides its marker and stores false for the marker's
                    // flag.
                    fontTab.setVisibility(GONE);
                    AppConfig.settingsStore.putBoolean("addtext_font_4.11.1", false);
                    currentTab = 1;
                    if (fontGrid.getVisibility() == View.GONE) {
                        fontGrid.setVisibility(View.VISIBLE);
                        fontStoreButton.setVisibility(View.VISIBLE);
                        localFontButton.setVisibility(View.VISIBLE);
                    }
                    if (colorView.getVisibility() == View.VISIBLE) {
                        colorView.setVisibility(View.GONE);
                    }
                    if (artView.getVisibility() == View.VISIBLE) {
                        artView.setVisibility(View.GONE);
                    }
                    if (animView.getVisibility() == View.VISIBLE) {
                        animView.setVisibility(View.GONE);
                    }

                    tabKeyboard.setTextColor(Color.WHITE);
                    tabFont.setTextColor(Color.parseColor("#4BFFA9"));
                    tabColor.setTextColor(Color.WHITE);
                    tabArt.setTextColor(Color.WHITE);
                    tabAnim.setTextColor(Color.WHITE);

                    tabKeyboard.setCompoundDrawables(null, null, null, null);
                    tabFont.setCompoundDrawables(null, null, null, marker);
                    tabColor.setCompoundDrawables(null, null, null, null);
                    tabArt.setCompoundDrawables(null, null, null, null);
                    tabAnim.setCompoundDrawables(null, null, null, null);
                    break;
                case 2:
                    currentTab = 2;
                    if (fontGrid.getVisibility() == View.VISIBLE) {
                        fontGrid.setVisibility(View.GONE);
                        fontStoreButton.setVisibility(View.GONE);
                        localFontButton.setVisibility(View.GONE);
                    }
                    if (artView.getVisibility() == View.VISIBLE) {
                        artView.setVisibility(View.GONE);
                    }
                    if (animView.getVisibility() == View.VISIBLE) {
                        animView.setVisibility(View.GONE);
                    }
                    if (colorView.getVisibility() == View.GONE) {
                        colorView.setVisibility(View.VISIBLE);
                    }

                    tabKeyboard.setTextColor(Color.WHITE);
                    tabFont.setTextColor(Color.WHITE);
                    tabColor.setTextColor(Color.parseColor("#4BFFA9"));
                    tabArt.setTextColor(Color.WHITE);
                    tabAnim.setTextColor(Color.WHITE);

                    tabKeyboard.setCompoundDrawables(null, null, null, null);
                    tabFont.setCompoundDrawables(null, null, null, null);
                    tabColor.setCompoundDrawables(null, null, null, marker);
                    tabArt.setCompoundDrawables(null, null, null, null);
                    tabAnim.setCompoundDrawables(null, null, null, null);
                    break;
                case 3:
                    currentTab = 3;
                    if (fontGrid.getVisibility() == View.VISIBLE) {
                        fontGrid.setVisibility(View.GONE);
                        fontStoreButton.setVisibility(View.GONE);
                        localFontButton.setVisibility(View.GONE);
                    }
                    if (colorView.getVisibility() == View.VISIBLE) {
                        colorView.setVisibility(View.GONE);
                    }
                    if (artView.getVisibility() == View.GONE) {
                        artView.setVisibility(View.VISIBLE);
                    }
                    if (animView.getVisibility() == View.VISIBLE) {
                        animView.setVisibility(View.GONE);
                    }

                    tabKeyboard.setTextColor(Color.WHITE);
                    tabFont.setTextColor(Color.WHITE);
                    tabColor.setTextColor(Color.WHITE);
                    tabAnim.setTextColor(Color.WHITE);
                    tabArt.setTextColor(Color.parseColor("#4BFFA9"));

                    tabKeyboard.setCompoundDrawables(null, null, null, null);
                    tabFont.setCompoundDrawables(null, null, null, null);
                    tabArt.setCompoundDrawables(null, null, null, marker);
                    tabColor.setCompoundDrawables(null, null, null, null);
                    tabAnim.setCompoundDrawables(null, null, null, null);
                    break;
                case 4:
                    animationTab.setVisibility(GONE);
                    AppConfig.settingsStore.putBoolean("addtext_animation_4.12.1", false);
                    currentTab = 4;
                    if (fontGrid.getVisibility() == View.VISIBLE) {
                        fontGrid.setVisibility(View.GONE);
                        fontStoreButton.setVisibility(View.GONE);
                        localFontButton.setVisibility(View.GONE);
                    }
                    if (colorView.getVisibility() == View.VISIBLE) {
                        colorView.setVisibility(View.GONE);
                    }
                    if (artView.getVisibility() == View.VISIBLE) {
                        artView.setVisibility(View.GONE);
                    }
                    if (animView.getVisibility() == View.GONE) {
                        animView.setVisibility(View.VISIBLE);
                    }

                    tabKeyboard.setTextColor(Color.WHITE);
                    tabFont.setTextColor(Color.WHITE);
                    tabColor.setTextColor(Color.WHITE);
                    tabArt.setTextColor(Color.WHITE);
                    tabAnim.setTextColor(Color.parseColor("#4BFFA9"));

                    tabKeyboard.setCompoundDrawables(null, null, null, null);
                    tabFont.setCompoundDrawables(null, null, null, null);
                    tabAnim.setCompoundDrawables(null, null, null, marker);
                    tabColor.setCompoundDrawables(null, null, null, null);
                    tabArt.setCompoundDrawables(null, null, null, null);
                    break;
            }
        }
        // The keyboard branch has just painted every tab white, so this greys the style tabs again
        // when the trimmed text is empty.
        if (nextTab == 0) {
            String text = editText.getText().toString().trim();
            updateButtonsEnabled(text);
        }
    }

    public void setOnfinish(FontMenuCallback callback) {
        this.menuCallback = callback;
    }

    /**
     * Runs on the canvas's message queue, after the current layout pass. The selection is checked
     * again inside the runnable, because it may change between posting and running.
     */
    public final void applySizeChange(final boolean force) {
        final StrokeTextView stv = addTextView.getCurrentSelSticker();
        if (stv == null) return;
        addTextView.post(new Runnable() {
            @Override
            public void run() {
                if (addTextView.getCurrentSelSticker() != null) {
                    addTextView.getCurrentSelSticker().setSizeChange(force);
                }
            }
        });
    }

    /**
     * Starts from the bean's reset() result and copies the style into it, also setting the colour
     * view's stroke progress. Some fields go to differently named targets: shadowDx to offsetX,
     * shadowDy to offsetY, bgColorIndex to the bottom text colour, scale to bottomTextStrokeWidth,
     * fontPath to shaderpath and letterSpacing to textSize. Callers must assign the returned bean.
     */
    public TextInfoBean applyStyle(TextInfoBean textInfoBean, TextStyle style) {
        TextInfoBean info = textInfoBean.reset();
        info.setTextColors(style.textColor);
        info.setTextAlpha(style.textAlpha);
        info.setText_color_index(style.textColorIndex);
        info.setGradient(style.isGradient);
        info.setGradientState(style.gradientState);
        info.setGradientColors(style.gradientColors);
        info.setText_gradient_index(style.gradientIndex);
        info.setColorRess(style.colorRes);
        info.setSpan(style.isSpan);
        info.setJumpColos(style.jumpColors);
        info.setCurColorRes(style.curColorRes);
        info.setStrokeColors(style.strokeColor);
        info.setStrokeWidth(style.strokeWidth);
        colorView.strokeProgress = (int) style.strokeWidth;
        info.setHasStroke(style.hasStroke);
        info.setText_stroke_index(style.strokeIndex);
        info.setBgColors(style.bgColor);
        info.setBgAlpha(style.bgAlpha);
        info.setBg_color_index(style.bgColorIndex2);
        info.setShadowColor(style.shadowColor);
        info.setShadowColorAlpha(style.shadowAlpha);
        info.setShadowColorRed(style.shadowRed);
        info.setShadowColorGreen(style.shadowGreen);
        info.setShadowColorBlue(style.shadowBlue);
        info.setmShadowDx(style.shadowDxFloat);
        info.setmShadowDy(style.shadowDyFloat);
        info.setmShadowRadius(style.shadowBlur);
        info.setShadowRadius(style.shadowRadius);
        info.setShadowAngle(style.shadowAngle);
        info.setShadowColorIndex(style.shadowColorIndex);
        info.setHasShadow(style.hasShadow);
        info.setRound(style.round);
        info.isFlower = style.isFlower;
        info.offsetX = style.shadowDx;
        info.offsetY = style.shadowDy;
        info.setBottomTextColor(style.bgColorIndex);
        info.bottomTextStrokeWidth = style.scale;
        info.shaderpath = style.fontPath;
        info.textSize = style.letterSpacing;
        return info;
    }

    public int getUserChangeAnimalTime() {
        return animalTime;
    }

    public void setUserChangeAnimalTime(int time) {
        this.animalTime = time;
    }

    /**
     * Showing the view re-arms openTextEditor through editing. Hiding it clicks the colour view's
     * solid tab, so the next opening starts on the solid panel. colorView is null until initViews
     * binds it, hence the check.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            editing = false;
        } else {
            AddTextColorView colorView = this.colorView;
            if (colorView != null) {
                colorView.solidTab.performClick();
            }
        }
    }

    /**
     * switchTab(3) already swaps the panels; the checks that follow leave only the art panel
     * visible.
     */
    public final void showArtTab() {
        hideKeyboard();
        switchTab(3);
        if (colorView.getVisibility() == View.VISIBLE) {
            colorView.setVisibility(View.GONE);
        }
        if (colorView.getVisibility() == View.VISIBLE) {
            colorView.setVisibility(View.GONE);
        }
        if (fontGrid.getVisibility() == View.VISIBLE) {
            fontGrid.setVisibility(View.GONE);
            fontStoreButton.setVisibility(View.GONE);
            localFontButton.setVisibility(View.GONE);
        }
        if (artView.getVisibility() == View.GONE) {
            artView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After switching to the animation tab, hides the other panels and makes sure the animation
     * tab button itself is visible.
     */
    public final void showAnimTab() {
        hideKeyboard();
        switchTab(4);
        if (colorView.getVisibility() == View.VISIBLE) {
            colorView.setVisibility(View.GONE);
        }
        if (fontGrid.getVisibility() == View.VISIBLE) {
            fontGrid.setVisibility(View.GONE);
            fontStoreButton.setVisibility(View.GONE);
            localFontButton.setVisibility(View.GONE);
        }
        if (artView.getVisibility() == View.VISIBLE) {
            artView.setVisibility(View.GONE);
        }
        if (tabAnim.getVisibility() == View.GONE) {
            tabAnim.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the colour tab and leaves only the colour panel visible.
     */
    public final void showColorTab() {
        hideKeyboard();
        switchTab(2);
        if (fontGrid.getVisibility() == View.VISIBLE) {
            fontGrid.setVisibility(View.GONE);
            fontStoreButton.setVisibility(View.GONE);
            localFontButton.setVisibility(View.GONE);
        }
        if (artView.getVisibility() == View.VISIBLE) {
            artView.setVisibility(View.GONE);
        }
        if (colorView.getVisibility() == View.GONE) {
            colorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the font tab and shows the font grid with its store and local-font buttons.
     */
    public final void showFontTab() {
        hideKeyboard();
        switchTab(1);
        if (colorView.getVisibility() == View.VISIBLE) {
            colorView.setVisibility(View.GONE);
        }
        if (artView.getVisibility() == View.VISIBLE) {
            artView.setVisibility(View.GONE);
        }
        if (fontGrid.getVisibility() == View.GONE) {
            fontGrid.setVisibility(View.VISIBLE);
            fontStoreButton.setVisibility(View.VISIBLE);
            localFontButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entered when a canvas drag ends. The edit button is hidden, the bottom strip shown, canvas
     * touch frozen and the canvas lifted above the panel. Exceptions from syncControls, such as an
     * index outside a swatch list, are printed and swallowed, so the panel still opens.
     */
    public final void beginEditing() {
        addTextView.setShowEditButton(false);
        bottomLayout.setVisibility(View.VISIBLE);
        addTextView.setTouchEnabled(false);
        adjustPanelPosition();
        try {
            syncControls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int RESULT_FIRSR_USER = 3;

    /**
     * Adds the sticker to the canvas and replays its saved style in the same order as
     * restoreStickerStyle.
     */
    public void setinfo(final StrokeTextView sticker) {
        addTextView.addSticker(sticker);
        TextInfoBean info = sticker.textInfo;
        sticker.setAlreadyDrag(info.isAlreadDrag);
        if (info != null) {
            // The outline's on/off is the text's own; restoring its colour and width must not switch it.
            boolean hasStroke = info.isHasStroke();
            sticker.setNormalText(info.getNormalText());
            if (!TextUtils.isEmpty(info.getTypeFaceName())) {
                setTextTypeFace(info.getTypeFaceName());
            }
            if (!info.isGradient() && !info.isSpan()) {
                if (info.getText_color_index() != -1) {
                    applyTextColor(colorView.solidColorHexes[info.getText_color_index()], info.getText_color_index(), false);
                }
            } else if (info.getGradientColors() != null && info.isGradient()) {
                applyGradient(info.getGradientState(), info.getGradientColors(), null,
                        info.getText_gradient_index());
            } else if (info.isSpan()) {
                applyJumpColors(info.getJumpColos(), info.getText_gradient_index());
            }
            setShadowColor(info.getShadowColorAlpha());
            setTextAlpha(info.getTextAlpha());

            if (info.getBg_color_index() != -1 && info.getBg_color_index() != 0) {
                applyBgColor(colorView.solidColorHexes[info.getBg_color_index() - 1], info.getBg_color_index(), false);
            }
            setBgAlpha(info.getBgAlpha());

            if (info.getText_stroke_index() != -1 && info.getText_stroke_index() != 0) {
                applyStrokeColor(colorView.solidColorHexes[info.getText_stroke_index() - 1], info.getText_stroke_index());
            }

            setOutLineWidth((int) info.getStrokeWidth());
            sticker.setHasStroke(hasStroke);
            sticker.setMyAlignment(info.getGravityType());
            setSpaceV((int) info.getSpcaingMult());
            setSpaceH((int) info.getmSpcaing());
            setShadowDy((int) info.getShadowRadius());
            setShadowRadius((int) info.getmShadowRadius());
            // When a size was saved, the sticker gets the saved width and wraps its height, so the
            // text reflows at the same width. The cast requires a FrameLayout parent.
            if (info.width != 0 || info.height != 0) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sticker.getLayoutParams();
                params.width = info.width;
                params.height = LayoutParams.WRAP_CONTENT;
                sticker.setLayoutParams(params);
            }
        }

        // Deferred until after layout: the controls are synced, the sticker is shown, and its
        // current rectangle is recorded as lastRect.
        addTextView.post(new Runnable() {
            @Override
            public void run() {
                syncControls();
                sticker.setVisibility(VISIBLE);
                sticker.lastRect = sticker.getRect();
            }
        });

        // Setting editText fires the text watcher, which copies the text into initText and applies
        // the case mode again; the cursor is then placed at the end.
        editText.setText(info.getNormalText());
        editText.setSelection(info.getNormalText().length());
    }

    /**
     * The two flags are independent. If either view ends up visible, openTextEditor bounces
     * instead of saving.
     */
    public void setAnimPanelVisible(boolean showIcon, boolean showPanel) {
        animIcon.setVisibility(showIcon ? VISIBLE : GONE);
        bottomPanel.setVisibility(showPanel ? VISIBLE : GONE);
    }

    /**
     * Order matters: the canvas reference is needed by the listeners, the views by the font list
     * and listeners, and the font grid by the adapter.
     */
    public void bindView(final AddTextView addTextView) {
        this.addTextView = addTextView;
        initViews();
        initFontList();
        setupListeners();
    }

    /**
     * Copies the selected sticker's textInfo into every control. Fonts are checked by exact name;
     * an empty name leaves earlier checks as they were.
     */
    public final void syncControls() {
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {
            return;
        }
        colorView.showDefaultPanel();
        if (!TextUtils.isEmpty(sticker.textInfo.getTypeFaceName())) {
            for (FontItem fontItem : fontItems) {
                if (sticker.textInfo.getTypeFaceName().equals(fontItem.name)) {
                    fontItem.checked = true;
                } else {
                    fontItem.checked = false;
                }
            }
        }
        fontAdapter.notifyDataSetChanged();

        // The stored indices are used directly as list positions: text colour in solidColors and
        // gradient in palettes, where −1 highlights nothing. An out-of-range index throws, which
        // beginEditing catches.
        for (TextEffectItem effectItem : colorView.solidColors) {
            effectItem.selected = false;
        }

        if (sticker.textInfo.getText_color_index() != -1) {
            colorView.solidColors.get(sticker.textInfo.getText_color_index()).selected = true;
        }
        colorView.solidAdapter.notifyDataSetChanged();

        for (TextEffectItem effectItem : colorView.palettes) {
            effectItem.selected = false;
        }

        if (sticker.textInfo.getText_gradient_index() != -1) {
            colorView.palettes.get(sticker.textInfo.getText_gradient_index()).selected = true;
        }
        colorView.paletteAdapter.notifyDataSetChanged();

        colorView.fillProgress = sticker.textInfo.getTextAlpha();
        colorView.seekBar.setProgress(colorView.fillProgress);

        for (TextEffectItem effectItem : colorView.strokeColors) {
            effectItem.selected = false;
        }

        // Stroke and background indices of −1 highlight the first swatch; background swatches are
        // kept in the list named gradientColors.
        if (sticker.textInfo.getText_stroke_index() != -1) {
            colorView.strokeColors.get(sticker.textInfo.getText_stroke_index()).selected = true;
        } else {
            colorView.strokeColors.get(0).selected = true;
        }

        colorView.strokeAdapter.notifyDataSetChanged();
        colorView.strokeProgress = (int) sticker.textInfo.getStrokeWidth();
        for (TextEffectItem effectItem : colorView.gradientColors) {
            effectItem.selected = false;
        }

        if (sticker.textInfo.getBg_color_index() != -1) {
            colorView.gradientColors.get(sticker.textInfo.getBg_color_index()).selected = true;
        } else {
            colorView.gradientColors.get(0).selected = true;
        }
        colorView.gradientAdapter.notifyDataSetChanged();

        colorView.gradientProgress = sticker.textInfo.getBgAlpha();

        colorView.adjustView.shadowSeekBar.setProgress((int) sticker.textInfo.getmSpcaing());
        colorView.adjustView.curveSeekBar.setProgress((int) sticker.textInfo.getSpcaingMult());

        // A textSize of 0 means no size was recorded, and the seek bar keeps its position.
        if (sticker.textInfo.textSize != 0) {
            colorView.adjustView.strokeSeekBar.setProgress((int) sticker.textInfo.textSize);
        }
        colorView.adjustView.lineSpacingSeekBar.setProgress((int) sticker.textInfo.getmShadowRadius());
        colorView.adjustView.letterSpacingSeekBar.setProgress((int) sticker.textInfo.getShadowRadius());
        colorView.adjustView.rotationSeekBar.setProgress((int) sticker.textInfo.getShadowAngle());
        colorView.adjustView.alphaSeekBar.setProgress(sticker.textInfo.getShadowColorAlpha());
        for (TextEffectItem effectItem : colorView.adjustView.colorItems) {
            effectItem.selected = false;
        }

        if (sticker.textInfo.getShadowColorIndex() != -1) {
            colorView.adjustView.colorItems.get(sticker.textInfo.getShadowColorIndex()).selected = true;
        } else {
            colorView.adjustView.colorItems.get(0).selected = true;
        }

        colorView.adjustView.colorAdapter.notifyDataSetChanged();

        // The case-mode radios follow the same pairs as the adjust listener: 1 preset, 2 reset, 3
        // move and 4 rotate.
        if (sticker.textInfo.getmCaseIndex() == 1) {
            colorView.adjustView.presetRadio.setChecked(true);
        } else if (sticker.textInfo.getmCaseIndex() == 2) {
            colorView.adjustView.resetRadio.setChecked(true);
        } else if (sticker.textInfo.getmCaseIndex() == 3) {
            colorView.adjustView.moveRadio.setChecked(true);
        } else if (sticker.textInfo.getmCaseIndex() == 4) {
            colorView.adjustView.rotateRadio.setChecked(true);
        }
        colorView.adjustView.setGravity(sticker.textInfo.curGravity);
    }

    /**
     * Maps the sticker's rectangle through the canvas matrix and compares its bottom, plus the
     * canvas's initial offset and ratioIndex, with screen height minus panel height. For example,
     * a screen of 2000 and panel of 800 give maxY 1200, and a bottom of 1400 needs a lift of 200.
     * Empty text never moves the canvas.
     */
    public final void adjustPanelPosition() {
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        if (sticker != null && !TextUtils.isEmpty(sticker.getNormalText())) {
            RectF curRect = sticker.getRect();
            addTextView.getMatrix().mapRect(curRect);
            int panelHeight = bottomLayout.getHeight();
            int realHeight = AppConfig.getRealScreenHeight();
            float rectHeight = curRect.bottom + addTextView.getInitTranY() + AppConfig.ratioIndex;
            float maxY = realHeight - panelHeight;
            float maxTransY = rectHeight - maxY;
            if (rectHeight > maxY) {
                translationDistance = maxTransY;
                float centerY = StickerItem.canvasHeight + addTextView.getInitTranY();

                // 检查限制条件
                if (centerY - AppConfig.ratioIndex - translationDistance < maxY) {
                    translationDistance -= (maxY - (centerY - AppConfig.ratioIndex - translationDistance));
                }
                translationDistance += 2 * AppConfig.ratioIndex;

                if (AppConfig.isSliderBranding) {
                    translationDistance -= addTextView.getTranslationY();
                } else {
                    translationDistance += (AppConfig.getScreenWidth() - StickerItem.canvasHeight) / 2;
                    if (translationDistance < 0) {
                        return;
                    }
                }
                final Float targetY = Float.valueOf(-translationDistance);
                // The animation always starts from translationY 0, whatever the current offset is.
                ObjectAnimator transAni = ObjectAnimator.ofFloat(addTextView, "translationY", new float[]{0, targetY});
                transAni.setDuration(300);
                transAni.start();
            }
        }
    }

    /**
     * The extension is cut from the requested file name, so "Abc.ttf" becomes "Abc"; a non-empty
     * name without a dot makes substring throw. The same list object that initFontList handed to
     * the adapter is cleared and refilled, not replaced. Unlike initFontList, no item is
     * pre-checked when nothing matches.
     */
    public void reloadFonts(String fontName) {
        if (!TextUtils.isEmpty(fontName)) {
            fontName = fontName.substring(0, fontName.lastIndexOf("."));
        }
        FontManager.reloadFonts();
        fontItems.clear();
        List<Typeface> cachedFont = TypefaceView.getTfList();
        FontManager fontManager = FontManager.getInstance();
        selectedFontName = "";
        for (int fontIndex = 0; fontIndex < cachedFont.size(); fontIndex++) {
            FontItem fontItem = new FontItem(cachedFont.get(fontIndex), fontManager.getFont(fontIndex).getPath(), fontNameFromPath(fontManager.getFont(fontIndex).getPath()), false);
            if (fontItem.name.equals(fontName)) {
                fontItem.checked = true;
                selectedFontName = fontItem.name;
            }
            fontItems.add(fontItem);
        }
        List<NewBannerBean> outfontBeans = BaseActivity.OutfontBeans;
        if (outfontBeans != null) {
            Iterator<NewBannerBean> outfontIterator = outfontBeans.iterator();
            FontItem fontItem;
            while (outfontIterator.hasNext()) {
                NewBannerBean newBannerBean = outfontIterator.next();
                for (NewBannerBean bean : newBannerBean.getBeans()) {
                    bean.initBanner("banner_out");
                    bean.initLayoutBanner();
                    bean.initLayoutBg();
                    bean.initSample(bean.getGroup());
                    bean.initEffect(bean.getGroup());
                    String parent = bean.getParent();
                    if ("local".equals(parent)) {
                        Typeface typeface = loadAssetTypeface(bean.getOnly());
                        fontItem = new FontItem(typeface, bean.getOnly(), bean.getBanner(), false);
                    } else {
                        fontItem = new FontItem(false, true, bean);
                    }
                    fontItems.add(fontItem);
                }
            }

        }
        // A matching rebuilt font is applied to the selected sticker straight away.
        if (!TextUtils.isEmpty(selectedFontName)) {
            setTextTypeFace(selectedFontName);
        }
        fontAdapter.notifyDataSetChanged();
    }

    public void setstarttype(final int type) {
        // Waits 300 ms before opening the requested tab or the keyboard; a type matching none of
        // the constants does nothing.
        tabKeyboard.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type == AddTextActivity.TYPE_KEYBOARD) {
                    showKeyboard();
                } else if (type == AddTextActivity.TYPE_FONT) {
                    showFontTab();
                } else if (type == AddTextActivity.TYPE_COLOR) {
                    showColorTab();
                } else if (type == AddTextActivity.TYPE_ART) {
                    showArtTab();
                } else if (type == AddTextActivity.TYPE_EXTRA) {
                    showAnimTab();
                }
            }
        }, 300L);
    }

    public void installFont(Uri fontUri) {
        // new File(...).getName() keeps only the last path segment of the display name, so the
        // copy lands directly in the .font folder. An empty name, ".", or ".." falls back to
        // "Font.ttf". Reloading with "" rebuilds the list without auto-selecting a font.
        String name = new File(queryDisplayName(getContext(), fontUri, "Font.ttf")).getName();
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = "Font.ttf";
        }
        tools.common.android.util.FileUtils2.copyFile(tools.common.android.util.UriUtils.toFile(fontUri), new File(AppConfig.sdCardPath + File.separator + ".font/" + name));
        reloadFonts("");
    }

    /**
     * Reads the "_display_name" column of the first row. If reading throws, the cursor is closed
     * and the error rethrown to the outer catch, which prints it. A missing column gives index −1
     * and the read fails. No row, a failure, or a null value all return defaultResult.
     */
    public final String queryDisplayName(Context context, Uri uri, String defaultResult) {
        String result = null;
        ContentResolver contentResolver = context.getApplicationContext().getContentResolver();
        try {
            Cursor cursor = contentResolver.query(uri, null, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex("_display_name"));
                    }
                } catch (Throwable error) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                    throw error;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result != null ? result : defaultResult;
    }

}
