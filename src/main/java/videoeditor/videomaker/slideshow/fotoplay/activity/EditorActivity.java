package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.util.ArrayList;

import app.core.Constants;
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
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.LoadingViewNew;
import sticker.gesture.StickerRenderer;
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
        findViewById(R.id.mainmenu_sticker).setOnClickListener(v -> showStickerPanel());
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

    // Stickers: the sticker panel (StickerPanelView), GIF search (GiphyView), the user's own and DIY cutout stickers.
    /** Request codes of the sticker panel's picture picks: kept as it is, or cut out first; and of the cutout. */
    public static final int stickerPickRequest = 2101, stickerDiyRequest = 2102, stickerCutoutRequest = 2103;
    /** The GIF search over the editor, opened from the sticker panel's search icon. */
    public app.giphy.GiphyView giphyView;

    /** The main menu's sticker entry: the sticker panel over the editor, built on first use from the material list. */
    public void showStickerPanel() {
        setplay(false);
        if (stickerView == null) {
            if (app.base.BaseActivity.stickerBeans.isEmpty()) {
                app.log.RemoteConfig2.loadMaterials();
            }
            // The panel's tabs, pages and items follow these lists, as reloadData builds them.
            app.sticker.StickerManager.loadItems();
            app.sticker.adapter.BannerRepository.loadBanners();
            sticker.StickerManager.getInstance().loadAll();
            stickerView = new app.giphy.StickerPanelView(this);
            rootview.addView(stickerView, new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AppConfig.dpToPx(320), android.view.Gravity.BOTTOM));
            stickerView.initPanel();
            stickerView.setClick(new app.giphy.StickerPanelView.StickerActionListener() {
                @Override
                public void tabChange(boolean isRecommend, jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean banner) {
                }

                @Override
                public void click(int request, int position) {
                    addPanelSticker(request, position);
                }

                @Override
                public void didSelectMedia(com.giphy.sdk.core.models.Media media) {
                    addGiphyMedia(media);
                }

                @Override
                public void searchStick() {
                    showGiphyView();
                }

                @Override
                public void close() {
                    stickerView.setVisibility(View.GONE);
                }
            });
            // The shop's packs report here when one is added or picked again.
            if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
                org.greenrobot.eventbus.EventBus.getDefault().register(this);
            }
        }
        stickerView.setVisibility(View.VISIBLE);
    }

    /**
     * A sticker tapped in the panel: request is its pack's page, position its place in the pack.
     * The user's own page starts with "add a picture" and "cut out a picture"; an animated sticker
     * is its frames, a sprite sticker its sheet and frame list, any other one picture.
     */
    public void addPanelSticker(int request, int position) {
        jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean banner = app.sticker.adapter.BannerRepository.getBanners().get(request);
        if ("self_sticker".equals(banner.getOnly()) && position < 2) {
            Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("image/*");
            startActivityForResult(pick, position == 0 ? stickerPickRequest : stickerDiyRequest);
            return;
        }
        if (banner.isNewZip()) {
            String sheet = AppConfig.sdCardPath + AppConfig.stickerDirPath + banner.getOnly() + File.separator + (position + 1);
            addSticker(sheet + ".png", banner.getJiange(), sheet + ".json", sheet + ".png");
            return;
        }
        String[] paths = sticker.StickerManager.getInstance().getStickerItems(request).get(position);
        if (paths.length > 1) {
            addSticker(new ArrayList<>(java.util.Arrays.asList(paths)), true, banner.getJiange(), null);
        } else {
            addLocalSticker(paths[0]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onStickerResult(requestCode, resultCode, data);
    }

    /**
     * A picked picture becomes the user's own sticker as it is (saved, listed first on the panel's
     * own page, and added), or goes to the cutout screen, whose saved cutout is listed and added.
     */
    public void onStickerResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == stickerPickRequest && data.getData() != null) {
            savebigbit2local(data.getData(), false, 0, true, true);
        } else if (requestCode == stickerDiyRequest && data.getData() != null) {
            Intent cutout = new Intent(this, midatix.github.com.diy_sticker.NewCutoutActivity.class);
            startActivityForResult(cutout.putExtra("uri", data.getData().toString()), stickerCutoutRequest);
        } else if (requestCode == stickerCutoutRequest) {
            if (stickerView != null) {
                stickerView.reloadData(false);
            }
            addLocalSticker(data.getStringExtra("Path"));
        }
    }

    /** The shop's report of a pack added (or picked again): the panel lists it and turns to it. */
    @org.greenrobot.eventbus.Subscribe
    public void onStickerEvent(java.util.Map<String, Object> event) {
        if ("refresh_sticker".equals(event.get("type")) && stickerView != null) {
            stickerView.reloadData(false);
            stickerView.scrollToBanner((jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean) event.get("info"));
        }
    }

    /** The GIF search over the editor; a picked GIF is added as a sticker. */
    public void showGiphyView() {
        if (giphyView == null) {
            giphyView = new app.giphy.GiphyView(this);
            rootview.addView(giphyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            giphyView.setGiphyViewListener(new app.giphy.GiphyView.GiphyViewListener() {
                @Override
                public void closeView() {
                    giphyView.setVisibility(View.GONE);
                }

                @Override
                public void didSelectMedia(com.giphy.sdk.core.models.Media media) {
                    giphyView.setVisibility(View.GONE);
                    addGiphyMedia(media);
                }

                @Override
                public void hideKeyBoard(String key) {
                    giphyView.hideKeyboard(EditorActivity.this);
                }
            });
        }
        giphyView.setVisibility(View.VISIBLE);
    }

    /** A GIF picked from Giphy: its file is fetched once into the sticker folder, then added. */
    public void addGiphyMedia(com.giphy.sdk.core.models.Media media) {
        final String id = media.getId();
        final File file = new File(AppConfig.sdCardPath + AppConfig.stickerDirPath + "giphy/" + id + ".gif");
        if (file.exists()) {
            addgif(file.getPath(), id);
            return;
        }
        showLoadDialog("");
        lib.download.core.Downloader.getInstance().create(media.getImages().getOriginal().getGifUrl()).setPath(file.getPath())
                .setListener(new lib.download.core.DownloadListener() {
                    @Override
                    public void pending(lib.download.core.DownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public void progress(lib.download.core.DownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public void completed(lib.download.core.DownloadTask task) {
                        dismissLoadDialog();
                        addgif(file.getPath(), id);
                    }

                    @Override
                    public void paused(lib.download.core.DownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public void error(lib.download.core.DownloadTask task, Throwable e) {
                        dismissLoadDialog();
                        app.util3.ToastUtils.showShort(getString(R.string.networkErrorText));
                    }

                    @Override
                    public void warn(lib.download.core.DownloadTask task) {
                    }
                }).start();
    }

    /** The timeline took a sticker off (too short, or its picture went): it leaves the preview and the project too. */
    public void delstickerByTag(int tag) {
        for (TransformSticker shown : new ArrayList<>(surfaceView.getStickers())) {
            ViSticker data = shown.getSticker() == null ? null : shown.getSticker().getSticker();
            if (data != null && data.getTag() == tag) {
                delsticker(shown.getSticker());
            }
        }
    }

    /** A sticker chosen on the timeline is chosen on the preview too, with its handles. */
    public void selectTimelineSticker(boolean selected) {
        app.timeline.adjust.StickerItem track = myadjustbar.getSelstickeritem();
        if (!selected || track == null) {
            noselectsticker();
            return;
        }
        for (TransformSticker shown : surfaceView.getStickers()) {
            if (shown.getSticker() != null && shown.getSticker().getSticker() == track.getSticker()) {
                surfaceView.getImageTransformPanel().setSprite(shown);
                surfaceView.invalidate();
            }
        }
    }

    /** The timeline's callbacks: moves of the time keep the time label and the preview with it. */
    public class TimelineListener implements TimelineView.TimelineListener {
        @Override
        public void choosemusic(boolean selected) {
        }

        @Override
        public void choosesticker(boolean selected) {
            selectTimelineSticker(selected);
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
        }

        @Override
        public void deleffect(int index) {
        }

        @Override
        public void delsticker(int index) {
            delstickerByTag(index);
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
            changetime(time);
            dosk(time);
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
        }

        @Override
        public void choosePip(boolean selected) {
        }

        @Override
        public void openchoosemusic() {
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
