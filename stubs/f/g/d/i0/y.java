package f.g.d.i0;

/** Stand-in for Firebase Cloud Storage's OnProgressListener under its minified name. */
public interface y<T> {
    /** onProgress(snapshot) */
    void a(T state);
}
