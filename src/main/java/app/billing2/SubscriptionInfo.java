/*
 * Holds the order id, price text, product id and ProductDetails of one offer. It is filled either
 * from a one-time offer by saveProductDetails or from a subscription offer by
 * saveSubscribedPurchase.
 */
package app.billing2;

import com.android.billingclient.api.ProductDetails;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util3.AppConfig;

public class SubscriptionInfo implements Serializable {

    public String orderId;
    public String price;
    public String productId;
    public ProductDetails productDetails;

    /**
     * Concatenates every run of digits, with an optional decimal part, in order of appearance.
     * "US$6.99" gives "6.99", while "1,299.00" gives "1299.00" because the comma splits two
     * matches. Input without digits gives an empty string.
     */
    public static String extractNumber(String input) {
        StringBuilder numericString = new StringBuilder();
        Pattern pattern = Pattern.compile("(\\d+(\\.\\d+)?)");
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            numericString.append(matcher.group());
        }
        return numericString.toString();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public void saveProductDetails(ProductDetails product) {
        // product.a() must be non-null; the offer's a() string becomes both the stored price and
        // the value saved in settingsStore under the product's b() key.
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = product.a();

        setProductDetails(product);
        setSkuId(product.b());
        setPrice(offerDetails.a());

        AppConfig.settingsStore.putString(product.b(), offerDetails.a());
    }

    public void setSkuId(String value) {

    }

    public void saveSubscribedPurchase(ProductDetails.SubscriptionOfferDetails purchase, ProductDetails product) {
        setSkuId(product.b());
        setOrderId(purchase.b());
        setProductDetails(product);

        List<ProductDetails.PricingPhase> pricingPhases = purchase.c().a();

        // The phase count picks which phases fill productId and price: with 3 phases, phases 1 and
        // 2; with 2, phases 0 and 1. Otherwise price comes from phase 0, productId stays as it
        // was, and an empty list makes get(0) throw.
        if (pricingPhases.size() == 3) {
            setProductId(pricingPhases.get(1).a());
            setPrice(pricingPhases.get(2).a());
            app.logging.Logger.log("订阅Token " + getPrice());
        } else if (pricingPhases.size() == 2) {
            setProductId(pricingPhases.get(0).a());
            setPrice(pricingPhases.get(1).a());
            app.logging.Logger.log("订阅Token " + getPrice());
        } else {
            setPrice(pricingPhases.get(0).a());
            app.logging.Logger.log("订阅Token " + getPrice());
        }
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        // The field is set before parsing, so it keeps the given text even when the parse throws;
        // e.g. "Free" extracts to "" and parseFloat rejects it.
        this.price = price;
        try {
            String value = extractNumber(price);
            float prices = Float.parseFloat(value);

            int i = price.indexOf(prices + "");
            if (i != -1) {
                BigDecimal r = new BigDecimal(prices / 12);
                float newPrice = r.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                String zr = price.substring(0, i) + newPrice;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }
}
