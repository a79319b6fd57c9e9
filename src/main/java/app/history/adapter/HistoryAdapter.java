/*
 * Binds saved history records to list rows and, when a row is tapped, checks whether the record
 * still needs remote overlay or frame files before it can be opened. prepareDownloads fills
 * downloadQueue and starts a background thread. downloadNext then takes one entry at a time and
 * re-enters itself from each download callback until the queue is empty. finishDownload then
 * rewrites the record's overlay URIs to local paths, saves the whole list and reports through
 * ActionListener. Edit mode swaps each row's more menu for a checkbox and reports toggles through
 * CheckListener.
 */
package app.history.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.download.DownBean;
import app.download.FileDownloader;
import app.framer.layout.FrameInfo;
import app.framer.layout.FramerLayouts;
import app.log.DownloadListenerAdapter;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;
import app.util3.BitmapFileCache;
import app.util3.HistoryStore;
import app.logging.Logger;

import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;

// History list adapter with a selection (edit) mode and a compact layout.
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

	public ActionListener actionListener;
	public ArrayList<HisListInfo> items;

	/**
	 * Set by prepareDownloads and read back by finishDownload, so it must still point at the
	 * tapped record when the download chain ends.
	 */
	public int clickedPosition;

	/**
	 * Keys are mixed: overlay URI strings and frame ids share one map, so a URI and an id never
	 * collide and each appears at most once.
	 */
	public HashMap<Object, DownloadItem> downloadQueue = new HashMap<>();
	public boolean compactLayout;
	/**
	 * The 60dp thumbnail edge in pixels, used as the Glide override size so loads decode at row
	 * size.
	 */
	public int thumbSize = 0;
	// Selection mode: each item shows a checkbox instead of the more menu.
	public boolean editMode = false;
	public CheckListener checkListener;

	public HistoryAdapter(ArrayList<HisListInfo> data, boolean compact) {
		items = data;
		compactLayout = compact;
		thumbSize = AppConfig.dpToPx(60.0F);
	}

	/**
	 * Returns true when the record can be opened at once, false when downloads were started; in
	 * that case completion is signalled later through downend, not through the return value.
	 */
	public boolean prepareDownloads(HisListInfo item, int pos) {
		clickedPosition = pos;
		Logger.log(item.getVersioncode());

		// Version 323 and later need no downloads
		if (item.getVersioncode() >= 323) {
			return true;
		}

		// Overlay effects referenced by URL
		String overlayJson = item.getEffect();
		// Empty or missing effect JSON skips overlay checks entirely.
		if (!TextUtils.isEmpty(overlayJson)) {
			ArrayList<ViOverlay> overlays = AppConfig.gson.fromJson(overlayJson,
					new TypeToken<ArrayList<ViOverlay>>(){}.getType());
			if (AppConfig.isNotEmpty(overlays)) {
				for (ViOverlay o : overlays) {
					// A URI already under external storage is local and is not queued; both uri
					// and uri2 of each overlay are checked the same way.
					if (!TextUtils.isEmpty(o.getUri()) && !o.getUri().startsWith(AppConfig.externalStoragePath)
							&& !downloadQueue.containsKey(o.getUri())) {
						downloadQueue.put(o.getUri(), new DownloadItem(o.getUri(), DownloadItem.OVERLAY_TYPE));
					}
					if (!TextUtils.isEmpty(o.getUri2()) && !o.getUri2().startsWith(AppConfig.externalStoragePath)
							&& !downloadQueue.containsKey(o.getUri2())) {
						downloadQueue.put(o.getUri2(), new DownloadItem(o.getUri2(), DownloadItem.OVERLAY_TYPE));
					}
				}
			}
		}

		// Frame resources referenced by id
		String frameJson = item.getFrameinfo();
		if (!TextUtils.isEmpty(frameJson)) {
			ArrayList<FrameHisInfo> frames = AppConfig.gson.fromJson(frameJson,
					new TypeToken<ArrayList<FrameHisInfo>>(){}.getType());
			if (AppConfig.isNotEmpty(frames)) {
				for (FrameHisInfo f : frames) {
					// Only frames 0, 1 and 4 are downloaded
					if ((f.getId() == 1 || f.getId() == 0 || f.getId() == 4) && !downloadQueue.containsKey(f.getId())) {
						downloadQueue.put(f.getId(), new DownloadItem(f.getId(), DownloadItem.FRAME_TYPE));
					}
				}
			}
		}

		Logger.log(downloadQueue.size());
		// Downloads run off the UI thread; the false return tells the tap handler to call showdown
		// instead of opening the record.
		if (!downloadQueue.isEmpty()) {
			new Thread() {
				@Override
				public void run() {
					super.run();
					downloadNext();
				}
			}.start();
			return false;
		}
		return true;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Drives a sequential chain: each download's onDownloaded calls back here, so only one
	 * transfer is in flight and the chain ends when the map is empty.
	 */
	public final void downloadNext() {
		if (downloadQueue.isEmpty()) {
			finishDownload();
			return;
		}
		DownloadItem current = null;
		Object key = null;
		// Takes the first key in HashMap iteration order and removes it before downloading, so
		// order between entries is unspecified but none is fetched twice.
		for (Iterator<Object> iterator = downloadQueue.keySet().iterator(); iterator.hasNext(); ) {
			key = iterator.next();
			current = downloadQueue.remove(key);
			Logger.log(key.toString());
			break;
		}

		if (current != null) {
			if (current.isOverlayType()) {
				FileDownloader dl = FileDownloader.create(AppConfig.appContext);
				dl.setDownloadListener(new DownloadListenerAdapter() {
					@Override
					public void onDownloaded(DownBean downBean) {
						downloadNext();
					}
				});
				dl.saveEffect(current.getUri());
			} else if (current.isFrameType()) {
				// Frames are downloaded by looking up their id in FramerLayouts to get the source
				// and target file name.
				FrameInfo info = FramerLayouts.getInstance().findFrameById(current.getResourceId());
				FileDownloader dl = FileDownloader.create(AppConfig.appContext);
				dl.setDownloadListener(new DownloadListenerAdapter() {
					@Override
					public void onDownloaded(DownBean downBean) {
						downloadNext();
					}
				});
				dl.saveFrame(info.getVideoSrc(), info.getFileName());
			}
		} else {
			downloadNext();
		}
	}

	public void finishDownload() {
		// Runs once the queue is empty; the version code update marks the record so the next tap
		// can pass the version check without downloading.
		HisListInfo item = items.get(clickedPosition);
		// Mark compatible and rewrite URIs to local paths
		item.setVersioncode(AppConfig.getVersionCode());

		String overlayJson = item.getEffect();
		if (!TextUtils.isEmpty(overlayJson)) {
			ArrayList<ViOverlay> overlays = AppConfig.gson.fromJson(overlayJson,
					new TypeToken<ArrayList<ViOverlay>>(){}.getType());
			if (AppConfig.isNotEmpty(overlays)) {
				for (ViOverlay o : overlays) {
					// Uses the same local-path test as prepareDownloads, so only the URIs that
					// were queued are rewritten; e.g. "fx/a.png" becomes sdCardPath + localRootDir
					// + "fx/a.png". Frame info is left unchanged.
					if (!TextUtils.isEmpty(o.getUri()) && !o.getUri().startsWith(AppConfig.externalStoragePath)) {
						o.setUri(DownloadItem.buildPath(DownloadItem.OVERLAY_TYPE, o.getUri()));
					}
					if (!TextUtils.isEmpty(o.getUri2()) && !o.getUri2().startsWith(AppConfig.externalStoragePath)) {
						String path2 = DownloadItem.buildPath(DownloadItem.OVERLAY_TYPE, o.getUri2());
						Logger.log(path2);
						o.setUri2(path2);
					}
				}
			}
			// The rewritten list is serialized back so the saved record points at the local
			// copies.
			item.setEffect(AppConfig.gson.toJson(overlays));
		}

		Logger.log(item.getEffect());

		// Save the updated list
		HistoryStore.saveHistory(items);
		// Saving happens before downend, so the listener sees the updated record on disk.
		if (actionListener != null) {
			actionListener.downend(clickedPosition);
		}
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Compact rows pad both sides by 10dp; normal rows pad only the left.
		if (compactLayout) {
			// Compact/alternate mode
			holder.root.setBackgroundResource(ResourceIdsMain.itemBgCompact);
			holder.root.setPadding(AppConfig.dpToPx(10.0F), 0, AppConfig.dpToPx(10.0F), 0);
		} else {
			// Normal mode
			if (AppConfig.isHolidayCampaignActive()) {
				holder.root.setBackgroundResource(ResourceIdsMain.itemBgThemed);
			} else {
				holder.root.setBackgroundResource(ResourceIdsMain.itemBgDefault);
			}
			holder.root.setPadding(AppConfig.dpToPx(10.0F), 0, 0, 0);
		}

		final HisListInfo item = items.get(position);
		holder.nameText.setText(item.getName());

		try {
			/**
			 * 针对模板视频做个特殊处理
			 */
			if(item.isExamplVideo()){
				// Example videos use a bundled image instead of a cover file: one for names
				// containing "Halloween", another for all others.
				if (item.getExampleName().contains("Halloween")) {
					holder.thumb.setImageResource(ResourceIdsMain.halloweenThumb);
				} else {
					holder.thumb.setImageResource(ResourceIdsMain.exampleThumb);
				}
			}else if (!TextUtils.isEmpty(item.getFirsturi()) && FileDownloader.fileExists(BitmapFileCache.getPhotoDir() + item.getFirsturi())) {
				Bitmap thumb = BitmapFileCache.loadBitmap(item.getFirsturi());
				holder.thumb.setImageBitmap(thumb);
			} else {
				// A draft whose cover was never drawn (no preview frame when it was saved) shows its first picture.
				// The Glide load is skipped when the thumbnail view already carries a tag.
				if (holder.thumb.getTag() == null) {
					Glide.with(AppConfig.appContext)
							.load(item.getShowuri())
							.transform(new CenterCrop(), new RoundedCorners(AppConfig.dpToPx(4.0F)))
							.override(thumbSize, thumbSize)
							.into(holder.thumb);
				}
			}
		} catch (Exception ex) {
			// Any failure while choosing or loading a thumbnail falls back to the placeholder
			// image.
			ex.printStackTrace();
			Glide.with(AppConfig.appContext).load(ResourceIdsMain.thumbPlaceholder)
					.into(holder.thumb);
		}

		holder.durationText.setText(AppConfig.formatDuration(item.getToltime()));

		// Shows nothing when there is no update time, otherwise the localized label, a space, then
		// the time.
		holder.timeText.setText(TextUtils.isEmpty(item.getUpdateTime()) ? "" :
				AppConfig.appContext.getText(StringRes.updateTimeLabel) + " " + item.getUpdateTime());

		// Item tap
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pre-download check for incompatible versions
				if (item.isExamplVideo() || prepareDownloads(item, position)) {
					holder.downloadIcon.setVisibility(View.INVISIBLE);
					holder.progressView.setVisibility(View.VISIBLE);
					// Opening is posted 100ms later so the progress view becomes visible first;
					// position and item are the values captured at bind time.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (actionListener != null) {
								actionListener.choose(position, item);
							}
						}
					}, 100);
				} else {
					actionListener.showdown();
				}
			}
		});

		// 选择状态绑定：编辑模式显示勾选框替换更多菜单
		if (editMode) {
			// The check icon is re-derived from item.isChecked on every bind, so recycled holders
			// never show a stale state.
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.moreContainer.setVisibility(View.GONE);
			holder.checkBox.setImageResource(item.isChecked()
					? ResourceIdsMain.checkedIcon : ResourceIdsMain.uncheckedIcon);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.moreContainer.setVisibility(View.VISIBLE);
		}

		// 勾选框点击：切换选中状态
		holder.checkBox.setOnClickListener(v -> toggleChecked(item, v));

		// More menu click
		holder.moreContainer.setOnClickListener(v -> onMoreClick(position, v));
	}

	/** 切换选中状态 */
	private void toggleChecked(HisListInfo item, View v) {
		// Toggling notifies the listener first, then redraws the whole list.
		item.setChecked(!item.isChecked());
		if (checkListener != null) checkListener.onCheckChanged();
		refresh();
	}

	/** 点击"更多"按钮 */
	private void onMoreClick(int position, View v) {
		// Only the position is forwarded; the listener resolves the record itself.
		actionListener.moreMenu(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater ltInflater = (LayoutInflater) AppConfig.appContext.getSystemService(
				AppConfig.appContext.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false because RecyclerView attaches the row itself.
		View viewLayout = ltInflater.inflate(LayoutIds.historyItem, parent, false);
		return new ViewHolder(viewLayout);
	}

	public void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	/** 进入/退出编辑模式 */
	public void setEditMode(boolean isEdit) {
		editMode = isEdit;
		// Leaving edit mode clears every check, so entering it again starts with nothing selected.
		if (!isEdit) {
			for (HisListInfo item : items) item.setChecked(false);
		}
		refresh();
	}

	/** 设置勾选状态变化监听 */
	public void setCheckListener(CheckListener l) {
		checkListener = l;
	}

	/** 复选变化回调 */
	public interface CheckListener {
		void onCheckChanged();
	}

	/**
	 * Inner class so it can read compactLayout; colors and the download icon are fixed when the
	 * holder is created, not on each bind.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView nameText;
		public ImageView thumb;
		public TextView durationText;
		public TextView timeText;
		public View progressView;
		public RelativeLayout root;
		public ImageView downloadIcon;
		// 选择模式下的勾选框与更多菜单外层
		public ImageView checkBox;
		public FrameLayout moreContainer;

		public ViewHolder(View view) {
			super(view);
			root = view.findViewById(ViewIds.itemRoot);
			thumb = view.findViewById(ViewIds.thumbImage);
			moreContainer = view.findViewById(ViewIds.moreContainer);
			downloadIcon = view.findViewById(ViewIds.downloadIcon);
			nameText = view.findViewById(ViewIds.nameText);
			timeText = view.findViewById(ViewIds.timeText);
			durationText = view.findViewById(ViewIds.durationText);
			nameText.setTypeface(AppConfig.fontSerif);
			timeText.setTypeface(AppConfig.fontDefault);
			durationText.setTypeface(AppConfig.fontDefault);
			checkBox = view.findViewById(ViewIds.checkBox);
			progressView = view.findViewById(ViewIds.progressView);

			// Adjust colors for variant layout
			if (compactLayout) {
				nameText.setTextColor(Color.parseColor("#151616"));
				timeText.setTextColor(Color.parseColor("#898C91"));
				durationText.setTextColor(Color.parseColor("#3A3B3E"));
				downloadIcon.setImageResource(ResourceIdsMain.downloadIconCompact);
			} else if (AppConfig.isHolidayCampaignActive()) {
				nameText.setTextColor(Color.parseColor("#FFF7EB"));
				timeText.setTextColor(Color.parseColor("#FFF7EB"));
				durationText.setTextColor(Color.parseColor("#FFF7EB"));
				downloadIcon.setImageResource(ResourceIdsMain.downloadIconThemed);
			}
		}
	}

	/**
	 * choose opens a record after the tap delay, moreMenu opens a row menu, downend fires after
	 * downloads finish and the list is saved, and showdown fires when downloads begin.
	 */
	public interface ActionListener {
		public void choose(int position, HisListInfo item);
		public void moreMenu(int position);
		public void downend(int position);
		public void showdown();
	}
}
