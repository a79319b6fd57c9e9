package jalverix.photomusic.slideshow.baselibs.videoinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One image of a sticker as the video engine reads it from the sticker JSON: a file path (starting
 * with "/") or an asset path.
 */
public class Easyuri {
    private String uri;

    public Easyuri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public static ArrayList<Easyuri> getlist(List<String> paths) {
        ArrayList<Easyuri> list = new ArrayList<>();
        for (String path : paths) {
            list.add(new Easyuri(path));
        }
        return list;
    }

    public static ArrayList<Easyuri> getlist(String[] paths) {
        ArrayList<Easyuri> list = new ArrayList<>();
        for (String path : paths) {
            list.add(new Easyuri(path));
        }
        return list;
    }

    /** Names under one folder, e.g. the watermark's frames "mark/1/" + "0.png". */
    public static ArrayList<Easyuri> getlist(List<String> names, String folder) {
        ArrayList<Easyuri> list = new ArrayList<>();
        for (String name : names) {
            list.add(new Easyuri(folder + name));
        }
        return list;
    }
}
