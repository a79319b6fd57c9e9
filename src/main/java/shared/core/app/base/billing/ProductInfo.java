package shared.core.app.base.billing;

import java.util.List;

import app.billing2.SubscriptionInfo;
import f.b.a.a.k_2;

/**
 * One purchasable plan as SubUtil keeps it: the product, the offer token to buy it with, its price
 * and, for an intro offer, the intro (festival) price. Filled like app.billing2.SubscriptionInfo.
 */
public class ProductInfo extends SubscriptionInfo {

    /** A subscription offer of product. */
    public void setOffer(k_2.d_2 offer, k_2 product) {
        saveSubscribedPurchase(offer, product);
    }

    /** A subscription product with one plan: its first offer. */
    public void setDetails(k_2 product) {
        List<k_2.d_2> offers = product.d();
        if (offers.isEmpty()) {
            setProductDetails(product);
        } else {
            saveSubscribedPurchase(offers.get(0), product);
        }
    }

    /** A one-time product. */
    public void setOneTimeDetails(k_2 product) {
        saveProductDetails(product);
    }

    public String getOfferToken() {
        return getOrderId();
    }

    public String getFestivalPrice() {
        return getProductId();
    }

    @Override
    public k_2 getProductDetails() {
        return (k_2) super.getProductDetails();
    }
}
