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
 * Sticker items are accepted and numbered, and the last one added or changed is kept; frame
 * requests are answered through the Java callbacks with the pixels the Java side last handed in
 * (savePicData), or blank ones. At its start it reads the device's codecs as the native engine
 * does, through MediacodecCallback.getSupportColorFormat (which fills MediaCodecDecode's decoders).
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
    private static String stickerJson;
    private static byte[] lastPicture;
    private static int extractProgress;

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
        stickerJson = null;
        lastPicture = null;
        extractProgress = 0;
        // A new process: the engine starts again (yjvideolib's start flag is down) and reads that
        // device's codecs.
        MediaCodecDecode.DecodecInfoMap.clear();
        try {
            java.lang.reflect.Field hasinit = yjvideolib.class.getDeclaredField("hasinit");
            hasinit.setAccessible(true);
            hasinit.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The project JSON the editor last sent (null before any). */
    public static String getJson() {
        return json;
    }

    /** The sticker JSON the editor last added or changed (null before any). */
    public static String getStickerJson() {
        return stickerJson;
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
        try {
            java.lang.reflect.Method start = MediacodecCallback.class.getDeclaredMethod("getSupportColorFormat");
            start.setAccessible(true);
            start.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
        stickerJson = text;
        return ++stickerIds;
    }

    @Implementation
    protected static int setStickerChangec(String json, int myvideotime) {
        stickerJson = json;
        return 0;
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

    /**
     * Audio extraction, as the native extractor reports it: the source's audio track (read through
     * MediaExtractor) is written to outFile and the run ends at once. Progress then reads -1
     * (finished); a source with no audio track gives -2 and no file; 0 while no run has started.
     */
    @Implementation
    protected static int yjExtractorMusic(String filePath, int startTime, int endTime, float speed, int packNum, String outFile) {
        extractProgress = -2;
        android.media.MediaExtractor extractor = new android.media.MediaExtractor();
        try {
            extractor.setDataSource(filePath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(android.media.MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(64 * 1024);
                    try (java.io.FileOutputStream out = new java.io.FileOutputStream(outFile)) {
                        int size;
                        while ((size = extractor.readSampleData(buffer, 0)) > 0) {
                            out.write(buffer.array(), 0, size);
                            buffer.clear();
                            extractor.advance();
                        }
                    }
                    extractProgress = -1;
                    return 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        return -1;
    }

    @Implementation
    protected static int yjExtractorMusicProgress() {
        return extractProgress;
    }

    /** Stopping ends the run; the extractor then reports it finished (-1). */
    @Implementation
    protected static int yjExtractorMusicStop() {
        if (extractProgress > 0) {
            extractProgress = -1;
        }
        return 0;
    }

    @Implementation
    protected static long yjEstimateOutVideoSize(int width, int height) {
        return (long) width * height * Math.max(1, length) / 1000L;
    }

    /**
     * The sound levels of a music file, as the native decoder gives them: min level, max level,
     * length in ms, number of levels, then the levels (mean amplitude). With endTime above 0 each
     * level covers endTime ms; otherwise startTime levels cover the whole file. Read here from a
     * 16-bit PCM WAV; any other or missing file gives null, as a failed decode does.
     */
    @Implementation
    protected static int[] yjGetAudioVolume(String filePath, int startTime, int endTime, boolean enableAAC) {
        try (java.io.RandomAccessFile in = new java.io.RandomAccessFile(filePath, "r")) {
            byte[] head = new byte[12];
            in.readFully(head);
            if (!new String(head, 0, 4, "US-ASCII").equals("RIFF") || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                return null;
            }
            int channels = 0, rate = 0, bits = 0;
            long dataStart = -1, dataSize = 0;
            byte[] chunk = new byte[8];
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(chunk);
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = (chunk[4] & 0xff) | (chunk[5] & 0xff) << 8 | (chunk[6] & 0xff) << 16 | (long) (chunk[7] & 0xff) << 24;
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[16];
                    in.readFully(fmt);
                    channels = (fmt[2] & 0xff) | (fmt[3] & 0xff) << 8;
                    rate = (fmt[4] & 0xff) | (fmt[5] & 0xff) << 8 | (fmt[6] & 0xff) << 16 | (fmt[7] & 0xff) << 24;
                    bits = (fmt[14] & 0xff) | (fmt[15] & 0xff) << 8;
                    in.seek(in.getFilePointer() + size - 16 + (size & 1));
                } else if (id.equals("data")) {
                    dataStart = in.getFilePointer();
                    dataSize = Math.min(size, in.length() - dataStart);
                    break;
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
            if (dataStart < 0 || bits != 16 || channels <= 0 || rate <= 0) {
                return null;
            }
            byte[] pcm = new byte[(int) dataSize];
            in.seek(dataStart);
            in.readFully(pcm);
            int frameBytes = 2 * channels;
            int frames = pcm.length / frameBytes;
            int lengthMs = (int) (frames * 1000L / rate);
            int count = endTime > 0 ? Math.max(1, (lengthMs + endTime - 1) / endTime) : Math.max(1, startTime);
            int[] out = new int[4 + count];
            int min = Integer.MAX_VALUE, max = 0;
            for (int i = 0; i < count; i++) {
                int from = (int) ((long) frames * i / count), to = (int) ((long) frames * (i + 1) / count);
                long sum = 0;
                for (int f = from; f < to; f++) {
                    for (int c = 0; c < channels; c++) {
                        int at = f * frameBytes + c * 2;
                        sum += Math.abs((short) ((pcm[at] & 0xff) | pcm[at + 1] << 8));
                    }
                }
                int level = to > from ? (int) (sum / ((long) (to - from) * channels)) : 0;
                out[4 + i] = level;
                min = Math.min(min, level);
                max = Math.max(max, level);
            }
            out[0] = min;
            out[1] = max;
            out[2] = lengthMs;
            out[3] = count;
            return out;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private static byte[] frame(int width, int height) {
        int size = Math.max(0, width * height * 4);
        if (lastPicture != null && lastPicture.length >= size) return lastPicture;
        return new byte[size];
    }
}
