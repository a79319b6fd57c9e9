package jalverix.photomusic.slideshow.basecontent.application;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import c.s.b_2;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.GsonBuilder;

import f.g.d.h_2;
import f.m.a.a;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import jalverix.photomusic.slideshow.baselibs.videoinfo.LanguageBean;

import app.res2.ResourceIdsSet;
import app.core.Constants;
import app.ad.AdManager;
import app.base.BaseActivity;
import app.crop.BitmapUtils;
import app.font.FontManager;
import app.log.CrashLogger;
import app.util3.AnalyticsLogger;
import app.util3.BaseUtil;
import app.util3.BitmapCache;
import app.util3.CrashHandler;
import app.util3.SampledBitmapLoader;
import app.ads.AdConfig;
import lib.ads.view.style.AppConfig;

/**
 * 通常作为底层的静态量初始化点
 */
public class FotoPlayApplication extends b_2 {
    public static Context appContext;
    public static File externalDir;
    public static File internalDir;
    public static List<Typeface> typefaces;
    public static float density;
    public static int largeMemoryClass;
    
    public final void initLocale(){
        try {
            BaseUtil.themeName= Locale.getDefault().getCountry();
            a.c("当前国家是 "+ BaseUtil.themeName);
            // An empty country becomes "default". It is lowercased afterwards so the comparisons
            // below match lowercase codes.
            if (TextUtils.isEmpty(BaseUtil.themeName)){
                BaseUtil.themeName="default";
            }
            BaseUtil.themeName= BaseUtil.themeName.toLowerCase();
            a.c("国家是 "+ BaseUtil.themeName);
            // These flags are only ever set to true here, never cleared.
            if ("in".equals(BaseUtil.themeName)||"id".equals(BaseUtil.themeName)
                    ||"mx".equals(BaseUtil.themeName)){
                BaseUtil.isTablet=true;
            }
            if ("us".equals(BaseUtil.themeName)||"fr".equals(BaseUtil.themeName)
                    ||"de".equals(BaseUtil.themeName)||"uk".equals(BaseUtil.themeName)
                    ||"jp".equals(BaseUtil.themeName)||"kr".equals(BaseUtil.themeName)){
                BaseUtil.isNightMode=true;
            }
        }catch (MissingResourceException e){
            e.printStackTrace();
        }
    }
    @Override
    public void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        a.c("attachBaseContext:" + base.getPackageName());
        // From Android P, WebView cannot share one data directory between processes. Any process
        // other than the main one gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Prefers the external files directory when storage is mounted. It falls back to the internal
     * one if storage is not mounted or the lookup throws. Both roots are cached in static fields.
     * A null path returns the root, and otherwise the subdirectory is created if absent.
     */
    public File getStorageDir(String path) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                if (externalDir == null) {
                    // Reads BaseUtil.appContext, so onCreate must assign it before the first call.
                    externalDir = BaseUtil.appContext.getExternalFilesDir(null);
                }
                if (path == null) {
                    return externalDir;
                } else {
                    File file = new File(externalDir, path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    return file;
                }
            } catch (Exception e) {
                // 外部目录获取失败时改用内部目录
                e.printStackTrace();
            }
        }
        if (internalDir == null) {
            internalDir = BaseUtil.appContext.getFilesDir();
        }
        if (path == null) {
            return internalDir;
        } else {
            File file = new File(internalDir, path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
    }

    public final String getProcessName(Context cxt) {
        if (cxt == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager)cxt.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public final void checkDebugFlag() {
        boolean isDebug = false;
        // If reading the flags throws, isDebug stays false and the finally block still publishes
        // it.
        try {
            isDebug = (this.getApplicationInfo().flags & 2) != 0;
        } catch (Exception e) {
        } finally {
            a.c("isdebug==" + isDebug);
            CrashLogger.writeLog("isdebug==" + isDebug);
            a.f(isDebug);
            BaseUtil.isNotifyEnabled = isDebug;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext=getApplicationContext();

        // Must come before getStorageDir below, which reads this field.
        BaseUtil.appContext = this;

        try {
            h_2.o(appContext);
        }catch (Exception e){
            e.printStackTrace();
        }

        AnalyticsLogger.setAnalytics(FirebaseAnalytics.getInstance(appContext));

        File file = this.getStorageDir(null);
        if (file != null) {
            BaseUtil.sdCardPath = file.getAbsolutePath();
        }
        // Must run before the AdConfig selection below, which reads isSliderBranding.
        BaseUtil.applySliderBranding();
        BaseActivity.getlocalinfo(appContext);
        ActivityManager manager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        largeMemoryClass = manager.getLargeMemoryClass();
        // Fresh decode options at full resolution, with a sample size of 1.
        SampledBitmapLoader.sampleOptions = new BitmapFactory.Options();
        BitmapCache.decodeOptions = new BitmapFactory.Options();
        SampledBitmapLoader.sampleOptions.inSampleSize = 1;
        BitmapCache.decodeOptions.inSampleSize = 1;
        BitmapUtils.sizeClass = largeMemoryClass;
        a.c(largeMemoryClass);


        LanguageBean.setlocal(this);
        BaseUtil.fontLanguageKey = Locale.getDefault().getLanguage();
        a.c("当前的语言是 "+ BaseUtil.fontLanguageKey);
        // getLargeMemoryClass is in megabytes. Devices under 200 or on API 23 or lower take the
        // first branch, and all others skip the performance check.
        if (largeMemoryClass < 200 || Build.VERSION.SDK_INT <= 23) {
            BaseUtil.isEnabledByConfig = true;
        } else {
            BaseUtil.skipPerfCheck = true;
        }
        AdConfig.selectByPackage(BaseUtil.isSliderBranding? "photoslideshow.videomaker.slideshow.fotoslider":"videoeditor.videomaker.slideshow.fotoplay");
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Without this, Gson throws when serializing NaN or infinite floats.
        gsonBuilder.serializeSpecialFloatingPointValues();
        BaseUtil.gson = gsonBuilder.create();

        a.c("当前的国家是 "+Locale.getDefault().getCountry());
        BaseUtil.isSliderBuild = c.i.m.f_2.b(Locale.getDefault()) == 1;
        density=this.getResources().getDimension(ResourceIdsSet.idSecond);
        BaseUtil.density=density;
        BaseUtil.appContext = this;
        // Capped at 1080: a 1440-wide screen yields 1080.
        BaseUtil.smallScreenWidth = Math.min(BaseUtil.getScreenWidth(), 1080);
        BaseUtil.formatContext = this.getApplicationContext();
        // This is the last assignment, so the application context is what stays in
        // BaseUtil.appContext.
        BaseUtil.appContext = this.getApplicationContext();
        BaseUtil.tempCounter = BaseUtil.dpToPx(50.0F) / 2 * 2;
        BaseUtil.uiScale = 25 * density;
        // A missing asset aborts the rest of this block. Later fonts and the AppConfig typefaces
        // then stay unassigned.
        try {
            BaseUtil.fontDefault = Typeface.createFromAsset(this.getAssets(), "font/Boston-Regular.otf");
            BaseUtil.fontSerif = Typeface.createFromAsset(this.getAssets(), "font/Boston-SemiBold.otf");
            BaseUtil.fontSans = Typeface.createFromAsset(this.getAssets(), "font/BostonHeavyIt.otf");
            BaseUtil.fontMono = Typeface.createFromAsset(this.getAssets(), "font/Boston-SemiBold.otf");
            BaseUtil.fontBoldSans = Typeface.createFromAsset(this.getAssets(), "font/BostonLightIt.otf");
            BaseUtil.fontKorean = Typeface.createFromAsset(this.getAssets(), "font/BostonBoldIt.otf");
            BaseUtil.fontJapanese = Typeface.createFromAsset(this.getAssets(), "font/BostonBold.otf");
            BaseUtil.fontThai = Typeface.createFromAsset(this.getAssets(), "font/BostonHeavy.otf");
            BaseUtil.fontChinese = Typeface.createFromAsset(this.getAssets(), "font/BostonBlack.otf");
            BaseUtil.fontArabic = Typeface.createFromAsset(appContext.getAssets(), "text_fonts/Roboto.ttf");
            BaseUtil.fontHindi = Typeface.createFromAsset(appContext.getAssets(), "font/NotoSansCherokee-ExtraBold.ttf");
            AppConfig.titleTypeface = BaseUtil.fontJapanese;
            AppConfig.bodyTypeface = BaseUtil.fontSerif;
        } catch (Exception e) {
            a.c("TextFont error");
            e.printStackTrace();
        }
        try {
            String versionName = this.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        FontManager.context = this;
        Constants.itemList = new ArrayList<>();
        CrashHandler.getInstance().init(getApplicationContext());

        BaseUtil.holidayStartTime = BaseUtil.parseDateMillis("2023-05-10 00:00");
        BaseUtil.holidayEndTime = BaseUtil.parseDateMillis("2023-05-14 24:00");

        BaseUtil.initSettings(this);
        checkDebugFlag();
        AdManager.getInstance().init(this);

        initLocale();

        if (c.i.f.b_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
            CrashLogger.writeLog("FotoPlayApplication start");
        }
        f.k.a.f_2.a(new f.k.a.a());
    }



}
