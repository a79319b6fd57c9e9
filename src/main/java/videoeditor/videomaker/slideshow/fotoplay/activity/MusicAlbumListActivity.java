/*
 * Displays one music album as a collapsing header with the album's cover and title, above a list
 * of the album's tracks. init reads music_name, music_groupname and music_index from the launching
 * intent, loads the cover from FileDownloader.cloudUrl and builds a MusicListAdapter for that
 * index. The overridden MusicBaseActivity hooks cancelsel, musicend, drawwave and
 * setMusicWavesGetOver, along with onPause, reset or refresh that adapter's playing row, so
 * musicAlbumAdapter is the state they all share.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.baselibs.util.rec.RecLinearLayoutManager;

import app.base.NotchUtils;
import app.download.FileDownloader;
import app.util3.AppConfig;
import app.music.adapter.MusicListAdapter;

import app.logging.Logger;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class MusicAlbumListActivity extends MusicBaseActivity {
    public RecyclerView music_ablum_list;
    public MusicListAdapter musicAlbumAdapter;
    public View music_ablum_list_close;
    public ImageView music_album_icon;
    public Toolbar music_album_toolbar;
    public CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    public int getview() {
        return R.layout.music_album_list;
    }

    @Override
    public String getname() {
        return "MusicAlbumListActivity";
    }

    @Override
    public void cancelsel() {
        // Resets only when a row is playing, with -1 meaning no playing row. Audition is switched
        // off and every row is rebound.
        if (musicAlbumAdapter.getPlayingPosition() != -1) {
            musicAlbumAdapter.setPlayingPosition(-1, false, false);
            musicAlbumAdapter.setAuditionEnabled(false, -1);
            musicAlbumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void musicend() {
        // The null check covers hooks that fire before init has built the adapter.
        if (musicAlbumAdapter != null) {
            musicAlbumAdapter.setSkipAnimation(true);
            musicAlbumAdapter.refreshPlaying();
        }
    }

    @Override
    public void drawwave() {
        if (musicAlbumAdapter != null)
            musicAlbumAdapter.refreshPlaying();
    }

    @Override
    public void init() {
        super.init();
        music_ablum_list = findViewById(R.id.music_album_list);
        music_ablum_list_close = findViewById(R.id.music_album_back);
        music_album_icon = findViewById(R.id.music_album_icon);
        music_album_toolbar = findViewById(R.id.music_album_toolbar);
        collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        collapsingToolbarLayout.setCollapsedTitleTypeface(AppConfig.fontSerif);
        collapsingToolbarLayout.setExpandedTitleTypeface(AppConfig.fontJapanese);
        String music_name = getIntent().getStringExtra("music_name");
        String music_groupname = getIntent().getStringExtra("music_groupname");
        // Defaults to 0 when the extra is missing. The same index becomes the adapter's category.
        int music_index = getIntent().getIntExtra("music_index", 0);
        Logger.log("music_name = " + music_name);
        Logger.log("music_index = " + music_index);
        // The cover fades in over 300 ms once loaded.
        Glide.with(this).load(FileDownloader.cloudUrl(music_groupname))
                .transition(DrawableTransitionOptions.withCrossFade(300)).into(music_album_icon);
        collapsingToolbarLayout.setTitle(music_name);
        creatMusicList(music_index);
        music_album_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        music_ablum_list_close.setOnClickListener(v->{
            onCloseClicked(v);
        });
    }

    private void creatMusicList(int index) {
        // Vertical scrolling is blocked while MusicWavesView.isDragging is true, so dragging a
        // waveform does not scroll the list underneath it.
        RecLinearLayoutManager layoutManage = new RecLinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return !MusicWavesView.isDragging && super.canScrollVertically();
            }
        };
        music_ablum_list.setLayoutManager(layoutManage);
        musicAlbumAdapter = new MusicListAdapter(this, index);
        musicAlbumAdapter.setMusicListener(musicRecClick);
        musicAlbumAdapter.setCategory(index);
        music_ablum_list.setAdapter(musicAlbumAdapter);
        // Lets the recycled pool for view type 1 keep as many holders as the adapter has items at
        // this moment. The limit is not updated if the item count changes later.
        music_ablum_list.getRecycledViewPool().setMaxRecycledViews(1, musicAlbumAdapter.getItemCount());
    }

    private void onCloseClicked(View v) {
        finish();
    }


    @Override
    public void dodestory() {
        super.dodestory();
    }

    @Override
    public int getRootView() {
        return R.id.music_album_back;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // On a notched device, or when isWakong is set, the toolbar moves down by
            // AppConfig.ratioIndex and the header grows by the same amount. For example, at density
            // 2 with ratioIndex 80 px, the image is 400 + 80 = 480 px tall and the scrim triggers
            // at 200 + 80 = 280 px.
            if (NotchUtils.hasNotch(this) || isWakong) {
                CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) music_album_toolbar.getLayoutParams();
                layoutParams.setMargins(0, AppConfig.ratioIndex, 0, 0);
                music_album_toolbar.setLayoutParams(layoutParams);
                // A negative start margin of 6 dp pulls the toolbar title left, next to the
                // navigation icon.
                music_album_toolbar.setTitleMarginStart(-AppConfig.dpToPx(6.0F));
                CollapsingToolbarLayout.LayoutParams imagelayout = (CollapsingToolbarLayout.LayoutParams) music_album_icon.getLayoutParams();
                imagelayout.height = AppConfig.dpToPx(200.0F) + AppConfig.ratioIndex;
                music_album_icon.setLayoutParams(imagelayout);
                collapsingToolbarLayout.setScrimVisibleHeightTrigger(AppConfig.dpToPx(100.0F) + AppConfig.ratioIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground. The playing row is then
        // cleared so it is not shown as playing on return. Unlike cancelsel, no rebind is
        // requested here.
        stopMusic();
        if (musicAlbumAdapter != null && musicAlbumAdapter.getPlayingPosition() != -1) {
            musicAlbumAdapter.setAuditionEnabled(false, -1);
            musicAlbumAdapter.setPlayingPosition(-1, false, false);
        }

    }

    @Override
    public void setMusicWavesGetOver() {
        // Ends the adapter's audition once the base class reports the waveform has finished.
        if (musicAlbumAdapter != null)
            musicAlbumAdapter.stopAudition();
    }
}
