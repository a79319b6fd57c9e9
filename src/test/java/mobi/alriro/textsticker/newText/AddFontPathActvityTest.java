/*
 * Runs AddFontPathActvity under Robolectric against the app's external storage path. The tests
 * create folders and files there, start the screen, and then work its file browser row by row. tap
 * and shownNames lay the RecyclerView out at 1080×1920 so that the rows exist as child views. The
 * import case checks the result intent, the copy in the .font storage folder and the font list
 * rebuilt by FontManager. The other cases cover back going up a folder, back at an empty root
 * closing the screen, and a pick being dropped when its folder is left.
 */
package mobi.alriro.textsticker.newText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.download.DownloadDialogHelper;
import app.font.FontItem;
import app.font.FontManager;
import app.font.TypefaceView;
import app.util3.AppConfig;
import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * Importing a font file: below Android 10 the editor's text menu opens AddFontPathActvity (this
 * host runs Android 15, where the menu opens the system picker, so the screen is started here), the
 * user browses to a folder, picks a .ttf and confirms; the file is copied into the app's .font
 * folder and the font list then holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFontPathActvityTest {

    /**
     * Advances the main looper's clock by ms and runs every task due by then, so the screen's
     * posted and delayed work runs without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The names the browser shows, ".." for the go-up row. */
    private static List<String> shownNames(RecyclerView list) {
        // Only attached child views are read, so only rows that are laid out count. A row whose
        // FILE_BACK_LAYOUT is visible is the go-up entry and is named "..".
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            if (cell.findViewById(R.id.FILE_BACK_LAYOUT).getVisibility() == View.VISIBLE) {
                names.add("..");
            } else {
                names.add(((TextView) cell.findViewById(R.id.FILE_NAME)).getText().toString());
            }
        }
        return names;
    }

    private static void tap(RecyclerView list, String name) {
        // The list is laid out before the lookup so that its children reflect the current adapter
        // data. It is laid out again after the tap so the next shownNames sees the new folder's
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int index = shownNames(list).indexOf(name);
        // The failure message lists what was shown, so a missing row can be told from a wrong
        // name.
        assertTrue(name + " is listed in " + shownNames(list), index >= 0);
        list.getChildAt(index).findViewById(R.id.FILE_CLICK_LAYOUT).performClick();
        // the browser drops taps within 500 ms of the last one
        idle(600);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void importsTheChosenFontAndListsIt() throws Exception {
        // A real font and a plain text file sit side by side, so the browser's filtering is
        // checked on both kinds of file.
        File folder = new File(AppConfig.externalStoragePath, "MyFonts");
        assertTrue(folder.mkdirs());
        try (InputStream font = getClass().getResourceAsStream("/testdata/DejaVuSans.ttf")) {
            Files.copy(font, new File(folder, "DejaVuSans.ttf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Files.write(new File(folder, "notes.txt").toPath(), "not a font".getBytes());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFontPathActvity.class);
        // setup() takes the activity through create, start, resume and visible, so the list is
        // filled before the first tap.
        AddFontPathActvity activity = Robolectric.buildActivity(AddFontPathActvity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.fileList);

        tap(list, "MyFonts");
        // Inside the folder: the go-up row and the font; the text file is not offered.
        assertEquals(folder.getPath(), ((TextView) activity.findViewById(R.id.pathText)).getText().toString());
        assertEquals(List.of("..", "DejaVuSans.ttf"), shownNames(list));
        // Confirm stays hidden until a font is picked.
        assertEquals(View.GONE, activity.findViewById(R.id.confirmButton).getVisibility());

        tap(list, "DejaVuSans.ttf");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.confirmButton).getVisibility());
        activity.findViewById(R.id.confirmButton).performClick();
        // Polls until the screen finishes, for up to 250 rounds. Each round sleeps 20 ms of real
        // time and runs 10 ms of looper time, so the wait is at most about 5 s real and 2.5 s
        // looper.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            idle(10);
        }

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result's "num" extra is 1, matching the single font picked.
        assertEquals(1, shadow.getResultIntent().getIntExtra("num", 0));
        File copied = new File(DownloadDialogHelper.getStorageDir("/.font/"), "DejaVuSans.ttf");
        assertTrue(copied.isFile());

        // The font list (what the text screen rebuilds after the import) now holds the font,
        // loaded from the copied file, after the bundled default.
        TypefaceView.setTfList(new ArrayList<>());
        // The typeface list is emptied and then reloaded, so it is rebuilt from scratch: index 0
        // is the bundled Roboto-Medium and index 1 is the imported copy.
        FontManager.getInstance();
        FontManager.reloadFonts();
        FontItem first = FontManager.getInstance().getFont(0);
        FontItem imported = FontManager.getInstance().getFont(1);
        assertEquals("Roboto-Medium", first.getName());
        assertEquals(copied.getAbsolutePath(), imported.getPath());
        assertNotNull(TypefaceView.getTfList().get(1));
        // The text file was never offered in the browser, so it did not reach the .font folder.
        assertFalse(new File(DownloadDialogHelper.getStorageDir("/.font/"), "notes.txt").exists());
    }

    @Test
    public void backAtAFolderGoesUpInsteadOfClosing() throws Exception {
        // A subfolder at the root gives the browser one level to enter and climb back out of.
        assertTrue(new File(AppConfig.externalStoragePath, "Sub").mkdirs());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFontPathActvity.class);
        AddFontPathActvity activity = Robolectric.buildActivity(AddFontPathActvity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.fileList);
        tap(list, "Sub");

        // Back is sent straight to onKeyDown rather than through the window. With a folder open,
        // it returns to the root path and the screen stays open.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));

        assertFalse(activity.isFinishing());
        assertEquals(AppConfig.externalStoragePath, ((TextView) activity.findViewById(R.id.pathText)).getText().toString());
    }

    /** A font picked, the folder left and opened again: the pick was dropped, and its row shows unticked. */
    @Test
    public void aFontPickedInAFolderLeftShowsUntickedOnReturn() throws Exception {
        File folder = new File(AppConfig.externalStoragePath, "Picked");
        assertTrue(folder.mkdirs());
        try (InputStream font = getClass().getResourceAsStream("/testdata/DejaVuSans.ttf")) {
            Files.copy(font, new File(folder, "DejaVuSans.ttf").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFontPathActvity.class);
        AddFontPathActvity activity = Robolectric.buildActivity(AddFontPathActvity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.fileList);
        tap(list, "Picked");
        tap(list, "DejaVuSans.ttf");
        // ".." goes back to the root, and reopening "Picked" rebuilds its rows from scratch.
        tap(list, "..");
        tap(list, "Picked");

        View check = list.getChildAt(shownNames(list).indexOf("DejaVuSans.ttf")).findViewById(R.id.FILE_CHECK);
        // Constant states are compared so that two separately loaded copies of check_normal count
        // as equal.
        assertEquals(activity.getDrawable(R.drawable.check_normal).getConstantState(), check.getBackground().getConstantState());
    }

    @Test
    public void backAtAnEmptyStorageRootClosesTheScreen() throws Exception {
        // The phone's storage holds nothing (what the other cases left there goes).
        File root = new File(AppConfig.externalStoragePath);
        // Deletes in reverse path order so that each file and subfolder goes before the folder
        // that holds it. The filter keeps the root itself.
        if (root.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(root.toPath())) {
                all.sorted(java.util.Comparator.reverseOrder()).filter(p -> !p.equals(root.toPath())).forEach(p -> p.toFile().delete());
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFontPathActvity.class);
        AddFontPathActvity activity = Robolectric.buildActivity(AddFontPathActvity.class, intent).setup().get();

        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));

        // With nothing to go up from, back finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
