/*
 * Lists music items in a RecyclerView with a single selection kept as an index. setItems wraps
 * each incoming item in a new MusicItem built from it and hands the list to ListAdapter, which
 * diffs by music id. A click looks up the holder's current position, moves the selection by
 * rebinding the old and new rows, then notifies the listener. Binding chooses the album art from
 * the icon state, shows a spinner while the music download is loading, and spins the album and
 * name while the item plays.
 */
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

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.config2.AnimationHelper;
import app.music.model.MusicItem;
import app.template.LoadState;
import app.util3.AppConfig;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class MusicAdapter extends ListAdapter<MusicItem, MusicAdapter.MusicViewHolder> {

	/**
	 * Index into the current list; -1 after clearSelection means nothing is selected. It is not
	 * adjusted when the list changes, so it can point past the end, which getSelectedItem guards
	 * against.
	 */
	public int selectedIndex = 0;

	public final MusicSelectListener listener;

	public MusicAdapter(int selectedIndex, MusicSelectListener listener) {
		super(new MusicDiffCallback());
		this.selectedIndex = selectedIndex;
		this.listener = listener;
	}

	@Override
	public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_music_holder, parent, false);
		MusicViewHolder holder = new MusicViewHolder(itemView);
		// Set once per holder; the position is read when the click happens, because the holder is
		// rebound to other rows as it is recycled.
		itemView.setOnClickListener(v -> onItemClicked(holder, v));
		return holder;
	}

	@Override
	public void onBindViewHolder(MusicViewHolder holder, int position) {
		MusicViewHolder.bindItem(holder, getItem(position), selectedIndex == position);
	}

	private void onItemClicked(MusicViewHolder holder, View itemView) {
		int position = holder.getAdapterPosition();
		// getAdapterPosition returns -1 while the row is removed or its position is not yet known,
		// and the click is then dropped.
		if (position < 0 || position >= getItemCount()) {
			return;
		}
		MusicItem clip = getItem(position);
		// Selection changes before the listener runs, so the listener already sees getSelectedItem
		// return the clicked clip.
		selectPosition(position);
		if (listener != null) {
			listener.onSelect(clip, position);
		}
	}

	/**
	 * Rebinds only the two affected rows; for example, moving from 2 to 5 refreshes rows 2 and 5,
	 * and selecting the current row does nothing.
	 */
	public final void selectPosition(int position) {
		int previous = selectedIndex;
		if (position == previous) {
			return;
		}
		selectedIndex = position;
		notifyItemChanged(previous);
		notifyItemChanged(selectedIndex);
	}

	public void setItems(List<MusicItem> items) {
		// A null list leaves the current contents as they are; an empty list clears them.
		if (items == null) {
			return;
		}
		List<MusicItem> newItems = new ArrayList<>();
		for (MusicItem item : items) {
			newItems.add(new MusicItem(item));
		}
		submitList(newItems);
	}

	public MusicItem getSelectedItem() {
		if (selectedIndex < 0 || selectedIndex >= getItemCount()) {
			return null;
		}
		return getItem(selectedIndex);
	}

	public void clearSelection() {
		int previous = selectedIndex;
		selectedIndex = -1;
		notifyItemChanged(previous);
	}

	/**
	 * Rows count as the same item when their music ids are equal, so getMusicId must not return
	 * null on the old item.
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

	public static class MusicViewHolder extends RecyclerView.ViewHolder {
		public final ImageView albumView;
		public final TextView nameView;
		public final View selectView;
		public final View progressBar;
		public final ObjectAnimator rotationAnimator;

		public MusicViewHolder(View itemView) {
			super(itemView);
			albumView = itemView.findViewById(R.id.image_view_album);
			nameView = itemView.findViewById(R.id.text_view_name);
			nameView.setTypeface(AppConfig.fontSerif);
			selectView = itemView.findViewById(R.id.image_view_select);
			progressBar = itemView.findViewById(R.id.progress_bar);
			// One full turn every 8000 ms at constant speed, repeating until cancelled.
			rotationAnimator = ObjectAnimator.ofFloat(albumView, "Rotation", 0.0f, 360.0f);
			rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
			rotationAnimator.setInterpolator(new LinearInterpolator());
			rotationAnimator.setDuration(8000);
		}

		public static void bindItem(MusicViewHolder holder, MusicItem item, boolean isSelected) {
			holder.bind(item, isSelected);
		}

		public final void bind(MusicItem item, boolean isSelected) {
			// The "default" icon uses the bundled artwork; otherwise the downloaded icon is shown
			// only once its download reports SUCCESS, and the loading image stands in until then.
			if ("default".equals(item.getIcon())) {
				Glide.with(itemView)
						.load(R.drawable.icon_music_defalut)
						.circleCrop()
						.into(albumView);
			} else {
				if (LoadState.SUCCESS.equals(item.getIconDownResult().getResult())) {
					String icon = item.getIconDownResult().getContent();
					Glide.with(itemView)
							.load(icon)
							.placeholder(R.drawable.icon_music_loading)
							.circleCrop()
							.into(albumView);
				} else {
					Glide.with(itemView)
							.load(R.drawable.icon_music_loading)
							.circleCrop()
							.into(albumView);
				}
			}

			nameView.setText(item.getName());

			selectView.setVisibility(isSelected ? View.VISIBLE : View.GONE);

			boolean isLoading = LoadState.LOADING.equals(item.getMusicDownResult().getResult());
			progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);

			// Each bind has to start or stop the animation because holders are recycled.
			// Cancelling leaves the album at whatever angle it reached, so it is animated back to
			// 0.
			if (item.isPlaying()) {
				rotationAnimator.start();
				AnimationHelper.startSpin(nameView);
			} else {
				rotationAnimator.cancel();
				ViewCompat.animate(albumView).rotation(0.0F);
				AnimationHelper.stopSpin(nameView);
			}
		}
	}

	public interface MusicSelectListener {
		void onSelect(MusicItem clipInfo, int index);
	}
}
