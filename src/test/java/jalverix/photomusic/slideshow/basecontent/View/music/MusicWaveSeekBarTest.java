package jalverix.photomusic.slideshow.basecontent.View.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import app.music.adapter.ArrayCache;

/** The waveform seek bar keeps the wave of the source it was last given. */
@RunWith(RobolectricTestRunner.class)
public class MusicWaveSeekBarTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aLoadForAnEarlierSourceLeavesTheCurrentWaveAlone() throws Exception {
        MusicWaveSeekBar bar = new MusicWaveSeekBar(RuntimeEnvironment.getApplication(), null);
        // A pipe holds the first source's load until the second source is set.
        File first = new File(folder.getRoot(), "first.wav");
        Runtime.getRuntime().exec(new String[]{"mkfifo", first.getPath()}).waitFor();
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        bar.setAudioSource(first.getPath(), 1000, 0, 0);
        Set<Thread> loaders = new HashSet<>(Thread.getAllStackTraces().keySet());
        loaders.removeAll(before);

        int[] second = {0, 10, 1000, 2, 5, 7};
        ArrayCache.putPrimary("second.wavseekbar", second);
        bar.setAudioSource("second.wav", 1000, 0, 0);

        // Not a wave file: the first load ends with its flat stand-in.
        try (FileOutputStream out = new FileOutputStream(first)) {
            out.write(new byte[12]);
        }
        for (Thread loader : loaders) {
            loader.join(5000);
        }
        assertSame(second, bar.waveData);
    }

    @Test
    public void aCancelledDragLetsGoOfTheThumb() {
        MusicWaveSeekBar bar = new MusicWaveSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.maxPlaytime = 1000;
        bar.thumbDrawable.setBounds(0, 0, 40, 40);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 20, 20, 0));

        // A later touch away from the thumb moves nothing.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 500, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500 + MusicWaveSeekBar.DEFAULT_WIDTH / 2f, 500, 0));
        assertEquals(0, bar.getPlaytime());
    }
}
