/*
 * Tests SpeechService's error paths against SpeechServer, a raw-socket HTTP server on a daemon
 * thread that is reached through the devicehttp scheme. Each test points SpeechService.serverUrl
 * at the server, requests speech, and uses waitFor to run the main looper until the callback has
 * logged two entries into "told". @After closes the socket, which ends the server thread, and
 * restores SpeechService's statics.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.download.DownBean;
import app.download.DownloadDialogHelper;

/** Text to speech, its error paths (a text spoken from the editor is in EditorMusicTest). */
@RunWith(RobolectricTestRunner.class)
public class SpeechServiceTest {

    /** A speech server on this machine: records each request and gives the same answer to all. */
    public static class SpeechServer extends Thread {
        /**
         * Port 0 picks a free port, with a backlog of 10 pending connections.
         */
        public final ServerSocket socket;
        final String answer;
        /**
         * Each entry is the request path and body joined by one space.
         */
        public final List<String> requests = new CopyOnWriteArrayList<>();

        public SpeechServer(String answer) throws Exception {
            this.socket = new ServerSocket(0, 10, java.net.InetAddress.getByName("127.0.0.1"));
            this.answer = answer;
            // A daemon thread blocked in accept does not keep the JVM alive after the tests.
            setDaemon(true);
            start();
        }

        public String url() {
            // The DeviceHttp provider turns this scheme into plain http with output enabled, so
            // the app can write a request body.
            return "devicehttp://127.0.0.1:" + socket.getLocalPort();
        }

        @Override
        public void run() {
            // Connections are served one at a time. Closing the socket makes accept throw, which
            // ends the loop through the catch.
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    // The request line reads "METHOD path VERSION", and the second token is the
                    // path.
                    String path = in.readLine().split(" ")[1];
                    int length = 0;
                    // Headers are read up to the blank line that ends them.
                    for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            // 15 is the length of "content-length:", so only the value is parsed.
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    char[] body = new char[length];
                    // read may return fewer chars than asked for, so it loops until the whole body
                    // is in.
                    for (int read = 0; read < length; ) {
                        read += in.read(body, read, length - read);
                    }
                    requests.add(path + " " + new String(body));
                    byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = client.getOutputStream();
                    // Content-Length together with Connection: close tells the client where the
                    // reply ends.
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(reply);
                    out.flush();
                } catch (Exception closed) {
                    return;
                }
            }
        }
    }

    final String speechServer = SpeechService.serverUrl;
    SpeechServer server;
    /**
     * Callbacks may run on another thread, so this list is copy-on-write.
     */
    final List<String> told = new CopyOnWriteArrayList<>();

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.socket.close();
        }
        SpeechService.instance = null;
        // The key is static, so it is reset for later tests.
        SpeechService.secretKey = "";
        SpeechService.serverUrl = speechServer;
    }

    /**
     * Up to 500 rounds of 10 ms, about 5 s. Each round idles the main looper so posted callbacks
     * run, and one more idle follows the loop.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    SpeechService service() {
        // getInstance returns the shared service, and setCallback returns it for chaining.
        return SpeechService.getInstance().setCallback(new SpeechService.SpeechCallback() {
            public void downloaded(DownBean task) { told.add("downloaded"); }
            public void error(boolean cancelled) { told.add("error " + cancelled); }
            public void start() { told.add("start"); }
        });
    }

    @Test
    public void aWrongKeyIsForgottenAndAnUnreachableServerIsAnError() throws Exception {
        // Every request gets the answer "pwderror".
        server = new SpeechServer("pwderror");
        SpeechService.serverUrl = server.url();
        // A non-empty key is set so that clearing it can be seen.
        SpeechService.secretKey = "old";

        service().requestSpeech("Hello", "en-us-wavenet-I", 1f, -0.8f, "a");
        // The loading dialog is already showing right after the request, before the server
        // replies.
        assertTrue(DownloadDialogHelper.getLoadingDialog().isShowing());
        waitFor(() -> told.size() == 2);
        assertEquals("[start, error false]", told.toString());
        // A "pwderror" answer clears the stored key to "".
        assertEquals("", SpeechService.secretKey);
        // The "Loading..." dialog goes with the error.
        assertFalse(DownloadDialogHelper.getLoadingDialog().isShowing());

        // With the socket closed, connecting fails, and that failure must come out as the same
        // start/error pair.
        server.socket.close();
        told.clear();
        service().requestSpeech("Hello", "en-us-wavenet-I", 1f, -0.8f, "a");
        waitFor(() -> told.size() == 2);
        assertEquals("[start, error false]", told.toString());
        assertFalse(DownloadDialogHelper.getLoadingDialog().isShowing());
    }
}
