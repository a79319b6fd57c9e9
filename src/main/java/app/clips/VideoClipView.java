/*
 * Shows a video clip editor. It plays a GalleryInfoBean through YJVideoView and lets the user
 * adjust the clip in a trim editor or, when the bean has a replace limit, in a replace editor.
 * setBean must be called first: it stores the bean, picks the editor, saves the original start and
 * stop for cancel, and starts a progress loop. Every 30 ms the loop loops playback back near the
 * start once it passes the stop time and passes the position to the active editor. Editor
 * callbacks, the play button and playback completion share currentPosition and pendingSeek to
 * decide where the next play begins.
 */
package app.clips;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jalverix.photomusic.slideshow.basecontent.View.gallery.ReplaceVideoView;
import jalverix.photomusic.slideshow.basecontent.View.gallery.VideoTimeEditView;
import jalverix.photomusic.slideshow.basecontent.View.gallery.YJVideoView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;
import app.util3.VideoThumbs;

public class VideoClipView extends RelativeLayout {
    public TextView timeText;
    public ReplaceVideoView replaceView;
    public RelativeLayout replaceContainer;
    public VideoTimeEditView timeEditView;
    public TextView editMusicText;
    public View cancelView;
    public View sureView;
    public ImageView playButton;
    public YJVideoView videoView;

    public GalleryInfoBean bean;
    public boolean isReplace = false;
    /**
     * A Handler built without a Looper is tied to the looper of the thread that creates the view.
     * Each message schedules the next one, so the loop only ends when the view is GONE or its
     * messages are removed.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Returning here without scheduling another message is what stops the loop while the
            // view is hidden.
            if (getVisibility() == View.GONE) {
                return;
            }

            if (videoView != null && videoView.isPlaying() && bean != null) {
                int currentPos = videoView.getCurrentPosition();

                // Past the stop time, playback jumps back to 10 after the start. For example, with
                // start 2000, stop 6000 and position 6020, it seeks to 2010.
                if (currentPos > bean.getStoptime()) {
                    currentPos = bean.getStarttime() + 10;
                    videoView.seekTo(currentPos);
                }
                currentPosition = currentPos;
            }

            refreshProgress(VideoClipView.this);
            getHandler(VideoClipView.this).sendEmptyMessageDelayed(0, 30);
        }
    };

    public static void refreshProgress(VideoClipView clipView) {
        clipView.updatePlayTime();
    }

    public static Handler getHandler(VideoClipView clipView) {
        return clipView.progressHandler;
    }

    /**
     * Set by playback completion, by an interrupted trim selection, or by a trim position within
     * 10 of the stop. The next play then starts from one past the start, and the flag is cleared.
     */
    public boolean pendingSeek;
    public int currentPosition = 0;

    public VideoClipView(Context context) {
        super(context);
        initViews();
    }

    public static void showBeanDuration(VideoClipView clipView, GalleryInfoBean bean) {
        clipView.setAlreadySleTime(bean);
    }

    private void onPlayClick(View v) {
        if (pendingSeek) {
            if (bean != null) {
                // Starts one past the start time, the same offset that onPrepared uses.
                currentPosition = bean.getStarttime() + 1;
            }
            pendingSeek = false;
        }
        videoView.seekTo(currentPosition);
        videoView.play();
        updatePlayTime();
        playButton.setVisibility(View.GONE);
    }

    private void setAlreadySleTime(GalleryInfoBean bean) {
        // The length shown is stop minus start, placed into the string template in place of its
        // "aaas" marker.
        String duration = AppConfig.formatDuration((int) Math.ceil(bean.getStoptime() - bean.getStarttime()));
        String template = getContext().getString(StringRes.durationFormat);
        String formatted = template.replace("aaas", "" + duration);
        timeText.setText(formatted);
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.videoClip, this, true);

        // Set up views
        timeText = findViewById(ViewIds.timeText);
        timeEditView = findViewById(ViewIds.timeEditView);
        replaceView = findViewById(ViewIds.replaceView);
        replaceContainer = findViewById(ViewIds.replaceContainer);
        cancelView = findViewById(ViewIds.cancelView);
        sureView = findViewById(ViewIds.sureView);
        videoView = findViewById(ViewIds.videoView);
        timeText.setTypeface(AppConfig.fontSerif);

        videoView.setFromEditVideoView2(true);

        videoView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                pauseVideo();
            }
        });

        // After preparation the video seeks to one past the clip start. When playback completes,
        // the play button is shown and the next play is marked to restart.
        videoView.setListener(new ActionListener() {
            @Override
            public void onPrepared() {
                if (bean != null) {
                    int seekPos = bean.getStarttime() + 1;
                    videoView.seekTo(seekPos);
                }
            }

            @Override
            public void onFinished() {
                playButton.setVisibility(View.VISIBLE);
                pendingSeek = true;
            }
        });

        // playButton is assigned after onFinished is set up; that is fine because the callback
        // reads the field when it runs.
        playButton = findViewById(ViewIds.playButton);
        Glide.with(getContext()).load(ResourceIdsMain.playButtonImage).into(playButton);

        // Cancel hides the view, which also stops playback through setVisibility. It then restores
        // the start and stop saved by setBean, discarding edits made in either editor.
        cancelView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setVisibility(View.GONE);

                if (bean == null) return;
                bean.setStarttime(clipStart);
                bean.setStoptime(clipStop);
            }
        });

        sureView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Intentionally empty - no action on confirm
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onPlayClick(v);
            }
        });

        editMusicText = findViewById(ViewIds.editMusicText);
        editMusicText.setTypeface(AppConfig.fontDefault);
    }

    public View getCancleiv() {
        return cancelView;
    }

    public TextView getEdit_music() {
        return editMusicText;
    }

    public ImageView getPlaybt() {
        return playButton;
    }

    public View getSureiv() {
        return sureView;
    }

    public YJVideoView getVideoview() {
        return videoView;
    }

    public final void updatePlayTime() {
        if (videoView.isPlaying()) {
            if (isReplace) {
                replaceView.setplaytime(videoView.getCurrentPosition());
            } else {
                timeEditView.setplaytime(videoView.getCurrentPosition());
            }
        }
    }

    public void pauseVideo() {
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        playButton.setVisibility(View.VISIBLE);
    }

    public int clipStart;
    public int clipStop;

    /**
     * bean must be non-null. Showing the view first clears VideoThumbs.abortRequested. The editor
     * is set up before the original times are saved and the data source is set. Queued progress
     * messages are dropped before one new message is sent, so only one loop is queued.
     */
    public void setBean(GalleryInfoBean bean) {
        setVisibility(View.VISIBLE);
        this.bean = bean;
        setIsreplace(bean);

        clipStart = bean.getStarttime();
        clipStop = bean.getStoptime();
        currentPosition = clipStart;

        videoView.setDataSource(bean);

        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler.removeMessages(0);
            progressHandler.sendEmptyMessage(0);
        }
    }

    public void setIsreplace(GalleryInfoBean bean) {
        // A replacemax of -1 selects the trim editor; any other value selects the replace editor.
        isReplace = bean.getReplacemax() != -1;

        if (isReplace) {
            TextView replaceTitle = findViewById(ViewIds.replaceTitle);
            TextView replaceHint = findViewById(ViewIds.replaceHint);

            replaceTitle.setTypeface(AppConfig.fontDefault);
            replaceHint.setTypeface(AppConfig.fontDefault);

            replaceTitle.setText(StringRes.replaceLabel);

            // replacemax is divided by 1000 before formatting, e.g. 2500 becomes 2.5, and the
            // result replaces the "XX" marker in the hint.
            float replaceSeconds = (float) bean.getReplacemax() / 1000.0F;
            String formattedSeconds = AppConfig.formatOneDecimal(replaceSeconds);
            String hintTemplate = getContext().getText(StringRes.replaceHintFormat).toString();
            String hintText = hintTemplate.replace("XX", formattedSeconds);
            replaceHint.setText(hintText);

            replaceContainer.setVisibility(View.VISIBLE);
            replaceView.setInfo(bean);
            setAlreadySleTime(bean);

            replaceView.setOnchange(new SelectionListener() {
                @Override
                public void onItemSelected(int position, boolean isStart) {
                    showBeanDuration(VideoClipView.this, bean);
                    currentPosition = position;
                    if (videoView.isPlaying()) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                    videoView.seekTo(position);
                }

                @Override
                public void onItemDeleted(int i) {
                    currentPosition = i;
                    if (videoView.isPlaying()) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                    videoView.seekTo(i);
                }
            });
        } else {
            timeEditView.setVisibility(View.VISIBLE);
            timeEditView.setInfo(bean);
            setAlreadySleTime(bean);

            timeEditView.setOnchange(new SelectionListener() {
                @Override
                public void onItemSelected(int selection, boolean playInterrupted) {
                    showBeanDuration(VideoClipView.this, bean);
                    currentPosition = selection;
                    // An interrupted play also sets pendingSeek, so the next play starts from one
                    // past the start instead of from the selection.
                    if (playInterrupted) {
                        playButton.setVisibility(View.VISIBLE);
                        pendingSeek = true;
                    } else {
                        if (videoView.isPlaying()) {
                            playButton.setVisibility(View.VISIBLE);
                        }
                    }
                    videoView.seekTo(currentPosition);
                }

                @Override
                public void onItemDeleted(int i) {
                    // A position within 10 of the stop time marks the next play to restart. For
                    // example, with stop 5000, i of 4995 sets pendingSeek and i of 4990 clears it.
                    if (i > bean.getStoptime() - 10) {
                        pendingSeek = true;
                    } else {
                        pendingSeek = false;
                    }
                    currentPosition = i;
                    if (videoView.isPlaying()) {
                        playButton.setVisibility(View.VISIBLE);
                    }
                    videoView.seekTo(i);
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After reattachment the loop restarts only when a bean is set and the view is not GONE,
        // the same condition the loop itself checks.
        if (progressHandler != null && bean != null && getVisibility() != View.GONE) {
            progressHandler.removeMessages(0);
            progressHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping every message on detach stops updates for a view that is no longer in a window.
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Needs initViews to have run, since hiding uses playButton and videoView. Hiding sets the
        // shared static VideoThumbs.abortRequested, ends the loop and stops playback. Any other
        // visibility, including INVISIBLE, clears the flag but does not restart the loop.
        if (visibility == View.GONE) {
            VideoThumbs.abortRequested = true;
            if (progressHandler != null) {
                progressHandler.removeCallbacksAndMessages(null);
            }
            playButton.setVisibility(View.VISIBLE);
            videoView.stopPlayback();
        } else {
            VideoThumbs.abortRequested = false;
        }
    }
}
