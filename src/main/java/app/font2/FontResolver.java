/*
 * Maps a Unicode script or block to a font file path under /system/fonts and remembers the answer.
 * resolveFontForScript turns the script or block into a locale key, and getFontPath resolves that
 * key. It first checks the useFontMap cache, then a file name from localFontMap, then the
 * candidate list from AppConfig.getFontForLanguage. localFontMap is null until getLocalFontName
 * loads it from the settings store and merges in the built-in defaults; getFontPath always calls
 * it before writing to that map. Each resolved path is put into both maps, and saveFontMaps stores
 * both as JSON for the next start.
 */
package app.font2;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.TreeSet;

import app.util3.AppConfig;

public class FontResolver {

    /**
     * Locale key to font name, loaded lazily from "LocalFontKey"; starts as bare file names from
     * defaultFontMap, and getFontPath later stores its resolved result under the same key.
     */
    public static HashMap<String, String> localFontMap;
    /**
     * Built-in locale-to-file-name table, built once by initDefaultFontMap; stored values override
     * it unless they are empty.
     */
    public static HashMap<String, String> defaultFontMap;
    /**
     * Locale key to last resolved full path, checked first by getFontPath and persisted under
     * "UseFontKey"; loadUseFontMap replaces this instance.
     */
    public static HashMap<String, String> useFontMap = new HashMap();
    public static String defaultFontFile = "Roboto-Regular.ttf";

    /**
     * Returns a font path, "" when nothing exists, or null for COMMON or null scripts. The listed
     * Indic and Armenian scripts are checked first, then the Arabic and fullwidth blocks, then the
     * general script tests. A script that matches nothing, such as LATIN with block BASIC_LATIN,
     * keeps localeEnglish.
     */
    public static String resolveFontForScript(Character.UnicodeScript script, Character.UnicodeBlock block) {
        String localeKey = AppConfig.localeEnglish;

        if (script != null && script == Character.UnicodeScript.KANNADA) {
            localeKey = AppConfig.scriptKannada;
        } else if (script != null && script == Character.UnicodeScript.BENGALI) {
            localeKey = AppConfig.scriptBengali;
        } else if (script != null && script == Character.UnicodeScript.TAMIL) {
            localeKey = AppConfig.scriptTamil;
        } else if (script != null && script == Character.UnicodeScript.TELUGU) {
            localeKey = AppConfig.scriptTelugu;
        } else if (script != null && script == Character.UnicodeScript.MALAYALAM) {
            localeKey = AppConfig.scriptMalayalam;
        } else if (script != null && script == Character.UnicodeScript.GUJARATI) {
            localeKey = AppConfig.scriptGujarati;
        } else if (script != null && script == Character.UnicodeScript.ARMENIAN) {
            localeKey = AppConfig.scriptArmenian;
        } else if (block != null && block == Character.UnicodeBlock.ARABIC) {
            localeKey = AppConfig.localeArabic;
        } else if (block != null && block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            localeKey = AppConfig.localeChinaCn;
        } else {
            // Reached only when no script or block case above matched; returning null here skips
            // getFontPath entirely.
            if (script == null) return null;
            if (script == Character.UnicodeScript.COMMON) return null;

            // Han, Hiragana, Katakana and Hangul all share the localeChinaCn key. For example,
            // HIRAGANA takes the else branch and maps to the CJK collection file.
            if (!isHanScript(script) && !isKanaScript(script) && !isHangulScript(script)) {
                if (isDevanagariScript(script)) {
                    localeKey = AppConfig.localeHindi;
                } else if (isArabicScript(script)) {
                    localeKey = AppConfig.localeArabic;
                } else if (isThaiScript(script)) {
                    localeKey = AppConfig.localeThai;
                } else if (isKhmerScript(script)) {
                    localeKey = AppConfig.scriptKhmer;
                } else if (isHebrewScript(script)) {
                    localeKey = AppConfig.scriptHebrew;
                }
            } else {
                localeKey = AppConfig.localeChinaCn;
            }
        }

        return getFontPath(localeKey);
    }

    /**
     * Returns a full path, or "" when no candidate file exists. Every path except a cache hit or a
     * direct hit writes through saveFontMaps.
     */
    public static String getFontPath(String locale) {
        if (useFontMap.containsKey(locale)) {
            String cached = useFontMap.get(locale);
            // An empty or stale cached path (file gone) is ignored, and resolution runs again.
            if (!TextUtils.isEmpty(cached) && new File(cached).exists()) {
                return cached;
            }
        }

        // Also performs the lazy load of localFontMap and useFontMap on the first call.
        String fontFile = getLocalFontName(locale);
        String result = "";

        if (!TextUtils.isEmpty(fontFile)) {
            String systemPath = "/system/fonts/" + fontFile;
            if (new File(systemPath).exists()) {
                // A direct hit on the known file is returned without being cached or saved.
                return systemPath;
            }
            TreeSet<String> systemFonts = AppConfig.getFontForLanguage(locale);
            // If the candidate set is empty, result stays "" and nothing is cached, even though a
            // file name was known.
            if (AppConfig.isNotEmpty(systemFonts)) {
                // Falls back to the default path when none of the candidates exists
                result = systemPath;
                for (String s : systemFonts) {
                    String path = s;
                    if (!path.startsWith("/system/fonts/")) {
                        path = "/system/fonts/" + path;
                    }
                    if (new File(path).exists()) {
                        result = path;
                        break;
                    }
                }
                // Stored in both maps, so the next call returns from the useFontMap check.
                localFontMap.put(locale, result);
                useFontMap.put(locale, result);
            }
            // Saves even when nothing was added to either map.
            saveFontMaps();
        } else {
            TreeSet<String> fonts = AppConfig.getFontForLanguage(locale);
            if (AppConfig.isNotEmpty(fonts)) {
                for (String s : fonts) {
                    // Unlike the branch above, candidates here are always prefixed, with no check
                    // for an existing "/system/fonts/" prefix.
                    String fullPath = "/system/fonts/" + s;
                    if (new File(fullPath).exists()) {
                        result = fullPath;
                        break;
                    }
                }
                // May store "" when no candidate exists; the check in the cache step rejects that
                // value on the next call, so resolution is retried.
                localFontMap.put(locale, result);
                useFontMap.put(locale, result);
            }
            saveFontMaps();
        }
        return result;
    }

    /**
     * Returns the font name for a locale, or "" for an unknown key. The first call loads the
     * stored map and fills it from the defaults.
     */
    public static String getLocalFontName(String locale) {
        if (localFontMap == null) {
            String stored = AppConfig.settingsStore.getString("LocalFontKey", "");
            if (!TextUtils.isEmpty(stored)) {
                try {
                    localFontMap = AppConfig.gson.fromJson(stored, new TypeToken<HashMap<String, String>>() {}.getType());
                } catch (Exception e) {
                    // A parse failure leaves localFontMap null, so an empty map is created below
                    // and filled from the defaults.
                    e.printStackTrace();
                }
            }
            if (localFontMap == null) {
                localFontMap = new HashMap<>();
            }
            // Also reloads useFontMap from storage, replacing any entries cached in memory.
            initDefaultFontMap();
            // Merge rule: a stored non-empty value wins, while a key that is missing or has an
            // empty value takes the default.
            for (String key : defaultFontMap.keySet()) {
                if (localFontMap.containsKey(key)) {
                    if (TextUtils.isEmpty(localFontMap.get(key))) {
                        localFontMap.put(key, defaultFontMap.get(key));
                    }
                } else {
                    localFontMap.put(key, defaultFontMap.get(key));
                }
            }
        }
        return localFontMap.containsKey(locale) ? localFontMap.get(locale) : "";
    }

    /**
     * Builds the default table once, but reloads useFontMap on every call, before the guard.
     */
    public static void initDefaultFontMap() {
        loadUseFontMap();
        if (defaultFontMap != null) return;

        defaultFontMap = new HashMap<>();
        // All CJK locale keys share the same collection file.
        defaultFontMap.put(AppConfig.localeJapanese, "NotoSansCJK-Regular.ttc");
        defaultFontMap.put(AppConfig.localeKorean, "NotoSansCJK-Regular.ttc");
        defaultFontMap.put(AppConfig.localeChinese, "NotoSansCJK-Regular.ttc");
        defaultFontMap.put(AppConfig.localeTaiwan, "NotoSansCJK-Regular.ttc");
        defaultFontMap.put(AppConfig.localeChinaCn, "NotoSansCJK-Regular.ttc");
        defaultFontMap.put(AppConfig.localeArabic, "NotoNaskhArabic-Regular.ttf");
        defaultFontMap.put(AppConfig.localeThai, "NotoSansThai-Regular.ttf");
        defaultFontMap.put(AppConfig.scriptHebrew, "NotoSansHebrew-Regular.ttf");
        defaultFontMap.put(AppConfig.localeHindi, "NotoSansDevanagari-Regular.otf");
        defaultFontMap.put(AppConfig.scriptKhmer, "NotoSerifKhmer-Regular.otf");

        // Latin, Cyrillic, Greek and Vietnamese locales all use the Roboto file.
        String latin = defaultFontFile;
        defaultFontMap.put(AppConfig.localeEnglish, latin);
        defaultFontMap.put(AppConfig.localeFrench, latin);
        defaultFontMap.put(AppConfig.localeGerman, latin);
        defaultFontMap.put(AppConfig.localeRussian, latin);
        defaultFontMap.put(AppConfig.localeItalian, latin);
        defaultFontMap.put(AppConfig.localePolish, latin);
        defaultFontMap.put(AppConfig.localeTurkish, latin);
        defaultFontMap.put(AppConfig.localeDanish, latin);
        defaultFontMap.put(AppConfig.localePortugueseBr, latin);
        defaultFontMap.put(AppConfig.localeSpanish, latin);
        defaultFontMap.put(AppConfig.localeCzech, latin);
        defaultFontMap.put(AppConfig.localeSlovak, latin);
        defaultFontMap.put(AppConfig.localeDutch, latin);
        defaultFontMap.put(AppConfig.localeGreek, latin);
        defaultFontMap.put(AppConfig.localeHungarian, latin);
        defaultFontMap.put(AppConfig.localeRomanian, latin);
        defaultFontMap.put(AppConfig.localeSerbian, latin);
        defaultFontMap.put(AppConfig.localeMalay, latin);
        defaultFontMap.put(AppConfig.localeBulgarian, latin);
        defaultFontMap.put(AppConfig.localeCroatian, latin);
        defaultFontMap.put("sl", latin);
        defaultFontMap.put("lt", latin);
        defaultFontMap.put("lv", latin);
        defaultFontMap.put("et", latin);
        defaultFontMap.put("vi", latin);
        defaultFontMap.put("ms", latin);
        defaultFontMap.put("uk", latin);
        defaultFontMap.put("sv", latin);
        defaultFontMap.put("no", latin);
        defaultFontMap.put("fi", latin);

        defaultFontMap.put(AppConfig.scriptArmenian, "NotoSansArmenian-Regular.otf");
        defaultFontMap.put(AppConfig.scriptKannada, "NotoSansKannadaUI-VF.ttf");
        defaultFontMap.put(AppConfig.scriptSymbol, "NotoSansSymbols-Regular-Subsetted.ttf");
        defaultFontMap.put(AppConfig.localeIndonesian, "Roboto-Regular.ttf");
        defaultFontMap.put(AppConfig.scriptBengali, "NotoSansBengali-Regular.otf");
        defaultFontMap.put(AppConfig.scriptGujarati, "NotoSansGujarati-Regular.ttf");
        defaultFontMap.put(AppConfig.scriptTamil, "NotoSansTamil-Regular.ttf");
        defaultFontMap.put(AppConfig.scriptTelugu, "NotoSansTelugu-Regular.ttf");
        defaultFontMap.put(AppConfig.scriptMalayalam, "NotoSansMalayalam-Regular.otf");
    }

    /**
     * Replaces useFontMap with the stored JSON. An empty stored string or a parse failure keeps
     * the current map, and a null parse result becomes an empty map.
     */
    public static void loadUseFontMap() {
        String stored = AppConfig.settingsStore.getString("UseFontKey", "");
        if (!TextUtils.isEmpty(stored)) {
            try {
                useFontMap = AppConfig.gson.fromJson(stored, new TypeToken<HashMap<String, String>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (useFontMap == null) {
            useFontMap = new HashMap<>();
        }
    }

    /**
     * Writes both maps under the keys that getLocalFontName and loadUseFontMap read back.
     */
    public static void saveFontMaps() {
        String json1 = AppConfig.gson.toJson(localFontMap);
        AppConfig.settingsStore.putString("LocalFontKey", json1);
        String json2 = AppConfig.gson.toJson(useFontMap);
        AppConfig.settingsStore.putString("UseFontKey", json2);
    }

    public static boolean isArabicScript(Character.UnicodeScript script) {
        return script == Character.UnicodeScript.ARABIC;
    }

    public static boolean isHanScript(Character.UnicodeScript script) {
        return script == Character.UnicodeScript.HAN;
    }

    public static boolean isHebrewScript(Character.UnicodeScript script) {
        return script == Character.UnicodeScript.HEBREW;
    }

    public static boolean isDevanagariScript(Character.UnicodeScript script) {
        return script == Character.UnicodeScript.DEVANAGARI;
    }

    /**
     * Both kana scripts count, so Japanese text joins the CJK branch in resolveFontForScript.
     */
    public static boolean isKanaScript(Character.UnicodeScript script) {
        return script == Character.UnicodeScript.HIRAGANA || script == Character.UnicodeScript.KATAKANA;
    }

    public static boolean isKhmerScript(Character.UnicodeScript script) {
        return script == Character.UnicodeScript.KHMER;
    }

    public static boolean isHangulScript(Character.UnicodeScript script) {
        return script == Character.UnicodeScript.HANGUL;
    }

    public static boolean isThaiScript(Character.UnicodeScript script) {
        return script == Character.UnicodeScript.THAI;
    }
}
