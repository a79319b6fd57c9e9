/*
 * A banner shown after export that offers, in one slot, either a "follow us" card for an
 * installed, not-yet-followed app or a button that unlocks a feature by watching a rewarded ad,
 * plus an animation that opens the purchase screen. setup decides visibility, picks which card to
 * show, sizes the bottom margin and wires all click handlers, so taps do nothing before it runs. A
 * follow click records flags and a timestamp in AppConfig.settingsStore, which setup reads on
 * later calls to hide the whole view for a day. An unlock click goes through unlockFeature to
 * startRewardedAd, which launches RewardedActivity for a result whose request code equals the
 * unit.
 */
package jalverix.photomusic.slideshow.basecontent.View;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.elnoria.library.activity.RewardedActivity;

import lib.util.DensityUtils;
import app.logging.Logger;

import app.ads.AdConfig;
import app.billing2.SubscriptionStore;
import app.log.CrashLogger;
import app.res2.ResourceIdsMain;
import app.res.LayoutIds;
import app.core.StringRes;
import app.res2.ViewIds;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.TouchEffects;

import jalverix.photomusic.slideshow.baselibs.view.MarqueeTextView;

public class UnLockProView extends RelativeLayout {

    public RelativeLayout followLayout;
    public RelativeLayout unlockLayout;
    public LottieAnimationView animationView;
    public ImageView iconView;
    public MarqueeTextView titleText;
    public MarqueeTextView subtitleText;
    /**
     * Index into SubscriptionStore.skuList chosen by setup, and -1 when no entry qualifies; 0 to 2
     * also select the icon, colours and URL.
     */
    public int followIndex;
    public String followPackage;
    /**
     * Read by setup only, so setShowAd must be called before setup to affect whether the unlock
     * card appears for unit 1012.
     */
    public boolean showAd;

    public ObjectAnimator blinkAnimator;

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public OnUnLockProClickListener clickListener;

    public interface OnUnLockProClickListener {

        void onFollowed();

        void onProClick();
    }

    public void setUnLockProClickListener(OnUnLockProClickListener listener) {
        clickListener = listener;
    }

    public UnLockProView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Notifies the listener before the purchase screen opens; getContext() must be an Activity or
     * the cast throws.
     */
    private void openProPage(View view) {
        if (clickListener != null) {
            clickListener.onProClick();
        }

        AppConfig.openBuyActivity((Activity) getContext());
    }

    private void hideView() {
        setVisibility(View.GONE);
    }

    /**
     * The id-keyed flag and timestamp make setup hide the whole view for this id within one day,
     * and the package-keyed flag keeps that entry out of later follow selection. An index outside
     * 0 to 2 leaves the URL empty.
     */
    private void onFollowClick(String id, Context context, View view) {
        String url = "";
        if (followIndex == 0) {
            CrashLogger.writeLog("followus-Tiktok");
            url = "https://tiktok.example/profile/";
        } else if (followIndex == 1) {
            CrashLogger.writeLog("followus-INSTGRAM");
            url = "https://instagram.example/profile/";
        } else if (followIndex == 2) {
            CrashLogger.writeLog("followus-youtube");
            url = "https://youtube.example/channel/";
        }

        AppConfig.settingsStore.putBoolean("follow_us_" + id, true);
        AppConfig.settingsStore.putBoolean("follow_us_" + followPackage, true);
        AppConfig.settingsStore.putLong("follow_us_time" + id, System.currentTimeMillis());
        AppConfig.openUrlInApp((Activity) context, url, followPackage);

        if (clickListener != null) {
            clickListener.onFollowed();
        }
        AnalyticsLogger.logClickEvent("", "menu_final", "click_follow_" + followIndex);

        // The view stays visible for one second after the link opens, then is removed from layout.
        postDelayed(() -> hideView(), 1000);
    }

    private void onUnlockClick(int unit, Context context, View view) {
        // -1 means no unlock unit, so the tap is ignored.
        if (unit == -1) {
            return;
        }
        unlockFeature((Activity) context, unit);
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.unlockProView, this, true);

        animationView = findViewById(ViewIds.unlockProAnim);
        iconView = findViewById(ViewIds.followIcon);
        titleText = findViewById(ViewIds.followTitle);
        subtitleText = findViewById(ViewIds.followSubtitle);
        followLayout = findViewById(ViewIds.followLayout);
        unlockLayout = findViewById(ViewIds.unlockLayout);

        TextView unlockText = findViewById(ViewIds.unlockText);
        unlockText.setTypeface(AppConfig.fontThai);

        titleText.setTypeface(AppConfig.fontJapanese);
        subtitleText.setTypeface(AppConfig.fontThai);
    }

    /**
     * Animates the unlock card when it is showing, otherwise the whole view; the animator is kept
     * in blinkAnimator so callers can reach it.
     */
    public void startBlinkAnimation() {
        if (unlockLayout != null && unlockLayout.getVisibility() == View.VISIBLE) {
            blinkAnimator = TouchEffects.bounceAnimation(unlockLayout);
        } else {
            blinkAnimator = TouchEffects.bounceAnimation(this);
        }
        blinkAnimator.setDuration(1000);
        blinkAnimator.start();
    }

    /**
     * The feature name is used only in log lines; units other than 1007, 1008, 1009 and 1012 log
     * an empty name and still go to startRewardedAd.
     */
    public void unlockFeature(Activity activity, int unit) {
        String feature = "";
        if (unit == 1007) {
            feature = "tran";
        } else if (unit == 1008) {
            feature = "effect";
        } else if (unit == 1009) {
            feature = "picAnim";
        } else if (unit == 1012) {
            feature = "sticker";
        }

        CrashLogger.writeLog(feature + " is in or mx " + AppConfig.themeName);
        Logger.log("一次解锁" + feature);
        startRewardedAd(activity, unit);
    }

    /**
     * Exits early with the view hidden when not exporting, or when this id was followed within the
     * last day; a follow older than a day shows the view, but the follow card stays hidden because
     * isFollowed is still true.
     */
    public void setup(Context context, boolean isExport, boolean checkFollow, String id, int unlockCode) {
        if (!isExport) {
            setVisibility(GONE);
            return;
        }

        boolean isFollowed = AppConfig.settingsStore.getBoolean("follow_us_" + id, false);
        if (isFollowed) {
            if (AppConfig.isWithinOneDay(AppConfig.settingsStore.getLong("follow_us_time" + id, 0))) {
                Logger.log("isIn24Hours");
                setVisibility(GONE);
                return;
            }
        }

        // The parent must already have given this view RelativeLayout params, since they are cast
        // and modified here.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (unlockCode == 1007) {
            // Unit 1007 gets a 45 dp bottom margin, every other code 15 dp.
            layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(45.0F));
        } else {
            layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(15.0F));
        }

        setLayoutParams(layoutParams);

        setVisibility(VISIBLE);
        if (checkFollow) {
            followIndex = -1;
            followPackage = "";
            if (!isFollowed) {
                // pick the first installed app that has not been followed yet
                for (int i = 0; i < SubscriptionStore.skuList.length; i++) {
                    if (!AppConfig.settingsStore.getBoolean("follow_us_" + SubscriptionStore.skuList[i], false)) {
                        boolean install = AppConfig.isAppInstalled(getContext(), SubscriptionStore.skuList[i]);

                        if (install) {
                            followIndex = i;
                            followPackage = SubscriptionStore.skuList[i];
                            break;
                        }
                    }
                }

                if (followIndex == -1) {
                    followLayout.setVisibility(GONE);
                } else {
                    followLayout.setVisibility(VISIBLE);
                }
                Logger.log("type = " + followIndex);
                Logger.log("followPackage = " + followPackage);

            } else {
                followLayout.setVisibility(GONE);
            }
        } else {
            followLayout.setVisibility(GONE);
        }

        // The two cards never show together: the follow card wins, and the unlock card appears
        // only for the T2 remote config or when showAd is set with code 1012.
        if (followLayout.getVisibility() == VISIBLE) {
            unlockLayout.setVisibility(GONE);
            if (followIndex == 0) {
                iconView.setImageResource(ResourceIdsMain.tiktokIcon);
                followLayout.setBackgroundResource(ResourceIdsMain.tiktokBg);

                subtitleText.setTextColor(Color.WHITE);
                titleText.setTextColor(Color.WHITE);
            } else if (followIndex == 1) {
                iconView.setImageResource(ResourceIdsMain.instagramIcon);
                followLayout.setBackgroundResource(ResourceIdsMain.instagramBg);

                subtitleText.setTextColor(Color.WHITE);
                titleText.setTextColor(Color.WHITE);
            } else if (followIndex == 2) {
                iconView.setImageResource(ResourceIdsMain.youtubeIcon);
                followLayout.setBackgroundResource(ResourceIdsMain.youtubeBg);

                subtitleText.setTextColor(Color.parseColor("#212121"));
                titleText.setTextColor(Color.parseColor("#212121"));
            }

        } else {
            if (AppConfig.remoteConfig.isT2() || (showAd && unlockCode == 1012)) {
                unlockLayout.setVisibility(VISIBLE);
            } else {
                unlockLayout.setVisibility(GONE);
            }
        }

        // Listeners are set on every setup call, replacing earlier ones, so the captured id,
        // context and unlockCode come from the latest call.
        animationView.setOnClickListener(view -> openProPage(view));
        followLayout.setOnClickListener(view -> onFollowClick(id, context, view));

        unlockLayout.setOnClickListener(view -> onUnlockClick(unlockCode, context, view));
    }

    /**
     * 看广告
     */
    public void startRewardedAd(Activity activity, int unit) {
        Intent intent = new Intent(activity, RewardedActivity.class);
        // The unit is passed back as the request code, so the host activity's onActivityResult
        // tells which reward finished; units 1007 to 1009 share one ad slot and differ only by
        // that code. Any other unit launches nothing.
        if (unit == 1003) {
            intent.putExtra("unit", AdConfig.AdSlot.Watermark);
            intent.putExtra("LoadText", activity.getString(StringRes.loadingText));
            activity.startActivityForResult(intent, 1003);
            CrashLogger.writeLog("editor-openwatermarkad");
            AnalyticsLogger.logClickEvent("", "unLockWatermark", "open");
        } else if (unit == 1006) {
            intent.putExtra("unit", AdConfig.AdSlot.TextToSpeech);
            intent.putExtra("LoadText", activity.getString(StringRes.loadingText));
            activity.startActivityForResult(intent, 1006);
            CrashLogger.writeLog("editor-open_speech_ad");
            AnalyticsLogger.logClickEvent("", "unLockAd", "open_speech_ad");
        } else if (unit == 1007) {
            intent.putExtra("unit", AdConfig.AdSlot.UnlockOnce);
            intent.putExtra("LoadText", activity.getString(StringRes.loadingText));
            activity.startActivityForResult(intent, 1007);
            CrashLogger.writeLog("editor-open_tran_ad");
            AnalyticsLogger.logClickEvent("", "unLockAd", "open_tran_ad");
        } else if (unit == 1008) {
            intent.putExtra("unit", AdConfig.AdSlot.UnlockOnce);
            intent.putExtra("LoadText", activity.getString(StringRes.loadingText));
            activity.startActivityForResult(intent, 1008);
            CrashLogger.writeLog("editor-open_effect_ad");
            AnalyticsLogger.logClickEvent("", "unLockAd", "open_effect_ad");
        } else if (unit == 1009) {
            intent.putExtra("unit", AdConfig.AdSlot.UnlockOnce);
            intent.putExtra("LoadText", activity.getString(StringRes.loadingText));
            activity.startActivityForResult(intent, 1009);
            CrashLogger.writeLog("editor-open_picAnim_ad");
            AnalyticsLogger.logClickEvent("", "unLockAd", "open_picAnim_ad");
        } else if (unit == 1012) {
            intent.putExtra("unit", AdConfig.AdSlot.Sticker);
            intent.putExtra("LoadText", activity.getString(StringRes.loadingText));
            activity.startActivityForResult(intent, 1012);
            CrashLogger.writeLog("editor-open_sticker_ad");
            AnalyticsLogger.logClickEvent("", "unLockAd", "open_sticker_ad");
        }
    }
}
