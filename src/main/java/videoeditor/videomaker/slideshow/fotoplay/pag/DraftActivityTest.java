/*
 * Loads a saved draft from its info.json, rebuilds the video description with the user's chosen
 * pictures, previews it in a video view with frame stickers, and exports it to an MP4 through
 * yjvideolib. init parses the draft into videoInfo, dataList, pictureList and stickerList. When
 * the video view reports it is prepared, frame stickers and picture pixels load asynchronously,
 * and startPlaybackIfReady starts the 16 ms preview loop only after both have finished. Picture
 * edits (template swap or crop) come back through activity-result launchers and re-upload pixels
 * with applyBitmap. Saving scales every item up to the export size, hands videoInfo to the engine
 * as JSON, restores the preview sizes, and polls the engine's played time until it reports -1,
 * then opens the share screen or posts a notification when in the background.
 */
package videoeditor.videomaker.slideshow.fotoplay.pag;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.reflect.TypeToken;
import com.velvovan.yjvideolib.yjvideolib;

import app.core.Constants;
import app.base.BaseActivity;
import app.download.DownBean;
import app.download.FileDownloader;
import app.log.CrashLogger;
import app.log.DownloadListenerAdapter;
import sticker.item.StickerItem;
import app.template.ProStatus;
import app.template.TemplateBean;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.BitmapCache;
import app.util3.VideoFiles;
import app.sticker.adapter.FrameSticker;
import app.giphy.ScaleChooserView;
import app.framer.layout.FrameInfo;
import app.framer.layout.FramerLayouts;
import app.clips.ActionListener;
import app.template.adapter.PagePreviewAdapter;
import app.config2.ImageLoader;
import lib.utils.common.helper.TimeFormatter;
import app.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jalverix.photomusic.slideshow.basecontent.View.gallery.YJVideoView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.DraftInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameStickerBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.LoadingViewNew;

import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivity;
import videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivity;
import videoeditor.videomaker.slideshow.fotoplay.activity.ShareActivity;
import videoeditor.videomaker.slideshow.fotoplay.pag.view.PagSeekBar;

/**
 * Used to load drafts
 */
public class DraftActivityTest extends BaseActivity {
    /**
     * Intent extra key for the list of local picture paths. init and onPrepared both read it, and
     * its entries are used in the order picture items appear in the draft data.
     */
    private static final String KEY_PATHS = "key_paths";
    /**
     * Static draft set by the caller before launch. init finishes the activity at once when it is
     * null, and its local path is the folder that holds info.json.
     */
    public static DraftInfo draftInfo;

    /**
     * Set at the end of startPlaybackIfReady; until then onKeyDown ignores the back key.
     */
    public boolean initialized = false;
    /**
     * Throttle for seek bar drags: cleared when a seek is issued and set again 200 ms later, so at
     * most one seek runs per 200 ms while dragging.
     */
    public boolean canSeek = true;
    /**
     * Starts true so a draft without frame info waits only for pictures; onPrepared clears it when
     * frames must load, and loadFramesFromIndex sets it again when done.
     */
    public boolean isFrameLoaded = true;
    /**
     * Preview loop: each message syncs clock, seek bar, sticker time and list selection, then
     * reposts itself 16 ms later. A single sendEmptyMessage keeps it running until dodestory
     * removes all callbacks. Export polling runnables share this handler.
     */
    public Handler nHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            syncPlaybackProgress();
            nHandler.sendEmptyMessageDelayed(0, 16);
        }
    };

    /**
     * Engine description built in init. Its width and height hold the edit size, except during
     * startExport, which scales them and then restores them.
     */
    public VideoInfo videoInfo;

    /**
     * Frame entries parsed in onPrepared from frameList; loadFramesFromIndex walks it by index.
     */
    public ArrayList<FrameHisInfo> frameHisList;

    /**
     * Draft stickers, filtered by hissticker. resetframer appends frame stickers for an export,
     * and startExport removes them again afterwards.
     */
    public ArrayList<ViSticker> stickerList;
    /**
     * Every draft item in timeline order: videos, solid colours ("#" uris) and pictures, as stored
     * in info.json.
     */
    public ArrayList<ViData> dataList;
    /**
     * Only the picture items of dataList, in the same order; adapter positions index this list.
     */
    public ArrayList<ViData> pictureList;
    public YJVideoView videoView;
    public ProStatus playState;
    public MyStickerCanvasView stickerView;
    public PagSeekBar pagSeekBar;
    /**
     * Item picked from the preview list with isToSave set. Crop and template change act on it and
     * return early while it is null.
     */
    public ViData currentViData;

    public ImageView imageView;
    public TextView textViewCurrentTime;
    public TextView textViewDuration;
    public View editLayout;
    public RecyclerView recyclerView;
    public ImageView playButton;
    public PagePreviewAdapter adapter;
    public View progressView;
    public View buttonChange;
    public View buttonCrop;

    /**
     * Launchers for the template picker and crop screen results; registerForActivityResult must
     * run before the activity starts, so both are field initializers.
     */
    public ActivityResultLauncher<Intent> templateLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onTemplateChangeResult);
    public ActivityResultLauncher<Intent> cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCropResult);

    /**
     * Frame info JSON from the draft; null or empty means no frame stickers are loaded.
     */
    public String frameList = null;
    /**
     * Edit canvas size saved with the draft, copied into videoInfo as its width and height.
     */
    public float editwidth;
    public float editheight;

    public boolean isExporting = false;// Whether to export
    public LoadingViewNew loadingview;

    public int maxLengthMs;// Video length
    public boolean iscancle = false;// Whether to cancel the export
    public View imageview_back;
    public View imageview_save;
    /**
     * Last percent seen by export polling, compared with each new value to decide when to log.
     */
    public int continueSaveProgress;
    public boolean isInBG = false;// Whether to go to the background
    public NotificationManager notificationManager;
    public Notification notification;
    public ContentResolver contentResolver;
    public ContentValues contentValues;
    /**
     * MediaStore entry created by startExport on Android 10 and above; clear() does its work only
     * while this is set.
     */
    public Uri uri;
    /**
     * Content Uri reported by the media scanner after addToMediaStore, passed as data to the share
     * screen.
     */
    public Uri shareUri;

    /**
     * Callers must set draftInfo first. init assigns one path to each picture item by position, so
     * targetPaths needs at least as many entries as the draft has pictures.
     */
    public static void launch(Context context, ArrayList<String> targetPaths, TemplateBean templateBean) {
        Intent intent = new Intent(context, DraftActivityTest.class);
        intent.putStringArrayListExtra(DraftActivityTest.KEY_PATHS, targetPaths);
        intent.putExtra("key_template_bean", templateBean);
        context.startActivity(intent);
    }

    @Override
    public void dodestory() {
        nHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Delete the temporary file
     */
    public final void clear() {
        // uri is set only by an export on Android 10 and above, so on older versions this does
        // nothing. Otherwise it drops the MediaStore state and deletes every file in the movies
        // output folder whose path contains "pending".
        if (uri != null) {
            contentValues.clear();
            uri = null;
            contentValues = null;
            contentResolver = null;

            File file = new File(AppConfig.moviesOutputPath);
            if (file.exists()) {
                for (File listFile : file.listFiles()) {
                    if (listFile.getAbsolutePath().contains("pending")) {
                        listFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns true once the engine has started exporting and false when the output file or its
     * MediaStore entry could not be created. It names the output with a timestamp, sizes it with a
     * 1080 longer edge, appends frame stickers, scales data and stickers up, serializes videoInfo
     * and starts the engine. It then undoes the scaling and removes the frame stickers, so the
     * preview state is left as it was.
     */
    public boolean startExport() {
        videoInfo.setUseRGBA(1);
        // Read before totallength is forced to AppConfig.totalDuration below; export polling
        // divides by this value.
        maxLengthMs = videoInfo.getTotallength();
        String baseDir;
        // Android 10 and above write under moviesOutputPath and register the file through
        // MediaStore; older versions write under appRootDir.
        if (AppConfig.isAndroid10OrAbove()) {
            baseDir = AppConfig.moviesOutputPath;
        } else {
            baseDir = AppConfig.appRootDir;
        }
        File outfile = new File(baseDir);

        if (!outfile.exists()) {
            outfile.mkdirs();
        }
        Constants.saveFileName = "fotoPlay_" + AppConfig.getChineseDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4.mp4";
        AppConfig.settingsStore.putString(Constants.saveFileNameKey, Constants.saveFileName);
        String savePath = outfile.getPath() + "/" + Constants.saveFileName;
        videoInfo.setOutfile(savePath);

        // The free space only appears in the diagnostic text.
        long fromatsd = Environment.getExternalStorageDirectory().getFreeSpace();
        File fpath2 = new File(AppConfig.sdCardPath + "/FotoPlay");
        if (!fpath2.exists()) {
            fpath2.mkdirs();
        }

        // The export length always follows AppConfig.totalDuration, which init set from the
        // draft's saved total time.
        if (videoInfo.getTotallength() == 0 || videoInfo.getTotallength() != AppConfig.totalDuration) {
            videoInfo.setTotallength(AppConfig.totalDuration);
        }

        int originalw = videoInfo.getWidth();
        int orignalh = videoInfo.getHeight();

        // Export size with the longer edge at 1080, e.g. a 9:16 portrait preview gives 1080 x
        // 1920. scale is then export width over edit width, 1.5 for a 720-wide edit.
        float expectSize = 1080;
        float sizes[] = getFinalWidthAndHeight(expectSize);
        Logger.log(Arrays.toString(sizes) + " " + originalw + " " + orignalh);
        videoInfo.setWidth(sizes[0]);
        videoInfo.setHeight(sizes[1]);
        float scale = sizes[0] / (float) originalw;
        Logger.log(scale);
        // Diagnostic report; it reaches CrashLogger only in the failure branch at the end.
        StringBuilder sb = new StringBuilder();
        sb.append("editor-save  draft===================  " + "\n");
        sb.append("Software version name：" + AppConfig.getVersionName() + "\n");
        sb.append("Software version：" + AppConfig.getVersionCode() + "\n");
        sb.append("System remaining memory：" + AppConfig.getAvailableMemory() + "\n");
        sb.append("all Heap：" + AppConfig.formatFileSizeBytes((Debug.getNativeHeapSize())) + "\n");
        sb.append("use Heap：" + AppConfig.formatFileSizeBytes(Debug.getNativeHeapAllocatedSize()) + "\n");
        sb.append("free Heap：" + AppConfig.formatFileSizeBytes(Debug.getNativeHeapFreeSize()) + "\n");
        sb.append("maxMemory：" + AppConfig.formatFileSizeBytes((Runtime.getRuntime().maxMemory())) + "\n");
        sb.append("freeMemory：" + AppConfig.formatFileSizeBytes((Runtime.getRuntime().freeMemory())) + "\n");
        sb.append("totalMemory：" + AppConfig.formatFileSizeBytes((Runtime.getRuntime().totalMemory())) + "\n");
        sb.append("remaining space：" + AppConfig.formatFileSizeBytes(fromatsd) + "\n");
        sb.append("\n");
        sb.append("Save Width：" + videoInfo.getWidth() + "\n");
        sb.append("Save Height：" + videoInfo.getHeight() + "\n");
        sb.append("Save Totallength：" + (float) videoInfo.getTotallength() / 1000 + "\n");
        sb.append("Number of data：" + videoInfo.getDatalist().size() + "\n");
        sb.append("Phone model：" + android.os.Build.MODEL + "\n");
        sb.append("SDK version：" + android.os.Build.VERSION.SDK_INT + "\n");
        sb.append("system version：" + android.os.Build.VERSION.RELEASE + "\n");
        sb.append("cpu：" + android.os.Build.CPU_ABI + "\n");
        // Ratio of export size to preview canvas, e.g. 1920 / 1280 = 1.5 for a 720 x 1280 preview.
        // Frame sticker positions measured on the preview are multiplied by it in resetframer.
        float scalenow = (float) Math.max(videoInfo.getWidth(), videoInfo.getHeight()) / (Math.max(StickerItem.canvasWidth, StickerItem.canvasHeight));
        resetframer(scalenow, videoInfo.getWidth(), videoInfo.getHeight());
        // Set again so the engine also sees the frame stickers resetframer just appended.
        videoInfo.setStickerlist(stickerList);
        videoInfo.setCmd(0);
        // Each item is rescaled to the export size; rebackscale below undoes it after
        // serialization.
        for (ViData data : dataList) {
            data.setscale(scale, videoInfo.getWidth(), videoInfo.getHeight());
        }
        if (AppConfig.isNotEmpty(stickerList)) {
            for (ViSticker sticker : stickerList) {
                sticker.setscale(scale);
            }
        }
        boolean iscreateerror = false;
        // Creates the file, then a pending MediaStore row under Movies/FotoPlay, and opens it for
        // writing once. A false result from createNewFile, meaning the file already exists, also
        // counts as failure.
        if (AppConfig.isAndroid10OrAbove()) {
            try {
                String folder = videoInfo.getOutfile().replace(baseDir, "");
                File outFile = new File(videoInfo.outfile);
                boolean created = outFile.createNewFile();
                iscreateerror = !created;
                contentResolver = getApplicationContext().getContentResolver();

                Uri external = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

                contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/FotoPlay");

                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, folder);

                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                uri = contentResolver.insert(external, contentValues);
                Logger.log(folder);
                ParcelFileDescriptor pfd = contentResolver.openFileDescriptor(uri, "w", null);
                if (pfd != null) {
                    pfd.close();
                }
            } catch (Exception e) {
                e.printStackTrace();

                CrashLogger.logException(e);
                errortoast();
                iscreateerror = true;
            }
            sb.append("create file success");
        }
        if (!iscreateerror) {
            // Size and rendering thread are set before the JSON parameters; seeking to 0 and
            // playing then render the export. The JSON is taken while items are still scaled, so
            // the engine receives export-size values.
            System.gc();
            videoInfo.setWatermark(0);
            String envParam = AppConfig.gson.toJson(videoInfo);
            yjvideolib.setVideosize(videoInfo.getWidth(), videoInfo.getHeight());
            yjvideolib.StartOpenglThread(null, videoInfo.getWidth(), videoInfo.getHeight());
            yjvideolib.YjAddJsonPara(envParam);
            yjvideolib.YjFfmpegSeek(0);
            yjvideolib.YjFfmpegPlay();
            isExporting = true;
            CrashLogger.writeLog("startsave ");
            // After serialization the live objects go back to preview size, so the preview and any
            // later export start from the same values.
            for (ViData data : dataList) {
                data.rebackscale();//Reset data size back
            }
            // Frame stickers were added by resetframer only for this export; removing them keeps
            // repeated exports from piling up copies. Other stickers get the inverse scale, e.g. 1
            // / 1.5.
            if (stickerList != null) {
                List<ViSticker> deletesticker = new ArrayList<>();
                for (ViSticker sticker : stickerList) {
                    if (sticker.isIsframer()) {
                        deletesticker.add(sticker);
                    } else {
                        sticker.setscale(1 / scale);
                    }
                }
                stickerList.removeAll(deletesticker);
                deletesticker.clear();
            }
            videoInfo.setStickerlist(stickerList);
            videoInfo.setDatalist(dataList);
            // Restores the edit size that the preview and the next export rely on.
            videoInfo.setWidth((float) originalw);
            videoInfo.setHeight(orignalh);
            return true;
        } else {
            sb.append("create file error");
            CrashLogger.writeLog(sb.toString());
            sb.setLength(0);
            return false;
        }

    }

    /**
     * Download the corresponding picture frame, then continue loading the frames.
     */
    public final void downloadFrame(FrameInfo frame, int index) {
        // On success the frame is marked local and loading resumes at the same index, where it now
        // passes to addFrame; on failure that frame is skipped and loading resumes at index + 1.
        // Without cloud access only a toast is shown.
        if (FileDownloader.cloudEnabled) {
            FileDownloader downloader = FileDownloader.create(AppConfig.appContext);
            downloader.setDownloadListener(new DownloadListenerAdapter() {
                @Override
                public void onDownloaded(DownBean downBean) {
                    frame.setSaveToLocal(true);
                    loadFramesFromIndex(index);
                }

                @Override
                public void onDownloadFailure() {
                    loadFramesFromIndex(index + 1);
                }
            });
            downloader.saveFrame(frame.getVideoSrc(), frame.getFileName());
        } else {
            Toast.makeText(AppConfig.appContext, AppConfig.appContext.getText(R.string.checknet), Toast.LENGTH_SHORT).show();
        }
    }

    public void exitEditor() {
        finish();
    }

    /**
     * Truncates to whole seconds first, e.g. 65,900 ms becomes 65 seconds, formatted with the
     * pattern mm:ss.
     */
    public final String formatTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        return TimeFormatter.format(seconds, "mm:ss");
    }

    /**
     * Fades to transparent and sets GONE at the end; the visibility check keeps a hidden panel
     * from being faded again.
     */
    public final void hideEditLayoutAnimated() {
        if (editLayout.getVisibility() == View.VISIBLE) {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(editLayout);
            viewPropertyAnimatorCompat.alpha(0);
            viewPropertyAnimatorCompat.withEndAction(() -> {
                hideEditLayout();
            });
        }
    }

    /**
     * Called from startPlaybackIfReady; until then playState is null, so setPlayingState must not
     * run. Each state change, tied to this activity's lifecycle, swaps the icon and starts or
     * stops the view.
     */
    public final void observePlayState() {
        playState = new ProStatus();
        playState.getState().observe(this, aBoolean -> {
            updatePlayButton(aBoolean);
        });
    }

    @Override
    public void init() {
        // A crop left from another screen must not be applied to this draft.
        PagActivity.cropBitmap = null;
        AppConfig.getScreenWidth();
        AppConfig.dpToPx(20);
        AppConfig.getRealScreenHeight();
        AppConfig.dpToPx(206);

        List<String> localUriList = getIntent().getStringArrayListExtra(KEY_PATHS);
        if (localUriList == null || localUriList.size() == 0) {
            exitEditor();
            return;
        }
        if (draftInfo == null) {
            exitEditor();
            return;
        }
        if (draftInfo != null) {
            String json = "";

            try {
                // A read failure leaves json empty, which skips the parsing below and ends in exit
                // because videoInfo stays null.
                File file = new File(draftInfo.getLocalPath(), "info.json");
                if (file.exists()) {// Cache file exists
                    FileInputStream fileInputStream = new FileInputStream(file);
                    json = AppConfig.readStreamText(fileInputStream);
                    fileInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(json)) {
                // Drafts saved without full paths hold a placeholder token that is replaced with
                // the draft folder before parsing.
                if (!draftInfo.isDatawithpath()) {
                    json = json.replaceAll("asdfghjkl;", draftInfo.getLocalPath());
                }
                HisListInfo hisListInfo = AppConfig.gson.fromJson(json, HisListInfo.class);
                // Restores the saved aspect-ratio choice; getposw and getposh read it here, in
                // export sizing and in addFrame.
                ScaleChooserView.setSelpos(hisListInfo.getScale());
                String datalist = hisListInfo.getData();
                videoInfo = new VideoInfo();
                videoInfo.setTotallength(hisListInfo.getToltime());
                AppConfig.totalDuration = hisListInfo.getToltime();
                videoInfo.setTextc(hisListInfo.isTextc());

                if (TextUtils.isEmpty(datalist)) {
                    exitEditor();
                    return;
                }
                // Converts the saved edit size to a 1080 longer edge, e.g. 720 x 1280 gives 1080 /
                // 1280 = 0.84375. widthw and widthh are the chosen ratio at a 1080 longer edge,
                // 607.5 x 1080 for 9:16.
                float scale = 1080f / Math.max(hisListInfo.getScw(), hisListInfo.getSch());
                float widthw = 1080f / Math.max(ScaleChooserView.getposw(), ScaleChooserView.getposh()) * ScaleChooserView.getposw();
                float widthh = 1080f / Math.max(ScaleChooserView.getposw(), ScaleChooserView.getposh()) * ScaleChooserView.getposh();
                Logger.log(scale + " " + widthw + " " + widthh);
                dataList = AppConfig.gson.fromJson(datalist, new TypeToken<ArrayList<ViData>>() {
                }.getType());
                pictureList = new ArrayList<>();
                int index = 0;
                // Videos and "#" colour items keep their sources; every other item is a picture
                // and takes the next path from localUriList by position. The RGBA flag is 0 for
                // video and 1 for colour, and pictures get their pixel data later in loadPictures.
                for (ViData viData : dataList) {
                    viData.resetcut();
                    if (viData.getIsvideo()) {
                        Logger.log(viData.toString());
                        viData.setscale(scale, widthw, widthh);
                        viData.setRGBAuse(0);
                        continue;
                    } else if (viData.getUri().startsWith("#")) {
                        viData.setscale(scale, widthw, widthh);
                        viData.setRGBAuse(1);
                        continue;
                    } else {
                        pictureList.add(viData);
                        viData.setLocaluri(localUriList.get(index));
                        viData.setscale(scale, widthw, widthh);
                        index++;
                    }
                }
                videoInfo.setDatalist(dataList);

                String sticker = hisListInfo.getSticker();
                if (!TextUtils.isEmpty(sticker)) {
                    stickerList = AppConfig.gson.fromJson(sticker, new TypeToken<ArrayList<ViSticker>>() {
                    }.getType());
                }
                String audio = hisListInfo.getAudio();
                if (!TextUtils.isEmpty(audio)) {
                    ArrayList<ViAudio> audiolist = AppConfig.gson.fromJson(audio, new TypeToken<ArrayList<ViAudio>>() {
                    }.getType());
                    videoInfo.setAudiolist(audiolist);
                }
                String overlay = hisListInfo.getEffect();
                if (!TextUtils.isEmpty(overlay)) {
                    ArrayList<ViOverlay> Overlaylist = AppConfig.gson.fromJson(overlay, new TypeToken<ArrayList<ViOverlay>>() {
                    }.getType());
                    videoInfo.setOverlaylist(Overlaylist);
                }
                frameList = hisListInfo.getFrameinfo();
                editwidth = hisListInfo.getScw();
                editheight = hisListInfo.getSch();
                videoInfo.setWidth(editwidth);
                videoInfo.setHeight(editheight);
                // Drops stickers without uris and stores the result in videoInfo.
                hissticker();
            }
        }
        // Also catches a missing or unreadable info.json, which leaves videoInfo null.
        if (videoInfo == null || !AppConfig.isNotEmpty(videoInfo.getDatalist())) {
            exitEditor();
            return;
        }

        // initView also registers the listener that reacts to the view becoming prepared, so it
        // runs before setDataSource.
        initView();
        videoView.setDataSource(videoInfo);
    }

    private void hideEditLayout() {
        editLayout.setVisibility(View.GONE);
    }

    /**
     * Called only by the play-state observer, so icon and playback always follow the observed
     * state.
     */
    private void updatePlayButton(Boolean isplaying) {
        if (isplaying) {
            playButton.setImageResource(R.drawable.icon_pag_pause);
            videoView.play();
        } else {
            playButton.setImageResource(R.drawable.icon_pag_play);
            videoView.stopPlayback();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * A snapshot of the current frame covers the preview during export. It is hidden again here if
     * export did not start, and otherwise by restartPlayback.
     */
    private void onSaveClick(View v) {
        Bitmap bitmap = videoView.getBitmap();
        imageView.setImageBitmap(bitmap);
        imageView.setVisibility(View.VISIBLE);
        if (!startExport()) {
            imageView.setVisibility(View.GONE);
            return;
        }
        videoView.playerInitialized = false;
        videoView.videoWidth = -1;
        startSaveProgressPolling();
    }

    private void onEditLayoutClose(View v) {
        hideEditLayoutAnimated();
    }

    /**
     * isToSave opens the edit panel for the item after seeking; otherwise the preview only seeks
     * to the item's start.
     */
    private void onSelectItem(int position, ViData viData, boolean isToSave, float startTime) {
        if (isToSave) {
            selectViData(viData);
        } else {
            seekToData(viData);
        }
    }

    /**
     * Runs from the scanner's callback; the uri is kept for the share screen intent.
     */
    private void onMediaScanned(String path, Uri uri) {
        CrashLogger.writeLog("share-MediaStoreCompleted");
        shareUri = uri;
    }

    /**
     * Toggles the observed state; the observer does the actual play or stop. A state not yet set
     * is ignored.
     */
    private void onPlayClick(View v) {
        Boolean state = playState.getState().getValue();
        if (state == null) return;
        setPlayingState(!state);
    }

    /**
     * The picker returns a picture path under "key_template_change_return", which replaces the
     * current item's picture.
     */
    private void onTemplateChangeResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            String stringExtra = result.getData().getStringExtra("key_template_change_return");
            applyTemplateImage(stringExtra, currentViData);
        }
    }

    /**
     * The crop screen leaves its result in the static PagActivity.cropBitmap, not in the result
     * intent.
     */
    private void onCropResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK) return;
        applyCapturedBitmap();
    }

    /**
     * Start state of the fade-in: visible but fully transparent.
     */
    private void prepareEditLayout() {
        editLayout.setAlpha(0);
        editLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs every 16 ms from nHandler and does nothing while paused or exporting, so the bar and
     * clock keep their last values.
     */
    public final void syncPlaybackProgress() {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying() && !isExporting) {
            int current = videoView.getCurrentPosition();
            if (stickerView != null) {
                StickerItem.setCurrentTime(current);
                stickerView.invalidate();
            }
            long position = current;
            setProgress(position);
            // The engine's position, the seek bar, the slots and the clock all count milliseconds.
            long time = position;
            selectPictureAt(time);
            setTimeText(time);
        }
    }

    /**
     * After a cancelled export, calling onResume rebuilds the preview because isExporting is still
     * set.
     */
    private void onSaveFinished() {
        loadingview.hide();
        if (iscancle) {
            onResume();
            iscancle = false;
        }
    }

    /**
     * Shows export progress as a notification while in the background. Below 100 it shows a
     * progress bar; at 100 it deletes pending temp files, links to the share screen, registers the
     * video with the media store and hides the loading view 1 s later. Below Android O only text
     * is set. Exceptions are caught so polling continues.
     */
    public final void NotificationField(int pro) {
        try {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notification = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "my_channel_01";

                int importance = NotificationManager.IMPORTANCE_LOW;

                // The channel name is the current percent; creating a channel with an existing id
                // updates that channel.
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, pro + "%", importance);
                notificationManager.createNotificationChannel(mChannel);

                Notification.Builder builder = new Notification.Builder(this).setChannelId(CHANNEL_ID).setSmallIcon(R.drawable.notification_icon);
                if (pro < 100) {
                    builder
                            .setProgress(100, pro, false)
                            .setContentText(pro + "%")
                            .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
                            .setContentTitle(getResources().getString(R.string.nofity_down));
                } else {
                    clear();
                    Intent intent = new Intent(DraftActivityTest.this, ShareActivity.class);
                    intent.putExtra("showimgpath", VideoFiles.fixAndGetVideoPath());
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder
                            .setProgress(100, 100, false)
                            .setContentText(pro + "%")
                            .setContentTitle(getResources().getString(R.string.saved) + ":" + AppConfig.sdCardPath + "/FotoPlay/")
                            .setContentIntent(pendingIntent);
                    if (loadingview != null) {
                        addToMediaStore(this, VideoFiles.fixAndGetVideoPath(), System.currentTimeMillis(), videoInfo.getWidth(), videoInfo.getHeight(), maxLengthMs);
                        loadingview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingview.hide();
                                if (iscancle) {
                                    onResume();
                                    iscancle = false;
                                }
                            }
                        }, 1000);
                    }
                }
                notification = builder.build();

            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setSmallIcon(R.drawable.notification_icon);
                builder.setOngoing(true);
                if (pro < 100) {
                    builder.setContentText(pro + "%");
                    builder.setContentTitle(getResources().getString(R.string.nofity_down));
                } else {
                    builder.setContentTitle(getResources().getString(R.string.saved) + ":" + AppConfig.sdCardPath + "/FotoPlay/");
                }
                notification = builder.build();
            }
            // Uses EditorActivity's notification id, so each call replaces the previous
            // notification.
            notificationManager.notify(EditorActivity.notifyId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when the file is missing. Below Android 10 it inserts a video row with date,
     * duration and size, adding duration, width and height only when positive. On every version it
     * then scans the file, and the scan callback stores shareUri.
     */
    public void addToMediaStore(Context context, String path, long time, int videoWidth, int videoHeight, long videoduring) {
        if (!AppConfig.isFileExist(path)) {
            return;
        }
        try {
            if (!AppConfig.isAndroid10OrAbove()) {
                ContentValues valuesbase = AppConfig.buildMediaValues(path);
                valuesbase.put(MediaStore.Video.VideoColumns.DATE_TAKEN, Long.valueOf(time));
                if (videoduring > 0) {
                    valuesbase.put(MediaStore.Video.VideoColumns.DURATION, Long.valueOf(videoduring));
                }
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    if (videoWidth > 0) {
                        valuesbase.put(MediaStore.Video.VideoColumns.WIDTH, videoWidth);
                    }
                    if (videoHeight > 0) {
                        valuesbase.put(MediaStore.Video.VideoColumns.HEIGHT, videoHeight);
                    }
                }
                valuesbase.put(MediaStore.Video.VideoColumns.MIME_TYPE, AppConfig.getVideoMimeType(path));
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, valuesbase);
            }
            MediaScannerConnection.scanFile(context, new String[]{path}, null, (scannetpath, puri) -> {
                onMediaScanned(scannetpath, puri);
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tapping the progress notification reopens this activity with its original intent.
     */
    public PendingIntent getDefalutIntent(int flags) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    /**
     * Binds views and listeners. Size-dependent setup waits for the prepared callback, because it
     * needs the video view's laid-out size.
     */
    public final void initView() {
        imageview_back = findViewById(R.id.image_view_back);
        imageview_back.setOnClickListener(v -> {
            onBackClick(v);
        });

        imageview_save = findViewById(R.id.image_view_save);
        imageview_save.setOnClickListener(v -> {
            onSaveClick(v);
        });

        imageView = findViewById(R.id.imageview);

        progressView = findViewById(R.id.progress_view);

        videoView = findViewById(R.id.videoview);

        pagSeekBar = findViewById(R.id.seek_bar_pag);
        playButton = findViewById(R.id.image_view_play);
        textViewCurrentTime = findViewById(R.id.text_view_current_time);
        textViewDuration = findViewById(R.id.text_view_duration);

        recyclerView = findViewById(R.id.recycler_view_pag);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter = new PagePreviewAdapter();
        recyclerView.setAdapter(adapter);

        editLayout = findViewById(R.id.edit_layout);
        editLayout.setOnClickListener(v -> {
            onEditLayoutClose(v);
        });

        buttonChange = findViewById(R.id.button_edit_change);
        buttonChange.setOnClickListener(v -> {
            onChangeTemplateClick(v);
        });

        buttonCrop = findViewById(R.id.button_edit_crop);
        buttonCrop.setOnClickListener(v -> {
            onCropClick(v);
        });

        videoView.setLooping(false);
        videoView.setListener(new ActionListener() {
            @Override
            public void onPrepared() {
                int[] location = new int[2];
                videoView.getLocationInWindow(location);
                Logger.log(Arrays.toString(location));
                // Looked up and set up for every draft: the export reads its size and frames, with
                // or without frame info.
                stickerView = findViewById(R.id.stickerview);
                stickerView.initManager();
                if (!TextUtils.isEmpty(frameList)) {
                    stickerView.resetStickers();
                    stickerView.getStickers().clear();
                    stickerView.getFramerStickers().clear();
                    ViewGroup.LayoutParams info = stickerView.getLayoutParams();
                    info.width = videoView.getWidth();
                    info.height = videoView.getHeight();
                    // The preview size is published in StickerItem.canvasWidth/canvasHeight. addFrame,
                    // addframersticker and startExport read it as the preview size.
                    StickerItem.canvasWidth = info.width;
                    StickerItem.canvasHeight = info.height;
                    stickerView.setLayoutParams(info);
                    isFrameLoaded = false;
                    Type listype = new TypeToken<ArrayList<FrameHisInfo>>() {
                    }.getType();
                    frameHisList = AppConfig.gson.fromJson(frameList, listype);
                    FramerLayouts.getInstance().refreshDownloadState();
                    loadFramesFromIndex(0);
                }
                // The export snapshot image is sized to match the video view.
                ViewGroup.LayoutParams info = imageView.getLayoutParams();
                info.width = videoView.getWidth();
                info.height = videoView.getHeight();
                imageView.setLayoutParams(info);
                ArrayList<String> paths = getIntent().getStringArrayListExtra(KEY_PATHS);
                // Picture paths come from KEY_PATHS, the selection padded to the slots. They are
                // consumed in data order, as in init.
                loadPictures(paths, 0, 0, paths.size());
            }

            @Override
            public void onFinished() {
                // At the end of playback the state is paused and the bar moved to its end.
                resetToEnd();
            }
        });
        // Only picture items are listed, so adapter positions match the pictureList indexes used
        // by selectPictureAt.
        adapter.submitList(pictureList);
        adapter.setListener((position, data, isToSave, startTime) -> {
            onSelectItem(position, data, isToSave, startTime);
        });

        // The seek bar range and the clock both use the total length in milliseconds.
        long duration = videoInfo.getTotallength();
        textViewDuration.setText(formatTime(duration));
        pagSeekBar.setMax(duration);
        pagSeekBar.setValue(0L);
    }

    /**
     * bitmapLoading marks a pass as started; bitmapLoaded marks it finished and is one of the two
     * gates in startPlaybackIfReady.
     */
    public boolean bitmapLoading = false;
    public boolean bitmapLoaded = false;

    /**
     * Walks dataList recursively: videoIndex moves over every item, localIndex only over pictures.
     * Videos are skipped, colour items become 2 x 2 pixel blocks, and pictures are decoded
     * asynchronously with the walk continuing from their callback. The pass ends when either index
     * runs out, and a decode error exits the editor.
     */
    public final void loadPictures(List<String> localUrls, int localIndex, int videoIndex, int count) {
        // A new pass from item 0 after one has started is ignored, so a repeated prepared callback
        // does not load the pictures again.
        if (videoIndex == 0 && bitmapLoading) {
            return;
        }
        bitmapLoading = true;
        if (localIndex >= count || videoIndex >= dataList.size()) {
            bitmapLoaded = true;
            startPlaybackIfReady();
            return;
        }
        if (dataList.get(videoIndex).getIsvideo()) {
            loadPictures(localUrls, localIndex, videoIndex + 1, count);
            return;
        }
        ViData viData = dataList.get(videoIndex);
        if (viData.getUri().startsWith("#")) {
            // Alpha bits are masked off; the same colour fills four ints, 16 bytes, for a 2 x 2
            // image.
            int color = Color.parseColor(viData.getUri()) & 0xffffff;
            int[] colors = new int[]{color, color, color, color};
            ByteBuffer rgba = ByteBuffer.allocate(16);
            IntBuffer intBuffer = rgba.asIntBuffer();
            intBuffer.put(colors);
            // The offset returned by the engine is stored on the item together with the block's 2
            // x 2 size.
            long rgbaoffset = yjvideolib.savePicData(rgba.array(), 16);
            viData.setRGBAwidth(2);
            viData.setRGBAheight(2);
            viData.setRGBAoffset(rgbaoffset);
            loadPictures(localUrls, localIndex, videoIndex + 1, count);
            return;
        }
        String localUrl = localUrls.get(localIndex);
        // Decoded at most 3000 x 3000; the item's shown width over height sets the crop ratio in
        // applyBitmap.
        ImageLoader.preloadBitmap(this,
                localUrl, 3000, 3000,
                new ImageLoader.ImageCallback() {
                    @Override
                    public void onSuccess(Bitmap picBitmap) {
                        ViData viData = dataList.get(videoIndex);
                        float bmpratio = 1f * viData.getShowwidth() / viData.getShowheight();
                        // The item's uri is switched to the local picture path.
                        viData.setUri(localUrl);
                        applyBitmap(picBitmap, bmpratio, viData, false);
                        loadPictures(localUrls, localIndex + 1, videoIndex + 1, count);
                    }

                    @Override
                    public void onError(String localUrl) {
                        exitEditor();
                    }
                });
    }

    /**
     * Centre-crops the bitmap to bmpratio when the ratios differ by more than 0.01, then hands its
     * pixels, 4 bytes each, to the engine. Example: 4000 x 3000 with bmpratio 1 is cut to 3000 x
     * 3000 starting at x = 500. With needrefresh the view redraws the item at the seek bar's
     * current time.
     */
    public final void applyBitmap(Bitmap picBitmap, float bmpratio, ViData viData, boolean needrefresh) {
        Rect rect1 = new Rect(0, 0, picBitmap.getWidth(), picBitmap.getHeight());
        float picratio = 1f * picBitmap.getWidth() / picBitmap.getHeight();
        if (Math.abs(picratio - bmpratio) > 0.01) {
            // Taller than the target: keep the full width, cut the height to width / ratio,
            // centred vertically.
            if (picratio < bmpratio) {
                rect1.right = picBitmap.getWidth();
                rect1.bottom = (int) (picBitmap.getWidth() / bmpratio);
                rect1.offset(0, (picBitmap.getHeight() - rect1.height()) / 2);
            } else {
                rect1.bottom = picBitmap.getHeight();
                rect1.right = (int) (picBitmap.getHeight() * bmpratio);
                rect1.offset((picBitmap.getWidth() - rect1.width()) / 2, 0);
            }
            Bitmap tempBitmap = Bitmap.createBitmap(rect1.width(), rect1.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempBitmap);
            canvas.drawBitmap(picBitmap, rect1, new Rect(0, 0, rect1.width(), rect1.height()), null);
            picBitmap = tempBitmap;
        }
        // The buffer size assumes four bytes per pixel, and the stored width and height must match
        // it.
        ByteBuffer rgba = ByteBuffer.allocate(picBitmap.getWidth() * picBitmap.getHeight() * 4);
        picBitmap.copyPixelsToBuffer(rgba);
        long rgbaoffset = yjvideolib.savePicData(rgba.array(), picBitmap.getWidth() * picBitmap.getHeight() * 4);
        viData.setRGBAwidth(picBitmap.getWidth());
        viData.setRGBAheight(picBitmap.getHeight());
        viData.setRGBAoffset(rgbaoffset);
        if (needrefresh) {
            videoView.updatePhotoInfo(viData, (int) pagSeekBar.getValue());
        }
    }

    /**
     * Pausing first keeps the 16 ms loop from moving the bar away from the item's start.
     */
    public void seekToData(ViData viData) {
        setPlayingState(false);
        long start = viData.getStarttime();
        seekVideo(start);
        setProgress(start);
        setTimeText(start);
    }

    /**
     * The bar goes to its end while the clock shows 0.
     */
    public final void resetToEnd() {
        setPlayingState(false);
        setProgress(pagSeekBar.getMax());
        setTimeText(0L);
    }

    /**
     * Seeks to the item, remembers it for crop or template change, and opens the edit panel.
     */
    public void selectViData(ViData viData) {
        seekToData(viData);
        currentViData = viData;
        showEditLayoutAnimated();
    }

    /**
     * Gate for the two asynchronous loads: frames and pictures each call it when done, and only a
     * call that finds both flags set goes on. It creates the play state, starts the 16 ms loop,
     * sends picture data to the view, attaches seek and play listeners, hides the spinner and
     * seeks to 0.
     */
    public synchronized void startPlaybackIfReady() {
        if (!isFrameLoaded || !bitmapLoaded) {
            return;
        }
        observePlayState();
        nHandler.sendEmptyMessage(0);
        videoView.updatePhotoInfos();
        pagSeekBar.setOnSeekBarTouchListener(new PagSeekBar.OnSeekBarTouchListener() {
            @Override
            public void onStopTrackingTouch(long progress) {
                seekTo(progress);
            }

            @Override
            public void onProgressChanged(long progress) {
                if (!canSeek) {
                    return;
                }
                canSeek = false;

                seekTo(progress);
                videoView.postDelayed(() -> {
                    canSeek = true;
                }, 200);
            }

            @Override
            public void onStartTrackingTouch(long progress) {
                if (!canSeek) {
                    return;
                }
                canSeek = false;

                seekTo(progress);
                videoView.postDelayed(() -> {
                    canSeek = true;
                }, 200);
            }
        });

        playButton.setOnClickListener(v -> onPlayClick(v));
        progressView.setVisibility(View.GONE);
        initialized = true;
        videoView.seekTo(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PagActivity.cropBitmap = null;
    }

    /**
     * Before initialization the back key does nothing here; with the edit panel open it only
     * closes the panel; otherwise the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!initialized) {
                return false;
            }
            if (editLayout.getVisibility() == View.VISIBLE) {
                hideEditLayoutAnimated();
                return false;
            }
            finish();
        }
        return false;
    }

    /**
     * isInBG makes export polling post notifications instead of opening the share screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        isInBG = true;
        if (playState != null) {
            setPlayingState(false);
        }
    }

    /**
     * A set export flag means export started from this screen; restartPlayback reloads videoInfo
     * into the view and clears the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        isInBG = false;
        if (isExporting) {
            restartPlayback();
        }
    }

    @Override
    public int getRootView() {
        return R.id.constraint_layout;
    }

    @Override
    public int getview() {
        return R.layout.activity_draft;
    }

    @Override
    public String getname() {
        return "DraftActivity";
    }

    /**
     * Manual seek: pauses, then moves video, list selection, clock and sticker time to the same
     * position.
     */
    public void seekTo(long progress) {
        setPlayingState(false);
        seekVideo(progress);
        selectPictureAt(progress);
        setTimeText(progress);
        if (stickerView != null) {
            StickerItem.setCurrentTime((int) progress);
            stickerView.invalidate();
        }
    }

    /**
     * Reloads videoInfo into the view, hides the export snapshot and resets every indicator to 0.
     */
    public final void restartPlayback() {
        videoView.setDataSource(videoInfo);
        imageView.setVisibility(View.GONE);
        if (stickerView != null) {
            StickerItem.setCurrentTime(0);
            stickerView.invalidate();
        }
        setProgress(0L);
        selectPictureAt(0L);
        setTimeText(0L);
        isExporting = false;
    }

    // Select the picture shown at the given time in the preview list
    public final void selectPictureAt(long time) {
        // Intervals are half-open: for a picture from 0 to 3000, time 3000 selects the next one.
        // No match leaves the selection unchanged.
        for (int i = 0; i < pictureList.size(); i++) {
            ViData viData = pictureList.get(i);
            long start = viData.getStarttime();
            long end = viData.getStoptime();
            if (time >= start && time < end) {
                adapter.selectPosition(i);
                break;
            }
        }
    }

    /**
     * Requires observePlayState to have run, or playState is null.
     */
    public final void setPlayingState(boolean playing) {
        playState.setPro(playing);
    }

    /**
     * Turns on-screen frame stickers into engine stickers for export. Empty borders are skipped,
     * border images become border entries with one uri, and other stickers take position, size and
     * rotation from their matrix, multiplied by scale; stretched ones fill w x h around its
     * centre. Nothing happens without a sticker view or frame stickers.
     */
    public void resetframer(float scale, float w, float h) {
        if (stickerView == null || stickerView.getFramerStickers() == null || stickerView.getFramerStickers().size() == 0) {
            return;
        }
        if (stickerList == null) {
            stickerList = new ArrayList<>();
        }
        for (int i = 0; i < stickerView.getFramerStickers().size(); i++) {
            FrameSticker sticker = (FrameSticker) stickerView.getFramerStickers().get(i).getSticker();

            //Jump over empty border file
            if (sticker.getFrameInfo().getId() == -1) {
                continue;
            }

            // A base name marks a border image, which needs no matrix.
            if (!TextUtils.isEmpty(sticker.getBaseName())) {
                ViSticker viSticker = new ViSticker();
                setFrame2Visticker(sticker.getFrameInfo(), viSticker);
                viSticker.setIsborder(1);
                viSticker.setUrilist(Easyuri.getlist(new String[]{sticker.getBaseName()}));
                stickerList.add(viSticker);
            } else {
                Matrix matrix = stickerView.getFramerStickers().get(i).buildMatrix();
                if (sticker.getImagePaths() == null || sticker == null) {
                    continue;
                }
                // Calculate the point mapping after each image is transformed
                RectF originalBox = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
                matrix.mapRect(originalBox);
                float[] matrixValues = new float[9];
                matrix.getValues(matrixValues);
                // Angle in degrees from atan2 of matrix values 1 and 0; mirrored stickers turn a
                // further 180, e.g. 270 becomes 90.
                float angle = (float) (Math.atan2(matrixValues[1], matrixValues[0]) * (180 / Math.PI));
                if (sticker.isMirrored()) {
                    angle = (angle + 180) % 360;
                }

                // Size is the mapped length of a segment from the origin, e.g. a uniform scale of
                // 2 gives twice the width at any rotation.
                float[] segment = new float[]{0, 0, 0, sticker.getWidth()};
                matrix.mapPoints(segment);
                float w1 = AppConfig.distance(new PointF(segment[0], segment[1]), new PointF(segment[2], segment[3]));
                segment = new float[]{0, 0, 0, sticker.getHeight()};
                matrix.mapPoints(segment);
                float h1 = AppConfig.distance(new PointF(segment[0], segment[1]), new PointF(segment[2], segment[3]));

                ViSticker viSticker = new ViSticker();
                setFrame2Visticker(sticker.getFrameInfo(), viSticker);
                viSticker.setUrilist(Easyuri.getlist(sticker.getImagePaths()));
                if (sticker.isStretched()) {
                    viSticker.setCenterx(w / 2);// Calculate the center coordinates of each film
                    viSticker.setCentery(h / 2);
                    viSticker.setWidth(w);
                    viSticker.setHeight(h);
                } else {
                    viSticker.setCenterx(originalBox.centerX() * scale);// Calculate the center coordinates of each film
                    viSticker.setCentery(originalBox.centerY() * scale);
                    viSticker.setWidth(w1 * scale);
                    viSticker.setHeight(h1 * scale);
                }
                viSticker.setRotate(angle);
                viSticker.setFramelength(sticker.getFrameLength());
                stickerList.add(viSticker);
            }
        }
    }

    /**
     * The view takes an int position, so the long progress is narrowed.
     */
    public final void seekVideo(long progress) {
        videoView.seekTo((int) progress);
    }

    /**
     * The start action makes the panel visible at alpha 0 before it fades to 1.
     */
    public final void showEditLayoutAnimated() {
        if (editLayout.getVisibility() != View.VISIBLE) {
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(editLayout);
            viewPropertyAnimatorCompat.alpha(1);
            viewPropertyAnimatorCompat.withStartAction(() -> {
                prepareEditLayout();
            });
        }
    }

    /**
     * Filter out unusable stickers
     */
    public final void hissticker() {
        // Stickers with no uri are removed and logged. The list, even when null, is then stored in
        // videoInfo.
        if (stickerList != null && stickerList.size() > 0) {
            List<ViSticker> deletestickers = new ArrayList<>();
            Matrix hismatrix = new Matrix();
            for (int i = 0; i < stickerList.size(); i++) {
                ViSticker viSticker = stickerList.get(i);
                if (viSticker.getUrilist() == null || viSticker.getUrilist().size() == 0) {
                    deletestickers.add(viSticker);
                }
            }
            if (deletestickers.size() > 0) {
                CrashLogger.writeLog("remove errorsticker" + AppConfig.gson.toJson(deletestickers));
                if (stickerList != null) {
                    stickerList.removeAll(deletestickers);
                }
                deletestickers.clear();
            }
        }
        videoInfo.setStickerlist(stickerList);
    }

    /**
     * Copies timing into a frame sticker and marks it as a framer, the flag startExport uses to
     * remove it after serialization. With an animation type set, the end animation lasts min(1000
     * ms, length), e.g. 600 ms for a sticker running from 0 to 600.
     */
    public void setFrame2Visticker(FrameHisInfo frameHisInfo, ViSticker sticker) {
        sticker.setStarttime(frameHisInfo.getStarttime());
        int end = frameHisInfo.getStoptime();
        // A stop time of -1 is replaced by AppConfig.totalDuration.
        sticker.setStoptime(end == -1 ? AppConfig.totalDuration : end);
        sticker.setIsframer(true);
        if (frameHisInfo.getAnimtype() != -1) {
            int totallength = sticker.getStoptime() - sticker.getStarttime();
            sticker.setAnimendtime(Math.min(1000, totallength));
            sticker.setAnimendpos(frameHisInfo.getAnimtype());
            sticker.setAnimendpath(-1);
            sticker.setAnimendtype(new int[]{0});
        }
    }

    /**
     * Called when polling sees the export end in the foreground. It logs analytics and removes
     * pending temp files. Unless cancelled it registers the video and opens the share screen with
     * request 1110; otherwise it deletes the output file. The loading view hides 1 s later.
     */
    public final void skipShareActivity() {
        sendfirebase("menu_final", "save_over");
        try {
            FirebaseAnalytics mFirebaseAnalytics = AnalyticsLogger.getAnalytics();
            Bundle bundle = new Bundle();
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("save_over", bundle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        clear();
        CrashLogger.writeLog("skipShareActivity: iscancle : " + iscancle);
        CrashLogger.writeLog("saveover Remaining storage space：" + AppConfig.formatFileSize(Environment.getExternalStorageDirectory().getFreeSpace()));
        if (!iscancle) {
            String outpath = VideoFiles.fixAndGetVideoPath();
            addToMediaStore(this, outpath, System.currentTimeMillis(), videoInfo.getWidth(), videoInfo.getHeight(), maxLengthMs);
            Intent intent = new Intent(DraftActivityTest.this, ShareActivity.class);
            intent.putExtra("showimgpath", outpath);
            intent.setData(shareUri);
            startActivityForResult(intent, 1110);
        } else {
            Logger.log("savePath = " + videoInfo.getOutfile());
            if (!TextUtils.isEmpty(videoInfo.getOutfile())) {
                File file = new File(videoInfo.getOutfile());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        loadingview.postDelayed(() -> {
            onSaveFinished();
        }, 1000);
    }

    /**
     * Replaces a picture from a template path: decoded up to ImageLoader.maxSize, centre-cropped
     * to the item's shown ratio, uploaded with refresh, and its list row redrawn. Null input or a
     * decode error changes nothing.
     */
    public final void applyTemplateImage(String picUrl, ViData viData) {
        if (picUrl == null || viData == null) return;
        ImageLoader.preloadBitmap(this, picUrl, ImageLoader.maxSize, ImageLoader.maxSize, new ImageLoader.ImageCallback() {
            @Override
            public void onSuccess(Bitmap picBitmap) {
                viData.setLocaluri(picUrl);
                float bmpratio = 1f * viData.getShowwidth() / viData.getShowheight();
                applyBitmap(picBitmap, bmpratio, viData, true);
                adapter.notifyItemChanged(pictureList.indexOf(viData));
            }

            @Override
            public void onError(String localUrl) {

            }
        });
    }

    //Start a timer to get the current export progress
    public void startSaveProgressPolling() {
        if (loadingview == null) {
            loadingview = findViewById(R.id.loadingview);
        }
        loadingview.showLoading();
        loadingview.showRetry();
        loadingview.setPercent(0, 0);
        loadingview.showHint();

        // After 500 ms the hint text becomes the cancel button; 1000 ms later polling starts and
        // repeats every 100 ms while the engine reports a played time other than -1. Example:
        // maxLengthMs 15000 gives 150 ms per percent, so time 7500 shows 50%.
        nHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingview.hintText.setOnClickListener(v -> {
                    onCancelClick(v);
                });

                CrashLogger.writeLog("startgetsaveprogress");
                nHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int time = yjvideolib.YjGetFfmpegPlayedTime();
                        if (time != -1) {
                            int nowduration = time > maxLengthMs ? maxLengthMs : time;
                            int progress = nowduration / (maxLengthMs / 100);
                            // A change is logged only when the previous percent was a multiple of
                            // 5.
                            if (continueSaveProgress != progress) {
                                if (continueSaveProgress % 5 == 0) {
                                    CrashLogger.writeLog("saveprogress: " + continueSaveProgress);
                                }
                            }
                            continueSaveProgress = progress;
                            if (progress > 100) {
                                progress = 100;
                            }

                            loadingview.setPercent(progress, 0);
                            if (isInBG) {//Switching to the background
                                NotificationField(progress);
                            }
                            nHandler.postDelayed(this, 100);
                        } else {
                            CrashLogger.writeLog("saveprogressend: " + time);
                            // Export end: saveOver is set unless cancelled; in the background a
                            // 100% notification is posted, otherwise skipShareActivity runs.
                            if (!iscancle) {
                                EditorActivity.saveOver = true;
                            }
                            if (isInBG) {
                                NotificationField(100);
                            } else {
                                skipShareActivity();
                            }
                        }
                    }
                }, 1000);
            }
        }, 500);
    }

    //Cancel the export
    private void onCancelClick(View view) {
        // Only the first tap stops the engine and playback. When polling next sees the end,
        // skipShareActivity deletes the output because iscancle is set.
        if (!iscancle) {
            iscancle = true;
            CrashLogger.writeLog("savestop");
            yjvideolib.YjFfmpegStop();
            videoView.stopPlayback();
            sendfirebase("menu_final", "save_cancel");
        }
    }

    public final void setProgress(long progress) {
        pagSeekBar.setValue(progress);
    }

    public final void setTimeText(long progress) {
        textViewCurrentTime.setText(formatTime(progress));
    }

    /**
     * Adds frames from index onward. An online frame not yet stored pauses the walk for a
     * download, which resumes it. Ids with no frame are skipped. When the list ends, frames count
     * as loaded and playback may start.
     */
    public final void loadFramesFromIndex(int index) {
        for (int i = index; i < frameHisList.size(); i++) {
            FrameHisInfo hisInfo = frameHisList.get(i);
            FrameInfo frame = FramerLayouts.getInstance().findFrameById(hisInfo.getId());
            if (frame != null) {
                Logger.log(frame.isSaveToLocal());
                //For online picture frames, if assets are not downloaded, you need to download them first.
                if (frame.isOnline() && !frame.isSaveToLocal()) {
                    downloadFrame(frame, i);
                    return;
                }
                addFrame(hisInfo, frame);
            }
        }
        isFrameLoaded = true;
        startPlaybackIfReady();
    }

    /**
     * Does nothing without a selected item; the picker's result is handled in
     * onTemplateChangeResult.
     */
    public final void onChangeTemplateClick(View imageView1) {
        hideEditLayoutAnimated();
        if (currentViData == null) return;
        Intent intent = GalleryActivity.getTemplateChangeIntent(this);
        templateLauncher.launch(intent);
        overridePendingTransition(R.anim.up_show_anim, 0);
    }

    /**
     * Clears the shared crop before launch so an old crop is never applied. The ratio comes from
     * the item's pos size, e.g. 1080 x 1920 gives 0.5625.
     */
    public final void onCropClick(View imageView) {
        hideEditLayoutAnimated();
        if (currentViData == null) return;
        PagActivity.cropBitmap = null;
        float ratio = currentViData.getPoswidth() * 1f / currentViData.getPosheight();
        Intent intent = PagCropActivity.createIntent(this, currentViData.getLocaluri(), ratio, null);
        cropLauncher.launch(intent);
        overridePendingTransition(R.anim.up_show_anim, 0);
    }

    /**
     * The crop's own ratio is passed, so applyBitmap uploads it without further cropping.
     */
    public final void applyCapturedBitmap() {
        if (PagActivity.cropBitmap == null || currentViData == null) return;
        Logger.log(PagActivity.cropBitmap.getWidth() + " " + PagActivity.cropBitmap.getHeight());
        float bmpratio = 1f * PagActivity.cropBitmap.getWidth() / PagActivity.cropBitmap.getHeight();
        applyBitmap(PagActivity.cropBitmap, bmpratio, currentViData, true);
    }

    /**
     * Orientation comes from the sticker view's size and the ratio from ScaleChooserView, e.g.
     * 9:16 on a taller view gives 1080 x 1920, and 16:9 on a wider view 1920 x 1080. stickerView
     * must already be set by the prepared callback.
     */
    public float[] getFinalWidthAndHeight(float expectSize) {
        // Set the longer edge to the expected size and keep the selected ratio
        float sizes[] = null;
        if (stickerView.getWidth() > stickerView.getHeight()) {
            sizes = new float[]{ScaleChooserView.getposw() * expectSize / ScaleChooserView.getposh(), expectSize};
        } else {
            sizes = new float[]{expectSize, expectSize / ScaleChooserView.getposw() * ScaleChooserView.getposh()};
        }
        return sizes;
    }

    /**
     * Adds one frame in layer order: back border, one sticker per group, then front border. Groups
     * are scaled by short-over-long edge ratio, raised to at least 0.8 when the chosen ratio is
     * not in the frame's scales, times preview longer edge over screen width.
     */
    public void addFrame(FrameHisInfo hisInfo, FrameInfo frameInfo) {
        if (frameInfo == null) {
            frameInfo = FramerLayouts.getInstance().findFrameById(hisInfo.getId());
        }
        ArrayList<FrameStickerBean> frameStickerBeans = frameInfo.getStickers();
        if (frameStickerBeans == null) {
            Logger.log("frameStickerBeans==null  tag= " + hisInfo.getId());
            CrashLogger.writeLog("error: frameStickerBeans==null tag= " + hisInfo.getId());
            return;
        }
        if (frameInfo.getBorders() != null && !frameInfo.isBorderFront()) {
            FrameSticker frameSticker = new FrameSticker(frameInfo.getBorders(), stickerView.getWidth(), hisInfo);
            frameSticker.setType("framer");
            stickerView.addSticker(frameSticker, new Matrix(), new Matrix(), new Matrix());
        }

        float scale;
        // scw is short edge over long edge, e.g. both 9:16 and 16:9 give 0.5625.
        float scw = (float) ScaleChooserView.getposw() / ScaleChooserView.getposh();
        if (scw > 1) {
            scw = 1 / scw;
        }
        int scales[] = frameInfo.getScales();
        boolean isnot = true;
        if (scales != null) {
            for (int i = 0; i < frameInfo.getScales().length; i++) {
                if (ScaleChooserView.getSelpos() == frameInfo.getScales()[i]) {
                    isnot = false;
                    break;
                }
            }
        }
        if (isnot) {
            scale = Math.max(0.8f, scw);
        } else {
            scale = scw;
        }
        // e.g. a 720 x 1280 preview on a 1080-wide screen gives 1.185, so 0.8 becomes about 0.948.
        float sizepro = (float) Math.max(StickerItem.canvasWidth, StickerItem.canvasHeight) / AppConfig.getScreenWidth();
        scale = scale * sizepro;
        Logger.log(scale + " " + sizepro);
        sendfirebase("frameinfo", "frame_" + hisInfo.getTag());
        // With a total time, each image lasts total over image count, e.g. 1200 ms over 4 images
        // is 300 ms; otherwise the frame's fixed interval is used.
        for (FrameStickerBean bean : frameStickerBeans) {
            if (frameInfo.getTotalTime() != -1) {
                addframersticker(bean, frameInfo.getTotalTime() / bean.getPaths().length, scale, frameInfo.isOnline(), hisInfo);
            } else {
                addframersticker(bean, frameInfo.getInterval(), scale, frameInfo.isOnline(), hisInfo);
            }
        }
        if (frameInfo.getBorders() != null && frameInfo.isBorderFront()) {
            FrameSticker frameSticker = new FrameSticker(frameInfo.getBorders(), stickerView.getWidth(), hisInfo);
            frameSticker.setType("framer");
            stickerView.addSticker(frameSticker, new Matrix(), new Matrix(), new Matrix());
        }
        stickerView.invalidate();
    }

    /**
     * Builds one frame sticker and its placement matrix in preview pixels: scale to the shown dp
     * size, then by scale about an anchor, then translate by the group's position code.
     */
    public void addframersticker(FrameStickerBean framerStickerGroup, int frametime, float scale, boolean isonline, FrameHisInfo hisInfo) {
        FrameSticker sticker = new FrameSticker(framerStickerGroup.getPaths(), stickerView.getWidth(), isonline, hisInfo);
        sticker.setFrameDuration(frametime);
        sticker.setType("framer");
        sticker.setMirrored(framerStickerGroup.ismirror());
        sticker.setStretched(framerStickerGroup.getPostion() == 0);
        Matrix mainmatrix = new Matrix();
        Matrix finallymatrix = new Matrix();
        Matrix postionmatrix = new Matrix();

        // e.g. 100 dp at density 3 is 300 px; with bitw 600 and inSampleSize 2 the factor is 300 /
        // 600 x 2 = 1.0.
        float width = (float) AppConfig.dpToPx(framerStickerGroup.getShoww()) / framerStickerGroup.getBitw();// Calculate how much the displayed image is scaled relative to the image width
        width = width * BitmapCache.decodeOptions.inSampleSize;
        postionmatrix.postScale(width, width);

        final float scal = scale;
        if (scal != 1) {
            // Pivot: codes 2 and 3 scale about the right edge of the shown size, codes 3 and 4
            // about its bottom, others about the origin, so corner frames stay against their
            // corner.
            postionmatrix.postScale(scal, scal, framerStickerGroup.getPostion() == 2 || framerStickerGroup.getPostion() == 3 ? AppConfig.dpToPx(framerStickerGroup.getShoww()) : 0, framerStickerGroup.getPostion() == 4 || framerStickerGroup.getPostion() == 3 ? AppConfig.dpToPx(framerStickerGroup.getShowh()) : 0);
        }
        int width1 = StickerItem.canvasWidth;
        int hh = StickerItem.canvasHeight;
        float x = 0;
        float y = 0;
        // Centre flags are checked before numeric codes; codes 1 to 4 use unscaled dp offsets, and
        // code 6 centres in both axes.
        if (framerStickerGroup.getPostion() == 0) {
            // Stretched frames stay at the origin
        } else if (framerStickerGroup.isTopcenter()) {
            y = AppConfig.dpToPx(framerStickerGroup.getTop()) * scal;
            x = (width1 / 2) - (AppConfig.dpToPx(framerStickerGroup.getShoww()) / 2) * scal;
        } else if (framerStickerGroup.isBottomcenter()) {
            y = hh - AppConfig.dpToPx(framerStickerGroup.getBottom()) * scal;
            x = (width1 / 2) - (AppConfig.dpToPx(framerStickerGroup.getShoww()) / 2) * scal;
        } else if (framerStickerGroup.isLeftcenter()) {
            x = AppConfig.dpToPx(framerStickerGroup.getLeft()) * scal;
            y = (hh / 2) - (AppConfig.dpToPx(framerStickerGroup.getShowh()) / 2) * scal;
        } else if (framerStickerGroup.isRightcenter()) {
            x = width1 - AppConfig.dpToPx(framerStickerGroup.getRight()) * scal;
            y = (hh / 2) - (AppConfig.dpToPx(framerStickerGroup.getShowh()) / 2) * scal;
        } else if (framerStickerGroup.getPostion() == 1) {
            x = AppConfig.dpToPx(framerStickerGroup.getLeft());
            y = AppConfig.dpToPx(framerStickerGroup.getTop());
        } else if (framerStickerGroup.getPostion() == 2) {
            y = AppConfig.dpToPx(framerStickerGroup.getTop());
            x = width1 - AppConfig.dpToPx(framerStickerGroup.getRight() - 1);
        } else if (framerStickerGroup.getPostion() == 4) {
            y = hh - AppConfig.dpToPx(framerStickerGroup.getBottom() - 1);
            x = AppConfig.dpToPx(framerStickerGroup.getLeft());
        } else if (framerStickerGroup.getPostion() == 3) {
            y = hh - AppConfig.dpToPx(framerStickerGroup.getBottom() - 1);
            x = width1 - AppConfig.dpToPx(framerStickerGroup.getRight() - 1);
        } else if (framerStickerGroup.getPostion() == 6) {
            y = (hh / 2) - (AppConfig.dpToPx(framerStickerGroup.getShowh()) / 2) * scal;
            x = (width1 / 2) - (AppConfig.dpToPx(framerStickerGroup.getShoww()) / 2) * scal;
        }
        postionmatrix.postTranslate(x, y);
        // mainmatrix is identity here, so finallymatrix ends up equal to the position matrix.
        finallymatrix.preConcat(postionmatrix);
        finallymatrix.preConcat(mainmatrix);
        stickerView.addSticker(sticker, mainmatrix, finallymatrix, mainmatrix);
    }

}
