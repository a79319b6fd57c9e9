/*
 * Runs the app's home screen: it lists saved drafts from HistoryStore, opens photo selection or
 * the template picker, shows purchase, gift and update buttons, and can download and open a
 * bundled example draft. init wires the views, listeners and the EventBus subscription once, while
 * onResume reloads the draft list and resets many static caches and flags in AppConfig,
 * GalleryActivity and EditorBaseActivity each time the screen comes back. Actions that need
 * storage go through requestPermission, and the flags mIsClickPag and mIsClickExample record which
 * action onRequestPermissionsResult should resume once access is granted. The example draft
 * follows downLoadExampleVideo, downExampleSuccee, checkFrame and downframe, then
 * startExampleDraft and startdraft, which opens EditorActivity and finishes this screen 500 ms
 * later. Map events posted on EventBus carry a "type" string that onEventMainThread turns into
 * template badges, update badges, snow stops or example downloads.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.reflect.TypeToken;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import jalverix.photomusic.slideshow.basecontent.application.FotoPlayApplication;
import jalverix.photomusic.slideshow.baselibs.videoinfo.DraftInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.RemoteConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;

import app.core.Constants;
import app.base.BaseActivity;
import app.billing2.SubscriptionStore;
import app.lib.shared.base.cache.PreviewCache;
import app.cache.SimpleStringCache;
import app.cache.StringCache;
import app.crop.BitmapUtils;
import app.dialog.DialogPlaceholder;
import app.dialog.InputDialog;
import app.download.DownBean;
import app.download.FileDownloader;
import app.log.CrashLogger;
import app.log.DownloadListenerAdapter;
import app.log.MaterialConfig;
import app.util3.AnalyticsLogger;
import app.util3.AppPackages;
import app.util3.AppConfig;
import app.util3.BitmapCache;
import app.util3.BitmapFileCache;
import app.util3.BitmapGroupCache;
import app.util3.BitmapMemoryCache;
import app.util3.HistoryStore;
import app.util3.ResourceBitmapCache;
import app.util3.RevealAnimator;
import app.util3.SampledBitmapLoader;
import app.util3.StoreIntents;
import app.util3.ToastUtils;
import app.util3.TouchEffects;
import app.util3.VideoFiles;
import app.util3.VideoThumbs;
import app.util3.ViewFader;
import app.lib.shared.base.view.snow.SnowEffectView;
import app.giphy.PermissionView;
import app.giphy.ScaleChooserView;
import app.ui.banner.BannerView;
import app.framer.layout.FrameInfo;
import app.framer.layout.FramerLayouts;
import app.history.adapter.HistoryAdapter;
import app.config2.ImageLoader;
import app.config2.TemplateRepository;
import editor.model.TrackInfo;
import app.startup.StartupInitializer;
import vendor.common.io.file.FileUtils2;
import app.logging.Logger;
import ads.interstitial.InterstitialAdCache;
import vendor.mobile.update.dialog.VersionDialog;

import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.pag.DraftActivityTest;
import videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSelectActivity;

public class ShowActivity extends BaseActivity {

    /**
     * Created lazily by initsnow and set back to null by destorysnow. Its visibility is the state
     * stopFiying checks, and that result tells onKeyDown whether a back press was used up closing
     * the snow.
     */
    private SnowEffectView mysonw_heart;
    /**
     * The adapter gets this same list object, so any insert, removal or rename here must be
     * followed by an adapter notify and HistoryStore.saveHistory to keep the screen and stored
     * history in step. checkHasDraft and getHasDraftSize replace it with a fresh load from
     * HistoryStore.
     */
    public ArrayList<HisListInfo> draftList;
    public RecyclerView draft_recycler;
    public RelativeLayout draft_list;
    public TextView newtv;
    public TextView draft_edit, draft_title;
    public LottieAnimationView lottie_goiv;
    public String hisInfo;
    /**
     * Set when the "perload" event arrives. The "cupTestover" handler computes the new-template
     * badge only when this is true, so the badge appears whichever of the two events comes second.
     */
    private boolean mIsTemplateUpdateSuccess;
    private RelativeLayout mysonw_parent;
    public View gorl;
    public LottieAnimationView holiday_pro;
    private ImageView setiv;
    public LottieAnimationView setiv_updata;
    private View giftiv;
    private LottieAnimationView gif_lot;
    private ImageView proiv;
    /**
     * Frames of the example draft, parsed from its frameinfo in downExampleSuccee; checkFrame
     * walks it by index while downloading frames that are missing locally.
     */
    public ArrayList<FrameHisInfo> frameList;

    private final int openad = 1111;

    public ImageView home_logo_pic;
    public LinearLayout empty_draft_ll;
    /**
     * True when the screen was opened with the extra type "template"; onResume then does not open
     * the automatic purchase page on top of the template picker.
     */
    private boolean fcmStartTemplate;
    public ImageView empty_draft_iv;
    public TextView empty_draft_tv;

    public LinearLayout creat_btn_ll;

    public RelativeLayout template_btn;
    public LottieAnimationView template_lot;
    public TextView template_tv;
    public ImageView home_bg_iv;

    public RelativeLayout draft_menu_rl;
    public LinearLayout draft_menu_ll;
    public FrameLayout draft_menu_bg;
    public TextView draft_menu_copy;
    public TextView draft_menu_edit;
    public TextView draft_menu_del;
    public BannerView showUpdataView;
    public RelativeLayout rootview;
    /**
     * Position of the draft whose more-menu was opened; rename, duplicate and delete all read it
     * after the menu closes.
     */
    public int selpos;
    public InputDialog commonDialog;
    public boolean inEvent;
    public RelativeLayout share_video_dialog_root;
    public TextView share_video_content, check_it_now;

    public DialogPlaceholder countDownCommDialog;

    /**
     * Folder for text-sticker files: doCopy creates one subfolder per copied sticker here, and
     * clearTextsticker deletes the whole folder once no drafts remain.
     */
    public String path = BitmapFileCache.getPhotoDir() + BitmapFileCache.textStickerDir;
    /**
     * True while the permission explanation is pending; onResume skips its storage housekeeping
     * while it is set, and closing the explanation clears it.
     */
    public boolean isShowPermission;
    public ImageView template_new;
    public ImageView add_new;
    public PermissionView permissionView;
    public boolean needChangeAdapter = true;
    /**
     * Set by the template button so that a permission grant in onRequestPermissionsResult
     * continues into startTemplate.
     */
    private boolean mIsClickPag;
    /**
     * Set when an undownloaded example draft is tapped; onRequestPermissionsResult then retries
     * that download, and the next onResume returns early once and clears the flag.
     */
    private boolean mIsClickExample;
    /**
     * Example draft and list position remembered for the retry after a permission grant;
     * startExampleDraft also uses currentPos to put the updated example back into history.
     */
    public HisListInfo currentInfo;
    public int currentPos;
    /**
     * When false, onKeyDown swallows the back key without doing anything else.
     */
    public boolean canback = true;
    public HistoryAdapter adapter;
    /**
     * Set by the second back press; dodestory then leaves home_bg_iv's bitmap in place.
     */
    public boolean isDoubleFinish;
    public boolean isHoliday;
    private View mSplashView;


    @Override
    public int getRootView() {
        return R.id.root_fl;
    }

    @Override
    public int getNavigationBarColor() {
        return Color.parseColor("#161718");
    }

    @Override
    public String getname() {
        return "ShowActivity";
    }

    /**
     * dodestory removes all its callbacks and then sets it to null, which is why posting code
     * checks it for null first.
     */
    private Handler handler = new Handler();
    /**
     * Polls for the "Gift" interstitial; built once in initgiftad and re-posted every 30 ms until
     * the ad is in the cache.
     */
    public Runnable Adrunnable;
    public InterstitialAd giftAd;
    /**
     * Cleared once init has opened the purchase page from the launch extras, so onResume does not
     * open a second purchase page.
     */
    private boolean mNotStartPro = true;
    /**
     * Guards initgiftad so the "Gift" ad is preloaded and the poll started at most once for this
     * screen.
     */
    public boolean createad = false;


    @Override
    public int getview() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {
        ImageLoader.initPipeline(this);
        // When the launch intent only brought an already existing task forward, this new instance
        // closes at once so the running home screen stays the only one.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        try {
            Bundle bundle = getIntent().getExtras();
            // The launch extras' "type" decides the first step: "template" opens the template
            // picker directly, the other known value opens the purchase page; any type, even null,
            // is logged as a click event.
            if (bundle != null) {
                String type = bundle.getString("type");

                if ("template".equals(type)) {
                    fcmStartTemplate = true;
                    TemplateSelectActivity.start(this);
                } else if ("xmas2023OldUser".equals(type)) {
                    // 老用户的圣诞节活动
                    try {
                        AppConfig.openBuyActivity(this);
                        mNotStartPro = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                AnalyticsLogger.logClickEvent("", "FCM", type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Later steps in init read and write AppConfig.settingsStore, so it is created here when
        // nothing has set it yet.
        if (AppConfig.settingsStore == null) {
            AppConfig.settingsStore = AppConfig.initSettings(getApplicationContext());
        }
        EditorBaseActivity.hassave = false;
        app.ads.prefs.AppConfig.packageName = "videoeditor.videomaker.slideshow.fotoplay";
        // EventBus throws when the same subscriber registers twice, so registration only happens
        // when this instance is not already registered; dodestory unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initListener();
        AppConfig.defaultFontName = "_" + "2023/05".replaceAll("/", "_");


        // A user counts as new while no "installTime" is stored. sendFirebaseUser writes it at the
        // end of init, so every check above it, including initExampleVideo, still sees a first
        // launch as new.
        if (getIsNewUser()) {
            AppConfig.settingsStore.putBoolean("isSortByDate", true);
        }
        if (!initEssential) {
            new StartupInitializer(this.getApplicationContext()).runStartupAsync();
        }

        // The key carries the version code, so for a new user this block runs once per app version
        // and turns "auto_tran" off.
        if (getIsNewUser() && AppConfig.settingsStore.getBoolean("isOldUser" + AppConfig.getVersionCode(), true)) {
            AppConfig.settingsStore.putBoolean("isOldUser" + AppConfig.getVersionCode(), false);
            AppConfig.settingsStore.putBoolean("auto_tran", false);
        }

        // initHolidayPage runs after initView because it changes images and colours on views that
        // initView looks up.
        initHolidayPage();

        // Must stay before sendFirebaseUser: once that stores installTime, getIsNewUser turns
        // false and the example draft would no longer be added.
        initExampleVideo();
        sendFirebaseUser();
    }

    /**
     * Finds and styles the home views. changeViewShow, initVersionUpdate and initShareEvent below
     * touch these views, so they run only after the lookups.
     */
    private void initView() {
        AnalyticsLogger.logEvent("HomePage", false);
        mSplashView = findViewById(R.id.splash_view);
        AppConfig.settingsStore.getLong("cpuspeed2", -1);
        mSplashView.setVisibility(View.GONE);
        gorl = findViewById(R.id.gorl);
        lottie_goiv = findViewById(R.id.lottie_goiv);
        rootview = findViewById(R.id.rootview);
        setiv = findViewById(R.id.setiv);
        setiv_updata = findViewById(R.id.setiv_updata);
        TouchEffects.setPressAnimation(setiv, this);
        giftiv = findViewById(R.id.giftiv);
        gif_lot = findViewById(R.id.gif_lot);
        proiv = findViewById(R.id.proiv);
        holiday_pro = findViewById(R.id.holiday_pro);
        TouchEffects.setPressAnimation(holiday_pro, this);
        TouchEffects.setPressAnimation(proiv, this);
        TouchEffects.setPressAnimation(gorl, this);
        draft_edit = findViewById(R.id.draft_edit);
        draft_edit.setTypeface(AppConfig.fontSerif);
        draft_title = findViewById(R.id.draft_title);
        draft_title.setTypeface(AppConfig.fontJapanese);
        newtv = findViewById(R.id.newtv);
        newtv.setTypeface(AppConfig.fontJapanese);
        draft_list = findViewById(R.id.draft_list);
        draft_list.setVisibility(View.GONE);
        draft_recycler = findViewById(R.id.draft_recycler);
        draft_recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        home_logo_pic = findViewById(R.id.home_logo_pic);
        empty_draft_tv = findViewById(R.id.empty_draft_tv);
        empty_draft_iv = findViewById(R.id.empty_draft_iv);
        empty_draft_ll = findViewById(R.id.empty_draft_ll);
        empty_draft_tv.setTypeface(AppConfig.fontDefault);
        creat_btn_ll = findViewById(R.id.creat_btn_ll);
        template_btn = findViewById(R.id.template_btn);
        template_lot = findViewById(R.id.template_lot);
        template_tv = findViewById(R.id.template_tv);
        template_tv.setTypeface(AppConfig.fontJapanese);
        TouchEffects.setPressAnimation(template_btn, this);
        home_bg_iv = findViewById(R.id.home_bg_iv);
        // The test entry is hidden but still wired; if made visible it opens TestActivity.
        findViewById(R.id.test).setVisibility(View.GONE);
        findViewById(R.id.test).setOnClickListener(this::onTestClick);
        draft_list.setVisibility(View.GONE);
        changeViewShow();
        app.ads.prefs.AppConfig.packageName = "videoeditor.videomaker.slideshow.fotoplay";
        initVersionUpdate();
        initShareEvent();
        add_new = findViewById(R.id.add_new);
        template_new = findViewById(R.id.template_new);
    }

    /**
     * Scans frameList from id onward and starts a download only for the first frame that is online
     * and not yet saved locally, then returns. The next step continues from the download callbacks
     * in downframe. If no frame from id on needs a download, the example draft is opened.
     */
    public void checkFrame(int id, HisListInfo hisListInfo, int pos) {
        // Worked trace: frames [A saved, B online and not saved, C]. checkFrame(0) skips A and
        // starts B's download at index 1; on success downframe marks B saved and calls
        // checkFrame(1), which now skips B and looks at C.
        for (int index = id; index < frameList.size(); index++) {
            FrameHisInfo frameHisInfo = frameList.get(index);
            FrameInfo frameInfo = FramerLayouts.getInstance().findFrameById(frameHisInfo.getId());

            if (frameInfo != null && frameInfo.isOnline() && !frameInfo.isSaveToLocal()) {
                downframe(frameInfo, index, hisListInfo, pos);
                return;
            }
        }
        startExampleDraft(hisListInfo, pos);
    }

    private void onPermissionCancelClick(View v) {
        permissionView.setVisibility(View.GONE);
        isShowPermission = false;
    }

    /**
     * Opens the system details page for this app so storage access can be granted by hand. The
     * return reaches onActivityResult, which only calls super; onResume checks hasGetPermission
     * again when the user comes back.
     */
    private void onPermissionOkClick(View v) {
        permissionView.setVisibility(View.GONE);
        isShowPermission = false;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 10000);
    }

    /**
     * Shows the version dialog. Its confirm button opens the store page, and dismissing it stores
     * the per-version flag that makes initVersionUpdate stop showing the update badge for this
     * version.
     */
    private void onVersionUpdateClick(View v) {
        VersionDialog verdialog = new VersionDialog(ShowActivity.this, AppConfig.fontSerif);
        verdialog.setListener(new VersionDialog.Listener() {
            @Override
            public void btn1Click() {
                sendfirebase("FotoPlay_Home", "version_updata");
                CrashLogger.writeLog("home click version updata");
                StoreIntents.openStore(ShowActivity.this, "videoeditor.videomaker.slideshow.fotoplay");
            }

            @Override
            public void onDismiss() {
                setiv_updata.setVisibility(View.GONE);
                setiv.setVisibility(View.VISIBLE);
                AppConfig.settingsStore.putBoolean("version_update_" + AppConfig.getVersionCode(), true);
            }
        });
        verdialog.show();

    }

    private void onTestClick(View v) {
        startActivity(new Intent(ShowActivity.this, TestActivity.class));
    }

    /**
     * showFollow fills map keys 0 to index-1 and only calls this when index is above 0, which
     * nextInt needs because it rejects a bound of 0. With index 3, n is 0, 1 or 2 and always
     * matches a key.
     */
    private void playFollowAnimation(LottieAnimationView follow, Map<Integer, TrackInfo> map) {
        follow.setVisibility(View.VISIBLE);
        Random r = new Random();
        int n = r.nextInt(index);

        TrackInfo trackInfo = map.get(n);
        if (trackInfo != null) {
            follow.setAnimation(trackInfo.getDuration());
            // The animation starts one second after it is set, so it plays after the view is
            // shown.
            follow.postDelayed(() -> {
				follow.playAnimation();
			}, 1000);

            follow.setOnClickListener((v) -> {
                onFollowClick(trackInfo, v);

            });
        }
    }

    /**
     * Counts taps per source key. showFollow only offers an entry whose count is below 2, so after
     * the second tap, for example count 1 becoming 2, that entry is no longer offered.
     */
    private void onFollowClick(TrackInfo trackInfo, View v) {
        int taps = AppConfig.settingsStore.getInt(trackInfo.getSource(), 0);
        taps++;
        AppConfig.settingsStore.putInt(trackInfo.getSource(), taps);
        CrashLogger.writeLog("FOLLOW US " + trackInfo.getSource());
        if (trackInfo.getPath().equals(AppPackages.facebookPackage)) {
            AppConfig.openFacebookPage(ShowActivity.this, AppPackages.facebookAppId);
        } else {
            AppConfig.openUrlInApp(ShowActivity.this, trackInfo.getTitle(), trackInfo.getPath());
        }
    }

    /**
     * The same button has two roles: when showing the OK text (the days-left message set by
     * onGiftClick) it only closes the dialog, otherwise it logs the click and opens
     * ShareVideoEventActivity.
     */
    private void onCheckItNowClick(View v) {
        String getIt;
        getIt = getString(R.string.ok);
        if (getIt.equals(check_it_now.getText().toString())) {
            hideShareVideoDialog();
        } else {
            sendfirebase("share_event", "10_day_details");
            sendfirebase("share_event", check_it_now.getText().toString());
            Intent share_video_intent = new Intent(ShowActivity.this, ShareVideoEventActivity.class);
            startActivity(share_video_intent);
            share_video_dialog_root.setVisibility(View.GONE);
        }
    }

    private void onShareDialogBgClick(View v) {
        hideShareVideoDialog();
    }

    /**
     * Arguments are density-independent units, scaled by AppConfig.density and truncated to
     * pixels. For example, 25 at density 2.75 gives a top margin of (int) 68.75 = 68 px for the
     * logo.
     */
    private void changeUILayout(int marginTopUntis, int marginTopUnits2, int marginBottomUnits) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) home_logo_pic.getLayoutParams();
        layoutParams.setMargins(0, (int) (marginTopUntis * AppConfig.density), 0, 0);
        home_logo_pic.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) creat_btn_ll.getLayoutParams();

        layoutParams2.setMargins(0, (int) (marginTopUnits2 * AppConfig.density), 0, (int) (marginBottomUnits * AppConfig.density));
        creat_btn_ll.setLayoutParams(layoutParams2);
    }

    /**
     * Each menu action runs first and then hides the menu. hideMenu is debounced by iscanclick, so
     * a rapid second tap may leave the menu open.
     */
    private void onMenuBgClick(View v) {
        hideMenu(true);
    }

    private void onDeleteMenuClick(View v) {
        showdel(false);
        hideMenu(true);
    }

    private void onCopyMenuClick(View v) {
        doCopy();
        hideMenu(true);
    }

    private void onRenameMenuClick(View v) {
        showedit();
        hideMenu(true);
    }

    private void onPermissionViewClick(View v) {
        isShowPermission = false;
        permissionView.setVisibility(View.GONE);
    }

    /**
     * Detaches and releases the banner and drops the reference, so the null checks in onKeyDown
     * and dismissUpdateView skip it afterwards.
     */
    private void removeUpdateView() {
        showUpdataView.setVisibility(View.GONE);
        rootview.removeView(showUpdataView);
        showUpdataView.release();
        showUpdataView = null;
    }

    private void hideSplash() {
        mSplashView.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEventMainThread(Map<String, Object> event) {
        String type = (String) event.get("type");
        if ("remoteConifg".equals(type)) {
            initVersionUpdate();
        } else if ("perload".equals(type)) {
            MaterialConfig.loadSortConfig();//读取配置
            TemplateRepository repository = TemplateRepository.getInstance(getApplicationContext());
            mIsTemplateUpdateSuccess = true;
            int newTemplateNum = 0;
            // -1 means no value has been stored yet. The badge is only computed once a value
            // exists; otherwise the later "cupTestover" event computes it.
            long cpuspeed = AppConfig.settingsStore.getLong("cpuspeed2", -1);
            if (cpuspeed >= 0) {
                // A stored value above 1500 counts only free templates; 1500 or less counts VIP
                // plus free. For example, 3 free and 2 VIP gives 3 in the first case and 5 in the
                // second.
                if (cpuspeed > 1500) {
                    newTemplateNum = repository.getFreeCount();
                } else {
                    newTemplateNum = repository.getVipCount() + repository.getFreeCount();
                }
                initTemplateNewTag(newTemplateNum);
            }
        } else if ("cupTestover".equals(type)) {
            initTemplate();
            if(mIsTemplateUpdateSuccess){
                long cpuspeed = AppConfig.settingsStore.getLong("cpuspeed2", -1);
                if (cpuspeed >= 0) {
                    int newTemplateNum = 0;
                    TemplateRepository repository = TemplateRepository.getInstance(getApplicationContext());
                    if (cpuspeed > 1500) {
                        newTemplateNum = repository.getFreeCount();
                    } else {
                        newTemplateNum = repository.getVipCount() + repository.getFreeCount();
                    }
                    initTemplateNewTag(newTemplateNum);
                }
            }
        } else if ("load_ad_succeed".equals(type)) {
            // A loaded ad ends the snow animation started by the gift button.
            stopFiying();
        } else if("clickExamplVideo".equals(type)){
           // Posted by another screen while this one is paused: isFromDraftList makes startdraft
           // post "closePage", and clearing isOnPause stops onDownloaded from dropping the result.
           // A missing "pos" entry fails the Integer unboxing, and the catch block swallows that.
           try {
                isFromDraftList = true;
                HisListInfo info = (HisListInfo) event.get("info");
                int pos = (Integer) event.get("pos");
               isOnPause = false;
               Logger.d("pos = " + pos);
               downLoadExampleVideo(info, pos);
            }catch (Exception e){
               e.printStackTrace();
           }
       }
    }

    /**
     * installTime 0 is the default returned when the key has never been stored.
     */
    private boolean getIsNewUser() {
        long installTime = AppConfig.settingsStore.getLong("installTime", 0);
        return installTime == 0;
    }

    /**
     * Also replaces the draftList field with a fresh load from HistoryStore, using an empty list
     * when nothing is stored.
     */
    private int getHasDraftSize() {
        draftList = HistoryStore.loadHistory();
        if (draftList == null) {
            draftList = new ArrayList<>();
        }
        return draftList.size();
    }

    /**
     * Puts the user in one audience by install age and draft count. The tiers are checked from the
     * oldest down and the first match logs its event, sets RemoteConfig.XMAS_PRO and returns. For
     * example, 12 days and 5 drafts misses the 30-day tier but meets the 10-day tier and logs
     * "High".
     */
    private void sendFirebaseUser() {
        try {
            int hasDraftSize = getHasDraftSize();

            long installTime = AppConfig.settingsStore.getLong("installTime", 0);
            if (getIsNewUser()) {
                installTime = System.currentTimeMillis();
                AppConfig.settingsStore.putLong("installTime", installTime);
            }

            if (System.currentTimeMillis() - installTime > SubscriptionStore.oneDayMillis * 30L) {
                if (hasDraftSize >= 7) {
                    AnalyticsLogger.logEvent("FotoPlay_Audiences_OldUser_Senior", true);
                    // 发送圣诞节活动
                    AppConfig.settingsStore.putBoolean(RemoteConfig.XMAS_PRO, true);
                    return;
                }
            }

            if (System.currentTimeMillis() - installTime > SubscriptionStore.oneDayMillis * 10L) {
                if (hasDraftSize >= 5) {
                    AnalyticsLogger.logEvent("FotoPlay_Audiences_OldUser_High", true);
                    // 发送圣诞节活动
                    AppConfig.settingsStore.putBoolean(RemoteConfig.XMAS_PRO, true);
                    return;
                }
            }

            if (System.currentTimeMillis() - installTime > SubscriptionStore.oneDayMillis * 3L) {
                if (hasDraftSize >= 2) {
                    AnalyticsLogger.logEvent("FotoPlay_Audiences_OldUser_Low", true);
                    // 发送圣诞节活动
                    AppConfig.settingsStore.putBoolean(RemoteConfig.XMAS_PRO, true);
                    return;
                }
            }


            // Reached only when no tier matched; with a non-negative elapsed time this logs the
            // new-user audience, so a 40-day user with one draft is also logged here.
            if (System.currentTimeMillis() - installTime >= 0) {
                AnalyticsLogger.logEvent("FotoPlay_Audiences_NewUser",
                        true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early on a finishing screen because the call is posted with a 500 ms delay. It only
     * opens a page when a "subscribe" string is stored: the holiday page during the campaign for
     * older users, otherwise Pro_Activity.
     */
    private void showProPage() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        String subscribe = AppConfig.settingsStore.getString("subscribe", "");


        if (AppConfig.isHolidayCampaignActive() && RemoteConfig.isOlderUser()) {
            if (!TextUtils.isEmpty(subscribe)) {
                this.startActivity(new Intent(ShowActivity.this, HolidayProActivity.class));
            }
        } else {
            if (!TextUtils.isEmpty(subscribe)) {
                this.startActivity(new Intent(ShowActivity.this, Pro_Activity.class));
            }

        }

        // The slide-up transition is requested even when no page was started above.
        overridePendingTransition(R.anim.up_show_anim_activity, 0);
	}


    @Override
    public void onPause() {
        // VideoThumbs.stopRequested is reset before super. Setting isOnPause afterwards makes
        // downLoadExampleVideo ignore a download that finishes while the screen is in the
        // background.
        VideoThumbs.stopRequested = false;
        Logger.d("show onPause");
        super.onPause();
        isOnPause = true;
    }


    /**
     * Runs on every return to the home screen. It resets shared static state left by editing
     * screens, reloads drafts, runs storage housekeeping when allowed, and decides which purchase
     * buttons to show.
     */
    @Override
    public void onResume() {
        super.onResume();
        SampledBitmapLoader.clearCache();
        AppConfig.appContext = ShowActivity.this;
        isOnPause = false;
        InterstitialAdCache.removeAd("BackAndSave");
        InterstitialAdCache.removeAd("BackAndSave_Template");
        // Returning from the example-draft permission request skips this whole refresh once, so
        // the pending download is not disturbed by the list being rebuilt.
        if (mIsClickExample){
            mIsClickExample = false;
            return;
        }

        DraftActivityTest.draftInfo = null;
        // 1 is View.LAYOUT_DIRECTION_RTL, so isSliderBuild is true for right-to-left locales.
        boolean isSliderBuild = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        AppConfig.isSliderBuild = isSliderBuild;
        // Editor screens still on the static list are removed one by one and finished, so only
        // this screen stays open; the list is cleared afterwards.
        if (AppConfig.isNotEmpty(EditorBaseActivity.list)) {
            while (AppConfig.isNotEmpty(EditorBaseActivity.list)) {
                EditorBaseActivity activity = EditorBaseActivity.list.remove(0);
                activity.dofinish(null);
            }
        }
        EditorBaseActivity.list.clear();
        VideoThumbs.stopPool();
        // 刷新列表
        checkHasDraft();
        // Unless AppConfig.skipPerfCheck is set, the photo picker limit is reset to 50 on each
        // resume.
        if (!AppConfig.skipPerfCheck) {
            GalleryActivity.maxnum = 50;
        }

        AppConfig.usageCount = 0;


        if (mysonw_heart != null) {
            mysonw_heart.setVisibility(View.GONE);
        }


        if (needShowUpdataAlert()) {
            showupdata();
        }


        // Log writing, version cleanup, leftover-file deletion and string cache clearing need
        // storage access, so they run only with access granted and no permission explanation
        // pending.
        if (!isShowPermission && hasGetPermission()) {
            setlog();
            versionneedclear();
            delnoend();

            StringCache.clearAll();
            SimpleStringCache.clear();

            isOldUser();
        }


        // Without a valid entitlement, the purchase page opens at most once per showInterstitial
        // flag, 500 ms after resume, and not after a launch that opened the purchase page or the
        // template picker.
        if (!SubscriptionStore.hasValidEntitlement(this)) {
            if (mNotStartPro && AppConfig.showInterstitial && !fcmStartTemplate) {
                AppConfig.showInterstitial = false;
                if (handler!=null){
                    handler.postDelayed(() -> {
						showProPage();
					}, 500);
                }
            }
        } else {
            giftiv.clearAnimation();
            giftiv.setVisibility(View.GONE);
            proiv.setAnimation(null);
            proiv.setVisibility(View.GONE);
            holiday_pro.clearAnimation();
            holiday_pro.setVisibility(View.GONE);
        }

        // Bitmap and preview caches filled by editing screens are emptied every time the home
        // screen returns.
        ResourceBitmapCache.recycleAll();
        BitmapGroupCache.release();
        BitmapMemoryCache.recycleAll();
        BitmapCache.clearCache();
        PreviewCache.clear();
        AppConfig.isSubscribed = true;

        if (Constants.selectedPaths != null) {
            Constants.selectedPaths.clear();
        }
        if (GalleryActivity.beans != null) {
            GalleryActivity.beans.clear();
        }
        // Labels are set again from resources on each resume, so they follow a language change
        // made on another screen.
        newtv.setText(getText(R.string.newtext));
        draft_title.setText(R.string.drafts);
        draft_edit.setText(R.string.more);
        empty_draft_tv.setText(getString(R.string.no_drafts_yet) + "\n" + getString(R.string.Start_making_videos_now));
        template_tv.setText(R.string.template);

        try {
            // No purchase at all shows the purchase button (the holiday version during the
            // campaign) plus the gift button; any purchase hides all three.
            if (!SubscriptionStore.hasAnyPurchase(this)) {
                if (AppConfig.isHolidayCampaignActive()) {
                    proiv.setVisibility(View.GONE);
                    holiday_pro.setVisibility(View.VISIBLE);
                } else {
                    proiv.setVisibility(View.VISIBLE);
                    holiday_pro.clearAnimation();
                    holiday_pro.setVisibility(View.GONE);

                }
                giftiv.setVisibility(View.VISIBLE);

            } else {
                proiv.setAnimation(null);
                proiv.setVisibility(View.GONE);
                giftiv.clearAnimation();
                giftiv.setVisibility(View.GONE);
                holiday_pro.clearAnimation();
                holiday_pro.setVisibility(View.GONE);

            }

            if (draft_edit != null){
                // With a stored value above 0 the template button shows at once; otherwise the
                // splash view is hidden after 3 s and the template button waits for "cupTestover".
                // AppConfig.CPUThread is started 500 ms later on every resume.
                if (AppConfig.settingsStore.getLong("cpuspeed2", -1) > 0){
                    initTemplate();
                }else {
                    mSplashView.postDelayed(() -> hideSplash(), 3000);
                }
                draft_edit.postDelayed(() -> AppConfig.CPUThread(), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Events may arrive off the main thread, so the view work is moved onto the UI thread here.
     */
    private void initTemplate() {
        runOnUiThread(() -> initTemplateView());
    }

    /**
     * The badge shows only for a non-zero count and only while the "template" key for the current
     * MaterialConfig.localVersion is unset; startTemplate sets it, so opening templates hides the
     * badge until the next version.
     */
    private void initTemplateNewTag(int newTemplateNum) {
        final int[] newTemplateNums = {R.drawable.template_new_1, R.drawable.template_new_2, R.drawable.template_new_3, R.drawable.template_new_4, R.drawable.template_new_5};
       boolean isReaded = AppConfig.settingsStore.getBoolean("template"+ MaterialConfig.localVersion, false);
        if (newTemplateNum != 0 && !isReaded) {
           runOnUiThread(() -> showNewTemplateTag(newTemplateNums, newTemplateNum));
       }
   }

    /**
     * The lottie on the template button plays while the template button has not been clicked yet,
     * or during the promo period.
     */
    private void initTemplateView() {
        boolean isAuto = AppConfig.isNotifyEnabled;
        long cpuspeed = AppConfig.settingsStore.getLong("cpuspeed2", -1);
        // 可以显示view
        template_btn.setVisibility(View.VISIBLE);
        // 如果点击过模板 则不播放动画
        if (AppConfig.settingsStore.getBoolean(AppConfig.templateClickKey, true) || AppConfig.isPromoPeriodActive()) {
            template_lot.playAnimation();
        }

        isHoliday = false;
    }

    private boolean needShowUpdataAlert() {
        return false;
    }

    /**
     * Adds an update banner to the root and records that it was shown; tapping it goes to
     * dismissUpdateView.
     */
    private void showupdata() {
        showUpdataView = new BannerView(this);
        sendfirebase("ShowUpdataView", "Updata");
        TouchEffects.enableClickNoop(showUpdataView);
        AppConfig.getUpdateStore().putBoolean("show_updata_5.2.2", false);
        showUpdataView.setUpdataViewClick(ShowActivity.this::dismissUpdateView);
        rootview.addView(showUpdataView);
    }


    public boolean isOnPause;

    /**
     * Handles the result of requestPermission's request (code 10). An empty result, such as a
     * cancelled request, is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                              int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults == null || grantResults.length == 0) {
            return;
        }

        // A grant of the first requested permission runs the version cleanup that onResume would
        // otherwise skip without access.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            versionneedclear();
        }
        boolean denied = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
        Logger.d("b = " + denied);
        if (requestCode == 10 && denied) {
            Logger.d(permissions.length);
            isShowPermission = true;
            for (int i = 0; i < permissions.length; i++) {
                Logger.d("permissions[i] = " + permissions[i]);
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                    // After a denial, shouldShowRequestPermissionRationale returning false means
                    // the system will not ask again, so the in-app explanation pointing to app
                    // settings is shown instead.
                    if (!shouldShowRequestPermissionRationale) {
                        showRequestPermissDialog(getString(R.string.permission_photo));
                    }
                }
            }
        }  else {
            if (mIsClickPag){
                startTemplate();
            }else if (mIsClickExample){
                try {
                    downLoadExampleVideo(currentInfo, currentPos);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                skip2Gallery();
            }

        }
    }
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * The explanation view is built and added to the root only once; later calls only make it
     * visible again, so the content text from the first call stays.
     */
    private void showRequestPermissDialog(String permissionContent) {
        if (permissionView == null) {
            permissionView = new PermissionView(this);
            permissionView.getPermission_content().setText(permissionContent);
            permissionView.getPermission_cancel().setOnClickListener(v -> onPermissionCancelClick(v));
            permissionView.getPermission_ok().setOnClickListener(v -> onPermissionOkClick(v));

            permissionView.setOnClickListener(v -> {
                onPermissionViewClick(v);
            });
            rootview.addView(permissionView);
        } else {
            permissionView.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Number of follow entries found by the last showFollow run; playFollowAnimation uses it as
     * the random bound.
     */
    public int index;

    /**
     * Builds the four follow entries and gives consecutive keys only to entries whose app is
     * installed and whose tap count is below 2. If all four qualify they get keys 0 to 3; if only
     * the third and fourth do, they get 0 and 1.
     */
    private void showFollow(LottieAnimationView follow) {
        TrackInfo facebook = new TrackInfo("fb://facewebmodal/f?href=https://www.facebook.com/ExampleClipStudio",
                AppPackages.facebookPackage, R.raw.goiv_lot, "show_facebook");

        TrackInfo youtube = new TrackInfo("https://www.youtube.com/c/ExampleClipStudio",
                AppPackages.youtubePackage, R.raw.goiv_lot, "show_youtube");
        TrackInfo tiktok = new TrackInfo("https://vm.tiktok.com/ExampleCode/",
                AppPackages.musicallyPackage, R.raw.goiv_lot, "show_tiktok");
        TrackInfo instgram = new TrackInfo("https://www.instagram.com/example.clipstudio/",
                AppPackages.instagramPackage, R.raw.goiv_lot, "show_ins");
        index = 0;
        Map<Integer, TrackInfo> map = new HashMap<>();

        boolean offerFacebook = AppConfig.isAppInstalled(ShowActivity.this, facebook.getPath())
                && AppConfig.settingsStore.getInt(facebook.getSource(), 0) < 2;
        boolean offerYoutube = AppConfig.isAppInstalled(ShowActivity.this, youtube.getPath())
                && AppConfig.settingsStore.getInt(youtube.getSource(), 0) < 2;
        boolean offerTiktok = AppConfig.isAppInstalled(ShowActivity.this, tiktok.getPath())
                && AppConfig.settingsStore.getInt(tiktok.getSource(), 0) < 2;
        boolean offerInstagram = AppConfig.isAppInstalled(ShowActivity.this, instgram.getPath())
                && AppConfig.settingsStore.getInt(instgram.getSource(), 0) < 2;

        if (offerFacebook) {
            map.put(index, facebook);
            index++;
        }
        if (offerYoutube) {
            map.put(index, youtube);
            index++;
        }

        if (offerTiktok) {
            map.put(index, tiktok);
            index++;
        }

        if (offerInstagram) {
            map.put(index, instgram);
            index++;
        }

        if (index > 0) {
            runOnUiThread(() -> {
                playFollowAnimation(follow, map);
            });
        }


    }

    /**
     * Drops the shown or failed gift ad, so the next initgiftad poll can only pick up a newly
     * loaded one.
     */
    public void destorygiftAd() {
        giftAd = null;
        InterstitialAdCache.removeAd("Gift");
    }

    /**
     * On first launch, loads the example draft JSON from assets (a different one during the promo
     * period), fills in local paths, date, name and flags, and adds it at the top of the stored
     * history.
     */
    private void initExampleVideo(){
        CrashLogger.writeLog("getIsNewUser " + getIsNewUser());
        if (getIsNewUser()){
            String name;
            String data;
            if (AppConfig.isPromoPeriodActive()){
                data = AppConfig.readAssetText("example/halloween.json");
                name = "Halloween/";
            }else {
                data = AppConfig.readAssetText("example/Autumn2.json");
                name = "Autumn2/";
            }
            CrashLogger.writeLog("initExampleVideo " + name);
            // Every occurrence of the marker string in the asset JSON becomes the local folder the
            // example zip unpacks into, so the draft's media paths point there after download.
            data = data.replaceAll("asdfghjkl;", AppConfig.sdCardPath + FileDownloader.localRootDir + "example/" + name);
            HisListInfo hisListInfo = AppConfig.gson.fromJson(data, HisListInfo.class);
            hisListInfo.setName(getString(R.string.example_video));
            SimpleDateFormat format = AppConfig.getChineseDateFormat("yyyy-MM-dd HH:mm");
            hisListInfo.setUpdateTime(format.format(new Date()));
            hisListInfo.setWatermarkpos(1);
            hisListInfo.setExamplVideo(true);
            hisListInfo.setExampleName(name);

            ArrayList<HisListInfo> draftList = HistoryStore.loadHistory();
            if (draftList == null) {
                draftList = new ArrayList<>();
            }
            hisListInfo.setTextc(true);
            draftList.add(0, hisListInfo);
            HistoryStore.saveHistory(draftList);
            CrashLogger.writeLog("add exampleVideo to hisList");
        }
    }

    /**
     * Swaps in the holiday images, colours and animation during the campaign; otherwise only the
     * other background image is decoded into home_bg_iv.
     */
    private void initHolidayPage() {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        if (AppConfig.isHolidayCampaignActive()) {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.holiday_home_page_bg, opt);
            home_bg_iv.setImageBitmap(bmp);
            gif_lot.setAnimation(R.raw.holiday_ad);
            setiv.setImageResource(R.drawable.holiday_seting);
            add_new.setImageResource(R.drawable.holiday_home_add);
            gorl.setBackgroundResource(R.drawable.holiday_home_go_bg);
            home_logo_pic.setImageResource(R.drawable.holiday_home_logo_pic);
            proiv.setVisibility(View.GONE);
            // Posted so the purchase animation is adjusted after the view has been laid out.
            holiday_pro.post(this::refreshHolidayPro);
            empty_draft_iv.setImageResource(R.drawable.empty_draft_holiday);
            empty_draft_tv.setTextColor(Color.parseColor("#D99680"));
            template_btn.setBackgroundResource(R.drawable.holiday_template_normal);
            template_lot.setImageResource(R.drawable.holiday_template_lot);
            newtv.setTextColor(Color.parseColor("#8F3939"));
            template_tv.setTextColor(Color.parseColor("#7D574F"));
            draft_title.setTextColor(Color.parseColor("#6F4E47"));
            draft_edit.setTextColor(Color.parseColor("#6F4E47"));

            Drawable drawable_holiday = getResources().getDrawable(R.drawable.draft_more_holiday);
            drawable_holiday.setBounds(0, 0, drawable_holiday.getMinimumWidth(), drawable_holiday.getMinimumHeight());
            draft_edit.setCompoundDrawables(null, null, drawable_holiday, null);
        } else {
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.motherday_home_page_bg, opt);
            home_bg_iv.setImageBitmap(bmp);
        }
    }

    /**
     * Without any purchase the holiday purchase animation is shown, cut to 120 frames when the
     * holiday editor is not active; with a purchase it is hidden.
     */
    private void refreshHolidayPro() {
        if (!SubscriptionStore.hasAnyPurchase(ShowActivity.this)) {
            holiday_pro.setVisibility(View.VISIBLE);
            if (!AppConfig.isHolidayEditorActive()) {
                holiday_pro.setMaxFrame(120);
            }
        } else {
            holiday_pro.clearAnimation();
            holiday_pro.setVisibility(View.GONE);
        }
    }

    /**
     * With no purchase all three purchase and gift buttons are hidden; with a purchase the holiday
     * button shows during the campaign, cut to 120 frames for users who are not older users.
     */
    @Override
    public void updateHomeUI() {
        if (!SubscriptionStore.hasAnyPurchase(this)) {
            giftiv.clearAnimation();
            giftiv.setVisibility(View.GONE);
            proiv.setAnimation(null);
            proiv.setVisibility(View.GONE);
            holiday_pro.clearAnimation();
            holiday_pro.setVisibility(View.GONE);
        } else {
            if (AppConfig.isHolidayCampaignActive()) {
                holiday_pro.setVisibility(View.VISIBLE);
                if (!RemoteConfig.isOlderUser()) {
                    holiday_pro.setMaxFrame(120);
                }
            } else {
                holiday_pro.clearAnimation();
                holiday_pro.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The count picks one of the five badge drawables by position: a count of 3 uses index 2,
     * template_new_3.
     */
    private void showNewTemplateTag(int[] newTemplateNums, int newTemplateNum) {
        template_new.setImageResource(newTemplateNums[newTemplateNum - 1]);
        template_new.setVisibility(View.VISIBLE);
        CrashLogger.writeLog("newTemplateNum " + newTemplateNum);
    }

    /**
     * Shows the update badge in place of the settings icon while remote config reports a newer
     * version and its dialog has not been dismissed for this version code; any exception here is
     * printed and ignored.
     */
    private void initVersionUpdate() {
        try {
            if (AppConfig.remoteConfig.hasNewVerison() && !AppConfig.settingsStore.getBoolean("version_update_" + AppConfig.getVersionCode(), false)) {
                setiv_updata.setVisibility(View.VISIBLE);
                setiv.setVisibility(View.GONE);
                setiv_updata.setOnClickListener(v -> {
					onVersionUpdateClick(v);
				});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The share dialog closes on a tap on its background and acts through onCheckItNowClick on its
     * button.
     */
    private void initShareEvent() {

        share_video_dialog_root = findViewById(R.id.share_video_dialog_root);
        share_video_content = findViewById(R.id.share_video_content);
        check_it_now = findViewById(R.id.check_it_now);
        share_video_content.setTypeface(AppConfig.fontJapanese);
        check_it_now.setTypeface(AppConfig.fontJapanese);

        share_video_dialog_root.setOnClickListener(v -> onShareDialogBgClick(v));
        check_it_now.setOnClickListener(v -> onCheckItNowClick(v));
    }

    private void initListener() {
        gorl.setOnClickListener(this::onGorlClick);
        setiv.setOnClickListener( this::onSetingClick);
        giftiv.setOnClickListener(this::onGiftClick);
        proiv.setOnClickListener(this::onProClick);
        holiday_pro.setOnClickListener(this::onHolidayProClick);
        draft_edit.setOnClickListener(this::onDraftEditClick);
        template_btn.setOnClickListener(this::onTemplateClick);

        // The three test views set the RemoteConfig.IS_T2 and IS_TO flags to a fixed pair each: t0
        // sets only IS_TO, t1 clears both, t2 sets only IS_T2.
        findViewById(R.id.t0).setOnClickListener( (v) -> {
            AppConfig.settingsStore.putBoolean(RemoteConfig.IS_T2, false);
            AppConfig.settingsStore.putBoolean(RemoteConfig.IS_TO, true);
        });

        findViewById(R.id.t1).setOnClickListener( (v) -> {
            AppConfig.settingsStore.putBoolean(RemoteConfig.IS_T2, false);
            AppConfig.settingsStore.putBoolean(RemoteConfig.IS_TO, false);
        });

        findViewById(R.id.t2).setOnClickListener( (v) -> {
            AppConfig.settingsStore.putBoolean(RemoteConfig.IS_T2, true);
            AppConfig.settingsStore.putBoolean(RemoteConfig.IS_TO, false);
        });

        // This test view flips the stored "isMotherDay" flag on each tap and updates its label to
        // match.
        boolean isMotherDay = AppConfig.settingsStore.getBoolean("isMotherDay", false);
        TextView isMothratDay = this.findViewById(R.id.is_motherday);
        isMothratDay.setText(isMotherDay ? "是母亲节" : "不是母亲节");
        isMothratDay.setOnClickListener((v) -> {
            AppConfig.settingsStore.putBoolean("isMotherDay", !AppConfig.settingsStore.getBoolean("isMotherDay", false));
            isMothratDay.setText(AppConfig.settingsStore.getBoolean("isMotherDay", false)  ? "是母亲节" : "不是母亲节");
        });
    }

    /**
     * Both flags are cleared so a later permission grant resumes photo selection.
     * requestPermission runs first, so when access is missing the short-circuit skips iscanclick
     * and the gallery opens from onRequestPermissionsResult.
     */
    private void onGorlClick(View v) {
        mIsClickPag = false;
        mIsClickExample = false;
        EditorActivity.saveOver = false;
        if (requestPermission() && iscanclick(500)){
            skip2Gallery();
        }
    }

    /**
     * Debounced to one tap per 500 ms; the holiday purchase button below does the same thing.
     */
    private void onProClick(View v) {
        if (iscanclick(500)) {
            sendfirebase("FotoPlay_Home", "home_pro");
            AppConfig.openBuyActivity(this);
            overridePendingTransition(R.anim.up_show_anim_activity, R.anim.nothing);
        }
    }

    private void onHolidayProClick(View v) {
        if (iscanclick(500)) {
            sendfirebase("FotoPlay_Home", "home_pro");
            AppConfig.openBuyActivity(this);
            overridePendingTransition(R.anim.up_show_anim_activity, R.anim.nothing);
        }
    }

    private void onDraftEditClick(View v) {
        if (iscanclick(500)) {
            sendfirebase("FotoPlay_Home", "home_draftBox");
            startActivity(new Intent(ShowActivity.this, DraftListActivity.class));
            overridePendingTransition(R.anim.up_show_anim_activity, R.anim.nothing);
        }
    }

    /**
     * Set when the example draft was opened from the draft list page; startdraft then posts
     * "closePage" before finishing.
     */
    public boolean isFromDraftList;


    private void onSetingClick(View v) {
        if (!iscanclick()) {
            return;
        }

        sendfirebase("FotoPlay_Home", "home_set");
        CrashLogger.writeLog("home-clickSetingActivity");
        startActivity(new Intent(getApplicationContext(), SetingActivity.class));
        overridePendingTransition(R.anim.up_show_anim_activity, R.anim.nothing);
    }

    /**
     * Marks the template action as pending so a permission grant continues into startTemplate.
     */
    private void onTemplateClick(View v) {
        mIsClickPag = true;
        mIsClickExample = false;
        if (requestPermission() && iscanclick(500)) {
            startTemplate();
            CrashLogger.writeLog("start template");
            sendfirebase("FotoPlay_Home", "home_template");
        }
    }

    /**
     * During an event it shows the share dialog or, once the surprise was used and the box
     * subscription is under 10 days old, a days-left message. Outside an event it starts loading
     * the gift ad and the snow that shows until the ad appears.
     */
    private void onGiftClick(View v) {

        if (!iscanclick()) {
            return;
        }
        sendfirebase("FotoPlay_Home", "home_giftBox");
        sendfirebase("menu_final", "click_home_giftbox");

        if (inEvent) {

            if (!AppConfig.settingsStore.getBoolean("used_surprise_numbers", false)) {
                showEventDialog();
            } else {
                boolean withinDays = AppConfig.isWithinDays(AppConfig.settingsStore.getLong("gift_box_sub_time", 0), 10);
                if (withinDays) {
                    int days = getCutDownDay();
                    share_video_content.setText(getString(R.string.days_left).replace("XX", "" + days));
                    check_it_now.setText(getString(R.string.ok));
                    showShareVideoDialog();

                }
            }

        } else {
            initgiftad();
            CrashLogger.writeLog("home-clickgift");
            startFiying();
        }
    }

    /**
     * Counts down from 10 by whole days since "gift_box_sub_time". For example, 2.5 days after it,
     * the cast truncates to 2 and the result is 8.
     */
    private int getCutDownDay() {
        long subTime = AppConfig.settingsStore.getLong("gift_box_sub_time", 0);
        long now_time = System.currentTimeMillis();
        return 10 - (int) ((now_time - subTime) / 1000.0F / 60.0F / 60.0F / 24.0F);
    }

    /**
     * The random key 0 to 9 is stored the first time, so each user always sees the same button
     * text: even keys get "check it now", odd keys get "get it for free".
     */
    private void showEventDialog() {
        share_video_content.setText(getString(R.string.share_video));
        int key = AppConfig.settingsStore.getInt("event_random", -1);
        if (key == -1) {
            Random random = new Random();
            key = random.nextInt(10);
            AppConfig.settingsStore.putInt("event_random", key);
        }

        String getIt = key % 2 == 0 ? getString(R.string.check_it_now) : getString(R.string.get_it_for_free);
        check_it_now.setText(getIt);
        showShareVideoDialog();
    }

    /**
     * Only starts the snow when the view exists and is not already visible; initsnow must have run
     * first, which initgiftad does.
     */
    private void startFiying() {
        try {
            if (mysonw_heart != null && mysonw_heart.getVisibility() != View.VISIBLE) {
                mysonw_heart.startSnow();
                mysonw_heart.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // stop flying flowers
    private boolean stopFiying() {
        // Returns true only when visible snow was stopped, so onKeyDown can use the back press for
        // that alone.
        if (mysonw_heart != null && mysonw_heart.getVisibility() == View.VISIBLE) {
            mysonw_heart.stopSnow();
            mysonw_heart.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Preloads the "Gift" ad once, then polls the cache: first after 100 ms, then every 30 ms
     * until an entry appears. The ad is shown only if the snow is still visible and the screen is
     * not finishing; otherwise it is dropped.
     */
    private void initgiftad() {
        initsnow();

        if (!createad) {
            InterstitialAdCache.preload(AppConfig.formatContext, "Gift");
            createad = true;
            if (Adrunnable == null) {
                Adrunnable = new Runnable() {
                    @Override
                    public void run() {
                        // An absent key and a null entry both mean the ad is not ready yet, so the
                        // poll is posted again.
                        if (!InterstitialAdCache.ads.containsKey("Gift") || InterstitialAdCache.ads.get("Gift") == null) {
                            handler.postDelayed(Adrunnable, 30);
                            return;
                        } else {
                            giftAd = InterstitialAdCache.ads.get("Gift");
                        }

                        if (mysonw_heart.getVisibility() == View.VISIBLE && !isFinishing() && giftAd != null) {
                            giftAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                @Override
                                public void onAdClicked() {
                                    Logger.d("Ad was clicked.");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Logger.d("Ad dismissed fullscreen content.");

                                    destorygiftAd();
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Logger.d("Ad failed to show fullscreen content.");
                                    destorygiftAd();
                                }

                                @Override
                                public void onAdImpression() {
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Logger.d("Ad showed fullscreen content.");
                                    // Once the ad is on screen, the snow it replaced is stopped.
                                    stopFiying();
                                }
                            });
                            giftAd.show(ShowActivity.this);
                        } else {
                            destorygiftAd();
                        }

                    }
                };
            }

            if (handler != null) {
                handler.postDelayed(Adrunnable, 100);
            }

        }
    }

    /**
     * Creates the snow view once and adds it to its parent only while that parent has no children,
     * so repeated gift taps do not stack views.
     */
    private void initsnow() {
        if (mysonw_parent == null) {
            mysonw_parent = findViewById(R.id.mysonw_parent);
        }

        if (mysonw_heart == null) {
            mysonw_heart = new SnowEffectView(this);
            mysonw_heart.setDEFAULT_SNOWFLAKE_COUNT(40);
            mysonw_heart.stopSnow();
            mysonw_heart.setVisibility(View.GONE);
            mysonw_heart.setDEFAULT_SNOWFLAKE_COUNT(20);
        }

        if (mysonw_parent.getChildCount() == 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            mysonw_parent.addView(mysonw_heart, layoutParams);
        }
        mysonw_parent.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once per install because of "isJudged": an existing effect video folder marks the user
     * as an old user.
     */
    private void isOldUser() {
        if (AppConfig.settingsStore == null) {
            AppConfig.settingsStore = AppConfig.initSettings(getApplicationContext());
        }
        if (!AppConfig.settingsStore.getBoolean("isJudged", false)) {
            AppConfig.settingsStore.putBoolean("isJudged", true);
            String effectPath = AppConfig.sdCardPath + FileDownloader.localRootDir + "effect/videos/";
            if (new File(effectPath).exists()) {
                AppConfig.settingsStore.putBoolean("isOldUser", true);
                CrashLogger.writeLog("already use effect");
            }
        }
    }

    /**
     * Either shows the email view once when AppConfig.sessionCount is set, or prunes old logs; it
     * then writes a device summary (model, SDK, memory, version, language, subscription, storage)
     * to the crash log.
     */
    private void setlog() {

        if (AppConfig.settingsStore == null) {
            AppConfig.initSettings(getApplicationContext());
        }

        AppConfig.settingsStore.getBoolean("CrashHandler", false);
        String kvdate = AppConfig.formatNowByType(AppConfig.dateOnlyFormatCode);
        if (AppConfig.sessionCount) {
            AppConfig.sessionCount = false;
            showemail(null);
        } else {
            CrashLogger.pruneOldLogs();
        }

        AppConfig.settingsStore.putBoolean("CrashHandler", false);
        AppConfig.settingsStore.putString("kvdate", kvdate);

        StringBuilder sb = new StringBuilder();
        sb.append("Phone model：");
        sb.append(Build.MODEL);
        sb.append("\n");
        sb.append("SDK version：");
        sb.append(Build.VERSION.SDK_INT);
        sb.append("\n");
        sb.append("system version：");
        sb.append(Build.VERSION.RELEASE);
        sb.append("\n");
        sb.append("cpu：");
        sb.append(Build.CPU_ABI);
        sb.append("\n");
        sb.append("RAM：");
        sb.append(AppConfig.getTotalMemoryMb());
        sb.append("\n");
        sb.append("Software version name：");
        sb.append(AppConfig.getVersionName());
        sb.append("\n");
        sb.append("Software version：");
        sb.append(AppConfig.getVersionCode());
        sb.append("\n");
        sb.append("Language：");
        sb.append(AppConfig.language);
        sb.append("\n");
        sb.append("app allocates memory：");
        sb.append(FotoPlayApplication.largeMemoryClass);
        sb.append("\n");
        sb.append("Subscription status：");
        sb.append(SubscriptionStore.hasValidEntitlement(AppConfig.formatContext));
        sb.append("\n");
        long longValue = AppConfig.settingsStore.getLong("cpuspeed2", -1);
        if (longValue > 0) {
            sb.append("cputime：");
            sb.append(longValue);
            sb.append("\n");
        }
        sb.append("hasgetPermission:");
        sb.append(hasGetPermission());
        sb.append("\n");
        try {
            File sdcardDir = Environment.getExternalStorageDirectory();
            long freespace = sdcardDir.getFreeSpace();
            sb.append("Remaining storage space：");
            sb.append(AppConfig.formatFileSize(freespace));
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.append("\n");
        CrashLogger.writeLog(sb.toString());
        sb.setLength(0);
    }

    /**
     * Only write access is checked; requestPermission asks for write and read together.
     */
    public boolean hasGetPermission() {
        boolean denied = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
        if (denied) {
            return false;
        } else {
            return true;
        }
    }

    // delete unfinished video
    private void delnoend() {
        // On a background thread, deletes files ending in ".mp4.mp4" from the video folder and
        // then the yjvideolib bitmap folder; any exception is printed and ignored.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String videopath = VideoFiles.getVideoDirectory();
                    File path = new File(videopath);
                    if (path.exists()) {
                        File[] files = path.listFiles();
                        for (File file : files) {
                            if (file.exists()) {
                                if (file.isFile()) {
                                    if (file.getAbsolutePath().endsWith(".mp4.mp4")) {
                                        CrashLogger.writeLog("delnoend path==" + file.getAbsolutePath());
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }
                    File pngdir = new File(yjvideolib.getBitFile());
                    AppConfig.deleteDirectory(pngdir);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Stores the current version code, using 91 when none was stored. A version change removes the
     * keys in delkey. Only when the old value is 92 or less and the per-version "needclear" flag
     * is set are settings and draft folders wiped on a background thread.
     */
    private void versionneedclear() {
        int versionCode = AppConfig.getVersionCode();
        int versionold = AppConfig.settingsStore.getInt("versionocode", 91);
        AppConfig.settingsStore.putInt("versionocode", versionCode);

        if (versionCode != versionold) {
            // 删除无用key
            for (String key : delkey) {
                AppConfig.settingsStore.remove(key);
            }
        }

        if (versionold > 92) {
            return;
        }

        String key = "needclear" + AppConfig.getVersionName();
        boolean needclear = AppConfig.settingsStore.getBoolean(key, false);
        Logger.d(needclear);
        if (needclear) {
            // The wipe clears all settings, then writes back the "needclear" key as false, so it
            // does not run again for this version name.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    AppConfig.settingsStore.clearAll();
                    AppConfig.settingsStore.clearMemoryCache();
                    AppConfig.settingsStore.putBoolean(key, false);

                    AppConfig.deleteDirectory(new File(BitmapFileCache.getPhotoDir() + "/mater"));
                    AppConfig.deleteDirectory(new File(BitmapFileCache.getHisInfoDir()));
                    AppConfig.deleteFilesInDirectory(new File(BitmapFileCache.getPhotoDir()));
                }
            }.start();

        }

    }

    /**
     * Settings keys removed once whenever the stored version code differs from the current one.
     */
    private String[] delkey = {"MenuNewsticker", "MenuNewsticker5"};

    private void versionupdate() {
        int versionold = AppConfig.settingsStore.getInt("versionocode", AppConfig.getVersionCode());
        if (versionold < 92) {
            Logger.trace();
        }
    }

    /**
     * Returns true when write access is already granted. Otherwise it starts the system request
     * with code 10 and returns false; the pending action then continues in
     * onRequestPermissionsResult.
     */
    public boolean requestPermission() {
        boolean hasget = !hasGetPermission();

        String perWrite = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String perRead = Manifest.permission.READ_EXTERNAL_STORAGE;

        String[] per = {perWrite, perRead};

        if (hasget) {
            ActivityCompat.requestPermissions(this, per, 10);
            Logger.d("请求权限");
            return false;
        } else {
            return true;
        }

    }

    /**
     * Hides the new-template badge and stores both the per-version "read" key and the
     * template-clicked key, so neither the badge nor the template lottie come back for this
     * version.
     */
    private void startTemplate() {
        template_new.setVisibility(View.GONE);
        AppConfig.settingsStore.putBoolean("template"+ MaterialConfig.localVersion, true);
        AppConfig.settingsStore.putBoolean(AppConfig.templateClickKey, false);
        template_lot.setRepeatCount(0);
        TemplateSelectActivity.start(this);
    }

    /**
     * Stores "isClickCreatVideo", which changeViewShow reads to stop the create-button animation
     * from then on.
     */
    private void skip2Gallery() {
        GalleryActivity.videonum = 0;
        startActivity(new Intent(this, GalleryActivity.class));
        overridePendingTransition(R.anim.up_show_anim, 0);
        sendfirebase("FotoPlay_Home", "home_creatNew");
        CrashLogger.writeLog("home-choosepic");
        AppConfig.settingsStore.putBoolean("isClickCreatVideo", true);

    }

    /**
     * The create-button animation plays until the user has opened photo selection once; after that
     * it is hidden and cancelled.
     */
    private void changeViewShow() {
        MaterialConfig.loadSortConfig(); //读取配置
        boolean isClickCreatVideo = AppConfig.settingsStore.getBoolean("isClickCreatVideo", false);
        int sort = configVersionBeans.getSort();
        if(sort<=100&&!AppConfig.isAfterLaunchDate()){
            sort = 214;
        }
        Logger.d("sort = " + sort);
        if (!isClickCreatVideo) {
            if(sort == 214){
                lottie_goiv.setAnimation(R.raw.goiv_lot);
            }else {
                lottie_goiv.setAnimation(R.raw.goiv_lot);
            }
            lottie_goiv.setVisibility(View.VISIBLE);
            lottie_goiv.playAnimation();
        } else {
            lottie_goiv.setVisibility(View.GONE);
            lottie_goiv.cancelAnimation();
        }
    }

    /**
     * 目录在前，其余按文件名排序
     */
    public File[] orderByName(String filepath) {
        // Arrays.asList wraps the array without copying, so sorting the list sorts files itself.
        // For example, [b.jpg, dirA, a.jpg] becomes [dirA, a.jpg, b.jpg].
        File file = new File(filepath);
        File[] files = file.listFiles();
        Collections.sort(Arrays.asList(files), (file1, file2) -> {
            if (file1.isDirectory() && file2.isFile()) {
                return -1;
            }
            if (file1.isFile() && file2.isDirectory()) {
                return 1;
            }
            return file1.getName().compareTo(file2.getName());
        });
        return files;
    }

    /**
     * Reloads history and switches between the draft list and the empty state, with different logo
     * and button margins for each.
     */
    private void checkHasDraft() {

        draftList = HistoryStore.loadHistory();
        if (draftList == null) {
            draftList = new ArrayList<>();
        }

        CrashLogger.writeLog("draftList size===" + draftList.size());
        if (draftList.size() != 0) {
            changeUILayout(25, 28, 48);
            draft_list.setVisibility(View.VISIBLE);
            empty_draft_ll.setVisibility(View.GONE);
            // The "more" link is hidden when the only draft is the example video.
            if(draftList.size() == 1){
                if(draftList.get(0).isExamplVideo()){
                    draft_edit.setVisibility(View.GONE);
                }else {
                    draft_edit.setVisibility(View.VISIBLE);
                }
            }else {
                draft_edit.setVisibility(View.VISIBLE);
            }
            initRecycle();
        } else {
            changeUILayout(64, 62, 0);
            draft_list.setVisibility(View.GONE);
            empty_draft_ll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every checkHasDraft with drafts, so each resume builds a new HistoryAdapter over the
     * current draftList and rebinds the menu listeners.
     */
    private void initRecycle() {
        //Initialize pop-up window
        draft_menu_rl = findViewById(R.id.draft_menu_rl);
        draft_menu_ll = findViewById(R.id.draft_menu_ll);
        draft_menu_bg = findViewById(R.id.draft_menu_bg);
        draft_menu_copy = findViewById(R.id.draft_menu_copy);
        draft_menu_copy.setTypeface(AppConfig.fontSerif);
        draft_menu_copy.setText(getString(R.string.duplicate));
        draft_menu_edit = findViewById(R.id.draft_menu_edit);
        draft_menu_edit.setTypeface(AppConfig.fontSerif);
        draft_menu_edit.setText(getString(R.string.rename));
        draft_menu_del = findViewById(R.id.draft_menu_del);
        draft_menu_del.setTypeface(AppConfig.fontSerif);
        draft_menu_del.setText(getString(R.string.delete));
        AppConfig.setupRecyclerView(draft_recycler, false, false);
        draft_list.setVisibility(View.VISIBLE);
        adapter = new HistoryAdapter(draftList, false);
        draft_recycler.setAdapter(adapter);
        adapter.setCheckListener(() -> updateCheckState());


        adapter.setActionListener(new HistoryAdapter.ActionListener() {


            @Override
            public void choose(int position, HisListInfo hisListInfo) {
                // An example draft that is not yet downloaded starts the download (after
                // permission and debounce); every other item opens in the editor.
                if (hisListInfo.isExamplVideo() && !hisListInfo.isDown()){
                    try {
                        mIsClickExample = true;
                        currentInfo = hisListInfo;
                        currentPos = position;
                        if (requestPermission() && iscanclick(500)) {
                            downLoadExampleVideo(currentInfo, currentPos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    clickDraftItem(position);
                }
            }

            // Called when the adapter finishes its own download for an item; the loading dialog
            // closes and the draft opens.
            @Override
            public void downend(int position) {
                Logger.trace();
                dismissLoadDialog();
                clickDraftItem(position);
            }

            @Override
            public void showdown() {
                showLoadDialog(getString(R.string.dlg_processing));
            }

            @Override
            public void moreMenu(int pos) {
                if (!iscanclick()) {
                    return;
                }
                selpos = pos;

                if (draftList.get(pos).isExamplVideo() && !draftList.get(pos).isDown()){
                    draft_menu_edit.setEnabled(false);
                    draft_menu_copy.setEnabled(false);
                    draft_menu_edit.setAlpha(0.3f);
                    draft_menu_copy.setAlpha(0.3f);
                }else {
                    draft_menu_edit.setEnabled(true);
                    draft_menu_copy.setEnabled(true);
                    draft_menu_edit.setAlpha(1.0f);
                    draft_menu_copy.setAlpha(1.0f);
                }
                draft_menu_rl.setVisibility(View.VISIBLE);
                ViewFader.show(draft_menu_bg);
                ViewFader.showInstant(draft_menu_ll);

            }

        });


        draft_menu_edit.setOnClickListener(this::onRenameMenuClick);
        draft_menu_del.setOnClickListener(this::onDeleteMenuClick);
        draft_menu_copy.setOnClickListener(this::onCopyMenuClick);
        draft_menu_rl.setOnClickListener(this::onMenuBgClick);

    }

    /**
     * Saves the list after any change. When the last draft is gone, checkHasDraft switches to the
     * empty layout, and clearTextsticker removes the sticker folder.
     */
    private void doRefersh() {
        adapter.notifyDataSetChanged();
        HistoryStore.saveHistory(draftList);
        clearTextsticker();
        if (adapter.getItemCount() == 0) {
            checkHasDraft();
        }
    }

    /**
     * Removes the draft from the list, deletes the local files of its text stickers, then deletes
     * its history folder in the background. A sticker JSON that fails to parse is logged and its
     * files are left in place.
     */
    private void delDraft(int pos, boolean refresh) {
        CrashLogger.writeLog("draft_del start " + pos);
        HisListInfo info = draftList.remove(pos);
        if (info.isExamplVideo()) {
            sendfirebase("FotoPlay_Home", "delete_example_video");
        }
        List<ViSticker> stickers = null;
        try {
            stickers = AppConfig.gson.fromJson(info.getSticker(), new TypeToken<ArrayList<ViSticker>>() {
            }.getType());
        } catch (Exception e) {
            Logger.d(info.getSticker());
            e.printStackTrace();
            CrashLogger.logException(e);
        }
        if (stickers != null) {
            // 删除文字贴纸保存的本地文件
            for (ViSticker sticker : stickers) {
                if (sticker != null && sticker.getTextInfoBean() != null
                        && !TextUtils.isEmpty(sticker.getTextInfoBean().saveLocalPath)) {
                    Logger.d("sticke.getTextInfoBean().saveLocalPath = " + sticker.getTextInfoBean().saveLocalPath);
                    File file = new File(sticker.getTextInfoBean().saveLocalPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        deldraft(info.getHistag());
        if (refresh) {
            doRefersh();
        }
        CrashLogger.writeLog("draft_del end");
    }

    /**
     * The folder is named after the history tag and is deleted on a background thread, so the call
     * returns before the files are gone.
     */
    private void deldraft(String histag) {
        Logger.d(histag);
        File file = new File(BitmapFileCache.getHisInfoDir(), histag);
        new Thread() {
            @Override
            public void run() {
                super.run();
                AppConfig.deleteDirectory(file);
            }
        }.start();
    }

    /**
     * Duplicates the selected draft: the JSON gets a fresh tag, every text sticker file is copied
     * under a new name, the copy goes to the top of the list and is saved, and the draft folder is
     * copied on a background thread before the adapter refreshes.
     */
    private void doCopy() {
        CrashLogger.writeLog("copy_draft start");
        try {
            HisListInfo info = draftList.get(selpos);
            String string = AppConfig.gson.toJson(info);
            // 获取原来的tag
            String oldTag = info.getHistag();
            // The old tag is the text after the last "=" in the history tag; String.replace then
            // swaps every occurrence of that text in the serialized draft, not only the tag
            // fields.
            String hisOldTag = oldTag.substring(oldTag.lastIndexOf("=") + 1);
            // 创建新Tag
            String tagname = "" + System.currentTimeMillis();
            String newString = string.replace(hisOldTag, tagname);
            HisListInfo copyInfo = AppConfig.gson.fromJson(newString, HisListInfo.class);
            // 拷贝文字贴纸 同时修改 字体路径
            List<ViSticker> sti = AppConfig.gson.fromJson(copyInfo.getSticker(), new TypeToken<ArrayList<ViSticker>>() {
            }.getType());
            if (sti != null) {
                long lastTextName = 0;
                for (ViSticker sticker : sti) {
                    if (sticker != null && sticker.getTextInfoBean() != null) {
                        if (TextUtils.isEmpty(sticker.getTextInfoBean().saveLocalPath)) {
                            continue;
                        }
                        // Names must differ even within one millisecond: at time 1000 two stickers
                        // get 1000 and then max(1000, 1001) = 1001.
                        long textName = Math.max(System.currentTimeMillis(), lastTextName + 1);
                        lastTextName = textName;
                        sticker.getTextInfoBean().textName = "" + textName;
                        File file = new File(sticker.getTextInfoBean().saveLocalPath);
                        if (file.exists()) {
                            try {
                                String newFont = path + sticker.getTextInfoBean().textName + "/" + sticker.getTextInfoBean().textName;

                                File newFile = new File(path + sticker.getTextInfoBean().textName + "/");
                                newFile.mkdirs();
                                AppConfig.copyFile(file.getPath(), newFont);
                                sticker.getTextInfoBean().saveLocalPath = newFont;
                            } catch (Exception e) {
                                e.printStackTrace();
                                CrashLogger.logException(e);
                            }

                        }
                    }
                }
            }
            copyInfo.setSticker(AppConfig.gson.toJson(sti));
            // 复制文件夹
            File oldFolder = new File(BitmapFileCache.getHisInfoDir(), info.getHistag());
            copyInfo.setName(copyInfo.getName() + " " + getText(R.string.copy));
            // The list is saved before the folder copy finishes, so the copy's files appear a
            // little later; the adapter is refreshed on the UI thread when the copy is done.
            draftList.add(0, copyInfo);
            HistoryStore.saveHistory(draftList);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppConfig.copyFolder(oldFolder.getPath(), oldFolder.getPath().replace(hisOldTag, tagname));

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e);
        }
        CrashLogger.writeLog("copy_draft end");
    }

    private void updateCheckState() {
        boolean allcheck = true;
        for (HisListInfo info : draftList) {
            if (!info.isChecked()) {
                allcheck = false;
                break;
            }
        }

        needChangeAdapter = false;

        boolean nocheck = true;
        for (HisListInfo info : draftList) {
            if (info.isChecked()) {
                nocheck = false;
                break;
            }
        }

    }

    /**
     * The confirm button either deletes every checked draft or only the one at selpos; a selpos
     * beyond the list end does nothing.
     */
    private void showdel(boolean isAll) {
        if (commonDialog == null) {
            commonDialog = new InputDialog(ShowActivity.this);
        }
        commonDialog.setIcon(R.drawable.draftdelbig);
        commonDialog.setInputVisible(false);
        commonDialog.setMessage(getString(R.string.draftdelshow));
        commonDialog.setPositiveText(getString(R.string.delete));
        commonDialog.setNeutralText(getString(R.string.cancle));
        commonDialog.setListener(new InputDialog.EmptyDialogListener() {

            @Override
            public void btn1Click() {
                if (isAll) {
                    // Walking from the end keeps indices still to visit valid when delDraft
                    // removes an item; the single doRefersh afterwards saves once.
                    for (int i = draftList.size() - 1; i >= 0; i--) {
                        if (draftList.get(i).isChecked()) {
                            delDraft(i, false);
                        }
                    }
                    doRefersh();
                } else {
                    if (draftList == null) {
                        return;
                    }
                    if (selpos >= draftList.size()) {
                        return;
                    }
                    delDraft(selpos, true);
                }
            }
        });

        commonDialog.show();
    }

    /**
     * Empty input and an unchanged name are ignored, so only a real rename updates the row and
     * saves history.
     */
    private void showedit() {
        if (commonDialog == null) {
            commonDialog = new InputDialog(ShowActivity.this);
        }
        commonDialog.setInputVisible(true);
        commonDialog.setSubtitle(getString(R.string.rename));
        commonDialog.setPositiveText(getString(R.string.ok));
        commonDialog.setNeutralText(getString(R.string.cancle));
        commonDialog.setInputText(draftList.get(selpos).getName());
        commonDialog.setListener(new InputDialog.EmptyDialogListener() {

            @Override
            public void btn1Click(String input, EditText et) {
                if (TextUtils.isEmpty(input)) {
                    return;
                }

                if (input.equals(draftList.get(selpos).getName())) {
                    return;
                }

                draftList.get(selpos).setName(input);
                adapter.notifyItemChanged(selpos);
                HistoryStore.saveHistory(draftList);
            }
        });

        commonDialog.show();

    }

    /**
     * The animated path fades the background over 300 ms and hides the root only when the menu's
     * hide animation ends.
     */
    private void hideMenu(boolean animation) {
        if (!iscanclick()) {
            return;
        }
        if (animation) {
            ViewFader.hideWithDuration(draft_menu_bg, 300);
            ViewFader.hideWithListener(draft_menu_ll, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    draft_menu_rl.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            draft_menu_bg.setVisibility(View.GONE);
            draft_menu_ll.setVisibility(View.GONE);
            draft_menu_rl.setVisibility(View.GONE);
        }

    }

    /**
     * Stops the snow, releases it and drops the reference; initsnow would build a new one.
     */
    private void destorysnow() {
        //销毁雪花关闭内存
        if (mysonw_heart != null) {
            mysonw_heart.stopSnow();
            mysonw_heart.setVisibility(View.GONE);
            mysonw_heart.release();
            mysonw_heart = null;
        }
    }

    /**
     * Converts the selected history entry into a DraftInfo through info2draft under its current
     * name.
     */
    private void savetolocal() {
        // 是否保存本地
        HisListInfo draftInfo = draftList.get(selpos);
        DraftInfo.info2draft(draftInfo, draftInfo.getName(), false);
    }

    /**
     * Reads a DraftInfo.log saved under the "moddle" folder for the selected draft's name, shows
     * its picture count, hands it to DraftActivityTest and opens photo selection; without the file
     * it shows a toast and stops.
     */
    private void seesee() {
        String name = draftList.get(selpos).getName();
        String fileName = AppConfig.externalStoragePath + "/moddle/" + name + "/DraftInfo.log";
        File pdf = new File(fileName);

        if (!pdf.exists()) {
            ToastUtils.showShort("你先保存本地");
            return;
        }
        try {
            String st = AppConfig.readStreamToString(new FileInputStream(pdf));
            DraftInfo draftInfo = AppConfig.gson.fromJson(st, DraftInfo.class);
            ToastUtils.showLong("选" + draftInfo.getDataNum() + "张图");
            DraftActivityTest.draftInfo = draftInfo;
            skip2Gallery();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The player library is initialised before the 1-second debounce, so it runs even when a rapid
     * tap is rejected.
     */
    private void clickDraftItem(int pos) {
        yjvideolib.YjInitFfplay();
        if (iscanclick(1000)) {
            startdraft(pos);
        }
    }

    /**
     * Chooses the zip by example name ("Halloween" otherwise "Autumn2"), downloads it into the
     * example folder and continues in downExampleSuccee. A result that arrives while the screen is
     * paused is dropped, and errors are only logged.
     */
    public void downLoadExampleVideo(HisListInfo hisListInfo, int pos){
        String exampleName;
        String name;
        if (hisListInfo.getExampleName().contains("Halloween")){
            exampleName = "Halloween/";
            name = "Halloween.zip";
        }else {
            exampleName = "Autumn2/";
            name = "Autumn2.zip";
        }

        String exampleDirName =  AppConfig.sdCardPath + FileDownloader.localRootDir + "example/" + exampleName;
        CrashLogger.writeLog("start download ExampleVideo " + exampleName);
        FileDownloader instance = FileDownloader.create(this);
        instance.setDownloadListener(new DownloadListenerAdapter(){

            @Override
            public void onDownloadError() {
                super.onDownloadError();
                CrashLogger.writeLog("download ExampleVideo error");
            }

            @Override
            public void onDownloaded(DownBean bean) {
                super.onDownloaded(bean);
                if (isOnPause){
                    return;
                }
                CrashLogger.writeLog("download ExampleVideo succee");
                downExampleSuccee(hisListInfo, pos, exampleDirName);
            }

        });
        instance.downloadSampleTemplate(name, "example/");
    }

    public int index1;

    /**
     * Rebuilds the example draft's media from the unpacked zip: sorted pictures are matched by
     * position to the draft's data entries, images are cropped and cached under new names, and
     * once the last picture is done the frames are checked before the draft opens.
     */
    private void downExampleSuccee(HisListInfo hisListInfo, int pos, String exampleDirName){
        String draftJson = AppConfig.readFileToString(new File(exampleDirName + "DraftInfo.log"));
        DraftInfo draftInfo = AppConfig.gson.fromJson(draftJson, DraftInfo.class);
        // A missing or unreadable DraftInfo.log means the unpack failed, so the folder is deleted
        // so that a later try starts from a fresh download.
        if (draftInfo == null){
            FileUtils2.delete(exampleDirName);
            CrashLogger.writeLog("download ExampleVideo unZip error");
            errortoast();
            return;
        }
        AppConfig.selectedIndex = hisListInfo.getMaxnum();
        ScaleChooserView.setSelpos(hisListInfo.getScale());
        this.hisInfo = hisListInfo.getData();
        List<String> pics = new ArrayList<>();
        File picFile = new File(exampleDirName, "examplePics/");
        if (picFile.exists()){

            File[] orderPics = orderByName(picFile.getAbsolutePath());

            for (File pic : orderPics) {
                    pics.add(pic.getAbsolutePath());
            }
        }
        if(TextUtils.isEmpty(hisInfo)){
            errortoast();
            return;
        }

        ArrayList<ViData> tempDatas = AppConfig.gson.fromJson(hisInfo , new TypeToken<ArrayList<ViData>>() {
        }.getType());
        // 本地uri换成现在的
        ArrayList<ViData> resultDatas = new ArrayList<>();
        // Cropped images are stored under the draft's own history folder, which is created here
        // when it is missing.
        String draftTag = "/hisinfo/" + hisListInfo.getHistag() + "/";
        File hisinfopath = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + draftTag);
        if (!hisinfopath.exists()) {
            hisinfopath.mkdir();
        }
        index1 = 0;
        // index1 counts finished pictures across the synchronous skips and the async callbacks.
        // Trace with 3 pictures, the first a video: the skip makes it 1, the first image callback
        // sees 1 and makes it 2, and the second sees 2 (size minus 1) and finishes.
        for (int i = 0; i < pics.size(); i++) {
            if (i < tempDatas.size()){
                ViData vid = tempDatas.get(i);
                vid.resetcut();
                String picPath = pics.get(i);

                if (vid.getIsvideo()) {
                    vid.setLocaluri(picPath);
                    vid.setUri(picPath);
                    index1++;
                    continue;
                } else {
                    vid.setRGBAuse(1);
                    // A uri starting with "#" is counted and skipped without loading an image
                    // file.
                    if (vid.getUri().startsWith("#")) {
                        index1++;
                        continue;
                    }
                }
                ImageLoader.preloadBitmap(this, picPath, 360, 360, new ImageLoader.ImageCallback() {

                    @Override
                    public void onSuccess(Bitmap bitmap) {

                        // Each loaded image is cropped to a square of AppConfig.tempCounter
                        // pixels, stored in memory and on disk under a name built from the current
                        // index1, and its original path is mapped to that name in StringCache.
                        int standbutis = AppConfig.tempCounter;
                        Bitmap result = BitmapUtils.cropToAspect(bitmap, standbutis, standbutis);

                        String newPic = draftTag + Constants.picPrefix + index1 + Constants.picExtension;

                        vid.setLocaluri(picPath);
                        vid.setUri(picPath);
                        vid.setUri2(newPic);
                        vid.setRGBAuse(0);
                        StringCache.putSecondary(picPath, newPic);

                        BitmapCache.putBitmap(newPic, result);
                        BitmapFileCache.saveBitmap(newPic, result);
                        resultDatas.add(vid);

                        if (index1 == pics.size() - 1) {

                            // Video entries never reach resultDatas through the loop, but a video
                            // as the last data entry is appended here.
                            if (tempDatas.get(tempDatas.size() - 1).getIsvideo()) {
                                resultDatas.add(tempDatas.get(tempDatas.size() - 1));
                            }

                            // Callbacks can finish in any order, so the final list is rebuilt in
                            // picture order by matching each entry's local uri.
                            ArrayList<ViData> finnalDatas = new ArrayList<>();
                            for (String pic: pics) {
                                for (ViData data: resultDatas) {
                                    if (data.getLocaluri().equals(pic)){
                                        finnalDatas.add(data);
                                    }
                                }
                            }

                            CrashLogger.writeLog("ExampleVideo pic init over " + finnalDatas.size());
                            hisListInfo.setData(AppConfig.gson.toJson(finnalDatas));
                            String frameinfo = hisListInfo.getFrameinfo();
                            frameList = AppConfig.gson
                                    .fromJson(frameinfo, new TypeToken<ArrayList<FrameHisInfo>>() {
                                    }.getType());

                            // With no frames the draft opens at once; otherwise frame download
                            // states are refreshed and checkFrame takes over from index 0.
                            if (frameList == null || frameList.size() == 0){
                                startExampleDraft(hisListInfo, pos);
                                return;
                            }
                            CrashLogger.writeLog("ExampleVideo start downLoad frame");
                            FramerLayouts.getInstance().refreshDownloadState();
                            checkFrame(0, hisListInfo, pos);
                        } else {
                            index1++;
                        }

                    }

                    @Override
                    public void onError(String err) {
                        index1++;
                        errortoast();
                    }
                });
            }
        }
    }


    /**
     * Marks the example as downloaded, replaces the first stored example entry with it at
     * currentPos, saves history and opens the editor at pos.
     */
    public void startExampleDraft(HisListInfo hisListInfo, int pos) {
        try {
            hisListInfo.setDown(true);
            ArrayList<HisListInfo> histag = HistoryStore.loadHistory();
            if (histag != null){
                // Only the first example entry is removed, then the loop exits, which keeps the
                // for-each from continuing over a changed list.
                for (HisListInfo hisl:
                        histag) {
                    if (hisl.isExamplVideo()){
                        histag.remove(hisl);
                        break;
                    }
                }
                histag.add(currentPos, hisListInfo);
                HistoryStore.saveHistory(histag);
            }

            sendfirebase("FotoPlay_Home", "click_example_video");
            CrashLogger.writeLog("open ExampleVideo");
            startdraft(pos);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens EditorActivity on the given history position, then after 500 ms posts "closePage" when
     * the draft came from the draft list page and finishes this screen.
     */
    private void startdraft(int position) {
        EditorActivity.saveOver = false;
        EditorBaseActivity.hassave = true;

        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("edithisList", position);
        startActivity(intent);
        AppConfig.appContext = this.getApplicationContext();
        home_logo_pic.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFromDraftList){
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", "closePage");
                    EventBus.getDefault().post(map);
                }
                finish();
            }
        }, 500);
    }

    /**
     * Only when no drafts remain, the whole text-sticker folder is deleted on a background thread.
     */
    private void clearTextsticker() {
        try {
            if (draftList.size() == 0) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        AppConfig.deleteDirectory(new File(path));
                    }
                }.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unregisters from EventBus, detaches the adapter, clears the background bitmap except after a
     * double back press, removes all posted callbacks before dropping the handler, and releases
     * the snow and gift ad.
     */
    @Override
    public void dodestory() {

        Logger.d("showactivity dodestory");
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (draft_recycler != null) {
                draft_recycler.setAdapter(null);
            }
            adapter = null;
            if (!isDoubleFinish) {
                if (home_bg_iv != null) {
                    home_bg_iv.setImageBitmap(null);
                }
            }
            //释放handler内存
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            handler = null;
            //销毁雪花
            destorysnow();
            //销毁插屏广告
            destorygiftAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads one frame's video. Success marks it saved and checks again from the same index,
     * which then moves past it; failure continues from the next index. Without cloud access only a
     * toast is shown and the chain stops.
     */
    public void downframe(FrameInfo item, int index, HisListInfo hisListInfo, int pos) {
        if (FileDownloader.cloudEnabled) {
            FileDownloader instance = FileDownloader.create(AppConfig.formatContext);
            instance.setDownloadListener(new DownloadListenerAdapter(){
                @Override
                public void onDownloaded(DownBean bean) {
                    item.setSaveToLocal(true);
                    checkFrame(index, hisListInfo, pos);
                    Logger.d("framePos = " + index);
                    // The draft opens from checkFrame once no frame from here on needs a download.
                }

                @Override
                public void onDownloadFailure() {
                    checkFrame(index+1, hisListInfo, pos);
                }
            });
            instance.saveFrame(item.getVideoSrc(), item.getFileName());
        } else {
            Toast.makeText(AppConfig.formatContext, getText(R.string.checknet), Toast.LENGTH_SHORT).show();
        }

    }

    // 隐藏云端更新view
    private void dismissUpdateView() {
        // Debounced to one tap per second. The banner fades over 300 ms, is set GONE at once in
        // finally, and is removed and released 500 ms later.
        if (!iscanclick(1000)) {
            return;
        }
        if (showUpdataView != null) {
            ViewFader.hideWithDuration(showUpdataView, 300);
        } else {
            return;
        }
        try {
            showUpdataView.postDelayed(() -> removeUpdateView(), 500);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (showUpdataView != null) {
                showUpdataView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back-press stage: 1 shows the "press again" toast and moves to 2; at 2 the next press
     * finishes the screen.
     */
    public int sum = 1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the top overlay first, in this order: share dialog, email view, snow,
        // permission view, update banner, draft menu; only with none open does the double-press
        // exit apply. Every back press is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!canback) {
                //在loading视频时点击返回不响应
                return true;
            }
            // 分享视频活动
            if (share_video_dialog_root != null && share_video_dialog_root.getVisibility() == View.VISIBLE) {
                hideShareVideoDialog();

                return true;
            }
            //如果邮件显示
            if (emalView != null && emalView.getVisibility() == View.VISIBLE) {
                emalView.getClose().performClick();
                return true;
            }
            //如果有雪花飞 先关闭雪花飞
            if (stopFiying()) {
                return true;
            }
            if (permissionView != null && permissionView.getVisibility() == View.VISIBLE) {
                permissionView.setVisibility(View.GONE);
                isShowPermission = false;
                return true;
            }

            if (showUpdataView != null && showUpdataView.getVisibility() == View.VISIBLE) {
                showUpdataView.getTvtry().performClick();
                return true;
            }
            if (draft_menu_rl != null && draft_menu_rl.getVisibility() == View.VISIBLE) {
                hideMenu(true);
                return true;
            }

            if (sum == 1) {
                Toast.makeText(this, R.string.pressAngin, Toast.LENGTH_SHORT).show();
                sum++;
                return true;
            } else if (sum == 2) {
                isDoubleFinish = true;
                finish();
                return true;
            }
            return true;
        }
        return false;
    }

    /**
     * Debounced to one call per 500 ms, then the dialog collapses back into gif_lot with a reveal
     * animation.
     */
    private void hideShareVideoDialog() {
        if (!iscanclick(500)) {
            return;
        }
        RevealAnimator.hideWithReveal(share_video_dialog_root, gif_lot);
    }

    private void showShareVideoDialog() {
        RevealAnimator.showWithReveal(share_video_dialog_root, gif_lot);

    }


}
