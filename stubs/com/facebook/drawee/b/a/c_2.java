package com.facebook.drawee.b.a;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Stand-in for Fresco's entry class (com.facebook.drawee.backends.pipeline.Fresco) under its
 * minified name. Fresco is served, but its image pipeline needs native code (SoLoader) that does
 * not load under Robolectric; this stand-in hands images to Glide instead. Only the members the
 * app calls: c(context, config) = initialize, a() = getImagePipeline, g() =
 * newDraweeControllerBuilder.
 */
public class c_2 {
    static Context context;

    /** initialize(context, config) */
    public static void c(Context ctx, f.d.e.e.i_2 config) {
        context = ctx.getApplicationContext();
    }

    /** getImagePipeline() */
    public static Pipeline a() {
        return new Pipeline();
    }

    /** newDraweeControllerBuilder() */
    public static e_2 g() {
        return new e_2();
    }

    /** The image pipeline: only the prefetch the app calls. */
    public static class Pipeline {
        /** Prefetches the request's image to the disk cache and reports the end to the listener. */
        public void j(final f.d.e.q.a request, Object callerContext, final f.d.e.l.a listener) {
            Context ctx = callerContext instanceof Context ? (Context) callerContext : context;
            final String id = String.valueOf(request.uri);
            Glide.with(ctx).downloadOnly().load(request.uri).listener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    if (listener != null) {
                        listener.g(request, id, e != null ? e : new Exception("load failed"), false);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    if (listener != null) {
                        listener.c(request, id, false);
                    }
                    return false;
                }
            }).submit();
        }
    }
}
