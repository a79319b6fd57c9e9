/*
 * Shows the stickers of one banner group and reports taps through IndexedClickListener, passing
 * the banner's getJiange value. Item count and rendering depend on the banner type. Local single
 * stickers load a remote webp and download their zip before the tap is forwarded. New-zip online
 * GIFs load a png and json pair from the sticker directory, other GIFs take paths from
 * StickerManager, and static stickers decode a bitmap. Long-pressing a self_sticker toggles the
 * static showDeleteButtons flag, and a delete tap removes that path from the saved self_sticker
 * list and reloads the panel.
 */
package app.sticker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import jalverix.photomusic.slideshow.baselibs.sticker.StickergifView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import videoeditor.videomaker.slideshow.fotoplay.R;
import app.giphy.StickerPanelView;
import app.listener.IndexedClickListener;
import app.util3.AppConfig;
import app.util3.BitmapCache;
import app.download.DownBean;
import app.download.DownloadDialogHelper;
import app.download.FileDownloader;
import app.log.DownloadListenerAdapter;
import sticker.StickerManager;
import app.logging.Logger;

/**
 * 贴纸面板适配器
 * 负责：
 * - 在 RecyclerView 中显示贴纸列表
 * - 管理贴纸项的点击事件
 * - 处理不同类型贴纸（静态/GIF/在线资源）的显示
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    /**
     * Static, so toggling it in one adapter shows or hides self-sticker delete buttons in every
     * adapter on their next bind.
     */
    public static boolean showDeleteButtons;
    public IndexedClickListener listener;
    /**
     * -1 matches no position, so no delete button is forced visible until setSelectedPosition is
     * called.
     */
    public int selectedPosition = -1;
    /**
     * Index passed to StickerManager.getStickerItems to fetch this group's path arrays.
     */
    public int groupIndex;
    public NewBannerBean banner;
    public StickerPanelView panel;
    /**
     * Every holder this adapter has created, kept so refreshGifs can redraw them. Entries are only
     * added, never removed.
     */
    public ArrayList<StickerViewHolder> holders;

    public StickerAdapter(Context context, NewBannerBean banner, int groupIndex, StickerPanelView stickerPanel) {
        this.groupIndex = groupIndex;
        this.banner = banner;
        this.panel = stickerPanel;
        if (!banner.isNewZip()) {
            StickerManager.getInstance();
        }
        this.holders = new ArrayList<>();
    }

    /**
     * 点击单贴，未下载时先下载
     */
    private void onStickerClick(final int position, final StickerViewHolder holder, View view) {
        // Positions are 0-based, files 1-based. For example, position 0 checks "<only>/1/1" plus
        // the zip suffix under stickers/.
        boolean stickerExist = DownloadDialogHelper.isFileDownloaded("stickers/", this.banner.getOnly() + File.separator + (position + 1) + File.separator + (position + 1) + DownBean.zipSuffix);
        if (stickerExist) {
            StringBuilder sb = new StringBuilder("存在 ");
            sb.append(stickerExist);
            Logger.log(sb.toString());
            // Forwards the click only while the delete button is GONE, the same check
            // onItemClick uses.
            if (holder.deleteButton.getVisibility() == View.GONE && listener != null) {
               listener.Click(position, banner.getJiange());
            }
            
        } else {
            StringBuilder sb2 = new StringBuilder("存在 ");
            sb2.append(stickerExist);
            Logger.log(sb2.toString());
            // The progress bar shown here is hidden only by the download callback below.
            holder.progress.setVisibility(View.VISIBLE);
            FileDownloader downloader = FileDownloader.create(AppConfig.appContext);

            downloader.setDownloadListener(new DownloadListenerAdapter() {
                @Override
                public void onDownloaded(DownBean down) {
                    // Checked again when the download finishes, so the finished download is
                    // forwarded only if delete mode was not turned on in the meantime.
                    if (holder.deleteButton.getVisibility() == View.GONE) {
                        holder.progress.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.Click(position, banner.getJiange());
                        }
                    }
                }
            });
            // Fetches sticker number position + 1 of this banner, matching the 1-based file name
            // checked above.
            downloader.downloadSticker(this.banner.getOnly(), position + 1);

        }

    }


    /**
     * This and the next two GIF handlers behave the same. They forward the tap without the
     * delete-button check that onItemClick applies.
     */
    private void onGifClick(int position, View view) {
        if (this.listener != null) {
            this.listener.Click(position, this.banner.getJiange());
        }
    }

    private void onOnlineGifClick(int position, View view) {
        if (this.listener != null) {
            this.listener.Click(position, this.banner.getJiange());
        }
    }

    private void onLocalGifClick(int position, View view) {
        if (this.listener != null) {
            this.listener.Click(position, this.banner.getJiange());
        }
    }

    private void onItemClick(StickerViewHolder holder, int position, View view) {
        if (holder.deleteButton.getVisibility() == View.GONE && this.listener != null) {
            this.listener.Click(position, this.banner.getJiange());
        }
    }

    /**
     * Only groups whose paths contain self_sticker toggle delete mode. Returning true consumes
     * every long press, so no click follows it either way.
     */
    private boolean onItemLongClick(String[] paths, View view) {
        if (Arrays.toString(paths).contains("self_sticker")) {
            showDeleteButtons = !showDeleteButtons;
            notifyDataSetChanged();
            Logger.log("showDelPosition = " + selectedPosition);
        }
        return true;
    }

    private void onDeleteClick(String[] paths, View view) {
        // The saved list is a JSON array of path strings. An unset value reads as empty and starts
        // an empty list, so the removal still runs and [] is written back.
        String jsonStr = AppConfig.settingsStore.getString("self_sticker", "");
        ArrayList selfStickers;
        if (TextUtils.isEmpty(jsonStr)) {
            selfStickers = new ArrayList();
        } else {
            selfStickers = AppConfig.gson.fromJson(jsonStr, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        // Removes the first entry equal to the tile's first path; if none matches, the list is
        // written back unchanged.
        selfStickers.remove(paths[0]);
        AppConfig.settingsStore.putString("self_sticker", AppConfig.gson.toJson(selfStickers));
        panel.reloadData(false);
    }

    @Override
    public int getItemCount() {
        Logger.log("count " + this.banner.getOnly() + "," + this.banner.getNumber());
        // Single-sticker and new-zip banners declare their count in getNumber. Other groups count
        // the path arrays StickerManager holds for groupIndex, or 0 when it returns null.
        if (this.banner.isSingleSticker()) {
            return this.banner.getNumber();
        } else if (this.banner.isNewZip()) {
            return this.banner.getNumber();
        } else {
            int i = 0;
            if (StickerManager.getInstance().getStickerItems(this.groupIndex) != null) {
                i = StickerManager.getInstance().getStickerItems(this.groupIndex).size();
            }
            StringBuilder sb = new StringBuilder("count ");
            sb.append(this.banner.getOnly());
            sb.append(",");
            sb.append(i);
            Logger.log(sb.toString());
            return i;
        }
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        Logger.log("bean " + this.banner.getOnly());

        // 根据贴纸类型选择不同的渲染方式
        if (!(this.banner.isLocal() && this.banner.isSingleSticker()) ) {

        // 标准贴纸处理路径 - 处理静态图片和GIF

        holder.gifView.setJiange(this.banner.getJiange());

        // Reset on each bind because holders are recycled; only the static-sticker branch may show
        // it again.
        holder.deleteButton.setVisibility(View.GONE);

        // Files are numbered from 1, so position 2 loads <only>/3.png, with its data in
        // <only>/3.json, under the sticker directory.
        if (this.banner.isNewZip() && this.banner.isGif() && this.banner.isOnline()) {
            String nameStr = AppConfig.sdCardPath + AppConfig.stickerDirPath + this.banner.getOnly() + File.separator + (position + 1) + ".png";
            String jsonPath = AppConfig.sdCardPath + AppConfig.stickerDirPath + this.banner.getOnly() + File.separator + (position + 1) + ".json";
            holder.gifView.loadSticker(nameStr, jsonPath);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StickerAdapter.this.onGifClick(position, view);
                }
            });
        } else if (this.banner.isGif() && this.banner.isOnline()) {
            holder.gifView.setImagePaths(
                    StickerManager.getInstance().getStickerItems(this.groupIndex).get(position),
                    this.banner.isOnline());

            holder.itemView.setOnClickListener(view -> onOnlineGifClick(position, view));
        } else if (this.banner.isGif()) {
            // GIF贴纸本地
            // gifView 是GIF 贴纸控件
            holder.gifView.setImagePaths(StickerManager.getInstance().getStickerItems(this.groupIndex).get(position), this.banner.isOnline());

            holder.itemView.setOnClickListener(view -> onLocalGifClick(position, view));
        } else {
            // The selected position shows its delete button, but for self_sticker tiles the check
            // below overrides it.
            if (selectedPosition == position ) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }

            String[] paths = StickerManager.getInstance().getStickerItems(this.groupIndex).get(position);
            if (Arrays.toString(paths).contains("self_sticker")) {
                // Delete mode never shows a button on position 0 of a self_sticker group.
                if (position > 0 && showDeleteButtons) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                }
            }
            // Tiles for adding local stickers are bundled assets, loaded through Glide's
            // android_asset uri. Every other tile is decoded by BitmapCache from its first path.
            if (Arrays.toString(paths).contains("add_local_sticker_diy") || Arrays.toString(paths).contains("add_local_sticker")) {
                Glide.with(AppConfig.appContext).load("file:///android_asset/" + paths[0]).into(holder.image);
            } else {
                Bitmap bitmap = BitmapCache.decodeSampled(paths[0], true);
                holder.image.setImageBitmap(bitmap);
            }

            // These listeners capture this bind's holder, position and paths, so they are replaced
            // on every bind.
            holder.itemView.setOnClickListener(view -> onItemClick(holder, position, view));
            holder.itemView.setOnLongClickListener(view -> onItemLongClick(paths, view));
            holder.deleteButton.setOnClickListener(view -> onDeleteClick(paths, view));

        }

    } else {
        // 单独写一个点击事件
        CenterInside centerInside = new CenterInside();
        // Loads the webp from the cloud path fotoplay/sticker/webp/<only>/<n>.webp, where n =
        // position + 1. CenterInside is applied to both still bitmaps and WebpDrawable frames.
        Glide.with(AppConfig.appContext)
                .load(FileDownloader.cloudUrl("fotoplay/sticker/webp/" + this.banner.getOnly() + File.separator + (position + 1) + ".webp"))
                .
                optionalTransform(centerInside).
                optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerInside)).
                addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A loop count of Integer.MAX_VALUE keeps the animation repeating.
                        // Returning false lets Glide display the drawable as usual.
                        if (drawable instanceof WebpDrawable) {
                            ((WebpDrawable) drawable).setLoopCount(Integer.MAX_VALUE);
                        }
                        return false;
                    }

                }).into(holder.image);

        // Tapping this tile may download the sticker before the tap is forwarded; see
        // onStickerClick.
        holder.itemView.setOnClickListener(view -> onStickerClick( position, holder, view));
    }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the item root gets no layout params from the XML and
        // RecyclerView assigns default ones.
        View inflate = ((LayoutInflater) AppConfig.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_sticker, null);
        StickerViewHolder stickerViewHolder = new StickerViewHolder(inflate);
        this.holders.add(stickerViewHolder);
        return stickerViewHolder;
    }

    public void refreshGifs() {
        // Only GIF banners redraw. Each gifView ever created is invalidated, whether or not it is
        // on screen.
        if (this.banner.isGif()) {
            Iterator<StickerViewHolder> it = this.holders.iterator();
            while (it.hasNext()) {
                it.next().gifView.invalidate();
            }
        }
    }

    public void setListener(IndexedClickListener indexedClickListener) {
        this.listener = indexedClickListener;
    }

    /**
     * Writes the same field as setListener, so whichever of the two is called last wins.
     */
    public void setItemClickListener(IndexedClickListener indexedClickListener) {
        this.listener = indexedClickListener;
    }

    /**
     * Selecting a sticker also leaves delete mode for all adapters and rebinds every row of this
     * one.
     */
    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
        showDeleteButtons = false;
        notifyDataSetChanged();
    }

    /**
     * Clears the shared flag but rebinds only this adapter; other adapters update on their next
     * bind.
     */
    public void hideDeleteButtons() {
        showDeleteButtons = false;
        notifyDataSetChanged();
    }

    /**
     * Each tile has both a gif view and an image view; the bind path chosen for the banner decides
     * which one is filled.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public StickergifView gifView;
        public ImageView image;
        public ImageView deleteButton;
        public ProgressBar progress;

        public StickerViewHolder(View view) {
            super(view);
            this.gifView = view.findViewById(R.id.sticker_gif);
            this.image = view.findViewById(R.id.sticker_image);
            this.deleteButton = view.findViewById(R.id.sticker_delete);
            this.progress = view.findViewById(R.id.sticker_progress);
        }
    }
}
