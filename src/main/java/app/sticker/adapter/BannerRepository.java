/*
 * Lazily builds and caches, in a static list, one NewBannerBean per item from
 * StickerManager.getItems(), in the same order.
 */
package app.sticker.adapter;

import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.sticker.BannerRes;
import app.sticker.StickerManager;

public class BannerRepository {
    public static ArrayList<NewBannerBean> banners;

    public static ArrayList<NewBannerBean> getBanners() {
        if (banners == null) {
            loadBanners();
        }
        return banners;
    }

    /**
     * Each call replaces the list, so callers holding the previous list keep its old contents.
     */
    public static void loadBanners() {
        banners = new ArrayList<>();
        List<BannerRes> bannerResList = StickerManager.getItems();
        for (int i = 0; i < bannerResList.size(); i++) {
            NewBannerBean bannerBean = bannerResList.get(i).getBanner();
            banners.add(bannerBean);
        }
    }
}
