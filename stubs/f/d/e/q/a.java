package f.d.e.q;

import android.net.Uri;

/**
 * Stand-in for Fresco's ImageRequest under its minified name (see com.facebook.drawee.b.a.c_2):
 * b(url) = fromUri.
 */
public class a {
    public final Uri uri;

    a(Uri uri) {
        this.uri = uri;
    }

    public static a b(String url) {
        return url == null ? null : new a(Uri.parse(url));
    }
}
