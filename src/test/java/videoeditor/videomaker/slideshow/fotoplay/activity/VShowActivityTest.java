/*
 * Robolectric tests for VShowActivity, covering playback, the missing-video error path and the
 * loop toggle. Each test opens the page through start, which passes the video Uri and a reveal
 * point. Most tests then fire the TextureView's surface callback by hand, and idle the main looper
 * so that posted player work runs before anything is checked. The played file is never written to
 * disk. ShadowMediaPlayer serves it from the media info registered for its exact data source, and
 * the "gone" file has no such entry.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import app.core.StringRes;
import videoeditor.videomaker.slideshow.fotoplay.R;

@RunWith(RobolectricTestRunner.class)
public class VShowActivityTest {

    /**
     * Puts the Uri in the intent data and {100, 100} in the LOCATION extra. setup() then takes the
     * page through its lifecycle up to resumed and visible.
     */
    private ActivityController<VShowActivity> start(Uri video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VShowActivity.class);
        intent.setData(video);
        intent.putExtra(VShowActivity.LOCATION, new int[]{100, 100});
        return Robolectric.buildActivity(VShowActivity.class, intent).setup();
    }

    /** The surface appearing is what starts the player, as the system does once the page is laid out. */
    private static void surfaceAppears(VShowActivity activity) {
        TextureView surface = activity.findViewById(R.id.mysur);
        // Nothing else in the test makes the surface available, so the listener is called directly
        // with a fresh SurfaceTexture sized 1080x1920.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
    }

    @Test
    public void playsPausesAndSeeksTheSavedVideo() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fotoplay20240101120000.mp4");
        Uri video = Uri.fromFile(file);
        // MediaInfo(65000, 0) gives a 65 s duration and no preparation delay. It is keyed to this
        // Uri, so only this file can be prepared by the shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video),
                new ShadowMediaPlayer.MediaInfo(65000, 0));

        VShowActivity activity = start(video).get();
        // The reveal grows from the point the caller gave (the share page's preview).
        assertArrayEquals(new int[]{100, 100}, activity.location);
        surfaceAppears(activity);
        // The 200 ms of looper time lets the prepare callbacks, posted after the surface appeared,
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Prepared: total time and bar length set, first frame shown, paused with the big play button.
        TextView total = activity.findViewById(R.id.showtv2);
        SeekBar bar = activity.findViewById(R.id.showsk);
        View bigPlay = activity.findViewById(R.id.playbtshow);
        // 65000 ms is 65 s, which reads as 1 minute 5 seconds: "01:05".
        assertEquals("01:05", total.getText().toString());
        // The bar's maximum is the duration in milliseconds, not in seconds.
        assertEquals(65000, bar.getMax());
        assertEquals(View.VISIBLE, bigPlay.getVisibility());

        // Play.
        activity.findViewById(R.id.showplaybt).performClick();
        assertEquals(View.GONE, bigPlay.getVisibility());

        // Drag the bar to 30 s: playback pauses and the time follows the thumb.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Start tracking, then setProgress, then stop tracking: the calls mimic a user drag. 30000
        // ms shows in the current-time label as "00:30".
        drag.onStartTrackingTouch(bar);
        bar.setProgress(30000);
        drag.onStopTrackingTouch(bar);
        assertEquals(View.VISIBLE, bigPlay.getVisibility());
        assertEquals("00:30", ((TextView) activity.findViewById(R.id.showtv1)).getText().toString());

        // Tapping the video plays again.
        activity.findViewById(R.id.mysur).performClick();
        assertEquals(View.GONE, bigPlay.getVisibility());
    }

    @Test
    public void withoutAVideoTheErrorShowsAndNothingPlays() {
        // No video given, or one that is gone.
        for (Uri video : new Uri[]{null, Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mp4"))}) {
            VShowActivity activity = start(video).get();
            surfaceAppears(activity);
            shadowOf(Looper.getMainLooper()).idle();

            // The error toast is the latest one, so it was shown after the surface appeared.
            assertEquals(activity.getString(StringRes.errorToastText), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.haserror);
            // The total-time label stays empty because the player was never prepared.
            assertEquals("", ((TextView) activity.findViewById(R.id.showtv2)).getText().toString());
            // The error's feedback box shows; closing it closes the page through its shrinking reveal.
            EditorActivityTest.tapThroughWindow(activity, activity.emalView.getClose());
            // One second of looper time lets the closing reveal run to its end before isFinishing
            // is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void loopButtonSwitchesBetweenOnceAndLoop() {
        VShowActivity activity = start(null).get();
        View loop = activity.findViewById(R.id.loop_type);
        // The first click shows once_play, so the page starts in loop mode, and the second click
        // returns to it. No surface is made here, so no error interferes.
        loop.performClick();
        assertEquals(activity.getString(R.string.once_play), ShadowToast.getTextOfLatestToast());
        loop.performClick();
        assertEquals(activity.getString(R.string.loop_play), ShadowToast.getTextOfLatestToast());
        // Switching modes only toasts; it never closes the page.
        assertFalse(activity.isFinishing());
    }
}
