/*
 * Lets the user pick one of eight aspect ratios and switch between fill and fit modes, reporting
 * each choice to the ScaleListener set through setClickscale. The chosen ratio index lives in the
 * static selectedPos, so every instance shares it and it outlives the view. Static tables turn an
 * index into width and height terms, and optimalPos maps a measured ratio back to the nearest
 * index. initView inflates the layout and wires the clicks, and refreshIcons redraws the ratio
 * icons whenever the index changes or the view becomes visible.
 */
package app.giphy;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import app.util3.AppConfig;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;

public class ScaleChooserView extends RelativeLayout {
    public View sureView;
    public SeekBarView scaleSeekbar;
    public TextView progressTv;
    public ImageView fillButton, fitButton;
    public TextView fitLabel, fillLabel;
    public ImageView ratioIcon1, ratioIcon2, ratioIcon3, ratioIcon4, ratioIcon5, ratioIcon6,
            ratioIcon7, ratioIcon8;
    public int[] unselectedIcons;
    public int[] selectedIcons;
    public ImageView[] ratioIcons;
    public ScaleListener listener;
    /**
     * Index 0 to 7 into the ratio tables below; because it is static, a new view starts on the
     * last chosen ratio.
     */
    public static int selectedPos;
    public static int lastPos;

    // index of the option nearest to the given ratio
    public static int optimalPos(float ratio, double[] options) {
        // Ties keep the earlier index because the test is strict, and an empty array returns 0.
        // Example: ratio 0.8 against getScaleFloat gives differences 0.2, 0, 0.24, ..., so index 1
        // (4:5) wins.
        int bestIndex = 0;
        double minDiff = Float.MAX_VALUE;
        for (int index = 0; index < options.length; index++) {
            double abs = Math.abs(options[index] - ((double) ratio));
            if (abs < minDiff) {
                bestIndex = index;
                minDiff = abs;
            }
        }
        return bestIndex;
    }

    public static double[] getScaleFloat() {
        // Each entry is width(i) / height(i) as a double, e.g. index 2 gives 9 / 16 = 0.5625 and
        // index 7 gives 2 / 1 = 2.0.
        double[] ratios = new double[8];
        for (int i = 0; i < 8; i++) {
            ratios[i] = ((double) width(i)) / ((double) height(i));
        }
        return ratios;
    }

    public static int getSelpos() {
        return selectedPos;
    }

    public static int getposh() {
        // Same table as height, read at the current selectedPos; an index outside 0 to 6 gives 1.
        int i = selectedPos;
        if (i == 0) {
            return 1;
        }
        if (i == 1) {
            return 5;
        }
        if (i == 2) {
            return 16;
        }
        if (i == 3) {
            return 9;
        }
        if (i == 4) {
            return 4;
        }
        if (i == 5) {
            return 3;
        }
        return i == 6 ? 3 : 1;
    }

    public static int getposw() {
        // Same table as width for the current selectedPos, so getposw() / getposh() is the chosen
        // ratio, e.g. index 3 gives 16 / 9.
        int i = selectedPos;
        if (i == 0) {
            return 1;
        }
        if (i == 1) {
            return 4;
        }
        if (i == 2) {
            return 9;
        }
        if (i == 3) {
            return 16;
        }
        if (i == 4) {
            return 3;
        }
        if (i == 5) {
            return 4;
        }
        if (i == 6) {
            return 2;
        }
        return i == 7 ? 2 : 1;
    }

    public static void setSelpos(int i) {
        selectedPos = i;
    }

    public static int height(int i) {
        // Height term of ratio index i. Together with width, the indices give 1:1, 4:5, 9:16,
        // 16:9, 3:4, 4:3, 2:3 and 2:1 as width:height, matching the order of the icon arrays in
        // initView.
        if (i == 0) {
            return 1;
        }
        if (i == 1) {
            return 5;
        }
        if (i == 2) {
            return 16;
        }
        if (i == 3) {
            return 9;
        }
        if (i == 4) {
            return 4;
        }
        if (i == 5) {
            return 3;
        }
        return i == 6 ? 3 : 1;
    }

    public static int width(int i) {
        // Any index outside 0 to 7 returns 1 here and in height, so such an index reads as 1:1.
        if (i == 0) {
            return 1;
        }
        if (i == 1) {
            return 4;
        }
        if (i == 2) {
            return 9;
        }
        if (i == 3) {
            return 16;
        }
        if (i == 4) {
            return 3;
        }
        if (i == 5) {
            return 4;
        }
        if (i == 6) {
            return 2;
        }
        return i == 7 ? 2 : 1;
    }

    /**
     * Passing false shows the fill button as selected (see setFitSelected).
     */
    private void onFillClick(View view) {
        setFitSelected(false);
        if (listener != null) {
            listener.clickFill();
        }
    }

    private void onFitClick(View view) {
        setFitSelected(true);
        if (listener != null) {
            listener.clickFit();
        }
    }

    public void setFitSelected(boolean fitSelected) {
        // Exactly one of the two buttons gets its selected icon; the active side's label takes
        // #696969 and the other label takes #808080.
        fillButton.setImageResource(fitSelected ? ResourceIdsMain.icon_fill_normal : ResourceIdsMain.icon_fill_selected);
        fitButton.setImageResource(fitSelected ? ResourceIdsMain.icon_fit_selected : ResourceIdsMain.icon_fit_normal);
        fillLabel.setTextColor(Color.parseColor(fitSelected ? "#808080" : "#696969"));
        fitLabel.setTextColor(Color.parseColor(fitSelected ? "#696969" : "#808080"));
    }

    /**
     * clickFit and clickFill fire after the button visuals update, and click receives the index
     * that was selected before the tap.
     */
    public interface ScaleListener {
        void clickFit();

        void clickFill();

        void click(int i);
    }

    public ScaleChooserView(Context context) {
        super(context);
        initView();
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.view_scale_chooser, this, true);
        TextView title = findViewById(ViewIds.title_text);
        TextView scaleTitle = findViewById(ViewIds.scale_label);
        scaleTitle.setTypeface(AppConfig.fontDefault);
        title.setTypeface(AppConfig.fontDefault);
        title.setText(getContext().getText(StringRes.scale_title));
        sureView = findViewById(ViewIds.sure_iv);
        scaleSeekbar = findViewById(ViewIds.scale_seekbar);
        progressTv = findViewById(ViewIds.progress_tv);
        progressTv.setTypeface(AppConfig.fontDefault);

        final TextView fill = findViewById(ViewIds.fill_title);
        fill.setTypeface(AppConfig.fontDefault);
        final TextView fit = findViewById(ViewIds.fit_title);
        fit.setTypeface(AppConfig.fontDefault);

        fitLabel = findViewById(ViewIds.fit_label);
        fitLabel.setTypeface(AppConfig.fontSerif);
        fillLabel = findViewById(ViewIds.fill_label);
        fillLabel.setTypeface(AppConfig.fontSerif);

        fillButton = findViewById(ViewIds.fill_button);
        fitButton = findViewById(ViewIds.fit_button);

        fillButton.setOnClickListener(v -> onFillClick(v));
        fitButton.setOnClickListener(v -> onFitClick(v));

        // Both icon arrays are indexed by ratio index, in the same order as the width and height
        // tables.
        unselectedIcons = new int[]{ResourceIdsMain.icon_ratio_1_1, ResourceIdsMain.icon_ratio_4_5, ResourceIdsMain.icon_ratio_9_16, ResourceIdsMain.icon_ratio_16_9, ResourceIdsMain.icon_ratio_3_4, ResourceIdsMain.icon_ratio_4_3, ResourceIdsMain.icon_ratio_2_3, ResourceIdsMain.icon_ratio_2_1};
        selectedIcons = new int[]{ResourceIdsMain.icon_ratio_1_1_selected, ResourceIdsMain.icon_ratio_4_5_selected, ResourceIdsMain.icon_ratio_9_16_selected, ResourceIdsMain.icon_ratio_16_9_selected, ResourceIdsMain.icon_ratio_3_4_selected, ResourceIdsMain.icon_ratio_4_3_selected, ResourceIdsMain.icon_ratio_2_3_selected, ResourceIdsMain.icon_ratio_2_1_selected};

        ratioIcon1 = findViewById(ViewIds.ratio_icon_1);
        ratioIcon2 = findViewById(ViewIds.ratio_icon_2);
        ratioIcon3 = findViewById(ViewIds.ratio_icon_3);
        ratioIcon4 = findViewById(ViewIds.ratio_icon_4);
        ratioIcon5 = findViewById(ViewIds.ratio_icon_5);
        ratioIcon6 = findViewById(ViewIds.ratio_icon_6);
        ratioIcon7 = findViewById(ViewIds.ratio_icon_7);
        ratioIcon8 = findViewById(ViewIds.ratio_icon_8);

        // ratioIcons is indexed by ratio index, so ratioIcon8 sits at index 4 and shows the 3:4
        // icon, while ratioIcon5 to ratioIcon7 take indices 5 to 7. Reordering this array changes
        // which view selects which ratio.
        ratioIcons = new ImageView[]{ratioIcon1, ratioIcon2, ratioIcon3, ratioIcon4, ratioIcon8, ratioIcon5, ratioIcon6, ratioIcon7};
        for (int i = 0; i < ratioIcons.length; i++) {
            final int position = i;
            ratioIcons[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the ratio that is already selected does nothing, so the listener is
                    // never told about a no-op.
                    if (getCurrentPos() == position) return;

                    // The listener gets the index from before the tap; by then setCurrentPos has
                    // run, so getCurrentPos already returns the new one.
                    int prevPos = getCurrentPos();
                    setCurrentPos(position);
                    refreshIcons();
                    if (listener != null) {
                        listener.click(prevPos);
                    }
                }
            });
        }
        // Draws the initial selection from the shared selectedPos, which an earlier instance or
        // setSelpos may already have set.
        refreshIcons();
    }

    public static int getCurrentPos() {
        return selectedPos;
    }

    public static int setCurrentPos(int position) {
        selectedPos = position;
        return position;
    }

    public View getSureiv() {
        return sureView;
    }

    public SeekBarView getScaleSeekbar() {
        return scaleSeekbar;
    }

    public TextView getProgressTv() {
        return progressTv;
    }

    public void refreshIcons() {
        // Loads the selected icon for selectedPos and the plain icon for every other index through
        // Glide; a selectedPos outside 0 to 7 leaves every icon plain.
        for (int i = 0; i < ratioIcons.length; i++) {
            Glide.with(getContext()).load(selectedPos == i ? selectedIcons[i] : unselectedIcons[i]).into(ratioIcons[i]);
        }
    }

    /**
     * Each icon follows its own flag, but each label's color follows the
     * other button's flag.
     */
    public void setFillFitStates(boolean fillSelected, boolean fitSelected) {
        fillButton.setImageResource(fillSelected ? ResourceIdsMain.icon_fill_selected : ResourceIdsMain.icon_fill_normal);
        fitButton.setImageResource(fitSelected ? ResourceIdsMain.icon_fit_selected : ResourceIdsMain.icon_fit_normal);
        fillLabel.setTextColor(Color.parseColor(fitSelected ? "#808080" : "#696969"));
        fitLabel.setTextColor(Color.parseColor(fillSelected ? "#808080" : "#696969"));
    }

    public void setClickscale(ScaleListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Redraws on show, because selectedPos is static and may have changed through setSelpos or
        // another instance while this view was hidden.
        if (visibility == VISIBLE) refreshIcons();
    }
}
