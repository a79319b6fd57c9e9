package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.download.DownBean;
import app.download.FileDownloader;
import app.speech.picker.SpeechItem;
import app.speech.picker.SpeechPickerView;
import app.util3.AppConfig;

/** Text to speech: the user picks a voice and the speech server turns the text into audio. */
@RunWith(RobolectricTestRunner.class)
public class SpeechServiceTest {

    /** A speech server on this machine: records each request and gives the same answer to all. */
    static class SpeechServer extends Thread {
        final ServerSocket socket;
        final String answer;
        final List<String> requests = new CopyOnWriteArrayList<>();

        SpeechServer(String answer) throws Exception {
            this.socket = new ServerSocket(0, 10, java.net.InetAddress.getByName("127.0.0.1"));
            this.answer = answer;
            setDaemon(true);
            start();
        }

        String url() {
            return "devicehttp://127.0.0.1:" + socket.getLocalPort();
        }

        @Override
        public void run() {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    String path = in.readLine().split(" ")[1];
                    int length = 0;
                    for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    char[] body = new char[length];
                    for (int read = 0; read < length; ) {
                        read += in.read(body, read, length - read);
                    }
                    requests.add(path + " " + new String(body));
                    byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = client.getOutputStream();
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
    final List<String> told = new CopyOnWriteArrayList<>();
    DownBean downloaded;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.socket.close();
        }
        SpeechService.instance = null;
        SpeechService.secretKey = "";
        SpeechService.serverUrl = speechServer;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    SpeechService service() {
        return SpeechService.getInstance().setCallback(new SpeechService.SpeechCallback() {
            public void downloaded(DownBean task) { downloaded = task; told.add("downloaded"); }
            public void error(boolean cancelled) { told.add("error " + cancelled); }
            public void start() { told.add("start"); }
        });
    }

    @Test
    public void theChosenVoiceSpeaksTheTextAndTheServerCopyIsDeleted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpeechPickerView picker = new SpeechPickerView(activity);
        SpeechItem[] chosen = new SpeechItem[1];
        picker.setOnSpeechItemClick(new SpeechPickerView.SpeechItemListener() {
            public void onSpeechItemClick(SpeechItem item) { chosen[0] = item; }
            public void ok(boolean isLoop) {}
        });
        activity.setContentView(picker);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView voices = picker.voiceList;
        voices.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals("en-GB-wavenet-F", chosen[0].getVoiceName());

        server = new SpeechServer("speech_1.mp3");
        SpeechService.serverUrl = server.url();
        SpeechService.secretKey = "key";
        // The audio file is already on this device: the cloud storage it comes from is offline here.
        File audio = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "textToSpeech/speech_1.mp3");
        audio.getParentFile().mkdirs();
        assertTrue(audio.createNewFile() || audio.exists());

        service().requestSpeech("Happy birthday", chosen[0].getVoiceName(), chosen[0].getSpeakingRate(),
                chosen[0].getPitch(), "speech_1.mp3");
        waitFor(() -> server.requests.size() == 2);
        assertEquals("[start, downloaded]", told.toString());
        assertNotNull(downloaded);
        assertEquals(2, server.requests.size());
        String synthesis = server.requests.get(0);
        assertTrue(synthesis.startsWith("/text2speech "));
        JSONObject body = new JSONObject(synthesis.substring(synthesis.indexOf(' ') + 1));
        assertEquals("Happy birthday", body.getString("speech_text"));
        assertEquals("en-GB-wavenet-F", body.getString("speech_name"));
        assertEquals(0.85, body.getDouble("speech_speakingRate"), 0.001);
        assertEquals(-4.4, body.getDouble("speech_pitch"), 0.001);
        assertEquals("key", body.getString("speech_pwd"));
        assertEquals("/delete_text2speech " + synthesis.substring(synthesis.indexOf(' ') + 1), server.requests.get(1));
    }

    @Test
    public void aWrongKeyIsForgottenAndAnUnreachableServerIsAnError() throws Exception {
        server = new SpeechServer("pwderror");
        SpeechService.serverUrl = server.url();
        SpeechService.secretKey = "old";

        service().requestSpeech("Hello", "en-us-wavenet-I", 1f, -0.8f, "a");
        waitFor(() -> told.size() == 2);
        assertEquals("[start, error false]", told.toString());
        assertEquals("", SpeechService.secretKey);

        server.socket.close();
        told.clear();
        service().requestSpeech("Hello", "en-us-wavenet-I", 1f, -0.8f, "a");
        waitFor(() -> told.size() == 2);
        assertEquals("[start, error false]", told.toString());
    }
}
