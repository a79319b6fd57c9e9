/*
 * Shows a holiday-discount upgrade screen that offers a yearly, monthly or one-time purchase,
 * counts down to a configured end time, and celebrates a completed purchase. init binds the views,
 * starts the countdown runnable once the holiday start time has passed, wires the click handlers
 * and loads products from the shared BillingManager. The first onResume then fills in the prices
 * and the privacy/restore footer. Each purchase button hands a listener to the billing manager,
 * and its success callback goes through backSubSuccess, which logs analytics and then shows
 * confetti and a success dialog; closing that dialog finishes the activity. A "refresh_pro"
 * EventBus message re-runs setPrice, and onPause stops the video and the countdown.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import jalverix.photomusic.slideshow.basecontent.shopping.ShopActivity;
import jalverix.photomusic.slideshow.baselibs.view.RoundBgView;
import jalverix.photomusic.slideshow.baselibs.view.TextureVideoView;

import app.core.BillingManager;
import app.base.BaseActivity;
import app.dialog.InputDialog;
import app.log.CrashLogger;
import app.video.speed.BoldClickableSpan;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.logging.Logger;
import thirdparty.particles.core.ParticleSystem;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class HolidayProActivity extends BaseActivity {

    public TextView one_time_purchase;
    public TextureVideoView myvideo;
    public ImageView iv1;
    public TextView tv1, tv2, tv3;
    public TextView introductiontv;
    public TextView bottomtv;
    public TextView pricetv2;
    public ImageView holiday_top_iv;
    public LottieAnimationView pro_time_iv;
    public TextView pro_time_tv;
    public RoundBgView pro_time_continer;
    public TextView t2_month_price;
    public TextView t2_month_price_dec;
    public View t2_month_rl;
    public InputDialog commonDialog;
    public GoogleSignInClient mGoogleSignInClient;
    /**
     * Assigned at the end of init; the three purchase click handlers and setPrice all read it.
     */
    public BillingManager subUtil;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity; the countdown, the delayed error dialog and the success UI all post
     * through it.
     */
    public Handler handler = new Handler();
    /**
     * Recomputes the remaining holiday time on every run and reposts itself every 1000 ms; onPause
     * removes it from the handler.
     */
    public Runnable runnable = new Runnable() {
        @Override


        public void run() {
            long m = System.currentTimeMillis();
            // Converts the millisecond gap to fractional days, e.g. 36 hours left gives
            // 129,600,000 / 86,400,000 = 1.5.
            float dayinfloat = (AppConfig.holidayEndTime - m) / 1000f / 60f / 60f / 24f;
            float sumday = pro_time_continer.getSumDay();
            // Rounds half up for non-negative values: 1.5 + 0.5 = 2.0 gives 2, while 1.4 + 0.5 =
            // 1.9 truncates to 1.
            int dayprogress = (int) (dayinfloat + 0.5f);
            // The bar shows elapsed days rather than remaining days, e.g. sumDay 7 with 2 days
            // left sets progress 5.
            pro_time_continer.setBg_solid_color_top_progress((int) (sumday - dayprogress));

            // With less than one day left the label switches to an HH:MM:SS clock from
            // getDatePoor, with a smaller text size, a different typeface and the Lottie view
            // capped at frame 1.
            if (dayinfloat < 1) {
                pro_time_tv.setTypeface(AppConfig.fontHindi);
                pro_time_iv.setMaxFrame(1);
                pro_time_tv.getPaint().setTextSize(AppConfig.dpToPx(13));
                pro_time_tv.setText(getDatePoor(AppConfig.holidayEndTime, m));
                handler.postDelayed(this, 1000);
                pro_time_tv.setVisibility(View.VISIBLE);
            } else {
                pro_time_tv.setTypeface(AppConfig.fontThai);
                // The string resource's "XX" token is replaced by the rounded day count, not by
                // the fractional value.
                String text = getString(R.string.xx_days_left).replace("XX", dayprogress + "");


                pro_time_tv.setText(text);
                handler.postDelayed(this, 1000);
                pro_time_tv.setVisibility(View.VISIBLE);
            }
        }
    };
    public View year;
    public View pro_root_view;
    private View rl_year;
    private AlertDialog dialog2;

    /**
     * Dismisses the success dialog only while the activity is neither destroyed nor finishing;
     * below API 17 isDestroyed does not exist, so it dismisses directly, and any exception is
     * printed and swallowed.
     */
    private void AlertDialogClose() {
        if (dialog2 != null) {
            try {

                if (Build.VERSION.SDK_INT >= 17) {
                    if (isDestroyed())
                        ;
                    else if (HolidayProActivity.this.isFinishing()) {

                    } else {
                        dialog2.dismiss();

                    }
                } else {
                    dialog2.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();


            }
        }
    }

    /**
     * Common exit path for the back button, the back key and the success dialog. It closes the
     * dialog, clears the inherited useanimfinish flag and finishes. Calling
     * overridePendingTransition right after finish makes the exit use the slide-down animation.
     */
    private void afterSub() {
        AlertDialogClose();
        useanimfinish = false;
        HolidayProActivity.this.finish();
        overridePendingTransition(R.anim.nothing, R.anim.down_hide_anim);
    }

    /**
     * Pads to at least two digits: 5 becomes "05", and 123 stays "123".
     */
    public static String completion(long value) {
        DecimalFormat df = new DecimalFormat("00");
        return df.format(value);
    }

    /**
     * Run through pro_root_view.post so the root has been laid out and getHeight is real; the
     * countdown container is pushed up by the root height minus 6 dp, e.g. a 300 px root with 6 dp
     * = 18 px at 3x density gives a bottom margin of 282 px.
     */
    private void adjustCountdownMargin(RelativeLayout.LayoutParams params, RelativeLayout countrl) {
        try {
            Logger.log("pro_root_view.getHeight() =  " + pro_root_view.getHeight());
            params.setMargins(0, 0, 0, pro_root_view.getHeight() - AppConfig.dpToPx(6));
            countrl.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.writeLog("init pro video error");
        }
    }

    private void onBackClicked(View v) {
        afterSub();
    }

    /**
     * Proceeds only when the inherited iscanclick(500) check passes.
     */
    private void onYearClicked(View v) {
        if (iscanclick(500)) {
            // With no billing manager yet, the connection-failure dialog is scheduled to appear
            // one second later.
            if (subUtil == null) {
                prepareErrorPage();
            }

            CrashLogger.writeLog("click holiday year pro ");
            AnalyticsLogger.logEvent("FotoPlay_Audiences_OpenBuy_High", true);

            // A cancel is ignored, a prepareError shows the connection-failure dialog, an error is
            // only logged, and a success goes to backSubSuccess.
            subUtil.subscribeYear(this, new BillingManager.PurchaseListener() {
                @Override
                public void purchaseCancel() {
                }

                @Override
                public void prepareError() {
                    CrashLogger.writeLog("holiday year pro prepareError ");
                    prepareErrorPage();
                }

                @Override
                public void purchaseError(int errorCode) {
                    Logger.log("购买失败");
                    CrashLogger.writeLog("holiday year pro purchaseError " + errorCode);
                }

                @Override
                public void purchaseSubSuccess(Purchase purchase) {
                    CrashLogger.writeLog("holiday year pro Success");
                    Logger.log("购买成功");
                    backSubSuccess(purchase);
                }
            });
        }
    }


    /**
     * Builds the footer as a privacy link, a "|" separator and a restore link, appended after the
     * text setPrice already put in bottomtv. It must run after setPrice, because setPrice replaces
     * bottomtv's text with setText.
     */
    private void initDetails() {
        String privacytext = getResources().getString(R.string.Privacy) + "  ";
        String restoretext = "  " + getResources().getString(R.string.restore);
        SpannableString privacyspan = new SpannableString(privacytext);
        SpannableString restorespan = new SpannableString(restoretext);
        BoldClickableSpan s1 = new BoldClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The try keeps a failed startActivity, e.g. ActivityNotFoundException when
                // nothing can view the URL, from crashing the screen.
                try {
                    super.onClick(widget);
                    String url = "https://www.policy.example/privacypolicy.html";
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        BoldClickableSpan s2 = new BoldClickableSpan() {
            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                restore();
            }

        };

        // The clickable span covers the two padding spaces too, so a tap on the spaces also fires
        // the link.
        privacyspan.setSpan(s1, 0, privacytext.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        restorespan.setSpan(s2, 0, restoretext.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        int textColor = Color.parseColor("#808080");
        privacyspan.setSpan(new ForegroundColorSpan(textColor), 0, privacytext.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        restorespan.setSpan(new ForegroundColorSpan(textColor), 0, restoretext.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The underline leaves out the padding: for a label "Privacy" the text "Privacy  " has
        // length 9 and is underlined over 0..7, and the restore text is underlined from index 2
        // past its two leading spaces.
        privacyspan.setSpan(new UnderlineSpan(), 0, privacytext.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        restorespan.setSpan(new UnderlineSpan(), 2, restoretext.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        bottomtv.append(privacyspan);
        bottomtv.append("|");
        bottomtv.append(restorespan);
        // LinkMovementMethod is what delivers taps on the TextView to the ClickableSpans; without
        // it the links would not respond.
        bottomtv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void initListener() {
        //back
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackClicked(v));

        //year
        year = findViewById(R.id.year);
        // Starts the repeating pulse on the yearly button before its click listener is attached.
        setYearSubAnimation();
        year.setOnClickListener(v -> onYearClicked(v));

        //one_time_purchase
        one_time_purchase.setOnClickListener(v -> onOneTimeClicked(v));

        //t2_month_rl
        t2_month_rl.setOnClickListener(v -> onMonthClicked(v));
    }

    /**
     * Builds a sign-in client that asks for the account email and id on top of the default
     * sign-in, and stores it in mGoogleSignInClient.
     */
    private void initgoogle() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build();

// Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }


    /**
     * Same flow as the yearly button, but it buys the one-time product, and purchase errors are
     * neither logged nor shown.
     */
    private void onOneTimeClicked(View v) {
        if (iscanclick(500)) {
            if (subUtil == null) {
                prepareErrorPage();
            }

            CrashLogger.writeLog("click holiday oneTime purchase ");
            AnalyticsLogger.logEvent("FotoPlay_Audiences_OpenBuy_High", true);

            subUtil.purchaseOneTime(this, new BillingManager.PurchaseListener() {
                @Override
                public void purchaseCancel() {
                }

                @Override
                public void prepareError() {
                    CrashLogger.writeLog("click holiday oneTime prepareError");
                    prepareErrorPage();
                }

                @Override
                public void purchaseError(int errorCode) {
                }

                @Override
                public void purchaseSubSuccess(Purchase purchase) {
                    CrashLogger.writeLog("click holiday oneTime Success");
                    Logger.log("购买成功");
                    backSubSuccess(purchase);
                }
            });
        }
    }

    /**
     * Monthly subscription flow; unlike the yearly and one-time buttons, it logs no analytics
     * event on click.
     */
    private void onMonthClicked(View v) {
        if (iscanclick(500)) {
            if (subUtil == null) {
                prepareErrorPage();
            }

            CrashLogger.writeLog("click holiday monthPurchase");
            subUtil.subscribeMonth(this, new BillingManager.PurchaseListener() {
                @Override
                public void purchaseCancel() {
                }

                @Override
                public void prepareError() {
                    prepareErrorPage();
                }

                @Override
                public void purchaseError(int errorCode) {
                    CrashLogger.writeLog("click holiday monthPurchase" + " error " + errorCode);
                }

                @Override
                public void purchaseSubSuccess(Purchase purchase) {
                    Logger.log("购买成功");
                    CrashLogger.writeLog("holiday monthPurchase" + " request google buy Success");
                    backSubSuccess(purchase);
                }
            });
        }
    }

    /**
     * Shows the connection-failure dialog through the shared handler after a 1000 ms delay, and
     * does nothing if the handler is null.
     */
    private void prepareErrorPage() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showConnectFailDialog();
                }
            }, 1000);
        }
    }

    /**
     * Asks the second billing manager to query existing purchases. On success it posts a toast
     * through a new Handler created on the callback's thread. The toast shows only when the
     * inherited iscanclick() returns false.
     */
    private void restore() {
        app.billing2.BillingManager.queryPurchases(getApplicationContext(), new app.billing2.BillingManager.SubscriptionListener() {
            @Override
            public void SubSuccess() {
                Handler hn = new Handler();
                hn.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!iscanclick()) {
                            Toast.makeText(HolidayProActivity.this, R.string.restore, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // Status reports and restore errors are ignored here.
            public void prepareStatus(int status) {

            }

            @Override
            public void SubError(int errorCode) {

            }
        });
    }

    /**
     * Builds the purchase-success dialog with the NoBackGroundDialog style, no dimming and a
     * custom layout. Because it is not cancelable, only the close button or the back key dismisses
     * it, and both go through afterSub.
     */
    public void AlertDialog() {


        try {
            AlertDialog.Builder builder = null;

            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(this, R.style.NoBackGroundDialog);
            }
            View dialog_view = LayoutInflater.from(this).inflate(R.layout.success_dialog, null);
            View iv_closebtn = dialog_view.findViewById(R.id.fl_close);


            TextView tv_success = dialog_view.findViewById(R.id.tv_success);
            tv_success.setTypeface(AppConfig.fontSerif);
            String text = getString(R.string.prosuccess);
            // Puts two line breaks after every "!", e.g. "Done!Enjoy" becomes
            // "Done!\r\n\r\nEnjoy".
            if (text.contains("!")) {
                text = text.replace("!", "!\r\n\r\n");
            }
            tv_success.setText(text);
            iv_closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog2 != null) {
                        afterSub();

                    }

                }
            });

            // Only the first back-key event (repeat count 0) triggers afterSub, so a held key does
            // not fire it again. Returning false leaves the event unconsumed, and
            // setCancelable(false) stops it from cancelling the dialog on its own.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        Logger.log("event:" + event.getRepeatCount());
                        afterSub();
                    }

                    return false;
                }
            });

            builder.setCancelable(false);
            dialog2 = builder.create();
            // The dim amount is set on the created dialog's window before show, so the screen
            // behind is not darkened.
            dialog2.getWindow().setDimAmount(0);
            dialog2.show();
            // The custom view is installed after show, replacing the window content that show has
            // already created.
            dialog2.getWindow().setContentView(dialog_view);

        } catch (Exception e) {
            e.printStackTrace();


        }


    }


    /**
     * Logs which product was bought, then posts the celebration and the success dialog through the
     * handler. The analytics step is skipped when purchase is null, but the UI step still runs.
     */
    public void backSubSuccess(Purchase purchase) {
        if (purchase != null) {
            List<String> mSkus = purchase.b();
            // Uses only the first entry of the list returned by purchase.b(); an empty list would
            // throw IndexOutOfBoundsException here.
            String sku = mSkus.get(0);

            // The event name is picked by substring, checked in the order month, year, onetime,
            // and the first match wins; an id containing both "month" and "year" logs as month. On
            // low-end devices the "RemoveLimits" event names are used.
            if (AppConfig.isLowEnd) {
                if (!TextUtils.isEmpty(sku)) {
                    if (sku.contains("month")) {
                        AnalyticsLogger.logClickEvent("", "try_pro", "Open_PRO_RemoveLimits_Month");
                    } else if (sku.contains("year")) {
                        AnalyticsLogger.logClickEvent("", "try_pro", "Open_PRO_RemoveLimits_Year");
                    } else if (sku.contains("onetime")) {
                        AnalyticsLogger.logClickEvent("", "try_pro", "Open_PRO_RemoveLimits_OneTime");
                    }
                }


            } else {
                if (!TextUtils.isEmpty(sku)) {
                    if (sku.contains("month")) {
                        AnalyticsLogger.logClickEvent("", "try_pro", "Open_PRO_Month");
                    } else if (sku.contains("year")) {
                        AnalyticsLogger.logClickEvent("", "try_pro", "Open_PRO_Year");
                    } else if (sku.contains("onetime")) {
                        AnalyticsLogger.logClickEvent("", "try_pro", "Open_PRO_OneTime");
                    }
                }

            }
        }

        // The UI work is posted so it runs on the handler's looper rather than inside the billing
        // callback.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CrashLogger.writeLog("[Sub] PurchaseSuccess");
                    findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
                    showSuccess();
                    AlertDialog();

                    // Sets the shop's static refresh flag to true once this purchase succeeds.
                    ShopActivity.needRefresh = true;
                }
            });
        }
    }


    @Override
    public int getRootView() {
        return R.id.rootview;
    }

    /**
     * EventBus subscriber registered in init. Only a map whose "type" equals "refresh_pro" re-runs
     * setPrice, and a non-String "type" throws ClassCastException, which is caught and printed.
     */
    @Subscribe
    public void onEventMainThread(Map<String, Object> map) {
        try {
            String type = (String) map.get("type");
            if ("refresh_pro".equals(type)) {
                setPrice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Pauses, stops and releases the video, then nulls the field so later null checks in onPause
     * skip it.
     */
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
    public String getname() {
        return "Pro_Activity";
    }

    /**
     * Splits the gap into hours, minutes and seconds, with hours not wrapped at 24. For example,
     * 3,725,000 ms gives hour 1 and rest 125,000, then min 2 and s 5, so "01:02:05". A negative
     * gap gives negative fields, e.g. -1500 ms formats as "00:00:-01".
     */
    public String getDatePoor(long endDate, long nowDate) {
        long diff = endDate - nowDate;
        long hour = diff / (60 * 60 * 1000);
        long rest = diff % (60 * 60 * 1000);
        long min = rest / (60 * 1000);
        long s = rest % (60 * 1000) / 1000;
        return completion(hour) + ":" + completion(min) + ":" + completion(s);
    }

    @Override
    public void init() {
        sendfirebase("Pro_Activity", "init");
        // Registered before anything else so a "refresh_pro" event can reach setPrice; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        View pro_bottom_space = findViewById(R.id.pro_bottom_space);
        if (AppConfig.isTallScreen()) {
            pro_bottom_space.setVisibility(View.VISIBLE);
        }
        iv1 = findViewById(R.id.iv1);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv1.setTypeface(AppConfig.fontSerif);
        tv2.setTypeface(AppConfig.fontSerif);
        tv3.setTypeface(AppConfig.fontSerif);
        pricetv2 = findViewById(R.id.pricetv2);
        pricetv2.setTypeface(AppConfig.fontSerif);
        introductiontv = findViewById(R.id.introductiontv);
        introductiontv.setTypeface(AppConfig.fontChinese);
        myvideo = findViewById(R.id.myvideo);
        holiday_top_iv = findViewById(R.id.holiday_top_iv);
        // The video view is hidden and the static holiday image is shown in its place.
        myvideo.setVisibility(View.GONE);
        holiday_top_iv.setVisibility(View.VISIBLE);

        bottomtv = findViewById(R.id.bottomtv);
        bottomtv.setTypeface(AppConfig.fontDefault);
        rl_year = findViewById(R.id.rl_year);
        pro_time_continer = findViewById(R.id.pro_time_continer);
        pro_time_iv = findViewById(R.id.pro_time_iv);
        pro_time_tv = findViewById(R.id.pro_time_tv);
        pro_time_tv.setVisibility(View.INVISIBLE);

        one_time_purchase = findViewById(R.id.one_time_purchase);
        one_time_purchase.setTypeface(AppConfig.fontChinese);

        t2_month_rl = findViewById(R.id.t2_month_rl);
        t2_month_price = findViewById(R.id.t2_month_price);
        t2_month_price_dec = findViewById(R.id.t2_month_price_dec);
        t2_month_price.setTypeface(AppConfig.fontChinese);
        t2_month_price_dec.setTypeface(AppConfig.fontSerif);

        // The countdown starts only once the current time is strictly past the start time; a delay
        // of 0 runs it on the next loop pass.
        if (AppConfig.holidayStartTime - System.currentTimeMillis() < 0) {
            CrashLogger.writeLog("start countdown");
            handler.postDelayed(runnable, 0);
        }

        holiday_top_iv.setVisibility(View.VISIBLE);
        holiday_top_iv.setImageResource(R.drawable.fotoplay_pro_holiday);
        final RelativeLayout countrl = findViewById(R.id.countrl);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countrl.getLayoutParams();

        pro_root_view = findViewById(R.id.pro_root_view);
        // Deferred with post because the root view's height is only known after layout.
        pro_root_view.post(() -> adjustCountdownMargin(params, countrl));

        initgoogle();
        initListener();

        // Products are loaded on the shared singleton before it is assigned to subUtil; prices are
        // read from it in the first onResume through setPrice.
        BillingManager manager = BillingManager.getInstance();
        manager.loadProducts();
        subUtil = manager;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, so a failure before registration in init does not make
        // unregister throw.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * The hardware back key is consumed and routed through afterSub, so this screen leaves with
     * its own slide-down transition.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            afterSub();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public int getview() {
        return R.layout.activity_pro_hoilday;
    }


    /**
     * Removing the runnable stops the countdown's once-a-second reposting while the screen is not
     * visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (myvideo != null) {
            myvideo.pause();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Ensures setPrice and initDetails run only on the first onResume; because initDetails appends
     * to bottomtv, running it again would duplicate the footer links.
     */
    public boolean needset = true;

    @Override
    public void onResume() {
        super.onResume();
        if (needset) {
            setPrice();
            initDetails();
            needset = false;
        }
        myvideo.start();
    }

    /**
     * Returns early if init has not bound the views. Visibility is changed only when a yearly
     * price is available: T2 or T3 remote config shows the monthly row, and any other config shows
     * the one-time button.
     */
    private void setPrice() {
        if (introductiontv == null) {
            return;
        }

        if (!TextUtils.isEmpty(subUtil.getYearPrice())) {
            introductiontv.setVisibility(View.VISIBLE);
            pricetv2.setVisibility(View.VISIBLE);

            Logger.log("baseutil.remoteConfig.isT2()  = " + AppConfig.remoteConfig.isT2());

            if (AppConfig.remoteConfig.isT2() || AppConfig.remoteConfig.isT3()) {
                one_time_purchase.setVisibility(View.GONE);
                t2_month_rl.setVisibility(View.VISIBLE);
            } else {
                one_time_purchase.setVisibility(View.VISIBLE);
                t2_month_rl.setVisibility(View.GONE);
            }
        }

        // The trailing newline makes the privacy/restore spans appended by initDetails start on
        // their own line.
        bottomtv.setText(getString(R.string.protvbottom) + "\n");
        tv1.setText(getString(R.string.no_ads_watermark));
        tv2.setText(getString(R.string.pro_exclusive_transitions_and_effects));
        tv3.setText(getString(R.string.all_the_advanced_features));


        Logger.log("baseutil.remoteConfig.isT0() = " + AppConfig.remoteConfig.isT0());


        String price = subUtil.getYearPrice();
        String defult_price = subUtil.getDefaultYearPrice();
        // Each "XXX" placeholder in the string resources is replaced with a price from the billing
        // manager: the current yearly price for the intro line and the default yearly price for
        // the end line.
        String text = getString(R.string.first_year).replace("XXX", price);
        introductiontv.setText(text);
        String c = getString(R.string.activity_end).replace("XXX", defult_price);
        pricetv2.setText(c);

        // The same T2/T3 test as above decides which price label is filled, so the visible control
        // always matches the filled text.
        if (!AppConfig.remoteConfig.isT2() && !AppConfig.remoteConfig.isT3()) {
            String price2 = subUtil.getOneTimePrice();
            String mOneTimePrice = getString(R.string.one_time_purchase).replace("XXX", price2);
            one_time_purchase.setText(mOneTimePrice);
        } else {
            String price2 = subUtil.getMonthPrice();
            String mOneTimePrice = getText(R.string.monthly).toString().replace("XXX", price2);
            t2_month_price.setText(mOneTimePrice);
        }
    }

    /**
     * After 1500 ms, scales the yearly button to 1.04 and back over 500 ms. CycleInterpolator(0.5)
     * runs half a sine cycle, so the value goes 0 to 1 to 0 and the scale ends at 1. The end
     * listener restarts the same set 1500 ms after each end, giving a pulse about every 2 seconds.
     */
    private void setYearSubAnimation() {
        year.postDelayed(new Runnable() {
            @Override
            public void run() {
                final AnimatorSet H_L_set = new AnimatorSet();
                ObjectAnimator animatorx = ObjectAnimator.ofFloat(year, "scaleX", 1f, 1.04f);
                ObjectAnimator animatory = ObjectAnimator.ofFloat(year, "scaleY", 1f, 1.04f);
                H_L_set.setDuration(500);
                H_L_set.setInterpolator(new CycleInterpolator(0.5f));
                H_L_set.playTogether(animatorx, animatory);
                H_L_set.start();
                H_L_set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        year.postDelayed(() -> {
                            H_L_set.start();
                        }, 1500);
                    }
                });
            }
        }, 1500);
    }


    /**
     * Shows the same background, confetti and success dialog as a successful purchase, without any
     * billing call.
     */
    public void open(View view) {
        findViewById(R.id.animation_bg).setVisibility(View.VISIBLE);
        showSuccess();
        AlertDialog();
    }

    /**
     * Creates the dialog once and reuses it, reapplying the icon, title, button text and hidden
     * message/footer on every call.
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
     * Creates 30 particle systems, three per drawable, each capped at 5 particles with a 4000 ms
     * argument and emitting 10 for 4000 ms.
     */
    public void showSuccess() {
        int[] drawableIds = {
                R.drawable.c1,
                R.drawable.c2,
                R.drawable.c3,
                R.drawable.c4,
                R.drawable.c5,
                R.drawable.c6,
                R.drawable.c7,
                R.drawable.c8,
                R.drawable.c9,
                R.drawable.c10
        };

        int screenWidth = AppConfig.getScreenWidth();
        int screenHeight = AppConfig.getRealScreenHeight();

        // For each drawable, one emitter starts 100 px past the right edge at a third of the
        // screen height with angles 190–260, one starts 100 px past the left edge with angles
        // 280–350, and one starts 500 px above the top centre with angles 45–135.
        for (int id : drawableIds) {
            int drawableResId = id;
            ParticleSystem ps = new ParticleSystem(this, 5, drawableResId, 4000);

            ps.setSpeedRange(0.12f, 0.4f, 190, 260);
            // Each emitter gets its own random rotation in 0..359, so the pieces are not aligned.
            ps.setRotation(new Random().nextInt(360));
            ps.setAcceleration(0.0003f, 90);
            ps.emit(screenWidth + 100, screenHeight / 3, 10, 4000);

            ParticleSystem ps3 = new ParticleSystem(this, 5, drawableResId, 4000);
            ps3.setSpeedRange(0.12f, 0.4f, 280, 350);
            ps3.setRotation(new Random().nextInt(360));
            ps3.setAcceleration(0.0003f, 90);
            ps3.emit(-100, screenHeight / 3, 10, 4000);

            ParticleSystem ps2 = new ParticleSystem(this, 5, drawableResId, 4000);
            ps2.setSpeedRange(0.12f, 0.4f, 45, 135);
            ps2.setRotation(new Random().nextInt(360));
            ps2.setAcceleration(0.0003f, 90);
            ps2.emit(screenWidth / 2, -500, 10, 4000);
        }
    }
}
