/*
 * Runs a sequence of ad attempts and reports success to the activity that started it by setting
 * RESULT_OK before finishing. onCreate shows a loading dialog and requests an AppLovin
 * interstitial for the "ID" intent extra, and the activity succeeds and closes as soon as that
 * interstitial is displayed. If the interstitial fails to load or display, loadAdmobAd hands
 * AdLoader the AdMob reward and reward-interstitial unit ids. A load error or an unrewarded
 * dismissal on that path opens an error dialog whose reload restarts the AppLovin step. The dialog
 * fields are shared state that finishActivity dismisses and clears on every exit.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import app.logging.Logger;
import libs.module.ads.AdConfig;
import libs.module.ads.formats.google.InsertAd;
import libs.module.ads.formats.google.RewardAd;
import libs.module.ads.loader.AdLoader;
import libs.module.dialog.alert.AdErrorAlert;
import libs.module.dialog.alert.AdLoadingAlert;
import libs.module.dialog.alert.AdNoAlert;
import libs.module.dialog.config.LoadingConfig;

import java.util.HashMap;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class AppLovinRewardedActivity extends Activity {

    /**
     * Static, so it outlives this activity; each run of initAppLovinReward reassigns it and
     * replaces its listener.
     */
    public static MaxRewardedAd rewardedAd;
    public static int retryAttempt;
    private AdLoadingAlert adLoadingAlert;
    private AdErrorAlert adErrorAlert;
    private AdNoAlert adNoAlert;
    /**
     * Set only by the AdMob rewarded() callback; adDismissed reads it to tell a dismissal after
     * the reward from one without it, so only the latter opens the error dialog.
     */
    private boolean userReward;
    /**
     * Owned by this activity: replaced in initAppLovinInsert and destroyed in onDestroy.
     */
    private MaxInterstitialAd insertAd;

    /**
     * Each open dialog is dismissed and its field cleared before finish(), so no dialog stays
     * attached to the closing window. The fade pair replaces the default close animation. Success
     * paths set the result first; finishing without setResult returns RESULT_CANCELED to the
     * caller.
     */
    private void finishActivity() {
        if (adErrorAlert != null) {
            adErrorAlert.dismiss();
            adErrorAlert = null;
        }
        if (adLoadingAlert != null) {
            adLoadingAlert.dismiss();
            adLoadingAlert = null;
        }
        if (adNoAlert != null) {
            adNoAlert.dismiss();
            adNoAlert = null;
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Runs from onCreate and again from the error dialog's reload, so any previous interstitial is
     * destroyed before a new one takes the field. A missing or empty "ID" extra falls back to the
     * built-in unit string.
     */
    private void initAppLovinInsert() {
        String ID = getIntent().getStringExtra("ID");
        if (TextUtils.isEmpty(ID)) {
            ID = "YOUR_APPLOVIN_AD_UNIT_ID";
        }
        Logger.log("AppLovin Id " + ID);
        if (insertAd != null) {
            insertAd.destroy();
        }
        insertAd = new MaxInterstitialAd(ID, this);
        insertAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // Shows the ad as soon as loading completes; isReady guards against showing a unit
                // that is not ready.
                if (insertAd.isReady()) insertAd.showAd();
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                // Success is reported on display rather than on hide, so the caller gets RESULT_OK
                // and this activity closes the moment the interstitial appears.
                rewardedResult();
                finishActivity();
            }

            @Override
            public void onAdHidden(final MaxAd ad) {

            }

            @Override
            public void onAdClicked(final MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                // Load and display failures both fall through to the AdMob path, so the caller
                // still gets a chance at a reward.
                loadAdmobAd();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                loadAdmobAd();
            }
        });
        insertAd.loadAd();
    }

    /**
     * Builds the error dialog once and reuses it, so a second failure re-shows the same instance
     * instead of stacking dialogs. Its reload retries from the AppLovin interstitial, and its
     * dismiss closes without setting a result.
     */
    private void loadAdError() {
        if (adErrorAlert == null) {
            AdErrorAlert tempAdErrorAlert = new AdErrorAlert(this);
            tempAdErrorAlert.setListener(new AdErrorAlert.Listener() {
                @Override
                public void showAdNo() {

                }

                @Override
                public void reload() {
                    initAppLovinInsert();
                }

                @Override
                public void dismiss() {
                    finishActivity();
                }
            });
            tempAdErrorAlert.show();
            adErrorAlert = tempAdErrorAlert;
        } else {
            if (adErrorAlert != null) {
                adErrorAlert.show();
            }
        }
    }

    /**
     * On this fallback path AdLoader reports back through the callback below. Only rewarded()
     * yields RESULT_OK, while loadError or a dismissal without a reward shows the error dialog.
     */
    private void loadAdmobAd() {
        HashMap<String, Object> googleIds = new HashMap<>();
        googleIds.put("GoogleReward", AdConfig.getInstance().getString("T2_Pro_Reward_Admob"));
        googleIds.put("GoogleRewardInsert", AdConfig.getInstance().getString("T2_Pro_Insert_Admob"));
        new AdLoader(this, googleIds, new AdLoader.Callback() {
            @Override
            public void showRewardAd(RewardAd mRewardedAd) {
                // The ad can arrive after the user has left, so it is shown only while the
                // activity is still alive.
                if (!isDestroyed() && !isFinishing()) {
                    mRewardedAd.show(AppLovinRewardedActivity.this);
                }
            }

            @Override
            public void rewarded() {
                Logger.log("load ad 实施奖励");
                userReward = true;
                // The result is set before finishing so that the caller's onActivityResult sees
                // RESULT_OK.
                rewardedResult();
                finishActivity();
            }

            @Override
            public void loadError() {
                loadAdError();
            }

            @Override
            public void adDismissed() {
                Logger.log("load ad 关闭广告");
                // If rewarded() has already run, the activity is finishing and no dialog is
                // opened.
                if (!userReward) {
                    loadAdError();
                }
            }

            public void showRewardInsertAd(InsertAd mAd) {
                if (!isDestroyed() && !isFinishing()) {
                    mAd.show(AppLovinRewardedActivity.this);
                }
            }

            @Override
            public void reLoadInsert() {

            }
        });

    }

    /**
     * Shows the no-ad dialog at most once and hides the loading dialog first. Its noAd and dismiss
     * callbacks both set RESULT_OK, so closing it still counts as success; only dismiss also
     * finishes the activity.
     */
    private void noAd() {
        if (adNoAlert == null) {
            if (adLoadingAlert != null) {
                adLoadingAlert.dismiss();
            }
            AdNoAlert tempAdNoAlert = new AdNoAlert(this);
            tempAdNoAlert.setListener(new AdNoAlert.Listener() {
                public void reload() {

                }

                @Override
                public void noAd() {
                    rewardedResult();
                }

                @Override
                public void dismiss() {
                    rewardedResult();
                    finishActivity();
                }
            });
            tempAdNoAlert.show();
            adNoAlert = tempAdNoAlert;
        }
    }

    /**
     * The returned Intent carries no extras; ProAdActivity checks only the result code.
     */
    private void rewardedResult() {
        setResult(RESULT_OK, new Intent());
    }


    /**
     * Loads the AppLovin rewarded unit named in AdConfig and shows it once loaded. A display
     * failure triggers a reload, which leads back to onAdLoaded and shows the ad again. A load
     * failure falls back to AdMob. RESULT_OK is set only in onUserRewarded.
     */
    public void initAppLovinReward() {
        rewardedAd = MaxRewardedAd.getInstance(AdConfig.getInstance().getString("T2_Pro_Reward_AppLovin"), this);
        rewardedAd.setListener(new MaxRewardedAdListener() {

            @Override
            public void onAdLoaded(final MaxAd ad) {
                // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
                Logger.log("AppLovin onAdLoaded");
                // Reset retry attempt
                retryAttempt = 0;
                if (rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Logger.log("AppLovin onAdLoadFailed " + error.getCode());
                // Rewarded ad failed to load, fall back to AdMob
                loadAdmobAd();
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                rewardedAd.loadAd();
                Logger.log("AppLovin 广告加载失败");

            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                Logger.log("AppLovin 广告显示了");
            }

            @Override
            public void onAdClicked(final MaxAd ad) {
                Logger.log("AppLovin 广告加载失败");
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                Logger.log("AppLovin 播放完成缓存下一个广告");
            }

            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {
                Logger.log("AppLovin 视频开始播放");
            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {
                Logger.log("AppLovin 视频播放完成");
            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                Logger.log("AppLovin onUserRewarded");
                // Rewarded ad was displayed and user should receive the reward
                rewardedResult();
                finishActivity();
            }
        });
        // Load the first ad
        rewardedAd.loadAd();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded);
        // Translucent navigation is applied on API 21 and later, except on API 26 exactly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // LoadingConfig.text is static, so the chosen text stays set for any later reader until it
        // is overwritten. The string resource is used when no "LoadText" extra is given.
        String loadText = getIntent().getStringExtra("LoadText");
        if (TextUtils.isEmpty(loadText)) {
            LoadingConfig.text = getString(R.string.new_ad_loading_ad);
        } else {
            LoadingConfig.text = loadText;
        }
        if (adLoadingAlert == null) {
            AdLoadingAlert tempAdLoading = new AdLoadingAlert(this);
            // Dismissing the loading dialog finishes the activity without a success result.
            tempAdLoading.setListener(new AdLoadingAlert.Listener() {
                public void ok() {

                }

                public void reload() {
                }

                @Override
                public void dismiss() {
                    finishActivity();
                }
            });
            tempAdLoading.show();
            adLoadingAlert = tempAdLoading;
        }
        // The loading dialog stays up while the interstitial loads; it is cleared only by
        // finishActivity or noAd.
        initAppLovinInsert();
    }

    @Override
    protected void onDestroy() {
        // Only the interstitial is released with the activity; the static rewardedAd is left as it
        // is.
        if (insertAd != null) {
            insertAd.destroy();
            insertAd = null;
        }
        super.onDestroy();
    }

}
