/*
 * Binds a reorderable list of banner rows and shows a confirm-to-delete dialog for them. Row 0 is
 * a fixed header with a bottom gap and no delete or drag controls. Every other row has a drag
 * handle that reports touch-downs through onStartDrag, and a delete button, hidden for local
 * banners, that opens showDeleteDialog. An icon comes from a resource id when one is set.
 * Otherwise it comes from a uri looked up in MemoryStore under the banner's online layout key,
 * resolved through FileDownloader when that lookup is empty and stored back after Glide loads it.
 * Confirming the dialog sends the tapped position and banner to onDeleteRequested.
 */
package app.sticker.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import videoeditor.videomaker.slideshow.fotoplay.R;
import app.util3.AppConfig;
import app.log.CrashLogger;
import app.log.MemoryStore;
import app.log.StringCallback;
import app.download.FileDownloader;
import app.logging.Logger;

public class BannerAdapter2 extends RecyclerView.Adapter<BannerAdapter2.BannerViewHolder> {
    /**
     * Most recently created delete dialog. The cancel, confirm and back-key handlers dismiss
     * whichever dialog this field holds when they run.
     */
    public AlertDialog dialog;
    /**
     * Icon view of the latest dialog, written on each showDeleteDialog call before that dialog's
     * image load starts.
     */
    public ImageView dialogImage;
    public OnBannerActionListener listener;
    /**
     * The image-resolution callbacks cast this to Activity, so the adapter expects an Activity
     * context.
     */
    public Context context;
    /**
     * The list is held by reference, not copied, and rows are read from it by position. Callers
     * that reorder or remove entries must notify the adapter.
     */
    public List<NewBannerBean> banners;

    /**
     * Callbacks to the owner: a delete request after the dialog is confirmed, and a drag start
     * when a row's handle is touched.
     */
    public interface OnBannerActionListener {
        void onDeleteRequested(int position, NewBannerBean banner);
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public BannerAdapter2(Context context, List<NewBannerBean> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        NewBannerBean banner = banners.get(position);
        
        // Only position 0 reaches this branch, since adapter positions are never negative. It
        // renders a header row without delete or drag controls.
        if (position <= 0) {
            if (banner.getBgIcon() != 0) {
                holder.icon.setImageResource(banner.getBgIcon());
            }
            holder.deleteButton.setVisibility(View.GONE);
            holder.dragHandle.setVisibility(View.GONE);
            holder.title.setText(banner.getItemName2());

            // Row height is 46dp converted to pixels; at density 2.0 that is (int) 92.0 = 92 px.
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                (int) (46.0f * AppConfig.density)
            );
            holder.container.setLayoutParams(layoutParams);
            
            // Replaces the params just set with the same height plus a 20dp bottom margin, for
            // example 40 px at density 2.0, which separates the header from the rows below.
            if (position == 0) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 
                    (int) (46.0f * AppConfig.density)
                );
                params.bottomMargin = (int) (AppConfig.density * 20.0f);
                holder.container.setLayoutParams(params);
            }
        } else {
            // Local banners can't be deleted, so their button is hidden. Visibility is set on
            // every bind because holders are recycled between rows.
            if (banner.isLocal()) {
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
            
            holder.dragHandle.setVisibility(View.VISIBLE);
            
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                (int) (46.0f * AppConfig.density)
            );
            // Margin is reset to 0 so a holder recycled from the header row does not keep its 20dp
            // gap.
            params2.bottomMargin = 0;
            holder.container.setLayoutParams(params2);
            
            holder.title.setText(banner.getItemName2());
            
            if (banner.getBgIcon() != 0) {
                holder.icon.setImageResource(banner.getBgIcon());
            } else {
                // A non-empty value is a uri cached from an earlier successful load of the same
                // online key. An empty or null result means the uri must be resolved again.
                String cachedUri = MemoryStore.getInstance().queryValue(banner.getLayoutBannerOnline());
                if (TextUtils.isEmpty(cachedUri)) {
                    FileDownloader downloader = FileDownloader.create(context);
                    downloader.setUrlListener(new StringCallback(){
                        @Override
                        public void onResult(String uri) {
                            Logger.log("get uri");
                            // Skips the load when the activity is already gone, since Glide.with
                            // rejects a destroyed activity.
                            if (AppConfig.isActivityDead((Activity) context)) {
                                return;
                            }
                            // The holder may have been rebound to another row while the uri was
                            // being resolved. Comparing the banner by reference at the holder's
                            // current position drops results meant for an older bind.
                            int current = holder.getAdapterPosition();
                            if (current == RecyclerView.NO_POSITION || banners.get(current) != banner) {
                                return;
                            }
                            Glide.with(context).load(uri).placeholder(R.drawable.banner_placeholder)
                                    .error(R.drawable.banner_placeholder)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            // A failed load clears any cached entry for the key,
                                            // so the next bind resolves the uri again instead of
                                            // reusing it.
                                            MemoryStore.getInstance().deleteByPath(banner.getLayoutBannerOnline());
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            // The uri is cached only after a successful load.
                                            // Returning false in both callbacks lets Glide still
                                            // set the image or the error drawable.
                                            MemoryStore.getInstance().insertValue(banner.getLayoutBannerOnline(), uri);
                                            return false;
                                        }
                                    }).centerCrop().skipMemoryCache(false).dontAnimate().into(holder.icon);
                        }
                    });
                    // Starts resolution; the icon is set later, inside the callback above.
                    downloader.resolveUrl(banner.getLayoutBannerOnline());
                } else {
                        // Cached path: loads at a 30dp square, for example 90 by 90 px at density
                        // 3.0, with no placeholder.
                        Glide.with(context).load(cachedUri)
                                .override((int) (AppConfig.density * 30.0f), (int) (AppConfig.density * 30.0f))
                                .centerCrop()
                                .skipMemoryCache(false)
                                .dontAnimate()
                                .into(holder.icon);
                }
            }

            // Listeners are set on every bind so they capture this row's banner and holder.
            holder.deleteButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Reads the live position at tap time, because dragging may have moved the row
                    // since it was bound. NO_POSITION means the holder is being removed or is not
                    // laid out yet.
                    int current = holder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showDeleteDialog(banner, current);
                }

            });
            
            holder.dragHandle.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the initial touch-down starts a drag. Returning false leaves the event
                    // unconsumed, so the click listener below still receives it.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        listener.onStartDrag(holder);
                    }
                    return false;
                }
            });
            
            holder.dragHandle.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Logger.log("点击移动");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against the parent to get its layout params but with attachToRoot false,
        // because RecyclerView attaches item views itself.
        View view = inflater.inflate(R.layout.item_banner, parent, false);
        return new BannerViewHolder(view);
    }

    /**
     * The drag handle's touch handler calls this listener directly, so it has to be set before
     * rows are shown.
     */
    public void setListener(OnBannerActionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds and shows a modal dialog for deleting a banner. The position argument is the adapter
     * position read when delete was tapped. Any exception during construction is caught and
     * printed, so a failure leaves no dialog instead of crashing.
     */
    public void showDeleteDialog(NewBannerBean banner, int position) {
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(context, R.style.DeleteDialog);
            }
            
            // Inflated without a parent because it is later set as the window's content view, not
            // added to a hierarchy.
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete, null);
            TextView titleText = dialogView.findViewById(R.id.dialog_title);
            titleText.setText(banner.getItemName2());
            titleText.setTypeface(AppConfig.fontDefault);
            
            TextView messageText = dialogView.findViewById(R.id.dialog_message);
            TextView cancelButton = dialogView.findViewById(R.id.dialog_cancel_text);
            TextView confirmButton = dialogView.findViewById(R.id.dialog_confirm_text);
            
            messageText.setTypeface(AppConfig.fontDefault);
            cancelButton.setTypeface(AppConfig.fontDefault);
            confirmButton.setTypeface(AppConfig.fontDefault);
            
            // Stored in the field so the image callbacks below load into this dialog's icon.
            dialogImage = dialogView.findViewById(R.id.banner_icon);
            
            // Same icon choice as the list rows: resource id first, then the cached uri, then
            // resolution through FileDownloader.
            if (banner.getBgIcon() != 0) {
                dialogImage.setImageResource(banner.getBgIcon());
            } else {
                String cachedUri = MemoryStore.getInstance().queryValue(banner.getLayoutBannerOnline());
                if (TextUtils.isEmpty(cachedUri)) {
                    FileDownloader downloader = FileDownloader.create(context);
                    downloader.setUrlListener(new StringCallback(){
                        @Override
                        public void onResult(String uri) {
                            Logger.log("get uri");
                            if (AppConfig.isActivityDead((Activity) context)) {
                                return;
                            }
                            Glide.with(context).load(uri).placeholder(R.drawable.banner_placeholder)
                                    .error(R.drawable.banner_placeholder)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            MemoryStore.getInstance().deleteByPath(banner.getLayoutBannerOnline());
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            MemoryStore.getInstance().insertValue(banner.getLayoutBannerOnline(), uri);
                                            return false;
                                        }
                                    }).centerCrop().skipMemoryCache(false).dontAnimate().into(dialogImage);
                        }
                    });
                    downloader.resolveUrl(banner.getLayoutBannerOnline());
                } else {
                        Glide.with(context).load(cachedUri)
                                .override((int) (AppConfig.density * 30.0f), (int) (AppConfig.density * 30.0f))
                                .centerCrop()
                                .skipMemoryCache(false)
                                .dontAnimate()
                                .into(dialogImage);
                }
            }
            
            // Cancel only dismisses; nothing is reported to the listener.
            dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            
            // Dismisses first, then reports the position captured when delete was tapped. The listener is
            // not null-checked here, so setListener has to be called before any dialog can be
            // confirmed.
            dialogView.findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    listener.onDeleteRequested(position, banner);
                    CrashLogger.writeLog("sticker del : " + banner.getItemName2());
                }
            });
            
            // Acts on the back key only on its first press, with repeat count 0, so auto-repeat
            // cannot dismiss twice. Returning false still lets default handling run.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener(){
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        Logger.log("event:" + event.getRepeatCount());
                        dialog.dismiss();
                    }
                    return false;
                }
            });
            
            // Not cancelable, so back and outside touches do not close the dialog on their own.
            // The key listener above dismisses it on back instead.
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();
            // The inflated view replaces the window content after show(), so the dialog displays
            // only this layout.
            dialog.getWindow().setContentView(dialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each row's views once at creation. The title typeface is set here because it does
     * not vary per row.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public FrameLayout container;
        public ImageView icon;
        public ImageView deleteButton;
        public ImageView dragHandle;

        public BannerViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.banner_title);
            container = itemView.findViewById(R.id.banner_container);
            icon = itemView.findViewById(R.id.banner_icon);
            deleteButton = itemView.findViewById(R.id.banner_delete);
            dragHandle = itemView.findViewById(R.id.banner_drag);
            title.setTypeface(AppConfig.fontDefault);
        }
    }
}
