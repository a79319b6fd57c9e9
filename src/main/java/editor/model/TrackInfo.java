/*
 * Holds a track's title, path, duration and source, all set by the constructor and read through
 * getters. The fields are public, so other code can also change them directly.
 */
package editor.model;

public class TrackInfo {
    public String title;
    public String path;
    /**
     * The unit of duration is set by whoever builds the track; this class only stores it.
     */
    public int duration;
    public String source;

    public TrackInfo(String title, String path, int duration, String source) {
        this.title = title;
        this.path = path;
        this.duration = duration;
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }
}
