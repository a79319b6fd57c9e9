/*
 * Inflates a panel holding a music and a video volume control and forwards their progress, finish
 * and mute events to an optional VolumeListener. The close button hides the panel and reports it
 * through onHide. Two runnables animate a control's progress one unit every 10 ms from
 * currentProgress toward targetProgress. Both runnables share stepCount, progressDelta,
 * currentProgress, targetProgress and animating. A caller must therefore set these fields,
 * including resetting stepCount, before posting one. If both run at once, they advance the same
 * counter.
 */
package jalverix.photomusic.slideshow.basecontent.View.volume;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import jalverix.photomusic.slideshow.basecontent.View.edit.EditVideoVolume;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class VolumeView extends RelativeLayout {
    public EditVideoVolume musicVolume, videoVolume;
    /**
     * stepCount counts fade steps taken, progressDelta is the signed distance to move,
     * currentProgress is the fade's start value, and targetProgress is its end value.
     */
    public int stepCount, progressDelta, targetProgress, currentProgress;
    public boolean animating;
    public VolumeListener volumeListener;



    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) AppConfig.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.volumeView, this, true);
        musicVolume = findViewById(ViewIds.musicVolume);
        videoVolume = findViewById(ViewIds.videoVolume);
        View hideBtn = findViewById(ViewIds.volumeClose);
        musicVolume.setIcons(new int[]{ResourceIdsMain.musicVolumeIcon, ResourceIdsMain.musicMuteIcon});
        videoVolume.setIcons(new int[]{ResourceIdsMain.videoVolumeIcon, ResourceIdsMain.videoMuteIcon});
        hideBtn.setOnClickListener(this::onHideClick);
        // On each progress change the music control redraws before the listener hears of it; every
        // callback checks the listener for null, since it may never be set.
        musicVolume.getMysk().setCombinedListener(new SeekBarView.CombinedListener() {
            @Override
            public void onFinished(int progress) {
                if (getListenerOf(VolumeView.this) != null) {
                    getListenerOf(VolumeView.this).onMusicVolumeChangeFinsh(progress);
                }
            }

            @Override
            public void onProgress(int progress) {
                getMusicVolumeOf(VolumeView.this).refresh();
                if (getListenerOf(VolumeView.this) != null) {
                    getListenerOf(VolumeView.this).onMusicVolumeChange(progress);
                }
            }
        });
        musicVolume.getMuteiv().setOnClickListener(this::onMusicMuteClick);

        // Wired the same way as the music control, but reporting through the video callbacks.
        videoVolume.getMysk().setCombinedListener(new SeekBarView.CombinedListener() {
            @Override
            public void onFinished(int progress) {
                if (getListenerOf(VolumeView.this) != null) {
                    getListenerOf(VolumeView.this).onVideoVolumeChangeFinsh(progress);
                }
            }

            @Override
            public void onProgress(int progress) {
                getVideoVolumeOf(VolumeView.this).refresh();
                if (getListenerOf(VolumeView.this) != null) {
                    getListenerOf(VolumeView.this).onVideoVolumeChange(progress);
                }
            }
        });
        videoVolume.getMuteiv().setOnClickListener(this::onVideoMuteClick);

    }

    public EditVideoVolume getVideoVolume() {
        return videoVolume;
    }

    public void setVideoVolumeVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the video control's space reserved in the layout.
        videoVolume.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setVideoVolume(int progress) {
        videoVolume.setProgress(progress);
    }

    public void setMusicVolume(int progress) {
        musicVolume.setProgress(progress);
    }

    private void onHideClick(View v) {
        hide();
    }

    public void hide() {
        // Acting only while visible means repeated close clicks send onHide once per hide.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (volumeListener != null) {
                volumeListener.onHide();
            }
        }
    }

    private void onVideoMuteClick(View v) {
        if (volumeListener != null) {
            volumeListener.onVideoVolumeMute();
        }
    }

    private void onMusicMuteClick(View v) {
        if (volumeListener != null) {
            volumeListener.onMusicVolumeMute();
        }
    }

    public Runnable videoFadeRunnable = new Runnable() {

        @Override
        public void run() {
            animating = true;
            stepCount++;
            // With currentProgress 50 and delta -5, runs one to five set 49 down to 45. The sixth
            // run finds stepCount 6 above 5, sets targetProgress and stops. The result is exact
            // only when targetProgress equals currentProgress plus progressDelta.
            if (stepCount <= Math.abs(progressDelta)) {
                if (progressDelta < 0) {
                    getVideoVolumeOf(VolumeView.this).setProgress(currentProgress - stepCount);
                } else {
                    getVideoVolumeOf(VolumeView.this).setProgress(currentProgress + stepCount);
                }
                // Re-posts itself on the video control every 10 ms until the steps run out.
                getVideoVolumeOf(VolumeView.this).postDelayed(videoFadeRunnable, 10);
            } else {
                animating = false;
                currentProgress = targetProgress;
                getVideoVolumeOf(VolumeView.this).setProgress(targetProgress);
                // Clears any pending post of this runnable so the fade cannot restart from the
                // queue.
                getVideoVolumeOf(VolumeView.this).removeCallbacks(videoFadeRunnable);
            }
        }
    };

    public Runnable musicFadeRunnable = new Runnable() {

        @Override
        public void run() {
            animating = true;
            stepCount++;
            // Steps the music control the same way as the video fade, re-posting on the music
            // control.
            if (stepCount <= Math.abs(progressDelta)) {
                if (progressDelta < 0) {
                    getMusicVolumeOf(VolumeView.this).setProgress(currentProgress - stepCount);
                } else {
                    getMusicVolumeOf(VolumeView.this).setProgress(currentProgress + stepCount);
                }
                getMusicVolumeOf(VolumeView.this).postDelayed(musicFadeRunnable, 10);
            } else {
                animating = false;
                currentProgress = targetProgress;
                getMusicVolumeOf(VolumeView.this).setProgress(targetProgress);
            }
        }
    };

    public void setVolumeViewListener(VolumeListener volumeViewListener) {
        this.volumeListener = volumeViewListener;
    }

    public interface VolumeListener {
        void onHide();

        void onVideoVolumeChangeFinsh(int progress);

        void onMusicVolumeChangeFinsh(int progress);

        void onVideoVolumeChange(int progress);

        void onMusicVolumeChange(int progress);

        void onVideoVolumeMute();

        void onMusicVolumeMute();
    }

    /**
     * These static accessors give the anonymous listeners and runnables access to the instance's
     * fields.
     */
    public static VolumeListener getListenerOf(VolumeView volumeView) {
        return volumeView.volumeListener;
    }

    public static EditVideoVolume getVideoVolumeOf(VolumeView volumeView) {
        return volumeView.videoVolume;
    }

    public static EditVideoVolume getMusicVolumeOf(VolumeView volumeView) {
        return volumeView.musicVolume;
    }
}
