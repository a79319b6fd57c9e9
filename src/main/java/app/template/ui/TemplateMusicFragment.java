/*
 * Lets the user choose background music for the host activity from two horizontal lists: built-in
 * items held by the activity-scoped MusicViewModel, and local tracks whose user imports are kept
 * as JSON in AppConfig.settingsStore. onViewCreated finds which entry matches the view model's
 * current music path, builds both adapters and observes the view model's music list, title and
 * playing state. Picking a built-in item asks the view model to load it, and the title observer
 * then hands it to the host. Picking a local entry goes through playMusic, which either applies
 * the track or, if it is already current, opens the edit panel with a volume slider and waveform
 * seek bar. Every call into the host is guarded by an instanceof check for PagActivity or
 * DraftActivity.
 */
package app.template.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.gson.reflect.TypeToken;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import jalverix.photomusic.slideshow.basecontent.View.music.TemplateMusicWavesViewSeekBar;
import jalverix.photomusic.slideshow.baselibs.util.rec.RecLinearLayoutManager;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import app.util3.AppConfig;

import app.template.adapter.MusicAdapter;
import app.template.adapter.MusicAdapter2;
import app.template.adapter.SpaceItemDecoration;

import app.music.model.MusicItem;
import app.music.model.MusicViewModel;

import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.pag.DraftActivity;
import videoeditor.videomaker.slideshow.fotoplay.pag.PagActivity;

public class TemplateMusicFragment extends Fragment {
    public TemplateMusicWavesViewSeekBar wavesSeekBar;
    public TextView startTimeText;
    public MusicAdapter musicAdapter;
    public TextView musicNameText;
    public SeekBarView adjustSeekBar;
    public View backButton;
    public TextView musicLabel;
    public TextView localMusicTitle;
    public TextView totalTimeText;
    public View rootView;
    public ImageView playButton;
    public RecyclerView musicRecycler;
    /**
     * Playing state captured when the user last picked an entry, null until then;
     * onSelectedMusicChanged treats null as no pick having been made yet.
     */
    public Boolean wasPlaying = null;
    public MusicViewModel viewModel;
    public RecyclerView localMusicRecycler;
    public MusicAdapter2 localMusicAdapter;
    /**
     * Backing list of the local adapter: index 0 is the import entry, then the stored imports,
     * then the entries AppConfig.loadLocalMusic added.
     */
    public ArrayList<MusicInfoBean> localMusicList;
    /**
     * Edit panel that playMusic shows for the current track; the confirm and back buttons hide it.
     */
    public RelativeLayout container;
    public View confirmButton;

    /**
     * When true the local list and its title are not made visible and localMusicAdapter stays
     * null, which is why local-list calls check for null.
     */
    public boolean editMode;

    /**
     * A fragment recreated by the system is built through this constructor, so editMode is false
     * in that case.
     */
    public TemplateMusicFragment() {}

    public TemplateMusicFragment(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to the activity shares this view model with the host, and the list load starts
        // before the view exists.
        viewModel = new ViewModelProvider(requireActivity()).get(MusicViewModel.class);
        viewModel.loadMusicList(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the host to show its music name (PagActivity) or music bar (DraftActivity) when
        // this fragment is destroyed.
        if (requireActivity() instanceof PagActivity) {
            ((PagActivity) requireActivity()).setMusicNameVisible(true);
        } else if (requireActivity() instanceof DraftActivity) {
            ((DraftActivity) requireActivity()).setMusicBarVisible(true);
        }
    }

    public static TemplateMusicFragment newInstance(boolean editMode) {
        return new TemplateMusicFragment(editMode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view.findViewById(R.id.template_music_root_view);

        musicLabel = view.findViewById(R.id.text_view_music_label);
        musicLabel.setTypeface(AppConfig.fontJapanese);

        localMusicTitle = view.findViewById(R.id.localmusic_title);
        localMusicTitle.setTypeface(AppConfig.fontJapanese);

        localMusicRecycler = view.findViewById(R.id.recycler_localmusic);
        musicRecycler = view.findViewById(R.id.recycler_view_music);
        musicRecycler.setLayoutManager(new RecLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));
        localMusicRecycler.setLayoutManager(new RecLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false));

        container = view.findViewById(R.id.template_container);
        backButton = view.findViewById(R.id.template_edit_back);
        confirmButton = view.findViewById(R.id.template_edit_sure);
        musicNameText = view.findViewById(R.id.template_edit_musicname);
        musicNameText.setTypeface(AppConfig.fontJapanese);

        startTimeText = view.findViewById(R.id.template_edit_start_at);
        startTimeText.setTypeface(AppConfig.fontSerif);

        wavesSeekBar = view.findViewById(R.id.template_edit_seekbar);
        adjustSeekBar = view.findViewById(R.id.adjust_seek_bar_in);
        totalTimeText = view.findViewById(R.id.alltime);
        totalTimeText.setTypeface(AppConfig.fontSerif);
        playButton = view.findViewById(R.id.music_play_btn);

        // Without change animations, items redrawn on a selection change are not cross-faded; the
        // cast sits in a try because the item animator might not be a SimpleItemAnimator.
        try {
            ((SimpleItemAnimator) musicRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
            ((SimpleItemAnimator) localMusicRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One decoration instance with 5dp spacing, converted to pixels, is shared by both lists.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(AppConfig.dpToPx(5.0F), AppConfig.dpToPx(5.0F));
        musicRecycler.addItemDecoration(itemDecoration);
        localMusicRecycler.addItemDecoration(itemDecoration);

        // -1 means nothing is selected in that list.
        int selectIndex = -1;
        int selectLocalIndex = -1;
        try {
            Logger.log("mViewModel.getPagBean().musicFilePath = " + viewModel.getMusic().musicFilePath);
            // The list may not be loaded yet, so a null value just leaves selectIndex at -1 and
            // the observer fills the adapter later.
            List<MusicItem> items = viewModel.getMusicList().getValue();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    MusicItem item = items.get(i);
                    if (item.getMusicPath() != null && item.getMusicPath().equals(viewModel.getMusic().musicFilePath)) {
                        selectIndex = i;
                        break;
                    }
                }
            }
            // The import entry carries no path, so the match below can never select it.
            localMusicList = new ArrayList<>();
            AppConfig.loadLocalMusic(localMusicList);
            MusicInfoBean addMusic = new MusicInfoBean();
            addMusic.setIcon("default");
            addMusic.setName(getString(R.string.Import_music));
            localMusicList.add(0, addMusic);

            // Each stored import is inserted at index 1, so stored entries end up in reverse
            // order, right after the import entry.
            List<MusicInfoBean> userMusic = getLocalMusic();
            if (AppConfig.isNotEmpty(userMusic)) {
                for (MusicInfoBean musicInfoBean : userMusic) {
                    localMusicList.add(1, musicInfoBean);
                }
            }
            Logger.log(localMusicList == null ? "null" : localMusicList.size());
            // Finds the local entry whose path equals the current music path; the first match
            // wins.
            int index = -1;
            for (int i = 0; i < localMusicList.size(); i++) {
                MusicInfoBean infoBean = localMusicList.get(i);
                if (infoBean.getPath() != null
                        && infoBean.getPath().equals(viewModel.getMusic().musicFilePath)) {
                    index = i;
                    break;
                }
            }

            // When the current music matches neither list, the first built-in item is selected: no
            // match gives selectIndex 0 and selectLocalIndex -1, while a local match at 3 gives
            // selectIndex -1 and selectLocalIndex 3.
            if (index == -1 && selectIndex == -1) {
                selectIndex = 0;
            }
            selectLocalIndex = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log("selectIndex = " + selectIndex);
        Logger.log("selectLocalIndex = " + selectLocalIndex);
        // Built-in taps go to onMusicSelected.
        musicAdapter = new MusicAdapter(selectIndex, this::onMusicSelected);
        musicRecycler.setAdapter(musicAdapter);

        if (!editMode) {
            localMusicRecycler.setVisibility(View.VISIBLE);
            localMusicTitle.setVisibility(View.VISIBLE);
            localMusicAdapter = new MusicAdapter2(selectLocalIndex, localMusicList);
            localMusicRecycler.setAdapter(localMusicAdapter);
            localMusicAdapter.setOnItemClickListener(this::onMusicItemClick);
        }

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed; the
        // title observer is what applies a built-in track after loadMusicItem finishes.
        viewModel.getMusicList().observe(getViewLifecycleOwner(), this::onMusicListChanged);
        viewModel.getTitle().observe(getViewLifecycleOwner(), this::onSelectedMusicChanged);
        viewModel.getPlayingState().observe(getViewLifecycleOwner(), this::setPlayState);

        bindListeners();
    }

    public final void bindListeners() {
        rootView.setOnClickListener(this::onRootClick);
        backButton.setOnClickListener(this::onBackClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
        // Volume slider: each progress value is shown in totalTimeText and, for a DraftActivity
        // host, sent as the music volume; if playback is stopped it is started and the waveform
        // seek bar is enabled.
        adjustSeekBar.setCombinedListener(new SeekBarView.CombinedListener() {

            @Override
            public void onProgress(int value) {
                totalTimeText.setText(String.valueOf(value));
                if (requireActivity() instanceof DraftActivity) {
                    ((DraftActivity) requireActivity()).setMusicVolume(value);
                    if (!viewModel.getPlayingState().getValue()) {
                        Logger.log("开始播放音乐");
                        ((DraftActivity) requireActivity()).togglePlay();
                        wavesSeekBar.setCanPlay(true);
                    }
                }
            }

            @Override
            public void onFinished(int value) {

            }
        });
        playButton.setOnClickListener(this::onPlayClick);
    }

    /**
     * Confirm only hides the panel, leaving the volume and start position already sent to the host
     * in place.
     */
    private void onConfirmClick(View view) {
        container.setVisibility(View.GONE);
    }

    /**
     * The host toggles playback; the icon and waveform seek bar then follow the view model's
     * playing state as it stands after the toggle.
     */
    private void onPlayClick(View view) {
        if (requireActivity() instanceof PagActivity) {
            ((PagActivity) requireActivity()).togglePlay();
        } else if (requireActivity() instanceof DraftActivity) {
            ((DraftActivity) requireActivity()).togglePlay();
        }
        updatePlayIcon(true);
        wavesSeekBar.setCanPlay(viewModel.getPlayingState().getValue());
    }

    /**
     * Unlike confirm, back also asks a DraftActivity host to restore its audio.
     */
    private void onBackClick(View view) {
        container.setVisibility(View.GONE);
        if (requireActivity() instanceof DraftActivity) {
            ((DraftActivity) requireActivity()).restoreAudio();
        }
    }

    /**
     * A tap on the background closes the whole fragment, not just the panel.
     */
    private void onRootClick(View view) {
        closePanel(rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with a content URI is handled; anything else is ignored.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null){
            // Same request code that onMusicItemClick uses to launch the picker.
            if (requestCode == 100011) {
                try {
                    Uri musicUri = data.getData();
                    // The absolute file path is the key used to detect an already imported track
                    // and to compare with the current music.
                    String filePath = tools.common.android.util.UriUtils.toFile(musicUri).getAbsolutePath();
                    Logger.log("filePath = " + filePath);
                    if (localMusicList == null) {
                        localMusicList = new ArrayList<>();
                    }
                    if (!TextUtils.isEmpty(filePath)) {
                        //已经导入过，直接播放
                        for (int i = 0; i < localMusicList.size(); i++) {
                            // i is the list position, so scrolling, adapter selection and
                            // playMusic all refer to the same entry.
                            MusicInfoBean musicInfoBean = localMusicList.get(i);
                            if (filePath.equals(musicInfoBean.getPath())) {
                                localMusicRecycler.scrollToPosition(i);
                                if (localMusicAdapter != null)
                                    localMusicAdapter.setSelected(i);
                                playMusic(musicInfoBean, i);
                                return;
                            }
                        }

                        //没有导入过则导入音乐
                        String name = filePath.substring(filePath.lastIndexOf("/") + 1);
                        // Name is the text after the last slash and format the text from the last
                        // dot, e.g. "/a/b/song.mp3" gives "song.mp3" and ".mp3"; a path with no
                        // dot makes substring throw, which the catch below absorbs.
                        String fotmat = filePath.substring(filePath.lastIndexOf("."));
                        // The media duration is stored both as the int realtime and as the string
                        // length.
                        long realtime = AppConfig.getMediaDuration(getContext(), musicUri);
                        MusicInfoBean music = new MusicInfoBean();
                        music.setName(name);
                        music.setRealtime((int) (realtime));
                        music.setLength("" + realtime);
                        music.setFormat(fotmat);
                        music.setPath(filePath);
                        // getLocalMusic returns null when nothing is stored yet, hence the new
                        // list.
                        List<MusicInfoBean> list = getLocalMusic();
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // The stored list keeps the newest import first, while on screen it goes
                        // to index 1, right after the import entry.
                        list.add(0, music);
                        saveLocalMusic(list);
                        localMusicList.add(1, music);
                        if (localMusicAdapter != null)
                            localMusicAdapter.setSelected(1);
                        // The new path differs from the current music, so playMusic applies it to
                        // the host instead of opening the panel.
                        playMusic(music, -1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each save replaces the whole stored list.
     */
    public void saveLocalMusic(List<MusicInfoBean> musics) {
        AppConfig.settingsStore.putString("USER_IMPORT_LOCAL_MUSIC", AppConfig.gson.toJson(musics));
    }

    private void onMusicListChanged(List<MusicItem> items) {
        musicAdapter.setItems(items);
    }

    /**
     * Runs for each title the view model emits and acts only when it equals the selected built-in
     * item's id, that is, when the load requested by onMusicSelected has finished.
     */
    public final void onSelectedMusicChanged(String title) {
        MusicItem item = musicAdapter.getSelectedItem();
        if (item == null) {
            return;
        }
        if (!item.getMusicId().equals(title)) {
            return;
        }

        String file = item.getMusicPath();
        // Same track after a pick: playback is only resumed if it had been stopped, and the host
        // is not asked to reload it.
        if (file.equals(viewModel.getMusic().musicFilePath) && wasPlaying != null) {
            if (!wasPlaying) {
                viewModel.setPlayingState(true);
                updatePlayIcon(true);
            }
            return;
        }
        String name = item.getName();
        // Any other track is handed to the host, starting at offset 0 for a DraftActivity.
        if (requireActivity() instanceof PagActivity) {
            ((PagActivity) requireActivity()).changeMusic(name, file);
        } else if (requireActivity() instanceof DraftActivity) {
            ((DraftActivity) requireActivity()).applyMusic(item, 0, true);
        }

        updatePlayIcon(true);
    }

    /**
     * Gson yields null for the empty default string, so callers must handle a null list.
     */
    public List<MusicInfoBean> getLocalMusic() {
        String musicJson = AppConfig.settingsStore.getString("USER_IMPORT_LOCAL_MUSIC", "");
        return AppConfig.gson.fromJson(musicJson, new TypeToken<List<MusicInfoBean>>() {
        }.getType());
    }

    /**
     * Position 0 is the import entry and opens the system picker for audio; other positions clear
     * the built-in selection so only one list shows a pick.
     */
    private void onMusicItemClick(MusicInfoBean musicInfoBean, int pos) {

        if (pos == 0) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            startActivityForResult(intent, 100011);
        } else {
            musicAdapter.clearSelection();
            playMusic(musicInfoBean, pos);
        }
    }

    /**
     * Records the playing state, stops playback and asks the view model to load the item by id;
     * the result comes back through onSelectedMusicChanged.
     */
    public final void onMusicSelected(MusicItem musicItem, int pos) {
        if (musicItem == null) {
            return;
        }
        //取消第二个列表的选中状态
        if (localMusicAdapter != null) {
            localMusicAdapter.clearSelection();
        }
        wasPlaying = viewModel.getPlayingState().getValue();
        // Tapping the track that is already playing does nothing further.
        if (wasPlaying && viewModel.getMusic().musicFilePath.equals(musicItem.getMusicPath())) {
            return;
        }
        viewModel.setPlayingState(false);
        updatePlayIcon(true);
        viewModel.loadMusicItem(requireContext(), musicItem.getMusicId());
    }

    /**
     * Converts the local entry to a MusicItem whose position is its realtime, then either opens
     * the edit panel for the current track or applies a different one.
     */
    public final void playMusic(MusicInfoBean musicInfoBean, int pos) {
        if (musicInfoBean == null) {
            return;
        }
        wasPlaying = viewModel.getPlayingState().getValue();
        Logger.log("lastPlay =  " + wasPlaying);
        viewModel.setPlayingState(false);
        updatePlayIcon(true);

        MusicItem item = new MusicItem(musicInfoBean.getName(), musicInfoBean.getFormat(), musicInfoBean.getIcon(), musicInfoBean.getPath());
        item.setPosition(musicInfoBean.getRealtime());
        String file = item.getMusicPath();
        Logger.log("musicPath = " + file);
        String name = item.getName();
        // Already the current music: open the edit panel instead of applying it again
        if (file.equals(viewModel.getMusic().musicFilePath)) {
            container.setVisibility(View.VISIBLE);
            if (requireActivity() instanceof DraftActivity) {
                // The host volume is scaled by 100 for the slider, e.g. 0.35 becomes 35.
                adjustSeekBar.setProgress((int) (((DraftActivity) requireActivity()).getAudioVolume() * 100.0F));
                totalTimeText.setText(String.valueOf(adjustSeekBar.getProgress()));
            }
            musicNameText.setText(name);
            if (requireActivity() instanceof DraftActivity) {
                ((DraftActivity) requireActivity()).saveAudioJson();
                // The waveform gets the track length, the audio's current start offset, the
                // video's total length and the current seek position.
                wavesSeekBar.load(file,
                        musicInfoBean.getRealtime(),
                        (int) (((DraftActivity) requireActivity()).getAudioStartMillis()),
                        ((DraftActivity) requireActivity()).getVideoInfo().getTotallength(),
                        (int) (((DraftActivity) requireActivity()).getSeekPosition())
                );
            }
            // Dragging moves the host's time, release toggles playback, and touch-up reapplies the
            // same track starting at the chosen progress.
            wavesSeekBar.setOntouch(new TemplateMusicWavesViewSeekBar.SeekListener() {
                @Override
                public void onProgress(long duration) {
                    if (requireActivity() instanceof DraftActivity) {
                        ((DraftActivity) requireActivity()).onTimeChanged(duration);
                    }
                }

                @Override
                public void onRelease(int time) {
                    if (requireActivity() instanceof DraftActivity) {
                        ((DraftActivity) requireActivity()).togglePlay();
                    }
                }

                @Override
                public void touchup(int progress) {
                    if (requireActivity() instanceof DraftActivity) {
                        ((DraftActivity) requireActivity()).applyMusic(item, progress, false);
                    }
                }

                @Override
                public void touchdown() {

                }
            });
            return;
        }

        // A different track is applied from offset 0.
        if (requireActivity() instanceof PagActivity) {
            ((PagActivity) requireActivity()).changeMusic(name, file);
        } else if (requireActivity() instanceof DraftActivity) {
            ((DraftActivity) requireActivity()).applyMusic(item, 0, true);
        }

    }

    /**
     * Playing-state observer: updates the music name through the view model and refreshes the
     * icon.
     */
    public final void setPlayState(boolean state) {
        viewModel.applyMusicName(state);
        updatePlayIcon(state);
    }

    /**
     * The icon comes from the view model's playing state: stop while playing, play otherwise.
     */
    public final void updatePlayIcon(boolean toggleState) {
        playButton.setImageResource(viewModel.getPlayingState().getValue() ? R.drawable.template_music_stop : R.drawable.template_music_play);
    }

    /**
     * Stops playback in the view model before popping the parent fragment manager's back stack.
     */
    public final void closePanel(View view) {
        viewModel.setPlayingState(false);
        updatePlayIcon(true);

        getParentFragmentManager().popBackStack();
    }
}
