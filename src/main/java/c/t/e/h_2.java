package c.t.e;

import androidx.recyclerview.widget.DiffUtil;

/** DiffUtil under its short name: f_2 is its ItemCallback, a = contents same, b = items same. */
public class h_2 {
    public static abstract class f_2<T> extends DiffUtil.ItemCallback<T> {
        public abstract boolean a(T oldItem, T newItem);

        public abstract boolean b(T oldItem, T newItem);

        @Override
        public boolean areItemsTheSame(T oldItem, T newItem) {
            return b(oldItem, newItem);
        }

        @Override
        public boolean areContentsTheSame(T oldItem, T newItem) {
            return a(oldItem, newItem);
        }
    }
}
