/*
 * One entry of a music list: fixed text fields, a list position, a playing flag and separate
 * download results for the icon and the audio, each a TemplateDownloadResult tagged with the
 * item's id. The result setters replace those objects rather than changing them. Equality and
 * hashing look only at the id, both results and the playing flag, so name, paths, format and
 * position never affect them.
 */
package app.music.model;

import java.util.Objects;
import java.util.UUID;

import app.template.LoadState;
import app.template.TemplateDownloadResult;

public class MusicItem {
    public final String name;
    public final String icon;
    public final String format;
    public final String musicId;
    public final String musicPath;
    public int position;
    public TemplateDownloadResult iconDownResult;
    public TemplateDownloadResult musicDownResult;
    public boolean playing = false;

    public MusicItem(String name, String format, String icon, String musicPath) {
        // A random id per construction means two items built from the same data are never equal;
        // only copies made with the copy constructor share an id.
        this.musicId = UUID.randomUUID().toString();
        this.name = name;
        this.icon = icon;
        this.format = format;
        this.musicPath = musicPath;
        this.iconDownResult = TemplateDownloadResult.loading(this.musicId);
        // The audio starts as an error with message "init" rather than as loading, while the icon
        // starts as loading.
        this.musicDownResult = TemplateDownloadResult.error(this.musicId, "init");
    }

    /**
     * Copies keep the id and playing flag and get new result objects built from the source's, but
     * position is not copied and starts at 0.
     */
    public MusicItem(MusicItem t) {
        this.musicId = t.musicId;
        this.name = t.name;
        this.format = t.format;
        this.iconDownResult = new TemplateDownloadResult(t.iconDownResult);
        this.musicDownResult = new TemplateDownloadResult(t.musicDownResult);
        this.icon = t.icon;
        this.musicPath = t.musicPath;
        this.playing = t.playing;
    }


    public String getFormat() {
        return format;
    }

    public String getIcon() {
        return icon;
    }

    public TemplateDownloadResult getIconDownResult() {
        return iconDownResult;
    }

    public String getMusicId() {
        return musicId;
    }

    public TemplateDownloadResult getMusicDownResult() {
        return musicDownResult;
    }

    public int getPosition() {
        return position;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public String getName() {
        return name;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The string goes into success results as well as error results, so it is not only an error
     * text. LOADING ignores it, any other state leaves the current result as it is, and a null
     * state throws NullPointerException from the switch.
     */
    public void setIconResult(LoadState state, String errorMsg) {
            switch (state) {
                case SUCCESS -> {
                    this.iconDownResult = TemplateDownloadResult.success(musicId, errorMsg);
                }
                case ERROR -> {
                    this.iconDownResult = TemplateDownloadResult.error(musicId, errorMsg);
                }
                case LOADING -> this.iconDownResult = TemplateDownloadResult.loading(this.musicId);
                default -> {
                }
            }
    }

    /**
     * Same mapping as setIconResult, applied to the audio download result.
     */
    public void setMusicResult(LoadState state, String errorMsg) {
            switch (state) {
                case SUCCESS -> {
                    this.musicDownResult = TemplateDownloadResult.success(musicId, errorMsg);
                }
                case ERROR -> {
                    this.musicDownResult = TemplateDownloadResult.error(musicId, errorMsg);
                }
                case LOADING -> this.musicDownResult = TemplateDownloadResult.loading(this.musicId);
                default -> {
                }
            }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }


    @Override
    public String toString() {
        return "PagMusicBean{" +
                "mId='" + musicId + '\'' +
                ", mIconDownResult=" + iconDownResult +
                ", mMusicDownResult=" + musicDownResult +
                ", mIsPlay=" + playing +
                ", mName='" + name + '\'' +
                ", mFormat='" + format + '\'' +
                ", mIcon='" + icon + '\'' +
                ", mMusicPath='" + musicPath + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        int result = musicId != null ? musicId.hashCode() : 0;
        result = 31 * result + (iconDownResult != null ? iconDownResult.hashCode() : 0);
        result = 31 * result + (musicDownResult != null ? musicDownResult.hashCode() : 0);
        result = 31 * result + (playing ? 1 : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Requires an exact class match, so an instance of a subclass is never equal to a
        // MusicItem.
        if (obj == null || MusicItem.class != obj.getClass())
            return false;

        MusicItem that = (MusicItem) obj;
        if (playing != that.playing) {
            return false;
        }
        if (!Objects.equals(musicId, that.musicId)) {
            return false;
        }
        if (!Objects.equals(iconDownResult, that.iconDownResult)) {
            return false;
        }
        return Objects.equals(musicDownResult, that.musicDownResult);

    }
}
