/*
 * Binds a list of GalleryInfoBean media entries to grid cells. Each cell has a thumbnail, plus a
 * badge and a video icon that are shown only for entries that are not images. Every bind starts
 * two Glide loads of the same path: a preload at thumbSize, whose listener stores image bitmaps in
 * BitmapCache, and a display load at GalleryAdapter2.itemSize into the cell's ImageView. A tap on
 * a cell's select button goes to a single AdapterView.OnItemClickListener with the holder's
 * current adapter position. The notify helpers expect the caller to have already changed the
 * shared items list.
 */
package app.clips;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

import app.res.LayoutIds;
import app.res2.ViewIds;
import app.cache.BitmapCache;
import app.util3.AppConfig;

public class GalleryAdapter3 extends RecyclerView.Adapter<GalleryAdapter3.GalleryViewHolder> {

    public Context context;
    public ArrayList<GalleryInfoBean> items;
    /**
     * Edge length in pixels of the preload request, fixed at 50dp when the adapter is built.
     */
    public int thumbSize;
    public AdapterView.OnItemClickListener itemClickListener;
    /**
     * Created on the first bind as noTransformation, so the preload applies no crop or fit.
     */
    public RequestOptions requestOptions;

    public GalleryAdapter3(Context context, ArrayList<GalleryInfoBean> items) {
        this.items = items;
        this.context = context;
        this.thumbSize = AppConfig.dpToPx(50.0F);
    }

    /**
     * Call this after appending to items. The count runs from startIndex to the current end:
     * growing from 10 to 14 entries with startIndex 10 announces 4 inserts at positions 10 to 13.
     */
    public void notifyItemsInserted(int startIndex) {
        notifyItemRangeInserted(startIndex, items.size() - startIndex);
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.itemGallery, null);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        if (requestOptions == null) {
            requestOptions = RequestOptions.noTransformation();
        }

        // A null entry returns before any view is touched, so the cell keeps whatever an earlier
        // bind set.
        if (items.get(position) == null)
            return;

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled on its first tap so repeated taps are not forwarded.
                // Binding the holder again installs a new listener, which makes the button
                // clickable again.
                holder.selectButton.setClickable(false);
                if (itemClickListener != null) {
                    // getAdapterPosition is read at tap time rather than taken from the bound
                    // position, so it stays correct after inserts or removals. The parent, view
                    // and id arguments are always null, null and 0.
                    itemClickListener.onItemClick(null, null, holder.getAdapterPosition(), 0);
                }
            }
        });

        holder.badge.setVisibility(items.get(position).isIsimg() ? View.GONE : View.VISIBLE);
        holder.videoIcon.setVisibility(items.get(position).isIsimg() ? View.GONE : View.VISIBLE);

        // Captured for the asynchronous listener so the cached bitmap is keyed by the entry this
        // bind used.
        final GalleryInfoBean boundItem = items.get(position);
        Glide.with(context).load(items.get(position).getPath())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        try {
                            // The drawable may not be a BitmapDrawable. That failure is caught
                            // and only skips caching.
                            boolean isyes = boundItem.isIsimg();
                            // Only image entries are cached, keyed by their path. A drawable that
                            // is not a BitmapDrawable lands in the catch below.
                            if (isyes)
                                BitmapCache.put2(boundItem.getPath(), ((BitmapDrawable) resource).getBitmap());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                }).apply(requestOptions).override(thumbSize, thumbSize).preload();

        // A separate display load into the thumbnail at GalleryAdapter2's cell size, independent
        // of the preload above.
        Glide.with(context).load(items.get(position).getPath()).override(GalleryAdapter2.itemSize, GalleryAdapter2.itemSize).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Announces the removal at index, then asks the offset items starting at index to rebind so
     * their positions and click targets are refreshed.
     */
    public void notifyRemovedAndChanged(int index, int offset) {
        notifyItemRemoved(index);
        notifyItemRangeChanged(index, offset);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public View badge;
        public ImageView videoIcon;
        public ImageView selectButton;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewIds.galleryThumbnail);
            videoIcon = itemView.findViewById(ViewIds.galleryVideoIcon);
            badge = itemView.findViewById(ViewIds.galleryBadge);
            selectButton = itemView.findViewById(ViewIds.gallerySelectButton);
        }
    }
}
