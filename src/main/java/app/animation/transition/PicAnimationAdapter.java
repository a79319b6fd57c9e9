package app.animation.transition;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.billing2.SubscriptionStore;
import app.download.FileDownloader;
import app.listener.ItemActionListener;
import app.log.MemoryStore;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.ViewIds;
import app.task.PendingTask;
import app.util3.AppConfig;

public class PicAnimationAdapter extends RecyclerView.Adapter<PicAnimationAdapter.PicAnimationViewHolder> {

    public Context context;
    public List<PicAnimationInfo> animations;


    public ItemActionListener clickListener, secondaryClickListener;
    public int selectedPosition = 0;

    /**
     * Keeps the given list by reference, so later changes to it show once the adapter is notified;
     * category is handed to both listeners with every click.
     */
    public PicAnimationAdapter(boolean animations2, int transitionUsers, Context context, List<PicAnimationInfo> beans, int category) {
        this.context = context;
        this.animations = beans;
        this.category = category;
    }

    /**
     * With no primary listener a tap does nothing, not even selection. If onAction returns false,
     * the selection stays and the secondary listener is skipped. The selection is set before the
     * secondary call, so that listener already sees the new getSelectedPosition().
     */
    private void onItemClick(int animationPosition, PicAnimationInfo animationItem, View itemView) {
        if (this.clickListener != null) {
            // Invoke the callback and only in case it is not vetoed
            // proceed with also selecting the animation itself
            if (this.clickListener.onAction(animationPosition, category, animationItem)) {
                this.setSelectedPosition(animationPosition);
                if(secondaryClickListener != null){
                    secondaryClickListener.onAction(animationPosition, category, animationItem);
                }
            }
        }
    }

    /**
     * Removes every pending callback and message before dropping the handler. After this, handler,
     * pendingTasks and taskMap are all null, and a second call does nothing because each field is
     * checked first.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (pendingTasks != null) {
            pendingTasks.clear();
            pendingTasks = null;
        }
        if (taskMap != null) {
            taskMap.clear();
            taskMap = null;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(PicAnimationViewHolder holder, final int position) {
        final PicAnimationInfo animationItem = animations.get(position);
        holder.nameText.setText(context.getString(animationItem.nameRes));
        // Clears the image a recycled holder may still show while the new load runs.
        holder.thumb.setImageBitmap(null);
        MemoryStore.getInstance().queryValue(animationItem.getImageSrc());
        // An id of -1 loads the bundled ic_animation_none drawable instead of a remote image.
        if (animationItem.getId() == -1) {
            // The cast requires context to be an Activity. When it is dead, binding stops here, so
            // the selection state, badges and click listener below keep whatever the recycled
            // holder had.
            if (AppConfig.isActivityDead(((Activity) context))) {
                return;
            }
            Glide.with(context)
                    .load(Integer.valueOf(ResourceIdsMain.ic_animation_none)).into(holder.thumb);
        } else {
            // The same CenterInside is used for plain drawables and, wrapped, for each animated
            // WebP frame; optionalTransform skips resource types it can't transform instead of
            // failing the load.
            CenterInside centerInside=new CenterInside();
            Glide.with(context).load(FileDownloader.cloudUrl(animationItem.imageSrc))
            .optionalTransform(centerInside)
            .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerInside))
            .addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its default failure handling for
                    // the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource instanceof WebpDrawable) {
                        WebpDrawable webpDrawable = (WebpDrawable) resource;
                        webpDrawable.setLoopCount(Integer.MAX_VALUE);  // Play infinitely.
                    }
                    // Returning false lets Glide still put the drawable into the ImageView itself.
                    return false;
                }
            }).into(holder.thumb);
        }
        // Only the cell at selectedPosition gets the mark, selected text and focusability. For
        // example, with selectedPosition 2, position 2 shows the mark and every other position
        // hides it.
        if (position == selectedPosition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.nameText.setSelected(true);
            holder.nameText.setFocusable(true);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
            holder.nameText.setSelected(false);
            holder.nameText.setFocusable(false);
        }

        // The crown badge shows only for pro items when the user has no valid entitlement.
        holder.proBadge.setVisibility(animationItem.isPro() && !SubscriptionStore.hasValidEntitlement(context) ? View.VISIBLE : View.GONE);
        holder.copyrightBadge.setVisibility(animationItem.isCopyright() ? View.VISIBLE : View.GONE);

        // The lambda captures the position and item at bind time, so it stays correct only while
        // every list change is followed by a notify that rebinds.
        holder.itemView.setOnClickListener(view -> PicAnimationAdapter.this.onItemClick(position, animationItem, view));
    }

    @Override
    public int getItemCount() {
        return animations == null ? 0 : animations.size();
    }

    /**
     * Fixed at construction and passed back unchanged in each listener call.
     */
    public final int category;
    @Override
    public PicAnimationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root's XML layout params, so a fixed 60 by 84 dp
        // size is set right after.
        View view = ((LayoutInflater) AppConfig
                .appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                LayoutIds.item_pic_animation, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                AppConfig.dpToPx(60), AppConfig.dpToPx(84)
        ));
        return new PicAnimationViewHolder(view);
    }

    public void setClickListeners(ItemActionListener clickListener, ItemActionListener secondaryClickListener) {
        this.clickListener = clickListener;
        this.secondaryClickListener = secondaryClickListener;
    }

    /**
     * The same position returns at once and avoids a full rebind. Otherwise the whole set is
     * rebound so both the old and the new cell update. There is no range check: a value outside
     * the list leaves no cell marked.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition == this.selectedPosition)
            return;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Emptied and set to null by release().
     */
    public ArrayList<PendingTask> pendingTasks = new ArrayList<>();
    public HashMap<String, PendingTask> taskMap = new HashMap<>();


    /**
     * release() removes all of its callbacks and messages before setting it to null.
     */
    public Handler handler;

    /**
     * Caches the cell's subviews once, fixes the name font and its grey colour, and swaps the pro
     * badge to the crown icon when isSliderBranding is set.
     */
    public class PicAnimationViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView nameText;
        public ImageView selectedMark;
        public ImageView proBadge;
        public View copyrightBadge;

        public PicAnimationViewHolder(View itemView) {
            super(itemView);
            selectedMark = itemView.findViewById(ViewIds.selected_mark);
            thumb = itemView.findViewById(ViewIds.thumb_image);
            proBadge = itemView.findViewById(ViewIds.pro_badge);
            copyrightBadge = itemView.findViewById(ViewIds.copyright_badge);
            nameText = itemView.findViewById(ViewIds.name_text);
            nameText.setTypeface(AppConfig.fontDefault);
            nameText.setTextColor(Color.parseColor("#cccccc"));
            if (AppConfig.isSliderBranding) {
                proBadge.setImageResource(ResourceIdsMain.ic_crown_branding);
            }
        }
    }
}
