package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.base.BaseActivity;
import app.debug.DebugLog;
import app.history.HistoryStore;
import app.log.CrashLogger;
import app.music.ui.MenuPanel;
import app.music.ui.MusicWavePanel;
import app.recorder.RecordView;
import app.sticker.adapter.SequenceSticker;
import app.sticker.item.StickerItem;
import sticker.item.TransformSticker;
import sticker.item.ViDataSticker;
import app.timeline.adjust.AdjustPicItem;
import app.timeline.adjust.AudioItem;
import app.timeline.adjust.FrameItem;
import app.timeline.adjust.PlainOverlayItem;
import app.timeline.adjust.StickerClip;
import app.timeline.adjust.TimelineItem;
import app.timeline.adjust.VideoClip;
import app.timeline.adjust.WaveformClip;
import app.util3.AppConfig;
import app.util3.BitmapGroupCache;
import app.util3.ToastUtils;
import app.util3.TouchEffects;
import app.util3.VideoThumbs;
import com.velvovan.yjvideolib.yjvideolib;
import java.util.ArrayList;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;

import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * Abstract base for the editor screens. It holds the project state (info and its lists), drives
 * the yjvideolib player and keeps the undo history indexed by hisnum.
 */
public abstract class EditorBaseActivity extends BaseActivity {
    public int hisnum = 0;
    public static boolean hassave;
    public boolean isNewIntent;
    public static boolean isover;
    public RelativeLayout adrl;

    public VideoInfo info;
    public ArrayList<ViOverlay> overlays;
    public ArrayList<ViAudio> audios;
    public ArrayList<ViData> datas;
    public ArrayList<ViData> pips;
    public ArrayList<ViSticker> stickers;
    public ArrayList<HistoryStore> history;

    public boolean textureready = false;
    public int sktime = 0;
    public String outinfo;
    public TextView timetv2;

    public StickerItem.Listener picmove;
    public MyStickerCanvasView surfaceView;
    public SequenceSticker seletedSticker;
    public PlayBtView playbt;
    public MenuPanel editPicSelfView;

    public RecordView recorderView;
    public MusicWavePanel editmusicwaveview;
    public HisListInfo hisListInfo = null;

    /**
     * Ratio of the small reference width to the real screen width. For example, 360 / 1080 gives
     * about 0.333.
     */
    public float datascale = AppConfig.smallScreenWidth
            / (float) AppConfig.getScreenWidth();
    public TextureView texture;
    public Surface surface;
    public boolean isplay = false;

    public AdjustProgressBar myadjustbar;
    public boolean isdestory = false;

    public void changestickerinfo(ViSticker stick, int time) {
        if (stick == null) return;
        setplay(false);
        yjvideolib.setStickerChange(AppConfig.gson.toJson(stick), time);
        stick.setEvent(3);
    }

    /**
     * Serializes info into outinfo. If haschange was false before serializing, it is set back to
     * false afterwards. With a null info, the previous outinfo is returned unchanged.
     */
    public String updataoutinfo() {
        if (info == null) return outinfo;
        outinfo = null;
        boolean isHasChange = info.isHaschange();
        outinfo = AppConfig.gson.toJson(info);
        if (!isHasChange) {
            info.setHaschange(false);
        }
        return outinfo;
    }

    private int addSticker(ViSticker data, boolean c) {
        // Only plain image stickers are scaled by datascale. Text images and gifs keep their own
        // size.
        if (!data.isIstextImage() && !data.isIsgif() && c) {
            data.setscale(datascale);
        }
        String t = AppConfig.gson.toJson(data);
        // Any NaN or Infinity text in the JSON becomes 0 before it is passed to the native side.
        if (t.contains("NaN")) {
            t = t.replaceAll("NaN", "0");
        }
        if (t.contains("Infinity")) {
            t = t.replaceAll("Infinity", "0");
        }
        setHasAddMaterial();
        return yjvideolib.addStickerItem(t, myadjustbar.getShowtime(),
                data.getTag());
    }

    /**
     * Does nothing after isover is set, before the texture is ready, or while info or datas is
     * null.
     */
    public void YjFfmpegPlay(int time, boolean play) {
        if (isover) {
            return;
        }
        if (textureready && info != null && datas != null) {

            // cmd is read before the reset below, so a cmd of 100 survives even when outinfo is
            // still empty.
            int cmd = info.getCmd();

            if (info.getTotallength() != AppConfig.outlenth) {
                info.setTotallength(AppConfig.outlenth);
            }
            if (TextUtils.isEmpty(outinfo)) {
                info.setCmd(0);
            }
            if (cmd == 100) {
                info.setCmd(cmd);
            }
            // Changed data is sent with changeDataScale(false) and then switched back with true,
            // so the native side gets the unscaled form. clearcache is 1 only for this one JSON
            // and is cleared before any later serialization.
            if (info.isHaschange()) {
                sktime = -1;
                changeDataScale(false);
                info.setClearcache(1);
                yjvideolib.YjAddJsonPara(AppConfig.gson.toJson(info));
                changeDataScale(true);
                updataoutinfo();
                info.setTotallength(AppConfig.outlenth);
                info.setHaschange(false);
                info.setClearcache(0);
            }

            // The Surface is created only once the TextureView has its SurfaceTexture, and only
            // the first time.
            if (surface == null && texture != null) {
                if (texture.getSurfaceTexture() != null) {
                    surface = new Surface(texture.getSurfaceTexture());
                }
            }

            // Seeking always comes before play, so playback starts at the requested time.
            dosk(time);

            if (play) {// 如果需要播放
                starttime = time;
                startclick = System.currentTimeMillis();
                yjvideolib.YjFfmpegPlay();
                isplay = true;
            } else {
                setplay(false);
            }
        }
    }

    public int dosk(int time) {
        // Clamps to the range 0..outlenth. With outlenth 10000, -200 gives 0 and 12000 gives
        // 10000.
        sktime = Math.min(Math.max(0, time), AppConfig.outlenth);
        yjvideolib.YjFfmpegSeek(sktime);
        return sktime;
    }

    public void outinfo(int time) {
        outinfo(time, true);
    }

    /**
     * The player is stopped only when it reports a played time of 0 or more, and is then restarted
     * at time.
     */
    public void outinfo(int time, boolean play) {
        getScalemin(AppConfig.outlenth);
        timetv2.setText(AppConfig.formatDuration(AppConfig.outlenth));
        if (textureready) {
            if (yjvideolib.YjGetFfmpegPlayedTime() >= 0)
                YjFfmpegStop();
            YjFfmpegPlay(time, play);
            if (playbt != null)
                playbt.setPlayState(play, AppConfig.outlenth - 50 < myadjustbar.getShowtime());
        }
    }

    public HisListInfo savedraft(int cur) {
        return savedraft(false, cur);
    }

    /**
     * The info parameter shadows the field, so type 6 writes the frame info through this.info. An
     * empty his is taken from gethis(type). If before and after are equal, nothing is recorded.
     */
    public void addhistory(int type, String info, String his, int showt) {
        if (history == null) {
            return;
        }
        if (type == 6) {
            this.info.setFramerInfo(info);
        }
        if (TextUtils.isEmpty(his)) {
            his = gethis(type);
        }
        if (info.equals(his)) {
            return;
        }
        HistoryStore hiss = new HistoryStore();
        hiss.setIndex(type);
        hiss.saveFirst(info);// 新增或者修改后的结果
        hiss.saveSecond(his);// 之前的结果
        hiss.setCursor(showt);
        // After an undo, hisnum < size. Entries from hisnum onward are dropped together with their
        // stored keys. With 5 entries and hisnum 3, indices 4 and then 3 are removed; going from
        // the end keeps the indices stable.
        if (hisnum != history.size()) {
            for (int i = history.size() - 1; i >= hisnum; i--) {
                HistoryStore temp = history.remove(i);
                AppConfig.settingsStore.remove(temp.getFirstKey());
                AppConfig.settingsStore.remove(temp.getSecondKey());
            }
        }
        history.add(hiss);
        hisnum = history.size();
        checkhisbt();
        savehis(type, info);
        savedraft(type);
    }

    /**
     * A non-null cls opens that activity and shows the saved-to-draft toast. A null cls tears down
     * the thumbnail loading, the recorder, the touch listener and pending handler messages.
     */
    public void dofinish(Class<?> cls) {
        isdestory = true;
        if (editmusicwaveview != null)
            editmusicwaveview.getMysk().stop();
        EditorActivity.selectMusicBean = null;

        if (cls != null) {
            useanimfinish = false;
            BitmapGroupCache.release();
            startActivity(new Intent(this, cls));
            overridePendingTransition(0, 0);
            ToastUtils.showShort(getResources().getString(R.string.save_to_draft));
        } else {
            VideoThumbs.stopRequested = true;
            AppConfig.appContext = getApplicationContext();
            BitmapGroupCache.setListener(null);
            if (recorderView != null)
                recorderView.release();

            if (myadjustbar != null)
                myadjustbar.setOntouch(null);
            handler.removeCallbacksAndMessages(null);
        }
        YjFfmpegStop();
        if (adrl != null)
            adrl.removeAllViews();

        CrashLogger.writeLog("editor-close");

        if (!isNewIntent) {
            VideoThumbs.stopPool();
            isNewIntent = false;
        }
        hassave = false;
        finish();
    }

    public StringBuilder sb = new StringBuilder();
    public long starttime, startclick;

    /**
     * Returns null for null data or a bitscale of 0. Pip data gets type "pip". Other data gets
     * "fordiy" and a mask scale when maskid is not -1.
     */
    public ViDataSticker addpicstickers(final ViData data, boolean needFit, boolean setconer) {
        if (data == null || data.getBitscale() == 0) return null;
        ViDataSticker temp;
        temp = new ViDataSticker(data);
        temp.setListener(picmove);
        if (data.isPip()) {
            temp.setType("pip");
        } else {
            temp.setType("fordiy");
            if (data.getMaskid() != -1) {
                temp.computeMaskScale();
            }
        }
        Matrix angleSx = new Matrix(), moveSx = new Matrix(), scaleSx = new Matrix();
        int scalewidth = Math
                .max(StickerItem.centerX, StickerItem.centerY);
        float scalewidthes = scalewidth;
        // Example videos use the larger saved canvas side instead of the current centre size.
        if (hisListInfo != null && hisListInfo.isExamplVideo()) {
            scalewidthes = Math.max(hisListInfo.getScw(), hisListInfo.getSch());
        }
        // Larger shown side over larger placed side. For example, show 540x960 and pos 270x480
        // give 2.0.
        float scales = Math.max(data.getShowwidth(), data.getShowheight()) / Math.max(data.getPoswidth(), data.getPosheight());
        float xx = data.getPoscx() - data.getShowcenterx(), yy = data.getPoscy() - data.getShowcentery();
        float translationx = (StickerItem.centerX - data.getPoswidth()) / 2.0f - xx, translationy = (StickerItem.centerY - data.getPosheight()) / 2.0f - yy;

        // Rescale positions saved for a different canvas size
        if (scalewidth != scalewidthes && !needFit) {
            // For example, a current side of 720 against a saved 1080 gives 0.667. Centre, scale
            // and size are all multiplied by it. The translation on 305-306 uses poswidth and
            // posheight before they are rescaled on 307-308.
            float tttt = scalewidth / scalewidthes;
            data.setPoscx(data.getPoscx() * tttt);
            data.setPoscy(data.getPoscy() * tttt);
            data.setscale(tttt, StickerItem.centerX, StickerItem.centerY);

            xx = data.getPoscx() - data.getShowcenterx();
            yy = data.getPoscy() - data.getShowcentery();
            translationx = (StickerItem.centerX - data.getPoswidth()) / 2.0f - xx;
            translationy = (StickerItem.centerY - data.getPosheight()) / 2.0f - yy;
            data.setPoswidth(data.getPoswidth() * tttt);
            data.setPosheight(data.getPosheight() * tttt);
            scales = scales * tttt;
        }
        moveSx.postTranslate(translationx, translationy);
        // Rotation is applied only when setconer is true.
        if (setconer) {
            angleSx.postRotate(data.getRotate());
        }
        scaleSx.postScale(scales, scales);

        if (surfaceView == null) {
            surfaceView = (MyStickerCanvasView) findViewById(R.id.stickerview);
        }
        surfaceView.addSticker(temp, angleSx, moveSx, scaleSx);
        return temp;
    }


    public SequenceSticker addTextSticker(Bitmap bmp, int[] xy, String type, TextInfoBean textinfo, ViSticker stickers2) {
        ViSticker stickers;
        // Without stickers2, a new ViSticker is built from bmp and also handed to the native side
        // at 386. A passed-in sticker skips that native add.
        if (stickers2 == null) {
            stickers = getTextViSticker(bmp, textinfo);
        } else {
            stickers = stickers2;
        }

        // Falls back to the bitmap size, so bmp must be non-null when xy is null.
        if (xy == null) {
            xy = new int[]{bmp.getWidth(), bmp.getHeight()};
        }
        try {
            noselectsticker();
            SequenceSticker textSticker = new SequenceSticker(stickers, textinfo.width);
            if (!TextUtils.isEmpty(type)) {
                textSticker.setType(type);
            }
            textSticker.setListener(picmove);
            textSticker.setEditable(true);
            Matrix angleSx = new Matrix(), moveSx = new Matrix(), scaleSx = new Matrix();
            // The scale is divided by 0.8, and the translation is shifted by 10% of each side.
            // With width 200, (200 - 160) / 2 = 20.
            float scale = textinfo.scale / 0.8f;
            scaleSx.setScale(scale, scale);
            float translationx = textinfo.translationX + (textinfo.width - (textinfo.width * 0.8f)) / 2,
                    translationy = textinfo.translationY + (textinfo.height - (textinfo.height * 0.8f)) / 2;
            moveSx.setTranslate(translationx, translationy);
            angleSx.setRotate(textinfo.rotate);
            seletedSticker = textSticker;

            if (surfaceView == null) {
                surfaceView = (MyStickerCanvasView) findViewById(R.id.stickerview);
            }
            textSticker.setSize2(xy[0], xy[1]);
            TransformSticker temp = surfaceView.addSticker(textSticker, angleSx, moveSx, scaleSx);
            if (surfaceView.getVisibility() != View.VISIBLE)
                surfaceView.setVisibility(View.VISIBLE);
            surfaceView.resetStickers();
            // Copies the rotate, scale and pan matrices into the ViSticker so its placement is
            // kept with the data.
            float[] value = new float[9];
            ViSticker sticker = temp.getSticker().getSticker();
            if (sticker != null) {
                temp.getTransformMatrix().lastRotateTransform.getValues(value);
                sticker.setValuer(value);
                value = new float[9];
                temp.getTransformMatrix().lastScaleTransform.getValues(value);
                sticker.setValues(value);
                value = new float[9];
                temp.getTransformMatrix().lastPanTransform.getValues(value);
                sticker.setValuet(value);
            }
            if (this.stickers == null) {
                this.stickers = new ArrayList<>();
            }
            float[] mValues1 = new float[9];
            temp.buildMatrix().getValues(mValues1);
            // atan2(skewX, scaleX) gives the angle in radians, which is converted to degrees
            // below.
            double mRotationDegrees1 = Math.atan2(mValues1[Matrix.MSKEW_X],
                    mValues1[Matrix.MSCALE_X]);// 获取旋转角度
            textSticker.onAlphaChanged((float) (mRotationDegrees1 * 180 / Math.PI));

            this.stickers.add(stickers);
            myadjustbar.addStickerClip(stickers);
            resetstickerinfo(temp, -1);
            if (stickers2 == null) {
                addSticker(stickers);
            }
            addhistory(4, AppConfig.gson.toJson(this.stickers), R.string.his_stickertextadd);

            handler.post(() -> refreshSurfaceView());

            sb.setLength(0);
            sb.append("addTextsticker: ");
            sb.append(stickers.getTextInfoBean().getNormalText());
            CrashLogger.writeLog(sb.toString());
            sb.setLength(0);
            return textSticker;
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.writeLog(e.getLocalizedMessage());
            return null;
        }
    }

    public void split(TimelineItem selectItem, boolean isPIP) {
        if (selectItem == null) {
            return;
        }
        int progress = myadjustbar.getShowtime();
        // A PIP split must fall strictly more than 100 ms inside both ends. Other splits need at
        // least 500 ms. For an item from 1000 to 5000, that allows 1101..4899 for PIP and
        // 1500..4500 otherwise.
        if (isPIP) {
            if (progress > selectItem.getStartTime() + 100
                    && progress < selectItem.getEndTime() - 100) {

            } else {
                ToastUtils.showShortResource(R.string.split_errortime);
                return;
            }
        } else {
            if (progress < selectItem.getStartTime() + 500
                    || progress > selectItem.getEndTime() - 500) {
                ToastUtils.showShortResource(R.string.split_errortime);
                return;
            }
        }

        if (selectItem instanceof AdjustPicItem) {
            // The JSON is captured before the list is changed, for the history entry.
            String info = updataoutinfo();
            AdjustPicItem item = (AdjustPicItem) selectItem;
            ViData data = item.getVideoData();
            int index = datas.indexOf(data);
            ViData data2 = data.split(progress);
            AdjustPicItem dataitem = new AdjustPicItem();
            dataitem.bind(data2);
            // The second half goes right after the original, so the order of datas matches the
            // timeline.
            datas.add(index + 1, data2);
            item.resetBounds();
            myadjustbar.lastDownTime(data);
            myadjustbar.addPicItem(dataitem, index + 1);
            this.info.setDatalist(datas);

            if (hisListInfo != null && hisListInfo.isExamplVideo()) {
                addpicstickers(data, true, false);
            } else {
                addpicstickers(data2);
            }
            saveallinfo(info, R.string.his_split);
            // Moves 100 ms forward so the preview lands inside the new second piece.
            progress += 100;
            outinfo(progress, false);
            myadjustbar.invalidate();
            sendfirebase("split", "AdjustpicItem");
            TouchEffects.enableClickable(editPicSelfView.getDelll());
        } else if (selectItem instanceof VideoClip) {
            ViData data = ((VideoClip) selectItem).getData().split(progress);
            addpicstickers(data);
            VideoClip dataItem = new VideoClip(myadjustbar.getDelItem());
            dataItem.bindData(data);
            myadjustbar.addOverlay(dataItem);
            setorderPip();
            info.setCmd(0);
            info.setInvideolist(pips);
            progress -= 50;
            outinfo(progress, false);
            myadjustbar.setShowtimeOnly(progress);
            DebugLog.print(AppConfig.gson.toJson(pips));
            addhistory(8, AppConfig.gson.toJson(pips),
                    R.string.his_split);
            sendfirebase("split", "AdjustPipitem");

        } else if (selectItem instanceof StickerClip) {
            ViSticker viSticker = ((StickerClip) selectItem).getSticker();
            ViSticker viSticker2 = viSticker.split(progress);
            addhissticker(viSticker2, false);
            stickers.add(viSticker2);
            int time = yjvideolib.splitStickerItem(
                    AppConfig.gson.toJson(viSticker),
                    AppConfig.gson.toJson(viSticker2),
                    myadjustbar.getShowtime());
            // A native split failure is only logged. The Java lists and history are still updated.
            if (time == -1) {
                DebugLog.print("native split fail");
            }
            info.setStickerlist(stickers);
            outinfo(progress, false);// 刷新播放器
            addhistory(4, AppConfig.gson.toJson(stickers),
                    R.string.his_split);
            sendfirebase("split", "AdjustStickeritem");
        } else if (selectItem instanceof PlainOverlayItem) {
            ViOverlay overlay = ((PlainOverlayItem) selectItem).getOverlay();
            int index = overlays.indexOf(overlay);
            ViOverlay overlay2 = overlay.split(progress);
            overlays.add(index + 1, overlay2);
            myadjustbar.createItem(overlay2);
            setordereffect();
            info.setOverlaylist(overlays);
            outinfo(progress, false);
            addhistory(3, AppConfig.gson.toJson(overlays),
                    R.string.his_split);
            sendfirebase("split", "AdjustEffectItem");
        } else if (selectItem instanceof WaveformClip) {
            AudioItem item = (WaveformClip) selectItem;
            ViAudio audio = item.getAudio();
            if (audio != null) {
                ViAudio audio2 = audio.split(progress);
                myadjustbar.addMusic(audio2, false);
                setordermusic();
                outinfo(progress, false);
                addhistory(2, AppConfig.gson.toJson(audios),
                        R.string.his_split);
                sendfirebase("split", "AdjustmusicItem");
            }
            myadjustbar.setSelmusicitem(item);
        } else if (selectItem instanceof FrameItem) {
            FrameItem frameItem = (FrameItem) selectItem;
            FrameHisInfo frameHisInfo = new FrameHisInfo(frameItem.getFrame().getId());
            frameHisInfo.setStoptime(frameItem.getFrame().getStoptime());
            // The original frame now ends at progress. The new frame covers progress to the old
            // stop time.
            frameItem.getFrame().setStoptime(progress);
            frameHisInfo.setStarttime(progress);
            frameHisInfo.setAnimtype(frameItem.getFrame().getAnimtype());
            addFrame(frameHisInfo, null);
        }
        myadjustbar.invalidate();
    }

    public void splitframe() {
        if (!iscanclick()) return;
        if (myadjustbar.getSelFrameItem() == null) return;
        // The frame info is taken before the split, to serve as the "before" state in history.
        String his = myadjustbar.getFrameInfo();
        sendfirebase("frame", "split");
        CrashLogger.writeLog("splitframe");
        split(myadjustbar.getSelFrameItem(), false);
        myadjustbar.invalidate();
        addhistory(6, myadjustbar.getFrameInfo(), his, R.string.frame);
    }

    public void startOpenglThread(Surface surface, int width, int height) {
        // The native OpenGL thread is always started from the UI thread.
        runOnUiThread(() -> yjvideolib.StartOpenglThread(surface, width, height));
    }

    public void stopRecord() {
        if (recorderView != null && recorderView.getVisibility() == View.VISIBLE) {
            recorderView.detach();
        }
    }
}
