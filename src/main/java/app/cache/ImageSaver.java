package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util3.AppConfig;

/**
 * Holds one shared saver. Set the bitmap, path, format and listener through configure and
 * setListener before each save.
 */
public class ImageSaver {
    public static ImageSaver instance = null;


    public static ImageSaver getInstance() {
        return instance;
    }

    /**
     * Keeps an existing instance but always replaces its executor, so calling init after shutdown
     * gives a working pool again.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new ImageSaver();
        }
        instance.createExecutor();
    }

    /**
     * Stops the pool and drops context and bitmap. getInstance returns null until init runs again.
     */
    public static void release() {
        if (instance != null) {
            instance.shutdown();
        }
        instance = null;
    }

    /**
     * Saves bitmap as dir + name through the shared saver, starting it first if needed; the
     * listener hears the result on this thread's looper.
     */
    /** save(...) under the name the cutout screen uses. */
    public static void saveImage(Context context, Bitmap bitmap, String dir, String name, Bitmap.CompressFormat format, ImageSaveListener listener) {
        save(context, bitmap, dir, name, format, listener);
    }

    public static void save(Context context, Bitmap bitmap, String dir, String name, Bitmap.CompressFormat format, ImageSaveListener listener) {
        if (instance == null) {
            init(context);
        }
        instance.configure(context, bitmap, dir + name, format);
        // The target's folder (e.g. stickers/self_sticker for the user's own stickers) may not
        // exist yet on a fresh install.
        new File(dir + name).getParentFile().mkdirs();
        instance.setListener(listener);
        instance.save();
    }

    public
    ExecutorService executor;
    public
    Bitmap bitmap;
    public
    Context context;
    /**
     * A Handler built with no Looper binds to the constructing thread's Looper, so the instance
     * must be created on a looper thread, and callbacks arrive there.
     */
    public final Handler handler = new Handler();
    public
    String file;
    public
    ImageSaveListener listener;
    public
    Bitmap.CompressFormat format;

    /**
     * The task takes the fields when it is submitted, so a later configure call does not change
     * what this save writes. Exactly one listener callback is posted per save.
     */
    public void save() {
        final Bitmap bitmap = this.bitmap;
        final String file = this.file;
        final Bitmap.CompressFormat format = this.format;
        final ImageSaveListener listener = this.listener;
        final Context context = this.context;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream ba = null;
                FileOutputStream outputStream = null;
                int size;
                try {
                    ba = new ByteArrayOutputStream();
                    // Quality 100 is the top of the 0 to 100 range. PNG ignores it.
                    bitmap.compress(format, 100, ba);
                    byte[] byteArray = ba.toByteArray();
                    size = byteArray.length;

                    outputStream = new FileOutputStream(file);
                    outputStream.write(byteArray, 0, size);

                    File file2 = new File(file);
                    // The authority is the package name of AppConfig.formatContext. If no
                    // FileProvider matches that authority and path, this throws, and the listener
                    // gets onSavingException even though the file was already written.
                    Uri imageUri = FileProvider.getUriForFile(
                            context,
                            AppConfig.formatContext.getPackageName(),
                            file2);
                    if (listener != null) {
                        handler.post(() -> {
                            listener.onSaveDone(file, imageUri);
                        });
                    }
                } catch (final Exception e) {
                    if (listener != null) {
                        handler.post(() -> {
                            listener.onSavingException(e);
                        });
                    }
                } finally {
                    try {
                        if (outputStream != null) outputStream.close();
                        if (ba != null) ba.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    public void createExecutor() {
        if (executor != null) {
            shutdown();
        }
        // Two worker threads, so up to two saves can run at the same time.
        executor = Executors.newFixedThreadPool(2);
    }

    public void configure(Context cntxt, Bitmap bmp, String filePath, Bitmap.CompressFormat frm) {
        bitmap = bmp;
        context = cntxt;
        file = filePath;
        format = frm;
    }

    public void setListener(ImageSaveListener listener) {
        this.listener = listener;
    }

    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
        context = null;
        bitmap = null;
    }
}
