/*
 * Callback taking an integer action code, a position and an untyped payload, returning a boolean.
 */
package app.listener;

public interface ItemActionListener {
    boolean onAction(int action, int position, Object payload);
}
