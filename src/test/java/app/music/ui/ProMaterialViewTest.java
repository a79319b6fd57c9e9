/*
 * Builds three ViData clips with PRO flags and passes them to ProMaterialView. It then checks
 * three things: the adapter merges them into one row per distinct PRO item with a use count, the
 * count appears in the row's view, and tapping the activate button hides the sheet and starts an
 * activity whose class name contains "Pro".
 */
package app.music.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.media.thumb.TransitionCatalog;
import app.res2.ViewIds;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

/** Before export, an unpaid user sees the PRO transitions and animations the project uses. */
@RunWith(RobolectricTestRunner.class)
public class ProMaterialViewTest {

    /**
     * Passing -1 leaves that part unset. Any other value sets the id and marks it PRO.
     */
    static ViData clip(int proTransition, int proEnterAnimation) {
        ViData clip = new ViData();
        // Each clip lasts 3000 ms.
        clip.setStoptime(3000);
        if (proTransition != -1) {
            clip.setTranid(proTransition);
            clip.setTranPro(true);
        }
        if (proEnterAnimation != -1) {
            clip.setEnteranimationid(proEnterAnimation);
            clip.setEnterAnimationPro(true);
        }
        return clip;
    }

    @Test
    public void theProMaterialsOfTheProjectAreListedWithTheirCounts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The transition catalog is loaded before the sheet is built or given data.
        TransitionCatalog.loadItems();
        ProMaterialView sheet = new ProMaterialView(activity);
        activity.setContentView(sheet);
        // Two clips share the PRO transition 1001; the third has the PRO enter animation 12.
        sheet.setData(new ArrayList<>(Arrays.asList(clip(1001, -1), clip(1001, -1), clip(-1, 12))));
        sheet.show();
        // Idling lets the RecyclerView bind its rows. Without it, findViewHolderForAdapterPosition
        // below finds no holder.
        shadowOf(Looper.getMainLooper()).idle();

        ProMaterialAdapter rows = sheet.adapter;
        // The two clips with 1001 become one row with count 2 and the animation clip becomes a
        // second row, so there are two rows in all.
        assertEquals(2, rows.getItemCount());
        assertEquals(1001, rows.items.get(0).getTranItem().getIndex());
        assertEquals(2, rows.items.get(0).getCount());
        assertEquals(12, rows.items.get(1).getAnimItem().getTag());
        RecyclerView list = sheet.findViewById(ViewIds.recycler_view);
        // The count view is read from the bound view of row 0, which is the transition row.
        TextView count = list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.pro_item_count);
        assertEquals("2", count.getText().toString());

        sheet.findViewById(ViewIds.activate_pro_button).performClick();
        // The sheet hides itself before the next screen opens.
        assertEquals(View.GONE, sheet.getVisibility());
        // Unpaid, so the subscription page opens.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(opened.getComponent().getClassName().contains("Pro"));
    }
}
