/*
 * Adds leftSpace before the first item and rightSpace after the last item, and no spacing around
 * the others. With a single item, both sides get their space.
 */
package app.template.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	//item左右间隔的大小
	public int leftSpace = 0;
	public int rightSpace = 0;

	public SpaceItemDecoration(int leftSpace, int rightSpace) {
		this.leftSpace = leftSpace;
		this.rightSpace = rightSpace;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// Returns -1 for a view being removed, which matches neither edge, so that view gets no
		// extra space.
		int itemPosition = parent.getChildAdapterPosition(view);
		// Counts items in the current layout pass, so the last-item test follows inserts and
		// removals as they are laid out.
		int totalItemCount = state.getItemCount();
		if (itemPosition == 0) {
			outRect.left = leftSpace;
		}
		if (itemPosition == totalItemCount - 1) {
			outRect.right = rightSpace;
		}
	}
}
