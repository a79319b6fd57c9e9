/*
 * A sliding panel that shows pictures in a five-column grid with their count and lets the user
 * reorder them by dragging. setup must run before the panel is used. It stores the list and
 * listener, builds the adapter, attaches the drag helper and posts a reset that moves the panel
 * down by its own height and makes it visible. Showing and hiding animate only the panel's
 * vertical translation between 0 and its measured height, and isPanelShown reads that translation
 * back. Moves and panel show or hide events go to the listener, and the same listener is handed to
 * the adapter.
 */
package videoeditor.videomaker.slideshow.fotoplay.pag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import java.util.List;

import app.util3.AppConfig;

import app.template.adapter.PicManagerAdapter;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class PicManagerView extends FrameLayout {

    /**
     * Null until setup runs, and refresh, notifyItemChanged and scrollToEnd all use it.
     */
    public PicManagerAdapter  adapter;
    /**
     * Its "xxx" is replaced by the picture count in updateCountText.
     */
    public String             countTemplate;
    public PicChangeListener  listener;
    public View               hideButton;
    public View               panelLayout;
    public TextView           picCountText;
    public RecyclerView       picRecycler;
    /**
     * Held by reference, and its size is read on each count update.
     */
    public List<String>       pictures;

    public static abstract interface PicChangeListener {
        public abstract void onItemDeleted(int position);
        public abstract void onItemMoved(int fromPosition, int toPosition);
        public abstract void onItemSelected(int position);
        public abstract void onPanelHidden();
        public abstract void onPanelShown();
    }

    public PicManagerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public static PicManagerAdapter getAdapter(PicManagerView view) {
        return view.adapter;
    }

    public static PicChangeListener getListener(PicManagerView view) {
        return view.listener;
    }

    private void onHideClicked(View view) {
        hidePanel();
    }

    private void resetPanelPosition() {
        // A translation equal to the measured height moves the panel down by its full height.
        // isPanelShown treats exactly this value as hidden.
        this.panelLayout.setTranslationY((float) this.panelLayout.getMeasuredHeight());
        this.panelLayout.setVisibility(VISIBLE);
    }

    public void hidePanel() {
        if (this.listener != null) {
            this.listener.onPanelHidden();
        }
        // The listener is told when the animation starts, not when it ends.
        ViewCompat.animate(this.panelLayout).translationY((float) this.panelLayout.getMeasuredHeight());
    }

    public final void init() {
        if (!isInEditMode()) {
            this.countTemplate = getResources().getString(R.string.xxx_photos);
            LayoutInflater.from(getContext()).inflate(R.layout.view_picture_manager, this, true);
            findViews();
            // INVISIBLE rather than GONE keeps the panel measured, so its height is known when
            // resetPanelPosition runs.
            this.panelLayout.setVisibility(INVISIBLE);
        }
    }

    public final void findViews() {
        this.panelLayout = findViewById(R.id.layout);
        this.hideButton = findViewById(R.id.button_hidden);
        this.hideButton.setOnClickListener(this::onHideClicked);
        this.picRecycler = findViewById(R.id.recycler_view_pic);
        this.picRecycler.setLayoutManager(new GridLayoutManager(getContext(), 5));
        this.picCountText = findViewById(R.id.text_view_pic_num);
        this.picCountText.setTypeface(AppConfig.fontDefault);
        ((TextView) findViewById(R.id.text_view_pic_manage)).setTypeface(AppConfig.fontDefault);
    }

    public boolean isPanelShown() {
        // Any translation other than the full height counts as shown, including partway through an
        // animation.
        return this.panelLayout.getTranslationY() != ((float) this.panelLayout.getMeasuredHeight());
    }

    /**
     * Rebinds every item and recounts, for list changes made outside a drag.
     */
    public void refresh() {
        this.adapter.notifyDataSetChanged();
        updateCountText();
    }

    public void notifyItemChanged(int position) {
        this.adapter.notifyItemChanged(position);
    }

    /** The names the template editor calls: show, hide, isShowing, updateItem. */
    public void show() {
        showPanel();
    }

    public void hide() {
        hidePanel();
    }

    public boolean isShowing() {
        return isPanelShown();
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    public final void updateCountText() {
        if (this.pictures != null && this.countTemplate != null && this.picCountText != null) {
            // With a template of "xxx photos" and 12 pictures, this shows "12 photos".
            this.picCountText.setText(this.countTemplate.replace("xxx", this.pictures.size() + ""));
        }
    }

    public void scrollToEnd() {
        // The last adapter position, which is the add button when it is shown.
        this.picRecycler.scrollToPosition(this.adapter.getItemCount() - 1);
    }

    public void setup(List<String> pictureList, boolean showAddButton, final PicChangeListener listener) {
        this.listener = listener;
        this.pictures = pictureList;
        this.adapter = new PicManagerAdapter(pictureList, showAddButton, listener);
        this.picRecycler.setAdapter(this.adapter);
        // The first argument sets which drag directions are allowed. The second, 0, turns swiping
        // off, so onSwiped does nothing.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(51, 0) {
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // After a drop, the item's scale returns to 1 and every item is rebound.
                super.clearView(recyclerView, viewHolder);
                ViewPropertyAnimatorCompat animate = ViewCompat.animate(viewHolder.itemView);
                animate.scaleX(1.0f);
                animate.scaleY(1.0f);
                PicManagerView.getAdapter(PicManagerView.this).notifyDataSetChanged();
            }

            // The trailing add button cannot be dragged.
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only when the add button is shown is the last position treated as the add button
                // and given no movement flags.
                if (!showAddButton || viewHolder.getAdapterPosition() != PicManagerView.getAdapter(PicManagerView.this).getItemCount() - 1) {
                    return super.getMovementFlags(recyclerView, viewHolder);
                }
                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // Rejects moves from or onto the add button's slot. With 5 pictures plus the
                // button, the count is 6 and position 5 is refused.
                if (showAddButton && from >= PicManagerView.getAdapter(PicManagerView.this).getItemCount() - 1) {
                    return false;
                }
                if (showAddButton && to >= PicManagerView.getAdapter(PicManagerView.this).getItemCount() - 1) {
                    return false;
                }
                if (PicManagerView.getListener(PicManagerView.this) != null) {
                    // The listener is told first. Here only the adapter is notified, and the list
                    // itself is not reordered.
                    PicManagerView.getListener(PicManagerView.this).onItemMoved(from, to);
                }
                PicManagerView.getAdapter(PicManagerView.this).notifyItemMoved(from, to);
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // The holder is null when the drag ends. A picked-up item grows to 1.1 until
                // clearView restores it.
                if (viewHolder != null) {
                    ViewPropertyAnimatorCompat animate = ViewCompat.animate(viewHolder.itemView);
                    animate.scaleX(1.1f);
                    animate.scaleY(1.1f);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(this.picRecycler);
        updateCountText();
        // Posted so it runs after layout, once the measured height is known.
        this.panelLayout.post(this::resetPanelPosition);
    }

    public void showPanel() {
        if (this.listener != null) {
            this.listener.onPanelShown();
        }
        // A translation of 0 is the panel's normal laid-out position.
        ViewCompat.animate(this.panelLayout).translationY(0.0f);
    }
}
