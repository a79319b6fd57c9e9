/*
 * Hosts the controls for setting one audio clip's fade-in and fade-out lengths, each on its own
 * seek bar, with a text label showing the length in seconds. The constructor inflates the layout
 * and wires both seek bars, so callers then call setSelMusic to load a clip's limits and stored
 * fades. Drag updates and drag ends are passed to the single AudioFadeListener held in
 * seekListener. Seek progress is in milliseconds and is divided by 1000 only for display.
 */
package app.music.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import app.res.LayoutIds;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class AudioFadeView extends RelativeLayout {

    public TextView nameTv;
    public View sureBtn;
    public SeekBarView fadeInSeek;
    public SeekBarView fadeOutSeek;
    public TextView fadeInTv;
    public TextView fadeOutTv;

    public View getSurebt() {
        return sureBtn;
    }

    public AudioFadeView(Context context) {
        super(context);
        initViews(context);
    }

    public void setOnSeekBarChangeListener(AudioFadeListener seekBarChangeListener) {
        this.seekListener = seekBarChangeListener;
    }

    public AudioFadeListener seekListener;

    /**
     * Inflates the layout into this view and attaches it, looks up the child views, and sets their
     * fonts. The seek callbacks read fadeInTv and fadeOutTv when they fire, not when they are
     * created, so those labels only need to be assigned before the user first drags a bar.
     */
    public final void initViews(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.layout_selmusic_select_material_new, this, true);

        nameTv = findViewById(ViewIds.seekbar_name_tv);
        sureBtn = findViewById(ViewIds.sure_btn);
        TextView leftTv = findViewById(ViewIds.fade_in_left);
        fadeInSeek = findViewById(ViewIds.fade_in_seek_view);
        fadeInSeek.setCombinedListener(new SeekBarView.CombinedListener() {
            @Override
            public void onProgress(int progress) {
                // Progress is in milliseconds, so 1500 is shown as "1.5s".
                fadeInTv.setText(formatSeconds((float)progress/1000));
                if(seekListener != null){
                    seekListener.onInSeekBarChange(progress);
                }
            }

            @Override
            public void onFinished(int progress) {
                // The in-bar's finish event updates its label only when a listener is set; the
                // label is normally already current from onProgress.
                if(seekListener != null){
                    seekListener.onInSeekBarChangeFinish(progress);
                    fadeInTv.setText(formatSeconds((float)progress/1000));
                }
            }
        });
        fadeInTv = findViewById(ViewIds.fade_in_value_tv);

        TextView rightTv = findViewById(ViewIds.fade_out_left);
        fadeOutSeek = findViewById(ViewIds.fade_out_seek_view);
        fadeOutSeek.setCombinedListener(new SeekBarView.CombinedListener() {
            @Override
            public void onProgress(int progress) {
                fadeOutTv.setText(formatSeconds((float)progress/1000));
                if(seekListener != null){
                    seekListener.onOutSeekBarChange(progress);
                }
            }

            @Override
            public void onFinished(int progress) {
                // The out-bar's finish event sends one more change event with the final value
                // before the finish event.
                if(seekListener != null){
                    seekListener.onOutSeekBarChange(progress);
                    seekListener.onOutSeekBarChangeFinish(progress);
                }
            }
        });
        fadeOutTv = findViewById(ViewIds.fade_out_value_tv);

        nameTv.setTypeface(AppConfig.fontDefault);
        fadeInTv.setTypeface(AppConfig.fontSerif);
        leftTv.setTypeface(AppConfig.fontSerif);
        rightTv.setTypeface(AppConfig.fontSerif);
        fadeOutTv.setTypeface(AppConfig.fontSerif);
    }

    /**
     * The pattern keeps one decimal digit and at least one integer digit, so 0.5 becomes "0.5s"
     * and 12.34 becomes "12.3s".
     */
    public String formatSeconds(float seconds){
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        String time = decimalFormat.format(seconds);
        return time + "s";
    }

    public void setSelMusic(ViAudio viAudio){
        // Each fade may be at most half the clip's length, capped at 10000 ms. For example, stop
        // 30000 and start 4000 give 13000, which is capped to 10000, while stop 8000 and start 0
        // give 4000.
        int max = (viAudio.getStoptime() - viAudio.getVideotime())/2;
        if(max >= 10000){
            max = 10000;
        }
        fadeInSeek.setMaxProgress(max);
        fadeOutSeek.setMaxProgress(max);

        // The stored fade values are applied after the new maximum has been set on each bar.
        fadeInSeek.setProgress(viAudio.getFadein());
        fadeOutSeek.setProgress(viAudio.getFadeout());

        fadeInTv.setText(formatSeconds((float)viAudio.getFadein()/1000));
        fadeOutTv.setText(formatSeconds((float)viAudio.getFadeout()/1000));

        nameTv.setText(viAudio.getName());
    }


    /**
     * The two Change methods fire on every drag step and the two Finish methods fire when a drag
     * ends; all four receive the progress in milliseconds.
     */
    public interface AudioFadeListener{
        void onInSeekBarChange(int progress);
        void onInSeekBarChangeFinish(int progress);
        void onOutSeekBarChange(int progress);
        void onOutSeekBarChangeFinish(int progress);
    }
}
