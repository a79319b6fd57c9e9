/*
 * Builds the panel that sets a picture's display duration using one seek bar, a live value label
 * and a label for the maximum. Every value shown is the seek progress plus 100, so the bar's range
 * of 0 to 19900 is displayed as 100 to 20000 through AppConfig.formatDuration. Callers reach the
 * OK and apply-to-all buttons through the getters and attach their own handlers to them.
 */
package app.music.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import app.res.LayoutIds;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class DurationSettingView extends RelativeLayout {

    public SeekBarView getDurationSeekbar() {
        return durationSeekbar;
    }

    public SeekBarView durationSeekbar;
    public TextView durationValueTv;
    public TextView durationMaxTv;
    public View durationOk;
    public View applyAllDuration;

    public View getDuration_ok() {
        return durationOk;
    }

    public DurationSettingView(Context context) {
        super(context);
        initViews();
    }



    public View getApply_all_duration() {
        return applyAllDuration;
    }

    public TextView getDurationMaxTv() {
        return durationMaxTv;
    }

    public final void initViews(){
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.activity_set_duration_layout, this, true);
        durationSeekbar = findViewById(ViewIds.main_duration_seekbar);

        // The branded build draws the bar's progress in its own colour.
        if(AppConfig.isSliderBranding){
            durationSeekbar.setProgressColor(Color.parseColor("#DBF91D"));
        }

        durationValueTv = findViewById(ViewIds.main_duration_progress_tv);
        durationMaxTv = findViewById(ViewIds.tv_set_picture_duration_max);
        // With the 100 offset added, progress 0 is shown as formatDuration(100) and the full bar
        // is shown as formatDuration(20000).
        durationSeekbar.setMaxProgress(19900);
        durationMaxTv.setText(AppConfig.formatDuration(durationSeekbar.getmax() + 100, true));
        // The listener adds the same 100 offset as the maximum label, so the live value and the
        // maximum stay on one scale.
        durationSeekbar.progressListener = progress -> durationValueTv.setText(AppConfig.formatDuration(progress + 100, true));
        durationValueTv.setTypeface(AppConfig.fontDefault);
        durationMaxTv.setTypeface(AppConfig.fontDefault);
        durationOk = findViewById(ViewIds.main_duration_ok);
        applyAllDuration = findViewById(ViewIds.bottom_apply_duration_to_all);

        TextView txt_validity = findViewById(ViewIds.duration_title_layout_tip);
        txt_validity.setTypeface(AppConfig.fontDefault);

    }
}
