/*
 * Runs a two-tab music picker: a library tab backed by a MusicPanelView and a local tab backed by
 * a MusicSelectView that holds both the scanned local songs and extracted audio. init loads the
 * local songs, drops any saved as deleted, builds the first-letter index, creates both views and
 * then wires them into a ViewPager with a tab strip; the pager adapter only attaches those
 * prebuilt views, so the views must exist before setAdapter. Imported audio arrives through
 * onActivityResult and goes to addmusic, either directly or after a background copy for Drive
 * uris. EventBus maps keyed by "type" drive refreshes, finishing, and a per-song menu whose target
 * song and mode are stored in selMusicInfoBean and isExtractMusic for the later edit and delete
 * clicks.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.reflect.TypeToken;

import app.logging.Logger;

import app.music.adapter.ArrayCache;
import app.music.adapter.LetterIndexAdapter;
import app.music.adapter.MusicPanelView;
import app.music.list.MusicListAdapter;
import app.music.list.MusicSelectView;

import app.dialog.InputDialog;
import app.log.CrashLogger;
import app.util3.AnalyticsLogger;
import app.util3.BackgroundTaskQueue;
import app.util3.AppConfig;
import app.util3.UriUtil;
import app.util3.ViewFader;
import app.video.speed.FixedDurationScroller;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ExtractMusicBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class MusicActivity extends MusicBaseActivity {
    public FrameLayout music_back;
    public MusicListAdapter selfAdapter;
    public SlidingTabLayout music_tab;
    public ViewPager music_viewpager;
    public RelativeLayout root_music;
    public MusicPanelView musicAlbumTopView;
    public MusicSelectView selfMusicView;
    public RelativeLayout music_menu_rl;
    public LinearLayout music_menu_ll;
    public TextView music_menu_edit;
    public TextView music_menu_del;
    /**
     * Tab labels; their count also sets the pager page count in MusicPagerAdapter.getCount.
     */
    public String[] titles;
    /**
     * Song the per-song menu acts on, set by the "show_music_menu" event and read by the edit and
     * delete handlers.
     */
    public MusicInfoBean selMusicInfoBean;
    /**
     * True when the menu was opened for extracted audio, which makes edit rename and delete remove
     * the file; false makes edit toggle favorite and delete only hide the song from the local
     * list.
     */
    public boolean isExtractMusic;
    /**
     * Request code sent with the file picker intent and matched again in onActivityResult.
     */
    private final int openfindmusic = 20;
    /**
     * Local songs shown on the local tab; the same list object is handed to selfAdapter at
     * construction, and addmusic inserts new songs at index 0.
     */
    private ArrayList<MusicInfoBean> list;
    /**
     * Parallel to letterpos: entry i is a first letter and letterpos entry i is the index in list
     * of the first song starting with it; both are shared with the adapter and view, so they are
     * refilled in place rather than replaced.
     */
    private ArrayList<String> musicletter;
    private ArrayList<Integer> letterpos;

    public MusicActivity() {
        list = new ArrayList<>();
        musicletter = new ArrayList<>();
        letterpos = new ArrayList<>();
    }

    /**
     * Opens ExtractMusicActivity with num passed as the "type" extra; the local view's extract
     * button passes 1.
     */
    private void ExtratMusic(int num) {
        addlog("ExtratMusic" + num);
        sendfirebase("music", "extract");
        Intent intent = new Intent(this,ExtractMusicActivity.class);
        intent.putExtra("type",num);
        startActivity(intent);
        overridePendingTransition(R.anim.up_show_anim, 0);
    }

    /**
     * Letters are recorded in list order, only at the first song with that letter; e.g. names
     * "apple", "Avocado", "berry" give letters [A, B] and positions [0, 2], and an empty name
     * records the empty string as its own key.
     */
    private void changeLetter(){
        musicletter.clear();
        letterpos.clear();
        for (MusicInfoBean musicInfoBean: list) {
            String s = musicInfoBean.getName().length() == 0 ? musicInfoBean.getName() : musicInfoBean.getName().substring(0, 1).toUpperCase();
            if(!musicletter.contains(s)){
                musicletter.add(s);
                letterpos.add(list.indexOf(musicInfoBean));
            }
        }
    }

    /**
     * Every page switch stops playback first; the library page only resets its current adapter,
     * while the local page turns audition off in all three library adapters and re-reads favorite
     * state in both local adapters.
     */
    private void changePage(int page) {
        musicStop();
        if (page == 0) {
            musicAlbumTopView.resetCurrentAdapter();
            return;
        }
        musicAlbumTopView.favoriteAdapter.setAuditionEnabled(false, -1);
        musicAlbumTopView.historyAdapter.setAuditionEnabled(false, -1);
        musicAlbumTopView.allAdapter.setAuditionEnabled(false, -1);
        selfAdapter.refreshFavoriteState();
        selfMusicView.extractAdapter.refreshFavoriteState();
        selfAdapter.notifyDataSetChanged();
        selfMusicView.extractAdapter.notifyDataSetChanged();
        // Clears the stored add-local-music flag once the local page has been shown.
        AppConfig.settingsStore.putBoolean(AppConfig.addLocalMusicKey,false);
    }

    /**
     * Builds the library panel with the shared musicRecClick callback; i is passed straight to
     * MusicPanelView.
     */
    private void creatHotMusicList(int i) {
        musicAlbumTopView = new MusicPanelView(this, musicRecClick, i);
        musicAlbumTopView.setOnAlbumClickListener(new MusicPanelView.OnAlbumClickListener() {
            @Override
            public void onClick(MusicInfoBean musicInfo, int position) {
                musicStop();
                musicAlbumTopView.resetSelection(true);
                Intent intent = new Intent(MusicActivity.this, MusicAlbumListActivity.class);
                intent.putExtra("music_index", position);
                // The group image path is assembled from the song's parent name under the
                // fotoplay/music3_group_icon3_big folder.
                intent.putExtra("music_groupname", "fotoplay/music3_group_icon3_big/" + musicInfo.getParent() + ".jpg");
                intent.putExtra("music_name", musicInfo.getItemName());
                Logger.log("bean.getName() = " + musicInfo.getItemName());
                startActivity(intent);
                sendfirebase("musicadd",musicInfo.getName());
            }

            @Override
            public void onRadioGroupChange() {
                musicStop();
                musicAlbumTopView.resetSelection(false);
                musicAlbumTopView.resetCurrentAdapter();
            }
        });
    }

    /**
     * Creates the local view only once; selfAdapter is built before the posted initLocalMusicView
     * runs, because that method hands selfAdapter to the view.
     */
    private void creatSelfMusicView() {
        if (selfMusicView == null) {
            selfMusicView = new MusicSelectView(this, () -> {

            }, root_music);
            selfMusicView.setLayoutParams(new ViewPager.LayoutParams());
            selfMusicView.setFindmusic(new MusicSelectView.MusicPanelListener() {
                @Override
                public void doExtrat() {
                    	ExtratMusic(1);
                }

                @Override
                public void dofind() {
	                    try {
		                        // Opens the system picker for any audio type; the chosen uri comes
		                        // back to onActivityResult under openfindmusic.
		                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		                        intent.setType("audio/*");
		                        startActivityForResult(intent, openfindmusic);
		                        CrashLogger.writeLog("editor-findmusic");

                        sendfirebase( "music", "importMusic");
	                    } catch (Exception e) {
		                        e.printStackTrace();
		                    }
                }

                @Override
                public void onPagerChange(int i) {

                }
            });
            selfMusicView.setMusicStop(() -> stopMusicFromView());
            selfAdapter = new MusicListAdapter(this, list, letterpos,musicletter,true);
            selfAdapter.setCallback(musicRecClick);
            // Deferred with post so the adapter and letter data are attached after the view is
            // queued on its handler rather than during construction.
            selfMusicView.post(() -> initLocalMusicView());
        }
    }

    private void creatView() {
        // Letter index tables are initialised before either view is built.
        LetterIndexAdapter.initLetters();
        creatSelfMusicView();
        creatHotMusicList(-100);

    }

    private void stopMusicFromView() {
        musicStop();
    }

    /**
     * Attaches the local adapter and the shared letter lists, gives the extract adapter the same
     * playback callback, and starts with the buttons collapsed.
     */
    private void initLocalMusicView() {
        selfMusicView.setLocalMusicadapter(selfAdapter);
        selfMusicView.setMusicData(musicletter,letterpos);
        selfMusicView.extractAdapter.setCallback(musicRecClick);
        selfMusicView.updateButtons(false);
    }


    /**
     * Runs on the UI thread after a Drive copy finishes; it closes the loading dialog opened in
     * onActivityResult, then imports the copied file as a file uri.
     */
    private void addMusicFromPath(String path) {
        dismissLoadDialog();
        addmusic(Uri.fromFile(new File(path)));
    }


    /**
     * Runs on the background queue: copies the uri's bytes into the music folder under a file
     * named with the current millisecond time and no extension, 8 KB at a time until read returns
     * -1.
     */
    private void downloadDriveMusic(Uri uri) {
        File f1 = new File(AppConfig.sdCardPath + AppConfig.musicDirPath);
        if (!f1.exists()) {
            f1.mkdir();
        }
        String path = f1.getAbsolutePath() + "/" + System.currentTimeMillis();
        InputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(path));
            inputStream = getContentResolver().openInputStream(uri);
            byte[] b = new byte[1024 * 8];
            int len = 0;
            while ((len = inputStream.read(b)) >= 0) {
                bufferedOutputStream.write(b, 0, len);
            }
            bufferedOutputStream.flush();
            Logger.log("下载完成 ： " + path);
            CrashLogger.writeLog("download drive music success " + path);
            // The UI work is posted back with runOnUiThread because this method runs off the main
            // thread.
            runOnUiThread(() -> addMusicFromPath(path));
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.writeLog("download drive music fail " + e.getMessage());
            // Any failure, including a null stream from the resolver, ends here with a toast.
            runOnUiThread(() -> errortoast("import local music failed..."));

        } finally {
            // Each stream is closed separately so a failed close of one does not skip the other.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Position -1 clears the favorite and playing markers in both local adapters.
     */
    private void localMusicCancel() {
        if (selfAdapter != null) {
            selfAdapter.setFavoritePosition(-1);
            selfAdapter.setPlayingPosition(-1);
        }
        if (selfMusicView.extractAdapter != null) {
            selfMusicView.extractAdapter.setFavoritePosition(-1);
            selfMusicView.extractAdapter.setPlayingPosition(-1);
        }
    }

    private void onBackClick(View view) {
finish();
    }

    private void onMenuBlankClick(View view) {
        // Tapping outside the menu closes it with the fade animation.
        hideMenu(true);
    }

    private void onMenuDeleteClick(View view) {
        // Hides the menu at once, then asks for confirmation before deleting.
        hideMenu(false);
        if (selMusicInfoBean != null)
        {
            showdel(selMusicInfoBean);
        }    }
    /**
     * The positive button branches on isExtractMusic as it stands when the button is pressed.
     */
    private void showdel(MusicInfoBean selfMusicinfo) {
        InputDialog inputDialog = new InputDialog(this);
        inputDialog.setIcon(R.drawable.draftdelbig);
        inputDialog.setTitle(getString(R.string.draftdelshow));
        inputDialog.setPositiveText(getString(R.string.delete));
        inputDialog.setNeutralText(getString(R.string.cancle));
        inputDialog.setListener(new InputDialog.EmptyDialogListener() {
            @Override
            public void btn1Click() {

                if (isExtractMusic) {
                    // Extracted audio is deleted from disk and announced with a "delExtractMusic"
                    // event carrying its path; this activity's own handleEvent has no branch for
                    // that type, so it reloads the extract list itself.
                    File f = new File(selfMusicinfo.getPath());
                    f.delete();
                    Map<String, Object> data = new HashMap<>();
                    data.put("type", "delExtractMusic");
                    data.put("music_path", selfMusicinfo.getPath());
                    EventBus.getDefault().post(data);
                    selfMusicView.loadExtractMusic();
                    if (selfMusicView.extractAdapter != null) {
                        selfMusicView.extractAdapter.notifyDataSetChanged();
                        localMusicCancel();
                    }
                } else {
                    // Local songs are only removed from the adapter's list, not from disk, and the
                    // letter index is rebuilt from list afterwards.
                    selfAdapter.getMusicList().remove(selfMusicinfo);
                    changeLetter();
                    if (selfAdapter != null) {
                        selfAdapter.notifyDataSetChanged();
                        localMusicCancel();
                    }
                    // remember the removal so the song stays hidden on the next scan
                    List<MusicInfoBean> localDelMusicList = getLocalDelMusicList();
                    localDelMusicList.add(selfMusicinfo);
                    // Stored as JSON under "localDelMusicList"; init reads it to filter the next
                    // scan and addmusic removes a song from it when it is imported again.
                    AppConfig.settingsStore.putString("localDelMusicList",AppConfig.gson.toJson(localDelMusicList));
                }

            }
        });
        inputDialog.show();
    }
    /**
     * Renames extracted audio by changing the show name of every extracted entry whose local path
     * matches the song's path, then saves and reloads that list.
     */
    private void showedit(MusicInfoBean musicinfos) {
        InputDialog inputDialog = new InputDialog(this);
        inputDialog.setInputVisible(true);
        inputDialog.setSubtitle(getString(R.string.rename));
        inputDialog.setPositiveText(getString(R.string.ok));
        inputDialog.setNeutralText(getString(R.string.cancle));
        // The field starts without ".m4a", so for "track.m4a" it shows "track"; submitting "track"
        // still differs from the full name and is saved as the new show name.
        inputDialog.setInputText(musicinfos.getName().replace(".m4a",""));
        inputDialog.setListener(new InputDialog.EmptyDialogListener() {
            @Override
            public void btn1Click(String text, EditText editText) {
                // Empty input and input equal to the current full name are ignored.
                if (TextUtils.isEmpty(text)) return;
                if (text.equals(musicinfos.getName())) return;
                MusicInfoBean itemdata = musicinfos;
                List<ExtractMusicBean> extractMusicBeans = selfMusicView.getExtractMusicBeans();
                for (ExtractMusicBean musicBean :
                        extractMusicBeans) {
                    if (musicBean.getLocalPath().equals(itemdata.getPath())) {
                        musicBean.setShowName(text);
                    }
                }
                selfMusicView.saveExtractMusic(extractMusicBeans);
                selfMusicView.loadExtractMusic();
            }
        });
        inputDialog.show();
    }
    /**
     * For extracted audio the menu closes and the rename dialog opens; for local songs the menu
     * stays open and only the favorite state and its icon change.
     */
    private void onMenuEditClick(View view) {
        if (isExtractMusic){
            hideMenu(false);
            if (selMusicInfoBean != null)
            {
                showedit(selMusicInfoBean);
            }
        }else {
            if (selMusicInfoBean != null) {
                if (selMusicInfoBean.isFavorite()) {
                    selfAdapter.removeFavorite(selMusicInfoBean);
                } else {
                    selfAdapter.addFavorite(selMusicInfoBean);
                }
                // The icon is chosen from isFavorite read after the add or remove call.
                Drawable drawable = null;
                if (selMusicInfoBean.isFavorite()) {
                    drawable = getResources().getDrawable(R.drawable.local_music_favorite);
                } else {
                    drawable = getResources().getDrawable(R.drawable.local_music_unfavorite);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                music_menu_edit.setCompoundDrawables(drawable, null, null, null);
            }
        }

    }


    /**
     * Handles the EventBus types this activity uses; unknown types fall through with no effect.
     */
    private void handleEvent(String type, Map<String, Object> data) {
        if ("add_extrac_music".equals(type)) {
            if (selfMusicView != null) {
                selfMusicView.loadExtractMusic();
            }
        } else if ("refreshFavorite".equals(type)) {
            if (musicAlbumTopView.favoriteAdapter != null) {
                List<MusicInfoBean> favoriteList = getFavorite();
                Logger.log("favoriteList = " + favoriteList);
                // An empty favorites list shows the favorite title layout; any favorite hides it
                // before the list is handed to the adapter.
                if (favoriteList.size() == 0) {
                    musicAlbumTopView.favoriteTitleLayout.setVisibility(View.VISIBLE);
                } else {
                    musicAlbumTopView.favoriteTitleLayout.setVisibility(View.GONE);
                }
                musicAlbumTopView.favoriteAdapter.setFavorites(favoriteList);
            }
            // The event must carry a Boolean "isCancel"; a missing value fails on unboxing.
            boolean isCancel = (boolean) data.get("isCancel");
            if (isCancel) {
                musicStop();
            }
        } else if ("finishActivity".equals(type)) {
            finish();
        } else if ("show_music_menu".equals(type)) {
            // Playback is stopped and the audition state refreshed before the menu opens for the
            // new song.
            stopMusic();
            musicend();
            // The song arrives under the key "musoc_info", and "clickType" chooses the menu mode.
            selMusicInfoBean = (MusicInfoBean) data.get("musoc_info");
            String clickType = (String) data.get("clickType");
            if ("extractMusic".equals(clickType)) {
                isExtractMusic = true;
                Drawable drawable = getResources().getDrawable(R.drawable.draftedit);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                music_menu_edit.setText(AppConfig.appContext.getString(R.string.rename));
                music_menu_edit.setCompoundDrawables(drawable, null, null, null);
            } else {
                isExtractMusic = false;
                Drawable drawable = null;
                if (selMusicInfoBean.isFavorite()){
                    drawable = getResources().getDrawable(R.drawable.local_music_favorite);
                }else {
                    drawable = getResources().getDrawable(R.drawable.local_music_unfavorite);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                // Local songs get the favorite label and an icon that matches their current
                // favorite state.
                music_menu_edit.setText(AppConfig.appContext.getString(R.string.collect_successful));
                music_menu_edit.setCompoundDrawables(drawable, null, null, null);
            }
            music_menu_rl.setVisibility(View.VISIBLE);
            // The outer layout is made visible first, then the inner menu is shown by ViewFader.
            ViewFader.showInstant(music_menu_ll);
        }
    }

    /**
     * Imports one audio uri into the local list; a song already present by path or uri string is
     * selected, played through the callback and scrolled to instead of being added twice.
     */
    public void addmusic(Uri uri) {
        try {
            String path = UriUtil.getPath(this, uri);
            addlog("addmusic path==" + path+" uri=="+uri);

            // A uri that resolves to no file path cannot be imported.
            if (TextUtils.isEmpty(path)) {
                errortoast("import local music failed...");
                return;
            }
            if (list != null && list.size() > 0) {
                for (MusicInfoBean musicInfoBean : list) {
                    if (musicInfoBean.getPath().equals(path)||musicInfoBean.getUri().equals(uri.toString())) {
                        CrashLogger.writeLog("add music in local list");
                        int index= list.indexOf(musicInfoBean);
                        selfAdapter.setPlayingPosition(index);
                        // Sets the shared callback if the adapter has none yet, so the following
                        // addMusic call has a target.
                        if (selfAdapter.getCallback() == null) selfAdapter.setCallback(musicRecClick);
                        if (selfAdapter.getCallback() != null) {
                            selfAdapter.getCallback().addMusic(index,musicInfoBean, -1);
                        }
                        selfMusicView.getLocal_music_rec().scrollToPosition(index);
                        return;
                    }
                }
            }
            // Duration comes from a prepared MediaPlayer that is released in finally; a prepare
            // failure propagates to the outer catch and shows the import error.
            MediaPlayer mediaPlayer = new MediaPlayer();
            int duration;
            try {
                mediaPlayer.setDataSource(this, uri);
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();
            } finally {
                mediaPlayer.release();
            }
            MusicInfoBean musicInfoBean = new MusicInfoBean(duration, uri, path);

            if (list == null) {
                list = new ArrayList<>();
                selfAdapter.updateMusicList(list);
            }
            // A re-imported song is taken off the stored deleted list so the next init does not
            // hide it again; the break ends the loop right after removing, which avoids modifying
            // the list while iterating further.
            List<MusicInfoBean> localDelMusicList = getLocalDelMusicList();
            for (MusicInfoBean bean :
                    localDelMusicList) {
                if (bean.getPath().equals(musicInfoBean.getPath())) {
                    localDelMusicList.remove(bean);
                    AppConfig.settingsStore.putString("localDelMusicList", AppConfig.gson.toJson(localDelMusicList));
                    break;
                }
            }
            // New songs go to the top of the list and are played at once through the callback at
            // position 0.
            list.add(0, musicInfoBean);
            selfAdapter.notifyDataSetChanged();
            selfAdapter.getCallback().addMusic(0, musicInfoBean, -1);
            selfAdapter.finishAddMusic();
            CrashLogger.writeLog("find-music add local music");
            selfMusicView.updateEmptyView();
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.writeLog("import local music failed.. uri==" + (uri == null ? "null" : uri.toString()));
            errortoast(e,"import local music failed...",null);
        }
    }@Override
    public void cancelsel() {
    tempMusicPath="";
    playMusicPath="";
        // Clears both stored paths; the library tab resets its selection, and the local tab clears
        // its markers only while not paused.
        if (music_viewpager.getCurrentItem() == 0) {
            musicAlbumTopView.resetSelection(true);
        } else if (!ispause) {
            // At pause the local selection stays: onResume does not set it again.
            localMusicCancel();
        }
}@Override
    public void dodestory()
    {
        // Besides the base cleanup, clears the static wave drawable, unregisters from EventBus and
        // turns audition off in all three library adapters.
        super.dodestory();
        app.music.adapter.MusicListAdapter.waveDrawable = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mediaPlayer != null) mediaPlayer = null;
        if (musicAlbumTopView != null) {
            musicAlbumTopView.allAdapter.setAuditionEnabled(false, -1);
            musicAlbumTopView.favoriteAdapter.setAuditionEnabled(false, -1);
            musicAlbumTopView.historyAdapter.setAuditionEnabled(false, -1);
        }
    }
    public void down(Uri uri) {
        // Queues the Drive copy on the background task handler so the UI thread never blocks on
        // the stream.
        BackgroundTaskQueue.getHandler().post(() -> downloadDriveMusic(uri));
    }

    @Override
    public void drawwave() {
        // Redraws the waveform only on the visible tab; on the local tab both local adapters
        // refresh their playing item.
        if (music_viewpager.getCurrentItem() == 0) {
            musicAlbumTopView.refreshCurrent();
        } else {
            if (selfMusicView.getLocalMusicadapter() != null) {
                selfMusicView.getLocalMusicadapter().refreshPlayingItem();
            }
            if (selfMusicView.extractAdapter != null) {
                selfMusicView.extractAdapter.refreshPlayingItem();
            }
        }
    }public List<MusicInfoBean> getLocalDelMusicList() {
    // Gson returns null for the empty default, so a missing entry becomes a new empty list; each
    // call returns a freshly parsed list, so callers must write it back after changing it.
    String localDelMusicList = AppConfig.settingsStore.getString("localDelMusicList", "");
    ArrayList<MusicInfoBean> list1 = AppConfig.gson.fromJson(localDelMusicList, new TypeToken<List<MusicInfoBean>>() {
    }.getType());
    if (list1 == null) {
        return new ArrayList<>();
    } else {
        return list1;
    }
}

    public void hideMenu(boolean isAnim) {
        // With animation the outer layout is hidden only when the fade ends, so it keeps
        // intercepting taps until then; without it both layouts hide at once.
        if (isAnim) {
            ViewFader.hideWithListener(music_menu_ll, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    music_menu_rl.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            music_menu_ll.setVisibility(View.GONE);
            music_menu_rl.setVisibility(View.GONE);
        }
    }

    @Override
    public void init() {
        super.init();
        // Registers only once, since init can run again while the registration from an earlier
        // call is still active.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        AnalyticsLogger.logEvent("MusicPage",true);

        // Fills list from the stored local scan before any view is built, because the adapters are
        // created with this same list.
        AppConfig.loadLocalMusic(list);

        // drop songs the user removed earlier from the scanned list
        List<MusicInfoBean> localDelMusicList = getLocalDelMusicList();
        CrashLogger.writeLog("localMusicSize " + list.size());
        CrashLogger.writeLog("localDelMusicList " + localDelMusicList.size());
        // Walks backwards so removing index i never shifts the unvisited lower indices; each
        // stored entry is used once, so for list [a, b, a] and deleted [a] only index 2 is
        // removed.
        for (int i = list.size() -1 ; i >= 0 ; i--) {
            for (MusicInfoBean bean: localDelMusicList) {
                if (i  < list.size() && list.get(i).getPath().equals(bean.getPath())) {
                    list.remove(i);
                    localDelMusicList.remove(bean);
                    break;
                }
            }
        }
        changeLetter();
        CrashLogger.writeLog("checked localMusicSize " + list.size());
        Logger.log("checked localMusicSize " + list.size());

        music_back = findViewById(R.id.music_back);
        root_music = findViewById(R.id.root_music);
        music_tab = findViewById(R.id.music_tab);
        music_viewpager = findViewById(R.id.music_viewpager);
        creatView();
        titles = new String[]{getString(R.string.music_library), getString(R.string.local_music)};
        // A limit of 2 keeps both pages attached, so neither prebuilt view is destroyed while
        // swiping.
        music_viewpager.setOffscreenPageLimit(2);
        FixedDurationScroller fixedDurationScroller = new FixedDurationScroller(this);
        // Tab swipes animate over 500 ms through the installed scroller.
        fixedDurationScroller.setScrollDuration(500);
        fixedDurationScroller.installScroller(music_viewpager);
        MusicPagerAdapter musicPagerAdapter = new MusicPagerAdapter(this);
        music_viewpager.setAdapter(musicPagerAdapter);
        music_tab.setViewPager(music_viewpager, titles);
        for (int i = 0;i<music_tab.getTabCount();i++){
            TextView titleView = music_tab.getTitleView(i);
            titleView.setTypeface(AppConfig.fontJapanese);
        }
        // Restores the last tab before the listener is added, so the restore neither saves the
        // position again nor runs changePage.
        int musicPosition = AppConfig.settingsStore.getInt("open_music_menu", 0);
        music_viewpager.setCurrentItem(musicPosition);
        music_tab.setCurrentTab(musicPosition);
        music_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Saves the chosen tab so the next init reopens it.
                AppConfig.settingsStore.putInt("open_music_menu", position);
                changePage(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        music_back.setOnClickListener(view -> onBackClick(view));
        music_menu_rl = findViewById(R.id.music_menu_rl);
        music_menu_ll = findViewById(R.id.music_menu_ll);
        music_menu_edit = findViewById(R.id.music_menu_edit);
        music_menu_edit.setTypeface(AppConfig.fontDefault);
        // Default labels; handleEvent rewrites the edit label each time the menu opens.
        music_menu_edit.setText(AppConfig.appContext.getString(R.string.rename));
        music_menu_del = findViewById(R.id.music_menu_del);
        music_menu_del.setTypeface(AppConfig.fontDefault);
        music_menu_del.setText(AppConfig.appContext.getString(R.string.delete));
        music_menu_rl.setOnClickListener(view -> onMenuBlankClick(view));
        music_menu_del.setOnClickListener(view -> onMenuDeleteClick(view));
        music_menu_edit.setOnClickListener(view -> onMenuEditClick(view));
    }

    @Override
    public void musicend() {
        if (music_viewpager.getCurrentItem() == 0) {
            musicAlbumTopView.startCurrentAudition();
        } else {
            if (selfMusicView.viewPager.getCurrentItem() == 0 && selfAdapter != null) {
                selfAdapter.setAuditioning(true);
                selfAdapter.refreshPlayingItem();
            }
            if (selfMusicView.viewPager.getCurrentItem() == 1) {
                if (selfMusicView.extractAdapter != null) {
                    selfMusicView.extractAdapter.setAuditioning(true);
                    selfMusicView.extractAdapter.refreshPlayingItem();
                }
            }
        }
    }

    @Override
    public void needsc() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful picks for openfindmusic with a data uri are handled.
        if (resultCode == RESULT_OK) {
            if (intent != null && intent.getData() != null && requestCode == openfindmusic) {
                Uri fileUri = intent.getData();
                Logger.log("fileUri = " + fileUri);
                String uriText = fileUri.toString();
	// Google Drive files are copied to local storage before importing
	if(uriText.contains("com.google.android.apps.docs.storage")){

		                    // The dialog stays up until addMusicFromPath closes it after the
		                    // background copy.
		                    showLoadDialog(getString(R.string.music_loading));
		                    down(fileUri);
		                }else {
		                    addmusic(fileUri);
	                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Map<String, Object> data) {
        // The annotation uses EventBus's default posting mode, so this runs on the poster's thread
        // and hands the work to the UI thread.
        String type = (String) data.get("type");
        runOnUiThread(() -> handleEvent(type, data));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back first collapses the local view's expanded buttons, then closes an open menu, and
        // only then falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (selfMusicView.collapseButton.getVisibility() == View.VISIBLE) {

                selfMusicView.updateButtons(false);
                return true;
            } else if (music_menu_rl != null && music_menu_rl.getVisibility() == View.VISIBLE) {
                hideMenu(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }@Override
    public void onPause() {
    super.onPause();

    // Leaving the screen stops playback and clears the library selection.
    musicStop();
    musicAlbumTopView.resetSelection(true);
}

    @Override
    public void onResume() {
        super.onResume();
        // Clears the secondary cache each time the screen resumes.
        ArrayCache.clearSecondary();
    }@Override
    public void setMusicWavesGetOver() {
    // Only the library panel tracks the finished waveform load.
    if (music_viewpager.getCurrentItem() == 0) {
        musicAlbumTopView.setMusicWavesGetOver(true);
    }
}

    @Override
    public int getRootView() {
        return R.id.root_music;
    }

    @Override
    public String getname() {
        return "MusicActivity";
    }

    @Override
    public int getview() {
        return R.layout.activity_music;
    }

    /**
     * Pager adapter that only reuses the two prebuilt views: position 0 attaches the library panel
     * and any other position the local view, each added to the container only when it has no
     * parent.
     */
    public class MusicPagerAdapter extends PagerAdapter {
        private Context context;

        public MusicPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int position, Object object) {
            viewGroup.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Page count follows titles, which init sets to the library and local labels.
            return titles.length;
        }@Override
        public CharSequence getPageTitle(int position) {
        return titles[position];
    }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            View view;
            if (position == 0) {
                if (musicAlbumTopView.getParent() == null) viewGroup.addView(musicAlbumTopView);
                view = musicAlbumTopView;
            } else {
                if (selfMusicView.getParent() == null) viewGroup.addView(selfMusicView);
                view = selfMusicView;
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, as returned by instantiateItem.
            return view == object;
        }
    }
}
