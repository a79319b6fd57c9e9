/*
 * Shows a rewarded video and tells the caller through setResult whether it finished. init picks ad
 * unit ids from the gettype extra, sets up the interstitial object, then loads the rewarded video
 * and shows it once loaded. The reward callbacks set isover, and close handlers call overthis
 * (RESULT_OK) when isover is set, otherwise they just finish, so the caller sees RESULT_CANCELED.
 * When the video fails to load, a rewarded interstitial is tried, and a failure to show it falls
 * back to the interstitial. If setup or the interstitial load fails, a no-ad popup appears, and
 * its close button also returns RESULT_OK.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import e.e.b.b.a.f_2;
import e.e.b.b.a.m_2;
import e.e.b.b.a.n_2;
import e.e.b.b.a.o_2;
import e.e.b.b.a.q;
import e.e.b.b.a.s;

import app.ads.AdConfig;
import app.util3.AppConfig;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class RewardedActivity extends app.base.BaseActivity implements e.e.b.b.a.j0.d_2, s {
    private e.e.b.b.a.j0.c_2 rewardedVideoAd;
    private n_2 interstitialAd;

    public View contentView;
    public PopupWindow popupWindow;

    private static final String TAG = "RewardedActivity";

    private View flClose;
    private View parent;

    /**
     * Read once per instance from AdConfig under "Appkey" and passed to q.c.
     */
    private String Apkid=AdConfig.getInstance().getAdId("Appkey");
    private String RewardId=null;
    private String InterstitialAdid=null;
    public static final String gettype="gettype";
    public static final String watermark="watermark";
    public static final String effectad="effectad";
    /**
     * Static and read in init, so callers must set it before starting the activity with effectad.
     * It names the AdConfig key for the rewarded unit.
     */
    public static String effectkey ="";

    /**
     * Set only by the two reward callbacks. It decides whether closing returns RESULT_OK.
     */
    private boolean isover=false;
    private e.e.b.b.a.l0.a rewardedInterstitialAd;

    @Override
    public String getname() {
        return TAG;
    }

    @Override
    public int getRootView() {
        return 0;
    }

    @Override
    public int getview() {
        return R.layout.activity_rewarded;
    }

    @Override
    public void init() {
        flClose = findViewById(R.id.fl_close);
        flClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling setResult, so the caller receives RESULT_CANCELED.
                RewardedActivity.this.finish();
                overridePendingTransition(0,0);
            }
        });

        TextView textloading = (TextView) findViewById(R.id.downloading);
        String sloading = getText(R.string.loading_ad).toString();
        textloading.setText(sloading);
        textloading.setTypeface(AppConfig.fontDefault);
        parent=findViewById(R.id.parent);

        // Runs before q.a creates the rewarded object, and the activity registers itself as its
        // listener.
        q.c(this,Apkid);
        rewardedVideoAd=q.a(this);
        rewardedVideoAd.W(this);

        String stringExtra = getIntent().getStringExtra(gettype);
        // The gettype extra must be present: getStringExtra returns null when it is missing, and
        // equals would then throw outside the try below.
        if (stringExtra.equals(watermark)){
            InterstitialAdid = AdConfig.getInstance().getAdId("Reward_Insert_Other");
            RewardId=AdConfig.getInstance().getAdId("RewardWatermark");
        }else if (stringExtra.equals(effectad)){
            InterstitialAdid=AdConfig.getInstance().getAdId("Reward_Insert_Other");
            RewardId=AdConfig.getInstance().getAdId(effectkey);
        }
        // For any other gettype value, the interstitial id still falls back to
        // "Reward_Insert_Other", but RewardId stays null.
        if (TextUtils.isEmpty(InterstitialAdid)){
            InterstitialAdid = AdConfig.getInstance().getAdId("Reward_Insert_Other");
        }
        app.logging.Logger.d(""+RewardId);
        app.logging.Logger.d(""+InterstitialAdid);

        // An exception while setting up either ad skips the loading state and shows the no-ad
        // popup.
        try {
            initGoogleAds();
            loadRewardedVideoAd();
        } catch (Exception e) {
            e.printStackTrace();
            showpop();
        }
    }

    @Override
    public void dodestory() {

    }

    @Override
    public void onDestroy() {
        // Forwards teardown to the rewarded object and clears the interstitial's listener so its
        // callbacks stop reaching this activity.
        rewardedVideoAd.V(this);
        if (interstitialAd != null) {
            interstitialAd.d(null);
            interstitialAd = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // onPause and onResume forward the activity lifecycle to the rewarded object before the
        // superclass call.
        rewardedVideoAd.X(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        rewardedVideoAd.T(this);
        super.onResume();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // U() runs only when R() returns true. Otherwise nothing more happens here.
        if (rewardedVideoAd.R()) {
            rewardedVideoAd.U();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        try {
            app.logging.Logger.d(TAG, "onRewardedVideoAdFailedToLoad: code========" + i);
            // A failed rewarded video falls back to the rewarded interstitial.
            showfiledad();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
        // Hides the loading layout once playback starts.
        parent.setVisibility(View.GONE);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        app.logging.Logger.d(isover);
        app.logging.Logger.d("RewardedActivity removerwatermark"+isover);
        // Closing after a reward returns RESULT_OK. Closing early finishes with no result.
        if (isover){
            overthis();
        }else {
            finish();
            overridePendingTransition(0,0);
        }
    }

    @Override
    public void onUserEarnedReward(e.e.b.b.a.k0.a rewardItem) {
        app.logging.Logger.d("");
        // Both this and onRewarded set isover, covering the two reward paths.
        isover=true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        app.logging.Logger.d(TAG, "onRewardedVideoAdLeftApplication: ");
    }

    @Override
    public void onRewarded(e.e.b.b.a.j0.b_2 rewardItem) {
        isover = true;
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.e(TAG, "onRewardedVideoCompleted: ");
    }

    private void loadRewardedVideoAd() {
        // RewardId can be null when gettype matched neither known type.
        rewardedVideoAd.S(RewardId, new f_2.a().d());
    }

    private void initGoogleAds() {
        //获取全屏广告对象的一个实例
        q.c(this,Apkid);
        interstitialAd = new n_2(this);
        interstitialAd.f(InterstitialAdid);
        interstitialAd.d(new e.e.b.b.a.c_2() {

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                app.logging.Logger.trace();
                // Closing the interstitial always returns RESULT_OK, whether or not a reward was
                // earned.
                overthis();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                app.logging.Logger.d(TAG, "onAdFailedToLoad: code=======" + error);
                // Error code 2 adds a toast with the checknet text. Every error code ends with the
                // no-ad popup.
                if (error == 2) {
                    Toast.makeText(RewardedActivity.this, R.string.checknet, Toast.LENGTH_SHORT).show();
                    app.logging.Logger.trace();
                    showpop();
                } else {
                    showpop();
                }
                super.onAdFailedToLoad(error);
            }


            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shows the interstitial as soon as it loads, but only when b() returns true.
                if (interstitialAd.b()) {
                    interstitialAd.i();
                }
            }
        });
    }

    private void showGoogleAds() {

        // If b() is false, a new request is made with c() and i() is called right after it,
        // without waiting for the load callback.
        if (interstitialAd.b()) {
            interstitialAd.i();
        } else {
            interstitialAd.c(new f_2.a().d());
            interstitialAd.i();
        }
    }

    private void overthis(){
        app.logging.Logger.trace();
        Intent intent = new Intent();
        // Empty intent: the caller learns only that the result is RESULT_OK.
        setResult(RESULT_OK,intent);
        finish();
        overridePendingTransition(0,0);
    }

    private void showfiledad(){
        try {
            // Errors here are printed and swallowed, leaving the loading screen as it is.
            loadInsertRewardViedeoAd();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showpop(){
        // The popup and its content view are built only once; later calls reuse them.
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
            if (contentView==null){
                contentView=LayoutInflater.from(this).inflate(R.layout.no_ad, null);
                View fl_close = contentView.findViewById(R.id.fl_close);
                TextView downloading = (TextView) contentView.findViewById(R.id.downloading);
                downloading.setText(R.string.ad_noad);
                downloading.setTypeface(AppConfig.fontSerif);
                fl_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing the popup still grants RESULT_OK through overthis.
                        popupWindow.dismiss();
                        overthis();
                    }
                });
            }
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
        }
        try {
            // Hides the loading layout so only the popup is visible. Errors from showAtLocation
            // are printed and ignored.
            if (parent!=null){
                parent.setVisibility(View.GONE);
            }
            popupWindow.showAtLocation(contentView, Gravity.CENTER,0,0);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){

            // Back returns RESULT_OK only when the popup has been created and a reward was earned.
            // Otherwise it finishes with no result. Returning true consumes the key.
            if (popupWindow != null && isover) {
                overthis();
            } else {
                finish();
            }
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Showing a Rewarded Ad interstitials
     */
    private void loadInsertRewardViedeoAd() {
        String adUnitId = "";
        // Once loaded, the ad is stored in a field, gets full-screen callbacks, and then c() is
        // called with the activity twice, once as host and once as the s listener.
        e.e.b.b.a.l0.a.a(this, adUnitId, new f_2.a().d(), new e.e.b.b.a.l0.b_2() {
            @Override
            public void onAdFailedToLoad(final o_2 loadAdError) {
            }

            @Override
            public void onAdLoaded(e.e.b.b.a.l0.a rewardedInterstitialAd) {
                app.logging.Logger.d("");
                RewardedActivity.this.rewardedInterstitialAd = rewardedInterstitialAd;
                rewardedInterstitialAd.b(new m_2() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        app.logging.Logger.d("");
                        app.logging.Logger.d("");
                        // Same outcome as onRewardedVideoAdClosed: RESULT_OK only after a reward.
                        if (isover) {
                            overthis();
                        }else {
                            RewardedActivity.this.finish();
                            overridePendingTransition(0,0);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(e.e.b.b.a.a error) {
                        app.logging.Logger.d("");
                        // If this ad cannot be shown, the interstitial path is used next.
                        showGoogleAds();
                        app.logging.Logger.d("");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        app.logging.Logger.d("");
                        app.logging.Logger.d("");
                    }
                });

                rewardedInterstitialAd.c(RewardedActivity.this, RewardedActivity.this);
            }
        });
    }
}
