package app.core.widget.guide;

/**
 * One page of a guide: a Lottie animation (raw resource and the assets folder of its images), an
 * image resource (-1 for none) and the caption's string resource.
 */
public class GuideItem {
    public int lottieRes;
    public String imageAssetsFolder;
    public int imageRes;
    public int textRes;

    public GuideItem(int lottieRes, String imageAssetsFolder, int imageRes, int textRes) {
        this.lottieRes = lottieRes;
        this.imageAssetsFolder = imageAssetsFolder;
        this.imageRes = imageRes;
        this.textRes = textRes;
    }
}
