package mobi.alriro.textsticker.newText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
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

import app.download.DownloadDialogHelper;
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
        // The app folder as a new process finds it (earlier tests in this JVM leave it cached):
        // fonts are copied under AppConfig.sdCardPath and listed from the storage dir, one folder.
        DownloadDialogHelper.externalDir = null;
        AppConfig.sdCardPath = DownloadDialogHelper.getStorageDir(null).getAbsolutePath();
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

    /** The system document picker's storage provider, holding one picked file. */
    public static class PickedFile extends ContentProvider {
        static File file;
        static String displayName;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{displayName});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "font/ttf"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aFontPickedFromTheDeviceIsImportedAndUsed() throws Exception {
        PickedFile.file = File.createTempFile("picked", ".ttf");
        PickedFile.displayName = "DejaVuSans.ttf";
        try (InputStream font = getClass().getResourceAsStream("/testdata/DejaVuSans.ttf")) {
            Files.copy(font, PickedFile.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Robolectric.setupContentProvider(PickedFile.class, "com.android.externalstorage.documents");
        AddTextActivity activity = open();
        ((EditText) activity.findViewById(R.id.editText)).setText("Hi");
        StrokeTextView sticker = activity.stickerView.getCurrentSelSticker();

        // Font tab, first row: the system picker, asked for font files only.
        activity.findViewById(R.id.fontTab).performClick();
        ListView fonts = activity.fontListView;
        int before = fonts.getAdapter().getCount();
        fonts.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("font/ttf", picker.intent.getType());

        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADejaVuSans.ttf");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // copied into the app's font folder and listed under its name, with its typeface
        assertTrue(new File(DownloadDialogHelper.getStorageDir(".font/"), "DejaVuSans.ttf").isFile());
        assertEquals(before + 1, fonts.getAdapter().getCount());
        int row = -1;
        for (int i = 0; i < activity.fontItems.size(); i++) {
            if ("DejaVuSans".equals(activity.fontItems.get(i).name)) row = i;
        }
        assertTrue(row > 0);
        assertNotNull(activity.fontItems.get(row).typeface);

        fonts.performItemClick(null, row, row);
        assertEquals("DejaVuSans", sticker.textInfo.getTypeFaceName());
        assertEquals(activity.fontItems.get(row).typeface, sticker.getTypeface());
    }
}

