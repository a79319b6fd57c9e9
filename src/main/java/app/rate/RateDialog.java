/*
 * Shows a multi-step rating prompt whose texts and button actions depend on the DialogType held in
 * type. onCreate binds the views, wires both button listeners and calls updateContent, which
 * redraws the content for the current step. Each click reads type and either moves to another step
 * and calls updateContent again, or reports the choice to RateManager's static methods and closes.
 * From Like, the primary button leads to Share or Rate when enabled, and the secondary button
 * leads to Suggest.
 */
package app.rate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.Random;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.ui.feedback.TextIds;
import app.res2.ViewIds;
import app.util.AnimationHelper;

public class RateDialog extends Dialog{
    public Context context;
    /**
     * Current step; the constructor replaces the Like default, and both click handlers and
     * updateContent branch on it.
     */
    public RateDialog.DialogType type = RateDialog.DialogType.Like;
    public FeedbackListener feedbackCallback;
    public RateListener rateListener;
    public ShareListener shareListener;
    /**
     * Read only when the primary button is pressed on the Like step: shareEnabled is checked
     * first, then rateEnabled, and with both false the dialog closes.
     */
    public boolean rateEnabled = true;
    public boolean shareEnabled = false;
    public String appName;
    public Typeface typeface;

    public RateDialog(Context context, DialogType type, FeedbackListener feedbackListener, String appName, Typeface typeface) {
        // The second Dialog argument is a theme resource id, so StringIds.titleStringId is used
        // here as the theme.
        super(context, StringIds.titleStringId);
        this.context = context;
        this.type = type;
        this.feedbackCallback = feedbackListener;
        this.appName = appName;
        this.typeface = typeface;
    }


    public ImageView iconView;
    public LottieAnimationView animationView;
    public TextView titleView, messageView, actionView;
    public LinearLayout buttonContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.primaryLayoutId);

        iconView = findViewById(ViewIds.iconView);

        animationView = findViewById(ViewIds.animationView);
        animationView.setImageAssetsFolder("lottie_res");
        titleView = findViewById(ViewIds.titleView);
        messageView = findViewById(ViewIds.messageView);
        actionView = findViewById(ViewIds.actionView);
        buttonContainer = findViewById(ViewIds.buttonContainer);



        titleView.setTypeface(typeface);
        messageView.setTypeface(typeface);
        actionView.setTypeface(typeface);

        findViewById(ViewIds.secondaryButton).setOnClickListener(new SecondaryClickListener());
        findViewById(ViewIds.primaryButton).setOnClickListener(new PrimaryClickListener());

        // Must follow the findViewById calls, because updateContent writes to the bound views.
        updateContent();
        // Cancelling by back press or outside touch calls no RateManager method, so no flag is
        // stored and a later showRateDialog call can build the Like dialog again.
        setCancelable(true);

        Window window = getWindow();
        if (window != null) {

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The transparent window spans the screen and the layout does
            // the centring.
            window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
            window.getAttributes().gravity = Gravity.CENTER;

            // From API 28 the content is laid out under a transparent status bar and into
            // short-edge display cutouts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

                WindowManager.LayoutParams attr = window.getAttributes();
                attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attr);
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public class SecondaryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (type == DialogType.Like) {

                // Dislike moves to the Suggest step; the return stops the Suggest check below from
                // seeing the new type and closing the dialog in the same click.
                type = DialogType.Suggest;
                updateContent();
                RateManager.onNotLiked(context);
                return;
            }

            if (type == DialogType.Rate) {

                // onLater stores its flag and cancels currentDialog through dismissDialog; the
                // cancel call here also closes this dialog when it is not the one RateManager
                // holds.
                RateManager.onLater(context);
                cancel();
            }

            if (type == DialogType.Suggest) {

                cancel();
                RateManager.dismissDialog();
            }

            // Declining to share closes the dialog without storing any flag.
            if (type == DialogType.Share) {
                cancel();
            }
        }
    }

    public class PrimaryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (type == DialogType.Like) {

                if(shareEnabled){
                    // nextInt(2) returns 0 or 1 with equal odds: 0 picks Share, 1 picks Rate.
                    int randomValue = new Random().nextInt(2);
                    if(randomValue == 0)
                        type = DialogType.Share;
                    else
                        type = DialogType.Rate;

                    updateContent();
                    RateManager.onLiked(context);
                }
                else if(rateEnabled){
                    type = DialogType.Rate;
                    updateContent();
                    RateManager.onLiked(context);
                }
                else { // nothing left
                    // No follow-up step is enabled, so the like is stored and the dialog closes.
                    RateManager.onLiked(context);
                    cancel();
                    RateManager.dismissDialog();
                }
                // Needed because type may now be Rate or Share; without it the checks below would
                // act in the same click, for example opening the store at once.
                return;
            }

            if (type == DialogType.Rate) {

                // onRated stores the rated flag, opens the store page and dismisses the dialog
                // before rateListener runs.
                RateManager.onRated(context);
                if(rateListener != null)
                rateListener.onRate();
                cancel();
            }

            if (type == DialogType.Suggest) {

                // onFeedbackSent calls the listener without a null check, so feedbackCallback must
                // be set for this step.
                RateManager.onFeedbackSent(context, feedbackCallback);
                cancel();
            }

            if(type == DialogType.Share){
                if(shareListener != null)
                    shareListener.onShare();
                // Storing the not-liked flag here means later showRateDialog calls build no
                // dialog.
                RateManager.onNotLiked(context);
                cancel();
            }
        }
    }

    /**
     * Runs from onCreate and after every step change; the views must already be bound, so calling
     * it before onCreate fails on null fields.
     */
    public final void updateContent() {


        if (type == DialogType.Like) {

            // Every xx in the like title is replaced with appName, so appName must not be null.
            titleView.setText(getContext().getString(TextIds.likeTitle).replace("xx", appName));
            messageView.setText(TextIds.likeMessage);
            actionView.setText(TextIds.likeAction);
            iconView.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.GONE);
        }

        if (type == DialogType.Rate) {
            AnimationHelper.playEntryAnimation(buttonContainer);
            titleView.setText(TextIds.rateTitle);
            actionView.setText(TextIds.rateAction);
            messageView.setText(TextIds.rateMessage);
            // The Rate step swaps the static icon for the Lottie animation.
            iconView.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
        }

        if (type == DialogType.Suggest) {
            AnimationHelper.playEntryAnimation(buttonContainer);
            titleView.setText(TextIds.suggestTitle);
            actionView.setText(TextIds.suggestAction);
            messageView.setText(TextIds.feedbackMessage);
            iconView.setImageResource(DrawableIds.iconId);
            iconView.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.GONE);
        }




        // A switch to Share comes only from the Like step, so the icon stays visible and the
        // animation hidden; no entry animation plays.
        if (type == DialogType.Share) {
            titleView.setText(TextIds.shareTitle);
            messageView.setText(TextIds.feedbackMessage);
            actionView.setText(TextIds.shareAction);
        }
    }

    public enum DialogType {
        Like,
        Rate,

        Suggest,
        Share
        ;

    }
}
