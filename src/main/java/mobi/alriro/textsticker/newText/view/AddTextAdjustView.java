/*
 * Builds the text-adjust panel. It inflates its layout, looks up seven seek bars and seven radio
 * buttons, fills a horizontal colour list, sets default ranges, and forwards every user change to
 * a single AdjustListener. The view holds two panels. showAlignControls shows the alignment row
 * with the curve, shadow and stroke bars. showSeekBarControls shows the colour list with the other
 * four bars, which are enabled or disabled by the colour selection. setonSeekBarChangeListener
 * must be called before the user touches any control, because every callback calls the listener
 * without a null check.
 */
package mobi.alriro.textsticker.newText.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapters.GradientColorAdapter;
import app.util3.AppConfig;
import font.model.TextEffectItem;
import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;

public class AddTextAdjustView extends RelativeLayout {
    public AddTextSeekBarView lineSpacingSeekBar;//行间距
    public AddTextSeekBarView letterSpacingSeekBar;//字间距
    public AddTextSeekBarView rotationSeekBar;//旋转
    public AddTextSeekBarView alphaSeekBar;//透明
    public AddTextSeekBarView shadowSeekBar;//阴影
    public AddTextSeekBarView curveSeekBar;//弧度
    public RadioButton presetRadio;//预设
    public RadioButton resetRadio;//重置
    public RadioButton moveRadio; //移动
    public RadioButton alignLeftRadio;//左对齐
    public RadioButton alignCenterRadio;//居中
    public RadioButton alignRightRadio;//右对齐
    public RadioButton rotateRadio;//旋转
    public LinearLayout alignLayout;
    public AddTextSeekBarView strokeSeekBar;//描边
    /**
     * Holds the seven bars in the order they are looked up, and is filled only in initView.
     */
    public List<AddTextSeekBarView> seekBars;
    /**
     * 51 hex colour strings, each turned into one TextEffectItem after the leading empty item, so
     * list position pos shows colors[pos - 1].
     */
    public String[] colors = {
            "#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000",
            "#fed8cd", "#f8aa9d", "#ed5c61", "#cb3244", "#cd181f",
            "#fe0000", "#fef0c9", "#fde372", "#f1af59", "#fb803d",
            "#ee3f10", "#fff1f1", "#fee1e5", "#fda4b8", "#ff68a3",
            "#fa2c77", "#e7d4e7", "#d2a6d7", "#b966ae", "#a43b8f",
            "#65228c", "#98d2f8", "#81adea", "#2861a8", "#0f2e89",
            "#161982", "#a5e7f7", "#7be3fe", "#00b1cf", "#058bc0",
            "#08457e", "#deefe9", "#b2d0c4", "#4db09e", "#20897b",
            "#0e664e", "#d2e4a6", "#aace88", "#a4af39", "#6e822b",
            "#366231", "#e4d8c0", "#d5c391", "#a3815b", "#73472c",
            "#3e3129",};
    /**
     * Item 0 is the empty colour and starts selected; the rest follow colors in order.
     */
    public List<TextEffectItem> colorItems;
    public GradientColorAdapter colorAdapter;
    public RecyclerView colorRecycler;

    public AdjustListener adjustListener;
    public AddTextAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBars = new ArrayList<>();
        initView(context);
    }

    /**
     * For every bar the offset number is the maximum divided by 100: 70/0.7, 360/3.6, 250/2.5,
     * 100/1.0, 200/2.0, and for letter spacing the pixel value of 42 dp over 100. Progress starts
     * at 10 of 70, 40 of 360, a full 250, 0, 0 and 50 of 200.
     */
    public void resetDefaults() {
        lineSpacingSeekBar.setSeekbarMax(70);
        lineSpacingSeekBar.setProgress(10);
        lineSpacingSeekBar.setOffectNum(0.7f);

        // Letter spacing works in pixels, so its range grows with screen density, and its progress
        // starts at a tenth of that maximum.
        letterSpacingSeekBar.setSeekbarMax(AppConfig.dpToPx(42.0f));
        letterSpacingSeekBar.setProgress(AppConfig.dpToPx(42.0f) / 10);
        letterSpacingSeekBar.setOffectNum(AppConfig.dpToPx(42.0f) / 100.0f);

        rotationSeekBar.setSeekbarMax(360);
        rotationSeekBar.setProgress(40);
        rotationSeekBar.setOffectNum(3.6f);

        alphaSeekBar.setSeekbarMax(250);
        alphaSeekBar.setProgress(250);
        alphaSeekBar.setOffectNum(2.5f);

        shadowSeekBar.setSeekbarMax(100);
        shadowSeekBar.setProgress(0);
        shadowSeekBar.setOffectNum(1.0f);

        curveSeekBar.setSeekbarMax(100);
        curveSeekBar.setProgress(0);
        curveSeekBar.setOffectNum(1.0f);

        strokeSeekBar.setSeekbarMax(200);
        strokeSeekBar.setProgress(50);
        strokeSeekBar.setOffectNum(2.0f);

        // Checks preset and centre alignment; initView afterwards also checks the left alignment
        // button.
        presetRadio.setChecked(true);
        alignCenterRadio.setChecked(true);
    }

    public final void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children here, so the lookups
        // below can find them.
        LayoutInflater.from(context).inflate(LayoutIds.view_add_text_adjust, this);
        lineSpacingSeekBar = findViewById(ViewIds.line_spacing_seek_bar);
        alignLayout = findViewById(ViewIds.align_layout);
        letterSpacingSeekBar = findViewById(ViewIds.letter_spacing_seek_bar);
        rotationSeekBar = findViewById(ViewIds.rotation_seek_bar);
        alphaSeekBar = findViewById(ViewIds.alpha_seek_bar);
        shadowSeekBar = findViewById(ViewIds.shadow_seek_bar);
        curveSeekBar = findViewById(ViewIds.curve_seek_bar);
        strokeSeekBar = findViewById(ViewIds.stroke_seek_bar);
        presetRadio = findViewById(ViewIds.preset_radio);
        resetRadio = findViewById(ViewIds.reset_radio);
        moveRadio = findViewById(ViewIds.move_radio);
        rotateRadio = findViewById(ViewIds.rotate_radio);
        alignLeftRadio = findViewById(ViewIds.align_left_radio);
        alignCenterRadio = findViewById(ViewIds.align_center_radio);
        alignRightRadio = findViewById(ViewIds.align_right_radio);
        // Each bar is named for what its listener below changes, not for its field.
        lineSpacingSeekBar.setSeekBarName(StringRes.shadow_blur);
        letterSpacingSeekBar.setSeekBarName(StringRes.shadow_distance);
        rotationSeekBar.setSeekBarName(StringRes.shadow_angle);
        alphaSeekBar.setSeekBarName(StringRes.alpha);
        shadowSeekBar.setSeekBarName(StringRes.letter_spacing);
        curveSeekBar.setSeekBarName(StringRes.line_spacing);
        strokeSeekBar.setSeekBarName(StringRes.size_label);
        colorItems = new ArrayList<>();
        //add null color
        TextEffectItem colorItem = new TextEffectItem("", true);
        colorItems.add(colorItem);
        for (String color : colors) {
            TextEffectItem item = new TextEffectItem(color, false);
            colorItems.add(item);
        }
        colorRecycler = findViewById(ViewIds.color_recycler);
        colorAdapter = new GradientColorAdapter(getContext(), colorItems);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorRecycler.setLayoutManager(linearLayoutManager);
        colorRecycler.setAdapter(colorAdapter);
        // The same seven bars in field order.
        seekBars.add(lineSpacingSeekBar);
        seekBars.add(letterSpacingSeekBar);
        seekBars.add(rotationSeekBar);
        seekBars.add(alphaSeekBar);
        seekBars.add(shadowSeekBar);
        seekBars.add(curveSeekBar);
        seekBars.add(strokeSeekBar);
        // Defaults are set before any progress listener is attached and before adjustListener can
        // be assigned, so these starting values are never forwarded.
        resetDefaults();

        lineSpacingSeekBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                // A progress of 0 is dropped, so onStrokeChanged only receives values of 1 or
                // more.
                if (progress < 1) {
                    return;
                }
                adjustListener.onStrokeChanged(progress);
            }
        });
        // Progress of the letter-spacing bar goes to onLineSpacingChanged. In the same way, the
        // alpha bar feeds onShadowChanged and the shadow bar feeds onLetterSpacingChanged.
        letterSpacingSeekBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                adjustListener.onLineSpacingChanged(progress);
            }
        });
        rotationSeekBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                adjustListener.onRotationChanged(progress);
            }
        });
        alphaSeekBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                adjustListener.onShadowChanged(progress);
            }
        });
        shadowSeekBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                adjustListener.onLetterSpacingChanged(progress);
            }
        });

        curveSeekBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                adjustListener.onCurveChanged(progress);
            }
        });
        strokeSeekBar.setOnSeekBarChangeListener(new AddTextSeekBarView.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                // The stroke bar's int progress widens to the float parameter of onAlphaChanged.
                adjustListener.onAlphaChanged(progress);
            }
        });
        presetRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustListener.onPresetClick();
            }
        });
        resetRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustListener.onResetClick();
            }
        });
        // The move button calls onRotateClick, and the rotate button below calls onMoveClick.
        moveRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustListener.onRotateClick();
            }
        });
        rotateRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustListener.onMoveClick();
            }
        });
        // This runs after resetDefaults checked the centre button, so the left button is the last
        // one checked when construction ends.
        alignLeftRadio.setChecked(true);
        alignLeftRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alignment codes sent are left 3, centre 2 and right 1.
                adjustListener.onAlignChanged(3);
            }
        });
        alignCenterRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustListener.onAlignChanged(2);
            }
        });
        alignRightRadio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustListener.onAlignChanged(1);
            }
        });
        colorAdapter.setListener(new GradientColorAdapter.OnColorItemClickListener() {
            @Override
            public void itemClick(View view, int pos) {
                // The listener hears every tap, including one on the item already selected. The
                // selection change below runs only for a newly chosen item.
                adjustListener.onColorSelected(pos, colorItems.get(pos).color);
                TextEffectItem item = colorItems.get(pos);
                    // After this block exactly one item is selected.
                    if (!item.selected) {
                        for (TextEffectItem textItem : colorItems) {
                            textItem.selected = false;
                        }
                        item.selected = true;
                        colorAdapter.notifyDataSetChanged();
                        // Example: tapping pos 0, the empty colour, clears every other item, so
                        // hasColorSelected returns false and the four colour-dependent bars are
                        // disabled.
                        refreshSeekBars();
                    }
            }
        });
    }

    /**
     * True when any item other than the first (the empty colour) is selected. Picking the empty
     * colour therefore counts as no colour.
     */
    public final boolean hasColorSelected(List<TextEffectItem> items) {
        boolean round = false;
        for (TextEffectItem item : items) {
            if (items.indexOf(item) == 0) {
                continue;
            }
            if (item.selected) {
                round = true;
            }
        }
        return round;
    }

    /**
     * Only the alpha, letter-spacing, rotation and line-spacing bars depend on the colour. They
     * are enabled together when a non-empty colour is selected.
     */
    public final void refreshSeekBars() {
        alphaSeekBar.setEnable(hasColorSelected(colorItems));
        letterSpacingSeekBar.setEnable(hasColorSelected(colorItems));
        rotationSeekBar.setEnable(hasColorSelected(colorItems));
        lineSpacingSeekBar.setEnable(hasColorSelected(colorItems));
    }
    public void showAlignControls() {
        alignLayout.setVisibility(VISIBLE);
        curveSeekBar.setVisibility(VISIBLE);
        shadowSeekBar.setVisibility(VISIBLE);
        strokeSeekBar.setVisibility(VISIBLE);

        alphaSeekBar.setVisibility(GONE);
        letterSpacingSeekBar.setVisibility(GONE);
        rotationSeekBar.setVisibility(GONE);
        lineSpacingSeekBar.setVisibility(GONE);
        colorRecycler.setVisibility(GONE);
    }
    /**
     * Re-reads the colour selection so the bars' enabled state matches it each time this panel is
     * shown.
     */
    public void showSeekBarControls() {
        alignLayout.setVisibility(GONE);
        curveSeekBar.setVisibility(GONE);
        shadowSeekBar.setVisibility(GONE);
        strokeSeekBar.setVisibility(GONE);

        alphaSeekBar.setVisibility(VISIBLE);
        letterSpacingSeekBar.setVisibility(VISIBLE);
        rotationSeekBar.setVisibility(VISIBLE);
        lineSpacingSeekBar.setVisibility(VISIBLE);
        colorRecycler.setVisibility(VISIBLE);
        refreshSeekBars();
    }

    /**
     * Only checks the matching alignment radio and does not call super, so the layout's own
     * gravity never changes. Any value other than the three combinations changes nothing.
     */
    @Override
    public void setGravity(int gra) {
        if (gra == (Gravity.CENTER_VERTICAL | Gravity.LEFT)) {
            alignLeftRadio.setChecked(true);
        } else if (gra == (Gravity.CENTER)) {
            alignCenterRadio.setChecked(true);
        } else if (gra == (Gravity.CENTER_VERTICAL | Gravity.RIGHT)) {
            alignRightRadio.setChecked(true);
        }
    }

    /**
     * Stores the one receiver for all seek bar, button and colour events, and a later call
     * replaces it.
     */
    public void setonSeekBarChangeListener(AdjustListener listener) {
        adjustListener = listener;
    }

    /**
     * Returning false lets Android apply alpha to this view without an offscreen buffer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    //行间距 字间距 旋转 描边 阴影 弧度 透光率  对齐
    public interface AdjustListener {
        void onPresetClick();

        void onResetClick();

        void onLineSpacingChanged(int value);

        void onLetterSpacingChanged(int value);

        void onRotationChanged(int value);

        void onAlphaChanged(float value);

        void onShadowChanged(int value);

        void onCurveChanged(int value);

        void onStrokeChanged(int value);

        void onAlignChanged(int value);

        void onRotateClick();

        void onMoveClick();

        void onColorSelected(int pos, String color);
    }


}
