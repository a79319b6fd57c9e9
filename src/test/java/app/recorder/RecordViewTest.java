package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The voice-over recorder's level samples (recording from the editor is in EditorMusicTest). */
@RunWith(RobolectricTestRunner.class)
public class RecordViewTest {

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
