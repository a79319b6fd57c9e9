package editor.app.module.template.ui.helper;

import android.os.SystemClock;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

import org.libpag.PAGFile;

/**
 * Stand-in for the template editor's video exporter, which renders the PAG composition frame by
 * frame (native PAG) into a video encoder with the music track. Neither runs here: this one walks
 * the composition's frames at 30 per second, each taking FRAME_MILLIS (SystemClock.sleep) as a
 * rendered frame takes time, reporting progress in percent (0 to 100); it writes an empty output
 * (file path or descriptor) and finishes, or stops at the next frame once released. What it was
 * handed stays readable for tests.
 */
public class VideoExporter {
    public static final int FRAME_RATE = 30;
    public static final long FRAME_MILLIS = 8;

    public final PAGFile pagFile;
    public String outputPath;
    public FileDescriptor outputDescriptor;
    public String musicPath;
    public boolean released;

    public VideoExporter(PAGFile pagFile) {
        this.pagFile = pagFile;
    }

    public void export(String outputPath, FileDescriptor outputDescriptor, String musicPath, Object musicRange, ExportCallback callback) {
        this.outputPath = outputPath;
        this.outputDescriptor = outputDescriptor;
        this.musicPath = musicPath;
        try {
            if (pagFile == null) {
                throw new IOException("no composition");
            }
            if (outputPath != null) {
                new FileOutputStream(outputPath).close();
            } else if (outputDescriptor == null) {
                throw new IOException("no output");
            }
            long frames = Math.max(1, pagFile.duration() * FRAME_RATE / 1_000_000L);
            for (long i = 1; i <= frames && !released; i++) {
                SystemClock.sleep(FRAME_MILLIS);
                callback.onProgress(i * 100f / frames);
            }
            if (released) {
                throw new IOException("export cancelled");
            }
            callback.onFinish();
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public void release() {
        released = true;
    }

    public interface ExportCallback {
        void onProgress(float progress);

        void onFinish();

        void onError(Exception e);
    }
}
