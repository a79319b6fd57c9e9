package f.g.d.i0;

/** Stand-in for Firebase Cloud Storage's OnPausedListener under its minified name. */
public interface x<T> {
    /** onPaused(snapshot) */
    void a(T state);
}
