package mobi.alriro.textsticker.newText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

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
import app.util3.AppConfig;
import font.model.TextStyle;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import mobi.alriro.textsticker.newText.view.AddTextView;
import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * The text screen as the editor opens it: the editor leaves the preview frame in
 * AddTextView.tempBitmap/bgBitmap, starts AddTextActivity, and on return reads the finished text
 * sticker from AddTextActivity.lastEdit (EditorBaseActivity.addTextStick puts it on the preview).
 */
@RunWith(RobolectricTestRunner.class)
public class AddTextActivityTest {

    @Before
    public void editorLeavesThePreviewFrame() {
        AddTextView.tempBitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        AddTextView.bgBitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        AddTextActivity.lastEdit = null;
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

    @Test
    public void stylePresetsAreAppliedToTheText() {
        AddTextActivity activity = open();
        ((EditText) activity.findViewById(R.id.editText)).setText("Hi");
        StrokeTextView sticker = activity.stickerView.getCurrentSelSticker();

        // Style row: [none, add, divider, preset 1 ...]; preset 1 is black-stroked near-white text.
        activity.findViewById(R.id.colorTab).performClick();
        RecyclerView styles = activity.findViewById(R.id.styleRecycler);
        layOut(styles);
        styles.getChildAt(3).findViewById(R.id.TEXT_STYLE_IMAGE).performClick();
        assertEquals("#fdfdfe", sticker.textInfo.getTextColors());
        assertEquals("#000001", sticker.textInfo.getStrokeColors());
        assertTrue(sticker.textInfo.isHasStroke());

        // Art tab: the first text-art preset is a two-layer ("flower") text with a stroke.
        activity.findViewById(R.id.textArtTab).performClick();
        GridView art = activity.findViewById(R.id.huaziGrid);
        layOut(art);
        art.performItemClick(art.getChildAt(1), 1, 1);
        assertTrue(sticker.textInfo.isFlower);
        assertEquals("#ffb0ca", sticker.textInfo.getTextColors());
        assertEquals("#000001", sticker.textInfo.getStrokeColors());
        assertFalse(sticker.textInfo.isSpan());
    }
    @Test
    public void savingTheSameLookTwiceKeepsOneCustomStyle() {
        AddTextActivity activity = open();
        ((EditText) activity.findViewById(R.id.editText)).setText("Hi");
        activity.findViewById(R.id.colorTab).performClick();
        RecyclerView styles = activity.findViewById(R.id.styleRecycler);
        int before = styles.getAdapter().getItemCount();

        // The "+" entry (position 1) saves the current look; the row reloads with it after "+".
        layOut(styles);
        styles.getChildAt(1).findViewById(R.id.TEXT_STYLE_IMAGE).performClick();
        layOut(styles);
        styles.getChildAt(1).findViewById(R.id.TEXT_STYLE_IMAGE).performClick();

        assertEquals(before + 1, styles.getAdapter().getItemCount());
        String saved = AppConfig.settingsStore.getString("TTTDiyStyle", "");
        assertEquals(1, AppConfig.gson.fromJson(saved, TextStyle[].class).length);
    }
}
