/*
 * Single-method callback taking a position and an untyped payload, returning a boolean.
 */
package app.listener;

public interface IndexedClickListener {
    boolean Click(int position, Object payload);
}
