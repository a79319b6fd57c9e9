/*
 * Extends the indexed click callback with panel actions for opening a song, adding it with a start
 * cut time, finishing an add, and starting or stopping an audition.
 */
package app.music.adapter;

import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;

import app.listener.IndexedClickListener;

public interface MusicPanelCallback extends IndexedClickListener {
    void openmusic(int position, MusicInfoBean musicInfoBean, boolean less);

    void addMusic(int startCutTime, MusicInfoBean musicInfoBean, int position);

    void addmusicover(int position);

    void auditionMusic(int position, String path);

    void auditionstop();
}
