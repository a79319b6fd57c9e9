/*
 * Checks VideoFiles' handling of the output video. createVideoFile creates a file whose name has a
 * 14-digit stamp and a doubled .mp4 extension, and stores that name under videoNameKey.
 * fixAndGetVideoPath moves the file into moviesOutputPath under the single-extension name and
 * stores the new name. An empty stored name gives "" from both path getters.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.core.Constants;

/** The saved video's name and place, which the share page reads back. */
@RunWith(RobolectricTestRunner.class)
public class VideoFilesTest {

    @Test
    public void newVideoIsRenamedAndMovedToTheMoviesFolder() throws Exception {
        String created = VideoFiles.createVideoFile();
        File file = new File(created);
        assertTrue(file.exists());
        // "fotoplay" followed by 14 digits, then ".mp4.mp4".
        assertTrue(file.getName().matches("fotoplay\\d{14}\\.mp4\\.mp4"));
        assertEquals(file.getName(), AppConfig.settingsStore.getString(Constants.videoNameKey, ""));

        String saved = VideoFiles.fixAndGetVideoPath();
        // The expected final name drops one ".mp4".
        String name = file.getName().replace(".mp4.mp4", ".mp4");
        assertEquals(AppConfig.moviesOutputPath + name, saved);
        assertTrue(new File(saved).exists());
        // The original file no longer exists, so it was moved, not copied.
        assertFalse(file.exists());
        assertEquals(name, AppConfig.settingsStore.getString(Constants.videoNameKey, ""));
        assertEquals(new File(AppConfig.moviesOutputPath, name).getAbsolutePath(), VideoFiles.getCurrentVideoPath());
    }

    @Test
    public void noStoredNameGivesAnEmptyPath() {
        // An empty name forces the no-video branch of both getters.
        AppConfig.settingsStore.putString(Constants.videoNameKey, "");
        assertEquals("", VideoFiles.fixAndGetVideoPath());
        assertEquals("", VideoFiles.getFixedVideoPath());
    }
}
