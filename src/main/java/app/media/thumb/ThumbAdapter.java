/*
 * Binds a square 54 dp thumbnail list of catalog items for one type. Each row's item comes from
 * TransitionCatalog.getItem(position, type), and the row count from getCategoryList(type). Binding
 * loads the cover into a SelBorderView, turns a pending item id into a selected row, toggles the
 * border, pro badge and overlay, and installs a click handler. A click on an online item downloads
 * its template first; once the listener accepts the click, select refreshes only the old and new
 * rows. selectedPos and pendingId are shared between binding, clicks and the setters.
 */
package app.media.thumb;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import jalverix.photomusic.slideshow.basecontent.View.SelBorderView;

import pl.droidsonroids.gif.GifImageView;

import app.billing2.SubscriptionStore;
import app.download.DownBean;
import app.download.FileDownloader;
import app.listener.IndexedClickListener;
import app.log.DownloadListenerAdapter;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.ViewIds;
import app.util3.AppConfig;
import app.logging.Logger;

public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbViewHolder> {
    /**
     * Catalog type passed to every TransitionCatalog lookup.
     */
    public int type;
    public Context context;
    /**
     * Asked on each click; its Click result decides whether the selection moves.
     */
    public IndexedClickListener listener;
    /**
     * pendingId holds an item id, compared with info.getId(), not a row position. For both
     * fields, -1 means none.
     */
    public int pendingId = -1;
    /**
     * Row index of the current selection, set by select and by pending-id matching.
     */
    public int selectedPos = -1;

    public ThumbAdapter(Context c, int type) {
        this.type = type;
        this.context = c;
    }

    /**
     * Read at call time, so click callbacks that run after a download see the current selection.
     */
    public static int getSelectedPos(ThumbAdapter adapter) {
        return adapter.selectedPos;
    }

    public static Context getAdapterContext(ThumbAdapter adapter) {
        return adapter.context;
    }


    public TransitionInfo getItem() {
        // With no selection, -1 goes to TransitionCatalog.getItem unchanged, so check the
        // selection before calling.
        return TransitionCatalog.getItem(selectedPos, type);
    }

    public int getType() {
        return type;
    }


    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the root's XML params are dropped and fixed 54
        // by 54 dp params replace them.
        LayoutInflater inflater = (LayoutInflater) AppConfig.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(LayoutIds.thumbItemLayout, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(AppConfig.dpToPx(54), AppConfig.dpToPx(54));
        convertView.setLayoutParams(layoutParams);
        ThumbViewHolder holder = new ThumbViewHolder(convertView);
        // The holder constructor looks up no views; this call fills its fields and must run before
        // any bind.
        ThumbViewHolder.initHolder(holder, convertView);
        return holder;
    }


    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        final TransitionInfo info = TransitionCatalog.getItem(position, type);
        // Every row's label is cleared, since this layout shows no name.
        holder.labelView.setText("");
        // An empty or null imageSrc means a bundled image, passed to Glide as an Integer resource
        // model; otherwise the file comes from FileDownloader.cloudUrl.
        if (TextUtils.isEmpty(info.imageSrc)) {
            Glide.with(context)
                    .load(Integer.valueOf(info.getSrc()))
                    .into(holder.borderView);
        } else {
            // CenterInside is applied to plain drawables and, wrapped in
            // WebpDrawableTransformation, to animated WebP, so both kinds fit inside the cover
            // without cropping.
            CenterInside centerInside = new CenterInside();
            RequestBuilder<Drawable> thumbnailRequest = Glide
                    .with(context)
                    .load(FileDownloader.cloudUrl(info.imageSrc))
                    .optionalTransform(centerInside);
            thumbnailRequest.optionalTransform(
                    WebpDrawable.class, new WebpDrawableTransformation(centerInside)
            ).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Animated WebP is set to loop Integer.MAX_VALUE times; returning false then
                    // lets Glide show the drawable as usual.
                    if (resource instanceof WebpDrawable) {
                        WebpDrawable w = (WebpDrawable) resource;
                        w.setLoopCount(Integer.MAX_VALUE);
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Shows the failure image directly; returning true keeps Glide from also
                    // handling the error on the target.
                    holder.borderView.setImageResource(ResourceIdsMain.thumbLoadFailed);
                    return true;
                }
            }).into(holder.borderView);
        }


        // Matching uses item ids, not positions: if the item at row 4 has the pending id, row 4
        // becomes selected and the id is cleared so no other row can claim it.
        if (pendingId != -1 && pendingId == info.getId()) {
            selectedPos = position;
            pendingId = -1;
        }

        // Both branches are needed because a recycled holder keeps the border state of its
        // previous row.
        if (position == selectedPos) {
            holder.borderView.setIsshow(true);
        } else {
            holder.borderView.setIsshow(false);
        }


        // With slider branding, the badge shows for pro items while no purchase exists. Otherwise
        // it depends on entitlement plus a one-day follow exemption.
        if (AppConfig.isSliderBranding) {
            if (info.isPro() && !SubscriptionStore.hasAnyPurchase(context)) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }

        } else {
            if (info.isPro() && !SubscriptionStore.hasValidEntitlement(context)) {
                // Keys are built from the item name, so name Fade reads follow_us_Fade and
                // follow_us_timeFade. A flagged item whose stored time passes isWithinOneDay hides
                // the badge, and a missing time defaults to 0.
                boolean of = AppConfig.settingsStore.getBoolean("follow_us_" + info.getName(), false);
                if (of) {
                    long time = AppConfig.settingsStore.getLong("follow_us_time" + info.getName(), 0);
                    boolean within = AppConfig.isWithinOneDay(time);
                    if (within) {
                        holder.checkIcon.setVisibility(View.GONE);
                    } else {
                        holder.checkIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.checkIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        }

        // The overlay tracks isEnabled(), the same flag that lets a repeat click on the selected
        // row through.
        holder.overlayView.setVisibility(info.isEnabled() ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An online item waits for its template download and continues in onDownloaded,
                // the only callback overridden; any other item continues at once.
                if (info.isOnline()) {
                    FileDownloader downloader = FileDownloader.create(context);
                    downloader.setDownloadListener(new DownloadListenerAdapter() {
                        @Override
                        public void onDownloaded(DownBean data) {
                            // The selection is read when this runs, not when the row was clicked.
                            // A click on the row already selected logs and stops here unless the
                            // item is enabled.
                            if (ThumbAdapter.getSelectedPos(ThumbAdapter.this) == position && !info.isEnabled()) {
                                Logger.log();
                                return;
                            }
                            // The selection moves only when a listener is set and its Click
                            // returns true.
                            if (listener != null && listener.Click(position, info)) {
                                select(position);
                            }
                        }
                    });
                    downloader.downloadTemplate(info.getPath());
                } else {
                    if (ThumbAdapter.getSelectedPos(ThumbAdapter.this) == position && !info.isEnabled()) {
                        Logger.log();
                        return;
                    }
                    if (listener != null && listener.Click(position, info)) {
                        select(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the type's category list anew on each call.
        return TransitionCatalog.getCategoryList(type).size();
    }

    public void setListener(IndexedClickListener l) {
        listener = l;
    }

    public void setPendingId(int pendingId) {
        // The selection is cleared first so no stale row stays marked; notifyDataSetChanged then
        // rebinds rows so the id can be matched.
        this.selectedPos = -1;
        this.pendingId = pendingId;
        this.notifyDataSetChanged();
    }

    public void select(int pos) {
        // Returns early for the current row. Otherwise it refreshes the old and new rows when each
        // lies in 0 to getItemCount() - 1, so select(-1) only clears the old row. Example: with 10
        // rows and selection 3, select(7) refreshes rows 3 and 7.
        if (pos == selectedPos) {
            return;
        }
        int previous = selectedPos;
        selectedPos = pos;
        if (previous >= 0 && previous < getItemCount()) {
            notifyItemChanged(previous);
        }
        if (pos >= 0 && pos < getItemCount()) {
            notifyItemChanged(pos);
        }
    }

    /**
     * These fields stay null until findViews runs. thumbImage is not looked up here and is filled
     * only by subclasses.
     */
    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        public SelBorderView borderView;
        public ImageView thumbImage;
        public ImageView checkIcon;
        public TextView labelView;
        public View overlayView;

        public ThumbViewHolder(View v) {
            super(v);
        }

        /**
         * Static entry point that onCreateViewHolder uses to run findViews on a new holder.
         */
        public static void initHolder(ThumbViewHolder h, View v) {
            h.findViews(v);
        }

        /**
         * Marked final, so a subclass cannot change this lookup; LargeViewHolder does its own
         * lookups and never calls it.
         */
        public final void findViews(View v) {
            borderView = v.findViewById(ViewIds.thumbCover);
            checkIcon = v.findViewById(ViewIds.thumbProBadge);
            overlayView = v.findViewById(ViewIds.thumbOverlay);
            GifImageView gifView = v.findViewById(ViewIds.thumbGif);
            labelView = v.findViewById(ViewIds.thumbLabel);

            // Slider branding swaps the badge image once per holder, so binds only toggle its
            // visibility.
            if (AppConfig.isSliderBranding) {
                checkIcon.setImageResource(ResourceIdsMain.sliderProBadge);
            }
        }
    }

}
