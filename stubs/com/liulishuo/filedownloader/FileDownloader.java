package com.liulishuo.filedownloader;

import android.content.Context;

/**
 * Stand-in for the file-download library's entry point (FileDownloader). The real library does its
 * work in a bound service, which does not run under Robolectric; this one downloads with
 * HttpURLConnection on a thread (see {@link BaseDownloadTask}). Only the members the app calls.
 */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();
    static Context context;
    private final java.util.List<BaseDownloadTask> tasks = new java.util.ArrayList<>();

    public static void setup(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    /** A new task for the URL. */
    public BaseDownloadTask create(String url) {
        BaseDownloadTask task = new BaseDownloadTask(url);
        synchronized (tasks) {
            tasks.add(task);
        }
        return task;
    }

    /** Stops every task made so far; running ones hear paused(...). */
    public void pauseAll() {
        synchronized (tasks) {
            for (BaseDownloadTask task : tasks) {
                task.pause();
            }
            tasks.clear();
        }
    }
}
