/*
 * Shows the cover choices in a grid, built from a list of CoverItem. Text items become plain
 * TextView headers (view type 1). Every other item becomes a square tile one third of the screen
 * wide, with its image loaded by Glide. Asset items load straight from the app's assets. Other
 * items are looked up on local storage: they are loaded if present, or downloaded first, and the
 * row is rebound when the download ends. Selection is read from Constants.selectedPaths, where a
 * selected tile shows the check icon at 40% alpha. A click passes the position and path to
 * clickListener and then rebinds the row.
 */
package app.cover;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import lib.util.DensityUtils;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.List;

import jalverix.photomusic.slideshow.basecontent.View.RoundRectView;

import app.clips.ClipCallback;
import app.core.Constants;
import app.download.DownBean;
import app.download.FileDownloader;
import app.listener.IndexedClickListener;
import app.log.DownloadListenerAdapter;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.ResourceIdsTrio;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;

public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.CoverViewHolder> {
    /**
     * May be null; getItemCount then reports 0 and nothing is bound.
     */
    public List<CoverItem> items;

    /**
     * Optional; when it is null, clicks still rebind the row and log the event.
     */
    public IndexedClickListener clickListener;

    /**
     * Equal to itemHeight; both are used as the Glide override size, so previews are decoded at
     * tile size.
     */
    public final int itemWidth;

    /**
     * One third of the screen width, e.g. 1080 px wide gives 360 px tiles, so three fit across.
     */
    public final int itemHeight;

    public class CoverViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkIcon;

        public ImageView downloadIcon;

        public RoundRectView preview;

        public TextView textView;

        /**
         * Header holders only get textView, and tile holders only get the three image fields. This
         * works because getItemViewType guarantees each item kind is bound to a holder built for
         * it.
         */
        public CoverViewHolder(View view) {
            super(view);
            if (view instanceof TextView) {
                this.textView = (TextView) view;
            } else {
                this.checkIcon=view.findViewById(ViewIds.coverCheckIcon);
                this.downloadIcon=view.findViewById(ViewIds.coverDownloadIcon);
                this.preview=view.findViewById(ViewIds.coverPreview);
            }
        }
    }

    public CoverAdapter(List<CoverItem> list, ClipCallback callback) {
        this.items = list;
        this.itemHeight = (AppConfig.getScreenWidth() - DensityUtils.dpToPx(0.0f)) / 3;
        this.itemWidth = this.itemHeight;
    }

    @Override
    public void onBindViewHolder(final CoverViewHolder holder, final int position) {
        // Three cases: a text header, a non-asset image that may first need downloading, or an
        // image in the app's assets.
        CoverItem fileItem = this.items.get(position);
        if (fileItem.isText()) {
            // The header is found by comparing resolved strings with StringRes.coverHeader. It
            // gets 15dp of left padding, while other titles get none.
            if (AppConfig.appContext.getString(fileItem.getTitleRes()).equals(AppConfig.appContext.getString(StringRes.coverHeader))) {
                // density is multiplied before the cast to int. At density 2.75, 15 becomes 41 px.
                holder.textView.setPadding((int) (AppConfig.density * 15), (int) (AppConfig.density * 20), 0, (int) (AppConfig.density * 10));
            } else {
                holder.textView.setPadding((int) (AppConfig.density * 0), (int) (AppConfig.density * 15), 0, (int) (AppConfig.density * 10));
            }
            holder.textView.setText(AppConfig.appContext.getString(fileItem.getTitleRes()));
        } else if (!fileItem.isAsset()) {
            // The parts are joined as they are, with no separator added, so the item path is
            // resolved under the download root.
            final File file = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + fileItem.getPath());
            if (file.exists()) {
                // Holders are recycled, so the icons, alpha and click listener are reset before
                // the async load. A tile can't be clicked until its image is ready.
                holder.downloadIcon.setVisibility(View.GONE);
                holder.checkIcon.setVisibility(View.GONE);
                holder.preview.setAlpha(1.0f);
                holder.itemView.setOnClickListener(null);
                RequestBuilder<Drawable> request = Glide.with(AppConfig.formatContext).load(file.toString()).override(this.itemWidth, this.itemHeight);

                // Both callbacks return false, so Glide still puts the drawable into
                // holder.preview itself.
                request.listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.checkIcon.setVisibility(View.VISIBLE);
                        // Selection is keyed by the absolute file path string, which is the same
                        // string the click passes on.
                        boolean containsKey = Constants.selectedPaths.contains(file.toString());
                        holder.checkIcon.setVisibility(containsKey?View.VISIBLE:View.GONE);
                        holder.checkIcon.setImageResource(ResourceIdsMain.coverCheck);
                        holder.preview.setAlpha(containsKey ? 0.4f : 1.0f);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                if (CoverAdapter.this.clickListener != null) {
                                    // The position was captured when this row was bound.
                                    CoverAdapter.this.clickListener.Click(position, file.toString());
                                }
                                // Rebinding makes the tile read selectedPaths again, so the check
                                // mark and alpha follow whatever the listener did.
                                CoverAdapter.this.notifyItemChanged(position);
                                AnalyticsLogger.logClickEvent("GalleryActivity", "mater", fileItem.getPath());
                            }
                        });
                        return false;
                    }
                }).into(holder.preview);

            } else {
                // The file is missing, so the tile shows a placeholder, can't be clicked, and a
                // download into that file is requested.
                holder.preview.setImageResource(ResourceIdsMain.coverPlaceholder);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.checkIcon.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
                // A downloader is created on each bind, so every bind of a missing file requests
                // its own download.
                FileDownloader downloader = FileDownloader.create(AppConfig.appContext);

                downloader.setDownloadListener(new DownloadListenerAdapter() {

                    @Override
                    public void onDownloaded(DownBean downBean) {
                        try {
                            // On the rebind file.exists() is true, so the loading branch runs. Any
                            // exception from the notify call is printed and dropped.
                            CoverAdapter.this.notifyItemChanged(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The relative item path is the source, and the local file under the download root
                // is the destination.
                downloader.downloadToFile(fileItem.getPath(), file);

            }
        } else {
            holder.downloadIcon.setVisibility(fileItem.isAsset() ? View.GONE : View.VISIBLE);
            final String assetUri = "file:///android_asset/" + fileItem.getPath();
            boolean containsKey = Constants.selectedPaths.contains(assetUri);
            RequestBuilder<Drawable> request = Glide.with(AppConfig.formatContext).load(assetUri).override(this.itemWidth, this.itemHeight);
            // Unlike the file branch, selection state and the click listener are set at once,
            // without waiting for the image to load.
            request.into(holder.preview);


            holder.preview.setAlpha(containsKey ? 0.4f : 1.0f);
            holder.checkIcon.setVisibility(containsKey?View.VISIBLE:View.GONE);
            holder.checkIcon.setImageResource(ResourceIdsMain.coverCheck);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (CoverAdapter.this.clickListener != null) {
                        CoverAdapter.this.clickListener.Click(position, assetUri);
                    }
                    CoverAdapter.this.notifyItemChanged(position);
                    AnalyticsLogger.logClickEvent("GalleryActivity",  "mater",assetUri);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 must match the check in onCreateViewHolder, or a header item would reach a tile
        // holder.
        return this.items.get(position).isText() ? 1 : 0;
    }

    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            // Headers are built in code rather than inflated.
            TextView textView=new TextView(AppConfig.appContext);
            textView.setTextColor(Color.parseColor("#CCCCCC"));
            textView.setTypeface(AppConfig.fontDefault);
            textView.setTextSize(DensityUtils.dpToPx(5.0f));
            textView.setBackgroundResource(ResourceIdsTrio.coverTitleBackground
            );
            return new CoverViewHolder(textView);
        }
        // The view is inflated with no parent, so its layout params are replaced below.
        View view = ((LayoutInflater) AppConfig.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.coverItem, null);
        // The 1dp right and top margins form the gaps between tiles.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        layoutParams.rightMargin = DensityUtils.dpToPx(1.0f);
        layoutParams.topMargin = DensityUtils.dpToPx(1.0f);
        view.setLayoutParams(layoutParams);
        return new CoverViewHolder(view);
    }

    public void setClickListener(IndexedClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        List<CoverItem> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }
}
