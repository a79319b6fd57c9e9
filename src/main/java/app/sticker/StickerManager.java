/*
 * Holds the sticker groups offered to the user in a static list and answers per-group questions
 * about ads, downloads, pro locking and saved order. loadItems builds the list from two fixed
 * entries, groups named in a comma-separated preference string, an optional setting entry,
 * recommendations not yet present and giphyBean. getItems loads the list lazily. insertSticker,
 * addSticker, getCount and isSettingLast never create it, so loadItems or getItems must run first.
 */
package app.sticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerSingleBean;

import app.core.DrawableIds;
import app.base.BaseActivity;
import app.billing2.SubscriptionStore;
import app.download.DownBean;
import app.download.FileDownloader;
import app.util3.AppConfig;
import app.util3.SortPrefs;
import app.logging.Logger;

public class StickerManager {
    public static ArrayList<BannerRes> items;
    public static int listVersion = 1;

    public static void clearItems() {
        if (items != null)
            items.clear();
        // Nulling after clearing makes the next getItems rebuild the list instead of returning an
        // empty one.
        items = null;
    }

    /**
     * items must already exist, and index must lie within 0..size.
     */
    public static void insertSticker(int index, NewBannerBean createWBRes) {
        items.add(index, createBannerRes(AppConfig.appContext, "", "", createWBRes));
    }

    public static void addSticker(NewBannerBean createWBRes) {
        // Throws NullPointerException while items is null, and the same holds for getCount.
        items.add(createBannerRes(AppConfig.appContext, "", "", createWBRes));
    }

    /**
     * 获取到表情的数量
     */
    public static int getCount() {
        return items.size();
    }

    public static List<BannerRes> getItems() {
        if (items == null) {
            loadItems();
        }
        return items;
    }

    public static boolean isFirstRun(String key) {
        // The key names both the preferences file and the boolean inside it; a missing value reads
        // as true until clearFirstRun stores false.
        SharedPreferences preferences = AppConfig.appContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, true);
    }

    public static void loadItems() {
        // Replaces any existing list, discarding entries inserted since the last load.
        items = new ArrayList();


        NewBannerBean def = new NewBannerBean();
        def.setGroup("sticker");
        def.setOnly("self_sticker");
        def.setLocal(true);
        def.setBgIcon(DrawableIds.selfStickerIcon);
        // After this entry and the next, index 0 is self_sticker and index 1 is foto, and every
        // later insert in loadItems uses index 2 to keep them first.
        addSticker(def);

        NewBannerBean def1 = new NewBannerBean();
        def1.setGroup("playSticker");
        def1.setOnly("foto");
        def1.setLocal(true);
        def1.setNumber(68);
        def1.setOnline(true);
        def1.setGif(true);
        def1.setJiange(100);
        def1.setSingleSticker(true);
        // 68 is also the length of the table in buildSingleStickers, so a larger number would
        // throw there.
        def1.setStickerSingleBeans(buildSingleStickers(def1.getNumber()));
        def1.setImgType(".webp");
        def1.setBgIcon(DrawableIds.fotoStickerIcon);
        def1.initLanguage(BaseActivity.languageMaps);
        addSticker(def1);

        String sortString = (String) SortPrefs.getPref(AppConfig.appContext, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, "");

        //去重
        String[] nameArray = sortString.split(",");
        List<String> nameList = new ArrayList<>();
        // Duplicate ids are dropped in first-seen order, so an id repeated in the string is not
        // inserted twice.
        for (String n : nameArray) {
            if (!nameList.contains(n)) {
                nameList.add(n);
            }
        }

        //按保存的名称插入对应贴纸
        for (String one : nameList) {
            for (int i = 0; i < BaseActivity.stickerBeans.size(); i++) {
                if (BaseActivity.stickerBeans.get(i).getOnly().equals(one)) {
                    insertSticker(2, BaseActivity.stickerBeans.get(i));
                }
            }
        }

        boolean isShowSetting = true;
        // At this point only the fixed pair and the saved groups exist, so the setting entry
        // appears only when six or more saved groups were inserted.
        if (items.size() <= 7) {
            isShowSetting = false;
        }


        if (isShowSetting) {
            NewBannerBean settingBean = new NewBannerBean();
            settingBean.setGroup("sticker");
            settingBean.setOnly("setting");
            settingBean.setBgIcon(DrawableIds.settingIcon);
            // Appended at the end. The later inserts all go to index 2, so setting stays last,
            // which is what isSettingLast tests.
            addSticker(settingBean);
        }

        if (BaseActivity.recommendSticker != null && BaseActivity.recommendSticker.size() > 0){
            for (int i = 0; i < BaseActivity.recommendSticker.size(); i++) {
                NewBannerBean recommendBean =BaseActivity.recommendSticker.get(i);
                if (TextUtils.isEmpty(recommendBean.getOnly())){
                    continue;
                }
                boolean isInsertRecommend = true;
                // A recommendation whose id is already in the list is skipped, including one added
                // earlier in this loop.
                for (int j = 0; j < items.size(); j++) {
                    BannerRes bannerRes = items.get(j);
                    if (bannerRes.getBanner().getOnly().equals(recommendBean.getOnly())){
                        isInsertRecommend = false;
                        break;
                    }
                }
                if (isInsertRecommend){
                    insertSticker(2,recommendBean);
                }
            }
        }

        // giphyBean must be non-null. Inserted last at index 2, it comes right after the fixed
        // pair.
        if (!TextUtils.isEmpty(BaseActivity.giphyBean.getOnly())){
            insertSticker(2,BaseActivity.giphyBean);
        }

    }

    /**
     * Both the image and the icon use the icon argument and the type ASSERT. Callers here pass
     * empty text and icon, so the bean alone describes the entry.
     */
    public static BannerRes createBannerRes(Context context, String text,
                                             String icon, NewBannerBean bean) {
        BannerRes res = new BannerRes();
        res.setContext(context);
        res.setImageType(Res.ResType.ASSERT);
        res.setIconType(Res.ResType.ASSERT);
        res.setImageFileName(icon);
        res.setIconFileName(icon);
        res.setName(text);
        res.setBanner(bean);
        return res;
    }

    /**
     * Builds number entries with positions from 1 and sizes taken in order from the 68-value
     * table, each with time 100 and the webp suffix as its type. A number above 68 throws
     * IndexOutOfBoundsException, and zero gives an empty list.
     */
    public static List<StickerSingleBean> buildSingleStickers(int number) {
        List<StickerSingleBean> list = new ArrayList<StickerSingleBean>();

        List<Integer> sizes = new ArrayList<Integer>();
        sizes.add(6);
        sizes.add(3);
        sizes.add(13);
        sizes.add(12);
        sizes.add(7);
        sizes.add(12);
        sizes.add(5);
        sizes.add(13);
        sizes.add(4);
        sizes.add(3);
        sizes.add(5);
        sizes.add(9);
        sizes.add(11);
        sizes.add(15);
        sizes.add(6);
        sizes.add(5);
        sizes.add(12);
        sizes.add(5);
        sizes.add(9);
        sizes.add(20);
        sizes.add(8);
        sizes.add(5);
        sizes.add(17);
        sizes.add(11);
        sizes.add(4);
        sizes.add(8);
        sizes.add(10);
        sizes.add(5);
        sizes.add(19);
        sizes.add(3);
        sizes.add(6);
        sizes.add(5);
        sizes.add(14);
        sizes.add(6);
        sizes.add(11);
        sizes.add(15);
        sizes.add(5);
        sizes.add(6);
        sizes.add(20);
        sizes.add(10);
        sizes.add(16);
        sizes.add(6);
        sizes.add(3);
        sizes.add(13);
        sizes.add(9);
        sizes.add(10);
        sizes.add(11);
        sizes.add(8);
        sizes.add(25);
        sizes.add(10);
        sizes.add(3);
        sizes.add(4);
        sizes.add(21);
        sizes.add(7);
        sizes.add(10);
        sizes.add(15);
        sizes.add(11);
        sizes.add(7);
        sizes.add(20);
        sizes.add(11);
        sizes.add(5);
        sizes.add(17);
        sizes.add(8);
        sizes.add(16);
        sizes.add(6);
        sizes.add(12);
        sizes.add(17);
        sizes.add(4);


        for (int i = 0; i < number; i++) {
            StickerSingleBean ss = new StickerSingleBean();
            // Positions are 1-based while the table is read 0-based, so position 1 gets the first
            // value, 6.
            ss.setPos(i + 1);
            ss.setSize(sizes.get(i));
            ss.setTime(100);
            ss.setType(DownBean.webpSuffix);

            list.add(ss);
        }

        return list;
    }


    /**
     * Returns false when the bean's id exactly matches one of the saved ids, and true otherwise,
     * including when nothing is saved.
     */
    public static boolean isNotDismissed(NewBannerBean bean) {
        String sortString = (String) SortPrefs.getPref(AppConfig.appContext, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, "");
        if(!TextUtils.isEmpty(sortString)){
            String[] nameArray = sortString.split(",");
            for (int i = 0; i < nameArray.length; i++) {
                if(nameArray[i].equals(bean.getOnly())){
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * True when the last entry's id is setting. An empty list makes get(-1) throw.
     */
    public static boolean isSettingLast() {
        boolean isSettingLast = false;
        int length = items.size();
        BannerRes res = items.get(length - 1);
        if (res.getBanner().getOnly().equals("setting"))
            isSettingLast = true;
        return isSettingLast;
    }


    /**
     * Later isFirstRun calls with the same key return false. commit writes synchronously, and the
     * method returns false in every case.
     */
    public static boolean clearFirstRun(String key) {
        SharedPreferences preferences = AppConfig.appContext.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, false);
        editor.commit();
        return false;
    }

    /**
     * An ad is due only for an ad-flagged bean, with no valid entitlement, while the upper-cased
     * id is still on first run. clearFirstRun must receive that upper-cased id to stop it.
     */
    public static boolean shouldShowAd(NewBannerBean bean) {
        if (!bean.isAd()) {
            return false;
        } else if (SubscriptionStore.hasValidEntitlement(AppConfig.appContext)) {
            return false;
        } else if (!isFirstRun(bean.getOnly().toUpperCase())) {
            return false;
        }
        return true;
    }

    public static boolean isNotDownloaded(NewBannerBean bean) {
        // For id abc this checks for stickers/abc/abc.zip under the storage path and the download
        // root.
        return !new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "stickers/" + bean.getOnly() + "/" + bean.getOnly() + ".zip").exists();
    }

    public static boolean isProLocked(NewBannerBean bean) {
        return bean.isPro() && !SubscriptionStore.hasValidEntitlement(AppConfig.appContext);
    }


    /**
     * Moves the bean's id to the end of the saved string, dropping earlier copies, with each id
     * followed by a comma. Saved "a,b," with id a becomes "b,a,", and loadItems then shows a
     * before b.
     */
    public static void saveHidden(NewBannerBean bean) {
        //把该贴纸名称追加到排序记录末尾
        String sortString = (String) SortPrefs.getPref(AppConfig.appContext, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, "");
        if (!TextUtils.isEmpty(sortString)) {
            String[] hiddenList = sortString.split(",");
            sortString = "";
            for (int i = 0; i < hiddenList.length; i++) {
                if (!hiddenList[i].equals(bean.getOnly())) {
                    sortString = sortString + hiddenList[i] + ",";
                }
            }
            sortString = sortString + bean.getOnly() + ",";
        } else {
            sortString = sortString + bean.getOnly() + ",";
        }

        Logger.log("param = "+sortString);
        SortPrefs.putPref(AppConfig.appContext, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, sortString);
    }
}
