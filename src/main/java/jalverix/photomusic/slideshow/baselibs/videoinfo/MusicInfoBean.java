/*
 * Holds one music track's metadata, for local files read from storage and for catalogue entries to
 * download, plus display names in many languages. A local track comes from a content Uri and a
 * file path, and its display name is taken from the file name. A catalogue entry is filled through
 * setters, then init() builds its remote path, audition path and local save paths from group, name
 * and format. isDown() checks the save path against the file system, and initLanguage() fills the
 * per-language names that getItemName() later picks from using AppConfig.fontLanguageKey and the
 * device locale.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.logging.Logger;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.download.FileDownloader;
import app.util3.AppConfig;

public class MusicInfoBean {
    private String name;
    private String time;
    /**
     * Stays -1 until a constructor or setRealtime supplies a duration; the two value constructors
     * also format it into time.
     */
    private int realtime = -1;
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
    /**
     * init() sets these for online items: relative remote paths, which the save paths prefix with
     * AppConfig.sdCardPath and FileDownloader.localRootDir.
     */
    private String onlinePath;
    private String onlinePathAudition;
    private String savePath;
    private String saveAuditionPath;
    private String preloadPath;
    /**
     * Child entries, stored and returned by reference as given.
     */
    private List<MusicInfoBean> beans;
    private int tag;
    private boolean isFavorite;
    /**
     * Overwritten by each isDown() call just before it is returned.
     */
    private String lasbles;
    private boolean isDown;
    private boolean isAnimation;
    private String copyright;
    /**
     * initLanguage() looks up languageBeans by parent; when parent is "Hot", the key comes from
     * parent_icon instead.
     */
    private String parent;
    private String parent_icon;
    private String showIcon;
    private boolean isPlayAudition;

    /**
     * Per-language display names filled by initLanguage(); en starts as an empty string while the
     * others start null, and getItemName() falls back to en.
     */
    private String en = "";
    private String hr;
    private String az;
    private String gr;
    private String fr;
    private String pt;
    private String de;
    private String cz;
    private String nl;
    private String it;
    private String cn;
    private String hk;
    private String tr;
    private String bg;
    private String da;
    private String jp;
    private String my;
    private String rs;
    private String kr;
    private String pl;
    private String ar;
    private String sk;
    private String es;
    private String th;
    private String in;
    private String se;
    private String id;
    private String ir;
    private String ro;
    private String ru;
    private String hu;

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getParent_icon() {
        return parent_icon;
    }

    public void setParent_icon(String parent_icon) {
        this.parent_icon = parent_icon;
    }

    public String getShowIcon() {
        return showIcon;
    }

    public void setShowIcon(String showIcon) {
        this.showIcon = showIcon;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getLength() {
        return length;
    }

    public List<MusicInfoBean> getBeans() {
        return beans;
    }

    public void setBeans(List<MusicInfoBean> beans) {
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

    public String getLasbles() {
        return lasbles;
    }

    public void setLasbles(String lasbles) {
        this.lasbles = lasbles;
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
     * Requires uri to be set. A uri string containing AppConfig.sdCardPath is parsed as is; any
     * other, such as a content Uri, is replaced by a file Uri built from path, so path must be set
     * too.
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
     * Call after group, name, format and online are set, since the paths are concatenated from
     * them. Example: online, group "music/pop", name "rain", format ".mp3" gives onlinePath
     * "music/pop/rain.mp3" and onlinePathAudition "music_audition/pop/rain.mp3"; a null group
     * throws from group.replace.
     */
    public void init(int tag, String source, String url){
        if (isOnline()){
            onlinePath = group + File.separator + name + format;
            onlinePathAudition = group.replace("music/","music_audition/")+ File.separator + name + format;

            savePath = AppConfig.sdCardPath + FileDownloader.localRootDir + onlinePath;
            saveAuditionPath = AppConfig.sdCardPath + FileDownloader.localRootDir + onlinePathAudition;
        }else {
            // Offline items repeat group twice: group "a", name "b", format ".mp3" gives
            // "a/a/b.mp3", with no sdCardPath prefix and no audition paths.
            savePath = group+ File.separator + group+ File.separator + name+format;
        }

        // The url and source arguments only fill empty fields, so values already set from item
        // data are kept; tag is always overwritten.
        if (TextUtils.isEmpty(this.url)){
            this.url = url;
        }
        if (TextUtils.isEmpty(this.source)){
            this.source = source;
        }
        setTag(tag);
    }

    /**
     * Builds a local item: uri is stored in string form, and name is the last path segment without
     * its final extension, so "/storage/Music/my.song.mp3" gives "my.song". A null uri or path
     * throws.
     */
    public MusicInfoBean(int realtime, Uri uri, String  path) {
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
    public MusicInfoBean(int realtime, String  path, String name, String  uri) {
        this.uri = uri;
        this.path = path;
        this.name = name;
        this.realtime = realtime;
        time = AppConfig.formatDuration(realtime);
        this.url = "";
    }

    public MusicInfoBean() {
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
     * Returns the uri string exactly as stored, unlike getUri(), which may substitute a file Uri
     * built from path.
     */
    public String getUris(){

        return uri;
    }

    // Treated as downloaded when there is no save path, the file exists, or the item is local.
    public boolean isDown(){
        // Calls FileDownloader.fileExists on every check; only an online item whose save file is
        // missing reports false.
        if (TextUtils.isEmpty(getSavePath())){
            isDown = true;
        }else {
            if (FileDownloader.fileExists(getSavePath())) {
                isDown = true;
            } else if (!isOnline()){
                isDown = true;
            } else {
                isDown = false;
            }
        }

        return isDown;
    }

    /**
     * Copies every per-language name from the LanguageBean for the theme key; when no bean
     * matches, all names keep their previous values.
     */
    public void initLanguage(Map<String, LanguageBean> languageBeans) {
        String themeKey = parent;
        if ("Hot".equals(parent)){
            // replaceAll takes regular expressions, so each dot matches any character; an icon
            // "pop.webp" yields the key "pop".
            themeKey = parent_icon.replaceAll(".webp","").replaceAll(".png","");
        }
        LanguageBean languageBean = languageBeans.get(themeKey);
        if (languageBean == null){
            return;
        }
        this.en = languageBean.getEn();
        this.ar = languageBean.getAr();
        this.az = languageBean.getAz();
        this.bg = languageBean.getBg();
        this.cn = languageBean.getCn();
        this.hk = languageBean.getHk();
        this.hr = languageBean.getHr();
        this.cz = languageBean.getCz();
        this.da = languageBean.getDA();
        this.nl = languageBean.getNl();
        this.fr = languageBean.getFr();
        this.de = languageBean.getDe();
        this.gr = languageBean.getGr();
        this.in = languageBean.getIn();
        this.hu = languageBean.getHu();
        this.id = languageBean.getId();
        this.it = languageBean.getIt();
        this.jp = languageBean.getJp();
        this.kr = languageBean.getKr();
        this.my = languageBean.getMy();
        this.ir = languageBean.getIr();
        this.pl = languageBean.getPl();
        this.pt = languageBean.getPt();
        this.ro = languageBean.getRo();
        this.ru = languageBean.getRu();
        this.rs = languageBean.getRs();
        this.sk = languageBean.getSk();
        this.es = languageBean.getEs();

        this.se = languageBean.getSe();
        this.th = languageBean.getTh();
        this.tr = languageBean.getTr();
    }

    // Picks the name for the current language key, falling back to English.
    public String getItemName(){
        // Each check below uses value.startsWith(fontLanguageKey), so the key may be a prefix of
        // the stored value, as "de" matches "deDE". Checks run in order and the first match wins,
        // so a key such as "a" hits "ar" before "azAZ".
        String result = en;
        if (AppConfig.fontLanguageKey == null){
            return en;
        }

        if(envalue.startsWith(AppConfig.fontLanguageKey)){
            return en;
        }

        if(arvalue.startsWith(AppConfig.fontLanguageKey)){
            return ar;
        }

        if(azvalue.startsWith(AppConfig.fontLanguageKey)){
            return az;
        }

        if(bgvalue.startsWith(AppConfig.fontLanguageKey)){
            return bg;
        }

        if(cnvalue.startsWith(AppConfig.fontLanguageKey)){
            return cn;
        }

        // A key matching twvalue returns the hk name.
        if(twvalue.startsWith(AppConfig.fontLanguageKey)){
            return hk;
        }

        if(hrvalue.startsWith(AppConfig.fontLanguageKey)){
            return hr;
        }

        if(czvalue.startsWith(AppConfig.fontLanguageKey)){
            return cz;
        }

        if(dkvalue.startsWith(AppConfig.fontLanguageKey)){
            return da;
        }

        if(nlvalue.startsWith(AppConfig.fontLanguageKey)){
            return nl;
        }

        if(frvalue.startsWith(AppConfig.fontLanguageKey)){
            return fr;
        }

        if(devalue.startsWith(AppConfig.fontLanguageKey)){
            return de;
        }

        if(grvalue.startsWith(AppConfig.fontLanguageKey)){
            return gr;
        }

        // invalue is "hi", but the name returned is the in field.
        if(invalue.startsWith(AppConfig.fontLanguageKey)){
            return this.in;
        }

        if(huvalue.startsWith(AppConfig.fontLanguageKey)){
            return hu;
        }

        if(inIDvalue.startsWith(AppConfig.fontLanguageKey)){
            return id;
        }

        if(itvalue.startsWith(AppConfig.fontLanguageKey)){
            return it;
        }
        if(jpvalue.startsWith(AppConfig.fontLanguageKey)){
            return jp;
        }

        if(krvalue.startsWith(AppConfig.fontLanguageKey)){
            return kr;
        }

        if(myvalue.startsWith(AppConfig.fontLanguageKey)){
            return my;
        }
        if(irvalue.startsWith(AppConfig.fontLanguageKey)){
            return ir;
        }

        if(plvalue.startsWith(AppConfig.fontLanguageKey)){
            return pl;
        }

        if(ptvalue.startsWith(AppConfig.fontLanguageKey)){
            return pt;
        }

        if(rovalue.startsWith(AppConfig.fontLanguageKey)){
            return ro;
        }

        if(ruvalue.startsWith(AppConfig.fontLanguageKey)){
            return ru;
        }

        if(rsvalue.startsWith(AppConfig.fontLanguageKey)){
            return rs;
        }

        if(skvalue.startsWith(AppConfig.fontLanguageKey)){
            return sk;
        }

        if(esvalue.startsWith(AppConfig.fontLanguageKey)){
            return es;
        }

        if(sevalue.startsWith(AppConfig.fontLanguageKey)){
            return se;
        }

        if(thvalue.startsWith(AppConfig.fontLanguageKey)){
            return th;
        }

        if(trvalue.startsWith(AppConfig.fontLanguageKey)){
            return tr;
        }

        // "zh" is a prefix of no earlier value, so that key reaches this branch, which splits by
        // device locale: language "zh" plus country "CN" gives "zhCN" and returns cn, while "zhTW"
        // or any other combination returns hk.
        if("zh".startsWith(AppConfig.fontLanguageKey)){
            Locale locale;
            // getLocales() exists from API 24; older versions read the single Configuration.locale
            // field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = AppConfig.appContext.getResources().getConfiguration().getLocales().get(0);
            } else{
                locale = AppConfig.appContext.getResources().getConfiguration().locale;
            }
            String language = locale.getLanguage() + locale.getCountry();
            if (language.contains("zhCN")){
                return cn;
            }else {
                return hk;
            }

        }

        // No key matched, so the English name is returned.
        return result;
    }

    /**
     * Public mutable values compared by prefix in getItemName(); changing one changes which
     * fontLanguageKey selects which name.
     */
    public static String cnvalue = "cn";
    public static String twvalue = "tw";

    public static String envalue = "en";
    public static String arvalue = "ar";
    public static String azvalue = "azAZ";
    public static String bgvalue = "bg";
    public static String hrvalue = "hr";
    public static String czvalue = "csCZ";
    public static String dkvalue = "da";
    public static String nlvalue = "nl";
    public static String frvalue = "fr";
    public static String devalue = "deDE";
    public static String grvalue = "el";
    public static String invalue = "hi";
    public static String huvalue = "hu";
    public static String inIDvalue = "inID";
    public static String itvalue = "it";
    public static String jpvalue = "jaJP";
    public static String krvalue = "koKR";
    public static String myvalue = "msMY";
    public static String irvalue = "ir";
    public static String plvalue = "pl";
    public static String ptvalue = "ptBR";
    public static String rovalue = "ro";
    public static String ruvalue = "ru";
    public static String rsvalue = "sr";
    public static String skvalue = "sk";
    public static String esvalue = "esES";
    public static String sevalue = "se";
    public static String thvalue = "th";
    public static String trvalue = "trTR";

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getPreloadPath() {
        return preloadPath;
    }

    public void setPreloadPath(String preloadPath) {
        this.preloadPath = preloadPath;
    }

    /**
     * Covers the core track and path fields only; parent, icons, lasbles and the per-language
     * names are left out.
     */
    @Override
    public String toString() {
        return "MusicInfoBean{" +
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
                ", copyright='" + copyright + '\'' +
                ", preloadPath='" + preloadPath + '\'' +
                ", isFavorite=" + isFavorite +
                ", isAnimation=" + isAnimation +
                '}';
    }

    public boolean isPlayAudition() {
        return isPlayAudition;
    }

    public void setPlayAudition(boolean playAudition) {
        isPlayAudition = playAudition;
    }
}
