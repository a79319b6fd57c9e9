/*
 * Drives the editor's effect panel through Robolectric. Each test opens EditorActivity on one or
 * two pictures, opens the bundled catalogue from the main menu, and taps tiles, None, Replace, Add
 * or the effect bar on the timeline. It then checks the same effect in three places:
 * editor.overlays, the timeline's effect items and the JSON handed to ShadowYjvideolib, along with
 * the undo counter hisnum. The catalogue's state sits in static fields of EffectRepository and
 * FileDownloader, so forget resets them around every test. downloaded puts effect files in place
 * before the catalogue is opened.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.frame;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.idle;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.openWith;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.picture;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.touch;
import static videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivityTest.waitFor;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.download.FileDownloader;
import app.effect.ui.EffectRepository;
import app.res2.ViewIds;
import app.timeline.adjust.AdjustPicItem;
import app.util3.BitmapFileCache;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** Effects: from the editor's main menu the user adds an effect at the playhead, moves it and deletes it. */
@RunWith(RobolectricTestRunner.class)
// The timeline tells a tap from a hold by System.currentTimeMillis: instrumented, it reads the test's clock.
@Config(instrumentedPackages = "jalverix.photomusic.slideshow.basecontent.View.adjustprogress")
public class EditorEffectTest {

    /**
     * Runs both before and after each test, because the repository instance, the chosen index and
     * the cloud switch are static and would otherwise carry one test's choices into the next.
     */
    @Before
    @After
    public void forget() {
        EffectRepository.instance = null;
        // -1 stands for no chosen effect; the offline test checks that it stays at -1 when a tap
        // adds nothing.
        EffectRepository.selectedIndex = -1;
        // Only the offline test turns the cloud off, so setting it back keeps that test's offline
        // state from leaking into the others.
        FileDownloader.cloudEnabled = true;
    }

    /**
     * A JUnit rule taken from EditorActivityTest, set up and torn down around every test in this
     * class.
     */
    @org.junit.Rule
    public final org.junit.rules.ExternalResource previews = EditorActivityTest.previews();

    /** The bundled catalogue's effect at this position, downloaded earlier. */
    static void downloaded(int position) throws Exception {
        // The path joins the photo cache directory with the videosrc of the tile at this position
        // in the first list. It is looked up after forget has set the repository instance to null.
        File video = new File(BitmapFileCache.getPhotoDir() + EffectRepository.getInstance().getEffectsAt(0).get(position).getVideosrc());
        video.getParentFile().mkdirs();
        // The file is left empty; the tests only need it to exist at that path.
        video.createNewFile();
    }

    /**
     * Opens the catalogue as a user does: the main menu's effect entry, then the effect editor's
     * add entry. It idles 300 ms before returning the first list's RecyclerView for tile taps.
     */
    static RecyclerView openCatalogue(EditorActivity editor) {
        editor.findViewById(R.id.menu_effect).performClick();
        editor.effecteditor.getEditoreffectll().performClick();
        idle(300);
        return editor.effectPanel.effectLists[0].recyclerView;
    }

    @Test
    public void anEffectIsAddedAtThePlayheadMovedAndDeleted() throws Exception {
        // Only tile 1 gets its file here; later checks show its video is effect/videos/rain.mp4.
        downloaded(1);
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        RecyclerView list = openCatalogue(editor);
        assertEquals(3, editor.myadjustbar.getSelmenu());
        assertEquals(4, list.getAdapter().getItemCount());
        // Once a preview comes from the file host, the loading tip gives way to the tiles.
        waitFor(() -> editor.effectPanel.effectLists[0].tipView.getVisibility() == View.GONE);
        // The first tile's border image must have a drawable by the time the loading tip is gone.
        assertTrue(((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.effectBorder)).getDrawable() != null);

        // With the playhead at 0, tile 1 adds its effect spanning 0 to 3999 ms.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        ViOverlay effect = editor.overlays.get(0);
        assertTrue(effect.getUri().endsWith("effect/videos/rain.mp4"));
        assertEquals(0, effect.getStarttime());
        assertEquals(3999, effect.getStoptime());
        assertEquals(1, editor.myadjustbar.getListeffect().size());
        assertTrue(ShadowYjvideolib.getJson().contains("effect/videos/rain.mp4"));
        // The add counts as exactly one undo step.
        assertEquals(1, editor.hisnum);
        View mask = list.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.effectMask);
        // The tapped tile's mask is shown, marking it as the chosen one.
        assertEquals(View.VISIBLE, mask.getVisibility());
        // Tapping the chosen effect again does not add it twice.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, editor.overlays.size());
        // Closes the panel with its confirm button before the drag on the timeline.
        editor.effectPanel.getSureiv().performClick();

        // Held, then dragged on the effect track a move every 16 ms (the first 10 px are the touch
        // slop): it snaps to the playhead, which the preview moved on, and stays there for the
        // first 0.2 s step; the ten steps after move it 2 s.
        frame(editor);
        RectF bar = new RectF(editor.myadjustbar.getListeffect().get(0).getBounds());
        // One step is a fifth of a second of track, in pixels. The twelve moves end 10 + 11 × step
        // px from the press, which is 2.2 s of track. The first 0.2 s goes into the snap, so the
        // check expects the playhead + 2000 ms, within 50 ms.
        float step = AdjustPicItem.pixelsPerSecond / 5;
        int from = effect.getStarttime();
        touch(editor, MotionEvent.ACTION_DOWN, bar.centerX(), bar.centerY());
        // The finger is held still for 700 ms before any move, so the timeline sees a hold rather
        // than a tap on its instrumented clock.
        idle(700);
        frame(editor);
        for (int i = 0; i <= 11; i++) {
            // Each move gets 16 ms of test clock and a drawn frame, so the timeline handles every
            // move on its own.
            idle(16);
            touch(editor, MotionEvent.ACTION_MOVE, bar.centerX() + 10 + i * step, bar.centerY());
            frame(editor);
        }
        idle(16);
        touch(editor, MotionEvent.ACTION_UP, bar.centerX() + 10 + 11 * step, bar.centerY());
        idle(500);
        assertEquals(editor.myadjustbar.getShowtime() + 2000, effect.getStarttime(), 50);
        // The engine already has the new start time in its JSON.
        assertTrue(ShadowYjvideolib.getJson().contains("\"starttime\":" + effect.getStarttime()));
        // Kept so the redo below can be checked against it.
        int to = effect.getStarttime();

        // The move is one step: undone, the effect is back where it was; redone, where it was dragged.
        editor.findViewById(R.id.hisbackiv).performClick();
        // Undo restores all three copies: the project's overlay, the timeline item and the
        // engine's overlay list.
        assertEquals(from, editor.overlays.get(0).getStarttime());
        assertEquals(from, (int) editor.myadjustbar.getListeffect().get(0).getStartTime());
        assertEquals(from, EditorMusicTest.told().getOverlaylist().get(0).getStarttime());
        editor.findViewById(R.id.hisgoiv).performClick();
        // Fetched again from the list after Redo instead of reusing the earlier reference.
        effect = editor.overlays.get(0);
        assertEquals(to, effect.getStarttime());

        // Tapped, it is selected; the menu's delete takes it off the project, the timeline and the engine.
        frame(editor);
        // The bounds are read again because the item moved with the drag.
        bar = new RectF(editor.myadjustbar.getListeffect().get(0).getBounds());
        touch(editor, MotionEvent.ACTION_DOWN, bar.centerX(), bar.centerY());
        touch(editor, MotionEvent.ACTION_UP, bar.centerX(), bar.centerY());
        idle(300);
        // A down and up with no wait is a tap, and it selects this overlay's item.
        assertEquals(effect, editor.myadjustbar.getSeleffectitem().getOverlay());
        editor.effecteditor.getDelll().performClick();
        assertTrue(editor.overlays.isEmpty());
        assertTrue(editor.myadjustbar.getListeffect().isEmpty());
        assertFalse(ShadowYjvideolib.getJson().contains("rain.mp4"));
    }

    @Test
    public void noneTakesTheChosenEffectOff() throws Exception {
        downloaded(1);
        // Tiles 1 and 2 both have files, so the Add part can swap one effect for the other.
        downloaded(2);
        EditorActivity editor = openWith(picture("a.jpg"));
        RecyclerView list = openCatalogue(editor);
        EditorActivityTest.tapThroughWindow(editor, list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(1, editor.overlays.size());

        EditorActivityTest.tapThroughWindow(editor, editor.effectPanel.getNoneiv());
        assertTrue(editor.overlays.isEmpty());
        assertTrue(editor.myadjustbar.getListeffect().isEmpty());
        assertFalse(ShadowYjvideolib.getJson().contains("rain.mp4"));
        // Two undo steps: one for the add and one for None taking it off.
        assertEquals(2, editor.hisnum);

        // Opened with Replace, None takes the chosen effect off; a tile then adds one at the playhead, which Undo alone takes off.
        EditorActivityTest.tapThroughWindow(editor, list.findViewHolderForAdapterPosition(1).itemView);
        EditorActivityTest.tapThroughWindow(editor, editor.effectPanel.getSureiv());
        EditorActivityTest.tapThroughWindow(editor, editor.effecteditor.getReplaceeffectll());
        EditorActivityTest.tapThroughWindow(editor, editor.effectPanel.getNoneiv());
        // The playhead is read after None, because the next tile must add its effect exactly
        // there.
        int playhead = editor.myadjustbar.getShowtime();
        EditorActivityTest.tapThroughWindow(editor, list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(1, editor.overlays.size());
        assertEquals(playhead, editor.overlays.get(0).getStarttime());
        assertTrue(ShadowYjvideolib.getJson().contains("rain.mp4"));
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertTrue(editor.overlays.isEmpty());
        assertFalse(ShadowYjvideolib.getJson().contains("rain.mp4"));

        // Opened with Add, a second tile replaces the effect the first put on, and its mark goes with it; Undo gives the first back.
        EditorActivityTest.tapThroughWindow(editor, editor.effecteditor.getEditoreffectll());
        EditorActivityTest.tapThroughWindow(editor, list.findViewHolderForAdapterPosition(1).itemView);
        EditorActivityTest.tapThroughWindow(editor, list.findViewHolderForAdapterPosition(2).itemView);
        // The same path join as in downloaded, for tile 2.
        String uri = BitmapFileCache.getPhotoDir() + EffectRepository.getInstance().getEffectsAt(0).get(2).getVideosrc();
        assertEquals(1, editor.overlays.size());
        assertEquals(uri, editor.overlays.get(0).getUri());
        assertEquals(1, editor.myadjustbar.getListeffect().size());
        // selectedIndex holds the chosen effect's tag, not its adapter position.
        assertEquals(EffectRepository.getInstance().getEffectsAt(0).get(2).getTag(), EffectRepository.selectedIndex);
        assertTrue(ShadowYjvideolib.getJson().contains(uri));
        assertFalse(ShadowYjvideolib.getJson().contains("rain.mp4"));
        // Undo puts the rain effect back and drops tile 2's file from the engine's JSON.
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals(1, editor.overlays.size());
        assertTrue(editor.overlays.get(0).getUri().endsWith("rain.mp4"));
        assertFalse(ShadowYjvideolib.getJson().contains(uri));
    }

    @Test
    public void replaceAfterAnAddPutsTheTappedEffectInTheChosenOnesPlace() throws Exception {
        downloaded(1);
        downloaded(2);
        EditorActivity editor = openWith(picture("a.jpg"));
        RecyclerView list = openCatalogue(editor);
        EditorActivityTest.tapThroughWindow(editor, list.findViewHolderForAdapterPosition(1).itemView);
        EditorActivityTest.tapThroughWindow(editor, editor.effectPanel.getSureiv());

        // The panel opened again to replace the chosen effect: its tiles replace, they add nothing.
        EditorActivityTest.tapThroughWindow(editor, editor.effecteditor.getReplaceeffectll());
        EditorActivityTest.tapThroughWindow(editor, list.findViewHolderForAdapterPosition(2).itemView);
        // The overlay count stays at one: the tile replaced the effect rather than adding a
        // second.
        String uri = BitmapFileCache.getPhotoDir() + EffectRepository.getInstance().getEffectsAt(0).get(2).getVideosrc();
        assertEquals(1, editor.overlays.size());
        assertEquals(uri, editor.overlays.get(0).getUri());
        assertTrue(ShadowYjvideolib.getJson().contains(uri));
        assertFalse(ShadowYjvideolib.getJson().contains("rain.mp4"));
    }

    @Test
    public void noEffectWithoutTheFileOfflineNorInTheLastSecond() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"));
        // Turned off only after the editor opened. No tile has a file here, so tile 0 has nothing
        // local to use.
        FileDownloader.cloudEnabled = false;
        RecyclerView list = openCatalogue(editor);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(editor.overlays.isEmpty());
        // Nothing counts as chosen after the failed tap.
        assertEquals(-1, EffectRepository.selectedIndex);
        editor.effectPanel.getSureiv().performClick();

        // 3500 ms falls in the last second of this one-picture project, which the test name calls
        // too late for a new effect.
        editor.myadjustbar.setShowtime(3500);
        editor.effecteditor.getEditoreffectll().performClick();
        // The refusal is shown as the lastaddnotime toast, and the panel never opens.
        assertEquals(editor.getString(R.string.lastaddnotime), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, editor.effectPanel.getVisibility());
        assertNull(editor.myadjustbar.getSeleffectitem());
    }
}
