/*
 * Callback for timeline items whose time range has shrunk to nothing.
 */
package app.timeline.adjust;

public interface ItemListener {
    void onItemEmptied(Object item);
}
