package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import app.logging.Logger;
import app.recorder.RecordView;
import app.log.CrashLogger;
import sticker.item.StickerItem;
import sticker.item.TransformSticker;
import sticker.item.ViDataSticker;
import app.base.BaseActivity;
import app.util3.AppConfig;
import app.util3.BitmapCache;
import app.util3.BitmapFileCache;
import app.util3.BitmapGroupCache;
import app.util3.VideoThumbs;
import app.speech.SpeechService;
import app.sticker.adapter.FrameSticker;
import app.giphy.ScaleChooserView;
import timeline.TimelineView;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Easyuri;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Vibase;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

import videoeditor.videomaker.slideshow.fotoplay.R;

public abstract class EditorBaseActivity extends BaseActivity {
	public ScaleChooserView editPicScaleView;
	public MyStickerCanvasView surfaceView;
	public TextureView texture;
	public RelativeLayout countrl;
	public ArrayList<ViData> datas;
	public ArrayList<ViOverlay> overlays;
	public ArrayList<ViSticker> stickers;
	public ArrayList<ViData> pips;
	public ArrayList<ViAudio> audios;
	public VideoInfo info;
	public RecordView recorderView;// 录音
	public String outinfo;
	public StringBuilder sb = new StringBuilder();
	public AdjustProgressBar myadjustbar;
	public TimelineView.TimelineListener adjusttouch;
	public ViSticker waterSticker;// 动态水印
	public WaterMarkImageView watermarkshow;// 水印
	public boolean isremovewatermark = false;
	public static ArrayList<EditorActivity> list = new ArrayList<EditorActivity>();
	public boolean isdestory = false;

	public boolean dosave(float resolution) {
		long hext = Environment.getExternalStorageDirectory().getFreeSpace();
		File f = new File(info.getOutfile());
		if (!f.exists()) {
			try {
				f.getParentFile().mkdirs();
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				errortoast(e, "creat savefile error", null);
			}
		}

		// After this check, totallength always equals AppConfig.pendingRetryCount.
		if (info.getTotallength() == 0
				|| info.getTotallength() != AppConfig.pendingRetryCount) {
			info.setTotallength(AppConfig.pendingRetryCount);
		}
		if (sb == null) {
			sb = new StringBuilder();
		}
		sb.setLength(0);
		sb.append("editor-save===================  ");
		// The chosen resolution becomes the short side. In landscape with a 16:9 ratio, 720 gives
		// 1280x720. In portrait with 9:16, 720 gives 720x1280.
		float[] arr = getFinalWidthAndHeight(resolution);
		info.setWidth(arr[0]);
		info.setHeight(arr[1]);
		sb.append("\n");
		sb.append("Software version name：").append(AppConfig.getVersionName());
		sb.append("\n");
		sb.append("Software version：").append(AppConfig.getVersionCode());
		sb.append("\n");
		sb.append("System remaining memory：").append(AppConfig.getAvailableMemory());
		sb.append("\n");
		sb.append("all Heap：").append(AppConfig.formatFileSizeBytes(android.os.Debug.getNativeHeapSize()));
		sb.append("\n");
		sb.append("use Heap：").append(AppConfig.formatFileSizeBytes(android.os.Debug.getNativeHeapAllocatedSize()));
		sb.append("\n");
		sb.append("free Heap：").append(AppConfig.formatFileSizeBytes(android.os.Debug.getNativeHeapFreeSize()));
		sb.append("\n");
		sb.append("maxMemory：").append(AppConfig.formatFileSizeBytes(Runtime.getRuntime().maxMemory()));
		sb.append("\n");
		sb.append("freeMemory：").append(AppConfig.formatFileSizeBytes(Runtime.getRuntime().freeMemory()));
		sb.append("\n");
		sb.append("totalMemory：").append(AppConfig.formatFileSizeBytes(Runtime.getRuntime().totalMemory()));
		sb.append("\n");
		sb.append("remaining space：").append(AppConfig.formatFileSizeBytes(hext));
		sb.append("\n");
		sb.append("Save size：").append(resolution);
		sb.append("\n");
		sb.append("Save Width：").append(info.getWidth());
		sb.append("\n");
		sb.append("Save Height：").append(info.getHeight());
		sb.append("\n");
		sb.append("Save Totallength：").append(info.getTotallength()/1000f);
		sb.append("\n");
		sb.append("Number of data：").append(info.getDatalist()==null?0:info.getDatalist().size());
		sb.append("\n");
		long vidcount = 0;
		if (datas!=null){
			for (int i = 0; i < datas.size(); i++) {
				if (datas.get(i).getIsvideo()){
					vidcount++;
				}
			}
		}
		sb.append("Number of video on data：").append(vidcount);
		sb.append("\n");
		sb.append("Phone model：").append(android.os.Build.MODEL);
		sb.append("\n");
		sb.append("SDK version：").append(android.os.Build.VERSION.SDK_INT);
		sb.append("\n");
		sb.append("system version：").append(android.os.Build.VERSION.RELEASE);
		sb.append("\n");
		sb.append("cpu：").append(android.os.Build.CPU_ABI);
		sb.append("\n");

		// 把 保存数据 转成 最终保存用的数据
		sb.append("Number of stickers：");
		// Scale from preview space to output space. For example, a 1080x1920 output with a larger
		// sticker center of 960 gives 2.0.
		float isfgscale = (float) Math.max(info.getWidth(), info.getHeight())/Math.max(StickerItem.centerX, StickerItem.centerY);
		// Data is scaled up here so the JSON built below holds output-size values. It is scaled
		// back after serialization, so this call must stay before the toJson call.
		changeDataScale(isfgscale, false, true);
		for (ViData d : datas) {
			if (d.getTranid() != -1) {
				sendfirebase("menu_final","transitions_final");
			}
			if (d.getEnteranimationid() != -1) {
				sendfirebase("menu_final","pic_animation_final");
			}
			if (!TextUtils.isEmpty(d.getLocaluri())) {
				if (d.getLocaluri().contains("fotoplay_clips")) {
					sendfirebase("menu_final","save_clips");
				} else if (d.getLocaluri().contains("photoplay/cover/") || d.getLocaluri().contains("android_asset/cover/")) {
					sendfirebase("menu_final","save_mater");
					if (d.getLocaluri().contains("#white.webp")) {
						sendfirebase("menu_final","save_mater_white");
					} else if (d.getLocaluri().contains("#black.webp")) {
						sendfirebase("menu_final","save_mater_black");
					} else if (d.getLocaluri().contains("#0.webp")) {
						sendfirebase("menu_final","save_mater_trans");
					}
				}
			}

		}

		// One event per picture-in-picture item.
		if (AppConfig.isNotEmpty(pips)){
			for (ViData d : pips) {
				sendfirebase("menu_final","pip_final");
			}
		}
		if (stickers != null && stickers.size()>0) {
			sb.append(stickers.size());
			resetsticker(sb, isfgscale, true);
		}else{
			sb.append(0);
		}
		resetframer(isfgscale, info.getWidth(), info.getHeight());
		if (!TextUtils.isEmpty(info.getFramerInfo())) {
			sb.append("FramerInfo：").append(info.getFramerInfo());
			sb.append("\n");
		}
		// 用于视频 新生成贴纸
		info.setStickerlist(stickers);
		// Watermark is 1 only while serializing and is set back to 0 further down.
		info.setWatermark(1);

		// 水印（转成贴纸内完成）
		if (!isremovewatermark && watermarkshow.getBitmaps() != null) {
			ArrayList<Bitmap> wlist = ArrayUtils.toArrayList(watermarkshow.getBitmaps());
			waterSticker = new ViSticker();
			waterSticker.setUrilist(Easyuri.getlist(wlist, watermarkshow.getStart()));
			waterSticker.setStarttime(0);
			// Width ratio alone scales both sides, which keeps the watermark's aspect. For
			// example, output width 1080 with centerX 540 turns a 100x40 view into 200x80, placed
			// bottom-right with 11dp and 5dp margins scaled the same way.
			final float widthRatio = (float) info.getWidth() / StickerItem.centerX;
			int width = watermarkshow.getWidth();
			int height = watermarkshow.getHeight();
			waterSticker.setWidth(width * widthRatio);
			waterSticker.setHeight(height * widthRatio);
			waterSticker.setLogo(1);
			waterSticker.setCenterx(info.getWidth() - (waterSticker.getWidth() / 2 + AppConfig.dpToPx(11f) * widthRatio));
			waterSticker.setCentery(info.getHeight() - (waterSticker.getHeight() / 2 + AppConfig.dpToPx(5f) * widthRatio));
			waterSticker.setStoptime(info.getTotallength());
			waterSticker.setFramelength(watermarkshow.frameDelay);
			Logger.log(info.getWidth() + "  " + info.getHeight());
			// info stored a null list earlier, so the new list has to be set on info too, or the
			// watermark would not be serialized.
			if (stickers == null) {
				stickers = new ArrayList<>();
				info.setStickerlist(stickers);
			}
			stickers.add(waterSticker);
		}

		// 效果
		sb.append("\n");
		sb.append("Number of effects：");
		if (overlays != null && overlays.size()>0) {
			sb.append(overlays.size());
			for (int i = 0; i < overlays.size(); i++) {
				ViOverlay o = overlays.get(i);
				sb.append("\n");
				sb.append("effects：").append(o.getUri()).append(";  ");
				sb.append("Starting time:").append(o.getStarttime() / 1000f).append(";  ");
				sb.append("End Time:").append(o.getStoptime() / 1000f).append(";  ");
				sendfirebase("menu_final","effect_final");
				sendfirebase("useeffect",o.getFirbaseName());

			}
		}else{
			sb.append(0);
		}

		// 音乐
		sb.append("\n");
		sb.append("Add music:");
		if (audios != null && audios.size()>0) {
			sb.append(audios.size());
			for (int i = 0; i < audios.size(); i++) {
				ViAudio a = audios.get(i);
				sb.append("\n");
				sb.append("music：").append(a.getUri()).append(";  ");
				sb.append("Start playing time:").append(a.getStartAudioTime() / 1000f).append(";  ");
				sb.append("Start time inserted in the video:").append(a.getVideotime() / 1000f).append(";  ");
				sb.append("End Time:").append(a.getStoptime() / 1000f).append(";  ");
				sendfirebase("menu_final","music_final");
				if (!TextUtils.isEmpty(a.getUri()) && a.getUri().contains("fotoplay")) {
					sendfirebase("menu_final","music_online");
				}else{
					sendfirebase("menu_final","music_local");
				}
				sendfirebase("music_save",a.getName());
			}
		}else{
			sb.append(0);
		}
		sb.append("\n");
		info.setClearcache(1);
		info.setCmd(0);//原 任务处理的cmd
		// Built only after every export-only change (scaled data, frames, watermark sticker, cmd,
		// clearcache), so the JSON captures them. The restores below do not reach outinfo.
		outinfo = AppConfig.gson.toJson(info);/// 最后才生成 给变的outinfo
		// 改数据 清data里的缓存
		changeDataScale(isfgscale, true);
		for (ViData d : datas) {
			d.rebackscale();
		}

		if (AppConfig.isNotEmpty(pips)){
			for (ViData d : pips) {
				d.rebackscale();
			}
		}

		if (stickers != null) {
			// 清除相框缓存
			List<ViSticker> tempstickers = (List<ViSticker>) stickers.clone();
			for (ViSticker d : tempstickers) {
				if (d != null && d.isIsframer()) {
					stickers.remove(d);
				}
			}
			clearWaterSticker();
			// The watermark sticker exists only for the export JSON and must not stay in the
			// editing list.
			if (waterSticker != null) {
				stickers.remove(waterSticker);
			}
		}
		clearWaterSticker();
		// getListframe must not return null here.
		if (myadjustbar.getListframe().size() > 0) {
			sendfirebase("menu_final","frame_final");
		}
		// 贴纸复原比例
		resetsticker(null, -1, false);
		System.gc();
		// 恢复大小
		setvideosize((int) info.getWidth(), (int) info.getHeight(), true, isfgscale);
		info.setCmd(0);
		info.setWatermark(0);// /复原
		sendfirebase("savesize",resolution+" "+ScaleChooserView.getSelpos());
		sb.append("\n");
		sb.append("isremovewatermark：").append(isremovewatermark);
		sb.append("\n");
		sb.append("===================  ");
		// The log is written once as one block and the buffer is then emptied.
		CrashLogger.writeLog(sb.toString());
		sb.setLength(0);

		CrashLogger.writeLog("editor-toShareActivity");

		return true;
	}

	public void dosavedraft() {
		// isdestory is never cleared here, so a second call after the first does nothing.
		if (isdestory){
			return;
		}
		isdestory=true;

		showAlertLoadDialog(getString(R.string.draft_saving));
		VideoThumbs.stopRequested = true;
		AppConfig.appContext = getApplicationContext();
		BitmapGroupCache.setCurrent(null);
		if (recorderView != null) {
			recorderView.release();
		}
		try {
			handler.removeMessages(1);
			myadjustbar.setShowtime(1);
			StickerItem.setCurrentTime(1);
			adjusttouch.ontouchtimechange();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Posted from finally so the draft is saved and the screen finished even if resetting
			// the timeline throws.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					savedraft(true);
					dofinish();
					showInsertAd("BackAndSave", false,getString(R.string.video_being_export));
				}
			}, 500);
		}
	}

	public int dosk() {
		return dosk(myadjustbar.getShowtime());
	}

	public void drawshowbit(String bm) {
		int width = texture.getWidth();
		int height = texture.getHeight();
		// Snapshot at a quarter of the texture size.
		Bitmap b = texture.getBitmap(width / 4, height / 4);
		// Without a usable snapshot, no thumbnail is stored.
		if (b == null || b.isRecycled()) {
			return;
		}
		Canvas c = new Canvas(b);

		// The sticker view draws at full size, so the canvas is scaled by 0.25 and offset by the
		// view's centering inside countrl to line up with the snapshot.
		c.scale(0.25f, 0.25f);
		FrameSticker.debugEnabled = true;
		Logger.log("PicScaleView.getSelpos() = " + ScaleChooserView.getSelpos());
		FrameSticker.debugPaddingX  = (countrl.getWidth() - surfaceView.getWidth())/2;
		FrameSticker.debugPaddingY  = (countrl.getHeight() - surfaceView.getHeight())/2;
		c.translate(FrameSticker.debugPaddingX , FrameSticker.debugPaddingY);
		surfaceView.draw(c);
		FrameSticker.debugEnabled = false;
		c.scale(4, 4);
		int max = AppConfig.dpToPx(120f);
		final float sc = (float) height / max;
		// sc is used only in this log line.
		CrashLogger.writeLog("Bitmap.createScaledBitmap w=" + (int) (b.getWidth() / sc) + " sc=" + sc + " max=" + max);
		/**
		 * 按画面比例裁剪掉多余部分
		 */
		if (ScaleChooserView.getSelpos() != 0) {
			Bitmap v = Bitmap.createBitmap(surfaceView.getWidth() / 4, surfaceView.getHeight() / 4, Bitmap.Config.ARGB_8888);
			Canvas c2 = new Canvas(v);
			Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
			Rect dst = new Rect(0, 0, v.getWidth(), v.getHeight());
			// Crop the snapshot to the chosen ratio. A wide ratio trims the top and bottom, for
			// example 16:9 on a 400-pixel-high bitmap trims 87 rows from each side. Otherwise the
			// left and right are trimmed.
			if (ScaleChooserView.getposw() > ScaleChooserView.getposh()) {
				float fs = ((float) ScaleChooserView.getposh() / ScaleChooserView.getposw());
				int padding = (int) (b.getHeight() * (1 - fs)/2); // 有可能不会整除需要对称
				src.top += padding;
				src.bottom -= padding;
			} else {
				float fs = ((float) ScaleChooserView.getposw() / ScaleChooserView.getposh());
				int padding = (int) (b.getWidth() * (1 - fs)/2);
				src.left += padding;
				src.right -= padding;
			}
			c2.drawBitmap(b, src, dst, null);
			// The full snapshot is freed once copied, and the cropped bitmap is cached on disk and
			// in memory under the same key.
			b.recycle();
			b = v;
		}
		BitmapFileCache.saveBitmap(bm, b);
		BitmapCache.putBitmap(bm, b);
	}

	/**
	 *  预加载语音合成secretkey
	 */
	public void getConfigPwd() {
		// Fetches only while no key is held.
		if (TextUtils.isEmpty(SpeechService.secretKey)) {
			final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
			FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
			configSettings.e(10L);
			mFirebaseRemoteConfig.u(configSettings.build());
			// The completion listener runs on success and on failure alike, so the key is assigned
			// either way. The failure listener only logs.
			mFirebaseRemoteConfig.c().addOnCompleteListener(this,
					task -> SpeechService.secretKey = mFirebaseRemoteConfig.getString("text2Speech_pwd"))
					.addOnFailureListener(this, new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					Logger.log("获取秘钥中失败");
				}
			});
		}
	}


	public float[] getFinalWidthAndHeight(float resolution){
		float [] w_h = null;
		if (surfaceView.getWidth() > surfaceView.getHeight()){//横向
			w_h = new float[]{ScaleChooserView.getposw()*resolution / ScaleChooserView.getposh(),resolution};
		}else {
			float w = resolution/ScaleChooserView.getposw()*ScaleChooserView.getposh();
			w_h = new float[]{resolution, w};
		}
		return w_h;
	}

	/**
	 * 根据当前图片的缩放设置缩放进度条
	 */
	public void getInitScale() {
		if (editPicScaleView == null || editPicScaleView.getVisibility() != View.VISIBLE) {
			return;
		}
		Vibase vibase = myadjustbar.getshowtimepic();
		if (vibase == null) {
			return;
		}
		for (int i = 0; i < surfaceView.getDiyStickers().size(); i++) {
			ViDataSticker sticker = (ViDataSticker) ((TransformSticker) surfaceView.getDiyStickers().get(i)).getSticker();
			if (vibase.getTag() == sticker.getTag()) {
				float[] values = new float[9];
				((TransformSticker) surfaceView.getDiyStickers().get(i)).buildMatrix().getValues(values);
				float cosValue = values[0];
				float sinValue = values[3];
				// Scale taken from the matrix's x-scale and y-skew terms, so rotation does not
				// change it.
				float currentScale = (float) Math.sqrt(cosValue * cosValue + sinValue * sinValue);
				int progress = 0;
				// Below 1, scale maps to scale*100-100, floored at -75 (0.5 gives -50). At 1 or
				// above it maps to scale*25-25, capped at 75 (3.0 gives 50).
				if (currentScale < 1) {
					progress = (int) (currentScale * 100 - 100);// 缩小的 progreess
					progress = progress >= -75 ? progress : -75;
				} else {
					progress = (int) (currentScale * 25 - 25);// 放大的 progreess
					progress = progress <= 75 ? progress : 75;
				}
				editPicScaleView.getScaleSeekbar().setProgress(progress);
				// Shown value is progress plus a third of it, so the ends -75 and 75 display as
				// -100 and 100.
				editPicScaleView.getProgressTv().setText((progress + (int) (progress * (0.33333334f))) + "");
			}

		}
	}

	/**
	 * 图片进度条超出长度大小调整
	 *
	 * @param max 时间
	 */
	public void getScalemin(int max) {
		// max is in milliseconds. Thresholds are 10 min, 5 min, 1 min and 30 s, and at 30 s or
		// less nothing changes. Spacing is lowered only when defaultScale is above the tier value.
		// For example, 7 minutes sets the margin to 0.2.
		if (max > 10 * 60 * 1000) {
			if (AppConfig.defaultScale > 0.1f) {
				AppConfig.defaultSpacingRatio = 0.1f;
			}
			AppConfig.defaultMarginRatio = 0.1f;
		} else if (max > 5 * 60 * 1000) {
			if (AppConfig.defaultScale > 0.2f) {
				AppConfig.defaultSpacingRatio = 0.2f;
			}
			AppConfig.defaultMarginRatio = 0.2f;
		} else if (max > 60 * 1000) {
			if (AppConfig.defaultScale > 0.25f) {
				AppConfig.defaultSpacingRatio = 0.25f;
			}
			AppConfig.defaultMarginRatio = 0.25f;
		} else if (max > 30 * 1000) {
			if (AppConfig.defaultScale > 0.35f) {
				AppConfig.defaultSpacingRatio = 0.35f;
			}
			AppConfig.defaultMarginRatio = 0.35f;
		}
	}

}
