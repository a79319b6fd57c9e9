package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import app.logging.Logger;

import app.base.BaseActivity;
import app.log.CrashLogger;
import app.util3.AppConfig;
import app.util3.ToastUtils;

import jalverix.photomusic.slideshow.baselibs.view.ConstRelativeLayout;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;

import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * 视频播放Activity
 */

public class VShowActivity extends BaseActivity {

    /**
     * Intent key for the reveal origin.
     */
    public static final String LOCATION = "LOCATION";
    /**
     * 播放按钮
     */
    private PlayBtView showplaybt;
    /**
     * 拖动条
     */
    private SeekBar showsk;
    /**
     * 当前时间
     */
    private TextView showtv1;
    /**
     * 总时间
     */
    private TextView showtv2;
    private MediaPlayer mediaPlayer;
    private boolean isplay = true;//是不是已经在播放了
    /**
     * 是不是正在拖动进度条
     */
    private boolean starttouch = false;
    private TextureView surfaceView;
    /**
     * Progress ticker. It is started in onPrepared and then re-posts itself every 30 ms until
     * dodestory removes all messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Reschedule before the try, so a throw from a missing or released player does not end
            // the loop.
            handler.sendEmptyMessageDelayed(0, 30);
            try {
                // Updates run only while playing. During a drag isplay is false, so the ticker
                // never fights the user's thumb position.
                if (isplay) {
                    showtv1.setText(AppConfig.formatDuration(mediaPlayer.getCurrentPosition()));
                    showsk.setProgress(mediaPlayer.getCurrentPosition());
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void dodestory() {
        try {
            if (handler != null) {
                // Stop the ticker first so it cannot query the player while it is being released.
                handler.removeCallbacksAndMessages(null);
            }
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                mediaPlayer.stop();
                // Listeners are cleared before release, so no callback fires into a released
                // player.
                mediaPlayer.setOnSeekCompleteListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.setOnVideoSizeChangedListener(null);
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.release();
            }
            mediaPlayer = null;
            if (playsurface != null) {
                playsurface.release();
                playsurface = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init() {

        findViewById(R.id.showclosebt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Closing runs the shrinking reveal animation. finish() happens only when that
                // animation ends.
                setupRevaalBackground(false);

            }
        });
        rootView = findViewById(R.id.showrl);
        // The reveal grows from the origin the caller passed under LOCATION. Without one, it
        // starts horizontally centred, 100 dp below the top.
        location = getIntent().getIntArrayExtra(LOCATION);
        if (location == null) {
            location = new int[]{AppConfig.getScreenWidth() / 2, AppConfig.dpToPx(100.0F)};
        }
        Logger.log(Arrays.toString(location));
        playbtshow = findViewById(R.id.playbtshow);
        showtv1 = findViewById(R.id.showtv1);
        showtv2 = findViewById(R.id.showtv2);
        showsk = findViewById(R.id.showsk);
        showplaybt = findViewById(R.id.showplaybt);

        showplaybt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CrashLogger.writeLog("editor-clickplaybt_" + isplay);
                setplay(!isplay);
            }
        });
        skchange = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

                // setProgress from the ticker also lands here. Without this flag every tick would
                // seek the player to its own position.
                if (starttouch) {
                    //只有拖动才响应
                    try {
                        mediaPlayer.seekTo(progress);
                        showtv1.setText(AppConfig.formatDuration(progress));
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                starttouch = true;
                // Pausing sets isplay to false, which stops the ticker from moving the bar during
                // the drag.
                setplay(false);
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                starttouch = false;
            }
        };

        showtv1.setTypeface(AppConfig.fontDefault);
        showtv2.setTypeface(AppConfig.fontDefault);

        surfaceView = findViewById(R.id.mysur);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                setplay(!isplay);
            }
        });
        showsk.setOnSeekBarChangeListener(skchange);
        surfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
                // play() builds the player only once. Later texture callbacks only rebind the
                // surface.
                Surface oldsurface = playsurface;
                playsurface = new Surface(surface);
                play(playsurface);
                if (oldsurface != null)
                    oldsurface.release();
            }

            @Override
            public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(final SurfaceTexture surface) {

            }
        });

        loop_type = findViewById(R.id.loop_type);
        loop_type.setOnClickListener(v -> {
            toggleLoopType(v);
        });
    }

    private void toggleLoopType(View v) {
        isLoopPlay = !isLoopPlay;
        if (isLoopPlay) {
            loop_type.setImageResource(R.drawable.loop_play);
            ToastUtils.showShort(AppConfig.appContext.getString(R.string.loop_play));
        } else {
            loop_type.setImageResource(R.drawable.once_play);
            ToastUtils.showShort(AppConfig.appContext.getString(R.string.once_play));
        }
    }

    @Override
    public boolean isDark() {
        return false;
    }


    private void setplay(final boolean isp) {
        try {
            if (mediaPlayer != null) {
                // The big overlay button is shown whenever playback is paused.
                playbtshow.setVisibility(isp ? View.GONE : View.VISIBLE);
                if (isp) {
                    mediaPlayer.start();
                    // Starting within 50 ms of the end jumps back to 1 ms, so play restarts
                    // instead of completing at once. Looping relies on this after completion.
                    if (mediaPlayer.getCurrentPosition() >= mediaPlayer.getDuration() - 50) {
                        mediaPlayer.seekTo(1);
                    }
                } else {
                    mediaPlayer.pause();
                }
                // State changes only when a player exists. With a null player, isplay keeps its
                // old value.
                isplay = isp;
                showplaybt.setPlayingAnimated(isp, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getRootView() {
        return R.id.showclosebt;
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setupRevaalBackground(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public int getview() {
        return R.layout.activity_vshow;
    }

    /**
     * The first call creates, configures and prepares the player. Every call, including the first,
     * binds the given surface.
     */
    public void play(final Surface surface) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.reset();
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(final MediaPlayer mp) {
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                private void showFirstFrame(MediaPlayer mediaPlayer) {
                    mediaPlayer.seekTo(1);
                    showsk.setProgress(1);
                    mediaPlayer.setVolume(1, 1);
                    showtv1.setText(AppConfig.formatDuration(0));
                    setplay(false);
                }


                @Override
                public void onPrepared(final MediaPlayer mp) {
                    try {
                        showtv2.setText(AppConfig.formatDuration(mp.getDuration()));
                        showsk.setMax(mp.getDuration());
                        // Starts the 30 ms progress ticker.
                        handler.sendEmptyMessage(0);
                        // Play muted for 100 ms so the surface receives a decoded frame instead of
                        // staying black. showFirstFrame then seeks to 1 ms, restores volume and
                        // pauses.
                        mp.setVolume(0, 0);
                        mp.start();
                        handler.postDelayed(() -> showFirstFrame(mp), 100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
                    // Fit the video inside the screen and keep its aspect ratio. Example: on a
                    // 1080×2340 screen the ratio is about 0.46. A 1920×1080 video has a ratio of
                    // about 1.78, so width becomes 1080 and height becomes 1080/1.78 ≈ 607.
                    float videoRatio = (float) width / height;
                    float real_height = AppConfig.getRealScreenHeight(), real_width = AppConfig.getScreenWidth();
                    float showrealwidth, showrealheight;
                    float screenratio = (float) AppConfig.getScreenWidth() / AppConfig.getRealScreenHeight();
                    if (screenratio > videoRatio) {
                        showrealheight = real_height;
                        showrealwidth = showrealheight * videoRatio;
                    } else {
                        showrealwidth = real_width;
                        showrealheight = showrealwidth / videoRatio;
                    }
                    // Final clamp so the height never exceeds the real screen height.
                    if (showrealheight > real_height) {
                        showrealwidth = real_height * videoRatio;
                        showrealheight = real_height;
                    }

                    RelativeLayout.LayoutParams fl = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                    fl.width = (int) (showrealwidth);
                    fl.height = (int) (showrealheight);
                    surfaceView.setLayoutParams(fl);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    try {
                        if (mediaPlayer != null) {
                            if (isLoopPlay) {
                                // The player is at the end here, so setplay's near-end check seeks
                                // to 1 ms before playing again.
                                setplay(true);
                            } else {
                                setplay(false);
                                // Show the full duration, since the last tick may have stopped a
                                // little short of it.
                                showtv1.setText(showtv2.getText());
                            }
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });
            try {
                // The video comes only from the intent's data Uri. Without one, or if it cannot be
                // opened, an error is shown and the screen closes through the reveal.
                Uri uri = getIntent().getData();
                if (uri != null) {
                    mediaPlayer.setDataSource(getApplicationContext(), uri);
                    mediaPlayer.prepareAsync();
                } else {
                    errortoast(new ErrorNextListener() {
                        @Override
                        public void erroenext() {
                            setupRevaalBackground(false);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                errortoast(new ErrorNextListener() {
                    @Override
                    public void erroenext() {
                        setupRevaalBackground(false);
                    }
                });
            }

        }
        // Also runs when the player already exists, rebinding it to a new surface.
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground always pauses. Playback is not resumed automatically.
        setplay(false);
    }

    public ConstRelativeLayout rootView;
    public int[] location = null;

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        /** 如果从外部传进来了位置，就启动缩放动画 */
        if (hasFocus && location != null && animator == null) {
            // The animator is created by the first reveal, so the opening reveal runs only once.
            setupRevaalBackground(true);
        }
    }

    public ValueAnimator animator;
    public int maxradius = -1;
    public boolean isshow = true;
    public int nowradius = 0;

    public Path path;
    public Paint paint;
    public View playbtshow;
    public SeekBar.OnSeekBarChangeListener skchange;
    public Surface playsurface;
    public ImageView loop_type;


    public void setupRevaalBackground(final boolean isshow) {
        // Calls made while the animation runs are ignored, so open and close never restart it
        // midway.
        if (animator != null && animator.isRunning()) return;
        this.isshow = isshow;
        if (path == null)
            path = new Path();
        if (paint == null) {
            paint = new Paint();
            paint.setColor(0xff000000);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        if (maxradius == -1) {
            // Radius reaches from the origin to the bottom-left corner and is computed once.
            // Example: origin (540, 263) on a 2340 px screen gives sqrt(540² + 2077²) ≈ 2146.
            maxradius = (int) Math.sqrt(location[0] * location[0] + (AppConfig.getRealScreenHeight() - location[1]) * (AppConfig.getRealScreenHeight() - location[1]));
        }
        // Installed once. It clips the root to the current circle and fills it black, but only
        // while the animator is running.
        if (rootView.getDosomthingondraw() == null) {
            rootView.setDosomthingondraw(new ConstRelativeLayout.DrawCallback() {
                @Override
                public void before(final Canvas canvas) {
                    if (animator != null && animator.isRunning()) {
                        canvas.save();
                        path.reset();
                        path.addCircle(location[0], location[1], nowradius, Path.Direction.CCW);
                        canvas.clipPath(path);
                        canvas.drawPath(path, paint);
                    }
                }

                @Override
                public void after(final Canvas canvas) {

                }
            });
        }
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setDuration(300);
            animator.setRepeatCount(0);
            // The range is fixed at 0..maxradius from the first call. The update listener reverses
            // it for closing with maxradius − value.
            animator.setIntValues(0, maxradius);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    int curR = (int) animation.getAnimatedValue();
                    nowradius = VShowActivity.this.isshow ? curR : (maxradius - curR);
                    rootView.invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    // The close path hides the root and finishes. The open path leaves a solid
                    // black background.
                    if (!VShowActivity.this.isshow) {
                        rootView.setVisibility(View.GONE);
                        finish();
                        // 去除窗口的切换动画
                        overridePendingTransition(0, 0);
                    } else {
                        rootView.setBackgroundColor(Color.BLACK);
                    }
                }
            });
        }
        animator.start();
        // Semi-transparent background while opening, transparent while closing.
        if (this.isshow)
            rootView.setBackgroundColor(Color.parseColor("#aa000000"));
        else
            rootView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Looping is on by default. The loop_type button toggles it.
     */
    public boolean isLoopPlay = true;
    @Override
    public String getname() {
        return "VShowActivity";
    }


}
