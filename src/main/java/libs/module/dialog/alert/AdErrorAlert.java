/*
 * Wraps a FreeAdDialog made in the constructor and turns its AdListener2 callbacks into Listener
 * calls. setListener and show return this, so a caller can chain construct, setListener and show.
 */
package libs.module.dialog.alert;

import android.content.Context;

import app.ads.dialog.FreeAdDialog;

/**
 * The "ad failed, try again" dialog (app.ads.dialog.FreeAdDialog) under the name
 * AppLovinRewardedActivity uses: reload is its accept, showAdNo its skip.
 */
public class AdErrorAlert {

    public interface Listener {
        void showAdNo();

        void reload();

        void dismiss();
    }

    private final FreeAdDialog dialog;

    public AdErrorAlert(Context context) {
        dialog = new FreeAdDialog(context);
    }

    /**
     * listener is dereferenced inside each callback, so it must be non-null before the dialog can
     * accept, skip or dismiss.
     */
    public AdErrorAlert setListener(final Listener listener) {
        dialog.setListener(new FreeAdDialog.AdListener2() {
            @Override
            public void onAccept() {
                listener.reload();
            }

            @Override
            public void onSkip() {
                listener.showAdNo();
            }

            @Override
            public void dismiss() {
                // The dialog's own dismiss callback is passed on unchanged, separate from the
                // accept and skip paths.
                listener.dismiss();
            }
        });
        return this;
    }

    public AdErrorAlert show() {
        dialog.show2();
        return this;
    }

    public void dismiss() {
        dialog.dismiss2();
    }
}
