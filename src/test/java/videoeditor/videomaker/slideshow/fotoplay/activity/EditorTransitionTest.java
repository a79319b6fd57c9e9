package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.frame;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.idle;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.openWith;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.picture;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.media.thumb.TransitionCatalog;
import app.media.thumb.TransitionInfo;
import app.res2.ViewIds;
import app.util3.AppConfig;

/** Transitions: the user taps the mark between two pictures on the timeline and picks one. */
@RunWith(RobolectricTestRunner.class)
public class EditorTransitionTest {

    /** Taps the transition mark after picture i, which opens the transition panel. */
    static void tapTransition(EditorActivity editor, int i) {
        frame(editor);
        Rect mark = editor.myadjustbar.getList().get(i).getHitRect();
        touch(editor, MotionEvent.ACTION_DOWN, mark.centerX(), mark.centerY());
        touch(editor, MotionEvent.ACTION_UP, mark.centerX(), mark.centerY());
        idle(500);
    }

    static RecyclerView page(EditorActivity editor) {
        return editor.tranview.viewPagerAdapter.pages[editor.tranview.viewPager.getCurrentItem()];
    }

    @Test
    public void aChosenTransitionOverlapsThePicturesAndAppliesToAll() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"), picture("c.jpg"));
        tapTransition(editor, 0);
        assertEquals(View.VISIBLE, editor.tranview.getVisibility());
        // Over the timeline, with its own background, its pager and category tabs on screen.
        assertTrue(editor.tranview.root.getBackground() != null && editor.tranview.viewPager.getHeight() > 0);
        assertTrue(editor.tranview.tabLayout.getGlobalVisibleRect(new Rect()));

        // Each tile shows its cover and, readable on the panel, its name.
        View tile = page(editor).findViewHolderForAdapterPosition(2).itemView;
        assertTrue(tile.findViewById(ViewIds.thumbCover).getHeight() > 0);
        assertEquals(android.graphics.Color.WHITE, ((android.widget.TextView) tile.findViewById(ViewIds.thumbName)).getCurrentTextColor());
        tile.performClick();
        idle(100);

        // The first picture's transition: the second one starts 1 s earlier and the engine plays it.
        TransitionInfo chosen = TransitionCatalog.getCategoryList(TransitionCatalog.sortOrder[0]).get(2);
        assertEquals(chosen.getIndex(), editor.datas.get(0).getTranid());
        assertEquals(11999 - 1000, AppConfig.totalDuration);
        assertEquals(3000, (int) editor.myadjustbar.getList().get(1).getStartTime());
        assertTrue(ShadowYjvideolib.getJson().contains("\"tranid\":" + chosen.getIndex()));
        assertTrue(ShadowYjvideolib.isPlaying());
        // A PRO transition shows the PRO banner; undone, it goes.
        assertTrue(chosen.isPro());
        assertEquals(View.VISIBLE, editor.pro_alert.getVisibility());
        View mark = page(editor).findViewHolderForAdapterPosition(2).itemView.findViewById(ViewIds.thumbSelectedMark);
        assertEquals(View.VISIBLE, mark.getVisibility());

        // Apply to all: every picture but the last; the check mark closes the panel with one step.
        editor.tranview.getApply_all_tran().performClick();
        assertEquals(chosen.getIndex(), editor.datas.get(1).getTranid());
        assertEquals(-1, editor.datas.get(2).getTranid());
        assertEquals(11999 - 2000, AppConfig.totalDuration);
        editor.tranview.getSureiv().performClick();
        idle(100);
        assertEquals(View.GONE, editor.tranview.getVisibility());
        assertEquals(1, editor.hisnum);

        editor.findViewById(videoeditor.videomaker.slideshow.fotoplay.R.id.hisbackiv).performClick();
        assertEquals(-1, editor.datas.get(0).getTranid());
        assertEquals(11999, AppConfig.totalDuration);
        assertEquals(View.GONE, editor.pro_alert.getVisibility());
        // Redone with the panel open again: the panel closes on the pictures' transitions back.
        tapTransition(editor, 0);
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(videoeditor.videomaker.slideshow.fotoplay.R.id.hisgoiv));
        assertEquals(View.GONE, editor.tranview.getVisibility());
        assertEquals(chosen.getIndex(), editor.datas.get(1).getTranid());
    }

    @Test
    public void thePanelOpensOnThePicturesTransitionAndNoneTakesItOff() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        TransitionCatalog.loadItems();
        TransitionInfo fold3 = TransitionCatalog.findItem(3029);
        editor.settran(editor.datas.get(0), fold3);

        tapTransition(editor, 0);
        idle(300);
        assertEquals(8, editor.tranview.getseltype());
        assertEquals(fold3, editor.tranview.getCurrentData());

        editor.tranview.getNoneiv().performClick();
        assertEquals(-1, editor.datas.get(0).getTransitions());
        assertNull(editor.tranview.getCurrentData());
        assertTrue(!ShadowYjvideolib.getJson().contains("\"tranid\":3029"));
    }
}
