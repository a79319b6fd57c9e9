/*
 * Shows a list of image paths as numbered thumbnails with one selected index, using the same item
 * layout as the clip preview. The list is kept by reference and the adapter does not diff it, so
 * callers must send notify calls after changing it. A tap on a thumbnail reports the path and the
 * row's center to the listener, then moves the selection. When there are more than four paths, the
 * last row also shows an extra holder.
 */
package app.template.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.util3.AppConfig;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class PathAdapter extends RecyclerView.Adapter<PathAdapter.PathViewHolder> {
	/**
	 * Shared with the caller, and getItemCount reads its size directly, so any change must be
	 * followed by a matching notify call.
	 */
	public final List<String> paths;
	public OnPathSelectListener listener;
	/**
	 * Starts at 0 and is not moved when paths are added or removed.
	 */
	public int selectedIndex = 0;

	public PathAdapter(List<String> paths) {
		this.paths = paths;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_pag, parent, false);
		PathViewHolder holder = new PathViewHolder(itemView);
		// Only the thumbnail image takes clicks, not the whole row.
		PathViewHolder.imageOf(holder).setOnClickListener(v -> onItemClicked(holder, v));
		return holder;
	}

	@Override
	public void onBindViewHolder(PathViewHolder holder, int position) {
		String item = paths.get(position);
		int itemCount = paths.size();
		PathViewHolder.renderHolder(
				holder,
				item,
				position,
				position == 0,                           // isFirst
				position == getItemCount() - 1,          // isLast
				position == selectedIndex,               // isSelected
				itemCount > 4 // extra holder
		);
	}

	public static class PathViewHolder extends RecyclerView.ViewHolder {
		public final ImageView imageView;
		public final TextView indexView;
		public final View startHolder;
		public final View endHolder;
		public final View selectView;
		public final View extraHolder;
		public final TextView editView;

		public PathViewHolder(View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.image_view_preview);
			indexView = itemView.findViewById(R.id.text_view_index);
			startHolder = itemView.findViewById(R.id.view_start_holder);
			endHolder = itemView.findViewById(R.id.view_end_holder);
			extraHolder = itemView.findViewById(R.id.view_extra_holder);
			selectView = itemView.findViewById(R.id.view_select);
			editView = itemView.findViewById(R.id.text_view_edit);
			editView.setTypeface(AppConfig.fontSerif);
			indexView.setTypeface(AppConfig.fontDefault);
		}

		public static ImageView imageOf(PathViewHolder holder) {
			return holder.imageView;
		}

		public static void renderHolder(PathViewHolder holder, String item, int index, boolean isFirst, boolean isLast, boolean isSelected, boolean isExtra) {
			holder.render(item, index, isFirst, isLast, isSelected, isExtra);
		}

		public final void render(String item, int index, boolean isFirst, boolean isLast, boolean isSelected, boolean isExtra) {
			Glide.with(imageView.getContext())
					.load(item)
					.into(imageView);
			indexView.setText(index + 1 + "");

			startHolder.setVisibility(isFirst ? View.VISIBLE : View.GONE);
			endHolder.setVisibility(isLast ? View.VISIBLE : View.GONE);
			extraHolder.setVisibility(isExtra && isLast ? View.VISIBLE : View.GONE);
			selectView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return paths.size();
	}

	private void onItemClicked(PathViewHolder holder, View itemView) {
		// With no listener, the tap neither reports nor changes the selection.
		if (listener == null) {
			return;
		}
		int position = holder.getAdapterPosition();
		if (position < 0 || position >= paths.size()) {
			return;
		}
		String item = paths.get(position);

		if (item == null) {
			return;
		}
		// Horizontal center of the row in its parent, for example 300 + 120 / 2 = 360.
		float value = holder.itemView.getX() + holder.itemView.getMeasuredWidth() / 2f;
		// The listener runs before selectPosition, so isSelected means the tapped row was already
		// the selected one.
		listener.onSelect(position, item, position == selectedIndex, value);
		selectPosition(position);
	}

	public void setListener(OnPathSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns false without notifying when nothing changes; otherwise it rebinds the old and new
	 * rows and returns true.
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

	public interface OnPathSelectListener {
		void onSelect(int index, String item, boolean isSelected, float toSmallSize);
	}
}
