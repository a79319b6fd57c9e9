package app.template.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.Glide;

import java.util.List;

import app.music.model.MusicItem;
import app.util3.AppConfig;

import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;

import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * Rows are bound from the items list, and getItemCount reports its size.
 */
public class MusicAdapter2 extends androidx.recyclerview.widget.ListAdapter<MusicItem, MusicAdapter2.MusicHolder> {

    public List<MusicInfoBean> items;

    /**
     * -1 means nothing is selected. The constructor value is not range-checked; getSelected
     * returns null for any index with no item.
     */
    public int selectedPosition = 0;

    public OnMusicClickListener listener;

    public MusicAdapter2(int selectedPosition, List<MusicInfoBean> items) {
        super(new MusicDiffCallback());
        this.selectedPosition = selectedPosition;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    // Clears the currently selected item and sets the selected position to -1
    public void clearSelection() {
        // Captured before the reset so that row can be redrawn without its select icon.
        final int oldPosition = selectedPosition;
        // If there is a currently selected item, set its animation state to false
        if (getSelected() != null) {
            // Must run before selectedPosition becomes -1, because getSelected reads it and would
            // then return null.
            getSelected().setAnimation(false);
        }
        // Set selectedPosition to -1 to indicate that no item is selected
        selectedPosition = -1;
        // Notify the adapter that the old selected position has changed
        notifyItemChanged(oldPosition);
    }

    // Returns the currently selected item or null if no item is selected
    public MusicInfoBean getSelected() {
        // If the selected position is within the range of the list size, return the selected item
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            // Only this branch returns an item; every out-of-range index, including -1, gives
            // null.
            return items.get(selectedPosition);
        } else {
            // Otherwise, return null
            return null;
        }
    }

    @Override
    public void onBindViewHolder(MusicHolder holder, int position) {
        // Get the MusicInfoBean for this position
        MusicInfoBean bean = items.get(position);

        // Check if this position is the currently selected position
        boolean selected = (selectedPosition == position);

        // Bind the MusicInfoBean and selected state to the holder's views
        MusicHolder.bind(holder, bean, selected);
    }

    // This method is responsible for creating a new ViewHolder object for each item in the RecyclerView.
    @Override
    public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflate the layout for each item in the RecyclerView.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_holder, parent, false);

        // Create a new MusicHolder instance with the inflated view.
        MusicHolder holder = new MusicHolder(view);

        // Add a click listener to the view so that when an item is clicked,
        // the MusicHolder instance can handle the click event.
        view.setOnClickListener(v -> onItemClick(holder, v));

        // Return the new MusicHolder instance.
        return holder;
    }

    // Handle item click events
    private void onItemClick(MusicHolder holder, View itemView) {
        // Get the index of the item that was clicked
        final int position = holder.getAdapterPosition();

        // Ensure that the position is valid
        if (position >= 0 && position < getItemCount()) {
            // Get the MusicInfoBean object associated with the clicked item
            MusicInfoBean bean = items.get(position);

            // Toggles on every click, including repeated clicks on the same row. The first click
            // sets true, the second false.
            bean.setAnimation(!bean.isAnimation());

            // Update the selected position if the clicked item is not the first one in the list
            if (position != 0) {
                // Clicking position 0 never moves the selection, but it still toggles the
                // animation flag and reaches the listener.
                setSelected(position);
            }

            // Trigger the onMusicClick method of the listener, if one is set
            if (listener != null) {
                // The listener sees the bean after the toggle and after any selection change.
                listener.onMusicClick(bean, position);
            }
        }
    }

    // set the selected position to the specified index and notify the adapter that the item at that position has changed.
    public void setSelected(int pos) {
        final int oldPosition = selectedPosition;
        // checks if the new selected position is the same as the old selected position. If they are the same, the old selected item is updated and the method returns early.
        if (pos == oldPosition) {
            // The same row is only redrawn. Its animation flag is left as onItemClick just toggled
            // it.
            notifyItemChanged(oldPosition);
            return;
        }
        // checks if there is a currently selected item and sets its animation status to false if there is one.
        if (getSelected() != null) {
            // Cleared while selectedPosition still points at the old item, since getSelected reads
            // it.
            getSelected().setAnimation(false);
        }
        // updates the selected position to the new specified index.
        selectedPosition = pos;
        // notifies the adapter that the old selected position has changed, so that it can be updated in the UI.
        notifyItemChanged(oldPosition);
        // notifies the adapter that the new selected position has changed, so that it can be updated in the UI.
        notifyItemChanged(selectedPosition);
    }

    public void setOnItemClickListener(OnMusicClickListener listener) {
        this.listener = listener;
    }

    public interface OnMusicClickListener {
        void onMusicClick(MusicInfoBean bean, int position);
    }

    public static class MusicHolder extends RecyclerView.ViewHolder {

        public final TextView name;

        public final ImageView albumImage;

        public final View selectIcon;

        public final View progressBar;

        // An object animator that rotates the album image
        public final ObjectAnimator rotator;

        public MusicHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progress_bar);
            albumImage = view.findViewById(R.id.image_view_album);
            name = view.findViewById(R.id.text_view_name);
            name.setTypeface(AppConfig.fontSerif);
            selectIcon = view.findViewById(R.id.image_view_select);
            // Initialize the rotator object animator to rotate the album image 360 degrees over 8 seconds
            rotator = ObjectAnimator.ofFloat(albumImage, "Rotation", 0, 360);
            // The album image turns 0 to 360 degrees every 8000 ms, which is 45 degrees per
            // second. Linear means constant speed, and INFINITE means it repeats with no end.
            rotator.setRepeatCount(ValueAnimator.INFINITE);
            rotator.setInterpolator(new LinearInterpolator());
            rotator.setDuration(8000L);
            // Hidden from creation; no code here shows it again.
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Static entry point that delegates to bindItem.
         */
        public static void bind(MusicHolder holder, MusicInfoBean bean, boolean selected) {
            holder.bindItem(bean, selected);
        }

        // This method binds the data to the view holder
        public final void bindItem(MusicInfoBean bean, boolean selected) {

            // Check if the bean is the "default" music option
            if ("default".equals(bean.getIcon())) {
                // Use the default local music icon if it is the default option
                Glide.with(itemView).load(R.drawable.export_local_music).into(albumImage);

            } else {
                // Otherwise, load the selected or unselected music icon with a circle crop
                Glide.with(itemView)
                        .load(selected ? R.drawable.template_edit_music : R.drawable.icon_music_defalut)
                        // Crop the image to a circle shape
                        .circleCrop()
                        // Load the image into the album image view
                        .into(albumImage);
            }

            // The name and select icon are set on every bind, so a recycled holder never keeps the
            // previous row's state.
            name.setText(bean.getName());

            selectIcon.setVisibility(selected ? View.VISIBLE : View.GONE);

            if (bean.isAnimation()) {
                if (!rotator.isStarted()) rotator.start();
            } else {
                rotator.cancel();
                albumImage.setRotation(0f);
            }


        }

    }

    /**
     * areContentsTheSame compares whole items with equals; areItemsTheSame compares only their
     * getMusicId() values.
     */
    public static class MusicDiffCallback extends DiffUtil.ItemCallback<MusicItem> {
        @Override
        public boolean areContentsTheSame(MusicItem oldItem, MusicItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(MusicItem oldItem, MusicItem newItem) {
            return oldItem.getMusicId().equals(newItem.getMusicId());
        }
    }
}
