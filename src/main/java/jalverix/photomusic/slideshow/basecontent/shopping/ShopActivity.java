/*
 * Hosts the shop's BannerPanelView, filled from BaseActivity.stickerBeans when the "status" extra
 * is 1 and from BaseActivity.fontBeans when it is 3. When cloud downloads are off, an offline view
 * is shown instead and the loading animation fades out. The Lottie view becomes visible after 300
 * ms only while firstShow is still true, and fadeOutLottie clears that flag. onResume refreshes
 * the sticker panel and consumes the static needRefresh flag.
 */
package jalverix.photomusic.slideshow.basecontent.shopping;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.res.LayoutIds;
import app.res2.ViewIds;
import app.shop.banner.BannerPanelView;
import app.base.BaseActivity;
import app.base.NotchUtils;
import app.download.FileDownloader;
import app.sticker.StickerManager;
import app.util3.AppConfig;
import app.util3.SortPrefs;
import app.util3.StatusBarUtils;
import app.util3.TouchEffects;
import app.logging.Logger;

public class ShopActivity extends BaseActivity {

    /**
     * Must match the request code FontItemActivity tests (1003) for its 1005 reply to be
     * recognised here.
     */
    public int requestCode = 1003;
    public int resultRefresh = 1006;
    public Handler handler = new Handler();
    public boolean refreshed = false;
    public RelativeLayout container;

    /**
     * Static so another screen can set it; onResume reads it and resets it after one forced
     * refresh.
     */
    public static boolean needRefresh;
    public BannerPanelView shopView;
    public Boolean isFinish;
    public boolean firstShow = true;
    public LottieAnimationView lottieView;
    public TextView titleView;
    public int status;


    @Override
    public int getRootView() {
        return ViewIds.shopRootId;
    }

    @Override
    public int getview() {
        return LayoutIds.activityShop;
    }


    @Override
    public void dodestory() {

    }

    @Override
    public String getname() {
        return "ShopActivity";
    }

    public void finishWithResult() {
        Intent result = new Intent();
        // The "re" flag goes back under result code 1101.
        result.putExtra("re", refreshed);
        setResult(1101, result);
        finish();
    }

    @Override
    public void init() {
        if (NotchUtils.hasNotch(this)) {
            StatusBarUtils.setDarkMode(this, true, true);
        }

        initView();
        if (!FileDownloader.cloudEnabled) {
            View view = findViewById(ViewIds.offlineViewId);
            view.setVisibility(View.VISIBLE);
            // Offline mode never builds shopView, so onResume skips its refresh.
            fadeOutLottie();
        } else {
            container = findViewById(ViewIds.shopContainerId);
            isFinish = getIntent().getBooleanExtra("isFinish", false);
            status = getIntent().getIntExtra("status", 0);
            Logger.log("status " + status);
            shopView = new BannerPanelView(this, null, isFinish);
            if (status == 1) {
                // Opening the sticker shop records StickerManager.listVersion under the "shop"
                // preference key "Shop_Sticker".
                SortPrefs.putPref(AppConfig.appContext, "shop", "Shop_Sticker", StickerManager.listVersion);
                shopView.setData(BaseActivity.stickerBeans);
            } else if (status == 3) {
                shopView.setData(BaseActivity.fontBeans);
            }
            shopView.setShopClick(new BannerPanelView.PanelShopListener() {
            });
            container.addView(shopView);
        }
    }

    public final void initView() {
        View bt_back = findViewById(ViewIds.backId);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View v = findViewById(ViewIds.pressTargetId);
        TouchEffects.setAlphaPressTarget(bt_back, v);

        titleView = findViewById(ViewIds.titleId);
        titleView.setTypeface(AppConfig.fontSerif);
        lottieView = findViewById(ViewIds.lottieId);
        // Shows the loader only if fadeOutLottie has not run within 300 ms, so a fast offline path
        // never makes it visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstShow) {
                    if (lottieView != null) {
                        lottieView.setVisibility(View.VISIBLE);
                    }
                }
            }
        },300);

    }

    /**
     * Runs at most once, because firstShow is cleared first; this also stops the delayed runnable
     * in initView from showing the view.
     */
    public void fadeOutLottie() {
        if (firstShow) {
            firstShow = false;

            AnimatorSet animatorSet;
            animatorSet = new AnimatorSet();
            // Only alpha goes from 1 to 0 over 300 ms; visibility stays as it was.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(lottieView, "alpha", 1f, 0f);
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new DecelerateInterpolator());

            animatorSet.play(alphaAnimator);
            animatorSet.start();
        }
    }

    public static boolean isFirstShow(ShopActivity activity) {
        return activity.firstShow;
    }

    public static LottieAnimationView getLottieView(ShopActivity activity) {
        return activity.lottieView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A 1005 reply from the font screen is accepted but changes nothing here.
        if (requestCode == this.requestCode && resultCode == 1005) {

        } else if (requestCode == this.requestCode && resultCode == resultRefresh) {
            // Reply 1006 closes the shop with a fade and sets no result.
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // As in FontItemActivity, the hardware back key sends a result, while the
                // on-screen back button calls plain finish().
                finishWithResult();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the sticker panel (status 1) is refreshed; needRefresh picks a forced refresh once
        // and then falls back to refresh(false).
        if (shopView != null && status == 1) {
            if (needRefresh) {
                shopView.refresh(true);
                needRefresh = false;
            } else {
                shopView.refresh(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
