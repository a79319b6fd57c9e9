/*
 * Shows the Pro purchase page, which offers a yearly subscription, a monthly subscription and a
 * one-time purchase, fills in prices from BillingManager, and plays a celebration when a purchase
 * succeeds. init() binds the views and picks one of two price layouts from remoteConfig.isT2(). It
 * also applies the promo and holiday styling, starts the header video and loads the products.
 * onResume() fills the texts and prices once, and each "refresh_pro" EventBus event repeats the
 * price step. Every purchase button runs through a BillingManager.PurchaseListener: failures reach
 * buyError or prepareErrorPage, and success reaches backSubSuccess, which posts onPurchaseSuccess
 * to the shared handler.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import jalverix.photomusic.slideshow.basecontent.shopping.ShopActivity;
import jalverix.photomusic.slideshow.baselibs.view.TextureVideoView;

import app.billing.BillingListener;
import lib.util.DensityUtils;
import app.logging.Logger;
import ext.particle.core.ParticleEmitter;
import app.core.BillingManager;
import app.base.BaseActivity;
import app.billing2.SubscriptionStore;
import app.dialog.InputDialog;
import app.log.CrashLogger;
import app.video.speed.BoldClickableSpan;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.TouchEffects;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class Pro_Activity extends BaseActivity {
    public ImageView iv1, pro_top_iv;
    public TextView bottomtv, tv1, tv2, tv3, mother_day, pricetv2, introductiontv,
            t1_year_month_price, t2_year_price, t2_3day_free, t2_month_price, t2_year_month_price, t2_month_price_dec;
    public LottieAnimationView pro_dianzan, t2_pro_dianzan;
    public RelativeLayout year, t2_pro_price_rl;
    public GoogleSignInClient mGoogleSignInClient;
    public InputDialog commonDialog;
    public TextureVideoView myvideo;
    /**
     * Created while the activity is constructed, so it posts to the main thread. It delays hiding
     * the progress bar and posts the success sequence. onDestroy sets it to null, and every user
     * checks for null first, so nothing new is posted after that.
     */
    public Handler handler = new Handler();
    /**
     * Set in init() from BillingManager.getInstance(). Every price method and purchase click reads
     * prices and starts purchases through it.
     */
    public BillingManager subUtil;
    public LinearLayout pro_root_view, pro_content_ll;
    public View t1_year_rl, t2_year_rl, t2_month_rl;
    public TextView t1_onetime, pro_off_tv;
    /**
     * Success dialog, created lazily by AlertDialog() and reused afterwards. onCloseDialogClick
     * only acts once it exists, and AlertDialogClose dismisses it.
     */
    private Dialog dialog2;
    /**
     * Yearly button of the T1 layout. The T2 yearly button forwards its clicks here, so both
     * layouts start the same yearly purchase.
     */
    private View rl_year;
    /**
     * Stays true until the first onResume has filled the texts, prices and footer links, so that
     * work runs only once per activity instance.
     */
    public boolean needset = true;
    /**
     * Spinner shown during a purchase. setProgressShow hides it, and onKeyDown checks it to decide
     * whether Back only hides the spinner.
     */
    private View progress_bar;

    /**
     * isDestroyed() exists only from API 17, so on those versions the dialog is dismissed only
     * while the activity is neither destroyed nor finishing. On older versions it is dismissed
     * directly. Exceptions from dismiss are printed and otherwise ignored.
     */
    private void AlertDialogClose() {
        if (Build.VERSION.SDK_INT >= 17) {
            if (dialog2 != null) {
                try {
                    if (!isDestroyed()) {
                        if (!isFinishing()) {
                            dialog2.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (dialog2 != null) {
            try {
                dialog2.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the success dialog, then finishes the page. overridePendingTransition is called right
     * after finish() so the exit uses down_hide_anim instead of the default transition.
     */
    private void afterSub() {
        AlertDialogClose();
        useanimfinish = false;
        finish();
        Pro_Activity.this.overridePendingTransition(R.anim.nothing, R.anim.down_hide_anim);
    }

    /**
     * The billing result code picks the path. Code 0 hides the spinner one second later, and only
     * if the handler still exists. Code 1 logs the "OpenBuy_High" analytics event and hides it at
     * once. Every other code hides it at once and writes a crash-log line.
     */
    private void buyError(int res) {
        Logger.log("购买失败 " + res);
        if (res == 0) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setProgressShow(false);
                    }
                }, 1000);
            }
        } else if (res == 1) {
            AnalyticsLogger.logEvent("FotoPlay_Audiences_OpenBuy_High",true);
            setProgressShow(false);
            Logger.log("购买失败");
            CrashLogger.writeLog("request google buy fail");
        } else {
            setProgressShow(false);
            Logger.log("购买失败");
            CrashLogger.writeLog("request google buy fail");
        }
    }

    /**
     * The close button is inside the success dialog, so closing it also leaves the Pro page
     * through afterSub.
     */
    private void onCloseDialogClick(View view) {
        if (dialog2 != null) {
            afterSub();
        }
    }

    /**
     * Runs on the main thread through handler.post from backSubSuccess. It shows the animation
     * background, starts the confetti and opens the success dialog. It also sets
     * ShopActivity.needRefresh so the shop screen knows a purchase happened.
     */
    private void onPurchaseSuccess() {
        CrashLogger.writeLog("[Sub] PurchaseSuccess");
        findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
        showSuccess();
        AlertDialog();
        ShopActivity.needRefresh = true;
    }

    private void onBackClick(View view) {
        afterSub();
    }

    /**
     * Builds two clickable links, a privacy link and a restore link, appends them to bottomtv
     * separated by "|", and enables LinkMovementMethod, without which ClickableSpan clicks are not
     * delivered. It must run after onResume has reset bottomtv with setText, because it only
     * appends.
     */
    private void initDetails() {
        // Two trailing spaces are added here and two leading spaces on s2 below, so the links sit
        // apart around the "|" separator.
        String s1 = getResources().getString(R.string.Privacy) + "  " ;
        String s2 = "  " + getResources().getString(R.string.restore);
        SpannableString sp = new SpannableString(s1);
        SpannableString sp2 = new SpannableString(s2);


        BoldClickableSpan bcs = new BoldClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    super.onClick(widget);
                    // Opens the privacy page in a viewer app. The try/catch keeps a missing
                    // handler for ACTION_VIEW, or any other failure, from crashing the page.
                    Uri uri = Uri.parse("https://app-privacy.example/privacypolicy.html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        BoldClickableSpan bcs2 = new BoldClickableSpan() {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                // Runs the purchase query in restore(), which re-saves any purchases that are
                // found.
                restore();

            }
        };

        sp.setSpan(bcs, 0, s1.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp2.setSpan(bcs2, 0, s2.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // In holiday mode both links are greyed to match the grey footer text set in
        // initHolidayPage.
        if (AppConfig.isHolidayCampaignActive()) {
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 0, s1.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp2.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 0, s2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The underline leaves out the padding spaces. If the privacy label is 7 characters, s1 is
        // 9 long and the underline covers indices 0 to 7. For s2 the underline starts at index 2,
        // after the two leading spaces.
        UnderlineSpan us = new UnderlineSpan();
        sp.setSpan(us, 0, s1.length() - 2,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        UnderlineSpan us2 = new UnderlineSpan();
        sp2.setSpan(us2, 2, s2.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        bottomtv.append(sp);
        bottomtv.append("|");
        bottomtv.append(sp2);
        bottomtv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Only changes anything while the holiday campaign is active; otherwise the colours, fonts and
     * Lottie animations from the layout stay. It needs pro_root_view, so init calls it only after
     * that view has been found.
     */
    private void initHolidayPage() {
        if (AppConfig.isHolidayCampaignActive()) {
            pro_root_view.setBackgroundColor(Color.parseColor("#FFFBE8"));

            rl_year.setBackgroundResource(R.drawable.hoilday_probtbc);
            t1_onetime.setBackgroundResource(R.drawable.one_time_pur_holiday);
            iv1.setImageResource(R.drawable.holiday_fotoplay);

            tv1.setTextColor(Color.parseColor("#1B2016"));
            tv2.setTextColor(Color.parseColor("#1B2016"));
            tv3.setTextColor(Color.parseColor("#1B2016"));

            t2_year_rl.setBackgroundResource(R.drawable.hoilday_probtbc);
            t2_month_rl.setBackgroundResource(R.drawable.one_time_pur_holiday);
            introductiontv.setTextColor(Color.parseColor("#FFFCF7"));
            t1_year_month_price.setTextColor(Color.parseColor("#FFFCF7"));
            pricetv2.setTextColor(Color.parseColor("#FFFCF7"));

            t2_month_price.setTextColor(Color.parseColor("#5B684E"));
            t2_month_price_dec.setTextColor(Color.parseColor("#5B684E"));
            t2_month_price.setTypeface(AppConfig.fontChinese);
            t2_month_price_dec.setTypeface(AppConfig.fontSerif);
            t1_onetime.setTextColor(Color.parseColor("#5B684E"));


            t1_onetime.setTypeface(AppConfig.fontChinese);
            introductiontv.setTypeface(AppConfig.fontChinese);


            pricetv2.setTypeface(AppConfig.fontSerif);
            t1_year_month_price.setTypeface(AppConfig.fontSerif);

            pro_dianzan.setAnimation(R.raw.pro_dianzan_holiday);
            pro_dianzan.playAnimation();
            t2_pro_dianzan.setAnimation(R.raw.pro_dianzan_holiday);
            t2_pro_dianzan.playAnimation();

            bottomtv.setTextColor(Color.parseColor("#808080"));

        }

    }

    /**
     * Each of the four purchase buttons gets a press animation and a click handler. The T2 yearly
     * button reuses the T1 yearly flow through performClick.
     */
    private void initListener() {
        TouchEffects.setPressAnimation(t1_onetime, this);
        t1_onetime.setOnClickListener(this::onTimePurchaseClick);

        TouchEffects.setPressAnimation(rl_year, this);
        rl_year.setOnClickListener(this::onYearPurchaseClick);

        TouchEffects.setPressAnimation(t2_year_rl, this);
        t2_year_rl.setOnClickListener(this::onT2YearClick);

        TouchEffects.setPressAnimation(t2_month_rl, this);
        t2_month_rl.setOnClickListener(this::onMonthPurchaseClick);
    }

    /**
     * Requires dialog2 to exist, which AlertDialog ensures before calling it. Makes the dialog
     * fill the screen on a transparent background and dims the content behind it to 20 percent.
     */
    private void initWindow() {
        Window window = dialog2.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.getAttributes().gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.2f;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Runs through pro_root_view.post, so the root has been measured and getHeight() is not 0. The
     * bottom margin is the root height minus 6 dp. For example, a 2000 px root at density 3 gives
     * 2000 - 18 = 1982 px. Errors are logged and the layout is left as it was.
     */
    private void adjustLayoutMargin(RelativeLayout.LayoutParams layoutParams, RelativeLayout relativeLayout) {
        try {
            Logger.log("pro_root_view.getHeight() =  " + pro_root_view.getHeight());
            int offsetPx = AppConfig.dpToPx(6.0F);
            int totalPadding = pro_root_view.getHeight() - offsetPx;
            layoutParams.setMargins(0, 0, 0, totalPadding);
            relativeLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.writeLog("init pro video error");
        }
    }

    /**
     * iscanclick(500) is checked first, so rapid repeat taps do not start several purchase flows.
     */
    private void onTimePurchaseClick(View view) {
        if (iscanclick(500)) {
            if (subUtil == null) {
                prepareErrorPage();
            }
            CrashLogger.writeLog("click onTimePurchase");
            subUtil.purchaseOneTime(this, new BillingManager.PurchaseListener() {
                @Override
                public void prepareError() {
                    prepareErrorPage();
                }

                @Override
                public void purchaseError(int res) {
                    CrashLogger.writeLog("onTimePurchase purchase Error " + res);
                    buyError(res);
                }

                @Override
                public void purchaseCancel() {
                    // user canceled — do nothing
                }

                @Override
                public void purchaseSubSuccess(Purchase sub) {
                    Logger.log("购买成功");
                    CrashLogger.writeLog("onTimePurchase request google buy Success");
                    backSubSuccess(sub);
                }
            });
        }
    }

    /**
     * Same flow as the one-time purchase, but starts the yearly subscription through
     * subscribeYear.
     */
    private void onYearPurchaseClick(View view) {
        if (iscanclick(500)) {
            if (subUtil == null) {
                prepareErrorPage();
            }
            CrashLogger.writeLog("click yearPurchase");
            subUtil.subscribeYear(this, new BillingManager.PurchaseListener() {
                @Override
                public void prepareError() {
                    prepareErrorPage();
                }

                @Override
                public void purchaseError(int res) {
                    CrashLogger.writeLog("click yearPurchase error " + res);
                    buyError(res);
                }

                @Override
                public void purchaseCancel() {
                    // user canceled — do nothing
                }

                @Override
                public void purchaseSubSuccess(Purchase sub) {
                    Logger.log("购买成功");
                    CrashLogger.writeLog("yearPurchase request google buy Success");
                    backSubSuccess(sub);
                }
            });
        }
    }

    /**
     * After one second, shows the Google connection-failure dialog and hides the spinner. If
     * onDestroy has already cleared the handler, nothing is scheduled.
     */
    private void prepareErrorPage() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showConnectFailDialog();
                    setProgressShow(false);
                }
            }, 1000);
        }
    }

    /**
     * Performing a click on rl_year reuses its press animation, debounce and yearly purchase
     * listener.
     */
    private void onT2YearClick(View view) {
        rl_year.performClick();
    }

    /**
     * Uses app.billing.BillingManager, not the app.core.BillingManager used for buying. In-app
     * purchases are stored with SubscriptionStore.savePurchase, and subscriptions go through
     * SubscriptionStore.handleSubscription. Each found purchase shows a toast through
     * runOnUiThread, so it works whichever thread delivers the callback. An empty result shows
     * nothing.
     */
    private void restore() {
        app.billing.BillingManager.getInstance(getApplicationContext()).queryPurchases(new BillingListener() {
            @Override
            public void purchaseInappSuccess(Purchase purchase) {
                if (purchase != null) {
                    SubscriptionStore.savePurchase(purchase);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Pro_Activity.this, R.string.restore, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void purchaseSubSuccess(Purchase purchase) {
                if (purchase != null) {
                    SubscriptionStore.handleSubscription(AppConfig.appContext, purchase);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Pro_Activity.this, R.string.restore, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void queryPurchaseBlank() {
                // no purchases found — do nothing
            }
        });
    }

    /**
     * Same flow as the yearly purchase, but starts the monthly subscription through
     * subscribeMonth.
     */
    private void onMonthPurchaseClick(View view) {
        if (iscanclick(500)) {
            if (subUtil == null) {
                prepareErrorPage();
            }
            CrashLogger.writeLog("click monthPurchase");
            subUtil.subscribeMonth(this, new BillingManager.PurchaseListener() {
                @Override
                public void prepareError() {
                    prepareErrorPage();
                }

                @Override
                public void purchaseError(int res) {
                    CrashLogger.writeLog("click monthPurchase error " + res);
                    buyError(res);
                }

                @Override
                public void purchaseCancel() {
                    // user canceled — do nothing
                }

                @Override
                public void purchaseSubSuccess(Purchase sub) {
                    Logger.log("购买成功");
                    CrashLogger.writeLog("monthPurchase request google buy Success");
                    backSubSuccess(sub);
                }
            });
        }
    }

    /**
     * Fills the T1 layout. It returns early until the views are bound and billing is set. An empty
     * default yearly price hides the price texts and blanks the one-time button.
     */
    private void setPrice() {
        if (rl_year == null) {
            return;
        }
        BillingManager baseutil = this.subUtil;
        if (baseutil == null) {
            return;
        }
        String price_year = baseutil.getDefaultYearPrice();

        if (TextUtils.isEmpty(price_year)) {
            pricetv2.setVisibility(View.GONE);
            t1_year_month_price.setVisibility(View.GONE);
            introductiontv.setVisibility(View.GONE);
            t1_onetime.setText("");
        } else {
            pricetv2.setVisibility(View.VISIBLE);
            t1_year_month_price.setVisibility(View.VISIBLE);
            introductiontv.setVisibility(View.VISIBLE);
            introductiontv.setText(subUtil.getButtonLabel(this));
            String key = price_year;

            Logger.log("price_year = " + key);


            // Three branches choose the yearly text. During an active T0 promo, the festival price
            // from settingsStore (default SubscriptionStore.priceFestival) replaces "XXX" in the
            // yearly template. With a free trial, the proprice2 template has the literal "7.99"
            // replaced by the real price. Otherwise the default price replaces "XXX" in the yearly
            // template.
            if (!TextUtils.isEmpty(key)) {
                if (AppConfig.remoteConfig.isT0() && AppConfig.isPromoActive()) {
                    String price_festival = AppConfig.settingsStore.getString("subscribe_us_festival",
                            SubscriptionStore.priceFestival);
                    String value = getText(R.string.yearly).toString().replace("XXX",
                            price_festival);
                    pricetv2.setText(value);
                } else if (subUtil.isFreeTrialAvailable()) {
                    String value = getText(R.string.proprice2).toString().replace("7.99", key);
                    pricetv2.setText(value);
                } else {
                    String value = getText(R.string.yearly).toString().replace("XXX",
                            key);
                    pricetv2.setText(value);
                }
                // The per-month line of the T1 layout stays hidden in every branch.
                t1_year_month_price.setVisibility(View.GONE);
            }

            // The one-time price is put into the one_time_purchase template in place of "XXX".
            key = subUtil.getOneTimePrice();
            key = getString(R.string.one_time_purchase).replace("XXX", key);
            t1_onetime.setText(key);

        }
    }


    /**
     * Swaps a price container between INVISIBLE and VISIBLE only if it is not GONE. The layout
     * that init hid with GONE stays hidden, and INVISIBLE keeps the visible layout's space, so
     * nothing shifts while the spinner shows.
     */
    private void setProgressShow(boolean isShow) {
        progress_bar.setVisibility(isShow ? View.VISIBLE : View.GONE);

        if (t1_year_rl.getVisibility() == View.VISIBLE || t1_year_rl.getVisibility() == View.INVISIBLE)
            t1_year_rl.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        if (t2_pro_price_rl.getVisibility() == View.VISIBLE || t2_pro_price_rl.getVisibility() == View.INVISIBLE) {
            t2_pro_price_rl.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Fills the T2 layout. The five price views are shown or hidden together based on the yearly
     * price. The trial label and the "renew monthly" text are set in every case.
     */
    private void setT2Price() {
        if (t2_year_rl == null) {
            return;
        }
        String price_year = subUtil.getDefaultYearPrice();
        String price_month = subUtil.getMonthPrice();

        if (TextUtils.isEmpty(price_year)) {
            t2_year_price.setVisibility(View.GONE);
            t2_year_month_price.setVisibility(View.GONE);
            t2_3day_free.setVisibility(View.GONE);
            t2_month_price.setVisibility(View.GONE);
            t2_month_price_dec.setVisibility(View.GONE);

        } else {
            t2_year_price.setVisibility(View.VISIBLE);
            t2_year_month_price.setVisibility(View.VISIBLE);
            t2_3day_free.setVisibility(View.VISIBLE);
            t2_month_price.setVisibility(View.VISIBLE);
            t2_month_price_dec.setVisibility(View.VISIBLE);
        }
        String free = subUtil.getButtonLabel(this);
        t2_3day_free.setText(free);
        String key;
        t2_month_price_dec.setText(R.string.renew_monthly);

        if (!TextUtils.isEmpty(price_year)) {
            // With a free trial, the yearly text uses the proprice2 template and the per-month
            // equivalent is hidden. Otherwise the yearly and monthly templates are used, and the
            // monthly price only when it is non-empty.
            if (subUtil.isFreeTrialAvailable()) {
                key = getText(R.string.proprice2).toString().replace("7.99",
                        price_year);
                t2_year_price.setText(key);
                t2_year_month_price.setVisibility(View.GONE);
            } else {
                key = getText(R.string.yearly).toString().replace("XXX",
                        price_year);
                t2_year_price.setText(key);
                if (!TextUtils.isEmpty(price_month)) {
                    key = getText(R.string.monthly).toString().replace("XXX",
                            price_month);
                    t2_month_price.setText(key);
                }
                // Derives a per-month price from the yearly price. The numeric part is parsed as a
                // float, and its string form is searched for in the price to find the currency
                // prefix. The value is then divided by 12 and rounded half-up to 2 decimals. For
                // "$23.99": v is 23.99, found at index 1, the prefix is "$", and 23.99 / 12 =
                // 1.9992 rounds to 2.0, giving "$2.0". For "$24" the float text "24.0" is not
                // found, so this line is skipped. Any exception hides the per-month view.
                try {
                    String s = AppConfig.extractNumbers(price_year);
                    float v = Float.parseFloat(s);
                    int i = price_year.indexOf("" + v);

                    if (i != -1) {
                        String price_year_pre = price_year.substring(0, i);
                        float month = new BigDecimal(v / 12).setScale(2,
                                BigDecimal.ROUND_HALF_UP).floatValue();
                        key = getText(R.string.monthly).toString().replace("XXX",
                                price_year_pre + month);
                        t2_year_month_price.setText(" (" + key + ")");
                        t2_year_month_price.setVisibility(View.VISIBLE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    t2_year_month_price.setVisibility(View.GONE);
                }
            }


        }
    }

    /**
     * Builds the success dialog from success_dialog and reuses dialog2 if it already exists. A
     * line break is added after each "!" in the message. The dialog is not cancelable, so only the
     * close button, which also leaves the page, dismisses it.
     */
    public void AlertDialog() {
        try {
            View inflate = LayoutInflater.from(this).inflate(R.layout.success_dialog, null);
            View fl_close = inflate.findViewById(R.id.fl_close);
            TextView tv_success = (TextView) inflate.findViewById(R.id.tv_success);
            tv_success.setTypeface(AppConfig.fontMono);
            String success = getString(R.string.prosuccess);
            if (success.contains("!")) {
                success = success.replace("!", "!\r\n");
            }
            tv_success.setText(success);
            fl_close.setOnClickListener(this::onCloseDialogClick);
            if (dialog2 == null) {
                dialog2 = new Dialog(this);
            }
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.setContentView(inflate);
            dialog2.setCancelable(false);
            initWindow();
            dialog2.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs which product was bought by matching element 0 of sub.b() against "month", then "year",
     * then "onetime", so the first match wins. AppConfig.isLowEnd selects the "RemoveLimits" event
     * names. The success sequence is then posted through the handler even when sub is null.
     */
    public void backSubSuccess(Purchase sub) {
        if (sub != null) {
            String s = sub.b().get(0);
            if (AppConfig.isLowEnd) {
                if (!TextUtils.isEmpty(s)) {
                    if (s.contains("month")) {
                        AnalyticsLogger.logClickEvent("", "try_pro", "Open_PRO_RemoveLimits_Month");
                    }
                    else if (s.contains("year")) {
                        AnalyticsLogger.logClickEvent("", "try_pro", "Open_PRO_RemoveLimits_Year");
                    }
                    else if (s.contains("onetime")) {
                        AnalyticsLogger.logClickEvent("", "try_pro", "Open_PRO_RemoveLimits_OneTime");
                    }
                }
            } else {
                if (!TextUtils.isEmpty(s)) {
                    if (s.contains("month")) {
                        AnalyticsLogger.logClickEvent("", "try_pro", "Open_PRO_Month");
                    }
                    else if (s.contains("year")) {
                        AnalyticsLogger.logClickEvent("", "try_pro", "Open_PRO_Year");
                    } else if (s.contains("onetime")) {
                        AnalyticsLogger.logClickEvent("", "try_pro", "Open_PRO_OneTime");
                    }
                }
            }
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(this::onPurchaseSuccess);
        }
    }

    @Override
    public int getview() {
        return R.layout.activity_pro_;
    }

    @Override
    public String getname() {
        return "Pro_Activity";
    }

    @Override
    public int getRootView() {
        return R.id.rootview;
    }

    /**
     * Runs the setup steps in order: it binds the views and fonts, chooses the T1 or T2 price
     * layout, and applies the promo and holiday variants. It then starts the video and loads the
     * products. The EventBus registration here is undone in onDestroy.
     */
    @Override
    public void init() {
        sendfirebase(getname(), "init");
        EventBus.getDefault().register(this);

        progress_bar = findViewById(R.id.progress_bar);
        View pro_bottom_space = findViewById(R.id.pro_bottom_space);
        // On tall screens a bottom spacer is shown, and the spinner gets a 94 dp bottom margin.
        if (AppConfig.isTallScreen()) {
            pro_bottom_space.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progress_bar.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, AppConfig.dpToPx(94.0F));
            progress_bar.setLayoutParams(layoutParams);
        }


        iv1 = findViewById(R.id.iv1);
        iv1.setImageResource(R.drawable.prologo);
        bottomtv = findViewById(R.id.bottomtv);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        pro_dianzan = findViewById(R.id.pro_dianzan);
        t2_pro_dianzan = findViewById(R.id.t2_pro_dianzan);
        pricetv2 = findViewById(R.id.pricetv2);

        introductiontv = findViewById(R.id.introductiontv);
        myvideo = findViewById(R.id.myvideo);
        pro_top_iv = findViewById(R.id.pro_top_iv);

        bottomtv.setTypeface(AppConfig.fontDefault);
        pricetv2.setTypeface(AppConfig.fontDefault);

        introductiontv.setTypeface(AppConfig.fontSerif);
        tv1.setTypeface(AppConfig.fontSerif);
        tv2.setTypeface(AppConfig.fontSerif);
        tv3.setTypeface(AppConfig.fontSerif);
        rl_year = findViewById(R.id.rl_year);
        findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);

        t1_year_rl = findViewById(R.id.year);
        t2_pro_price_rl = findViewById(R.id.t2_pro_price_rl);

        t2_year_rl = findViewById(R.id.t2_year_rl);
        t2_year_price = findViewById(R.id.t2_year_price);
        t2_year_month_price = findViewById(R.id.t2_year_month_price);
        t1_year_month_price = findViewById(R.id.t1_year_month_price);

        t2_3day_free = findViewById(R.id.t2_3day_free);
        t2_month_rl = findViewById(R.id.t2_month_rl);
        t2_month_price = findViewById(R.id.t2_month_price);
        t2_month_price_dec = findViewById(R.id.t2_month_price_dec);
        pro_content_ll = findViewById(R.id.pro_content_ll);
        mother_day = findViewById(R.id.mother_day);
        pro_off_tv = findViewById(R.id.pro_off_tv);
        t1_onetime = findViewById(R.id.t1_onetime);

        pro_off_tv.setTypeface(AppConfig.fontSans);
        t1_onetime.setTypeface(AppConfig.fontSerif);
        t1_year_month_price.setTypeface(AppConfig.fontDefault);
        t2_year_price.setTypeface(AppConfig.fontDefault);
        t2_year_month_price.setTypeface(AppConfig.fontDefault);
        t2_3day_free.setTypeface(AppConfig.fontSerif);
        t2_month_price.setTypeface(AppConfig.fontSerif);
        t2_month_price_dec.setTypeface(AppConfig.fontDefault);
        mother_day.setTypeface(AppConfig.fontSerif);

        RelativeLayout relativeLayout = findViewById(R.id.countrl);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) bottomtv.getLayoutParams();
        // remoteConfig.isT2() shows exactly one of the two price containers. Both branches set the
        // same 15 dp footer margins.
        if (AppConfig.remoteConfig.isT2()) {
            layoutParams1.setMargins(0, DensityUtils.dpToPx(15.0F), 0, DensityUtils.dpToPx(15.0F));
            t2_pro_price_rl.setVisibility(View.VISIBLE);
            t1_year_rl.setVisibility(View.GONE);
        } else {
            layoutParams1.setMargins(0, DensityUtils.dpToPx(15.0F), 0, DensityUtils.dpToPx(15.0F));
            t2_pro_price_rl.setVisibility(View.GONE);
            t1_year_rl.setVisibility(View.VISIBLE);
        }
        //母亲节特价活动
        if (AppConfig.remoteConfig.isT0() && AppConfig.isPromoActive()) {
            pro_content_ll.setVisibility(View.GONE);
            mother_day.setVisibility(View.VISIBLE);
            pro_off_tv.setVisibility(View.VISIBLE);
        } else {
            pro_content_ll.setVisibility(View.VISIBLE);
            mother_day.setVisibility(View.GONE);
            pro_off_tv.setVisibility(View.GONE);
        }
        if (myvideo == null)
            myvideo = findViewById(R.id.myvideo);
        String path = "";
        // In holiday mode a static image replaces the video. Because the video is then GONE, the
        // visibility check below never loads it.
        if (AppConfig.isHolidayCampaignActive()) {
            myvideo.setVisibility(View.GONE);
            pro_top_iv.setVisibility(View.VISIBLE);
            pro_top_iv.setImageResource(R.drawable.fotoplay_pro_holiday);

        } else {
            path = "android.resource://" + getPackageName() + "/2131820563";
            myvideo.setVisibility(View.VISIBLE);
            pro_top_iv.setVisibility(View.GONE);

        }
        if (myvideo.getVisibility() == View.VISIBLE) {
            myvideo.setVideoURI(this, Uri.parse(path));
            myvideo.setLooping(true);
            myvideo.start();
        }
        // pro_root_view must be found before initHolidayPage colours it and before the posted
        // margin adjustment reads its height.
        pro_root_view = findViewById(R.id.pro_root_view);
        initHolidayPage();
        pro_root_view.post(() -> adjustLayoutMargin(layoutParams, relativeLayout));
        initListener();
        // Products are requested before the prices are logged. Prices that arrive later reach the
        // page through the "refresh_pro" event.
        BillingManager billingManager = BillingManager.getInstance();
        billingManager.loadProducts();
        subUtil = billingManager;
        if (subUtil != null) {
            CrashLogger.writeLog("T2MathPrice  " + subUtil.getMonthPrice());
            CrashLogger.writeLog("3DayYearPrice  " + subUtil.getYearPrice());
            CrashLogger.writeLog("YearPrice  " + subUtil.getDefaultYearPrice());
            CrashLogger.writeLog("FestivalYearPrice  " + subUtil.getFestivalYearPrice());
            CrashLogger.writeLog("OnTimePrice  " + subUtil.getOneTimePrice());
            CrashLogger.writeLog("Show3DayContent " + subUtil.getButtonLabel(this));
        }
    }

    @Override
    public void dodestory() {
        if (myvideo != null) {
            myvideo.pause();
            myvideo.stopPlayback();
            myvideo.release();
            myvideo = null;

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        AppConfig.isLowEnd = false;
    }


    @Override
    public int getNavigationBarColor() {
        return Color.parseColor("#FFFFFF");
    }


    @Subscribe
    public void onEventMainThread(Map<String, Object> event) {
        try {
            String type = (String) event.get("type");
            if ("refresh_pro".equals(type)) {
                try {
                    if (AppConfig.remoteConfig.isT2()) {
                        setT2Price();
                    } else {
                        setPrice();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    errortoast();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * While the spinner is visible, Back only hides it and returns false. Otherwise Back leaves
     * the page through afterSub with the slide-down animation and reports the key as handled.
     * Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (progress_bar != null && progress_bar.getVisibility() == View.VISIBLE) {
                    setProgressShow(false);
                    return false;
                } else {
                    afterSub();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (myvideo != null) {
            myvideo.pause();
        }
    }


    /**
     * bottomtv is reset with setText before initDetails appends the links, so the links follow the
     * protvbottom text and its newline. The video restarts on every resume, not only the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needset) {
            bottomtv.setText(getString(R.string.protvbottom) + "\n");
            tv1.setText(getString(R.string.no_ads_watermark));
            tv2.setText(getString(R.string.pro_exclusive_transitions_and_effects));
            tv3.setText(getString(R.string.all_the_advanced_features));
            mother_day.setText(getText(R.string.mother_day) + " \ud83d\udc97 \ud83d\udc97 \ud83d\udc97");
            pro_off_tv.setText(getString(R.string.flash_sale));
            try {
                Logger.log("baseutil.remoteConfig.isT2()  = " + AppConfig.remoteConfig.isT2());
                if (AppConfig.remoteConfig.isT2()) {
                    setT2Price();
                } else {
                    setPrice();
                }
            } catch (Exception e) {
                e.printStackTrace();
                errortoast();
            }
            initDetails();
            needset = false;
        }
        if (myvideo != null) {
            myvideo.start();
        }
    }

    /**
     * Runs the same success sequence as onPurchaseSuccess, without a purchase and without setting
     * ShopActivity.needRefresh.
     */
    public void open(View view) {
        findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
        showSuccess();
        AlertDialog();
    }

    /**
     * The dialog is created once, then reconfigured and shown again on every call.
     */
    public void showConnectFailDialog() {
        if (commonDialog == null) {
            commonDialog = new InputDialog(this);
        }
        commonDialog.setIcon(R.drawable.google_error);
        commonDialog.setTitle(getString(R.string.forgoogleerrortoast));
        commonDialog.setPositiveText(getString(R.string.ok));
        commonDialog.setMessageVisible(false);
        commonDialog.setFooterVisible(false);
        commonDialog.show();
    }




    /**
     * Starts three emitters for each of the ten confetti drawables, 30 in total. One starts 100 px
     * beyond the right edge at a third of the screen height with angles 190 to 260. One starts 100
     * px left of the screen at the same height with angles 280 to 350. One starts 500 px above the
     * horizontal centre with angles 45 to 135. Each particle gets a random initial rotation from 0
     * to 359.
     */
    public void showSuccess() {
        int[] images = new int[]{R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4, R.drawable.c5, R.drawable.c6, R.drawable.c7, R.drawable.c8, R.drawable.c9, R.drawable.c10};
        int width = AppConfig.getScreenWidth();
        int height = AppConfig.getRealScreenHeight();
        for (int i : images) {
            ParticleEmitter emitter1 = new ParticleEmitter(this, 5, i, 4000L);
            emitter1.setSpeedAndAngleRange(0.12f, 0.4f, 190, 260);
            emitter1.setInitialRotation(new Random().nextInt(360));
            emitter1.setAcceleration(0.0003f, 90);
            emitter1.emit(width + 100, height / 3, 10, 4000);
            ParticleEmitter emitter2 = new ParticleEmitter(this, 5, i, 4000L);
            emitter2.setSpeedAndAngleRange(0.12f, 0.4f, 280, 350);
            emitter2.setInitialRotation(new Random().nextInt(360));
            emitter2.setAcceleration(0.0003f, 90);
            emitter2.emit(-100, height / 3, 10, 4000);
            ParticleEmitter emitter3 = new ParticleEmitter(this, 5, i, 4000L);
            emitter3.setSpeedAndAngleRange(0.12f, 0.4f, 45, 135);
            emitter3.setInitialRotation(new Random().nextInt(360));
            emitter3.setAcceleration(0.0003F, 90);
            emitter3.emit(width / 2, -500, 10, 4000);

        }
    }


}
