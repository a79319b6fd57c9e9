package app.clips;

/**
 * One folder of device media: its directory path (or "all" / "Google Photos"), how many files it
 * holds (-1 shows no count) and the path of the file shown as its cover.
 */
public class Album {
    private final String path;
    private int count;
    private String coverPath;

    public Album(String path, int count) {
        this.path = path;
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCover(String coverPath) {
        this.coverPath = coverPath;
    }
}
