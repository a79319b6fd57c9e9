package libs.module.ads;

/** The ad id table (app.ads.AdConfig) under the name AppLovinRewardedActivity uses. */
public final class AdConfig {
    private static final AdConfig instance = new AdConfig();

    public static AdConfig getInstance() {
        return instance;
    }

    /** The id stored under key in the current app's table, as app.ads.AdConfig.getAdId gives it. */
    public String getString(String key) {
        return app.ads.AdConfig.getInstance().getAdId(key);
    }
}
