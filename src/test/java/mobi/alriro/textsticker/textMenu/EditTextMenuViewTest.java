package mobi.alriro.textsticker.textMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.idle;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.openWith;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.picture;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import java.util.ArrayList;

import app.base.BaseActivity;
import app.download.DownloadDialogHelper;
import app.font.FontManager;
import app.font.TypefaceView;
import app.music.ui.EditBottomMenu;
import app.sticker.bitmap.StrokeTextView;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.basecontent.shopping.FontItemActivity;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import sticker.item.TransformSticker;
import com.velvovan.yjvideolib.ShadowYjvideolib;
import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivity;
import videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest;

/**
 * The text menu inside the editor, as a user works it: the editor's Text entry opens it on a new
 * empty text, the user types and styles it, and OK puts the text sticker on the preview; a double
 * tap on that sticker opens it again for editing.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTextMenuViewTest {

    @org.junit.Rule
    public final org.junit.rules.ExternalResource previews = EditorActivityTest.previews();

    @Before
    public void fontsAsTheLauncherLoadsThem() {
        // The app folder as a new install finds it (earlier tests in this JVM leave it cached, and
        // fonts in it): fonts are copied under AppConfig.sdCardPath and listed from the storage
        // dir, one folder.
        DownloadDialogHelper.externalDir = null;
        AppConfig.sdCardPath = DownloadDialogHelper.getStorageDir(null).getAbsolutePath();
        File[] left = DownloadDialogHelper.getStorageDir(".font/").listFiles();
        if (left != null) for (File f : left) f.delete();
        TypefaceView.setTfList(new ArrayList<>());
        FontManager.getInstance();
        FontManager.reloadFonts();
        BaseActivity.fontBeans.clear();
        BaseActivity.OutfontBeans.clear();
    }

    static EditTextMenuView openText(EditorActivity editor) {
        editor.findViewById(R.id.menutext).performClick();
        idle(400);
        return editor.editTextMenuView;
    }

    static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 20000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static int font(EditTextMenuView menu, String name) {
        for (int i = 0; i < menu.fontItems.size(); i++) {
            if (name.equals(menu.fontItems.get(i).name)) return i;
        }
        throw new AssertionError(name + " is not in the font list");
    }

    public static void tapCanvas(EditorActivity editor, float x, float y) {
        long now = SystemClock.uptimeMillis();
        editor.surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        editor.surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTypedStyledTextIsPutOnThePreviewAndEditedAgain() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"));
        EditTextMenuView menu = openText(editor);
        menu.editText.setText("Hello");
        // The tabs show their words, on the panel's own background.
        assertTrue(menu.tabAnim.getWidth() > 0 && menu.tabAnim.getText().length() > 0);
        assertNotNull(menu.bottomLayout.getBackground());
        // The animation page: three tabs with their words, a row of tiles on the screen, each
        // named under its preview.
        EditorActivityTest.tapThroughWindow(editor, menu.tabAnim);
        for (android.widget.TextView tab : menu.animView.tabTitles) {
            assertTrue(tab.getWidth() > 0 && tab.getText().length() > 0);
        }
        assertTrue(menu.animView.recyclerViews[0].getChildAt(0).getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals("Fade in", ((android.widget.TextView) menu.animView.recyclerViews[0].getChildAt(1).findViewById(R.id.labelId)).getText().toString());

        // Red from the colour list; a font of the bundled catalogue.
        menu.tabColor.performClick();
        tapRow(menu.colorView.topColorList, 10);
        menu.tabFont.performClick();
        // A font's cell shows just its name, light on the dark panel.
        View cell = menu.fontAdapter.getView(0, null, menu.fontGrid);
        assertEquals(null, cell.findViewById(R.id.btn_addfinish));
        assertEquals(0xFFCDCDCD, ((android.widget.TextView) cell.findViewById(R.id.typefaceText)).getCurrentTextColor());
        int row = font(menu, "BostonBold");
        menu.fontGrid.performItemClick(null, row, row);
        idle(100);
        menu.okButton.performClick();
        idle(300);

        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(1, editor.stickers.size());
        // The engine draws the letters (the text view draws none into the sticker's picture):
        // they reach it as runs of text with the font.
        assertTrue(ShadowYjvideolib.getStickerJson().contains("{\"text\":\"Hello\""));
        assertTrue(ShadowYjvideolib.getStickerJson().contains("BostonBold"));
        TextInfoBean text = editor.stickers.get(0).getTextInfoBean();
        assertEquals("Hello", text.getNormalText());
        assertEquals("#fe0000", text.getTextColors());
        assertEquals("BostonBold", text.getTypeFaceName());
        assertEquals(1, editor.surfaceView.getStickers().size());
        assertTrue(editor.surfaceView.getStickers().get(0).getSticker().isTextSticker());
        assertEquals(1, editor.myadjustbar.getListstickers().size());
        assertEquals(1, editor.hisnum);

        // A double tap on the text opens it in the menu; the new words replace the old text.
        TransformSticker shown = editor.surfaceView.getStickers().get(0);
        float[] centre = {shown.getSticker().getWidth() / 2f, shown.getSticker().getHeight() / 2f};
        Matrix matrix = shown.buildMatrix();
        matrix.mapPoints(centre);
        tapCanvas(editor, centre[0], centre[1]);
        idle(100);
        tapCanvas(editor, centre[0], centre[1]);
        idle(400);
        EditTextMenuView again = editor.editTextMenuView;
        assertEquals(View.VISIBLE, again.getVisibility());
        assertEquals("Hello", again.editText.getText().toString());
        again.editText.setText("Hi there");
        again.tabColor.performClick();
        again.okButton.performClick();
        idle(300);

        assertEquals(1, editor.stickers.size());
        ViSticker edited = editor.stickers.get(0);
        assertEquals("Hi there", edited.getTextInfoBean().getNormalText());
        assertEquals("BostonBold", edited.getTextInfoBean().getTypeFaceName());
        assertEquals(1, editor.surfaceView.getStickers().size());
        assertEquals(edited, editor.surfaceView.getStickers().get(0).getSticker().getSticker());
        assertEquals(1, editor.myadjustbar.getListstickers().size());
        assertNotNull(edited.getTextInfoBean().saveLocalPath);
    }

    public static void tapSticker(EditorActivity editor) {
        TransformSticker shown = editor.surfaceView.getStickers().get(0);
        float[] centre = {shown.getSticker().getWidth() / 2f, shown.getSticker().getHeight() / 2f};
        shown.buildMatrix().mapPoints(centre);
        tapCanvas(editor, centre[0], centre[1]);
        idle(400);
    }

    /**
     * A finger carrying the text's right-edge handle dx px across, on the text panel: it takes the
     * handle's pill at its upper end, clear of the turn icon at the corner below.
     */
    static void dragWidthHandle(EditorActivity editor, float dx) {
        mobi.alriro.textsticker.newText.view.AddTextBoardShowView board = editor.addTextView.boardShowView;
        // The board lays out its handles' touch areas as it draws, which the phone does every frame.
        board.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(board.getWidth(), board.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        float x = board.framePoints[4], y = board.framePoints[5] - 7 * AppConfig.density;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            EditorActivityTest.touchThroughWindow(editor, board, action, x + dx * Math.min(i, 10) / 10, y);
        }
        idle(300);
    }

    /**
     * The text's width handle carried in on long words, then the words cut short: carried out, the
     * text grows no wider than its short words.
     */
    @Test
    public void theWidthHandleStopsAtTheShortenedWordsWidth() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"));
        EditTextMenuView menu = openText(editor);
        menu.editText.setText("Hello there friend");
        idle(400);
        StrokeTextView text = editor.addTextView.getCurrentSelSticker();
        int wide = text.getWidth();
        EditorActivityTest.tapThroughWindow(editor, text);
        dragWidthHandle(editor, -20);
        assertTrue(text.getWidth() < wide);
        menu.editText.setText("Hi");
        idle(400);
        dragWidthHandle(editor, 200);
        assertEquals(text.getPaint().measureText("Hi") + 2.2f * text.horizontalPadding, text.getWidth(), 1);
    }

    @Test
    public void aSelectedTextOrStickerGetsItsEntriesInTheStickerMenu() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"));
        EditTextMenuView menu = openText(editor);
        menu.editText.setText("Hello");
        menu.tabColor.performClick();
        menu.okButton.performClick();
        idle(300);

        // A tap on the text: the menu with the text entries; font opens it on the font tab.
        tapSticker(editor);
        EditBottomMenu stickerMenu = editor.addStickerView;
        assertEquals(View.VISIBLE, stickerMenu.getVisibility());
        assertEquals(View.VISIBLE, stickerMenu.getMenuSecond().getVisibility());
        assertEquals(View.VISIBLE, stickerMenu.getEditll().getVisibility());
        assertEquals(View.VISIBLE, stickerMenu.getSpeechll().getVisibility());
        stickerMenu.getFontll().performClick();
        idle(400);
        assertEquals(View.GONE, stickerMenu.getVisibility());
        assertEquals("Hello", editor.editTextMenuView.editText.getText().toString());
        assertEquals(View.VISIBLE, editor.editTextMenuView.fontGrid.getVisibility());
        editor.editTextMenuView.okButton.performClick();
        idle(300);

        // Delete takes it off the preview, the project and the timeline.
        tapSticker(editor);
        stickerMenu.getDelll().performClick();
        assertEquals(0, editor.stickers.size());
        assertEquals(0, editor.surfaceView.getStickers().size());
        assertEquals(0, editor.myadjustbar.getListstickers().size());
        assertEquals(View.GONE, stickerMenu.getVisibility());

        // A sticker: the sticker entries; mirror flips it in the engine; a tap beside it hides the menu.
        editor.addLocalSticker(EditorActivityTest.stickerFile());
        idle(300);
        tapSticker(editor);
        assertEquals(View.VISIBLE, stickerMenu.getVisibility());
        assertEquals(View.GONE, stickerMenu.getEditll().getVisibility());
        assertEquals(View.GONE, stickerMenu.getSpeechll().getVisibility());
        stickerMenu.getMirrorll().performClick();
        assertEquals(1, editor.stickers.get(0).getmirror());
        assertTrue(ShadowYjvideolib.getStickerJson().contains("\"mirror\":1"));
        // Split at the playhead: the piece after it is a sticker of its own.
        editor.myadjustbar.setShowtime(1000);
        stickerMenu.getSplitll().performClick();
        assertEquals(2, editor.stickers.size());
        assertEquals(1000, editor.stickers.get(0).getStoptime());
        assertEquals(1001, editor.stickers.get(1).getStarttime());
        tapCanvas(editor, 2, 2);
        assertEquals(View.GONE, stickerMenu.getVisibility());
    }

    @Test
    public void okOnAnEmptyNewTextPutsNothingOnThePreview() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"));
        EditTextMenuView menu = openText(editor);
        menu.okButton.performClick();
        idle(300);

        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(0, editor.stickers.size());
        assertEquals(0, editor.surfaceView.getStickers().size());
        assertEquals(0, editor.hisnum);
    }

    /** The system document picker's storage provider, holding one picked file. */
    public static class PickedFile extends ContentProvider {
        static File file;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{"DejaVuSans.ttf"});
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
        try (InputStream font = getClass().getResourceAsStream("/testdata/DejaVuSans.ttf")) {
            Files.copy(font, PickedFile.file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Robolectric.setupContentProvider(PickedFile.class, "com.android.externalstorage.documents");
        EditorActivity editor = openWith(picture("a.jpg"));
        EditTextMenuView menu = openText(editor);
        menu.editText.setText("Hi");
        menu.tabFont.performClick();
        int before = menu.fontItems.size();

        // The local font button opens the system picker, asked for font files only.
        menu.localFontButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("font/ttf", picker.intent.getType());
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADejaVuSans.ttf");
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // copied into the app's font folder and listed under its name, with its typeface
        assertTrue(new File(DownloadDialogHelper.getStorageDir(".font/"), "DejaVuSans.ttf").isFile());
        assertEquals(before + 1, menu.fontItems.size());
        int row = font(menu, "DejaVuSans");
        assertNotNull(menu.fontItems.get(row).typeface);
        menu.fontGrid.performItemClick(null, row, row);
        StrokeTextView text = editor.addTextView.getCurrentSelSticker();
        assertEquals("DejaVuSans", text.textInfo.getTypeFaceName());
        assertEquals(menu.fontItems.get(row).typeface, text.getTypeface());
    }

    /**
     * A font fetched from a row of the font shop (the bundled font list), opened from the font
     * tab, joins the tab's grid; after another font is tapped there, "Use" on the fetched font's
     * row gives the text its typeface again, the grid marks it and the engine gets the font's file.
     */
    @Test
    public void aFontFetchedFromTheShopsRowIsPickedInTheGrid() throws Exception {
        byte[] ttf;
        try (InputStream in = getClass().getResourceAsStream("/testdata/DejaVuSans.ttf")) {
            ttf = in.readAllBytes();
        }
        try (AutoCloseable served = EditorActivityTest.serveMaterials("/", ttf)) {
            EditorActivity editor = openWith(picture("a.jpg"));
            EditTextMenuView menu = openText(editor);
            menu.editText.setText("Hi");
            EditorActivityTest.tapThroughWindow(editor, menu.tabFont);
            EditorActivityTest.tapThroughWindow(editor, menu.fontStoreButton);
            FontItemActivity fonts = Robolectric.buildActivity(FontItemActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
            View download = fonts.fontRecycler.getChildAt(0).findViewById(app.res2.ViewIds.actionButton);
            for (int i = 0; i < 100 && download.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                idle(10);
            }
            EditorActivityTest.tapThroughWindow(fonts, download);
            File file = new File(DownloadDialogHelper.getStorageDir(".font/"), "Hand.ttf");
            for (int i = 0; i < 100 && !file.isFile(); i++) {
                Thread.sleep(50);
                idle(10);
            }
            idle(100);

            int row = font(menu, "Hand");
            EditorActivityTest.tapThroughWindow(editor, menu.fontGrid.getChildAt(0));
            EditorActivityTest.tapThroughWindow(editor, menu.fontStoreButton);
            fonts = Robolectric.buildActivity(FontItemActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
            EditorActivityTest.tapThroughWindow(fonts, fonts.fontRecycler.getChildAt(0).findViewById(app.res2.ViewIds.actionButton));
            assertTrue(fonts.isFinishing());
            assertTrue(menu.fontItems.get(row).checked && !menu.fontItems.get(0).checked);
            assertNotNull(menu.fontItems.get(row).typeface);
            assertEquals(menu.fontItems.get(row).typeface, editor.addTextView.getCurrentSelSticker().getTypeface());
            EditorActivityTest.tapThroughWindow(editor, menu.okButton);
            assertTrue(ShadowYjvideolib.getStickerJson().contains("\"typeFacePath\":\"" + file.getPath() + "\""));
        }
    }
}
