package mobi.alriro.textsticker.textMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.download.DownloadDialogHelper;
import app.font.FontManager;
import app.font.TypefaceView;
import app.sticker.bitmap.StrokeTextView;
import mobi.alriro.textsticker.newText.AddTextActivity;
import mobi.alriro.textsticker.newText.view.AddTextView;

/**
 * The text menu inside the editor, driven the way the editor drives it: the menu is bound to the
 * editor's AddTextView, a new empty text is added, the user types and styles it, and OK hands the
 * sticker to the editor's finish callback (which puts it on the video with addTextStick).
 */
@RunWith(RobolectricTestRunner.class)
public class EditTextMenuViewTest {

    private EditTextMenuView menu;
    private AddTextView addTextView;
    private final List<StrokeTextView> handedToEditor = new ArrayList<>();

    @Before
    public void editorOpensTheTextMenu() throws Exception {
        // One downloaded font besides the default: the menu's list has no import row and marks
        // its second entry, so it needs two fonts (the font catalogue's are not here).
        try (InputStream font = getClass().getResourceAsStream("/testdata/DejaVuSans.ttf")) {
            Files.copy(font, new File(DownloadDialogHelper.getStorageDir(".font/"), "DejaVuSans.ttf").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        TypefaceView.setTfList(new ArrayList<>());
        FontManager.getInstance();
        FontManager.reloadFonts();
        AppCompatActivity editor = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AddTextView.tempBitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        AddTextView.bgBitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        FrameLayout root = new FrameLayout(editor);
        addTextView = new AddTextView(editor, null);
        menu = new EditTextMenuView(editor, null);
        root.addView(addTextView);
        root.addView(menu);
        editor.setContentView(root);

        menu.bindView(addTextView);
        menu.setOnfinish(new EditTextMenuView.FontMenuCallback() {
            @Override
            public void findfont() {
            }

            @Override
            public void finish() {
                handedToEditor.add(addTextView.getCurrentSelSticker());
            }
        });
        addTextView.addText("", -1);
        menu.setstarttype(AddTextActivity.TYPE_KEYBOARD);
        idle(400);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void typedAndColouredTextGoesToTheEditor() {
        menu.editText.setText("Hello");
        StrokeTextView sticker = addTextView.getCurrentSelSticker();
        assertEquals("Hello", sticker.getNormalText());

        menu.tabColor.performClick();
        RecyclerView colours = menu.colorView.topColorList;
        colours.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        colours.layout(0, 0, 20000, 200);
        colours.findViewHolderForAdapterPosition(10).itemView.performClick();
        assertEquals("#fe0000", sticker.textInfo.getTextColors());

        menu.okButton.performClick();
        idle(100);
        assertEquals(1, handedToEditor.size());
        assertEquals("Hello", handedToEditor.get(0).textInfo.getNormalText());
        assertEquals("#fe0000", handedToEditor.get(0).textInfo.getTextColors());
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void okOnAnEmptyNewTextClosesTheMenuWithNothingTyped() {
        menu.okButton.performClick();
        idle(100);
        assertEquals(View.GONE, menu.getVisibility());
        // The finish callback still runs, handing over the empty new text: the editor must not add it.
        assertEquals(1, handedToEditor.size());
        assertEquals("", handedToEditor.get(0).getNormalText());
        assertFalse(handedToEditor.get(0).textInfo.isEdit);
    }
}
