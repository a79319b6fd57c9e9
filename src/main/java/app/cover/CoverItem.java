/*
 * Holds one cover grid entry. It is either an image path with an asset flag, or a title string
 * resource marking a header row. The constructor used decides which fields are set, and the rest
 * keep their defaults.
 */
package app.cover;

public class CoverItem {
    public String path;
    public boolean isAsset = false;
    public int titleRes;
    public boolean isText = false;

    public String key;

    public CoverItem(String path, boolean isAsset,String key) {
        this.path=path;
        this.isAsset=isAsset;
        this.key=key;
    }
    /**
     * Used for header rows: path stays null and isAsset stays false.
     */
    public CoverItem(int titleRes, boolean isText,String key) {
        this.titleRes=titleRes;
        this.isText=isText;
        this.key=key;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public boolean isAsset() {
        return isAsset;
    }

    public boolean isText() {
        return isText;
    }
}
