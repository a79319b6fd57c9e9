package app.template.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import app.config2.ImageLoader;
import app.download.FileDownloader;
import app.log.MemoryStore;
import app.template.TemplateBean;
import app.util3.AppConfig;

import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * Grid of templates. Each cell shows a static cover and, for video previews, an animated preview
 * layered over it. Both URLs are resolved lazily and cached in MemoryStore, keyed by the bean's
 * path.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateHolder> {

    /**
     * Read by position in every bind and click. getItemCount calls size() on it directly, so the
     * list passed to the constructor must not be null.
     */
    public List<TemplateBean> items;

    public OnTemplateClickListener listener;

    public boolean selectable = true;

    public TemplateAdapter(Context context, List<TemplateBean> items) {
        this.items = items;
        // Called in the constructor so it precedes every ImageLoader.fetchImage call made while
        // binding.
        ImageLoader.initPipeline(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // This method loads and caches an image from a specified URL using the ImageLoader
    private void loadThumbnail(final TemplateHolder holder, final TemplateBean bean, final int position, final String url) {
        // Fetch the image from the specified URL and handle the result in the callback
        ImageLoader.fetchImage(holder.itemView.getContext(), url, new ImageLoader.ImageCallback() {
            // Define a private method to refresh the item at the specified position
            private void refreshItem(int position) {
                // Rebinding now finds the URL just cached by onSuccess, so loadCover takes its
                // cached branch and shows the image. The position is the one captured when the row
                // was bound.
                notifyItemChanged(position);
            }

            // Dropping the key leaves a cache miss, so the next bind of this row downloads and
            // fetches again.
            @Override
            public void onError(String msg) {
                // If an error occurred during image loading, remove the image from the cache
                MemoryStore.getInstance().deleteByPath(bean.previewPath);
            }

            // Caching the URL is what stops the download-fetch cycle; every later bind of this
            // bean uses the cached URL.
            @Override
            public void onSuccess(Bitmap bitmap) {
                // If the image was successfully loaded, store the image URL in the cache
                MemoryStore.getInstance().insertValue(bean.previewPath, url);
                // Update the UI with the loaded image by refreshing the item
                holder.itemView.post(() -> refreshItem(position));
            }
        });
    }

    // Method for loading and displaying the cover image for a template item
    private void loadCover(final TemplateHolder holder, final TemplateBean bean, final int position) {
        // Hide the animated preview image for this template item
        TemplateHolder.getAnimatePreview(holder).setVisibility(View.INVISIBLE);

        // Retrieve the cached cover image URL for this template item from the memory store
        String coverUrl = MemoryStore.getInstance().queryValue(bean.previewPath);

        // If the cover image URL is not cached, download it and cache it
        if (TextUtils.isEmpty(coverUrl)) {
            // Clear any previously displayed image
            TemplateHolder.getPreview(holder).setImageResource(0);

            // Create a downloader and download the cover image URL
            FileDownloader fileDownloader = FileDownloader.create(holder.itemView.getContext());
            // Attached before the request starts so the resolved URL is routed into loadThumbnail.
            // A new downloader is created for each cache miss.
            fileDownloader.setUrlListener(url -> loadThumbnail(holder, bean, position, url));
            fileDownloader.fetchDownloadUrl(bean.previewPath);

        } else {
            // If the cover image URL is cached, display the image using the cached Uri
            Uri coverUri = Uri.parse(coverUrl);
            // Cache hit: the stored value is the URL that already loaded once, so it is shown with
            // no download or fetch.
            TemplateHolder.getPreview(holder).setImageURI(coverUri);

        }
    }

    // This method loads the animated cover for a given template bean and refreshes its item on success.
    private void loadAnimatedCover(final TemplateHolder holder, final TemplateBean bean, final int position, final String url) {
        // Same cycle as loadThumbnail, but keyed by previewVideoPath, so the cover and video
        // entries for one bean never overwrite each other.
        ImageLoader.fetchImage(holder.itemView.getContext(), url, new ImageLoader.ImageCallback() {
            private void refreshItem(int position) {
                notifyItemChanged(position);
            }

            @Override
            public void onError(String msg) {
                // Delete the cover from memory if an error occurs while loading the image
                MemoryStore.getInstance().deleteByPath(bean.previewVideoPath);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // Store the cover URL in memory
                MemoryStore.getInstance().insertValue(bean.previewVideoPath, url);

                // Refresh the item in the UI on the main thread
                holder.itemView.post(() -> refreshItem(position));
            }
        });
    }

    // Load an animated preview of a template item into the provided holder
    private void loadAnimatePreview(final TemplateBean bean, final TemplateHolder holder, final int position) {
        // Query memory store for the preview video URL
        String videoUrl = MemoryStore.getInstance().queryValue(bean.previewVideoPath);

        // If no URL is found, download it and load the animated cover
        if (TextUtils.isEmpty(videoUrl)) {

            // Clear the existing image resource
            TemplateHolder.getAnimatePreview(holder).setImageResource(0);
            // Hide the animate preview image view until it has been loaded
            TemplateHolder.getAnimatePreview(holder).setVisibility(View.INVISIBLE);

            // Download the preview video URL and load the animated cover after it's downloaded
            FileDownloader fileDownloader = FileDownloader.create(holder.itemView.getContext());
            // The cache is only filled once loadAnimatedCover succeeds. Until then, each bind of
            // this row repeats the download.
            fileDownloader.setUrlListener(url -> loadAnimatedCover(holder, bean, position, url));
            fileDownloader.fetchDownloadUrl(bean.previewVideoPath);

        } else {
            // If a URL is found, parse it into a Uri and load the animated cover
            Uri uri = Uri.parse(videoUrl);
            // Build a request to display an animated preview image using Fresco
            PipelineDraweeControllerBuilder requestBuilder = Fresco.newDraweeControllerBuilder().setUri(uri);
            requestBuilder.setAutoPlayAnimations(true);
            // Build the request and get a controller
            com.facebook.drawee.interfaces.DraweeController controller = requestBuilder.build();

            // Set the controller on the animate view in the template holder
            TemplateHolder.getAnimatePreview(holder).setController(controller);
            // Show the animate preview image view
            TemplateHolder.getAnimatePreview(holder).setVisibility(View.VISIBLE);
        }
    }

    // This is a callback method that is called when an item view in the list is clicked.
    private void onItemClick(TemplateHolder holder, View itemView) {
        // If there is no listener set, do nothing
        if (listener == null) {
            // Without a listener a click does nothing; the adapter keeps no click state of its
            // own.
            return;
        }
        // Get the position of the clicked item
        final int position = holder.getAdapterPosition();
        // If the position is valid, call the onTemplateClick method of the listener with the clicked item and its position
        if (position >= 0 && position <= getItemCount() - 1) {
            // getAdapterPosition returns -1 for a holder with no current position. The range check
            // drops that and any index past a list that has shrunk.
            TemplateBean bean = items.get(position);
            listener.onTemplateClick(bean, position);
        }
    }

    /**
     * Holders are recycled, so every view state is set in both branches here. A hidden duration, a
     * badge or a loaded image from an earlier item would otherwise remain.
     */
    @Override
    public void onBindViewHolder(final TemplateHolder holder, final int position) {
        // This method is called when a ViewHolder is attached to an item
        // It binds the data to the ViewHolder
        final TemplateBean bean = items.get(position);

        // Set the name and number of the item
        TemplateHolder.getName(holder).setText(bean.previewName);
        // Converting to a String keeps setText from treating a number as a string resource id.
        String num = bean.num + "";
        TemplateHolder.getNum(holder).setText(num);

        // If there is no duration for this item, hide the duration and its icon
        if (bean.duration == 0) {
            // A duration of 0 means none. INVISIBLE rather than GONE keeps the views' space, so
            // the cell layout does not shift.
            TemplateHolder.getDuration(holder).setVisibility(View.INVISIBLE);
            TemplateHolder.getDurationIcon(holder).setVisibility(View.INVISIBLE);
        } else {
            // Must be shown explicitly because the recycled holder may have hidden it for a
            // zero-duration item.
            TemplateHolder.getDuration(holder).setVisibility(View.VISIBLE);
            TemplateHolder.getDurationIcon(holder).setVisibility(View.VISIBLE);
        }
        // Set even when hidden. For example, a duration of 15 gives "15s".
        TemplateHolder.getDuration(holder).setText(bean.duration + "s");

        // Set the "new" badge icon for this item
        TemplateHolder.getProIcon(holder).setImageResource( R.drawable.icon_template_new);
        // Show the badge only for new items that are not selected
        TemplateHolder.getProIcon(holder).setVisibility(bean.isNew && !bean.selected ? View.VISIBLE : View.GONE);

        // Set up a constraint set for the item's layout
        ConstraintSet set = new ConstraintSet();
        set.clone(TemplateHolder.getLayout(holder));

        // Apply the preview ratio of the item to the card view
        set.setDimensionRatio(TemplateHolder.getCard(holder).getId(), bean.previewRatio);

        // Apply the constraint set to the item's layout
        set.applyTo(TemplateHolder.getLayout(holder));

        // Clear the preview controller
        TemplateHolder.getPreview(holder).setController(null);
        // Post a runnable to load the cover image for this item
        TemplateHolder.getPreview(holder).post(() -> loadCover(holder, bean, position));

        // Check if the preview is a video
        if (bean.isPreviewVideo) {
            // Clear the animation preview
            TemplateHolder.getAnimatePreview(holder).setController(null);
            // Make the animation preview visible
            TemplateHolder.getAnimatePreview(holder).setVisibility(View.VISIBLE);
            // Post a task to the animation preview view to load the animate preview of the current item
            TemplateHolder.getAnimatePreview(holder).post(() -> loadAnimatePreview(bean, holder, position));
        } else {
            // If the preview is not a video, hide the animation preview
            TemplateHolder.getAnimatePreview(holder).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The click listener is installed once per holder and reads the position at click time, so it
     * stays right after recycling.
     */
    @Override
    public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new layout inflater from the context of the parent view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the item layout from the resource using the inflater
        View view = inflater.inflate(R.layout.item_template_select, parent, false);

        // Create a new TemplateHolder with the inflated view
        TemplateHolder holder = new TemplateHolder(view);

        // Set a click listener on the view to handle user interaction
        view.setOnClickListener(v -> onItemClick(holder, v));

        // Return the newly created ViewHolder
        return holder;
    }

    public void setOnItemClickListener(OnTemplateClickListener listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        // No change means no full rebind.
        if (this.selectable == selectable) {
            return;
        }
        this.selectable = selectable;
        // Every visible row is rebound after the flag changes.
        notifyDataSetChanged();
    }

    public interface OnTemplateClickListener {
        void onTemplateClick(TemplateBean bean, int position);
    }

    /**
     * Looks up each child view once per inflated cell instead of on every bind.
     */
    public static class TemplateHolder extends RecyclerView.ViewHolder {

        public final TextView name;

        public final TextView num;

        public final ImageView durationIcon;

        public final TextView duration;

        public final ImageView proIcon;

        public final SimpleDraweeView preview;

        public final SimpleDraweeView animatePreview;

        public final CardView card;

        public final ConstraintLayout layout;

        public TemplateHolder(View view) {
            super(view);
            name = view.findViewById(R.id.text_view_name);
            num = view.findViewById(R.id.text_view_num);
            durationIcon = view.findViewById(R.id.image_view_duration);
            duration = view.findViewById(R.id.text_view_duration);
            preview = view.findViewById(R.id.image_view_preview);
            animatePreview = view.findViewById(R.id.image_view_animate_preview);
            card = view.findViewById(R.id.card_view);
            layout = view.findViewById(R.id.constraint_layout);
            proIcon = view.findViewById(R.id.image_view_pro);

            // Fonts are the same for every item, so they are set once at creation rather than per
            // bind.
            name.setTypeface(AppConfig.fontSerif);
            num.setTypeface(AppConfig.fontDefault);
            duration.setTypeface(AppConfig.fontDefault);
        }

        /**
         * Static accessors that return the holder's fields unchanged.
         */
        public static TextView getName(TemplateHolder holder) {
            return holder.name;
        }

        public static TextView getNum(TemplateHolder holder) {
            return holder.num;
        }

        public static TextView getDuration(TemplateHolder holder) {
            return holder.duration;
        }

        public static ImageView getDurationIcon(TemplateHolder holder) {
            return holder.durationIcon;
        }

        public static ImageView getProIcon(TemplateHolder holder) {
            return holder.proIcon;
        }

        public static ConstraintLayout getLayout(TemplateHolder holder) {
            return holder.layout;
        }

        public static CardView getCard(TemplateHolder holder) {
            return holder.card;
        }

        public static SimpleDraweeView getPreview(TemplateHolder holder) {
            return holder.preview;
        }

        public static SimpleDraweeView getAnimatePreview(TemplateHolder holder) {
            return holder.animatePreview;
        }
    }
}
