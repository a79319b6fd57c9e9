package app.lanrorex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** The mask panel: a shape that crops the selected picture, or none. */
@RunWith(RobolectricTestRunner.class)
public class LanroRexViewTest {

    @Test
    public void choosingAMaskTellsTheEditorAndMovesTheMark() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LanroRexView panel = new LanroRexView(activity);
        ArrayList<Integer> told = new ArrayList<>();
        panel.setrecClick((position, mask) -> told.add(((MaskBean) mask).getMaskId()));
        activity.setContentView(panel);
        // The editor opens the panel on the picture's current mask.
        panel.setShowMaskId(-1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = panel.recyclerView;
        assertEquals(14, grid.getAdapter().getItemCount());

        android.view.View mask3 = grid.findViewHolderForAdapterPosition(3).itemView;
        android.view.View mask5 = grid.findViewHolderForAdapterPosition(5).itemView;
        mask3.performClick();
        // A second tap within 300 ms is ignored.
        mask5.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[3]", told.toString());
        assertTrue(panel.masks.get(3).isSelected());
        assertFalse(panel.masks.get(0).isSelected());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("[3, -1]", told.toString());
        assertTrue(panel.masks.get(0).isSelected());
    }
}
