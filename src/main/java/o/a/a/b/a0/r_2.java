package o.a.a.b.a0;

import app.util3.AppPackages;

/** The app's package-name constants (AppPackages) under the short names the oldest build uses. */
public class r_2 {
    public static String f = AppPackages.youtubePackage;
}
