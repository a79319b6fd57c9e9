package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.storage.FirebaseStorage;
import com.sun.net.httpserver.HttpServer;
import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.download.FileDownloader;
import app.timeline.marker.NamedIntArray;
import app.ui.musiclabel.AutoLabelView;
import app.util3.HistoryStore;
import app.music.MusicEntry;
import app.speech.SpeechService;
import app.speech.SpeechServiceTest;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.WaveRunnable;
import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesViewSeekBar;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import mobi.alriro.textsticker.textMenu.EditTextMenuViewTest;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** The editor's music toolbar on a track: volume, fade, the waveform, delete, labels, replace; the voice-over; a text spoken. */
@RunWith(RobolectricTestRunner.class)
public class EditorMusicTest {

    final String speechServer = SpeechService.serverUrl;
    final String storageServer = FirebaseStorage.serverUrl;
    final String appFolder = AppConfig.sdCardPath;

    @Before
    public void newProcess() {
        AppConfig.sdCardPath = Environment.getExternalStorageDirectory().getPath();
    }

    @After
    public void clear() {
        // The pictures saved here are in this run's folder: later runs load their own.
        AppConfig.sdCardPath = appFolder;
        app.cache.StringCache.clearAll();
        app.cache.SimpleStringCache.clear();
        EditorActivity.selectMusicBean = null;
        SpeechService.instance = null;
        SpeechService.secretKey = "";
        SpeechService.serverUrl = speechServer;
        FirebaseStorage.serverUrl = storageServer;
        FileDownloader.useStorage = false;
        NamedIntArray.cache = null;
    }

    /** Three seconds of 16-bit mono sound at 8 kHz: quiet, loud, quiet. */
    static String song() throws Exception {
        return song(3);
    }

    /** Seconds of such sound: quiet, loud (the second second), quiet. */
    static String song(int seconds) throws Exception {
        int rate = 8000, frames = rate * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes("US-ASCII")).putInt(36 + frames * 2).put("WAVE".getBytes("US-ASCII"));
        wav.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes("US-ASCII")).putInt(frames * 2);
        for (int i = 0; i < frames; i++) {
            int level = i >= rate && i < 2 * rate ? 12000 : 500;
            wav.putShort((short) (i % 2 == 0 ? level : -level));
        }
        File file = new File(AppConfig.externalStoragePath, "Music/song" + seconds + ".wav");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file.getAbsolutePath();
    }

    /** The editor on one picture with the song as the music page hands it back; its music toolbar open. */
    static EditorActivity withSong() throws Exception {
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"));
        String song = song();
        EditorActivity.selectMusicBean = new MusicEntry(new MusicInfoBean(3000, song, "song.wav", song), 0);
        back(editor);
        editor.findViewById(R.id.menu_music).performClick();
        return editor;
    }

    /** The editor shown again after a page it opened closes. */
    static void back(EditorActivity editor) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);
        EditorActivityTest.idle(500);
        // A song's waveform is read on its own thread, which then hands the track over on the main one.
        for (int i = 0; i < 500 && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof WaveRunnable.WaveThread); i++) {
            SystemClock.sleep(10);
        }
        EditorActivityTest.idle(100);
    }

    static VideoInfo told() {
        return AppConfig.gson.fromJson(ShadowYjvideolib.getJson(), VideoInfo.class);
    }

    static void draw(View view) {
        EditorActivityTest.idle(100);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void drag(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, toX, y, 0));
        EditorActivityTest.idle(600);
    }

    @Test
    public void volumeFadeSplitAndDeleteChangeTheSelectedTrack() throws Exception {
        EditorActivity editor = withSong();
        ViAudio track = editor.audios.get(0);
        assertSame(track, editor.selaudio());
        assertEquals(3000, track.getStoptime());
        assertEquals(View.VISIBLE, editor.musicToolbar.getMenuSecond().getVisibility());

        // The music level from 100 a third of the bar down: 50 %.
        editor.musicToolbar.getVolumell().performClick();
        SeekBarView level = editor.volume_view.musicVolume.getMysk();
        draw(level);
        float at100 = level.trackLeft + level.barWidth * 100 / 150;
        drag(level, at100, at100 - level.barWidth / 3 + 1, level.getHeight() / 2f);
        assertEquals(0.5f, track.getZoomvolume(), 0.001f);
        assertEquals(0.5f, told().getAudiolist().get(0).getZoomvolume(), 0.001f);

        // Fade out to the middle of its bar: at most half the track, so about 750 ms.
        assertTrue(editor.musicToolbar.fade.getGlobalVisibleRect(new android.graphics.Rect()));
        editor.musicToolbar.fade.performClick();
        SeekBarView out = editor.editMusicFadeView.fadeOutSeek;
        draw(out);
        drag(out, out.trackLeft, out.trackLeft + out.barWidth / 2 + 1, out.getHeight() / 2f);
        assertEquals(out.getProgress(), track.getFadeout());
        assertEquals(750, track.getFadeout() / 10 * 10);
        assertEquals(track.getFadeout(), told().getAudiolist().get(0).getFadeout());

        // Split at the playhead, then the first part deleted.
        editor.myadjustbar.setShowtime(1500);
        editor.musicToolbar.getSplitll().performClick();
        EditorActivityTest.idle(100);
        assertEquals(1500, editor.audios.get(0).getStoptime());
        assertEquals(1500, told().getAudiolist().get(1).getVideotime());
        editor.musicToolbar.getDelll().performClick();
        EditorActivityTest.idle(100);
        assertEquals(1, editor.audios.size());
        assertEquals(1500, told().getAudiolist().get(0).getVideotime());
        assertEquals(5, editor.history.size());

        // Undo brings the part back to the timeline and the project, as it was before deleting.
        editor.findViewById(R.id.hisbackiv).performClick();
        assertEquals(2, editor.audios.size());
        assertEquals(0.5f, editor.audios.get(0).getZoomvolume(), 0.001f);
        assertEquals(2, editor.myadjustbar.getListmusic().size());
        assertEquals(2, told().getAudiolist().size());
    }

    /**
     * Labels on the chosen track: placed by themselves, one added where the waveform is dragged
     * to, all cleared; each kept in the track, the engine and the draft.
     */
    @Test
    public void theTracksLabelsAreAutoPlacedAddedAndClearedInTheProjectEngineAndDraft() throws Exception {
        EditorActivity editor = withSong();
        // A library song in the app's folder, where the catalogue marks beats at 0.5 s and 2.5 s.
        AppConfig.sdCardPath = AppConfig.externalStoragePath;
        NamedIntArray.cache = new ArrayList<>(Arrays.asList(new NamedIntArray("song.wav", new int[]{500, 2500})));
        ViAudio track = editor.audios.get(0);
        EditorActivityTest.onScreen(editor.musicToolbar.getMenuSecond());
        EditorStickersTest.swipeMenuLeft(editor, editor.musicToolbar.getMenuSecond());
        EditorActivityTest.tapThroughWindow(editor, editor.musicToolbar.getLabelling());
        AutoLabelView panel = editor.mMusicLabellingView;
        EditorActivityTest.onScreen(panel.musicWaveView);

        EditorActivityTest.tapThroughWindow(editor, panel.autoLabelSwitch);
        assertEquals(2, track.getLabels().size());
        assertEquals(2, told().getAudiolist().get(0).getLabels().size());
        // The waveform dragged a second's width to the left: a label at 1 s.
        float y = panel.musicWaveView.getHeight() / 2f;
        EditorActivityTest.touchThroughWindow(editor, panel.musicWaveView, MotionEvent.ACTION_DOWN, 600, y);
        EditorActivityTest.touchThroughWindow(editor, panel.musicWaveView, MotionEvent.ACTION_MOVE, 600 - AppConfig.uiScale, y);
        EditorActivityTest.touchThroughWindow(editor, panel.musicWaveView, MotionEvent.ACTION_UP, 600 - AppConfig.uiScale, y);
        draw(editor.myadjustbar);
        EditorActivityTest.tapThroughWindow(editor, panel.findViewById(R.id.label_toggle_button));
        assertEquals(1000, editor.myadjustbar.getShowtime());
        assertEquals(1000, new ArrayList<>(track.getLabels()).get(1).getAudioTime(), 20);
        ViAudio drafted = AppConfig.gson.fromJson(HistoryStore.loadHistory().get(0).getAudio(), ViAudio[].class)[0];
        for (ViAudio kept : new ViAudio[]{track, told().getAudiolist().get(0), drafted}) {
            assertEquals(3, kept.getLabels().size());
        }

        EditorActivityTest.tapThroughWindow(editor, panel.clearLabelsButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
        assertTrue(track.getLabels().isEmpty());
        assertTrue(told().getAudiolist().get(0).getLabels().isEmpty());
        assertTrue(HistoryStore.loadHistory().get(0).getAudio().contains("\"mLabels\":[]"));
    }

    /** Replace: the song picked on the music page takes the chosen track's place, as a step; the track row's Back goes to the first row, where one finger on the track chooses it again. */
    @Test
    public void aReplacingSongTakesTheTracksPlaceAndTheTrackRowsBackGoesToTheFirstRow() throws Exception {
        EditorActivity editor = withSong();
        String first = editor.audios.get(0).getUri();
        editor.myadjustbar.setShowtime(2000);
        EditorActivityTest.onScreen(editor.musicToolbar.getMenuSecond());
        EditorStickersTest.swipeMenuLeft(editor, editor.musicToolbar.getMenuSecond());
        EditorActivityTest.tapThroughWindow(editor, editor.musicToolbar.getReplacell());
        assertEquals(MusicActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        String song = song(5);
        EditorActivity.selectMusicBean = new MusicEntry(new MusicInfoBean(5000, song, "song5.wav", song), 0);
        back(editor);
        for (ViAudio track : new ViAudio[]{editor.audios.get(0), told().getAudiolist().get(0)}) {
            assertEquals(song, track.getUri());
            assertEquals(0, track.getVideotime());
        }
        assertEquals(1, editor.myadjustbar.getListmusic().size());
        assertEquals(1, told().getAudiolist().size());

        EditorActivityTest.tapThroughWindow(editor, editor.musicToolbar.getBackiv2());
        assertNull(editor.selaudio());
        EditorActivityTest.onScreen(editor.musicToolbar.getAddmusicll());
        // One finger on the track chooses it again and shows the track row.
        draw(editor.myadjustbar);
        RectF row = new RectF(editor.myadjustbar.getListmusic().get(0).getBounds());
        int[] bar = new int[2];
        editor.myadjustbar.getLocationInWindow(bar);
        EditorActivityTest.tapThroughWindow(editor, bar[0] + row.centerX(), bar[1] + row.centerY());
        assertSame(editor.audios.get(0), editor.selaudio());
        EditorActivityTest.onScreen(editor.musicToolbar.getMenuSecond());

        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals(first, editor.audios.get(0).getUri());
        assertEquals(first, told().getAudiolist().get(0).getUri());
        // Redone, the new song has the track again.
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisgoiv));
        assertEquals(song, editor.audios.get(0).getUri());
        assertEquals(song, told().getAudiolist().get(0).getUri());
        assertEquals(1, told().getAudiolist().size());
        // The toolbar's Back leaves the music menu, as the other menus' Backs do.
        EditorActivityTest.tapThroughWindow(editor, editor.musicToolbar.getBackiv());
        assertEquals(View.GONE, editor.musicToolbar.getVisibility());
        assertEquals(-1, editor.myadjustbar.getSelmenu());
    }

    /** A song added from the music toolbar is chosen with the track row shown; a finger beside its row lets it go, one on it chooses it again. */
    @Test
    public void aSongsRowOnTheTimelineIsChosenByAFinger() throws Exception {
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"));
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.menu_music));
        EditorActivityTest.tapThroughWindow(editor, editor.musicToolbar.getAddmusicll());
        String song = song();
        EditorActivity.selectMusicBean = new MusicEntry(new MusicInfoBean(3000, song, "song.wav", song), 0);
        back(editor);
        assertSame(editor.audios.get(0), editor.selaudio());
        EditorActivityTest.onScreen(editor.musicToolbar.getMenuSecond());
        draw(editor.myadjustbar);
        RectF row = new RectF(editor.myadjustbar.getListmusic().get(0).getBounds());
        assertTrue(row.height() > 0);

        int[] bar = new int[2];
        editor.myadjustbar.getLocationInWindow(bar);
        EditorActivityTest.tapThroughWindow(editor, bar[0] + editor.myadjustbar.getWidth() - 5, bar[1] + row.centerY());
        assertNull(editor.selaudio());
        EditorActivityTest.tapThroughWindow(editor, bar[0] + row.centerX(), bar[1] + row.centerY());
        assertSame(editor.audios.get(0), editor.selaudio());
        assertEquals(View.VISIBLE, editor.musicToolbar.getMenuSecond().getVisibility());
    }

    /** A library song has no length of its own: its waveform's 20 s count, from the start dragged to on the music page. */
    @Test
    public void aLibrarySongPlaysFromItsDraggedStartToItsEndCutAtTheVideosEnd() throws Exception {
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"), EditorActivityTest.picture("b.jpg"), EditorActivityTest.picture("c.jpg"));
        MusicInfoBean song = new MusicInfoBean();
        song.setPath(song(20));
        MusicWavesView.setTouchtime(5000);
        EditorActivity.selectMusicBean = new MusicEntry(song, 0);
        back(editor);
        MusicWavesView.setTouchtime(13000);
        EditorActivity.selectMusicBean = new MusicEntry(song, 0);
        back(editor);
        MusicWavesView.resetState(true);
        assertEquals(-5000, editor.audios.get(0).getMarktime());
        assertEquals(11999, editor.audios.get(0).getStoptime());
        assertEquals(-13000, editor.audios.get(1).getMarktime());
        assertEquals(7000, editor.audios.get(1).getStoptime());
    }

    @Test
    public void draggingTheWaveformOneSecondLeftStartsTheTrackOneSecondLaterInTheSong() throws Exception {
        EditorActivity editor = withSong();
        ViAudio track = editor.audios.get(0);
        editor.musicToolbar.getEditll().performClick();
        MusicWavesViewSeekBar wave = editor.editmusicwaveview.getMysk();
        for (int i = 0; i < 500 && wave.waveData == null; i++) {
            Thread.sleep(10);
        }
        draw(wave);
        assertEquals("song.wav", editor.editmusicwaveview.tipText.getText().toString());

        float x = wave.getWidth() / 2f;
        drag(wave, x, x - AppConfig.uiScale, wave.getHeight() / 2f);

        assertEquals(1000, track.getStartAudioTime());
        // The song has 2 s left from there.
        assertEquals(2000, track.getStoptime());
        assertEquals(1000, told().getAudiolist().get(0).getStartAudioTime());
        // Split at 1.5 s after OK: the second part plays on from 2.5 s into the song.
        EditorActivityTest.tapThroughWindow(editor, editor.editmusicwaveview.getSurebt());
        editor.myadjustbar.setShowtime(1500);
        EditorActivityTest.tapThroughWindow(editor, editor.musicToolbar.getSplitll());
        assertEquals(2500, told().getAudiolist().get(1).getStartAudioTime());
    }

    @Test
    public void aVoiceOverRecordedWhileThePreviewPlaysBecomesATrackWhereItBegan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"));
        editor.findViewById(R.id.menu_music).performClick();
        // Beside the voice-over, the toolbar takes a video's sound on the extract page.
        editor.musicToolbar.extra.performClick();
        assertEquals(ExtractMusicActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        editor.musicToolbar.getRecordll().performClick();
        draw(editor.recorderView);
        float x = editor.recorderView.recordDrawable.getBounds().exactCenterX();
        float y = editor.recorderView.recordDrawable.getBounds().exactCenterY();

        drag(editor.recorderView, x, x, y);
        assertTrue(ShadowYjvideolib.isPlaying());
        Thread.sleep(300);
        EditorActivityTest.idle(1000);
        drag(editor.recorderView, x, x, y);
        for (int i = 0; i < 500 && editor.audios.isEmpty(); i++) {
            Thread.sleep(10);
            EditorActivityTest.idle(10);
        }

        ViAudio voice = editor.audios.get(0);
        assertTrue(new File(voice.getUri()).exists());
        assertEquals(0, voice.getVideotime());
        assertTrue(voice.getStoptime() >= 1000);
        // The file holds as long a sound as the track: 44.1 kHz stereo 16-bit from the 44-byte header on.
        long wavMs = (new File(voice.getUri()).length() - 44) * 1000 / (44100 * 4);
        assertEquals(voice.getStoptime() - voice.getVideotime(), wavMs, 100);
        assertEquals(voice.getUri(), told().getAudiolist().get(0).getUri());

        // One recorded from 1 s until the preview ends runs to the end of the video.
        editor.myadjustbar.setShowtime(1000);
        drag(editor.recorderView, x, x, y);
        for (int i = 0; i < 500 && editor.audios.size() < 2; i++) {
            Thread.sleep(10);
            EditorActivityTest.idle(10);
        }
        ViAudio toEnd = editor.audios.get(1);
        assertEquals(1000, toEnd.getVideotime());
        assertEquals(3999, toEnd.getStoptime());
    }

    /** A 40x30 text at (at, at) on the preview, the timeline and in the engine, chosen. */
    static void text(EditorActivity editor, String words, float at) throws Exception {
        ViSticker text = new ViSticker();
        text.setTextInfoBean(new TextInfoBean());
        text.getTextInfoBean().setNormalText(words);
        text.setOldwidth(40);
        text.setOldheight(30);
        text.setStoptime(3000);
        text.setValuet(new float[]{1, 0, at, 0, 1, at, 0, 0, 1});
        editor.stickers.add(text);
        editor.addhissticker(text, false);
    }

    @Test
    public void aTextIsSpokenForASubscriberInTheChosenVoiceAsATrackUnderIt() throws Exception {
        SpeechServiceTest.SpeechServer server = new SpeechServiceTest.SpeechServer("speech_1.mp3");
        SpeechService.serverUrl = server.url();
        SpeechService.secretKey = "key";
        // The spoken audio is fetched from the file storage, which Google being reachable enables.
        byte[] sound = {1, 2, 3, 4};
        HttpServer storage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        storage.createContext("/textToSpeech/speech_1.mp3", exchange -> {
            exchange.sendResponseHeaders(200, sound.length);
            exchange.getResponseBody().write(sound);
            exchange.close();
        });
        storage.start();
        FirebaseStorage.serverUrl = "http://127.0.0.1:" + storage.getAddress().getPort();
        FileDownloader.useStorage = true;
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"));
        // Two texts on the preview, the second chosen; a tap on the first opens its menu.
        text(editor, "Happy birthday", 0);
        text(editor, "Other", 300);
        EditTextMenuViewTest.tapCanvas(editor, 20, 15);

        // Unpaid: the offer of PRO or an ad instead of the voices.
        editor.addStickerView.getSpeechll().performClick();
        assertEquals(View.VISIBLE, editor.unLockWatermarkView.getVisibility());
        assertNull(editor.speechView);

        editor.getSharedPreferences("subscription", Context.MODE_PRIVATE).edit().putString("local_key", "token").commit();
        editor.addStickerView.getSpeechll().performClick();
        File audio = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "textToSpeech/speech_1.mp3");
        EditorCanvasTest.tap(editor.speechView.voiceList, 5);
        for (int i = 0; i < 500 && editor.audios.isEmpty(); i++) {
            Thread.sleep(10);
            EditorActivityTest.idle(10);
        }

        ViAudio speech = editor.audios.get(0);
        assertTrue(speech.isTextSpeech());
        assertEquals(audio.getPath(), speech.getUri());
        assertArrayEquals(sound, Files.readAllBytes(audio.toPath()));
        assertEquals(3000, speech.getStoptime());
        // The spoken text shows its speech mark on the timeline.
        assertEquals(audio.getPath(), editor.stickers.get(0).getSpeechPath());
        assertEquals(audio.getPath(), told().getAudiolist().get(0).getUri());
        JSONObject asked = new JSONObject(server.requests.get(0).substring(server.requests.get(0).indexOf(' ') + 1));
        assertEquals("Happy birthday", asked.getString("speech_text"));
        assertEquals("en-GB-wavenet-F", asked.getString("speech_name"));
        assertEquals(0.85, asked.getDouble("speech_speakingRate"), 0.001);
        assertEquals("key", asked.getString("speech_pwd"));
        // Once the server is asked to delete the audio, it goes down: the next text spoken fails
        // and the user is told so.
        for (int i = 0; i < 500 && server.requests.size() < 2; i++) {
            Thread.sleep(10);
            EditorActivityTest.idle(10);
        }
        server.socket.close();
        EditorCanvasTest.tap(editor.speechView.voiceList, 5);
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            EditorActivityTest.idle(10);
        }
        assertEquals(editor.getString(R.string.errortoast), ShadowToast.getTextOfLatestToast());
        storage.stop(0);
    }
}
