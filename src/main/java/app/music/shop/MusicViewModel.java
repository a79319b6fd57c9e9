/*
 * Holds the music shop list and the chosen track as LiveData. The constructor reads the bundled
 * music JSON, takes the first entry's beans and builds a MusicItem for each. A "Halloween" icon
 * bean is kept only when the config sort matches. downloadFrom walks the items in order and
 * resolves each icon URL from MemoryStore or FileDownloader. auditionMusic downloads one track and
 * sets selectedMusic when it is done. Items are changed in place, and the same list is set again
 * so observers are notified.
 */
package app.music.shop;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ConfigVersionBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;

import app.base.BaseActivity;
import app.download.DownBean;
import app.download.FileDownloader;
import app.log.DownloadListenerAdapter;
import app.log.MemoryStore;
import app.music.MusicManager;
import app.music.model.MusicItem;
import app.template.LoadState;
import app.util3.AppConfig;

public class MusicViewModel {

    /**
     * Built once in the constructor; it holds whatever items were created before any parse
     * exception, possibly none.
     */
    public final MutableLiveData<List<MusicItem>> musicList;
    // playing
    public final MutableLiveData<String> selectedMusic = new MutableLiveData<>("");

    public MusicViewModel() {
        List<MusicItem> items = new ArrayList<>();
        try {
            List<MusicInfoBean> infos = MusicManager.fromJson(AppConfig.readAssetText("json/shop/music_pag.json"), new TypeToken<List<MusicInfoBean>>() {}.getType());
            List<MusicInfoBean> beans = infos.get(0).getBeans();
            for (MusicInfoBean bean : beans) {
                if ("Halloween".equals(bean.getIcon())) {
                    ConfigVersionBean configVersionBean = BaseActivity.configVersionBeans;
                    // break to leaves the labeled if after adding, and the continue then skips the
                    // general add. A Halloween bean is added at most once, and is dropped without
                    // a config or with another sort.
                    to:
                    if (configVersionBean != null) {
                        // 901 for Halloween
                        int sort = configVersionBean.getSort();
                        if (sort == 901) {
                            items.add(createMusicItem(bean));
                            break to;
                        }
                    }
                    continue;
                }

                items.add(createMusicItem(bean));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        musicList = new MutableLiveData<>(items);
    }

    /**
     * Marks the icon loaded, publishes the list, caches the URL under the icon name and goes on to
     * the next index.
     */
    private void onMusicDownloaded(MusicItem item, List<MusicItem> items, Context context, int startIndex, String url) {
        item.setIconResult(LoadState.SUCCESS, url);
        musicList.setValue(items);
        MemoryStore.getInstance().insertValue(item.getIcon(), url);
        downloadFrom(context, startIndex + 1, items);
    }

    // 添加来自本地的音乐
    public void addLocalMusic(String path, String name) {
        List<MusicItem> musicItems = musicList.getValue();
        if (musicItems == null) {
            return;
        }
        // The item is marked successful for both icon and music with "default", so downloadFrom
        // skips it and auditionMusic selects it without downloading. It is added at index 0.
        MusicItem item = new MusicItem(path, ".m4a", "default", name);
        item.setIconResult(LoadState.SUCCESS, "default");
        item.setMusicResult(LoadState.SUCCESS, "default");
        musicItems.add(0, item);
        musicList.setValue(musicItems);
    }

    /**
     * The path is the audition directory plus name and format.
     */
    public final MusicItem createMusicItem(MusicInfoBean bean) {
        String fileExtension = bean.getFormat();
        String playId = bean.getIcon();
        String musicId = bean.getName();
        String musicPath = getMusicPath(bean.getName() + bean.getFormat());
        return new MusicItem(musicId, fileExtension, playId, musicPath);
    }

    /**
     * Recursion ends when index equals the size, which publishes the list. Icons already loaded
     * are skipped. A cached URL continues at once; otherwise the chain waits for the downloader's
     * URL callback.
     */
    public final void downloadFrom(Context context, final int index, List<MusicItem> items) {
        if (index == items.size()) {
            musicList.setValue(items);
            return;
        }
        MusicItem item = items.get(index);
        if (LoadState.SUCCESS == item.getIconDownResult().getResult()) {
            downloadFrom(context, index + 1, items);
            return;
        }
        String url = MemoryStore.getInstance().queryValue(item.getIcon());
        if (TextUtils.isEmpty(url)) {
            FileDownloader fileDownloader = FileDownloader.create(context);
            fileDownloader.setUrlListener(newUrl -> {
                onMusicDownloaded(item, items, context, index, newUrl);
            });
            fileDownloader.fetchDownloadUrl(getIconPath(item.getIcon()));
        } else {
            item.setIconResult(LoadState.SUCCESS, url);
            musicList.setValue(items);
            downloadFrom(context, index + 1, items);
        }
    }

    /**
     * For example, "rock" gives "fotoplay/music3_icon/rock.webp".
     */
    public final String getIconPath(String name) {
        return "fotoplay/music3_icon/" + name + ".webp";
    }

    public LiveData<String> getSelectedMusic() {
        return selectedMusic;
    }

    /**
     * Compares each item's getMusicId with the argument and returns the first match, or null.
     */
    public final MusicItem findMusic(String musicPath) {
        List<MusicItem> items = musicList.getValue();
        if (items == null || items.size() == 0) {
            return null;
        }
        for (MusicItem item : items) {
            if (item.getMusicId().equals(musicPath)) {
                return item;
            }
        }
        return null;
    }

    public LiveData<List<MusicItem>> getMusicList() {
        return musicList;
    }

    public final String getMusicPath(String name) {
        return DownBean.getAuditionDirectory() + name;
    }

    // 下载
    public void downloadAll(Context context) {
        List<MusicItem> items = musicList.getValue();
        if (items == null || items.size() == 0) {
            return;
        }

        downloadFrom(context, 0, items);
    }

    // 下载音乐 试听
    public void auditionMusic(Context context, String musicPath) {
        List<MusicItem> items = musicList.getValue();
        if (items == null || items.size() == 0) {
            return;
        }
        MusicItem item = findMusic(musicPath);
        if (item == null) {
            return;
        }
        // A track still loading is ignored so it is not downloaded twice; a loaded one is only
        // selected.
        if(LoadState.LOADING.equals(item.getMusicDownResult().getResult())) {
            return;
        }
        if(LoadState.SUCCESS.equals(item.getMusicDownResult().getResult())) {
            selectedMusic.setValue(item.getMusicId());
            return;
        }
        // LOADING is published before the download so the UI shows it and repeated taps return
        // early.
        item.setMusicResult(LoadState.LOADING, item.getMusicPath());
        musicList.setValue(items);
        FileDownloader downloader = FileDownloader.create(context);
        downloader.setDownloadListener(new DownloadListenerAdapter(){
            @Override
            public void onDownloadError() {
                super.onDownloadError();
                item.setMusicResult(LoadState.ERROR, "Download music error");
                musicList.setValue(items);
            }

            @Override
            public void onDownloaded(DownBean downBean) {
                super.onDownloaded(downBean);
                item.setMusicResult(LoadState.SUCCESS, item.getMusicPath());
                musicList.setValue(items);
                selectedMusic.setValue(item.getMusicId());
            }
        });
        // The file name is name plus format, the same one getMusicPath appends to the audition
        // directory.
        downloader.downloadWithName(
                "fotoplay/music3_audition/",
                item.getName() + item.getFormat()
        );
    }

    // 选择一条音乐
    public void selectMusic(String musicPath) {
        // Sets playing on each item whose getMusicPath equals the argument and clears it on all
        // others.
        List<MusicItem> items = musicList.getValue();
        if (items == null || items.size() == 0) {
            return;
        }

        for (MusicItem item : items) {
            item.setPlaying(item.getMusicPath().equals(musicPath));
        }
        musicList.setValue(items);
    }

    public void clearSelection() {
        // Resets to the same empty value the field starts with.
        selectedMusic.setValue("");
    }
}
