/*
 * Shows a loading dialog in the loadingDialogStyle theme, with a Lottie animation and an optional
 * message. onCreate switches to the slider logo animation under slider branding and hides the text
 * when message is empty; show then stretches the window to full width and 360 dp high after
 * super.show, once the window exists.
 */
package app.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.core.IdRes;
import app.core.LayoutRes;
import app.core.StringRes;
import app.core.StyleRes;
import app.util3.AppConfig;

public class LoadingDialog extends Dialog {

    public String message = "";

    public LoadingDialog(Context context,String message) {
        super(context, StyleRes.loadingDialogStyle);
        this.message = message;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.loadingDialog);
        if (AppConfig.isSliderBranding) {
            LottieAnimationView lottie = findViewById(IdRes.loadingAnimation);
            lottie.setAnimation("animation_json/logo_loading_slider.json");
        }
        TextView textView = findViewById(IdRes.loadingText);
        textView.setTypeface(AppConfig.fontSerif);
        // A null or empty message hides the text view, so only the animation is visible.
        if (TextUtils.isEmpty(message)) {
            textView.setText(AppConfig.appContext.getText(StringRes.loadingText));
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is set in pixels from 360 dp, so the dialog keeps the same physical size
        // across screen densities.
        params.height = AppConfig.dpToPx(360.0F);
        getWindow().setAttributes(params);
    }
}
