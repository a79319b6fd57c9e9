package app.video.editor.common.pro;

import java.util.List;

import app.billing2.SubscriptionInfo;
import f.b.a.a.k_2;

/** One purchasable plan as ProAdActivity keeps it, filled like app.billing2.SubscriptionInfo. */
public class ProProduct extends SubscriptionInfo {

    /** A subscription offer of product. */
    public void fillOffer(k_2.d_2 offer, k_2 product) {
        saveSubscribedPurchase(offer, product);
    }

    /** The monthly subscription: its first offer. */
    public void fillMonthly(k_2 product) {
        List<k_2.d_2> offers = product.d();
        if (offers.isEmpty()) {
            setProductDetails(product);
        } else {
            saveSubscribedPurchase(offers.get(0), product);
        }
    }

    /** A one-time product. */
    public void fillOneTime(k_2 product) {
        saveProductDetails(product);
    }
}
