package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.idle;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.openWith;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.picture;
import static videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivityTest.page;
import static videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivityTest.shown;
import static videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivityTest.tapCell;
import static videoeditor.videomaker.slideshow.fotoplay.activity.GalleryActivityTest.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import app.clips.RealSleepClock;
import app.clips.TestMediaStore;
import app.core.Constants;
import app.util3.AppConfig;
import app.util3.HistoryStore;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.pag.PagCropActivity;

/**
 * The editor's jobs that go through the gallery it starts: adding pictures from the timeline,
 * replacing the selected one, and pictures-in-picture from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class EditorPicturesTest {
    private String added;

    @Before
    public void setUp() throws Exception {
        added = picture("c.jpg");
        TestMediaStore.install().addImage(added, "image/jpeg", 40, 30, 1_700_000_400L);
        Constants.selectedPaths.clear();
        GalleryActivity.beans.clear();
        AppConfig.selectedCount = 0;
    }

    /**
     * The gallery the editor started: its photo is tapped (and "next" pressed when adding
     * several), and its answer goes back to the editor, which then reads the picture.
     */
    static void pickInGallery(EditorActivity editor, boolean next) {
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, started.intent).setup();
        GalleryActivity gallery = controller.get();
        waitFor(() -> page(gallery, 0) != null && shown(page(gallery, 0)) == 1);
        tapCell(page(gallery, 0), 0);
        if (next) {
            gallery.findViewById(R.id.nextiv).performClick();
        }
        assertTrue(gallery.isFinishing());
        shadowOf(editor).receiveResult(started.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // Gone from the screen, the gallery stops its background hint loop.
        controller.pause().stop().destroy();
        idle(1000);
    }

    static void tapAt(EditorActivity editor, RectF bounds) {
        EditorActivityTest.frame(editor);
        EditorActivityTest.touch(editor, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
        EditorActivityTest.touch(editor, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY());
        idle(500);
    }

    @Test
    public void theTimelinesAddButtonAddsTheGallerysPicturesAtThePlayhead() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        editor.myadjustbar.setShowtime(5000);
        EditorActivityTest.frame(editor);
        Rect add = editor.myadjustbar.addButtonRect;
        EditorActivityTest.touch(editor, MotionEvent.ACTION_DOWN, add.centerX(), add.centerY());
        EditorActivityTest.touch(editor, MotionEvent.ACTION_UP, add.centerX(), add.centerY());
        assertEquals(GalleryActivity.typeaddpic, shadowOf(editor).peekNextStartedActivity().getIntExtra(GalleryActivity.addPickey, -1));

        pickInGallery(editor, true);

        // 5000 lies in the first half of b (4000-7999), so c goes in before b.
        assertEquals(3, editor.datas.size());
        assertTrue(editor.datas.get(1).getLocaluri().endsWith("c.jpg"));
        assertEquals("[3999, 3999, 3999]", Arrays.toString(EditorActivityTest.durations(editor)));
        assertEquals(1, editor.hisnum);
        assertTrue(ShadowYjvideolib.getJson().contains("c.jpg"));
        // The gallery's selection is cleared once the pictures are in, so the next visit starts empty.
        assertTrue(Constants.selectedPaths.isEmpty());
    }

    @Test
    public void thePictureMenusReplacePutsTheGallerysPictureInTheSelectedOnesPlace() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        // First the timeline's add button: a photo tapped in its gallery, then the gallery's back
        // button. Nothing is added, and the tap is not kept for the replace's gallery.
        EditorActivityTest.frame(editor);
        Rect add = editor.myadjustbar.addButtonRect;
        EditorActivityTest.touch(editor, MotionEvent.ACTION_DOWN, add.centerX(), add.centerY());
        EditorActivityTest.touch(editor, MotionEvent.ACTION_UP, add.centerX(), add.centerY());
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, started.intent).setup();
        waitFor(() -> page(controller.get(), 0) != null && shown(page(controller.get(), 0)) == 1);
        tapCell(page(controller.get(), 0), 0);
        EditorActivityTest.tapThroughWindow(controller.get(), controller.get().findViewById(R.id.btn_back));
        shadowOf(editor).receiveResult(started.intent, shadowOf(controller.get()).getResultCode(), null);
        controller.pause().stop().destroy();
        assertEquals(2, editor.datas.size());

        EditorActivityTest.selectAfterPlayhead(editor);
        editor.editPicSelfView.getReplacell().performClick();
        assertEquals(GalleryActivity.typereplace, shadowOf(editor).peekNextStartedActivity().getIntExtra(GalleryActivity.addPickey, -1));

        pickInGallery(editor, false);

        assertEquals(2, editor.datas.size());
        assertTrue(editor.datas.get(0).getLocaluri().endsWith("c.jpg"));
        assertTrue(editor.datas.get(1).getLocaluri().endsWith("b.jpg"));
        assertEquals("[3999, 3999]", Arrays.toString(EditorActivityTest.durations(editor)));
        assertEquals(1, editor.hisnum);
        assertTrue(ShadowYjvideolib.getJson().contains("c.jpg"));
    }

    @Test
    public void aPictureInPictureIsAddedGivenAnOpacityDeletedAndKeptInTheDraft() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        editor.findViewById(R.id.pipmenu).performClick();
        assertEquals(View.VISIBLE, editor.editPipView.getVisibility());
        editor.editPipView.getAddll().performClick();

        // One tap in the gallery comes back at once as a picture-in-picture at the playhead.
        pickInGallery(editor, false);
        assertEquals(1, editor.pips.size());
        assertEquals(1, editor.myadjustbar.getListpip().size());
        assertEquals(1, editor.surfaceView.getPipStickers().size());
        assertEquals(2, editor.datas.size());
        assertTrue(ShadowYjvideolib.getJson().contains("c.jpg"));

        // A finger's tap on it on the preview leaves it there once.
        sticker.item.TransformSticker shown = editor.surfaceView.getPipStickers().get(0);
        float[] at = {shown.width / 2, shown.height / 2};
        shown.buildMatrix().mapPoints(at);
        EditorActivityTest.touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_DOWN, at[0], at[1]);
        EditorActivityTest.touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_UP, at[0], at[1]);
        idle(400);
        assertEquals(1, editor.surfaceView.getPipStickers().size());

        // The draft keeps it among its pictures-in-picture, not among its stickers.
        HisListInfo draft = HistoryStore.loadHistory().get(0);
        assertTrue(draft.getPips().contains("c.jpg"));
        assertTrue(!String.valueOf(draft.getSticker()).contains("c.jpg"));

        // Chosen on the timeline, its opacity bar shows at 100; dragging the thumb to 40 % of the
        // bar and letting go gives the pip 40 % opacity.
        tapAt(editor, editor.myadjustbar.getListpip().get(0).getBounds());
        assertEquals(View.VISIBLE, editor.editPipOpacity.getVisibility());
        assertTrue(editor.surfaceView.getHeight() > 0);
        // The bar sits above the pip menu, not over it.
        assertTrue(editor.editPipOpacity.getBottom() <= editor.editPipView.getTop());
        SeekBarView bar = editor.editPipOpacity.getMysk();
        assertEquals(100, bar.getProgress());
        bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = bar.trackLeft + bar.barWidth, y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, x + 1 - bar.barWidth * 0.6f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x + 1 - bar.barWidth * 0.6f, y, 0));
        assertEquals(0.4f, editor.pips.get(0).getInVideoAlpha(), 0.01f);
        assertTrue(ShadowYjvideolib.getJson().contains("\"invideoalpha\":0.4"));

        // Split at the playhead, then undone: one pip again on the timeline and the preview.
        editor.myadjustbar.setShowtime(2000);
        editor.editPipView.getSplitll().performClick();
        idle(100);
        assertEquals(2, editor.myadjustbar.getListpip().size());
        assertEquals(2, editor.surfaceView.getPipStickers().size());
        editor.findViewById(R.id.hisbackiv).performClick();
        assertEquals(1, editor.pips.size());
        assertEquals(1, editor.myadjustbar.getListpip().size());
        assertEquals(1, editor.surfaceView.getPipStickers().size());
        tapAt(editor, editor.myadjustbar.getListpip().get(0).getBounds());

        editor.editPipView.getDelll().performClick();
        idle(100);
        assertEquals(0, editor.pips.size());
        assertEquals(0, editor.myadjustbar.getListpip().size());
        assertEquals(0, editor.surfaceView.getPipStickers().size());
        assertEquals(3, editor.history.size());
    }

    @Test
    public void thePipMenusCropGivesTheSelectedPipTheChosenAreaAsAStep() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        editor.findViewById(R.id.pipmenu).performClick();
        editor.editPipView.getAddll().performClick();
        pickInGallery(editor, false);
        tapAt(editor, editor.myadjustbar.getListpip().get(0).getBounds());
        int steps = editor.history.size();
        EditorStickersTest.swipeMenuLeft(editor, editor.editPipView.menuLevel1);
        EditorStickersTest.swipeMenuLeft(editor, editor.editPipView.menuLevel1);
        EditorActivityTest.tapThroughWindow(editor, editor.editPipView.getEditRl());
        EditorActivityTest.tapThroughWindow(editor, editor.editPipView.getCropll());

        // OK on the page: the pip's 40x30 picture, cut at the project's ratio in its middle, in the
        // engine too.
        PagCropActivity page = EditorClipTest.cropPage(editor);
        EditorActivityTest.tapThroughWindow(page, page.okView);
        EditorClipTest.answer(editor, page);
        idle(100);
        ViData pip = editor.pips.get(0);
        assertEquals(page.aspectRatio, (pip.getCutX2() - pip.getCutX1()) * 40 / ((pip.getCutY2() - pip.getCutY1()) * 30), 0.01f);
        assertEquals(0.5f, (pip.getCutX1() + pip.getCutX2()) / 2, 0.01f);
        assertEquals(pip.getCutX1(), EditorMusicTest.told().getInvideolist().get(0).getCutX1(), 0f);
        assertEquals(steps + 1, editor.history.size());
    }

    @Test
    public void thePipMenusCopyAndReplaceWorkOnTheChosenPip() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"), picture("d.jpg"));
        editor.findViewById(R.id.pipmenu).performClick();
        editor.editPipView.getAddll().performClick();
        pickInGallery(editor, false);
        tapAt(editor, editor.myadjustbar.getListpip().get(0).getBounds());
        int steps = editor.history.size();

        // The playhead is within the pip, so the copy starts just after it, as long as it.
        editor.editPipView.getCopyll().performClick();
        idle(100);
        assertEquals(2, editor.pips.size());
        assertEquals(2, editor.surfaceView.getPipStickers().size());
        jalverix.photomusic.slideshow.baselibs.videoinfo.ViData first = editor.pips.get(0), copy = editor.pips.get(1);
        assertEquals(first.getStoptime() + 10, copy.getStarttime());
        assertEquals(first.getStoptime() - first.getStarttime(), copy.getStoptime() - copy.getStarttime());
        assertTrue(first.getTag() != copy.getTag());
        assertEquals(2, EditorMusicTest.told().getInvideolist().size());
        assertEquals(copy.getStarttime(), EditorMusicTest.told().getInvideolist().get(1).getStarttime());
        assertEquals(steps + 1, editor.history.size());

        // Replace, and a clip from the gallery: the chosen pip becomes the clip, in the engine too.
        EditorActivityTest.tapThroughWindow(editor, editor.editPipView.getReplacell());
        GalleryInfoBean clip = EditorClipTest.clip();
        clip.setPip(true);
        GalleryActivity.beans.add(clip);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(first.getIsvideo());
        assertTrue(EditorMusicTest.told().getInvideolist().get(0).getLocaluri().endsWith("clip.mp4"));

        // Its Voice panel lies above the pip menu: a finger on the top of the menu's Back (the row swiped back to it) closes it, and the main menu's Effects opens.
        EditorStickersTest.swipeMenuLeft(editor, editor.editPipView.menuLevel1);
        EditorActivityTest.tapThroughWindow(editor, editor.editPipView.getVoicell());
        EditorActivityTest.touchThroughWindow(editor, editor.editPipView.menuLevel1, MotionEvent.ACTION_DOWN, 100, 150);
        EditorActivityTest.touchThroughWindow(editor, editor.editPipView.menuLevel1, MotionEvent.ACTION_MOVE, 200, 150);
        EditorActivityTest.touchThroughWindow(editor, editor.editPipView.menuLevel1, MotionEvent.ACTION_MOVE, 1000, 150);
        EditorActivityTest.touchThroughWindow(editor, editor.editPipView.menuLevel1, MotionEvent.ACTION_UP, 1000, 150);
        int[] back = new int[2];
        editor.editPipView.getBackiv().getLocationInWindow(back);
        sticker.item.TransformSticker shown = editor.surfaceView.getImageTransformPanel().getSprite();
        EditorActivityTest.tapThroughWindow(editor, back[0] + 60, back[1] + 40);
        assertEquals(View.GONE, editor.editVideoVolume.getVisibility());
        // The pip menu closed, a tap on the pip on the preview chooses nothing there.
        float[] at = {shown.width / 2, shown.height / 2};
        shown.buildMatrix().mapPoints(at);
        EditorActivityTest.canvasDrag(editor, at[0], at[1], 0, 0);
        assertEquals(null, editor.surfaceView.getImageTransformPanel().getSprite());
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.menu_effect));
        assertEquals(View.VISIBLE, editor.effecteditor.getVisibility());
    }

    /** The picture after the playhead chosen; its menu is wider than the screen: a finger swipes it left to Edit at its end and taps it. */
    static void editPage(EditorActivity editor) {
        EditorActivityTest.selectAfterPlayhead(editor);
        EditorStickersTest.swipeMenuLeft(editor, editor.editPicSelfView.menuLevel1);
        EditorStickersTest.swipeMenuLeft(editor, editor.editPicSelfView.menuLevel1);
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getEditRl());
    }

    @Test
    public void theEditPagesMirrorAndRotateTurnThePicture() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        editPage(editor);
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getMirrorll());
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getRoatell());
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getRoatell());
        // Flipped and turned two quarter turns: the engine and the draft have it, the other picture not.
        assertEquals(1, EditorMusicTest.told().getDatalist().get(0).getMirrorimage());
        assertEquals(180, EditorMusicTest.told().getDatalist().get(0).getRotate());
        assertEquals(0, editor.datas.get(1).getRotate());
        assertTrue(HistoryStore.loadHistory().get(0).getData().contains("\"rotate\":180"));
        // Undo takes the last quarter turn back.
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals(90, editor.datas.get(0).getRotate());
        assertEquals(90, EditorMusicTest.told().getDatalist().get(0).getRotate());
    }

    @Test
    public void thePipMenusMirrorAndRotateTurnTheChosenPip() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.pipmenu));
        EditorActivityTest.tapThroughWindow(editor, editor.editPipView.getAddll());
        pickInGallery(editor, false);
        tapAt(editor, editor.myadjustbar.getListpip().get(0).getBounds());
        for (int i = 0; i < 3; i++) {
            EditorStickersTest.swipeMenuLeft(editor, editor.editPipView.menuLevel1);
        }
        EditorActivityTest.tapThroughWindow(editor, editor.editPipView.getEditRl());
        EditorActivityTest.tapThroughWindow(editor, editor.editPipView.getMirrorll());
        EditorActivityTest.tapThroughWindow(editor, editor.editPipView.getRoatell());
        assertEquals(1, EditorMusicTest.told().getInvideolist().get(0).getMirrorimage());
        assertEquals(90, EditorMusicTest.told().getInvideolist().get(0).getRotate());
        // Undone, the quarter turn is gone; redone, it is back in the engine, the pip once on the preview.
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals(0, EditorMusicTest.told().getInvideolist().get(0).getRotate());
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisgoiv));
        assertEquals(90, EditorMusicTest.told().getInvideolist().get(0).getRotate());
        assertEquals(1, editor.surfaceView.getPipStickers().size());
        // Dragged by a finger on the preview, it keeps its size and moves, in the project and the engine, as a step.
        sticker.item.TransformSticker shown = editor.surfaceView.getPipStickers().get(0);
        float[] at = {shown.width / 2, shown.height / 2};
        shown.buildMatrix().mapPoints(at);
        ViData pip = editor.pips.get(0);
        float width = pip.getShowwidth(), x = pip.getShowcenterx();
        int steps = editor.hisnum;
        EditorActivityTest.canvasDrag(editor, at[0], at[1], 150, 100);
        assertEquals(width, EditorMusicTest.told().getInvideolist().get(0).getShowwidth(), 1);
        assertEquals(x + 150, pip.getShowcenterx(), 1);
        assertEquals(x + 150, EditorMusicTest.told().getInvideolist().get(0).getShowcenterx(), 1);
        assertEquals(steps + 1, editor.hisnum);
        // Pinched by two fingers spread apart, it grows about its centre as the preview shows it, in the engine too.
        at = new float[]{shown.width / 2, shown.height / 2};
        shown.buildMatrix().mapPoints(at);
        float y = pip.getShowcentery(), scale = shown.buildMatrix().mapRadius(1);
        EditorActivityTest.canvasPinch(editor, at[0], at[1], 300, 450);
        assertTrue(shown.buildMatrix().mapRadius(1) > scale * 1.2f);
        assertEquals(width * shown.buildMatrix().mapRadius(1) / scale, EditorMusicTest.told().getInvideolist().get(0).getShowwidth(), 1);
        assertEquals(x + 150, EditorMusicTest.told().getInvideolist().get(0).getShowcenterx(), 1);
        assertEquals(y, EditorMusicTest.told().getInvideolist().get(0).getShowcentery(), 1);
        // Dragged back onto the middle, the centre line it showed goes when the finger lets go.
        EditorActivityTest.canvasDrag(editor, at[0], at[1], -150, 0);
        assertEquals(x, pip.getShowcenterx(), 1);
        assertEquals(View.GONE, editor.showline.getVisibility());
    }

    /**
     * The pip menu's Animation, Duration and Separate do for the chosen pip what the picture
     * menu's do for a picture, each a step that reaches the engine.
     */
    @Test
    public void thePipMenusAnimationDurationAndSeparateWorkOnTheChosenPip() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"), picture("d.jpg"));
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.pipmenu));
        EditorActivityTest.tapThroughWindow(editor, editor.editPipView.getAddll());
        pickInGallery(editor, false);
        tapAt(editor, editor.myadjustbar.getListpip().get(0).getBounds());

        // Zoom in (tag 3) as the photo pip's enter animation; the check mark makes it a pip step.
        EditorActivityTest.tapThroughWindow(editor, editor.editPipView.getAnimall());
        EditorStickersTest.tapTile(editor, editor.animpicView.recyclerViews[0], 3);
        assertEquals(3, EditorMusicTest.told().getInvideolist().get(0).getEnteranimationid());
        EditorActivityTest.tapThroughWindow(editor, editor.animpicView.getSureiv());
        assertEquals(8, editor.history.get(editor.hisnum - 1).getKind());

        // The duration slider from 4 s to 2 s, then undone.
        EditorActivityTest.tapThroughWindow(editor, editor.editPipView.getDurationll());
        SeekBarView bar = editor.durationView.getDurationSeekbar();
        EditorMusicTest.draw(bar);
        EditorClipTest.slide(bar, bar.trackLeft + bar.barWidth * 3899 / 19900, bar.trackLeft + bar.barWidth * 1900 / 19900);
        assertEquals(2000, EditorMusicTest.told().getInvideolist().get(0).getStoptime(), 10);
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals(3999, editor.pips.get(0).getStoptime());
        // Dragged to its end, past the project's: the pip ends at the project's end, the label says
        // its length, and a second such drag adds no step.
        tapAt(editor, editor.myadjustbar.getListpip().get(0).getBounds());
        EditorActivityTest.tapThroughWindow(editor, editor.editPipView.getDurationll());
        EditorClipTest.slide(bar, bar.trackLeft + bar.barWidth * 3899 / 19900, bar.trackLeft + bar.barWidth);
        int steps = editor.hisnum;
        EditorClipTest.slide(bar, bar.trackLeft + bar.barWidth, bar.trackLeft + bar.barWidth);
        assertEquals(steps, editor.hisnum);
        assertEquals(AppConfig.totalDuration, editor.pips.get(0).getStoptime());
        assertEquals(AppConfig.totalDuration, EditorMusicTest.told().getInvideolist().get(0).getStoptime());
        assertEquals(AppConfig.formatDuration(AppConfig.totalDuration - editor.pips.get(0).getStarttime(), true), editor.durationView.durationValueTv.getText().toString());
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        EditorActivityTest.tapThroughWindow(editor, editor.durationView.getDuration_ok());

        // A video pip at 5 s: its sound becomes a track from 5 s and the pip goes silent, undone as one.
        editor.myadjustbar.setShowtime(5000);
        editor.editPipView.getAddll().performClick();
        GalleryInfoBean clip = EditorClipTest.clip();
        clip.setPip(true);
        GalleryActivity.beans.add(clip);
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle(1000);
        tapAt(editor, editor.myadjustbar.getListpip().get(1).getBounds());
        // A finger swipes the menu left to its Separate.
        EditorStickersTest.swipeMenuLeft(editor, editor.editPipView.menuLevel1);
        EditorStickersTest.swipeMenuLeft(editor, editor.editPipView.menuLevel1);
        EditorActivityTest.tapThroughWindow(editor, editor.editPipView.getSeparatell());
        for (int i = 0; i < 500 && editor.audios.isEmpty(); i++) {
            Thread.sleep(10);
            idle(50);
        }
        assertEquals(5000, editor.audios.get(0).getVideotime());
        assertTrue(EditorMusicTest.told().getInvideolist().get(1).isMute());
        assertEquals(1, EditorMusicTest.told().getAudiolist().size());
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertTrue(editor.audios.isEmpty());
        assertEquals(100, EditorMusicTest.told().getInvideolist().get(1).getZoomvolume());
    }
}
