/*
 * Binds a 65 by 84 dp thumbnail list of catalog items for one type. Each row's item comes from
 * TransitionCatalog.getItem(position, type), and the row count comes from getCategoryList(type). A
 * bind loads the cover from a bundled resource or a remote image, turns a pending item id into a
 * selected row, and toggles the selected mark, pro badge and overlay. A click on an online item
 * downloads its template through FileDownloader before the listener is asked. When the listener
 * returns true, select refreshes only the old and new rows. The logic mirrors ThumbAdapter, but
 * this class keeps its own state fields and holder views.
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

public class LargeThumbAdapter extends ThumbAdapter {
    /**
     * These fields hide ThumbAdapter's fields of the same names. The methods of this class use
     * these copies, so code that works through base-class members sees the base copies instead.
     */
    public int type;
    /**
     * Text put before each row's one-based number; it stays null until setPrefix is called.
     */
    public String prefix;
    public Context context;
    public IndexedClickListener listener;
    /**
     * onBindViewHolder sets this back to -1 once the row whose item carries this id is bound.
     */
    public int pendingId = -1;
    /**
     * Written by select and by pending-id matching; setPendingId resets it to -1.
     */
    public int selectedPos = -1;

    public LargeThumbAdapter(Context c, int type) {
        super(c, type);
        this.type = type;
        this.context = c;
    }

    /**
     * Reads the selection at call time, so a download that finishes later sees the current
     * selection rather than the one at bind time.
     */
    public static int peekSelectedPos(LargeThumbAdapter adapter) {
        return adapter.selectedPos;
    }

    /**
     * Used by the click handler to create the downloader from this adapter's context.
     */
    public static Context peekContext(LargeThumbAdapter adapter) {
        return adapter.context;
    }


    @Override
    public TransitionInfo getItem() {
        // With nothing selected, -1 is passed to TransitionCatalog.getItem unchanged, so callers
        // should check the selection first.
        return TransitionCatalog.getItem(selectedPos, type);
    }

    @Override
    public int getType() {
        return type;
    }


    @Override
    public LargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated with no parent, so the layout's root params are dropped; fixed 65 by
        // 84 dp params replace them so every row has the same size.
        LayoutInflater inflater = (LayoutInflater) AppConfig.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(LayoutIds.largeThumbItemLayout, null);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(AppConfig.dpToPx(65), AppConfig.dpToPx(84));
        convertView.setLayoutParams(layoutParams);
        // LargeViewHolder looks up its own views, so ThumbViewHolder.initHolder is not called
        // here.
        return new LargeViewHolder(convertView);
    }

    /**
     * Reuses ThumbViewHolder's fields but fills them from the large layout itself, since the
     * inherited constructor looks up no views. borderView stays null, and the bind path below uses
     * coverView instead.
     */
    public class LargeViewHolder extends ThumbViewHolder {
        public ImageView coverView;
        /**
         * Row for which an animated WebP cover last finished loading into this holder; only
         * setBoundPos writes it.
         */
        public int boundPos;

        public LargeViewHolder(View v) {
            super(v);
            coverView = v.findViewById(ViewIds.thumbCover);
            // thumbImage holds the selected-row mark and checkIcon the pro badge; onBindViewHolder
            // shows or hides each one.
            thumbImage = v.findViewById(ViewIds.thumbSelectedMark);
            checkIcon = v.findViewById(ViewIds.thumbProBadge);
            overlayView = v.findViewById(ViewIds.thumbOverlay);
            labelView = v.findViewById(ViewIds.thumbName);

            // Under slider branding the badge image is swapped once per holder, so binds only
            // toggle its visibility.
            if (AppConfig.isSliderBranding) {
                checkIcon.setImageResource(ResourceIdsMain.sliderProBadge);
            }
        }

        public static int setBoundPos(LargeViewHolder holder, int pos) {
            holder.boundPos = pos;
            return pos;
        }
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder h, int position) {

        LargeViewHolder holder = (LargeViewHolder) h;
        final TransitionInfo info = TransitionCatalog.getItem(position, type);
        // Labels are one-based: prefix T at position 0 gives T1, and an unset prefix gives null1.
        holder.labelView.setText(prefix + (position + 1));
        // Slider branding always uses the bundled image, passed to Glide as an Integer resource
        // model, even when imageSrc is set.
        if (AppConfig.isSliderBranding) {

            Glide.with(context)
                    .load(Integer.valueOf(info.getSrc()))
                    .into(holder.coverView);
        } else {
            // TextUtils.isEmpty treats null and empty alike, so either one falls back to the
            // bundled image.
            if (TextUtils.isEmpty(info.imageSrc)) {
                Glide.with(context)
                        .load(Integer.valueOf(info.getSrc()))
                        .into(holder.coverView);
            } else {
                // One CenterInside serves plain drawables and, through WebpDrawableTransformation,
                // animated WebP frames, so both kinds fit inside the cover without cropping.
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
                        // Animated WebP covers get a loop count of Integer.MAX_VALUE so they keep
                        // cycling, and the holder records which row the cover was loaded for.
                        if (resource instanceof WebpDrawable) {
                            WebpDrawable w = (WebpDrawable) resource;
                            w.setLoopCount(Integer.MAX_VALUE);

                            LargeViewHolder.setBoundPos(holder, position);
                        }
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The failure image is set by hand; returning true stops Glide from
                        // running its own error handling on the target.
                        holder.coverView.setImageResource(ResourceIdsMain.thumbLoadFailed);
                        return true;
                    }
                }).into(holder.coverView);
            }
        }

        // The first bound row whose item id equals pendingId becomes selected, and pendingId is
        // cleared so later binds skip this check. Rows bound earlier in the same pass were drawn
        // unselected, which is correct because setPendingId reset the selection.
        if (pendingId != -1 && pendingId == info.getId()) {
            selectedPos = position;
            pendingId = -1;
        }

        // Both branches are needed because a recycled holder keeps the mark, selected and
        // focusable state of its previous row.
        if (position == selectedPos) {
            holder.thumbImage.setVisibility(View.VISIBLE);
            holder.labelView.setSelected(true);
            holder.labelView.setFocusable(true);
        } else {
            holder.thumbImage.setVisibility(View.GONE);
            holder.labelView.setSelected(false);
            holder.labelView.setFocusable(false);
        }

        if (AppConfig.isSliderBranding) {
            if (info.isPro() && !SubscriptionStore.hasAnyPurchase(context)) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
        } else {
            if (info.isPro() && !SubscriptionStore.hasValidEntitlement(context)) {
                // The exemption works per item name: for name Fade, it needs flag follow_us_Fade
                // plus a time under follow_us_timeFade (no separator). A time that passes
                // isWithinOneDay hides the badge, while an older time or the default 0 shows it.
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

        // Overlay visibility follows info.isEnabled(), the same flag that lets a click on the
        // selected row through below.
        holder.overlayView.setVisibility(info.isEnabled() ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For an online item, the selection step runs only from onDownloaded, the only
                // callback overridden; any other item runs it at once.
                if (info.isOnline()) {
                    FileDownloader downloader = FileDownloader.create(peekContext(LargeThumbAdapter.this));
                    downloader.setDownloadListener(new DownloadListenerAdapter() {
                        @Override
                        public void onDownloaded(DownBean data) {
                            // This check runs when the download ends. A click on the row already
                            // selected logs and stops unless the item is enabled.
                            if (LargeThumbAdapter.peekSelectedPos(LargeThumbAdapter.this) == position && !info.isEnabled()) {
                                Logger.log();
                                return;
                            }
                            // The selection moves only when a listener is set and its Click
                            // returns true, so the listener can veto the change.
                            if (listener != null && listener.Click(position, info)) {
                                select(position);
                            }
                        }
                    });
                    downloader.downloadTemplate(info.getPath());
                } else {
                    if (LargeThumbAdapter.peekSelectedPos(LargeThumbAdapter.this) == position && !info.isEnabled()) {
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
        return TransitionCatalog.getCategoryList(type).size();
    }

    @Override
    public void setListener(IndexedClickListener l) {
        listener = l;
    }

    @Override
    public void setPendingId(int pendingId) {
        this.selectedPos = -1;
        this.pendingId = pendingId;
        this.notifyDataSetChanged();
    }

    @Override
    public void select(int pos) {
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
     * Sends no notify, so a new prefix shows only as rows are rebound.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
