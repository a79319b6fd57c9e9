package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velvovan.yjvideolib.ShadowYjvideolib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;

import app.cache.StringCache;
import app.download.FileDownloader;
import app.timeline.adjust.AdjustPicItem;
import app.util3.AppConfig;
import app.util3.BitmapFileCache;
import app.util3.HistoryStore;
import jalverix.photomusic.slideshow.basecontent.View.gallery.YJVideoView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * The editor's jobs, each from the way the program opens it: the gallery stores the chosen
 * pictures and starts the editor with a history tag (or the draft list starts it on a draft).
 */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    public static String picture(String name) throws Exception {
        File dir = new File(AppConfig.externalStoragePath, "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    public static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The preview surface appearing, as it does once the page is laid out. */
    static EditorActivity shown(Intent intent) {
        // A new project, as after the home screen's start: its draft folder, and the cache of the
        // pictures' copies in draft folders, hold nothing an earlier test left; no preview player
        // (the template editor's sets this static) has started.
        if (intent.hasExtra("hisTag")) {
            AppConfig.deleteDirectory(new File(BitmapFileCache.getHisInfoDir(), intent.getStringExtra("hisTag")));
            StringCache.clearAll();
            YJVideoView.playerStarted = false;
        }
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        TextureView texture = editor.findViewById(R.id.texture);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1080);
        idle(2000);
        // The pictures load on background threads: on a busy machine they may take longer.
        for (int i = 0; i < 100 && !editor.iscreate; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
            idle(100);
        }
        return editor;
    }

    /** What the gallery's "next" does: the chosen beans as JSON under "filepaths", then the editor. */
    public static EditorActivity openWith(String... paths) {
        ArrayList<GalleryInfoBean> beans = new ArrayList<>();
        for (String path : paths) {
            GalleryInfoBean bean = new GalleryInfoBean();
            bean.setPath(path);
            bean.setIsimg(true);
            beans.add(bean);
        }
        AppConfig.settingsStore.putString(GalleryActivity.localfile, AppConfig.gson.toJson(beans));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("hisTag", "1700000000000");
        return shown(intent);
    }

    /** One frame of the timeline, which lays out the items and their handles. */
    static void frame(EditorActivity editor) {
        editor.myadjustbar.draw(new Canvas(Bitmap.createBitmap(editor.myadjustbar.getWidth(), editor.myadjustbar.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void touch(EditorActivity editor, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        editor.myadjustbar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A finger's tap as the phone delivers it: down, then up 50 ms later, at (x, y) of the
     * activity's window, through the window's whole view tree.
     */
    public static void tapThroughWindow(Activity activity, float x, float y) {
        long down = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(50);
        activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    /** A finger's tap on the middle of the view where it shows in the window. */
    public static void tapThroughWindow(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tapThroughWindow(activity, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger's event at (x, y) of the view where it shows, through the activity's window. */
    public static void touchThroughWindow(Activity activity, View view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
    }

    static void drag(EditorActivity editor, float x, float y, float dx) {
        touch(editor, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(editor, MotionEvent.ACTION_MOVE, x + dx * i / 10, y);
        }
        touch(editor, MotionEvent.ACTION_UP, x + dx, y);
        idle(500);
    }

    static float itemsY() {
        return AdjustPicItem.topMargin + AdjustPicItem.itemHeight / 2f;
    }

    /**
     * Taps the picture 0.8 s after the playhead (20 dp), which selects it and opens the picture
     * menu; a tap near the boundary between two pictures would pick their transition instead.
     */
    static void selectAfterPlayhead(EditorActivity editor) {
        frame(editor);
        float x = editor.myadjustbar.getWidth() / 2f + 20 * AppConfig.density;
        touch(editor, MotionEvent.ACTION_DOWN, x, itemsY());
        touch(editor, MotionEvent.ACTION_UP, x, itemsY());
        idle(500);
        frame(editor);
    }

    /** Each view shows on the phone's screen at some size: not squeezed to nothing, not pushed off. */
    public static void onScreen(View... views) {
        idle(100);
        for (View view : views) {
            assertTrue(view.getGlobalVisibleRect(new Rect()));
        }
    }

    static String text(EditorActivity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    static int[] durations(EditorActivity editor) {
        ArrayList<AdjustPicItem> items = editor.myadjustbar.getList();
        int[] d = new int[items.size()];
        for (int i = 0; i < d.length; i++) d[i] = items.get(i).getDuration();
        return d;
    }

    @Test
    public void opensWithOneItemPerPictureAndTheirTotalTime() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));

        // Each picture lasts the default picture time, 3999 ms, laid 1 ms apart: 7999 ms in all.
        assertEquals(2, editor.datas.size());
        assertEquals("[3999, 3999]", java.util.Arrays.toString(durations(editor)));
        assertEquals(4000, (int) editor.myadjustbar.getList().get(1).getStartTime());
        assertEquals(7999, AppConfig.totalDuration);
        assertEquals("00:08", text(editor, R.id.timetv2));
        assertTrue(ShadowYjvideolib.getJson().contains("b.jpg"));
    }

    @Test
    public void playPauseAndSeekMoveTheTimeLabelAndTheTimeline() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        View play = editor.findViewById(R.id.playbt);

        play.performClick();
        assertTrue(ShadowYjvideolib.isPlaying());
        idle(1000);
        assertTrue(editor.myadjustbar.getShowtime() >= 1000);
        assertEquals("00:01", text(editor, R.id.timetv));

        play.performClick();
        assertFalse(ShadowYjvideolib.isPlaying());
        int paused = editor.myadjustbar.getShowtime();

        // Dragging the timeline to the left moves the time forward: 90 dp at 25 dp a second.
        drag(editor, editor.myadjustbar.getWidth() / 2f, itemsY(), -90 * AppConfig.density);
        assertTrue(editor.myadjustbar.getShowtime() > paused + 3000);
        assertEquals("00:04", text(editor, R.id.timetv));
    }

    @Test
    public void aFingerThroughTheWindowPlaysChoosesAPictureAndOpensAMenu() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        View play = editor.findViewById(R.id.playbt);
        tapThroughWindow(editor, play);
        assertTrue(ShadowYjvideolib.isPlaying());
        tapThroughWindow(editor, play);
        assertFalse(ShadowYjvideolib.isPlaying());

        // The picture after the playhead on the timeline: chosen, with its menu.
        frame(editor);
        int[] bar = new int[2];
        editor.myadjustbar.getLocationInWindow(bar);
        tapThroughWindow(editor, bar[0] + editor.myadjustbar.getWidth() / 2f + 20 * AppConfig.density, bar[1] + itemsY());
        assertNotNull(editor.myadjustbar.getselpic());
        assertEquals(View.VISIBLE, editor.editPicSelfView.getVisibility());

        // Its back arrow, then the main menu's frame entry; 2 s after the first touch the root
        // has closed the find-more guide.
        tapThroughWindow(editor, editor.editPicSelfView.getBackiv());
        assertEquals(null, editor.myadjustbar.getselpic());
        idle(2000);
        assertFalse(AppConfig.settingsStore.getBoolean(AppConfig.findMoreKey, true));
        tapThroughWindow(editor, editor.findViewById(R.id.menu_frame));
        assertEquals(View.VISIBLE, editor.editFrameView.getVisibility());
        assertEquals(4, editor.myadjustbar.getSelmenu());
    }

    @Test
    public void splitCopyDeleteAndADurationDragEditTheSelectedPicture() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        selectAfterPlayhead(editor);
        assertNotNull(editor.myadjustbar.getselpic());
        assertEquals(View.VISIBLE, editor.editPicSelfView.getVisibility());

        editor.myadjustbar.setShowtime(2000);
        editor.editPicSelfView.getSplitll().performClick();
        assertEquals("[2000, 1999, 3999]", java.util.Arrays.toString(durations(editor)));

        editor.editPicSelfView.getCopyll().performClick();
        assertEquals("[2000, 2000, 1999, 3999]", java.util.Arrays.toString(durations(editor)));
        // The preview holds a picture to move for each of the project's: the copy, and not the deleted one.
        assertEquals(4, editor.surfaceView.getDiyStickers().size());

        editor.editPicSelfView.getDelll().performClick();
        assertEquals("[2000, 1999, 3999]", java.util.Arrays.toString(durations(editor)));
        assertEquals(3, editor.datas.size());
        assertEquals(3, editor.surfaceView.getDiyStickers().size());

        // Dragging the selected picture's right handle 40 dp (1.6 s) to the right lengthens it as much.
        selectAfterPlayhead(editor);
        Rect handle = editor.myadjustbar.muteIcon.getBounds();
        int before = editor.myadjustbar.getselpic().getDuration();
        drag(editor, handle.centerX(), handle.centerY(), 40 * AppConfig.density);
        assertEquals(before + 1600, editor.myadjustbar.getselpic().getDuration());
        assertEquals(9600, AppConfig.totalDuration);
        // Out 4 dp and back in one touch, a second from the playhead, it keeps that length.
        editor.myadjustbar.setShowtime((int) editor.myadjustbar.getselpic().getStopTime() - 1000);
        frame(editor);
        float x = handle.centerX(), y = handle.centerY();
        touch(editor, MotionEvent.ACTION_DOWN, x, y);
        touch(editor, MotionEvent.ACTION_MOVE, x + 4 * AppConfig.density, y);
        touch(editor, MotionEvent.ACTION_MOVE, x, y);
        touch(editor, MotionEvent.ACTION_UP, x, y);
        idle(500);
        assertEquals(before + 1600, editor.myadjustbar.getselpic().getDuration());
    }

    @Test
    public void aLongPressDragReordersThePictures() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"), picture("c.jpg"));
        frame(editor);
        float x = editor.myadjustbar.getWidth() / 2f + 10 * AppConfig.density;
        touch(editor, MotionEvent.ACTION_DOWN, x, itemsY());
        idle(700);
        frame(editor);
        for (int i = 1; i <= 20; i++) {
            touch(editor, MotionEvent.ACTION_MOVE, x + i * 8 * AppConfig.density, itemsY());
            frame(editor);
        }
        touch(editor, MotionEvent.ACTION_UP, x + 160 * AppConfig.density, itemsY());
        idle(500);

        assertTrue(editor.datas.get(0).getLocaluri().endsWith("b.jpg"));
        assertTrue(editor.datas.get(2).getLocaluri().endsWith("a.jpg"));
        assertEquals(8000, editor.datas.get(2).getStarttime());
        assertEquals(1, editor.hisnum);
    }

    @Test
    public void undoAndRedoStepThroughTheHistory() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        View undo = editor.findViewById(R.id.hisbackiv);
        View redo = editor.findViewById(R.id.hisgoiv);
        assertFalse(undo.isClickable());
        selectAfterPlayhead(editor);
        editor.editPicSelfView.getCopyll().performClick();
        editor.editPicSelfView.getDelll().performClick();
        assertEquals(2, editor.history.size());
        assertEquals(2, durations(editor).length);

        undo.performClick();
        assertEquals(3, durations(editor).length);
        assertEquals(11999, AppConfig.totalDuration);
        assertTrue(redo.isClickable());
        undo.performClick();
        assertEquals(2, durations(editor).length);
        assertFalse(undo.isClickable());

        redo.performClick();
        assertEquals(3, durations(editor).length);
        assertEquals(1, editor.hisnum);
    }

    @Test
    public void aDraftIsSavedOnLeavingAndOpensAgainFromTheDraftList() throws Exception {
        // Also after a clip was converted in the gallery, which holds the editor while it runs.
        EditorBaseActivity.isover = true;
        EditorActivity editor = openWith(picture("a.jpg"), picture("b.jpg"));
        selectAfterPlayhead(editor);
        editor.editPicSelfView.getCopyll().performClick();

        editor.findViewById(R.id.backbt).performClick();
        idle(1000);
        assertTrue(editor.isFinishing());
        assertEquals(ShowActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1700000000000", HistoryStore.loadHistory().get(0).getHistag());

        // The draft list opens the editor on the draft's place in the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("edithisList", 0);
        EditorActivity reopened = shown(intent);
        assertEquals("[3999, 3999, 3999]", java.util.Arrays.toString(durations(reopened)));

        // The day's next new video gets the next name.
        Intent next = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        next.putExtra("hisTag", "1700000000001");
        EditorActivity second = shown(next);
        selectAfterPlayhead(second);
        second.editPicSelfView.getCopyll().performClick();
        second.findViewById(R.id.backbt).performClick();
        idle(1000);
        assertTrue(HistoryStore.loadHistory().get(1).getName().endsWith("-01"));
        assertTrue(HistoryStore.loadHistory().get(0).getName().endsWith("-02"));
    }

    @Test
    public void leavingANewProjectWithoutChangesKeepsItAsADraft() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"));

        // The device's back key leaves as the editor's back button does.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1000);
        assertTrue(editor.isFinishing());
        assertEquals(ShowActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1700000000000", HistoryStore.loadHistory().get(0).getHistag());
    }

    static void canvasTouch(EditorActivity editor, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        editor.surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** One frame of the preview's sticker canvas, which places the selected sticker's handles. */
    static void canvasFrame(EditorActivity editor) {
        editor.surfaceView.draw(new Canvas(Bitmap.createBitmap(editor.surfaceView.getWidth(), editor.surfaceView.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger dragged from (x, y) of the preview's sticker canvas by (dx, dy), through the window. */
    static void canvasDrag(EditorActivity editor, float x, float y, float dx, float dy) {
        touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10);
        }
        touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle(300);
        canvasFrame(editor);
    }

    /** Two fingers d either side of (x, y) of the preview's sticker canvas spread to `to` either side, through the window. */
    static void canvasPinch(EditorActivity editor, float x, float y, float d, float to) {
        touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_DOWN, x - d, y);
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        twoFingers(editor, MotionEvent.ACTION_POINTER_DOWN | second, x, y, d, 0);
        for (int i = 1; i <= 10; i++) {
            twoFingers(editor, MotionEvent.ACTION_MOVE, x, y, d + (to - d) * i / 10, 0);
        }
        twoFingers(editor, MotionEvent.ACTION_POINTER_UP | second, x, y, to, 0);
        touchThroughWindow(editor, editor.surfaceView, MotionEvent.ACTION_UP, x - to, y);
        idle(300);
        canvasFrame(editor);
    }

    /** Fingers at (x - r, y) and (x + r, y) of the preview's sticker canvas turned by degrees about (x, y), through the window. */
    static void twoFingers(EditorActivity editor, int action, float x, float y, float r, double degrees) {
        int[] at = new int[2];
        editor.surfaceView.getLocationInWindow(at);
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int f = 0; f < 2; f++) {
            props[f].id = f;
            coords[f].x = at[0] + x + (float) ((f == 0 ? -r : r) * Math.cos(Math.toRadians(degrees)));
            coords[f].y = at[1] + y + (float) ((f == 0 ? -r : r) * Math.sin(Math.toRadians(degrees)));
        }
        long now = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A sticker file as the sticker panel hands it over, from the app's own folder. */
    public static String stickerFile() throws Exception {
        File file = new File(AppConfig.sdCardPath, "stickers/s.png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** The file host on this machine while a test runs (FileDownloader.fileHost points at it): every preview is a small green picture. */
    public static org.junit.rules.ExternalResource previews() {
        return new org.junit.rules.ExternalResource() {
            HttpServer server;

            @Override
            protected void before() throws Exception {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.GREEN);
                picture.compress(Bitmap.CompressFormat.PNG, 100, png);
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", exchange -> {
                    exchange.sendResponseHeaders(200, png.size());
                    exchange.getResponseBody().write(png.toByteArray());
                    exchange.close();
                });
                server.start();
                FileDownloader.fileHost = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            }

            @Override
            protected void after() {
                server.stop(0);
                FileDownloader.fileHost = "https://files.example/";
            }
        };
    }

    /** The material server on this machine while the test holds it: path answers body; DownBean.aliyunHost points at it. */
    public static AutoCloseable serveMaterials(String path, byte[] body) throws java.io.IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        app.download.DownBean.aliyunHost = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return () -> {
            app.download.DownBean.aliyunHost = "https://files.assets-cdn.example/";
            server.stop(0);
        };
    }

    /** The centre of the first sticker as the canvas shows it. */
    static float[] stickerCentre(EditorActivity editor) {
        sticker.item.TransformSticker shown = editor.surfaceView.getStickers().get(0);
        float[] at = {shown.width / 2, shown.height / 2};
        shown.buildMatrix().mapPoints(at);
        return at;
    }

    @Test
    public void aStickerIsAddedMovedScaledTurnedAndDeletedOnThePreview() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"));

        editor.addLocalSticker(stickerFile());
        idle(300);
        assertEquals(1, editor.surfaceView.getStickers().size());
        assertEquals(1, editor.myadjustbar.getListstickers().size());
        jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker data = editor.stickers.get(0);
        float x = data.getCenterx(), y = data.getCentery(), width = data.getWidth();
        canvasFrame(editor);

        // Dragging the sticker (where it shows on the canvas) moves it by the same amount, with a
        // history step.
        float[] at = stickerCentre(editor);
        int steps = editor.history.size();
        canvasDrag(editor, at[0], at[1], 30, 20);
        assertEquals(x + 30, data.getCenterx(), 1);
        assertEquals(y + 20, data.getCentery(), 1);
        idle(100);
        assertEquals(steps + 1, editor.history.size());

        // The corner handle carried 30° clockwise around its centre and half again as far out
        // turns it as far the same way and scales it, the handle under the finger; the project
        // and the engine keep the turn (their angles count anticlockwise).
        Rect corner = new Rect(editor.surfaceView.getImageTransformPanel().moveHandle.getBounds());
        float[] mid = stickerCentre(editor);
        float vx = corner.centerX() - mid[0], vy = corner.centerY() - mid[1];
        double turn = Math.toRadians(30);
        float endX = mid[0] + (float) (1.5 * (vx * Math.cos(turn) - vy * Math.sin(turn)));
        float endY = mid[1] + (float) (1.5 * (vx * Math.sin(turn) + vy * Math.cos(turn)));
        canvasDrag(editor, corner.centerX(), corner.centerY(), endX - corner.centerX(), endY - corner.centerY());
        assertEquals(width * 1.5f, data.getWidth(), 2);
        assertEquals(-30, data.getRotate(), 1);
        assertEquals(-30, AppConfig.gson.fromJson(ShadowYjvideolib.getStickerJson(), jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker.class).getRotate(), 1);
        Rect handle = editor.surfaceView.getImageTransformPanel().moveHandle.getBounds();
        assertEquals(endX, handle.centerX(), 2);
        assertEquals(endY, handle.centerY(), 2);
        // Carried on 58° round, to 88°, it snaps onto 90° (within 5° of a right angle).
        vx = handle.centerX() - mid[0];
        vy = handle.centerY() - mid[1];
        turn = Math.toRadians(58);
        canvasDrag(editor, handle.centerX(), handle.centerY(), (float) (vx * Math.cos(turn) - vy * Math.sin(turn)) - vx, (float) (vx * Math.sin(turn) + vy * Math.cos(turn)) - vy);
        assertEquals(-90, data.getRotate(), 0.1);
        assertEquals(-90, AppConfig.gson.fromJson(ShadowYjvideolib.getStickerJson(), jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker.class).getRotate(), 0.1);
        // A tap on it then, the finger not moving, changes nothing and makes no step.
        int turned = editor.hisnum;
        canvasDrag(editor, mid[0], mid[1], 0, 0);
        assertEquals(turned, editor.hisnum);
        // A tap on the photo lets go of the sticker; under the canvas panel a finger moves the photo;
        // after the panel's OK a tap on the sticker chooses it (its menu shows), and once Undo puts
        // the photo back anew on the preview a finger drags the sticker, not the photo.
        canvasDrag(editor, 40, mid[1], 0, 0);
        tapThroughWindow(editor, editor.findViewById(R.id.menu_canvas));
        canvasDrag(editor, 40, mid[1], 30, 0);
        tapThroughWindow(editor, editor.editBgAndScaleView.getBg_suretv());
        canvasDrag(editor, mid[0], mid[1], 0, 0);
        assertEquals(View.VISIBLE, editor.addStickerView.getVisibility());
        tapThroughWindow(editor, editor.findViewById(R.id.hisbackiv));
        float cx = data.getCenterx();
        canvasDrag(editor, mid[0], mid[1], 30, 0);
        assertEquals(cx + 30, data.getCenterx(), 1);

        // The handle at the other corner deletes it from the preview, the project and the timeline.
        Rect delete = editor.surfaceView.getImageTransformPanel().flipHandle.getBounds();
        canvasTouch(editor, MotionEvent.ACTION_DOWN, delete.centerX(), delete.centerY());
        canvasTouch(editor, MotionEvent.ACTION_UP, delete.centerX(), delete.centerY());
        assertEquals(0, editor.surfaceView.getStickers().size());
        assertEquals(0, editor.stickers.size());
        assertEquals(0, editor.myadjustbar.getListstickers().size());
    }

    @Test
    public void keyFramesHoldTheStickersPlacesAtTheirTimes() throws Exception {
        EditorActivity editor = openWith(picture("a.jpg"));
        int previewHeight = editor.surfaceView.getHeight();
        // A new sticker comes selected with the sticker menu, which shows the sticker track, and
        // the key frame button shows while the playhead is within it; the preview keeps its size.
        editor.addLocalSticker(stickerFile());
        idle(300);
        assertEquals(previewHeight, editor.surfaceView.getHeight());
        jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker data = editor.stickers.get(0);
        View keyframe = editor.findViewById(R.id.keyframeiv);
        assertEquals(View.VISIBLE, keyframe.getVisibility());
        onScreen(keyframe);
        assertEquals(48 * AppConfig.density, keyframe.getHeight(), 1);

        keyframe.performClick();
        assertEquals(1, data.getKeyFrameInfos().size());
        float[] first = data.getKeyFrameInfos().get(0).getMatrixValue();

        // Later on, the sticker dragged on the preview gets a key frame where it was let go.
        View play = editor.findViewById(R.id.playbt);
        play.performClick();
        idle(2000);
        play.performClick();
        frame(editor);
        int later = editor.myadjustbar.getShowtime();
        canvasFrame(editor);
        float[] at = stickerCentre(editor);
        canvasDrag(editor, at[0], at[1], 30, 20);
        assertEquals(2, data.getKeyFrameInfos().size());
        float[] second = data.getKeyFrameInfos().get(1).getMatrixValue();
        assertEquals(later, data.getKeyFrameInfos().get(1).getStartTime(), 0);
        assertEquals(first[0] + 30, second[0], 1);
        assertEquals(first[1] + 20, second[1], 1);
        // The engine gets both key frames with the sticker.
        assertEquals(2, data.getKeyframes().length);

        // The button at a key frame takes it away again.
        keyframe.performClick();
        assertEquals(1, data.getKeyFrameInfos().size());
        idle(100);
        assertEquals(4, editor.history.size());

        // A finger on an empty spot of the preview lets go of the sticker: the button goes.
        int[] preview = new int[2];
        editor.surfaceView.getLocationInWindow(preview);
        tapThroughWindow(editor, preview[0] + 20 * AppConfig.density, preview[1] + 20 * AppConfig.density);
        assertEquals(null, editor.myadjustbar.getSelstickeritem());
        assertEquals(View.GONE, keyframe.getVisibility());
    }

}
