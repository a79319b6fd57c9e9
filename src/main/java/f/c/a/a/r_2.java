package f.c.a.a;

import android.net.Uri;

import java.io.File;

import tools.common.android.util.UriUtils;

/** The Uri helper under its short name: d(uri) is the Uri as a file. */
public class r_2 {
    public static File d(Uri uri) {
        return UriUtils.toFile(uri);
    }
}
