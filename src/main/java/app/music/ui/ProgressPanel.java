/*
 * Builds a volume panel by inflating a layout into itself and keeping its seek bar, value label
 * and mute icon. setProgress writes one value to the seek bar and the label together.
 * refreshProgressLabel copies the seek bar's current value into the label after the bar has
 * changed by itself. Both also set the icon.
 */
package app.music.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalverix.photomusic.slideshow.basecontent.View.TextShowView;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.ViewIds;
import app.util3.AppConfig;
import app.util3.TouchEffects;

/**
 * Volume panel with a seek bar, a value label and a mute icon.
 */
public class ProgressPanel extends RelativeLayout {

    public ImageView muteiv;
    public SeekBarView mysk;
    public TextView seekBarValueText;

    public ProgressPanel(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutIds.progress_panel, this, true);
        TouchEffects.enableClickNoop(this);
        this.mysk = findViewById(ViewIds.seek_bar);
        TextShowView titleView = findViewById(ViewIds.progress_title);
        this.muteiv = findViewById(ViewIds.mute_iv);
        this.seekBarValueText = findViewById(ViewIds.progress_value_text);
        this.seekBarValueText.setTypeface(AppConfig.fontDefault);
    }

    public ImageView getMuteiv() {
        return this.muteiv;
    }

    public SeekBarView getMysk() {
        return this.mysk;
    }

    public void refreshProgressLabel() {
        // The label shows the raw integer progress; a bar at 40 shows "40".
        this.seekBarValueText.setText(String.valueOf(this.mysk.getProgress()));
        if (this.mysk.getProgress() != 0) {
            this.muteiv.setImageResource(ResourceIdsMain.volume_icon);
        } else {
            this.muteiv.setImageResource(ResourceIdsMain.volume_icon);
        }
    }

    public int getProgress() {
        return this.mysk.getProgress();
    }

    public void setProgress(int progress) {
        // The bar and the label are set from the same argument, so they match without a separate
        // refreshProgressLabel call.
        this.mysk.setProgress(progress);
        this.seekBarValueText.setText(String.valueOf(progress));
        if (progress != 0) {
            this.muteiv.setImageResource(ResourceIdsMain.volume_icon);
        } else {
            this.muteiv.setImageResource(ResourceIdsMain.volume_icon);
        }
    }
}
