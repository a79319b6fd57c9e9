/*
 * Screen state for music selection, held as LiveData: a playing flag, a processing flag, a tier, a
 * ready flag that is true only when both icon and audio are ready, and an unlocked flag that is
 * true only when the user is logged in and the item is unlocked. The plain boolean fields are
 * inputs; each setter stores one and recomputes the combined LiveData. The list, title and
 * selection come from and go to the shop repository. LiveData.setValue must run on the main
 * thread, so the setters that update LiveData must be called there; setLoggedInState instead posts
 * its update to the main looper.
 */
package app.music.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import app.template.PagBean;
import app.template.UnlockType;

public class MusicViewModel extends ViewModel {
    public final app.music.shop.MusicViewModel repository;
    public final MutableLiveData<Boolean> playingState;
    public final MutableLiveData<Boolean> processingState;
    public final MutableLiveData<Boolean> readyState;
    public final MutableLiveData<Boolean> unlockedState;
    public final MutableLiveData<UnlockType> tierState;
    public boolean iconReady;
    public boolean musicReady;
    public boolean unlocked;
    public boolean loggedIn;
    public PagBean music;


    public MusicViewModel() {
        this.repository = new app.music.shop.MusicViewModel();
        this.playingState = new MutableLiveData<>(false);
        this.processingState = new MutableLiveData<>(false);
        this.iconReady = false;
        this.musicReady = false;
        this.readyState = new MutableLiveData<>(false);
        this.loggedIn = false;
        this.unlocked = false;
        this.unlockedState = new MutableLiveData<>(false);
        this.tierState = new MutableLiveData<>(UnlockType.FREE);
    }

    public void setPlayingState(boolean playing) {
        Boolean current = this.playingState.getValue();

        // Skips only the case where the flag is already false and false is asked for, so observers
        // are not told twice about a stop. For example, current true and playing false sets false.
        // setPlayingFlag always sets.
        if (current == null || current || playing) {
            this.playingState.setValue(playing);
        }
    }

    public void setProcessingState(boolean processing) {
        this.processingState.setValue(processing);
    }

    public void setTier(UnlockType tier) {
        this.tierState.setValue(tier);
    }

    public void setLoggedIn(boolean isLogin){
        this.loggedIn = isLogin;
        updateUnlockedState();
    }

    public final void updateReadyState() {
        // For example, an icon that is ready with audio still loading gives false; the value is
        // set on every call, even when it is unchanged.
        this.readyState.setValue(this.iconReady && this.musicReady);
    }

    public final void updateUnlockedState() {
        this.unlockedState.setValue(this.loggedIn && this.unlocked);
    }

    public LiveData<String> getTitle() {
        return repository.getSelectedMusic();
    }

    public LiveData<List<MusicItem>> getMusicList() {
        return repository.getMusicList();
    }

    public PagBean getMusic() {
        return this.music;
    }

    public LiveData<Boolean> getPlayingState() {
        return this.playingState;
    }

    public LiveData<UnlockType> getTierState() {
        return this.tierState;
    }

    public LiveData<Boolean> getReadyState() {
        return this.readyState;
    }

    public LiveData<Boolean> getProcessingState() {
        return this.processingState;
    }

    public LiveData<Boolean> getUnlockedState() {
        return this.unlockedState;
    }
    /**
     * Can be called from any thread. The value is worked out on a later main-loop pass from the
     * fields as they stand then, so a setValue made before then is not overwritten by an older value.
     */
    public final void updateLockedState() {
        new Handler(Looper.getMainLooper()).post(this::updateUnlockedState);
    }

    public void setLoggedInState(boolean isLogin) {
        this.loggedIn = isLogin;
        updateLockedState();
    }


    /** unlockedState under the name the template editor reads: saved (logged in) and unlocked. */
    public LiveData<Boolean> getLoggedInState() {
        return this.unlockedState;
    }

    public void loadMusicList(Context context) {
        repository.downloadAll(context);
    }

    public void loadMusicItem(Context context, String musicId) {
        repository.auditionMusic(context, musicId);
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        updateUnlockedState();
    }

    public void setIconReady(boolean ready) {
        this.iconReady = ready;
        updateReadyState();
    }

    public void setMusicReady(boolean ready) {
        this.musicReady = ready;
        updateReadyState();
    }

    public void applyMusicName(boolean apply) {
        if (apply) {
            // Requires setMusic to have run first, because this.music is dereferenced here; false
            // passes an empty path instead of the music's.
            repository.selectMusic(this.music.musicFilePath);
        } else {
            repository.selectMusic("");
        }
    }

    public void setMusic(PagBean music) {
        this.music = music;
        // music must be non-null; its name and file path are also registered with the repository
        // as a local entry.
        repository.addLocalMusic(music.musicName, music.musicFilePath);
    }

    public void setPlayingFlag(boolean playing) {
        this.playingState.setValue(playing);
    }

    public void release() {
        // Only the repository selection is cleared; the local flags and music keep their values.
        repository.clearSelection();
    }
}
