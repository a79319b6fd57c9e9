package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.res2.ViewIds;
import app.timeline.adjust.AdjustPicItem;
import app.util3.BitmapFileCache;
import app.util3.HistoryStore;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** Saved drafts on the home screen and in the drafts list: open, rename, delete, the empty state. */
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
        saveDrafts(draft("Trip", "his=1"), draft("Party", "his=2"));
        ShowActivity home = Robolectric.buildActivity(ShowActivity.class).setup().get();
        home.findViewById(R.id.draft_edit).performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();
        assertEquals(DraftListActivity.class.getName(), toList.getComponent().getClassName());

        DraftListActivity list = Robolectric.buildActivity(DraftListActivity.class, toList).setup().get();
        assertEquals(3, list.adapter.getItemCount());
        list.draft_edit.performClick();
        assertEquals(View.VISIBLE, list.draft_del_all.getVisibility());
        assertTrue(!list.draft_del.isEnabled());

        list.draft_check_all.setChecked(true);
        assertTrue(list.draft_del.isEnabled());
        idle(400);
        list.draft_del.performClick();
        confirm(null);
        assertEquals(0, HistoryStore.loadHistory().size());
        assertTrue(list.isFinishing());
    }

    @Test
    public void emptyRenameKeepsTheOldName() {
        saveDrafts(draft("Trip", "his=1"));
        DraftListActivity list = Robolectric.buildActivity(DraftListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DraftListActivity.class)).setup().get();
        row(list.draft_recycler, 0).findViewById(ViewIds.moreContainer).performClick();
        idle(400);
        list.findViewById(R.id.draft_menu_edit).performClick();
        confirm("   ");
        assertEquals("Trip", HistoryStore.loadHistory().get(0).getName());
    }
}
