/*
 * Binds NewBannerBean entries into grid cells with a cloud-loaded 64dp thumbnail, a title, a
 * Lottie animation for GIF items and a selection mark. Each bind works out the mark by scanning
 * StickerManager.getItems() for an entry with the same getOnly value. A tap on a big font banner
 * opens FontItemActivity for a result. Any other tap passes a 500 ms throttle, then posts a
 * refresh_sticker map on the default EventBus when the cell is marked, or opens
 * StickerListActivity when it is not. selectedPosition records the tapped row so refresh(false)
 * can rebind only that row.
 */
package app.shop.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.basecontent.shopping.FontItemActivity;
import jalverix.photomusic.slideshow.basecontent.shopping.StickerListActivity;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.download.FileDownloader;
import app.res.LayoutIds;
import app.res2.ViewIds;
import app.sticker.BannerRes;
import app.sticker.StickerManager;
import app.util3.AppConfig;

public class BannerAdapter2 extends RecyclerView.Adapter<BannerAdapter2.BannerViewHolder> {

    public Context context;
    public List<NewBannerBean> banners;
    /**
     * Set on every tap to the bound position; refresh(false) rebinds only this row, refresh(true)
     * rebinds all of them.
     */
    public int selectedPosition;
    /**
     * Cleared by throttleClick and set back by a delayed post; while it is false the throttled
     * click path ignores taps.
     */
    public boolean clickEnabled = true;
    /**
     * Passed to FontItemActivity as the isFinish extra.
     */
    public boolean finishOnReturn;

    /**
     * Returns true and blocks further calls for interval milliseconds; a call made while blocked
     * returns false and does not restart the timer. With interval 500, taps at 0 and 200 ms give
     * true then false, and a tap at 600 ms gives true again. The no-argument Handler binds to the
     * calling thread's looper, so this must run on a thread that has one, such as the UI thread.
     */
    public boolean throttleClick(int interval) {
        if (!clickEnabled) return false;
        clickEnabled = false;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickEnabled = true;
            }
        }, interval);
        return true;
    }

    public BannerAdapter2(Context context, List<NewBannerBean> banners, boolean finishOnReturn) {
        this.banners = banners;
        this.context = context;
        this.finishOnReturn = finishOnReturn;
    }

    public void setItemListener(BannerItemListener couponitemListener) {
    }

    public void setShopClickListener(BannerPanelView.PanelShopListener listener) {
    }

    public void refresh(boolean isRefresh) {
        if (isRefresh) {
            this.notifyDataSetChanged();
        } else {
            this.notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public BannerAdapter2.BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) AppConfig.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.bannerGridItem, null);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BannerAdapter2.BannerViewHolder holder, final int position) {
        final NewBannerBean bean = banners.get(position);
        String group = bean.getGroup();
        if (bean.isGif()) {
            holder.animation.setVisibility(View.VISIBLE);
        } else {
            holder.animation.setVisibility(View.GONE);
        }
        // Only the pro-locked case leaves the badge visible; every other branch of the chain below
        // hides it.
        holder.badge.setVisibility(View.VISIBLE);
        if (StickerManager.isProLocked(bean)) {
            holder.badge.setVisibility(View.VISIBLE);
        } else if (StickerManager.shouldShowAd(bean)) {
            holder.badge.setVisibility(View.GONE);
        } else if (StickerManager.isNotDownloaded(bean)) {
            holder.badge.setVisibility(View.GONE);
        } else if (StickerManager.isNotDismissed(bean)) {
            holder.badge.setVisibility(View.GONE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        // The mark starts hidden and is shown only when the scan reaches an item whose getOnly
        // matches. The scan stops, leaving the mark hidden, at the first item with getRecommend()
        // > 0 that shows an ad or is pro-locked. Example: items [A recommended with ad, B
        // matching] stop at A, so the mark stays hidden; items [B matching, A] show it.
        holder.selectedMark.setVisibility(View.GONE);
        List<BannerRes> items = StickerManager.getItems();
        for (int i = 0; i < items.size(); i++) {
            BannerRes bannerRes = items.get(i);
            NewBannerBean banner = bannerRes.getBanner();
            if (banner.getRecommend() > 0) {
                if (StickerManager.shouldShowAd(banner)) {
                    holder.selectedMark.setVisibility(View.GONE);
                    break;
                } else if (StickerManager.isProLocked(banner)) {
                    holder.selectedMark.setVisibility(View.GONE);
                    break;
                } else {
                    if (banner.getOnly().equals(bean.getOnly())) {
                        holder.selectedMark.setVisibility(View.VISIBLE);
                        break;
                    }
                }

            } else {
                if (banner.getOnly().equals(bean.getOnly())) {
                    holder.selectedMark.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }


        // Loads the cloud URL built from getNewBannerOnline, scaled to a 64dp square with a 300 ms
        // cross-fade.
        Glide.with(context).load(FileDownloader.cloudUrl(bean.getNewBannerOnline())).transition(DrawableTransitionOptions.withCrossFade(300)).override(AppConfig.dpToPx(64.0F),AppConfig.dpToPx(64.0F)).into(holder.image);
        holder.title.setText(bean.getItemName2());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound.
                selectedPosition = position;
                // Big font banners skip the throttle and open FontItemActivity with request code
                // 1003; context must be an Activity or the cast throws.
                if ("font".equals(group)&&bean.getType().equals("banner_big")) {
                    Intent intent = new Intent(context, FontItemActivity.class);
                    intent.putExtra("list", bean).putExtra("position", position);
                    intent.putExtra("isFinish", finishOnReturn);
                    ((Activity)context).startActivityForResult(intent, 1003);
                    return;
                }

                // 点击防抖（仅非 font/banner_big 生效）
                if (!throttleClick(500)) return;

                // 已选中 → 发送刷新贴纸事件；否则打开贴纸列表
                boolean isSelected = holder.selectedMark.getVisibility() == View.VISIBLE;
                // The mark was set by the last bind, so this choice follows the StickerManager
                // state at bind time, not at tap time.
                if (isSelected) {
                    Map<String, Object> m = new HashMap<>();
                    m.put("type", "refresh_sticker");
                    m.put("info", bean);
                    // Subscribers receive a Map with the keys type and info rather than a typed
                    // event.
                    EventBus.getDefault().post(m);
                } else {
                    // This branch also casts context to Activity.
                    Intent intent = new Intent(context, StickerListActivity.class);
                    intent.putExtra("sticke_name", bean.getOnly());
                    ((Activity) context).startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns 1 for positions 6, 13, 20 and so on, and 0 for every other position.
     */
    @Override
    public int getItemViewType(int position) {
        // 每第 7 个位置使用另一种类型
        if (position != 0 && (position + 1) % 7 == 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return banners == null ? 0 : banners.size();
    }

    public interface BannerItemListener {
    }


    public class BannerViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public ImageView selectedMark;
        public ImageView badge;
        public LottieAnimationView animation;

        /**
         * Looks up the cell views by id once per holder and sets the title typeface here instead
         * of on each bind.
         */
        public BannerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.itemImage);
            badge = itemView.findViewById(ViewIds.badgeIcon);
            title = itemView.findViewById(ViewIds.itemName);
            RelativeLayout container = itemView.findViewById(ViewIds.contentLayout);
            selectedMark = itemView.findViewById(ViewIds.selectedMark);
            CardView couponCard = itemView.findViewById(ViewIds.cardView);
            animation = itemView.findViewById(ViewIds.gifAnimation);
            title.setTypeface(AppConfig.fontDefault);
        }
    }


}
