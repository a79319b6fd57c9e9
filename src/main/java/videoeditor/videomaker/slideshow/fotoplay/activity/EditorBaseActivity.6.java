package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.tencent.mmkv.MMKV;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

import app.music.ui.EditBottomMenu;
import app.history.HistoryStore;
import app.core.Constants;
import app.base.BaseActivity;
import app.util3.AppConfig;
import app.util3.BitmapAssets;
import app.util3.BitmapFileCache;
import app.util3.BitmapMemoryCache;
import app.util3.TouchEffects;
import app.log.CrashLogger;
import app.cache.BitmapCache;
import slideshow.lib.common.base.bitmap.BitmapSaver;
import app.cache.ImageSaveListener;
import app.cache.StringCache;
import app.download.FileDownloader;
import app.config2.ImageLoader;
import app.logging.Logger;

import videoeditor.videomaker.slideshow.fotoplay.R;

public abstract class EditorBaseActivity extends BaseActivity {
    public static ArrayList<EditorActivity> list = new ArrayList<>();
    public View keyframeiv;
    public ArrayList<ViSticker> stickers;
    public MyStickerCanvasView surfaceView;
    /**
     * Images stored under this prefix count as large in needsave1440.
     */
    public String bigpicfile = Constants.dataDir + "big";

    /**
     * Builds the sticker for a text item. A given bitmap is saved as a PNG named after textName,
     * or after the current time when there is none, and that path is stored on textInfoBean. In
     * edit mode the existing sticker with the same textName is replaced; otherwise a new one is
     * made.
     */
    public ViSticker getTextViSticker(Bitmap b, TextInfoBean textInfoBean){
        //获取本地地址
        String localPath="";
        if(b!=null){
            if(!TextUtils.isEmpty(textInfoBean.textName)){
                localPath=AppConfig.saveBitmapAsPng(b,textInfoBean.textName,System.currentTimeMillis()+"");
            }else{
                localPath=AppConfig.saveBitmapAsPng(b,System.currentTimeMillis()+"",System.currentTimeMillis()+"");
            }
            textInfoBean.saveLocalPath=localPath;
        }
        ViSticker viSticker=null;
        if(textInfoBean.isEdit){
            // Searches from the newest sticker back and removes only the first one with the same
            // textName, from both the list and yjvideolib. Its settings carry over only when it
            // had normal text; otherwise, or when nothing matches, null is returned.
            for(int i=stickers.size()-1;i>=0;i--){
                ViSticker viSticker1=stickers.get(i);
                if(viSticker1.getTextInfoBean()!=null){
                    if(textInfoBean.textName!=null&&viSticker1.getTextInfoBean().textName!=null){
                        if(textInfoBean.textName.equals(viSticker1.getTextInfoBean().textName)){
                            if(!TextUtils.isEmpty(viSticker1.getTextInfoBean().getNormalText())){
                                viSticker=viSticker1.copy();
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
            surfaceView.refreshStickers();
            myadjustbar.refreshStickers();
            if(viSticker!=null){
                viSticker.setTextInfoBean(textInfoBean);
                viSticker.setWidth(textInfoBean.width);
                viSticker.setHeight(textInfoBean.height);
                if(b!=null){
                    if(!TextUtils.isEmpty(localPath)){
                        // An existing list has its first URI replaced; an empty list is left
                        // unchanged.
                        if(viSticker.getUrilist()==null){
                            ArrayList<String> list=new ArrayList<>();
                            list.add(localPath);
                            viSticker.setUrilist(Easyuri.getlist(list));
                        }else if(viSticker.getUrilist()!=null&&viSticker.getUrilist().size()>0){
                            viSticker.getUrilist().get(0).setUri(localPath);
                        }
                    }
                }else{
                    // Without a bitmap, the copied sticker loses its image URIs.
                    viSticker.setUrilist(null);
                }
            }
            return viSticker;
        }else{
            viSticker=new ViSticker();
            viSticker.setStarttime(myadjustbar.getShowtime());
            // The sticker starts at the playhead and runs for the default duration, cut at the
            // total duration: showtime 9000, default 3000 and total 10000 give a stop time of
            // 10000.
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
        }
        return viSticker;
    }
    public EditBottomMenu addStickerView;

    /**
     * Walks GalleryActivity.beans from pos, filling Constants.rotations, imagePaths and the scale
     * for each item. Synchronous cases recurse straight to pos + 1; the others continue through
     * bit2Crop, readnext or addmater. Past the last item it clears Glide's and BitmapCache's
     * memory, then hands off to addpics, else replacepics, else setscale(false) plus addover.
     */
    public void getbit(int pos){
        CrashLogger.writeLog("getbit:  start pos ==== "+pos);
        if(pos>=GalleryActivity.beans.size()){
            //加载完成
            Glide.get(getApplicationContext()).clearMemory();
            BitmapCache.clear2();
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
        if(!GalleryActivity.beans.get(pos).isIsimg()){
            //视频 不需要截取
            String path=GalleryActivity.beans.get(pos).getPath();
            GalleryInfoBean bean=GalleryActivity.beans.get(pos);
            Constants.rotations[pos]=bean.getRoate();
            if(bean.getWidth()!=0&&bean.getHeight()!=0){
                // A 90 or 270 degree rotation swaps the sides: a 1920x1080 video at 90 degrees is
                // scaled as 1080x1920.
                if (Constants.rotations[pos]%180==0) {
                    //扭曲后是 sourcewidth is width
                    setbitscale(pos, bean.getWidth(), bean.getHeight());
                } else {
                    //扭曲后是 sourcewidth is height
                    setbitscale(pos, bean.getHeight(), bean.getWidth());
                }
            }
            Constants.imagePaths[pos] = path;
            getbit(pos+1);
        }else{
            // The walk does not recurse from here; it goes on only through addmater.
            if(GalleryActivity.beans.get(pos).getPath().startsWith("file:///android_asset/")){
                addmater(GalleryActivity.beans.get(pos).getPath(),pos);
                Constants.rotations[pos] = 0;
                return;
            }
            String parse=Constants.savedPaths[pos];
            // An item with no saved path is reported and gets a null image path, and the walk
            // skips to the next one.
            if(TextUtils.isEmpty(parse)){
                errortoast("TextUtils.isEmpty(parse)"+pos,errorclick);
                CrashLogger.writeLog("TextUtils.isEmpty(parse)"+pos);
                Constants.imagePaths[pos] = null;
                getbit(pos+1);
                return;
            }
            // Paths starting with "#" are solid colours, scaled as 1x1 with no rotation.
            if(parse.startsWith("#")){
                //纯色图
                Constants.rotations[pos] = 0;
                setbitscale(pos,1,1);
                // On the last item this runs the same hand-off as the end-of-list branch directly,
                // but without the Glide and BitmapCache clears.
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
                Constants.rotations[pos] = BitmapAssets.getRotation(parse);
                //不为空
                if(StringCache.containsSecondary(parse)){
                    String scropparse= StringCache.getSecondary(parse);
                    CrashLogger.writeLog("getbit getsavecrop");
                    if (TextUtils.isEmpty(scropparse)) {
                        //不加载剪切后的图
                    } else {
                        Constants.imagePaths[pos] = scropparse;
                        if (BitmapCache.getCache().containsKey(GalleryActivity.beans.get(pos).getPath())) {
                            Bitmap b1 = BitmapCache.getCache().get(GalleryActivity.beans.get(pos).getPath());
                            if (b1 != null && !b1.isRecycled()) {
                                setbitscale(pos, b1.getWidth(), b1.getHeight());
                            }
                        } else {
                            int[] size = BitmapAssets.getImageSize(parse);
                            if (size != null) {
                                // File sizes are swapped for 90 or 270 degree rotations, as for
                                // videos. If they cannot be read, the scale falls back to 1x1.
                                if (Constants.rotations[pos] % 180 != 0) {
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

                // A cached bitmap is cropped directly. A recycled or null one is logged, and the
                // image is loaded again below.
                if (BitmapCache.getCache().containsKey(GalleryActivity.beans.get(pos).getPath())) {
                    Bitmap b = BitmapCache.getCache().get(GalleryActivity.beans.get(pos).getPath());
                    if (b != null && !b.isRecycled()) {
                        CrashLogger.writeLog("getbit GallerySelBit");
                        bit2Crop(b,pos,parse);
                        return;
                    } else {
                        Logger.log(GalleryActivity.beans.get(pos).getPath());
                    }
                }
                //读取图片资源
                final int pos1 = pos;
                // The image is decoded at up to 360x360; on error bit2Crop gets null instead of a
                // bitmap.
                ImageLoader.preloadBitmap(this, parse, 360, 360, new ImageLoader.ImageCallback() {
                    @Override
                    public void onError(String error) {
                        bit2Crop(null,pos1,parse);
                    }

                    @Override
                    public void onSuccess(Bitmap bmp) {
                        bit2Crop(bmp,pos1,parse);
                    }
                });
            }

        }
    }

    /**
     * Returns null when s is not a valid URI or no File can be built from it.
     */
    public File getfile(String s){
        File file=null;
        try {
            file = new File(new URI(s));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }catch (Throwable e){

        }
        return file;
    }
    public StringBuilder sb=new StringBuilder();
    /**
     * Reuses a bitmap already in BitmapMemoryCache for this URL; otherwise it loads one at up to
     * ImageLoader.maxSize. Either way the bitmap is then saved locally.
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
                    // On failure the item gets the "zhanwei_error" image path and a 1x1 scale, and
                    // the walk continues through readbit rather than getbit.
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
                    // sb is a shared field, so it is emptied after each message.
                    sb.setLength(0);
                    Constants.imagePaths[pos] = "zhanwei_error";
                    // The last item does not get its URL copied into savedPaths.
                    if(pos<GalleryActivity.beans.size()-1){
                        Constants.savedPaths[pos] = GalleryActivity.beans.get(pos).getPath();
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
     * Returns "" when no history is stored for pos.
     */
    public String gethis(int pos){
        return hissp.getString("Save_history"+pos, "");
    }
    public String getlocalpath(String path){
        // Null or empty names are returned unchanged instead of becoming the bare directory path.
        if(TextUtils.isEmpty(path)) {
            return path;
        }
        return AppConfig.sdCardPath + BitmapFileCache.photoDir + path;
    }
    /**
     * Returns "" when the asset cannot be read.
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
     * Only send or send-multiple intents with a MIME type count as shares.
     */
    public boolean isShareIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        return (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))
                && type != null;
    }
    public AdjustProgressBar myadjustbar;
    public void hideView(View view){
        if(view!=null){
            if(view.getVisibility()== View.VISIBLE){
                view.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The key-frame button shows only in menu 2, with a sticker selected and the playhead inside
     * its time range, both ends included. It offers removal when the selected sticker has a key
     * frame and adding otherwise.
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
     * Returns null when the file cannot be opened.
     */
    public Movie loadGifFirstBitmap(String gifPath) {
        InputStream is;
        Movie movie = null;
        try {
            is = new FileInputStream(new File(gifPath));
            movie = Movie.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return movie;
    }
    public MMKV hissp= HistoryStore.getStore();
    /**
     * Saves the bitmap as a JPEG in the photo directory and continues getbit at the next item
     * whether or not the save succeeds. The file name depends only on maxImageSize, so equal sizes
     * give the same name.
     */
    public void matersavelocal(Bitmap b, int maxImageSize, int pos) {
        String photoname = Constants.materialPrefix +maxImageSize + Constants.materialExt;
        ImageSaveListener imageSaveListener = new ImageSaveListener() {
            @Override
            public void onSaveDone(String resultPath, Uri resultUri) {
                Constants.savedPaths[pos] = getlocalpath(photoname);
                getbit(pos + 1);
            }

            @Override
            public void onSavingException(Exception exception) {
                // On failure, savedPaths[pos] keeps its old value.
                errortoast(exception,"matersavelocal",errorclick);
                getbit(pos + 1);
            }
        };
        BitmapSaver.saveBitmap(this, b, BitmapFileCache.getPhotoDir(), photoname, Bitmap.CompressFormat.JPEG, imageSaveListener);
    }
    public MediaExtractor mediaExtractor;
    public MediaMuxer mediaMuxer;
    public long audioSampleTime;
    /**
     * Copies the audio of videopath between starttimes and endtime, in milliseconds, into an
     * MPEG-4 file at savepath. It returns false and deletes the output when no duration can be
     * read from it; otherwise it posts an "add_extrac_music" event and returns true. Setup
     * failures are thrown to the caller.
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
        // When several audio tracks exist, the last one found is used.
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

        // Each sample read must fit in this 500 KB buffer.
        ByteBuffer byteBuffer = ByteBuffer.allocate(500 * 1024);
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        mediaMuxer.start();

        // This probe reads the first two samples to measure the spacing between audio samples,
        // which is stored in audioSampleTime.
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
        // Unselecting and reselecting the track, then seeking, resets the read position after the
        // probe, so copying starts from starttimes.
        mediaExtractor.unselectTrack(audioIndex);
        //选中音轨
        mediaExtractor.selectTrack(audioIndex);
        // MediaExtractor times are in microseconds, and starttimes and endtime are milliseconds.
        // For starttimes 2000 and endtime 5000, the seek goes to 2,000,000 µs and duration is
        // 3,000,000 µs.
        long duration= (endtime - starttimes)*1000;
        //设置多少开始读取音频帧
        mediaExtractor.seekTo(starttimes * 1000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        while (bufferInfo.presentationTimeUs < duration) {
            int readSampleSize = mediaExtractor.readSampleData(byteBuffer, 0);
            // A negative size means the extractor has no more samples.
            if (readSampleSize < 0) {
                break;
            }
            mediaExtractor.advance();
            bufferInfo.size = readSampleSize;
            bufferInfo.offset = 0;
            bufferInfo.flags = mediaExtractor.getSampleFlags();
            bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime();
            mediaMuxer.writeSampleData(writeAudioIndex, byteBuffer, bufferInfo);
        }

        Logger.log("分离音频完成");
        // Releasing here finalises the output file before its duration is measured below.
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
        File f1 = new File(savepath);
        int audioFileVoiceTime=AppConfig.getAudioDurationMs(savepath);
        Logger.log("audioFileVoiceTime = "+audioFileVoiceTime);
        CrashLogger.writeLog("audioFileVoiceTime "+audioFileVoiceTime);
        if(f1.getTotalSpace()==0||audioFileVoiceTime<=0){
            //未识别音乐
            f1.delete();
            Logger.log("未识别音乐  删除");
            CrashLogger.writeLog("SeparateAudio java failed");
            return false;
        }else{
            Map<String,Object> map=new HashMap<>();
            map.put("type", "add_extrac_music");
            map.put("video_path", savepath);
            // Converted back to milliseconds, this equals endtime minus starttimes: 3000 in the
            // example above.
            map.put("video_time",(int)(duration/1000));
            map.put("open_type", 2);
            map.put("inVideoTime",inVideoTime);
            EventBus.getDefault().post(map);

            return true;
        }
    }
    public ErrorNextListener errorclick;
    /**
     * True only when the CPU speed score is 1 and some clip is large: a video over 1440 on either
     * side or from the download directory, or an image under bigpicfile or over 2000 on either
     * side. Returns at the first match.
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
     * Clears the sticker selection and makes every sticker-edit button unclickable; any exception
     * is logged, not thrown.
     */
    public void noselectsticker(){
        try {
            if(surfaceView==null){
                surfaceView=findViewById(R.id.stickerview);
            }
            if(surfaceView.getImageTransformPanel()!=null) {
                surfaceView.getImageTransformPanel().setSelectedSticker(null);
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
        // If the find-more flag was already cleared on an earlier exit, the add-transition flag is
        // cleared too. The find-more flag is then cleared on every exit.
        if(!AppConfig.settingsStore.getBoolean(AppConfig.findMoreKey, true)){
            AppConfig.settingsStore.putBoolean(AppConfig.addTransitionKey,false);
        }
        AppConfig.settingsStore.putBoolean(AppConfig.findMoreKey,false);
        if(canShowGuideTutorial()){
            AppConfig.settingsStore.putBoolean(AppConfig.moreTutorialsKey,false);
        }
        Logger.log("hasAddMaterial = "+hasAddMaterial);
        // After material has been added, the sticker-cut and long-drag flags are cleared, each
        // written only while it is still true.
        if(hasAddMaterial){
            if(AppConfig.settingsStore.getBoolean(AppConfig.stickerCutKey,true)){
                AppConfig.settingsStore.putBoolean(AppConfig.stickerCutKey,false);
            }
            if(AppConfig.settingsStore.getBoolean(AppConfig.longDragMoveKey,true)){
                AppConfig.settingsStore.putBoolean(AppConfig.longDragMoveKey,false);
            }
        }
    }
    public boolean picisadd,picisrepalce;
    public ArrayList<ViData> datas;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.log("requestCode = "+requestCode);
        // This is true when RECORD_AUDIO is not granted.
        boolean isGrantVoicePermission= ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
        if(isGrantVoicePermission&& requestCode == 11){
            Logger.log(permissions.length);
            for(String s:permissions){
                // A permission whose rationale should not be shown is treated as permanently
                // denied or unsupported. The dialog is shown once for each such permission.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this,s)){
                    //已经被永久拒绝或者是设备不支持
                    showRequestDialog(getString(R.string.permission_record));
                }
            }
        }
    }
    public boolean hasAddMaterial;
}
