/*
 * Runs one image load at a time on a single background thread and reports the result twice. It
 * goes first to the result callback on that worker thread, then to the finish listener posted to
 * the thread that created the manager. A static singleton holds the request settings. init must
 * run before getInstance returns non-null and before execute, and release shuts the thread down
 * and clears the singleton.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util3.AppConfig;

public class CropManager {
    private static int MODE_URI = 1;
    private static int MODE_RESOURCE = 2;

    private static CropManager instance;

    private ExecutorService executor;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so init must be
     * called on a thread that has one, usually the main thread.
     */
    private final Handler handler = new Handler();

    private BitmapCallback resultCallback;
    private CropFinishListener finishListener;

    private Uri sourceUri;
    private int resourceId;
    private int maxSize;

    private int mode = MODE_URI;

    public static CropManager getInstance() {
        return instance;
    }
    public static void init(Context context) {
        if(instance == null) {
            instance = new CropManager();
        }
        // This runs on every init, so an existing instance gets a fresh executor after its old one
        // is shut down.
        instance.createExecutor();
    }

    public static void release() {
        if (instance != null) {
            instance.shutdownExecutor();
        }
        instance = null;
    }

    public void execute() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap source;

                if(mode == MODE_RESOURCE)  {
                    source = BitmapUtils.loadResourceBitmap(AppConfig.appContext, resourceId, maxSize);
                } else {
                    source = BitmapUtils.loadBitmap(AppConfig.appContext, sourceUri, maxSize);
                }

                // This runs on the worker thread before the finish listener, so it must not touch
                // views.
                if(resultCallback != null) {
                    resultCallback.onBitmapReady(source);
                }

                final Bitmap result = source;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finishListener != null) {
                            finishListener.onBitmapCropFinish(result);
                        }
                    }
                });
            }
        });
    }

    public void createExecutor() {
        if (executor != null) {
            shutdownExecutor();
        }
        executor = Executors.newFixedThreadPool(1);
    }

    public void setResultCallback(BitmapCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setSource(Context context, Uri customSource, int maxSize) {
        this.sourceUri = customSource;
        this.maxSize = maxSize;

        mode = MODE_URI;
    }

    public void setFinishListener(CropFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void shutdownExecutor() {
        if (executor != null) {
            executor.shutdown();
        }
    }
}
