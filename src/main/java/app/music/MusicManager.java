/*
 * Lazily created singleton that loads the music catalog JSON, preferring a copy in the app files
 * directory over the bundled asset. The constructor parses each track's comma-separated label list
 * into NamedIntArray.cache and moves groups tagged with the configured sort value to just after
 * the first group. It also gives every track a running index across all groups and detaches the
 * first group as the featured group. getMusicBean looks tracks up by that running index.
 * getInstance loads the language maps first, because the constructor passes them to each group's
 * initLanguage.
 */
package app.music;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;

import app.util3.AppConfig;
import app.base.BaseActivity;
import app.log.MaterialConfig;
import app.resource.icon.IconResource;
import app.timeline.marker.NamedIntArray;

public class MusicManager {

    public static MusicManager instance;
    public List<MusicInfoBean> musicList;
    public MusicInfoBean featuredGroup;
    public ArrayList<MusicInfoBean> allMusicBeans;

    public static MusicManager getInstance() {
        if (instance == null) {
            // Languages must be loaded before construction, since every group's initLanguage reads
            // BaseActivity.languageMaps.
            if (BaseActivity.languageMaps.size() == 0) {
                BaseActivity.languageMaps.clear();
                MaterialConfig.loadLanguages();
            }
            instance = new MusicManager();
        }
        return instance;
    }

    public MusicManager() {
        String cacheDir = AppConfig.appContext.getFilesDir().toString();
        String musicPath = cacheDir + "/json/music.json";
        File musicFile = new File(musicPath);
        String musicJson;
        // A downloaded catalog in the files directory takes precedence over the bundled asset
        // copy.
        if (musicFile.exists()) {
            musicJson = MaterialConfig.readFile(musicPath);
        } else {
            musicJson = AppConfig.readAssetText("json/shop/music.json");
        }
        Type type = new TypeToken<List<MusicInfoBean>>() {
        }.getType();
        musicList = fromJson(musicJson, type);
        // Each construction replaces the shared label cache, so entries from an earlier instance
        // are dropped.
        NamedIntArray.cache = new ArrayList<>();
        try {
            for (MusicInfoBean musicInfo : musicList) {
                for (MusicInfoBean child : musicInfo.getBeans()) {
                    String name = child.getName();
                    String lasblesStr = child.getLasbles();
                    if (!TextUtils.isEmpty(lasblesStr)) {
                        // For example, "3,7,12" becomes [3, 7, 12]. Spaces around values are
                        // ignored, so "3, 7" parses too. A value that still fails to parse stops
                        // parsing for every remaining bean, but entries already added stay in the cache.
                        String[] split = lasblesStr.trim().split(",");
                        if (split != null) {
                            int[] lasbles = new int[split.length];
                            for (int i = 0, ii = lasbles.length; i < ii; i++) {
                                lasbles[i] = Integer.valueOf(split[i].trim());
                            }
                            NamedIntArray namedIntArray = new NamedIntArray(name, lasbles);
                            NamedIntArray.cache.add(namedIntArray);
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Groups tagged with the configured sort value (above 100) move to just after the first group
        int sort = BaseActivity.configVersionBeans.getSort();
        try {
            List<MusicInfoBean> tmpBeans = new ArrayList<>();
            // Walking backward keeps removal from shifting unvisited indices. The moved groups end
            // up in reverse order: tagged groups at positions 2 and 5 are inserted at position 1
            // as 5, then 2.
            for (int i = musicList.size() - 1; i >= 0; i--) {
                if (sort > 100) {
                    if (musicList.get(i).getTag() == sort) {
                        tmpBeans.add(musicList.get(i));
                        musicList.remove(musicList.get(i));
                    }
                }
            }
            // On an empty catalog, insertion at index 1 throws; the catch below absorbs it.
            musicList.addAll(1, tmpBeans);
        } catch (Exception e){
            e.printStackTrace();
        }

        allMusicBeans = new ArrayList<>();
        // Running index across groups: groups of 3 and 2 tracks get 0–2 and 3–4, so each track's
        // position in allMusicBeans equals its index.
        int totalIndex = 0;
        for (int i = 0; i < musicList.size(); i++) {
            MusicInfoBean item = musicList.get(i);
            item.initLanguage(BaseActivity.languageMaps);
            int endIndex = item.getBeans().size();
            for (int j = 0; j < endIndex; j++, totalIndex++) {
                String source = item.getSource();
                String source_url = item.getSource_url();
                // Each track receives its parent group's source and source URL.
                item.getBeans().get(j).init(totalIndex, source, source_url);
                allMusicBeans.add(item.getBeans().get(j));
            }
        }

        // Taken after indexing, so the featured group's tracks stay in allMusicBeans with the
        // lowest indices.
        featuredGroup = musicList.get(0);
        musicList.remove(0);

        try {
            List<IconResource> groupIcons = new ArrayList<>();
            // Group icons are built only when at least four groups remain, and only for the first
            // four.
            if (musicList.size() >= 4) {
                for (int i = 0; i < 4; i++) {
                    MusicInfoBean musicInfoBean = musicList.get(i);
                    String groupName = musicInfoBean.getParent();
                    String groupIconPath = "fotoplay/music3_group_icon2/" + groupName + ".webp";
                    IconResource iconResource = new IconResource(groupName, groupIconPath);
                    groupIcons.add(iconResource);
                }
            }

            List<MusicInfoBean> beans = featuredGroup.getBeans();
            // Featured track icons, for the first nine tracks, are added only when the group has
            // more than ten.
            if (beans.size() > 10) {
                for (int i = 0; i < 9; i++) {
                    MusicInfoBean musicInfoBean = beans.get(i);
                    String iconName = musicInfoBean.getIcon();
                    String iconPath = "fotoplay/music3_icon/" + iconName + ".webp";
                    IconResource iconResource = new IconResource(iconName, iconPath);
                    groupIcons.add(iconResource);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public List<MusicInfoBean> getMusicList() {
        return musicList;
    }

    public MusicInfoBean getFeaturedGroup() {
        return featuredGroup;
    }

    /**
     * The index is the running index from the constructor; an out-of-range value throws
     * IndexOutOfBoundsException.
     */
    public MusicInfoBean getMusicBean(int index) {
        return allMusicBeans.get(index);
    }

    public static <T> T fromJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
