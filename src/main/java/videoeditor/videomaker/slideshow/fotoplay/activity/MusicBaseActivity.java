/*
 * Base activity for music picking: it previews tracks with one lazily created MediaPlayer, keeps
 * the waveform view in step with playback, and records the chosen track before finishing. List
 * adapters drive it through musicRecClick, which calls openOnlineMusic to load and toggle a track
 * and addMusic to commit it. openOnlineMusic computes waveform data on a background thread while
 * playmusic prepares the player, and non-looping playback starts only once both are done. A 10 ms
 * polling loop started by init copies the player position into the waveform view until dodestory
 * removes it and releases the player. Subclasses fill in the empty hooks (musicend, cancelsel,
 * needsc, drawwave, setMusicWavesGetOver).
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;

import app.logging.Logger;
import app.music.adapter.ArrayCache;
import app.music.adapter.MusicPanelCallback;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.ToastUtils;
import app.base.BaseActivity;
import app.log.CrashLogger;
import app.music.MusicEntry;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class MusicBaseActivity extends BaseActivity {
    /**
     * Created on first playmusic call and set to null again by mediadestory, so every use checks
     * for null.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Path of the track most recently opened or committed: the save path when one exists,
     * otherwise the source path.
     */
    public String tempMusicPath = "";
    public int itemh = -1;
    /**
     * Adapter callbacks: commit a track, open or toggle it, audition it or stop auditioning.
     */
    public MusicPanelCallback musicRecClick = new MusicPanelCallback() {
        @Override
        public void addMusic(int i, MusicInfoBean musicInfo, int type) {
            // Type -1 is a local file, checked for existence (Android 11 and above only) before
            // anything is logged or saved; -100 and any other value only change the analytics
            // category.
            if (type == -1) {
                if (!ismusicExists(musicInfo.getPath())) {
                    return;
                }
                sendfirebase("musicadd", "local");
            } else if (type == -100) {
                sendfirebase("hot_music", musicInfo.getName());
            } else {
                sendfirebase("musicadd", musicInfo.getName());
            }
            Map<String, String> map = new HashMap<>();
            // Posted as a map with type "finishActivity" over EventBus, so any subscriber can
            // close itself before this activity finishes.
            map.put("type", "finishActivity");
            EventBus.getDefault().post(map);

            if (TextUtils.isEmpty(musicInfo.getSavePath())) {
                tempMusicPath = musicInfo.getPath();
            } else {
                tempMusicPath = musicInfo.getSavePath();
            }

            // The waveform's start belongs to the song it shows: another song starts at 0.
            if (!tempMusicPath.equals(playMusicPath)) {
                MusicWavesView.resetState(true);
            }
            CrashLogger.writeLog("addmusicpos==" + i + " path=" + tempMusicPath);
            EditorActivity.selectMusicBean = new MusicEntry(musicInfo, i);
            // Walks backwards so removing index j never shifts entries not yet visited. Entries
            // past index 50 are dropped, as is any with the same name as the new track. From 60
            // entries, indices 51 to 59 go, and after the insert at the head the list holds at
            // most 52.
            List<MusicInfoBean> historyList = getHistoryList();
            for (int j = historyList.size() - 1; j >= 0; j--) {
                MusicInfoBean _musicinfo = historyList.get(j);
                // Every favorite flag is cleared here and set again below against the stored
                // favorite list, so flags follow the current favorites rather than the saved
                // history.
                _musicinfo.setFavorite(false);
                if (j > 50) {
                    historyList.remove(j);
                } else if (_musicinfo.getName().equals(musicInfo.getName())) {
                    historyList.remove(j);
                }
            }

            historyList.add(0, musicInfo);
            for (MusicInfoBean _musicinfo : historyList) {
                // Parses the favorite list again for every history entry, and matches by name
                // only.
                for (MusicInfoBean _favoritelist : getFavorite()) {
                    if (_musicinfo.getName().equals(_favoritelist.getName())) {
                        _musicinfo.setFavorite(true);
                    }
                }
            }

            AppConfig.settingsStore.putString("historyList", AppConfig.gson.toJson(historyList));
            // Runs after the history is written, so the committed track is saved even though the
            // screen closes at once.
            MusicBaseActivity.this.finish();
        }

        @Override
        public void addmusicover(int isback) {

        }

        @Override
        public void openmusic(int position, MusicInfoBean musicInfo, boolean played) {
            MusicBaseActivity.this.openOnlineMusic(musicInfo, played);
        }

        @Override
        public void auditionMusic(int position, String path) {
            // While the activity is paused, an audition request stops the player rather than
            // starting playback.
            if (ispause) {
                musicStop();
                return;
            }
            // Auditions loop; playing the same path again toggles pause and play inside playmusic.
            playmusic(true, path, true);
        }

        @Override
        public void auditionstop() {
            // Cleared before the release so the next open of any track counts as a new track and
            // reloads it.
            playMusicPath = "";
            if (mediaPlayer != null) {
                mediadestory();
            }
        }

        @Override
        public boolean Click(int i, Object o) {
            return false;
        }
    };
    public Handler handler = new Handler();
    /**
     * Polls every 10 ms for as long as it runs. It moves the waveform cursor only while playback
     * is wanted, the player exists and the activity is in front, and it stops moving within 200 ms
     * of the end. With musiclength 30000, a playtime of 29850 gives 30050, which is not below
     * 30000, so no update is made.
     */
    public Runnable runnable = new Runnable() {
        public void run() {
            try {
                if (needPlay && mediaPlayer != null && !ispause) {
                    if (MusicWavesView.getPlaytime() + 200 < musiclength) {
                        MusicWavesView.updatePlaytime(mediaPlayer.getCurrentPosition(), 3);
                        handler.post(() -> drawwave());
                    }
                }
                handler.postDelayed(this, 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Duration in ms, set in onPrepared; 0 until a track is prepared.
     */
    public int musiclength;
    /**
     * Whether playback should start by itself once the player is prepared; written by
     * openOnlineMusic and playmusic.
     */
    public boolean needPlay;
    /**
     * Path loaded into the player; an empty string means nothing is loaded, so the next request
     * reloads.
     */
    public String playMusicPath = "";
    /**
     * True only between onPrepared and the next stop or open, because start() before preparation
     * fails.
     */
    public boolean mediaisready;
    public boolean ispause = false;

    @Override
    public int getview() {
        return 0;
    }

    @Override
    public int getRootView() {
        return 0;
    }

    @Override
    public String getname() {
        return "MusicBaseActivity";
    }

    public void addlog(String message) {
        CrashLogger.writeLog("MusicBaseActivity====>" + message);
    }

    /**
     * Must run before any playback so the cursor loop and the seek-on-touch listener are active;
     * dodestory undoes both.
     */
    public void init() {
        CrashLogger.writeLog("init music");
        handler.postDelayed(runnable, 10);
        MusicWavesView.setOntouch(new MusicWavesView.TouchListener() {
            public void touchdown() {
            }

            public void touchup(int time) {
                if (mediaPlayer != null) {
                    try {
                        // Seeks to the waveform's touch time rather than the argument passed to
                        // touchup.
                        mediaPlayer.seekTo(MusicWavesView.getTouchtime());
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * The file check only runs on Android 11 and above; on older versions every path is accepted.
     * A missing file shows the path-error toast as well as returning false.
     */
    public boolean ismusicExists(String path) {
        if (AppConfig.isAndroid11OrAbove()) {
            File file = null;
            try {
                file = new File(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (file == null) {
                return false;
            }
            boolean exists = file.exists();
            if (!exists) {
                CrashLogger.writeLog("localmusicpath error path:" + path);
                fileError();
            }
            return exists;
        }
        return true;
    }


    public void startMusic() {
        addlog("startMusic");
        if (mediaPlayer != null) {
            // Does nothing until onPrepared has set mediaisready, so an early call from the
            // waveform thread is harmless; onPrepared then starts playback itself.
            if (mediaisready) {
                mediaPlayer.start();
            }
        }
    }

    public void stopMusic() {
        addlog("stopMusic");
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // pause() rather than stop(), so startMusic can resume without preparing the
                // player again.
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void musicend() {

    }

    public void musicStop() {
        try {
            if (mediaPlayer != null) {
                // After stop() the player must be prepared again, so the ready flag and the loaded
                // path are both cleared, which forces a full reload on the next play.
                mediaPlayer.stop();
                mediaisready = false;
                playMusicPath = "";
            }
            cancelsel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void cancelsel() {

    }

    public void mediadestory() {
        // The waveform cursor goes back to 0 even when no player exists.
        MusicWavesView.updatePlaytime(0, 1);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        // Read by the polling loop and by auditionMusic to hold playback while the activity is in
        // the background.
        ispause = true;
        super.onPause();
    }

    public void onResume() {
        ispause = false;
        super.onResume();
    }

    @Override
    public void dodestory() {
        try {
            if (handler != null) {
                // Removes the polling runnable and any queued drawwave posts before the player is
                // released, so no callback touches a released player.
                handler.removeCallbacks(runnable);
                handler.removeCallbacksAndMessages(null);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        MusicWavesView.setOntouch(null);
        mediadestory();
    }

    public void openOnlineMusic(MusicInfoBean musicInfo1, boolean played) {
        // Recorded first because the prepared listener and the waveform threads read it to decide
        // whether to start.
        needPlay = played;
        if (musicInfo1 != null) {
            if (TextUtils.isEmpty(musicInfo1.getSavePath()) && TextUtils.isEmpty(musicInfo1.getPath())) {
                return;
            }
        }

        // A new track is one whose paths both differ from the loaded path; otherwise the call
        // toggles the current track.
        if (!playMusicPath.equals(musicInfo1.getSavePath()) && !playMusicPath.equals(musicInfo1.getPath())) {
            if (TextUtils.isEmpty(musicInfo1.getSavePath())) {
                tempMusicPath = musicInfo1.getPath();
            } else {
                tempMusicPath = musicInfo1.getSavePath();
            }
            File file = new File(tempMusicPath);
            if (!file.exists()) {
                errortoast();
                CrashLogger.writeLog("openOnlineMusic patherror: " + tempMusicPath);
                return;
            }

            MusicWavesView.resetState(true);
            CrashLogger.writeLog("openOnlineMusic:" + tempMusicPath);

            // Cleared so startMusic ignores the old preparation until the new track's onPrepared
            // runs.
            mediaisready = false;
            // Captured as a final copy because the background threads need a fixed path while
            // tempMusicPath may change.
            final String wavePath = tempMusicPath;
            if (musicInfo1.isOnline()) {
                String onlinePath = musicInfo1.getOnlinePath();

                AppConfig.getLastWord(onlinePath, "/");
                AppConfig.getScKey(onlinePath);
                // Cached waveform data is reused when present; startMusic here only has an effect
                // if the player was already prepared.
                if (ArrayCache.hasPrimary(tempMusicPath)) {
                    Logger.debug("tempMusicPath = " + tempMusicPath);
                    int[] wavevals = ArrayCache.getPrimary(tempMusicPath);
                    Logger.debug("wavevals = " + Arrays.toString(wavevals));
                    if (wavevals != null) {
                        MusicWavesView.setWavelines(wavevals);
                        startMusic();
                    }
                } else {
                    new Thread() {
                        @Override
                        public void run() {
                            //获取波纹数据
                            try {
                                int[] wavevals;
                                if (!TextUtils.isEmpty(wavePath)) {
                                    wavevals = yjvideolib.getWaveLine(wavePath);
                                    ArrayCache.putPrimary(wavePath, wavevals);
                                    MusicWavesView.setWavelines(wavevals);
                                    // The completion hook runs on the UI thread, while the
                                    // waveform data is set on this worker thread.
                                    runOnUiThread(() -> setMusicWavesGetOver());
                                    if (played) {
                                        startMusic();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    // If waveform extraction fails, the track is still loaded
                                    // without looping, using the same autoplay choice.
                                    playmusic(false, wavePath, played);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }.start();
                }
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            int[] wavevals;
                            wavevals = yjvideolib.getWaveLine(wavePath);
                            // A zero in slot 2 is replaced by this track's duration, read from
                            // the file.
                            if (wavevals[2] == 0) {
                                wavevals[2] = AppConfig.getVideoSize(wavePath)[2];
                            }
                            MusicWavesView.setWavelines(wavevals);
                            // Local tracks go to the secondary cache and online tracks to the
                            // primary one.
                            ArrayCache.putSecondary(wavePath, wavevals);
                            if (played) {
                                startMusic();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                playmusic(false, wavePath, played);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
            needsc();
            //音乐播放
            playmusic(false, tempMusicPath, played);
            addlog("editor-musicopen " + tempMusicPath);
        } else {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                stopMusic();
            } else {
                if (mediaPlayer != null && musiclength > 0) {
                    // Within 200 ms of the end, a replay request rewinds to 0 and resets the
                    // waveform first. With musiclength 30000, a position of 29900 gives 30100,
                    // which is above 30000, so it rewinds.
                    if (mediaPlayer.getCurrentPosition() + 200 > musiclength) {
                        mediaPlayer.seekTo(0);
                        MusicWavesView.resetState(true);
                    }
                }

                startMusic();
            }
        }
    }

    public void needsc() {
    }

    public void drawwave() {

    }

    /**
     * looping selects audition mode; auto is stored in needPlay and decides whether onPrepared
     * starts playback. The player and its listeners are created only once, then reused for every
     * track.
     */
    public void playmusic(boolean looping, String url, boolean auto) {
        this.needPlay = auto;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    musiclength = mediaPlayer.getDuration();
                    mediaisready = true;
                    if (needPlay) {
                        // A looping audition starts as soon as it is prepared; other tracks also
                        // wait until the waveform view has data.
                        if (looping) {
                            mediaPlayer.start();
                        } else {
                            if (!MusicWavesView.hasNoWaves()) {
                                mediaPlayer.start();
                            }
                        }
                    }
                }
            });

            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    // A seek back to 0 clears the waveform so the cursor starts from the
                    // beginning.
                    if (mediaPlayer.getCurrentPosition() == 0) {
                        MusicWavesView.resetState(true);
                    }

                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    MusicWavesView.resetState(false);
                    // The subclass end hook runs only when the position is within 200 ms of the
                    // known duration.
                    if (musiclength > 0 && mediaPlayer.getCurrentPosition() + 200 > musiclength) {
                        musicend();
                    }
                }
            });
        }

        try {
            // The same path toggles between pause and resume without reloading.
            if (url.equals(playMusicPath)) {
                if (mediaPlayer.isPlaying()) {
                    stopMusic();
                } else {
                    startMusic();
                }
            } else {
                CrashLogger.writeLog("playmusic path= " + url);
                // The path is recorded before the existence check, and reset() returns the player
                // to the idle state that setDataSource requires.
                playMusicPath = url;
                mediaPlayer.reset();
                MusicWavesView.resetState(true);
                File file = new File(url);
                if (!file.exists()) {
                    fileError();
                    return;
                }
                mediaPlayer.setDataSource(url);
                // Asynchronous preparation: playback begins later in onPrepared, depending on
                // needPlay and the waveform.
                mediaPlayer.prepareAsync();
                mediaPlayer.setLooping(looping);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void fileError() {
        ToastUtils.showShort(getString(R.string.musicpatherror));
    }

    public List<MusicInfoBean> getHistoryList() {
        // History is stored as JSON under "historyList"; an empty stored string makes Gson return
        // null, which becomes an empty list.
        List<MusicInfoBean> historyList = AppConfig.gson.fromJson(AppConfig.settingsStore.getString("historyList", ""), new TypeToken<List<MusicInfoBean>>() {
        }.getType());

        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        return historyList;
    }

    public List<MusicInfoBean> getFavorite() {
        // Same storage scheme as the history, under the key "favoriteList".
        List<MusicInfoBean> favoriteList = AppConfig.gson.fromJson(AppConfig.settingsStore.getString("favoriteList", ""), new TypeToken<List<MusicInfoBean>>() {
        }.getType());
        if (favoriteList == null) {
            favoriteList = new ArrayList<>();
        }
        return favoriteList;
    }

    /**
     * 音乐波纹获取完毕
     */
    public void setMusicWavesGetOver() {

    }

    public void finish() {
        super.finish();
    }

    @Override
    public void sendfirebase(String cate, String item) {
        // Sends the category and item to AnalyticsLogger as a click event.
        AnalyticsLogger.logClickEvent("getname()", cate, item);
    }
}
