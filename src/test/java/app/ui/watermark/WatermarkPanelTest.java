package app.ui.watermark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.basecontent.View.UnLockProAdCard;

/** The watermark panel: pick a watermark style, or ask to remove it, which is a PRO feature. */
@RunWith(RobolectricTestRunner.class)
public class WatermarkPanelTest {

    @Test
    public void choosingAStyleMarksItAndAskingForNoneLeavesTheChoiceToTheEditor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WatermarkPanel panel = new WatermarkPanel(activity);
        ArrayList<Integer> told = new ArrayList<>();
        panel.getAdapter().setClickListener((position, none) -> told.add(position));
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = panel.list;
        assertEquals(2, panel.getAdapter().selectedPos);

        View style4 = grid.findViewHolderForAdapterPosition(4).itemView;
        View none = grid.findViewHolderForAdapterPosition(0).itemView;
        style4.performClick();
        none.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[4, 0]", told.toString());
        // "No watermark" is not taken as the choice: the editor decides after its PRO check.
        assertEquals(4, panel.getAdapter().selectedPos);
        panel.setselpos(0);
        assertEquals(0, panel.getAdapter().selectedPos);
    }

    @Test
    public void anUnpaidUserIsOfferedPROOrAnAdToRemoveIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnLockProAdCard offer = new UnLockProAdCard(activity);
        activity.setContentView(offer);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, offer.getProiv().getVisibility());
        assertEquals(View.VISIBLE, offer.getSave().getVisibility());
    }
}
