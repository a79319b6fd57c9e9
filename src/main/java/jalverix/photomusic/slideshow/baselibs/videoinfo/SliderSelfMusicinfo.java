/*
 * Holds one music track's metadata for the slideshow's own-music list, for local files from
 * storage and for catalogue entries to download. Local tracks come from the value constructors,
 * which derive or take a name and format the duration. Catalogue entries are filled by setters,
 * after which init() derives remote, audition and local save paths from group, name and format.
 * Extra flags mark extracted music and a checked selection, and getUri() chooses between the
 * stored uri and a file Uri built from path.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.net.Uri;
import android.text.TextUtils;

import app.logging.Logger;

import java.io.File;
import java.util.List;

import app.download.FileDownloader;
import app.util3.AppConfig;

public class SliderSelfMusicinfo {

    private String name;
    private String time;
    /**
     * The no-argument constructor sets this to -1; the value constructors set it from their
     * argument.
     */
    private int realtime ;
    private String path;
    private String uri;
    private String icon;
    private String group;
    private String type;
    private String format;
    private String length;
    private String size;
    private String author;
    private String banner;
    private boolean online;
    private String source;
    private String source_url;
    /**
     * Starts non-empty, so init() keeps this value unless setUrl cleared it or the four-argument
     * constructor set it to empty.
     */
    private String url = "https://icons8.com/music";
    private String onlinePath;
    private String onlinePathAudition;
    private String savePath;
    private String saveAuditionPath;
    /**
     * Child entries, stored and returned by reference as given.
     */
    private List<SliderSelfMusicinfo> beans;
    private int tag;
    private boolean isAnimation;
    private String preloadPath;
    private boolean isExtractMusic;
    private boolean isFavorite;
    private boolean isChecked;

    public SliderSelfMusicinfo() {
        realtime = -1;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public List<SliderSelfMusicinfo> getBeans() {
        return beans;
    }

    public void setBeans(List<SliderSelfMusicinfo> beans) {
        this.beans = beans;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getOnlinePathAudition() {
        return onlinePathAudition;
    }

    public void setOnlinePathAudition(String onlinePathAudition) {
        this.onlinePathAudition = onlinePathAudition;
    }

    public String getSaveAuditionPath() {
        return saveAuditionPath;
    }

    public void setSaveAuditionPath(String saveAuditionPath) {
        this.saveAuditionPath = saveAuditionPath;
    }

    public String getOnlinePath() {
        return onlinePath;
    }

    public void setOnlinePath(String onlinePath) {
        this.onlinePath = onlinePath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRealtime() {
        return realtime;
    }

    public void setRealtime(int realtime) {
        this.realtime = realtime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Requires uri to be set: a uri string containing AppConfig.sdCardPath is parsed as is, while
     * any other is replaced by a file Uri built from path, so path must be set too.
     */
    public Uri getUri() {

        if (uri.contains(AppConfig.sdCardPath)){
            return Uri.parse(uri);
        }
        return Uri.fromFile(new File(path));
    }


    public void setUri(String  uri) {
        this.uri = uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri.toString();
    }

    /**
     * Call after group, name, format and online are set. Example: online, group "music/pop", name
     * "rain", format ".mp3" gives onlinePath "music/pop/rain.mp3" and onlinePathAudition
     * "music_audition/pop/rain.mp3"; a null group throws from group.replace.
     */
    public void init(int tag, String source, String url){
        if (isOnline()){
            onlinePath = group + File.separator + name + format;
            onlinePathAudition = group.replace("music/","music_audition/")+ File.separator + name + format;

            savePath = AppConfig.sdCardPath + FileDownloader.localRootDir + onlinePath;
            saveAuditionPath = AppConfig.sdCardPath + FileDownloader.localRootDir + onlinePathAudition;
        }else {
            // Offline items repeat group twice: group "a", name "b", format ".mp3" gives
            // "a/a/b.mp3", with no sdCardPath prefix.
            savePath = group+ File.separator + group+ File.separator + name+format;
        }

        // The url and source arguments only fill empty fields; tag is always overwritten.
        if (TextUtils.isEmpty(this.url)){
            this.url = url;
        }
        if (TextUtils.isEmpty(this.source)){
            this.source = source;
        }
        setTag(tag);
    }

    /**
     * Builds a local item whose name is the last path segment without its final extension, so
     * "/storage/Music/my.song.mp3" gives "my.song"; a null uri or path throws.
     */
    public SliderSelfMusicinfo(int realtime, Uri uri, String  path) {
        this.uri = uri.toString();
        this.path = path;
        Logger.log(path);
        this.realtime = realtime;
        time = AppConfig.formatDuration(realtime);
        if (this.path.contains("/")){
            name = this.path.substring(this.path.lastIndexOf("/")+1);
        }else {
            name = path;
        }

        if (name.contains(".")){
            name = name.substring(0,name.lastIndexOf("."));
        }
    }

    /**
     * Takes name as given; url is cleared so a later init() adopts its url argument.
     */
    public SliderSelfMusicinfo(int realtime, String  path, String name, String  uri) {
        this.uri = uri;
        this.path = path;
        this.name = name;
        this.realtime = realtime;
        time = AppConfig.formatDuration(realtime);
        this.url = "";
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isAnimation() {
        return isAnimation;
    }

    public void setAnimation(boolean animation) {
        isAnimation = animation;
    }

    /**
     * Returns the uri string exactly as stored, unlike getUri(), which may build a file Uri from
     * path instead.
     */
    public String getUris(){

        return uri;
    }


    public boolean isExtractMusic() {
        return isExtractMusic;
    }

    public void setExtractMusic(boolean extractMusic) {
        isExtractMusic = extractMusic;
    }

    public String getPreloadPath() {
        return preloadPath;
    }

    public void setPreloadPath(String preloadPath) {
        this.preloadPath = preloadPath;
    }

    /**
     * Includes isChecked but leaves out isExtractMusic.
     */
    @Override
    public String toString() {
        return "SelfMusicinfo{" +
                "name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", realtime=" + realtime +
                ", path='" + path + '\'' +
                ", uri='" + uri + '\'' +
                ", icon='" + icon + '\'' +
                ", group='" + group + '\'' +
                ", type='" + type + '\'' +
                ", format='" + format + '\'' +
                ", length='" + length + '\'' +
                ", size='" + size + '\'' +
                ", author='" + author + '\'' +
                ", banner='" + banner + '\'' +
                ", online=" + online +
                ", source='" + source + '\'' +
                ", source_url='" + source_url + '\'' +
                ", url='" + url + '\'' +
                ", onlinePath='" + onlinePath + '\'' +
                ", onlinePathAudition='" + onlinePathAudition + '\'' +
                ", savePath='" + savePath + '\'' +
                ", saveAuditionPath='" + saveAuditionPath + '\'' +
                ", beans=" + beans +
                ", tag=" + tag +
                ", preloadPath='" + preloadPath + '\'' +
                ", isFavorite=" + isFavorite +
                ", isAnimation=" + isAnimation +
                ", isChecked=" + isChecked +
                '}';
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
