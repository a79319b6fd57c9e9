package f.i.a;

/**
 * Stand-in for the file-download library's listener (FileDownloadListener) under its minified
 * name. Every callback arrives on the main looper.
 */
public abstract class i_2 {
    protected abstract void pending(a task, int soFarBytes, int totalBytes);

    protected abstract void progress(a task, int soFarBytes, int totalBytes);

    protected abstract void completed(a task);

    protected abstract void paused(a task, int soFarBytes, int totalBytes);

    protected abstract void error(a task, Throwable e);

    protected abstract void warn(a task);
}
