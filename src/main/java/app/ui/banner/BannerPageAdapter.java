/*
 * Binds banner items to page holders that show a looping raw-resource video, a Glide-loaded image
 * or a corner thumbnail, chosen in that order, plus a title. Each holder made by onCreateHolder is
 * also recorded in a list. releaseHolders uses that list to stop and release every recorded video
 * view. After that call the list is null, so holders created later are no longer tracked.
 */
package app.ui.banner;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.view.TextureVideoView;

import app.res.LayoutIds;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class BannerPageAdapter extends BannerAdapter<BannerItem, BannerPageAdapter.PageHolder> {
    public Context context;
    /**
     * Filled by onCreateHolder and set to null by releaseHolders; once null, new holders are not
     * added.
     */
    public LinkedList<PageHolder> holders;

    public BannerPageAdapter(List<BannerItem> mDatas, Context context2) {
        super(mDatas);
        this.context = context2;
        this.holders = new LinkedList<>();
    }

    /**
     * Stops and releases each tracked holder's video view, then clears and nulls the list. A
     * second call finds the list null and only assigns null again.
     */
    public void releaseHolders() {
        LinkedList<PageHolder> linkedList = this.holders;
        if (linkedList != null) {
            Iterator<PageHolder> it = linkedList.iterator();
            while (it.hasNext()) {
                PageHolder pageHolder = it.next();
                if (!(pageHolder == null || pageHolder.videoView == null)) {
                    pageHolder.videoView.stopPlayback();
                    pageHolder.videoView.release();
                }
            }
            this.holders.clear();
        }
        this.holders = null;
    }

    @Override
    public void onBindView(PageHolder pageHolder, BannerItem bannerItem, int i, int i2) {
        // Only the first resource id that is not -1 is shown, checked as video, then image, then
        // corner. With all three at -1 the visibilities and content stay as the recycled holder
        // last had them, and only the title changes.
        if (bannerItem.getVideoRes() != -1) {
            pageHolder.imageView.setVisibility(View.INVISIBLE);
            pageHolder.thumbView.setVisibility(View.INVISIBLE);
            pageHolder.videoView.setVisibility(View.VISIBLE);
            pageHolder.videoView.setVideoUri(this.context, Uri.parse("android.resource://" + this.context.getPackageName() + "/" + bannerItem.getVideoRes()));
            pageHolder.videoView.setLooping(true);
            pageHolder.videoView.start();
        } else if (bannerItem.getImageRes() != -1) {
            pageHolder.imageView.setVisibility(View.VISIBLE);
            pageHolder.videoView.setVisibility(View.INVISIBLE);
            pageHolder.thumbView.setVisibility(View.INVISIBLE);
            Glide.with(this.context).load(Integer.valueOf(bannerItem.getImageRes())).into(pageHolder.imageView);
        } else if (bannerItem.getCornerRes() != -1) {
            pageHolder.imageView.setVisibility(View.INVISIBLE);
            pageHolder.videoView.setVisibility(View.INVISIBLE);
            pageHolder.thumbView.setVisibility(View.VISIBLE);
            Glide.with(this.context).load(Integer.valueOf(bannerItem.getCornerRes())).into(pageHolder.thumbView);
        }
        // Runs on every bind; setText(int) resolves textRes as a string resource, so it must name
        // one.
        pageHolder.titleText.setText(bannerItem.getTextRes());
    }

    @Override
    public PageHolder onCreateHolder(ViewGroup viewGroup, int i) {
        // Inflates with the application context from AppConfig rather than the parent's context;
        // attachToRoot is false because RecyclerView attaches the view itself.
        View inflate = ((LayoutInflater) AppConfig.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.bannerPageItem, viewGroup, false);
        PageHolder pageHolder = new PageHolder(inflate);
        LinkedList<PageHolder> linkedList = this.holders;
        if (linkedList != null) {
            linkedList.add(pageHolder);
        }
        return pageHolder;
    }

    /**
     * Looks up the page's views once per holder and fixes the content container's size.
     */
    public class PageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View rootView;
        public RelativeLayout container;
        public ImageView thumbView;
        public TextureVideoView videoView;
        public TextView titleText;

        public PageHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.thumbView = itemView.findViewById(ViewIds.bannerThumb);
            this.imageView = itemView.findViewById(ViewIds.bannerImage);
            this.videoView = itemView.findViewById(ViewIds.bannerVideo);
            this.titleText = itemView.findViewById(ViewIds.bannerTitle);
            this.container = itemView.findViewById(ViewIds.bannerContainer);
            this.titleText.setTypeface(AppConfig.fontMono);
            // The cast requires the container's parent to be a RelativeLayout; the content is
            // fixed at 310 by 380 dp whatever the banner's own size.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.container.getLayoutParams();
            layoutParams.height = AppConfig.dpToPx(380f);
            layoutParams.width = AppConfig.dpToPx(310f);
            this.container.setLayoutParams(layoutParams);
        }
    }
}
