/*
 * Shows a music track's title and credits in a full-screen, title-less dialog, with one button to
 * copy the credit line and one to close. The constructor runs inflateView, which inflates and
 * styles the views, puts them in one Dialog, sets up its window and binds the listeners.
 * setMusicInfo then fills the views from a MusicInfoBean before show is called. Backdrop taps
 * close the dialog unless dismissOnClick is false, and every dismissal runs the optional
 * DismissCallback.
 */
package app.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;

import app.core.IdRes;
import app.core.LayoutRes;
import app.core.StringRes;
import app.util3.AppConfig;

public class MusicInfoDialog {
    public TextView closeButton;
    public Context context;
    public TextView copyButton;
    public TextView copyrightView;
    public Dialog dialog;
    public DismissCallback dismissListener;
    /**
     * Controls only the backdrop tap; the copy and close buttons close the dialog either way.
     */
    public boolean dismissOnClick = true;
    public TextView authorView;
    public RelativeLayout rootLayout;
    public TextView titleView;
    public TextView subtitleView;
    public TextView urlView;

    public interface DismissCallback {
        void onDismiss();
    }

    public MusicInfoDialog(Context context) {
        this.context = context;
        inflateView();
    }

    /**
     * Closes the dialog without checking dismissOnClick, unlike the backdrop handler in
     * bindListeners.
     */
    private void onCloseClicked(View view) {
        dismiss();
    }

    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns this for chaining. Calling it again keeps the same dialog but swaps in newly
     * inflated views and rebinds the listeners to them, so any text set earlier is lost.
     */
    public MusicInfoDialog inflateView() {
        View view = View.inflate(context, LayoutRes.dialogMusicInfo, null);
        rootLayout = view.findViewById(IdRes.rootLayout);
        titleView = view.findViewById(IdRes.titleText);
        subtitleView = view.findViewById(IdRes.subtitleText);
        copyrightView = view.findViewById(IdRes.copyrightText);
        authorView = view.findViewById(IdRes.authorText);
        urlView = view.findViewById(IdRes.urlText);
        copyButton = view.findViewById(IdRes.copyButton);
        closeButton = view.findViewById(IdRes.closeButton);

        copyButton.setText(StringRes.copyLabel);
        subtitleView.setText(StringRes.subtitleText);
        titleView.setTypeface(AppConfig.fontKorean);
        subtitleView.setTypeface(AppConfig.fontKorean);
        copyrightView.setTypeface(AppConfig.fontBoldSans);
        authorView.setTypeface(AppConfig.fontBoldSans);
        urlView.setTypeface(AppConfig.fontBoldSans);
        copyButton.setTypeface(AppConfig.fontMono);
        closeButton.setTypeface(AppConfig.fontMono);

        if (dialog == null) {
            dialog = new Dialog(context);
            // Android requires window features to be requested before content is set, so this is
            // done once, on the new dialog, ahead of its first setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(view);
        configureWindow();
        bindListeners();
        return this;
    }

    /**
     * Attaches four handlers: backdrop tap, dismissal, copy and close. It needs the views and the
     * dialog that inflateView sets up, which is why inflateView calls it last.
     */
    public final void bindListeners() {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!dismissOnClick) {
                    return;
                }
                dismiss();
            }
        });

        // Fires on every dismissal, including those started by the buttons and by the backdrop.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                String copyMsg = copyrightView.getText().toString();
                myClipboard.setText(copyrightView.getText().toString());
                Toast.makeText(AppConfig.appContext, context.getString(StringRes.copiedToast) + "\r\n\r\n" + copyMsg, Toast.LENGTH_LONG).show();
                dismiss();
            }
        });

        closeButton.setOnClickListener(view -> onCloseClicked(view));
    }

    public final void configureWindow() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The window fills the screen. The transparent background lets
            // the layout draw its own backdrop.
            window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().gravity = Gravity.CENTER;

            // layoutInDisplayCutoutMode exists from API 28 (P), so only there is the content drawn
            // under the transparent status bar and into the cutout area.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
                View d = window.getDecorView();
                d. setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                WindowManager.LayoutParams lps = window.getAttributes();
                lps.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lps);
            }
        }
    }

    public MusicInfoDialog setMusicInfo(MusicInfoBean bean) {
        titleView.setText(bean.getName());

        if (TextUtils.isEmpty(bean.getCopyright().trim())) {
            copyrightView.setText(context.getString(StringRes.musicLabel) + ": " + bean.getName());
            if (TextUtils.isEmpty(bean.getAuthor())) {
                authorView.setVisibility(View.GONE);
            } else {
                authorView.setText(context.getString(StringRes.musicianLabel) + ": " + bean.getAuthor());
            }
            String url = bean.getUrl();
            urlView.setText("URL: " + url);
        } else {
            // For example, "Music: X Link: Y" becomes the musicLabel string with ": X" followed by
            // the linkLabel string with ": Y".
            String copyright = bean.getCopyright().trim().replaceAll("Music:", context.getString(StringRes.musicLabel) + ":")
                    .replaceAll("Musician:", context.getString(StringRes.musicianLabel) + ":")
                    .replaceAll("Link:", context.getString(StringRes.linkLabel) + ":");
            copyrightView.setText(copyright);
            authorView.setVisibility(View.GONE);
            urlView.setVisibility(View.GONE);
        }
        return this;
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

}
