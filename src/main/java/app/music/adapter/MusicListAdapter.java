/*
 * Backs a RecyclerView list of songs, built either from a list passed in or from one category of
 * MusicManager, where each row can be auditioned, downloaded, added or marked as a favorite. All
 * row binding happens in the payload variant of onBindViewHolder. A full bind lays the row out
 * from the bean's online and downloaded flags and from playPosition, while a payload bind only
 * redraws the wave view. Click handlers call the MusicPanelCallback listener and FileDownloader
 * and change shared fields such as playPosition, isDownloading, pendingPlay and expandPending,
 * which the next bind reads to decide how a row looks. Favorites are stored as a JSON list under
 * "favoriteList" in AppConfig.settingsStore and matched by song name, and each save posts a
 * refreshFavorite event on EventBus.
 */
package app.music.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;
import jalverix.photomusic.slideshow.baselibs.view.MarqueeTextView;

import app.res.LayoutIds;
import app.res2.ResourceIdsMain;
import app.core.StringRes;
import app.res2.ViewIds;
import app.download.DownBean;
import app.download.FileDownloader;
import app.log.CrashLogger;
import app.log.DownloadListenerAdapter;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.BitmapAssets;
import app.util3.BitmapCache;
import app.util3.ToastUtils;
import app.base.BaseActivity;
import app.dialog.MusicInfoDialog;
import app.music.MusicManager;
import app.common.ContextHelper;
import app.logging.Logger;

/**
 * Rows are either song rows (view type 1, MusicViewHolder) or album panel rows (view type 0,
 * AlbumViewHolder). Adapter positions map to musicList indexes by subtracting headerCount.
 */
public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<MusicInfoBean> musicList;
    public String iconName;

    /**
     * Adapter position of the highlighted row, or -1 when no row is highlighted. Full binds
     * compare each position against it to pick the expanded or collapsed layout.
     */
    public int playPosition = -1;

    public MusicPanelCallback musicListener;
    /**
     * 当前的分类
     */
    public int category = 0;
    /**
     * Bitmap decoded from the bundled "music/localmusic.png" asset. The category constructor and
     * setCategory store it in BitmapCache under iconName.
     */
    public Bitmap defaultIcon;
    /**
     * While true, clicks on rows, covers and add buttons are ignored. Its loading state also
     * decides whether the audition spinner is shown on loadingPosition.
     */
    public boolean isDownloading = false;
    /**
     * Row whose full download just finished. The next row click rebinds it and then resets this to
     * -1; stopAudition moves the highlight back to it.
     */
    public int pendingPosition = -1;
    /**
     * Row that started an audition download. A full bind shows the spinner and the dimmed cover
     * only on this row, and only while isDownloading is true.
     */
    public int loadingPosition = -1;
    /**
     * Set by setPlayingPosition. While true, payload binds return early and refreshPlaying rebinds
     * even when waves exist.
     */
    public boolean isPlaying = false;
    /**
     * When false, the next playAudition call skips playback and sets this back to true, so the
     * flag suppresses exactly one audition.
     */
    public boolean auditionEnabled = true;
    /**
     * Starts at 1, but both constructors set it to 0, so with them every position is a song row.
     */
    public int headerCount = 1;
    public boolean isPreview;
    public MusicInfoDialog musicPlayer;
    /**
     * Set when a downloaded song is opened. With it set, the highlighted downloaded row binds
     * expanded with its action area instead of collapsed.
     */
    public boolean pendingPlay;
    /**
     * One-shot flag: the next payload bind forces the pause icon, clears the bean's audition flag,
     * and then turns this off.
     */
    public boolean skipAnimation;
    /**
     * Static, so every adapter shares one looping wave animation that is loaded from resources
     * only once.
     */
    public static AnimationDrawable waveDrawable;
    /**
     * Set when a full download finishes. The next full bind of the highlighted row then animates
     * the height instead of jumping, and the animation's end clears it.
     */
    public boolean expandPending;


    /**
     * Copies the given beans into a fresh list with audition flags off, so later additions and
     * removals do not touch the caller's list. Favorite state is not loaded here.
     */
    public MusicListAdapter(Context context, List<MusicInfoBean> musicInfoBeans, boolean isPreview) {
        headerCount = 0;
        this.isPreview = isPreview;
        this.context = context;
        musicList = new ArrayList<>();
        for (MusicInfoBean musicInfoBean : musicInfoBeans) {
            musicInfoBean.setPlayAudition(false);
            musicList.add(musicInfoBean);
        }

        defaultIcon = BitmapAssets.decodeAsset(AppConfig.appContext.getResources(), "music/localmusic.png");

        // Loaded only once per process. setOneShot(false) makes the frames loop while the wave
        // icon is shown.
        if (waveDrawable == null) {
            waveDrawable = (AnimationDrawable) AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.music_wave_anim);
            waveDrawable.setOneShot(false);
        }

        ContextHelper.init(context);
    }

    /**
     * Builds the list from MusicManager. Category -100 takes the featured group; any other value
     * is used as an index into getMusicList(). Each bean gets its audition flag cleared, its
     * language applied, and its favorite flag set from storage.
     */
    public MusicListAdapter(Context context, int category) {
        isPreview = false;
        this.context = context;
        this.category = category;
        MusicInfoBean musicInfoBean;
        if (category == -100) {
            headerCount = 0;
            musicInfoBean = MusicManager.getInstance().getFeaturedGroup();
        } else {
            headerCount = 0;
            musicInfoBean = (MusicInfoBean) MusicManager.getInstance().getMusicList().get(category);
        }
        iconName = musicInfoBean.getIcon();
        // musicList is the group's own bean list, so later edits to it change the beans held by
        // MusicManager.
        musicList = musicInfoBean.getBeans();
        for (MusicInfoBean beanMusic : musicList) {
            beanMusic.setPlayAudition(false);
            beanMusic.initLanguage(BaseActivity.languageMaps);
        }
        initFavoriteState();
        defaultIcon = BitmapAssets.decodeAsset(AppConfig.appContext.getResources(), "music/localmusic.png");
        BitmapCache.putBitmap(iconName, defaultIcon);

        if (waveDrawable == null) {
            waveDrawable = (AnimationDrawable) AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.music_wave_anim);
            waveDrawable.setOneShot(false);
        }

        ContextHelper.init(context);
        float ratio = AppConfig.getScreenWidth() / (float) AppConfig.getRealScreenHeight();
        if (ratio > 1.8f) {

        } else if (ratio == 1.8f) {

        } else {

        }
    }

    /**
     * Reads the stored favorites on every call (once per row bind) and writes the result into the
     * bean's favorite flag. A name match returns true; no match sets the flag to false and returns
     * false.
     */
    public final boolean checkFavorite(MusicInfoBean musicInfoBean) {
        List<MusicInfoBean> favorites = loadFavorites();
        boolean exist = false;
        if (favorites != null) {
            for (MusicInfoBean musicInfoBean1 : favorites) {
                if (musicInfoBean1.getName().equals(musicInfoBean.getName())) {
                    exist = true;
                    musicInfoBean.setFavorite(true);
                }
            }
        }
        if (!exist) {
            musicInfoBean.setFavorite(false);
        }
        return exist;
    }

    @Override
    public int getItemViewType(int position) {
        // With no header rows, every position is a song row (type 1); otherwise the first
        // headerCount positions are album panels (type 0).
        if (headerCount == 0) {
            return 1;
        }
        return position < headerCount ? 0 : 1;
    }

    /**
     * Replaces the list with the given beans, marks each one as a favorite, and rebinds
     * everything. The new list is a copy, but the beans are shared with the caller.
     */
    public void setFavorites(List<MusicInfoBean> favorites) {
        musicList = new ArrayList<>();
        for (MusicInfoBean musicInfoBean : favorites) {
            musicInfoBean.setFavorite(true);
            musicList.add(musicInfoBean);
        }
        refresh();
    }

    /**
     * Only beans whose flag is still false are checked, and a match sets the flag true for good.
     * Example: favorites [A, B] and bean B: the first pass sets false, the second sets true. A
     * bean already flagged true is never cleared here.
     */
    public final void initFavoriteState() {
        Logger.log("setFavoriteInfo");
        List<MusicInfoBean> favorites = loadFavorites();
        if (favorites != null) {
            for (MusicInfoBean musicInfoBean : musicList) {
                for (MusicInfoBean musicInfoBean1 : favorites) {
                    if (!musicInfoBean.isFavorite()) {
                        if (musicInfoBean.getName().equals(musicInfoBean1.getName())) {
                            musicInfoBean.setFavorite(true);
                        } else {
                            musicInfoBean.setFavorite(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds a MusicPanelView for view type 0. Its clicks are forwarded to albumClickListener in
     * the bind.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        public MusicPanelView albumView;

        public AlbumViewHolder(MusicPanelView itemView) {
            super(itemView);
            albumView = itemView;
        }
    }

    /**
     * Caches the row's child views once per inflation, so binds only change their visibility,
     * images and text.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadButton;
        public ImageView addButton;
        public ImageView statusIcon;
        public MarqueeTextView titleView;
        public TextView durationText;
        public View expandView;
        public View auditionLoading;
        public LottieAnimationView playingAnimation;
        public ImageView pauseIcon;
        public ImageView coverImage;
        public ImageView placeholderImage;
        public MusicWavesView waveView;
        public View detailButton;
        public View moreButton;
        public RelativeLayout actionLayout;
        public ImageView favoriteStar;
        public final LottieAnimationView loadingAnimation;
        public View hintView;
        public View newTag;


        public MusicViewHolder(View v) {
            super(v);
            downloadButton = v.findViewById(ViewIds.music_download);  //music download
            addButton = v.findViewById(ViewIds.music_add);
            statusIcon = v.findViewById(ViewIds.music_status); //music waves
            titleView = v.findViewById(ViewIds.music_title);  //music title
            durationText = v.findViewById(ViewIds.music_length); //music length
            expandView = v.findViewById(ViewIds.music_expand); //expand view
            auditionLoading = v.findViewById(ViewIds.audition_loading); //music audition loading
            playingAnimation = v.findViewById(ViewIds.music_playing); //pause icon
            pauseIcon = v.findViewById(ViewIds.music_pause);  //music play icon
            coverImage = v.findViewById(ViewIds.music_cover);
            placeholderImage = v.findViewById(ViewIds.music_cover_placeholder);
            waveView = v.findViewById(ViewIds.music_waves);
            detailButton = v.findViewById(ViewIds.music_detail);
            moreButton = v.findViewById(ViewIds.music_more);

            durationText.setTypeface(AppConfig.fontDefault);
            titleView.setTypeface(AppConfig.fontDefault);

            actionLayout = v.findViewById(ViewIds.favorite_layout);
            favoriteStar = v.findViewById(ViewIds.favorite_icon);
            loadingAnimation = v.findViewById(ViewIds.favorite_lottie);
            hintView = v.findViewById(ViewIds.music_hint);
            newTag = v.findViewById(ViewIds.music_new_tag);
            // The favorite Lottie view plays at 1.5 times speed. The bind hides it and shows the
            // static star instead.
            loadingAnimation.setSpeed(1.5f);

            // Starts with the default cover, so a recycled row never shows a stale icon before
            // Glide replaces it.
            coverImage.setImageResource(ResourceIdsMain.music_icon_default);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // View type 0 gets an album panel that spans the list width and wraps its height.
        if (viewType == 0) {
            MusicPanelView albumView = new MusicPanelView(context);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            albumView.setLayoutParams(lp);
            holder = new AlbumViewHolder(albumView);

        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against the list, so the row spans its width and takes the heights set below.
            View convertView = inflater.inflate(LayoutIds.item_music, parent, false);
            holder = new MusicViewHolder(convertView);
        }
        return holder;
    }

    /**
     * The id is the position itself, so ids move whenever rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Left empty: RecyclerView calls the payload overload below, which does all the binding.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * A null list counts as empty, so the list shows no rows instead of failing.
     */
    @Override
    public int getItemCount() {
        if (musicList == null) {
            return 0;
        } else {
            return musicList.size() + headerCount;
        }
    }

    /**
     * Parses the JSON stored under "favoriteList". A null parse result becomes an empty list, so
     * callers can iterate and add without null checks.
     */
    public final List<MusicInfoBean> loadFavorites() {
        String favorites = AppConfig.settingsStore.getString("favoriteList", "");
        List<MusicInfoBean> infoBeanList = AppConfig.gson.fromJson(favorites, new TypeToken<List<MusicInfoBean>>() {
        }.getType());
        if (infoBeanList == null) {
            infoBeanList = new ArrayList<>();
        }
        return infoBeanList;
    }

    public int getPlayingPosition() {
        return playPosition;
    }

    /**
     * Puts a row back into the collapsed, unhighlighted state: 58dp tall, detail, expand and
     * action views hidden, wave icon cleared, marquee stopped. The height is only set when the row
     * already has layout params.
     */
    public final void resetItemView(MusicViewHolder musicViewHolder, MusicInfoBean musicInfoBean) {
        musicViewHolder.detailButton.setVisibility(View.INVISIBLE);
        musicViewHolder.expandView.setVisibility(View.GONE);
        musicViewHolder.actionLayout.setVisibility(View.GONE);
        musicViewHolder.playingAnimation.setVisibility(View.INVISIBLE);
        musicViewHolder.pauseIcon.setVisibility(View.INVISIBLE);
        musicViewHolder.itemView.setBackgroundColor(Color.parseColor("#131415"));
        musicViewHolder.statusIcon.setImageDrawable(null);
        musicViewHolder.titleView.setMarqueeEnable(false);
        musicViewHolder.detailButton.clearAnimation();
        ViewGroup.LayoutParams params = musicViewHolder.itemView.getLayoutParams();
        if (params != null) {
            params.height = AppConfig.dpToPx(58);
            musicViewHolder.itemView.setLayoutParams(params);
        }
    }

    /**
     * Shows the playing animation while the bean's audition flag is set, and the pause icon
     * otherwise. Exactly one of the two is visible afterwards.
     */
    public final void updateAuditionIcon(MusicInfoBean musicInfoBean, MusicViewHolder musicViewHolder) {
        if (musicInfoBean.isPlayAudition()) {
            musicViewHolder.playingAnimation.setVisibility(View.VISIBLE);
            musicViewHolder.pauseIcon.setVisibility(View.INVISIBLE);
        } else {
            musicViewHolder.playingAnimation.setVisibility(View.INVISIBLE);
            musicViewHolder.pauseIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when the audition download finishes. It hides the spinner first, so the row stops
     * loading even when playback is suppressed or throws.
     */
    public final void playAudition(String audioPath, int position, MusicInfoBean musicInfo, MusicViewHolder viewHolder) {
        try {
            CrashLogger.writeLog("music audition play" + musicInfo.getName());
            viewHolder.auditionLoading.setVisibility(View.GONE);

            if (!auditionEnabled) {
                auditionEnabled = true;
                return;
            }

            if (musicListener != null) {
                musicListener.auditionMusic(position, audioPath);
            }
            // Highlights the row, marks it playing, and rebinds all rows.
            setPlayingPosition(position, true, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds only the highlighted row, with payload 0, so only the wave view redraws. It is
     * skipped when no waves exist and nothing is marked playing.
     */
    public void refreshPlaying() {
        if (!MusicWavesView.hasNoWaves() || isPlaying) {
            notifyItemChanged(playPosition, 0);
        }
    }

    /**
     * Unlike initFavoriteState, every bean is first reset to false and then set true on the first
     * name match, so beans removed from favorites lose their flag.
     */
    public void refreshFavoriteState() {
        List<MusicInfoBean> favorites = loadFavorites();
        if (favorites != null && musicList != null) {
            for (MusicInfoBean musicInfoBean : musicList) {
                musicInfoBean.setFavorite(false);
                for (MusicInfoBean musicInfoBean1 : favorites) {
                    if (musicInfoBean.isFavorite()) {
                        continue;
                    }
                    if (musicInfoBean.getName().equals(musicInfoBean1.getName())) {
                        musicInfoBean.setFavorite(true);
                        break;
                    } else {
                        musicInfoBean.setFavorite(false);
                    }
                }
            }
        }
    }

    /**
     * Drops later entries whose name repeats an earlier one, then rewrites the caller's list in
     * place before storing it. Example: [A, B, A] is saved as [A, B].
     */
    public final void saveFavorites(List<MusicInfoBean> list) {
        List<MusicInfoBean> temp = new ArrayList<>();
        for (MusicInfoBean musicInfoBean : list) {
            boolean exist = false;
            for (MusicInfoBean musicInfoBean1 : temp) {
                if (musicInfoBean1.getName().equals(musicInfoBean.getName())) {
                    exist = true;
                }
            }
            if (!exist) {
                temp.add(musicInfoBean);
            }
        }
        list.clear();
        list.addAll(temp);
        // The whole list replaces the stored JSON. The EventBus map tells listeners to reload
        // favorite state.
        AppConfig.settingsStore.putString("favoriteList", AppConfig.gson.toJson(list));
        Map<String, Object> map = new HashMap<>();
        map.put("type", "refreshFavorite");
        map.put("isCancel", false);
        EventBus.getDefault().post(map);
    }

    /**
     * Toggles on the bean's current flag. Analytics are logged only when adding, never for the
     * "cn" theme, and the song name gets a suffix for the "in", "mx" and "br" themes.
     */
    private void onFavoriteClicked(MusicInfoBean item, MusicViewHolder holder, int position, View view) {
        if (item.isFavorite()) {
            removeFavorite(holder, item, position);
        } else {
            addFavorite(holder, item, position);
            if (!AppConfig.themeName.equals("cn")) {
                if (AppConfig.themeName.equals("in")) {
                    AnalyticsLogger.logClickEvent("getname()", "music_favorite", item.getName() + "_IN");
                } else if (AppConfig.themeName.equals("mx")) {
                    AnalyticsLogger.logClickEvent("getname()", "music_favorite", item.getName() + "_MX");
                } else if (AppConfig.themeName.equals("br")) {
                    AnalyticsLogger.logClickEvent("getname()", "music_favorite", item.getName() + "_BR");
                } else {
                    AnalyticsLogger.logClickEvent("getname()", "music_favorite", item.getName());
                }
            }
        }
    }

    /**
     * In preview mode it also stops the audition and clears the highlight, because the row may
     * vanish from a favorites-only list.
     */
    public final void removeFavorite(MusicViewHolder viewHolder, MusicInfoBean item, int position) {
        if (isPreview && musicListener != null) {
            musicListener.auditionstop();
        }
        item.setFavorite(false);
        viewHolder.favoriteStar.setImageResource(ResourceIdsMain.favorite_off);
        List<MusicInfoBean> favoriteList = loadFavorites();
        // Walks backwards so that removing an entry does not shift the entries still to be
        // visited; every entry with the same name is dropped.
        for (int i = favoriteList.size() - 1; i >= 0; i--) {
            MusicInfoBean musicInfoBean = favoriteList.get(i);
            if (musicInfoBean.getName().equals(item.getName())) {
                favoriteList.remove(musicInfoBean);
            }
        }
        saveFavorites(favoriteList);
        ToastUtils.showShort(context.getString(StringRes.favorite_removed));
        if (isPreview) {
            setPlayingPosition(-1, false, true);
        }
    }

    public void setMusicListener(MusicPanelCallback musicListener) {
        this.musicListener = musicListener;
    }

    /**
     * While the detail button is visible (the row is the highlighted, expanded one), the more
     * button opens the info dialog; otherwise it acts like a click on the whole row.
     */
    private void onCoverClick(MusicViewHolder viewHolder, MusicInfoBean musicInfo, View view) {
        if (isDownloading) {
            return;
        }
        if (viewHolder.detailButton.getVisibility() == View.VISIBLE) {
            showPlayer(musicInfo);
        } else {
            viewHolder.itemView.performClick();
        }
    }

    /**
     * Handles a row tap. Online songs not yet downloaded go to the audition download; other songs
     * either toggle playback on the already highlighted row or move the highlight to this row, and
     * in both cases the song is passed to openmusic.
     */
    private void onItemClick(MusicInfoBean musicInfo, int position, MusicViewHolder viewHolder, View view) {
        if (isDownloading) {
            return;
        }

        // Rebinds the row of the last finished download once, so its pending layout is replaced
        // before this click is handled.
        if (pendingPosition != -1) {
            notifyItemChanged(pendingPosition);
            pendingPosition = -1;
        }

        // The flag is toggled before the download starts; once the file arrives, playAudition
        // highlights the row.
        if (musicInfo.isOnline() && !musicInfo.isDown()) {
            musicInfo.setPlayAudition(!musicInfo.isPlayAudition());
            downloadAndAudition(musicInfo, position, viewHolder);
            return;
        }

        if (musicInfo.isDown()) {
            pendingPlay = true;
        }

        // Same row: playback is toggled only when waves are loaded. Without waves the row keeps
        // its state and the song is just reopened.
        if (position == playPosition) {
            if (!MusicWavesView.hasNoWaves()) {
                Logger.log("itemPosition == showpos " + position); //当前播放的音频  没有替换音频
                musicInfo.setPlayAudition(!musicInfo.isPlayAudition());
                updateAuditionIcon(musicInfo, viewHolder);
            }

        } else {
            //当前没有播放的
            MusicWavesView.setWavelines(null);
            // A different row: the old waves were cleared first so the new row does not draw them,
            // then the highlight moves without being marked as playing.
            setPlayingPosition(position, false, true);
            musicInfo.setPlayAudition(true);
        }

        if (musicListener != null) {
            musicListener.openmusic(musicInfo.getTag(), musicInfo, true);
        }
    }

    /**
     * Local songs and songs already downloaded act as the add button. Online songs not yet
     * downloaded start a full download, which sets isDownloading and so blocks further row clicks.
     */
    private void onDownloadClick(MusicInfoBean musicInfo, MusicViewHolder viewHolder, int position, View view) {
        musicInfo.setPlayAudition(false);
        if (isDownloading) {
            return;
        }

        if (!musicInfo.isOnline()) {
            viewHolder.addButton.performClick();
            return;
        }
        if (!musicInfo.isDown()) {
            // download
            if (musicListener != null) {
                musicListener.auditionstop();
            }
            isPlaying = false;
            updateAuditionIcon(musicInfo, viewHolder);
            isDownloading = true;

            FileDownloader downloader = FileDownloader.create(context);
            downloader.setDownloadListener(new DownloadListenerAdapter() {
                @Override
                public void onDownloadError() {
                    isDownloading = false;
                    CrashLogger.writeLog("downmusic_error:" + musicInfo.getName());
                    ToastUtils.showLong(context.getString(StringRes.download_error));
                }

                @Override
                public void onDownloaded(DownBean downBean) {
                    MusicWavesView.setWavelines(null);
                    // These flags make the next full bind of this row expand it with an animation
                    // and show its actions.
                    expandPending = true;
                    CrashLogger.writeLog("downmusic:" + musicInfo.getName());
                    pendingPlay = true;
                    musicListener.openmusic(musicInfo.getTag(), musicInfo, false);
                    // Remembered so that the next row click, or stopAudition, can rebind this row.
                    pendingPosition = position;
                }

                @Override
                public void onPaused() {
                    isDownloading = false;
                    CrashLogger.writeLog("downmusic_paused:" + musicInfo.getName());
                }
            });
            downloader.downloadMusic(musicInfo, context);
        } else {
            viewHolder.addButton.performClick();
        }
    }

    /**
     * Ignores taps while the button is hidden or while a download runs; otherwise it hands the
     * song and the current category to the listener.
     */
    private void onAddClick(MusicViewHolder viewHolder, MusicInfoBean musicInfo, View view) {
        if (viewHolder.addButton.getVisibility() != View.VISIBLE) {
            return;
        }
        if (isDownloading) {
            return;
        }
        if (musicListener != null) {
            musicListener.addMusic(musicInfo.getTag(), musicInfo, category);
        }
    }

    /**
     * The listeners capture the position from bind time, so they are replaced on every full bind
     * to stay in step with the row's data.
     */
    public final void bindClickListeners(final MusicViewHolder viewHolder, final int position, final MusicInfoBean musicInfo) {
        viewHolder.moreButton.setOnClickListener(v -> onCoverClick(viewHolder, musicInfo, v));
        viewHolder.itemView.setOnClickListener(v -> onItemClick(musicInfo, position, viewHolder, v));
        viewHolder.downloadButton.setOnClickListener(v -> onDownloadClick(musicInfo, viewHolder, position, v));
        viewHolder.addButton.setOnClickListener(v -> onAddClick(viewHolder, musicInfo, v));
        viewHolder.loadingAnimation.setVisibility(View.GONE);
        viewHolder.favoriteStar.setVisibility(View.VISIBLE);
        // The star reflects the stored favorites, and checkFavorite also updates the bean's own
        // flag.
        viewHolder.favoriteStar.setImageResource(checkFavorite(musicInfo) ? ResourceIdsMain.favorite_on : ResourceIdsMain.favorite_off);
        viewHolder.actionLayout.setOnClickListener(v -> onFavoriteClicked(musicInfo, viewHolder, position, v));
    }

    /**
     * Payload binds (for example from refreshPlaying or stopAudition) only refresh the wave state.
     * A bind with no payload rebuilds the whole row and its listeners.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        if (holder instanceof MusicViewHolder) {
            // Converts the adapter position to a list index. With headerCount 0, position 3 reads
            // musicList.get(3).
            MusicInfoBean musicInfo = musicList.get(position - headerCount);
            final MusicViewHolder viewHolder = (MusicViewHolder) holder;
            if (payloads != null && !payloads.isEmpty()) {
                if (skipAnimation) {
                    viewHolder.playingAnimation.setVisibility(View.INVISIBLE);
                    viewHolder.pauseIcon.setVisibility(View.VISIBLE);
                    musicInfo.setPlayAudition(false);
                    skipAnimation = false;
                }
                // While a song is marked playing, the wave view is left alone.
                if (isPlaying) {
                    return;
                }

                // Redraws the waves and clears the status icon, so the animated wave drawable
                // gives way to the drawn waves.
                viewHolder.waveView.invalidate();
                if (viewHolder.statusIcon.getVisibility() == View.VISIBLE) {
                    viewHolder.statusIcon.setImageDrawable(null);
                }

            } else {
                // The cover is requested on every full bind, for highlighted and plain rows alike.
                loadIcon(viewHolder, musicInfo, position);
                if (position == playPosition) {
                    //播放音频
                    viewHolder.newTag.setVisibility(View.GONE);
                    // A downloaded song that is not waiting to play is shown collapsed even when
                    // it is highlighted.
                    if (musicInfo.isDown() && !pendingPlay) {
                        resetItemView(viewHolder, musicInfo);
                    } else {
                        if (!TextUtils.isEmpty(musicInfo.getSavePath()) && !TextUtils.isEmpty(musicInfo.getCopyright())) {
                            viewHolder.detailButton.setVisibility(View.VISIBLE);
                            viewHolder.actionLayout.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.detailButton.setVisibility(View.INVISIBLE);
                            viewHolder.actionLayout.setVisibility(View.GONE);
                        }
                        if (musicInfo.isDown()) {
                            if (pendingPlay) {
                                viewHolder.expandView.setVisibility(View.VISIBLE);
                                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                                // Fresh download: the height is animated from 58dp to 104dp over
                                // 300 ms. Later binds set 104dp at once.
                                if (expandPending) {
                                    ValueAnimator animator = ValueAnimator.ofFloat(AppConfig.dpToPx(58), AppConfig.dpToPx(104)).setDuration(300);
                                    animator.setRepeatCount(0);
                                    animator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            // Clearing the flag here lets later binds update the
                                            // icon at once. The icon is refreshed now because the
                                            // bind skipped it while the animation ran.
                                            expandPending = false;
                                            updateAuditionIcon(musicInfo, viewHolder);
                                        }
                                    });
                                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            float value = (float) animation.getAnimatedValue();
                                            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                                            if (params != null) {
                                                params.height = (int) value;
                                                holder.itemView.setLayoutParams(params);
                                            }
                                        }
                                    });
                                    animator.start();
                                } else {
                                    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                                    if (params != null) {
                                        params.height = AppConfig.dpToPx(104);
                                        holder.itemView.setLayoutParams(params);
                                    }
                                }
                            } else {
                                viewHolder.expandView.setVisibility(View.GONE);
                                viewHolder.actionLayout.setVisibility(View.GONE);
                            }

                            // With no waves to draw, the status icon shows the shared looping wave
                            // animation instead.
                            if (MusicWavesView.hasNoWaves()) {
                                if (waveDrawable != null) {
                                    viewHolder.statusIcon.setVisibility(View.VISIBLE);
                                    viewHolder.statusIcon.setImageDrawable(waveDrawable);
                                    waveDrawable.start();
                                }

                            }
                        } else {
                            // A highlighted song that is not yet downloaded stays collapsed, with
                            // a download button only when it is online.
                            viewHolder.expandView.setVisibility(View.GONE);
                            if (musicInfo.isOnline()) {
                                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.downloadButton.setVisibility(View.GONE);
                            }
                        }
                        viewHolder.itemView.setBackgroundColor(Color.parseColor("#1C1D1F"));
                        viewHolder.titleView.setMarqueeEnable(true);
                    }

                    // While the expand animation is pending, the icon update waits for the
                    // animation's end listener.
                    if (!expandPending) {
                        updateAuditionIcon(musicInfo, viewHolder);
                    }
                } else {
                    //未播放音频
                    resetItemView(viewHolder, musicInfo);
                    // A plain row hides its download button and shows the new tag only for online
                    // songs that are not yet downloaded.
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    if (musicInfo.isOnline() && !musicInfo.isDown()) {
                        viewHolder.newTag.setVisibility(View.VISIBLE);
                    }
                }

                // Applies to every row: songs that can be used now show the add button, songs that
                // still need a download hide it. This overrides the tag and download button set
                // above.
                if (!musicInfo.isOnline() || musicInfo.isDown()) {
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.addButton.setVisibility(View.VISIBLE);
                    viewHolder.newTag.setVisibility(View.GONE);
                } else {
                    viewHolder.addButton.setVisibility(View.GONE);
                }

                viewHolder.titleView.setText(musicInfo.getName());
                // The suffix is added only in category -100 and only when the bean has a group.
                // Example: item name "Pop" gives " · Pop".
                String groupName = !TextUtils.isEmpty(musicInfo.getGroup()) && category == -100 ? " · " + musicInfo.getItemName() : "";

                // An empty length falls back to the time text with no suffix; otherwise the suffix
                // follows the length, for example "03:12 · Pop".
                viewHolder.durationText.setText(TextUtils.isEmpty(musicInfo.getLength()) ? musicInfo.getTime() : musicInfo.getLength() + (!TextUtils.isEmpty(groupName) ? groupName : ""));
                // The spinner and 0.4 alpha appear only on the row that started the running
                // audition download, so recycled rows do not inherit them.
                boolean isLoading = isDownloading && loadingPosition == position;
                viewHolder.auditionLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
                viewHolder.coverImage.setAlpha(isLoading ? 0.4f : 1f);

                bindClickListeners(viewHolder, position, musicInfo);
            }
        } else {
            ((AlbumViewHolder) holder).albumView.setOnAlbumClickListener(new MusicPanelView.OnAlbumClickListener() {
                @Override
                public void onRadioGroupChange() {

                }

                @Override
                public void onClick(MusicInfoBean musicInfoBean, int position) {
                    if (albumClickListener != null) {
                        albumClickListener.onClick(musicInfoBean, position);
                    }
                }
            });
        }
    }

    /**
     * Downloads the song file for audition into the audition folder, named by song name plus
     * format. The row is dimmed with a spinner until the download succeeds or fails.
     */
    public void downloadAndAudition(MusicInfoBean musicInfo, int position, MusicViewHolder viewHolder) {
        loadingPosition = position;
        viewHolder.auditionLoading.setVisibility(View.VISIBLE);
        viewHolder.coverImage.setAlpha(0.4f);
        FileDownloader downloader = FileDownloader.create(context);
        downloader.setDownloadListener(new DownloadListenerAdapter() {
            @Override
            public void onStartDownload() {
                CrashLogger.writeLog("music audition down start " + musicInfo.getName());
                // isDownloading is set only once the download really starts, which blocks further
                // clicks until a callback clears it.
                isDownloading = true;
            }

            @Override
            public void onDownloaded(DownBean downBean) {
                isDownloading = false;
                CrashLogger.writeLog("music audition down over" + musicInfo.getName());
                // The listener is called with the downloaded file's path, and then the row is
                // highlighted.
                playAudition(downBean.getFilePath(), position, musicInfo, viewHolder);
            }

            @Override
            public void onDownloadError() {
                // The row's views may already be recycled or detached by the time this runs, so
                // any exception is caught.
                try {
                    viewHolder.auditionLoading.setVisibility(View.GONE);
                    viewHolder.coverImage.setAlpha(1f);
                    isDownloading = false;
                    Toast.makeText(context, StringRes.download_error, Toast.LENGTH_SHORT).show();
                    CrashLogger.writeLog("music audition down error " + musicInfo.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDownloadFailure() {
                isDownloading = false;
                viewHolder.auditionLoading.setVisibility(View.GONE);
                viewHolder.coverImage.setAlpha(1f);
            }
        });
        downloader.downloadWithName("fotoplay/music3_audition/", musicInfo.getName() + musicInfo.getFormat());
    }

    /**
     * Loads the cover from the cloud icon folder as a webp named by the bean's icon, with a 300 ms
     * cross-fade and the default cover as placeholder.
     */
    public final void loadIcon(final MusicViewHolder viewHolder, final MusicInfoBean musicInfo, final int position) {
        try {
            Glide.with(context)
                    .load(FileDownloader.cloudUrl("fotoplay/music3_icon/" + musicInfo.getIcon() + ".webp"))
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .placeholder(ResourceIdsMain.music_icon_default)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewHolder.placeholderImage.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(viewHolder.coverImage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switching to the current category does nothing. Otherwise it clears the download guard and
     * the highlight, swaps in the new list, and starts the category icon download.
     */
    public void setCategory(int category) {
        if (this.category == category) {
            return;
        }

        isDownloading = false;
        this.category = category;
        MusicInfoBean musicInfoBean = (MusicInfoBean) MusicManager.getInstance().getMusicList().get(category);
        iconName = musicInfoBean.getIcon();
        musicList = musicInfoBean.getBeans();
        playPosition = -1;

        defaultIcon = BitmapAssets.decodeAsset(AppConfig.appContext.getResources(), "music/localmusic.png");
        BitmapCache.putBitmap(iconName, defaultIcon);

        // When the icon download finishes, the list is rebound again so rows can pick up the new
        // icon.
        FileDownloader downloader = FileDownloader.create(context);
        downloader.setDownloadListener(new DownloadListenerAdapter() {

            @Override
            public void onDownloaded(DownBean downBean) {
                refresh();
            }
        });
        downloader.downloadMusicIcon(musicInfoBean.getName());

        // Rebinds at once with the new list, without waiting for the icon.
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight to index and records whether it is playing. With notify, all rows are
     * rebound; without it, only the previous row is rebound. In both cases the previous row's bean
     * loses its audition flag.
     */
    public void setPlayingPosition(int index, boolean playing, boolean notify) {
        int pre = playPosition;
        playPosition = index;
        isPlaying = playing;

        if (notify) {
            refresh();
            if (playPosition != pre && pre != -1) {
                if (musicList != null && musicList.size() > 0) {
                    // pre is an adapter position, so headerCount is subtracted to get the list
                    // index. Only the upper bound is checked because pre is not -1 here.
                    if (pre - headerCount < musicList.size()) {
                        musicList.get(pre - headerCount).setPlayAudition(false);
                    }
                }
            }
        } else {
            if (pre != -1) {
                if (musicList != null && musicList.size() > 0) {
                    if (pre - headerCount < musicList.size()) {
                        musicList.get(pre - headerCount).setPlayAudition(false);
                        notifyItemChanged(pre);
                    }
                }
            }
        }
    }

    /**
     * Only acts while a download is running: it clears the guard, moves the highlight back to
     * pendingPosition as not playing, resets wave playback, and redraws that row with payload 0.
     */
    public void stopAudition() {
        if (isDownloading) {
            isDownloading = false;
            setPlayingPosition(pendingPosition, false, true);
            MusicWavesView.resetPlayback();
            notifyItemChanged(playPosition, 0);
        }
    }

    /**
     * Appends before saving; saveFavorites then drops any repeated name, so adding a song that is
     * already a favorite leaves one entry.
     */
    public final void addFavorite(MusicViewHolder viewHolder, MusicInfoBean item, int position) {
        viewHolder.favoriteStar.setImageResource(ResourceIdsMain.favorite_on);
        item.setFavorite(true);
        List<MusicInfoBean> favoriteList = loadFavorites();
        favoriteList.add(item);
        saveFavorites(favoriteList);
        ToastUtils.showShort(context.getString(StringRes.favorite_added));
    }

    public void setSkipAnimation(boolean skip) {
        skipAnimation = skip;
    }

    /**
     * Creates the info dialog once and reuses it, replacing the song it shows on each call.
     */
    public void showPlayer(MusicInfoBean musicInfo) {
        if (null == musicPlayer) {
            musicPlayer = new MusicInfoDialog(context);
        }
        musicPlayer.setMusicInfo(musicInfo);
        musicPlayer.show();
    }

    /**
     * Only the flag is stored; the int argument is not used.
     */
    public void setAuditionEnabled(boolean auditionEnabled, int val) {
        this.auditionEnabled = auditionEnabled;
    }

    /**
     * Callback for album panel clicks. Album rows forward the clicked bean and its position to
     * albumClickListener when it is set.
     */
    public interface OnItemClickListener {
        void onClick(MusicInfoBean musicInfoBean, int position);
    }

    public OnItemClickListener albumClickListener;
}
