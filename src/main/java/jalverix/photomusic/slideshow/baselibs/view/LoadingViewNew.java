/*
 * Progress overlay built from an inflated layout. setPercent writes the percent label and passes
 * the same value to the embedded LoadingView as a fraction. showLoading, showRetry and showHint
 * switch the title and which texts are visible. initViews runs in the constructor and starts the
 * display at 0%.
 */
package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.logging.Logger;

import app.util3.AppConfig;
import app.util3.TouchEffects;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.StringRes;

public class LoadingViewNew extends RelativeLayout {

    public View maskView;
    public TextView percentText;
    public TextView titleText;
    public TextView subtitleText;
    public TextView hintText;
    public LoadingView loadingView;

    public float percent = 0;

    public LoadingViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void hide() {
        setVisibility(View.GONE);
        // Hiding also stops any view animation running on the overlay.
        clearAnimation();
    }

    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.loadingNew, this, true);
        percentText = findViewById(IdRes.loadingPercent);
        titleText = findViewById(IdRes.loadingTitle);
        maskView = findViewById(IdRes.loadingMask);
        subtitleText = findViewById(IdRes.loadingSubtitle);
        hintText = findViewById(IdRes.loadingHint);
        loadingView = findViewById(IdRes.loadingView);

        percentText.setTypeface(AppConfig.fontHindi);
        titleText.setTypeface(AppConfig.fontDefault);
        subtitleText.setTypeface(AppConfig.fontDefault);

        hintText.setTypeface(AppConfig.fontDefault);
        TouchEffects.applyPressAnim(hintText);


        setPercent(0, 0);
    }

    public void setPercent(float percent, int type) {
        this.percent = percent;
        // type picks the number of decimals: 1 gives one, 2 gives two, and any other value gives
        // none. In a locale that uses a dot, 42.567 with type 1 shows 42.6%.
        String label = String.format("%.0f", percent) + "%";
        if (type == 1) {
            label = String.format("%.1f", percent) + "%";
        }

        if (type == 2) {
            label = String.format("%.2f", percent) + "%";
        }
        percentText.setText(label);
        // LoadingView expects a value from 0 to 1, so 42.567 percent becomes 0.42567 of a full
        // ring.
        loadingView.setProgress(percent / 100f);
    }

    public void showLoading() {
        subtitleText.setVisibility(View.GONE);

        titleText.setText(StringRes.loadingTitle);

        // Only this method makes the overlay visible; showRetry changes the texts without touching
        // visibility.
        setVisibility(View.VISIBLE);
    }

    public void showRetry() {
        subtitleText.setVisibility(View.VISIBLE);
        titleText.setText(StringRes.retryTitle);
    }

    public void showHint() {
        hintText.setVisibility(View.VISIBLE);
    }

    public void setContinueSave(boolean isContinue) {
        Logger.log(isContinue);
        // The flag is logged and then picks one of two semi-transparent mask colours.
        maskView.setBackgroundColor(Color.parseColor(isContinue ? "#EE000000" : "#D9000000"));
    }
}
