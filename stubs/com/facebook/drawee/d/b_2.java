package com.facebook.drawee.d;

import android.net.Uri;

/**
 * Stand-in for Fresco's SimpleDraweeControllerBuilder under its minified name (see
 * com.facebook.drawee.b.a.c_2): a(uri) = setUri, y(autoPlay) = setAutoPlayAnimations.
 */
public interface b_2 {
    b_2 a(Uri uri);

    b_2 y(boolean autoPlay);
}
