/*
 * Adds a no-argument showProgress call to the indexed click callback.
 */
package app.listener;

public interface ProgressClickListener extends IndexedClickListener {
    void showProgress();
}
