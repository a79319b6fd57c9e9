/*
 * A bottom-anchored, full-screen exit dialog with cancel and OK buttons and an outer container,
 * each wired up by the caller through the three listener setters. onCreate inflates the layout,
 * looks up the three views and gives both buttons the shared serif typeface. Dialog runs onCreate
 * during the first show, so before then the views are null and the setters fail. show makes the
 * window fill the screen and applies immersive flags while the window still cannot take focus.
 */
package app.exit.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import videoeditor.videomaker.slideshow.fotoplay.R;

import app.util3.AppConfig;

public class ExitDialog extends Dialog {

    public TextView cancelText;
    public TextView okText;
    public View exitContainer;

    public ExitDialog(Context context) {
        super(context, R.style.dialog);
    }

    // Sticky immersive full screen with the status bar hidden
    public final void enterFullScreen(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Same precondition as the OK setter: cancelText is only assigned in onCreate, so calling this
     * before the first show throws NullPointerException.
     */
    public void setCancelClickListener(View.OnClickListener onClickListener) {
        cancelText.setOnClickListener(onClickListener);
    }

    /** The OK (leave) button; the dialog must be showing. */
    public void setOnConfirmListener(View.OnClickListener onClickListener) {
        okText.setOnClickListener(onClickListener);
    }

    /**
     * Also needs onCreate to have run; a listener here makes the exit container clickable on its
     * own, apart from the two buttons.
     */
    public void setContainerClickListener(View.OnClickListener onClickListener) {
        exitContainer.setOnClickListener(onClickListener);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(videoeditor.videomaker.slideshow.fotoplay.R.layout.dialog_exit_foto_collage);
        this.cancelText = findViewById(videoeditor.videomaker.slideshow.fotoplay.R.id.txt_exit_cancel1);
        this.okText = findViewById(videoeditor.videomaker.slideshow.fotoplay.R.id.txt_exit_ok1);
        this.okText.setTypeface(AppConfig.fontSerif);
        this.cancelText.setTypeface(AppConfig.fontSerif);
        this.exitContainer = findViewById(videoeditor.videomaker.slideshow.fotoplay.R.id.ll_exit);
    }

    @Override
    public void show() {
        try {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Removes the decor view's default padding so the MATCH_PARENT size reaches the screen
            // edges.
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(attributes);
            // Not focusable while showing, so the full-screen flags apply before the window takes focus
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            enterFullScreen(getWindow().getDecorView());
            // Clearing the flag after the full-screen flags are applied lets the dialog take focus
            // again, which it needs to receive key events such as Back.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception ignored) {
        }
    }
}
