package app.media.thumb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

import app.res2.ViewIds;

/** The transition panel: the user picks a transition between two pictures. */
@RunWith(RobolectricTestRunner.class)
public class TranselViewTest {

    static TranselView open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TransitionCatalog.loadItems();
        TranselView panel = new TranselView(activity);
        activity.setContentView(panel);
        shadowOf(Looper.getMainLooper()).idle();
        return panel;
    }

    @Test
    public void tappingATransitionTellsTheEditorAndMarksIt() {
        TranselView panel = open();
        ArrayList<TransitionInfo> chosen = new ArrayList<>();
        panel.setrecClick((position, payload) -> chosen.add((TransitionInfo) payload));

        RecyclerView page = panel.viewPagerAdapter.pages[panel.viewPager.getCurrentItem()];
        page.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, chosen.size());
        TransitionInfo info = TransitionCatalog.getCategoryList(TransitionCatalog.sortOrder[0]).get(2);
        assertEquals(info, chosen.get(0));
        assertEquals(info, panel.getCurrentData());
        View mark = page.findViewHolderForAdapterPosition(2).itemView.findViewById(ViewIds.thumbSelectedMark);
        assertEquals(View.VISIBLE, mark.getVisibility());
    }

    @Test
    public void theEditorsTransitionOpensItsCategoryPageSelected() {
        TranselView panel = open();
        TransitionInfo fold3 = TransitionCatalog.findItem(3029);
        assertNotNull(fold3);

        panel.applyData(fold3, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(8, panel.getseltype());
        assertEquals(fold3, panel.getCurrentData());

        // An item the editor declines is not marked.
        panel.setrecClick((position, payload) -> false);
        RecyclerView page = panel.viewPagerAdapter.pages[panel.viewPager.getCurrentItem()];
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(fold3, panel.getCurrentData());

        panel.clearSelection();
        assertNull(panel.getCurrentData());
    }
}
