/*
 * Runs each download inside the app on a thread of its own with one HttpURLConnection and keeps no
 * saved download state, whereas the library records each task's progress so a later start can pick
 * it up.
 */
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the file-download library's task (BaseDownloadTask): a GET with HttpURLConnection on
 * its own thread, written to the path given by setPath(path), with the listener's callbacks posted
 * to the main looper (pending, progress..., then completed, error or paused). Only the members the
 * app calls.
 */
public class BaseDownloadTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private String path;
    private boolean forceReDownload;
    private int autoRetryTimes;
    private FileDownloadListener listener;
    private volatile boolean paused;
    private volatile boolean started;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    /** The file the body is written to. */
    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    /** When false, a file already at the path completes at once. */
    public BaseDownloadTask setForceReDownload(boolean force) {
        this.forceReDownload = force;
        return this;
    }

    /** Extra attempts after a failed one. */
    public BaseDownloadTask setAutoRetryTimes(int times) {
        this.autoRetryTimes = times;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getUrl() {
        return url;
    }

    /** Returns the task id (here the identity hash), or 0 if it was started before. */
    public int start() {
        if (started) {
            return 0;
        }
        started = true;
        paused = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload();
            }
        }, "file-download").start();
        return System.identityHashCode(this);
    }

    /** Stops the transfer; the listener hears paused(...). */
    public boolean pause() {
        if (!started) {
            return false;
        }
        paused = true;
        return true;
    }

    private void runDownload() {
        if (!forceReDownload && path != null && new File(path).exists()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.completed(BaseDownloadTask.this);
                }
            });
            return;
        }
        postCounts(0, 0, 0);
        Throwable last = null;
        // Retries here are silent; the library's listener hears retry(...) before each new
        // attempt.
        for (int attempt = 0; attempt <= autoRetryTimes && !paused; attempt++) {
            try {
                transfer();
                return;
            } catch (Throwable t) {
                last = t;
            }
        }
        if (paused) {
            started = false;
            postCounts(2, 0, 0);
            return;
        }
        final Throwable failure = last;
        started = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.error(BaseDownloadTask.this, failure);
            }
        });
    }

    private void transfer() throws IOException {
        if (url == null || path == null) {
            throw new IOException("url or path missing: " + url + " -> " + path);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            int total = connection.getContentLength();
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            int soFar = 0;
            InputStream in = connection.getInputStream();
            // Opens the file afresh, so a task started again after a pause rewrites it from byte
            // zero; the library instead resumes a paused download where it stopped.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                int lastPercent = -1;
                while ((len = in.read(buffer)) != -1) {
                    if (paused) {
                        started = false;
                        postCounts(2, soFar, total);
                        return;
                    }
                    out.write(buffer, 0, len);
                    soFar += len;
                    int percent = total > 0 ? (int) (soFar * 100L / total) : soFar / 65536;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postCounts(1, soFar, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            started = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.completed(BaseDownloadTask.this);
                }
            });
        } finally {
            connection.disconnect();
        }
    }

    /** kind 0 = pending, 1 = progress, 2 = paused */
    private void postCounts(final int kind, final int soFar, final int total) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (kind == 0) listener.pending(BaseDownloadTask.this, soFar, total);
                else if (kind == 1) listener.progress(BaseDownloadTask.this, soFar, total);
                else listener.paused(BaseDownloadTask.this, soFar, total);
            }
        });
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
