/*
 * Exercises the frame overlay from the editor's frame menu: choosing a frame from the grid,
 * dragging its ends on the timeline, undo and redo, split, copy and delete, and the not-downloaded
 * and none cases. downloaded fakes a finished download on disk so the grid treats a frame as
 * usable, and openGrid opens the selector panel. Each change is checked in three places that must
 * agree: the pieces on the preview surface, the frame bars on the adjust bar, and the framer JSON
 * the engine received. FramerLayouts is a singleton and the cloud switch and bitmap cache are
 * static, so forget resets them around every test.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.idle;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.openWith;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.picture;
import static videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivityTest.waitFor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.core.StringRes;
import app.download.FileDownloader;
import app.framer.layout.FrameInfo;
import app.framer.layout.FramerLayouts;
import app.timeline.adjust.AdjustPicItem;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameStickerBean;
import app.res2.ViewIds;
import app.util3.BitmapFileCache;
import app.util3.ResourceBitmapCache;
import jalverix.photomusic.slideshow.basecontent.View.SelBorderView;
import jalverix.photomusic.slideshow.baselibs.view.BottomMenuSingleView;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** Frames: from the editor's main menu the user puts an animated frame over the video. */
@RunWith(RobolectricTestRunner.class)
public class EditorFrameTest {

    /**
     * Runs both before and after each test, so neither a leftover from another test class nor this
     * one's changes leak.
     */
    @Before
    @After
    public void forget() {
        FileDownloader.cloudEnabled = true;
        FramerLayouts.instance = null;
        ResourceBitmapCache.recycleAll();
    }

    /**
     * Uses EditorActivityTest's rule for the grid's preview images.
     */
    @org.junit.Rule
    public final org.junit.rules.ExternalResource previews = EditorActivityTest.previews();

    /** The frame at this place of the grid was downloaded and unpacked earlier. */
    static void downloaded(int position) throws Exception {
        // The frame's zip only has to exist, even empty, for the frame to count as downloaded.
        FrameInfo frame = FramerLayouts.getInstance().getFrameAt(position);
        File zip = new File(BitmapFileCache.getPhotoDir() + frame.getVideoSrc());
        zip.getParentFile().mkdirs();
        zip.createNewFile();
        // One 30×30 yellow PNG is written to every path of every sticker of the frame, so each
        // animated piece has a bitmap to load.
        Bitmap piece = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        piece.eraseColor(Color.YELLOW);
        for (FrameStickerBean bean : FramerLayouts.getInstance().findFrameById(frame.getTag()).getStickers()) {
            for (String path : bean.getPaths()) {
                File file = new File(BitmapFileCache.getPhotoDir() + path);
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    piece.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        // The singleton rescans the disk here; without it the files written above would not change
        // the frame's state.
        FramerLayouts.getInstance().refreshDownloadState();
    }

    /**
     * Opens the frame menu, then its add button; the 300 ms idle lets the selector panel show
     * before the grid is used.
     */
    static RecyclerView openGrid(EditorActivity editor) {
        editor.findViewById(R.id.menu_frame).performClick();
        editor.editFrameView.getAdd_framell().performClick();
        idle(300);
        return editor.frameSelectorView.recyclerView;
    }

    @Test
    public void aChosenFrameShowsItsPiecesOverThePreviewAndIsDeletedAgain() throws Exception {
        // Only frame 0 is on disk, while frame 1 still has to come from the host.
        downloaded(0);
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        RecyclerView grid = openGrid(editor);
        // 4 is the adjust bar's menu index while the frame menu is open.
        assertEquals(4, editor.myadjustbar.getSelmenu());
        // The frame menu's entries show their whole names, and the grid's frames show,
        // with their previews from the file host.
        assertEquals(0, ((BottomMenuSingleView) editor.editFrameView.getReplace_framell()).menuName.getLayout().getEllipsisCount(0));
        EditorActivityTest.onScreen(grid.getChildAt(0));
        // Tile 1 is not downloaded, yet its preview must still arrive; waitFor polls until the
        // drawable is set.
        SelBorderView tile = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.effectBorder);
        waitFor(() -> tile.getDrawable() != null);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);

        // Frame 0: four animated pieces on the preview, 4 s on the frame track from the playhead.
        assertEquals(4, editor.surfaceView.getFramerStickers().size());
        assertTrue(editor.surfaceView.getFramerStickers().get(0).getSticker().getWidth() > 0);
        assertEquals(1, editor.myadjustbar.getListframe().size());
        assertEquals(0, (int) editor.myadjustbar.getListframe().get(0).getStartTime());
        // The stop time is inclusive, so a 4 s frame from the playhead at 0 ends at 4000 − 1 =
        // 3999.
        assertEquals(3999, (int) editor.myadjustbar.getListframe().get(0).getStopTime());
        assertTrue(editor.info.getFramerInfo().contains("\"id\":0"));
        assertEquals(editor.info.getFramerInfo(), EditorMusicTest.told().getFramerInfo());
        // Choosing the frame is the single history step so far.
        assertEquals(1, editor.hisnum);
        SelBorderView border = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.effectBorder);
        assertTrue(border.shown);
        editor.frameSelectorView.getSureiv().performClick();

        // Its end handle dragged 1 s to the right on the frame track: the frame lasts 1 s more, in
        // the engine too, as a frame step that undo takes back and redo puts again.
        EditorActivityTest.frame(editor);
        // dx is one second in pixels, so the drag moves the end handle by one second.
        Rect end = editor.myadjustbar.addPicIcon.getBounds();
        float dx = AdjustPicItem.pixelsPerSecond;
        // Event 0 is the down on the handle, events 1 to 10 move a tenth of dx each, and event 11
        // lifts at the full dx, giving an end of 3999 + 1000 = 4999.
        for (int i = 0; i <= 11; i++) {
            EditorActivityTest.touchThroughWindow(editor, editor.myadjustbar, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, end.centerX() + dx * Math.min(i, 10) / 10, end.centerY());
        }
        idle(500);
        // The 0 entry clicks nothing and checks the state after the drag; then undo, then redo.
        // The 250 ms tolerance absorbs pixel rounding.
        int[] buttons = {0, R.id.hisbackiv, R.id.hisgoiv};
        int[] stops = {4999, 3999, 4999};
        for (int i = 0; i < 3; i++) {
            if (buttons[i] != 0) {
                editor.findViewById(buttons[i]).performClick();
            }
            assertEquals(stops[i], editor.myadjustbar.getListframe().get(0).getStopTime(), 250);
            assertEquals(editor.myadjustbar.getFrameInfo(), EditorMusicTest.told().getFramerInfo());
        }
        // Chosen again with the playhead at 3 s, its end handle carried near the timeline's end
        // snaps to the end and its start handle carried near the start snaps to 0, not to the
        // playhead; undo takes the three steps back.
        EditorActivityTest.frame(editor);
        android.graphics.RectF chosen = editor.myadjustbar.getListframe().get(0).getBounds();
        // A down and up on the centre of the frame's bar chooses it again, bringing back its
        // handles.
        EditorActivityTest.touchThroughWindow(editor, editor.myadjustbar, MotionEvent.ACTION_DOWN, chosen.centerX(), chosen.centerY());
        EditorActivityTest.touchThroughWindow(editor, editor.myadjustbar, MotionEvent.ACTION_UP, chosen.centerX(), chosen.centerY());
        idle(300);
        int total = AppConfig.totalDuration;
        // Each row gives a handle (0 for the end, 1 for the start) and a shift in seconds. The
        // first carries the end to 100 ms before the total, the second moves the start 1 s right,
        // and the third moves it 0.9 s back to 100 ms.
        float[][] moves = {{0, (total - 100 - editor.myadjustbar.getListframe().get(0).getStopTime()) / 1000f}, {1, 1}, {1, -0.9f}};
        for (float[] move : moves) {
            // With the playhead at 3000 before each move, a snap to the playhead instead of to 0
            // or the end would show in the results.
            editor.myadjustbar.setShowtime(3000);
            EditorActivityTest.frame(editor);
            // Drawable.getBounds returns the drawable's own Rect, so it is copied to keep the
            // drag's start point fixed while the handle moves.
            Rect handle = new Rect(move[0] == 0 ? editor.myadjustbar.addPicIcon.getBounds() : editor.myadjustbar.addOverlay.getBounds());
            for (int i = 0; i <= 11; i++) {
                EditorActivityTest.touchThroughWindow(editor, editor.myadjustbar, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, handle.centerX() + move[1] * dx * Math.min(i, 10) / 10, handle.centerY());
            }
            idle(500);
        }
        assertEquals(0, (int) editor.myadjustbar.getListframe().get(0).getStartTime());
        // A snap to the timeline's end gives an inclusive stop of total − 1.
        assertEquals(total - 1, (int) editor.myadjustbar.getListframe().get(0).getStopTime());
        // Three undos take back the three handle moves, leaving the 4999 end from the earlier
        // drag.
        for (int i = 0; i < 3; i++) {
            editor.findViewById(R.id.hisbackiv).performClick();
        }
        assertEquals(stops[0], editor.myadjustbar.getListframe().get(0).getStopTime(), 250);
        // A tap on it chooses it again; split at the playhead, the engine gets both parts at once.
        for (int again = 0; again < 2; again++) {
            EditorActivityTest.frame(editor);
            android.graphics.RectF bar = editor.myadjustbar.getListframe().get(0).getBounds();
            EditorActivityTest.touchThroughWindow(editor, editor.myadjustbar, MotionEvent.ACTION_DOWN, bar.centerX(), bar.centerY());
            EditorActivityTest.touchThroughWindow(editor, editor.myadjustbar, MotionEvent.ACTION_UP, bar.centerX(), bar.centerY());
            idle(300);
            if (again == 0) {
                editor.myadjustbar.setShowtime(1500);
                EditorActivityTest.tapThroughWindow(editor, editor.editFrameView.getSplitll());
                assertEquals(2, editor.myadjustbar.getListframe().size());
                assertEquals(editor.myadjustbar.getFrameInfo(), EditorMusicTest.told().getFramerInfo());
                editor.findViewById(R.id.hisbackiv).performClick();
            }
        }

        // The frame menu's Copy adds one after it and Delete takes the copy off, each in the
        // engine's project at once; undo puts it back.
        EditorActivityTest.tapThroughWindow(editor, editor.editFrameView.getCopyll());
        assertEquals(2, editor.myadjustbar.getListframe().size());
        assertEquals(editor.myadjustbar.getFrameInfo(), EditorMusicTest.told().getFramerInfo());
        // Delete sits off the visible part of the menu, so the menu is swiped left first.
        EditorStickersTest.swipeMenuLeft(editor, editor.editFrameView.frameHScroll);
        EditorActivityTest.tapThroughWindow(editor, editor.editFrameView.getDelll());
        assertEquals(4, editor.surfaceView.getFramerStickers().size());
        assertEquals(1, editor.myadjustbar.getListframe().size());
        assertEquals(editor.myadjustbar.getFrameInfo(), EditorMusicTest.told().getFramerInfo());
        editor.findViewById(R.id.hisbackiv).performClick();
        assertEquals(2, editor.myadjustbar.getListframe().size());
        // With the copy back there are two frames of four pieces each, 4 × 2 = 8.
        assertEquals(8, editor.surfaceView.getFramerStickers().size());

        // The first one chosen and its end handle swiped quickly right, past the video's end:
        // it stops before the next frame, the two never overlap.
        editor.myadjustbar.setShowtime(4000);
        EditorActivityTest.frame(editor);
        android.graphics.RectF first = editor.myadjustbar.getListframe().get(0).getBounds();
        EditorActivityTest.touchThroughWindow(editor, editor.myadjustbar, MotionEvent.ACTION_DOWN, first.centerX(), first.centerY());
        EditorActivityTest.touchThroughWindow(editor, editor.myadjustbar, MotionEvent.ACTION_UP, first.centerX(), first.centerY());
        idle(300);
        EditorActivityTest.frame(editor);
        Rect handle = editor.myadjustbar.addPicIcon.getBounds();
        EditorActivityTest.touchThroughWindow(editor, editor.myadjustbar, MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY());
        // A single move of 3.5 s goes past the video's end, and the first frame's end must stop at
        // the copy's start.
        EditorActivityTest.touchThroughWindow(editor, editor.myadjustbar, MotionEvent.ACTION_MOVE, handle.centerX() + dx * 3.5f, handle.centerY());
        EditorActivityTest.touchThroughWindow(editor, editor.myadjustbar, MotionEvent.ACTION_UP, handle.centerX() + dx * 3.5f, handle.centerY());
        idle(500);
        assertTrue(editor.myadjustbar.getListframe().get(0).getStopTime() <= editor.myadjustbar.getListframe().get(1).getStartTime());
    }

    @Test
    public void aFrameNotYetDownloadedNeedsTheNetworkAndNoneTakesTheChosenOneOff() throws Exception {
        downloaded(0);
        EditorActivity editor = openWith(picture("a.jpg"));
        // The cloud switch is turned off only after the editor opens, so the grid is built
        // normally but the download of frame 1 must fail.
        FileDownloader.cloudEnabled = false;
        RecyclerView grid = openGrid(editor);

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap on frame 1 adds nothing and shows the no-network toast.
        assertEquals(0, editor.myadjustbar.getListframe().size());
        assertEquals(editor.getString(StringRes.noNetwork), ShadowToast.getTextOfLatestToast());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(4, editor.surfaceView.getFramerStickers().size());
        editor.frameSelectorView.getNoneiv().performClick();
        assertEquals(0, editor.surfaceView.getFramerStickers().size());
        // Choosing frame 0 and then none are two history steps.
        assertEquals(2, editor.hisnum);
    }
}
