package videoeditor.videomaker.slideshow.fotoplay.activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;
import java.util.ArrayList;
import java.util.List;

import app.giphy.PermissionView;
import app.giphy.StickerPanelView;
import app.animation.transition.TransitionPanel;
import app.music.ui.BackgroundPanel;
import app.music.ui.MusicWavePanel;
import app.music.ui.ProgressPanel;
import app.music.ui.StickerAnimationPanel;
import app.music.ui.StickerPagerPanel;
import app.history.HistoryStore;
import app.timeline.adjust.AudioItem;
import app.timeline.adjust.OverlayItem;
import app.timeline.adjust.VideoClip;
import app.media.thumb.TranselView;
import app.logging.Logger;
import app.core.Constants;
import app.base.BaseActivity;
import app.cache.BitmapCache;
import app.cache.ImageSaveListener;
import app.libs.cache.ImageSaver;
import app.cache.SimpleStringCache;
import app.cache.StringCache;
import app.dialog.InputDialog;
import app.log.CrashLogger;
import sticker.item.StickerItem;
import sticker.item.TransformSticker;
import sticker.item.ViDataSticker;
import app.util3.AppConfig;
import app.util3.BitmapAssets;
import app.util3.BitmapFileCache;
import app.util3.ToastUtils;
import app.util3.ViewFader;
import app.video.speed.VideoSpeedView;

import jalverix.photomusic.slideshow.basecontent.View.CanTouchView;
import jalverix.photomusic.slideshow.basecontent.View.UnLockWatermarkView;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.edit.EditVideoVolume;
import jalverix.photomusic.slideshow.basecontent.View.volume.VolumeView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;
import jalverix.photomusic.slideshow.baselibs.view.guide.GuideVideoView;
import jalverix.photomusic.slideshow.baselibs.view.guide.GuideViewNew;

import videoeditor.videomaker.slideshow.fotoplay.R;

public abstract class EditorBaseActivity extends BaseActivity {
    public boolean isplay=false;
    public VideoInfo info;
    public static ArrayList<EditorActivity> list=new ArrayList<EditorActivity>();
    public TranselView tranview;
    public BackgroundPanel bcview;
    public AdjustProgressBar myadjustbar;
    public ProgressPanel editPipOpacity;
    public MusicWavePanel editmusicwaveview;
    public EditVideoVolume editVideoVolume;
    public VideoSpeedView videoSpeedSeekBar;
    public EditVideoVolume editVideoVolumePip;
    public  UnLockWatermarkView unLockWatermarkView;
    public StickerAnimationPanel animationViewtext;
    public GuideViewNew guide_tutorial;
    public StickerPagerPanel animationView;
    public VolumeView volume_view;
    public Surface surface;
    public TextureView texture;
    public PermissionView permissionView;
    public StickerPanelView stickerView;
    public boolean istran=false;
    public MyStickerCanvasView surfaceView;
    public ArrayList<ViData> datas;
    public ArrayList<ViData> pips;
    public ArrayList<ViAudio> audios;
    public ArrayList<ViOverlay> overlays;
    public boolean iscreate =false;
    public TransitionPanel animpicView;
    public String histagfile,outinfo;
    public boolean isremovewatermark=false;
    public boolean hasAddMaterial;
    public GuideVideoView guideview_video;
    public PlayBtView playbt;
    public CanTouchView rootview;
    public MMKV hissp = HistoryStore.getMmkv();
    public String bigpicfile= Constants.FILE_PREFIX + "big";
    public int picnum=0;
    public boolean bitready=false;

    public BaseActivity.ErrorNextListener errorclick;

    public void savebigbit2local2(final Bitmap bit,final boolean isbg,final int pos, final String file,final boolean isSticker,boolean isPng) {
        // Background and sticker saves are ignored if they come within 2000 of the last accepted
        // click. Gallery slot saves are never throttled.
        if(isbg||isSticker) {
            if(!iscanclick(2000)){
                return;
            }
        }
        String filePath;
        if(isSticker){
            filePath = "stickers//self_sticker/"+System.currentTimeMillis()+Constants.FILE_EXT;
        }else {
            filePath = histagfile + bigpicfile + System.currentTimeMillis() + Constants.FILE_EXT;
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
                    // The self-made sticker list is stored as a JSON array of paths under
                    // "self_sticker". An empty value starts a new list.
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
                    // Non-background, non-sticker saves fill gallery slot pos, then repoint that
                    // gallery bean at the saved copy. Calling readbit(pos + 1) moves on to the
                    // next slot, so the slots are saved one after another rather than in parallel.
                    Constants.SAVE_FILES[pos] = outFileName;
                    if(pos < GalleryActivity.beans.size()){
                        StringCache.putPrimary(GalleryActivity.beans.get(pos).getPath(), outFileName);
                        // The cache entry is copied from the bean's old path, so this has to run
                        // before setPath below replaces that path.
                        BitmapCache.copyEntry(GalleryActivity.beans.get(pos).getPath(), outFileName);
                        GalleryActivity.beans.get(pos).setPath(outFileName);
                    }
                    readbit(pos + 1);
                }

            }
            @Override
        public void onSavingException(Exception e) {
                Logger.log(BitmapFileCache.getPhotoDir()+" "+filePath);
                errortoast("savebigbit2local2");
                // A pos of -1 means no slot chain is running, so the loading dialog is closed here
                // instead. Any other pos still advances to the next slot, so one failed image does
                // not stall the rest.
                if(pos != -1) {
                    readbit(pos + 1);
                }else{
                    dismissLoadDialog();
                }
            }
        });
    }
    public void savegooglebitto2local(final Bitmap bit,final int pos) {
        // The file number is offset by picnum. For example, pos 2 with picnum 5 gives FILE_PREFIX
        // + "7" + FILE_EXT under histagfile.
        final String path = histagfile + Constants.FILE_PREFIX + (pos + picnum) + Constants.FILE_EXT;
        ImageSaver.save(AppConfig.appContext, bit, BitmapFileCache.getPhotoDir(),path, Bitmap.CompressFormat.JPEG, new ImageSaveListener() {
            @Override
            public void onSaveDone(String outFileName, Uri saveUri) {
                // An out-of-range pos shows an error and returns without calling readbit, so the
                // slot chain stops here.
                if (pos >= Constants.SAVE_FILES.length) {
                    errortoast("pos > savefiles.length", errorclick);
                    return;
                }
                Constants.SAVE_FILES[pos] = outFileName;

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
                // A failed save still advances to the next slot, so the chain keeps going.
                readbit(pos + 1);
            }
        });
    }
    public float datascale = (float) AppConfig.smallScreenWidth / AppConfig.getScreenWidth();

    /*
     * 保存草稿
     */
    public HisListInfo savedraft(boolean showdialog) {
        return savedraft(showdialog, 0);
    }
    public void savehis(int pos,String path){
        // Each save slot has its own key. For pos 0, and only while hassave is false, the current
        // datas list is also stored as JSON under Save_history1. commit() writes the values before
        // returning.
        hissp.putString("Save_history"+pos,path);
        if(pos==0&& !hassave) {
            hissp.putString("Save_history1", AppConfig.gson.toJson(datas));
        }
        hissp.commit();
    }
    public static boolean hassave;
/**
 * 显示去水印解锁视图
 * Shows the unlock view for removing the watermark
 */
public void showremovewatermark(int cliclpos){
        // Below Lollipop nothing is shown, but the log line below is still written.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
        if (unLockWatermarkView == null) {
                unLockWatermarkView = new UnLockWatermarkView(this);
                // The texts and the click handler are set only when the view is first created.
                // Later calls with a different cliclpos reuse the first texts, and the lambda
                // keeps the first cliclpos.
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

    public int oldAnimalTabTag=-1;

    /** 按小屏宽度缩放渲染尺寸后启动OpenGL线程 */
    public void setopenglshow(int w, int h) {
        if (texture != null && texture.getSurfaceTexture() != null) {
            // The existing Surface is reused unless none exists yet or AppConfig.needNewSurface
            // asks for a new one. The flag is cleared afterwards either way.
            if (surface == null || AppConfig.needNewSurface) {
                Logger.log("create surface");
                surface = new Surface(texture.getSurfaceTexture());
            }
            AppConfig.needNewSurface = false;
            // The longer side is mapped to smallScreenWidth and the aspect ratio is kept. For
            // example, with 1080x1920 and a smallScreenWidth of 720, scale is 0.375, giving a
            // 405x720 render size.
            float scale = (float) AppConfig.smallScreenWidth / Math.max(w, h);
            startOpenglThread(surface, (int) (w * scale), (int) (h * scale));
        }
    }

    public void setvideosize(int x,int y){
        // If the field is 0 when this runs, it is computed again before use.
        if(datascale ==0) {
            datascale = (float) AppConfig.smallScreenWidth / AppConfig.getScreenWidth();
        }
        setvideosize(x,y,false, datascale);
    }
    public void setbitscale(int pos, float x, float y){
        // When x or y is 0, the ratio is taken from the gallery bean instead. An image uses
        // width/height, for example 4000x3000 gives about 1.333. A video or an unreadable size
        // gives 1. If pos is past the gallery list, nothing is written.
        if(x ==0||y ==0){
            if(GalleryActivity.beans!=null&&GalleryActivity.beans.size()>pos){
                GalleryInfoBean bean= GalleryActivity.beans.get(pos);
                if(bean.isIsimg()) {
                        int[] szie = BitmapAssets.getImageSize(bean.getPath());
                        if (szie == null) {
                            Constants.BIT_SCALES[pos] = 1;
                        } else {
                            Constants.BIT_SCALES[pos] = szie[0] / (float) szie[1];//先记录一个长宽比
                        }
                }else {
                    Constants.BIT_SCALES[pos] = 1;
                }
            }
            return;
        }
        // Both values are nonzero here, so the division is defined.
        Constants.BIT_SCALES[pos] = x/ y;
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

        float StickerScale = StickerItem.centerX / (float) StickerItem.centerY;//放大区域的比例
        Logger.log("fullScreen  "+isFullScreen);
        vi.setFullScreen(isFullScreen);
        float show;
        // For 90 or 270 degree rotations, width and height swap, so the aspect is inverted.
        if(vi.getRotate()%180==0){
            show=vi.getBitscale();
        }else {
            //旋转90度的
            show=1/vi.getBitscale();
        }
        // Assumes the sticker at pos in getDiyStickers is a TransformSticker.
        TransformSticker stickTemp = (TransformSticker) surfaceView.getDiyStickers().get(pos);
        // Full screen scales by the larger-over-smaller ratio of the image and area aspects, so
        // the image covers the whole area. For example, a 1.5 image in a 1.0 area gives a scale of
        // 1.5. When not full screen, the scale is 1.
        float scale =isFullScreen?(show >= StickerScale ? show / StickerScale : StickerScale / show) :1;
        vi.setShowcenterx(StickerItem.centerX/2);
        vi.setShowcentery(StickerItem.centerY/2);

        // This translation moves the item's position center onto the area center that was just
        // stored in showcenterx and showcentery.
        float dx = (StickerItem.centerX - vi.getPoswidth()) / 2f-(vi.getPoscx()-vi.getShowcenterx());
        float dy = (StickerItem.centerY - vi.getPosheight()) / 2f-(vi.getPoscy()-vi.getShowcentery());
        stickTemp.getLastPanTransform().setTranslate(dx, dy);
        Logger.log("scale = " + scale);
        stickTemp.getLastScaleTransform().setScale(scale, scale);
        stickTemp.updateMatrix();
        sticker.setMatrix(stickTemp.buildMatrix());
        sticker.checkCentered();
    }
    public void setorderPip(){
        if(pips==null){
            pips=new ArrayList<>();
        }
        pips.clear();
        // The list is rebuilt in timeline order, and null timeline entries are skipped.
        for (int i=0;i<myadjustbar.getListpip().size();i++) {
            if(myadjustbar.getListpip().get(i)!=null){
            pips.add(((VideoClip) myadjustbar.getListpip().get(i)).getData());
            }
        }
    }
    public void setordereffect(){
        // overlays must already be non-null, since it is cleared without a check.
        overlays.clear();
        for (int i=0;i<myadjustbar.getListeffect().size();i++) {
            if(myadjustbar.getListeffect().get(i)!=null){
            overlays.add(((OverlayItem) myadjustbar.getListeffect().get(i)).getOverlay());
            }
        }
    }

    public void setordermusic(){
        if(info==null){
            return;
        }
        // Entries with no audio are skipped, and the rebuilt list becomes the audio list of info.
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
        // Setting the same state again does nothing, so the pause call and the animation below
        // only run on a real change.
        if(isplay==play){
            return;
        }
        isplay=play;
        if(isplay&&myadjustbar!=null){
            // When playback starts, the timeline selection is cleared according to which panel is
            // open. The transition, volume and speed panels leave the selection as it is. With no
            // panel open, the timeline is refreshed instead.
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
            // AppConfig.pendingRetryCount.
            playbt.setPlayingAnimated(isplay,
                    AppConfig.pendingRetryCount-50<myadjustbar.getShowtime());//针对在最后时显示直接显示播放图片
        }
        YjFfmpegPause();
        if(editmusicwaveview!=null&&editmusicwaveview.getVisibility()==View.VISIBLE){
            editmusicwaveview.getMysk().setCanPlay(isplay);
        }
    }

    public void setscale(boolean forseshow){
        bitready=true;
        // The data is built only on the first call. If building leaves datas null, the method
        // returns before outinfo runs.
        if(!iscreate){
            initdatas(StickerItem.centerX, StickerItem.centerY);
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
        // An empty output name shows an error and leaves the current background unchanged.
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
        // The color, preset image, preset and blur choices are reset so that the user's picture is
        // the only background in effect.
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
        // The history entry is added after outinfo, so it records the datas list that has just
        // been applied.
        addhistory(1,AppConfig.gson.toJson(datas),R.string.his_Backgrounds);
    }

    public void setFrame2Visticker(FrameHisInfo bean, ViSticker visticker){
        visticker.setStarttime(bean.getStarttime());
        int stoptime=bean.getStoptime();
        // A stop time of -1 is replaced by AppConfig.pendingRetryCount.
        visticker.setStoptime(stoptime==-1? AppConfig.pendingRetryCount :stoptime);
        visticker.setIsframer(true);
        if(bean.getAnimtype()!=-1){
            // The end animation lasts at most 1000 and never more than the sticker's own span. For
            // example, a span from 400 to 1000 gives 600.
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
        // The guide is shown only for new users, and only once, because the flag is cleared right
        // after.
        if(AppConfig.settingsStore.getBoolean("isNew",false)&&AppConfig.settingsStore.getBoolean(AppConfig.MATERIAL_GUIDE_KEY,true)){
            guideview_video.showGuide();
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
        if (permissionView == null) {
            permissionView = new PermissionView(this);
            // The text is set only on first creation. Later calls just show the view again with
            // its earlier text. rootview must already be set before this runs.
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
        // Runs only when a different item is selected or the caller forces it, so repeated calls
        // for the same item do no work.
        if(oldAnimalTabTag!=tempallsave.getTag()||isForce) {
            oldAnimalTabTag = tempallsave.getTag();
            int type = 0;
            if (tempallsave.getExitAnimationId() != -1
                    && tempallsave.getEnteranimationid() != -1) {
                // When both animations are set and the enter animation fills the whole duration,
                // it takes all of it and the exit animation is dropped. Otherwise, if the two
                // together overrun, the exit is trimmed to what is left. For example, with a
                // duration of 3000, enter 2000 and exit 1500, exit becomes 1000.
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
                // Type stays 0 when both animations are set, and for enter ids outside 1000 to
                // 1499.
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
}
