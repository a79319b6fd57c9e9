/*
 * Binds GalleryInfoBean items into numbered RecyclerView slots. A position inside the list shows a
 * square Glide thumbnail and an action button that reports clicks through an
 * AdapterView.OnItemClickListener; items that are not images also show a play icon and an overlay.
 * In fixed-count mode, the slots past the list end show no thumbnail: they show either an empty
 * photo view or, when loadThumbnails is set, a full photo of the item found by wrapping the
 * position around the list. Image thumbnails are also stored in BitmapCache under their path. The
 * refresh and move methods choose their notify calls from the same two flags.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

import app.res.LayoutIds;
import app.res2.ViewIds;
import app.util3.AppConfig;
import app.cache.BitmapCache;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    public ArrayList<GalleryInfoBean> items;
    public AdapterView.OnItemClickListener itemClickListener;
    public Context context;
    /**
     * Decides whether slots past the list end load a wrapped photo, and widens the range that
     * refreshItem and moveItem rebind.
     */
    public boolean loadThumbnails;
    /**
     * Taken once, in the constructor: the size argument in fixed-count mode, otherwise the list
     * size at that moment. refreshItem and moveItem use this stored value, even when getItemCount
     * reads items live.
     */
    public int itemCount;
    public boolean fixedCount;
    public int thumbSize;

    public GalleryAdapter(Context context, ArrayList<GalleryInfoBean> items, int size, boolean load, boolean fixedCount) {
        this.items = items;
        this.context = context;
        // Thumbnails are decoded at 50 dp, converted to pixels, on both sides; the value is passed
        // to override below.
        thumbSize = AppConfig.dpToPx(50.0f);
        this.loadThumbnails = load;
        this.fixedCount = fixedCount;
        // items must be non-null here. The size argument is only read when fixedCount is true.
        itemCount = (!fixedCount) ? items.size() : size;
    }

    public static ArrayList<GalleryInfoBean> getItems(GalleryAdapter adapter) {
        return adapter.items;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.galleryItem, null);
        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        // The label is 1-based, so position 0 shows "1".
        GalleryViewHolder.getIndexView(holder).setText("" + (position + 1));
        GalleryViewHolder.getPhotoView(holder).setImageBitmap(null);

        // Only fixed-count mode has positions past the list end, because otherwise getItemCount
        // equals items.size().
        if (position < items.size()) {
            GalleryViewHolder.getPhotoView(holder).setImageBitmap(null);
            GalleryViewHolder.getPhotoView(holder).setVisibility(View.GONE);
            GalleryViewHolder.getThumbView(holder).setVisibility(View.VISIBLE);
            GalleryViewHolder.getActionButton(holder).setVisibility(View.VISIBLE);
            GalleryViewHolder.getPlayIcon(holder).setVisibility(View.VISIBLE);
            GalleryViewHolder.getOverlay(holder).setVisibility(View.VISIBLE);

            if (items.get(position) != null) {
                // Setting a click listener also makes the button clickable again. This undoes the
                // setClickable(false) from onItemClicked whenever the row is bound again.
                GalleryViewHolder.getActionButton(holder).setOnClickListener(v -> onItemClicked(holder, v));

                GalleryViewHolder.getOverlay(holder).setVisibility(items.get(position).isIsimg() ? View.GONE : View.VISIBLE);
                GalleryViewHolder.getPlayIcon(holder).setVisibility(items.get(position).isIsimg() ? View.GONE : View.VISIBLE);

                Glide.with(context)
                        .load(items.get(position).getPath())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The item is looked up again by the holder's current adapter
                                // position, because the row may have moved while the load ran. Any
                                // exception is printed and ignored, for example a position of -1
                                // or a drawable that is not a BitmapDrawable.
                                try {
                                    if (getItems(GalleryAdapter.this).get(holder.getAdapterPosition()).isIsimg()) {
                                        BitmapCache.put2(getItems(GalleryAdapter.this).get(holder.getAdapterPosition()).getPath(),
                                                ((BitmapDrawable) resource).getBitmap());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Both callbacks return false, so Glide still sets the result or
                                // the error on the thumbnail view itself.
                                return false;
                            }
                        })
                        .override(thumbSize, thumbSize)
                        .into(GalleryViewHolder.getThumbView(holder));
            }
        } else {
            GalleryViewHolder.getPhotoView(holder).setVisibility(View.VISIBLE);
            // Wraps around the list. For example, with 3 items and 5 slots, position 4 shows item
            // 4 % 3 = 1.
            GalleryInfoBean item = getItem(position);

            if (loadThumbnails) {
                if (item == null) {
                    GalleryViewHolder.getPhotoView(holder).setImageBitmap(null);
                    GalleryViewHolder.getPhotoView(holder).setVisibility(View.GONE);
                } else {
                    GalleryViewHolder.getPhotoView(holder).setVisibility(View.VISIBLE);
                    Glide.with(GalleryViewHolder.getPhotoView(holder).getContext())
                            .load(item.getPath())
                            .into(GalleryViewHolder.getPhotoView(holder));
                }
            } else {
                GalleryViewHolder.getPhotoView(holder).setImageBitmap(null);
            }

            // INVISIBLE, unlike GONE, keeps these views' space in the layout.
            GalleryViewHolder.getThumbView(holder).setVisibility(View.INVISIBLE);
            GalleryViewHolder.getThumbView(holder).setImageBitmap(null);
            GalleryViewHolder.getActionButton(holder).setVisibility(View.INVISIBLE);
            GalleryViewHolder.getPlayIcon(holder).setVisibility(View.INVISIBLE);
            GalleryViewHolder.getOverlay(holder).setVisibility(View.INVISIBLE);
        }
    }

    private void onItemClicked(GalleryViewHolder holder, View v) {
        // Blocks further taps until the row is bound again. The listener gets a null parent and
        // view, the holder's current position and id 0.
        GalleryViewHolder.getActionButton(holder).setClickable(false);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(null, null, holder.getAdapterPosition(), 0L);
        }
    }

    public void refreshAll(int position, int duration) {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        if (loadThumbnails) {
            // With wrapped photos, every slot from position to the end can change. For example,
            // with itemCount 10 and position 3, positions 3 to 9 are rebound.
            notifyItemRangeChanged(position, itemCount - position);
        } else {
            // Without wrapped photos, a fixed-count slot only changes in place, while a growing
            // list announces a new row at position.
            if (fixedCount) {
                notifyItemChanged(position);
            } else {
                notifyItemInserted(position);
            }
        }
    }

    public void moveItem(int fromPosition, int toPosition) {
        if (!loadThumbnails) {
            notifyItemMoved(fromPosition, toPosition);
        } else {
            notifyItemMoved(fromPosition, toPosition);
            // Slots after both ends of the move are rebound as well, because wrapped slots pick
            // their item by index and the order has changed. For example, a move from 2 to 5 with
            // itemCount 8 rebinds 6 and 7; nothing more is rebound if the move ends at the last
            // slot.
            int start = Math.max(fromPosition, toPosition) + 1;
            if (start < itemCount) {
                notifyItemRangeChanged(start, itemCount - start);
            }
        }
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public boolean isFixedCount() {
        return fixedCount;
    }

    @Override
    public int getItemCount() {
        return fixedCount ? itemCount : items.size();
    }

    public final GalleryInfoBean getItem(int position) {
        // An empty list returns null before the modulo, which would otherwise divide by zero.
        if (items.size() <= 0) {
            return null;
        }
        int loopedPosition = position % items.size();
        return items.get(loopedPosition);
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public ImageView playIcon;
        public View overlay;
        public ImageView actionButton;
        public TextView indexView;
        public ImageView photoView;

        public GalleryViewHolder(View view) {
            super(view);

            thumbView = view.findViewById(ViewIds.thumbView);
            playIcon = view.findViewById(ViewIds.playIcon);
            overlay = view.findViewById(ViewIds.overlay);
            actionButton = view.findViewById(ViewIds.actionButton);
            indexView = view.findViewById(ViewIds.indexView);
            photoView = view.findViewById(ViewIds.photoView);

        }

        public static TextView getIndexView(GalleryViewHolder holder) {
            return holder.indexView;
        }

        public static ImageView getPhotoView(GalleryViewHolder holder) {
            return holder.photoView;
        }

        public static ImageView getThumbView(GalleryViewHolder holder) {
            return holder.thumbView;
        }

        public static ImageView getActionButton(GalleryViewHolder holder) {
            return holder.actionButton;
        }

        public static ImageView getPlayIcon(GalleryViewHolder holder) {
            return holder.playIcon;
        }

        public static View getOverlay(GalleryViewHolder holder) {
            return holder.overlay;
        }
    }
}
