package com.facebook.drawee.b.a;

import android.net.Uri;

/**
 * Stand-in for Fresco's PipelineDraweeControllerBuilder under its minified name (see c_2): it
 * collects the uri and the autoplay flag and builds a controller holding them.
 */
public class e_2 implements com.facebook.drawee.d.b_2 {
    Uri uri;
    boolean autoPlay;

    /** setUri(uri) */
    @Override
    public e_2 a(Uri uri) {
        this.uri = uri;
        return this;
    }

    /** setAutoPlayAnimations(autoPlay) */
    @Override
    public e_2 y(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public com.facebook.drawee.d.a build() {
        return new com.facebook.drawee.d.a(uri, autoPlay);
    }
}
