/*
 * Places VideoSpeedView in an activity with a listener that logs into "told", sets a maximum speed
 * and a clip speed, and gives it one layout and draw pass at 360 × 110 dp scaled by
 * AppConfig.density. The test then drags along the tick line and taps the pitch and close areas,
 * using the view's own tickStartX, tickSpacing, centerLineY, pitchRect and closeRect to find
 * positions.
 */
package app.video.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.util3.AppConfig;

/** The clip speed slider (the editor's use is in EditorClipTest): capped by what the clip allows, with a pitch switch. */
@RunWith(RobolectricTestRunner.class)
public class VideoSpeedViewTest {

    /**
     * Entries are "speed s", "pitch p" or "close", in callback order.
     */
    final ArrayList<String> told = new ArrayList<>();

    VideoSpeedView open(float clipSpeed, float maxSpeed) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoSpeedView view = new VideoSpeedView(activity);
        view.setTouchVideoSpeed(new VideoSpeedView.SpeedListener() {
            public void ontouchend(float speed) { told.add("speed " + speed); }
            public void clicksure() { told.add("close"); }
            public void clickPitch(boolean pitch) { told.add("pitch " + pitch); }
        });
        view.setMaxspeed(maxSpeed);
        view.setspeed(clipSpeed);
        // dp are turned into pixels with AppConfig.density, so the positions scale with the screen
        // density.
        int w = (int) (360 * AppConfig.density), h = (int) (110 * AppConfig.density);
        view.layout(0, 0, w, h);
        // One layout and draw onto a bitmap-backed canvas before any touch, as would happen on
        // screen.
        view.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        return view;
    }

    /**
     * Down, move and up 20 ms apart. When fromX equals toX, this acts as a tap.
     */
    static void drag(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void aClipCannotGoFasterThanItsMaximumAndPitchAndCloseAreTaps() {
        VideoSpeedView view = open(1f, 2f);
        float y = view.centerLineY;
        // This is one tick spacing to the right of the first tick.
        float oneX = view.tickStartX + view.tickSpacing;

        // The drag goes two more ticks to the right, asking for more than the clip's maximum of 2.
        // Only one speed, 2.0, is reported, on release.
        drag(view, oneX, view.tickStartX + 3 * view.tickSpacing, y);
        assertEquals("[speed 2.0]", told.toString());

        // Taps at the centre of each rectangle.
        drag(view, view.pitchRect.centerX(), view.pitchRect.centerX(), view.pitchRect.centerY());
        drag(view, view.closeRect.centerX(), view.closeRect.centerX(), view.closeRect.centerY());
        assertEquals("[speed 2.0, pitch true, close]", told.toString());
        // The pitch tap turns pitch on, and the view reports it as selected.
        assertTrue(view.isSelPitch());
    }
}
