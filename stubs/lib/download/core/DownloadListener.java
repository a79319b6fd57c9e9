package lib.download.core;

/**
 * The file-download library's listener (FileDownloadListener) under the readable names the test
 * screen calls; callbacks arrive on the main looper, as from the stand-in {@link f.i.a.i_2}.
 */
public interface DownloadListener {
    void pending(DownloadTask task, int soFarBytes, int totalBytes);

    void progress(DownloadTask task, int soFarBytes, int totalBytes);

    void completed(DownloadTask task);

    void paused(DownloadTask task, int soFarBytes, int totalBytes);

    void error(DownloadTask task, Throwable e);

    void warn(DownloadTask task);
}
