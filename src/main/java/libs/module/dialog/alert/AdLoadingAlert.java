/*
 * Wraps an ExitDialog made in the constructor. show copies LoadingConfig.text into
 * app.ads.prefs.AppConfig.placeholderText, then shows the dialog, and the dialog's dismiss
 * callback reaches Listener.dismiss.
 */
package libs.module.dialog.alert;

import android.content.Context;

import app.ads.dialog.ExitDialog;
import app.ads.prefs.AppConfig;
import libs.module.dialog.config.LoadingConfig;

/** The "loading ad" dialog (app.ads.dialog.ExitDialog) under the name AppLovinRewardedActivity uses. */
public class AdLoadingAlert {

    public interface Listener {
        void dismiss();
    }

    private final ExitDialog dialog;

    public AdLoadingAlert(Context context) {
        dialog = new ExitDialog(context);
    }

    public AdLoadingAlert setListener(final Listener listener) {
        // The method reference binds listener at this call, so listener must be non-null here.
        dialog.setListener(listener::dismiss);
        return this;
    }

    public AdLoadingAlert show() {
        // The text goes into a shared static field on every show, before show3 runs.
        AppConfig.placeholderText = LoadingConfig.text;
        dialog.show3();
        return this;
    }

    public void dismiss() {
        dialog.dismiss3();
    }
}
