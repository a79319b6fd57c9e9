/*
 * Fetches images through two libraries. initPipeline sets up Fresco once, with buffer memory
 * chunks, the Java transcoder and native code turned off. fetchImage then uses Fresco's global
 * pipeline to prefetch a URL into the disk cache, so initPipeline must run first. preloadBitmap
 * first checks BitmapMemoryCache and otherwise has Glide load the URL, fit it centerInside and
 * preload it at the given size. Both methods report through ImageCallback.
 */
package app.config2;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import app.util3.AppConfig;
import app.util3.BitmapMemoryCache;

public class ImageLoader {

    /**
     * Results from both loaders arrive here; fetchImage calls onSuccess with a null bitmap because
     * it only fills the disk cache.
     */
    public interface ImageCallback {
        void onSuccess(Bitmap b);
        void onError(String error);
    }

    public static int maxSize = 1920;

    /**
     * Every Throwable is caught and printed, so a failed setup leaves Fresco uninitialized without
     * stopping the caller. The application context is passed so no activity is held by the
     * pipeline.
     */
    public static void initPipeline(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context.getApplicationContext());
            builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
            builder.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
            Fresco.initialize(appContext, builder.experiment()
                    .setNativeCodeDisabled(true)
                    .build());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void preloadBitmap(
            Context context,
            String url,
            int width,
            int height,
            ImageCallback callback) {

        // A cache hit calls back at once on the caller's thread and skips Glide; this method never
        // writes the Glide result back into BitmapMemoryCache.
        Bitmap cachedBitmap = BitmapMemoryCache.getBitmap(url);
        if(cachedBitmap != null) {
            callback.onSuccess(cachedBitmap);
            return;
        }

        // Glide is bound to AppConfig.formatContext, not to the context parameter.
        Glide.with(AppConfig.formatContext)
                .asBitmap()
                .load(url)
                .centerInside()
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                                                   Target<Bitmap> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        if(resource == null) {
                            callback.onError("error: bitmap is null!");
                        } else {
                            callback.onSuccess(resource);
                        }
                        // Returning true tells Glide the result was handled, so the preload target
                        // is not given the resource.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                                Target<Bitmap> target, boolean isFirstResource) {
                        // A null exception is replaced so the callback always receives a message.
                        Exception error = e;
                        if(e == null) {
                            error = new Exception("unknown error!");
                        }
                        error.printStackTrace();
                        callback.onError(error.getMessage());
                        // Returning false lets Glide continue its normal failure handling on the
                        // target.
                        return false;
                    }
                })
                .preload(width, height);
    }

    public static void fetchImage(Context context, String url, ImageCallback callback) {
        // Only the disk cache is filled and nothing is decoded. A null callback is allowed here,
        // unlike in preloadBitmap.
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), context.getApplicationContext(), new BaseRequestListener() {
            @Override
            public void onRequestSuccess(ImageRequest request, String id, boolean successfull) {
                super.onRequestSuccess(request, id, successfull);
                if(callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onRequestFailure(ImageRequest request, String id, Throwable throwable, boolean successfull) {
                super.onRequestFailure(request, id, throwable, successfull);
                throwable.printStackTrace();
                if(callback != null) {
                    callback.onError(throwable.getMessage());
                }
            }
        });
    }
}
