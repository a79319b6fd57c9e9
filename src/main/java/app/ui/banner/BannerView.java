/*
 * Inflates a banner with a circle indicator and auto looping off, plus a text button whose label
 * follows the page: the next label on page 0, the try label on any other page. Clicking while the
 * button reads the next label jumps to page 1. Any other label, or an exception during that check,
 * calls the registered retry listener instead. Items come from createItems, which returns an empty
 * list here, so the first label is the next label unless exactly one item is supplied. release
 * hands video cleanup to the adapter and drops the reference.
 */
package app.ui.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;

public class BannerView extends RelativeLayout implements LifecycleOwner
{
    public BannerPageAdapter adapter;
    public Banner banner;
    public TextView tvtry;

    public interface OnRetryListener {
        void onRetry();
    }

    // While the button shows the "next" label it pages forward; otherwise the listener is notified.
    private void onTryClick(View view) {
        Logger.log("banner.getCurrentItem() = " + this.banner.getCurrentItem());
        try {
            // Compares the shown text with the localized next label, so the label strings decide
            // which branch runs.
            if (getContext().getString(StringRes.nextLabel).equals(this.tvtry.getText().toString())) {
                // Jumps to page 1 with smooth scrolling, not to the current item plus one.
                this.banner.setCurrentItem(1, true);
                return;
            }
            OnRetryListener onRetryListener = this.listener;
            if (onRetryListener != null) {
                onRetryListener.onRetry();
            }
        } catch (Exception e) {
            // On any exception the retry listener still fires, so a click is never silently lost.
            OnRetryListener onRetryListener2 = this.listener;
            if (onRetryListener2 != null) {
                onRetryListener2.onRetry();
            }
            e.printStackTrace();
        }
    }

    public final List<BannerItem> createItems() {
        return new ArrayList<>();
    }

    public BannerView(Context context) {
        super(context);
        init();
    }

    @Override
    public Lifecycle getLifecycle()
    {
        return null;
    }

    public TextView getTvtry() {
        return this.tvtry;
    }

    /**
     * Retry callback set by setUpdataViewClick; it may stay null, and every use checks it first.
     */
    public BannerView.OnRetryListener listener;

    public void setUpdataViewClick(BannerView.OnRetryListener onRetryListener) {
        this.listener = onRetryListener;
    }

    public final void init() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.bannerView, this, true);
        List<BannerItem> bannerItems = createItems();
        this.banner = findViewById(ViewIds.banner);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.banner.getLayoutParams();
        params.height = AppConfig.dpToPx(500f);
        params.width =AppConfig.dpToPx(310f);
        this.banner.setLayoutParams(params);
        this.adapter = new BannerPageAdapter(bannerItems, getContext());
        // Auto looping is off, so pages change only by swiping or by the button.
        this.banner.setAdapter(this.adapter, false).setIndicator(new CircleIndicator(getContext())).isAutoLoop(false);
        this.banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger.log("position = " + position);
                // Page 0 gets the next label and every other page the try label; onTryClick tests
                // exactly this text.
                BannerView.this.tvtry.setText(position == 0 ? StringRes.nextLabel : StringRes.tryLabel);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        this.tvtry = findViewById(ViewIds.tryText);
        this.tvtry.setTypeface(AppConfig.fontSerif);
        // With exactly one item there is no page to move to, so the try label shows from the
        // start.
        this.tvtry.setText(bannerItems.size() == 1 ? StringRes.tryLabel : StringRes.nextLabel);
        this.tvtry.setOnClickListener(view -> onTryClick(view));
    }

    /**
     * The banner keeps its own reference to the adapter; only this view's reference is dropped
     * after the holders' videos are released.
     */
    public void release() {
        BannerPageAdapter bannerPageAdapter = this.adapter;
        if (bannerPageAdapter != null) {
            bannerPageAdapter.releaseHolders();
        }
        this.adapter = null;
    }
}
