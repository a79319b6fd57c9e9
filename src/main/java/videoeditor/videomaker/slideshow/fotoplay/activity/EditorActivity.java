package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.velvovan.yjvideolib.yjvideolib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import app.billing2.SubscriptionStore;
import app.core.Constants;
import app.download.DownBean;
import app.giphy.BannerView2;
import app.giphy.ScaleChooserView;
import app.music.ui.AudioFadeView;
import app.music.ui.DurationSettingView;
import app.music.ui.EditBottomMenu;
import app.music.ui.EditToolbar;
import app.music.ui.MusicWavePanel;
import app.music.ui.PatternAdapter;
import app.recorder.RecordView;
import app.speech.SpeechService;
import app.speech.picker.SpeechItem;
import app.speech.picker.SpeechPickerView;
import app.timeline.adjust.AudioItem;
import app.ui.watermark.WatermarkPanel;
import app.video.speed.VideoSpeedView;
import jalverix.photomusic.slideshow.basecontent.View.edit.EditVideoVolume;
import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesViewSeekBar;
import jalverix.photomusic.slideshow.basecontent.View.volume.VolumeView;
import app.history.HistoryStore;
import app.music.MusicEntry;
import app.music.ui.ExportSizeView;
import app.music.ui.MenuPanel;
import app.timeline.adjust.AdjustPicItem;
import app.ui.sprite.EditorCallback;
import app.timeline.adjust.TimelineItem;
import app.util3.AppConfig;
import app.util3.VideoFiles;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.LoadingViewNew;
import sticker.gesture.StickerRenderer;
import sticker.item.StickerItem;
import sticker.item.TransformSticker;
import timeline.TimelineView;
import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * The editor screen. EditorBaseActivity holds the editor; this screen binds its views and the
 * timeline's callbacks, loads the pictures the gallery chose (or the draft the draft list chose),
 * builds the project from them, steps through the history, and exports to the share page.
 */
public class EditorActivity extends EditorBaseActivity {
    /** Set once the project is handed to export; the home and share pages clear it. */
    public static boolean saveOver;
    /** Id of the export progress notification, which the share page removes. */
    public static int notifyId = 1001;
    /** The music the music page picked for this editor. */
    public static MusicEntry selectMusicBean;
    /** The project as it was when a touch on the timeline began, for the history entry. */
    public String before;
    /** The resolution choice the save button opens. */
    public ExportSizeView exportSizeView;
    /** Set when the user stops the running export; its partial file is then deleted. */
    public boolean iscancle = false;
    /** Runs the export progress poll. */
    public Handler nHandler = new Handler();

    @Override
    public int getview() {
        return R.layout.activity_editor;
    }

    @Override
    public int getRootView() {
        return R.id.rootview;
    }

    @Override
    public String getname() {
        return "EditorActivity";
    }

    @Override
    public void dodestory() {
        list.remove(this);
        nHandler.removeCallbacksAndMessages(null);
    }

    /** Binds the views and the timeline, then loads the chosen pictures or the chosen draft. */
    @Override
    public void init() {
        list.add(this);
        rootview = findViewById(R.id.rootview);
        surfaceView = findViewById(R.id.stickerview);
        countrl = findViewById(R.id.countrl);
        texture = findViewById(R.id.texture);
        myadjustbar = findViewById(R.id.myadjustbar);
        timetv = findViewById(R.id.timetv);
        timetv2 = findViewById(R.id.timetv2);
        timeProgress = findViewById(R.id.timeProgress);
        playbt = findViewById(R.id.playbt);
        waitview = findViewById(R.id.waitview);
        watermark = findViewById(R.id.watermark);
        watermarkshow = findViewById(R.id.watermarkshow);
        errorll = findViewById(R.id.errorll);
        pro_alert = findViewById(R.id.pro_alert);
        btn_use_pro = findViewById(R.id.btn_use_pro);
        keyframeiv = findViewById(R.id.keyframeiv);
        hisll = findViewById(R.id.hisll);
        hisbackiv = findViewById(R.id.hisbackiv);
        hisgoiv = findViewById(R.id.hisgoiv);
        surfaceView.setRenderer(new StickerRenderer());
        surfaceView.setIsdiy(false);
        surfaceView.setStickerCallBack(new StickerCallback());
        picmove = new StickerListener();
        errorclick = () -> dofinish(null);
        history = new ArrayList<>();
        adjusttouch = new TimelineListener();
        myadjustbar.setOntouch(adjusttouch);
        playbt.setOnClickListener(v -> {
            if (isplay) {
                setplay(false);
            } else {
                outinfo(myadjustbar.getShowtime(), true);
            }
        });
        hisbackiv.setOnClickListener(v -> changehis(true));
        hisgoiv.setOnClickListener(v -> changehis(false));
        findViewById(R.id.savebt).setOnClickListener(v -> showExportSizes());
        findViewById(R.id.backbt).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.menu_music).setOnClickListener(v -> showMusicToolbar());
        findViewById(R.id.menu_canvas).setOnClickListener(v -> showCanvas());
        findViewById(R.id.menu_watermark).setOnClickListener(v -> showWatermarks());
        EventBus.getDefault().register(this);
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                textureready = true;
                if (iscreate) {
                    setopenglshow(width, height);
                    outinfo(myadjustbar.getShowtime(), false);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                textureready = false;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
        int draft = getIntent().getIntExtra("edithisList", -1);
        if (draft >= 0) {
            hisListInfo = app.util3.HistoryStore.loadHistory().get(draft);
            histag = hisListInfo.getHistag();
            picnum = hisListInfo.getPicnum();
            GalleryActivity.beans = new ArrayList<>();
            ArrayList<ViData> saved = AppConfig.gson.fromJson(hisListInfo.getData(), new TypeToken<ArrayList<ViData>>() {
            }.getType());
            for (ViData viData : saved) {
                GalleryInfoBean bean = new GalleryInfoBean();
                bean.setPath(viData.getLocaluri());
                bean.setIsimg(!viData.getIsvideo());
                GalleryActivity.beans.add(bean);
            }
        } else {
            histag = getIntent().getStringExtra("hisTag");
            String beans = AppConfig.settingsStore.getString(GalleryActivity.localfile, "");
            if (!TextUtils.isEmpty(beans)) {
                GalleryActivity.beans = AppConfig.gson.fromJson(beans, new TypeToken<ArrayList<GalleryInfoBean>>() {
                }.getType());
            }
        }
        if (TextUtils.isEmpty(histag)) {
            histag = String.valueOf(System.currentTimeMillis());
        }
        histagfile = "his/" + histag + "/";
        new File(AppConfig.sdCardPath + app.util3.BitmapFileCache.photoDir + histagfile).mkdirs();
        int n = GalleryActivity.beans.size();
        Constants.stringsFirst = new String[n];
        Constants.stringsSecond = new String[n];
        Constants.floatsFirst = new float[n];
        Constants.floatsSecond = new float[n];
        handler.sendEmptyMessage(1);
        readbit(0);
    }

    /**
     * Builds the project from the loaded pictures on a w x h canvas: one item a picture, each
     * lasting the default picture time, and each clip its chosen range, laid end to end. A draft
     * brings its own items, effects, music, stickers and picture-in-pictures.
     */
    @Override
    public void initdatas(int w, int h) {
        info = new VideoInfo();
        pips = new ArrayList<>();
        overlays = new ArrayList<>();
        stickers = new ArrayList<>();
        audios = new ArrayList<>();
        datas = new ArrayList<>();
        if (hisListInfo != null) {
            datas = AppConfig.gson.fromJson(hisListInfo.getData(), new TypeToken<ArrayList<ViData>>() {
            }.getType());
            ArrayList<ViOverlay> savedOverlays = AppConfig.gson.fromJson(hisListInfo.getEffect(), new TypeToken<ArrayList<ViOverlay>>() {
            }.getType());
            ArrayList<ViAudio> savedAudios = AppConfig.gson.fromJson(hisListInfo.getAudio(), new TypeToken<ArrayList<ViAudio>>() {
            }.getType());
            ArrayList<ViSticker> savedStickers = AppConfig.gson.fromJson(hisListInfo.getSticker(), new TypeToken<ArrayList<ViSticker>>() {
            }.getType());
            ArrayList<ViData> savedPips = AppConfig.gson.fromJson(hisListInfo.getPips(), new TypeToken<ArrayList<ViData>>() {
            }.getType());
            if (savedOverlays != null) overlays = savedOverlays;
            if (savedAudios != null) audios = savedAudios;
            if (savedStickers != null) stickers = savedStickers;
            if (savedPips != null) pips = savedPips;
        } else {
            float rectbfscale = (float) w / h;
            int starttime = 0;
            for (int i = 0; i < GalleryActivity.beans.size(); i++) {
                GalleryInfoBean bean = GalleryActivity.beans.get(i);
                ViData viData = new ViData();
                viData.setUri(Constants.stringsFirst[i]);
                viData.setUri2(Constants.stringsSecond[i]);
                viData.setLocaluri(bean.getPath());
                viData.setType(1);
                viData.setShowcenterx(w / 2);
                viData.setShowcentery(h / 2);
                viData.setBitscale(Constants.floatsFirst[i]);
                viData.setImagerotate(Constants.floatsSecond[i]);
                if (Constants.floatsFirst[i] >= rectbfscale) {
                    viData.setShowwidth(w);
                    viData.setShowheight(rectbfscale / Constants.floatsFirst[i] * h);
                } else if (Constants.floatsFirst[i] != 0) {
                    viData.setShowheight(h);
                    viData.setShowwidth(Constants.floatsFirst[i] / rectbfscale * w);
                }
                viData.setStarttime(starttime);
                if (bean.isIsimg()) {
                    starttime += AppConfig.maxDurationLimit;
                } else {
                    starttime += bean.getStoptime() - bean.getStarttime();
                    viData.setStartvideotime(bean.getStarttime());
                    viData.setStartvideotimefinal(bean.getStarttime());
                    viData.setStopvideotime(bean.getStoptime());
                    viData.setStopvideotimefinal(bean.getStoptime());
                    viData.setIsvideo(1);
                    viData.setVideotag(bean.getTag());
                    viData.setVideoduration(bean.getDuration());
                }
                viData.setStoptime(starttime);
                starttime++;
                datas.add(viData);
            }
        }
        info.setWidth(w);
        info.setHeight(h);
        info.setDatalist(datas);
        info.setOverlaylist(overlays);
        info.setAudiolist(audios);
        info.setStickerlist(stickers);
        info.setInvideolist(pips);
        setitems();
    }

    /** Puts one timeline item for each picture or clip of datas on the bar. */
    public void setitems() {
        ArrayList<AdjustPicItem> items = new ArrayList<>();
        for (ViData viData : datas) {
            AdjustPicItem item = new AdjustPicItem();
            item.bind(viData);
            items.add(item);
            if (viData.getIsvideo()) {
                myadjustbar.setDrawMute(true);
            }
        }
        myadjustbar.setList(items);
        myadjustbar.recalcTimeline();
        AppConfig.outlenth = AppConfig.pendingRetryCount;
        info.setTotallength(AppConfig.outlenth);
        info.setHaschange(true);
    }

    /**
     * The project is ready: the preview starts on the texture once it exists, and the history
     * buttons follow the (empty) history.
     */
    @Override
    public void surfacedo() {
        iscreate = true;
        timetv2.setText(AppConfig.formatDuration(AppConfig.outlenth));
        if (textureready) {
            setopenglshow(countrl.getWidth(), countrl.getHeight());
        }
        updataoutinfo();
        checkhisbt();
    }

    /** The picture menu, shown while a picture of the timeline is selected. */
    public void showpicmenu(boolean show) {
        if (!show) {
            if (editPicSelfView != null) {
                editPicSelfView.setVisibility(View.GONE);
            }
            return;
        }
        if (editPicSelfView == null) {
            editPicSelfView = new MenuPanel(this);
            ((ViewGroup) findViewById(R.id.menull)).addView(editPicSelfView);
            editPicSelfView.getSplitll().setOnClickListener(v -> split(myadjustbar.getselpic(), false));
            editPicSelfView.getCopyll().setOnClickListener(v -> copypic());
            editPicSelfView.getDelll().setOnClickListener(v -> delpic());
            editPicSelfView.getBackiv().setOnClickListener(v -> myadjustbar.clearSelections(true, false, false));
            picMenuPanelsB();
        }
        editPicSelfView.setVisibility(View.VISIBLE);
        AdjustPicItem selected = myadjustbar.getselpic();
        checkPicBottomBarState(selected != null && selected.getVideoData().getIsvideo(), false);
    }

    /** Puts a copy of the selected picture right after it. */
    public void copypic() {
        AdjustPicItem selected = myadjustbar.getselpic();
        if (selected == null) {
            return;
        }
        String before = updataoutinfo();
        ViData copy = selected.getVideoData().copy();
        datas.add(datas.indexOf(selected.getVideoData()) + 1, copy);
        myadjustbar.addPicAfterSelected(copy);
        edited(before, R.string.copy);
    }

    /** Takes the selected picture off the timeline; the last picture stays. */
    public void delpic() {
        AdjustPicItem selected = myadjustbar.getselpic();
        if (selected == null || datas.size() < 2) {
            return;
        }
        String before = updataoutinfo();
        datas.remove(selected.getVideoData());
        myadjustbar.deleteSelectedItem();
        edited(before, R.string.delete);
    }

    /** After an edit of the pictures: the project takes the new list, and history gets the step. */
    public void edited(String before, int titleRes) {
        info.setDatalist(datas);
        info.setHaschange(true);
        saveallinfo(before, titleRes);
        outinfo(myadjustbar.getShowtime(), false);
        myadjustbar.invalidate();
    }

    /** Takes a sticker off the preview, the project, the engine and the timeline. */
    public void delsticker(sticker.item.StickerItem item) {
        if (item == null || item.getSticker() == null) {
            return;
        }
        ViSticker data = item.getSticker();
        for (TransformSticker shown : new ArrayList<>(surfaceView.getStickers())) {
            if (shown.getSticker() == item) {
                surfaceView.getStickers().remove(shown);
            }
        }
        surfaceView.getImageTransformPanel().setSprite(null);
        stickers.remove(data);
        yjvideolib.removeStickerItem2(data.getTag(), -1);
        if (myadjustbar.getListstickers() != null) {
            for (app.timeline.adjust.StickerItem track : new ArrayList<>(myadjustbar.getListstickers())) {
                if (track.getSticker() == data) {
                    myadjustbar.removeSticker(track);
                }
            }
        }
        addhistory(4, AppConfig.gson.toJson(stickers), R.string.delete);
        surfaceView.invalidate();
    }

    /**
     * Undo (back) or redo one history step: the entry's earlier state (undo) or later state (redo)
     * is put back for its kind: 0 the whole project, 1 the pictures, 2 music, 3 effects, 4
     * stickers, 8 picture-in-pictures.
     */
    public void changehis(boolean back) {
        if (back ? hisnum < 1 : hisnum >= history.size()) {
            return;
        }
        setplay(false);
        HistoryStore his = history.get(back ? hisnum - 1 : hisnum);
        String json = back ? his.readSecondValue() : his.readFirstValue();
        hisnum += back ? -1 : 1;
        switch (his.getIndex()) {
            case 0:
                VideoInfo state = AppConfig.gson.fromJson(json, VideoInfo.class);
                datas = state.getDatalist();
                info.setDatalist(datas);
                setitems();
                break;
            case 1:
                datas = AppConfig.gson.fromJson(json, new TypeToken<ArrayList<ViData>>() {
                }.getType());
                info.setDatalist(datas);
                setitems();
                break;
            case 2:
                audios = AppConfig.gson.fromJson(json, new TypeToken<ArrayList<ViAudio>>() {
                }.getType());
                info.setAudiolist(audios);
                resetMusicItems();
                break;
            case 3:
                overlays = AppConfig.gson.fromJson(json, new TypeToken<ArrayList<ViOverlay>>() {
                }.getType());
                info.setOverlaylist(overlays);
                break;
            case 4:
                stickers = AppConfig.gson.fromJson(json, new TypeToken<ArrayList<ViSticker>>() {
                }.getType());
                info.setStickerlist(stickers);
                break;
            case 8:
                pips = AppConfig.gson.fromJson(json, new TypeToken<ArrayList<ViData>>() {
                }.getType());
                info.setInvideolist(pips);
                break;
            default:
                break;
        }
        info.setHaschange(true);
        checkhisbt();
        outinfo(myadjustbar.getShowtime(), false);
        myadjustbar.invalidate();
    }

    /**
     * Export: the project is turned into the export job at the chosen resolution, rendered by the
     * video engine into the output file, and the share page opens on that file.
     */
    public void save(float resolution) {
        setplay(false);
        info.setOutfile(VideoFiles.createVideoFile());
        if (!dosave(resolution)) {
            return;
        }
        yjvideolib.YjAddJsonPara(outinfo);
        yjvideolib.YjFfmpegPlay();
        startSaveProgressPolling();
    }

    /**
     * The save button's resolution choice over the editor: export starts at the chosen
     * resolution; cancel (-1) just closes it.
     */
    public void showExportSizes() {
        if (exportSizeView == null) {
            exportSizeView = new ExportSizeView(this);
            exportSizeView.setDarkTheme(true);
            rootview.addView(exportSizeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        exportSizeView.setOnExportClickListener(new ExportSizeView.ExportListener() {
            @Override
            public void onClick(int resolution) {
                exportSizeView.setVisibility(View.GONE);
                if (resolution != -1) {
                    save(resolution);
                }
            }

            @Override
            public void onClickChange(int resolution) {
            }
        });
        exportSizeView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the export progress over the editor: the engine's played time against the project
     * length, every 100 ms, until the engine reports -1 (done or stopped). The hint stops it.
     */
    public void startSaveProgressPolling() {
        if (loadingview == null) {
            loadingview = new LoadingViewNew(this, null);
            rootview.addView(loadingview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        iscancle = false;
        loadingview.showLoading();
        loadingview.showRetry();
        loadingview.setPercent(0, 0);
        loadingview.showHint();
        loadingview.hintText.setOnClickListener(v -> cancelSave());
        final int length = info.getTotallength();
        nHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int time = yjvideolib.YjGetFfmpegPlayedTime();
                if (time != -1) {
                    int nowduration = time > length ? length : time;
                    int progress = nowduration / (length / 100);
                    if (progress > 100) {
                        progress = 100;
                    }
                    loadingview.setPercent(progress, 0);
                    nHandler.postDelayed(this, 100);
                } else {
                    if (!iscancle) {
                        saveOver = true;
                    }
                    skipShareActivity();
                }
            }
        }, 100);
    }

    /** Stops the running export; the poll then ends and the partial file is deleted. */
    public void cancelSave() {
        if (!iscancle) {
            iscancle = true;
            yjvideolib.YjFfmpegStop();
            sendfirebase("menu_final", "save_cancel");
        }
    }

    /**
     * The end of an export: the finished file takes its final name and the share page opens on it
     * with its link; a stopped export's file is deleted and the editor stays.
     */
    public void skipShareActivity() {
        loadingview.hide();
        if (!iscancle) {
            String outpath = VideoFiles.fixAndGetVideoPath();
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra(ShareActivity.showimgpath, outpath);
            intent.setData(ShareActivity.getSharuri(""));
            startActivity(intent);
        } else {
            File file = new File(info.getOutfile());
            if (file.exists()) {
                file.delete();
            }
            iscancle = false;
        }
    }

    /** Leaving with changes keeps them as a draft; leaving without just closes the editor. */
    @Override
    public void onBackPressed() {
        if (iscreate && hisnum > 0) {
            dosavedraft();
        } else {
            dofinish();
        }
    }

    // panelsB: music page and toolbar (volume, fade, waveform, split, delete, voice-over, extract), a clip's speed, sound, separated sound and the mute switch, picture duration, canvas (background, ratio), watermark, text to speech
    /** The music toolbar: add and record; for the selected track volume, fade, waveform, split, delete. */
    public EditToolbar musicToolbar;
    /** The picture duration slider of the picture menu. */
    public DurationSettingView durationView;
    /** Where the voice-over being recorded starts and ends on the timeline. */
    public int recordStart, recordStop;

    /** The music the music page picked joins the project when the editor shows again. */
    @Override
    public void onResume() {
        super.onResume();
        if (selectMusicBean != null && iscreate) {
            addSelectedMusic();
        }
    }

    /** Request code of the user's own picture for a background. */
    public static final int bgPickRequest = 1021;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onPanelsBResult(requestCode, resultCode, data);
    }

    /**
     * The rewarded ad of the watermark offer was watched: the watermark goes. A picture picked
     * for the background is saved with the project and shown behind the picture at the playhead.
     */
    public void onPanelsBResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1003) {
            removewatermark(true);
        } else if (requestCode == 1006) {
            showSpeech();
        } else if (requestCode == bgPickRequest && data != null && data.getData() != null) {
            savebigbit2local(data.getData(), true, -1, false, false);
        }
    }

    /** After an undo or redo of the music: the timeline's tracks follow the project's. */
    public void resetMusicItems() {
        myadjustbar.getListmusic().clear();
        for (ViAudio audio : audios) {
            myadjustbar.addMusic(audio, false);
        }
    }

    /** Shows a panel over the main menu. */
    public void showPanel(View panel, int heightDp) {
        if (panel.getParent() == null) {
            ((ViewGroup) findViewById(R.id.menull)).addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.dpToPx(heightDp)));
        }
        panel.setVisibility(View.VISIBLE);
    }

    /** A music track from the playhead on, as long as the song or up to the end of the video. */
    public void addSelectedMusic() {
        MusicInfoBean bean = selectMusicBean.getBean();
        String path = TextUtils.isEmpty(bean.getSavePath()) ? bean.getPath() : bean.getSavePath();
        int start = myadjustbar.getShowtime();
        int length = bean.getRealtime() > 0 ? bean.getRealtime() : AppConfig.pendingRetryCount;
        ViAudio audio = new ViAudio();
        audio.setUri(path);
        audio.setLocaluri(path);
        audio.setName(bean.getName());
        audio.setAudiopos(selectMusicBean.getIndex());
        audio.setMusiclength(length);
        audio.setMarktime(start);
        audio.setVideotime(start);
        audio.setStoptime(Math.min(start + length, AppConfig.pendingRetryCount));
        selectMusicBean = null;
        String before = AppConfig.gson.toJson(audios);
        myadjustbar.addMusic(audio, true);
        musicChanged(before, R.string.addMusic);
    }

    /** After a change of the music: the project takes the tracks, history gets the step. */
    public void musicChanged(String before, int titleRes) {
        setordermusic();
        info.setHaschange(true);
        addhistory(2, AppConfig.gson.toJson(audios), before, titleRes);
        outinfo(myadjustbar.getShowtime(), false);
        myadjustbar.invalidate();
    }

    public ViAudio selaudio() {
        AudioItem item = myadjustbar.getSelmusicitem();
        return item == null ? null : item.getAudio();
    }

    public void showMusicToolbar() {
        if (musicToolbar == null) {
            musicToolbar = new EditToolbar(this);
            musicToolbar.getAddmusicll().setOnClickListener(v -> adjusttouch.openchoosemusic());
            musicToolbar.getRecordll().setOnClickListener(v -> showRecord());
            musicToolbar.getVolumell().setOnClickListener(v -> showVolume());
            musicToolbar.fade.setOnClickListener(v -> showMusicFade());
            musicToolbar.getEditll().setOnClickListener(v -> showMusicWave());
            musicToolbar.getDelll().setOnClickListener(v -> delmusic());
            musicToolbar.getSplitll().setOnClickListener(v -> split(myadjustbar.getSelmusicitem(), false));
            musicToolbar.extra.setOnClickListener(v -> startActivity(new Intent(this, ExtractMusicActivity.class)));
            musicToolbar.getBackiv().setOnClickListener(v -> musicToolbar.setVisibility(View.GONE));
        }
        showPanel(musicToolbar, 56);
        musicToolbar.setMenuSecondVisible(selaudio() != null);
    }

    /** Takes the selected track off the timeline and the project. */
    public void delmusic() {
        if (selaudio() == null) {
            return;
        }
        String before = AppConfig.gson.toJson(audios);
        myadjustbar.addMusic(null, false);
        musicChanged(before, R.string.delete);
        musicToolbar.setMenuSecondVisible(false);
    }

    /** Music level of the selected track and sound level of the clip at the playhead, 0 to 150. */
    public void showVolume() {
        if (volume_view == null) {
            volume_view = new VolumeView(this, null);
            volume_view.setVolumeViewListener(new VolumeView.VolumeListener() {
                @Override
                public void onHide() {
                }

                @Override
                public void onVideoVolumeChangeFinsh(int progress) {
                    setClipVolume(myadjustbar.getshowtimepic(), progress);
                }

                @Override
                public void onMusicVolumeChangeFinsh(int progress) {
                    setMusicVolume(progress);
                }

                @Override
                public void onVideoVolumeChange(int progress) {
                }

                @Override
                public void onMusicVolumeChange(int progress) {
                }

                @Override
                public void onVideoVolumeMute() {
                    ViData data = myadjustbar.getshowtimepic();
                    if (data != null && data.getIsvideo()) {
                        setClipVolume(data, data.isMute() ? data.getRealvolume() : 0);
                        volume_view.setVideoVolume(data.getZoomvolume());
                    }
                }

                @Override
                public void onMusicVolumeMute() {
                    ViAudio audio = selaudio();
                    if (audio != null) {
                        setMusicVolume(audio.isMute() ? (int) (audio.getRealvolume() * 100) : 0);
                        volume_view.setMusicVolume((int) (audio.getZoomvolume() * 100));
                    }
                }
            });
        }
        ViAudio audio = selaudio();
        volume_view.setMusicVolume(audio == null ? 100 : (int) (audio.getZoomvolume() * 100));
        showPanel(volume_view, 160);
        changetime(myadjustbar.getShowtime());
    }

    public void setMusicVolume(int progress) {
        ViAudio audio = selaudio();
        if (audio != null) {
            String before = AppConfig.gson.toJson(audios);
            audio.setZoomvolume(progress / 100f);
            musicChanged(before, R.string.volume);
        }
    }

    /** A clip's sound level in percent; 0 mutes it and keeps its level for unmuting. */
    public void setClipVolume(ViData data, int progress) {
        if (data == null || !data.getIsvideo()) {
            return;
        }
        String before = updataoutinfo();
        data.setZoomvolume(progress);
        edited(before, R.string.volume);
    }

    /** The timeline's mute switch: every clip muted, or back to its own level. */
    public void setAllVideoMute(boolean mute) {
        String before = updataoutinfo();
        for (ViData data : datas) {
            if (data.getIsvideo()) {
                data.setMute(mute);
            }
        }
        myadjustbar.setVideoMute(mute);
        edited(before, R.string.volume);
    }

    public void showMusicFade() {
        final ViAudio audio = selaudio();
        if (audio == null) {
            return;
        }
        if (editMusicFadeView == null) {
            editMusicFadeView = new AudioFadeView(this);
            editMusicFadeView.getSurebt().setOnClickListener(v -> editMusicFadeView.setVisibility(View.GONE));
        }
        editMusicFadeView.setOnSeekBarChangeListener(new AudioFadeView.AudioFadeListener() {
            @Override
            public void onInSeekBarChange(int progress) {
            }

            @Override
            public void onInSeekBarChangeFinish(int progress) {
                String before = AppConfig.gson.toJson(audios);
                audio.setFadein(progress);
                musicChanged(before, R.string.fade);
            }

            @Override
            public void onOutSeekBarChange(int progress) {
            }

            @Override
            public void onOutSeekBarChangeFinish(int progress) {
                String before = AppConfig.gson.toJson(audios);
                audio.setFadeout(progress);
                musicChanged(before, R.string.fade);
            }
        });
        showPanel(editMusicFadeView, 160);
        editMusicFadeView.setSelMusic(audio);
    }

    /** The waveform of the selected track: dragging it picks where in the song the track starts. */
    public void showMusicWave() {
        final ViAudio audio = selaudio();
        if (audio == null) {
            return;
        }
        if (editmusicwaveview == null) {
            editmusicwaveview = new MusicWavePanel(this);
            editmusicwaveview.getSurebt().setOnClickListener(v -> editmusicwaveview.setVisibility(View.GONE));
        }
        editmusicwaveview.getMysk().setOntouch(new MusicWavesViewSeekBar.SeekTouchListener() {
            @Override
            public void touchdown() {
                setplay(false);
            }

            @Override
            public void touchup(int start) {
                String before = AppConfig.gson.toJson(audios);
                audio.setStartAudioTime(start);
                audio.setStoptime(Math.min(audio.getStoptime(), audio.getVideotime() + audio.getMusiclength() - start));
                musicChanged(before, R.string.edit);
            }
        });
        showPanel(editmusicwaveview, 160);
        editmusicwaveview.setWaveData(audio.getUri(), 0, audio.getStartAudioTime(), audio.getStoptime() - audio.getVideotime(), audio.getName());
    }

    /** The voice-over recorder: a recording runs with the preview and becomes a track where it began. */
    public void showRecord() {
        if (!requestPermission()) {
            return;
        }
        if (recorderView == null) {
            recorderView = new RecordView(this);
            recorderView.setRecorderclick(new RecordView.RecorderListener() {
                @Override
                public void clicksure() {
                    recorderView.detach();
                }

                @Override
                public void saveover(String path) {
                    runOnUiThread(() -> addRecord(path));
                }

                @Override
                public void typechange(boolean recording) {
                    if (recording) {
                        recordStart = myadjustbar.getShowtime();
                        outinfo(recordStart, true);
                    } else {
                        recordStop = myadjustbar.getShowtime();
                        setplay(false);
                    }
                }

                @Override
                public String getnewpath() {
                    return AppConfig.sdCardPath + app.util3.BitmapFileCache.photoDir + histagfile;
                }

                @Override
                public void onrecorder() {
                }

                @Override
                public void saveError(String message) {
                    errortoast(message, null);
                }
            });
        }
        recorderView.setList(new ArrayList<>());
        showPanel(recorderView, 200);
    }

    public void addRecord(String path) {
        ViAudio audio = new ViAudio();
        audio.setUri(path);
        audio.setLocaluri(path);
        audio.setName(getString(R.string.record));
        audio.setAudiopos(-1);
        audio.setMusiclength(recordStop - recordStart);
        audio.setMarktime(recordStart);
        audio.setVideotime(recordStart);
        audio.setStoptime(recordStop);
        String before = AppConfig.gson.toJson(audios);
        myadjustbar.addMusic(audio, false);
        musicChanged(before, R.string.record);
    }

    /** The picture menu's speed, sound and duration entries. */
    public void picMenuPanelsB() {
        editPicSelfView.getSpeedll().setOnClickListener(v -> showSpeed());
        editPicSelfView.getVoicell().setOnClickListener(v -> showClipVolume());
        editPicSelfView.getDurationll().setOnClickListener(v -> showDuration());
        editPicSelfView.getSeparatell().setOnClickListener(v -> separateClipAudio());
    }

    /** The selected clip's sound is taken out as a track; the extractor reports it back through the event below. */
    public void separateClipAudio() {
        AdjustPicItem selected = myadjustbar.getselpic();
        if (selected == null || !selected.getVideoData().getIsvideo()) {
            return;
        }
        ViData data = selected.getVideoData();
        setplay(false);
        doExtract(data.getLocaluri(), (long) data.getStartvideotime(), (long) data.getStopvideotime(), data.getStarttime(), false, data.getVideospeed());
    }

    /**
     * An extracted sound: a clip's own (open type 2), which then plays from the track instead of
     * the clip, or a video's picked from the music toolbar (0), from the playhead. The music page
     * takes those extracted from its own entry (1).
     */
    @Subscribe
    public void onEventMainThread(Map<String, Object> data) {
        Object type = data.get("open_type");
        if ("add_extrac_music".equals(data.get("type")) && (Integer.valueOf(0).equals(type) || Integer.valueOf(2).equals(type))) {
            runOnUiThread(() -> addExtractedMusic((String) data.get("video_path"), (Integer) data.get("video_time"), (Float) data.get("inVideoTime")));
        }
    }

    public void addExtractedMusic(String path, int length, Float inVideoTime) {
        ViData clip = inVideoTime == null ? null : myadjustbar.getViDataAt(inVideoTime.intValue());
        int start = clip == null ? myadjustbar.getShowtime() : clip.getStarttime();
        ViAudio audio = new ViAudio();
        audio.setUri(path);
        audio.setLocaluri(path);
        audio.setName(path.substring(path.lastIndexOf("/") + 1));
        audio.setAudiopos(-1);
        audio.setMusiclength(clip == null ? length : clip.getStoptime() - start);
        audio.setMarktime(start);
        audio.setVideotime(start);
        audio.setStoptime(Math.min(start + audio.getMusiclength(), AppConfig.pendingRetryCount));
        String before = AppConfig.gson.toJson(audios);
        if (clip != null) {
            clip.setZoomvolume(0);
        }
        myadjustbar.addMusic(audio, false);
        musicChanged(before, R.string.separate_audio);
    }

    /** Speed of the selected clip, from 0.1X to as fast as leaves it 100 ms; pitch kept or not. */
    public void showSpeed() {
        final AdjustPicItem selected = myadjustbar.getselpic();
        if (selected == null || !selected.getVideoData().getIsvideo()) {
            return;
        }
        final ViData data = selected.getVideoData();
        if (videoSpeedSeekBar == null) {
            videoSpeedSeekBar = new VideoSpeedView(this);
        }
        videoSpeedSeekBar.setTouchVideoSpeed(new VideoSpeedView.SpeedListener() {
            @Override
            public void ontouchend(float speed) {
                String before = updataoutinfo();
                if (selected.applySpeed(speed)) {
                    myadjustbar.recalcTimeline();
                    edited(before, R.string.speed);
                }
            }

            @Override
            public void clicksure() {
                videoSpeedSeekBar.setVisibility(View.GONE);
            }

            @Override
            public void clickPitch(boolean pitch) {
                data.setPitch(pitch);
                info.setHaschange(true);
            }
        });
        videoSpeedSeekBar.setMaxspeed(Math.min(10f, (data.getStopvideotime() - data.getStartvideotime()) / 100f));
        videoSpeedSeekBar.setspeed(data.getVideospeed());
        showPanel(videoSpeedSeekBar, 110);
    }

    /** Sound level of the selected clip. */
    public void showClipVolume() {
        final AdjustPicItem selected = myadjustbar.getselpic();
        if (selected == null || !selected.getVideoData().getIsvideo()) {
            return;
        }
        if (editVideoVolume == null) {
            editVideoVolume = new EditVideoVolume(this);
        }
        final ViData data = selected.getVideoData();
        editVideoVolume.getMysk().setFinishListener(progress -> {
            setClipVolume(data, progress);
            editVideoVolume.refresh();
        });
        editVideoVolume.getMuteiv().setOnClickListener(v -> {
            setClipVolume(data, data.isMute() ? data.getRealvolume() : 0);
            editVideoVolume.setProgress(data.getZoomvolume());
        });
        editVideoVolume.setProgress(data.isMute() ? 0 : data.getZoomvolume());
        showPanel(editVideoVolume, 80);
    }

    /** How long the selected picture shows, 0.1 s to 20 s; or every picture that long. */
    public void showDuration() {
        final AdjustPicItem selected = myadjustbar.getselpic();
        if (selected == null) {
            return;
        }
        if (durationView == null) {
            durationView = new DurationSettingView(this);
            durationView.getDuration_ok().setOnClickListener(v -> durationView.setVisibility(View.GONE));
        }
        durationView.getDurationSeekbar().setFinishListener(progress -> {
            String before = updataoutinfo();
            selected.setDuration(progress + 100);
            myadjustbar.recalcTimeline();
            edited(before, R.string.his_duration);
        });
        durationView.getApply_all_duration().setOnClickListener(v -> {
            String before = updataoutinfo();
            for (AdjustPicItem item : myadjustbar.getList()) {
                if (!item.getVideoData().getIsvideo()) {
                    item.setDuration(selected.getDuration());
                }
            }
            myadjustbar.recalcTimeline();
            edited(before, R.string.his_duration);
        });
        durationView.getDurationSeekbar().setProgress(selected.getDuration() - 100);
        showPanel(durationView, 120);
    }

    /** The canvas: the video's ratio, and the background of the picture at the playhead. */
    public void showCanvas() {
        if (editBgAndScaleView == null) {
            editBgAndScaleView = new BannerView2(this);
            bcview = editBgAndScaleView.getBcview();
            editPicScaleView = editBgAndScaleView.getEditPicScaleView();
            editBgAndScaleView.getBg_suretv().setOnClickListener(v -> editBgAndScaleView.setVisibility(View.GONE));
            bcview.getAdapter().setListener((position, colour) -> {
                ViData data = myadjustbar.getshowtimepic();
                data.setBgpos(position);
                data.setBackcolor(Color.parseColor((String) colour));
                return backgroundChanged();
            });
            bcview.getImgadapter().setListener((position, item) -> {
                PatternAdapter.BackgroundItem pattern = (PatternAdapter.BackgroundItem) item;
                ViData data = myadjustbar.getshowtimepic();
                data.setBgimgpos(position);
                data.setBackfilename(pattern.isRemote() ? AppConfig.sdCardPath + app.download.FileDownloader.localRootDir + pattern.getPath() : pattern.getPath());
                return backgroundChanged();
            });
            bcview.getHwadapter().setListener((position, item) -> {
                ViData data = myadjustbar.getshowtimepic();
                data.setHalloweenpos(position);
                data.setBackfilename(AppConfig.sdCardPath + app.download.FileDownloader.localRootDir + ((PatternAdapter.BackgroundItem) item).getPath());
                return backgroundChanged();
            });
            bcview.setBlurClick(index -> {
                myadjustbar.getshowtimepic().setBlur(index);
                backgroundChanged();
            });
            bcview.getBg_add_pic().setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("image/*"), bgPickRequest));
            bcview.getBg_del_pic().setOnClickListener(v -> {
                myadjustbar.getshowtimepic().setbginfo(2, -1, -1, -1, "", 0, false, "", false);
                bcview.setshowfile("");
                backgroundChanged();
            });
            editBgAndScaleView.getApply_all_bg().setOnClickListener(v -> {
                ViData from = myadjustbar.getshowtimepic();
                for (ViData data : datas) {
                    data.setbginfo(from.getBlur(), from.getBgpos(), from.getBgimgpos(), from.getHalloweenpos(), from.getBackfilename(), from.getBackcolor(), from.isChoosePic(), from.getChoosePicName(), from.isUserPicBg());
                }
                backgroundChanged();
            });
            editPicScaleView.setClickscale(new ScaleChooserView.ScaleListener() {
                @Override
                public void clickFit() {
                }

                @Override
                public void clickFill() {
                }

                @Override
                public void click(int previous) {
                    changeRatio();
                }
            });
        }
        showPanel(editBgAndScaleView, 240);
        changetime(myadjustbar.getShowtime());
    }

    public boolean backgroundChanged() {
        info.setDatalist(datas);
        info.setHaschange(true);
        outinfo(myadjustbar.getShowtime(), false);
        addhistory(1, AppConfig.gson.toJson(datas), R.string.his_Backgrounds);
        return true;
    }

    /** The chosen ratio on the canvas's longer side; export takes the same ratio. */
    public void changeRatio() {
        String before = updataoutinfo();
        float w = ScaleChooserView.getposw(), h = ScaleChooserView.getposh();
        int side = Math.max(StickerItem.centerX, StickerItem.centerY);
        info.setWidth(w >= h ? side : side * w / h);
        info.setHeight(w >= h ? side * h / w : side);
        setvideosize((int) info.getWidth(), (int) info.getHeight());
        edited(before, R.string.scale);
    }

    /** The voices the selected text can be spoken in. */
    public SpeechPickerView speechView;

    /** The sticker menu's speech entry on a text: for a subscriber, or after the ad, the voices. */
    public void speechMenu(EditBottomMenu menu) {
        menu.getSpeechll().setOnClickListener(v -> {
            if (SubscriptionStore.hasAnyPurchase(this)) {
                showSpeech();
            } else {
                setplay(false);
                showremovewatermark(1006);
            }
        });
    }

    /** A voice tapped speaks the selected text on the speech server; the audio becomes a track under the text. */
    public void showSpeech() {
        app.timeline.adjust.StickerItem track = myadjustbar.getSelstickeritem();
        if (track == null || track.getSticker().getTextInfoBean() == null) {
            return;
        }
        final ViSticker text = track.getSticker();
        if (speechView == null) {
            speechView = new SpeechPickerView(this);
        }
        speechView.setOnSpeechItemClick(new SpeechPickerView.SpeechItemListener() {
            @Override
            public void onSpeechItemClick(SpeechItem item) {
                if (TextUtils.isEmpty(item.getVoiceName())) {
                    return;
                }
                SpeechService.getInstance().setCallback(new SpeechService.SpeechCallback() {
                    @Override
                    public void downloaded(DownBean task) {
                        addSpeech(text, task.getFilePath());
                    }

                    @Override
                    public void error(boolean cancelled) {
                        if (!cancelled) {
                            app.util3.ToastUtils.showShort(getString(R.string.errortoast));
                        }
                    }

                    @Override
                    public void start() {
                    }
                }).requestSpeech(text.getTextInfoBean().getNormalText(), item.getVoiceName(), item.getSpeakingRate(), item.getPitch(), String.valueOf(text.getTag()));
            }

            @Override
            public void ok(boolean isLoop) {
                speechView.setVisibility(View.GONE);
            }
        });
        showPanel(speechView, 200);
    }

    public void addSpeech(ViSticker text, String path) {
        ViAudio audio = new ViAudio();
        audio.setUri(path);
        audio.setLocaluri(path);
        audio.setName(text.getTextInfoBean().getNormalText());
        audio.setAudiopos(-1);
        audio.setTextSpeech(true);
        audio.setMusiclength(text.getStoptime() - text.getStarttime());
        audio.setMarktime(text.getStarttime());
        audio.setVideotime(text.getStarttime());
        audio.setStoptime(text.getStoptime());
        String before = AppConfig.gson.toJson(audios);
        myadjustbar.addMusic(audio, false);
        musicChanged(before, R.string.speechPickerTitle);
    }

    /** The watermark styles; "none" removes it once the subscription check allows. */
    public void showWatermarks() {
        if (markChooseView == null) {
            markChooseView = new WatermarkPanel(this);
            markChooseView.getSureiv().setOnClickListener(v -> markChooseView.setVisibility(View.GONE));
            markChooseView.getAdapter().setClickListener((position, none) -> {
                changewatermarkshow(position, true);
                return true;
            });
        }
        showPanel(markChooseView, 240);
    }

    /** The timeline's callbacks: moves of the time keep the time label and the preview with it. */
    public class TimelineListener implements TimelineView.TimelineListener {
        @Override
        public void choosemusic(boolean selected) {
            if (selected) {
                showMusicToolbar();
            } else if (musicToolbar != null) {
                musicToolbar.setMenuSecondVisible(false);
            }
        }

        @Override
        public void choosesticker(boolean selected) {
        }

        @Override
        public void choosepic(boolean selected) {
            showpicmenu(selected);
        }

        @Override
        public void chooseeffect(boolean selected) {
        }

        @Override
        public void chooseFrame(boolean selected) {
        }

        @Override
        public void doubleZoom() {
        }

        @Override
        public void changeTime(boolean changed) {
        }

        @Override
        public void changeend(boolean changed) {
            AppConfig.outlenth = AppConfig.pendingRetryCount;
            info.setTotallength(AppConfig.outlenth);
            info.setHaschange(true);
            timetv2.setText(AppConfig.formatDuration(AppConfig.outlenth));
        }

        @Override
        public void changeend() {
            changeend(true);
        }

        @Override
        public void hideload() {
            dismissLoadDialog();
        }

        @Override
        public void setVideoMute(boolean mute) {
            setAllVideoMute(mute);
        }

        @Override
        public void deleffect(int index) {
        }

        @Override
        public void delsticker(int index) {
        }

        @Override
        public void ontouch() {
            setplay(false);
            before = updataoutinfo();
        }

        @Override
        public void ontouchtimechange() {
            changetime(myadjustbar.getShowtime());
            if (!isplay) {
                dosk();
            }
        }

        @Override
        public void onStickerTimeChange(int time) {
        }

        @Override
        public void onlyChangeTime(int time) {
            changetime(time);
        }

        @Override
        public void touchchangestart() {
            setplay(false);
        }

        @Override
        public void touchchangeend(int time, boolean changed, TimelineItem item, boolean finished) {
            if (before != null) {
                edited(before, R.string.his_duration);
                before = null;
            }
        }

        @Override
        public void touchaddpic() {
        }

        @Override
        public void ontouchvideochange(boolean changed, ViData data) {
            info.setHaschange(true);
        }

        @Override
        public void choosePip(boolean selected) {
        }

        @Override
        public void openchoosemusic() {
            setplay(false);
            startActivity(new Intent(EditorActivity.this, MusicActivity.class));
        }

        @Override
        public void startpiclongtouch() {
            setplay(false);
        }

        @Override
        public void onlongtouchend() {
            datas.clear();
            for (AdjustPicItem item : myadjustbar.getList()) {
                datas.add(item.getVideoData());
            }
            myadjustbar.recalcTimeline();
        }

        @Override
        public void choosetran(boolean selected, int index) {
        }

        @Override
        public void showtran(int index, int position) {
        }
    }
    /** The sticker canvas's reports: a sticker let go after a move, scale or turn, or its delete handle. */
    public class StickerCallback implements EditorCallback {
        @Override
        public void onImageDown(sticker.item.StickerItem sticker) {
        }

        @Override
        public void bringToFront(TransformSticker sticker) {
        }

        @Override
        public void noStickerSelected() {
        }

        @Override
        public void onlongtouch(sticker.item.StickerItem sticker) {
        }

        @Override
        public void onDoubleClicked(sticker.item.StickerItem sticker) {
        }

        @Override
        public void stickerSelected(sticker.item.StickerItem sticker) {
        }

        @Override
        public void scaleButtonClicked(TransformSticker sticker) {
        }

        @Override
        public void editButtonClicked(sticker.item.StickerItem sticker) {
            delsticker(sticker);
        }

        @Override
        public void onChoosesel(sticker.item.StickerItem sticker) {
        }

        @Override
        public void mirror(sticker.item.StickerItem sticker) {
        }

        @Override
        public void onMoveSticker(TransformSticker sticker) {
        }

        @Override
        public void onStickerUpTouch(TransformSticker sticker) {
            if (sticker != null && resetstickerinfo(sticker, -1) != -1) {
                changestickerinfo(sticker.getSticker().getSticker());
                addhistory(4, AppConfig.gson.toJson(stickers), R.string.his_stickeradd);
            }
        }
    }

    /** A sticker's own reports while it is edited: its changed place goes into its data. */
    public class StickerListener implements sticker.item.StickerItem.Listener {
        @Override
        public void onTouch(ViData data) {
        }

        @Override
        public void onmove(ViData data, boolean xCenter, boolean yCenter, boolean stick) {
        }

        @Override
        public void onMaskChange(ViData data, float alpha, float scale, float scaleY, float degregree, float progress) {
        }

        @Override
        public void onStickerinfoChanged(TransformSticker data) {
            resetstickerinfo(data, -1);
        }

        @Override
        public void onScaleListener(ViData data) {
        }
    }
}
