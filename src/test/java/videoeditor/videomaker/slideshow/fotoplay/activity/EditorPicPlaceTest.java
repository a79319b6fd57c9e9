package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.giphy.ScaleChooserView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import sticker.item.TransformSticker;
import sticker.item.ViDataSticker;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** A picture's place and scale on the preview: the canvas's fill, fit and scale bar, and a drag. */
@RunWith(RobolectricTestRunner.class)
public class EditorPicPlaceTest {

    @After
    public void squareAgain() {
        ScaleChooserView.setSelpos(0);
    }

    @Test
    public void fillFitTheScaleBarAndADragPlaceThePicture() throws Exception {
        // A 4:3 picture on the square canvas, as wide as the screen, shows 1080 x 810.
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"));
        // With the canvas open, a first tap on the picture on the preview moves nothing: no step, Undo stays off.
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.menu_canvas));
        EditorActivityTest.tapThroughWindow(editor, editor.surfaceView);
        assertEquals(0, editor.history.size());
        assertFalse(editor.hisbackiv.isClickable());
        ScaleChooserView scale = editor.editPicScaleView;
        ViData picture = editor.datas.get(0);
        assertEquals(810, picture.getShowheight(), 1);

        // Fill covers the canvas, fit shows it whole again; each is a history step the engine sees.
        scale.fillButton.performClick();
        EditorActivityTest.idle(100);
        assertTrue(picture.isFullScreen());
        assertEquals(1080, picture.getShowheight(), 1);
        assertEquals(1080, EditorMusicTest.told().getDatalist().get(0).getShowheight(), 1);
        scale.fitButton.performClick();
        EditorActivityTest.idle(100);
        assertEquals(810, EditorMusicTest.told().getDatalist().get(0).getShowheight(), 1);
        assertEquals(2, editor.history.size());

        // The scale bar at its right end makes the picture four times as large.
        SeekBarView bar = scale.getScaleSeekbar();
        EditorClipTest.slide(bar, bar.getWidth() / 2f, bar.getWidth());
        assertEquals(75, bar.getProgress());
        assertEquals(4320, picture.getShowwidth(), 1);
        assertEquals(4320, EditorMusicTest.told().getDatalist().get(0).getShowwidth(), 1);
        assertEquals(3, editor.history.size());

        // Dragged on the preview, the picture moves by as much, and the step goes to history.
        TransformSticker shown = editor.surfaceView.getDiyStickers().get(0);
        float[] at = {shown.width / 2, shown.height / 2};
        shown.buildMatrix().mapPoints(at);
        int x = picture.getShowcenterx(), y = picture.getShowcentery();
        // (The test screen is short: under the open panel the preview has no height to draw.)
        EditorActivityTest.canvasTouch(editor, MotionEvent.ACTION_DOWN, at[0], at[1]);
        for (int i = 1; i <= 10; i++) {
            EditorActivityTest.canvasTouch(editor, MotionEvent.ACTION_MOVE, at[0] + 3 * i, at[1] + 2 * i);
        }
        EditorActivityTest.canvasTouch(editor, MotionEvent.ACTION_UP, at[0] + 30, at[1] + 20);
        assertEquals(x + 30, picture.getShowcenterx(), 1);
        assertEquals(y + 20, picture.getShowcentery(), 1);
        assertEquals(y + 20, EditorMusicTest.told().getDatalist().get(0).getShowcentery(), 1);
        EditorActivityTest.idle(100);
        assertEquals(4, editor.history.size());

        // Undone, the picture is back where it was, and the preview moves the restored picture.
        editor.findViewById(R.id.hisbackiv).performClick();
        assertEquals(x, editor.datas.get(0).getShowcenterx());
        assertEquals(editor.datas.get(0), ((ViDataSticker) editor.surfaceView.getDiyStickers().get(0).getSticker()).getViData());

        // The scale bar follows the finger: halfway from its middle to its right end is half of 75.
        EditorClipTest.slide(bar, bar.getWidth() / 2 + bar.barWidth / 4, bar.getWidth() / 2 + bar.barWidth / 4);
        assertEquals(37, bar.getProgress());
    }
}
