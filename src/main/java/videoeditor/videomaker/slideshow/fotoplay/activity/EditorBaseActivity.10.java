package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import com.google.gson.reflect.TypeToken;
import com.velvovan.yjvideolib.yjvideolib;
import app.logging.Logger;
import java.util.ArrayList;
import java.util.List;

import app.core.Constants;
import app.base.BaseActivity;
import app.billing2.SubscriptionStore;
import app.log.CrashLogger;
import sticker.item.StickerItem;
import sticker.item.TransformSticker;
import app.util3.AppConfig;
import app.util3.BitmapCache;
import app.util3.BitmapGroupCache;
import app.util3.HistoryStore;
import app.util3.ViewFader;
import app.giphy.ScaleChooserView;
import app.framer.layout.FrameInfo;
import app.framer.layout.FramerLayouts;
import app.timeline.adjust.FrameItem;
import app.sticker.adapter.FrameSticker;
import app.sticker.adapter.SequenceSticker;

import jalverix.photomusic.slideshow.basecontent.View.CanTouchView;
import jalverix.photomusic.slideshow.basecontent.View.UnLockProAdCard;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameStickerBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * 视频编辑界面基类
 */
public abstract class EditorBaseActivity extends BaseActivity {

    public static   ArrayList<EditorActivity> list = new ArrayList<EditorActivity>();


    public int useversion;
    public int picnum = 0;



    public CanTouchView rootview;
    public UnLockProAdCard unLockProAdCard;
    public WaterMarkImageView watermarkshow;
    public FrameItem addFrameItem;




    public AdjustProgressBar myadjustbar;

    public VideoInfo info;
    public ArrayList<ViData> datas;
    public ArrayList<ViData> pips;
    public ArrayList<ViOverlay> overlays;
    public ArrayList<ViAudio> audios;
    public ArrayList<ViSticker> stickers;


    public static boolean hassave;
    public boolean isdestory = false;
    public String histag;
    public String histagfile;

    public MyStickerCanvasView surfaceView;
    public StickerItem.Listener picmove;
    public SequenceSticker seletedSticker;
    public float offset = 0f;
    public float stickerscale;
    public static boolean isover;

    private void addPipSticker(ViData viData, boolean resetInfo) {
    }

    public abstract void initdatas(int p0, int p1);

    public abstract void surfacedo();

    public TransformSticker addSticker(final ArrayList<String> uriList, float offx, float offy, final float width, ViSticker childSticker) {
        TransformSticker addstickerview = null;

        try {
            noselectsticker();

            SequenceSticker paramStickerItem = new SequenceSticker(childSticker, (int) width);
            //设置列表播放
            paramStickerItem.setListPlay(true);
            paramStickerItem.setUriList(uriList);
            paramStickerItem.setSticker(childSticker);

            // 初始化平移,缩放,旋转 矩阵
            Matrix rotate2 = new Matrix();
            Matrix trans2 = new Matrix();
            Matrix scale2 = new Matrix();

            TransformSticker transformSticker;

            // 设置 初始缩放
            float bitwi;
            // Without split JSON the width comes from decoding the first URI, so uriList must be
            // non-empty. With split JSON, the first split value is taken as the frame width.
            if (TextUtils.isEmpty(childSticker.getSplitJson())) {
                Bitmap bitmap = BitmapCache.decodeBitmap(uriList.get(0));
                bitwi = bitmap.getWidth();
            } else {
                bitwi = childSticker.getSplitInfo()[0];
            }
            // Float division, so a zero bitwi gives Infinity instead of throwing. Example: 100 /
            // 400 = 0.25, and the result is also kept in stickerscale.
            float scale1 = width / bitwi;
            stickerscale = scale1;

            scale2.postScale(scale1, scale1);
            // Worked example: width 100 and bitwi 400 give -50 - 150 = -200. The expression always
            // reduces to -bitwi / 2, so the shift depends only on the source width, not the target
            // width.
            offset = -width / 2.0F - (bitwi - width) / 2.0F;
            trans2.postTranslate(offx + offset, offy + offset);

            seletedSticker = paramStickerItem;
            transformSticker = surfaceView.addStickerItem(paramStickerItem, rotate2, trans2, scale2);

            // The rotate, scale and pan transforms are each copied as 9 matrix values into the
            // sticker's matrix info, in that order, so the model holds the initial placement.
            float[] mValue = new float[9];
            transformSticker.getTransformState().lastRotateTransform.getValues(mValue);
            transformSticker.getSticker().getMatrixInfo().setValuer(mValue);

            float[] nValue = new float[9];
            transformSticker.getTransformState().lastScaleTransform.getValues(nValue);
            transformSticker.getSticker().getMatrixInfo().setValues(nValue);

            float[] jValue = new float[9];
            transformSticker.getTransformState().lastPanTransform.getValues(jValue);
            transformSticker.getSticker().getMatrixInfo().setValuet(jValue);

            paramStickerItem.setListener(picmove);
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            surfaceView.refreshStickers();
            // Posted to the handler so focus, selection and touch state are applied on a later
            // message, after the sticker has been added and refreshed.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    surfaceView.invalidate();
                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);
                }
            });

            addstickerview = transformSticker;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return addstickerview;
    }

    public void showYoucollage() {
    }


    public void changeDataScale(float scale, boolean f) {
        changeDataScale(scale, f, false);
    }

    public void changeDataScale(float scale, boolean f, boolean adjustdata) {
        // A zero scale is rejected before any item changes. When f is true, every item is restored
        // no matter what scale is passed.
        if (scale == 0) {
            errortoast("changeDataScale scale==0");
            return;
        }
        // datas must be non-null here, while pips may be null. adjustdata only affects datas; pips
        // always scale around the sticker center.
        for (ViData data : datas) {
            if (f) {
                data.rebackscale();
            } else if (adjustdata) {
                data.setscale(scale, info.getWidth(), info.getHeight());
            } else {
                data.setscale(scale, StickerItem.centerX, StickerItem.centerY);
            }
        }
        if (pips != null) {
            for (ViData data : pips) {
                if (f) {
                    data.rebackscale();
                } else {
                    data.setscale(scale, StickerItem.centerX, StickerItem.centerY);
                }
            }
        }
    }

    public  void removePip(int pipTag) {
        if (surfaceView == null) {
            return;
        }
        CrashLogger.writeLog("removePip");
        // Matches are collected first and removed afterwards, because removing while iterating the
        // same list would throw ConcurrentModificationException.
        List<TransformSticker> guide = new ArrayList<TransformSticker>();
        for (TransformSticker pipSticker : surfaceView.getPipStickers()) {
            Logger.log("pipSticker.getSticker().getTag() = " + pipSticker.getSticker().getTag());
            Logger.log("tag= " + pipTag);
            if (pipSticker.getSticker().getTag() == pipTag) {
                guide.add(pipSticker);
            }
        }
        surfaceView.getPipStickers().removeAll(guide);
        guide.clear();
    }


    public void removeFrame(FrameItem item) {
        Logger.log("item == null " + (item == null));
        if (item == null) {
            return;
        }
        Logger.log("removeFrame");
        removeFrame(item.getTagId());
        myadjustbar.removeFrameTrack(item);
    }


    public  void changeFrameByHis(HisListInfo info) {
        // A frametag other than -1 means one frame starting at time 0. Otherwise the JSON list is
        // replayed, skipping entries with a negative id.
        if (info.getFrametag() != -1) {
            FrameHisInfo hisinfo = new FrameHisInfo(info.getFrametag());
            hisinfo.setStarttime(0);
            addFrame(hisinfo, null);
        } else if (!TextUtils.isEmpty(info.getFrameinfo())) {
            ArrayList<FrameHisInfo> hisinfo = AppConfig.gson.fromJson(info.getFrameinfo(), new TypeToken<ArrayList<FrameHisInfo>>() {
            }.getType());
            for (FrameHisInfo h : hisinfo) {
                if (h.getId() >= 0)
                    addFrame(h, null);
            }
        }
        myadjustbar.invalidate();
    }
    public  void removeFrame(int tag) {
        if (surfaceView == null) {
            return;
        }
        CrashLogger.writeLog("removeFrame");
        List<TransformSticker> guide = new ArrayList<TransformSticker>();
        for (TransformSticker framerSticker : surfaceView.getFramerStickers()) {
            if (((FrameSticker) framerSticker.getSticker()).getFrameInfo().getTag() == tag) {
                guide.add(framerSticker);
            }
        }
        surfaceView.getFramerStickers().removeAll(guide);
        guide.clear();
    }
    public void showremovewatermark() {
        // The card is created and attached only once and reused after that. Below API 21 nothing
        // is shown, but the log line still runs.
        if (Build.VERSION.SDK_INT >= 21) {
            if (unLockProAdCard == null) {
                unLockProAdCard = new UnLockProAdCard(this);
                unLockProAdCard.getSave().setOnClickListener(v -> onWatermarkAdClick(v));
                unLockProAdCard.getProiv().setOnClickListener(v -> onWatermarkProClick(v));
                unLockProAdCard.getUnlock_pro_root().setOnClickListener(v -> closeUnLockProAdCard(v));
                if (rootview == null) {
                    rootview = findViewById(R.id.rootview);
                }
                rootview.addView(unLockProAdCard);
            }
            ViewFader.show(unLockProAdCard);
        }
        CrashLogger.writeLog("editor-clickwatermark");
    }



    public void addSticker(String local_path, int framelength, String s, String sticker_bg_bit) {
        final ViSticker data = new ViSticker();
        // Example: centers 720 and 1280 give a size of 250 for both width and height.
        float sticker_size = (StickerItem.centerX + StickerItem.centerY) / 8;
        data.setWidth(sticker_size);
        data.setHeight(sticker_size);
        int centerx = surfaceView.getWidth() / 2;
        int centery = surfaceView.getHeight() / 2;
        data.setCenterx(centerx);
        data.setCentery(centery);
        data.setFramelength(framelength);
        ArrayList<String> localpathm = new ArrayList<>();
        localpathm.add(local_path);
        data.setUrilist(Easyuri.getlist(localpathm));
        data.setStarttime(myadjustbar.getShowtime());
        // The stop time is capped at the video length. Example: show time 2000, limit 5000 and
        // total 6000 give 6000.
        data.setStoptime(Math.min(myadjustbar.getShowtime() + AppConfig.maxDurationLimit, info.getTotallength()));
        data.setShowbit(sticker_bg_bit);
        int[] splitinfo;

        splitinfo = AppConfig.loadSpriteFrames(s);
        // Unparsable sprite info aborts before anything is added to the canvas, the list or the
        // history.
        if (splitinfo == null) {
            errortoast("出问题了" + s);
            return;
        }
        data.setSplitInfo(splitinfo);
        data.setSplitJson(s);

        TransformSticker addstickerview = addSticker(localpathm, StickerItem.centerX / 2, StickerItem.centerY / 2, sticker_size, data);
        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        stickers.add(data);
        myadjustbar.addStickerTrack(data);
        // The history snapshot is taken after the new sticker is in the list, using type 4, the
        // same type savedraft uses for stickers.
        addhistory(4, AppConfig.gson.toJson(stickers), R.string.his_stickeradd);

        resetstickerinfo(addstickerview, -1);

        addSticker(data, false);
        surfaceView.invalidate();
    }


    public void addSticker(ArrayList<String> local_path, boolean resetInfo, int framelength, String sticker_bg_bit) {
        final ViSticker data = new ViSticker();
        float sticker_size = (StickerItem.centerX + StickerItem.centerY) / 8;
        data.setWidth(sticker_size);
        data.setHeight(sticker_size);
        int centerx = surfaceView.getWidth() / 2;
        int centery = surfaceView.getHeight() / 2;
        data.setCenterx(centerx);
        data.setCentery(centery);
        data.setFramelength(framelength);
        ArrayList<String> localpathm = new ArrayList<>();
        for (int i = 0; i < local_path.size(); i++)
            localpathm.add(i, local_path.get(i));
        data.setUrilist(Easyuri.getlist(localpathm));
        data.setStarttime(myadjustbar.getShowtime());
        data.setStoptime(Math.min(myadjustbar.getShowtime() + AppConfig.maxDurationLimit, info.getTotallength()));
        // An empty background falls back to the first path, so local_path must be non-empty.
        if (TextUtils.isEmpty(sticker_bg_bit)) {
            sticker_bg_bit = local_path.get(0);
        }
        data.setShowbit(sticker_bg_bit);

        TransformSticker addstickerview = addSticker(local_path, StickerItem.centerX / 2, StickerItem.centerY / 2, sticker_size, data);

        if (stickers == null) {
            stickers = new ArrayList<>();
        }
        stickers.add(data);
        myadjustbar.addStickerTrack(data);
        addhistory(4, AppConfig.gson.toJson(stickers), R.string.his_stickeradd);
        if (resetInfo) {
            resetstickerinfo(addstickerview, -1);

            addSticker(data, false);
        } else {
            addSticker(data);
        }
        surfaceView.invalidate();
    }

    public void addFrame(FrameHisInfo frameinfo, FrameInfo info) {
        //先添加记录
        addFrameItem = myadjustbar.addFrameHistory(frameinfo);
        if (info == null)
            info = FramerLayouts.getInstance().findFrameById(frameinfo.getId());
        ArrayList<FrameStickerBean> frameStickerBeans = info.getStickers();
        Logger.log(AppConfig.gson.toJson(info));
        if (frameStickerBeans == null) {
            Logger.log("frameStickerBeans==null  tag= " + frameinfo.getId());
            CrashLogger.writeLog("error: frameStickerBeans==null" + " tag= " + frameinfo.getId());
            return;
        }
        // A border that is not in front is added before the frame stickers. The matching block
        // after the loop adds a front border last.
        if (info.getBorders() != null && !info.isBorderFront()) {
            FrameSticker framerSticker = new FrameSticker(info.getBorders(), surfaceView.getWidth(), frameinfo);
            framerSticker.setType("framer");
            surfaceView.addStickerItem(framerSticker, new Matrix(), new Matrix(), new Matrix());
        }

        // The ratio is folded to at most 1, e.g. 16:9 becomes 0.5625. If the selected aspect is
        // not one of the frame's scales, it is raised to at least 0.8.
        float scale = ((float) ScaleChooserView.getposw() / (float) ScaleChooserView.getposh());
        if (scale > 1) {
            scale = 1f / scale;
        }
        boolean isbase = false;
        for (int j = 0; info.getScales() != null && j < info.getScales().length; j++) {
            if (ScaleChooserView.getSelpos() == info.getScales()[j]) {
                isbase = true;
                break;
            }
        }
        if (!isbase) {
            scale = Math.max(0.8f, scale);
        }
        sendfirebase("frameinfo", "frame_" + frameinfo.getTag());
        for (FrameStickerBean stickbean : frameStickerBeans) {
            // A total time splits evenly across the paths, e.g. 3000 over 6 paths gives 500 each.
            // -1 means the fixed interval is used instead.
            if (info.getTotalTime() != -1) {
                addframersticker(stickbean, info.getTotalTime() / stickbean.getPaths().length, scale, info.isOnline(), frameinfo);
            } else {
                addframersticker(stickbean, info.getInterval(), scale, info.isOnline(), frameinfo);
            }
        }
        if (info.getBorders() != null && info.isBorderFront()) {
            FrameSticker framerSticker = new FrameSticker(info.getBorders(), surfaceView.getWidth(), frameinfo);
            framerSticker.setType("framer");
            surfaceView.addStickerItem(framerSticker, new Matrix(), new Matrix(), new Matrix());
        }
        surfaceView.invalidate();

    }
    private  void setvideosize(int first, int sencond, boolean isMax, float vscale) {
        // Non-positive sizes are ignored.
        if (first <= 0 || sencond <= 0) {
            return;
        }

        if (isMax) {
            yjvideolib.setVideosize(first, sencond);
        } else {
            if (first == sencond) {
                yjvideolib.setVideosize(AppConfig.smallScreenWidth, AppConfig.smallScreenWidth);
            } else {
                // The longer side is fitted to smallScreenWidth. Example: 1920x1080 with 720 gives
                // a factor of 0.375 and a size of 720x405.
                float h_scale = (float) AppConfig.smallScreenWidth / (float) Math.max(first, sencond);
                yjvideolib.setVideosize((int) (first * h_scale), (int) (sencond * h_scale));
            }
        }
    }


    /******
     *
     * @param histype_save 所有保存草稿的方式
     */
    public HisListInfo savedraft(boolean isneed_uild_show, int histype_save) {
        // Without a history tag nothing is saved. A finished session or empty datas also returns
        // null, with a toast only when the UI flag is set.
        if (TextUtils.isEmpty(histag)) {
            return null;
        }
        if (isover || datas == null || datas.size() == 0) {
            if (isneed_uild_show) {
                errortoast(" savedraft isover " + isover + " datas isempty=" + (datas == null || datas.size() == 0));
            }
            return null;
        }
        ArrayList<HisListInfo> exportshowlist = HistoryStore.loadHistory();
        HisListInfo vinfo_data = null;
        // Both branches end with any entry for this histag removed, so the re-insert at index 0
        // below keeps one entry per tag.
        if (hassave && AppConfig.isNotEmpty(exportshowlist)) {
            //历史记录 存在  先删除
            for (HisListInfo vhof : exportshowlist) {
                if (vhof.getHistag().equals(histag)) {
                    vinfo_data = vhof;
                    break;
                }
            }
            if (vinfo_data != null) {
                exportshowlist.remove(vinfo_data);
            }
        } else {
            if (exportshowlist == null) {
                exportshowlist = new ArrayList<>();
            }
            //历史记录不存在  先添加
            if (exportshowlist.size() > 0)
                for (HisListInfo vhof : exportshowlist) {
                    if (vhof.getHistag().equals(histag)) {
                        vinfo_data = vhof;
                        break;
                    }
                }
            if (vinfo_data == null) {
                vinfo_data = new HisListInfo();
                vinfo_data.setHistag(histag);
            } else {
                exportshowlist.remove(vinfo_data);
            }
        }
        // This is only reachable when hassave is true and no stored entry matches histag.
        if (vinfo_data == null) {
            errortoast("savedraft info == null");
            return null;
        }
        vinfo_data.setTextc(info.isTextc());
        if (TextUtils.isEmpty(vinfo_data.getName())) {
            int days = AppConfig.settingsStore.getInt(AppConfig.formatNowByType(AppConfig.dateOnlyFormatCode), 1);
            String longDateHour = AppConfig.getDateFormat("yyyyMMdd").format(new java.util.Date());
            // The day count is padded to two digits, e.g. 7 gives the suffix -07 and 12 gives -12.
            // The name is set only when the entry has none.
            if (days < 10) {
                vinfo_data.setName(longDateHour + "-" + "0" + days);
            } else {
                vinfo_data.setName(longDateHour + "-" + days);
            }
        }
        String currentInstallVersionName = AppConfig.getDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
        vinfo_data.setUpdateTime(currentInstallVersionName);
        vinfo_data.setToltime(AppConfig.pendingRetryCount);
        vinfo_data.setMaxnum(AppConfig.selectedIndex);
        vinfo_data.setScw(StickerItem.centerX);
        vinfo_data.setSch(StickerItem.centerY);
        vinfo_data.setPicnum(picnum);
        vinfo_data.setVideotag(BitmapGroupCache.nextId);
        vinfo_data.setVersioncode(AppConfig.getVersionCode());
        // Safe because empty datas returned earlier.
        vinfo_data.setShowuri(datas.get(0).getLocaluri());
        vinfo_data.setCode(useversion);
        if (isneed_uild_show) {
            if (TextUtils.isEmpty(vinfo_data.getFirsturi())) {
                vinfo_data.setFirsturi(histagfile + Constants.draftFolder + Constants.coverName);
            }

        }

        vinfo_data.setScale(ScaleChooserView.getSelpos());
        // Types 0 and 5 write every part. Other types write one part and leave the rest as stored
        // in the reused entry.
        switch (histype_save) {
            case 0:
            case 5:
                vinfo_data.setData(AppConfig.gson.toJson(datas));
                vinfo_data.setEffect(AppConfig.gson.toJson(overlays));
                vinfo_data.setAudio(AppConfig.gson.toJson(audios));
                vinfo_data.setSticker(AppConfig.gson.toJson(stickers));
                vinfo_data.setFrameinfo(myadjustbar.getFrameInfo());
                vinfo_data.setPips(AppConfig.gson.toJson(pips));
                break;
            case 1:
                vinfo_data.setData(AppConfig.gson.toJson(datas));
                break;
            case 3:
                vinfo_data.setEffect(AppConfig.gson.toJson(overlays));
                break;
            case 8:
                vinfo_data.setSticker(AppConfig.gson.toJson(pips));
                break;
            case 4:
                vinfo_data.setSticker(AppConfig.gson.toJson(stickers));
                break;
            case 2:
                vinfo_data.setAudio(AppConfig.gson.toJson(audios));
                break;
            case 6:
                vinfo_data.setFrameinfo(myadjustbar.getFrameInfo());
                break;
            case 7:
                vinfo_data.setWatermarkpos(watermarkshow.getSelpos());
                break;
        }
        // Any purchase forces watermark position 0, overriding the value written by type 7.
        if (SubscriptionStore.hasAnyPurchase(this)) {
            setIsremovewatermark(true);
            vinfo_data.setWatermarkpos(0);
        }
        // The newest save goes to the front of the history list.
        exportshowlist.add(0, vinfo_data);
        HistoryStore.saveHistory(exportshowlist);
        if (isneed_uild_show) {
            drawshowbit(vinfo_data.getFirsturi());
        }
        // Stickers are torn down only after the draft has been written.
        if (isdestory) {
            destorysticker();
        }
        CrashLogger.writeLog("save draft type==" + histype_save + " " + exportshowlist.size());
        exportshowlist.clear();
        return vinfo_data;
    }
}
