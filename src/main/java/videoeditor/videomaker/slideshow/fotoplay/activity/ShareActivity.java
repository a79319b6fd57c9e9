package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;

import lib.util.DensityUtils;
import app.logging.Logger;
import ads.nativead.NativeAdBanner;
import app.rate.RateManager;
import app.base.AdBaseActivity;
import app.base.BaseActivity;
import app.billing2.SubscriptionStore;
import app.dialog.CopyrightDialog;
import app.dialog.InputDialog;
import app.log.CrashLogger;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.AppPackages;
import app.util3.BitmapCache;
import app.util3.BitmapFileCache;
import app.util3.PrefsUtil;
import app.util3.SortPrefs;
import app.util3.StoreIntents;
import app.util3.ToastUtils;
import app.util3.VideoFiles;
import app.util3.VideoThumbs;
import app.util3.ViewFader;

import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * Activity for the post-export page. It is its own click listener for the seven share buttons and
 * the preview views wired in initView.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener
{
    private View adParent;
    private RelativeLayout adView;
    public TextView save_title;
    public ImageView backHomeBtn;
    /**
     * Set in onDestroy so that pending showShareBanner retries stop touching views once the
     * activity is gone.
     */
    private boolean isExit;
    private ImageView ToIns;
    private ImageView ToMess;
    private ImageView ToMore;
    private ImageView ToFace;
    private ImageView ToTitok;
    private ImageView ToYoutube;
    private ImageView ToWhats;
    private ImageView Save_img;
    public View back;
    public AlertDialog dialog2;
    private ImageView search;
    public ImageView iv1;
    public TextView tv1, tv2, tv3;
    public TextView t1_onetime;
    public TextView t1_year_month_price;
    public TextView t2_3day_free, t2_year_month_price, t2_month_price, t2_month_price_dec, t2_year_price;
    public TextView bottomtv;
    public TextView pricetv2;
    public TextView mother_day;
    public TextView pro_off_tv;
    public LinearLayout pro_content_ll;
    public TextView introductiontv;
    public RelativeLayout pro_container;
    public LinearLayout rl_year;
    public View t1_year_rl, t2_month_rl, t2_year_rl;
    public RelativeLayout t2_pro_price_rl;
    public LinearLayout pro_root_view;
    public LinearLayout follow_ll;
    public ImageView follow_iv;
    public LinearLayout music_info_ll;
    public CopyrightDialog musicInfoDialog;
    public String packagesName, content, followUrl;
    public int followBgRes;
    public InputDialog commonDialog;
    /**
     * Intent extra key for the saved preview image path; startFromPag writes it and
     * getIntentContent reads it.
     */
    public static final String showimgpath = "showimgpath";
    public String imgpath, musicInfo;
    public Uri shareuri;
    public LottieAnimationView lottie_save;
    public boolean isroate = false;
    /**
     * Time of the last accepted preview tap; openVideoPlayer ignores taps within 1000 ms of it.
     */
    public long starttime = 0;
    public List<ViAudio> musicInfos;
    public String youtub_html = "https://sampleapp.example/youtube.html";
    public boolean hasroate = false;
    /**
     * Delay used by showShareBanner: 0 for the first attempt, then set to 1000 so each retry waits
     * one second.
     */
    private int witeTime = 0;

    /**
     * Runs on the main looper after a purchase succeeds. It hides the ad area and the pro panel,
     * then shows the success dialog.
     */
    private void backSubSuccess() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                CrashLogger.writeLog("[Sub] PurchaseSuccess");

                hideAd();
                if (pro_container != null) {
                    pro_container.setVisibility(View.GONE);
                }

                AlertDialog();
            }
        });
    }

    /**
     * Clears the bitmap cache and returns to ShowActivity. FLAG_ACTIVITY_CLEAR_TOP drops the
     * activities above an existing ShowActivity instead of stacking a new one on top.
     */
    private void backhome() {
        BitmapCache.clearCache();
        Intent act = new Intent(ShareActivity.this, ShowActivity.class);
        act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sendfirebase("toother", "ShowActivity");
        CrashLogger.writeLog("share-home");
        startActivity(act);
        finish();
    }

    /**
     * Builds an ACTION_SEND intent for the current export and wraps it in a chooser. An empty
     * packageName leaves the target open, so the system lists every app that accepts the type. Any
     * package containing "youtube" also gets a subject line.
     */
    private void createInstagramIntent(String type, String packageName)
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        // getSharuri("") resolves the current export path and can return null when no path is
        // recorded, in which case the intent carries no stream.
        share.putExtra(Intent.EXTRA_STREAM, getSharuri(""));
        if(!TextUtils.isEmpty(packageName))
        {
            share.setPackage(packageName);
            if(packageName.contains("youtube"))
            {
                share.putExtra(Intent.EXTRA_SUBJECT, "Created by SampleApp App");
            }
        }
        startActivity(Intent.createChooser(share, "Share to"));
    }

    /**
     * The zero animations make the return to the editor instant.
     */
    private void doback()
    {
        CrashLogger.writeLog("save-backedit");
        finish();
        overridePendingTransition(0, 0);
    }

    private void initAd()
    {

    }

    /**
     * Posted one second after the ad setup so the rate prompt or the buy page appears after the
     * page has been drawn.
     */
    private void showAdAfterDelay() {
        showAdOrStart();
    }

    @Override
    public String getname()
    {
        return "ShareActivity";
    }

    @Override
    public int getview()
    {
        return R.layout.activity_share;
    }

    @Override
    public int getRootView()
    {
        return R.id.root_layout;
    }

    @Override
    public void init()
    {
        AnalyticsLogger.logEvent("SharePage", false);
        System.gc();
        if (!AppConfig.appInitialized)
        {
            Intent intent = new Intent(this, ShowActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        ToastUtils.showShort(getText(R.string.saved).toString());
        getIntentContent();
        initView();
        initShowImage();
        initAds();
        initListener();
    }

    /**
     * Opens VShowActivity on the exported video. Taps less than 1000 ms apart are dropped. If the
     * launch intent had no Uri, one is rebuilt from the current export path. If that also fails,
     * an error toast is shown and a report is logged.
     */
    private void openVideoPlayer(View view)
    {
        if(System.currentTimeMillis() - starttime > 1000)
        {
            starttime = System.currentTimeMillis();
            if(shareuri == null || TextUtils.isEmpty(shareuri.toString()))
            {
                shareuri = getSharuri("");
            }
            if(shareuri == null)
            {
                Toast.makeText(this, R.string.errortoast, Toast.LENGTH_SHORT).show();
                AppConfig.logErrorReport(new RuntimeException(), "ShareActivity");
                return;
            }
            Intent intent = new Intent(ShareActivity.this, VShowActivity.class);
            intent.setData(shareuri);
            // The centre of the preview image (x from getX, y from getTop), passed so the player
            // can animate out from where the user tapped. For example, a 200x300 view at x=40,
            // top=100 gives {140, 250}.
            int[] location = new int[2];
            location[0] = (int) Save_img.getX() + (Save_img.getWidth() / 2);
            location[1] = Save_img.getTop() + (Save_img.getHeight() / 2);
            intent.putExtra("LOCATION", location);
            sendfirebase("toother", "VShowActivity");
            CrashLogger.writeLog("share-VShowActivity");
            startActivity(intent);
            overridePendingTransition(0, R.anim.nothing);
        }
    }

    /**
     * Reads the three launch inputs: the preview image path, the video Uri in the intent data, and
     * an optional JSON list of the music used.
     */
    private void getIntentContent()
    {
        imgpath = getIntent().getStringExtra(showimgpath);
        shareuri = getIntent().getData();
        musicInfo = getIntent().getStringExtra("musicInfo");
    }

    /**
     * Reads the qemu.hw.mainkeys system property by reflection, because SystemProperties is not
     * public API. Any failure is swallowed and null is returned, which hasNavBar treats as "no
     * override".
     */
    private static String getNavBarOverride()
    {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            try
            {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            }
            catch (Throwable e)
            {
            }
        }
        return sNavBarOverride;
    }

    /**
     * Decides whether the device shows an on-screen navigation bar. The framework's
     * config_showNavigationBar is used when it exists, and a mainkeys value of "1" forces false
     * while "0" forces true. When the resource is missing, the absence of a permanent menu key is
     * taken to mean a software bar.
     */
    public static boolean hasNavBar(Context context)
    {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0)
        {
            boolean ret = res.getBoolean(resourceId);
            String navBarOverride = getNavBarOverride();
            if ("1".equals(navBarOverride))
            {
                ret = false;
            }
            else if ("0".equals(navBarOverride))
            {
                ret = true;
            }
            return ret;
        }
        else
        {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Hides both the ad container and its parent. It is called after a purchase and on resume when
     * any purchase exists.
     */
    private void hideAd()
    {
        adParent.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
    }

    /**
     * Closes the pro panel and resolves the displayed yearly price by the same tier and promo
     * rules as showAdOrStart. An empty price means the billing prices were never fetched, so the
     * connection-failure dialog is shown.
     */
    private void onYearPlanClick(View view)
    {
        pro_container.setVisibility(View.GONE);

        String price_year;
        if (AppConfig.remoteConfig.isT0()) {
            if (AppConfig.isPromoActive()) {
                price_year = AppConfig.settingsStore.getString("subscribe_us_festival", SubscriptionStore.priceFestival);
            } else {
                price_year = AppConfig.settingsStore.getString("subscribe_us", SubscriptionStore.priceMedium);
            }
        } else {
            price_year = AppConfig.settingsStore.getString("subscribe", SubscriptionStore.priceMonth);
        }

        if (TextUtils.isEmpty(price_year)) {
            CrashLogger.writeLog("share google pro connect fail");
            showConnectFailDialog();
        }
    }

    /**
     * Only users without any purchase get the banner and the pro panel. A failure while building
     * the panel is caught and shown as an error toast, so the page itself still opens.
     */
    private void initAds() {
        if (!SubscriptionStore.hasAnyPurchase(AppConfig.appContext)) {
            showShareBanner();

            try
            {
                initPro();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                errortoast();
            }

            // One second after setup, showAdOrStart runs either the rate prompt or the buy page.
            pro_container.postDelayed(this::showAdAfterDelay, 1000);
        }
    }

    /**
     * The preview mask opens the player through openVideoPlayer. That view also has this activity
     * as its click listener from initView, and this later call replaces that listener.
     */
    private void initListener()
    {
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View param1View)
            {
                doback();
            }
        });
        backHomeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                backhome();
            }
        });
        search.setOnClickListener(this::openVideoPlayer);
    }

    /**
     * Binds the subscription panel's views, applies fonts and text, then picks the layout by
     * remote tier. T2 shows the year/month price block and fills it through setT2Price. Every
     * other tier shows the single yearly row through setT1Price. The T0 promo state swaps the
     * feature list for the sale banner.
     */
    private void initPro()
    {
        pro_container = findViewById(R.id.pro_container);
        pro_root_view = findViewById(R.id.pro_root_view);
        rl_year = findViewById(R.id.rl_year);
        iv1 = findViewById(R.id.iv1);
        bottomtv = findViewById(R.id.bottomtv);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        t2_pro_price_rl = findViewById(R.id.t2_pro_price_rl);
        t1_year_rl = findViewById(R.id.year);
        pro_content_ll = findViewById(R.id.pro_content_ll);
        mother_day = findViewById(R.id.mother_day);
        pro_off_tv = findViewById(R.id.pro_off_tv);
        introductiontv = findViewById(R.id.introductiontv);
        pricetv2 = findViewById(R.id.pricetv2);
        pricetv2.setTypeface(AppConfig.fontDefault);
        introductiontv.setTypeface(AppConfig.fontSerif);
        t1_year_month_price = findViewById(R.id.t1_year_month_price);
        t1_year_month_price.setTypeface(AppConfig.fontDefault);
        t1_onetime = findViewById(R.id.t1_onetime);
        t1_onetime.setTypeface(AppConfig.fontSerif);

        Glide.with(this).load(R.drawable.prologo).into(iv1);
        bottomtv.setTypeface(AppConfig.fontDefault);
        bottomtv.setText(getString(R.string.protvbottom));

        tv1.setTypeface(AppConfig.fontSerif);
        tv1.setText(getString(R.string.no_ads_watermark));
        tv2.setTypeface(AppConfig.fontSerif);
        tv2.setText(getString(R.string.pro_exclusive_transitions_and_effects));
        tv3.setTypeface(AppConfig.fontSerif);
        tv3.setText(getString(R.string.all_the_advanced_features));

        pro_off_tv.setTypeface(AppConfig.fontSans);
        pro_off_tv.setText(getString(R.string.flash_sale));

        // Appends three heart emoji after the promo title.
        mother_day.setText(getText(R.string.mother_day) + " \uD83D\uDC97 \uD83D\uDC97 \uD83D\uDC97");
        mother_day.setTypeface(AppConfig.fontSerif);

        // The bottom text gets a smaller top margin (25 dp) in T2, where the taller two-option
        // price block sits above it, and 49 dp otherwise.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomtv.getLayoutParams();
        if(AppConfig.remoteConfig.isT2())
        {
            lp.setMargins(0,DensityUtils.dpToPx(25),0,DensityUtils.dpToPx(18));
            t2_pro_price_rl.setVisibility(View.VISIBLE);
            t1_year_rl.setVisibility(View.GONE);
            setT2Price();
        }
        else
        {
            lp.setMargins(0,DensityUtils.dpToPx(49),0,DensityUtils.dpToPx(18));
            t2_pro_price_rl.setVisibility(View.GONE);
            setT1Price();
            t1_year_rl.setVisibility(View.VISIBLE);
        }
        bottomtv.setLayoutParams(lp);

        if (AppConfig.remoteConfig.isT0() && AppConfig.isPromoActive()) {
            pro_content_ll.setVisibility(View.GONE);
            mother_day.setVisibility(View.VISIBLE);
            pro_off_tv.setVisibility(View.VISIBLE);
        } else {
            pro_content_ll.setVisibility(View.VISIBLE);
            mother_day.setVisibility(View.GONE);
            pro_off_tv.setVisibility(View.GONE);
        }

        // VIP
        rl_year.setOnClickListener(this::onYearPlanClick);

        // In Pro Container
        if (t2_year_rl != null) {
            t2_year_rl.setOnClickListener(this::onT2YearPlanClick);
            t2_month_rl.setOnClickListener(this::onMonthPlanClick);
        }

        Logger.log("pro_root_view ");
        // Tapping the dimmed area around the panel closes it through onProContainerClick.
        pro_root_view.setBackgroundResource(R.drawable.pro_bottom_view_bg);
        pro_container.setOnClickListener(this::onProContainerClick);
    }

    /**
     * Shows the first frame of the exported video when a Uri is available, and a placeholder
     * drawable otherwise or if Glide throws.
     */
    private void initShowImage()
    {
        try
        {
            if(shareuri != null)
            {
                Glide.with(AppConfig.formatContext).load(shareuri).frame(0).into(Save_img);
            }
            else
            {
                Glide.with(this).load(R.drawable.zhanwei).into(Save_img);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Glide.with(this).load(R.drawable.zhanwei).into(Save_img);
        }
    }

    private void initView()
    {
        adParent = findViewById(R.id.ad_parent);
        adView = findViewById(R.id.adView);
        ToTitok = findViewById(R.id.share_to_tiktok);
        ToTitok.setOnClickListener(this);
        ToYoutube = findViewById(R.id.share_to_youtube);
        ToYoutube.setOnClickListener(this);
        ToIns = findViewById(R.id.share_to_ins);
        ToIns.setOnClickListener(this);
        ToWhats = findViewById(R.id.share_to_whats);
        ToWhats.setOnClickListener(this);
        ToFace = findViewById(R.id.share_to_facebook);
        ToFace.setOnClickListener(this);
        ToMess = findViewById(R.id.share_to_message);
        ToMess.setOnClickListener(this);
        ToMore = findViewById(R.id.share_to_other);
        ToMore.setOnClickListener(this);
        TextView othertv = findViewById(R.id.othertv);
        TextView tiktoktv = findViewById(R.id.sharetiktoktv);
        TextView youtubetv = findViewById(R.id.shareyoutubetv);
        TextView sharetv = findViewById(R.id.sharetv);
        TextView whattv = findViewById(R.id.whattv);
        TextView facebooktv = findViewById(R.id.facebooktv);
        TextView instv = findViewById(R.id.instv);
        othertv.setText(R.string.more);
        othertv.setTypeface(AppConfig.fontDefault);
        tiktoktv.setText(R.string.TikTok);
        tiktoktv.setTypeface(AppConfig.fontDefault);
        youtubetv.setText(R.string.YouTube);
        youtubetv.setTypeface(AppConfig.fontDefault);
        sharetv.setText(R.string.Messenger);
        sharetv.setTypeface(AppConfig.fontDefault);
        whattv.setText(R.string.WhatsApp);
        whattv.setTypeface(AppConfig.fontDefault);
        facebooktv.setText(R.string.Facebook);
        facebooktv.setTypeface(AppConfig.fontDefault);
        instv.setText(R.string.Instagram);
        instv.setTypeface(AppConfig.fontDefault);

        Save_img = findViewById(R.id.save_image);
        Save_img.setOnClickListener(this);

        search = findViewById(R.id.save_image_mask);
        search.setOnClickListener(this);
        back = findViewById(R.id.save_back_ll);
        backHomeBtn = findViewById(R.id.save_back_home);
        backHomeBtn.setVisibility(View.VISIBLE);
        lottie_save = findViewById(R.id.lottie_save);
        save_title = findViewById(R.id.save_title);
        // The lottie animation starts 500 ms after setup rather than straight away.
        lottie_save.postDelayed(new Runnable() {
            @Override
            public void run() {
                lottie_save.playAnimation();
            }
        }, 500);

        save_title.setText(R.string.saving_done);
        save_title.setTypeface(AppConfig.fontSerif);

        // follow
        follow_ll = findViewById(R.id.follow_ll);
        follow_iv = findViewById(R.id.follow_iv);
        TextView follow_tv = findViewById(R.id.follow_tv);
        follow_tv.setTypeface(AppConfig.fontMono);
        follow_tv.setText(R.string.follow_us);
        LinearLayout share_other_container = findViewById(R.id.share_other_container);
        // share_other_num
        int num = AppConfig.settingsStore.getInt("share_other", 1);
        Logger.log("share_other  = " + num);
        if (num != 1) {
            View btn = share_other_container.getChildAt(num);
            share_other_container.removeViewAt(num);
            share_other_container.addView(btn, 1);
        }
        {
            packagesName = "";
            followUrl = "";
            followBgRes = -1;
            if (num == 1) {
                packagesName = AppPackages.musicallyPackage;
                followUrl = "https://tiktok.example/sampleapp/";
                followBgRes = R.drawable.follow_tiktok;
            } else if (num == 2) {
                packagesName = AppPackages.youtubePackage;
                followUrl = "https://youtube.example/c/SampleApp";
                followBgRes = R.drawable.follow_youtube;
            } else if (num == 5) {
                packagesName = AppPackages.facebookPackage;
                followUrl = "https://facebook.example/SampleApp";
                followBgRes = R.drawable.follow_facebook;
            } else if (num == 6) {
                packagesName = AppPackages.instagramPackage;
                followUrl = "https://instagram.example/sampleapp/";
                followBgRes = R.drawable.follow_instagram;
            }

            // The follow row is shown only when the target app is installed and the user has not
            // already followed from here. The followed flag is a boolean stored under the package
            // name itself and is set in onFollowIconClick.
            boolean isFollowed = AppConfig.settingsStore.getBoolean(packagesName, false);
            if (!TextUtils.isEmpty(packagesName) && !isFollowed && AppConfig.isAppInstalled(this, packagesName)) {
                follow_ll.setVisibility(View.VISIBLE);
                follow_iv.setImageResource(followBgRes);
                follow_iv.setOnClickListener(this::onFollowIconClick);
            }
        }

        // music info
        music_info_ll = findViewById(R.id.music_info_ll);
        TextView music_info_tv = findViewById(R.id.music_info_tv);
        music_info_tv.setTypeface(AppConfig.fontJapanese);
        if (TextUtils.isEmpty(musicInfo)) {
            music_info_ll.setVisibility(View.GONE);
        } else {
            musicInfos = AppConfig.gson.fromJson(musicInfo, new TypeToken<List<ViAudio>>() {}.getType());
            StringBuilder s = new StringBuilder();
            for (ViAudio vi : musicInfos) {
                if (!TextUtils.isEmpty(vi.getCopyright()) && !s.toString().contains(vi.getCopyright())) {
                    s.append(vi.getCopyright()).append("\n------------------\n");
                }
            }

            if (TextUtils.isEmpty(s)) {
                music_info_ll.setVisibility(View.GONE);
            } else {
                content = getString(R.string.made_by_fotoplay) + "\n" + getString(R.string.music_copyright) + ":\n------------------\n";
                // Drops the separator that trails the last notice. For example, "A\n---\nB\n---\n"
                // becomes "A\n---\nB".
                content += s.substring(0, s.lastIndexOf("\n------------------\n"));
                music_info_ll.setVisibility(View.VISIBLE);
                music_info_ll.setOnClickListener(this::onMusicInfoClick);
            }
        }
    }

    /**
     * The T2 yearly option reuses the yearly row's click handling by clicking rl_year
     * programmatically.
     */
    private void onT2YearPlanClick(View view) {
        rl_year.performClick();
    }

    private void onBuyClick(View view)
    {
        if(iscanclick())
        {
            AppConfig.openBuyActivity(this);
        }
    }

    private void loadPath()
    {
        try
        {
            Glide.with(this).load(imgpath).override(AppConfig.dpToPx(120)).into(Save_img);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Closes the panel and checks the cached monthly price. An empty value means billing prices
     * are unavailable and leads to the connection-failure dialog. Taps within the iscanclick(500)
     * window are ignored.
     */
    private void onMonthPlanClick(View view)
    {
        if (iscanclick(500)) {
            pro_container.setVisibility(View.GONE);
            if (TextUtils.isEmpty(AppConfig.settingsStore.getString("subscribe_month", SubscriptionStore.priceSmall))) {
                CrashLogger.writeLog("share google pro connect fail");
                showConnectFailDialog();
            } else {
                CrashLogger.writeLog("request google");
            }
        }
    }

    private void onProContainerClick(View view)
    {
        pro_container.setVisibility(View.GONE);
    }

    /**
     * Opens the follow target: the Facebook page by app id for the Facebook package, and otherwise
     * followUrl inside the target app. It then stores the followed flag so the row is hidden on
     * later visits.
     */
    private void onFollowIconClick(View view) {
        CrashLogger.writeLog("FOLLOW US Share " + AppPackages.facebookPackage);
        if(packagesName.equals(AppPackages.facebookPackage))
        {
            AppConfig.openFacebookPage(this, AppPackages.facebookAppId);
        }
        else
        {
            AppConfig.openUrlInApp(this, followUrl, packagesName);
        }

        AppConfig.settingsStore.putBoolean(packagesName, true);
    }

    private void onMusicInfoClick(View v) {
        showMusicInfoDialog(content);
        sendfirebase("share", "Music Copyright");
    }

    /**
     * Reuses one InputDialog per activity and reconfigures it on each call. Its button opens the
     * buy page so the user can retry there.
     */
    public void showConnectFailDialog()
    {
        if (commonDialog == null) {
            commonDialog = new InputDialog(this);
        }
        final InputDialog dialog = commonDialog;
        dialog.setIcon(R.drawable.google_error);
        dialog.setTitle(getString(R.string.forgoogleerrortoast));
        dialog.setPositiveText(getString(R.string.ok));
        dialog.setMessageVisible(false);
        dialog.setFooterVisible(false);
        dialog.setListener(new InputDialog.EmptyDialogListener(){
            @Override
            public void btn1Click() {
                AppConfig.openBuyActivity(ShareActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * Fills the single-row yearly offer. The price text falls back to the SubscriptionStore
     * defaults when nothing is cached, and tier T0 reads the US key instead. An empty result hides
     * the price, the monthly breakdown and the trial text.
     */
    private void setT1Price()
    {
        if(rl_year == null)
        {
            return;
        }

        String price_year = AppConfig.settingsStore.getString("subscribe", SubscriptionStore.priceMonth);
        if(AppConfig.remoteConfig.isT0())
        {
            price_year = AppConfig.settingsStore.getString("subscribe_us", SubscriptionStore.priceMedium);
        }

        if(TextUtils.isEmpty(price_year))
        {
            pricetv2.setVisibility(View.GONE);
            t1_year_month_price.setVisibility(View.GONE);
            introductiontv.setVisibility(View.GONE);
            return;
        }
        else
        {
            pricetv2.setVisibility(View.VISIBLE);
            t1_year_month_price.setVisibility(View.VISIBLE);
            introductiontv.setVisibility(View.VISIBLE);
            introductiontv.setText(R.string.day_free_3);
        }

        Logger.log("price_year = "+ price_year);
        if(!TextUtils.isEmpty(price_year))
        {
            String text_content;

            // During the T0 promo the headline shows the festival price, while the monthly
            // breakdown below is still computed from price_year.
            if (AppConfig.remoteConfig.isT0() && AppConfig.isPromoActive()) {
                String price_year_festival = AppConfig.settingsStore.getString("subscribe_us_festival", SubscriptionStore.priceFestival);
                text_content = getText(R.string.yearly).toString().replace("XXX", price_year_festival);
                pricetv2.setText(text_content);
            } else {
                text_content = getText(R.string.yearly).toString().replace("XXX", price_year);
                pricetv2.setText(text_content);
            }

            // Splits the yearly price into a monthly figure while keeping the currency text around
            // it. For example, if extractNumbers gives "29.99" for "$29.99", then year=29.99,
            // indexOf finds it at 1, and 29.99/12 rounds half-up to 2.50, which prints as 2.5,
            // giving "$2.5". If the float's printed form does not appear in the original text, the
            // label is left unchanged. A parse failure hides it.
            try {
                float year = Float.parseFloat(AppConfig.extractNumbers(price_year));
                int index = price_year.indexOf("" + year);
                if(index != -1)
                {
                    float month = new BigDecimal(year / 12f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    String num = price_year.substring(0, index) + month;
                    text_content = getText(R.string.monthly).toString().replace("XXX", num);
                    t1_year_month_price.setText(" (" + text_content + ")");
                    t1_year_month_price.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                t1_year_month_price.setVisibility(View.GONE);
            }
        }

        // The one-time purchase line is always filled, using its own cached price or the
        // SubscriptionStore default.
        String price_whole = AppConfig.settingsStore.getString("fotoplay_purchase_onetime", SubscriptionStore.priceYear);
        t1_onetime.setText(getString(R.string.one_time_purchase).replace("XXX", price_whole));
    }

    /**
     * Binds and fills the two-option T2 price block. Unlike setT1Price, the cached prices default
     * to "", so before billing prices are fetched the whole block is hidden rather than showing
     * fallback values.
     */
    private void setT2Price()
    {
        t2_year_rl = findViewById(R.id.t2_year_rl);
        t2_year_price = findViewById(R.id.t2_year_price);
        t2_year_month_price = findViewById(R.id.t2_year_month_price);
        t2_3day_free = findViewById(R.id.t2_3day_free);
        t2_month_rl = findViewById(R.id.t2_month_rl);
        t2_month_price = findViewById(R.id.t2_month_price);
        t2_month_price_dec = findViewById(R.id.t2_month_price_dec);
        t2_year_price.setTypeface(AppConfig.fontDefault);
        t2_year_month_price.setTypeface(AppConfig.fontDefault);
        t2_3day_free.setTypeface(AppConfig.fontSerif);
        t2_month_price.setTypeface(AppConfig.fontSerif);
        t2_month_price_dec.setTypeface(AppConfig.fontDefault);
        if(t2_year_rl == null)
        {
            return;
        }

        String price_year = AppConfig.settingsStore.getString("subscribe", "");
        String price_month = AppConfig.settingsStore.getString("subscribe_month", "");
        if(TextUtils.isEmpty(price_year))
        {
            t2_year_price.setVisibility(View.GONE);
            t2_year_month_price.setVisibility(View.GONE);
            t2_3day_free.setVisibility(View.GONE);
            t2_month_price.setVisibility(View.GONE);
            t2_month_price_dec.setVisibility(View.GONE);
        }
        else
        {
            t2_year_price.setVisibility(View.VISIBLE);
            t2_year_month_price.setVisibility(View.VISIBLE);
            t2_3day_free.setVisibility(View.VISIBLE);
            t2_month_price.setVisibility(View.VISIBLE);
            t2_month_price_dec.setVisibility(View.VISIBLE);
        }

        t2_3day_free.setText(R.string.day_free_3);
        t2_month_price_dec.setText(R.string.renew_monthly);

        // The yearly label, the monthly option label and the per-month breakdown are derived like
        // in setT1Price. The monthly option text is only replaced when a monthly price is cached.
        if(!TextUtils.isEmpty(price_year))
        {
            String text_content= getText(R.string.yearly).toString().replace("XXX", price_year);
            t2_year_price.setText(text_content);

            if(!TextUtils.isEmpty(price_month))
            {
                text_content = getText(R.string.monthly).toString().replace("XXX", price_month);
                t2_month_price.setText(text_content);
            }

            try {
                float year = Float.parseFloat(AppConfig.extractNumbers(price_year));
                int index = price_year.indexOf("" + year);
                if(index != -1)
                {
                    float month = new BigDecimal(year / 12f).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

                    String num = price_year.substring(0, index) + month;
                    text_content = getText(R.string.monthly).toString().replace("XXX", num);
                    t2_year_month_price.setText(" (" + text_content + ")");
                    t2_year_month_price.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                t2_year_month_price.setVisibility(View.GONE);
            }
        }
    }

    // Asks for a rating first; once rated, offers the subscription page while the popup flag is set.
    private void showAdOrStart()
    {
        // Before the first rating prompt has been shown, startRate runs and records it, so this
        // branch is taken on later visits. The buy page then opens only if the popup flag is still
        // true, a yearly price is cached, no purchase exists, and no T2 ad-subscription mark was
        // set today.
        if ((Boolean) SortPrefs.getPref(AppConfig.formatContext, "rate_pics", "hasroate", Boolean.FALSE))
        {
            boolean popup = (Boolean) SortPrefs.getPref(AppConfig.formatContext, "popup", "popup", Boolean.TRUE);
            String price_year;
            if (AppConfig.remoteConfig.isT0()) {
                if (AppConfig.isPromoActive()) {
                    price_year = AppConfig.settingsStore.getString("subscribe_us_festival", SubscriptionStore.priceFestival);
                } else {
                    price_year = AppConfig.settingsStore.getString("subscribe_us", SubscriptionStore.priceMedium);
                }
            } else {
                price_year = AppConfig.settingsStore.getString("subscribe", SubscriptionStore.priceMonth);
            }
            CrashLogger.writeLog("shareActivity pro price " + price_year);

            boolean canShow = true;
            // A T2_AD_SUB mark from an earlier day is cleared, so the suppression lasts only for
            // the day stored in t2_ad_sub_time.
            if (AppConfig.settingsStore.getBoolean("T2_AD_SUB", false)) {
                if (AppConfig.isToday(AppConfig.settingsStore.getLong("t2_ad_sub_time", 0L))) {
                    canShow = false;
                } else {
                    AppConfig.settingsStore.putBoolean("T2_AD_SUB", false);
                }
            }
            if (canShow && popup && !TextUtils.isEmpty(price_year) && !SubscriptionStore.hasAnyPurchase(this)) {
                AppConfig.openBuyActivity(this);
                // Clearing the popup flag keeps the buy page from opening automatically on later
                // visits. The back key on the pro panel clears the same flag.
                SortPrefs.putPref(AppConfig.appContext, "popup", "popup", Boolean.FALSE);
            }
        }
        else
        {
            startRate();
        }
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // Immersive mode is applied only on devices that show a software navigation bar.
        if (hasNavBar(this))
        {
            hideBottomUIMenu();
        }
        // Resets the editor's save-in-progress flag now that the export result is on screen.
        EditorActivity.saveOver = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Removes the export notification posted under EditorActivity.notifyId once the user is
        // looking at the result.
        NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNM.cancel(EditorActivity.notifyId);

        // Covers a purchase made on another screen while this one was in the background.
        if (SubscriptionStore.hasAnyPurchase(this)) {
            hideAd();
        }
    }

    /**
     * Shows the rating dialog with a use threshold of 1, so it can appear on the first eligible
     * visit. The shown flag is stored whatever the dialog returns, which makes showAdOrStart
     * switch to its subscription branch next time. The dialog's callback opens the feedback mail
     * rather than the store.
     */
    private boolean startRate()
    {
        try
        {
            hasroate = true;
            RateManager.setUseCountThreshold(1);
            String content = "SampleApp";
            Typeface typeface = AppConfig.fontMono;
            boolean result = RateManager.showRateDialog(this, content, typeface, () -> openMarketPage());
            PrefsUtil.saveBooleanPref(this, "rate_pics", "hasroate", true);
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shares the export to one app. An empty package goes to the open chooser. A named app that is
     * not installed shows a warning, except that TikTok falls back to the package in
     * AppPackages.trillPackage before giving up. Taps rejected by iscanclick(600) do nothing.
     */
    private void tootherapp(String packages)
    {
        if(!iscanclick(600)) {
            return;
        }

        if(!TextUtils.isEmpty(packages) && !StoreIntents.isPackageInstalled(this, packages))
        {
            if(AppPackages.musicallyPackage.equals(packages))
            {
                packages = AppPackages.trillPackage;
                if(!StoreIntents.isPackageInstalled(this, packages))
                {
                    Toast.makeText(this, R.string.warning_no_installed, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            else
            {
                Toast.makeText(this, R.string.warning_no_installed, Toast.LENGTH_LONG).show();
                return;
            }
        }

        createInstagramIntent("video/*", packages);
    }

    /**
     * Used as the rating dialog's callback. It sends feedback through Gmail, and any exception is
     * caught so the rating flow cannot crash the page.
     */
    private void openMarketPage() {
        try {
            AppConfig.sendFeedbackViaGmail(this, "");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the purchase-success dialog with no dim behind it. Every "!" in the message is
     * followed by a blank line. The dialog is not cancelable, so it closes only through the close
     * button or the back key handler below. The handler returns false, so the key event is still
     * passed on.
     */
    public void AlertDialog() {
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(ShareActivity.this, R.style.NoBackGroundDialog);
            }
            View dialogView = LayoutInflater.from(ShareActivity.this).inflate(R.layout.success_dialog, null);
            View closeButton = dialogView.findViewById(R.id.fl_close);
            TextView tv_success = dialogView.findViewById(R.id.tv_success);
            tv_success.setTypeface(AppConfig.fontSerif);
            String string = getString(R.string.prosuccess);
            if (string.contains("!"))
            {
                string = string.replace("!", "!\r\n\r\n");
            }
            tv_success.setText(string);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog2 != null) {
                        dialog2.dismiss();
                    }
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
                    {
                        if (dialog2 != null)
                        {
                            dialog2.dismiss();
                        }
                    }
                    return false;
                }
            });

            builder.setCancelable(false);
            dialog2 = builder.create();
            dialog2.getWindow().setDimAmount(0);
            dialog2.show();
            // The custom layout is set on the window after show(), which makes it replace the
            // layout the builder created.
            dialog2.getWindow().setContentView(dialogView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first closes the pro panel if it is open, and in that case also clears the popup
        // flag so the buy page is not offered automatically again. Otherwise it returns to the
        // editor.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(pro_container != null && pro_container.getVisibility() == View.VISIBLE)
            {
                pro_container.setVisibility(View.GONE);
                SortPrefs.putPref(AppConfig.appContext, "popup", "popup", false);
                return true;
            }
            doback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Launch helper: it writes the bitmap to imgPath through BitmapFileCache before starting, so
     * the path passed as the showimgpath extra points to a saved file. The video Uri travels as
     * the intent data.
     */
    public static void startFromPag(Context context, Uri uri, Bitmap bitmap, String imgPath)
    {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.setData(uri);
        BitmapFileCache.saveBitmap(imgPath, bitmap);
        intent.putExtra(showimgpath, imgPath);
        context.startActivity(intent);
    }

    @Override
    public void sendfirebase(String key, String value)
    {
        AnalyticsLogger.logClickEvent(getname(), key, value);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Share icons are loaded through Glide each time the activity becomes visible.
        Glide.with(this).load(R.drawable.share_facebook_img).into(ToFace);
        Glide.with(this).load(R.drawable.share_what_img).into(ToWhats);
        Glide.with(this).load(R.drawable.share_other_img).into(ToMore);
        Glide.with(this).load(R.drawable.share_ins_img).into(ToIns);
        Glide.with(this).load(R.drawable.share_message_img).into(ToMess);
        Glide.with(this).load(R.drawable.share_youtube).into(ToYoutube);
        Glide.with(this).load(R.drawable.share_tiktok).into(ToTitok);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Marks the page as gone so that a banner retry already posted to the handler returns
        // without touching views.
        isExit = true;
    }

    @Override
    public void dodestory()
    {
        // The native ad view is static and shared with other screens. It is removed from this
        // page's hierarchy and the static reference is cleared, so the view and its parent are not
        // held after this activity ends.
        if(AdBaseActivity.ShareNativeView != null && AdBaseActivity.ShareNativeView.getParent() != null) {
            ((ViewGroup) AdBaseActivity.ShareNativeView.getParent()).removeView(AdBaseActivity.ShareNativeView);
        }
        AdBaseActivity.ShareNativeView = null;
        if (adView != null) {
            adView.removeAllViews();
        }

    }

    @Override
    public void hideBottomUIMenu()
    {
        // Before KitKat only the navigation bar is hidden. From KitKat on, the layout flags let
        // content extend under the bars, and IMMERSIVE keeps the bar hidden until the user swipes
        // from the edge.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    // Hide the nav bar
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Each named target stores its share_other index before sharing, which initView uses on
        // the next visit to reorder the row and pick the follow link. "More" stores nothing and
        // opens the chooser.
        switch (v.getId())
        {
            case R.id.share_to_facebook:
                AppConfig.settingsStore.putInt("share_other", 5);
                sendfirebase("share", "facebook");
                CrashLogger.writeLog("share-facebook");
                tootherapp(AppPackages.facebookPackage);
                break;
            case R.id.share_to_ins:
                AppConfig.settingsStore.putInt("share_other", 6);
                sendfirebase("share", "ins");
                CrashLogger.writeLog("share-ins");
                tootherapp(AppPackages.instagramPackage);
                break;
            case R.id.share_to_message:
                AppConfig.settingsStore.putInt("share_other", 3);
                sendfirebase("share", "message");
                CrashLogger.writeLog("share-message");
                tootherapp(AppPackages.messengerPackage);
                break;
            case R.id.share_to_other:
                sendfirebase("share", "other");
                CrashLogger.writeLog("share-other");
                tootherapp("");
                break;
            case R.id.share_to_tiktok:
                AppConfig.settingsStore.putInt("share_other", 1);
                sendfirebase("share", "tiktok");
                CrashLogger.writeLog("share-tiktok");
                tootherapp(AppPackages.musicallyPackage);
                break;
            case R.id.share_to_whats:
                AppConfig.settingsStore.putInt("share_other", 4);
                sendfirebase("share", "whats");
                CrashLogger.writeLog("share-whats");
                tootherapp(AppPackages.whatsappPackage);
                break;
            case R.id.share_to_youtube:
                AppConfig.settingsStore.putInt("share_other", 2);
                sendfirebase("share", "youtube");
                CrashLogger.writeLog("share-youtube");
                tootherapp(AppPackages.youtubePackage);
                break;
        }

    }
    public void showMusicInfoDialog(String content)
    {
        if (musicInfoDialog == null) {
            musicInfoDialog = new CopyrightDialog(ShareActivity.this);
        }
        musicInfoDialog.setCopyright(content);
        musicInfoDialog.show();
    }

    /**
     * Waits witeTime ms, then attaches the shared native ad view if it exists. Until it exists, it
     * reschedules itself every 1000 ms until the activity is destroyed. The view is detached from
     * any earlier parent first, because an Android view can have only one parent and addView would
     * throw otherwise.
     */
    public void showShareBanner()
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(isExit)
                    {
                        return;
                    }

                    if (AdBaseActivity.ShareNativeView != null) {
                        if(AdBaseActivity.ShareNativeView.getParent() != null) {
                            ((ViewGroup) AdBaseActivity.ShareNativeView.getParent()).removeView(AdBaseActivity.ShareNativeView);
                        }
                        adView.removeAllViews();
                        // Checked again here because a purchase may have happened during the
                        // delay. The ad container is emptied before this return.
                        if (SubscriptionStore.hasAnyPurchase(AppConfig.formatContext)) {
                            return;
                        }

                        adView.addView(AdBaseActivity.ShareNativeView);

                        try {
                            NativeAdBanner nativeAdBanner = (NativeAdBanner) AdBaseActivity.ShareNativeView;
                            if (nativeAdBanner != null && nativeAdBanner.animator != null) {
                                // Plays the banner's attention animation with a repeat count of 2,
                                // so it runs three times.
                                nativeAdBanner.animator.setRepeatCount(2);
                                nativeAdBanner.animator.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ViewFader.showWithDuration(adParent, 600);
                        CrashLogger.writeLog("AD ===> Show Share");

                    } else {
                        witeTime = 1000;
                        showShareBanner();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, witeTime);
    }

    /**
     * Builds a content Uri for the current export (empty name) or for a file under
     * AppConfig.sdCardPath (non-empty name). It returns null only when no current export path is
     * recorded. The FileProvider authority used is the app's package name, which must match the
     * provider declared in the manifest.
     */
    public static Uri getSharuri(String name)
    {
        File temp;
        Uri uri;
        if(TextUtils.isEmpty(name))
        {
            String outPath = VideoFiles.getCurrentVideoPath();
            if(TextUtils.isEmpty(outPath))
            {
                return null;
            }
            temp = new File(outPath);
        }
        else
        {
            String outPath = AppConfig.sdCardPath + name;
            temp = new File(outPath);
        }
        Logger.log(temp.getAbsolutePath());
        uri = FileProvider.getUriForFile(AppConfig.appContext, AppConfig.appContext.getPackageName(), temp);
        return uri;
    }

    /**
     * Returns the frame at time 0 of the video at the given Uri, using the nearest sync frame, or
     * null if the retriever fails. The retriever is released in finally on both paths.
     */
    public static Bitmap getVideoThumb(Uri pathname)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            retriever.setDataSource(AppConfig.appContext, pathname);
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            VideoThumbs.releaseRetriever(retriever);
        }
    }

}
