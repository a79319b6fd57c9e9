package lib.download.core;

/**
 * The file-download library's task (BaseDownloadTask) under the readable names the test screen
 * calls; it hands on to the download stand-in {@link f.i.a.a}.
 */
public class DownloadTask {
    private final f.i.a.a task;

    DownloadTask(f.i.a.a task) {
        this.task = task;
    }

    public DownloadTask setPath(String path) {
        task.h(path);
        return this;
    }

    public DownloadTask setForceRedownload(boolean force) {
        task.f(force);
        return this;
    }

    public DownloadTask setListener(final DownloadListener listener) {
        final DownloadTask self = this;
        task.M(new f.i.a.i_2() {
            @Override
            protected void pending(f.i.a.a t, int soFarBytes, int totalBytes) {
                listener.pending(self, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(f.i.a.a t, int soFarBytes, int totalBytes) {
                listener.progress(self, soFarBytes, totalBytes);
            }

            @Override
            protected void completed(f.i.a.a t) {
                listener.completed(self);
            }

            @Override
            protected void paused(f.i.a.a t, int soFarBytes, int totalBytes) {
                listener.paused(self, soFarBytes, totalBytes);
            }

            @Override
            protected void error(f.i.a.a t, Throwable e) {
                listener.error(self, e);
            }

            @Override
            protected void warn(f.i.a.a t) {
                listener.warn(self);
            }
        });
        return this;
    }

    public int start() {
        return task.start();
    }
}
