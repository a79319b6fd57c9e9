/*
 * Serves as the abstract base for the app's screens, which subclasses fill in through getview,
 * getRootView, getname, init and dodestory. onCreate sets the layout, runs init, starts the ad SDK
 * once a second later and registers a billing listener that saves purchases and calls
 * updateHomeUI. Each onResume reapplies the in-app language through setlocal: setsplocalinfo
 * persists the key and getlocalinfo resolves it into a Locale. onAttachedToWindow pads the root
 * view below the status bar on notched or cutout screens, and otherwise makes the window
 * fullscreen. Error toasts, loading dialogs, the feedback bar and click throttling share one
 * Handler, which finish and onDestroy clear; the static tables are shared by every subclass in the
 * process.
 */
package app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;

import com.android.billingclient.api.Purchase;

import f.b.a.a.k_2;
import lib.util.DensityUtils;
import app.logging.Logger;

import app.ads.AdConfig;
import app.billing.BillingListener;
import app.billing.BillingManager;
import app.billing2.SubscriptionStore;
import app.core.ColorIds;
import app.core.StringRes;
import app.log.CrashLogger;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.StatusBarUtils;
import app.video.speed.InputBarView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ConfigVersionBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.LanguageBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

/**
 * activity基类
 */
public abstract class BaseActivity extends AdBaseActivity {

    public static final int RequestEffect = 1001;
    public static final int RequestWatermark = 1003;
    public static final int RequestShop = 1004;
    public static final int RequestExtractAd = 1005;
    public static final int RequestTheme = 1006;
    public static final int RequestSpeechAd = 1006;
    public static final int RequestTranAd = 1007;
    public static final int RequestEffectAd = 1008;
    public static final int RequestPicAnimAAd = 1009;
    public static final int RequestProAd = 1010;
    public static final int RequestFontAd = 1011;
    public static final int RequestStickertAd = 1012;
    public static final int RequestTextAnimlAd = 1013;

    public static final int RequestReLoadAd = 1110;

    /**
     * Progress dialog owned by showProcessDialog and dismissProcessDialog; dismissProcessDialog
     * nulls it, so it is non-null only while a dialog is shown, and isload checks it.
     */
    public LoadingDialogFragment dlg;
    /**
     * Text dialog owned by showAlertLoadDialog and dismissLoadDialog; each show dismisses the
     * previous one first, so normally only one is open at a time.
     */
    public TextDialogFragment loaddlg;
    public boolean useanimfinish = true;

    /**
     * Hook called after the billing listener in onCreate has saved a subscription or a one-time
     * purchase; it does nothing by default.
     */
    public void updateHomeUI() {
    }

    /**
     * Called once the error path ends: after the feedback bar is sent or closed, or at once when
     * errortoast is told not to show the bar.
     */
    public interface ErrorNextListener {
        void erroenext();
    }

    /**
     * Set from getIsWaKong in onAttachedToWindow; true when the window reports a display cutout,
     * and it alone is enough to make isTopPadding true.
     */
    public boolean isWakong;
    /**
     * Built with the constructing thread's looper, the main thread for an activity; it runs the
     * delayed ad start and the click-throttle resets, and finish and onDestroy drop all its
     * pending work.
     */
    private Handler handler = new Handler();

    /**
     * Static, so AdConfig.initAds runs at most once per process however many activities are
     * created; it is set only after initAds returns.
     */
    public static boolean initADSDK = false;
    public static boolean initEssential;

    /**
     * Layout resource passed to setContentView in onCreate before init runs, so init can look up
     * its views.
     */
    public abstract int getview();

    /**
     * View id that onAttachedToWindow pads down by the status bar height; 0 skips the padding.
     */
    public abstract int getRootView();

    /**
     * Tag used in crash-log lines, analytics events and the default error info; onDestroy also
     * compares it with two fixed names.
     */
    public abstract String getname();

    /**
     * Called from onCreate after setContentView and before billing is set up.
     */
    public abstract void init();

    /**
     * Passed to StatusBarUtils.setDarkMode, but only on screens that get top padding.
     */
    public boolean isDark() {
        return false;
    }

    /**
     * Called from finish after dialogs are dismissed and billing is re-initialised without a
     * listener, and before super.finish.
     */
    public abstract void dodestory();


    //字体名称后缀（罗马数字）
    public static Map<String, String> suffixMap = new HashMap<>();


    /**
     * Static right-to-left flag recomputed on every onResume from AppConfig.currentLocale, so it
     * reflects the locale of the most recently resumed activity.
     */
    public static boolean isar = false;

    //配置表
    public static ConfigVersionBean configVersionBeans = new ConfigVersionBean();

    //字体表
    public static List<NewBannerBean> fontBeans = new ArrayList<>();
    public static List<NewBannerBean> OutfontBeans = new ArrayList<>();
    //贴纸表
    public static List<NewBannerBean> stickerBeans = new ArrayList<>();
    public static NewBannerBean giphyBean = new NewBannerBean();
    public static List<NewBannerBean> recommendSticker = new ArrayList<>();

    //语言表
    public static Map<String, LanguageBean> languageMaps = new HashMap<>();

    //字体映射
    public static Map<String, String> fontMaps = new HashMap<>();

    /**
     * Key under which setlocal stores the device's language in AppConfig.settingsStore.
     */
    public static String SYSTEM_DEFAULT_LANGUAGE = "system_default_language";
    public static String IS_CLICK_AUTO_LANGUAGE = "is_click";


    //获取应用内语言
    public static String localvalue = "localvalue";
    /**
     * Returned by getsplocalinfo when no language was saved; unless some locale list contains it,
     * getlocalinfo then falls back to the configuration locale.
     */
    public static String defaultvalue = "defaultvalue";


    /**
     * Prefixes the message with getname in brackets: with getname "Main" and log "x", the crash
     * log gets "[Main] x".
     */
    public void setLog(String log) {
        CrashLogger.writeLog("[" + getname() + "] " + log);
    }

    public enum EditorTab {
        Bg, Sticker, Font, Pattern, Frame, Filter, Ratio, Border, Layout
    }

    /**
     * Caches the saved key in AppConfig.fontLanguageKey on first use. The lists are tested in order
     * and the first list containing the key wins, so reordering branches changes the result if a
     * key appears in two lists. A key found in no list falls back to the current configuration
     * locale.
     */
    public static Locale getlocalinfo(Context context) {
        // Only read from preferences while the cache is null; setsplocalinfo writes the cache
        // directly, so later calls skip the preferences read.
        if (AppConfig.fontLanguageKey == null) {
            AppConfig.fontLanguageKey = getsplocalinfo(context);
        }
        Logger.log("info = " + AppConfig.fontLanguageKey);
        if (AppConfig.localeAzerbaijani.contains(AppConfig.fontLanguageKey)) {
            return new Locale("az", "AZ");
        } else if (AppConfig.localeBulgarian.contains(AppConfig.fontLanguageKey)) {
            return new Locale("bg", "BG");
        } else if (AppConfig.localeCzech.contains(AppConfig.fontLanguageKey)) {
            return new Locale("cs", "CZ");
        } else if (AppConfig.localeSerbian.contains(AppConfig.fontLanguageKey)) {
            return new Locale("sr");
        } else if (AppConfig.localeDanish.contains(AppConfig.fontLanguageKey)) {
            return new Locale("da", "DK");
        } else if (AppConfig.localeGreek.contains(AppConfig.fontLanguageKey)) {
            return new Locale("el", "GR");
        } else if (AppConfig.localeCroatian.contains(AppConfig.fontLanguageKey)) {
            return new Locale("hr", "HR");
        } else if (AppConfig.localeHungarian.contains(AppConfig.fontLanguageKey)) {
            return new Locale("hu", "HU");
        } else if (AppConfig.localeMalay.contains(AppConfig.fontLanguageKey)) {
            return new Locale("ms", "MY");
        } else if (AppConfig.localeDutch.contains(AppConfig.fontLanguageKey)) {
            return new Locale("nl", "NL");
        } else if (AppConfig.localePolish.contains(AppConfig.fontLanguageKey)) {
            return new Locale("pl", "PL");
        } else if (AppConfig.localeRomanian.contains(AppConfig.fontLanguageKey)) {
            return new Locale("ro", "RO");
        } else if (AppConfig.localeSlovak.contains(AppConfig.fontLanguageKey)) {
            return new Locale("sk", "SK");
        } else if (AppConfig.localeSwedish.contains(AppConfig.fontLanguageKey)) {
            return new Locale("sv", "SE");
        } else if (AppConfig.localeThai.contains(AppConfig.fontLanguageKey)) {
            return new Locale("th", "TH");
        } else if (AppConfig.localeIranian.contains(AppConfig.fontLanguageKey)) {
            return new Locale("fa", "IR");
        } else if (AppConfig.localeHindi.contains(AppConfig.fontLanguageKey)) {
            return new Locale("hi", "IN");
        } else if (AppConfig.localeEnglish.contains(AppConfig.fontLanguageKey)) {
            return Locale.ENGLISH;
        } else if (AppConfig.localeChinaCn.contains(AppConfig.fontLanguageKey)) {
            return Locale.CHINA;
        } else if (AppConfig.localeTaiwan.contains(AppConfig.fontLanguageKey)) {
            return Locale.TRADITIONAL_CHINESE;
        } else if (AppConfig.localeSpanish.contains(AppConfig.fontLanguageKey)) {
            return new Locale("es", "ES");
        } else if (AppConfig.localePortugueseBr.contains(AppConfig.fontLanguageKey)) {
            return new Locale("pt", "BR");
        } else if (AppConfig.localeFrench.contains(AppConfig.fontLanguageKey)) {
            return new Locale("fr", "FR");
        } else if (AppConfig.localeGerman.contains(AppConfig.fontLanguageKey)) {
            return new Locale("de", "DE");
        } else if (AppConfig.localeJapanese.contains(AppConfig.fontLanguageKey)) {
            return new Locale("ja", "JP");
        } else if (AppConfig.localeItalian.contains(AppConfig.fontLanguageKey)) {
            return new Locale("it", "IT");
        } else if (AppConfig.localeArabic.contains(AppConfig.fontLanguageKey)) {
            return new Locale("ar", "IL");
        } else if (AppConfig.localeKorean.contains(AppConfig.fontLanguageKey)) {
            return new Locale("ko", "KR");
        } else if (AppConfig.localeIndonesian.contains(AppConfig.fontLanguageKey)) {
            // Uses "in", the code Java's Locale has long used for Indonesian.
            return new Locale("in", "ID");
        } else if (AppConfig.localeTurkish.contains(AppConfig.fontLanguageKey)) {
            return new Locale("tr", "TR");
        } else if (AppConfig.localeRussian.contains(AppConfig.fontLanguageKey)) {
            return new Locale("ru", "RU");
        } else {
            // Reached when the key is in no list; the configuration may already carry a locale
            // that an earlier setlocal wrote into these resources, not necessarily the device's.
            Configuration config = context.getResources().getConfiguration();
            return config.locale;

        }
    }


    public static String getsplocalinfo(Context context) {
        // The preferences file and the key inside it share the name localvalue.
        SharedPreferences shared = context.getSharedPreferences(localvalue, Context.MODE_PRIVATE);
        return shared.getString(localvalue, defaultvalue);
    }

    /**
     * Updates the cached key, then clears currentLocale so that the next setlocal, run on every
     * onResume, resolves the new locale; commit writes synchronously and returns whether the write
     * succeeded.
     */
    public static boolean setsplocalinfo(Context context, String value) {
        AppConfig.fontLanguageKey = value;
        AppConfig.currentLocale = null;
        SharedPreferences shared = context.getSharedPreferences(localvalue, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(localvalue, value);
        return editor.commit();

    }

    /**
     * Calls android.os.SystemProperties.get through reflection, as it is not public API; any
     * failure, or an API level below KitKat, leaves the result null.
     */
    private static String getNavBarOverride() {
        String navBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                navBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Exception e) {
            }
        }
        return navBarOverride;
    }

    /**
     * 检测虚拟导航按键是否存在
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        // Looks up the framework's config_showNavigationBar boolean by name; an id of 0 means this
        // build has no such resource.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            // The property can override the framework value: "1" forces no navigation bar and "0"
            // forces one, while null or any other value keeps the resource's answer.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // Without the resource, a device with a permanent menu key is taken to have no
            // on-screen navigation bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Stores the system's language (the system resources' locale, which setDefault and the app's
     * locale leave alone). Recomputes the app locale only when AppConfig.currentLocale is null,
     * which setsplocalinfo forces.
     */
    public static void setlocal(Context context) {
        /**
         * 获取系统默认语言并保存
         */
        String lang = Resources.getSystem().getConfiguration().locale.getLanguage();
        // Stored on every call, so the saved value follows device language changes even when the
        // app language is fixed.
        AppConfig.settingsStore.putString(SYSTEM_DEFAULT_LANGUAGE, lang);
        CrashLogger.writeLog("system default language " + lang);

        // Null only at startup or after setsplocalinfo, so a saved choice is resolved once and
        // reused on later resumes.
        if (AppConfig.currentLocale == null) {
            AppConfig.currentLocale = getlocalinfo(context);
        }
        Configuration configuration = context.getResources().getConfiguration();
        // Locale.setDefault changes the default for the whole process, so number and date
        // formatting follow the app language too.
        Locale.setDefault(AppConfig.currentLocale);//应用了本地语言设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(AppConfig.currentLocale);
        } else {
            configuration.locale = AppConfig.currentLocale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context.createConfigurationContext(configuration);
        } else {
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }

        // This updateConfiguration runs on every API level and writes currentLocale into this
        // activity's Resources, so strings looked up afterwards resolve in the app language.
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        configuration.locale = AppConfig.currentLocale;
        resources.updateConfiguration(configuration, dm);
        // Keeps only the language part; for the pt-BR locale it is "pt".
        AppConfig.currentLanguage = AppConfig.currentLocale.getLanguage();
    }


    /**
     * Decides the layout path in onAttachedToWindow: true pads the root view under the status bar,
     * false makes the window fullscreen.
     */
    public boolean isTopPadding() {
        return NotchUtils.hasNotch(this) || isWakong;
    }

    /**
     * Subclasses may override this; onAttachedToWindow turns the white default into a black bar.
     */
    public int getNavigationBarColor() {
        return Color.WHITE;
    }

    public int getStatusBarColor() {
        return ColorIds.statusBarColor;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read here rather than in onCreate because getRootWindowInsets returns null until the
        // decor view is attached, which would make isWakong false.
        isWakong = getIsWaKong();
        try {
            if (isTopPadding()) {
                StatusBarUtils.setStatusBarColor(this, getStatusBarColor());
                StatusBarUtils.setDarkMode(this, isDark(), true);
                // ratioIndex is a static cache of the status bar height in pixels; 0 means
                // unmeasured, so it is measured again on each attach until a non-zero height is
                // found.
                if (AppConfig.ratioIndex == 0) {
                    AppConfig.ratioIndex = StatusBarUtils.getStatusBarHeight(this);
                }
                if (isWakong) {
                    //挖孔屏取不到状态栏高度时使用默认值
                    if (AppConfig.ratioIndex == 0) {
                        // Used when measurement still gave 0 on a cutout screen.
                        AppConfig.ratioIndex = DensityUtils.dpToPx(42.0F);
                    }
                }
                if (getRootView() != 0) {
                    // Pushes the content down by the status bar height so it starts below the
                    // notch, while the bar is tinted with getStatusBarColor.
                    findViewById(getRootView()).setPadding(0, AppConfig.ratioIndex, 0, 0);
                }
            } else {
                // Screens without a notch or cutout hide the status bar altogether instead of
                // padding.
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // White is swapped for black, so the default getNavigationBarColor yields a black
                // bar; any other color is used as given.
                getWindow().setNavigationBarColor(getNavigationBarColor() == Color.WHITE ? Color.BLACK : getNavigationBarColor());
            }
        } catch (Exception e) {
            // Any failure, such as findViewById returning null for a wrong getRootView id, is only
            // printed, so attaching the window does not crash.
            e.printStackTrace();
        }
    }

    /**
     * True only on API 28 and later when the attached window reports a display cutout; false on
     * older versions, when insets are not available yet, or when reading them throws.
     */
    public boolean getIsWaKong() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //获取 DecorView
            View decorView = getWindow().getDecorView();
            //获取 WindowInsets
            DisplayCutout window_insets = null;
            try {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    window_insets = windowInsets.getDisplayCutout();
                } else {
                    Logger.log("windowInsets is null");
                }
            } catch (Exception e) {
                Logger.log("error:" + e.toString());
            }
            if (window_insets != null) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the pixel gap between the real screen height and the window's display height; with
     * 2400 real and 2280 visible it returns 120, and 0 suggests no navigation bar.
     */
    public int checkHasNavigationBar() {
        int totalHeight = AppConfig.getRealScreenHeight();
        DisplayMetrics dpm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dpm);
        int contentHeight = dpm.heightPixels;
        Logger.log(totalHeight + " " + contentHeight);
        return totalHeight - contentHeight;
    }

    /**
     * Covers only the progress dialog from showProcessDialog; the text dialog from
     * showAlertLoadDialog is not counted.
     */
    public boolean isload() {
        return dlg != null && dlg.isAdded();
    }

    public void showLoadDialog(String text) {
        showAlertLoadDialog(text);
    }

    public void showAlertLoadDialog(String text) {
        // Nothing is shown once the activity is finishing or destroyed, since a fragment
        // transaction on a dead activity fails.
        if (!isFinishing() && !isDestroyed()) {
            try {
                // Dismissing first also nulls loaddlg, so the branch below builds a new dialog
                // carrying the new text.
                dismissLoadDialog();
                if (loaddlg == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("text", text);
                    loaddlg = new TextDialogFragment();
                    loaddlg.setArguments(bundle);
                }
                // Uses the tag "process", the same one showProcessDialog uses, so the tag alone
                // cannot tell the two dialogs apart.
                loaddlg.show(getSupportFragmentManager(), "process");
            } catch (Exception localException) {
                Logger.log("showAlertLoadDialog Exception");
                localException.printStackTrace();
            }
        }
    }

    /**
     * Same as the one-argument version, but the dismissListener is also set on the dialog just
     * shown.
     */
    public void showAlertLoadDialog(String text, TextDialogFragment.DismissListener dismissListener) {
        if (!isFinishing() && !isDestroyed()) {
            try {
                dismissLoadDialog();
                if (loaddlg == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("text", text);
                    loaddlg = new TextDialogFragment();
                    loaddlg.setArguments(bundle);
                }
                loaddlg.show(getSupportFragmentManager(), "process");
                loaddlg.setDismissListener(dismissListener);
            } catch (Exception localException) {
                Logger.log("showAlertLoadDialog Exception");
                localException.printStackTrace();
            }
        }
    }

    public void dismissLoadDialog() {
        try {
            if (loaddlg != null) {
                // dismissAllowingStateLoss avoids the exception plain dismiss throws after
                // onSaveInstanceState; nulling the field lets the next show build a fresh
                // instance.
                loaddlg.dismissAllowingStateLoss();
                loaddlg = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteCrashLog() {
        try {
            // Deletes the file at CrashLogger.signalFlagPath if present; any failure is printed
            // and ignored.
            File log = new File(CrashLogger.signalFlagPath);
            if (log.exists()) {
                log.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showProcessDialog() {
        if (!isFinishing() && !isDestroyed()) {
            try {
                dismissProcessDialog();
                if (dlg == null) {
                    Bundle bundle = new Bundle();
                    // The progress dialog always shows the loadingText string; unlike
                    // showAlertLoadDialog it takes no text from the caller.
                    bundle.putString("text", getResources().getString(StringRes.loadingText));
                    dlg = new LoadingDialogFragment();
                    dlg.setArguments(bundle);
                }
                dlg.show(getSupportFragmentManager(), "process");
            } catch (Exception localException) {
            }
        }
    }

    public void dismissProcessDialog() {
        try {
            if (dlg != null) {
                dlg.dismissAllowingStateLoss();
                dlg = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every overload ends in the four-argument errortoast; the forms without otherInfo use
     * getname, and those without isShowEmail use true.
     */
    public void errortoast() {
        errortoast(null, getname(), null, true);
    }


    public void errortoast(String otherInfo) {
        errortoast(null, otherInfo, null, true);
    }

    public void errortoast(ErrorNextListener next) {
        errortoast(null, getname(), next, true);
    }

    public void errortoast(String otherInfo, boolean isShowEmail) {
        errortoast(null, otherInfo, null, isShowEmail);
    }

    /**
     * Set to true by errortoast; nothing in this class ever sets it back to false.
     */
    public boolean haserror = false;

    public void errortoast(String otherInfo, ErrorNextListener next) {
        errortoast(null, otherInfo, next, true);
    }

    public void errortoast(Exception e, String otherInfo, ErrorNextListener next) {
        errortoast(e, otherInfo, next, true);
    }

    public void errortoast(Exception e, String otherInfo, ErrorNextListener next, boolean isShowEmail) {
        // Closes the text dialog so that it doesn't cover the toast or the feedback bar; the
        // progress dialog is left as it is.
        dismissLoadDialog();
        haserror = true;
        // The toast uses AppConfig.formatContext, but the text comes from this activity's
        // resources, so it follows the locale that setlocal applied.
        Toast.makeText(AppConfig.formatContext, getString(StringRes.errorToastText), Toast.LENGTH_SHORT).show();
        if (e == null) {
            // Without a given exception a new RuntimeException is created, so the report still
            // carries a stack trace leading to this call.
            e = new RuntimeException();
        }
        AppConfig.logErrorReport(e, otherInfo);
        // With the feedback bar shown, next runs only when the user sends or closes it; otherwise
        // next runs at once.
        if (isShowEmail) {
            showemail(next);
        } else if (next != null) {
            next.erroenext();
        }
    }

    public void sendfirebase(String key, String value) {
        Logger.log("Firebase Name " + key + "," + value);
        // Sends the key and value to AnalyticsLogger together with getname.
        AnalyticsLogger.logClickEvent(getname(), key, value);
    }

    /**
     * Shows the interstitial that InterstitialAdCache holds under adId, once; with none loaded (as
     * offline) nothing is shown. The flag and the waiting text belong to the caller's own dialog.
     */
    public void showInsertAd(String adId, boolean wait, String text) {
        com.google.android.gms.ads.interstitial.InterstitialAd ad = ads.interstitial.InterstitialAdCache.ads.get(adId);
        if (ad == null) {
            return;
        }
        // Removed from the cache before showing, so a second call with the same adId finds nothing
        // until initInsertAd loads another.
        ads.interstitial.InterstitialAdCache.removeAd(adId);
        ad.show(this);
    }

    /** Starts loading the interstitial named adId, for a later showInsertAd. */
    public void initInsertAd(String adId) {
        ads.interstitial.InterstitialAdCache.preload(this, adId);
    }

    /**
     * Shows the interstitial loaded under adId and reports to the listener; with none loaded (as
     * offline) the listener hears onAdLoadError.
     */
    public void showInsertAd(String adId, final shared.app.common.base.activity.InsertAdListener listener) {
        com.google.android.gms.ads.interstitial.InterstitialAd ad = ads.interstitial.InterstitialAdCache.ads.get(adId);
        if (ad == null) {
            // Code 0 is reported both when nothing is loaded and when showing fails.
            listener.onAdLoadError(0);
            return;
        }
        ads.interstitial.InterstitialAdCache.removeAd(adId);
        // The callback is set before show, so the shown, closed and failed events all reach the
        // listener.
        ad.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                listener.onAdShown();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                listener.onAdLoadError(0);
            }
        });
        ad.show(this);
    }

    /**
     * Starts loading the native ad the share page shows (ShareNativeView); offline it stays
     * empty.
     */
    public void initShareNativeAd() {
        // Replaces any earlier ShareNativeView; with NoOpAdListener, load results are not reported
        // back here.
        ShareNativeView = new ads.nativead.NativeAdBanner(this, app.ads.AdConfig.getInstance().getAdId("NativeSave"),
                ads.nativead.NativeAdBanner.AdPlacement.Share, new ads.callback.NoOpAdListener());
    }

    /**
     * One flag for the whole activity, so a throttled tap on one control also blocks every other
     * control until the delay ends.
     */
    public boolean canclick = true;
    public InputBarView emalView = null;

    public boolean iscanclick() {
        // 防止重复点击，300ms 内只响应一次
        return iscanclick(300);
    }

    /**
     * The first call returns true and locks for time ms: with 300, taps at 0 ms and 200 ms give
     * true then false, and a tap at 350 ms gives true again. The reset is posted on handler, so
     * once finish or onDestroy clears it, canclick stays false.
     */
    public boolean iscanclick(int time) {
        if (canclick) {
            canclick = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canclick = true;
                }
            }, time);
            return true;
        }
        return false;
    }

    public void closeTextToSpeechDownload() {
    }

    /**
     * Above Honeycomb and below KitKat only the navigation bar is hidden; from KitKat content is
     * also laid out behind both bars in immersive mode, with a translucent navigation bar; at
     * Honeycomb or below nothing changes.
     */
    public void hideBottomUIMenu() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk > Build.VERSION_CODES.HONEYCOMB && sdk < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (sdk >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again; below KitKat the
     * method changes nothing.
     */
    public void hideSystemUI() {
        /***
         * 隐藏底部导航栏和状态栏
         */
        View decorView = getWindow().getDecorView();

        // 支持 4.4 以上版本时才能使用的全屏模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Always lays content out behind both bars with sticky immersion; the arguments only choose
     * which bars hide, e.g. (true, false) keeps the status bar and hides the navigation bar. Both
     * bars are then made transparent.
     */
    public void setFullscreen(
            boolean showStatusBar,
            boolean showNavBar
    ) {
        int decorViewOptions;

        if (!showStatusBar) {
            decorViewOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            decorViewOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        if (!showNavBar) {
            decorViewOptions = decorViewOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        getWindow().getDecorView().setSystemUiVisibility(decorViewOptions);
        setNavigationStatusColor(Color.TRANSPARENT);
    }

    public void setNavigationStatusColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the two color setters below to
            // take effect; below Lollipop nothing is changed.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(color);
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 显示反馈输入框
     */
    public void showemail(final ErrorNextListener next) {
        // Overlays a full-size InputBarView on the layout root set from getview; elevation 10
        // keeps it drawn above that root's other children.
        emalView = new InputBarView(BaseActivity.this);
        emalView.setElevation(10);
        // Takes the first child of the content frame, which is the root view set by
        // setContentView; the cast needs that root to be a ViewGroup.
        final ViewGroup contentView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(emalView, lp);
        emalView.getsendbt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A 1000 ms throttle keeps a double tap from sending the feedback twice.
                if (iscanclick(1000)) {
                    Logger.trace();
                    String msg = "";
                    if (emalView != null) {
                        msg = emalView.getEt().getText().toString();
                        emalView.setVisibility(View.GONE);
                        contentView.removeView(emalView);
                    }
                    CrashLogger.writeLog("feedback from showActivity");
                    // Sent even when msg is empty, e.g. when nothing was typed.
                    AppConfig.sendFeedbackEmail(BaseActivity.this, msg);
                    // Cleared so onKeyDown goes back to finishing the activity on Back.
                    emalView = null;
                    if (next != null) {
                        next.erroenext();
                    }
                }
            }
        });

        emalView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A shorter 500 ms throttle guards the close button; next still runs after
                // closing, the same as after sending.
                if (iscanclick(500)) {
                    if (emalView != null) {
                        emalView.setVisibility(View.GONE);
                        contentView.removeView(emalView);
                        emalView = null;
                    }
                    if (next != null) {
                        next.erroenext();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getview());

        //延时加载广告模块
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs one second after the first onCreate; later activities see initADSDK set and
                // skip it, and if this activity finishes within that second, finish cancels the
                // post and a later activity starts the SDK.
                if (!initADSDK) {
                    AdConfig.initAds(getApplicationContext());
                    initADSDK = true;
                }
            }
        }, 1000);

        init();
        CrashLogger.writeLog(getname() + "===>onCreate");
        //google pay监听
        BillingManager.init(getApplicationContext()
                , SubscriptionStore.getSubscriptionSkus()
                , SubscriptionStore.getOneTimeSkus()
                , new BillingListener() {
                    @Override
                    public void purchaseSubSuccess(Purchase purchase) {
                        // Saves the subscription through SubscriptionStore with the app context,
                        // then updateHomeUI lets the subclass refresh.
                        if (purchase != null) {
                            //保存订阅数据
                            SubscriptionStore.handleSubscription(AppConfig.appContext, purchase);
                            updateHomeUI();
                        }
                    }

                    @Override
                    public void purchaseInappSuccess(Purchase purchase) {
                        Logger.log("[Google Billing] " + purchase.b().get(0));
                        if (purchase != null) {
                            //保存购买数据
                            SubscriptionStore.savePurchase(purchase);
                            updateHomeUI();
                        }

                    }

                    @Override
                    public void queryProductSubResult(HashMap<String, k_2> productDetailsMap) {
                    }

                    @Override
                    public void queryPurchaseBlank() {
                        Logger.log("[Google Billing] QueryPurchaseBlank");
                        // An empty purchase query clears the stored subscription data.
                        SubscriptionStore.clearSubscription(AppConfig.appContext);
                    }
                });

        // Filled once per process, since the map is static; keys "1" to "13" map to a space plus a
        // Roman numeral, so "4" gives " Ⅳ".
        if (suffixMap.size() == 0) {
            suffixMap.put("1", " Ⅰ");
            suffixMap.put("2", " Ⅱ");
            suffixMap.put("3", " Ⅲ");
            suffixMap.put("4", " Ⅳ");
            suffixMap.put("5", " Ⅴ");
            suffixMap.put("6", " Ⅵ");
            suffixMap.put("7", " Ⅶ");
            suffixMap.put("8", " Ⅷ");
            suffixMap.put("9", " Ⅸ");
            suffixMap.put("10", " Ⅹ");
            suffixMap.put("11", " Ⅺ");
            suffixMap.put("12", " Ⅻ");
            suffixMap.put("13", " XIII");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CrashLogger.writeLog(getname() + "  onResume");
        // 语言优化
        setlocal(this);

        // Computed after setlocal, so it follows the locale just applied; an Arabic or Persian
        // locale makes it true.
        isar = TextUtilsCompat.getLayoutDirectionFromLocale(AppConfig.currentLocale) == View.LAYOUT_DIRECTION_RTL;
        // The screen stays on only while the activity is resumed; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Points the static appContext at the resumed activity; finish resets it to the
        // application context.
        AppConfig.appContext = this;
        CrashLogger.writeLog(getname() + "===>onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        CrashLogger.writeLog(getname() + "  onPause");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        super.onStop();
        CrashLogger.writeLog(getname() + "===>onStop");
    }

    @Override
    public void onStart() {
        super.onStart();
        CrashLogger.writeLog(getname() + "===>onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending ad start and click resets so that none of them run after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (!AppConfig.isSliderBranding && !"VShowActivity".equals(getname()) && !"Pro_Activity".equals(getname())) {
            Logger.log("销毁 " + getname());
            destoryAd();
        }
        try {
            Thread.sleep(0);
            System.gc();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        CrashLogger.writeLog(getname() + "===>onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        // With the feedback bar open, Back calls performClick on the bar itself instead of
        // finishing; false is returned for every key, Back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emalView != null) {
                emalView.performClick();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void finish() {
        // Cancels pending posts, so an ad start scheduled less than a second earlier never runs
        // from this activity.
        handler.removeCallbacksAndMessages(null);
        // Resets the static appContext so it no longer holds this finishing activity.
        AppConfig.appContext = getApplicationContext();
        dismissLoadDialog();
        dismissProcessDialog();
        // Re-initialises billing with a null listener, so purchase callbacks no longer reach this
        // activity's updateHomeUI.
        BillingManager.init(getApplicationContext()
                , SubscriptionStore.getSubscriptionSkus()
                , SubscriptionStore.getOneTimeSkus()
                , null);
        // Subclass cleanup runs after the dialogs are gone and before the activity is actually
        // finished.
        dodestory();
        super.finish();
    }
}
