/*
 * Registers a red 4×4 frame with ShadowMediaMetadataRetriever at 2 s and sets
 * VideoThumbs.requestedFrameTime. It then runs streamFrames with a callback that records the frame
 * and its time and clears frameLoopActive, after which the test checks that the frame delivered is
 * the one at the requested millisecond.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The frames taken from a video for the timeline and previews. */
@RunWith(RobolectricTestRunner.class)
public class VideoThumbsTest {

    @Test
    public void streamedFrameIsTheOneAtTheRequestedMillisecond() {
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The shadow takes times in microseconds, so 2000 ms × 1000.
        ShadowMediaMetadataRetriever.addFrame("/sdcard/clip.mp4", 2000 * 1000L, frame);
        VideoThumbs.requestedFrameTime = 2000;
        final Bitmap[] shown = new Bitmap[1];
        final int[] shownTime = new int[1];
        VideoThumbs.streamFrames("/sdcard/clip.mp4", (bitmap, timeMs) -> {
            shown[0] = bitmap;
            shownTime[0] = timeMs;
            // Clearing frameLoopActive inside the callback is how the test stops streaming after
            // the first frame.
            VideoThumbs.frameLoopActive = false;
        });
        // sameAs compares pixels, not object identity.
        assertTrue(frame.sameAs(shown[0]));
        assertEquals(2000, shownTime[0]);
    }
}
