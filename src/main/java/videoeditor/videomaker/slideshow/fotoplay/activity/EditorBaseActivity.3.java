package videoeditor.videomaker.slideshow.fotoplay.activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.gallery.YJVideoView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.sticker.core.TransformMatrix;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameHisInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.FrameStickerBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

import app.sticker.adapter.FrameSticker;
import app.sticker.adapter.GifSticker;
import app.sticker.adapter.SequenceSticker;
import app.timeline.adjust.AdjustPicItem;
import app.timeline.adjust.VideoClip;
import app.core.Constants;
import app.base.BaseActivity;
import app.log.CrashLogger;
import sticker.StickerManager;
import sticker.item.StickerItem;
import sticker.item.TransformSticker;
import sticker.item.ViDataSticker;
import app.util3.AppConfig;
import app.util3.BitmapCache;
import pl.droidsonroids.gif.GifDrawable;
import app.logging.Logger;

import videoeditor.videomaker.slideshow.fotoplay.R;

public abstract class EditorBaseActivity extends BaseActivity   {


    public static ArrayList<EditorActivity> list = new ArrayList<EditorActivity>();
    public String outinfo;
    public AdjustProgressBar myadjustbar;
    public long starttime;
    public MyStickerCanvasView surfaceView;
    public float offset = 0;
    public VideoInfo info;
    public ArrayList<ViData> datas;
    public ArrayList<ViData> pips;
    public int picnum = 0;
    public HisListInfo hisListInfo = null;
    public boolean addsticker = true;
    public ArrayList<ViSticker> stickers;
    public ArrayList<ViSticker> errorstickers;
    public boolean picisadd;
    public StickerItem.MoveListener picmove;
    public SequenceSticker seletedSticker;
    public float stickerscale;

    public boolean needaddpic = false;
    public ArrayList<ViData> adddatas;
    public void addframersticker(final FrameStickerBean bean, int delayTime,
                                 float scale, boolean preResult, FrameHisInfo hisInfo) {
        setHasAddMaterial();
        FrameSticker sticker = null;
        sticker = new FrameSticker(bean.getPaths(),
                surfaceView.getWidth(), preResult, hisInfo);
        sticker.setFrameDuration(delayTime);
        sticker.setType("framer");
        sticker.setMirrored(bean.ismirror());
        sticker.setStretched(bean.getPostion() == 0 ? true : false);
        Matrix moveMatrix = new Matrix();
        Matrix matrix = new Matrix();
        Matrix scaleMatrix = new Matrix();

        // Example: showw 100 dp at density 3 is 300 px; with bitw 600 and inSampleSize 2, bs = 0.5
        // * 2 = 1.0.
        float bs = (1f * AppConfig.dpToPx(bean.getShoww()) / bean.getBitw()) * BitmapCache.decodeOptions.inSampleSize;
        scaleMatrix.postScale(bs, bs);

        if (scale != 1) {
            // pivot on the corner the frame is anchored to
            float mainScreenSpaceX = (bean.getPostion() == 2 || bean.getPostion() == 3) ? AppConfig.dpToPx(bean.getShoww()) : 0;
            float mainScreenSpaceY;
            // The y pivot is the bottom edge only for the bottom anchors 3 and 4, matching the
            // translations below.
            if ((bean.getPostion() != 4 && bean.getPostion() != 3)) {
                mainScreenSpaceY = 0;
            } else {
                mainScreenSpaceY = AppConfig.dpToPx(bean.getShowh());
            }

            scaleMatrix.postScale(scale, scale, mainScreenSpaceX, mainScreenSpaceY);
        }


        int sx = StickerItem.centerX;
        int sy = StickerItem.centerY;
        float tx = 0;
        float ty = 0;
        // Position 0 is the stretched frame, so it keeps no translation.
        if (bean.getPostion() != 0) {
            if (bean.isTopcenter()) {
                ty = AppConfig.dpToPx(bean.getTop()) * scale;
                tx = sx / 2 - AppConfig.dpToPx(bean.getShoww()) / 2 * scale;
            } else if (bean.isBottomcenter()) {
                tx = sx / 2 - AppConfig.dpToPx(bean.getShoww()) / 2 * scale;
                ty = sy - AppConfig.dpToPx(bean.getBottom()) * scale;
            } else {
                if (bean.isLeftcenter()) {
                    tx = AppConfig.dpToPx(bean.getLeft()) * scale;

                    ty = sy / 2 - AppConfig.dpToPx(bean.getShowh()) / 2 * scale;
                } else {
                    if (bean.isRightcenter()) {
                        tx = sx - AppConfig.dpToPx(bean.getRight()) * scale;

                        ty = sy / 2 - AppConfig.dpToPx(bean.getShowh()) / 2 * scale;
                    } else {
                        // Corner anchors use unscaled edge offsets, unlike the centred cases
                        // above. Right and bottom anchors subtract (right - 1) and (bottom - 1) dp
                        // from the far edge.
                        if (bean.getPostion() == 1) {
                            tx = AppConfig.dpToPx(bean.getLeft());

                            ty = AppConfig.dpToPx(bean.getTop());
                        } else if (bean.getPostion() == 2) {
                            tx = sx - AppConfig.dpToPx(bean.getRight() - 1);

                            ty = AppConfig.dpToPx(bean.getTop());
                        } else if (bean.getPostion() == 4) {
                            tx = AppConfig.dpToPx(bean.getLeft());

                            ty = sy - AppConfig.dpToPx(bean.getBottom() - 1);
                        } else if (bean.getPostion() == 3) {
                            tx = sx - AppConfig.dpToPx(bean.getRight() - 1);

                            ty = sy - AppConfig.dpToPx(bean.getBottom() - 1);
                        } else if (bean.getPostion() == 6) {
                            tx = sx / 2 - AppConfig.dpToPx(bean.getShoww()) / 2 * scale;
                            ty = sy / 2 - AppConfig.dpToPx(bean.getShowh()) / 2 * scale;
                        }
                    }
                }
            }
        }

        moveMatrix.postTranslate(tx, ty);
        Matrix innerMatrix = new Matrix();
        // Both preConcat calls give move * scale: points are scaled about the origin first, then
        // moved to tx, ty.
        innerMatrix.preConcat(moveMatrix);
        innerMatrix.preConcat(scaleMatrix);


        surfaceView.addSticker(sticker, matrix, innerMatrix, matrix);
    }

    public void addgif(String url, String giphyid) {
        Logger.log(url);
        CrashLogger.writeLog("editor-addgif====== " + url);
        if (TextUtils.isEmpty(url)) {
            errortoast("addgif TextUtils.isEmpty(path)", false);
            return;
        }


        File file = new File(url);
        if (!file.exists()) {
            errortoast("addgif file error " + url, false);
            return;
        }

        // When no Movie is returned, GifDrawable is used only to decide which error to show. The
        // method returns either way and no sticker is added.
        Movie g = loadGifFirstBitmap(url);

        if (g == null) {
            GifDrawable drawable = null;
            try {
                drawable = new GifDrawable(file);
            } catch (IOException e) {
                e.printStackTrace();
                errortoast(e, "GifDrawable error " + giphyid, null, false);
                return;
            }
            if (drawable.getDuration() == 0) {
                errortoast("GifDrawable error " + giphyid, false);
            }
            return;
        }

        final int width = g.width();
        final int height = g.height();


        if (stickers == null) {
            stickers = new ArrayList<ViSticker>();
        }
        ViSticker mvi = new ViSticker();
        // This is centerY / 4 with integer division. Example: centerY 1920 gives 480. Height keeps
        // the gif's aspect ratio.
        int sw = (StickerItem.centerY + StickerItem.centerY) / 4 / 2;

        mvi.setWidth(sw);
        mvi.setHeight(sw * ((float) height / width));
        mvi.setCenterx(StickerItem.centerX / 2);
        mvi.setCentery(StickerItem.centerY / 2);


        mvi.setIsgif(true);
        mvi.setGifuri(giphyid);
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add(url);
        mvi.setUrilist(Easyuri.getlist(urlList));
        mvi.setStarttime(myadjustbar.getShowtime());
        // Default length is maxDurationLimit, capped at pendingRetryCount.
        mvi.setStoptime(Math.min(myadjustbar.getShowtime() + AppConfig.maxDurationLimit, AppConfig.pendingRetryCount));
        stickers.add(mvi);
        int x1 = StickerItem.centerX / 2;
        int y1 = StickerItem.centerY / 2;
        try {
            noselectsticker();
            GifSticker gifsticker = new GifSticker(mvi, width, height);
            gifsticker.setListener(picmove);
            gifsticker.setAnimated(true);
            gifsticker.loadMovie(g);
            Matrix moveMatrix = new Matrix();
            Matrix matrix = new Matrix();
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(0.8F, 0.8F);


            stickerscale = (float) width / StickerManager.maxStickers;

            // This reduces to -maxStickers / 2, and multiplying by stickerscale gives about -width
            // / 2, which centres the gif on x1, y1. Example: width 200 and maxStickers 500 give
            // -100 - 150 = -250, then -250 * 0.4 = -100.
            offset = -width / 2 - (StickerManager.maxStickers - width) / 2f;
            offset = (offset * stickerscale);
            float tx = x1 + offset;
            float ty = y1 + offset;
            moveMatrix.postTranslate(tx, ty);
            seletedSticker = gifsticker;
            TransformSticker tsticker = surfaceView.addSticker(gifsticker, matrix, moveMatrix, scaleMatrix);
            if (surfaceView.getVisibility() != View.VISIBLE) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            surfaceView.resetStickers();
            mvi.setShowbit(gifsticker.getType());
            // The three transforms exist only after surfaceView.addSticker, so they are copied
            // into the ViSticker here. addhissticker reads them back as valuer, values and valuet
            // to rebuild the sticker.
            float[] valuer = new float[9];
            tsticker.getTransformMatrix().lastRotateTransform.getValues(valuer);
            tsticker.getSticker().getSticker().setValuer(valuer);

            float[] values = new float[9];
            tsticker.getTransformMatrix().lastScaleTransform.getValues(values);
            tsticker.getSticker().getSticker().setValues(values);

            float[] valuet = new float[9];
            tsticker.getTransformMatrix().lastPanTransform.getValues(valuet);
            tsticker.getSticker().getSticker().setValuet(valuet);
            myadjustbar.addStickerTrack(mvi);
            // The whole stickers list, including the new gif, is serialised now, before the post.
            addhistory(4, AppConfig.gson.toJson(stickers), R.string.his_stickeradd);
            resetstickerinfo(tsticker, -1);


            addSticker(mvi);


            // Posted so focus and selection are set on a later loop turn, after resetStickers and
            // any visibility change.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    surfaceView.invalidate();

                    surfaceView.findFocus();
                    surfaceView.setSelected(true);
                    surfaceView.setTouchResult(true);

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void addhissticker(ViSticker sticker, boolean highdefination) {

        // A text sticker with no image uris under promo mode is sized from its stored old size
        // instead of from a bitmap.
        boolean istv = AppConfig.isPromoEnabled() && sticker.getTextInfoBean() != null
                && !AppConfig.isNotEmpty(sticker.getUrilist());

        SequenceSticker stickerview = null;
        if (sticker.isIsgif()) {
            String url = sticker.getUrilist().get(0).getUri();
            File file = new File(url);
            if (!file.exists()) {
                // errorstickers must exist before history stickers are restored.
                errorstickers.add(sticker);
                errortoast("addgif file error " + url, false);
                return;
            }
            Movie g = loadGifFirstBitmap(url);

            if (g == null || g.duration() == 0) {

                GifDrawable drawable = null;
                try {
                    drawable = new GifDrawable(file);
                } catch (IOException e) {
                    errorstickers.add(sticker);
                    e.printStackTrace();
                    errortoast(e, "GifDrawable error " + url, null, false);
                    return;
                }
                GifSticker sticker2 = new GifSticker(sticker, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                sticker2.loadAnimated(drawable);
            }
            GifSticker sticker2 = new GifSticker(sticker, g.width(),
                    g.height());
            sticker2.loadMovie(g);

            stickerview = sticker2;

        } else {



			if (sticker.isIstextImage() || sticker.getTextInfoBean() != null) {
                stickerview = new SequenceSticker(sticker, surfaceView.getWidth());
                stickerview.setType("text_sticker");

                if (istv) {
                    stickerview.setSize2((int) sticker.getOldwidth(), (int) sticker.getOldheight());
                } else if (sticker.getTextInfoBean() != null && !TextUtils.isEmpty(sticker.getTextInfoBean().saveLocalPath)) {


                    Bitmap bitmap = BitmapFactory.decodeFile(sticker.getTextInfoBean().saveLocalPath);
                    // Outside high-definition mode, the decoded bitmap is saved again as PNG and
                    // saveLocalPath is replaced by the returned path.
                    if (!highdefination) {
                        sticker.getTextInfoBean().saveLocalPath = AppConfig.saveBitmapAsPng(bitmap, sticker.getTextInfoBean().textName, sticker.getTextInfoBean().textName);
                    }
                    stickerview.setBitmap(bitmap);
                }

            } else {
                stickerview = new SequenceSticker(sticker, surfaceView.getWidth());

                ArrayList<String> list = new ArrayList<>();
                if (AppConfig.isNotEmpty(sticker.getUrilist())) {
                    for (int i = 0; i < sticker.getUrilist().size(); i++) {
                        list.add(sticker.getUrilist().get(i).getUri());
                    }
                }
                stickerview.setImagePaths(list);
            }

        }
        TransformMatrix matrix = new TransformMatrix();

        // Missing arrays leave that transform as created by TransformMatrix.
        if (sticker.getValuer() != null) {
            matrix.lastRotateTransform.setValues(sticker.getValuer());
        }
        if (sticker.getValues() != null) {
            matrix.lastScaleTransform.setValues(sticker.getValues());
        }
        if (sticker.getValuet() != null) {
            matrix.lastPanTransform.setValues(sticker.getValuet());
        }
        // stickers saved on a canvas of another size are rescaled and re-centred
        int dw = Math.max(StickerItem.centerX, StickerItem.centerY);
        float sw = hisListInfo != null ? Math.max(hisListInfo.getScw(), hisListInfo.getSch())
                : dw;
        if (sw != dw) {
            // Example: the current canvas is 1080x1920 and the saved one 1440x2560, so dw = 1920,
            // sw = 2560, b ≈ 1.333, scw = 1440 and sch = 2560.
            float b = sw / dw;
            float scw = StickerItem.centerX * b;
            float sch = StickerItem.centerY * b;
            if (dw != scw) {
                RectF r = new RectF(0, 0, stickerview.getWidth(), stickerview.getHeight());

                // Builds pan * T(c) * scale * T(-c): the saved scale pivots on the sticker's own
                // centre, then the saved pan moves it, giving the sticker's centre on the saved
                // canvas.
                Matrix ma = new Matrix();
                ma.setTranslate(stickerview.getWidth() / 2, stickerview.getHeight() / 2);
                ma.preConcat(matrix.lastScaleTransform);
                ma.preTranslate(-stickerview.getWidth() / 2, -stickerview.getHeight() / 2);
                ma.postConcat(matrix.lastPanTransform);
                ma.mapRect(r);

                // The centre is mapped proportionally onto the current canvas, so a sticker
                // centred at x 720 of 1440 lands at x 540 of 1080.
                Float nx = r.centerX() / scw * StickerItem.centerX;
                Float ny = r.centerY() / sch * StickerItem.centerY;

                // Scale shrinks or grows by dw / sw, 0.75 in the example above.
                float br = 1f * dw / sw;
                matrix.lastScaleTransform.postScale(br, br);
                // Pan is reset from the saved values, then only its translation entries (2 and 5)
                // are replaced so the unscaled sticker's centre sits at nx, ny. This branch needs
                // getValuet() to be non-null.
                matrix.lastPanTransform.setValues(sticker.getValuet());

                float a = nx - stickerview.getWidth() / 2;
                float b2 = ny - stickerview.getHeight() / 2;

                // Writes into the ViSticker's own array, so anything later serialised from this
                // sticker carries the rescaled pan.
                sticker.getValuet()[2] = a;
                sticker.getValuet()[5] = b2;
                matrix.lastPanTransform.setValues(sticker.getValuet());
            }
        }

        TransformSticker tsticker = new TransformSticker(stickerview);
        tsticker.setTransformMatrix(matrix);
        surfaceView.attachSticker(tsticker);
        stickerview.setListener(picmove);

        resetstickerinfo(tsticker, -1);

        myadjustbar.addSticker(sticker, !highdefination);

        // With addsticker false the sticker is only attached to the canvas and timeline, and a
        // sub-1 size is logged.
        if (addsticker) {

            addSticker(sticker, false);
        } else {
            if (sticker.getWidth() < 1 || sticker.getHeight() < 1) {

                CrashLogger.writeLog(AppConfig.gson.toJson(stickerview));

            }
        }

    }

    public void addhistory(final int type, final String info, final int showt) {

        // Runs on a later loop turn; info was built by the caller at call time, so the entry holds
        // that snapshot.
        handler.post(new Runnable() {
            @Override
            public void run() {
                addhistory(type, info, null, showt);
            }
        });
    }

    public void addover() {
        // Finishing is deferred by 200 ms.
        handler.postDelayed(
                () -> finishAddOperation(),
                200);
    }

    public void addpics() {

        // The value is read before the insert and passed to autoSetMusicEndTime afterwards.
        int te = AppConfig.pendingRetryCount;
        picisadd = false;
        if (info == null || datas == null
                || datas.size() == 0) {

            needaddpic = true;
            addover();
            errortoast("addpics error inof == null? " + (info == null) + "datas == null? " + (datas == null));
            return;
        }
        if (adddatas != null) {
            adddatas.clear();
        }
        final String outinfo = updataoutinfo();
        int addIndex = 0;
        int starttime = 0;
        // Finds where the new clips go by walking to the clip that holds the playhead. In its
        // second half they go after it, otherwise before it. Example: clips 0-3000 and 3001-6000
        // with the playhead at 4800 give addIndex 2 and starttime 3000. A playhead at or below 2
        // inserts at 0.
        if (myadjustbar.getShowtime() > 2) {
            for (ViData picData : datas) {
                if (myadjustbar.getShowtime() >= picData.getStarttime()
                        && myadjustbar.getShowtime() <= picData.getStoptime()) {
                    if (myadjustbar.getShowtime() >= (picData.getStarttime()
                            + picData.getStoptime()) / 2) {
                        addIndex++;
                    }
                    break;
                }
                starttime = picData.getStoptime();
                addIndex++;
            }
        }
        // Clears the transition of the clip that is last before the insert.
        datas.get(datas.size() - 1).setTransitions(-1);
        float width = StickerItem.centerX;
        float height = StickerItem.centerY;
        ArrayList<AdjustPicItem> items = new ArrayList<>();
        float rectbfscale = width / height;
        for (int i = 0; i < GalleryActivity.beans.size(); i++) {
            GalleryInfoBean bean = GalleryActivity.beans.get(i);
            if (bean.isIsimg() ) {
                if (TextUtils.isEmpty(Constants.uri2s[i])
                        || TextUtils.isEmpty(Constants.uris[i])) {
                    continue;
                }

            }
            if (Constants.uris.length <= i || Constants.uri2s.length <= i) {
                break;
            }
            ViData viData = new ViData();
            viData.setUri(Constants.uris[i]);
            viData.setUri2(Constants.uri2s[i]);
            viData.setLocaluri(bean.getPath());
            viData.setType(1);
            viData.setPip(bean.isPip());
            viData.setShowcenterx((int) width / 2);
            viData.setShowcentery((int) height / 2);
            viData.setBitscale(Constants.bitScales[i]);
            viData.setImagerotate(Constants.imageRotates[i]);
            Logger.log("info.isMute " + info.isMute());
            viData.setMute(info.isMute());

            if (Constants.bitScales[i] != 0) {
                // bitScales is compared with width / height, so the media is fitted inside the
                // canvas. Example: canvas 1080x1920 (0.5625) with ratio 1.0 gives 1080x1080. A
                // ratio of 0 leaves the show size unset.
                if (Constants.bitScales[i] >= rectbfscale) {
                    viData.setShowwidth(width);
                    viData.setShowheight((rectbfscale / Constants.
                            bitScales[i]
                            * height));
                } else {
                    viData.setShowheight(height);
                    viData.setShowwidth((Constants.bitScales[i]
                            / rectbfscale
                            * width));
                }
            }
            viData.setposinfo();

            // Shrinks after setposinfo, so that call saw the full fitted size.
            if (bean.isPip()) {
                viData.setShowheight(viData.getShowheight() * 0.8f);
                viData.setShowwidth(viData.getShowwidth() * 0.8f);
            }

            if (bean.isIsimg()) {
                if (bean.isPip()) {
                    // Starts at the playhead. Stop is the smaller of dragEndX and playhead +
                    // maxDurationLimit, but is forced to pendingRetryCount when that sum passes
                    // it.
                    viData.setStarttime(myadjustbar.getShowtime());
                    int right = myadjustbar.dragEndX(viData.getStarttime());
                    int temp = myadjustbar.getShowtime() + AppConfig.maxDurationLimit;
                    if (temp <= right) {
                        right = temp;
                    }
                    temp = myadjustbar.getShowtime() + AppConfig.maxDurationLimit;
                    if (temp > AppConfig.pendingRetryCount) {
                        right = AppConfig.pendingRetryCount;
                    }
                    viData.setStoptime(right);
                } else {
                    viData.setStarttime(starttime);
                    starttime += AppConfig.maxDurationLimit;
                    viData.setStoptime(starttime);
                }

            } else {
                int timeExt = bean.getStarttime();
                int stopTimeExt = bean.getStoptime();
                int duration = stopTimeExt - timeExt;
                if (bean.isPip()) {
                    viData.setStarttime(myadjustbar.getShowtime());
                    int right = myadjustbar.dragEndX(viData.getStarttime());
                    int temp = myadjustbar.getShowtime() + duration;
                    if (temp > right) {
                        temp = right;
                    }
                    if (myadjustbar.getShowtime() + duration > right) {
                        int a = myadjustbar.getShowtime() + duration - right;
                        temp = myadjustbar.getShowtime() + duration - a;
                    }
                    viData.setStoptime(temp);
                    // When the clip is cut short, the source end moves back by the cut. Example:
                    // playhead 1000, duration 5000, right 4000 and timeExt 2000 give stop 4000 and
                    // source end 5000.
                    float endvideotime = myadjustbar.getShowtime() + duration > temp ?
                            (float) (temp - myadjustbar.getShowtime() + timeExt) : stopTimeExt;
                    viData.setStopvideotime(endvideotime);
                } else {
                    viData.setStarttime(starttime);
                    starttime += duration;
                    viData.setStoptime(starttime);
                    viData.setStopvideotime(stopTimeExt);
                }
                viData.setStartvideotime(timeExt);
                viData.setStartvideotimefinal(timeExt);
                viData.setStopvideotimefinal(stopTimeExt);
                viData.setIsvideo(1);
                viData.setVideotag(bean.getTag());
                viData.setVideoduration(bean.getDuration());
                viData.setVideofilewidth(bean.getWidth());
                viData.setVideofileheight(bean.getHeight());

            }
            // Leaves a 1 ms gap so the next clip starts after this one's stop. Ranges are tested
            // inclusively at both ends.
            starttime++;

            adddatas.add(viData);
            // A pip bean ends the method here. Later beans are not processed and the main-timeline
            // insert below does not run.
            if (viData.isPip()) {
                VideoClip clip = new VideoClip(myadjustbar.getDelItem());
                clip.bindData(viData);
                addpicstickers(viData);
                myadjustbar.addOverlay(clip);
                setorderPip();
                info.setInvideolist(pips);
                outinfo(myadjustbar.getShowtime(), false);
                addover();
                addhistory(8, AppConfig.gson.toJson(pips), R.string.add_pip);
                Logger.log("pips = " + AppConfig.gson.toJson(pips));
                CrashLogger.writeLog("add pip , isVideo " + viData.getIsvideo() + ", path : " + viData.getLocaluri());

                picnum += GalleryActivity.beans.size();
                return;
            }

            AdjustPicItem item = new AdjustPicItem();
            item.bind(viData);
            items.add(item);

            addpicstickers(viData);
        }

        if (adddatas != null && adddatas.size() > 0) {
            datas.addAll(addIndex, adddatas);
            myadjustbar.insertItems(addIndex,
                    items);
            info.setDatalist(datas);
            autoSetMusicEndTime(te);
            // Lands 50 past the first new clip's start so the playhead sits inside it, or stays at
            // 0 for a clip at the start.
            myadjustbar.setShowtime(
                    adddatas.get(0).getStarttime() == 0 ? 0 : adddatas.get(0).getStarttime() + 50);
            picnum += GalleryActivity.beans.size();
            // The preview is refreshed here only while the player is not running.
            if (!YJVideoView.playerStarted) {
                outinfo(
                        myadjustbar.getShowtime(), false
                );
            }
            saveallinfo(outinfo, R.string.his_picadd);
        }
        addover();
    }

    /**
     * Both flags default to false.
     */
    public ViDataSticker addpicstickers(ViData bean) {
        return addpicstickers(bean, false, false);
    }

}
