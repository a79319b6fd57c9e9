/*
 * Provides the abstract base of a slideshow editor that keeps lists of pictures,
 * picture-in-picture clips, stickers, effects and music in step with the native yjvideolib player.
 * A 10 ms Handler loop reads the player's played time and updates the timeline bar, the sticker
 * clock, both watermark views and the wait spinner. Edits usually end in outinfo, which stops the
 * player and restarts it at a time, resending the project JSON when info is flagged as changed.
 * Gallery media flows through readbit, then getbit with bit2Crop, readnext or addmater, filling
 * the shared Constants arrays by index before handing off to addpics or replacepics. Each edit
 * records an undo step through addhistory, which keeps before and after JSON in hissp and writes
 * the matching part of the draft through savedraft. Subclasses supply initdatas and surfacedo,
 * which setscale runs the first time the pictures are ready.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.tencent.mmkv.MMKV;
import com.velvovan.yjvideolib.yjvideolib;
import com.elnoria.library.activity.RewardedActivity;
import java.util.ArrayList;
import java.util.List;
import app.recorder.RecordView;
import app.core.Constants;
import app.base.BaseActivity;
import app.log.CrashLogger;
import app.video.speed.VideoSpeedView;
import app.util3.AppConfig;
import app.util3.BitmapAssets;
import app.util3.BitmapCache;
import app.util3.BitmapFileCache;
import app.util3.ViewFader;
import sticker.item.StickerItem;
import app.giphy.PermissionView;
import app.giphy.StickerPanelView;
import app.animation.transition.TransitionPanel;
import app.cover.CoverItem;
import app.cover.CoverRepository;
import app.effect.ui.EffectMenuView;
import app.history.HistoryStore;
import app.lanrorex.LanroRexView;
import app.ui.musiclabel.AutoLabelView;
import app.music.ui.AudioFadeView;
import app.music.ui.BackgroundPanel;
import app.music.ui.FrameMenuView;
import app.music.ui.MusicWavePanel;
import app.timeline.adjust.AdjustPicItem;
import app.timeline.adjust.FrameItem;
import app.media.thumb.TranselView;
import app.ui.watermark.WatermarkPanel;
import jalverix.photomusic.slideshow.basecontent.View.CanTouchView;
import jalverix.photomusic.slideshow.basecontent.View.ShowCenterLineView;
import jalverix.photomusic.slideshow.basecontent.View.UnLockProAdCard;
import jalverix.photomusic.slideshow.basecontent.View.UnLockProView;
import jalverix.photomusic.slideshow.basecontent.View.UnLockWatermarkView;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.edit.EditVideoVolume;
import jalverix.photomusic.slideshow.basecontent.View.volume.VolumeView;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.CenterWaitView;
import jalverix.photomusic.slideshow.baselibs.view.LoadingViewNew;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;
import jalverix.photomusic.slideshow.baselibs.view.guide.GuideVideoView;
import jalverix.photomusic.slideshow.baselibs.view.guide.GuideViewLottie;
import jalverix.photomusic.slideshow.baselibs.view.guide.GuideViewNew;
import videoeditor.videomaker.slideshow.fotoplay.R;
import android.media.MediaFormat;
import android.text.TextUtils;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import app.sticker.bitmap.StrokeTextView;
import sticker.item.ViDataSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import app.framer.layout.FramerLayouts;
import app.framer.layout.FrameInfo;
import app.sticker.adapter.SequenceSticker;
import app.util3.BitmapGroupCache;
import app.util3.BitmapMemoryCache;
import app.util3.ResourceBitmapCache;
import app.util3.ToastUtils;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.graphics.RectF;
import java.io.IOException;
import jalverix.photomusic.slideshow.basecontent.View.gallery.YJVideoView;
import jalverix.photomusic.slideshow.baselibs.sticker.core.TransformMatrix;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameStickerBean;
import app.sticker.adapter.FrameSticker;
import app.sticker.adapter.GifSticker;
import app.timeline.adjust.VideoClip;
import sticker.StickerManager;
import sticker.item.TransformSticker;
import pl.droidsonroids.gif.GifDrawable;
import com.google.gson.reflect.TypeToken;
import java.util.Date;
import app.giphy.CanvasPanel;
import app.music.ui.MenuPanel;
import app.music.ui.EditMenuPanel;
import app.util3.TouchEffects;
import app.billing2.SubscriptionStore;
import app.crop.BitmapUtils;
import app.cache.StringCache;
import android.graphics.Rect;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import app.util3.VideoThumbs;
import app.speech.SpeechService;
import app.giphy.ScaleChooserView;
import timeline.TimelineView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Vibase;
import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import app.music.ui.EditBottomMenu;
import app.cache.ImageSaveListener;
import app.download.FileDownloader;
import app.config2.ImageLoader;
import android.graphics.PointF;
import android.os.Bundle;
import java.util.Iterator;
import app.crop.ImageCropper;
import app.music.ui.ProgressPanel;
import app.music.ui.StickerAnimationPanel;
import app.music.ui.StickerPagerPanel;
import app.timeline.adjust.AudioItem;
import app.timeline.adjust.OverlayItem;
import app.cache.SimpleStringCache;
import app.dialog.InputDialog;
import app.timeline.adjust.PlainOverlayItem;
import app.timeline.adjust.StickerClip;
import app.timeline.adjust.TimelineItem;
import app.timeline.adjust.WaveformClip;
import app.logging.Logger;
import app.ads.AdConfig;
import app.util3.FilePaths;
import app.util3.UriUtil;
import app.cache.ImageSaver;

/*
 * Base of the editor activity: holds the editor state and views, drives the
 * playback progress loop and handles the watermark and pro unlock cards.
 */
public abstract class EditorBaseActivity extends BaseActivity {

    /**
     * Static, so it outlives one editor instance. When true, savedraft must find a stored draft
     * whose histag matches and reports an error if none does; when false it creates the entry if
     * missing. savehis also reads it: while false, a type 0 snapshot writes the picture list under
     * the type 1 key as well. dofinish resets it to false.
     */
    public static boolean hassave;
    /**
     * Static stop switch: while true the progress loop stops rescheduling itself, YjFfmpegPause
     * and YjFfmpegPlay return at once, and savedraft writes nothing.
     */
    public static boolean isover=false;
    public static ArrayList<EditorActivity> list = new ArrayList<>();
    public FrameItem addFrameItem;
    public EditBottomMenu addStickerView;
    /**
     * Pictures built by one addpics call; they are inserted into datas as one block at a single
     * index. addpics clears it before building and finishAddOperation clears it again afterwards.
     */
    public ArrayList<ViData> adddatas;
    /**
     * Timeline touch listener; dosavedraft calls its ontouchtimechange after forcing the time to 1
     * so the views follow the reset.
     */
    public TimelineView.TimelineListener adjusttouch;

    /**
     * Recomputed by changeProAlertShow: true when any picture in datas uses a pro animation.
     * isTranPro below does the same for transitions.
     */
    public boolean animationPro = false;
    public StickerPagerPanel animationView;
    public StickerAnimationPanel animationViewtext;
    /**
     * Gap between the first two audio sample timestamps read by muxerAudio, in microseconds as
     * MediaExtractor reports them; 1024-sample frames at 44100 Hz give about 23219.
     */
    public long audioSampleTime;
    /**
     * Music tracks in timeline order; setordermusic rebuilds it from the timeline bar, while
     * autoSetMusicEndTime and checkMaterialTime move their times in place.
     */
    public ArrayList<ViAudio> audios;
    public BackgroundPanel bcview;
    public View btn_use_pro;
    public RelativeLayout countrl;
    /**
     * While isShowEditMusicLabel is set, the progress loop pauses playback once the shown time
     * reaches this end time, so the preview covers only the selected music item.
     */
    public float currentSelectMusicItemEndTime;
    public float currentSelectMusicItemStartTime;
    /**
     * Start time of a frame created by addFrame(int) when no frame item is selected; its stop time
     * comes from clampShowtime of this value.
     */
    public int cuttime;
    /**
     * Main pictures in timeline order. changeDataScale, checkPicBottomBarState and dosave read it
     * without a null check, so it must be set before they run; addpics and savedraft return early
     * when it is null or empty.
     */
    public ArrayList<ViData> datas;
    public CanvasPanel editBgAndScaleView;
    public FrameMenuView editFrameView;
    public AudioFadeView editMusicFadeView;
    public ScaleChooserView editPicScaleView;
    public MenuPanel editPicSelfView;
    public ProgressPanel editPipOpacity;
    public EditMenuPanel editPipView;
    public EditVideoVolume editVideoVolume;
    public EditVideoVolume editVideoVolumePip;
    public EffectMenuView effecteditor;
    public BaseActivity.ErrorNextListener errorclick;
    /**
     * Stickers from a draft whose gif file is missing or cannot be decoded; addhissticker appends
     * to it, so the list must exist before stickers are restored.
     */
    public ArrayList<ViSticker> errorstickers;
    public GuideViewLottie guideLottie;
    public GuideViewNew guide_tutorial;
    public GuideVideoView guideview_video;
    public boolean hasAddMaterial;
    /**
     * Key of this project's draft entry; savedraft matches stored drafts by it and returns null
     * without writing while it is empty.
     */
    public String histag;
    /**
     * Prefix of file names this editor writes: cropped pictures, fetched pictures, re-encoded
     * large pictures and the draft thumbnail path all start with it.
     */
    public String histagfile;
    /**
     * Undo list with hisnum as its cursor. Entries at or after hisnum are redo steps, and
     * addhistory drops them when a new step is recorded.
     */
    public ArrayList<HistoryStore> history;
    public VideoInfo info;
    /**
     * dofinish stops the thumbnail pool only while this is false.
     */
    public boolean isNewIntent;
    public boolean isRequestRecord;
    /**
     * Set by stopMusicSeparation when a native extraction is cancelled; pollSeparateAudio then
     * deletes the partial output at the end instead of posting it, and clears the flag again.
     */
    public boolean isStopSeparate;
    public boolean isTranPro = false;
    public long lasttime;
    public LoadingViewNew loadingview;
    public float mCurrentNormalScale;
    public float mCurrentNormalWidth;
    public AutoLabelView mMusicLabellingView;
    /**
     * Kept in fields rather than locals so separateAudio can release both when muxerAudio throws
     * part way through.
     */
    public MediaExtractor mediaExtractor;
    public MediaMuxer mediaMuxer;
    /**
     * Last project JSON made by updataoutinfo or dosave. It serves as the before-text of undo
     * steps, and YjFfmpegPlay resets cmd to 0 while it is empty.
     */
    public String outinfo;
    public String outinfomark;
    public ArrayList<ViOverlay> overlays;
    public ArrayList<ViOverlay> overlayssee;
    public PermissionView permissionView;
    /**
     * picisadd and picisrepalce choose where the loading chain of getbit and readnext ends:
     * addpics, replacepics, or neither, which only rescales and finishes. Each is cleared by the
     * method it leads to.
     */
    public boolean picisadd;
    public boolean picisrepalce;
    /**
     * Listener attached to every picture, gif, text and image sticker created in this class.
     */
    public StickerItem.Listener picmove;
    /**
     * Selected main picture on the timeline; replacepics, checkMaterialTime and
     * checkPicBottomBarState read it and need it set.
     */
    public AdjustPicItem picselitem;
    public ArrayList<ViData> pips;
    /**
     * Output file of the current audio separation, an .m4a under the separate folder; muxerAudio
     * or the native extractor writes it and pollSeparateAudio posts or deletes it.
     */
    public String savepath;
    public StickerItem seletedSticker;
    public Uri shareuri;
    /**
     * startclick and starttime are set by YjFfmpegPlay when playback starts: the wall clock and
     * the start position. The progress loop compares against both to decide whether playback is
     * stalled.
     */
    public long startclick;
    public long starttime;
    public TextView stickerAngleTextview;
    public StickerPanelView stickerView;
    public ArrayList<ViSticker> stickers;
    /**
     * Ratio of displayed size to source bitmap size, recomputed by addgif and addSticker(list,
     * ...).
     */
    public float stickerscale;
    public MyStickerCanvasView surfaceView;
    public TextView timetv;
    public TextView timetv2;
    /**
     * Time window of a transition or frame preview: playback starts at transitionWindowStart, and
     * the progress loop stops it at transitionWindowEnd while istran is set.
     */
    public int transitionWindowStart;
    public int transitionWindowEnd;
    public UnLockProView unlock_pro_view;
    public int useversion;
    public VideoSpeedView videoSpeedSeekBar;
    public VolumeView volume_view;
    /**
     * Watermark turned into a sticker by dosave for the export JSON, then taken out again by
     * clearWaterSticker.
     */
    public ViSticker waterSticker;
    public View watermark;
    /**
     * Shared buffer for log and error text; each user sets its length to 0 before or after use, so
     * two users must not interleave.
     */
    public StringBuilder sb = new StringBuilder();
    public boolean isplay = false;
    /**
     * While false, setscale builds the editor data through initdatas and surfacedo before sending
     * anything to the player.
     */
    public boolean iscreate = false;
    public boolean isPause = false;
    /**
     * Transition preview mode: the progress loop clamps the time to transitionWindowEnd and stops
     * there, and YjFfmpegPause restarts at transitionWindowStart.
     */
    public boolean istran = false;
    /**
     * True once the watermark is removed; dosave then adds no watermark sticker, and the progress
     * loop keeps both watermark views hidden.
     */
    public boolean isremovewatermark = false;
    /**
     * When true, reaching the end restarts playback from time 1 instead of stopping and rewinding.
     */
    public boolean isloop = false;
    /**
     * Guards the loop restart: it becomes true after a restart and false once a valid time arrives
     * again, so a run of -1 played times triggers only one restart.
     */
    public boolean hasplay = true;
    /**
     * Set when the editor is leaving (dosavedraft, dofinish). It stops the progress loop, makes
     * dosavedraft run once, and lets savedraft clean unused text sticker files.
     */
    public boolean isdestory = false;
    /**
     * Cleared whenever the player is stopped through YjFfmpegStop.
     */
    public boolean isonsave = false;
    /**
     * Until this is true, YjFfmpegPlay and outinfo leave the player alone.
     */
    public boolean textureready = false;
    public float offset = 0.0F;
    public boolean ismove = false;
    public float[] onmove_matrixvalue = new float[9];
    /**
     * Number of applied undo steps; it equals history.size() when nothing has been undone.
     */
    public int hisnum = 0;
    public boolean istest = false;
    /**
     * Marker placed in the names of large pictures re-encoded by savebigbit2local2; needsave1440
     * looks for it in picture paths.
     */
    public String bigpicfile = Constants.picPrefix + "big";
    /**
     * Running count of added pictures, folded into saved file names so later batches do not
     * overwrite earlier files; it is also stored in the draft.
     */
    public int picnum = 0;
    /**
     * Last position passed to the native seek after clamping; YjFfmpegPlay sets it to -1 whenever
     * it resends changed data.
     */
    public int sktime = 0;
    /**
     * Set once setscale has run.
     */
    public boolean bitready = false;
    public boolean isShowEditMusicLabel = false;
    /**
     * Draft being edited, or null. Its scw and sch give the canvas size the stored positions were
     * made on, and addhissticker and addpicstickers rescale from it.
     */
    public HisListInfo hisListInfo = null;
    /**
     * These three strings are settingsStore keys; isClickProAlertBanner decides between the large
     * pro banner and the small pro button in changeProAlertShow.
     */
    public String isShowPicAnimationProAlert = "isShowPicAnimationProAlert";
    public String isShowTranProAlert = "isShowTranProAlert";
    public String isClickProAlertBanner = "isClickProAlertBanner";

    // Polls the player every 10 ms and keeps the timeline, watermark and wait indicator in sync.
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isover || isdestory)
                return;
            // The next tick is queued before any work, so every later return still keeps the loop
            // running; only isover or isdestory end it, and dosavedraft and dofinish also remove
            // queued messages.
            handler.sendEmptyMessageDelayed(1, 10);
            // A value of -1 is handled as having no position; while playing it leads into the
            // end-of-playback branch further down.
            int playedTime = yjvideolib.YjGetFfmpegPlayedTime();
            // When stopped, the sticker clock follows the timeline bar so stickers draw at the
            // shown time rather than the player's.
            if (!isplay) {
                StickerItem.setCurrentTime(myadjustbar.getShowtime());
            } else if (playedTime != -1) {
                // In transition preview the time is clamped to transitionWindowEnd and only the shown time
                // is updated, without a seek.
                if (istran) {
                    if (playedTime > transitionWindowEnd)
                        playedTime = transitionWindowEnd;
                    myadjustbar.setShowtimeOnly(playedTime);
                } else {
                    // Normal playback moves the bar itself to the played time.
                    myadjustbar.setProgress(playedTime, false);
                }
                StickerItem.setCurrentTime(playedTime);
            } else if (iscreate) {
                // Playing with no position: if the text animation, animation, transition or mask
                // panel is open, playback just stops and the rest of the tick is skipped, so the
                // end handling below does not rewind the bar.
                if (animationViewtext != null && animationViewtext.getVisibility() == View.VISIBLE) {
                    setplay(false);
                    return;
                }
                if (animationView != null && animationView.getVisibility() == View.VISIBLE) {
                    setplay(false);
                    return;
                }
                if (tranview != null && tranview.getVisibility() == View.VISIBLE) {
                    setplay(false);
                    return;
                }
                if (picMaskView != null && picMaskView.getVisibility() == View.VISIBLE) {
                    setplay(false);
                    return;
                }
                // Otherwise the bar is parked at the play start time before the end branch runs.
                myadjustbar.setShowtime(AppConfig.playStartTime);
            }
            // Redrawn on every tick so stickers follow the current time.
            if (surfaceView != null)
                surfaceView.invalidate();
            if (watermarkshow != null)
                watermarkshow.showTimedFrame(myadjustbar.getShowtime());
            if (isplay) {
                // While one music item is being previewed, playback stops at its end time.
                if (isShowEditMusicLabel && myadjustbar.getShowtime() >= currentSelectMusicItemEndTime) {
                    setplay(false);
                    return;
                }
                if (isPause) {
                    setplay(false);
                    return;
                }
                // Lets animated stickers advance during playback; the stopped branch sets it back
                // to true.
                StickerItem.paused = false;
                // The transition preview ends at transitionWindowEnd; there is no return, so the rest of
                // this tick still runs. If the volume panel is open, the bar goes back to the
                // selected picture's start.
                if (istran && playedTime >= transitionWindowEnd) {
                    setplay(false);
                    if (editVideoVolume != null && editVideoVolume.getVisibility() == View.VISIBLE) {
                        if (picselitem != null)
                            myadjustbar.setProgress((int) picselitem.getStartTime(), false);
                    }
                }
                if (mMusicLabellingView != null)
                    mMusicLabellingView.getMusicWaveView().postInvalidate();
                // While playing, the animated watermark shows unless it was removed, and the
                // static watermark view is hidden; the stopped branch shows the static one again.
                if (isremovewatermark) {
                    if (watermarkshow.getVisibility() != View.GONE)
                        watermarkshow.setVisibility(View.GONE);
                } else if (watermarkshow.getVisibility() != View.VISIBLE) {
                    watermarkshow.setVisibility(View.VISIBLE);
                }
                if (watermark.getVisibility() != View.GONE)
                    watermark.setVisibility(View.GONE);
                // End of playback; an active recording is detached first.
                if (playedTime == -1) {
                    stopRecord();
                    if (!isloop) {
                        setplay(false);
                        myadjustbar.setShowtimeOnly(AppConfig.playStartTime);
                        changetime(AppConfig.playStartTime);
                        return;
                    }
                    // In loop mode the restart is issued only once per end, since hasplay stays
                    // true until a valid time arrives.
                    if (hasplay)
                        return;
                    // cmd 0 before YjFfmpegPlay so the restart is a plain play from time 1.
                    if (info != null)
                        info.setCmd(0);
                    YjFfmpegPlay();
                    hasplay = true;
                } else {
                    // The loading dialog opened before playback closes once the player reports a
                    // positive time.
                    if (dlg != null && playedTime > 0)
                        dismissLoadDialog();
                    changetime(playedTime);
                    hasplay = false;
                }
            } else {
                StickerItem.paused = true;
                if (!isremovewatermark)
                    watermark.setVisibility(View.VISIBLE);
            }
            // Stall check. Example: playback started at 3000 ms, and 300 ms of wall time later the
            // player still reports 3020; the gap is below 50, so the centre wait view shows. It
            // stays until the player moves 50 ms or more from the start or playback stops.
            if (isplay && System.currentTimeMillis() - startclick > 200 && Math.abs(playedTime - starttime) < 50) {
                if (waitview != null) {
                    if (waitview.getVisibility() != View.VISIBLE) {
                        waitview.setVisibility(View.VISIBLE);
                        // This return skips the invalidate on the tick that makes it visible;
                        // later ticks animate it.
                        return;
                    }
                    waitview.invalidate();
                }
                return;
            }
            // Any tick that is not stalled hides the wait view.
            if (waitview != null && waitview.getVisibility() == View.VISIBLE)
                waitview.setVisibility(View.GONE);
        }
    };
    /**
     * The width is cast to float before dividing, so the ratio is not truncated; a small screen
     * width of 720 and a screen width of 1080 give 0.667.
     */
    public float datascale = (float) AppConfig.smallScreenWidth / AppConfig.getScreenWidth();
    /**
     * When false, addhissticker rebuilds only the canvas and timeline and skips the native player.
     */
    public boolean addsticker = true;
    public boolean needdraft = true;
    /**
     * Largest width or height readbit accepts unchanged: 5000 when the CPU score is 1, else 3000.
     * Larger images are re-encoded through savebigbit2local first.
     */
    public int picmaxsize = AppConfig.getCpuSpeedScore() == 1 ? 5000 : 3000;
    public boolean needaddpic = false;
    /**
     * Tag of the picture the animation tab was last filled for; -1 means none, so the first call
     * always fills it.
     */
    public int oldAnimalTabTag = -1;

    public WaterMarkImageView watermarkshow;
    /**
     * MMKV store holding, per history type, the JSON last recorded for that type under
     * "Save_history" plus the type number; addhistory uses it as the before-text when none is
     * given.
     */
    public MMKV hissp = HistoryStore.getStore();
    public View hisbackiv;
    public View hisll;
    public View hisgoiv;
    public View keyframeiv;
    public ImageView pro_alert_iv;

    /**
     * Removes the unlock view and drops the reference, so showremovewatermark builds a new one
     * next time.
     */
    private void removeUnLockWatermarkView() {
        rootview.removeView(unLockWatermarkView);
        unLockWatermarkView = null;
    }

    /**
     * A tap outside the buttons closes the view. iscanclick(500) ignores repeated taps; the view
     * fades over 200 ms and is removed after 500 ms, so the fade finishes first.
     */
    private void closeUnLockWatermarkView(View view) {
        if (!iscanclick(500))
            return;
        ViewFader.hideWithDuration(unLockWatermarkView, 200);
        handler.postDelayed(this::removeUnLockWatermarkView, 500);
    }

    /**
     * Container that the unlock and permission views are added to; looked up by id when still
     * null.
     */
    public CanTouchView rootview;
    public ProgressBar timeProgress;
    public WatermarkPanel markChooseView;
    public Surface surface;
    public TextureView texture;
    public ShowCenterLineView showline;
    public TransitionPanel animpicView;
    public TranselView tranview;
    public RelativeLayout adrl;
    public View errorll;
    public CenterWaitView waitview;
    public PlayBtView playbt;

    public RecordView recorderView;
    public MusicWavePanel editmusicwaveview;
    public LanroRexView picMaskView;

    /**
     * Native route for audio separation: the library gets the source, the start and end in
     * milliseconds cast to int, the speed and the effect flag (1 when islocal) and writes to
     * savepath. Progress is then polled on the UI thread, since the poll uses the handler and
     * shows toasts. The poll receives end, start and the in-video time in that order.
     */
    private void ExtraMusic_c(String data, long highVolumeStart, long highVolumeEnd, float fadeOutDuration, float finalSpeed, int studioAudioEffect) {
        Logger.debug("speed  = " + finalSpeed);
        Logger.debug("changePitch  = " + studioAudioEffect);
        yjvideolib.YjExtractorMusic(data, (int) highVolumeStart, (int) highVolumeEnd, finalSpeed, studioAudioEffect, savepath);
        runOnUiThread(() -> pollSeparateAudio(highVolumeEnd, highVolumeStart, fadeOutDuration));
    }

    public CardView pro_alert;

    /**
     * Removes the ad card if present; posted 500 ms after its fade starts.
     */
    private void removeUnLockProAdCard() {
        if (unLockProAdCard != null) {
            rootview.removeView(unLockProAdCard);
            unLockProAdCard = null;
        }
    }

    /**
     * Watch-ad button of the pro card: opens the rewarded ad screen for the watermark slot with
     * request code 1003, pauses playback, logs the event, then fades and removes the card.
     */
    private void onWatermarkAdClick(View view) {
        if (!iscanclick(500))
            return;
        Intent data = new Intent(EditorBaseActivity.this, RewardedActivity.class);
        data.putExtra("unit", AdConfig.AdSlot.Watermark);
        data.putExtra("LoadText", getString(R.string.loading_ad));
        EditorBaseActivity.this.startActivityForResult(data, 1003);
        setplay(false);
        CrashLogger.writeLog("editor-openwatermarkad");
        sendfirebase("unLockWatermark", "open");
        ViewFader.hideWithDuration(unLockProAdCard, 200);
        handler.postDelayed(this::removeUnLockProAdCard, 500);
    }

    public UnLockProAdCard unLockProAdCard;

    /**
     * Hides and removes the card at once, without a fade; posted after the purchase screen opens.
     */
    private void hideUnLockProAdCard() {
        if (unLockProAdCard != null) {
            unLockProAdCard.setVisibility(View.GONE);
            rootview.removeView(unLockProAdCard);
            unLockProAdCard = null;
        }
    }

    /**
     * Pro button of the card: opens the purchase screen and removes the card 500 ms later, leaving
     * the watermark as it is.
     */
    private void onWatermarkProClick(View view) {
        if (!iscanclick(500))
            return;
        AppConfig.openBuyActivity(EditorBaseActivity.this);
        CrashLogger.writeLog("editor-openwatermarkpro");
        sendfirebase("unLockWatermark", "topro");
        handler.postDelayed(this::hideUnLockProAdCard, 500);
    }

    private void clearUnLockProAdCard() {
        if (unLockProAdCard != null) {
            rootview.removeView(unLockProAdCard);
            unLockProAdCard = null;
        }
    }

    /**
     * A tap on the card background closes it with the same fade-then-remove order as the other
     * close paths.
     */
    private void closeUnLockProAdCard(View view) {
        if (!iscanclick(500))
            return;
        ViewFader.hideWithDuration(unLockProAdCard, 200);
        handler.postDelayed(this::clearUnLockProAdCard, 500);
    }

    public UnLockWatermarkView unLockWatermarkView;

    /**
     * Removes the unlock view once its fade has finished.
     */
    private void detachUnLockWatermarkView() {
        rootview.removeView(unLockWatermarkView);
        unLockWatermarkView = null;
    }

    /**
     * Watch-ad button of the unlock view. The request code picks the ad slot and event name: 1003
     * watermark, 1006 text to speech, and 1007, 1008 and 1009 one-time unlocks for transition,
     * effect and picture animation. Each opens the rewarded screen for a result under the same
     * code and pauses playback. Any other code opens nothing, but the view still fades and is
     * removed.
     */
    private void onUnlockAdClick(int requestCode, View view) {
        if (!iscanclick(500))
            return;
        Intent data = new Intent(EditorBaseActivity.this, RewardedActivity.class);
        if (requestCode == 1003) {
            data.putExtra("unit", AdConfig.AdSlot.Watermark);
            data.putExtra("LoadText", getString(R.string.loading_ad));
            EditorBaseActivity.this.startActivityForResult(data, 1003);
            setplay(false);
            CrashLogger.writeLog("editor-openwatermarkad");
            sendfirebase("unLockWatermark", "open");
        } else if (requestCode == 1006) {
            data.putExtra("unit", AdConfig.AdSlot.TextToSpeech);
            data.putExtra("LoadText", getString(R.string.loading_ad));
            EditorBaseActivity.this.startActivityForResult(data, 1006);
            setplay(false);
            CrashLogger.writeLog("editor-open_speech_ad");
            sendfirebase("unLockAd", "open_speech_ad");
        } else if (requestCode == 1007) {
            data.putExtra("unit", AdConfig.AdSlot.UnlockOnce);
            data.putExtra("LoadText", getString(R.string.loading_ad));
            EditorBaseActivity.this.startActivityForResult(data, 1007);
            setplay(false);
            CrashLogger.writeLog("editor-open_tran_ad");
            sendfirebase("unLockAd", "open_tran_ad");
        } else if (requestCode == 1008) {
            data.putExtra("unit", AdConfig.AdSlot.UnlockOnce);
            data.putExtra("LoadText", getString(R.string.loading_ad));
            EditorBaseActivity.this.startActivityForResult(data, 1008);
            setplay(false);
            CrashLogger.writeLog("editor-open_effect_ad");
            sendfirebase("unLockAd", "open_effect_ad");
        } else if (requestCode == 1009) {
            data.putExtra("unit", AdConfig.AdSlot.UnlockOnce);
            data.putExtra("LoadText", getString(R.string.loading_ad));
            EditorBaseActivity.this.startActivityForResult(data, 1009);
            setplay(false);
            CrashLogger.writeLog("editor-open_picAnim_ad");
            sendfirebase("unLockAd", "open_picAnim_ad");
        }
        ViewFader.hideWithDuration(unLockWatermarkView, 200);
        handler.postDelayed(this::detachUnLockWatermarkView, 500);
    }

    /**
     * Timeline bar: source of the shown time and of the selected items for most methods here.
     */
    public AdjustProgressBar myadjustbar;

    /**
     * Same as addSticker(sticker, true).
     */
    private int addSticker(ViSticker sticker) {
        return addSticker(sticker, true);
    }

    // Caches the background material whose asset path matches key and applies it at the given position.
    private void addmater(String key, int position) {
        List<CoverItem> coverMaterialItemArray = CoverRepository.getInstance().getItems();

        int slot = -1;
        for (int k = 0; k < coverMaterialItemArray.size(); k++)
            if (("file:///android_asset/" + coverMaterialItemArray.get(k).getPath()).equals(key)) {
                slot = k;
                break;
            }

        // Unknown material: an error shows and no later position is processed from this call.
        if (slot == -1) {
            EditorBaseActivity.this.errortoast(EditorBaseActivity.this.errorclick);
            return;
        }

        CoverItem materialItem = coverMaterialItemArray.get(slot);

        Bitmap bit = null;
        // Plain asset images, and slot 2 in every case, are decoded; other paths containing '#'
        // become a 10x10 solid bitmap instead.
        if (!(materialItem.getPath().contains("#")) || slot == 2) {
            bit = BitmapAssets.decodeAsset(getResources(), materialItem.getPath());
            Bitmap returnBit = null;
            Matrix matrix = new Matrix();
            float scaleWidth = 0;

            // Scales the width to AdjustPicItem.itemHeight + 1. Example: itemHeight 99 and a 400
            // px wide asset give 0.25, so the stored bitmap is 100 px wide; slot 2 keeps the full
            // bitmap.
            scaleWidth = (float) (AdjustPicItem.itemHeight + 1) / bit.getWidth();

            matrix.postScale(scaleWidth, scaleWidth);

            if (slot != 2) {
                returnBit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                BitmapFileCache.saveBitmap(Constants.coverPhotoplayKey + slot, returnBit);
                BitmapCache.putBitmap(Constants.coverPhotoplayKey + slot, returnBit);
            } else {
                returnBit = bit;
                BitmapFileCache.saveBitmap(Constants.coverPhotoplayKey + slot, returnBit);
                BitmapCache.putBitmap(Constants.coverPhotoplayKey + slot, returnBit);
            }
        } else {
            Bitmap mBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            canvas.drawColor(slot == 2 ? Color.BLACK : Color.WHITE);
            BitmapFileCache.saveBitmap(Constants.coverPhotoplayKey + slot, mBitmap);
            BitmapCache.putBitmap(Constants.coverPhotoplayKey + slot, mBitmap);
        }

        // stringsSecond takes the cache key under which the prepared bitmap was just stored.
        Constants.stringsSecond[position] = Constants.coverPhotoplayKey + slot;

        // Slots below 4 are solid colours: the URI becomes a colour string (slot 1 white, 2 black,
        // 3 transparent), the ratio 0, and the chain moves on at once. Higher slots get ratio 1
        // and continue only after matersavelocal has written the JPEG.
        if (slot < 4) {
            if (slot == 1) {
                Constants.stringsFirst[position] = "#ffffffff";
            } else if (slot == 2) {
                Constants.stringsFirst[position] = "#ff000000";
            } else if (slot == 3) {
                Constants.stringsFirst[position] = "#00000000";
            }
            Constants.floatsFirst[position] = 0f;
            getbit(position + 1);
        } else {
            Constants.floatsFirst[position] = 1f;
            matersavelocal(bit, slot, position);
        }
    }

    /**
     * 轮询提取音乐的进度
     * @param endTime 音频结束时间
     * @param startTime 音频开始时间
     * @param inVideoTime 随结果一起发送的 inVideoTime
     */
    private void pollSeparateAudio(final long endTime, final long startTime, final float inVideoTime) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Native progress codes: -2 means no music was found, -1 means finished or stopped
                // after a cancel, and any other value means still running, so the runnable reposts
                // itself every 50 ms.
                int progress = yjvideolib.yjExtractorMusicProgress();
                Logger.log("progress = " + progress);
                if (progress == -2) {
                    ToastUtils.showShort(getString(R.string.no_music_detected));
                    EditorBaseActivity.this.dismissLoadDialog();
                    CrashLogger.writeLog("SeparateAudio c failed");
                    // Failure ends the polling; the loading dialog closes and a toast tells the
                    // user.
                    handler.removeCallbacks(this);
                } else if (progress == -1) {
                    // After a cancel the partial output is deleted and nothing is posted.
                    if (isStopSeparate) {
                        isStopSeparate = false;
                        File file = new File(savepath);
                        if (file.exists()) {
                            Logger.log("delete = " + file.delete());
                            CrashLogger.writeLog("SeparateAudio c cancel");
                        }
                    } else {
                        dismissLoadDialog();
                        // Length in milliseconds; start 2000 and end 7000 give 5000.
                        int videoTime = (int) (endTime - startTime);
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", "add_extrac_music");
                        map.put("video_path", savepath);
                        map.put("video_time", videoTime);
                        map.put("open_type", 2);
                        map.put("inVideoTime", inVideoTime);
                        // Same event map as the success path of muxerAudio, so both routes add the
                        // extracted music one way, with open_type 2.
                        EventBus.getDefault().post(map);
                        CrashLogger.writeLog("SeparateAudio c success");
                    }
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 50);
                }
            }
        }, 50);
    }

    private void stopMusicSeparation() {
        // Only a running extraction, with progress above 0, is stopped; the flag tells the poll to
        // delete the output instead of posting it.
        if (yjvideolib.yjExtractorMusicProgress() > 0) {
            Logger.log("yjvideolib.yjExtractorMusicProgress() = " + yjvideolib.yjExtractorMusicProgress());
            yjvideolib.yjExtractorMusicStop();
            isStopSeparate = true;
        }
    }

    private void separateAudio(String source, String path, float speed, long startTime, long endTime, float inVideoTime,boolean islocal) {
        // The output name comes from the day-and-index label built by doExtract, under the hidden
        // separate folder on external storage.
        savepath = AppConfig.sdCardPath + "/FotoPlay/.photoplay/separate/" + source + ".m4a";
        CrashLogger.writeLog("SeparateAudio path" + path);
        CrashLogger.writeLog("SeparateAudio savepath" + savepath);
        // At normal speed the audio track is copied unchanged through MediaMuxer; if that gives no
        // usable audio or throws, the native extractor runs. Other speeds always use the native
        // route, since a plain copy cannot change speed.
        if (speed == 1.0f) {
            try {
                boolean result = muxerAudio(path, savepath, startTime, endTime, inVideoTime);
                if (!result) {
                    ExtraMusic_c(path, startTime, endTime, inVideoTime, speed,islocal?1:0);
                }
            } catch (Exception e) {
                // Releases whatever muxerAudio had opened before it threw, then falls back to the
                // native extractor.
                try {
                    if (mediaExtractor != null) {
                        mediaExtractor.release();
                    }
                    if (mediaMuxer != null) {
                        mediaMuxer.release();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
                CrashLogger.writeLog("SeparateAudio java failed");
                CrashLogger.logException(e);
                ExtraMusic_c(path, startTime, endTime, inVideoTime, speed,islocal?1:0);
            }
        } else {
            ExtraMusic_c(path, startTime, endTime, inVideoTime, speed,islocal?1:0);
        }
    }

    /**
     * Posted after a sticker is added so the canvas redraws and treats the new sticker as selected
     * and touched.
     */
    private void refreshSurfaceView() {
        surfaceView.invalidate();
        surfaceView.findFocus();
        surfaceView.setSelected(true);
        surfaceView.setTouchResult(true);
    }


    /**
     * End of each add or replace run, posted 200 ms later by addover. It empties the gallery
     * selections and the added batch, shows the timeline tutorial once to new users, closes the
     * loading dialog and recycles the bitmap memory cache.
     */
    private void finishAddOperation() {
        if(Constants.selectedPaths!=null){
            CrashLogger.writeLog("addover"+ Arrays.toString(Constants.selectedPaths.toArray()));
            Constants.selectedPaths.clear();
        }
        if (GalleryActivity.beans != null) {
            GalleryActivity.beans.clear();
        }
        if (adddatas != null) {
            adddatas.clear();
        }
        CrashLogger.writeLog("addover");
        // Shown once: the guide key is set to false right after.
        if(AppConfig.settingsStore.getBoolean("isNew", false)&&AppConfig.settingsStore.getBoolean(AppConfig.editGuideKey, true)){
            guideview_video.showTimelineTutorial();
            AppConfig.settingsStore.putBoolean(AppConfig.editGuideKey, false);
        }
        dismissLoadDialog();

        BitmapMemoryCache.recycleAll();
        // The play button shows its end state once the current time passes totalDuration - 50.
        // YjFfmpegPause uses the same threshold. For example, with 10000 the end state starts
        // after 9950.
        playbt.setIsplayEnd(AppConfig.totalDuration -50<myadjustbar.getShowtime());
    }

    /**
     * Callback of savebigbit2local. A null or recycled bitmap reports an error with the URI and
     * closes the dialog; otherwise savebigbit2local2 writes it, with the URI text as the key the
     * caches use.
     */
    private void saveUriBitmap(final Uri uri, final boolean isbg, final int startv, final boolean iscartoon, final boolean isinsideassets, final Bitmap bmp) {
        if ((bmp == null) || bmp.isRecycled()) {
            sb.append("savebigbit2local  ");
            if (bmp == null) {
                sb.append("bmp == null ");
            } else {
                sb.append("bmp.isRecycled() ");
            }
            sb.append("\n");
            sb.append("uri=== ");
            sb.append(uri.toString());
            errortoast(sb.toString(), errorclick);
            sb.setLength(0);

            dismissLoadDialog();
        } else {
            savebigbit2local2(bmp, isbg, startv, uri.toString(),iscartoon,isinsideassets);
        }
    }

    private void dismissPermissionView(View view) {
        permissionView.setVisibility(View.GONE);
    }

    private void dismissPermissionNotice(View view) {
        permissionView.setVisibility(View.GONE);
    }

    /**
     * Sends the user to this app's system settings page with request code 10000 after a permission
     * was refused for good.
     */
    private void openAppSettings(View view) {
        permissionView.setVisibility(View.GONE);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 10000);
    }

    /**
     * Pro button of the unlock view: opens the purchase screen and removes the view 500 ms later.
     */
    private void onWatermarkUnlockClick(View view) {
        if (!iscanclick(500)) {
            return;
        }
        AppConfig.openBuyActivity(this);
        CrashLogger.writeLog("editor-openwatermarkpro");
        sendfirebase("unLockWatermark", "topro");
        handler.postDelayed(this::removeWatermarkView,500);
    }

    private void removeWatermarkView() {
        unLockWatermarkView.setVisibility(View.GONE);
        rootview.removeView(unLockWatermarkView);
        unLockWatermarkView = null;
    }

    /**
     * Replaces the selected picture, or the selected picture-in-picture clip, with the first
     * gallery bean, whose paths and ratio getbit left at index 0 of the Constants arrays. The
     * ViData object is reused, so its tag and timeline place stay while position, size, crop and
     * video fields are reset.
     */
    private void replacepics() {
        Logger.log("start replace pic");
        // Cleared first so the next loading run ends somewhere else.
        picisrepalce = false;
        GalleryInfoBean galleryInfoBean = GalleryActivity.beans.get(0);
        Logger.log(galleryInfoBean.isPip());
        ViData vd1;
        // For a picture-in-picture bean the target is the selected overlay clip; with none
        // selected nothing happens.
        if (galleryInfoBean.isPip()) {
            if (myadjustbar != null) {
                if (myadjustbar.getSelPipItem() != null) {
                    if (GalleryActivity.beans.size() == 0) {
                        return;
                    }
                    vd1 = myadjustbar.getSelPipItem().getData();
                } else {
                    return;
                }
            } else {
                return;
            }
        } else {
            if (picselitem == null) {
                return;
            }
            if (GalleryActivity.beans.size() == 0) {
                return;
            }
            vd1 = picselitem.getVideoData();
            // Lets the old timeline item release what it holds before the data under it changes.
            picselitem.onRelease();
        }
        if (vd1 == null) {
            return;
        }
        // Project JSON before the change, used as the before-text of the undo step for main
        // pictures.
        String picsavelocal = updataoutinfo();
        vd1.setPip(galleryInfoBean.isPip());
        // Index 0 because only the first bean is used.
        vd1.setUri(Constants.stringsFirst[0]);
        vd1.setUri2(Constants.stringsSecond[0]);
        vd1.setLocaluri(galleryInfoBean.getPath());
        vd1.setType(1);
        vd1.setBitscale(Constants.floatsFirst[0]);
        vd1.setImagerotate(Constants.floatsSecond[0]);
        vd1.setShowcenterx(StickerItem.canvasWidth / 2);
        vd1.setShowcentery(StickerItem.canvasHeight / 2);
        vd1.setRotate(0);
        vd1.setError(false);

        // Fits the picture inside the canvas box while keeping its aspect ratio. For example,
        // canvasWidth 1080 and canvasHeight 1920 give scs 0.5625. A ratio of 1.0 then gives width 1080 and
        // height 1920 × 0.5625 = 1080. A ratio of 0 leaves the previous size unchanged.
        float scs = (float) StickerItem.canvasWidth / StickerItem.canvasHeight;
        if (Constants.floatsFirst[0]!= 0) {
            if (Constants.floatsFirst[0] >= scs) {
                vd1.setShowwidth(StickerItem.canvasWidth);

                vd1.setShowheight(StickerItem.canvasHeight * (scs / Constants.floatsFirst[0]));
            } else {
                vd1.setShowheight(StickerItem.canvasHeight);
                vd1.setShowwidth(StickerItem.canvasWidth * (Constants.floatsFirst[0] / scs));
            }
        }
        // Clips start at 80 % of the fitted size so they sit inside the frame; main pictures lose
        // any mask.
        if (galleryInfoBean.isPip()) {
            vd1.setShowheight(vd1.getShowheight() * 0.8f);
            vd1.setShowwidth(vd1.getShowwidth() * 0.8f);
        } else {
            vd1.resetMask();
        }
        vd1.setposinfo();
        vd1.resetcut();
        vd1.setIsvideo(!GalleryActivity.beans.get(0).isIsimg() ? 1 : 0);
        // A video keeps its timeline start and takes the trimmed length. Example: start 4000 and a
        // trim of 1000 to 3500 give stop 4000 - 1000 + 3500 = 6500.
        if (!GalleryActivity.beans.get(0).isIsimg()) {
            int tempst = galleryInfoBean.getStarttime();
            int tempet = galleryInfoBean.getStoptime();
            vd1.setStoptime(vd1.getStarttime() - tempst + tempet);
            vd1.setStartvideotime(tempst);
            vd1.setStopvideotime(tempet);
            vd1.setStartvideotimefinal(tempst);
            vd1.setStopvideotimefinal(tempet);
            vd1.setVideotag(galleryInfoBean.getTag());
            if (galleryInfoBean.isPip()) {
                // Drops pending thumbnail loads so the item loads frames of the new file.
                myadjustbar.getSelPipItem().loadTask = null;
            } else {
                picselitem.clearPendingLoad();
            }
            myadjustbar.postInvalidate();
            vd1.setVideoduration(galleryInfoBean.getDuration());
            vd1.setVideofilewidth(galleryInfoBean.getWidth());
            vd1.setVideofileheight(galleryInfoBean.getHeight());
        }
        // The canvas sticker with the same tag is removed so addpicstickers can add one for the
        // new content.
        if (galleryInfoBean.isPip()) {
            if (surfaceView.getDiyStickers() != null) {
                if (surfaceView.getPipStickers().size() > 0) {
                    for (int j = 0; j < surfaceView.getPipStickers().size(); j++) {
                        ViDataSticker ti = (ViDataSticker) surfaceView.getPipStickers().get(j).getSticker();
                        if (vd1.getTag() == ti.getTag()) {
                            surfaceView.getPipStickers().remove(j);
                            break;
                        }
                    }
                }
            }
        } else {
            if (surfaceView.getDiyStickers() != null) {
                if (surfaceView.getDiyStickers().size() > 0) {
                    for (int j = 0; j < surfaceView.getDiyStickers().size(); j++) {
                        ViDataSticker ti = (ViDataSticker) surfaceView.getDiyStickers().get(j).getSticker();
                        if (vd1.getTag() == ti.getTag()) {
                            surfaceView.getDiyStickers().remove(j);
                            break;
                        }
                    }
                }
            }
        }
        ViDataSticker vi;
        // Example videos keep their stored positions fitted to this canvas (needFit).
        if(hisListInfo!=null&&hisListInfo.isExamplVideo()){
            vi=addpicstickers(vd1,true,false);
        }else {
            vi = addpicstickers(vd1);
        }
        if (vi != null) {
            vi.setHighlighted(true);
        }
        // Main pictures: the item is reset and the timeline recalculated, since a video can change
        // the length. Clips: the overlay reloads and the change is recorded as a type 8 step with
        // the clip list.
        if (!galleryInfoBean.isPip()) {
            picselitem.reset();
            myadjustbar.recalcTimeline();
            Logger.log(AppConfig.totalDuration);
            CrashLogger.writeLog("replace pip , isVideo "+vd1.getIsvideo()+", path : "+vd1.getLocaluri());
        } else {
            myadjustbar.getSelPipItem().reload();
            addhistory(8, AppConfig.gson.toJson(pips), R.string.replace);
        }
        myadjustbar.invalidate();
        // cmd 0, then outinfo restarts the player at the shown time without playing.
        info.setCmd(0);
        outinfo(myadjustbar.getShowtime(), false);
        addover();
        picnum++;
        // Clips already recorded their step; only main pictures record the whole project and
        // refresh the bottom bar.
        if (galleryInfoBean.isPip()) return;
        saveallinfo(picsavelocal, R.string.replace);
        checkPicBottomBarState(picselitem.getVideoData().getIsvideo(), picselitem.getVideoData().isError());
    }

    // Stops playback, outputs at the end, or resumes from the current or transition start time
    public void YjFfmpegPause() {
        if (isover) {
            return;
        }
        // setplay calls this after isplay changed, so false here means playback was just turned
        // off, and the player is stopped.
        if (!isplay) {
            YjFfmpegStop();
            if (info != null) {
                info.getInvideolist();
            }
        } else if (!istran && myadjustbar.getShowtime() >= AppConfig.totalDuration - 50) {
            outinfo();
        } else if (istran) {
            // A transition replays from transitionWindowStart. It uses the current time only when a volume
            // panel is visible and that time lies strictly between transitionWindowStart and transitionWindowEnd.
            int playtime = transitionWindowStart;
            if (editVideoVolume != null && editVideoVolume.getVisibility() == View.VISIBLE
                    && myadjustbar.getShowtime() > transitionWindowStart && myadjustbar.getShowtime() < transitionWindowEnd) {
                playtime = myadjustbar.getShowtime();
            }
            if (editVideoVolumePip != null && editVideoVolumePip.getVisibility() == View.VISIBLE
                    && myadjustbar.getShowtime() > transitionWindowStart && myadjustbar.getShowtime() < transitionWindowEnd) {
                playtime = myadjustbar.getShowtime();
            }
            YjFfmpegPlay(playtime, true);
        } else {
            // Otherwise playback resumes from the bar's shown time.
            YjFfmpegPlay(myadjustbar.getShowtime(), true);
        }
    }

    /**
     * Plays from time 1; the progress loop uses it for the restart in loop mode.
     */
    public void YjFfmpegPlay() {
        YjFfmpegPlay(1, true);
    }

    /**
     * Stops the player and waits up to 2 s in doclearlib for its position to fall to 0 or below
     * before later calls use it.
     */
    public void YjFfmpegStop() {
        yjvideolib.YjFfmpegStop();
        doclearlib();
        isonsave = false;
    }


    /**
     * Adds frame tag or, with a frame item selected, changes that item to tag. Returns false when
     * the item refuses the id or no frame layout has that id. A negative tag with a selection only
     * removes that frame's stickers and clears the selection.
     */
    public boolean addFrame(int tag) {
        Logger.log(tag);
        ResourceBitmapCache.recycleAll();
        FrameHisInfo frameHisInfo;
        if (addFrameItem != null) {
           if (!addFrameItem.setFrameId(tag)){
               return false;
            }
            frameHisInfo = addFrameItem.getFrame();
            // The frame's old stickers are removed by tag before the new ones are drawn.
            removeFrame(frameHisInfo.getTag());
            Logger.log(tag);
            if (tag < 0) {
                myadjustbar.setSelFrameItem(null);
                return true;
            }
        } else {
            frameHisInfo = new FrameHisInfo(tag);
            // New frames start at cuttime and end where clampShowtime places them.
            frameHisInfo.setStarttime(cuttime);
            frameHisInfo.setStoptime(myadjustbar.clampShowtime(cuttime));
        }
        FrameInfo frameInfo = FramerLayouts.getInstance().findFrameById(tag);
        if (frameInfo == null) {
            Logger.log("framerinfo==null  tag= " + tag);
            CrashLogger.writeLog("error: framerinfo==null  tag= " + tag);
            return false;
        }

        // The preview window ends at the frame's stop time.
        transitionWindowEnd = frameHisInfo.getStoptime();
        addFrame(frameHisInfo, frameInfo);
        return true;
    }

    /**
     * Shared-image entry. Returns true only when it has finished the activity, for a null URI, and
     * the caller must then stop; otherwise it queues a gallery bean holding the URI text.
     */
    public boolean addIntentPic(Uri uri) {
        if (uri == null) {
            ToastUtils.showShortResource(R.string.warning_no_image);
            CrashLogger.writeLog("addIntentPic uri == null");
            finish();
            return true;
        }
        GalleryInfoBean galleryInfoBean = new GalleryInfoBean();
        galleryInfoBean.setPath(uri.toString());
        GalleryActivity.beans.add(galleryInfoBean);
        return false;
    }

    /**
     * Shared-video entry with the same return rule. The bean takes width, height and duration from
     * indices 0, 1 and 2 of AppConfig.getVideoSize, a trim from 0 to at most
     * GalleryInfoBean.maxtime, and a tag derived from the path.
     */
    public boolean addIntentVideo(Uri uri) {
        try {
            if (uri == null) {
                ToastUtils.showShortResource(R.string.warning_no_image);
                CrashLogger.writeLog("addIntentVideo uri == null");
                finish();
                return true;
            }
            String filePath = FilePaths.getPathFromUri(this, uri);
            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showShortResource(R.string.warning_no_image);
                CrashLogger.writeLog("addIntentVideo filePathByUri == null");
                finish();
                return true;
            }
            int[] size = AppConfig.getVideoSize(filePath);
            GalleryInfoBean galleryInfoBean = new GalleryInfoBean();
            galleryInfoBean.setPath(filePath);
            galleryInfoBean.setIsimg(false);
            galleryInfoBean.setDuration(size[2]);
            galleryInfoBean.setStarttime(0);
            if (size[2] > GalleryInfoBean.maxtime) {
                galleryInfoBean.setStoptime(GalleryInfoBean.maxtime);
            } else {
                galleryInfoBean.setStoptime(size[2]);
            }
            galleryInfoBean.setWidth(size[0]);
            galleryInfoBean.setHeight(size[1]);
            galleryInfoBean.setTag(BitmapGroupCache.idFor(filePath));

            // The bean is queued before the rotation is read, so a failing extractor still leaves
            // it with the size from getVideoSize.
            GalleryActivity.beans.add(galleryInfoBean);

            // 获取视频的旋转角度

            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(galleryInfoBean.getPath());

            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video")) {
                    // 获取视频宽度、高度和旋转角度
                    int width = format.getInteger(MediaFormat.KEY_WIDTH);
                    int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    format.getLong(MediaFormat.KEY_DURATION);
                    try {
                        // A format without a rotation key throws; the rotation is then 0 while
                        // width and height are kept.
                        int rotation = format.getInteger(MediaFormat.KEY_ROTATION);
                        galleryInfoBean.setWidth(width);
                        galleryInfoBean.setHeight(height);
                        galleryInfoBean.setRoate(rotation);
                    } catch (Exception e) {
                        e.printStackTrace();
                        galleryInfoBean.setWidth(width);
                        galleryInfoBean.setHeight(height);
                        galleryInfoBean.setRoate(0);
                    } catch (Throwable e) {
                        galleryInfoBean.setWidth(width);
                        galleryInfoBean.setHeight(height);
                        galleryInfoBean.setRoate(0);
                    }
                    break;
                }
            }
            extractor.release();
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e);
            return false;
        }
        return false;
    }

    /**
     * Adds an image file as a single-frame sticker with frame length 100, using the image itself
     * as preview.
     */
    public void addLocalSticker(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastUtils.showShort(getString(R.string.errortoast));
            return;
        }
        try {
            Logger.log("filePath = " + filePath);
            CrashLogger.writeLog("addlocalsticker:  filepath ==== " + filePath);
            sendfirebase("sticker", "local_sticker");
            ArrayList<String> data = new ArrayList<>();
            data.add(filePath);
            addSticker(data,true,100,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SequenceSticker addTextSticker(Bitmap bitmap, int[] url , String sendf, TextInfoBean textinfo) {
        return addTextSticker(bitmap,url,sendf,textinfo,null);
    }

    /**
     * Captures a text view as a sticker bitmap: the view is drawn at 0.8 scale and the bitmap is
     * cut to the scaled area, rounded to nearest. Example: 500x200 becomes 400x160; addTextSticker
     * undoes the 0.8 in its matrix.
     */
    public void addTextStick(StrokeTextView view){
        CrashLogger.writeLog("addTextStick  view"+(view!=null));
    if(null!=view){
        if(null!=view.textInfo){
            int w = view.getWidth();
            int h = view.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            matrix.setScale(0.8f, 0.8f);
            canvas.setMatrix(matrix);
            view.draw(canvas);
            Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, (int) (w * 0.8f + 0.5f), (int) (h * 0.8f + 0.5f));
            bitmap.recycle();
            addTextSticker(scaled,null,"text_sticker",view.textInfo);
        }else {
            Logger.log(view.textInfo);
            CrashLogger.writeLog("addTextStick error"+ AppConfig.gson.toJson(view.textInfo));
        }
    }
    }
    /**
     * Places one image sequence of a frame layout on the canvas. Position codes pick the anchor: 0
     * stretched, 1 top-left, 2 top-right, 3 bottom-right, 4 bottom-left, 6 centred; the
     * edge-centre flags are checked before codes 1 to 6.
     */
    public void addframersticker(final FrameStickerBean bean, int delayTime,
                                 float scale, boolean preResult, FrameHisInfo hisInfo) {
        setHasAddMaterial();
        FrameSticker sticker = null;
        sticker = new FrameSticker(bean.getPaths(),
                surfaceView.getWidth(), preResult, hisInfo);
        sticker.setFrameDuration(delayTime);
        sticker.setType("framer");
        sticker.setMirrored(bean.ismirror());
        sticker.setStretched(bean.getPostion() == 0 ? true : false);
        Matrix moveMatrix = new Matrix();
        Matrix matrix = new Matrix();
        Matrix scaleMatrix = new Matrix();

        // Maps the decoded bitmap to the layout width in pixels, multiplied back by inSampleSize
        // because decoding shrinks the bitmap. Example: 100 dp at 3x density is 300 px; bitw 150
        // and inSampleSize 2 give 300 / 150 * 2 = 4, drawing the 75 px bitmap 300 px wide.
        float bs = (1f * AppConfig.dpToPx(bean.getShoww()) / bean.getBitw()) * BitmapCache.decodeOptions.inSampleSize;
        scaleMatrix.postScale(bs, bs);

        // scale below 1 comes from addFrame for narrow aspects; the frame shrinks toward its
        // anchored corner so that corner stays in place.
        if (scale != 1) {
            // pivot on the corner the frame is anchored to
            float mainScreenSpaceX = (bean.getPostion() == 2 || bean.getPostion() == 3) ? AppConfig.dpToPx(bean.getShoww()) : 0;
            float mainScreenSpaceY;
            if ((bean.getPostion() != 4 && bean.getPostion() != 3)) {
                mainScreenSpaceY = 0;
            } else {
                mainScreenSpaceY = AppConfig.dpToPx(bean.getShowh());
            }

            scaleMatrix.postScale(scale, scale, mainScreenSpaceX, mainScreenSpaceY);
        }


        int sx = StickerItem.canvasWidth;
        int sy = StickerItem.canvasHeight;
        float tx = 0;
        float ty = 0;
        // Corner codes use dp offsets from the matching edges without scale; the centred cases
        // scale both the offset and the half size.
        if (bean.getPostion() != 0) {
            if (bean.isTopcenter()) {
                ty = AppConfig.dpToPx(bean.getTop()) * scale;
                tx = sx / 2 - AppConfig.dpToPx(bean.getShoww()) / 2 * scale;
            } else if (bean.isBottomcenter()) {
                tx = sx / 2 - AppConfig.dpToPx(bean.getShoww()) / 2 * scale;
                ty = sy - AppConfig.dpToPx(bean.getBottom()) * scale;
            } else {
                if (bean.isLeftcenter()) {
                    tx = AppConfig.dpToPx(bean.getLeft()) * scale;

                    ty = sy / 2 - AppConfig.dpToPx(bean.getShowh()) / 2 * scale;
                } else {
                    if (bean.isRightcenter()) {
                        tx = sx - AppConfig.dpToPx(bean.getRight()) * scale;

                        ty = sy / 2 - AppConfig.dpToPx(bean.getShowh()) / 2 * scale;
                    } else {
                        if (bean.getPostion() == 1) {
                            tx = AppConfig.dpToPx(bean.getLeft());

                            ty = AppConfig.dpToPx(bean.getTop());
                        } else if (bean.getPostion() == 2) {
                            tx = sx - AppConfig.dpToPx(bean.getRight() - 1);

                            ty = AppConfig.dpToPx(bean.getTop());
                        } else if (bean.getPostion() == 4) {
                            tx = AppConfig.dpToPx(bean.getLeft());

                            ty = sy - AppConfig.dpToPx(bean.getBottom() - 1);
                        } else if (bean.getPostion() == 3) {
                            tx = sx - AppConfig.dpToPx(bean.getRight() - 1);

                            ty = sy - AppConfig.dpToPx(bean.getBottom() - 1);
                        } else if (bean.getPostion() == 6) {
                            tx = sx / 2 - AppConfig.dpToPx(bean.getShoww()) / 2 * scale;
                            ty = sy / 2 - AppConfig.dpToPx(bean.getShowh()) / 2 * scale;
                        }
                    }
                }
            }
        }

        moveMatrix.postTranslate(tx, ty);
        // The two preConcat calls make the scale apply first and the translation second, in canvas
        // pixels.
        Matrix innerMatrix = new Matrix();
        innerMatrix.preConcat(moveMatrix);
        innerMatrix.preConcat(scaleMatrix);


        surfaceView.addSticker(sticker, matrix, innerMatrix, matrix);
    }

    /**
     * Adds a gif file as a sticker at the canvas centre, running from the playhead for
     * maxDurationLimit. Only gifs that Movie decodes are added; the others are opened with
     * GifDrawable just to report the error.
     */
    public void addgif(String url, String giphyid) {
        Logger.log(url);
        CrashLogger.writeLog("editor-addgif====== " + url);
        if (TextUtils.isEmpty(url)) {
            errortoast("addgif TextUtils.isEmpty(path)", false);
            return;
        }


        File file = new File(url);
        if (!file.exists()) {
            errortoast("addgif file error " + url, false);
            return;
        }

        Movie movie = loadGifFirstBitmap(url);

        if (movie == null) {
            GifDrawable drawable = null;
            try {
                drawable = new GifDrawable(file);
            } catch (IOException e) {
                e.printStackTrace();
                errortoast(e, "GifDrawable error " + giphyid, null, false);
                return;
            }
            if (drawable.getDuration() == 0) {
                errortoast("GifDrawable error " + giphyid, false);
            }
            return;
        }

        final int width = movie.width();
        final int height = movie.height();


        // stickers is created on first use here, as in the other add paths.
        if (stickers == null) {
            stickers = new ArrayList<ViSticker>();
        }
        ViSticker mvi = new ViSticker();
        // This is canvasHeight / 4 with integer division. Example: canvasHeight 1920 gives 480. Height keeps
        // the gif's aspect ratio.
        int sw = (StickerItem.canvasHeight + StickerItem.canvasHeight) / 4 / 2;

        mvi.setWidth(sw);
        mvi.setHeight(sw * ((float) height / width));
        mvi.setCenterx(StickerItem.canvasWidth / 2);
        mvi.setCentery(StickerItem.canvasHeight / 2);


        mvi.setIsgif(true);
        mvi.setGifuri(giphyid);
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add(url);
        mvi.setUrilist(Easyuri.getlist(urlList));
        mvi.setStarttime(myadjustbar.getShowtime());
        // Default length is maxDurationLimit, capped at totalDuration.
        mvi.setStoptime(Math.min(myadjustbar.getShowtime() + AppConfig.maxDurationLimit, AppConfig.totalDuration));
        stickers.add(mvi);
        int x1 = StickerItem.canvasWidth / 2;
        int y1 = StickerItem.canvasHeight / 2;
        try {
            // Deselects the current sticker so the new gif becomes the selection.
            noselectsticker();
            GifSticker gifsticker = new GifSticker(mvi, width, height);
            gifsticker.setListener(picmove);
            gifsticker.setFlag(true);
            gifsticker.loadMovie(movie);
            Matrix moveMatrix = new Matrix();
            Matrix matrix = new Matrix();
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(0.8F, 0.8F);


            // Example: a 200 px wide gif with maxStickers 400 gives stickerscale 0.5 and offset
            // (-100 - 100) * 0.5 = -100, so the translation is the canvas centre minus 100 on each
            // axis.
            stickerscale = (float) width / StickerManager.maxStickers;

            offset = -width / 2 - (StickerManager.maxStickers - width) / 2f;
            offset = (offset * stickerscale);
            float tx = x1 + offset;
            float ty = y1 + offset;
            moveMatrix.postTranslate(tx, ty);
            seletedSticker = gifsticker;
            TransformSticker tsticker = surfaceView.addSticker(gifsticker, matrix, moveMatrix, scaleMatrix);
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            surfaceView.resetStickers();
            mvi.setShowbit(gifsticker.getType());
            // The three partial transforms are copied into the ViSticker so addhissticker can
            // rebuild the same placement from history or a draft.
            float[] valuer = new float[9];
            tsticker.getTransformMatrix().lastRotateTransform.getValues(valuer);
            tsticker.getSticker().getSticker().setValuer(valuer);

            float[] values = new float[9];
            tsticker.getTransformMatrix().lastScaleTransform.getValues(values);
            tsticker.getSticker().getSticker().setValues(values);

            float[] valuet = new float[9];
            tsticker.getTransformMatrix().lastPanTransform.getValues(valuet);
            tsticker.getSticker().getSticker().setValuet(valuet);
            myadjustbar.addSticker(mvi);
            resetstickerinfo(tsticker, -1);
            // The whole stickers list, including the new gif with its place, is serialised now, before the post.
            addhistory(4, AppConfig.gson.toJson(stickers), R.string.his_stickeradd);


            // Sends the sticker to the native player; gifs are not rescaled by datascale there.
            addSticker(mvi);


            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.invalidate();

                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds a canvas sticker from saved ViSticker data, for undo, redo, drafts and splits.
     * Saved partial transforms are restored and rescaled when the draft was made on another canvas
     * size; the sticker then joins the canvas and timeline and, with addsticker true, the native
     * player.
     */
    public void addhissticker(ViSticker sticker, boolean highdefination) {

        // With the promo flag on, a text sticker without images is rebuilt at its stored old size
        // rather than from a bitmap.
        boolean istv = AppConfig.isPromoEnabled() && sticker.getTextInfoBean() != null
                && !AppConfig.isNotEmpty(sticker.getUrilist());

        SequenceSticker stickerview = null;
        if (sticker.isIsgif()) {
            String url = sticker.getUrilist().get(0).getUri();
            File file = new File(url);
            // A missing gif file goes into errorstickers and nothing is added.
            if (!file.exists()) {
                errorstickers.add(sticker);
                errortoast("addgif file error " + url, false);
                return;
            }
            Movie movie = loadGifFirstBitmap(url);

            // A null Movie or one of zero duration falls back to GifDrawable.
            if (movie == null || movie.duration() == 0) {

                GifDrawable drawable = null;
                try {
                    drawable = new GifDrawable(file);
                } catch (IOException e) {
                    errorstickers.add(sticker);
                    e.printStackTrace();
                    errortoast(e, "GifDrawable error " + url, null, false);
                    return;
                }
                GifSticker sticker2 = new GifSticker(sticker, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                sticker2.loadAnimated(drawable);
                stickerview = sticker2;
            } else {
                GifSticker sticker2 = new GifSticker(sticker, movie.width(),
                        movie.height());
                sticker2.loadMovie(movie);

                stickerview = sticker2;
            }

        } else {



			if (sticker.isIstextImage() || sticker.getTextInfoBean() != null) {
                stickerview = new SequenceSticker(sticker, surfaceView.getWidth());
                stickerview.setType("text_sticker");

                if (istv) {
                    // Text stickers take their size from the stored old size or their saved
                    // bitmap.
                    stickerview.setSize2((int) sticker.getOldwidth(), (int) sticker.getOldheight());
                } else if (sticker.getTextInfoBean() != null && !TextUtils.isEmpty(sticker.getTextInfoBean().saveLocalPath)) {


                    Bitmap bitmap = BitmapFactory.decodeFile(sticker.getTextInfoBean().saveLocalPath);
                    // Outside high-definition mode the bitmap is saved again under the text name
                    // and the stored path updated.
                    if (!highdefination) {
                        sticker.getTextInfoBean().saveLocalPath = AppConfig.saveStickerBitmap(bitmap, sticker.getTextInfoBean().textName, sticker.getTextInfoBean().textName);
                    }
                    stickerview.setBitmap(bitmap);
                }

            } else {
                // Image stickers get their URI list; an empty list leaves the sticker with no
                // images.
                stickerview = new SequenceSticker(sticker, surfaceView.getWidth());

                ArrayList<String> list = new ArrayList<>();
                if (AppConfig.isNotEmpty(sticker.getUrilist())) {
                    for (int i = 0; i < sticker.getUrilist().size(); i++) {
                        list.add(sticker.getUrilist().get(i).getUri());
                    }
                }
                stickerview.setImagePaths(list);
            }

        }
        // Missing partial transforms stay identity.
        TransformMatrix matrix = new TransformMatrix();

        if (sticker.getValuer() != null) {
            matrix.lastRotateTransform.setValues(sticker.getValuer());
        }
        if (sticker.getValues() != null) {
            matrix.lastScaleTransform.setValues(sticker.getValues());
        }
        if (sticker.getValuet() != null) {
            matrix.lastPanTransform.setValues(sticker.getValuet());
        }
        // stickers saved on a canvas of another size are rescaled and re-centred
        int dw = Math.max(StickerItem.canvasWidth, StickerItem.canvasHeight);
        float sw = hisListInfo != null ? Math.max(hisListInfo.getScw(), hisListInfo.getSch())
                : dw;
        if (sw != dw) {
            // Example: the current canvas is 1080x1920 and the saved one 1440x2560, so dw = 1920,
            // sw = 2560, ratio ≈ 1.333, scw = 1440 and sch = 2560.
            float ratio = sw / dw;
            float scw = StickerItem.canvasWidth * ratio;
            float sch = StickerItem.canvasHeight * ratio;
            if (dw != scw) {
                // The box is mapped through the saved scale about its centre and then the saved
                // pan, to find where its centre sat on the old canvas.
                RectF r = new RectF(0, 0, stickerview.getWidth(), stickerview.getHeight());

                Matrix ma = new Matrix();
                ma.setTranslate(stickerview.getWidth() / 2, stickerview.getHeight() / 2);
                ma.preConcat(matrix.lastScaleTransform);
                ma.preTranslate(-stickerview.getWidth() / 2, -stickerview.getHeight() / 2);
                ma.postConcat(matrix.lastPanTransform);
                ma.mapRect(r);

                // That centre as a fraction of the old canvas, applied to the current one;
                // continuing the example, (720, 1280) on 1440x2560 lands at (540, 960).
                Float nx = r.centerX() / scw * StickerItem.canvasWidth;
                Float ny = r.centerY() / sch * StickerItem.canvasHeight;

                // The scale shrinks by dw / sw, 0.75 in the example, and the pan is rewritten so
                // the sticker's own centre falls on the new point.
                float br = 1f * dw / sw;
                matrix.lastScaleTransform.postScale(br, br);
                matrix.lastPanTransform.setValues(sticker.getValuet());

                float panX = nx - stickerview.getWidth() / 2;
                float panY = ny - stickerview.getHeight() / 2;

                sticker.getValuet()[2] = panX;
                sticker.getValuet()[5] = panY;
                matrix.lastPanTransform.setValues(sticker.getValuet());
            }
        }

        TransformSticker tsticker = new TransformSticker(stickerview);
        tsticker.setTransformMatrix(matrix);
        surfaceView.attachSticker(tsticker);
        stickerview.setListener(picmove);

        // Recomputes size, centre and rotation in the ViSticker from the rebuilt matrix at
        // datascale.
        resetstickerinfo(tsticker, -1);

        myadjustbar.onStickerAdded(sticker, !highdefination);

        // With addsticker false the native side is skipped, and a sticker without size is only
        // logged.
        if (addsticker) {

            addSticker(sticker, false);
        } else {
            if (sticker.getWidth() < 1 || sticker.getHeight() < 1) {

                CrashLogger.writeLog(AppConfig.gson.toJson(stickerview));

            }
        }

    }

    /**
     * Posted, so the step is recorded after the current work; the before-text comes from hissp for
     * this type.
     */
    public void addhistory(final int type, final String info, final int showt) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                addhistory(type, info, null, showt);
            }
        });
    }

    /**
     * The 200 ms delay lets queued UI work finish before the added-media state is cleared.
     */
    public void addover() {
        handler.postDelayed(
                () -> finishAddOperation(),
                200);
    }

    /**
     * Adds the loaded gallery beans as pictures, or as a picture-in-picture clip. Paths and ratios
     * come from the Constants arrays that getbit filled, by bean index.
     */
    public void addpics() {

        // Total length before the insert; autoSetMusicEndTime uses it to find music that ran to
        // the old end.
        int te = AppConfig.totalDuration;
        picisadd = false;
        if (info == null || datas == null
                || datas.size() == 0) {

            // With nothing to insert into, needaddpic is set and the run ends.
            needaddpic = true;
            addover();
            errortoast("addpics error inof == null? " + (info == null) + "datas == null? " + (datas == null));
            return;
        }
        if (adddatas != null) {
            adddatas.clear();
        }
        final String outinfo = updataoutinfo();
        int addIndex = 0;
        int starttime = 0;
        // Finds the insertion index from the playhead: in a picture's first half the new ones go
        // before it, in its second half after it. Example: pictures 0-3000 and 3000-6000 with the
        // playhead at 4800 pass the first (index 1), and 4800 is past the second's middle 4500, so
        // the index is 2. A playhead of 2 ms or less inserts at 0.
        if (myadjustbar.getShowtime() > 2) {
            for (ViData picData : datas) {
                if (myadjustbar.getShowtime() >= picData.getStarttime()
                        && myadjustbar.getShowtime() <= picData.getStoptime()) {
                    if (myadjustbar.getShowtime() >= (picData.getStarttime()
                            + picData.getStoptime()) / 2) {
                        addIndex++;
                    }
                    break;
                }
                starttime = picData.getStoptime();
                // starttime ends as the stop time of the last picture passed.
                addIndex++;
            }
        }
        datas.get(datas.size() - 1).setTransitions(-1);
        float width = StickerItem.canvasWidth;
        float height = StickerItem.canvasHeight;
        ArrayList<AdjustPicItem> items = new ArrayList<>();
        float rectbfscale = width / height;
        for (int i = 0; i < GalleryActivity.beans.size(); i++) {
            GalleryInfoBean bean = GalleryActivity.beans.get(i);
            // Images whose paths the chain did not fill are skipped, keeping the index aligned
            // with the Constants arrays.
            if (bean.isIsimg() ) {
                if (TextUtils.isEmpty(Constants.stringsSecond[i])
                        || TextUtils.isEmpty(Constants.stringsFirst[i])) {
                    continue;
                }

            }
            // Beans beyond the Constants arrays are dropped.
            if (Constants.stringsFirst.length <= i || Constants.stringsSecond.length <= i) {
                break;
            }
            ViData viData = new ViData();
            viData.setUri(Constants.stringsFirst[i]);
            viData.setUri2(Constants.stringsSecond[i]);
            viData.setLocaluri(bean.getPath());
            viData.setType(1);
            viData.setPip(bean.isPip());
            viData.setShowcenterx((int) width / 2);
            viData.setShowcentery((int) height / 2);
            viData.setBitscale(Constants.floatsFirst[i]);
            viData.setImagerotate(Constants.floatsSecond[i]);
            Logger.log("info.isMute " + info.isMute());
            viData.setMute(info.isMute());

            // Same aspect fitting as in replacepics; a ratio of 0 leaves the size unset.
            if (Constants.floatsFirst[i] != 0) {
                if (Constants.floatsFirst[i] >= rectbfscale) {
                    viData.setShowwidth(width);
                    viData.setShowheight((rectbfscale / Constants.
                            floatsFirst[i]
                            * height));
                } else {
                    viData.setShowheight(height);
                    viData.setShowwidth((Constants.floatsFirst[i]
                            / rectbfscale
                            * width));
                }
            }
            viData.setposinfo();

            if (bean.isPip()) {
                viData.setShowheight(viData.getShowheight() * 0.8f);
                viData.setShowwidth(viData.getShowwidth() * 0.8f);
            }

            if (bean.isIsimg()) {
                if (bean.isPip()) {
                    // Starts at the playhead. Stop is the smaller of dragEndX and playhead +
                    // maxDurationLimit, but is forced to totalDuration when that sum passes
                    // it.
                    viData.setStarttime(myadjustbar.getShowtime());
                    int right = myadjustbar.nextTimeAfter(viData.getStarttime());
                    int temp = myadjustbar.getShowtime() + AppConfig.maxDurationLimit;
                    if (temp <= right) {
                        right = temp;
                    }
                    temp = myadjustbar.getShowtime() + AppConfig.maxDurationLimit;
                    if (temp > AppConfig.totalDuration) {
                        right = AppConfig.totalDuration;
                    }
                    viData.setStoptime(right);
                } else {
                    viData.setStarttime(starttime);
                    starttime += AppConfig.maxDurationLimit;
                    viData.setStoptime(starttime);
                }

            } else {
                // Video clips carry their trimmed source range, and the timeline span equals its
                // length; a trim of 1000 to 6000 adds 5000 ms.
                int timeExt = bean.getStarttime();
                int stopTimeExt = bean.getStoptime();
                int duration = stopTimeExt - timeExt;
                if (bean.isPip()) {
                    viData.setStarttime(myadjustbar.getShowtime());
                    // Picture-in-picture: ends at the next item after the playhead. Example:
                    // playhead 2000, length 5000 and next time 5000 give stop 5000, and the source
                    // end becomes 5000 - 2000 + 1000 = 4000 for a trim starting at 1000.
                    int right = myadjustbar.nextTimeAfter(viData.getStarttime());
                    int temp = myadjustbar.getShowtime() + duration;
                    if (temp > right) {
                        temp = right;
                    }
                    if (myadjustbar.getShowtime() + duration > right) {
                        int overshoot = myadjustbar.getShowtime() + duration - right;
                        temp = myadjustbar.getShowtime() + duration - overshoot;
                    }
                    viData.setStoptime(temp);
                    float endvideotime = myadjustbar.getShowtime() + duration > temp ?
                            (float) (temp - myadjustbar.getShowtime() + timeExt) : stopTimeExt;
                    viData.setStopvideotime(endvideotime);
                } else {
                    viData.setStarttime(starttime);
                    starttime += duration;
                    viData.setStoptime(starttime);
                    viData.setStopvideotime(stopTimeExt);
                }
                viData.setStartvideotime(timeExt);
                viData.setStartvideotimefinal(timeExt);
                viData.setStopvideotimefinal(stopTimeExt);
                viData.setIsvideo(1);
                viData.setVideotag(bean.getTag());
                viData.setVideoduration(bean.getDuration());
                viData.setVideofilewidth(bean.getWidth());
                viData.setVideofileheight(bean.getHeight());

            }
            // Leaves 1 ms between consecutive new pictures.
            starttime++;

            adddatas.add(viData);
            // A picture-in-picture bean becomes a timeline overlay and the method returns after
            // it, so later beans in the same run are not added.
            if (viData.isPip()) {
                VideoClip clip = new VideoClip(myadjustbar.getDelItem());
                clip.bindData(viData);
                addpicstickers(viData);
                myadjustbar.addOverlay(clip);
                setorderPip();
                info.setInvideolist(pips);
                outinfo(myadjustbar.getShowtime(), false);
                addover();
                addhistory(8, AppConfig.gson.toJson(pips), R.string.add_pip);
                Logger.log("pips = " + AppConfig.gson.toJson(pips));
                CrashLogger.writeLog("add pip , isVideo " + viData.getIsvideo() + ", path : " + viData.getLocaluri());

                picnum += GalleryActivity.beans.size();
                return;
            }

            AdjustPicItem item = new AdjustPicItem();
            item.bind(viData);
            items.add(item);

            addpicstickers(viData);
        }

        // Inserts the batch, updates the timeline and music ends, and places the bar 50 ms inside
        // the first new picture unless it starts at 0. The player restarts here only when it has
        // not started yet.
        if (adddatas != null && adddatas.size() > 0) {
            datas.addAll(addIndex, adddatas);
            myadjustbar.insertPics(addIndex,
                    items);
            info.setDatalist(datas);
            autoSetMusicEndTime(te);
            myadjustbar.setShowtime(
                    adddatas.get(0).getStarttime() == 0 ? 0 : adddatas.get(0).getStarttime() + 50);
            picnum += GalleryActivity.beans.size();
            if (!YJVideoView.playerStarted) {
                outinfo(
                        myadjustbar.getShowtime(), false
                );
            }
            saveallinfo(outinfo, R.string.his_picadd);
        }
        addover();
    }

    /**
     * Default: keep stored positions and apply no rotation.
     */
    public ViDataSticker addpicstickers(ViData bean) {
        return addpicstickers(bean, false, false);
    }

    /**
     * Only tracks ending at or after showtime minus 500 ms are reset. The new stop time is
     * videotime + (musiclength - startAudioTime), capped at AppConfig.totalDuration; e.g. 2000
     * + (10000 - 3000) = 9000, or 8000 if the cap is 8000.
     */
    public void autoSetMusicEndTime(int showtime) {
        if (audios != null && audios.size() > 0) {
            for (ViAudio viAudio : audios) {
                if (viAudio.getStoptime() >= showtime - 500) {
                    if (viAudio.getVideotime() + viAudio.getMusiclength() - viAudio.getStartAudioTime() < AppConfig.totalDuration) {
                        viAudio.setStoptime(viAudio.getVideotime() + (viAudio.getMusiclength() - viAudio.getStartAudioTime()));
                    } else {
                        viAudio.setStoptime(AppConfig.totalDuration);
                    }

                }
            }
        }
    }


    /**
     * Stores the cropped bitmap for position pos. The ratio comes from the bitmap before cropping;
     * it is then cut to the size given by AppConfig.tempCounter and stored in memory and on disk
     * under a fresh name, and the source address maps to that name for reuse.
     */
    public void bit2Crop(Bitmap bmp, int pos, String addr) {

        if (bmp != null && !bmp.isRecycled()) {
            setbitscale(pos, bmp.getWidth(), bmp.getHeight());

            bmp = BitmapUtils.cropToAspect(bmp, AppConfig.tempCounter, AppConfig.tempCounter);

            // The file index is picnum + pos, e.g. picnum 3 and pos 2 give index 5, so new
            // pictures do not overwrite earlier ones; pos must be a valid index into
            // Constants.stringsSecond.
            String filepath = histagfile + Constants.picPrefix + (picnum + pos) + Constants.picExtension;
            Constants.stringsSecond[pos] = filepath;
            StringCache.putSecondary(addr, filepath);

            BitmapCache.putBitmap(filepath, bmp);
            BitmapFileCache.saveBitmap(filepath, bmp);
        } else {

            // Failure keeps the chain going: the fixed marker "zhanwei_error" is stored as path
            // and the ratio comes from the file header, or 1:1 when that is unreadable.
            if (sb == null) {
                sb = new StringBuilder();
            }
            sb.setLength(0);
            sb.append("cropbiterror  ");
            if (bmp == null) {
                sb.append("bmp == null ");

            } else {
                sb.append("bmp.isRecycled() ");

            }
            sb.append("\n");
            sb.append("uri=== ");
            sb.append(addr);
            errortoast(sb.toString(), errorclick);
            sb.setLength(0);
            Constants.stringsSecond[pos] = "zhanwei_error";
            int[] wh = BitmapAssets.getImageSize(addr);
            if (wh != null) {
                setbitscale(pos, wh[0], wh[1]);
            } else {
                setbitscale(pos, 1f, 1f);
            }
        }
        // Continues with the next position or ends the run.
        readnext(pos);

    }


    /**
     * Allowed only after the transition and picture-cut guides are dismissed while the
     * more-tutorials guide is still unseen; onDestroy then marks it seen.
     */
    public boolean canShowGuideTutorial() {
        boolean addTransitionDismissed = !AppConfig.settingsStore.getBoolean(AppConfig.addTransitionKey, true);
        boolean picCutDismissed = !AppConfig.settingsStore.getBoolean(AppConfig.picCutKey, true);
        boolean moreTutorialsUnseen = AppConfig.settingsStore.getBoolean(AppConfig.moreTutorialsKey, true);
        return addTransitionDismissed && picCutDismissed && moreTutorialsUnseen;
    }


    /**
     * @return 没有播放到最后一秒
     */
    public boolean canaddeffect() {
        // True only with more than 1000 ms left before AppConfig.totalDuration; e.g. a limit of
        // 10000 and showtime 9100 leave 900, so false.
        if (AppConfig.totalDuration - myadjustbar.getShowtime() > 1000 && myadjustbar.hasPicItems()) {

            return true;
        } else {
            return false;
        }
    }

    public boolean canaddPip() {
        // Same 1000 ms rule as canaddeffect, plus a free overlay layer on the bar.
        if (AppConfig.totalDuration - myadjustbar.getShowtime() > 1000 && myadjustbar.canAddLayer()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean canaddFrame() {
        // Same 1000 ms rule, requiring frame items on the timeline.
        if (AppConfig.totalDuration - myadjustbar.getShowtime() > 1000 && myadjustbar.hasFrameItems()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Argument true restores the stored scale; false scales to datascale, which is recomputed if
     * it is 0.
     */
    public void changeDataScale(boolean isKeepData) {
        if (datascale == 0) {
            datascale = AppConfig.smallScreenWidth / (float) AppConfig.getScreenWidth();
        }
        changeDataScale(datascale, isKeepData);
    }

    public void changeFrameByHis(String frameinfo) {
        if (!TextUtils.isEmpty(frameinfo)) {
            // Negative ids stand for no frame and are skipped.
            ArrayList<FrameHisInfo> frameinfos = AppConfig.gson.fromJson(frameinfo, new TypeToken<ArrayList<FrameHisInfo>>() {
            }.getType());

            for (FrameHisInfo frame : frameinfos) {

                if (frame.getId() >= 0) {
                    addFrame(frame, null);
                }
            }


        }
        myadjustbar.invalidate();
    }

    /**
     * Recomputes whether any picture uses a pro animation or transition. With the upsell active
     * and one in use, the large banner shows until the user has clicked it once, then the small
     * button; the method returns true in that case.
     */
    public boolean changeProAlertShow() {
        animationPro = false;
        isTranPro = false;
        if (datas != null) {
            for (ViData data : datas) {
                if (data.isAnimationPro()) {
                    animationPro = true;
                }
            }
            for (ViData data : datas) {
                if (data.isTranPro()) {
                    isTranPro = true;
                }
            }
        }
        if (AppConfig.shouldShowProUpsell() && (animationPro || isTranPro)) {
            if (!AppConfig.settingsStore.getBoolean(isClickProAlertBanner, false)) {
                btn_use_pro.setVisibility(View.GONE);
                pro_alert.setVisibility(View.VISIBLE);
            } else {
                pro_alert.setVisibility(View.GONE);
                btn_use_pro.setVisibility(View.VISIBLE);
            }
            return true;
        } else {
            pro_alert.setVisibility(View.GONE);
            btn_use_pro.setVisibility(View.GONE);
            return false;
        }

    }


    public void changebcpos(ViData data) {
        if (data != null && bcview != null) {
            bcview.selectItem(data.getBlur(), data.getBgpos(), data.getBgimgpos(), data.getHalloweenpos());
        }
    }


    public void changestickerinfo(ViSticker stickerinfo) {
        changestickerinfo(stickerinfo, myadjustbar.getShowtime());
    }

    /**
     * Runs for each new time, from the loop and from edits: updates the clock and progress bar and
     * enables the add and replace buttons of open panels by whether there is room before the end.
     */
    public void changetime(int showtime) {
        timetv.setText(AppConfig.formatDuration(showtime));
        if (timeProgress.getMax() != AppConfig.totalDuration) {
            timeProgress.setMax(AppConfig.totalDuration);
        }

        timeProgress.setProgress(showtime);

        // Too close to the end to add a clip: the add button is swapped for replace.
        if (editPipView != null && editPipView.getVisibility() == View.VISIBLE) {
            if (canaddPip()) {
                TouchEffects.enableClickable(editPipView.getAddll());
                editPipView.getAddll().setVisibility(View.VISIBLE);
                editPipView.getReplacell().setVisibility(View.GONE);

            } else {
                TouchEffects.disableClickable(editPipView.getAddll());
                editPipView.getAddll().setVisibility(View.GONE);
                editPipView.getReplacell().setVisibility(View.VISIBLE);

            }
        }

        if (effecteditor != null && effecteditor.getVisibility() == View.VISIBLE) {
            if (canaddeffect()) {
                TouchEffects.enableClickable(effecteditor.getEditoreffectll());
                if (myadjustbar.getSeleffectitem() != null) {
                    TouchEffects.enableClickable(effecteditor.getReplaceeffectll());
                } else {
                    TouchEffects.disableClickable(effecteditor.getReplaceeffectll());
                }
            } else {
                // Without room, add is disabled and replace is enabled for a selected effect; with
                // no selection replace keeps its previous state.
                TouchEffects.disableClickable(effecteditor.getEditoreffectll());
                if (myadjustbar.getSeleffectitem() != null) {
                    TouchEffects.enableClickable(effecteditor.getReplaceeffectll());
                }
            }
        }

        if (editFrameView != null && editFrameView.getVisibility() == View.VISIBLE) {
            if (canaddFrame()) {
                TouchEffects.enableClickable(editFrameView.getAdd_framell());
                if (myadjustbar.getSelFrameItem() != null) {
                    TouchEffects.enableClickable(editFrameView.getReplace_framell());
                } else {
                    TouchEffects.disableClickable(editFrameView.getReplace_framell());
                }
            } else {
                TouchEffects.disableClickable(editFrameView.getAdd_framell());
                if (myadjustbar.getSelFrameItem() != null) {
                    TouchEffects.enableClickable(editFrameView.getReplace_framell());
                }
            }
        }

        keyFrameChange();

        if (datas == null) {
            return;
        }
        try {
            // The rest follows the picture under the time: error layout, background choices, scale
            // bar, video volume and animation tab.
            ViData viData = myadjustbar.getViDataAt(showtime);
            if (viData == null) {
                return;
            }
            if (viData.isError()) {
                errorll.setVisibility(View.VISIBLE);
            } else {
                errorll.setVisibility(View.GONE);
            }

            if (bcview != null && bcview.getVisibility() == View.VISIBLE) {
                changebcpos(viData);
                bcview.setshowfile(viData.getChoosePicName());
            }

            getInitScale();

            if (volume_view != null && volume_view.getVisibility() == View.VISIBLE) {

                volume_view.setVideoVolumeVisible(viData.getIsvideo());
                if (viData.getIsvideo()) {
                    // A muted video shows volume 0.
                    int volume = viData.isMute() ? 0 : viData.getRealvolume();
                    volume_view.setVideoVolume(volume);
                }
            }
            if (animpicView != null && animpicView.getVisibility() == View.VISIBLE && myadjustbar.getselpic() != null) {
                setPicAnimalTab(viData, false);
            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Position 0 removes the watermark, allowed when it is already removed or any purchase exists;
     * otherwise playback pauses and the unlock card opens. Other positions select a watermark
     * style and show it.
     */
    public void changewatermarkshow(int position, boolean addhis) {
        Logger.log("pos = " + position);
        Logger.log("addHis = " + addhis);
        if (position == 0) {
            if (isremovewatermark || SubscriptionStore.hasAnyPurchase(this)) {
                removewatermark(addhis);
            } else {
                setplay(false);
                showremovewatermark();
            }

        } else {
            setIsremovewatermark(false);
            watermarkshow.setVisibility(View.VISIBLE);

            if (!isplay) {
                watermark.setVisibility(View.VISIBLE);
            }

            watermarkshow.setBitmaps(position);
        }
    }

    /**
     * After the selected picture is removed, later materials move back by its length. Example:
     * picture 3000-5000 removed, a sticker at 6000-8000 becomes 4000-6000. Materials starting
     * before the picture's stop time stay; picselitem must be set.
     */
    public void checkMaterialTime() {
        if (stickers != null) {
            for (ViSticker sticker : stickers) {
                if (sticker.getStarttime() >= picselitem.getStopTime()) {
                    sticker.setStarttime(sticker.getStarttime() - picselitem.getDuration());
                    sticker.setStoptime(sticker.getStoptime() - picselitem.getDuration());
                }
            }
        }
        if (overlays != null) {
            for (ViOverlay viOverlay : overlays) {
                if (viOverlay.getStarttime() >= picselitem.getStopTime()) {
                    viOverlay.setStarttime(viOverlay.getStarttime() - picselitem.getDuration());
                    viOverlay.setStoptime(viOverlay.getStoptime() - picselitem.getDuration());
                }
            }
        }
        if (audios != null) {
            for (ViAudio viAudio : audios) {
                if (viAudio.getVideotime() >= picselitem.getStopTime()) {
                    viAudio.setVideotime( viAudio.getVideotime()- picselitem.getDuration());
                    viAudio.setStoptime(viAudio.getStoptime()- picselitem.getDuration());
                }
            }
        }
    }

    /**
     * The first argument is whether the picture is a video, the second whether it failed to load.
     * A failed picture keeps only delete, and only with more than one picture. Videos get voice,
     * speed, separation and animation but not duration or copy. Images get duration, copy only
     * when shouldSkipPerfCheck() is true, and no animation for solid colours, whose URI starts
     * with '#'.
     */
    public void checkPicBottomBarState(boolean isAduioSelected, boolean is1pic) {
        if (is1pic) {
            TouchEffects.disableClickable(editPicSelfView.getCopyll());
            TouchEffects.disableClickable(editPicSelfView.getEditRl());
            TouchEffects.disableClickable(editPicSelfView.getMaskLl());
            TouchEffects.disableClickable(editPicSelfView.getCropll());
            TouchEffects.disableClickable(editPicSelfView.getMirrorll());
            TouchEffects.disableClickable(editPicSelfView.getAnimall());
            TouchEffects.disableClickable(editPicSelfView.getRoatell());
            TouchEffects.disableClickable(editPicSelfView.getSplitll());
            TouchEffects.disableClickable(editPicSelfView.getVoicell());
            TouchEffects.disableClickable(editPicSelfView.getSpeedll());
            TouchEffects.disableClickable(editPicSelfView.getSeparatell());
            TouchEffects.disableClickable(editPicSelfView.getDurationll());
            if (datas.size() > 1) {
                TouchEffects.enableClickable(editPicSelfView.getDelll());
            } else {
                TouchEffects.disableClickable(editPicSelfView.getDelll());
            }
        } else {
            TouchEffects.enableClickable(editPicSelfView.getDurationll());
            TouchEffects.enableClickable(editPicSelfView.getSplitll());
            TouchEffects.enableClickable(editPicSelfView.getRoatell());
            TouchEffects.enableClickable(editPicSelfView.getMirrorll());
            TouchEffects.enableClickable(editPicSelfView.getReplacell());

            TouchEffects.enableClickable(editPicSelfView.getEditRl());
            TouchEffects.enableClickable(editPicSelfView.getCropll());
            TouchEffects.enableClickable(editPicSelfView.getMaskLl());
            if (isAduioSelected) {
                TouchEffects.disableClickable(editPicSelfView.getDurationll());
                TouchEffects.disableClickable(editPicSelfView.getCopyll());
                TouchEffects.enableClickable(editPicSelfView.getVoicell());
                TouchEffects.enableClickable(editPicSelfView.getSpeedll());
                TouchEffects.enableClickable(editPicSelfView.getSeparatell());
                TouchEffects.enableClickable(editPicSelfView.getAnimall());
            } else {
                TouchEffects.enableClickable(editPicSelfView.getDurationll());
                TouchEffects.disableClickable(editPicSelfView.getVoicell());
                TouchEffects.disableClickable(editPicSelfView.getSpeedll());
                TouchEffects.disableClickable(editPicSelfView.getSeparatell());
                if (AppConfig.shouldSkipPerfCheck()) {
                    TouchEffects.enableClickable(editPicSelfView.getCopyll());
                } else {
                    TouchEffects.disableClickable(editPicSelfView.getCopyll());
                }

                if (myadjustbar == null || myadjustbar.getselpic() == null || myadjustbar.getselpic().getVideoData() == null) {
                    TouchEffects.enableClickable(editPicSelfView.getAnimall());
                } else {
                    if (myadjustbar.getselpic().getVideoData().getUri().startsWith("#")) {
                        TouchEffects.disableClickable(editPicSelfView.getAnimall());
                    } else {
                        TouchEffects.enableClickable(editPicSelfView.getAnimall());
                    }
                }
            }
            if (datas.size() > 1) {
                TouchEffects.enableClickable(editPicSelfView.getDelll());
            } else {
                TouchEffects.disableClickable(editPicSelfView.getDelll());
            }
        }
    }

    /**
     * Undo is off at cursor 0 and redo is off when the cursor is at the end; changetime then
     * refreshes the panels for the restored state.
     */
    public void checkhisbt() {
        if (hisnum < 1) {
            TouchEffects.disableClickable(hisbackiv);
        } else {
            TouchEffects.enableClickable(hisbackiv);
        }
        if (hisnum == history.size()) {
            TouchEffects.disableClickable(hisgoiv);
        } else {
            TouchEffects.enableClickable(hisgoiv);
        }
        changetime(myadjustbar.getShowtime());

    }

    /**
     * Removes every frame from canvas and timeline and recycles their bitmaps.
     */
    public void clearFrame() {
        if (surfaceView.getFramerStickers() != null) {
            surfaceView.getFramerStickers().clear();
        }
        ResourceBitmapCache.recycleAll();
        myadjustbar.setSelFrameItem(null);
        myadjustbar.getListframe().clear();
        myadjustbar.invalidate();
    }

    public void clearWaterSticker() {
        if (waterSticker != null) {
            try {
                // A null stickers list throws here; the catch lets the reference still be dropped.
                stickers.remove(waterSticker);
            } catch (Exception e) {
                e.printStackTrace();
            }
            waterSticker = null;
        }
    }

    /**
     * Switches the picture under the playhead between fill and fit: the flags are set, its canvas
     * sticker is re-placed by setPicFullScrenn, and a type 1 step is recorded with the picture
     * list before and after.
     */
    public void clickSingFillOrFit(boolean isnewfullscreen, boolean isnewfitscreen) {
        Logger.log("clickSingFillOrFit ");
        String beforehis = AppConfig.gson.toJson(datas);
        setplay(false);
        ViData cur = myadjustbar.getshowtimepic();

        cur.setFullScreen(isnewfullscreen);
        cur.setFitScreen(isnewfitscreen);

        for (int i = 0; i < surfaceView.getDiyStickers().size(); i++) {
            TransformSticker sticker = surfaceView.getDiyStickers().get(i);
            ViDataSticker viSticker = (ViDataSticker) sticker.getSticker();
            if (cur.getTag() == viSticker.getTag()) {

                setPicFullScrenn(cur, isnewfullscreen, i, viSticker);

            }
        }

        addhistory(1, AppConfig.gson.toJson(datas), beforehis, isnewfullscreen ? R.string.fill : R.string.fit);

        showline.setShowGrid(false);
        editBgAndScaleView.getApply_all_bg().setEnabled(true);
        editBgAndScaleView.getApply_all_bg().setAlpha(1);

    }

    /**
     * Copies the selected frame to getframecopytime with the same id and animation.
     */
    public void copyframe() {
        if (iscanclick()) {
            if (myadjustbar.getSelFrameItem() != null) {
                String beforeframe = myadjustbar.getFrameInfo();
                FrameHisInfo frameinfo = myadjustbar.getSelFrameItem().getFrame();
                int getframecopytime = myadjustbar.getframecopytime();

                Logger.log(getframecopytime);

                // Within 100 ms of the end there is no room for the copy.
                if (getframecopytime >= AppConfig.totalDuration - 100) {
                    ToastUtils.showShortResource(R.string.lastaddnotime);
                    return;
                }
                FrameHisInfo newframeinfo = new FrameHisInfo(frameinfo.getId());
                newframeinfo.setStarttime(getframecopytime);
                newframeinfo.setStoptime(myadjustbar.clampShowtime(getframecopytime));
                sendfirebase("frame", "copy");
                CrashLogger.writeLog("copyframe");

                newframeinfo.setAnimtype(frameinfo.getAnimtype());

                addFrame(newframeinfo, null);


                myadjustbar.setSelFrameItem(addFrameItem);
                // Recorded with the frame list before the copy; haschange makes outinfo resend the
                // data to the player.
                addhistory(6, myadjustbar.getFrameInfo(), beforeframe, R.string.frame);
                info.setHaschange(true);
                outinfo(myadjustbar.getShowtime(), false);
            }
        }
    }

    /**
     * Used while leaving: for each text sticker, files in its folder other than the one
     * saveLocalPath names are deleted. Example: a folder with a.png and b.png and a path ending in
     * b.png loses a.png. The match is by substring.
     */
    public void destorysticker() {
        if (stickers != null) {
            String savedir = BitmapFileCache.getPhotoDir() + BitmapFileCache.textStickerDir;
            for (ViSticker sticker : stickers) {
                if (sticker != null && sticker.isIstextImage()) {
                    //一个文字贴纸文件夹
                    String themeName = sticker.getTextInfoBean().getTextName();
                    File file = new File(savedir + themeName + "/");
                    if (file.exists()) {
                        if (!TextUtils.isEmpty(sticker.getTextInfoBean().saveLocalPath)) {
                            for (String filename : file.list()) {
                                //这一些才是真正饮用的文字贴纸图片
                                if (!sticker.getTextInfoBean().saveLocalPath.contains(filename)) {
                                    AppConfig.deleteDirectory(new File(file, filename));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts audio separation: a cancelable dialog whose cancel calls stopMusicSeparation, a
     * per-day counter in settings for the output name, the output folder, then the work on a new
     * thread. The third run of a day ends its name with the day as yyyyMMdd and "-03"; the twelfth
     * ends with "-12".
     */
    public void doExtract(String path, long startTime, final long endTime, float inVideoTime, final boolean isDeleteInputFile, float speed) {
        CrashLogger.writeLog("SeparateAudio");
        showAlertLoadDialog(getString(R.string.separate_audio) + "...", () -> stopMusicSeparation());
        String day = AppConfig.formatNowByType(AppConfig.dateOnlyFormatCode);
        int index = AppConfig.settingsStore.getInt(day + "separate_audio", 0);
        index = index + 1;
        AppConfig.settingsStore.putInt(day + "separate_audio", index);
        String dayIndex = AppConfig.getChineseDateFormat("yyyyMMdd").format(new Date());

        String indexStr;
        if (index < 10) {
            indexStr = getText(R.string.separate_audio) + dayIndex + "-0" + index;
        } else {
            indexStr = getText(R.string.separate_audio) + dayIndex + "-" + index;
        }
        //输出文件
        File desDir = new File(AppConfig.sdCardPath + "/FotoPlay/.photoplay/separate/");
        if (!desDir.exists()) {
            desDir.mkdir();
        }

        // isDeleteInputFile travels on as the islocal flag that ExtraMusic_c turns into 1 or 0.
        new Thread(() -> separateAudio(indexStr, path, speed, startTime, endTime, inVideoTime, isDeleteInputFile)).start();
    }

    /**
     * Blocks the calling thread in 20 ms steps, at most 100 times (2 s), until the player reports
     * a position of 0 or less.
     */
    public void doclearlib() {
        int count = 100;
        while (count > 0) {
            try {
                Thread.sleep(20);
                count--;
                if (yjvideolib.YjGetFfmpegPlayedTime() <= 0) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dofinish() {
        dofinish(ShowActivity.class);
    }

	/**
	 * Prepares the export. Data is scaled to the output size, stickers, frames and the watermark
	 * become sticker entries, and the whole info is serialised into outinfo; then each change is
	 * undone so the editor keeps working at its own scale. The text built along the way goes to
	 * the crash log.
	 */
	public boolean dosave(float resolution) {
		long hext = Environment.getExternalStorageDirectory().getFreeSpace();
		File f = new File(info.getOutfile());
		if (!f.exists()) {
			try {
				// The output file is created ahead; a failure only shows an error.
				f.getParentFile().mkdirs();
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				errortoast(e, "creat savefile error", null);
			}
		}

		// After this check, totallength always equals AppConfig.totalDuration.
		if (info.getTotallength() == 0
				|| info.getTotallength() != AppConfig.totalDuration) {
			info.setTotallength(AppConfig.totalDuration);
		}
		if (sb == null) {
			sb = new StringBuilder();
		}
		sb.setLength(0);
		sb.append("editor-save===================  ");
		// Output size from the chosen aspect and resolution, e.g. 16:9 at 720 gives 1280x720.
		float[] arr = getFinalWidthAndHeight(resolution);
		info.setWidth(arr[0]);
		info.setHeight(arr[1]);
		sb.append("\n");
		sb.append("Software version name：").append(AppConfig.getVersionName());
		sb.append("\n");
		sb.append("Software version：").append(AppConfig.getVersionCode());
		sb.append("\n");
		sb.append("System remaining memory：").append(AppConfig.getAvailableMemory());
		sb.append("\n");
		sb.append("all Heap：").append(AppConfig.formatFileSizeBytes(android.os.Debug.getNativeHeapSize()));
		sb.append("\n");
		sb.append("use Heap：").append(AppConfig.formatFileSizeBytes(android.os.Debug.getNativeHeapAllocatedSize()));
		sb.append("\n");
		sb.append("free Heap：").append(AppConfig.formatFileSizeBytes(android.os.Debug.getNativeHeapFreeSize()));
		sb.append("\n");
		sb.append("maxMemory：").append(AppConfig.formatFileSizeBytes(Runtime.getRuntime().maxMemory()));
		sb.append("\n");
		sb.append("freeMemory：").append(AppConfig.formatFileSizeBytes(Runtime.getRuntime().freeMemory()));
		sb.append("\n");
		sb.append("totalMemory：").append(AppConfig.formatFileSizeBytes(Runtime.getRuntime().totalMemory()));
		sb.append("\n");
		sb.append("remaining space：").append(AppConfig.formatFileSizeBytes(hext));
		sb.append("\n");
		sb.append("Save size：").append(resolution);
		sb.append("\n");
		sb.append("Save Width：").append(info.getWidth());
		sb.append("\n");
		sb.append("Save Height：").append(info.getHeight());
		sb.append("\n");
		sb.append("Save Totallength：").append(info.getTotallength()/1000f);
		sb.append("\n");
		sb.append("Number of data：").append(info.getDatalist()==null?0:info.getDatalist().size());
		sb.append("\n");
		long vidcount = 0;
		if (datas!=null){
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).getIsvideo()){
					vidcount++;
				}
			}
		}
		sb.append("Number of video on data：").append(vidcount);
		sb.append("\n");
		sb.append("Phone model：").append(android.os.Build.MODEL);
		sb.append("\n");
		sb.append("SDK version：").append(android.os.Build.VERSION.SDK_INT);
		sb.append("\n");
		sb.append("system version：").append(android.os.Build.VERSION.RELEASE);
		sb.append("\n");
		sb.append("cpu：").append(android.os.Build.CPU_ABI);
		sb.append("\n");

		// 把 保存数据 转成 最终保存用的数据
		sb.append("Number of stickers：");
		float isfgscale = (float) Math.max(info.getWidth(), info.getHeight())/Math.max(StickerItem.canvasWidth, StickerItem.canvasHeight);
		// Example: output 1080x1920 over a 540x960 canvas gives 2; pictures are scaled by it
		// against the output size.
		changeDataScale(isfgscale, false, true);
		for (ViData d : datas) {
			if (d.getTranid() != -1) {
				sendfirebase("menu_final","transitions_final");
			}
			if (d.getEnteranimationid() != -1) {
				sendfirebase("menu_final","pic_animation_final");
			}
			if (!TextUtils.isEmpty(d.getLocaluri())) {
				// Events per picture source: clips, cover materials and the three solid material
				// kinds.
				if (d.getLocaluri().contains("fotoplay_clips")) {
					sendfirebase("menu_final","save_clips");
				} else if (d.getLocaluri().contains("photoplay/cover/") || d.getLocaluri().contains("android_asset/cover/")) {
					sendfirebase("menu_final","save_mater");
					if (d.getLocaluri().contains("#white.webp")) {
						sendfirebase("menu_final","save_mater_white");
					} else if (d.getLocaluri().contains("#black.webp")) {
						sendfirebase("menu_final","save_mater_black");
					} else if (d.getLocaluri().contains("#0.webp")) {
						sendfirebase("menu_final","save_mater_trans");
					}
				}
			}

		}

		// One event per picture-in-picture clip.
		if (AppConfig.isNotEmpty(pips)){
			for (ViData d : pips) {
				sendfirebase("menu_final","pip_final");
			}
		}
		// Sticker entries get their output placement at isfgscale, with events reported.
		if (stickers != null && stickers.size()>0) {
			sb.append(stickers.size());
			resetsticker(sb, isfgscale, true);
		}else{
			sb.append(0);
		}
		// Frames become sticker entries at output scale.
		resetframer(isfgscale, info.getWidth(), info.getHeight());
		if (!TextUtils.isEmpty(info.getFramerInfo())) {
			sb.append("FramerInfo：").append(info.getFramerInfo());
			sb.append("\n");
		}
		// 用于视频 新生成贴纸
		info.setStickerlist(stickers);
		// Watermark flag 1 only while the export JSON is made; it is set back to 0 below.
		info.setWatermark(1);

		// 水印（转成贴纸内完成）
		if (!isremovewatermark && watermarkshow.getBitmaps() != null) {
			// The watermark's frames start from its current start index.
			ArrayList<String> wlist = ArrayUtils.toArrayList(watermarkshow.getBitmaps());
			waterSticker = new ViSticker();
			waterSticker.setUrilist(Easyuri.getlist(wlist, watermarkshow.getStart()));
			waterSticker.setStarttime(0);
			// Width ratio alone scales both sides, which keeps the watermark's aspect. For
			// example, output width 1080 with canvasWidth 540 turns a 100x40 view into 200x80, placed
			// bottom-right with 11dp and 5dp margins scaled the same way.
			final float widthRatio = (float) info.getWidth() / StickerItem.canvasWidth;
			int width = watermarkshow.getWidth();
			int height = watermarkshow.getHeight();
			waterSticker.setWidth(width * widthRatio);
			waterSticker.setHeight(height * widthRatio);
			waterSticker.setLogo(1);
			waterSticker.setCenterx(info.getWidth() - (waterSticker.getWidth() / 2 + AppConfig.dpToPx(11f) * widthRatio));
			waterSticker.setCentery(info.getHeight() - (waterSticker.getHeight() / 2 + AppConfig.dpToPx(5f) * widthRatio));
			// The watermark lasts the whole export.
			waterSticker.setStoptime(info.getTotallength());
			waterSticker.setFramelength(watermarkshow.frameDelay);
			Logger.log(info.getWidth() + "  " + info.getHeight());
			if (stickers == null) {
				stickers = new ArrayList<>();
				info.setStickerlist(stickers);
			}
			stickers.add(waterSticker);
		}

		// 效果
		sb.append("\n");
		sb.append("Number of effects：");
		if (overlays != null && overlays.size()>0) {
			sb.append(overlays.size());
			for (int i = 0; i < overlays.size(); i++) {
				ViOverlay o = overlays.get(i);
				sb.append("\n");
				sb.append("effects：").append(o.getUri()).append(";  ");
				sb.append("Starting time:").append(o.getStarttime() / 1000f).append(";  ");
				sb.append("End Time:").append(o.getStoptime() / 1000f).append(";  ");
				sendfirebase("menu_final","effect_final");
				sendfirebase("useeffect",o.getFirbaseName());

			}
		}else{
			sb.append(0);
		}

		// 音乐
		sb.append("\n");
		sb.append("Add music:");
		if (audios != null && audios.size()>0) {
			sb.append(audios.size());
			for (int i = 0; i < audios.size(); i++) {
				ViAudio a = audios.get(i);
				sb.append("\n");
				sb.append("music：").append(a.getUri()).append(";  ");
				sb.append("Start playing time:").append(a.getStartAudioTime() / 1000f).append(";  ");
				sb.append("Start time inserted in the video:").append(a.getVideotime() / 1000f).append(";  ");
				sb.append("End Time:").append(a.getStoptime() / 1000f).append(";  ");
				sendfirebase("menu_final","music_final");
				if (!TextUtils.isEmpty(a.getUri()) && a.getUri().contains("fotoplay")) {
					sendfirebase("menu_final","music_online");
				}else{
					sendfirebase("menu_final","music_local");
				}
				sendfirebase("music_save",a.getName());
			}
		}else{
			sb.append(0);
		}
		sb.append("\n");
		// clearcache 1 and cmd 0 go into the export JSON.
		info.setClearcache(1);
		info.setCmd(0);//原 任务处理的cmd
		outinfo = AppConfig.gson.toJson(info);/// 最后才生成 给变的outinfo
		// 改数据 清data里的缓存
		changeDataScale(isfgscale, true);
		// Restoring: changeDataScale with restore and rebackscale both put the pictures back, then
		// frame entries and the watermark leave the sticker list.
		for (ViData d : datas) {
			d.rebackscale();
		}

		if (AppConfig.isNotEmpty(pips)){
			for (ViData d : pips) {
				d.rebackscale();
			}
		}

		if (stickers != null) {
			// 清除相框缓存
			List<ViSticker> tempstickers = (List<ViSticker>) stickers.clone();
			// Iterates a copy so entries can be removed from stickers inside the loop.
			for (ViSticker d : tempstickers) {
				if (d != null && d.isIsframer()) {
					stickers.remove(d);
				}
			}
			clearWaterSticker();
			if (waterSticker != null) {
				stickers.remove(waterSticker);
			}
		}
		clearWaterSticker();
		if (myadjustbar.getListframe().size() > 0) {
			sendfirebase("menu_final","frame_final");
		}
		// 贴纸复原比例
		resetsticker(null, -1, false);
		System.gc();
		// 恢复大小
		setvideosize((int) info.getWidth(), (int) info.getHeight(), true, isfgscale);
		// cmd and the watermark flag are reset now that the export JSON is captured.
		info.setCmd(0);
		info.setWatermark(0);// /复原
		sendfirebase("savesize",resolution+" "+ScaleChooserView.getSelpos());
		sb.append("\n");
		sb.append("isremovewatermark：").append(isremovewatermark);
		sb.append("\n");
		sb.append("===================  ");
		CrashLogger.writeLog(sb.toString());
		sb.setLength(0);

		CrashLogger.writeLog("editor-toShareActivity");

		return true;
	}

	/**
	 * Leaves the editor while saving a draft, once only through the isdestory guard. Loop messages
	 * are removed and the time reset to 1; 500 ms later the draft is saved with its thumbnail, the
	 * editor finishes to ShowActivity and showInsertAd is called.
	 */
	public void dosavedraft() {
		if (isdestory){
			return;
		}
		isdestory=true;

		showAlertLoadDialog(getString(R.string.draft_saving));
		VideoThumbs.stopRequested = true;
		AppConfig.appContext = getApplicationContext();
		BitmapGroupCache.setListener(null);
		if (recorderView != null) {
			recorderView.release();
		}
		try {
			handler.removeMessages(1);
			myadjustbar.setShowtime(1);
			StickerItem.setCurrentTime(1);
			adjusttouch.ontouchtimechange();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					savedraft(true);
					dofinish();
					showInsertAd("BackAndSave", false,getString(R.string.video_being_export));
				}
			}, 500);
		}
	}

	public int dosk() {
		return dosk(myadjustbar.getShowtime());
	}

	/**
	 * Writes the draft thumbnail: a quarter-size grab of the video texture, stickers drawn over it
	 * at quarter scale with the padding that centres the canvas in its container, then cropped to
	 * the chosen aspect unless option 0 is selected. The result goes to disk and the bitmap cache
	 * under key bm.
	 */
	public void drawshowbit(String bm) {
		int width = texture.getWidth();
		int height = texture.getHeight();
		// Grab at a quarter of the texture size.
		Bitmap b = texture.getBitmap(width / 4, height / 4);
		if (b == null || b.isRecycled()) {
			return;
		}
		Canvas c = new Canvas(b);

		c.scale(0.25f, 0.25f);
		FrameSticker.debugEnabled = true;
		Logger.log("PicScaleView.getSelpos() = " + ScaleChooserView.getSelpos());
		FrameSticker.debugPaddingX  = (countrl.getWidth() - surfaceView.getWidth())/2;
		FrameSticker.debugPaddingY  = (countrl.getHeight() - surfaceView.getHeight())/2;
		c.translate(FrameSticker.debugPaddingX , FrameSticker.debugPaddingY);
		surfaceView.draw(c);
		FrameSticker.debugEnabled = false;
		c.scale(4, 4);
		int max = AppConfig.dpToPx(120f);
		final float sc = (float) height / max;
		CrashLogger.writeLog("Bitmap.createScaledBitmap w=" + (int) (b.getWidth() / sc) + " sc=" + sc + " max=" + max);
		/**
		 * 按画面比例裁剪掉多余部分
		 */
		if (ScaleChooserView.getSelpos() != 0) {
			Bitmap cropped = Bitmap.createBitmap(surfaceView.getWidth() / 4, surfaceView.getHeight() / 4, Bitmap.Config.ARGB_8888);
			Canvas cropCanvas = new Canvas(cropped);
			Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
			Rect dst = new Rect(0, 0, cropped.getWidth(), cropped.getHeight());
			// Wider aspect: rows are cut top and bottom. Example: 16:9 gives fs 0.5625, and a 480
			// px high grab loses (int)(480 * 0.4375 / 2) = 105 rows on each side.
			if (ScaleChooserView.getposw() > ScaleChooserView.getposh()) {
				float fs = ((float) ScaleChooserView.getposh() / ScaleChooserView.getposw());
				int padding = (int) (b.getHeight() * (1 - fs)/2); // 有可能不会整除需要对称
				src.top += padding;
				src.bottom -= padding;
			} else {
				float fs = ((float) ScaleChooserView.getposw() / ScaleChooserView.getposh());
				int padding = (int) (b.getWidth() * (1 - fs)/2);
				src.left += padding;
				src.right -= padding;
			}
			cropCanvas.drawBitmap(b, src, dst, null);
			b.recycle();
			b = cropped;
		}
		BitmapFileCache.saveBitmap(bm, b);
		BitmapCache.putBitmap(bm, b);
	}

	/**
	 *  预加载语音合成secretkey
	 */
	public void getConfigPwd() {
		// Runs only while the key is empty. When the remote config task completes, one of its
		// strings is copied into SpeechService.secretKey; a failure is only logged, so a later
		// call tries again.
		if (TextUtils.isEmpty(SpeechService.secretKey)) {
			final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
			FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
			configSettings.e(10L);
			mFirebaseRemoteConfig.u(configSettings.build());
			mFirebaseRemoteConfig.c().addOnCompleteListener(this,
					task -> SpeechService.secretKey = mFirebaseRemoteConfig.getString("text2Speech_pwd"))
					.addOnFailureListener(this, new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Logger.log("获取秘钥中失败");
				}
			});
		}
	}


	/**
	 * resolution is the short side. Landscape: width = resolution * w / h, so 16:9 at 720 gives
	 * 1280x720. Portrait and square: height = resolution * h / w, so 9:16 at 720 gives 720x1280.
	 */
	public float[] getFinalWidthAndHeight(float resolution){
		float [] w_h = null;
		if (ScaleChooserView.getposw() > ScaleChooserView.getposh()){//横向
			w_h = new float[]{ScaleChooserView.getposw()*resolution / ScaleChooserView.getposh(),resolution};
		}else {
			float h = resolution/ScaleChooserView.getposw()*ScaleChooserView.getposh();
			w_h = new float[]{resolution, h};
		}
		return w_h;
	}

	/**
	 * 根据当前图片的缩放设置缩放进度条
	 */
	public void getInitScale() {
		// Does nothing unless the scale panel is visible and a picture is under the playhead.
		if (editPicScaleView == null || editPicScaleView.getVisibility() != View.VISIBLE) {
			return;
		}
		Vibase vibase = myadjustbar.getshowtimepic();
		if (vibase == null) {
			return;
		}
		for (int i = 0; i < surfaceView.getDiyStickers().size(); i++) {
			ViDataSticker sticker = (ViDataSticker) surfaceView.getDiyStickers().get(i).getSticker();
			if (vibase.getTag() == sticker.getTag()) {
				float[] values = new float[9];
				surfaceView.getDiyStickers().get(i).buildMatrix().getValues(values);
				float cosValue = values[0];
				float sinValue = values[3];
				// Matrix entries 0 and 3 hold s·cos and s·sin, so this gives the scale s whatever
				// the rotation.
				float currentScale = (float) Math.sqrt(cosValue * cosValue + sinValue * sinValue);
				int progress = 0;
				// Below 1 maps to -75..0 (0.5 gives -50); above 1 to 0..75 at a quarter of the
				// rate (3 gives 50). The label adds a third, so the ends read -100 and 100 and 50
				// reads 66.
				if (currentScale < 1) {
					progress = (int) (currentScale * 100 - 100);// 缩小的 progreess
					progress = progress >= -75 ? progress : -75;
				} else {
					progress = (int) (currentScale * 25 - 25);// 放大的 progreess
					progress = progress <= 75 ? progress : 75;
				}
				editPicScaleView.getScaleSeekbar().setProgress(progress);
				editPicScaleView.getProgressTv().setText((progress + (int) (progress * (0.33333334f))) + "");
			}

		}
	}

	/**
	 * 图片进度条超出长度大小调整
	 *
	 * @param max 时间
	 */
	public void getScalemin(int max) {
		// Longer projects get smaller default timeline ratios: over 10 min 0.1, over 5 min 0.2,
		// over 1 min 0.25, over 30 s 0.35; the spacing changes only when the current default scale
		// is above that value, and 30 s or less changes nothing.
		if (max > 10 * 60 * 1000) {
			if (AppConfig.defaultScale > 0.1f) {
				AppConfig.defaultSpacingRatio = 0.1f;
			}
			AppConfig.defaultMarginRatio = 0.1f;
		} else if (max > 5 * 60 * 1000) {
			if (AppConfig.defaultScale > 0.2f) {
				AppConfig.defaultSpacingRatio = 0.2f;
			}
			AppConfig.defaultMarginRatio = 0.2f;
		} else if (max > 60 * 1000) {
			if (AppConfig.defaultScale > 0.25f) {
				AppConfig.defaultSpacingRatio = 0.25f;
			}
			AppConfig.defaultMarginRatio = 0.25f;
		} else if (max > 30 * 1000) {
			if (AppConfig.defaultScale > 0.35f) {
				AppConfig.defaultSpacingRatio = 0.35f;
			}
			AppConfig.defaultMarginRatio = 0.35f;
		}
	}

    /**
     * Builds the ViSticker for a text sticker. Editing finds the newest sticker with the same text
     * name, removes it from the list and the native player, and returns a copy with the new bean
     * and size, or null when the old text was empty. New text starts at the playhead for
     * defaultStickerDuration, capped at the total length.
     */
    public ViSticker getTextViSticker(Bitmap b, TextInfoBean textInfoBean){
        //获取本地地址
        String localPath="";
        if(b!=null){
            if(!TextUtils.isEmpty(textInfoBean.textName)){
                localPath=AppConfig.saveStickerBitmap(b,textInfoBean.textName,System.currentTimeMillis()+"");
            }else{
                localPath=AppConfig.saveStickerBitmap(b,System.currentTimeMillis()+"",System.currentTimeMillis()+"");
            }
            textInfoBean.saveLocalPath=localPath;
        }
        ViSticker viSticker=null;
        if(textInfoBean.isEdit){
            for(int i=stickers.size()-1;i>=0;i--){
                ViSticker viSticker1=stickers.get(i);
                if(viSticker1.getTextInfoBean()!=null){
                    if(textInfoBean.textName!=null&&viSticker1.getTextInfoBean().textName!=null){
                        if(textInfoBean.textName.equals(viSticker1.getTextInfoBean().textName)){
                            if(!TextUtils.isEmpty(viSticker1.getTextInfoBean().getNormalText())){
                                viSticker=viSticker1.copy();
                                // The speech file is carried over by hand.
                                viSticker.setSpeechPath(viSticker1.getSpeechPath());

                                stickers.remove(viSticker1);
                                yjvideolib.removeStickerItem2(viSticker1.getTag(), -1);
                                break;
                            }else{
                                stickers.remove(viSticker1);
                                yjvideolib.removeStickerItem2(viSticker1.getTag(), -1);
                                break;
                            }
                        }
                    }
                }
            }
            if(surfaceView==null){
                surfaceView=findViewById(R.id.stickerview);
            }
            surfaceView.resetStickers();
            myadjustbar.invalidate();
            if(viSticker!=null){
                viSticker.setTextInfoBean(textInfoBean);
                viSticker.setWidth(textInfoBean.width);
                viSticker.setHeight(textInfoBean.height);
                // With a bitmap the first URI points to the new file; without one the URI list is
                // cleared.
                if(b!=null){
                    if(!TextUtils.isEmpty(localPath)){
                        if(viSticker.getUrilist()==null){
                            ArrayList<String> list=new ArrayList<>();
                            list.add(localPath);
                            viSticker.setUrilist(Easyuri.getlist(list));
                        }else if(viSticker.getUrilist()!=null&&viSticker.getUrilist().size()>0){
                            viSticker.getUrilist().get(0).setUri(localPath);
                        }
                    }
                }else{
                    viSticker.setUrilist(null);
                }
            }
            return viSticker;
        }else{
            viSticker=new ViSticker();
            viSticker.setStarttime(myadjustbar.getShowtime());
            viSticker.setStoptime(Math.min(myadjustbar.getShowtime()+AppConfig.defaultStickerDuration,AppConfig.totalDuration));
            viSticker.setTextInfoBean(textInfoBean);
            viSticker.setWidth(textInfoBean.width);
            viSticker.setHeight(textInfoBean.height);
            if(b!=null){
                ArrayList<String> list=new ArrayList<>();
                list.add(localPath);
                viSticker.setUrilist(Easyuri.getlist(list));
            }
            viSticker.setIstextImage(true);
            // The animations the text menu gave the new text while it was typed.
            if(StrokeTextView.getUsesticker()!=null){
                viSticker.setAnimBack(StrokeTextView.getUsesticker());
            }
        }
        return viSticker;
    }

    /**
     * Walks GalleryActivity.beans from pos, filling Constants.floatsSecond, imagePaths and the scale
     * for each item. Synchronous cases recurse straight to pos + 1; the others continue through
     * bit2Crop, readnext or addmater. Past the last item it clears Glide's and BitmapCache's
     * memory, then hands off to addpics, else replacepics, else setscale(false) plus addover.
     */
    public void getbit(int pos){
        CrashLogger.writeLog("getbit:  start pos ==== "+pos);
        if(pos>=GalleryActivity.beans.size()){
            //加载完成
            Glide.get(getApplicationContext()).clearMemory();
            app.cache.BitmapCache.clear2();
            if(picisadd){
                CrashLogger.writeLog("getbit:  end to addpics");
                addpics();
            }else if(picisrepalce){
                CrashLogger.writeLog("getbit:  end to picrepalce");
                replacepics();
            }
            else{
                CrashLogger.writeLog("getbit:  end to addover");
                setscale(false);
                addover();
            }
            return;
        }
        // Video: no crop. Ratio from the bean size, swapped for 90 or 270 degree rotation;
        // 1920x1080 at 90 degrees gives 1080 / 1920 = 0.5625.
        if(!GalleryActivity.beans.get(pos).isIsimg()){
            //视频 不需要截取
            String path=GalleryActivity.beans.get(pos).getPath();
            GalleryInfoBean bean=GalleryActivity.beans.get(pos);
            Constants.floatsSecond[pos]=bean.getRoate();
            if(bean.getWidth()!=0&&bean.getHeight()!=0){
                if (Constants.floatsSecond[pos]%180==0) {
                    //扭曲后是 sourcewidth is width
                    setbitscale(pos, bean.getWidth(), bean.getHeight());
                } else {
                    //扭曲后是 sourcewidth is height
                    setbitscale(pos, bean.getHeight(), bean.getWidth());
                }
            }
            Constants.stringsSecond[pos] = path;
            getbit(pos+1);
        }else{
            // Bundled materials are prepared by addmater, which continues the chain itself.
            if(GalleryActivity.beans.get(pos).getPath().startsWith("file:///android_asset/")){
                addmater(GalleryActivity.beans.get(pos).getPath(),pos);
                Constants.floatsSecond[pos] = 0;
                return;
            }
            String parse=Constants.stringsFirst[pos];
            // readbit filled nothing for this position, so it is marked empty and skipped.
            if(TextUtils.isEmpty(parse)){
                errortoast("TextUtils.isEmpty(parse)"+pos,errorclick);
                CrashLogger.writeLog("TextUtils.isEmpty(parse)"+pos);
                Constants.stringsSecond[pos] = null;
                getbit(pos+1);
                return;
            }
            // Solid colour: ratio 1 and no file; the end-of-chain handoff is repeated here for the
            // last position.
            if(parse.startsWith("#")){
                //纯色图
                Constants.floatsSecond[pos] = 0;
                setbitscale(pos,1,1);
                if(pos< GalleryActivity.beans.size()-1){
                    getbit(pos+1);
                }else{
                    if(picisadd){
                        CrashLogger.writeLog("getbit:  end to addpics");
                        addpics();
                    }else if(picisrepalce){
                        CrashLogger.writeLog("getbit:  end to picrepalce");
                        replacepics();
                    }
                    else{
                        setscale(false);
                        CrashLogger.writeLog("getbit:  end to addover");
                        addover();
                    }
                }
            }else{
                Constants.floatsSecond[pos] = BitmapAssets.getRotation(parse);
                //不为空
                if(StringCache.containsSecondary(parse)){
                    String scropparse= StringCache.getSecondary(parse);
                    CrashLogger.writeLog("getbit getsavecrop");
                    if (TextUtils.isEmpty(scropparse)) {
                        //不加载剪切后的图
                    } else {
                        Constants.stringsSecond[pos] = scropparse;
                        if (app.cache.BitmapCache.getCache().containsKey(GalleryActivity.beans.get(pos).getPath())) {
                            Bitmap b1 = app.cache.BitmapCache.getCache().get(GalleryActivity.beans.get(pos).getPath());
                            if (b1 != null && !b1.isRecycled()) {
                                setbitscale(pos, b1.getWidth(), b1.getHeight());
                            }
                        } else {
                            int[] size = BitmapAssets.getImageSize(parse);
                            if (size != null) {
                                if (Constants.floatsSecond[pos] % 180 != 0) {
                                    setbitscale(pos, size[1], size[0]);
                                } else {
                                    setbitscale(pos, size[0], size[1]);
                                }
                            } else {
                                setbitscale(pos, 1, 1);
                            }
                        }
                        readnext(pos);
                        return;
                    }
                }

                // A bitmap the gallery already holds is cropped at once.
                if (app.cache.BitmapCache.getCache().containsKey(GalleryActivity.beans.get(pos).getPath())) {
                    Bitmap b = app.cache.BitmapCache.getCache().get(GalleryActivity.beans.get(pos).getPath());
                    if (b != null && !b.isRecycled()) {
                        CrashLogger.writeLog("getbit GallerySelBit");
                        bit2Crop(b,pos,parse);
                        return;
                    } else {
                        Logger.log(GalleryActivity.beans.get(pos).getPath());
                    }
                }
                //读取图片资源
                // The image is decoded at up to 360x360; on error bit2Crop gets null instead of a
                // bitmap.
                ImageLoader.preloadBitmap(this, parse, 360, 360, new ImageLoader.ImageCallback() {
                    @Override
                    public void onError(String error) {
                        bit2Crop(null,pos,parse);
                    }

                    @Override
                    public void onSuccess(Bitmap bmp) {
                        bit2Crop(bmp,pos,parse);
                    }
                });
            }

        }
    }

    /**
     * Returns null when uri is not a valid URI or no File can be built from it.
     */
    public File getfile(String uri){
        File file=null;
        try {
            file = new File(new URI(uri));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }catch (Throwable e){

        }
        return file;
    }
    /**
     * Fetches a picture that has no local file, saves it as JPEG and continues readbit at pos + 1,
     * since readbit returned when it handed off here.
     */
    public void getgooglebit(int pos){
        String googleurl = GalleryActivity.beans.get(pos).getPath();

        Bitmap b1 = BitmapMemoryCache.getBitmap(googleurl);
        if (b1 != null && !b1.isRecycled()) {
            setbitscale(pos, b1.getWidth(), b1.getHeight());
            savegooglebitto2local(b1,pos);
        } else {
            int maxSize = ImageLoader.maxSize;
            ImageLoader.preloadBitmap(this, googleurl, maxSize, maxSize, new ImageLoader.ImageCallback() {
                @Override
                public void onError(String error) {
                    // Failure: marker path and 1:1 ratio, and the chain still continues at pos +
                    // 1.
                    if(sb==null){
                        sb=new StringBuilder();
                    }
                    sb.append("googlebiterror  ");
                    sb.append("bmp == null ");
                    sb.append("\n");
                    sb.append(pos);
                    sb.append("uri=== ");
                    sb.append(googleurl);
                    errortoast(sb.toString(),errorclick);
                    sb.setLength(0);
                    Constants.stringsSecond[pos] = "zhanwei_error";
                    if(pos<GalleryActivity.beans.size()-1){
                        Constants.stringsFirst[pos] = GalleryActivity.beans.get(pos).getPath();
                    }
                    setbitscale(pos,1,1);
                    readbit(pos+1);
                }
                @Override
                public void onSuccess(Bitmap bmp) {
                        savegooglebitto2local(bmp,pos);
                }
            });
        }
    }
    /**
     * Last JSON recorded for history type pos, or an empty string.
     */
    public String gethis(int pos){
        return hissp.getString("Save_history"+pos, "");
    }
    /**
     * Absolute path under the photo folder; empty or null input comes back unchanged.
     */
    public String getlocalpath(String path){
        if(TextUtils.isEmpty(path)) {
            return path;
        }
        return AppConfig.sdCardPath + BitmapFileCache.photoDir + path;
    }
    /**
     * Reads assets/out.json as text; empty on failure.
     */
    public String gettesttext(){
        String json="";
        try {
            InputStream inputStream=getAssets().open("out.json");
            json= AppConfig.readStreamText(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e);
        }
        return json;
    }
    /**
     * True for SEND or SEND_MULTIPLE with a MIME type.
     */
    public boolean isShareIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        return (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))
                && type != null;
    }
    public void hideView(View view){
        if(view!=null){
            if(view.getVisibility()== View.VISIBLE){
                view.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The keyframe button shows only in sticker menu 2 with a sticker selected and the playhead
     * inside it; its icon offers removal when hasSelStickerKeyFrame() is true and adding
     * otherwise.
     */
    public void keyFrameChange() {
        if(myadjustbar.getSelmenu()!= 2||myadjustbar.getSelstickeritem()==null){
            keyframeiv.setVisibility(View.GONE);
            return;
        }
        if(myadjustbar.getShowtime()>=myadjustbar.getSelstickeritem().getStartTime()&&myadjustbar.getShowtime()<=myadjustbar.getSelstickeritem().getStopTime()) {
            keyframeiv.setVisibility(View.VISIBLE);
            if(myadjustbar.hasSelStickerKeyFrame()){
                keyframeiv.setBackgroundResource(R.drawable.keyframeremove);
            }else{
                keyframeiv.setBackgroundResource(R.drawable.keyframeadd);
            }
        } else {
            keyframeiv.setVisibility(View.GONE);
        }
    }
    /**
     * Decodes the whole file as a Movie; null when it cannot be read or decoded.
     */
    public Movie loadGifFirstBitmap(String gifPath) {
        InputStream is;
        Movie movie = null;
        try {
            is = new FileInputStream(new File(gifPath));
            movie = Movie.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return movie;
    }
    /**
     * Saves a material bitmap as JPEG named after its slot, the second argument. Success stores
     * the local path in stringsFirst; success and failure both continue with getbit(pos + 1).
     */
    public void matersavelocal(Bitmap b, int maxImageSize, int pos) {
        String photoname = Constants.coverPhotoplayKey +maxImageSize + Constants.jpgExt;
        ImageSaveListener imageSaveListener = new ImageSaveListener() {
            @Override
            public void onSaveDone(String resultPath, Uri resultUri) {
                Constants.stringsFirst[pos] = getlocalpath(photoname);
                getbit(pos + 1);
            }

            @Override
            public void onSavingException(Exception exception) {
                errortoast(exception,"matersavelocal",errorclick);
                getbit(pos + 1);
            }
        };
        ImageSaver.save(this, b, BitmapFileCache.getPhotoDir(), photoname, Bitmap.CompressFormat.JPEG, imageSaveListener);
    }
    /**
     * Copies the audio track of a video between starttimes and endtime (ms) into an MPEG-4 file
     * without re-encoding. Returns true and posts the add-music event when the result has audio,
     * or false after deleting a file with none, so the caller tries the native route; exceptions
     * reach the caller.
     */
    public boolean muxerAudio(String videopath, String savepath, long starttimes, long endtime,float inVideoTime) throws Exception {
        Logger.log("videopath  = "+videopath);
        Logger.log("savepath  = "+savepath);
        Logger.log("starttimes  = "+starttimes);
        Logger.log("endtime  = "+endtime);
        mediaExtractor = new MediaExtractor();
        //设置数据源
        mediaExtractor.setDataSource(videopath);

        int trackCount = mediaExtractor.getTrackCount();
        int audioIndex = -1;
        MediaFormat format;
        String mime;
        // Takes the last audio track found.
        for (int i = 0; i < trackCount; i++) {
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
            mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("audio/")) {
                audioIndex = i;
            }
        }
        mediaExtractor.selectTrack(audioIndex);
        format = mediaExtractor.getTrackFormat(audioIndex);
        mediaMuxer = new MediaMuxer(savepath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int writeAudioIndex = mediaMuxer.addTrack(format);

        // Each sample must fit this 500 KB buffer.
        ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // The muxer starts before any sample is written.
        mediaMuxer.start();

        // Two consecutive sample times give audioSampleTime; the first sample is skipped when it
        // is a sync sample.
        mediaExtractor.readSampleData(byteBuffer, 0);
        //skip first I frame
        if (mediaExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
            mediaExtractor.advance();
        }
        mediaExtractor.readSampleData(byteBuffer, 0);
        long firstAudioPTS = mediaExtractor.getSampleTime();
        mediaExtractor.advance();
        mediaExtractor.readSampleData(byteBuffer, 0);
        long secondAudioPTS = mediaExtractor.getSampleTime();
        audioSampleTime = Math.abs(secondAudioPTS - firstAudioPTS);
        Logger.log("audioSampleTime: " + audioSampleTime);
        mediaExtractor.unselectTrack(audioIndex);
        //选中音轨
        mediaExtractor.selectTrack(audioIndex);
        // In microseconds: start 2000 and end 7000 ms copy samples until the presentation time
        // reaches 7,000,000.
        long duration= (endtime - starttimes)*1000;
        //设置多少开始读取音频帧
        mediaExtractor.seekTo(starttimes * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        // After seeking to the sync sample closest to the start, copies until the end time or the
        // end of the track.
        while (bufferInfo.presentationTimeUs < starttimes * 1000 + duration) {
            int readSampleSize = mediaExtractor.readSampleData(byteBuffer, 0);
            if (readSampleSize < 0) {
                break;
            }
            bufferInfo.size = readSampleSize;
            bufferInfo.offset = 0;
            bufferInfo.flags = mediaExtractor.getSampleFlags();
            bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime();
            mediaMuxer.writeSampleData(writeAudioIndex, byteBuffer, bufferInfo);
            mediaExtractor.advance();
        }

        Logger.log("分离音频完成");
        // Released before the result is checked, so the file is closed.
        try {
            if (mediaMuxer != null) {
                mediaMuxer.release();
            }
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File separated = new File(savepath);
        int audioFileVoiceTime=AppConfig.getAudioDuration(savepath);
        Logger.log("audioFileVoiceTime = "+audioFileVoiceTime);
        CrashLogger.writeLog("audioFileVoiceTime "+audioFileVoiceTime);
        // When the file's getTotalSpace is 0 or its audio duration is not positive, it is deleted
        // and false returned.
        if(separated.getTotalSpace()==0||audioFileVoiceTime<=0){
            //未识别音乐
            separated.delete();
            Logger.log("未识别音乐  删除");
            CrashLogger.writeLog("SeparateAudio java failed");
            return false;
        }else{
            // Same event as the native route, with video_time in ms.
            Map<String,Object> map=new HashMap<>();
            map.put("type", "add_extrac_music");
            map.put("video_path", savepath);
            map.put("video_time",(int)(duration/1000));
            map.put("open_type", 2);
            map.put("inVideoTime",inVideoTime);
            EventBus.getDefault().post(map);

            return true;
        }
    }
    /**
     * Only on devices with CPU score 1: true when a video exceeds 1440 on a side or comes from the
     * download folder, a picture is a re-encoded large file, or an image exceeds 2000 on a side.
     */
    public boolean needsave1440(){
        if(AppConfig.getCpuSpeedScore()==1){
            if(AppConfig.isNotEmpty(datas)){
                for(ViData data:datas){
                    if(data.getIsvideo()){
                        if(data.getVideofilewidth()>1440||data.getVideofileheight()>1440||data.getUri().contains(FileDownloader.localRootDir)){
                            return true;
                        }
                        continue;
                    }
                    if(data.getLocaluri().contains(bigpicfile)){
                        return true;
                    }
                    int[] size=BitmapAssets.getImageSize(data.getLocaluri());
                    if(size!=null){
                        if(size[0]>2000||size[1]>2000){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    /**
     * Deselects the canvas sticker and disables every sticker tool until one is selected again;
     * exceptions are only logged.
     */
    public void noselectsticker(){
        try {
            if(surfaceView==null){
                surfaceView=findViewById(R.id.stickerview);
            }
            if(surfaceView.getImageTransformPanel()!=null) {
                surfaceView.getImageTransformPanel().setSprite(null);
                surfaceView.invalidate();
            }
            if(addStickerView!=null){
            TouchEffects.disableClickable(addStickerView.getSplitll());
            TouchEffects.disableClickable(addStickerView.getToleftll());
            TouchEffects.disableClickable(addStickerView.getToRightll());
            TouchEffects.disableClickable(addStickerView.getDelll());
            TouchEffects.disableClickable(addStickerView.getCopylll());
            TouchEffects.disableClickable(addStickerView.getMirrorll());
            TouchEffects.disableClickable(addStickerView.getEditll());
            TouchEffects.disableClickable(addStickerView.getSpeechll());
            TouchEffects.disableClickable(addStickerView.getStylell());
            TouchEffects.disableClickable(addStickerView.getFontll());
            TouchEffects.disableClickable(addStickerView.getArtll());
            TouchEffects.disableClickable(addStickerView.getAnimll());
            }
        }catch (Exception e){
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){

            EventBus.getDefault().unregister(this);
        }
        // Guide flags: addTransition is marked seen once findMore was already seen; findMore is
        // then marked seen, and moreTutorials too when its guide could show.
        if(!AppConfig.settingsStore.getBoolean(AppConfig.findMoreKey, true)){
            AppConfig.settingsStore.putBoolean(AppConfig.addTransitionKey,false);
        }
        AppConfig.settingsStore.putBoolean(AppConfig.findMoreKey,false);
        if(canShowGuideTutorial()){
            AppConfig.settingsStore.putBoolean(AppConfig.moreTutorialsKey,false);
        }
        Logger.log("hasAddMaterial = "+hasAddMaterial);
        // After any material was added, the sticker-cut and long-drag tips count as seen.
        if(hasAddMaterial){
            if(AppConfig.settingsStore.getBoolean(AppConfig.stickerCutKey,true)){
                AppConfig.settingsStore.putBoolean(AppConfig.stickerCutKey,false);
            }
            if(AppConfig.settingsStore.getBoolean(AppConfig.longDragMoveKey,true)){
                AppConfig.settingsStore.putBoolean(AppConfig.longDragMoveKey,false);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.log("requestCode = "+requestCode);
        // True when the record permission is still denied.
        boolean isGrantVoicePermission= ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
        if(isGrantVoicePermission&& requestCode == 11){
            Logger.log(permissions.length);
            for(String s:permissions){
                // No rationale means it was refused for good or is not supported, so the settings
                // prompt appears.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this,s)){
                    //已经被永久拒绝或者是设备不支持
                    showRequestDialog(getString(R.string.permission_record));
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keeps fragments from being restored with the saved state.
        if (bundle != null) {
            bundle.remove("android:support:fragments");
        }
    }

    public void outinfo() {
        // Restarts playing from time 1.
        outinfo(1);
    }

    /**
     * First stage of loading gallery beans: resolves each to a local path in
     * Constants.stringsFirst, saves the beans, then starts getbit(0). Videos keep their path,
     * bundled assets lose the asset prefix, photo-folder files (not covers) use a stored path or
     * are fetched, and anything else is resolved to a file. Images beyond picmaxsize are
     * re-encoded first and come back here at pos + 1.
     */
    public void readbit(int start) {
        if (start == 0) {
            showLoadDialog("");
            CrashLogger.writeLog("readbit:  starpicisrepalcet");
        }
        // Bounded by both lengths, so neither Constants.stringsFirst nor beans can be indexed past its
        // end when their sizes differ.
        for (int pos = start; pos < Math.min(Constants.stringsFirst.length, GalleryActivity.beans.size()); pos++) {
            if (!GalleryActivity.beans.get(pos).isIsimg()) {
                GalleryInfoBean bean = GalleryActivity.beans.get(pos);
                Constants.stringsFirst[pos] = bean.getPath();
                CrashLogger.writeLog("readbit:  video pos === " + pos);
            } else if (GalleryActivity.beans.get(pos).getPath().startsWith("file:///android_asset/")) {
                CrashLogger.writeLog("readbit:  assets pos === " + pos);
                Constants.stringsFirst[pos] = GalleryActivity.beans.get(pos).getPath().replace("file:///android_asset/", "");
            } else if (GalleryActivity.beans.get(pos).getPath().contains(BitmapFileCache.photoDir) && !GalleryActivity.beans.get(pos).getPath().contains("cover")) {
                String string = AppConfig.settingsStore.getString(GalleryActivity.beans.get(pos).getPath(), "");
                if (!TextUtils.isEmpty(string)) {
                    Constants.stringsFirst[pos] = string;
                } else {
                    getgooglebit(pos);
                }
                CrashLogger.writeLog("readbit:  google pos === " + pos);
                // Returns only when the image has to be fetched, so later beans and the getbit(0)
                // call below are then not reached in this call. The same holds for the
                // returns at the oversized-image and unresolved-file branches.
                if (TextUtils.isEmpty(string)) return;
            } else {
                File file;
                // Order tried: a cached mapping, a path already on external storage, a file URI,
                // then a content URI through UriUtil.
                if (StringCache.containsPrimary(GalleryActivity.beans.get(pos).getPath())) {
                    file = new File(StringCache.getPrimary(GalleryActivity.beans.get(pos).getPath()));
                } else if (GalleryActivity.beans.get(pos).getPath().startsWith(AppConfig.externalStoragePath)) {
                    file = new File(GalleryActivity.beans.get(pos).getPath());
                } else {
                    file = getfile(GalleryActivity.beans.get(pos).getPath());
                }
                if (file == null || !file.exists()) {
                    file = UriUtil.getFile(getApplicationContext(), Uri.parse(GalleryActivity.beans.get(pos).getPath()));
                }
                // With no file at all, it is fetched like a remote picture.
                if (file == null) {
                    CrashLogger.writeLog("readbit:  googlebit pos === " + pos);
                    getgooglebit(pos);
                    return;
                }
                int[] size = BitmapAssets.getImageSize(file.getAbsolutePath());
                if (size != null) {
                    int width = size[0];
                    int picmaxsize = this.picmaxsize;
                    if (width > picmaxsize || size[1] > picmaxsize) {
                        savebigbit2local(Uri.fromFile(file), false, pos, false, false);
                        return;
                    }
                }
                // The gallery cache entry and the bean follow the resolved absolute path, so later
                // lookups use it.
                app.cache.BitmapCache.copyEntry(GalleryActivity.beans.get(pos).getPath(), file.getAbsolutePath());
                GalleryActivity.beans.get(pos).setPath(file.getAbsolutePath());
                String absolutePath = file.getAbsolutePath();
                Constants.stringsFirst[pos] = absolutePath;
            }
        }
        // Beans are stored with their resolved paths before cropping starts.
        AppConfig.settingsStore.putString(GalleryActivity.localfile, AppConfig.gson.toJson(GalleryActivity.beans));
        getbit(0);
    }

    public void readnext(int pos) {
        // More positions remain, or the run ends with cleared caches and the same three-way
        // handoff as getbit.
        if (pos < GalleryActivity.beans.size() - 1) {
            getbit(pos + 1);
        } else {
            Glide.get(getApplicationContext()).clearMemory();
            app.cache.BitmapCache.clear2();
            if (picisadd) {
                CrashLogger.writeLog("getbit:  end to addpics");
                addpics();
            } else if (picisrepalce) {
                CrashLogger.writeLog("getbit:  end to picrepalce");
                replacepics();
            } else {
                setscale(false);
                CrashLogger.writeLog("getbit:  end to addover");
                addover();
            }
        }
    }

    /**
     * Removes the selected frame and records a type 6 step with the list before; haschange makes
     * outinfo resend the data.
     */
    public void removeFrame() {
        if (iscanclick() && myadjustbar.getSelFrameItem() != null) {
            String frameInfo = myadjustbar.getFrameInfo();
            sendfirebase("frame", "remove");
            CrashLogger.writeLog("removeFrame");
            removeFrame(myadjustbar.getSelFrameItem());
            addhistory(6, myadjustbar.getFrameInfo(), frameInfo, R.string.frame);
            info.setHaschange(true);
            outinfo(myadjustbar.getShowtime(), false);
        }
    }

    /**
     * Removes a clip's canvas sticker, timeline overlay and data.
     */
    public void removePip(VideoClip clip) {
        if (clip != null) {
            Logger.log("removePip");
            removePip(clip.getTag());
            myadjustbar.removeOverlay(clip);
            pips.remove(clip.getData());
        }
    }

    /**
     * Clears the watermark: a shown pro card fades and is removed after 500 ms, both watermark
     * views hide and the style goes to 0. With recordHistory a type 7 step stores "0" as after and
     * the previous style as before.
     */
    public void removewatermark(boolean recordHistory) {
        try {
            CrashLogger.writeLog("editor-removewatermark " + recordHistory);
            setIsremovewatermark(true);
            int selpos = watermarkshow.getSelpos();
            if (unLockProAdCard != null) {
                ViewFader.hideWithDuration(unLockProAdCard, 200);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UnLockProAdCard unLockProAdCard = EditorBaseActivity.this.unLockProAdCard;
                        if (unLockProAdCard != null) {
                            EditorBaseActivity.this.rootview.removeView(unLockProAdCard);
                            EditorBaseActivity.this.unLockProAdCard = null;
                        }
                    }
                }, 500L);
            }
            watermark.setVisibility(View.GONE);
            watermarkshow.setVisibility(View.GONE);
            watermarkshow.setBitmaps(0);
            if (markChooseView != null) {
                markChooseView.setselpos(0);
            }
            if (recordHistory) {
                addhistory(7, "0", "" + selpos, R.string.his_watermarkremove);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestOnceUnlock(int requestCode) {
        if (iscanclick(500)) {
            String name = "";
            // Names used only in the logs.
            if (requestCode == 1007) {
                name = "tran";
            } else if (requestCode == 1008) {
                name = "effect";
            } else if (requestCode == 1009) {
                name = "picAnim";
            } else if (requestCode == 1013) {
                name = "textStickerAnim";
            }
            // When AppConfig.remoteConfig.isT2() is true, the unlock view with its ad option
            // opens; otherwise the holiday or regular purchase screen opens.
            if (AppConfig.remoteConfig.isT2()) {
                CrashLogger.writeLog(name + " is in or mx " + AppConfig.themeName);
                Logger.log("一次解锁" + name);
                showremovewatermark(requestCode);
            } else {
                if (AppConfig.isHolidayCampaignActive()) {
                    startActivity(new Intent(this, HolidayProActivity.class));
                } else {
                    AppConfig.openBuyActivity(this);
                }
                overridePendingTransition(R.anim.up_show_anim, 0);
                CrashLogger.writeLog("open " + name + " pro");
            }
        }
    }

    /**
     * Returns true when recording is allowed; otherwise asks with request code 11, answered in
     * onRequestPermissionsResult, and returns false.
     */
    public boolean requestPermission() {
        Logger.log(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO));
        Logger.log(0);
        boolean needRequest = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (needRequest) {
            this.isRequestRecord = true;
            ActivityCompat.requestPermissions(this, permissions, 11);
            return false;
        }
        return true;
    }

    /**
     * Restarts rendering after the surface changed: video size to the canvas, thumbnails allowed
     * again, GL thread at the container size, player marked not started, then surfacedo.
     */
    public void resetOpenglThread() {
        setvideosize(StickerItem.canvasWidth, StickerItem.canvasHeight);
        VideoThumbs.stopRequested = false;
        setopenglshow(countrl.getWidth(), countrl.getHeight());
        YJVideoView.playerStarted = false;
        surfacedo();
    }

    public boolean resetPicBean(Intent intent) {
        if (isShareIntent(intent)) {
            CrashLogger.writeLog("fromintent");
            if (GalleryActivity.beans == null) {
                GalleryActivity.beans = new ArrayList<>();
            }
            GalleryActivity.beans.clear();
            if (intent.getType().startsWith("image/")) {
                if (Intent.ACTION_SEND.equals(intent.getAction())) {
                    Uri parcelableExtra = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    Logger.log("intent.uri = " + parcelableExtra);
                    if (addIntentPic(parcelableExtra)) {
                        return true;
                    }
                } else {
                    ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    if (parcelableArrayListExtra == null || parcelableArrayListExtra.size() == 0) {
                        errortoast("uris == null || uris.size() == 0");
                        finish();
                        return true;
                    }
                    Iterator iterator = parcelableArrayListExtra.iterator();
                    while (iterator.hasNext()) {
                        Uri uri = (Uri) iterator.next();
                        GalleryInfoBean bean = new GalleryInfoBean();
                        bean.setPath(uri.toString());
                        GalleryActivity.beans.add(bean);
                    }
                }
            } else if (intent.getType().startsWith("video/")) {
                if (Intent.ACTION_SEND.equals(intent.getAction())) {
                    if (addIntentVideo((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM))) {
                        return true;
                    }
                } else {
                    ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    Logger.log(AppConfig.gson.toJson(parcelableArrayListExtra));
                    if (parcelableArrayListExtra == null || parcelableArrayListExtra.size() == 0) {
                        errortoast("uris == null || uris.size() == 0");
                        finish();
                        return true;
                    }
                    Iterator iterator2 = parcelableArrayListExtra.iterator();
                    while (iterator2.hasNext()) {
                        if (addIntentVideo((Uri) iterator2.next())) {
                            return true;
                        }
                    }
                }
            } else if (intent.getType().startsWith("*/")) {
                if (Intent.ACTION_SEND.equals(intent.getAction())) {
                    Uri parcelableExtra = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    String realPath = UriUtil.getPath(this, parcelableExtra);
                    Logger.log("realFilePath = " + realPath);
                    if (!TextUtils.isEmpty(realPath) && realPath.endsWith(".mp4")) {
                        if (addIntentVideo(parcelableExtra)) {
                            return true;
                        }
                    } else if (addIntentPic(parcelableExtra)) {
                        return true;
                    }
                } else {
                    Iterator iterator3 = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).iterator();
                    while (iterator3.hasNext()) {
                        Uri uri2 = (Uri) iterator3.next();
                        String realPath = UriUtil.getPath(this, uri2);
                        Logger.log("realFilePath = " + realPath);
                        if (!TextUtils.isEmpty(realPath) && realPath.endsWith(".mp4")) {
                            if (addIntentVideo(uri2)) {
                                return true;
                            }
                        } else if (addIntentPic(uri2)) {
                            return true;
                        }
                    }
                }
            }
            CrashLogger.writeLog("fromintent_end" + GalleryActivity.beans.size());
        }
        return false;
    }

    /**
     * For export, each frame sticker with an id becomes a ViSticker. A frame with a base name
     * becomes one border image; others carry their images, rotation and frame length, filling the
     * output when stretched and else placed from the canvas matrix scaled by scale.
     */
    public void resetframer(float scale, float width, float height) {
        if (surfaceView != null && surfaceView.getFramerStickers() != null && this.surfaceView.getFramerStickers().size() != 0) {
            if (stickers == null) {
                stickers = new ArrayList<>();
            }
            for (int i = 0; i < this.surfaceView.getFramerStickers().size(); i++) {
                FrameSticker frameSticker = (FrameSticker) this.surfaceView.getFramerStickers().get(i).getSticker();
                if (frameSticker.getFrameInfo().getId() != -1) {
                    if (!TextUtils.isEmpty(frameSticker.getBaseName())) {
                        ViSticker sticker = new ViSticker();
                        setFrame2Visticker(frameSticker.getFrameInfo(), sticker);
                        sticker.setIsborder(1);
                        sticker.setUrilist(Easyuri.getlist(new String[]{frameSticker.getBaseName()}));
                        stickers.add(sticker);
                    } else {
                        Matrix matrix = this.surfaceView.getFramerStickers().get(i).buildMatrix();
                        if (frameSticker.getImagePaths() != null && frameSticker != null) {
                            RectF bounds = new RectF(0.0f, 0.0f, frameSticker.getWidth(), frameSticker.getHeight());
                            matrix.mapRect(bounds);
                            float[] values = new float[9];
                            matrix.getValues(values);
                            // Rotation in degrees from the matrix (the constant is 180/π);
                            // mirrored frames turn 180 more, kept below 360.
                            float rotate = (float) (Math.atan2(values[1], values[0]) * 57.29577951308232d);
                            if (frameSticker.isMirrored()) {
                                rotate = (rotate + 180.0f) % 360.0f;
                            }
                            // Side lengths come from mapping two points through the matrix and
                            // measuring their distance.
                            float[] widthPoints = {0.0f, 0.0f, 0.0f, frameSticker.getWidth()};

                            matrix.mapPoints(widthPoints);
                            float stickerWidth = AppConfig.distance(new PointF(widthPoints[0], widthPoints[1]), new PointF(widthPoints[2], widthPoints[3]));
                            float[] heightPoints = {0.0f, 0.0f, 0.0f, frameSticker.getHeight()};
                            matrix.mapPoints(heightPoints);
                            float stickerHeight = AppConfig.distance(new PointF(heightPoints[0], heightPoints[1]), new PointF(heightPoints[2], heightPoints[3]));

                            ViSticker sticker = new ViSticker();
                            setFrame2Visticker(frameSticker.getFrameInfo(), sticker);
                            sticker.setUrilist(Easyuri.getlist(frameSticker.getImagePaths()));
                            if (frameSticker.isStretched()) {
                                sticker.setCenterx(width / 2.0f);
                                sticker.setCentery(height / 2.0f);
                                sticker.setWidth(width);
                                sticker.setHeight(height);
                            } else {
                                sticker.setCenterx(bounds.centerX() * scale);
                                sticker.setCentery(bounds.centerY() * scale);
                                sticker.setWidth(stickerWidth * scale);
                                sticker.setHeight(stickerHeight * scale);
                            }
                            sticker.setRotate(rotate);
                            sticker.setFramelength(frameSticker.getFrameLength());
                            stickers.add(sticker);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes placement into every canvas sticker's ViSticker at scale and counts gifs and texts;
     * with report, export events are sent per sticker and per text font.
     */
    public void resetsticker(StringBuilder builder, float scale, boolean report) {
        if (surfaceView != null && surfaceView.getStickers() != null && this.surfaceView.getStickers().size() != 0) {
            int gifCount = 0;
            int textCount = 0;
            for (int index = 0; index < this.surfaceView.getStickers().size(); index++) {
                int kind = resetstickerinfo(this.surfaceView.getStickers().get(index), scale);
                if (kind == 0) {
                    gifCount++;
                    if (report) {
                        sendfirebase("menu_final", "giphy_final");
                    }
                } else if (kind == 1) {
                    textCount++;
                    if (report) {
                        StickerItem item = this.surfaceView.getStickers().get(index).getSticker();
                        sendfirebase("menu_final", "text_final");
                        if (item.getSticker().getTextInfoBean() != null) {
                            String typeFaceName = item.getSticker().getTextInfoBean().getTypeFaceName();
                            if (TextUtils.isEmpty(typeFaceName)) {
                                typeFaceName = "default";
                            }
                            sendfirebase("Font", typeFaceName);
                        }
                    }
                } else if (report) {
                    sendfirebase("menu_final", "sticker_final");
                }
            }
            if (builder != null) {
                builder.append("\n");
                builder.append("gifstikcer：");
                builder.append(gifCount);
                builder.append("  ；textstikcer：");
                builder.append(textCount);
            }
        }
    }

    /**
     * Writes the sticker's size, centre and rotation from its current matrix into its ViSticker,
     * at datascale when scale is -1. Returns 0 for gifs, 1 for text, 3 for others and -1 when
     * anything is missing.
     */
    public int resetstickerinfo(TransformSticker transformSticker, float scale) {
        if (transformSticker == null) {
            return -1;
        }
        StickerItem item = transformSticker.getSticker();
        if (item == null) {
            return -1;
        }
        if (scale == -1.0f) {
            scale = datascale;
        }
        float[] values = ViSticker.getstickerinfo(transformSticker.buildMatrix(), item.getWidth(), item.getHeight(), scale, -1.0f, -1.0f);
        ViSticker sticker = item.getSticker();
        if (sticker == null) {
            return -1;
        }
        int kind = 3;
        sticker.setEvent(3);
        sticker.setWidth(values[0]);
        sticker.setHeight(values[1]);
        sticker.setCenterx(values[2]);
        sticker.setCentery(values[3]);
        sticker.setRotate(values[4]);
        sticker.setKeyFrame2c(item.getWidth(), item.getHeight(), scale);
        sticker.setOldwidth(item.getWidth());
        sticker.setOldheight(item.getHeight());
        if (item instanceof GifSticker) {
            kind = 0;
        } else if (item.isTextSticker()) {
            kind = 1;
        }
        if (item.isTextSticker()) {
            ArrayList<String> list = new ArrayList<>();
            String saveLocalPath = sticker.getTextInfoBean().saveLocalPath;
            // A text sticker without a saved bitmap leaves the list unless the promo flag is on.
            if (TextUtils.isEmpty(saveLocalPath)) {
                if (!AppConfig.isPromoEnabled()) {
                    stickers.remove(sticker);
                }
            } else {
                list.add(saveLocalPath);
                sticker.setUrilist(Easyuri.getlist(list));
            }
        }
        // Multi-image stickers keep their frame length.
        if (AppConfig.isNotEmpty(sticker.getUrilist()) && sticker.getUrilist().size() > 1) {
            sticker.setFramelength(item.getFrameLength());
        }
        return kind;
    }

    // Snaps the part below 100 down to 0, 33 or 66.
    public int resettime(int time) {
        // Example: 1250 has remainder 50 and 50 / 33 = 1, giving 1233; 1299 has remainder 99 and
        // gives 1266 rather than 1299.
        int remainder = time % 100;
        if (remainder == 0) {
            return time;
        }
        if (remainder == 99) {
            return time - 33;
        }
        return (time - remainder) + ((remainder / 33) * 33);
    }

    public void saveallinfo(String text, int titleRes) {
        // Serialized as the "before" text was, so the snapshot includes the current frames.
        addhistory(0, updataoutinfo(), text, titleRes);
        savehisall();
    }

    /** Stores each list as the "before" of its next step. */
    public void savehisall() {
        savehis(1, AppConfig.gson.toJson(datas));
        savehis(3, AppConfig.gson.toJson(overlays));
        savehis(2, AppConfig.gson.toJson(audios));
        savehis(4, AppConfig.gson.toJson(stickers));
        savehis(8, AppConfig.gson.toJson(pips));
        savehis(6, myadjustbar.getFrameInfo());
    }

    /**
     * Re-encodes a large picture at a bounded size: 1080 when adding or replacing (with a loading
     * dialog), else 2560 on CPU score 1 devices and 1920 on others.
     */
    public void savebigbit2local(final Uri uri, final boolean isAdd, final int pos, final boolean isReplace, final boolean flag) {
        if (isAdd || isReplace) {
            showLoadDialog("");
        }
        final int maxSize = (isAdd || isReplace) ? 1080 : (AppConfig.getCpuSpeedScore() == 1) ? 2560 : 1920;
        ImageCropper.crop(getApplicationContext(), uri, maxSize, bitmap -> saveUriBitmap(uri, isAdd, pos, isReplace, flag, bitmap));
    }

    /**
     * Saves bit under the photo folder and routes the result. Background and sticker calls are
     * limited to one per 2 s. A background becomes the current picture's chosen background, a
     * sticker goes to the front of the stored self_sticker list and onto the canvas, and otherwise
     * the file takes over the bean at pos and readbit continues at pos + 1.
     */
    public void savebigbit2local2(final Bitmap bit,final boolean isbg,final int pos, final String file,final boolean isSticker,boolean isPng) {
        if(isbg||isSticker) {
            if(!iscanclick(2000)){
                return;
            }
        }
        String filePath;
        if(isSticker){
            filePath = "stickers//self_sticker/"+System.currentTimeMillis()+Constants.picExtension;
        }else {
            filePath = histagfile + bigpicfile + System.currentTimeMillis() + Constants.picExtension;
        }
        ImageSaver.save(EditorBaseActivity.this, bit,BitmapFileCache.getPhotoDir(),filePath, isPng? Bitmap.CompressFormat.PNG: Bitmap.CompressFormat.JPEG, new ImageSaveListener() {
            @Override
            public void onSaveDone(String outFileName, Uri saveUri) {
                CrashLogger.writeLog("save bigbit2local isSticker: "+isSticker+"  path:"+filePath);
                if(isbg){
                    SimpleStringCache.put(file, outFileName);
                    setChoosePicBg(file, outFileName);
                    dismissLoadDialog();
                }else if(isSticker){
                    Logger.log(outFileName);
                    // The newest sticker goes first in the stored list.
                    String selfSticker= AppConfig.settingsStore.getString("self_sticker","");
                    List<String> list;
                    if(TextUtils.isEmpty(selfSticker)){
                        list=new ArrayList<>();
                    }else {
                        list= AppConfig.gson.fromJson(selfSticker,new TypeToken<ArrayList<String>>(){}.getType());
                    }
                    //在首位添加
                    list.add(0,outFileName);
                    AppConfig.settingsStore.putString("self_sticker", AppConfig.gson.toJson(list));
                    if(stickerView!=null) {
                        stickerView.reloadData(false);
                    }
                    SimpleStringCache.put(file, outFileName);
                    dismissLoadDialog();
                    addLocalSticker(outFileName);
                }else{
                    // stringsFirst, both caches and the bean all move to the saved file.
                    Constants.stringsFirst[pos] = outFileName;
                    if(pos < GalleryActivity.beans.size()){
                        StringCache.putPrimary(GalleryActivity.beans.get(pos).getPath(), outFileName);
                        app.cache.BitmapCache.copyEntry(GalleryActivity.beans.get(pos).getPath(), outFileName);
                        GalleryActivity.beans.get(pos).setPath(outFileName);
                    }
                    readbit(pos + 1);
                }

            }
            @Override
        public void onSavingException(Exception e) {
                Logger.log(BitmapFileCache.getPhotoDir()+" "+filePath);
                errortoast("savebigbit2local2");
                // pos -1 only closes the dialog; any other pos keeps the readbit chain going.
                if(pos != -1) {
                    readbit(pos + 1);
                }else{
                    dismissLoadDialog();
                }
            }
        });
    }
    /**
     * Saves a fetched picture as JPEG named with pos + picnum, points stringsFirst and the bean at
     * it, and continues readbit at pos + 1.
     */
    public void savegooglebitto2local(final Bitmap bit,final int pos) {
        final String path = histagfile + Constants.picPrefix + (pos + picnum) + Constants.picExtension;
        ImageSaver.save(AppConfig.appContext, bit, BitmapFileCache.getPhotoDir(),path, Bitmap.CompressFormat.JPEG, new ImageSaveListener() {
            @Override
            public void onSaveDone(String outFileName, Uri saveUri) {
                // Out of range for the Constants arrays: an error shows and the chain stops here.
                if (pos >= Constants.stringsFirst.length) {
                    errortoast("pos > savefiles.length", errorclick);
                    return;
                }
                Constants.stringsFirst[pos] = outFileName;

                if (pos < GalleryActivity.beans.size()) {
                    StringCache.putPrimary(GalleryActivity.beans.get(pos).getPath(), outFileName);
                    GalleryActivity.beans.get(pos).setPath(outFileName);
                }
                readbit(pos + 1);
            }
            @Override
         public void onSavingException(Exception e) {
                e.printStackTrace();
                errortoast(e, "SavingException", errorclick);
                readbit(pos + 1);
            }
        });
    }

    /*
     * 保存草稿
     */
    public HisListInfo savedraft(boolean showdialog) {
        return savedraft(showdialog, 0);
    }
    /**
     * Stores the JSON for history type pos and commits at once.
     */
    public void savehis(int pos,String path){
        hissp.putString("Save_history"+pos,path);
        // Without a saved draft, a full snapshot also stores the picture list as type 1.
        if(pos==0&& !hassave) {
            hissp.putString("Save_history1", AppConfig.gson.toJson(datas));
        }
        hissp.commit();
    }
/**
 * 显示去水印解锁视图
 * Shows the unlock view for removing the watermark
 */
public void showremovewatermark(int cliclpos){
        // Built once and added to the root, with texts chosen by the request code; below Lollipop
        // nothing shows and the click is only logged.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
        if (unLockWatermarkView == null) {
                unLockWatermarkView = new UnLockWatermarkView(this);
                if (cliclpos==1003){
                        unLockWatermarkView.getNo_ad().setText(R.string.remove_watermark_no_ads);
                        unLockWatermarkView.getWatch_ad().setText(R.string.watch_ads_to_remove);
                }else if (cliclpos==1006){
                        unLockWatermarkView.getNo_ad().setText(R.string.unloacl_tv2speech);
                        unLockWatermarkView.getWatch_ad().setText(R.string.watchad_tv2speech);
                }else if(cliclpos==1007||cliclpos==1008||cliclpos==1009){
                        unLockWatermarkView.getNo_ad().setText(R.string.unlock_all_features);
                        unLockWatermarkView.getWatch_ad().setText(R.string.unlock_once);
                }
                unLockWatermarkView.getSave().setOnClickListener(view -> onUnlockAdClick(cliclpos,view));
                unLockWatermarkView.getProiv().setOnClickListener(view -> onWatermarkUnlockClick(view));
                unLockWatermarkView.setOnClickListener(view -> closeUnLockWatermarkView(view));
                if(rootview==null){
                        rootview=findViewById(R.id.rootview);
                }
                rootview.addView(unLockWatermarkView);
        }
        ViewFader.show(unLockWatermarkView);
}
        CrashLogger.writeLog("editor-clickwatermark");
}

    /** 按小屏宽度缩放渲染尺寸后启动OpenGL线程 */
    public void setopenglshow(int w, int h) {
        if (texture != null && texture.getSurfaceTexture() != null) {
            // A new Surface is made only when none exists or AppConfig.needNewSurface asks for
            // one.
            if (surface == null || AppConfig.needNewSurface) {
                Logger.log("create surface");
                surface = new Surface(texture.getSurfaceTexture());
            }
            AppConfig.needNewSurface = false;
            // The longer side becomes smallScreenWidth; 1080x1920 with 720 gives 0.375 and
            // 405x720.
            float scale = (float) AppConfig.smallScreenWidth / Math.max(w, h);
            startOpenglThread(surface, (int) (w * scale), (int) (h * scale));
        }
    }

    public void setvideosize(int x,int y){
        if(datascale ==0) {
            datascale = (float) AppConfig.smallScreenWidth / AppConfig.getScreenWidth();
        }
        setvideosize(x,y,false, datascale);
    }
    /**
     * Stores the width over height ratio for pos, e.g. 4000x3000 gives 1.333. A zero side falls
     * back to the image file header, or 1 for videos and unreadable images; positions beyond the
     * beans stay unchanged.
     */
    public void setbitscale(int pos, float x, float y){
        if(x ==0||y ==0){
            if(GalleryActivity.beans!=null&&GalleryActivity.beans.size()>pos){
                GalleryInfoBean bean= GalleryActivity.beans.get(pos);
                if(bean.isIsimg()) {
                        int[] size = BitmapAssets.getImageSize(bean.getPath());
                        if (size == null) {
                            Constants.floatsFirst[pos] = 1;
                        } else {
                            Constants.floatsFirst[pos] = size[0] / (float) size[1];//先记录一个长宽比
                        }
                }else {
                    Constants.floatsFirst[pos] = 1;
                }
            }
            return;
        }
        Constants.floatsFirst[pos] = x/ y;
    }

    public void setIsTran(boolean istran){
        this.istran=istran;
    }

    public void setIsremovewatermark(boolean isremovewatermark){
        this.isremovewatermark=isremovewatermark;
    }

    public void setHasAddMaterial(){
        hasAddMaterial=true;
    }

    /**
     * 底部进度条显示图片的全屏编辑
     */
    public void setPicFullScrenn(ViData vi,boolean isFullScreen,int pos, ViDataSticker sticker){

        float StickerScale = StickerItem.canvasWidth / (float) StickerItem.canvasHeight;//放大区域的比例
        Logger.log("fullScreen  "+isFullScreen);
        vi.setFullScreen(isFullScreen);
        float show;
        if(vi.getRotate()%180==0){
            show=vi.getBitscale();
        }else {
            //旋转90度的
            show=1/vi.getBitscale();
        }
        TransformSticker stickTemp = surfaceView.getDiyStickers().get(pos);
        // Fill scales until the picture covers the canvas: a square picture on a 0.5625 canvas
        // scales by 1 / 0.5625 ≈ 1.78, and fit uses 1. Pictures turned 90 or 270 degrees use the
        // inverse ratio.
        float scale =isFullScreen?(show >= StickerScale ? show / StickerScale : StickerScale / show) :1;
        vi.setShowcenterx(StickerItem.canvasWidth/2);
        vi.setShowcentery(StickerItem.canvasHeight/2);

        // The pan moves the position box to the canvas centre, now that the show centre is reset
        // to the middle.
        float dx = (StickerItem.canvasWidth - vi.getPoswidth()) / 2f-(vi.getPoscx()-vi.getShowcenterx());
        float dy = (StickerItem.canvasHeight - vi.getPosheight()) / 2f-(vi.getPoscy()-vi.getShowcentery());
        stickTemp.getLastPanTransform().setTranslate(dx, dy);
        Logger.log("scale = " + scale);
        stickTemp.getLastScaleTransform().setScale(scale, scale);
        stickTemp.updateMatrix();
        sticker.setMatrix(stickTemp.buildMatrix());
        sticker.checkCentered();
    }
    public void setorderPip(){
        // Rebuilds pips in timeline order from the overlay items, skipping null entries.
        if(pips==null){
            pips=new ArrayList<>();
        }
        pips.clear();
        for (int i=0;i<myadjustbar.getListpip().size();i++) {
            if(myadjustbar.getListpip().get(i)!=null){
            pips.add(((VideoClip) myadjustbar.getListpip().get(i)).getData());
            }
        }
    }
    public void setordereffect(){
        // Same for effects; overlays must not be null.
        overlays.clear();
        for (int i=0;i<myadjustbar.getListeffect().size();i++) {
            if(myadjustbar.getListeffect().get(i)!=null){
            overlays.add(((OverlayItem) myadjustbar.getListeffect().get(i)).getOverlay());
            }
        }
    }

    public void setordermusic(){
        // Same for music, skipping items without audio, then hands the list to info.
        if(info==null){
            return;
        }
        audios.clear();
        CrashLogger.writeLog("addLocalmusic listmusic "+myadjustbar.getListmusic().size());
        for (int i=0;i<myadjustbar.getListmusic().size();i++) {
            if(((AudioItem) myadjustbar.getListmusic().get(i)).getAudio()!=null) {
                audios.add(((AudioItem) myadjustbar.getListmusic().get(i)).getAudio());
            }
        }
        CrashLogger.writeLog("addLocalmusic audios "+audios.size());
        info.setAudiolist(audios);
    }

    /**
     * 设置视频播放状态
     * Sets whether the video is playing
     */
    public void setplay(boolean play){
        // Same state: nothing happens, so YjFfmpegPause is not run twice.
        if(isplay==play){
            return;
        }
        isplay=play;
        // Starting playback with an editing panel open clears the matching timeline selections;
        // with no panel the bar just refreshes. Its scrolling stops either way.
        if(isplay&&myadjustbar!=null){
            if(myadjustbar!=null&&((animationViewtext!=null&&animationViewtext.getVisibility() == View.VISIBLE)
                    ||(editPipOpacity!=null&&editPipOpacity.getVisibility()==View.VISIBLE)
                    ||(editVideoVolumePip!=null&&editVideoVolumePip.getVisibility()==View.VISIBLE)
                    ||(editVideoVolume!=null&&editVideoVolume.getVisibility()==View.VISIBLE)
                     ||(animationView!=null&&animationView.getVisibility() == View.VISIBLE)
                    ||(volume_view!=null&&volume_view.getVisibility() == View.VISIBLE)
                   ||(videoSpeedSeekBar!=null&&videoSpeedSeekBar.getVisibility() == View.VISIBLE)
                    ||(animpicView!=null&&animpicView.getVisibility() == View.VISIBLE)
                    ||(tranview!=null&&tranview.getVisibility() == View.VISIBLE))){
                if(animationViewtext!=null&&animationViewtext.getVisibility() == View.VISIBLE){
                    myadjustbar.clearSelections(false,false,true);
                }else if(editPipOpacity!=null&&editPipOpacity.getVisibility()==View.VISIBLE
                        ||(editVideoVolumePip!=null&&editVideoVolumePip.getVisibility()==View.VISIBLE)
                        ||(editVideoVolume!=null&&editVideoVolume.getVisibility()==View.VISIBLE)
                ){
                    myadjustbar.clearSelections(false,false,false);
                }else if(animationView!=null&&animationView.getVisibility() == View.VISIBLE){
                    myadjustbar.clearSelections(false,false,true);
                }else if((animpicView!=null&&animpicView.getVisibility() == View.VISIBLE)){
                    setIsTran(false);
                    myadjustbar.clearSelections(false,false,false);
                }else if(tranview!=null&&tranview.getVisibility() == View.VISIBLE){
                }else if((volume_view!=null&&volume_view.getVisibility() == View.VISIBLE)
                        ||(videoSpeedSeekBar!=null&&videoSpeedSeekBar.getVisibility() == View.VISIBLE)){
                }else{
                    myadjustbar.postRefresh(true);
                }
            }else {
                myadjustbar.postRefresh(true);
            }
            myadjustbar.stopScrolling();
        }
        if(playbt!=null){
            // The second argument is true when the show time is within 50 of
            // AppConfig.totalDuration.
            playbt.setPlayingAnimated(isplay,
                    AppConfig.totalDuration-50<myadjustbar.getShowtime());//针对在最后时显示直接显示播放图片
        }
        // Acts on the new isplay: stop, restart at the end, or play from the shown or transition
        // time.
        YjFfmpegPause();
        if(editmusicwaveview!=null&&editmusicwaveview.getVisibility()==View.VISIBLE){
            editmusicwaveview.getMysk().setCanPlay(isplay);
        }
    }

    /**
     * Called when all pictures are loaded. The first time it builds the editor through initdatas
     * and surfacedo and sets the pro banner; it then restarts the player at the shown time,
     * playing when forseshow is true.
     */
    public void setscale(boolean forseshow){
        bitready=true;
        if(!iscreate){
            initdatas(StickerItem.canvasWidth, StickerItem.canvasHeight);
            if(datas==null){
                return;
            }
            surfacedo();
            changeProAlertShow();
        }
        outinfo(myadjustbar.getShowtime(), forseshow);
    }

    /**
     * 用用户选择的图片设置当前图片的背景
     */
    public void setChoosePicBg(String file,String outFileName) {
        if(TextUtils.isEmpty(outFileName)){
            ToastUtils.showShort(getText(R.string.errortoast).toString());
            return;
        }
        if(bcview!=null){
            bcview.setshowfile(outFileName);
        }
        final ViData vi=myadjustbar.getshowtimepic();
        if(vi==null){
            return;
        }
        // A chosen picture replaces any preset background: colour black and preset, image and blur
        // indexes -1.
        vi.setBackcolor(Color.BLACK);
        vi.setBgimgpos(-1);
        vi.setBgpos(-1);
        vi.setBlur(-1);
        sendfirebase("piceditbc", "addself");
        CrashLogger.writeLog("piceditbcimg"+outFileName);
        vi.setBackfilename(outFileName);
        if(!TextUtils.isEmpty(outFileName)) {
            vi.setChoosePicName(outFileName);
        }
        if(!TextUtils.isEmpty(file)) {
            vi.setChoosebgfile(file);
        }
        vi. setChoosePic(true);
        vi.setUserPicBg(true);
        changebcpos(vi);
        info.setDatalist(datas);
        outinfo(myadjustbar.getShowtime(), false);
        addhistory(1,AppConfig.gson.toJson(datas),R.string.his_Backgrounds);
    }

    public void setFrame2Visticker(FrameHisInfo bean, ViSticker visticker){
        visticker.setStarttime(bean.getStarttime());
        int stoptime=bean.getStoptime();
        // A stop time of -1 is replaced by AppConfig.totalDuration.
        visticker.setStoptime(stoptime==-1? AppConfig.totalDuration :stoptime);
        visticker.setIsframer(true);
        // Animated frames get an end animation of at most 1000 ms; a 600 ms frame uses all 600.
        if(bean.getAnimtype()!=-1){
            visticker.setAnimendtime(Math.min(1000,visticker.getStoptime()-visticker.getStarttime()));
            visticker.setAnimendpos(bean.getAnimtype());
            visticker.setAnimendpath(-1);
            visticker.setAnimendtype(new int[]{0});
        }
    }
    public void showGuideTutorial(){
        if(canShowGuideTutorial()) {
            guide_tutorial.setVisibility(View.VISIBLE);
        }
    }
    public void showMaterialGuide(){
        // Shown once, to new users.
        if(AppConfig.settingsStore.getBoolean("isNew",false)&&AppConfig.settingsStore.getBoolean(AppConfig.MATERIAL_GUIDE_KEY,true)){
            guideview_video.setVisibility(View.VISIBLE);
            AppConfig.settingsStore.putBoolean(AppConfig.MATERIAL_GUIDE_KEY,false);
        }
    }
    public void showPicErrorDialog(){
        InputDialog inputDialog=new InputDialog(this);
        inputDialog.setIcon(R.drawable.pic_error);
        inputDialog.setTitle(getString(R.string.pic_error));
        inputDialog.setPositiveText(getString(R.string.ok));
        inputDialog.setMessageVisible(false);
        inputDialog.setFooterVisible(false);
        inputDialog.show();
    }
    public void showRequestDialog(String text) {
        // Built once; later calls only show it again and keep the first text.
        if (permissionView == null) {
            permissionView = new PermissionView(this);
            permissionView.getPermission_content().setText(text);
            permissionView.getPermission_cancel().setOnClickListener(view -> dismissPermissionView(view));
            permissionView.getPermission_ok().setOnClickListener(view -> openAppSettings(view));
            permissionView.setOnClickListener(view -> dismissPermissionNotice(view));
            rootview.addView(permissionView);
        } else {
            permissionView.setVisibility(View.VISIBLE);
        }
    }
    /** 计算动画类型并把动画时长限制在图片时长之内 */
    public void setPicAnimalTab(ViData tempallsave,boolean isForce){
        // Runs again only for another picture or when forced. Example: a 2000 ms picture with 1500
        // ms enter and 800 ms exit keeps enter 1500 and exit 500; an enter of 2000 or more takes
        // the whole picture and removes the exit. Tab type: 0 enter or both, 1 exit only, 2 enter
        // ids 1000 to 1499.
        if(oldAnimalTabTag!=tempallsave.getTag()||isForce) {
            oldAnimalTabTag = tempallsave.getTag();
            int type = 0;
            if (tempallsave.getExitAnimationId() != -1
                    && tempallsave.getEnteranimationid() != -1) {
                if (tempallsave.getEnteranimationlength() >= (tempallsave.getStoptime()
                        - tempallsave.getStarttime())) {
                    tempallsave.setEnteranimationlength((tempallsave.getStoptime()
                            - tempallsave.getStarttime()));
                    tempallsave.setExitAnimationLength(0);
                    tempallsave.setExitAnimationId(-1);
                } else if (tempallsave.getEnteranimationlength() + tempallsave.getExitAnimationLength() >= (tempallsave.getStoptime() - tempallsave.getStarttime())) {
                    tempallsave.setExitAnimationLength(tempallsave.getStoptime() - tempallsave.getStarttime() - tempallsave.getEnteranimationlength());
                }
            } else if (tempallsave.getEnteranimationid() == -1
                    && tempallsave.getExitAnimationId() != -1) {
                if (tempallsave.getExitAnimationLength() > (tempallsave.getStoptime() - tempallsave.getStarttime())) {
                    tempallsave.setExitAnimationLength(tempallsave.getStoptime() - tempallsave.getStarttime());
                }
                type = 1;//出场动画
            } else if (tempallsave.getEnteranimationid() != -1) {
                if (tempallsave.getEnteranimationlength() > (tempallsave.getStoptime() - tempallsave.getStarttime())) {
                    tempallsave.setEnteranimationlength((tempallsave.getStoptime() - tempallsave.getStarttime()));
                }
                if (tempallsave.getEnteranimationid() >= 1000 && tempallsave.getEnteranimationid() < 1500) {
                    type = 2;
                }
            }
            animpicView.applySelectionDelayed(tempallsave.getEnteranimationid(),
                    tempallsave.getExitAnimationId(),
                    tempallsave.getEnteranimationlength(),
                    tempallsave.getExitAnimationLength(),
                    type,
                    isForce
            );
        }
    }

    /**
     * Pauses, sends the sticker JSON to the native player at time and marks it with event 3.
     */
    public void changestickerinfo(ViSticker stick, int time) {
        if (stick == null) return;
        setplay(false);
        yjvideolib.setStickerChange(AppConfig.gson.toJson(stick), time);
        stick.setEvent(3);
    }

    /**
     * Serializes info into outinfo, in one form for the project's state before a step and after it
     * (saveallinfo), so the two match when nothing changed: the current frames are written into
     * info first, and the engine's flags (haschange, cmd) go in as false and 0 and are put back
     * after. With a null info, the previous outinfo is returned unchanged.
     */
    public String updataoutinfo() {
        if (info == null) return outinfo;
        outinfo = null;
        info.setFramerInfo(myadjustbar.getFrameInfo());
        boolean isHasChange = info.isHaschange();
        int cmd = info.getCmd();
        info.setCmd(0);
        info.setHaschange(false);
        outinfo = AppConfig.gson.toJson(info);
        info.setCmd(cmd);
        info.setHaschange(isHasChange);
        return outinfo;
    }

    /**
     * Sends one sticker to the native player at the playhead with its tag; image stickers are
     * first scaled to datascale when applyDataScale is set. "NaN" and "Infinity" text in the JSON
     * become 0. Returns the native result.
     */
    private int addSticker(ViSticker data, boolean applyDataScale) {
        if (!data.isIstextImage() && !data.isIsgif() && applyDataScale) {
            data.setscale(datascale);
        }
        String json = AppConfig.gson.toJson(data);
        if (json.contains("NaN")) {
            json = json.replaceAll("NaN", "0");
        }
        if (json.contains("Infinity")) {
            json = json.replaceAll("Infinity", "0");
        }
        setHasAddMaterial();
        return yjvideolib.addStickerItem(json, myadjustbar.getShowtime(),
                data.getTag());
    }

    /**
     * Seeks to time and plays or pauses, once the texture is ready and data exists. When info is
     * marked changed, the data is scaled to datascale, sent as JSON with clearcache 1, scaled back
     * and outinfo refreshed, and the change flag cleared.
     */
    public void YjFfmpegPlay(int time, boolean play) {
        if (isover) {
            return;
        }
        if (textureready && info != null && datas != null) {

            int cmd = info.getCmd();

            // The length always follows AppConfig.outlenth.
            if (info.getTotallength() != AppConfig.outlenth) {
                info.setTotallength(AppConfig.outlenth);
            }
            if (TextUtils.isEmpty(outinfo)) {
                info.setCmd(0);
            }
            // cmd 100 survives the reset above.
            if (cmd == 100) {
                info.setCmd(cmd);
            }
            if (info.isHaschange()) {
                sktime = -1;
                changeDataScale(false);
                info.setClearcache(1);
                yjvideolib.YjAddJsonPara(AppConfig.gson.toJson(info));
                changeDataScale(true);
                updataoutinfo();
                info.setTotallength(AppConfig.outlenth);
                info.setHaschange(false);
                info.setClearcache(0);
            }

            // The surface is created lazily from the texture.
            if (surface == null && texture != null) {
                if (texture.getSurfaceTexture() != null) {
                    surface = new Surface(texture.getSurfaceTexture());
                }
            }

            dosk(time);

            if (play) {// 如果需要播放
                // Start position and wall clock feed the stall check of the progress loop.
                starttime = time;
                startclick = System.currentTimeMillis();
                yjvideolib.YjFfmpegPlay();
                isplay = true;
            } else {
                setplay(false);
            }
        }
    }

    public int dosk(int time) {
        // Clamped to 0..outlenth: -20 gives 0, and 9500 with outlenth 9000 gives 9000.
        sktime = Math.min(Math.max(0, time), AppConfig.outlenth);
        yjvideolib.YjFfmpegSeek(sktime);
        return sktime;
    }

    public void outinfo(int time) {
        // Plays after restarting.
        outinfo(time, true);
    }

    /**
     * The player is stopped only when it reports a played time of 0 or more, and is then restarted
     * at time. The PRO banner first follows the pictures as sent.
     */
    public void outinfo(int time, boolean play) {
        changeProAlertShow();
        getScalemin(AppConfig.outlenth);
        timetv2.setText(AppConfig.formatDuration(AppConfig.outlenth));
        if (textureready) {
            if (yjvideolib.YjGetFfmpegPlayedTime() >= 0)
                YjFfmpegStop();
            YjFfmpegPlay(time, play);
            if (playbt != null)
                playbt.setPlayingAnimated(play, AppConfig.outlenth - 50 < myadjustbar.getShowtime());
        }
    }

    public HisListInfo savedraft(int cur) {
        return savedraft(false, cur);
    }

    /**
     * Records one undo step: info is the JSON after, his the JSON before, taken from hissp when
     * empty; identical texts record nothing. Redo steps past the cursor are removed with their
     * stored keys, the step appended, the cursor moved to the end, the after-text kept as the next
     * before-text and the matching draft part saved. Type 6 also updates info's frame data.
     */
    public void addhistory(int type, String info, String his, int showt) {
        if (history == null) {
            return;
        }
        if (type == 6) {
            this.info.setFramerInfo(info);
        }
        if (TextUtils.isEmpty(his)) {
            his = gethis(type);
        }
        if (info.equals(his)) {
            return;
        }
        HistoryStore hiss = new HistoryStore();
        hiss.setKind(type);
        hiss.saveFirst(info);// 新增或者修改后的结果
        hiss.saveSecond(his);// 之前的结果
        hiss.setCursor(showt);
        // Example: 5 steps with 2 undone (hisnum 3) remove steps 4 and 3, then appending leaves 4
        // steps and hisnum 4.
        if (hisnum != history.size()) {
            for (int i = history.size() - 1; i >= hisnum; i--) {
                HistoryStore temp = history.remove(i);
                AppConfig.settingsStore.remove(temp.getFirstKey());
                AppConfig.settingsStore.remove(temp.getSecondKey());
            }
        }
        history.add(hiss);
        hisnum = history.size();
        checkhisbt();
        savehis(type, info);
        savedraft(type);
    }

    /**
     * Closes the editor. With a target class it opens that activity without animation and shows
     * the draft toast; without one it detaches listeners and clears every queued handler message.
     * Both paths stop the player and finish.
     */
    public void dofinish(Class<?> cls) {
        isdestory = true;
        if (editmusicwaveview != null)
            editmusicwaveview.getMysk().release();
        EditorActivity.selectMusicBean = null;

        if (cls != null) {
            useanimfinish = false;
            BitmapGroupCache.release();
            startActivity(new Intent(this, cls));
            overridePendingTransition(0, 0);
            ToastUtils.showShort(getResources().getString(R.string.save_to_draft));
        } else {
            VideoThumbs.stopRequested = true;
            AppConfig.appContext = getApplicationContext();
            BitmapGroupCache.setListener(null);
            if (recorderView != null)
                recorderView.release();

            if (myadjustbar != null)
                myadjustbar.setOntouch(null);
            handler.removeCallbacksAndMessages(null);
        }
        YjFfmpegStop();
        if (adrl != null)
            adrl.removeAllViews();

        CrashLogger.writeLog("editor-close");

        // The thumbnail pool is stopped unless the editor was reopened by a new intent.
        if (!isNewIntent) {
            VideoThumbs.stopPool();
            isNewIntent = false;
        }
        hassave = false;
        finish();
    }

    /**
     * Creates the canvas sticker for a picture or clip. The transform centres the position box,
     * offsets it by the saved centre and scales so the larger shown side matches the larger box
     * side. Returns null with no sticker when data is null or its ratio is 0.
     */
    public ViDataSticker addpicstickers(final ViData data, boolean needFit, boolean setconer) {
        if (data == null || data.getBitscale() == 0) return null;
        ViDataSticker temp;
        temp = new ViDataSticker(data);
        temp.setListener(picmove);
        if (data.isPip()) {
            temp.setType("pip");
        } else {
            temp.setType("fordiy");
            if (data.getMaskid() != -1) {
                temp.computeMaskScale();
            }
        }
        Matrix angleSx = new Matrix(), moveSx = new Matrix(), scaleSx = new Matrix();
        int scalewidth = Math
                .max(StickerItem.canvasWidth, StickerItem.canvasHeight);
        float scalewidthes = scalewidth;
        if (hisListInfo != null && hisListInfo.isExamplVideo()) {
            scalewidthes = Math.max(hisListInfo.getScw(), hisListInfo.getSch());
        }
        // Example: shown 1080x608 over a 540x304 box gives 2.
        float scales = Math.max(data.getShowwidth(), data.getShowheight()) / Math.max(data.getPoswidth(), data.getPosheight());
        float xx = data.getPoscx() - data.getShowcenterx(), yy = data.getPoscy() - data.getShowcentery();
        float translationx = (StickerItem.canvasWidth - data.getPoswidth()) / 2.0f - xx, translationy = (StickerItem.canvasHeight - data.getPosheight()) / 2.0f - yy;

        // Rescale positions saved for a different canvas size
        if (scalewidth != scalewidthes && !needFit) {
            // Example: a draft made on 1440x2560 opened on 1080x1920 gives 1920 / 2560 = 0.75 for
            // positions, sizes and scale; only example videos supply the old canvas size here.
            float tttt = scalewidth / scalewidthes;
            data.setPoscx(data.getPoscx() * tttt);
            data.setPoscy(data.getPoscy() * tttt);
            data.setscale(tttt, StickerItem.canvasWidth, StickerItem.canvasHeight);

            xx = data.getPoscx() - data.getShowcenterx();
            yy = data.getPoscy() - data.getShowcentery();
            translationx = (StickerItem.canvasWidth - data.getPoswidth()) / 2.0f - xx;
            translationy = (StickerItem.canvasHeight - data.getPosheight()) / 2.0f - yy;
            data.setPoswidth(data.getPoswidth() * tttt);
            data.setPosheight(data.getPosheight() * tttt);
            scales = scales * tttt;
        }
        moveSx.postTranslate(translationx, translationy);
        // Rotation is applied only when setconer is true.
        if (setconer) {
            angleSx.postRotate(data.getRotate());
        }
        scaleSx.postScale(scales, scales);

        if (surfaceView == null) {
            surfaceView = findViewById(R.id.stickerview);
        }
        surfaceView.addSticker(temp, angleSx, moveSx, scaleSx);
        return temp;
    }


    /**
     * Adds a text sticker from its bitmap, or from a given ViSticker (stickers2), which is then
     * not sent to native again. The bitmap was drawn at 0.8, so the scale is divided by 0.8 and
     * the translation moved by 10 % of the size: width 500 gives (500 - 400) / 2 = 50.
     */
    public SequenceSticker addTextSticker(Bitmap bmp, int[] xy, String type, TextInfoBean textinfo, ViSticker stickers2) {
        ViSticker stickers;
        if (stickers2 == null) {
            stickers = getTextViSticker(bmp, textinfo);
        } else {
            stickers = stickers2;
        }

        if (xy == null) {
            // Default size is the bitmap's.
            xy = new int[]{bmp.getWidth(), bmp.getHeight()};
        }
        try {
            noselectsticker();
            SequenceSticker textSticker = new SequenceSticker(stickers, textinfo.width);
            if (!TextUtils.isEmpty(type)) {
                textSticker.setType(type);
            }
            textSticker.setListener(picmove);
            textSticker.setFlag(true);
            Matrix angleSx = new Matrix(), moveSx = new Matrix(), scaleSx = new Matrix();
            float scale = textinfo.scale / 0.8f;
            scaleSx.setScale(scale, scale);
            float translationx = textinfo.translationX + (textinfo.width - (textinfo.width * 0.8f)) / 2,
                    translationy = textinfo.translationY + (textinfo.height - (textinfo.height * 0.8f)) / 2;
            moveSx.setTranslate(translationx, translationy);
            angleSx.setRotate(textinfo.rotate);
            seletedSticker = textSticker;

            if (surfaceView == null) {
                surfaceView = findViewById(R.id.stickerview);
            }
            textSticker.setSize2(xy[0], xy[1]);
            TransformSticker temp = surfaceView.addSticker(textSticker, angleSx, moveSx, scaleSx);
            if (surfaceView.getVisibility() != View.VISIBLE)
                surfaceView.setVisibility(View.VISIBLE);
            surfaceView.resetStickers();
            float[] value = new float[9];
            ViSticker sticker = temp.getSticker().getSticker();
            // The saved partial transforms let addhissticker rebuild this placement later.
            if (sticker != null) {
                temp.getTransformMatrix().lastRotateTransform.getValues(value);
                sticker.setValuer(value);
                value = new float[9];
                temp.getTransformMatrix().lastScaleTransform.getValues(value);
                sticker.setValues(value);
                value = new float[9];
                temp.getTransformMatrix().lastPanTransform.getValues(value);
                sticker.setValuet(value);
            }
            if (this.stickers == null) {
                this.stickers = new ArrayList<>();
            }
            float[] matrixValues = new float[9];
            temp.buildMatrix().getValues(matrixValues);
            double radians = Math.atan2(matrixValues[Matrix.MSKEW_X],
                    matrixValues[Matrix.MSCALE_X]);// 获取旋转角度
            textSticker.onAlphaChanged((float) (radians * 180 / Math.PI));

            this.stickers.add(stickers);
            myadjustbar.addSticker(stickers);
            resetstickerinfo(temp, -1);
            if (stickers2 == null) {
                addSticker(stickers);
            }
            // One type 4 step with the full sticker list.
            addhistory(4, AppConfig.gson.toJson(this.stickers), R.string.his_stickertextadd);

            handler.post(() -> refreshSurfaceView());

            sb.setLength(0);
            sb.append("addTextsticker: ");
            sb.append(stickers.getTextInfoBean().getNormalText());
            CrashLogger.writeLog(sb.toString());
            sb.setLength(0);
            return textSticker;
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.writeLog(e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Splits the selected item at the playhead. Clips need more than 100 ms on each side, other
     * items at least 500 ms; a picture at 1000 to 4000 can be split between 1500 and 3500.
     */
    public void split(TimelineItem selectItem, boolean isPIP) {
        if (selectItem == null) {
            return;
        }
        int progress = myadjustbar.getShowtime();
        if (isPIP) {
            if (progress > selectItem.getStartTime() + 100
                    && progress < selectItem.getStopTime() - 100) {

            } else {
                ToastUtils.showShortResource(R.string.split_errortime);
                return;
            }
        } else {
            if (progress < selectItem.getStartTime() + 500
                    || progress > selectItem.getStopTime() - 500) {
                ToastUtils.showShortResource(R.string.split_errortime);
                return;
            }
        }

        if (selectItem instanceof AdjustPicItem) {
            // Project before the split for the undo step; the second half is inserted after the
            // first with its own canvas sticker, and the playhead moves 100 ms into it.
            String info = updataoutinfo();
            AdjustPicItem item = (AdjustPicItem) selectItem;
            ViData data = item.getVideoData();
            int index = datas.indexOf(data);
            ViData data2 = data.split(progress);
            AdjustPicItem dataitem = new AdjustPicItem();
            dataitem.bind(data2);
            datas.add(index + 1, data2);
            item.refreshDuration();
            // Stickers bound to the original picture are detached before the second half is
            // inserted.
            myadjustbar.detachStickersOf(data);
            myadjustbar.insertPic(dataitem, index + 1);
            this.info.setDatalist(datas);

            if (hisListInfo != null && hisListInfo.isExamplVideo()) {
                addpicstickers(data, true, false);
            } else {
                addpicstickers(data2);
            }
            saveallinfo(info, R.string.his_split);
            progress += 100;
            outinfo(progress, false);
            myadjustbar.invalidate();
            sendfirebase("split", "AdjustpicItem");
            TouchEffects.enableClickable(editPicSelfView.getDelll());
        } else if (selectItem instanceof VideoClip) {
            // A clip's second half becomes a new overlay; the playhead moves 50 ms back into the
            // first half.
            ViData data = ((VideoClip) selectItem).getData().split(progress);
            addpicstickers(data);
            VideoClip dataItem = new VideoClip(myadjustbar.getDelItem());
            dataItem.bindData(data);
            myadjustbar.addOverlay(dataItem);
            setorderPip();
            info.setCmd(0);
            info.setInvideolist(pips);
            progress -= 50;
            outinfo(progress, false);
            myadjustbar.setShowtimeOnly(progress);
            Logger.log(AppConfig.gson.toJson(pips));
            addhistory(8, AppConfig.gson.toJson(pips),
                    R.string.his_split);
            sendfirebase("split", "AdjustPipitem");

        } else if (selectItem instanceof StickerClip) {
            ViSticker viSticker = ((StickerClip) selectItem).getSticker();
            // Sticker halves are split in the native player too; a -1 result is only logged.
            ViSticker viSticker2 = viSticker.split(progress);
            addhissticker(viSticker2, false);
            stickers.add(viSticker2);
            int time = yjvideolib.splitStickerItem(
                    AppConfig.gson.toJson(viSticker),
                    AppConfig.gson.toJson(viSticker2),
                    myadjustbar.getShowtime());
            if (time == -1) {
                Logger.log("native split fail");
            }
            info.setStickerlist(stickers);
            outinfo(progress, false);// 刷新播放器
            addhistory(4, AppConfig.gson.toJson(stickers),
                    R.string.his_split);
            sendfirebase("split", "AdjustStickeritem");
        } else if (selectItem instanceof PlainOverlayItem) {
            ViOverlay overlay = ((PlainOverlayItem) selectItem).getOverlay();
            int index = overlays.indexOf(overlay);
            ViOverlay overlay2 = overlay.split(progress);
            overlays.add(index + 1, overlay2);
            myadjustbar.buildOverlayItem(overlay2);
            setordereffect();
            info.setOverlaylist(overlays);
            outinfo(progress, false);
            addhistory(3, AppConfig.gson.toJson(overlays),
                    R.string.his_split);
            sendfirebase("split", "AdjustEffectItem");
        } else if (selectItem instanceof WaveformClip) {
            // Music: the second half is added and the list reordered.
            AudioItem item = (WaveformClip) selectItem;
            ViAudio audio = item.getAudio();
            if (audio != null) {
                ViAudio audio2 = audio.split(progress);
                myadjustbar.addMusic(audio2, false);
                setordermusic();
                outinfo(progress, false);
                addhistory(2, AppConfig.gson.toJson(audios),
                        R.string.his_split);
                sendfirebase("split", "AdjustmusicItem");
            }
            // Keeps the first half selected.
            myadjustbar.setSelmusicitem(item);
        } else if (selectItem instanceof FrameItem) {
            // Frames: the old frame ends at the split point and a new one with the same id and
            // animation covers the rest; splitframe records the history.
            FrameItem frameItem = (FrameItem) selectItem;
            FrameHisInfo frameHisInfo = new FrameHisInfo(frameItem.getFrame().getId());
            frameHisInfo.setStoptime(frameItem.getFrame().getStoptime());
            frameItem.getFrame().setStoptime(progress);
            frameHisInfo.setStarttime(progress);
            frameHisInfo.setAnimtype(frameItem.getFrame().getAnimtype());
            addFrame(frameHisInfo, null);
        }
        myadjustbar.invalidate();
    }

    /**
     * Frame splits use the 500 ms rule and record a type 6 step with the list before.
     */
    public void splitframe() {
        if (!iscanclick()) return;
        if (myadjustbar.getSelFrameItem() == null) return;
        String his = myadjustbar.getFrameInfo();
        sendfirebase("frame", "split");
        CrashLogger.writeLog("splitframe");
        split(myadjustbar.getSelFrameItem(), false);
        myadjustbar.invalidate();
        addhistory(6, myadjustbar.getFrameInfo(), his, R.string.frame);
        info.setHaschange(true);
        outinfo(myadjustbar.getShowtime(), false);
    }

    public void startOpenglThread(Surface surface, int width, int height) {
        // Started on the UI thread.
        runOnUiThread(() -> yjvideolib.StartOpenglThread(surface, width, height));
    }

    public void stopRecord() {
        if (recorderView != null && recorderView.getVisibility() == View.VISIBLE) {
            recorderView.detach();
        }
    }

    private void addPipSticker(ViData viData, boolean resetInfo) {
    }

    /**
     * Builds the editor data for a canvas of w by h; setscale calls it while iscreate is false.
     */
    public abstract void initdatas(int w, int h);

    /**
     * Subclass step run once the data exists or after the GL thread restarts.
     */
    public abstract void surfacedo();

    /**
     * Places an image-list sticker of display width width at (offx, offy). Example: width 480 from
     * a 960 px source gives scale 0.5 and offset -240 - 240 = -480. Returns null on any exception.
     */
    public TransformSticker addSticker(final ArrayList<String> uriList, float offx, float offy, final float width, ViSticker childSticker) {
        TransformSticker addstickerview = null;

        try {
            noselectsticker();

            SequenceSticker paramStickerItem = new SequenceSticker(childSticker, (int) width);
            //设置列表播放
            paramStickerItem.setFlag(true);
            paramStickerItem.setImagePaths(uriList);
            paramStickerItem.setSticker(childSticker);

            // 初始化平移,缩放,旋转 矩阵
            Matrix rotateMatrix = new Matrix();
            Matrix transMatrix = new Matrix();
            Matrix scaleMatrix = new Matrix();

            TransformSticker transformSticker;

            // 设置 初始缩放
            float bitwi;
            if (TextUtils.isEmpty(childSticker.getSplitJson())) {
                // Without sprite data the first image is decoded to read its width; sprites take
                // it from split info.
                Bitmap bitmap = BitmapCache.decodeBitmap(uriList.get(0));
                bitwi = bitmap.getWidth();
            } else {
                bitwi = childSticker.getSplitInfo()[0];
            }
            float scale = width / bitwi;
            stickerscale = scale;

            scaleMatrix.postScale(scale, scale);
            offset = -width / 2.0F - (bitwi - width) / 2.0F;
            transMatrix.postTranslate(offx + offset, offy + offset);

            seletedSticker = paramStickerItem;
            transformSticker = surfaceView.addSticker(paramStickerItem, rotateMatrix, transMatrix, scaleMatrix);

            float[] mValue = new float[9];
            transformSticker.getTransformMatrix().lastRotateTransform.getValues(mValue);
            transformSticker.getSticker().getSticker().setValuer(mValue);

            float[] nValue = new float[9];
            transformSticker.getTransformMatrix().lastScaleTransform.getValues(nValue);
            transformSticker.getSticker().getSticker().setValues(nValue);

            float[] jValue = new float[9];
            transformSticker.getTransformMatrix().lastPanTransform.getValues(jValue);
            transformSticker.getSticker().getSticker().setValuet(jValue);

            paramStickerItem.setListener(picmove);
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            surfaceView.resetStickers();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    surfaceView.invalidate();
                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);
                }
            });

            addstickerview = transformSticker;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return addstickerview;
    }

    public void showYoucollage() {
    }


    public void changeDataScale(float scale, boolean restore) {
        changeDataScale(scale, restore, false);
    }

    public void changeDataScale(float scale, boolean restore, boolean adjustdata) {
        // A zero scale is rejected before any item changes. When restore is true, every item is restored
        // no matter what scale is passed.
        if (scale == 0) {
            errortoast("changeDataScale scale==0");
            return;
        }
        // datas must be non-null here.
        for (ViData data : datas) {
            if (restore) {
                data.rebackscale();
            } else if (adjustdata) {
                data.setscale(scale, info.getWidth(), info.getHeight());
            } else {
                data.setscale(scale, StickerItem.canvasWidth, StickerItem.canvasHeight);
            }
        }
        if (pips != null) {
            for (ViData data : pips) {
                if (restore) {
                    data.rebackscale();
                } else {
                    data.setscale(scale, StickerItem.canvasWidth, StickerItem.canvasHeight);
                }
            }
        }
    }

    /**
     * Stickers are collected first and removed together so the list does not change while being
     * iterated.
     */
    public  void removePip(int pipTag) {
        if (surfaceView == null) {
            return;
        }
        CrashLogger.writeLog("removePip");
        List<TransformSticker> guide = new ArrayList<TransformSticker>();
        for (TransformSticker pipSticker : surfaceView.getPipStickers()) {
            Logger.log("pipSticker.getSticker().getTag() = " + pipSticker.getSticker().getTag());
            Logger.log("tag= " + pipTag);
            if (pipSticker.getSticker().getTag() == pipTag) {
                guide.add(pipSticker);
            }
        }
        surfaceView.getPipStickers().removeAll(guide);
        guide.clear();
    }


    public void removeFrame(FrameItem item) {
        Logger.log("item == null " + (item == null));
        if (item == null) {
            return;
        }
        Logger.log("removeFrame");
        removeFrame(item.getTagId());
        myadjustbar.removeFrame(item);
    }


    /**
     * A draft holds either one frame tag, placed from time 0, or a list of frames.
     */
    public  void changeFrameByHis(HisListInfo info) {
        if (info.getFrametag() != -1) {
            FrameHisInfo hisinfo = new FrameHisInfo(info.getFrametag());
            hisinfo.setStarttime(0);
            addFrame(hisinfo, null);
        } else if (!TextUtils.isEmpty(info.getFrameinfo())) {
            ArrayList<FrameHisInfo> hisinfo = AppConfig.gson.fromJson(info.getFrameinfo(), new TypeToken<ArrayList<FrameHisInfo>>() {
            }.getType());
            for (FrameHisInfo h : hisinfo) {
                if (h.getId() >= 0)
                    addFrame(h, null);
            }
        }
        myadjustbar.invalidate();
    }
    public  void removeFrame(int tag) {
        if (surfaceView == null) {
            return;
        }
        CrashLogger.writeLog("removeFrame");
        List<TransformSticker> guide = new ArrayList<TransformSticker>();
        for (TransformSticker framerSticker : surfaceView.getFramerStickers()) {
            if (((FrameSticker) framerSticker.getSticker()).getFrameInfo().getTag() == tag) {
                guide.add(framerSticker);
            }
        }
        surfaceView.getFramerStickers().removeAll(guide);
        guide.clear();
    }
    /**
     * Built once; below Lollipop nothing shows and the click is only logged.
     */
    public void showremovewatermark() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (unLockProAdCard == null) {
                unLockProAdCard = new UnLockProAdCard(this);
                unLockProAdCard.getSave().setOnClickListener(v -> onWatermarkAdClick(v));
                unLockProAdCard.getProiv().setOnClickListener(v -> onWatermarkProClick(v));
                unLockProAdCard.getUnlock_pro_root().setOnClickListener(v -> closeUnLockProAdCard(v));
                if (rootview == null) {
                    rootview = findViewById(R.id.rootview);
                }
                rootview.addView(unLockProAdCard);
            }
            ViewFader.show(unLockProAdCard);
        }
        CrashLogger.writeLog("editor-clickwatermark");
    }



    /**
     * Adds a sprite-sheet sticker of side (canvasWidth + canvasHeight) / 8 at the centre, e.g.
     * (1080 + 1920) / 8 = 375, from the playhead for maxDurationLimit capped at the total length.
     * Without valid sprite data nothing is added.
     */
    public void addSticker(String local_path, int framelength, String spriteJson, String sticker_bg_bit) {
        final ViSticker data = new ViSticker();
        float sticker_size = (StickerItem.canvasWidth + StickerItem.canvasHeight) / 8;
        data.setWidth(sticker_size);
        data.setHeight(sticker_size);
        int centerx = surfaceView.getWidth() / 2;
        int centery = surfaceView.getHeight() / 2;
        data.setCenterx(centerx);
        data.setCentery(centery);
        data.setFramelength(framelength);
        ArrayList<String> localpathm = new ArrayList<>();
        localpathm.add(local_path);
        data.setUrilist(Easyuri.getlist(localpathm));
        data.setStarttime(myadjustbar.getShowtime());
        data.setStoptime(Math.min(myadjustbar.getShowtime() + AppConfig.maxDurationLimit, info.getTotallength()));
        data.setShowbit(sticker_bg_bit);
        int[] splitinfo;

        splitinfo = AppConfig.loadSpriteFrames(spriteJson);
        if (splitinfo == null) {
            errortoast("出问题了" + spriteJson);
            return;
        }
        data.setSplitInfo(splitinfo);
        data.setSplitJson(spriteJson);

        TransformSticker addstickerview = addSticker(localpathm, StickerItem.canvasWidth / 2, StickerItem.canvasHeight / 2, sticker_size, data);
        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        stickers.add(data);
        myadjustbar.addSticker(data);
        resetstickerinfo(addstickerview, -1);
        // The history snapshot is taken once the new sticker is in the list with its place, using
        // type 4, the same type savedraft uses for stickers.
        addhistory(4, AppConfig.gson.toJson(stickers), R.string.his_stickeradd);

        // Sent to native without rescale, since the placement is already written.
        addSticker(data, false);
        surfaceView.invalidate();
    }


    /**
     * Adds an image-list sticker like the sprite version. With resetInfo the placement is written
     * first and native gets it unscaled; without, native gets it scaled to datascale. The first
     * image doubles as preview when none is given.
     */
    public void addSticker(ArrayList<String> local_path, boolean resetInfo, int framelength, String sticker_bg_bit) {
        final ViSticker data = new ViSticker();
        float sticker_size = (StickerItem.canvasWidth + StickerItem.canvasHeight) / 8;
        data.setWidth(sticker_size);
        data.setHeight(sticker_size);
        int centerx = surfaceView.getWidth() / 2;
        int centery = surfaceView.getHeight() / 2;
        data.setCenterx(centerx);
        data.setCentery(centery);
        data.setFramelength(framelength);
        ArrayList<String> localpathm = new ArrayList<>();
        for (int i = 0; i < local_path.size(); i++)
            localpathm.add(i, local_path.get(i));
        data.setUrilist(Easyuri.getlist(localpathm));
        data.setStarttime(myadjustbar.getShowtime());
        data.setStoptime(Math.min(myadjustbar.getShowtime() + AppConfig.maxDurationLimit, info.getTotallength()));
        if (TextUtils.isEmpty(sticker_bg_bit)) {
            sticker_bg_bit = local_path.get(0);
        }
        data.setShowbit(sticker_bg_bit);

        TransformSticker addstickerview = addSticker(local_path, StickerItem.canvasWidth / 2, StickerItem.canvasHeight / 2, sticker_size, data);

        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        stickers.add(data);
        myadjustbar.addSticker(data);
        if (resetInfo) {
            resetstickerinfo(addstickerview, -1);

            addSticker(data, false);
        } else {
            addSticker(data);
        }
        addhistory(4, AppConfig.gson.toJson(stickers), R.string.his_stickeradd);
        surfaceView.invalidate();
    }

    /**
     * Adds a frame: the timeline item first, then a border behind the images unless it goes in
     * front, then each image sequence.
     */
    public void addFrame(FrameHisInfo frameinfo, FrameInfo info) {
        //先添加记录
        addFrameItem = myadjustbar.addFrameHistory(frameinfo);
        if (info == null)
            info = FramerLayouts.getInstance().findFrameById(frameinfo.getId());
        ArrayList<FrameStickerBean> frameStickerBeans = info.getStickers();
        Logger.log(AppConfig.gson.toJson(info));
        if (frameStickerBeans == null) {
            Logger.log("frameStickerBeans==null  tag= " + frameinfo.getId());
            CrashLogger.writeLog("error: frameStickerBeans==null" + " tag= " + frameinfo.getId());
            return;
        }
        if (info.getBorders() != null && !info.isBorderFront()) {
            FrameSticker framerSticker = new FrameSticker(info.getBorders(), surfaceView.getWidth(), frameinfo);
            framerSticker.setType("framer");
            surfaceView.addSticker(framerSticker, new Matrix(), new Matrix(), new Matrix());
        }

        // Scale is the short over the long side of the chosen aspect, 0.5625 for 16:9; aspects not
        // in the layout's list are held at 0.8 or more.
        float scale = ((float) ScaleChooserView.getposw() / (float) ScaleChooserView.getposh());
        if (scale > 1) {
            scale = 1f / scale;
        }
        boolean isbase = false;
        for (int j = 0; info.getScales() != null && j < info.getScales().length; j++) {
            if (ScaleChooserView.getSelpos() == info.getScales()[j]) {
                isbase = true;
                break;
            }
        }
        if (!isbase) {
            scale = Math.max(0.8f, scale);
        }
        sendfirebase("frameinfo", "frame_" + frameinfo.getTag());
        for (FrameStickerBean stickbean : frameStickerBeans) {
            // With a total time each image shows totalTime / count, e.g. 2000 ms over 20 images is
            // 100 ms; otherwise the layout's interval.
            if (info.getTotalTime() != -1) {
                addframersticker(stickbean, info.getTotalTime() / stickbean.getPaths().length, scale, info.isOnline(), frameinfo);
            } else {
                addframersticker(stickbean, info.getInterval(), scale, info.isOnline(), frameinfo);
            }
        }
        if (info.getBorders() != null && info.isBorderFront()) {
            FrameSticker framerSticker = new FrameSticker(info.getBorders(), surfaceView.getWidth(), frameinfo);
            framerSticker.setType("framer");
            surfaceView.addSticker(framerSticker, new Matrix(), new Matrix(), new Matrix());
        }
        surfaceView.invalidate();

    }
    private  void setvideosize(int first, int sencond, boolean isMax, float vscale) {
        // isMax sets the exact size; otherwise the longer side becomes smallScreenWidth, 1080x1920
        // with 720 giving 405x720, and squares get smallScreenWidth on both sides.
        if (first <= 0 || sencond <= 0) {
            return;
        }

        if (isMax) {
            yjvideolib.setVideosize(first, sencond);
        } else {
            if (first == sencond) {
                yjvideolib.setVideosize(AppConfig.smallScreenWidth, AppConfig.smallScreenWidth);
            } else {
                float h_scale = (float) AppConfig.smallScreenWidth / (float) Math.max(first, sencond);
                yjvideolib.setVideosize((int) (first * h_scale), (int) (sencond * h_scale));
            }
        }
    }


    /******
     *
     * @param histype_save 所有保存草稿的方式
     */
    public HisListInfo savedraft(boolean isneed_uild_show, int histype_save) {
        // Writes the draft list entry for histag; histype_save chooses which parts are written.
        if (TextUtils.isEmpty(histag)) {
            return null;
        }
        if (isover || datas == null || datas.size() == 0) {
            if (isneed_uild_show) {
                errortoast(" savedraft isover " + isover + " datas isempty=" + (datas == null || datas.size() == 0));
            }
            return null;
        }
        ArrayList<HisListInfo> exportshowlist = app.util3.HistoryStore.loadHistory();
        HisListInfo vinfo_data = null;
        // The entry is taken out of the stored list so it can be put back first.
        if (hassave && AppConfig.isNotEmpty(exportshowlist)) {
            //历史记录 存在  先删除
            for (HisListInfo vhof : exportshowlist) {
                if (vhof.getHistag().equals(histag)) {
                    vinfo_data = vhof;
                    break;
                }
            }
            if (vinfo_data != null) {
                exportshowlist.remove(vinfo_data);
            }
        } else {
            if (exportshowlist == null) {
                exportshowlist = new ArrayList<>();
            }
            //历史记录不存在  先添加
            if (exportshowlist.size() > 0)
                for (HisListInfo vhof : exportshowlist) {
                    if (vhof.getHistag().equals(histag)) {
                        vinfo_data = vhof;
                        break;
                    }
                }
            if (vinfo_data == null) {
                vinfo_data = new HisListInfo();
                vinfo_data.setHistag(histag);
            } else {
                exportshowlist.remove(vinfo_data);
            }
        }
        // Reached only when a saved draft must exist but none matches.
        if (vinfo_data == null) {
            errortoast("savedraft info == null");
            return null;
        }
        vinfo_data.setTextc(info.isTextc());
        // New drafts are named by day and a per-day counter, yyyyMMdd-03 for the third.
        if (TextUtils.isEmpty(vinfo_data.getName())) {
            int days = AppConfig.settingsStore.getInt(AppConfig.formatNowByType(AppConfig.dateOnlyFormatCode), 1);
            AppConfig.settingsStore.putInt(AppConfig.formatNowByType(AppConfig.dateOnlyFormatCode), days + 1);
            String longDateHour = AppConfig.getChineseDateFormat("yyyyMMdd").format(new java.util.Date());
            if (days < 10) {
                vinfo_data.setName(longDateHour + "-" + "0" + days);
            } else {
                vinfo_data.setName(longDateHour + "-" + days);
            }
        }
        // The update time shows in the draft list.
        String currentInstallVersionName = AppConfig.getChineseDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        vinfo_data.setUpdateTime(currentInstallVersionName);
        vinfo_data.setToltime(AppConfig.totalDuration);
        vinfo_data.setMaxnum(AppConfig.selectedIndex);
        vinfo_data.setScw(StickerItem.canvasWidth);
        vinfo_data.setSch(StickerItem.canvasHeight);
        vinfo_data.setPicnum(picnum);
        // Canvas size, picture count, next video id and version are stored with the entry.
        vinfo_data.setVideotag(BitmapGroupCache.nextId);
        vinfo_data.setVersioncode(AppConfig.getVersionCode());
        vinfo_data.setShowuri(datas.get(0).getLocaluri());
        vinfo_data.setCode(useversion);
        if (isneed_uild_show) {
            if (TextUtils.isEmpty(vinfo_data.getFirsturi())) {
                vinfo_data.setFirsturi(histagfile + Constants.firstShowPicKey + Constants.coverPhotoplayKey);
            }

        }

        vinfo_data.setScale(ScaleChooserView.getSelpos());
        // Types 0 and 5 write every part. Other types write one part and leave the rest as stored
        // in the reused entry; an entry with no parts yet gets them all.
        if (vinfo_data.getData() == null) histype_save = 0;
        switch (histype_save) {
            case 0:
            case 5:
                vinfo_data.setData(AppConfig.gson.toJson(datas));
                vinfo_data.setEffect(AppConfig.gson.toJson(overlays));
                vinfo_data.setAudio(AppConfig.gson.toJson(audios));
                vinfo_data.setSticker(AppConfig.gson.toJson(stickers));
                vinfo_data.setFrameinfo(myadjustbar.getFrameInfo());
                vinfo_data.setPips(AppConfig.gson.toJson(pips));
                break;
            case 1:
                vinfo_data.setData(AppConfig.gson.toJson(datas));
                break;
            case 3:
                vinfo_data.setEffect(AppConfig.gson.toJson(overlays));
                break;
            case 8:
                vinfo_data.setPips(AppConfig.gson.toJson(pips));
                break;
            case 4:
                vinfo_data.setSticker(AppConfig.gson.toJson(stickers));
                break;
            case 2:
                vinfo_data.setAudio(AppConfig.gson.toJson(audios));
                break;
            case 6:
                vinfo_data.setFrameinfo(myadjustbar.getFrameInfo());
                break;
            case 7:
                vinfo_data.setWatermarkpos(watermarkshow.getSelpos());
                break;
        }
        // Any purchase clears the watermark in the editor and the draft.
        if (SubscriptionStore.hasAnyPurchase(this)) {
            setIsremovewatermark(true);
            vinfo_data.setWatermarkpos(0);
        }
        // Newest first.
        exportshowlist.add(0, vinfo_data);
        app.util3.HistoryStore.saveHistory(exportshowlist);
        if (isneed_uild_show) {
            drawshowbit(vinfo_data.getFirsturi());
        }
        // While leaving, unused text sticker files are removed.
        if (isdestory) {
            destorysticker();
        }
        CrashLogger.writeLog("save draft type==" + histype_save + " " + exportshowlist.size());
        exportshowlist.clear();
        return vinfo_data;
    }
}
