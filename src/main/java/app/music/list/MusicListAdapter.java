/*
 * Drives a RecyclerView of music rows that can carry a letter tag header, highlights one playing
 * row, and lets the user toggle favorites, add a track, or tap an action button in favorite mode.
 * Row taps flow through the private click handlers, which move playingPosition, favoritePosition
 * or favorite flags and then request rebinds through notifyItemChanged or notifyDataSetChanged.
 * Favorites persist as a JSON list under the key "favoriteList" in AppConfig.settingsStore,
 * matched to rows by name, and each save posts an EventBus map. The wave AnimationDrawable lives
 * in a static field of app.music.adapter.MusicListAdapter, so every adapter instance reuses one
 * drawable. MusicWavesView's static wave state decides whether taps on the playing row toggle
 * audition.
 */
package app.music.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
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
import app.res2.RawIds;
import app.core.StringRes;
import app.res2.ViewIds;
import app.music.adapter.LetterIndexAdapter;
import app.music.adapter.MusicPanelCallback;
import app.util3.AppConfig;
import app.util3.BitmapAssets;
import app.util3.ToastUtils;
import app.logging.Logger;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {

    /**
     * Receives open, add and add-finished events; finishAddMusic calls it without a null check, so
     * it must be set before that call.
     */
    public MusicPanelCallback callback;
    /**
     * Parallel to tagTexts: the tag text for tagPositions.get(i) is tagTexts.get(i).
     */
    public ArrayList<Integer> tagPositions;
    public ArrayList<String> tagTexts;
    /**
     * -1 means no position is marked; setFavoritePosition notifies both the old and the new row.
     */
    public int favoritePosition = -1;
    /**
     * Index of the highlighted row, or -1 for none; change it only through setPlayingPosition so
     * the old row is reset and both rows rebind.
     */
    public int playingPosition = -1;

    public OnItemActionListener clickListener;
    /**
     * One-shot flag read by the partial bind path, which clears it after switching the row back to
     * the pause icon.
     */
    public boolean auditioning = false;
    /**
     * Shared by every row as its cover image; it is decoded once in the constructor.
     */
    public Bitmap defaultCover;

    // Favorite mode indicator
    public boolean favoriteMode = false;

    public ArrayList<MusicInfoBean> musicList;

    /**
     * Initializes the music list adapter
     * 
     * @param context  The context
     * @param musicList  The list of music to display
     * @param tagPositions  The positions of category tags
     * @param tagTexts  The text of category tags
     * @param isFavoritePanel  Whether this is the favorite panel
     */
    public MusicListAdapter(Context context, ArrayList<MusicInfoBean> musicList, ArrayList<Integer> tagPositions, ArrayList<String> tagTexts, boolean isFavoritePanel) {
        // The list is kept by reference, not copied, so later changes made by the caller show up
        // after a notify call.
        this.musicList = musicList;
        // loadFavorites never returns null, so this loop runs whenever musicList is non-null, and
        // every bean's audition flag is cleared.
        List<MusicInfoBean> favorites = loadFavorites();
        if (musicList != null && favorites != null) {
            for (MusicInfoBean musicBean : musicList) {
                musicBean.setPlayAudition(false);
                for (MusicInfoBean favoriteBean : favorites) {
                    // A bean already flagged favorite keeps the flag. Otherwise the flag ends true
                    // if any stored name matches and false if none does, because a later match
                    // sets it and the continue then protects it.
                    if (musicBean.isFavorite()) continue;
                    else if (musicBean.getName().equals(favoriteBean.getName())) {
                        musicBean.setFavorite(true);
                    } else {
                        musicBean.setFavorite(false);
                    }
                }
            }
        }
        this.tagPositions = tagPositions;
        this.tagTexts = tagTexts;
        defaultCover = BitmapAssets.decodeAsset(AppConfig.appContext.getResources(), "music/localmusic.png");

        // The drawable is created only on first use and is set to loop, so the playing-row wave
        // keeps animating until it is replaced.
        if (app.music.adapter.MusicListAdapter.waveDrawable == null) {
            app.music.adapter.MusicListAdapter.waveDrawable = (AnimationDrawable) AppConfig.appContext.getResources().getDrawable(ResourceIdsMain.MUSIC_WAVE_ANIM);
            app.music.adapter.MusicListAdapter.waveDrawable.setOneShot(false);
        }
        this.favoriteMode = isFavoritePanel;
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        // Empty implementation as we use payload version
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position, List<Object> payloads) {
        // Row content is bound only here. The two-argument overload above is left empty, so the
        // payload list decides between a full and a partial bind.
        super.onBindViewHolder(holder, position, payloads);
        
        // A tag header shows only when this position starts a tag and its text is one of the
        // letters in LetterIndexAdapter.letters. For example, with tagPositions [0, 5] and
        // tagTexts ["A", "B"], position 5 looks up index 1 and shows "B" if "B" is listed.
        if (tagPositions != null && LetterIndexAdapter.letters != null) {
            if (!tagPositions.contains(position) || !LetterIndexAdapter.letters.contains(tagTexts.get(tagPositions.indexOf(position)))) {
                holder.tagText.setVisibility(View.GONE);
            } else {
                holder.tagText.setVisibility(View.VISIBLE);
                holder.tagText.setText(tagTexts.get(tagPositions.indexOf(position)));
            }
        }

        MusicInfoBean musicBean = musicList.get(position);

        // An empty payload comes from notifyItemChanged(position) or notifyDataSetChanged and
        // rebuilds the whole row; a payload such as the 0 sent by refreshPlayingItem takes the
        // light path below.
        if (payloads == null || payloads.isEmpty()) {
            // Full item update
            holder.coverImage.setImageBitmap(defaultCover);
            if (position == playingPosition) {
                holder.indicatorView.setVisibility(View.VISIBLE);

                // Show wave animation for playing item
                holder.favoriteContainer.setVisibility(View.VISIBLE);
                if (app.music.adapter.MusicListAdapter.waveDrawable != null) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                    holder.playIcon.setImageDrawable(app.music.adapter.MusicListAdapter.waveDrawable);
                    app.music.adapter.MusicListAdapter.waveDrawable.start();   
                } 

                // Handle audition playing state
                holder.titleText.setMarqueeEnable(true);
                Logger.log("bean.isPlayAudition()  = " + musicBean.isPlayAudition());
                // While auditioning, the Lottie playing animation shows and the pause icon is
                // hidden; otherwise the reverse.
                if (musicBean.isPlayAudition()) {
                    Logger.log("?????");
                    holder.playingAnim.setVisibility(View.VISIBLE);
                    holder.pauseIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.playingAnim.setVisibility(View.INVISIBLE);
                    holder.pauseIcon.setVisibility(View.VISIBLE);
                }
                holder.itemView.setBackgroundColor(Color.parseColor("#1C1D1F"));
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#131415"));
                holder.indicatorView.setVisibility(View.GONE);
                holder.favoriteContainer.setVisibility(View.GONE);
                
                // Reset animation state
                holder.playingAnim.setVisibility(View.INVISIBLE);
                holder.pauseIcon.setVisibility(View.INVISIBLE);
                holder.playIcon.setImageDrawable(null);
                holder.titleText.setMarqueeEnable(false);
            }

            // Set common data
            holder.titleText.setText(musicBean.getName());
            holder.durationText.setText(musicBean.getTime());
            // The listeners capture this bind's position and bean, so they act on that row until
            // the next rebind replaces them.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MusicListAdapter.this.onItemClick(position, musicBean, view);
                }
            });

            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MusicListAdapter.this.onAddClick(holder, position, musicBean, view);
                }
            });

            holder.loadingAnim.setVisibility(View.GONE);
            holder.favoriteIcon.setVisibility(View.VISIBLE);
            holder.favoriteIcon.setImageResource(musicBean.isFavorite() ? ResourceIdsMain.MUSIC_FAVORITE_DOWN : ResourceIdsMain.MUSIC_FAVORITE_UP);
            holder.favoriteContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MusicListAdapter.this.onFavoriteClick(musicBean, view);
                }
            });

            // In favorite mode the heart icon is swapped for the action button, and
            // onFavoriteClick ignores taps as well.
            if (favoriteMode) {
                holder.favoriteContainer.setVisibility(View.VISIBLE);
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.favoriteIcon.setVisibility(View.GONE);
                holder.loadingAnim.setVisibility(View.GONE);

                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MusicListAdapter.this.onItemButtonClick(musicBean, position, view);
                    }
                });
            } else {
                holder.actionButton.setVisibility(View.GONE);
                holder.favoriteIcon.setVisibility(View.VISIBLE);
                holder.loadingAnim.setVisibility(View.GONE);
            }
        } else {
            // Partial item update
            holder.wavesView.invalidate();
            
            // Consumes the one-shot flag set by setAuditioning: the row returns to the pause icon
            // and the bean's audition flag is cleared.
            if (auditioning) {
                Logger.log("!!!!!");
                holder.playingAnim.setVisibility(View.INVISIBLE);
                holder.pauseIcon.setVisibility(View.VISIBLE);
                musicBean.setPlayAudition(false);
                auditioning = false;
            }
            if (holder.playIcon.getVisibility() == View.VISIBLE) {
                holder.playIcon.setImageDrawable(null);
            }
        }
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent ViewGroup, using the application context rather than
        // the parent's context.
        View itemView = ((LayoutInflater) AppConfig.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.ITEM_MUSIC_LIST, null);
        return new MusicViewHolder(itemView);
    }

    /**
     * Handles click events on music items
     * 
     * @param position  The position of the clicked item
     * @param musicBean  The music data
     * @param view  The clicked view
     */
    private void onItemClick(int position, MusicInfoBean musicBean, View view) {
        Logger.log(" i == showpos  " + (position == playingPosition) + "  " + playingPosition);
        // Tapping the already playing row only flips audition, and only while MusicWavesView
        // reports waves; with no waves the row is left as is.
        if (position == playingPosition) {
            Logger.log("MusicWavesView.isIsstop() = " + MusicWavesView.hasNoWaves());
            if (!MusicWavesView.hasNoWaves()) {
                musicBean.setPlayAudition(!musicBean.isPlayAudition());
                notifyItemChanged(position);
            }
        } else {
            // Switching rows clears the audition flag and the static wave lines before moving the
            // highlight. setPlayingPosition clears the old row's audition and schedules rebinds,
            // and since RecyclerView binds in a later layout pass, the true set on the next line
            // is what the new row shows.
            auditioning = false;
            MusicWavesView.setWavelines(null);
            setPlayingPosition(position);
            musicBean.setPlayAudition(true);
        }
        // The callback is told to open the track on every tap, whether or not the row changed.
        if (callback != null) {
            callback.openmusic(position, musicBean, true);
        }
    }

    /**
     * Handles click events on the "Add" button
     * 
     * @param holder  The view holder
     * @param position  The position of the clicked item
     * @param musicBean  The music data
     * @param view  The clicked view
     */
    private void onAddClick(MusicViewHolder holder, int position, MusicInfoBean musicBean, View view) {
        // Ignores taps while the add button is not visible.
        if (holder.addButton.getVisibility() != View.VISIBLE) {
            return;
        }

        if (callback != null) {
            callback.addMusic(position, musicBean, -1);
        }

        // Marks the added row and clears the playing highlight; both calls schedule the rebinds
        // they need.
        setFavoritePosition(position);
        setPlayingPosition(-1);
    }

    /**
     * Handles click events on the favorite button
     * 
     * @param musicBean  The music data
     * @param view  The clicked view
     */
    private void onFavoriteClick(MusicInfoBean musicBean, View view) {
        // Favorite toggling is disabled on the favorite panel.
        if (favoriteMode) {
            return;
        }

        if (musicBean.isFavorite()) {
            removeFavorite(musicBean);
        } else {
            addFavorite(musicBean);
        }
    }

    /**
     * Handles click events on custom item buttons
     * 
     * @param musicBean  The music data
     * @param position  The position of the item
     * @param view  The clicked view
     */
    private void onItemButtonClick(MusicInfoBean musicBean, int position, View view) {
        if (clickListener != null) {
            clickListener.onItemAction(musicBean, position);
        }
    }

    /**
     * Sets the currently playing position
     * 
     * @param position  The position to set as playing
     */
    public void setPlayingPosition(int position) {
        // Same-position calls return early, so a repeat call does not rebind the row or reset its
        // audition. Example: moving from 2 to 5 clears row 2's audition and rebinds row 2 and row
        // 5, while moving to -1 rebinds only the old row.
        int oldPosition = playingPosition;
        if (position == oldPosition) {
            return;
        }
        playingPosition = position;

        Logger.log("pos = " + position + " showpos = " + playingPosition + "  old  = " + oldPosition);
        // The bounds check skips the reset when the old index no longer fits a list that has
        // shrunk or been replaced.
        if (oldPosition != -1 && musicList != null && musicList.size() > 0 && oldPosition < musicList.size()) {
            musicList.get(oldPosition).setPlayAudition(false);
            notifyItemChanged(oldPosition);
        }
        if (playingPosition > -1) {
            notifyItemChanged(playingPosition);
        }
    }

    /**
     * Sets a callback for music panel interactions
     * 
     * @param callback  The callback instance
     */
    public void setCallback(MusicPanelCallback callback) {
        this.callback = callback;
    }

    public void setClickListener(OnItemActionListener listener) {
        clickListener = listener;
    }

    /**
     * The flag is only read and cleared on the next partial bind, such as one triggered by
     * refreshPlayingItem.
     */
    public void setAuditioning(boolean isPlaying) {
        auditioning = isPlaying;
    }

    /**
     * Both the new and the old index are rebound; negative values skip their notify, so -1 clears
     * the mark.
     */
    public void setFavoritePosition(int position) {
        if (position == favoritePosition) {
            return;
        }
        int oldPosition = favoritePosition;
        favoritePosition = position;
        
        if (position >= 0) {
            notifyItemChanged(position);
        }
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition);
        }
    }

    /**
     * Moves the highlight to row 0, reports to the callback, and shifts any marked favorite
     * position down by one. Example: a mark at 3 moves to 4. A full refresh then rebinds every
     * row.
     */
    public void finishAddMusic() {
        setPlayingPosition(0);
        callback.addmusicover(0);

        if (favoritePosition != -1) {
            setFavoritePosition(favoritePosition + 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike the constructor, this clears each flag first, so favorites that were removed
     * elsewhere lose their heart. The break stops at the first stored name that matches.
     */
    public void refreshFavoriteState() {
        List<MusicInfoBean> favorites = loadFavorites();
        if (musicList != null && favorites != null) {
            try {
                for (MusicInfoBean musicBean : musicList) {
                    musicBean.setFavorite(false);
                    for (MusicInfoBean favoriteBean : favorites) {
                        if (musicBean.isFavorite()) continue;
                        else if (musicBean.getName().equals(favoriteBean.getName())) {
                            musicBean.setFavorite(true);
                            break;
                        } else {
                            musicBean.setFavorite(false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * newList must be non-null, because it is iterated without a check. Each bean is reset and
     * then flagged true exactly when any stored favorite has the same name.
     */
    public void updateMusicList(ArrayList<MusicInfoBean> newList) {
        musicList = newList;
        List<MusicInfoBean> favorites = loadFavorites();
        
        for (MusicInfoBean musicBean : musicList) {
            musicBean.setFavorite(false);
            for (MusicInfoBean favoriteBean : favorites) {
                if (musicBean.isFavorite()) continue;
                else if (musicBean.getName().equals(favoriteBean.getName())) {
                    musicBean.setFavorite(true);
                } else {
                    musicBean.setFavorite(false);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Appends without checking first; saveFavorites removes any same-name duplicate before
     * writing.
     */
    public void addFavorite(MusicInfoBean musicBean) {
        musicBean.setFavorite(true);
        List<MusicInfoBean> favorites = loadFavorites();
        favorites.add(musicBean);
        saveFavorites(favorites);
        ToastUtils.showShort(AppConfig.appContext.getString(StringRes.FAVORITE_ADDED));
    }

    public void removeFavorite(MusicInfoBean musicBean) {
        musicBean.setFavorite(false);
        List<MusicInfoBean> favorites = loadFavorites();
        
        // Remove the item from favorites
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (favorites.get(i).getName().equals(musicBean.getName())) {
                favorites.remove(favorites.get(i));
            }
        }

        saveFavorites(favorites);
        ToastUtils.showShort(AppConfig.appContext.getString(StringRes.FAVORITE_REMOVED));
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    public ArrayList<MusicInfoBean> getMusicList() {
        return musicList;
    }

    public MusicPanelCallback getCallback() {
        return callback;
    }

    /**
     * Reads the stored JSON and returns a fresh empty list whenever it does not parse to a list,
     * so callers can add to the result without a null check.
     */
    public final List<MusicInfoBean> loadFavorites() {
        String json = AppConfig.settingsStore.getString("favoriteList", "");
        List<MusicInfoBean> list = AppConfig.gson.fromJson(json, new TypeToken<List<MusicInfoBean>>() {
        }.getType());
        return list == null ? new ArrayList<MusicInfoBean>() : list;
    }

    /**
     * Keeps the first entry for each name and writes the result back into the caller's list before
     * saving. Example: [A, B, A] becomes [A, B]. Listeners then receive a map with type
     * "refreshFavorite" and isCancel false.
     */
    public final void saveFavorites(List<MusicInfoBean> favorites) {
        List<MusicInfoBean> uniqueFavorites = new ArrayList<>();
        
        // Remove duplicates from the favorites list
        for (MusicInfoBean item : favorites) {
            boolean isDuplicate = false;
            for (MusicInfoBean uniqueItem : uniqueFavorites) {
                if (uniqueItem.getName().equals(item.getName())) {
                    isDuplicate = true;
                }
            }
            if (!isDuplicate) {
                uniqueFavorites.add(item);
            }
        }
        
        favorites.clear();
        favorites.addAll(uniqueFavorites);
        
        String json = AppConfig.gson.toJson(favorites);
        AppConfig.settingsStore.putString("favoriteList", json);

        // Notify about the favorites update
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("type", "refreshFavorite");
        eventData.put("isCancel", false);
        EventBus.getDefault().post(eventData);
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /**
     * Refreshes the currently playing item in the list
     * This will trigger a partial update using payloads instead of full item rebind
     */
    public void refreshPlayingItem() {
        // Sends a non-empty payload, so only the partial bind runs, and only while waves are
        // present.
        if (!MusicWavesView.hasNoWaves()) {
            notifyItemChanged(playingPosition, 0);
        }
    }

    /**
     * Looks up each row's views once, sets the default font on the three text views, and
     * configures the pause icon, loading speed and playing animation for reuse across binds.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView durationText;
        public ImageView addButton;
        public ImageView coverImage;
        public ImageView playIcon;
        public ImageView favoriteIcon;
        public ImageView pauseIcon;
        public ImageView actionButton;
        public RelativeLayout favoriteContainer;
        public View divider;
        public View indicatorView;
        public TextView tagText;
        public MusicWavesView wavesView;
        public LottieAnimationView playingAnim;
        public MarqueeTextView titleText;
        public final LottieAnimationView loadingAnim;

        public MusicViewHolder(View itemView) {
            super(itemView);

            LinearLayout musicListItem = itemView.findViewById(ViewIds.MUSIC_LIST_ITEM);
            addButton = itemView.findViewById(ViewIds.ADD_BUTTON);
            playIcon = itemView.findViewById(ViewIds.PLAY_ICON);
            titleText = itemView.findViewById(ViewIds.TITLE_TEXT);
            durationText = itemView.findViewById(ViewIds.DURATION_TEXT);
            indicatorView = itemView.findViewById(ViewIds.INDICATOR_VIEW);
            coverImage = itemView.findViewById(ViewIds.COVER_IMAGE);
            playingAnim = itemView.findViewById(ViewIds.PLAYING_ANIM);
            wavesView = itemView.findViewById(ViewIds.WAVES_VIEW);
            tagText = itemView.findViewById(ViewIds.TAG_TEXT);
            durationText.setTypeface(AppConfig.fontDefault);
            titleText.setTypeface(AppConfig.fontDefault);
            tagText.setTypeface(AppConfig.fontDefault);
            RelativeLayout controlsContainer = itemView.findViewById(ViewIds.CONTROLS_CONTAINER);
            pauseIcon = itemView.findViewById(ViewIds.PAUSE_ICON);
            pauseIcon.setImageResource(ResourceIdsMain.MUSIC_PAUSE);
            favoriteIcon = itemView.findViewById(ViewIds.FAVORITE_ICON);
            favoriteContainer = itemView.findViewById(ViewIds.FAVORITE_CONTAINER);

            actionButton = itemView.findViewById(ViewIds.ACTION_BUTTON);

            loadingAnim = itemView.findViewById(ViewIds.LOADING_ANIM);
            loadingAnim.setSpeed(1.5f);
            divider = itemView.findViewById(ViewIds.DIVIDER);

            playingAnim.setAnimation(RawIds.PLAYING_WAVE);
        }
    }

    /**
     * Called from the action button that shows only in favorite mode, with the bean and position
     * captured at bind time.
     */
    public interface OnItemActionListener {
        void onItemAction(MusicInfoBean musicBean, int position);
    }
}
