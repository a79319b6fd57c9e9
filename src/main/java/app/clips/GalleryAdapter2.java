/*
 * Backs a gallery grid that mixes month title rows with media thumbnail rows. setData drops month
 * titles that have no media, adds up the height of the titles and of the three-wide media rows,
 * then stores the list. onCreateViewHolder picks a title or media layout from getItemViewType.
 * onBindViewHolder reads the shared static Constants.selectedPaths to draw each row's selection
 * state. Clicks go to the GalleryClickListener, followed by a full refresh. Image load failures
 * are kept in a static list, so later clicks on those items only show a toast.
 */
package app.clips;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.logging.Logger;
import lib.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.basecontent.View.RoundRectView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

import app.core.Constants;
import app.listener.GalleryClickListener;
import app.log.CrashLogger;
import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AppConfig;
import app.util3.ToastUtils;

public class GalleryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so it is shared by every adapter for the whole process; it caps crash-log writes at
     * two.
     */
    public static int errorLogCount;
    /**
     * Read once when the adapter is built and used for every Glide request.
     */
    public Context context = AppConfig.formatContext;
    /**
     * Scratch counter used only while setData measures rows.
     */
    public int columnIndex;
    /**
     * Grows by 58dp for each title row, so three titles give 3 × 58dp.
     */
    public int headerHeight;      // 时间标题总高度
    /**
     * Grows by one screen-width/3 for each row that media items start, where a row holds up to
     * three items.
     */
    public int contentHeight;
    /**
     * Static and reassigned by every constructor, so the adapter built last sets the value. For
     * example, a 1080px screen gives 360 when the dp offset is zero.
     */
    public static int itemSize;    // 每个图片大小
    public ArrayList<GalleryInfoBean> mediaList;
    public GalleryClickListener listener;
    public boolean groupByMonth;
    public boolean hideCheckBoxes;
    /**
     * Shared by all instances. Paths are added on every failed load without a duplicate check.
     */
    public static ArrayList<String> errorPaths = new ArrayList<>();
    /**
     * Both sides are set to itemSize, so thumbnails are square. The value is also used as the
     * Glide override size and the item height.
     */
    public int thumbnailHeight;
    public int thumbnailWidth;

    /**
     * When hideCheckBoxes is true, month checks are hidden and month select-all does nothing.
     */
    public GalleryAdapter2(GalleryFragment host, boolean hideCheckBoxes) {
        this.hideCheckBoxes = hideCheckBoxes;
        itemSize = (AppConfig.getScreenWidth() - DensityUtils.dpToPx(0.0F)) / 3;
        thumbnailHeight = itemSize;
        thumbnailWidth = itemSize;
    }

    /**
     * Leaves hideCheckBoxes false, so month checks are shown.
     */
    public GalleryAdapter2(GalleryFragment host) {
        itemSize = (AppConfig.getScreenWidth() - DensityUtils.dpToPx(0.0F)) / 3;
        thumbnailHeight = itemSize;
        thumbnailWidth = itemSize;
    }

    /**
     * Only getMonthTimeAt reads this flag.
     */
    public void setGroupByMonth(boolean groupByMonth) {
        this.groupByMonth = groupByMonth;
    }

    /**
     * Edits the caller's list in place. Pruning runs only when the list starts with a title. The
     * loop walks backwards, so [T1, T2, m, T3] becomes [T2, m, T3]. A trailing title with no
     * media, like T3 here, is kept.
     */
    public void setData(ArrayList<GalleryInfoBean> data,boolean groupByMonth) {
        mediaList = null;

        if (data != null && data.size() > 0 && data.get(0).isTimeTitle()) {

            // 两个标题相邻时删除前一个(该月没有内容)
            for (int i = data.size() - 1; i > 0; i--) {
                if (data.get(i).isTimeTitle() && data.get(i - 1).isTimeTitle()) {
                    data.remove(i - 1);
                }
            }
        }

        // Cleared on each call, so the totals describe only the new list.
        headerHeight = 0;
        contentHeight = 0;
        columnIndex = 0;
        if (data != null && data.size() > 0) {
            for (GalleryInfoBean bean : data) {
                if (bean.isTimeTitle()) {
                    headerHeight += DensityUtils.dpToPx(58.0F);
                    columnIndex = 0;
                } else {
                    // A title also resets the counter, so each month starts a new row. Five media
                    // items after a title open rows at items 1 and 4, which adds 2 × width/3.
                    if (columnIndex % 3 == 0) {
                        columnIndex = 0;
                    }
                    if (columnIndex == 0) {
                        contentHeight += AppConfig.getScreenWidth()/3;
                    }
                    columnIndex++;
                }
            }
        }


        // Assigned only after measuring. Null data makes getItemCount return 0.
        mediaList = data;
        notifyDataSetChanged();
    }

    public void setListener(GalleryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        RecyclerView.LayoutParams lp;

        // Type 1 comes from getItemViewType for title rows.
        if (viewType == 1) {
            // Inflated with no parent, so it gets no layout params. The media branch sets its own.
            View view = View.inflate(AppConfig.appContext, LayoutIds.galleryTimeTitleItem, null);
            return new TimeTitleViewHolder(view, 1);
        } else {
            View view = View.inflate(AppConfig.appContext, LayoutIds.galleryMediaItem, null);
            RecyclerView.ViewHolder holder = new MediaViewHolder(view, 0);
            // Full width and thumbnailHeight tall, with 1dp right and top margins that form the
            // grid gaps.
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbnailHeight );
            lp.rightMargin = DensityUtils.dpToPx(1.0F);
            lp.topMargin = DensityUtils.dpToPx(1.0F);
            view.setLayoutParams(lp);

            return holder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final GalleryInfoBean fileInfo = mediaList.get(position);
        final String path = fileInfo.getPath();

        // Created on first bind so the contains calls below have a list to read.
        if (Constants.selectedPaths == null) {
            Constants.selectedPaths = new ArrayList<String>();
        }

        if (holder instanceof TimeTitleViewHolder) {
            TimeTitleViewHolder vh = (TimeTitleViewHolder) holder;
            vh.titleView.setText(fileInfo.getMonthTime());

            // Starts true, so a month with no media items shows the selected icon. The loop stops
            // at the first unselected media item whose month text matches.
            boolean selectAll = true;

            if (mediaList != null) {
                for (GalleryInfoBean bean : mediaList) {
                    if (bean.getMonthTime().equals(fileInfo.getMonthTime()) && !bean.isTimeTitle()) {
                        selectAll = Constants.selectedPaths.contains(bean.getPath());

                        if (!selectAll) {
                            break;
                        }
                    }
                }
            }
            vh.checkView.setVisibility(hideCheckBoxes ? View.GONE : View.VISIBLE);
            vh.checkView.setImageResource(selectAll ? ResourceIdsMain.iconSelected: ResourceIdsMain.iconMonthUnselected);

            // The all-selected state at bind time is handed to selectMonthItems on click.
            final boolean selAll = selectAll;
            vh.rootView.setOnClickListener(view -> selectMonthItems(fileInfo, selAll, view));
        } else {
            final MediaViewHolder vh = (MediaViewHolder) holder;
            // With an empty path the item shows the error image and drops all listeners. A
            // recycled holder would otherwise keep the previous item's handlers.
            if (TextUtils.isEmpty(path)) {

                Glide.with(context)
                        .load(ResourceIdsMain.imageLoadError)
                        .into(vh.thumbnailView);
                vh.selectIcon.setImageResource(ResourceIdsMain.iconUnselected);
                vh.videoEditButton.setVisibility(View.GONE);
                vh.thumbnailView.setIssel(false);
                vh.durationText.setVisibility(View.GONE);
                vh.thumbnailView.setOnClickListener(null);
                vh.thumbnailView.setOnLongClickListener(null);
                vh.videoEditButton.setOnClickListener(null);
                return;
            }
            // Selection is matched by path membership in the shared list.
            boolean s = Constants.selectedPaths.contains(path);

            vh.thumbnailView.setIssel(s);
            if (s) {
                vh.selectIcon.setImageResource(ResourceIdsMain.iconSelected);
            } else {
                vh.selectIcon.setImageResource(ResourceIdsMain.iconUnselected);
            }

            // 显示缩略页
            if (fileInfo.isIsimg()) {

                Glide.with(context)
                        .load(path)
                        .placeholder(ResourceIdsMain.imagePlaceholder)
                        .error(ResourceIdsMain.imageLoadError)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Records the path so onItemClick blocks it. Returning false lets
                                // Glide show the error drawable.
                                Logger.log("坏图坏图坏图坏图  " + path);
                                if (errorPaths == null) {
                                    errorPaths = new ArrayList<>();
                                }
                                errorPaths.add(path);

                                // Only the first two failures in the process reach CrashLogger.
                                if (errorLogCount < 2) {
                                    CrashLogger.writeLog("errorpath:" + path);
                                    CrashLogger.logException(e);
                                    errorLogCount++;
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                                           boolean isFirstResource) {

                                // Returning false lets Glide set the loaded image as usual.
                                return false;
                            }
                        })
                        .dontAnimate()
                        .override(thumbnailWidth,thumbnailHeight)
                        .into(vh.thumbnailView);
                vh.durationText.setVisibility(View.GONE);
                vh.videoEditButton.setVisibility(View.GONE);
            } else {

                // There is no failure listener here, so a video that fails to load is not added to
                // errorPaths and its clicks still go through.
                Glide.with(context)
                        .load(fileInfo.getPath())
                        .error(ResourceIdsMain.imageLoadError)
                        .dontAnimate()
                        .placeholder(ResourceIdsMain.imagePlaceholder)
                        .override(thumbnailWidth,thumbnailHeight)
                        .into(vh.thumbnailView);
                // The edit button appears only for selected videos.
                vh.videoEditButton.setVisibility(s ? View.VISIBLE : View.GONE);

                vh.durationText.setVisibility(View.VISIBLE);
                String duration = AppConfig.formatDuration(fileInfo.getDuration());
                vh.durationText.setText(duration);
            }

            // The position is captured at bind time. Each click calls notifyDataSetChanged, which
            // rebinds these with fresh positions.
            vh.thumbnailView.setOnClickListener(view -> onItemClick(fileInfo, position, view));
            vh.thumbnailView.setOnLongClickListener(view -> onItemLongClick(fileInfo, position, view));
            vh.videoEditButton.setOnClickListener(view -> onVideoEditClick(fileInfo, view));
        }
    }

    /**
     * Does nothing when checkboxes are hidden or there is no listener. Otherwise it collects the
     * month's media rows, passes them with the earlier all-selected state, then rebinds everything
     * so the icons update.
     */
    private void selectMonthItems(GalleryInfoBean bean, boolean selected, View view) {
        if (hideCheckBoxes) {
            return;
        }
        if (listener != null) {

            List<GalleryInfoBean> items = new ArrayList<>();
            if (mediaList != null) {
                for (GalleryInfoBean m : mediaList) {
                    if (m.getMonthTime().equals(bean.getMonthTime()) && !m.isTimeTitle()) {
                        items.add(m);
                    }
                }

                listener.clickSelAllTime(items, selected);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Items whose image failed to load show a toast and are not forwarded. Other clicks always
     * trigger a refresh, even with no listener.
     */
    private void onItemClick(GalleryInfoBean path, int index, View view) {
        if (errorPaths != null && errorPaths.contains(path.getPath())) {
            ToastUtils.showShortResource(StringRes.loadFailedTip);
            return;
        }

        if (listener != null) {
            listener.Click(path, index);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true to consume the long press, so a click does not also fire.
     */
    private boolean onItemLongClick(GalleryInfoBean fileInfo, int index, View view) {
        Logger.log("onLongClick onLongClick");
        if (listener != null) {
            listener.LongClick(fileInfo, index);
        }
        return true;
    }

    private void onVideoEditClick(GalleryInfoBean fileInfo, View view) {
        if (listener != null) {
            listener.videoeditClick(fileInfo);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Needs mediaList to be non-null; RecyclerView calls this only while getItemCount is above
        // zero.
        if (mediaList.get(position).isTimeTitle()) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns an empty string when grouping is off or the position is past the end.
     */
    public String getMonthTimeAt(int position) {
        if (groupByMonth) {
            if (position < mediaList.size()) {
                return mediaList.get(position).getMonthTime();
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    /**
     * Looks up the media row's views once per holder. The mask starts hidden and the select icon
     * is always visible.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public RoundRectView thumbnailView;

        public TextView durationText;
        public View maskView;
        public ImageView selectIcon;
        public View videoEditButton;

        public MediaViewHolder(View itemView, int type) {
            super(itemView);
            rootView = itemView;
            thumbnailView = itemView.findViewById(ViewIds.thumbnail);
            selectIcon = rootView.findViewById(ViewIds.selectIcon);
            durationText = rootView.findViewById(ViewIds.durationText);
            videoEditButton = rootView.findViewById(ViewIds.videoEdit);
            maskView = rootView.findViewById(ViewIds.mask);
            maskView.setVisibility(View.GONE);

            selectIcon.setVisibility(View.VISIBLE);

            RelativeLayout rlonlyimage = rootView.findViewById(ViewIds.onlyImageLayout);

            durationText.setTypeface(AppConfig.fontSerif);
        }
    }

    /**
     * Holds the month label and its select-all check icon.
     */
    public class TimeTitleViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView checkView;
        public TextView titleView;

        public TimeTitleViewHolder(View itemView, int type) {
            super(itemView);
            rootView = itemView;
            checkView = itemView.findViewById(ViewIds.monthCheck);
            titleView = rootView.findViewById(ViewIds.monthTitle);

            titleView.setTypeface(AppConfig.fontJapanese);
        }
    }
}
