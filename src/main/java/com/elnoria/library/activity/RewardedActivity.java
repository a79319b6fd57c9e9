/*
 * Runs one rewarded-ad session and reports the outcome through the activity result. onCreate shows
 * a waiting ExitDialog, picks the reward and interstitial ad IDs from the "unit" extra, stores
 * them in params and calls loadRewardAd. From there the InterstitialAdManager callbacks drive the
 * flow: a loaded ad is shown, a grant sets RESULT_OK, and a failure or an unrewarded close opens a
 * FreeAdDialog that can retry or skip to a PromoDialog. The three dialog fields are shared state
 * that closeAndFinish dismisses and clears before finishing.
 */
package com.elnoria.library.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import app.ads.AdConfig;
import app.ads.ResLayouts;
import ads.reward.RewardAdLoader;
import ads.interstitial.InterstitialAdManager;
import ads.interstitial.Logger;
import app.ads2.ResStrings;
import app.ads.dialog.ExitDialog;
import app.ads.dialog.FreeAdDialog;
import app.ads.dialog.PromoDialog;
import app.ads.prefs.AppConfig;
import app.ads.prefs.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 激励广视频
 */
public class RewardedActivity extends Activity {

    /**
     * Each dialog is created once and kept here so closeAndFinish can dismiss whichever ones are
     * open; null means not shown or already closed.
     */
    public ExitDialog adDialog;
    public FreeAdDialog rewardAd;
    public PromoDialog promoDialog;

    //广告ID参数
    public Map<String, Object> params;
    //免广告时间
    public long freeADTime;
    //当用户看完激励广告后获得奖励，写为true
    public boolean playDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(ResLayouts.activityLayout);
        /** 设置导航栏半透明 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        // The optional LoadText extra replaces the default loading text and is stored in the
        // static AppConfig.placeholderText before any dialog is created.
        String text = getIntent().getStringExtra("LoadText");
        if (TextUtils.isEmpty(text)) {
            AppConfig.placeholderText = getString(ResStrings.defaultLoadText);
        } else {
            AppConfig.placeholderText = text;
        }
        // Closing this waiting dialog ends the whole activity through closeAndFinish.
        if (adDialog == null) {
            ExitDialog dialog = new ExitDialog(this);
            dialog.setListener(new ExitDialog.ExitListener() {
                @Override
                public void dismiss() {
                    closeAndFinish();
                }
            });
            dialog.show3();
            adDialog = dialog;
        }
        int day_F = (int) PrefsUtil.getPreference(RewardedActivity.this, "AD", "FreeAD", 0);
        freeADTime = (long) PrefsUtil.getPreference(RewardedActivity.this, "AD", "FreeADTime", 0L);
        if (freeADTime != 0) {
            long time = System.currentTimeMillis() - freeADTime;
            boolean flag = (time < 24 * 60 * 60 * 1000L);
        }
        String rewardAdId = "";
        // A missing unit extra makes the switch throw NullPointerException, and an extra of
        // another type throws ClassCastException. Both are caught and leave rewardAdId empty, so
        // the Reward_Other fallback below applies.
        try {
            AdConfig.AdSlot unit = (AdConfig.AdSlot) getIntent().getSerializableExtra("unit");
            switch (unit) {
                case Theme:
                    rewardAdId = AdConfig.getInstance().getAdId("ThemeReward");
                    break;
                case TextToSpeech:
                    rewardAdId = AdConfig.getInstance().getAdId("Reward_TextToSpeech");
                    break;
                case Font:
                    rewardAdId = AdConfig.getInstance().getAdId("RewardFont");
                    break;
                case FotoPlay_Music:
                    rewardAdId = AdConfig.getInstance().getAdId("Reward_Music");
                    break;
                case FotoPlay_Template:
                    rewardAdId = AdConfig.getInstance().getAdId("Reward_Template");
                    break;
                case UnlockOnce:
                    rewardAdId = AdConfig.getInstance().getAdId("Reward_UnlockOnce");
                    break;
                case MagicWatermark:
                    rewardAdId = AdConfig.getInstance().getAdId("RewardWatermark");
                    break;
                case Other:
                    rewardAdId = AdConfig.getInstance().getAdId("Reward_Other");
                    break;
                case Cutout:
                    rewardAdId = AdConfig.getInstance().getAdId("RewardCutout");
                    break;
                case Slide_Theme:
                    rewardAdId = AdConfig.getInstance().getAdId("Rewar_ThemeTemplate");
                    break;
                case FotoPlay_TextAnimation:
                    rewardAdId = AdConfig.getInstance().getAdId("Reward_TextAnimation");
                    break;
                case BgRecommended:
                    rewardAdId = AdConfig.getInstance().getAdId("RewardBgRecommended");
                    break;
                case Sticker:
                    rewardAdId = AdConfig.getInstance().getAdId("RewardSticker");
                    break;
                case Bg:
                    rewardAdId = AdConfig.getInstance().getAdId("RewardBg");
                    break;
                case StickerRecommended:
                    rewardAdId = AdConfig.getInstance().getAdId("RewardStickerRecommended");
                    break;
                case Watermark:
                    rewardAdId = AdConfig.getInstance().getAdId("RewardWatermark");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(rewardAdId)) {
            rewardAdId = AdConfig.getInstance().getAdId("Reward_Other");
        }
        String interId = AdConfig.getInstance().getAdId("Reward_Insert_Other");
        // In test mode both IDs are replaced by the fixed test IDs, whatever the unit.
        if (AdConfig.test) {
            rewardAdId = AdConfig.testRewardedId;
            interId = AdConfig.testInterstitialId;

        }
        try {
            Logger.getInstance().writeLog("[Google AD] RewardId:" + rewardAdId + ",RewardInsertId:" + interId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // loadRewardAd and every retry from FreeAdDialog pass this same map, so it must be filled
        // before the first call.
        params = new HashMap<>();
        params.put("GoogleReward", rewardAdId);
        params.put("GoogleRewardInsert", interId);
        loadRewardAd();
    }

    /**
     * Dismisses each dialog that is still open through its own dismiss method and nulls the field,
     * so a repeated call skips it, then finishes with a fade transition. It is reached from every
     * dialog's dismiss callback and after a rewarded ad closes with playDone set.
     */
    public final void closeAndFinish() {
        if (rewardAd != null) {
            rewardAd.dismiss2();
            rewardAd = null;
        }
        if (adDialog != null) {
            adDialog.dismiss3();
            adDialog = null;
        }
        if (promoDialog != null) {
            promoDialog.dismiss4();
            promoDialog = null;
        }
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Shows the FreeAdDialog, creating it and its listener on first use and reusing it afterwards.
     * Accept reloads the ad. Skip hides the waiting dialog and opens the PromoDialog only once,
     * and that dialog's accept grants the reward without an ad. Dismiss closes the activity.
     */
    public final void showRewardAd() {
        FreeAdDialog dialog = rewardAd;
        if (dialog == null) {
            dialog = new FreeAdDialog(RewardedActivity.this);
            dialog.setListener(new FreeAdDialog.AdListener2() {
                @Override
                public void onAccept() {
                    loadRewardAd();
                }

                @Override
                public void onSkip() {
                    if (promoDialog == null) {
                        if (adDialog != null) {
                            adDialog.dismiss3();
                        }
                        PromoDialog dialog = new PromoDialog(RewardedActivity.this);
                        dialog.setListener(new PromoDialog.PromoListener() {
                            @Override
                            public void onAccept() {
                                markRewardGranted();
                            }

                            @Override
                            public void dismiss() {
                                closeAndFinish();
                            }
                        });
                        dialog.show4();
                        promoDialog = dialog;
                    }
                }

                @Override
                public void dismiss() {
                    closeAndFinish();
                }
            });
            dialog.show2();
            rewardAd = dialog;
        } else if (dialog != null) {
            dialog.show2();
        }
    }

    /**
     * Sets playDone for onRewardDismissed and sets RESULT_OK with an empty Intent; without this
     * call the caller gets the activity's default result, RESULT_CANCELED.
     */
    public final void markRewardGranted() {
        playDone = true;
        Intent result = new Intent();
        setResult(RESULT_OK, result);
    }


    /**
     * Each call builds a new InterstitialAdManager from params; nothing here keeps a reference to
     * it, so the listener below is the only link back to the activity.
     */
    public final void loadRewardAd() {
        new InterstitialAdManager(this, params, new InterstitialAdManager.ManagerListener() {
            @Override
            public void onInterstitialShown() {
                Logger.getInstance().writeLog("[Google AD] RewardAd Rewarded");
                markRewardGranted();
                // The dismissal is posted with runOnUiThread so it runs on the main thread,
                // whichever thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adDialog != null) {
                            adDialog.dismiss3();
                        }
                    }
                });
            }

            @Override
            public void onInterstitialFailed() {
                // A load error falls back to the FreeAdDialog, so the user can retry or skip
                // instead of staying on the loading dialog.
                showRewardAd();
                Logger.getInstance().writeLog("[Google AD] RewardAd Load Error");
            }

            @Override
            public void onInterstitialDismissed() {
                // Posts a map with type reloadInsert on the default EventBus, where subscribers
                // that take a Map receive it.
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("type", "reloadInsert");
                EventBus.getDefault().post(resultMap);
            }

            @Override
            public void onRewardLoaded(RewardAdLoader rewardedAdManager) {
                // An ad that finishes loading after the activity began finishing or was destroyed
                // is not shown.
                if (!(isDestroyed() || isFinishing())) {
                    Logger.getInstance().writeLog("[Google AD] RewardAd showRewardAd");
                    rewardedAdManager.show(RewardedActivity.this);
                }
            }

            @Override
            public void onRewardDismissed() {
                Logger.getInstance().writeLog("[Google AD] RewardAd Dismissed");
                // playDone decides the outcome: a granted reward closes the activity, and
                // otherwise the FreeAdDialog offers another try or a skip.
                if (playDone) {
                    closeAndFinish();
                } else {
                    showRewardAd();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
