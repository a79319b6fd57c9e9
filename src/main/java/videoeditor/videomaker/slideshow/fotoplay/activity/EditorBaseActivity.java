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

import app.logging.Logger;
import ext.reward.ads.config.AdUnit;
import app.recorder.RecordView;
import app.core.Constants;
import app.base.BaseActivity;
import app.log.CrashLogger;
import app.video.speed.VideoSpeedView;
import slideshow.editor.core.base.stickerview.draw.StickerTimeline;
import app.util3.AppConfig;
import app.util3.BitmapAssets;
import app.util3.BitmapCache;
import app.util3.BitmapFileCache;
import app.util3.ViewFader;
import sticker.item.StickerItem;
import slideshow.editor.core.content.views.BgAndScaleView;
import app.giphy.PermissionView;
import slideshow.editor.core.content.views.PicScaleView;
import app.giphy.StickerPanelView;
import app.animation.transition.TransitionPanel;
import app.cover.CoverItem;
import app.cover.CoverRepository;
import app.effect.ui.EffectMenuView;
import app.history.HistoryStore;
import app.lanrorex.LanroRexView;
import app.ui.musiclabel.AutoLabelView;
import slideshow.editor.core.content.views.panel.AddStickerPanel;
import slideshow.editor.core.content.views.panel.AnimationPanel;
import app.music.ui.AudioFadeView;
import app.music.ui.BackgroundPanel;
import app.music.ui.FrameMenuView;
import app.music.ui.MusicWavePanel;
import slideshow.editor.core.content.views.panel.PicSelfPanel;
import slideshow.editor.core.content.views.panel.PipOpacityPanel;
import slideshow.editor.core.content.views.panel.PipPanel;
import slideshow.editor.core.content.views.panel.TextAnimationPanel;
import app.timeline.adjust.AdjustPicItem;
import app.timeline.adjust.FrameItem;
import slideshow.editor.core.content.views.timeline.touch.AdjustTouchHelper;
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

/*
 * Base of the editor activity: holds the editor state and views, drives the
 * playback progress loop and handles the watermark and pro unlock cards.
 */
public abstract class EditorBaseActivity extends BaseActivity {

    public static boolean hassave;
    public static boolean isover;
    public static ArrayList<EditorActivity> list = new ArrayList<>();
    public FrameItem addFrameItem;
    public AddStickerPanel addStickerView;
    public ArrayList<ViData> adddatas;
    public AdjustTouchHelper adjusttouch;
    public boolean animationPro;
    public AnimationPanel animationView;
    public TextAnimationPanel animationViewtext;
    public long audioSampleTime;
    public ArrayList<ViAudio> audios;
    public BackgroundPanel bcview;
    public View btn_use_pro;
    public RelativeLayout countrl;
    public float currentSelectMusicItemEndTime;
    public float currentSelectMusicItemStartTime;
    public int cuttime;
    public ArrayList<ViData> datas;
    public BgAndScaleView editBgAndScaleView;
    public FrameMenuView editFrameView;
    public AudioFadeView editMusicFadeView;
    public PicScaleView editPicScaleView;
    public PicSelfPanel editPicSelfView;
    public PipOpacityPanel editPipOpacity;
    public PipPanel editPipView;
    public EditVideoVolume editVideoVolume;
    public EditVideoVolume editVideoVolumePip;
    public EffectMenuView effecteditor;
    public BaseActivity.ErrorClickListener errorclick;
    public ArrayList<ViSticker> errorstickers;
    public GuideViewLottie guideLottie;
    public GuideViewNew guide_tutorial;
    public GuideVideoView guideview_video;
    public boolean hasAddMaterial;
    public String histag;
    public String histagfile;
    public ArrayList<HistoryStore> history;
    public VideoInfo info;
    public boolean isNewIntent;
    public boolean isRequestRecord;
    public boolean isStopSeparate;
    public boolean isTranPro;
    public long lasttime;
    public LoadingViewNew loadingview;
    public float mCurrentNormalScale;
    public float mCurrentNormalWidth;
    public AutoLabelView mMusicLabellingView;
    public MediaExtractor mediaExtractor;
    public MediaMuxer mediaMuxer;
    public String outinfo;
    public String outinfomark;
    public ArrayList<ViOverlay> overlays;
    public ArrayList<ViOverlay> overlayssee;
    public PermissionView permissionView;
    public boolean picisadd;
    public boolean picisrepalce;
    public StickerTimeline.OnPicMoveListener picmove;
    public AdjustPicItem picselitem;
    public ArrayList<ViData> pips;
    public String savepath;
    public StickerItem seletedSticker;
    public Uri shareuri;
    public long startclick;
    public long starttime;
    public TextView stickerAngleTextview;
    public StickerPanelView stickerView;
    public ArrayList<ViSticker> stickers;
    public float stickerscale;
    public MyStickerCanvasView surfaceView;
    public TextView timetv;
    public TextView timetv2;
    public int trantime1;
    public int trantime2;
    public UnLockProView unlock_pro_view;
    public int useversion;
    public VideoSpeedView videoSpeedSeekBar;
    public VolumeView volume_view;
    public ViSticker waterSticker;
    public View watermark;
    public StringBuilder sb = new StringBuilder();
    public boolean isplay = false;
    public boolean iscreate = false;
    public boolean isPause = false;
    public boolean istran = false;
    public boolean isremovewatermark = false;
    public boolean isloop = false;
    /**
     * Starts true so that a -1 played time seen before any real frame never triggers a looped
     * restart.
     */
    public boolean hasplay = true;
    public boolean isdestory = false;
    public boolean isonsave = false;
    public boolean textureready = false;
    public float offset = 0.0F;
    public boolean ismove = false;
    /**
     * Nine values, the size Matrix.getValues fills.
     */
    public float[] onmove_matrixvalue = new float[9];
    public int hisnum = 0;
    public boolean istest = false;
    public String bigpicfile = Constants.basePath + "big";
    public int picnum = 0;
    public int sktime = 0;
    public boolean bitready = false;
    public boolean isShowEditMusicLabel = false;
    public HisListInfo hisListInfo = null;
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
            // The next tick is queued before any other work, so every early return below still
            // keeps the loop running; only the isover/isdestory check above ends it.
            handler.sendEmptyMessageDelayed(1, 10);
            int playedTime = yjvideolib.YjGetFfmpegPlayedTime();
            // When not playing, the sticker timeline follows the bar's shown time instead of the
            // player.
            if (!isplay) {
                StickerTimeline.setCurrentTime(myadjustbar.getShowtime());
            } else if (playedTime != -1) {
                // In transition preview the time is clamped to trantime2 and only the shown time
                // is updated, without a seek.
                if (istran) {
                    if (playedTime > trantime2)
                        playedTime = trantime2;
                    myadjustbar.setShowtimeOnly(playedTime);
                } else {
                    myadjustbar.seekTo(playedTime, false);
                }
                StickerTimeline.setCurrentTime(playedTime);
            } else if (iscreate) {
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
                myadjustbar.setShowtime(AppConfig.playStartTime);
            }
            if (surfaceView != null)
                surfaceView.invalidate();
            if (watermarkshow != null)
                watermarkshow.updateShowtime(myadjustbar.getShowtime());
            if (isplay) {
                // While a music item is being labelled, playback stops once the shown time reaches
                // that item's end.
                if (isShowEditMusicLabel && myadjustbar.getShowtime() >= currentSelectMusicItemEndTime) {
                    setplay(false);
                    return;
                }
                if (isPause) {
                    setplay(false);
                    return;
                }
                StickerTimeline.isStopped = false;
                // The transition preview ends at trantime2; there is no return, so the rest of
                // this tick still runs. If the volume panel is open, the bar goes back to the
                // selected picture's start.
                if (istran && playedTime >= trantime2) {
                    setplay(false);
                    if (editVideoVolume != null && editVideoVolume.getVisibility() == View.VISIBLE) {
                        if (picselitem != null)
                            myadjustbar.seekTo((int) picselitem.getStartTime(), false);
                    }
                }
                if (mMusicLabellingView != null)
                    mMusicLabellingView.getMusicWaveView().postInvalidate();
                if (isremovewatermark) {
                    if (watermarkshow.getVisibility() != View.GONE)
                        watermarkshow.setVisibility(View.GONE);
                } else if (watermarkshow.getVisibility() != View.VISIBLE) {
                    watermarkshow.setVisibility(View.VISIBLE);
                }
                if (watermark.getVisibility() != View.GONE)
                    watermark.setVisibility(View.GONE);
                // A played time of -1 while playing marks the end of the stream: recording stops,
                // then playback either rewinds to playStartTime or restarts when looping.
                if (playedTime == -1) {
                    stopRecord();
                    if (!isloop) {
                        setplay(false);
                        myadjustbar.setShowtimeOnly(AppConfig.playStartTime);
                        changetime(AppConfig.playStartTime);
                        return;
                    }
                    // hasplay stays true after a restart until a valid played time comes back, so
                    // repeated -1 ticks while the player spins up do not restart playback again.
                    if (hasplay)
                        return;
                    if (info != null)
                        info.setCmd(0);
                    YjFfmpegPlay();
                    hasplay = true;
                } else {
                    // The loading dialog is only closed once the player reports a time above 0,
                    // that is, after real progress.
                    if (dlg != null && playedTime > 0)
                        dismissLoadDialog();
                    changetime(playedTime);
                    hasplay = false;
                }
            } else {
                StickerTimeline.isStopped = true;
                if (!isremovewatermark)
                    watermark.setVisibility(View.VISIBLE);
            }
            // Shows the wait indicator when playback was started more than 200 ms ago but the
            // played time is still within 50 of starttime; returning here skips the hide step
            // below.
            if (isplay && System.currentTimeMillis() - startclick > 200 && Math.abs(playedTime - starttime) < 50) {
                if (waitview != null) {
                    if (waitview.getVisibility() != View.VISIBLE) {
                        waitview.setVisibility(View.VISIBLE);
                        return;
                    }
                    waitview.invalidate();
                }
                return;
            }
            if (waitview != null && waitview.getVisibility() == View.VISIBLE)
                waitview.setVisibility(View.GONE);
        }
    };
    /**
     * The width is cast to float before dividing, so the ratio is not truncated; an output width
     * of 1080 and a preview width of 360 give 3.0.
     */
    public float datascale = (float) AppConfig.outputWidth / AppConfig.getPreviewWidth();
    public boolean addsticker = true;
    public boolean needdraft = true;
    /**
     * Performance level 1 allows pictures up to 5000, all other levels up to 3000.
     */
    public int picmaxsize = AppConfig.getPerformanceLevel() == 1 ? 5000 : 3000;
    public boolean needaddpic = false;
    public int oldAnimalTabTag = -1;

    public WaterMarkImageView watermarkshow;
    public MMKV hissp = HistoryStore.getHistoryMmkv();
    public View hisbackiv, hisll, hisgoiv;
    public View keyframeiv;
    public ImageView pro_alert_iv;

    private void removeUnLockWatermarkView() {
        rootview.removeView(unLockWatermarkView);
        unLockWatermarkView = null;
    }

    private void closeUnLockWatermarkView(View view) {
        // iscanclick(500) ignores repeated taps that come within its 500 ms window.
        if (!iscanclick(500))
            return;
        ViewFader.hideWithDuration(unLockWatermarkView, 200);
        handler.postDelayed(this::removeUnLockWatermarkView, 500);
    }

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
     * The progress poll is posted to the UI thread, so this may be called off it. The long bounds
     * are narrowed to int for the native call.
     */
    private void ExtraMusic_c(String data, long highVolumeStart, long highVolumeEnd, float fadeOutDuration, float finalSpeed, int studioAudioEffect) {
        Logger.debug("speed  = " + finalSpeed);
        Logger.debug("changePitch  = " + studioAudioEffect);
        yjvideolib.YjExtractorMusic(data, (int) highVolumeStart, (int) highVolumeEnd, finalSpeed, studioAudioEffect, savepath);
        runOnUiThread(() -> pollSeparateAudio(highVolumeEnd, highVolumeStart, fadeOutDuration));
    }

    public CardView pro_alert;

    /**
     * The null check makes a second delayed removal do nothing once the card is gone.
     */
    private void removeUnLockProAdCard() {
        if (unLockProAdCard != null) {
            rootview.removeView(unLockProAdCard);
            unLockProAdCard = null;
        }
    }

    private void onWatermarkAdClick(View view) {
        if (!iscanclick(500))
            return;
        Intent data = new Intent(EditorBaseActivity.this, RewardedActivity.class);
        data.putExtra("unit", AdUnit.Watermark);
        data.putExtra("LoadText", getString(R.string.loading_ad));
        EditorBaseActivity.this.startActivityForResult(data, 1003);
        setplay(false);
        CrashLogger.writeLog("editor-openwatermarkad");
        sendfirebase("unLockWatermark", "open");
        ViewFader.hideWithDuration(unLockProAdCard, 200);
        handler.postDelayed(this::removeUnLockProAdCard, 500);
    }

    public UnLockProAdCard unLockProAdCard;

    private void hideUnLockProAdCard() {
        if (unLockProAdCard != null) {
            unLockProAdCard.setVisibility(View.GONE);
            rootview.removeView(unLockProAdCard);
            unLockProAdCard = null;
        }
    }

    private void onWatermarkProClick(View view) {
        if (!iscanclick(500))
            return;
        AppConfig.showBuyPage(EditorBaseActivity.this);
        CrashLogger.writeLog("editor-openwatermarkpro");
        sendfirebase("unLockWatermark", "topro");
        // The card is dropped without a fade, 500 ms after the purchase page opens.
        handler.postDelayed(this::hideUnLockProAdCard, 500);
    }

    private void clearUnLockProAdCard() {
        if (unLockProAdCard != null) {
            rootview.removeView(unLockProAdCard);
            unLockProAdCard = null;
        }
    }

    private void closeUnLockProAdCard(View view) {
        if (!iscanclick(500))
            return;
        ViewFader.hideWithDuration(unLockProAdCard, 200);
        handler.postDelayed(this::clearUnLockProAdCard, 500);
    }

    public UnLockWatermarkView unLockWatermarkView;

    private void detachUnLockWatermarkView() {
        rootview.removeView(unLockWatermarkView);
        unLockWatermarkView = null;
    }

    /**
     * The request code picks both the ad unit and the code passed to startActivityForResult, so
     * the result can be told apart: 1003 watermark, 1006 text to speech, 1007/1008/1009 one-time
     * unlocks for transition, effect and picture animation. For any other code no activity starts,
     * but the card is still faded and removed.
     */
    private void onUnlockAdClick(int requestCode, View view) {
        if (!iscanclick(500))
            return;
        Intent data = new Intent(EditorBaseActivity.this, RewardedActivity.class);
        if (requestCode == 1003) {
            data.putExtra("unit", AdUnit.Watermark);
            data.putExtra("LoadText", getString(R.string.loading_ad));
            EditorBaseActivity.this.startActivityForResult(data, 1003);
            // Playback is paused before the rewarded activity takes over.
            setplay(false);
            CrashLogger.writeLog("editor-openwatermarkad");
            sendfirebase("unLockWatermark", "open");
        } else if (requestCode == 1006) {
            data.putExtra("unit", AdUnit.TextToSpeech);
            data.putExtra("LoadText", getString(R.string.loading_ad));
            EditorBaseActivity.this.startActivityForResult(data, 1006);
            setplay(false);
            CrashLogger.writeLog("editor-open_speech_ad");
            sendfirebase("unLockAd", "open_speech_ad");
        } else if (requestCode == 1007) {
            data.putExtra("unit", AdUnit.UnlockOnce);
            data.putExtra("LoadText", getString(R.string.loading_ad));
            EditorBaseActivity.this.startActivityForResult(data, 1007);
            setplay(false);
            CrashLogger.writeLog("editor-open_tran_ad");
            sendfirebase("unLockAd", "open_tran_ad");
        } else if (requestCode == 1008) {
            data.putExtra("unit", AdUnit.UnlockOnce);
            data.putExtra("LoadText", getString(R.string.loading_ad));
            EditorBaseActivity.this.startActivityForResult(data, 1008);
            setplay(false);
            CrashLogger.writeLog("editor-open_effect_ad");
            sendfirebase("unLockAd", "open_effect_ad");
        } else if (requestCode == 1009) {
            data.putExtra("unit", AdUnit.UnlockOnce);
            data.putExtra("LoadText", getString(R.string.loading_ad));
            EditorBaseActivity.this.startActivityForResult(data, 1009);
            setplay(false);
            CrashLogger.writeLog("editor-open_picAnim_ad");
            sendfirebase("unLockAd", "open_picAnim_ad");
        }
        // Removal waits 500 ms so the 200 ms fade can finish first.
        ViewFader.hideWithDuration(unLockWatermarkView, 200);
        handler.postDelayed(this::detachUnLockWatermarkView, 500);
    }

    public AdjustProgressBar myadjustbar;

    /**
     * Same as addSticker(s, true).
     */
    private int addSticker(ViSticker s) {
        return addSticker(s, true);
    }

    // Caches the background material whose asset path matches key and applies it at the given position.
    private void addmater(String key, int position) {
        // Items are matched by their full asset URI; when nothing matches, an error toast is shown
        // and nothing is cached or changed.
        List<CoverItem> coverMaterialItemArray = CoverRepository.getInstance().getItems();

        int slot = -1;
        for (int k = 0; k < coverMaterialItemArray.size(); k++)
            if (("file:///android_asset/" + coverMaterialItemArray.get(k).getPath()).equals(key)) {
                slot = k;
                break;
            }

        if (slot == -1) {
            EditorBaseActivity.this.errortoast(EditorBaseActivity.this.errorclick);
            return;
        }

        CoverItem materialItem = coverMaterialItemArray.get(slot);

        Bitmap bit = null;
        // Paths without '#' are loaded from assets, and slot 2 is always loaded from assets. Paths
        // containing '#' get a 10x10 solid bitmap instead.
        if (!(materialItem.getPath().contains("#")) || slot == 2) {
            bit = BitmapAssets.loadAsset(getResources(), materialItem.getPath());
            Bitmap returnBit = null;
            Matrix matrix = new Matrix();
            float scaleWidth = 0;

            // The scale factor is applied to both axes, so the aspect ratio is kept and the width
            // becomes itemHeight + 1; for example, itemHeight 99 and a width of 400 give a factor
            // of 0.25.
            scaleWidth = (float) (AdjustPicItem.itemHeight + 1) / bit.getWidth();

            matrix.postScale(scaleWidth, scaleWidth);

            // Slot 2 is cached at its original size; every other asset is cached scaled.
            if (slot != 2) {
                returnBit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                BitmapFileCache.saveBitmap(Constants.materialPrefix + slot, returnBit);
                BitmapCache.putBitmap(Constants.materialPrefix + slot, returnBit);
            } else {
                returnBit = bit;
                BitmapFileCache.saveBitmap(Constants.materialPrefix + slot, returnBit);
                BitmapCache.putBitmap(Constants.materialPrefix + slot, returnBit);
            }
        } else {
            Bitmap mBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            canvas.drawColor(slot == 2 ? Color.BLACK : Color.WHITE);
            BitmapFileCache.saveBitmap(Constants.materialPrefix + slot, mBitmap);
            BitmapCache.putBitmap(Constants.materialPrefix + slot, mBitmap);
        }

        // The position's background key points at the cached bitmap, which is stored under
        // materialPrefix + slot in both the file cache and the memory cache.
        Constants.bgKeys[position] = Constants.materialPrefix + slot;

        // Slots 0 to 3 are flat backgrounds: alpha 0, and slots 1 to 3 also set a color while slot
        // 0 keeps the current one. Higher slots use the bitmap with alpha 1 and are saved locally.
        if (slot < 4) {
            if (slot == 1) {
                Constants.bgColors[position] = "#ffffffff";
            } else if (slot == 2) {
                Constants.bgColors[position] = "#ff000000";
            } else if (slot == 3) {
                Constants.bgColors[position] = "#00000000";
            }
            Constants.bgAlphas[position] = 0f;
            getbit(position + 1);
        } else {
            Constants.bgAlphas[position] = 1f;
            matersavelocal(bit, slot, position);
        }
    }
}
