/*
 * Abstract adapter that exposes its backing list, so the swipe callback can remove items from it.
 */
package app.gallery.list;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public abstract class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract ArrayList getItems();
}
