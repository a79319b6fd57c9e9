package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.velvovan.yjvideolib.yjvideolib;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import app.billing2.SubscriptionStore;
import app.download.DownBean;
import app.giphy.CanvasPanel;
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
import app.ui.musiclabel.AutoLabelView;
import app.ui.watermark.WatermarkPanel;
import app.video.speed.VideoSpeedView;
import jalverix.photomusic.slideshow.basecontent.View.SuckColorView;
import jalverix.photomusic.slideshow.basecontent.View.edit.EditVideoVolume;
import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesViewSeekBar;
import jalverix.photomusic.slideshow.basecontent.View.volume.VolumeView;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import app.animation.transition.PicAnimationInfo;
import app.animation.transition.TransitionPanel;
import app.core.Constants;
import app.download.FileDownloader;
import app.effect.ui.EffectMenuView;
import app.effect.ui.EffectPanel;
import app.effect.ui.EffectRepository;
import app.framer.layout.FrameInfo;
import app.framer.layout.FrameSelectorView;
import app.history.HistoryStore;
import app.log.MaterialConfig;
import app.lanrorex.LanroRexView;
import app.lanrorex.MaskBean;
import app.listener.ProgressClickListener;
import app.media.thumb.TranselView;
import app.media.thumb.TransitionCatalog;
import app.media.thumb.TransitionInfo;
import app.music.MusicEntry;
import app.music.adapter.ArrayCache;
import app.music.ui.ExportSizeView;
import app.music.ui.FrameMenuView;
import app.music.ui.EditMenuPanel;
import app.music.ui.MenuPanel;
import app.option.crop.CropInfo;
import app.music.ui.ProgressPanel;
import app.timeline.adjust.AdjustPicItem;
import app.timeline.adjust.FrameItem;
import app.timeline.adjust.OverlayItem;
import app.ui.sprite.EditorCallback;
import app.timeline.adjust.TimelineItem;
import app.timeline.adjust.VideoClip;
import app.util3.AppConfig;
import app.util3.BitmapAssets;
import app.util3.BitmapFileCache;
import app.util3.ToastUtils;
import app.util3.VideoFiles;
import app.util3.VideoThumbs;
import app.sticker.bitmap.StrokeTextView;
import jalverix.photomusic.slideshow.basecontent.View.edit.TwoPointSeekBar;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Effectitem;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.LoadingViewNew;
import mobi.alriro.textsticker.newText.AddFontPathActvity;
import mobi.alriro.textsticker.newText.AddTextActivity;
import mobi.alriro.textsticker.newText.view.AddTextView;
import mobi.alriro.textsticker.textMenu.EditTextMenuView;
import sticker.gesture.StickerRenderer;
import sticker.item.StickerItem;
import sticker.item.TransformSticker;
import sticker.item.ViDataSticker;
import timeline.TimelineView;
import videoeditor.videomaker.slideshow.fotoplay.R;
import videoeditor.videomaker.slideshow.fotoplay.pag.PagCropActivity;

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
    /** The text canvas over the preview while the text menu is open. */
    public AddTextView addTextView;
    /** The text menu: typing, fonts, colours, styles; OK hands the text to addTextStick. */
    public EditTextMenuView editTextMenuView;
    /** The font file the text menu's local font button picks, copied into the font folder. */
    public final ActivityResultLauncher<Intent> fontPicker = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() != RESULT_OK || editTextMenuView == null) {
                    return;
                }
                if (AppConfig.isAndroid10OrAbove()) {
                    editTextMenuView.installFont(result.getData().getData());
                } else {
                    editTextMenuView.reloadFonts("");
                }
            });
    /** The project's pictures (or pips) before a panel opened, for its history step when it closes. */
    public String panelBefore;
    /** The animation panel's picture or pip, and whether it is a pip. */
    public ViData animdata;
    public boolean animpip;
    /** The pip whose sound is being separated; null for a picture's. */
    public ViData separatingPip;
    public EffectPanel effectPanel;
    public FrameSelectorView frameSelectorView;
    /** Request codes of the gallery the editor opens: pictures to add, a picture to replace. */
    public static final int addPicRequest = 2001;
    public static final int replacePicRequest = 2002;
    /** The timeline's picture-in-picture track (its menu 5). */
    public static final int pipMenu = 5;
    /** The music toolbar: add and record; for the selected track volume, fade, waveform, split, delete, replace, labels. */
    public EditToolbar musicToolbar;
    /** The track that Replace gives up for the song picked on the music page. */
    public AudioItem replacedMusic;
    /** The picture duration slider of the picture menu. */
    public DurationSettingView durationView;
    /** Where the voice-over being recorded starts and ends on the timeline. */
    public int recordStart, recordStop;
    /** Request code of the user's own picture for a background. */
    public static final int bgPickRequest = 1021;
    /** The voices the selected text can be spoken in. */
    public SpeechPickerView speechView;
    /** Request codes of the sticker panel's picture picks: kept as it is, or cut out first; and of the cutout. */
    public static final int stickerPickRequest = 2101, stickerDiyRequest = 2102, stickerCutoutRequest = 2103;
    /** The GIF search over the editor, opened from the sticker panel's search icon. */
    public app.giphy.GiphyView giphyView;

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
        // A clip converted in the gallery set it to hold the editor; a new editor plays and saves.
        isover = false;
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
        watermarkshow.applySelection(AppConfig.settingsStore.getInt("waterposkey", WaterMarkImageView.defaultIndex), true);
        errorll = findViewById(R.id.errorll);
        pro_alert = findViewById(R.id.pro_alert);
        btn_use_pro = findViewById(R.id.btn_use_pro);
        keyframeiv = findViewById(R.id.keyframeiv);
        hisll = findViewById(R.id.hisll);
        hisbackiv = findViewById(R.id.hisbackiv);
        hisgoiv = findViewById(R.id.hisgoiv);
        showline = findViewById(R.id.showline);
        guide_tutorial = findViewById(R.id.guide_tutorial);
        guideLottie = findViewById(R.id.guideLottie);
        rootview.setAdjuestView(myadjustbar);
        rootview.setParentView(findViewById(R.id.menull));
        rootview.setTutorialView(guide_tutorial);
        rootview.setClickMoreGuide(guideLottie);
        // Touches reach the editor until it closes.
        rootview.setCanclick(() -> !isdestory);
        surfaceView.setRenderer(new StickerRenderer());
        surfaceView.setIsdiy(false);
        surfaceView.setStickerCallBack(new StickerCallback());
        // A finger down on the preview keeps the chosen sticker's or picture's place, which it moves
        // even from off it (onMoveSticker then keeps the one under the finger instead).
        surfaceView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && surfaceView.getImageTransformPanel().getSprite() != null) {
                touchedplace = surfaceView.getImageTransformPanel().getSprite().buildMatrix();
            }
            return false;
        });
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
        findViewById(R.id.menu_music).setOnClickListener(v -> showMusicToolbar());
        findViewById(R.id.menu_canvas).setOnClickListener(v -> showCanvas());
        findViewById(R.id.menu_watermark).setOnClickListener(v -> showWatermarks());
        EventBus.getDefault().register(this);
        findViewById(R.id.backbt).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.mainmenu_sticker).setOnClickListener(v -> showStickerPanel());
        findViewById(R.id.menutext).setOnClickListener(v -> showTextMenu(null));
        findViewById(R.id.menu_effect).setOnClickListener(v -> showEffectMenu());
        findViewById(R.id.menu_frame).setOnClickListener(v -> showFrameMenu());
        findViewById(R.id.pipmenu).setOnClickListener(v -> showpipmenu());
        keyframeiv.setOnClickListener(v -> togglekeyframe());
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
        histagfile = "hisinfo/" + histag + "/";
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
     * brings its own items, effects, music, stickers, picture-in-pictures and frames, each put back
     * on the timeline and the preview.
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
            float canvasRatio = (float) w / h;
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
                if (Constants.floatsFirst[i] >= canvasRatio) {
                    viData.setShowwidth(w);
                    viData.setShowheight(canvasRatio / Constants.floatsFirst[i] * h);
                } else if (Constants.floatsFirst[i] != 0) {
                    viData.setShowheight(h);
                    viData.setShowwidth(Constants.floatsFirst[i] / canvasRatio * w);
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
        if (hisListInfo != null) {
            ScaleChooserView.setSelpos(hisListInfo.getScale());
            changeRatio(false);
            showpips(pips);
            for (ViSticker sticker : stickers) {
                addhissticker(sticker, false);
            }
            for (ViOverlay overlay : overlays) {
                myadjustbar.addOverlayItem(overlay, true);
            }
            resetMusicItems();
            changeFrameByHis(hisListInfo);
            info.setFramerInfo(myadjustbar.getFrameInfo());
        }
        // A project, new or a draft, opens without the watermark only while a purchase stands.
        if (SubscriptionStore.hasAnyPurchase(this)) {
            removewatermark(false);
        }
        // Later loads write their pictures after these, as adding pictures does.
        picnum += GalleryActivity.beans.size();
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
        picstickers();
        myadjustbar.recalcTimeline();
        AppConfig.outlenth = AppConfig.totalDuration;
        info.setTotallength(AppConfig.outlenth);
        info.setHaschange(true);
    }

    /**
     * The project is ready: the preview starts on the texture once it exists, the history buttons
     * follow the (empty) history, and each kind's starting state is stored as saveallinfo does,
     * the "before" of its first step.
     */
    @Override
    public void surfacedo() {
        iscreate = true;
        savehisall();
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
            if (editVideoVolume != null) {
                editVideoVolume.setVisibility(View.GONE);
            }
            hideView(videoSpeedSeekBar);
            hideView(durationView);
            return;
        }
        if (editPicSelfView == null) {
            editPicSelfView = new MenuPanel(this);
            ((ViewGroup) findViewById(R.id.menull)).addView(editPicSelfView);
            editPicSelfView.getSplitll().setOnClickListener(v -> split(myadjustbar.getselpic(), false));
            editPicSelfView.getCopyll().setOnClickListener(v -> copypic());
            editPicSelfView.getDelll().setOnClickListener(v -> delpic());
            editPicSelfView.getReplacell().setOnClickListener(v -> replacepic());
            bindPicSpeedSoundDuration();
            bindPicMirrorRotate();
            editPicSelfView.getBackiv().setOnClickListener(v -> myadjustbar.clearSelections(true, false, false));
            editPicSelfView.getAnimall().setOnClickListener(v -> showPicAnimation(false));
            editPicSelfView.getMaskLl().setOnClickListener(v -> showMasks());
            editPicSelfView.getCropll().setOnClickListener(v -> croppic(myadjustbar.getselpic() == null ? null : myadjustbar.getselpic().getVideoData()));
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
        addpicstickers(copy);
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
        surfaceView.getDiyStickers().removeIf(shown -> ((ViDataSticker) shown.getSticker()).getViData() == selected.getVideoData());
        myadjustbar.deleteSelectedItem();
        // The picture is let go: its menu goes, with the sound panel over it, bound to the deleted clip.
        showpicmenu(false);
        edited(before, R.string.delete);
    }

    /** The picture menu's Edit page: Mirror and Rotate of the selected picture or clip. */
    public void bindPicMirrorRotate() {
        editPicSelfView.getMirrorll().setOnClickListener(v -> turnpic(true));
        editPicSelfView.getRoatell().setOnClickListener(v -> turnpic(false));
    }

    /** Mirror flips the selected picture, Rotate turns it a quarter turn further; the engine and history get the step. */
    public void turnpic(boolean mirror) {
        AdjustPicItem selected = myadjustbar.getselpic();
        if (selected == null) {
            return;
        }
        String before = updataoutinfo();
        if (mirror) {
            selected.getVideoData().setMirror();
        } else {
            selected.getVideoData().setRotate();
        }
        edited(before, mirror ? R.string.mirror : R.string.rotate);
    }

    /** After an edit of the pictures: the project takes the new list and length, and history gets the step. */
    public void edited(String before, int titleRes) {
        info.setDatalist(datas);
        AppConfig.outlenth = AppConfig.totalDuration;
        info.setTotallength(AppConfig.outlenth);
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
        removesticker(item.getSticker());
        addhistory(4, AppConfig.gson.toJson(stickers), R.string.delete);
        surfaceView.invalidate();
    }

    /** delsticker without its history step, as undo and redo take stickers off. */
    public void removesticker(ViSticker data) {
        for (TransformSticker shown : new ArrayList<>(surfaceView.getStickers())) {
            if (shown.getSticker().getSticker() == data) {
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
    }

    /**
     * Undo (back) or redo one history step: the entry's earlier state (undo) or later state (redo)
     * is put back for its kind: 0 the whole project (ratio, pictures, music and pips), 1 the pictures, 2 music, 3 effects, 4
     * stickers, 6 frames, 7 the watermark, 8 picture-in-pictures; the lists are then stored as the "before" of the
     * next step, and the kind's part of the draft saved, as after a step.
     */
    public void changehis(boolean back) {
        if (back ? hisnum < 1 : hisnum >= history.size()) {
            return;
        }
        setplay(false);
        // The step puts new objects in place: what is chosen, its menus and the panels open on it let go of the old ones.
        myadjustbar.clearSelections(true, true, true);
        // The text menu lets go too: a text it edits, off the preview and the timeline meanwhile, goes back there as it was.
        if (editTextMenuView != null && editTextMenuView.getVisibility() == View.VISIBLE && stickers.contains(StrokeTextView.getUsesticker())) {
            yjvideolib.removeStickerItem2(StrokeTextView.getUsesticker().getTag(), -1);
            addhissticker(StrokeTextView.getUsesticker(), true);
        }
        for (View panel : new View[]{videoSpeedSeekBar, durationView, animationView, animationViewtext, mMusicLabellingView, editMusicFadeView, editmusicwaveview, effectPanel, frameSelectorView,
                editTextMenuView, addTextView, tranview, animpicView, picMaskView}) {
            hideView(panel);
        }
        isShowEditMusicLabel = false;
        setIsTran(false);
        HistoryStore his = history.get(back ? hisnum - 1 : hisnum);
        String json = back ? his.readSecondValue() : his.readFirstValue();
        hisnum += back ? -1 : 1;
        switch (his.getKind()) {
            case 0:
                VideoInfo state = AppConfig.gson.fromJson(json, VideoInfo.class);
                ScaleChooserView.setSelpos(ScaleChooserView.optimalPos((float) state.getWidth() / state.getHeight(), ScaleChooserView.getScaleFloat()));
                changeRatio(false);
                if (editPicScaleView != null) editPicScaleView.refreshIcons();
                datas = state.getDatalist();
                info.setDatalist(datas);
                setitems();
                if (!AppConfig.gson.toJson(state.getAudiolist()).equals(AppConfig.gson.toJson(audios))) {
                    audios = state.getAudiolist();
                    info.setAudiolist(audios);
                    resetMusicItems();
                }
                if (!AppConfig.gson.toJson(state.getInvideolist()).equals(AppConfig.gson.toJson(pips))) {
                    showpips(state.getInvideolist());
                }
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
                if (myadjustbar.getListeffect() != null) {
                    myadjustbar.getListeffect().clear();
                }
                for (ViOverlay overlay : overlays) {
                    myadjustbar.addOverlayItem(overlay, true);
                }
                break;
            case 6:
                clearFrame();
                changeFrameByHis(json);
                info.setFramerInfo(json);
                break;
            case 4:
                for (ViSticker data : new ArrayList<>(stickers)) {
                    removesticker(data);
                }
                stickers = AppConfig.gson.fromJson(json, new TypeToken<ArrayList<ViSticker>>() {
                }.getType());
                for (ViSticker data : stickers) {
                    addhissticker(data, true);
                }
                info.setStickerlist(stickers);
                break;
            case 8:
                showpips(AppConfig.gson.fromJson(json, new TypeToken<ArrayList<ViData>>() {
                }.getType()));
                break;
            case 7:
                if (back) {
                    changewatermarkshow(Integer.parseInt(json), false);
                    if (markChooseView != null) markChooseView.setselpos(Integer.parseInt(json));
                } else {
                    removewatermark(false);
                }
                break;
            default:
                break;
        }
        savehisall();
        savedraft(his.getKind());
        info.setHaschange(true);
        checkhisbt();
        outinfo(myadjustbar.getShowtime(), false);
        myadjustbar.invalidate();
    }

    /** The pips of a step in place of the timeline's and the preview's, as the project's pips. */
    private void showpips(ArrayList<ViData> saved) {
        for (VideoClip clip : new ArrayList<>(myadjustbar.getListpip())) {
            removePip(clip);
        }
        pips = saved == null ? new ArrayList<>() : saved;
        info.setInvideolist(pips);
        for (ViData pip : pips) {
            VideoClip clip = new VideoClip(myadjustbar.getDelItem());
            clip.bindData(pip);
            addpicstickers(pip);
            myadjustbar.addOverlay(clip);
        }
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
                showExportSize(resolution);
            }
        });
        showExportSize(exportSizeView.getSelectedResolution());
        exportSizeView.setVisibility(View.VISIBLE);
    }

    /** The engine's estimate of the video's file size at a resolution, as export would size it. */
    private void showExportSize(int resolution) {
        float[] size = getFinalWidthAndHeight(resolution);
        exportSizeView.getExport_size().setText(AppConfig.formatFileSize(yjvideolib.YjEstimateOutVideoSize((int) size[0], (int) size[1])));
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
     * The end of an export: the finished file takes its final name, the device's gallery lists it
     * and the share page opens on it with its link; a stopped export's file is deleted and the
     * editor stays. Either way the project and the engine take the preview's size back from the export's.
     */
    public void skipShareActivity() {
        loadingview.hide();
        if (!iscancle) {
            String outpath = VideoFiles.fixAndGetVideoPath();
            try {
                VideoFiles.insertVideoToGallery(outpath, System.currentTimeMillis(), (int) info.getWidth(), (int) info.getHeight(), info.getTotallength(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra(ShareActivity.showimgpath, outpath);
            intent.putExtra("musicInfo", AppConfig.gson.toJson(audios));
            intent.setData(ShareActivity.getSharuri(""));
            startActivity(intent);
        } else {
            File file = new File(info.getOutfile());
            if (file.exists()) {
                file.delete();
            }
            iscancle = false;
        }
        changeRatio(false);
    }

    /** Leaving with changes, or a new project, keeps it as a draft; leaving a draft without changes just closes the editor. */
    @Override
    public void onBackPressed() {
        if (iscreate && (hisnum > 0 || hisListInfo == null)) {
            dosavedraft();
        } else {
            dofinish();
        }
    }

    // Text stickers: the in-editor text menu (EditTextMenuView over AddTextView), editing a text, font import.

    /**
     * Opens the text menu over the preview on the keyboard: a new empty text, or the given text
     * sticker to edit. OK puts the text on the preview unless a new text was left empty; an edited
     * text left empty is deleted, as the menu's Delete does.
     */
    public void showTextMenu(ViSticker edit) {
        setplay(false);
        if (fontBeans.size() == 0) {
            MaterialConfig.loadFonts();
            MaterialConfig.loadOutFonts();
        }
        if (editTextMenuView != null) {
            editTextMenuView.releaseView();
            countrl.removeView(addTextView);
            rootview.removeView(editTextMenuView);
        }
        AddTextView.tempBitmap = texture.getBitmap();
        AddTextView.bgBitmap = AddTextView.tempBitmap;
        StrokeTextView.setUsesticker(edit);
        addTextView = new AddTextView(this, null);
        countrl.addView(addTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editTextMenuView = new EditTextMenuView(this, null);
        rootview.addView(editTextMenuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editTextMenuView.bindView(addTextView);
        editTextMenuView.setOnfinish(new EditTextMenuView.FontMenuCallback() {
            @Override
            public void findfont() {
                Intent intent;
                if (AppConfig.isAndroid10OrAbove()) {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("font/ttf");
                } else {
                    intent = new Intent(EditorActivity.this, AddFontPathActvity.class);
                }
                fontPicker.launch(intent);
            }

            @Override
            public void finish() {
                StrokeTextView text = addTextView.getCurrentSelSticker();
                if (edit != null && text != null && TextUtils.isEmpty(text.getNormalText())) {
                    removesticker(edit);
                    addhistory(4, AppConfig.gson.toJson(stickers), R.string.delete);
                } else if (text != null && (!TextUtils.isEmpty(text.getNormalText()) || text.textInfo.isEdit)) {
                    addTextStick(text);
                }
            }
        });
        jalverix.photomusic.slideshow.basecontent.View.edit.EditTextAnimationView page = editTextMenuView.animView;
        page.setOnItemClickListener((v, tag, kind, position, locked, flipped) -> {
            if (locked || flipped) {
                AppConfig.openBuyActivity(this);
                return;
            }
            if (edit == null) {
                // A new text: its choice waits here until OK's new sticker takes it (setAnimBack),
                // timed as that sticker will be (the text view may already hold a bare item).
                ViSticker waiting = StrokeTextView.getUsesticker() == null ? new ViSticker() : StrokeTextView.getUsesticker();
                waiting.setStarttime(myadjustbar.getShowtime());
                waiting.setStoptime(Math.min(myadjustbar.getShowtime() + AppConfig.defaultStickerDuration, AppConfig.totalDuration));
                StrokeTextView.setUsesticker(waiting);
            }
            app.config.FrameConfig anim = jalverix.photomusic.slideshow.baselibs.videoinfo.StickerAnimaitemManagerForText.getAnimbyTag(tag, kind);
            pickStickerAnimation(StrokeTextView.getUsesticker(), kind, tag, anim == null ? 0 : anim.getCount(),
                    page.getTwoPointSeekBar(), page.getSeekBar(), 100);
        });
        dragAnimationTimes(StrokeTextView::getUsesticker, page.getTwoPointSeekBar(), page.getSeekBar(), 100);
        page.setSelectedIndexes(edit == null ? -1 : edit.getAnimalpos(), edit == null ? -1 : edit.getAnimendpos());
        if (edit == null) {
            addTextView.addText("", -1);
        } else {
            showAnimationTimes(edit, page.getTwoPointSeekBar(), page.getSeekBar(), 100);
            StrokeTextView text = new StrokeTextView(this);
            text.textInfo = edit.getTextInfoBean();
            text.textInfo.isEdit = true;
            // Its place, size and turn on the preview: addTextSticker's placing (see there) turned back.
            text.textInfo.translationX = edit.getValuet()[Matrix.MTRANS_X] - text.textInfo.width * 0.1f;
            text.textInfo.translationY = edit.getValuet()[Matrix.MTRANS_Y] - text.textInfo.height * 0.1f;
            text.textInfo.scale = edit.getValues()[Matrix.MSCALE_X] * 0.8f;
            // A Size bar once used moves to that scale (as a pinch in the menu moves it): the menu sets the bar, which scales the text.
            if (text.textInfo.textSize != 0) text.textInfo.textSize = text.textInfo.scale * 100;
            text.textInfo.rotate = (float) Math.toDegrees(Math.atan2(edit.getValuer()[Matrix.MSKEW_Y], edit.getValuer()[Matrix.MSCALE_X]));
            text.setScaleX(text.textInfo.scale);
            text.setScaleY(text.textInfo.scale);
            text.setTranslationX(text.textInfo.translationX);
            text.setTranslationY(text.textInfo.translationY);
            text.setRotation(text.textInfo.rotate);
            editTextMenuView.setinfo(text);
        }
        editTextMenuView.setstarttype(AddTextActivity.TYPE_KEYBOARD);
    }

    /**
     * A text sticker of the preview goes back into the text menu: it leaves the preview and the
     * timeline while edited, and OK replaces its data with the edited text.
     */
    public void edittext(sticker.item.StickerItem item) {
        ViSticker data = item.getSticker();
        for (TransformSticker shown : new ArrayList<>(surfaceView.getStickers())) {
            if (shown.getSticker() == item) {
                surfaceView.getStickers().remove(shown);
            }
        }
        surfaceView.getImageTransformPanel().setSprite(null);
        if (myadjustbar.getListstickers() != null) {
            for (app.timeline.adjust.StickerItem track : new ArrayList<>(myadjustbar.getListstickers())) {
                if (track.getSticker() == data) {
                    myadjustbar.removeSticker(track);
                }
            }
        }
        showTextMenu(data);
    }

    // Transitions (TranselView), picture animations (TransitionPanel), effects (EffectMenuView, EffectPanel), frames (FrameMenuView, FrameSelectorView), masks (LanroRexView)

    /** A chooser panel over the lower part of the editor; a tap on it stays in it. */
    public void showPanel(View panel) {
        if (panel.getParent() == null) {
            rootview.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.dpToPx(260), Gravity.BOTTOM));
        }
        panel.setClickable(true);
        panel.setVisibility(View.VISIBLE);
    }

    /** Takes the timeline's chosen transition (between a picture and the next) into the transition panel. */
    public void showTransitions() {
        AdjustPicItem item = myadjustbar.getSeltranpicitem();
        if (item == null) {
            return;
        }
        setplay(false);
        if (tranview == null) {
            TransitionCatalog.loadItems();
            tranview = new TranselView(this);
            tranview.setrecClick((position, payload) -> settran((TransitionInfo) payload));
            tranview.getNoneiv().setOnClickListener(v -> {
                settran(null);
                tranview.clearSelection();
            });
            tranview.getApply_all_tran().setOnClickListener(v -> applyTranToAll());
            tranview.getSureiv().setOnClickListener(v -> closeTransitions());
        }
        panelBefore = AppConfig.gson.toJson(datas);
        TransitionInfo current = TransitionCatalog.findItem(item.getVideoData().getTranid());
        if (current == null) {
            tranview.clearSelection();
        }
        tranview.applyData(current, true);
        showPanel(tranview);
    }

    /** Puts the transition (null: none) after the chosen picture and plays it. */
    public boolean settran(TransitionInfo tran) {
        AdjustPicItem item = myadjustbar.getSeltranpicitem();
        if (item == null) {
            return false;
        }
        settran(item.getVideoData(), tran);
        tranchanged();
        return true;
    }

    public void settran(ViData data, TransitionInfo tran) {
        data.setTransitions(tran == null ? -1 : tran.getTag());
        data.setTranid(tran == null ? -1 : tran.getIndex());
        data.setTranPro(tran != null && tran.isPro());
        data.setTranvideo(tran == null || TextUtils.isEmpty(tran.getPath()) ? ""
                : AppConfig.sdCardPath + FileDownloader.localRootDir + "tran/" + tran.getPath());
    }

    /** The chosen picture's transition on every picture but the last. */
    public void applyTranToAll() {
        AdjustPicItem item = myadjustbar.getSeltranpicitem();
        if (item == null) {
            return;
        }
        TransitionInfo tran = TransitionCatalog.findItem(item.getVideoData().getTranid());
        for (int i = 0; i < datas.size() - 1; i++) {
            settran(datas.get(i), tran);
        }
        tranchanged();
    }

    /** The pictures overlap by their transitions; the preview plays the chosen one. */
    public void tranchanged() {
        myadjustbar.recalcTimeline();
        AppConfig.outlenth = AppConfig.totalDuration;
        info.setTotallength(AppConfig.outlenth);
        info.setDatalist(datas);
        info.setHaschange(true);
        transitionWindowStart = myadjustbar.getTransitionWindowStart();
        transitionWindowEnd = myadjustbar.getTransitionWindowEnd();
        setIsTran(true);
        myadjustbar.setShowtimeOnly(transitionWindowStart);
        outinfo(transitionWindowStart, true);
        myadjustbar.invalidate();
    }

    public void closeTransitions() {
        setplay(false);
        setIsTran(false);
        tranview.setVisibility(View.GONE);
        myadjustbar.setSeltranpicitem(null);
        addhistory(1, AppConfig.gson.toJson(datas), panelBefore, R.string.transel);
        myadjustbar.invalidate();
    }

    /** The selected picture's (with pip, the chosen pip's) enter, exit and emphasis animations. */
    public void showPicAnimation(boolean pip) {
        AdjustPicItem item = myadjustbar.getselpic();
        ViData data = chosenData(pip);
        if (data == null) {
            return;
        }
        setplay(false);
        if (animpicView == null) {
            animpicView = new TransitionPanel(this);
            animpicView.setrecClick((position, category, payload) -> setPicAnimation(category, (PicAnimationInfo) payload));
            animpicView.getTwoPointSeekBar().setOnProgressChange(new TwoPointSeekBar.OnProgressChangeListener() {
                @Override
                public void onchange(int starttime, int endtime, boolean changestart) {
                }

                @Override
                public void onchangeEnd(int starttime, int endtime, boolean changestart) {
                    ViData data = animdata;
                    if (changestart) {
                        data.setEnteranimationlength(starttime + 100);
                    } else {
                        data.setExitAnimationLength(endtime);
                    }
                    picAnimationChanged(data);
                }
            });
            animpicView.getApply_all_tran().setOnClickListener(v -> applyPicAnimationToAll());
            animpicView.getSureiv().setOnClickListener(v -> closePicAnimation());
            animpicView.getPic_anim_close().setOnClickListener(v -> closePicAnimation());
        }
        animpip = pip;
        panelBefore = AppConfig.gson.toJson(pip ? pips : datas);
        // The panel's picture: playing the preview past it drops the timeline's selection.
        picselitem = item;
        animdata = data;
        animpicView.updateDurationLabel(data.getStoptime() - data.getStarttime(), data.getEnteranimationlength());
        showPanel(animpicView);
        setPicAnimalTab(data, true);
    }

    /**
     * An animation of category 0 (enter), 1 (exit) or 2 (emphasis, which loops over the whole
     * picture) for the selected picture; tag -1 takes that kind off. A new one lasts 1 s, or half
     * of a picture up to 2.1 s.
     */
    public boolean setPicAnimation(int category, PicAnimationInfo anim) {
        ViData data = animdata;
        if (data == null) {
            return false;
        }
        int duration = data.getStoptime() - data.getStarttime();
        int length = duration > 2100 ? 1000 : duration / 2;
        if (category == 1) {
            if (data.isLoopAniaml()) {
                data.setEnteranimationid(-1);
                data.setEnterAnimationPro(false);
            }
            data.setExitAnimationLength(length);
            data.setExitAnimationId(anim.getTag());
            data.setExitAnimationPro(anim.isPro());
        } else {
            if (category == 2 || data.isLoopAniaml()) {
                data.setExitAnimationId(-1);
                data.setExitAnimationPro(false);
            }
            data.setEnteranimationlength(category == 2 ? duration : length);
            data.setEnteranimationid(anim.getTag());
            data.setEnterAnimationPro(anim.isPro());
        }
        picAnimationChanged(data);
        return true;
    }

    /** The preview plays the picture with its animations. */
    public void picAnimationChanged(ViData data) {
        info.setDatalist(datas);
        info.setInvideolist(pips);
        info.setHaschange(true);
        outinfo(data.getStarttime(), true);
        myadjustbar.invalidate();
    }

    public void applyPicAnimationToAll() {
        ViData from = animdata;
        for (ViData data : animpip ? pips : datas) {
            if (data != from) {
                data.setEnteranimationlength(from.getEnteranimationlength());
                data.setExitAnimationLength(from.getExitAnimationLength());
                data.setEnteranimationid(from.getEnteranimationid());
                data.setExitAnimationId(from.getExitAnimationId());
                data.setEnterAnimationPro(from.isAnimationPro());
                data.setExitAnimationPro(false);
            }
        }
        picAnimationChanged(from);
    }

    public void closePicAnimation() {
        setplay(false);
        animpicView.setVisibility(View.GONE);
        addhistory(animpip ? 8 : 1, AppConfig.gson.toJson(animpip ? pips : datas), panelBefore, R.string.animation);
    }

    /** The main menu's effects: the effect track of the timeline and its menu. */
    public void showEffectMenu() {
        setplay(false);
        if (effecteditor == null) {
            effecteditor = new EffectMenuView(this);
            ((ViewGroup) findViewById(R.id.menull)).addView(effecteditor);
            effecteditor.setAddclick(v -> showEffectPanel(false));
            effecteditor.getReplaceeffectll().setOnClickListener(v -> showEffectPanel(true));
            effecteditor.getSpliteffectll().setOnClickListener(v -> split(myadjustbar.getSeleffectitem(), false));
            effecteditor.getDelll().setOnClickListener(v -> {
                if (myadjustbar.getSeleffectitem() != null) {
                    adjusttouch.deleffect(myadjustbar.getSeleffectitem().getTagId());
                }
            });
            effecteditor.getbackiv().setOnClickListener(v -> closeEffectMenu());
        }
        myadjustbar.setSelmenu(3);
        effecteditor.setVisibility(View.VISIBLE);
        changetime(myadjustbar.getShowtime());
    }

    public void closeEffectMenu() {
        effecteditor.setVisibility(View.GONE);
        myadjustbar.clearSelections(false, false, false);
        myadjustbar.setSelmenu(-1);
    }

    /** The effect catalogue; a chosen effect is added at the playhead, or replaces the selected one or the one this panel put on. */
    public void showEffectPanel(boolean replace) {
        if (!replace && !canaddeffect()) {
            ToastUtils.showShortResource(R.string.lastaddnotime);
            return;
        }
        setplay(false);
        if (effectPanel == null) {
            effectPanel = new EffectPanel(this, false);
            effectPanel.getSureiv().setOnClickListener(v -> effectPanel.setVisibility(View.GONE));
        }
        final OverlayItem replaced = replace ? myadjustbar.getSeleffectitem() : null;
        effectPanel.setClick(new ProgressClickListener() {
            @Override
            public void showProgress() {
            }

            @Override
            public boolean Click(int tag, Object item) {
                // A tile replaces the effect the panel replaces or has put on, as the frame grid does; once None has taken it off, a tile adds one at the playhead.
                OverlayItem on = replaced != null || EffectRepository.selectedIndex >= 0 ? myadjustbar.getSeleffectitem() : null;
                return addeffect((Effectitem) item, on != null && overlays.contains(on.getOverlay()) ? on : null, AppConfig.gson.toJson(overlays));
            }
        });
        // None takes off the effect the panel replaces or has put on, as the frame grid's None does.
        effectPanel.getNoneiv().setOnClickListener(v -> {
            OverlayItem chosen = myadjustbar.getSeleffectitem();
            if (chosen != null && (replaced != null || EffectRepository.selectedIndex >= 0)) {
                adjusttouch.deleffect(chosen.getTagId());
                EffectRepository.selectedIndex = -1;
                effectPanel.refresh();
            }
        });
        EffectRepository.selectedIndex = -1;
        effectPanel.refresh();
        showPanel(effectPanel);
    }

    /**
     * The effect over the video from the playhead for as long as a picture lasts (up to the end),
     * or in place of the replaced effect's video.
     */
    public boolean addeffect(Effectitem effect, OverlayItem replaced, String before) {
        ViOverlay overlay = replaced != null ? replaced.getOverlay() : new ViOverlay();
        overlay.setUri(BitmapFileCache.getPhotoDir() + effect.getVideosrc());
        overlay.setUri2(TextUtils.isEmpty(effect.getVideosrc2()) ? "" : BitmapFileCache.getPhotoDir() + effect.getVideosrc2());
        overlay.setFilterid(effect.getFilterid());
        overlay.setBlendmode(effect.getBlendmode());
        overlay.setDuration(effect.getDuration());
        overlay.setShowbit(effect.getImgsrc());
        int time = myadjustbar.getShowtime();
        if (replaced == null) {
            overlay.setStarttime(time);
            overlay.setStoptime(Math.min(time + AppConfig.maxDurationLimit, AppConfig.totalDuration));
            myadjustbar.setSeleffectitem(myadjustbar.buildOverlayItem(overlay));
            setordereffect();
        }
        info.setOverlaylist(overlays);
        info.setHaschange(true);
        outinfo(time, true);
        addhistory(3, AppConfig.gson.toJson(overlays), before, R.string.F1);
        return true;
    }

    /** The main menu's frames: the frame track of the timeline and its menu. */
    public void showFrameMenu() {
        setplay(false);
        if (editFrameView == null) {
            editFrameView = new FrameMenuView(this);
            ((ViewGroup) findViewById(R.id.menull)).addView(editFrameView);
            editFrameView.setAddclick(v -> showFrameSelector(null));
            editFrameView.getReplace_framell().setOnClickListener(v -> showFrameSelector(myadjustbar.getSelFrameItem()));
            editFrameView.getDelll().setOnClickListener(v -> removeFrame());
            editFrameView.getCopyll().setOnClickListener(v -> copyframe());
            editFrameView.getSplitll().setOnClickListener(v -> splitframe());
            editFrameView.getbackiv().setOnClickListener(v -> {
                editFrameView.setVisibility(View.GONE);
                myadjustbar.clearSelections(false, false, false);
                myadjustbar.setSelmenu(-1);
            });
        }
        myadjustbar.setSelmenu(4);
        editFrameView.setVisibility(View.VISIBLE);
        changetime(myadjustbar.getShowtime());
    }

    /** The frame grid: a chosen frame starts at the playhead, or replaces the given frame. */
    public void showFrameSelector(FrameItem replaced) {
        setplay(false);
        if (frameSelectorView == null) {
            frameSelectorView = new FrameSelectorView(this);
            frameSelectorView.getSureiv().setOnClickListener(v -> frameSelectorView.setVisibility(View.GONE));
            frameSelectorView.getNoneiv().setOnClickListener(v -> chooseframe(-1));
        }
        frameSelectorView.setClick(new ProgressClickListener() {
            @Override
            public void showProgress() {
            }

            @Override
            public boolean Click(int tag, Object frame) {
                return chooseframe(((FrameInfo) frame).getTag());
            }
        });
        addFrameItem = replaced;
        cuttime = myadjustbar.getShowtime();
        showPanel(frameSelectorView);
    }

    /** The frame with this tag (-1: none) over the video, with a history step. */
    public boolean chooseframe(int tag) {
        if (tag < 0 && addFrameItem == null) {
            return false;
        }
        String before = myadjustbar.getFrameInfo();
        if (!addFrame(tag)) {
            return false;
        }
        myadjustbar.setSelFrameItem(tag < 0 ? null : addFrameItem);
        addhistory(6, myadjustbar.getFrameInfo(), before, R.string.frame);
        info.setHaschange(true);
        outinfo(myadjustbar.getShowtime(), false);
        surfaceView.invalidate();
        myadjustbar.invalidate();
        return true;
    }

    /** The mask panel of the selected picture. */
    public void showMasks() {
        AdjustPicItem item = myadjustbar.getselpic();
        if (item == null) {
            return;
        }
        setplay(false);
        if (picMaskView == null) {
            picMaskView = new LanroRexView(this);
            picMaskView.setrecClick((position, mask) -> setmask((MaskBean) mask));
            picMaskView.getSureiv().setOnClickListener(v -> {
                picMaskView.setVisibility(View.GONE);
                maskMode(null);
                addhistory(1, AppConfig.gson.toJson(datas), panelBefore, R.string.mask);
            });
        }
        panelBefore = AppConfig.gson.toJson(datas);
        picMaskView.setShowMaskId(item.getVideoData().getMaskid());
        showPanel(picMaskView);
        maskMode(item.getVideoData());
    }

    /** The preview moves, scales and turns the mask of this picture on it while it has one; null: no picture. */
    public void maskMode(ViData data) {
        surfaceView.setMask(data != null && data.getMaskid() != -1);
        surfaceView.getImageTransformPanel().setSprite(null);
        for (TransformSticker shown : surfaceView.getDiyStickers()) {
            if (surfaceView.mask && ((ViDataSticker) shown.getSticker()).getViData() == data) {
                surfaceView.getImageTransformPanel().setSprite(shown);
            }
        }
        // The canvas draws the mask's handles (so they can be touched) once enabled, as adding a sticker does.
        surfaceView.resetStickers();
        surfaceView.invalidate();
    }

    /** The mask (id -1: none) over the middle of the selected picture, as wide as its shorter side. */
    public boolean setmask(MaskBean mask) {
        AdjustPicItem item = myadjustbar.getselpic();
        if (item == null) {
            return false;
        }
        ViData data = item.getVideoData();
        data.setMaskid(mask.getMaskId());
        data.setMaskfile(mask.getMaskFile());
        if (mask.getMaskId() != -1) {
            int side = Math.min(data.getShowwidth(), data.getShowheight());
            data.setMaskrotate(0);
            data.setMaskwidth(side);
            data.setMaskheight(side);
            data.setMaskcenterX(data.getShowwidth() / 2);
            data.setMaskcenterY(data.getShowheight() / 2);
            for (TransformSticker shown : surfaceView.getDiyStickers()) {
                if (((ViDataSticker) shown.getSticker()).getViData() == data) {
                    ((ViDataSticker) shown.getSticker()).computeMaskScale();
                }
            }
        }
        maskMode(data);
        info.setHaschange(true);
        outinfo(myadjustbar.getShowtime(), false);
        return true;
    }

    // Editor helper: adding and replacing pictures, picture-in-picture, key frames, leaving.

    /**
     * Opens the gallery to add pictures (typeaddpic) or to replace the selected one
     * (typereplace); with pip one pick comes back at once as a picture-in-picture. mintime is the
     * length a replacing clip is trimmed to.
     */
    public void openGallery(int type, boolean pip, int mintime) {
        setplay(false);
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra(GalleryActivity.addPickey, type);
        intent.putExtra("hisTag", histag);
        if (pip) {
            intent.putExtra("picMaxNum", 1);
        }
        if (mintime > 0) {
            intent.putExtra(GalleryActivity.replaceTimekey, mintime);
        }
        startActivityForResult(intent, type == GalleryActivity.typereplace ? replacePicRequest : addPicRequest);
    }

    /** The picture menu's replace: the gallery picks the picture that takes the selected one's place. */
    public void replacepic() {
        picselitem = myadjustbar.getselpic();
        if (picselitem != null) {
            // The sound panel over the menu goes: the clip it is bound to may become a photo.
            hideView(editVideoVolume);
            openGallery(GalleryActivity.typereplace, false, picselitem.getDuration());
        }
    }

    /** Request code of the crop page; the picture or pip it crops. */
    public static final int cropRequest = 2003;
    public ViData cropdata;

    /** The crop page on the picture (pip), or on the clip's first frame, at the project's ratio. */
    public void croppic(ViData data) {
        if (data == null) {
            return;
        }
        setplay(false);
        cropdata = data;
        String path = data.getIsvideo() ? clipframe(data, data.getStartvideotime()) : data.getLocaluri();
        if (path == null) {
            return;
        }
        startActivityForResult(PagCropActivity.createIntent(this, path, (float) ScaleChooserView.getposw() / ScaleChooserView.getposh(), null), cropRequest);
    }

    /** The clip's frame at time (ms in the clip's file), saved as a PNG; null when the clip can't be read. */
    public static String clipframe(ViData data, long time) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(data.getLocaluri());
            return AppConfig.saveStickerBitmap(retriever.getFrameAtTime(time * 1000L), "crop", "frame.png");
        } catch (RuntimeException e) {
            return null;
        } finally {
            VideoThumbs.releaseRetriever(retriever);
        }
    }

    /** The crop page's OK: the picture (pip) takes the chosen area in its cut values, with a step. */
    public void onCropResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != cropRequest || resultCode != RESULT_OK || data == null || cropdata == null) {
            return;
        }
        CropInfo crop = AppConfig.gson.fromJson(data.getStringExtra("key_crop_info"), CropInfo.class);
        cropdata.setCutX1(crop.getCutX1());
        cropdata.setCutY1(crop.getCutY1());
        cropdata.setCutX2(crop.getCutX2());
        cropdata.setCutY2(crop.getCutY2());
        cropdata.setCutRotate(crop.getAngle());
        cropdata.setCutScale(crop.getScale());
        cropdata.setCutRatio(crop.getRatio());
        boolean pip = pips.contains(cropdata);
        info.setHaschange(true);
        outinfo(myadjustbar.getShowtime(), false);
        addhistory(pip ? 8 : 1, AppConfig.gson.toJson(pip ? pips : datas), R.string.crop);
    }

    /**
     * The gallery's picks (GalleryActivity.beans) are read like the first pictures, then the base
     * adds them at the playhead (addpics) or puts the first in the selected one's place
     * (replacepics).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onAdOrBackgroundResult(requestCode, resultCode, data);
        onStickerResult(requestCode, resultCode, data);
        onCropResult(requestCode, resultCode, data);
        if ((requestCode != addPicRequest && requestCode != replacePicRequest) || resultCode != RESULT_OK
                || GalleryActivity.beans == null || GalleryActivity.beans.isEmpty()) {
            return;
        }
        if (adddatas == null) {
            adddatas = new ArrayList<>();
        }
        picisadd = requestCode == addPicRequest;
        picisrepalce = !picisadd;
        int n = GalleryActivity.beans.size();
        Constants.stringsFirst = new String[n];
        Constants.stringsSecond = new String[n];
        Constants.floatsFirst = new float[n];
        Constants.floatsSecond = new float[n];
        readbit(0);
    }

    /**
     * The main menu's picture-in-picture entry: the timeline shows the pip track, the preview
     * moves pips, and the pip menu (add, replace, split, delete) shows over the main menu.
     */
    public void showpipmenu() {
        setplay(false);
        myadjustbar.clearSelections(true, true, true);
        myadjustbar.setSelmenu(pipMenu);
        surfaceView.setIsPip(true);
        if (editPipView == null) {
            editPipView = new EditMenuPanel(this);
            ((ViewGroup) findViewById(R.id.menull)).addView(editPipView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editPipView.getAddll().setOnClickListener(v -> {
                if (canaddPip()) {
                    openGallery(GalleryActivity.typeaddpic, true, 0);
                }
            });
            editPipView.getReplacell().setOnClickListener(v -> {
                VideoClip clip = myadjustbar.getSelPipItem();
                if (clip != null) {
                    openGallery(GalleryActivity.typereplace, true, (int) (clip.getStopTime() - clip.getStartTime()));
                }
            });
            editPipView.getSplitll().setOnClickListener(v -> split(myadjustbar.getSelPipItem(), true));
            editPipView.getDelll().setOnClickListener(v -> delpip());
            editPipView.getBackiv().setOnClickListener(v -> hidepipmenu());
            bindPipCopySpeedSound();
            editPipView.getMirrorll().setOnClickListener(v -> turnpip(true));
            editPipView.getRoatell().setOnClickListener(v -> turnpip(false));
            editPipView.getCropll().setOnClickListener(v -> croppic(myadjustbar.getSelPipItem() == null ? null : myadjustbar.getSelPipItem().getData()));
        }
        editPipView.setVisibility(View.VISIBLE);
        changetime(myadjustbar.getShowtime());
    }

    /** Back from the pip menu to the main menu and the pictures' track. */
    public void hidepipmenu() {
        myadjustbar.clearSelections(false, false, true);
        editPipView.setVisibility(View.GONE);
        surfaceView.setIsPip(false);
        surfaceView.getImageTransformPanel().setSprite(null);
        myadjustbar.setSelmenu(-1);
    }

    /**
     * A pip chosen on the timeline: its opacity bar shows above the pip menu at the pip's
     * opacity; letting go of the bar gives the pip the new opacity with a history step.
     */
    public void choosepipitem(boolean selected) {
        VideoClip clip = myadjustbar.getSelPipItem();
        if (!selected || clip == null || editPipView == null || editPipView.getVisibility() != View.VISIBLE) {
            if (editPipOpacity != null) {
                editPipOpacity.setVisibility(View.GONE);
            }
            if (!selected && editVideoVolume != null && editPipView != null && editPipView.getVisibility() == View.VISIBLE) {
                editVideoVolume.setVisibility(View.GONE);
            }
            return;
        }
        if (editPipOpacity == null) {
            editPipOpacity = new ProgressPanel(this);
            editPipOpacity.setId(View.generateViewId());
            ((ViewGroup) findViewById(R.id.menull)).addView(editPipOpacity, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((RelativeLayout.LayoutParams) editPipView.getLayoutParams()).addRule(RelativeLayout.BELOW, editPipOpacity.getId());
            editPipOpacity.getMysk().setFinishListener(progress -> {
                VideoClip pip = myadjustbar.getSelPipItem();
                if (pip != null) {
                    pip.getData().setInVideoAlpha(progress / 100f);
                    editPipOpacity.refreshProgressLabel();
                    pipsEdited(R.string.alpha);
                }
            });
        }
        editPipOpacity.setProgress(Math.round(clip.getData().getInVideoAlpha() * 100));
        editPipOpacity.setVisibility(View.VISIBLE);
    }

    /** The pip menu's delete: the selected pip leaves the preview, the timeline and the project. */
    public void delpip() {
        VideoClip clip = myadjustbar.getSelPipItem();
        if (clip == null) {
            return;
        }
        removePip(clip);
        info.setInvideolist(pips);
        info.setCmd(0);
        outinfo(myadjustbar.getShowtime(), false);
        addhistory(8, AppConfig.gson.toJson(pips), R.string.delete);
        surfaceView.invalidate();
    }

    /** After an edit of the pips: the project and the engine take them, and history gets the step. */
    public void pipsEdited(int titleRes) {
        info.setInvideolist(pips);
        info.setHaschange(true);
        outinfo(myadjustbar.getShowtime(), false);
        addhistory(8, AppConfig.gson.toJson(pips), titleRes);
    }

    /** The pip menu's Mirror and Rotate: what turnpic does for a picture, for the selected pip. */
    public void turnpip(boolean mirror) {
        VideoClip clip = myadjustbar.getSelPipItem();
        if (clip == null) {
            return;
        }
        if (mirror) {
            clip.getData().setMirror();
        } else {
            clip.getData().setRotate();
        }
        pipsEdited(mirror ? R.string.mirror : R.string.rotate);
    }

    /**
     * A pip let go on the preview: the centre lines go, its place (kept in its data by the canvas) goes to the engine,
     * with a history step. Returns false for anything else.
     */
    public boolean pipmoved(TransformSticker sticker) {
        if (sticker == null || !(sticker.getSticker() instanceof ViDataSticker) || !sticker.getSticker().isPip()) {
            return false;
        }
        showline.setGuideLines(false, false);
        pipsEdited(R.string.add_pip);
        return true;
    }

    /** The canvas sticker showing the timeline's selected sticker, or null. */
    public TransformSticker selectedTransformSticker() {
        app.timeline.adjust.StickerItem selected = myadjustbar.getSelstickeritem();
        if (selected == null) {
            return null;
        }
        for (TransformSticker shown : surfaceView.getStickers()) {
            if (shown.getSticker().getSticker() == selected.getSticker()) {
                return shown;
            }
        }
        return null;
    }

    /**
     * A sticker's place as a key frame holds it, from its transforms (the one kept and the one a
     * gesture is making): pan x, pan y, scale x, scale y, and the turn in degrees as buildMatrix
     * applies it (negated).
     */
    public float[] keyFrameValues(TransformSticker sticker) {
        Matrix pan = new Matrix(sticker.getLastPanTransform());
        pan.postConcat(sticker.getNewPanTransform());
        Matrix scale = new Matrix(sticker.getLastScaleTransform());
        scale.preConcat(sticker.getNewScaleTransform());
        Matrix rotate = new Matrix(sticker.getLastRotateTransform());
        rotate.preConcat(sticker.getNewRotateTransform());
        float[] values = new float[5];
        pan.getValues(onmove_matrixvalue);
        values[0] = onmove_matrixvalue[Matrix.MTRANS_X];
        values[1] = onmove_matrixvalue[Matrix.MTRANS_Y];
        scale.getValues(onmove_matrixvalue);
        values[2] = onmove_matrixvalue[Matrix.MSCALE_X];
        values[3] = onmove_matrixvalue[Matrix.MSCALE_Y];
        rotate.getValues(onmove_matrixvalue);
        values[4] = (float) -Math.toDegrees(Math.atan2(onmove_matrixvalue[Matrix.MSKEW_Y], onmove_matrixvalue[Matrix.MSCALE_X]));
        return values;
    }

    /**
     * The key frame button: adds a key frame holding the selected sticker's place at the playhead,
     * or removes the key frame there; the engine gets the sticker's key frames, history the step.
     */
    public void togglekeyframe() {
        TransformSticker sticker = selectedTransformSticker();
        if (sticker == null || myadjustbar.toggleKeyFrame(keyFrameValues(sticker), null) == 0) {
            return;
        }
        keyframed(sticker);
    }

    /**
     * A sticker with key frames let go on the preview: the key frame at the playhead takes its new
     * place (one is added there if none is); a tap that moved nothing changes nothing. Returns
     * false for a sticker without key frames.
     */
    public boolean keyframemoved(TransformSticker sticker) {
        if (sticker == null || sticker != selectedTransformSticker() || !sticker.getSticker().hasKeyFrames()) {
            return false;
        }
        if (sticker.buildMatrix().equals(touchedplace)) {
            return true;
        }
        float[] values = keyFrameValues(sticker);
        if (myadjustbar.hasSelStickerKeyFrame()) {
            myadjustbar.getSelStickerKeyFrame().setMatrixValue(values);
        } else if (myadjustbar.toggleKeyFrame(values, null) == 0) {
            return false;
        }
        keyframed(sticker);
        return true;
    }

    /** After a key frame change: the sticker's data, the engine, the history and the button. */
    public void keyframed(TransformSticker sticker) {
        resetstickerinfo(sticker, -1);
        changestickerinfo(sticker.getSticker().getSticker());
        addhistory(4, AppConfig.gson.toJson(stickers), R.string.editor_keyframe);
        keyFrameChange();
        myadjustbar.invalidate();
        surfaceView.invalidate();
    }

    /** The device's back key leaves the editor the way the back button does. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Each picture of the project on the preview, where the user moves and scales it (again after an undo). */
    public void picstickers() {
        surfaceView.getDiyStickers().clear();
        for (ViData data : datas) {
            if (data.getPoswidth() == 0) {
                data.setposinfo();
            }
            addpicstickers(data);
        }
    }

    /** A picture moved or scaled on the preview: the centre lines it snapped to, and the engine. */
    public void picplaced(boolean xCenter, boolean yCenter) {
        showline.setGuideLines(xCenter, yCenter);
        info.setDatalist(datas);
        info.setHaschange(true);
        outinfo(myadjustbar.getShowtime(), false);
    }

    /** The place on the preview, as a finger last went down, of the sticker or picture it moves. */
    public Matrix touchedplace;

    /**
     * A picture let go on the preview: its data and the engine take its last place, history the
     * step if the finger moved or scaled it (a tap adds none). Returns false for anything else.
     */
    public boolean picmoved(TransformSticker sticker) {
        if (sticker == null || !(sticker.getSticker() instanceof ViDataSticker) || !sticker.getSticker().isForDiy()) {
            return false;
        }
        sticker.getSticker().setMatrix(sticker.buildMatrix());
        sticker.getSticker().checkCentered();
        showline.setGuideLines(false, false);
        if (!sticker.buildMatrix().equals(touchedplace)) {
            addhistory(1, AppConfig.gson.toJson(datas), R.string.edit);
        }
        return true;
    }

    /**
     * The canvas's scale bar: the picture at the playhead takes the scale the bar stands for (the
     * inverse of getInitScale: -75..0 is 0.25..1, 0..75 is 1..4), with a history step; the sure
     * button (the panel's, or either page's) also ends moving pictures on the preview.
     */
    public void joinPicScale() {
        editPicScaleView.getScaleSeekbar().setFinishListener(progress -> {
            ViData data = myadjustbar.getshowtimepic();
            float scale = progress < 0 ? (progress + 100) / 100f : (progress + 25) / 25f;
            for (TransformSticker shown : surfaceView.getDiyStickers()) {
                if (data != null && shown.getSticker().getTag() == data.getTag()) {
                    shown.getLastScaleTransform().setScale(scale, scale);
                    shown.updateMatrix();
                    shown.getSticker().setMatrix(shown.buildMatrix());
                    shown.getSticker().checkCentered();
                    showline.setGuideLines(false, false);
                    editPicScaleView.getProgressTv().setText((progress + (int) (progress * (0.33333334f))) + "");
                    addhistory(1, AppConfig.gson.toJson(datas), R.string.scale);
                }
            }
        });
        editBgAndScaleView.getBg_suretv().setOnClickListener(v -> {
            editBgAndScaleView.setVisibility(View.GONE);
            findViewById(R.id.suckview).setVisibility(View.GONE);
            surfaceView.setIsdiy(false);
            surfaceView.getImageTransformPanel().setSprite(null);
        });
        bcview.getSureiv().setOnClickListener(v -> editBgAndScaleView.getBg_suretv().performClick());
        editPicScaleView.getSureiv().setOnClickListener(v -> editBgAndScaleView.getBg_suretv().performClick());
    }

    /** The pip menu's copy, speed, sound, animation, duration and separate entries. */
    public void bindPipCopySpeedSound() {
        editPipView.getCopyll().setOnClickListener(v -> copypip());
        editPipView.getSpeedll().setOnClickListener(v -> showPipSpeed());
        editPipView.getVoicell().setOnClickListener(v -> showPipVolume());
        editPipView.getAnimall().setOnClickListener(v -> showPicAnimation(true));
        editPipView.getDurationll().setOnClickListener(v -> showDuration(true));
        editPipView.getSeparatell().setOnClickListener(v -> separateClipAudio(true));
    }

    /**
     * A copy of the selected pip at the first free time from the playhead on (getPipCopytime), as
     * long as the pip or up to the next pip; refused within 100 ms of the end, as copyframe is.
     */
    public void copypip() {
        VideoClip clip = myadjustbar.getSelPipItem();
        if (clip == null) {
            return;
        }
        int start = myadjustbar.getPipCopytime();
        if (start >= AppConfig.totalDuration - 100) {
            ToastUtils.showShortResource(R.string.lastaddnotime);
            return;
        }
        int length = (int) (clip.getStopTime() - clip.getStartTime());
        int stop = Math.min(start + length, AppConfig.totalDuration);
        for (VideoClip other : myadjustbar.getListpip()) {
            if (other.getStartTime() > start) {
                stop = Math.min(stop, (int) other.getStartTime() - 1);
            }
        }
        ViData copy = clip.getData().copy();
        copy.setStarttime(start);
        copy.setStoptime(stop);
        if (copy.getIsvideo() && stop - start < length) {
            copy.setStopvideotime(copy.getStartvideotime() + (stop - start) * copy.getVideospeed());
        }
        VideoClip item = new VideoClip(myadjustbar.getDelItem());
        item.bindData(copy);
        addpicstickers(copy);
        myadjustbar.addOverlay(item);
        setorderPip();
        info.setInvideolist(pips);
        info.setCmd(0);
        outinfo(myadjustbar.getShowtime(), false);
        addhistory(8, AppConfig.gson.toJson(pips), R.string.copy);
    }

    /** Speed of the selected pip clip, as the picture menu's speed does for a clip of the pictures. */
    public void showPipSpeed() {
        final VideoClip clip = myadjustbar.getSelPipItem();
        if (clip == null || !clip.getData().getIsvideo()) {
            return;
        }
        showSpeedPanel(clip.getData(), speed -> {
            if (clip.applySpeed(speed)) {
                clip.clampStop();
                pipsEdited(R.string.speed);
                myadjustbar.invalidate();
            }
        });
    }

    /** Sound level of the selected pip clip, its panel between the opacity bar and the pip menu so the menu's Back shows. */
    public void showPipVolume() {
        VideoClip clip = myadjustbar.getSelPipItem();
        if (clip != null && clip.getData().getIsvideo()) {
            showVolumePanel(clip.getData());
            ((RelativeLayout.LayoutParams) editVideoVolume.getLayoutParams()).addRule(RelativeLayout.BELOW, editPipOpacity.getId());
            ((RelativeLayout.LayoutParams) editPipView.getLayoutParams()).addRule(RelativeLayout.BELOW, editVideoVolume.getId());
        }
    }

    /** The music the music page picked joins the project when the editor shows again. */
    @Override
    public void onResume() {
        super.onResume();
        if (selectMusicBean != null && iscreate) {
            addSelectedMusic();
        }
        replacedMusic = null;
    }

    /**
     * The rewarded ad of the watermark offer was watched: the watermark goes. A picture picked
     * for the background is saved with the project and shown behind the picture at the playhead.
     */
    public void onAdOrBackgroundResult(int requestCode, int resultCode, Intent data) {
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

    /** Shows a panel over the main menu; a tap on it stays in it. */
    public void showPanel(View panel, int heightDp) {
        if (panel.getParent() == null) {
            ((ViewGroup) findViewById(R.id.menull)).addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppConfig.dpToPx(heightDp)));
        }
        panel.setClickable(true);
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * A music track from the playhead on, from where the music page's waveform was dragged to in
     * the song, as long as the rest of the song or up to the end of the video. A library song has
     * no length of its own: its waveform's is taken, as the timeline takes it. In place of a track
     * given up by Replace, it takes that track's start and ends at its end at the latest.
     */
    public void addSelectedMusic() {
        MusicInfoBean bean = selectMusicBean.getBean();
        String path = TextUtils.isEmpty(bean.getSavePath()) ? bean.getPath() : bean.getSavePath();
        int start = replacedMusic == null ? myadjustbar.getShowtime() : replacedMusic.getAudio().getVideotime();
        int end = replacedMusic == null ? AppConfig.totalDuration : replacedMusic.getAudio().getStoptime();
        int length = bean.getRealtime();
        if (length <= 0) {
            int[] wave = ArrayCache.hasPrimary(path) ? ArrayCache.getPrimary(path) : yjvideolib.getWaveLine(path);
            length = wave != null && wave[2] > 0 ? wave[2] : AppConfig.totalDuration;
        }
        int songStart = MusicWavesView.getTouchtime() < length ? MusicWavesView.getTouchtime() : 0;
        ViAudio audio = new ViAudio();
        audio.setUri(path);
        audio.setLocaluri(path);
        audio.setName(bean.getName());
        audio.setCopyright(bean.getCopyright());
        audio.setAudiopos(selectMusicBean.getIndex());
        audio.setMusiclength(length);
        audio.setMarktime(start - songStart);
        audio.setVideotime(start);
        audio.setStoptime(Math.min(start + length - songStart, end));
        selectMusicBean = null;
        String before = AppConfig.gson.toJson(audios);
        if (replacedMusic != null) {
            myadjustbar.setSelmusicitem(replacedMusic);
            myadjustbar.addMusic(null, false);
        }
        myadjustbar.addMusic(audio, true);
        musicChanged(before, replacedMusic == null ? R.string.addMusic : R.string.replace);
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
            musicToolbar.getBackiv().setOnClickListener(v -> {
                musicToolbar.setVisibility(View.GONE);
                myadjustbar.clearSelections(false, false, false);
                myadjustbar.setSelmenu(-1);
            });
            musicToolbar.getBackiv2().setOnClickListener(v -> {
                myadjustbar.setSelmusicitem(null);
                musicToolbar.setMenuSecondVisible(false);
                myadjustbar.invalidate();
            });
            musicToolbar.getReplacell().setOnClickListener(v -> {
                replacedMusic = myadjustbar.getSelmusicitem();
                adjusttouch.openchoosemusic();
            });
            musicToolbar.getLabelling().setOnClickListener(v -> showMusicLabels());
        }
        myadjustbar.setSelmenu(1);
        showPanel(musicToolbar, 56);
        musicToolbar.setMenuSecondVisible(selaudio() != null);
    }

    /**
     * The labels of the selected track: each one the panel adds, places by itself or clears is a
     * step, so the project, the engine and the draft keep it. A drag on its waveform moves the
     * playhead, where a label is added.
     */
    public void showMusicLabels() {
        AudioItem item = myadjustbar.getSelmusicitem();
        if (item == null) {
            return;
        }
        if (mMusicLabellingView == null) {
            mMusicLabellingView = new AutoLabelView(this);
            mMusicLabellingView.getBack().setOnClickListener(v -> {
                isShowEditMusicLabel = false;
                mMusicLabellingView.setVisibility(View.GONE);
            });
            mMusicLabellingView.setSeekBarListener(time -> {
                myadjustbar.setShowtime(myadjustbar.getShowtime() - time);
                changetime(myadjustbar.getShowtime());
                mMusicLabellingView.getMusicWaveView().invalidate();
            });
            // With no before given, the step's before is the tracks as the last step left them.
            mMusicLabellingView.changeListener = () -> musicChanged(null, R.string.labelling);
        }
        isShowEditMusicLabel = true;
        currentSelectMusicItemEndTime = item.getStopTime();
        showPanel(mMusicLabellingView, 210);
        mMusicLabellingView.setAudio(item);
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

    /** A clip's sound level in percent; 0 mutes it and keeps its level for unmuting. Its own level adds no step. */
    public void setClipVolume(ViData data, int progress) {
        if (data == null || !data.getIsvideo() || progress == (data.isMute() ? 0 : data.getZoomvolume())) {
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
                audio.setMarktime(audio.getVideotime() - start);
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
                    // OK during a recording stops it at the playhead.
                    recordStop = myadjustbar.getShowtime();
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
                        // Unless stopped sooner, a recording runs until the preview ends, which
                        // stops it with the playhead back at the start.
                        recordStop = AppConfig.totalDuration;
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
    public void bindPicSpeedSoundDuration() {
        editPicSelfView.getSpeedll().setOnClickListener(v -> showSpeed());
        editPicSelfView.getVoicell().setOnClickListener(v -> showClipVolume());
        editPicSelfView.getDurationll().setOnClickListener(v -> showDuration(false));
        editPicSelfView.getSeparatell().setOnClickListener(v -> separateClipAudio(false));
    }

    /** The data of the chosen pip (pip), or of the selected picture; null when none is. */
    public ViData chosenData(boolean pip) {
        if (pip) {
            return myadjustbar.getSelPipItem() == null ? null : myadjustbar.getSelPipItem().getData();
        }
        return myadjustbar.getselpic() == null ? null : myadjustbar.getselpic().getVideoData();
    }

    /**
     * The selected clip's (with pip, the chosen video pip's) sound is taken out as a track; the
     * extractor reports it back through the event below.
     */
    public void separateClipAudio(boolean pip) {
        ViData data = chosenData(pip);
        if (data == null || !data.getIsvideo()) {
            return;
        }
        separatingPip = pip ? data : null;
        setplay(false);
        doExtract(data.getLocaluri(), data.getStartvideotime(), data.getStopvideotime(), data.getStarttime(), false, data.getVideospeed());
    }

    /**
     * An extracted sound: a clip's own (open type 2), which then plays from the track instead of
     * the clip, or a video's picked from the music toolbar (0), from the playhead. The music page
     * takes those extracted from its own entry (1). A font fetched from the font shop's row joins
     * the text menu's fonts; one fetched or used there is the text's font.
     */
    @Subscribe
    public void onEventMainThread(Map<String, Object> data) {
        Object type = data.get("open_type");
        if ("add_extrac_music".equals(data.get("type")) && (Integer.valueOf(0).equals(type) || Integer.valueOf(2).equals(type))) {
            runOnUiThread(() -> addExtractedMusic((String) data.get("video_path"), (Integer) data.get("video_time"), (Float) data.get("inVideoTime")));
        } else if (("RefreshFont".equals(data.get("type")) || "skip2outfont".equals(data.get("type"))) && editTextMenuView != null) {
            runOnUiThread(() -> editTextMenuView.reloadFonts((String) data.get("fontName")));
        }
    }

    public void addExtractedMusic(String path, int length, Float inVideoTime) {
        ViData clip = inVideoTime == null ? null : separatingPip != null ? separatingPip : myadjustbar.getViDataAt(inVideoTime.intValue());
        int start = clip == null ? myadjustbar.getShowtime() : clip.getStarttime();
        ViAudio audio = new ViAudio();
        audio.setUri(path);
        audio.setLocaluri(path);
        audio.setName(path.substring(path.lastIndexOf("/") + 1));
        audio.setAudiopos(-1);
        audio.setMusiclength(clip == null ? length : clip.getStoptime() - start);
        audio.setMarktime(start);
        audio.setVideotime(start);
        audio.setStoptime(Math.min(start + audio.getMusiclength(), AppConfig.totalDuration));
        String before = clip == null ? AppConfig.gson.toJson(audios) : updataoutinfo();
        myadjustbar.addMusic(audio, false);
        if (clip == null) {
            musicChanged(before, R.string.separate_audio);
        } else {
            // A clip's own sound: the clip goes silent with it, in one step of the whole project.
            clip.setZoomvolume(0);
            setordermusic();
            edited(before, R.string.separate_audio);
        }
    }

    /** Speed of the selected clip, from 0.1X to as fast as leaves it 100 ms; pitch kept or not. */
    public void showSpeed() {
        final AdjustPicItem selected = myadjustbar.getselpic();
        if (selected == null || !selected.getVideoData().getIsvideo()) {
            return;
        }
        showSpeedPanel(selected.getVideoData(), speed -> {
            String before = updataoutinfo();
            if (selected.applySpeed(speed)) {
                myadjustbar.recalcTimeline();
                edited(before, R.string.speed);
            }
        });
    }

    /** The speed panel on a clip's data; a let-go speed goes to onSpeed. */
    public void showSpeedPanel(final ViData data, final java.util.function.Consumer<Float> onSpeed) {
        if (videoSpeedSeekBar == null) {
            videoSpeedSeekBar = new VideoSpeedView(this);
        }
        videoSpeedSeekBar.setTouchVideoSpeed(new VideoSpeedView.SpeedListener() {
            @Override
            public void ontouchend(float speed) {
                onSpeed.accept(speed);
            }

            @Override
            public void clicksure() {
                videoSpeedSeekBar.setVisibility(View.GONE);
            }

            @Override
            public void clickPitch(boolean pitch) {
                String before = updataoutinfo();
                data.setPitch(pitch);
                if (pips.contains(data)) {
                    pipsEdited(R.string.changePitch);
                } else {
                    edited(before, R.string.changePitch);
                }
            }
        });
        videoSpeedSeekBar.setMaxspeed(Math.min(10f, (data.getStopvideotime() - data.getStartvideotime()) / 100f));
        videoSpeedSeekBar.setspeed(data.getVideospeed());
        videoSpeedSeekBar.setSelPitch(data.isSelPitch());
        showPanel(videoSpeedSeekBar, 110);
    }

    /** Sound level of the selected clip, its panel above the picture menu so the menu's Back shows. */
    public void showClipVolume() {
        AdjustPicItem selected = myadjustbar.getselpic();
        if (selected != null && selected.getVideoData().getIsvideo()) {
            showVolumePanel(selected.getVideoData());
            ((RelativeLayout.LayoutParams) editPicSelfView.getLayoutParams()).addRule(RelativeLayout.BELOW, editVideoVolume.getId());
        }
    }

    /** The clip volume panel on a clip's data, through setClipVolume. */
    public void showVolumePanel(final ViData data) {
        if (editVideoVolume == null) {
            editVideoVolume = new EditVideoVolume(this);
            editVideoVolume.setId(View.generateViewId());
        }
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

    /**
     * How long the selected picture shows, 0.1 s to 20 s; or every picture that long. With pip,
     * how long the chosen photo pip shows, as far as the next pip or the end of the video.
     */
    public void showDuration(boolean pip) {
        final AdjustPicItem selected = myadjustbar.getselpic();
        final VideoClip clip = pip ? myadjustbar.getSelPipItem() : null;
        if (pip ? clip == null || clip.getData().getIsvideo() : selected == null) {
            return;
        }
        if (durationView == null) {
            durationView = new DurationSettingView(this);
            durationView.getDuration_ok().setOnClickListener(v -> durationView.setVisibility(View.GONE));
        }
        durationView.getDurationSeekbar().setFinishListener(progress -> {
            int length = pip ? (int) Math.min(progress + 100, (clip.getNext() == null ? AppConfig.totalDuration : clip.getNext().getStartTime()) - clip.getStartTime()) : progress + 100;
            durationView.durationValueTv.setText(AppConfig.formatDuration(length, true));
            if ((pip ? clip.getData().getStoptime() - clip.getData().getStarttime() : selected.getDuration()) == length) {
                return;
            }
            String before = updataoutinfo();
            if (pip) {
                clip.setStopTime(clip.getStartTime() + length);
            } else {
                selected.setDuration(length);
            }
            myadjustbar.recalcTimeline();
            edited(before, R.string.his_duration);
        });
        durationView.getApply_all_duration().setOnClickListener(v -> {
            String before = updataoutinfo();
            boolean changed = false;
            for (AdjustPicItem item : myadjustbar.getList()) {
                if (!item.getVideoData().getIsvideo() && item.getDuration() != selected.getDuration()) {
                    item.setDuration(selected.getDuration());
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
            myadjustbar.recalcTimeline();
            edited(before, R.string.his_duration);
        });
        int length = pip ? clip.getData().getStoptime() - clip.getData().getStarttime() : selected.getDuration();
        durationView.getApply_all_duration().setVisibility(pip ? View.GONE : View.VISIBLE);
        durationView.getDurationSeekbar().setProgress(length - 100);
        durationView.durationValueTv.setText(AppConfig.formatDuration(length, true));
        showPanel(durationView, 120);
    }

    /** The canvas: the video's ratio, and the background of the picture at the playhead. */
    public void showCanvas() {
        if (editBgAndScaleView == null) {
            editBgAndScaleView = new CanvasPanel(this);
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
            bcview.getSuck_color().setOnClickListener(v -> {
                SuckColorView suck = findViewById(R.id.suckview);
                suck.setVisibility(View.VISIBLE);
                suck.setOnTouchListener((view, event) -> suckColor(suck, event));
            });
            // Leaving the Background page takes the dropper off the preview, as closing it does.
            editBgAndScaleView.getBg_pager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    findViewById(R.id.suckview).setVisibility(View.GONE);
                }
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
                    clickSingFillOrFit(false, true);
                }

                @Override
                public void clickFill() {
                    clickSingFillOrFit(true, false);
                }

                @Override
                public void click(int previous) {
                    changeRatio(true);
                }
            });
            joinPicScale();
        }
        surfaceView.setIsdiy(true);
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

    /** The picture the dropper reads, taken at its last finger down. */
    public Bitmap suckpicture;

    /**
     * The Background page's dropper follows the finger, its centre kept on the preview, and rings
     * the colour of the picture at the playhead under that centre, where the picture shows (its
     * show rect, cut, mirrored and turned); let go, that colour becomes the picture's background,
     * as a swatch's does. Each finger down stops play and reads the picture at the playhead then,
     * so a play or seek between touches is followed.
     */
    public boolean suckColor(SuckColorView suck, MotionEvent event) {
        ViData data = myadjustbar.getshowtimepic();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setplay(false);
            // Half size: still finer than the preview, and a large photo's copy stays small; a clip
            // gives its frame at the playhead, timeline ms taken through its speed as split does.
            suckpicture = BitmapAssets.decodeFile(data.getIsvideo() ? clipframe(data, (long) (data.getStartvideotime() + (myadjustbar.getShowtime() - data.getStarttime()) * data.getVideospeed())) : data.getUri(), 2);
        }
        Bitmap picture = suckpicture;
        if (picture == null) {
            return true;
        }
        float x = Math.max(0, Math.min(countrl.getWidth() - 1, suck.getX() + event.getX()));
        float y = Math.max(0, Math.min(countrl.getHeight() - 1, suck.getY() + event.getY()));
        suck.setX(x - suck.getWidth() / 2f);
        suck.setY(y - suck.getHeight() / 2f);
        // Back from the preview to the picture: the show rect holds the cut area, mirrored about its
        // upright middle, then turned clockwise by its rotation about the show centre.
        Matrix toPicture = new Matrix();
        toPicture.setTranslate(-data.getShowcenterx(), -data.getShowcentery());
        toPicture.postRotate(-data.getRotate());
        toPicture.postScale((data.getMirrorimage() == 1 ? -1 : 1) * (data.getCutX2() - data.getCutX1()) * picture.getWidth() / data.getShowwidth(), (data.getCutY2() - data.getCutY1()) * picture.getHeight() / data.getShowheight());
        toPicture.postTranslate((data.getCutX1() + data.getCutX2()) / 2 * picture.getWidth(), (data.getCutY1() + data.getCutY2()) / 2 * picture.getHeight());
        float[] at = {x, y};
        toPicture.mapPoints(at);
        int px = (int) at[0];
        int py = (int) at[1];
        if (px >= 0 && py >= 0 && px < picture.getWidth() && py < picture.getHeight()) {
            suck.setSuckColor(picture.getPixel(px, py));
        }
        if (event.getAction() == MotionEvent.ACTION_UP && suck.isSucked()) {
            data.setbginfo(-1, -1, -1, -1, data.getBackfilename(), suck.ringPaint.getColor());
            changebcpos(data);
            backgroundChanged();
        }
        return true;
    }

    /** The chosen ratio on the canvas's longer side; export takes the same ratio. Undo and redo apply it without a step. */
    public void changeRatio(boolean step) {
        String before = updataoutinfo();
        float w = ScaleChooserView.getposw(), h = ScaleChooserView.getposh();
        int side = Math.max(StickerItem.canvasWidth, StickerItem.canvasHeight);
        info.setWidth(w >= h ? side : side * w / h);
        info.setHeight(w >= h ? side * h / w : side);
        setvideosize((int) info.getWidth(), (int) info.getHeight());
        if (step) edited(before, R.string.scale);
    }

    /** The sticker menu's speech entry on a text: for a subscriber, or after the ad, the voices. */
    public void speechMenu(EditBottomMenu menu) {
        menu.getSpeechll().setOnClickListener(v -> {
            if (SubscriptionStore.hasAnyPurchase(this)) {
                showSpeech();
            } else {
                setplay(false);
                showremovewatermark(RequestSpeechAd);
            }
        });
    }

    /** A voice tapped speaks the menu's text on the speech server; the audio becomes a track under the text. */
    public void showSpeech() {
        sticker.item.StickerItem item = menuSticker();
        if (item == null || item.getSticker().getTextInfoBean() == null) {
            return;
        }
        final ViSticker text = item.getSticker();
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
        text.setSpeechPath(path);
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
            markChooseView.setselpos(watermarkshow.getSelpos());
        }
        showPanel(markChooseView, 240);
    }

    // Stickers: the sticker panel (StickerPanelView), GIF search (GiphyView), the user's own and DIY cutout stickers.

    /** The main menu's sticker entry: the sticker panel over the editor, built on first use from the material list. */
    public void showStickerPanel() {
        setplay(false);
        if (stickerView == null) {
            if (app.base.BaseActivity.stickerBeans.isEmpty()) {
                app.log.MaterialConfig.loadMaterials();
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
        com.liulishuo.filedownloader.FileDownloader.getImpl().create(media.getImages().getOriginal().getGifUrl()).setPath(file.getPath())
                .setListener(new com.liulishuo.filedownloader.FileDownloadListener() {
                    @Override
                    public void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        dismissLoadDialog();
                        addgif(file.getPath(), id);
                    }

                    @Override
                    public void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    public void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                        dismissLoadDialog();
                        app.util3.ToastUtils.showShort(getString(R.string.networkErrorText));
                    }

                    @Override
                    public void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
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
            // A long press lets go of the sticker to move it on its track: the menu, and the track, stay.
            if (!myadjustbar.actionPending) {
                hideStickerMenu();
            }
            return;
        }
        for (TransformSticker shown : surfaceView.getStickers()) {
            if (shown.getSticker() != null && shown.getSticker().getSticker() == track.getSticker()) {
                surfaceView.getImageTransformPanel().setSprite(shown);
                surfaceView.invalidate();
            }
        }
        showStickerMenu(track.getSticker());
    }

    // Sticker edit menu: the bottom menu (EditBottomMenu addStickerView) of the sticker or text selected on the preview or the timeline.
    /**
     * Shows the menu over the main menu: the text entries for a text (its data has a
     * TextInfoBean), the sticker entries otherwise; built on first use.
     */
    public void showStickerMenu(ViSticker data) {
        if (addStickerView == null) {
            addStickerView = new EditBottomMenu(this);
            ((ViewGroup) findViewById(R.id.menull)).addView(addStickerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addStickerView.getEditll().setOnClickListener(v -> editMenuText(AddTextActivity.TYPE_KEYBOARD));
            addStickerView.getFontll().setOnClickListener(v -> editMenuText(AddTextActivity.TYPE_FONT));
            addStickerView.getStylell().setOnClickListener(v -> editMenuText(AddTextActivity.TYPE_COLOR));
            addStickerView.getArtll().setOnClickListener(v -> editMenuText(AddTextActivity.TYPE_ART));
            speechMenu(addStickerView);
            addStickerView.getDelll().setOnClickListener(v -> {
                delsticker(menuSticker());
                hideStickerMenu();
            });
            addStickerView.getSplitll().setOnClickListener(v -> split(menuStickerTrack(), false));
            addStickerView.getCopylll().setOnClickListener(v -> copysticker(menuSticker()));
            addStickerView.getMirrorll().setOnClickListener(v -> mirrorsticker(menuSticker()));
            addStickerView.getAnimll().setOnClickListener(v -> showStickerAnimation(menuSticker()));
            addStickerView.getBackiv2().setOnClickListener(v -> myadjustbar.clearSelections(false, true, false));
        }
        for (View entry : new View[]{addStickerView.getEditll(), addStickerView.getFontll(), addStickerView.getStylell(),
                addStickerView.getArtll(), addStickerView.getSpeechll(), addStickerView.getDelll(),
                addStickerView.getSplitll(), addStickerView.getMirrorll(), addStickerView.getAnimll(), addStickerView.getCopylll()}) {
            app.util3.TouchEffects.enableClickable(entry);
        }
        addStickerView.setVisibility(View.VISIBLE);
        myadjustbar.setSelmenu(2);
        addStickerView.updateMenuVisibility(true, data.getTextInfoBean() != null ? 1 : 0);
    }

    /** The menu goes when no sticker is selected. */
    public void hideStickerMenu() {
        if (addStickerView != null && addStickerView.getVisibility() == View.VISIBLE) {
            addStickerView.setVisibility(View.GONE);
            myadjustbar.setSelmenu(-1);
        }
    }

    /** The sticker the menu acts on: the one selected on the preview. */
    public sticker.item.StickerItem menuSticker() {
        TransformSticker shown = surfaceView.getImageTransformPanel().getSprite();
        return shown == null ? null : shown.getSticker();
    }

    /** The menu's sticker on the timeline, or null. */
    public app.timeline.adjust.StickerItem menuStickerTrack() {
        sticker.item.StickerItem item = menuSticker();
        if (item != null && myadjustbar.getListstickers() != null) {
            for (app.timeline.adjust.StickerItem track : myadjustbar.getListstickers()) {
                if (track.getSticker() == item.getSticker()) {
                    return track;
                }
            }
        }
        return null;
    }

    /** The menu's edit, font, style and art entries: the selected text in the text menu on that tab. */
    public void editMenuText(int tab) {
        sticker.item.StickerItem item = menuSticker();
        if (item == null || !item.isTextSticker()) {
            return;
        }
        hideStickerMenu();
        edittext(item);
        editTextMenuView.setstarttype(tab);
    }

    /** The menu's mirror: the sticker's mirror switch goes to the engine, with a history step. */
    public void mirrorsticker(sticker.item.StickerItem item) {
        if (item == null || item.getSticker() == null) {
            return;
        }
        item.mirror();
        changestickerinfo(item.getSticker());
        addhistory(4, AppConfig.gson.toJson(stickers), R.string.mirror);
    }

    // Sticker and text animations: the text menu's Animation page, the sticker menu's Animation panels.

    /** The item the open animation panel acts on. */
    public ViSticker animationSticker;

    /**
     * The menu's animation: the panel for the chosen text (its emphasis list) or sticker (enter,
     * exit and emphasis pages), on the item's current choice and times.
     */
    public void showStickerAnimation(sticker.item.StickerItem item) {
        if (item == null || item.getSticker() == null) {
            return;
        }
        setplay(false);
        ViSticker data = animationSticker = item.getSticker();
        if (data.getTextInfoBean() != null) {
            if (animationViewtext == null) {
                animationViewtext = new app.music.ui.StickerAnimationPanel(this);
                animationViewtext.setOnItemClickListener((v, position) -> pickStickerAnimation(animationSticker, 2,
                        jalverix.photomusic.slideshow.baselibs.videoinfo.StickerTextAnimaitemManager.gettag(0, position),
                        (int) jalverix.photomusic.slideshow.baselibs.videoinfo.StickerTextAnimaitemManager.gettime(position),
                        null, animationViewtext.getSeekBar(), 0));
                dragAnimationTimes(() -> animationSticker, null, animationViewtext.getSeekBar(), 0);
                animationViewtext.getSticker_animation_ok().setOnClickListener(v -> animationViewtext.setVisibility(View.GONE));
                animationViewtext.getText_anim_close().setOnClickListener(v -> animationViewtext.setVisibility(View.GONE));
            }
            animationViewtext.setSelPos(data.isLoopAnimation() ? jalverix.photomusic.slideshow.baselibs.videoinfo.StickerTextAnimaitemManager.getManager().gettagpos(data.getAnimalpos()) - 1 : -1);
            showAnimationTimes(data, null, animationViewtext.getSeekBar(), 0);
            showPanel(animationViewtext);
        } else {
            if (animationView == null) {
                animationView = new app.music.ui.StickerPagerPanel(this);
                animationView.setOnItemClickListener((v, tag, kind) -> pickStickerAnimation(animationSticker, kind, tag,
                        tag == -1 ? 0 : (int) jalverix.photomusic.slideshow.baselibs.videoinfo.StickerAnimaitemManager.getManager().gettag(tag).getDuration(),
                        animationView.getTwoPointSeekBar(), animationView.getSeekBar(), 0));
                dragAnimationTimes(() -> animationSticker, animationView.getTwoPointSeekBar(), animationView.getSeekBar(), 0);
                animationView.getSticker_animation_ok().setOnClickListener(v -> animationView.setVisibility(View.GONE));
                animationView.getStick_anim_close().setOnClickListener(v -> animationView.setVisibility(View.GONE));
            }
            animationView.applySelection(data.getAnimalpos(), data.getAnimendpos());
            showAnimationTimes(data, animationView.getTwoPointSeekBar(), animationView.getSeekBar(), 0);
            showPanel(animationView);
        }
    }

    /**
     * Gives a sticker or text an animation of kind 0 (enter), 1 (exit) or 2 (emphasis, which loops
     * over the whole item in place of the other two), lasting time ms; tag -1 takes that kind off.
     * An item of the project takes it as a step and the engine plays it; a text still being typed
     * keeps it until OK puts the text on the preview.
     */
    public void setStickerAnimation(ViSticker data, int kind, int tag, int time) {
        if (kind == 1) {
            if (data.isLoopAnimation()) {
                data.setAnimalpos(-1);
            }
            data.setAnimendpos(tag);
            data.setAnimendtime(time);
        } else {
            if (kind == 2) {
                data.setAnimendpos(-1);
            }
            data.setAnimrepeat(kind == 2);
            data.setAnimalpos(tag);
            data.setAnimaltime(time);
        }
        if (stickers.contains(data)) {
            changestickerinfo(data);
            myadjustbar.invalidate();
            addhistory(4, AppConfig.gson.toJson(stickers), R.string.animation);
        }
    }

    /**
     * A pick on an animation page: it lasts what the page's bar shows while the item has that
     * kind, else the animation's own length; the bars then show the item's times. The single
     * bar's progress is the time less loopOffset, as its label reads.
     */
    public void pickStickerAnimation(ViSticker data, int kind, int tag, int length, TwoPointSeekBar bar,
                                     jalverix.photomusic.slideshow.baselibs.view.SeekBarView loop, int loopOffset) {
        if (kind == 0 ? data.isInAnimation() : kind == 1 ? data.isOutAnimation() : data.isLoopAnimation()) {
            length = kind == 0 ? bar.startTime + 100 : kind == 1 ? bar.getendtime() : loop.getProgress() + loopOffset;
        }
        setStickerAnimation(data, kind, tag, length);
        showAnimationTimes(data, bar, loop, loopOffset);
    }

    /** An animation page's bars: the two-point bar shows the enter and exit times, the single bar the emphasis. */
    public void showAnimationTimes(ViSticker data, TwoPointSeekBar bar,
                                   jalverix.photomusic.slideshow.baselibs.view.SeekBarView loop, int loopOffset) {
        if (bar != null) {
            bar.setTimeRange(data.getStoptime() - data.getStarttime(), data.getAnimaltime(), data.getAnimendtime(),
                    data.isInAnimation(), data.isOutAnimation());
        }
        if (data.isLoopAnimation()) {
            loop.setProgress(data.getAnimaltime() - loopOffset);
        }
    }

    /** A bar let go sets the time of the item's animation of its kind, as a pick does. */
    public void dragAnimationTimes(java.util.function.Supplier<ViSticker> item, TwoPointSeekBar bar,
                                   jalverix.photomusic.slideshow.baselibs.view.SeekBarView loop, int loopOffset) {
        if (bar != null) {
            bar.setOnProgressChange(new TwoPointSeekBar.OnProgressChangeListener() {
                @Override
                public void onchange(int starttime, int endtime, boolean changestart) {
                }

                @Override
                public void onchangeEnd(int starttime, int endtime, boolean changestart) {
                    ViSticker data = item.get();
                    setStickerAnimation(data, changestart ? 0 : 1, changestart ? data.getAnimalpos() : data.getAnimendpos(),
                            changestart ? starttime + 100 : endtime);
                }
            });
        }
        loop.setFinishListener(progress -> {
            ViSticker data = item.get();
            if (data != null && data.isLoopAnimation()) {
                setStickerAnimation(data, 2, data.getAnimalpos(), progress + loopOffset);
            }
        });
    }

    /**
     * The menu's copy: a copy of the sticker or text (a text with a name of its own, as edits find
     * a text by its name) on the preview, the timeline and in the engine, with a history step, as
     * the split's second piece is added.
     */
    public void copysticker(sticker.item.StickerItem item) {
        if (item == null || item.getSticker() == null) {
            return;
        }
        ViSticker copy = item.getSticker().copy();
        // Placed on a free row of the timeline as it is added, so the step holds its row.
        copy.setLinenum(-1);
        if (copy.getTextInfoBean() != null) {
            copy.getTextInfoBean().textName = System.currentTimeMillis() + "";
        }
        addhissticker(copy, false);
        stickers.add(copy);
        info.setStickerlist(stickers);
        outinfo(myadjustbar.getShowtime(), false);
        addhistory(4, AppConfig.gson.toJson(stickers), R.string.copy);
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
            selectTimelineSticker(selected);
            keyFrameChange();
        }

        @Override
        public void choosepic(boolean selected) {
            maskMode(null);
            // The speed, sound and duration panels are bound to the picture they opened on: they
            // close whenever the choice changes (a tap on another picture too), as on a let-go.
            showpicmenu(false);
            showpicmenu(selected);
        }

        @Override
        public void chooseeffect(boolean selected) {
            if (effecteditor != null && effecteditor.getVisibility() == View.VISIBLE) {
                changetime(myadjustbar.getShowtime());
            }
        }

        @Override
        public void chooseFrame(boolean selected) {
            if (editFrameView != null && editFrameView.getVisibility() == View.VISIBLE) {
                changetime(myadjustbar.getShowtime());
            }
        }

        @Override
        public void doubleZoom() {
        }

        @Override
        public void changeTime(boolean changed) {
        }

        @Override
        public void changeend(boolean changed) {
            AppConfig.outlenth = AppConfig.totalDuration;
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
        public void deleffect(int tag) {
            if (myadjustbar.getListeffect() == null) {
                return;
            }
            String before = AppConfig.gson.toJson(overlays);
            for (OverlayItem item : new ArrayList<>(myadjustbar.getListeffect())) {
                if (item.getTagId() == tag) {
                    myadjustbar.removeEffect(item);
                }
            }
            myadjustbar.setSeleffectitem(null);
            setordereffect();
            info.setOverlaylist(overlays);
            info.setHaschange(true);
            outinfo(myadjustbar.getShowtime(), false);
            addhistory(3, AppConfig.gson.toJson(overlays), before, R.string.delete);
            myadjustbar.invalidate();
        }

        @Override
        public void delsticker(int tag) {
            delstickerByTag(tag);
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
        public void touchchangeend(int kind, boolean changed, TimelineItem item, boolean finished) {
            if (before != null && kind == 3) {
                // An effect moved: the engine takes it, and an effect step from the effects before the touch.
                setordereffect();
                info.setOverlaylist(overlays);
                outinfo(myadjustbar.getShowtime(), false);
                addhistory(3, AppConfig.gson.toJson(overlays), AppConfig.gson.toJson(AppConfig.gson.fromJson(before, VideoInfo.class).getOverlaylist()), R.string.F1);
                before = null;
            } else if (before != null && (kind == 4 || kind == 6 || kind == 0 && myadjustbar.getSelmenu() == 2)) {
                // A sticker's or a frame's time dragged, or a sticker moved by a long press on its track (told as 0, the
                // timeline has let go of it): a step of its kind from its state before the touch, which the engine then takes.
                VideoInfo was = AppConfig.gson.fromJson(before, VideoInfo.class);
                for (ViSticker sticker : stickers) {
                    sticker.setKeyFrametime2c();
                }
                addhistory(kind == 6 ? 6 : 4, kind != 6 ? AppConfig.gson.toJson(stickers) : myadjustbar.getFrameInfo(), kind != 6 ? AppConfig.gson.toJson(was.getStickerlist()) : was.getFramerInfo(), R.string.his_duration);
                info.setHaschange(true);
                outinfo(myadjustbar.getShowtime(), false);
                before = null;
            } else if (before != null) {
                edited(before, R.string.his_duration);
                before = null;
            }
        }

        @Override
        public void touchaddpic() {
            openGallery(GalleryActivity.typeaddpic, false, 0);
        }

        @Override
        public void ontouchvideochange(boolean changed, ViData data) {
            info.setHaschange(true);
        }

        @Override
        public void choosePip(boolean selected) {
            choosepipitem(selected);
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
            if (selected) {
                showTransitions();
            } else if (tranview != null && tranview.getVisibility() == View.VISIBLE) {
                closeTransitions();
            }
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
            myadjustbar.clearSelections(false, true, false);
        }

        @Override
        public void onlongtouch(sticker.item.StickerItem sticker) {
        }

        @Override
        public void onDoubleClicked(sticker.item.StickerItem sticker) {
            if (sticker != null && sticker.isTextSticker()) {
                edittext(sticker);
            }
        }

        @Override
        public void stickerSelected(sticker.item.StickerItem sticker) {
            showStickerMenu(sticker.getSticker());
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
            // Touched on the preview, it is chosen on the timeline too, with its menu.
            myadjustbar.setSelstickeritem(sticker.getSticker().getTag());
            touchedplace = sticker.buildMatrix();
        }

        @Override
        public void onStickerUpTouch(TransformSticker sticker) {
            if (surfaceView.mask || pipmoved(sticker) || picmoved(sticker) || keyframemoved(sticker)) {
                return;
            }
            if (sticker != null && resetstickerinfo(sticker, -1) != -1) {
                // Its transforms go into its data as the add paths put them, for undo, redo and
                // the draft, the gesture's folded into the kept ones here as the canvas folds them;
                // size and angle then follow from those as on any later touch, to the last digit.
                ViSticker data = sticker.getSticker().getSticker();
                data.setValuer(settled(sticker.getLastRotateTransform(), sticker.getNewRotateTransform()));
                data.setValues(settled(sticker.getLastScaleTransform(), sticker.getNewScaleTransform()));
                data.setValuet(settled(sticker.getLastPanTransform(), sticker.getNewPanTransform()));
                resetstickerinfo(sticker, -1);
                changestickerinfo(data);
                addhistory(4, AppConfig.gson.toJson(stickers), R.string.his_stickeradd);
            }
        }

        /** A kept transform with the gesture's folded into it as the canvas folds it, in 9 values. */
        private float[] settled(Matrix kept, Matrix gesture) {
            kept.postConcat(gesture);
            gesture.reset();
            float[] values = new float[9];
            kept.getValues(values);
            return values;
        }
    }

    /** A sticker's own reports while it is edited: its changed place goes into its data. */
    public class StickerListener implements sticker.item.StickerItem.Listener {
        @Override
        public void onTouch(ViData data) {
            if (data != null && isplay) {
                setplay(false);
            }
        }

        @Override
        public void onmove(ViData data, boolean xCenter, boolean yCenter, boolean stick) {
            if (data != null) {
                picplaced(xCenter, yCenter);
            }
        }

        @Override
        public void onMaskChange(ViData data, float centerX, float centerY, float width, float height, float rotate) {
            data.setMaskcenterX((int) centerX);
            data.setMaskcenterY((int) centerY);
            data.setMaskwidth((int) width);
            data.setMaskheight((int) height);
            data.setMaskrotate((int) rotate);
            info.setHaschange(true);
            outinfo(myadjustbar.getShowtime(), false);
        }

        @Override
        public void onStickerinfoChanged(TransformSticker data) {
            resetstickerinfo(data, -1);
        }

        @Override
        public void onScaleListener(ViData data) {
            getInitScale();
        }
    }
}
