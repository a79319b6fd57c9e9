/*
 * Exercises the music picker under Robolectric, with a temporary folder standing in for device
 * storage. A generated WAV song is registered both with the shadow media player and with
 * TestMediaStore. The static EditorActivity.selectMusicBean is cleared before and after each test.
 * One test follows a device song from the editor's music entry back to an editor track. Another
 * checks library rows and an album list offline by turning FileDownloader.cloudEnabled off inside
 * try/finally. A third feeds a picked document whose stream throws. The idle() and layout()
 * helpers advance the main looper and give views a fixed size so view holders exist to look up.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.clips.TestMediaStore;
import app.core.StringRes;
import app.download.FileDownloader;
import app.music.list.MusicListAdapter;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** The music screen as the editor's music entry opens it: the library, the device's songs, a pick that becomes a track. */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    /**
     * A fresh directory for each test, removed afterwards, holds the generated song file.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();
    /**
     * Kept as a field so tearDown can close whichever music activity a test built. It stays null
     * if a test fails before building one, which is why tearDown checks it.
     */
    private ActivityController<MusicActivity> controller;
    private String song;

    @Before
    public void setUp() throws Exception {
        song = wav(new File(sdcard.newFolder("Music"), "road_trip.wav"));
        // Registers a 1000 ms duration with no preparation delay for the song's data source, so
        // the shadow player can prepare and play the preview. An unregistered source would make
        // the preview fail.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1_000, 0));
        TestMediaStore.install().addSong(song, "Road Trip", 1_000);
        // The field is static, so a value left by another test would leak into the editor's return
        // path and defeat the null check after returning.
        EditorActivity.selectMusicBean = null;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        EditorActivity.selectMusicBean = null;
    }

    @Test
    public void theEditorsMusicEntryOpensItAndTheChosenDeviceSongBecomesATrack() throws Exception {
        // The music screen is built from the intent the editor itself starts, so any extras the
        // editor passes reach MusicActivity as in the app.
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"));
        editor.findViewById(R.id.menu_music).performClick();
        editor.musicToolbar.getAddmusicll().performClick();
        Intent opened = shadowOf(editor).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), opened.getComponent().getClassName());
        controller = Robolectric.buildActivity(MusicActivity.class, opened);
        MusicActivity music = controller.setup().get();
        // Lets work posted during setup, such as filling the library tab, run within 100 ms of
        // looper time.
        idle();

        // The library opens first, with the bundled catalogue's featured songs.
        assertEquals(0, music.music_viewpager.getCurrentItem());
        // The count of three is tied to the bundled catalogue's featured songs, so editing that
        // catalogue changes this number.
        assertEquals(3, music.musicAlbumTopView.allAdapter.getItemCount());

        // The local tab lists the device's songs.
        music.music_tab.getTitleView(1).performClick();
        idle();
        RecyclerView local = music.selfMusicView.localMusicRec;
        // Holders exist only after a measure and layout pass, so without this
        // findViewHolderForAdapterPosition would return null.
        layout(local);
        MusicListAdapter.MusicViewHolder row = (MusicListAdapter.MusicViewHolder) local.findViewHolderForAdapterPosition(0);
        assertEquals("Road Trip", row.titleText.getText().toString());

        // A tap plays a preview; the add button takes the song to the editor and closes the screen.
        row.itemView.performClick();
        idle();
        assertTrue(music.mediaPlayer != null && music.mediaPlayer.isPlaying());
        // Starting the preview may rebind the row, so the list is laid out again and the holder
        // fetched afresh instead of reusing a stale one.
        layout(local);
        row = (MusicListAdapter.MusicViewHolder) local.findViewHolderForAdapterPosition(0);
        // The playing song shows its waveform, where the user picks where it starts.
        assertTrue(row.wavesView.isShown());
        row.addButton.performClick();
        idle();
        // The pick is recorded as a JSON list of MusicInfoBean under the historyList key, and the
        // newly added song is expected at index 0.
        List<MusicInfoBean> history = AppConfig.gson.fromJson(AppConfig.settingsStore.getString("historyList", ""),
                new TypeToken<List<MusicInfoBean>>() {}.getType());
        assertEquals(song, history.get(0).getPath());
        assertTrue(music.isFinishing());

        // Back in the editor the song is a track from the playhead, one second long, and the
        // preview engine plays it.
        EditorMusicTest.back(editor);
        assertNull(EditorActivity.selectMusicBean);
        assertEquals(song, editor.audios.get(0).getUri());
        // The stop time of 1000 matches the 1000 ms duration registered for the song in setUp.
        assertEquals(1000, editor.audios.get(0).getStoptime());
        // ShadowYjvideolib keeps the last JSON handed to the video library. Parsing it shows that
        // the preview engine was told about the new audio track.
        VideoInfo told = AppConfig.gson.fromJson(ShadowYjvideolib.getJson(), VideoInfo.class);
        assertEquals(song, told.getAudiolist().get(0).getUri());
        // Adding the track leaves exactly one entry in the editor's history.
        assertEquals(1, editor.history.size());
    }

    @Test
    public void anAlbumOpensItsSongsAndASongNotYetDownloadedFailsOffline() {
        controller = Robolectric.buildActivity(MusicActivity.class, new Intent(AppConfig.appContext, MusicActivity.class));
        MusicActivity music = controller.setup().get();
        idle();

        // A song's row spans the list: a finger at its right end asks for its preview, which offline fails.
        View first = music.musicAlbumTopView.allList.getChildAt(0);
        assertEquals(music.musicAlbumTopView.allList.getWidth(), first.getWidth());
        int[] at = new int[2];
        first.getLocationInWindow(at);
        // cloudEnabled is static. The finally block turns it back on so a failed assertion can't
        // leave later tests offline.
        FileDownloader.cloudEnabled = false;
        try {
            EditorActivityTest.tapThroughWindow(music, at[0] + first.getWidth() - 20, at[1] + first.getHeight() / 2f);
            assertEquals(music.getString(StringRes.download_error), ShadowToast.getTextOfLatestToast());
        } finally {
            FileDownloader.cloudEnabled = true;
        }

        // The banner shows the catalogue's albums; tapping one opens its song list.
        RecyclerView albums = music.musicAlbumTopView.bannerView.findViewById(R.id.albumGrid);
        layout(albums);
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(music).getNextStartedActivity();
        assertEquals(MusicAlbumListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Happy", opened.getStringExtra("music_name"));

        ActivityController<MusicAlbumListActivity> album = Robolectric.buildActivity(MusicAlbumListActivity.class, opened);
        MusicAlbumListActivity list = album.setup().get();
        RecyclerView songs = list.findViewById(R.id.music_album_list);
        layout(songs);
        // The album built from that intent lists two songs.
        assertEquals(2, songs.getAdapter().getItemCount());

        // Offline, the song's preview can't be fetched: the code says so and nothing is chosen.
        FileDownloader.cloudEnabled = false;
        try {
            songs.findViewHolderForAdapterPosition(0).itemView.performClick();
            idle();
            assertEquals(list.getString(StringRes.download_error), ShadowToast.getTextOfLatestToast());
            // The row is no longer shown as loading: its cover is bright again.
            assertEquals(1f, ((app.music.adapter.MusicListAdapter.MusicViewHolder) songs.findViewHolderForAdapterPosition(0)).coverImage.getAlpha(), 0f);
            assertNull(EditorActivity.selectMusicBean);
            assertFalse(list.isFinishing());
        } finally {
            FileDownloader.cloudEnabled = true;
            // Destroying the album activity in finally keeps it from outliving the test when an
            // assertion fails.
            album.pause().stop().destroy();
        }
    }

    @Test
    public void aDriveSongWhoseCopyBreaksOffSaysSoAndTheLoadingDialogCloses() {
        controller = Robolectric.buildActivity(MusicActivity.class, new Intent(AppConfig.appContext, MusicActivity.class));
        MusicActivity music = controller.setup().get();
        idle();
        // Switches to the local tab by tapping through the window, then draws the decor view so
        // the find button has a laid-out position to tap.
        EditorActivityTest.tapThroughWindow(music, music.music_tab.getTitleView(1));
        EditorMusicTest.draw(music.getWindow().getDecorView());
        EditorActivityTest.tapThroughWindow(music, music.selfMusicView.findButton);
        // The find button must start a content picker for a result, and that result is then fed
        // back below.
        ShadowActivity.IntentForResult picker = shadowOf(music).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());

        // The user picks a song on Google Drive, and its download breaks off.
        Uri drive = Uri.parse("content://com.google.android.apps.docs.storage/document/acc%3D1%3Bdoc%3D7");
        shadowOf(music.getContentResolver()).registerInputStream(drive, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection lost");
            }
        });
        // Hands the URI back as if the user picked it, which starts the copy that fails.
        shadowOf(music).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(drive));
        // Polls until the error toast appears instead of relying on a single idle pass.
        GalleryActivityTest.waitFor(() -> music.getString(StringRes.errorToastText).equals(ShadowToast.getTextOfLatestToast()));
        idle();
        // After the failure, no fragment tagged process may remain, meaning the loading dialog was
        // dismissed.
        assertNull(music.getSupportFragmentManager().findFragmentByTag("process"));
    }

    /** One second of a 440 Hz tone, 8 kHz 16-bit mono PCM: a song the device could hold. */
    private static String wav(File file) throws Exception {
        // Builds one second of 8 kHz mono 16-bit PCM: 8000 samples at 2 bytes each gives 16000
        // data bytes after a 44-byte header.
        int rate = 8000;
        ByteBuffer data = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8, that is 36 + 16000 = 16036.
        data.put("RIFF".getBytes("US-ASCII")).putInt(36 + rate * 2).put("WAVE".getBytes("US-ASCII"));
        // Writes the fmt chunk: size 16, format 1 for PCM, 1 channel, the sample rate, a byte rate
        // of 16000, a block align of 2 and 16 bits per sample.
        data.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        data.put("data".getBytes("US-ASCII")).putInt(rate * 2);
        for (int i = 0; i < rate; i++) {
            // Each sample is a 440 Hz sine scaled to 8000, well inside the 16-bit range, so the
            // short cast never wraps.
            data.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.array());
        }
        return file.getAbsolutePath();
    }

    /**
     * Idles first so pending adapter updates land, then forces a 1080 by 1920 pass so holders are
     * created for the visible rows.
     */
    private static void layout(View view) {
        idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void idle() {
        // Advances the looper clock by 100 ms, so work posted with a delay up to that long also
        // runs, not only work that is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
