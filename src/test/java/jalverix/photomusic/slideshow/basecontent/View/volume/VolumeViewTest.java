package jalverix.photomusic.slideshow.basecontent.View.volume;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.res2.ViewIds;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

/** The volume panel: music and clip sound levels from 0 to 150 %, mute buttons, close. */
@RunWith(RobolectricTestRunner.class)
public class VolumeViewTest {

    final ArrayList<String> told = new ArrayList<>();

    @Test
    public void draggingTheMusicLevelDownTellsTheEditorAndMuteAndCloseToo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VolumeView panel = new VolumeView(activity, null);
        panel.setVolumeViewListener(new VolumeView.VolumeListener() {
            public void onHide() { told.add("hide"); }
            public void onVideoVolumeChangeFinsh(int p) { told.add("video " + p); }
            public void onMusicVolumeChangeFinsh(int p) { told.add("music " + p); }
            public void onVideoVolumeChange(int p) {}
            public void onMusicVolumeChange(int p) {}
            public void onVideoVolumeMute() { told.add("mute video"); }
            public void onMusicVolumeMute() { told.add("mute music"); }
        });
        activity.setContentView(panel);
        panel.setMusicVolume(100);
        panel.setVideoVolume(100);
        shadowOf(Looper.getMainLooper()).idle();

        SeekBarView music = panel.musicVolume.getMysk();
        music.draw(new Canvas(Bitmap.createBitmap(music.getWidth(), music.getHeight(), Bitmap.Config.ARGB_8888)));
        // From the thumb at 100 a third of the bar to the left: 100 - 50 = 50.
        float thumbX = music.trackLeft + music.barWidth * 100 / 150;
        long t = SystemClock.uptimeMillis();
        float y = music.getHeight() / 2f;
        music.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, thumbX, y, 0));
        music.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, thumbX - music.barWidth / 3 + 1, y, 0));
        music.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, thumbX - music.barWidth / 3 + 1, y, 0));

        assertEquals(50, panel.musicVolume.getProgress());
        assertEquals("50", panel.musicVolume.label.getText().toString());

        panel.videoVolume.getMuteiv().performClick();
        panel.findViewById(ViewIds.volumeClose).performClick();
        panel.hide();
        assertEquals("[music 50, mute video, hide]", told.toString());
        assertEquals(View.GONE, panel.getVisibility());
    }
}
