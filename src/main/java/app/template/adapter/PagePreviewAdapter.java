/*
 * Shows ViData clips as numbered thumbnails with one selected index, plus spacer views on the
 * first and last rows. A click reports the tapped clip and its on-screen center to the listener
 * before moving the selection, so the listener's isSelected flag tells whether the clip that was
 * already selected was tapped again. The diff callback never matches any two items, so each
 * submitted list rebinds every row.
 */
package app.template.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.bumptech.glide.Glide;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class PagePreviewAdapter extends ListAdapter<ViData, PagePreviewAdapter.ClipViewHolder> {
    public PagePreviewAdapter() {
        super(new ClipDiffCallback());
    }

    /**
     * Starts at 0 and is not reset when a new list is submitted.
     */
    public int selectedIndex = 0;
    public OnClipSelectListener listener;

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pag, parent, false);
        ClipViewHolder holder = new ClipViewHolder(itemView);
        holder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
        return holder;
    }

    @Override
    public void onBindViewHolder(ClipViewHolder holder, int position) {
        ViData item = getItem(position);
        holder.bind(
                item.getLocaluri(),
                position,
                position == 0,                           // isFirst
                position == getItemCount() - 1,         // isLast
                position == selectedIndex               // isSelected
        );
    }

    private void onItemClicked(ClipViewHolder holder, View itemView) {
        // With no listener set, clicks are ignored entirely, and the selection does not move
        // either.
        if (listener == null) {
            return;
        }
        int position = holder.getAdapterPosition();
        if (position < 0 || position >= getCurrentList().size()) {
            return;
        }
        ViData item = getItem(position);

        if (item == null) {
            return;
        }
        // Horizontal center of the row in its parent: for example, x = 300 and width = 120 give
        // 360.
        float value = holder.itemView.getX() + holder.itemView.getMeasuredWidth() / 2f;
        // isSelected is computed before selectPosition runs, so it is true only when the row
        // tapped was the one already selected.
        listener.onSelect(position, item, position == selectedIndex, value);
        selectPosition(position);
    }

    public void setListener(OnClipSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false and notifies nothing if the position is already selected; otherwise it rebinds
     * the old and new rows and returns true.
     */
    public boolean selectPosition(int position) {
        if (position == selectedIndex) {
            return false;
        }
        int finalIndex = selectedIndex;
        selectedIndex = position;
        notifyItemChanged(finalIndex);
        notifyItemChanged(position);
        return true;
    }

    public interface OnClipSelectListener {
        void onSelect(int index, ViData item, boolean isSelected, float toSmallSize);
    }

    public static class ClipViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView indexView;
        public final View startHolder;
        public final View endHolder;
        public final View selectView;

        public ClipViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view_preview);
            indexView = itemView.findViewById(R.id.text_view_index);
            startHolder = itemView.findViewById(R.id.view_start_holder);
            endHolder = itemView.findViewById(R.id.view_end_holder);
            selectView = itemView.findViewById(R.id.view_select);
        }

        public void bind(String thumbnail, int index, boolean isFirst, boolean isLast, boolean isSelected) {
            Glide.with(imageView.getContext())
                    .load(thumbnail)
                    .into(imageView);

            // Left-to-right evaluation adds 1 first and then makes a string, so index 0 shows "1".
            indexView.setText(index + 1 + "");

            // isFirst and isLast come from the position at bind time, so the spacers move only
            // when the edge rows are rebound.
            startHolder.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            endHolder.setVisibility(isLast ? View.VISIBLE : View.GONE);
            selectView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    public static class ClipDiffCallback extends DiffUtil.ItemCallback<ViData> {

        /**
         * Because no old item ever matches a new one, DiffUtil treats every submitted list as all
         * removals and inserts, and rows whose first or last state changed are rebound too.
         */
        @Override
        public boolean areItemsTheSame(ViData oldItem, ViData newItem) {
            return false;
        }

        @Override
        public boolean areContentsTheSame(ViData oldItem, ViData newItem) {
            return false;
        }
    }
}
