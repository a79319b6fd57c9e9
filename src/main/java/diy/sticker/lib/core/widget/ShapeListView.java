/*
 * Lays the shapes out in one horizontal row; the view builds and owns its ShapeAdapter at
 * construction, and click listeners go straight to that adapter.
 */
package diy.sticker.lib.core.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import d.a.a.a.picker.ShapeAdapter;

/** The cutout screen's row of shapes (ShapeAdapter); a tap reports the shape's position. */
public class ShapeListView extends RecyclerView {
    public ShapeAdapter adapter;

    public ShapeListView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Created here, so the public adapter field is set from construction on.
        adapter = new ShapeAdapter(context);
        setAdapter(adapter);
    }

    public void setItemClickListener(ShapeAdapter.ItemClickListener listener) {
        adapter.setListener(listener);
    }
}
