/*
 * Binds the effects that EffectRepository returns for one tag into RecyclerView cells. Each cell
 * shows a banner loaded with Glide, a selection marker, a download marker and a pro badge. Binding
 * reads the static EffectRepository.selectedIndex, the downloaded files on disk and the
 * subscription state. A tap either selects the effect at once through the ProgressClickListener or
 * first downloads its one or two video files. Selection changes only when the listener's Click
 * returns true; then selectedIndex is updated and every cell is rebound. Taps do nothing until
 * setClickListener has been called.
 */
package app.ui.effect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.List;

import jalverix.photomusic.slideshow.baselibs.videoinfo.Effectitem;

import app.res.LayoutIds;
import app.core.StringRes;
import app.effect.ui.EffectRepository;
import app.listener.ProgressClickListener;
import app.util3.AppConfig;
import app.util3.AnalyticsLogger;
import app.util3.BitmapFileCache;
import app.download.DownBean;
import app.download.FileDownloader;
import app.log.DownloadListenerAdapter;
import app.billing2.SubscriptionStore;

public class EffectAdapter extends RecyclerView.Adapter<EffectViewHolder> {
    public List<Effectitem> effects;
    public Context context;
    public ProgressClickListener clickListener;
    public OnBannerReadyListener readyListener;
    /**
     * Any download failure of the current tap sets this to true, and while it is true no finished
     * download triggers a selection. Each tap that starts cloud downloads resets it to false.
     */
    public boolean downloading = false;
    public int selectedTag = 0;
    /**
     * Number of video files the current tap waits for: 2 when the item has a second video source,
     * otherwise 1. It stays 0 when the tap started no download.
     */
    public int expectedDownloads = 0;
    /**
     * Each finished video download of the current tap adds one here. The tap selects its item when
     * this reaches expectedDownloads, for example on the second completion when two files are
     * expected.
     */
    public int completedDownloads = 0;

    /**
     * The index argument is never read. The small flag switches every item in the returned list to
     * its low quality or normal effect before the adapter keeps the list.
     */
    public EffectAdapter(int tag, int index, Context ctx, boolean small) {
        effects = EffectRepository.getInstance().getEffectsAt(tag);
        if (small) {
            for (Effectitem e : effects) {
                e.setLowQualityEffect();
            }
        } else {
            for (Effectitem e : effects) {
                e.setNormalEffect();
            }
        }

        context = ctx;
        selectedTag = tag;
    }


    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the XML root's layout params, so explicit cell sizes
        // are set here: 70x122 dp in slider branding, otherwise 86x90 dp.
        View view = inflater.inflate(LayoutIds.effectItem, null);
        if (AppConfig.isSliderBranding) {
            view.setLayoutParams(new RecyclerView.LayoutParams(AppConfig.dpToPx(70), AppConfig.dpToPx(122)));
        } else {
            view.setLayoutParams(new RecyclerView.LayoutParams(AppConfig.dpToPx(86), AppConfig.dpToPx(90)));
        }
        return new EffectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EffectViewHolder holder, int position) {
        Effectitem item = effects.get(position);
        if (AppConfig.isSliderBranding) {
            // The label is one-based, so position 0 shows "1".
            holder.label.setText(position + 1 + "");
        }
        // The border view is always shown because loadBanner uses it as the Glide target for the
        // banner.
        holder.border.setVisibility(View.VISIBLE);

        loadBanner(item, holder);

        if (AppConfig.isSliderBranding) {
            // Selection is compared by item tag, not by adapter position, so the marker follows
            // the repository-wide selectedIndex.
            if (item.getTag() == EffectRepository.selectedIndex) {
                holder.border.setIsshow(true);
            } else {
                holder.border.setIsshow(false);
            }
        } else {
            if (item.getTag() == EffectRepository.selectedIndex) {
                holder.mask.setVisibility(View.VISIBLE);
            } else {
                holder.mask.setVisibility(View.GONE);
            }
        }

        // An online item whose video file is missing from the photo directory still needs a
        // download. Slider branding marks that case INVISIBLE instead of VISIBLE, and onItemClick
        // treats both states as "download first". GONE means the item is ready to use.
        if (item.isOnline() && !FileDownloader.fileExists(BitmapFileCache.getPhotoDir() + item.getVideosrc())) {
            if (AppConfig.isSliderBranding){
                holder.checkIcon.setVisibility(View.INVISIBLE);
            }else {
                holder.checkIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        // Subscribers never see the pro badge. For anyone else, the badge is hidden only when the
        // "follow_us_" flag for this icon is set and its stored time passes isWithinOneDay. A
        // missing time reads as 0.
        if (item.isPro() && !SubscriptionStore.hasValidEntitlement(context)) {
            if (AppConfig.settingsStore.getBoolean("follow_us_" + item.getIcon(), false)) {
                long time = AppConfig.settingsStore.getLong("follow_us_time" + item.getIcon(), 0);
                if (AppConfig.isWithinOneDay(time)) {
                    holder.icon.setVisibility(View.GONE);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.icon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        // The lambda captures this item, holder and position, so each bind replaces the previous
        // click handler.
        holder.itemView.setOnClickListener(view -> onItemClick(item, holder, position, view));
    }

    private void onItemClick(Effectitem item, EffectViewHolder holder, int position, View v) {
        // Tapping the effect that is already selected is ignored.
        if (EffectRepository.selectedIndex == item.getTag()) {
            return;
        }
        if (clickListener != null) {
            expectedDownloads = 0;
            completedDownloads = 0;
            // Whether a download is needed is read from the check icon state set during binding,
            // not checked again on disk.
            if (holder.checkIcon.getVisibility() == View.VISIBLE
                    || holder.checkIcon.getVisibility() == View.INVISIBLE) {
                // When cloud downloads are off, a toast is shown and the tap selects nothing.
                if (FileDownloader.cloudEnabled) {
                    downloading = false;
                    if (!TextUtils.isEmpty(item.getVideosrc2())) {
                        expectedDownloads = 2;
                    } else {
                        expectedDownloads = 1;
                    }
                    // The banner fetch started here is not counted in expectedDownloads, so
                    // selection never waits for it.
                    downloadBanner(item, holder);
                    FileDownloader download1 = FileDownloader.create(AppConfig.appContext);
                    download1.setDownloadListener(new DownloadListenerAdapter() {
                        @Override
                        public void onStartDownload() {
                            clickListener.showProgress();
                        }

                        @Override
                        public void onDownloaded(DownBean downBean) {
                            // Both video listeners share the counters, so whichever callback
                            // brings the count up to expectedDownloads does the selection. Marking
                            // the item offline makes later binds report it as downloaded.
                            completedDownloads++;
                            if (completedDownloads == expectedDownloads && !downloading) {
                                item.setOnline(false);
                                if (clickListener.Click(item.getTag(), item)) {
                                    EffectRepository.selectedIndex = item.getTag();
                                    notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onDownloadFailure() {
                            // After this, the remaining completions of this tap cannot select the
                            // item.
                            downloading = true;
                        }
                    });
                    download1.saveEffect(item.getVideosrc());
                    if (!TextUtils.isEmpty(item.getVideosrc2())) {
                        FileDownloader download2 = FileDownloader.create(AppConfig.appContext);
                        download2.setDownloadListener(new DownloadListenerAdapter() {
                            @Override
                            public void onStartDownload() {
                                clickListener.showProgress();
                            }

                            @Override
                            public void onDownloaded(DownBean downBean) {
                                completedDownloads++;
                                if (completedDownloads == expectedDownloads && !downloading) {
                                    item.setOnline(false);
                                    if (clickListener.Click(item.getTag(), item)) {
                                        EffectRepository.selectedIndex = item.getTag();
                                        notifyDataSetChanged();
                                    }
                                }
                            }

                            @Override
                            public void onDownloadFailure() {
                                downloading = true;
                            }
                        });
                        // The second download starts only after the first one has been launched,
                        // and only when the item has a second video source.
                        download2.saveEffect(item.getVideosrc2());
                    }
                } else {
                    Toast.makeText(AppConfig.appContext, AppConfig.appContext.getText(StringRes.downloadUnavailable), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Here the item needs no download: it is selected at once if Click accepts it.
                if (clickListener.Click(item.getTag(), item)) {
                    EffectRepository.selectedIndex = item.getTag();
                    notifyDataSetChanged();
                }
                // The event is logged whatever Click returned, with the tag and position joined by
                // two spaces.
                AnalyticsLogger.logClickEvent("editor", "effect", selectedTag + "  " + position);
            }
        }
    }

    /**
     * The local banner name is the part of the image source after its last slash, so "a/b/c.png"
     * gives "c.png", stored under sdCardPath plus localRootDir plus "effect/banner/". No download
     * starts when that file already exists, and the listener adds nothing beyond the base adapter.
     */
    public final void downloadBanner(Effectitem item, EffectViewHolder viewHolder) {
        String bannerName = item.getImgsrc();
        bannerName = bannerName.substring(bannerName.lastIndexOf("/") + 1);
        String filePath = AppConfig.sdCardPath + FileDownloader.localRootDir + "effect/banner/" + bannerName;
        File file = new File(filePath);
        if (!file.exists()) {
            FileDownloader fileDownloader = FileDownloader.create(context);
            fileDownloader.setDownloadListener(new DownloadListenerAdapter() {
                @Override
                public void onDownloaded(DownBean downBean) {
                    super.onDownloaded(downBean);
                }
            });
            fileDownloader.downloadSingle(item.getImgsrc());
        }
    }


    @Override
    public int getItemCount() {
        return effects.size();
    }

    /**
     * Glide loads the cloud URL of the image with a 300 ms cross-fade into the border view. Both
     * callbacks return false, so Glide still sets the drawable or error state itself. The ready
     * listener fires on each successful load, so once per bound cell. Afterwards a local copy of
     * the banner is fetched the same way as in downloadBanner.
     */
    public final void loadBanner(Effectitem item, EffectViewHolder viewHolder) {
        Glide
                .with(context)
                .load(FileDownloader.cloudUrl(item.getImgsrc()))
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (readyListener != null) {
                            readyListener.onBannerReady();
                        }
                        return false;
                    }
                })
                .into(viewHolder.border);
        String bannerName = item.getImgsrc();
        bannerName = bannerName.substring(bannerName.lastIndexOf("/") + 1);
        String filePath = AppConfig.sdCardPath + FileDownloader.localRootDir + "effect/banner/" + bannerName;
        File file = new File(filePath);
        if (!file.exists()) {
            FileDownloader fileDownloader = FileDownloader.create(context);
            fileDownloader.setDownloadListener(new DownloadListenerAdapter() {
                @Override
                public void onDownloaded(DownBean downBean) {
                    super.onDownloaded(downBean);
                }
            });
            fileDownloader.downloadSingle(item.getImgsrc());
        }
    }

    public void setClickListener(ProgressClickListener cl) {
        clickListener = cl;
    }


    public void setReadyListener(OnBannerReadyListener listener) {
        this.readyListener = listener;
    }

    /**
     * Called after each banner image has been set into its cell.
     */
    public interface OnBannerReadyListener {
        void onBannerReady();
    }
}
