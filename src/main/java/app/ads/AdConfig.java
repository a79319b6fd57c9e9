/*
 * Maps the running app's package name to a numeric app id and, from that id, picks one of several
 * lazily built tables that turn ad key strings such as "Gift" or "BackAndSave" into ad unit ids.
 * Callers set the id with selectByPackage or the constructor, then call
 * getInstance().getAdId(key). The static appId is shared state read on every lookup, so changing
 * it redirects later lookups even on an existing instance. Each table is built on its first
 * request and cached in a public field of the instance. initAds starts the Google Mobile Ads SDK
 * and only logs the outcome.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.logging.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one lazily created shared instance, but the id that drives every lookup is a static field,
 * so the instance and the id can change independently of each other.
 */
public class AdConfig {
    /**
     * Created on demand by selectByPackage or getInstance from whatever appId holds at that
     * moment; being public, it can also be replaced or set back to null, after which getInstance
     * builds a fresh one with empty caches.
     */
    public static AdConfig instance = null;
    /**
     * Selects the table in getAdId; 0, the starting value, matches no case there, so lookups
     * return "" until an id is chosen.
     */
    public static int appId = 0;

    /**
     * Writes the static appId, so creating any instance changes which table every instance uses;
     * getInstance and selectByPackage pass the current appId back in, which leaves it unchanged.
     */
    public AdConfig(int id) {
        appId = id;
    }

    /**
     * Compares the name exactly and case-sensitively against each known package; a name matching
     * no branch leaves appId at its previous value, and a null name throws NullPointerException at
     * the first equals call. Ids 502, 7, 801 and 901 have tables in getAdId but no package maps to
     * them here.
     */
    public static void selectByPackage(String packageName){
        if(packageName.equals("mobi.alriro.fotocollage")) {
            appId = 302;
        }else if(packageName.equals("xyz.youworkshop.collagemaker")) {
            appId = 2;
        }else if(packageName.equals("piccollage.collagemaker.photoeditor")) {
            appId = 501;
        }else if(packageName.equals("mobi.alriro.quicksquarenew")) {
            appId = 6;
        }else if(packageName.equals("nocrop.photoeditor.squarequick")) {
            appId = 1;
        }else if(packageName.equals("photoeditor.collagemaker.collage.photocollage")) {
            appId = 1001;
        }else if(packageName.equals("videoeditor.videomaker.slideshow.fotoplay")) {
            appId = 902;
        }else if(packageName.equals("photoslideshow.videomaker.slideshow.fotoslider")) {
            appId = 802;
        }else if(packageName.equals("Test")) {
            appId = -1;
        }

        // Creates the instance only if none exists; a later call with another package updates
        // appId but keeps the old instance and its cached tables, and getAdId still follows the
        // new id because it reads the static appId on each call.
        if (instance == null) {
            instance = new AdConfig(appId);
        }
    }

    /**
     * Calling this before selectByPackage yields an instance whose lookups return "" while appId
     * is still 0.
     */
    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig(appId);
        }
        return instance;
    }

    public static boolean initialized = false;
    public static boolean test = false;

    /**
     * Completion is reported only through the listener, and nothing in this method waits for it
     * before returning.
     */
    public static void initAds(Context context) {
        // Initialize the Google Mobile Ads SDK and log the resulting status.
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The prefix lets the status line be found in the log output.
                Logger.log("[INITAD] " + initializationStatus.toString());
            }
        });
    }

    /**
     * These four ids are not in any table that getAdId reads; the same strings appear in
     * getTestAds, the interstitial one under Gift, the native one under the Native keys, the
     * adaptive one under AdaptiveHome and the rewarded one under RewardSticker, so a change here
     * may need the same change there.
     */
    public static String testAdaptiveId = "ca-app-pub-3940256099942544/9214589741";
    public static String testInterstitialId = "ca-app-pub-3940256099942544/1033173712";
    public static String testRewardedId = "ca-app-pub-3940256099942544/5224354917";
    public static String testNativeId = "ca-app-pub-3940256099942544/2247696110";

    // Returns the id stored under adKey in the table of the current app, or "" if there is none.
    public String getAdId(String adKey) {
        try {
            // Stays null when appId matches no case, which skips the lookup and reaches the final
            // return "".
            Map adsMap = null;
            // Each case calls one table getter; a table is reachable only if its case value equals
            // an id set by selectByPackage or the constructor. Example:
            // "xyz.youworkshop.collagemaker" sets appId 2, this selects getCollageMakerAds, and
            // getAdId("Gift") returns that table's Gift value.
            switch (appId) {
                case -1:
                    adsMap = getTestAds();
                    break;
                case 302:
                    adsMap = getFotoCollageAds();
                    break;
                case 501:
                    adsMap = getPicCollageEditorAds();
                    break;
                case 1001:
                    adsMap = getPhotoCollageAds();
                    break;
                case 6:
                    adsMap = getQuickSquareNewAds();
                    break;
                case 1:
                    adsMap = getSquareQuickAds();
                    break;
                case 2:
                    adsMap = getCollageMakerAds();
                    break;
                case 502:
                    adsMap = getCollageVariantAds();
                    break;
                case 7:
                    adsMap = getPhotoSquareAds();
                    break;
                case 801:
                    adsMap = getPhotoSlideshowAds();
                    break;
                case 901:
                    adsMap = getVideoSlideshowAds();
                    break;
                case 802:
                    adsMap = getFotoSliderAds();
                    break;
                case 902:
                    adsMap = getFotoPlayAds();
                    break;
            }

            // A key absent from the chosen table makes get return null, so the caller gets null
            // rather than ""; for example, under appId -1, getAdId("BackAndSave") is null because
            // the test table has no such key.
            if (adsMap != null) {
                // Every value put into the tables built here is a String, so this cast does not
                // fail for them.
                return (String) adsMap.get(adKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Cache for appId 2, null until getCollageMakerAds first runs.
     */
    public HashMap<String, String> collageMakerAds = null;

    /**
     * Builds the 17-entry table on the first call and returns the same map afterwards; setting the
     * public field back to null makes the next call rebuild it.
     */
    public final Map getCollageMakerAds() {
        if (collageMakerAds == null) {
            collageMakerAds = new HashMap<String, String>();
            collageMakerAds.put("Appkey", "YOUR_ADMOB_APP_ID");
            collageMakerAds.put("Gift", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("Enter", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("BackAndSave", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("BackAndSave_Diy", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("BackAndSave_OnePic", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("BackAndSave_Magic", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("NativeBanner", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("NativeBanner_Onepic", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("AdaptiveBanner", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("RewardWatermark", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("NativeSave", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("AdaptiveSave", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("RewardSticker", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("RewardBg", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("Reward_Other", "YOUR_ADMOB_AD_UNIT_ID");
            collageMakerAds.put("Reward_Insert_Other", "YOUR_ADMOB_AD_UNIT_ID");
        }
        return collageMakerAds;
    }

    /**
     * Cache for appId 1001.
     */
    public HashMap<String, String> photoCollageAds = null;

    /**
     * Its 12 keys are those of the appId 2 table without the three BackAndSave variants,
     * NativeBanner_Onepic and RewardWatermark.
     */
    public final Map getPhotoCollageAds() {
        if (photoCollageAds == null) {
            photoCollageAds = new HashMap<String, String>();
            photoCollageAds.put("Appkey", "YOUR_ADMOB_APP_ID");
            photoCollageAds.put("Gift", "YOUR_ADMOB_AD_UNIT_ID");
            photoCollageAds.put("Enter", "YOUR_ADMOB_AD_UNIT_ID");
            photoCollageAds.put("BackAndSave", "YOUR_ADMOB_AD_UNIT_ID");
            photoCollageAds.put("NativeBanner", "YOUR_ADMOB_AD_UNIT_ID");
            photoCollageAds.put("AdaptiveBanner", "YOUR_ADMOB_AD_UNIT_ID");
            photoCollageAds.put("NativeSave", "YOUR_ADMOB_AD_UNIT_ID");
            photoCollageAds.put("AdaptiveSave", "YOUR_ADMOB_AD_UNIT_ID");
            photoCollageAds.put("RewardSticker", "YOUR_ADMOB_AD_UNIT_ID");
            photoCollageAds.put("RewardBg", "YOUR_ADMOB_AD_UNIT_ID");
            photoCollageAds.put("Reward_Other", "YOUR_ADMOB_AD_UNIT_ID");
            photoCollageAds.put("Reward_Insert_Other", "YOUR_ADMOB_AD_UNIT_ID");
        }
        return photoCollageAds;
    }

    /**
     * Filled by getPhotoSquareAds for appId 7; getQuickSquareNewAds, used for appId 6, fills
     * quickSquareAds instead.
     */
    public HashMap<String, String> quickSquareNewAds = null;

    /**
     * Holds only Appkey and BackAndSave, so any other key looked up under appId 7 returns null.
     */
    public final Map getPhotoSquareAds() {
        if (quickSquareNewAds == null) {
            quickSquareNewAds = new HashMap<String, String>();

            quickSquareNewAds.put("Appkey", "YOUR_ADMOB_APP_ID");
            quickSquareNewAds.put("BackAndSave", "YOUR_ADMOB_AD_UNIT_ID");
        }
        return quickSquareNewAds;
    }

    /**
     * Cache for appId 302.
     */
    public HashMap<String, String> fotoCollageAds = null;

    /**
     * The largest table, 26 keys, with _T2 and _Other variants plus home, theme and recommended
     * reward keys; keys match exactly, so BackAndSave_OnePic and NativeBanner_Onepic must be
     * spelled with the case shown.
     */
    public final Map getFotoCollageAds() {
        if (fotoCollageAds == null) {
            fotoCollageAds = new HashMap<String, String>();
            fotoCollageAds.put("Appkey", "YOUR_ADMOB_APP_ID");
            fotoCollageAds.put("Gift", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("NativeHome", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("AdaptiveHome", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("ThemeReward", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("Enter", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("Enter_T2", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("BackAndSave", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("BackAndSave_Diy", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("BackAndSave_OnePic", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("BackAndSave_Other", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("BackAndSave_T2", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("BackAndSave_Diy_T2", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("NativeBanner", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("NativeBanner_Onepic", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("NativeBanner_Other", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("AdaptiveBanner", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("NativeSave", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("AdaptiveSave", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("RewardStickerRecommended", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("RewardBgRecommended", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("RewardSticker", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("RewardBg", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("RewardFont", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("Reward_Other", "YOUR_ADMOB_AD_UNIT_ID");
            fotoCollageAds.put("Reward_Insert_Other", "YOUR_ADMOB_AD_UNIT_ID");
        }
        return fotoCollageAds;
    }

    /**
     * Cache for appId 902, filled by getFotoPlayAds.
     */
    public HashMap<String, String> photoSlideshowAds = null;

    /**
     * Holds 21 keys, including two OpenAd keys and three keys starting with T2_Pro_.
     */
    public final Map getFotoPlayAds() {
        if (photoSlideshowAds == null) {
            photoSlideshowAds = new HashMap<String, String>();
            photoSlideshowAds.put("Appkey", "YOUR_ADMOB_APP_ID");
            photoSlideshowAds.put("Gift", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("BackAndSave", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("BackAndSave_Template", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("Reward_Music", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("Reward_TextToSpeech", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("Reward_UnlockOnce", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("RewardSticker", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("RewardWatermark", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("Reward_Template", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("RewardFont", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("Reward_TextAnimation", "YOUR_ADMOB_AD_UNIT_ID");

            photoSlideshowAds.put("Reward_Other", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("Reward_Insert_Other", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("OpenAd", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("OpenAdT2", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("NativeSave", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("AdaptiveSave", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("T2_Pro_Reward_AppLovin", "YOUR_APPLOVIN_AD_UNIT_ID");
            photoSlideshowAds.put("T2_Pro_Reward_Admob", "YOUR_ADMOB_AD_UNIT_ID");
            photoSlideshowAds.put("T2_Pro_Insert_Admob", "YOUR_ADMOB_AD_UNIT_ID");
        }
        return photoSlideshowAds;
    }

    /**
     * Cache for appId 801, filled by getPhotoSlideshowAds.
     */
    public HashMap<String, String> slideshowAds = null;

    /**
     * Holds 10 keys; RewardWatermark is its only reward key tied to a feature.
     */
    public final Map getPhotoSlideshowAds() {
        if (slideshowAds == null) {
            slideshowAds = new HashMap<String, String>();
            slideshowAds.put("Appkey", "YOUR_ADMOB_APP_ID");
            slideshowAds.put("Gift", "YOUR_ADMOB_AD_UNIT_ID");
            slideshowAds.put("NativeBanner", "YOUR_ADMOB_AD_UNIT_ID");
            slideshowAds.put("AdaptiveBanner", "YOUR_ADMOB_AD_UNIT_ID");
            slideshowAds.put("RewardWatermark", "YOUR_ADMOB_AD_UNIT_ID");
            slideshowAds.put("Reward_Other", "YOUR_ADMOB_AD_UNIT_ID");
            slideshowAds.put("Reward_Insert_Other", "YOUR_ADMOB_AD_UNIT_ID");
            slideshowAds.put("BackAndSave", "YOUR_ADMOB_AD_UNIT_ID");
            slideshowAds.put("NativeSave", "YOUR_ADMOB_AD_UNIT_ID");
            slideshowAds.put("AdaptiveSave", "YOUR_ADMOB_AD_UNIT_ID");
        }
        return slideshowAds;
    }

    /**
     * Cache for appId 901.
     */
    public HashMap<String, String> videoSlideshowAds = null;

    /**
     * Holds 11 keys, with music, text-to-speech, sticker and watermark reward keys but no banner
     * keys.
     */
    public final Map getVideoSlideshowAds() {
        if (videoSlideshowAds == null) {
            videoSlideshowAds = new HashMap<String, String>();
            videoSlideshowAds.put("Appkey", "YOUR_ADMOB_APP_ID");
            videoSlideshowAds.put("Gift", "YOUR_ADMOB_AD_UNIT_ID");
            videoSlideshowAds.put("BackAndSave", "YOUR_ADMOB_AD_UNIT_ID");
            videoSlideshowAds.put("Reward_Music", "YOUR_ADMOB_AD_UNIT_ID");
            videoSlideshowAds.put("Reward_TextToSpeech", "YOUR_ADMOB_AD_UNIT_ID");
            videoSlideshowAds.put("RewardSticker", "YOUR_ADMOB_AD_UNIT_ID");
            videoSlideshowAds.put("RewardWatermark", "YOUR_ADMOB_AD_UNIT_ID");
            videoSlideshowAds.put("Reward_Other", "YOUR_ADMOB_AD_UNIT_ID");
            videoSlideshowAds.put("Reward_Insert_Other", "YOUR_ADMOB_AD_UNIT_ID");
            videoSlideshowAds.put("NativeSave", "YOUR_ADMOB_AD_UNIT_ID");
            videoSlideshowAds.put("AdaptiveSave", "YOUR_ADMOB_AD_UNIT_ID");
        }
        return videoSlideshowAds;
    }

    /**
     * Cache for appId 802.
     */
    public HashMap<String, String> fotoSliderAds = null;

    /**
     * Holds 12 keys; the theme-template key is stored as Rewar_ThemeTemplate, and a lookup must
     * use that exact string to find it.
     */
    public final Map getFotoSliderAds() {
        if (fotoSliderAds == null) {
            fotoSliderAds = new HashMap<String, String>();
            fotoSliderAds.put("Appkey", "YOUR_ADMOB_APP_ID");
            fotoSliderAds.put("Gift", "YOUR_ADMOB_AD_UNIT_ID");
            fotoSliderAds.put("NativeBanner", "YOUR_ADMOB_AD_UNIT_ID");
            fotoSliderAds.put("AdaptiveBanner", "YOUR_ADMOB_AD_UNIT_ID");
            fotoSliderAds.put("Rewar_ThemeTemplate", "YOUR_ADMOB_AD_UNIT_ID");
            fotoSliderAds.put("Reward_Music", "YOUR_ADMOB_AD_UNIT_ID");
            fotoSliderAds.put("RewardWatermark", "YOUR_ADMOB_AD_UNIT_ID");
            fotoSliderAds.put("Reward_Other", "YOUR_ADMOB_AD_UNIT_ID");
            fotoSliderAds.put("Reward_Insert_Other", "YOUR_ADMOB_AD_UNIT_ID");
            fotoSliderAds.put("BackAndSave", "YOUR_ADMOB_AD_UNIT_ID");
            fotoSliderAds.put("NativeSave", "YOUR_ADMOB_AD_UNIT_ID");
            fotoSliderAds.put("AdaptiveSave", "YOUR_ADMOB_AD_UNIT_ID");


        }
        return fotoSliderAds;
    }

    /**
     * Cache for appId 6, filled by getQuickSquareNewAds.
     */
    public HashMap<String, String> quickSquareAds = null;

    /**
     * Holds 9 keys: Appkey, two generic reward keys, Gift and the save and banner keys.
     */
    public final Map getQuickSquareNewAds() {
        if (quickSquareAds == null) {
            quickSquareAds = new HashMap<String, String>();
            quickSquareAds.put("Appkey", "YOUR_ADMOB_APP_ID");
            quickSquareAds.put("Reward_Other", "YOUR_ADMOB_AD_UNIT_ID");
            quickSquareAds.put("Reward_Insert_Other", "YOUR_ADMOB_AD_UNIT_ID");
            quickSquareAds.put("Gift", "YOUR_ADMOB_AD_UNIT_ID");
            quickSquareAds.put("BackAndSave", "YOUR_ADMOB_AD_UNIT_ID");
            quickSquareAds.put("NativeSave", "YOUR_ADMOB_AD_UNIT_ID");
            quickSquareAds.put("AdaptiveSave", "YOUR_ADMOB_AD_UNIT_ID");
            quickSquareAds.put("NativeBanner", "YOUR_ADMOB_AD_UNIT_ID");
            quickSquareAds.put("AdaptiveBanner", "YOUR_ADMOB_AD_UNIT_ID");


        }
        return quickSquareAds;
    }

    /**
     * Cache for appId 501.
     */
    public HashMap<String, String> picCollageEditorAds = null;

    /**
     * Holds 14 keys, including RewardCutout and OpenAd.
     */
    public final Map getPicCollageEditorAds() {
        if (picCollageEditorAds == null) {
            picCollageEditorAds = new HashMap<String, String>();
            picCollageEditorAds.put("Appkey", "YOUR_ADMOB_APP_ID");
            picCollageEditorAds.put("Gift", "YOUR_ADMOB_AD_UNIT_ID");
            picCollageEditorAds.put("AdaptiveBanner", "YOUR_ADMOB_AD_UNIT_ID");
            picCollageEditorAds.put("NativeBanner", "YOUR_ADMOB_AD_UNIT_ID");
            picCollageEditorAds.put("BackAndSave", "YOUR_ADMOB_AD_UNIT_ID");
            picCollageEditorAds.put("AdaptiveSave", "YOUR_ADMOB_AD_UNIT_ID");
            picCollageEditorAds.put("NativeSave", "YOUR_ADMOB_AD_UNIT_ID");
            picCollageEditorAds.put("BackAndSave_Other", "YOUR_ADMOB_AD_UNIT_ID");
            picCollageEditorAds.put("Reward_Other", "YOUR_ADMOB_AD_UNIT_ID");
            picCollageEditorAds.put("Reward_Insert_Other", "YOUR_ADMOB_AD_UNIT_ID");
            picCollageEditorAds.put("RewardSticker", "YOUR_ADMOB_AD_UNIT_ID");
            picCollageEditorAds.put("RewardBg", "YOUR_ADMOB_AD_UNIT_ID");
            picCollageEditorAds.put("RewardCutout", "YOUR_ADMOB_AD_UNIT_ID");
            picCollageEditorAds.put("OpenAd", "YOUR_ADMOB_AD_UNIT_ID");
        }
        return picCollageEditorAds;
    }

    /**
     * Cache for appId 502.
     */
    public HashMap<String, String> collageVariantAds = null;

    /**
     * Its 13 keys are those of the appId 501 table without BackAndSave_Other.
     */
    public final Map getCollageVariantAds() {
        if (collageVariantAds == null) {
            collageVariantAds = new HashMap<String, String>();
            collageVariantAds.put("Appkey", "YOUR_ADMOB_APP_ID");

            collageVariantAds.put("Gift", "YOUR_ADMOB_AD_UNIT_ID");
            collageVariantAds.put("NativeBanner", "YOUR_ADMOB_AD_UNIT_ID");
            collageVariantAds.put("AdaptiveBanner", "YOUR_ADMOB_AD_UNIT_ID");
            collageVariantAds.put("BackAndSave", "YOUR_ADMOB_AD_UNIT_ID");
            collageVariantAds.put("AdaptiveSave", "YOUR_ADMOB_AD_UNIT_ID");
            collageVariantAds.put("NativeSave", "YOUR_ADMOB_AD_UNIT_ID");
            collageVariantAds.put("Reward_Other", "YOUR_ADMOB_AD_UNIT_ID");
            collageVariantAds.put("Reward_Insert_Other", "YOUR_ADMOB_AD_UNIT_ID");
            collageVariantAds.put("RewardSticker", "YOUR_ADMOB_AD_UNIT_ID");
            collageVariantAds.put("RewardBg", "YOUR_ADMOB_AD_UNIT_ID");
            collageVariantAds.put("RewardCutout", "YOUR_ADMOB_AD_UNIT_ID");
            collageVariantAds.put("OpenAd", "YOUR_ADMOB_AD_UNIT_ID");
        }
        return collageVariantAds;
    }

    /**
     * Cache for appId 1.
     */
    public HashMap<String, String> squareQuickAds = null;

    /**
     * Holds 10 keys with no BackAndSave or banner keys; save and back lookups use the four
     * QuickLite_ keys.
     */
    public final Map getSquareQuickAds() {
        if (squareQuickAds == null) {
            squareQuickAds = new HashMap<String, String>();

            squareQuickAds.put("Appkey", "YOUR_ADMOB_APP_ID");
            squareQuickAds.put("Gift", "YOUR_ADMOB_AD_UNIT_ID");
            squareQuickAds.put("RewardSticker", "YOUR_ADMOB_AD_UNIT_ID");
            squareQuickAds.put("RewardBg", "YOUR_ADMOB_AD_UNIT_ID");
            squareQuickAds.put("Reward_Other", "YOUR_ADMOB_AD_UNIT_ID");
            squareQuickAds.put("Reward_Insert_Other", "YOUR_ADMOB_AD_UNIT_ID");

            squareQuickAds.put("QuickLite_Save", "YOUR_ADMOB_AD_UNIT_ID");
            squareQuickAds.put("QuickLite_Back_Collage", "YOUR_ADMOB_AD_UNIT_ID");
            squareQuickAds.put("QuickLite_Back_Onepic", "YOUR_ADMOB_AD_UNIT_ID");
            squareQuickAds.put("QuickLite_Back_Multi", "YOUR_ADMOB_AD_UNIT_ID");
        }
        return squareQuickAds;
    }

    /**
     * Cache for appId -1.
     */
    public HashMap<String, String> testAds = null;

    /**
     * Holds 9 keys; the four Native keys share one value, while AdaptiveBanner and AdaptiveHome
     * hold different values.
     */
    public final Map getTestAds() {
        if (testAds == null) {
            testAds = new HashMap<String, String>();
            testAds.put("Appkey", "ca-app-pub-3940256099942544~3347511713");
            testAds.put("Gift", "ca-app-pub-3940256099942544/1033173712");
            testAds.put("NativeBanner_Other", "ca-app-pub-3940256099942544/2247696110");
            testAds.put("NativeBanner", "ca-app-pub-3940256099942544/2247696110");
            testAds.put("NativeSave", "ca-app-pub-3940256099942544/2247696110");
            testAds.put("NativeHome", "ca-app-pub-3940256099942544/2247696110");
            testAds.put("AdaptiveBanner", "ca-app-pub-3940256099942544/6300978111");
            testAds.put("AdaptiveHome", "ca-app-pub-3940256099942544/9214589741");
            testAds.put("RewardSticker", "ca-app-pub-3940256099942544/5224354917");
        }
        return testAds;
    }

    /**
     * getAdId takes String keys, not these constants, so a slot has to be turned into a key string
     * before lookup.
     */
    public enum AdSlot {
        Sticker, StickerRecommended,
        Bg, BgRecommended, Theme, Other,Cutout,
        MagicWatermark,
        Watermark,
        TextToSpeech, FotoPlay_Music, UnlockOnce, FotoPlay_Template,Font,
        Slide_Theme, FotoPlay_TextAnimation
    }
}
