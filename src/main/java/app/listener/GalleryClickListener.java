/*
 * Callbacks for a tap, long press or edit of a GalleryInfoBean, with its position for tap and long
 * press, plus a select-all call that takes a list and a boolean flag.
 */
package app.listener;

import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

public interface GalleryClickListener {
    void Click(GalleryInfoBean item, int position);

    void clickSelAllTime(List<GalleryInfoBean> list, boolean allLoaded);

    void LongClick(GalleryInfoBean item, int position);

    void videoeditClick(GalleryInfoBean item);
}
