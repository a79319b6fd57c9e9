/*
 * Shows picture paths as numbered cards, optionally followed by an add tile. With showAddButton,
 * the row count is one more than the path count, the final row binds as the add tile, and the
 * other rows show their picture with a delete button. Without it, the rows show pictures only.
 * Click listeners are set once in each holder and pass the holder's position at click time to the
 * PicChangeListener.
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
import videoeditor.videomaker.slideshow.fotoplay.pag.view.PicManagerView;

public final class PicManagerAdapter extends RecyclerView.Adapter<PicManagerAdapter.PicViewHolder> {
	public final List<String> paths;
	public final PicManagerView.PicChangeListener listener;
	public final boolean showAddButton;

	public PicManagerAdapter(List<String> paths, boolean showAddButton, PicManagerView.PicChangeListener listener) {
		this.paths = paths;
		this.listener = listener;
		this.showAddButton = showAddButton;
	}

	@Override
	public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_pic_manager, parent, false);
		return new PicViewHolder(itemView, listener);
	}

	@Override
	public void onBindViewHolder(PicViewHolder holder, int position) {
		// isLast uses getItemCount, so with the add tile it means the position equal to
		// paths.size(), which has no path.
		boolean isLast = position == getItemCount() - 1;
		if (showAddButton) {
			if (isLast) {
				holder.bindAddButton(position);
			} else {
				PicViewHolder.renderWithDelete(holder, paths.get(position), position);
			}
		} else {
			holder.bindPic(paths.get(position), position);
		}
	}

	@Override
	public int getItemCount() {
		// For example, 3 paths with the add tile give 4 rows, row 3 being the tile; an empty list
		// gives just the tile.
		return showAddButton ? paths.size() + 1 : paths.size();
	}

	public static final class PicViewHolder extends RecyclerView.ViewHolder {
		public final View cardView;
		public final ImageView addButton;
		public final ImageView deleteButton;
		public final TextView numberView;
		public final ImageView picView;

		public PicViewHolder(View itemView,
		                     PicManagerView.PicChangeListener listener) {
			super(itemView);
			this.cardView = itemView.findViewById(R.id.card_view_image);
			this.addButton = itemView.findViewById(R.id.image_view_add);
			// The listener is captured at construction, so every holder reports to the adapter's
			// one final listener.
			addButton.setOnClickListener(v -> onAddClicked(listener, v));
			this.picView = itemView.findViewById(R.id.image_view_pic);
			this.deleteButton = itemView.findViewById(R.id.image_view_del);
			deleteButton.setOnClickListener(v -> onDeleteClicked(listener, v));
			this.numberView = itemView.findViewById(R.id.text_view_num);
			numberView.setTypeface(AppConfig.fontSerif);
		}

		public static void renderWithDelete(PicViewHolder holder, String s, int i) {
			holder.bindPicWithDelete(s, i);
		}

		private void onAddClicked(PicManagerView.PicChangeListener listener, View v) {
			if (listener != null) {
				// The position is passed exactly as getAdapterPosition returns it; for the add
				// tile it equals the number of paths.
				listener.onItemSelected(getAdapterPosition());
			}
		}

		private void onDeleteClicked(PicManagerView.PicChangeListener listener, View v) {
			if (listener != null) {
				// The position counts rows, and when the add tile follows the pictures, picture
				// rows keep the same index as in paths.
				listener.onItemDeleted(getAdapterPosition());
			}
		}

		public final void bindPicWithDelete(String path, int index) {
			Glide.with(picView)
					.load(path)
					.into(picView);
			cardView.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			numberView.setText((index + 1) + "");
			numberView.setVisibility(View.VISIBLE);
		}

		public void bindAddButton(int index) {
			// Clears any image a recycled holder still shows from a picture row.
			picView.setImageBitmap(null);
			cardView.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			// Number text is set but hidden on the add tile.
			numberView.setText((index + 1) + "");
			numberView.setVisibility(View.GONE);
		}

		public void bindPic(String path, int index) {
			Glide.with(picView)
					.load(path)
					.into(picView);
			cardView.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			numberView.setText((index + 1) + "");
			numberView.setVisibility(View.VISIBLE);
		}
	}
}
