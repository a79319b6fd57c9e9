/*
 * Lets the user pick a video from a three-column gallery, preview it in a VideoClipView, then save
 * that video's audio between the bean's start and stop times as an .m4a file in the app's music
 * folder. A worker thread runs muxerAudio, which copies audio samples with MediaExtractor and
 * MediaMuxer. If that throws, extractAudioToFile releases both objects and hands the same range to
 * the native library, whose progress a 50 ms handler poll watches on the main thread. Both paths
 * end the same way on success: they post an EventBus map of type "add_extrac_music", set the
 * "extract_music" flag and finish. Once that flag is set, a user without a valid subscription gets
 * an unlock overlay instead of a direct extraction, and a rewarded ad returning with request code
 * 1005 restarts it for currentBean.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.velvovan.yjvideolib.yjvideolib;
import com.elnoria.library.activity.RewardedActivity;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.ads.AdConfig;
import app.base.BaseActivity;
import app.billing2.SubscriptionStore;
import app.clips.GalleryAdapter2;
import app.clips.MediaLoader;
import app.clips.VideoClipView;
import app.logging.Logger;
import app.listener.GalleryClickListener;
import app.log.CrashLogger;
import app.util3.AppConfig;
import app.util3.BackgroundTaskQueue;
import app.util3.BitmapGroupCache;
import app.util3.ToastUtils;
import app.util3.TouchEffects;
import app.util3.VideoThumbs;
import app.util3.ViewFader;

import jalverix.photomusic.slideshow.basecontent.View.UnLockWatermarkView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class ExtractMusicActivity extends BaseActivity {
    private FrameLayout mExtractMusicClose;
    private RecyclerView mExtractMusicRec;
    private FrameLayout mExtractMusicSure;
    private TextView mExtractMusicTitle;
    /**
     * Made visible when extraction starts and hidden again on the no-audio, cancel and
     * empty-output paths.
     */
    public View mask;
    public RelativeLayout extract_music_root;
    /**
     * Built on the first gallery click and added to the root layout, then reused for every later
     * click.
     */
    public VideoClipView editVideoView;
    public String histag;
    /**
     * Read from the "type" intent extra and passed back unchanged as "open_type" in the result
     * event.
     */
    public int type;
    public UnLockWatermarkView unLockWatermarkView;
    public GalleryAdapter2 adapter;
    /**
     * The last clicked bean, kept so that onActivityResult can restart extraction after the
     * rewarded ad.
     */
    public GalleryInfoBean currentBean;
    /**
     * Kept in fields, not locals, so that extractAudioToFile's catch block can release whatever
     * muxerAudio had opened before it threw.
     */
    public MediaExtractor mediaExtractor;
    public MediaMuxer mediaMuxer;
    /**
     * Gap in microseconds between two neighbouring audio samples, measured in muxerAudio; here it
     * is only logged.
     */
    public long audioSampleTime;
    /**
     * Written on the worker thread in extractAudioToFile, then read by muxerAudio, the native call
     * and the progress poll, so all three use the same output file.
     */
    public String savepath;
    /**
     * Set by stopActiveExtraction. When the native side next reports -1, the poll sees this flag,
     * deletes the output and clears it instead of reporting success.
     */
    public boolean isExtract;
    /**
     * Created with the no-argument constructor while the activity is built, so the poll's
     * runnables run on the main thread.
     */
    public Handler handler = new Handler();

    /**
     * native 分离音乐
     */
    private void ExtraMusic_c(String vpath, long minselect, long maxselect) {
        // The long millisecond bounds are cast to int for the native call. The poll is started
        // through runOnUiThread so that its handler callbacks and view changes happen on the main
        // thread.
        yjvideolib.YjExtractorMusic(vpath, (int) minselect, (int) maxselect, 1.0f, 0, savepath);
        runOnUiThread(() -> scheduleProgressPoll(maxselect, minselect));
    }

    /**
     * Returns early on a null bean, which can happen when the ad result arrives before any gallery
     * click. Otherwise it hides the editor, shows the loading dialog and mask, builds the file
     * name and starts the worker thread.
     */
    private void doExtract(GalleryInfoBean bean) {
        if (bean == null) {
            CrashLogger.writeLog("ExtractMusic data error");
            return;
        }
        CrashLogger.writeLog("ExtractMusic");
        if (editVideoView != null) {
            editVideoView.setVisibility(View.GONE);
        }
        // stopActiveExtraction only has an effect while the native progress value is positive, so
        // it cannot interrupt the Java muxer path.
        showAlertLoadDialog(getString(R.string.extracting) + "...", this::stopActiveExtraction);
        mask.setVisibility(View.VISIBLE);
        //一下制作名称
        String time = AppConfig.formatNowByType(AppConfig.dateOnlyFormatCode);
        // A per-day counter in settings. It is incremented and saved before extraction runs, so a
        // failed or cancelled attempt still uses up its number.
        int count = AppConfig.settingsStore.getInt("music_" + time, 0);
        count += 1;
        AppConfig.settingsStore.putInt("music_" + time, count);
        String format = AppConfig.getChineseDateFormat("yyyyMMdd").format(new Date());
        String prname = "";
        // Pads the count to two digits. With a date string D, count 3 gives "D-03" and count 12
        // gives "D-12".
        if (count < 10) {
            prname = format + "-0" + count;
        } else {
            prname = format + "-" + count;
        }
        File musicdirectory = new File(AppConfig.sdCardPath + AppConfig.extraMusicDirPath);
        if (!musicdirectory.exists()) {
            // mkdir creates only the last folder level, so the parent path must already exist.
            musicdirectory.mkdir();
        }
        // The localized prefix is resolved here on the UI thread and passed into the worker as a
        // plain string.
        String text = getText(R.string.extract).toString();
        String finalPrname = prname;
        Thread tt = new Thread(() -> extractAudioToFile(bean, text, finalPrname));
        tt.start();
    }

    /**
     * Every 50 ms it reads the native progress. -2 means no audio was found, -1 means the native
     * side finished, and any other value schedules another check.
     */
    private void scheduleProgressPoll(long maxselect, long minselect) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int cur = yjvideolib.yjExtractorMusicProgress();
                Logger.log("progress = " + cur);
                if (cur == -2) {
                    //没有找到音频
                    ToastUtils.showShort(getString(R.string.no_music_detected));
                    mask.setVisibility(View.GONE);
                    dismissLoadDialog();
                    CrashLogger.writeLog("extract c failed");
                    // No new run is posted on this branch, so removing the callback ends the
                    // polling.
                    handler.removeCallbacks(this);
                } else if (cur == -1) {
                    //成功
                    if (isExtract) {
                        //用户取消
                        isExtract = false;
                        mask.setVisibility(View.GONE);
                        File extracted = new File(savepath);
                        if (extracted.exists()) {
                            boolean delete = extracted.delete();
                            Logger.log("delete = " + delete);
                            CrashLogger.writeLog("extract c cancel");
                        }
                    } else {
                        dismissLoadDialog();
                        // Clip length in milliseconds. For example, start 2000 and stop 12000 give
                        // 10000.
                        int time = (int) (maxselect - minselect);
                        Map<String, Object> mm = new HashMap<>();
                        mm.put("type", "add_extrac_music");
                        mm.put("video_path", savepath);
                        mm.put("video_time", time);
                        mm.put("open_type", type);
                        EventBus.getDefault().post(mm);
                        AppConfig.settingsStore.putBoolean("extract_music", true);
                        CrashLogger.writeLog("extract c success");
                        finish();
                    }
                    handler.removeCallbacks(this);
                } else {
                    // Progress values and any other codes fall through to here and schedule
                    // another check.
                    handler.postDelayed(this, 50);
                }
            }
        }, 50);
    }

    /**
     * The progress is checked first, so a stop request only reaches the native library while it
     * reports positive progress.
     */
    private void stopActiveExtraction() {
        if (yjvideolib.yjExtractorMusicProgress() > 0) {
            Logger.log("yjvideolib.yjExtractorMusicProgress() = " + yjvideolib.yjExtractorMusicProgress());
            yjvideolib.yjExtractorMusicStop();
            isExtract = true;
        }
    }

    private void hideAlert() {
        if (unLockWatermarkView == null) return;
        ViewFader.hideWithDuration(unLockWatermarkView, 200);
        // The view is removed 500 ms later, after the 200 ms fade has finished.
        unLockWatermarkView.postDelayed(() -> removeWatermarkView(), 500);
    }

    @Override
    public void dodestory() {
        // A static flag that onResume sets back to false.
        VideoThumbs.abortRequested = true;
    }

    @Override
    public void finish() {
        super.finish();
        if (handler != null) {
            // Clearing every pending message stops the progress poll from touching views or
            // posting events after the screen closes.
            handler.removeCallbacksAndMessages(null);
        }
        overridePendingTransition(R.anim.nothing, R.anim.down_hide_anim);
    }

    @Override
    public void init() {
        // This is a static field, so the limit stays in effect for every GalleryInfoBean user in
        // the process until something else changes it.
        GalleryInfoBean.maxtime = Integer.MAX_VALUE;
        histag = getIntent().getStringExtra("histag");
        type = getIntent().getIntExtra("type", 0);
        initView();
    }

    public void initView() {
        extract_music_root = findViewById(R.id.extract_music_root);
        mExtractMusicClose = findViewById(R.id.extract_music_close);
        mExtractMusicRec = findViewById(R.id.extract_music_rec);
        mExtractMusicSure = findViewById(R.id.extract_music_sure);
        mExtractMusicTitle = findViewById(R.id.extract_music_title);
        mExtractMusicTitle.setTypeface(AppConfig.fontDefault);

        mask = findViewById(R.id.mask);
        // Three items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mExtractMusicRec.setLayoutManager(gridLayoutManager);
        if (adapter == null) {
            // The adapter starts with null data; the background load below fills it.
            adapter = new GalleryAdapter2(null);
        }
        mExtractMusicRec.setAdapter(adapter);
        adapter.setListener(new GalleryClickListener() {
            @Override
            public void clickSelAllTime(List<GalleryInfoBean> data, boolean isall) {

            }

            public void clickCamera() {

            }

            @Override
            public void Click(GalleryInfoBean bean, int position) {
                currentBean = bean;
                // The editor view is created only once and stays in the root layout for later
                // clicks.
                if (editVideoView == null) {
                    editVideoView = new VideoClipView(ExtractMusicActivity.this);
                    extract_music_root.addView(editVideoView);
                    TouchEffects.enableClickNoop(editVideoView);
                    editVideoView.getEdit_music().setVisibility(View.VISIBLE);
                }
                bean.setTag(BitmapGroupCache.idFor(bean.getPath()));
                try {
                    // A local extractor, separate from the field, that only reads the video
                    // track's size, duration and rotation into the bean.
                    MediaExtractor mediaExtractor = new MediaExtractor();
                    mediaExtractor.setDataSource(bean.getPath());
                    for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                        MediaFormat format = mediaExtractor.getTrackFormat(i);
                        String name = format.getString(MediaFormat.KEY_MIME);
                        Logger.log("name = " + name);
                        if (name.startsWith("video")) {
                            int width = format.getInteger(MediaFormat.KEY_WIDTH);
                            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                            // KEY_DURATION is in microseconds and is divided down to milliseconds.
                            // For example, 8,500,000 becomes 8500.
                            long timel = format.getLong(MediaFormat.KEY_DURATION);
                            int rotation = 0;
                            try {
                                // getInteger throws when the format has no rotation key. The
                                // finally block still stores the size and duration, with rotation
                                // left at 0.
                                rotation = format.getInteger(MediaFormat.KEY_ROTATION);
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashLogger.logException(e);
                            } finally {
                                bean.setWidth(width);
                                bean.setHeight(height);
                                bean.setRoate(rotation);
                                bean.setDuration((int) (timel / 1000));
                            }
                        }
                    }
                    mediaExtractor.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashLogger.logException(e);
                }
                editVideoView.setBean(bean);
                // The listener is replaced on every click so that it captures the bean that was
                // just chosen.
                editVideoView.getSureiv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editVideoView.getVideoview().stopPlayback();
                        editVideoView.getPlaybt().setVisibility(View.VISIBLE);
                        boolean remove_watermark = AppConfig.settingsStore.getBoolean("extract_music", false);
                        // The flag is first set by a successful extraction. From then on, users
                        // without a valid entitlement see the unlock overlay, while subscribers
                        // and first-time users extract straight away.
                        if (!SubscriptionStore.hasValidEntitlement(ExtractMusicActivity.this) && remove_watermark) {
                            showremovewatermark();
                        } else {
                            //执行编辑
                            doExtract(bean);
                        }
                    }
                });
            }

            public void Clickall(ArrayList<GalleryInfoBean> selectArrayList) {

            }

            @Override
            public void LongClick(GalleryInfoBean bean, int position) {

            }

            @Override
            public void videoeditClick(GalleryInfoBean bean) {

            }
        });
        // With zero durations and change animations off, adapter updates redraw items at once with
        // no animation.
        mExtractMusicRec.getItemAnimator().setAddDuration(0);
        mExtractMusicRec.getItemAnimator().setChangeDuration(0);
        mExtractMusicRec.getItemAnimator().setMoveDuration(0);
        mExtractMusicRec.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mExtractMusicRec.getItemAnimator()).setSupportsChangeAnimations(false);
        mExtractMusicRec.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mExtractMusicClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mExtractMusicSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The media list is loaded off the main thread and handed to the adapter through
        // runOnUiThread.
        BackgroundTaskQueue.enqueue(new Thread() {
            @Override
            public void run() {
                super.run();
                ArrayList<GalleryInfoBean> infolist = MediaLoader.loadMediaList("", 1);
                runOnUiThread(() -> addToAdapter(infolist));
            }

            private void addToAdapter(ArrayList<GalleryInfoBean> infolist) {
                adapter.setData(infolist, false);
            }
        });
    }

    /**
     * 分离音频 前提是 视频的编码要可以分离音频
     */
    public void muxerAudio(String videopath, String savepath, long starttime, long maxlimit) throws Exception {
        Logger.log("videopath  = " + videopath);
        Logger.log("savepath  = " + savepath);
        Logger.log("starttimes  = " + starttime);
        Logger.log("endtime  = " + maxlimit);
        //开始音频分离
        mediaExtractor = new MediaExtractor();
        mediaExtractor.setDataSource(videopath);
        int audioIndex = -1;
        // When there are several audio tracks, the last one wins.
        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                audioIndex = i;
            }
        }
        // 选择音轨所在的轨道
        mediaExtractor.selectTrack(audioIndex);
        //获取音频的格式，如果是音频文件，则为音频的格式，如果是视频文件则为音轨对应的格式
        MediaFormat audioMediaFormat = mediaExtractor.getTrackFormat(audioIndex);
        //创建合成器对象，传入音频的输出路径和目前合成的格式（mp4）
        mediaMuxer = new MediaMuxer(savepath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // 添加音轨到合成器中
        int writeAudioIndex = mediaMuxer.addTrack(audioMediaFormat);
        //创建byteBuff
        ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);
        //创建bufferInfo
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        //开始合成
        mediaMuxer.start();
        //获取音频帧时间，以便了解多少帧计算时间
        mediaExtractor.readSampleData(byteBuffer, 0);
        // 跳过I帧
        if (mediaExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
            mediaExtractor.advance();
        }
        mediaExtractor.readSampleData(byteBuffer, 0);
        long sampleTime = mediaExtractor.getSampleTime();
        mediaExtractor.advance();
        mediaExtractor.readSampleData(byteBuffer, 0);
        audioSampleTime = Math.abs(mediaExtractor.getSampleTime() - sampleTime);
        Logger.log("audioSampleTime: " + audioSampleTime);
        //不从头读取，从每帧的地方开始读取
        mediaExtractor.unselectTrack(audioIndex);
        mediaExtractor.selectTrack(audioIndex);
        //截取时长，微秒
        long start = (maxlimit - starttime) * 1000;
        //起始位置
        long minstart = starttime * 1000;
        //跳到起始位置
        mediaExtractor.seekTo(minstart, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        //循环
        while (true) {
            // presentationTimeUs starts at 0 and then holds the previous sample's time, so the
            // sample that first passes the length is still written. With a length of 10,000,000, a
            // sample at 10,010,000 is written and then the loop exits. End of stream (a negative
            // size) also ends the loop.
            if (bufferInfo.presentationTimeUs < start) {
                //获取帧中信息
                int sampleSize = mediaExtractor.readSampleData(byteBuffer, 0);
                if (sampleSize < 0) {
                    break;
                }
                bufferInfo.size = sampleSize;
                bufferInfo.offset = 0;
                //获取当前帧的标志位
                bufferInfo.flags = mediaExtractor.getSampleFlags();
                //当前帧的时间
                bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime() - minstart;
                //大于0
                if (bufferInfo.presentationTimeUs > 0) {
                    //合成音频到指定轨道
                    mediaMuxer.writeSampleData(writeAudioIndex, byteBuffer, bufferInfo);
                }
                //必须加，前面已经读取过数据了，保证mediaExtractor中的数据是最新的
                mediaExtractor.advance();
            } else {
                break;
            }
        }
        Logger.log("分离音频完成");
        //停止合成器
        try {
            if (mediaMuxer != null) {
                mediaMuxer.release();
            }
            //释放MediaExtractor
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e);
        }
        // A zero-length file means nothing usable was written. It is deleted and the UI is reset
        // on the main thread without posting any result.
        File extracted = new File(savepath);
        Logger.log(extracted.length());
        if (extracted.length() == 0) {
            extracted.delete();
            Logger.log("未识别音乐  删除");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(getString(R.string.no_music_detected));
                    mask.setVisibility(View.GONE);
                    dismissLoadDialog();
                }
            });
            return;
        }
        dismissLoadDialog();
        // Builds the same result map as the native success path, in milliseconds, so the receiver
        // treats both paths alike.
        int time = (int) (maxlimit - starttime);
        Map<String, Object> mm = new HashMap<>();
        mm.put("type", "add_extrac_music");
        mm.put("video_path", savepath);
        mm.put("video_time", time);
        mm.put("open_type", type);
        EventBus.getDefault().post(mm);
        AppConfig.settingsStore.putBoolean("extract_music", true);
        finish();
    }

    /**
     * Runs on the worker thread. The save path is the folder, the localized prefix, the dated name
     * and ".m4a" joined with no separator.
     */
    private void extractAudioToFile(GalleryInfoBean bean, String text, String finalPrname) {
        String videopath = "";
        try {
            videopath = bean.getPath();
            savepath = AppConfig.sdCardPath + AppConfig.extraMusicDirPath + text + finalPrname + ".m4a";
            CrashLogger.writeLog("ExtractMusic path" + videopath);
            CrashLogger.writeLog("ExtractMusic savepath" + savepath);
            muxerAudio(videopath, savepath, bean.getStarttime(), bean.getStoptime());
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e);
            CrashLogger.writeLog("extract java failed");
            try {
                // Releases whatever muxerAudio opened before it failed, then retries with the
                // native library over the same start and stop range.
                if (mediaMuxer != null) {
                    mediaMuxer.release();
                }
            } catch (Exception ex) {
                CrashLogger.logException(ex);
            }
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }
            ExtraMusic_c(videopath, bean.getStarttime(), bean.getStoptime());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with non-null data and request code 1005 (the rewarded-ad
        // launch) restarts extraction, using currentBean.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                CrashLogger.writeLog("extract music requestCode = " + requestCode + " | data == null = " + (data == null));
                if (requestCode == 1005) { // reward ad callback

                    Logger.trace();
                    sendfirebase("unLockWatermark", "ok");
                    doExtract(currentBean);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the unlock overlay, then the editor through its cancel button, and
        // only then falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (unLockWatermarkView != null && unLockWatermarkView.getVisibility() == View.VISIBLE) {
                unLockWatermarkView.setVisibility(View.GONE);
                return true;
            }
            if (editVideoView != null && editVideoView.getVisibility() == View.VISIBLE) {
                editVideoView.getCancleiv().performClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Clears the abort flag that dodestory sets, before the base class resumes.
        VideoThumbs.abortRequested = false;
        super.onResume();
    }

    @Override
    public int getRootView() {
        return R.id.extract_music_root;
    }

    private void removeWatermarkView() {
        // Dropping the reference makes showremovewatermark build a fresh overlay next time.
        extract_music_root.removeView(unLockWatermarkView);
        unLockWatermarkView = null;
    }

    private void onWatchAdClicked(View view) {
        // Clicks within 500 ms of the last one are ignored. Request code 1005 matches the check in
        // onActivityResult.
        if (!iscanclick(500)) return;
        Intent intent = new Intent(this, RewardedActivity.class);
        intent.putExtra("unit", AdConfig.AdSlot.FotoPlay_Music);
        intent.putExtra("LoadText", getString(R.string.loading_ad));
        startActivityForResult(intent, 1005);
        CrashLogger.writeLog("extract-openad");
        hideAlert();
    }

    private void onGoProClicked(View view) {
        // Opens the purchase screen and hides the overlay; no extraction starts from here.
        if (!iscanclick(500)) return;
        AppConfig.openBuyActivity(this);
        CrashLogger.writeLog("editor-openwatermarkpro");
        sendfirebase("unLockWatermark", "topro");
        hideAlert();
    }

    private void onAlertCloseClicked(View view) {
        hideAlert();
    }

    private void showremovewatermark() {
        // On devices below API 21 no overlay is shown, so that click neither extracts nor shows
        // anything. It is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (unLockWatermarkView == null) {
                unLockWatermarkView = new UnLockWatermarkView(this);
                unLockWatermarkView.getNo_ad().setText(R.string.extract_no_ad);
                unLockWatermarkView.getWatch_ad().setText(R.string.Watch_ad_extract);
                unLockWatermarkView.getSave().setOnClickListener(view -> onWatchAdClicked(view));
                unLockWatermarkView.getProiv().setOnClickListener(view -> onGoProClicked(view));
                // A tap on the overlay's background closes it through hideAlert.
                unLockWatermarkView.setOnClickListener(view -> onAlertCloseClicked(view));
                extract_music_root.addView(unLockWatermarkView);
            }
            ViewFader.show(unLockWatermarkView);
        }
        CrashLogger.writeLog("editor-clickwatermark");
    }

    @Override
    public String getname() {
        return "ExtractMusicActivity";
    }

    @Override
    public int getview() {
        return R.layout.activity_extract_music;
    }

}
