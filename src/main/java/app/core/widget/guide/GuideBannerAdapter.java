/*
 * Binds guide pages into a banner carousel: each holder inflates one page layout, and each bind
 * chooses between a still image and a looping Lottie animation. Every holder that onCreateHolder
 * builds is kept in holders, which is the list release walks. Call release when the guide is
 * dismissed, because a bound animation repeats without end until it is cancelled.
 */
package app.core.widget.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieDrawable;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.LottieAnimationView;
import app.util3.AppConfig;
import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * Pages of a guide: each shows its image when it has one, else plays its Lottie animation in a
 * loop, with the caption below. release() stops every animation the adapter started.
 */
public class GuideBannerAdapter extends BannerAdapter<GuideItem, GuideBannerAdapter.GuideHolder> {
    public Context context;
    /**
     * Grows with each onCreateHolder and is emptied only by release; recycled holders are never
     * removed, so it holds every holder created since the last release.
     */
    public List<GuideHolder> holders = new ArrayList<>();

    public GuideBannerAdapter(List<GuideItem> items, Context context) {
        super(items);
        this.context = context;
    }

    @Override
    public GuideHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.guide_banner_item, parent, false);
        GuideHolder holder = new GuideHolder(view);
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindView(GuideHolder holder, GuideItem item, int position, int size) {
        // -1 is GuideItem's no-image marker; any other value takes the image branch, even if it is
        // not a valid drawable.
        if (item.imageRes != -1) {
            // A recycled holder may still be looping an earlier page's animation, so it is
            // cancelled before being hidden.
            holder.lottie.cancelAnimation();
            holder.lottie.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageResource(item.imageRes);
        } else {
            holder.image.setVisibility(View.GONE);
            holder.lottie.setVisibility(View.VISIBLE);
            // The assets folder is set before setAnimation so that the images the animation refers
            // to resolve from that folder.
            holder.lottie.setImageAssetsFolder(item.imageAssetsFolder);
            holder.lottie.setAnimation(item.lottieRes);
            holder.lottie.setRepeatCount(LottieDrawable.INFINITE);
            holder.lottie.playAnimation();
        }
        // The caption is set in both branches; setText(int) throws if textRes is not a valid
        // string resource.
        holder.text.setText(item.textRes);
    }

    public void release() {
        for (GuideHolder holder : holders) {
            holder.lottie.cancelAnimation();
        }
        // Clearing drops the references, so holders created after release are tracked afresh.
        holders.clear();
    }

    public static class GuideHolder extends RecyclerView.ViewHolder {
        public LottieAnimationView lottie;
        public ImageView image;
        public TextView text;

        public GuideHolder(View itemView) {
            super(itemView);
            lottie = itemView.findViewById(R.id.guide_item_lottie);
            image = itemView.findViewById(R.id.guide_item_image);
            text = itemView.findViewById(R.id.guide_item_text);
            // Every caption gets AppConfig.fontMono once, when the holder is built, rather than on
            // each bind.
            text.setTypeface(AppConfig.fontMono);
        }
    }
}
