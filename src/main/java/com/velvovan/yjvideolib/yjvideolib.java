/*
 * Exposes a native video-editing engine to Java: the static block loads the codec and engine
 * libraries, and most methods pass straight through to native calls for stickers, transitions,
 * photo and video layout, audio, export and playback. Playback starts with StartOpenglThread,
 * which runs the one-time engine init, pushes font and text-border settings, stops any earlier GL
 * loop and runs setupOpenGl on a new thread. SeekSynchronizedCallback, SurfaceScreenCallback and
 * VideoZoomImagesCallback hand data to the listener held in the matching static field. The seek
 * position, the readiness flag and the GL thread are shared static state.
 */
package com.velvovan.yjvideolib;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Surface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.TreeSet;
import java.util.concurrent.Future;

import app.logging.Logger;
import app.util3.AppConfig;
import app.util3.BitmapAssets;
import app.log.CrashLogger;
import app.font2.FontResolver;

public class yjvideolib {
    private static final String TAG = "MedioraFfmpeg";
    /**
     * Thread running setupOpenGl; StartOpenglThread polls it to wait for the old loop to end and
     * the new one to come up.
     */
    private static volatile Thread mGlThread = null;
    /**
     * Makes YjInitFfplay run the native init at most once per process; nothing resets it.
     */
    private static volatile boolean hasinit = false;
    /**
     * Holds the start timestamp from StartOpenglThread until setReady replaces it with the elapsed
     * milliseconds.
     */
    public static long seektime = 0;

    public static VideoFrame mVideoFrame = null;
    public static ScreenFrame mScreenFrame = null;
    public static SeekSynchronized mSeekSynchronized = null;
    /**
     * Cleared by each StartOpenglThread and set only by the first setReady after it.
     */
    public static boolean videoReady = false;
    public static int GetSurfaceScreen(int move, int width, int height) {
        return getSurfaceScreen(move, width, height);
    }

    private static native int getSurfaceScreen(int move, int width, int height);

    /**
     * Covers the whole video, from 0 to Integer.MAX_VALUE.
     */
    public static int GetVideoZoomImages(String videofile, int videoid, int OnebitBetwwenTime, int x, int y) {
        return GetVideoZoomImages(videofile, 0, Integer.MAX_VALUE, videoid, OnebitBetwwenTime, x, y);
    }

    /**
     * Returns 0 at once. The native work runs on a new thread and its return value is discarded.
     */
    public static int GetVideoZoomImages(final String videofile, final int begintime, final int endtime, final int videoid, final int OnebitBetwwenTime, final int x, final int y) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getVideoZoomImages(videofile, begintime, endtime, videoid, OnebitBetwwenTime, x, y);
            }
        }).start();
        return 0;
    }

    private static native int getVideoZoomImages(String videofile, int begintime, int endtime, int videoid, int OnebitBetwwenTime, int x, int y);

    /**
     * 添加贴图
     */
    public static native int addStickerItem(String text, int inTime, int outTime);

    /**
     * 分割贴图
     */
    public static native int splitStickerItem(String text, String titlelist, int time);

    /**
     * 显示贴图
     */
    public static native void changeStickerShow(int id, int x, int y);

    /**
     * 移除贴图
     */
    public static native int removeStickerItem(int id, int time);

    /**
     * 移除贴图时删除
     */
    public static int removeStickerItem2(int id, int time) {
        return removeStickerItem(id, time);
    }

    /**
     * @param infotype 1 image_btm  2 image_text 3 text_none 4 image_text_time
     */
    public static native int changeStickertofirst(int id, int infotype);

    public static void changeStickershow(int id, int infotype) {
        changeStickershow(id, infotype, -1);
    }

    public static void changeStickershow(int id, int infotype, int time) {
        changeStickerShow(id, infotype, time);
    }

    /**
     * A time of -1 means the last position given to YjFfmpegSeek, which is 0 before any seek.
     */
    public static int setStickerChange(String json, int myvideotime) {
        if (myvideotime == -1)
            myvideotime = lastseek;
        return setStickerChangec(json, myvideotime);
    }

    public static native int setStickerChangec(String json, int myvideotime);

    /**
     * 设置官方默认系统字体
     */
    public static void setNormalTypeFaceold() {
        // Default kept when no font listed for the current language exists on disk.
        String typePath = "/system/fonts/RobotoCondensed-Regular.ttf";
        TreeSet<String> list = AppConfig.getFontForCurrentLanguage();
        if (AppConfig.isNotEmpty(list)) {
            String fontname = null;
            // Takes the first name, in the TreeSet's sorted order, whose file exists under
            // /system/fonts.
            for (String item : list) {
                fontname = "/system/fonts/" + item;

                File temp1 = new File(fontname);
                if (temp1.exists()) {
                    typePath = fontname;
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(typePath)) {
            typePath = "/system/fonts/RobotoCondensed-Regular.ttf";
        }
        // The chosen path is also kept in AppConfig for other users.
        AppConfig.robotoFontPath = typePath;
        // Sends the chosen font and the symbol font from findSymbolFONT to the native engine.
        setNormalTypeFace(typePath, findSymbolFONT());

    }

    /**
     * Prefers the subsetted Noto symbols file. If that file is absent, asks FontResolver for the
     * symbol script's font, and falls back to the same subsetted path when the lookup is empty, so
     * the result is never empty.
     */
    public static String findSymbolFONT() {
        File temp1 = new File("/system/fonts/NotoSansSymbols-Regular-Subsetted.ttf");
        if (temp1.exists()) {
            return "/system/fonts/NotoSansSymbols-Regular-Subsetted.ttf";
        }
        String path = FontResolver.getFontPath(AppConfig.scriptSymbol);
        if (TextUtils.isEmpty(path))
            return "/system/fonts/NotoSansSymbols-Regular-Subsetted.ttf";
        return path;
    }

    public static void setNormalTypeFace() {
        String path = FontResolver.getFontPath(AppConfig.scriptSymbol);
        path = FontResolver.getFontPath(AppConfig.fontLanguageKey);
        // Only the current language's font path decides the branch. An empty lookup falls back to
        // scanning system fonts in setNormalTypeFaceold.
        if (TextUtils.isEmpty(path)) {
            setNormalTypeFaceold();
        } else {
            setNormalTypeFace(path, findSymbolFONT());
        }
    }

    public static native void setNormalTypeFace(String path, String pathemoji);

    /**
     * Computes text-box geometry from density at 80% scale, measures the default text size through
     * TestTextview and finds a color emoji font, then hands it all to TextBorderInit. For example,
     * density 3.0 gives a textHeight of (int) 150 * 0.8 = 120.
     */
    public static void setTextBorderInit() {
        float padding = AppConfig.dpToPx(10.0f);
        float density = AppConfig.density;
        // The int cast truncates 36 dp before the padding on both sides is taken off. This width
        // is also passed as the line width.
        float textWidth = ((int) (36.0f * density) - padding * 2.0f) * 0.8f;
        float textHeight = (int) (density * 50.0f) * 0.8f;
        float textMargin = AppConfig.dpToPx(12.0f) * 0.8f;
        // creating the view stores the measured default text size in AppConfig.measuredTextSize
        new TestTextview(AppConfig.appContext);
        // Must come after the TestTextview construction, which writes measuredTextSize. The
        // measured size is scaled by 0.8 like the box, then doubled; 42 becomes 67.2.
        float textSize = AppConfig.measuredTextSize * 0.8f * 2.0f;
        String emojiPath;
        // Lookup order is NotoColorEmojiLegacy.ttf, then NotoColorEmoji.ttf, then the first
        // existing file among AppConfig's emoji fonts.
        if (!new File("/system/fonts/NotoColorEmojiLegacy.ttf").exists()) {
            // Assigned before the existence check, so this path is still passed on when no
            // candidate exists.
            emojiPath = "/system/fonts/NotoColorEmoji.ttf";
            if (!new File("/system/fonts/NotoColorEmoji.ttf").exists()) {
                TreeSet<String> list = AppConfig.getFontForLanguage("emoji");
                boolean notFound = true;
                if (AppConfig.isNotEmpty(list)) {
                    for (String item : list) {
                        File file = new File("/system/fonts/", item);
                        if (file.exists()) {
                            notFound = false;
                            String message = "find emojipath: " + file.getAbsolutePath();
                            Logger.log(message);
                            CrashLogger.writeLog(message);
                            emojiPath = file.getAbsolutePath();
                            break;
                        }
                    }
                }
                // With no emoji font found, the system fonts.xml content goes to the crash log,
                // and emojiPath stays NotoColorEmoji.ttf.
                if (notFound) {
                    String fontsXml = AppConfig.readFileToString(new File("/system/etc/fonts.xml"));
                    Logger.log("getemojierror");
                    CrashLogger.writeLog("getemojierror");
                    CrashLogger.writeLog(fontsXml);
                }
            }
        } else {
            emojiPath = "/system/fonts/NotoColorEmojiLegacy.ttf";
        }
        // Falls as density rises: density 2.0 gives 10.0, and 2.5 gives 8.0.
        float scale = 20.0f / AppConfig.density;
        Logger.log(emojiPath);
        TextBorderInit(textWidth, textHeight, textWidth, textMargin, textSize, AppConfig.isBorderEnabled(), emojiPath, scale);
    }

    public static native void TextBorderInit(float width, float height, float lineWidth, float margin, float textSize, boolean border, String emojiPath, float scale);

    public static native int setInvideoVolume(float volume, int item1, int item2);

    public static native int setInvideoAlpha(float Alpha, int item1, int item2);

    public static native int setInvideoPosition(int item, int x, int y, int a, int b, int time);

    public static native void setPhotoRGBAinfo(int item1, int fillMode, int Alpha, int V1A, int exifinfo, long waterinfo, int V1C, int videoCount, long V1E, int keyCount);

    public static native int setPhotoPosition(int item, int x, int y, int width, int height, int borderRadius, int shadowRadius, int shadowOpacity, int shadowColor, int shadowOffsetX);

    /**
     * @param type 0 none 1-15渐变 16旋转 17交错 18莱万汀
     */
    public static native int setTransitionInfo(int type, int twwid, int twhei, String json, int helfduration);

    /**
     * @param r     背景图片颜色RGBA
     * @param b     是否跟随变化
     * @param timeA 起始时间 百分比
     * @param timeB 停止时间
     */
    public static native void setPhotoBackColor(int r, int b, int timeA, int timeB);

    public static native int setPhotoRotateAndMirror(int item, int persent1, int timeA);

    public static native void setsize(int w1080p, int h1080p);

    public static native void setDataMirror(int draw, int mirrorx, int mirrory);

    public static native int setVideoSize(int sizew, int sizeh);

    public static int setVideosize(int sizew, int sizeh) {
        return setVideoSize(sizew, sizeh);
    }

    public static native int setMaskInfo(int MaskType, int MaskBorder, String content, int Alpha, int BorderSize, int BorderA, int deg, int PX);

    public static native long savePicData(byte[] data, long degree);

    public static void setSeekSynchronized(SeekSynchronized backo) {
        mSeekSynchronized = backo;
    }

    public static int[] getWaveLine(String filepath) {
        // Passes -1 as the start time and 1000 / maxNameLength as the end time, using integer
        // division; a maxNameLength of 20 gives 50.
        return YjGetAudioVolume(filepath, -1, 1000 / AppConfig.maxNameLength, false);
    }

    public static void SetSilent(int b) {
        setSilent(b);
    }

    private static native void setSilent(int b);

    public static String getBitFile() {
        // Appends /localbit/ to sdCardPath, so the result ends with a slash.
        return AppConfig.sdCardPath + saveBitmapfile;
    }

    /**
     * Returns the given time when a listener is registered and -1 when none is.
     */
    public static int SeekSynchronizedCallback(int time) {
        if (mSeekSynchronized != null) {
            mSeekSynchronized.SeekDoOver(time);
        } else
            time = -1;
        return time;
    }

    /**
     * Decodes an image with Glide and returns its pixel bytes, width and height. An empty path, a
     * recycled bitmap or any exception returns the BitInfo as first constructed.
     */
    public static BitInfo readBitmap2Local(String iconfile, int cujia) {
        BitInfo bitinfo = new BitInfo();
        if (TextUtils.isEmpty(iconfile)) {
            return bitinfo;
        }
        int size[] = BitmapAssets.getImageSize(iconfile);
        if (size != null) {
            // Turns cujia from a limit on the long side into the short side passed to override. A
            // 4000x3000 image with cujia 1000 gives rate 0.25 and cujia 750.
            float rate = cujia / (float) Math.max(size[0], size[1]);
            cujia = (int) (Math.min(size[0], size[1]) * rate);
        }

        FutureTarget<Bitmap> futureTarget = Glide.with(AppConfig.appContext)
                .asBitmap()
                .load(iconfile).override(cujia).submit();

        try {
            // get() blocks the calling thread until Glide finishes loading.
            Bitmap bitmaporin = futureTarget.get();
            if (bitmaporin.isRecycled() || bitmaporin == null) {
                String error = "open file error path==" + iconfile;
                Logger.log(error);
                CrashLogger.writeLog(error);
                return bitinfo;
            }
            // The buffer is sized at 4 bytes per pixel. copyPixelsToBuffer throws if the bitmap's
            // pixel data is larger than that, and the catch below handles it.
            ByteBuffer byteBuffer = ByteBuffer.allocate(bitmaporin.getWidth() * bitmaporin.getHeight() * 4);
            bitmaporin.copyPixelsToBuffer(byteBuffer);
            bitinfo.width = bitmaporin.getWidth();
            bitinfo.height = bitmaporin.getHeight();
            bitinfo.info = byteBuffer.array();

        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logException(e);
        } finally {
            // Releases Glide's hold on the bitmap in every outcome, after the pixels were copied
            // into the array.
            Glide.with(AppConfig.appContext).clear(futureTarget);
        }
        return bitinfo;
    }

    public static native void setVideoCodecSize(String backpaht, int width, int height, int picwid, int picheight, int fps, int allframe);

    /**
     * @param max      最长边
     */
    public static native void setVideoDecodeSize(String backpath, int fps, int max);

    /**
     * 显示 opengl缩略图
     */
    public static native int showRgbaFile(Surface surface, String filepath, int sarcix, int sarciy);

    public static native int setVideoZoomVolume(float volume, int addtime);

    /**
     * @param volume       音量大小
     * @param time         开始时间0.000
     */
    public static native int setBgmVolume(float volume, int time);

    /**
     * @param intime  ms
     * @param outtime ms
     */
    public static native int setBgmFade(int time, int intime, int outtime);

    public static void setVideoFrame(VideoFrame mFrameBuffer) {
        mVideoFrame = mFrameBuffer;
    }

    /**
     * 例如
     * 裁剪前的绝对坐标是  0 0 2160 1920  比例为1:1
     * 裁剪后的绝对坐标是  0 500 2160  1420   比例为21:14.2 【1:0.638】
     * (1-14.2/21)/2=0.1666666  16.66%
     *
     * 中心定位  0 0 100  63.8  比例为2160:1420
     */
    public static native int setVideoTime(String inpath, int absx, int absy, int absw, int absh, int normalSpeedbefor);

    public static void setScreenFrame(ScreenFrame mScreenFrame) {
        yjvideolib.mScreenFrame = mScreenFrame;
    }

    /**
     * Forwards the frame only when a ScreenFrame listener is set, and always returns 0.
     */
    public static int SurfaceScreenCallback(byte[] pixs, int wid, int heic, int stride) {
        if (mScreenFrame != null)
            mScreenFrame.SurfaceScreen(pixs, wid, heic, stride);
        return 0;
    }

    /**
     * Forwards the frame, tagged with its videoid, only when a VideoFrame listener is set, and
     * always returns 0.
     */
    public static int VideoZoomImagesCallback(int videoid, byte[] pixs, int wid, int heic, int stride) {
        if (mVideoFrame != null)
            mVideoFrame.addbit(videoid, pixs, wid, heic, stride);
        return 0;
    }


    /**
     * Returns 1 only if the new GL thread is still alive when queryOpenGlThread reports non-zero
     * within about ten seconds, and 0 in every other case.
     */
    public static int StartOpenglThread(final Surface surface, final int width, final int height) {
        // Resets readiness and starts the clock that setReady measures.
        videoReady = false;
        seektime = System.currentTimeMillis();
        // Runs the one-time engine init before pushing font and text-border settings, then asks
        // any running GL loop to stop.
        YjInitFfplay();
        setNormalTypeFace();
        setTextBorderInit();
        unsetupOpenGl();
        if (mGlThread != null) {
            // Waits up to about 10000 ms, in 10 ms steps, for the previous GL thread to exit. If
            // it is still alive after that, or the sleep throws, no new thread starts and 0 is
            // returned.
            int waitLeftMs = 100 * 100;
            try {
                while (mGlThread.isAlive()) {
                    if (waitLeftMs < 0)
                        break;
                    waitLeftMs = waitLeftMs - 10;

                    Thread.sleep(10);
                }
            } catch (Exception e) {
                mGlThread = null;
                return 0;
            }
            if (waitLeftMs < 0) {
                return 0;
            }
        }
        mGlThread = new Thread(new Runnable() {
            @Override
            public void run() {
                setupOpenGl(surface, width, height);
            }
        });
        mGlThread.start();
        try {
            int waitLeftMs = 1000 * 10;
            // Polls the native readiness flag every 10 ms for up to about 10 s, and stops early if
            // the setupOpenGl thread has already ended.
            while (queryOpenGlThread() == 0) {
                if (waitLeftMs < 0)
                    break;
                if (mGlThread.isAlive() == false)
                    break;
                waitLeftMs = waitLeftMs - 10;

                Thread.sleep(10);
            }
            if (waitLeftMs < 0) {
                return 0;
            }
            // A thread that has ended means setupOpenGl returned, so that case returns 0.
            if (mGlThread.isAlive())
                return 1;
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * Runs the native decode test on a new thread and returns 0 at once, without its result.
     */
    public static int TestMediaCodecDecode(final Surface surface, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                testMediaCodecDecode(surface, path);
            }
        }).start();
        return 0;
    }

    public static int TestCallbackMediaCodecDecode(final Surface surface, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                testCallbackMediaCodecDecode(surface, path);
            }
        }).start();
        return 0;
    }

    private static native int testMediaCodecDecode(Surface surface, String path);

    private static native int testCallbackMediaCodecDecode(Surface surface, String path);

    public static int StopOpenglThread() {
        return unsetupOpenGl();
    }

    /**
     * Folder name that getBitFile appends to sdCardPath.
     */
    private static String saveBitmapfile = "/localbit/";

    static {
        // Runs once, when the class is first used and before any native method here is called. It
        // loads the codec and helper libraries first and yjlib last.
        System.loadLibrary("avutil");
        System.loadLibrary("avcodec");
        System.loadLibrary("avformat");
        System.loadLibrary("swresample");
        System.loadLibrary("swscale");
        System.loadLibrary("avfilter");
        System.loadLibrary("avdevice");
        System.loadLibrary("postproc");
        System.loadLibrary("yuv");
        System.loadLibrary("x264.157");
        System.loadLibrary("png");
        System.loadLibrary("aubio");
        System.loadLibrary("breakpad-core");
        System.loadLibrary("yjlib");
    }

    private native static int unsetupOpenGl();

    private static native int setupOpenGl(Object surface, int maxWidth, int maxHeight);

    private native static int queryOpenGlThread();

    private native static int yjInitFfplay(AssetManager assetManager, String resourcesPath);

    /**
     * Last clamped position from YjFfmpegSeek, reused by setStickerChange and setReady.
     */
    private static int lastseek = 0;

    public static int YjFfmpegPlay() {
        yjVideoPlay();
        return 0;
    }

    private static native int yjVideoPlay();

    /**
     * Only the first call reaches native code and returns its result; later calls return 1.
     * hasinit is set before the native call, so a failed init is never repeated.
     */
    public static int YjInitFfplay() {
        if (hasinit == false) {
            hasinit = true;
            // Stores the AssetManager in MediaCodecDecode and passes the second entry of the log
            // paths as the resources path.
            MediaCodecDecode.mAssetManager = AppConfig.formatContext.getAssets();
            return yjInitFfplay(MediaCodecDecode.mAssetManager, CrashLogger.getLogPaths()[1]);
        }
        return 1;
    }

    private static native int yjFfmpegStop();
    public static int YjFfmpegStop() {
        return yjFfmpegStop();
    }

    private static native int yjFfmpegSeek(int time);
    /**
     *
     * @param time 毫秒，会逻辑转换，不需要考虑精度问题
     * @return 0,成功，1其他错误
     */
    public static int YjFfmpegSeek(int time) {
        // Negative times are clamped, so -300 seeks to 0.
        time = Math.max(0, time);
        lastseek = time;
        return yjFfmpegSeek(time);
    }
    /**
     * Acts once per StartOpenglThread. It turns seektime into the elapsed start-up time and
     * repeats the last seek if that took over 500 ms.
     */
    public static void setReady(){
        if(videoReady==false) {
            videoReady=true;
            seektime = System.currentTimeMillis() - seektime;
            if (seektime > 500) {
                yjFfmpegSeek(lastseek);
            }
        }
    }
    private native static int yjFfmpegPause(int pause);
    public static int YjFfmpegPause(int pause) {
        return yjFfmpegPause(pause);
    }
    private native static void writeLog(String filePath);
    public static void WriteLog(String filePath) {

        writeLog(filePath);
    }
    private native static int yjExtractorMusic(String filePath, int startTime, int endTime, float speed, int packNum, String outFile);

    public static int YjExtractorMusic(String filePath, int startTime, int endTime, float speed, int packNum, String outFile) {

        return yjExtractorMusic(filePath, startTime, endTime, speed, packNum, outFile);
    }

    public static native int yjExtractorMusicProgress();
    public static native int yjExtractorMusicStop();
    private native static int[] yjGetAudioVolume(String filePath, int startTime, int endTime, boolean enableAAC);

    public static int[] YjGetAudioVolume(String filePath, int startTime, int endTime) {

        return YjGetAudioVolume(filePath, startTime, endTime, false);
    }

    public static int[] YjGetAudioVolume(String filePath, int startTime, int endTime, boolean enableAAC) {
        return yjGetAudioVolume(filePath, startTime, endTime, enableAAC);
    }

    private native static int yjGetFfmpegPlayedTime();

    public static int YjGetFfmpegPlayedTime() {

        return yjGetFfmpegPlayedTime();
    }

    private native static int yjSetFfmpegPlayTime(int time);

    private native static int yjAddJsonPara(String jsonPara);

    /**
     * synchronized lets only one JSON parameter call run at a time, using the class lock.
     */
    public static synchronized int YjAddJsonPara(String jsonPara) {

        return yjAddJsonPara(jsonPara);
    }

    private native static long yjEstimateOutVideoSize(int width,int height);

    public static long YjEstimateOutVideoSize(int w,int h) {

        return yjEstimateOutVideoSize(w,h);
    }

    /**
     * When sharing, the native estimate is divided by three with integer division, so 10000000
     * becomes 3333333.
     */
    public static long YjEstimateOutVideoSize(int w,int h,boolean isShare) {
        long outvideoSize= yjEstimateOutVideoSize(w,h);
        if(isShare)
            outvideoSize/=3;
        return outvideoSize;
    }

    /**
     * @return -1 失败 0 成功
     */
    private native static int yjReverseVideo(String inputpath, int starttime, int endtime, String out_path);

    public static int YjReverseVideo(String inputpath, int starttime, int endtime, String out_path) {
        return yjReverseVideo(inputpath, starttime, endtime, out_path);
    }

    public native static int yjSetEnableLog(int log);

    public static native void setPipMirror(int draw, int mirrorx, int mirrory);

    /**
     * Receives the time passed to SeekSynchronizedCallback.
     */
    public interface SeekSynchronized {
        void SeekDoOver(int time);
    }

    /**
     * Receives the pixels passed to SurfaceScreenCallback.
     */
    public interface ScreenFrame {
        void SurfaceScreen(byte[] pixs, int wid, int heic, int stride);
    }

    /**
     * Receives frames tagged with a videoid through VideoZoomImagesCallback.
     */
    public interface VideoFrame {
        void addbit(int videoid, byte[] pixs, int wid, int heic, int stride);
    }

}
