package com.velvovan.yjvideolib;

import android.os.SystemClock;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's native ffmpeg/OpenGL renderer behind yjvideolib (its .so libraries do
 * not exist here and cannot load under Robolectric). Registered in robolectric.properties, which
 * also makes Robolectric instrument yjvideolib, so its System.loadLibrary calls do nothing.
 *
 * It keeps the player's state: the project JSON last handed in (its totallength is the stream
 * length), play / pause / seek, and the played time, which runs with the Robolectric clock while
 * playing and is -1 when stopped or at the end of the stream, as the editor's poll loop expects.
 * Sticker items are accepted and numbered; frame requests are answered through the Java
 * callbacks with the pixels the Java side last handed in (savePicData), or blank ones.
 */
@Implements(yjvideolib.class)
public class ShadowYjvideolib {
    private static String json;
    private static int length = -1;
    private static boolean started;
    private static boolean playing;
    private static int position;
    private static long playAnchor;
    private static boolean glRunning;
    private static int stickerIds;
    private static byte[] lastPicture;

    @Resetter
    public static void reset() {
        json = null;
        length = -1;
        started = false;
        playing = false;
        position = 0;
        playAnchor = 0;
        glRunning = false;
        stickerIds = 0;
        lastPicture = null;
    }

    /** The project JSON the editor last sent (null before any). */
    public static String getJson() {
        return json;
    }

    public static boolean isPlaying() {
        return playing;
    }

    private static int now() {
        if (!started) return -1;
        int t = position;
        if (playing) t += (int) (SystemClock.uptimeMillis() - playAnchor);
        if (length >= 0 && t >= length) {
            started = false;
            playing = false;
            position = 0;
            return -1;
        }
        return t;
    }

    @Implementation
    protected static int yjInitFfplay(android.content.res.AssetManager assetManager, String resourcesPath) {
        return 0;
    }

    @Implementation
    protected static int setupOpenGl(Object surface, int maxWidth, int maxHeight) {
        glRunning = true;
        return 0;
    }

    @Implementation
    protected static int queryOpenGlThread() {
        return glRunning ? 1 : 0;
    }

    @Implementation
    protected static int unsetupOpenGl() {
        glRunning = false;
        return 0;
    }

    @Implementation
    protected static int yjAddJsonPara(String jsonPara) {
        json = jsonPara;
        Matcher m = Pattern.compile("\"totallength\"\\s*:\\s*(\\d+)").matcher(jsonPara);
        if (m.find()) length = Integer.parseInt(m.group(1));
        return 0;
    }

    @Implementation
    protected static int yjVideoPlay() {
        position = Math.max(0, now());
        started = true;
        playing = true;
        playAnchor = SystemClock.uptimeMillis();
        return 0;
    }

    @Implementation
    protected static int yjFfmpegPause(int pause) {
        if (pause == 1 && playing) {
            position = now();
            playing = false;
        } else if (pause == 0 && started && !playing) {
            playing = true;
            playAnchor = SystemClock.uptimeMillis();
        }
        return 0;
    }

    @Implementation
    protected static int yjFfmpegSeek(int time) {
        position = time;
        started = true;
        playAnchor = SystemClock.uptimeMillis();
        yjvideolib.SeekSynchronizedCallback(time);
        return 0;
    }

    @Implementation
    protected static int yjFfmpegStop() {
        started = false;
        playing = false;
        position = 0;
        return 0;
    }

    @Implementation
    protected static int yjGetFfmpegPlayedTime() {
        return now();
    }

    @Implementation
    protected static int addStickerItem(String text, int inTime, int outTime) {
        return ++stickerIds;
    }

    @Implementation
    protected static int splitStickerItem(String text, String titlelist, int time) {
        return ++stickerIds;
    }

    @Implementation
    protected static long savePicData(byte[] data, long degree) {
        lastPicture = data;
        return data == null ? 0 : data.length;
    }

    @Implementation
    protected static int getSurfaceScreen(int move, int width, int height) {
        yjvideolib.SurfaceScreenCallback(frame(width, height), width, height, width * 4);
        return 0;
    }

    @Implementation
    protected static int getVideoZoomImages(String videofile, int begintime, int endtime, int videoid, int step, int x, int y) {
        for (int t = begintime; t <= endtime && step > 0; t += step) {
            yjvideolib.VideoZoomImagesCallback(videoid, frame(x, y), x, y, x * 4);
        }
        return 0;
    }

    @Implementation
    protected static int showRgbaFile(Surface surface, String filepath, int sarcix, int sarciy) {
        return 0;
    }

    @Implementation
    protected static int yjExtractorMusicProgress() {
        return 100;
    }

    @Implementation
    protected static long yjEstimateOutVideoSize(int width, int height) {
        return (long) width * height * Math.max(1, length) / 1000L;
    }

    private static byte[] frame(int width, int height) {
        int size = Math.max(0, width * height * 4);
        if (lastPicture != null && lastPicture.length >= size) return lastPicture;
        return new byte[size];
    }
}
