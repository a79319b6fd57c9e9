/*
 * Each test runs against a catalogue written to files/json and loaded into
 * BaseActivity.stickerBeans, with DownBean.aliyunHost pointed at a local HttpServer. Earlier
 * downloads of pack_cats, pack_owls and Hand.ttf are deleted first. Helpers build pages with
 * Robolectric, advance the main looper clock, lay views out at 1080 by 1920 and send touches. Work
 * that waits on the server is polled in up to 100 rounds of a 50 ms sleep plus a 10 ms looper
 * idle. The @After method puts the host back and stops the server, so every test gets a fresh
 * server on a new port.
 */
package jalverix.photomusic.slideshow.basecontent.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;

import app.base.BaseActivity;
import app.util3.AppConfig;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import app.download.DownBean;
import app.download.DownloadDialogHelper;
import app.giphy.DownloadButtonView;
import app.log.MaterialConfig;
import app.sticker.BannerRes;
import app.startup.StartupInitializer;
import app.sticker.StickerManager;
import app.util3.SortPrefs;
import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * The material shop with the catalogue the app cached from the server (files/json); the material
 * server is one on this machine (DownBean.aliyunHost). A pro pack stays locked for an unpaid user;
 * an ad pack unlocks after the reward screen reports a watched ad; a pack the server lacks shows
 * the network error; the font shop lists the font groups, and a font is fetched and then used.
 * (Listing, fetching, adding and using a sticker pack run from the editor: EditorStickersTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class StickerShopTest {

    /**
     * Created anew in cachedCatalogue and stopped in stopServer.
     */
    private HttpServer server;
    @org.junit.Rule
    public final org.junit.rules.ExternalResource previews = videoeditor.videomaker.slideshow.fotoplay.activity.EditorActivityTest.previews();

    @Before
    public void cachedCatalogue() throws Exception {
        // The storage root stays for the whole run: packs and fonts fetched by an
        // earlier test are removed.
        for (String pack : new String[]{"pack_cats", "pack_owls"}) {
            // A leftover pack_owls folder would let the wait for 2.png in
            // aPackPageFetchesThePackThenAddsAndUsesIt pass before any fetch happens.
            app.util3.FilePaths.deleteDirectory(AppConfig.sdCardPath + AppConfig.stickerDirPath + pack);
        }
        // Likewise, a leftover font would make isFileDownloaded true before the tap.
        new File(DownloadDialogHelper.getStorageDir("/.font/"), "Hand.ttf").delete();
        final byte[] owls = owlsZip();
        // Port 0 lets the system pick a free port, which is read back when the host string is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Fonts are asked for under host + "/font/"; of the sticker packs only pack_owls is here.
            byte[] font = "a font file".getBytes();
            String path = exchange.getRequestURI().toString();
            // Requests are matched only by the end of their path; any other path, such as one
            // ending in /pack_cats.zip, gets no body.
            byte[] body = path.endsWith("/font/Hand.ttf") ? font : path.endsWith("/pack_owls.zip") ? owls : null;
            // A length of -1 sends the 404 with no response body, while a 200 carries the exact
            // byte count.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            // Closing ends the exchange, so the client sees the response complete.
            exchange.close();
        });
        server.start();
        DownBean.aliyunHost = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "json");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "material.json"))) {
            // The list order gives the positions the tests use: pack_cats is 0, pack_dogs (pro) is
            // 1, pack_birds (ad) is 2 and pack_owls is 3. Only pack_owls is held by the server.
            w.write("[{\"group\":\"sticker\",\"only\":\"pack_cats\",\"number\":4,\"en\":\"Cats\",\"fotoplay\":true},"
                    + "{\"group\":\"sticker\",\"only\":\"pack_dogs\",\"number\":4,\"en\":\"Dogs\",\"pro\":true,\"fotoplay\":true},"
                    + "{\"group\":\"sticker\",\"only\":\"pack_birds\",\"number\":4,\"en\":\"Birds\",\"ad\":true,\"fotoplay\":true},"
                    + "{\"group\":\"sticker\",\"only\":\"pack_owls\",\"number\":2,\"en\":\"Owls\",\"fotoplay\":true}]");
        }
        new StartupInitializer(RuntimeEnvironment.getApplication()).initAds();
        // A fresh list, so loadMaterials fills it from this catalogue rather than a list left by
        // an earlier test.
        BaseActivity.stickerBeans = new ArrayList<>();
        MaterialConfig.loadMaterials();
        StickerManager.clearItems();
    }

    @After
    public void stopServer() {
        // Puts back the host that the rest of the suite uses, so no later test reaches this
        // stopped server.
        DownBean.aliyunHost = "https://files.assets-cdn.example/";
        server.stop(0);
    }

    /** The pack_owls pictures 1.png and 2.png, zipped as the material server holds them. */
    private static byte[] owlsZip() throws Exception {
        // Each of the two entries is an 8 by 8 PNG. The try block closes the ZipOutputStream,
        // which writes the end of the archive before the bytes are taken.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (int i = 1; i <= 2; i++) {
                zip.putNextEntry(new java.util.zip.ZipEntry(i + ".png"));
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Moves the main looper's clock forward by ms and runs each task that falls due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Measures and lays out the list first, since findViewHolderForAdapterPosition returns null
     * for a row that has no view holder.
     */
    private static View row(RecyclerView rec, int position) {
        rec.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rec.layout(0, 0, 1080, 1920);
        return rec.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the page out at phone size and a finger taps the middle of the view. */
    private static void tap(android.app.Activity page, View target) {
        // Laying out the whole window gives getLocationInWindow real coordinates.
        View screen = page.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        // A down at time 0 and an up at 50 ms on the same point make a short tap that goes through
        // the page's own touch dispatch.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    private static StickerListActivity openPack(String only) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerListActivity.class);
        intent.putExtra("sticke_name", only);
        StickerListActivity list = Robolectric.buildActivity(StickerListActivity.class, intent).setup().get();
        // Runs whatever the page posts during its first 300 ms.
        idle(300);
        return list;
    }

    @Test
    public void aProPackStaysLockedAndOffersTheProPage() {
        StickerListActivity list = openPack("pack_dogs");
        // pack_dogs is second in the catalogue, so the page opens at position 1.
        assertEquals(1, list.currentPosition);
        DownloadButtonView buttons = list.bannerHolders.get(1);
        assertEquals(View.GONE, buttons.getmBtFree().getVisibility());

        // Tapping the main button adds nothing, so the sticker sort preference stays empty.
        buttons.getmBt().performClick();
        assertEquals("", SortPrefs.getPref(list, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, ""));

        idle(1000);
        buttons.getmBtPro().performClick();
        // Robolectric records the intent instead of starting the activity, so only the target
        // class name is checked.
        Intent toPro = shadowOf(list).getNextStartedActivity();
        assertNotNull(toPro);
        assertTrue(toPro.getComponent().getClassName().endsWith("Pro_Activity"));
    }

    @Test
    public void anAdPackUnlocksOnceTheRewardIsEarned() {
        StickerListActivity list = openPack("pack_birds");
        // An ad pack sets adPending as soon as its page opens.
        assertTrue(list.adPending);
        list.bannerHolders.get(2).getmBt().performClick();
        Intent toReward = shadowOf(list).getNextStartedActivity();
        assertEquals(com.elnoria.library.activity.RewardedActivity.class.getName(), toReward.getComponent().getClassName());
        assertEquals(app.ads.AdConfig.AdSlot.Sticker, toReward.getSerializableExtra("unit"));
        // Nothing unlocks while the reward screen is still open.
        assertEquals("", SortPrefs.getPref(list, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, ""));

        // Delivers RESULT_OK as if the ad had been watched. This adds "pack_birds," to the
        // comma-ended preference, clears adPending, and marks the pack, looked up in upper case,
        // as past its first run.
        shadowOf(list).receiveResult(toReward, android.app.Activity.RESULT_OK, new Intent());
        assertEquals("pack_birds,", SortPrefs.getPref(list, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, ""));
        assertTrue(!list.adPending);
        assertTrue(!StickerManager.isFirstRun("PACK_BIRDS"));
    }

    @Test
    public void aPackThatCannotBeFetchedShowsTheNetworkError() throws Exception {
        // The server answers 404 for pack_cats.zip, so the page cannot fetch the pack.
        StickerListActivity list = openPack("pack_cats");
        String error = list.getString(R.string.networkErrorText);
        // Polls until the error toast shows; after that, the loading layout must be hidden.
        for (int i = 0; i < 100 && !error.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.loadingLayout.getVisibility());
    }

    @Test
    public void theFontShopListsTheGroupsAndAFontIsFetchedThenUsed() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "json");
        // Writes one banner group, fonts_hand, holding one font, Hand.ttf, which the server
        // returns as a short text body under /font/.
        try (FileWriter w = new FileWriter(new File(dir, "font.json"))) {
            w.write("[{\"group\":\"font\",\"type\":\"banner_big\",\"only\":\"fonts_hand\",\"en\":\"Handwriting\",\"country\":\"\","
                    + "\"beans\":[{\"group\":\"font\",\"only\":\"Hand.ttf\",\"type\":\"font\",\"en\":\"Hand\",\"banner\":\"Hand\",\"country\":\"\"}]}]");
        }
        // Replaced before loadFonts, so the shop lists only the group written above.
        BaseActivity.fontBeans = new ArrayList<>();
        MaterialConfig.loadFonts();
        Intent toShop = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("status", 3);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, toShop).setup().get();
        RecyclerView groups = shop.shopView.recyclerView;
        assertEquals(1, groups.getAdapter().getItemCount());
        // The list keeps to its room: Back stays on the screen.
        View screen = shop.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        View back = shop.findViewById(R.id.backId);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // Back must have a height, and its bottom edge must lie within the 1920 pixel screen.
        assertTrue(back.getHeight() > 0 && at[1] + back.getHeight() <= 1920);
        // The title has its word, above the list.
        android.widget.TextView title = shop.findViewById(R.id.titleId);
        int[] list = new int[2];
        // The at array is reused for the title, whose bottom must not pass the top of the list.
        title.getLocationInWindow(at);
        groups.getLocationInWindow(list);
        assertTrue(title.getText().length() > 0 && at[1] + title.getHeight() <= list[1]);

        row(groups, 0).performClick();
        Intent toFonts = shadowOf(shop).getNextStartedActivity();
        assertEquals(FontItemActivity.class.getName(), toFonts.getComponent().getClassName());
        // The font page is built from the recorded intent, since Robolectric does not start it.
        FontItemActivity fonts = Robolectric.buildActivity(FontItemActivity.class, toFonts).setup().get();
        assertEquals(1, fonts.fontRecycler.getAdapter().getItemCount());

        // The row's button shows once its banner comes from the file host; its word is on it.
        View download = row(fonts.fontRecycler, 0).findViewById(app.res2.ViewIds.actionButton);
        // The button stays hidden until its banner arrives, so it is polled.
        for (int i = 0; i < 100 && download.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(fonts.getString(R.string.fontDownload), ((android.widget.TextView) download.findViewById(app.res2.ViewIds.actionText)).getText().toString());
        // Sends a real touch on the button's centre rather than calling performClick.
        tap(fonts, download);
        // Polls until the server's font bytes are saved under /.font/.
        for (int i = 0; i < 100 && !DownloadDialogHelper.isFileDownloaded("/.font/", "Hand.ttf"); i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertTrue(DownloadDialogHelper.isFileDownloaded("/.font/", "Hand.ttf"));
        // Lets the page refresh, then lays the row out again to read its new word.
        idle(100);
        View used = row(fonts.fontRecycler, 0);
        assertEquals(fonts.getString(R.string.fontUse), ((android.widget.TextView) used.findViewById(app.res2.ViewIds.actionText)).getText().toString());

        // Using the font closes the page.
        used.findViewById(app.res2.ViewIds.actionButton).performClick();
        assertTrue(fonts.isFinishing());
    }

    @Test
    public void aPackPageFetchesThePackThenAddsAndUsesIt() throws Exception {
        // pack_owls is fourth in the catalogue.
        NewBannerBean owls = BaseActivity.stickerBeans.get(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerTestActivity.class)
                .putExtra("list", owls).putExtra("position", 3);
        BannerTestActivity page = Robolectric.buildActivity(BannerTestActivity.class, intent).setup().get();
        File last = new File(AppConfig.sdCardPath + AppConfig.stickerDirPath + "pack_owls/2.png");
        // The wait ends once 2.png, the last entry of owlsZip, is on disk.
        for (int i = 0; i < 100 && !last.exists(); i++) {
            Thread.sleep(50);
            idle(10);
        }
        assertTrue(last.exists());
        android.widget.TextView action = page.findViewById(R.id.action_text);
        assertEquals(page.getString(R.string.add), action.getText().toString());

        // Adding the pack puts "pack_owls," in the sort preference; after 1100 ms the button's
        // word changes to use.
        page.findViewById(R.id.action_container).performClick();
        assertEquals("pack_owls,", SortPrefs.getPref(page, SortPrefs.sortPrefName, SortPrefs.stickerSortPrefName, ""));
        idle(1100);
        assertEquals(page.getString(R.string.use), action.getText().toString());
        // Using the pack finishes the page with result code 1006.
        page.findViewById(R.id.action_container).performClick();
        assertTrue(page.isFinishing());
        assertEquals(1006, shadowOf(page).getResultCode());
    }
}
