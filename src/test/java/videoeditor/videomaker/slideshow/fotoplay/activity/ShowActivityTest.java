/*
 * Runs the launcher activity under Robolectric through its home screen. It covers the entry
 * buttons, the example draft downloading into the editor, the More link to drafts, the holiday
 * offer, the gift snow, the storage permission flow, a push extra and the double back to leave.
 * Tests build the page from a launcher intent, move the main looper's fake clock past timed work
 * such as the splash, then tap views and read the next started activity through started(). Static
 * settings a test changes (DownBean.aliyunHost, AppConfig.holidayEndTime) are restored in finally
 * blocks, so later tests start from the same values.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.download.DownBean;
import app.framer.layout.FramerLayouts;
import app.util3.BitmapFileCache;
import app.util3.HistoryStore;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import app.timeline.adjust.AdjustPicItem;

import app.util3.AppConfig;
import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.pag.TemplateSelectActivity;

/** The launcher as a user starts it and taps: the home screen, its entries, drafts and leaving. */
@RunWith(RobolectricTestRunner.class)
public class ShowActivityTest {

    private static Intent launcher() {
        // MAIN plus LAUNCHER mirrors a start from the launcher icon, with no extras unless a test
        // adds them.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(RuntimeEnvironment.getApplication(), ShowActivity.class);
        return intent;
    }

    private static void grantStorage() {
        // Both permissions are granted on the application shadow, so the activity's later checks
        // find them held and no request is made.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static String started(ShowActivity activity) {
        // Reads the started intent, then lets 1.1 s of looper time pass so callbacks posted by the
        // tap run before the next tap. Returns null when nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void startShowsTheHomeScreenAndEachEntryOpensItsScreen() {
        ShowActivity activity = Robolectric.buildActivity(ShowActivity.class, launcher()).setup().get();
        // Four seconds of fake time take the page past the splash, which is gone by the time of
        // the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertEquals(View.GONE, activity.findViewById(R.id.splash_view).getVisibility());
        for (int id : new int[]{R.id.home_logo_pic, R.id.gorl, R.id.template_btn, R.id.setiv, R.id.proiv, R.id.giftiv}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // A new user's drafts hold the example video.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.draft_list).getVisibility());
        // There is one item, the example video, because this user has no saved drafts.
        assertEquals(1, activity.adapter.getItemCount());
        assertTrue(activity.draftList.get(0).isExamplVideo());

        activity.findViewById(R.id.setiv).performClick();
        assertEquals(SetingActivity.class.getName(), started(activity));
        activity.findViewById(R.id.proiv).performClick();
        assertEquals(Pro_Activity.class.getName(), started(activity));

        // Storage is granted only before the template tap; settings and pro were opened without
        // it.
        grantStorage();
        activity.findViewById(R.id.template_btn).performClick();
        assertEquals(TemplateSelectActivity.class.getName(), started(activity));
    }

    /**
     * A tap on the example video downloads its zip (from a server on this machine: DownBean.aliyunHost)
     * and opens the editor on the example's pictures, one item each; its frame is on the device
     * already, so nothing more is fetched.
     */
    @Test
    public void theExampleVideoDownloadsAndOpensInTheEditor() throws Exception {
        grantStorage();
        ShowActivity activity = Robolectric.buildActivity(ShowActivity.class, launcher()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The zip is built in memory: a DraftInfo.log whose dataNum 5 matches the five picture
        // entries, then five 40×30 red JPEGs named examplePics/0.jpg to 4.jpg, the same five the
        // editor is checked for below.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("DraftInfo.log"));
            out.write("{\"dataNum\":5,\"toltime\":15000}".getBytes());
            for (int i = 0; i < 5; i++) {
                out.putNextEntry(new ZipEntry("examplePics/" + i + ".jpg"));
                Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.RED);
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // The example's frame was fetched before.
        activity.draftList.get(0).setFrameinfo("[{\"id\":1}]");
        // An empty file at the frame's video path under the photo dir stands for the frame already
        // on the device.
        File frame = new File(BitmapFileCache.getPhotoDir() + FramerLayouts.getInstance().findFrameById(1).getVideoSrc());
        frame.getParentFile().mkdirs();
        assertTrue(frame.createNewFile());
        // The server path is the example name with each "/" replaced by ".zip".
        String name = activity.draftList.get(0).getExampleName().replace("/", ".zip");
        // Port 0 lets the system pick a free port, which is read back to build aliyunHost.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fotoplay/sampleTemplate/" + name, exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.start();
        DownBean.aliyunHost = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            DraftsTest.row(activity.draft_recycler, 0).performClick();
            Intent toEditor = null;
            // Polls up to 100 times. Each round sleeps 50 ms of real time so the download thread
            // can progress, then runs 50 ms of looper time to deliver its callbacks. That allows
            // about 5 s before toEditor is left null.
            for (int i = 0; i < 100 && toEditor == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                toEditor = shadowOf(activity).getNextStartedActivity();
            }
            // shown() brings the editor up from the intent the home screen started.
            EditorActivity editor = EditorActivityTest.shown(toEditor);
            assertEquals(5, editor.myadjustbar.getList().size());
            for (int i = 0; i < 5; i++) {
                AdjustPicItem item = editor.myadjustbar.getList().get(i);
                // Items keep the zip's order: item i points at examplePics/i.jpg and has a cover
                // bitmap.
                assertTrue(item.getVideoData().getLocaluri().endsWith("examplePics/" + i + ".jpg"));
                assertTrue(item.coverBitmap != null);
            }
        } finally {
            // The server stops and the host is restored even when an assertion fails, so later
            // tests don't reach a closed port.
            server.stop(0);
            DownBean.aliyunHost = "https://files.assets-cdn.example/";
        }
    }

    @Test
    public void moreShowsOnceANewUserHasADraftBesideTheExample() {
        ActivityController<ShowActivity> home = Robolectric.buildActivity(ShowActivity.class, launcher()).setup();
        // With only the example draft, More is hidden.
        assertEquals(View.GONE, home.get().draft_edit.getVisibility());
        // A video made in the editor is kept as a draft; back on the home screen, More opens the drafts.
        ArrayList<HisListInfo> drafts = HistoryStore.loadHistory();
        HisListInfo trip = new HisListInfo();
        trip.setName("Trip");
        trip.setHistag("his=1");
        drafts.add(trip);
        HistoryStore.saveHistory(drafts);
        home.pause().resume();
        EditorActivityTest.idle(500); // laid out with More
        // More is now shown, and tapping it leads to the draft list.
        EditorActivityTest.tapThroughWindow(home.get(), home.get().draft_edit);
        assertEquals(DraftListActivity.class.getName(), started(home.get()));
    }

    @Test
    public void holidayOfferShowsDuringTheCampaignAndOpensItsPage() {
        // An end time one day ahead (86,400,000 ms) puts the campaign in progress; setting it to 0
        // in finally ends it for other tests.
        AppConfig.holidayEndTime = System.currentTimeMillis() + 86_400_000L;
        try {
            ShowActivity activity = Robolectric.buildActivity(ShowActivity.class, launcher()).setup().get();
            // idle() runs only the tasks already due and does not move the clock.
            shadowOf(Looper.getMainLooper()).idle();
            // During the campaign the holiday button takes the place of the pro button.
            assertEquals(View.VISIBLE, activity.holiday_pro.getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.proiv).getVisibility());
            EditorActivityTest.tapThroughWindow(activity, activity.holiday_pro);
            assertEquals(HolidayProActivity.class.getName(), started(activity));
            // The offer keeps clear of settings, and the gift beside it is on the screen.
            EditorActivityTest.tapThroughWindow(activity, activity.findViewById(R.id.setiv));
            assertEquals(SetingActivity.class.getName(), started(activity));
            EditorActivityTest.tapThroughWindow(activity, activity.findViewById(R.id.giftiv));
            // The snow view, the first child of mysonw_parent, is showing after the gift tap.
            assertEquals(View.VISIBLE, ((ViewGroup) activity.findViewById(R.id.mysonw_parent)).getChildAt(0).getVisibility());
        } finally {
            AppConfig.holidayEndTime = 0;
        }
    }

    @Test
    public void giftStartsTheSnowAndBackStopsItFirst() {
        ShowActivity activity = Robolectric.buildActivity(ShowActivity.class, launcher()).setup().get();
        activity.findViewById(R.id.giftiv).performClick();
        View snow = ((ViewGroup) activity.findViewById(R.id.mysonw_parent)).getChildAt(0);
        assertEquals(View.VISIBLE, snow.getVisibility());

        // The first back while snow is showing only hides the snow and leaves the page open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, snow.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void createAsksForStorageThenOpensTheGallery() {
        ShowActivity activity = Robolectric.buildActivity(ShowActivity.class, launcher()).setup().get();

        activity.findViewById(R.id.gorl).performClick();
        // The tap asks for storage, with WRITE first among the requested permissions.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // On the platform, requestPermissions starts an activity with this action, so the request
        // shows up as a started intent.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        grantStorage();
        // The same request code 10 and the asked permissions come back; with both granted, the
        // gallery opens.
        activity.onRequestPermissionsResult(10, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(GalleryActivity.class.getName(), started(activity));
    }

    @Test
    public void deniedStorageOffersTheAppSettings() {
        ShowActivity activity = Robolectric.buildActivity(ShowActivity.class, launcher()).setup().get();
        activity.findViewById(R.id.gorl).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;

        // With both permissions denied, the permission view appears with the photo text. Its OK
        // button opens this app's details in system settings.
        activity.onRequestPermissionsResult(10, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, activity.permissionView.getVisibility());
        assertEquals(activity.getString(R.string.permission_photo),
                activity.permissionView.getPermission_content().getText().toString());

        activity.permissionView.getPermission_ok().performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
    }

    @Test
    public void pushMessageForTemplatesOpensThem() {
        Intent push = launcher();
        // The "type" extra set to "template" sends the launcher straight to the template screen.
        push.putExtra("type", "template");
        ShowActivity activity = Robolectric.buildActivity(ShowActivity.class, push).setup().get();
        assertEquals(TemplateSelectActivity.class.getName(), started(activity));
    }

    @Test
    public void backTwiceLeaves() {
        ShowActivity activity = Robolectric.buildActivity(ShowActivity.class, launcher()).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first back only shows the "press again" toast; the second finishes the page.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(activity.getString(R.string.pressAngin), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
