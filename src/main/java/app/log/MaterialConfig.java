/*
 * Keeps downloadable material data in step with a remote version list and loads fonts, languages,
 * stickers and sort settings into static fields on BaseActivity. init makes sure filesDir/json
 * exists and calls fetchConfig, which picks the test or normal list by the "Developers" setting
 * and passes it to loadRemoteConfig. Each matching list entry goes to applyConfig. applyConfig
 * compares versions kept in the "material_version" preference, then either downloads a new package
 * or posts a "perload" EventBus map. The load methods read filesDir/json/<name>.json when it
 * exists, else the bundled asset under json/shop, and parse it with Gson.
 */
package app.log;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ConfigVersionBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.LanguageBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.base.BaseActivity;
import app.download.DownBean;
import app.download.FileDownloader;
import app.resource.icon.IconResource;
import app.util3.AppConfig;
import app.util3.SortPrefs;

import app.logging.Logger;

public class MaterialConfig {
    /**
     * Material version bundled with the app. It is the fallback when reading the stored
     * "material_version" preference, and a remote version must exceed it to trigger a download.
     */
    public static int localVersion = 170;

    /**
     * Set by fetchConfig from the "Developers" setting. It selects the test list and "testPlay"
     * entries, and makes applyConfig download whatever the versions are.
     */
    public static boolean developerMode = false;

    /** The server of the version lists; tests point it at a server on this machine. */
    public static String configServer = "https://config.example";

    // Compares the remote material version with the stored one and either refreshes local data or downloads the new package
    private static void applyConfig(JSONObject jSONObject, Context context) throws JSONException {
        // getInt and getString throw JSONException when a key is missing. That exception reaches
        // loadRemoteConfig's catch, which then skips the remaining entries.
        final int remoteVersion = jSONObject.getInt("version");
        final String downName = jSONObject.getString("down_name");
        Logger.log("Json信息 " + remoteVersion + "，" + downName);
        // Read with localVersion as the fallback argument, so a fresh install compares against the
        // bundled version.
        int storedVersion = ((Integer) SortPrefs.getPref(AppConfig.appContext, "material_version", "material_version", localVersion)).intValue();
        StringBuilder sb = new StringBuilder();
        sb.append("远程版本 ");
        sb.append(remoteVersion);
        sb.append("");
        sb.append(",最高版本 ");
        sb.append(storedVersion);
        sb.append("");
        sb.append(",本地版本 ");
        sb.append(localVersion);
        sb.append("");
        sb.append(",下载的名字 ");
        sb.append(downName);
        Logger.log(sb.toString());
        // Developer mode always downloads. Otherwise a download happens only when the remote
        // version is higher than both the stored and the bundled one, e.g. remote 171 against 170.
        if ((remoteVersion <= Math.max(storedVersion, localVersion)) && !isDeveloperMode()) {
            // The bundled version is newer than the stored one, so the filesDir/json path is
            // passed to AppConfig.deleteDirectory before the reload event is posted.
            if (localVersion > storedVersion) {
                AppConfig.deleteDirectory(new File(AppConfig.appContext.getFilesDir() + "/json"));
                // Storing the bundled version makes later calls with the same remote version fall
                // into the branch below instead.
                SortPrefs.putPref(AppConfig.appContext, "material_version", "material_version", localVersion);
                HashMap hashMap = new HashMap();
                hashMap.put("type", "perload");
                EventBus.getDefault().post(hashMap);
            } else if (AppConfig.settingsStore.getBoolean("perload", true)) {
                // Reached when nothing is newer. The reload event is posted only while "perload"
                // is still true, its default, and the setting is then cleared, so later calls post
                // nothing here.
                HashMap hashMap = new HashMap();
                hashMap.put("type", "perload");
                EventBus.getDefault().post(hashMap);
                AppConfig.settingsStore.putBoolean("perload", false);
            }
        } else {
            // In developer mode, or when the remote version is newer, the package named by
            // down_name is fetched through FileDownloader.
            FileDownloader downloader = FileDownloader.create(context);
            downloader.setDownloadListener(new DownloadListenerAdapter() {
                @Override
                public void onDownloaded(DownBean downBean) {
                    try {
                        Logger.log("解析新版下载完成");
                        AppConfig.settingsStore.putBoolean(AppConfig.templateClickKey, true);
                        // The stored version is raised only in this listener. Until onDownloaded
                        // runs, the old value stays and the next check again finds the remote
                        // version newer. Any exception here is printed and swallowed.
                        SortPrefs.putPref(AppConfig.appContext, "material_version", "material_version", remoteVersion);
                        HashMap hashMap = new HashMap();
                        hashMap.put("type", "perload");
                        EventBus.getDefault().post(hashMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            downloader.downloadLocal(downName);
        }
    }

    /**
     * Adds 10000 to the stored version, e.g. stored 170 gives 10170. Any exception, such as a
     * stored value that is not an Integer, returns 0.
     */
    public static int getMaterialVersionCode() {
        try {
            return 10000 + ((Integer) SortPrefs.getPref(AppConfig.appContext, "material_version", "material_version", localVersion)).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * True when the stored version differs from the bundled one, e.g. 171 after a download against
     * 170. Returns false on any exception.
     */
    public static boolean hasMaterialVersionChanged() {
        try {
            int storedVersion = ((Integer) SortPrefs.getPref(AppConfig.appContext, "material_version", "material_version", localVersion)).intValue();
            return storedVersion != localVersion;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public static boolean isDeveloperMode() {
        return developerMode;
    }

    /**
     * A null or empty url does nothing. Otherwise the body is parsed as a JSON array, and every
     * exception, including a body that is not an array, is printed and ends processing.
     */
    public static void loadRemoteConfig(final Context context, String url) {
        Logger.d("下载", "远程配置路径 " + url);
        if (!TextUtils.isEmpty(url)) {
            UrlFetcher.fetch(url, new okhttp3.Callback() {
                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    try {
                        String body = response.body().string();
                        Logger.d("下载", "远程配置解析String " + body);
                        JSONArray jSONArray = new JSONArray(body);
                        // Entries are handled in array order. Several matching entries each call
                        // applyConfig, and the last one's stored version stands.
                        for (int i = 0; i < jSONArray.length(); i++) {
                            JSONObject jSONObject = jSONArray.getJSONObject(i);
                            String type = jSONObject.getString("type");
                            // In developer mode only "testPlay" entries apply, otherwise only
                            // "play" entries; other types are ignored.
                            if (isDeveloperMode()) {
                                if ("testPlay".equals(type)) {
                                    Logger.log("远程配置商店测试版");
                                    applyConfig(jSONObject, context);
                                }
                            } else if ("play".equals(type)) {
                                Logger.log("远程配置商店正式版");
                                applyConfig(jSONObject, context);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A transport failure is dropped: no retry, event or version change follows.
                @Override
                public void onFailure(okhttp3.Call call, IOException iOException) {
                }
            });
        }
    }
    /**
     * developerMode is reset before being set, so it always mirrors the current setting when
     * applyConfig later reads it.
     */
    public static void fetchConfig(Context context) {
        String url;
        boolean developers = AppConfig.settingsStore.getBoolean("Developers", false);
        developerMode = false;
        if (developers) {
            developerMode = true;
            url = configServer + "/version/version_playnew_test.json";
        } else {
            url = configServer + "/version/version6.json";
        }
        loadRemoteConfig(context, url);
    }

    /**
     * Creates filesDir/json first, so the folder the load methods look in exists, then starts the
     * remote check.
     */
    public static void init(Context context) {
        try {
            File file = new File(AppConfig.appContext.getFilesDir() + "/json/");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetchConfig(context);
    }

    /**
     * Returns at once when fontBeans already has entries, so the list is filled once per process.
     * A font whose country list contains the lowercased themeName goes to the front, so matches
     * end up in reverse file order, e.g. matches A then B give B, A, then the others.
     */
    public static void loadFonts() {
        String json;
        NewBannerBean newBannerBean;
        try {
            if (BaseActivity.fontBeans.size() != 0) {
                return;
            }
            try {
                json = AppConfig.appContext.getFilesDir().toString() + "/json/font.json";
                if (new File(json).exists()) {
                    json = readFile(json);
                } else {
                    json = AppConfig.readAssetText("json/shop/font.json");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Gson gson = new Gson();
            try {
                Iterator it = ((List) gson.fromJson(json, new TypeToken<List<NewBannerBean>>() {
                }.getType())).iterator();
                while (it.hasNext()) {
                    newBannerBean = (NewBannerBean) it.next();
                    newBannerBean.initBanner(newBannerBean.getGroup());
                    newBannerBean.initLayoutBanner();
                    newBannerBean.initLayoutBg();
                    newBannerBean.initSample(newBannerBean.getGroup());
                    newBannerBean.initEffect(newBannerBean.getGroup());
                    if (newBannerBean.getCountry().contains(AppConfig.themeName.toLowerCase())) {
                        BaseActivity.fontBeans.add(0, newBannerBean);
                    } else {
                        BaseActivity.fontBeans.add(newBannerBean);
                    }
                    for (NewBannerBean next : newBannerBean.getBeans()) {
                        // The key is the "only" name without its last extension, e.g. "abc.ttf"
                        // gives "abc". A name with no dot makes substring throw, and the outer
                        // catch then stops the remaining fonts.
                        BaseActivity.fontMaps.put(next.getOnly().substring(0, next.getOnly().lastIndexOf(".")), next.getSample());
                    }
                }
            } catch (JsonSyntaxException e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Stored versions up to 109 read language1.json, e.g. 105, while later ones such as 170 read
     * language.json. If the chosen file is absent, the bundled language.json asset is used
     * instead.
     */
    public static void loadLanguages() {
        String json;
        int storedVersion;
        try {
            if (BaseActivity.languageMaps.size() != 0) {
                return;
            }
            try {
                storedVersion = ((Integer) SortPrefs.getPref(AppConfig.appContext, "material_version", "material_version", localVersion)).intValue();
                json = AppConfig.appContext.getFilesDir().toString() + "/json/language.json";
                if (storedVersion <= 109) {
                    json = AppConfig.appContext.getFilesDir().toString() + "/json/language1.json";
                }
                if (new File(json).exists()) {
                    json = readFile(json);
                } else {
                    json = AppConfig.readAssetText("json/shop/language.json");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            List list = new Gson().fromJson(json, new TypeToken<List<LanguageBean>>() {
            }.getType());
            // A new map replaces the old one, and for a duplicate key the later entry wins. A
            // parse failure leaves an empty map in the catch below, so the size check lets a later
            // call try again.
            BaseActivity.languageMaps = new HashMap();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                LanguageBean languageBean = (LanguageBean) it.next();
                BaseActivity.languageMaps.put(languageBean.getKey(), languageBean);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            BaseActivity.languageMaps = new HashMap();
        }
    }

    /**
     * Unlike the font and language loaders, it has no check for an already filled list, so each
     * call appends to stickerBeans and recommendSticker. Versions up to 109 read material1.json.
     */
    public static void loadMaterials() {
        String json;
        try {
            Logger.log("远程更新贴纸");
            int storedVersion = ((Integer) SortPrefs.getPref(AppConfig.appContext, "material_version", "material_version", localVersion)).intValue();
            String path = AppConfig.appContext.getFilesDir().toString() + "/json/material.json";
            if (storedVersion <= 109) {
                path = AppConfig.appContext.getFilesDir().toString() + "/json/material1.json";
            }
            json = new File(path).exists() ? readFile(path) : AppConfig.readAssetText("json/shop/material.json");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Gson gson = new Gson();
        try {
            List<NewBannerBean> list = gson.fromJson(json, new TypeToken<List<NewBannerBean>>() {
            }.getType());
            List promoted = new ArrayList();
            for (NewBannerBean newBannerBean : list) {
                // Only "playSticker" entries or entries flagged isFotoplay are kept. Within those,
                // the "giphy" group becomes BaseActivity.giphyBean, and a later giphy entry
                // replaces an earlier one.
                if (newBannerBean.getGroup().equals("playSticker") || newBannerBean.isFotoplay()) {
                    if (!newBannerBean.getGroup().equals("giphy")) {
                        // Uses the sort chosen by loadSortConfig, so that should run first. A null
                        // configVersionBeans throws here, and the outer catch replaces
                        // stickerBeans with an empty list.
                        int sort = BaseActivity.configVersionBeans.getSort();
                        newBannerBean.initBanner(newBannerBean.getGroup());
                        newBannerBean.initLayoutBanner();
                        // stickers tagged with a sort value above 100 are moved to the front
                        if ((sort > 100) & (newBannerBean.getTag() == sort)) {
                            promoted.add(newBannerBean);
                        } else {
                            BaseActivity.stickerBeans.add(newBannerBean);
                        }
                        if (newBannerBean.getRecommend() > 0) {
                            BaseActivity.recommendSticker.add(newBannerBean);
                        }
                    } else {
                        newBannerBean.initLayoutBanner();
                        // Every "giphy_" occurrence is removed, e.g. "giphy_cats" gives "cats".
                        newBannerBean.setEn(newBannerBean.getOnly().replaceAll("giphy_", ""));
                        BaseActivity.giphyBean = newBannerBean;
                    }
                }
            }
            // Promoted stickers keep their file order at the front, e.g. sort 120 with tag 120 on
            // items 3 and 7 gives 3, 7, then the rest.
            BaseActivity.stickerBeans.addAll(0, promoted);
            try {
                List icons = new ArrayList();
                if (BaseActivity.stickerBeans.size() >= 12) {
                    for (int i = 0; i < 12; i++) {
                        NewBannerBean sticker = BaseActivity.stickerBeans.get(i);
                        icons.add(new IconResource(sticker.getNewBannerOnline(), sticker.getNewBannerOnline()));
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            BaseActivity.stickerBeans = new ArrayList();
        }
    }

    /**
     * Works like loadFonts but fills OutfontBeans and always uses "banner_out" for the banner. It
     * writes into the same fontMaps, so a key present in both files keeps the value from whichever
     * loader ran last.
     */
    public static void loadOutFonts() {
        String json;
        NewBannerBean fontBean;
        try {
            if (BaseActivity.OutfontBeans.size() != 0) {
                return;
            }
            try {
                json = AppConfig.appContext.getFilesDir().toString() + "/json/font_out.json";
                if (new File(json).exists()) {
                    json = readFile(json);
                } else {
                    json = AppConfig.readAssetText("json/shop/font_out.json");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Gson gson = new Gson();
            try {
                Iterator it = ((List) gson.fromJson(json, new TypeToken<List<NewBannerBean>>() {
                }.getType())).iterator();
                while (it.hasNext()) {
                    fontBean = (NewBannerBean) it.next();
                    fontBean.initBanner("banner_out");
                    fontBean.initLayoutBanner();
                    fontBean.initLayoutBg();
                    fontBean.initSample(fontBean.getGroup());
                    fontBean.initEffect(fontBean.getGroup());
                    if (fontBean.getCountry().contains(AppConfig.themeName.toLowerCase())) {
                        BaseActivity.OutfontBeans.add(0, fontBean);
                    } else {
                        BaseActivity.OutfontBeans.add(fontBean);
                    }
                    for (NewBannerBean newBannerBean : fontBean.getBeans()) {
                        BaseActivity.fontMaps.put(newBannerBean.getOnly().substring(0, newBannerBean.getOnly().lastIndexOf(".")), newBannerBean.getSample());
                    }
                }
            } catch (JsonSyntaxException e2) {
                e2.printStackTrace();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Needs an existing configVersionBeans, since it replaces that bean or, on a syntax error,
     * edits it. The first entry whose lowercased countriesCode contains the lowercased themeName
     * wins, e.g. themeName "BR" matches "us,br".
     */
    public static void loadSortConfig() {
        String json;
        List list;
        try {
            if (BaseActivity.configVersionBeans == null) {
                return;
            }
            try {
                json = AppConfig.appContext.getFilesDir().toString() + "/json/sort.json";
                if (new File(json).exists()) {
                    json = readFile(json);
                } else {
                    json = AppConfig.readAssetText("json/shop/sort.json");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Gson gson = new Gson();
            try {
                list = gson.fromJson(json, new TypeToken<List<ConfigVersionBean>>() {
                }.getType());
                BaseActivity.configVersionBeans.isEffectNew();
                getMaterialVersionCode();
                boolean matched = false;
                int i = 0;
                // a config for the current country wins, otherwise the first "all" entry is used
                while (true) {
                    if (i >= list.size()) {
                        break;
                    } else if (((ConfigVersionBean) list.get(i)).getCountriesCode().toLowerCase().contains(AppConfig.themeName.toLowerCase())) {
                        BaseActivity.configVersionBeans = (ConfigVersionBean) list.get(i);
                        matched = true;
                        break;
                    } else {
                        i++;
                    }
                }
                // Without a country match, the first entry coded exactly "all" is taken. If none
                // exists, the previous bean stays.
                if (!matched) {
                    for (int j = 0; j < list.size(); j++) {
                        if (((ConfigVersionBean) list.get(j)).getCountriesCode().toLowerCase(Locale.ROOT).equals("all")) {
                            BaseActivity.configVersionBeans = (ConfigVersionBean) list.get(j);
                            break;
                        }
                    }
                }
            } catch (JsonSyntaxException e2) {
                // The fallback sort of 100 is not above 100, so loadMaterials promotes no stickers
                // with it.
                e2.printStackTrace();
                BaseActivity.configVersionBeans.setSort(100);
                BaseActivity.configVersionBeans.setCountriesCode("all");
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Decodes the file as UTF-8 one character at a time. On IOException the trace is printed and
     * the text read so far is returned.
     */
    public static String readFile(String path) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                int read = bufferedReader.read();
                if (read <= -1) {
                    break;
                }
                stringBuffer.append((char) read);
            }
            bufferedReader.close();
            inputStreamReader.close();
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }
}
