/*
 * Keeps a map of purchasable products for the paywall, answers price and trial questions from it,
 * and starts purchases through the app-wide billing client. loadProducts pulls product details
 * from app.billing.BillingManager, and addProductDetails turns them into SubscriptionInfo entries
 * keyed by product id, or by product id plus offer id. Every getter and purchase method then looks
 * entries up by fixed keys. Until loadProducts has run with details available, the map is empty:
 * getters fall back to fixed price strings and purchase methods report prepareError.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import app.billing.BillingListener;
import app.billing2.SubscriptionInfo;
import app.billing2.SubscriptionStore;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;
import app.util3.SortPrefs;
import app.logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager {

    /**
     * Created on the first getInstance call and reused after that, so products loaded once stay
     * visible to every caller.
     */
    public static BillingManager instance;
    /**
     * Nothing in this class removes entries; they are only added or overwritten. The null branches
     * below apply only if this public field is set to null from outside.
     */
    public Map<String, SubscriptionInfo> productMap = new HashMap<>();

    public static BillingManager getInstance(){
        if (instance == null){
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * Prefers the free-trial offer's price. Without that entry it delegates to
     * getDefaultYearPrice, which falls back to "$ 7.99". A loaded entry with an empty price yields
     * an empty string, not the fallback.
     */
    public String getYearPrice(){
        if (productMap != null){
            SubscriptionInfo info = productMap.get("fotoplay_sub_year_799-freetrial");
            if (info != null){
                return TextUtils.isEmpty(info.getPrice()) ? "" : info.getPrice();
            }else {
                return getDefaultYearPrice();
            }
        }else {
            return "$ 7.99";
        }
    }

    /**
     * Tries the intro-price offer first, then the base festival plan, and returns "$ 5.59" when
     * neither is loaded.
     */
    public String getFestivalYearPrice(){
        if (productMap != null){
            SubscriptionInfo info = productMap.get("fotoplay_sub_year_799_festival-introprice-dev");
            if (info == null){
                info = productMap.get("fotoplay_sub_year_799_festival");
            }
            if (info != null){
                return TextUtils.isEmpty(info.getProductId()) ? "" : info.getProductId();
            }
        }
        return "$ 5.59";
    }

    /**
     * Reads the entry that addProductDetails stores under the fixed one-time key, or returns "$
     * 19.99" when it is not loaded.
     */
    public String getOneTimePrice(){
        if (productMap != null){
            SubscriptionInfo info = productMap.get("fotoplay_purchase_onetime");
            if (info != null){
                return TextUtils.isEmpty(info.getPrice()) ? "" : info.getPrice();
            }
        }else {
            return "$ 19.99";
        }
        return "$ 19.99";
    }

    public String getMonthPrice(){
        if (productMap != null){
            SubscriptionInfo	info = productMap.get("fotoplay_subscribe_month_t2");
            if (info != null){
                return TextUtils.isEmpty(info.getPrice()) ? "" : info.getPrice();
            }
        }else {
            return "$ 1.99";
        }
        return "$ 1.99";
    }

    public String getDefaultYearPrice(){
        if (productMap != null){
            SubscriptionInfo	info = productMap.get("fotoplay_sub_year_799");
            if (info != null){
                return TextUtils.isEmpty(info.getPrice()) ? "" : info.getPrice();
            }
        }
        return "$ 7.99";
    }

    /**
     * Answers only by whether the free-trial offer entry exists. For example, before loadProducts
     * the map is empty, so this returns false. Only a null map gives true without any product
     * data.
     */
    public boolean isFreeTrialAvailable(){
        if (productMap != null){
            SubscriptionInfo info = productMap.get("fotoplay_sub_year_799-freetrial");
            if (info != null){
                return true;
            }
        }else {
            return true;
        }
        return false;
    }

    /**
     * Uses the same test as isFreeTrialAvailable, so an empty map picks stringResC.
     */
    public String getButtonLabel(Activity activity){
        if (productMap != null){
            SubscriptionInfo info = productMap.get("fotoplay_sub_year_799-freetrial");
            if (info != null){
                return activity.getString(StringRes.stringResLowerF);
            }else {
                return activity.getString(StringRes.stringResC);
            }
        }else {
            return activity.getString(StringRes.stringResLowerF);
        }
    }

    /**
     * Only these four product ids are read. Working on a copy keeps later changes to the client's
     * map out of this pass. The free-trial and festival intro keys used elsewhere come from offers
     * on these products, through addProductDetails. Returning this allows
     * getInstance().loadProducts() as one chained call.
     */
    public BillingManager loadProducts(){
        // Fully qualified because this class has the same simple name.
        app.billing.BillingManager billingManager = app.billing.BillingManager.getInstance(AppConfig.appContext);
        HashMap<String,ProductDetails> productMap = new HashMap<>(billingManager.getProductDetailsMap());
        if (productMap != null && productMap.size() > 0){
            // An id the client did not return gives null, which addProductDetails skips.
            addProductDetails(productMap.get("fotoplay_sub_year_799"));
            addProductDetails(productMap.get("fotoplay_subscribe_month_t2"));
            addProductDetails(productMap.get("fotoplay_purchase_onetime"));
            addProductDetails(productMap.get("fotoplay_sub_year_799_festival"));
        }
        return this;
    }

    public void subscribeMonth(Activity activity, PurchaseListener listener){

        // Written before the product check, so the flag is set even when no billing flow can
        // start.
        SortPrefs.putPref(activity,"popup","popup",true);

        if (productMap != null){
            SubscriptionInfo info = productMap.get("fotoplay_subscribe_month_t2");
            if (info != null){
                app.billing.BillingManager billingManager = app.billing.BillingManager.getInstance(AppConfig.appContext);
                // On success the event is logged and SubscriptionStore.handleSubscription runs
                // before the caller's listener is told.
                billingManager.launchBillingFlowWithSku(activity, info.getOrderId(), info.getProductDetails(), new BillingListener() {
                    @Override
                    public void purchaseSubSuccess(Purchase purchase) {
                        AnalyticsLogger.logEvent("Pro_fotoplay_subscribe_month_t2",true);
                        SubscriptionStore.handleSubscription(AppConfig.appContext, purchase);
                        if (listener != null){
                            listener.purchaseSubSuccess(purchase);
                        }
                    }

                    @Override
                    public void purchaseError(int responseCode) {
                        if (listener != null){
                            listener.purchaseError(responseCode);
                        }
                    }

                    @Override
                    public void purchaseCancel() {
                        if (listener != null){
                            listener.purchaseCancel();
                        }
                    }
                });
            }else {
                if (listener != null){
                    listener.prepareError();
                }
            }
        }else {
            if (listener != null){
                listener.prepareError();
            }
        }
    }

    public void subscribeYear(Activity activity, PurchaseListener listener){

        SortPrefs.putPref(activity,"popup","popup",true);

        if (productMap != null){
            SubscriptionInfo info = productMap.get("fotoplay_sub_year_799-freetrial");
            // In holiday or T3 mode only the festival intro offer is tried, with no fallback. A
            // missing entry then ends in prepareError even when the regular year plan is loaded.
            // Otherwise the free-trial offer is preferred and the base year plan is the fallback.
            if (AppConfig.isHolidayEditorActive() || AppConfig.isT3()){
                info = productMap.get("fotoplay_sub_year_799_festival-introprice-dev");
            }else {
                if (info == null){
                    info = productMap.get("fotoplay_sub_year_799");
                }
            }
            if (info != null){
                app.billing.BillingManager billingManager = app.billing.BillingManager.getInstance(AppConfig.appContext);
                billingManager.launchBillingFlowWithSku(activity, info.getOrderId(), info.getProductDetails(), new BillingListener() {
                    @Override
                    public void purchaseSubSuccess(Purchase purchase) {
                        // The same event name is logged whichever year entry was bought.
                        AnalyticsLogger.logEvent("Pro_fotoplay_subscribe_year_3day",true);
                        SubscriptionStore.handleSubscription(AppConfig.appContext, purchase);
                        if (listener != null){
                            listener.purchaseSubSuccess(purchase);
                        }
                    }

                    @Override
                    public void purchaseError(int responseCode) {
                        if (listener != null){
                            listener.purchaseError(responseCode);
                        }
                    }

                    @Override
                    public void purchaseCancel() {
                        if (listener != null){
                            listener.purchaseCancel();
                        }
                    }
                });
            }else {
                if (listener != null){
                    listener.prepareError();
                }
            }
        }else {
            if (listener != null){
                listener.prepareError();
            }
        }
    }

    public void purchaseOneTime(Activity activity, PurchaseListener listener){

        SortPrefs.putPref(activity,"popup","popup",true);

        if (productMap != null){
            SubscriptionInfo info = productMap.get("fotoplay_purchase_onetime");
            if (info != null){
                app.billing.BillingManager billingManager = app.billing.BillingManager.getInstance(AppConfig.appContext);
                // In-app products go through launchBillingFlow, so success arrives in
                // purchaseInappSuccess. It is saved with savePurchase and reported through the
                // listener's purchaseSubSuccess, because PurchaseListener has no separate in-app
                // callback.
                billingManager.launchBillingFlow(activity, info.getOrderId(), info.getProductDetails(), new BillingListener() {
                    @Override
                    public void purchaseInappSuccess(Purchase purchase) {
                        AnalyticsLogger.logEvent("Pro_fotoplay_purchase_onetime",true);
                        SubscriptionStore.savePurchase(purchase);
                        if (listener != null){
                            listener.purchaseSubSuccess(purchase);
                        }
                    }

                    @Override
                    public void purchaseError(int responseCode) {
                        if (listener != null){
                            listener.purchaseError(responseCode);
                        }
                    }

                    @Override
                    public void purchaseCancel() {
                        if (listener != null){
                            listener.purchaseCancel();
                        }
                    }
                });
            }else {
                if (listener != null){
                    listener.prepareError();
                }
            }
        }else {
            if (listener != null){
                listener.prepareError();
            }
        }
    }

    /**
     * Null details are skipped. Any in-app product is stored under the one-time key whatever its
     * own id, so a later one replaces an earlier one. A subscription yields one entry per offer.
     * For example, a base plan plus an offer "freetrial" on "fotoplay_sub_year_799" give the keys
     * "fotoplay_sub_year_799" and "fotoplay_sub_year_799-freetrial".
     */
    public final void addProductDetails(ProductDetails details){
        if (details != null){
            String productType = details.getProductType();
            Logger.d("productType " + productType);
            if ("inapp".equals(productType)){
                if (details != null){
                    SubscriptionInfo info = new SubscriptionInfo();
                    info.saveProductDetails(details);
                    String productId = details.getProductId();
                    Logger.d("订阅单条信息 " + productId + ","+info.getPrice() +"  "+ info.getProductId());
                    productMap.put("fotoplay_purchase_onetime",info);
                }
            }else {
                List<ProductDetails.SubscriptionOfferDetails> details_list = details.getSubscriptionOfferDetails();
                for (int i = 0; i < details_list.size();i++){
                    ProductDetails.SubscriptionOfferDetails detail = details_list.get(i);
                    String offerId = detail.getOfferId();
                    // offers are stored under "productId-offerId", the base plan under the bare product id
                    String productIds = "";
                    if (TextUtils.isEmpty(offerId)){
                        productIds = details.getProductId();
                    }else {
                        productIds = details.getProductId() +"-"+offerId;
                    }
                    SubscriptionInfo info = new SubscriptionInfo();
                    info.saveSubscribedPurchase(detail,details);
                    Logger.d("订阅单条信息 " + productIds + ","+info.getPrice() +"  "+info.getProductId());
                    productMap.put(productIds,info);
                }
            }
        }
    }

    /**
     * prepareError means the needed product was not in the map and no billing flow started. The
     * other three callbacks are forwarded from the billing client's result.
     */
    public interface PurchaseListener {
        void purchaseSubSuccess(Purchase sub);
        void purchaseCancel();
        void purchaseError(int responseCode);
        void prepareError();
    }
}
