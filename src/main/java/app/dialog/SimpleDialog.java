/*
 * Builds a full-screen, title-less confirmation dialog from a fixed layout with a title, icon,
 * message and two buttons, and reports taps and dismissal to one listener. The constructor
 * inflates and wires the views, fluent setters fill them in, and show displays the dialog. The
 * positive button closes the dialog before notifying. The second button only notifies and leaves
 * the dialog open, so its handler must call dismiss to close it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import videoeditor.videomaker.slideshow.fotoplay.R;
import app.util3.AppConfig;

public class SimpleDialog {
    /**
     * A no-op listener, so callers override only the callbacks they need.
     */
    public static class EmptySimpleListener implements SimpleDialogListener {
        public void onDismiss() {}
        public void btn1Click() {}
        public void btn2Click() {}
        public void btn3Click() {}

        public void btn1Click(String text, EditText editText) {

        }

        public void onTextChange(String text) {

        }
    }

    public interface SimpleDialogListener{
        void onDismiss(); // 关闭
        void btn1Click(); // 按钮1
        void btn3Click(); // 按钮3
    }

    private Context context;
    protected Dialog dialog;
    private View cancelArea;
    private ImageView iconView;
    private TextView titleView;
    private TextView positiveButton;
    private TextView messageView;
    private TextView negativeButton;
    private boolean cancelable = true;

    private SimpleDialogListener listener;

    public SimpleDialog(Context context) {
        this.context = context;
        buildView();
    }

    /**
     * Closing here goes through dismiss, so onDismiss follows through the dismiss listener.
     */
    private void onCancelClick(View view) {
        if(cancelable == false) return;
        dismiss();
    }

    private void onPositiveClick(View view) {
        dismiss();
        if(listener != null) {
            listener.btn1Click();
        }
    }

    /**
     * This does not dismiss; the listener decides whether to call dismiss.
     */
    private void onNeutralClick(View view) {
        if(listener != null) listener.btn3Click();
    }

    /**
     * This runs for every dismissal, including the back key, since this class never changes the
     * dialog's own cancelable setting.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        if(listener != null){
            listener.onDismiss();
        }
    }

    /**
     * Public, so listeners can close the dialog from btn3Click, which does not close it.
     */
    public void dismiss() {
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * This is public and can be called again: a repeat call reinflates the layout into the same
     * dialog and rebinds the listeners, dropping text set earlier.
     */
    public SimpleDialog buildView() {
        View inflatedView = View.inflate(context, R.layout.dialog_simple, null);
        this.cancelArea = inflatedView.findViewById(R.id.alert_cancel_area);
        this.iconView = inflatedView.findViewById(R.id.alert_icon);
        this.titleView = inflatedView.findViewById(R.id.alert_title);
        this.messageView = inflatedView.findViewById(R.id.alert_messages);
        this.positiveButton = inflatedView.findViewById(R.id.alert_positive_button);
        // The view stored as negativeButton reports its taps through btn3Click.
        this.negativeButton = inflatedView.findViewById(R.id.alert_neutral_button);

        titleView.setTypeface(AppConfig.fontJapanese);
        messageView.setTypeface(AppConfig.fontDefault);
        positiveButton.setTypeface(AppConfig.fontJapanese);
        negativeButton.setTypeface(AppConfig.fontJapanese);

        if(dialog == null) {
            dialog = new Dialog(context);
            // Must come before setContentView, or the platform throws, so only a new dialog asks.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(inflatedView);
        configureWindow();

        bindListeners();

        return this;
    }

    private void bindListeners() {
        cancelArea.setOnClickListener(view -> onCancelClick(view));
        positiveButton.setOnClickListener(view -> onPositiveClick(view));
        negativeButton.setOnClickListener(view -> onNeutralClick(view));
        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
    }

    /**
     * The same window setup as InputDialog: transparent, full-size and centered, and on Android 9
     * and later laid out under the status bar and into short-edge cutouts.
     */
    private void configureWindow() {
        Window window = this.dialog.getWindow();
        if(window != null){
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().gravity = Gravity.CENTER;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        }
    }

    public SimpleDialog setPositiveText(String text) {
        positiveButton.setText(text);
        return this;
    }

    /**
     * Hides the button whose taps go to btn3Click.
     */
    public SimpleDialog setNegativeVisible(boolean visible) {
        negativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleDialog setListener(SimpleDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public SimpleDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public SimpleDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Unlike InputDialog, setMessage here does not change visibility, so the message is shown or
     * hidden only through this call.
     */
    public SimpleDialog setMessageVisible(boolean visible) {
        this.messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SimpleDialog setIcon(int resId) {
        this.iconView.setImageResource(resId);
        return this;
    }

    public void show() {
       if(this.dialog != null) this.dialog.show();
    }
}
