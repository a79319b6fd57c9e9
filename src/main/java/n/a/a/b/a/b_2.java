package n.a.a.b.a;

/**
 * The ad id table (app.ads.AdConfig) under its short name: b(key) gives the id stored under key,
 * and the constants name the keys the old reward page reads.
 */
public class b_2 {
    /** The app id. */
    public static final String g = "Appkey";
    /** The rewarded ad that removes the watermark. */
    public static final String h = "RewardWatermark";
    /** The interstitial shown when a rewarded ad is not available. */
    public static final String i = "Reward_Insert_Other";
    /** The interstitial of the effect unlock. */
    public static final String x = "Reward_Insert_Other";

    public static String b(String key) {
        return app.ads.AdConfig.getInstance().getAdId(key);
    }
}
