package app.gallery.list;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.util3.AppConfig;

/**
 * Adds horizontal space only before the first item and, when includeEnd is set, after the last
 * one. All other items keep zero offsets.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Both values are in dp and are converted with AppConfig.dpToPx on every call.
     */
    public int edgeSpacing = 10;
    public int itemSpacing = 10;
    public boolean includeEnd = false;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State s) {
        // Any exception, such as one from a null adapter, is printed and leaves outRect unchanged.
        try {
            int pos = parent.getChildAdapterPosition(view);

            // Leading spacing on the first item, trailing spacing on the last one (if enabled);
            // the side is mirrored when BaseActivity.isar is set.
            if (pos == 0) {
                if (BaseActivity.isar) {
                    outRect.right = AppConfig.dpToPx(edgeSpacing);
                } else {
                    outRect.left = AppConfig.dpToPx(edgeSpacing);
                }
                return;
            } else if (includeEnd && pos == parent.getAdapter().getItemCount() - 1) {
                if (BaseActivity.isar) {
                    // The trailing gap uses itemSpacing, not edgeSpacing.
                    outRect.left = AppConfig.dpToPx(itemSpacing);
                } else {
                    outRect.right = AppConfig.dpToPx(itemSpacing);
                }
                return;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
