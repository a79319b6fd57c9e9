/*
 * Pairs a MusicInfoBean with an int index in a plain holder; both fields are public and also have
 * getters.
 */
package app.music;

import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;

public class MusicEntry {
    public MusicInfoBean bean;
    public int index;

    public MusicEntry(MusicInfoBean bean, int index) {
        this.bean = bean;
        this.index = index;
    }

    public MusicInfoBean getBean() {
        return bean;
    }

    public int getIndex() {
        return index;
    }

}
