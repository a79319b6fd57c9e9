/*
 * Shows a fixed palette of hex color strings as round swatches in a RecyclerView and tracks one
 * selected entry. getItemViewType compares each position with selectedIndex, and
 * onCreateViewHolder uses that type to choose between the normal and selected item layouts. A tap
 * calls selectColor, which stores the new index and notifies the old and new rows so they rebind.
 * The listener then receives the position and its hex string.
 */
package app.music.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import jalverix.photomusic.slideshow.baselibs.view.MyRoundView;

import app.res2.ViewIds;
import app.res.LayoutIds;
import app.listener.IndexedClickListener;
import app.util3.AppConfig;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {
	/**
	 * View type values returned by getItemViewType. They are instance fields, not constants.
	 */
	public int TYPE_NORMAL = 0;
	public int TYPE_SELECTED = 1;

	/**
	 * -1 means nothing is selected. Inside this class, only selectColor writes it.
	 */
	public int selectedIndex = -1;
	public IndexedClickListener listener;

	/**
	 * Every entry goes through Color.parseColor, so each must be in a format that call accepts.
	 * The array length is the item count.
	 */
	public static final String[] colors = new String[]{
			"#ffffff",
			"#bbbbbb",
			"#4e4e4e",
			"#212121",
			"#000000",

			"#fed8cd",
			"#f8aa9d",
			"#ed5c61",
			"#cb3244",
			"#cd181f",
			"#fe0000",

			"#fef0c9",
			"#fde372",
			"#f1af59",
			"#fb803d",
			"#ee3f10",

			"#fff1f1",
			"#fee1e5",
			"#fda4b8",
			"#ff68a3",
			"#fa2c77",

			"#e7d4e7",
			"#d2a6d7",
			"#b966ae",
			"#a43b8f",
			"#65228c",

			"#98d2f8",
			"#81adea",
			"#2861a8",
			"#0f2e89",
			"#161982",

			"#a5e7f7",
			"#7be3fe",
			"#00b1cf",
			"#058bc0",
			"#08457e",

			"#deefe9",
			"#b2d0c4",
			"#4db09e",
			"#20897b",
			"#0e664e",

			"#d2e4a6",
			"#aace88",
			"#a4af39",
			"#6e822b",
			"#366231",


			"#e4d8c0",
			"#d5c391",
			"#a3815b",
			"#73472c",
			"#3e3129"
	};

	@Override
	public void onBindViewHolder(final ColorViewHolder holder, final int position) {

		holder.roundView.setColor(Color.parseColor(colors[position]));
		holder.roundView.setIshasside(selectedIndex == position ? true : false);
		holder.roundView.setIsinside(selectedIndex == position ? true : false);
		// The selected swatch gets a corner value of 1 scaled by AppConfig.density; every other
		// swatch gets 0.
		holder.roundView.setRound(selectedIndex == position ? 1.0f * AppConfig.density : 0);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the swatch that is already selected does nothing, so the listener is not
				// called twice for the same color.
				if (selectedIndex == position) return;

				// The selection is updated before the listener runs, so the listener sees the new
				// selectedIndex.
				selectColor(position);
				if (listener != null) listener.Click(position, colors[position]);
			}
		});
	}

	@Override
	public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(AppConfig.appContext).inflate(viewType == TYPE_NORMAL ? LayoutIds.itemColor : LayoutIds.itemColorSelected, parent, false);
		return new ColorViewHolder(v);
	}

	public void setListener(IndexedClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return colors.length;
	}

	@Override
	public int getItemViewType(int position) {
		return position == selectedIndex ? TYPE_SELECTED : TYPE_NORMAL;
	}

	public void selectColor(int index) {
		if (selectedIndex == index) return;

		int oldIndex = selectedIndex;
		selectedIndex = index;

		// Both rows are notified. The old one rebinds as unselected and the new one as selected,
		// and each may switch view type.
		notifyItemChanged(oldIndex);
		notifyItemChanged(selectedIndex);
	}

	public class ColorViewHolder extends RecyclerView.ViewHolder {
		public MyRoundView roundView;

		public ColorViewHolder(View itemView) {
			super(itemView);
			roundView = itemView.findViewById(ViewIds.roundView);
			// These are the starting values; onBindViewHolder then sets the round value again from
			// the selection.
			roundView.setFang(true);
			roundView.setRound(0);
		}
	}
}
