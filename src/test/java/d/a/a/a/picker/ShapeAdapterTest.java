/*
 * Builds a ShapeAdapter in a real activity and lays it out in a horizontal RecyclerView. It then
 * checks the item count, the icon size and tag of row 3, and what a tap does. The listener records
 * both the tapped position and the adapter's selection at the moment it runs. This shows that the
 * screen is told before selectedPosition moves from 0 to 3.
 */
package d.a.a.a.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import d.a.a.a.resource.Res;
import d.a.a.a.resource.ShapeResources;
import sticker.cutout.shape.lib.ScaleSizes;
import sticker.cutout.shape.lib.Ids;

/** The cutout screen's shape picker: one row per shape; a tap tells the screen, then moves the selection. */
@RunWith(RobolectricTestRunner.class)
public class ShapeAdapterTest {

    @Test
    public void tappingAShapeSelectsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShapeAdapter adapter = new ShapeAdapter(activity);
        // Slot 0 gets the tapped position and slot 1 the selection seen inside the callback; -1
        // means the listener never ran.
        int[] told = {-1, -1};
        adapter.setListener((itemView, position) -> {
            told[0] = position;
            told[1] = adapter.selectedPosition;
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The list is 4000 pixels wide so that row 3 is laid out, since
        // findViewHolderForAdapterPosition returns null for a row without a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);

        assertEquals(11, adapter.getItemCount());
        View row = list.findViewHolderForAdapterPosition(3).itemView;
        // The int cast truncates the scaled width; for example, a scale of 1.5 gives 42.
        assertEquals((int) (ScaleSizes.scale * 28), row.findViewById(Ids.shape_icon).getLayoutParams().width);
        assertSame(ShapeResources.getInstance(activity).getResource(3), (Res) row.getTag());

        row.performClick();
        // Runs the work posted to the main looper before the listener's record is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, told[0]);
        // The selection is still 0 inside the callback, so it moves only after the listener
        // returns.
        assertEquals(0, told[1]);
        assertEquals(3, adapter.selectedPosition);
    }
}
