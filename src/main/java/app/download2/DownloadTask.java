/*
 * Downloads one URL on an AsyncTask background thread into the temp file path of the given
 * DownBean and reports the outcome to an optional Listener. The listener's start runs in
 * onPreExecute, so setListener must be called before execute. The background work sends a single
 * true or false through publishProgress, and onProgressUpdate turns it into onSuccess or onFailure
 * on the main thread.
 */
package app.download2;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.download.DownBean;
import app.logging.Logger;

public class DownloadTask extends AsyncTask<String, Boolean, Void> {

    public DownBean request;
    public Listener listener;

    public DownloadTask(DownBean request) {
        this.request = request;
    }

    @Override
    public Void doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // params[0] is the URL; a missing or malformed one throws and is reported as failure.
            URL url = new URL(params[0]);
            Logger.log("加载的Url " + params[0]);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setConnectTimeout(1000);
            connection.getResponseCode();
            // 保存文件流
            saveStream(connection.getInputStream());
            publishProgress(true);
        } catch (Exception e) {
            // Any exception, including the IOException getInputStream throws for an HTTP error
            // status, ends in publishProgress(false); the finally block disconnects in every case.
            e.printStackTrace();
            publishProgress(false);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    public void onPreExecute() {
        if (listener != null) {
            listener.start();
        }
        Logger.log("任务开始了");
    }

    @Override
    public void onProgressUpdate(Boolean... values) {
        if (values[0]) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * 保存文件
     */
    public void saveStream(InputStream inputStream) throws IOException {
        try {
            // Opens the temp path for overwrite; the nested finally blocks close the output stream
            // first and the input stream second, even when the copy throws.
            FileOutputStream outputStream = new FileOutputStream(request.getTempFilePath());
            try {
                byte[] bytes = new byte[1024];
                int len;
                while ((len = inputStream.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, len);
                }
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }

    public DownloadTask setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public interface Listener {
        void start();

        void onSuccess();

        void onFailure();
    }
}
