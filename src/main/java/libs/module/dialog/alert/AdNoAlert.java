/*
 * Wraps a PromoDialog made in the constructor and passes its accept and dismiss callbacks to
 * Listener as noAd and dismiss. setListener and show return this for chaining.
 */
package libs.module.dialog.alert;

import android.content.Context;

import app.ads.dialog.PromoDialog;

/**
 * The "no ad, unlocked anyway" dialog (app.ads.dialog.PromoDialog) under the name
 * AppLovinRewardedActivity uses: noAd is its accept.
 */
public class AdNoAlert {

    public interface Listener {
        void noAd();

        void dismiss();
    }

    private final PromoDialog dialog;

    public AdNoAlert(Context context) {
        dialog = new PromoDialog(context);
    }

    /**
     * listener is dereferenced inside each callback, so it must be non-null before the dialog can
     * fire them.
     */
    public AdNoAlert setListener(final Listener listener) {
        dialog.setListener(new PromoDialog.PromoListener() {
            @Override
            public void onAccept() {
                listener.noAd();
            }

            @Override
            public void dismiss() {
                listener.dismiss();
            }
        });
        return this;
    }

    public AdNoAlert show() {
        dialog.show4();
        return this;
    }

    public void dismiss() {
        dialog.dismiss4();
    }
}
