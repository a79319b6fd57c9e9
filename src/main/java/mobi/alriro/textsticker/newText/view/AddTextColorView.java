/*
 * Builds the text colour panel: a set of tabs over colour swatch lists, gradient and icon
 * palettes, one shared seek bar, and a row of saved text styles. Each tap changes the `selected`
 * flags in the item lists, refreshes the adapters and passes the choice to the `ColorItemListener`
 * set through `setOnColorItemClick`. That listener must be set before any tap, because no handler
 * checks it for null. The fill, gradient-list and stroke modes share one seek bar: `currentMode`
 * decides which callback a progress change reaches, and each mode keeps its own last progress so
 * switching tabs restores it. Saved styles are kept as JSON in `AppConfig.settingsStore` under
 * "TTTDiyStyle".
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.LinearGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import resources.DrawableRes;
import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;

import adapters.GradientColorAdapter;
import adapters.TextStickerAdapter;

import font.model.TextEffectItem;
import font.model.TextStyle;

import app.sticker.style.StickerStyleFactory;
import app.util3.AppConfig;
import app.dialog.InputDialog;

public class AddTextColorView extends RelativeLayout {

    /**
     * Values of `currentMode` that the seek bar listener compares against. The three values are
     * distinct, so exactly one branch of that listener runs.
     */
    public static  int MODE_FILL = 1;
    public static  int MODE_GRADIENT = 2;
    public static  int MODE_STROKE = 3;

    /**
     * Starts as `MODE_FILL` and changes on the solid, gradient and stroke tab clicks and in
     * `showDefaultPanel`. The adjust and alpha tabs leave it unchanged.
     */
    public int currentMode ;
    public ColorItemListener colorListener;

    public RadioButton solidTab;
    public RadioButton gradientTab;
    public RadioButton adjustTab;
    public RadioButton alphaTab;
    public RadioButton strokeTab;
    public RecyclerView topColorList;
    public RecyclerView paletteList;
    public AddTextSeekBarView seekBar;
    public LinearLayout colorPanel;

    /**
     * One item per `solidColorHexes` entry. A selection here and a palette selection exclude each
     * other: each click handler clears the other list's flags.
     */
    public List<TextEffectItem> solidColors;
    public GradientColorAdapter solidAdapter;
    public GradientColorAdapter paletteAdapter;
    public GradientColorAdapter gradientAdapter;
    public GradientColorAdapter strokeAdapter;
    /**
     * Both lists start with an item whose color is empty, so position p > 0 maps to
     * `solidColorHexes[p - 1]`. `hasSelectedText` treats that leading item as no colour, which is
     * what disables the seek bar.
     */
    public List<TextEffectItem> gradientColors;
    public List<TextEffectItem> strokeColors;
    public List<TextEffectItem> palettes;

    public AddTextAdjustView adjustView;



    /**
     * Used to build three lists: the solid list as is, and the gradient and stroke lists each
     * after their empty leading item.
     */
    public String solidColorHexes[] = {
            "#ffffff","#bbbbbb", "#4e4e4e", "#212121", "#000000",
            "#fed8cd", "#f8aa9d", "#ed5c61", "#cb3244", "#cd181f",
            "#fe0000", "#fef0c9", "#fde372", "#f1af59", "#fb803d",


            "#ee3f10", "#fff1f1", "#fee1e5", "#fda4b8", "#ff68a3",
            "#fa2c77", "#e7d4e7", "#d2a6d7", "#b966ae", "#a43b8f",

            "#65228c", "#98d2f8", "#81adea", "#2861a8", "#0f2e89",
            "#161982", "#a5e7f7", "#7be3fe", "#00b1cf", "#058bc0",

            "#08457e", "#deefe9", "#b2d0c4", "#4db09e", "#20897b",
            "#0e664e", "#d2e4a6", "#aace88", "#a4af39", "#6e822b",

            "#366231", "#e4d8c0", "#d5c391", "#a3815b", "#73472c",
            "#3e3129"};

    /**
     * Appended to `palettes` after the icon palettes, so pair i sits at palette position
     * `paletteHexes.length + i`, e.g. pair 0 at position 5.
     */
    public String gradientHexes[][] = {
            {"#724BCA", "#FFAEE8"}, {"#FFF4C8", "#FFA8FF"}, {"#FA709A", "#FEE140"},
            {"#A5C0EE", "#FBC5EC"}, {"#93BCFF", "#C5FFFA"}, {"#A6C0FE", "#F68084"},
            {"#F7CE68", "#FBAB7E"}, {"#D1FDFF", "#FDDB92"}, {"#FFFB92", "#93FFC4"},
            {"#C856FF", "#FF61A4"}, {"#C7EAFD", "#E8198B"}, {"#FFA9A9", "#3B41C5"},
            {"#EDFFEC", "#A5EAD9"}, {"#92FE9D", "#00C9FF"}, {"#FF4D1B", "#FFF42A"},
            {"#21D4FD", "#B721FF"}, {"#FFF1EB", "#ACE0F9"}, {"#F794A4", "#FDD6BD"},
            {"#24D292", "#D558C8"}, {"#B3FFAB", "#12FFF7"}, {"#FE4A7D", "#FFC898"},
            {"#50CC7F", "#F5D100"}, {"#C9FFBF", "#FFAFBD"}, {"#FFB500", "#F628CA"},
            {"#6713D2", "#CC208E"}, {"#00DBDE", "#FC00FF"}, {"#FBFCDB", "#E9DEFA"},
            {"#AABBC8", "#6791A0"}, {"#FA8EAB", "#FA8EAB"}, {"#FFA8A8", "#CA3169"}};

    /**
     * Each row is matched by index to `iconResIds` in `initAdapters`, so the two arrays must have
     * the same length (five each here).
     */
    public String paletteHexes[][] = {
            {"#FFD804", "#FFFFFF", "#FD36C5", "#4EDBE5"}, {"#C9A0FF", "#D5C6FF", "#8963B3", "#713570"},
            {"#F33636", "#F46039", "#FDE62A", "#3DC6FF", "#7704F9"}, {"#9DDBE0", "#07CD82", "#008E54"},
            {"#FFDBDF", "#EF3E4D", "#A30037"}
    };
    public int iconResIds[] = {
           DrawableRes.paletteIcon1, DrawableRes.paletteIcon2,
            DrawableRes.paletteIcon3, DrawableRes.paletteIcon4, DrawableRes.paletteIcon5
    };

    /**
     * Per-mode seek bar values, restored when the matching tab is shown. 255 is the seek bar
     * maximum set in `initView`.
     */
    public int fillProgress = 255;
    public int gradientProgress = 255;
    public int strokeProgress = 70;

    /**
     * Made visible at most once by `loadDiyStyles` and hidden again by the next touch on this
     * panel.
     */
    public View styleHint;
    public RecyclerView styleRecycler;
    public TextStickerAdapter styleAdapter;
    public List<TextStyle> styleList;


    /**
     * Sets fill mode first so the mode agrees with the solid tab that `initView` checks.
     */
    public AddTextColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentMode = MODE_FILL;
        initView(context);
    }

    /**
     * Runs before any child sees the event, so the style hint is hidden even when a child consumes
     * the touch. Normal dispatch then continues unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(styleHint != null){
            if(styleHint.getVisibility() == View.VISIBLE){
                styleHint.setVisibility(GONE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * In the layout editor this returns early and every view field stays null. Otherwise the order
     * matters: views must be found before `initAdapters` sets layout managers on them, and the
     * adapters must exist before `bindListeners` attaches listeners to them.
     */
    public final void initView(Context context) {
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(context).inflate(LayoutIds.addTextColorView, this);
        solidTab = findViewById(ViewIds.solidTab);
        gradientTab = findViewById(ViewIds.gradientTab);
        adjustTab = findViewById(ViewIds.adjustTab);
        alphaTab = findViewById(ViewIds.alphaTab);
        strokeTab = findViewById(ViewIds.strokeTab);
        RadioGroup lengthGroup = findViewById(ViewIds.tabGroup);

        topColorList = findViewById(ViewIds.topColorList);
        paletteList = findViewById(ViewIds.paletteList);
        seekBar = findViewById(ViewIds.colorSeekBar);
        adjustView = findViewById(ViewIds.adjustView);
        colorPanel = findViewById(ViewIds.colorPanel);
        seekBar.setSeekBarName(StringRes.colorSeekBarName);
        seekBar.setSeekbarMax(255);
        // 2.55 is the 255 maximum divided by 100.
        seekBar.setOffectNum(2.55f);
        seekBar.setProgress(fillProgress);
        // Matches the initial `MODE_FILL` and the solid adapter that `initAdapters` places in
        // `topColorList`.
        solidTab.setChecked(true);

        alphaTab.setTypeface(AppConfig.fontDefault);
        adjustTab.setTypeface(AppConfig.fontDefault);
        solidTab.setTypeface(AppConfig.fontDefault);
        gradientTab.setTypeface(AppConfig.fontDefault);
        strokeTab.setTypeface(AppConfig.fontDefault);

        styleRecycler = findViewById(ViewIds.styleRecycler);
        styleHint = findViewById(ViewIds.styleHint);
        initAdapters();
        bindListeners();
    }

    public final void bindListeners() {
        solidAdapter.setListener(new GradientColorAdapter.OnColorItemClickListener() {

            @Override
            public void itemClick(View view,final int position) {
                onSolidItemClick(position);
            }
        });

        // Single-select. Picking index 0, the empty item, reports an empty colour string and
        // leaves the seek bar disabled.
        gradientAdapter.setListener(new GradientColorAdapter.OnColorItemClickListener() {
            @Override
            public void itemClick(View view, final int position) {
                for (TextEffectItem item : gradientColors) {
                    item.selected = false;
                }
                final TextEffectItem item = gradientColors.get(position);
                item.selected = true;
                // Checked after the new selection is set, so the enabled state reflects the tap
                // just made.
                seekBar.setEnable(hasSelectedText(gradientColors));
                colorListener.onGradientColor(item.color, position);
                gradientAdapter.notifyDataSetChanged();
            }
        });

        // Same single-select pattern as the gradient list. The seek bar is enabled only while a
        // non-empty stroke colour is selected.
        strokeAdapter.setListener(new GradientColorAdapter.OnColorItemClickListener() {
            @Override
            public void itemClick(View view, final int position) {
                for (TextEffectItem item : strokeColors) {
                    item.selected = false;
                }
                final TextEffectItem item = strokeColors.get(position);
                item.selected = true;
                colorListener.onStrokeColor(item.color, position);
                strokeAdapter.notifyDataSetChanged();
                seekBar.setEnable(hasSelectedText(strokeColors));
            }
        });

        paletteAdapter.setListener(new GradientColorAdapter.OnColorItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                onPaletteItemClick(position);
            }
        });

        // Routes the value by `currentMode` and stores it in that mode's field after the callback,
        // so the mode's tab later restores it.
        seekBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (currentMode == MODE_FILL) {//填充
                    colorListener.onFillProgress(progress);
                    fillProgress = progress;
                } else if (currentMode == MODE_GRADIENT) {//渐变
                    colorListener.onGradientProgress(progress);
                    gradientProgress = progress;
                } else if(currentMode == MODE_STROKE){//描边修改
                    colorListener.onStrokeProgress(progress);
                    strokeProgress = progress;
                }
            }
        });

        // Brings back the palette row and fill progress. The seek bar is enabled unconditionally
        // here, unlike the gradient and stroke tabs.
        solidTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPanel.setVisibility(VISIBLE);
                adjustView.setVisibility(GONE);
                topColorList.setVisibility(VISIBLE);
                seekBar.setSeekBarName(StringRes.colorSeekBarName);
                seekBar.setEnable(true);
                currentMode = MODE_FILL;
                seekBar.setProgress(fillProgress);
                topColorList.setAdapter(solidAdapter);
                paletteList.setAdapter(paletteAdapter);
                paletteList.setVisibility(VISIBLE);

            }
        });

        // Hides the palettes. Index 0 of `gradientColors` is preselected with an empty colour, so
        // the seek bar stays disabled until a real colour is chosen.
        gradientTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPanel.setVisibility(VISIBLE);
                adjustView.setVisibility(GONE);
                topColorList.setVisibility(VISIBLE);
                seekBar.setSeekBarName(StringRes.colorSeekBarName);
                currentMode = MODE_GRADIENT;
                paletteList.setVisibility(GONE);
                seekBar.setProgress(gradientProgress);
                topColorList.setAdapter(gradientAdapter);
                seekBar.setEnable(hasSelectedText(gradientColors));
            }
        });

        // `strokeColors` starts with nothing selected, so `hasSelectedText` returns false and the
        // seek bar stays disabled until a stroke colour is tapped.
        strokeTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPanel.setVisibility(VISIBLE);
                adjustView.setVisibility(GONE);
                topColorList.setVisibility(VISIBLE);
                seekBar.setEnable(hasSelectedText(strokeColors));
                seekBar.setSeekBarName(StringRes.strokeSeekBarName);
                currentMode = MODE_STROKE;
                paletteList.setVisibility(GONE);
                seekBar.setProgress(strokeProgress);
                topColorList.setAdapter(strokeAdapter);
            }
        });

        // Swaps the colour panel for `adjustView` without touching `currentMode`, so the seek bar
        // keeps its mode for when a colour tab returns.
        adjustTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustView.setVisibility(VISIBLE);
                colorPanel.setVisibility(GONE);
                adjustView.showSeekBarControls();
            }
        });

        alphaTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustView.setVisibility(VISIBLE);
                colorPanel.setVisibility(GONE);
                adjustView.showAlignControls();
            }
        });

        // Positions index the combined `styleList`, which includes the add and header items that
        // `loadDiyStyles` inserts, not only saved styles.
        styleAdapter.setListener(new TextStickerAdapter.TextItemListener() {
            @Override
            public void itemClick(View view, int position) {
                colorListener.onDiyStyleClick(position,styleList.get(position));
            }

            @Override
            public void onItemLongClick(View view, final int position) {

                InputDialog editeTextDialog = new InputDialog(getContext());
                editeTextDialog.setTitle(getContext().getString(StringRes.deleteStyleTitle));
                editeTextDialog.setPositiveText(getContext().getString(StringRes.deleteStylePositive));
                editeTextDialog.setNeutralText(getContext().getString(StringRes.deleteStyleNeutral));
                editeTextDialog.setIcon(DrawableRes.deleteStyleIcon);
                editeTextDialog.setListener(new InputDialog.EmptyDialogListener() {
                    @Override
                    public void btn1Click() {
                        String diyStyleKey = "TTTDiyStyle";
                        List<TextStyle> textStyles = AppConfig.gson.fromJson(
                                AppConfig.settingsStore.getString(diyStyleKey, ""), new TypeToken<List<TextStyle>>() {}.getType());
                        TextStyle textStyle = styleList.get(position);
                        for (TextStyle style : textStyles) {
                            if (style.timestamp == textStyle.timestamp) {
                                textStyles.remove(style);
                                // Stopping right after the removal keeps the loop from advancing
                                // over the changed list, which would throw
                                // `ConcurrentModificationException`.
                                break;
                            }
                        }
                        String styleJsonStr = AppConfig.gson.toJson(textStyles);
                        AppConfig.settingsStore.putString(diyStyleKey, styleJsonStr);
                        loadDiyStyles();
                    }
                });
                editeTextDialog.show();
            }
        });
    }

    /**
     * Tapping the already selected colour does nothing. Otherwise every solid and palette item is
     * cleared, and each palette's `direction` is reset to 1 before the new colour is reported.
     */
    public final void onSolidItemClick(final int position) {
        final TextEffectItem item = solidColors.get(position);
        if (item.selected) {
            return;
        }
        for (TextEffectItem effectItem : solidColors) {
            effectItem.selected = false;
        }
        for (TextEffectItem ed_item : palettes) {
            ed_item.selected = false;
            ed_item.direction = 1;
        }
        item.selected = true;
        colorListener.onSolidColor(item.color, position);
        solidAdapter.notifyDataSetChanged();
        paletteAdapter.notifyDataSetChanged();
    }

    /**
     * Handles two kinds of palette. A `isBitmapGradient` item ignores a repeat tap; otherwise it
     * resets every palette's direction to 1 and reports through `onPaletteReselect`. Any other
     * palette, when tapped again, steps its own direction and reports it without changing the
     * selection. When tapped while not selected, it reports its current direction at once. Only a
     * newly selected item reaches the clearing loops at the end.
     */
    public final void onPaletteItemClick(final int position) {
        final TextEffectItem item = palettes.get(position);
        if (item.isBitmapGradient) {
            if (item.selected) {//同一个item
                return;
            }
            for (TextEffectItem ed_item : palettes) {
                ed_item.direction = 1;
            }
            colorListener.onPaletteReselect(item.colors, position);
        } else {
            if (item.selected) {//同一个item
                // tapping the selected item again steps its type, wrapping from 3 back to 0
                if (++item.direction == 4) {
                    item.direction = 0;
                }
                paletteAdapter.notifyDataSetChanged();
                // Posted to the list's message queue, so the callback runs after this click
                // handling returns and after the refresh just requested has been queued.
                paletteList.post(new Runnable() {
                    @Override
                    public void run() {
                        colorListener.onPaletteSelected(item.direction, item.colors, item.shader, position);
                    }
                });
                return;
            } else {//不同item
                colorListener.onPaletteSelected(item.direction, item.colors, item.shader, position);
            }
        }
        // Reached only for a newly selected palette. Solid colours are cleared too, so at most one
        // item is selected across both lists.
        for (TextEffectItem ed_item : palettes) {
            ed_item.selected = false;
        }
        for (TextEffectItem effectItem : solidColors) {
            effectItem.selected = false;//渐变色和实体色互斥置空
        }
        item.selected = true;
        paletteAdapter.notifyDataSetChanged();
        solidAdapter.notifyDataSetChanged();
    }


    /**
     * Only `topColorList` and `paletteList` get adapters here. The gradient and stroke adapters
     * are attached later by their tab clicks.
     */
    public final void initAdapters() {
        //填充颜色
        solidColors = new ArrayList<>();
        for (String hex : solidColorHexes) {
            solidColors.add(new TextEffectItem(hex, false));
        }
        solidAdapter = new GradientColorAdapter(getContext(), solidColors);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topColorList.setLayoutManager(layoutManager);
        topColorList.setAdapter(solidAdapter);

        //调色板
        palettes = new ArrayList<>();
        // Icon palettes take positions 0 to 4, each with a bitmap decoded from the `iconResIds`
        // entry at the same index.
        for (int i = 0; i < paletteHexes.length; i++) {
            TextEffectItem item = new TextEffectItem(false, true, true, paletteHexes[i], 0);
            item.bitmap = BitmapFactory.decodeResource(getResources(), iconResIds[i]);
            palettes.add(item);
        }
        for (String[] hexStrs : gradientHexes) {
            palettes.add(new TextEffectItem(false, true, false, hexStrs, 0));
        }
        paletteAdapter = new GradientColorAdapter(getContext(), palettes);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        paletteList.setLayoutManager(linearLayoutManager);
        paletteList.setAdapter(paletteAdapter);

        //渐变
        gradientColors = new ArrayList<>();
        gradientColors.add(new TextEffectItem("", true));
        for (String hex : solidColorHexes) {
            gradientColors.add(new TextEffectItem(hex, false));
        }
        // The empty item starts selected, so the gradient list opens with no colour and a disabled
        // seek bar.
        gradientColors.get(0).selected = true;
        gradientAdapter = new GradientColorAdapter(getContext(), gradientColors);

        //描边
        strokeColors = new ArrayList<>();
        strokeColors.add(new TextEffectItem("", true));
        for (String hex : solidColorHexes) {
            strokeColors.add(new TextEffectItem(hex, false));
        }
        strokeAdapter = new GradientColorAdapter(getContext(), strokeColors);

        LinearLayoutManager styleLayoutManager = new LinearLayoutManager(getContext());
        styleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        styleRecycler.setLayoutManager(styleLayoutManager);
        // Runs before `styleAdapter` exists, so the refresh inside `loadDiyStyles` is skipped by
        // its null check. The filled list is then handed to the new adapter.
        loadDiyStyles();
        styleAdapter = new TextStickerAdapter(getContext(), styleList);
        styleRecycler.setAdapter(styleAdapter);
    }

    public void showDefaultPanel() {
        // setChecked does not fire the tab's OnClickListener, so panel visibility and seek bar
        // enabling are set here as well.
        solidTab.setChecked(true);
        colorPanel.setVisibility(VISIBLE);
        adjustView.setVisibility(GONE);
        topColorList.setVisibility(VISIBLE);
        seekBar.setSeekBarName(StringRes.colorSeekBarName);
        seekBar.setEnable(true);
        currentMode = MODE_FILL;

        seekBar.setProgress(fillProgress);
        topColorList.setAdapter(solidAdapter);
        paletteList.setAdapter(paletteAdapter);
        paletteList.setVisibility(VISIBLE);
    }

    /**
     * Returns true if any selected item has a non-empty colour. It returns false for an empty list
     * or for only the empty leading item. It keeps scanning after a match, which does not change
     * the result.
     */
    public final boolean hasSelectedText(List<TextEffectItem> items) {
        boolean res = false;
        for (TextEffectItem item : items) {
            if (item.selected && !TextUtils.isEmpty(item.color)) {
                res = true;
            }
        }
        return res;
    }



    /**
     * Refills `styleList` in place, so an adapter already holding this list sees the new content.
     * Built-in styles come first, and saved styles are inserted one by one at index 1, which
     * reverses their stored order. Gson parses an empty stored string as null. Example: built-ins
     * [A, B] and saved [s1, s2] give [A, s2, s1, B], then the header at 3 gives [A, s2, s1, H, B],
     * then the add item gives [A, +, s2, s1, H, B].
     */
    public void loadDiyStyles() {
        if (styleList == null) {
            styleList = new ArrayList<>();
        }
        styleList.clear();
        List<TextStyle> textStyles = StickerStyleFactory.getInstance().buildStickerList();
        styleList.addAll(textStyles);
        List<TextStyle> savedList = AppConfig.gson.fromJson(AppConfig.settingsStore.getString("TTTDiyStyle", ""), new TypeToken<List<TextStyle>>() {
        }.getType());
        if (savedList != null) {
            // The hint is shown only the first time exactly one saved style exists. The persisted
            // flag stops it from appearing again.
            if (savedList.size() == 1) {
                boolean temp = AppConfig.settingsStore.getBoolean("isShowTextDiy", false);
                if (!temp) {
                    AppConfig.settingsStore.putBoolean("isShowTextDiy", true);
                    styleHint.setVisibility(VISIBLE);

                }
            }
            for (TextStyle style : savedList) {
                styleList.add(1, style);
            }
            TextStyle editStyle = new TextStyle();
            editStyle.isHeader = true;
            styleList.add(savedList.size() + 1, editStyle);
            // Once six or more styles are saved, no add item is inserted.
            if (savedList.size() < 6) {
                TextStyle newStyle = new TextStyle();
                newStyle.isAddItem = true;
                styleList.add(1, newStyle);
            }
        } else {
            // With no saved styles the row becomes [first built-in, add, header, rest...]. The
            // built-in list must hold at least one item for these index-1 and index-2 inserts.
            TextStyle newStyle = new TextStyle();
            newStyle.isAddItem = true;
            styleList.add(1, newStyle);

            TextStyle editStyle = new TextStyle();
            editStyle.isHeader = true;
            styleList.add(2, editStyle);

        }
        if(styleAdapter != null){
            styleAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Returning false lets the view system skip the offscreen buffer it would otherwise use when
     * drawing this view with alpha.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public void setOnColorItemClick(ColorItemListener listener) {
        this.colorListener = listener;
    }

    /**
     * What the panel reports. The panel's own names (fill, second colour list, palettes, stroke,
     * saved styles) hand on to the callbacks its hosts implement: the fill seek bar is the text
     * alpha, the second colour list and its seek bar the background colour and alpha, an icon
     * palette the per-letter (jump) colours, a gradient palette the gradient.
     */
    public interface ColorItemListener {
        void onTextColorSelected(String color, int index);
        void onTextAlphaChanged(int value);
        void onGradientSelected(int gradientState, String[] colors, LinearGradient gradient, int index);
        void onJumpColorsSelected(String[] colors, int index);
        void onStrokeColorSelected(String color, int index);
        void onStrokeWidthChanged(int value);
        void onBgColorSelected(String color, int index);
        void onBgAlphaChanged(int value);
        void onStyleSelected(int position, TextStyle preset);

        /**
         * The panel calls only these defaults, and each forwards to one of the nine abstract
         * methods above. An implementer needs only those nine, and can override a default to
         * intercept a raw event.
         */
        default void onFillProgress(int progress) { onTextAlphaChanged(progress); }
        default void onGradientProgress(int progress) { onBgAlphaChanged(progress); }
        default void onStrokeProgress(int progress) { onStrokeWidthChanged(progress); }
        default void onSolidColor(String color, int position) { onTextColorSelected(color, position); }
        default void onGradientColor(String color, int position) { onBgColorSelected(color, position); }
        default void onPaletteSelected(int type, String[] colors, LinearGradient linearGradient, int position) { onGradientSelected(type, colors, linearGradient, position); }
        default void onPaletteReselect(String[] colors, int position) { onJumpColorsSelected(colors, position); }
        default void onStrokeColor(String color, int position) { onStrokeColorSelected(color, position); }
        default void onDiyStyleClick(int position,TextStyle textStyle) { onStyleSelected(position, textStyle); }
    }
}
