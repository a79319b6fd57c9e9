/*
 * Wraps one shared BillingClient in static state and turns its purchase results into stored
 * entitlements. initBilling creates and connects the client once; when the setup result's b() is
 * 0, it requests details for three product ids and then calls queryPurchases. New purchases from
 * the PurchasesUpdatedListener and queried existing ones each pass through acknowledgePurchase,
 * and the matching ones go to SubscriptionStore. After that, the SubscriptionListener held in the
 * static listener field is notified. Every path that uses billingClient needs initBilling to have
 * run first.
 */
package app.billing2;

import android.content.Context;

import com.android.billingclient.api.Purchase;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import app.log.CrashLogger;
import app.util3.AnalyticsLogger;
import app.util3.AppConfig;

public class BillingManager {
    /**
     * Created once by initBilling and shared by all static methods; null until then.
     */
    public static BillingClient billingClient;
    /**
     * Replaced on every queryPurchases call, including with null, so only the most recent caller
     * is notified.
     */
    public static SubscriptionListener listener;


    public static void handlePurchase(Purchase purchase) {
        // Only acknowledges; storing the purchase happens in the callers after this returns.
        acknowledgePurchase(purchase);
    }

    public static SubscriptionListener getListener() {
        return listener;
    }

    private static List<Purchase> purchasedOnly(List<Purchase> purchases) {
        // Keeps input order, and an empty input gives an empty list. Example: entries whose c()
        // values are 1, 2, 1 leave the first and third.
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // purchase state 1: PURCHASED
            if (purchase.c() == 1) {
                result.add(purchase);
            }
        }
        return result;
    }

    public interface SubscriptionListener {
        void SubSuccess();

        void SubError(int billingResponseCode);
    }
    /**
     * Entries whose c() is neither 1 nor 2 fall through both branches and are left untouched.
     */
    public static void acknowledgePurchase(Purchase purchase) {
        // purchase state 1: PURCHASED, 2: PENDING
        if (purchase.c() == 1) {
            app.logging.Logger.log("订阅 PURCHASED");
                // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.h()) {
                app.logging.Logger.log("订阅 未确认");
                AcknowledgePurchaseParams.Builder acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.b()
                                .b(purchase.e());

                AcknowledgePurchaseParams acknowledgePurchaseParams1 =
                       acknowledgePurchaseParams.a();

                // Needs billingClient already built by initBilling. The request is asynchronous,
                // and the callback does nothing for any b() other than 0, so a failed
                // acknowledgement goes unreported.
                billingClient.acknowledgePurchase(
                        acknowledgePurchaseParams1,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                // response code 0: OK
                                if (billingResult.b() == 0) {
                                    app.logging.Logger.log("订阅 处理的请求");
                                }
                            }
                        });
            } else {
                app.logging.Logger.log("订阅 已确认");
            }
        } else if (purchase.c() == 2) {
            app.logging.Logger.log("订阅 PENDING");
        }
    }
    public static void initBilling(Context context) {
        // The null check makes repeated calls no-ops once a client exists, so the listener and
        // connection below are set up only on the first call.
        if (billingClient == null) {
            CrashLogger.writeLog("[Google Billing] Status : Select...");
            // Set up the billing client
            PurchasesUpdatedListener purchasesUpdatedListener =
                    new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                            // Exceptions, for example from get(0) on an empty list, are caught and
                            // printed, which skips the listener call. A b() of 0 with a null list
                            // does not take the first branch and ends in SubError(0).
                            try {
                                // response code 0: OK, 1: USER_CANCELED
                                if (billingResult.b() == 0 && purchases != null) {
                                    for (Purchase purchase : purchases) {
                                        // 处理购买项
                                        handlePurchase(purchase);
                                        // handlePurchase runs for every entry, but only entries
                                        // with c() equal to 1 go on to be stored.
                                        if (purchase.c() != 1) {
                                            continue;
                                        }
                                        // The branch follows the first entry of b(). One
                                        // containing "month" or "year", such as
                                        // "fotoslider_subscribe_month", goes to the subscription
                                        // store; anything else, such as
                                        // "fotoplay_purchase_onetime", goes to the one-time store.
                                        // The whole filtered list is passed each time, so two
                                        // matching entries store it twice.
                                        if (purchase.b().get(0).contains("month")) {
                                            SubscriptionStore.restoreSubscriptions(purchasedOnly(purchases), AppConfig.appContext);
                                        } else if (purchase.b().get(0).contains("year")) {
                                            SubscriptionStore.restoreSubscriptions(purchasedOnly(purchases), AppConfig.appContext);
                                        } else {
                                            SubscriptionStore.restoreOnetime(purchasedOnly(purchases), AppConfig.appContext);
                                        }
                                    }
                                    // SubSuccess fires once per successful update, after every
                                    // entry has been handled.
                                    if (getListener() != null) {
                                        getListener().SubSuccess();
                                    }

                                } else if (billingResult.b() == 1) {
                                    app.logging.Logger.log("购买失败 " + billingResult.b() + "," + billingResult.a());

                                    if (getListener() != null) {
                                        getListener().SubError(billingResult.b());
                                    }
                                } else {
                                    app.logging.Logger.log("购买失败 " + billingResult.b() + "," + billingResult.a());

                                    if (getListener() != null) {
                                        getListener().SubError(billingResult.b());
                                    }
                                }

                                // Every result, success included, is logged with b() as a string,
                                // e.g. "0".
                                AnalyticsLogger.logClickEvent("", "GoogleError", billingResult.b() + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
            // builder.a() gives the client, which is stored before startConnection, so later calls
            // see it even while it is still connecting.
            BillingClient.Builder builder = BillingClient.newBuilder(context);
            builder.setListener(purchasesUpdatedListener);
            builder.b();
            billingClient = builder.a();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Product queries and the purchase query run only after a setup result of 0;
                    // on any other result nothing is requested and no listener is notified.
                    if (billingResult.b() == 0) {

                        // 商店服务初始化完成，开始加载商品
                        // Query subscription products

                        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.a().b("fotoslider_subscribe_year").c("subs").a();
                        // Each of the three product detail queries is sent separately and
                        // asynchronously, so their callbacks can arrive in any order.
                        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(product);

                        QueryProductDetailsParams params = QueryProductDetailsParams.a().setProductList(productList)
                                .a();
                        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() { // 商品查询回调接口
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {

                                if (list != null) {

                                    if (list.size() > 0) {
                                        ProductDetails product = list.get(0);
                                        app.logging.Logger.log("ProductDetails " + list);
                                    }
                                }

                            }
                        });
                        // Query subscription products

                        product = QueryProductDetailsParams.Product.a().b("fotoslider_subscribe_month").c("subs").a();
                        productList = ImmutableList.of(product);

                        params = QueryProductDetailsParams.a().setProductList(productList)
                                .a();
                        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() { // 商品查询回调接口
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {

                                if (list != null) {

                                    if (list.size() > 0) {
                                        ProductDetails product = list.get(0);
                                    }
                                }

                            }
                        });
                        product = QueryProductDetailsParams.Product.a().b("fotoplay_purchase_onetime").c("inapp").a();
                        productList = ImmutableList.of(product);

                        params = QueryProductDetailsParams.a().setProductList(productList)
                                .a();
                        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() { // 商品查询回调接口
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {

                                if (list != null) {
                                    list.size();
                                }

                            }
                        });
                        // Passing null replaces any listener set by an earlier queryPurchases
                        // call, so a caller that registered before setup finished is no longer
                        // notified.
                        queryPurchases(context, null);
                    }
                }

                @Override
                public void b() {
                }
            });
        }
    }
    public static void queryPurchases(Context context, SubscriptionListener subscriptionListener) {
        // Assigned before the queries so both callbacks below read this listener through
        // getListener().
        listener = subscriptionListener;
        if (billingClient == null) {
            // initBilling assigns billingClient synchronously but connects asynchronously, so the
            // queries below may be sent before setup has finished.
            initBilling(context);
        }
        // Query existing purchases
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.a()
                        .b("subs")
                        .a(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        // For each entry with c() equal to 1, the full filtered list is saved
                        // again; entries without it are only acknowledged.
                        if (billingResult.b() == 0 && purchases != null && purchases.size() > 0) {
                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase);
                                if (purchase.c() == 1) {
                                    SubscriptionStore.restoreSubscriptions(purchasedOnly(purchases), AppConfig.appContext);
                                }
                            }
                        } else {
                            // Reached on a non-zero b() or a null or empty list.
                            // restoreSubscriptions clears the stored subscription when the list is
                            // null or empty, and with a non-empty list it stores every entry
                            // unfiltered.
                            SubscriptionStore.restoreSubscriptions(purchases, AppConfig.appContext);
                        }
                        // Called whatever the result, and the in-app callback below calls it too,
                        // so a listener can hear SubSuccess twice per queryPurchases call.
                        if (getListener() != null) {
                            getListener().SubSuccess();
                        }
                    }
                }
        );

        // Query existing purchases
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.a()
                        .b("inapp")
                        .a(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.b() == 0 && purchases != null && purchases.size() > 0) {
                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase);
                                if (purchase.c() == 1) {
                                    SubscriptionStore.restoreOnetime(purchasedOnly(purchases), AppConfig.appContext);
                                }
                            }
                        } else {
                            // restoreOnetime returns early when a one-time key is already stored,
                            // so an empty or failed query never clears it.
                            SubscriptionStore.restoreOnetime(purchases, AppConfig.appContext);
                        }
                        if (getListener() != null) {
                            getListener().SubSuccess();
                        }
                    }
                }
        );
    }
}
