/*
 * Callbacks that report a download's start, progress, completion, pause, existing file and
 * failures.
 */
package app.log;

import app.download.DownBean;

public interface DownloadListener {
    void onDownloadError();

    void onDownloadExist();

    void onDownloadFailure();

    void onDownloadProgress(int downloaded, int max);

    void onDownloaded(DownBean bean);

    void onPaused();

    void onStartDownload();
}
