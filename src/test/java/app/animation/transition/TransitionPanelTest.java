package app.animation.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import app.res2.ViewIds;

/** The picture animation panel: enter, exit and emphasis animations of one picture. */
@RunWith(RobolectricTestRunner.class)
public class TransitionPanelTest {

    final ArrayList<Object> told = new ArrayList<>();

    TransitionPanel open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TransitionPanel panel = new TransitionPanel(activity);
        panel.setrecClick((position, category, payload) -> told.add(payload) || true);
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    @Test
    public void choosingAnEnterAnimationTellsTheEditorAndEnablesItsStartTime() {
        TransitionPanel panel = open();
        RecyclerView enter = panel.recyclerViews[0];

        enter.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PicAnimationInfo zoomIn = AnimationCatalog.getCategories().get(0).getItems().get(3);
        assertEquals(1, told.size());
        assertEquals(zoomIn, told.get(0));
        assertEquals(3, panel.itemAdapters[0].getSelectedPosition());
        View mark = enter.findViewHolderForAdapterPosition(3).itemView.findViewById(ViewIds.selected_mark);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertTrue(panel.getTwoPointSeekBar().canStart);
        assertEquals(900, panel.getTwoPointSeekBar().startTime);
        assertEquals(1.0f, panel.startTimeText.getAlpha(), 0f);
    }

    @Test
    public void theSavedAnimationIsShownAndTheEmptyAreaClearsIt() {
        TransitionPanel panel = open();
        panel.applySelectionDelayed(3, -1, 400, 0, 0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(3, panel.itemAdapters[0].getSelectedPosition());
        assertEquals(0, panel.itemAdapters[1].getSelectedPosition());
        assertTrue(panel.getTwoPointSeekBar().canStart);
        assertFalse(panel.getTwoPointSeekBar().canEnd);
        assertEquals(400, panel.getTwoPointSeekBar().startTime);

        panel.clickArea.performClick();
        assertEquals(-1, ((PicAnimationInfo) told.get(0)).getTag());
        assertEquals(0, panel.itemAdapters[0].getSelectedPosition());
    }
}
