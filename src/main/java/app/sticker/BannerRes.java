/*
 * Image resource that also carries the banner bean describing one sticker group in the sticker
 * list.
 */
package app.sticker;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

public class BannerRes extends ImageRes {
    public NewBannerBean banner;

    public NewBannerBean getBanner() {
        return banner;
    }

    public void setBanner(NewBannerBean banner) {
        this.banner = banner;
    }
}
