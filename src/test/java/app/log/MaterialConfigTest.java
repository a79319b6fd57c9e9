/*
 * Checks how MaterialConfig fetches its version lists, using a JDK HttpServer bound to a free
 * local port. Setup points the static MaterialConfig.configServer at that server and registers a
 * ReloadListener on the default EventBus, and teardown undoes both. The handler records every
 * requested path. Requests ending in version6.json get a two-entry release list; every other path
 * gets a one-entry list. The tests cover three cases: init posting a "perload" event and clearing
 * the stored flag, the Developers setting choosing which list each fetchConfig requests, and an
 * unreachable server leaving everything unchanged.
 */
package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.util3.AppConfig;

/** The version lists come from a server on this machine that the test starts. */
@RunWith(RobolectricTestRunner.class)
public class MaterialConfigTest {
    private HttpServer server;
    /**
     * The server's handler thread appends to this list while the test thread reads it, hence a
     * copy-on-write list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private final ReloadListener listener = new ReloadListener();

    public static class ReloadListener {
        /**
         * The count is one, so await returns true at the first matching event and ignores any
         * later ones.
         */
        final CountDownLatch reloads = new CountDownLatch(1);

        /**
         * Any Map posted on the default bus reaches this method, and only a "type" of "perload"
         * counts down the latch.
         */
        @Subscribe
        public void onEvent(Map<String, String> event) {
            if ("perload".equals(event.get("type"))) {
                reloads.countDown();
            }
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The path is recorded before any reply is written, so once the client has its answer
            // the path is already in the list.
            paths.add(path);
            // The release list holds a test entry that is newer than anything stored; only
            // developer mode may act on it.
            String body = path.endsWith("version6.json")
                    ? "[{\"type\":\"testPlay\",\"version\":999,\"down_name\":\"new.zip\"},"
                    + "{\"type\":\"play\",\"version\":" + MaterialConfig.localVersion + ",\"down_name\":\"same.zip\"}]"
                    : "[{\"type\":\"testPlay\",\"version\":" + MaterialConfig.localVersion + ",\"down_name\":\"same.zip\"}]";
            // The length comes from the UTF-8 bytes and not from the String's char count, because
            // the header announces bytes.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Passing the exact length sends a fixed-length body; a length of 0 here would switch
            // the reply to chunked encoding.
            exchange.sendResponseHeaders(200, bytes.length);
            // Closing the response stream ends the exchange, and the client waits for that.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Built from the port the server actually bound, since port 0 was requested.
        MaterialConfig.configServer = "http://127.0.0.1:" + server.getAddress().getPort();
        // Registered before any test calls init, so the first posted event already reaches the
        // latch.
        EventBus.getDefault().register(listener);
    }

    @After
    public void stop() {
        // The default EventBus is process-wide, so this listener must leave it, or it would keep
        // receiving events from later tests.
        EventBus.getDefault().unregister(listener);
        server.stop(0);
        // configServer is static, so it is restored here for whatever runs next.
        MaterialConfig.configServer = "https://config.example";
    }

    @Test
    public void sameVersionOnTheServerReloadsTheBundledDataOnce() throws Exception {
        // With this flag set, init takes the reload path that posts the "perload" event.
        AppConfig.settingsStore.putBoolean("perload", true);
        MaterialConfig.init(RuntimeEnvironment.getApplication());

        // The fetch runs off the test thread, so the test blocks up to 10 s for the event instead
        // of asserting at once.
        assertTrue(listener.reloads.await(10, TimeUnit.SECONDS));
        // The first recorded request must be the release list.
        assertEquals("/version/version6.json", paths.get(0));
        // The flag is cleared right after the event is posted, on the fetch thread.
        long until = System.currentTimeMillis() + 5000;
        // The event is posted before the flag is cleared, so the test polls for up to 5 s; the
        // assert after the loop decides either way.
        while (AppConfig.settingsStore.getBoolean("perload", true) && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertFalse(AppConfig.settingsStore.getBoolean("perload", true));
        // The reload also leaves a "json" directory under the app's files dir.
        assertTrue(new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "json").isDirectory());
        // The newer test entry was ignored: the stored version stays the bundled one.
        assertFalse(MaterialConfig.hasMaterialVersionChanged());
    }

    @Test
    public void theDevelopersSettingPicksTheListOnEveryFetch() throws Exception {
        AppConfig.settingsStore.putBoolean("Developers", true);
        // isDeveloperMode follows the setting as it stands when fetchConfig is called.
        MaterialConfig.fetchConfig(RuntimeEnvironment.getApplication());
        assertTrue(MaterialConfig.isDeveloperMode());

        AppConfig.settingsStore.putBoolean("Developers", false);
        // Turning the setting off before the next fetch must switch back.
        MaterialConfig.fetchConfig(RuntimeEnvironment.getApplication());
        assertFalse(MaterialConfig.isDeveloperMode());

        long end = System.currentTimeMillis() + 10000;
        // Both fetches run asynchronously, so the test waits up to 10 s for two requests. It then
        // checks with contains rather than by order, since either request may arrive first.
        while (paths.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(paths.contains("/version/version_playnew_test.json"));
        assertTrue(paths.contains("/version/version6.json"));
    }

    @Test
    public void noServerChangesNothing() throws Exception {
        // Stopping the server before init makes the fetch fail.
        server.stop(0);
        AppConfig.settingsStore.putBoolean("perload", true);
        MaterialConfig.init(RuntimeEnvironment.getApplication());

        // Here a false result is the expected outcome: 2 s pass without any "perload" event.
        assertFalse(listener.reloads.await(2, TimeUnit.SECONDS));
        // The default passed here is false, so a true result shows the stored flag was left set.
        assertTrue(AppConfig.settingsStore.getBoolean("perload", false));
    }
}
