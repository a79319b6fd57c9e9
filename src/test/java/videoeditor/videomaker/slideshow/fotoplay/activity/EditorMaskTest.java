package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.idle;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.openWith;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.picture;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.selectAfterPlayhead;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.lanrorex.LanroRexView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

/** Masks: from the picture menu, a shape that crops the selected picture, or none. */
@RunWith(RobolectricTestRunner.class)
public class EditorMaskTest {

    @Test
    public void aChosenMaskCropsTheSelectedPictureAndNoneTakesItOff() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        selectAfterPlayhead(editor);
        editor.editPicSelfView.getMaskLl().performClick();
        idle(300);
        LanroRexView panel = editor.picMaskView;
        RecyclerView grid = panel.recyclerView;
        assertEquals(14, grid.getAdapter().getItemCount());
        assertTrue(panel.masks.get(0).isSelected());

        View mask3 = grid.findViewHolderForAdapterPosition(3).itemView;
        View mask4 = grid.findViewHolderForAdapterPosition(4).itemView;
        mask3.performClick();
        // A second tap within 300 ms is ignored.
        mask4.performClick();
        idle(100);

        // Mask 3 over the middle of the picture, as wide as its shorter side; the engine gets it.
        ViData data = editor.datas.get(0);
        assertEquals(3, data.getMaskid());
        assertEquals("mask/mask_3.png", data.getMaskfile());
        assertEquals(Math.min(data.getShowwidth(), data.getShowheight()), data.getMaskwidth());
        assertEquals(data.getShowwidth() / 2, data.getMaskcenterX());
        assertTrue(ShadowYjvideolib.getJson().contains("\"maskid\":3"));
        assertTrue(panel.masks.get(3).isSelected());
        assertEquals(-1, editor.datas.get(1).getMaskid());

        idle(300);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(-1, data.getMaskid());
        assertFalse(ShadowYjvideolib.getJson().contains("\"maskid\":3"));

        // Chosen again, the check mark closes the panel with one history step.
        idle(300);
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        panel.getSureiv().performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(1, editor.hisnum);
    }
}
