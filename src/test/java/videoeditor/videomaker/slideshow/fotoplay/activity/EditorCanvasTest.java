package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import app.giphy.ScaleChooserView;
import app.music.ui.BackgroundPanel;
import app.res2.ViewIds;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.basecontent.View.SuckColorView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import videoeditor.videomaker.slideshow.fotoplay.R;

/** The editor's canvas (background of a picture, the video's ratio) and watermark entries. */
@RunWith(RobolectricTestRunner.class)
public class EditorCanvasTest {

    final String appFolder = AppConfig.sdCardPath;

    @Before
    public void newProcess() throws Exception {
        // Each test is a new process start: the app's folder and the shared links follow this
        // run's shared storage.
        AppConfig.sdCardPath = Environment.getExternalStorageDirectory().getPath();
        new EditorExportTest().newProcess();
    }

    @After
    public void squareAgain() {
        ScaleChooserView.setSelpos(0);
        // The pictures saved here are in this run's folder: later runs load their own.
        AppConfig.sdCardPath = appFolder;
        app.cache.StringCache.clearAll();
        app.cache.SimpleStringCache.clear();
    }

    static void tap(RecyclerView list, int position) {
        EditorActivityTest.idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        EditorActivityTest.idle(100);
    }

    @Test
    public void colourBlurAndPatternBecomeThePicturesBackground() throws Exception {
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"));
        editor.findViewById(R.id.menu_canvas).performClick();
        BackgroundPanel panel = editor.bcview;
        ViData picture = editor.datas.get(0);

        tap(panel.color_horizontalrecyclerview, 7);
        assertEquals(7, picture.getBgpos());
        assertEquals(0xed5c61, picture.getBackcolor());
        assertEquals(0xed5c61, EditorMusicTest.told().getDatalist().get(0).getBackcolor());

        panel.roundViews[2].performClick();
        assertEquals(2, picture.getBlur());
        assertEquals(-1, picture.getBgpos());
        assertFalse(panel.getAdapter().selectedIndex == 7);

        tap(panel.listpicture, 1);
        assertEquals(1, picture.getBgimgpos());
        assertEquals(-1, picture.getBlur());
        assertEquals("background/pattern1_2.png", EditorMusicTest.told().getDatalist().get(0).getBackfilename());
        assertEquals(3, editor.history.size());

        // On the Background tab, the page's own OK closes the panel, as the panel's OK does.
        EditorMusicTest.draw(editor.editBgAndScaleView);
        EditorActivityTest.tapThroughWindow(editor, editor.editBgAndScaleView.getBg_top_tab().tabViews.get(1));
        EditorMusicTest.draw(editor.editBgAndScaleView);
        EditorActivityTest.tapThroughWindow(editor, panel.getSureiv());
        assertEquals(View.GONE, editor.editBgAndScaleView.getVisibility());
    }

    @Test
    public void theUsersOwnPictureGoesBehindAPictureThenEveryPictureAndIsTakenAway() throws Exception {
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"), EditorActivityTest.picture("b.jpg"));
        editor.findViewById(R.id.menu_canvas).performClick();
        editor.bcview.getBg_add_pic().performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());

        Uri own = Uri.fromFile(new File(EditorActivityTest.picture("own.jpg")));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(own));
        ViData first = editor.datas.get(0);
        for (int i = 0; i < 300 && !first.isUserPicBg(); i++) {
            Thread.sleep(10);
            EditorActivityTest.idle(10);
        }
        assertTrue(new File(first.getBackfilename()).exists());
        assertEquals(first.getBackfilename(), editor.bcview.filePath);
        assertEquals(first.getBackfilename(), EditorMusicTest.told().getDatalist().get(0).getBackfilename());

        editor.editBgAndScaleView.getApply_all_bg().performClick();
        assertEquals(first.getBackfilename(), EditorMusicTest.told().getDatalist().get(1).getBackfilename());

        editor.bcview.getBg_del_pic().performClick();
        assertFalse(first.isUserPicBg());
        assertEquals(2, first.getBlur());
        assertEquals(View.GONE, editor.bcview.getBg_del_pic().getVisibility());
    }

    @Test
    public void aWideRatioShapesThePreviewAndTheExport() throws Exception {
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"));
        editor.findViewById(R.id.menu_canvas).performClick();
        // The panel covers the main menu; its tabs' buttons and the scale page's controls show.
        ScaleChooserView scale = editor.editPicScaleView;
        assertNotNull(editor.editBgAndScaleView.getChildAt(0).getBackground());
        EditorActivityTest.onScreen(editor.editBgAndScaleView.getBg_suretv(), editor.editBgAndScaleView.getApply_all_bg(),
                scale.ratioIcons[3], scale.fillButton, scale.fitButton, scale.getScaleSeekbar());

        // The fourth ratio is 16:9.
        editor.editPicScaleView.ratioIcons[3].performClick();
        VideoInfo told = EditorMusicTest.told();
        assertEquals(16 / 9f, (float) told.getWidth() / told.getHeight(), 0.01f);
        assertEquals(1, editor.history.size());
        // Undone, the square is back in the project, the engine, the chooser and the draft; redone, 16:9 again.
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals(EditorMusicTest.told().getWidth(), EditorMusicTest.told().getHeight());
        assertEquals(editor.info.getWidth(), editor.info.getHeight());
        assertEquals(0, app.util3.HistoryStore.loadHistory().get(0).getScale());
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisgoiv));
        assertEquals(3, app.util3.HistoryStore.loadHistory().get(0).getScale());
        assertEquals(told.getWidth(), editor.info.getWidth());
        assertEquals(told.getHeight(), EditorMusicTest.told().getHeight());
        // The scale page's own OK closes the panel.
        EditorActivityTest.tapThroughWindow(editor, scale.getSureiv());
        assertEquals(View.GONE, editor.editBgAndScaleView.getVisibility());

        editor.findViewById(R.id.savebt).performClick();
        editor.exportSizeView.findViewById(ViewIds.export720).performClick();
        editor.exportSizeView.findViewById(ViewIds.exportButton).performClick();
        told = EditorMusicTest.told();
        assertEquals(1280, told.getWidth());
        assertEquals(720, told.getHeight());
        // Left and reopened from home's drafts, the project, the engine and the chooser are 16:9 again.
        editor.findViewById(R.id.backbt).performClick();
        EditorActivityTest.idle(1000);
        ShowActivity home = org.robolectric.Robolectric.buildActivity(ShowActivity.class).setup().get();
        DraftsTest.row(home.draft_recycler, 1).performClick();
        EditorActivityTest.idle(200);
        EditorActivity opened = EditorActivityTest.shown(shadowOf(home).getNextStartedActivity());
        assertEquals(16 / 9f, (float) opened.info.getWidth() / opened.info.getHeight(), 0.01f);
        assertEquals(opened.info.getHeight(), EditorMusicTest.told().getHeight());
        assertEquals(opened.info.getWidth(), EditorMusicTest.told().getWidth());
        assertEquals(3, ScaleChooserView.selectedPos);
    }

    @Test
    public void aStyleIsChosenAndRemovalWaitsForTheSubscription() throws Exception {
        EditorActivity editor = EditorActivityTest.openWith(EditorActivityTest.picture("a.jpg"));
        // A new editor shows the default style with its picture, and the panel marks it.
        assertEquals(1, editor.watermarkshow.getSelpos());
        assertTrue(editor.watermarkshow.getDrawable().getIntrinsicWidth() > 0);
        View entry = editor.findViewById(R.id.menu_watermark);
        EditorStickersTest.swipeMenuLeft(editor, (View) entry.getParent());
        EditorActivityTest.tapThroughWindow(editor, entry);
        RecyclerView styles = editor.markChooseView.list;
        assertEquals(1, editor.markChooseView.getAdapter().selectedPos);

        EditorActivityTest.tapThroughWindow(editor, styles.findViewHolderForAdapterPosition(3).itemView);
        assertEquals(3, editor.watermarkshow.getSelpos());
        assertEquals(3, editor.markChooseView.getAdapter().selectedPos);
        // The style's picture shows on the preview and in its cell.
        assertTrue(editor.watermarkshow.getDrawable().getIntrinsicWidth() > 0);
        assertTrue(((app.ui.watermark.WatermarkAdapter.WatermarkHolder) styles.findViewHolderForAdapterPosition(3)).preview.getDrawable().getIntrinsicWidth() > 0);

        // Unpaid: no removal; the offer of PRO or an ad shows instead.
        EditorActivityTest.tapThroughWindow(editor, styles.findViewHolderForAdapterPosition(0).itemView);
        assertFalse(editor.isremovewatermark);
        assertEquals(View.VISIBLE, editor.watermarkshow.getVisibility());
        assertEquals(View.VISIBLE, editor.unLockProAdCard.getProiv().getVisibility());
        assertEquals(View.VISIBLE, editor.unLockProAdCard.getSave().getVisibility());
        assertEquals(0, editor.history.size());

        // A subscriber removes it, and the removal is a history step.
        editor.getSharedPreferences("subscription", Context.MODE_PRIVATE).edit().putString("local_key", "token").commit();
        tap(styles, 0);
        assertTrue(editor.isremovewatermark);
        assertEquals(View.GONE, editor.watermarkshow.getVisibility());
        assertEquals(0, editor.markChooseView.getAdapter().selectedPos);
        assertEquals(1, editor.history.size());
        EditorActivityTest.idle(600);
        assertNull(editor.unLockProAdCard);
        // Undone, the style shows again and the panel marks it; redone, it goes again.
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals(View.VISIBLE, editor.watermarkshow.getVisibility());
        assertEquals(3, editor.markChooseView.getAdapter().selectedPos);
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisgoiv));
        assertEquals(View.GONE, editor.watermarkshow.getVisibility());
        // Left without Back (as by Home), the draft opens from the drafts with its picture.
        Intent draft = new Intent(editor, EditorActivity.class).putExtra("edithisList", 0);
        assertEquals(1, EditorActivityTest.shown(draft).datas.size());

        // The draft opens without it while the subscription stands; unpaid, with the last chosen style.
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.backbt));
        EditorActivityTest.idle(1000);
        assertTrue(EditorActivityTest.shown(draft).isremovewatermark);
        // A new project too opens without it.
        assertEquals(View.GONE, EditorActivityTest.openWith(EditorActivityTest.picture("b.jpg")).watermarkshow.getVisibility());
        editor.getSharedPreferences("subscription", Context.MODE_PRIVATE).edit().clear().commit();
        EditorActivity unpaid = EditorActivityTest.shown(draft);
        assertFalse(unpaid.isremovewatermark);
        assertEquals(3, unpaid.watermarkshow.getSelpos());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture's pixels are decoded
    public void theDropperPicksTheColourOfThePictureUnderItAsItsBackground() throws Exception {
        File file = new File(EditorActivityTest.picture("halves.png"));
        Bitmap halves = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(halves);
        canvas.drawColor(Color.RED);
        canvas.clipRect(20, 0, 40, 30);
        canvas.drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditorActivity editor = EditorClipTest.openWithClip(file.getPath());
        // Mirrored and turned a quarter turn clockwise on its Edit page, and let go by a second tap
        // on the timeline, the picture shows blue above, red below.
        EditorPicturesTest.editPage(editor);
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getMirrorll());
        EditorActivityTest.tapThroughWindow(editor, editor.editPicSelfView.getRoatell());
        EditorActivityTest.selectAfterPlayhead(editor);
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.menu_canvas));
        EditorMusicTest.draw(editor.editBgAndScaleView);
        EditorActivityTest.tapThroughWindow(editor, editor.editBgAndScaleView.getBg_top_tab().tabViews.get(1));
        EditorMusicTest.draw(editor.editBgAndScaleView);
        // The Pick colour icon is at the page's foot: a finger scrolls the page up to it and taps it.
        for (int i = 0; i <= 10; i++) {
            EditorActivityTest.idle(25);
            EditorActivityTest.touchThroughWindow(editor, editor.bcview, i == 0 ? MotionEvent.ACTION_DOWN : i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 540, 500 - 80 * Math.min(i, 9));
        }
        EditorActivityTest.tapThroughWindow(editor, editor.bcview.getSuck_color());
        SuckColorView dropper = editor.findViewById(R.id.suckview);
        assertEquals(View.VISIBLE, dropper.getVisibility());

        // The picture's 1080 x 810 show rect, turned, stands 810 x 1080 in the middle of the square
        // canvas: the dropper, dragged by a finger, rings its red lower half, keeps that colour with
        // its centre on the preview's last column when the finger goes past the edge, off the
        // picture, then rings its blue upper half.
        EditorActivityTest.touchThroughWindow(editor, dropper, MotionEvent.ACTION_DOWN, dropper.getWidth() / 2f, dropper.getHeight() / 2f);
        EditorActivityTest.touchThroughWindow(editor, editor.countrl, MotionEvent.ACTION_MOVE, 270, 800);
        assertEquals(270, dropper.getX() + dropper.getWidth() / 2f, 1);
        assertEquals(Color.RED, dropper.ringPaint.getColor());
        EditorActivityTest.touchThroughWindow(editor, editor.countrl, MotionEvent.ACTION_MOVE, 1300, 300);
        assertEquals(editor.countrl.getWidth() - 1, dropper.getX() + dropper.getWidth() / 2f, 1);
        assertEquals(Color.RED, dropper.ringPaint.getColor());
        EditorActivityTest.touchThroughWindow(editor, editor.countrl, MotionEvent.ACTION_MOVE, 270, 300);
        assertEquals(Color.BLUE, dropper.ringPaint.getColor());
        assertEquals(2, editor.history.size());
        // Let go, blue is the picture's background, in the engine too, as one step; undone, it goes.
        EditorActivityTest.touchThroughWindow(editor, editor.countrl, MotionEvent.ACTION_UP, 270, 300);
        EditorActivityTest.idle(100);
        ViData picture = editor.datas.get(0);
        assertEquals(0x0000ff, picture.getBackcolor());
        assertEquals(-1, picture.getBlur());
        assertEquals(0x0000ff, EditorMusicTest.told().getDatalist().get(0).getBackcolor());
        assertEquals(3, editor.history.size());
        EditorActivityTest.tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        assertEquals(0, editor.datas.get(0).getBackcolor());
        assertEquals(2, EditorMusicTest.told().getDatalist().get(0).getBlur());
        // Seeked 3.5 s into the clip with the dropper still showing, it reads the clip's frame there:
        // the first frame is yellow, the frames have turned green, and let go, green is the clip's background.
        ViData clip = editor.datas.get(1);
        Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.YELLOW);
        ShadowMediaMetadataRetriever.addFrame(clip.getLocaluri(), clip.getStartvideotime() * 1000L, frame);
        frame = frame.copy(Bitmap.Config.ARGB_8888, true);
        frame.eraseColor(Color.GREEN);
        ShadowMediaMetadataRetriever.addFrame(clip.getLocaluri(), (clip.getStartvideotime() + 3500) * 1000L, frame);
        editor.myadjustbar.setShowtime(clip.getStarttime() + 3500);
        EditorActivityTest.touchThroughWindow(editor, dropper, MotionEvent.ACTION_DOWN, dropper.getWidth() / 2f, dropper.getHeight() / 2f);
        EditorActivityTest.touchThroughWindow(editor, editor.countrl, MotionEvent.ACTION_UP, 540, 540);
        assertEquals(0x00ff00, clip.getBackcolor());
        // Leaving the page for Scale takes the dropper off the preview.
        EditorActivityTest.tapThroughWindow(editor, editor.editBgAndScaleView.getBg_top_tab().tabViews.get(0));
        assertEquals(View.GONE, dropper.getVisibility());
        // Back on the page, the panel's OK closes it, and the dropper goes with it.
        EditorActivityTest.tapThroughWindow(editor, editor.editBgAndScaleView.getBg_top_tab().tabViews.get(1));
        EditorActivityTest.tapThroughWindow(editor, editor.bcview.getSuck_color());
        assertEquals(View.VISIBLE, dropper.getVisibility());
        EditorActivityTest.tapThroughWindow(editor, editor.editBgAndScaleView.getBg_suretv());
        assertEquals(View.GONE, dropper.getVisibility());
    }
}
