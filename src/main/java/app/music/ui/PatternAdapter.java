/*
 * Lists background pattern thumbnails in a RecyclerView, with the list built by loadItems from
 * patternType. Items not marked remote load their thumbnails from the app assets through Glide. A
 * remote item is looked for on storage first. If the file is missing, the row shows a placeholder,
 * starts a FileDownloader and rebinds its row when the download finishes. A tap selects a loaded
 * item through setSelectedIndex, which redraws every row, and passes the position and its
 * BackgroundItem to the listener.
 */
package app.music.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.basecontent.View.SelBorderView;

import app.res2.ViewIds;
import app.res.LayoutIds;
import app.listener.IndexedClickListener;
import app.util3.AppConfig;
import app.download.FileDownloader;
import app.download.DownBean;
import app.log.DownloadListenerAdapter;
import app.base.BaseActivity;
import app.logging.Logger;

public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternViewHolder> {
	/**
	 * The no-argument constructor keeps 5. Only 5 and 2 produce items; any other value leaves the
	 * list empty, so getItemCount returns 0.
	 */
	public int patternType = 5;
	public int TYPE_NORMAL = 0;
	public int TYPE_SELECTED = 1;
	/**
	 * -1 means nothing is selected.
	 */
	public int selectedIndex = -1;
	/**
	 * 50 dp converted by AppConfig.dpToPx. Glide decodes every thumbnail at this size.
	 */
	public int thumbSize;
	public List<BackgroundItem> items;
	public IndexedClickListener listener;

	public PatternAdapter() {
		loadItems();
		thumbSize = AppConfig.dpToPx(50);
	}

	/**
	 * patternType is assigned before loadItems runs, because loadItems reads it to choose the
	 * list.
	 */
	public PatternAdapter(int patternType) {
		this.patternType = patternType;
		loadItems();
		thumbSize = AppConfig.dpToPx(50);
	}

	/**
	 * Each call replaces the list with a new one rather than adding to the old one.
	 */
	public final void loadItems() {
		items = new ArrayList<>();
		if (this.patternType == 5) {
			// These ten items use two files: path is the full image, and the separate preview file
			// becomes assetUrl, which is the thumbnail source.
			items.add(new BackgroundItem("background/pattern1_1.png", "background/pattern1_1_show.webp", false,"pattrn_1"));
			items.add(new BackgroundItem("background/pattern1_2.png", "background/pattern1_2_show.webp", false,"pattrn_2"));
			items.add(new BackgroundItem("background/pattern1_3.png", "background/pattern1_3_show.webp", false,"pattrn_3"));
			items.add(new BackgroundItem("background/pattern1_4.png", "background/pattern1_4_show.webp", false,"pattrn_4"));
			items.add(new BackgroundItem("background/pattern1_5.png", "background/pattern1_5_show.webp", false,"pattrn_5"));
			items.add(new BackgroundItem("background/pattern1_6.png", "background/pattern1_6_show.webp", false,"pattrn_6"));
			items.add(new BackgroundItem("background/pattern1_7.png", "background/pattern1_7_show.webp", false,"pattrn_7"));
			items.add(new BackgroundItem("background/pattern1_8.png", "background/pattern1_8_show.webp", false,"pattrn_8"));
			items.add(new BackgroundItem("background/pattern1_9.png", "background/pattern1_9_show.webp", false,"pattrn_9"));
			items.add(new BackgroundItem("background/pattern1_20.png", "background/pattern1_20_show.webp", false,"pattrn_10"));
			// Remote items from here on use one relative path for the download request, the local
			// file and the thumbnail.
			items.add(new BackgroundItem("background/pattern1_10.webp", true,"pattrn_11"));
			items.add(new BackgroundItem("background/pattern1_11.webp", true,"pattrn_12"));
			items.add(new BackgroundItem("background/pattern1_12.webp", true,"pattrn_13"));
			items.add(new BackgroundItem("background/pattern1_13.webp", true,"pattrn_14"));
			items.add(new BackgroundItem("background/pattern1_14.webp", true,"pattrn_15"));
			items.add(new BackgroundItem("background/pattern1_15.webp", true,"pattrn_16"));
			items.add(new BackgroundItem("background/pattern1_16.webp", true,"pattrn_17"));
			items.add(new BackgroundItem("background/pattern1_17.webp", true,"pattrn_18"));
			items.add(new BackgroundItem("background/pattern1_18.webp", true,"pattrn_19"));
			items.add(new BackgroundItem("background/pattern1_19.webp", true,"pattrn_20"));
			items.add(new BackgroundItem("background/pattern1_21.webp", true,"pattrn_21"));
			items.add(new BackgroundItem("background/pattern1_22.webp", true,"pattrn_22"));
			items.add(new BackgroundItem("background/pattern1_23.webp", true,"pattrn_23"));
			items.add(new BackgroundItem("background/pattern1_24.webp", true,"pattrn_24"));
			items.add(new BackgroundItem("background/pattern1_25.webp", true,"pattrn_25"));

		} else if (this.patternType == 2) {
			// Type 2 starts with ten remote items, and five more are added by the branch below.
			items.add(new BackgroundItem("background/christmas_01.webp", true,"halloween_01"));
			items.add(new BackgroundItem("background/christmas_02.webp", true,"halloween_01"));
			items.add(new BackgroundItem("background/christmas_03.webp", true,"halloween_01"));
			items.add(new BackgroundItem("background/christmas_04.webp", true,"halloween_01"));
			items.add(new BackgroundItem("background/christmas_05.webp", true,"halloween_01"));
			items.add(new BackgroundItem("background/thanksgiving_21.webp", true,"thanksgiving_1"));
			items.add(new BackgroundItem("background/thanksgiving_22.webp", true,"thanksgiving_2"));
			items.add(new BackgroundItem("background/thanksgiving_23.webp", true,"thanksgiving_3"));
			items.add(new BackgroundItem("background/thanksgiving_24.webp", true,"thanksgiving_4"));
			items.add(new BackgroundItem("background/thanksgiving_25.webp", true,"thanksgiving_5"));

			// sort 901 puts the halloween backgrounds first
			if (BaseActivity.configVersionBeans != null && BaseActivity.configVersionBeans.getSort() == 901) {
				// add with an index inserts and shifts the rest. The five items end up at
				// positions 0 to 4 and the first ten move to 5 to 14; in the else branch they take
				// 10 to 14. If configVersionBeans is null, the else branch runs.
				items.add(0, new BackgroundItem("background/halloween_20.webp", true,"halloween_01"));
				items.add(1, new BackgroundItem("background/halloween_21.webp", true,"halloween_02"));
				items.add(2, new BackgroundItem("background/halloween_22.webp", true,"halloween_03"));
				items.add(3, new BackgroundItem("background/halloween_23.webp", true,"halloween_04"));
				items.add(4, new BackgroundItem("background/halloween_24.webp", true,"halloween_05"));
			} else {
				items.add(new BackgroundItem("background/halloween_20.webp", true,"halloween_01"));
				items.add(new BackgroundItem("background/halloween_21.webp", true,"halloween_02"));
				items.add(new BackgroundItem("background/halloween_22.webp", true,"halloween_03"));
				items.add(new BackgroundItem("background/halloween_23.webp", true,"halloween_04"));
				items.add(new BackgroundItem("background/halloween_24.webp", true,"halloween_05"));
			}
		}
	}

	@Override
	public void onBindViewHolder(final PatternViewHolder holder, final int position) {
		// Holders are reused, so both views are reset first. A holder that last showed a missing
		// remote item would otherwise keep its placeholder.
		holder.placeholder.setVisibility(View.GONE);
		holder.border.setVisibility(View.VISIBLE);

		final BackgroundItem item = items.get(position);
		// The asset URL form of the item path. It is compared with the path stored on the border
		// view so that a thumbnail already shown is not loaded again.
		String path = "file:///android_asset/" + item.getPath();
		if (item.isRemote()) {
			// The local file path is a plain string join of sdCardPath, localRootDir and the item
			// path.
			File file = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + item.getPath());
			if (!file.exists()) {
				// not downloaded yet: show the placeholder and fetch the file
				holder.placeholder.setVisibility(View.VISIBLE);
				holder.border.setVisibility(View.GONE);
				// A new downloader is created and downloadUrl is called on every bind that finds
				// the file missing.
				FileDownloader downloader = FileDownloader.create(AppConfig.appContext);
				downloader.setDownloadListener(new DownloadListenerAdapter() {
					@Override
					public void onDownloaded(DownBean info) {
						Logger.log("下载成功");
						try {
							// Rebinding the row finds the file present and takes the thumbnail
							// branch. Any exception thrown by the notify call is printed and not
							// passed on.
							notifyItemChanged(position);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				downloader.downloadUrl(item.getPath());
				// The click listener is removed so an item that has not been downloaded cannot be
				// selected. The early return also skips the selection highlight below.
				holder.itemView.setOnClickListener(null);
				return;
			} else {
				if (TextUtils.isEmpty(holder.border.getPath()) || !holder.border.getPath().equals(path)) {
					Glide.with(AppConfig.formatContext).load(file.getPath())
							.override(thumbSize,thumbSize)
							.dontAnimate().into(holder.border);
					holder.border.setPath(file.toString());
				}
			}
		} else {
			// For asset items the stored path and the compared path have the same form, so the
			// image is reloaded only when the holder last showed a different item.
			if (TextUtils.isEmpty(holder.border.getPath()) || !holder.border.getPath().equals(path)) {
				Glide.with(AppConfig.formatContext).load(item.getAssetUrl())
						.override(thumbSize,thumbSize)
						.dontAnimate().into(holder.border);
				holder.border.setPath(path);
			}
		}

		// The border view shows the highlight only for the selected position.
		holder.border.setIsshow(selectedIndex == position ? true : false);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the selected item is ignored, so the listener does not fire again.
				if (selectedIndex == position)
					return;
				// The selection is updated before the listener runs, so the listener sees the new
				// index.
				setSelectedIndex(position);
				if (listener != null)
					listener.Click(position, item);
			}
		});
	}

	@Override
	public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// One layout serves both view types. The selected look comes from setIsshow, not from a
		// separate layout.
		View v = LayoutInflater.from(AppConfig.appContext).inflate(LayoutIds.itemPattern, parent, false);
		return new PatternViewHolder(v);

	}

	public void setListener(IndexedClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Distinct view types make RecyclerView keep selected and normal holders in separate
		// recycle pools, although they share a layout.
		return position == selectedIndex ? TYPE_SELECTED : TYPE_NORMAL;
	}

	public void setSelectedIndex(int index) {
		if (selectedIndex == index)
			return;

		selectedIndex = index;
		// Every row is rebound, which redraws the old and new selection at the cost of rebinding
		// all rows.
		notifyDataSetChanged();
	}

	/**
	 * path is the asset-relative or download path. assetUrl is the asset URL used for the
	 * thumbnail, and tag is the label stored with the item.
	 */
	public class BackgroundItem {
		public String path;
		public String assetUrl;
		public boolean remote;
		public String tag;

		public String getPath() {
			return path;
		}

		public String getTag() {
			return tag;
		}

		public String getAssetUrl() {
			return assetUrl;
		}

		public boolean isRemote() {
			return remote;
		}

		/**
		 * The thumbnail URL is built from path itself.
		 */
		public BackgroundItem(String path, boolean remote, String tag) {
			this.path = path;
			this.assetUrl = "file:///android_asset/" + path;
			this.remote = remote;
			this.tag = tag;
		}

		/**
		 * The thumbnail URL comes from previewPath, while path still names the full image.
		 */
		public BackgroundItem(String path,String previewPath, boolean remote, String tag) {
			this.path = path;
			this.remote = remote;
			this.assetUrl = "file:///android_asset/" + previewPath;
			this.tag = tag;
		}
	}

	public class PatternViewHolder extends RecyclerView.ViewHolder {
		public SelBorderView border;
		public ImageView placeholder;

		/**
		 * Binding switches between the border view for a loaded thumbnail and the placeholder for
		 * a pending download.
		 */
		public PatternViewHolder(View itemView) {
			super(itemView);
			border = itemView.findViewById(ViewIds.selBorderView);
			placeholder = itemView.findViewById(ViewIds.downloadIv);
		}
	}
}
