/*
 * Checks that BackgroundPanel's delete button and filePath follow setshowfile. An existing picture
 * path shows the button and stores the path. An empty string hides the button and sets filePath to
 * null.
 */
package app.music.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.res2.ViewIds;

/** The background panel's own picture (choosing a colour, blur or pattern from the editor is in EditorCanvasTest). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPanelTest {

    BackgroundPanel open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BackgroundPanel panel = new BackgroundPanel(activity);
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    @Test
    public void theUsersPictureShowsWithADeleteButtonUntilCleared() throws Exception {
        BackgroundPanel panel = open();
        // createTempFile leaves an empty file on disk, so the path points to something that
        // exists.
        File picture = File.createTempFile("background", ".png");

        panel.setshowfile(picture.getPath());
        assertEquals(View.VISIBLE, panel.getBg_del_pic().getVisibility());
        assertEquals(picture.getPath(), panel.filePath);

        panel.setshowfile("");
        // Here the button is looked up through findViewById with ViewIds.bg_del_pic instead of the
        // getter.
        assertEquals(View.GONE, panel.findViewById(ViewIds.bg_del_pic).getVisibility());
        // An empty string is stored as null, not as "".
        assertEquals(null, panel.filePath);
    }
}
