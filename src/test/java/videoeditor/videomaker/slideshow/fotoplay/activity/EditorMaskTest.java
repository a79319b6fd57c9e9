package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.idle;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.openWith;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.picture;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.selectAfterPlayhead;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.lanrorex.LanroRexView;
import sticker.item.TransformSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import videoeditor.videomaker.slideshow.fotoplay.R;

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

        // Then moved on the canvas, the picture keeps its mask's size and place within it.
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getBackiv());
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.menu_canvas));
        TransformSticker shown = editor.surfaceView.getDiyStickers().get(0);
        float[] at = {shown.width / 2, shown.height / 2};
        shown.buildMatrix().mapPoints(at);
        EditorActivityTest.canvasTouch(editor, MotionEvent.ACTION_DOWN, at[0], at[1]);
        EditorActivityTest.canvasTouch(editor, MotionEvent.ACTION_MOVE, at[0] + 30, at[1] + 20);
        EditorActivityTest.canvasTouch(editor, MotionEvent.ACTION_UP, at[0] + 30, at[1] + 20);
        assertEquals(570, data.getShowcenterx());
        assertEquals(810, data.getMaskwidth());
        assertEquals(540, EditorMusicTest.told().getDatalist().get(0).getMaskcenterX());
    }

    @Test
    public void aChosenMaskIsDraggedOnThePreviewAsOneStepThatUndoTakesBack() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        // Mask is under Edit in the picture menu.
        EditorPicturesTest.editPage(editor);
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getMaskLl());
        EditorStickersTest.tapTile(editor, editor.picMaskView.recyclerView, 3);
        ViData data = editor.datas.get(0);

        // The handle right of the mask turns it a quarter up, then (turned there) the one below it halves it.
        EditorActivityTest.canvasFrame(editor);
        EditorActivityTest.canvasDrag(editor, 1000, 540, -460, -460);
        assertEquals(90, data.getMaskrotate());
        EditorActivityTest.canvasDrag(editor, 1000, 540, -230, 0);
        assertEquals(405, data.getMaskwidth());
        int x = data.getMaskcenterX(), y = data.getMaskcenterY(), px = data.getShowcenterx();

        // A finger on the preview moves the mask within the picture; the engine gets it.
        EditorActivityTest.canvasDrag(editor, 300, 700, 60, 40);
        assertEquals(x + 60, data.getMaskcenterX());
        assertEquals(y + 40, EditorMusicTest.told().getDatalist().get(0).getMaskcenterY());
        assertEquals(px, data.getShowcenterx());

        // OK keeps the choice and the move as one step; undone, the picture has no mask again.
        EditorActivityTest.tapThroughWindow(editor, editor.picMaskView.getSureiv());
        assertEquals(1, editor.hisnum);
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals(-1, editor.datas.get(0).getMaskid());
        assertEquals(-1, EditorMusicTest.told().getDatalist().get(0).getMaskid());
        // Redone with the panel open again: the panel closes on the picture's mask back.
        EditorPicturesTest.editPage(editor);
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getMaskLl());
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisgoiv));
        assertEquals(View.GONE, editor.picMaskView.getVisibility());
        assertEquals(3, editor.datas.get(0).getMaskid());
    }
}
