/*
 * Keeps a shared table of store products and offers, reads their display prices and starts
 * purchases for them. loadProducts copies product details from the BillingManager into the
 * products map, keyed by product id or, for the yearly product, by an offer's tags. The price
 * getters and the three purchase methods look entries up by those same keys, so until loadProducts
 * has found a product they only see their fixed fallback text or report prepareError. Each
 * purchase method sets a preference flag, picks an entry, hands it to the BillingManager, and
 * passes the outcome to a SubscriptionCallback after logging and storing a successful purchase.
 */
package videoeditor.videomaker.slideshow.fotoplay.activity.pro;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import f.b.a.a.k_2;
import app.billing.BillingManager;
import app.billing.BillingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util3.AppConfig;
import app.util3.AnalyticsLogger;
import app.util3.SortPrefs;
import app.billing2.SubscriptionInfo;
import app.billing2.SubscriptionStore;

import videoeditor.videomaker.slideshow.fotoplay.R;

public class SubUtil {

    public static SubUtil instance;
    /**
     * Maps a product id, or the comma-joined tags of one yearly offer, to the details captured by
     * loadProducts. This class only adds or overwrites entries, so the map starts empty and grows
     * with each load.
     */
    public Map<String, SubscriptionInfo> products = new HashMap<>();

    /**
     * Creates the instance on the first call and returns that same instance to every later caller.
     */
    public static SubUtil getInstance() {
        if (instance == null) {
            instance = new SubUtil();
        }
        return instance;
    }

    /**
     * Tries the p1y tag key first and then the festival product id, and returns the fixed default
     * text only when neither entry is loaded.
     */
    public String getFestivalYearPrice() {
        if (products != null) {
            SubscriptionInfo yearProduct = products.get("d-021423-p1y");
            if (yearProduct == null) {
                yearProduct = products.get("fotoplay_sub_year_799_festival");
            }
            if (yearProduct != null) {
                return TextUtils.isEmpty(yearProduct.getProductId()) ? "" : yearProduct.getProductId();
            }
        }
        return "$ 5.59";
    }

    /**
     * Once the entry exists its price is returned as is, so an empty price gives an empty string;
     * the fixed default is used only while the entry is absent.
     */
    public String getOneTimePrice() {
        if (products != null) {
            SubscriptionInfo monthProduct = products.get("fotoplay_purchase_onetime");
            if (monthProduct != null) {
                return TextUtils.isEmpty(monthProduct.getPrice()) ? "" : monthProduct.getPrice();
            }
        }
        return "$ 19.99";
    }

    /**
     * Same rule as getOneTimePrice: the default appears only when the monthly entry is missing.
     */
    public String getMonthlyPrice() {
        if (products != null) {
            SubscriptionInfo monthProduct = products.get("fotoplay_subscribe_month_t2");
            if (monthProduct != null) {
                return TextUtils.isEmpty(monthProduct.getPrice()) ? "" : monthProduct.getPrice();
            }
        }
        return "$ 1.99";
    }

    /**
     * Picks the label by whether an offer stored under the f3d tag key was loaded. If it was, or
     * if the map is null, the day_free_3 text is returned; otherwise the subscribe_now text is
     * returned.
     */
    public String getSubscribeButtonText(Activity activity) {
        if (products != null) {
            SubscriptionInfo yearProduct = products.get("d-021423-f3d");
            if (yearProduct != null) {
                return activity.getString(R.string.day_free_3);
            }
            return activity.getString(R.string.subscribe_now);
        }
        return activity.getString(R.string.day_free_3);
    }

    /**
     * Reads the base yearly entry, which exists only when one of its offers carried no tags.
     */
    public String getYearlyPrice() {
        if (products != null) {
            SubscriptionInfo yearProduct = products.get("fotoplay_sub_year_799");
            if (yearProduct != null) {
                return TextUtils.isEmpty(yearProduct.getPrice()) ? "" : yearProduct.getPrice();
            }
        }
        return "$ 7.99";
    }

    /**
     * Returns this so calls can be chained, for example
     * getInstance().loadProducts().getYearlyPrice(). A null or empty billing map adds nothing, so
     * entries from earlier loads stay as they were.
     */
    public SubUtil loadProducts() {
        BillingManager biallinManager = BillingManager.getInstance(AppConfig.context);
        HashMap<String, k_2> productDetails = biallinManager.getProductDetailsMap();
        if (productDetails != null && productDetails.size() > 0) {
            k_2 year = productDetails.get("fotoplay_sub_year_799");
            if (year != null) {
                List<k_2.d_2> offerDetails = year.d();
                // Each offer is stored under its joined tags, or under the base product id when it has none
                for (int m = 0; m < offerDetails.size(); ++m) {
                    List<String> time = offerDetails.get(m).a();
                    String offerToken = offerDetails.get(m).b();
                    SubscriptionInfo info = new SubscriptionInfo();
                    info.saveSubscribedPurchase(offerDetails.get(m), year);
                    // List.toString gives "[a, b]", and stripping the brackets leaves "a, b"; a
                    // single tag "x" becomes just "x". Offers with identical tags share a key, so
                    // the later one overwrites the earlier.
                    String s = time.isEmpty() ? "fotoplay_sub_year_799" : time.toString().replace("[", "").replace("]", "");
                    app.logging.Logger.log("订阅Token " + s + "," + offerToken);
                    products.put(s, info);
                }
            }

            SubscriptionInfo month = new SubscriptionInfo();
            k_2 month2 = productDetails.get("fotoplay_subscribe_month_t2");
            if (month2 != null) {
                // Only the first offer of the monthly product is kept, and get(0) expects it to
                // have at least one offer.
                month.saveSubscribedPurchase(month2.d().get(0), month2);
                products.put("fotoplay_subscribe_month_t2", month);
            }
            k_2 inAppList = productDetails.get("fotoplay_purchase_onetime");
            if (inAppList != null) {
                SubscriptionInfo onetime = new SubscriptionInfo();
                // The one-time product is stored from its product details alone, with no offer,
                // unlike the subscription entries.
                onetime.saveProductDetails(inAppList);
                products.put("fotoplay_purchase_onetime", onetime);
            }
            k_2 inAppList2 = productDetails.get("fotoplay_sub_year_799_festival");
            if (inAppList2 != null) {
                SubscriptionInfo onetime2 = new SubscriptionInfo();
                // As with the monthly product, only the festival product's first offer is kept.
                onetime2.saveSubscribedPurchase(inAppList2.d().get(0), inAppList2);
                products.put("fotoplay_sub_year_799_festival", onetime2);
            }
        }
        return this;
    }

    public void subscribeMonthly(Activity activity, SubscriptionCallback callback) {
        // The popup flag is written before any lookup, so it is set even when no purchase flow can
        // start.
        SortPrefs.putPref(activity, "popup", "popup", true);
        if (products != null) {
            SubscriptionInfo monthProduct = products.get("fotoplay_subscribe_month_t2");
            if (monthProduct != null) {
                BillingManager biallinManager = BillingManager.getInstance(AppConfig.context);
                // The entry's order id and product details go to launchBillingFlowWithSku, whose
                // listener reports success, an error code or a cancel.
                biallinManager.launchBillingFlowWithSku(activity, monthProduct.getOrderId(), monthProduct.getProductDetails(), new BillingListener() {
                    @Override
                    public void purchaseSubSuccess(Purchase purchase) {
                        // The event is logged and the purchase handed to SubscriptionStore before
                        // the caller's callback runs.
                        AnalyticsLogger.logEvent("Pro_fotoplay_subscribe_month_t2", true);
                        SubscriptionStore.handleSubscription(AppConfig.appContext, purchase);
                        if (callback != null) {
                            callback.purchaseSubSuccess(purchase);
                        }
                    }

                    @Override
                    public void purchaseError(int statusCode) {
                        if (callback != null) {
                            callback.purchaseError(statusCode);
                        }
                    }

                    @Override
                    public void purchaseCancel() {
                        if (callback != null) {
                            callback.purchaseCancel();
                        }
                    }
                });
            } else if (callback != null) {
                // Without a loaded monthly entry no flow starts and the caller gets prepareError
                // instead.
                callback.prepareError();
            }
        } else if (callback != null) {
            callback.prepareError();
        }
    }

    public void subscribeYearly(Activity activity, SubscriptionCallback callback) {
        SortPrefs.putPref(activity, "popup", "popup", true);
        if (products != null) {
            SubscriptionInfo yearProduct = products.get("d-021423-f3d");
            // During a holiday campaign or promo period the f3d lookup is replaced by the p1y tag
            // entry, then the festival product. The base yearly product is not tried then, so a
            // missing campaign entry ends in prepareError. Outside a campaign the f3d entry is
            // used, falling back to fotoplay_sub_year_799.
            if (AppConfig.isHolidayCampaignActive() || AppConfig.isPromoPeriodActive()) {
                yearProduct = products.get("d-021423-p1y");
                if (yearProduct == null) {
                    yearProduct = products.get("fotoplay_sub_year_799_festival");
                }
            } else if (yearProduct == null) {
                yearProduct = products.get("fotoplay_sub_year_799");
            }
            if (yearProduct != null) {
                String offerToken = yearProduct.getOrderId();
                ProductDetails productDetails = yearProduct.getProductDetails();
                BillingManager biallinManager = BillingManager.getInstance(AppConfig.context);
                biallinManager.launchBillingFlowWithSku(activity, offerToken, productDetails, new BillingListener() {
                    @Override
                    public void purchaseSubSuccess(Purchase purchase) {
                        // This same event name is logged whichever yearly entry was chosen above.
                        AnalyticsLogger.logEvent("Pro_fotoplay_subscribe_year_3day", true);
                        SubscriptionStore.handleSubscription(AppConfig.appContext, purchase);
                        if (callback != null) {
                            callback.purchaseSubSuccess(purchase);
                        }
                    }

                    @Override
                    public void purchaseError(int statusCode) {
                        if (callback != null) {
                            callback.purchaseError(statusCode);
                        }
                    }

                    @Override
                    public void purchaseCancel() {
                        if (callback != null) {
                            callback.purchaseCancel();
                        }
                    }
                });
            } else if (callback != null) {
                callback.prepareError();
            }
        } else if (callback != null) {
            callback.prepareError();
        }
    }

    public void purchaseOneTime(Activity activity, SubscriptionCallback callback) {
        SortPrefs.putPref(activity, "popup", "popup", true);
        if (products != null) {
            SubscriptionInfo monthProduct = products.get("fotoplay_purchase_onetime");
            if (monthProduct != null) {
                BillingManager biallinManager = BillingManager.getInstance(AppConfig.context);
                // The one-time product uses launchBillingFlow rather than the subscription
                // variant, so success arrives through purchaseInappSuccess, not
                // purchaseSubSuccess.
                biallinManager.launchBillingFlow(activity, monthProduct.getOrderId(),
                        monthProduct.getProductDetails(), new BillingListener() {
                            @Override
                            public void purchaseInappSuccess(Purchase purchase) {
                                AnalyticsLogger.logEvent("Pro_fotoplay_purchase_onetime", true);
                                // The purchase is stored with savePurchase rather than
                                // handleSubscription, yet the caller is told through
                                // purchaseSubSuccess, just as for subscriptions.
                                SubscriptionStore.savePurchase(purchase);
                                if (callback != null) {
                                    callback.purchaseSubSuccess(purchase);
                                }
                            }

                            @Override
                            public void purchaseError(int statusCode) {
                                if (callback != null) {
                                    callback.purchaseError(statusCode);
                                }
                            }

                            @Override
                            public void purchaseCancel() {
                                if (callback != null) {
                                    callback.purchaseCancel();
                                }
                            }
                        });
            } else if (callback != null) {
                callback.prepareError();
            }
        } else if (callback != null) {
            callback.prepareError();
        }
    }

    /**
     * prepareError means no matching product entry was loaded and no flow started; the other three
     * pass on the billing listener's success, error code and cancel.
     */
    public interface SubscriptionCallback {
        void purchaseSubSuccess(Purchase purchase);

        void purchaseError(int statusCode);

        void purchaseCancel();

        void prepareError();
    }

}
