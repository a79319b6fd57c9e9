/*
 * Places an AudioFadeView in a Robolectric activity with a listener that logs finished in and out
 * seeks into "told". It then checks the maximum of both seek bars after a clip is selected.
 */
package app.music.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;

/** Fade in and fade out of a music clip (the editor's use is in EditorMusicTest): each at most half the clip and at most 10 s. */
@RunWith(RobolectricTestRunner.class)
public class AudioFadeViewTest {

    /**
     * Entries look like "in p" or "out p", one for each finished seek.
     */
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
        // Idling the main looper runs the work that setContentView posted, so the view is ready
        // before it is used.
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    /**
     * "from" becomes the clip's videotime and "to" its stoptime.
     */
    static ViAudio clip(int from, int to, int fadeIn) {
        ViAudio audio = new ViAudio();
        audio.setName("song.mp3");
        audio.setStoptime(to);
        audio.setVideotime(from);
        audio.setFadein(fadeIn);
        return audio;
    }

    @Test
    public void eachFadeIsAtMostHalfTheClip() {
        AudioFadeView panel = open();
        panel.setSelMusic(clip(2000, 8000, 0));
        // The clip runs 8000 − 2000 = 6000 ms, and half of that is 3000 ms. That is under the 10 s
        // limit, so both bars top out at 3000.
        assertEquals(3000, panel.fadeInSeek.getmax());
        assertEquals(3000, panel.fadeOutSeek.getmax());
    }
}
