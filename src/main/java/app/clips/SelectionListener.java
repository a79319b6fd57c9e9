/*
 * Callbacks reporting that the item at a position was selected, deselected or deleted.
 */
package app.clips;

public interface SelectionListener {

    void onItemSelected(int pos, boolean selected);

    void onItemDeleted(int pos);
}
