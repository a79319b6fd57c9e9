/*
 * Holds one banner page's resource ids for video, image, corner image and title; the page adapter
 * treats -1 as absent.
 */
package app.ui.banner;

public class BannerItem {
    public int cornerRes;
    public int imageRes;
    public int textRes;
    public int videoRes;

    public int getCornerRes() {
        return this.cornerRes;
    }

    public int getImageRes() {
        return this.imageRes;
    }

    public int getTextRes() {
        return this.textRes;
    }

    public int getVideoRes() {
        return this.videoRes;
    }
}
