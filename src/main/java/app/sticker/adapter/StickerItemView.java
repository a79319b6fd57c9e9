/*
 * Shows one pager page: a four-column grid of the stickers in one banner, with a lock overlay and
 * a loading view. setType stores the banner and inflates the page. loadContent then binds the grid
 * at once when the banner is local or its files are on disk, and otherwise downloads them first.
 * Once bound, refreshHandler loops messages that make the adapter refresh GIF frames every delay
 * milliseconds. resumeAnimation and pauseAnimation restart and stop that loop.
 */
package app.sticker.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.giphy.sdk.core.models.Media;

import java.io.File;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.res2.ViewIds;
import app.res.LayoutIds;
import app.giphy.StickerPanelView;
import app.download.DownBean;
import app.download.DownloadDialogHelper;
import app.download.FileDownloader;
import app.log.DownloadListenerAdapter;
import app.util3.AppConfig;
import app.billing2.SubscriptionStore;
import sticker.StickerManager;
import app.logging.Logger;

public class StickerItemView extends RelativeLayout {
    public int position;

    public View rootView;
    public RecyclerView recycler;
    /**
     * Milliseconds between GIF refreshes; 100 until bindGrid replaces it with the banner's
     * getJiange value.
     */
    public int delay;
    public StickerAdapter adapter;
    public LottieAnimationView lockView;

    public OnItemClickListener clickListener;

    public StickerPanelView dataSource;

    public NewBannerBean banner;
    public View loadingView;

    public StickerItemView(Context context, StickerPanelView dataSource) {
        super(context);

        delay = 100;

        this.dataSource = dataSource;
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attach set to true, inflate returns this view itself, so rootView is this view
        // holding the layout's children.
        rootView = inflater.inflate(LayoutIds.sticker_item, this, true);
        recycler = rootView.findViewById(ViewIds.recycler);
        lockView = rootView.findViewById(ViewIds.cvLock);
        loadingView = rootView.findViewById(ViewIds.loadingView);

        findViewById(ViewIds.pipsRecycler4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    adapter.hideDeleteButtons();
                }
            }
        });
        lockView.setOnClickListener(this::onLockClick);

        // Runs last because it may bind the grid, which needs the views found above and the
        // banner.
        loadContent(banner);
    }

    private void onLockClick(View view) {
        AppConfig.openBuyActivity((Activity) getContext());
    }

    /**
     * Picks are refused while the lock overlay is visible. The parameter position is the grid
     * cell, reported as pick, while the page's own position field goes out as the section.
     */
    private boolean onGridItemClick(int position, Object item) {
        if (lockView.getVisibility() == View.VISIBLE) {
            return false;
        }
        notifyPick(position);
        adapter.notifyItemChanged(position);
        return true;
    }

    public StickerAdapter getAdapter() {
        return adapter;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public final void bindGrid() {
        loadingView.setVisibility(GONE);

        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        recycler.setLayoutManager(manager);
        // The adapter takes this page's position here, so setPosition must precede setType.
        adapter = new StickerAdapter(getContext(), banner, position, dataSource);
        adapter.setItemClickListener((position, item) -> onGridItemClick(position, item));
        recycler.setAdapter(adapter);
        delay = banner.getJiange();
        // The loop starts only for GIF banners, and queued messages are cleared first so a second
        // bind never runs two loops.
        if (banner.isGif() && refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessage(0);
        }
    }

    public void updateProBadge() {
        if (banner == null) {
            return;
        }
        if (banner.isPro() && !SubscriptionStore.hasValidEntitlement(getContext())) {
            lockView.setVisibility(View.VISIBLE);
        } else {
            lockView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing once pauseAnimation(true) has dropped the handler.
     */
    public void resumeAnimation() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            if (banner.isGif()) {
                refreshHandler.sendEmptyMessage(0);
            }
        }
    }

    public void pauseAnimation(boolean forceStop) {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        // Dropping the handler stops the loop for good, since resumeAnimation and bindGrid both
        // skip a null handler.
        if (forceStop) {
            refreshHandler = null;
        }
    }

    public void setClick(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setType(NewBannerBean banner) {
        this.banner = banner;

        initViews();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds this
     * view. Each message refreshes GIFs only when the adapter exists and the view is shown, but
     * always queues the next one, so the loop keeps ticking while hidden until its messages are
     * removed.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (adapter != null && isShown()) {
                adapter.refreshGifs();
            }
            refreshHandler.sendEmptyMessageDelayed(1, delay);
        }
    };

    public final void loadContent(NewBannerBean type) {
        // Local banners need no files. The check looks under stickers/: a sticker banner with only
        // value abc, number 5 and image type .png checks abc/5.png, and a playSticker banner
        // checks abc/abc.zip. Any other group leaves the grid unbound.
        if (type.isLocal()) {
            bindGrid();
            return;
        }
        if (type.getGroup().equals("sticker")) {
            boolean isLoaded = DownloadDialogHelper.isFileDownloaded("stickers/", type.getOnly() + File.separator + type.getNumber() + type.getImgType());
            if (!isLoaded) {
                downloadStickerThenSetup();
            } else {
                bindGrid();
            }
        } else if (type.getGroup().equals("playSticker")) {
            boolean isLoaded = DownloadDialogHelper.isFileDownloaded("stickers/", type.getOnly() + File.separator + type.getOnly() + ".zip");
            if (!isLoaded) {
                Logger.log("贴纸 下载");
                downloadStickerThenSetup();
            } else {
                bindGrid();
            }
        }
    }

    /**
     * Fetches the banner again with the second downloadBanner flag set to true. Its listener
     * reacts to nothing, and the grid is not rebound afterward.
     */
    public final void downloadStickerOnly() {
        FileDownloader fileDownloader = FileDownloader.create(getContext());
        fileDownloader.setDownloadListener(new DownloadListenerAdapter() {
            @Override
            public void onDownloadError() {
                super.onDownloadError();
            }

            @Override
            public void onDownloaded(DownBean item) {
                super.onDownloaded(item);
            }

            @Override
            public void onDownloadProgress(int current, int total) {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onDownloadFailure() {
            }
        });
        fileDownloader.downloadBanner(banner, true);
    }

    public final void downloadStickerThenSetup() {
        FileDownloader fileDownloader = FileDownloader.create(getContext());
        // The loading view stays up until bindGrid hides it, or until an error or failure does.
        loadingView.setVisibility(VISIBLE);
        fileDownloader.setDownloadListener(new DownloadListenerAdapter() {
            @Override
            public void onDownloadError() {
                super.onDownloadError();
                loadingView.setVisibility(GONE);
            }

            @Override
            public void onDownloaded(DownBean item) {
                super.onDownloaded(item);
                // The extra download for playSticker banners is only started here; bindGrid does
                // not wait for it.
                if (banner.getGroup().equals("playSticker")) {
                    downloadStickerOnly();
                }
                // The sticker manager reloads before bindGrid builds the new adapter.
                StickerManager.getInstance().loadAll();

                bindGrid();
            }

            @Override
            public void onDownloadProgress(int current, int total) {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onDownloadFailure() {
                loadingView.setVisibility(GONE);
            }
        });
        fileDownloader.downloadBanner(banner, false);
    }

    /**
     * Sends this page's position as the section and the grid cell index as the pick; nothing
     * happens when no listener is set.
     */
    public final void notifyPick(int pick) {
        if (clickListener != null) {
            clickListener.onPick(position, pick);
        }
    }

    /**
     * onPick serves sticker grid cells, and didSelectMedia serves the Giphy grid page built by the
     * pager adapter.
     */
    public interface OnItemClickListener {
        void onPick(int section, int pick);

        void didSelectMedia(Media media);
    }
}
