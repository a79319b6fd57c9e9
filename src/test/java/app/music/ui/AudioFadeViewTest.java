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

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

/** Fade in and fade out of a music clip, each at most half the clip and at most 10 s. */
@RunWith(RobolectricTestRunner.class)
public class AudioFadeViewTest {

    final ArrayList<String> told = new ArrayList<>();

    AudioFadeView open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioFadeView panel = new AudioFadeView(activity);
        panel.setOnSeekBarChangeListener(new AudioFadeView.AudioFadeListener() {
            public void onInSeekBarChange(int p) {}
            public void onInSeekBarChangeFinish(int p) { told.add("in " + p); }
            public void onOutSeekBarChange(int p) {}
            public void onOutSeekBarChangeFinish(int p) { told.add("out " + p); }
        });
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    static ViAudio clip(int from, int to, int fadeIn) {
        ViAudio audio = new ViAudio();
        audio.setName("song.mp3");
        audio.setStoptime(to);
        audio.setVideotime(from);
        audio.setFadein(fadeIn);
        return audio;
    }

    @Test
    public void draggingTheFadeOutToTheMiddleGivesFiveSecondsOnALongClip() {
        AudioFadeView panel = open();
        panel.setSelMusic(clip(4000, 60000, 1000));
        assertEquals("1.0s", panel.fadeInTv.getText().toString());
        assertEquals("song.mp3", panel.nameTv.getText().toString());

        SeekBarView out = panel.fadeOutSeek;
        out.draw(new Canvas(Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888)));
        float y = out.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        out.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, out.trackLeft, y, 0));
        out.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, out.trackLeft + out.barWidth / 2 + 1, y, 0));
        out.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, out.trackLeft + out.barWidth / 2 + 1, y, 0));

        int fade = out.getProgress();
        assertEquals(5000, fade / 100 * 100);
        assertEquals("[out " + fade + "]", told.toString());
        assertEquals(panel.formatSeconds(fade / 1000f), panel.fadeOutTv.getText().toString());
    }

    @Test
    public void eachFadeIsAtMostHalfTheClip() {
        AudioFadeView panel = open();
        panel.setSelMusic(clip(2000, 8000, 0));
        assertEquals(3000, panel.fadeInSeek.getmax());
        assertEquals(3000, panel.fadeOutSeek.getmax());
    }
}
