/*
 * Shows one group of music entries as cells with a name and a cover image fetched from a remote
 * path, and reports taps through an item click listener. onCreateViewHolder builds fixed-size
 * cells, and onBindViewHolder sets the name and hands off to loadIcon, which loads the cover and
 * attaches the tap handler. The list passed to the constructor is kept and read on every bind and
 * count.
 */
package app.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.List;

import jalverix.photomusic.slideshow.basecontent.View.RoundImageView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;

import app.download.FileDownloader;
import app.res.LayoutIds;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class MusicListAdapter2 extends RecyclerView.Adapter<MusicListAdapter2.MusicViewHolder> {

	// 定义点击事件接口
	public interface OnItemClickListener {
		void onClick(MusicInfoBean music, int position);
	}

	public OnItemClickListener itemClickListener;

	public void setItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public Context context;
	public List<MusicInfoBean> musicInfos;

	public MusicListAdapter2(Context context, List<MusicInfoBean> infos) {
		this.context = context;
		this.musicInfos = infos;
		app.logging.Logger.log("musicInfoBeans.size() = " + infos.size());
	}

	@Override
	public void onBindViewHolder(MusicViewHolder holder, int position) {
		MusicInfoBean music = musicInfos.get(position);
		holder.name.setText(music.getItemName());
		// 图片用的URL
		loadIcon(holder, position, music);
	}

	@Override
	public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(LayoutIds.albumItem, null, true);
		// Every cell is fixed at 114 by 80 dp whatever the parent's size.
		itemView.setLayoutParams(new RecyclerView.LayoutParams(AppConfig.dpToPx(114.0F), AppConfig.dpToPx(80.0F)));
		return new MusicViewHolder(itemView);
	}

	/**
	 * 加载音乐封面图标并设置点击事件
	 * 
	 * @param holder   ViewHolder实例
	 * @param position 项目位置
	 * @param music    音乐信息
	 */
	public final void loadIcon(MusicViewHolder holder, int position, MusicInfoBean music) {
		// The context must be an Activity for this cast; once that activity is gone, neither the
		// cover load nor the click handler is set for this row. Otherwise the cover path is built
		// from the entry's parent value under a fixed folder, resolved through
		// FileDownloader.cloudUrl, and faded in by Glide over 200 ms.
		if (AppConfig.isActivityDead((Activity) context))
			return;

		// 构建图片URL
		String url = "fotoplay/music3_group_icon3/" + music.getParent() + ".png";

		// 获取 Glide 实例
		Glide.with(context)
				.load(FileDownloader.cloudUrl(url))
				.transition(DrawableTransitionOptions.withCrossFade(200))
				.into(holder.coverView);

		// 设置视图点击事件
		holder.itemRoot.setOnClickListener(v -> onItemTapped(music, position, v));
	}

	/**
	 * Receives the position captured when the row was bound; taps are dropped while no listener is
	 * set.
	 */
	private void onItemTapped(MusicInfoBean music, int position, View view) {
		if (itemClickListener != null)
			itemClickListener.onClick(music, position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		if (musicInfos == null)
			return 0;
		return musicInfos.size();
	}

	/**
	 * ViewHolder for music items.
	 */
	public class MusicViewHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public RoundImageView coverView;
		public View itemRoot;

		/**
		 * Looks up the name and cover views once per cell, applies the Chinese font to the name
		 * and passes 8.0 to the cover's setRids.
		 */
		public MusicViewHolder(View itemView) {
			super(itemView);
			itemRoot = itemView;
			name = itemView.findViewById(ViewIds.albumName);
			coverView = itemView.findViewById(ViewIds.albumIcon);
			name.setTypeface(AppConfig.fontChinese);
			coverView.setRids(8.0F);
		}
	}
}
