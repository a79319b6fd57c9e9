/*
 * Builds the sticker catalogue on the first getInstance call. For each banner resource from
 * app.sticker.StickerManager.getItems() it keeps the banner and a StickerSet in two lists at the
 * same index, so getBanner and getStickerItems share one index. Construction runs loadAll, which
 * ends by starting background decoding of the first page of the set at index 1.
 */
package sticker;

import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.sticker.BannerRes;
import app.util3.AppConfig;
import app.util3.BitmapCache;

/**保存全部的Sticker数据集合.
 */
public class StickerManager {
    public static StickerManager Instance;
    public ArrayList<StickerSet> sets;
    public List<NewBannerBean> banners ;
    
    public static int maxStickers = 300;

    public StickerManager(){
        loadAll();
    }
    //按需初始化
    public static StickerManager getInstance(){
        // Created on the first call and reused after that; loadAll runs again only if it is called
        // directly.
        if (Instance == null){
            Instance = new StickerManager();
        }
        return Instance;
    }

    public NewBannerBean getBanner(int index) {
        return banners.get(index);
    }

    /**
     * 获取底部菜单中菜单项的每一个Banner的Item列表.
     */
    public ArrayList<String[]> getStickerItems(int index) {
        // An index at or past the end gives a new empty list instead of throwing, but a set built
        // with isNew still returns its null items.
        if (index < sets.size()) {
            return sets.get(index).getItems();
        }

        return new ArrayList<String[]>();
    }

    //加载Sticker项目，封装成StickerSet类型
    public void loadAll() {
        sets = new ArrayList<StickerSet>();
        banners = new ArrayList<NewBannerBean>();
        NewBannerBean banner;
        for (int i=0; i<app.sticker.StickerManager.getItems().size(); i++){
            BannerRes bannerRes = app.sticker.StickerManager.getItems().get(i);
            banner = bannerRes.getBanner();
            banners.add(banner);

            // The set's path is the sticker directory plus the banner's only value, and that same
            // value is passed as the set's name and type.
            sets.add(new StickerSet(AppConfig.stickerDirPath+banner.getOnly(), banner.getOnly(), banner.getNumber(),
                    banner.getImgType(), banner.isGif(), banner.isOnline(), banner.isNewZip(),
                    banner.getOnly(), banner));
        }

       preloadPage(0);
    }

    /**
     * Reads the set at index 1, so at least two banners must be loaded. Page p covers rows p*15 to
     * p*15+14; for example page 1 is rows 15 to 29, and rows past the end are skipped.
     */
    public void preloadPage(final int pageIndex) {
        final ArrayList<String[]> items = sets.get(1).getItems();
        if(items != null && items.size() > 0) {
            for (int i = pageIndex*15; i < (pageIndex+1)*15; i++) {
                if(i < items.size()) {
                    final String[] paths = items.get(i);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int j = 0; j < paths.length; j++) {
                                BitmapCache.decodeBitmap(paths[j]);//预加载页bitmap到缓存
                            }
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    public String toString() {
        return "StickerManager{" +
                "alltype=" + sets +
                '}';
    }
}
