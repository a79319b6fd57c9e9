package app.music.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

/** A picture's duration: the slider runs over 19.9 s; OK and apply-to-all go to the editor. */
@RunWith(RobolectricTestRunner.class)
public class DurationSettingViewTest {

    @Test
    public void draggingToTheEndGivesTheLongestDuration() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DurationSettingView panel = new DurationSettingView(activity);
        ArrayList<String> told = new ArrayList<>();
        SeekBarView bar = panel.getDurationSeekbar();
        bar.setFinishListener(progress -> told.add("duration " + progress));
        panel.getApply_all_duration().setOnClickListener(v -> told.add("all"));
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();

        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.trackLeft, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, bar.trackLeft + bar.barWidth * 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, bar.trackLeft + bar.barWidth * 2, y, 0));
        panel.getApply_all_duration().performClick();

        assertEquals("[duration 19900, all]", told.toString());
    }
}
