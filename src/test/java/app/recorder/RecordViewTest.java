package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/** The voice-over recorder panel: tap to record, tap to stop, the file goes to the editor. */
@RunWith(RobolectricTestRunner.class)
public class RecordViewTest {

    static class Editor implements RecordView.RecorderListener {
        File dir;
        String saved;
        final ArrayList<Boolean> states = new ArrayList<>();

        Editor(File dir) {
            this.dir = dir;
        }

        public void clicksure() {}
        public void saveover(String path) { saved = path; }
        public void typechange(boolean recording) { states.add(recording); }
        public String getnewpath() { return dir.getAbsolutePath(); }
        public void onrecorder() {}
        public void saveError(String message) {}
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingRecordTwiceSavesAVoiceOverForTheEditor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordView view = new RecordView(activity);
        Editor editor = new Editor(activity.getCacheDir());
        view.setRecorderclick(editor);
        view.setList(new ArrayList<>());
        view.layout(0, 0, 720, 600);
        view.draw(new Canvas(Bitmap.createBitmap(720, 600, Bitmap.Config.ARGB_8888)));
        float x = view.recordDrawable.getBounds().exactCenterX();
        float y = view.recordDrawable.getBounds().exactCenterY();

        tap(view, x, y);
        assertTrue(view.recording);
        Thread.sleep(300);
        tap(view, x, y);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(view.recording);
        assertEquals("[true, false]", editor.states.toString());
        assertNotNull(editor.saved);
        File file = new File(editor.saved);
        assertEquals(activity.getCacheDir(), file.getParentFile());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(4, in.read(head));
        }
        assertEquals("RIFF", new String(head, "US-ASCII"));
        assertFalse(view.volumeList.isEmpty());
    }

    @Test
    public void volumeSamplesAreCappedAtTwoPerTickAndALoneSampleIsRepeated() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordView view = new RecordView(activity);
        view.setList(new ArrayList<>());
        view.startTime = System.currentTimeMillis();
        view.lastTick = -1;
        view.repeatCount = 0;

        assertTrue(view.shouldAddVolume());
        view.volumeList.add(0.5f);
        assertTrue(view.shouldAddVolume());
        assertFalse(view.shouldAddVolume());

        // A tick that received a single sample gets it repeated when the next tick opens.
        view.startTime -= 1000;
        view.repeatCount = 1;
        assertTrue(view.shouldAddVolume());
        assertEquals(2, view.volumeList.size());
        assertEquals(0.5f, view.volumeList.get(1), 0f);
    }
}
