/*
 * Stores slider index 2 under Pic_Time, opens the screen and checks that the slider and label
 * agree. It then moves the slider and checks that the label and the stored value update. Progress
 * p reads as p + 4 seconds, so 2 shows 6s and 6 shows 10s, while the setting keeps the index, not
 * the seconds.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util3.AppConfig;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** How long each picture shows: the slider keeps 4 to 10 seconds in the settings. */
@RunWith(RobolectricTestRunner.class)
public class SetPictimeActivityTest {
    @After
    public void clear() {
        // Removing the key keeps the stored duration from reaching other tests.
        AppConfig.settingsStore.remove("Pic_Time");
    }

    @Test
    public void theSliderShowsAndStoresThePictureDuration() {
        AppConfig.settingsStore.putInt("Pic_Time", 2);
        SetPictimeActivity screen = Robolectric.buildActivity(SetPictimeActivity.class).setup().get();
        assertEquals(2, screen.mysk.getProgress());
        assertEquals("6s", screen.showtv.getText().toString());

        screen.mysk.setProgress(6);
        assertEquals("10s", screen.showtv.getText().toString());
        assertEquals(6, AppConfig.settingsStore.getInt("Pic_Time", 0));

        screen.findViewById(R.id.setting_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
