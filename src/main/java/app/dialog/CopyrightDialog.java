package app.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.core.IdRes;
import app.core.LayoutRes;
import app.core.StringRes;
import app.util3.AppConfig;

public class CopyrightDialog {
    public TextView copyButton;
    public TextView copyrightView;
    public Context context;
    public Dialog dialog;
    public DismissCallback dismissListener;
    /**
     * When false, taps on the backdrop no longer close the dialog; the copy button still does.
     */
    public boolean dismissOnClick = true;
    public RelativeLayout rootLayout;
    public TextView titleView;
    public TextView subtitleView;

    /**
     * Held in dismissListener and read only when the dialog closes, so it can be set at any time
     * before that.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    public CopyrightDialog(Context context) {
        this.context = context;
        initView();
    }

    /**
     * Bound to the root layout, which fills the window, so a tap that no child view handles lands
     * here.
     */
    private void onRootClicked(View view) {
        if (!dismissOnClick) {
            return;
        }
        dismiss();
    }

    /**
     * Runs for every dismissal, whether it comes from a backdrop tap, the copy button or an
     * outside call to dismiss.
     */
    private void onDismissed(DialogInterface dialogInterface) {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void onCopyClicked(View view) {
        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String copyMsg = copyrightView.getText().toString();
        myClipboard.setText(copyrightView.getText().toString());
        Toast.makeText(AppConfig.appContext, context.getString(StringRes.copiedToast) + "\r\n\r\n" + copyMsg, Toast.LENGTH_LONG).show();
        dismiss();
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns this for chaining. A second call reuses the existing dialog, replaces its content
     * with a freshly inflated layout and rebinds the listeners to the new views.
     */
    public CopyrightDialog initView() {
        View view = View.inflate(context, LayoutRes.dialogCopyright, null);
        rootLayout = view.findViewById(IdRes.rootLayout);
        titleView = view.findViewById(IdRes.titleText);
        subtitleView = view.findViewById(IdRes.subtitleText);
        copyrightView = view.findViewById(IdRes.copyrightContent);
        copyButton = view.findViewById(IdRes.copyButton);
        copyButton.setText(StringRes.copyLabel);
        subtitleView.setText(StringRes.subtitleText);
        copyrightView.setTypeface(AppConfig.fontSerif);
        titleView.setTypeface(AppConfig.fontKorean);
        subtitleView.setTypeface(AppConfig.fontKorean);
        copyButton.setTypeface(AppConfig.fontJapanese);

        if (dialog == null) {
            dialog = new Dialog(context);
            // The window feature must be requested before setContentView, or Android throws, so
            // only the new dialog requests it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(view);
        configureWindow();
        bindListeners();
        return this;
    }

    public final void bindListeners() {
        rootLayout.setOnClickListener(view -> onRootClicked(view));
        dialog.setOnDismissListener(dialogInterface -> onDismissed(dialogInterface));
        copyButton.setOnClickListener(view -> onCopyClicked(view));
    }

    public final void configureWindow() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window spans the whole screen.
            window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().gravity = Gravity.CENTER;

            // The display-cutout mode exists from API 28 (P), so drawing edge to edge under a
            // transparent status bar is set up only at that level and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                View d = window.getDecorView();
                d.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                WindowManager.LayoutParams lps = window.getAttributes();
                lps.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lps);
            }
        }
    }

    /**
     * Replaces the English labels with localized ones wherever they occur, so "Music: X" becomes
     * the musicLabel string followed by ": X". The argument must not be null.
     */
    public CopyrightDialog setCopyright(String copyright) {
        copyright = copyright.replaceAll("Music:", context.getString(StringRes.musicLabel) + ":")
                .replaceAll("Musician:", context.getString(StringRes.musicianLabel) + ":")
                .replaceAll("Link:", context.getString(StringRes.linkLabel) + ":");
        copyrightView.setText(copyright);
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

}
