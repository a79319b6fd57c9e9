/*
 * Records purchase entitlements in three private SharedPreferences files, "subscription",
 * "onetime" and "award_month", where a non-empty "local_key" string marks ownership.
 * BillingManager calls restoreSubscriptions and restoreOnetime with query results, and the has*
 * methods read the files back. hasValidEntitlement also honours two time-limited flags kept in
 * AppConfig.settingsStore. Each restored purchase posts a map event on the default EventBus, and
 * all writes use commit, so they finish before the method returns.
 */
package app.billing2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.log.CrashLogger;
import app.util3.AppPackages;
import app.util3.AppConfig;

public class SubscriptionStore {
    public final static String[] skuList = new String[]{AppPackages.musicallyPackage, AppPackages.instagramPackage, AppPackages.youtubePackage};
    public static String priceMonth = "US$6.99";
    public static String priceYear = "US$19.99";
    public static String priceSmall = "US$1.99";
    public static String priceMedium = "US$8.99";
    public static String priceFestival = "US$8.99";
    /**
     * 24 × 60 × 60 × 1000 milliseconds.
     */
    public static long oneDayMillis = 86400000L;

    /**
     * Only the key is reset; an empty "local_key" is what hasOneTime reads as not owned.
     */
    public static void clearOnetime(Context context) {
        SharedPreferences.Editor sharedPreferences = context.getSharedPreferences("onetime", Context.MODE_PRIVATE).edit();
        sharedPreferences.putString("local_key", "");
        sharedPreferences.commit();
    }

    /**
     * Resets all four keys written by saveSubscription.
     */
    public static void clearSubscription(Context context) {
        SharedPreferences.Editor sharedPreferences = context.getSharedPreferences("subscription", Context.MODE_PRIVATE).edit();
        sharedPreferences.putBoolean("subscription", false);
        sharedPreferences.putString("local_key", "");
        sharedPreferences.putLong("local_time", 0L);
        sharedPreferences.putLong("local_sub_time", 0L);
        sharedPreferences.commit();
    }

    /**
     * A fresh list is built on every call, so callers may change it freely.
     */
    public static List<String> getOneTimeSkus() {
        List<String> skuList = new ArrayList<>();
        skuList.add("fotoplay_purchase_onetime");
        return skuList;
    }

    public static boolean checkAwardMonth(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("award_month", Context.MODE_PRIVATE);
        String skuId = sharedPreferences.getString("local_key", "");
        long purchaseTime = sharedPreferences.getLong("local_time", 0L);
        // Both a key and a positive time are needed; the award is live until local_time plus the
        // duration, where 2592000000 ms is 30 × 86400000.
        if (!TextUtils.isEmpty(skuId) && purchaseTime > 0) {
            //有保存本地 award
            //检测过期时间（30天，3个月的为90天）
            long timeDuration = 2592000000L;
            if ("fotoplay_inapp_3month_award".equals(skuId)) {
                timeDuration = 7776000000L;
            }
            app.logging.Logger.log("time " + purchaseTime + "," + timeDuration);
            // local_time comes from purchase.d() in saveAwardMonth, so expiry is measured against
            // the wall clock from that value.
            if (purchaseTime + timeDuration < System.currentTimeMillis()) {
                //过期
                app.billing.BillingManager.getInstance(context).queryPurchaseBySku(skuId, new app.billing.BillingListener() {
                    @Override
                    public void purchaseConsume() {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("local_key", "");
                        editor.putLong("local_time", 0L);
                        editor.commit();
                    }
                });
                // Returns false while that query runs; the keys are cleared only if
                // purchaseConsume is called back, so until then every check repeats the query.
                return false;
            }

            return true;
        }

        return false;
    }

    public static List<String> getSubscriptionSkus() {
        List<String> skuList = new ArrayList<>();
        skuList.add("fotoplay_subscribe_year_3day");
        skuList.add("fotoplay_sub_year_799_festival");
        skuList.add("fotoplay_subscribe_month_t2");
        skuList.add("fotoplay_subscribe_year_us");
        skuList.add("fotoplay_subyear_us_festival_2023");
        skuList.add("fotoplay_sub_year_799");
        skuList.add("fotoslider_subscribe_year");
        skuList.add("fotoslider_subscribe_month");
        return skuList;
    }

    public static boolean hasSubscription(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("subscription", Context.MODE_PRIVATE);
        return !TextUtils.isEmpty(sharedPreferences.getString("local_key", ""));
    }

    public static boolean hasOneTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("onetime", Context.MODE_PRIVATE);
        return !TextUtils.isEmpty(sharedPreferences.getString("local_key", ""));
    }

    public static boolean hasAnyPurchase(Context context) {
        // Short-circuits in this order, so checkAwardMonth and its possible query run only when
        // neither other key is set.
        return hasSubscription(context) || hasOneTime(context) || checkAwardMonth(context);
    }

    public static boolean hasValidEntitlement(Context context) {
        if (AppConfig.settingsStore.getBoolean("gift_box_sub", false)) {
            long subTime = AppConfig.settingsStore.getLong("gift_box_sub_time", 0L);
            // An expired flag is switched off so later calls skip straight past it; the same
            // pattern follows for the one-day flag.
            if (AppConfig.isWithinDays(subTime, 10)) {
                return true;
            } else {
                AppConfig.settingsStore.putBoolean("gift_box_sub", false);
            }
        }

        if (AppConfig.settingsStore.getBoolean("T2_AD_SUB", false)) {
            long subTime = AppConfig.settingsStore.getLong("t2_ad_sub_time", 0L);
            if (AppConfig.isWithinOneDay(subTime)) {
                return true;
            } else {
                AppConfig.settingsStore.putBoolean("T2_AD_SUB", false);
            }
        }

        // With neither flag active, falls back to the stored purchase keys.
        return hasAnyPurchase(context);
    }

    public static void saveAwardMonth(Context context, Purchase purchase) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("award_month", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the first entry of b() is kept, together with d() as the time checkAwardMonth later
        // compares against.
        editor.putString("local_key", purchase.b().get(0));
        editor.putLong("local_time", purchase.d());
        editor.commit();
        app.logging.Logger.log("订阅的信息有 :" + purchase.b().get(0) + "," + purchase.d());
    }

    public static void savePurchase(Purchase purchase) {
        // Only this exact id goes to the award store; every other id, including the three-month
        // award id checked in checkAwardMonth, is saved as one-time.
        if (purchase.b().get(0).equals("fotoplay_inapp_month_award")) {
            saveAwardMonth(AppConfig.appContext, purchase);
        } else {
            saveOnetime(AppConfig.appContext, purchase);
        }
    }

    public static void saveOnetime(Context context, Purchase purchase) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("onetime", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("local_key", purchase.b().get(0));
        editor.commit();
    }

    public static void restoreOnetime(List<Purchase> purchases, Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("onetime", Context.MODE_PRIVATE);
        String skuId = sharedPreferences.getString("local_key", null);
        // A stored key wins over the query: the incoming list is not examined, so nothing here
        // ever replaces or clears an existing one-time key.
        if (!TextUtils.isEmpty(skuId)) {
            // already purchased
            CrashLogger.writeLog("[Local Buy] " + skuId);
            return;
        }

        // Null or empty input writes the same empty key, keeping the not-owned state.
        if (purchases == null || purchases.size() == 0) {
            SharedPreferences.Editor editor = context.getSharedPreferences("onetime", Context.MODE_PRIVATE).edit();
            editor.putString("local_key", "");
            editor.commit();
        } else {
            for (Purchase sub : purchases) {
                CrashLogger.writeLog("[Google Sub] " + sub.g().get(0) + "," + sub.d());
                SharedPreferences.Editor editor = context.getSharedPreferences("onetime", Context.MODE_PRIVATE).edit();
                // Each entry overwrites the same key, so with several purchases the last one's
                // first g() entry remains, and an update event is posted per entry.
                editor.putString("local_key", sub.g().get(0));
                editor.commit();
                postAdUpdate();
            }
        }


    }


    public static boolean handleSubscription(Context context, Purchase sub) {
        // Null input returns without writing; otherwise the purchase is saved as valid.
        if (sub == null) {
            return false;
        }

        boolean valid = false;
        saveSubscription(true, context, sub);
        return valid;
    }

    public static boolean restoreSubscriptions(List<Purchase> purchases, Context context) {
        boolean valid = false;
        if (purchases != null && purchases.size() != 0) {
            // Entries are saved in turn onto the same keys, so the last one stays stored; null or
            // empty input instead clears the subscription file.
            for (Purchase sub : purchases) {
                app.logging.Logger.log("[Google Sub] " + sub.b().get(0) + "," + sub.d());
                CrashLogger.writeLog("[Google Sub] " + sub.b().get(0) + "," + sub.d());
                saveSubscription(true, context, sub);
                postAdUpdate();
            }
        } else {
            clearSubscription(context);
            CrashLogger.writeLog("[Google Sub] No");
        }

        return valid;
    }

    public static void saveSubscription(boolean valid, Context context, Purchase sub) {

        final SharedPreferences sharedPreferences = context.getSharedPreferences("subscription", Context.MODE_PRIVATE);
        // An empty first entry of g() leaves the file untouched; local_time records when this save
        // happened, while local_sub_time takes sub.d().
        if (TextUtils.isEmpty(sub.g().get(0))) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("subscription", valid);

        editor.putString("local_key", sub.g().get(0));
        editor.putLong("local_time", System.currentTimeMillis());

        editor.putLong("local_sub_time", sub.d());

        editor.commit();
    }

    public static void postAdUpdate() {
        // Subscribers receive a HashMap mapping "ad" to "update" on the default bus.
        Map<String, String> event = new HashMap<>();
        event.put("ad", "update");
        EventBus.getDefault().post(event);
    }


}
