package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.idle;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.openWith;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.picture;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.selectAfterPlayhead;

import android.view.View;

import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.animation.transition.TransitionPanel;
import app.res2.ViewIds;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

/** Picture animations: from the picture menu, enter, exit and emphasis animations of the selected picture. */
@RunWith(RobolectricTestRunner.class)
public class EditorPicAnimationTest {

    static void choose(TransitionPanel panel, int category, int position) {
        panel.recyclerViews[category].findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    /** A tab of the panel tapped by finger; the tab strip's scroll and the page settle as their parent draws. */
    static void page(EditorActivity editor, TransitionPanel panel, int tab) {
        View parent = (View) panel.viewPager.getParent();
        EditorMusicTest.draw(parent);
        EditorActivityTest.tapThroughWindow(editor, panel.tabLayout.tabViews.get(tab));
        for (int frame = 0; frame < 10; frame++) {
            EditorMusicTest.draw(parent);
        }
    }

    @Test
    public void anEnterAndAnExitAnimationGoOnTheSelectedPicture() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        selectAfterPlayhead(editor);
        editor.editPicSelfView.getAnimall().performClick();
        idle(500);
        TransitionPanel panel = editor.animpicView;
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel hides the timeline under it; its buttons, pages and bar show on the phone.
        assertNotNull(panel.getChildAt(0).getBackground());
        EditorActivityTest.onScreen(panel.getSureiv(), panel.getApply_all_tran(), panel.viewPager, panel.getTwoPointSeekBar());

        // Zoom in (tag 3) as the enter animation: 1 s of the 4 s picture, and the engine plays it.
        choose(panel, 0, 3);
        ViData first = editor.datas.get(0);
        assertEquals(3, first.getEnteranimationid());
        assertEquals(1000, first.getEnteranimationlength());
        assertTrue(ShadowYjvideolib.getJson().contains("\"enteranimationid\":3"));
        assertTrue(ShadowYjvideolib.isPlaying());
        assertEquals(900, panel.getTwoPointSeekBar().startTime);
        View mark = panel.recyclerViews[0].findViewHolderForAdapterPosition(3).itemView.findViewById(ViewIds.selected_mark);
        assertEquals(View.VISIBLE, mark.getVisibility());
        EditorActivityTest.onScreen(mark);

        panel.viewPager.setCurrentItem(1);
        idle(300);
        choose(panel, 1, 2);
        assertEquals(panel.itemAdapters[1].animations.get(2).getTag(), first.getExitAnimationId());
        assertEquals(1000, first.getExitAnimationLength());
        assertEquals(-1, editor.datas.get(1).getEnteranimationid());

        // Apply to all, also once the preview has played past the picture (which drops its
        // selection), then the check mark closes the panel with one history step.
        idle(4500);
        assertEquals(null, editor.myadjustbar.getselpic());
        panel.getApply_all_tran().performClick();
        assertEquals(3, editor.datas.get(1).getEnteranimationid());
        panel.getSureiv().performClick();
        idle(100);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(1, editor.hisnum);

        // The second picture given a PRO exit, then the first's free ones applied to all: no PRO left on it.
        editor.myadjustbar.setShowtime(4500);
        selectAfterPlayhead(editor);
        editor.editPicSelfView.getAnimall().performClick();
        panel.viewPager.setCurrentItem(1);
        idle(300);
        panel.recyclerViews[1].scrollToPosition(10);
        idle(300);
        choose(panel, 1, 10);
        assertTrue(editor.datas.get(1).isAnimationPro());
        assertEquals(View.VISIBLE, editor.pro_alert.getVisibility());
        EditorActivityTest.tapThroughWindow(editor, panel.getSureiv());
        editor.myadjustbar.setShowtime(0);
        selectAfterPlayhead(editor);
        editor.editPicSelfView.getAnimall().performClick();
        EditorActivityTest.tapThroughWindow(editor, panel.getApply_all_tran());
        assertEquals(first.getExitAnimationId(), editor.datas.get(1).getExitAnimationId());
        assertFalse(editor.datas.get(1).isAnimationPro());
        assertEquals(View.GONE, editor.pro_alert.getVisibility());
    }

    @Test
    public void theProBannerShowsWhileAPictureHasAProAnimation() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"));
        selectAfterPlayhead(editor);
        EditorStickersTest.swipeMenuLeft(editor, editor.editPicSelfView.menuLevel1);
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getAnimall());
        TransitionPanel panel = editor.animpicView;
        // Shake 1, a PRO enter animation: the banner shows over the preview; None takes it off.
        EditorStickersTest.tapTile(editor, panel.recyclerViews[0], 5);
        assertEquals(View.VISIBLE, editor.pro_alert.getVisibility());
        EditorActivityTest.onScreen(editor.pro_alert);
        EditorStickersTest.tapTile(editor, panel.recyclerViews[0], 0);
        assertEquals(View.GONE, editor.pro_alert.getVisibility());
        // A PRO emphasis, then a free exit in its place: no PRO left.
        page(editor, panel, 2);
        EditorStickersTest.tapTile(editor, panel.recyclerViews[2], 3);
        assertEquals(View.VISIBLE, editor.pro_alert.getVisibility());
        page(editor, panel, 1);
        EditorStickersTest.tapTile(editor, panel.recyclerViews[1], 1);
        assertEquals(View.GONE, editor.pro_alert.getVisibility());
        // The PRO emphasis again, kept as a step: Undo takes it and the banner off, Redo puts them back.
        page(editor, panel, 2);
        EditorStickersTest.tapTile(editor, panel.recyclerViews[2], 3);
        EditorActivityTest.tapThroughWindow(editor, panel.getSureiv());
        EditorActivityTest.tapThroughWindow(editor, editor.hisbackiv);
        assertEquals(View.GONE, editor.pro_alert.getVisibility());
        EditorActivityTest.tapThroughWindow(editor, editor.hisgoiv);
        assertEquals(View.VISIBLE, editor.pro_alert.getVisibility());
        // Undone with the panel open again: the panel closes with the step.
        selectAfterPlayhead(editor);
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getAnimall());
        EditorActivityTest.tapThroughWindow(editor, editor.hisbackiv);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, editor.pro_alert.getVisibility());
    }

    @Test
    public void anEmphasisAnimationReplacesEnterAndExitAndTheEmptyAreaClearsIt() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"));
        selectAfterPlayhead(editor);
        editor.editPicSelfView.getAnimall().performClick();
        idle(500);
        TransitionPanel panel = editor.animpicView;
        choose(panel, 0, 3);
        panel.viewPager.setCurrentItem(2);
        idle(300);

        choose(panel, 2, 1);
        ViData data = editor.datas.get(0);
        assertTrue(data.isLoopAniaml());
        assertEquals(-1, data.getExitAnimationId());
        assertEquals(3999, data.getEnteranimationlength());
        assertEquals(0, panel.itemAdapters[0].getSelectedPosition());

        panel.clickArea.performClick();
        assertEquals(-1, data.getEnteranimationid());
        // Close closes the panel.
        EditorActivityTest.tapThroughWindow(editor, panel.getPic_anim_close());
        assertEquals(View.GONE, panel.getVisibility());
    }
}
