/*
 * Runs recording as static calls and one worker thread rather than an Android service: q opens a
 * time-named file and starts a RecordThread, r stops it and waits up to two seconds for it, and
 * the save listener gets the file on the main thread.
 */
package com.zlw.main.recorderlib.recorder;

import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.recorder.config.RecordConfig;
import app.recorder.listener.ErrorListener;
import app.recorder.listener.RecordStateListener;
import app.recorder.listener.SaveListener;
import app.recorder.listener.StatusListener;
import app.recorder.listener.VolumeListener;

/**
 * Stand-in for the recorder library's RecordService (com.zlw recorderlib, not served; its MP3
 * encoder is native). Records with Android's AudioRecord on a worker thread into a WAV file (PCM
 * for the PCM format) in the record folder, at the recording's rate (no more samples than the
 * time since the start holds, up to the moment of stop), reports each block's level in dB, and
 * hands the file to the save listener on the main thread when stopped. Short names as the app calls them:
 * a format, b config, c folder, j config, l..p listeners, q start, r stop.
 */
public class RecordService {

    public static RecordConfig config = new RecordConfig();
    /**
     * The state and status listeners are only stored and never called here, unlike the library,
     * which reports recording state changes to them.
     */
    public static RecordStateListener stateListener;
    public static StatusListener statusListener;
    public static SaveListener saveListener;
    public static VolumeListener volumeListener;
    public static ErrorListener errorListener;
    public static volatile RecordThread recordThread;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean a(RecordConfig.AudioFormat format) {
        if (recordThread != null) {
            return false;
        }
        config.format = format;
        return true;
    }

    public static boolean b(RecordConfig newConfig) {
        if (recordThread != null) {
            return false;
        }
        config = newConfig;
        return true;
    }

    public static void c(String recordDir) {
        config.recordDir = recordDir;
    }

    public static RecordConfig j() {
        return config;
    }

    public static void l(RecordStateListener listener) {
        stateListener = listener;
    }

    public static void m(StatusListener listener) {
        statusListener = listener;
    }

    public static void n(SaveListener listener) {
        saveListener = listener;
    }

    public static void o(VolumeListener listener) {
        volumeListener = listener;
    }

    public static void p(ErrorListener listener) {
        errorListener = listener;
    }

    /** Starts recording into a new file named by the time in the record folder. */
    public static synchronized void q(Context context) {
        if (recordThread != null) {
            return;
        }
        String dir = config.recordDir != null ? config.recordDir : context.getCacheDir().getAbsolutePath();
        new File(dir).mkdirs();
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date());
        File file = new File(dir, name + config.getExtension());
        try {
            recordThread = new RecordThread(config, file);
            recordThread.start();
        } catch (Exception e) {
            recordThread = null;
            notifyError(e.getMessage());
        }
    }

    /** Stops the recording; the file goes to the save listener. A second call does nothing. */
    public static synchronized void r(Context context) {
        RecordThread thread = recordThread;
        recordThread = null;
        if (thread != null) {
            thread.finish();
        }
    }

    public static void notifyError(String message) {
        mainHandler.post(() -> {
            if (errorListener != null) {
                errorListener.onError(message);
            }
        });
    }

    public static class RecordThread extends Thread {
        public final RecordConfig config;
        public final File file;
        public final AudioRecord audioRecord;
        public final int bufferSize;
        public volatile boolean running = true;
        public volatile long stopAt;

        public RecordThread(RecordConfig config, File file) {
            this.config = config;
            this.file = file;
            int encoding = android.media.AudioFormat.ENCODING_PCM_16BIT;
            int frameSize = 2 * config.channelCount;
            int minSize = Math.max(AudioRecord.getMinBufferSize(config.sampleRate, config.getChannelConfig(), encoding), 2048);
            // AudioRecord takes whole frames only.
            bufferSize = (minSize + frameSize - 1) / frameSize * frameSize;
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate, config.getChannelConfig(), encoding, bufferSize);
        }

        public void finish() {
            stopAt = SystemClock.uptimeMillis();
            running = false;
            try {
                join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            // Any format other than PCM is written as 16-bit WAV, so an MP3 setting yields WAV
            // data, where the library encodes MP3 natively.
            boolean wav = config.format != RecordConfig.AudioFormat.PCM;
            long dataBytes = 0;
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(0);
                if (wav) {
                    out.write(new byte[44]);
                }
                audioRecord.startRecording();
                long start = SystemClock.uptimeMillis();
                int frameSize = 2 * config.channelCount;
                byte[] buffer = new byte[bufferSize];
                while (true) {
                    boolean more = running;
                    // Reads are capped by elapsed time: at 44100 Hz mono, 500 ms after start gives
                    // 500 * 44100 / 1000 * 2 = 44100 bytes due.
                    long due = ((more ? SystemClock.uptimeMillis() : stopAt) - start) * config.sampleRate / 1000 * frameSize;
                    if (dataBytes >= due) {
                        if (!more) {
                            break;
                        }
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            running = false;
                        }
                        continue;
                    }
                    int read = audioRecord.read(buffer, 0, (int) Math.min(buffer.length, due - dataBytes));
                    if (read <= 0) {
                        continue;
                    }
                    out.write(buffer, 0, read);
                    dataBytes += read;
                    double db = volumeDb(buffer, read);
                    VolumeListener listener = volumeListener;
                    if (listener != null) {
                        listener.onVolume(db);
                    }
                }
                audioRecord.stop();
                if (wav) {
                    out.seek(0);
                    out.write(wavHeader(dataBytes, config.sampleRate, config.channelCount));
                }
            } catch (IOException | IllegalStateException e) {
                notifyError(e.getMessage());
                return;
            } finally {
                audioRecord.release();
            }
            mainHandler.post(() -> {
                if (saveListener != null) {
                    saveListener.onSaved(file);
                }
            });
        }
    }

    /** Level of 16-bit little-endian samples in dB (20 log10 of the mean amplitude); 0 for silence. */
    public static double volumeDb(byte[] buffer, int length) {
        long sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            sum += Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
        }
        double mean = samples == 0 ? 0 : (double) sum / samples;
        return mean > 1 ? 20 * Math.log10(mean) : 0;
    }

    public static byte[] wavHeader(long dataBytes, int sampleRate, int channels) {
        long byteRate = (long) sampleRate * channels * 2;
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, dataBytes + 36);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = (byte) channels;
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        h[32] = (byte) (channels * 2);
        h[34] = 16;
        putAscii(h, 36, "data");
        putInt(h, 40, dataBytes);
        return h;
    }

    public static void putAscii(byte[] h, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }

    public static void putInt(byte[] h, int at, long v) {
        for (int i = 0; i < 4; i++) {
            h[at + i] = (byte) (v >> (8 * i));
        }
    }
}
