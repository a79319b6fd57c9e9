package videoeditor.videomaker.slideshow.fotoplay.pag;

import app.base.BaseActivity;
import app.music.model.MusicItem;

import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

/**
 * The template-draft editor as the music panel (TemplateMusicFragment) sees its host: the music
 * calls it makes. The draft editor screen itself is not in the source; nothing extends this, so
 * the panel's DraftActivity branches do not run.
 */
public abstract class DraftActivity extends BaseActivity {
    public abstract void setMusicBarVisible(boolean visible);

    public abstract void setMusicVolume(int volume);

    public abstract void togglePlay();

    public abstract void restoreAudio();

    public abstract void applyMusic(MusicItem item, int startMillis, boolean restart);

    public abstract float getAudioVolume();

    public abstract void saveAudioJson();

    public abstract long getAudioStartMillis();

    public abstract VideoInfo getVideoInfo();

    public abstract long getSeekPosition();

    public abstract void onTimeChanged(long duration);
}
