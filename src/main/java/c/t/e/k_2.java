package c.t.e;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** ItemTouchHelper under its short name: b(rv) attaches; f_2 = Callback, i_2 = SimpleCallback (a = getMovementFlags). */
public class k_2 extends ItemTouchHelper {
    public k_2(ItemTouchHelper.Callback callback) {
        super(callback);
    }

    public void b(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }

    public static abstract class f_2 extends ItemTouchHelper.Callback {
    }

    public static abstract class i_2 extends ItemTouchHelper.SimpleCallback {
        public i_2(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }

        public int a(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return super.getMovementFlags(recyclerView, viewHolder);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return a(recyclerView, viewHolder);
        }
    }
}
