package c.t.e;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** ListAdapter under its short name: c() current list, d(i) item, f(list) submit. */
public abstract class p_2<T, VH extends RecyclerView.ViewHolder> extends ListAdapter<T, VH> {
    public p_2(h_2.f_2<T> diffCallback) {
        super(diffCallback);
    }

    public List<T> c() {
        return getCurrentList();
    }

    public T d(int position) {
        return getItem(position);
    }

    public void f(List<T> list) {
        submitList(list);
    }
}
