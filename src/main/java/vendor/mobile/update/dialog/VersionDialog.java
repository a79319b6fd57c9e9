/*
 * Builds a themed dialog from its layout, gives its four text views one typeface and wires the two
 * buttons, all in the constructor; setListener and show may then be called in either order, as the
 * listener is read only when a button is tapped or the dialog closes.
 */
package vendor.mobile.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 * Tells the user that a newer version is out. The update button calls btn1Click and closes the
 * dialog; onDismiss follows every way the dialog closes (update, later, back, outside tap).
 */
public class VersionDialog {

    public interface Listener {
        void btn1Click();

        void onDismiss();
    }

    private final Dialog dialog;
    /**
     * Null until setListener; each callback checks it, so without one the buttons only close the
     * dialog.
     */
    private Listener listener;

    public VersionDialog(Context context, Typeface typeface) {
        dialog = new Dialog(context, R.style.dialog_theme);
        dialog.setContentView(R.layout.dialog_version_update);
        TextView title = dialog.findViewById(R.id.version_title);
        TextView message = dialog.findViewById(R.id.version_message);
        TextView update = dialog.findViewById(R.id.version_update);
        TextView later = dialog.findViewById(R.id.version_later);
        title.setTypeface(typeface);
        message.setTypeface(typeface);
        update.setTypeface(typeface);
        later.setTypeface(typeface);
        update.setOnClickListener(v -> {
            if (listener != null) {
                listener.btn1Click();
            }
            // btn1Click has already returned here, so it always runs before the onDismiss that
            // this dismissal sets off.
            dialog.dismiss();
        });
        later.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }
}
