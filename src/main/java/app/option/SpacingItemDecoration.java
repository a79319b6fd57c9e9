/*
 * Adds spacing around each RecyclerView item, with extra space after the last item along the
 * layout's main axis.
 */
package app.option;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int verticalSpacing;

    public SpacingItemDecoration(int spacing, int verticalSpacing) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager; any other manager throws ClassCastException
        // here.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Orientation 1 is vertical: every item gets verticalSpacing on top and spacing on both
        // sides, and the last item also gets verticalSpacing below.
        if (linearLayoutManager.getOrientation() == 1) {
            if (recyclerView.getChildAdapterPosition(view) == linearLayoutManager.getItemCount() - 1) {
                rect.bottom = this.verticalSpacing;
            }
            rect.top = this.verticalSpacing;
            rect.right = this.spacing;
            rect.left = this.spacing;
            return;
        }
        // In the horizontal case every item gets spacing on its left and verticalSpacing above and
        // below, and only the last item adds spacing on its right.
        if (recyclerView.getChildAdapterPosition(view) == linearLayoutManager.getItemCount() - 1) {
            rect.right = this.spacing;
        }
        rect.top = this.verticalSpacing;
        rect.left = this.spacing;
        rect.bottom = this.verticalSpacing;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
    }
}
