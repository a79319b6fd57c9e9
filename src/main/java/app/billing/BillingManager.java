/*
 * Wraps one shared billing client behind static state. init or getInstance builds a
 * BillingManager, whose constructor registers a purchase-update handler, builds billingClient and
 * connects. Once the connection reports OK (0), it queries subscription and in-app product details
 * into productDetailsMap and then queries existing purchases. Purchases pushed to the update
 * handler or found by queryPurchases are acknowledged and then reported to the static listener,
 * which init and several entry points replace with the listener passed to them. All fields are
 * static, so every instance and callback reads and writes the same listener, SKU lists, map and
 * client.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import f.b.a.a.c_2;
import f.b.a.a.e_2;
import f.b.a.a.f_2;
import f.b.a.a.g_2;
import f.b.a.a.h_2;
import f.b.a.a.i_2;
import f.b.a.a.k_2;
import f.b.a.a.l_2;
import f.b.a.a.m_2;
import f.b.a.a.n_2;
import f.b.a.a.o_2;
import f.b.a.a.p_2;
import com.google.common.collect.ImmutableList;

import app.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingManager {
    /**
     * Replaced by init, both launch methods, queryPurchases, consumeInAppPurchases and
     * queryPurchaseBySku, so callbacks from an earlier request go to whichever listener was set
     * last; every use goes through getListener() with a null check.
     */
    public static BillingListener listener;
    /**
     * Created at most once by init or getInstance through their null check; the public constructor
     * can still be called directly.
     */
    public static BillingManager instance;
    /**
     * Decides whether a pushed purchase counts as a subscription, by looking up its first b()
     * element here; it is also the input list for querySubscriptionDetails.
     */
    public static List<String> subscriptionSkus;
    public static List<String> inAppSkus;
    public static String logTag = "BILLING";
    /**
     * Filled by both detail queries and keyed by each k_2's b() value; a later entry with the same
     * key replaces the earlier one, and nothing here removes entries.
     */
    public static HashMap<String, k_2> productDetailsMap = new HashMap();
    /**
     * Reassigned by every constructor call, so the newest BillingManager's client serves all
     * instances.
     */
    public static c_2 billingClient;

    /**
     * The lists and listener are stored before the constructor runs, so the connection callback's
     * queries see them; later calls replace them but reuse the existing instance and its
     * connection.
     */
    public static BillingManager init(Context context,
                                      List<String> subscriptionSKUList,
                                      List<String> inappSKUList,
                                      BillingListener billingListener) {
        listener = billingListener;
        subscriptionSkus = subscriptionSKUList;
        inAppSkus = inappSKUList;
        if (instance == null) {
            instance = new BillingManager(context);
        }
        return instance;
    }

    /**
     * startConnection must run after billingClient is assigned, because it skips connecting while
     * the client is null.
     */
    public BillingManager(Context context) {
        // 添加Listener到billing客户端
        n_2 purchaseUpdateListener = new n_2() {
            @Override
            public void a(g_2 billingResult, List<Purchase> list) {
                // Worked case: with subscriptionSkus ["vip"], an OK (0) result carrying a purchase
                // in state 1 whose first b() element is "vip" calls purchaseSubSuccess, while
                // "coins" calls purchaseInappSuccess. An OK result with a null list fails both
                // tests and reaches purchaseError(0).
                if (billingResult.b() == /* OK */ 0 && list != null) {
                    for (Purchase purchase : list) {
                        // Acknowledging comes before the state check; doAcknowledge itself ignores
                        // purchases whose state is not 1.
                        acknowledgePurchase(purchase);
                        if (purchase.c() != /*PURCHASED*/1) {
                            continue;
                        }
                        // Only the first element of b() is compared, and subscriptionSkus must be
                        // non-null here because contains is called on it directly.
                        if (getSubscriptionSkus().contains(purchase.b().get(0))) {
                            if (getListener() != null) {
                                getListener().purchaseSubSuccess(purchase);
                            }
                        } else {
                            if (getListener() != null) {
                                getListener().purchaseInappSuccess(purchase);
                            }
                        }
                    }
                } else if (billingResult.b() == /* USER_CANCELED */ 1) {
                    if (getListener() != null) {
                        getListener().purchaseCancel();
                    }
                } else {
                    // Any other code, for example 7, is passed unchanged to purchaseError.
                    if (getListener() != null) {
                        getListener().purchaseError(billingResult.b());
                    }
                }
            }
        };
        // 初始化和使用"purchaseUpdateListener"
        c_2.a builder = c_2.d(context);
        builder.c(purchaseUpdateListener);
        builder.b();
        // billingClient is static, so this replaces any client built by an earlier instance.
        billingClient = builder.a();
        // 启动连接
        startConnection();
    }

    public static String getTag() {
        return logTag;
    }

    public static List getSubscriptionSkus() {
        return subscriptionSkus;
    }

    /**
     * Unlike init, this leaves the listener and SKU lists as they are; if it creates the instance
     * first, both lists are still null and the detail queries return early.
     */
    public static BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context);
        }
        return instance;
    }

    public static BillingListener getListener() {
        return listener;
    }

    /**
     * Returns the same map as getProductDetailsMap, as a raw HashMap for static callers.
     */
    public static HashMap getProductDetails() {
        return productDetailsMap;
    }

    public HashMap<String, k_2> getProductDetailsMap() {
        return productDetailsMap;
    }

    /**
     * 查询Google Play的订阅产品信息列表
     */
    public static void querySubscriptions(BillingManager billingManager) {
        billingManager.querySubscriptionDetails();
    }

    public static void queryInAppProducts(BillingManager billingManager) {
        billingManager.queryInAppProductDetails();
    }

    /**
     * Does nothing when billingClient is null. On an OK (0) setup result it runs, in order, the
     * subscription detail query, the in-app detail query and the purchase query. Any other result
     * and the second callback b() do nothing, and nothing here reconnects.
     */
    public void startConnection() {
        if (billingClient != null) {
            billingClient.g(new e_2() {
                @Override
                public void a(g_2 billingResult) {
                    if (billingResult.b() == /* OK */ 0) {
                        Logger.log("Billing准备就绪");
                        querySubscriptions(BillingManager.this);
                        queryInAppProducts(BillingManager.this);
                        // queryPurchases is handed getListener(), so its reassignment leaves the
                        // listener unchanged.
                        queryPurchases(getListener());
                    }
                }

                @Override
                public void b() {
                }
            });
        }
    }

    /**
     * 查询订阅产品信息
     */
    public final void querySubscriptionDetails() {
        Logger.d(logTag, "查询用户购买的商品列表");
        // Returning before the client call means queryProductSubResult is not called when the list
        // is null or empty.
        if (subscriptionSkus == null || subscriptionSkus.size() == 0) {
            return;
        }
        List<o_2.b_2> productList = new ArrayList();
        // Example: ["vip", "pro"] becomes two entries, each tagged "subs", sent together in one
        // request.
        for (int i = 0; i < subscriptionSkus.size(); i++) {
            o_2.b_2.a builder = o_2.b_2.a();
            builder.b(subscriptionSkus.get(i));
            builder.c(/* INFO SUBTYPE */"subs");
            productList.add(builder.a());
        }
        o_2.a pBuilder = o_2.a();
        pBuilder.b(productList);

        o_2 queryProductDetailsParams =
                pBuilder.a();

        billingClient.e(
                queryProductDetailsParams,
                new l_2() {
                    @Override
                    public void a(
                            g_2 billingResult,
                            List<k_2> productDetailsList) {
                        if (billingResult.b() == /* OK */ 0) {
                            Logger.d(getTag(), productDetailsList.size());
                            for (int i = 0; i < productDetailsList.size(); i++) {
                                Logger.d(getTag(), productDetailsList.get(i).b());
                                Logger.d(getTag(), productDetailsList.get(i));
                                // Each returned entry is stored under its b() value, overwriting
                                // an earlier entry with the same key.
                                getProductDetails().put(productDetailsList.get(i).b(), productDetailsList.get(i));
                            }
                            if (getListener() != null) {
                                // The listener gets the whole shared map, which also holds any
                                // in-app entries already stored by queryInAppProductDetails.
                                getListener().queryProductSubResult(getProductDetails());
                            }
                        } else {
                            Logger.d(getTag(), "查询失败!");
                        }
                    }
                }
        );
    }

    /**
     * 查询内购
     */
    public final void queryInAppProductDetails() {
        // Mirrors querySubscriptionDetails with type "inapp", but it only fills the map: no
        // listener callback follows, and a failed result is not logged.
        if (inAppSkus == null || inAppSkus.size() == 0) {
            return;
        }
        List<o_2.b_2> productList = new ArrayList();
        for (int i = 0; i < inAppSkus.size(); i++) {
            o_2.b_2.a builder = o_2.b_2.a();
            builder.b(inAppSkus.get(i));
            builder.c(/* INFO SUBTYPE */"inapp");
            productList.add(builder.a());
        }
        o_2.a pBuilder = o_2.a();
        pBuilder.b(productList);

        o_2 queryProductDetailsParams =
                pBuilder.a();

        billingClient.e(
                queryProductDetailsParams,
                new l_2() {
                    @Override
                    public void a(
                            g_2 billingResult,
                            List<k_2> productDetailsList) {
                        if (billingResult.b() == /* OK */ 0) {
                            Logger.d(getTag(), productDetailsList.size());
                            for (k_2 productDetails : productDetailsList) {
                                Logger.d(getTag(), productDetails.b());
                                Logger.d(getTag(), productDetails);
                                getProductDetails().put(productDetails.b(), productDetails);
                            }
                        }
                    }
                }
        );
    }


    public void launchBillingFlow(Activity activity, String skuId, ProductDetails productDetail, BillingListener billingListener) {
        if (billingClient == null) {
            Logger.d(logTag, "init Billing Error.");
        }
        // Set before launching, so later calls from the constructor's update handler reach
        // billingListener.
        listener = billingListener;
        // 设置商品信息的参数
        f_2.b_2.a builder = f_2.b_2.a();
        builder.c(productDetail);
        // A single entry built from productDetail makes up the whole parameter list.
        ImmutableList<f_2.b_2> productDetailsParamsList =
                ImmutableList.of(
                        // 第二步构建只包含列表ProductDetailsParams的对象 List
                        builder.a()
                );

        // 第三步创建并添加"setProductDetailsParamsList"参数
        f_2.a paramBuilder = f_2.a();
        paramBuilder.c(productDetailsParamsList);
        paramBuilder.b(true);
        // 启动购买流程
        f_2 billingFlowParams = paramBuilder.a();
        // The returned result is only logged; this method calls no listener method itself.
        g_2 billingResult = billingClient.c(activity, billingFlowParams);

        Logger.log("billingResult " + billingResult);
    }

    /**
     * Same steps as launchBillingFlow, except that skuId is also given to the entry builder's b()
     * before the entry is built.
     */
    public void launchBillingFlowWithSku(Activity activity, String skuId, ProductDetails productDetail, BillingListener billingListener) {
        if (billingClient == null) {
            Logger.d(logTag, "init Billing Error.");
        }
        listener = billingListener;
        // 设置商品信息的参数
        f_2.b_2.a builder = f_2.b_2.a();
        builder.c(productDetail);
        builder.b(skuId);
        ImmutableList<f_2.b_2> productDetailsParamsList =
                ImmutableList.of(
                        // 第二步构建只包含列表ProductDetailsParams的对象 List
                        builder.a()
                );

        // 第三步创建并添加"setProductDetailsParamsList"参数
        f_2.a paramBuilder = f_2.a();
        paramBuilder.c(productDetailsParamsList);
        paramBuilder.b(true);
        // 启动购买流程
        f_2 billingFlowParams = paramBuilder.a();
        g_2 billingResult = billingClient.c(activity, billingFlowParams);

        Logger.log("billingResult " + billingResult);
    }

    /**
     * Sends two independent queries, subscriptions then in-app. Each callback acknowledges every
     * returned purchase and reports those in state 1 as purchaseSubSuccess or
     * purchaseInappSuccess, chosen by query type rather than by the SKU lists.
     */
    public void queryPurchases(BillingListener billingListener) {
        listener = billingListener;
        Logger.d(logTag, "queryPurchases");
        // 查询订阅订阅列表
        p_2.a subsParamsBuilder = p_2.a();
        subsParamsBuilder.b("subs");
        billingClient.f(subsParamsBuilder.a(), new m_2() {
            @Override
            public void a(
                    g_2 billingResult,
                    List<Purchase> list) {
                if (billingResult.b() == /* OK */ 0/* Query success */) {
                    if (list != null && list.size() > 0) {
                        for (Purchase purchase : list) {
                            Logger.d(getTag(), purchase.b().get(0));
                            Logger.d(getTag(), purchase);
                            acknowledgePurchase(purchase);
                            if (purchase.c() == /*PURCHASED*/1) {
                                if (getListener() != null) {
                                    getListener().purchaseSubSuccess(purchase);
                                }
                            }
                        }
                    } else {
                        // Only the subscription query reports an empty result: a null or empty
                        // list calls queryPurchaseBlank even when the in-app query finds
                        // purchases.
                        if (getListener() != null) {
                            getListener().queryPurchaseBlank();
                        }
                    }
                    Logger.d(getTag(), "查询订阅成功：" + list);
                } else/* Handle any other error code */ {
                    Logger.d(getTag(), "查询订阅失败!");
                }
            }
        });
        // 查询一次性购买列表
        p_2.a inAppParamsBuilder = p_2.a();
        inAppParamsBuilder.b("inapp");
        billingClient.f(inAppParamsBuilder.a(), new m_2() {
            @Override
            public void a(
                    g_2 billingResult,
                    List<Purchase> list) {
                if (billingResult.b() == /* OK */ 0) {
                    // An empty or null in-app list just falls through to the success log, with no
                    // listener call.
                    if (list != null && list.size() > 0) {
                        for (Purchase purchase : list) {
                            Logger.d(getTag(), purchase.b().get(0));
                            Logger.d(getTag(), purchase);
                            acknowledgePurchase(purchase);
                            if (purchase.c() == /*PURCHASED*/1) {
                                if (getListener() != null) {
                                    getListener().purchaseInappSuccess(purchase);
                                }
                            }
                        }
                    }
                    Logger.d(getTag(), "查询一次性购买成功 " + list);
                } else/* Handle any other error code */ {
                    Logger.d(getTag(), "查询一次性购买失败!");
                }
            }
        });
    }

    public static void doAcknowledge(Purchase purchase) {
        // Only state 1 is handled. If h() is false, an acknowledge request built from purchase.e()
        // is sent; otherwise the purchase is just logged. Every other state is ignored.
        if (purchase.c() ==/* Only need to deal with purchased state */1) {
            if (purchase.h() == false) {
                Logger.d(getTag(), "Acknowledging...");
                f.b.a.a.a.a_2 acknowledgePurchaseParams = f.b.a.a.a.b();
                acknowledgePurchaseParams.b(purchase.e());
                f.b.a.a.a acknowledgePurchaseParams2 = acknowledgePurchaseParams.a();
                billingClient.a(
                        acknowledgePurchaseParams2,
                        new f.b.a.a.b_2() {
                            @Override
                            public void a(g_2 billingResult) {
                                // Any result other than OK (0) is dropped silently, and nothing
                                // here retries.
                                if (billingResult.b() ==/* Acknowledgement is OK */0) {
                                    Logger.d(getTag(), "Acknowledged");
                                }
                            }
                        }
                );
            } else {
                Logger.d(getTag(), "Acknowledged");
            }
        }
    }

    /**
     * 确认（acknowledge）已购买的商品
     */
    public static void acknowledgePurchase(Purchase purchase) {
        doAcknowledge(purchase);
    }


    /**
     * 查询并消费所有已购买的一次性商品
     */
    public void consumeInAppPurchases(BillingListener billingListener) {
        // Every in-app purchase returned with an OK result is consumed without any check of its
        // state or SKU; an empty, null or failed result consumes nothing.
        listener = billingListener;
        if (billingClient == null) {
            Logger.d(logTag, "init Billing Error.");
        }
        p_2.a paramsBuilder = p_2.a();
        paramsBuilder.b("inapp");
        billingClient.f(paramsBuilder.a(), new m_2() {
            @Override
            public void a(
                    g_2 billingResult,
                    List<Purchase> list) {
                if (billingResult.b() == /* OK */ 0 && list != null && list.size() > 0) {
                    for (Purchase purchase : list) {
                        consumePurchase(BillingManager.this, purchase);
                    }
                }
            }
        });
    }

    /**
     * 查询指定的一次性购买并消费
     */
    public void queryPurchaseBySku(String skuId, BillingListener billingListener) {
        // skuId must not be null, since equals is called on it. Only purchases whose first b()
        // element matches are consumed, and each match gets its own consume request.
        listener = billingListener;
        if (billingClient == null) {
            Logger.d(logTag, "init Billing Error.");
        }
        // 查询一次性购买列表
        p_2.a paramsBuilder = p_2.a();
        paramsBuilder.b("inapp");
        billingClient.f(paramsBuilder.a(), new m_2() {
            @Override
            public void a(
                    g_2 billingResult,
                    List<Purchase> list) {
                if (billingResult.b() == /* OK */ 0 && list != null && list.size() > 0) {
                    for (Purchase purchase : list) {
                        if (skuId.equals(purchase.b().get(0))) {
                            consumePurchase(BillingManager.this, purchase);
                        }
                    }
                }
            }
        });
    }

    /**
     * 消费已购买的一次性商品
     */
    public final void consumeSinglePurchase(final Purchase purchase) {
        Logger.d(logTag, "需要消费的purchase " + purchase.b().get(0));
        h_2.a builder = h_2.b();
        // The consume request is keyed by purchase.e().
        builder.b(purchase.e());
        h_2 consumeParams =
                builder.a();

        // This local variable shadows the static listener field, so the callback reaches the real
        // listener through getListener().
        i_2 listener = new i_2() {
            @Override
            public void a(g_2 billingResult, String outToken) {
                // Both purchaseConsume and the success log depend on a non-null listener; a failed
                // result produces no callback at all.
                if (billingResult.b() == /* OK */ 0) {
                    if (getListener() != null) {
                        getListener().purchaseConsume();
                        Logger.d(getTag(), "消费成功 " + purchase.b().get(0));
                    }
                }
            }
        };

        billingClient.b(consumeParams, listener);
    }

    /**
     * 消费用户购买的一次性商品
     */
    public static void consumePurchase(BillingManager billingManager, Purchase purchase) {
        billingManager.consumeSinglePurchase(purchase);
    }
}
