package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.base.BaseActivity;
import app.core.Constants;
import app.log.CrashLogger;
import app.sticker.bitmap.StrokeTextView;
import app.editor.modules.libs.sticker.item.StickerCanvas;
import sticker.item.ViDataSticker;
import app.logging.Logger;

import jalverix.photomusic.slideshow.basecontent.View.CanTouchView;
import jalverix.photomusic.slideshow.basecontent.View.UnLockWatermarkView;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.edit.EditVideoVolume;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;
import jalverix.photomusic.slideshow.baselibs.view.guide.GuideVideoView;

import app.giphy.PermissionView;
import app.timeline.adjust.FrameItem;
import app.timeline.adjust.AdjustPicItem;
import app.framer.layout.FramerLayouts;
import app.framer.layout.FrameInfo;
import app.sticker.adapter.SequenceSticker;
import app.util3.AppConfig;
import app.util3.BitmapGroupCache;
import app.util3.BitmapMemoryCache;
import app.util3.ResourceBitmapCache;
import app.util3.ToastUtils;
import app.util3.UriFileUtil;

import videoeditor.videomaker.slideshow.fotoplay.R;

public abstract class EditorBaseActivity extends BaseActivity {
    public static boolean isover=false;
    public boolean isplay=false;
    public static ArrayList<EditorActivity> list=new ArrayList<>();
    public boolean istran=false;
    public boolean isonsave=false;
    public AdjustPicItem picselitem;
    public boolean picisrepalce;
    public ArrayList<ViData> pips;
    public AdjustProgressBar myadjustbar;
    public PlayBtView playbt;
    public ArrayList<ViData> adddatas;
    public FrameItem addFrameItem;
    public ErrorNextListener errorclick;
    public VideoInfo info;
    public int cuttime;
    public long starttime;
    public StringBuilder sb=new StringBuilder();

    public int picnum=0;
    public CanTouchView rootview;
    public UnLockWatermarkView unLockWatermarkView;
    public GuideVideoView guideview_video;
    public int trantime2;
    public int trantime1;
    public EditVideoVolume editVideoVolume;
    public EditVideoVolume editVideoVolumePip;
    public MyStickerCanvasView surfaceView;
    public PermissionView permissionView;
    public String savepath;
    public String outinfo;
    public boolean isStopSeparate;
    public HisListInfo hisListInfo=null;

    /**
     * 轮询提取音乐的进度
     * @param endTime 音频结束时间
     * @param startTime 音频开始时间
     * @param inVideoTime 随结果一起发送的 inVideoTime
     */
    private void pollSeparateAudio(final long endTime, final long startTime, final float inVideoTime) {
        // Polls the native extractor every 50 ms. -2 means no music was found and polling stops.
        // -1 means the job has ended, either cancelled or finished. Any other value reschedules
        // the poll.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int progress = yjvideolib.yjExtractorMusicProgress();
                Logger.log("progress = " + progress);
                if (progress == -2) {
                    ToastUtils.showShort(getString(R.string.no_music_detected));
                    EditorBaseActivity.this.dismissLoadDialog();
                    CrashLogger.writeLog("SeparateAudio c failed");
                    handler.removeCallbacks(this);
                } else if (progress == -1) {
                    // This flag is set only by stopMusicSeparation. When a stopped job reports -1,
                    // the partial file is deleted, the flag is reset, and no event is posted.
                    if (isStopSeparate) {
                        isStopSeparate = false;
                        File file = new File(savepath);
                        if (file.exists()) {
                            Logger.log("delete = " + file.delete());
                            CrashLogger.writeLog("SeparateAudio c cancel");
                        }
                    } else {
                        dismissLoadDialog();
                        // Clip length in the units of the start and end times, narrowed to int.
                        // For example, start 2000 and end 9500 give 7500.
                        int videoTime = (int) (endTime - startTime);
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", "add_extrac_music");
                        map.put("video_path", savepath);
                        map.put("video_time", videoTime);
                        map.put("open_type", 2);
                        map.put("inVideoTime", inVideoTime);
                        // The subscriber reads these keys by name, so "type", "video_path",
                        // "video_time", "open_type" and "inVideoTime" must stay in step with it.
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
        // Stops only a job that reports a positive progress. Setting the flag lets the next -1
        // from the poll be treated as a cancel rather than a success.
        if (yjvideolib.yjExtractorMusicProgress() > 0) {
            Logger.log("yjvideolib.yjExtractorMusicProgress() = " + yjvideolib.yjExtractorMusicProgress());
            yjvideolib.yjExtractorMusicStop();
            isStopSeparate = true;
        }
    }

    private void separateAudio(String source, String path, float speed, long startTime, long endTime, float inVideoTime,boolean islocal) {
        // The output name comes only from source, so extracting the same source again reuses the
        // same file. For example, source "a1" gives .../separate/a1.m4a.
        savepath = AppConfig.sdCardPath + "/FotoPlay/.photoplay/separate/" + source + ".m4a";
        CrashLogger.writeLog("SeparateAudio path" + path);
        CrashLogger.writeLog("SeparateAudio savepath" + savepath);
        // At normal speed the Java muxer is tried first, and the native extractor runs if it
        // returns false or throws. Any other speed goes straight to the native path. islocal is
        // passed on as 1 or 0.
        if (speed == 1.0f) {
            try {
                boolean result = muxerAudio(path, savepath, startTime, endTime, inVideoTime);
                if (!result) {
                    ExtraMusic_c(path, startTime, endTime, inVideoTime, speed,islocal?1:0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashLogger.writeLog("SeparateAudio java failed");
                CrashLogger.logException(e);
                ExtraMusic_c(path, startTime, endTime, inVideoTime, speed,islocal?1:0);
            }
        } else {
            ExtraMusic_c(path, startTime, endTime, inVideoTime, speed,islocal?1:0);
        }
    }

    private void refreshSurfaceView() {
        surfaceView.invalidate();
        surfaceView.findFocus();
        surfaceView.setSelected(true);
        surfaceView.setTouchResult(true);
    }


    /**
     * Clears the shared static selections so the next add starts empty. The timeline tutorial
     * shows only while "isNew" is true and the guide key has not yet been set to false, and it is
     * then switched off.
     */
    private void finishAddOperation() {
        if(Constants.addedItems!=null){
            CrashLogger.writeLog("addover"+ Arrays.toString(Constants.addedItems.toArray()));
            Constants.addedItems.clear();
        }
        if (GalleryActivity.beans != null) {
            GalleryActivity.beans.clear();
        }
        if (adddatas != null) {
            adddatas.clear();
        }
        CrashLogger.writeLog("addover");
        if(AppConfig.settingsStore.getBoolean("isNew", false)&&AppConfig.settingsStore.getBoolean(AppConfig.editGuideKey, true)){
            guideview_video.showTimelineTutorial();
            AppConfig.settingsStore.putBoolean(AppConfig.editGuideKey, false);
        }
        dismissLoadDialog();

        BitmapMemoryCache.recycleAll();
        // The play button shows its end state once the current time passes pendingRetryCount - 50.
        // YjFfmpegPause uses the same threshold. For example, with 10000 the end state starts
        // after 9950.
        playbt.setIsplayEnd(AppConfig.pendingRetryCount -50<myadjustbar.getShowtime());
    }

    /**
     * sb is a shared field, so it is cleared after each error message is built. Otherwise the next
     * report would carry old text.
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

    private void openAppSettings(View view) {
        permissionView.setVisibility(View.GONE);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        // Request code 10000 marks the return from the app details settings screen.
        startActivityForResult(intent, 10000);
    }

    private void onWatermarkUnlockClick(View view) {
        if (!iscanclick(500)) {
            return;
        }
        AppConfig.showBuyPage(this);
        CrashLogger.writeLog("editor-openwatermarkpro");
        sendfirebase("unLockWatermark", "topro");
        // The watermark view is removed 500 ms after the buy page opens. After that,
        // unLockWatermarkView is null.
        handler.postDelayed(this::removeWatermarkView,500);
    }

    private void removeWatermarkView() {
        unLockWatermarkView.setVisibility(View.GONE);
        rootview.removeView(unLockWatermarkView);
        unLockWatermarkView = null;
    }

    /**
     * Replaces the selected timeline item, or the selected picture-in-picture item, with the first
     * gallery selection. Values are taken from index 0 of the Constants arrays.
     */
    private void replacepics() {
        Logger.log("start replace pic");
        picisrepalce = false;
        GalleryInfoBean galleryInfoBean = GalleryActivity.beans.get(0);
        Logger.log(galleryInfoBean.isPip());
        ViData vd1;
        if (galleryInfoBean.isPip()) {
            if (myadjustbar != null) {
                if (myadjustbar.getSelPipItem() != null) {
                    if (GalleryActivity.beans.size() == 0) {
                        return;
                    }
                    vd1 = myadjustbar.getSelPipItem().getPipData();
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
            picselitem.onRelease();
        }
        if (vd1 == null) {
            return;
        }
        // The result is taken before vd1 changes. saveallinfo uses it only on the
        // non-picture-in-picture path.
        String picsavelocal = updataoutinfo();
        vd1.setPip(galleryInfoBean.isPip());
        vd1.setUri(Constants.uriArray[0]);
        vd1.setUri2(Constants.uri2Array[0]);
        vd1.setLocaluri(galleryInfoBean.getPath());
        vd1.setType(1);
        vd1.setBitscale(Constants.bitScaleArray[0]);
        vd1.setImagerotate(Constants.imageRotateArray[0]);
        vd1.setShowcenterx(StickerCanvas.centerX / 2);
        vd1.setShowcentery(StickerCanvas.centerY / 2);
        vd1.setRotate(0);
        vd1.setError(false);

        // Fits the picture inside the canvas box while keeping its aspect ratio. For example,
        // centerX 1080 and centerY 1920 give scs 0.5625. A ratio of 1.0 then gives width 1080 and
        // height 1920 × 0.5625 = 1080. A ratio of 0 leaves the previous size unchanged.
        float scs = (float) StickerCanvas.centerX / StickerCanvas.centerY;
        if (Constants.bitScaleArray[0]!= 0) {
            if (Constants.bitScaleArray[0] >= scs) {
                vd1.setShowwidth(StickerCanvas.centerX);

                vd1.setShowheight(StickerCanvas.centerY * (scs / Constants.bitScaleArray[0]));
            } else {
                vd1.setShowheight(StickerCanvas.centerY);
                vd1.setShowwidth(StickerCanvas.centerX * (Constants.bitScaleArray[0] / scs));
            }
        }
        if (galleryInfoBean.isPip()) {
            // A picture-in-picture item takes 80% of the fitted size. A timeline item has its mask
            // reset instead.
            vd1.setShowheight(vd1.getShowheight() * 0.8f);
            vd1.setShowwidth(vd1.getShowwidth() * 0.8f);
        } else {
            vd1.resetMask();
        }
        vd1.setposinfo();
        vd1.resetcut();
        vd1.setIsvideo(!GalleryActivity.beans.get(0).isIsimg() ? 1 : 0);
        if (!GalleryActivity.beans.get(0).isIsimg()) {
            int tempst = galleryInfoBean.getStarttime();
            int tempet = galleryInfoBean.getStoptime();
            // Keeps the item's start and sets its length to the trimmed span. For example, start
            // 3000 with a trim of 1000–5000 gives stop 7000.
            vd1.setStoptime(vd1.getStarttime() - tempst + tempet);
            vd1.setStartvideotime(tempst);
            vd1.setStopvideotime(tempet);
            vd1.setStartvideotimefinal(tempst);
            vd1.setStopvideotimefinal(tempet);
            vd1.setVideotag(galleryInfoBean.getTag());
            picselitem.clearPendingLoad();
            myadjustbar.postInvalidate();
            vd1.setVideoduration(galleryInfoBean.getDuration());
            vd1.setVideofilewidth(galleryInfoBean.getWidth());
            vd1.setVideofileheight(galleryInfoBean.getHeight());
        }
        if (galleryInfoBean.isPip()) {
            if (surfaceView.getDiyStickers() != null) {
                if (surfaceView.getPipStickers().size() > 0) {
                    // Only the first sticker whose tag matches vd1 is removed, before the item is
                    // added again.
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
        // Example-video history uses the three-argument addpicstickers overload.
        if(hisListInfo!=null&&hisListInfo.isExamplVideo()){
            vi=addpicstickers(vd1,true,false);
        }else {
            vi = addpicstickers(vd1);
        }
        if (vi != null) {
            vi.setHighlighted(true);
        }
        // A timeline replacement refreshes the bar. A picture-in-picture replacement records a
        // history entry built from the current pips list.
        if (!galleryInfoBean.isPip()) {
            picselitem.reset();
            myadjustbar.refreshItems();
            Logger.log(AppConfig.pendingRetryCount);
            CrashLogger.writeLog("replace pip , isVideo "+vd1.getIsvideo()+", path : "+vd1.getLocaluri());
        } else {
            myadjustbar.getSelPipItem().clearPendingLoad();
            addhistory(8, AppConfig.gson.toJson(pips), R.string.replace);
        }
        myadjustbar.invalidate();
        info.setCmd(0);
        outinfo(myadjustbar.getShowtime(), false);
        addover();
        picnum++;
        // A picture-in-picture replacement ends here, so it never reaches saveallinfo or the
        // bottom bar update.
        if (galleryInfoBean.isPip()) return;
        saveallinfo(picsavelocal, R.string.replace);
        checkPicBottomBarState(picselitem.getVideoData().getIsvideo(), picselitem.getVideoData().isError());
    }

    // Stops playback, outputs at the end, or resumes from the current or transition start time
    public void YjFfmpegPause() {
        if (isover) {
            return;
        }
        if (!isplay) {
            YjFfmpegStop();
            if (info != null) {
                info.getInvideolist();
            }
        } else if (!istran && myadjustbar.getShowtime() >= AppConfig.pendingRetryCount - 50) {
            outinfo();
        } else if (istran) {
            // A transition replays from trantime1. It uses the current time only when a volume
            // panel is visible and that time lies strictly between trantime1 and trantime2.
            int playtime = trantime1;
            if (editVideoVolume != null && editVideoVolume.getVisibility() == View.VISIBLE
                    && myadjustbar.getShowtime() > trantime1 && myadjustbar.getShowtime() < trantime2) {
                playtime = myadjustbar.getShowtime();
            }
            if (editVideoVolumePip != null && editVideoVolumePip.getVisibility() == View.VISIBLE
                    && myadjustbar.getShowtime() > trantime1 && myadjustbar.getShowtime() < trantime2) {
                playtime = myadjustbar.getShowtime();
            }
            YjFfmpegPlay(playtime, true);
        } else {
            YjFfmpegPlay(myadjustbar.getShowtime(), true);
        }
    }

    public void YjFfmpegPlay() {
        YjFfmpegPlay(1, true);
    }

    /**
     * Stopping also clears the library state and resets isonsave.
     */
    public void YjFfmpegStop() {
        yjvideolib.YjFfmpegStop();
        doclearlib();
        isonsave = false;
    }


    /**
     * Returns false when setFrameId rejects the tag or the frame id is unknown. For an existing
     * item, the old frame has already been removed by the time the unknown-id check runs. A
     * negative tag only removes the frame and clears the selection.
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
            removeFrame(frameHisInfo.getTag());
            Logger.log(tag);
            if (tag < 0) {
                myadjustbar.setSelFrameItem(null);
                return true;
            }
        } else {
            frameHisInfo = new FrameHisInfo(tag);
            frameHisInfo.setStarttime(cuttime);
            // A new frame runs from cuttime to the value clampShowtime gives for it.
            frameHisInfo.setStoptime(myadjustbar.clampShowtime(cuttime));
        }
        FrameInfo frameInfo = FramerLayouts.getInstance().findFrameById(tag);
        if (frameInfo == null) {
            Logger.log("framerinfo==null  tag= " + tag);
            CrashLogger.writeLog("error: framerinfo==null  tag= " + tag);
            return false;
        }

        // The frame's stop time becomes the end of the transition window that YjFfmpegPause
        // checks.
        trantime2 = frameHisInfo.getStoptime();
        addFrame(frameHisInfo, frameInfo);
        return true;
    }

    public boolean addIntentPic(Uri uri) {
        // Returning true tells the caller the activity is finishing. False means the selection was
        // queued.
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

    public boolean addIntentVideo(Uri uri) {
        try {
            if (uri == null) {
                ToastUtils.showShortResource(R.string.warning_no_image);
                CrashLogger.writeLog("addIntentVideo uri == null");
                finish();
                return true;
            }
            String filePath = UriFileUtil.getFilePathByUri(this, uri);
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
            // The stop time is capped at GalleryInfoBean.maxtime, so a longer video is trimmed to
            // that length, starting at 0.
            if (size[2] > GalleryInfoBean.maxtime) {
                galleryInfoBean.setStoptime(GalleryInfoBean.maxtime);
            } else {
                galleryInfoBean.setStoptime(size[2]);
            }
            galleryInfoBean.setWidth(size[0]);
            galleryInfoBean.setHeight(size[1]);
            galleryInfoBean.setTag(BitmapGroupCache.idFor(filePath));

            // The bean is queued before the track is read. If the extractor throws, it stays in
            // the list with the sizes from getVideoSize, and the method returns false.
            GalleryActivity.beans.add(galleryInfoBean);

            // 获取视频的旋转角度

            MediaExtractor extractor = new MediaExtractor();
            extractor.setDataSource(galleryInfoBean.getPath());

            // Only the first video track is used. Its width and height replace the earlier values,
            // and a missing rotation key falls back to 0.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video")) {
                    // 获取视频宽度、高度和旋转角度
                    int width = format.getInteger(MediaFormat.KEY_WIDTH);
                    int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    format.getLong(MediaFormat.KEY_DURATION);
                    try {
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
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e);
            return false;
        }
        return false;
    }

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

    public void addTextStick(StrokeTextView view){
        CrashLogger.writeLog("addTextStick  view"+(view!=null));
    if(null!=view){
        if(null!=view.textInfo){
            int w = view.getWidth();
            int h = view.getHeight();
            // Draws the text view at 0.8 scale and then crops to the scaled size, rounded to
            // nearest. For example, a 500×200 view gives 400×160. The full-size bitmap is recycled
            // after the crop.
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
            // Reached when the view has no textInfo. No sticker is added.
            Logger.log(view.textInfo);
            CrashLogger.writeLog("addTextStick error"+ AppConfig.gson.toJson(view.textInfo));
        }
    }
    }

}
