/*
 * Media picker screen that gathers photos and videos into a pair of static lists
 * (Constants.selectedPaths and beans). It then hands them on to the editor, a template draft
 * screen, a PAG template screen or back to the caller, depending on the start type read from the
 * "filepaths" extra. Folders load on a background thread into a three-page pager (photos, videos,
 * materials). Picks from those pages, from system pickers, from the camera or from downloaded
 * clips all end in canadduri, which either appends an item to both lists and the bottom strip or
 * removes it through deluri. Videos are probed with MediaExtractor, and ones the decoder check
 * rejects can first be re-encoded through yjvideolib, with the main handler polling for the end.
 * Each exit path clears or keeps the static selection according to the mode.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.giphy.sdk.core.models.Assets;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.ui.Giphy;
import com.giphy.sdk.ui.views.GPHVideoPlayer;
import com.giphy.sdk.ui.views.GPHVideoPlayerView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.tencent.mmkv.MMKV;
import com.velvovan.yjvideolib.MediaCodecDecode;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.base.BaseActivity;
import app.download.FileDownloader;
import app.core.Constants;
import app.dialog.InputDialog;
import app.crop.ImageCropper;
import app.template.DownloadStateHolder;
import app.template.TemplateBean;
import app.template.TemplateDownloadResult;
import app.log.CrashLogger;
import app.log.NetworkChangeReceiver;
import app.util3.ViewFader;
import app.util3.AppConfig;
import app.cache.BitmapCache;
import app.util3.AnalyticsLogger;
import app.util3.BitmapGroupCache;
import app.util3.VideoThumbs;
import app.util3.ViewAnimations;
import app.util3.BackgroundTaskQueue;
import app.util3.ToastUtils;
import app.util3.UriUtil;
import app.util3.TouchEffects;
import app.gallery.list.ReorderSwipeCallback;
import app.listener.GalleryClickListener;
import app.giphy.ScaleChooserView;
import app.clips.AlbumListView;
import app.clips.VideoClipView;
import app.clips.Album;
import app.clips.MediaLoader;
import app.clips.GalleryFragment;
import app.clips.ExportSettings;
import app.clips.GalleryAdapter2;
import app.clips.MediaChooserFragment;
import app.clips.GalleryAdapter3;
import app.clips.GalleryAdapter;
import app.cover.CoverItem;
import app.cover.CoverRepository;
import app.config2.ImageLoader;

import jalverix.photomusic.slideshow.baselibs.view.NoScrollViewPager;
import jalverix.photomusic.slideshow.basecontent.View.gallery.GalleryPreviewView;
import jalverix.photomusic.slideshow.baselibs.AppOpenManager;
import jalverix.photomusic.slideshow.baselibs.util.rec.RecLinearLayoutManager;
import jalverix.photomusic.slideshow.baselibs.videoinfo.DraftInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.tablayout.PlaySlidingTabLayout;

import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.pag.DraftActivityTest;
import videoeditor.videomaker.slideshow.fotoplay.pag.PagActivity;

public class GalleryActivity extends BaseActivity implements GalleryClickListener {
    /**
     * Intent extra keys. The methods below pass the same string literals directly, so a change to
     * one of these values must also be made at those call sites.
     */
    private static final String KEY_FROM_TEMPLATE = "key_from_template";
    private static final String KEY_TEMPLATE_BEAN = "key_template_bean";
    public static final String KEY_TEMPLATE_CHANGE_RETURN = "key_template_change_return";
    private static final String KEY_TEMPLATE_MULTI_NUM = "key_template_multi_num";
    public static final String KEY_TEMPLATE_MULTI_RETURN = "key_template_multi_return";
    /**
     * addPickey and localfile share the value "filepaths". It is the extra holding the start type,
     * read in init and onNextClick, and localfile is also the settings key under which
     * skip2EditorAct stores the selection JSON.
     */
    public static final String addPickey = "filepaths";
    /**
     * Created in init only while this static is still null, so it is built once and then shared by
     * later instances of the screen.
     */
    private static AppOpenManager appOpenManager;
    public static String localfile = "filepaths";
    /**
     * Selection cap in normal mode. ismax adds AppConfig.selectedCount to the current selection
     * size, so with 400 already counted and 600 selected, further adds are refused.
     */
    public static int maxnum = 1000;
    /**
     * Extra holding the shortest accepted replacement length in milliseconds; canadduri reads
     * "mintime" with a default of 2000.
     */
    public static final String replaceTimekey = "mintime";
    /**
     * Static selection shared with other screens. It is always index-aligned with
     * Constants.selectedPaths.
     */
    public static ArrayList<GalleryInfoBean> beans = new ArrayList<>();
    /**
     * Running count of selected videos. canadduri raises it before probing a video, deluri lowers
     * it when a video bean is removed, and init and the delete-all button reset it to 0.
     */
    public static int videonum = 0;
    /**
     * Start types passed in the "filepaths" extra. Normal goes on to the editor, addpic returns to
     * the caller through the statics, replace finishes after one item, and addmulti returns a path
     * list to a template screen.
     */
    public static int typenormal = 0;
    public static int typeaddpic = 1;
    public static int typereplace = 2;
    public static int typeaddmulti = 3;
    private TabPageIndicatorAdapter adapter;
    public AlbumListView albumview;
    public ImageView btn_gallery_more_iv;
    public View btn_gallery_more_newtag;
    public ImageView btn_gallery_native;
    /**
     * Set by the cancel button of the compression mask; the polling runnable in
     * CompressionSingleVideo sees it on its next pass, stops and clears it.
     */
    public boolean cancelCompression;
    /**
     * Multi-item result of a picker, with clipIndex as the item being processed. Both change on
     * the picker thread and in UI runnables, and canadduri uses them to tell a batch in progress
     * from a user tap on an already selected item.
     */
    public ClipData clipData;
    public int clipIndex;
    public TextView clips_select;
    public InputDialog commonDialog;
    public VideoClipView editVideoView;
    public View fl_close;
    private ArrayList<Album> folderList;
    public View gallery_bottom_bar;
    public TextView gallery_camera_btn;
    public View gallery_guide;
    public FrameLayout gallery_mask;
    public View gallery_mask_content;
    public TextView gallery_mask_progress;
    public TextView gallery_mask_sum_progress;
    public View gallery_more_layout;
    public TextView gallery_sort;
    public LottieAnimationView google_photo_tag;
    /**
     * Folder name under hisinfo/ where converted videos are written; it is also passed on to
     * EditorActivity. init makes one from "===" and the current milliseconds when the intent
     * carries none.
     */
    public String hisTag;
    /**
     * True only while a clip download runs; cancelClipDownload and onDestroy pause downloads only
     * in that case.
     */
    public boolean isDownClips;
    public boolean isSortByDate;
    /**
     * Whether the PAG hint banner may appear. initView sets it from the template, and the banner's
     * close button clears it for the rest of the screen's life.
     */
    private boolean mCanShowPagTips;
    public View mPagTipsBgView;
    private View mPagTipsCloseView;
    private View mPagTipsLayout;
    private TextView mPagTipsTextView;
    private GalleryAdapter mTemplateAdapter;
    private TemplateBean mTemplateBean;
    private RecyclerView mTemplateRecyclerView;
    private TextView mTemplateTintTextView;
    public View menuview;
    public PlaySlidingTabLayout mytab;
    public boolean needSaveTab;
    private ImageView nextiv;
    private NoScrollViewPager pager;
    public TextView photo_num;
    /**
     * From the "picMaxNum" extra, -1 when absent. A value of 1 makes a pick finish the screen
     * through ReplaceGo, with the bean marked as picture-in-picture.
     */
    public int picMaxNum;
    public GalleryPreviewView preview_view;
    /**
     * Last played time read from yjvideolib during a compression; -1 marks the end.
     */
    public int pro;
    private GalleryAdapter3 recAdapter;
    public NetworkChangeReceiver receiver;
    private RelativeLayout recparents;
    public RecyclerView recyclerView;
    public RelativeLayout root;
    private TextView selnumtv3;
    public ImageView showiv;
    public TextView showtv;
    public List<String> tabTitles;
    public View tagRecent;
    private Uri tempUri;
    public ImageView testiv;
    public GPHVideoPlayer videoPlayer;
    public GPHVideoPlayerView videoPlayerView;
    public View videoPlayerView_rl;
    public TextView video_num;
    /**
     * The request code of the camera intents (takePicture), checked in onActivityResult.
     */
    private final int REQUEST_CAMERA = 6;
    public Handler handler = new Handler();
    /**
     * False while a compression runs; onKeyDown swallows back presses until it is true again.
     */
    public boolean canBack = true;
    /**
     * One of the type constants; init reads it from the intent, and onNextClick reads it again.
     */
    public int starttype = 0;
    private boolean mIsFromTemplate = false;
    private int mTemplateMultiNum = 0;
    /**
     * Replaced in init by the add_9 string resource; refreshAdd9 swaps the digit 9 in it for the
     * number of slots still free.
     */
    private String add9String = "9";
    public boolean isGoogleInstall = false;
    /**
     * Stops a second launch from the next button. onNextClick sets it; cancelling a compression or
     * pressing next with an empty multi selection clears it. While it is true, canadduri adds
     * nothing.
     */
    public boolean isnextstart = false;
    /**
     * Limit shown in the too-many toast. onResume sets it to the open draft's item count, or to
     * maxnum when no draft is open.
     */
    public int max = maxnum;
    /**
     * Request codes. The picker launches pass the literal 1, and onActivityResult tests 1, 2 and
     * REQUEST_CAMERA.
     */
    private final int REQUEST_GOOGLE_PICK = 1;
    private final int REQUEST_PICK = 2;

    /**
     * Hides the first-run guide and stores false under the guide key so it stays hidden.
     * iscanclick(500) filters quick repeat taps.
     */
    private void onGuideClick(View view) {
        if (iscanclick(500)) {
            ViewFader.hideWithDuration(gallery_guide, 300);
            AppConfig.settingsStore.putBoolean(AppConfig.galleryGuideKey, false);
        }
    }

    /**
     * Re-encodes one video to a capped size through yjvideolib and adds the result when done. The
     * mask and canBack=false block the screen until the poll sees -1 or the cancel button runs. A
     * missing source file is only logged.
     */
    private void CompressionSingleVideo(GalleryInfoBean bean) {
        if (!new File(bean.getPath()).exists()) {
            CrashLogger.writeLog("CompressionSingleVideo file exists false ..." + bean.getPath());
            return;
        }
        EditorBaseActivity.isover = true;
        gallery_mask.setVisibility(View.VISIBLE);
        canBack = false;
        gallery_mask_progress.setText(getText(R.string.compression).toString() + " 0 %...");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String widthText;
        String heightText;
        try {
            retriever.setDataSource(bean.getPath());
            widthText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Empty metadata counts as 0, so a file without size tags takes neither scaling branch and
        // is set up as 0 by 0.
        int width = Integer.parseInt(TextUtils.isEmpty(widthText) ? "0" : widthText);
        int height = Integer.parseInt(TextUtils.isEmpty(heightText) ? "0" : heightText);
        // Limit the long side to 1920, otherwise the short side to 1080
        int max = Math.max(width, height);
        if (max > 1920) {
            float scale = 1920.0F / max;
            width = (int) (width * scale);
            height = (int) (height * scale);
        } else {
            max = Math.min(width, height);
            if (max > 1080) {
                float scale = 1080.0F / max;
                width = (int) (width * scale);
                height = (int) (height * scale);
            }
        }
        int finalNewH = height;
        int finalNewW = width;
        // One ViData describes the whole clip as a video item centred in the new frame. The output
        // timeline runs from 0 to the trimmed length, and the source trim is kept in the videotime
        // fields.
        ViData data = new ViData();
        data.setUri(bean.getPath());
        data.setUri2(bean.getPath());
        data.setLocaluri(bean.getPath());
        data.setType(1);
        data.setShowcenterx(finalNewW / 2);
        data.setShowcentery(finalNewH / 2);
        data.setBitscale(1.0F);
        data.setImagerotate(0.0F);
        data.setShowwidth(finalNewW);
        data.setShowheight(finalNewH);
        data.setposinfo();
        int starttime = bean.getStarttime();
        int stoptime = bean.getStoptime();
        // Example: starttime 1000 and stoptime 6000 give 5000 ms, so the output runs 0..5000 while
        // the source fields keep 1000..6000.
        int time = stoptime - starttime;
        data.setStarttime(0);
        data.setStoptime(time);
        data.setStartvideotime(starttime);
        data.setStopvideotime(stoptime);
        data.setStartvideotimefinal(starttime);
        data.setStopvideotimefinal(stoptime);
        data.setIsvideo(1);
        data.setVideotag(bean.getTag());
        data.setVideoduration(bean.getDuration());
        VideoInfo info = new VideoInfo();
        ArrayList<ViData> list = new ArrayList<>();
        list.add(data);
        info.setTotallength(time);
        // Output goes under the hisTag folder with a millisecond file name, so each conversion
        // writes its own file.
        String dirPath = AppConfig.sdCardPath + FileDownloader.localRootDir + "/hisinfo/" + hisTag + "/";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String savePath = dirPath + System.currentTimeMillis() + ".mp4";
        info.setOutfile(savePath);
        info.setDatalist(list);
        String infoJson = AppConfig.gson.toJson(info);
        // Native setup runs on the main handler in a fixed order: frame size, GL thread, JSON job,
        // seek to 0, then play.
        handler.post(() -> {
            yjvideolib.setVideosize(finalNewW, finalNewH);
            yjvideolib.StartOpenglThread(null, finalNewW, finalNewH);
            yjvideolib.YjAddJsonPara(infoJson);
            yjvideolib.YjFfmpegSeek(0);
            yjvideolib.YjFfmpegPlay();
        });
        // Polls the played time; -1 means the conversion has finished
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GalleryActivity.this.pro = yjvideolib.YjGetFfmpegPlayedTime();
                // Percent is pro divided by one hundredth of the length. Example: time 10000 ms
                // and pro 2500 give 2500 / 100 = 25. Lengths under 100 ms divide by 1.
                int percent = GalleryActivity.this.pro / Math.max(1, time / 100);
                GalleryActivity.this.gallery_mask_progress.setText(GalleryActivity.this.getText(R.string.compression)
                        .toString() + " " + percent + " %...");
                // Cancel is checked after the text update, so the last percent stays in the mask's
                // text after it hides.
                if (GalleryActivity.this.cancelCompression) {
                    GalleryActivity.this.handler.removeCallbacks(this);
                    GalleryActivity.this.cancelCompression = false;
                    return;
                }
                CrashLogger.writeLog("compression progress " + GalleryActivity.this.pro);
                if (GalleryActivity.this.pro == -1) {
                    GalleryActivity.this.canBack = true;
                    app.logging.Logger.log("saveNewPath = " + savePath);
                    GalleryActivity.this.gallery_mask.setVisibility(View.GONE);
                    // The bean now points at the converted file. It is trimmed from 0 over the
                    // full converted length, with compression sizes cleared, before it goes
                    // through the normal add path.
                    bean.setPath(savePath);
                    bean.setStarttime(0);
                    bean.setStoptime(time);
                    bean.setHeight(finalNewW);
                    bean.setWidth(finalNewH);
                    bean.setDuration(time);
                    bean.setCompressionHeight(0);
                    bean.setCompressionWidth(0);
                    GalleryActivity.this.canadduri(bean);
                } else {
                    GalleryActivity.this.handler.postDelayed(this::run, 100L);
                }
            }
        }, 1000L);
    }

    /**
     * Ignored when nothing is selected or the button is dimmed (alpha other than 1.0). Otherwise
     * it stores the current tab for the next visit and adds the selection size to
     * AppConfig.selectedCount. It then either returns to the caller or continues to
     * skip2EditorAct.
     */
    private void onNextClick(View view) {
        CrashLogger.writeLog("gallery2edit");
        if (Constants.selectedPaths.size() <= 0) {
            return;
        }
        if (nextiv.getAlpha() == 1.0F) {
            if (isnextstart) {
                return;
            }
            isnextstart = true;
            try {
                int currentTab = mytab.getCurrentTab();
                AppConfig.settingsStore.putInt("gallery_select_tab_index", currentTab);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppConfig.galleryNextClicked = true;
            AppConfig.selectedCount += Constants.selectedPaths.size();
            // The "filepaths" extra carries the start type. In add-picture mode the caller reads
            // the static Constants.selectedPaths and beans, so the result intent carries no data.
            if ((starttype = getIntent().getIntExtra("filepaths", typenormal)) == typeaddpic) {
                setResult(RESULT_OK, new Intent());
                finish();
                return;
            }
            String countKey = AppConfig.getCountKey(AppConfig.galleryNextEvent);
            MMKV mmkv = AppConfig.settingsStore;
            int imageCount = 0;
            // Counts how many times the next button has been pressed, under a key from
            // AppConfig.getCountKey.
            int count = mmkv.getInt(countKey, 0);
            AppConfig.settingsStore.putInt(countKey, count + 1);
            int videoCount = 0;
            // Analytics label counts images and videos; for example, 3 photos and 2 videos give
            // "3+2".
            for (GalleryInfoBean bean : beans) {
                if (bean.isIsimg()) {
                    imageCount++;
                    continue;
                }
                videoCount++;
            }
            AnalyticsLogger.logClickEvent("GalleryActivity", "Gallery", imageCount + "+" + videoCount);
            skip2EditorAct();
        }
    }

    /**
     * Stops native playback and drops the mask. Setting cancelCompression lets the poll runnable
     * end on its next pass, and clearing isnextstart re-enables the next button.
     */
    private void onCancelCompressionClick(View view) {
        yjvideolib.YjFfmpegStop();
        gallery_mask.setVisibility(View.GONE);
        canBack = true;
        isnextstart = false;
        cancelCompression = true;
    }

    private void showMenuDelayed() {
        showmenulist();
    }

    /**
     * Fades the PAG hint background as the first page scrolls. Progress is scroll over 100 dp,
     * clamped to 0..1, and alpha runs from 0.9 down to 0.6. Example: density 2 and scrollY 50 give
     * progress 0.25 and alpha (90 - 7.5) / 100 = 0.825.
     */
    private void updatePagTipsAlpha(int scrollY) {
        if (!mCanShowPagTips) {
            return;
        }
        float progress = scrollY / (AppConfig.density * 100.0F);
        if (progress < 0.0F) {
            progress = 0.0F;
        }
        float alpha = (90.0F - (progress > 1.0F ? 1.0F : progress) * 30.0F) / 100.0F;
        mPagTipsBgView.setAlpha(alpha);
    }

    /**
     * Tapping a filled template slot removes it. Taps while the strip scrolls, or on placeholder
     * slots past the selection, do nothing.
     */
    private void onTemplateItemClick(AdapterView parent, View view, int position, long id) {
        if (!iscanclick()) {
            return;
        }
        if (mTemplateRecyclerView != null && mTemplateRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && Constants.selectedPaths.size() > position) {
            deluri(position);
        }
    }

    /**
     * Same removal for the normal strip, without the iscanclick debounce.
     */
    private void onItemClick(AdapterView parent, View view, int position, long id) {
        if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && Constants.selectedPaths.size() > position) {
            deluri(position);
        }
    }

    private void onPagTipsCloseClick(View view) {
        mCanShowPagTips = false;
        closePagTips();
    }

    /**
     * In template mode the path goes back under key_template_change_return, and both static lists
     * are cleared after finish, because the template screen takes its item from the intent.
     * Otherwise the item is appended to the statics and an empty RESULT_OK intent returns, so the
     * caller reads the statics.
     */
    private void ReplaceGo(GalleryInfoBean bean) {
        if (mIsFromTemplate) {
            setResult(RESULT_OK, new Intent().putExtra("key_template_change_return", bean.getPath()));
            finish();
            overridePendingTransition(R.anim.nothing, R.anim.down_hide_anim);
            ArrayList<String> paths = Constants.selectedPaths;
            if (paths != null) {
                paths.clear();
            }
            ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
            if (beans != null) {
                beans.clear();
            }
            return;
        }
        Constants.selectedPaths.add(bean.getPath());
        GalleryActivity.beans.add(bean);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Album list callback: opens the chosen folder and always returns false.
     */
    private boolean onFolderClick(int position, Object name) {
        pagersel(position, (String) name);
        return false;
    }

    /**
     * Runs on the worker thread started in onActivityResult. A multi-pick starts the sequential
     * chain at item 0, and each item's handler calls addGoogleClipIndex to move on. A single pick
     * goes through addOnePic.
     */
    private void handlePickResult(Intent intent) {
        ClipData clipData = intent.getClipData();
        this.clipData = clipData;
        if (clipData != null && clipData.getItemCount() != 0) {
            clipIndex = 0;
            getGooglePic(this.clipData.getItemAt(0));
            sendfirebase("addpic", "photo");
            return;
        }
        if (intent.getData() != null) {
            addOnePic(intent);
        }
    }

    /**
     * Toggles the album list; pagersel posts it 200 ms after a folder tap so the open list closes.
     */
    private void closeMenuDelayed() {
        showmenulist();
    }

    /**
     * Trimmer confirm: stops playback and hides the view. Only replace mode or picMaxNum 1 finish
     * with the trimmed bean. In the normal flow, canadduri has already appended the bean, so only
     * the view closes.
     */
    private void onEditVideoSure(GalleryInfoBean bean, View view) {
        editVideoView.getVideoview().stopPlayback();
        editVideoView.setVisibility(View.GONE);
        if (starttype == typereplace || picMaxNum == 1) {
            if (picMaxNum == 1) {
                bean.setPip(true);
            }
            ReplaceGo(bean);
        }
    }

    /**
     * Advances the multi-pick chain under the activity lock, since both the picker thread and UI
     * runnables reach it; the next item is fetched outside the lock. Past the last item nothing
     * runs, and clipIndex is left equal to the item count.
     */
    private void addGoogleClipIndex() {
        ClipData.Item item = null;
        synchronized (this) {
            if (clipData != null && ++clipIndex < clipData.getItemCount()) {
                item = clipData.getItemAt(clipIndex);
            }
        }
        if (item != null) {
            getGooglePic(item);
        }
    }

    /**
     * Single pick: prefers a filesystem path, then a file resolved from the URI. A non-empty file
     * is added on the UI thread; otherwise the URI is decoded through Glide and the cropper.
     */
    private void addOnePic(Intent intent) {
        try {
            String path = UriUtil.getPath(this, intent.getData());
            File file = UriUtil.getFile(this, intent.getData());
            if (!TextUtils.isEmpty(path)) {
                file = new File(path);
            }
            if (file != null && file.length() > 0L) {
                File pickedFile = file;
                runOnUiThread(() -> addPickedFile(pickedFile));
            } else {
                addGoogleUri(intent.getData(), -1);
            }
            sendfirebase("addpic", "photo");
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e);
        }
    }

    /**
     * Template mode: addmulti reports RESULT_CANCELED, and the statics and selectedCount are
     * cleared so the next template pick starts empty. The slide-down exit animation is used only
     * for replace and addmulti.
     */
    private void backhome() {
        if (mIsFromTemplate) {
            if (this.starttype == typeaddmulti) {
                setResult(RESULT_CANCELED);
            }
            finish();
            int starttype = this.starttype;
            if (starttype == typereplace || starttype == typeaddmulti) {
                overridePendingTransition(R.anim.nothing, R.anim.down_hide_anim);
            }
            ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
            if (beans != null) {
                beans.clear();
            }
            ArrayList<String> paths = Constants.selectedPaths;
            if (paths != null) {
                paths.clear();
            }
            AppConfig.selectedCount = 0;
            return;
        }
        int starttype = this.starttype;
        // Outside templates, addpic and replace return to the editor and drop the selection.
        // Normal mode finishes with the slide-down animation and leaves the static lists as they
        // are.
        boolean backToEdit = starttype == typeaddpic || starttype == typereplace;
        CrashLogger.writeLog("backto" + (backToEdit ? "edit" : "home"));
        if (backToEdit) {
            // The editor takes nothing back from here, so the next gallery it opens starts empty.
            Constants.selectedPaths.clear();
            beans.clear();
            finish();
        } else {
            CrashLogger.writeLog("gallery-close");
            finish();
            overridePendingTransition(R.anim.nothing, R.anim.down_hide_anim);
        }
    }

    /**
     * Template mode shows the next button only with at least one bean. Normal mode keeps it and
     * swaps between the enabled and disabled icons.
     */
    private void checkNextiv() {
        ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
        if (beans != null) {
            if (nextiv != null) {
                if (mIsFromTemplate) {
                    nextiv.setImageResource(R.drawable.nextiv);
                    this.nextiv.setVisibility(GalleryActivity.beans.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                    return;
                }
                nextiv.setImageResource(beans.size() <= 0 ? R.drawable.nextiv_disable : R.drawable.nextiv);
            }
        }
    }

    /**
     * Deletes the MediaStore row reserved for a camera capture. onActivityResult calls it when
     * another source returned data or the user cancelled.
     */
    private void deleteTemp() {
        try {
            if (tempUri != null) {
                getContentResolver().delete(tempUri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A clip already at savePath is toggled in directly as a video. Otherwise a forced download to
     * that path runs under the mask, and completion adds it the same way.
     */
    private void downClips(String savePath, String url) {
        CrashLogger.writeLog("downgif uri:" + url);
        if (TextUtils.isEmpty(url)) {
            errortoast("downClips");
            return;
        }
        if (new File(savePath).exists()) {
            GalleryInfoBean existingBean = new GalleryInfoBean();
            existingBean.setPath(savePath);
            existingBean.setIsimg(false);
            canadduri(existingBean);
            return;
        }
        // The downloader is set up before each getImpl call in this method.
        com.liulishuo.filedownloader.FileDownloader.setup(this);
        gallery_mask_content.setVisibility(View.GONE);
        gallery_mask.setVisibility(View.VISIBLE);
        // The dialog's cancel runs cancelClipDownload, which pauses every running download.
        showAlertLoadDialog(getString(R.string.clips_loading), () -> cancelClipDownload());
        isDownClips = true;
        BaseDownloadTask task = com.liulishuo.filedownloader.FileDownloader.getImpl().create(url);
        task.setPath(savePath);
        task.setForceReDownload(true);
        task.setListener(new FileDownloadListener() {
            @Override
            public void completed(BaseDownloadTask downloadTask) {
                GalleryActivity activity = GalleryActivity.this;
                activity.isDownClips = false;
                activity.gallery_mask.setVisibility(View.GONE);
                GalleryActivity.this.gallery_mask_content.setVisibility(View.VISIBLE);
                GalleryActivity.this.dismissLoadDialog();
                GalleryInfoBean bean = new GalleryInfoBean();
                bean.setPath(savePath);
                bean.setIsimg(false);
                GalleryActivity.this.canadduri(bean);
                GalleryActivity.this.sendfirebase("menu_final", "gallery_clips");
            }

            @Override
            public void error(BaseDownloadTask downloadTask, Throwable e) {
                e.printStackTrace();
                GalleryActivity.this.isDownClips = false;
                GalleryActivity.this.gallery_mask.setVisibility(View.GONE);
                GalleryActivity.this.gallery_mask_content.setVisibility(View.VISIBLE);
                GalleryActivity.this.dismissLoadDialog();
                GalleryActivity.this.errortoast("downClips");
            }

            @Override
            public void warn(BaseDownloadTask downloadTask) {
                app.logging.Logger.log("warn");
            }

            @Override
            public void paused(BaseDownloadTask downloadTask, int soFarBytes, int totalBytes) {}

            @Override
            public void pending(BaseDownloadTask downloadTask, int soFarBytes, int totalBytes) {}

            @Override
            public void progress(BaseDownloadTask downloadTask, int soFarBytes, int totalBytes) {}
        });
        task.start();
    }

    /**
     * Loads the same URI twice. getGoogleBit crops a bitmap for the cache and the selection. The
     * Glide load into the hidden testiv only shows an error toast on failure (URIs containing
     * "video" get the video message) or refreshes the photo page's item at pos on success.
     */
    private void loadGoogleUri(Uri uri, int pos) {
        getGoogleBit(uri);
        Glide.with(AppConfig.context).load(uri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (uri.toString().contains("video")) {
                    ToastUtils.showShortResource(R.string.video_error_toast);
                } else {
                    Toast.makeText(GalleryActivity.this, R.string.picerrortoast, Toast.LENGTH_LONG).show();
                }
                CrashLogger.writeLog("gallery adduri error uri  " + uri.toString());
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source,
                    boolean isFirstResource) {
                if (GalleryActivity.this.adapter != null && GalleryActivity.this.adapter.getCurrentFragment()[0] != null) {
                    GalleryActivity.this.adapter.getCurrentFragment()[0].refreshItem(pos);
                }
                return false;
            }
        }).into(testiv);
    }

    /**
     * Crops to 1440 by the cropper's rule; the result arrives in onGoogleBitmapLoaded.
     */
    private void getGoogleBit(Uri uri) {
        ImageCropper.crop(getApplicationContext(), uri, 1440, bitmap -> onGoogleBitmapLoaded(uri, bitmap));
    }

    /**
     * Per-item step of the multi-pick chain. Path lookup errors are swallowed and the finally
     * block decides. A non-empty local file is added on the UI thread and the chain moves on at
     * once. Otherwise the URI route moves on from onGoogleBitmapLoaded, or here if addGoogleUri
     * throws.
     */
    private void getGooglePic(ClipData.Item item) {
        Uri uri = item.getUri();
        File file = null;
        try {
            String path = UriUtil.getPath(this, uri);
            file = UriUtil.getFile(this, uri);
            if (!TextUtils.isEmpty(path)) {
                file = new File(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (file != null && file.length() > 0L) {
                File pickedFile = file;
                runOnUiThread(() -> addClipFile(pickedFile));
                addGoogleClipIndex();
            } else {
                try {
                    addGoogleUri(uri, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                    addGoogleClipIndex();
                }
            }
        }
    }

    /**
     * Loads folders off the main thread through BackgroundTaskQueue, then posts onFoldersLoaded to
     * the handler, where the pager adapter is attached. Until then adapter is null, which is why
     * other methods guard against it.
     */
    private void getLocalFolderList() {
        BackgroundTaskQueue.enqueue(new Thread() {
            // Sort button: flips and stores isSortByDate, swaps the icon, and switches every
            // created media fragment between month grouping and the plain view.
            private void onSortClick(View view) {
                GalleryActivity.this.isSortByDate = !GalleryActivity.this.isSortByDate;
                CrashLogger.writeLog("changeGallerySort " + GalleryActivity.this.isSortByDate);
                GalleryActivity.this.sendfirebase("gallery_click", GalleryActivity.this.isSortByDate ? "sortByDate" : "sortDefault");
                AppConfig.settingsStore.putBoolean("isSortByDate", GalleryActivity.this.isSortByDate);
                if (GalleryActivity.this.isSortByDate) {
                    GalleryActivity.this.btn_gallery_more_iv.setImageResource(R.drawable.gallery_deful_sort);
                } else {
                    GalleryActivity.this.btn_gallery_more_iv.setImageResource(R.drawable.gallery_date_sort);
                }
                if (GalleryActivity.this.adapter.getCurrentFragment() != null) {
                    for (GalleryFragment fragment : GalleryActivity.this.adapter.getCurrentFragment()) {
                        if (fragment != null) {
                            fragment.setMonthView(GalleryActivity.this.isSortByDate);
                        }
                    }
                }
            }

            private void showAlbum() {
                GalleryActivity.this.initalbum();
            }

            // Runs on the main thread in order: attach adapter, restore the sort state and icon,
            // bind the tab strip to the pager, restore the saved tab, build the album list 100 ms
            // later, then hook the PAG scroll listener.
            private void onFoldersLoaded() {
                GalleryActivity.this.pager.setAdapter(GalleryActivity.this.adapter);
                GalleryActivity.this.isSortByDate = AppConfig.settingsStore.getBoolean("isSortByDate", false);
                app.logging.Logger.log("\u8fd9\u4e2a\u503c\u662f " + GalleryActivity.this.isSortByDate);
                if (GalleryActivity.this.isSortByDate) {
                    GalleryActivity.this.btn_gallery_more_iv.setImageResource(R.drawable.gallery_deful_sort);
                } else {
                    GalleryActivity.this.btn_gallery_more_iv.setImageResource(R.drawable.gallery_date_sort);
                }
                GalleryActivity.this.findViewById(R.id.btn_gallery_more)
                        .setOnClickListener(view -> onSortClick(view));
                GalleryActivity.this.mytab.setViewPager(GalleryActivity.this, GalleryActivity.this.pager, GalleryActivity.this.tabTitles);
                // The library tab tip shows for old users until the materials page is opened;
                // onPageSelected then stores the flag and hides the tip.
                if (AppConfig.isOldUser() && !AppConfig.settingsStore.getBoolean("4.12.1_gallery_library", true)) {
                    GalleryActivity.this.mytab.setTabTip(2, 13);
                }
                try {
                    // The saved tab comes back only outside template mode and when the caller
                    // passed needSaveTab.
                    if (!GalleryActivity.this.mIsFromTemplate && GalleryActivity.this.needSaveTab) {
                        int tabIndex = AppConfig.settingsStore.getInt("gallery_select_tab_index", 0);
                        GalleryActivity.this.mytab.setCurrentTab(tabIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GalleryActivity.this.recparents.postDelayed(() -> showAlbum(), 100L);
                GalleryActivity.this.initPagScrollListener();
            }

            @Override
            public void run() {
                super.run();
                // With no open draft, folders come from getFolders; with a draft, they come from
                // loadFolders(false).
                if (DraftActivityTest.draftInfo == null) {
                    GalleryActivity.this.folderList = MediaLoader.getFolders();
                } else {
                    GalleryActivity.this.folderList = MediaLoader.loadFolders(false);
                }
                // Adds the "Google Photos" pseudo album, third in the list when more than two
                // folders exist, else last. pagersel recognises it by name and opens that app's
                // picker instead of a folder.
                if (GalleryActivity.this.isGoogleInstall) {
                    try {
                        if (GalleryActivity.this.folderList.size() > 2) {
                            GalleryActivity.this.folderList.add(2, new Album("Google Photos", -1));
                        } else {
                            GalleryActivity.this.folderList.add(new Album("Google Photos", 0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                GalleryActivity.this.adapter = new TabPageIndicatorAdapter(GalleryActivity.this.getSupportFragmentManager());
                GalleryActivity.this.handler.post(() -> onFoldersLoaded());
            }
        });
    }

    /**
     * Intent for replacing one template item: the template flag plus typereplace. The picked path
     * returns under key_template_change_return.
     */
    public static Intent getTemplateChangeIntent(Context context) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("key_from_template", true);
        intent.putExtra("filepaths", typereplace);
        return intent;
    }

    /**
     * Intent for picking up to num items for a template. The paths return as a string list under
     * key_template_multi_return.
     */
    public static Intent getTemplateMultiIntent(Context context, int num) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("key_from_template", true);
        intent.putExtra("filepaths", typeaddmulti);
        intent.putExtra("key_template_multi_num", num);
        return intent;
    }

    private void addPickedFile(File file) {
        adduri(file.getAbsolutePath(), -1);
    }

    /**
     * For PAG templates only, feeds the photo page's scroll into updatePagTipsAlpha. Called from
     * onFoldersLoaded after the adapter exists; any exception is swallowed.
     */
    private void initPagScrollListener() {
        try {
            if (mIsFromTemplate) {
                if (mTemplateBean != null && mTemplateBean.isPag) {
                    adapter.fragments[0].scrollListener = scrollY -> updatePagTipsAlpha(scrollY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the selected strip at the bottom. Constants.selectedPaths and beans are index-aligned:
     * entry i of one always describes entry i of the other. Every reorder and removal therefore
     * has to change both lists at the same index.
     */
    private void initRec() {
        if (Constants.selectedPaths == null) {
            Constants.selectedPaths = new ArrayList<>();
        }
        // An empty selection hides the next button and bottom bar, except in template slot mode,
        // where the strip always shows its slots.
        if (Constants.selectedPaths.size() == 0 && (!this.mIsFromTemplate || starttype == typereplace)) {
            nextiv.setVisibility(View.GONE);
            gallery_bottom_bar.setVisibility(View.INVISIBLE);
        }
        // Template slot mode (template, not replace) uses GalleryAdapter. addmulti uses the
        // requested count without placeholders; other templates use the template's num, with
        // placeholders only for PAG.
        if (mIsFromTemplate && starttype != typereplace) {
            recyclerView.setVisibility(View.GONE);
            (mTemplateRecyclerView = findViewById(R.id.gallery_bottom_recycler_view))
                    .setVisibility(View.VISIBLE);
            mTemplateRecyclerView.setLayoutManager(new RecLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            if (beans == null) {
                beans = new ArrayList<>();
            }
            int maxNum;
            boolean isPag;
            boolean showPlaceholder;
            if (starttype == typeaddmulti) {
                maxNum = this.mTemplateMultiNum;
                isPag = false;
                showPlaceholder = false;
            } else {
                maxNum = mTemplateBean.num;
                showPlaceholder = mTemplateBean.isPag;
                isPag = mTemplateBean.isPag;
            }
            (mTemplateAdapter = new GalleryAdapter(this, beans, maxNum, isPag, showPlaceholder))
                    .setOnItemClickListener((parent, view, position, id) -> onTemplateItemClick(parent, view, position, id));
            mTemplateRecyclerView.setAdapter(mTemplateAdapter);
            // Drag-only helper: horizontal moves, no swipe.
            new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder holder) {
                    return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.START | ItemTouchHelper.END, 0);
                }

                @Override
                public boolean onMove(RecyclerView view, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
                    if (GalleryActivity.beans != null && Constants.selectedPaths != null) {
                        int fromPosition = holder.getAdapterPosition();
                        int toPosition = target.getAdapterPosition();
                        // Moves only between filled slots. A drag onto a placeholder past the
                        // selection is refused, so both lists keep the same length and order.
                        if (fromPosition < Constants.selectedPaths.size() && toPosition < Constants.selectedPaths.size()) {
                            Collections.swap(Constants.selectedPaths, fromPosition, toPosition);
                            Collections.swap(GalleryActivity.beans, fromPosition, toPosition);
                            GalleryActivity.this.mTemplateAdapter.moveItem(fromPosition, toPosition);
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                    // Short vibration when a drag starts, that is, on any state other than idle.
                    if (actionState != 0) {
                        AppConfig.vibrate(30);
                    }
                    super.onSelectedChanged(holder, actionState);
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder holder, int direction) {}
            }).attachToRecyclerView(mTemplateRecyclerView);
        } else {
            recyclerView.setLayoutManager(new RecLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            if (beans == null) {
                beans = new ArrayList<>();
            }
            (recAdapter = new GalleryAdapter3(this, beans))
                    .setItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
            recyclerView.setAdapter(recAdapter);
            // Normal strip: the callback reorders the adapter, and the listener swaps both lists
            // at the same indices; errors are logged.
            ReorderSwipeCallback dragCallback = new ReorderSwipeCallback(recAdapter);
            dragCallback.setMoveListener((fromPosition, toPosition) -> {
                try {
                    ArrayList<String> paths = Constants.selectedPaths;
                    if (paths != null) {
                        Collections.swap(paths, fromPosition, toPosition);
                    }
                    ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
                    if (beans != null) {
                        Collections.swap(beans, fromPosition, toPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashLogger.logException(e);
                }
            });
            new ItemTouchHelper(dragCallback).attachToRecyclerView(recyclerView);
        }
    }

    /**
     * Finds views and sets fonts. Returns true when a template start lacks its bean, after
     * backhome has finished the screen, so init stops before loading.
     */
    private boolean initView() {
        mPagTipsLayout = findViewById(R.id.layout_pag_tips);
        (mPagTipsCloseView = findViewById(R.id.image_view_pag_tips))
                .setOnClickListener(view -> onPagTipsCloseClick(view));
        mPagTipsBgView = findViewById(R.id.view_bg_pag_tips);
        (mPagTipsTextView = findViewById(R.id.text_view_pag_tips))
                .setTypeface(AppConfig.fontDefault);
        root = findViewById(R.id.root);
        showiv = findViewById(R.id.showiv);
        testiv = findViewById(R.id.testiv);
        gallery_mask = findViewById(R.id.gallery_mask);
        gallery_mask_content = findViewById(R.id.gallery_mask_content);
        gallery_mask_progress = findViewById(R.id.gallery_mask_progress);
        fl_close = findViewById(R.id.fl_close);
        gallery_mask_sum_progress = findViewById(R.id.gallery_mask_sum_progress);
        gallery_mask_progress.setTypeface(AppConfig.fontSerif);
        gallery_mask_sum_progress.setTypeface(AppConfig.fontSerif);
        recparents = findViewById(R.id.recparents);
        pager = findViewById(R.id.pager);
        // Template mode locks pager swiping. An offscreen limit of 2 keeps all three pages alive.
        pager.setNoScroll(mIsFromTemplate);
        this.pager.setOffscreenPageLimit(2);
        nextiv = findViewById(R.id.nextiv);
        mTemplateTintTextView = findViewById(R.id.text_view_tint_template);
        menuview = findViewById(R.id.menuview);
        tagRecent = findViewById(R.id.tagRecrnt);
        (showtv = findViewById(R.id.showtv)).setTypeface(AppConfig.fontSerif);
        recyclerView = findViewById(R.id.gallery_recycler_view);
        gallery_bottom_bar = findViewById(R.id.gallery_bottom_bar);
        (selnumtv3 = findViewById(R.id.tv1)).setTypeface(AppConfig.fontDefault);
        selnumtv3.setText(getString(R.string.longtouch));
        (photo_num = findViewById(R.id.photo_num)).setTypeface(AppConfig.fontDefault);
        (video_num = findViewById(R.id.video_num)).setTypeface(AppConfig.fontDefault);
        selnumtv3.setTypeface(AppConfig.fontDefault);
        preview_view = findViewById(R.id.preview_view);
        mytab = findViewById(R.id.mytab);
        gallery_guide = findViewById(R.id.gallery_guide);
        gallery_sort = findViewById(R.id.gallery_sort);
        gallery_camera_btn = findViewById(R.id.gallery_camera_btn);
        gallery_more_layout = findViewById(R.id.gallery_more_layout);
        gallery_camera_btn.setTypeface(AppConfig.fontSerif);
        gallery_sort.setTypeface(AppConfig.fontSerif);
        (tabTitles = new ArrayList<>()).add(getString(R.string.photo));
        tabTitles.add(getString(R.string.video));
        tabTitles.add(getString(R.string.materials1));
        mytab.setSortFlag(false);
        videoPlayerView_rl = (LinearLayout) root.findViewById(R.id.videoPlayerView_rl);
        videoPlayerView = root.findViewById(R.id.videoPlayerView);
        clips_select = root.findViewById(R.id.clips_select);
        btn_gallery_more_newtag = root.findViewById(R.id.btn_gallery_more_newtag);
        google_photo_tag = root.findViewById(R.id.google_photo_tag);
        btn_gallery_native = root.findViewById(R.id.btn_gallery_native);
        btn_gallery_more_iv = findViewById(R.id.btn_gallery_more_iv);
        if (isGoogleInstall = isAppInstalled("com.google.android.apps.photos")) {
            sendfirebase("gallery_click", "isGooglePhotoInstall");
        }
        if (isGoogleInstall) {
            // The first run with the photos app present plays the Lottie tag once in place of the
            // native button, which comes back when the animation ends. The stored flag keeps later
            // runs on the plain button.
            if (!AppConfig.settingsStore.getBoolean("isShowGoogleTag", false)) {
                AppConfig.settingsStore.putBoolean("isShowGoogleTag", true);
                google_photo_tag.setVisibility(View.VISIBLE);
                btn_gallery_native.setVisibility(View.GONE);
                google_photo_tag.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        GalleryActivity.this.btn_gallery_native.setVisibility(View.VISIBLE);
                        GalleryActivity.this.google_photo_tag.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {}

                    @Override
                    public void onAnimationRepeat(Animator animator) {}

                    @Override
                    public void onAnimationStart(Animator animator) {}
                });
            } else {
                btn_gallery_native.setVisibility(View.VISIBLE);
                google_photo_tag.setVisibility(View.GONE);
            }
        } else {
            btn_gallery_native.setVisibility(View.VISIBLE);
            google_photo_tag.setVisibility(View.GONE);
        }
        if (!this.mIsFromTemplate) {
            mTemplateTintTextView.setVisibility(View.GONE);
        } else {
            mytab.setVisibility(View.GONE);
            TemplateBean templateBean = this.mTemplateBean = (TemplateBean) getIntent()
                    .getSerializableExtra("key_template_bean");
            int starttype = this.starttype;
            // A plain template start (neither replace nor addmulti) needs its bean; without one
            // the screen backs out.
            if (starttype != typereplace && starttype != typeaddmulti && templateBean == null) {
                backhome();
                return true;
            }
            checkNextiv();
            if (this.mTemplateBean != null) {
                setLog("template bean name: " + this.mTemplateBean.name);
            }
        }
        if (this.mIsFromTemplate && this.starttype != typereplace) {
            mTemplateTintTextView.setVisibility(View.VISIBLE);
            mTemplateTintTextView.setTypeface(AppConfig.fontDefault);
            if (this.starttype == typeaddmulti) {
                mTemplateTintTextView.setVisibility(View.GONE);
                refreshAdd9();
                mCanShowPagTips = false;
                photo_num.setVisibility(View.VISIBLE);
                photo_num.setText(getText(R.string.photo) + "(0/" + mTemplateMultiNum + ")");
            } else {
                mTemplateTintTextView.setVisibility(View.GONE);
                mCanShowPagTips = this.mTemplateBean.isPag;
                String tint = getResources().getString(R.string.tint_template_gallery);
                String countText;
                // Count text: min 3 and num 5 give "3-5", while min 5 and num 5 give "5". It
                // replaces "xxx" in the tint string, which the PAG banner shows too.
                if (mTemplateBean.min == mTemplateBean.num) {
                    countText = mTemplateBean.num + "";
                } else {
                    countText = mTemplateBean.min + "-" + mTemplateBean.num;
                }
                String tintText = tint.replace("xxx", countText);
                mTemplateTintTextView.setText(tintText);
                mPagTipsTextView.setText(tintText);
                photo_num.setVisibility(View.VISIBLE);
                photo_num.setText(getText(R.string.photo) + "(0/" + this.mTemplateBean.num + ")");
            }
            showOrClosePagTips();
            video_num.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Builds the album list overlay from folderList, hidden until showmenulist toggles it; folder
     * taps go to pagersel.
     */
    private void initalbum() {
        RelativeLayout container = findViewById(R.id.select_list_container);
        albumview = new AlbumListView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        albumview.setinfo(folderList);
        albumview.setVisibility(View.GONE);
        albumview.setclick((position, name) -> onFolderClick(position, name));
        TouchEffects.enableClickNoop(albumview);
        container.addView(albumview, params);
    }

    /**
     * getPackageInfo throws for a missing package; the empty catch turns that into false.
     */
    private boolean isAppInstalled(String packageName) {
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {}
        return info != null;
    }

    /**
     * Pauses all downloads and lifts the mask, but only while a clip download is marked as
     * running.
     */
    private void cancelClipDownload() {
        if (isDownClips) {
            isDownClips = false;
            try {
                com.liulishuo.filedownloader.FileDownloader.getImpl().pauseAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            gallery_mask.setVisibility(View.GONE);
            gallery_mask_content.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cropper callback. A usable bitmap is cached under the URI string and then added on the UI
     * thread with that string as its path. A null or recycled bitmap is only logged. Either way,
     * the multi-pick chain advances.
     */
    private void onGoogleBitmapLoaded(Uri uri, Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BitmapCache.put2(uri.toString(), bmp);
                    GalleryActivity.this.canadduri(uri.toString());
                    CrashLogger.writeLog("gallery geturibitover==" + uri.toString());
                    GalleryActivity.this.addGoogleClipIndex();
                }
            });
            return;
        }
        CrashLogger.writeLog("gallery readurierror uri==" + uri.toString());
        addGoogleClipIndex();
    }

    private static void showCloudVideoToast() {
        ToastUtils.showShort("\u65e0\u6cd5\u6dfb\u52a0\u4e91\u7aef\u89c6\u9891");
    }

    private void addClipFile(File file) {
        adduri(file.getAbsolutePath(), -1);
    }

    /**
     * Folder menu button. On the materials page it first switches to photos and opens the list 500
     * ms later, after the page change.
     */
    private void onFolderMenuClick(View view) {
        if (iscanclick()) {
            sendfirebase("gallery_click", "recently");
            CrashLogger.writeLog("gallery-clickFolderChooseBtn");
            if (pager.getCurrentItem() > 1) {
                pager.setCurrentItem(0);
                menuview.postDelayed(() -> showMenuDelayed(), 500L);
            } else {
                showmenulist();
            }
        }
    }

    /**
     * Closes the list 200 ms later. The "Google Photos" album launches that app's picker with
     * request code 1 when it resolves. Any other album sets its folder path on both media
     * fragments and reloads them.
     */
    private void pagersel(int position, String name) {
        CrashLogger.writeLog("gallery-clickFolderChoose " + name);
        pager.postDelayed(() -> closeMenuDelayed(), 200L);
        if (name.equals("Google Photos")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setPackage("com.google.android.apps.photos");
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.putExtra(Intent.EXTRA_MIME_TYPES,
                        new String[]{"image/png", "image/jpeg", "image/webp", "video/*"});
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The folder comes from the album list adapter at the tapped position, so positions follow
        // that list, pseudo album included.
        String folderPath = ((Album) albumview.getAdapter().getItems().get(position)).getPath();
        if (adapter.getCurrentFragment() != null) {
            for (GalleryFragment fragment : adapter.getCurrentFragment()) {
                if (fragment != null) {
                    fragment.setFolder(folderPath);
                    fragment.reloadMedia(true);
                }
            }
        }
        showtv.setText(name);
    }

    private void onBackClick(View view) {
        backhome();
    }

    /**
     * Shows how many template slots remain: mTemplateMultiNum 9 with 3 beans puts 6 in place of
     * the 9. Does nothing while the tint view is hidden.
     */
    private void refreshAdd9() {
        if (mTemplateTintTextView.getVisibility() != View.VISIBLE) {
            return;
        }
        ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
        int count = beans != null ? beans.size() : 0;
        String text = add9String.replace("9", "" + (mTemplateMultiNum - count));
        mTemplateTintTextView.setText(text);
    }

    /**
     * Updates the counters. Template mode counts photos only, against the addmulti count or the
     * template's num. Normal mode counts photos and videos separately.
     */
    private void setNum() {
        int imageCount = 0;
        if (mIsFromTemplate) {
            showOrClosePagTips();
            if (starttype != typereplace) {
                checkNextiv();
            }
            if (video_num != null) {
                video_num.setVisibility(View.GONE);
            }
            if (starttype == typeaddmulti) {
                refreshAdd9();
            }
            for (GalleryInfoBean bean : beans) {
                if (bean.isIsimg()) {
                    imageCount++;
                }
            }
            if (starttype == typeaddmulti) {
                photo_num.setText(getText(R.string.photo) + "(" + imageCount + "/" + mTemplateMultiNum + ")");
            } else if (mTemplateBean != null) {
                photo_num.setText(getText(R.string.photo) + "(" + imageCount + "/" + mTemplateBean.num + ")");
            } else {
                photo_num.setText(getText(R.string.photo) + "(" + imageCount + ")");
            }
            return;
        }
        int videoCount = 0;
        for (GalleryInfoBean bean : beans) {
            if (bean.isIsimg()) {
                imageCount++;
                continue;
            }
            videoCount++;
        }
        String videoText = getText(R.string.video) + "(" + videoCount + ")";
        this.video_num.setText(videoText);
        // 50 or more videos turn the number red. In "Video(52)" the span runs from after "(" to
        // before ")", covering "52".
        if (videoCount >= 50) {
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FB595E"));
            SpannableStringBuilder builder = new SpannableStringBuilder(videoText);
            builder.setSpan(span, videoText.indexOf("(") + 1, videoText.indexOf(")"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.video_num.setText(builder);
        }
        photo_num.setText(getText(R.string.photo) + "(" + imageCount + ")");
    }

    /**
     * PAG hint stays visible while the selection is below the template's min: with min 3, two
     * items show it and three hide it.
     */
    private void showOrClosePagTips() {
        if (mIsFromTemplate) {
            if (mTemplateBean != null && mTemplateBean.isPag) {
                ArrayList<String> paths = Constants.selectedPaths;
                if (paths != null) {
                    if (paths.size() < this.mTemplateBean.min) {
                        showPagTips();
                    } else {
                        closePagTips();
                    }
                }
            }
        }
    }

    /**
     * Builds the album list on first use, then toggles it with a fade; the arrow is rotated 180
     * while it is open.
     */
    private void showmenulist() {
        CrashLogger.writeLog("showmenulist");
        if (albumview == null) {
            initalbum();
        }
        if (albumview.getVisibility() != View.VISIBLE) {
            albumview.setVisibility(View.VISIBLE);
            ViewFader.showAnimated(albumview);
            showiv.setRotation(180.0F);
        } else {
            ViewFader.hideAnimated(albumview);
            showiv.setRotation(0.0F);
        }
    }

    /**
     * Lifts the mask, resets the scale choice, closes ShowActivity and posts finishShow on
     * EventBus before choosing the draft, template or editor route. The draft and template routes
     * clear the statics and selectedCount after finish; the editor route keeps them filled.
     */
    private void skip2EditorAct() {
        canBack = true;
        gallery_mask.setVisibility(View.GONE);
        ScaleChooserView.setSelpos(0);
        com.blankj.utilcode.util.ActivityUtils.finishActivity(ShowActivity.class);
        Map<String, String> map = new HashMap<>();
        map.put("type", "finishShow");
        EventBus.getDefault().post(map);
        // A template without PAG brings its draft in its download: DraftInfo.log, read as
        // ShowActivity.seesee reads one, its local path the download's folder. Without it no
        // draft is set here.
        TemplateDownloadResult download = DownloadStateHolder.getInstance().getState().getValue();
        File templateDraft = new File(download.getContent() + DraftInfo.DraftInfo);
        if (mTemplateBean != null && !mTemplateBean.isPag && mTemplateBean.name.equals(download.getKey()) && templateDraft.exists()) {
            try {
                DraftActivityTest.draftInfo = AppConfig.gson.fromJson(AppConfig.readStreamToString(new FileInputStream(templateDraft)), DraftInfo.class);
                DraftActivityTest.draftInfo.setLocalPath(download.getContent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (DraftActivityTest.draftInfo != null) {
            // Example: selection a, b, c with a draft of 5 gives a, b, c, a, b.
            ArrayList<String> list = new ArrayList<>(Constants.selectedPaths);
            if (list.size() < DraftActivityTest.draftInfo.getDataNum()) {
                // Repeats the selection until the draft's item count is reached
                for (int size = list.size(); size < DraftActivityTest.draftInfo.getDataNum(); size++) {
                    int index = size % Constants.selectedPaths.size();
                    list.add(Constants.selectedPaths.get(index));
                }
            }
            DraftActivityTest.launch(this, list, this.mTemplateBean);
            finish();
            beans.clear();
            Constants.selectedPaths.clear();
            AppConfig.selectedCount = 0;
            return;
        }
        if (mIsFromTemplate) {
            if (starttype == typeaddmulti) {
                ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
                if (beans == null) {
                    return;
                }
                // An empty multi selection clears isnextstart so the button works again, and the
                // screen stays open.
                if (beans.size() == 0) {
                    isnextstart = false;
                    return;
                }
                ArrayList<String> list = new ArrayList<>(Constants.selectedPaths);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("key_template_multi_return", list);
                setResult(RESULT_OK, intent);
                finish();
                ArrayList<GalleryInfoBean> beans1 = GalleryActivity.beans;
                if (beans1 != null) {
                    beans1.clear();
                }
                ArrayList<String> paths = Constants.selectedPaths;
                if (paths != null) {
                    paths.clear();
                }
                AppConfig.selectedCount = 0;
                return;
            }
            ArrayList<String> list = new ArrayList<>(Constants.selectedPaths);
            int size = list.size();
            // Only PAG templates are padded round-robin up to the template's num; non-PAG
            // templates get the selection as is.
            if (size < mTemplateBean.num && mTemplateBean.isPag) {
                for (int count = list.size(); count < this.mTemplateBean.num; count++) {
                    int index = count % Constants.selectedPaths.size();
                    list.add(Constants.selectedPaths.get(index));
                }
            }
            if (!this.mTemplateBean.isPag) {
                setLog("to Draft, num: " + list.size());
                DraftActivityTest.launch(this, list, this.mTemplateBean);
                finish();
                ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
                if (beans != null) {
                    beans.clear();
                }
                ArrayList<String> paths = Constants.selectedPaths;
                if (paths != null) {
                    paths.clear();
                }
                AppConfig.selectedCount = 0;
                return;
            }
            setLog("to Pag, num: " + list.size());
            PagActivity.start2(this, list, this.mTemplateBean);
            finish();
            ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
            if (beans != null) {
                beans.clear();
            }
            ArrayList<String> paths = Constants.selectedPaths;
            if (paths != null) {
                paths.clear();
            }
            AppConfig.selectedCount = 0;
            return;
        }
        // The selection JSON is stored under the "filepaths" key before EditorActivity starts,
        // with hisTag passed along.
        String beansJson = AppConfig.gson.toJson(GalleryActivity.beans);
        AppConfig.settingsStore.putString(localfile, beansJson);
        CrashLogger.writeLog("gallery-clickEditorActivity" + Constants.selectedPaths.size());
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("hisTag", hisTag);
        startActivity(intent);
        finish();
    }

    /**
     * Plain template start (normal type); initView backs out if the bean is missing.
     */
    public static void startFromTemplateGallery(Activity activity, TemplateBean templateBean) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("key_from_template", true);
        intent.putExtra("key_template_bean", templateBean);
        activity.startActivity(intent);
    }

    /**
     * Camera button, blocked with a toast by ismax when the selection is full.
     */
    private void onCameraClick(View view) {
        if (ismax()) {
            takecamera();
        }
    }

    private void takecamera() {
        CrashLogger.writeLog("takecamera");
        takePicture();
    }

    /**
     * Builds a chooser for the system pickers, offering only images in template mode and images
     * plus video otherwise. iscanclick(2000) blocks repeat taps for two seconds.
     */
    private void takephoto() {
        if (!iscanclick(2000)) {
            return;
        }
        CrashLogger.writeLog("takephoto");
        try {
            Intent documentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            documentIntent.putExtra(Intent.EXTRA_MIME_TYPES,
                    mIsFromTemplate ? new String[]{"image/png", "image/jpeg", "image/webp"}
                    : new String[]{"image/png", "image/jpeg", "image/webp", "video/*"});
            documentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            Intent googlePhotosIntent = new Intent();
            googlePhotosIntent.setAction(Intent.ACTION_PICK);
            googlePhotosIntent.setPackage("com.google.android.apps.photos");
            if (mIsFromTemplate) {
                googlePhotosIntent.setType("image/*");
            } else {
                googlePhotosIntent.setType("*/*");
            }
            googlePhotosIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            googlePhotosIntent.putExtra(Intent.EXTRA_MIME_TYPES,
                    mIsFromTemplate ? new String[]{"image/png", "image/jpeg", "image/webp"}
                    : new String[]{"image/png", "image/jpeg", "image/webp", "video/*"});
            Intent samsungGalleryIntent = new Intent();
            samsungGalleryIntent.setAction(Intent.ACTION_PICK);
            samsungGalleryIntent.setPackage("com.sec.android.gallery3d");
            if (mIsFromTemplate) {
                samsungGalleryIntent.setType("image/*");
            } else {
                samsungGalleryIntent.setType("*/*");
            }
            samsungGalleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            samsungGalleryIntent.putExtra(Intent.EXTRA_MIME_TYPES,
                    mIsFromTemplate ? new String[]{"image/png", "image/jpeg", "image/webp"}
                    : new String[]{"image/png", "image/jpeg", "image/webp", "video/*"});
            Intent miuiGalleryIntent = new Intent();
            miuiGalleryIntent.setAction(Intent.ACTION_PICK);
            miuiGalleryIntent.setPackage("com.miui.gallery");
            if (mIsFromTemplate) {
                miuiGalleryIntent.setType("image/*");
            } else {
                miuiGalleryIntent.setType("*/*");
            }
            miuiGalleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            miuiGalleryIntent.putExtra(Intent.EXTRA_MIME_TYPES,
                    mIsFromTemplate ? new String[]{"image/png", "image/jpeg", "image/webp"}
                    : new String[]{"image/png", "image/jpeg", "image/webp", "video/*"});
            // Reserves an empty MediaStore row for the chooser's camera entry and keeps it in
            // tempUri. onActivityResult adds it when the result has no data, and otherwise deletes
            // it through deleteTemp.
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } else {
                uri = getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
            }
            tempUri = uri;
            if (uri != null) {
                captureIntent.putExtra("output", uri);
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            // The document picker is the chooser's main target. The camera intent and three
            // package-specific pick intents are extra entries, and every result returns under
            // request code 1.
            Intent chooserIntent = Intent.createChooser(documentIntent, "");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    new Intent[]{captureIntent, googlePhotosIntent, samsungGalleryIntent, miuiGalleryIntent});
            startActivityForResult(chooserIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.putExtra(Intent.EXTRA_MIME_TYPES,
                        mIsFromTemplate ? new String[]{"image/png", "image/jpeg", "image/webp"}
                        : new String[]{"image/png", "image/jpeg", "image/webp", "video/*"});
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(intent, 1);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * A file scheme maps straight to its path, and a content scheme is copied into the cache dir.
     * Any other scheme, or a failed copy, gives null.
     */
    public static File uriToFileApiQ(Uri uri, Context context) {
        File file = null;
        if (uri == null) {
            return null;
        }
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver contentResolver = context.getContentResolver();
            // Both operands are long, so they are added before the string concatenation: the name
            // is the current milliseconds plus a rounded value from 1000 to 2000, then a dot and
            // the extension for the MIME type.
            String fileName = System.currentTimeMillis() + Math.round((Math.random() + 1.0) * 1000.0) + "."
                    + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));
            try {
                File cacheFile = new File(context.getCacheDir().getAbsolutePath(), fileName);
                try (InputStream input = contentResolver.openInputStream(uri);
                        FileOutputStream output = new FileOutputStream(cacheFile)) {
                    // android.os.FileUtils.copy exists from API 29 (Q) on.
                    FileUtils.copy(input, output);
                    file = cacheFile;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * System gallery button: closes the album list if open, then opens takephoto's chooser when
     * there is room.
     */
    private void onSystemGalleryClick(View view) {
        if (ismax()) {
            sendfirebase("gallery_click", "system_folder");
            if (albumview != null && albumview.getVisibility() == View.VISIBLE) {
                this.albumview.setVisibility(View.GONE);
                showiv.setRotation(0.0F);
            }
            takephoto();
        }
    }

    /**
     * Clears everything: video beans are reset before the list is emptied, and videonum returns to
     * 0. Fragments and strip adapters are refreshed so their selection marks match.
     */
    private void onDeleteAllClick(View view) {
        if (Constants.selectedPaths == null) {
            Constants.selectedPaths = new ArrayList<>();
        }
        Constants.selectedPaths.clear();
        if (beans == null) {
            beans = new ArrayList<>();
        }
        if (beans.size() > 0) {
            for (GalleryInfoBean bean : beans) {
                if (bean != null && !bean.isIsimg()) {
                    bean.reset();
                }
            }
        }
        videonum = 0;
        beans.clear();
        onSelectDeletePos();
        if (!mIsFromTemplate || starttype == typereplace) {
            nextiv.setVisibility(View.GONE);
            gallery_bottom_bar.setVisibility(View.INVISIBLE);
            ViewFader.hideAnimated(gallery_bottom_bar);
        }
        if (mTemplateAdapter != null) {
            mTemplateAdapter.notifyDataSetChanged();
        }
        if (recAdapter != null) {
            recAdapter.notifyDataSetChanged();
        }
        setNum();
    }

    /**
     * Hides the clip preview overlay.
     */
    private void onVideoPlayerClose(View view) {
        videoPlayerView_rl.setVisibility(View.GONE);
        if (videoPlayer != null) {
            videoPlayer.v();
        }
    }

    /**
     * Grid tap callback. Images toggle through adduri. Videos pass a decoder support check first:
     * unsupported ones get a dialog whose convert button runs CompressionSingleVideo. If the check
     * itself throws, the video is added as is.
     */
    @Override
    public void Click(GalleryInfoBean bean, int position) {
        if (bean.isIsimg()) {
            adduri(bean.getPath(), position);
        } else {
            try {
                if (!MediaCodecDecode.IsSupportDecode(bean.getPath())) {
                    CrashLogger.writeLog("compression video " + bean.getPath());
                    if (this.commonDialog == null) {
                        this.commonDialog = new InputDialog(this);
                    }
                    commonDialog.setIcon(R.drawable.compression);
                    commonDialog.setPositiveText(getString(R.string.convert));
                    commonDialog.setNeutralText(getString(R.string.cancle));
                    commonDialog.setMessage(getString(R.string.convert_alert));
                    commonDialog.setListener(new InputDialog.EmptyDialogListener() {
                        @Override
                        public void btn1Click() {
                            try {
                                CrashLogger.writeLog("startCompressionvideo  bean==" + AppConfig.gson.toJson(bean));
                                GalleryActivity.this.CompressionSingleVideo(bean);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                CrashLogger.writeLog("CompressionSingleVideo = " + e1.getMessage());
                            }
                        }
                    });
                    commonDialog.show();
                } else {
                    canadduri(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashLogger.writeLog("out " + e.getMessage());
                canadduri(bean);
            }
        }
    }

    @Override
    public void LongClick(GalleryInfoBean bean, int position) {
        sendfirebase("gallery_click", "longClick");
        preview_view.setData(bean);
        preview_view.showPreview();
    }

    /**
     * Hands the URI load to the UI thread; the picker thread calls it.
     */
    public void addGoogleUri(Uri uri, int position) {
        runOnUiThread(() -> loadGoogleUri(uri, position));
    }

    /**
     * Synchronized on the activity, the same lock as canadduri, deluri and addGoogleClipIndex.
     */
    public synchronized void adduri(String path, int position) {
        if (position != -1) {
            canadduri(path);
            return;
        }
        // With -1, the toggle is followed by a refresh of the photo page's item at the same
        // position.
        canadduri(path);
        if (adapter != null && adapter.getCurrentFragment()[0] != null) {
            this.adapter.getCurrentFragment()[0].refreshItem(position);
        }
    }

    public void canadduri(String path) {
        GalleryInfoBean bean = new GalleryInfoBean();
        bean.setPath(path);
        canadduri(bean);
    }

    /**
     * Camera entry used by the fragments, with the same room check as the camera button.
     */
    public void clickCamera() {
        if (ismax()) {
            takecamera();
        }
    }

    /**
     * Select-all over a group. With addSelected false, already selected paths are skipped, so the
     * group is only filled in. With true, every path goes through adduri, and canadduri removes
     * those already selected.
     */
    @Override
    public void clickSelAllTime(List<GalleryInfoBean> list, boolean addSelected) {
        for (GalleryInfoBean bean : list) {
            if (Constants.selectedPaths.indexOf(bean.getPath()) != -1 && !addSelected) {
                continue;
            }
            adduri(bean.getPath(), -1);
        }
    }

    public void closePagTips() {
        mPagTipsLayout.setVisibility(View.GONE);
    }

    /**
     * Removes the same index from both lists. lastIndex is taken before removal. In a fixed-count
     * strip, 5 selected with index 1 removed give lastIndex 4 and refreshAll(1, 4), redrawing
     * slots 1 to 4 as items shift left. Otherwise the row animates out.
     */
    public synchronized void deluri(int position) {
        if (position < 0) {
            return;
        }
        try {
            int lastIndex = Constants.selectedPaths.size() - 1;
            Constants.selectedPaths.remove(position);
            GalleryInfoBean bean = beans.remove(position);
            if (bean != null && !bean.isIsimg()) {
                videonum--;
                bean.reset();
            }
            if (mTemplateAdapter != null) {
                if (mTemplateAdapter.isFixedCount()) {
                    this.mTemplateAdapter.refreshAll(position, lastIndex + 1 - position);
                } else {
                    this.mTemplateAdapter.notifyItemRemoved(position);
                    mTemplateRecyclerView.scrollToPosition(position - 1);
                }
            } else {
                recAdapter.notifyRemovedAndChanged(position, lastIndex);
                if (position > 1) {
                    recyclerView.scrollToPosition(position - 1);
                }
            }
            onSelectDeletePos();
            // An empty selection hides the bar in normal and replace modes, as in initRec.
            if (Constants.selectedPaths.size() == 0 && (!mIsFromTemplate || starttype == typereplace)) {
                nextiv.setVisibility(View.GONE);
                gallery_bottom_bar.setVisibility(View.INVISIBLE);
                ViewFader.hideAnimated(gallery_bottom_bar);
            }
            // With an open draft the next button hides after any removal; canadduri shows it again
            // on the add that completes the draft count.
            if (DraftActivityTest.draftInfo != null) {
                nextiv.setVisibility(View.GONE);
            }
            setNum();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dodestory() {
        // VideoThumbs.abortRequested is set so gallery loads stop. onResume clears it again.
        recyclerView.setEnabled(false);
        VideoThumbs.abortRequested = true;
        Glide.get(AppConfig.context).clearMemory();
    }

    /**
     * Configures the Giphy SDK before returning the layout BaseActivity inflates.
     */
    @Override
    public int getview() {
        Giphy.INSTANCE.configure(AppConfig.context, "YOUR_GIPHY_API_KEY", true);
        return R.layout.activity_gallery;
    }

    /**
     * BaseActivity entry point. The intent is read first because initView depends on the mode;
     * then folders load in the background, and the strip and listeners are set up.
     */
    @Override
    public void init() {
        try {
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(receiver = new NetworkChangeReceiver(), filter);
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e);
        }
        if (appOpenManager == null) {
            appOpenManager = new AppOpenManager(getApplication());
        }
        AnalyticsLogger.logEvent("GalleryPage", false);
        // 1,800,000 ms is 30 minutes; longer videos open the trimmer in canadduri.
        GalleryInfoBean.maxtime = 1800000;
        videonum = 0;
        mIsFromTemplate = getIntent().getBooleanExtra("key_from_template", false);
        mTemplateMultiNum = getIntent().getIntExtra("key_template_multi_num", 0);
        add9String = getResources().getString(R.string.add_9);
        setLog("From template:" + mIsFromTemplate);
        starttype = getIntent().getIntExtra("filepaths", typenormal);
        setLog("start type replace:" + (starttype == typereplace));
        hisTag = getIntent().getStringExtra("hisTag");
        picMaxNum = getIntent().getIntExtra("picMaxNum", -1);
        needSaveTab = getIntent().getBooleanExtra("needSaveTab", false);
        if (TextUtils.isEmpty(hisTag)) {
            hisTag = "===" + System.currentTimeMillis();
        }
        // True means backhome already finished the screen, so nothing more is set up.
        if (initView()) {
            return;
        }
        getLocalFolderList();
        initRec();
        initListener();
        if (mIsFromTemplate) {
            // In template mode, a stored cpuspeed2 value above 1800 limits the preload size to
            // 1080, else 1920. With nothing stored, the default 2000 gives 1080.
            if (AppConfig.settingsStore.getLong("cpuspeed2", 2000L) > 1800L) {
                ImageLoader.maxSize = 1080;
            } else {
                ImageLoader.maxSize = 1920;
            }
        } else {
            ImageLoader.maxSize = 1920;
        }
    }

    /**
     * Wires the click handlers to views found in initView, so it has to run after it.
     */
    public void initListener() {
        videoPlayerView_rl.setOnClickListener(view -> onVideoPlayerClose(view));
        gallery_guide.setOnClickListener(view -> onGuideClick(view));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 2 is the materials page, where the folder menu is hidden.
                GalleryActivity.this.menuview.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(GalleryActivity.this);
                if (AppConfig.isOldUser() && position == 2) {
                    AppConfig.settingsStore.putBoolean("4.12.1_gallery_library", true);
                    GalleryActivity.this.mytab.setTabTipVisible(2, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        nextiv.setOnClickListener(view -> onNextClick(view));
        fl_close.setOnClickListener(view -> onCancelCompressionClick(view));
        menuview.setOnClickListener(view -> onFolderMenuClick(view));
        findViewById(R.id.btn_back).setOnClickListener(view -> onBackClick(view));
        findViewById(R.id.img_gallery_photo).setOnClickListener(view -> onCameraClick(view));
        findViewById(R.id.btn_gallery).setOnClickListener(view -> onSystemGalleryClick(view));
        // Ignores multi-touch gestures on the selected list
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
                // Returning true only for ACTION_POINTER_DOWN takes just that event; single-finger
                // taps and drags pass through to the strip.
                return (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

            @Override
            public void onTouchEvent(RecyclerView view, MotionEvent event) {}
        });
        findViewById(R.id.delall).setOnClickListener(view -> onDeleteAllClick(view));
    }

    /**
     * Room check per mode, with a toast naming the limit when full. addmulti checks against
     * mTemplateMultiNum, replace is always true, and a template checks against its num, with false
     * when its bean is missing. Normal mode checks selectedCount plus the selection against
     * maxnum.
     */
    public boolean ismax() {
        if (mIsFromTemplate) {
            int starttype = this.starttype;
            if (starttype == typeaddmulti) {
                if (GalleryActivity.beans.size() >= mTemplateMultiNum) {
                    // The selectmorethan20 text has its "20" replaced by the actual limit.
                    ToastUtils.showShort(getString(R.string.selectmorethan20)
                            .replace("20", String.valueOf(mTemplateMultiNum)));
                    return false;
                }
                return true;
            }
            if (starttype == typereplace) {
                return true;
            }
            if (mTemplateBean != null) {
                ArrayList<GalleryInfoBean> beans = GalleryActivity.beans;
                if (beans != null) {
                    if (beans.size() >= mTemplateBean.num) {
                        ToastUtils.showShort(getString(R.string.selectmorethan20)
                                .replace("20", String.valueOf(mTemplateBean.num)));
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }
        if (AppConfig.selectedCount + Constants.selectedPaths.size() >= maxnum) {
            ToastUtils.showShort(getString(R.string.selectmorethan20).replace("20", String.valueOf(max)));
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Data or ClipData means a picker answered rather than the camera, so the reserved
                // row is deleted and processing moves off the main thread.
                if (intent != null && intent.getData() != null || intent != null && intent.getClipData() != null) {
                    deleteTemp();
                    try {
                        new Thread(() -> handlePickResult(intent)).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashLogger.logException(e);
                    }
                } else {
                    // No data under request code 1 means the chooser's camera entry was used. The
                    // reserved row is added as a file path when it resolves, else as the URI
                    // string.
                    if (tempUri != null) {
                        File file = UriUtil.getFile(this, tempUri);
                        adduri(file != null ? file.getAbsolutePath() : this.tempUri.toString(), -1);
                    }
                    sendfirebase("addpic", "camera");
                }
            } else if (requestCode == 2) {
                addOnePic(intent);
            } else if (requestCode == REQUEST_CAMERA && (intent == null || intent.getData() == null)) {
                if (tempUri != null) {
                    File file = UriUtil.getFile(this, tempUri);
                    adduri(file != null ? file.getAbsolutePath() : this.tempUri.toString(), -1);
                }
                sendfirebase("addpic", "camera");
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancel deletes the reserved camera row.
            deleteTemp();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Resets AppConfig.lastPosition to 0 each time the screen is created.
        AppConfig.lastPosition = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Pauses downloads only when a clip download is running.
            if (isDownClips && com.liulishuo.filedownloader.FileDownloader.getImpl() != null) {
                com.liulishuo.filedownloader.FileDownloader.getImpl().pauseAll();
            }
            if (videoPlayer != null) {
                videoPlayer.v();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (receiver != null) {
            // Pairs with the registration in init.
            unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back presses are swallowed during a compression.
            if (!canBack) {
                return true;
            }
            // Back closes the top overlay first, in order: clip player, preview, trimmer, album
            // list. Only when none is open does it leave through backhome.
            if (videoPlayerView_rl.getVisibility() == View.VISIBLE) {
                videoPlayerView_rl.setVisibility(View.GONE);
                if (videoPlayer != null) {
                    videoPlayer.v();
                }
            } else if (preview_view != null && preview_view.getVisibility() == View.VISIBLE) {
                this.preview_view.hidePreview();
            } else if (editVideoView != null && editVideoView.getVisibility() == View.VISIBLE) {
                // The trimmer is closed through its own cancel control.
                this.editVideoView.getCancleiv().performClick();
            } else if (albumview != null && albumview.getVisibility() == View.VISIBLE) {
                ViewFader.hideAnimated(this.albumview);
                showiv.setRotation(0.0F);
            } else {
                backhome();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the preview video, the clip player and the trimmer video when the screen leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (preview_view != null && preview_view.getVisibility() == View.VISIBLE
                && this.preview_view.getPreview_video() != null
                && this.preview_view.getPreview_video().getVisibility() == View.VISIBLE) {
            this.preview_view.getPreview_video().pause();
        }
        if (videoPlayer != null) {
            videoPlayer.w();
        }
        if (editVideoView != null && editVideoView.getVisibility() == View.VISIBLE) {
            this.editVideoView.pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        yjvideolib.YjInitFfplay();
        DraftInfo info = DraftActivityTest.draftInfo;
        // The limit follows the open draft's item count, or maxnum without a draft.
        max = info == null ? maxnum : info.getDataNum();
        VideoThumbs.abortRequested = false;
        if (preview_view != null && preview_view.getVisibility() == View.VISIBLE
                && this.preview_view.getPreview_video() != null
                && this.preview_view.getPreview_video().getVisibility() == View.VISIBLE) {
            this.preview_view.getPreview_video().start();
        }
        if (videoPlayerView_rl.getVisibility() == View.VISIBLE) {
            if (videoPlayer != null) {
                videoPlayer.x();
                this.videoPlayer.A();
            }
        }
    }

    /**
     * Redraws the media fragments and the materials grid so their marks match the lists.
     * Exceptions are swallowed, since the adapter may not exist yet.
     */
    public void onSelectDeletePos() {
        try {
            for (GalleryFragment fragment : adapter.getCurrentFragment()) {
                if (fragment != null) {
                    fragment.refreshAdapter();
                }
            }
            if (adapter.getMater() != null && adapter.getMater().getGridFragment() != null) {
                adapter.getMater().getGridFragment().getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tests the camera permission and requests the given one with code 10. Returns whether the
     * camera was granted at call time.
     */
    public boolean requestPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 10);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 10);
            }
            return false;
        }
        return true;
    }

    public void showPagTips() {
        if (mCanShowPagTips) {
            mPagTipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without the camera permission, the permission is requested and the camera is not launched
     * on this call.
     */
    public void takePicture() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } else {
                uri = getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
            }
            this.tempUri = uri;
            if (uri != null) {
                intent.putExtra("output", uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        } else {
            // Before Q, the row carries a jpg type and the current time as its dates. A failed
            // insert shows a toast and stops.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.Media.DATE_TAKEN, Long.valueOf(System.currentTimeMillis()));
            values.put(MediaStore.Images.Media.DATE_ADDED, Long.valueOf(System.currentTimeMillis()));
            values.put(MediaStore.Images.Media.DATE_MODIFIED, Long.valueOf(System.currentTimeMillis()));
            try {
                this.tempUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
                this.tempUri = null;
                Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (tempUri != null) {
                intent.putExtra("output", tempUri);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }
            try {
                startActivityForResult(intent, REQUEST_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
                // No activity for the capture intent shows the no-camera toast.
                Toast.makeText(this, R.string.nocamera, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void videoeditClick(GalleryInfoBean bean) {
        // The trimmer overlay is created once and kept in root. Each call rebinds its confirm
        // button to the new bean.
        if (editVideoView == null) {
            editVideoView = new VideoClipView(this);
            root.addView(editVideoView);
        }
        editVideoView.getSureiv().setOnClickListener(view -> onEditVideoSure(bean, view));
        TouchEffects.enableClickNoop(editVideoView);
        sendfirebase("choosevideo", "choosevideogogogo");
        editVideoView.setVisibility(View.VISIBLE);
        editVideoView.setBean(bean);
    }

    /**
     * Central toggle for a path. A path that is already selected gets removed, and a new one gets
     * added after the mode checks. Paths in GalleryAdapter2.errorPaths are ignored.
     */
    public synchronized void canadduri(GalleryInfoBean bean) {
        if (GalleryAdapter2.errorPaths.contains(bean.getPath())) {
            return;
        }
        if (bean == null) {
            return;
        }
        String path = bean.getPath();
        // A selected path found here means: during a multi-pick batch the repeat is left alone,
        // the first repeat after a batch only clears clipData, and otherwise the tap removes the
        // item.
        int indexOf = Constants.selectedPaths.indexOf(bean.getPath());
        if (indexOf != -1) {
            // clipIndex below the item count means the batch is still running.
            if (clipData != null && clipIndex < clipData.getItemCount()) {
                return;
            }
            if (this.clipData != null) {
                clipIndex = 0;
                this.clipData = null;
                return;
            }
            CrashLogger.writeLog("remove: " + path);
            deluri(indexOf);
            return;
        }
        CrashLogger.writeLog("add: " + path);
        if (!bean.isIsimg()) {
            // videonum is raised before the probe.
            int videonum = GalleryActivity.videonum;
            if (videonum >= Integer.MAX_VALUE) {
                Toast.makeText(this, R.string.choosevideomax, Toast.LENGTH_SHORT).show();
                return;
            }
            GalleryActivity.videonum = videonum + 1;
            // Tag from BitmapGroupCache for the path; CompressionSingleVideo passes it on as the
            // videotag.
            bean.setTag(BitmapGroupCache.idFor(path));
            boolean sourceFailed = true;
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(bean.getPath());
                sourceFailed = false;
                // The first video track supplies size, rotation and duration. Duration is in
                // microseconds, so 12,500,000 becomes 12500 ms.
                for (int track = 0; track < extractor.getTrackCount(); track++) {
                    MediaFormat trackFormat = extractor.getTrackFormat(track);
                    if (trackFormat.getString(MediaFormat.KEY_MIME).startsWith("video")) {
                        int width = trackFormat.getInteger(MediaFormat.KEY_WIDTH);
                        int height = trackFormat.getInteger(MediaFormat.KEY_HEIGHT);
                        long durationUs = trackFormat.getLong(MediaFormat.KEY_DURATION);
                        int rotation = 0;
                        try {
                            // The rotation key is optional; without it rotation stays 0.
                            rotation = trackFormat.getInteger(MediaFormat.KEY_ROTATION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bean.setWidth(width);
                        bean.setHeight(height);
                        bean.setRoate(rotation);
                        bean.setDuration((int) (durationUs / 1000L));
                        // Single-item modes, with minTime 2000 as an example. A 1500 ms clip
                        // finishes at once. In replace mode a 5000 ms clip opens the trimmer, with
                        // stop time and replacemax at 2000. With picMaxNum 1 outside replace, the
                        // trimmer opens only past maxtime; otherwise the clip returns as
                        // picture-in-picture.
                        if (starttype == typereplace || picMaxNum == 1) {
                            int minTime = getIntent().getIntExtra("mintime", 2000);
                            if (durationUs / 1000L < minTime) {
                                if (picMaxNum == 1) {
                                    bean.setPip(true);
                                }
                                ReplaceGo(bean);
                            } else if (picMaxNum == 1 && starttype != typereplace) {
                                if (bean.getDuration() > GalleryInfoBean.maxtime) {
                                    videoeditClick(bean);
                                } else {
                                    bean.setPip(true);
                                    ReplaceGo(bean);
                                }
                            } else {
                                bean.setReplacemax(minTime);
                                bean.setStoptime(minTime);
                                videoeditClick(bean);
                            }
                            return;
                        }
                        // Normal mode: clips past maxtime open the trimmer, and the bean is still
                        // added below.
                        if (bean.getDuration() > GalleryInfoBean.maxtime) {
                            videoeditClick(bean);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                CrashLogger.writeLog("setDataSource ERROR: " + AppConfig.gson.toJson(bean));
                e.printStackTrace();
                CrashLogger.logException(e);
                // sourceFailed still true means setDataSource threw, so a toast shows and nothing
                // is added. After a later error, replace mode returns, and other modes add the
                // bean with whatever was read.
                if (sourceFailed) {
                    Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_LONG).show();
                    return;
                }
                if (starttype == typereplace) {
                    return;
                }
            } finally {
                extractor.release();
            }
            CrashLogger.writeLog("readvideoover");
        } else if (starttype == typereplace || picMaxNum == 1) {
            if (picMaxNum == 1) {
                bean.setPip(true);
            }
            ReplaceGo(bean);
            return;
        }
        try {
            // Computed before adding. It is true with no draft, or when this add completes the
            // draft count, for example a draft of 5 with 4 already selected.
            boolean lastDraftItem = DraftActivityTest.draftInfo == null
                    || Constants.selectedPaths.size() == DraftActivityTest.draftInfo.getDataNum() - 1;
            // Appends to both lists only when there is room and no launch is under way.
            if (ismax() && !isnextstart) {
                Constants.selectedPaths.add(path);
                beans.add(bean);
                int lastIndex = Constants.selectedPaths.size() - 1;
                if (mTemplateAdapter != null) {
                    mTemplateAdapter.refreshItem(lastIndex);
                    if (this.mTemplateAdapter.isFixedCount()) {
                        // A fixed-count strip scrolls one past the last item so the next empty
                        // slot shows: lastIndex 2 scrolls to 3, and the first item stays at 0.
                        int scrollPosition = lastIndex > 0 ? lastIndex + 1 : lastIndex;
                        mTemplateRecyclerView.scrollToPosition(scrollPosition);
                    } else {
                        mTemplateRecyclerView.scrollToPosition(lastIndex);
                    }
                } else {
                    recAdapter.notifyItemsInserted(lastIndex);
                    recyclerView.scrollToPosition(lastIndex);
                }
                nextiv.setVisibility(View.VISIBLE);
                gallery_bottom_bar.setVisibility(View.VISIBLE);
                // The first add in normal or replace mode pulses the next button and fades the bar
                // in.
                if (Constants.selectedPaths.size() == 1 && (!mIsFromTemplate || starttype == typereplace)) {
                    ViewAnimations.pulse(nextiv);
                    ViewFader.showAnimated(gallery_bottom_bar);
                }
                setNum();
            }
            if (DraftActivityTest.draftInfo != null && lastDraftItem && nextiv.getVisibility() != View.VISIBLE) {
                nextiv.setVisibility(View.VISIBLE);
            }
            // Template mode warms Glide's disk cache with a bitmap bounded by ImageLoader.maxSize,
            // which init set.
            if (mIsFromTemplate) {
                RequestBuilder<Bitmap> builder = Glide.with(AppConfig.context).asBitmap().load(path)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerInside();
                int maxSize = ImageLoader.maxSize;
                builder.preload(maxSize, maxSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Clickall(ArrayList<GalleryInfoBean> list) {}

    @Override
    public int getRootView() {
        return R.id.root;
    }

    @Override
    public String getname() {
        return "GalleryActivity";
    }

    /**
     * Pager adapter for three pages. Photo and video GalleryFragments are cached in fragments,
     * indexed by page; page 2 is the materials fragment.
     */
    public class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public MediaChooserFragment mater;
        public GalleryFragment[] fragments = new GalleryFragment[2];

        public TabPageIndicatorAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Materials grid tap. The CoverRepository item at the same position supplies the analytics
         * key, the path is toggled through canadduri, and the tap is always reported as handled.
         */
        private boolean onMaterialClick(int position, Object path) {
            CoverItem item = (CoverItem) CoverRepository.getInstance().getItems().get(position);
            if (item != null) {
                GalleryActivity.this.sendfirebase("addmater", item.getKey());
                GalleryActivity.this.sendfirebase("menu_final", "gallery_mater");
            }
            GalleryActivity.this.canadduri((String) path);
            return true;
        }

        /**
         * Selecting the previewed clip closes the player, picks a rendition and downloads it to
         * fotoplay_clips/<id>.mp4, so a second selection of the same media reuses that file.
         */
        private void onClipSelectClick(Media media, View view) {
            GalleryActivity.this.videoPlayerView_rl.setVisibility(View.GONE);
            GPHVideoPlayer videoPlayer = GalleryActivity.this.videoPlayer;
            if (videoPlayer != null) {
                videoPlayer.v();
            }
            String url = "";
            Assets assets = media.getVideo().getAssets();
            // Prefers smaller renditions on slow networks
            if (AppConfig.getNetworkType() > 0 && AppConfig.getNetworkType() < 3) {
                if (assets.getSize480p() != null) {
                    url = assets.getSize480p().getUrl();
                } else if (assets.getSize360p() != null) {
                    url = assets.getSize360p().getUrl();
                }
                if (TextUtils.isEmpty(url)) {
                    if (assets.getSize1080p() != null) {
                        url = assets.getSize1080p().getUrl();
                    } else if (assets.getSize720p() != null) {
                        url = assets.getSize720p().getUrl();
                    }
                }
            } else if (assets.getSize1080p() != null) {
                url = assets.getSize1080p().getUrl();
            } else if (assets.getSize720p() != null) {
                url = assets.getSize720p().getUrl();
            } else if (assets.getSize480p() != null) {
                url = assets.getSize480p().getUrl();
            } else if (assets.getSize360p() != null) {
                url = assets.getSize360p().getUrl();
            }
            if (!TextUtils.isEmpty(url)) {
                GalleryActivity.this.downClips(AppConfig.sdCardPath + FileDownloader.localRootDir + "/fotoplay_clips/" + media.getId() + ".mp4", url);
            } else {
                ToastUtils.showShort(GalleryActivity.this.getString(R.string.errortoast));
            }
        }

        /**
         * Shows a search result in the player overlay, replacing any earlier player, and binds the
         * select button to this media.
         */
        private void playClip(Media media) {
            try {
                GalleryActivity.this.videoPlayerView_rl.setVisibility(View.VISIBLE);
                GPHVideoPlayer videoPlayer = GalleryActivity.this.videoPlayer;
                if (videoPlayer != null) {
                    videoPlayer.v();
                    GalleryActivity.this.videoPlayer = null;
                }
                GalleryActivity.this.videoPlayerView.n(media);
                GalleryActivity activity = GalleryActivity.this;
                activity.videoPlayer = new GPHVideoPlayer(activity.videoPlayerView, true, false);
                GalleryActivity activity1 = GalleryActivity.this;
                activity1.videoPlayer.s(media, true, activity1.videoPlayerView, Boolean.TRUE);
                GalleryActivity.this.videoPlayer.A();
                GalleryActivity.this.clips_select.setOnClickListener(view -> onClipSelectClick(media, view));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Posted 500 ms after getItem creates the materials fragment. It routes grid taps to
         * onMaterialClick and search results to playClip.
         */
        private void bindMaterials(MediaChooserFragment fragment) {
            fragment.getGridFragment().setClickListener((position, path) -> onMaterialClick(position, path));
            fragment.getSearchFragment().setMediaListener(media -> playClip(media));
        }

        public GalleryFragment[] getCurrentFragment() {
            return fragments;
        }

        /**
         * Pages 0 and 1 are built once and cached, each starting on the first folder's path with
         * its page index. Page 2 builds a new materials fragment on each call and replaces mater.
         */
        @Override
        public Fragment getItem(int position) {
            if (position <= 1) {
                GalleryFragment[] fragments = this.fragments;
                if (fragments[position] != null) {
                    return fragments[position];
                }
                ExportSettings.Builder builder = new ExportSettings.Builder();
                builder.setAutoPlay(true);
                builder.setShowTitle(false);
                builder.enableAll();
                builder.setItems(new ArrayList<>());
                GalleryFragment fragment = GalleryFragment.newInstance(builder.build(),
                        GalleryActivity.this.folderList.get(0).getPath(), position);
                this.fragments[position] = fragment;
                return fragment;
            }
            MediaChooserFragment materialsFragment = new MediaChooserFragment();
            GalleryActivity.this.pager.postDelayed(() -> bindMaterials(materialsFragment), 500L);
            mater = materialsFragment;
            return materialsFragment;
        }

        public MediaChooserFragment getMater() {
            return mater;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the last path segment of the folder at this position; for example,
            // "/a/b/Camera" gives "Camera".
            String folderPath = GalleryActivity.this.folderList.get(position).getPath();
            return folderPath.substring(folderPath.lastIndexOf("/") + 1);
        }

        @Override
        public int getCount() {
            // A fixed three pages, matching tabTitles.
            return 3;
        }
    }
}
