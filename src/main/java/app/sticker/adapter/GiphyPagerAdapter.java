/*
 * Supplies the pages of a sticker ViewPager, with the page count taken from StickerManager.
 * Ordinary pages are StickerItemViews built on first request and cached in items under their
 * banner, so a page that comes back is reused. Position 2 instead shows a Giphy sticker search
 * grid when BaseActivity.giphyBean has a non-empty group. That grid and its RelativeLayout wrapper
 * are built once and searched again on each visit. Picks from both kinds of page go to one
 * clickListener.
 */
package app.sticker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.ui.Giphy;
import com.giphy.sdk.ui.pagination.GPHContent;
import com.giphy.sdk.ui.views.GPHGridCallback;
import com.giphy.sdk.ui.views.GiphyGridView;

import java.util.HashMap;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.res2.ResourceIdsMain;
import app.res2.ResourceIdsTrio;
import app.giphy.StickerPanelView;
import app.util3.AppConfig;
import app.base.BaseActivity;
import app.sticker.BannerRes;
import app.sticker.StickerManager;
import app.logging.Logger;

public class GiphyPagerAdapter extends PagerAdapter {
    public Context context;
    public StickerPanelView dataSource;

    /**
     * Pages keyed by banner object. Entries are added in instantiateItem and never removed here,
     * so destroyed pages are reused.
     */
    public HashMap<NewBannerBean, StickerItemView> items;

    public StickerItemView.OnItemClickListener clickListener;

    /**
     * Built on the first Giphy page request; non-null means container1 is already filled.
     */
    public GiphyGridView gridView;

    public GiphyPagerAdapter(Context context, StickerPanelView dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        items = new HashMap<>();
    }

    public HashMap<NewBannerBean, StickerItemView> getItems() {
        return items;
    }

    /**
     * The pager position indexes the StickerManager item list directly.
     */
    public NewBannerBean getBanner(int position) {
        BannerRes item = StickerManager.getItems().get(position);
        return item.getBanner();
    }

    public StickerItemView getItemView(int position) {
        NewBannerBean type = getBanner(position);
        StickerItemView item = null;
        if (items.containsKey(type)) {
            item = items.get(type);
        }
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; the cache entry stays, so instantiateItem re-adds the same view.
        StickerItemView item = getItemView(position);
        if (item != null) container.removeView(item);
    }

    @Override
    public int getCount() {
        return StickerManager.getCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, int position) {
        // All three conditions must hold, otherwise position 2 becomes an ordinary sticker page
        // like any other.
        if (position == 2 && BaseActivity.giphyBean != null && !TextUtils.isEmpty(BaseActivity.giphyBean.getGroup())) {
            if (gridView == null) {
                container1 = new RelativeLayout(context);
                gridView = new GiphyGridView(context);
                gridView.setDirection(1);
                gridView.setSpanCount(4);
                // 35 is scaled by screen density, so density 2.0 gives 70 px of cell padding.
                gridView.setCellPadding((int) (35 * AppConfig.density));
                gridView.setFixedSizeCells(false);
                gridView.setShowCheckeredBackground(false);
                gridView.setBackgroundColor(context.getColor(ResourceIdsTrio.idFirst));
                gridView.setCallback(new GPHGridCallback() {
                    @Override
                    public void didSelectMedia(Media media) {
                        // The listener is read at selection time, so one set after the grid was
                        // built still receives Giphy picks.
                        Giphy.INSTANCE.getRecents().addMedia(media);
                        if (clickListener != null) {
                            clickListener.didSelectMedia(media);
                        }
                    }

                    @Override
                    public void contentDidUpdate(int resultCount) {

                    }
                });
                ImageView watermarkView = new ImageView(context);
                watermarkView.setImageResource(ResourceIdsMain.idUpperQ);
                // Image pinned to the bottom left corner
                RelativeLayout.LayoutParams watermarkParams = new RelativeLayout.LayoutParams(AppConfig.dpToPx(80.0F), AppConfig.dpToPx(21.0F));
                watermarkParams.setMargins(AppConfig.dpToPx(20.0F), 0, 0, AppConfig.dpToPx(30.0F));
                watermarkParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Grid View
                RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // No bottom margin, so the grid reaches the bottom edge, and the watermark, added
                // after it, is drawn over its lower left corner.
                gridParams.setMargins(AppConfig.dpToPx(20.0F), AppConfig.dpToPx(20.0F), AppConfig.dpToPx(20.0F), 0);
                container1.removeAllViews();
                container1.addView(gridView, gridParams);
                container1.addView(watermarkView, watermarkParams);
                container.addView(container1);
            }
            Logger.log("Giphy " + BaseActivity.giphyBean.getEn());
            // Runs on every visit, resetting the search to the banner's getEn text, stickers only,
            // rated up to PG-13.
            gridView.setContent(GPHContent.Companion.searchQuery(BaseActivity.giphyBean.getEn(), MediaType.sticker, RatingType.pg13));
            return container1;
        }
        // setPosition comes before setType because setType inflates the page and may build its
        // grid adapter at once, which takes the position.
        StickerItemView view = getItemView(position);
        if (view == null) {
            NewBannerBean type = getBanner(position);
            Logger.log("only " + type.getOnly());
            view = new StickerItemView(context, dataSource);
            view.setPosition(position);
            view.setType(type);
            view.setClick(clickListener);
            items.put(type, view);
        }
        container.addView(view);
        return view;
    }

    public RelativeLayout container1;

    /**
     * Pages already built keep the listener they were given at creation.
     */
    public void setClickListener(StickerItemView.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
