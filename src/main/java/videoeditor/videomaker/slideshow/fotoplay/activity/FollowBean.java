/*
 * Holds four values: two path or package strings, an int, and a key string. The constructor sets
 * all of them, and each has its own getter and setter. No field is checked or changed on the way
 * in or out.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

public class FollowBean {
    private String followPath;
    private String packageName;
    private int raw;
    private String kv_key;

    /**
     * Stores the arguments exactly as given, nulls included; nothing is checked or copied.
     */
    public FollowBean(String followPath,String packageName,int raw,String kv_key){
        this.followPath = followPath;
        this.packageName = packageName;
        this.raw = raw;
        this.kv_key = kv_key;
    }
    public String getFollowPath() {
        return followPath;
    }

    public String getKv_key() {
        return kv_key;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getRaw() {
        return raw;
    }

    public void setFollowPath(String followPath) {
        this.followPath = followPath;
    }

    public void setKv_key(String kv_key) {
        this.kv_key = kv_key;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRaw(int raw) {
        this.raw = raw;
    }
}
