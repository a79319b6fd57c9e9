package app.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import app.res2.ViewIds;

/** The background panel: blur, a plain colour, a pattern or the user's own picture behind the video. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPanelTest {

    final ArrayList<String> told = new ArrayList<>();

    BackgroundPanel open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BackgroundPanel panel = new BackgroundPanel(activity);
        panel.getAdapter().setListener((position, colour) -> told.add("colour " + colour));
        panel.getImgadapter().setListener((position, item) ->
                told.add("pattern " + ((PatternAdapter.BackgroundItem) item).getPath()));
        panel.setBlurClick(index -> told.add("blur " + index));
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    @Test
    public void choosingBlurColourAndPatternTellsTheEditor() {
        BackgroundPanel panel = open();

        panel.roundViews[2].performClick();
        assertTrue(panel.roundViews[2].hasStroke);
        assertFalse(panel.roundViews[0].hasStroke);
        panel.color_horizontalrecyclerview.findViewHolderForAdapterPosition(7).itemView.performClick();
        panel.listpicture.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[blur 2, colour #ed5c61, pattern background/pattern1_2.png]", told.toString());
        assertEquals(7, panel.getAdapter().selectedIndex);
        assertEquals(1, panel.getImgadapter().selectedIndex);
        // A blur swatch chosen before a colour loses its mark once the editor shows the colour.
        panel.selectItem(-1, 7, -1, -1);
        assertFalse(panel.roundViews[2].hasStroke);
        assertEquals(-1, panel.getImgadapter().selectedIndex);
    }

    @Test
    public void theUsersPictureShowsWithADeleteButtonUntilCleared() throws Exception {
        BackgroundPanel panel = open();
        File picture = File.createTempFile("background", ".png");

        panel.setshowfile(picture.getPath());
        assertEquals(View.VISIBLE, panel.getBg_del_pic().getVisibility());
        assertEquals(picture.getPath(), panel.filePath);

        panel.setshowfile("");
        assertEquals(View.GONE, panel.findViewById(ViewIds.bg_del_pic).getVisibility());
        assertEquals(null, panel.filePath);
    }
}
