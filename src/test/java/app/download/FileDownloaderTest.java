package app.download;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.google.firebase.storage.FirebaseStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.log.DownloadListenerAdapter;
import app.util3.AppConfig;

/** The storage server is one on this machine that the test starts. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    final String storageServer = FirebaseStorage.serverUrl;
    final String appFolder = AppConfig.sdCardPath;

    @After
    public void restore() {
        FirebaseStorage.serverUrl = storageServer;
        FileDownloader.useStorage = false;
        AppConfig.sdCardPath = appFolder;
    }

    @Test
    public void cancelStopsAStorageDownload() throws Exception {
        CountDownLatch cancelled = new CountDownLatch(1);
        HttpServer storage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        storage.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            OutputStream out = exchange.getResponseBody();
            out.write(1);
            out.flush();
            try {
                cancelled.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            out.write(2);
            exchange.close();
        });
        storage.start();
        FirebaseStorage.serverUrl = "http://127.0.0.1:" + storage.getAddress().getPort();
        FileDownloader.useStorage = true;
        AppConfig.sdCardPath = Environment.getExternalStorageDirectory().getPath();
        File video = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + "tutorial/intro.mp4");

        FileDownloader downloader = FileDownloader.create(RuntimeEnvironment.getApplication());
        downloader.setDownloadListener(new DownloadListenerAdapter());
        downloader.downloadByPath("intro.mp4");
        downloader.cancel();
        cancelled.countDown();

        for (int i = 0; i < 100 && !video.exists(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        storage.stop(0);
        assertFalse(video.exists());
    }
}
