/*
 * Drives drag-to-reorder and swipe-to-remove for a RecyclerView through ItemTouchHelper. Movement
 * flags depend on the layout manager: grids drag in four directions and cannot swipe, while other
 * layouts drag horizontally and swipe to either side. A drag is reported to the optional
 * ItemMoveListener as a chain of adjacent swaps, and the adapter is told of the move afterwards. A
 * swipe removes the item from the backing list, which only works when the adapter is an
 * ItemListAdapter.
 */
package app.gallery.list;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.log.CrashLogger;
import app.util3.AppConfig;

public class ReorderSwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Receives move and removal notifications; onSwiped casts it to ItemListAdapter.
     */
    public RecyclerView.Adapter adapter;

    public ItemMoveListener moveListener;
    public boolean swipeEnabled;
    /**
     * When true, long-press starts no drag and onMove refuses any drop onto position 0, so the
     * first item keeps its place.
     */
    public boolean longPressDragDisabled;

    public ReorderSwipeCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        swipeEnabled = true;
        longPressDragDisabled = false;
    }

    public void setMoveListener(ItemMoveListener listener) {
        this.moveListener = listener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            // START and END follow layout direction, so swipe works the same in right-to-left
            // layouts.
            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, ItemTouchHelper.START | ItemTouchHelper.END);
        }


    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return !longPressDragDisabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        try {
            int sourcePos = source.getAdapterPosition();
            int targetPos = target.getAdapterPosition();
            // With long-press drag disabled, nothing may be dropped onto the first position.
            if (longPressDragDisabled && targetPos == 0) {
                return false;
            }


            // Report the move one step at a time.
            if (sourcePos < targetPos) {
                // Moving from 2 to 5 reports (2,3), (3,4), (4,5); a listener that swaps neighbours
                // on each call ends with the item at 5.
                for (int i = sourcePos; i < targetPos; i++) {
                    if (moveListener != null) {
                        moveListener.onItemMoved(i, i + 1);
                    }
                }
            } else {
                // Moving from 5 to 2 reports (5,4), (4,3), (3,2).
                for (int i = sourcePos; i > targetPos; i--) {
                    if (moveListener != null) {
                        moveListener.onItemMoved(i, i - 1);
                    }
                }
            }


            // Called only after every listener step, so the adapter is notified once per onMove
            // with the full span.
            adapter.notifyItemMoved(sourcePos, targetPos);
        } catch (Exception e) {
            e.printStackTrace();

            CrashLogger.logException(e);
        }
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Gives a short vibration (30 passed to AppConfig.vibrate) when a drag or swipe begins;
        // returning to idle gives none.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            AppConfig.vibrate(30);

        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read once and used both for the notification and as the index removed
        // from getItems().
        int p = viewHolder.getAdapterPosition();
        adapter.notifyItemRemoved(p);
        ((ItemListAdapter) adapter).getItems().remove(p);

        CrashLogger.writeLog("gallery-swappic");
    }

    /**
     * Receives each adjacent step of a drag from onMove, in order.
     */
    public interface ItemMoveListener {

        public void onItemMoved(int fromPosition, int toPosition);

    }

}
