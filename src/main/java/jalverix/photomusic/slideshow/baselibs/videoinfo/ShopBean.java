package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.io.Serializable;

/** Base of the beans that the remote config lists (banners, languages, version config). */
public class ShopBean implements Serializable {
}
