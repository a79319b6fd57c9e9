/*
 * Implements every DownloadListener callback as a no-op, so subclasses override only what they
 * need. It also adds onDownloadUri, which is not part of the interface.
 */
package app.log;

import android.net.Uri;

import app.download.DownBean;

public class DownloadListenerAdapter implements DownloadListener {
    @Override
    public void onStartDownload() {

    }

    @Override
    public void onDownloadProgress(int downloaded, int max) {

    }

    @Override
    public void onDownloaded(DownBean bean) {

    }

    @Override
    public void onDownloadFailure() {

    }

    @Override
    public void onDownloadExist() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onDownloadError() {

    }

    public void onDownloadUri(Uri uri) {

    }
}
