/*
 * Builds and serves one shared catalog of slideshow transition entries grouped by numeric group
 * id, plus the tab list and icons a picker shows for them. loadItems must run before any lookup by
 * index: it fills each category list once and then assembles allItems, which findItem, getItemIcon
 * and the -1 case of getCategoryList read. getBannerList supplies tabs that carry the same group
 * ids getCategoryList switches on, and getItem turns a group id plus a list position into one
 * entry. Every field is static, so all callers share and can change the same lists and cached
 * drawables. Drawables load lazily through AppConfig.appContext, which must be set before the
 * first icon request.
 */
package app.media.thumb;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.util3.AppConfig;
import app.core.DrawableIds;
import app.core.StringRes;

public class TransitionCatalog {

    /**
     * Created lazily by getBannerList and null until its first call. After that it holds eleven
     * tabs in display order, and the same instance is handed to every caller.
     */
    public static ArrayList<NewBannerBean> bannerList;

    /**
     * Group 0. It is also the fallback list getCategoryList returns for any id it does not
     * recognise, such as 20 or -5, so it must exist even before loadItems runs.
     */
    public static ArrayList<TransitionInfo> basicItems = new ArrayList<>();
    /**
     * Unlike the category lists, this starts null. loadItems treats null as "not loaded" and
     * assigns the list only after every category has been filled, so a non-null value means the
     * whole catalog is ready. It holds the same TransitionInfo objects as the category lists,
     * since ArrayList.addAll adds references rather than copies.
     */
    public static ArrayList<TransitionInfo> allItems;
    /**
     * Group 8. Its length depends on AppConfig.isNotifyEnabled at the moment loadItems first runs:
     * 23 entries without the flag, 24 with it.
     */
    public static ArrayList<TransitionInfo> foldItems = new ArrayList<>();
    public static ArrayList<TransitionInfo> splitItems = new ArrayList<>();
    public static ArrayList<TransitionInfo> cameraItems = new ArrayList<>();
    public static ArrayList<TransitionInfo> item3dItems = new ArrayList<>();
    public static ArrayList<TransitionInfo> markItems = new ArrayList<>();
    public static ArrayList<TransitionInfo> lightItems = new ArrayList<>();
    public static ArrayList<TransitionInfo> wipeItems = new ArrayList<>();
    public static ArrayList<TransitionInfo> cartoonItems = new ArrayList<>();
    public static ArrayList<TransitionInfo> flyItems = new ArrayList<>();
    public static ArrayList<TransitionInfo> effectItems = new ArrayList<>();
    /**
     * Groups 11 to 19 each get their own list that getCategoryList can return. loadItems adds
     * nothing to them, and they are not merged into allItems.
     */
    public static ArrayList<TransitionInfo> extraItems14 = new ArrayList<>();
    public static ArrayList<TransitionInfo> extraItems15 = new ArrayList<>();
    public static ArrayList<TransitionInfo> extraItems11 = new ArrayList<>();
    public static ArrayList<TransitionInfo> extraItems12 = new ArrayList<>();
    public static ArrayList<TransitionInfo> extraItems13 = new ArrayList<>();
    public static ArrayList<TransitionInfo> extraItems16 = new ArrayList<>();
    public static ArrayList<TransitionInfo> extraItems17 = new ArrayList<>();
    public static ArrayList<TransitionInfo> extraItems18 = new ArrayList<>();
    public static ArrayList<TransitionInfo> extraItems19 = new ArrayList<>();

    /**
     * Lists the group ids in the same sequence as the tabs getBannerList builds: 10, 9, 0, 8, 3,
     * 1, 2, 4, 5, 6, 7. If a tab is added or moved, this array no longer matches unless it is
     * changed too.
     */
    public static int[] sortOrder = new int[]{10, 9, 0, 8, 3, 1, 2, 4, 5, 6, 7};

    /**
     * Cached "none" drawable for getItemIcon(-1). It stays null until the first such call.
     */
    public static Drawable emptyIcon;

    /**
     * Cached by getDefaultIcon and shared by all callers.
     */
    public static Drawable defaultIcon;

    /**
     * The drawable is loaded once from AppConfig.appContext and then shared by every caller.
     * appContext must be set before the first call.
     */
    public static Drawable getDefaultIcon() {
        if (TransitionCatalog.defaultIcon == null) {
            // effectIcon is the same drawable id that every effect entry and the first basic entry
            // pass as their icon.
            TransitionCatalog.defaultIcon = AppConfig.appContext.getDrawable(DrawableIds.effectIcon);
        }
        return TransitionCatalog.defaultIcon;
    }

    /**
     * Here -1 means "no transition" and returns a cached placeholder, while getCategoryList reads
     * -1 as "all items"; the two meanings must not be mixed. The -1 path works before loadItems,
     * but any other value reads allItems and needs loadItems to have run. Other values are matched
     * against getIndex across allItems, and the first match in allItems order wins: fold entries
     * come first, effect entries last.
     */
    public static Drawable getItemIcon(int multiIndex) {
        if (multiIndex == -1) {
            if (TransitionCatalog.emptyIcon == null) {
                TransitionCatalog.emptyIcon = AppConfig.appContext.getDrawable(DrawableIds.noneIcon);
            }
            return TransitionCatalog.emptyIcon;
        } else {
            // Linear scan over the whole catalog, 117 entries, or 118 when the notify flag added
            // the extra fold entry. The cost is paid on every call.
            for (int i = 0; i < TransitionCatalog.allItems.size(); ++i) {
                TransitionInfo item = TransitionCatalog.allItems.get(i);
                if (item.getIndex() == multiIndex) {
                    // Returns whatever the entry's getDrawable yields. Nothing is cached at this
                    // level.
                    return item.getDrawable();
                }
            }
            // An unknown index gives null rather than the placeholder or default icon, so callers
            // must handle null.
            return null;
        }
    }

    /**
     * Builds the tab list once and then returns that same mutable list, so any change a caller
     * makes persists for later callers. Each bean's fourth argument is a group id that
     * getCategoryList maps to a list. For example, the third tab carries 0 and resolves to
     * basicItems. The tabs cover groups 0 to 10 only; groups 11 to 19 and -1 get no tab. Each tab
     * also pairs its StringRes id with a fixed label string.
     */
    public static ArrayList<NewBannerBean> getBannerList() {
        if (TransitionCatalog.bannerList == null) {
            TransitionCatalog.bannerList = new ArrayList<>();
            // The third argument is true only for the first, second and fourth tabs, which are
            // groups 10, 9 and 8. Every tab passes -1 as the second argument.
            TransitionCatalog.bannerList.add(new NewBannerBean(StringRes.effectTab, -1, true, 10, "效果"));
            TransitionCatalog.bannerList.add(new NewBannerBean(StringRes.flyInTab, -1, true, 9, "飞入"));
            TransitionCatalog.bannerList.add(new NewBannerBean(StringRes.basicTab, -1, false, 0, "基础"));
            TransitionCatalog.bannerList.add(new NewBannerBean(StringRes.foldTab, -1, true, 8, "折叠"));
            TransitionCatalog.bannerList.add(new NewBannerBean(StringRes.maskTab, -1, false, 3, "遮罩"));
            TransitionCatalog.bannerList.add(new NewBannerBean(StringRes.linearTab, -1, false, 1, "线性"));
            TransitionCatalog.bannerList.add(new NewBannerBean(StringRes.cameraMoveTab, -1, false, 2, "运镜"));
            TransitionCatalog.bannerList.add(new NewBannerBean(StringRes.lightTab, -1, false, 4, "光效"));
            TransitionCatalog.bannerList.add(new NewBannerBean(StringRes.threeDTab, -1, false, 5, "3D"));
            TransitionCatalog.bannerList.add(new NewBannerBean(StringRes.wipeTab, -1, false, 6, "擦除"));
            TransitionCatalog.bannerList.add(new NewBannerBean(StringRes.cartoonTab, -1, false, 7, "卡通"));
        }
        return TransitionCatalog.bannerList;
    }

    /**
     * Looks an entry up by the value getIndex returns, not by its position in a list. It scans
     * allItems in its assembled order, so when two entries report the same index, the one from the
     * earlier category wins. Returns null when nothing matches. It needs loadItems to have run
     * first, because it dereferences allItems directly.
     */
    public static TransitionInfo findItem(int itemIndex) {
        for (int i = 0; i < TransitionCatalog.allItems.size(); ++i) {
            TransitionInfo item = TransitionCatalog.allItems.get(i);
            if (item.getIndex() == itemIndex) {
                return item;
            }
        }
        return null;
    }

    /**
     * Example: getItem(2, 0) returns the third basic entry, the one named basic_3, and getItem(0,
     * 10) returns the first effect entry. For fold, positions from the sixteenth onward shift by
     * one depending on the notify flag at load time.
     */
    public static TransitionInfo getItem(int position, int groupId) {
        // position is a position in the category list, not the value returned by getIndex. An
        // out-of-range position throws IndexOutOfBoundsException. An unknown groupId reads from
        // basicItems because of the fallback in getCategoryList.
        return getCategoryList(groupId).get(position);
    }

    /**
     * Resolves a group id through a chain of equality checks and returns the live list, not a
     * copy, so adding to or removing from the result changes the catalog for every caller. The
     * order of the checks does not matter because each compares against a distinct constant.
     * Example: 8 passes every check, reaches the final ternary and yields foldItems, while 20
     * falls through to basicItems.
     */
    public static ArrayList<TransitionInfo> getCategoryList(int sceneId) {
        if (sceneId == 0) {
            return TransitionCatalog.basicItems;
        }
        if (sceneId == 1) {
            return TransitionCatalog.splitItems;
        }
        if (sceneId == 2) {
            return TransitionCatalog.cameraItems;
        }
        if (sceneId == 3) {
            return TransitionCatalog.markItems;
        }
        if (sceneId == 4) {
            return TransitionCatalog.lightItems;
        }
        if (sceneId == 5) {
            return TransitionCatalog.item3dItems;
        }
        if (sceneId == 6) {
            return TransitionCatalog.wipeItems;
        }
        if (sceneId == 7) {
            return TransitionCatalog.cartoonItems;
        }
        if (sceneId == 9) {
            return TransitionCatalog.flyItems;
        }
        if (sceneId == 10) {
            return TransitionCatalog.effectItems;
        }
        // -1 returns allItems, which is null until loadItems has run. Callers that iterate the
        // result before loading get null.
        if (sceneId == -1) {
            return TransitionCatalog.allItems;
        }
        if (sceneId == 14) {
            return TransitionCatalog.extraItems14;
        }
        if (sceneId == 15) {
            return TransitionCatalog.extraItems15;
        }
        if (sceneId == 11) {
            return TransitionCatalog.extraItems11;
        }
        if (sceneId == 12) {
            return TransitionCatalog.extraItems12;
        }
        if (sceneId == 13) {
            return TransitionCatalog.extraItems13;
        }
        if (sceneId == 16) {
            return TransitionCatalog.extraItems16;
        }
        if (sceneId == 17) {
            return TransitionCatalog.extraItems17;
        }
        if (sceneId == 18) {
            return TransitionCatalog.extraItems18;
        }
        if (sceneId == 19) {
            return TransitionCatalog.extraItems19;
        }
        // Group 8 is the only id resolved by this final expression. Every other unmatched value,
        // including negative ones other than -1, gets basicItems rather than an empty list.
        return sceneId == 8 ? TransitionCatalog.foldItems : TransitionCatalog.basicItems;
    }

    // Fills the category lists once; allItems stays null until then.
    public static void loadItems() {
        // The null check makes repeat calls do nothing. This matters because the category lists
        // are appended to, not replaced, so running the body twice would double every entry. In
        // each category, the order of the add calls below fixes the positions getItem uses, so
        // reordering lines changes which entry a given position selects. The first constructor
        // argument of every entry equals the group id of the list it joins.
        if (TransitionCatalog.allItems == null) {
            // fly
            TransitionCatalog.flyItems.add(new TransitionInfo(9, DrawableIds.flyInto1Icon, DrawableIds.flyInto1Preview, "fotoplay/tran/icon/4101.webp", false, 4101, "flyinto_1"));
            TransitionCatalog.flyItems.add(new TransitionInfo(9, DrawableIds.flyInto1Icon, DrawableIds.flyInto1Preview, "fotoplay/tran/icon/4102.webp", false, 4102, "flyinto_2"));
            TransitionCatalog.flyItems.add(new TransitionInfo(9, DrawableIds.flyInto3Icon, DrawableIds.flyInto3Preview, "fotoplay/tran/icon/4153.webp", true, 4153, "flyinto_3"));
            TransitionCatalog.flyItems.add(new TransitionInfo(9, DrawableIds.flyInto3Icon, DrawableIds.flyInto3Preview, "fotoplay/tran/icon/4154.webp", true, 4154, "flyinto_4"));
            TransitionCatalog.flyItems.add(new TransitionInfo(9, DrawableIds.flyInto3Icon, DrawableIds.flyInto3Preview, "fotoplay/tran/icon/4151.webp", true, 4151, "flyinto_5"));
            TransitionCatalog.flyItems.add(new TransitionInfo(9, DrawableIds.flyInto3Icon, DrawableIds.flyInto3Preview, "fotoplay/tran/icon/4152.webp", true, 4152, "flyinto_6"));
            TransitionCatalog.flyItems.add(new TransitionInfo(9, DrawableIds.flyInto3Icon, DrawableIds.flyInto3Preview, "fotoplay/tran/icon/4155.webp", true, 4155, "flyinto_7"));
            TransitionCatalog.flyItems.add(new TransitionInfo(9, DrawableIds.flyInto3Icon, DrawableIds.flyInto3Preview, "fotoplay/tran/icon/4156.webp", true, 4156, "flyinto_8"));
            TransitionCatalog.flyItems.add(new TransitionInfo(9, DrawableIds.flyInto3Icon, DrawableIds.flyInto3Preview, "fotoplay/tran/icon/4157.webp", true, 4157, "flyinto_9"));
            TransitionCatalog.flyItems.add(new TransitionInfo(9, DrawableIds.flyInto3Icon, DrawableIds.flyInto3Preview, "fotoplay/tran/icon/4158.webp", true, 4158, "flyinto_10"));
            // effect
            TransitionCatalog.effectItems.add(new TransitionInfo(10, DrawableIds.effectIcon, DrawableIds.effectPreview, "fotoplay/tran/icon/1611.webp", false, 1611, "effect_1"));
            TransitionCatalog.effectItems.add(new TransitionInfo(10, DrawableIds.effectIcon, DrawableIds.effectPreview, "fotoplay/tran/icon/1610.webp", true, 1610, "effect_1"));
            TransitionCatalog.effectItems.add(new TransitionInfo(10, DrawableIds.effectIcon, DrawableIds.effectPreview, "fotoplay/tran/icon/1614.webp", true, 1614, "effect_2"));
            TransitionCatalog.effectItems.add(new TransitionInfo(10, DrawableIds.effectIcon, DrawableIds.effectPreview, "fotoplay/tran/icon/1615.webp", true, 1615, "effect_3"));
            TransitionCatalog.effectItems.add(new TransitionInfo(10, DrawableIds.effectIcon, DrawableIds.effectPreview, "fotoplay/tran/icon/1612.webp", false, 1612, "effect_1"));
            TransitionCatalog.effectItems.add(new TransitionInfo(10, DrawableIds.effectIcon, DrawableIds.flyInto3Preview, "fotoplay/tran/icon/4159.webp", false, 4160, "effect_4"));
            TransitionCatalog.effectItems.add(new TransitionInfo(10, DrawableIds.effectIcon, DrawableIds.flyInto3Preview, "fotoplay/tran/icon/4162.webp", false, 4162, "effect_7"));
            TransitionCatalog.effectItems.add(new TransitionInfo(10, DrawableIds.effectIcon, DrawableIds.flyInto3Preview, "fotoplay/tran/icon/4161.webp", false, 4161, "effect_6"));
            TransitionCatalog.effectItems.add(new TransitionInfo(10, DrawableIds.effectIcon, DrawableIds.flyInto3Preview, "fotoplay/tran/icon/4160.webp", false, 4159, "effect_5"));
            // basic
            TransitionCatalog.basicItems.add(new TransitionInfo(0, DrawableIds.effectIcon, DrawableIds.basic4Preview, "fotoplay/tran/icon/0.webp", false, 0, "basic_4"));
            TransitionCatalog.basicItems.add(new TransitionInfo(0, DrawableIds.basic2Icon, DrawableIds.basic2Preview, "fotoplay/tran/icon/1001.webp", true, 1001, "basic_2", true));
            TransitionCatalog.basicItems.add(new TransitionInfo(0, DrawableIds.basic3Icon, DrawableIds.basic3Preview, "fotoplay/tran/icon/1006.webp", false, 1006, "basic_3"));
            TransitionCatalog.basicItems.add(new TransitionInfo(0, DrawableIds.basic1Icon, DrawableIds.basic1Preview, "fotoplay/tran/icon/1004.webp", false, 1004, "basic_1"));
            TransitionCatalog.basicItems.add(new TransitionInfo(0, DrawableIds.basic5Icon, DrawableIds.basic5Preview, "fotoplay/tran/icon/1.webp", false, 1, "basic_5"));
            TransitionCatalog.basicItems.add(new TransitionInfo(0, DrawableIds.basic6Icon, DrawableIds.basic6Preview, "fotoplay/tran/icon/2.webp", false, 2, "basic_6"));
            TransitionCatalog.basicItems.add(new TransitionInfo(0, DrawableIds.basic7Icon, DrawableIds.effectPreview, "fotoplay/tran/icon/3.webp", false, 3, "basic_7"));
            TransitionCatalog.basicItems.add(new TransitionInfo(0, DrawableIds.flyInto1Icon, DrawableIds.flyInto1Preview, "fotoplay/tran/icon/4.webp", false, 4, "basic_8"));
            TransitionCatalog.basicItems.add(new TransitionInfo(0, DrawableIds.flyInto3Icon, DrawableIds.flyInto3Preview, "fotoplay/tran/icon/5.webp", false, 5, "basic_9"));
            TransitionCatalog.basicItems.add(new TransitionInfo(0, DrawableIds.basic10Icon, DrawableIds.basic10Preview, "fotoplay/tran/icon/6.webp", false, 6, "basic_10"));
            TransitionCatalog.basicItems.add(new TransitionInfo(0, DrawableIds.basic11Icon, DrawableIds.basic11Preview, "fotoplay/tran/icon/7.webp", false, 7, "basic_11"));
            TransitionCatalog.basicItems.add(new TransitionInfo(0, DrawableIds.basic12Icon, DrawableIds.basic12Preview, "fotoplay/tran/icon/8.webp", false, 8, "basic_12"));
            // split
            TransitionCatalog.splitItems.add(new TransitionInfo(1, DrawableIds.split1Icon, DrawableIds.split1Preview, "fotoplay/tran/icon/1101.webp", false, 1101, "split_1"));
            TransitionCatalog.splitItems.add(new TransitionInfo(1, DrawableIds.split2Icon, DrawableIds.split2Preview, "fotoplay/tran/icon/1105.webp", false, 1105, "split_2"));
            TransitionCatalog.splitItems.add(new TransitionInfo(1, DrawableIds.split3Icon, DrawableIds.split3Preview, "fotoplay/tran/icon/1102.webp", true, 1102, "split_3"));
            TransitionCatalog.splitItems.add(new TransitionInfo(1, DrawableIds.split4Icon, DrawableIds.split4Preview, "fotoplay/tran/icon/1106.webp", true, 1106, "split_4"));
            TransitionCatalog.splitItems.add(new TransitionInfo(1, DrawableIds.split5Icon, DrawableIds.split5Preview, "fotoplay/tran/icon/1103.webp", true, 1103, "split_5"));
            TransitionCatalog.splitItems.add(new TransitionInfo(1, DrawableIds.split6Icon, DrawableIds.split6Preview, "fotoplay/tran/icon/1107.webp", true, 1107, "split_6"));
            TransitionCatalog.splitItems.add(new TransitionInfo(1, DrawableIds.split7Icon, DrawableIds.split7Preview, "fotoplay/tran/icon/1104.webp", true, 1104, "split_7"));
            TransitionCatalog.splitItems.add(new TransitionInfo(1, DrawableIds.split8Icon, DrawableIds.split8Preview, "fotoplay/tran/icon/1108.webp", true, 1108, "split_8"));
            TransitionCatalog.splitItems.add(new TransitionInfo(1, DrawableIds.split9Icon, DrawableIds.split9Preview, "fotoplay/tran/icon/1117.webp", true, 1117, "split_9"));
            TransitionCatalog.splitItems.add(new TransitionInfo(1, DrawableIds.split10Icon, DrawableIds.split10Preview, "fotoplay/tran/icon/1109.webp", true, 1109, "split_10"));
            TransitionCatalog.splitItems.add(new TransitionInfo(1, DrawableIds.split11Icon, DrawableIds.split11Preview, "fotoplay/tran/icon/1116.webp", true, 1116, "split_11"));
            TransitionCatalog.splitItems.add(new TransitionInfo(1, DrawableIds.split12Icon, DrawableIds.split12Preview, "fotoplay/tran/icon/1114.webp", true, 1114, "split_12"));
            TransitionCatalog.splitItems.add(new TransitionInfo(1, DrawableIds.split13Icon, DrawableIds.split13Preview, "fotoplay/tran/icon/1112.webp", true, 1112, "split_13"));
            TransitionCatalog.splitItems.add(new TransitionInfo(1, DrawableIds.split14Icon, DrawableIds.split14Preview, "fotoplay/tran/icon/1110.webp", true, 1110, "split_14"));
            // camera
            TransitionCatalog.cameraItems.add(new TransitionInfo(2, DrawableIds.camera1Icon, DrawableIds.camera1Preview, "fotoplay/tran/icon/1012.webp", false, 1012, "camera_1"));
            TransitionCatalog.cameraItems.add(new TransitionInfo(2, DrawableIds.camera2Icon, DrawableIds.camera2Preview, "fotoplay/tran/icon/1002.webp", true, 1002, "camera_2"));
            TransitionCatalog.cameraItems.add(new TransitionInfo(2, DrawableIds.camera3Icon, DrawableIds.camera3Preview, "fotoplay/tran/icon/1009.webp", true, 1009, "camera_3"));
            TransitionCatalog.cameraItems.add(new TransitionInfo(2, DrawableIds.camera4Icon, DrawableIds.camera4Preview, "fotoplay/tran/icon/1003.webp", true, 1003, "camera_4"));
            TransitionCatalog.cameraItems.add(new TransitionInfo(2, DrawableIds.camera5Icon, DrawableIds.camera5Preview, "fotoplay/tran/icon/1007.webp", true, 1007, "camera_5"));
            // mark
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.love1Icon, DrawableIds.love1Preview, "fotoplay/tran/icon/2013.webp", false, 2002, 2013, "love_1.mp4", true, "love_1"));
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.love2Icon, DrawableIds.love2Preview, "fotoplay/tran/icon/2014.webp", false, 2002, 2014, "love_2.mp4", true, "love_2"));
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.love3Icon, DrawableIds.love3Preview, "fotoplay/tran/icon/2015.webp", true, 2002, 2015, "love_3.mp4", true, "love_3"));
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.love4Icon, DrawableIds.love4Preview, "fotoplay/tran/icon/2017.webp", true, 2002, 2018, "love_4.mp4", true, "love_4"));
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.love5Icon, DrawableIds.love5Preview, "fotoplay/tran/icon/2016.webp", false, 2002, 2017, "love_5.mp4", true, "love_5"));
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.love6Icon, DrawableIds.love6Preview, "fotoplay/tran/icon/2018.webp", true, 2002, 2016, "love_6.mp4", true, "love_6"));
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.love7Icon, DrawableIds.love7Preview, "fotoplay/tran/icon/2019.webp", true, 2002, 2019, "love_7.mp4", true, "love_7"));
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.mark1Icon, DrawableIds.mark1Preview, "fotoplay/tran/icon/1220.webp", false, 1220, "mark_1"));
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.mark2Icon, DrawableIds.mark2Preview, "fotoplay/tran/icon/1215.webp", false, 1215, "mark_2"));
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.mark3Icon, DrawableIds.mark3Preview, "fotoplay/tran/icon/1209.webp", false, 1209, "mark_3"));
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.mark4Icon, DrawableIds.mark4Preview, "fotoplay/tran/icon/1218.webp", false, 1218, "mark_4"));
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.mark5Icon, DrawableIds.mark5Preview, "fotoplay/tran/icon/1201.webp", true, 1201, "mark_5"));
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.mark6Icon, DrawableIds.mark6Preview, "fotoplay/tran/icon/1222.webp", true, 1222, "mark_6"));
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.mark7Icon, DrawableIds.mark7Preview, "fotoplay/tran/icon/1219.webp", true, 1219, "mark_7"));
            TransitionCatalog.markItems.add(new TransitionInfo(3, DrawableIds.mark8Icon, DrawableIds.mark8Preview, "fotoplay/tran/icon/1221.webp", true, 1221, "mark_8"));
            // light
            TransitionCatalog.lightItems.add(new TransitionInfo(4, DrawableIds.light1Icon, DrawableIds.light1Preview, "fotoplay/tran/icon/guangxiao1.webp", false, 2001, 2001, "light1.mp4", true, "light_1"));
            TransitionCatalog.lightItems.add(new TransitionInfo(4, DrawableIds.light2Icon, DrawableIds.light2Preview, "fotoplay/tran/icon/guangxiao2.webp", false, 2001, 2002, "light2.mp4", true, "light_2"));
            TransitionCatalog.lightItems.add(new TransitionInfo(4, DrawableIds.light3Icon, DrawableIds.light3Preview, "fotoplay/tran/icon/guangxiao3.webp", true, 2001, 2003, "light3.mp4", true, "light_3"));
            TransitionCatalog.lightItems.add(new TransitionInfo(4, DrawableIds.light4Icon, DrawableIds.light4Preview, "fotoplay/tran/icon/guangxiao4.webp", true, 2001, 2004, "light4.mp4", true, "light_4"));
            TransitionCatalog.lightItems.add(new TransitionInfo(4, DrawableIds.light5Icon, DrawableIds.light5Preview, "fotoplay/tran/icon/guangxiao5.webp", true, 2001, 2005, "light5.mp4", true, "light_5"));
            TransitionCatalog.lightItems.add(new TransitionInfo(4, DrawableIds.light6Icon, DrawableIds.light6Preview, "fotoplay/tran/icon/guangxiao6.webp", true, 2001, 2006, "light6.mp4", true, "light_6"));
            TransitionCatalog.lightItems.add(new TransitionInfo(4, DrawableIds.light7Icon, DrawableIds.light7Preview, "fotoplay/tran/icon/guangxiao7.webp", true, 2001, 2007, "light7.mp4", true, "light_7"));
            TransitionCatalog.lightItems.add(new TransitionInfo(4, DrawableIds.light8Icon, DrawableIds.light8Preview, "fotoplay/tran/icon/guangxiao8.webp", true, 2001, 2008, "light8.mp4", true, "light_8"));
            // 3d
            TransitionCatalog.item3dItems.add(new TransitionInfo(5, DrawableIds.threeD1Icon, DrawableIds.threeD1Preview, "fotoplay/tran/icon/1010.webp", false, 1010, "3d_1"));
            TransitionCatalog.item3dItems.add(new TransitionInfo(5, DrawableIds.threeD2Icon, DrawableIds.threeD2Preview, "fotoplay/tran/icon/1014.webp", false, 1014, "3d_2"));
            TransitionCatalog.item3dItems.add(new TransitionInfo(5, DrawableIds.threeD3Icon, DrawableIds.threeD3Preview, "fotoplay/tran/icon/1011.webp", false, 1011, "3d_3"));
            TransitionCatalog.item3dItems.add(new TransitionInfo(5, DrawableIds.threeD4Icon, DrawableIds.threeD4Preview, "fotoplay/tran/icon/1013.webp", true, 1013, "3d_4"));
            TransitionCatalog.item3dItems.add(new TransitionInfo(5, DrawableIds.threeD5Icon, DrawableIds.threeD5Preview, "fotoplay/tran/icon/1005.webp", false, 1005, true, "3d_5"));
            // wipe
            TransitionCatalog.wipeItems.add(new TransitionInfo(6, DrawableIds.wipe1Icon, DrawableIds.wipe1Preview, "fotoplay/tran/icon/cachu1.webp", false, 2002, 2010, "wipe1.mp4", true, "wipe_1"));
            TransitionCatalog.wipeItems.add(new TransitionInfo(6, DrawableIds.wipe2Icon, DrawableIds.wipe2Preview, "fotoplay/tran/icon/cachu2.webp", true, 2002, 2011, "wipe2.mp4", true, "wipe_2"));
            TransitionCatalog.wipeItems.add(new TransitionInfo(6, DrawableIds.wipe3Icon, DrawableIds.wipe3Preview, "fotoplay/tran/icon/cachu3.webp", true, 2002, 2012, "wipe3.mp4", true, "wipe_3"));
            // cartoon
            TransitionCatalog.cartoonItems.add(new TransitionInfo(7, DrawableIds.cartoon1Icon, DrawableIds.cartoon1Preview, "fotoplay/tran/icon/2032.webp", false, 2001, 2032, "cartoon1.mp4", true, "cartoon_1"));
            TransitionCatalog.cartoonItems.add(new TransitionInfo(7, DrawableIds.cartoon2Icon, DrawableIds.cartoon2Preview, "fotoplay/tran/icon/2033.webp", false, 2001, 2033, "cartoon2.mp4", true, "cartoon_2"));
            TransitionCatalog.cartoonItems.add(new TransitionInfo(7, DrawableIds.cartoon3Icon, DrawableIds.cartoon3Preview, "fotoplay/tran/icon/2042.webp", true, 2001, 2042, "cartoon3.mp4", true, "cartoon_3"));
            TransitionCatalog.cartoonItems.add(new TransitionInfo(7, DrawableIds.cartoon4Icon, DrawableIds.cartoon4Preview, "fotoplay/tran/icon/2039.webp", true, 2001, 2039, "cartoon4.mp4", true, "cartoon_4"));
            TransitionCatalog.cartoonItems.add(new TransitionInfo(7, DrawableIds.cartoon5Icon, DrawableIds.cartoon5Preview, "fotoplay/tran/icon/2040.webp", true, 2001, 2040, "cartoon5.mp4", true, "cartoon_5"));
            TransitionCatalog.cartoonItems.add(new TransitionInfo(7, DrawableIds.cartoon6Icon, DrawableIds.cartoon6Preview, "fotoplay/tran/icon/2043.webp", true, 2001, 2043, "cartoon6.mp4", true, "cartoon_6"));
            TransitionCatalog.cartoonItems.add(new TransitionInfo(7, DrawableIds.cartoon7Icon, DrawableIds.cartoon7Preview, "fotoplay/tran/icon/2038.webp", true, 2001, 2038, "cartoon7.mp4", true, "cartoon_7"));
            TransitionCatalog.cartoonItems.add(new TransitionInfo(7, DrawableIds.cartoon8Icon, DrawableIds.cartoon8Preview, "fotoplay/tran/icon/2034.webp", true, 2001, 2034, "cartoon8.mp4", true, "cartoon_8"));
            TransitionCatalog.cartoonItems.add(new TransitionInfo(7, DrawableIds.cartoon9Icon, DrawableIds.cartoon9Preview, "fotoplay/tran/icon/2037.webp", true, 2001, 2037, "cartoon9.mp4", true, "cartoon_9"));
            TransitionCatalog.cartoonItems.add(new TransitionInfo(7, DrawableIds.cartoon10Icon, DrawableIds.cartoon10Preview, "fotoplay/tran/icon/2041.webp", true, 2001, 2041, "cartoon10.mp4", true, "cartoon_10"));
            TransitionCatalog.cartoonItems.add(new TransitionInfo(7, DrawableIds.cartoon11Icon, DrawableIds.cartoon11Preview, "fotoplay/tran/icon/2035.webp", true, 2001, 2035, "cartoon11.mp4", true, "cartoon_11"));
            TransitionCatalog.cartoonItems.add(new TransitionInfo(7, DrawableIds.cartoon12Icon, DrawableIds.cartoon12Preview, "fotoplay/tran/icon/2036.webp", true, 2001, 2036, "cartoon12.mp4", true, "cartoon_12"));
            TransitionCatalog.cartoonItems.add(new TransitionInfo(7, DrawableIds.cartoon13Icon, DrawableIds.cartoon13Preview, "fotoplay/tran/icon/2031.webp", true, 2001, 2031, "cartoon13.mp4", true, "cartoon_13"));
            // fold
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold1Icon, DrawableIds.fold1Preview, "fotoplay/tran/icon/3028.webp", false, 3028, "Fold_1"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold2Icon, DrawableIds.fold2Preview, "fotoplay/tran/icon/3031.webp", false, 3030, "Fold_2"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold3Icon, DrawableIds.fold3Preview, "fotoplay/tran/icon/3029.webp", false, 3029, "Fold_3"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold4Icon, DrawableIds.fold4Preview, "fotoplay/tran/icon/3030.webp", false, 3031, "Fold_4"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold5Icon, DrawableIds.fold5Preview, "fotoplay/tran/icon/3038.webp", true, 3038, "Fold_5"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold6Icon, DrawableIds.fold6Preview, "fotoplay/tran/icon/3037.webp", true, 3037, "Fold_6"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold7Icon, DrawableIds.fold7Preview, "fotoplay/tran/icon/3036.webp", true, 3036, "Fold_7"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold8Icon, DrawableIds.fold8Preview, "fotoplay/tran/icon/3039.webp", true, 3039, "Fold_8"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold9Icon, DrawableIds.fold9Preview, "fotoplay/tran/icon/3043.webp", true, 3043, "Fold_9"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold10Icon, DrawableIds.fold10Preview, "fotoplay/tran/icon/3047.webp", true, 3047, "Fold_10"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold11Icon, DrawableIds.fold11Preview, "fotoplay/tran/icon/3042.webp", true, 3042, "Fold_11"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold12Icon, DrawableIds.fold12Preview, "fotoplay/tran/icon/3044.webp", true, 3044, "Fold_12"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold13Icon, DrawableIds.fold13Preview, "fotoplay/tran/icon/3045.webp", true, 3045, "Fold_13"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold14Icon, DrawableIds.fold14Preview, "fotoplay/tran/icon/3040.webp", true, 3040, "Fold_14"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold15Icon, DrawableIds.fold15Preview, "fotoplay/tran/icon/3041.webp", true, 3041, "Fold_15"));
            // The flag is read only during the first load, so changing it later does not change
            // the lists. When it is set, one extra entry goes in right after Fold_15. It reuses
            // Fold_15's drawables and asset path with a different int and the same name. That
            // extra entry moves Fold_16 from position 15 to 16 in foldItems and grows allItems
            // from 117 to 118 entries.
            if (AppConfig.isNotifyEnabled) {
                TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold15Icon, DrawableIds.fold15Preview, "fotoplay/tran/icon/3041.webp", true, 3048, "Fold_15"));
            }
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold16Icon, DrawableIds.fold16Preview, "fotoplay/tran/icon/3020.webp", true, 3020, "Fold_16"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold17Icon, DrawableIds.fold17Preview, "fotoplay/tran/icon/3023.webp", true, 3023, "Fold_17"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold18Icon, DrawableIds.fold18Preview, "fotoplay/tran/icon/3021.webp", true, 3021, "Fold_18"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold19Icon, DrawableIds.fold19Preview, "fotoplay/tran/icon/3022.webp", true, 3022, "Fold_19"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold20Icon, DrawableIds.fold20Preview, "fotoplay/tran/icon/3024.webp", true, 3024, "Fold_20"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold21Icon, DrawableIds.fold21Preview, "fotoplay/tran/icon/3027.webp", true, 3027, "Fold_21"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold22Icon, DrawableIds.fold22Preview, "fotoplay/tran/icon/3025.webp", true, 3025, "Fold_22"));
            TransitionCatalog.foldItems.add(new TransitionInfo(8, DrawableIds.fold23Icon, DrawableIds.fold23Preview, "fotoplay/tran/icon/3026.webp", true, 3026, "Fold_23"));
            // all
            TransitionCatalog.allItems = new ArrayList<>();
            TransitionCatalog.allItems.addAll(foldItems);
            TransitionCatalog.allItems.addAll(basicItems);
            TransitionCatalog.allItems.addAll(markItems);
            TransitionCatalog.allItems.addAll(splitItems);
            TransitionCatalog.allItems.addAll(cameraItems);
            TransitionCatalog.allItems.addAll(lightItems);
            TransitionCatalog.allItems.addAll(item3dItems);
            TransitionCatalog.allItems.addAll(wipeItems);
            TransitionCatalog.allItems.addAll(cartoonItems);
            TransitionCatalog.allItems.addAll(flyItems);
            TransitionCatalog.allItems.addAll(effectItems);
        }
    }
}
