package lib.download.core;

/**
 * The file-download library's entry point (FileDownloader) under the readable names the test
 * screen calls; it hands on to the download stand-in {@link f.i.a.q_2}.
 */
public class Downloader {
    private static final Downloader INSTANCE = new Downloader();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(f.i.a.q_2.e().d(url));
    }
}
