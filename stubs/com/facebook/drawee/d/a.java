package com.facebook.drawee.d;

import android.net.Uri;

/**
 * Stand-in for Fresco's DraweeController under its minified name (see
 * com.facebook.drawee.b.a.c_2): what a SimpleDraweeView shows.
 */
public class a {
    public final Uri uri;
    public final boolean autoPlay;

    public a(Uri uri, boolean autoPlay) {
        this.uri = uri;
        this.autoPlay = autoPlay;
    }
}
