package f.i.a;

import android.content.Context;

/**
 * Stand-in for the file-download library's entry point (FileDownloader: setup(ctx), getImpl(),
 * create(url)) under its minified name. The real library (com.liulishuo.filedownloader) does its
 * work in a bound service, which does not run under Robolectric; this one downloads with
 * HttpURLConnection on a thread (see {@link a}). Only the members the app calls.
 */
public class q_2 {
    private static final q_2 INSTANCE = new q_2();
    static Context context;
    private final java.util.List<a> tasks = new java.util.ArrayList<>();

    /** setup(context) */
    public static void j(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** getImpl() */
    public static q_2 e() {
        return INSTANCE;
    }

    /** create(url): a new task for the URL. */
    public a d(String url) {
        a task = new a(url);
        synchronized (tasks) {
            tasks.add(task);
        }
        return task;
    }

    /** pauseAll(): stops every task made so far; running ones hear paused(...). */
    public void c() {
        synchronized (tasks) {
            for (a task : tasks) {
                task.pause();
            }
            tasks.clear();
        }
    }
}
