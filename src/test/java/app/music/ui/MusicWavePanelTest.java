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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;

import app.util3.AppConfig;
import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesViewSeekBar;

/** The music wave panel: the user drags the waveform to choose where the music starts. */
@RunWith(RobolectricTestRunner.class)
public class MusicWavePanelTest {

    /** Three seconds of 16-bit mono sound at 8 kHz: quiet, loud, quiet. */
    static File song(File dir) throws Exception {
        int rate = 8000, frames = rate * 3;
        ByteBuffer wav = ByteBuffer.allocate(44 + frames * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes("US-ASCII")).putInt(36 + frames * 2).put("WAVE".getBytes("US-ASCII"));
        wav.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes("US-ASCII")).putInt(frames * 2);
        for (int i = 0; i < frames; i++) {
            int level = i >= rate && i < 2 * rate ? 12000 : 500;
            wav.putShort((short) (i % 2 == 0 ? level : -level));
        }
        File file = new File(dir, "song.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        return file;
    }

    @Test
    public void draggingTheWaveformOneSecondLeftStartsTheMusicOneSecondLater() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MusicWavePanel panel = new MusicWavePanel(activity);
        ArrayList<String> told = new ArrayList<>();
        MusicWavesViewSeekBar wave = panel.getMysk();
        wave.setOntouch(new MusicWavesViewSeekBar.SeekTouchListener() {
            public void touchdown() { told.add("down"); }
            public void touchup(int start) { told.add("start " + start); }
        });
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();

        panel.setWaveData(song(activity.getCacheDir()).getPath(), 0, 0, 3000, "song.wav");
        for (int i = 0; i < 500 && wave.waveData == null; i++) {
            Thread.sleep(10);
        }
        wave.draw(new Canvas(Bitmap.createBitmap(wave.getWidth(), wave.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals("song.wav", panel.tipText.getText().toString());
        assertEquals(3000f, wave.duration, 0f);
        assertEquals(120, wave.waveHeights.length);

        long t = SystemClock.uptimeMillis();
        float x = wave.getWidth() / 2f, y = wave.getHeight() / 2f;
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x - AppConfig.uiScale, y, 0));
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x - AppConfig.uiScale, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals("[down, start 1000]", told.toString());
    }
}
