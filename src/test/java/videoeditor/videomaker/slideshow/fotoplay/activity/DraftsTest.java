package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import app.clips.RealSleepClock;
import app.clips.TestMediaStore;
import app.font.TypefaceView;
import app.music.MusicEntry;
import app.res2.ViewIds;
import app.timeline.adjust.AdjustPicItem;
import app.util3.AppConfig;
import app.util3.BitmapFileCache;
import app.util3.HistoryStore;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.pag.PagCropActivity;

/** Saved drafts on the home screen and in the drafts list: open (with all they hold), rename, delete, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest {

    private static HisListInfo draft(String name, String tag) {
        HisListInfo info = new HisListInfo();
        info.setName(name);
        info.setHistag(tag);
        info.setVersioncode(400);
        info.setToltime(12000);
        info.setSticker("[]");
        return info;
    }

    private static void saveDrafts(HisListInfo... drafts) {
        ArrayList<HisListInfo> list = new ArrayList<>();
        for (HisListInfo info : drafts) {
            list.add(info);
        }
        HistoryStore.saveHistory(list);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static View row(RecyclerView recycler, int position) {
        View root = recycler.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses the dialog's positive button, after typing into its field when text is given. */
    private static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.alert_input_edit_text)).setText(text);
        }
        dialog.findViewById(R.id.alert_positive_button).performClick();
        idle(400);
    }

    @Test
    public void tappingAHomeDraftOpensItInTheEditor() {
        saveDrafts(draft("Trip", "his=1"));
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class).setup().get();
        // A new user also gets the example video at the top.
        assertEquals(2, home.adapter.getItemCount());
        assertEquals("Trip", home.draftList.get(1).getName());

        row(home.draft_recycler, 1).performClick();
        idle(200);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("edithisList", -1));
        idle(600);
        assertTrue(home.isFinishing());
    }

    /** A photo of one colour in the device's camera folder. */
    private static String photo(String name, int colour) throws Exception {
        String path = EditorActivityTest.picture(name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }

    /** The gallery a screen started, its photos shown (c, a, b; under the month's title when sorted by date) and these cells tapped. */
    private static ActivityController<GalleryActivity> gallery(Intent intent, int... cells) {
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        GalleryActivityTest.waitFor(() -> GalleryActivityTest.page(controller.get(), 0) != null && GalleryActivityTest.shown(GalleryActivityTest.page(controller.get(), 0)) >= 3);
        for (int cell : cells) {
            GalleryActivityTest.tapCell(GalleryActivityTest.page(controller.get(), 0), cell);
        }
        return controller;
    }

    @Test
    @Config(shadows = RealSleepClock.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReopenedDraftGetsBackAllItSavedAndKeepsItOnTheNextSave() throws Exception {
        EditorEffectTest.downloaded(1);
        EditorFrameTest.downloaded(0);
        TestMediaStore store = TestMediaStore.install();
        store.addImage(photo("a.jpg", Color.RED), "image/jpeg", 40, 30, 1_700_000_200L);
        store.addImage(photo("b.jpg", Color.GREEN), "image/jpeg", 40, 30, 1_700_000_100L);
        store.addImage(photo("c.jpg", Color.BLUE), "image/jpeg", 40, 30, 1_700_000_400L);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class).setup().get();
        // New video: the gallery, its two older photos, next.
        home.findViewById(R.id.gorl).performClick();
        ActivityController<GalleryActivity> gallery = gallery(shadowOf(home).getNextStartedActivity(), 2, 3);
        gallery.get().findViewById(R.id.nextiv).performClick();
        gallery.pause().stop().destroy();
        EditorActivity editor = EditorActivityTest.shown(shadowOf(gallery.get()).getNextStartedActivity());
        await(() -> TypefaceView.getTfList() != null);
        // A pip: one tap in the gallery.
        editor.findViewById(R.id.pipmenu).performClick();
        editor.editPipView.getAddll().performClick();
        ShadowActivity.IntentForResult forPip = shadowOf(editor).getNextStartedActivityForResult();
        gallery = gallery(forPip.intent, 1);
        shadowOf(editor).receiveResult(forPip.intent, shadowOf(gallery.get()).getResultCode(), shadowOf(gallery.get()).getResultIntent());
        gallery.pause().stop().destroy();
        idle(1000);
        // Its enter animation: Zoom in (tag 3).
        EditorPicturesTest.tapAt(editor, editor.myadjustbar.getListpip().get(0).getBounds());
        EditorActivityTest.tapThroughWindow(editor, editor.editPipView.getAnimall());
        EditorStickersTest.tapTile(editor, editor.animpicView.recyclerViews[0], 3);
        EditorActivityTest.tapThroughWindow(editor, editor.animpicView.getSureiv());
        editor.editPipView.getBackiv().performClick();
        // The first photo mirrored, turned and cropped (OK on the crop page).
        EditorPicturesTest.editPage(editor);
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getMirrorll());
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getRoatell());
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getCropll());
        PagCropActivity page = EditorClipTest.cropPage(editor);
        EditorActivityTest.tapThroughWindow(page, page.okView);
        EditorClipTest.answer(editor, page);
        float cut = editor.datas.get(0).getCutX1();
        // Edit's Back, then the row swiped right to its back arrow, which lets the photo go.
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getBackiv2());
        for (int i = 0; i <= 24; i++) {
            idle(25);
            EditorActivityTest.touchThroughWindow(editor, editor.editPicSelfView.menuLevel1, i == 0 ? MotionEvent.ACTION_DOWN : i < 24 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 90 * Math.min(i, 12), 50);
        }
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getBackiv());
        assertEquals(null, editor.myadjustbar.getselpic());
        // A text, a sticker, an effect, a frame and a song.
        float[] at = EditorStickersTest.addText(editor);
        // The text dragged by a finger.
        EditorActivityTest.canvasDrag(editor, at[0], at[1], 150, 100);
        float[] left = {editor.stickers.get(0).getCenterx(), editor.stickers.get(0).getCentery(), editor.stickers.get(0).getWidth()};
        editor.addLocalSticker(EditorActivityTest.stickerFile());
        EditorEffectTest.openCatalogue(editor).findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        editor.effectPanel.getSureiv().performClick();
        EditorFrameTest.openGrid(editor).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        editor.frameSelectorView.getSureiv().performClick();
        String song = EditorMusicTest.song();
        EditorActivity.selectMusicBean = new MusicEntry(new MusicInfoBean(3000, song, "song.wav", song), 0);
        EditorMusicTest.back(editor);
        // A label on the song's track, at the playhead.
        editor.findViewById(R.id.menu_music).performClick();
        EditorActivityTest.onScreen(editor.musicToolbar.getMenuSecond());
        EditorStickersTest.swipeMenuLeft(editor, editor.musicToolbar.getMenuSecond());
        EditorActivityTest.tapThroughWindow(editor, editor.musicToolbar.getLabelling());
        EditorActivityTest.tapThroughWindow(editor, editor.mMusicLabellingView.findViewById(R.id.label_toggle_button));
        editor.findViewById(R.id.backbt).performClick();
        idle(1000);

        // Home lists the draft first; a tap opens it.
        home = Robolectric.buildActivity(ShowActivity.class).setup().get();
        row(home.draft_recycler, 0).performClick();
        idle(200);
        EditorActivity opened = EditorActivityTest.shown(shadowOf(home).getNextStartedActivity());
        // Each is on the timeline, the preview and in the engine.
        assertEquals(1, opened.myadjustbar.getListpip().size());
        assertEquals(1, opened.surfaceView.getPipStickers().size());
        assertEquals(2, opened.myadjustbar.getListstickers().size());
        assertEquals(2, opened.surfaceView.getStickers().size());
        assertEquals(1, opened.myadjustbar.getListeffect().size());
        assertEquals(1, opened.myadjustbar.getListmusic().size());
        assertEquals(1, opened.myadjustbar.getListframe().size());
        assertEquals(4, opened.surfaceView.getFramerStickers().size());
        VideoInfo told = EditorMusicTest.told();
        assertEquals(1, told.getInvideolist().size());
        assertEquals(2, told.getStickerlist().size());
        assertEquals(1, told.getOverlaylist().size());
        assertEquals(1, told.getAudiolist().size());
        assertTrue(told.getFramerInfo().contains("\"id\":0"));
        // The text where it was left, at its size, on the preview, in the project and the engine.
        assertEquals(at[0] + 150, EditorActivityTest.stickerCentre(opened)[0], 1);
        assertEquals(at[1] + 100, EditorActivityTest.stickerCentre(opened)[1], 1);
        for (ViSticker text : new ViSticker[]{opened.stickers.get(0), told.getStickerlist().get(0)}) {
            assertEquals("Hello", text.getTextInfoBean().getNormalText());
            assertEquals(left[0], text.getCenterx(), 1);
            assertEquals(left[1], text.getCentery(), 1);
            assertEquals(left[2], text.getWidth(), 1);
        }
        // The photo mirrored, turned and cropped, the pip's animation and the track's label.
        for (VideoInfo project : new VideoInfo[]{opened.info, told}) {
            assertEquals(1, project.getDatalist().get(0).getMirrorimage());
            assertEquals(90, project.getDatalist().get(0).getRotate());
            assertEquals(cut, project.getDatalist().get(0).getCutX1(), 0f);
            assertEquals(3, project.getInvideolist().get(0).getEnteranimationid());
            assertEquals(1, project.getAudiolist().get(0).getLabels().size());
        }
        // The photos in their order, each with its own picture (not the pip's, nor the other's).
        assertEquals(Color.RED, opened.myadjustbar.getList().get(0).coverBitmap.getPixel(5, 5));
        assertEquals(Color.GREEN, opened.myadjustbar.getList().get(1).coverBitmap.getPixel(5, 5));

        // Saved again, the draft keeps them; an undone and a redone step are in it at once, as in the editor.
        EditorActivityTest.selectAfterPlayhead(opened);
        opened.editPicSelfView.getCopyll().performClick();
        EditorActivityTest.tapThroughWindow(opened, opened.findViewById(R.id.hisbackiv));
        assertEquals(AppConfig.gson.toJson(opened.datas), HistoryStore.loadHistory().get(0).getData());
        EditorActivityTest.tapThroughWindow(opened, opened.findViewById(R.id.hisgoiv));
        assertEquals(AppConfig.gson.toJson(opened.datas), HistoryStore.loadHistory().get(0).getData());
        opened.findViewById(R.id.backbt).performClick();
        idle(1000);
        HisListInfo saved = HistoryStore.loadHistory().get(0);
        assertTrue(saved.getPips().contains("c.jpg"));
        assertTrue(saved.getSticker().contains("Hello"));
        assertTrue(saved.getEffect().contains("rain.mp4"));
        assertTrue(saved.getAudio().contains("song.wav"));
        assertTrue(saved.getFrameinfo().contains("\"id\":0"));
    }

    /** Waits up to 5 s for the home screen's background thread that copies or deletes a draft's folder. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void aDraftFromTheEditorDuplicatedOpensWithItsOwnPictures() throws Exception {
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"), EditorActivityTest.picture("b.jpg"));
        EditorActivityTest.selectAfterPlayhead(editor);
        editor.editPicSelfView.getCopyll().performClick();
        editor.findViewById(R.id.backbt).performClick();
        idle(1000);
        File original = new File(BitmapFileCache.getHisInfoDir(), "1700000000000");
        assertTrue(original.list().length > 0);

        ShowActivity home = Robolectric.buildActivity(ShowActivity.class).setup().get();
        row(home.draft_recycler, 1).findViewById(ViewIds.moreContainer).performClick();
        idle(400);
        home.draft_menu_copy.performClick();
        HisListInfo copy = HistoryStore.loadHistory().get(0);
        File copied = new File(BitmapFileCache.getHisInfoDir(), copy.getHistag());
        await(() -> copied.list() != null && copied.list().length == original.list().length);

        // The copy opens with its own pictures.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // The screens started so far: the home screen from the editor, the permission request.
        }
        idle(1000);
        row(home.draft_recycler, 0).performClick();
        idle(200);
        EditorActivity opened = EditorActivityTest.shown(shadowOf(home).getNextStartedActivity());
        assertEquals(3, opened.myadjustbar.getList().size());
        for (AdjustPicItem item : opened.myadjustbar.getList()) {
            assertTrue(item.getVideoData().getUri2().contains(copy.getHistag()));
            assertTrue(item.coverBitmap != null);
        }
    }

    /**
     * A new project left by Back without an edit is a draft: its home row, beside the example, shows
     * its first picture and it reopens with it; left again unchanged, it stays the one draft it was.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNewProjectLeftWithoutAnEditIsADraftThatShowsAndReopensItsFirstPicture() throws Exception {
        // A name no other test gives a picture of another colour: Glide keeps its decodes by path.
        EditorActivity editor = EditorActivityTest.openWith(photo("new.jpg", Color.RED));
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.backbt));
        idle(1000);

        ShowActivity home = Robolectric.buildActivity(ShowActivity.class).setup().get();
        assertEquals(2, home.adapter.getItemCount());
        ImageView cover = row(home.draft_recycler, 1).findViewById(ViewIds.thumbImage);
        // Glide decodes on its own threads and hands the picture over on the main thread.
        await(() -> {
            idle(50);
            return cover.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) cover.getDrawable()).getBitmap() != null;
        });
        Bitmap shown = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        String drafts = AppConfig.gson.toJson(HistoryStore.loadHistory());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // The screens started so far: the home screen from the editor, the permission request.
        }
        EditorActivityTest.tapThroughWindow(home, row(home.draft_recycler, 1));
        EditorActivity opened = EditorActivityTest.shown(shadowOf(home).getNextStartedActivity());
        assertEquals(1, opened.myadjustbar.getList().size());
        assertEquals(Color.RED, opened.myadjustbar.getList().get(0).coverBitmap.getPixel(5, 5));
        EditorActivityTest.tapThroughWindow(opened, opened.findViewById(R.id.backbt));
        idle(1000);
        assertEquals(drafts, AppConfig.gson.toJson(HistoryStore.loadHistory()));
    }

    @Test
    public void homeDraftsRenameAndDeleteDownToTheEmptyState() throws Exception {
        saveDrafts(draft("Trip", "his=1"));
        // The draft's files, where the editor keeps them.
        File folder = new File(BitmapFileCache.getHisInfoDir(), "his=1");
        folder.mkdirs();
        new File(folder, "pic0.raw").createNewFile();
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class).setup().get();

        row(home.draft_recycler, 1).findViewById(ViewIds.moreContainer).performClick();
        assertEquals(View.VISIBLE, home.draft_menu_rl.getVisibility());
        idle(400);
        // The keyboard is called up for the name, not when the dialog goes (Robolectric's keyboard
        // flips back on the toggle that follows the library's show).
        ArrayList<Boolean> keyboard = new ArrayList<>();
        shadowOf(home.getSystemService(InputMethodManager.class)).setSoftInputVisibilityHandler(keyboard::add);
        home.draft_menu_edit.performClick();
        assertEquals("[true, false]", keyboard.toString());
        confirm("Summer trip");
        assertEquals("[true, false]", keyboard.toString());
        assertEquals("Summer trip", HistoryStore.loadHistory().get(1).getName());

        row(home.draft_recycler, 1).findViewById(ViewIds.moreContainer).performClick();
        idle(400);
        home.draft_menu_del.performClick();
        confirm(null);
        assertEquals(1, HistoryStore.loadHistory().size());
        await(() -> !folder.exists());
        assertFalse(folder.exists());

        row(home.draft_recycler, 0).findViewById(ViewIds.moreContainer).performClick();
        idle(400);
        home.draft_menu_del.performClick();
        confirm(null);
        assertEquals(0, HistoryStore.loadHistory().size());
        assertEquals(View.VISIBLE, home.empty_draft_ll.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.draft_list).getVisibility());
    }

    @Test
    public void draftListDeletesTheCheckedDraftsAndClosesWhenEmpty() {
        saveDrafts(draft("Trip", "his=1"), draft("Party", "his=2"), draft("Beach", "his=3"));
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class).setup().get();
        home.findViewById(R.id.draft_edit).performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();
        assertEquals(DraftListActivity.class.getName(), toList.getComponent().getClassName());

        DraftListActivity list = Robolectric.buildActivity(DraftListActivity.class, toList).setup().get();
        assertEquals(4, list.adapter.getItemCount());
        // A draft's length reads beside its thumbnail, on the row's light background.
        View first = row(list.draft_recycler, 0);
        int[] length = new int[2], thumb = new int[2];
        first.findViewById(ViewIds.durationText).getLocationInWindow(length);
        first.findViewById(ViewIds.thumbImage).getLocationInWindow(thumb);
        assertTrue(length[0] >= thumb[0] + first.findViewById(ViewIds.thumbImage).getWidth());
        list.draft_edit.performClick();
        assertEquals(View.VISIBLE, list.draft_del_all.getVisibility());
        assertTrue(!list.draft_del.isEnabled());
        // Two drafts checked by finger and deleted leave the page out of select mode, as X does.
        EditorActivityTest.tapThroughWindow(list, row(list.draft_recycler, 1).findViewById(ViewIds.checkBox));
        EditorActivityTest.tapThroughWindow(list, row(list.draft_recycler, 2).findViewById(ViewIds.checkBox));
        EditorActivityTest.tapThroughWindow(list, list.draft_del);
        confirm(null);
        assertEquals(2, HistoryStore.loadHistory().size());
        assertFalse(list.draft_edit_close.isShown() || row(list.draft_recycler, 0).findViewById(ViewIds.checkBox).isShown());
        EditorActivityTest.tapThroughWindow(list, list.draft_edit);

        list.draft_check_all.setChecked(true);
        assertTrue(list.draft_del.isEnabled());
        idle(400);
        list.draft_del.performClick();
        confirm(null);
        assertEquals(0, HistoryStore.loadHistory().size());
        assertTrue(list.isFinishing());
    }

    /** After a delete, the rename dialog shows the name's field without the delete's icon and question. */
    @Test
    public void aRenameAfterADeleteAsksForTheNameOnlyAndAnEmptyOneKeepsTheOld() {
        saveDrafts(draft("Party", "his=2"), draft("Trip", "his=1"));
        DraftListActivity list = Robolectric.buildActivity(DraftListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DraftListActivity.class)).setup().get();
        EditorActivityTest.tapThroughWindow(list, row(list.draft_recycler, 0).findViewById(ViewIds.moreContainer));
        EditorActivityTest.tapThroughWindow(list, list.findViewById(R.id.draft_menu_del));
        confirm(null);
        EditorActivityTest.tapThroughWindow(list, row(list.draft_recycler, 0).findViewById(ViewIds.moreContainer));
        EditorActivityTest.tapThroughWindow(list, list.findViewById(R.id.draft_menu_edit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.alert_input_edit_text).isShown());
        assertFalse(dialog.findViewById(R.id.alert_icon).isShown() || dialog.findViewById(R.id.alert_title).isShown());
        confirm("   ");
        assertEquals("Trip", HistoryStore.loadHistory().get(0).getName());
    }
}
