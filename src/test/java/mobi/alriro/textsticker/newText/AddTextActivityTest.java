package mobi.alriro.textsticker.newText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import app.font.FontManager;
import app.font.TypefaceView;
import app.sticker.bitmap.StrokeTextView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import mobi.alriro.textsticker.newText.view.AddTextView;
import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * The text screen, the full-screen version of the editor's text menu (the editor itself opens the
 * in-editor menu, EditTextMenuViewTest; nothing in the program starts this screen). Its caller
 * leaves the preview frame in AddTextView.tempBitmap/bgBitmap and reads the finished text sticker
 * from AddTextActivity.lastEdit.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTextActivityTest {

    @Before
    public void editorLeavesThePreviewFrame() {
        AddTextView.tempBitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        AddTextView.bgBitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        AddTextActivity.lastEdit = null;
        // the text the editor last opened in its text menu
        StrokeTextView.setUsesticker(null);
        // the typefaces the launcher's startup (StartupInitializer.loadFonts) loads
        TypefaceView.setTfList(new ArrayList<>());
        FontManager.getInstance();
        FontManager.reloadFonts();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static AddTextActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTextActivity.class);
        AddTextActivity activity = Robolectric.buildActivity(AddTextActivity.class, intent).setup().get();
        // the empty sticker and the keyboard panel come 300 ms after the screen opens
        idle(400);
        return activity;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 400);
    }

    @Test
    public void typedAndColouredTextIsHandedBackToTheEditor() {
        AddTextActivity activity = open();
        ((EditText) activity.findViewById(R.id.editText)).setText("Hello");
        StrokeTextView sticker = activity.stickerView.getCurrentSelSticker();
        assertEquals("Hello", sticker.getNormalText());
        assertEquals("Hello", sticker.getText().toString());

        // Style tab, then the red swatch of the colour list.
        activity.findViewById(R.id.colorTab).performClick();
        RecyclerView colours = activity.findViewById(R.id.topColorList);
        layOut(colours);
        colours.getChildAt(10).performClick();
        assertEquals("#fe0000", sticker.textInfo.getTextColors());
        assertEquals(10, sticker.textInfo.getText_color_index());

        activity.findViewById(R.id.okButton).performClick();
        idle(100);

        assertTrue(activity.isFinishing());
        assertNotNull(AddTextActivity.lastEdit);
        TextInfoBean handedBack = AddTextActivity.lastEdit.getItem().textInfo;
        assertEquals("Hello", handedBack.getNormalText());
        assertEquals("#fe0000", handedBack.getTextColors());
    }

    @Test
    public void anEmptyTextIsNotHandedBack() {
        AddTextActivity activity = open();
        // OK on the keyboard tab with nothing typed closes the screen without a sticker.
        activity.findViewById(R.id.okButton).performClick();
        idle(100);
        assertTrue(activity.isFinishing());
        assertNull(AddTextActivity.lastEdit);
    }
}
