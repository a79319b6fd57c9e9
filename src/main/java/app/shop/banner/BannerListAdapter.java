/*
 * Shows NewBannerBean entries as vertical list rows with a rounded, cloud-loaded banner image and
 * a name. Font items also get an action button whose icon, label and background show whether the
 * font file exists in either of two download folders. Button taps go to a
 * BannerItemActionListener: select for a downloaded font, download otherwise, with the file check
 * repeated at tap time. Row taps open FontItemActivity for big font banners, bounce the button for
 * other fonts, and open BannerTestActivity for non-font items when cloud access is on. The action
 * button stays hidden until the image finishes loading.
 */
package app.shop.banner;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import jalverix.photomusic.slideshow.basecontent.shopping.BannerTestActivity;
import jalverix.photomusic.slideshow.basecontent.shopping.FontItemActivity;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.download.DownloadDialogHelper;
import app.download.FileDownloader;
import app.logging.Logger;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.res2.DimenIds;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;
import app.util3.TouchEffects;

public class BannerListAdapter extends RecyclerView.Adapter<BannerListAdapter.BannerListViewHolder> {

    public Context context;
    public List<NewBannerBean> banners;
    /**
     * May be null, in which case button taps do nothing.
     */
    public BannerItemActionListener listener;
    public boolean finishOnReturn;
    /**
     * Sizes in pixels; itemWidth is fixed on the first bind, while itemHeight is rewritten by
     * every font row bind.
     */
    public int itemWidth, itemHeight;
    /**
     * Built lazily on the first bind because it needs the context's resources.
     */
    public RequestOptions roundedOptions;

    public BannerListAdapter(Context context, List<NewBannerBean> banners, boolean finishOnReturn) {
        this.banners = banners;
        this.context = context;
        this.finishOnReturn = finishOnReturn;
        if (banners != null) {
            BannerListViewHolder[] listViewHolders = new BannerListViewHolder[banners.size()];
        }
    }


    public void setListener(BannerItemActionListener listener) {
        this.listener = listener;
    }

    public void setShopClickListener(BannerPanelView.PanelShopListener listener) {
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setBanners(List<NewBannerBean> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public BannerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item layout's params apply inside
        // the RecyclerView.
        View view = LayoutInflater.from(context).inflate(LayoutIds.bannerListItem, parent, false);
        return new BannerListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerListViewHolder holder, final int position) {
        // 避免 RecyclerView 回收时残影
        holder.container.setVisibility(View.GONE);
        holder.image.setImageDrawable(null);

        NewBannerBean bean = banners.get(position);
        String group = bean.getGroup();


        // Runs once per adapter: the corner radius comes from the dimension resource, and width
        // 320dp and height 128dp are converted by density. At density 2.0 that gives 640 by 256
        // pixels.
        if (roundedOptions == null) {
            float corner = context.getResources().getDimension(DimenIds.bannerCornerRadius);
            roundedOptions = RequestOptions.bitmapTransform(new RoundedCorners((int) corner));
            float density = AppConfig.density;
            itemWidth = (int) (320 * density);
            itemHeight = (int) (128 * density);
        }
        // Big font banners hide the label and get the full width at 128dp height. Other fonts get
        // 70dp, for example 210 pixels at density 3.0. Non-font rows show the label and keep
        // whatever image size they already have.
        if ("font".equals(group)&&bean.getType().equals("banner_big")) {
            holder.labelLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            params.width = itemWidth;
            itemHeight = (int) (128 * AppConfig.density);
            params.height = itemHeight;
            holder.image.setLayoutParams(params);
        }else if ("font".equals(group)) {
            holder.labelLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            params.width = itemWidth;
            itemHeight = (int) (70 * AppConfig.density);
            params.height = itemHeight;
            holder.image.setLayoutParams(params);
        } else {
            holder.labelLayout.setVisibility(View.VISIBLE);
        }

        holder.mark.setVisibility(View.VISIBLE);

        // Resets the badge, title colour and button background before the download check, because
        // a recycled holder may still carry the downloaded styling.
        holder.badge.setVisibility(View.VISIBLE);
        holder.title.setTextColor(Color.parseColor("#151616"));
        holder.container.setBackgroundResource(ResourceIdsMain.actionButtonBg);
        // A font counts as downloaded if getOnly names a file in either folder. The button then
        // reads as use, with a white label and the selected background; otherwise it reads as
        // download.
        if (DownloadDialogHelper.isFileDownloaded("/.font/", bean.getOnly()) || DownloadDialogHelper.isFileDownloaded("/Fotoplay/.photoplay/outFont/", bean.getOnly())) {
            holder.title.setTextColor(Color.parseColor("#FFFFFF"));
            holder.badge.setImageResource(ResourceIdsMain.downloadedIcon);
            holder.title.setText(StringRes.fontUse);
            holder.container.setBackgroundResource(ResourceIdsMain.actionButtonSelectedBg);
        } else {
            holder.badge.setImageResource(ResourceIdsMain.downloadIcon);
            holder.title.setText(StringRes.fontDownload);;
        }

        Glide.with(context)
                .load(FileDownloader.cloudUrl(bean.getBannerOnline()))
                .apply(roundedOptions)
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        return false; // 不自己处理，交给 Glide 默认处理
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // This is the only place the action button is revealed, once the image is
                        // ready; after a failed load it stays hidden from the start of the bind.
                        if ("font".equals(group)&&bean.getType().equals("banner_big")) {
                            holder.container.setVisibility(View.GONE);
                        }else {
                            holder.container.setVisibility(View.VISIBLE);
                        }
                        return false; // 设置后由 Glide 继续显示
                    }
                })
                .into(holder.image);


        // Falls back to getEn when getItemName2 is null or empty.
        holder.subtitle.setText(TextUtils.isEmpty(bean.getItemName2()) ? bean.getEn() : bean.getItemName2());

        // Only font rows get a working action button. The download state is checked again on tap,
        // so a font downloaded after binding is routed to onItemSelect.
        if (bean.getGroup().equals("font")) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DownloadDialogHelper.isFileDownloaded("/.font/", bean.getOnly()) || DownloadDialogHelper.isFileDownloaded("/Fotoplay/.photoplay/outFont/", bean.getOnly())) {
                        if (listener != null) {
                            listener.onItemSelect(position, bean);
                        }
                    } else {
                        if (listener != null) {
                            listener.onItemDownload(position, bean);
                        }
                    }
                }
            });
        } else {
            // setOnClickListener marks a view clickable even when given null, so clickable is
            // cleared afterwards to let taps on the button reach the row.
            holder.container.setOnClickListener(null);
            holder.container.setClickable(false);
        }
        // position is captured at bind time. Each branch that starts an activity casts context to
        // Activity, so the adapter must be built with an Activity context.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getGroup().equals("font")) {
                    if ("font".equals(group)&&bean.getType().equals("banner_big")) {
                        Intent intent = new Intent(context, FontItemActivity.class);
                        intent.putExtra("list", bean).putExtra("position", position);
                        intent.putExtra("isFinish", finishOnReturn);
                        ((Activity) context).startActivityForResult(intent, 1003);
                    }else {
                        Logger.log("启动动画");
                        // Other fonts run the TouchEffects bounce on the action button for 1000 ms
                        // instead of opening a screen.
                        ObjectAnimator animator = TouchEffects.bounceAnimation(holder.container);
                        animator.setDuration(1000);
                        animator.start();
                    }
                } else {
                        // Non-font banners open BannerTestActivity with request code 1003 only
                        // when FileDownloader.cloudEnabled is set; otherwise a short toast is
                        // shown.
                        if (FileDownloader.cloudEnabled) {
                            Intent intent = new Intent(context, BannerTestActivity.class);
                            intent.putExtra("list", bean).putExtra("position", position);
                            intent.putExtra("isFinish", finishOnReturn);
                            ((Activity) context).startActivityForResult(intent, 1003);
                        } else {
                            Toast.makeText(context, StringRes.notAvailableToast, Toast.LENGTH_SHORT).show();
                        }
                }
            }
        });
        // Big font banners never show the action button; their row tap opens FontItemActivity
        // instead.
        if ("font".equals(group)&&bean.getType().equals("banner_big")) {
            holder.container.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return banners == null ? 0 : banners.size();
    }


    public class BannerListViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public TextView subtitle;
        public RelativeLayout container;
        public ImageView badge;
        public ImageView mark;
        public LinearLayout labelLayout;

        /**
         * title is the action button label in the serif face; subtitle is the item name in the
         * default face.
         */
        public BannerListViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.itemImage);
            badge = itemView.findViewById(ViewIds.badgeIcon);
            title = itemView.findViewById(ViewIds.actionText);
            subtitle = itemView.findViewById(ViewIds.itemName);
            container = itemView.findViewById(ViewIds.actionButton);
            RelativeLayout couponCard = itemView.findViewById(ViewIds.contentLayout);
            mark =  itemView.findViewById(ViewIds.selectedMark);
            labelLayout =  itemView.findViewById(ViewIds.labelLayout);
            subtitle.setTypeface(AppConfig.fontDefault);
            title.setTypeface(AppConfig.fontSerif);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Both callbacks come from action button taps on font rows and carry the bind-time position.
     */
    public interface BannerItemActionListener {
        void onItemSelect(int position, NewBannerBean bean);
        void onItemDownload(int position, NewBannerBean bean);
    }

}
