/*
 * Holds one sticker group's item list, where each entry is an array of image paths for one tile.
 * The constructor picks a loader from its flags: the self_sticker id reads saved paths, offline
 * gifs list asset folders, online gifs read downloaded folders, and anything else builds numbered
 * file paths. With isNew no loader runs and items stays null. Each loader replaces items with a
 * new list and catches its own exceptions, so it keeps whatever entries were added before a
 * failure.
 */
package sticker;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerSingleBean;

import app.util3.AppConfig;
import app.logging.Logger;

/**
 * Sticker集合的描述.
 */
public class StickerSet {
    public int count;    //sticker个数
    public String type;  //文件名
    public String path;  //文件路径
    public String suffix;//文件后缀
    public ArrayList<String[]> items;
    public NewBannerBean banner;
    /**
     * @param path          每一条sticker的路径属性
     * @param only          贴纸标识
     * @param number        文件的个数
     * @param type          文件的后缀
     * @param isGif
     * @param isOnline
     * @param isNew         是否是新贴纸，为true时不加载条目
     * @param getConfigOnly
     * @param banner
     */
    public StickerSet(String path, String only, int number, String type, boolean isGif, boolean isOnline,
                       boolean isNew, String getConfigOnly, NewBannerBean banner) {
        this.path = path;
        // type holds getConfigOnly, which loadFolderStickers compares to "foto"; the type argument
        // becomes suffix instead.
        this.type = getConfigOnly;
        this.count = number;

        this.suffix = type;
        this.banner = banner;
        if(!isNew) {
            if ("self_sticker".equals(only)) { //for self stickers
                loadSelfStickers(path);
            } else if (isGif && !isOnline) { //for gif_assets stickers
                // Offline gifs ignore the given path and read the asset folders under sticker/,
                // numbered 1 to count.
                this.path = "sticker/";
                loadAssets();
            }  else if(isGif && isOnline) { //for gif_download stickers
                loadFolderStickers();
            } else { //for other local stickers
                loadLocalStickers(only);
            }
        }
    }

    public int getCount() {
        return count;
    }

    public ArrayList<String[]> getItems() {
        return items;
    }

    public String getPath() {
        return path;
    }

    public final void loadAssets() {
        System.currentTimeMillis();
        items = new ArrayList<String[]>();
        AssetManager asset = AppConfig.appContext.getAssets();
        try {
            // From the constructor the path is sticker/, so with count 2 the roots are sticker/1
            // and sticker/2. Each entry becomes sticker/1/<name> for every name the asset folder
            // lists.
            for (int i = 1; i <= getCount(); i++) {
                //贴图的瓦片名称
                String root = getPath() + i;
                //每个瓦片中的元素
                String[] allitems = asset.list(root);
                root += "/";
                String[] paths = new String[allitems.length];
                for (int j = 0; j < allitems.length; j++) {
                    paths[j] = root + allitems[j];
                }

                items.add(paths);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadSelfStickers(String path1) {
        items = new ArrayList<String[]>();
        try {
            String[] addEntry = new String[]{
                    "sticker/add_local_sticker.png"
            };
            String[] addDiyEntry = new String[]{
                    "sticker/add_local_sticker_diy.png"
            };
            // The two add entries always come first, so saved stickers start at index 2. An empty
            // setting or a JSON parse failure leaves only these two.
            items.add(addEntry);
            items.add(addDiyEntry);
            String selfStickers = AppConfig.settingsStore.getString("self_sticker", "");
            if (!TextUtils.isEmpty(selfStickers)) {
                List<String> stickers = AppConfig.gson.fromJson(selfStickers,
                        new TypeToken<ArrayList<String>>(){}.getType());
                for (String sticker : stickers) {
                    String[] entry = new String[]{sticker};
                    items.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public final void loadLocalStickers(String name) {
        items = new ArrayList<String[]>();
        try {
            // Builds paths without checking that the files exist. With count 2 and suffix .png,
            // the entries are sdCardPath+path+/1.png and sdCardPath+path+/2.png, one path per
            // entry.
            for (int i = 1; i <= getCount(); i++) {
                String root = getPath() + "/" + i + suffix;
                String[] entry = new String[]{AppConfig.sdCardPath + root};
                items.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadFolderStickers() {
        items = new ArrayList<String[]>();
        try {
            for (int i = 1; i <= getCount(); i++) {
                // For foto, tile i uses the (i-1)th StickerSingleBean, so the banner needs at
                // least count beans. File names are zero-padded to two digits and followed by the
                // bean's type; for example j=7 gives 07 and j=12 gives 12.
                if ("foto".equals(this.type)) {
                    StickerSingleBean bean = banner.getStickerSingleBeans().get(i-1);
                    File folder = new File(AppConfig.sdCardPath + path + File.separatorChar + i + "/");
                    String[] paths= new String[bean.getSize()];
                    String number;
                    for (int j = 1; j <= bean.getSize(); j++) {
                        number = "" + j;
                        if(j<10){
                            number = "0" + j;
                        }
                        paths[j - 1] = folder + "/" + number + bean.getType();
                    }
                    items.add(paths);
                } else {
                    String path = getPath();
                    File folder = new File(AppConfig.sdCardPath + path + File.separatorChar + i + "/");
                    // Hidden files and any name containing .zip are dropped. The listing only
                    // supplies the count, because the names are rebuilt below.
                    String[] stickers = folder.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename.startsWith(".")) {
                                return false;
                            }

                            if (filename.contains(".zip")) {
                                return false;
                            }
                            return true;
                        }
                    });

                    // A folder that cannot be listed ends the whole load here, so items keeps only
                    // the tiles before i.
                    if (stickers == null) {
                        return;
                    }
                    Logger.log("str " + stickers.length);
                    String[] paths = new String[stickers.length];
                    // Names are built as tile_index plus suffix: tile 2 with three listed files
                    // gives 2_1, 2_2 and 2_3, each with the suffix appended.
                    for (int j = 1; j <= stickers.length; j++) {
                        paths[j - 1] = folder + "/" + i + "_" + j + suffix;
                    }

                    Logger.log("str " + paths);
                    items.add(paths);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
