package app.ad;

import android.content.Context;

import app.ads.AdConfig;

/** Starts the ad network once for the application. */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        AdConfig.initAds(context);
    }
}
