/*
 * Drives the music-extraction screen under Robolectric against fake videos, registered both as
 * tracks in Robolectric's media extractor and as rows in a test media store, and checks that
 * confirming a clip with no usable sound shows the no-music toast, posts nothing and keeps the
 * screen open. Each test calls video, then open, which waits for the gallery to list the file,
 * then pick, which taps its thumbnail to show the trim editor. The shared state is the events
 * list, filled by a subscriber that setUp registers and tearDown unregisters before it destroys
 * the activity.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.clips.GalleryAdapter2;
import app.clips.TestMediaStore;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.basecontent.View.gallery.VideoTimeEditView;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** Taking a video's sound as music, as the music screen's "extract" entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class ExtractMusicActivityTest {
    /**
     * Gives each test an empty directory, so video can create its Movies folder without clashing
     * with an earlier test.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();
    /**
     * Every Map posted on the default EventBus while a test runs ends up here, so an empty list
     * means no extracted music was announced.
     */
    private final List<Map<String, Object>> events = new ArrayList<>();
    private ActivityController<ExtractMusicActivity> controller;
    private TestMediaStore store;

    /**
     * An inner, non-static class, so its handler can add to the enclosing test's events list.
     */
    public class Events {
        @Subscribe
        public void on(Map<String, Object> event) {
            events.add(event);
        }
    }

    private final Events listener = new Events();

    @Before
    public void setUp() {
        store = TestMediaStore.install();
        // Registered before the activity is built, so an event posted during setup or loading is
        // still recorded.
        EventBus.getDefault().register(listener);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(listener);
        // Stays null when a test fails before open, and then there is no activity to tear down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aTrimmedRangeWithoutSoundSaysNoMusicWasFoundAndSavesNothing() throws Exception {
        // With sound, so the failure below comes from the trim alone: the clip keeps an audio
        // track but loses its only sample.
        video("holiday.mp4", true);
        ExtractMusicActivity extract = open();

        pick(extract, 0);
        assertEquals(View.VISIBLE, extract.editVideoView.getVisibility());
        // 6000 ms matches both the store row and the 6,000,000 µs duration set on the video track.
        assertEquals(6000, extract.currentBean.getDuration());

        // Dragging the start handle a third of the way in trims the clip's start.
        VideoTimeEditView trim = extract.editVideoView.timeEditView;
        // Measures, lays out and draws the window first, so the handle bounds and track width read
        // next are real sizes.
        draw(extract);
        Rect handle = trim.leftHandle.getBounds();
        // A third of a 6000 ms track is about 2000 ms. The 1500 to 2500 window absorbs where the
        // handle's centre sits and any rounding.
        drag(trim, handle.exactCenterX(), handle.exactCenterY(), trim.trackWidth / 3);
        int start = extract.currentBean.getStarttime();
        assertTrue("start " + start, start > 1500 && start < 2500);
        assertEquals(6000, extract.currentBean.getStoptime());

        // The sound's only sample lies before the trimmed start (Robolectric's extractor times every
        // sample at 0), so nothing is copied: the empty file is removed and no silent track is added.
        extract.editVideoView.getSureiv().performClick();
        String noMusic = extract.getString(R.string.no_music_detected);
        // The toast may arrive only after work off the main thread, so this polls until it shows.
        waitFor(() -> noMusic.equals(ShadowToast.getTextOfLatestToast()));
        idle();

        String saved = extract.savepath;
        // A save path is still chosen even though nothing ends up written there.
        assertTrue(saved, saved.startsWith(AppConfig.sdCardPath + AppConfig.extraMusicDirPath + "Extract"));
        assertTrue(saved.endsWith("-01.m4a"));
        assertFalse(new File(saved).exists());
        assertTrue(events.isEmpty());
        // The extract_music setting is not switched on by a failed extraction.
        assertFalse(AppConfig.settingsStore.getBoolean("extract_music", false));
        assertFalse(extract.isFinishing());
    }

    @Test
    public void aVideoWithoutSoundSaysNoMusicWasFoundAndStays() throws Exception {
        video("silent.mp4", false);
        ExtractMusicActivity extract = open();

        pick(extract, 0);
        extract.editVideoView.getSureiv().performClick();
        String noMusic = extract.getString(R.string.no_music_detected);
        waitFor(() -> noMusic.equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(events.isEmpty());
        // The mask is hidden again after the failure, so the screen stays usable.
        assertEquals(View.GONE, extract.mask.getVisibility());
        assertFalse(extract.isFinishing());
    }

    /**
     * Creates an empty file, then gives the extractor a 640x360 AVC track lasting 6 s and, if
     * asked, a 44.1 kHz stereo AAC track with one four-byte sample. Finally it adds a store row
     * with the same 6000 ms length.
     */
    private String video(String name, boolean withSound) throws Exception {
        File file = new File(sdcard.newFolder("Movies"), name);
        file.createNewFile();
        MediaFormat picture = MediaFormat.createVideoFormat("video/avc", 640, 360);
        picture.setLong(MediaFormat.KEY_DURATION, 6_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), picture, new byte[16]);
        if (withSound) {
            MediaFormat sound = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), sound, new byte[]{1, 2, 3, 4});
        }
        store.addVideo(file.getAbsolutePath(), 6000, 640, 360, 1_700_000_000L);
        return file.getAbsolutePath();
    }

    private ExtractMusicActivity open() {
        Intent intent = new Intent(AppConfig.appContext, ExtractMusicActivity.class);
        intent.putExtra("type", 1);
        controller = Robolectric.buildActivity(ExtractMusicActivity.class, intent);
        ExtractMusicActivity extract = controller.setup().get();
        // Polls until the adapter has a list holding exactly the one video this test added.
        waitFor(() -> extract.adapter.mediaList != null && extract.adapter.getItemCount() == 1);
        return extract;
    }

    private static void pick(ExtractMusicActivity extract, int position) {
        RecyclerView list = extract.findViewById(R.id.extract_music_rec);
        idle();
        // A RecyclerView creates holders only during layout, so without this measure and layout
        // the holder lookup below finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ((GalleryAdapter2.MediaViewHolder) list.findViewHolderForAdapterPosition(position)).thumbnailView.performClick();
        idle();
    }

    private static void draw(ExtractMusicActivity extract) {
        View root = extract.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        root.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    /**
     * All four events share the down time t and keep y fixed, so only x moves: halfway, then the
     * full dx, then up at that point.
     */
    private static void drag(View view, float x, float y, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    private static void idle() {
        // Runs the main looper's tasks due within 60 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
    }

    /**
     * Gives up after 10 s of real time. Each pass runs the main looper and then sleeps, so work on
     * other threads can finish.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
