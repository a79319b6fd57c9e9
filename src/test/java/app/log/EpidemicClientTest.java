package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The music catalogue server is one on this machine that the test starts. */
@RunWith(RobolectricTestRunner.class)
public class EpidemicClientTest {
    private HttpServer server;
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final String savedUrl = EpidemicClient.baseUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] bytes = "{\"tracks\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        EpidemicClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stop() {
        server.stop(0);
        EpidemicClient.baseUrl = savedUrl;
    }

    @Test
    public void getSendsTheTokenAndDeliversTheBodyOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] result = new String[1];
        final Thread[] thread = new Thread[1];
        EpidemicClient.getInstance().get(activity, "v0/tracks", new HashMap<>(), "token1", r -> {
            result[0] = r;
            thread[0] = Thread.currentThread();
        });

        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("{\"tracks\":[]}", result[0]);
        assertEquals(Looper.getMainLooper().getThread(), thread[0]);
        assertEquals("GET /v0/tracks Bearer token1", seen.get(0));
    }

    @Test
    public void getSendsItsParameters() throws Exception {
        final String[] query = new String[1];
        server.createContext("/v0/search", exchange -> {
            query[0] = exchange.getRequestURI().getRawQuery();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("term", "rock & roll");
        params.put("limit", "20");
        final String[] result = new String[1];
        EpidemicClient.getInstance().get(activity, "v0/search", params, "token1", r -> result[0] = r);

        long end = System.currentTimeMillis() + 5000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("", result[0]);
        assertEquals("term=rock%20%26%20roll&limit=20", query[0]);
    }

    @Test
    public void aFailedRequestShowsTheErrorAndFreesItsThread() throws Exception {
        server.createContext("/v0/missing", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EpidemicClient.getInstance().get(activity, "v0/missing", new HashMap<>(), "token1", r -> fail());

        long end = System.currentTimeMillis() + 5000;
        while ((ShadowToast.getLatestToast() == null || EpidemicClient.client.dispatcher().runningCallsCount() > 0)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, EpidemicClient.client.dispatcher().runningCallsCount());
    }

    @Test
    public void noTokenSendsNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            EpidemicClient.getInstance().post(activity, "v0/search", "{}", null, r -> { });
            fail();
        } catch (NullPointerException expected) {
        }
        Thread.sleep(200);
        assertTrue(seen.isEmpty());
    }
}
