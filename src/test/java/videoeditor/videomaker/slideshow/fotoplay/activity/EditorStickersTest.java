package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.canvasDrag;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.canvasFrame;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.idle;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.openWith;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.picture;
import static videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.stickerCentre;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;

import app.base.BaseActivity;
import app.giphy.GiphyView;
import app.giphy.StickerPanelView;
import app.sticker.adapter.BannerRepository;
import app.util3.AppConfig;
import app.util3.HistoryStore;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.basecontent.View.edit.EditTextAnimationView;
import com.velvovan.yjvideolib.ShadowYjvideolib;
import midatix.github.com.diy_sticker.NewCutoutActivity;
import mobi.alriro.textsticker.textMenu.EditTextMenuViewTest;
import midatix.github.com.diy_sticker.view.CropView.CropImageView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * Stickers in the editor: the main menu's sticker entry opens the panel on the material list the
 * app cached (files/json), with the user's own stickers on the first page; a tap adds the sticker
 * to the preview, the project and the timeline. The panel's search opens the GIF search, which
 * offline ends on its "nothing found".
 */
@RunWith(RobolectricTestRunner.class)
public class EditorStickersTest {

    private String keptRoot;
    private java.util.Map<Object, Object> keptRoots;

    @SuppressWarnings("unchecked")
    static java.util.Map<Object, Object> providerRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        return (java.util.Map<Object, Object>) cache.get(null);
    }

    @org.junit.Rule
    public final org.junit.rules.ExternalResource previews = EditorActivityTest.previews();

    @org.junit.After
    public void rootsBack() throws Exception {
        AppConfig.sdCardPath = keptRoot;
        providerRoots().clear();
        providerRoots().putAll(keptRoots);
    }

    @Before
    public void cachedCatalogue() throws Exception {
        // The storage root and FileProvider's roots are kept once per process, from the first test:
        // this test works in its own folders, and both are put back after. (Its pictures have their
        // own names too: the editor's caches keep each picture's saved copy by the picture's path.)
        keptRoot = AppConfig.sdCardPath;
        keptRoots = new java.util.HashMap<>(providerRoots());
        AppConfig.sdCardPath = android.os.Environment.getExternalStorageDirectory().getPath();
        providerRoots().clear();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "json");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "material.json"))) {
            w.write("[{\"group\":\"sticker\",\"only\":\"pack_cats\",\"number\":4,\"en\":\"Cats\",\"fotoplay\":true}]");
        }
        new app.startup.StartupInitializer(RuntimeEnvironment.getApplication()).initAds();
        BaseActivity.stickerBeans = new ArrayList<>();
        BaseActivity.recommendSticker = new ArrayList<>();
        app.sticker.StickerManager.clearItems();
        BannerRepository.banners = null;
        sticker.StickerManager.Instance = null;
    }

    static StickerPanelView openPanel(EditorActivity editor) {
        editor.findViewById(R.id.mainmenu_sticker).performClick();
        idle(300);
        return editor.stickerView;
    }

    static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theMenuOpensThePacksAndAnOwnStickerIsAdded() throws Exception {
        String own = picture("own.jpg");
        AppConfig.settingsStore.putString("self_sticker", AppConfig.gson.toJson(Collections.singletonList(own)));
        EditorActivity editor = openWith(picture("sticker_bg.jpg"));
        StickerPanelView panel = openPanel(editor);

        // The user's own page and the app's animated page; it opens on the second. The cached
        // pack is offered in the panel's shop until it is added.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(panel.getChildAt(0).getBackground());
        EditorActivityTest.onScreen(panel.searchIcon, panel.shopAnimation, panel.tabLayout, panel.viewPager, panel.findViewById(R.id.close_button));
        assertEquals(2, panel.tabLayout.getTabCount());
        assertEquals("self_sticker", BannerRepository.getBanners().get(0).getOnly());
        // Their tabs show the pages' icons, no words.
        for (android.widget.TextView tab : panel.tabLayout.tabViews) {
            assertEquals("", tab.getText().toString());
            assertNotNull(tab.getCompoundDrawables()[0]);
        }
        assertEquals(1, panel.viewPager.getCurrentItem());
        assertEquals(1, panel.stickerList.adapter.getItemCount());
        // The animated page's stickers show their previews from the file host.
        android.widget.ImageView first = cell(panel.pagerAdapter.getItemView(1).recycler, 0).findViewById(R.id.sticker_image);
        waitFor(() -> first.getDrawable() != null);
        assertNotNull(first.getDrawable());

        // Own page: "add a picture", "cut out a picture", then the saved sticker.
        panel.viewPager.setCurrentItem(0);
        idle(300);
        RecyclerView grid = panel.pagerAdapter.getItemView(0).recycler;
        assertEquals(3, grid.getAdapter().getItemCount());
        cell(grid, 2).performClick();
        idle(300);

        assertEquals(1, editor.stickers.size());
        assertEquals(own, editor.stickers.get(0).getUrilist().get(0).getUri());
        assertEquals(1, editor.surfaceView.getStickers().size());
        assertEquals(1, editor.myadjustbar.getListstickers().size());
        assertEquals(1, editor.hisnum);

        panel.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // Its menu closed lets go of it; a tap on it chooses it again, with its menu and key-frame button.
        editor.addStickerView.getBackiv2().performClick();
        assertNull(editor.myadjustbar.getSelstickeritem());
        assertEquals(View.GONE, editor.keyframeiv.getVisibility());
        EditTextMenuViewTest.tapSticker(editor);
        assertEquals(View.VISIBLE, editor.addStickerView.getVisibility());
        // A picture has none of the entries that act on a text only.
        for (View entry : new View[]{editor.addStickerView.getEditll(), editor.addStickerView.getFontll(), editor.addStickerView.getStylell(), editor.addStickerView.getArtll()}) {
            assertEquals(View.GONE, entry.getVisibility());
        }
        assertSame(editor.stickers.get(0), editor.myadjustbar.getSelstickeritem().getSticker());
        assertEquals(View.VISIBLE, editor.keyframeiv.getVisibility());

        // The tap that chose it is no step; Mirror flips it in the engine as one, which undo flips back.
        EditorActivityTest.tapThroughWindow(editor, editor.addStickerView.getMirrorll());
        assertTrue(ShadowYjvideolib.getStickerJson().contains("\"mirror\":1"));
        assertEquals(2, editor.hisnum);
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals(0, editor.stickers.get(0).getmirror());
        EditTextMenuViewTest.tapSticker(editor);

        // Deleted and undone, it is back on the preview, the timeline and in the engine as the
        // project's own; every step undone, the project has none, as it opened.
        editor.addStickerView.getDelll().performClick();
        idle(100);
        editor.findViewById(R.id.hisbackiv).performClick();
        assertSame(editor.stickers.get(0), editor.surfaceView.getStickers().get(0).getSticker().getSticker());
        assertEquals(1, editor.myadjustbar.getListstickers().size());
        assertEquals(1, EditorMusicTest.told().getStickerlist().size());
        while (editor.hisnum > 0) {
            editor.findViewById(R.id.hisbackiv).performClick();
        }
        assertEquals(0, editor.stickers.size());
        assertEquals(0, editor.surfaceView.getStickers().size());
        assertEquals(0, editor.myadjustbar.getListstickers().size());
    }

    @Test
    public void theGifSearchOfflineShowsNothingFoundAndKeepsTheKeyword() throws Exception {
        EditorActivity editor = openWith(picture("sticker_bg.jpg"));
        openPanel(editor).searchIcon.performClick();
        GiphyView giphy = editor.giphyView;
        assertEquals(View.VISIBLE, giphy.getVisibility());
        assertNotNull(giphy.getChildAt(0).getBackground());
        EditorActivityTest.onScreen(giphy.closeImageView, giphy.searchEditText, giphy.rbGif, giphy.gridView);
        // Nothing picked yet: the Recents tab leaves no loading spinner behind.
        EditorActivityTest.tapThroughWindow(editor, giphy.rbRecents);
        assertTrue(giphy.rbRecents.isChecked());
        assertEquals(View.GONE, giphy.loadingContainerRelativeLayout.getVisibility());

        giphy.searchEditText.setText("cat ");
        giphy.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(300);

        assertEquals(View.VISIBLE, giphy.nothingFoundLayout.getVisibility());
        EditorActivityTest.onScreen(giphy.nothingFoundLayout);
        assertEquals(View.GONE, giphy.loadingContainerRelativeLayout.getVisibility());
        assertEquals("[\"cat\"]", AppConfig.settingsStore.getString("historyDataList", ""));
        assertEquals(0, editor.stickers.size());

        giphy.closeImageView.performClick();
        assertEquals(View.GONE, giphy.getVisibility());
    }

    /** The own page's "add a picture": the picker's photo is saved as the user's own sticker, listed first and added. */
    @Test
    public void aPictureFromThePhoneIsSavedAsAnOwnStickerAndAdded() throws Exception {
        File photo = new File(picture("phone.jpg"));
        EditorActivity editor = openWith(picture("sticker_bg.jpg"));
        StickerPanelView panel = openPanel(editor);
        panel.viewPager.setCurrentItem(0);
        idle(300);
        cell(panel.pagerAdapter.getItemView(0).recycler, 0).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> editor.stickers.size() == 1);

        String saved = editor.stickers.get(0).getUrilist().get(0).getUri();
        assertTrue(saved.contains("self_sticker"));
        assertTrue(new File(saved).exists());
        assertEquals(saved, sticker.StickerManager.getInstance().getStickerItems(0).get(2)[0]);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void drag(CropImageView view, float x, float y, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /**
     * The own page's "cut out a picture": the phone's picker gives a photo, the cutout screen cuts a
     * piece out with the shape tab's crop frame and saves it; the piece is added to the preview and
     * leads the user's own stickers.
     */
    @Test
    public void aPieceCutOutOfAPhotoIsAddedAndListedAsAnOwnSticker() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(30, 140, 220));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditorActivity editor = openWith(picture("sticker_bg.jpg"));
        StickerPanelView panel = openPanel(editor);
        panel.viewPager.setCurrentItem(0);
        idle(300);
        cell(panel.pagerAdapter.getItemView(0).recycler, 1).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent toCutout = shadowOf(editor).getNextStartedActivity();
        assertEquals(NewCutoutActivity.class.getName(), toCutout.getComponent().getClassName());

        NewCutoutActivity cutout = Robolectric.buildActivity(NewCutoutActivity.class, toCutout).setup().get();
        waitFor(() -> NewCutoutActivity.bm != null);
        cutout.findViewById(R.id.shape_button).performClick();
        idle(100);
        CropImageView crop = cutout.newShapeLayout.cropView;
        float frameWidth = crop.frameRect.width();
        assertTrue(frameWidth > 0);
        drag(crop, crop.frameRect.left, crop.frameRect.centerY(), frameWidth / 2);
        cutout.findViewById(R.id.ok_layout).performClick();
        waitFor(cutout::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cutout).getResultCode());
        shadowOf(editor).receiveResult(toCutout, Activity.RESULT_OK, shadowOf(cutout).getResultIntent());
        idle(300);

        String path = shadowOf(cutout).getResultIntent().getStringExtra("Path");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(200, saved.getWidth(), 2);
        assertEquals(300, saved.getHeight(), 2);
        assertEquals(Color.rgb(30, 140, 220), saved.getPixel(10, 10));
        assertEquals(path, editor.stickers.get(0).getUrilist().get(0).getUri());
        assertEquals(1, editor.surfaceView.getStickers().size());
        assertEquals(path, sticker.StickerManager.getInstance().getStickerItems(0).get(2)[0]);
    }

    /**
     * The cutout screen's own cut (as the editor starts it for a picked photo): a finger traces a
     * square on the photo; after a look at the shape tab and back, the traced piece is what is saved.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the cut is measured along the traced path
    public void aTracedPieceIsSavedAfterALookAtTheShapeTab() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(30, 140, 220));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent toCutout = new Intent(RuntimeEnvironment.getApplication(), NewCutoutActivity.class).putExtra("uri", Uri.fromFile(photo).toString());
        NewCutoutActivity cutout = Robolectric.buildActivity(NewCutoutActivity.class, toCutout).setup().get();
        waitFor(() -> NewCutoutActivity.bm != null);
        // The first visit's guide covers the screen until a tap.
        EditorActivityTest.tapThroughWindow(cutout, cutout.findViewById(R.id.guidetext));

        // A 300 px square traced from its top-left corner around and back, in the photo.
        View trace = cutout.newCutoutLayout.cutoutView;
        float[] photoAt = midatix.github.com.diy_sticker.view.NewCutoutLayout.imageBounds;
        float x0 = photoAt[0] + 100, y0 = photoAt[1] + 100, side = 300;
        float[][] corners = {{x0, y0}, {x0 + side, y0}, {x0 + side, y0 + side}, {x0, y0 + side}, {x0, y0}};
        EditorActivityTest.touchThroughWindow(cutout, trace, MotionEvent.ACTION_DOWN, x0, y0);
        for (int c = 1; c < corners.length; c++) {
            for (int i = 1; i <= 20; i++) {
                EditorActivityTest.touchThroughWindow(cutout, trace, MotionEvent.ACTION_MOVE,
                        corners[c - 1][0] + (corners[c][0] - corners[c - 1][0]) * i / 20, corners[c - 1][1] + (corners[c][1] - corners[c - 1][1]) * i / 20);
            }
        }
        EditorActivityTest.touchThroughWindow(cutout, trace, MotionEvent.ACTION_UP, x0, y0);
        trace.draw(new android.graphics.Canvas(Bitmap.createBitmap(trace.getWidth(), trace.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(cutout.newCutoutLayout.cutoutView.pathComplete);

        EditorActivityTest.tapThroughWindow(cutout, cutout.findViewById(R.id.shape_button));
        EditorActivityTest.tapThroughWindow(cutout, cutout.findViewById(R.id.diy_button));
        EditorActivityTest.tapThroughWindow(cutout, cutout.findViewById(R.id.ok_layout));
        waitFor(cutout::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(cutout).getResultIntent().getStringExtra("Path"));
        assertEquals(side, saved.getWidth(), 2);
        assertEquals(side, saved.getHeight(), 2);
        assertEquals(Color.rgb(30, 140, 220), saved.getPixel((int) side / 2, (int) side / 2));
    }

    /** A text typed in the text menu (with the fonts the program's start loads) and put on the preview; its place there. */
    static float[] addText(EditorActivity editor) {
        new app.startup.StartupInitializer(RuntimeEnvironment.getApplication()).loadFonts();
        editor.findViewById(R.id.menutext).performClick();
        idle(400);
        editor.editTextMenuView.editText.setText("Hello");
        editor.editTextMenuView.tabColor.performClick();
        idle(100); // a frame lays the typed text out before OK, as on a phone
        editor.editTextMenuView.okButton.performClick();
        idle(300);
        canvasFrame(editor);
        return stickerCentre(editor);
    }

    /**
     * A text dragged by a finger keeps its place when a later step is undone and redone: here a
     * sticker scaled with its corner handle, the finger let go outside it, which is a step of its
     * own, undone and redone with the sticker's size.
     */
    @Test
    public void aMovedTextKeepsItsPlaceThroughALaterCornerScaleUndoneAndRedone() throws Exception {
        EditorActivity editor = openWith(picture("text_bg.jpg"));
        float[] at = addText(editor);
        canvasDrag(editor, at[0], at[1], 30, 20);
        float x = editor.stickers.get(0).getCenterx(), y = editor.stickers.get(0).getCentery();
        editor.addLocalSticker(EditorActivityTest.stickerFile());
        idle(300);
        canvasFrame(editor);
        float width = editor.stickers.get(1).getWidth();
        int steps = editor.history.size();

        // The corner handle dragged out along the sticker's diagonal, 3° off it: the sticker grows
        // half again, unturned (the handle snaps turns under 5°), and the finger ends just outside it.
        Rect corner = new Rect(editor.surfaceView.getImageTransformPanel().moveHandle.getBounds());
        PointF mid = editor.surfaceView.getImageTransformPanel().getCenter();
        float vx = corner.centerX() - mid.x, vy = corner.centerY() - mid.y;
        double turn = Math.toRadians(3);
        canvasDrag(editor, corner.centerX(), corner.centerY(),
                (float) (1.5 * (vx * Math.cos(turn) - vy * Math.sin(turn))) - vx,
                (float) (1.5 * (vx * Math.sin(turn) + vy * Math.cos(turn))) - vy);
        idle(100);
        assertEquals(steps + 1, editor.history.size());
        assertEquals(width * 1.5f, editor.stickers.get(1).getWidth(), 2);

        float[] widths = {width, width * 1.5f};
        int[] buttons = {R.id.hisbackiv, R.id.hisgoiv};
        for (int i = 0; i < 2; i++) {
            EditorActivityTest.tapThroughWindow(editor, editor.findViewById(buttons[i]));
            assertEquals(widths[i], editor.stickers.get(1).getWidth(), 2);
            assertEquals(x, editor.stickers.get(0).getCenterx(), 1);
            assertEquals(y, editor.stickers.get(0).getCentery(), 1);
            assertEquals(at[0] + 30, stickerCentre(editor)[0], 1);
            assertEquals(at[1] + 20, stickerCentre(editor)[1], 1);
        }
    }

    /**
     * Undone back to "just added", the text dragged again and that undone is where it was added.
     * Before that, pressed by a finger held still (a third of a second, the phone sending moves on
     * the spot) with Redo waiting: no step, the text where it was (0.2 px off the centre line, not
     * snapped onto it), Redo still waits.
     */
    @Test
    public void aStepAfterAnUndoIsUndoneToWhatTheUndoLeft() throws Exception {
        EditorActivity editor = openWith(picture("text_bg.jpg"));
        float[] at = addText(editor);
        float x = editor.stickers.get(0).getCenterx(), y = editor.stickers.get(0).getCentery();
        canvasDrag(editor, at[0], at[1], 150, 100);
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        int steps = editor.hisnum, size = editor.history.size();
        EditorActivityTest.touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_DOWN, at[0], at[1]);
        for (int i = 0; i < 10; i++) {
            idle(35);
            EditorActivityTest.touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_MOVE, at[0], at[1]);
        }
        EditorActivityTest.touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_UP, at[0], at[1]);
        idle(300);
        assertTrue(editor.hisgoiv.isClickable());
        assertEquals(steps, editor.hisnum);
        assertEquals(size, editor.history.size());
        assertEquals(at[0], stickerCentre(editor)[0], 0.01);
        assertEquals(at[1], stickerCentre(editor)[1], 0.01);
        canvasDrag(editor, at[0], at[1], -90, 60);
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));

        assertEquals(1, editor.stickers.size());
        assertEquals(x, editor.stickers.get(0).getCenterx(), 1);
        assertEquals(y, editor.stickers.get(0).getCentery(), 1);
        assertEquals(at[0], stickerCentre(editor)[0], 1);
        assertEquals(at[1], stickerCentre(editor)[1], 1);

        // Dragged again and undone while the text menu edits it: the menu closes, the text where it was, once on the preview and the timeline.
        canvasDrag(editor, at[0], at[1], -90, 60);
        EditTextMenuViewTest.tapSticker(editor);
        EditorActivityTest.tapThroughWindow(editor, editor.addStickerView.getEditll());
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals(View.GONE, editor.editTextMenuView.getVisibility());
        assertEquals(1, editor.surfaceView.getStickers().size());
        assertEquals(1, editor.myadjustbar.getListstickers().size());
        assertEquals(at[1], stickerCentre(editor)[1], 1);
    }

    /** A text's menu is wider than the screen: a finger swipes it left, stops, then lifts; the row settles. */
    static void swipeMenuLeft(EditorActivity editor) {
        swipeMenuLeft(editor, editor.addStickerView.getMenuSecond());
    }

    /** A finger swipes a menu row wider than the screen 600 px left, holds still long enough that it lifts without a fling; the row settles as its parent draws. */
    static void swipeMenuLeft(EditorActivity editor, View row) {
        EditorActivityTest.touchThroughWindow(editor, row, MotionEvent.ACTION_DOWN, 900, 50);
        for (int i = 1; i <= 20; i++) {
            idle(25);
            EditorActivityTest.touchThroughWindow(editor, row, i < 20 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 900 - 60 * Math.min(i, 10), 50);
        }
        idle(1000);
        for (int frame = 0; frame < 10; frame++) {
            EditorMusicTest.draw((View) row.getParent());
        }
    }

    /** A tile of an animation page, tapped by finger where it shows. */
    static void tapTile(EditorActivity editor, RecyclerView tiles, int position) {
        EditorActivityTest.tapThroughWindow(editor, tiles.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * The text menu's Animation page: the first enter tile gives the text that enter animation for
     * its own half second, in the engine too, as a step; the page opens again on it; undone, the
     * text has none. The text, moved, turned and scaled on the preview, keeps that through Edit's OK.
     */
    @Test
    public void anEnterTileOfTheTextMenuAnimatesTheTextAndIsUndone() throws Exception {
        EditorActivity editor = openWith(picture("anim_bg.jpg"));
        float[] at = addText(editor);
        Rect corner = new Rect(editor.surfaceView.getImageTransformPanel().moveHandle.getBounds());
        float vx = corner.centerX() - at[0], vy = corner.centerY() - at[1];
        double turn = Math.toRadians(30);
        canvasDrag(editor, corner.centerX(), corner.centerY(), (float) (1.5 * (vx * Math.cos(turn) - vy * Math.sin(turn))) - vx,
                (float) (1.5 * (vx * Math.sin(turn) + vy * Math.cos(turn))) - vy);
        canvasDrag(editor, at[0], at[1], 0, 277);
        float width = editor.stickers.get(0).getWidth();
        int steps = editor.hisnum;
        for (int open = 0; open < 2; open++) {
            EditTextMenuViewTest.tapSticker(editor);
            EditorActivityTest.tapThroughWindow(editor, editor.addStickerView.getEditll());
            EditorActivityTest.tapThroughWindow(editor, editor.editTextMenuView.tabAnim);
            if (open == 0) {
                tapTile(editor, editor.editTextMenuView.animView.recyclerViews[0], 1);
                ViSticker text = editor.stickers.get(0);
                assertEquals(100, text.getAnimalpos());
                assertEquals(500, text.getAnimaltime());
                assertTrue(!text.isAnimrepeat() && text.getAnimendpos() == -1);
                assertTrue(ShadowYjvideolib.getStickerJson().contains("\"animalpos\":100"));
                assertEquals(steps + 1, editor.hisnum);
            } else {
                // Its tile is marked, its time on the bar's enter point.
                EditTextAnimationView page = editor.editTextMenuView.animView;
                assertEquals(0, page.viewPager.getCurrentItem());
                View tile = page.recyclerViews[0].findViewHolderForAdapterPosition(1).itemView;
                assertEquals(View.VISIBLE, tile.findViewById(R.id.frameId).getVisibility());
                assertEquals(400, page.getTwoPointSeekBar().startTime);
            }
            EditorActivityTest.tapThroughWindow(editor, editor.editTextMenuView.okButton);
        }
        assertEquals(100, editor.stickers.get(0).getAnimalpos());
        // Edit's OK leaves the text as it was: its outline off, its width and place.
        assertTrue(!editor.stickers.get(0).getTextInfoBean().isHasStroke());
        assertEquals(at[0], stickerCentre(editor)[0], 1);
        assertEquals(at[1] + 277, stickerCentre(editor)[1], 1);
        assertEquals(width, editor.stickers.get(0).getWidth(), 1);
        assertEquals(-30, AppConfig.gson.fromJson(ShadowYjvideolib.getStickerJson(), ViSticker.class).getRotate(), 1);
        while (editor.hisnum > steps) {
            EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        }
        assertEquals(-1, editor.stickers.get(0).getAnimalpos());
        assertTrue(ShadowYjvideolib.getStickerJson().contains("\"animalpos\":-1"));
    }

    /** A new text's enter time, dragged on its Animation page before OK, is measured on the 3 s the text gets. */
    @Test
    public void anEnterTimeDraggedOnANewTextIsMeasuredOnItsLength() throws Exception {
        EditorActivity editor = openWith(picture("anim_bg.jpg"));
        new app.startup.StartupInitializer(RuntimeEnvironment.getApplication()).loadFonts();
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.menutext));
        editor.editTextMenuView.editText.setText("Hello");
        EditorActivityTest.tapThroughWindow(editor, editor.editTextMenuView.tabAnim);
        tapTile(editor, editor.editTextMenuView.animView.recyclerViews[0], 1);
        jalverix.photomusic.slideshow.basecontent.View.edit.TwoPointSeekBar bar = editor.editTextMenuView.animView.getTwoPointSeekBar();
        EditorMusicTest.draw(bar);
        // The start thumb carried a sixth of the bar to the right: half a second more.
        float x = bar.startThumbRect.centerX() - bar.thumbOffset;
        EditorActivityTest.touchThroughWindow(editor, bar, MotionEvent.ACTION_DOWN, x, bar.trackY);
        EditorActivityTest.touchThroughWindow(editor, bar, MotionEvent.ACTION_MOVE, x + bar.trackLength / 6, bar.trackY);
        EditorActivityTest.touchThroughWindow(editor, bar, MotionEvent.ACTION_UP, x + bar.trackLength / 6, bar.trackY);
        EditorActivityTest.tapThroughWindow(editor, editor.editTextMenuView.okButton);
        assertEquals(3000, editor.stickers.get(0).getStoptime() - editor.stickers.get(0).getStarttime());
        assertEquals(1000, editor.stickers.get(0).getAnimaltime(), 10);
    }

    /**
     * The sticker menu's Animation: a sticker's panel of enter, exit and emphasis pages; an emphasis
     * tile makes the sticker loop it, in the engine too, as a step; OK closes the panel. A text's
     * panel lists the text emphases.
     */
    @Test
    public void theMenusAnimationPanelGivesAStickerAnEmphasis() throws Exception {
        EditorActivity editor = openWith(picture("anim_bg.jpg"));
        editor.addLocalSticker(EditorActivityTest.stickerFile());
        idle(300);
        EditTextMenuViewTest.tapSticker(editor);
        int steps = editor.hisnum;
        EditorActivityTest.tapThroughWindow(editor, editor.addStickerView.getAnimll());

        app.music.ui.StickerPagerPanel panel = editor.animationView;
        View emphasis = panel.findViewById(R.id.stickerTabThird);
        EditorActivityTest.onScreen(panel.getSticker_animation_ok(), panel.getStick_anim_close(), panel.findViewById(R.id.stickerTabFirst), emphasis);
        assertEquals("Emphasis", ((android.widget.TextView) emphasis).getText().toString());
        EditorActivityTest.tapThroughWindow(editor, emphasis);
        androidx.viewpager.widget.ViewPager pager = panel.findViewById(R.id.stickerAnimationPager);
        assertEquals(2, pager.getCurrentItem());
        EditorMusicTest.draw(panel);
        RecyclerView tiles = (RecyclerView) pager.getChildAt(pager.getChildCount() - 1);
        tapTile(editor, tiles, 2);

        // The second emphasis, a bounce of one second, as the bar shows.
        ViSticker data = editor.stickers.get(0);
        assertEquals(1, data.getAnimalpos());
        assertTrue(data.isAnimrepeat());
        assertEquals(1000, data.getAnimaltime());
        assertEquals(1000, panel.getSeekBar().getProgress());
        assertTrue(ShadowYjvideolib.getStickerJson().contains("\"animalpos\":1,"));
        assertEquals(steps + 1, editor.hisnum);
        EditorActivityTest.tapThroughWindow(editor, panel.getSticker_animation_ok());
        assertEquals(View.GONE, panel.getVisibility());

        // A text's: the row of text emphases, on none; the first loops the text.
        addText(editor);
        sticker.item.TransformSticker text = editor.surfaceView.getStickers().get(1);
        float[] at = {text.width / 2, text.height / 2};
        text.buildMatrix().mapPoints(at);
        EditorActivityTest.touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_DOWN, at[0], at[1]);
        EditorActivityTest.touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_UP, at[0], at[1]);
        idle(400);
        swipeMenuLeft(editor, editor.addStickerView.getMenuSecond());
        EditorActivityTest.tapThroughWindow(editor, editor.addStickerView.getAnimll());
        RecyclerView row = editor.animationViewtext.findViewById(R.id.stickerAnimationList);
        assertEquals(View.GONE, row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.stickerAnimationItemSelect).getVisibility());
        tapTile(editor, row, 0);
        assertEquals(0, editor.stickers.get(1).getAnimalpos());
        assertTrue(editor.stickers.get(1).isAnimrepeat());
        assertEquals(2000, editor.stickers.get(1).getAnimaltime());
    }

    /**
     * The text menu's Copy, reached by a finger swiping the row: the text twice on the preview,
     * the timeline and in the engine, one step that undo takes back; two copies, two steps.
     */
    @Test
    public void copyInTheMenuAddsACopyOfTheTextThatUndoTakesAway() throws Exception {
        EditorActivity editor = openWith(picture("copy_bg.jpg"));
        float[] at = addText(editor);
        int[] canvas = new int[2];
        editor.surfaceView.getLocationInWindow(canvas);
        int steps = editor.hisnum;
        for (int copy = 1; copy <= 2; copy++) {
            EditorActivityTest.tapThroughWindow(editor, canvas[0] + at[0], canvas[1] + at[1]);
            // Copy is past the screen's right edge.
            swipeMenuLeft(editor);
            EditorActivityTest.tapThroughWindow(editor, editor.addStickerView.getCopylll());
        }
        EditorActivityTest.tapThroughWindow(editor, canvas[0] + at[0], canvas[1] + at[1]);

        assertEquals(3, editor.stickers.size());
        assertEquals("Hello", editor.stickers.get(2).getTextInfoBean().getNormalText());
        assertEquals(3, editor.surfaceView.getStickers().size());
        assertEquals(3, editor.myadjustbar.getListstickers().size());
        assertEquals(3, EditorMusicTest.told().getStickerlist().size());
        assertEquals(steps + 2, editor.hisnum);
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals(1, editor.stickers.size());
        assertEquals(1, editor.surfaceView.getStickers().size());
        assertEquals(1, EditorMusicTest.told().getStickerlist().size());
    }

    /**
     * A two-line text styled by finger on the text menu's Color page (a background colour, a
     * shadow colour, right alignment, a larger Size) has that style in the project and the engine;
     * Edit opens it aligned right with those colours chosen and their bars free; scaled on the
     * preview since, Edit's OK keeps its size.
     */
    @Test
    public void aTextsStyleComesBackInEditAndEditsOkKeepsItsSize() throws Exception {
        EditorActivity editor = openWith(picture("style_bg.jpg"));
        new app.startup.StartupInitializer(RuntimeEnvironment.getApplication()).loadFonts();
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.menutext));
        editor.editTextMenuView.editText.setText("Hello\nthere");
        EditorActivityTest.tapThroughWindow(editor, editor.editTextMenuView.tabColor);
        mobi.alriro.textsticker.newText.view.AddTextColorView page = editor.editTextMenuView.colorView;
        EditorActivityTest.tapThroughWindow(editor, page.gradientTab);
        tapTile(editor, page.topColorList, 4);
        EditorActivityTest.tapThroughWindow(editor, page.adjustTab);
        tapTile(editor, page.adjustView.colorRecycler, 6);
        EditorActivityTest.tapThroughWindow(editor, page.alphaTab);
        EditorActivityTest.tapThroughWindow(editor, page.adjustView.alignRightRadio);
        // The Size bar is further down the page: the page pushed up, then the bar's thumb carried right.
        View scroll = page.adjustView.getChildAt(0);
        android.widget.SeekBar size = page.adjustView.strokeSeekBar.seekBar;
        Rect thumb = new Rect(size.getThumb().getBounds());
        for (int i = 0; i <= 21; i++) {
            idle(30);
            int action = i % 11 == 0 ? MotionEvent.ACTION_DOWN : i % 11 == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            if (i < 11) EditorActivityTest.touchThroughWindow(editor, scroll, action, 500, 300 - 40 * i);
            else EditorActivityTest.touchThroughWindow(editor, size, action, thumb.centerX() + 30 * (i - 11), thumb.centerY());
        }
        EditorActivityTest.tapThroughWindow(editor, editor.editTextMenuView.okButton);
        for (ViSticker text : new ViSticker[]{editor.stickers.get(0), AppConfig.gson.fromJson(ShadowYjvideolib.getStickerJson(), ViSticker.class)}) {
            assertEquals(4, text.getTextInfoBean().getBg_color_index());
            assertEquals(6, text.getTextInfoBean().getShadowColorIndex());
            assertEquals(1, text.getTextInfoBean().getGravityType());
            assertTrue(text.getTextInfoBean().textSize > 100);
        }
        canvasFrame(editor);
        float[] at = stickerCentre(editor);
        Rect corner = new Rect(editor.surfaceView.getImageTransformPanel().moveHandle.getBounds());
        canvasDrag(editor, corner.centerX(), corner.centerY(), (corner.centerX() - at[0]) / 2, (corner.centerY() - at[1]) / 2);
        float width = editor.stickers.get(0).getWidth();

        EditTextMenuViewTest.tapSticker(editor);
        EditorActivityTest.tapThroughWindow(editor, editor.addStickerView.getEditll());
        page = editor.editTextMenuView.colorView;
        assertEquals(android.view.Gravity.RIGHT | android.view.Gravity.CENTER_VERTICAL, editor.addTextView.getCurrentSelSticker().getGravity());
        assertTrue(page.adjustView.alignRightRadio.isChecked());
        EditorActivityTest.tapThroughWindow(editor, editor.editTextMenuView.tabColor);
        EditorActivityTest.tapThroughWindow(editor, page.gradientTab);
        assertTrue(page.gradientColors.get(4).selected && page.seekBar.overlayLayout.getVisibility() == View.GONE);
        EditorActivityTest.tapThroughWindow(editor, page.adjustTab);
        assertTrue(page.adjustView.colorItems.get(6).selected && page.adjustView.alphaSeekBar.overlayLayout.getVisibility() == View.GONE);
        EditorActivityTest.tapThroughWindow(editor, editor.editTextMenuView.okButton);
        assertEquals(width, editor.stickers.get(0).getWidth(), width / 100);
    }

    /** A text's words cleared in Edit, then OK: the text is deleted, one step, which undo brings back. */
    @Test
    public void aTextEmptiedInEditIsDeletedAndUndoBringsItBack() throws Exception {
        EditorActivity editor = openWith(picture("empty_bg.jpg"));
        addText(editor);
        int steps = editor.hisnum;
        EditTextMenuViewTest.tapSticker(editor);
        EditorActivityTest.tapThroughWindow(editor, editor.addStickerView.getEditll());
        editor.editTextMenuView.editText.setText("");
        EditorActivityTest.tapThroughWindow(editor, editor.editTextMenuView.okButton);
        assertEquals(0, editor.stickers.size());
        assertEquals(0, editor.surfaceView.getStickers().size());
        assertEquals(0, editor.myadjustbar.getListstickers().size());
        assertEquals(steps + 1, editor.hisnum);
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals("Hello", editor.stickers.get(0).getTextInfoBean().getNormalText());
        assertEquals(1, editor.surfaceView.getStickers().size());
        assertEquals(1, editor.myadjustbar.getListstickers().size());
        assertEquals(1, EditorMusicTest.told().getStickerlist().size());
    }

    /**
     * A sticker long-pressed on its track, the track kept: carried left from the start it moves
     * nothing and makes no step; carried 1 s right its times move, in the engine too, as one
     * sticker step that undo and redo take back and forth.
     */
    @Test
    public void aStickerLongPressedOnItsTrackIsCarriedAlongAsOneStep() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        editor.addLocalSticker(EditorActivityTest.stickerFile());
        idle(300);
        EditTextMenuViewTest.tapSticker(editor);
        // Key frames at the playhead and 2 s on: they go along with it.
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.keyframeiv));
        editor.myadjustbar.setShowtime(2000);
        EditorActivityTest.frame(editor);
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.keyframeiv));
        int start = editor.stickers.get(0).getStarttime(), steps = editor.hisnum;
        for (int way = -1; way <= 1; way += 2) {
            EditorActivityTest.frame(editor);
            android.graphics.RectF bar = new android.graphics.RectF(editor.myadjustbar.getListstickers().get(0).getBounds());
            EditorActivityTest.touchThroughWindow(editor, editor.myadjustbar, MotionEvent.ACTION_DOWN, bar.centerX(), bar.centerY());
            idle(700);
            for (int i = 1; i <= 11; i++) {
                EditorActivityTest.frame(editor);
                // The timeline tells a press from a tap by the wall clock.
                Thread.sleep(i == 11 ? 250 : 0);
                EditorActivityTest.touchThroughWindow(editor, editor.myadjustbar, i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                        bar.centerX() + way * app.timeline.adjust.AdjustPicItem.pixelsPerSecond * Math.min(i, 10) / 10, bar.centerY());
            }
            idle(500);
            assertEquals(way < 0 ? steps : steps + 1, editor.hisnum);
        }
        int[] buttons = {0, R.id.hisbackiv, R.id.hisgoiv};
        for (int i = 0; i < 3; i++) {
            if (buttons[i] != 0) {
                EditorActivityTest.tapThroughWindow(editor, editor.findViewById(buttons[i]));
            }
            assertEquals(i == 1 ? start : start + 1000, editor.stickers.get(0).getStarttime(), 250);
            assertEquals(editor.stickers.get(0).getStarttime(), EditorMusicTest.told().getStickerlist().get(0).getStarttime());
            assertEquals(editor.stickers.get(0).getStarttime() + 2000, EditorMusicTest.told().getStickerlist().get(0).getKeyframes()[1][0], 1);
        }
        // Undone, a finger's tap on the sticker on the preview between its key frames adds none
        // and no step, and Redo still waits.
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        editor.myadjustbar.setShowtime(start + 1000);
        EditorActivityTest.canvasFrame(editor);
        float[] at = EditorActivityTest.stickerCentre(editor);
        EditorActivityTest.touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_DOWN, at[0], at[1]);
        EditorActivityTest.touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_UP, at[0], at[1]);
        idle(500);
        assertEquals(2, editor.stickers.get(0).getKeyFrameInfos().size());
        assertEquals(steps, editor.hisnum);
        assertEquals(steps + 1, editor.history.size());
        // Turned 8° there by its corner handle (a key frame and a step), then half a second in,
        // where it shows turned 4° between its key frames, a finger held still on its corner handle
        // (moves on the spot) turns it nothing (not onto 0°) and adds no key frame and no step.
        EditorActivityTest.canvasFrame(editor);
        Rect corner = new Rect(editor.surfaceView.getImageTransformPanel().moveHandle.getBounds());
        float vx = corner.centerX() - at[0], vy = corner.centerY() - at[1];
        double turn = Math.toRadians(8);
        EditorActivityTest.canvasDrag(editor, corner.centerX(), corner.centerY(),
                (float) (vx * Math.cos(turn) - vy * Math.sin(turn)) - vx, (float) (vx * Math.sin(turn) + vy * Math.cos(turn)) - vy);
        editor.myadjustbar.setShowtime(start + 500);
        EditorActivityTest.frame(editor);
        idle(100);
        EditorActivityTest.canvasFrame(editor);
        corner = new Rect(editor.surfaceView.getImageTransformPanel().moveHandle.getBounds());
        EditorActivityTest.canvasDrag(editor, corner.centerX(), corner.centerY(), 0, 0);
        assertEquals(3, editor.stickers.get(0).getKeyFrameInfos().size());
        assertEquals(steps + 1, editor.hisnum);
        // Undone, nor does the first picture's end handle carried out and back to its place in one
        // touch: no step, and Redo still waits.
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        editor.myadjustbar.setShowtime(start + 1000);
        EditorActivityTest.selectAfterPlayhead(editor);
        Rect end = new Rect(editor.myadjustbar.muteIcon.getBounds());
        for (int i = 0; i <= 21; i++) {
            EditorActivityTest.touch(editor, i == 0 ? MotionEvent.ACTION_DOWN : i == 21 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    end.centerX() + 4 * AppConfig.density * (10 - Math.abs(10 - Math.min(i, 20))), end.centerY());
        }
        idle(500);
        assertEquals(3999, editor.datas.get(0).getStoptime());
        assertEquals(steps, editor.hisnum);
        assertTrue(editor.hisgoiv.isClickable());
    }

    /**
     * Two fingers on a picture sticker turned 40° clockwise: it turns with them while they move; let
     * go, the turn is one step in the project, the engine and the draft (their angles count
     * anticlockwise), that undo takes back and redo puts back.
     */
    @Test
    public void twoFingersTurnAPictureStickerAsOneStep() throws Exception {
        EditorActivity editor = openWith(picture("turn_bg.jpg"));
        editor.addLocalSticker(EditorActivityTest.stickerFile());
        idle(300);
        canvasFrame(editor);
        float[] at = stickerCentre(editor);
        float r = editor.surfaceView.getStickers().get(0).width / 4f;
        java.util.function.DoubleSupplier shown = () -> {
            float[] values = new float[9];
            editor.surfaceView.getStickers().get(0).buildMatrix().getValues(values);
            return Math.toDegrees(Math.atan2(values[3], values[0]));
        };
        int steps = editor.hisnum, second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        EditorActivityTest.touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_DOWN,
                at[0] - r * (float) Math.cos(Math.toRadians(30)), at[1] - r * (float) Math.sin(Math.toRadians(30)));
        EditorActivityTest.twoFingers(editor, MotionEvent.ACTION_POINTER_DOWN | second, at[0], at[1], r, 30);
        for (int i = 1; i <= 10; i++) {
            EditorActivityTest.twoFingers(editor, MotionEvent.ACTION_MOVE, at[0], at[1], r, 30 + 4 * i);
            if (i == 5) {
                assertEquals(20, shown.getAsDouble(), 1);
            }
        }
        EditorActivityTest.twoFingers(editor, MotionEvent.ACTION_POINTER_UP | second, at[0], at[1], r, 70);
        EditorActivityTest.touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_UP,
                at[0] - r * (float) Math.cos(Math.toRadians(70)), at[1] - r * (float) Math.sin(Math.toRadians(70)));
        idle(300);
        int[] buttons = {0, R.id.hisbackiv, R.id.hisgoiv};
        for (int i = 0; i < 3; i++) {
            if (buttons[i] != 0) {
                EditorActivityTest.tapThroughWindow(editor, editor.findViewById(buttons[i]));
            }
            float angle = i == 1 ? 0 : -40;
            assertEquals(i == 1 ? steps : steps + 1, editor.hisnum);
            assertEquals(-angle, shown.getAsDouble(), 1);
            assertEquals(angle, editor.stickers.get(0).getRotate(), 1);
            assertEquals(angle, AppConfig.gson.fromJson(ShadowYjvideolib.getStickerJson(), ViSticker.class).getRotate(), 1);
            assertEquals(angle, AppConfig.gson.fromJson(HistoryStore.loadHistory().get(0).getSticker(), ViSticker[].class)[0].getRotate(), 1);
        }
    }

    /** A zip of the pack's pictures 1.png..4.png, as the material server holds it. */
    private static byte[] packZip() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (int i = 1; i <= 4; i++) {
                zip.putNextEntry(new java.util.zip.ZipEntry(i + ".png"));
                Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.GREEN);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The panel's shop: it lists the cached packs; a pack opens in the sticker list, is fetched
     * from the material server, added, and "use" turns the panel to its page, whose stickers are
     * added to the video.
     */
    @Test
    public void aPackFromThePanelsShopIsFetchedAddedAndUsed() throws Exception {
        final byte[] zip = packZip();
        try (AutoCloseable served = EditorActivityTest.serveMaterials("/sticker_2/sticker_resource/pack_cats.zip", zip)) {
            EditorActivity editor = openWith(picture("sticker_bg.jpg"));
            StickerPanelView panel = openPanel(editor);
            panel.shopAnimation.performClick();
            assertEquals(View.VISIBLE, panel.containerFrame.getVisibility());
            idle(100);
            EditorActivityTest.onScreen(panel.stickerList.recyclerView.getChildAt(0));
            cell(panel.stickerList.recyclerView, 0).performClick();
            Intent toList = shadowOf(editor).getNextStartedActivity();
            assertEquals("pack_cats", toList.getStringExtra("sticke_name"));

            jalverix.photomusic.slideshow.basecontent.shopping.StickerListActivity list =
                    Robolectric.buildActivity(jalverix.photomusic.slideshow.basecontent.shopping.StickerListActivity.class, toList).setup().get();
            idle(300);
            app.giphy.DownloadButtonView buttons = list.bannerHolders.get(0);
            waitFor(() -> buttons.getVisibility() == View.VISIBLE);
            assertTrue(new File(AppConfig.sdCardPath + AppConfig.stickerDirPath + "pack_cats/4.png").exists());
            assertEquals(list.getString(R.string.addFreeText), buttons.getmBtnName().getText().toString());

            buttons.getmBt().performClick();
            idle(1100);
            assertTrue(list.unlockPending);
            buttons.getmBt().performClick();
            assertTrue(list.isFinishing());

            // The panel lists the pack after the app's own pages and turns to it.
            assertEquals(3, panel.tabLayout.getTabCount());
            assertEquals("Cats", panel.tabLayout.tabViews.get(2).getText().toString());
            assertEquals(2, panel.viewPager.getCurrentItem());
            idle(300);
            RecyclerView grid = panel.pagerAdapter.getItemView(2).recycler;
            assertEquals(4, grid.getAdapter().getItemCount());
            cell(grid, 3).performClick();
            idle(300);
            assertTrue(editor.stickers.get(0).getUrilist().get(0).getUri().endsWith("stickers/pack_cats/4.png"));
        }
    }
}
