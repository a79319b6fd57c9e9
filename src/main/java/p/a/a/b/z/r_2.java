package p.a.a.b.z;

import app.util3.AppPackages;

/** The app's package-name constants (AppPackages) under the short names an earlier build uses. */
public class r_2 {
    public static String f = AppPackages.youtubePackage;
}
