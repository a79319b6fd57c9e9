/*
 * Shows the Pro offer screen, where watching an ad starts a 24-hour countdown. init starts a
 * repeating runnable on the shared Handler: with a valid entitlement it updates a countdown to
 * endTime every second, and otherwise it bounces the ad button every five seconds. The button
 * opens AppLovinRewardedActivity with request code 1010. A RESULT_OK reply stores the unlock time
 * in prefs, moves endTime 24 hours ahead, switches the UI and restarts the runnable.
 * initBillingBean separately fills map from BillingManager's product details.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import f.b.a.a.k_2;
import app.logging.Logger;
import app.billing.BillingManager;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import app.util3.TouchEffects;
import app.util3.AppConfig;
import app.base.BaseActivity;
import app.billing2.SubscriptionInfo;
import app.billing2.SubscriptionStore;

import videoeditor.videomaker.slideshow.fotoplay.R;

/**
 *   t2 订阅页面
 *
 */
public class ProAdActivity extends BaseActivity {
    public TextView pro_ad_content;
    public TextView pro_ad_tv;
    public TextView pro_cutdown_tv;
    public RelativeLayout pro_ad_btn;
    public LinearLayout pro_ad_bottom_ll;
    /**
     * Epoch milliseconds at which the countdown reaches zero: the stored unlock time plus
     * 86,400,000 ms (24 hours).
     */
    public long endTime;
    /**
     * Keyed by an offer's tag string or by a product id; filled by initBillingBean.
     */
    private  HashMap<String, SubscriptionInfo> map = new HashMap<>();
    /**
     * Bound to the thread that constructs the activity, so the runnable's view updates run there.
     */
    public Handler handler    = new Handler();
    /** 倒计时 */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The entitlement is rechecked on every run, so the branch can switch between runs
            // without restarting the loop.
            if (SubscriptionStore.hasValidEntitlement(ProAdActivity.this)) {
                long   time = System.currentTimeMillis();
                String countdown  = getDatePoor(endTime, time);
                pro_cutdown_tv.setText(countdown);
                // Reposting itself gives one update per second until dodestory removes the
                // callback.
                handler.postDelayed(this, 1000);
            } else {
                ObjectAnimator objectAnimator = TouchEffects.bounceAnimation(pro_ad_btn);
                objectAnimator.setDuration(1000);
                objectAnimator.start();
                handler.postDelayed(this, 5000);
            }
        }
    };

    @Override
    public int getview() {
        return R.layout.activity_pro_ad;
    }

    @Override
    public int getRootView() {
        return R.id.rootview;
    }

    @Override
    public String getname() {
        return "ProAdActivity";
    }


    @Override
    public void init() {
        TextView pro_ad_title = findViewById(R.id.pro_ad_title);
        View           btn_back      = findViewById(R.id.btn_back);
        pro_ad_content = findViewById(R.id.pro_ad_content);
        pro_ad_tv = findViewById(R.id.pro_ad_tv);
        pro_cutdown_tv = findViewById(R.id.pro_cutdown_tv);
        pro_ad_btn = findViewById(R.id.pro_ad_btn);
        pro_ad_bottom_ll = findViewById(R.id.pro_ad_bottom_ll);


        // 字体样式
        pro_ad_title.setTypeface(AppConfig.fontSerif);
        pro_ad_content.setTypeface(AppConfig.fontDefault);
        pro_ad_tv.setTypeface(AppConfig.fontBoldSans);
        pro_cutdown_tv.setTypeface(AppConfig.fontBoldSans);
        if (SubscriptionStore.hasValidEntitlement(this)) {
            // Rebuilds endTime from the saved unlock time, so the countdown continues across
            // visits to the screen.
            endTime = AppConfig.prefs.getLong("t2_ad_sub_time", 0) + 86400000;
            handler.postDelayed(runnable, 0);
            changeProUi();
        } else {
            // Only in this branch does the button get a click listener.
            pro_ad_btn.setOnClickListener(this::openRewardAd);
            handler.postDelayed(runnable, 0);
        }
        btn_back.setOnClickListener(this::closePage);
        initBillingBean();
    }

    /**
     *  时间格式转换
     * @param diff  时/分/秒数值
     * @return   两位数字符串
     */
    public static String completion(long diff) {
        // The "00" pattern pads to at least two digits: 5 becomes "05", and 123 stays "123".
        DecimalFormat mFormat = new DecimalFormat("00");
        return mFormat.format(diff);
    }

    /**
     *   计算时间差
     *
     * @param endTime   结束时间
     * @param nowTime   当前时间
     * @return  时间差
     */
    public  String getDatePoor(long endTime, long nowTime) {
        // Example: a diff of 3,723,000 ms gives hour 1, min 2 and sec 3, returned as "01 : 02 :
        // 03". A full day of 86,400,000 ms gives "24 : 00 : 00". Once nowTime passes endTime, each
        // part is negative and is formatted with a minus sign.
        long diff = endTime - nowTime;
        long hour = diff / (60 * 60 * 1000);
        long min  = (diff % (60 * 60 * 1000) / (60 * 1000));
        long sec  = (diff % (60 * 60 * 1000) % (60 * 1000) / 1000);
        return completion(hour) + " : " + completion(min) + " : " + completion(sec);
    }

    // 订阅成功，修改UI
    private void changeProUi() {
        // Hides the offer text and reveals the countdown view that the runnable fills in.
        pro_ad_bottom_ll.setBackgroundResource(R.drawable.t2_pro_ad_succeed);
        pro_ad_content.setText(R.string.congratulations_ad);
        pro_ad_tv.setVisibility(View.GONE);
        pro_cutdown_tv.setVisibility(View.VISIBLE);
    }

    /**
     * 打开广告页面
     *
     * @param mView view
     */
    private void openRewardAd(View mView) {
        // 如果不是订阅用户才能请求广告
        if (!SubscriptionStore.hasValidEntitlement(this)) {
            // Request code 1010 is the code that onActivityResult matches.
            Intent intent = new Intent(this, AppLovinRewardedActivity.class);
            intent.putExtra("ID", "YOUR_APPLOVIN_AD_UNIT_ID");
            startActivityForResult(intent, 1010);
        }
    }

    /**
     * 关闭
     *
     * @param mView view
     */
    private void closePage(View mView) {
        finish();
    }

    @Override
    public void dodestory() {
        // Removes pending posts so the runnable stops rescheduling itself once the screen is torn
        // down.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void finish() {
        // The exit animation runs on every finish, including the back button's closePage.
        super.finish();
        overridePendingTransition(R.anim.nothing, R.anim.down_hide_anim);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AppLovinRewardedActivity sets RESULT_OK only on its success paths; any other exit
        // returns RESULT_CANCELED and is ignored here.
        if(resultCode==RESULT_OK&&requestCode==1010){
            // 理论上说是订阅成功 , 更新本地的订阅时间。
            int count = AppConfig.prefs.getInt("t2_ad_sub_count",0);
            AppConfig.prefs.putInt("t2_ad_sub_count",count);
            AppConfig.prefs.putBoolean("T2_AD_SUB",true);
            // Saving the current time restarts the 24-hour window from now, even if an earlier
            // window was still running.
            AppConfig.prefs.putLong("t2_ad_sub_time",System.currentTimeMillis());
            endTime = AppConfig.prefs.getLong("t2_ad_sub_time", 0) + 86400000;
            changeProUi();
            // Removing the callback first keeps a single chain of updates; posting without it
            // would run two loops at once.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 0);
            sendfirebase("menu_final","T2_AD_unlock_pro");
        }
    }

    /**
     * Fills map only when the product details map is non-empty. For the yearly product, each
     * element of _product.d() becomes an entry keyed by its a() strings, or by the product id when
     * that list is empty. A later element with the same key replaces an earlier one.
     */
    private void initBillingBean(){
        BillingManager manager = BillingManager.getInstance(getApplicationContext());
        HashMap<String, k_2> list = manager.getProductDetailsMap();
        if (list != null && list.size() > 0) {
            {
                k_2 _product =list.get("fotoplay_sub_year_799");
                List<k_2.d_2> _offers =_product.d();
                for (int i = 0; i < _offers.size(); i++) {
                    List<String> tags = _offers.get(i).a();
                    String title =_offers.get(i).b();
                    SubscriptionInfo proProduct = new SubscriptionInfo();
                    proProduct.saveSubscribedPurchase(_offers.get(i),_product);
                    String str;
                    if(tags.isEmpty()){
                        str = "fotoplay_sub_year_799";
                    }else{
                        // List.toString yields text such as "[x, y]", and stripping the brackets
                        // leaves "x, y" as the key.
                        str =tags.toString().replace("[","").replace("]","");
                    }
                    Logger.log("订阅Token "+  str +"," + title);
                    map.put(str,proProduct);
                }
            }
            k_2 _product =list.get("fotoplay_subscribe_month_t2");
            SubscriptionInfo proProduct = new SubscriptionInfo();
            // For the monthly product, only the first element of d() is kept.
            proProduct.saveSubscribedPurchase(_product.d().get(0), _product);
            map.put("fotoplay_subscribe_month_t2", proProduct);
            k_2 _product2 =list.get("fotoplay_purchase_onetime");
            SubscriptionInfo proProduct2 = new SubscriptionInfo();
            // The one-time product goes through saveProductDetails and has no offer element.
            proProduct2.saveProductDetails(_product2);
            map.put("fotoplay_purchase_onetime", proProduct2);
        }
    }
}
