/*
 * Shows a panel for picking an export resolution from five radio options and reports each pick,
 * and the final export or cancel, to one ExportListener. initViews inflates the layout and looks
 * up every child view. It starts with 720 selected, both in the field and on its radio button, and
 * wires the click handlers. Each option handler plays a short scale animation, stores its value in
 * selectedResolution and calls onClickChange; the export button then sends that stored value
 * through onClick, while cancel sends -1. setDarkTheme swaps the option backgrounds and shows the
 * 1440 option only in dark mode, and resetState clears backgrounds, images and the listener.
 */
package app.music.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.ViewIds;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;

public class ExportSizeView extends RelativeLayout {
    private LinearLayout optionsContainer; // Container layout
    private RadioButton radio1080; // Radio button for 1080P
    private RadioButton radio720; // Radio button for 720P
    private RadioButton radio480; // Radio button for 480P
    private RadioButton radio360; // Radio button for 360P
    private RadioButton radio1440;
    private RadioGroup resolutionGroup;
    private ImageView exportButton;
    private TextView labelTitle;
    private TextView labelSize;
    private TextView labelDescription;
    private ImageView previewImage;
    private View cancelArea;
    private TextView exportSizeText;
    private ExportListener exportListener;
    /**
     * Last chosen resolution, one of 360, 480, 720, 1080 or 1440; it starts at 720 and is the
     * value the export button reports.
     */
    private int selectedResolution;

    /**
     * Grows the view from 90% to full size about its centre over 100 ms as tap feedback. The pivot
     * comes from the current size with integer halving (a width of 201 gives 100), so a view not
     * yet laid out scales about its top-left corner.
     */
    void playScaleAnimation(View view) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, view.getWidth() / 2, view.getHeight() / 2);
        scaleAnimation.setDuration(100);
        view.startAnimation(scaleAnimation);
    }


    public ExportSizeView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // This default must match the radio checked below, so that exporting without touching any
        // option reports 720.
        this.selectedResolution = 720;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view, so every findViewById below searches that
        // layout.
        inflater.inflate(LayoutIds.exportSizePanel, this, true);


        radio360 = findViewById(ViewIds.export360);

        radio480 = findViewById(ViewIds.export480);

        radio720 = findViewById(ViewIds.export720);

        radio1080 =  findViewById(ViewIds.export1080);

        radio1440 =  findViewById(ViewIds.export1440);

        resolutionGroup =  findViewById(ViewIds.exportResolutionGroup);

        exportButton =  findViewById(ViewIds.exportButton);

        cancelArea =  findViewById(ViewIds.exportCancel);

        optionsContainer =  findViewById(ViewIds.exportOptions);

        labelTitle =  findViewById(ViewIds.exportTitle);

        exportSizeText =  findViewById(ViewIds.exportSize);

        labelSize =  findViewById(ViewIds.exportSizeLabel);

        labelDescription =  findViewById(ViewIds.exportDescription);

        radio720.setChecked(true);
        previewImage =  findViewById(ViewIds.exportPreview);


        exportSizeText.setTypeface(AppConfig.fontDefault);
        labelTitle.setTypeface(AppConfig.fontSerif);
        labelDescription.setTypeface(AppConfig.fontSerif);
        labelSize.setTypeface(AppConfig.fontJapanese);
        // Each option has its own click handler, and selectedResolution is updated only by these
        // handlers; no check-change callback is set on the RadioGroup.
        radio720.setOnClickListener(this::onRadio720Click);
        previewImage.setOnClickListener(this::onPreviewClick);
        radio1080.setOnClickListener(this::onRadio1080Click);
        radio1440.setOnClickListener(this::onRadio1440Click);

        radio480.setOnClickListener(this::onRadio480Click);
        radio360.setOnClickListener(this::onRadio360Click);
        exportButton.setOnClickListener(this::onExportClick);
        cancelArea.setOnClickListener(this::onCancelClick);
    }
    private void onRadio720Click(View view) {
        playScaleAnimation(this.radio720);
        selectedResolution = 720;
        if (exportListener != null) {
            exportListener.onClickChange(720);
        }
    }

    /**
     * Tapping the preview image acts like picking 720: it animates the image, stores 720 and
     * notifies the listener.
     */
    private void onPreviewClick( View view){
        playScaleAnimation(previewImage);
        selectedResolution = 720;
        if (exportListener != null) {
            exportListener.onClickChange(720);
        }
    }

    private void onRadio1080Click( View view) {
        playScaleAnimation(this.radio1080);
        selectedResolution = 1080;
        if (this.exportListener != null) {
            exportListener.onClickChange(1080);
        }
    }

    private void onRadio1440Click( View view) {
        // The 720 and 1080 handlers animate their field, while this one animates the clicked view
        // passed in, which is the same button.
        playScaleAnimation(view);
        selectedResolution = 1440;
        if (exportListener != null) {
            exportListener.onClickChange(1440);
        }
    }

    private void onRadio480Click( View view) {
        playScaleAnimation(view);
        selectedResolution = 480;
        if (exportListener != null) {
            exportListener.onClickChange(480);
        }
    }

    private void onRadio360Click( View view) {
        playScaleAnimation(view);
        selectedResolution = 360;
        if (exportListener != null) {
            exportListener.onClickChange(360);
        }
    }

    /**
     * Sends the stored resolution to onClick and logs it as text; with no listener set, nothing
     * happens, not even the logging.
     */
    private void onExportClick( View view) {
        if (exportListener != null) {
            exportListener.onClick(selectedResolution);
            AnalyticsLogger.logClickEvent("", "resolution", selectedResolution + "");
        }
    }

    private void onCancelClick( View view) {
        if (exportListener != null) {
            // -1 is the cancel signal, sent on the same onClick channel that export uses for a
            // resolution.
            exportListener.onClick(-1);
        }
    }

    /**
     * After this, clicks still animate and update selectedResolution but report to no one until
     * setOnExportClickListener is called again.
     */
    public void resetState() {
        radio360.setBackground(null);
        radio480.setBackground(null);
        radio720.setBackground(null);
        radio1080.setBackground(null);
        radio1440.setBackground(null);
        previewImage.setImageBitmap(null);
        exportButton.setImageBitmap(null);
        exportListener = null;
    }


    /**
     * Hides the whole resolution group and the 480 option, and shows the preview image.
     */
    public void showExportState(){
        resolutionGroup.setVisibility(View.GONE);
        radio480.setVisibility(View.GONE);
        previewImage.setVisibility(View.VISIBLE);
    }

    public void setOptionsHidden(boolean hidden) {
        optionsContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public TextView getExport_size() {
        return exportSizeText;
    }

    public int getSelectedResolution() {
        return selectedResolution;
    }

    public RadioButton getmExport720() {
        return radio720;
    }

    public void setOnExportClickListener(ExportListener listener) {
        this.exportListener = listener;
    }

    /**
     * Light mode hides the 1440 option but leaves selectedResolution alone, so a 1440 pick made
     * earlier is still the value sent on export.
     */
    public void setDarkTheme(boolean isDarkTheme) {
        if (isDarkTheme) {
            radio360.setBackgroundResource(ResourceIdsMain.bgExport360Dark);
            radio480.setBackgroundResource(ResourceIdsMain.bgExport480Dark);
            radio720.setBackgroundResource(ResourceIdsMain.bgExport720Dark);
            radio1080.setBackgroundResource(ResourceIdsMain.bgExport1080Dark);
            radio1440.setVisibility(View.VISIBLE);
        } else {
            radio360.setBackgroundResource(ResourceIdsMain.bgExport360Light);
            radio480.setBackgroundResource(ResourceIdsMain.bgExport480Light);
            radio720.setBackgroundResource(ResourceIdsMain.bgExport720Light);
            radio1080.setBackgroundResource(ResourceIdsMain.bgExport1080Light);
            radio1440.setVisibility(View.GONE);
        }
    }

    /**
     * onClickChange fires on each option tap; onClick fires on export with the chosen resolution,
     * or on cancel with -1.
     */
    public interface ExportListener {
        void onClick(int resolution);
        void onClickChange(int resolution);
    }
}
