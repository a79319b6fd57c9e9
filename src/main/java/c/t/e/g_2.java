package c.t.e;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** RecyclerView's DefaultItemAnimator under its short name. */
public class g_2 extends DefaultItemAnimator {
}
