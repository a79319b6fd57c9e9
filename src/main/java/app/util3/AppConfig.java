/*
 * Holds process-wide settings as public static fields, plus static helpers for files, media,
 * dates, screen metrics, intents, fonts and campaign time windows. The static block fills in
 * defaults such as storage paths under external storage, guide and hint keys, locale and script
 * keys and date-format codes, and applySliderBranding may later move the storage paths. init, or
 * initSettings which wraps it, must run before the helpers that read settingsStore. appContext
 * must be set before anything touches assets, system services, the content resolver or package
 * info. The CPU benchmark stores its time in settingsStore, and getCpuSpeedScore later reads it
 * together with getTotalMemoryMb.
 */
package app.util3;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.mmkv.MMKV;

import app.logging.Logger;

import app.core.AnimRes;
import app.core.StringRes;
import app.billing2.SubscriptionStore;
import app.gallery.list.SpacingDecoration;
import app.font.system.FontListParser;
import app.download.FileDownloader;
import app.log.CrashLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.baselibs.util.rec.RecLinearLayoutManager;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.RemoteConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TexturePackerBean;

public class AppConfig {
    public static boolean statusFlag;
    public static int totalDuration;
    public static float textScale;
    public static boolean isNightMode;
    public static boolean isTablet;
    /**
     * Multiplier used by dpToPx; while it is still 0, dpToPx returns 0 for every input.
     */
    public static float density;
    public static Typeface fontDefault;
    /**
     * Epoch-millisecond bounds of the holiday window, 0 until assigned; init, isT3, the two
     * holiday checks and isPromoActive compare the clock with them.
     */
    public static long holidayStartTime;
    public static Typeface fontSerif;
    public static long holidayEndTime;
    public static Typeface fontMono;
    public static Typeface fontSans;
    public static long promoEndTime;
    public static Typeface fontBoldSans;
    public static Typeface fontFromAsset;
    public static Typeface fontChinese;
    public static Typeface fontJapanese;
    public static Typeface fontKorean;
    public static Typeface fontArabic;
    public static Typeface fontHindi;
    /**
     * Set by init only while it is still null; every helper that opens assets, system services,
     * the content resolver or package info dereferences it, so none of them work before init.
     */
    public static Context appContext;
    /**
     * Context that both size formatters hand to Formatter.formatFileSize; nothing in this class
     * assigns it.
     */
    public static Context formatContext;
    /**
     * Default MMKV store opened by init. It holds the open counter, the holiday first-day flags,
     * the RU flag, the CPU benchmark time and run count, and the per-version old-user flag.
     */
    public static MMKV settingsStore;
    /**
     * Separate MMKV instance with ID updatekey, created on first use by getUpdateStore.
     */
    public static MMKV updateStore;
    /**
     * Key that getFontForCurrentLanguage passes to getFontForLanguage; null or empty makes that
     * method return null.
     */
    public static String fontLanguageKey;
    /**
     * Decided by init on each start: true on every third open, on the first open in a holiday
     * campaign or countdown, and on any open but the first once the RU flag is stored.
     */
    public static boolean showInterstitial;
    public static boolean settingFlag;
    public static boolean optionFlag;
    public static Locale currentLocale;
    public static String channelText;
    public static float uiScale;
    public static String cachedVersionName;
    /**
     * Starts as a fresh RemoteConfig; its isRu, isT3 and isBR flags steer the campaign checks.
     */
    public static RemoteConfig remoteConfig = new RemoteConfig();
    /**
     * 0 means not read yet, so getVersionCode repeats the package lookup while it stays 0.
     */
    public static int cachedVersionCode = 0;
    /**
     * These folders are relative to the storage root. applySliderBranding swaps stickerDir and
     * extraMusicDir but leaves musicDirPath alone.
     */
    public static String stickerDir = "/FotoPlay/.photoplay/stickers/";
    public static String extraMusicDir = "/FotoPlay/.photoplay/extraMusic/";
    public static String musicDirPath = "/FotoPlay/.photoplay/music/";
    /**
     * Mutable storage root used to build returned paths in saveStickerBitmap, getPhotoDirFilePath
     * and getPhotoPlayDir; the final externalStoragePath below is what loadSpriteFrames tests
     * paths against.
     */
    public static String sdCardPath = Environment.getExternalStorageDirectory().getPath();
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    /**
     * applySliderBranding rewrites this; a copy of the string taken earlier keeps the old folder.
     */
    public static String moviesOutputPath = AppConfig.externalStoragePath + "/Movies/FotoPlay/";
    public static String appRootDir;
    /**
     * Request code that startActivityByName uses, so results come back to onActivityResult under
     * 5510.
     */
    public static int activityRequestCode;
    public static float defaultScale;
    public static int defaultColumnCount;
    public static float defaultSpacingRatio;
    public static float defaultMarginRatio;
    public static int maxNameLength;
    public static int defaultSpanCount;
    /**
     * When true, isWithinFreeLimit passes regardless of usageCount.
     */
    public static boolean unlimitedMode;
    public static Gson gson;
    public static int selectedIndex;
    /**
     * -1 until getTotalMemoryMb first runs. After that it holds the rounded-up gigabyte count, or
     * 0 if /proc/meminfo could not be read, and that 0 is cached too.
     */
    public static int cachedMemoryMb;
    /**
     * Compared exactly by isSupportedLanguage; the default en passes.
     */
    public static String languageCode;
    public static boolean isEnabledByConfig;
    public static String defaultFontName;
    public static boolean guideShown;
    public static int lastPosition;
    /**
     * Set to 3999 below and lowered to 2999 by applySliderBranding.
     */
    public static int maxDurationLimit;
    public static int defaultVideoSize;
    public static String galleryGuideKey;
    /** Items taken from the gallery across its visits; counts toward GalleryActivity.maxnum. */
    public static int selectedCount;
    /** Set once the gallery's next button has been pressed. */
    public static boolean galleryNextClicked;
    /** Event name whose daily press count the gallery keeps (see getCountKey). */
    public static String galleryNextEvent = "gallery_next";
    public static String findMoreKey;
    public static String stickerDragCutKey;
    public static String picDragCutKey;
    public static String longChangeIndexKey;
    public static String addTransitionKey;
    public static String moreTutorialsKey;
    public static String longDragMoveKey;
    public static String addLocalMusicKey;
    public static String allGuideShownKey;
    public static String editGuideKey;
    public static String matterGuideKey;
    public static String clickTemplateKey;
    public static boolean isSliderBranding;
    public static int appId;
    public static float defaultTextSize;
    public static String languageAuto;
    /**
     * Language keys. Only hi, ar, cn and th among them are mapped to font tags in
     * getFontForLanguage.
     */
    public static String localeEnglish;
    public static String localeDanish;
    public static String localeRussian;
    public static String localeBulgarian;
    public static String localeCroatian;
    public static String localeHungarian;
    public static String localeHindi;
    public static String localeIndonesian;
    public static String localeTurkish;
    public static String localeSerbian;
    public static String localeGreek;
    public static String localeGerman;
    public static String localeItalian;
    public static String localeSlovak;
    public static String localeFrench;
    public static String localeThai;
    public static String localeChinaCn;
    public static String localeTaiwan;
    public static String localeChinese;
    public static String localeKorean;
    public static String localeJapanese;
    public static String localeRomanian;
    public static String localeDutch;
    public static String localePortuguese;
    public static String localeSpanish;
    public static String localeArabic;
    public static String localeAzerbaijani;
    public static String localePersian;
    public static String localeMalay;
    public static String localeCzech;
    public static String localePolish;
    public static String localeSwedish;
    /**
     * Script keys matched case-sensitively in getFontForLanguage; Symbol is passed through
     * unchanged as the font language.
     */
    public static String scriptKannada;
    public static String scriptArmenian;
    public static String scriptSymbol;
    public static String scriptHebrew;
    public static String scriptKhmer;
    public static String scriptBengali;
    public static String scriptGujarati;
    public static String scriptTamil;
    public static String scriptTelugu;
    public static String scriptMalayalam;
    public static String robotoFontPath;
    public static boolean isPromoAvailable;
    public static boolean firstLoadDone;
    public static boolean refreshPending;
    /**
     * isWithinFreeLimit passes while this is below 50.
     */
    public static int usageCount;
    public static int pageIndex;
    /**
     * Type codes for formatNowByType and formatDateByType: 1 is date only, 2 is time only, 3 is
     * minutes and seconds, and any other value, zeroCode included, gives full date and time.
     */
    public static int dateOnlyFormatCode;
    public static int timeOnlyFormatCode;
    public static int minuteFormatCode;
    public static int zeroCode;
    public static MMKV prefs;
    public static MMKV settings;
    public static Context context;
    public static String themeName;
    public static String currentLanguage;
    public static String language;
    public static Locale dateLocale;
    public static boolean isNotifyEnabled;
    /**
     * When true, shouldSkipPerfCheck passes without consulting the free-use limit.
     */
    public static boolean skipPerfCheck;
    public static boolean isSliderBuild;
    public static boolean isSubscribed;
    public static boolean sessionCount;
    public static boolean appInitialized;
    public static boolean isLowEnd;
    public static boolean needNewSurface;
    public static boolean useCanvasSize;
    public static int smallScreenWidth;
    public static int tempCounter;
    public static int ratioIndex;
    public static int outputWidth;
    public static int outlenth;
    public static int playStartTime;
    public static int defaultStickerDuration;
    public static int waveDataMinLength;
    /**
     * Waveform seek bars take one volume sample per waveSampleWidth / 20 px and draw one line per
     * sample, waveLineSpacing / 10 px apart; half the sample width keeps the lines filling the bar.
     */
    public static float waveSampleWidth = 60f;
    public static float waveLineSpacing = 30f;
    public static float timeScale;
    public static float measuredTextSize;
    public static Typeface fontThai;
    public static String localeAuto;
    public static String localeIranian;
    public static String localePortugueseBr;
    /**
     * Same folders as stickerDir and extraMusicDir; applySliderBranding moves them along.
     */
    public static String stickerDirPath = stickerDir;
    public static String extraMusicDirPath = extraMusicDir;
    public static String jianyingExtraVoiceDir = extraMusicDir;
    public static String STR_DIR_ROOT;
    public static String MATERIAL_GUIDE_KEY;
    public static String changeIndexKey;
    public static String picCutKey;
    public static String stickerCutKey;
    public static String templateClickKey;
    public static String handleHintKey;
    public static String picHintShownKey;
    public static String picHintEnabledKey;
    public static String musicHintShownKey;
    public static String musicHintEnabledKey;

    static {
        String picturesDir = externalStoragePath + "/Pictures/FotoPlay/";
        appRootDir = externalStoragePath + "/FotoPlay/";
        activityRequestCode = 5510;
        defaultScale = 1.0F;
        defaultColumnCount = 4;
        defaultSpacingRatio = 0.4F;
        defaultMarginRatio = 0.4F;
        maxNameLength = 40;
        defaultSpanCount = 4;
        unlimitedMode = false;
        // Shared Gson instance; loadSpriteFrames parses with it.
        gson = new Gson();
        selectedIndex = 0;
        cachedMemoryMb = -1;
        languageCode = "en";
        isEnabledByConfig = false;
        defaultFontName = "default";
        guideShown = false;
        lastPosition = 0;
        maxDurationLimit = 3999;
        defaultVideoSize = 720;
        galleryGuideKey = "gallery_guide";
        findMoreKey = "click_find_more";
        stickerDragCutKey = "sticker_drag_to_cut";
        picDragCutKey = "pic_drag_to_cut";
        longChangeIndexKey = "long_change_index";
        addTransitionKey = "click_add_tran";
        moreTutorialsKey = "discover_more_tutorials";
        longDragMoveKey = "long_drag_move";
        addLocalMusicKey = "add_local_music";
        allGuideShownKey = "has_show_all_guide";
        editGuideKey = "show_edit_guide";
        matterGuideKey = "show_matter_guide";
        clickTemplateKey = "click_template";
        isSliderBranding = false;
        appId = 0;
        defaultTextSize = 20.0F;
        languageAuto = "auto";
        localeEnglish = "en";
        localeDanish = "da";
        localeRussian = "ru";
        localeBulgarian = "bg";
        localeCroatian = "hr";
        localeHungarian = "hu";
        localeHindi = "hi";
        localeIndonesian = "inID";
        localeTurkish = "trTR";
        localeSerbian = "sr";
        localeGreek = "el";
        localeGerman = "deDE";
        localeItalian = "it";
        localeSlovak = "sk";
        localeFrench = "fr";
        localeThai = "th";
        localeChinaCn = "cn";
        localeTaiwan = "tw";
        localeChinese = "zh";
        localeKorean = "koKR";
        localeJapanese = "jaJP";
        localeRomanian = "ro";
        localeDutch = "nl";
        localePortuguese = "ptBR";
        localeSpanish = "esES";
        localeArabic = "ar";
        localeAzerbaijani = "azAZ";
        localePersian = "ir";
        localeMalay = "msMY";
        localeCzech = "csCZ";
        localePolish = "pl";
        localeSwedish = "se";
        // Second names the callers use for the same keys.
        localeAuto = languageAuto;
        localeIranian = localePersian;
        localePortugueseBr = localePortuguese;
        scriptKannada = "Kannada";
        scriptArmenian = "Armenian";
        scriptSymbol = "Symbol";
        scriptHebrew = "Hebrew";
        scriptKhmer = "Khmer";
        scriptBengali = "BENGALI";
        scriptGujarati = "GUJARATI";
        scriptTamil = "TAMIL";
        scriptTelugu = "TELUGU";
        scriptMalayalam = "MALAYALAM";
        robotoFontPath = "/system/fonts/Roboto-Regular.ttf";
        isPromoAvailable = true;
        firstLoadDone = false;
        refreshPending = false;
        usageCount = 0;
        pageIndex = 0;
        dateOnlyFormatCode = 1;
        timeOnlyFormatCode = 2;
        minuteFormatCode = 3;
        zeroCode = 0;
        // Captured once at class load, so a later change of the default locale does not update it.
        dateLocale = Locale.getDefault();
        // Timeline zoom, like defaultScale; callers divide by it.
        timeScale = 1.0F;
        defaultStickerDuration = 3000;
        // Wave data carries the music length at index 2.
        waveDataMinLength = 2;
        localeAuto = "auto";
        localeIranian = "ir";
        localePortugueseBr = "ptBR";
        STR_DIR_ROOT = externalStoragePath;
        MATERIAL_GUIDE_KEY = "show_matter_guide";
        changeIndexKey = "long_change_index";
        picCutKey = "pic_drag_to_cut";
        stickerCutKey = "sticker_drag_to_cut";
        templateClickKey = "click_template";
        handleHintKey = "show_handle_hint";
        picHintShownKey = "pic_hint_shown";
        picHintEnabledKey = "pic_hint_enabled";
        musicHintShownKey = "music_hint_shown";
        musicHintEnabledKey = "music_hint_enabled";
    }

    /**
     * Parses a JSON array of TexturePackerBean entries into one flat int array: the source width
     * and height, then for each frame the x, y, w and h of its rect and the x and y of its sprite
     * source offset. Paths under externalStoragePath are read as files and all others as assets.
     * Returns null when the text is missing or blank, when the JSON is malformed, or when Gson
     * yields null.
     */
    public static int[] loadSpriteFrames(String path) {
        boolean onStorage = path.startsWith(externalStoragePath);
        int[] frames = null;
        String json;
        if (onStorage) {
            json = readFileToString(new File(path));
        } else {
            try {
                json = readStreamToString(appContext.getAssets().open(path));
            } catch (IOException e) {
                e.printStackTrace();
                json = null;
            }
        }
        Logger.log("pivot  " + path);
        try {
            if (!TextUtils.isEmpty(json)) {
                TexturePackerBean[] texturePackerBeanArr = gson.fromJson(json, TexturePackerBean[].class);
                if (texturePackerBeanArr != null) {
                    int i = 2;
                    // two header values followed by six values per frame
                    frames = new int[(texturePackerBeanArr.length * 6) + 2];
                    // Only the first entry's source size goes into the header.
                    frames[0] = texturePackerBeanArr[0].getSourceSize().getW();
                    frames[1] = texturePackerBeanArr[0].getSourceSize().getH();
                    for (TexturePackerBean texturePackerBean : texturePackerBeanArr) {
                        frames[i++] = texturePackerBean.getFrame().getX();
                        frames[i++] = texturePackerBean.getFrame().getY();
                        frames[i++] = texturePackerBean.getFrame().getW();
                        frames[i++] = texturePackerBean.getFrame().getH();
                        frames[i++] = texturePackerBean.getSpriteSourceSize().getX();
                        frames[i++] = texturePackerBean.getSpriteSourceSize().getY();
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return frames;
    }

    /**
     * Writes the bitmap as a PNG into a named subfolder of the text-sticker directory, creating
     * folders as needed. Returns the path, or an empty string if anything throws. The file is
     * written under BitmapFileCache.getPhotoDir(), while the returned string is assembled from
     * sdCardPath and BitmapFileCache.photoDir.
     */
    public static String saveStickerBitmap(Bitmap bitmap, String dirName, String fileName) {
        String result = new String();
        try {
            String dir = BitmapFileCache.getPhotoDir() + BitmapFileCache.textStickerDir + dirName + "/";
            File file = new File(dir, fileName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream stream = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value 20 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 20, stream);
            stream.flush();
            stream.close();
            result = sdCardPath + BitmapFileCache.photoDir + BitmapFileCache.textStickerDir + dirName + "/" + fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes seconds and multiplies by 1000 because Date counts milliseconds; formats in the
     * default locale and time zone.
     */
    public static String formatSecondsTime(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
    }

    /**
     * Fills musicList from the MediaStore external audio table, sorted by title without regard to
     * case. Column indexes follow the projection: 0 title, 1 duration, 3 id, 5 file path. The list
     * is cleared only when the query returns rows, so a failed or empty query leaves the caller's
     * list unchanged.
     */
    public static void loadLocalMusic(ArrayList<MusicInfoBean> musicList) {
        Cursor cursor;
        try {
            cursor = appContext.getContentResolver()
                    .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID}, null, null,
                    "title COLLATE NOCASE ");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int count = cursor.getCount();
            musicList.clear();
            try {
                for (int i = 0; i < count; i++) {
                    // Drops rows with no file path and paths ending in awb.
                    if (!TextUtils.isEmpty(cursor.getString(5))
                            && !cursor.getString(5).toLowerCase().endsWith("awb")) {
                        boolean exists;
                        // From Android 11 on the path is not checked on disk; on earlier versions,
                        // rows whose file is gone are dropped.
                        if (isAndroid11OrAbove()) {
                            exists = true;
                        } else {
                            try {
                                exists = new File(cursor.getString(5)).exists();
                            } catch (Exception e) {
                                e.printStackTrace();
                                exists = false;
                            }
                        }
                        if (exists) {
                            // Each entry also gets a content URI made from the media id, e.g. the
                            // external audio URI followed by /42.
                            musicList.add(new MusicInfoBean(cursor.getInt(1), cursor.getString(5).trim(),
                                    cursor.getString(0).trim(),
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getInt(3)));
                        }
                    }
                    // Advances for kept and skipped rows alike, so the loop visits each of the
                    // count rows once.
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether the loop finishes or throws, so the cursor is always released.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else if (cursor != null) {
            cursor.close();
        }
    }

    // Total RAM rounded up to whole gigabytes.
    public static int getTotalMemoryMb() {
        // Because of the -1 sentinel, /proc/meminfo is parsed at most once per process.
        if (cachedMemoryMb == -1) {
            String totalKb = null;
            int fallback = 0;
            try {
                FileReader fileReader = new FileReader("/proc/meminfo");
                BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
                // The first line has the form MemTotal: 5800000 kB, so splitting on whitespace
                // puts the number at index 1.
                totalKb = bufferedReader.readLine().split("\\s+")[1];
                bufferedReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Divides kB by 1.048576E6, the number of kB in a GiB, and rounds up: 5800000 kB gives
            // 5.53, stored as 6. A failed read stores 0.
            cachedMemoryMb = totalKb != null
                    ? (int) Math.ceil(new Float(Float.valueOf(totalKb).floatValue() / 1.048576E06F).doubleValue())
                    : fallback;
        }
        return cachedMemoryMb;
    }

    public static void setLanguageCode(String code) {
        languageCode = code;
    }

    /**
     * MMKV.initialize, which init performs, must have run before the first call.
     */
    public static MMKV getUpdateStore() {
        if (updateStore == null) {
            updateStore = MMKV.mmkvWithID("updatekey");
        }
        return updateStore;
    }

    /**
     * Uses a RecLinearLayoutManager without reverse layout; horizontal picks the orientation and
     * withSpacing adds a SpacingDecoration. Calling it twice on the same view adds a second
     * decoration.
     */
    public static void setupRecyclerView(RecyclerView recyclerView, boolean horizontal, boolean withSpacing) {
        recyclerView.setLayoutManager(new RecLinearLayoutManager(appContext, !horizontal ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
        if (withSpacing) {
            recyclerView.addItemDecoration(new SpacingDecoration());
        }
    }

    /**
     * Returns video/3gp only for a path ending in 3gp in any case; any other path, unknown
     * extensions included, gets video/mp4.
     */
    public static String getVideoMimeType(String path) {
        String lower = path.toLowerCase();
        if (!lower.endsWith("mp4") && !lower.endsWith("mpeg4") && lower.endsWith("3gp")) {
            return "video/3gp";
        }
        return "video/mp4";
    }

    /**
     * Returns false below Android 7.0 without checking; from 7.0 on the answer comes from
     * StoreIntents.isPackageInstalled.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        if (StoreIntents.isPackageInstalled(context, packageName)) {
            return true;
        }
        return false;
    }

    /**
     * Prepares a MediaPlayer synchronously and returns width, height and duration in ms. Slots not
     * filled before a failure stay 0, and the player is released on every path.
     */
    public static int[] getVideoSize(String path) {
        int[] info = new int[3];
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            info[0] = mediaPlayer.getVideoWidth();
            info[1] = mediaPlayer.getVideoHeight();
            info[2] = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        return info;
    }

    /**
     * Does nothing once any purchase exists; otherwise logs the audience event and opens the pro
     * screen through openProActivity.
     */
    public static void openBuyActivity(Activity activity) {
        if (SubscriptionStore.hasAnyPurchase(appContext)) {
            return;
        }
        AnalyticsLogger.logEvent("FotoPlay_Audiences_OpenBuy_Low", true);
        openProActivity(activity);
    }

    /**
     * Free system RAM, formatted by formatFileSize, which needs formatContext.
     */
    public static String getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return formatFileSize(memoryInfo.availMem);
    }

    /**
     * Loading the class by name means the target activity needs no import here. A missing class is
     * only printed, and results return under activityRequestCode.
     */
    public static void startActivityByName(Activity activity, String className) {
        try {
            Class activityClass = Class.forName(className);
            activity.startActivityForResult(new Intent(activity, activityClass), activityRequestCode);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String formatFileSizeBytes(long bytes) {
        return Formatter.formatFileSize(formatContext, bytes);
    }

    /**
     * Opens the holiday pro screen while isHolidayEditorActive holds and the regular one
     * otherwise. The enter animation is applied even when the class lookup failed.
     */
    public static void openProActivity(Activity activity) {
        if (isHolidayEditorActive()) {
            startActivityByName(activity, "videoeditor.videomaker.slideshow.fotoplay.activity.HolidayProActivity");
        } else {
            startActivityByName(activity, "videoeditor.videomaker.slideshow.fotoplay.activity.Pro_Activity");
        }
        activity.overridePendingTransition(AnimRes.proEnter, 0);
    }

    /**
     * The fixed locale keeps digits and separators the same on every device; the patterns used in
     * this class are all numeric.
     */
    public static SimpleDateFormat getChineseDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.SIMPLIFIED_CHINESE);
    }

    /**
     * Counts app opens in opennum_sub, which starts at 1, and decides showInterstitial for this
     * start. Returns the store so initSettings can keep it.
     */
    public static MMKV init(Context context) {
        if (AppConfig.appContext == null) {
            AppConfig.appContext = context;
        }
        // MMKV has to be initialized before defaultMMKV or mmkvWithID can be used.
        MMKV.initialize(AppConfig.appContext);
        settingsStore = MMKV.defaultMMKV();
        int openCount = settingsStore.getInt("opennum_sub", 1);
        // Every third open shows it: a stored 3 gives true and a stored 4 gives false.
        showInterstitial = openCount % 3 == 0;
        // A stored RU flag forces it on every open except the first. It then returns before the
        // counter is written, so for these users the count stops advancing.
        if (settingsStore.getBoolean("RU", false) && openCount != 1) {
            showInterstitial = true;
            return settingsStore;
        }
        if (isHolidayCampaignActive()) {
            // The first open during a holiday campaign forces it and resets the counter to 3. The
            // stored value becomes 4, so the next regular show falls three opens later at 6.
            if (settingsStore.getBoolean("isHoildayFirstDay", true)) {
                showInterstitial = true;
                settingsStore.putBoolean("isHoildayFirstDay", false);
                openCount = 3;
            }
            boolean countDownFirstDay = settingsStore.getBoolean("isCountDownHoildayFirstDay", true);
            // The countdown flag fires once inside holidayStartTime to holidayEndTime, with the
            // same counter reset.
            if (holidayStartTime <= System.currentTimeMillis() && System.currentTimeMillis() <= holidayEndTime
                    && countDownFirstDay) {
                showInterstitial = true;
                settingsStore.putBoolean("isCountDownHoildayFirstDay", false);
                openCount = 3;
            }
        }
        // Stores the next count, e.g. 3 becomes 4.
        settingsStore.putInt("opennum_sub", openCount + 1);
        return settingsStore;
    }

    /**
     * The first three patterns end in a space, and that space carries into the keys built by
     * getCountKey.
     */
    public static String formatNowByType(int type) {
        return getChineseDateFormat(type == dateOnlyFormatCode ? "yyyy-MM-dd " : type == timeOnlyFormatCode ? "HH:mm:ss "
                : type == minuteFormatCode ? "mm:ss " : "yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Benchmarks the CPU on a background thread, at most three completed runs across launches,
     * counted in cpunumber. The first run stores its time in cpuspeed2, reports it and posts a
     * type map on EventBus. Later runs keep the smaller time, so cpuspeed2 ends as the best of up
     * to three. Needs settingsStore from init.
     */
    public static void CPUThread() {
        final long lastSpeed = settingsStore.getLong("cpuspeed2", -1L);
        final int runCount = settingsStore.getInt("cpunumber", 0);
        if (runCount < 3) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long currentTimeMillis = System.currentTimeMillis();
                        new FibonacciTimer(2).runBenchmark(true);
                        int elapsed = (int) (System.currentTimeMillis() - currentTimeMillis);
                        if (lastSpeed < 0L) {
                            settingsStore.putLong("cpuspeed2", elapsed);
                            // Rounds down to 100 ms for the analytics value, e.g. 1234 becomes
                            // 1200.
                            int rounded = elapsed / 100 * 100;
                            AnalyticsLogger.logClickEvent("performance", "cpu_time_new", String.valueOf(rounded));
                            CrashLogger.writeLog("cpu_time: " + rounded);
                            Map<String, String> hashMap = new HashMap<>();
                            hashMap.put("type", "cupTestover");
                            EventBus.getDefault().post(hashMap);
                        } else if (elapsed < lastSpeed) {
                            settingsStore.putLong("cpuspeed2", elapsed);
                        }
                        // Only a run that completes increments the count. A run that throws is
                        // repeated on a later call, and two calls made before a thread finishes
                        // both read the same count.
                        settingsStore.putInt("cpunumber", runCount + 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Same patterns as formatNowByType, applied to a given epoch-millisecond time.
     */
    public static String formatDateByType(long time, int type) {
        return getChineseDateFormat(type == dateOnlyFormatCode ? "yyyy-MM-dd " : type == timeOnlyFormatCode ? "HH:mm:ss "
                : type == minuteFormatCode ? "mm:ss " : "yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * Opens url inside packageName. If that package is missing, only
     * AppPackages.packageWithFallback may switch to AppPackages.fallbackPackage; any other missing
     * package, or a missing fallback, shows the not-installed toast and stops. An empty
     * packageName skips the check.
     */
    public static void openUrlInApp(Activity activity, String url, String packageName) {
        if (!TextUtils.isEmpty(packageName) && !StoreIntents.isPackageInstalled(activity, packageName)) {
            if (!AppPackages.packageWithFallback.equals(packageName)) {
                Toast.makeText(activity, StringRes.appNotInstalledTip, Toast.LENGTH_LONG).show();
                return;
            }
            packageName = AppPackages.fallbackPackage;
            if (!StoreIntents.isPackageInstalled(activity, packageName)) {
                Toast.makeText(activity, StringRes.appNotInstalledTip, Toast.LENGTH_LONG).show();
                return;
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
                Toast.makeText(activity, activity.getString(StringRes.errorTip), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the path only; nothing checks that the file exists.
     */
    public static String getPhotoDirFilePath(String name) {
        return sdCardPath + BitmapFileCache.photoDir + name;
    }

    /**
     * Builds a send-multiple intent whose subject ends with the version name and whose text is the
     * given text or the default hint. Each existing crash log is attached as a FileProvider URI,
     * and a chooser is shown. The FileProvider authority is the package name, so a provider with
     * that authority must be declared. Any exception is only printed.
     */
    public static void sendFeedbackEmail(Activity activity, String text) {
        Logger.trace();
        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-feedback.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to fotoplay" + getVersionName());
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, appContext.getString(StringRes.feedbackHint));
            }
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : CrashLogger.getLogPaths()) {
                File file = new File(path);
                if (file.exists()) {
                    uris.add(FileProvider.getUriForFile(activity, activity.getPackageName(), file));
                }
            }
            intent.putExtra(Intent.EXTRA_STREAM, uris);
            activity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the tree depth first and adds each file whose absolute path contains needle. Folder
     * names count, so every file under a folder named like the needle matches, but folders
     * themselves are never added.
     */
    public static void collectFilesContaining(File file, String needle, ArrayList<String> paths) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                collectFilesContaining(child, needle, paths);
            }
        } else {
            String absolutePath = file.getAbsolutePath();
            if (absolutePath.contains(needle)) {
                paths.add(absolutePath);
            }
        }
    }

    public static void vibrateDefault() {
        vibrate(30);
    }

    public static int getRealScreenHeight() {
        return getScreenHeight(true);
    }

    /**
     * Plays the predefined tick effect on Android 10 and later and a 2 ms pulse before that.
     * Failures are printed, not thrown.
     */
    public static void vibrate(int i) {
        try {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
            } else {
                vibrator.vibrate(2L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * real measures the whole display including system bars; otherwise the height available to the
     * app window is returned.
     */
    public static int getScreenHeight(boolean real) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        if (real) {
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels;
    }

    /**
     * Read from the app resources, so it follows the current orientation.
     */
    public static int getScreenWidth() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static String formatMinutesSeconds(int millis) {
        return formatDuration(millis, false);
    }

    /**
     * Formats milliseconds. A value ending in 999 is first bumped up, so 59999 shows as 01:00 and
     * not 00:59.
     */
    public static String formatDuration(int millis, boolean withFraction) {
        if (millis % 1000 == 999) {
            millis++;
        }
        // With withFraction, values under one second show truncated tenths: 450 gives the string
        // 45 and so 0.4s, while 50 gives the one-digit 5 and so 0.0s.
        if (millis < 1000 && withFraction) {
            String tenths = "" + millis * 100 / 1000;
            return "0." + (tenths.length() > 1 ? tenths.substring(0, 1) : "0") + "s";
        }
        // With withFraction, values under a minute get one decimal in the locale's format, e.g.
        // 12340 gives 12.3s.
        if (millis < 60000 && withFraction) {
            return new DecimalFormat("##0.0").format(millis / 1000.0F) + "s";
        }
        // Negative input becomes 00:00. Minutes are not wrapped into hours, so 3725000 gives
        // 62:05.
        int max = Math.max(0, millis);
        StringBuilder builder = new StringBuilder();
        int minutes = max / 60000;
        int seconds = max % 60000 / 1000;
        if (minutes < 10) {
            builder.append(0);
        }
        builder.append(minutes);
        builder.append(":");
        if (seconds < 10) {
            builder.append(0);
        }
        return builder.append(seconds).toString();
    }

    /**
     * Looks for an activity of package com.google.android.gm that handles the text/html
     * send-multiple intent and addresses it directly, with the address and subject chosen by
     * branding. Without one it falls back to sendFeedbackEmail and its chooser. Unlike that
     * method, exceptions here reach the caller.
     */
    public static void sendFeedbackByGmail(Activity activity, String text) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/html");
        PackageManager packageManager = activity.getPackageManager();
        int i = 0;
        String gmailActivity = null;
        // Stops at the first matching entry with a non-empty activity name.
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            if (!info.activityInfo.packageName.equals("com.google.android.gm")) {
                continue;
            }
            gmailActivity = info.activityInfo.name;
            if (gmailActivity != null && !gmailActivity.isEmpty()) {
                break;
            }
        }
        if (gmailActivity == null) {
            sendFeedbackEmail(activity, text);
        } else {
            String address;
            String subject;
            if (isSliderBranding) {
                address = "help@slides-feedback.example";
                subject = "Feedback to fotoslider";
            } else {
                address = "support@app-feedback.example";
                subject = "Feedback to fotoplay";
            }
            intent.setClassName("com.google.android.gm", gmailActivity);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject + getVersionName());
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, appContext.getString(StringRes.feedbackHint));
            }
            ArrayList<Uri> uris = new ArrayList<>();
            String[] logFiles = CrashLogger.getLogPaths();
            int length = logFiles.length;
            // i is still 0 from its declaration, so every log path is visited.
            for (; i < length; i++) {
                String path = logFiles[i];
                if (new File(path).exists()) {
                    uris.add(FileProvider.getUriForFile(activity, activity.getPackageName(), new File(path)));
                }
            }
            intent.putExtra(Intent.EXTRA_STREAM, uris);
            activity.startActivity(intent);
        }
    }

    /**
     * Acts only when the package name matches the slider build. It sets the branding flag, moves
     * the storage folders here and in BitmapFileCache and FileDownloader, and lowers
     * maxDurationLimit to 2999. Strings already read from the old fields are not updated, so this
     * has to run before the paths are used.
     */
    public static void applySliderBranding() {
        if (appContext.getPackageName().contains("fotoslider")) {
            isSliderBranding = true;
            stickerDir = "/FotoSlider/.fotoSlider/stickers/";
            extraMusicDir = "/FotoSlider/.fotoSlider/extraMusic/";
            String root = externalStoragePath;
            moviesOutputPath = root + "/Movies/FotoSlider/";
            appRootDir = root + "/FotoSlider/";
            BitmapFileCache.photoDir = "/FotoSlider/.fotoSlider/";
            BitmapFileCache.hisInfoDir = "/FotoSlider/.fotoSlider/hisinfo/";
            FileDownloader.localRootDir = "/FotoSlider/.fotoSlider/";
            FileDownloader.music3IconDir = "/fotoplay/music_icon/music_icon/";
            maxDurationLimit = 2999;
            // The Path copies were set from the old values at class load, so they are reassigned
            // to follow the new folders.
            stickerDirPath = stickerDir;
            extraMusicDirPath = extraMusicDir;
            jianyingExtraVoiceDir = extraMusicDir;
        }
    }

    /**
     * Describes an existing file for a MediaStore insert: its name as title and display name, its
     * absolute path, its size from File.length, which is 0 for a missing file, and the current
     * time for both date columns.
     */
    public static ContentValues buildMediaValues(String path) {
        ContentValues contentValues = new ContentValues();
        File file = new File(path);
        long currentTimeMillis = System.currentTimeMillis();
        contentValues.put(MediaStore.MediaColumns.TITLE, file.getName());
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, Long.valueOf(currentTimeMillis));
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, Long.valueOf(currentTimeMillis));
        contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.SIZE, Long.valueOf(file.length()));
        return contentValues;
    }

    /**
     * True once the given yyyy-MM-dd HH:mm time is reached. An unparsable string makes
     * parseDateMillis return the current time, which counts as passed.
     */
    public static boolean isTimePassed(String time) {
        return parseDateMillis(time) <= System.currentTimeMillis();
    }

    public static boolean isAfterLaunchDate() {
        return parseDateMillis("2022-02-14 00:00") <= System.currentTimeMillis();
    }

    public static boolean isAndroid11OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * isDestroyed exists only from API 17, hence the version guard.
     */
    public static boolean isActivityDead(Activity activity) {
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * separator is a regular expression, so a dot must be escaped. a/b/c.mp3 with / gives c.mp3,
     * and because split drops trailing empty strings, a/b/ gives b. Null or empty text comes back
     * as it is.
     */
    public static String getLastWord(String text, String separator) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String[] parts = text.split(separator);
        return parts[parts.length - 1];
    }

    /**
     * 24:00 parses leniently as midnight starting the next day, so the window covers all of the
     * end date.
     */
    public static boolean isPromoPeriodActive() {
        return isInTimeRange("2022-10-22 00:00", "2022-11-04 24:00");
    }

    /**
     * Counts below 50 pass; from 50 uses on, only unlimitedMode lets this return true.
     */
    public static boolean isWithinFreeLimit() {
        if (unlimitedMode) {
            return true;
        }
        return usageCount < 50;
    }

    /**
     * Real height over width in portrait: 2400x1080 gives 2.22 and qualifies, while 1920x1080
     * gives 1.78 and does not.
     */
    public static boolean isTallScreen() {
        return (float) getRealScreenHeight() / getScreenWidth() > 1.8F;
    }

    /**
     * Uppercases only an ASCII a to z first character, by subtracting 32; other first characters,
     * accented ones included, stay as they are. text must be non-empty.
     */
    public static String capitalizeFirst(String text) {
        char[] chars = text.toCharArray();
        if (chars[0] >= 'a' && chars[0] <= 'z') {
            chars[0] -= 32;
        }
        return String.valueOf(chars);
    }

    /**
     * True up to 24 hours after time, and for any future time as well.
     */
    public static boolean isWithinOneDay(long time) {
        return time + 86400000L >= System.currentTimeMillis();
    }

    /**
     * The long literal widens days before multiplying, so large day counts don't overflow int.
     */
    public static boolean isWithinDays(long time, int days) {
        return time + days * 86400000L >= System.currentTimeMillis();
    }

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * Maps NaN and both infinities to 0 and passes every finite value through.
     */
    public static float sanitizeFloat(float f) {
        if (!Float.isNaN(f) && !Float.isInfinite(f)) {
            double d = f;
            if (!Double.isNaN(d) && !Double.isInfinite(d)) {
                return f;
            }
        }
        return 0.0F;
    }

    /**
     * Start inclusive and end exclusive, both parsed by parseDateMillis.
     */
    public static boolean isInTimeRange(String start, String end) {
        return isTimePassed(start) && !isTimePassed(end);
    }

    /**
     * Joins every integer or decimal run with nothing between them: v1.5 build 20 gives 1.520, and
     * text with no digits gives an empty string.
     */
    public static String extractNumbers(String text) {
        StringBuilder builder = new StringBuilder();
        Matcher matcher = Pattern.compile("(\\d+(\\.\\d+)?)").matcher(text);
        while (matcher.find()) {
            builder.append(matcher.group());
        }
        return builder.toString();
    }

    /**
     * A width of 720 px or less, in the current orientation, counts as small.
     */
    public static boolean isSmallScreen() {
        return getScreenWidth() <= 720;
    }

    /**
     * Copies an asset into the photo dir once and returns its absolute path; later calls find the
     * file and skip the copy. Returns null for a null or empty name.
     */
    public static String getAssetsFilePath(String assetName) {
        if (TextUtils.isEmpty(assetName)) {
            return null;
        }
        File file = new File(BitmapFileCache.getPhotoDir() + assetName);
        if (!file.exists()) {
            try {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                // The empty file is created before copying. On failure it is deleted so the next
                // call copies again, but the path is still returned, so callers must check that
                // the file exists.
                file.createNewFile();
                InputStream input = appContext.getAssets().open(assetName);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                input.close();
                fileOutputStream.close();
            } catch (Exception e) {
                logErrorReport(e, "checklocal " + assetName);
                Toast.makeText(appContext, StringRes.errorTip, Toast.LENGTH_SHORT).show();
                file.delete();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * The remote RU flag wins; otherwise a fixed week applies, with the end date included through
     * 24:00 as in isPromoPeriodActive.
     */
    public static boolean isRuPromoActive() {
        if (remoteConfig.isRu()) {
            return true;
        }
        return isTimePassed("2022-05-02 00:00") && !isTimePassed("2022-05-09 24:00");
    }

    /**
     * Copies in 512000-byte chunks and overwrites the target; exceptions propagate to the caller.
     */
    public static void copyFile(String from, String to) throws Exception {
        FileInputStream input = new FileInputStream(from);
        FileOutputStream output = new FileOutputStream(to);
        byte[] buffer = new byte[512000];
        while (true) {
            int read = input.read(buffer);
            if (read == -1) {
                break;
            }
            output.write(buffer, 0, read);
        }
        input.close();
        output.flush();
        output.close();
    }

    public static boolean hasStoragePermission(Context context) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Recursively copies from into to, creating to as needed and overwriting files already there.
     * It returns false at the first entry that is missing, not a plain file or unreadable, or at
     * any exception, and leaves whatever was already copied in place.
     */
    public static boolean copyFolder(String from, String to) {
        try {
            File target = new File(to);
            if (!target.exists() && !target.mkdirs()) {
                Logger.logTagged("--Method--", "copyFolder: cannot create directory.");
                return false;
            }
            // list returns null for a missing or non-directory source; the enhanced for then
            // throws, and the catch below turns that into false.
            for (String name : new File(from).list()) {
                String separator = File.separator;
                File source;
                if (from.endsWith(separator)) {
                    source = new File(from + name);
                } else {
                    source = new File(from + separator + name);
                }
                if (!source.isDirectory()) {
                    if (!source.exists()) {
                        return false;
                    }
                    if (!source.isFile()) {
                        return false;
                    }
                    if (!source.canRead()) {
                        return false;
                    }
                    FileInputStream input = new FileInputStream(source);
                    FileOutputStream output = new FileOutputStream(to + "/" + source.getName());
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = input.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        output.write(buffer, 0, read);
                    }
                    input.close();
                    output.flush();
                    output.close();
                } else {
                    if (!copyFolder(from + "/" + name, to + "/" + name)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks languageCode against a fixed list of 29 codes. The match is exact and case-sensitive,
     * so keys such as ptBR or jaJP from the locale fields do not match.
     */
    public static boolean isSupportedLanguage() {
        String[] codes = {"ar", "as", "fa", "bho", "de", "ru", "fr", "fil", "ko", "nl", "gl", "ca", "co", "mr", "ms",
                "mai", "bn", "pt", "ja", "th", "tr", "uk", "es", "it", "hi", "id", "en", "zh", "zh"};
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 29; i++) {
            list.add(codes[i]);
        }
        Logger.log("baseutil.languagename = " + languageCode);
        return list.contains(languageCode);
    }

    /**
     * Parses yyyy-MM-dd HH:mm in the default time zone. On failure it returns the current time,
     * which the time-window checks then treat as already reached.
     */
    public static long parseDateMillis(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        try {
            date = format.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Needs the remote T3 flag and then the window from a fixed start date to holidayEndTime;
     * while holidayEndTime is 0 it stays false.
     */
    public static boolean isT3() {
        Logger.log("baseutil.remoteConfig.isT3() = " + remoteConfig.isT3());
        if (!remoteConfig.isT3()) {
            return false;
        }
        long parseDateMillis = parseDateMillis("2023-04-05 00:00");
        long currentTimeMillis = System.currentTimeMillis();
        return parseDateMillis <= currentTimeMillis && currentTimeMillis <= holidayEndTime;
    }

    /**
     * Deletes depth first so each folder is empty before its own delete. A plain file passed in is
     * deleted as well.
     */
    public static void deleteDirectory(File file) {
        if (file != null && file.exists()) {
            Logger.log("file.exists()");
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    if (child.isFile()) {
                        Logger.log(child.delete());
                    } else {
                        deleteDirectory(child);
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Off under the BR remote config; otherwise on from a fixed start to holidayEndTime, so false
     * while that is 0. init uses it for the first-day interstitial.
     */
    public static boolean isHolidayCampaignActive() {
        if (remoteConfig.isBR()) {
            return false;
        }
        long start = parseDateMillis("2023-05-10 00:00");
        long currentTimeMillis = System.currentTimeMillis();
        return start <= currentTimeMillis && currentTimeMillis <= holidayEndTime;
    }

    /**
     * Deletes only the direct files. File.delete fails on a non-empty folder, so the folder stays
     * when it has subfolders.
     */
    public static void deleteFilesInDirectory(File file) {
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    if (child.isFile()) {
                        Logger.log(child.delete());
                    }
                }
            }
            file.delete();
            return;
        }
        Logger.log("file!exists()");
    }

    /**
     * Same window and BR rule as isHolidayCampaignActive; openProActivity uses it to pick the
     * holiday screen.
     */
    public static boolean isHolidayEditorActive() {
        if (remoteConfig.isBR()) {
            return false;
        }
        long start = parseDateMillis("2023-05-10 00:00");
        long currentTimeMillis = System.currentTimeMillis();
        return start <= currentTimeMillis && currentTimeMillis <= holidayEndTime;
    }

    /**
     * Truncates toward zero: density 2.75 and 10 dp give 27.
     */
    public static int dpToPx(float dp) {
        return (int) (density * dp);
    }

    public static boolean isPromoEnabled() {
        return isPromoAvailable && !isSliderBranding;
    }

    public static float distance(PointF start, PointF end) {
        float x = end.x;
        float x1 = start.x;
        float y = end.y;
        float y1 = start.y;
        return (float) Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
    }

    /**
     * Strictly above Q, so it matches Android 11 and later, the same as isAndroid11OrAbove.
     */
    public static boolean isAboveAndroid10() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q;
    }

    /**
     * Returns null for an empty needle or folder path or for a missing folder; otherwise returns
     * what collectFilesContaining finds under each child.
     */
    public static ArrayList<String> listFilesContaining(String needle, String dirPath) {
        if (!TextUtils.isEmpty(needle) && !TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                return null;
            }
            ArrayList<String> paths = new ArrayList<>();
            for (File child : dir.listFiles()) {
                collectFilesContaining(child, needle, paths);
            }
            return paths;
        }
        return null;
    }

    /**
     * Scores the stored benchmark time: 0 when none is stored, 1 when fast and -1 when slow. Under
     * 6 GB the time is first stretched by (16 - GB) / 10, so 800 ms on 4 GB becomes 960 and scores
     * 1, while 900 ms becomes 1080 and scores -1. A failed memory read counts as 0 GB and gives
     * the largest factor, 1.6.
     */
    public static int getCpuSpeedScore() {
        long speed = settingsStore.getLong("cpuspeed2", -1L);
        if (speed < 0L) {
            return 0;
        }
        int totalMemory = getTotalMemoryMb();
        if (totalMemory < 6) {
            speed = speed * (16 - totalMemory) / 10L;
        }
        Logger.log(speed);
        return speed < 1000L ? 1 : -1;
    }

    public static String formatFileSize(long bytes) {
        return Formatter.formatFileSize(formatContext, bytes);
    }

    /**
     * The slider build hides it after any purchase; the main build hides it only while an
     * entitlement is valid.
     */
    public static boolean shouldShowProUpsell() {
        if (isSliderBranding) {
            return !SubscriptionStore.hasAnyPurchase(appContext);
        }
        return !SubscriptionStore.hasValidEntitlement(appContext);
    }

    /**
     * Each line ends with a newline, added by readStreamToString; returns null when the asset
     * can't be opened.
     */
    public static String readAssetText(String assetName) {
        String text;
        try {
            text = readStreamToString(appContext.getAssets().open(assetName));
        } catch (IOException e) {
            e.printStackTrace();
            text = null;
        }
        return text;
    }

    public static boolean isNotEmpty(Collection collection) {
        return collection != null && collection.size() > 0;
    }

    /**
     * Returns the duration in ms of the first track whose MIME type starts with audio. The start
     * value of -1000 µs makes the result -1 when there is no audio track or the source fails.
     */
    public static int getAudioDuration(String path) {
        MediaExtractor extractor = new MediaExtractor();
        long durationUs = -1000L;
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                if (trackFormat.getString(MediaFormat.KEY_MIME).startsWith("audio")) {
                    durationUs = trackFormat.getLong(MediaFormat.KEY_DURATION);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return (int) (durationUs / 1000L);
    }

    public static boolean isNotEmptyArray(Object[] array) {
        return array != null && array.length > 0;
    }

    /**
     * If formatting throws, the plain float string is returned instead.
     */
    public static String formatOneDecimal(float value) {
        try {
            return new DecimalFormat("##0.0").format(value);
        } catch (Exception e) {
            e.printStackTrace();
            return "" + value;
        }
    }

    /**
     * Reads UTF-8 and joins lines with no separator, unlike readAssetText. A read error returns
     * what was read so far.
     */
    public static String readAssetLines(String assetName) {
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assets = appContext.getAssets();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(assetName), "UTF-8"))) {
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static TreeSet<String> getFontForCurrentLanguage() {
        if (!TextUtils.isEmpty(fontLanguageKey)) {
            return getFontForLanguage(fontLanguageKey);
        }
        return null;
    }

    /**
     * Uses the app with package com.facebook.katana when it is installed and enabled: a web-modal
     * deep link from version code 3002850 on and a page link below that. A missing or disabled
     * app, or a failed launch, opens the web page instead.
     */
    public static void openFacebookPage(Activity activity, String pageId) {
        String webUrl = "https://www.facebook.com/" + pageId;
        try {
            if (!activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled) {
                throw new Exception("Facebook is disabled");
            }
            String appUrl = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850
                    ? "fb://facewebmodal/f?href=" + webUrl : "fb://page/" + pageId;
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    /**
     * Turns a language or script key into the tag and variant that FontListParser.loadFonts takes.
     * Keys containing emoji, and the Symbol key, are passed through unchanged as the tag with no
     * variant. Other keys go through the table below, and any key it does not list returns null.
     */
    public static TreeSet<String> getFontForLanguage(String key) {
        boolean isEmoji = key.contains("emoji");
        String variant = "";
        String lang;
        if (!isEmoji && !key.equals(scriptSymbol)) {
            lang = "";
        } else {
            lang = key;
            // Clearing key makes the table below skip.
            key = null;
        }
        if (!TextUtils.isEmpty(key)) {
            // Most scripts ask for the elegant variant, while cn, Hebrew, Kannada and Armenian get
            // an empty one; e.g. hi gives und-Deva with elegant.
            if (key.equals(localeHindi)) {
                lang = "und-Deva";
                variant = "elegant";
            } else if (key.equals(localeArabic)) {
                lang = "und-Arab";
                variant = "elegant";
            } else if (key.equals(localeChinaCn)) {
                lang = "zh-Hans";
            } else if (key.equals(localeThai)) {
                lang = "und-Thai";
                variant = "elegant";
            } else if (key.equals(scriptKhmer)) {
                lang = "und-Khmr";
                variant = "elegant";
            } else if (key.equals(scriptBengali)) {
                lang = "und-Beng";
                variant = "elegant";
            } else if (key.equals(scriptTamil)) {
                lang = "und-Taml";
                variant = "elegant";
            } else if (key.equals(scriptTelugu)) {
                lang = "und-Telu";
                variant = "elegant";
            } else if (key.equals(scriptMalayalam)) {
                lang = "und-Mlym";
                variant = "elegant";
            } else if (key.equals(scriptGujarati)) {
                lang = "und-Gujr";
                variant = "elegant";
            } else if (key.equals(scriptHebrew)) {
                lang = "und-Hebr";
            } else if (key.equals(scriptKannada)) {
                lang = "und-Knda";
            } else if (key.equals(scriptArmenian)) {
                lang = "und-Armn";
            }
        }
        if (!TextUtils.isEmpty(lang)) {
            return FontListParser.loadFonts(lang, variant);
        }
        Logger.log("getLanguageFont rtn==null");
        return null;
    }

    public static int getVersionCode() {
        // 0 doubles as not read, so a failed lookup is tried again on the next call.
        if (cachedVersionCode == 0) {
            PackageManager packageManager = appContext.getPackageManager();
            try {
                cachedVersionCode = packageManager.getPackageInfo(appContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cachedVersionCode;
    }

    /**
     * Appends a newline after every line, the last included, so lines a and b give a, newline, b,
     * newline. An I/O error returns the text read so far.
     */
    public static String readStreamToString(InputStream stream) {
        StringBuilder builder = new StringBuilder();
        InputStreamReader reader = new InputStreamReader(stream);
        BufferedReader bufferedReader = new BufferedReader(reader);
        try {
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
                builder.append('\n');
            }
            if (stream != null) {
                stream.close();
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static String getVersionName() {
        // Cached once non-empty; returns null if the lookup fails.
        if (TextUtils.isEmpty(cachedVersionName)) {
            PackageManager packageManager = appContext.getPackageManager();
            try {
                cachedVersionName = packageManager.getPackageInfo(appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return cachedVersionName;
    }

    public static boolean isOldUser() {
        // The key changes with each version code, so this is true unless false was stored under
        // the current version's key.
        return settingsStore.getBoolean("isOldUser" + getVersionCode(), true);
    }

    /**
     * Returns null for a missing or unopenable file.
     */
    public static String readFileToString(File file) {
        if (file.exists()) {
            try {
                return readStreamToString(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * The duration is in ms. Returns 0 on any failure,
     * including a missing value.
     */
    public static long getMediaDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Logger.log("uri = " + uri);
            retriever.setDataSource(context, uri);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Like readStreamToString, but I/O errors propagate to the caller.
     */
    public static String readStreamText(InputStream stream) throws Exception {
        InputStreamReader reader = new InputStreamReader(stream);
        BufferedReader bufferedReader = new BufferedReader(reader);
        StringBuffer buffer = new StringBuffer();
        while (true) {
            String line = bufferedReader.readLine();
            if (line == null) {
                break;
            }
            buffer.append(line);
            buffer.append("\n");
        }
        reader.close();
        bufferedReader.close();
        return buffer.toString();
    }

    /**
     * Built on sdCardPath with a fixed folder, not on appRootDir, so applySliderBranding does not
     * move it.
     */
    public static String getPhotoPlayDir() {
        return sdCardPath + "/FotoPlay/";
    }

    // Parses "mm:ss" or "hh:mm:ss" into milliseconds.
    public static int parseTimeToMillis(String time) {
        // Worked: 01:02:03 gives 3600000 + 120000 + 3000 = 3723000, and 2:30 gives 150000. Text
        // without a colon or with a non-numeric part gives 0, and negative parts add nothing.
        int millis = 0;
        try {
            if (TextUtils.isEmpty(time) || !time.contains(":")) {
                return 0;
            }
            Logger.log(time);
            String[] parts = time.split(":");
            int hours;
            int minutes;
            int seconds;
            if (parts.length > 2) {
                hours = Integer.parseInt(parts[0]);
                minutes = Integer.parseInt(parts[1]);
                seconds = Integer.parseInt(parts[2]);
            } else {
                minutes = Integer.parseInt(parts[0]);
                seconds = Integer.parseInt(parts[1]);
                hours = 0;
            }
            if (hours > 0) {
                millis = 0 + hours * 60000 * 60;
            }
            if (minutes > 0) {
                millis += minutes * 60000;
            }
            if (seconds > 0) {
                millis += seconds * 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * Writes a block with device model, SDK level, release, CPU ABI, the message and the full
     * stack trace to CrashLogger; failures while building it are only printed.
     */
    public static void logErrorReport(Exception e, String message) {
        try {
            e.printStackTrace();
            StringBuilder builder = new StringBuilder();
            builder.append("\n");
            builder.append("=========================");
            builder.append("phone \uff1a");
            builder.append(Build.MODEL);
            builder.append("\n");
            builder.append("SDK\uff1a");
            builder.append(Build.VERSION.SDK_INT);
            builder.append("\n");
            builder.append("system\uff1a");
            builder.append(Build.VERSION.RELEASE);
            builder.append("\n");
            builder.append("cpu\uff1a");
            builder.append(Build.CPU_ABI);
            builder.append("\n");
            builder.append("errorinfo:  ");
            builder.append(message);
            builder.append("\n");
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer, true));
            builder.append("\n");
            builder.append("errorstack:  ");
            builder.append("\n");
            builder.append(writer.toString());
            CrashLogger.writeLog(builder.toString());
            builder.setLength(0);
            writer.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Returns false for NUL, tab, LF and CR and for chars in 0x20 to 0xD7FF or 0xE000 to 0xFFFD;
     * every other char gives true.
     */
    public static boolean isInvalidXmlChar(char c) {
        return c != '\0' && c != '\t' && c != '\n' && c != '\r' && (c < ' ' || c > '\ud7ff')
                && (c < '\ue000' || c > '\ufffd') && (c < 65536 || c > 1114111);
    }

    /**
     * Maps codes 1 to 6 to 4:5, 9:16, 16:9, 4:3, 2:3 and 2:1; 0 and any other code give 1:1.
     */
    public static String getModifyString(int code) {
        String ratio = "1:1";
        switch (code) {
            case 1:
                ratio = "4:5";
                break;
            case 2:
                ratio = "9:16";
                break;
            case 3:
                ratio = "16:9";
                break;
            case 4:
                ratio = "4:3";
                break;
            case 5:
                ratio = "2:3";
                break;
            case 6:
                ratio = "2:1";
                break;
            default:
                break;
        }
        return ratio;
    }

    /**
     * Opens the settings store (see init) and keeps it under the prefs and settings names too.
     * context keeps the context given here for the billing managers.
     */
    public static MMKV initSettings(Context context) {
        // init sets appContext only while it is null, so a later call here updates context but
        // leaves appContext unchanged.
        AppConfig.context = context;
        MMKV store = init(context);
        prefs = store;
        settings = store;
        return store;
    }

    /**
     * Side handles normally show only when far enough from the move handle.
     */
    public static boolean forceShowHandles() {
        return false;
    }

    public static String formatDuration(int millis) {
        return formatDuration(millis, false);
    }

    /**
     * Secondary cache key of an online track: the last segment of its path without its extension.
     */
    public static String getScKey(String path) {
        // e.g. music/a.b.mp3 gives a.b, since only the last dot starts the extension; a name
        // without a dot is returned whole.
        String key = getLastWord(path, "/");
        if (!TextUtils.isEmpty(key) && key.contains(".")) {
            return key.substring(0, key.lastIndexOf("."));
        }
        return key;
    }

    /** The settings key holding today's count of an event, e.g. "gallery_next_" + today's date. */
    public static String getCountKey(String event) {
        // The date part comes from formatNowByType with its trailing space, so keys end with a
        // space and change at local midnight.
        return event + "_" + formatNowByType(dateOnlyFormatCode);
    }

    /**
     * The kind of the active connection: 0 none, 1 2G, 2 3G, 3 4G or newer, 4 Wi-Fi or any other
     * non-mobile network.
     */
    public static int getNetworkType() {
        // A null manager, no active network or any thrown exception all report 0. Mobile subtypes
        // other than the listed 2G ones and LTE or NR, unknown ones included, count as 3G.
        try {
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() != android.net.ConnectivityManager.TYPE_MOBILE) {
                return 4;
            }
            switch (info.getSubtype()) {
                case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
                case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
                case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
                case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
                case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
                    return 1;
                case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
                case android.telephony.TelephonyManager.NETWORK_TYPE_NR:
                    return 3;
                default:
                    return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isAndroid10OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * The time is in "yyyy-MM-dd HH:mm" format, as for isTimePassed.
     */
    public static boolean isBeforeDate(String time) {
        return !isTimePassed(time);
    }

    public static boolean isBorderEnabled() {
        return true;
    }

    /**
     * True from holidayStartTime to holidayEndTime. Both default to 0, so this stays false until
     * they are assigned.
     */
    public static boolean isPromoActive() {
        long currentTimeMillis = System.currentTimeMillis();
        return holidayStartTime <= currentTimeMillis && currentTimeMillis <= holidayEndTime;
    }

    /**
     * Compares calendar days in the default time zone.
     */
    public static boolean isToday(long time) {
        SimpleDateFormat format = getChineseDateFormat("yyyy-MM-dd");
        return format.format(new Date(time)).equals(format.format(new Date()));
    }

    public static void sendFeedbackViaGmail(Activity activity, String text) throws Exception {
        // Exceptions pass through unchanged.
        sendFeedbackByGmail(activity, text);
    }

    /**
     * Devices that skip the performance check have no cap; others keep the free-use cap of
     * isWithinFreeLimit.
     */
    public static boolean shouldSkipPerfCheck() {
        if (skipPerfCheck) {
            return true;
        }
        return isWithinFreeLimit();
    }

}
