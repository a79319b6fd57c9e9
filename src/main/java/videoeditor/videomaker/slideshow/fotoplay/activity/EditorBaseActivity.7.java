package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.timeline.adjust.VideoClip;
import app.ui.watermark.WatermarkPanel;
import app.sticker.adapter.FrameSticker;
import app.sticker.adapter.GifSticker;
import app.core.Constants;
import app.base.BaseActivity;
import app.cache.BitmapCache;
import app.cache.StringCache;
import app.crop.ImageCropper;
import app.log.CrashLogger;
import sticker.gesture.StickerView;
import sticker.item.StickerItem;
import sticker.item.TransformSticker;
import app.util3.AppConfig;
import app.util3.BitmapAssets;
import app.util3.BitmapFileCache;
import app.util3.UriFileUtil;
import app.util3.VideoThumbs;
import app.util3.ViewFader;
import app.logging.Logger;

import jalverix.photomusic.slideshow.basecontent.View.CanTouchView;
import jalverix.photomusic.slideshow.basecontent.View.UnLockProAdCard;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.gallery.YJVideoView;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

import videoeditor.videomaker.slideshow.fotoplay.R;

public abstract class EditorBaseActivity extends BaseActivity {
    public static ArrayList<EditorActivity> list = new ArrayList<>();
    public ArrayList<ViAudio> audios;
    public RelativeLayout countrl;
    public ArrayList<ViData> datas;
    public VideoInfo info;
    public boolean isRequestRecord;
    public WatermarkPanel markChooseView;
    public AdjustProgressBar myadjustbar;
    public String outinfo;
    public ArrayList<ViOverlay> overlays;
    public boolean picisadd;
    public boolean picisrepalce;
    public ArrayList<ViData> pips;
    public CanTouchView rootview;
    public ArrayList<ViSticker> stickers;
    public MyStickerCanvasView surfaceView;
    public UnLockProAdCard unLockProAdCard;
    public View watermark;
    public WaterMarkImageView watermarkshow;
    /**
     * Ratio of output video width to preview width. For example, 1080 / 540 gives 2. It is used
     * whenever resetstickerinfo receives a scale of -1.
     */
    public float datascale = (float) AppConfig.videoWidth / AppConfig.getPreviewWidth();
    public int picmaxsize = AppConfig.getCpuSpeedScore() == 1 ? 5000 : 3000;

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keeps fragments from being restored with the saved state.
        if (bundle != null) {
            bundle.remove("android:support:fragments");
        }
    }

    public void outinfo() {
        outinfo(1);
    }

    public void readbit(int i) {
        // Only a run that starts at index 0 shows the loading dialog. A run that resumes from a
        // later index keeps the dialog already on screen.
        if (i == 0) {
            showLoadDialog("");
            CrashLogger.writeLog("readbit:  starpicisrepalcet");
        }
        // Bounded by both lengths, so neither Constants.paths nor beans can be indexed past its
        // end when their sizes differ.
        for (int i2 = i; i2 < Math.min(Constants.paths.length, GalleryActivity.beans.size()); i2++) {
            if (!GalleryActivity.beans.get(i2).isIsimg()) {
                GalleryInfoBean bean = GalleryActivity.beans.get(i2);
                Constants.paths[i2] = bean.getPath();
                CrashLogger.writeLog("readbit:  video pos === " + i2);
            } else if (GalleryActivity.beans.get(i2).getPath().startsWith("file:///android_asset/")) {
                CrashLogger.writeLog("readbit:  assets pos === " + i2);
                Constants.paths[i2] = GalleryActivity.beans.get(i2).getPath().replace("file:///android_asset/", "");
            } else if (GalleryActivity.beans.get(i2).getPath().contains(BitmapFileCache.photoDir) && !GalleryActivity.beans.get(i2).getPath().contains("cover")) {
                String string = AppConfig.settingsStore.getString(GalleryActivity.beans.get(i2).getPath(), "");
                if (!TextUtils.isEmpty(string)) {
                    Constants.paths[i2] = string;
                } else {
                    getgooglebit(i2);
                }
                CrashLogger.writeLog("readbit:  google pos === " + i2);
                // Returns even when a stored path was found just above, so later beans and the
                // getbit(0) call below are not reached in this call. The same holds for the
                // returns at the oversized-image and unresolved-file branches.
                return;
            } else {
                File file;
                if (StringCache.containsPrimary(GalleryActivity.beans.get(i2).getPath())) {
                    file = new File(StringCache.getPrimary(GalleryActivity.beans.get(i2).getPath()));
                } else if (GalleryActivity.beans.get(i2).getPath().startsWith(AppConfig.externalStoragePath)) {
                    file = new File(GalleryActivity.beans.get(i2).getPath());
                } else {
                    file = getfile(GalleryActivity.beans.get(i2).getPath());
                }
                if (file == null || !file.exists()) {
                    file = UriFileUtil.getFileFromUri(getApplicationContext(), Uri.parse(GalleryActivity.beans.get(i2).getPath()));
                }
                if (file == null) {
                    CrashLogger.writeLog("readbit:  googlebit pos === " + i2);
                    getgooglebit(i2);
                    return;
                }
                int[] size = BitmapAssets.getImageSize(file.getAbsolutePath());
                if (size != null) {
                    int width = size[0];
                    int picmaxsize = this.picmaxsize;
                    // Images with either side above picmaxsize (5000 or 3000) are downscaled
                    // through savebigbit2local instead of being used as they are. A size of null
                    // skips this check.
                    if (width > picmaxsize || size[1] > picmaxsize) {
                        savebigbit2local(Uri.fromFile(file), false, i2, false, false);
                        return;
                    }
                }
                // Copies the cache entry to the file path before the bean's path is overwritten on
                // the next line. Reversing the two lines would lose the old key, and the cached
                // data would no longer be reachable under the new path.
                BitmapCache.copyEntry(GalleryActivity.beans.get(i2).getPath(), file.getAbsolutePath());
                GalleryActivity.beans.get(i2).setPath(file.getAbsolutePath());
                String absolutePath = file.getAbsolutePath();
                Constants.paths[i2] = absolutePath;
            }
        }
        AppConfig.settingsStore.getString(GalleryActivity.localfile, AppConfig.gson.toJson(GalleryActivity.beans));
        getbit(0);
    }

    public void readnext(int i) {
        // Steps through beans one at a time. After the last one, memory caches are cleared and
        // exactly one finishing path runs. picisadd takes precedence over picisrepalce.
        if (i < GalleryActivity.beans.size() - 1) {
            getbit(i + 1);
        } else {
            Glide.get(getApplicationContext()).clearMemory();
            BitmapCache.clearAll();
            if (picisadd) {
                CrashLogger.writeLog("getbit:  end to addpics");
                addpics();
            } else if (picisrepalce) {
                CrashLogger.writeLog("getbit:  end to picrepalce");
                replacepics();
            } else {
                // Only the plain load path calls setscale(false). The add and replace paths skip
                // it.
                setscale(false);
                CrashLogger.writeLog("getbit:  end to addover");
                addover();
            }
        }
    }

    public void removeFrame() {
        if (iscanclick() && myadjustbar.getSelFrameItem() != null) {
            // Captures the frame state before removal. History then gets the post-removal info as
            // the new value and this one as the old value.
            String frameInfo = myadjustbar.getFrameInfo();
            sendfirebase("frame", "remove");
            CrashLogger.writeLog("removeFrame");
            removeFrame(myadjustbar.getSelFrameItem());
            addhistory(6, myadjustbar.getFrameInfo(), frameInfo, R.string.frame);
        }
    }

    /**
     * A null clip is ignored. Otherwise the pip is removed from the view by tag, from the
     * timeline, and from pips.
     */
    public void removePip(VideoClip clip) {
        if (clip != null) {
            Logger.log("removePip");
            removePip(clip.getTag());
            myadjustbar.removeOverlay(clip);
            pips.remove(clip.getData());
        }
    }

    public void removewatermark(boolean recordHistory) {
        try {
            CrashLogger.writeLog("editor-removewatermark " + recordHistory);
            setIsremovewatermark(true);
            int selpos = watermarkshow.getSelpos();
            UnLockProAdCard unLockProAdCard = this.unLockProAdCard;
            if (unLockProAdCard != null) {
                // Fades out over 200 ms. The view is removed after 500 ms, once the fade has
                // finished.
                ViewFader.hideWithDuration(unLockProAdCard, 200);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EditorBaseActivity activity = EditorBaseActivity.this;
                        UnLockProAdCard unLockProAdCard = activity.unLockProAdCard;
                        // Checked again because the field may already have been cleared before the
                        // delayed task runs.
                        if (unLockProAdCard != null) {
                            activity.rootview.removeView(unLockProAdCard);
                            EditorBaseActivity.this.unLockProAdCard = null;
                        }
                    }
                }, 500L);
            }
            // 8 is View.GONE, so the watermark takes no layout space.
            watermark.setVisibility(8);
            watermarkshow.setVisibility(8);
            watermarkshow.setBitmaps(0);
            WatermarkPanel markChooseView = this.markChooseView;
            if (markChooseView != null) {
                markChooseView.setselpos(0);
            }
            if (recordHistory) {
                // Records "0" as the new selection and the previous selection index as the old
                // value, so the removal can be undone.
                addhistory(7, "0", "" + selpos, R.string.his_watermarkremove);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestOnceUnlock(int requestCode) {
        if (iscanclick(500)) {
            // Request codes other than 1007, 1008, 1009 and 1013 leave the name empty. It is only
            // used for logging.
            String name = "";
            if (requestCode == 1007) {
                name = "tran";
            } else if (requestCode == 1008) {
                name = "effect";
            } else if (requestCode == 1009) {
                name = "picAnim";
            } else if (requestCode == 1013) {
                name = "textStickerAnim";
            }
            if (AppConfig.remoteConfig.isT2()) {
                CrashLogger.writeLog(name + " is in or mx " + AppConfig.themeName);
                Logger.log("一次解锁" + name);
                showremovewatermark(requestCode);
            } else {
                if (AppConfig.isHolidayCampaignActive()) {
                    startActivity(new Intent(this, HolidayProActivity.class));
                } else {
                    AppConfig.showBuyPage(this);
                }
                overridePendingTransition(R.anim.up_show_anim, 0);
                CrashLogger.writeLog("open " + name + " pro");
            }
        }
    }

    public boolean requestPermission() {
        Logger.log(ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO"));
        Logger.log(0);
        // 0 is PackageManager.PERMISSION_GRANTED. Anything else starts a request.
        boolean needRequest = ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0;
        String[] permissions = {"android.permission.RECORD_AUDIO"};
        if (needRequest) {
            this.isRequestRecord = true;
            // Returns false right away. The outcome arrives later through the permission callback
            // with request code 11, and isRequestRecord marks that a request is pending.
            ActivityCompat.requestPermissions(this, permissions, 11);
            return false;
        }
        return true;
    }

    public void resetOpenglThread() {
        setvideosize(StickerItem.centerX, StickerItem.centerY);
        // Cleared before the GL view is resized and surfacedo() runs again, so thumbnail work is
        // not left stopped.
        VideoThumbs.stopRequested = false;
        setopenglshow(countrl.getWidth(), countrl.getHeight());
        YJVideoView.playerStarted = false;
        surfacedo();
    }

    public boolean resetPicBean(Intent intent) {
        if (isShareIntent(intent)) {
            CrashLogger.writeLog("fromintent");
            if (GalleryActivity.beans == null) {
                GalleryActivity.beans = new ArrayList<>();
            }
            // Shared items replace the previous selection rather than being appended to it.
            GalleryActivity.beans.clear();
            if (intent.getType().startsWith("image/")) {
                if ("android.intent.action.SEND".equals(intent.getAction())) {
                    Uri parcelableExtra = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                    Logger.log("intent.uri = " + parcelableExtra);
                    // Returns true as soon as an add helper returns true. It also returns true,
                    // after finishing the activity, when the shared list is missing or empty.
                    // Non-share intents return false.
                    if (addIntentPic(parcelableExtra)) {
                        return true;
                    }
                } else {
                    ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                    if (parcelableArrayListExtra == null || parcelableArrayListExtra.size() == 0) {
                        errortoast("uris == null || uris.size() == 0");
                        finish();
                        return true;
                    }
                    Iterator iterator = parcelableArrayListExtra.iterator();
                    while (iterator.hasNext()) {
                        Uri uri = (Uri) iterator.next();
                        GalleryInfoBean bean = new GalleryInfoBean();
                        bean.setPath(uri.toString());
                        GalleryActivity.beans.add(bean);
                    }
                }
            } else if (intent.getType().startsWith("video/")) {
                if ("android.intent.action.SEND".equals(intent.getAction())) {
                    if (addIntentVideo((Uri) intent.getParcelableExtra("android.intent.extra.STREAM"))) {
                        return true;
                    }
                } else {
                    ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra("android.intent.extra.STREAM");
                    Logger.log(AppConfig.gson.toJson(parcelableArrayListExtra));
                    if (parcelableArrayListExtra == null || parcelableArrayListExtra.size() == 0) {
                        errortoast("uris == null || uris.size() == 0");
                        finish();
                        return true;
                    }
                    Iterator iterator2 = parcelableArrayListExtra.iterator();
                    while (iterator2.hasNext()) {
                        if (addIntentVideo((Uri) iterator2.next())) {
                            return true;
                        }
                    }
                }
            } else if (intent.getType().startsWith("*/")) {
                if ("android.intent.action.SEND".equals(intent.getAction())) {
                    Uri parcelableExtra = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                    String realPath = UriFileUtil.getRealPath(this, parcelableExtra);
                    Logger.log("realFilePath = " + realPath);
                    if (!TextUtils.isEmpty(realPath) && realPath.endsWith(".mp4")) {
                        if (addIntentVideo(parcelableExtra)) {
                            return true;
                        }
                    } else if (addIntentPic(parcelableExtra)) {
                        return true;
                    }
                } else {
                    Iterator iterator3 = intent.getParcelableArrayListExtra("android.intent.extra.STREAM").iterator();
                    while (iterator3.hasNext()) {
                        Uri uri2 = (Uri) iterator3.next();
                        String realPath = UriFileUtil.getRealPath(this, uri2);
                        Logger.log("realFilePath = " + realPath);
                        if (!TextUtils.isEmpty(realPath) && realPath.endsWith(".mp4")) {
                            if (addIntentVideo(uri2)) {
                                return true;
                            }
                        } else if (addIntentPic(uri2)) {
                            return true;
                        }
                    }
                }
            }
            CrashLogger.writeLog("fromintent_end" + GalleryActivity.beans.size());
        }
        return false;
    }

    public void resetframer(float scale, float width, float height) {
        StickerView surfaceView = this.surfaceView;
        if (surfaceView != null && surfaceView.getFramerStickers() != null && this.surfaceView.getFramerStickers().size() != 0) {
            // Created on demand so frames can be appended even when no sticker list exists yet.
            if (stickers == null) {
                stickers = new ArrayList<>();
            }
            for (int i = 0; i < this.surfaceView.getFramerStickers().size(); i++) {
                FrameSticker frameSticker = (FrameSticker) ((TransformSticker) this.surfaceView.getFramerStickers().get(i)).getItem();
                // Frames whose history id is -1 produce no ViSticker.
                if (frameSticker.getFrameHisInfo().getId() != -1) {
                    // A frame with a border path is exported as a border sticker carrying only
                    // that path, with no position, size or rotation.
                    if (!TextUtils.isEmpty(frameSticker.getBorderPath())) {
                        ViSticker sticker = new ViSticker();
                        setFrame2Visticker(frameSticker.getFrameHisInfo(), sticker);
                        sticker.setIsborder(1);
                        sticker.setUrilist(Easyuri.getlist(new String[]{frameSticker.getBorderPath()}));
                        stickers.add(sticker);
                    } else {
                        Matrix matrix = ((TransformSticker) this.surfaceView.getFramerStickers().get(i)).buildMatrix();
                        if (frameSticker.getImagePaths() != null && frameSticker != null) {
                            RectF bounds = new RectF(0.0f, 0.0f, frameSticker.getWidth(), frameSticker.getHeight());
                            matrix.mapRect(bounds);
                            float[] values = new float[9];
                            matrix.getValues(values);
                            // 57.29577951308232 is 180/π, which converts the atan2 result from
                            // radians to degrees. The result lies in -180..180.
                            float rotate = (float) (Math.atan2(values[1], values[0]) * 57.29577951308232d);
                            if (frameSticker.isUpsideDown()) {
                                // Flips by half a turn and wraps the result into 0..360. For
                                // example, -90 becomes 90 and 90 becomes 270.
                                rotate = (rotate + 180.0f) % 360.0f;
                            }
                            // Maps both ends of a segment of length getWidth() and measures their
                            // distance. Translation drops out and rotation leaves the length
                            // unchanged, so only the matrix's scaling remains.
                            float[] widthPoints = {0.0f, 0.0f, 0.0f, frameSticker.getWidth()};

                            matrix.mapPoints(widthPoints);
                            float stickerWidth = AppConfig.distance(new PointF(widthPoints[0], widthPoints[1]), new PointF(widthPoints[2], widthPoints[3]));
                            float[] heightPoints = {0.0f, 0.0f, 0.0f, frameSticker.getHeight()};
                            matrix.mapPoints(heightPoints);
                            float stickerHeight = AppConfig.distance(new PointF(heightPoints[0], heightPoints[1]), new PointF(heightPoints[2], heightPoints[3]));

                            ViSticker sticker = new ViSticker();
                            setFrame2Visticker(frameSticker.getFrameHisInfo(), sticker);
                            sticker.setUrilist(Easyuri.getlist(frameSticker.getImagePaths()));
                            // Full-screen frames ignore their own geometry and fill the given
                            // width and height, centred. Other frames take their mapped bounds
                            // multiplied by scale.
                            if (frameSticker.isFullScreen()) {
                                sticker.setCenterx(width / 2.0f);
                                sticker.setCentery(height / 2.0f);
                                sticker.setWidth(width);
                                sticker.setHeight(height);
                            } else {
                                sticker.setCenterx(bounds.centerX() * scale);
                                sticker.setCentery(bounds.centerY() * scale);
                                sticker.setWidth(stickerWidth * scale);
                                sticker.setHeight(stickerHeight * scale);
                            }
                            sticker.setRotate(rotate);
                            sticker.setFramelength(frameSticker.getFrameLength());
                            stickers.add(sticker);
                        }
                    }
                }
            }
        }
    }

    public void resetsticker(StringBuilder builder, float scale, boolean report) {
        StickerView surfaceView = this.surfaceView;
        if (surfaceView != null && surfaceView.getStickers() != null && this.surfaceView.getStickers().size() != 0) {
            int i = 0;
            int i1 = 0;
            for (int i2 = 0; i2 < this.surfaceView.getStickers().size(); i2++) {
                int resetstickerinfo = resetstickerinfo((TransformSticker) this.surfaceView.getStickers().get(i2), scale);
                // Every code other than 0 and 1, including -1 for a null item, is reported as a
                // plain sticker.
                if (resetstickerinfo == 0) {
                    i++;
                    if (report) {
                        sendfirebase("menu_final", "giphy_final");
                    }
                } else if (resetstickerinfo == 1) {
                    i1++;
                    if (report) {
                        StickerItem item = ((TransformSticker) this.surfaceView.getStickers().get(i2)).getItem();
                        sendfirebase("menu_final", "text_final");
                        if (item.getSticker().getTextInfoBean() != null) {
                            String typeFaceName = item.getSticker().getTextInfoBean().getTypeFaceName();
                            if (TextUtils.isEmpty(typeFaceName)) {
                                typeFaceName = "default";
                            }
                            sendfirebase("Font", typeFaceName);
                        }
                    }
                } else if (report) {
                    sendfirebase("menu_final", "sticker_final");
                }
            }
            if (builder != null) {
                builder.append("\n");
                builder.append("gifstikcer：");
                builder.append(i);
                builder.append("  ；textstikcer：");
                builder.append(i1);
            }
        }
    }

    public int resetstickerinfo(TransformSticker transformSticker, float scale) {
        if (transformSticker == null) {
            return -1;
        }
        StickerItem item = transformSticker.getItem();
        if (item == null) {
            return -1;
        }
        // A scale of -1 means use datascale.
        if (scale == -1.0f) {
            scale = datascale;
        }
        // The returned values hold width, height, centre x, centre y and rotation, in that order.
        float[] values = ViSticker.getstickerinfo(transformSticker.buildMatrix(), item.getWidth(), item.getHeight(), scale, -1.0f, -1.0f);
        ViSticker sticker = item.getSticker();
        if (sticker == null) {
            return -1;
        }
        // Return codes: 0 for GIF, 1 for text, 3 for any other sticker, and -1 when the sticker,
        // its item or its ViSticker is null.
        int i = 3;
        sticker.setEvent(3);
        sticker.setWidth(values[0]);
        sticker.setHeight(values[1]);
        sticker.setCenterx(values[2]);
        sticker.setCentery(values[3]);
        sticker.setRotate(values[4]);
        sticker.setKeyFrame2c(item.getWidth(), item.getHeight(), scale);
        sticker.setOldwidth(item.getWidth());
        sticker.setOldheight(item.getHeight());
        if (item instanceof GifSticker) {
            i = 0;
        } else if (item.isTextSticker()) {
            i = 1;
        }
        if (item.isTextSticker()) {
            ArrayList<String> list = new ArrayList<>();
            String saveLocalPath = sticker.getTextInfoBean().saveLocalPath;
            // A text sticker without a saved local image is dropped from stickers unless the promo
            // flag is on.
            if (TextUtils.isEmpty(saveLocalPath)) {
                if (!AppConfig.isPromoEnabled()) {
                    stickers.remove(sticker);
                }
            } else {
                list.add(saveLocalPath);
                sticker.setUrilist(Easyuri.getlist(list));
            }
        }
        // A frame length is set only for multi-frame stickers, meaning more than one uri.
        if (AppConfig.isNotEmpty(sticker.getUrilist()) && sticker.getUrilist().size() > 1) {
            sticker.setFramelength(item.getFrameLength());
        }
        return i;
    }

    // Snaps the part below 100 down to 0, 33 or 66.
    public int resettime(int i) {
        // Java's % keeps the sign, so a negative input is stepped toward zero. For example, -50
        // becomes -33.
        int remainder = i % 100;
        if (remainder == 0) {
            return i;
        }
        // Without this case, 99 would stay 99 (99 / 33 = 3). For example, 199 becomes 166.
        if (remainder == 99) {
            return i - 33;
        }
        // Examples: 250 becomes 233, and 175 becomes 166.
        return (i - remainder) + ((remainder / 33) * 33);
    }

    public void saveallinfo(String text, int titleRes) {
        // Frame info is written into info before it is serialized, so the snapshot includes the
        // current frames.
        info.setFramerInfo(myadjustbar.getFrameInfo());
        addhistory(0, AppConfig.gson.toJson(info), text, titleRes);
        // Each list goes to its own history slot number. Slot 6 holds the raw frame info, not
        // JSON.
        savehis(1, AppConfig.gson.toJson(datas));
        savehis(3, AppConfig.gson.toJson(overlays));
        savehis(2, AppConfig.gson.toJson(audios));
        savehis(4, AppConfig.gson.toJson(stickers));
        savehis(8, AppConfig.gson.toJson(pips));
        savehis(6, myadjustbar.getFrameInfo());
    }

    public void savebigbit2local(final Uri uri, final boolean isAdd, final int pos, final boolean isReplace, final boolean flag) {
        if (isAdd || isReplace) {
            showLoadDialog("");
        }
        // Added or replaced images are capped at 1080. The initial load is capped at 2560 or 1920,
        // depending on the CPU score.
        final int maxSize = (isAdd || isReplace) ? 1080 : (AppConfig.getCpuSpeedScore() == 1) ? 2560 : 1920;
        ImageCropper.crop(getApplicationContext(), uri, maxSize, bitmap -> onBigBitmapLoaded(uri, isAdd, pos, isReplace, flag, bitmap));
    }
}
