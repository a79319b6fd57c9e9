/*
 * A status overlay that shows a percentage, a loading view and status texts while work is
 * processed or exported. The child views are inflated and styled once in init. showProcessing and
 * show make the overlay visible with a fade, while showExporting, reset and startLoading only
 * switch texts, so they need a separate show call. setProgress updates the label and the loading
 * view together, and darkens the background layer once progress passes 80.
 */
package videoeditor.videomaker.slideshow.fotoplay.pag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalverix.photomusic.slideshow.baselibs.view.LoadingView;

import app.util3.AppConfig;
import app.util3.TouchEffects;
import app.util3.ViewAnimations;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class LoadingViewPag extends RelativeLayout {
    public View alphaBg;
    public TextView alertText;
    public TextView bottomText;
    public TextView cancelText;
    public LoadingView loadingView;
    public TextView progressText;

    public LoadingViewPag(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public void hide() {
        setVisibility(GONE);
        ViewAnimations.fadeOut(this);
    }

    public void init(Context context) {
        // Skipped in the layout editor preview, where every view field stays null.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.load_view_pag, this, true);
            this.loadingView = findViewById(R.id.loading_view);
            this.progressText = findViewById(R.id.loading_progress);
            this.bottomText = findViewById(R.id.loading_bottom_tv);
            this.alphaBg = findViewById(R.id.alpha_bg);
            this.alertText = findViewById(R.id.loading_alert);
            this.cancelText = findViewById(R.id.load_cancel);
            this.progressText.setTypeface(AppConfig.fontSerif);
            this.bottomText.setTypeface(AppConfig.fontDefault);
            this.alertText.setTypeface(AppConfig.fontDefault);
            this.cancelText.setTypeface(AppConfig.fontDefault);
            TouchEffects.setAlphaPress(this.cancelText);
            // Starts at "0%" with an empty loading view and the background alpha at its base of
            // 0.4.
            setProgress(0);
        }
    }

    /**
     * Hides the alert, which showExporting turns on, so a processing run never shows export text.
     */
    public void showProcessing() {
        this.alertText.setVisibility(GONE);
        this.bottomText.setText(R.string.dlg_processing);
        setVisibility(VISIBLE);
        ViewAnimations.fadeIn(this);
    }

    /**
     * Changes only texts. The overlay stays hidden until show or showProcessing runs.
     */
    public void showExporting() {
        this.alertText.setVisibility(VISIBLE);
        this.bottomText.setText(R.string.video_being_export);
    }

    /** Shows the export progress over the editor. */
    public void show() {
        setVisibility(VISIBLE);
        ViewAnimations.fadeIn(this);
    }

    /** Back to the start of an export: no alert or cancel yet, progress 0. */
    public void reset() {
        this.alertText.setVisibility(GONE);
        this.cancelText.setVisibility(GONE);
        setProgress(0);
    }

    /** The export has started: its texts and the cancel button show. */
    public void startLoading() {
        showExporting();
        showCancel();
    }

    public void showCancel() {
        this.cancelText.setVisibility(VISIBLE);
    }

    public void setProgress(int progress) {
        this.progressText.setText(progress + "%");
        // The loading view takes a fraction, so 50 becomes 0.5f.
        this.loadingView.setProgress(((float) progress) / 100.0f);
        // Above 80 the alpha is added to on every call rather than set. At 90 it adds 0.018,
        // taking 0.4 to 0.418, and each further call adds again. At 80 or below it returns to 0.4.
        if (progress > 80) {
            float alpha = this.alphaBg.getAlpha() + (((float) progress) / 5000.0f);
            this.alphaBg.setAlpha(alpha);
            return;
        }
        this.alphaBg.setAlpha(0.4f);
    }
}
