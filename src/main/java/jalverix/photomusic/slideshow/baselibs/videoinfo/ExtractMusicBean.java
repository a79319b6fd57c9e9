package jalverix.photomusic.slideshow.baselibs.videoinfo;

/**
 * One audio file extracted from a video: where it lies and the name the user sees (renamable).
 * The list of these is kept as JSON under the "extractMusic" setting.
 */
public class ExtractMusicBean {
    private String localPath;
    private String showName;

    public ExtractMusicBean(String localPath, String showName) {
        this.localPath = localPath;
        this.showName = showName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
