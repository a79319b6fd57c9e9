/*
 * Holds package names of the store and social apps that other classes check for or open, plus a
 * Facebook app id, as public static strings that any caller can reassign.
 */
package app.util3;

public class AppPackages {

    public static String googlePlayPackage = "com.android.vending";

    public static String instagramPackage = "com.instagram.android";

    public static String facebookPackage = "com.facebook.katana";

    public static String whatsappPackage = "com.whatsapp";

    public static String messengerPackage = "com.facebook.orca";

    public static String youtubePackage = "com.google.android.youtube";

    public static String musicallyPackage = "com.zhiliaoapp.musically";

    public static String trillPackage = "com.ss.android.ugc.trill";

    public static String facebookAppId = "YOUR_FACEBOOK_APP_ID";

    /**
     * TikTok ships under two package names: when this one is missing, openUrlInApp tries
     * fallbackPackage instead.
     */
    public static String packageWithFallback = "com.zhiliaoapp.musically";

    /**
     * Holds the same package name as trillPackage, paired with packageWithFallback, which equals
     * musicallyPackage.
     */
    public static String fallbackPackage = "com.ss.android.ugc.trill";


}
