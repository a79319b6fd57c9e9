package videoeditor.videomaker.slideshow.fotoplay.activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.google.gson.reflect.TypeToken;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import jalverix.photomusic.slideshow.basecontent.View.ShowCenterLineView;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.volume.VolumeView;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import app.giphy.BannerView2;
import app.timeline.adjust.FrameItem;
import app.timeline.adjust.AdjustPicItem;
import app.music.ui.BackgroundPanel;
import app.music.ui.MenuPanel;
import app.music.ui.EditMenuPanel;
import app.music.ui.FrameMenuView;
import app.effect.ui.EffectMenuView;
import app.animation.transition.TransitionPanel;
import app.history.HistoryStore;
import app.util3.AppConfig;
import app.util3.ToastUtils;
import app.util3.BitmapAssets;
import app.util3.BitmapCache;
import app.util3.BitmapFileCache;
import app.util3.ResourceBitmapCache;
import app.util3.TouchEffects;
import app.base.BaseActivity;
import app.billing2.SubscriptionStore;
import app.crop.BitmapUtils;
import app.log.CrashLogger;
import app.cache.StringCache;
import app.core.Constants;
import sticker.item.ViDataSticker;
import sticker.item.TransformSticker;
import app.logging.Logger;

import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * Shared state and helpers for the editor screens; subclasses fill these fields and supply the
 * abstract-level callbacks such as readnext, setbitscale and addhistory.
 */
public abstract class EditorBaseActivity extends BaseActivity {

    public ArrayList<ViSticker> stickers;

    public boolean isplay = false;

    public VideoInfo info;

    public VolumeView volume_view;

    public ShowCenterLineView showline;
    public int hisnum = 0;
    public int picnum = 0;

    public View watermark;
    public WaterMarkImageView watermarkshow;

    public AdjustProgressBar myadjustbar;
    public ArrayList<HistoryStore> history;
    public String histagfile;

    public ViSticker waterSticker;

    public TextView timetv;

    public ProgressBar timeProgress;
    public BannerView2 editBgAndScaleView;

    public CardView pro_alert;

    public ArrayList<ViOverlay> overlays;
    public ArrayList<ViData> datas;
    public ArrayList<ViAudio> audios;
    public FrameItem addFrameItem;

    public boolean animationPro = false;
    public boolean isTranPro = false;

    public BackgroundPanel bcview;
    public EditMenuPanel editPipView;
    public EffectMenuView effecteditor;
    public FrameMenuView editFrameView;
    public MenuPanel editPicSelfView;
    public TransitionPanel animpicView;
    public MyStickerCanvasView surfaceView;
    public View hisbackiv;
    public View hisgoiv;
    public View errorll;
    public View btn_use_pro;
    public AdjustPicItem picselitem;
    public boolean isremovewatermark = false;
    public BaseActivity.ErrorNextListener errorclick;
    public String isClickProAlertBanner = "isClickProAlertBanner";
    public StringBuilder sb = new StringBuilder();
    public float datascale = AppConfig.smallScreenWidth / (float) AppConfig.getScreenWidth();

    /**
     * Only tracks ending at or after showtime minus 500 ms are reset. The new stop time is
     * videotime + (musiclength - startAudioTime), capped at AppConfig.pendingRetryCount; e.g. 2000
     * + (10000 - 3000) = 9000, or 8000 if the cap is 8000.
     */
    public void autoSetMusicEndTime(int showtime) {
        if (audios != null && audios.size() > 0) {
            for (ViAudio viAudio : audios) {
                if (viAudio.getStoptime() >= showtime - 500) {
                    if (viAudio.getVideotime() + viAudio.getMusiclength() - viAudio.getStartAudioTime() < AppConfig.pendingRetryCount) {
                        viAudio.setStoptime(viAudio.getVideotime() + (viAudio.getMusiclength() - viAudio.getStartAudioTime()));
                    } else {
                        viAudio.setStoptime(AppConfig.pendingRetryCount);
                    }

                }
            }
        }
    }


    /**
     * Both branches end in readnext(pos), so loading moves on to the next picture even when this
     * bitmap is null or recycled.
     */
    public void bit2Crop(Bitmap bmp, int pos, String addr) {

        if (bmp != null && !bmp.isRecycled()) {
            // The scale is set from the bitmap's size before cropping, so it reflects the source
            // proportions rather than the cropped ones.
            setbitscale(pos, bmp.getWidth(), bmp.getHeight());

            bmp = BitmapUtils.cropToAspect(bmp, AppConfig.tempCounter, AppConfig.tempCounter);

            // The file index is picnum + pos, e.g. picnum 3 and pos 2 give index 5, so new
            // pictures do not overwrite earlier ones; pos must be a valid index into
            // Constants.picPaths.
            String filepath = histagfile + Constants.picNamePrefix + (picnum + pos) + Constants.picNameSuffix;
            Constants.picPaths[pos] = filepath;
            StringCache.putSecondary(addr, filepath);

            BitmapCache.putBitmap(filepath, bmp);
            BitmapFileCache.saveBitmap(filepath, bmp);
        } else {

            // The shared builder is cleared before and after use so text from one error never
            // leaks into another message.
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
            // A failed slot still gets a path and a scale: the image header size if it can be
            // read, otherwise 1 by 1.
            Constants.picPaths[pos] = "zhanwei_error";
            int[] wh = BitmapAssets.getImageSize(addr);
            if (wh != null) {
                setbitscale(pos, wh[0], wh[1]);
            } else {
                setbitscale(pos, 1f, 1f);
            }
        }
        readnext(pos);

    }


    /**
     * Shown only when the two earlier hints are stored as false (dismissed) and the third still
     * holds its default of true.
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
        // True only with more than 1000 ms left before AppConfig.pendingRetryCount; e.g. a limit of
        // 10000 and showtime 9100 leave 900, so false.
        if (AppConfig.pendingRetryCount - myadjustbar.getShowtime() > 1000 && myadjustbar.hasPicItems()) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Same 1000 ms margin as canaddeffect, plus free overlay time on the timeline.
     */
    public boolean canaddPip() {
        if (AppConfig.pendingRetryCount - myadjustbar.getShowtime() > 1000 && myadjustbar.hasFreeOverlayTime()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same 1000 ms margin as canaddeffect, plus existing frame items.
     */
    public boolean canaddFrame() {
        if (AppConfig.pendingRetryCount - myadjustbar.getShowtime() > 1000 && myadjustbar.hasFrameItems()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * A zero scale is recomputed; the float cast keeps the width ratio from being cut to an
     * integer.
     */
    public void changeDataScale(boolean isKeepData) {
        if (datascale == 0) {
            datascale = AppConfig.smallScreenWidth / (float) AppConfig.getScreenWidth();
        }
        changeDataScale(datascale, isKeepData);
    }

    /**
     * Entries with a negative id are skipped; the bar is redrawn even when the text is empty.
     */
    public void changeFrameByHis(String frameinfo) {
        if (!TextUtils.isEmpty(frameinfo)) {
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
     * Both flags are reset on every call, so removing the last pro item hides the banner. The full
     * banner shows until the stored click flag is set, then only the small button. Returns true
     * when pro content is present and the upsell applies.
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
     * Panel buttons are updated before the datas check, so they stay in step even with no clip
     * data.
     */
    public void changetime(int showtime) {
        timetv.setText(AppConfig.formatDuration(showtime));
        if (timeProgress.getMax() != AppConfig.pendingRetryCount) {
            timeProgress.setMax(AppConfig.pendingRetryCount);
        }

        timeProgress.setProgress(showtime);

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
        // Errors while reading the clip at this time are printed and dropped, so a time update
        // never throws.
        try {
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
                    // A muted clip shows 0; its stored volume is left untouched.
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
     * Position 0 removes the watermark, which is allowed only if it was already removed or any
     * purchase exists; otherwise playback stops and the removal offer opens. Other positions pick
     * a watermark image.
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

            // The watermark view is made visible only while playback is stopped.
            if (!isplay) {
                watermark.setVisibility(View.VISIBLE);
            }

            watermarkshow.setBitmaps(position);
        }
    }

    /**
     * Items starting at or after the selected clip's stop time move left by its duration; e.g. for
     * a clip at 2000–5000, a sticker at 6000–8000 becomes 3000–5000. Items that overlap the clip
     * are not moved.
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
                // Audio uses videotime as its start on the timeline, not starttime.
                if (viAudio.getVideotime() >= picselitem.getStopTime()) {
                    viAudio.setVideotime( viAudio.getVideotime()- picselitem.getDuration());
                    viAudio.setStoptime(viAudio.getStoptime()- picselitem.getDuration());
                }
            }
        }
    }

    /**
     * With a single picture every action except delete is disabled. Delete needs more than one
     * clip in either mode.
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
                    // Animation is disabled for clips whose video data uri starts with "#".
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
     * Undo is off at hisnum 0. Redo is off when hisnum equals the history size, so no later entry
     * exists. changetime then refreshes the panel buttons.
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
                stickers.remove(waterSticker);
            } catch (Exception e) {
                e.printStackTrace();
            }
            waterSticker = null;
        }
    }

    /**
     * The snapshot is taken before any change so the history entry (type 1) can restore the
     * earlier state.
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
            // Only stickers whose tag equals the current clip's tag are updated.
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
     * Copying is refused within 100 ms of the end. addFrame sets addFrameItem, which then becomes
     * the selection, and the history entry (type 6) stores the frame info before and after.
     */
    public void copyframe() {
        if (iscanclick()) {
            if (myadjustbar.getSelFrameItem() != null) {
                String beforeframe = myadjustbar.getFrameInfo();
                FrameHisInfo frameinfo = myadjustbar.getSelFrameItem().getFrame();
                int getframecopytime = myadjustbar.getframecopytime();

                Logger.log(getframecopytime);

                if (getframecopytime >= AppConfig.pendingRetryCount - 100) {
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
                addhistory(6, myadjustbar.getFrameInfo(), beforeframe, R.string.frame);
            }
        }
    }

    /**
     * Inside each text sticker's folder, files whose names do not appear in saveLocalPath are
     * deleted. The check is a substring match. An empty saveLocalPath skips the folder so it is
     * not emptied entirely.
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
     * A per-day counter names the output; indexes below 10 get a leading zero, e.g. 3 gives "-03"
     * and 12 gives "-12".
     */
    public void doExtract(String path, long startTime, final long endTime, float speed, final boolean isDeleteInputFile, float volume) {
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
            // mkdir creates only the last folder level; separation then runs on a new thread, and
            // cancelling the dialog calls stopMusicSeparation.
            desDir.mkdir();
        }

        new Thread(() -> separateAudio(indexStr, path, volume, startTime, endTime, speed, isDeleteInputFile)).start();
    }

    /**
     * Polls at most 100 times, 20 ms apart (about 2 s), and stops early once the reported played
     * time is 0 or less; after the limit it returns anyway.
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

    /**
     * Finishing returns to ShowActivity.
     */
    public void dofinish() {
        dofinish(ShowActivity.class);
    }

}
