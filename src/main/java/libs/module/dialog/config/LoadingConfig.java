package libs.module.dialog.config;

/** The text the ad loading dialog shows (AdLoadingAlert hands it to app.ads.dialog.ExitDialog). */
public class LoadingConfig {
    public static String text = "";
}
