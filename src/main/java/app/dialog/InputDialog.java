/*
 * Builds a full-screen, title-less dialog from a fixed layout that shows either a text panel or an
 * input field, plus up to three buttons whose taps go to one listener. The constructor inflates
 * and wires everything, fluent setters fill in text and visibility, and show displays it. Button
 * and cancel-area closes go through the private dismiss, which first hides the soft keyboard when
 * the input panel is visible. Every dismissal then reaches the listener's onDismiss through the
 * dialog's dismiss listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import videoeditor.videomaker.slideshow.fotoplay.R;
import app.util3.AppConfig;

public class InputDialog {
    /**
     * A no-op listener, so callers override only the callbacks they need.
     */
    public static class EmptyDialogListener implements DialogListener {
        public void onDismiss() {}
        public void btn1Click() {}
        public void btn2Click() {}
        public void btn3Click() {}
        @Override
        public void btn1Click(String text, EditText editText) {

        }

        @Override
        public void onTextChange(String text) {

        }
    }
    /**
     * The no-argument btn1Click fires on every positive tap; the two-argument form follows it,
     * with the trimmed text, only when the input panel is visible.
     */
    public interface DialogListener {
        void onDismiss();
        void btn1Click();
        void btn2Click();
        void btn3Click();
        void btn1Click(String text, EditText editText);
        void onTextChange(String text);
    }

    private Context context;
    protected Dialog dialog;
    private View cancelArea;
    private ImageView iconView;
    private TextView titleView;
    private TextView positiveButton;
    private TextView messageView;
    private TextView neutralButton;
    private View messageContainer;
    private View footerContainer;
    private LinearLayout textContainer;
    private LinearLayout inputContainer;
    private TextView subtitleView;
    private EditText inputField;
    private boolean cancelable = true;

    private DialogListener listener;

    public InputDialog(Context context) {
        this.context = context;
        buildView();
    }

    private void dismiss() {
        if(inputContainer.getVisibility() == View.VISIBLE) {
            inputField.clearFocus();
            com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(inputField);
        }

        if(dialog != null){
            dialog.dismiss();
        }

    }

    /**
     * This is public and can be called again: a repeat call reinflates the layout into the same
     * dialog and rebinds the listeners, so text and visibility set earlier are lost.
     */
    public InputDialog buildView() {
        View inflatedView = View.inflate(context, R.layout.dialog_input, null);
        this.cancelArea = inflatedView.findViewById(R.id.alert_cancel_area);
        this.iconView = inflatedView.findViewById(R.id.alert_icon);
        this.titleView = inflatedView.findViewById(R.id.alert_title);
        this.positiveButton = inflatedView.findViewById(R.id.alert_positive_button);
        this.messageView = inflatedView.findViewById(R.id.alert_negative_button);
        this.neutralButton = inflatedView.findViewById(R.id.alert_neutral_button);
        this.messageContainer = inflatedView.findViewById(R.id.alert_messages_panel);
        this.footerContainer = inflatedView.findViewById(R.id.alert_button_panel);
        this.textContainer = inflatedView.findViewById(R.id.ll_text_container);
        this.inputContainer = inflatedView.findViewById(R.id.ll_input_container);
        this.subtitleView = inflatedView.findViewById(R.id.alert_input_title);
        this.inputField = inflatedView.findViewById(R.id.alert_input_edit_text);

        // The message panel starts hidden, and setMessage shows it.
        messageContainer.setVisibility(View.GONE);
        titleView.setTypeface(AppConfig.fontDefault);
        positiveButton.setTypeface(AppConfig.fontDefault);
        messageView.setTypeface(AppConfig.fontDefault);
        neutralButton.setTypeface(AppConfig.fontDefault);
        subtitleView.setTypeface(AppConfig.fontSerif);
        inputField.setTypeface(AppConfig.fontDefault);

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
        cancelArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while cancelable is false, which setCancelable controls.
                if(cancelable == false) return;
                dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it can still read the field. With no
                // listener set, both callbacks are skipped but the dialog still closes.
                if(listener != null) {
                    listener.btn1Click();
                    if(inputContainer.getVisibility() == View.VISIBLE) {
                        listener.btn1Click(inputField.getText().toString().trim(), inputField);
                    }
                }
                dismiss();
            }
        });
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button and the neutral one close first and notify after, the reverse order
                // of the positive button.
                dismiss();
                if(listener != null) listener.btn2Click();
            }
        });
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null) listener.btn3Click();
            }
        });

        // This fires for every dismissal, including the back key when the dialog is cancelable.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(listener != null){
                    listener.onDismiss();
                }
            }
        });

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(listener != null){
                    listener.onTextChange(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Makes the window transparent, full-size and centered. On Android 9 and later the content
     * also extends under the status bar and into short-edge display cutouts.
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

    public InputDialog setPositiveText(String text) {
        positiveButton.setText(text);
        return this;
    }

    public InputDialog setMessageVisible(boolean visible) {
        messageContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Also makes the message panel visible, so no separate setMessageVisible call is needed.
     */
    public InputDialog setMessage(String message) {
        messageView.setText(message);
        setMessageVisible(true);
        return this;
    }

    public InputDialog setFooterVisible(boolean visible) {
        footerContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public InputDialog setNeutralText(String text) {
        neutralButton.setText(text);
        return this;
    }

    /**
     * Sets both the cancel-area check and the dialog's own cancelable flag, which governs the back
     * key.
     */
    public InputDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        this.dialog.setCancelable(cancelable);
        return this;
    }

    public InputDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public InputDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public InputDialog setIcon(int resId) {
        this.iconView.setImageResource(resId);
        return this;
    }

    /**
     * text must not be null. The cursor moves to the end, and the field takes focus and opens the
     * soft keyboard.
     */
    public InputDialog setInputText(String text) {
        inputField.setText(text);
        inputField.setSelection(text.length());
        inputField.requestFocus();
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(inputField);
        return this;
    }

    /**
     * The input and text panels are mutually exclusive: showing one hides the other.
     */
    public InputDialog setInputVisible(boolean visible) {
        inputContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        textContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        return this;
    }

    public InputDialog setSubtitle(String subTitle) {
        subtitleView.setText(subTitle);
        return this;
    }

    public void show() {
        if(dialog != null )dialog.show();
    }
}
