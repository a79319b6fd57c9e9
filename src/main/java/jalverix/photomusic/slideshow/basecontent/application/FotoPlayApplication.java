/*
 * Sets up process-wide static state when the application starts. onCreate fills AppConfig and
 * other static holders in a fixed order: contexts first, then Firebase analytics, the storage
 * path, bitmap decode options, memory-based flags, ad config, Gson, typefaces, the crash handler,
 * settings, the debug flag and locale-based flags. The contexts come first because getStorageDir
 * and later initializers read AppConfig.appContext. getStorageDir keeps the external and internal
 * base directories in statics after the first lookup. attachBaseContext runs before onCreate and
 * gives WebView a separate data directory in every non-main process.
 */
package jalverix.photomusic.slideshow.basecontent.application;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.GsonBuilder;

import com.google.firebase.FirebaseApp;
import app.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import jalverix.photomusic.slideshow.baselibs.videoinfo.LanguageBean;

import app.res2.DimenIds;
import app.core.Constants;
import app.ad.AdManager;
import app.base.BaseActivity;
import app.crop.BitmapUtils;
import app.font.FontManager;
import app.log.CrashLogger;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.BitmapCache;
import app.util3.CrashHandler;
import app.util3.SampledBitmapLoader;
import app.ads.AdConfig;

/**
 * 通常作为底层的静态量初始化点
 */
public class FotoPlayApplication extends MultiDexApplication {
    public static Context appContext;
    public static File externalDir;
    public static File internalDir;
    public static List<Typeface> typefaces;
    public static float density;
    public static int largeMemoryClass;
    
    /**
     * Takes the lower-cased country of the default locale, using "default" when the country is
     * empty, and turns on two AppConfig flags for fixed lists of countries.
     */
    public final void initLocale(){
        try {
            AppConfig.themeName= Locale.getDefault().getCountry();
            Logger.log("当前国家是 "+ AppConfig.themeName);
            if (TextUtils.isEmpty(AppConfig.themeName)){
                AppConfig.themeName="default";
            }
            AppConfig.themeName= AppConfig.themeName.toLowerCase();
            Logger.log("国家是 "+ AppConfig.themeName);
            // The country checks only ever set these flags to true. Any other country leaves
            // whatever value the flags already held.
            if ("in".equals(AppConfig.themeName)||"id".equals(AppConfig.themeName)
                    ||"mx".equals(AppConfig.themeName)){
                AppConfig.isTablet=true;
            }
            if ("us".equals(AppConfig.themeName)||"fr".equals(AppConfig.themeName)
                    ||"de".equals(AppConfig.themeName)||"gb".equals(AppConfig.themeName)
                    ||"jp".equals(AppConfig.themeName)||"kr".equals(AppConfig.themeName)){
                AppConfig.isNightMode=true;
            }
        }catch (MissingResourceException e){
            e.printStackTrace();
        }
    }
    /**
     * From Android 9 on, WebView will not share one data directory across processes. Each
     * secondary process therefore gets a suffix named after itself, and this must happen before
     * any WebView is created in that process.
     */
    @Override
    public void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        Logger.log("attachBaseContext:" + base.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Returns the app-specific external files directory when storage is mounted, otherwise the
     * internal files directory. Given a path, it returns that subfolder and creates it if missing,
     * so "logs" gives the base directory plus /logs.
     */
    public File getStorageDir(String path) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                if (externalDir == null) {
                    // Reads AppConfig.appContext, so onCreate must assign it before the first call.
                    externalDir = AppConfig.appContext.getExternalFilesDir(null);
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
            internalDir = AppConfig.appContext.getFilesDir();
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

    /**
     * Finds this process's name by matching its pid among the running app processes. Returns null
     * if the context is null or no entry matches.
     */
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
        try {
            // If this lookup throws, isDebug stays false, and the finally block still applies that
            // value, leaving logging and the notify flag off.
            isDebug = (this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        } finally {
            Logger.log("isdebug==" + isDebug);
            CrashLogger.writeLog("isdebug==" + isDebug);
            Logger.setEnabled(isDebug);
            AppConfig.isNotifyEnabled = isDebug;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The utility library's own start-up provider is not merged into this manifest.
        com.blankj.utilcode.util.Utils.init(this);
        // Both context holders are set before anything else because getStorageDir and later
        // initializers read them.
        appContext=getApplicationContext();

        AppConfig.appContext = this;

        try {
            // A Firebase setup failure is caught so that start-up continues. Analytics below still
            // asks for its instance.
            FirebaseApp.initializeApp(appContext);
        }catch (Exception e){
            e.printStackTrace();
        }

        AnalyticsLogger.setAnalytics(FirebaseAnalytics.getInstance(appContext));

        File file = this.getStorageDir(null);
        // getStorageDir returns null when the external files directory is unavailable, and in that
        // case sdCardPath is left unset.
        if (file != null) {
            AppConfig.sdCardPath = file.getAbsolutePath();
        }
        AppConfig.applySliderBranding();
        BaseActivity.getlocalinfo(appContext);
        ActivityManager manager = (ActivityManager) this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        largeMemoryClass = manager.getLargeMemoryClass();
        // New options with inSampleSize 1 make the shared loaders decode bitmaps at full size.
        SampledBitmapLoader.sampleOptions = new BitmapFactory.Options();
        BitmapCache.decodeOptions = new BitmapFactory.Options();
        SampledBitmapLoader.sampleOptions.inSampleSize = 1;
        BitmapCache.decodeOptions.inSampleSize = 1;
        BitmapUtils.sizeClass = largeMemoryClass;
        Logger.log(largeMemoryClass);


        LanguageBean.setlocal(this);
        AppConfig.fontLanguageKey = Locale.getDefault().getLanguage();
        Logger.log("当前的语言是 "+ AppConfig.fontLanguageKey);
        // largeMemoryClass is the heap limit in megabytes. Below 200, or on Android 6 and older,
        // isEnabledByConfig is set; otherwise skipPerfCheck is set. For example, 512 on Android 11
        // sets only skipPerfCheck.
        if (largeMemoryClass < 200 || Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            AppConfig.isEnabledByConfig = true;
        } else {
            AppConfig.skipPerfCheck = true;
        }
        AdConfig.selectByPackage(AppConfig.isSliderBranding? "photoslideshow.videomaker.slideshow.fotoslider":"videoeditor.videomaker.slideshow.fotoplay");
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lets Gson write NaN and infinite floats instead of throwing on them.
        gsonBuilder.serializeSpecialFloatingPointValues();
        AppConfig.gson = gsonBuilder.create();

        Logger.log("当前的国家是 "+Locale.getDefault().getCountry());
        // True when the default locale lays text out right to left, 1 being the RTL
        // layout-direction constant.
        AppConfig.isSliderBuild = androidx.core.text.TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        // getDimension returns the value already scaled to pixels. Later sizes build on it, so
        // uiScale is 25 of these units.
        density=this.getResources().getDimension(DimenIds.idSecond);
        AppConfig.density=density;
        AppConfig.appContext = this;
        // Caps the width at 1080, so a 1440 px screen yields 1080.
        AppConfig.smallScreenWidth = Math.min(AppConfig.getScreenWidth(), 1080);
        AppConfig.formatContext = this.getApplicationContext();
        // This is the last assignment, so the application context is what stays in
        // AppConfig.appContext.
        AppConfig.appContext = this.getApplicationContext();
        AppConfig.tempCounter = AppConfig.dpToPx(50.0F) / 2 * 2;
        AppConfig.uiScale = 25 * density;
        // All typefaces share one try block. A missing asset therefore leaves that typeface and
        // every later one unassigned, including the two typefaces passed to the ad settings.
        try {
            AppConfig.fontDefault = Typeface.createFromAsset(this.getAssets(), "font/Boston-Regular.otf");
            AppConfig.fontSerif = Typeface.createFromAsset(this.getAssets(), "font/Boston-SemiBold.otf");
            AppConfig.fontSans = Typeface.createFromAsset(this.getAssets(), "font/BostonHeavyIt.otf");
            AppConfig.fontMono = Typeface.createFromAsset(this.getAssets(), "font/Boston-SemiBold.otf");
            AppConfig.fontBoldSans = Typeface.createFromAsset(this.getAssets(), "font/BostonLightIt.otf");
            AppConfig.fontKorean = Typeface.createFromAsset(this.getAssets(), "font/BostonBoldIt.otf");
            AppConfig.fontJapanese = Typeface.createFromAsset(this.getAssets(), "font/BostonBold.otf");
            AppConfig.fontThai = Typeface.createFromAsset(this.getAssets(), "font/BostonHeavy.otf");
            AppConfig.fontChinese = Typeface.createFromAsset(this.getAssets(), "font/BostonBlack.otf");
            AppConfig.fontArabic = Typeface.createFromAsset(appContext.getAssets(), "text_fonts/Roboto.ttf");
            AppConfig.fontHindi = Typeface.createFromAsset(appContext.getAssets(), "font/NotoSansCherokee-ExtraBold.ttf");
            app.ads.prefs.AppConfig.titleTypeface = AppConfig.fontJapanese;
            app.ads.prefs.AppConfig.bodyTypeface = AppConfig.fontSerif;
        } catch (Exception e) {
            Logger.log("TextFont error");
            e.printStackTrace();
        }
        try {
            String versionName = this.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        FontManager.context = this;
        // Starts an empty selection list on every process start.
        Constants.selectedPaths = new ArrayList<>();
        CrashHandler.getInstance().init(getApplicationContext());

        // The window bounds are parsed from fixed date strings on every start.
        AppConfig.holidayStartTime = AppConfig.parseDateMillis("2023-05-10 00:00");
        AppConfig.holidayEndTime = AppConfig.parseDateMillis("2023-05-14 24:00");

        AppConfig.initSettings(this);
        checkDebugFlag();
        AdManager.getInstance().init(this);

        initLocale();

        // The start marker goes to the crash log only when write permission for storage has
        // already been granted.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            CrashLogger.writeLog("FotoPlayApplication start");
        }
        // This logger prints nothing until an adapter is added; this adapter sends its output to
        // Logcat.
        com.orhanobut.logger.Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter());
    }



}
